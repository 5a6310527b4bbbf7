/*
 * Writes aggregated statistics to statistics.csv in the configured test directory: a header row,
 * then one row per event type and event name pair. Both the header and the rows take their value
 * columns from config.getAggregationTypes() in the same order, so the columns line up. Because the
 * maps are TreeMaps, rows come out sorted by type and then by name.
 */
package com.eb2.elogging.write.statistics;

import com.eb2.elogging.model.AggregationData;
import com.eb2.elogging.model.Config;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Set;
import java.util.TreeMap;

public class StatisticsCSVWriter {
    private final Config config;
    private final TreeMap<String, TreeMap<String, AggregationData>> aggregationResult;

    public StatisticsCSVWriter(Config config, TreeMap<String, TreeMap<String, AggregationData>> aggregationResult) {
        this.config = config;
        this.aggregationResult = aggregationResult;
    }

    public void prepareCSV() throws IOException {
        // FileWriter replaces any existing statistics.csv rather than appending to it.
        BufferedWriter writer = new BufferedWriter(new FileWriter(new File(config.getTestDirectory(), "statistics.csv")));
        StringBuilder entry = new StringBuilder();
        entry.append("type,");
        entry.append("name");
        for(String aggregationType : config.getAggregationTypes()) {
            entry.append(",");
            entry.append(aggregationType);
        }
        writer.append(entry.toString());
        writer.newLine();
        Set<String> eventTypes = aggregationResult.keySet();
        for(String eventType : eventTypes) {
            TreeMap<String, AggregationData> aggregationDataPerName = aggregationResult.get(eventType);
            for(String eventName : aggregationDataPerName.keySet()) {
                entry = new StringBuilder();
                entry.append(eventType);
                entry.append(",");
                entry.append(eventName);
                AggregationData data = aggregationDataPerName.get(eventName);
                // With aggregation types [cnt, avg], the header is "type,name,cnt,avg" and a row
                // looks like "http,login,5,12.0".
                for(String aggregationType : config.getAggregationTypes()) {
                    entry.append(",");
                    entry.append(data.get(aggregationType));
                }
                writer.append(entry.toString());
                writer.newLine();
            }
        }
        // Closing releases the file handle; flush first pushes buffered rows to disk.
        writer.flush();
        writer.close();
    }
}
