/*
 * Renders an event as the array literal ['time',value], keeping the full time and leaving the
 * value unquoted.
 */
package com.eb2.elogging.writer.convert;

import com.eb2.elogging.model.Event;

public class EventConverter implements Converter<Event> {
    @Override
    public String convert(Event event) {
        return String.format("['%s',%s]", event.getTimestamp().getTime(), event.getValue());
    }
}
