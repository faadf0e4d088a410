/*
 * Renders decoded video frames for device channels, passes them to each channel's soft decoder,
 * and serves one pending snapshot request at a time. Frames arrive by three paths: DrawByteBuffer
 * copies an RGB565 direct buffer, made earlier by CreateByteBuffer, into that channel's bitmap;
 * onFrameData gets decoded Y/U/V planes; onStreamData gets encoded data and has SDK.vDecodeFrame
 * write into the Monitor's own plane arrays. The bitmap, surface holder, rects, channel map and
 * snapshot request are static, so every instance shares them. SetIsShot arms a snapshot, and the
 * first path that saves a picture or gives up disarms it. Frame work for a channel runs under that
 * Monitor's decoder lock.
 */
package P2P;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.media.MediaManager;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.utils.BitmapUtils;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.utils.Videobitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Constructing an instance stores it in the static instance field. Later constructions overwrite
 * it.
 */
public class ViESurfaceRenderer {
    public static ViESurfaceRenderer instance = null;
    // the bitmap used for drawing.
    public static Bitmap bitmap = null;
    /**
     * DrawBitmap holds this from lockCanvas through unlockCanvasAndPost, so only one thread draws
     * to the shared surface at a time.
     */
    public static Lock lckBitmap = new ReentrantLock();
    public static SurfaceHolder surfaceHolder = null;
    // Rect of the source bitmap to draw
    public static Rect srcRect = new Rect();
    // Rect of the destination canvas to draw to
    public static Rect dstRect = new Rect();
    /**
     * changeDestRect multiplies the new width and height by these. At 1, the destination spans
     * exactly dstWidth by dstHeight from its left and top.
     */
    public static float dstBottomScale = 1, dstRightScale = 1;
    /**
     * Maps a device channel ID to its direct buffer and bitmap. CreateByteBuffer fills it and
     * DrawByteBuffer reads it. ClearBuffer nulls the buffer and bitmap in each entry but keeps the
     * keys.
     */
    public static Map<Long, Videobitmap> _bufferAndBitmap = new HashMap<Long, Videobitmap>();
    public static int _flag = 0;
    /**
     * Counts frames seen on the snapshot channel in DrawByteBuffer. SetIsShot resets it, and so
     * does the give-up branch.
     */
    private static int _screenCount = 0;
    /**
     * Pending snapshot request set by SetIsShot: whether it is armed, the channel ID it targets,
     * the handler told the outcome, and the UUID and zero-based index that build the thumbnail
     * path.
     */
    private static boolean _isShot = false;
    private static long _ShotChannelID = -1;
    private static Handler _ShotHandler = null;
    private static String _DeviceUUID = "";
    private static int _ChannelIndex = -1;
    private static final String TAG = "WEBRTC";
    /**
     * The last width getZoom computed a ratio for. A repeated width makes getZoom return 0.
     */
    public static int _nWidth = 0;

    /**
     * These are the current direct buffer and the size it was made for. CreateByteBuffer
     * reallocates only when the size differs, and zeroing the size forces the next call to
     * reallocate.
     */
    public ByteBuffer byteBuffer = null;
    public int _witdh = 0;
    public int _height = 0;

    private float dstTopScale = 0, dstLeftScale = 0;

    /**
     * Selects DrawByteBuffer's path. True draws straight to the shared surface; false takes the
     * decoder path under the monitor lock.
     */
    private boolean m_PlayerIsSigleView = false;
    int _oldss = 0;
    /**
     * When set, onFrameData and onStreamData use this monitor instead of looking one up by channel
     * ID.
     */
    private Monitor _AlarmPlayerMonitor = null;
    /**
     * Plane and RGB buffers sized by updateYUVSpace for the last video dimensions it accepted.
     */
    private byte[] yData = null;
    private byte[] uData = null;
    private byte[] vData = null;
    private int[] outParam = new int[10];
    private int _videoWidth = -1;
    private int _videoHeight = -1;
    private byte[] toRgb24 = null;
    private byte[] toRgb565 = null;
    /**
     * Receives the frame time as text from onStreamData when set.
     */
    private Handler _PlayBackRefashTimeHandler = null;

    public ViESurfaceRenderer() {
        // Save a reference to ourself
        instance = this;
    }

    /**
     * Frees the shared bitmap and every channel's bitmap and buffer. The map entries stay with
     * null fields, so both DrawByteBuffer paths skip those channels until CreateByteBuffer refills
     * them. Zeroing the size makes the next CreateByteBuffer reallocate even at an unchanged size.
     */
    public void ClearBuffer() {
        if (byteBuffer != null) {
            byteBuffer.clear();
            byteBuffer = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        for (Map.Entry<Long, Videobitmap> entry : _bufferAndBitmap.entrySet()) {
            Videobitmap objValue = entry.getValue();
            if (objValue != null) {
                if (objValue._bitmap != null) {
                    objValue._bitmap.recycle();
                    objValue._bitmap = null;
                }
                if (objValue._byteBuffer != null) {
                    objValue._byteBuffer.clear();
                    objValue._byteBuffer = null;
                }
            }
        }

        _witdh = 0;
        _height = 0;
        DestroySurfaceHolder();
    }

    /**
     * Zeroing the size forces CreateByteBuffer to allocate a fresh buffer and bitmap after a mode
     * switch.
     */
    public void SetPlayViewModle(boolean blnSigleView) {
        m_PlayerIsSigleView = blnSigleView;
        _witdh = 0;
        _height = 0;
    }

    public void SetSigleSurfaceHolder(SurfaceHolder surfaceHolder) {
        ViESurfaceRenderer.surfaceHolder = surfaceHolder;
    }

    /**
     * Stores the caller's Rect object itself. The caller's later edits, and changeDestRect's,
     * therefore change the same object DrawBitmap draws into.
     */
    public void SetSiglePlayerRect(Rect rect) {
        dstRect = rect;
    }

    /**
     * Only right and bottom move; left and top stay. For example, left 10, scale 1 and width 640
     * give right 650, and the float result is truncated by the int cast.
     */
    public static void changeDestRect(int dstWidth, int dstHeight) {
        dstRect.right = (int) (dstRect.left + dstRightScale * dstWidth);
        dstRect.bottom = (int) (dstRect.top + dstBottomScale * dstHeight);
        Log.d("change dst rect ", "dstRect.right :" + dstRect.right
                + " dstRect.left:" + dstRect.left + " dstRightScale"
                + dstRightScale + " dstwidth:" + dstWidth
                + " dstRect.bottom" + dstRect.bottom
                + "dstRect.top dstBottomScale:" + dstBottomScale
                + " dstHeight " + dstHeight);
    }

    public static void ResetSurfaceHolder(Activity activity) {
    }

    // Releases the surface holder.
    public static void DestroySurfaceHolder() {
        // While this is null, DrawBitmap and DrawByteBuffer's single-view path draw nothing.
        surfaceHolder = null;
    }

    /**
     * Replaces the static bitmap with a new RGB_565 bitmap and sets srcRect to cover it, so
     * 640x480 gives srcRect (0,0,640,480). If creation throws, both the field and the result are
     * null. Display priority is set on the calling thread only while no bitmap exists yet.
     */
    public Bitmap CreateBitmap(int width, int height) {
        try {
            if (bitmap == null) {
                try {
                    // Raise the rendering thread's priority when the first bitmap is created
                    android.os.Process
                            .setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
                } catch (Exception exc) {

                }
            }
            // RGB_565 uses two bytes per pixel, which matches the width*height*2 buffer from
            // CreateByteBuffer.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.bottom = height;
            srcRect.right = width;
        } catch (Exception ex) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Returns the direct buffer the caller fills with pixels for this channel. A new buffer and
     * bitmap are made only when both sizes are nonzero and differ from the instance's last size;
     * otherwise the current buffer, possibly null, is returned. The size check is per instance,
     * not per channel, so a second channel with the same size gets the existing buffer back and no
     * map entry of its own.
     */
    public ByteBuffer CreateByteBuffer(int width, int height,
            long deviceChannelID) {
        try {
            System.out.println("2016.05.12TEST  111111111111111111111" );
            if (width != 0
                    && height != 0
                    && (_witdh != width || _height != height)) {
                System.out.println("2016.05.12TEST  2222222222222  width:"+width+";height:"+height);

                // For example, 640x480 allocates 614400 bytes, exactly what copyPixelsFromBuffer
                // reads into a 640x480 RGB_565 bitmap.
                byteBuffer = ByteBuffer.allocateDirect(width * height * 2);
                _witdh = width;
                _height = height;
                Bitmap bitmap = CreateBitmap(_witdh, _height);
                if (bitmap != null) {
                    Videobitmap videobitmap = _bufferAndBitmap
                            .get(deviceChannelID);
                    // An existing entry for this channel is given the new buffer and bitmap, so
                    // after a resize the map holds the current ones for that channel.
                    if (videobitmap == null) {
                        _bufferAndBitmap.put(deviceChannelID,
                                new Videobitmap(byteBuffer, bitmap));
                    } else {
                        videobitmap._byteBuffer = byteBuffer;
                        videobitmap._bitmap = bitmap;
                    }
                } else {
                    // The caller gets null when no bitmap could be made. The stored size already
                    // holds the new values, so a later call with that same size also returns null.
                    byteBuffer = null;
                }
            }
        } catch (Exception ex) {
            System.out.println("2016.05.12TEST  77777777777777  width:"+width+";height:"+height);
        }
        return byteBuffer;

    }

    /**
     * Compresses the shared static bitmap at quality 100 into memory, then writes it to a file
     * named by the current milliseconds. File errors are ignored.
     */
    private void saveBitmapToJPEG(int width, int height) {
        ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOutStream);
        try {
            FileOutputStream output = new FileOutputStream(
                    String.format("/sdcard/render_%d.jpg",
                            System.currentTimeMillis()));
            output.write(byteOutStream.toByteArray());
            output.flush();
            output.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Arms or cancels a snapshot and restarts DrawByteBuffer's 50-frame count. The index is stored
     * zero-based, and the thumbnail path uses it plus one.
     */
    public static void SetIsShot(String strUUID, int nChannelIndex,
            long lShotChannelID, boolean blnShot, Handler handler) {
        _ShotChannelID = lShotChannelID;
        _isShot = blnShot;
        _ShotHandler = handler;
        _ChannelIndex = nChannelIndex;
        _DeviceUUID = strUUID;
        _screenCount = 0;
    }

    /**
     * Called after a channel's buffer has been filled; realLen is added to the monitor's data-flow
     * count only when a monitor is found. Single view copies the buffer into the channel bitmap
     * and draws it on the surface. Otherwise, for encoder type 12 or 2 or a true
     * SDK.GetChannelDecoderType, the copy runs under the decoder lock and feeds the soft decoder
     * and the snapshot. Any exception ends the call silently.
     */
    public void DrawByteBuffer(int realLen, long deviceChannelID, int encoderType) {
        Monitor monitor = SDK.GetChannelMonitor(deviceChannelID);
        if(monitor != null){
            monitor.setCurChnDataFlowPlus(realLen);
        }
        try {
            if (m_PlayerIsSigleView) {
                if (surfaceHolder != null) {
                    if (_bufferAndBitmap != null) {
                        Videobitmap videobitmap = _bufferAndBitmap
                                .get(deviceChannelID);
                        if (videobitmap != null
                                && videobitmap._byteBuffer != null) {
                            // copyPixelsFromBuffer reads from the buffer's current position and
                            // advances it, so rewinding makes each draw start at the first pixel.
                            videobitmap._byteBuffer.rewind();
                            if (videobitmap._bitmap != null) {
                                videobitmap._bitmap
                                        .copyPixelsFromBuffer(videobitmap._byteBuffer);
                                DrawBitmap(videobitmap._bitmap);
                            }
                        }
                    }
                }
            } else {
                System.out.println("2016.04.01TEST DrawByteBuffer---------------------------111111111111111111");
                Videobitmap videobitmap = _bufferAndBitmap.get(deviceChannelID);
                // monitor is used here without a null check. With no monitor, the exception is
                // caught by the outer catch and the frame is dropped.
                if (videobitmap != null && (encoderType == 12 || encoderType == 2 || SDK.GetChannelDecoderType(deviceChannelID))) {// 解码显示的时候使用
                    Lock lock = monitor.getDecoder_lock();
                    lock.lock();
                    try {
                        if (videobitmap._byteBuffer != null) {
                            videobitmap._byteBuffer.rewind();
                            videobitmap._bitmap
                                    .copyPixelsFromBuffer(videobitmap._byteBuffer);
                            // Once a frame reaches this path, a still-live AVDecoder is stopped,
                            // released and cleared, and the bitmap goes to the soft decoder
                            // instead.
                            if(monitor.getAVDecoder() != null && !monitor.getAVDecoder().isRelease()) {
                                monitor.getAVDecoder().stopDecoder();
                                monitor.getAVDecoder().release();
                                monitor.setAVDecoder(null);
                            }
                            if (monitor.getSoftDecoder() != null) {
                                monitor.getSoftDecoder().AddDecoderData(videobitmap._bitmap);
                            }
                            if (_isShot) {
                                if (_ShotChannelID == deviceChannelID) {
                                    // The counter resets to zero when a snapshot is requested or
                                    // gives up, so the else branch that reports failure is reached
                                    // after 50 frames without an accepted picture.
                                    _screenCount++;
                                    if (_screenCount < 50) {
                                        if (videobitmap._bitmap != null) {
                                            String strLocalFilePath = ThumbnailsManager
                                                    .getThumbnailpath(_DeviceUUID,
                                                            _ChannelIndex + 1);
                                            BitmapUtils
                                                    .saveBitmap(videobitmap._bitmap,
                                                            strLocalFilePath);
                                            File file = new File(strLocalFilePath);
                                            if (file.isFile() && file.exists()) {
                                                long lLength = file.length();
                                                // Success needs a saved file of at least 51200
                                                // bytes. A smaller file leaves the request armed,
                                                // and the next frame overwrites the same thumbnail
                                                // path.
                                                if (lLength >= (1024 * 50)) {
                                                    // Success is also recorded only while a handler is
                                                    // set. Without one, the request stays armed until
                                                    // the 50-frame limit.
                                                    if (_ShotHandler != null) {
                                                        SystemUtils
                                                                .safeSendEmptyMessage(
                                                                        _ShotHandler,
                                                                        0);
                                                        MediaManager
                                                                .savePicture(videobitmap._bitmap);
                                                        // Clearing all three disarms the request, so later
                                                        // frames skip this block.
                                                        _ShotHandler = null;
                                                        _ShotChannelID = -1;
                                                        _isShot = false;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Gives up: what 1 goes to the handler and the request is
                                        // disarmed.
                                        _screenCount = 0;
                                        SystemUtils.safeSendEmptyMessage(
                                                _ShotHandler, 1);
                                        _ShotHandler = null;
                                        _ShotChannelID = -1;
                                        _isShot = false;
                                    }
                                }
                            }
                        }
                    } finally {
                        lock.unlock();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Scales the whole bitmap (null source rect) into dstRect. lockCanvas yields null while the
     * surface is unavailable, and the frame is then dropped. The finally block posts the canvas
     * even if drawing throws, so the surface is not left locked.
     */
    public void DrawBitmap(Bitmap bmp) {
        if (bmp != null && surfaceHolder != null) {

            lckBitmap.lock();
            try {
                Canvas canvas = surfaceHolder.lockCanvas();

                if (canvas != null) {
                    try {
                        canvas.drawBitmap(bmp, null, dstRect, null);
                    } finally {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            } finally {
                lckBitmap.unlock();
            }
        }
    }

    public void SetAlarmMonitor(Monitor monitor) {
        _AlarmPlayerMonitor = monitor;
    }

    public void ClearAlarmMonitor() {
        _AlarmPlayerMonitor = null;
    }
    
    /**
     * Handles a decoded frame as Y/U/V planes, with RGB565 when the caller supplies it, using the
     * alarm monitor if set, else the channel's. Under the decoder lock it serves a pending
     * snapshot for this channel first, then passes the planes, size and Y stride to the soft
     * decoder. Without a monitor nothing happens.
     */
    public void onFrameData(byte[] YData, byte[] UData, byte[] VData,byte[] RGB565, 
    		int nWidth, int nHeight, int nYStride, int nUStride, int nVStride,
	    	int encoderType, int vidoType, long deviceChannelID, int year, int month, int day,
	    	int hour, int minute, int second){
        try {
        	System.out.println("2016.08.29TEST    onFrameData ---------------- 1111111111111111111  deviceChannelID:"+deviceChannelID);
            Monitor monitor = null;
            if (_AlarmPlayerMonitor == null) {
                monitor = SDK.GetChannelMonitor(deviceChannelID);
            } else {
                monitor = _AlarmPlayerMonitor;
            }
            if (monitor != null) {
                // A type 12 frame sets the monitor's codec type to 12. No code here sets it back.
                if (encoderType == 12 && monitor.getCodectype() != 12) {
                    monitor.setCodectype(12);
                }
                Lock lock = monitor.getDecoder_lock();
                lock.lock();
                try {
                if(_isShot && _ShotChannelID == deviceChannelID){
	                // With RGB565 the picture is saved at nWidth x nHeight, what 0 is sent and the
	                // request disarmed. Without it the request stays armed, and each such frame
	                // sends a what -1 message carrying the channel ID.
	                if(RGB565 != null){
	                	MediaManager.savePicture(BitmapUtils.getRGB565toBitmap(RGB565, nWidth, nHeight));
	        			SystemUtils.safeSendEmptyMessage(_ShotHandler, 0);
	        			_ShotHandler = null;
	        			_ShotChannelID = -1;
	        			_isShot = false;
	                }else{
	                	if(_ShotHandler != null){
			            	Message msgNew = new Message();
			            	msgNew.what = -1;
			        		Bundle bundle = new Bundle();
			        		bundle.putLong("deviceChannelID", deviceChannelID);
			        		msgNew.setData(bundle);
			    			_ShotHandler.sendMessage(msgNew);
	                	}
	                }
                }
                // YData is dereferenced here, so a null Y plane ends the call in the outer catch,
                // after the finally block releases the lock.
                if (monitor.getSoftDecoder() != null && YData.length > 0) {
                    monitor.getSoftDecoder().AddDecoderData(YData,
                    		 UData, VData, nWidth, nHeight,nYStride);
                }
                } finally {
                    lock.unlock();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the share of the Y stride that is padding, rounded half-up to two places. For
     * example, width 1280 and stride 1344 give 64/1344 ≈ 0.0476, which becomes 0.05. When width
     * equals stride, or the width equals the last one computed, it returns 0, so only the first
     * frame of a new padded width gets a nonzero value.
     */
    private float getZoom(int nWidth, int nYStride) {
        float ret = 0;
        if (nWidth != nYStride && _nWidth != nWidth) {// 存在裁剪的情况
            _nWidth = nWidth;
            float paddingRatio = (nYStride - nWidth) / ((float) nYStride);
            BigDecimal b = new BigDecimal(paddingRatio);  
            // 保留两位小数
            ret = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue(); 
        }
        return ret;
    }
    
    public void SetPlayBackRefashTimeHandler(Handler handler){
        _PlayBackRefashTimeHandler = handler;
    }

    /**
     * Handles encoded data for a channel. It posts the frame time, counts data flow, and records
     * positive dimensions on the monitor. Once the monitor holds a nonzero size, it takes the
     * decoder lock, marks the channel opened, serves a pending snapshot, and then decodes into the
     * monitor's arrays for the soft decoder.
     */
    public void onStreamData(long nContext,long deviceChannelID, byte[] pInData, int nDataLen, int nWidth,
            int nHeight, int nFps, int encoderType, int vidoType, int year, int month, int day,
            int hour, int minute, int second) {
        try {
            // Each field is zero-padded by prefixing "0" and keeping the last two characters. For
            // example, month 3 gives "03" and minute 45 gives "045", then "45". The year is not
            // padded.
            if(_PlayBackRefashTimeHandler != null){
                Message msg = new Message();
                msg.what = 0;
                Bundle bundle = new Bundle();
                String strYear = ""+year;
                String strMonth = "0"+month;
                strMonth = strMonth.substring(strMonth.length()-2);
                String strDay = "0"+day;
                strDay = strDay.substring(strDay.length()-2);
                String strHour = "0"+hour;
                strHour = strHour.substring(strHour.length()-2);
                String strMinute = "0"+minute;
                strMinute = strMinute.substring(strMinute.length()-2);
                String strSecond = "0"+second;
                strSecond = strSecond.substring(strSecond.length()-2);
                bundle.putString("CurrentTime",strYear+"-"+strMonth+"-"+strDay+" "+strHour+":"+strMinute+":"+strSecond);
                msg.setData(bundle);
                _PlayBackRefashTimeHandler.sendMessage(msg);
            }
            System.out.println("2016.09.12TEST    0000000000000_11111111111111111");
            Monitor monitor = null;
            if (_AlarmPlayerMonitor == null) {
                monitor = SDK.GetChannelMonitor(deviceChannelID);
            } else {
                monitor = _AlarmPlayerMonitor;
            }
            if (monitor != null) {
            	monitor.setCurChnDataFlowPlus(nDataLen);
                if (nWidth > 0 && nHeight > 0) {
            		monitor.SetGLVideoWidth(nWidth);
            		monitor.SetGLVideoHeight(nHeight);
                }
                
                // Until some frame has supplied a positive width and height, this data is only
                // counted and never decoded.
                if(monitor.GetGLVideoWidth() != 0 && monitor.GetGLVideoHeight() != 0){
	                if (encoderType == 12 && monitor.getCodectype() != 12) {
	                    monitor.setCodectype(12);
	                }
	                Lock lock = monitor.getDecoder_lock();
	                // The lock and setOpenChannelFinshed sit before the try. The inner catch
	                // absorbs errors from snapshot and decode, which lets the unlock below run.
	                lock.lock();
	                monitor.setOpenChannelFinshed(true);
	                try{
	                	// The snapshot converts the planes left by the previous decode, since
	                	// vDecodeFrame for this data runs afterwards. The picture is saved only
	                	// when YuvToRgb returns nonnegative and outParam[0] and outParam[1] are
	                	// positive, and those give the bitmap size.
	                	if(_isShot && _ShotChannelID == deviceChannelID && monitor.getToRgb565() != null){
	                		int nRet = SDK.YuvToRgb(nContext,monitor.GetGLYData(),monitor.GetGLUData(),monitor.GetGLVData(),monitor.getOutParam()[0],monitor.getOutParam()[1],monitor.getOutParam()[2],monitor.getOutParam()[3],monitor.getToRgb24(),monitor.getToRgb565());
		            		if(nRet >= 0 && monitor.getOutParam()[0] > 0 && monitor.getOutParam()[1] > 0){
		            			MediaManager.savePicture(BitmapUtils.getRGB565toBitmap(monitor.getToRgb565(),monitor.getOutParam()[0], monitor.getOutParam()[1]));
		            			SystemUtils.safeSendEmptyMessage(_ShotHandler, 0);
		            			_ShotHandler = null;
		            			_ShotChannelID = -1;
		            			_isShot = false;
		            		}
	                	}
	                	if (monitor.getSoftDecoder() != null) {
	                		// The monitor's plane arrays and outParam go to vDecodeFrame. The same
	                		// arrays then go to the soft decoder with the monitor's stored size
	                		// and outParam[2] as the stride.
	                		SDK.vDecodeFrame(nContext,pInData,nDataLen, nWidth, nHeight, nFps, encoderType, vidoType, monitor.GetGLYData(),monitor.GetGLUData(),monitor.GetGLVData(),monitor.getOutParam());
	                		 monitor.getSoftDecoder().AddDecoderData(monitor.GetGLYData(), monitor.GetGLUData(),monitor.GetGLVData(),monitor.GetGLVideoWidth()
	            					,monitor.GetGLVideoHeight(),monitor.getOutParam()[2]);
	                    } 
	                }catch(Exception exc){
	                }
	                lock.unlock();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Both dimensions must be positive. For example, 640x480 gives a 307200-byte Y plane, 76800
     * bytes each for U and V, 921600 for RGB24 and 614400 for RGB565.
     */
    private void updateYUVSpace(int nWidth, int nHeight) {
        // The arrays are reallocated when either dimension changes.
        if (nWidth > 0 && nHeight > 0 && (nWidth != _videoWidth
                || nHeight != _videoHeight)) {
            _videoWidth = nWidth;
            _videoHeight = nHeight;
            int yarraySize = _videoWidth * _videoHeight;
            int uvarraySize = yarraySize / 4;
            yData = new byte[yarraySize];
            uData = new byte[uvarraySize];
            vData = new byte[uvarraySize];
            toRgb24 = new byte[yarraySize*3];
            toRgb565 = new byte[yarraySize*2];
        }
    }

    public native void DrawBitMapCallback();

    public native void DrawBitMapDestoryCallback();
}
