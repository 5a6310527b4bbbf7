/*
 * Checks the filtering and date-range listeners by passing events to a recorder that logs
 * type/name for each event forwarded. A regex exclusion must match a whole type or name, and date
 * bounds are inclusive; the first event after the end throws DateRangeException instead of being
 * forwarded.
 */
package com.eb2.elogging.read.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.eb2.elogging.model.Config;
import com.eb2.elogging.model.Event;
import com.eb2.elogging.model.TimeStamp;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ListenersTest {

	private final List<String> passed = new ArrayList<>();

	/**
	 * close returns null because these listeners are only checked through what they forward.
	 */
	private final EventListener<Object> recorder = new EventListener<Object>() {
		public void read(Event event) {
			passed.add(event.getType() + "/" + event.getName());
		}

		public Object close() {
			return null;
		}
	};

	private static Event event(String type, String name, String time) {
		Event event = new Event();
		event.setType(type);
		event.setName(name);
		event.setTimestamp(new TimeStamp("2013-02-01 " + time));
		return event;
	}

	@Test
	void exclusionsMustMatchTheWholeTypeOrName() {
		Config config = new Config();
		config.setExcludedEventTypes("DB");
		config.setExcludedEventNames("log\\..*");
		FilteringListener<Object> filter = new FilteringListener<>(recorder, config);
		// DB excludes DB but not DBX, and log\..* excludes log.sql but not catalog.sql, so a
		// pattern never matches just part of a value.
		for (String[] pair : new String[][] { { "DB", "a" }, { "DBX", "b" }, { "WEB", "log.sql" }, { "WEB", "catalog.sql" } }) {
			filter.read(event(pair[0], pair[1], "10:00:00"));
		}
		assertEquals(List.of("DBX/b", "WEB/catalog.sql"), passed);
	}

	@Test
	void dateBoundsAreInclusiveAndAnEventAfterTheEndStopsTheRead() {
		DateRangeListener<Object> range = new DateRangeListener<>(recorder, new TimeStamp("2013-02-01 10:00:00"),
				new TimeStamp("2013-02-01 10:00:10"));
		// The time is also used as the event name, so the recorded names show which times passed:
		// 09:59:59 is dropped and both bounds pass.
		for (String time : List.of("09:59:59", "10:00:00", "10:00:10")) {
			range.read(event("WEB", time, time));
		}
		assertThrows(DateRangeException.class, () -> range.read(event("WEB", "late", "10:00:11")));
		assertEquals(List.of("WEB/10:00:00", "WEB/10:00:10"), passed);
	}
}
