/*
 * Static helpers that parse, format and compare date-time strings, and that place clock times on a
 * horizontal pixel timeline. Formatters are created per call and never shared. Most of them use
 * "yyyy-MM-dd HH:mm:ss" or "HH:mm:ss" in the device's default time zone, unless one side is set to
 * GMT. Text with only "HH:mm:ss" parses onto the epoch day, so those millisecond values only
 * compare with others parsed the same way; this is why the timeline code subtracts a parsed
 * "00:00:00". The timeline uses 78 px per hour from a base x of 605, and calculateCurTime inverts
 * parseTimeToPx. Parse failures are mostly printed and replaced by a fallback value (0, "", true
 * or the current time) instead of being thrown.
 */
package com.valbevan.vssmobile.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.entity.DirInfo;
import com.valbevan.vssmobile.entity.MyRect;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Silences the lint warning about SimpleDateFormat having no explicit Locale, because every
 * pattern here uses the default locale.
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {
	/* 
	 * compare the two parameters with the format HH:MM
	 * return false if begin is later than end, true in other conditions;     
	 */
	public static  boolean compareTime(String begin, String end) {
		// Starts as true, so both equal times and unparseable input report true.
		boolean tag = true;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");//区分大小写
		try {
			long bLong = sdf.parse(begin).getTime();
			long eLong = sdf.parse(end).getTime();
			if (bLong > eLong) {
				tag = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return tag;
	}
	
	/* 
	 * compare the two parameters with the format HH:MM:SS
	 * return false if begin is not earlier than end, true in other conditions;     
	 */
	public static  boolean compareTimeWithS(String begin, String end) {
		boolean tag = true;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");//区分大小写
		try {
			long bLong = sdf.parse(begin).getTime();
			long eLong = sdf.parse(end).getTime();
			// Uses >= so equal times return false, unlike compareTime, which allows them.
			if (bLong >= eLong) {
				tag = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return tag;
	}
	/*
	 * parse hour and minute from input String with format HH:MM
	 * 
	 */
	public static int[] parseFromText(String text){
		// Expects at least two colon-separated fields. A field starting with '0' must have a
		// second digit, e.g. "07:05" gives {7, 5} and "12:30" gives {12, 30}. Any third field is
		// ignored.
		String []str = text.split(":");
		int []time = new int[2];
		if(str[0].charAt(0)=='0'){
			time[0] = str[0].charAt(1)-'0';
		}
		else
			time[0] = Integer.valueOf(str[0]);
		if(str[1].charAt(0)=='0'){
			time[1] = str[1].charAt(1)-'0';
		}
		else
			time[1] = Integer.valueOf(str[1]);
		return time;
	}
	
	/**
	 * Today's date in the device zone, with no time part.
	 */
	public static String getCurrentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    Date            date = new Date();
	    String         strDate = sdf.format(date);
	    return strDate;
	}
	
	public static  Date convertDateStringToDate(String strDate){
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//区分大小写
		Date date;
		try {
			date = dateFormat.parse(strDate);
		} catch (ParseException e) {

			// On a parse failure the current time is returned instead of null, so the caller
			// always gets a Date.
			date = calendar.getTime();
		}
		return date;
	}
	
	public static  Calendar convertDateStringToCalendar(String strDate){
		Calendar calendar = Calendar.getInstance();
		// Inherits the fallback to the current time when strDate doesn't parse.
		calendar.setTime(convertDateStringToDate(strDate));
		return calendar;
	}
	
	public static String convertDateToString(Date date){
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 String d = sdf.format(date); 
		 return d;
	}
	
	public static String getCurrentTime(){
		return getCurrentTime("yyyy-MM-dd HH:mm:ss");
	}
	
	public static String getCurrentStat_date(){
		// Formats now as yyyy-MM-dd HH:mm:ss and strips '-', ' ' and ':' to get 14 digits
		// yyyyMMddHHmmss. It then keeps the first 10, the date plus the hour.
		return getCurrentTime().replace("-", "").replace(" ", "").replace(":", "").substring(0,10);	
	}
	
	public static String getCurrentTime(String strFormat) {
		// An invalid pattern makes the SimpleDateFormat constructor throw
		// IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
	    Date            date = new Date();
	    String         strDate = sdf.format(date);
	    return strDate;
	}
	
	public static Date getCurrentDateTime(){
	    return new Date();
	}
	
	
	/*
	 * Determination Date plus day;
	 * @param date The date to be changed
	 * @param day  date is how much days to increase, a negative value for subtraction
	 * return date_day as new Date
	 */
	public static Date datePlus(Date date,int day){
		Calendar can = Calendar.getInstance();
		can.setTime(date);
		// Calendar.add carries over into month and year, and a negative day subtracts.
		can.add(Calendar.DATE, day);
		Date date_day = can.getTime();
		return date_day;
	}
	
	/*
	 * convert gmt time into local time
	 */
	public static String transTime(String from){
		// Stays "" when from doesn't parse as yyyy-MM-dd HH:mm:ss.
		String to = "";
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// get current device timezone
        Calendar now = Calendar.getInstance();
        TimeZone tz = now.getTimeZone();
        // set to the formatter objects
        format.setTimeZone(tz);
        
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simple.setTimeZone(TimeZone.getTimeZone("GMT"));
        
		Date date = new Date();
		
		try
		{
			// from is read as GMT and the same instant is written in the device zone, e.g. at
			// GMT+8 "… 10:00:00" becomes "… 18:00:00".
			date = simple.parse(from);
			to  = format.format(date);
			 
			
		}
		catch(Exception e)
		{
			e.printStackTrace();			
		}

		return to;
	}
	
	/*
	 * convert local time into gmt time
	 */
	public static String transUTC(String from,boolean blnCoverTimeZone){
		// With blnCoverTimeZone false, both formatters keep the default zone, so the output is
		// only the input reformatted, or "" if it doesn't parse.
		String to = "";
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// get current device timezone
        Calendar now = Calendar.getInstance();
        TimeZone tz = now.getTimeZone();
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        // set to the formatter objects
        if(blnCoverTimeZone){
        	format.setTimeZone(tz);        	 
            simple.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
     
        
		Date date = new Date();
		
		try
		{
			// Parses in the device zone and formats in GMT, e.g. at GMT+8 "… 18:00:00" becomes "…
			// 10:00:00".
			date = format.parse(from);
			to  = simple.format(date);
			 
			
		}
		catch(Exception e)
		{
			e.printStackTrace();			
		}

		return to;
	}
 
	
	/**
	 * Time-only form of transTime. The text parses onto the epoch day, so the offset applied is
	 * the one the zone had on that day. Returns "" on failure.
	 */
	public static String transHour(String from){
		String to = "";
		
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		// get current device timezone
        Calendar now = Calendar.getInstance();
        TimeZone tz = now.getTimeZone();
        // set to the formatter objects
        format.setTimeZone(tz);
        
        SimpleDateFormat simple = new SimpleDateFormat("HH:mm:ss");
        simple.setTimeZone(TimeZone.getTimeZone("GMT"));
        
		Date date = new Date();
		
		try
		{
			date = simple.parse(from);
			to  = format.format(date);
			 
			
		}
		catch(Exception e)
		{
			e.printStackTrace();			
		}

		return to;
	}
	
	
	/**
	 * Reverse of transHour, from the device zone to GMT, with the same epoch-day offset and "" on
	 * failure.
	 */
	public static String transUTCHour(String from){
		String to = "";
		
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		// get current device timezone
        Calendar now = Calendar.getInstance();
        TimeZone tz = now.getTimeZone();
        // set to the formatter objects
        format.setTimeZone(tz);
                
        SimpleDateFormat simple = new SimpleDateFormat("HH:mm:ss");
        simple.setTimeZone(TimeZone.getTimeZone("GMT"));
       
        
		Date date = new Date();
		
		try
		{
			date = format.parse(from);
			to  = simple.format(date);
			 
			
		}
		catch(Exception e)
		{
			e.printStackTrace();			
		}

		return to;
	}
	
	

	/**
	 * year is added to 2000, and each field is zero-padded to two digits. The text is then parsed
	 * in the device zone to epoch milliseconds. The default lenient parser rolls out-of-range
	 * fields over, e.g. month 13 moves into January of the next year. Returns 0 if parsing fails.
	 */
	public static long transTime(int year, int month, int day, int hour, int minute, int second) {
		String syear = "" + (year + 2000);
		String smonth = "" + month;
		if (month < 10)
			smonth = "0" + smonth;
		String sday = "" + day;
		if (day < 10)
			sday = "0" + sday;
		String shour = "" + hour;
		if (hour < 10)
			shour = "0" + shour;
		String sminute = "" + minute;
		if (minute < 10)
			sminute = "0" + sminute;
		String ssecond = "" + second;
		if (second < 10)
			ssecond = "0" + ssecond;
		String time = syear + "-" + smonth + "-" + sday + " " + shour + ":"
				+ sminute + ":" + ssecond;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		long millis = 0;
		try {
			date = sdf.parse(time);
			millis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}

	/**
	 * Returns 0 when strTime doesn't match yyyy-MM-dd HH:mm:ss.
	 */
	public static long transTimeToLong(String strTime) {
		String time = strTime;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		long millis = 0;
		try {
			date = sdf.parse(time);
			millis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}
	
	public static double GetTimePercent(String strCurrentTime,String strStartTime,String strEndTime){
		
		long lCurrentTime = transTimeToLong(strCurrentTime);
		long lStartTime = transTimeToLong(strStartTime);
		long lEndTime = transTimeToLong(strEndTime);
		

		// Fraction of the way from start to end, e.g. start 10:00, end 12:00 and current 11:30
		// give 5400000/7200000 = 0.75. A result below 0 or above 1 means current lies outside the
		// range. Equal start and end give Infinity or NaN, because the divisor is promoted to
		// double.
		double dbPercent = (double)(lCurrentTime - lStartTime) /(lEndTime - lStartTime);
		
		return dbPercent;
	}
	
	public static String transToString(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return sdf.format(date);
	}
	
	public static List<MyRect> parseToRect(List<DirInfo> dirInfoList){
		List<MyRect> myRectList = new ArrayList<>();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		// Midnight of the epoch day in the device zone. Subtracting it turns each parsed time into
		// milliseconds since midnight.
		long initTime = 0;
		try {
			initTime = sdf.parse("00:00:00").getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		for(int i = 0;i < dirInfoList.size();i++){
			DirInfo dirInfo = dirInfoList.get(i);
			// Pads each field to two digits so the text matches HH:mm:ss.
			String shour = "" + dirInfo.getDirStartTime_hour();
			if(shour.length() < 2)
				shour = "0" + shour;
			String sminute = "" + dirInfo.getDirStartTime_minute();
			if(sminute.length() < 2)
				sminute = "0" + sminute;
			String ssecond = "" + dirInfo.getDirStartTime_second();
			if(ssecond.length() < 2)
				ssecond = "0" + ssecond;
			String stime_str = shour + ":" + sminute + ":" + ssecond;
			long stime = 0;
			try {
				stime = sdf.parse(stime_str).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			String ehour = "" + dirInfo.getDirEndTime_hour();
			if(ehour.length() < 2)
				ehour = "0" + ehour;
			String eminute = "" + dirInfo.getDirEndTime_minute();
			if(eminute.length() < 2)
				eminute = "0" + eminute;
			String esecond = "" + dirInfo.getDirEndTime_second();
			if(esecond.length() < 2)
				esecond = "0" + esecond;
			String etime_str = ehour + ":" + eminute + ":" + esecond;
			long etime = 0;
			try {
				etime = sdf.parse(etime_str).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			long distance1 = stime - initTime;
			long distance2 = etime - initTime;
			// 78 px per hour after a 605 px base. The long division truncates before the float
			// assignment, e.g. 01:30:00 is 5400000 ms, 78*5400000/3600000 = 117, so left = 722.
			float left = 78 * distance1 / (60*60*1000) + 605;
			float right = 78 * distance2 / (60*60*1000) + 605;

			// One rect per DirInfo, in list order.
			MyRect myRect = new MyRect(left, right);
			myRectList.add(myRect);
			
		}
		return myRectList;
	}
	
	/**
	 * Pixel width of the span from start to end at 78 px per hour, e.g. 30 minutes is 1800000 ms
	 * and 78*1800000/3600000 = 39. An end before the start gives a negative width.
	 */
	public static float parseDirToLong(DirInfo dirInfo){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String shour = "" + dirInfo.getDirStartTime_hour();
		if(shour.length() < 2)
			shour = "0" + shour;
		String sminute = "" + dirInfo.getDirStartTime_minute();
		if(sminute.length() < 2)
			sminute = "0" + sminute;
		String ssecond = "" + dirInfo.getDirStartTime_second();
		if(ssecond.length() < 2)
			ssecond = "0" + ssecond;
		String stime_str = shour + ":" + sminute + ":" + ssecond;
		long stime = 0;
		try {
			Date sdate = sdf.parse(stime_str);
			stime = sdate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		String ehour = "" + dirInfo.getDirEndTime_hour();
		if(ehour.length() < 2)
			ehour = "0" + ehour;
		String eminute = "" + dirInfo.getDirEndTime_minute();
		if(eminute.length() < 2)
			eminute = "0" + eminute;
		String esecond = "" + dirInfo.getDirEndTime_second();
		if(esecond.length() < 2)
			esecond = "0" + esecond;
		String etime_str = ehour + ":" + eminute + ":" + esecond;
		long etime = 0;
		try {
			Date edate = sdf.parse(etime_str);
			etime = edate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Both times share the epoch-day base, so the difference needs no midnight correction.
		long distance_time = etime - stime;
		float distance_px = 78 * distance_time / (60*60*1000);
		return distance_px;
	}
	
	/**
	 * Scroll x that brings the start time to the screen centre: its timeline x (605 + px), minus
	 * half the screen width (int division), plus a 10 dip offset. Returns 0 on a parse failure.
	 */
	public static int parseTimeToPx(DirInfo dirInfo,Context context){
		int hour = dirInfo.getDirStartTime_hour();
		String hour_str = hour + "";
		if(hour < 10)
			hour_str = "0" + hour_str;
		int minute = dirInfo.getDirStartTime_minute();
		String minute_str = minute + "";
		if(minute < 10)
			minute_str = "0" + minute_str;
		int second = dirInfo.getDirStartTime_second();
		String second_str = second + "";
		if(second < 10)
			second_str = "0" + second_str;
		String time_str = hour_str + ":" + minute_str + ":" + second_str;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		try {
			long initTime = sdf.parse("00:00:00").getTime();
			long stime = sdf.parse(time_str).getTime();
			long distance_time = stime - initTime;
			float distance_px = 78 * distance_time / (60*60*1000);
			int screen_width = Common.getInstance().getDisplayMetrics().widthPixels;
			float offset = DensityUtil.dip2px(context, 10.0F);
			int current_x = (int) (605 + distance_px - screen_width / 2 + offset);
			return current_x;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static long calculateCurTime(int dx,Context context){
		int screen_width = Common.getInstance().getDisplayMetrics().widthPixels;
		int baseLine_x = 605+DensityUtil.dip2px(context, 10.0F);
		// Undoes parseTimeToPx. Solving its formula for px gives px = screen_width/2 - (605 +
		// offset - dx), and each px is 3600000/78 ms, e.g. px 117 gives 117*3600000/78 = 5400000
		// ms, which is 01:30:00.
		long curTime = (long) (screen_width / 2 - (baseLine_x - dx)) * 60 * 60 * 1000 / 78;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		long stime = 0;
		try {
			stime = sdf.parse("00:00:00").getTime();
			// Adding the parsed midnight puts the result on the same base as other "HH:mm:ss"
			// parses, such as getDirStartTime.
			curTime += stime;
			return curTime;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static String calculateCurTimeString(double dbPercent,String strStartTime,String strEndTime){
		return strStartTime;
	}
	
	// 获取dirinfo中的开始时间
	public static long getDirStartTime(DirInfo dirInfo) {
		// Returns 0 for a null dirInfo or a parse failure. Otherwise the result is on the
		// epoch-day base used by the timeline methods.
		if (dirInfo != null) {
			int hour = dirInfo.getDirStartTime_hour();
			String shour = "" + hour;
			if (hour < 10)
				shour = "0" + shour;
			int minute = dirInfo.getDirStartTime_minute();
			String sminute = "" + minute;
			if (minute < 10)
				sminute = "0" + sminute;
			int second = dirInfo.getDirStartTime_second();
			String ssecond = "" + second;
			if (second < 10)
				ssecond = "0" + ssecond;
			String start_time = shour + ":" + sminute + ":" + ssecond;
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			try {
				return sdf.parse(start_time).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	// 获取dirinfo中档片的结束时间
	public static long getDirEndTime(DirInfo dirInfo) {
		// Same rules as getDirStartTime, using the end fields.
		if (dirInfo != null) {
			int hour = dirInfo.getDirEndTime_hour();
			String ehour = "" + hour;
			if (hour < 10)
				ehour = "0" + ehour;
			int minute = dirInfo.getDirEndTime_minute();
			String eminute = "" + minute;
			if (minute < 10)
				eminute = "0" + eminute;
			int second = dirInfo.getDirEndTime_second();
			String esecond = "" + second;
			if (second < 10)
				esecond = "0" + esecond;
			String end_time = ehour + ":" + eminute + ":" + esecond;
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			try {
				return sdf.parse(end_time).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	// parse the trailing HH:mm:ss part of a date-time string
	public static long getTime(String strDateTime) {
		// Takes the last 8 characters, so strDateTime must be at least 8 long and end in HH:mm:ss;
		// shorter text throws StringIndexOutOfBoundsException. The result is on the epoch-day
		// base, so it compares directly with getDirStartTime and getDirEndTime.
		String strArr[] = strDateTime.substring(strDateTime.length() - 8).split(":");
		String ehour = strArr[0];
		String eminute = strArr[1];
		String esecond = strArr[2];
		String end_time = ehour + ":" + eminute + ":" + esecond;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		long end = 0;
		try {
			end = sdf.parse(end_time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return end;
	}
}
