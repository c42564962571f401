/*
 * Holds the pixel sizes and fixed English texts shared by the updater's dialogs, as compile-time
 * constants in an interface. A class picks them up unqualified by implementing it, as AboutDialog
 * does, and then derives its absolute-layout bounds from the border, margin, button and field
 * sizes. The texts cover window titles, progress and error messages, button captions with their
 * tooltips, and action command strings. Several messages are fragments that read correctly only
 * when joined in a set order. Because these are compile-time constants, Java copies their values
 * into each class that reads them, so a changed value reaches such a class only after it is
 * recompiled.
 */
package com.st.microxplorer.plugins.updater.gui;

// ******************************************************************************
// *                                                                            *
// * Constants                                                                  *
// *                                                                            *
// ******************************************************************************
/**
 * This interface allows to store all the specific constants used for the
 * Updater GUI.<BR>
 */
public interface GuiConstants
{
 // Main Definitions
 // ~~~~~~~~~~~~~~~~
 static public final int      UpdaterSettings_Width           = 600;  // pixels
 /**
  * Together with UpdaterSettings_Width this gives a window of 600 by 420 pixels; the About dialog
  * does not use this pair and keeps its own 400 by 200 size.
  */
 static public final int      UpdaterSettings_Height          = 420;  // pixels

 // Panels Pixel Definitions
 // ~~~~~~~~~~~~~~~~~~~~~~~~
 static public final int      Border_WindowsWidthCte      =  4;
 /**
  * AboutDialog takes the side border off its width twice and off its height once, and this top
  * allowance off its height once: width 400 - 2 * 4 = 392, height 200 - 4 - 30 = 166. Every other
  * AboutDialog position is measured inside this 392 by 166 area.
  */
 static public final int      Border_WindowsTopCte        = 30;
 /**
  * AboutDialog puts the icon at (10, 10) from these margins. It also uses the vertical margin as
  * the horizontal gap between the icon and the text, so the text starts at x = 10 + 60 + 10 = 80.
  * Changing either value moves all three AboutDialog components.
  */
 static public final int      Border_HMarginCte           = 10;
 static public final int      Border_VMarginCte           = 10;
 /**
  * AboutDialog centres its close button with this size: x = (392 - 100) / 2 = 146 and y = 166 -
  * (25 + 10) = 131, which leaves one vertical margin under the button. A wider button shifts x
  * left by half the increase.
  */
 static public final int      Button_WidthCte             = 100;
 static public final int      Button_HeightCte            = 25;
 static public final int      Button_SeparatorCte         = 20;
 static public final int      RadioButton_HeightCte       = 25;
 static public final int      Field_VerySmallWidthCte     = 30;
 /**
  * AboutDialog uses this width as both sides of its square icon label, giving 60 by 60. The
  * presentation label then gets width 392 - 2 * 10 - (60 + 10) = 302 and height 131 - (10 + 10) =
  * 111. A larger value widens the icon and narrows the text by the same amount.
  */
 static public final int      Field_SmallWidthCte         = 60;
 static public final int      Field_MiddleWidthCte        = 90;
 static public final int      Field_LargeWidthCte         = 150;
 static public final int      Field_HeightCte             = 20;
 static public final int      Field_SeparatorCte          = 5;
 static public final int      Field_SmallGapCte           = 5;
 static public final int      Field_MediumGapCte          = 10;
 static public final int      Field_BigGapCte             = 20;
 static public final int      Combo_WidthCte              = 300;
 static public final int      Combo_HeightCte             = 40;
 static public final int      CheckBox_WidthCte           = 250;
 static public final int      CheckBox_HeightCte          = 25;
 static public final int      Icon_WidthCte               = 14;
 static public final int      Icon_HeigthCte              = 14;
 static public final int      Icon_SeparatorCte           = 10;

 // Constants : Full Text
 // ~~~~~~~~~~~~~~~~~~~~~
 static public final String   Title_CheckForUpdateCte     = "Check Firmware & Software";
 static public final String   Title_CheckForUpdateNoFWCte = "Check Software";
 static public final String   Title_DownloadUpdateCte     = "Download selected Firmware & Software";
 static public final String   Title_RemoveUpdateCte       = "Remove selected Firmware";
 static public final String   Title_LoadLocalFileCte      = "Load selected File";
 /**
  * Each install title names the product being updated. The Db title instead describes a
  * first-launch file check, even though it sits in the same group.
  */
 static public final String   Title_MxInstallCte          = "STM32CubeMX Update";
 static public final String   Title_UpInstallCte          = "STM32CubeUpdater Update";
 static public final String   Title_MbInstallCte          = "mcuFinder Update";
 static public final String   Title_ScInstallCte          = "STM8CubeMX Update";
 static public final String   Title_DbInstallCte          = "STM32CubeMX First Launch : Checking Files";
 static public final String   Title_SelectLocalFileCte    = "Select a STM32Cube Package File";
 static public final String   Title_UrlFileDownloadCte    = "Download selected Files";

 static public final String   Label_StartCheckingUpdateCte= "Checking for Update ...";
 static public final String   Label_StartFileUpdateCte    = "Download for Files Update ...";
 static public final String   Label_StartRemoveUpdateCte  = "Remove Files ...";
 static public final String   Label_StartLocalLoadCte     = "Load selected File ...";
 static public final String   Label_StartFileCopyCte      = "Copy Files for Update ...";
 static public final String   Label_TechnicalDescriptionCte= "Technical Description";
 
 static public final String   Label_StartFilesCountCte    = "Check Files ...";
 static public final String   Label_StartFilesDeleteCte   = "Delete old Files ...";
 static public final String   Label_StartFilesCopyCte     = "Copy new Files ...";

// PreferenceDialog : settings for updater
// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

 // Tab Names
 // ~~~~~~~~~
 static public final String   TabName_UpdaterSettingCte            = "Updater Settings";
 static public final String   TabName_ConnectionParametersCte      = "Connection Parameters";

 // UpdaterSettings Labels
 // ~~~~~~~~~~~~~~~~~~~~~~
 static public final String   Label_SettingRepositoryCte           = "Firmware Repository";
 static public final String   Label_SettingRepoFolderCte           = "Repository Folder";
 static public final String   Label_CheckUpdateCte                 = "Check and Update Settings";
 static public final String   Label_ManualCheckCte                 = "Manual Check";
 static public final String   Label_AutomaticCheckCte              = "Automatic Check";
  static public final String  Label_IntervalCheckCte               = "Interval between two Checks (days)";
 static public final String   Label_PatchUpdateCte                 = "Automaticaly Update for a Patch";
  static public final String  Label_StartupPanelCte                = "Startup Settings";
 static public final String   Label_StartupCheckCte                = "Automatically start STM32CubeUpdater at session logon.";
 static public final String   Label_KeepAliveCte                   = "Automatically start STM32CubeUpdater at session logon, and exit if no update available.";
  static public final String  Label_DataRefreshTypeCte             = "Data Auto-Refresh";
 static public final String   Label_NoDataRefreshCte               = "No Auto-Refresh at Application start";
 static public final String   Label_DataOnlyDataRefreshCte         = "Auto-Refresh Data-only at Application start";
 static public final String   Label_DataDocDataRefreshCte          = "Auto-Refresh Data and Docs at Application start";
 /**
  * The three tooltips follow the same order as the three refresh labels above them (none, data
  * only, data and docs), so entry N of one group describes entry N of the other.
  */
 static public final String   ToolTip_NoDataRefreshCte             = "No refresh data at application start";
 static public final String   ToolTip_DataOnlyDataRefreshCte       = "Automatically refresh data at application start";
 static public final String   ToolTip_DataDocDataRefreshCte        = "Automatically refresh data and technical documentation at application start";
  static public final String  Label_ProxyServerTypeCte             = "Proxy Server Type";
 static public final String   Label_NoProxyCte                     = "No Proxy";
 static public final String   Label_SystemProxyCte                 = "Use System Proxy Parameters";
 static public final String   Label_ManualConfigProxyCte           = "Manual Configuration of Proxy Server";
 static public final String   Label_ProxyHttpCte                   = "Proxy HTTP";
 static public final String   Label_OneProxySelectCte              = "Use this Proxy Server for all Protocols";
  static public final String  Label_ProxyFtpCte                    = "Proxy FTP";
 static public final String   Label_ProxyPortCte                   = "Port";
 static public final String   Label_ProxyAuthCte                   = "Authentication";
 static public final String   Label_AuthRequiredCte                = "Require Authentication";
 static public final String   Label_RememberAuthCte                = "Remember my Credentials";
 static public final String   Label_AuthLogginCte                  = "User Login";
 static public final String   Label_AuthPasswordCte                = "Password";
 static public final String   Label_ConfirmPasswordCte             = "Confirm Password";

 // Pack type descriptions
 // ~~~~~~~~~~~~~~~~~~~~~~
 static public final String   Comment_PackTypeDefaultCte                   = "Software";
 static public final String   Comment_PackTypeMicroXplorerCte              = "Software to configure and manage STM32 MCUs";
 static public final String   Comment_PackTypeUpdaterCte                   = "Software to load and update Firmwares Packages";
 static public final String   Comment_PackTypeFwPackageCte                 = "Firmware Package for Family STM32";
 
 // Error Full Text
 // ~~~~~~~~~~~~~~~
 static public final String   UpdaterAlreadyUsingCte      = "Updater is already in use.\nCheck if an Updater windows is already open and close it.\nThen, please retry launching the Updater after few seconds.";
 static public final String   UpdaterAlreadyCheckCte      = "Updater is already in use and checking Server.\nThen, please retry launching the Updater after few seconds.";
 static public final String   UpdaterAlreadyUsing2Cte     = "Updater is already in use.\nCheck if an Updater windows is already open and close it.\n";
 /**
  * Either prefix can be followed by UpdaterAndMx_UsingCte, which starts with a space. For example,
  * the MxSoft prefix joined with it reads "A 'STM32CubeMX' software is downloading to the
  * Repository folder." and ends with a newline.
  */
 static public final String   UpdaterAndMx_MxSoftCte       = "A 'STM32CubeMX'" ;
 static public final String   UpdaterAndMx_UpSoftCte       = "A 'STM32Cube Updater' (or another 'STM32CubeMX')";
 static public final String   UpdaterAndMx_UsingCte        = " software is downloading to the Repository folder.\nPlease wait for the download to complete and retry\n";
 /**
  * The text names the database file updaters.xml, so it must be updated if that file name changes.
  */
 static public final String   UpdaterInstallCorrupted      = "Cannot load database file: updaters.xml.\nCubeMX database is corrupted. Please re-install CubeMX.\n";
 /**
  * Each busy text names one open window or running download and ends with a newline. Joining one
  * with UpdaterBusy_CancelCte and UpdaterBusy_BeforeExitCte, which starts with a space, gives for
  * example "STM32Cube Firmware package download is ongoing.\nPlease cancel download before exiting
  * STM32CubeMX.\n".
  */
 static public final String   UpdaterBusy_NewLibCte        = "'New Library Manager' window is open.\n";
 static public final String   UpdaterBusy_CheckLibCte      = "'Check Update Manager' window is open.\n";
 static public final String   UpdaterBusy_SettingCte       = "'Updater Setting' window is open.\n";
 static public final String   UpdaterBusy_DirectLoadCte    = "STM32Cube Firmware package download is ongoing.\n";
 static public final String   UpdaterBusy_LoadUrlFilesCte  = "STM32Cube Files download is ongoing.\n";
 static public final String   UpdaterBusy_CloseCancelCte   = "Please close it (or cancel current operation)";
 static public final String   UpdaterBusy_CancelCte        = "Please cancel download";
 static public final String   UpdaterBusy_BeforeExitCte    = " before exiting STM32CubeMX.\n";

 // Constants : Push buttons Text
 // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
 static public final String   Button_BrowseCte            = "Browse";
 static public final String   Button_CancelCte            = "Cancel";
 static public final String   Button_ExitCte              = "Exit";
 /**
  * Same text as AboutDialog's close button caption and as the action command that its
  * actionPerformed compares with equals. AboutDialog writes the literal itself, so changing this
  * constant does not change that dialog.
  */
 static public final String   Button_CloseCte             = "Close";
 static public final String   Button_OkCte                = "OK";
 static public final String   Button_InstallCte           = "Install Now";
 static public final String   Button_RemoveCte            = "Remove Now";
 /**
  * Each tooltip pairs with the button caption of the same base name (Install, Remove, Check,
  * LocalFile) and explains what that button does.
  */
 static public final String   ToolTips_InstallCte         = "Download and Install Firmware Package from ST Server";
 static public final String   ToolTips_RemoveCte          = "Remove pack from local repository";
 static public final String   Button_CheckCte             = "Check";
 static public final String   ToolTips_CheckCte           = "Check ST Server";
 static public final String   Button_CheckServerCte       = "Check Connection";
 static public final String   Button_LocalFileCte         = "From Local ...";
 static public final String   ToolTips_LocalFileCte       = "Install Firmware Package from local folder";

 // Constants : Progress dialog box action command
 // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
 static public final String   ProgressDialog_setText              = "Dialog_SetText";
 static public final String   ProgressDialog_setErrorText         = "Dialog_SetErrorText";
 static public final String   ProgressDialog_setInfoDialog        = "Dialog_SetInfoDialog";  
 static public final String   ProgressDialog_setErrorDialog       = "Dialog_SetErrorDialog";
 static public final String   ProgressDialog_setIndeterminate     = "Dialog_SetInde";
 static public final String   ProgressDialog_setProgress          = "Dialog_SetProgress";
 static public final String   ProgressDialog_setProgressText      = "Dialog_SetProgressText";
 static public final String   ProgressDialog_setProgressVisible   = "Dialog_SetProgressVisible";
 static public final String   ProgressDialog_setOkButton          = "Dialog_SetOkButton";
 static public final String   ProgressDialog_pressOkButton        = "Dialog_PressOkButton";
 static public final String   ProgressDialog_setCancelButton      = "Dialog_SetCancelButton";
 static public final String   ProgressDialog_OkButton             = "Dialog_OkButton";
 static public final String   ProgressDialog_CancelButton         = "Dialog_CancelButton";
 static public final String   ProgressDialog_setVisible           = "Dialog_SetVisible";

 /**
  * Updater dialog commands share the "Updater_" prefix, so they can never equal a "Dialog_"
  * command above. Each button here has its own value.
  */
 static public final String   UpdaterDialog_CheckServerButton     = "Updater_CheckServerButton";
 static public final String   UpdaterDialog_CheckConnectionButton = "Updater_CheckConnectionButton";
 static public final String   UpdaterDialog_InstallButton         = "Updater_InstallButton";
 static public final String   UpdaterDialog_RemoveButton          = "Updater_RemoveButton";
 static public final String   UpdaterDialog_CloseButton           = "Updater_CloseButton";
 static public final String   UpdaterDialog_OkButton             = "Updater_OkButton";
 static public final String   UpdaterDialog_CancelButton         = "Updater_CancelButton";
 static public final String   UpdaterDialog_LocalFileButton       = "Updater_LocalFileButton";
 
 /**
  * Three more distinct command strings that name selection conditions in the new-object and update
  * managers, prefixed "NewObject_" and "Update_".
  */
 static public final String   NewObjectManager_AtLeastOneSelected = "NewObject_AtLeastOneSelected";
 static public final String   NewObjectManager_AtLeastOneRemoveSelected = "NewObject_AtLeastOneRemoveSelected";
 static public final String   UpdateManager_AtLeastOneSelected    = "Update_AtLeastOneSelected";

 // Constants : Pop-up Info Full Text
 // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
 static public final String   Info_UpdaterLoadOnGoingCte  = "Download Updater File";
 static public final String   Info_CheckOnGoingCte        = "Check Server on going ...";
 static public final String   Info_UpdaterLoadOkCte       = "Download Update File OK";

 static public final String   Info_FilesLoadServerConnectionCte = "Connection to HTTP Server ...";
 static public final String   Info_CheckSelectedFilesCte  = "Checking selected Files for update...";
 static public final String   Info_PrepareSelectedDeleteCte  = "Preparing to delete selected Files...";
 static public final String   Info_PrepareSelectedFWPackDeleteCte  = "Preparing to delete selected Firmware Packs...";
 static public final String   Info_FilesLoadOnGoingCte    = "Download and Unzip selected Files";
 static public final String   Info_FileLoadOnGoing2Cte    = "Download File ";
 /**
  * The count goes between these two fragments: "Deleting " + 3 + " items.." reads "Deleting 3
  * items..". The space at the end of the first fragment and at the start of the second provides
  * the spacing.
  */
 static public final String   Info_FileDeleteOnGoingCte1 = "Deleting ";
 static public final String   Info_FileDeleteOnGoingCte2 = " items..";
 static public final String   Info_FileDeletePacksOnGoingCte = "Deleting Firmware Packs.. ";
 static public final String   Info_FileDeletePackOnGoingCte = "Deleting Firmware ";
 static public final String   Info_FilesLoadOkCte         = "Download and Unzip selected Files OK";
 /**
  * Ends with " : \n", so the failed file names can follow starting on the next line.
  */
 static public final String   Error_FilesLoadFail1Cte     = "These Files have problem during Download : \n";
 static public final String   Error_FilesLoadFail2Cte     = "Problem during Download and/or Unzip selected Files";
 static public final String   Error_FilesLoadDownloadFailCte= "Problem during Download of File";
 static public final String   Error_FilesLoadSaveFailCte  = "Cannot save downloaded File";
 static public final String   Error_FilesLoadUserCancelCte= "User Cancel Download";
 /**
  * Both server-connection texts end with ": ", so the reason can be appended on the same line.
  */
 static public final String   Error_FilesLoadServerConnexionCte = "Problem during Server Connexion : ";
 static public final String   Error_FileHttpNotFoundCte = "Problem file not found on Server";
 static public final String   Warning_FilesLoadServerConnexionCte = "Warning during Server Connexion : ";
 /**
  * The menu path in this message repeats TabName_ConnectionParametersCte, so a renamed tab makes
  * the message out of date.
  */
 static public final String   Error_FilesLoadServerAccessCte = "Error during Access to HTTP Server.\nPlease check Proxy settings under 'Help > Updater Settings > Connection Parameters'.";

 static public final String   Info_LocalLoadOnGoingCte    = "Load selected Files";
 static public final String   Info_LocalLoadVerifyRepositoryOkCte    = "Verify Repository";
 static public final String   Info_LocalLoadVerifyMD5OkCte    = "Verify File Integrity";
 static public final String   Info_LocalLoadOkCte         = "Load selected File OK";
 /**
  * Starts with a newline so it can be appended after another message. Its quoted 'From Local'
  * refers to the Button_LocalFileCte caption "From Local ...", which must keep matching it.
  */
 static public final String   Info_FilesCanLocalLoadCte   = "\nFor unavailable files, you can load them manually with the 'From Local' button.\n";
 static public final String   Error_LocalLoadNotManagedCte= "This Package version is not managed on this version of STM32CubeMX.";
 static public final String   Error_LocalLoadAlreadyAvailableCte= "This Package version is already available on Current STM32CubeMX Repository.";
 static public final String   Error_LocalLoadUnzipFailCte = "Problem during Unzip of File.";
 static public final String   Error_LocalLoadFailCte      = "Problem during load selected File";
 static public final String   Error_LocalLoadMissingDepCte= "Missing dependency for this package.";
 // Constants Properties
 // ~~~~~~~~~~~~~~~~~~~~
 static public final String   PropertyName_FilePathNameCte= "Updater.LocalFilePathName";
 
 // Mouse buttons
 // ~~~~~~~~~~~~~
 static public final int      Mouse_LeftButtonCte         =    1;
 /**
  * With Mouse_LeftButtonCte, these values 1, 2 and 3 equal java.awt.event.MouseEvent.BUTTON1,
  * BUTTON2 and BUTTON3, so they can be compared directly with MouseEvent.getButton().
  */
 static public final int      Mouse_MiddleButtonCte       =    2;
 static public final int      Mouse_RightButtonCte        =    3;
}
