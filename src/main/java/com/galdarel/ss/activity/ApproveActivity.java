/*
 * Shows the screen for a passed check. The exit button closes the upload socket through a new
 * UploadFile and then ends the app via ExitApplication. The Back key is swallowed, so this button
 * is the only way off this screen.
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

/*
 * 核对通过---显示通过画面，点击退出按钮关闭连接并退出程序
 * */
public class ApproveActivity extends Activity {

	private Button exitbtn;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.approve);
		ExitApplication.getInstance().addActivity(this);
		exitbtn = (Button) findViewById(R.id.approve_exit);
		exitbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UploadFile u = new UploadFile();
				u.closeSocket();
				ExitApplication.getInstance().exit();
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
