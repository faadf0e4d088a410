package com.valbevan.vssmobile;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;

/**
 * Surefire listener: each test class runs in its own JVM, and this clears the app's files first.
 * DBManager keeps its databases at "/data" + Environment.getDataDirectory(), which under Robolectric
 * is this machine's /data/data/com.valbevan.hifocusrapid, so without it each class would see what the
 * ones before it left there.
 */
public class FreshInstall extends RunListener {
	@Override
	public void testRunStarted(Description description) {
		delete(new File("/data/data/com.valbevan.hifocusrapid"));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
