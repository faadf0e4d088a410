/*
 * Checks OpenGLTestActivity's GLSurfaceView wiring without rendering. The renderer field must hold
 * a MyGLRenderer and rendering must be on demand. The back-video button must set the GL thread's
 * request flag. Private fields of the view and its thread are read and written through
 * ReflectionHelpers.
 */
package com.valbevan.vssmobile.playview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import com.valbevan.hifocusrapid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OpenGLTestActivityTest {

	/** GL does not render under Robolectric: the view holds MyGLRenderer, draws on request, and the button requests a frame. */
	@Test
	public void buttonRequestsFrameFromRenderer() {
		OpenGLTestActivity gl = Robolectric.buildActivity(OpenGLTestActivity.class).setup().get();
		GLSurfaceView view = (GLSurfaceView) gl.findViewById(R.id.gl_surfaceviewplay);
		assertTrue(ReflectionHelpers.getField(view, "mRenderer") instanceof MyGLRenderer);
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
		Object thread = ReflectionHelpers.getField(view, "mGLThread");
		// The flag is cleared first, so the check below passes only if the click sets it.
		ReflectionHelpers.setField(thread, "mRequestRender", false);
		gl.findViewById(R.id.btn_back_video).performClick();
		assertTrue((Boolean) ReflectionHelpers.getField(thread, "mRequestRender"));
	}
}
