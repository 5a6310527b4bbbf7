/*
 * Computes a configured set of named aggregates over one stream of events: the constructor turns
 * each configured type string into a wrapped Long listener, every read event is fanned out to all
 * of them through one composite listener, and close collects each listener's result under its type
 * string.
 */
package com.eb2.elogging.read.listener.aggregate;

import com.eb2.elogging.model.AggregationData;
import com.eb2.elogging.model.Config;
import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.CompositeListener;
import com.eb2.elogging.read.listener.ErrorListener;
import com.eb2.elogging.read.listener.EventListener;
import com.eb2.elogging.read.listener.MonListener;

import java.util.HashMap;
import java.util.LinkedList;

public class AggregatingDataEventListener implements EventListener<AggregationData> {
	private final Config config;
	/**
	 * Keyed by the configured type string so close can fetch each aggregate's listener by the same
	 * name.
	 */
	private HashMap<String,EventListener<Long>> listenersByType = new HashMap<String,EventListener<Long>>();
	private CompositeListener<Long> compositeListener = new CompositeListener<Long>();
	
	public AggregatingDataEventListener(Config config){
		this.config = config;
		for (String agr : config.getAggregationTypes()) {
			EventListener<Long> listener = null;
			if ("MIN".equals(agr)){ 
				listener = new MonListener<Long>(new ExtremesListener(true));
			} else if ("MAX".equals(agr)){ 
				listener = new MonListener<Long>(new ExtremesListener(false));
			} else if ("CNT".equals(agr)){ 
				listener = new MonListener<Long>(new CountListener());
			} else if ("ERR".equals(agr)){
				// ERR counts through ErrorListener, while every other recognised type is wrapped
				// in MonListener.
				listener = new ErrorListener<Long>(new CountListener());
			} else if ("AVG".equals(agr)){ 
				listener = new MonListener<Long>(new AvgListener());
			} else if ("MED".equals(agr)){ 
				listener = new MonListener<Long>(new MedianListener());
			} else if ("ST_DEV".equals(agr)){ 
				listener = new MonListener<Long>(new StandardDeviationListener());
			} else if (agr.startsWith("PERCENTILE")){ 
				// The percent is the text after the first underscore, so "PERCENTILE_95" yields
				// 95; with no underscore the index 1 lookup throws, and a non-numeric part makes
				// parseInt throw.
				int percent = Integer.parseInt(agr.split("_")[1]);
				listener = new MonListener<Long>(new PercentileListener(percent));
			} 
			compositeListener.addListener(listener);
			listenersByType.put(agr, listener);
		}
	}
	
	public void read(Event event) {
		compositeListener.read(event);
	}

	public AggregationData close() {
		AggregationData result = new AggregationData();
		// Walks the configured types again so each aggregate lands in the result under the string
		// it was configured with.
		for (String agr : config.getAggregationTypes()) {
			EventListener<Long> aggrListener = listenersByType.get(agr);
			final Long value = aggrListener.close();
			result.set(agr, value);
		}
		return result;
	}
	
	public LinkedList<EventListener<Long>> getListeners() {
		return compositeListener.getListeners();
	}
}
