/*
 * Holds a calendar date and time of day as separate shorts with a 1-based month, filled either
 * from the current GMT time or from explicit values. isValid checks the ranges in Java, while
 * toTimestamp hands all six fields to native code and multiplies the result by 1000 when
 * milliseconds are requested.
 */
package com.ellaza.mapdal;

import android.text.format.Time;

public final class DateTime {

	public short hours;
	public short minutes;
	public short seconds;
	public short year;
	public short month;		//!< 1 - 12, not 0 - 11
	public short day;

	public DateTime(short hours, short minutes, short seconds, short year, short month, short day) {
		set(hours, minutes, seconds, year, month, day);
	}
	
	public DateTime() {
		Time time = new Time("GMT");
		time.setToNow();
		
		hours = (short)time.hour;
		minutes = (short)time.minute;
		seconds = (short)time.second;
		year = (short)time.year;
		month = (short)(time.month + 1);   //!< Time.month is 0-based
		day = (short)time.monthDay;
	}
	
	public void set(short hours, short minutes, short seconds, short year, short month, short day) {
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
		this.year = year;
		this.month = month;
		this.day = day;
	}
	
	public long toTimestamp() {
		return toTimestamp(false);
	}
	
	public long toTimestamp(boolean isInMilliSecond) {
		long time = nativeToTimestamp(hours, minutes, seconds, year, month, day);
		if (isInMilliSecond) {
			return time * 1000;
		}
		return time;
	}
	
	public boolean isValid() {
		// Month is range-checked first because it indexes DAYS_OF_MONTH, whose slot 0 is padding
		// so months map directly. For example, February 2000 allows 29 days since 2000 % 400 == 0,
		// but February 1900 allows only 28.
		if (month < 1 || month > 12) {
			return false;
		}
		int daysOfMonth = DAYS_OF_MONTH[month];
		if (month == 2 && isLeapYear()) {
			++daysOfMonth;
		}
		// Years before 1970 are rejected.
		return year >= UNIX_BASIC_YEAR &&
				month >= 1 && month <= 12 &&
				day >= 1 && day <= daysOfMonth &&
				hours >= 0 && hours <= 23 &&
				minutes >= 0 && minutes <= 59 &&
				seconds >= 0 && seconds <= 59;
	}
	
	private boolean isLeapYear() {
		return ((year % 400 == 0) || (year % 4 == 0 && year % 100 != 0));
	}
	
	@Override
	public String toString() {
		return "" + year + "/" + stuffZero(month) + "/" + stuffZero(day) + " " 
				+ stuffZero(hours) + ":" + stuffZero(minutes) + ":" + stuffZero(seconds);
	}
	
	private String stuffZero(short v) {
		// Pads to two digits, so 7 becomes "07"; the year is printed without padding.
		return v >= 10 ? ("" + v) : ("0" + v);
	}
	
	static private native long nativeToTimestamp(short hours, short minutes, short seconds, 
						short year, short month, short day);
	
	private static final short UNIX_BASIC_YEAR = 1970;
	private static final short[] DAYS_OF_MONTH = new short[] {
			0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
	};
}
