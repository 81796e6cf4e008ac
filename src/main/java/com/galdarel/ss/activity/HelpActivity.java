/*
 * Shows the capture instructions and waits for the start button, which opens CameraActivity with
 * request code 0 to begin the check. This activity registers with ExitApplication and stays
 * beneath the camera screen.
 */
package com.galdarel.ss.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galdarel.ss.utils.ExitApplication;
import com.galdarel.system.R;

/**
* 采集示例描述，并等待开始认证
*/
public class HelpActivity extends Activity {
    private Button startbtx;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.april_help);
        ExitApplication.getInstance().addActivity(this);
        startbtx = (Button) findViewById(R.id.help_start);
        startbtx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(HelpActivity.this, CameraActivity.class);
                startActivityForResult(intent, 0);

            }

        });
    }

}
