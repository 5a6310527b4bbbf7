/*
 * Collects events in a list and hands them in batches to appendEvents, which subclasses implement
 * together with initiateWriter and closeWriter. getWriter creates the writer lazily, only once.
 * close writes any events still held and then closes the writer. openFile names the output file
 * from the event type, event name, suffix and extension.
 */
package com.eb2.elogging.write;

import com.eb2.elogging.model.Config;
import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;
import com.eb2.elogging.writer.convert.EventToFileNameConverter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.LinkedList;

public abstract class AbstractEventWriter implements EventListener<Object>{

	 Config config;
	 String eventName = "eventName";
	 String eventType = "eventType";
	 String fileSuffix = "";
	BufferedWriter bufferedWriter;
	/**
	 * With the default of 0, each event is written as soon as it arrives. A size of n writes in
	 * batches of n+1, because flushBuffer needs strictly more than its minimum.
	 */
	int bufferSize = 0;
	LinkedList<Event> eventsBuffer = new LinkedList<Event>();

	public AbstractEventWriter(Config config) {
		this.config = config;
	}

	/**
	 * Writes the buffered events.
	 * */
	public abstract void appendEvents() throws Exception;
	
	public abstract void closeWriter() throws IOException;
	
	public abstract BufferedWriter initiateWriter();
	
	public void read(Event event) {
		eventsBuffer.add(event);
		checkBuffer();
		
	}

	/**
	 * With bufferSize 3, the third event calls flushBuffer(3) but 3 is not greater than 3, so
	 * nothing is written; the fourth event writes all four.
	 */
	private void checkBuffer() 
	{
		if(eventsBuffer.size()>=bufferSize)
		{
			flushBuffer(bufferSize);
		}
	}

	private void flushBuffer(int minSize) 
	{
		int size = eventsBuffer.size();
		if(size>minSize)
		{
			try
			{
                appendEvents();
                // The list is cleared only after a successful append, so if appendEvents throws,
                // its events stay held and the error is rethrown wrapped.
                eventsBuffer.clear();
			}
			catch (Exception e)
			{
				throw  new RuntimeException("Failed to store events",e);
			}		
		}
	}

	public Object close(){
		// Creates the writer when events are still held but none was created yet, so the final
		// flush has somewhere to write. When no events arrived, no writer and no file are created.
		if(!eventsBuffer.isEmpty() && bufferedWriter==null){
			getWriter();//init writer
		}
		if(bufferedWriter!=null){
			try {
				// A minimum of 0 writes whatever is left, even a single event.
				flushBuffer(0);
				closeWriter();
			} catch (IOException e) {
				// An IOException from closeWriter is only printed, and close still returns true; a
				// failure while storing events propagates as a RuntimeException.
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Opens the file named from event type, event name, suffix and the given extension in the
	 * test directory. FileOutputStream is opened without append, so an existing file is
	 * overwritten.
	 */
	BufferedWriter openFile(String extension) throws IOException {
		final String fileName = EventToFileNameConverter.getFileName(eventType, eventName) + fileSuffix + extension;
		return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(config.getTestDirectory(),
				fileName))), 8192);
	}

	BufferedWriter getWriter(){
		// Created on the first call only; later calls return the same writer.
		if(bufferedWriter==null){
			bufferedWriter = initiateWriter();
		}
		return bufferedWriter;
	}
	

 

	public String getEventName() {
		return eventName;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public String getEventType() {
		return eventType;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	public String getFileSuffix() {
		return fileSuffix;
	}
	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}
	
	
}
