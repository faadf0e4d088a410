/*
 * Writes a 1 KB clip into the app's files directory and opens MediaPlayer on it through the
 * videoPath and imgPath extras. It then checks that the video view was started on that clip. Next
 * it exports the clip to the gallery twice through the shadow content resolver. The first export
 * hits an output stream that throws, and the second hits a stream that collects the bytes.
 */
package com.valbevan.vssmobile.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.VideoView;

import com.valbevan.hifocusrapid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** The album's video player (LocalAlbumActivityTest opens it from a clip and deletes through it). */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {

	@Test
	public void playsTheClipAndExportsItToTheGallery() throws Exception {
		DataCenter.m_isInitialize = true;
		File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "VSS-H264-20240102100000.mp4");
		FileOutputStream out = new FileOutputStream(clip);
		out.write(new byte[1024]);
		out.close();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayer.class)
				.putExtra("videoPath", clip.getPath()).putExtra("imgPath", "VCT_VSS-H264-20240102100000.PNG");
		MediaPlayer player = Robolectric.buildActivity(MediaPlayer.class, intent).setup().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
		assertEquals(clip.getAbsolutePath(), video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		ShadowContentResolver resolver = shadowOf(player.getContentResolver());
		// Id 1 is the uri the test expects the first export's insert to get, so this first click
		// gets a failing gallery stream.
		resolver.registerOutputStreamSupplier(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1), () -> {
			throw new IllegalStateException("gallery full");
		});
		// The count is saved so that the next check proves the failed export showed no toast at
		// all.
		int toasts = ShadowToast.shownToastCount();
		player.findViewById(R.id.media_download).performClick();
		assertEquals(toasts, ShadowToast.shownToastCount());
		ByteArrayOutputStream gallery = new ByteArrayOutputStream();
		// The second export is expected to get id 2, and its bytes land in this buffer.
		resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2), gallery);
		player.findViewById(R.id.media_download).performClick();
		assertEquals(player.getString(R.string.alertMsg48), ShadowToast.getTextOfLatestToast());
		// All 1024 bytes written into the clip must reach the gallery.
		assertEquals(1024, gallery.size());
		// Index 1 is the second click's insert, the one that succeeded.
		ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(1);
		assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		assertEquals(clip.getName(), insert.getContentValues().getAsString(MediaStore.Video.VideoColumns.DISPLAY_NAME));
	}
}
