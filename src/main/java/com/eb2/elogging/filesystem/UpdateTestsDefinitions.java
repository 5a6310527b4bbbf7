/*
 * Lists the visible subdirectories of the all-tests directory and writes their names, through
 * JsArrayConverter, as an array initializer for eLoggingCharts.eLoggingTests into tests.js in the
 * JavaScript config directory. Because FileWriter is opened without append, the file is fully
 * rewritten on each call. The names are also returned.
 */
package com.eb2.elogging.filesystem;

import com.eb2.elogging.model.Config;
import com.eb2.elogging.writer.convert.JsArrayConverter;
import com.eb2.elogging.writer.convert.ToStringConverter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;

public class UpdateTestsDefinitions {

	/**
	 * Writes the names of all test directories to tests.js and returns them.
	 * 
	 * @param config
	 * @return the test directory names
	 */
	public LinkedList<String> updateTestsList(Config config) {

		File testsDir = config.getAllTestsDirectory();

		File[] dirs = testsDir.listFiles(new FileFilter() {
			public boolean accept(File subFile) {
				// Hidden directories and plain files are left out, so only visible folders count
				// as tests.
				if (subFile.isDirectory() && !subFile.isHidden()) {
					return true;
				}
				return false;
			}
		});

		LinkedList<String> dirsList = new LinkedList<String>();
		for (File dir : dirs) {
			dirsList.add(dir.getName());
		}
		try {
			FileWriter writer = new FileWriter(new File(config.getJavascriptConfigDirectory(), "tests.js"));
			JsArrayConverter<Object> arrayConv = new JsArrayConverter<Object>(new ToStringConverter());
			// The double cast through a raw Collection is needed because a LinkedList<String>
			// cannot be passed directly where Collection<Object> is expected.
			writer.append(arrayConv.initializeArray("eLoggingCharts.eLoggingTests",
					(Collection<Object>) (Collection) dirsList));
			writer.flush();
			writer.close();
			return dirsList;

		} catch (IOException e) {
			e.printStackTrace();
			// An IO failure is printed and rethrown unchecked; the finally block prints the
			// completion message whether or not the write succeeded.
			throw new RuntimeException(e);
		} finally {
			System.out.print("Tests list definition update completed");
		}
	}

	public static void main(String[] args) {
		// A default Config is used here, so this entry point works on the default js/eLogging
		// directories.
		Config config = new Config();
		new UpdateTestsDefinitions().updateTestsList(config);
	}
}
