package com.eb2.elogging.read.listener;

import com.eb2.elogging.model.Event;

/**
 * Receives events one by one and gives its result on close.
 */
public interface EventListener<T> {

	void read(Event event);

	T close();

}
