/*
 * Groups of integer constants used by the updater: result codes, data refresh types and URL file
 * download modes.
 */
package com.st.microxplorer.plugins.updater.engine;

//##################################################
public interface UpdaterConstants {

	// return Codes
	public final int Updater_ReturnNotFoundCte = 		0;
	/**
	 * The result codes run from 0 to 9 without repeats; a new code needs an unused value.
	 */
	public final int Updater_ReturnFoundCte = 			1;
	public final int Updater_ReturnBusyCte = 			2;
	public final int Updater_ReturnNotExistCte = 		3;
	public final int Updater_ReturnFoundOldCte = 		4;
	public final int Updater_ReturnStandAloneBusyCte = 	5;
	public final int Updater_ReturnFoundSameReleaseCte=	6;
	public final int Updater_ReturnSmallSoftVersionCte = 7;
	public final int Updater_ReturnNotFoundButLocalCte=	8;
	public final int Updater_ReturnErrorOnOrderCte = 	9;
	
	//Type of Data Download Action:
	public final int Updater_DataRefreshType_None =		0;
	public final int Updater_DataRefreshType_DataOnly =	1;
	public final int Updater_DataRefreshType_DataDocs =	2;
	
	/**
	 * This group starts again at 0, as the refresh types do, so a value only has meaning together
	 * with its group.
	 */
	public final int Updater_LoadUrlFilesForceDownLoadCte = 		0;
	public final int Updater_LoadUrlFilesDownLoadIfNewerCte = 		1;
	public final int Updater_LoadUrlFilesDownLoadIfNotExistsCte =	2;

}
