/*
 * Walks from the start screen to registration and opens the country picker for a result. It waits
 * for the five countries to load, picks the first and waits until the picker finishes. It then
 * checks that the choice is saved in the picker's preferences and shown on the registration screen
 * once the result is delivered. A later result with a different code and no data must not change
 * the shown country.
 */
package com.valbevan.vssmobile.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeActivityTest {

	@Test
	public void chosenCountryIsKeptAndShown() throws Exception {
		CloudServer cloud = CloudServer.start(9053);
		try {
			Activity cloudview = AppHarness.open(AppHarness.startApp());
			cloudview.findViewById(R.id.register_activity_cloudview).performClick();
			Activity reg = AppHarness.open(AppHarness.nextStarted());
			reg.findViewById(R.id.tv_CountryCode).performClick();
			// The request intent is kept so both results can be delivered against it.
			ShadowActivity.IntentForResult request = shadowOf(reg).getNextStartedActivityForResult();
			Activity country = AppHarness.open(request.intent);
			ListView list = (ListView) country.findViewById(R.id.country_lvcountry);
			// The list fills asynchronously, so the click waits for an adapter holding all five
			// entries.
			AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			AppHarness.waitFor(country::isFinishing);

			// The choice must be saved: the code, the web info address and the whole list of five
			// countries as JSON.
			SharedPreferences prefs = country.getSharedPreferences(CountryCodeActivity.COUNTRY, Activity.MODE_PRIVATE);
			assertEquals("+86", prefs.getString("ac", ""));
			assertEquals("http://us.web.example", prefs.getString("web_info", ""));
			assertEquals(5, com.alibaba.fastjson.JSON.parseArray(prefs.getString("countryCode", "")).size());
			Intent result = shadowOf(country).getResultIntent();
			shadowOf(reg).receiveResult(request.intent, shadowOf(country).getResultCode(), result);
			assertEquals("+86 China", ((TextView) reg.findViewById(R.id.tv_CountryCode)).getText().toString());
			// Code 2 with null data must leave the earlier choice on screen.
			shadowOf(reg).receiveResult(request.intent, 2, null); // the picker left by Back
			assertEquals("+86 China", ((TextView) reg.findViewById(R.id.tv_CountryCode)).getText().toString());
		} finally {
			// Stopped in finally so the server is released even when an assert fails.
			cloud.stop();
		}
	}
}
