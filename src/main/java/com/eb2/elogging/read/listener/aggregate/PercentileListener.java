/*
 * Nearest-rank percentile over values kept in a Buffer: read appends each value, and close sorts
 * the buffer, picks the element at the rank for the configured percent, then clears the buffer so
 * a new batch can start; it returns null when nothing was read.
 */
package com.eb2.elogging.read.listener.aggregate;

import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;
import com.eb2.elogging.read.listener.aggregate.buffer.Buffer;

public class PercentileListener implements EventListener<Long> {

	private final int percentile;
	private Buffer valuesBuffer;

	public PercentileListener(int percentile) {
		this.percentile = percentile;
		valuesBuffer = new Buffer();
	}
	
	/**
	 * Lets the caller supply the Buffer instead of having a new one created.
	 */
	public PercentileListener(int percentile, Buffer buffer) {
		this.percentile = percentile;
		valuesBuffer = buffer;
	}

	public void read(Event event) {
		valuesBuffer.add(event.getValue());
	}
	
	public static void main(String[] args){
		// prints the 10th..100th percentiles of the values 1..10
		for (int i = 10; i <= 100; i+=10) {
			PercentileListener listener = new PercentileListener(i);
			for (int j = 1; j <= 10; j++ ){
				Event event = new Event();
				event.setValue((long) j);
				listener.read(event);
			}
			System.out.println("percentile " + i + "th : " +listener.close());
		}
	}
	
	public Long close() {
		Long result = null;
		final int size = valuesBuffer.size();
		if (size > 0){
			valuesBuffer.sort();
			// nearest-rank position, at least 1
			int idx = (int)(Math.floor((percentile / 100.0) * valuesBuffer.size() + 0.5 ));
			if (idx <= 0) {
				// A small percent can round to rank 0, for example 0 of 10 values gives floor(0.5)
				// = 0, so the rank is raised to the smallest value.
				idx = 1;
			}
			// With 10 values, 90 gives floor(9.5) = 9, the ninth smallest, and 25 gives floor(3.0)
			// = 3, the third.
			result = valuesBuffer.get(idx-1);
		}
		valuesBuffer.clear();
		return result;
	}
}
