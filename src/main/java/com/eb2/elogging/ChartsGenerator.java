/*
 * Runs one chart-generation pass: it builds a Config, prepares the test folder, streams every
 * event of the input file through a chain of listeners, and then rewrites the list of known tests.
 * The chain is built inside out. A CompositeListener fans each event out to the config,
 * aggregating and error writers. A FilteringListener wraps it, and a DateRangeListener given the
 * configured start and end dates wraps that. The reader only talks to the outermost wrapper.
 * Elapsed time and current heap use are printed at the end.
 */
package com.eb2.elogging;

import com.eb2.elogging.filesystem.TestFolderInitializer;
import com.eb2.elogging.filesystem.UpdateTestsDefinitions;
import com.eb2.elogging.model.Config;
import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.ELoggingFileReader;
import com.eb2.elogging.read.listener.CompositeListener;
import com.eb2.elogging.read.listener.DateRangeListener;
import com.eb2.elogging.read.listener.EventListener;
import com.eb2.elogging.read.listener.FilteringListener;
import com.eb2.elogging.write.ConfigWriter;
import com.eb2.elogging.write.ErrorWriter;
import com.eb2.elogging.write.PerEventTypeNameAggregatingWriter;

import java.lang.management.ManagementFactory;

/**
 * Reads event logging log file and creates charts.
 */
public class ChartsGenerator {

	/**
	 * All elogging events in the configured input file get read and charts are
	 * generated.
	 * 
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		System.out.println();

		long start = System.currentTimeMillis();

		// Config has to exist first because every later object in this method is built from it.
		Config config = new SystemConfigReader().readConfig();
		new TestFolderInitializer().initialize(config);

		System.out.println("using config: " + config);

		PerEventTypeNameAggregatingWriter aggregatingWriter = new PerEventTypeNameAggregatingWriter(config);
		ConfigWriter configListener = new ConfigWriter(config);
		ErrorWriter errorListener = new ErrorWriter(config);
		CompositeListener<Object> compositeListener = new CompositeListener<Object>(configListener, aggregatingWriter,
				errorListener);

		// Each reassignment wraps the previous listener, so the last one built (the date-range
		// listener) is the one handed to the reader.
		EventListener listener = compositeListener;
		listener = new FilteringListener(listener, config);
		listener = new DateRangeListener(listener, config.getStartDate(), config.getEndDate());
		ELoggingFileReader eLoggingReader = new ELoggingFileReader(listener, config);
		eLoggingReader.read(config.getInputFile());

		// Runs only after the whole input file has been read, and it rescans the tests directory
		// from scratch.
		new UpdateTestsDefinitions().updateTestsList(config);

		long end = System.currentTimeMillis();

		System.out.println("Generated all events in: " + (end - start));
		// This is the heap in use at this moment, not the peak; for example 52428800 bytes prints
		// as 50.000000 Mb.
		long used = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed();
		System.out.println();
		System.out.printf("Memory used %f Mb", used / 1024.0 / 1024);
	}
}
