/*
 * Shows the text passed in the launching intent's "checkResult" extra, with one button that closes
 * the app. The screen registers with the ExitApplication singleton, so exit() finishes it together
 * with every other registered screen.
 */
package com.galdarel.ss.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdarel.ss.utils.ExitApplication;
import com.galdarel.system.R;

/*
 * 显示照片上传的结果，点击按钮退出程序
 */
public class ImageUpload extends Activity {

	private TextView resultView;
	private Button btnFinish;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_upload);
		// Registering before the button can be pressed puts this screen in the list that exit()
		// finishes.
		ExitApplication.getInstance().addActivity(this);
		resultView = (TextView) findViewById(R.id.resultView);
		btnFinish = (Button) findViewById(R.id.btnFinish);
		resultView.setText(getIntent().getStringExtra("checkResult"));
		btnFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExitApplication.getInstance().exit();
			}

		});
	}

}
