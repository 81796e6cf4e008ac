package com.galdarel.ss.activity;

import static com.galdarel.ss.activity.FaceAuthenticationTest.enterId;
import static com.galdarel.ss.activity.FaceAuthenticationTest.latest;
import static com.galdarel.ss.activity.FaceAuthenticationTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.galdarel.system.R;

import java.io.File;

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

	String photographAndUpload(String id) throws Exception {
		PhotographActivity photograph = Robolectric.setupActivity(PhotographActivity.class);
		enterId(id);
		photograph.findViewById(R.id.btnStart).performClick();
		Intent next = waitForStart(photograph, 60000);
		assertEquals(ImageUpload.class.getName(), next.getComponent().getClassName());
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
		assertEquals("社保号未登记", photographAndUpload("123456789"));
	}

	@Test
	public void changeCameraTurnsToTheFrontOne() {
		PhotographActivity photograph = Robolectric.setupActivity(PhotographActivity.class);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		photograph.findViewById(R.id.changeCamera).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void idsOfWrongLengthAreAskedAgain() {
		Robolectric.setupActivity(PhotographActivity.class);
		for (String id : new String[] { "12345", "1234567890123456789" }) {
			Dialog asked = latest();
			enterId(id);
			assertEquals("社保号错误,请重新输入", ShadowToast.getTextOfLatestToast());
			assertTrue(latest() != asked && latest().isShowing());
		}
	}
}
