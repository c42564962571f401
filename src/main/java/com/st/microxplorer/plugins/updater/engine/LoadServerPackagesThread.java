/*
 * Runs on its own thread to fetch the release and patch archives the user selected from the update
 * server, verify them and unpack them into local folders. run() first flattens the selection into
 * fileInfoList through buildFileInfoList, addPackFiles and newFileInfo. It then walks that list in
 * order, calling loadFile for each entry still in the "none" status and skipping any patch whose
 * release did not finish. Progress, cancel-button and error texts go to the optional
 * progressBarSignal, and the final outcome goes to the parent listener. stopLoad, called from
 * another thread, sets a flag that is checked before each file and also asks ServerAccessManage to
 * end the transfer in progress.
 */
package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.util.FileExtend;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.DataBase;
import com.st.microxplorer.plugins.updater.xml.FileInformation;
import com.st.microxplorer.plugins.updater.xml.Firmware;
import com.st.microxplorer.plugins.updater.xml.PackComponent;
import com.st.microxplorer.plugins.updater.xml.PackDescription;
import com.st.microxplorer.plugins.updater.xml.Software;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the packs selected by the user from the update server, checks their MD5 and unzips
 * them: firmware and snippets into the repository, databases into the databases folder, software
 * into the loadedSoftware folder of the updater. Ends with "LoadFilesState": old value "true" or
 * "false", new value true when a software pack was installed.
 */
public class LoadServerPackagesThread extends Thread implements GuiConstants, EngineConstants, UpdtXmlConstants {

    /**
     * Settings that supply the repository and updater paths; they are also handed to
     * ServerAccessManage for the server connection.
     */
    private ParameterSetting iniFileInfo;

    private ServerAccessManage serverAccess;

    private PropertyChangeSupport progressBarSignal;

    private PropertyChangeSupport parentSignal;

    private ComputerFile computerCheck;

    private UpdaterFile serverUpdater;

    /**
     * Items the user chose. Only Firmware, PackComponent, Software and DataBase instances lead to
     * downloads; any other object is ignored.
     */
    private List<Object> selectedObjectList;

    /**
     * One entry per archive. A patch entry always comes after its release entry, because
     * addPackFiles adds the release first.
     */
    private List<FileInformation> fileInfoList = new ArrayList<FileInformation>();

    /**
     * Set by stopLoad. Once it is true, the loop leaves before the next file and the outcome is
     * reported as false.
     */
    private boolean stopDownLoad = false;

    public LoadServerPackagesThread(Object parent, ParameterSetting iniFile, ComputerFile computerCheck, UpdaterFile serverUpdater,
            List<Object> selectedObjectList, PropertyChangeSupport progressBarSignal) {
        iniFileInfo = iniFile;
        this.computerCheck = computerCheck;
        this.serverUpdater = serverUpdater;
        this.selectedObjectList = selectedObjectList;
        this.progressBarSignal = progressBarSignal;
        serverAccess = new ServerAccessManage(iniFileInfo);

        parentSignal = new PropertyChangeSupport(this);

        // The parent must implement PropertyChangeListener, or this cast throws ClassCastException
        // during construction.
        parentSignal.addPropertyChangeListener((PropertyChangeListener) parent);
    }

    public void stopLoad() {
        stopDownLoad = true;
        // Besides setting the flag, this ends the current readHttpFile so the running loadFile
        // returns without waiting for the transfer.
        serverAccess.stopReadHttpFile();
    }

    @Override
    public void run() {
        // Sent as the old value of every dialog event on progressBarSignal.
        Integer progressBarNumber = 1;
        boolean softwareLoaded = false;
        int loaded = 0;

        if (progressBarSignal != null) {
            progressBarSignal.firePropertyChange("Dialog_SetProgressVisible", progressBarNumber, new Boolean(true));
            progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, new Integer(0));
            progressBarSignal.firePropertyChange("Dialog_SetText", progressBarNumber, "Download and Unzip selected Files");
        }

        buildFileInfoList();

        // Releases come before their patches in the list
        for (FileInformation fileInfo : fileInfoList) {
            if (stopDownLoad) {
                break;
            }
            // A patch whose release entry did not reach Finish (it failed, was skipped or was
            // never tried) is marked as missing its dependency and is not downloaded.
            if ((fileInfo.getDependencyFileInfo() != null) && (fileInfo.getDependencyFileInfo().getDownloadStatus() != DownloadStatus_FinishCte)) {
                fileInfo.setDownloadStatus(DownloadStatus_NoDependancyCte);
            }
            // Only entries still in None are downloaded. Entries that addPackFiles preset to
            // NoDependancy are skipped here but still count in the list size, so the run ends with
            // false.
            if (fileInfo.getDownloadStatus() == DownloadStatus_NoneCte) {
                fileInfo.setDownloadStatus(loadFile(fileInfo));
            }
            if (fileInfo.getDownloadStatus() == DownloadStatus_FinishCte) {
                loaded++;
                softwareLoaded |= fileInfo.isSoftwareFile();
            }
            if (progressBarSignal != null) {
                // The percentage counts finished files only, using integer division; for example,
                // 2 finished out of 3 gives 66.
                progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, new Integer(loaded * 100 / fileInfoList.size()));
            }
        }

        // True only when nothing was stopped and every entry finished. An empty selection gives 0
        // == 0 and therefore true.
        boolean retStatus = !stopDownLoad && (loaded == fileInfoList.size());
        // After a stop, no final text and no error dialog are shown.
        if (!stopDownLoad && (progressBarSignal != null)) {
            if (retStatus) {
                progressBarSignal.firePropertyChange("Dialog_SetText", progressBarNumber, "Download and Unzip selected Files OK");
            } else {
                progressBarSignal.firePropertyChange("Dialog_SetErrorText", progressBarNumber, "Problem during Download and/or Unzip selected Files");
                progressBarSignal.firePropertyChange("Dialog_SetErrorDialog", "Problem during Download and/or Unzip selected Files", getErrorSentence());
            }
        }

        // The old value is the outcome as a String and the new value a Boolean. The two are never
        // equal, so PropertyChangeSupport always delivers this event.
        parentSignal.firePropertyChange("LoadFilesState", "" + retStatus, softwareLoaded);
        System.out.println("End of LoadServerPackages Thread");
    }

    /**
     * One file information for each release and patch to download, with its server folder, its
     * local folder and, for a patch downloaded with its release, the release as dependency.
     */
    private void buildFileInfoList() {
        // Firmware and snippet archives are both downloaded to, and unzipped in, this repository
        // root, which has a trailing slash.
        String repositoryPathName = iniFileInfo.getProperty("Path", "RepositoryPath") + "/";
        // Backslashes become forward slashes so this path joins like the other slash-separated
        // paths.
        String dataBasesPathName = System.getProperty("user.home").replace("\\", "/") + UpdaterUserDataBaseCte;

        fileInfoList.clear();
        for (Object object : selectedObjectList) {
            if (object instanceof Firmware) {
                Firmware firmware = (Firmware) object;
                // The last argument reports whether this firmware release is already on the
                // computer, which decides whether a patch can be applied on its own.
                addPackFiles(firmware, firmware.getDownLoadType(), firmware.getReleaseFileName(), firmware.getPatchFileName(),
                        serverUpdater.getFirmwarePath(), repositoryPathName, repositoryPathName,
                        computerCheck.getFirmwareLegacy(firmware.getReleaseName()) != null);
            } else if (object instanceof PackComponent) {
                PackComponent snippet = (PackComponent) object;
                addPackFiles(snippet, snippet.getDownLoadType(), snippet.getReleaseFileName(), snippet.getPatchFileName(),
                        serverUpdater.getSnippetPath(), repositoryPathName, repositoryPathName,
                        computerCheck.getSnippet(snippet.getReleaseName()) != null);
            } else if (object instanceof Software) {
                Software software = (Software) object;
                // Software archives are stored and unzipped in the updater's loaded-software
                // folder. Because true is passed as releaseInstalled, a patch selected alone is
                // always attempted.
                String loadedSoftwarePathName = iniFileInfo.getProperty("Path", "UpdaterPath") + UpdaterLoadedSoftDirCte;
                addPackFiles(software, software.getDownLoadType(), software.getReleaseFileName(), software.getPatchFileName(),
                        serverUpdater.getSoftwarePath(), loadedSoftwarePathName, loadedSoftwarePathName, true);
            } else if (object instanceof DataBase) {
                DataBase dataBase = (DataBase) object;
                // The archive name drops the dots from the version; for example, version "4.2.1"
                // gives the prefix, then "421", then the extension. Databases only ever get a
                // release download, unzipped into a subfolder named after the release.
                String fileName = PackFile_DataBaseCte + dataBase.getReleaseVersion().replace(".", "") + PackFile_ExtensionCte;
                addPackFiles(dataBase, DownLoadType_Release, fileName, "", serverUpdater.getDataBasePath(), dataBasesPathName,
                        dataBasesPathName + dataBase.getReleaseName() + "/", true);
            }
        }
    }

    /**
     * downloadType is a bit mask. The release bit adds a release entry and the patch bit adds a
     * patch entry; with both bits set, the patch depends on the release added just before it.
     */
    private void addPackFiles(PackDescription pack, int downloadType, String releaseFileName, String patchFileName, String serverUrl,
            String computerPath, String unzipPath, boolean releaseInstalled) {
        FileInformation releaseInfo = null;

        if ((downloadType & DownLoadType_Release) != 0) {
            releaseInfo = newFileInfo(pack.getReleaseFileInformation(), releaseFileName, serverUrl, computerPath, unzipPath);
            releaseInfo.setSoftwareFile(pack instanceof Software);
            fileInfoList.add(releaseInfo);
        }
        // With an empty patch name, no patch entry is added even when the patch bit is set.
        if (((downloadType & DownLoadType_Patch) != 0) && !pack.getPatchName().isEmpty()) {
            FileInformation patchInfo = newFileInfo(pack.getPatchFileInformation(), patchFileName, serverUrl, computerPath, unzipPath);
            patchInfo.setSoftwareFile(pack instanceof Software);
            patchInfo.setDependencyFileInfo(releaseInfo);
            // A patch selected alone whose release is not installed is preset to NoDependancy, so
            // run never tries it.
            if ((releaseInfo == null) && !releaseInstalled) {
                patchInfo.setDownloadStatus(DownloadStatus_NoDependancyCte);
            }
            fileInfoList.add(patchInfo);
        }
    }

    /**
     * Name, size and MD5 are taken from the pack's descriptor into a new FileInformation, so
     * status changes made during the run land on this object and not on the descriptor.
     */
    private FileInformation newFileInfo(FileInformation packFile, String fileName, String serverUrl, String computerPath, String unzipPath) {
        FileInformation fileInfo = new FileInformation(packFile.getName(), packFile.getSize(), packFile.getMD5());
        fileInfo.setFileName(fileName);
        fileInfo.setServerUrl(serverUrl);
        fileInfo.setComputerPath(computerPath);
        fileInfo.setUnzipFolderName(unzipPath);
        fileInfo.setDownloadStatus(DownloadStatus_NoneCte);
        return fileInfo;
    }

    /**
     * Download, check and unzip one file.
     * @return its DownloadStatus_* code
     */
    private int loadFile(FileInformation fileInfo) {
        // The download folder is created before the transfer writes into it.
        new File(fileInfo.getComputerPath()).mkdirs();
        String localFileName = fileInfo.getComputerPathFileName();

        if (progressBarSignal != null) {
            // The cancel button is enabled only while the HTTP transfer runs and is disabled again
            // straight after.
            progressBarSignal.firePropertyChange("Dialog_SetCancelButton", false, true);
        }
        boolean retStatus = serverAccess.readHttpFile(fileInfo.getServerUrlFileName(), localFileName, fileInfo.getSizeBytes(), progressBarSignal);
        if (progressBarSignal != null) {
            progressBarSignal.firePropertyChange("Dialog_SetCancelButton", true, false);
        }
        if (!retStatus) {
            String message = serverAccess.getErrorMessage();
            // These two messages mean the server answered but the transfer or the local write
            // failed. Every other message, including the one after a stop, counts as CannotAccess,
            // which triggers the local-load hint.
            if (message.equals("Problem during Download of File") || message.equals("Cannot save downloaded File")) {
                return DownloadStatus_BadLoadCte;
            }
            return DownloadStatus_CannotAccessCte;
        }

        // The check is skipped when no MD5 is expected or the server access could not compute one.
        // On a mismatch the local file is deleted, so a corrupt archive is not left behind.
        if (!fileInfo.getMD5().isEmpty() && serverAccess.getHashPossible() && !fileInfo.getMD5().equalsIgnoreCase(serverAccess.getLastMD5())) {
            new File(localFileName).delete();
            return DownloadStatus_BadMD5Cte;
        }

        new File(fileInfo.getUnzipFolderName()).mkdirs();
        // On an unzip failure the downloaded archive stays in the computer path.
        if (!new FileExtend(localFileName).unzip(fileInfo.getUnzipFolderName(), progressBarSignal)) {
            return DownloadStatus_BadUnZipCte;
        }
        return DownloadStatus_FinishCte;
    }

    /**
     * Each file that failed with its reason, and the local load hint when the server could not
     * give a file.
     */
    private String getErrorSentence() {
        String sentence = "These Files have problem during Download : \n";
        boolean canLocalLoad = false;

        for (FileInformation fileInfo : fileInfoList) {
            int status = fileInfo.getDownloadStatus();
            // Only codes above Finish are listed, and the status code also indexes
            // DownLoadSentenceListCte, so the codes and that array must stay in step.
            if (status > DownloadStatus_FinishCte) {
                sentence += fileInfo.getFileName() + DownLoadSentenceListCte[status] + "\n";
                canLocalLoad |= (status == DownloadStatus_CannotAccessCte);
            }
        }
        if (canLocalLoad) {
            sentence += "\nFor unavailable files, you can load them manually with the 'From Local' button.\n";
        }
        return sentence;
    }
}
