/*
 * Tests the local album on two snapshots from different days and one clip from the later day. Each
 * test writes the files, starts the app in local view and waits for the media scan to find two
 * date groups. It then opens the album from Main's media button. The tests cover date grouping and
 * thumbnails, opening a picture or a clip, deleting inside the player, single and multi-select
 * deletion, an empty selection, and sharing and saving to the gallery.
 */
package com.valbevan.vssmobile.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.MainActivity;
import com.valbevan.vssmobile.utils.MediaPlayer;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The album of a local-view app, on two snapshots of two days and a recorded clip. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumActivityTest {
	/**
	 * Set by album() so the tests can check which files survive a delete.
	 */
	private File day1, day2, clip;

	/** Puts the files in the app's folders, starts the app and opens the album from Main's media button. */
	private LocalAlbumActivity album() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		// Marks external storage as mounted so its directory can hold the app's folders.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = new File(Environment.getExternalStorageDirectory(), "VssPath");
		// File names are timestamps; these give the dates 2024-01-01 and 2024-01-02.
		day1 = picture(new File(root, "pictures/20240101080000.png"));
		day2 = picture(new File(root, "pictures/20240102090000.png"));
		// The clip's name carries the same timestamp form on 2024-01-02, so it lands in the same
		// date group as day2.
		clip = new File(root, "videos/VSS-H264-20240102100000.mp4");
		clip.getParentFile().mkdirs();
		// An empty file is enough; only its presence and name are used.
		new FileOutputStream(clip).close();
		MainActivity main = AppHarness.open(AppHarness.startIn(1));
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				LocalMedia media = LocalMedia.getInstance(app);
				// The scan runs in the background; two date groups mean all three files were
				// grouped.
				return media.GetIsLoadFinsh() && media.GetDateHTList().size() == 2;
			}
		});
		return AppHarness.openFrom(main, R.id.main_media);
	}

	private static File picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A 64 by 48 PNG, whose width the thumbnail check reads back.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** The thumbnail grid of the n-th date row. */
	private static GridView day(LocalAlbumActivity album, int n) {
		ListView list = (ListView) album.findViewById(R.id.localalbum_listview);
		// Inflates row n afresh and returns its grid; rows are newest first, so row 0 is
		// 2024-01-02.
		return (GridView) list.getAdapter().getView(n, null, list).findViewById(R.id.localalbum_gv);
	}

	private static View click(GridView grid, int position) {
		View item = grid.getAdapter().getView(position, null, grid);
		// Passes the position as the item id too; the main looper is then idled so the click's
		// handlers run.
		grid.performItemClick(item, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return item;
	}

	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsByDateWithThumbnailsAndOpensPictureOrClip() throws Exception {
		LocalAlbumActivity album = album();
		ListView list = (ListView) album.findViewById(R.id.localalbum_listview);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The newest date comes first.
		assertEquals("2024-01-02", ((TextView) row.findViewById(R.id.localalbum_listite_title)).getText().toString());
		GridView grid = day(album, 0);
		assertEquals(2, grid.getAdapter().getCount()); // the snapshot, then the clip's cover
		View item = grid.getAdapter().getView(0, null, grid);
		Bitmap thumb = ((BitmapDrawable) ((ImageView) item.findViewById(R.id.iv_message_item_layout_iv)).getDrawable()).getBitmap();
		assertEquals(64, thumb.getWidth());
		View cover = grid.getAdapter().getView(1, null, grid);
		// The clip's cover carries the video tag, visible.
		assertEquals(View.VISIBLE, cover.findViewById(R.id.iv_message_item_layout_ivtag).getVisibility());

		click(grid, 0);
		// A picture opens in the in-screen gallery view instead of starting an activity.
		assertEquals(View.VISIBLE, album.findViewById(R.id.localalbum_gallery_view).getVisibility());
		click(grid, 1);
		Intent play = shadowOf(album).getNextStartedActivity();
		assertEquals(MediaPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals(clip.getAbsolutePath(), play.getStringExtra("videoPath"));
		MediaPlayer player = AppHarness.open(play);
		player.findViewById(R.id.media_delete).performClick();
		confirm();
		// The player's result is handed back to the album, whose handler finishes the deletion.
		shadowOf(album).receiveResult(play, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
		assertFalse(clip.exists());
		// The clip's cover image, passed as imgPath, goes too.
		assertFalse(new File(play.getStringExtra("imgPath")).exists());
	}

	@Test
	public void deletesOneThenASelection() throws Exception {
		LocalAlbumActivity album = album();
		// Row 1 is 2024-01-01 and holds only day1.
		click(day(album, 1), 0);
		album.findViewById(R.id.localalbum_deleteitem).performClick();
		confirm();
		assertFalse(day1.exists());

		((DeviceUINavigationBar) album.findViewById(R.id.navigation_localalbum)).getBtn_right().performClick();
		// With day1 gone a single date row is left, holding day2 and the clip.
		GridView grid = day(album, 0);
		click(grid, 0);
		click(grid, 1);
		// Deleting a selection removes the files at once; no dialog is confirmed.
		album.findViewById(R.id.localalbum_delete).performClick();
		assertFalse(day2.exists());
		assertFalse(clip.exists());
		// With all files deleted, no date row is left.
		assertEquals(0, ((ListView) album.findViewById(R.id.localalbum_listview)).getAdapter().getCount());
	}

	@Test
	public void deleteWithNothingSelectedKeepsTheFiles() throws Exception {
		LocalAlbumActivity album = album();
		((DeviceUINavigationBar) album.findViewById(R.id.navigation_localalbum)).getBtn_right().performClick();
		int toasts = ShadowToast.shownToastCount();
		album.findViewById(R.id.localalbum_delete).performClick();
		assertTrue(day1.exists() && day2.exists() && clip.exists());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// An empty selection shows neither a dialog nor a toast.
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void sharesAndSavesToTheGallery() throws Exception {
		LocalAlbumActivity album = album();
		// Item 0 of the newest row is the day2 snapshot.
		click(day(album, 0), 0);
		album.findViewById(R.id.localalbum_share).performClick();
		Intent chooser = shadowOf(album).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared stream is the picture's file URI.
		assertEquals(Uri.fromFile(day2), send.getParcelableExtra(Intent.EXTRA_STREAM));

		ShadowContentResolver resolver = shadowOf(album.getContentResolver());
		// The first gallery insert gets id 1; its stream supplier throws, so that save fails.
		resolver.registerOutputStreamSupplier(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), () -> {
			throw new IllegalStateException("gallery full");
		});
		int toasts = ShadowToast.shownToastCount();
		album.findViewById(R.id.localalbum_savetosystem).performClick();
		// A failed save shows no toast.
		assertEquals(toasts, ShadowToast.shownToastCount());
		resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), new ByteArrayOutputStream());
		album.findViewById(R.id.localalbum_savetosystem).performClick();
		// The second insert gets id 2 with a working stream, and alertMsg48 confirms it.
		assertEquals(album.getString(R.string.alertMsg48), ShadowToast.getTextOfLatestToast());
		// Both saves inserted into the external images table; index 1 is the second insert.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(1).getUri());
	}
}
