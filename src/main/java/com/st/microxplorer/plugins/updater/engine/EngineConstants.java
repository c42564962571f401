package com.st.microxplorer.plugins.updater.engine;

/**
 * Shared constants. Classes implement this interface to use the names unqualified.
 */
public interface EngineConstants {
	  // Loaded Software by the Updater
	  final static String MinDBVersionForNewDirMode = "DB.4.0.161" ;
	  final static String UpdaterZipFileNameCte = "updaters.zip";
	 
	  /**
	   * These paths start and end with '/' so they can be placed between a base directory and a
	   * file name without extra separators.
	   */
	  final static String Stm32UserDirCte = "/.stm32cubemx/";
	  final static String StandAloneUserDirCte = "/.stm32cubeup/";
	  final static String MicroBrowserUserDirCte = "/.stmcufinder/";
	  final static String STM8ConfiguratorUserDirCte = "/.stm8cubemx/";
	  
	  final static String IniFileNameCte = "updater.ini";
	  final static String UpdaterFileNameCte = "STMupdaters.xml";
	  final static String CheckFileNameCte = "STMcheckcomputer.xml";
	  final static String LockSoftFileNameCte = "lockupdater.txt";
	  final static String LockDownloadFileNameCte = "lockdownload.txt";
	  
	  /**
	   * DeleteFilesThread matches this name exactly and case-sensitively when it looks for a pack
	   * descriptor.
	   */
	  final static String PackageFileNameCte = "package.xml";
	  
	  final static String FileExtension_ZipCte = ".zip";
	  final static String FileExtension_TarBz2Cte = ".tar.bz2";
	  final static String FileExtension_PackCte = ".pack";
	  /**
	   * These prefixes include "://", so a URL can be tested with startsWith.
	   */
	  final static String Url_HttpStartCte = "http://";
	  final static String Url_FtpStartCte = "ftp://";
	  
	  // UserDir suffix, for STM32CubeX, i.e <userDir +"STM32CubeMX"
	  final static String STM8UpdaterUserDirCte = "/.stm8cubemx/plugins/updater/";
	  final static String MBUpdaterUserDirCte = "/.stmcufinder/plugins/updater/";
	  final static String UpdaterUserDirCte = "/.stm32cubemx/plugins/updater/";
	  final static String UpdaterUserDataBaseCte = "/.stm32cubemx/databases/";
	  
	  final static String DefaultRepositoryDirCte = "/STM32Cube/Repository/";
	  
	  final static String GenericDbDirCte = "/db/";
	  final static String UpdaterDbDirCte = "/plugins/updater/";
	  final static String UpdaterLoadedSoftDirCte = "/loadedSoftware/";

	  // Application folder names & suffix
	  final static String UpdaterMxSoftNameCte = "STM32CubeMX"; // Name of Loaded Software folder
	  final static String UpdaterMxClassNameCte = "STM32CubeMX"; // Suffix of the post install class (i.e. STM32CubeMXPostInstall)
	  final static String UpdaterUpSoftNameCte = "STM32CubeUpdater"; // Name of Standalone Software folder
	  final static String UpdaterUpClassNameCte = "StandAloneUpdater";  // Suffix of the post install class
	  final static String UpdaterMbSoftNameCte = "STMCUFinder"; // Name of Microbrowser Software folder
	  final static String UpdaterMbClassNameCte = "StandaloneMcuFinder"; // MB Plugin Suffix of the post install class
	  final static String UpdaterSTM8SoftNameCte = "STM8CubeMX"; // Name of STM8 Configuration Tool Software folder
	  final static String UpdaterSTM8ClassNameCte = "STM8CubeMX";  // STM8CubeMX Plugin Suffix of the post install class 
	  
	  // HTML page folder name
	  final static String UpdaterHtmlNoteDirCte = "/html/";
	  
	  // Alpha/Beta server Test
	  final static String UpdaterServerTestDirCte = "/testserver/";
	  // Old Data base folder
	  final static String ZipOldDbDirCte          = "/olddb/";
	  
	  // Command Line Argument
	  final static String Arg_SoftUpdateCte = "SoftUpdate";
	  final static String Arg_StartWindowsCte = "StartWindows";
	  
	// Server name constant
	final static String Server_UtilityFolderName = "utility/";
	final static String Server_FtpServerName = "ftp.vendor.example";
	final static String Server_HttpServerName = "http://www.vendor.example";
	final static String Server_UtilityRootName = "/resource/en/utility2/";
	
	final static String TestServer_HttpServerName = "http://www.testhost.example";
	final static String TestServer_UtilityRootName = "/s3/stm_test/software/utility/";
	
	final static String TestServer_BetaRootName = "/Beta/";
	final static String TestServer_AnyVersionExtension = "-";
	
	final static String TestServer_AlphaUtilityRootName = "/sa/stm_test/software/utility/";
	final static String TestServer_BetaUtilityRootName = "/sb/stm_test/software/utility/";
	
	// Log Util Name and sentence
	final static String UpdaterTagCte = "[Updater] ";
	/**
	 * Indexed by a download result code from 0 to 9. Any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	final static String[] DownLoadSentenceListCte = {"None","Ok"," (Cannot unzipped)"," (MD5 file checksum is not good)",
		                                               " (Problem during download)"," (Not yet available)"," (Dependency, no loaded)","","",
		                                               " (Target directory already exists)"};

	// New software Updater types
	final static int Updater_undefinedCte = -1;
	/**
	 * Updater type codes. Updater_undefinedCte (-1) lies outside the valid range 0 to 4.
	 */
	final static int Updater_StandardCte = 0;
	final static int Updater_StandAloneCte = 1;
	final static int Updater_EclipsePluginCte = 2;
	final static int Updater_MicroBrowserCte = 3;
	final static int Updater_STM8ConfiguratorCte = 4;
		  
	final static int Updater_DisplayAllFwPacks = 0;         // Display all the Packs
	final static int Updater_DisplayMxSupportedFwPacks = 1; // Display all the Supported Packs
	final static int Updater_DisplayMxCurrentFwPacks = 2;   // Display all the Installed Packs
	/**
	 * Defined by reference, so changing Updater_DisplayMxSupportedFwPacks also changes the
	 * default.
	 */
	final static int Updater_DisplayMxFwPacksDefault = Updater_DisplayMxSupportedFwPacks;
	
	// Check Update constants (bit map

	// Every error is negative
	final static int CheckUpdate_Error = -1;        // Some error during check
	//
	final static int CheckUpdate_NoChange = 0;      // No change
	/**
	 * Bit flags combined with OR and tested with AND. Example: SW and FW both changed gives 1|4 =
	 * 5. Test bits only when the value is non-negative, since CheckUpdate_Error (-1) has every bit
	 * set.
	 */
	final static int CheckUpdate_SWChange = 1;      // SW has changed
	final static int CheckUpdate_DBChange = 2;      // DB has changed
    final static int CheckUpdate_FWChange = 4;      // FW has changed
    
	/**
	 * Patch flags sit above the change bits. Example: FW change plus FW patch gives 4|32 = 36.
	 */
	final static int CheckUpdate_SWPatch = 16;      // SW Patch
	final static int CheckUpdate_FWPatch = 32;      // FW Patch
	
	// Result of the Load Software Updater Thread
	final static String LoadUpdateResult_SetState = "LoadResutState";
	// Result of the Load Files Thread
	final static String LoadFilesResult_SetState = "LoadFilesState";
	// Result of the Delete Files Thread
	final static String DeleteFilesResult_SetState = "DeleteFilesState";
	// Result of the Check Computer Thread
	final static String CheckResult_SetState = "CheckResutState";
	// Result of the Load Url Files Thread
	final static String LoadUrlFilesResult_SetState = "LoadUrlFilesState";


	//  Presence mode for new packs to Load
	final static int CheckPresence_None = 0;        //  None Patch/Release download allowed
	final static int CheckPresence_Release = 1;     //  Minimum one Release download allowed
	final static int CheckPresence_Patch = 2;       //  Minimum one Patch download allowed
	final static int CheckPresence_NoDep = 3;       //  Force to accept all packs, even if dependent SW or FW is not present

	//  Down Load Type for all packs selected for Load
	final static int DownLoadType_None = 0;   	    //  No Pack is loadable
	final static int DownLoadType_Release = 1;      //  <= 1 Release selected
	final static int DownLoadType_Patch = 2;        //  >= 1 Patch selected

	// Engine Main status
	final static int MainStatus_NoneCte = 0;        // None Mode
	final static int MainStatus_UpdateCte = 1;      // Load Update Thread is alive
	final static int MainStatus_NewLibraryCte = 2;  // New Library window is alive
	final static int MainStatus_SettingCte = 3;     // Setting window is alive
	final static int MainStatus_DirectLoadCte = 4;  // A direct Load has been requested
	final static int MainStatus_LoadUrlFilesCte = 5;// Load URL Files is alive
	
   
	/**
	 * Section and key names. Values are matched by these exact strings, so a renamed string no
	 * longer finds a value stored under the old name.
	 */
	final static String Section_TimeDateCte = "TimeDate";
	final static String Key_CheckTypeCte = "CheckType";
	final static String Key_IntervalDayCheckCte = "IntervalDayCheck";
	final static String Key_LastCheckCte = "LastCheck";
	final static String Key_PatchUpdateCte = "PatchUpdate";
	final static String Key_KeepAliveCte = "KeepAlive";

	final static String Section_ProxyCte = "Proxy";
	final static String Key_ProxyTypeCte = "Type";
	final static String Key_HttpProxyNameCte = "HttpName";
	final static String Key_HttpProxyPortCte = "HttpPort";
	final static String Key_ProxyUseCte = "OneProxy";
	final static String Key_FtpProxyNameCte = "FtpName";
	final static String Key_FtpProxyPortCte = "FtpPort";
	final static String Key_ProxyAuthCte = "Authentification";
	final static String Key_RememberAuthCte = "RememberAuth";
	final static String Key_UserLogginCte = "User";
	final static String Key_UserPasswordCte = "Password";
	final static String Key_ProxyTestCte = "Test";


	/**
	 * Version values are kept under this section, alongside the DB and software type keys.
	 */
	final static String Section_VersionCte= "Version";
	final static String Key_DataBaseVersionCte = "DbVersion";
	final static String Key_SoftwareTypeCte = "SoftType";
	final static String Key_SoftwareVersionCte = "SoftVersion";

	final static String Section_PathCte = "Path";
	final static String Key_RepositoryPathCte = "RepositoryPath";
	final static String Key_UpdaterPathCte = "UpdaterPath";
	final static String Key_SoftwarePathCte = "SoftwarePath";
	final static String Key_LocalFilePathCte = "LocalFilePath";
	
	final static String Section_ReStartCte = "ReStart";
	final static String Key_SoftCopyCte = "SoftCopy";
	final static String Key_StartResultCte = "StartResult";
	
	final static String Section_WindowSizeCte = "WindowSize";
	final static String Key_NewLibWidthCte = "NewLibWidth";
	final static String Key_NewLibHeightCte = "NewLibHeight";
	final static String Key_CheckLibWidthCte = "CheckLibWidth";
	final static String Key_CheckLibHeightCte = "CheckLibHeight";
	
	final static String Section_OptionsCte = "Options";
	final static String Key_DisplayFwPacksCte = "DisplayFwPacks";

	final static String Section_DataCte = "Data";
	final static String Key_DataRefresh = "DataRefresh";
	
	// Possible Value of each Key

	// STM32Cube Updater Standard SW (Not yet MXx Plug-in
	public final static int CheckType_ManualCte = 0;
	public final static int CheckType_AutomaticCte = 1;

	public final static int PatchUpdate_ManualCte = 0;
	public final static int PatchUpdate_AutomaticCte = 1;

	// Proxy Type constants
	public final static int ProxyType_NoProxyCte = 0;       // Firefox: DIRECT
	public final static int ProxyType_SystemProxyCte = 1;   // Firefox: USE_SYSTEM_PROXY_SETTINGS
	public final static int ProxyType_ManualProxyCte = 2;   // Firefox: USE_MANUAL_PROXY_CONFIGURATION
	public final static int ProxyUse_AllUseCte = 0;
	public final static int ProxyUse_OnlyHttpCte = 1;
	public final static int ProxyAuth_NoAuthCte = 0;
	public final static int ProxyAuth_UserAuthCte = 1;
	public final static int RememberAuth_NoCte = 0;
	public final static int RememberAuth_YesCte = 1;
	public final static int ProxyTest_NoneCte = 0;      // Never been tested
	public final static int ProxyTest_FailCte = 1;      // Problem to connect to the server
	public final static int ProxyTest_ValidCte = 2;     // Test OK

	public final static String FtpServer_Login = "";
	public final static String FtpServer_Password = "";

	// Old Load mode constants
	final static int SoftCopy_NoCopyCte = 0;            // Direct Copy in Loaded folder
	final static int SoftCopy_CopyCte = 1;              // Copy in temp folder & Remove Loaded software
	final static int SoftCopy_PostCopyCte = 2;          // Copy in temp folder & Post process copy at restart

	// OS Type
	final static int Updater_OsTypeUnknownCte = 0;
	/**
	 * OS type codes. 0 means unknown.
	 */
	final static int Updater_OsTypeWindowsCte = 1;
	final static int Updater_OsTypeLinuxCte = 2;
	final static int Updater_OsTypeMacOSCte = 3;  

	// Default Key Values

	final static int Default_CheckTypeCte=CheckType_AutomaticCte;

	/**
	 * Interval between checks, in days.
	 */
	final static int Default_IntervalDayCheckCte=5;
	final static int Default_PatchUpdateCte=PatchUpdate_ManualCte;
	

	/**
	 * Reuses the CheckType values: 1 means automatic refresh.
	 */
	final static int Default_DataRefreshTypeCte=CheckType_AutomaticCte;

	final static int Default_ProxyTypeCte= ProxyType_SystemProxyCte;
	final static String Default_ProxyNameCte="";
	/**
	 * The default port is kept as a String, like the proxy name default.
	 */
	final static String Default_ProxyPortCte="8080";
	final static int Default_ProxyUseCte=ProxyUse_OnlyHttpCte;
	final static int Default_ProxyAuthCte=ProxyAuth_NoAuthCte;
	final static int Default_ProxyTestCte=ProxyTest_NoneCte;

	final static int Default_RememberAuthCte=RememberAuth_YesCte;

	final static int Default_SoftCopyCte=SoftCopy_NoCopyCte;

	final static int Default_SoftTypeCte=Updater_StandardCte;
	
	// Some time utilities
	final static long Time_HourMillisecondsCte = 3600*1000L;          // hour value in ms
	/**
	 * 24*3600*1000L = 86,400,000 ms.
	 */
	final static long Time_DayMillisecondsCte = 24*3600*1000L;        // day value in ms
	

}
