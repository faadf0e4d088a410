/*
 * Sets up a media folder tree on external storage, or under the app's data directory when no card
 * is mounted, then lists, saves and deletes pictures and MP4 recordings and feeds encoded frames
 * to a native MP4 writer. The constructor has to run first: it fills the static path fields, hands
 * them to Common, and stores the Mp4Enc handle that every recording call uses. startRecord,
 * pushRecordData and stopRecord share _isRecord and that handle under _writeLock, so frames reach
 * the writer only between a start and a stop. The two getScreenBitmap overloads turn decoder
 * output into RGB_565 bitmaps for screenshots.
 */
package com.valbevan.vssmobile.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.valbevan.mobilelogic.Mp4Enc;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.decoder.H264Dec;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MediaManager {
	public static String PACKAGE_NAME = null;
	public static String PICTURE_PATH = null;
	public static String VIDEO_PATH = null;
	public static String TEMP_PATH = null;
	public static String JNI_PATH = null;
	public static String COVER_PATH = null;
	
	public MediaManager(Context context)
	{
		PACKAGE_NAME = context.getPackageName();
		m_handle  = Mp4Enc.getInstance();
		// Without mounted external storage the root becomes the data directory plus "/data/" plus
		// the package name, so every media folder lives inside the app's private area.
		boolean canUseSD = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		@SuppressWarnings("deprecation")
		String path = canUseSD ? Environment.getExternalStorageDirectory().toString() : (Environment.getDataDirectory().getPath() + "/data/" + PACKAGE_NAME);
		
		PICTURE_PATH = path + "/VssPath/pictures";
		VIDEO_PATH = path + "/VssPath/videos";
		JNI_PATH = path + "/VssPath/jni/";
		TEMP_PATH = path + "/VssPath/temp";
		COVER_PATH = path + "/VssPath/Cover";
		Common.getInstance().setPicturePath(PICTURE_PATH);
		Common.getInstance().setVideoPath(VIDEO_PATH);
		Common.getInstance().setJNIPath(JNI_PATH);
		Common.getInstance().setCoverPath(COVER_PATH);
		
		// mkdirs also creates missing parents, and its result is ignored, so a failed create shows
		// up only later as an empty listing or a failed write. The JNI folder is published to
		// Common but is not created here.
		File mediaFolder = new File(PICTURE_PATH);
		if (!mediaFolder.exists()) 
			mediaFolder.mkdirs();
		mediaFolder = new File(VIDEO_PATH);
		if (!mediaFolder.exists())
			mediaFolder.mkdirs();
		mediaFolder = new File(TEMP_PATH);
		if (!mediaFolder.exists())
			mediaFolder.mkdirs();
		
		mediaFolder = new File(COVER_PATH);
		if (!mediaFolder.exists())
			mediaFolder.mkdirs();
	}
	
	
	/**
	 * The picture, video and JNI getters read back what the constructor stored in Common, while
	 * getTempPath reads the static field directly.
	 */
	public static String getPicturePath(){return Common.getInstance().getPicturePath();}
	
	public static String getVideoPath(){return Common.getInstance().getVideoPath();}
	
	public static String getJNIPath(){return Common.getInstance().getJNIPath();}
	
	public static String getTempPath(){return TEMP_PATH;}
	
	/**
	 * Returns "path;yyyy-MM-dd" entries whose date is parsed from the digits in each picture's
	 * file name, not from file times. Names that yield fewer than 8 date characters are dropped.
	 */
	public static List<String> getPicturesList()
	{
		List<String> endpicsList=new ArrayList<String>();
		List<String>tempbeforList=new ArrayList<String>();
		//借助文件来得到图片的list集合 
		File file = new File(getPicturePath()); 		
		File[] files = file.listFiles();
		if (files != null)
		{
			String name,picStr = "",path ="";
			for (int i = 0; i < files.length; i++) {
				path=files[i].getAbsolutePath();
				picStr = "";
				
				name=SystemUtils.GetFileName(path);
				// 从文件名中取出 yyyyMMddHHmmss 日期部分
				if (name.toUpperCase().indexOf("VCT_") != -1)// vct_的图片
				{
					// For a VCT_ name it takes the 14 characters before ".PNG". For example
					// "VCT_20170317101530.png" has ".PNG" at index 18, so substring(4,18) gives
					// "20170317101530".
					if(name.length()>18&&name.toUpperCase().indexOf(".PNG")>=14)
					{
						picStr = name.substring(
								name.toUpperCase().indexOf(".PNG") - 14, name
										.toUpperCase().indexOf(".PNG"));										
					}			
				} else if (name.toUpperCase().indexOf("MN_") != -1)
				{
					if (name.length() >=18&&name.toUpperCase().indexOf(".PNG")>=14) {
						// A name containing VCT_ was caught by the branch above, so the "VCT_"
						// removal changes nothing here and the start index is simply 14 before
						// ".PNG". The digits are taken from the upper-cased name.
						picStr = name
								.toUpperCase()
								.substring(
										name.toUpperCase().replace("VCT_", "")
												.indexOf(".PNG") - 14,
										name.toUpperCase().indexOf(".PNG"));

					}
				} else
				{
					// Other names are stripped of known tags and dashes. For example
					// "VSS-H264-20170317101530.PNG" loses "H264-", ".PNG", "VSS" and "-", leaving
					// "20170317101530". A name from savePicture such as "20170317101530.png"
					// becomes the same digits.
					picStr = name
							.toUpperCase().replace("H264-", "")
							.replace("H265-", "").replace("VCT_", "")
							.replace(".PNG", "").replace("MN_", "").replace("-H264", "").replace("-H265", "")
							.replace("VSS", "").replace("-", "");
				}
				// The first 8 characters are read as yyyyMMdd, so "20170317101530" becomes
				// "2017-03-17". The date is put first here and swapped behind the path in the loop
				// below.
				if(picStr.trim().length()>=8)
				{
					tempbeforList.add(picStr.substring(0, 4) + "-" + picStr.substring(4, 6)
							+ "-" + picStr.substring(6, 8)+";"+path);
				}
			}
			
			// File.listFiles returns entries in no guaranteed order, so this reverses the
			// directory order rather than sorting by date.
			Collections.reverse(tempbeforList);
			 
			for (String  s: tempbeforList) {
				 String [] d = s.split(";");
				 if(d.length>1)
					endpicsList.add(d[1]+";"+d[0]);
			}
	}		
		return endpicsList;
	}
	
	/**
	 * Keeps only files whose absolute path is at most 55 characters and pairs each with its
	 * last-modified day as "path;yyyy-MM-dd".
	 */
	public static List<String> getPictureList()
	{
		List<String> picsList=new ArrayList<String>();
		//借助文件来得到图片的list集合 
		File file = new File(getPicturePath()); 		
		File[] files = file.listFiles();		
		//获取对应的文件
		if (files != null) {			
			for (int i = 0; i < files.length; i++) {
				String path=files[i].getAbsolutePath();
				if(path.length()<=55)
				{
					 Date date=new Date(files[i].lastModified());
					 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					 String format=formatter.format(date); 
					 System.out.print(format+"     "+date.getYear());					
					picsList.add(path+";"+format);
				}			
			}			
		}		
		return picsList;
	}
	
	/**
	 * Matches the tag anywhere in the absolute path, folder names included.
	 * getNotFilterFileNameList returns exactly the remaining files, so the two lists split the
	 * folder between them.
	 */
	public static List<String> getFilterFileNameList(String strFilterTag)
	{
		List<String> picsList=new ArrayList<String>();
		//借助文件来得到图片的list集合 
		File file = new File(getPicturePath()); 		
		File[] files = file.listFiles();		
		//获取对应的文件
		if (files != null) {			
			for (int i = 0; i < files.length; i++) {
				String path=files[i].getAbsolutePath();
				if(path.indexOf(strFilterTag) != -1)
				{
					picsList.add(path);
				}			
			}			
		}		
		return picsList;
	}
	
	public static List<String> getNotFilterFileNameList(String strFilterTag)
	{
		List<String> picsList=new ArrayList<String>();
		//借助文件来得到图片的list集合 
		File file = new File(getPicturePath()); 		
		File[] files = file.listFiles();		
		//获取对应的文件
		if (files != null) {			
			for (int i = 0; i < files.length; i++) {
				String path=files[i].getAbsolutePath();
				if(path.indexOf(strFilterTag) == -1)
				{
					picsList.add(path);
				}			
			}			
		}		
		return picsList;
	}
	
	/**
	 * Names the file after the current second, so a second save within the same second reuses the
	 * name and overwrites the first image.
	 */
	public static void savePicture(Bitmap bitmap)
	{
		Date date = new Date(); 
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss"); 
		String format=formatter.format(date)+".png"; 
		String filePath = getPicturePath();
		File file = new File(filePath, format);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// When createNewFile failed, for example because the folder was missing, this creates the
		// folder so that the stream below can still create the file.
		if (!file.exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			if (fos != null) {
				// PNG is lossless, so Android ignores the quality argument of 100 for this format.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed write removes the partial file so that no broken image appears in the
			// picture lists.
			file.delete();
		} finally {
			// The stream may already have been closed in the try block; closing a FileOutputStream
			// a second time has no effect.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void deletePicture(String path)
	{
		File f=new File(path);
        if(f.exists())
        {
        	f.delete();
        }
	}
	
	/**
	 * Accepts any file whose path contains ".MP4" in any letter case, not only as the extension.
	 */
	public static List<String> getVideosList()
	{
		List<String> videoFileList = new ArrayList<String>();
		
		File file = new File(getVideoPath());
		File[] files = file.listFiles();
		
		if(files != null)
		{
			for(int i = 0; i < files.length; i++)
			{
				String path = files[i].getAbsolutePath();
				
				if(null != path && path.trim().length() > 0){
					if(path.toUpperCase().indexOf(".MP4") != -1)
					videoFileList.add(path);
				}
			}
		}
		
		return videoFileList;
	}
	
	public static void deleteVideo(String path)
	{
		File f=new File(path);
        if(f.exists())
        {
        	f.delete();
        }
	}
	/**
	 * Stays 0 until the constructor stores Mp4Enc's instance; every Mp4Enc call below passes this
	 * value.
	 */
	private static long m_handle = 0;
	private static boolean _isRecord = false;
	private static int  nRate = 0,nWidth = 0,nHeight = 0;	
	static class WriteMp4MediaInfo{
		byte[] Data;
		int Len;
		int Width;
		int Height;
		int Rate;
	}
	private static Deque<WriteMp4MediaInfo> writeBufferDeque = new LinkedList<WriteMp4MediaInfo>();
	private static Lock _writeLock = new ReentrantLock();
	private static int BUFFER_SIZE = 3840*720;
	
	/**
	 * codectype 1 gives "VSS-H265-yyyyMMddHHmmss.mp4" and 0 gives "VSS-H264-...". For any other
	 * value format stays null, and string concatenation then ends the path in "null".
	 */
	public static void startRecord(int codectype){
		
		_writeLock.lock();
		
		Date date = new Date(); 
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss"); 
		String format = null;
		if(codectype==1)
		{
			format = formatter.format(date) + ".mp4";
			format = "VSS-H265-" + format;
		}
		else if(codectype==0)
		{
			format = formatter.format(date) + ".mp4";
			format = "VSS-H264-" + format;
		}
		
		String filePath = getVideoPath() + "/" + format;
		
		LogUtil.i("jhk-20170317", "录像路径 = " + filePath);
		DataCenter.filepath=filePath;

      	long handle = m_handle;
      	Log.d("VssMobile","handle = "+handle);
		Mp4Enc.startWrite(handle, filePath);
		// Clearing width, height and rate makes pushRecordData hold back frames until the new
		// stream has reported all three values.
		Common.getInstance().setVideoWidth(0);
		Common.getInstance().setVideoHeight(0);
		Common.getInstance().setVideoRate(0);
		_isRecord = true;
		
		_writeLock.unlock();
	}
	
	/**
	 * Clears the flag under the same lock that pushRecordData holds, so no frame can be mid-insert
	 * when the writer is stopped.
	 */
	public static void stopRecord()
	{		
		_writeLock.lock();
		
		_isRecord = false;
		
		Mp4Enc.stop(m_handle);
		
		_writeLock.unlock();
		
		
	}
	
	/**
	 * nFrameType uses the same 1/0 codes that startRecord maps to H265/H264. A width, height or
	 * rate of 0 or less keeps the last stored value. Returns 0 only while recording with size or
	 * rate still unknown; otherwise it returns 1, even when not recording.
	 */
	public static int pushRecordData(byte[] data,int len,int width,int height,int rate,int nFrameType){
		_writeLock.lock();				
		if(_isRecord){	
			if(nFrameType==1)
			{				
				Mp4Enc.setCodecType(m_handle,1);
			}else if (nFrameType==0)
			{
				Mp4Enc.setCodecType(m_handle,0);
			}
			if(width>0)
				Common.getInstance().setVideoWidth(width);
			if(height>0)
				Common.getInstance().setVideoHeight(height);
			if(rate>0)
			   Common.getInstance().setVideoRate(rate);
			// 尺寸或帧率尚未确定时不写入
			if(Common.getInstance().getVideoWidth() == 0 || Common.getInstance().getVideoHeight() == 0 || Common.getInstance().getVideoRate() == 0)
			{
				// The early return must release the lock itself, because the unlock at the end is
				// skipped.
				_writeLock.unlock();
				return 0;
			}
			
			Mp4Enc.setVideoFrameRate(m_handle,Common.getInstance().getVideoRate());
			Mp4Enc.setVideoSize(m_handle,Common.getInstance().getVideoWidth(),Common.getInstance().getVideoHeight());
			
			Mp4Enc.insertVideoBuffer(m_handle, data, len);
		}
		_writeLock.unlock();
		return 1;
	}
	
	/**
	 * Converts YUV planes to RGB using frameParam[0] and [1] as the frame size, then fills an
	 * RGB_565 bitmap of that size. frameParam needs four entries before the conversion call, since
	 * [2] and [3] are read before the length check below. For 1280x720 the buffers are 2,764,800
	 * bytes for RGB24 and 1,843,200 for RGB565.
	 */
	public static Bitmap getScreenBitmap(Lock _decoderLock,long handle,byte[] outY,byte[] outU,byte[] outV,int width,int height,int []frameParam,int isP2P, byte[] outBytes, int len){
		Bitmap bmp = null;
    	if(outBytes == null)
    	{
    		bmp = null;
    	}
    	else
    	{
    		int yarraySize = frameParam[0] * frameParam[1];
    		byte[] toRgb24 = new byte[yarraySize*3];
    		byte[] toRgb565 = new byte[yarraySize*2];
    		LogUtil.i("jhk_20161118", "截图9");
    		H264Dec.YuvToRgb(handle, outY, outU, outV, frameParam[0], frameParam[1], frameParam[2], frameParam[3], toRgb24, toRgb565);
    		LogUtil.i("jhk_20161118", "截图10");
	    	try{
		    	if(frameParam.length >= 4)
		    	{
		    		int width_frame = frameParam[0];
		    		int height_frame = frameParam[1];
		    		LogUtil.i("jhk_20161118", "截图13");
		    		if(width_frame > 0 && height_frame > 0)
		    		{
		    			LogUtil.i("jhk_20161118", "截图19");
		    	    	int rgb565Size = width_frame * height_frame * 2;
		    			try
		    	    	{
		    	    		byte[] bmpBuff = new byte[rgb565Size];
		    	    		LogUtil.i("jhk_20161118", "截图14");
		    	    		bmp = Bitmap.createBitmap(width_frame, height_frame, Bitmap.Config.RGB_565);
		    	    		if(bmpBuff != null)
		    	    		{
		    	    			System.arraycopy(toRgb565, 0, bmpBuff, 0, width_frame*height_frame*2); 
		    	    			ByteBuffer byteBuffer = ByteBuffer.wrap(toRgb565);
		    	    			// copyPixelsFromBuffer needs at least width*height*2 bytes, which
		    	    			// toRgb565 has because it was sized from the same two values.
		    	    			bmp.copyPixelsFromBuffer(byteBuffer);	    	
		    	    			LogUtil.i("jhk_20161118", "截图15");
		    	    		}
	    	    		
		    	    		System.gc();
		    	    		LogUtil.i("jhk_20161118", "截图16");
		    	    	} catch (Exception e) {
		    	    		System.out.println(e.toString());
		    	    	}
		    		}
		    		LogUtil.i("jhk_20161118", "截图17");
		    	}
	    	}
	    	catch(Exception e)
	    	{
	    		LogUtil.i("jhk_20161118", "截图18");
	    		System.out.println(e.toString());
	    	}
    	}
    	return bmp;
    }
	
	/**
	 * Decodes one chunk while holding the caller's decoder lock, so it does not interleave with
	 * other users of the same decoder handle. The decoder writes RGB_565 pixels into outBytes and
	 * the frame size into frameParam[2] and [3]. outBytes must therefore hold at least
	 * width*height*2 bytes for the decoded frame.
	 */
	public static Bitmap getScreenBitmap(Lock _decoderLock,long handle,byte[] data,int width,int height,int isP2P, byte[] outBytes, int len){
		Bitmap bmp = null;
    	LogUtil.i("jhk_20161118", "截图10");
    	int[] frameParam = new int[4];
    	
    	if(outBytes == null)
    	{
    		bmp = null;
    	}
    	else
    	{
    		LogUtil.i("jhk_20161118", "截图11");
		    	try
		    	{
		    		_decoderLock.lock();
		    		LogUtil.i("jhk_20161118", "截图11");
		    		int nRet = H264Dec.DecoderNalV2(handle, data, len, width, height, isP2P, frameParam, outBytes);
		    		LogUtil.i("jhk_20161118", "截图12");
		    		_decoderLock.unlock();
			    	
			    	// A non-positive result means no frame was produced, and the method returns
			    	// null.
			    	if(nRet > 0)
			    	{
						if(frameParam.length >= 4)
				    	{
				    		int width_frame = frameParam[2];
				    		int height_frame = frameParam[3];
				    		LogUtil.i("jhk_20161118", "截图13");
				    		if(width_frame > 0 && height_frame > 0)
				    		{
				    			LogUtil.i("jhk_20161118", "截图19");
				    			int rgb565Size = width_frame * height_frame * 2;
				    			try
				    	    	{
				    	    		byte[] bmpBuff = new byte[rgb565Size];
				    	    		LogUtil.i("jhk_20161118", "截图14");
				    	    		bmp = Bitmap.createBitmap(width_frame, height_frame, Bitmap.Config.RGB_565);
				    	    		if(bmpBuff != null)
				    	    		{
				    	    			System.arraycopy(outBytes, 0, bmpBuff, 0, width_frame*height_frame*2); 
				    	    			ByteBuffer byteBuffer = ByteBuffer.wrap(outBytes);
				    	    			bmp.copyPixelsFromBuffer(byteBuffer);	    	
				    	    			LogUtil.i("jhk_20161118", "截图15");
				    	    		}
			    	    		
				    	    		System.gc();
				    	    		LogUtil.i("jhk_20161118", "截图16");
				    	    	} catch (Exception e) {
				    	    		System.out.println(e.toString());
				    	    	}
				    		}
				    		LogUtil.i("jhk_20161118", "截图17");
				    	}
			    	}
		    	}
		    	catch(Exception e)
		    	{
		    		LogUtil.i("jhk_20161118", "截图18");
		    		System.out.println(e.toString());
		    	}
    	}
    	return bmp;
    }
}
