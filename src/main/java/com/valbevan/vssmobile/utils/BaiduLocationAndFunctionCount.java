package com.valbevan.vssmobile.utils;

import android.content.Context;
import android.os.Build;

import com.valbevan.vssmobile.db.DateCollectionDBM;
import com.valbevan.vssmobile.entity.DataCollectionPlace;
import com.valbevan.vssmobile.entity.EnumFuctionID;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Usage statistics kept in DateCollectionDBM: one place record per login (type 2) or exit
 * (type 4), and daily click counts per function. No location service is used, so a place
 * record holds the app, user, phone and locale country, without coordinates or address.
 */
public class BaiduLocationAndFunctionCount {
	/** One id per app run, shared by all records of that run. */
	private static final String SESSION_ID = UUID.randomUUID().toString().replace("-", "");

	private volatile boolean m_haveFinish = false;

	/** Stores a place record of event type nType in the background; GetHaveFinish tells when done. */
	public void isLocation(final Context context, final int nType) {
		m_haveFinish = false;
		final Context appContext = context.getApplicationContext();
		new Thread() {
			public void run() {
				try {
					DataCollectionPlace place = new DataCollectionPlace();
					place.setApp_name(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString());
					place.setVersion(appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName);
					place.setUser_id(DataCenter.userName);
					place.setMob_model(Build.MODEL);
					place.setMob_os("Android " + Build.VERSION.RELEASE);
					place.setContinent("");
					place.setCountry(Locale.getDefault().getCountry());
					place.setAddress("");
					place.setEvt_type(nType);
					place.setEvt_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
					place.setSession_id(SESSION_ID);
					DateCollectionDBM.getInstance(appContext).insertDataPlace(place);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					m_haveFinish = true;
				}
			}
		}.start();
	}

	public boolean GetHaveFinish() {
		return m_haveFinish;
	}

	/** Adds one use of the function to today's count of the current user. */
	public static void updataFunctionCount(EnumFuctionID id) {
		String strDate = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		DateCollectionDBM.insertDataFuction(SESSION_ID, DataCenter.userName, String.valueOf(id.ordinal()), id.name(), strDate);
	}
}
