/*
 * Runs on its own thread to install a locally chosen package archive. It hashes the file with MD5
 * and looks that hash up among the firmware entries of serverUpdater. It then asks computerCheck
 * whether that release or patch is already installed and whether its prerequisite is present, and
 * finally unzips the archive into the repository path read from the settings. Progress, text and
 * error dialogs go through progressBarSignal, which may be null, and the outcome goes to the
 * parent as a LoadFilesState event. computeFileMD5, searchMD5 and verifyRepository must run in
 * that order, because each reads fields the previous one sets, and stopLoad can abandon the work
 * between steps.
 */
package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.util.FileExtend;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.Firmware;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LoadLocalFilesThread extends Thread implements GuiConstants, EngineConstants, UpdtXmlConstants {

    
    /**
     * Name looked up by isDBGLocal, first as an environment variable and then as a system
     * property.
     */
    private static final String Updater_DBGLocalCte = "DBGLOCALFILE";
    
    private static final String DlgConfirmMsgNewLineCte = "\n\r";

    private static final String DlgConfirmMsgDashCte = " - ";

    private ParameterSetting iniFileInfo;

    private PropertyChangeSupport progressBarSignal;

    private PropertyChangeSupport parentSignal;

    private UpdaterFile serverUpdater;

    private ComputerFile computerCheck;

    private Firmware selectedFirmware;
    /**
     * Set by searchMD5: true when the file's hash matched a patch rather than a full release,
     * which makes verifyRepository check the patch name.
     */
    private boolean patchSelected = false;

    private MessageDigest messageMD5;
    /**
     * Written by stopLoad from the caller's thread and polled by run and by the hashing loop;
     * volatile so the change is seen without locking.
     */
    private volatile Boolean stopDownLoad = false;

    private String selectedFilePath;

    /**
     * Lowercase hex MD5 of the selected file, two digits per digest byte, filled in by
     * computeFileMD5 and compared by searchMD5.
     */
    private String selectedMD5;

    /**
     * parent must implement PropertyChangeListener or the cast throws ClassCastException; it is
     * the only listener registered for the final result event.
     */
    public LoadLocalFilesThread(Object parent, ParameterSetting iniFile, ComputerFile computerCheck, UpdaterFile serverUpdater,
            String selectedFilePath, PropertyChangeSupport progressBarSignal) {
        iniFileInfo = iniFile;
        this.computerCheck = computerCheck;
        this.serverUpdater = 	serverUpdater;
        this.selectedFilePath = selectedFilePath;
        this.progressBarSignal = progressBarSignal;

        parentSignal = new PropertyChangeSupport(this);

        parentSignal.addPropertyChangeListener((PropertyChangeListener) parent);
    }

    public void stopLoad() {
        stopDownLoad = true;
    }

    @Override
    public void run() {

        String errorMessage = "";
        Integer progressBarNumber = 1;
        boolean errStatus = false;

        // An empty path skips all work and sends no result event to the parent.
        if (!selectedFilePath.isEmpty()) {

            String repositoryPathName = iniFileInfo.getProperty("Path", "RepositoryPath") + "/";

            if (progressBarSignal != null) {
                progressBarSignal.firePropertyChange("Dialog_SetProgressVisible", progressBarNumber, new Boolean(true));
                progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, new Integer(0));

                progressBarSignal.firePropertyChange("Dialog_SetText", progressBarNumber, "Load selected Files");
                // Old and new values differ on purpose, because PropertyChangeSupport drops an
                // event whose old and new values are equal and non-null.
                progressBarSignal.firePropertyChange("Dialog_SetVisible", false, true);

                progressBarSignal.firePropertyChange("Dialog_SetCancelButton", false, true);

                progressBarSignal.firePropertyChange("Dialog_SetText", 0, "Verify File Integrity");
            }

            // With the debug switch on, hashing and repository checks are skipped and the archive
            // goes straight to unzip.
            if (isDBGLocal()) {
                errStatus = true;
            } else {
                errStatus = computeFileMD5();
                if (!errStatus && !stopDownLoad) {
                    errorMessage = "Problem during verification of File.";
                }
                if (errStatus && !stopDownLoad) {
                    errStatus = searchMD5();
                    if (!errStatus) {
                        errorMessage = "This Package version is not managed on this version of STM32CubeMX.";
                    }
                }

                if (errStatus && !stopDownLoad) {

                    if (progressBarSignal != null) {
                        progressBarSignal.firePropertyChange("Dialog_SetText", 0, "Verify Repository");
                    }
                    int retStatus = verifyRepository();

                    // Codes from verifyRepository: 0 means not installed with prerequisites met, 3
                    // means a missing dependency, and 1, 2 or any other value are reported as
                    // already installed.
                    switch (retStatus) {
                    case 0:
                        errStatus = true;
                        break;
                    case 1:
                    case 2:
                        errStatus = false;
                        errorMessage = "This Package version is already available on Current STM32CubeMX Repository.";
                        break;
                    case 3:
                        errStatus = false;
                        errorMessage = "Missing dependency for this package.";
                        String packName;
                        if (selectedFirmware != null) {
                        	 packName = selectedFirmware.getPatchName();
                        }
                        else {
                        	packName = "";
                        }
                        // When the matched firmware has a patch name, the release firmware name is
                        // added below the message as a new line starting with " - ".
                        if (!packName.isEmpty()) {
                            packName = selectedFirmware.getReleaseFwName();
                            if (!packName.isEmpty()) {
                                errorMessage += DlgConfirmMsgNewLineCte + DlgConfirmMsgDashCte + packName;
                            }
                        }
                        break;
                    default:
                        errStatus = false;
                        errorMessage = "This Package version is already available on Current STM32CubeMX Repository.";
                        break;
                    }
                }
            }

            // The cancel button is turned off before unzipping, so the dialog cannot request a
            // stop during extraction.
            if (progressBarSignal != null) {
                progressBarSignal.firePropertyChange("Dialog_SetCancelButton", true, false);
            }

            if (errStatus && !stopDownLoad) {
                if (progressBarSignal != null) {
                    progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, new Integer(50));
                }
                FileExtend zipFile = new FileExtend(selectedFilePath);
                errStatus = zipFile.unzip(repositoryPathName, progressBarSignal);
                if (!errStatus) {
                    errorMessage = "Problem during Unzip of File.";
                }
            }

            // A stop always ends as failure and shows neither the success text nor the error
            // dialog.
            if (!stopDownLoad) {
                if (progressBarSignal != null) {

                    if (errStatus) {
                        progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber,
                                new Integer(100));
                        progressBarSignal.firePropertyChange("Dialog_SetText", progressBarNumber, "Load selected File OK");
                    } else if (!errorMessage.isEmpty()) {
                        progressBarSignal.firePropertyChange("Dialog_SetErrorText", progressBarNumber,
                                "Problem during load selected File");

                        progressBarSignal.firePropertyChange("Dialog_SetErrorDialog", "Problem during load selected File",
                                errorMessage);
                    }
                }
            } else {
                errStatus = false;
            }
            // The result travels as the old value, the string "true" or "false"; it never equals
            // the Boolean new value, so the event is always delivered.
            parentSignal.firePropertyChange("LoadFilesState", "" + errStatus, false);
        }

        System.out.println("End of Local Load Thread");
    }

    /**
     * Streams the file in 2048-byte blocks into an MD5 digest and reports whole-percent progress
     * on bar 0, firing only when the percent changes. Returns false on a stop or on any exception,
     * and sets selectedMD5 only when not stopped.
     */
    private boolean computeFileMD5() {

        byte[] byteBuffer = new byte[2048];
        Integer progressBarNumber = 0;
        boolean retStatus = false;

        int count = 0;
        int percent = 0;
        int previousPercent = 0;

        float fTotalCount = 0;
        float fTotalSize = 0;

        if (progressBarSignal != null) {
            progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, new Integer(percent));
        }

        BufferedInputStream bufferRead = null;
        try {
            messageMD5 = MessageDigest.getInstance("MD5");
            File clFile = new File(selectedFilePath);
            if (clFile.exists()) {
                fTotalSize = Float.valueOf(clFile.length());
                bufferRead = new BufferedInputStream(new FileInputStream(clFile));
                do {
                    count = bufferRead.read(byteBuffer);
                    if (count != -1) {
                        messageMD5.update(byteBuffer, 0, count);
                        if (progressBarSignal != null) {
                            fTotalCount += count;
                            // Float math avoids int overflow on large files; for example, 1024
                            // bytes read of 4096 gives 25.
                            percent = (int) (fTotalCount * 100.0F / fTotalSize);
                            if (percent != previousPercent) {
                                progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber,
                                        new Integer(percent));
                                previousPercent = percent;
                            }
                        }
                    }
                } while ((count != -1) && (stopDownLoad == false));
                bufferRead.close();
            }
            if (stopDownLoad == false) {
                retStatus = true;
                byte[] byteHashCode = messageMD5.digest();
                selectedMD5 = "";

                // two lowercase hex digits per digest byte
                for (count = 0; count < byteHashCode.length; count++) {
                    // Integer.toHexString sign-extends negative bytes, so -1 yields "ffffffff" and
                    // is trimmed to "ff", while 10 yields "a" and is padded to "0a".
                    String hexa = Integer.toHexString(byteHashCode[count]);

                    if (hexa.length() == 1) {
                        selectedMD5 += "0" + hexa;
                    } else {
                        selectedMD5 += hexa.substring(hexa.length() - 2);
                    }
                }

                if (progressBarSignal != null) {
                    progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, new Integer(100));
                }
            }
        } catch (NoSuchAlgorithmException clException) {
            System.err.println("MD5 Calculation is not possible.");
        } catch (Exception clException) {
            System.err.println("Error during verification of File " + selectedFilePath + ".");
        } finally {
            try {
                if (bufferRead != null) bufferRead.close();
            } catch (IOException clException) {
                clException.printStackTrace();
            }
        }
        return retStatus;
    }

    /**
     * Scans firmware entries in order and stops at the first match. A patch hash match wins for
     * that entry. A release hash match is accepted only when the firmware is on the supported
     * database list for MinDBVersionForNewDirMode or has an empty patch hash. selectedFirmware
     * keeps its previous value when nothing matches.
     */
    private boolean searchMD5() {
        boolean found = false;
        int index = 0;

        String patchMD5;
        patchSelected = false;
        while (!found && (index < serverUpdater.getFirmwareList().size())) {
            Firmware firmware = serverUpdater.getFirmware(index++);
            patchMD5 = firmware.getPatchMD5();
            if (selectedMD5.equals(patchMD5)) {
                patchSelected = true;
                selectedFirmware = firmware;
                found = true;
            } else {
                String releaseMD5 = firmware.getReleaseMD5();
                if (selectedMD5.equals(releaseMD5)) {
                    boolean oldDownloadMode = firmware.isOnSupportedDataBaseList(MinDBVersionForNewDirMode);
                    if (oldDownloadMode || patchMD5.isEmpty()) {
                        patchSelected = false;
                        selectedFirmware = firmware;
                        found = true;
                    }
                }
            }
        }

        return found;
    }

    /**
     * Requires searchMD5 to have returned true so selectedFirmware is set. Passes the patch or
     * release name to computerCheck. A result of 0 becomes 3 when the prerequisite release is
     * absent, and for a patch outside the old download mode it becomes 3 in every case; any other
     * result is returned unchanged.
     */
    private int verifyRepository() {
        String versionName = "";
        boolean isOk = false;

        if (patchSelected) {
            versionName = selectedFirmware.getPatchName();
        } else {
            versionName = selectedFirmware.getReleaseName();
        }

        boolean oldDownloadMode = selectedFirmware.isOnSupportedDataBaseList(MinDBVersionForNewDirMode);
        int retStatus = computerCheck.checkFirmwareRelease(versionName, oldDownloadMode);

        if (retStatus == 0) {
            if (!patchSelected || oldDownloadMode) {
                isOk = computerCheck.checkFirmwarePrereqRelease(versionName);
                if (!isOk) {
                    retStatus = 3;
                }
            } else {
                retStatus = 3;
            }

        }
        return retStatus;
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case, so every other value
     * leaves debug off.
     */
    private static boolean isDBGLocal() {
        boolean debugOn = false;
        String value = System.getenv(Updater_DBGLocalCte);
        if (value == null) {
          value = System.getProperty(Updater_DBGLocalCte);
        }
        if (value != null) {
          debugOn = Boolean.parseBoolean(value);
        }
        return debugOn;
    }

}
