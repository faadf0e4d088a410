package com.valbevan.vssmobile.media;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Told when ImageDownloader has fetched an image (bitmap null on failure). */
public interface OnImageDownload {
	void onDownloadSucc(Bitmap bitmap, String url, ImageView imageView);
}
