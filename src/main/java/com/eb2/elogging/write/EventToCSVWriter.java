/*
 * Writes aggregation events as CSV rows, using the file handling, shared config and event buffer
 * of AbstractEventWriter. initiateWriter opens a .csv file and writes a header line. appendEvents
 * turns each buffered event into one row through AggregationEventToCSVConverter, and closeWriter
 * closes the writer that getWriter returns.
 */
package com.eb2.elogging.write;

import com.eb2.elogging.model.AggregationEvent;
import com.eb2.elogging.model.Config;
import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;
import com.eb2.elogging.writer.convert.AggregationEventToCSVConverter;

import java.io.BufferedWriter;
import java.io.IOException;

public class EventToCSVWriter extends AbstractEventWriter implements EventListener<Object>

{

	AggregationEventToCSVConverter converter;

	public EventToCSVWriter(final Config config) {
		super(config);
		converter = new AggregationEventToCSVConverter(config);
	}

	@Override
	public BufferedWriter initiateWriter() {

		try {
			BufferedWriter writer = openFile(".csv");
			final StringBuilder builder = new StringBuilder();
			// Header columns follow the config's aggregation types in order, so types [min, max]
			// give "Date,Time,min,max".
			builder.append("Date,Time");
			for (String aggTypes : config.getAggregationTypes()) {
				builder.append(",").append(aggTypes);
			}
			writer.append(builder.toString());
			writer.newLine();
			return writer;
		} catch (IOException e) {
			throw new RuntimeException("Failed to instantiate Writer, ", e);
		}
	}

	@Override
	public void appendEvents() throws Exception {
		final BufferedWriter writer = getWriter();
		
		for (Event event : eventsBuffer) {
			// Every buffered event must be an AggregationEvent, because any other Event makes this
			// cast throw ClassCastException.
			writer.append(converter.convert((AggregationEvent) event));
			writer.newLine();
		}

	}

	@Override
	public void closeWriter() throws IOException {
		getWriter().close();
	}

}
