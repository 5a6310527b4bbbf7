/*
 * Cuts a time-ordered event stream into windows. A window starts with its first event and closes
 * when an event arrives more than the interval later. The closed window's aggregate gets the
 * timestamp of that window's last event and is passed to the writer, and the new event opens the
 * next window. close flushes the open window, closes the writer, returns how many aggregates were
 * written and resets for reuse.
 */
package com.eb2.elogging.read.listener.aggregate.event;

import com.eb2.elogging.model.AggregationEvent;
import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;

public class TimerAggregatorToAggregationEvent<T extends Event> implements EventListener<Long>{
	
	/**
	 * Counts the aggregates handed to the writer since the last close.
	 */
	private long aggregationsCount;
	private Event first;
	private Event last;
	private EventListener<?> writer;
	private AggregatorToAggregationEvent aggregator;
	private long interval = 5000; //5 second default
	
	public TimerAggregatorToAggregationEvent(long interval, AggregatorToAggregationEvent eventAccumulator, EventListener<?> writer) {
		this.interval = interval;
		this.aggregator = eventAccumulator;
		this.writer = writer;
	}

	public void read(Event event) {
		if(first==null){
			first = event;
			last = event;
			aggregator.read(event);
		}else{
			long start = first.getTimestamp().getTimeInMilliseconds();
			long end  = event.getTimestamp().getTimeInMilliseconds();
			// With an interval of 5000 and a window starting at 1000, an event at 6000 stays in
			// the window (the gap is not greater), while one at 6001 closes it.
			if(end-start>interval){
				AggregationEvent result = aggregator.close();
				// Flushes before last is updated, so the aggregate is stamped with the closed
				// window's final event, not with the event that opens the new window.
				flush(result);
				first = event;
			}
			aggregator.read(event);
			last = event;
		}
	}
	
	private void flush(AggregationEvent aggregatedEvent){
		if(aggregatedEvent!=null && last!=null){
			aggregatedEvent.setTimestamp(last.getTimestamp());
			aggregationsCount++;
			writer.read(aggregatedEvent);
		}
	}

	public Long close() {
		// An aggregate is written only if at least one event was read since the last reset,
		// because flush needs last to be set.
		flush(aggregator.close());
		writer.close();
		Long result = aggregationsCount;
		aggregationsCount = 0;
		first = null;
		last = null;
		return result;
	}
}
