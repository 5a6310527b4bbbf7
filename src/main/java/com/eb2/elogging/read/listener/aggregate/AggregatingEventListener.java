/*
 * Adapts an AggregationData aggregator into a producer of AggregationEvent: events pass straight
 * through, and on close the aggregated data is placed in a newly created event.
 */
package com.eb2.elogging.read.listener.aggregate;

import com.eb2.elogging.model.AggregationData;
import com.eb2.elogging.model.AggregationEvent;
import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;

public class AggregatingEventListener implements EventListener<AggregationEvent> {
	
	/**
	 * Any AggregationData producer fits here, for example AggregatingDataEventListener.
	 */
	private final EventListener<AggregationData> aggregator;
	
	public AggregatingEventListener(EventListener<AggregationData> aggregator) {
		this.aggregator = aggregator;
	}

	public void read(Event event) {
		aggregator.read(event);
	}

	public AggregationEvent close() {
		AggregationEvent result = new AggregationEvent();
		result.setAggregationData(aggregator.close());
		return result;
	}
}
