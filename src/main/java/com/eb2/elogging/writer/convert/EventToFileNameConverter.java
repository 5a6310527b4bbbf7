package com.eb2.elogging.writer.convert;

/**
 * The file name stem of one event type and name pair. Characters that a file name cannot hold,
 * such as '/', become '_'.
 */
public class EventToFileNameConverter {

	public static String getFileName(String type, String name) {
		return (type + "_" + name).replaceAll("[\\\\/:*?\"<>|]", "_");
	}
}
