package com.st.microxplorer.plugins.updater;

import com.st.microxplorer.plugins.updater.engine.CopyFilesThread;
import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.engine.MainUpdater;
import com.st.microxplorer.plugins.updater.gui.AboutDialog;
import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.gui.ProgressBarDialog;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.awt.AWTException;
import java.awt.Font;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Standalone Updater running from the system tray.
 */
public class StandAloneUpdater extends JFrame implements EngineConstants, GuiConstants, UpdtXmlConstants, PropertyChangeListener {

	/* *******************************************************
	 * Constants
	 *********************************************************/
	private final static long serialVersionUID = 996283535826721346L;

	private final static String SoftNameCte = "Updater for STM32Cube";
	private final static String Menu_CheckUpdateCte = "Check for Updates";
	private final static String Menu_NewInstallCte = "Install New Libraries...";
	private final static String Menu_SettingCte = "Updater Settings";
	private final static String Menu_AboutCte = "About";
	private final static String Menu_Exit = "Exit";
	
	private final static String Updater_TestServerCte = "TESTSERVER";
	private final static String SnapshotVersionExtension = "-SNAPSHOT";
		
	/* *******************************************************
	 * Global Variables
	 *********************************************************/
	private TrayIcon trayIcon;
	private SystemTray systemTray;

	private MenuItem checkUpdateMenu;
	private MenuItem newLibMenu;
	private MenuItem settingMenu;

	private Font normalFont;
	private Font boldFont;

	private Image iconImage;

	private MainUpdater mainUpdater = null;
	private CopyFilesThread mxCopyFiles = null;
	private ProgressBarDialog progressBarDialog = null;
	private PropertyChangeSupport progressBarSignal;

	/**
	 * Updater Locker, held for the life of the process
	 */
	private static RandomAccessFile iLockFile = null;
	private static FileLock iLocker = null;

	/* *******************************************************
	 * public Methods
	 *********************************************************/

	/**
	 * Constructor: Built the UpgradeMain windows manager.
	 * 
	 * @param UpgradeParamList List of parameter
	 */
	public StandAloneUpdater(String[] UpgradeParamList) {
		super(SoftNameCte);
		boolean iParam = false;

		/**
		 * Read the choice (if selected) from main application windows
		 */
		String iUpdate = "";
		// The first argument selects the launch mode; with no arguments, iUpdate stays empty and
		// the normal tray start is used.
		if (UpgradeParamList.length != 0) iUpdate = UpgradeParamList[0];

		if (!iUpdate.equals("SoftUpdate")) {
			/*
			 * Check if the platform supports the system tray.
			 */
			if (!SystemTray.isSupported()) System.out.println("system tray not supported");
			else {

				/*
				 * Load and set the image for the tray icon.
				 */

				iconImage = Toolkit.getDefaultToolkit().getImage(StandAloneUpdater.class.getResource("gui/update_manager.png"));

				/*
				 * Initialise Updater Launch first Library Analysis
				 */
				if (mainUpdater == null) {
					mainUpdater = new MainUpdater(this, Updater_StandAloneCte, "UP." + getVersion(), getApplicationPath(), "", false, iconImage);
				}

				/*
				 * Create a popup menu for the components.
				 */
				systemTray = SystemTray.getSystemTray();
				PopupMenu popupMenu = new PopupMenu();
				updatePopupMenu(popupMenu);

				/*
				 * Create a tray icon with the image, tooltip and popup menu.
				 */
				trayIcon = new TrayIcon(iconImage, SoftNameCte, popupMenu);

				/*
				 * Add the mouse listener to the tray icon.
				 */
				trayIcon.setImageAutoSize(true);
				trayIcon.addMouseListener(trayIconListener);

				/*
				 * Add the tray icon to the system tray.
				 */
				try {
					systemTray.add(trayIcon);
					// The frame is never shown; the tray icon is the only user interface.
					setVisible(false);
				} catch (AWTException e) {
					System.out.println("unable to add to tray");
				}

				/*
				 * Keep the menu disabled while the updater is working.
				 */
				popupMenu.setEnabled(false);
				// This loop runs on the launching thread and blocks the constructor, polling every
				// 100 ms until the first library analysis ends; the tray menu stays disabled for
				// that time.
				while (mainUpdater.isWorking()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				popupMenu.setEnabled(true);

				if (mainUpdater.isIniFileCreated()) {

					// On a first run (ini file just created), the settings dialog opens before
					// anything else.
					mainUpdater.settingDisplay(null, -1);
					/**
					 * reset font of popup-menu
					 */
					checkFont();
				} else if (iUpdate.equals("StartWindows")) {

					/**
					 * Regular check.
					 * Start update only if an update is available
					 */
					if (mainUpdater.checkProxyConnection() && mainUpdater.isUpdateAvailable()) {
						mainUpdater.checkForUpdate(null, false);
						/**
						 * reset font of popup-menu
						 */
						checkFont();
					} else {
						/**
						 * Check if updater must be started in Keep-Alive mode
						 */
						if (!mainUpdater.isStartupKeepAlive()) {
							// With no update to offer and keep-alive off, the process ends here,
							// which also removes the tray icon.
							System.exit(0);
						}
					}

				} else {
					// Without connection parameters, the settings dialog is shown first. Libraries
					// are installed only once a connection is configured.
					if (!mainUpdater.checkProxyConnection()) {
						mainUpdater.settingDisplay(null, 1);
					}
					// Connection is checked again on purpose, because the settings dialog opened
					// just above may have set the connection parameters.
					if (mainUpdater.checkProxyConnection()) {
						mainUpdater.installNewLibraries(null);

						/**
						 * reset font of popup-menu
						 */
						checkFont();
					}
				}
			}
		} else {
			/****************************************************
			 * "SoftUpdate" parameters analysis
			 ****************************************************/
			if (iUpdate.equals("SoftUpdate")) {
				
				/**
				 * Upgrade parameter 
				 */
				String iType = "MX";
				// With no type argument, "MX" is used.
				if (UpgradeParamList.length > 1) {
					iType = UpgradeParamList[1];
				}

				System.out.println("Start Software Updater type (" + iType + ")");

				/**
				 * Display Progress Bar
				 */
				progressBarDialog = new ProgressBarDialog(this, this, iconImage);
				progressBarSignal = new PropertyChangeSupport(this);
				progressBarSignal.addPropertyChangeListener(progressBarDialog);
				
				if (iType.equals("MX")) {
					progressBarDialog.initProgressBar("STM32CubeMX Update", "Check Files ...");
					iParam = true;
				} else if (iType.equals("UP")) {
					progressBarDialog.initProgressBar("STM32CubeUpdater Update", "Check Files ...");
					iParam = true;
				} else if (iType.equals("MF")) {
					progressBarDialog.initProgressBar("mcuFinder Update", "Check Files ...");
					iParam = true;
				} else if (iType.equals("SX")) {
					progressBarDialog.initProgressBar("STM8CubeMX Update", "Check Files ...");
					iParam = true;
				}

				// An unknown type does not start the copy thread; the dialog is still disposed and
				// the process exits with status 0.
				if (iParam) {
					mxCopyFiles = new CopyFilesThread(progressBarSignal, iType, getVersion());
					mxCopyFiles.start();
					progressBarDialog.startProgressBar(this, true);
				} else {
					System.out.println("[Updater] Invalid upgrade parameter");
				}
				
				// The SoftUpdate path always ends the process here and never sets up the tray.
				progressBarDialog.dispose();
				System.exit(0);
			}
		}
		
		/*
		 * set the default close operation
		 */
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}	

	/**
	 * Property change callback
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
	}
	
	/**
	 * Retrieve the install location (Application running location).
	 * 
	 * @return the Install Location as a string.
	 */
	public static String getApplicationPath() {
		String iPath = "";

		/**
		 * getCodeSource return jar path or application path
		 */
		URL iTmpUrl = StandAloneUpdater.class.getProtectionDomain().getCodeSource().getLocation();
		URI iTmpUri = null;
		try {
			File iTmpFile = null;
			try {
				iTmpUri = iTmpUrl.toURI();
				iTmpFile = new File(iTmpUri);
			} catch (Exception iEx) {

				/**
				 * Fall back to the URL path
				 */
				iTmpFile = new File(iTmpUrl.getPath());
			}
			
			/**
			 * check if it's a directory or a file (parent directory)
			 */
			if (iTmpFile.isDirectory()) {
				iPath = iTmpFile.getPath();
			} else {
				// When running from a jar, the code source is the jar file itself, so its parent
				// folder is the install path.
				iPath = iTmpFile.getParentFile().getPath();
			}
		} catch (IllegalArgumentException iEx) {

			System.out.println(iTmpUri.getPath() + " URI could not be loaded (Network path,...) ?: " + iEx.getMessage());

			/**
			 * Fall back to the working directory
			 */
			iPath = System.getProperty("user.dir").replace("\\", "/");
		} finally {
			System.out.println("Using Application install path:" + iPath);
		}

		// The result always ends with "/". For example, a jar at /opt/up/updater.jar gives
		// "/opt/up/".
		return iPath + "/";
	}

	
	/**
	 * Allow for debugging and testing new DB on a different location
	 * @return Test mode ON/OFF
	 */
	protected static boolean isTestServerDebug() {
		boolean ret = false;
		// The environment variable takes precedence over the system property of the same name.
		// Only a value of "true", in any case, enables test mode; any other value or no value
		// means off.
		String Test = System.getenv(Updater_TestServerCte);
		if (Test == null) {
			Test = System.getProperty(Updater_TestServerCte);
		}
		if (Test != null) {
			ret = Boolean.parseBoolean(Test);
		}
		
		return ret;
	}
	
	/**
	 * Retrieve the Updater version from Maven Build unique version.
	 * 
	 * @return the version as a string.
	 */
	protected static String getVersion() {
		InputStream iStandAlone;
		Properties iPomProp;
		String iVersion;
		// Version sources are tried in order: pom.properties inside the running jar, then
		// target/maven-archiver relative to the working directory, then the built-in default. A
		// missing resource gives a null stream, and load then throws, which moves on to the next
		// source.
		try {
			// Grab the pom from maven which contains the correct version number
			// for this project
			iStandAlone = StandAloneUpdater.class.getClassLoader().getResourceAsStream("META-INF/maven/com.st.microxplorer/updater/pom.properties");
			iPomProp = new Properties();
			iPomProp.load(iStandAlone);
			iStandAlone.close();
			iVersion = iPomProp.getProperty("version");
		} catch (Exception e) {
			try {
				/**
				 * Check if local "target" maven file available!
				 */
				iStandAlone = new FileInputStream("target/maven-archiver/pom.properties");
				iPomProp = new Properties();
				iPomProp.load(iStandAlone);
				iStandAlone.close();
				iVersion = iPomProp.getProperty("version");
			} catch (Exception e2) {
				// Default version
				iVersion = "4.6.0-RC1";
			}
		}
		
		/**
		 * Remove snapshot identifier!
		 */
		int iIndex = iVersion.lastIndexOf(SnapshotVersionExtension);
		if (iIndex != -1) {
			iVersion = iVersion.substring(0, iIndex);
		}
		
		/**
		 * Remove RC extension unless the test server is enabled
		 */
		iIndex = iVersion.lastIndexOf("-RC");
		// Version example: "4.6.0-RC2-SNAPSHOT" becomes "4.6.0-RC2" after the snapshot strip, then
		// "4.6.0" when the test server is off; with it on, "-RC2" is kept.
		if ((iIndex != -1) && (!isTestServerDebug())) {
			iVersion = iVersion.substring(0, iIndex);
		}
		
		/**
		 * On test server, start from RC1 build
		 */
		if (!iVersion.contains("-") && isTestServerDebug()) {
			String RcNum = "1";
			iVersion = iVersion + "-RC" + RcNum;
		}
		
		return iVersion;
	}
	
	/* *******************************************************
	 * private Methods
	 *********************************************************/
	/**
	 * Create the image popup menu items.
	 * @param  popupMenu the popup menu items.
	 */
	private void updatePopupMenu(PopupMenu popupMenu) {

		/*
		 * Menu: Check for updates.
		 */
		checkUpdateMenu = new MenuItem(Menu_CheckUpdateCte);
		checkUpdateMenu.addActionListener(checkForUpdateListener);
		popupMenu.add(checkUpdateMenu);

		/*
		 * Menu: New Libraries.
		 */
		newLibMenu = new MenuItem(Menu_NewInstallCte);
		newLibMenu.addActionListener(newLibrariesListener);
		popupMenu.add(newLibMenu);

		/*
		 * Menu: Updater Settings.
		 */
		settingMenu = new MenuItem(Menu_SettingCte);
		settingMenu.addActionListener(updaterSettingListener);
		popupMenu.add(settingMenu);

		popupMenu.addSeparator();

		/*
		 * Menu: About.
		 */
		MenuItem iMenu = new MenuItem(Menu_AboutCte);
		iMenu.addActionListener(aboutDialogListener);
		popupMenu.add(iMenu);

		/*
		 * Menu: Exit.
		 */
		iMenu = new MenuItem(Menu_Exit);
		iMenu.addActionListener(exitListener);
		popupMenu.add(iMenu);
	}

	/**
	 * Adapte Popup Menu status according to connection status.
	 */
	private void checkFont() {

		/**
		 * Load Font
		 */
		if (normalFont == null) {
			// Fonts are fetched once and reused. If no font is available, the menu fonts are left
			// unchanged.
			normalFont = getFont();
			if (normalFont != null) {
				boldFont = normalFont.deriveFont(Font.BOLD);
			}
		}

		if (normalFont != null) {
			// Bold marks the next action to take: Settings when no connection is configured, New
			// Libraries otherwise.
			if (!mainUpdater.checkProxyConnection()) {
				newLibMenu.setFont(normalFont);
				settingMenu.setFont(boldFont);
			} else {
				newLibMenu.setFont(boldFont);
				settingMenu.setFont(normalFont);
			}
		}
	}

	/**
	 * Show a message dialog.
	 * 
	 * @param message Message string to display
	 * @param title   Dialog title
	 * @param option  Optionnal parameter to indicate which kind of icon to display
	 */
	private static void showMessageDialog(String message, String title, int option) {
	
		JOptionPane optionpane = new JOptionPane(message, option);
		JDialog dialog = optionpane.createDialog(null, title);
		// The dialog is created with no parent, so it is kept on top to stay visible above other
		// windows; as a modal dialog, setVisible blocks until it is closed.
		dialog.setAlwaysOnTop(true);
		dialog.setVisible(true);
		dialog.dispose();
	}

	/* *******************************************************
	 * Action Listener Classes
	 *********************************************************/
	private ActionListener checkForUpdateListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {

			/**
			 * New Installation, Display Updater Setting!
			 */
			if (!mainUpdater.checkProxyConnection()) {
				showMessageDialog("You need to set 'Connection Parameters' before using Check for Updates","STM32Cube Updater", JOptionPane.WARNING_MESSAGE);
				mainUpdater.settingDisplay(null, 1);
				checkFont();
			}

			if (mainUpdater.checkProxyConnection()) {
				mainUpdater.checkForUpdate(null, false);
			}
		}
	};

	private ActionListener newLibrariesListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			/**
			 * New Installation, Display Updater Setting!
			 */
			if (!mainUpdater.checkProxyConnection()) {
				showMessageDialog("You need to set 'Connection Parameters' before Install New Libraries","STM32Cube Updater", JOptionPane.WARNING_MESSAGE);
				mainUpdater.settingDisplay(null, 1);
				checkFont();
			}

			if (mainUpdater.checkProxyConnection()) {
				mainUpdater.installNewLibraries(null);
			}
		}
	};

	private ActionListener updaterSettingListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {

			mainUpdater.settingDisplay(null, -1);

			/**
			 * Update the pop-menu font (Bold, Normal)
			 */
			checkFont();
		}
	};

	private ActionListener aboutDialogListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Inside this anonymous class "this" is the ActionListener, not the StandAloneUpdater
			// frame.
			new AboutDialog(this, null, getVersion());
		}
	};

	private ActionListener exitListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Exit is refused while an update is in progress, so the process is never stopped
			// halfway through one.
			if (!mainUpdater.isWorking()) {
				System.exit(0);
			} else {
				showMessageDialog("Updater is already in use.\nCheck if an Updater windows is already open and close it.\n","STM32Cube Updater", JOptionPane.WARNING_MESSAGE);
			}
		}
	};

	/* *******************************************************
	 * Mouse Listener Classes
	 *********************************************************/
	private MouseListener trayIconListener = new MouseAdapter() {
		/**
		 * Analyse mouse events.
		 */
		@Override
		public void mouseClicked(MouseEvent e) {
			// A left click opens the settings when no connection is configured, and otherwise
			// installs new libraries. Other buttons only refresh the menu fonts.
			if (e.getButton() == MouseEvent.BUTTON1) {

				/**
				 * New Installation, Display Updater Setting First!
				 */
				if (!mainUpdater.checkProxyConnection()) {
					mainUpdater.settingDisplay(null, 1);
					checkFont();
				} else {
					mainUpdater.installNewLibraries(null);
				}
			} else {

				/**
				 * Update the pop-menu font (Bold, Normal)
				 */
				checkFont();
			}
		}
	};

	/**
	 * Main Function.
	 * 
	 * Called in command Line with the following paramater command:
	 * - Normal command (no parameters):
	 *   - Setting dialog if first installation otherwise install new libraries
	 * - "StartWindows"
	 *   - Check for update and exit unless keep-alive mode is set.
	 * - "SoftUpdate"
	 *   - Start Software-Update process. Errors and update status are displayed through progress Bar
	 *   - Application is close after Installation
	 *   
	 * @param args command line parameters
	 */
	@SuppressWarnings("unused")
	public static void main(String[] args) {
		boolean iStart = false;

		/**
		 * Set the system LookAndFeel.
		 */
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			System.out.println("Unable to set LookAndFeel");
		}

		/**
		 * Ensure a single updater instance using a file lock
		 */
		String iUpdaterUserPath = System.getProperty("user.home") + "/.stm32cubeup/";
		File iTmpFile = new File(iUpdaterUserPath);
		// The folder must exist before the lock file can be opened in it.
		if (!iTmpFile.exists()) {

			/**
			 * Create the updater user folder
			 */
			iTmpFile.mkdirs();
		}

		/**
		 * Allow only one Updater instance
		 */
		try {

			iLockFile = new RandomAccessFile(iUpdaterUserPath + "lockupdater.txt", "rw");
			FileChannel iFileChannel = iLockFile.getChannel();
			// tryLock returns null when another process already holds the lock on this file. The
			// lock lasts as long as the channel stays open.
			iLocker = iFileChannel.tryLock();
			if (iLocker == null) {
				
				/**
				 * Another instance already holds the lock
				 */
				showMessageDialog("STM32Cube Updater is already using and is on Tray.","STM32Cube Updater", JOptionPane.ERROR_MESSAGE);
			} else {
				// Only the instance that obtained the lock builds the updater; otherwise main
				// returns after the dialog.
				iStart = true;
			}
		} catch (IOException iEx) {
			
			System.err.println(iEx.getMessage());
		}

		/**
		 * Start The Updater
		 */
		if (iStart) {
			new StandAloneUpdater(args);
		}
	}
}
