/*
 * Supplies a new aggregating listener on each call, all built from the same config; the event
 * passed to createListener is not used, so every listener gets the same set of aggregates.
 */
package com.eb2.elogging.read.listener.aggregate;

import com.eb2.elogging.model.AggregationData;
import com.eb2.elogging.model.Config;
import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListenerFactory;

public class AggregatingDataListenerFactory implements EventListenerFactory<AggregationData> {

	private final Config config;
	
	public AggregatingDataListenerFactory(Config config) {
		this.config = config;
	}
	
	public AggregatingDataEventListener createListener(Event event) {
		return new AggregatingDataEventListener(config);
	}
}
