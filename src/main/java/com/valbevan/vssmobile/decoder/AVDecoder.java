package com.valbevan.vssmobile.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Hardware H.264 decoder of one window: a MediaCodec ("video/avc") that renders straight onto the
 * window's Surface. If the codec cannot be created, or fails while decoding, isNeedSoftDecode turns
 * true (and isCanDecode false), and the callers switch that channel to software decoding.
 */
public class AVDecoder {

    private static final String MIME = "video/avc";

    private final Surface surface;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private MediaCodec codec;
    private volatile boolean start, release, canDecode, needSoftDecode;
    private long pts;

    /** width and height are only the starting size; the stream's own size wins. */
    public AVDecoder(Surface surface, int width, int height) {
        this.surface = surface;
        try {
            codec = MediaCodec.createDecoderByType(MIME);
            codec.configure(MediaFormat.createVideoFormat(MIME, width, height), surface, null, 0);
            codec.start();
            start = true;
            canDecode = true;
        } catch (Exception e) {
            needSoftDecode = true;
            releaseCodec();
        }
    }

    /** Queues one access unit (NAL units of one frame) and renders every picture that is ready. */
    public synchronized void offerDecoder(byte[] buf, int len) {
        if (!start || release || buf == null || len <= 0) {
            return;
        }
        try {
            int in = codec.dequeueInputBuffer(10000);
            if (in >= 0) {
                ByteBuffer b = codec.getInputBuffer(in);
                b.clear();
                b.put(buf, 0, Math.min(len, Math.min(buf.length, b.remaining())));
                codec.queueInputBuffer(in, 0, b.position(), pts, 0);
                pts += 40000;
            }
            for (int i = 0; i < 8; i++) {
                int out = codec.dequeueOutputBuffer(info, 0);
                if (out == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    break;
                }
                if (out >= 0) {
                    codec.releaseOutputBuffer(out, true);
                }
            }
        } catch (Exception e) {
            needSoftDecode = true;
            canDecode = false;
        }
    }

    public synchronized void stopDecoder() {
        if (start) {
            start = false;
            try {
                codec.stop();
            } catch (Exception e) {
            }
        }
    }

    public synchronized void release() {
        if (!release) {
            stopDecoder();
            releaseCodec();
            release = true;
            canDecode = false;
        }
    }

    private void releaseCodec() {
        if (codec != null) {
            try {
                codec.release();
            } catch (Exception e) {
            }
            codec = null;
        }
    }

    public boolean isStart() {
        return start;
    }

    public boolean isRelease() {
        return release;
    }

    public boolean isCanDecode() {
        return canDecode;
    }

    public void setCanDecode(boolean canDecode) {
        this.canDecode = canDecode;
    }

    public boolean isNeedSoftDecode() {
        return needSoftDecode;
    }

    public Surface GetSurface() {
        return surface;
    }
}
