package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.util.FileExtend;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.xml.FileInformation;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

//-----------------------------------------------
// Load a File from Server Thread
//    Show Progress to caller
//    Check Error during Unzip files on the fly
//-----------------------------------------------
//
public class LoadUrlFilesThread extends Thread implements GuiConstants,
		EngineConstants, UpdtXmlConstants, UpdaterConstants {
	// ----------------------------------------------
	// ini file params
	// ----------------------------------------------
	private ParameterSetting iniFileInfo;

	// ----------------------------------------------
	// Server Access Manager object
	// ----------------------------------------------
	private ServerAccessManage serverAccessMgr;

	// ----------------------------------------------
	// Server Updater Object
	// ----------------------------------------------
	private UpdaterFile serverUpdater;

	// ----------------------------------------------
	// Listener for Message Sender
	// ----------------------------------------------
	private PropertyChangeSupport progressBarSignal;

	// ----------------------------------------------
	// Usage
	// ----------------------------------------------
	// This class is responsible to Download urls or URL files list
	// The interest of the thread is, the parent GUI would not freeze
	// to let Gui display moving during the download (progress bar in
	// particular)
	//
	// This thread can be started also without thread, just calling runNoThread
	// during GUI blocked instructions (execution of a macro for example)
	//
	// the sequence to use is :
	// 1/ to Download one or several URL files,
	// instantiate this thread,
	// set the destination directory for all the files
	// and call the "start" function
	//
	// 2/ When the Download is over, the caller should get the result
	// Status of operation
	//
	// 3/ during the Download, the thread is displaying a Progress Bar

	// ----------------------------------------------
	// Constructor Usage
	// ----------------------------------------------
	// input :
	// - Origin of the caller
	// - entire Ini file List (xml file)
	// - Server Updater File content : ex - "Server.xml"
	// - List of File to Load (url and optional rename File name)
	// - File path to store all the files
	// if empty string, Default Directory is taken (ini file)
	// - do we have to unzip the file at download
	// - "0" : Overwrite existing Files
	// - "1" : Keep Local File if its size is the same as on the Server
	// - "2" : Never Overwrite existing File (whatever the content)
	// - Progress Bar signal
	//
	// ---
	// output :
	// - a signal "LoadUrlFilesState" to manage the ending Thread
	// The signal would be sent only if the object is called through a Thread
	//
	// If Blocking execution, the caller can use :
	// - "getResultList" to get the result value (1 = OK, 0 = KO) of the
	// Download for each File, filled when the Download failed
	public LoadUrlFilesThread(Object parent, ParameterSetting iniFile,
			UpdaterFile serverUpdater, List<List<String>> selectedFilesList,
			String destPathName, boolean doUnzipFile, int writeMode,
			PropertyChangeSupport signal) {
		// -------------------------------
		iniFileInfo = iniFile;
		this.serverUpdater = serverUpdater;
		this.selectedFilesList = selectedFilesList;
		this.commonPathName = destPathName;
		this.doUnzipFile = doUnzipFile;
		this.progressBarSignal = signal;
		resultList = new ArrayList<Integer>();
		switch (writeMode) {
		case Updater_LoadUrlFilesForceDownLoadCte:
		case Updater_LoadUrlFilesDownLoadIfNewerCte:
		case Updater_LoadUrlFilesDownLoadIfNotExistsCte: {
			this.overWriteMode = writeMode;
			break;
		}
		default: {
			this.overWriteMode = Updater_LoadUrlFilesForceDownLoadCte;
		}
		}

		// -------------------------------
		// Server access
		// -------------------------------
		serverAccessMgr = new ServerAccessManage(iniFileInfo);

		// If no common path given, take the default one
		if (this.commonPathName.isEmpty())
			this.commonPathName = iniFileInfo.getProperty("Path",
					"RepositoryPath");

		// Add a "/" to common Path if needed
		if (!this.commonPathName.endsWith("/"))
			this.commonPathName += "/";

		// Add signal authorized
		this.parentSignal = new PropertyChangeSupport(this);
		this.parentSignal.addPropertyChangeListener((PropertyChangeListener) parent);
	}

	// ---------------------
	// member functions
	// ---------------------
	public void stopLoad() {
		stopDownLoad = true;
		// ------------------------
		// Stop the Server Access
		// ------------------------
		serverAccessMgr.stopReadHttpFile();
	}

	// --------------------------------------
	// Run with a Thread Procedure
	// --------------------------------------
	public void run() {
		int errStatus;

		errStatus = DownLoadUrlFiles();

		// -------------
		// Send signal
		// -------------
		parentSignal.firePropertyChange("LoadUrlFilesState", errStatus,
				resultList);

		System.out.println("End of LoadServerUrlFiles Thread");
	}

	// -------------------------------------------
	// Run without a specific Thread function
	// -------------------------------------------
	public int runNoThread() {
		int errStatus;

		errStatus = DownLoadUrlFiles();

		System.out.println("End of LoadServerUrlFiles without Thread");
		return errStatus;
	}

	// --------------------------------------
	// Get result of all Url File load status
	// --------------------------------------
	public List<Integer> getResultList() {
		return resultList;
	}

	// --------------------------------------
	// Download the selected Files From the server
	// --------------------------------------
	// Return an error status
	private int DownLoadUrlFiles() {
		boolean errStatus = true;
		int errValue = 0;
		int retStatus = 1;

		// --------------
		// Get all files
		// --------------
		this.stopDownLoad = false;
		this.resultList.clear();

		// Get the list of files to load
		buildFileInfoList();

		// -------------
		// Load files
		// -------------
		if (!this.stopDownLoad)
			errValue = LoadAllFiles();

		// -------------------------------------------------------------------------
		// Display files load situation (also analyze error during load or unzip)
		// -------------------------------------------------------------------------
		errStatus = displayResult(errValue);

		// -------------------------------------------------
		// Build the result status to give in the result
		// -------------------------------------------------
		if (errStatus == false) {
			retStatus = 0;
			for (FileInformation clFileInfo : fileInfoList) {
				errValue = 1;
				if (clFileInfo.getDownloadStatus() != DownloadStatus_FinishCte)
					errValue = 0;
				resultList.add(errValue);
			}
		}
		return retStatus;
	}

	// ---------------------------------------
	// Build FilesInfo from selectedFilesList
	// ---------------------------------------
	private void buildFileInfoList() {
		int progress = 0;
		int currProgress = 0;
		int current = 0;
		int size = 0;
		int progressBarNumber = 1;

		this.stopDownLoad = false;

		// -----------------------------
		// Get files number to download
		// -----------------------------
		size = selectedFilesList.size();

		// -----------------------------------------
		// Set the progress bar function
		// -----------------------------------------
		if (size > 1) {
			if (progressBarSignal != null) {
				// Progress Bar Visible
				progressBarSignal.firePropertyChange("Dialog_SetText",
						progressBarNumber, "Checking selected Files for update...");
				progressBarSignal.firePropertyChange(
						"Dialog_SetProgressVisible", progressBarNumber,
						new Boolean(true));
				progressBarSignal.firePropertyChange("Dialog_SetProgress",
						progressBarNumber, progress);
				progressBarSignal.firePropertyChange("Dialog_SetCancelButton",
						false, true);
			}
		}
		fileInfoList = new ArrayList<FileInformation>();
		for (List<String> clUrlFile : selectedFilesList) {
			String sUrlFile = "";
			String sRenameFile = "";
			int index;

			if (clUrlFile.size() > 0)
				sUrlFile = clUrlFile.get(0);

			if (clUrlFile.size() > 1)
				sRenameFile = clUrlFile.get(1);

			FileInformation fileInfo = new FileInformation("");
			fileInfo.setMD5("");
			fileInfo.setDependencyFileInfo(null);
			if (sUrlFile.startsWith("http://")) {
				// In case of "/" it's an Url / put 0 in status to get is
				index = sUrlFile.lastIndexOf("/");
				// In case of "\\" it's windows/ put 0 in status to get is
				if (index == -1) {
					index = sUrlFile.lastIndexOf("\\");
				}
				if (index != -1) {
					fileInfo.setServerUrl(sUrlFile.substring(0, index));
					fileInfo.setFileName(sUrlFile.substring(index + 1));
					fileInfo.setComputerPath(this.commonPathName);
					fileInfo.setDownloadStatus(DownloadStatus_NoneCte); // to download

					fileInfo.setRenameFileName(sRenameFile);
				}
			} else {
				fileInfo.setDownloadStatus(DownloadStatus_CannotAccessCte); // not an Url to download
			}

			// ---------------------------------------------
			// Check if Overwriting has to be tested
			// ---------------------------------------------
			if (this.overWriteMode != Updater_LoadUrlFilesForceDownLoadCte
					&& fileInfo.getDownloadStatus() == DownloadStatus_NoneCte) {
				File file;
				file = new File(fileInfo.getComputerPathFileName());
				if (file.exists() && file.isFile()) {
					if (this.overWriteMode == Updater_LoadUrlFilesDownLoadIfNewerCte) {
						long fileSize = file.length();
						long urlSize = serverAccessMgr
								.getHttpFileSize(fileInfo
										.getServerUrlFileName());

						if (fileSize == urlSize)
							fileInfo.setDownloadStatus(DownloadStatus_FinishCte);

					} else if (this.overWriteMode == Updater_LoadUrlFilesDownLoadIfNotExistsCte) {
						fileInfo.setDownloadStatus(DownloadStatus_FinishCte);
					}
				}
			}

			// ----------------------------------
			// Managing Progress Bar display
			// ----------------------------------
			if (progressBarSignal != null) {
				current++;
				progress = current * 100 / size;
				if (progress != currProgress) {
					currProgress = progress;
					progressBarSignal.firePropertyChange("Dialog_SetProgress",
							progressBarNumber, currProgress);
				}
			}

			fileInfoList.add(fileInfo);

			// -----------------------------
			// check Stop requested
			// -----------------------------
			if (this.stopDownLoad)
				break;
		}
	}

	// ---------------------------------------
	// Load All selected Files from the Server	
	// ---------------------------------------
	private int LoadAllFiles() {
		String filePath = "";
		boolean errstatus = true;
		Integer result;
		// total progress = nbFile * 2 steps
		int step = 50;
		Integer progress = 0;
		Integer progressBarNumber = 1;
		Integer finalResult = 0;
		int currProgress = 0;
		int current = 0;
		int size = 0;
		int compProgress;

		// -----------------------------------------
		// Set the progress bar function
		// -----------------------------------------
		size = fileInfoList.size() * 2;
		if (fileInfoList.size() != 0)
			step = 100 / fileInfoList.size() / 2;
		if (progressBarSignal != null) {
			progressBarSignal.firePropertyChange("Dialog_SetProgressVisible",
					progressBarNumber, new Boolean(true));

			progressBarSignal.firePropertyChange("Dialog_SetProgress",
					progressBarNumber, progress);
			progressBarSignal.firePropertyChange("Dialog_SetText",
					progressBarNumber, "Download and Unzip selected Files");
			progressBarSignal.firePropertyChange("Dialog_SetVisible", false,
					true);
		}

		// -----------------------------------
		// Loop on files to download
		// -----------------------------------
		for (FileInformation fileInfoLoop : fileInfoList) {
			// -----------------
			// Url File Name to Download Filled ?
			// -----------------
			if (fileInfoLoop.getFileName().isEmpty())
				continue;

			// --------------
			// Ini
			// --------------
			errstatus = true;
			result = DownloadStatus_CannotAccessCte;
			int currentStatus;

			currentStatus = fileInfoLoop.getDownloadStatus();

			// -----------------------------------------------
			// get Status to know what we have to do
			// -----------------------------------------------
			if (currentStatus == DownloadStatus_NoneCte) {

				// ---------------------------------------
				// Check if destination path exists or not
				// ---------------------------------------
				if (errstatus) {
					if (progressBarSignal != null) {
						progressBarSignal.firePropertyChange(
								"Dialog_SetCancelButton", false, true);
					}
					File computerPathTest;

					computerPathTest = new File(fileInfoLoop.getComputerPath());
					if (computerPathTest != null)
						if (!computerPathTest.exists())
							computerPathTest.mkdirs();
				}

				// ---------------------------------------
				// Download File from the Server
				// ---------------------------------------
				if (errstatus) {
					errstatus = serverAccessMgr.readHttpFile(
							fileInfoLoop.getServerUrlFileName(),
							fileInfoLoop.getComputerPathFileName(),
							fileInfoLoop.getSizeBytes(), progressBarSignal);

					// Error during Download ?
					if (errstatus == false) {
						String message = serverAccessMgr.getErrorMessage();
						if (message.equals("Problem during Download of File")
								|| message
										.equals("Cannot save downloaded File")
								|| message
										.equals("Problem file not found on Server"))
							result = DownloadStatus_BadLoadCte;
					}
				}

				// ------------------------------
				// Update progress
				// ------------------------------
				progress = progress + step;
				current++;

				if (progressBarSignal != null) {
					compProgress = current * 100 / size;
					if (compProgress != currProgress) {
						currProgress = compProgress;
						progressBarSignal.firePropertyChange(
								"Dialog_SetProgress", 1, currProgress);
					}
					progressBarSignal.firePropertyChange(
							"Dialog_SetCancelButton", true, false);
				}

				// ---------------------------
				// go on only if no stop asked
				// ---------------------------
				if (!stopDownLoad && errstatus) {
					// -----------------------
					// Check MD5 of File
					// -----------------------
					result = DownloadStatus_BadMD5Cte;

					if ((!fileInfoLoop.getMD5().isEmpty())
							&& serverAccessMgr.getHashPossible()) {
						errstatus = fileInfoLoop.getMD5().equals(
								serverAccessMgr.getLastMD5());

						if (!errstatus) {
							// Destroy Downloaded File if MD5 KO
							File file;
							file = new File(
									fileInfoLoop.getComputerPathFileName());
							if (file.exists() && file.isFile())
								file.delete();
						}
					}
				}

				// ---------------------------------------
				// Unzip File from the Server if necessary
				// ---------------------------------------
				if (!stopDownLoad && errstatus) {
					result = DownloadStatus_BadUnZipCte;
					String fileName = fileInfoLoop.getFileName();
					filePath = fileInfoLoop.getComputerPath();
					if (this.doUnzipFile
							&& (fileName.endsWith(".zip") || fileName
									.endsWith(".tar.bz2")))
					{
						FileExtend zipFile;
						zipFile = new FileExtend(
								fileInfoLoop.getComputerPathFileName());
						errstatus = zipFile.unzip(filePath, progressBarSignal);
					}

					if (errstatus) // Unzip OK
						result = DownloadStatus_FinishCte;
				}
				fileInfoLoop.setDownloadStatus(result); // Remember the status
			} else {
				result = currentStatus;
				current++;
			}

			// ---------------------------
			// Compute result status
			// ---------------------------
			if (result == DownloadStatus_FinishCte) // File Downloaded and Unzip OK
				finalResult++;

			// ------------------------------
			// Display
			// ------------------------------
			progress = progress + step;
			current++;

			if (progressBarSignal != null) {
				compProgress = current * 100 / size;
				if (compProgress != currProgress) {
					currProgress = compProgress;
					progressBarSignal.firePropertyChange("Dialog_SetProgress",
							1, currProgress);
				}
			}

			// -----------------------------
			// check Stop requested
			// -----------------------------
			if (this.stopDownLoad)
				break;
		}
		return finalResult;
	}

	// ----------------------------
	// Display Result function
	// ----------------------------
	private boolean displayResult(int finalResult) {
		String sentence = "";
		boolean retStatus = true;
		Integer progressBarNumber = 1;

		// --------------------------------------
		// Stop Asked : nothing to display
		// --------------------------------------
		if (!stopDownLoad) {
			// -------------------------------------------------
			// All done and required Files fully downloaded
			// -------------------------------------------------
			if (finalResult == fileInfoList.size()) {
				retStatus = true;
				if (progressBarSignal != null) {
					progressBarSignal.firePropertyChange("Dialog_SetText",
							progressBarNumber,
							"Download and Unzip selected Files OK");
				}
			} else {
				// -----------------------------------------
				// Misc Error during Download and/or Unzip
				// -----------------------------------------
				// --------------------------
				// check if Internet problem
				// --------------------------
				if (finalResult == 0
						&& fileInfoList.get(0).getDownloadStatus() == DownloadStatus_CannotAccessCte)// Internet
																		// problem
				{
					if (progressBarSignal != null)
						progressBarSignal.firePropertyChange(
								"Dialog_SetProgress", progressBarNumber,
								new Integer(0));

					sentence = serverAccessMgr.getErrorMessage();

					// ------------------------------------------------------
					// Check if it is really an Internet Problem : try to get
					// a known file; if getting this file is not possible
					// then No Internet
					// ------------------------------------------------------
					String fileName = "http://updates.example/resource/en/utility2/updaters.zip";

					if (serverAccessMgr.getHttpFileSize(fileName) != -1)
						sentence = "";

					if (progressBarSignal != null)
						progressBarSignal.firePropertyChange(
								"Dialog_SetProgress", progressBarNumber,
								new Integer(100));

				}

				// ---------------------------------------
				// If not internet Problem, what is it ?
				// ---------------------------------------
				if (sentence.isEmpty()) {
					for (FileInformation fileInfoLoop : fileInfoList) {
						Integer result = fileInfoLoop.getDownloadStatus();

						if (result > DownloadStatus_FinishCte)
							sentence += fileInfoLoop.getFileName()
									+ DownLoadSentenceListCte[result] + "\n";
					}
					sentence = "These Files have problem during Download : \n"
							+ sentence;
				}

				if (progressBarSignal != null) {
					progressBarSignal
							.firePropertyChange("Dialog_SetErrorText",
									progressBarNumber,
									"Problem during Download and/or Unzip selected Files");
					progressBarSignal
							.firePropertyChange("Dialog_SetErrorDialog",
									"Problem during Download and/or Unzip selected Files",
									sentence);
				}
				retStatus = false;
			}
		} else
			// Stop requested
			retStatus = false;
		return retStatus;
	}

	/** **************************************************** */
	/** ***************** local Variables ********************* */
	/** **************************************************** */

	private PropertyChangeSupport parentSignal;
	private List<FileInformation> fileInfoList;
	private List<List<String>> selectedFilesList;
	private List<Integer> resultList;
	private String commonPathName;
	private volatile boolean stopDownLoad = false;
	private boolean doUnzipFile;
	private int overWriteMode;
}
