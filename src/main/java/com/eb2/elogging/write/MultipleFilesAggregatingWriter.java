/*
 * Fans events out into several JavaScript array files per event type and name. read and close only
 * forward to a MultipleEventsListener. Its factory, the inner EventListenerFactoryImpl, builds a
 * CompositeListener for the event it is given. That listener holds one writer that records the raw
 * events under the MON property, plus one time-driven chain per aggregator. Each chain passes
 * events through a TimeListener into an EventValueAggregator and writes the periodic results to a
 * file named after the aggregation type.
 */
package com.eb2.elogging.write;

import com.eb2.elogging.model.Config;
import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.CompositeListener;
import com.eb2.elogging.read.listener.EventListener;
import com.eb2.elogging.read.listener.EventListenerFactory;
import com.eb2.elogging.read.listener.MultipleEventsListener;
import com.eb2.elogging.read.listener.aggregate.AggregatingDataEventListener;
import com.eb2.elogging.read.listener.aggregate.AggregatingDataListenerFactory;
import com.eb2.elogging.read.listener.aggregate.EventValueAggregator;
import com.eb2.elogging.read.listener.aggregate.TimeListener;
import com.eb2.elogging.writer.convert.ArrayConverter;
import com.eb2.elogging.writer.convert.EventConverter;

import java.util.LinkedList;

public class MultipleFilesAggregatingWriter implements EventListener<Object>
{

    /**
     * Shared with the inner factory, which reads the test directory, the aggregation types and the
     * aggregate interval from it on every createListener call.
     */
    private final Config config;
    private final AggregatingDataListenerFactory aggListenerFactory;
    private final MultipleEventsListener<Object> listener;

    public MultipleFilesAggregatingWriter(final Config config) {
        this.config = config;
        this.aggListenerFactory = new AggregatingDataListenerFactory(config);
        listener = new MultipleEventsListener<Object>(new EventListenerFactoryImpl());
    }

    @Override
    public void read(final Event event) {
        listener.read(event);
    }

    @Override
    public Object close() {
        return listener.close();
    }

    /**
     * NOTE: inner class!!; uses parent's directory path, agg listener factory
     * and config
     * 
     */
    private class EventListenerFactoryImpl implements EventListenerFactory
    {

        /**
         * For aggregation types [avg, max] the result holds three file writers. One is the MON
         * writer, with no suffix. The other two have the suffixes _avg and _max, and each is fed
         * through its own TimeListener and EventValueAggregator.
         */
        @Override
        public EventListener createListener(final Event event) {
            final String type = event.getType();
            final String name = event.getName();
            CompositeListener result = new CompositeListener();

            // write all events to a JS array file per event type/name
            {
                SinglePropertyJsArrayWriter monWriter = new SinglePropertyJsArrayWriter();
                monWriter.setDirectory(config.getTestDirectory());
                monWriter.setEventType(type);
                monWriter.setEventName(name);
                monWriter.setEventWriteProperty("MON");
                monWriter.setConverter(new ArrayConverter<Event>(new EventConverter()));
                result.addListener(monWriter);
            }

            // NOTE: listener per aggregation type!
            AggregatingDataEventListener aggListener = aggListenerFactory.createListener(event);
            LinkedList<EventListener<Long>> aggListeners = aggListener.getListeners();
            final LinkedList<String> aggregationTypes = config.getAggregationTypes();
            // Aggregators and aggregation type names are paired by index, so the aggregator list
            // must keep the order of config.getAggregationTypes(). If it held more entries than
            // the types list, get(i) would throw IndexOutOfBoundsException.
            for (int i = 0; i < aggListeners.size(); i++) {
                final EventListener<Long> aggregator = aggListeners.get(i);
                final String property = aggregationTypes.get(i);

                SinglePropertyJsArrayWriter fileWriter = new SinglePropertyJsArrayWriter();
                fileWriter.setDirectory(config.getTestDirectory());
                fileWriter.setEventType(event.getType());
                fileWriter.setEventName(event.getName());
                fileWriter.setEventWriteProperty(property);
                // The file name comes only from type, name and suffix. Without this suffix, every
                // aggregation writer for the event would get the same file name as the others and
                // as the MON file.
                fileWriter.setFileSuffix("_" + property);
                fileWriter.setConverter(new ArrayConverter<Event>(new EventConverter()));

                result.addListener(new TimeListener<>(
                        config.getAggregateInterval(),
                        //state aggregation & every aggregation interval writes a single event
                        new EventValueAggregator(aggregator),
                        // time listener for every event type/name combination(!) & 
                        // every agg interval, gets an aggregated event and writes it to a file
                        fileWriter));
            }
            return result;
        }

    }

}
