/*
 * Parses time-only and date-time strings into Date objects or epoch milliseconds. A parse failure
 * is rethrown unchecked. Time-only strings land on the epoch day in the default time zone.
 */
package com.eb2.elogging.writer.convert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeConverter {
    /**
     * These shared static formatters keep mutable state while parsing. "SS" reads a count of
     * milliseconds, so "12:30:05.42" gives 42 ms, not 420.
     */
    private final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SS");
    private final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static Date getTime(String time) {
        try {
            return timeFormat.parse(time);
        } catch (ParseException e) {
            // Wrapping the exception lets the millisecond helpers be called without handling
            // ParseException.
            throw new RuntimeException(e);
        }
    }

    public static Date getDateTime(String time) {
        try {
            return dateTimeFormat.parse(time);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public static long getDateTimeMilliseconds(String time) {
        return getDateTime(time).getTime();
    }

    public static long getTimeMilliseconds(String time) {
        return getTime(time).getTime();
    }
}
