package com.valbevan.vssmobile;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;
import standin.dynamo.DynamoServer;

/**
 * The README's start command (mvn test -Dtest=AppStart): starts the cloud and DynamoDB stand-ins
 * on this machine, launches the app at SplashActivity under Robolectric and prints the screen it
 * reaches with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		CloudServer cloud = CloudServer.start(CloudServer.DEFAULT_PORTS);
		System.setProperty("vss.dynamodb.endpoint", "http://localhost:" + DynamoServer.start(0));
		try {
			Activity screen = AppHarness.open(AppHarness.startApp());
			StringBuilder texts = new StringBuilder();
			collect(screen.getWindow().getDecorView(), texts);
			System.out.println("Screen reached: " + screen.getClass().getName() + "\nIt shows:" + texts);
		} finally {
			DynamoServer.stop();
			cloud.stop();
		}
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
