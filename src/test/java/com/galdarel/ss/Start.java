package com.galdarel.ss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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
 * (HelpActivity, or the one named by -Dlauncher=...), and every screen that the app starts after
 * it, and prints what each screen and dialog shows. Each word of -Dsteps=a,b,... waits up to 60 s
 * for a button that carries it (on the showing dialog first, then on the screen) and presses it,
 * or is typed into the showing dialog's field. Run by name: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Kept in start order; follow takes the last one that is not finishing as the screen shown.
	 */
	List<Activity> opened = new ArrayList<Activity>();
	Activity shown;
	AlertDialog dialog;
	int toasts;

	@Test
	public void start() throws Exception {
		// Cameras must be registered before any screen opens one.
		PhoneCamera.addPhoneCameras();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String wanted = System.getProperty("launcher", "HelpActivity");
		Intent launch = null;
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
			System.out.println("launcher: " + info.activityInfo.name);
			// A suffix match lets a short class name pick a launcher; when several match, the last
			// one wins.
			if (info.activityInfo.name.endsWith("." + wanted))
				launch = new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
		}
		if (launch == null)
			throw new IllegalArgumentException(wanted + " is not a launcher activity of the manifest");
		open(launch);
		boolean pressed = false;
		// No steps property gives one empty word, which is skipped, so only the launcher is
		// opened.
		for (String step : System.getProperty("steps", "").split(",")) {
			if (step.isEmpty())
				continue;
			long end = System.currentTimeMillis() + 60000;
			// The loop retries every 50 ms, and first makes sure the step is printed only once.
			for (boolean first = true;; first = false) {
				follow();
				// Once every screen has closed, the steps that remain are dropped.
				if (shown == null)
					return;
				if (first)
					System.out.println("-- " + step);
				AlertDialog showing = dialog != null && dialog.isShowing() ? dialog : null;
				// The dialog is searched first, so its button wins over a screen button with the
				// same text.
				pressed = press(showing == null ? null : showing.getWindow().getDecorView(), step)
						|| press(shown.getWindow().getDecorView(), step);
				if (pressed)
					break;
				// Typing counts as doing the step, but pressed stays false, so the final wait
				// below is skipped.
				if (showing != null && shadowOf(showing).getView() instanceof EditText) {
					((EditText) shadowOf(showing).getView()).setText(step);
					break;
				}
				if (System.currentTimeMillis() > end) {
					System.out.println("-- no button carries " + step + " and no dialog asks for it within 60 s");
					return;
				}
				Thread.sleep(50);
			}
		}
		// the last button pressed waits for the next screen or dialog; a progress dialog is waited out
		long end = System.currentTimeMillis() + 60000;
		// Because && binds tighter than ||, the progress dialog check applies only while a screen
		// is shown; follow returning true after every screen closed also ends the wait.
		while ((!follow() || shown != null && dialog instanceof ProgressDialog && dialog.isShowing())
				&& pressed && System.currentTimeMillis() < end)
			Thread.sleep(50);
	}

	/**
	 * Keeps the main looper going, opens each screen that the app has started, and prints what
	 * shows anew; true when something did. Once the app has closed every screen, shown is null.
	 */
	boolean follow() throws Exception {
		boolean changed = false;
		// Intents without a component are only printed, since no activity of the app can be built
		// for them.
		for (Intent next; (next = idle()) != null; changed = true)
			if (next.getComponent() == null)
				System.out.println("== asked for: " + next.getAction() + " " + next.getData());
			else
				open(next);
		Activity top = null;
		// When later screens finish, an earlier one becomes the top again and is printed anew.
		for (Activity activity : opened)
			if (!activity.isFinishing())
				top = activity;
		if (top == null) {
			if (shown != null)
				System.out.println("== the app has closed every screen");
			shown = null;
			// Returns true so that the waiting loops stop once the app has closed.
			return true;
		}
		if (top != shown) {
			show(top);
			changed = true;
		}
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// Comparing with the last dialog seen makes each dialog print only once.
		if (latest != null && latest != dialog && latest.isShowing()) {
			dialog = latest;
			System.out.println("== dialog: " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
			print(dialog.getWindow().getDecorView());
			changed = true;
		}
		// The count is taken again every time, so each toast text is printed at most once.
		if (ShadowToast.shownToastCount() > toasts && ShadowToast.getTextOfLatestToast() != null)
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		toasts = ShadowToast.shownToastCount();
		return changed;
	}

	static Intent idle() {
		// Runs the work queued on the main looper, including posts from background threads that
		// have already arrived.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	void open(Intent intent) throws Exception {
		// setup creates, starts and resumes the screen, so its views exist before they are
		// printed.
		opened.add(Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
		show(opened.get(opened.size() - 1));
	}

	void show(Activity activity) {
		shown = activity;
		System.out.println("== " + activity.getTitle());
		print(activity.getWindow().getDecorView());
	}

	static boolean press(View view, String word) {
		// Hidden views and everything inside them are neither pressed nor printed.
		if (view == null || view.getVisibility() != View.VISIBLE)
			return false;
		// Needs an exact text match; when performClick returns false, the search goes on to later
		// children.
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
