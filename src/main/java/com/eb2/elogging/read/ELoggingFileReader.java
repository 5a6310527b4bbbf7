/*
 * Reads a log file, gzip-compressed if its name ends in gz, line by line, turns monitor and error
 * lines into Event objects and passes each one to a single EventListener. Lines matching neither
 * kind are skipped but still timed. A DateRangeException from the listener stops reading early,
 * while any other listener exception is printed and reading goes on. After the file is closed it
 * prints timing and heap figures, then closes the listener and discards its result.
 */
package com.eb2.elogging.read;

import com.eb2.elogging.model.Config;
import com.eb2.elogging.model.Event;
import com.eb2.elogging.model.TimeStamp;
import com.eb2.elogging.read.listener.DateRangeException;
import com.eb2.elogging.read.listener.EventListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.util.zip.GZIPInputStream;

public class ELoggingFileReader {

	private final EventListener<?> eventListener;
	private Config config;

	public ELoggingFileReader(EventListener<?> eventListener, Config config) {
		this.eventListener = eventListener;
		this.config = config;
	}

	/**
	 * Running totals in milliseconds, plus counts; nothing resets them, so a second read() call
	 * adds to the first call's figures.
	 */
	protected long readLineTime = 0, readLineCnt = 0, processingTime = 0,
			processingCnt = 0;

	public void read(File eLoggingFile) throws Exception {
		BufferedReader reader = initiateReader(eLoggingFile);
		try (reader) {
			for (String line = readLine(reader); line != null; line = readLine(reader)) {

				long currentTime = System.currentTimeMillis();

				Event record = null;

				// The marker words may appear anywhere in the line, but the MON| and CERR|
				// prefixes count only at its start.
				boolean isMon = line.indexOf("event-monitor-logger") > -1
						|| line.startsWith("MON|");
				boolean isCerr = line.indexOf("event-error-logger") > -1
						|| line.startsWith("CERR|");

				if (isMon || isCerr) {
					// Fields are pipe-separated. Monitor lines need at least 11 fields and error lines
					// at least 7. Parsing is outside the listener's try, so a shorter line throws
					// out of read(), after the log is closed.
					String[] data = line.split("\\|");

					record = new Event();
					record.setError(isCerr);
					record.setType(data[2]);
					record.setName(data[3]);
					// Keeps only the text of field 1 before its first dot; a field with no dot is
					// kept whole.
					record.setTimestamp(new TimeStamp(data[1].split("\\.")[0]));

					// A line that matches both kinds has isCerr set, so it is parsed as an error
					// from field 6 and field 10 is never read.
					if (isCerr) {
						record.setError(true);
						record.setErrorMessage(data[6]);
					} else {
						record.setExecutionTime(Long.parseLong(data[10]));
					}

					try {
						eventListener.read(record);
					} catch (DateRangeException e) {
						// Ends the whole read: later lines are not read, but the statistics are
						// still printed and the listener is still closed.
						break;
					} catch (Exception e) {
						System.err.println("Failed to read line: " + line);
						e.printStackTrace();
					}
				}

				// Counted for every line, skipped ones included, so the average covers all lines.
				processingTime += (System.currentTimeMillis() - currentTime);
				processingCnt++;
			}
		}

		// readLineCnt includes the final null read, so it is at least 1; for an empty file
		// processingCnt stays 0 and the second average prints NaN.
		System.out.println("readLineTime: " + readLineTime + " "
				+ (double) readLineTime / readLineCnt);
		System.out.println("processingTime: " + processingTime + " "
				+ (double) processingTime / processingCnt);

		long used = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage()
				.getUsed();
		System.out.printf("Memory used %f Mb\n", used / 1024.0 / 1024.0);

		System.out.println();

		// Reached only when reading ended without an exception.
		eventListener.close();
	}

	protected String readLine(BufferedReader reader) throws Exception {
		long currentTime = System.currentTimeMillis();
		String line = reader.readLine();
		readLineTime += (System.currentTimeMillis() - currentTime);
		readLineCnt++;

		return line;
	}

	private BufferedReader initiateReader(File elogFile)
			throws FileNotFoundException, IOException {
		FileInputStream filestream = new FileInputStream(elogFile);
		InputStream stream = filestream;
		if (elogFile.getName().endsWith("gz")) {
			try {
				// The GZIPInputStream constructor reads the gzip header and may throw, so the raw
				// file stream is closed first to avoid leaving it open.
				stream = new GZIPInputStream(stream, 1024);
			} catch (IOException e) {
				filestream.close();
				throw e;
			}
		}
		// InputStreamReader uses the platform default charset here.
		return new BufferedReader(new InputStreamReader(stream));
	}

}
