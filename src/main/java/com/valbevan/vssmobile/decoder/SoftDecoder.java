package com.valbevan.vssmobile.decoder;

import android.graphics.Bitmap;

import com.valbevan.vssmobile.view.opengl.yuv.GLFrameRenderer;

/**
 * Hands the software-decoded frames of one window to its GLFrameRenderer, whose plane buffers hold
 * the latest frame until the GL thread draws it. Frames come as planar YUV 4:2:0 with any Y row
 * stride (chroma stride is half of it) or as a Bitmap, which is converted to YUV (BT.601). clearData
 * blanks the window; after StopDecoder frames are dropped.
 */
public class SoftDecoder {

    private final GLFrameRenderer renderer;
    private volatile boolean stopped;
    private byte[] y, u, v;

    public SoftDecoder(GLFrameRenderer renderer) {
        this.renderer = renderer;
    }

    /** Tightly packed planes, height before width as the live-view callers pass them. */
    public void AddDecoderData(byte[] srcY, byte[] srcU, byte[] srcV, int height, int width) {
        AddDecoderData(srcY, srcU, srcV, width, height, width);
    }

    public synchronized void AddDecoderData(byte[] srcY, byte[] srcU, byte[] srcV, int width, int height, int yStride) {
        if (stopped || srcY == null || srcU == null || srcV == null || width <= 0 || height <= 0) {
            return;
        }
        if (yStride <= width) {
            render(srcY, srcU, srcV, width, height);
            return;
        }
        alloc(width, height);
        int cw = width / 2, cs = yStride / 2;
        for (int r = 0; r < height; r++) {
            System.arraycopy(srcY, r * yStride, y, r * width, width);
        }
        for (int r = 0; r < height / 2; r++) {
            System.arraycopy(srcU, r * cs, u, r * cw, cw);
            System.arraycopy(srcV, r * cs, v, r * cw, cw);
        }
        render(y, u, v, width, height);
    }

    public synchronized void AddDecoderData(Bitmap bitmap) {
        if (stopped || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int w = bitmap.getWidth() & ~1, h = bitmap.getHeight() & ~1;
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        alloc(w, h);
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = px[j * w + i], r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                y[j * w + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((j & 1) == 0 && (i & 1) == 0) {
                    int k = (j / 2) * (w / 2) + i / 2;
                    u[k] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    v[k] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        render(y, u, v, w, h);
    }

    /** Drops the frame held by the renderer, so the window shows its background. */
    public void clearData() {
        renderer.stop();
    }

    public void StopDecoder() {
        stopped = true;
        renderer.stop();
    }

    private void alloc(int w, int h) {
        if (y == null || y.length != w * h) {
            y = new byte[w * h];
            u = new byte[w * h / 4];
            v = new byte[w * h / 4];
        }
    }

    private void render(byte[] py, byte[] pu, byte[] pv, int w, int h) {
        renderer.update(w, h);
        renderer.update(py, pu, pv);
    }
}
