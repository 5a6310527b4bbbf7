/*
 * Builds a Config in layers, each able to override the one before. The constructor supplies
 * defaults. Next comes a properties file, whose path can be redirected with the config.file system
 * property. Then come system properties under the same config.* keys, and last the short legacy
 * system property names. The first two layers share readConfigFromProperties, which uses
 * reflection to map keys to the String setters of Config annotated with ConfigProperty.
 */
package com.eb2.elogging;

import com.eb2.elogging.model.Config;
import com.eb2.elogging.model.ConfigProperty;
import com.eb2.elogging.model.TimeStamp;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Properties;

public class SystemConfigReader {

	public Config readConfig() throws Exception {

		// config.file has to be applied before the exists() check so that the overridden path is
		// the one tested; a missing file is skipped without error.
		Config config = new Config();

		String configFile = System.getProperty("config.file");
		if (configFile != null) {
			config.setConfigFile(new File(configFile));
		}

		if (config.getConfigFile().exists()) {
			Properties configProperties = new Properties();
			try (FileInputStream configStream = new FileInputStream(config.getConfigFile())) {
				configProperties.load(configStream);
			}
			readConfigFromProperties(config, configProperties);
		}

		// Applied after the file, so a -Dconfig.* value wins over the same key in
		// config.properties.
		readConfigFromProperties(config, System.getProperties());
		readLegacySystemProperties(config);

		return config;
	}

	/**
	 * Legacy names are applied last and so override both earlier layers. The exclusion lists are
	 * added to whatever sets are already configured, while aggregationTypes clears and replaces
	 * the list. For example, -DexcludedEventTypes="A;B" adds A and B to any types from the file,
	 * whereas -DaggregationTypes="CNT" leaves only CNT.
	 */
	public void readLegacySystemProperties(Config config) {

		// -DsrcFile="data/basicTest.log"
		// -Dinterval="10000"
		// -DsrcTestName="BasicTest"
		// -DexcludedEventTypes="PERFORMANCE_LOG_CUSTOM_EVENT;SECURITY_LOG_CUSTOM_EVENT"
		// -DexcludedEventNames="log.hibernate.hql.internal.ast.QueryTranslatorImpl;log.hibernate.sql.ordering.antlr.ColumnMapper"
		// -DaggregationTypes="CNT;AVG"

		String srcFileName = System.getProperty("srcFile");
		String srcTestName = System.getProperty("srcTestName");
		String interval = System.getProperty("interval");
		String excludedTypesIn = System.getProperty("excludedEventTypes");
		String excludedNamesIn = System.getProperty("excludedEventNames");
		String aggregationTypes = System.getProperty("aggregationTypes");
		String startDate = System.getProperty("startDate");
		String endDate = System.getProperty("endDate");
		String statisticsCSV = System.getProperty("statisticsCSV");

		if (interval != null) {
			config.setAggregateInterval(Long.parseLong(interval));
		}

		if (srcFileName != null) {
			config.setInputFile(new File(srcFileName));
		}

		if (srcTestName != null) {
			config.setTestName(srcTestName);
		}

		if (statisticsCSV != null) {
			// Only the exact lowercase "true" enables this here, so "TRUE" gives false, unlike
			// Config.setStatisticsCSV(String), which ignores case.
			config.setStatisticsCSV(("true".equals(statisticsCSV)));
		}

		if (excludedTypesIn != null) {
			String excluded[] = excludedTypesIn.split(";");
			for (String type : excluded) {
				config.getExcludedEventTypes().add(type);
			}
		}

		if (excludedNamesIn != null) {
			String excluded[] = excludedNamesIn.split(";");
			for (String name : excluded) {
				config.getExcludedEventNames().add(name);
			}
		}

		if (aggregationTypes != null) {
			// The live list inside Config is cleared and refilled in place, rather than a new list
			// being set.
			LinkedList<String> configTypes = config.getAggregationTypes();
			configTypes.clear();
			String types[] = aggregationTypes.split(";");
			for (String type : types) {
				configTypes.add(type);
			}
		}

		// An empty value is treated as unset, so an empty -DstartDate leaves any date from the
		// file in place.
		if (startDate != null && !"".equals(startDate)) {
			try {
				config.setStartDate(new TimeStamp(startDate));
			} catch (RuntimeException e) {
				System.err.println("Unable to parse startDate: " + startDate + " " + e.getMessage());
			}
		}

		if (endDate != null && !"".equals(endDate)) {
			try {
				config.setEndDate(new TimeStamp(endDate));
			} catch (RuntimeException e) {
				System.err.println("Unable to parse endDate: " + endDate + " " + e.getMessage());
			}
		}
	}

	/**
	 * Only methods carry the annotation that is read here; the field annotations in Config are not
	 * consulted. Each annotated method is invoked with the raw property value. Values loaded from
	 * a file are Strings and so match the String overloads. A value of another type would make
	 * Method.invoke throw IllegalArgumentException, and a setter that throws (for example on a bad
	 * number) surfaces as InvocationTargetException and aborts readConfig.
	 */
	public void readConfigFromProperties(Config config, Properties properties)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {

		for (Method method : Config.class.getDeclaredMethods()) {
			method.setAccessible(true);
			ConfigProperty configProperty = method.getAnnotation(ConfigProperty.class);
			if (configProperty != null) {
				Object value = properties.get(configProperty.propertyName());
				if (value != null) {
					method.invoke(config, value);
				}
			}
		}
	}

}
