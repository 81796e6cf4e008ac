package com.galdarel.ss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.PhoneCamera;

/**
 * Starts the app here, where Robolectric is its host: opens a launcher activity of the manifest
 * (HelpActivity, or the one named by -Dlauncher=...) and prints what its screen shows. Each word of
 * -Dsteps=a,b,... then presses the button that carries it, or is typed into the dialog's field,
 * and what the screen shows next is printed. Run by name: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	Activity activity;
	AlertDialog dialog;
	int toasts;

	@Test
	public void start() throws Exception {
		PhoneCamera.addPhoneCameras();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String wanted = System.getProperty("launcher", "HelpActivity");
		Intent launch = null;
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
			System.out.println("launcher: " + info.activityInfo.name);
			if (info.activityInfo.name.endsWith("." + wanted))
				launch = new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
		}
		if (launch == null)
			throw new IllegalArgumentException(wanted + " is not a launcher activity of the manifest");
		open(launch);
		String[] steps = System.getProperty("steps", "").split(",");
		for (int i = 0; i < steps.length; i++) {
			if (steps[i].isEmpty())
				continue;
			System.out.println("-- " + steps[i]);
			AlertDialog pressed = dialog != null && dialog.isShowing() ? dialog : null;
			if (!press(pressed == null ? null : pressed.getWindow().getDecorView(), steps[i])) {
				pressed = null;
				if (!press(activity.getWindow().getDecorView(), steps[i])) {
					((EditText) shadowOf(dialog).getView()).setText(steps[i]);
					continue;
				}
			}
			// waits for the next screen or dialog; a dialog closed by a step that isn't the last
			// lets the next step go on at once
			long end = System.currentTimeMillis() + 60000;
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Intent next = shadowOf(activity).getNextStartedActivity();
				if (next != null) {
					open(next);
					break;
				}
				if (ShadowAlertDialog.getLatestAlertDialog() != dialog
						|| (pressed != null && !pressed.isShowing() && i < steps.length - 1)) {
					show();
					break;
				}
				Thread.sleep(50);
			}
		}
	}

	void open(Intent intent) throws Exception {
		activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		show();
	}

	void show() {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getTitle());
		print(activity.getWindow().getDecorView());
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog: " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
			print(dialog.getWindow().getDecorView());
		}
		if (ShadowToast.shownToastCount() > toasts && ShadowToast.getTextOfLatestToast() != null)
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		toasts = ShadowToast.shownToastCount();
	}

	static boolean press(View view, String word) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return false;
		if (view instanceof Button && word.equals(((Button) view).getText().toString()))
			return view.performClick();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (press(((ViewGroup) view).getChildAt(i), word))
					return true;
		return false;
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
