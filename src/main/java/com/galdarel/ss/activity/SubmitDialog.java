/*
 * A Dialog in the given theme whose content is the submit_dialog layout, set when it is
 * constructed.
 */
package com.galdarel.ss.activity;

import android.app.Dialog;
import android.content.Context;

import com.galdarel.system.R;

/*
 * 提交照片验证时显示的对话框
 */
public class SubmitDialog extends Dialog {

	public SubmitDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.submit_dialog);
	}
}
