/*
 * Runs whole jobs end to end on a shared log of monitor lines, error lines and one plain
 * application line. Most tests set system properties, call ChartsGenerator.main through run and
 * compare the files written under tests/<name>; the others drive a reader and writer directly,
 * start a child JVM, or capture System.out. System properties are cloned before and restored after
 * each test, because the generator reads its configuration from them.
 */
package com.eb2.elogging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eb2.elogging.filesystem.UpdateTestsDefinitions;
import com.eb2.elogging.model.Config;
import com.eb2.elogging.read.ELoggingFileReader;
import com.eb2.elogging.read.listener.DateRangeListener;
import com.eb2.elogging.read.listener.aggregate.PercentileListener;
import com.eb2.elogging.read.listener.aggregate.SharedBufferPercentileListener;
import com.eb2.elogging.read.listener.aggregate.StandardDeviationListener;
import com.eb2.elogging.write.MultipleFilesAggregatingWriter;
import com.eb2.elogging.write.SingleFileAggregatingWriter;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a job of ../shared/JOBS.md, each on the log below.
 */
class JobsTest {

	/**
	 * WEB list has values 100, 300 and 200 and one error; DB select has value 50 and four errors.
	 * The INFO line matches no event format and is skipped, and the trailing empty string ends the
	 * text with a newline.
	 */
	static final String LOG = String.join("\n",
			"MON|2013-02-01 10:00:00.100|WEB|list|h|t|u|s|r|OK|100",
			"MON|2013-02-01 10:00:30.200|WEB|list|h|t|u|s|r|OK|300",
			"CERR|2013-02-01 10:00:40.000|WEB|list|h|t|Timeout",
			"2013-02-01 10:00:50,000 INFO application started",
			"MON|2013-02-01 10:01:10.000|WEB|list|h|t|u|s|r|OK|200",
			"MON|2013-02-01 10:01:20.000|DB|select|h|t|u|s|r|OK|50",
			"CERR|2013-02-01 10:01:30.000|DB|select|h|t|No flow execution could be found with key 'x1'",
			"CERR|2013-02-01 10:01:31.000|DB|select|h|t|No flow execution could be found with key 'y2'",
			"CERR|2013-02-01 10:01:40.000|DB|select|h|t|Lock on Obj@1a2b3c4d",
			"CERR|2013-02-01 10:01:41.000|DB|select|h|t|Lock on Obj@9f8e7d6c", "");

	/**
	 * WEB rows at the default 60000 ms window. The first window holds 100 and 300 plus the
	 * 10:00:40 error and is stamped with that last event: count 2, mean 200, population deviation
	 * 100, 50th is rank 1 of 2 = 100, 90th is rank 2 = 300. The event at 10:01:10 is 69.9 s after
	 * the window's first event, so it opens the second row.
	 */
	static final String WEB_ROWS = "2013-02-01,10:00:40,2,200,100,100,300,300,1\n"
			+ "2013-02-01,10:01:10,1,200,0,200,200,200,0\n";

	@TempDir
	Path dir;
	private Properties saved;

	@BeforeEach
	void saveSystemProperties() throws Exception {
		// A copy, not the live object, so the restore undoes every property the test set.
		saved = (Properties) System.getProperties().clone();
		// Every test starts from the same log; job5 rewrites it with one extra line.
		Files.writeString(dir.resolve("test.log"), LOG);
	}

	@AfterEach
	void restoreSystemProperties() {
		System.setProperties(saved);
	}

	/**
	 * Runs ChartsGenerator as a user does, with the given system properties, and returns the test
	 * folder.
	 */
	private Path run(String testName, String... properties) throws Exception {
		// config.file names a file that only some tests write; the other settings put test folders
		// under dir/tests and tests.js directly into dir.
		System.setProperty("config.file", dir.resolve("config.properties").toString());
		System.setProperty("config.inputFile", dir.resolve("test.log").toString());
		System.setProperty("config.allTestsDirectory", dir.resolve("tests").toString());
		System.setProperty("config.javascriptConfigDirectory", dir.toString());
		System.setProperty("config.testName", testName);
		// Extra properties come as key, value pairs, so the array length must be even.
		for (int i = 0; i < properties.length; i += 2) {
			System.setProperty(properties[i], properties[i + 1]);
		}
		ChartsGenerator.main(new String[0]);
		// This is the path for testName even when another key renames the folder, which is why
		// job3 builds its own path.
		return dir.resolve("tests").resolve(testName);
	}

	private static String read(Path file) throws Exception {
		return Files.readString(file);
	}

	private static Set<String> files(Path folder) throws Exception {
		try (var list = Files.list(folder)) {
			return Set.copyOf(list.map(file -> file.getFileName().toString()).toList());
		}
	}

	/**
	 * Direct writer tests skip SystemConfigReader; with testDirectory set to dir, files land
	 * beside test.log and dir's name appears in the JS paths.
	 */
	private Config arrayConfig(String aggregationTypes) {
		Config config = new Config();
		config.setAggregationTypes(aggregationTypes);
		config.setTestDirectory(dir.toFile());
		return config;
	}

	@Test
	void job1WritesCsvChartDataConfigStatisticsErrorsAndTestsList() throws Exception {
		Path test = run("t1");

		assertEquals(Set.of("WEB_list_AGG.csv", "DB_select_AGG.csv", "config.js", "statistics.csv", "errors.csv"),
				files(test));
		assertEquals("Date,Time,CNT,AVG,ST_DEV,50th,90th,MAX,ERR\n" + WEB_ROWS, read(test.resolve("WEB_list_AGG.csv")));
		assertEquals("Date,Time,CNT,AVG,ST_DEV,50th,90th,MAX,ERR\n2013-02-01,10:01:41,1,50,0,50,50,50,4\n",
				read(test.resolve("DB_select_AGG.csv")));
		// Whole-run figures per pair, DB first: WEB values 100, 300 and 200 give mean 200,
		// population deviation sqrt(20000/3) ≈ 81.6 shown as 82, and 50th as rank 2 of 3 = 200.
		assertEquals("type,name,CNT,AVG,ST_DEV,50th,90th,MAX,ERR\nDB,select,1,50,0,50,50,50,4\n"
				+ "WEB,list,3,200,82,200,300,300,1\n", read(test.resolve("statistics.csv")));
		String configJs = read(test.resolve("config.js"));
		assertTrue(configJs.startsWith("eLoggingCharts['tests']['t1'] = {eventTypes:['DB','WEB'],config:{interval:60000,"
				+ "testName:'t1',aggregationTypes:['CNT','AVG','ST_DEV','50th','90th','MAX','ERR'],conversionType:'CSV',"), configJs);
		assertTrue(configJs.endsWith("type:{'DB':{eventNames:['select'],'select':{fileName:'DB_select'}},"
				+ "'WEB':{eventNames:['list'],'list':{fileName:'WEB_list'}}}};"), configJs);
		// tests.js lists the test folders, and t1 is the only one here.
		assertEquals("eLoggingCharts.eLoggingTests = ['t1'];", read(dir.resolve("tests.js")));
	}

	@Test
	void job2WritesJavaScriptArrays() throws Exception {
		Path test = run("t2", "config.conversionType", "Array");

		assertEquals(Set.of("WEB_list_AGG.js", "DB_select_AGG.js", "config.js", "statistics.csv", "errors.csv"),
				files(test));
		// Each row holds the window time followed by the CSV figures, without the date.
		assertEquals("eLoggingCharts['tests']['t2']['type']['WEB']['list'].AGG = "
				+ "[['10:00:40',2,200,100,100,300,300,1],['10:01:10',1,200,0,200,200,200,0]];",
				read(test.resolve("WEB_list_AGG.js")));
	}

	@Test
	void job3LaterConfigSourcesWin() throws Exception {
		// The file sets four keys. config.aggregationTypes then overrides the file's list, the
		// unprefixed interval and srcTestName override aggregateInterval and testName, and
		// statisticsCSV=false stays because nothing overrides it.
		Files.writeString(dir.resolve("config.properties"), "config.statisticsCSV=false\nconfig.aggregateInterval=1000\n"
				+ "config.aggregationTypes=CNT;MAX\nconfig.testName=fromFile\n");
		run("fromSystem", "config.aggregationTypes", "CNT;AVG", "interval", "120000", "srcTestName", "legacy");

		assertEquals(Set.of("legacy"), files(dir.resolve("tests")));
		Path test = dir.resolve("tests").resolve("legacy");
		assertFalse(Files.exists(test.resolve("statistics.csv")));
		// With a 120000 ms window all three WEB values fall in one row stamped 10:01:10: count 3,
		// mean 200.
		assertEquals("Date,Time,CNT,AVG\n2013-02-01,10:01:10,3,200\n", read(test.resolve("WEB_list_AGG.csv")));
		assertTrue(read(test.resolve("config.js")).contains(
				"config:{interval:120000,testName:'legacy',aggregationTypes:['CNT','AVG'],"));
	}

	@Test
	void job4ExcludedTypesLeaveNoTrace() throws Exception {
		// D.* matches DB as a whole, so DB leaves no CSV, statistics row or error row; NONE
		// matches nothing.
		Path test = run("t4", "config.excludedEventTypes", "D.*;NONE");

		assertEquals(Set.of("WEB_list_AGG.csv", "config.js", "statistics.csv", "errors.csv"), files(test));
		assertEquals("type,name,CNT,AVG,ST_DEV,50th,90th,MAX,ERR\nWEB,list,3,200,82,200,300,300,1\n",
				read(test.resolve("statistics.csv")));
		assertEquals("TYPE|NAME|ERRORS|ERROR_MESSAGE\nWEB|list|1|Timeout\n", read(test.resolve("errors.csv")));
	}

	@Test
	void job5KeepsOneTimeRangeAndStopsAfterIt() throws Exception {
		// In the range, but after the first later event: never read.
		Files.writeString(dir.resolve("test.log"), LOG + "MON|2013-02-01 10:00:35.000|WEB|list|h|t|u|s|r|OK|999\n");
		// Events from 10:00:30.200 to 10:01:10 pass. The DB event at 10:01:20 lies after the end
		// and stops the read, so no DB file is written.
		Path test = run("t5", "startDate", "2013-02-01 10:00:30", "endDate", "2013-02-01 10:01:10");

		assertEquals(Set.of("WEB_list_AGG.csv", "config.js", "statistics.csv", "errors.csv"), files(test));
		// One window of 300 and 200 plus the 10:00:40 error: mean 250, deviation 50, 50th is rank
		// 1 of 2 = 200.
		assertEquals("Date,Time,CNT,AVG,ST_DEV,50th,90th,MAX,ERR\n2013-02-01,10:01:10,2,250,50,200,300,300,1\n",
				read(test.resolve("WEB_list_AGG.csv")));
	}

	@Test
	void job6ReadsGzipLikeThePlainLog() throws Exception {
		try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(dir.resolve("test.log.gz")))) {
			out.write(LOG.getBytes());
		}
		Path plain = run("plain");
		// srcFile points the second run at the gzip copy of the same log.
		Path gzip = run("gzip", "srcFile", dir.resolve("test.log.gz").toString());

		// config.js is left out of the content check because it carries each run's test name.
		assertEquals(files(plain), files(gzip));
		for (String file : List.of("WEB_list_AGG.csv", "DB_select_AGG.csv", "statistics.csv", "errors.csv")) {
			assertEquals(read(plain.resolve(file)), read(gzip.resolve(file)), file);
		}
	}

	@Test
	void job7StatisticsGoIntoConfigJsWhenNotCsv() throws Exception {
		Path test = run("t7", "statisticsCSV", "false");

		assertFalse(Files.exists(test.resolve("statistics.csv")));
		// The WEB figures that statistics.csv would hold move into the pair's config.js entry,
		// keyed by aggregation type.
		assertTrue(read(test.resolve("config.js")).contains("'list':{fileName:'WEB_list',statistics:{'CNT':3,'AVG':200,"
				+ "'ST_DEV':82,'50th':200,'90th':300,'MAX':300,'ERR':1}}"));
	}

	@Test
	void job8SummarisesErrorsUnlessErrorsCsvIsOff() throws Exception {
		Path test = run("t8");

		// The two flow messages differ only in the quoted key and the two lock messages only after
		// '@', so each pair becomes one row with count 2. A set is compared because row order is
		// not asserted.
		assertEquals(Set.of("TYPE|NAME|ERRORS|ERROR_MESSAGE", "DB|select|2|No flow execution could be found with key",
				"DB|select|2|Lock on Obj@xxxxxxxx", "WEB|list|1|Timeout"),
				Set.copyOf(Files.readAllLines(test.resolve("errors.csv"))));

		// Written after the first run, so only t8off reads errorsCSV=false.
		Files.writeString(dir.resolve("config.properties"), "config.errorsCSV=false\n");
		test = run("t8off");
		assertFalse(Files.exists(test.resolve("errors.csv")));
		assertTrue(Files.exists(test.resolve("WEB_list_AGG.csv")));
	}

	@Test
	void job9UpdateTestsDefinitionsListsTestFolders() throws Exception {
		// The hidden folder and notes.txt must stay out of the list.
		for (String folder : List.of("first", "second", ".hidden")) {
			Files.createDirectories(dir.resolve("js/eLogging/tests").resolve(folder));
		}
		Files.writeString(dir.resolve("js/eLogging/tests/notes.txt"), "");
		// A child JVM on the same class path runs with dir as its working directory, where the
		// relative js/eLogging path resolves.
		Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), UpdateTestsDefinitions.class.getName()).directory(dir.toFile())
				.inheritIO().start();
		assertEquals(0, process.waitFor());

		String tests = read(dir.resolve("js/eLogging/tests.js"));
		// Either order passes because the folder listing order is not fixed.
		assertTrue(tests.equals("eLoggingCharts.eLoggingTests = ['first','second'];")
				|| tests.equals("eLoggingCharts.eLoggingTests = ['second','first'];"), tests);
	}

	@Test
	void job10SingleFileAggregatingWriterWritesAllAggregationsOfAPair() throws Exception {
		Config config = arrayConfig("MIN;MAX;CNT;ERR;AVG;MED;ST_DEV;PERCENTILE_90");
		new ELoggingFileReader(new SingleFileAggregatingWriter(config), config).read(dir.resolve("test.log").toFile());

		// Figures follow the aggregationTypes order: MIN 100, MAX 300, CNT 2, ERR 1, AVG 200, MED
		// 200 as the mean of 100 and 300, ST_DEV 100, PERCENTILE_90 300.
		assertEquals("eLoggingCharts['tests']['" + dir.getFileName() + "']['type']['WEB']['list'].AGG = "
				+ "[['10:00:40',100,300,2,1,200,200,100,300],['10:01:10',200,200,1,0,200,200,0,200]];",
				read(dir.resolve("WEB_list_AGG.js")));
	}

	@Test
	void job11MultipleFilesAggregatingWriterWritesRawValuesAndOneFilePerAggregation() throws Exception {
		Config config = arrayConfig("CNT;AVG");
		new ELoggingFileReader(new MultipleFilesAggregatingWriter(config), config).read(dir.resolve("test.log").toFile());

		String pair = "eLoggingCharts['tests']['" + dir.getFileName() + "']['type']['WEB']['list'].";
		// The raw file has one row per event, and the 10:00:40 error carries no value, so it is
		// written as null.
		assertEquals(pair + "MON = [['10:00:00',100],['10:00:30',300],['10:00:40',null],['10:01:10',200]];",
				read(dir.resolve("WEB_list.js")));
		assertEquals(pair + "CNT = [['10:00:40',2],['10:01:10',1]];", read(dir.resolve("WEB_list_CNT.js")));
		assertEquals(pair + "AVG = [['10:00:40',200],['10:01:10',200]];", read(dir.resolve("WEB_list_AVG.js")));
	}

	@Test
	void job13SmallMainsPrintSampleFigures() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured with autoflush, and the finally block restores it even if a main
		// throws.
		System.setOut(new PrintStream(printed, true));
		try {
			PercentileListener.main(new String[0]);
			SharedBufferPercentileListener.main(new String[0]);
			StandardDeviationListener.main(new String[0]);
			DateRangeListener.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		StringBuilder percentiles = new StringBuilder();
		for (int i = 10; i <= 100; i += 10) {
			percentiles.append("percentile " + i + "th : " + i / 10 + System.lineSeparator());
		}
		// Expected output: ten percentile lines from each of the two percentile mains, then the
		// deviation line, then -2 from DateRangeListener with no line separator.
		assertEquals(percentiles + "" + percentiles + "standardDev: 29" + System.lineSeparator() + "-2", printed.toString());
	}
}
