/*
 * Holds a ByteBuffer and a Bitmap together in two public fields set by the constructor.
 */
package com.valbevan.vssmobile.utils;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Videobitmap {
	public ByteBuffer _byteBuffer;
	public Bitmap _bitmap;
	
	public Videobitmap(ByteBuffer byteBuffer, Bitmap bitmap) {
		_byteBuffer = byteBuffer;
		_bitmap = bitmap;
	}
}
