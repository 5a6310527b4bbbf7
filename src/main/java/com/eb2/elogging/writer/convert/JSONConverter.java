package com.eb2.elogging.writer.convert;

import java.util.LinkedHashMap;
import java.util.Map.Entry;

/**
 * Builds JavaScript literals and statements. Keys and values are written as given, so the caller
 * quotes what must be quoted.
 */
public class JSONConverter {

	/**
	 * "tests" gives ['tests'].
	 */
	public static String property(String name) {
		return "['" + name + "']";
	}

	/**
	 * Keeps the map's order, e.g. {a:1,b:'x'}.
	 */
	public static String convertToJSON(LinkedHashMap<String, String> properties) {
		StringBuilder builder = new StringBuilder("{");
		for (Entry<String, String> property : properties.entrySet()) {
			if (builder.length() > 1) {
				builder.append(',');
			}
			builder.append(property.getKey()).append(':').append(property.getValue());
		}
		return builder.append('}').toString();
	}

	/**
	 * The statement root['name'] = value;
	 */
	public static String assignProperty(String root, String name, String value) {
		return root + property(name) + " = " + value + ";";
	}
}
