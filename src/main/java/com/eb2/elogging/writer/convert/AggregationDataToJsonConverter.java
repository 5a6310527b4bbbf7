/*
 * Renders an event's aggregation as an object literal with unquoted keys. It always uses the same
 * six fields, whatever the config says, and keeps the full time string, fraction included.
 */
package com.eb2.elogging.writer.convert;

import com.eb2.elogging.model.AggregationData;
import com.eb2.elogging.model.AggregationEvent;

public class AggregationDataToJsonConverter implements Converter<AggregationEvent> {
    @Override
    public String convert(AggregationEvent aggEvent) {
        AggregationData aggData = aggEvent.getAggregationData();
        String aggDataStr = String.format("{cnt:%s,err:%s,avg:%s,med:%s,min:%s,max:%s}",
                aggData.getCnt(), aggData.getErr(), aggData.getAvg(),
                aggData.getMed(), aggData.getMin(), aggData.getMax());
        return String.format("{time:'%s',data:%s}", aggEvent.getTimestamp().getTime(), aggDataStr);
    }
}
