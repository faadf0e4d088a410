package com.valbevan.vssmobile.entity;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

import com.valbevan.vssmobile.decoder.AVDecoder;
import com.valbevan.vssmobile.decoder.SoftDecoder;
import com.valbevan.vssmobile.view.opengl.yuv.GLFrameRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 监视器: the state of one play window. It holds the bound channel (devCart), the decoders (the
 * hardware AVDecoder, the soft-decoder handle and the SoftDecoder that feeds the window's
 * GLFrameRenderer), the planar YUV and RGB buffers of the OpenGL path, the last snapshot, the
 * capabilities of the channel and the byte counters of the rate display. A SoftDecoder is made
 * whenever a renderer is bound. The YUV and RGB buffers follow the GL video size and are
 * (re)allocated when read after the size changed.
 */
public class Monitor {

    public byte[] imageData;
    public Bitmap imageBitmap;
    /** Bytes received so far, the value at the last rate pass, and the averaged rate per second. */
    public long curChnDataFlow;
    public long videoDataFlow;
    public long dataFlowEachSecond;
    public List<Long> dataFlowArray = new ArrayList<Long>();

    private DevCart devCart;
    private AVDecoder avDecoder;
    private SoftDecoder softDecoder;
    private long decoder = -1;
    private final Lock decoder_lock = new ReentrantLock();
    private GLSurfaceView tileViewYUV;
    private SurfaceView tileView;
    private GLFrameRenderer renderer;
    private Rect drawRect;

    private int status;
    private int login_state;
    private int play_status;
    private int load_status;
    private int codectype;
    private int bandWidth;
    private int isSubStream;
    private int isP2P;
    private boolean stop;
    private boolean record;
    private boolean haveThumbnail;
    private boolean openChannelFinshed;
    private boolean canChangeChn = true;
    /** The capabilities a fresh channel has (as SDK.SetMonitor sets them). */
    private boolean canPTZ;
    private boolean canTalk;
    private boolean canAudio;
    private boolean canSwitchStream = true;
    private boolean canRecord = true;
    private boolean canShot = true;

    private int glVideoWidth;
    private int glVideoHeight;
    private byte[] glY, glU, glV, toRgb24, toRgb565;
    private final int[] outParam = new int[4];

    public DevCart getDevCart() {
        return devCart;
    }

    public void setDevCart(DevCart devCart) {
        this.devCart = devCart;
    }

    /** The did of the bound device, -1 without one. */
    public int getDevID() {
        return devCart != null && devCart.getDeviceInfo() != null ? devCart.getDeviceInfo().getDid() : -1;
    }

    public AVDecoder getAVDecoder() {
        return avDecoder;
    }

    public void setAVDecoder(AVDecoder avDecoder) {
        this.avDecoder = avDecoder;
    }

    public SoftDecoder getSoftDecoder() {
        return softDecoder;
    }

    public void setSoftDecoder(SoftDecoder softDecoder) {
        this.softDecoder = softDecoder;
    }

    public void stopSoftDecoder() {
        if (softDecoder != null) {
            softDecoder.StopDecoder();
            softDecoder = null;
        }
    }

    /** Soft-decoder handle from H264Dec.InitDecoder; -1 while none. */
    public long getDecoder() {
        return decoder;
    }

    public void setDecoder(long decoder) {
        this.decoder = decoder;
    }

    public Lock getDecoder_lock() {
        return decoder_lock;
    }

    public GLSurfaceView getTileViewYUV() {
        return tileViewYUV;
    }

    public void setTileViewYUV(GLSurfaceView tileViewYUV) {
        this.tileViewYUV = tileViewYUV;
    }

    public void setTileView(SurfaceView tileView) {
        this.tileView = tileView;
    }

    public GLFrameRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(GLFrameRenderer renderer) {
        if (renderer != null && (renderer != this.renderer || softDecoder == null)) {
            softDecoder = new SoftDecoder(renderer);
        }
        this.renderer = renderer;
    }

    public Rect getDrawRect() {
        return drawRect;
    }

    public void setDrawRect(Rect drawRect) {
        this.drawRect = drawRect;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLogin_state(int login_state) {
        this.login_state = login_state;
    }

    /** 0 stopped (or connecting), 1 playing, -1 kept across a layout change. */
    public int getPlay_status() {
        return play_status;
    }

    public void setPlay_status(int play_status) {
        this.play_status = play_status;
    }

    public void setLoad_status(int load_status) {
        this.load_status = load_status;
    }

    /** Encoder type of the stream; 12 is H.265. */
    public int getCodectype() {
        return codectype;
    }

    public void setCodectype(int codectype) {
        this.codectype = codectype;
    }

    public void setBandWidth(int bandWidth) {
        this.bandWidth = bandWidth;
    }

    public int getIsSubStream() {
        return isSubStream;
    }

    public void setIsSubStream(int isSubStream) {
        this.isSubStream = isSubStream;
    }

    public void setIsP2P(int isP2P) {
        this.isP2P = isP2P;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    public boolean isHaveThumbnail() {
        return haveThumbnail;
    }

    public void setIsHaveThumbnail(boolean haveThumbnail) {
        this.haveThumbnail = haveThumbnail;
    }

    public boolean getOpenChannelFinshed() {
        return openChannelFinshed;
    }

    public void setOpenChannelFinshed(boolean openChannelFinshed) {
        this.openChannelFinshed = openChannelFinshed;
    }

    public void setCanChangeChn(boolean canChangeChn) {
        this.canChangeChn = canChangeChn;
    }

    public boolean getCanPTZ() {
        return canPTZ;
    }

    public void setCanPTZ(boolean canPTZ) {
        this.canPTZ = canPTZ;
    }

    public boolean getCanTalk() {
        return canTalk;
    }

    public void setCanTalk(boolean canTalk) {
        this.canTalk = canTalk;
    }

    public boolean getCanAudio() {
        return canAudio;
    }

    public void setCanAudio(boolean canAudio) {
        this.canAudio = canAudio;
    }

    public boolean getCanSwitchStream() {
        return canSwitchStream;
    }

    public void setCanSwitchStream(boolean canSwitchStream) {
        this.canSwitchStream = canSwitchStream;
    }

    public boolean getCanRecord() {
        return canRecord;
    }

    public void setCanRecord(boolean canRecord) {
        this.canRecord = canRecord;
    }

    public boolean getCanShot() {
        return canShot;
    }

    public void setCanShot(boolean canShot) {
        this.canShot = canShot;
    }

    public void setCurChnDataFlow(long curChnDataFlow) {
        this.curChnDataFlow = curChnDataFlow;
    }

    public void setCurChnDataFlowPlus(long bytes) {
        this.curChnDataFlow += bytes;
    }

    public int GetGLVideoWidth() {
        return glVideoWidth;
    }

    public void SetGLVideoWidth(int width) {
        this.glVideoWidth = width;
    }

    public int GetGLVideoHeight() {
        return glVideoHeight;
    }

    public void SetGLVideoHeight(int height) {
        this.glVideoHeight = height;
    }

    /** Records the size of the decoded frames; sizes of 0 or below are ignored. */
    public void setDecoderWidthHeight(int width, int height) {
        if (width > 0 && height > 0) {
            glVideoWidth = width;
            glVideoHeight = height;
        }
    }

    public byte[] GetGLYData() {
        allocYUV();
        return glY;
    }

    public byte[] GetGLUData() {
        allocYUV();
        return glU;
    }

    public byte[] GetGLVData() {
        allocYUV();
        return glV;
    }

    public byte[] getToRgb24() {
        allocYUV();
        return toRgb24;
    }

    public byte[] getToRgb565() {
        allocYUV();
        return toRgb565;
    }

    /** Width, height, Y stride and chroma stride of the last soft-decoded frame. */
    public int[] getOutParam() {
        return outParam;
    }

    /** Drops the YUV and RGB buffers and the GL video size. */
    public synchronized void clearYUVData() {
        glY = glU = glV = toRgb24 = toRgb565 = null;
        glVideoWidth = 0;
        glVideoHeight = 0;
    }

    /** 640x480 gives 307200 Y bytes, 76800 each for U and V, 921600 RGB24 and 614400 RGB565. */
    private synchronized void allocYUV() {
        int size = glVideoWidth * glVideoHeight;
        if (size > 0 && (glY == null || glY.length != size)) {
            glY = new byte[size];
            glU = new byte[size / 4];
            glV = new byte[size / 4];
            toRgb24 = new byte[size * 3];
            toRgb565 = new byte[size * 2];
        }
    }
}
