/*
 * Formats the current time from android.text.format.Time as compact "short" digit strings or as
 * dash-and-colon "long" strings, and converts between the two forms. It also compares dates, adds
 * days, counts the days between dates and validates digit date strings. Short strings are parsed
 * by fixed position: year from characters 0-4, month from 4-6, and day from 6 to the end. Parsed
 * times are reset to midnight before comparison so only the date part counts. The Time-based
 * compare methods change the objects passed in.
 */
package com.braroria.utils;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MyDateTime {
	//获取相应格式系统当前日期
	public static String getNowShort(boolean isAllInfo) {
		Time t = new Time();
		try {
			t.setToNow();
			if(isAllInfo) {
				// Time months are 0-based, hence the +1. Month index 2 prints as 03, and %02d
				// zero-fills the day, hour, minute and second to two digits each.
				return String.format(Locale.ENGLISH, "%d%02d%02d%02d%02d%02d", 
						t.year, (t.month + 1), t.monthDay, t.hour, t.minute, t.second);
			} else {
				return String.format(Locale.ENGLISH, "%d%02d%02d",t.year, (t.month + 1), t.monthDay);
			}
		} finally {
			t = null;
		}
	}
	
	//获取系统当前日期yyyyMMddHHmm
	public static String getNowShort() {
		// Produces 12 characters, yyyyMMddHHmm, for a four-digit year; getIntByTime depends on
		// that length.
		Time t = new Time();
		try {
			t.setToNow();
			return String.format(Locale.ENGLISH, "%d%02d%02d%02d%02d", 
					t.year, (t.month + 1), t.monthDay, t.hour, t.minute);
		} finally {
			t = null;
		}
	}
	
	//获取相应格式系统当前日期
	public static String getNowLong(boolean isAllInfo) {
		Time t = new Time();
		try {
			t.setToNow();
			if(isAllInfo) {
				return String.format(Locale.ENGLISH, "%d-%02d-%02d %02d:%02d:%02d", 
						t.year, (t.month + 1), t.monthDay, t.hour, t.minute, t.second);
			} else {
				return String.format(Locale.ENGLISH, "%d-%02d-%02d",t.year, (t.month + 1), t.monthDay);
			}
		} finally {
			t = null;
		}
	}
	
	//获取系统当前日期
	public static String getNowLong() {
		Time t = new Time();
		try {
			t.setToNow();
			return String.format(Locale.ENGLISH, "%d-%02d-%02d %02d:%02d", 
					t.year, (t.month + 1), t.monthDay, t.hour, t.minute);
		} finally {
			t = null;
		}
	}
	
	//获取当前星期
	public static String getWeek() {
		String info = "";
		
		Time t = new Time();
		try {
			t.setToNow();
			// Time.weekDay counts from 0 for Sunday to 6 for Saturday.
			switch(t.weekDay) {
				case 0:
					info = "星期日";
					break;
				case 1:
					info = "星期一";
					break;
				case 2:
					info = "星期二";
					break;
				case 3:
					info = "星期三";
					break;
				case 4:
					info = "星期四";
					break;
				case 5:
					info = "星期五";
					break;
				case 6:
					info = "星期六";
					break;
				default:
					info = "";
					break;
					
			}
		} finally {
			t = null;
		}
		
		return info;
		
	}
	
	//(短)转(长):yyyyMMddHHmm,yyyyMMddHHmmss-->yyyy-MM-dd HH:mm,yyyy-MM-dd HH:mm:ss
	public static String toLong(String shortDate) {
		// Each insert index allows for the characters already inserted. After '-' goes in at 4,
		// the month's end moves to 7, then day/hour to 10, and so on. Twelve digits become
		// "yyyy-MM-dd HH:mm". Lengths 8-11 get only the dashes, so any extra digits stay joined to
		// the day. A null argument throws.
		int len = shortDate.length();
		StringBuffer sb = new StringBuffer(shortDate); 
		try {
			if(len >= 8) {
				sb.insert(4, '-');
				sb.insert(7, '-');
			}
			if(len >= 12) {
				sb.insert(10, ' ');
				sb.insert(13, ':');
			}
			if(len >= 14) {
				sb.insert(16, ':');
			}
			
			return sb.toString();
		} finally {
			sb = null;
		}
	}
	
	//(长)转(短):yyyy-MM-dd HH:mm,yyyy-MM-dd HH:mm:ss-->yyyyMMddHHmm....
	public static String toShort(String longDate) {
		// Inverse of toLong: strips every dash, colon and space, whatever their position.
		return longDate.replace("-", "").replace(":", "").replace(" ", "");
	}
	
	
	
	//日期部分比较:与现在时间
	public static int compareToNow(Time time) {
		Time t = new Time();
		try {
			t.setToNow();
			// Both times are zeroed to midnight. Time.compare returns a negative value if the
			// argument's date is before today, 0 on the same day and a positive value after.
			t.set(0, 0, 0, t.monthDay, t.month, t.year);
			time.set(0, 0, 0, time.monthDay, time.month, time.year);
			return Time.compare(time, t);
		} finally {
			t = null;
		}
	}
	
	
	//日期部分比较:与现在时间
	public static int compareToNow(String shortDate) {
		Time t1 = new Time();
		try {
			int y = Integer.parseInt(shortDate.substring(0, 4)); 
			int m = Integer.parseInt(shortDate.substring(4, 6)) - 1;
			// substring(6) takes the rest of the string, so the input must be exactly yyyyMMdd.
			// Trailing hour or minute digits would become part of the day number.
			int d = Integer.parseInt(shortDate.substring(6));
			t1.set(0, 0, 0, d, m, y);
			return compareToNow(t1);
		} finally {
			t1 = null;
		}
	}
	
	//日期部分比较
	public static int compare(Time time1, Time time2) {
		// Overwrites both arguments' time of day with midnight.
		time1.set(0, 0, 0, time1.monthDay, time1.month, time1.year);
		time2.set(0, 0, 0, time2.monthDay, time2.month, time2.year);
		return Time.compare(time1, time2);
	}
	
	//日期部分比较
	public static int compare(String shortDate1, String shortDate2) {
		Time t1 = new Time();
		Time t2 = new Time();
		try {
			int y = Integer.parseInt(shortDate1.substring(0, 4)); 
			int m = Integer.parseInt(shortDate1.substring(4, 6)) - 1;
			int d = Integer.parseInt(shortDate1.substring(6));
			t1.set(0, 0, 0, d, m, y);
			y = Integer.parseInt(shortDate2.substring(0, 4)); 
			m = Integer.parseInt(shortDate2.substring(4, 6)) - 1;
			d = Integer.parseInt(shortDate2.substring(6));
			t2.set(0, 0, 0, d, m, y);
	
			return compare(t1, t2);
		} finally {
			t1 = null;
			t2 = null;
		}
	}
	

	//增加(减少)天数
	public static void addDays(Calendar cal, int days) {
		cal.add(Calendar.DAY_OF_MONTH, days);
	}
	
	//增加(减少)天数
	public static String addDays(String shortDate, int days) {
		// The time of day is cleared so that only the date is carried through to the yyyyMMdd
		// output.
		Calendar cal = Calendar.getInstance();   
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE,0);
		cal.set(Calendar.SECOND,0);
		cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.YEAR, Integer.parseInt(shortDate.substring(0, 4)));  
        cal.set(Calendar.MONTH, Integer.parseInt(shortDate.substring(4, 6)) - 1);  
        cal.set(Calendar.DATE, Integer.parseInt(shortDate.substring(6)));   
        // Calendar.add rolls over month and year boundaries. Adding 1 to the last day of a month
        // yields the 1st of the next month, and a negative count goes backwards.
        addDays(cal, days);
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");   
        return sdf.format(cal.getTime());  
	}
	
	
	//计算两个时间相差天数
	public static long getIntervalDays(Time time1, Time time2) {
		
		// The swap puts the earlier time first, so the result is never negative whatever the
		// argument order.
		if(time1.after(time2)){
			//互换
			Time t = time2;
			time2 = time1;
			time1 = t;
		}
		
		// toMillis(true) ignores the isDst field and computes it afresh from the zone.
		long diff = time2.toMillis(true) - time1.toMillis(true);
		
		// Integer division by 86,400,000 ms truncates, so a 23-hour gap counts as 0 days.
		return diff / 1000 / 60 / 60 / 24;
		
	}
	
	
	//计算两个时间相差天数
	public static long getIntervalDays(String startDate, String endDate) {
		Time t1 = new Time();
		Time t2 = new Time();
		
		try {
			int y = Integer.parseInt(startDate.substring(0, 4)); 
			int m = Integer.parseInt(startDate.substring(4, 6)) - 1;
			int d = Integer.parseInt(startDate.substring(6));
			t1.set(0, 0, 0, d, m, y);
			y = Integer.parseInt(endDate.substring(0, 4)); 
			m = Integer.parseInt(endDate.substring(4, 6)) - 1;
			d = Integer.parseInt(endDate.substring(6));
			t2.set(0, 0, 0, d, m, y);
			
			return getIntervalDays(t1, t2);
			
		} finally {
			t1 = null;
			t2 = null;
		}

	}

	/**
	 * 检查字符串时间是否合法
	 */
	public static boolean isDateStr(String date) {
		boolean info = false;
		
		if (date == null || date.trim().equals("")) 
			return info;
		if(MyText.isNumber(date, false) == false)
			return info;
		
		int len = date.length();
		if(len < 8)
			return info;
		
		// Only the first 14 digits are examined. Hour, minute and second are read only when the
		// length reaches 10, 12 or 14, so a 9-digit string ignores its ninth digit.
		int year = Integer.parseInt(date.substring(0, 4));
		int month = Integer.parseInt(date.substring(4, 6));
		int day = Integer.parseInt(date.substring(6, 8));
		int hour = 0, minute = 0, second = 0;
		if(len >= 10)
			hour = Integer.parseInt(date.substring(8, 10));
		if(len >= 12)
			minute = Integer.parseInt(date.substring(10, 12));
		if(len >= 14)
			second = Integer.parseInt(date.substring(12, 14));
		
		if (year < 1900 || year > 3000) 
			return info;
		if (month <= 0 || month > 12) 
			return info;
        if (day <= 0 || day > 31) 
        	return info;
        // Rejects day 31 for April, June, September and November.
        if (isSmallMonth(month) && day == 31) 
        	return info;
        
	    // February allows up to day 29 in leap years and up to 28 otherwise.
	    if (month == 2) {
	        if (isLeapyear(year)) {
	            if (day > 29) 
	            	return info;
	        } else {
	            if (day >= 29) 
	            	return info;
	        }
	    }
	    
		if ((hour < 0) || (hour > 23)) 
			return info;
		if ((minute < 0) || (minute > 59)) 
			return info;
		if ((second < 0) || (second > 59)) 
			return info;
		return true;
	}

	public static boolean isLeapyear(int year) {
		// Gregorian rule: 1900 is not a leap year, but 2000 is, because it is divisible by 400.
		if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) 
			return true;
		return false;
	}

	public static boolean isSmallMonth(int month) {
		if ((month == 4) || (month == 6) || (month == 9) || (month == 11)) 
			return true;
		return false;
	}
	
	/**
	 * 取系统当前时间的时分(HHmm)
	 */
	public static int getIntByTime() {
		String date = getNowShort();
		// Any other length yields 0 rather than a partial parse.
		if(date.length() != 12)
			return 0;
		// substring(8) keeps HHmm, so 14:07 returns 1407 and 00:05 returns 5.
		int info = Integer.parseInt(date.substring(8));
		date = null;
		
		return info;
	}

}
