/*
 * Runs CameraActivity under Robolectric against a local VerifyServer on its fixed port, with
 * PhoneCamera's back and front cameras. A number is typed into the ID prompt, the name and photo
 * prompts are answered, and the test waits for the screen the activity starts. The helpers idle
 * the main looper between steps so that queued work runs before each check; PhotographTest reuses
 * them.
 */
package com.galdarel.ss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galdarel.ss.service.ProduceXml;
import com.galdarel.ss.service.UploadFile;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.PhoneCamera;
import stubs.VerifyServer;

@RunWith(RobolectricTestRunner.class)
public class FaceAuthenticationTest {
	/**
	 * A number that is registered in the server's people list; PhotographTest uses it too.
	 */
	static final String ID = "110101199003071234";
	VerifyServer server;

	@Before
	public void setUp() throws Exception {
		server = new VerifyServer(VerifyServer.PORT);
		PhoneCamera.addPhoneCameras();
		// PhoneCamera's takePicture returns this file's bytes; a test may set a different file
		// before it starts the activity.
		System.setProperty("camera.picture", "stubs/face.jpg");
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	static AlertDialog latest() {
		shadowOf(Looper.getMainLooper()).idle();
		// ProgressDialog extends AlertDialog, so the cast also holds when a progress dialog is the
		// latest dialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void enterId(String id) {
		// Expects the latest dialog to have an EditText as its view. The final idle lets the work
		// from the positive click run before the caller checks anything.
		AlertDialog dialog = latest();
		((EditText) shadowOf(dialog).getView()).setText(id);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until done holds, for at most millis; says whether it held. */
	static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	static Intent waitForStart(android.app.Activity activity, long millis) throws InterruptedException {
		final Intent[] next = { null };
		// The array cell carries the found intent out of the lambda; it stays null if no activity
		// starts in time.
		idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, millis);
		return next[0];
	}

	@Test
	public void detailedPhotosApprove() throws Exception {
		CameraActivity camera = Robolectric.setupActivity(CameraActivity.class);
		enterId(ID);
		AlertDialog name = latest();
		assertEquals("张*丰", shadowOf(name).getMessage().toString());
		name.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AlertDialog ready = latest();
		assertEquals("准备拍照：", shadowOf(ready).getTitle().toString());
		// The first prompt comes with camera 1, the front one, open. Its positive button switches
		// to camera 0, and the negative button on that second prompt starts the shots.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		ready.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ready = latest();
		assertEquals("准备拍照：", shadowOf(ready).getTitle().toString());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		ready.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Taking the photos, verifying them and starting the next screen can take a while, so up
		// to 60 s is allowed.
		Intent next = waitForStart(camera, 60000);
		assertNotNull(next);
		assertEquals(ApproveActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void plainPhotosFailWithPoseAndReason() throws Exception {
		System.setProperty("camera.picture", "stubs/plain.jpg");
		CameraActivity camera = Robolectric.setupActivity(CameraActivity.class);
		enterId(ID);
		latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Intent next = waitForStart(camera, 60000);
		assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
		String failMsg = next.getStringExtra("failMsg");
		assertTrue(failMsg, failMsg.endsWith("\r\n错误原因：未提取到面部特征"));
		boolean poseShown = false;
		// The failed pose can be any of the three drawn steps, choseNum[1] to choseNum[3], so a
		// tip that matches any one of them passes.
		for (int step = 1; step <= 3; step++)
			poseShown |= failMsg.startsWith(TipsActivity.tipShow(camera.choseNum[step]));
		assertTrue(failMsg, poseShown);
	}

	@Test
	public void leavingDuringTheCountdownTakesThePictureOnReturn() throws Exception {
		final CameraActivity camera = Robolectric.setupActivity(CameraActivity.class);
		enterId(ID);
		latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(idleUntil(() -> camera.tipFlag == 0, 10000));
		// the phone destroys the surface when the user leaves, and makes it again on return
		camera.surfaceDestroyed(camera.mySurfaceHolder);
		// While the surface is gone, no step may advance for 7 s; once the surface is created
		// again, the step must pass 1 within 5 s.
		assertFalse(idleUntil(() -> camera.cntStep > 1, 7000));
		camera.surfaceCreated(camera.mySurfaceHolder);
		assertTrue(idleUntil(() -> camera.cntStep > 1, 5000));
		camera.endTimer();
	}

	@Test
	public void idCheckAsksAgainForEmptyUnknownAndHeldIds() throws Exception {
		CameraActivity camera = Robolectric.setupActivity(CameraActivity.class);
		Dialog first = latest();
		// Empty input brings a toast and a new prompt that is showing, rather than the old dialog.
		enterId("");
		assertEquals("身份证号不能为空！", ShadowToast.getTextOfLatestToast());
		Dialog second = latest();
		assertTrue(second != first && second.isShowing());

		enterId("123456789012345678");
		assertEquals("身份证号不存在，请重新输入", ShadowToast.getTextOfLatestToast());
		// a name typed for the number: its UTF-8 bytes outnumber its characters
		enterId("张三丰");
		assertEquals("身份证号不存在，请重新输入", ShadowToast.getTextOfLatestToast());
		Dialog third = latest();
		assertTrue(third != second && third.isShowing());

		// another connection holds the ID (the app's own check leaves its socket open); what it
		// reads back is the server's reply alone
		UploadFile.uploadFile();
		// The server ties the ID to this second connection, so the app's own RESET that follows
		// gets the LG answer.
		ProduceXml.setICCard(ID, "RESET");
		assertTrue(new UploadFile().sendInfo(ProduceXml.produceXml()).endsWith("</FaceInfo>"));
		enterId(ID);
		assertEquals("该账号已经登录，过60秒重试或更换账号验证！", ShadowToast.getTextOfLatestToast());
		assertTrue(latest() != third);
		assertEquals(null, shadowOf(camera).getNextStartedActivity());
	}

	@Test
	public void idCheckLeavesForServerDownUsedUpAndNewerVersion() throws Exception {
		CameraActivity camera = Robolectric.setupActivity(CameraActivity.class);
		enterId("310104197706153318");
		assertEquals(UnapproveActivity.class.getName(),
				shadowOf(camera).getNextStartedActivity().getComponent().getClassName());

		// The server sends this property as Data3 in every reply. The finally block clears it so
		// later tests get the default of 1.
		System.setProperty("ss.newestVersion", "2");
		try {
			camera = Robolectric.setupActivity(CameraActivity.class);
			enterId(ID);
		} finally {
			System.clearProperty("ss.newestVersion");
		}
		assertEquals("版本有更新，请安装最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals("版本有更新，请点击[前往]按钮下载最新版本", shadowOf(latest()).getTitle().toString());

		// With the server closed, the connection fails; when tearDown closes it again, nothing
		// further happens.
		server.close();
		camera = Robolectric.setupActivity(CameraActivity.class);
		enterId(ID);
		assertEquals("服务器连接失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(),
				shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
	}
}
