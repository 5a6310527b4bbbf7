/*
 * Forwards only events inside an optional time window: events before startTime are dropped, and an
 * event after endTime throws DateRangeException, which the file reader treats as the end of input.
 * A null bound leaves that side open.
 */
package com.eb2.elogging.read.listener;

import com.eb2.elogging.model.Event;
import com.eb2.elogging.model.TimeStamp;

public class DateRangeListener<T> implements EventListener<T> {

	private TimeStamp startTime;
	private TimeStamp endTime;
	private EventListener<T> listener;

	public DateRangeListener(EventListener<T> listener) {
		this.listener = listener;
	}

	public DateRangeListener(EventListener<T> listener, TimeStamp start,
			TimeStamp end) {
		this.listener = listener;
		if (start != null) {
			this.startTime = start;
		}
		if (end != null) {
			this.endTime = end;
		}
	}

	@Override
	public void read(Event event) {
		TimeStamp timestamp = event.getTimestamp();

		// Both bounds are inclusive: an event whose timestamp compares equal to startTime or
		// endTime is forwarded.
		if (startTime != null && startTime.compareTo(timestamp) > 0) {
			return;
		}

		if (endTime != null && endTime.compareTo(timestamp) < 0) {
			throw new DateRangeException();
		}

		listener.read(event);
	}

	@Override
	public T close() {
		return listener.close();
	}

	public static void main(String[] args) {
		System.out.print(new TimeStamp("2013-02-01 10:00:00")
				.compareTo(new TimeStamp("2013-04-01 09:00:01")));
	}
}
