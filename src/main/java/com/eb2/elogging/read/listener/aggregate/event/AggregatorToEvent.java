/*
 * Forwards each event to a Long aggregator, and on close returns a new Event whose value is that
 * aggregator's result.
 */
package com.eb2.elogging.read.listener.aggregate.event;

import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;

public class AggregatorToEvent implements EventListener<Event>{

	private final EventListener<Long> aggregator;

	public AggregatorToEvent(EventListener<Long> aggregator) {
		this.aggregator = aggregator;
	}

	public void read(Event event) {
		aggregator.read(event);
	}

	public Event close() {
		Event result = new Event();
		result.setValue(aggregator.close());
		return result;
	}

}
