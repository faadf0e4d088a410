package com.valbevan.vssmobile.decoder;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Software-path decoding in Java (the original was native). A handle names one decoder: a
 * MediaCodec with buffer output, created on the handle's first NAL ("video/hevc" for codec type
 * 12, else "video/avc"), until ReleaseDecoder frees it. A decode call feeds one NAL and returns 1
 * when a picture came out, -1 while none is ready or the codec cannot be had. YuvToRgb turns
 * planar YUV 4:2:0 into RGB24 and RGB_565 (little-endian, as Bitmap.copyPixelsFromBuffer reads it)
 * with BT.601 coefficients.
 */
public class H264Dec {

    private static final Map<Long, MediaCodec> codecs = new HashMap<Long, MediaCodec>();
    private static long nextHandle = 1;

    public static synchronized long InitDecoder() {
        return nextHandle++;
    }

    /** Frees the codec of a handle from InitDecoder; the handle decodes nothing after this. */
    public static synchronized void ReleaseDecoder(long handle) {
        MediaCodec codec = handle > 0 ? codecs.put(handle, null) : null;
        if (codec != null) {
            codec.release();
        }
    }

    /**
     * Decodes into RGB_565 outBytes; frameParam[2] and [3] get the picture's width and height.
     * isP2P does not change the decoding.
     */
    public static int DecoderNalV2(long handle, byte[] data, int len, int width, int height, int isP2P, int[] frameParam, byte[] outBytes) {
        Frame f = decode(handle, data, len, 0, width, height);
        if (f == null || outBytes == null || outBytes.length < f.w * f.h * 2) {
            return -1;
        }
        YuvToRgb(handle, f.y, f.u, f.v, f.w, f.h, f.w, f.w / 2, null, outBytes);
        frameParam[2] = f.w;
        frameParam[3] = f.h;
        return 1;
    }

    /**
     * Decodes into the caller's tight Y, U and V planes; flag gets width, height, Y stride and
     * chroma stride, the layout YuvToRgb takes. nReserved is not used.
     */
    public static int DecoderNalV4(long handle, byte[] data, int len, int width, int height, int codecType, int nReserved, int[] flag, byte[] y, byte[] u, byte[] v) {
        Frame f = decode(handle, data, len, codecType, width, height);
        if (f == null || y.length < f.y.length || u.length < f.u.length || v.length < f.v.length) {
            return -1;
        }
        System.arraycopy(f.y, 0, y, 0, f.y.length);
        System.arraycopy(f.u, 0, u, 0, f.u.length);
        System.arraycopy(f.v, 0, v, 0, f.v.length);
        flag[0] = f.w;
        flag[1] = f.h;
        flag[2] = f.w;
        flag[3] = f.w / 2;
        return 1;
    }

    /** yStride and uvStride at 0 or below mean tightly packed rows. Either output may be null. */
    public static void YuvToRgb(long handle, byte[] y, byte[] u, byte[] v, int width, int height, int yStride, int uvStride, byte[] rgb24, byte[] rgb565) {
        if (y == null || u == null || v == null || width <= 0 || height <= 0) {
            return;
        }
        int ys = yStride > 0 ? yStride : width;
        int cs = uvStride > 0 ? uvStride : ys / 2;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = (y[j * ys + i] & 0xff) - 16;
                int d = (u[(j / 2) * cs + i / 2] & 0xff) - 128;
                int e = (v[(j / 2) * cs + i / 2] & 0xff) - 128;
                int r = clamp((298 * c + 409 * e + 128) >> 8);
                int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
                int b = clamp((298 * c + 516 * d + 128) >> 8);
                int k = j * width + i;
                if (rgb24 != null) {
                    rgb24[k * 3] = (byte) r;
                    rgb24[k * 3 + 1] = (byte) g;
                    rgb24[k * 3 + 2] = (byte) b;
                }
                if (rgb565 != null) {
                    int p = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
                    rgb565[k * 2] = (byte) p;
                    rgb565[k * 2 + 1] = (byte) (p >> 8);
                }
            }
        }
    }

    private static int clamp(int x) {
        return x < 0 ? 0 : (x > 255 ? 255 : x);
    }

    /** One decoded picture as tight planes. */
    private static class Frame {
        byte[] y, u, v;
        int w, h;
    }

    /**
     * Feeds one NAL to the handle's codec and takes one picture if ready, else null. A handle
     * whose codec failed stays without one.
     */
    private static synchronized Frame decode(long handle, byte[] data, int len, int codecType, int width, int height) {
        if (data == null || len <= 0 || (codecs.containsKey(handle) && codecs.get(handle) == null)) {
            return null;
        }
        MediaCodec codec = codecs.get(handle);
        try {
            if (codec == null) {
                codecs.put(handle, null);
                String mime = codecType == 12 ? "video/hevc" : "video/avc";
                codec = MediaCodec.createDecoderByType(mime);
                codec.configure(MediaFormat.createVideoFormat(mime, width > 0 ? width : 176, height > 0 ? height : 144), null, null, 0);
                codec.start();
                codecs.put(handle, codec);
            }
            int in = codec.dequeueInputBuffer(10000);
            if (in >= 0) {
                ByteBuffer b = codec.getInputBuffer(in);
                b.clear();
                b.put(data, 0, Math.min(len, Math.min(data.length, b.remaining())));
                codec.queueInputBuffer(in, 0, b.position(), 0, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int out = codec.dequeueOutputBuffer(info, 10000);
            for (int i = 0; i < 3 && out < 0 && out != MediaCodec.INFO_TRY_AGAIN_LATER; i++) {
                out = codec.dequeueOutputBuffer(info, 10000);
            }
            if (out < 0) {
                return null;
            }
            Frame f = null;
            Image img = codec.getOutputImage(out);
            if (img != null) {
                f = new Frame();
                f.w = img.getWidth();
                f.h = img.getHeight();
                f.y = plane(img.getPlanes()[0], f.w, f.h);
                f.u = plane(img.getPlanes()[1], f.w / 2, f.h / 2);
                f.v = plane(img.getPlanes()[2], f.w / 2, f.h / 2);
                img.close();
            }
            codec.releaseOutputBuffer(out, false);
            return f;
        } catch (Exception e) {
            if (codec != null) {
                try {
                    codec.release();
                } catch (Exception ignored) {
                }
            }
            codecs.put(handle, null);
            return null;
        }
    }

    private static byte[] plane(Image.Plane p, int w, int h) {
        ByteBuffer buf = p.getBuffer();
        int rs = p.getRowStride(), ps = p.getPixelStride();
        byte[] dst = new byte[w * h];
        for (int r = 0; r < h; r++) {
            for (int c = 0; c < w; c++) {
                dst[r * w + c] = buf.get(r * rs + c * ps);
            }
        }
        return dst;
    }
}
