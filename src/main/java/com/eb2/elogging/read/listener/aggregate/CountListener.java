/*
 * Counts events whatever their values; close returns the count, 0 when none were read, and starts
 * again from zero.
 */
package com.eb2.elogging.read.listener.aggregate;

import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;

public class CountListener implements EventListener<Long> {

	private long count;

	public void read(Event event) {
		count ++;
	}
	
	public Long close() {
		long result = count;
		count = 0; 
		return result;
	}
}
