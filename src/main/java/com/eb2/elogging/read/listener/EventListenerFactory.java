package com.eb2.elogging.read.listener;

import com.eb2.elogging.model.Event;

/**
 * Creates a listener for the event that is seen first.
 */
public interface EventListenerFactory<T> {

	EventListener<T> createListener(Event event);

}
