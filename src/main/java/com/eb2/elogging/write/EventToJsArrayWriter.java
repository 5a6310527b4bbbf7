/*
 * Writes aggregated events as one JavaScript array assignment in a .js file. initiateWriter opens
 * the file and writes the assignment target, each appendEvents call converts the buffered events
 * into array rows, and closeWriter ends the array and statement. eventsCount counts across all
 * appendEvents calls of one instance, so commas stay correct when rows arrive in several batches.
 */
package com.eb2.elogging.write;

import com.eb2.elogging.model.AggregationEvent;
import com.eb2.elogging.model.Config;
import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;
import com.eb2.elogging.writer.convert.AggregationEventToArrayConverter;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Writes aggregated events as one JS array assignment,
 * eLoggingCharts['tests'][dir]['type'][type][name].property = [ ... ]; in one file per event
 * type/name and suffix under the configured test directory.
 */
public class EventToJsArrayWriter extends AbstractEventWriter implements EventListener<Object>
{

	AggregationEventToArrayConverter converter;
	/**
	 * Default name after the dot in the assignment; setEventWriteProperty only affects output if
	 * it is called before initiateWriter writes the target.
	 */
	String eventWriteProperty = "property";
	/**
	 * Nothing in this class resets the count, so one instance serves one array.
	 */
	int eventsCount = 0;

	public EventToJsArrayWriter(final Config config) {
		super(config);
		converter = new AggregationEventToArrayConverter(config);
	}

	@Override
	public BufferedWriter initiateWriter() {

		try {
			BufferedWriter writer = openFile(".js");
			writer.append(String.format(
					"eLoggingCharts['tests']['%s']['type']['%s']['%s']",
					config.getTestDirectory().getName(), eventType, eventName));
			writer.append(".").append(eventWriteProperty).append(" = [");
			return writer;
		} catch (IOException e) {
			throw new RuntimeException("Failed to instantiate Writer, ", e);
		}
	}

	@Override
	public void appendEvents() throws Exception {
		final BufferedWriter writer = getWriter();

		for (Event event : eventsBuffer) {
			// Rows after the first are joined with ',' so the output stays one array.
			if (eventsCount > 0) {
				writer.append(',');
			}
			// The cast means every buffered event must be an AggregationEvent; any other Event
			// throws ClassCastException.
			writer.append(converter.convert((AggregationEvent) event));
			eventsCount++;
		}
	}

	@Override
	public void closeWriter() throws IOException {
		// Turns the rows into a finished statement, e.g. ... = [['10:00:40',2],['10:01:10',1]];
		getWriter().append("];");
		getWriter().close();
	}

	public void setEventWriteProperty(String eventWriteProperty) {
		this.eventWriteProperty = eventWriteProperty;
	}

}
