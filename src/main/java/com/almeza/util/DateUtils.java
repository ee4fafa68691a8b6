package com.almeza.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the report lists: the server's timestamps read into dates, dates written as the rows
 * show them.
 */
public class DateUtils {

    /** A server timestamp, "yyyy-MM-dd HH:mm:ss". */
    public static Date parseDate(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text);
    }

    /** An ISO date-time, "yyyy-MM-ddTHH:mm:ss" (the date and time may also be parted by a space). */
    public static Date parseIsoDateTime(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(text.replace(' ', 'T'));
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(date);
    }

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(date);
    }

    public static String formatDayMonth(Date date) {
        return new SimpleDateFormat("dd MMM, hh:mm a", Locale.US).format(date);
    }
}
