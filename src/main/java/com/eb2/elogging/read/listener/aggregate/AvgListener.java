/*
 * Running mean of event values; close returns null when nothing was read, otherwise divides and
 * resets the sum and count.
 */
package com.eb2.elogging.read.listener.aggregate;

import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;

public class AvgListener implements EventListener<Long> {

	private long totalValue;
	private long count;

	public void read(Event event) {
		totalValue += event.getValue();
		count ++;
	}
	
	public Long close() {
		Long result = null;
		if (count != 0 ){
			// Long division truncates: values 1 and 2 give 3/2 = 1.
			result = totalValue / count;
			totalValue = 0l;
			count = 0l;
		}
		return result;
	}
}
