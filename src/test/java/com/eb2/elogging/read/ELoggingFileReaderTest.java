/*
 * Checks which log lines ELoggingFileReader turns into events and that it closes the file in every
 * case. A recording listener logs each event's fields. A Linux /proc count confirms that no handle
 * stays open after a normal read or after a read that fails on a short line.
 */
package com.eb2.elogging.read;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.eb2.elogging.model.Config;
import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;
import com.eb2.elogging.read.listener.aggregate.CountListener;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ELoggingFileReaderTest {

	@Test
	void readsMonitorAndErrorLinesAndGoesOnAfterAListenerFails(@TempDir Path dir) throws Exception {
		Path log = dir.resolve("test.log");
		// Both MON and the event-monitor-logger prefix give monitor events, and both CERR and
		// event-error-logger give error events. XMON and the plain line are skipped, and
		// milliseconds are dropped from the date and time.
		Files.write(log, List.of("MON|2013-02-01 10:00:00.250|WEB|list|h|t|u|s|r|OK|120",
				"app event-monitor-logger|2013-02-01 10:00:01|WEB|bad|h|t|u|s|r|OK|7",
				"XMON|2013-02-01 10:00:02|WEB|list|h|t|u|s|r|OK|9",
				"CERR|2013-02-01 10:00:03.5|DB|select|h|t|Timeout",
				"app event-error-logger|2013-02-01 10:00:04|DB|select|h|t|Lock", "INFO plain line"));
		List<String> read = new ArrayList<>();
		new ELoggingFileReader(new EventListener<Object>() {
			public void read(Event event) {
				read.add(event.getType() + "/" + event.getName() + " " + event.getTimestamp().getDateTime() + " "
						+ event.getValue() + " " + event.isError() + " " + event.getErrorMessage());
				// The exception is thrown after recording, so the expected list proves that the
				// lines after "bad" were still read.
				if ("bad".equals(event.getName())) {
					throw new IllegalStateException("listener fails");
				}
			}

			public Object close() {
				return read.add("closed");
			}
		}, new Config()).read(log.toFile());

		// Error events have no value, and close is called once after the last line.
		assertEquals(List.of("WEB/list 2013-02-01 10:00:00 120 false null", "WEB/bad 2013-02-01 10:00:01 7 false null",
				"DB/select 2013-02-01 10:00:03 null true Timeout", "DB/select 2013-02-01 10:00:04 null true Lock",
				"closed"), read);
	}

	@Test
	void closesTheLogAfterTheLastLineAndAfterAShortLine(@TempDir Path dir) throws Exception {
		Path log = dir.resolve("test.log");
		ELoggingFileReader reader = new ELoggingFileReader(new CountListener(), new Config());
		Files.write(log, List.of("MON|2013-02-01 10:00:00|WEB|list|h|t|u|s|r|OK|120"));
		reader.read(log.toFile());
		assertEquals(0, openHandles(log));

		Files.write(log, List.of("MON|2013-02-01 10:00:00|WEB|list"));
		// The same reader is reused; a line with too few fields throws, yet the file is still
		// closed.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> reader.read(log.toFile()));
		assertEquals(0, openHandles(log));
	}

	/**
	 * Counts this process's open file handles on the given file.
	 */
	private static int openHandles(Path file) throws Exception {
		int handles = 0;
		// Each entry of /proc/self/fd links to an open file, so this count works only on Linux.
		for (File handle : new File("/proc/self/fd").listFiles()) {
			if (handle.getCanonicalFile().toPath().equals(file.toRealPath())) {
				handles++;
			}
		}
		return handles;
	}
}
