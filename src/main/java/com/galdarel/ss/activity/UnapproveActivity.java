/*
 * Shows the rejection screen. Its exit button closes the upload socket through a new UploadFile,
 * then calls ExitApplication's exit, and the back key is ignored.
 */
package com.galdarel.ss.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.galdarel.ss.service.UploadFile;
import com.galdarel.ss.utils.ExitApplication;
import com.galdarel.system.R;

public class UnapproveActivity extends Activity{
	
	private Button exitbtn;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.unapprove);
        ExitApplication.getInstance().addActivity(this);
        exitbtn = (Button)findViewById(R.id.unapprove_exit);
        exitbtn.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v) {
        		//关闭socket连接
        		UploadFile u = new UploadFile();
        		u.closeSocket();
        		
        	 ExitApplication.getInstance().exit();
			}
        	
        });
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the user on this screen, so only the exit button leaves it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
}
