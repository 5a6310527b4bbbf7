/*
 * Buffers every value; close sorts them and takes the middle one, averaging the two middle ones
 * with long division when the count is even.
 */
package com.eb2.elogging.read.listener.aggregate;

import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;

import java.util.Collections;
import java.util.LinkedList;

public class MedianListener implements EventListener<Long> {

	private LinkedList<Long> valuesBuffer = new LinkedList<Long>();

	public void read(Event event) {
		valuesBuffer.add(event.getValue());
	}
	
	public Long close() {
		Long result = null;
		final int size = valuesBuffer.size();
		if (size > 0){
			Collections.sort(valuesBuffer);
			result = valuesBuffer.get(size/2);
			if (size % 2 == 0 ){
				// For size 4 holding 1,2,3,4: get(2) = 3 and get(1) = 2, giving (3+2)/2 = 2.
				Long val1 = valuesBuffer.get((size-1)/2);
				result = (result + val1)/2;
			}
		}
		valuesBuffer.clear();
		return result;
	}
}
