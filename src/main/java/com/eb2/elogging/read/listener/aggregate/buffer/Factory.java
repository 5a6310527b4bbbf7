/*
 * Single-method contract for a source of new instances of T.
 */
package com.eb2.elogging.read.listener.aggregate.buffer;

public interface Factory<T> {

	T create();

}
