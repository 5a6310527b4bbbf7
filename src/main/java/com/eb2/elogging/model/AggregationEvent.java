/*
 * An Event that also carries an AggregationData, which stays null until setAggregationData is
 * called.
 */
package com.eb2.elogging.model;

public class AggregationEvent extends Event {

	private AggregationData aggregationData;

	public AggregationData getAggregationData() {
		return aggregationData;
	}

	public void setAggregationData(AggregationData aggregationData) {
		this.aggregationData = aggregationData;
	}

}
