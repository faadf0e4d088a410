/*
 * Process-wide settings store backed by the private SharedPreferences file "profile", which
 * SelectFavorite opens as well. getInstance lazily creates one instance with double-checked
 * locking; the volatile field makes the finished object visible to other threads. Setters only
 * stage values in the shared editor, and nothing is saved until flush() commits them. Getters read
 * the stored file, so a value set but not yet flushed is not returned. A second group of values
 * lives only in static or instance fields and is lost when the process ends.
 */
package com.valbevan.vssmobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valbevan.vssmobile.entity.DevCart;

import java.util.List;

public class Profile {

    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    private static volatile Profile profile;
    private static final String IS_PASSWORD_ON = "is_password_on";
    private static final String PASSWORD = "password";
    private static final String TAG = "tag";
    private static final String REGISTRATION_ID = "registrationId";
    private static final String USER_ID = "userid";
    private static final String BDPUSHTOKEN = "bdpushtoken";
    private static final String IS_PUSH_OPEN = "isPushOpen";
    private static final String BEGIN_TIME = "begintime";
    private static final String END_TIME = "endtime";
    private static final String IS_fIRST_LAUNCH = "isFirstLaunch";
    private static final String DEFAULT_VIEW = "default_view";
    private static final String ERROR_TIME = "error_time";
    private static final String ERROR_NUM = "error_num";
    private static final String HAS_UNREAD = "has_unread";
    private static final String ISCLICK = "isclick";
    private static final String DEVICESN = "devicesn";
    private static int devsetting_pager_index;

    /**
     * ISBDPUSH, H265, INBACKGROUND and DBPath, like devsetting_pager_index above, are memory-only
     * and return to these initial values when the process restarts.
     */
    private static int ISBDPUSH = 0;


    private static int H265  = 1;
    private static boolean INBACKGROUND = false;
    private static String DBPath = "";

    /**
     * WARNCOUNT and SYNCDEVICESTOCLOUDS are preference keys, unlike the memory-only fields above.
     */
    private String WARNCOUNT="warnCount";
    private static String SYNCDEVICESTOCLOUDS = "SYNCDEVICESTOCLOUDS";
    /**
     * Held by reference on the singleton and never saved; the setter stores the caller's list
     * object itself.
     */
    private List<DevCart> chaFavselectDevList;/***选中collect下面的dev list/**/

    public boolean getInbackground() {
        return INBACKGROUND;
    }

    public void setInbackground(boolean INBACKGROUND) {
        // Assigning through this still writes the static field, so every reference sees the new
        // value.
        this.INBACKGROUND = INBACKGROUND;
    }

    private Profile(Context context) {

        // A new instance always starts with this field null, so the file and editor are opened
        // once per instance, and getInstance allows only one.
        if (sharedpreferences == null) {
            sharedpreferences = context.getSharedPreferences("profile",
                    Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            editor.commit();
        }
    }


    /**
     * double check lock
     */
    public static Profile getInstance(Context context) {
        // Only the Context passed on the first call is used; later calls ignore theirs.
        if (profile == null)
            synchronized (Profile.class) {
                if (profile == null)
                    profile = new Profile(context);
            }
        return profile;
    }


    public void flush() {
        // commit writes synchronously and reports success, but the result is dropped here. Call
        // this after a batch of setters.
        editor.commit();
    }

    public int getIsBdPush() {
        return ISBDPUSH;
    }

    public void setIsBdPush(int ISBDPUSH) {
        this.ISBDPUSH = ISBDPUSH;
    }

    public String getPassword() {
        // An empty string comes back when no password was stored.
        return sharedpreferences.getString(PASSWORD, "");
    }

    public void setPassword(String password) {
        editor.putString(PASSWORD, password);
    }

    public String getTAG() {
        return sharedpreferences.getString(TAG, "");
    }

    public void setTAG(String tag) {
        editor.putString(TAG, tag);
    }

    public boolean getIsPasswordOn() {
        return sharedpreferences.getBoolean(IS_PASSWORD_ON, false);
    }

    public void setIsPasswordOn(boolean isOn) {
        editor.putBoolean(IS_PASSWORD_ON, isOn);
    }

    public String getRegistrationId() {
        return sharedpreferences.getString(REGISTRATION_ID, "");
    }

    public void setRegistrationId(String registrationId) {
        editor.putString(REGISTRATION_ID, registrationId);
    }

    public String getUSER_Id() {
        return sharedpreferences.getString(USER_ID, "");
    }

    public void setUSER_Id(String USER_Id) {
        editor.putString(USER_ID, USER_Id);
    }

    public boolean getISCLICK() {
        return sharedpreferences.getBoolean(ISCLICK, false);
    }

    public void setISCLICK(boolean isclick) {
        editor.putBoolean(ISCLICK, isclick);
    }


    public String getBdPushToken() {
        return sharedpreferences.getString(BDPUSHTOKEN, "");
    }

    public void setBdPushToken(String bdpushtoken) {
        editor.putString(BDPUSHTOKEN, bdpushtoken);
    }

    public boolean getIsFirstLaunch() {
        // Defaults to true, so a fresh install reads as a first launch until false is set and
        // flushed.
        return sharedpreferences.getBoolean(IS_fIRST_LAUNCH, true);
    }

    public void setIsFirstLaunch(boolean isFirst) {
        editor.putBoolean(IS_fIRST_LAUNCH, isFirst);
    }

    public boolean getIsPushOpen() {
        return sharedpreferences.getBoolean(IS_PUSH_OPEN, false);
    }

    public void setIsPushOpen(boolean isPushOpen) {
        editor.putBoolean(IS_PUSH_OPEN, isPushOpen);
    }

    public String getBegintime() {
        // With nothing stored the window covers the whole day, "00:00" to "23:59"; the text is
        // saved as given with no format check.
        return sharedpreferences.getString(BEGIN_TIME, "00:00");
    }

    public void setBegintime(String begintime) {
        editor.putString(BEGIN_TIME, begintime);
    }

    public String getEndtime() {
        return sharedpreferences.getString(END_TIME, "23:59");
    }

    public void setEndtime(String endtime) {
        editor.putString(END_TIME, endtime);
    }


    public void setDefaultView(int defaultView) {
        editor.putInt(DEFAULT_VIEW, defaultView);
    }

    public int getDefaultView() {
        // -1 is returned when no default view has been stored.
        return sharedpreferences.getInt(DEFAULT_VIEW, -1);
    }


    public long getErrorTime() {
        // Both error fields read 0 until set and flushed.
        return sharedpreferences.getLong(ERROR_TIME, 0);
    }

    public void setErrorTime(long time) {
        editor.putLong(ERROR_TIME, time);
    }

    public int getErrorNum() {
        return sharedpreferences.getInt(ERROR_NUM, 0);
    }

    public void setErrorNum(int num) {
        editor.putInt(ERROR_NUM, num);
    }

    public boolean getHasUnread() {
        return sharedpreferences.getBoolean(HAS_UNREAD, false);
    }

    public void setHasUnread(boolean hasUnread) {
        editor.putBoolean(HAS_UNREAD, hasUnread);
    }

    public String getDevicesn() {
        return sharedpreferences.getString(DEVICESN, "");
    }

    public void setDevicesn(String devicesn) {
        editor.putString(DEVICESN, devicesn);
    }


    public int getH265() {
        return H265;
    }

    public void setH265(int h265) {
        // Static assignment: one value for the whole process, starting at 1.
        H265 = h265;
    }
    public int getDevsettingPager_Index()
    {
        return devsetting_pager_index;
    }
    public void setDevsettingPager_Index(int _devsetting_pager_index)
    {
        this.devsetting_pager_index = _devsetting_pager_index;
    }
    public List<DevCart> getChaFavselectDevList()
    {
        return this.chaFavselectDevList;
    }
    public void setChaFavselectDevList(List<DevCart> m_chaFavselectDevList)
    {
        this.chaFavselectDevList = m_chaFavselectDevList;
    }

	public static String getDBPath() {
		return DBPath;
	}

	public static void setDBPath(String dBPath) {
		DBPath = dBPath;
	}
    public int getWarnCount() {
        return sharedpreferences.getInt(WARNCOUNT,0);
    }

    public void setWarnCount(int warnCount) {

        editor.putInt(WARNCOUNT,warnCount);
    }
    public boolean getSyncDevicesToClouds()
    {
        return sharedpreferences.getBoolean(SYNCDEVICESTOCLOUDS,false);
    }
    public void setSyncDevicesToClouds(boolean m_syncDevicesToClouds){
        editor.putBoolean(SYNCDEVICESTOCLOUDS,m_syncDevicesToClouds);
    }
}
