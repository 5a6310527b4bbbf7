/*
 * Checks how SystemConfigReader splits semicolon lists from system properties, with config.file
 * naming a file that nothing writes. Exclusions from both keys merge into one set: A;B;A plus C
 * give A, B, C. aggregationTypes keeps order and duplicates and drops the trailing empty entry.
 */
package com.eb2.elogging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SystemConfigReaderTest {

	@Test
	void listKeysSplitOnSemicolonsAndOnlyLegacyExclusionsAdd(@TempDir Path dir) throws Exception {
		Properties saved = (Properties) System.getProperties().clone();
		try {
			System.setProperty("config.file", dir.resolve("none.properties").toString());
			System.setProperty("config.excludedEventTypes", "A;B;A");
			System.setProperty("excludedEventTypes", "C");
			System.setProperty("config.aggregationTypes", "CNT;AVG;AVG;");
			assertEquals(Set.of("A", "B", "C"), new SystemConfigReader().readConfig().getExcludedEventTypes());
			assertEquals(List.of("CNT", "AVG", "AVG"), new SystemConfigReader().readConfig().getAggregationTypes());

			// Unlike exclusions, the unprefixed key replaces the list instead of adding to it.
			System.setProperty("aggregationTypes", "MAX;CNT");
			assertEquals(List.of("MAX", "CNT"), new SystemConfigReader().readConfig().getAggregationTypes());
		} finally {
			System.setProperties(saved);
		}
	}
}
