package com.galdarel.ss.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galdarel.system.R;

/**
 * 保存输入的文本
 * 
 */

public class Test1 extends Activity
{
	private EditText editTextInput;
	private Button buttonInputOK;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.text);

		editTextInput = (EditText) findViewById(R.id.editTextInput);
		buttonInputOK = (Button) findViewById(R.id.buttonInputOK);

		buttonInputOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String text = editTextInput.getText().toString(); // get the
																	// input
				SharedPreferences sp = getSharedPreferences("Text",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("text", text);
				// RESULT_OK is set only when commit succeeds; on failure the activity still
				// finishes, with the default result.
				if (editor.commit()) // commit the input and return result
					setResult(RESULT_OK);
				Test1.this.finish();
			}
		});

	}

}
