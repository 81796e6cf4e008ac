/*
 * Shows the text stored under key "text" in the private "Text" shared preferences, or empty text
 * when none is stored, and opens Test1 for a new entry. When Test1 returns RESULT_OK, the text is
 * read again from the preferences; the result intent is not used.
 */
package com.galdarel.ss.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdarel.ss.utils.ExitApplication;
import com.galdarel.system.R;

/**
 * 显示Test1保存的文本
 */
public class MainActivity extends Activity
{
	private TextView displayContent;
	private Button buttonNewInput;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ExitApplication.getInstance().addActivity(this);

		displayContent = (TextView) findViewById(R.id.displayContent);
		buttonNewInput = (Button) findViewById(R.id.buttonNewInput);
		showText();

		buttonNewInput.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, Test1.class);
				// onActivityResult ignores request code 0; only the result code decides whether
				// the text is refreshed.
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves the shown text as it was.
		if (resultCode == RESULT_OK)
			showText();
	}

	private void showText()
	{
		displayContent.setText(getSharedPreferences("Text", Context.MODE_PRIVATE)
				.getString("text", ""));
	}
}
