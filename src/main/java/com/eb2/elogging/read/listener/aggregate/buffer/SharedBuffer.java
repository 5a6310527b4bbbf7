/*
 * A buffer whose add and clear do nothing, so only read fills it and only close empties it,
 * returning -1 instead of a count.
 */
package com.eb2.elogging.read.listener.aggregate.buffer;

public class SharedBuffer extends Buffer
{

    public void clear()
    {}

    public void add(Long value)
    {}

    public Long close()
    {
        super.clear();
        return -1L;
    }
}
