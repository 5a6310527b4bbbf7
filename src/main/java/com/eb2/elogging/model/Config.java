/*
 * A mutable bag of run settings with defaults. Every property-settable value has an annotated
 * String setter, which SystemConfigReader finds by reflection. The String setter parses or splits
 * the text; for example, ';' separates list values, and the setter replaces the whole collection.
 * Typed overloads without the annotation exist for code that already has a File, set or TimeStamp.
 * Collection getters return the live collections, so callers can change them in place.
 */
package com.eb2.elogging.model;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;

public class Config {

	// not a regular config field :-), but required to allow to override location
	private File configFile = new File("config/config.properties");
	@ConfigProperty(propertyName = "config.aggregateInterval")
	private long aggregateInterval = 60000;
	@ConfigProperty(propertyName = "config.testName")
	private String testName = "example1";
	@ConfigProperty(propertyName = "config.testDirectory")
	private File testDirectory;
	@ConfigProperty(propertyName = "config.conversionType")
	private String conversionType = "CSV";
	@ConfigProperty(propertyName = "config.inputFile")
	private File inputFile;
	// directory where all tests with the definition file are located
	@ConfigProperty(propertyName = "config.allTestsDirectory")
	private File allTestsDirectory = new File("js/eLogging/tests");
	@ConfigProperty(propertyName = "config.javascriptConfigDirectory")
	private File javascriptConfigDirectory = new File("js/eLogging");

	@ConfigProperty(propertyName = "config.excludedEventTypes")
	private HashSet<String> excludedEventTypes = new HashSet<String>();
	@ConfigProperty(propertyName = "config.excludedEventNames")
	private HashSet<String> excludedEventNames = new HashSet<String>();

	/**
	 * Captured when the Config is built and not property-settable.
	 */
	private long startTime = System.currentTimeMillis();

	@ConfigProperty(propertyName = "config.startDate")
	private TimeStamp startDate;

	@ConfigProperty(propertyName = "config.endDate")
	private TimeStamp endDate;

	@ConfigProperty(propertyName = "config.statisticsCSV")
	private boolean statisticsCSV = true;

	@ConfigProperty(propertyName = "config.errorsCSV")
	private boolean errorsCSV = true;

	@ConfigProperty(propertyName = "config.aggregationTypes")
	private LinkedList<String> aggregationTypes = new LinkedList<String>();

	/**
	 * These are the default aggregation types in order; a configured list replaces them entirely,
	 * for example "CNT;MAX" leaves [CNT, MAX].
	 */
	public Config() {
		aggregationTypes.add("CNT");
		aggregationTypes.add("AVG");
		aggregationTypes.add("ST_DEV");
		aggregationTypes.add("50th");
		aggregationTypes.add("90th");
		aggregationTypes.add("MAX");
		aggregationTypes.add("ERR");
	}

	public long getAggregateInterval() {
		return aggregateInterval;
	}

	public void setAggregateInterval(long interval) {
		this.aggregateInterval = interval;
	}

	@ConfigProperty(propertyName = "config.aggregateInterval")
	public void setAggregateInterval(String interval) {
		this.aggregateInterval = Long.parseLong(interval);
	}

	public String getTestName() {
		return testName;
	}

	@ConfigProperty(propertyName = "config.testName")
	public void setTestName(String testName) {
		this.testName = testName;
	}

	public File getTestDirectory() {
		return testDirectory;
	}

	public void setTestDirectory(File testDirectory) {
		this.testDirectory = testDirectory;
	}

	@ConfigProperty(propertyName = "config.testDirectory")
	public void setTestDirectory(String testDirectory) {
		this.testDirectory = new File(testDirectory);
	}

	public File getAllTestsDirectory() {
		return allTestsDirectory;
	}

	public void setAllTestsDirectory(File allTestDirectory) {
		this.allTestsDirectory = allTestDirectory;
	}

	@ConfigProperty(propertyName = "config.allTestsDirectory")
	public void setAllTestsDirectory(String allTestDirectory) {
		this.allTestsDirectory = new File(allTestDirectory);
	}

	/**
	 * The live set is returned, and the legacy reader adds entries to it directly.
	 */
	public HashSet<String> getExcludedEventTypes() {
		return excludedEventTypes;
	}

	public void setExcludedEventTypes(HashSet<String> excludedTypes) {
		this.excludedEventTypes = excludedTypes;
	}

	@ConfigProperty(propertyName = "config.excludedEventTypes")
	public void setExcludedEventTypes(String excludedTypes) {
		HashSet<String> hashSet = new HashSet<String>();
		hashSet.addAll(Arrays.asList(excludedTypes.split(";")));

		this.excludedEventTypes = hashSet;
	}

	public HashSet<String> getExcludedEventNames() {
		return excludedEventNames;
	}

	@ConfigProperty(propertyName = "config.excludedEventNames")
	public void setExcludedEventNames(String excludedEventNames) {
		HashSet<String> hashSet = new HashSet<String>();
		hashSet.addAll(Arrays.asList(excludedEventNames.split(";")));

		this.excludedEventNames = hashSet;
	}

	public void setExcludedEventNames(HashSet<String> excludedEventNames) {
		this.excludedEventNames = excludedEventNames;
	}

	public File getInputFile() {
		return inputFile;
	}

	public void setInputFile(File inputFile) {
		this.inputFile = inputFile;
	}

	@ConfigProperty(propertyName = "config.inputFile")
	public void setInputFile(String inputFile) {
		this.inputFile = new File(inputFile);
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * The live list is returned, and the legacy reader clears and refills it in place.
	 */
	public LinkedList<String> getAggregationTypes() {
		return aggregationTypes;
	}

	@ConfigProperty(propertyName = "config.aggregationTypes")
	public void setAggregationTypes(String aggregations) {
		// Unlike the exclusion sets this keeps order and duplicates, so "CNT;CNT" gives two CNT
		// entries.
		LinkedList<String> aggTypes = new LinkedList<String>();
		for (String type : aggregations.split(";")) {
			aggTypes.add(type);
		}
		aggregationTypes = aggTypes;
	}

	public void setAggregationTypes(LinkedList<String> aggregations) {
		this.aggregationTypes = aggregations;
	}

	public String getConversionType() {
		return conversionType;
	}

	@ConfigProperty(propertyName = "config.conversionType")
	public void setConversionType(String conversionType) {
		this.conversionType = conversionType;
	}

	public File getJavascriptConfigDirectory() {
		return javascriptConfigDirectory;
	}

	public void setJavascriptConfigDirectory(File javascriptConfigDirectory) {
		this.javascriptConfigDirectory = javascriptConfigDirectory;
	}

	@ConfigProperty(propertyName = "config.javascriptConfigDirectory")
	public void setJavascriptConfigDirectory(String javascriptConfigDirectory) {
		this.javascriptConfigDirectory = new File(javascriptConfigDirectory);
	}

	public TimeStamp getStartDate() {
		return startDate;
	}

	@ConfigProperty(propertyName = "config.startDate")
	public void setStartDate(String startDate) {
		// The string is only stored here; TimeStamp parses it the first time a Date or
		// milliseconds value is requested, so a malformed date is not detected at this point.
		this.startDate = new TimeStamp(startDate);
	}

	public void setStartDate(TimeStamp startDate) {
		this.startDate = startDate;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public TimeStamp getEndDate() {
		return endDate;
	}

	public void setEndDate(TimeStamp endDate) {
		this.endDate = endDate;
	}

	@ConfigProperty(propertyName = "config.endDate")
	public void setEndDate(String endDate) {
		this.endDate = new TimeStamp(endDate);
	}

	public boolean isStatisticsCSV() {
		return statisticsCSV;
	}

	public void setStatisticsCSV(boolean statisticsCSV) {
		this.statisticsCSV = statisticsCSV;
	}

	@ConfigProperty(propertyName = "config.statisticsCSV")
	public void setStatisticsCSV(String statisticsCSV) {
		// Case is ignored: "TRUE" gives true, and any other text, such as "yes", gives false.
		this.statisticsCSV = "true".equalsIgnoreCase(statisticsCSV);
	}

	public File getConfigFile() {
		return configFile;
	}

	public void setConfigFile(File configFile) {
		this.configFile = configFile;
	}

	public boolean isErrorsCSV() {
		return errorsCSV;
	}

	public void setErrorsCSV(boolean errorsCSV) {
		this.errorsCSV = errorsCSV;
	}

	@ConfigProperty(propertyName = "config.errorsCSV")
	public void setErrorsCSV(String errorsCSV) {
		this.errorsCSV = "true".equalsIgnoreCase(errorsCSV);
	}

	@Override
	public String toString() {
		// This is printed once at startup by ChartsGenerator; the dates appear through
		// TimeStamp.toString, so their derived fields may still show as unset.
		return "Config [configFile=" + configFile + ", aggregateInterval=" + aggregateInterval + ", testName="
				+ testName + ", testDirectory=" + testDirectory + ", conversionType=" + conversionType + ", inputFile="
				+ inputFile + ", allTestsDirectory=" + allTestsDirectory + ", javascriptConfigDirectory="
				+ javascriptConfigDirectory + ", excludedEventTypes=" + excludedEventTypes + ", excludedEventNames="
				+ excludedEventNames + ", startTime=" + startTime + ", startDate=" + startDate + ", endDate=" + endDate
				+ ", statisticsCSV=" + statisticsCSV + ", errorsCSV=" + errorsCSV + ", aggregationTypes="
				+ aggregationTypes + "]";
	}

}
