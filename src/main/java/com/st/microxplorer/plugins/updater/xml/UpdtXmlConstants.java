package com.st.microxplorer.plugins.updater.xml;

/**
 *  Constants used for XML read/write
 */
public interface UpdtXmlConstants
{
/* ------------------------------------------------- Constant for current and compliant version ------------------------------------------------ */
   static final String PackageDbVersion_Cte           = "2.0" ;          // Base version for XML file acceptance (first digit)
   static final String ComputerDbVersion_Cte          = "2.0" ;          // Base version for XML file acceptance (first digit)

   // ------------------------------------------------- Constant for directory name for file -------------------------------------------------------
   static final String PackType_MicroXplorerCte       = "MX" ;           // Directory for storing MicroXplorer new version
   static final String PackType_MicroBrowserCte       = "MF" ;           // Directory for storing MicroFinder new version
   static final String PackType_UpdaterCte            = "UP" ;           // Directory for storing Updater new version
   static final String PackType_STM8ConfiguratorCte   = "SX" ;           // Directory for STM8 Configurator

      // Software pack name - Can be used as a Type in UpdateDataBase File submission for Software Release Mode
   static final String PackFile_SoftwareCte           = "stm32cube_" ;   // Directory for the all Software Packs
   static final String PackFile_SoftwareSTM8Cte       = "stm8cube_" ;    // Directory for STM8 Configurator
   static final String PackFile_SoftwareMCUFinderCte  = "stmcufinder_" ; // Directory for MCU Finder

      // Data base pack name - Can be used as a Type in UpdateDataBase File submission
   static final String PackType_DataBaseCte           = "DB" ;           // Directory for the all Data Base Packs
   /**
    * Starts with the PackFile_BaseCte text and ends with the PackFile_VersionCte text.
    */
   static final String PackFile_DataBaseCte           = "stm32cube_db_v" ; // Used data base file pack name

      // Firmware pack name - Can be used as a Type in UpdateDataBase File submission
   static final String PackType_FirmwareCte           = "FW" ;           // Directory for the all Firmware Packs
   static final String PackFile_FirmwareCte           = "stm32cube_fw_" ;// Used firmware Initial pack name

      // Snippet pack name - Can be used as a Type in UpdateDataBase File submission
   static final String PackType_SnippetCte            = "SP" ;           // Directory for the all Snippet Packs

      // Pack Software name - Only for use as a Type in UpdateDataBase File submission
   static final String PackType_SoftwareCte           = "SW" ;           // Only for version file submission

   // ---------------------------------------------------- Pack File definition --------------------------------------------------------------------
   static final String PackFile_BaseCte               = "stm32cube_" ;   // Fixed for all packs
   static final String PackFile_VersionCte            = "_v" ;           // Fixed for all packs
   static final String PackFile_ExtensionCte          = ".zip" ;         // Fixed for all packs

   /**
    * UpdaterFile.getSoftware(String) drops everything from the first '-', so a release with this
    * suffix resolves to its base release.
    */
   static final String SoftwareVersion_SnapshotCte    = "-SNAPSHOT" ;    // Software Release in Snapshot mode

   static final String PackFile_ReleaseExtensionCte   = "RC" ;           // Software Release version other than SNAPSHOT

   static final String FileVersion_AlphaExtensionCte  = "-A" ;           // Extension for very early software
   static final String FileVersion_BetaExtensionCte   = "-B" ;           // Extension for beta software
   static final String FileVersion_ReleaseExtensionCte= "-RC" ;          // Extension for release candidate software
   /**
    * Matches a dash followed by A or by C to Q. B and R are left out, so beta "-B" and release
    * candidate "-RC" versions do not match. The greedy first group takes the last such dash:
    * "1.2.0-A3" gives "1.2.0", "-A" and "3".
    */
   static final String FileVersion_AlphaVersionExtensionsPattern =
                                                        "(.*)(-[ACDEFGHIJKLMNOPQ])(.*)" ; // Used for Regular Expression

   // -------------------------------------------------- Version translation ----------------------------------------------------------------- //
   // Shifts used to translate a version into a number; alpha, beta and release candidate versions get a negative shift
   //--------------------------------------------------------------------------------------------------------------------------------------------- //

   static final int FileVersion_AlphaShiftCte         = -100 ;
   /**
    * The shifts rank alpha (-100) below beta (-60), below release candidate (-30), below the final
    * version (0) for the same version numbers.
    */
   static final int FileVersion_BetaShiftCte          = -60 ;
   static final int FileVersion_ReleaseShiftCte       = -30 ;
   /**
    * When the scaled fields are added, there is room for 1000 patch values per minor (100000 /
    * 100) and 100 minor values per major (10000000 / 100000). Larger field values run into the
    * next field.
    */
   static final long FileVersion_PatchShiftCte         = 100 ;
   static final long FileVersion_MinorShiftCte         = 100000 ;
   /**
    * long is needed because major times 10000000 passes the int limit of 2147483647 above major
    * 214.
    */
   static final long FileVersion_MajorShiftCte         = 10000000 ;

   // --------------------------------------------------- Text Constant for Vendor Name ---------------------------------------------------------

   static final String Vendor_STCte                   = "STMicroelectronics" ; // Vendor Name for ST equipment
   static final String Vendor_STShortCte              = "ST" ;           // Short Vendor Name for ST equipment

   // -------------------------------------------------- Text Constant for File Name ------------------------------------------------------------

   static final String Element_ComputerRootCte        = "Computer" ;     // Properties files for files updater
   /**
    * The root tag that UpdaterFile searches for on read and writes on create.
    */
   static final String Element_AllPackagesRootCte     = "Packages" ;     // Full Root update file
   static final String Element_PackageRootCte         = "Package" ;      // Package root file

   static final String Element_SiteAccessCte          = "SiteAccess" ;   // Site access definition
   static final String Element_AllSoftUpdatesCte      = "SoftUpdates" ;  // All Software Update root
   static final String Element_AllDataBaseCte         = "DataBases" ;    // All DataBase root
   static final String Element_AllFirmwareCte         = "Firmwares" ;    // All Firmware root
   static final String Element_AllSnippetCte          = "Snippets" ;  // All Snippet root

   static final String Element_SoftwareCte            = "Software" ;     // Software tag
   static final String Element_DataBaseCte            = "DataBase" ;     // DataBase tag
   static final String Element_FirmwareCte            = "Firmware" ;     // Firmware tag
   static final String Element_SnippetCte             = "Snippet" ;     // Snippet tag

   static final String Element_DataBaseReleaseCte     = "DataBaseRelease" ; // DataBase compatibility tag (sub tag of Firmware tag)
   static final String Element_FirmwareReleaseCte     = "FirmwareRelease" ; // Firmware compatibility tag (sub tag of Firmware tag)
   static final String Element_PackDescriptionCte     = "PackDescription" ; // Pack Description information
   static final String Element_NoteCte                = "Note" ;            // Pack Description note
   
   /**
    * Url and SiteRoot must both be non-empty for a SiteAccess element to be kept.
    */
   static final String Attribute_UrlCte              = "Url" ;          // Site Access URL (inside SiteAccess)
   static final String Attribute_SiteRootCte         = "SiteRoot" ;     // Site Access Root (inside SiteAccess)
   /**
    * Read on the SoftUpdates, DataBases, Firmwares and Snippets elements. The value is added
    * straight after the site common path.
    */
   static final String Attribute_SiteSubPathCte      = "SiteSubPath" ;  // Site sub directory path (inside each pack group)

   static final String Attribute_NameCte             = "Name" ;         // Pack File Name (drop the .zip)
   static final String Attribute_ReleaseCte          = "Release" ;      // First Pack Release
   static final String Attribute_ReleaseSizeCte      = "ReleaseSize" ;  // First Pack Release Size
   static final String Attribute_ReleaseMD5Cte       = "ReleaseMD5" ;   // First Pack Release MD5
   static final String Attribute_PatchCte            = "Patch" ;        // Patch Release (or empty)
   static final String Attribute_PatchSizeCte        = "PatchSize" ;    // Patch Release Size
   static final String Attribute_PatchMD5Cte         = "PatchMD5" ;     // Patch Release MD5
   static final String Attribute_StatusCte           = "Status" ;       // Status (start with a capital)
   static final String Attribute_InstallPath         = "InstallPath" ;  // Sub-Directory for Installation (only for old download file mode)

   static final String Attribute_RootCte             = "Root" ;         // File root (start with a capital)

   static final String Attribute_SoftwareCte         = "Software" ;     // For compatible Software (according to Release letter)
   static final String Attribute_DatabaseCte         = "DataBase" ;     // For compatible Database (according to Release letter)
   static final String Attribute_FirmwareCte         = "Firmware" ;     // For compatible Firmware (according to Release letter)

   static final String Attribute_ReleaseMaxCte       = "ReleaseMax" ;   // Max supported Release
   static final String Attribute_ReleaseMinCte       = "ReleaseMin" ;   // Min supported Release

   static final String Status_NewCte                 = "New" ;          // Status value for new pack
   static final String Status_ActiveCte              = "Active" ;       // Status value for active pack
   static final String Status_DeprecatedCte          = "Deprecated" ;   // Status value for deprecated pack
   static final String Status_ObsoleteCte            = "Obsolete" ;     // Status value for obsolete pack

   // ------------------------------------------------- Download status information ---------------------------------------------------------------

   static final int DownloadStatus_NoneCte             = 0 ;  // Before all treatment
   /**
    * Codes 0 to 9 are taken, so a new status needs an unused value.
    */
   static final int DownloadStatus_FinishCte           = 1 ;  // End of download is correctly done (only in this case)
   static final int DownloadStatus_BadUnZipCte         = 2 ;  // Error in unzip operation
   static final int DownloadStatus_BadMD5Cte           = 3 ;  // Error MD5 value
   static final int DownloadStatus_BadLoadCte          = 4 ;  // Error in Load operation due to a bad file size
   static final int DownloadStatus_CannotAccessCte     = 5 ;  // Issue during loading server file (connection/directory/file)
   static final int DownloadStatus_NoDependancyCte     = 6 ;  // No valid dependency for the computer status
   static final int DownloadStatus_UnZipOnlyCte        = 7 ;  // Unzip done without check size/MD5
   static final int DownloadStatus_DownLoadDoneCte     = 8 ;  // Manual download process done
   static final int DownloadStatus_BadRenameCte        = 9 ;  // Cannot rename a local pack

   // Mode for Download Packs
   static final int DownLoadMode_NoDir                 = 0 ;  // File can be done without creating sub-directories
   /**
    * Only the values 0 and 1 are defined.
    */
   static final int DownLoadMode_NewDir                = 1 ;  // Old mode using D (Download), I (Digest) sub dir
}
