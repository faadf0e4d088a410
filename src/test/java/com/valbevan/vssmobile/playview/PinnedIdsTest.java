package com.valbevan.vssmobile.playview;

import com.valbevan.hifocusrapid.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** RealPlayerActivity keys its window maps by these ids written as numbers; public.xml pins them. */
public class PinnedIdsTest {
	@Test
	public void pinnedIdsMatchTheNumbersInRealPlayerActivity() {
		assertEquals(2131821102, R.id.realplayer_mostplayview01);
		assertEquals(2131821165, R.id.realplayer_most_refresh08);
		assertEquals(2131821234, R.id.addchannel16_activity_mostrealplayer);
	}
}
