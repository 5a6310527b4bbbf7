package com.eb2.elogging.read.listener.aggregate;

import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;

/**
 * Wraps event aggregator<T> and passes  aggregated value to given writer EventListener.
 */
public class TimeListener<T extends Event> implements EventListener<Long> {
	/**
	 * Aggregated events handed to the writer since the last close.
	 */
	private long aggregationsCount;
	private Event first;
	private Event last;

	/**
	 * Receives the aggregated events.
	 */
	private EventListener<?> writer;

	/**
	 * Aggregates the events of the current interval, from first to last.
	 */
	private EventListener<T> aggregator;
	private long interval = 5000; 

	/**
	 * 
	 * @param interval interval in milliseconds
	 * @param writer EventListener to write aggregated event to.
	 */
	public TimeListener(long interval,  EventListener<T> eventAggregator, EventListener<?> writer) {
		this.interval = interval;
		this.aggregator = eventAggregator;
		this.writer = writer;
	}
	
	public void read(Event event) {
		if (first == null) {
			first = event;
			last = event;
			aggregator.read(event);
		} else {
			long start = first.getTimestamp().getTimeInMilliseconds();
			long end = event.getTimestamp().getTimeInMilliseconds();
			// Each window starts at its own first event, not at fixed boundaries. An event exactly
			// interval ms after the start still joins the current window.
			if ( end - start > interval ) {
				Event aggregatedEvent =  aggregator.close();
				// Flushing before last is updated stamps the result with the previous window's
				// last event time.
				flush( aggregatedEvent);
				first = event;
			}
			aggregator.read(event);
			last = event;
		}
	}
	
	private void flush(Event aggregatedEvent) {
		// A null aggregate is dropped and not counted.
		if (aggregatedEvent == null){
			return;
		}
		if (last == null ){
			return;
		}
		aggregatedEvent.setTimestamp(last.getTimestamp());
		aggregationsCount++;
		writer.read(aggregatedEvent);
	}

	public Long close() {
		// The open window is flushed before the writer is closed, so its result still reaches the
		// writer; state is then reset.
		flush( aggregator.close() );
		writer.close();
		Long result = aggregationsCount;
		aggregationsCount = 0;
		first = null;
		last = null;
		return result;
	}
}
