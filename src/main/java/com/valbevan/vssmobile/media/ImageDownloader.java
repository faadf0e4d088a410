/*
 * Loads images into ImageViews by checking, in order, a soft-reference memory cache keyed by url,
 * a local thumbnail file and a default drawable resource. A bitmap found in the cache is shown
 * only when the view's tag equals the url, which keeps recycled list views from showing another
 * row's image. Background work runs in MyAsyncTask, which fetches from S3, a local path or HTTP,
 * stores a cached copy and a thumbnail, and reports to the OnImageDownload callback. Running tasks
 * are tracked in a map keyed by url and removed once they finish.
 */
package com.valbevan.vssmobile.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.valbevan.vssmobile.s3.S3;
import com.valbevan.vssmobile.utils.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageDownloader {
	
	private final static String TAG = "ImageDownloader";
	
	/**
	 * Static, so the count is shared by all instances; it is incremented only to number tasks in
	 * the log.
	 */
	public static int flag = 0;
	// 为了加快速度，在内存中开启缓存（主要应用于重复图片较多时，或者同一个图片要多次被访问，比如在ListView时拖动滚动条）
	private Map<String, SoftReference<Bitmap>> imageCaches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	
	/* 存放执行的异步操作 */
	private HashMap<String, MyAsyncTask> map = new HashMap<String, MyAsyncTask>();

	/**
	 * 加载图片：先查缓存，再查本地缩略图，最后按需异步下载
	 */
	public void imageDownload(String url, ImageView mImageView,
			String pic_local, OnImageDownload download,
			boolean blnDownLoadByHTTP, boolean blnIsRatio, Context context,
			int nDefaultImageID) {
		Bitmap softRefBitmap = null;
		// The GC may clear a SoftReference under memory pressure, so a present entry can still
		// yield a null bitmap.
		SoftReference<Bitmap> currBitmap = imageCaches.get(url);
		if (currBitmap != null) { // 检测url对应的图片在缓存中是否存在
			softRefBitmap = currBitmap.get();
		}
		if (currBitmap != null && mImageView != null && softRefBitmap != null
				&& url.equals(mImageView.getTag())) {
			mImageView.setImageBitmap(softRefBitmap);
			mImageView.setVisibility(View.VISIBLE);
		} else if (mImageView != null) {
			Bitmap bitmap = getBitmapFromFile(pic_local, blnIsRatio);
			boolean blnIsDefault = false;
			// A thumbnail is treated as unusable if it is null, has zero height or row bytes, or
			// holds fewer than 100 bytes; for example, a 4x4 ARGB_8888 bitmap has 64 bytes and is
			// replaced by the default, while a 5x5 one has exactly 100 bytes and is kept.
			if (bitmap == null || bitmap.getHeight() == 0
					|| bitmap.getByteCount() < 100 || bitmap.getRowBytes() == 0) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						nDefaultImageID);
				blnIsDefault = true;
			}
			if (bitmap != null) {
				mImageView.setImageBitmap(bitmap);
				mImageView.setVisibility(View.VISIBLE);
				// The bitmap is cached under the url only when it came from the thumbnail file.
				if (!blnIsDefault) {
					imageCaches.put(url, new SoftReference<Bitmap>(bitmap));// 将bitmap存入缓存
				}
			} else {
				// A task starts only when a url is present, HTTP download is requested and no task
				// is already recorded under the view's tag.
				if (url != null && blnDownLoadByHTTP&& needCreateNewTask(mImageView)) {
					MyAsyncTask task = new MyAsyncTask(url, mImageView,
							pic_local, download, blnDownLoadByHTTP);
					if (mImageView != null) {
						Log.i(TAG, "执行MyAsyncTask --> " + flag++);
						task.execute();
						// The task is keyed by url, and onPostExecute removes it when the
						// task finishes.
						map.put(url, task);
					}
				}
			}
		}
	}
	
	/**
	 * Looks up running tasks by the view's tag rather than by the url argument; a null view always
	 * allows a new task.
	 */
	private boolean needCreateNewTask(ImageView mImageView) {
		boolean b = true;
		if (mImageView != null ){
			String curr_task_url = (String) mImageView.getTag();
			if (isTasksContains(curr_task_url)) {
				b = false;
			}
		}
		return b;
	}
	
	private boolean isTasksContains(String url) {
		boolean b = false;
		if (map != null && map.get(url) != null) {
			b = true;
		}
		return b;
	}
	
	private void removeTaskFormMap(String url){
		if (url != null && map != null && map.get(url) != null){
			map.remove(url);
		}
	}
	
	/**
	 * pic_local is mapped to a thumbnail path first; without ratio the file is decoded at full
	 * size, and with ratio BitmapUtils scales it toward 256x192. Any exception, including a
	 * missing or unreadable file, yields null.
	 */
	private Bitmap getBitmapFromFile(String pic_local, boolean blnIsRatio) {
		Bitmap bitmap = null;
		try {
			if (pic_local != null) {
				String real_path = ThumbnailsManager.getThumbnailpath(pic_local);
				if (!blnIsRatio) {
					File file = new File(real_path);
					if (file.exists()) {
						// The stream is closed in finally, so it is released even when decoding
						// throws.
						InputStream input = new FileInputStream(file);
						try {
							bitmap = BitmapFactory.decodeStream(input);
						} finally {
							input.close();
						}
					}
				} else {
					bitmap = BitmapUtils.ratio(real_path, 256f, 192f);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	private class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView mImageView;
		private String url;
		private String pic_local;
		private OnImageDownload download;
		private boolean pic_downloadByHttpSource;

		public MyAsyncTask(String url, ImageView mImageView, String pic_local,
				OnImageDownload download, boolean blnDownloadByHttpSource) {
			this.mImageView = mImageView;
			this.url = url;
			this.pic_local = pic_local;
			this.download = download;
			this.pic_downloadByHttpSource = blnDownloadByHttpSource;
		}

		protected Bitmap doInBackground(String... params) {
			Bitmap data = null;
			try {
				if (!pic_downloadByHttpSource) {
					if (url.toUpperCase().indexOf("HTTP") == -1) { // S3取图片
						data = S3.getDataForObject(url);
					} else {
						data = BitmapFactory.decodeFile(url); // 本地取图片
					}
				} else {
					data = BitmapUtils.executeGetBitmap(url);
				}
				// 添加到缓存中
				imageCaches.put(url, new SoftReference<Bitmap>(Bitmap.createScaledBitmap(data, 100, 100, true)));
				if (data != null) {
					ThumbnailsManager.saveThumbnails(data, pic_local);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		/**
		 * 异步方法执行之前
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs on the UI thread; the callback receives the bitmap, which may be null, and the task
		 * is then removed from the map so a later call can start a new download for the same url.
		 */
		protected void onPostExecute(Bitmap result) {
			if (download != null) {
				download.onDownloadSucc(result, url, mImageView);
			}
			removeTaskFormMap(url);
			super.onPostExecute(result);
		}
	}
}
