/*
 * Turns events into an AggregationData that holds one result for each aggregation type in the
 * config. initialize builds a listener for each recognised type and registers it with a composite
 * listener, which read passes every event to. close asks each type's listener for its value and
 * stores it under the type name. One buffer from the factory is shared by the standard deviation
 * listener and the buffer-backed percentile listeners, and is fed through the composite.
 * setBufferFactory has to be called before initialize, and initialize before read or close.
 */
package com.eb2.elogging.read.listener.aggregate.data;

import com.eb2.elogging.model.AggregationData;
import com.eb2.elogging.model.Config;
import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.CompositeListener;
import com.eb2.elogging.read.listener.ErrorListener;
import com.eb2.elogging.read.listener.EventListener;
import com.eb2.elogging.read.listener.MonListener;
import com.eb2.elogging.read.listener.aggregate.AvgListener;
import com.eb2.elogging.read.listener.aggregate.CountListener;
import com.eb2.elogging.read.listener.aggregate.ExtremesListener;
import com.eb2.elogging.read.listener.aggregate.MedianListener;
import com.eb2.elogging.read.listener.aggregate.PercentileListener;
import com.eb2.elogging.read.listener.aggregate.StandardDeviationListener;
import com.eb2.elogging.read.listener.aggregate.buffer.Buffer;
import com.eb2.elogging.read.listener.aggregate.buffer.BufferFactoryFacade;
import com.eb2.elogging.read.listener.aggregate.buffer.Factory;

import java.util.HashMap;
import java.util.LinkedList;

public class AggregatorToAggregationData implements EventListener<AggregationData> {
	private final Config config;
	private HashMap<String, EventListener<Long>> listenersByType = new HashMap<String, EventListener<Long>>();
	private CompositeListener<Long> compositeListener = new CompositeListener<Long>();
	/**
	 * Used only inside initialize, so a factory set afterwards has no effect on listeners that
	 * already exist.
	 */
	private Factory<Buffer> bufferFactory = BufferFactoryFacade.sharedBuffer();

	public AggregatorToAggregationData(Config config) {
		this.config = config;
	}

	public void initialize() {
		// One buffer per initialize call, shared by every buffer-backed listener built below.
		Buffer sharedBuffer = bufferFactory.create();
		for (String agr : config.getAggregationTypes()) {
			EventListener<Long> listener = null;
			if ("MIN".equals(agr)) {
				listener = new MonListener<Long>(new ExtremesListener(true));
			} else if ("MAX".equals(agr)) {
				listener = new MonListener<Long>(new ExtremesListener(false));
			} else if ("CNT".equals(agr)) {
				listener = new MonListener<Long>(new CountListener());
			} else if ("ERR".equals(agr)) {
				listener = new ErrorListener<Long>(new CountListener());
			} else if ("AVG".equals(agr)) {
				listener = new MonListener<Long>(new AvgListener());
			} else if ("MED".equals(agr)) {
				listener = new MonListener<Long>(new MedianListener());
			} else if ("ST_DEV".equals(agr)) {
				listener = new MonListener<Long>(new StandardDeviationListener(sharedBuffer));
			} else if (agr.startsWith("PERCENTILE")) {
				// A type such as PERCENTILE_90 splits into PERCENTILE and 90, which gives 90; with
				// no underscore the index lookup throws, and a part that is not a number throws
				// NumberFormatException.
				int percent = Integer.parseInt(agr.split("_")[1]);
				listener = new MonListener<Long>(new PercentileListener(percent));
			}
			if (listener != null) {
				compositeListener.addListener(listener);
				listenersByType.put(agr, listener);
			}
		}
		// In the second pass, PERCENTILE types get a buffer-backed listener that replaces the map
		// entry from the first pass. The first pass's listener still stays in the composite. A
		// type such as 95th loses its last two characters and gives 95.
		for (String agr : config.getAggregationTypes()) {
			int percent = -1;
			if (agr.startsWith("PERCENTILE")) {
				percent = Integer.parseInt(agr.split("_")[1]);
			} else if (agr.endsWith("th")) {
				percent = Integer.parseInt(agr.substring(0, agr.length() - 2));
			}
			// Only a positive percent makes a listener, so other types and values such as 0th are
			// skipped.
			if (percent > 0) {
				EventListener<Long> listener = new MonListener<Long>(new PercentileListener(percent, sharedBuffer));
				compositeListener.addListener(listener);
				listenersByType.put(agr, listener);
			}
		}
		// Wraps the shared buffer and registers it as a listener, so events reach it through the
		// same composite as the other listeners.
		compositeListener.addListener(new MonListener<Long>(sharedBuffer));
	}

	public void read(Event event) {
		compositeListener.read(event);
	}

	public AggregationData close() {
		AggregationData result = new AggregationData();
		for (String agr : config.getAggregationTypes()) {
			// A type that matched no branch has no entry, so get returns null and the close call
			// below throws NullPointerException.
			EventListener<Long> eventListener = listenersByType.get(agr);
			result.set(agr, eventListener.close());
		}
		// Runs only after every per-type value has been stored in the result.
		compositeListener.close();
		return result;
	}

	public LinkedList<EventListener<Long>> getListeners() {
		return compositeListener.getListeners();
	}

	public void setBufferFactory(Factory<Buffer> bufferFactory) {
		this.bufferFactory = bufferFactory;
	}
}
