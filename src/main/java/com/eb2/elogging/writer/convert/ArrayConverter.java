package com.eb2.elogging.writer.convert;

import java.util.Collection;

/**
 * Converts each item and joins the results with commas, without brackets.
 */
public class ArrayConverter<T> {

	private final Converter<T> converter;

	/**
	 * Accepts a converter of a subtype; every item converted must then be of that subtype.
	 */
	@SuppressWarnings("unchecked")
	public ArrayConverter(Converter<? extends T> converter) {
		this.converter = (Converter<T>) converter;
	}

	public String convert(Collection<T> items) {
		return list(items);
	}

	public String list(Collection<T> items) {
		StringBuilder builder = new StringBuilder();
		for (T item : items) {
			if (builder.length() > 0) {
				builder.append(',');
			}
			builder.append(converter.convert(item));
		}
		return builder.toString();
	}
}
