/*
 * Drops events whose type or name fully matches any exclusion regular expression and forwards the
 * rest to one wrapped listener. The expressions come from Config as strings and are compiled once
 * in the constructor; read() checks only the compiled sets.
 */
package com.eb2.elogging.read.listener;

import com.eb2.elogging.model.Config;
import com.eb2.elogging.model.Event;

import java.util.HashSet;
import java.util.regex.Pattern;

public class FilteringListener<T> implements EventListener<T> {

	private final EventListener<T> listener;

	private HashSet<String> excludedTypes = new HashSet<String>();
	private HashSet<String> excludedEventNames = new HashSet<String>();
	private HashSet<Pattern> excludedTypesPatterns = new HashSet<Pattern>();
	private HashSet<Pattern> excludedNamesPatterns = new HashSet<Pattern>();

	/**
	 * Without a Config both pattern sets are empty, so every event is forwarded.
	 */
	public FilteringListener(EventListener<T> listener) {
		this.listener = listener;
	}

	public FilteringListener(EventListener<T> listener, Config config) {
		this(listener);

		// Strings added to these sets later, including through the getters, are never compiled and
		// so do not affect filtering.
		this.excludedTypes = config.getExcludedEventTypes();
		this.excludedEventNames = config.getExcludedEventNames();

		for (String type : excludedTypes) {
			// An invalid expression makes Pattern.compile throw PatternSyntaxException, so
			// construction fails.
			excludedTypesPatterns.add(Pattern.compile(type));
		}
		for (String name : excludedEventNames) {
			excludedNamesPatterns.add(Pattern.compile(name));
		}
	}

	@Override
	public void read(Event event) {
		if (!isExcludedPattern(event.getType(), excludedTypesPatterns)
				&& !isExcludedPattern(event.getName(), excludedNamesPatterns)) {
			listener.read(event);
		}
	}

	protected boolean isExcludedPattern(String src, HashSet<Pattern> patterns) {
		for (Pattern pattern : patterns) {
			// matches() needs the whole string to match: the pattern Order excludes the type Order
			// but not OrderLine.
			if (pattern.matcher(src).matches()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks src against each string as a regular expression.
	 */
	protected boolean isExcluded(String src, HashSet<String> patterns) {
		for (String pattern : patterns) {
			if (src.matches(pattern)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public T close() {
		return listener.close();
	}

	public HashSet<String> getExcludedTypes() {
		return excludedTypes;
	}

	public HashSet<String> getExcludedEventNames() {
		return excludedEventNames;
	}

}
