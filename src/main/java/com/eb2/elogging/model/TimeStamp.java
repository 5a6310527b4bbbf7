/*
 * Wraps a date-time string and derives its parts only when asked, caching them. The Date and
 * milliseconds come from TimeConverter, while the separate date and time strings come from
 * splitting at a space. Ordering compares the raw strings, which matches chronological order only
 * when every string uses the same fixed-width layout.
 */
package com.eb2.elogging.model;

import com.eb2.elogging.writer.convert.TimeConverter;

import java.util.Date;

public class TimeStamp implements Comparable<TimeStamp> {

	private String dateTime;
	private String dateString;
	private String time;
	private Date date;
	private long timeInMilliseconds;

	public TimeStamp(String dateSrc) {
		this.dateTime = dateSrc;
	}

	/**
	 * date doubles as the "already parsed" flag for timeInMilliseconds, because 0 could be a
	 * genuine millisecond value.
	 */
	protected void lazyInitDate() {
		this.date = TimeConverter.getDateTime(dateTime);
		timeInMilliseconds = date.getTime();
	}

	protected void lazyInitDateStrings() {
		// Expects at least one space: for a string "D T", dateString becomes D and time becomes T;
		// with no space, reading split[1] throws ArrayIndexOutOfBoundsException.
		String[] split = dateTime.split(" ");
		this.dateString = split[0];
		this.time = split[1];
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getTime() {
		// Checking only dateString is enough because both strings are set together.
		if (dateString == null) {
			lazyInitDateStrings();
		}
		return time;
	}

	public Date getDate() {
		if (date == null) {
			lazyInitDate();
		}
		return date;
	}

	public long getTimeInMilliseconds() {
		if (date == null) {
			lazyInitDate();
		}
		return timeInMilliseconds;
	}

	public String getDateString() {
		if (dateString == null) {
			lazyInitDateStrings();
		}

		return dateString;
	}

	@Override
	public int compareTo(TimeStamp o) {
		// The comparison is lexicographic on the original text and never parses a date.
		return dateTime.compareTo(o.getDateTime());
	}

	@Override
	public String toString() {
		return "TimeStamp [dateTime=" + dateTime + ", dateString=" + dateString + ", time=" + time + ", date=" + date
				+ ", timeInMilliseconds=" + timeInMilliseconds + "]";
	}

}
