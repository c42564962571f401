/*
 * Runs on its own thread to fetch the updaters archive from an update server, unpack it into a
 * temp folder under the updater path and check that it is not older than the running software
 * version. For a version without '-', run tries the main server first and retries once against a
 * test server if that fails; versions containing '-' go straight to the test server. Progress and
 * errors go to progressBarSignal when it is non-null, and the Boolean outcome reaches the parent
 * as a LoadResutState event.
 */
package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.util.FileExtend;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.xml.FileInformation;
import com.st.microxplorer.plugins.updater.xml.Software;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.List;

public class LoadServerUpdatesThread extends Thread implements GuiConstants, EngineConstants, UpdtXmlConstants {

    private ParameterSetting iniFileInfo;
    private ServerAccessManage serverAccess;
    private PropertyChangeSupport progressBarSignal;
    private PropertyChangeSupport parentSignal;

    List<FileInformation> fileInfoList;
    private String updaterPathName;
    /**
     * When false, downloadUpdaterFile only checks that the remote archive reports a positive size,
     * and skips the download, unzip and version check.
     */
    private Boolean completeCheck = true;
    private Boolean isDebugMode;

    public LoadServerUpdatesThread(Object parent, ParameterSetting iniFile, boolean completeCheck, boolean isDebugMode, PropertyChangeSupport signal) {
        iniFileInfo = iniFile;
        this.completeCheck = completeCheck;
        progressBarSignal = signal;
        this.isDebugMode = isDebugMode;
        serverAccess = new ServerAccessManage(iniFileInfo);
        updaterPathName = iniFileInfo.getProperty("Path", "UpdaterPath");

        parentSignal = new PropertyChangeSupport(this);

        parentSignal.addPropertyChangeListener((PropertyChangeListener) parent);
    }

    /**
     * Cancels only through serverAccess; no field of this class is set, so run still finishes and
     * fires its result event.
     */
    public void stopLoad() {
        serverAccess.stopReadHttpFile();
    }

    @Override
    public void run() {

    	String softVersion = iniFileInfo.getProperty("Version", "SoftVersion");
        boolean retStatus = downloadUpdaterFile(softVersion, true);
        // The retry passes firstTest false, which switches the lookup to the test server.
        if (!retStatus && !softVersion.contains("-")) {
            retStatus = downloadUpdaterFile(softVersion, false);
        }

        // The old value "" never equals the Boolean new value, so the event is always fired.
        parentSignal.firePropertyChange("LoadResutState", "", retStatus);
        System.out.println("End of LoadServerUpdate Thread");
    }

    private boolean downloadUpdaterFile(String softVersion, boolean firstTest) {

    	String rootName = "";
    	String betaRootName = "";
    	String errorMessage = "";

        Integer progressBarNumber = 0;
        boolean retStatus = false;
        boolean checkVersion = true;
        
        // For versions containing ".99.", a beta folder is built from the text before the first
        // '-'; for example, "5.99.1-B2" gives "/Beta/5.99.1", used only in test server paths.
        if (softVersion.contains(".99."))
        {
        	int iIndex = softVersion.indexOf("-");
        	if (iIndex != -1)
        		betaRootName = "/Beta/" + softVersion.substring(0,iIndex);
        	else
        		betaRootName = "/Beta/" + softVersion;
        	
        }
        if (!softVersion.contains("-") && firstTest) {
        	rootName = "http://www.updates.example/resource/en/utility2/";	
        }
        else
        // Pre-release versions, and the retry of a release version, use the test server
        {
        	// In debug mode the version comparison is skipped, so any downloaded updater passes
        	// verifyVersion.
        	checkVersion = (!isDebugMode);	
	        // A '-' followed by A or any letter from C to Q picks the first test folder, "-B"
	        // picks the second, and any other form picks the third.
	        if (softVersion.matches("(.*)(-[ACDEFGHIJKLMNOPQ])(.*)"))
          	  rootName = "http://www.test-server.example" + betaRootName + "/sa/stm_test/software/utility/";
	        else if (softVersion.contains("-B"))
	        	rootName = "http://www.test-server.example" + betaRootName + "/sb/stm_test/software/utility/";
	        else
	        	rootName = "http://www.test-server.example" + betaRootName + "/s3/stm_test/software/utility/";
        }
        String serverFilePathName = rootName + "updaters.zip";
        String tmpUpdaterPathName = updaterPathName + "temp/";
        File folder = new File(tmpUpdaterPathName);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        String updaterFilePathName = tmpUpdaterPathName + "updaters.zip";
        if (progressBarSignal != null) {
            progressBarSignal.firePropertyChange("Dialog_SetProgressVisible", progressBarNumber, new Boolean(true));
            progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, new Integer(0));
            progressBarSignal.firePropertyChange("Dialog_SetText", progressBarNumber, "Check Server on going ...");
        }
        
        if (completeCheck) {
            retStatus = serverAccess.readHttpFile(serverFilePathName, updaterFilePathName, 0, progressBarSignal);
            if (progressBarSignal != null) {
                progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, new Integer(50));
            }
            if (retStatus) {
                FileExtend zipFile = new FileExtend(updaterFilePathName);
                retStatus = zipFile.unzip(tmpUpdaterPathName, progressBarSignal);
            }
        } else {
            long size = serverAccess.getHttpFileSize(serverFilePathName);
            if (size > 0) {
                retStatus = true;
            }
        }
        // The server error is kept only on the final attempt, so a failing first attempt for a
        // release version shows no dialog before the retry.
        if (!retStatus && (softVersion.contains("-") || !firstTest)) {
            errorMessage = serverAccess.getErrorMessage();
        }

        if (retStatus && completeCheck) {
            boolean retVersion = verifyVersion(softVersion, tmpUpdaterPathName, checkVersion);
            // The version check decides success only on the first attempt for a release; on the
            // test server its result is ignored, though a pass still extracts the archive.
            if (!softVersion.contains("-") && firstTest) {
                retStatus = retVersion;
            }
        }

        if (progressBarSignal != null) {
            if (retStatus) {
                progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, new Integer(100));
                progressBarSignal.firePropertyChange("Dialog_SetText", progressBarNumber,
                        "Download Update File OK");
            } else {
                if (!errorMessage.isEmpty()) {
                    progressBarSignal.firePropertyChange("Dialog_SetErrorDialog", "Download Updater File", errorMessage);
                }
            }
        }
        return retStatus;
    }

    /**
     * Compares the release number of softVersion with the first software entry in the extracted
     * STMupdaters.xml and passes when the updater is the same or newer. On a pass, or when
     * checking is off, it extracts updaters.zip from the temp folder into the updater path without
     * checking that unzip's result.
     */
    private boolean verifyVersion(String softVersion, String updaterTempPathName, boolean checkVersion) {
        boolean retStatus = false;
        if (checkVersion) {
            long currentVersion = new Software(softVersion, "").getReleaseNumber();
            UpdaterFile updater = new UpdaterFile();
            updater.readFile(updaterTempPathName + "STMupdaters.xml");

            Software software = updater.getSoftware(0);
            if (software != null) {
                long updaterVersion = software.getReleaseNumber();
                if (currentVersion <= updaterVersion) {
                    retStatus = true;
                }
            }
        } else {
            retStatus = true;
        }

        if (retStatus) {
            FileExtend file = new FileExtend(updaterTempPathName + "updaters.zip");
            file.unzip(updaterPathName, null);
        }
        return retStatus;
    }

}
