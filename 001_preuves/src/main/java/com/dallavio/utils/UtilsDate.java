package com.dallavio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Conversions de dates.
 */
public class UtilsDate
{
	/**
	 * Date GMT ISO (2012-03-29T10:00:00.000Z) vers le format SQL (2012-03-29 10:00:00).
	 * @return null si la date n'est pas lisible
	 */
	public static String GMTtoSQL(String date)
	{
		// parse(String) ignores text after the seconds, so ".000Z" is dropped. Both formats use
		// GMT, so the hour is not shifted.
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat sql = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		iso.setTimeZone(TimeZone.getTimeZone("GMT"));
		sql.setTimeZone(TimeZone.getTimeZone("GMT"));
		try
		{
			return sql.format(iso.parse(date));
		}
		catch ( ParseException | NullPointerException e )
		{
			// A null date lands here too and gives null.
			return null;
		}
	}
}
