/*
 * Stand-in for a phone's display surface, which Robolectric doesn't make: a shadow of
 * android.view.SurfaceView that tells its holder's callbacks the surface is created once the view
 * is attached to a window, as a phone does when it shows the view. Registered in
 * robolectric.properties (shadows=...,stubs.PhoneSurface).
 */
package stubs;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class PhoneSurface extends ShadowSurfaceView {

	@Implementation
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		FakeSurfaceHolder holder = getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			// Only surfaceCreated is called here, while a phone then also calls surfaceChanged.
			callback.surfaceCreated(holder);
		}
	}
}
