/*
 * Drives PhotographActivity under Robolectric. An ID is entered, and the start button takes three
 * posed photos, which must be saved under DCIM/Camera by pose number. The uploads to the local
 * server port then lead to ImageUpload, which shows the server's answer. One test replaces the
 * server with a socket that replies only when the test releases it, to check the screen during
 * slow uploads.
 */
package com.galdarel.ss.activity;

import static com.galdarel.ss.activity.FaceAuthenticationTest.enterId;
import static com.galdarel.ss.activity.FaceAuthenticationTest.idleUntil;
import static com.galdarel.ss.activity.FaceAuthenticationTest.latest;
import static com.galdarel.ss.activity.FaceAuthenticationTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.galdarel.system.R;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import stubs.PhoneCamera;
import stubs.VerifyServer;

@RunWith(RobolectricTestRunner.class)
public class PhotographTest {
	VerifyServer server;

	@Before
	public void setUp() throws Exception {
		PhoneCamera.addPhoneCameras();
		server = new VerifyServer(VerifyServer.PORT);
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	/**
	 * Returns the text that ImageUpload shows for the checkResult extra of the intent
	 * PhotographActivity started.
	 */
	String photographAndUpload(String id) throws Exception {
		PhotographActivity photograph = Robolectric.setupActivity(PhotographActivity.class);
		enterId(id);
		photograph.findViewById(R.id.btnStart).performClick();
		Intent next = waitForStart(photograph, 60000);
		assertEquals(ImageUpload.class.getName(), next.getComponent().getClassName());
		// choseNum[1] to choseNum[3] hold the drawn poses; each must exist as <pose>.jpg under
		// external storage.
		for (int step = 1; step <= 3; step++)
			assertTrue(new File(Environment.getExternalStorageDirectory(),
					"DCIM/Camera/" + photograph.choseNum[step] + ".jpg").isFile());
		ImageUpload upload = Robolectric.buildActivity(ImageUpload.class, next).setup().get();
		return ((TextView) upload.findViewById(R.id.resultView)).getText().toString();
	}

	@Test
	public void threePhotosAreSavedAndUploaded() throws Exception {
		assertTrue(photographAndUpload(FaceAuthenticationTest.ID).startsWith("suc"));
	}

	@Test
	public void unregisteredIdIsRefused() throws Exception {
		// VerifyServer's upload handler gives this answer for an ID that is not in its people
		// list; the 0xCC end byte is not part of the shown text.
		assertEquals("社保号未登记", photographAndUpload("123456789"));
	}

	@Test
	public void leavingMidCountdownAndSlowUploadsLeaveTheScreenWorking() throws Exception {
		// an upload server that answers only when the test lets it
		server.close();
		final CountDownLatch answer = new CountDownLatch(1);
		final AtomicInteger uploads = new AtomicInteger();
		// The socket is bound by hand, with reuse-address, to the same loopback port the app
		// dials, once the server's close has freed it.
		final ServerSocket slow = new ServerSocket();
		slow.setReuseAddress(true);
		slow.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), VerifyServer.PORT));
		new Thread(() -> {
			try {
				while (true) {
					try (Socket upload = slow.accept()) {
						// readAllBytes returns only after the app shuts its output, which is how
						// an upload ends. The thread then holds the reply until answer is counted
						// down or 10 s pass.
						upload.getInputStream().readAllBytes();
						uploads.incrementAndGet();
						answer.await(10, TimeUnit.SECONDS);
						// The reply is "suc" followed by the 0xCC byte that ends every upload
						// reply.
						upload.getOutputStream().write(new byte[] { 's', 'u', 'c', (byte) 0xCC });
					}
				}
			} catch (Exception e) {
				// closed
			}
		}).start();
		try {
			final PhotographActivity photograph = Robolectric.setupActivity(PhotographActivity.class);
			enterId(FaceAuthenticationTest.ID);
			photograph.findViewById(R.id.btnStart).performClick();
			// the user leaves during the first countdown and is back after it has run out
			assertTrue(idleUntil(() -> photograph.tipFlag == 0, 10000));
			photograph.surfaceDestroyed(photograph.mySurfaceHolder);
			assertFalse(idleUntil(() -> photograph.cntStep > 1, 7000));
			// Back on screen, the photos carry on. While the server holds back its answer, a
			// progress dialog shows and no screen is started.
			photograph.surfaceCreated(photograph.mySurfaceHolder);
			// the screen goes on while the uploads wait for the server
			assertTrue(idleUntil(() -> uploads.get() > 0, 60000));
			assertTrue(latest() instanceof ProgressDialog && latest().isShowing());
			assertNull(shadowOf(photograph).getNextStartedActivity());
			answer.countDown();
			// Once released, the answer arrives and ImageUpload is started with just "suc".
			assertEquals("suc", waitForStart(photograph, 60000).getStringExtra("checkResult"));
		} finally {
			// Closing the socket makes accept throw, which ends the thread's loop.
			slow.close();
		}
	}

	@Test
	public void changeCameraTurnsToTheFrontOne() {
		PhotographActivity photograph = Robolectric.setupActivity(PhotographActivity.class);
		// Camera 0 opens first; the changeCamera button switches to camera 1, the front one of
		// PhoneCamera's pair.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		photograph.findViewById(R.id.changeCamera).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void idsOfWrongLengthAreAskedAgain() {
		Robolectric.setupActivity(PhotographActivity.class);
		// A 5-digit and a 19-digit number each get the wrong-number toast and a fresh prompt,
		// while the 9-digit number in unregisteredIdIsRefused gets past this check.
		for (String id : new String[] { "12345", "1234567890123456789" }) {
			Dialog asked = latest();
			enterId(id);
			assertEquals("社保号错误,请重新输入", ShadowToast.getTextOfLatestToast());
			assertTrue(latest() != asked && latest().isShowing());
		}
	}
}
