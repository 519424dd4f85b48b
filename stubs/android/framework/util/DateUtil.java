/*
 * Stand-in for android.framework.util.DateUtil, an outside utility library that cannot be had:
 * the current time as text and a check that such a time lies within the last minutes.
 */
package android.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String getToday() {
		return new SimpleDateFormat(FORMAT).format(new Date());
	}

	/** True when date (in FORMAT) is no more than minutes before now. */
	public static boolean isDateNowInMinutes(String date, int minutes) {
		try {
			long passed = new Date().getTime() - new SimpleDateFormat(FORMAT).parse(date).getTime();
			return passed <= minutes * 60000L;
		} catch (ParseException e) {
			return false;
		}
	}
}
