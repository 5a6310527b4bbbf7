/*
 * Collects Long values from events into a list that can be sorted once, read by index and viewed
 * read-only; close reports how many values were held and then empties the list.
 */
package com.eb2.elogging.read.listener.aggregate.buffer;

import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Buffer implements EventListener<Long>
{
    private List<Long> valuesBuffer = new ArrayList<Long>();
    /**
     * Set by sort and reset only by clear, so repeated sort calls skip the work until the list has
     * been cleared.
     */
    boolean sorted;

    public void add(Long value)
    {
        valuesBuffer.add(value);
    }
    
    public void sort()
    {
        if(!sorted)
        {        
            Collections.sort(valuesBuffer);
            sorted = true;   
        }
    }

    public int size()
    {
        return valuesBuffer.size();
    }

    public Long get(int i)
    {
        return valuesBuffer.get(i);
    }

    public void clear()
    {
        valuesBuffer.clear();
        sorted =  false;
    }

    public List<Long> values()
    {
        // The caller gets a read-only view of the live list rather than a separate list.
        return Collections.unmodifiableList(valuesBuffer);
    }
    
    public void read(Event event) {
		Long value = event.getValue();
		if(value!=null){
			valuesBuffer.add(value);
		}else{
			System.out.print("Buffer reads null?!");
		}
	}

	/**
	 * Takes the count before clearing: three stored values return 3, and the buffer is empty
	 * afterwards.
	 */
	public Long close() {
		int size = valuesBuffer.size();
		clear();
		return (long) size;
	}
}
