/*
 * Counts error messages for each event type and name, and writes them to errors.csv when error CSV
 * output is enabled. Events go through an ErrorListener into a per-type-and-name grouping that
 * gives each group its own counter. Each counter normalises a message before counting it. close
 * writes a pipe-separated file with a TYPE, NAME, ERRORS, ERROR_MESSAGE header and one row for
 * each distinct message. Types and names come out sorted, while messages follow hash map order.
 */
package com.eb2.elogging.write;

import com.eb2.elogging.model.Config;
import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.ErrorListener;
import com.eb2.elogging.read.listener.EventListener;
import com.eb2.elogging.read.listener.EventListenerFactory;
import com.eb2.elogging.read.listener.PerEventTypeNameListener;
import com.eb2.elogging.writer.convert.JsArrayConverter;
import com.eb2.elogging.writer.convert.ToStringConverter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ErrorWriter implements EventListener<Object> {

	private final Config config;
	private String separator = "|";
	private JsArrayConverter<Object> arrayConverter = new JsArrayConverter<Object>(new ToStringConverter());
	private final PerEventTypeNameListener<Map<String,Long>> aggregationListener;
	/**
	 * The entry point used by read: the grouping listener wrapped in an ErrorListener.
	 */
	private EventListener listener;

	public ErrorWriter(Config configuration) {
		this.config = configuration;
		EventListenerFactory<Map<String, Long>> listenerFactory = new EventListenerFactory<Map<String, Long>>(){

			public EventListener<Map<String, Long>> createListener(Event event) {
				EventListener<Map<String, Long>> eventListener = new EventListener<Map<String, Long>>() {
					
					private Map<String, Long> result = new HashMap<String, Long>();
					
					public void read(Event event) {
						String msg = event.getErrorMessage();
						// Messages that begin with this text are cut down to it, so they are all
						// counted under one key whatever follows.
						if(msg.startsWith("No flow execution could be found with key")){
							msg = "No flow execution could be found with key";
						}
						// An at sign and the eight characters after it become @xxxxxxxx, so
						// Foo@1a2b3c4d and Foo@9f8e7d6c count as one message. Fewer than eight
						// characters after the at sign, or a line break among them, means no
						// replacement.
						msg = msg.replaceAll("@.{8}","@xxxxxxxx");
						Long count = result.get(msg);
						if(count==null){
							count = 0l;
						}
						// The pre-increment stores the new total: a message seen for the first
						// time is stored with count 1.
						result.put(msg, ++count);
					}
					
					// Returns the counting map itself, not a copy.
					public Map<String, Long> close() {
						return result;
					}
				};
				return eventListener;
			}};
		
		aggregationListener = new PerEventTypeNameListener<Map<String,Long>>(listenerFactory );
		listener = new ErrorListener<>(aggregationListener);
	}

	public void read(Event event) {
		// With the flag off, events are ignored and close writes no file.
		if (config.isErrorsCSV()) {
			listener.read(event);
		}
	}

	public Object close() {
		if (config.isErrorsCSV()) {
			try {
				TreeMap<String,TreeMap<String,Map<String,Long>>> aggregationResult = aggregationListener.close();
				// FileWriter replaces any existing errors.csv.
				BufferedWriter writer = new BufferedWriter(new FileWriter(new File(config.getTestDirectory(),"errors.csv")));
				writer.write("TYPE");
				writer.write(separator);
				writer.write("NAME");
				writer.write(separator);
				writer.write("ERRORS");
				writer.write(separator);
				writer.write("ERROR_MESSAGE");
				writer.newLine();
				Set<String> eventTypes = aggregationResult.keySet();
				for(String type:eventTypes){
					TreeMap<String,Map<String, Long>> perName = aggregationResult.get(type);
					Set<String> names = perName.keySet();
					for(String eventName:names){
						Map<String, Long> perErrorMsgs = perName.get(eventName);
						Set<String> errorMsgs = perErrorMsgs.keySet();
						for(String errorMsg:errorMsgs){
							writer.write(type);
							writer.write(separator);
							writer.write(eventName);
							// Writes the separator and the count together, for example |3.
							writer.write(separator+""+perErrorMsgs.get(errorMsg));
							writer.write(separator);
							writer.write(errorMsg);
							writer.newLine();
						}
					}
				}
				writer.flush();
				writer.close();
			} catch (IOException e) {
				throw new RuntimeException("Failed to save errors", e);
			}
		}
		return true;
	}
}
