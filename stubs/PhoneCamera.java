/*
 * Stand-in for a phone's camera, which is a device and can't be had under Robolectric: a shadow of
 * android.hardware.Camera that reports the parameters a phone's camera does and hands takePicture's
 * jpeg callback the bytes of the JPEG file named by the system property "camera.picture".
 * Register it in robolectric.properties (shadows=stubs.PhoneCamera); addPhoneCameras gives the
 * phone a back camera at index 0 and a front one at index 1, as the app assumes.
 */
package stubs;

import android.hardware.Camera;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
	@RealObject
	private Camera camera;

	public static void addPhoneCameras() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		addCameraInfo(0, back);
		addCameraInfo(1, front);
	}

	@Implementation
	protected Camera.Parameters getParameters() {
		Camera.Parameters parameters = super.getParameters();
		if (parameters.get("focus-mode-values") == null) {
			parameters.set("focus-mode", "auto");
			parameters.set("focus-mode-values", "auto,continuous-picture");
		}
		return parameters;
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		byte[] picture;
		try {
			picture = Files.readAllBytes(Paths.get(System.getProperty("camera.picture")));
		} catch (IOException e) {
			throw new RuntimeException("camera.picture can't be read", e);
		}
		// The callbacks run before takePicture returns, while on a phone they arrive later through
		// the camera's event handler.
		if (shutter != null) {
			shutter.onShutter();
		}
		if (raw != null) {
			raw.onPictureTaken(null, camera);
		}
		if (jpeg != null) {
			jpeg.onPictureTaken(picture, camera);
		}
	}
}
