package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.maingui.IOConfigurator;
import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.gui.NewLibManagerDialog;
import com.st.microxplorer.plugins.updater.gui.ProgressBarDialog;
import com.st.microxplorer.plugins.updater.gui.ProgressBarPanel;
import com.st.microxplorer.plugins.updater.gui.UpdateManagerDialog;
import com.st.microxplorer.plugins.updater.gui.UpdaterSettingDialog;
import com.st.microxplorer.plugins.updater.util.FileExtend;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.util.Utils;
import com.st.microxplorer.plugins.updater.util.WinRegistry;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.DataBase;
import com.st.microxplorer.plugins.updater.xml.FileInformation;
import com.st.microxplorer.plugins.updater.xml.Firmware;
import com.st.microxplorer.plugins.updater.xml.Software;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

/**
 *  Main application class
 */

public class MainUpdater implements
		EngineConstants,
		GuiConstants,
		UpdtXmlConstants,
		PropertyChangeListener,
		UpdaterConstants {
	/** Registry folder */
	private static final String ROOT_REGISTRY_KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\";

	/** Initial data read for initialisation */
	private ParameterSetting iniFileInfo;

	/** Main plugin window frame */
	private Frame mainWindowFrame;

	/** Reference file from Server and its managent class */
	private UpdaterFile serverPackages;
	/**
	 * Local scan of firmware, snippets and databases. It is created in checkComputerVersions and
	 * then only rescanned.
	 */
	private ComputerFile computerCheck;

	/** Instant of last check, and period from previous check (in days) */
	private Date lastCheckDate;
	/**
	 * Holds a duration in milliseconds, not an instant.
	 */
	private Date intervalCheckDate;

	/** CubeMX GUI icon */
	private Image windowsIcon;

	/** File used to lock the access to the Repository */
	private File downloadLockFile = null;
	private RandomAccessFile downloadLockRandomFile = null;
	private FileLock downLoadLockFileLock = null;

	/** Selected DataBase */
	private DataBase currentDataBase = null;

	/** Root component of context Menu */
	private Component updaterIcon = null;

	/** Windows to display status of action */
	private ProgressBarDialog progressBarDialog;
	/**
	 * The panel shows progress of the silent startup check; the dialog shows on-demand actions.
	 */
	private ProgressBarPanel progressBarPanel;

	/** Windows to display Firmware & Software update available */
	private UpdateManagerDialog updateManagerDialog;

	/** Windows to display New Firmware */
	private NewLibManagerDialog newLibManagerDialog;

	/** Windows for parameter settings */
	private UpdaterSettingDialog settingDisplay;

	/** Property change interconnection to update the elements */
	private PropertyChangeSupport progressBarDialogSignal = null;
	private PropertyChangeSupport progressBarPanelSignal = null;
	private PropertyChangeSupport updateManagerSignal;
	private PropertyChangeSupport newLibManagerSignal;
	private PropertyChangeSupport settingSignal;

	/** Seach server database thread */
	private LoadServerUpdatesThread loadUpdaterThread;

	/** Loading firmware from server thread */
	private LoadServerPackagesThread loadPackagesThread;

	/** Removing firmware thread */
	private DeleteFilesThread deleteFilesThread;

	/** Check computer information against server database thread */
	private CheckServerUpdateThread checkUpdateThread;

	/** Loading local firmware thread */
	private LoadLocalFilesThread loadLocalFileThread;

	/** Loading firmware from URL server thread */
	private LoadUrlFilesThread loadUrlFilesThread = null;

	/** Software version to be updated */
	private String softVersion;

	/** Updater Path */
	private String updaterPath;
	/**
	 * Uses "/" separators even on Windows; every updater path is built from it.
	 */
	private String userHomePath;
	private String dataBasePath;

	/** Software Path */
	private String softwarePath;

	/** Path where files are installed */
	private String userRootFolder;

	/** Return parameters for URL download */
	private List<Object> returnDownloadUrlList = null;

	/** Software is downloaded and application has to be closed to overwrite files */
	private boolean softwareDownLoaded;

	/** Updater is running on first Start up */
	private boolean firstStart;

	/** Settings file has been created at this start */
	private boolean iniFileCreated;

	/** Server file has been checked within the planned interval time */
	private boolean fileUpToDate;

	/** Development mode selected */
	private boolean isDebugMode;

	/** Specific case for installation helper and TEMP folder file copy */
	private boolean softwarePostInstall;

	/** Missing updaters.xml file */
	private boolean missingUpdaterXML = false;

	/** State of the Main Window and Thread activity */
		/** idle, any windows open */
		private final static int MAIN_IDLE = 0;
		/** bundle updater check in progress, UpdaterDialog and ProgressBarDialog open */
		private final static int MAIN_UPDATER_CHECK = 1;
		/** database check in progress, NewLibDialog and ProgressBarDialog open */
		private final static int MAIN_DATABASE_CHECK = 2;
		/** settings dialog open */
		private final static int MAIN_SETTINGS_OPEN = 3;
		/** Downloading bundle firmware in progress */
		private final static int MAIN_DOWNLOAD_FIRMWARE = 4;
		/** Downloading bundle from URL in progress, ProgressBarDialog open*/
		private final static int MAIN_DOWNLOAD_URL = 5;
		/** Currently active state */
		private int mainStatus;

		/** Status bitfield at startup when Updater is not executed on demand */
		private int startResult;

		/** Source of request (updater type) */
		private int updaterType;

	/**
	 * Main constructor.
	 *
	 * @param mainFrame Reference on the CubeMX window main frame.
	 * @param updaterType Request document type.
	 * @param softVersion Distribution package version.
	 * @param softwarePath Path where software is installed.
	 * @param dataBasePath Path where base database file is installed.
	 * @param isDebugMode Development mode.
	 * @param windowsIcon CubeMX GUI icon.
	 */
	public MainUpdater(Frame mainFrame, int updaterType, String softVersion, String softwarePath, String dataBasePath, boolean isDebugMode, Image windowsIcon) {
		// Backslashes are replaced so the "/"-joined paths below stay uniform on Windows.
		userHomePath = System.getProperty("user.home").replace("\\", "/");

		this.mainWindowFrame = mainFrame;
		this.updaterType = updaterType;
		this.softVersion = softVersion;
		this.softwarePath = softwarePath;

		this.windowsIcon = windowsIcon;
		this.isDebugMode = isDebugMode;

		this.missingUpdaterXML = false;

		// Computed before the switch below because type 1 uses the updater folder itself as its
		// root folder.
		this.updaterPath = getUpdaterPath(this.updaterType);
		this.dataBasePath = dataBasePath;

		// Types 0 and 2 share the ~/.stm32cubemx folder. Any other value leaves userRootFolder
		// null.
		switch(this.updaterType) {
			case Updater_StandardCte:
			case Updater_EclipsePluginCte:
				this.userRootFolder = this.userHomePath + "/.stm32cubemx/";
				break;
			case Updater_StandAloneCte:
				this.userRootFolder = this.updaterPath;
				break;
			case Updater_MicroBrowserCte:
				this.userRootFolder = this.userHomePath + "/.stmcufinder/";
				break;
			case Updater_STM8ConfiguratorCte:
				this.userRootFolder = this.userHomePath + "/.stm8cubemx/";
				break;
			default:
				break;
		}

		// A version containing "-" redirects updater files to the testserver subfolder. For
		// example, "5.0.1-RC1" with type 0 gives ".../.stm32cubemx/plugins/updater//testserver/".
		// This runs after userRootFolder is set, so for type 1 the root folder keeps the path
		// without testserver.
		if (this.softVersion.contains("-")) {
			this.updaterPath = this.updaterPath + "/testserver/";
		}

		// Epoch defaults. A newly created settings file stores LastCheck as the epoch, so the
		// first searchUpdaterFile sees the interval as elapsed and downloads.
		this.lastCheckDate = new Date(0);
		this.intervalCheckDate = new Date(0);

		this.mainStatus = MAIN_IDLE;
		this.startResult = CheckUpdate_NoChange;

		this.softwareDownLoaded = false;
		this.softwarePostInstall = false;
		this.fileUpToDate = true;

		/* Open setting file */
		this.iniFileCreated = openIniFile();
		if (this.softwareDownLoaded) {
			/* Previous Software Download */
			softwareRestart(true);
		}

		if (this.softwarePostInstall) {
			/* Post install work to do */
			softwarePostInstall(this.updaterType, this.softVersion);
		}

		// The progress signals are created only here. softwareRestart(true) above does not fire
		// them, but any earlier call that did would find them null.
		this.progressBarDialog = new ProgressBarDialog(this, this.mainWindowFrame, this.windowsIcon);
		this.progressBarDialogSignal = new PropertyChangeSupport(this);
		this.progressBarDialogSignal.addPropertyChangeListener(progressBarDialog);

		/* Progress bar panel */
		this.progressBarPanel = new ProgressBarPanel(this);
		this.progressBarPanelSignal = new PropertyChangeSupport(this);
		this.progressBarPanelSignal.addPropertyChangeListener(progressBarPanel);

		this.serverPackages = new UpdaterFile();

		/* Init computer file */
		checkComputerVersions();

		/* Update setting file and check file */
		checkForUpdate(this.mainWindowFrame, true);

		System.out.println("Updater Check For Update Now.");
	}

	/**
	 * Set main frame.
	 *
	 * @param mainFrame Reference on the CubeMX window main frame.
	 */
	public void setMainWindowFrame(Frame mainFrame) {
		this.mainWindowFrame = mainFrame;
	}

	/**
	 * Set Component for external reference.
	 *
	 * @param updaterIcon Reference on the external component to assign.
	 */
	public void setUpdaterIcon(Component updaterIcon) {
		this.updaterIcon = updaterIcon;

		/* Display the icon only if there is an update */
		this.updaterIcon.setVisible((this.startResult & getCheckUpdateMask(this.updaterType)) != 0);
	}

	/**
	 * Get ProgressBarPanel window.
	 *
	 * @return ProgressBarPanel window.
	 */
	public Component getProgressBar() {
		return this.progressBarPanel;
	}

	/**
	 * Set icon image.
	 *
	 * @param windowsIcon CubeMX GUI icon.
	 */
	public void setIconImage(Image windowsIcon) {
		if (windowsIcon == null) {
			throw new IllegalArgumentException("Null icon.");
		}
		this.windowsIcon = windowsIcon;
	}

	/**
	 * Get icon image.
	 *
	 * @return windowsIcon CubeMX GUI icon.
	 */
	public Image getIconImage() {
		return this.windowsIcon;
	}

	/**
	 * Get file iniCreated flag.
	 *
	 * @return iniCreated boolean value.
	 */
	public boolean isIniFileCreated() {
		return this.iniFileCreated;
	}

	/**
	 * Check if Updater is running.
	 *
	 * @return workstatus boolean working status value.
	 */
	public boolean isWorking() {
		boolean retStatus = false;
		if (this.mainStatus != MAIN_IDLE) {
			retStatus = true;
		}
		return retStatus;
	}

	/**
	 * Get Updater working status text.
	 *
	 * @return workingtext string describing the working status.
	 */
	public String getWorkingText() {
		String retStr = null;

		switch(this.mainStatus) {
			case MAIN_UPDATER_CHECK:
				retStr = "'Check Update Manager' window is open.\nPlease close it (or cancel current operation)";
				break;
			case MAIN_DATABASE_CHECK:
				retStr = "'New Library Manager' window is open.\nPlease close it (or cancel current operation)";
				break;
			case MAIN_SETTINGS_OPEN:
				retStr = "'Updater Setting' window is open.\nPlease close it (or cancel current operation)";
				break;
			case MAIN_DOWNLOAD_FIRMWARE:
				retStr = "STM32Cube Firmware package download is ongoing.\nPlease cancel download";
				break;
			case MAIN_DOWNLOAD_URL:
				retStr = "STM32Cube Files download is ongoing.\nPlease cancel download";
				break;
			default:
				break;
		}
		if (retStr != null) {
			// The suffix is added only for a busy state. Idle returns null.
			retStr = retStr + " before exiting STM32CubeMX.\n";
		}
		return retStr;
	}

	/**
	 * Check if updates are available.
	 *
	 * @return Check Update boolean result.
	 */
	public boolean isUpdateAvailable() {
		boolean retStatus = false;
		// An update is reported only while the last search found the server file out of date.
		// Otherwise this returns false without comparing.
		if (!this.fileUpToDate) {
			if (this.computerCheck.checkUpdate(this.serverPackages) != CheckUpdate_NoChange) {
				retStatus = true;
			}
		}
		return retStatus;
	}

	/**
	 * Check if the keep alive option is set in the settings.
	 *
	 * @return true if keep alive is set.
	 */
	public boolean isStartupKeepAlive() {
		// Any value other than "true", ignoring case, reads as false.
		return (new Boolean(this.iniFileInfo.getProperty("TimeDate", "KeepAlive", "false"))).booleanValue();
	}

	/**
	 * Search file for new firmware or software and load them.
	 *
	 * @param mainFrame	Reference on the CubeMX window main frame.
	 * @param initialStart True if Plugin is started at CubeMX initialisation.
	 */
	public void checkForUpdate(Frame mainFrame, boolean initialStart) {
		boolean errStatus = false;

		if (this.mainStatus == MAIN_IDLE) {
			if (mainFrame != null) {
				this.mainWindowFrame = mainFrame;
				if (this.updateManagerDialog != null) {
					this.updateManagerDialog.setLocationRelativeTo(this.mainWindowFrame);
				}
			}

			if ((!initialStart) || (this.updaterType == Updater_StandAloneCte)) {
				checkComputerVersions();
			}
			else {
				File targetFile = new File(this.updaterPath + "STMupdaters.xml");
				String defaultDataBase = this.computerCheck.getDefaultDataBaseRelease();
				String oldDataBase = this.iniFileInfo.getProperty("Version", "DbVersion", "");
				/* Reference database file check, valid only if updaters.xml hasn't been replaced */
				if ((!targetFile.exists()) || (oldDataBase.isEmpty()) || (!oldDataBase.equals(defaultDataBase))) {
					errStatus = false;
				}
				else {
					if (targetFile.exists()) {
						UpdaterFile updaterToCheck = new UpdaterFile();
						if (updaterToCheck != null) {
							errStatus = updaterToCheck.readFile(this.updaterPath + "STMupdaters.xml");
						}
						if ((errStatus) && (updaterToCheck.getDataBase(defaultDataBase) == null)) {
							errStatus = false;
						}
					}
				}

				if (!errStatus) {
					/* updaters.xml file does not exist, try to copy it from installation path */
					File sourceFile = new File(	this.dataBasePath + "/plugins/updater/" + "STMupdaters.xml");
					if (sourceFile.exists()) {
						/* Copy the file */
						copyFile (sourceFile, targetFile);
						this.iniFileInfo.setProperty("Version", "DbVersion", defaultDataBase);
						// Resetting LastCheck to the epoch forces the next searchUpdaterFile to
						// fetch a fresh server file over the copied one.
						this.iniFileInfo.setProperty("TimeDate", "LastCheck", DateFormat.getInstance().format(new Date(0)));
						this.iniFileInfo.save();
					}
					else {
						/* No the file */
						System.out.println("Missing db file: updaters.xml file.");
						// The error dialog appears at most once per MainUpdater; later calls only
						// log.
						if (!this.missingUpdaterXML) {
							JOptionPane.showMessageDialog(this.mainWindowFrame,
									"Cannot load database file: updaters.xml.\nCubeMX database is corrupted. Please re-install CubeMX.\n",
									"Updater", JOptionPane.ERROR_MESSAGE);
							this.missingUpdaterXML = true;
						}
					}
				}
			}

			/* Begin live acces */
			this.mainStatus = MAIN_UPDATER_CHECK;
			/* Remove status bit fields */
			this.startResult = CheckUpdate_NoChange;
			/* Set startup type */
			this.firstStart = initialStart;
			/* Download Server file and analysed the result */
			this.fileUpToDate = searchUpdaterFile();
			if (!initialStart) {
				/* Display the progress bar during the update file download if necessary */
				if (!this.fileUpToDate) {
					this.progressBarDialog.startProgressBar(this.mainWindowFrame, "Check Firmware & Software", "Checking for Update ...");
				} else {
					/* Check Now */
					this.checkUpdateThread = new CheckServerUpdateThread(this, this.serverPackages, this.computerCheck, this.updaterPath,
							this.progressBarDialogSignal);
					this.checkUpdateThread.start();
				}
				/* Reset Startup value */
				this.iniFileInfo.setProperty("ReStart", "StartResult", String.valueOf(CheckUpdate_NoChange));
				this.iniFileInfo.save();
			} else {
				/* Check Now */
				if (this.fileUpToDate) {
					this.checkUpdateThread = new CheckServerUpdateThread(this, this.serverPackages, this.computerCheck, this.updaterPath,
						this.progressBarPanelSignal);
					this.checkUpdateThread.start();
				}
			}
		} else {
			if (this.mainStatus == MAIN_UPDATER_CHECK) {
				if (this.updateManagerDialog != null) {
					this.updateManagerDialog.requestFocus();
				} else {
					JOptionPane
							.showMessageDialog(
									this.mainWindowFrame,
									"Updater is already in use and checking Server.\nThen, please retry launching the Updater after few seconds.",
									"Updater", JOptionPane.ERROR_MESSAGE);
				}
			} else {
				JOptionPane
						.showMessageDialog(
								this.mainWindowFrame,
								"Updater is already in use.\nCheck if an Updater windows is already open and close it.\nThen, please retry launching the Updater after few seconds.",
								"Updater", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Search file for new firmware and load them.
	 *
	 * @param mainFrame	Reference on the CubeMX window main frame.
	 */
	public void installNewLibraries(Frame mainFrame) {

		if (this.mainStatus == MAIN_IDLE) {
			/* Check computer file */
			checkComputerVersions();

			if (mainFrame != null) {
				this.mainWindowFrame = mainFrame;
				if (this.newLibManagerDialog != null) {
					this.newLibManagerDialog.setLocationRelativeTo(this.mainWindowFrame);
				}
			}

			/* Reset Startup value */
			this.iniFileInfo.setProperty("ReStart", "StartResult", String.valueOf(CheckUpdate_NoChange));
			this.iniFileInfo.save();

			/* Begin offline check */
			this.mainStatus = MAIN_DATABASE_CHECK;
			// searchUpdaterFile picks its progress signal from firstStart, which is left as set by
			// the last checkForUpdate call.
			boolean available = searchUpdaterFile();
			if (!available) {
				/* Display the progress bar only if necessary */
				this.progressBarDialog.startProgressBar(this.mainWindowFrame, "Check Firmware & Software", "Checking for Update ...");
			} else {
				/* Check Local for software or Firmware updates */
				this.checkUpdateThread = new CheckServerUpdateThread(this, this.serverPackages, this.computerCheck, this.updaterPath,
						this.progressBarDialogSignal);
				this.checkUpdateThread.start();
			}
		}

		else {
			String message = "Updater is already in use.\nCheck if an Updater windows is already open and close it.\nThen, please retry launching the Updater after few seconds.";
			switch (this.mainStatus) {
				case MAIN_UPDATER_CHECK:
					message = "Updater is already in use and checking Server.\nThen, please retry launching the Updater after few seconds.";
					break;
				case MAIN_DATABASE_CHECK:
					if (this.newLibManagerDialog != null) {
						this.newLibManagerDialog.requestFocus();
					}
					// For an open library dialog it is only brought to front, with no error
					// message.
					return;
				default:
					break;
			}
			JOptionPane.showMessageDialog(this.mainWindowFrame, message, "Updater", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Updater settings display.
	 *
	 * @param mainFrame	Reference on the CubeMX window main frame.
	 * @param tabNumber	Tab number to open (-1 not open or existing tab).
	 */
	public void settingDisplay(Frame mainFrame, int tabNumber) {
		if (this.mainStatus == MAIN_IDLE) {
			if (mainFrame != null) {
				this.mainWindowFrame = mainFrame;
			}
			// The settings dialog is created once and reused on later openings.
			if (this.settingDisplay == null) {
				/* First time it is open, so create the window */
				this.settingDisplay = new UpdaterSettingDialog(this, this.mainWindowFrame, this.windowsIcon, this.updaterType);
				this.settingSignal = new PropertyChangeSupport(this);
				this.settingSignal.addPropertyChangeListener(this.settingDisplay);
			} else {
				/* Already created, place it over the main frame */
				this.settingDisplay.setLocationRelativeTo(this.mainWindowFrame);
			}

			/* Update page context */
			this.mainStatus = MAIN_SETTINGS_OPEN;
			this.settingDisplay.newSettings(this.iniFileInfo, tabNumber);
		} else {
			String message = "Updater is already in use.\nCheck if an Updater windows is already open and close it.\nThen, please retry launching the Updater after few seconds.";
			switch (this.mainStatus) {
			case MAIN_UPDATER_CHECK:
				message = "Updater is already in use and checking Server.\nThen, please retry launching the Updater after few seconds.";
				break;
			case MAIN_SETTINGS_OPEN:
				if (this.settingDisplay != null) {
					this.settingDisplay.requestFocus();
				}
				return;
			default:
				break;
			}
			JOptionPane.showMessageDialog(this.mainWindowFrame, message,
					"Updater", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Get Main container.
	 *
	 * @return mainWindowFrame	Reference on the CubeMX window main frame.
	 */
	public Frame getMainFrame() {
		return this.mainWindowFrame;
	}

	/**
	 * Get list of new firmware name.
	 *
	 * @param family	MCU Family concerned.
	 * @return the firmware name list.
	 */
	public List<String> getFirmwareNameList(String family, boolean bIsForCurrDb) {
		return this.serverPackages.getFirmwareNameList(family, this.computerCheck, bIsForCurrDb);
	}

	/**
	 * CubeMX installation specific path for AutoUpdate.
	 *
	 * @return root folder for installation command.
	 */
	public String getUserRootFolder() {
		return this.userRootFolder;
	}


	/**
	 * Get the Repository folder.
	 *
	 * @return the Repository folder.
	 */
	public String getRepositoryFolder() {
		String retFolder = this.userHomePath + "/STM32Cube/Repository/";
		if (this.iniFileInfo != null) {
			// Falls back to ~/STM32Cube/Repository/ when there is no settings file or no
			// RepositoryPath.
			retFolder = this.iniFileInfo.getProperty("Path", "RepositoryPath", retFolder);
		}
		return retFolder;
	}

	/**
	 * Get the Updater Applications Install Path.
	 *
	 * @param applicationType Request document type (STM32CubeMX or STM32CubeUpdater).
	 * @return ApplicationPath application path in the registry.
	 */
	public String getApplicationInstallPath(int applicationType) {
		String applicationPath = "";

		/* 1st) search in Windows registry */
		if (Utils.getOSType() == Updater_OsTypeWindowsCte) {
			// Windows only. For type 0 the key is "...\App Paths\STM32CubeMX.exe" with value
			// "Path". A null value or any exception counts as not found.
			String registryKey = ROOT_REGISTRY_KEY + getSoftwareName(applicationType) + ".exe";

			try {
				/* read value into  registry of Windows */
				applicationPath = WinRegistry.readValue(registryKey, "Path");
				if (applicationPath == null) {
					applicationPath = "";
				}
			} catch (Exception ex) {
				applicationPath = "";
			}
		}

		/* 2nd) search in updater.ini file */
		if (applicationPath.isEmpty()) {
			String updaterIniFileDir = getUpdaterPath(applicationType);
			if (!updaterIniFileDir.isEmpty()) {
				/* search applicationPath in updater.ini */
				System.out.println("[Updater]  Search applicationPath in updater.ini");
				applicationPath = getApplicationPathFromIniFile(updaterIniFileDir + "updater.ini");
				if (applicationPath.isEmpty()) {
					System.out.println("[Updater]  Search applicationPath in testserver updater.ini");
					applicationPath = getApplicationPathFromIniFile(updaterIniFileDir + "/testserver/" + "updater.ini");
				}
			}
		}

		System.out.println("[Updater]  getApplicationInstallPath=(" + applicationPath + ")");

		return applicationPath;
	}

	/**
	 * Get the Updater Applications Install Path.
	 *
	 * @param iniFilename updater.ini file to be considered.
	 * @return ApplicationPath application path in the .ini file.
	 */
	private static String getApplicationPathFromIniFile(String iniFilename) {
		String applicationPath = "";
		if (!iniFilename.isEmpty()) {
			ParameterSetting iniFile = new ParameterSetting();

			try {
				iniFile.load(iniFilename);
			} catch (Exception exception) {
				System.err.println(exception.getMessage());
			}

			if ((iniFile != null) && (iniFile.isFileExist())) {
				applicationPath = iniFile.getProperty("Path", "SoftwarePath", "");
				// A SoftwarePath containing "com.st." is rejected and gives "".
				if ((!applicationPath.isEmpty()) && (applicationPath.contains("com.st."))) {
					applicationPath = "";
				}
			}
		}
		return applicationPath;
	}

	/**
	 * Get the Data refresh type.
	 *
	 * @return refreshType data refresh type in the .ini file.
	 */
	public int getDataRefreshType() {
		int refreshType = Default_DataRefreshTypeCte;
		if (this.iniFileInfo != null) {
			refreshType = this.iniFileInfo.getProperty("Data", "DataRefresh", Default_DataRefreshTypeCte);
		}
		return refreshType;
	}

	/**
	 * Get Firmware installation location.
	 *
	 * @param firmwareName firmwareName with revision (STM32Cube_FW_L0_V1.7.0).
	 * @return Subpath folder name inside the firmware root folder.
	 */
	public String getFirmwareSubPath(String firmwareName) {
		String firmwareSubPath = "";
		Firmware firmware = null;

		// The repository is rescanned only when idle. While a check or download runs, the existing
		// scan result is used.
		if (this.mainStatus == MAIN_IDLE) {
			/* Check computer file for new Firmware */
			this.computerCheck.checkFirmwareVersions(this.iniFileInfo.getProperty("Path", "RepositoryPath"));
		}

		/* Extract Firmware revision from Firmware name */
		String firmwareVersion = Firmware.getFirmwareName(firmwareName);
		/* Seach release in locale FW list */
		firmware = this.computerCheck.getFirmware(firmwareVersion);
		if (firmware != null) {
			firmwareSubPath = firmware.getInstallPath();

			/* Check that path exists and reduce the path to Firmware folder */
			File firmwareFile = new File (firmwareSubPath);
			if ((firmwareFile == null) || (!firmwareFile.exists()) || (!firmwareFile.isDirectory())) {
				firmwareSubPath="";
			} else {
				// Only the last folder name is returned. For example
				// ".../Repository/STM32Cube_FW_L0_V1.7.0" gives "STM32Cube_FW_L0_V1.7.0".
				firmwareSubPath = firmwareFile.getName();
			}
		}

		// The server naming rule is used only when no existing local folder was found. The result
		// is empty when neither list knows the release.
		if (firmwareSubPath.isEmpty()) {
			/* Seach release in server list */
			firmware = this.serverPackages.getFirmware(firmwareVersion);
			if (firmware != null) {
				/* Used to extract compatible database name */
				boolean oldDownloadMode = firmware.isOnSupportedDataBaseList (MinDBVersionForNewDirMode);
				firmwareSubPath = firmware.getSubPathFolderName(oldDownloadMode);
			}
		}
		return firmwareSubPath;
	}

	/**
	 * Check if MCU Firmware is compatible.
	 *
	 * @param firmwareName firmwareName with revision (STM32Cube_FW_L0_V1.7.0).
	 * @return installation status value.
	 */
	public int checkFirmwareName(String firmwareName) {
		int retValue = Updater_ReturnNotFoundCte;
		if (this.mainStatus == MAIN_IDLE) {
			/* Check computer file for new Firmware */
			this.computerCheck.checkFirmwareVersions(this.iniFileInfo.getProperty("Path", "RepositoryPath"));
		}

		/* Extract Firmware revision from Firmware name */
		String firmwareVersion = Firmware.getFirmwareName(firmwareName);
		Firmware firmware = this.serverPackages.getFirmware(firmwareVersion);
		if (firmware != null) {
			/* Used to extract compatible database name */
			boolean oldDownloadMode = firmware.isOnSupportedDataBaseList (MinDBVersionForNewDirMode);
			switch (this.computerCheck.checkFirmwareRelease(firmwareVersion, oldDownloadMode)) {
				// Result mapping. A release that checkFirmwareRelease reports as 0 gives 2 when
				// the updater is busy, 5 when another process holds the Repository, and 0
				// otherwise. Results 1 and 2 map to 1 and 6. An unknown firmware or any other
				// result gives 0.
				case 0:
					if (this.mainStatus != MAIN_IDLE) {
						retValue = Updater_ReturnBusyCte;
					}
					else if (!isDownloadLockDone(false)) {
						retValue = Updater_ReturnStandAloneBusyCte;
					}
					else {
						/* Unlock the Repository to Loading Performed at higher level */
						removeDownloadLock();
					}
					break;

				case 1:
					retValue = Updater_ReturnFoundCte;
					break;

				case 2:
					retValue = Updater_ReturnFoundSameReleaseCte;
					break;

				default:
					break;
			}
		}

		return retValue;
	}

	/**
	 * Load a specific database.
	 *
	 * @param databaseName	Database name selected to be downloaded.
	 * @return true if loading is successful.
	 */
	public boolean loadDatabaseName(String databaseName) {
		DataBase dataBase = null;
		boolean retStatus = false;

		/* Check if Repository folder is free */
		retStatus = isDownloadLockDone(false);
		if (retStatus) {
			retStatus = false;

			/* Search for the database in the server list */
			dataBase = this.serverPackages.getDataBase(databaseName);
			if (dataBase != null) {
				/* Check database is there */
				if (this.computerCheck.getDataBase(databaseName) == null) {
					List<Object> selectedObjectList = new ArrayList<Object>();
					selectedObjectList.add(dataBase);

					/* Load requested components */
					this.mainStatus = MAIN_DOWNLOAD_FIRMWARE;
					this.progressBarDialog.initProgressBar("Download selected Firmware & Software", "Download for Files Update ...");
					this.loadPackagesThread = new LoadServerPackagesThread(this, this.iniFileInfo, this.computerCheck, this.serverPackages,
							selectedObjectList, this.progressBarDialogSignal);
					this.loadPackagesThread.start();
					this.progressBarDialog.startProgressBar(this.mainWindowFrame, true);
					System.out.println("loadDatabaseName : ProgressBar Return now");

					/* Check database*/
					this.computerCheck.checkDataBaseVersions(this.dataBasePath);
					if (this.computerCheck.getDataBase(databaseName) != null) {
						retStatus = true;
					}
				} else {
					/* Already here */
					retStatus = true;
					removeDownloadLock();
				}
			}
			else {
				removeDownloadLock();
			}
		}

		return retStatus;
	}

	/**
	 * Load a specifique Firmware and Required databases for the selected Software.
	 *
	 * @param firmwareName	Firmware name selected to be downloaded.
	 * @param dataBaseOnly	Only download Database.
	 * @return true if loading is successful.
	 */
	public boolean loadFirmwareName(String firmwareName, boolean dataBaseOnly) {
		boolean retStatus = false;
		Firmware firmware;
		int downloadState = DownLoadType_None;

		/* Check if Repository folder is free */
		retStatus = isDownloadLockDone(false);
		if (retStatus) {
			/* Extract Firmware revision from Firmware name */
			String release = Firmware.getFirmwareName(firmwareName);

			/* Search requested firmware */
			firmware = this.serverPackages.getFirmware(release);
			if (firmware != null) {
				/* Check firmware and database are there */
				String dbRelease = firmware.getDataBaseRelease();
				if (!((this.computerCheck.getFirmware(release) != null) && (this.computerCheck.getDataBase(dbRelease) != null))) {
					retStatus = false;

					/* Check computer file for new Database */
					this.computerCheck.checkDataBaseVersions(this.dataBasePath);

					/* Check Local list */
					this.serverPackages.checkPresence(this.computerCheck);

					List<Object> selectedObjectList = new ArrayList<Object>();

					/* Firmware adding */
					if (!dataBaseOnly) {
						int errValue = firmware.getCheckPresence();
						switch (errValue) {
							case 0:
								downloadState = DownLoadType_Release | DownLoadType_Patch;
								break;

							case 1:
								downloadState = DownLoadType_Patch;
								break;

							default:
								break;
						}
					}
					firmware.setDownloadType(downloadState);
					selectedObjectList.add(firmware);

					/* Load requested components */
					this.mainStatus = MAIN_DOWNLOAD_FIRMWARE;
					this.progressBarDialog.initProgressBar("Download selected Firmware & Software", "Download for Files Update ...");
					this.loadPackagesThread = new LoadServerPackagesThread(this, this.iniFileInfo, this.computerCheck, this.serverPackages,
							selectedObjectList, this.progressBarDialogSignal);
					this.loadPackagesThread.start();
					this.progressBarDialog.startProgressBar(this.mainWindowFrame, true);
					System.out.println("loadFirmwareName : ProgressBar Return now");
					/* The check that follows the download closes the progress bar: wait for its end */
					while (this.mainStatus == MAIN_UPDATER_CHECK) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException exception) {
							break;
						}
					}

					if (dataBaseOnly) {
						/* Check database*/
						this.computerCheck.checkDataBaseVersions(this.dataBasePath);
						if (this.computerCheck.getDataBase(dbRelease) != null) {
							retStatus = true;
						}
					}
					else {
						// Success for a firmware load is a checkFirmwareName result of 1 or 6.
						int errValue = checkFirmwareName(firmwareName);
						if ((errValue == Updater_ReturnFoundCte) || (errValue == Updater_ReturnFoundSameReleaseCte)) {
							retStatus = true;
						}
					}
				} else {
					/* Already here */
					retStatus = true;
					removeDownloadLock();
				}
			}
			else {
				retStatus = false;
				removeDownloadLock();
			}
		}

		return retStatus;
	}

	/**
	 * Download Files from URL server and get the result in return parameter.
	 *
	 * @param listUrlFile	List of URL with relative path.
	 * @param pathName		Directory Path for root of files copy.
	 * @param doUnzip		True to unzip the downloaded files.
	 * @param enableProgressBar		Progress bar display.
	 * @param iOverwriteMode		Overwrite option.
	 * @return result code followed by the result list.
	 */
	public List<Object> loadUrlFiles(List<List<String>> listUrlFile, String pathName, boolean doUnzip,
			boolean enableProgressBar, int iOverwriteMode) {

		// One shared list is cleared on each call and returned. The first entry is the integer
		// result code; the second, the file list, is added only when the code is not 1.
		if (this.returnDownloadUrlList == null) {
			this.returnDownloadUrlList = new ArrayList<Object>();
		}
		this.returnDownloadUrlList.clear();

		/* Load requested file */
		/* Progress bar parameter are used to track if User is ready to accept a return */
		this.mainStatus = MAIN_DOWNLOAD_URL;
		// With a progress bar the list is filled later by eventLoadUrlFilesResult. Without one,
		// the download runs on the caller's thread and the status returns to idle before
		// returning.
		if (enableProgressBar) {
			this.progressBarDialog.initProgressBar("Download selected Files", "Download for Files Update ...");
			this.loadUrlFilesThread = new LoadUrlFilesThread(this, this.iniFileInfo, this.serverPackages, listUrlFile,
					pathName, doUnzip, iOverwriteMode, this.progressBarDialogSignal);
			this.loadUrlFilesThread.start();
			this.progressBarDialog.startProgressBar(this.mainWindowFrame, true);
			System.out.println("loadUrlFile : ProgressBar Return now");
		}
		else {
			this.loadUrlFilesThread = new LoadUrlFilesThread(this, this.iniFileInfo, this.serverPackages, listUrlFile,
					pathName, doUnzip, iOverwriteMode, null);
			int resValue = this.loadUrlFilesThread.runNoThread();
			this.returnDownloadUrlList.add(resValue);
			if (resValue != 1) {
				this.returnDownloadUrlList.add( this.loadUrlFilesThread.getResultList() );
			}
			this.mainStatus = MAIN_IDLE;
		}
		return this.returnDownloadUrlList;
	}

	/**
	 * Select the database to use for the selected Firmware & Software.
	 *
	 * @param firmwareName MCU Firmware Name.
	 * @param databaseName	Database name selected to be used (if empty, take compatible database).
	 * @param softwareName CubeMX Version Name.
	 * @return new database path and its relase name.
	 */
	public List<String> setSelectedDataBase(String firmwareName, String databaseName, String softwareName) {
		DataBase defaultDatabase = null,
				targetDatabase = null;
		String dbRelease = "";
		// The result always has three entries: a status code, a database path (empty except for
		// code 4), and a release name.
		List<String>returnList = new ArrayList<String>();

		/* Take default database */
		String defaultDBRelease = this.computerCheck.getDefaultDataBaseRelease();
		defaultDatabase = this.computerCheck.getDataBase(defaultDBRelease);

		/* Extract Firmware release from Firmware name */
		String fwRelease = Firmware.getFirmwareName(firmwareName);
		Firmware firmware = this.serverPackages.getFirmware(fwRelease);
		if (firmware != null) {
			String maxDbRelease;
			// Upper bound comes from the server record for this software version, or from the
			// installed default release when the server does not list it.
			Software software = this.serverPackages.getSoftware(this.softVersion);
			if (software != null) {
				maxDbRelease = software.getDataBaseMaxVersion();
			}
			else {
				maxDbRelease = defaultDBRelease;
			}
			// An explicit database name takes precedence over the software name. Firmware's own
			// release is the last fallback.
			if (!databaseName.isEmpty()) {
				/* Search for the database release from DataBase name and compute the releases list */
				targetDatabase = this.serverPackages.getDataBase(databaseName);
				if (targetDatabase != null) {
					dbRelease = targetDatabase.getReleaseName();
				}
			}
			else {
				if (!softwareName.isEmpty()) {
					/* Search for the database release from Software release and compute the releases list */
					if (!softwareName.startsWith("MX")) {
						// Server software entries carry the "MX." prefix, for example "5.0.1"
						// becomes "MX.5.0.1".
						softwareName = "MX." + softwareName;
					}
					Software iocSoftware = this.serverPackages.getSoftware(softwareName);
					if (iocSoftware != null) {
						dbRelease = iocSoftware.getDataBaseMaxVersion();
					}
				}
				if (dbRelease.isEmpty()) {
					dbRelease = firmware.getDataBaseRelease();
				}
			}

			if (!dbRelease.isEmpty()) {
				/* Check if Databases release is in the list */
				if (firmware.isOnDataBaseList(dbRelease)) {
					// Releases are compared through FileInformation.extractNumber. Equal to the
					// maximum means the installed default database; above it gives code 7.
					if (FileInformation.extractNumber(dbRelease) <= FileInformation.extractNumber(maxDbRelease)) {
						/* Ok, can be set */
						if (FileInformation.extractNumber(dbRelease) == FileInformation.extractNumber(maxDbRelease)) {
							this.currentDataBase = defaultDatabase;
							returnList.add(String.valueOf(Updater_ReturnFoundCte));
							returnList.add("");
							returnList.add(defaultDBRelease);
							this.computerCheck.setCurrentDataBaseName(defaultDBRelease);
						} else {
							/* calculate path */
							this.computerCheck.checkDataBaseVersions(this.dataBasePath);
							DataBase dataBase = this.computerCheck.getDataBase(dbRelease);
							if (dataBase != null) {
								this.currentDataBase = dataBase;
								// Non-default databases are always looked up under
								// ~/.stm32cubemx/databases/<release>/db/, whatever the updater
								// type.
								String currDataBasePath = this.userHomePath + "/.stm32cubemx/databases/" + this.currentDataBase.getReleaseName() + "/db/";
								returnList.add(String.valueOf(Updater_ReturnFoundOldCte));
								returnList.add(currDataBasePath);
								returnList.add(dbRelease);
								this.computerCheck.setCurrentDataBaseName(dbRelease);
							} else {
								int index = -1;
								/* List the database archives of the old installation path */
								File[] dataBaseFileList = (new File(IOConfigurator.getOldDataBaseInstallationPath()))
										.listFiles(zippedFileFilter);
								/* Extract database names and test if database is there */
								if (dataBaseFileList != null) {
									List<String> dataBaseFileNameList = new ArrayList<String>();
									for (File clFile : dataBaseFileList) {
										dataBaseFileNameList.add(clFile.getName());
									}
									if (!dataBaseFileNameList.isEmpty()) {
										// The archive is searched as "<release>.tar.bz2" first,
										// then "<release>.zip". A match gives code 8; no match or
										// no folder gives code 0.
										index = dataBaseFileNameList.indexOf(dbRelease + ".tar.bz2");
										if (index == -1) {
											index = dataBaseFileNameList.indexOf(dbRelease + ".zip");
										}
									}
								}

								/* If the computed path does not exist, DataBase is not reset */
								if (index == -1) {
									returnList.add(String.valueOf(Updater_ReturnNotFoundCte));
									returnList.add("");
									returnList.add(dbRelease);
								} else {
									/* Cases where Database is installable from CubeMX */
									returnList.add(String.valueOf(Updater_ReturnNotFoundButLocalCte));
									returnList.add("");
									returnList.add(dbRelease);
								}
							}
						}
					} else {
						/* Software needs to be updated */
						returnList.add(String.valueOf(Updater_ReturnSmallSoftVersionCte));
						returnList.add("");
						returnList.add(dbRelease);
					}
				} else {
					/* Selected database does not exist */
					returnList.add(String.valueOf(Updater_ReturnNotExistCte));
					returnList.add("");
					returnList.add("");
				}
			} else {
				/* Selected database does not exist */
				returnList.add(String.valueOf(Updater_ReturnNotExistCte));
				returnList.add("");
				returnList.add("");
			}
		} else {
			/* Selected Firmware does not exist */
			returnList.add(String.valueOf(Updater_ReturnNotExistCte));
			returnList.add("");
			returnList.add("");
		}
		return returnList;
	}

	/**
	 * Set the database to default database of the selected Firmware & Software.
	 */
	public void setDefaultDataBase() {
		String dbRelease = this.computerCheck.getDefaultDataBaseRelease();
		this.currentDataBase = this.computerCheck.getDataBase(dbRelease);
		this.computerCheck.setCurrentDataBaseName(dbRelease);
	}

	/**
	 * Check if current database is the default DataBase of the selected Firmware & Software.
	 *
	 * @return		true if current database is the default Database.
	 */
	public boolean isDefaultDataBase() {
		boolean retStatus = false;
		if (this.currentDataBase != null) {
			retStatus = this.computerCheck.getDefaultDataBaseRelease().equals(currentDataBase.getReleaseName());
		}
		return retStatus;
	}

	/**
	 * Get the release name of the current database.
	 *
	 * @return		current database release name, empty if none.
	 */
	public String getSelectedDataBase() {
		String retValue = "";
		if (this.currentDataBase != null) {
			retValue = this.currentDataBase.getReleaseName();
		}
		return retValue;
	}

	/**
	 * Check if connection is possible with the last check.
	 *
	 * @return		true if server can be accessed.
	 */
	public boolean checkProxyConnection() {
		boolean retStatus = false;
		int proxyValid;
		int rememberAuth = this.iniFileInfo.getProperty("Proxy", "RememberAuth", Default_RememberAuthCte);
		int authReq = this.iniFileInfo.getProperty("Proxy", "Authentification",Default_ProxyAuthCte);

		// Authentication required but not remembered: the session value is used, because the
		// stored one is deliberately kept at 1. Only 2 counts as reachable.
		if ((authReq == ProxyAuth_UserAuthCte) && (rememberAuth == RememberAuth_NoCte)
				) {
				proxyValid = this.iniFileInfo.getSessionProperty("Proxy", "Test", Default_ProxyTestCte);
		} else {
			proxyValid = this.iniFileInfo.getProperty("Proxy", "Test", Default_ProxyTestCte);
		}

		if (proxyValid == ProxyTest_ValidCte) {
			retStatus = true;
		}
		return retStatus;
	}

	/**
	 * Receive GUI or thread command changes.
	 *
	 * @param event Change event.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {

		String sPropertyName = event.getPropertyName();

		// Event names are tested independently, not as alternatives, so each handler depends only
		// on its own name and value types.
		if (sPropertyName.equals("DeleteFilesState")
				&& event.getNewValue() instanceof Boolean) {
			eventDeleteFilesResult((Boolean) event.getNewValue());
		}
		if (sPropertyName.equals("LoadResutState")
				&& event.getNewValue() instanceof Boolean) {
			eventLoadUpdateResult((Boolean) event.getNewValue(), true);
		}
		if (sPropertyName.equals("LoadFilesState")
				&& event.getOldValue() instanceof String
				&& event.getNewValue() instanceof Boolean) {
			// The old value carries the load result as a "true"/"false" string; the new value
			// carries the software-downloaded flag.
			eventLoadFilesResult(Boolean.parseBoolean((String) event.getOldValue()),
					(Boolean) event.getNewValue(), true);
		}
		if (sPropertyName.equals("LoadUrlFilesState")
				&& event.getOldValue() instanceof Integer ) {
			eventLoadUrlFilesResult((Integer) event.getOldValue(),
					(List<Integer>) event.getNewValue());
		}
		if (sPropertyName.equals("CheckResutState")
				&& event.getNewValue() instanceof Integer) {
			eventCheckResult((Integer) event.getNewValue());
		}
		if (sPropertyName.equals("Dialog_CancelButton")) {
			// In busy states every running thread is asked to stop, and the status changes only
			// when a thread reports its result. Other states return to idle at once.
			switch (this.mainStatus) {
			case MAIN_UPDATER_CHECK:
			case MAIN_DATABASE_CHECK:
			case MAIN_DOWNLOAD_FIRMWARE:
			case MAIN_DOWNLOAD_URL:
				if (this.loadUpdaterThread != null) {
					this.loadUpdaterThread.stopLoad();
				}
				if (this.loadPackagesThread != null) {
					this.loadPackagesThread.stopLoad();
				}
				if (this.loadLocalFileThread != null) {
					this.loadLocalFileThread.stopLoad();
				}
				if (this.loadUrlFilesThread != null) {
					this.loadUrlFilesThread.stopLoad();
				}
				if (this.deleteFilesThread != null) {
					this.deleteFilesThread.stopDelete();
				}
				break;
			default:
				this.mainStatus = MAIN_IDLE;
				if (this.softwareDownLoaded) {
					softwareRestart(false);
				}
				break;
			}
		}
		if (sPropertyName.equals("Dialog_OkButton")) {
			this.mainStatus = MAIN_IDLE;
			if (this.softwareDownLoaded) {
				softwareRestart(false);
			}
		}
		if (sPropertyName.equals("Updater_CheckServerButton")) {
			eventLoadUpdateStart(true);
		}
		if (sPropertyName.equals("Updater_CheckConnectionButton")) {
			eventLoadUpdateStart(false);
		}
		if (sPropertyName.equals("Updater_RemoveButton")) {
			eventDeleteFilesStart((List<Object>) event.getNewValue());
		}
		if (sPropertyName.equals("Updater_InstallButton")) {
			eventLoadFilesStart((List<Object>) event.getNewValue());
		}
		if (sPropertyName.equals("Updater_LocalFileButton")) {
			eventLoadLocalFileStart((String) event.getNewValue());
		}
		if (sPropertyName.equals("Updater_OkButton")) {
			/* OK implies Folder selection modification */
			/* Do Check on défault Folders prior to window closing */
			if ((event.getNewValue() instanceof Boolean) && ((Boolean) event.getNewValue())) {
				this.computerCheck.checkFirmwareVersions(this.iniFileInfo.getProperty("Path", "RepositoryPath"));
			}
			this.mainStatus = MAIN_IDLE;
		}
		if (sPropertyName.equals("Updater_CloseButton")
				|| sPropertyName.equals("Updater_CancelButton")) {
			this.mainStatus = MAIN_IDLE;
		}
	}

	/* *************************************************************** */
	/* Internal functions */
	/* *************************************************************** */

	/**
	 * Open database checker option file.
	 */
	private boolean openIniFile() {
		boolean fileCreated = false;

		this.iniFileInfo = new ParameterSetting();
		try {
			/* read values from the ini file */
			this.iniFileInfo.load(this.updaterPath + "updater.ini");
		} catch (Exception clException) {
			System.err.println(clException.getMessage());
		}
		if ((this.iniFileInfo != null) && (this.iniFileInfo.isFileExist())) {
			// Rewritten at every start because updaterPath depends on the version (testserver or
			// not).
			this.iniFileInfo.setProperty("Path", "UpdaterPath", this.updaterPath);

			/* Set default repository folder if none is defined */
			String repositoryFolder = this.iniFileInfo.getProperty("Path", "RepositoryPath","");
			if (repositoryFolder.isEmpty())
			{
				this.iniFileInfo.setProperty("Path", "RepositoryPath", this.userHomePath + "/STM32Cube/Repository/");
			}

			/* *****************************  */
			/* Read restart parameter         */
			/* Software update done flag      */
			int softStatus = this.iniFileInfo.getProperty("ReStart", "SoftCopy", Default_SoftCopyCte);
			// SoftCopy 1 means a downloaded software update awaits restart; 2 means post-install
			// work is due.
			switch(softStatus) {
			case SoftCopy_CopyCte:
				this.softwareDownLoaded = true;
				break;
			case SoftCopy_PostCopyCte:
				this.softwarePostInstall = true;
				break;
			default:
				break;
			}

			/* *****************************  */
			/* Read restart parameter         */
			/* Starting result                */
			this.startResult = this.iniFileInfo.getProperty("ReStart", "StartResult", CheckUpdate_NoChange);

			/****************************************************************/
			/* Get time and date last check value and prepare the next.     */
			readCheckDate();

			/* On startup , set version and software path parameter */
			this.iniFileInfo.setProperty("Version", "SoftType", String.valueOf(this.updaterType));
			this.iniFileInfo.setProperty("Version", "SoftVersion", this.softVersion);
			this.iniFileInfo.setProperty("Path", "SoftwarePath", this.softwarePath);
			this.iniFileInfo.save();
		} else {
			/* No settings file yet, create it with default values */
			this.iniFileInfo.setProperty("Path", "UpdaterPath", this.updaterPath);
			this.iniFileInfo.setProperty("Path", "RepositoryPath", this.userHomePath + "/STM32Cube/Repository/");
			// Type 1 stores no SoftwarePath in a new file.
			if (this.updaterType != Updater_StandAloneCte) {
				/* Software path not set for updater type 1 */
				this.iniFileInfo.setProperty("Path", "SoftwarePath", this.softwarePath);
			}
			// The default interval in ms, matching IntervalDayCheck below.
			this.intervalCheckDate.setTime(Default_IntervalDayCheckCte * Time_DayMillisecondsCte);
			this.iniFileInfo.setProperty("TimeDate", "CheckType", String.valueOf(Default_CheckTypeCte));
			this.iniFileInfo.setProperty("TimeDate", "LastCheck", DateFormat.getInstance().format(
					this.lastCheckDate));
			this.iniFileInfo.setProperty("TimeDate", "IntervalDayCheck", String.valueOf(Default_IntervalDayCheckCte));

			this.iniFileInfo.setProperty("Proxy", "Type", String.valueOf(Default_ProxyTypeCte));
			this.iniFileInfo.setProperty("Proxy", "Authentification", String.valueOf(Default_ProxyAuthCte));
			this.iniFileInfo.setProperty("Proxy", "Test", String.valueOf(Default_ProxyTestCte));

			this.iniFileInfo.setProperty("ReStart", "SoftCopy", String.valueOf(Default_SoftCopyCte));

			this.iniFileInfo.setProperty("Version", "SoftType", String.valueOf(this.updaterType));
			this.iniFileInfo.setProperty("Version", "SoftVersion", this.softVersion);

			fileCreated = true;
			this.iniFileInfo.save();
		}
		// True only when the file did not exist and was just created.
		return fileCreated;
	}

	/**
	 * Read last server check date in option file.
	 */
	private void readCheckDate() {
		Integer intervalCheck = this.iniFileInfo.getProperty("TimeDate", "IntervalDayCheck",
				Default_IntervalDayCheckCte);
		String lastCheckString = this.iniFileInfo.getProperty("TimeDate", "LastCheck");

		try {
			this.lastCheckDate = DateFormat.getInstance().parse(lastCheckString);
			// The day length is a long, so the product stays in long: 30 days is 2592000000 ms,
			// which would overflow an int. On a parse failure both lastCheckDate and
			// intervalCheckDate keep their previous values.
			this.intervalCheckDate.setTime(intervalCheck.intValue() * Time_DayMillisecondsCte);
		} catch (ParseException clException) {
			System.err.println(clException.getMessage());
		}

	}

	/**
	 * Search file for new firmware and check version.
	 *
	 * @return true if the local server file is up to date.
	 */
	private boolean searchUpdaterFile() {

		boolean isUpToDate = false;
		File file;

		file = new File(this.updaterPath + "STMupdaters.xml");
		if (file.exists()) {
			// Only the periodic check type (1) can trigger a download from the date. With any
			// other type an existing file is always treated as current. A stored proxy Test of 1
			// forces a download whatever the date.
			if ((this.iniFileInfo.getProperty("TimeDate", "CheckType", Default_CheckTypeCte) == CheckType_AutomaticCte)
					&& (this.iniFileInfo.getProperty("Proxy", "Test", Default_ProxyTestCte) != ProxyTest_FailCte)) {
				/* Check read previous plugin command instant and the period without server access */
				readCheckDate();

				Date actualDate = new Date();
				Date intervalDate = new Date(actualDate.getTime() - this.lastCheckDate.getTime());
				// intervalDate holds an elapsed duration, not an instant. Both Dates are compared
				// as plain milliseconds. Example: last check 3 days ago with a 5-day interval
				// gives 259200000 ms against 432000000 ms, so no download. after() is strict, so
				// exactly 5 days elapsed still counts as up to date.
				final boolean intervalCheckNow = intervalDate.after(this.intervalCheckDate);

				if (!intervalCheckNow) {
					isUpToDate = true;
				}
			} else {
				isUpToDate = true;
			}
		}

		// A false result also means a download thread has been started. Its outcome arrives later
		// as "LoadResutState" and drives eventLoadUpdateResult.
		if (!isUpToDate) {
			/* Check if Repository folder is free, with prompting */
			boolean errStatus = isDownloadLockDone(true);
			if (errStatus) {
				/* Download Server file */
				if (! this.firstStart) {
					this.loadUpdaterThread = new LoadServerUpdatesThread(this,
							this.iniFileInfo, true, this.isDebugMode, this.progressBarDialogSignal);
				}
				else {
					this.loadUpdaterThread = new LoadServerUpdatesThread(this,
							this.iniFileInfo, true, this.isDebugMode, this.progressBarPanelSignal);
				}
				this.loadUpdaterThread.start();
			} else {
				/* Don't Download to Server, no user action */
				eventLoadUpdateResult(false, false);
			}
		}
		return isUpToDate;
	}

	/**
	 * Scan Computer file for firmwares and read default database.
	 *
	 * @return		true if correct access.
	 */
	private boolean checkComputerVersions() {
		boolean retStatus = true;

		// computerCheck is created once and then only rescanned. Type 2 registers no software
		// entry.
		if (this.computerCheck == null) {
			this.computerCheck = new ComputerFile();
			if (this.updaterType != Updater_EclipsePluginCte) {
				this.computerCheck.setSoftware(new Software(this.softVersion, ""));
			}
		}

		String repositoryPath = this.iniFileInfo.getProperty("Path", "RepositoryPath");

		/* Scan computer for new Firmware */
		this.computerCheck.checkFirmwareVersions(repositoryPath);

		/* Scan computer for new Snippet */
		if (this.updaterType == Updater_StandAloneCte){
			this.computerCheck.checkSnippetVersions(repositoryPath);
		}

		/* Scan computer for new Database */
		if ((this.updaterType != Updater_StandAloneCte) && (this.updaterType != Updater_MicroBrowserCte)) {
			this.computerCheck.checkDataBaseVersions(this.dataBasePath);

			// Only fills an empty selection, so a database chosen through setSelectedDataBase
			// survives rescans.
			if (this.currentDataBase == null) {
				String dbRelease = this.computerCheck.getDefaultDataBaseRelease();
				this.currentDataBase = this.computerCheck.getDataBase(dbRelease);
			}
		}

		/* Create computer info file with new Firmware list */
		this.computerCheck.createFile(this.updaterPath + "STMcheckcomputer.xml");

		return retStatus;
	}

	/**
	 * Launch thread action for server request.
	 *
	 * @param doCompleteCheck True to rescan the computer before the server request.
	 */
	private void eventLoadUpdateStart(boolean doCompleteCheck) {
		/* Check if Repository folder is free, with prompting */
		boolean errstatus = isDownloadLockDone(true);
		if (errstatus) {
			/* First step of Repository locking, before potential checkComputer update by user */
			if (this.mainStatus == MAIN_UPDATER_CHECK) {
				// Types 3 and 4 use a software-only title. Other states show no progress dialog
				// here.
				switch (this.updaterType) {
				case Updater_MicroBrowserCte:
				case Updater_STM8ConfiguratorCte:
					this.progressBarDialog.startProgressBar(this.updateManagerDialog, "Check Software", "Download for Files Update ...");
					break;
				default:
					this.progressBarDialog.startProgressBar(this.updateManagerDialog, "Check Firmware & Software", "Download for Files Update ...");
					break;
				}
			}
			if (this.mainStatus == MAIN_DATABASE_CHECK) {
				this.progressBarDialog.startProgressBar(this.newLibManagerDialog, "Check Firmware & Software", "Download for Files Update ...");
			}

			// The same flag is passed to the thread below.
			if (doCompleteCheck) {
				/* Checkreference file on Button Press */
				checkComputerVersions();
			}

			this.loadUpdaterThread = new LoadServerUpdatesThread(this,
					this.iniFileInfo, doCompleteCheck, this.isDebugMode, this.progressBarDialogSignal);
			this.loadUpdaterThread.start();
		} else {
			/* Don't Download to Server, no user action */
			eventLoadUpdateResult(false, false);
		}
	}

	/**
	 * Server update command result.
	 *
	 * @param result true if server command is successful.
	 */
	private void eventLoadUpdateResult(boolean result, boolean afterAccess) {
		/* Save New time if update ok  */
		int rememberAuth = this.iniFileInfo.getProperty("Proxy", "RememberAuth", Default_RememberAuthCte);
		int authReq = this.iniFileInfo.getProperty("Proxy", "Authentification",Default_ProxyAuthCte);

		if (result) {
			this.lastCheckDate = new Date();
			this.iniFileInfo.setProperty("TimeDate", "LastCheck", (DateFormat.getInstance()).format(this.lastCheckDate));
			// When credentials are not remembered, the persistent Test is stored as 1 and the
			// session value as 2. The next start then sees 1 and forces a server access, while
			// this session counts as connected.
			if ((authReq == ProxyAuth_UserAuthCte) && (rememberAuth == RememberAuth_NoCte)
					) {
				this.iniFileInfo.setProperty("Proxy", "Test", String.valueOf(ProxyTest_FailCte));
			} else {
				this.iniFileInfo.setProperty("Proxy", "Test", String.valueOf(ProxyTest_ValidCte));
			}
			this.iniFileInfo.setSessionProperty("Proxy", "Test", String.valueOf(ProxyTest_ValidCte));
			this.iniFileInfo.save();
		} else {
			// Only a failure after a real server access marks the proxy test as failed. A refused
			// lock does not.
			if (afterAccess) {
				/* Force check status failure */
				this.iniFileInfo.setProperty("Proxy", "Test", String.valueOf(ProxyTest_FailCte));
				this.iniFileInfo.setSessionProperty("Proxy", "Test", String.valueOf(ProxyTest_FailCte));
				this.iniFileInfo.save();
			}

			/* reference database file check */
			File file = new File(this.updaterPath + "STMupdaters.xml");
			result = file.exists();

			/* updaters.xml file does not exist, try to copy it from installation path */
			if (!result) {
				File sourceFile = new File(this.dataBasePath + "/plugins/updater/" + "STMupdaters.xml");
				if (sourceFile.exists()) {
					result = copyFile (sourceFile, file);
				}
				else {
					System.out.println("Missing file db: updaters.xml file.");
				}
			}
		}

		/* Update Server or Proxy Failed, free the repository */
		if (this.downLoadLockFileLock != null) {
			removeDownloadLock();
		}

		if (result) {
			/* Check local versions against the server file */
			this.checkUpdateThread = new CheckServerUpdateThread(this,
					this.serverPackages, this.computerCheck, this.updaterPath,
					this.progressBarDialogSignal);
			this.checkUpdateThread.start();
		} else {
			this.progressBarDialogSignal.firePropertyChange("Dialog_SetVisible",
					true, false);
			this.progressBarPanelSignal.firePropertyChange("Dialog_SetVisible",
					true, false);
			// The settings dialog stays open and keeps its status. Any other state returns to
			// idle.
			if (this.mainStatus == MAIN_SETTINGS_OPEN) {
				this.settingDisplay.newSettings(this.iniFileInfo, -1);
			} else {
				this.mainStatus = MAIN_IDLE;
			}
		}
	}

	/**
	 * Delete selected elements action for server request.
	 *
	 * @param selectedObjectList list of Objects to be deleted.
	 */
	private void eventDeleteFilesStart(List<Object> selectedObjectList) {

		boolean retStatus = false;

		System.out.println("Objects to be deleted :  " + selectedObjectList);

		/* Check if Repository folder is free, with prompting */
		retStatus = isDownloadLockDone(true);
		if (retStatus) {
			switch (this.mainStatus) {
				case MAIN_UPDATER_CHECK:
					this.progressBarDialog.startProgressBar(this.updateManagerDialog, "Remove selected Firmware", "Remove Files ...");
					break;
				case MAIN_DATABASE_CHECK:
					this.progressBarDialog.startProgressBar(this.newLibManagerDialog, "Remove selected Firmware", "Remove Files ...");
					break;
				default:
					break;
			}
			this.deleteFilesThread = new DeleteFilesThread(this, selectedObjectList,
					this.progressBarDialogSignal);
			this.deleteFilesThread.start();
		}
		retStatus = true;
	}

	/**
	 * Delete elements action result.
	 *
	 * @param result Boolean action Report.
	 */
	private void eventDeleteFilesResult(boolean result) {
		if (result) {
			this.progressBarDialogSignal.firePropertyChange(
					"Dialog_SetVisible", false, true);
			this.progressBarDialogSignal.firePropertyChange(
					"Dialog_SetOkButton", false, true);
		} else {
			this.progressBarDialogSignal.firePropertyChange(
					"Dialog_SetVisible", true, false);
		}
		removeDownloadLock();
		switch (this.mainStatus) {
		case MAIN_UPDATER_CHECK:
			break;
		case MAIN_DATABASE_CHECK:
			// Same idle reset as after a load, so installNewLibraries can run again and reopen the
			// library dialog. The update check dialog is left as it is.
			this.mainStatus = MAIN_IDLE;
			installNewLibraries(null);
			break;
		default:
			break;
		}
	}

	/**
	 * Load selected elements action for server request.
	 *
	 * @param selectedObjectList List of Objects to be downloaded.
	 */
	private void eventLoadFilesStart(List<Object> selectedObjectList) {

		/* Check if Repository folder is free, with prompting */
		boolean retstatus = isDownloadLockDone(true);
		if (retstatus) {
			switch (this.mainStatus) {
			case MAIN_UPDATER_CHECK:
				this.progressBarDialog.startProgressBar(this.updateManagerDialog, "Download selected Firmware & Software", "Download for Files Update ...");
				break;
			case MAIN_DATABASE_CHECK:
				this.progressBarDialog.startProgressBar(this.newLibManagerDialog, "Download selected Firmware & Software", "Download for Files Update ...");
				break;
			default:
				break;
			}
			this.loadPackagesThread = new LoadServerPackagesThread(this, this.iniFileInfo, this.computerCheck, this.serverPackages,
					selectedObjectList, this.progressBarDialogSignal);
			this.loadPackagesThread.start();
		} else {
			eventLoadFilesResult(false, this.softwareDownLoaded, false);
		}
	}

	/**
	 * Load selected local file to copy to Repository.
	 *
	 * @param selectedPathFileName	Path and name of the local File.
	 */
	private void eventLoadLocalFileStart(String selectedPathFileName) {

		/* Check if Repository folder is free, with prompting */
		boolean retStatus = isDownloadLockDone(true);
		if (retStatus) {
			switch (this.mainStatus) {
				case MAIN_DATABASE_CHECK:
					this.progressBarDialog.startProgressBar(this.newLibManagerDialog, "Load selected File", "Load selected File ...");
					break;
				default:
					break;
			}
			this.loadLocalFileThread = new LoadLocalFilesThread(this, this.iniFileInfo, this.computerCheck,
					this.serverPackages, selectedPathFileName, this.progressBarDialogSignal);
			this.loadLocalFileThread.start();
		} else {
			eventLoadFilesResult(false, this.softwareDownLoaded, false);
		}
	}

	/**
	 * Downloaded elements action result.
	 *
	 * @param result Boolean action Report.
	 * @param softwareResult Software Update Result.
	 */
	private void eventLoadFilesResult(boolean result, boolean softwareResult, boolean afterAccess) {
		if (result) {
			this.progressBarDialogSignal.firePropertyChange(
					"Dialog_SetVisible", false, true);
			this.progressBarDialogSignal.firePropertyChange(
					"Dialog_SetOkButton", false, true);
		} else {
			this.progressBarDialogSignal.firePropertyChange(
					"Dialog_SetVisible", true, false);
		}
		this.softwareDownLoaded = softwareResult;
		// Only after a real download: the restart prompt is shown and SoftCopy=1 is stored, so the
		// next start runs the restart path.
		if (afterAccess) {
			if (this.softwareDownLoaded) {
				/* Software update downloaded, must be installed before to continu */
				softwareRestart(false);
			}
		}
		removeDownloadLock();
		switch (this.mainStatus) {
		case MAIN_UPDATER_CHECK:
			// Status must be reset to idle first, because checkForUpdate and installNewLibraries
			// do nothing unless idle. Their dialogs are reopened with the refreshed lists.
			this.mainStatus = MAIN_IDLE;
			checkForUpdate(null, false);
			break;
		case MAIN_DATABASE_CHECK:
			this.mainStatus = MAIN_IDLE;
			installNewLibraries(null);
			break;
		case MAIN_SETTINGS_OPEN:
			this.settingDisplay.newSettings(this.iniFileInfo, -1);
			break;
		case MAIN_DOWNLOAD_FIRMWARE:
			this.mainStatus = MAIN_IDLE;
			// After a direct firmware or database load, a silent initial-start check refreshes the
			// lists and the icon.
			checkForUpdate(null, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Downloaded elements from URL action result.
	 *
	 * @param result Download result code.
	 * @param resultList List of Downloaded Files for non-progress download.
	 */
	private void eventLoadUrlFilesResult(int result, List<Integer> resultList) {
		this.progressBarDialogSignal
				.firePropertyChange("Dialog_SetVisible", true, false);

		// Appends to the same list object that loadUrlFiles returned, so the caller sees the code,
		// and the file list unless the code is 1, once this has run.
		this.returnDownloadUrlList.add(result);
		if (result != 1) {
			this.returnDownloadUrlList.add(resultList);
		}
		this.mainStatus = MAIN_IDLE;
	}

	/**
	 * Server check result.
	 *
	 * @param result check status bitfield, -1 on error.
	 */
	private void eventCheckResult(int result) {
		this.progressBarDialogSignal.firePropertyChange(
				"Dialog_SetOkButton", false, true);
		if (result == CheckUpdate_Error) {
			this.progressBarDialogSignal.firePropertyChange("Dialog_SetText",
					false, "Error during Check Update");
			if (this.mainStatus == MAIN_SETTINGS_OPEN) {
				this.settingDisplay.newSettings(this.iniFileInfo, -1);
			} else {
				this.mainStatus = MAIN_IDLE;
			}
		} else {
			this.progressBarDialogSignal.firePropertyChange("Dialog_SetVisible",
					true, false);
			this.progressBarPanelSignal.firePropertyChange("Dialog_SetVisible",
					true, false);
			switch (this.mainStatus) {
			case MAIN_UPDATER_CHECK:
				// A silent startup check opens no dialog. It only returns to idle, hides the panel
				// progress and persists the start result.
				if (!this.firstStart) {
					if (this.updateManagerDialog == null) {
						this.updateManagerDialog = new UpdateManagerDialog(this, this.mainWindowFrame, this.windowsIcon);
						this.updateManagerSignal = new PropertyChangeSupport(this);
						this.updateManagerSignal.addPropertyChangeListener(this.updateManagerDialog);
					}
					this.updateManagerDialog.startCheckUpdate(this.iniFileInfo, this.computerCheck, this.serverPackages);
				}
				else {
					this.mainStatus = MAIN_IDLE;
					this.progressBarPanelSignal.firePropertyChange(
							"Dialog_SetProgressVisible",
							0, false);

					this.iniFileInfo.setProperty("ReStart", "StartResult", String.valueOf(result));
					this.iniFileInfo.save();
				}
				break;
			case MAIN_DATABASE_CHECK:
				if (this.newLibManagerDialog == null) {
					this.newLibManagerDialog = new NewLibManagerDialog(this, this.mainWindowFrame, this.windowsIcon, this.updaterType,
							this.serverPackages);
					this.newLibManagerSignal = new PropertyChangeSupport(this);
					this.newLibManagerSignal.addPropertyChangeListener(this.newLibManagerDialog);
				}
				this.newLibManagerDialog.startCheckNewLibrary(this.iniFileInfo, this.computerCheck, this.serverPackages);
				break;
			case MAIN_SETTINGS_OPEN:
				this.settingDisplay.newSettings(this.iniFileInfo, -1);
				break;
			default:
				break;
			}
		}

		/* Record  start up result */
		this.startResult = result;

		/* Set icon in visible only if some item is interesting */
		if (this.updaterIcon != null) {
			this.updaterIcon.setVisible((this.startResult & getCheckUpdateMask(this.updaterType)) != 0);
		}
	}

	/**
	 * Select flags to be checked for context menu activation.
	 *
	 * @param updType Updater type.
	 * @return flag bitfield to be checked.
	 */
	private int getCheckUpdateMask(int updType) {
		int updMask = 0;

		// Type 2 and unknown types take the software flags only.
		switch (updType) {
		case Updater_StandardCte:
			updMask = CheckUpdate_SWChange | CheckUpdate_FWChange | CheckUpdate_SWPatch | CheckUpdate_FWPatch;
			break;
		case Updater_StandAloneCte:
			updMask = CheckUpdate_SWChange | CheckUpdate_SWPatch;
			break;
		case Updater_MicroBrowserCte:
			updMask = CheckUpdate_SWChange | CheckUpdate_SWPatch;
			break;
		case Updater_STM8ConfiguratorCte:
		default:
			updMask = CheckUpdate_SWChange | CheckUpdate_SWPatch;
			break;
		}
		return updMask;
	}


	/**
	 * Get Updater path in function of request type.
	 *
	 * @param updType Updater type.
	 * @return path where Updater is installed.
	 */
	private String getUpdaterPath(int updType) {
		// Every known path ends with "/", so callers append file names directly. An unknown type
		// gives "".
		String updPath = "";
		switch (updType) {
		case Updater_StandardCte:
		case Updater_EclipsePluginCte:
			/* CubeMX path to updater */
			updPath = this.userHomePath + "/.stm32cubemx/plugins/updater/";
			break;
		case Updater_StandAloneCte:
			/* Standalone path to updater */
			updPath = this.userHomePath + "/.stm32cubeup/";
			break;
		case Updater_MicroBrowserCte:
			/* STM Finder path to updater */
			updPath = this.userHomePath + "/.stmcufinder/plugins/updater/";
			break;
		case Updater_STM8ConfiguratorCte:
			/* STM8CubeMX path to updater */
			updPath = this.userHomePath + "/.stm8cubemx/plugins/updater/";
			break;
		default:
			updPath = "";
			break;
		}

		return updPath;
	}

	/**
	 * Get Software name to be updated.
	 *
	 * @param updType Updater type.
	 * @return Sofzare name.
	 */
	private String getSoftwareName(int updType) {
		// Used for the registry key and the restart messages. Unknown types fall back to
		// STM32CubeMX.
		String softwareName = "";
		switch (updType) {
		case Updater_StandardCte:
		case Updater_EclipsePluginCte:
			softwareName = "STM32CubeMX";
			break;
		case Updater_StandAloneCte:
			softwareName = "STM32CubeUpdater";
			break;
		case Updater_MicroBrowserCte:
			softwareName = "STMCUFinder";
			break;
		case Updater_STM8ConfiguratorCte:
			softwareName = "STM8CubeMX";
			break;
		default:
			softwareName = "STM32CubeMX";
			break;
		}
		return softwareName;
	}

	/**
	 * Get Software package header name to be updated.
	 *
	 * @param updType Updater type.
	 * @return Sofzare package header name.
	 */
	private String getPackType(int updType) {
		// Passed to the restarted updater. Type 2 and unknown types give "UNDEF".
		String retPackTYpe = "UNDEF";

		switch(updType){
			case Updater_StandardCte:
				/* CubeMX */
				retPackTYpe = "MX";
				break;
			case Updater_STM8ConfiguratorCte:
				/* STM8CubeMX */
				retPackTYpe = "SX";
				break;
			case Updater_StandAloneCte:
				/* Standalone mode */
				retPackTYpe = "UP";
				break;
			case Updater_MicroBrowserCte:
				/* STM Finder mode */
				retPackTYpe = "MF";
				break;
			default:
				break;
		}
		return retPackTYpe;
	}


	/**
	 * Check if the Repository must be locked before downloading.
	 * For the standalone updater, locking is needed only when the CubeMX updater
	 * settings exist and use the same Repository folder.
	 *
	 * @return		true if locking required.
	 */
	private boolean isDownloadLockNeeded() {
		boolean retStatus = true;
		if (this.updaterType == Updater_StandAloneCte) {
			// Other types always need the lock. A repository spelled differently but pointing at
			// the same folder counts as different.
			String standardUseDir =this.userHomePath + "/.stm32cubemx/plugins/updater/";
			File fileDir = new File(standardUseDir);
			retStatus = fileDir.exists();
			/* If directory does not exist, no download lock is needed */
			if (retStatus) {
				/* If directory exists, lock only when both use the same Repository folder */
				retStatus = false;
				ParameterSetting standardIniFileInfo = new ParameterSetting();
				try {
					standardIniFileInfo.load(standardUseDir + "updater.ini");
				} catch (Exception clException) {
					System.err.println(clException.getMessage());
				}
				if ((standardIniFileInfo != null) && (standardIniFileInfo.isFileExist())) {
					String standAloneRepository = this.iniFileInfo.getProperty("Path", "RepositoryPath", "");
					String standardUseRepository = standardIniFileInfo.getProperty("Path", "RepositoryPath", "");
					retStatus = standAloneRepository.equals(standardUseRepository);
				}
			}
		}
		return retStatus;
	}

	/**
	 * Check if Software may access to update file in Repository.
	 *
	 * @param displayError Error dialog displayed during statement.
	 * @return true if no lock remain from previous action.
	 */
	private boolean isDownloadLockDone(boolean displayError)
	{
		String errorMessage = "";
		boolean retStatus = true;

		// When no lock is needed this returns true without taking one. downLoadLockFileLock then
		// stays null and a later removeDownloadLock does nothing.
		if (isDownloadLockNeeded()){
			retStatus = false;
			try {
				/* Create the directory if it does not exist */
				File subPath = new File (this.userHomePath + "/.stm32cubemx/plugins/updater/");
				if (!subPath.exists())
				{
					subPath.mkdirs();
				}

				/* Open up a Temp file and lock it */
				this.downloadLockFile = new File(this.userHomePath + "/.stm32cubemx/plugins/updater/" + "lockdownload.txt");
				// If removeDownloadLock never runs, the file is still deleted when the JVM exits.
				// The lock itself ends with the process.
				this.downloadLockFile.deleteOnExit();
				// The lock file always lives under ~/.stm32cubemx/plugins/updater whatever the
				// updater type, so every updater type and every CubeMX instance compete for the
				// same file. tryLock returns null when another process holds the lock. While this
				// JVM holds it, no second handle is opened: yields false, and the held lock and its
				// handle stay for removeDownloadLock (closing a second handle would release the
				// lock). So each success here must be paired with removeDownloadLock.
				if (this.downLoadLockFileLock == null) {
					this.downloadLockRandomFile = new RandomAccessFile(this.downloadLockFile, "rw");
					this.downLoadLockFileLock = this.downloadLockRandomFile.getChannel().tryLock();
					if (this.downLoadLockFileLock != null) {
							retStatus = true;
					}
					else {
						this.downloadLockRandomFile.close();
					}
				}
			} catch (Exception clException) {
				System.err.println("Open DownLoad File Error");
			}

			if (displayError)  {
				if (!retStatus) {

					// The message names the other application that may hold the lock, depending on
					// this updater's type.
					if (this.updaterType == Updater_StandAloneCte)
						errorMessage = "A 'STM32CubeMX'";
					else
						errorMessage ="A 'STM32Cube Updater' (or another 'STM32CubeMX')";

					errorMessage = errorMessage +" software is downloading to the Repository folder.\n"
							+"Please wait for the download to complete and retry\n";

					JOptionPane.showMessageDialog(this.mainWindowFrame, errorMessage,
							"Download Files", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		return retStatus;
	}


	/**
	 * Close lock file after use in Repository to avoid loosing the
	 * lock on Repository.
	 */
	private void removeDownloadLock()
	{
		if (this.downLoadLockFileLock != null){
			if ((this.downloadLockFile != null) && (this.downloadLockRandomFile != null))
			{
				try {
					// Closing the RandomAccessFile closes its channel, which releases the FileLock
					// taken in isDownloadLockDone. The file is deleted only after that.
					this.downloadLockRandomFile.close();
					this.downloadLockFile.delete();
				} catch (IOException e) {
					System.err.println("Close Download Lock file error.");
				}
			}
			// Cleared even when close failed, so the next isDownloadLockDone starts from a fresh
			// file handle.
			this.downLoadLockFileLock = null;
		}
	}

	/**
	 * File copy utility function.
	 *
	 * @param clSourceFile Source file to be copied.
	 * @param clTargetFile New copy file.
	 * @return		true is copy ok.
	 */
	private boolean copyFile (File clSourceFile, File clTargetFile) {
		boolean copyOk = true;

		final Path sourcePath = FileSystems.getDefault().getPath(
				clSourceFile.getAbsolutePath());
		final Path targetPath = FileSystems.getDefault().getPath(
				clTargetFile.getAbsolutePath());

		try {
			// Overwrites an existing target. Returns false on any IOException.
			Files.copy(sourcePath, targetPath, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException clException) {
			System.err.println("Problem during Copy of File "
					+ clSourceFile.getName() + "[" + clException.getMessage()
					+ "].");
			copyOk = false;
		}
		return copyOk;
	}

	/**
	 * Post installation work after a software update.
	 *
	 * @param updtType updater type.
	 * @param version STM32CubeMX package version.
	 */
	private void softwarePostInstall(int updtType, String version) {
		/* Update status in .ini file */
		boolean errstatus = true;

		switch (updtType) {
			case 0:
				/* Fix unstable build version */
				if (!version.isEmpty()) {
					String localVersion = version;

					/* Remove extra token */
					int ind = localVersion.indexOf("-");
					if (ind > 0) {
						localVersion = version.substring(0, ind);
					}

					/* Remove forbidden char */
					while ((localVersion.length() > 1) & (!localVersion.matches("^\\d.*"))) {
						localVersion = localVersion.substring(1);
					}

					if (localVersion.matches("^\\d.*")) {
						System.out.println("Updater Post install step update uninstall version in registry.");
						try {
							WinRegistry.setMXVersion(localVersion);
						} catch (Exception exception) {
							System.out.println("Updater Post install Fix version unexpected exception catched.");
						}
					}
				}

				/* Delete installation helper folder */
				{
					// Contents are removed by deleteRecursiveFolder, and the emptied folder itself
					// on the next line.
					String folderNameToDelete = this.softwarePath + "/intInstall";
					File folderToDelete = new File(folderNameToDelete);
					if (folderToDelete.exists() && folderToDelete.isDirectory()) {
						System.out.println("Updater Post install remove Installation helper directory.");
						try {
							deleteRecursiveFolder(folderToDelete);
							folderToDelete.delete();
						} catch (Exception exception) {
							System.out.println("Updater Post install del install dirs unexpected exception catched.");
						}
					}
				}
				break;

			default:
				break;
		}

		if (errstatus) {
			// SoftCopy is reset to 0 so the post-install work runs only once.
			this.iniFileInfo.setProperty("ReStart", "SoftCopy", String.valueOf(SoftCopy_NoCopyCte));
			this.iniFileInfo.save();
			this.softwarePostInstall = false;
		}
	}

	/**
	 * Software update is detected, software has to be closed on a controlled environment.
	 *
	 * @param initialStart Initial plugin start.
	 */
	private void softwareRestart(boolean initialStart) {
		String softwareName = getSoftwareName(this.updaterType);

		if (!initialStart) {
			/* From Updater, Signal to the Progress Bar that software restart is asked */
			this.progressBarDialogSignal.firePropertyChange(
					"Dialog_SetInfoDialog", softwareName
							+ " Software Update", "New " + softwareName
							+ " Software has been downloaded.\n" + "You need to restart "
							+ softwareName
							+ " with Administrator privileges to terminate installation.\n");

			/* Update status in .ini file */
			this.iniFileInfo.setProperty("ReStart",
					"SoftCopy", String.valueOf(SoftCopy_CopyCte));
			this.iniFileInfo.save();
		} else {
			/* Startup in specific update mode, the installation will be done from STM32CubeUpdater plugins */
			System.out.println("[Updater] Software Update Detected: " + softwareName);
			FileExtend sourceUpdaterJava;
			String targetFileName;
			String applInstallPath = this.iniFileInfo.getProperty("Path", "SoftwarePath");
			String packType = getPackType(this.updaterType);
			// Type 1 copies its executable and other types copy updater.jar into this user's
			// updater folder. The process then runs from the copy rather than the installed file.
			// For type 1, SoftwarePath is joined to the name without a separator, so it must end
			// with "/".
			if (this.updaterType == Updater_StandAloneCte) {
				sourceUpdaterJava = new FileExtend(applInstallPath + getSoftwareName(this.updaterType) + ".exe");
				targetFileName = this.updaterPath + "/plugins/" + getSoftwareName(this.updaterType) + ".exe";
			}
			else {
				sourceUpdaterJava = new FileExtend(applInstallPath + "/plugins/updater.jar");
				targetFileName = this.updaterPath + "/plugins/updater.jar";
			}

			if ((sourceUpdaterJava == null) || (!sourceUpdaterJava.exists())) {
				System.out.println("[Updater] " + packType + " Update cannot find updater plugin");
				return;
			}

			boolean errStatus = sourceUpdaterJava.copy(targetFileName, null);
			if (errStatus) {
				int osType = Utils.getOSType();

				/* Java executable location depends on the OS */
				String javaPath;
				// Only OS type 2 uses the running JVM's bin folder. Others rely on "java" being on
				// the PATH.
				switch (osType) {
					case Updater_OsTypeWindowsCte:
						javaPath = "";
						break;
					case Updater_OsTypeLinuxCte:
						javaPath = System.getProperty("java.home") + "/bin/";
						break;
					case Updater_OsTypeMacOSCte:
						javaPath = "";
						break;
					default:
						javaPath = "";
						break;
				}
				javaPath = javaPath + "java";
				System.out.println("[Updater] Java path is " + javaPath);

				Runtime runtime = Runtime.getRuntime();
				try {
					// The copy is started with "SoftUpdate" and the pack type, for example "MX"
					// for type 0.
					runtime.exec(new String[]{javaPath,"-jar",targetFileName, "SoftUpdate", packType});
				} catch (Exception clEvente) {
					System.out.println("[Updater] " + packType + " Exception during updater startup.");
					clEvente.printStackTrace();
					errStatus = false;
				}

				if (errStatus) {
					System.out.println("[Updater] " + packType + " Software Update Start Now");
				}
				// The JVM exits after a successful copy even if starting the updater failed.
				System.exit(0);
			}
			else {
				System.out.println("[Updater] " + packType + " Update cannot copy updater plugin to temp folder");
			}
		}
	}

	/**
	 * Delete files & folder from Selected folder.
	 *
	 * @param folder Folder to be deleted.
	 */
	private void deleteRecursiveFolder(File folder) {
		// Subfolders are emptied depth-first before their own delete. The folder passed in is not
		// deleted here. A null listing is skipped.
		File[] subForlderList = folder.listFiles(allFolderFilter);

		/* Delete sub-directory in Upper folder */
		if (subForlderList != null) {
			for (File clSubFolder : subForlderList) {
				deleteRecursiveFolder(clSubFolder);
				clSubFolder.delete();
			}
		}

		/* Delete files contained in the upper folder */
		File[] filesList = folder.listFiles(allFileFilter);
		if (filesList != null) {
			for (File clSourceFile : filesList) {
				clSourceFile.delete();
			}
		}
	}

	/** Constants used to filter file depending on its extend */
	private FileFilter zippedFileFilter = new FileFilter() {
		@Override
		public boolean accept(File file) {
			// Only regular files ending in ".tar.bz2" or ".zip" are accepted, matching the two
			// names looked up in setSelectedDataBase.
			return file.isFile() && (file.getName().endsWith(".tar.bz2") || file.getName().endsWith(".zip"));
		}
	};

	/** Constants used to filter folder */
	private FileFilter allFolderFilter = new FileFilter() {
		@Override
		public boolean accept(File dir) {
			return dir.isDirectory();
		}
	};

	/** Constants used to filter folder files */
	private FileFilter allFileFilter = new FileFilter() {
		@Override
		public boolean accept(File file) {
			return file.isFile();
		}
	};

}
