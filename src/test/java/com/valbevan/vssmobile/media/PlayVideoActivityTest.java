/*
 * Checks that PlayVideoActivity takes a file path from the "Path" extra, hands it to its VideoView
 * and starts playback. Robolectric's VideoView shadow reports the path and state back to the test.
 */
package com.valbevan.vssmobile.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.utils.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

	@Test
	public void playsGivenClip() throws Exception {
		// The flag is set before the activity is built, so the activity starts with it already
		// true.
		DataCenter.m_isInitialize = true;
		File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
		// The file only has to exist. It stays empty because the shadow records the path without
		// playing anything.
		clip.createNewFile();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class).putExtra("Path", clip.getPath());
		PlayVideoActivity play = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
		ShadowVideoView video = shadowOf((VideoView) play.findViewById(R.id.playvideo_videoview));
		// The extra carried getPath() but the check uses getAbsolutePath(). The two match because
		// getFilesDir() is absolute.
		assertEquals(clip.getAbsolutePath(), video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
