/*
 * Holds one entry of a recording list: a channel, two flags, a start and an end time each kept as
 * six separate ints, file size, start cluster, drive number, hint, a p2ptype and separate start
 * and end time strings. Three constructors fill every field through CreateDirInfo, while the
 * default constructor and the four-argument string constructor set only some fields and leave the
 * rest at their initial values. getStartDateTime and getEndDateTime format the int fields into
 * date-time text and widen two-digit years against the current year, whereas getStartTime and
 * getEndTime return the stored strings; nothing here keeps the two forms in step.
 */
package com.valbevan.vssmobile.entity;

import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.utils.TimeUtil;

import java.io.Serializable;

/**
 * 点播文件夹列表信息
 */

public class DirInfo implements Serializable {
    /**
     * Fixed identifier for Java serialization; changing it makes streams written with the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -120436397578352944L;

    /**
     * All fields have package access, so classes in this package can change them directly without
     * going through the setters.
     */
    int dirInfo_channel = 0; // 通道
    int dirInfo_usAorV = 0; // 视频或音频
    int dirInfo_usAlarm = 0; // 警报器
    /**
     * Years may be stored as two digits (below 100) or as four; get4LenYear widens the short form
     * only when the text forms are built.
     */
    int dirStartTime_year = 0; // 开始时间  年
    int dirStartTime_month = 0; // 月
    int dirStartTime_day = 0; // 日
    int dirStartTime_hour = 0; // 时
    int dirStartTime_minute = 0; // 分
    int dirStartTime_second = 0; // 秒
    int dirEndTime_year = 0; // 结束时间 年
    int dirEndTime_month = 0; // 月
    int dirEndTime_day = 0; // 日
    int dirEndTime_hour = 0; // 时
    int dirEndTime_minute = 0; // 分
    int dirEndTime_second = 0; // 秒
    int fileSize = 0; // 文件大小
    int startCluster = 0; // 文件在文件系统中的簇号
    byte driveNo = 0; // 硬盘号  该文件保存在哪一个硬盘上
    byte hint = 0; // 提示 是否允许拷贝
    int p2ptype = 0; //0 普通 数据返回   1 p2ptype是云服务返回
    /**
     * These text forms of the times are separate from the int fields: they are null after the
     * default constructor and empty after the first two full constructors, and they change only
     * through their setters, CreateDirInfo and the constructors that take them.
     */
    String startTime;
    String endTime;

    /**
     * Leaves every number at zero and both time strings null.
     */
    public DirInfo() {
    }

    /**
     * Passes all nineteen values to CreateDirInfo with p2ptype 0 and both time strings empty.
     */
    public DirInfo(int ndirInfo_channel, int ndirInfo_usAorV, int ndirInfo_usAlarm,
                   int ndirStartTime_year, int ndirStartTime_month, int ndirStartTime_day,
                   int ndirStartTime_hour, int ndirStartTime_minute, int ndirStartTime_second,
                   int ndirEndTime_year, int ndirEndTime_month, int ndirEndTime_day,
                   int ndirEndTime_hour, int ndirEndTime_minute, int ndirEndTime_second,
                   int nfileSize, int nstartCluster, byte btdriveNo, byte bthint) {
        CreateDirInfo(ndirInfo_channel, ndirInfo_usAorV, ndirInfo_usAlarm, ndirStartTime_year, ndirStartTime_month, ndirStartTime_day,
                ndirStartTime_hour, ndirStartTime_minute, ndirStartTime_second,
                ndirEndTime_year, ndirEndTime_month, ndirEndTime_day,
                ndirEndTime_hour, ndirEndTime_minute, ndirEndTime_second,
                nfileSize, nstartCluster,
                btdriveNo, bthint, 0, "", "");
    }

    /**
     * Same as the nineteen-argument constructor, except that nP2ptype is stored instead of 0.
     */
    public DirInfo(int ndirInfo_channel, int ndirInfo_usAorV, int ndirInfo_usAlarm,
                   int ndirStartTime_year, int ndirStartTime_month, int ndirStartTime_day,
                   int ndirStartTime_hour, int ndirStartTime_minute, int ndirStartTime_second,
                   int ndirEndTime_year, int ndirEndTime_month, int ndirEndTime_day,
                   int ndirEndTime_hour, int ndirEndTime_minute, int ndirEndTime_second,
                   int nfileSize, int nstartCluster,
                   byte btdriveNo, byte bthint, int nP2ptype) {
        CreateDirInfo(ndirInfo_channel, ndirInfo_usAorV, ndirInfo_usAlarm, ndirStartTime_year, ndirStartTime_month, ndirStartTime_day,
                ndirStartTime_hour, ndirStartTime_minute, ndirStartTime_second,
                ndirEndTime_year, ndirEndTime_month, ndirEndTime_day,
                ndirEndTime_hour, ndirEndTime_minute, ndirEndTime_second,
                nfileSize, nstartCluster,
                btdriveNo, bthint, nP2ptype, "", "");
    }

    /**
     * Takes a channel, twelve time parts and two strings; usAorV, usAlarm, file size, cluster,
     * drive and hint are all set to zero, and p2ptype is stored as 1.
     */
    public DirInfo(int ndirInfo_channel,
                   int ndirStartTime_year, int ndirStartTime_month, int ndirStartTime_day,
                   int ndirStartTime_hour, int ndirStartTime_minute, int ndirStartTime_second,
                   int ndirEndTime_year, int ndirEndTime_month, int ndirEndTime_day,
                   int ndirEndTime_hour, int ndirEndTime_minute, int ndirEndTime_second,
                   int np2ptype, String strStartTime, String strEndTime) {
        CreateDirInfo(ndirInfo_channel, 0, 0, ndirStartTime_year, ndirStartTime_month, ndirStartTime_day,
                ndirStartTime_hour, ndirStartTime_minute, ndirStartTime_second,
                ndirEndTime_year, ndirEndTime_month, ndirEndTime_day,
                ndirEndTime_hour, ndirEndTime_minute, ndirEndTime_second,
                0, 0, (byte) 0, (byte) 0, 1, strStartTime, strEndTime);
    }

    /**
     * Sets only the two strings, the channel and p2ptype; the date parts stay zero, so
     * getStartDateTime then gives "2000-00-00 00:00:00" when the current year is in the 2000s.
     */
    public DirInfo(String startTime, String endTime, int dirInfo_channel, int p2ptype) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.p2ptype = p2ptype;
        this.dirInfo_channel = dirInfo_channel;
    }

    /**
     * The value is 0 after the default and nineteen-argument constructors, 1 after the
     * channel-and-strings constructor and the passed value otherwise, until setP2ptype changes it.
     */
    public int getP2ptype() {
        return p2ptype;
    }

    public void setP2ptype(int p2ptype) {
        this.p2ptype = p2ptype;
    }

    /**
     * Adds a leading 0 only when n is below 10: 7 gives "07", 12 gives "12" and 123 stays "123".
     */
    private String get2LenFormatInt(int n) {
        return n >= 10 ? ("" + n) : ("0" + n);
    }

    /**
     * Returns a year of 100 or more unchanged, so 2023 gives "2023"; a year below 100 is placed in
     * the current century.
     */
    private String get4LenYear(int nYear) {
        String strRet = "";
        //扩充4位年份
        if (nYear < 100) {
            // The current year is the first four characters of TimeUtil.getCurrentDate(),
            // converted by SystemUtils.ConvertStringToInt with 2000 as its second argument.
            int CurrentYear = SystemUtils.ConvertStringToInt(TimeUtil.getCurrentDate().substring(0, 4), 2000);
            // nY first holds the last two digits of the current year and then the result: in 2024
            // with nYear 23, nY is 24 and the result is 2024 - 24 + 23 = 2023, while nYear 99
            // gives 2099.
            int nY = CurrentYear % 100;
            if (nYear - nY > 50 && nY < 50) {
                nY = CurrentYear - nY + nYear;
            } else {
                nY = CurrentYear - nY + nYear;
            }
            strRet = "" + nY;
        } else {
            strRet = "" + nYear;
        }
        return strRet;
    }

    /**
     * Returns the stored string, which may be null, empty or different from the int start fields;
     * getStartDateTime gives the text built from those fields.
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * Builds yyyy-MM-dd HH:mm:ss text from the int start fields: year 23, month 5, day 7, hour 9,
     * minute 3 and second 0 give "2023-05-07 09:03:00" when the current year is in the 2000s.
     */
    public String getStartDateTime() {
        String strTime = get4LenYear(dirStartTime_year) + "-" + get2LenFormatInt(dirStartTime_month) + "-" + get2LenFormatInt(dirStartTime_day);
        return (strTime + " " + get2LenFormatInt(dirStartTime_hour) + ":" + get2LenFormatInt(dirStartTime_minute) + ":" + get2LenFormatInt(dirStartTime_second));
    }

    /**
     * Changes only the string; the int start fields, and so getStartDateTime, stay as they were.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Uses the same format and year widening as getStartDateTime, built from the end fields.
     */
    public String getEndDateTime() {
        String strTime = get4LenYear(dirEndTime_year) + "-" + get2LenFormatInt(dirEndTime_month) + "-" + get2LenFormatInt(dirEndTime_day);
        return (strTime + " " + get2LenFormatInt(dirEndTime_hour) + ":" + get2LenFormatInt(dirEndTime_minute) + ":" + get2LenFormatInt(dirEndTime_second));
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Changes only the string, not the int end fields read by getEndDateTime.
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getDirInfo_channel() {
        return dirInfo_channel;
    }

    public void setDirInfo_channel(int dirInfo_channel) {
        this.dirInfo_channel = dirInfo_channel;
    }

    public int getDirInfo_usAorV() {
        return dirInfo_usAorV;
    }

    public void setDirInfo_usAorV(int dirInfo_usAorV) {
        this.dirInfo_usAorV = dirInfo_usAorV;
    }

    public int getDirInfo_usAlarm() {
        return dirInfo_usAlarm;
    }

    public void setDirInfo_usAlarm(int dirInfo_usAlarm) {
        this.dirInfo_usAlarm = dirInfo_usAlarm;
    }

    public int getDirStartTime_year() {
        return dirStartTime_year;
    }

    public void setDirStartTime_year(int dirStartTime_year) {
        this.dirStartTime_year = dirStartTime_year;
    }

    public int getDirStartTime_month() {
        return dirStartTime_month;
    }

    public void setDirStartTime_month(int dirStartTime_month) {
        this.dirStartTime_month = dirStartTime_month;
    }

    public int getDirStartTime_day() {
        return dirStartTime_day;
    }

    public void setDirStartTime_day(int dirStartTime_day) {
        this.dirStartTime_day = dirStartTime_day;
    }

    public int getDirStartTime_hour() {
        return dirStartTime_hour;
    }

    public void setDirStartTime_hour(int dirStartTime_hour) {
        this.dirStartTime_hour = dirStartTime_hour;
    }

    public int getDirStartTime_minute() {
        return dirStartTime_minute;
    }

    public void setDirStartTime_minute(int dirStartTime_minute) {
        this.dirStartTime_minute = dirStartTime_minute;
    }

    public int getDirStartTime_second() {
        return dirStartTime_second;
    }

    public void setDirStartTime_second(int dirStartTime_second) {
        this.dirStartTime_second = dirStartTime_second;
    }

    public int getDirEndTime_year() {
        return dirEndTime_year;
    }

    public void setDirEndTime_year(int dirEndTime_year) {
        this.dirEndTime_year = dirEndTime_year;
    }

    public int getDirEndTime_month() {
        return dirEndTime_month;
    }

    public void setDirEndTime_month(int dirEndTime_month) {
        this.dirEndTime_month = dirEndTime_month;
    }

    public int getDirEndTime_day() {
        return dirEndTime_day;
    }

    public void setDirEndTime_day(int dirEndTime_day) {
        this.dirEndTime_day = dirEndTime_day;
    }

    public int getDirEndTime_hour() {
        return dirEndTime_hour;
    }

    public void setDirEndTime_hour(int dirEndTime_hour) {
        this.dirEndTime_hour = dirEndTime_hour;
    }

    public int getDirEndTime_minute() {
        return dirEndTime_minute;
    }

    public void setDirEndTime_minute(int dirEndTime_minute) {
        this.dirEndTime_minute = dirEndTime_minute;
    }

    public int getDirEndTime_second() {
        return dirEndTime_second;
    }

    public void setDirEndTime_second(int dirEndTime_second) {
        this.dirEndTime_second = dirEndTime_second;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getStartCluster() {
        return startCluster;
    }

    public void setStartCluster(int startCluster) {
        this.startCluster = startCluster;
    }

    public byte getDriveNo() {
        return driveNo;
    }

    public void setDriveNo(byte driveNo) {
        this.driveNo = driveNo;
    }

    public byte getHint() {
        return hint;
    }

    public void setHint(byte hint) {
        this.hint = hint;
    }

    /**
     * Overwrites every field, including p2ptype and both strings, in one call; the three full
     * constructors delegate here, and calling it on an existing entry replaces all of its earlier
     * values. Many neighbouring parameters share the int type, so swapping a start part with an
     * end part compiles without error and shows up only in the formatted times.
     */
    public void CreateDirInfo(int ndirInfo_channel, int ndirInfo_usAorV, int ndirInfo_usAlarm,
                              int ndirStartTime_year, int ndirStartTime_month, int ndirStartTime_day,
                              int ndirStartTime_hour, int ndirStartTime_minute, int ndirStartTime_second,
                              int ndirEndTime_year, int ndirEndTime_month, int ndirEndTime_day,
                              int ndirEndTime_hour, int ndirEndTime_minute, int ndirEndTime_second,
                              int nfileSize, int nstartCluster,
                              byte btdriveNo, byte bthint, int nP2PType, String strStartTime, String strEndTime) {
        dirInfo_channel = ndirInfo_channel;
        dirInfo_usAorV = ndirInfo_usAorV;
        dirInfo_usAlarm = ndirInfo_usAlarm;
        dirStartTime_year = ndirStartTime_year;
        dirStartTime_month = ndirStartTime_month;
        dirStartTime_day = ndirStartTime_day;
        dirStartTime_hour = ndirStartTime_hour;
        dirStartTime_minute = ndirStartTime_minute;
        dirStartTime_second = ndirStartTime_second;
        dirEndTime_year = ndirEndTime_year;
        dirEndTime_month = ndirEndTime_month;
        dirEndTime_day = ndirEndTime_day;
        dirEndTime_hour = ndirEndTime_hour;
        dirEndTime_minute = ndirEndTime_minute;
        dirEndTime_second = ndirEndTime_second;
        fileSize = nfileSize;
        startCluster = nstartCluster;
        driveNo = btdriveNo;
        hint = bthint;
        p2ptype = nP2PType;

        // The strings are stored as given, so a null argument leaves the field null.
        startTime = strStartTime;
        endTime = strEndTime;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order with both strings quoted; a null string prints as
        // 'null' inside the quotes.
        return "DirInfo{" +
                "dirInfo_channel=" + dirInfo_channel +
                ", dirInfo_usAorV=" + dirInfo_usAorV +
                ", dirInfo_usAlarm=" + dirInfo_usAlarm +
                ", dirStartTime_year=" + dirStartTime_year +
                ", dirStartTime_month=" + dirStartTime_month +
                ", dirStartTime_day=" + dirStartTime_day +
                ", dirStartTime_hour=" + dirStartTime_hour +
                ", dirStartTime_minute=" + dirStartTime_minute +
                ", dirStartTime_second=" + dirStartTime_second +
                ", dirEndTime_year=" + dirEndTime_year +
                ", dirEndTime_month=" + dirEndTime_month +
                ", dirEndTime_day=" + dirEndTime_day +
                ", dirEndTime_hour=" + dirEndTime_hour +
                ", dirEndTime_minute=" + dirEndTime_minute +
                ", dirEndTime_second=" + dirEndTime_second +
                ", fileSize=" + fileSize +
                ", startCluster=" + startCluster +
                ", driveNo=" + driveNo +
                ", hint=" + hint +
                ", p2ptype=" + p2ptype +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }
}
