/*
 * Running mean of event values; close divides the long sum by the count and resets both, or
 * returns null when nothing was read.
 */
package com.eb2.elogging.read.listener.aggregate;

import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;

public class AvgLsitener implements EventListener<Long> {

	private long totalValue;
	private long count;

	public void read(Event event) {
		totalValue += event.getValue();
		count ++;
	}
	
	public Long close() {
		Long result = null;
		if (count != 0 ){
			// The quotient is truncated, so values 2 and 5 give 7/2 = 3.
			result = totalValue / count;
			totalValue = 0l;
			count = 0l;
		}
		return result;
	}
}
