/*
 * Forwards each event to an AggregationData aggregator, and on close wraps that aggregator's
 * result in a new AggregationEvent.
 */
package com.eb2.elogging.read.listener.aggregate.event;

import com.eb2.elogging.model.AggregationData;
import com.eb2.elogging.model.AggregationEvent;
import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;

public class AggregatorToAggregationEvent implements EventListener<AggregationEvent>{

	private final EventListener<AggregationData> aggregator;

	public AggregatorToAggregationEvent(EventListener<AggregationData> aggregator) {
		this.aggregator = aggregator;
	}

	public void read(Event event) {
		aggregator.read(event);
	}

	/**
	 * Each close builds a new event that carries only the aggregation data; the caller sets the
	 * timestamp.
	 */
	public AggregationEvent close() {
		AggregationEvent result = new AggregationEvent();
		result.setAggregationData(aggregator.close());
		return result;
	}

}
