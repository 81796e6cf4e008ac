/*
 * Shows why a check failed and offers two ways on. Retry closes the upload socket and opens
 * CameraActivity again; exit closes the socket and ends the app through ExitApplication. The
 * reason arrives as the "failMsg" extra of the starting intent, and the Back key is ignored.
 */
package com.galdarel.ss.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdarel.ss.service.UploadFile;
import com.galdarel.ss.utils.ExitApplication;
import com.galdarel.system.R;

// 验证失败，显示界面---错误姿势（显示不同的错误）
public class AuthenticationActivity extends Activity {
	private TextView failMsg, ValidationNum;
	private Button bt_again, exitbtn;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication);
		ExitApplication.getInstance().addActivity(this);
		failMsg = (TextView) findViewById(R.id.failMsg);
		ValidationNum = (TextView) findViewById(R.id.ValidationNum);
		bt_again = (Button) findViewById(R.id.bt_again);
		exitbtn = (Button) findViewById(R.id.authentication_exit);
		failMsg.setTextColor(Color.rgb(255, 255, 255));
		Intent intent = getIntent();
		String fail = intent.getStringExtra("failMsg");
		intent.getStringExtra("num");
		// A missing extra leaves the layout's own text, and an empty one means the server exchange
		// failed; any other value is wrapped, so "X" shows as 错误姿势：X！.
		if (fail != null) {
			if (fail.length() > 0) {
				failMsg.setText("错误姿势：" + fail + "！");
			} else {
				failMsg.setText("提示：与服务器通信异常！");
			}
		}
		ValidationNum.setTextColor(Color.rgb(255, 255, 0));
		ValidationNum.setText("如多次认证失败，请前往社保经办\r\n机构或社区做申诉处理");
		bt_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UploadFile u = new UploadFile();
				u.closeSocket();
				Intent intent = new Intent();
				intent.setClass(AuthenticationActivity.this,
						CameraActivity.class);
				// Uses request code 0; this screen stays on the back stack under the new camera
				// screen.
				startActivityForResult(intent, 0);
			}

		});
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
