/*
 * Keeps three direct buffers for a 64x48 planar YUV 4:2:0 frame: a full-size Y plane and
 * quarter-size U and V planes. At each onDrawFrame it refills them on the GL thread and uploads
 * them through GLProgram with an identity projection. onSurfaceCreated has to build the program
 * before any draw.
 */
package com.valbevan.vssmobile.playview;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.valbevan.vssmobile.view.opengl.yuv.GLProgram;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of OpenGLTestActivity: draws a generated YUV test frame (colour bars that move on at
 * each requested frame) through GLProgram, the program the player windows use.
 */
public class MyGLRenderer implements GLSurfaceView.Renderer {

	private static final int WIDTH = 64, HEIGHT = 48;
	private final GLProgram prog = new GLProgram(0);
	private final float[] mMatrix = new float[16];
	private final ByteBuffer y = ByteBuffer.allocateDirect(WIDTH * HEIGHT);
	/**
	 * U and V each hold a quarter of the Y samples: 64*48/4 = 768 bytes, against 3072 for Y.
	 */
	private final ByteBuffer u = ByteBuffer.allocateDirect(WIDTH * HEIGHT / 4);
	private final ByteBuffer v = ByteBuffer.allocateDirect(WIDTH * HEIGHT / 4);
	private int frame = 0;

	public MyGLRenderer(Context context) {
		Matrix.setIdentityM(mMatrix, 0);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		prog.buildProgram();
		GLES20.glClearColor(0f, 0f, 0f, 1f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		fillFrame(frame++);
		prog.buildTextures(y, u, v, WIDTH, HEIGHT);
		// The identity matrix set in the constructor is uploaded on every frame.
		GLES20.glUniformMatrix4fv(prog.mUProjectMatrixHandler, 1, false, mMatrix, 0);
		prog.drawFrame();
	}

	private void fillFrame(int n) {
		for (int row = 0; row < HEIGHT; row++) {
			for (int col = 0; col < WIDTH; col++) {
				// Y is a horizontal brightness ramp shifted 4 columns per frame. For example, at
				// frame 2 and column 60: (60+8)%64 = 4, and 4*255/64 = 15.
				y.put(row * WIDTH + col, (byte) (((col + n * 4) % WIDTH) * 255 / WIDTH));
			}
		}
		for (int i = 0; i < WIDTH * HEIGHT / 4; i++) {
			// Chroma is indexed in runs of 32 samples split into 8 bars of 4, and the bar index
			// advances by one each frame. For example, i=5 at frame 0 gives bar 1, so U = 32 and V
			// = 223.
			int bar = ((i % (WIDTH / 2)) * 8 / (WIDTH / 2) + n) % 8;
			u.put(i, (byte) (bar * 32));
			v.put(i, (byte) (255 - bar * 32));
		}
		// The absolute puts leave positions untouched, and rewinding to 0 keeps each plane
		// readable from its start for buildTextures.
		y.position(0);
		u.position(0);
		v.position(0);
	}
}
