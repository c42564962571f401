package com.st.microxplorer.plugins.updater.util;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;

/**
 * Small helpers shared by the updater.
 */
public class Utils implements EngineConstants {

    /**
     * @return the OS type: Updater_OsTypeWindowsCte, Updater_OsTypeLinuxCte, Updater_OsTypeMacOSCte
     * or Updater_OsTypeUnknownCte
     */
    public static int getOSType() {
        String osName = System.getProperty("os.name", "").toLowerCase();
        int osType = Updater_OsTypeUnknownCte;
        if (osName.contains("win")) {
            osType = Updater_OsTypeWindowsCte;
        } else if (osName.contains("linux")) {
            osType = Updater_OsTypeLinuxCte;
        } else if (osName.contains("mac")) {
            osType = Updater_OsTypeMacOSCte;
        }
        return osType;
    }
}
