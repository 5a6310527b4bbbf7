/*
 * Streams events of one type and name into a .js file that assigns a JavaScript array to one
 * property of the global eLoggingCharts structure. read buffers events and writes them in batches
 * through the ArrayConverter. getWriter opens the file and writes the assignment prefix on first
 * use. close writes any remaining events, ends the array and closes the file. The directory, type,
 * name, property and suffix must be set before the file opens, because the file name and prefix
 * are fixed at that point. The converter must be set before the first batch is written.
 */
package com.eb2.elogging.write;

import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;
import com.eb2.elogging.writer.convert.ArrayConverter;
import com.eb2.elogging.writer.convert.EventToFileNameConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedList;

public class SinglePropertyJsArrayWriter implements EventListener<Object>
{
    private String eventName = "eventName";
    private String eventType = "eventType";
    /**
     * Property containing actual data
     */
    private String eventWriteProperty = "property";
    private String fileSuffix = "";
    private File directory;
    private Writer fileWriter;
    /**
     * Batch threshold. A batch is written only once the buffer holds more than this many events,
     * so the default of 0 writes every event on its own.
     */
    private int bufferSize = 0;
    /**
     * Number of events written so far. It also decides whether a batch needs a leading comma, and
     * it is printed on close.
     */
    private int eventsCount = 0;
    private LinkedList<Event> eventsBuffer = new LinkedList<Event>();
    private ArrayConverter<Event> converter;

    @Override
    public void read(final Event event) {
        eventsBuffer.add(event);
        checkBuffer();
    }

    private void checkBuffer() {
        // With bufferSize 3, the third event passes this check but flushBuffer(3) writes nothing,
        // since 3 is not above 3. The fourth event then writes all four, so each batch holds
        // bufferSize + 1 events.
        if (eventsBuffer.size() >= bufferSize) {
            flushBuffer(bufferSize);
        }
    }

    private void flushBuffer(final int minSize) {
        int size = eventsBuffer.size();
        if (size > minSize) {
            Writer writer = getWriter();
            try {
                // Separates this batch from the previous one inside the array; the first batch
                // gets no comma.
                if (eventsCount > 0) {
                    writer.append(',');
                }
                writer.append(converter.list(eventsBuffer));
                // The count and buffer change only after the append succeeds, so a failed write
                // leaves the events in the buffer.
                eventsCount += size;
                eventsBuffer.clear();
            } catch (IOException e) {
                throw new RuntimeException("Failed to store events", e);
            }
        }
    }

    private Writer getWriter() {
        if (fileWriter == null) {
            try {
                fileWriter =
                    new OutputStreamWriter(
                        new FileOutputStream(new File(directory,
                            EventToFileNameConverter
                                .getFileName(eventType, eventName)
                                + fileSuffix + ".js")));
                // For directory run1, type HTTP, name login and property AGG, the file starts with
                // eLoggingCharts['tests']['run1']['type']['HTTP']['login'].AGG = [. directory must
                // be non-null here for getName.
                String name =
                    String.format(
                        "eLoggingCharts['tests']['%s']['type']['%s']['%s']",
                        directory.getName(), eventType, eventName);
                fileWriter.append(name).append(".").append(eventWriteProperty).append(" = [");
            } catch (IOException e) {
                throw new RuntimeException("Failed to instantiate Writer, ", e);
            }
        }
        return fileWriter;
    }

    @Override
    public Object close() {
        // Opens the file while events are still buffered, so the null check below lets them be
        // written. If no event was ever read, no file is created.
        if (!eventsBuffer.isEmpty() && fileWriter == null) {
            getWriter();
        }
        if (fileWriter != null) {
            try {
                // A minimum of 0 writes whatever remains, however many events that is.
                flushBuffer(0);
                fileWriter.append("];");
                fileWriter.flush();
                fileWriter.close();
                System.out.println(eventName + " count:" + eventsCount);
            } catch (IOException e) {
                // IO errors during close are only printed; close still returns true.
                e.printStackTrace();
            }
        }
        return true;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(final String name) {
        this.eventName = name;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(final String type) {
        this.eventType = type;
    }

    public String getEventWriteProperty() {
        return eventWriteProperty;
    }

    public void setEventWriteProperty(String eventWriteProperty) {
        this.eventWriteProperty = eventWriteProperty;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public File getDirectory() {
        return directory;
    }

    public void setDirectory(final File directory) {
        this.directory = directory;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(final int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public ArrayConverter<Event> getConverter() {
        return converter;
    }

    public void setConverter(final ArrayConverter<Event> converter) {
        this.converter = converter;
    }

}
