/*
 * Builds one comma-separated line per aggregation event: the date string, the time, then the
 * values in config.getAggregationTypes() order. Keeping that order lets each line match a header
 * built from the same list.
 */
package com.eb2.elogging.writer.convert;

import com.eb2.elogging.model.AggregationData;
import com.eb2.elogging.model.AggregationEvent;
import com.eb2.elogging.model.Config;
import com.eb2.elogging.model.TimeStamp;

public class AggregationEventToCSVConverter implements Converter<AggregationEvent> {
    private final Config config;
    private String separator = ",";

    public AggregationEventToCSVConverter(Config config) {
        this.config = config;
    }

    @Override
    public String convert(AggregationEvent aggEvent) {
        AggregationData aggData = aggEvent.getAggregationData();
        TimeStamp timestamp = aggEvent.getTimestamp();
        StringBuilder builder = new StringBuilder();
        builder.append(timestamp.getDateString());
        builder.append(separator);
        // The time keeps its fractional part here, unlike the array converters, which cut it off
        // at the dot.
        builder.append(timestamp.getTime());
        for(String type : config.getAggregationTypes()) {
            builder.append(separator);
            builder.append(aggData.get(type));
        }
        return builder.toString();
    }
}
