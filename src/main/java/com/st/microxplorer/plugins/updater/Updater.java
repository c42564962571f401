package com.st.microxplorer.plugins.updater;

import com.lowagie.text.Document;
import com.st.microxplorer.maingui.About;
import com.st.microxplorer.maingui.IOConfigurator;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.engine.MainUpdater;
import com.st.microxplorer.plugins.updater.engine.UpdaterConstants;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;
import com.st.microxplorer.util.GuiUtils;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Plugin view that wires the updater engine into the host's Help menu and toolbar, and answers
 * numbered requests from other plugins through getSpecificTask. It shows no panel of its own.
 */
public class Updater extends PluginView implements EngineConstants, UpdtXmlConstants, UpdaterConstants
{
	// Constants
	private static final String PluginNameCte = "Updater"; /** Updater plugin name */ 
	private static final String Menu_CheckUpdateCte = "Check for Updates"; /** Check for Updates menu name */ 
	private static final String Menu_NewInstallCte = "Install New Libraries"; /** Install New Libraries menu name */ 
	private static final String Menu_SettingCte = "Updater Settings ..."; /** Settings menu name */ 
	private static final String ToolTips_CheckUpdateCte = "Check if software and/or firmware packages are up-to-date"; /** Check for Updates tooltips */ 
	private static final String ToolTips_NewInstallCte = "Install new software and/or firmware packages"; /** Install New Libraries tooltips */ 
	private static final String ToolTips_SettingsCte = "Settings for the Updater"; /** Settings tooltips */ 
	private static final String ToolTips_UpdaterCte = "Software and/or firmware packages updates availables"; /** Updater button tooltips */ 
	private MainUpdater mainUpdater = null;  // Main updater object
	private Frame mainFrame = null; // Main app Frame
	
	// Toolbar
	private JToolBar updaterToolBar; /** Main updater toolbar */ 
	private JButton updaterButton; /** Updater button in toolbar */ 
	
	// Icon
	private ImageIcon checkLibIcon; /** Icon of check for updates menu */ 
	private ImageIcon newLibIcon; /** Icon of new libraries menu */ 
	private ImageIcon needUpdateIcon; /** Icon of the updater button */ 
	private ImageIcon settingsIcon; /** Icon of settings menu */ 
	
	// Menus
	private JMenuItem checkUpdatesMenu; /** Check for updates menu */ 
	private JMenuItem installNewLibMenu; /** Install new libraries menu */ 
	private JMenuItem settingsMenu; /** Settings menu */ 
	
	// Updater Type
	private int updaterType = Updater_undefinedCte; /** Updater type, depending on the product found */ 
	
	// Updater product icon
	private Image productIcon = null; /** Icon shown with the updater */ 
	
	/**
	 * Works out which product hosts the updater, builds the version string from it and creates the
	 * engine. The listener and filter fields are initialized before this body runs, so
	 * initMenuToolBar and listFiles can use them here.
	 */
	public Updater()
	{
		String softVersion = "";
		String dbVersion = "";
		boolean found = false; // Application found to handle updates
		boolean debugMode = false;
		int index = 0; // Index to parse file list
		String packType = "MX"; // Package type (MX / SX / MF / UP) depending on product
		
		// Actually initialize menu
		initMenuToolBar();

		// Initialize Updater
		String applicationFolderName = IOConfigurator.getApplicationInstallationPath(); // Get Application installation folder
			
		// In debug mode the updater type is found from the caller classes,
		// as there is most probably no main app executable to search for
		debugMode = IOConfigurator.isDebugMode();
		// Outside debug mode the product is recognized by the executable found in the installation
		// folder.
		if (!debugMode)
		{
			File applicationFolder = new File(applicationFolderName); // Application folder
			if ((applicationFolder.exists()) && (applicationFolder.isDirectory())) // Path exists and is a folder ?
			{
				// The filter keeps plain files only, so a directory with a product name is never
				// taken as the executable.
				File[] fileList = applicationFolder.listFiles(fileOnlyFilter); // Get file list from application folder
				if (fileList != null)
				{
					// Stops at the first match. listFiles gives no ordering, so if several product
					// executables share the folder, which one wins is not fixed.
					while ((!found) && (index < fileList.length))
					{
						String currFileName = fileList[index++].getName(); // Get current file name (without path)
						// matches() needs the whole name, and case matters: "STM32CubeMX" and
						// "STM32CubeMX.exe" pass, "STM32CubeMX.ini" does not.
						if (currFileName.matches("STM32CubeMX(\\.exe)?")) // Check for STM32CubeMX application
						{
							// Install from the MX
							updaterType = Updater_StandardCte;
							packType = "MX";
							found = true;
						}
						else if (currFileName.matches("STMCUFinder(\\.exe)?")) // Check for McuFinder application
						{
							// Install from the MF
							updaterType = Updater_MicroBrowserCte;
							packType = "MF";
							found = true;
						}
						else if (currFileName.matches("STM8CubeMX(\\.exe)?")) // Check for STM8CubeMX application
						{
							// Install from the SX
							updaterType = Updater_STM8ConfiguratorCte;
							packType = "SX";
							found = true;
						}
					} // while
				} // if (fileList)

				// Type 2 keeps packType "MX". Type 1 is never chosen here, only in debug mode.
				if (!found) // Executable not found
				{
					// Let's consider we run for the standalone updater itself
					updaterType = Updater_EclipsePluginCte;
				}
			} // if (applicationFolder.exists())
			// Else keep updaterType = -1, we didn't find the application
		} // if (!debugMode) 
		else
		{
			// We are running in debug mode, let's get the name of the calling classes to find out which product is up
			List<String> clCallerClassesList = getCallerClassesList();
			if (clCallerClassesList.size() > 0)
			{
				// The order of the tests settles ties when several product classes are on the
				// stack: StandaloneMcuFinder, then STM32CubeMX, then STM8CubeMX, then
				// StandAloneUpdater. No match keeps -1 with packType "MX".
				if (clCallerClassesList.contains("StandaloneMcuFinder"))
				{
					updaterType = Updater_MicroBrowserCte;
					packType = "MF";
				}
				else if (clCallerClassesList.contains("STM32CubeMX"))
				{
					updaterType = Updater_StandardCte;
					packType = "MX";
				}
				else if (clCallerClassesList.contains("STM8CubeMX"))
				{
					updaterType = Updater_STM8ConfiguratorCte;
					packType = "SX";
				}
				else if (clCallerClassesList.contains("StandAloneUpdater"))
				{
					updaterType = Updater_StandAloneCte;
					packType = "UP";
				}
			} // if (clCallerClassesList.size() > 0)
			// Else we keep updaterType = -1
		} // else of if (!debugMode)
		
		// The version ends up prefixed with the pack type. For example "2.0.0" with packType "SX"
		// becomes "SX.2.0.0", while a value already starting with the pack type is left alone.
		softVersion = About.getVersion(); // Software version
		System.out.println("Updater Version found : " + softVersion);
		System.out.println("Updater Type found : " + updaterType);
		System.out.println("Updater PackType found : " + packType);
			
		// The substitution happens only for a plain release version and only when the test server
		// debug flag is on.
		if (!softVersion.contains("-")) // Version extracted only contain main version (eg. 2.0.0)
		{
			// Check if we need to substitute it by the version in StandAloneUpdater
			if (StandAloneUpdater.isTestServerDebug()) // Debug mode for the stage database, substitute version
			{
				softVersion = StandAloneUpdater.getVersion();
			}
			// Else not in debug mode, stay with retrieved version
		}
		// Else version extracted contains main version and last version (eg. 2.0.1-PrivateBeta), stay with it
		if (!softVersion.startsWith(packType)) // Check that softVersion begins with correct mode first character ("MX", "SX", ...)
		{
			// Add mode information at the beginning of the string
			softVersion = packType + "." + softVersion;
		}

		mainFrame = IOConfigurator.getMainFrame();
		if (mainFrame != null)
		{
			// The first icon of the main frame becomes the updater's icon. With no frame or no
			// icons, the default icon is used instead.
			List<Image> imgList = mainFrame.getIconImages();
			if ((imgList != null) && (imgList.size() > 0))
			{
				productIcon = imgList.get(0);
			}
		}

		if (productIcon == null)
		{
			productIcon = GuiUtils.getMicroXplorerIcon();
		}
			
		// The frame may still be null here; getUI hands it to the engine later.
		mainUpdater = new MainUpdater(mainFrame,updaterType, softVersion, applicationFolderName, IOConfigurator.getDataBaseInstallationPath(), debugMode, productIcon); // Create new updater
		// At start-up the engine's chosen database becomes both the default and the current
		// version in IOConfigurator.
		dbVersion = mainUpdater.getSelectedDataBase(); // Get current database version from updater object
		IOConfigurator.setDefaultDataBaseVersion(dbVersion); // Register the corresponding default database value 
		IOConfigurator.setDataBaseVersion(dbVersion); // Register database version in IO Configurator	
	}

	@Override
	public Component getUI()
	{
		// Retried on each call while the frame is missing, so the engine gets its parent window
		// once the host has created it.
		if (mainFrame == null) // Main frame was not available at construction time
		{
			mainFrame = IOConfigurator.getMainFrame();
			mainUpdater.setMainWindowFrame(mainFrame); // Reset main frame in updater
		}

		// Indicate that no associated UI should be displayed
		return null;
	}

	@Override
	public boolean isVisible()
	{
		return true;
	}

	@Override
	public boolean isBusy()
	{
		return mainUpdater.isWorking();
	}

	@Override
	public String getBusyText()
	{
		return mainUpdater.getWorkingText();
	}

	@Override
	public void resize()
	{
		// Nothing to do

	}

	/**
	 * Returns chapterNb unchanged, so the next view continues numbering from the same chapter.
	 */
	@Override
	public int generatePdfReport(Document document, int chapterNb)
	{
		// Nothing to do (but this code cannot be deleted !!)
		return chapterNb;
	}

	@Override
	public boolean generateTextReport(PrintWriter out)
	{
		// Nothing to do (but this code cannot be deleted !!)
		return true;
	}

	@Override
	public List<String> generateCode(String strPathFile)
	{
		// No code generated
		return new ArrayList<>();
	}

	@Override
	public void skipToError(String error)
	{
		// Nothing to do

	}

	@Override
	public void addToToolBar(IPluginToolBar toolbar)
	{
		// The button and progress bar go into the plugin's own toolbar before it is handed to the
		// host. The engine then takes the button so it can switch its icon.
		updaterToolBar.add(updaterButton); // Add updater action button
		updaterToolBar.add(mainUpdater.getProgressBar()); // Add progress bar
		toolbar.addCustomToolBar(updaterToolBar);
		mainUpdater.setUpdaterIcon(updaterButton);
	}

	@Override
	public void addToMenuBar(IPluginMenuBar mainMenu)
	{
		// Get the "Help" menu
		JMenu helpMenu = mainMenu.getStandardMenu(IPluginMenuBar.standardMenu.HELP_MENU);

		helpMenu.add(new JSeparator()); // Insert a separator after previous item
		helpMenu.add(checkUpdatesMenu); // Add updater
		if (updaterType != Updater_STM8ConfiguratorCte) // No new libraries install for STM8CubeMX
		{
			helpMenu.add(installNewLibMenu); // Add new download
		}
		
		helpMenu.add(settingsMenu); // Add settings menu item
	}

	@Override
	public void addToOutputTab(JTabbedPane outputTab)
	{
		// Nothing to do

	}

	@Override
	public String getName()
	{
		return PluginNameCte;
	}

	@Override
	public Object getSpecificTask(int typeTask, Object paramTask)
	{
		String firmwareName = "";
		String databaseName = "";
		String softwareName = "";
		
		// 9 is the result for unknown codes and rejected parameters.
		int retValue = Updater_ReturnErrorOnOrderCte; // Unknown task result

		List<Object> paramList;
		
		// paramTask must hold the type each code casts it to, otherwise the cast throws
		// ClassCastException.
		switch (typeTask)
		{
			case 1:
				// Get firmware name list
				return mainUpdater.getFirmwareNameList((String)paramTask, false); // Get Name list, don't filter codes
			case 2:
				// Get filtered firmware name list
				return mainUpdater.getFirmwareNameList((String)paramTask, true); // Get Name list for the selected Firmware and series
			case 3:
				// Get repository folder
				return mainUpdater.getRepositoryFolder();
			case 4:
				// Is the firmware available ?
				return mainUpdater.checkFirmwareName((String)paramTask);
			case 5:
				// Load target firmware
				return mainUpdater.loadFirmwareName((String)paramTask, false);
			case 6:
				// Manage local repositories
				mainUpdater.settingDisplay(null,0); // Display settings window in repository tab
				return true;
			case 7:
				// Set selected database
				boolean bUpdateOthers = false; // Do we need to update others database related values ?
				String selectedDbVersion = ""; // Current database version selected
				List<Object> returnList = new ArrayList<Object>(); // ArrayList to be returned to called instance

				if (paramTask != null) // To be sure an object is passed as parameter
				{
					// Only a java.util.ArrayList passes, because the check compares the simple
					// name taken from "class java.util.ArrayList". A LinkedList, or the list from
					// Arrays.asList (simple name "Arrays$ArrayList"), gets the failure result.
					String paramClassName = paramTask.getClass().toString();
					int lastDot = paramClassName.lastIndexOf('.');
					String className = paramClassName.substring(lastDot + 1); // Find the substring after the last '.'
					if (className.equals("ArrayList")) // It's an ArrayList 
					{
						paramList = (List<Object>)paramTask;
						if ((paramList.size() == 3) && // We need 3 Strings
								(paramList.get(0) instanceof String) &&
								(paramList.get(1) instanceof String) &&
								(paramList.get(2) instanceof String))
						{
							firmwareName = (String)paramList.get(0);
							databaseName = (String)paramList.get(1);
							softwareName = (String)paramList.get(2);
							if (!firmwareName.isEmpty())
							{
								// Reply layout: element 0 is the numeric result, element 1 the
								// install path when the result is 1 or 4, and element 2 an
								// optional version.
								List<String> stringList = mainUpdater.setSelectedDataBase(firmwareName, databaseName, softwareName); // Set selected database version to the chosen one
								retValue = new Integer(stringList.get(0)); // Set result
								if ((retValue == Updater_ReturnFoundCte) || (retValue == Updater_ReturnFoundOldCte)) // Check if the operation was successful
								{
									String tmpStr = stringList.get(1);
									IOConfigurator.setDataBaseInstallationPath(tmpStr); // Register the chosen path in IOConfigurator
									bUpdateOthers = true; // And update others database related values
								}
								if(stringList.size()>2)
								{
									selectedDbVersion = stringList.get(2);	
								}
							}
							else // Reset to default path and update others related values
							{
								// An empty firmware name means going back to the default database,
								// with "" registered as the path.
								mainUpdater.setDefaultDataBase();
								IOConfigurator.setDataBaseInstallationPath(""); // Register the default path in IOConfigurator
								bUpdateOthers = true; // And update others database related values
								retValue = Updater_ReturnFoundCte; // Result is success
								selectedDbVersion = mainUpdater.getSelectedDataBase();
							}
							
							if (bUpdateOthers)
							{
								// Set new database path for all tools
								IOConfigurator.setDataBaseVersion(mainUpdater.getSelectedDataBase()); // Register database version in IO Configurator	
								// The path was registered in IOConfigurator just above, so Mcu
								// reads the new value here.
								Mcu.setDataBasePath(IOConfigurator.getDataBaseInstallationPath(), false); // No active checking of database file
								Mcu.setMxDataBaseVersion(mainUpdater.getSelectedDataBase());
							}
						} // if
						// Else return unknown task result
					} // if (className.equals("ArrayList"))
					// Else return unknown task result
				}
				
				// Set return Array list 
				returnList.add(retValue); // Add return Integer value
				// The reply is always [Integer result, String version]. When the parameter is
				// rejected it is [9, ""].
				returnList.add(selectedDbVersion); // Add return String value
				return returnList;
			case 8:
				// Try to connect to the proxy
				return mainUpdater.checkProxyConnection();
			case 9:
				// Get current used database version
				return mainUpdater.getSelectedDataBase();
			case 10:
				// Is the requested database available ?
				return mainUpdater.loadDatabaseName((String)paramTask);
			case 11:
				// Is a default database used ?
				return mainUpdater.isDefaultDataBase();
			case 12:
				// Download files, check we have the expected values
				paramList = (List<Object>)paramTask;
				// Element 4 is not type-checked; it is cast unchecked to a list of string lists.
				if ((paramList.size() == 5) && // We need 5 elements
					(paramList.get(0) instanceof Boolean) && // Display boolean
					(paramList.get(1) instanceof Boolean) && // Unzip boolean
					(paramList.get(2) instanceof Integer) && // Overwrite mode
					(paramList.get(3) instanceof String)) // Folder path
				{
					boolean display = (Boolean)paramList.get(0); // Do we need to display download progression
					boolean doUnzip = (Boolean)paramList.get(1); // Do we need to unzip downloaded files ?
					int overwriteMode = (Integer)paramList.get(2); // Overwrite mode 
					String tmpStr = (String)paramList.get(3); // String holding output folder path
					List<List<String>> listStringList = (List<List<String>>)paramList.get(4); // Unchecked typecast
					return mainUpdater.loadUrlFiles(listStringList, tmpStr, doUnzip, display, overwriteMode);	
				}
				// Else return ERROR
				paramList.clear();
				// On a mismatch the caller's own list is emptied and handed back holding only 9.
				paramList.add(retValue);
				return paramList;
			case 13:
				// Get the firmware sub path
				return mainUpdater.getFirmwareSubPath((String)paramTask);
			case 14:
				// Manage all Settings
				mainUpdater.settingDisplay(IOConfigurator.getMainFrame(),-1); // Display settings window in default tab
				return true;
			case 15:
				// Get user root folder
				return  mainUpdater.getUserRootFolder();
			case 16:
				// Get frequency refresh mode
				return mainUpdater.getDataRefreshType();
			case 17:
				// Get application root folder from application type
				String appPath = "";
				// Any other parameter type yields "".
				if (paramTask instanceof Integer)
				{
					int appType = (Integer)paramTask; // Application type to check
					appPath = mainUpdater.getApplicationInstallPath(appType); // Get the correct application path
				}
				return appPath;
			case 18:
				// Check for updates
				mainUpdater.checkForUpdate(IOConfigurator.getMainFrame(),false); // False => do not force update refresh
				return true; // Ignore return value
			default:
				break;
		}

		// Unknown code
		return retValue;
	}

	//*******************************************************************************************************************
	// Private methods
	//*******************************************************************************************************************

	/**
	 * Initialize plugin menus
	 */
	private void initMenuToolBar()
	{
		// Initialize menu objects
		checkUpdatesMenu = null;
		installNewLibMenu = null;
		settingsMenu = null;
		
		// Get icons
		checkLibIcon = new ImageIcon(Updater.class.getResource("gui/updater_check_16x16.png"));
		newLibIcon = new ImageIcon(Updater.class.getResource("gui/updater_newlib_16x16.png"));
		needUpdateIcon = new ImageIcon(Updater.class.getResource("gui/updater_greenarrow_16x16.png"));
		settingsIcon = new ImageIcon(Updater.class.getResource("gui/updater_settings_16x16.png"));

		// Create MenuItem
		// Check for updates menu
		checkUpdatesMenu = new JMenuItem(Menu_CheckUpdateCte,checkLibIcon); // Menu item with icon
		checkUpdatesMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK)); // Key shortcut : ALT + C
		checkUpdatesMenu.setToolTipText(ToolTips_CheckUpdateCte); 
		checkUpdatesMenu.addActionListener(checkForUpdateListener);

		// Install Library menu
		installNewLibMenu = new JMenuItem(Menu_NewInstallCte,newLibIcon); // Menu item with icon
		installNewLibMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.ALT_DOWN_MASK)); // Key shortcut : ALT + U
		installNewLibMenu.setToolTipText(ToolTips_NewInstallCte); 
		installNewLibMenu.addActionListener(newLibrariesListener);

		// Updater settings menu
		settingsMenu = new JMenuItem(Menu_SettingCte,settingsIcon); // Menu item with icon
		settingsMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_DOWN_MASK)); // Key shortcut : ALT + S
		settingsMenu.setToolTipText(ToolTips_SettingsCte); 
		settingsMenu.addActionListener(updaterSettingListener);
		
		updaterToolBar = new JToolBar(PluginNameCte);
		updaterButton = new JButton(needUpdateIcon); // Initialize with icon
		updaterButton.setToolTipText(ToolTips_UpdaterCte); 
		updaterButton.addActionListener(checkForUpdateListener); // Same behavior as check for updates listener
	}

	// Get list of calling classes (simple names, skipping the first three stack frames)
	private List<String> getCallerClassesList()
	{
		List<String> callerList = new ArrayList<>();
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();
		// Frames 0 to 2 are normally Thread.getStackTrace, this method and the constructor, so the
		// callers start at index 3.
		if (sts.length > 3)
		{
			for (int ind=3;ind<sts.length;ind++)
			{
				StackTraceElement st = sts[ind];
				String name = st.getClassName();
				if (!name.isEmpty())
				{
					// Only the package is stripped: "com.st.Foo" gives "Foo", a nested class stays
					// "Outer$Inner", and a name with no dot is kept whole. The contains() tests in
					// the constructor need these exact simple names.
					int pos = name.lastIndexOf(".");
					if ((pos > 0) && (pos < name.length() - 1))
					{
						name = name.substring(pos + 1);
					}
					callerList.add(name);
				}
		    }
		}
		return callerList;
	}
	//*******************************************************************************************************************
	// Listener Objects
	//*******************************************************************************************************************

	// Check for updates Listener
	private ActionListener checkForUpdateListener = new ActionListener()
	{			
		@Override
		public void actionPerformed(ActionEvent actionEvent)
		{
			mainUpdater.checkForUpdate(IOConfigurator.getMainFrame(),false); // We should not force update refresh here
		}
	}; 

	// Install New Library Listener
	private ActionListener newLibrariesListener = new ActionListener()
	{			
		@Override
		public void actionPerformed(ActionEvent actionEvent)
		{
			mainUpdater.installNewLibraries(IOConfigurator.getMainFrame()); // Install New Libraries
		}
	};

	// Updater Settings Listener
	private ActionListener updaterSettingListener = new ActionListener()
	{			
		@Override
		public void actionPerformed(ActionEvent actionEvent)
		{
			mainUpdater.settingDisplay(IOConfigurator.getMainFrame(),-1); // Call settings method in updater
		}
	};

	//*******************************************************************************************************************
	// Filter objects
	//*******************************************************************************************************************
	
	// Filter for files only
	private FileFilter fileOnlyFilter = new FileFilter() 
	{
		@Override
		public boolean accept(File file) 
		{
			return (file.isFile());
		}
	};
	
	//*******************************************************************************************************************
	/**
	 * Standalone debug executable
	 * This main method allow to run this updater as a standalone application
	 * 
	 * Uses IOConfigurator main application of MicroXplorer
	 * 
	 * @param args 	not use
	 */
	public static void main(String[] args)
	{
		Object object = null;

		// The host configurator is started first so the constructor finds its paths and main
		// frame. The plugin is then registered as a debug view.
		IOConfigurator.main(args);
		Class pluginClass = Updater.class;
		try
		{
			// newInstance runs the no-arg constructor. A failure is logged and nothing is
			// registered.
			object = pluginClass.newInstance();
		}
		catch (InstantiationException ex)
		{
			Logger.getLogger(IOConfigurator.class.getName()).log(Level.SEVERE, null, ex);
		}
		catch (IllegalAccessException ex)
		{
			Logger.getLogger(IOConfigurator.class.getName()).log(Level.SEVERE, null, ex);
		}
		if (object != null)
		{
			PluginManage.addDebugPluginView((PluginView) object);

		} 
	}
		
}
