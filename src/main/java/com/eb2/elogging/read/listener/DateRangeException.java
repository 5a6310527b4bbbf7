package com.eb2.elogging.read.listener;

/**
 * Thrown for an event after the end date, so that reading stops.
 */
public class DateRangeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

}
