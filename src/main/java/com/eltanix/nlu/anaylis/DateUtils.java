/*
 * Turns a few relative day words into "yyyy/MM/dd" dates or inclusive date ranges, counting from
 * the current time. Each call makes a fresh Calendar in the shared static field before shifting
 * it, and unknown words return null.
 */
package com.eltanix.nlu.anaylis;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {
	private static Calendar date;
	private static SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
	
	public static String convertDate(String day) {
		date = Calendar.getInstance();
		String result;
		if (day.equals("今天")) {
			result = df.format(date.getTime());
		} else if (day.equals("明天")) {
			date.add(Calendar.DATE, 1);
			result = df.format(date.getTime());
		} else if (day.equals("后天")) {
			date.add(Calendar.DATE, 2);
			result = df.format(date.getTime());
		} else if (day.equals("未来三天")) {
			String today = df.format(date.getTime());
			date.add(Calendar.DATE, 2);
			result = today + "-" + df.format(date.getTime());
		} else if (day.equals("未来一周")) {
			String today = df.format(date  .getTime());
			date.add(Calendar.DATE, 6);
			result = today + "-" + df.format(date.getTime());
		} else {
			result = null;
		}
		return result;
	}
}
