/*
 * Holds aggregate figures for one group of events in two forms: fixed fields for min, max,
 * average, median, count and errors, and a map of values keyed by any type string. The two forms
 * are independent, so a value stored with set() is not visible through the typed getters, and the
 * reverse also holds.
 */
package com.eb2.elogging.model;

import java.util.HashMap;

public class AggregationData {

	private HashMap<String, Long> values = new HashMap<String, Long>();
	private Long min;
	private Long max;
	private Long avg;
	private Long med;
	private Long cnt;
	private Long err;

	public Long getMin() {
		return min;
	}

	public void setMin(Long min) {
		this.min = min;
	}

	public Long getMax() {
		return max;
	}

	public void setMax(Long max) {
		this.max = max;
	}

	public Long getAvg() {
		return avg;
	}

	public void setAvg(Long avg) {
		this.avg = avg;
	}

	public Long getCnt() {
		return cnt;
	}

	public void setCnt(Long cnt) {
		this.cnt = cnt;
	}

	public Long getErr() {
		return err;
	}

	public void setErr(Long err) {
		this.err = err;
	}

	public Long getMed() {
		return med;
	}

	public void setMed(Long med) {
		this.med = med;
	}

	public void set(String type, Long value) {
		values.put(type, value);
	}

	/**
	 * A type that was never set yields -1, so a stored -1 cannot be told apart from a missing one.
	 */
	public Long get(String type) {
		Long result = -1L;

		Long value = values.get(type);
		if (value != null) {
			result = value;
		}
		return result;
	}

}
