/*
 * Routes each event to a listener kept for its pair of event type and name, asking the factory for
 * a new listener the first time a pair appears. close() closes all of them and returns their
 * results in nested maps keyed by type, then name, both in sorted order, and then drops every
 * listener so later reads begin afresh.
 */
package com.eb2.elogging.read.listener;

import com.eb2.elogging.model.Event;

import java.util.Set;
import java.util.TreeMap;

public class PerEventTypeNameListener<T> implements
		EventListener<TreeMap<String, TreeMap<String, T>>> {

	private TreeMap<String, TreeMap<String, EventListener<T>>> listeners = new TreeMap<String, TreeMap<String, EventListener<T>>>();

	private final EventListenerFactory<T> listenerFactory;

	public PerEventTypeNameListener(EventListenerFactory<T> listenerFactory) {
		this.listenerFactory = listenerFactory;
	}

	@Override
	public void read(Event event) {
		EventListener<T> listener = getListener(event);

		listener.read(event);
	}

	/**
	 * Finds or creates the listener for the event's type and name; as TreeMap keys, a null type or
	 * name throws NullPointerException.
	 */
	private EventListener<T> getListener(Event event) {
		String type = event.getType();

		TreeMap<String, EventListener<T>> eventNamesMap = listeners.get(type);
		if (eventNamesMap == null) {
			eventNamesMap = new TreeMap<String, EventListener<T>>();
			listeners.put(type, eventNamesMap);
		}

		String name = event.getName();
		EventListener<T> listener = eventNamesMap.get(name);
		if (listener == null) {
			listener = listenerFactory.createListener(event);
			eventNamesMap.put(name, listener);
		}

		return listener;
	}

	/**
	 * Listeners close in sorted order, type first, then name: types A and B, each with names x and
	 * y, close as A/x, A/y, B/x, B/y.
	 */
	public TreeMap<String, TreeMap<String, T>> close() {
		TreeMap<String, TreeMap<String, T>> result = new TreeMap<String, TreeMap<String, T>>();

		for (String type : listeners.keySet()) {
			TreeMap<String, T> resultEventsByName = new TreeMap<String, T>();
			result.put(type, resultEventsByName);

			TreeMap<String, EventListener<T>> eventsByName = listeners.get(type);
			for (String eventName : eventsByName.keySet()) {
				EventListener<T> listener = eventsByName.get(eventName);
				T closeResult = listener.close();
				resultEventsByName.put(eventName, closeResult);
			}
		}

		// Events read after this point are sent to newly created listeners.
		listeners = new TreeMap<String, TreeMap<String, EventListener<T>>>();

		return result;
	}

	public Set<String> getEventTypes() {
		// This is a live key view of the current map, so it is empty right after close().
		return listeners.keySet();
	}

	public Set<String> getEventNames(String eventType) {
		return listeners.get(eventType).keySet();
	}

}
