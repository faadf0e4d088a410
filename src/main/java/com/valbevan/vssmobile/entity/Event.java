/*
 * Holds one alarm event as mostly text fields, such as the device name and serial, alarm time,
 * type, level, channel and media details, plus an int p2pType and a recording URL with its length.
 * The EventType_ constants are numeric codes for kinds of event, but alarmtype is kept as a
 * String, so matching it against a code needs a conversion. Every field has a plain getter and
 * setter that store the value without checks.
 */
package com.valbevan.vssmobile.entity;

public class Event {

    /**
     * The codes form separate blocks (0 to 1, 257 to 263, 513, and 768 to 776), and every value is
     * distinct, so a new constant needs a value that is not already used.
     */
    public static final int EventType_Test = 0;
    public static final int EventType_External = 1;
    public static final int EventType_DeviceStart=257;
    public static final int EventType_NoDisk=258;
    public static final int EventType_DiskError=259;
    public static final int EventType_Record0=260;
    public static final int EventType_Record1 =261;
    public static final int EventType_DeviceOnLine=262;
    public static final int EventType_DeviceOffLine=263;
    public static final int EventType_FaceDetect=513;
    public static final int EventType_BZS=768;
    public static final int EventType_CrossLine=769;
    public static final int EventType_EnterArea=770;
    public static final int EventType_RegionalArea=771;
    public static final int EventType_AreaDetect=772;
    public static final int EventType_AreaDetectDestroy=773;
    public static final int EventType_MoveDetect=774;
    public static final int EventType_VideoCover=775;
    public static final int EventType_BreakIn=776;

    //Device表的deviceName 字段
    private String deviceName;
    //查询[1：全部]
    private String status = "0";

    /**
     * The text fields below start as null, except alarmlevel, which starts as "0", and
     * MNAlarmRecordURL, which starts empty.
     */
    private String mediakey;
    private String devicesn;
    private String expiretime;
    private String alarmtime;
    private String alarmtype;
    private String alarmlevel= "0";
    private String medianum;
    private String channel;
    private String mediaext;
    private String alarmdata;
    private int p2pType;
    /**
     * The URL stays empty and the length stays 0 until their setters are called, and the two are
     * set independently.
     */
    private String MNAlarmRecordURL = "";
    private int MNAlarmRecordLen = 0;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String strDeviceName) {
        this.deviceName = strDeviceName;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Stores any string as given; the default is "0".
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getMediakey() {
        return mediakey;
    }

    public void setMediakey(String mediakey) {
        this.mediakey = mediakey;
    }

    public String getDevicesn() {
        return devicesn;
    }

    public void setDevicesn(String devicesn) {
        this.devicesn = devicesn;
    }

    public String getExpiretime() {
        return expiretime;
    }

    public void setExpiretime(String expiretime) {
        this.expiretime = expiretime;
    }

    public String getAlarmtime() {
        return alarmtime;
    }

    public void setAlarmtime(String alarmtime) {
        this.alarmtime = alarmtime;
    }

    public String getAlarmtype() {
        return alarmtype;
    }

    public void setAlarmtype(String alarmtype) {
        this.alarmtype = alarmtype;
    }

    public String getAlarmlevel() {
        return alarmlevel;
    }

    public void setAlarmlevel(String alarmlevel) {
        this.alarmlevel = alarmlevel;
    }

    public String getMedianum() {
        return medianum;
    }

    public void setMedianum(String medianum) {
        this.medianum = medianum;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMediaext() {
        return mediaext;
    }

    public void setMediaext(String mediaext) {
        this.mediaext = mediaext;
    }

    public String getAlarmdata() {
        return alarmdata;
    }

    public void setAlarmdata(String alarmdata) {
        this.alarmdata = alarmdata;
    }

    /**
     * p2pType starts at 0; the accessors here are spelled P2PType, unlike getP2ptype in DirInfo.
     */
    public void setP2PType(int nP2PType) {
        this.p2pType = nP2PType;
    }

    public int getP2PType() {
        return this.p2pType;
    }

    public String getMNAlarmRecordURL() {
        return MNAlarmRecordURL;
    }

    /**
     * Stores strURL as given, so passing null replaces the empty default with null.
     */
    public void setMNAlarmRecordURL(String strURL) {
        this.MNAlarmRecordURL = strURL;
    }

    public int getMNAlarmRecordLen() {
        return MNAlarmRecordLen;
    }

    public void setMNAlarmRecordLen(int nAlarmRecordLen) {
        this.MNAlarmRecordLen = nAlarmRecordLen;
    }
}
