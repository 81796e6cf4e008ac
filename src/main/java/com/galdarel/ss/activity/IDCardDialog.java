/*
 * Builds a dialog from the input_idcard layout for typing a social security card number, with a
 * confirm button made in code. Callers must use the themed constructor. They must call
 * setPositiveButton before the dialog is first shown, because onCreate adds that button to
 * buttonLayout, and call setEditText to add the input field and read its text.
 */
package com.galdarel.ss.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarel.system.R;

public class IDCardDialog extends Dialog {
	AlertDialog ad;
	RelativeLayout buttonLayout = null;
	RelativeLayout editTextLayout = null;
	Button changeCamera = null;
	TextView btnStarttext = null;
	Button back_changeCamera = null;
	Button button = null;
	EditText input = null;
	Context context;

	public IDCardDialog(Context context) {
		super(context);
	}

	public IDCardDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setContentView(R.layout.input_idcard);
		buttonLayout = (RelativeLayout) findViewById(R.id.buttonLayout);
		editTextLayout = (RelativeLayout) findViewById(R.id.editTextLayout);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		button = new Button(context);
		// The size is fixed in pixels, 300 wide by 120 high, and is not scaled for screen density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(300, 120);
		button.setLayoutParams(params);
		button.setBackgroundResource(R.drawable.sure_button);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setTextSize(16);
		button.setOnClickListener(listener);
	}

	public String setEditText() {
		// The first call adds the field to the dialog; each call returns what has been entered.
		if (input == null) {
			input = new EditText(context);
			input.setHint("请输入18位数字社保卡号---");
			editTextLayout.addView(input);
		}
		// Returns the text as it stands at the moment of the call, so it must be called again
		// after the user types to get the entered number.
		String idcard = input.getText().toString();
		return idcard;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buttonLayout.addView(button);
	}
}
