/*
 * Keeps incoming values compressed rather than in a list. read writes each value as a long into an
 * object stream layered over gzip and an in-memory byte array. The first call to size, get, sort
 * or values closes that stream and decodes every long into the inherited list, and later calls
 * work on that list. add and clear do nothing, so only read fills the buffer and only close
 * empties it. close builds a fresh stream and empties the list.
 */
package com.eb2.elogging.read.listener.aggregate.buffer;

import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressedSharedBuffer extends Buffer implements EventListener<Long>
{
    private ObjectOutputStream outStream;
    private ByteArrayOutputStream byteOutputStream;
    /**
     * Becomes true once the compressed bytes have been decoded into the list; initialize sets it
     * back to false.
     */
    private boolean isOpen;

    public CompressedSharedBuffer()
    {
        initialize();
    }
    
    protected void initialize()
    {   
        outStream = getOutputStream();
        isOpen = false;
    }
    
    protected ObjectOutputStream getOutputStream()
    {
        try
        {
            // The byte array stream is kept in a field so openBuffer can take the compressed bytes
            // later; its starting capacity of 128 bytes grows as needed.
            byteOutputStream=  new ByteArrayOutputStream(128);
            return new ObjectOutputStream(new GZIPOutputStream(byteOutputStream));
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public void read(Event event)
    {
        try
        {
            // The boxed value is unboxed into eight bytes in the compressed stream, and nothing
            // reaches the inherited list until openBuffer runs.
            outStream.writeLong(event.getValue());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    private void openBuffer()
    {  
        try
        {
            if(!isOpen)
            {        
                // Flushing and closing first writes out the remaining gzip data, so the byte array
                // holds a complete stream before it is decoded.
                outStream.flush();
                outStream.close();        
                byte[] byteArray = byteOutputStream.toByteArray();
                GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(byteArray));
                ObjectInputStream objectInputStream =  new ObjectInputStream(gzipInputStream);
                try
                {
                    // The loop has no other exit than an exception: reading past the last long
                    // throws EOFException, which ends decoding normally.
                    while(true)
                    {
                        long readLong = objectInputStream.readLong();
                        // Calls super.add because this class overrides add with a method that does
                        // nothing.
                        super.add(readLong);
                        
                    }
                }
                catch (EOFException e)
                {}
                finally
                {
                    // Set in finally, so a failed decode is also treated as done and later calls
                    // do not decode again.
                    isOpen = true;
                    objectInputStream.close();
                }
            }
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
    }
    
    @Override
    public int size()
    {
        openBuffer();
        return super.size();
    }

    @Override
    public Long get(int i)
    {
        openBuffer();
        return super.get(i);
    }

    @Override
    public void sort()
    {
        openBuffer();
        super.sort();
    }

    public List<Long> values()
    {
        openBuffer();
        return super.values();
    }

    public void add(Long value)
    {}

    public void clear()
    {}

    /**
     * Replaces the stream and empties the decoded list for the next round, and returns -1 instead
     * of a count.
     */
    public Long close()
    {
        initialize();
        super.clear();
        return -1L;
    }
    
    public static void main(String[] args)
    {
    }
}
