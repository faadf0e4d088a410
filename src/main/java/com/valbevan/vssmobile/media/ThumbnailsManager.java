package com.valbevan.vssmobile.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.utils.BitmapUtils;

import java.io.File;

/**
 * Thumbnail files in VssPath/thumbnails beside MediaManager's folders: a channel's last picture
 * is "<device id>_<channel>.png" (device id = uuid or djLsh), other thumbnails keep their name.
 */
public class ThumbnailsManager {

	/** Sets the thumbnail folder (in Common) and makes it. */
	public ThumbnailsManager(Context context) {
		boolean canUseSD = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		@SuppressWarnings("deprecation")
		String path = canUseSD ? Environment.getExternalStorageDirectory().toString() : (Environment.getDataDirectory().getPath() + "/data/" + context.getPackageName());
		path = path + "/VssPath/thumbnails";
		Common.getInstance().setThumbnailsPath(path);
		File folder = new File(path);
		if (!folder.exists())
			folder.mkdirs();
	}

	public static String getThumbnailpath(Object devId, int channel) {
		return getThumbnailpath(devId + "_" + channel + ".png");
	}

	/** A full path (an album file, which ImageDownloader scales down) is its own thumbnail. */
	public static String getThumbnailpath(String name) {
		return name != null && name.startsWith("/") ? name : Common.getInstance().getThumbnailsPath() + "/" + name;
	}

	/** Saves the bitmap as the thumbnail called name. */
	public static void saveThumbnails(Bitmap bitmap, String name) {
		BitmapUtils.saveBitmap(bitmap, getThumbnailpath(name));
	}

	public static void saveThumbnails(Bitmap bitmap, Object devId, int channel) {
		BitmapUtils.saveBitmap(bitmap, getThumbnailpath(devId, channel));
	}
}
