/*
 * Population standard deviation of buffered values: read appends to a Buffer, and close computes
 * the mean, the mean of squared deviations and its square root, rounds to the nearest long and
 * clears the buffer.
 */
package com.eb2.elogging.read.listener.aggregate;

import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;
import com.eb2.elogging.read.listener.aggregate.buffer.Buffer;

import java.util.ArrayList;

public class StandardDeviationListener implements EventListener<Long> {

	private Buffer valuesBuffer = new Buffer();
	
	public StandardDeviationListener() { }
	public StandardDeviationListener(Buffer buffer) {
		this.valuesBuffer = buffer;
	}

	public void read(Event event) {
		valuesBuffer.add(event.getValue());
	}
	
	public Long close() {

		long total = 0;
		for (Long val: valuesBuffer.values()){
			total += val;
		}
		// With an empty buffer this is 0.0/0, which is NaN; it flows through to Math.round, which
		// returns 0 for NaN, so close gives 0 rather than null.
		double avg = (double) total / valuesBuffer.size();
		
		ArrayList<Double> populationStandardDeviation = new ArrayList<Double>();
		
		// squared deviations from the mean
		for (Long val: valuesBuffer.values()) {
			populationStandardDeviation.add(Math.pow(val - avg, 2));
		}

		// sum of the squared deviations
		double populationStandardDeviationTotal = 0;
		for (Double val: populationStandardDeviation) {
			populationStandardDeviationTotal += val;
		}

		// square root of the population variance
		double stDev = Math.pow(populationStandardDeviationTotal / valuesBuffer.size(), .5);

		valuesBuffer.clear();

		// Values 2,4,4,4,5,5,7,9 give mean 5, squared deviations summing to 32, variance 4 and
		// result 2.
		return Math.round(stDev);
	}
	
	public static void main(String[] args){
		StandardDeviationListener listener = new StandardDeviationListener();
		for (int j = 1; j <= 100; j++ ){
			Event event = new Event();
			event.setValue((long) j);
			listener.read(event);
		}
		// For 1 to 100 the variance is 833.25, about 28.87 after the root, so this prints 29.
		System.out.println("standardDev: " +listener.close());
	}
}
