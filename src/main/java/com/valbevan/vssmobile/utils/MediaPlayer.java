/*
 * Full-screen activity that plays one video file, whose path arrives as the "videoPath" intent
 * extra, and lets the user hand it back for deletion or copy it into the shared video collection.
 * onCreate sets up the window and views, then OpenMedia either starts playback or shows a
 * not-found dialog that ends the activity with result code 2. The blnRet field records whether the
 * last OpenMedia call found the file, and the delete button acts only when it is true. Confirming
 * a delete removes nothing here; it finishes with result code 1 and the "imgPath" extra passed
 * back as "img". The static helpers build MediaStore rows and copy the file's bytes into a new
 * one.
 */
package com.valbevan.vssmobile.utils;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.view.UINavigationBar;

import java.io.File;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.file.Files;

public class MediaPlayer extends BaseActivity implements View.OnClickListener {

    VideoView videoView;
    MediaController mediaController;
    /**
     * Set by OpenMedia: true only after the last path existed and playback started. The delete
     * button reads it as a guard.
     */
    boolean blnRet;
    private UINavigationBar m_navigationBar = null;
    RelativeLayout m_mediaRight = null;
    ImageButton m_mediaDelete = null;
    ImageButton m_mediaDownload = null;
    private String m_playVideoPath;
    /**
     * Result codes returned to the starting activity: 1 after a confirmed delete, 2 when the file
     * is missing.
     */
    private final int BACK_TO_LOCALALBUM = 1;
    private final int FILE_NO_EXISTS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // requestWindowFeature must run before setContentView, or Android throws, so the window
        // setup stays ahead of the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_mediaplayer);//要播放的视频的xml文件
        videoView = (VideoView) findViewById(R.id.videoView);
        mediaController = new MediaController(this);

        // The controller and the view are linked both ways so the on-screen controls drive this
        // VideoView.
        videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoView);
        m_mediaRight = (RelativeLayout) findViewById(R.id.media_right);
        m_mediaDelete = (ImageButton) findViewById(R.id.media_delete);
        m_mediaDelete.setOnClickListener(this);
        m_mediaDownload = (ImageButton) findViewById(R.id.media_download);
        m_mediaDownload.setOnClickListener(this);
        Configuration m_Configuration = getResources().getConfiguration();
        int ori = m_Configuration.orientation;// Check the current screen direction
        // Anything other than portrait, including an undefined orientation, counts as horizontal.
        m_IsHorizontalScreen = ori != Configuration.ORIENTATION_PORTRAIT;

        Serializable playvideoPath = getIntent().getSerializableExtra(
                "videoPath");
        // Without the extra nothing is opened and blnRet stays false, so the delete button does
        // nothing.
        if (playvideoPath != null) {
            m_playVideoPath = playvideoPath.toString();
            OpenMedia(m_playVideoPath);
        }


    }

    /**
     * Hides the navigation bar in landscape and shows it in portrait; each branch changes
     * visibility only when it differs from the target.
     */
    private void InitView(boolean blnIsHorizontalScreen) {
        if (blnIsHorizontalScreen) {
            // 横屏
            if (m_navigationBar.getVisibility() == View.VISIBLE) {
                m_navigationBar.setVisibility(View.GONE);
            }
        } else {
            // 竖屏
            if (m_navigationBar.getVisibility() == View.GONE) {
                m_navigationBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean m_IsHorizontalScreen = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Recomputed with the same rule as onCreate, then applied to the views.
        m_IsHorizontalScreen = newConfig.orientation != Configuration.ORIENTATION_PORTRAIT;
        InitView(m_IsHorizontalScreen);
    }

    /**
     * Returns true and starts playback when the file exists. Otherwise it returns false after
     * opening the not-found dialog, whose OK button ends the activity. The right-hand button panel
     * is set visible only on success.
     */
    public boolean OpenMedia(String strMediaFilePath) {
        blnRet = false;
        File vFile = new File(strMediaFilePath);
        if (vFile.exists()) {
            m_mediaRight.setVisibility(View.VISIBLE);
            videoView.setVideoPath(vFile.getAbsolutePath());
            videoView.requestFocus();
            videoView.start();
            blnRet = true;
        } else {
            fileNoExists();
        }
        return blnRet;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.media_delete:
                if (blnRet) {
                    // Playback is stopped before the dialog appears and stays stopped even if the
                    // user cancels.
                    if (videoView.isPlaying()) {
                        videoView.stopPlayback();
                    }
                    deleteVideoDialog(m_playVideoPath);
                }
                break;
            case R.id.media_download:
                // The file size is compared with the free internal memory. The video is registered
                // with MediaStore only when the size is strictly smaller, and the toast shown only
                // when that succeeds. Otherwise the click does nothing.
                long videoLength = SystemUtils.getFileSize(m_playVideoPath);
                long ramLength = SystemUtils.getAvailableInternalMemorySize();
                if (videoLength < ramLength && MediaPlayer.insertVideoToMediaStore(MediaPlayer.this,
                            m_playVideoPath,
                            videoView.getDuration())) {
                    Toast.makeText(MediaPlayer.this, R.string.alertMsg48, Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    private void deleteVideoDialog(String filePath) {
        AlertDialog.Builder alert = new AlertDialog.Builder(MediaPlayer.this);
        alert.setTitle(R.string.alertTitle);
        alert.setMessage(R.string.alertMsg45);
        alert.setPositiveButton(R.string.alertOK,
                new DialogInterface.OnClickListener() {
                    // Finishes with code 1 and passes the incoming "imgPath" extra back under the
                    // key "img"; the video file is left in place by this code.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent();
                        intent.putExtra("img", getIntent().getStringExtra("imgPath"));
                        MediaPlayer.this.setResult(BACK_TO_LOCALALBUM, intent);
                        MediaPlayer.this.finish();
                    }
                });
        alert.setNegativeButton(R.string.alertCancel,
                new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        alert.show();
    }

    private void fileNoExists() {
        // The dialog's only button sets result 2 with no data and closes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(MediaPlayer.this)
                .setMessage(R.string.file_no_exists).setPositiveButton(
                        R.string.alertOK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                MediaPlayer.this.setResult(FILE_NO_EXISTS);
                                MediaPlayer.this.finish();
                            }
                        });
        builder.show();
    }

    /**
     * Builds a row for a video file using the Images column constants, which name the same shared
     * media columns as their Video counterparts. The single paramLong value goes into all three
     * date columns unchanged, so the caller decides its unit.
     */
    public static ContentValues getVideoContentValues(Context paramContext, File paramFile, long paramLong) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(MediaStore.Images.Media.TITLE, paramFile.getName());
        localContentValues.put(MediaStore.Images.Media.DISPLAY_NAME, paramFile.getName());
        localContentValues.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
        localContentValues.put(MediaStore.Images.Media.DATE_TAKEN, Long.valueOf(paramLong));
        localContentValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, Long.valueOf(paramLong));
        localContentValues.put(MediaStore.Images.ImageColumns.DATE_ADDED, Long.valueOf(paramLong));
        localContentValues.put(MediaStore.Images.ImageColumns.DATA, paramFile.getAbsolutePath());
        localContentValues.put(MediaStore.Images.ImageColumns.SIZE, paramFile.length());
        return localContentValues;
    }

    /**
     * Adds filePath as a new external video entry and copies its bytes into it. Returns false for
     * a null path, a refused insert or a failed copy. duration is stored as given in DURATION,
     * which takes milliseconds, as VideoView.getDuration reports.
     */
    public static boolean insertVideoToMediaStore(Context context, String filePath, long duration) {
        if (filePath != null) {
            long createTime = System.currentTimeMillis();
            File saveFile = new File(filePath);
            ContentValues values = initCommonContentValues(saveFile);
            // DATE_TAKEN takes milliseconds while DATE_ADDED and DATE_MODIFIED hold seconds: a
            // clock reading of 1000500 ms gives 1000500 here and 1000 in the other two.
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, createTime);
            values.put(MediaStore.Video.VideoColumns.DURATION, duration);
            values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
            values.remove(MediaStore.Video.VideoColumns.DATA); // MediaStore (Android 11+) takes the bytes, not a path
            Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // A null Uri means the resolver did not create the row, so nothing is copied.
            if (uri == null) {
                return false;
            }
            // try-with-resources closes the stream whether or not the copy succeeds.
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                Files.copy(saveFile.toPath(), out);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // Deleting the row after a failed copy keeps an empty or partial entry out of the
                // collection.
                context.getContentResolver().delete(uri, null, null);
            }
        }
        return false;
    }

    /**
     * DATE_MODIFIED and DATE_ADDED both take the current time in seconds, read here.
     */
    private static ContentValues initCommonContentValues(File saveFile) {
        ContentValues values = new ContentValues();
        long currentTimeInSeconds = System.currentTimeMillis() / 1000;
        values.put(MediaStore.Video.VideoColumns.TITLE, saveFile.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, saveFile.getName());
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, currentTimeInSeconds);
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, currentTimeInSeconds);
        // DATA is put here, but insertVideoToMediaStore removes it again before inserting.
        values.put(MediaStore.Video.VideoColumns.DATA, saveFile.getAbsolutePath());
        values.put(MediaStore.Video.VideoColumns.SIZE, saveFile.length());
        return values;
    }
}
