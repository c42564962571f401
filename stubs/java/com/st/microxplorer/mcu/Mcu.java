/*
 * Stand-in for the host program's MCU model: it only stores the database path and version the
 * updater hands to it.
 */
package com.st.microxplorer.mcu;

public class Mcu {
	private static String dataBasePath = "";
	private static String mxDataBaseVersion = "";

	public static void setDataBasePath(String path, boolean checkFiles) {
		dataBasePath = path;
	}

	public static void setMxDataBaseVersion(String version) {
		mxDataBaseVersion = version;
	}
}
