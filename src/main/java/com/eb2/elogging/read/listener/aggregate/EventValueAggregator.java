/*
 * Wraps a Long aggregator as an Event producer: events pass through unchanged, and close puts the
 * aggregated Long into the value of a new Event.
 */
package com.eb2.elogging.read.listener.aggregate;

import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;

public class EventValueAggregator implements EventListener<Event> {
	
	private final EventListener<Long> aggregator;

	public EventValueAggregator(EventListener<Long> aggregator) {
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
