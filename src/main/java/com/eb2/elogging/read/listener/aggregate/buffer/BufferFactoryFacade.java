/*
 * Supplies factories whose create call builds a new buffer every time: a SharedBuffer for plain
 * shared storage, or a CompressedSharedBuffer that keeps values gzip-compressed until they are
 * first read.
 */
package com.eb2.elogging.read.listener.aggregate.buffer;

public class BufferFactoryFacade
{
    public static Factory<Buffer> sharedBuffer()
    {
        return new Factory<Buffer>()
        {
            public Buffer create()
            {
                return new SharedBuffer();
            }
        };
    }

    public static Factory<Buffer> sharedCompressedBuffer()
    {
        return new Factory<Buffer>()
        {
            public Buffer create()
            {
                return new CompressedSharedBuffer();
            }
        };
    }
}
