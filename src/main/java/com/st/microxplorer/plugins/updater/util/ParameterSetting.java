/*
 * Holds two maps from section to key to value: one mirrored to a text file and one kept in memory
 * only. It offers String, Integer and Base64 accessors over them. load records the path, and
 * reload and save reuse it. reload swaps in a new file map only after a complete read, and save
 * writes sections and keys in their insertion order.
 */
package com.st.microxplorer.plugins.updater.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings file of the updater (updater.ini): "[Section]" lines, then "key=value" lines split at
 * the first '='. Session properties are kept in memory only and survive reload(). All methods are
 * synchronized, as worker threads reload the file while the window thread saves it.
 */
public class ParameterSetting {

    /**
     * Empty until load gives the path used by reload and save.
     */
    private String filePathName = "";
    private boolean fileExist = false;
    private Map<String, Map<String, String>> properties = new LinkedHashMap<String, Map<String, String>>();
    /**
     * Never cleared by load or reload.
     */
    private Map<String, Map<String, String>> sessionProperties = new LinkedHashMap<String, Map<String, String>>();

    /**
     * Read the settings file. A missing file leaves the settings empty and isFileExist false.
     */
    public synchronized void load(String filePathName) throws IOException {
        this.filePathName = filePathName;
        // Clearing first means a missing file leaves empty settings after load, while a plain
        // reload keeps the old ones.
        properties.clear();
        fileExist = false;
        reload();
    }

    /**
     * Read the settings file again; a missing file keeps the values in memory.
     */
    public synchronized void reload() throws IOException {
        File file = new File(filePathName);
        if (!file.isFile()) {
            return;
        }
        // Lines are parsed into a fresh map that replaces the old one only at the end, so an
        // IOException during reading leaves the previous values untouched.
        Map<String, Map<String, String>> readProperties = new LinkedHashMap<String, Map<String, String>>();
        BufferedReader reader = new BufferedReader(new FileReader(file, StandardCharsets.UTF_8));
        try {
            Map<String, String> section = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // "[Proxy]" opens section "Proxy". A repeated header continues the same section
                // through getSection.
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = getSection(readProperties, line.substring(1, line.length() - 1));
                } else if ((section != null) && (line.indexOf('=') > 0)) {
                    int index = line.indexOf('=');
                    section.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
                }
            }
        } finally {
            reader.close();
        }
        properties = readProperties;
        fileExist = true;
    }

    /**
     * Write the settings file, creating its folder when needed.
     */
    public synchronized void save() {
        File file = new File(filePathName);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(file, StandardCharsets.UTF_8));
            try {
                for (Map.Entry<String, Map<String, String>> section : properties.entrySet()) {
                    writer.write("[" + section.getKey() + "]");
                    writer.newLine();
                    for (Map.Entry<String, String> entry : section.getValue().entrySet()) {
                        writer.write(entry.getKey() + "=" + entry.getValue());
                        writer.newLine();
                    }
                }
            } finally {
                writer.close();
            }
            fileExist = true;
        } catch (IOException exception) {
            // The failure is only printed; callers are not told, and fileExist keeps its previous
            // value.
            System.err.println("Cannot save " + filePathName + " : " + exception.getMessage());
        }
    }

    public synchronized boolean isFileExist() {
        return fileExist;
    }

    public synchronized String getProperty(String section, String key) {
        return getProperty(section, key, "");
    }

    public synchronized String getProperty(String section, String key, String defaultValue) {
        return getValue(properties, section, key, defaultValue);
    }

    /**
     * A missing or non-numeric value gives the default; " 2 " gives 2, while "x" gives the
     * default.
     */
    public synchronized Integer getProperty(String section, String key, Integer defaultValue) {
        return toInteger(getValue(properties, section, key, ""), defaultValue);
    }

    public synchronized void setProperty(String section, String key, String value) {
        getSection(properties, section).put(key, value);
    }

    public synchronized String getSessionProperty(String section, String key) {
        return getValue(sessionProperties, section, key, "");
    }

    public synchronized Integer getSessionProperty(String section, String key, Integer defaultValue) {
        return toInteger(getValue(sessionProperties, section, key, ""), defaultValue);
    }

    public synchronized void setSessionProperty(String section, String key, String value) {
        getSection(sessionProperties, section).put(key, value);
    }

    /**
     * @return the stored value, decoded ("" when missing or not decodable)
     */
    public synchronized String getCryptedProperty(String section, String key) {
        try {
            // A missing key reads as "" and decodes to "". Text that is not valid Base64 also
            // gives "".
            return new String(Base64.getDecoder().decode(getProperty(section, key)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException exception) {
            return "";
        }
    }

    public synchronized void setCryptedProperty(String section, String key, String value) {
        setProperty(section, key, Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Only the setters create sections. Readers go through getValue, which adds nothing, so
     * reading a missing key never adds an empty header to the saved file.
     */
    private static Map<String, String> getSection(Map<String, Map<String, String>> map, String section) {
        Map<String, String> sectionMap = map.get(section);
        if (sectionMap == null) {
            sectionMap = new LinkedHashMap<String, String>();
            map.put(section, sectionMap);
        }
        return sectionMap;
    }

    private static String getValue(Map<String, Map<String, String>> map, String section, String key, String defaultValue) {
        Map<String, String> sectionMap = map.get(section);
        // A key that is present with an empty value returns "", not the default.
        if ((sectionMap == null) || !sectionMap.containsKey(key)) {
            return defaultValue;
        }
        return sectionMap.get(key);
    }

    private static Integer toInteger(String value, Integer defaultValue) {
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException exception) {
            return defaultValue;
        }
    }
}
