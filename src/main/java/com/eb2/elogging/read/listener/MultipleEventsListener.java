/*
 * Keeps one listener for each pair of event type and event name, created by the factory the first
 * time that pair is seen, and routes each event to its pair's listener. close() closes every
 * listener and returns their results as nested maps sorted by type and then by name, then starts
 * over with no listeners.
 */
package com.eb2.elogging.read.listener;

import com.eb2.elogging.model.Event;

import java.util.Set;
import java.util.TreeMap;

public class MultipleEventsListener<T> implements
		EventListener<TreeMap<String, TreeMap<String, T>>> {

	private TreeMap<String, TreeMap<String, EventListener<T>>> listeners = new TreeMap<String, TreeMap<String, EventListener<T>>>();

	private final EventListenerFactory<T> listenerFactory;

	public MultipleEventsListener(EventListenerFactory<T> listenerFactory) {
		this.listenerFactory = listenerFactory;
	}

	@Override
	public void read(Event event) {
		String type = event.getType();

		TreeMap<String, EventListener<T>> eventNamesMap = listeners.get(type);
		// A new type gets an empty name map here; the name lookup below then creates that type's
		// first listener.
		if (eventNamesMap == null) {
			eventNamesMap = new TreeMap<String, EventListener<T>>();
			listeners.put(type, eventNamesMap);
		}

		String name = event.getName();
		EventListener<T> listener = eventNamesMap.get(name);
		if (listener == null) {
			// The factory receives the first event of the pair, so it can set up the listener from
			// that event.
			listener = listenerFactory.createListener(event);
			eventNamesMap.put(name, listener);
		}

		listener.read(event);
	}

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

		// Because the map is replaced, events read after close() get fresh listeners, not the
		// closed ones.
		listeners = new TreeMap<String, TreeMap<String, EventListener<T>>>();

		return result;
	}

	public Set<String> getEventTypes() {
		return listeners.keySet();
	}

	public Set<String> getEventNames(String eventType) {
		// For a type never read, or any type after close(), get returns null and this throws
		// NullPointerException.
		return listeners.get(eventType).keySet();
	}

}
