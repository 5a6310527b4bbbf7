/*
 * Tracks the smallest or largest event value, chosen by the constructor flag, by holding on to the
 * winning event; close returns its value, or null when none was read, and clears it for the next
 * batch.
 */
package com.eb2.elogging.read.listener.aggregate;

import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;

public class ExtremesListener implements EventListener<Long> {

	private final boolean minimum;
	private Event extremeRecord;

	public ExtremesListener(boolean minimum) {
		this.minimum = minimum;
	}
	
	public void read(Event event) {
			if (extremeRecord == null) {
				extremeRecord = event;
			} else {

				Long value = event.getValue();
				Long extremeValue = extremeRecord.getValue();
				// The comparison is strict, so on a tie the earlier event stays.
				if (minimum?extremeValue > value : extremeValue < value ){
					extremeRecord = event;
				}
			}
	}
	
	public Long close() {
		Long result = null;
		if (extremeRecord != null ){
			result = extremeRecord.getValue();
			extremeRecord = null;
		}
		return result;
	}
}
