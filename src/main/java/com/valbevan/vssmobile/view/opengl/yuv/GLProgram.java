/*
 * Every call needs a current GL context: buildProgram first, to compile, link and look up the
 * attribute and uniform locations, then buildTextures to upload a frame, then drawFrame or
 * paintGL. Texture ids and the video size persist between frames, so frames of the same size
 * refill the same three textures. Both draw paths end in drawWith, which binds the textures to
 * units set by the window index. uMVPMatrix is only looked up here; its location is left public in
 * mUProjectMatrixHandler for the caller to load.
 */
package com.valbevan.vssmobile.view.opengl.yuv;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The shader program that GLFrameRenderer draws a planar YUV frame with: three luminance
 * textures (Y, U, V) converted to RGB in the fragment shader, on a quad transformed by the
 * renderer's matrix (uMVPMatrix). drawFrame draws the flat quad; paintGL draws the same frame on
 * a curved strip for the perspective view.
 */
public class GLProgram {

	private static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\n"
			+ "attribute vec4 vPosition;\n" + "attribute vec2 a_texCoord;\n"
			+ "varying vec2 tc;\n" + "void main() {\n"
			+ "  gl_Position = uMVPMatrix * vPosition;\n" + "  tc = a_texCoord;\n" + "}\n";

	/**
	 * Chroma is sampled as 0..1, so 0.5 is subtracted to centre u and v on zero before they are
	 * mixed with y; alpha is fixed at 1.
	 */
	private static final String FRAGMENT_SHADER = "precision mediump float;\n"
			+ "uniform sampler2D tex_y;\n" + "uniform sampler2D tex_u;\n"
			+ "uniform sampler2D tex_v;\n" + "varying vec2 tc;\n" + "void main() {\n"
			+ "  float y = texture2D(tex_y, tc).r;\n"
			+ "  float u = texture2D(tex_u, tc).r - 0.5;\n"
			+ "  float v = texture2D(tex_v, tc).r - 0.5;\n"
			+ "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
			+ "}\n";

	/**
	 * Quad corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
	 */
	private static final float[] SQUARE = { -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f };
	/**
	 * t is 1 at the bottom corners and 0 at the top, so the first uploaded row appears at the top
	 * of the quad.
	 */
	private static final float[] COORDS = { 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f };
	/** Columns of the curved strip that paintGL draws. */
	private static final int STRIP = 32;

	/** Index of the window this program draws; its textures use units 3 * index upwards. */
	private final int mWindowIndex;
	private int mProgram = 0;
	private int mPositionHandle = -1, mCoordHandle = -1;
	private int mYHandle = -1, mUHandle = -1, mVHandle = -1;
	private final int[] mTextures = new int[3];
	/**
	 * -1 makes the first buildTextures count as a resize and generate the textures.
	 */
	private int mVideoWidth = -1, mVideoHeight = -1;
	public int mUProjectMatrixHandler = -1;

	private final FloatBuffer mVertices = floats(SQUARE);
	private final FloatBuffer mCoords = floats(COORDS);
	private FloatBuffer mStripVertices, mStripCoords;

	public GLProgram(int windowIndex) {
		mWindowIndex = windowIndex;
	}

	public boolean isProgramBuilt() {
		return mProgram > 0;
	}

	public void buildProgram() {
		mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
		mCoordHandle = GLES20.glGetAttribLocation(mProgram, "a_texCoord");
		mYHandle = GLES20.glGetUniformLocation(mProgram, "tex_y");
		mUHandle = GLES20.glGetUniformLocation(mProgram, "tex_u");
		mVHandle = GLES20.glGetUniformLocation(mProgram, "tex_v");
		mUProjectMatrixHandler = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
		GLES20.glUseProgram(mProgram);
	}

	/** Uploads the three planes; the textures are recreated when the video size changes. */
	public void buildTextures(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height) {
		boolean resized = width != mVideoWidth || height != mVideoHeight;
		if (resized) {
			mVideoWidth = width;
			mVideoHeight = height;
			// mTextures holds 0 until the first generation, so nothing is deleted the first time.
			if (mTextures[0] != 0) {
				GLES20.glDeleteTextures(3, mTextures, 0);
			}
			GLES20.glGenTextures(3, mTextures, 0);
		}
		ByteBuffer[] planes = { y, u, v };
		for (int i = 0; i < 3; i++) {
			// U and V are half size each way: a 640x480 frame uploads Y as 640x480 and U and V as
			// 320x240, and odd sizes round down.
			int w = i == 0 ? width : width / 2, h = i == 0 ? height : height / 2;
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
					GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, planes[i]);
			// Edge clamping with no mipmaps lets non-power-of-two video sizes be sampled in GLES
			// 2.0.
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		}
	}

	public void drawFrame() {
		draw(mVertices, mCoords, 4);
	}

	/** The perspective view: the frame on a strip bent around the y axis. */
	public void paintGL() {
		if (mStripVertices == null) {
			float[] v = new float[(STRIP + 1) * 6], c = new float[(STRIP + 1) * 4];
			for (int i = 0; i <= STRIP; i++) {
				// Angle a runs from -π/2 to π/2, so x goes -1 to 1 and z is 0 at both edges and -1
				// in the middle; i=16 gives x=0, z=-1 and s=0.5.
				double a = Math.PI * (i / (double) STRIP - 0.5);
				float x = (float) Math.sin(a), z = (float) -Math.cos(a), s = i / (float) STRIP;
				v[i * 6] = x; v[i * 6 + 1] = -1f; v[i * 6 + 2] = z;
				v[i * 6 + 3] = x; v[i * 6 + 4] = 1f; v[i * 6 + 5] = z;
				c[i * 4] = s; c[i * 4 + 1] = 1f; c[i * 4 + 2] = s; c[i * 4 + 3] = 0f;
			}
			mStripVertices = floats(v);
			mStripCoords = floats(c);
		}
		// Positions here are 3 floats (stride 12); drawWith sets only the texture coordinates, so
		// this pointer must be set first. The 33 columns give 66 vertices.
		GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 12, mStripVertices);
		drawWith(mStripCoords, (STRIP + 1) * 2);
	}

	private void draw(FloatBuffer vertices, FloatBuffer coords, int count) {
		GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 8, vertices);
		drawWith(coords, count);
	}

	private void drawWith(FloatBuffer coords, int count) {
		GLES20.glUseProgram(mProgram);
		GLES20.glEnableVertexAttribArray(mPositionHandle);
		GLES20.glVertexAttribPointer(mCoordHandle, 2, GLES20.GL_FLOAT, false, 8, coords);
		GLES20.glEnableVertexAttribArray(mCoordHandle);
		int[] handles = { mYHandle, mUHandle, mVHandle };
		for (int i = 0; i < 3; i++) {
			// Window 0 uses units 0-2, window 1 units 3-5, and so on.
			int unit = mWindowIndex * 3 + i;
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
			GLES20.glUniform1i(handles[i], unit);
		}
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, count);
		// glFinish blocks the calling thread until the GPU has completed this draw.
		GLES20.glFinish();
		GLES20.glDisableVertexAttribArray(mPositionHandle);
		GLES20.glDisableVertexAttribArray(mCoordHandle);
	}

	private static int createProgram(String vertexSource, String fragmentSource) {
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
		GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
		GLES20.glLinkProgram(program);
		return program;
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	private static FloatBuffer floats(float[] values) {
		FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Rewinds after put so GL reads from the first value.
		b.put(values).position(0);
		return b;
	}
}
