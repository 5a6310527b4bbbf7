package com.eb2.elogging.model;

/**
 * One log line, or one aggregated result. The value of a monitor line is its execution time.
 */
public class Event {

	private String type;
	private String name;
	private TimeStamp timestamp;
	private boolean error;
	private String errorMessage;
	private Long value;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TimeStamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(TimeStamp timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Long getValue() {
		return value;
	}

	public void setValue(Long value) {
		this.value = value;
	}

	/**
	 * The execution time is the value that aggregators, buffers and converters read.
	 */
	public void setExecutionTime(long executionTime) {
		this.value = executionTime;
	}

}
