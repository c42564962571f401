/*
 * Stand-in for the host program's About box: gives the host's software version, taken from the
 * system property "host.version" (default 6.1.0, a release the stand-in update server knows).
 */
package com.st.microxplorer.maingui;

public class About {
	public static String getVersion() {
		return System.getProperty("host.version", "6.1.0");
	}
}
