/*
 * Turns an aggregation event into an array literal: the quoted time, then an array of its
 * aggregation values in the order of config.getAggregationTypes().
 */
package com.eb2.elogging.writer.convert;

import com.eb2.elogging.model.AggregationData;
import com.eb2.elogging.model.AggregationEvent;
import com.eb2.elogging.model.Config;

import java.util.LinkedList;

public class AggregationDataToArrayConverter implements Converter<AggregationEvent> {
    private final Config config;
    /**
     * Passing false keeps the values unquoted, so numbers stay numbers in the output.
     */
    private final ArrayConverter<Object> arrayConverter = new ArrayConverter<>(new ToStringConverter(false));

    public AggregationDataToArrayConverter(Config config) {
        this.config = config;
    }

    @Override
    public String convert(AggregationEvent aggEvent) {
        AggregationData aggData = aggEvent.getAggregationData();
        LinkedList<Object> values = new LinkedList<>();
        for(String type : config.getAggregationTypes()) {
            values.add(aggData.get(type));
        }
        String array = arrayConverter.convert(values);
        // Splitting on a literal dot keeps only the whole seconds, so "12:30:05.42" becomes
        // "['12:30:05',…]".
        return String.format("['%s',%s]", aggEvent.getTimestamp().getTime().split("\\.")[0], array);
    }
}
