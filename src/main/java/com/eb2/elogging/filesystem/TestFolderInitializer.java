package com.eb2.elogging.filesystem;

import com.eb2.elogging.model.Config;

import java.io.File;

public class TestFolderInitializer {

	/**
	 * Without a configured test directory the test gets allTestsDirectory/testName. The directory
	 * is created, since every writer writes into it.
	 */
	public void initialize(Config config) {
		if (config.getTestDirectory() == null) {
			config.setTestDirectory(new File(config.getAllTestsDirectory(), config.getTestName()));
		}
		config.getTestDirectory().mkdirs();
	}
}
