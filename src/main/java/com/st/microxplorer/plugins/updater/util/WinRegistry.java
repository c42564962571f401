package com.st.microxplorer.plugins.updater.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Windows registry access through the "reg" command of Windows. Elsewhere the command is missing
 * and the calls throw.
 */
public class WinRegistry {

    private static final String UninstallKeyCte = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\STM32CubeMX";

    /**
     * @return the value of valueName under key, null when it is not there
     */
    public static String readValue(String key, String valueName) throws IOException, InterruptedException {
        String value = null;
        Process process = new ProcessBuilder("reg", "query", key, "/v", valueName).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            // Value lines read "    <name>    REG_SZ    <value>"
            String[] fields = line.trim().split("\\s{2,}|\\t", 3);
            if ((fields.length == 3) && fields[0].equalsIgnoreCase(valueName) && fields[1].startsWith("REG_")) {
                value = fields[2];
            }
        }
        process.waitFor();
        return value;
    }

    /**
     * Write the installed version in the uninstall information of the software.
     */
    public static void setMXVersion(String version) throws IOException, InterruptedException {
        Process process = new ProcessBuilder("reg", "add", UninstallKeyCte, "/v", "DisplayVersion", "/d", version, "/f").start();
        if (process.waitFor() != 0) {
            throw new IOException("Cannot set the version in the registry");
        }
    }
}
