/*
 * Converts any object to its toString form, optionally wrapped in single quotes. The no-argument
 * constructor turns quoting on.
 */
package com.eb2.elogging.writer.convert;

public class ToStringConverter implements Converter<Object> {
    private static final String APOSTROF_FORMAT = "'%s'";

    private final boolean apostrof;

    public ToStringConverter() {
        this(true);
    }

    public ToStringConverter(boolean apostrof) {
        this.apostrof = apostrof;
    }

    @Override
    public String convert(Object object) {
        return toStringValue(object);
    }

    public String toStringValue(Object object) {
        if(object != null) {
            return apostrof ? String.format(APOSTROF_FORMAT, object.toString()) : object.toString();
        }
        // Null input gives null, not the text "null" or "'null'".
        return null;
    }
}
