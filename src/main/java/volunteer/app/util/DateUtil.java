/*
 * Converts between epoch milliseconds and text in the fixed "yyyy-MM-dd HH:mm:ss" pattern. Both
 * directions use one shared formatter in the device's default time zone.
 */
package volunteer.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	private static final String DATE_FROMAT = "yyyy-MM-dd HH:mm:ss";

	private static SimpleDateFormat format = new SimpleDateFormat(DATE_FROMAT);

	/**
	 * 将时间转化成字符串
	 * 
	 * @param milliseconds
	 * @return
	 */
	public static String getDateString(Long milliseconds) {
		String result = null;
		Date date = new Date(milliseconds);
		result = format.format(date);
		return result;
	}

	/**
	 * 将字符串转化为时间
	 * 
	 * @param date_str
	 * @return
	 */
	public static Date strToDate(String date_str) {
		Date date = null;
		try {
			// Text that does not fit the pattern leaves date null, so callers get null rather than
			// an exception.
			date = format.parse(date_str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
