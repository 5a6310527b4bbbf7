/*
 * Checks the aggregation listeners with worked figures: nearest-rank percentiles, median,
 * population standard deviation and the first-kept extreme. It also checks that the shared and
 * compressed shared buffers give the same figures as the plain listeners over two successive
 * windows. Last, the timer and time window listeners must group events into identical windows,
 * each stamped with its last event.
 */
package com.eb2.elogging.read.listener.aggregate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.eb2.elogging.model.AggregationData;
import com.eb2.elogging.model.AggregationEvent;
import com.eb2.elogging.model.Config;
import com.eb2.elogging.model.Event;
import com.eb2.elogging.model.TimeStamp;
import com.eb2.elogging.read.listener.EventListener;
import com.eb2.elogging.read.listener.aggregate.buffer.Buffer;
import com.eb2.elogging.read.listener.aggregate.buffer.BufferFactoryFacade;
import com.eb2.elogging.read.listener.aggregate.buffer.Factory;
import com.eb2.elogging.read.listener.aggregate.data.AggregatorToAggregationData;
import com.eb2.elogging.read.listener.aggregate.event.AggregatorToAggregationEvent;
import com.eb2.elogging.read.listener.aggregate.event.AggregatorToEvent;
import com.eb2.elogging.read.listener.aggregate.event.TimerAggregatorToAggregationEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class AggregationsTest {

	private static Event event(Long value) {
		Event event = new Event();
		event.setValue(value);
		return event;
	}

	private static Long close(EventListener<Long> listener, long... values) {
		for (long value : values) {
			listener.read(event(value));
		}
		return listener.close();
	}

	@Test
	void percentileTakesTheNearestRankAndMedianAveragesTheMiddlePair() {
		// Nearest rank: 95th is rank ceil(9.5) = 10, giving 10; 1st is rank ceil(0.1) = 1, giving
		// 1.
		long[] oneToTen = { 10, 9, 8, 7, 6, 5, 4, 3, 2, 1 };
		assertEquals(10L, close(new PercentileListener(95), oneToTen));
		assertEquals(1L, close(new PercentileListener(1), oneToTen));
		// Sorted 1, 2, 3, 4 has the middle pair 2 and 3; their mean 2.5 comes back as 2.
		assertEquals(2L, close(new MedianListener(), 4, 1, 3, 2));
		assertEquals(3L, close(new MedianListener(), 5, 1, 3));
	}

	@Test
	void standardDeviationIsThePopulationOne() {
		// 0 and 10 have mean 5 and each lies 5 away, so the deviation is 5; with no values the
		// result is 0.
		assertEquals(5L, close(new StandardDeviationListener(), 0, 10));
		assertEquals(0L, close(new StandardDeviationListener()));
	}

	@Test
	void extremesKeepTheFirstOfEqualValues() {
		for (boolean minimum : new boolean[] { true, false }) {
			ExtremesListener listener = new ExtremesListener(minimum);
			// 1000 is outside the Long cache, so the two Long.valueOf(1000) calls give distinct
			// objects and assertSame can tell which one was kept.
			Long first = Long.valueOf(1000);
			listener.read(event(minimum ? 2000L : 10L));
			listener.read(event(first));
			listener.read(event(Long.valueOf(1000)));
			// Values that lose to the extreme in each mode come before and after the equal pair.
			listener.read(event(minimum ? 3000L : 10L));
			assertSame(first, listener.close());
		}
	}

	@Test
	void sharedAndCompressedSharedBuffersGiveThePlainBuffersFigures() {
		Config config = new Config();
		config.setAggregationTypes("ST_DEV;90th;PERCENTILE_50");
		// First window 70, 0, 20, 10: mean 25, squared deviations sum to 2900, 2900/4 = 725, sqrt
		// ≈ 26.9 shown as 27; 90th is rank 4 of 4 = 70 and 50th is rank 2 = 10. The single value 5
		// gives 0, 5, 5.
		long[][] windows = { { 70, 0, 20, 10 }, { 5 } };
		List<List<Long>> expected = List.of(List.of(27L, 70L, 10L), List.of(0L, 5L, 5L));
		for (Factory<Buffer> factory : List.of(BufferFactoryFacade.sharedBuffer(),
				BufferFactoryFacade.sharedCompressedBuffer())) {
			AggregatorToAggregationData aggregator = new AggregatorToAggregationData(config);
			aggregator.setBufferFactory(factory);
			// Both windows run through one aggregator, so the second window's figures also show
			// that close empties the shared buffer.
			aggregator.initialize();
			for (int i = 0; i < windows.length; i++) {
				for (long value : windows[i]) {
					aggregator.read(event(value));
				}
				AggregationData data = aggregator.close();
				assertEquals(expected.get(i), List.of(close(new StandardDeviationListener(), windows[i]),
						close(new PercentileListener(90), windows[i]), close(new PercentileListener(50), windows[i])));
				assertEquals(expected.get(i), List.of(data.get("ST_DEV"), data.get("90th"), data.get("PERCENTILE_50")));
			}
		}
	}

	private static EventListener<Object> collector(List<String> rows, Function<Event, Long> value) {
		return new EventListener<Object>() {
			public void read(Event event) {
				rows.add(event.getTimestamp().getTime() + "=" + value.apply(event));
			}

			public Object close() {
				return null;
			}
		};
	}

	@Test
	void windowsHoldEventsUpToIntervalAfterTheirFirstAndAreStampedWithTheirLast() {
		Config config = new Config();
		config.setAggregationTypes("CNT");
		// With 10000 the event at :10 is exactly one interval after :00 and stays in the first
		// window, giving one row 10:00:10=3. With 9999 it falls outside, so :00 and :05 form a row
		// stamped 10:00:05.
		for (long interval : new long[] { 10000, 9999 }) {
			List<String> timerRows = new ArrayList<>();
			List<String> timeRows = new ArrayList<>();
			AggregatorToAggregationData data = new AggregatorToAggregationData(config);
			data.initialize();
			EventListener<Long> timer = new TimerAggregatorToAggregationEvent<>(interval,
					new AggregatorToAggregationEvent(data),
					collector(timerRows, event -> ((AggregationEvent) event).getAggregationData().get("CNT")));
			EventListener<Long> time = new TimeListener<>(interval, new AggregatorToEvent(new CountListener()),
					collector(timeRows, Event::getValue));
			for (String second : List.of("00", "05", "10")) {
				Event event = event(1L);
				event.setTimestamp(new TimeStamp("2013-02-01 10:00:" + second));
				timer.read(event);
				time.read(event);
			}
			List<String> expected = interval == 10000 ? List.of("10:00:10=3") : List.of("10:00:05=2", "10:00:10=1");
			// close returns the number of windows passed on, 1 or 2 here.
			assertEquals((long) expected.size(), timer.close());
			assertEquals((long) expected.size(), time.close());
			assertEquals(expected, timerRows);
			assertEquals(expected, timeRows);
		}
	}
}
