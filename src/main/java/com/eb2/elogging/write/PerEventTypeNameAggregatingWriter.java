/*
 * Routes events to a PerEventTypeNameListener whose factory builds a time-driven aggregation chain
 * for the event it is given, ending in a file writer. The chain stacks AggregatorToAggregationData
 * for time-led aggregation and AggregatorToAggregationEvent for event-led aggregation. On top of
 * these, TimerAggregatorToAggregationEvent runs at the configured aggregate interval. The config's
 * conversion type picks the output format: a JavaScript array file or a CSV file, both with the
 * _AGG suffix.
 */
package com.eb2.elogging.write;

import com.eb2.elogging.model.AggregationData;
import com.eb2.elogging.model.Config;
import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;
import com.eb2.elogging.read.listener.EventListenerFactory;
import com.eb2.elogging.read.listener.PerEventTypeNameListener;
import com.eb2.elogging.read.listener.aggregate.data.AggregatorToAggregationData;
import com.eb2.elogging.read.listener.aggregate.event.AggregatorToAggregationEvent;
import com.eb2.elogging.read.listener.aggregate.event.TimerAggregatorToAggregationEvent;

public class PerEventTypeNameAggregatingWriter implements EventListener<Object>
{
    private final PerEventTypeNameListener<?> listener;
    private final Config config;

    public PerEventTypeNameAggregatingWriter(final Config configuration) {
        this.config = configuration;
        final EventListenerFactory<Long> listenerFactory =
            new EventListenerFactory<Long>() {
                @Override
                public EventListener<Long> createListener(Event event) {

                    // The writer is chosen first so the timer listener below can take it as the
                    // target for its aggregated output.
                    final EventListener<?> writer = getWriter(event);

                    // time led aggregation
                    final AggregatorToAggregationData aggregatedData =
                        new AggregatorToAggregationData(config);

                    // The aggregation data is initialized before AggregatorToAggregationEvent
                    // wraps it and before any event reaches the chain.
                    aggregatedData.initialize();

                    // event led aggregation
                    final AggregatorToAggregationEvent aggregatedEvents =
                        new AggregatorToAggregationEvent(aggregatedData);

                    final EventListener<Long> timeListener =
                        new TimerAggregatorToAggregationEvent<>(config
                            .getAggregateInterval(), aggregatedEvents, writer);

                    return timeListener;
                }

                private EventListener<?> getWriter(Event event) {
                    EventListener<?> writer = null;
                    // The comparison starts from the literal, so a null conversion type causes no
                    // exception. Matching is case-sensitive: only "Array" and "CSV" yield a
                    // writer. Any other value, "csv" included, leaves writer null, and that null
                    // is passed to the timer listener.
                    if ("Array".equals(config.getConversionType())) {
                        final EventToJsArrayWriter jsWriter =
                            new EventToJsArrayWriter(config);
                        jsWriter.setEventType(event.getType());
                        jsWriter.setEventName(event.getName());
                        jsWriter.setEventWriteProperty("AGG");
                        jsWriter.setFileSuffix("_AGG");
                        writer = jsWriter;
                    } else if ("CSV".equals(config.getConversionType())) {
                        final EventToCSVWriter csvWriter =
                            new EventToCSVWriter(config);
                        csvWriter.setEventType(event.getType());
                        csvWriter.setEventName(event.getName());
                        // No write property is set in this branch. The CSV header and rows come
                        // from the config's aggregation types through EventToCSVWriter and its
                        // converter.
                        csvWriter.setFileSuffix("_AGG");
                        writer = csvWriter;
                    }
                    return writer;
                }
            };

        this.listener =
            new PerEventTypeNameListener<>(listenerFactory);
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
