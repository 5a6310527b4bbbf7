/*
 * Groups events by type and name, giving each group its own aggregator that uses a compressed
 * shared buffer. On close it writes config.js in the test directory: a single assignment, keyed by
 * test name under the eLoggingCharts tests property, of an object. The object lists the event
 * types, the run configuration and, for each type and name, a data file name. It includes per-name
 * statistics unless statistics go to CSV, in which case StatisticsCSVWriter writes them from the
 * same results.
 */
package com.eb2.elogging.write;

import com.eb2.elogging.model.AggregationData;
import com.eb2.elogging.model.Config;
import com.eb2.elogging.model.Event;
import com.eb2.elogging.read.listener.EventListener;
import com.eb2.elogging.read.listener.EventListenerFactory;
import com.eb2.elogging.read.listener.PerEventTypeNameListener;
import com.eb2.elogging.read.listener.aggregate.buffer.BufferFactoryFacade;
import com.eb2.elogging.read.listener.aggregate.data.AggregatorToAggregationData;
import com.eb2.elogging.write.statistics.StatisticsCSVWriter;
import com.eb2.elogging.writer.convert.EventToFileNameConverter;
import com.eb2.elogging.writer.convert.JSONConverter;
import com.eb2.elogging.writer.convert.JsArrayConverter;
import com.eb2.elogging.writer.convert.ToStringConverter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.TreeMap;

public class ConfigWriter implements EventListener<Object> {

	private final Config config;
	private JsArrayConverter<Object> arrayConverter = new JsArrayConverter<Object>(new ToStringConverter());
	
	private final PerEventTypeNameListener<AggregationData> aggregationListener;
	
	public ConfigWriter(Config configuration) {
		this.config = configuration;
		// Each aggregator gets the compressed buffer factory before initialize, because initialize
		// is where the shared buffer is created.
		EventListenerFactory<AggregationData> listenerFactory = new EventListenerFactory<AggregationData>(){
				public EventListener<AggregationData> createListener(Event event) {
					AggregatorToAggregationData aggregatorToAggregationData = new AggregatorToAggregationData(config);
					aggregatorToAggregationData.setBufferFactory(BufferFactoryFacade.sharedCompressedBuffer());
					aggregatorToAggregationData.initialize();				
					return aggregatorToAggregationData;
			}
		};
		aggregationListener = new PerEventTypeNameListener<AggregationData>(listenerFactory );
	}

	public void read(Event event) {
		aggregationListener.read(event);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object close() {
		final String eLoggingCharts = "eLoggingCharts";
		try {
			// Results map each type to its names and then to their data. Both levels are TreeMaps,
			// so types and names come out in sorted key order.
			TreeMap<String,TreeMap<String,AggregationData>> aggregationResult = aggregationListener.close();
				LinkedHashMap<String,String> mainNodeProps = new LinkedHashMap<String, String>();
				
				String testName = config.getTestName();
				// FileWriter replaces any existing config.js rather than appending to it.
				FileWriter writer = new FileWriter(new File(config.getTestDirectory(),"config.js"));
				String testsN = eLoggingCharts+JSONConverter.property("tests");
				Set<String> eventTypes = aggregationResult.keySet();
				// The double cast lets a set of strings pass as a collection of objects for the
				// converter.
				mainNodeProps.put("eventTypes", arrayConverter.convert((Collection<Object>) (Collection) eventTypes));
				mainNodeProps.put("config", prepareConfig());
				
				
				LinkedHashMap<String, String> typesProps = new LinkedHashMap<String,String>();
				
				if(config.isStatisticsCSV()){
					// With statistics CSV enabled, statistics are written there instead and are
					// left out of each event's entry below.
					StatisticsCSVWriter statisticsCSVWriter = new StatisticsCSVWriter(config, aggregationResult);
					statisticsCSVWriter.prepareCSV();
				}
				
				for (String key : eventTypes) {
					LinkedHashMap<String, String> typeProps =  new LinkedHashMap<String, String>();
					TreeMap<String,AggregationData> aggregationDataPerName = aggregationResult.get(key);
					typeProps.put("eventNames", arrayConverter.convert((Collection<Object>) (Collection) aggregationDataPerName.keySet()));
					
					
					
					for(String eventName: aggregationDataPerName.keySet()){
						LinkedHashMap<String, String> eventProps =  new LinkedHashMap<String, String>();
						// Built with the same converter the writers use for output names, from
						// type and name only, without suffix or extension.
						String fileName = new ToStringConverter().toStringValue(EventToFileNameConverter.getFileName(key,eventName));
						AggregationData data = aggregationDataPerName.get(eventName);
						
						eventProps.put("fileName", fileName);
						if(!config.isStatisticsCSV())
						{
							eventProps.put("statistics", prepareAggregationData(data));
						}
						// Event names, and type names below, are wrapped in single quotes to serve
						// as quoted property keys in the generated object.
						typeProps.put("'"+eventName+"'", JSONConverter.convertToJSON(eventProps));
					}
					
					typesProps.put("'"+key+"'", JSONConverter.convertToJSON(typeProps));
				}
				
				mainNodeProps.put("type", JSONConverter.convertToJSON(typesProps));
				
				writer.append(JSONConverter.assignProperty(testsN,testName,JSONConverter.convertToJSON(mainNodeProps)));
				writer.flush();

				writer.close();
			} catch (IOException e) {
				// Any failure while writing the file is rethrown unchecked, so close never returns
				// true after a failed write.
				throw new RuntimeException("Failed to save config",e);
			}
		return true;
	}

	/**
	 * Adds one entry for each configured aggregation type, in config order, keyed by the quoted
	 * type name.
	 */
	private String prepareAggregationData(AggregationData data) {
		

		LinkedHashMap<String,String> statistics = new LinkedHashMap<String, String>();
		for (String type : config.getAggregationTypes()) {
			// A missing value is written as -1, which AggregationData.get returns for it.
			statistics.put("'"+type+"'", ""+data.get(type));
		}	
		return JSONConverter.convertToJSON(statistics);
		
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private String prepareConfig() {
		LinkedHashMap<String,String> configProperties = new LinkedHashMap<String, String>();
		configProperties.put("interval", config.getAggregateInterval()+"");
		configProperties.put("testName", "'"+config.getTestName()+"'");
		configProperties.put("aggregationTypes",arrayConverter.convert((Collection<Object>) (Collection) config.getAggregationTypes()));
		configProperties.put("conversionType", "'"+config.getConversionType()+"'");
		configProperties.put("inputFile", "'"+config.getInputFile().getPath()+"'");
		configProperties.put("generationTime", (System.currentTimeMillis()-config.getStartTime())+"");
		configProperties.put("excludedEventTypes", arrayConverter.convert((Collection<Object>) (Collection) config.getExcludedEventTypes()));
		configProperties.put("excludedEventNames", arrayConverter.convert((Collection<Object>) (Collection) config.getExcludedEventNames()));
		configProperties.put("statisticsCSV", config.isStatisticsCSV()+"");
		configProperties.put("errorsCSV", config.isErrorsCSV()+"");
		return JSONConverter.convertToJSON(configProperties);
	}

	private void writeStatsProperty(FileWriter writer, String root,String name, Long value) throws IOException {
		String valueStr = value+"";
		writer.append(JSONConverter.assignProperty(root, name, valueStr));
	}

}
