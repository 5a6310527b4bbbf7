package com.eb2.elogging.writer.convert;

import java.util.Collection;

/**
 * Writes a collection as a JavaScript array literal, e.g. ['a','b'].
 */
public class JsArrayConverter<T> extends ArrayConverter<T> {

	public JsArrayConverter(Converter<? extends T> converter) {
		super(converter);
	}

	@Override
	public String convert(Collection<T> items) {
		return "[" + list(items) + "]";
	}

	/**
	 * The statement name = [...];
	 */
	public String initializeArray(String name, Collection<T> items) {
		return name + " = " + convert(items) + ";";
	}
}
