package com.valbevan.vssmobile.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide app state shared by the screens: account, session tokens, server addresses,
 * change flags and the last event-query choices.
 */
public class DataCenter {
	public static boolean m_isInitialize = false;

	public static String MN_hostUrl = "";
	public static String MN_ETShostUrl = "";
	public static String MN_IDMhostUrl = "";
	public static String MN_CMShostUrl = "";
	public static String MN_userid = "";
	public static String MN_timeToken = "";
	public static boolean MN_HaveNewChannelCover = false;

	public static String userName = "";
	public static String password = "";
	public static String token = "";
	public static String UserHeadImg = "";

	public static int UnReadEventRecrodCount = 0;
	public static boolean isEventShown = false;
	public static int width;
	public static int height;

	public static boolean historyChanged = false;
	public static boolean favoriteChanged = false;
	public static boolean loveChanged = false;
	public static boolean upDateChaFavoritVersion = false;
	public static boolean upDateDevFavoritVersion = false;

	/** Event query: chosen device, day ("" = today) and the HH:mm bounds. */
	public static String devicesn = "";
	public static String date = "";
	public static String begin_time = "00:00";
	public static String end_time = "23:59";

	/** Path of the last recorded file. */
	public static String filepath = "";

	/** Group positions of the device list that are expanded. */
	public static List<Integer> deviceExpanding = new ArrayList<Integer>();

	/** Login state per device key (uuid or djLsh). */
	public static Map<String, Boolean> deviceLoginState = new ConcurrentHashMap<String, Boolean>();

	public static boolean getDeviceLoginState(String strKey) {
		return strKey != null && Boolean.TRUE.equals(deviceLoginState.get(strKey));
	}
}
