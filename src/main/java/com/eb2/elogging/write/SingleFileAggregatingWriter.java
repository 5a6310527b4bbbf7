/*
 * Writes time-based aggregates for each event type and name into a JavaScript array file with the
 * _AGG suffix. read and close forward to a MultipleEventsListener. For the event it is given, its
 * anonymous factory builds a SinglePropertyJsArrayWriter that uses AggregationDataToArrayConverter
 * to turn aggregation data into array entries. It wraps that writer in a TimeListener, which runs
 * AggregatingEventListener over AggregatingDataEventListener at the configured aggregate interval.
 */
package com.eb2.elogging.write;

import com.eb2.elogging.model.Config;
import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;
import com.eb2.elogging.read.listener.EventListenerFactory;
import com.eb2.elogging.read.listener.MultipleEventsListener;
import com.eb2.elogging.read.listener.aggregate.AggregatingDataEventListener;
import com.eb2.elogging.read.listener.aggregate.AggregatingEventListener;
import com.eb2.elogging.read.listener.aggregate.TimeListener;
import com.eb2.elogging.writer.convert.AggregationDataToArrayConverter;
import com.eb2.elogging.writer.convert.ArrayConverter;

public class SingleFileAggregatingWriter implements EventListener<Object>
{
    private final MultipleEventsListener<?> listener;
    /**
     * Read by the anonymous factory each time it builds a listener, for the directory, the
     * interval and the converter.
     */
    private final Config config;

    public SingleFileAggregatingWriter(final Config configuration) {
        this.config = configuration;
        this.listener =
            new MultipleEventsListener<Object>(new EventListenerFactory<Object>() {
                @Override
                public EventListener<Object> createListener(Event event) {

                    // No buffer size is set, so the writer keeps its default of 0 and writes each
                    // aggregated result as soon as it receives it.
                    final SinglePropertyJsArrayWriter aggWriter =
                        new SinglePropertyJsArrayWriter();
                    aggWriter.setDirectory(config.getTestDirectory());
                    aggWriter.setEventType(event.getType());
                    aggWriter.setEventName(event.getName());
                    aggWriter.setEventWriteProperty("AGG");
                    aggWriter.setFileSuffix("_AGG");
                    aggWriter.setConverter(new ArrayConverter<>(
                        new AggregationDataToArrayConverter(config)));

                    // The time listener is returned under the raw EventListener type to fit the
                    // factory's EventListener<Object> return type.
                    final EventListener timeListener =
                        new TimeListener<>(config.getAggregateInterval(),
                            new AggregatingEventListener(new AggregatingDataEventListener(config)),
                            aggWriter);
                    return timeListener;
                }
            });

    }

    @Override
    public void read(final Event event) {
        listener.read(event);
    }

    @Override
    public Object close() {
        return listener.close();
    }

}
