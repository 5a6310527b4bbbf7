/*
 * Contract for turning one object into its text form.
 */
package com.eb2.elogging.writer.convert;

public interface Converter<T> {

	String convert(T object);

}
