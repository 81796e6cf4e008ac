/*
 * Checks the simpler screens under Robolectric, each from a click to the activity it starts, with
 * no server. Help opens the camera, exit buttons finish every registered screen, and the failure
 * screen formats its message and retries. Test1's text reaches MainActivity through the
 * preferences, and IDCardDialog hands the entered text to a listener.
 */
package com.galdarel.ss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarel.system.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	static String started(Activity activity) {
		// Takes the next intent the activity started; if none was started, the call throws
		// NullPointerException and the test fails.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void helpStartOpensCamera() {
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		help.findViewById(R.id.help_start).performClick();
		assertEquals(CameraActivity.class.getName(), started(help));
	}

	@Test
	public void resultExitButtonsCloseEveryScreen() {
		// The assertion expects the exit button to finish HelpActivity too, which is what
		// ExitApplication.exit does for every registered screen.
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		ApproveActivity approve = Robolectric.setupActivity(ApproveActivity.class);
		approve.findViewById(R.id.approve_exit).performClick();
		assertTrue(help.isFinishing() && approve.isFinishing());

		// no connection is open any more: the exit still closes every screen
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		UnapproveActivity unapprove = Robolectric.setupActivity(UnapproveActivity.class);
		unapprove.findViewById(R.id.unapprove_exit).performClick();
		assertTrue(main.isFinishing() && unapprove.isFinishing());
	}

	@Test
	public void authenticationShowsReasonAndRetries() {
		Intent reason = new Intent().putExtra("failMsg", "请抬抬头\r\n错误原因：人脸比对失败");
		AuthenticationActivity failed = Robolectric.buildActivity(AuthenticationActivity.class, reason).setup().get();
		// A non-empty failMsg gets a prefix before it and "！" after it; an empty one gives a fixed
		// communication-error notice.
		assertEquals("错误姿势：请抬抬头\r\n错误原因：人脸比对失败！",
				((TextView) failed.findViewById(R.id.failMsg)).getText().toString());
		failed.findViewById(R.id.bt_again).performClick();
		assertEquals(CameraActivity.class.getName(), started(failed));

		Intent empty = new Intent().putExtra("failMsg", "");
		failed = Robolectric.buildActivity(AuthenticationActivity.class, empty).setup().get();
		assertEquals("提示：与服务器通信异常！",
				((TextView) failed.findViewById(R.id.failMsg)).getText().toString());
	}

	@Test
	public void testOpensAResultScreen() {
		List<String> results = Arrays.asList(ApproveActivity.class.getName(),
				UnapproveActivity.class.getName(), AuthenticationActivity.class.getName());
		// The Test activity starts a result screen as soon as it is set up; any of the three
		// result screens is accepted.
		assertTrue(results.contains(started(Robolectric.setupActivity(com.galdarel.ss.activity.Test.class))));
	}

	@Test
	public void textFromTest1ShowsOnMain() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.buttonNewInput).performClick();
		Intent input = shadowOf(main).getNextStartedActivity();
		// Passing on the intent that MainActivity started makes Test1 run as the activity that was
		// started for a result.
		Test1 test1 = Robolectric.buildActivity(Test1.class, input).setup().get();
		((EditText) test1.findViewById(R.id.editTextInput)).setText("社保卡已挂失");
		test1.findViewById(R.id.buttonInputOK).performClick();
		assertTrue(test1.isFinishing());
		// receiveResult delivers Test1's result code to onActivityResult, and only RESULT_OK there
		// makes MainActivity read the preferences again.
		shadowOf(main).receiveResult(input, shadowOf(test1).getResultCode(), null);
		assertEquals("社保卡已挂失", ((TextView) main.findViewById(R.id.displayContent)).getText().toString());
	}

	@Test
	public void idCardDialogPositiveButtonRunsListenerWithTheEnteredNumber() {
		final String[] entered = { null };
		final IDCardDialog dialog = new IDCardDialog(Robolectric.setupActivity(HelpActivity.class), R.style.MyDialog);
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inside the listener, setEditText's return value is what must equal the typed
				// number.
				entered[0] = dialog.setEditText();
			}
		});
		dialog.setEditText();
		dialog.show();
		((EditText) ((RelativeLayout) dialog.findViewById(R.id.editTextLayout)).getChildAt(0))
				.setText("110101199003071234");
		((RelativeLayout) dialog.findViewById(R.id.buttonLayout)).getChildAt(0).performClick();
		assertEquals("110101199003071234", entered[0]);
	}
}
