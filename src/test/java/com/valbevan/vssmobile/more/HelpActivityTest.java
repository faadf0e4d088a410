/*
 * Walks every HelpActivity topic from one table. Clicking a topic row shows the detail scroll view
 * with that topic's picture and title. The navigation bar's left button then returns to the topic
 * list. Each loop pass ends on the list, so the next click starts from the same state.
 */
package com.valbevan.vssmobile.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void topicsShowTheirPicturesAndBackReturnsToTheList() throws Exception {
		AppHarness.startApp();
		HelpActivity help = AppHarness.open(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
		// Each row holds the topic row id, the picture resource it must show and the string the
		// bar title must read. A new topic needs one more row here.
		int[][] topics = {{R.id.help_login, R.drawable.help_login_en, R.string.sync_login},
				{R.id.help_main, R.drawable.help_main_en, R.string.tab_home},
				{R.id.help_realplayer, R.drawable.help_realplayer_en, R.string.playerview_realplayer},
				{R.id.help_backplayer, R.drawable.help_backplayer_en, R.string.playerview_backplayer},
				{R.id.help_devmanage, R.drawable.help_devmanage_en, R.string.devmanage_devmanage},
				{R.id.help_event, R.drawable.help_event_en, R.string.tab_event},
				{R.id.help_remote, R.drawable.help_remote_en, R.string.home_options_remote},
				{R.id.help_media, R.drawable.help_media_en, R.string.tab_media}};
		DeviceUINavigationBar bar = (DeviceUINavigationBar) help.findViewById(R.id.navigation_help);
		for (int[] topic : topics) {
			help.findViewById(topic[0]).performClick();
			assertEquals(View.VISIBLE, help.findViewById(R.id.help_sv_dateil).getVisibility());
			// Robolectric records which resource id a drawable came from, so the picture is
			// checked by id rather than by pixels.
			assertEquals(topic[1], shadowOf(((ImageView) help.findViewById(R.id.help_im)).getDrawable()).getCreatedFromResId());
			assertEquals(help.getString(topic[2]), bar.getStrTitle());
			// Going back inside the loop also proves the list view returns and the detail view is
			// GONE, not merely covered.
			bar.getBtn_left().performClick();
			assertEquals(View.VISIBLE, help.findViewById(R.id.help_sv_title).getVisibility());
			assertEquals(View.GONE, help.findViewById(R.id.help_sv_dateil).getVisibility());
		}
	}
}
