/*
 * Sends each event to every listener in a list, in list order, and on close() gathers each
 * listener's result into a new list in that same order.
 */
package com.eb2.elogging.read.listener;

import com.eb2.elogging.model.Event;

import java.util.LinkedList;

public class CompositeListener<T> implements EventListener<LinkedList<T>> {

	private LinkedList<EventListener<T>> listeners = new LinkedList<EventListener<T>>();

	public CompositeListener() {
	}

	/**
	 * Stores the given list itself, so later changes to that list change which listeners receive
	 * events.
	 */
	public CompositeListener(LinkedList<EventListener<T>> listeners) {
		this.listeners = listeners;
	}

	public CompositeListener(EventListener<T>... writers) {
		this.listeners = new LinkedList<EventListener<T>>();
		for (EventListener<T> listener : writers) {
			this.listeners.add(listener);
		}
	}

	@Override
	public void read(Event event) {
		for (EventListener<T> writer : this.listeners) {
			// An exception from one listener stops the listeners after it from seeing this event.
			writer.read(event);
		}
	}

	@Override
	public LinkedList<T> close() {
		LinkedList<T> results = new LinkedList<T>();
		for (EventListener<T> writer : this.listeners) {
			results.add(writer.close());
		}
		return results;
	}

	public LinkedList<EventListener<T>> getListeners() {
		return listeners;
	}

	public void addListener(EventListener<T> listener) {
		listeners.add(listener);
	}
}
