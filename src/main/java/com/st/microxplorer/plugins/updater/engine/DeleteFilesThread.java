package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.xml.Firmware;
import com.st.microxplorer.plugins.updater.xml.PackageFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Background thread that deletes the selected firmware packs from disk. Progress goes through
 * progressBarSignal on two bars: bar 1 per pack and bar 0 per object within a pack. At the end it
 * sends DeleteFilesResult_SetState to the parent.
 */
public class DeleteFilesThread extends Thread implements EngineConstants, GuiConstants, UpdtXmlConstants, PropertyChangeListener {

	// Constants
	// ---------
	final static private int iPackProgressBarNumberCte = 1;   // Pack Number Progress Bar
	final static private int iFilesProgressBarNumberCte = 0;  // File number within each pack Progress Bar
	final static private int iMaxFilesInPackRootFolder = 4;   // Max number of files in a pack root folder

	// Class variables
	private PropertyChangeSupport progressBarSignal;
	private int totalFiles = 0;			           // Number of files counted
	private int totalFolders = 0;                  // Number of folders counted
	private int packObjectsToDelete = 0;
	private int deletedObjectsCounter = 0;
	private int fileCurrProgress = 0;              // Current File Progress

	// Other Class variables
	private List<Object> selectedObjectsList;      // Selected Object list
	private PropertyChangeSupport parentSignal;	   // Signal to parent
	private volatile boolean stopDelete = false;                // Stop request flag
	/**
	 * Each entry is a List holding [0] an Integer object count, [1] the pack folder, and
	 * optionally [2] an extra file lying beside the folder.
	 */
	private List<Object> objectToDeleteList = new ArrayList<Object>();
	// --------------------------------------------------------------------------------------
	// Constructor
	// --------------------------------------------------------------------------------------
	public DeleteFilesThread (Object parent, List<Object> selectedObjectList, PropertyChangeSupport progressBarSignal) {

		this.progressBarSignal = progressBarSignal;
		selectedObjectsList = selectedObjectList;
		parentSignal = new PropertyChangeSupport(this);
		parentSignal.addPropertyChangeListener ((PropertyChangeListener) parent);
	}

	// --------------------------------------------------------------------------------------
	// Stop the Thread
	// --------------------------------------------------------------------------------------
	public void stopDelete() {
		stopDelete = true;
	}

	// --------------------------------------------------------------------------------------
	// Thread body
	// --------------------------------------------------------------------------------------
	@Override
	public void run() {
		boolean errStatus;
		
		// Verbose
        System.out.println ("Start of DeleteFWPackage Thread");
		
		// The result event carries the status as the String "true" or "false" in the old-value
		// slot and Boolean true as the new value. A String never equals a Boolean, so the event is
		// always delivered. "true" means no stop was requested.
		errStatus = deleteFwPackageFiles();
		
	    // Send backThe End signal
	    parentSignal.firePropertyChange (EngineConstants.DeleteFilesResult_SetState, String.valueOf(errStatus), true);
	    
	    System.out.println ("End of DeleteFWPackage Thread");
	}


	// ======================================================================================
	// Private Function Declaration
	// ======================================================================================

	// Delete all the selected objects

	// --------------------------------------------------------------------------------------
	private boolean deleteFwPackageFiles () {
		boolean retStatus = false;
		File targetFile;
		File targetFolder;
		PackageFile pack;
		File []tmpFileList;
		List<Object> objList = null;
		int curPack=0;
		int packProgress=0;
		int currProgress = 0;
		int size = selectedObjectsList.size();
		
		
		// Reset so that an earlier stop does not end this run at once. Clearing the list keeps
		// packs found in an earlier run from being deleted again.
		stopDelete = false;  // init the thread control flag
		objectToDeleteList.clear();
		
		// Prepare the progress bar
		if (progressBarSignal != null) {
			// In these events the old-value slot carries the bar index and the new value carries
			// the payload.
			progressBarSignal.firePropertyChange("Dialog_SetProgressText", 0,"") ;
			progressBarSignal.firePropertyChange("Dialog_SetText", 0, "Preparing to delete selected Files...");
			progressBarSignal.firePropertyChange("Dialog_SetProgressVisible", 0, true) ;
			// With equal int values this overload sends no event, so progress 0 on bar 0 is not
			// delivered here.
			progressBarSignal.firePropertyChange("Dialog_SetProgress", 0, currProgress) ;
			
			progressBarSignal.firePropertyChange ("Dialog_SetProgressText", iPackProgressBarNumberCte, "");
			progressBarSignal.firePropertyChange ("Dialog_SetText", iPackProgressBarNumberCte, "Preparing to delete selected Firmware Packs...");
			progressBarSignal.firePropertyChange ("Dialog_SetProgressVisible", iPackProgressBarNumberCte, true);
			progressBarSignal.firePropertyChange ("Dialog_SetProgress", iPackProgressBarNumberCte, currProgress);

			progressBarSignal.firePropertyChange ("Dialog_SetCancelButton", false, true) ;  	// Allow Close
		}

		// Get the list of Firmware Folder to delete
		
		pack = new PackageFile();

		for (Object obj : selectedObjectsList) {
			if (obj instanceof Firmware) {
				// Open the package.xml
				Firmware fw = (Firmware)obj;
				targetFolder = new File (fw.getInstallPath());
				String fwPackPatchFileName = fw.getPatchFileName();
				String fwPackReleaseFileName = fw.getReleaseFileName();
				if (targetFolder.exists() && targetFolder.isDirectory()) {
					// The folder must contain exactly one package.xml file
					
					tmpFileList = targetFolder.listFiles (packageFilter);
					if (tmpFileList.length == 1) {
						// The single PackageFile instance is reused; readFile runs before each
						// getPackageType call.
						pack.readFile(tmpFileList[0].getAbsolutePath());
						if (pack.getPackageType().equals("FW")) {
							// OK the folder contains a FW.
							// However, to be sure that it is a Firmware folder - not a FW patch -
							// We will check if there are at most 4 files in the Folder
							tmpFileList = targetFolder.listFiles(allFileFilter);
							// Only plain files in the pack root count toward this limit;
							// subfolders do not.
							if ((tmpFileList != null) && (tmpFileList.length <= iMaxFilesInPackRootFolder)) {
								// Ok it seems to be a firmware pack package.xml
								// Now get the number of objects 
								totalFiles = 0;
								totalFolders = 0;
								countRecursiveFolder (targetFolder, directoryFilter, allFileFilter);

								objList = new ArrayList<Object>(); // Pack Data
								// Files plus subfolders below targetFolder, plus the folder itself.
								// Example: 10 files spread over 2 subfolders stores 13.
								objList.add (totalFiles + totalFolders + 1);   // Number of Objects
								// Index 2 is the patch file if a patch name is set, otherwise the
								// release file. At most one is added here, so entries built below
								// have size 2 or 3.
								objList.add (targetFolder);         // Firmware Source Folder
								// Get the file to delete
								if (!fwPackPatchFileName.isEmpty()) {
									// Get the patch file located next to the pack folder
									targetFile = new File (targetFolder.getParent() + File.separator + fwPackPatchFileName);
									// Check if it exist
									if (targetFile.exists() && targetFile.isFile())
										objList.add (targetFile);
								}
								else if (!fwPackReleaseFileName.isEmpty()) {
									// Get the release file located next to the pack folder
									targetFile = new File (targetFolder.getParent() + File.separator + fwPackReleaseFileName);
									// Check if it exist
									if (targetFile.exists() && targetFile.isFile())
										objList.add (targetFile);
								}
								objectToDeleteList.add(objList);
							}

						}
					}

				}
			}

			// Set progress bar to next Firmware pack
			if (stopDelete) break;
			if (progressBarSignal != null) {
				curPack++ ;
				// Advances once per selected object, skipped ones included. Integer division: with
				// 3 selected this gives 33, 66, 100.
				packProgress = curPack*100/size;
				// An event is sent only when the percentage changes.
				if (packProgress != currProgress) {
					currProgress = packProgress;
					progressBarSignal.firePropertyChange ("Dialog_SetProgress", iPackProgressBarNumberCte, currProgress);
				}
			}  
		}  // end of search of files

		// Now delete all the files found
		int packToDelete = objectToDeleteList.size();
		curPack=0;
		currProgress=0;
		if (progressBarSignal != null) {
			progressBarSignal.firePropertyChange ("Dialog_SetText", iPackProgressBarNumberCte, "Deleting Firmware Packs.. ");
			progressBarSignal.firePropertyChange ("Dialog_SetProgressVisible", iPackProgressBarNumberCte, true);
			progressBarSignal.firePropertyChange ("Dialog_SetProgress", iPackProgressBarNumberCte, currProgress);
			progressBarSignal.firePropertyChange ("Dialog_SetProgressVisible", iFilesProgressBarNumberCte, true);
			progressBarSignal.firePropertyChange ("Dialog_SetProgress", iFilesProgressBarNumberCte, currProgress);

			progressBarSignal.firePropertyChange ("Dialog_SetCancelButton", false, true) ;  	// Allow Close
		}

		for (Object obj : objectToDeleteList) {
			if (stopDelete) break;
			// These casts rely on the entry layout built in the search loop.
			packObjectsToDelete = (Integer)((List)obj).get(0);   // Number of Files to Delete
			File folderToDelete = (File)((List)obj).get(1);      // Source to delete
			File fileToDel1 = null;                    // File to delete 1
			File fileToDel2 = null;                    // File to delete 2
			if (((List)obj).size() > 2) fileToDel1 = (File)((List)obj).get(2);   // file1
			if (((List)obj).size() > 3) fileToDel2 = (File)((List)obj).get(3);   // file2 
			String currPackName = folderToDelete.getName();
			deletedObjectsCounter = 0;
			fileCurrProgress = 0;

			// Display the progress bar and Pack name of the Folder
			String sMsg;    
			if (progressBarSignal != null) {
				progressBarSignal.firePropertyChange ("Dialog_SetText", iPackProgressBarNumberCte, "Deleting Firmware  " + currPackName);
				sMsg = "Deleting " + packObjectsToDelete + " items..";
				progressBarSignal.firePropertyChange ("Dialog_SetText", iFilesProgressBarNumberCte, sMsg);
				// A Boolean old value selects bar 0, the file bar: the int 0 would equal the payload 0
				// and the event would not be sent.
				progressBarSignal.firePropertyChange ("Dialog_SetProgress", false, deletedObjectsCounter);
			}

			
			// Rename the PackageFile in .tmp<n>
			// then delete the folder content,
			// then rename the pack folder in _old_<n>
			renamePackFile (folderToDelete);
			// package.xml is renamed before the content is deleted. From then on the folder no
			// longer holds exactly one package.xml, so the search above would not select it again,
			// even if deletion stops partway.
			deleteRecursiveFolder (folderToDelete, directoryFilter, allFileFilter);
			// rename the FW pack folder in <folder>_old_<n>
			renameFwPackFolder (folderToDelete);
			// Delete the first extra file (if exist), located outside of the pack folder
			if (fileToDel1 != null) {try {fileToDel1.delete();} catch (Exception excp){}}
			// Delete the second extra file (if exist)
			if (fileToDel2 != null) {try {fileToDel2.delete();} catch (Exception excp){}}

			// The extra files above are deleted even if a stop came during this pack. The check at
			// the top of the loop ends the run only before the next pack.
			curPack++ ;
			if (progressBarSignal != null) {
				packProgress = curPack*100/packToDelete;
				if (packProgress != currProgress) {
					currProgress = packProgress;
					progressBarSignal.firePropertyChange ("Dialog_SetProgress", iPackProgressBarNumberCte, currProgress);
				}
			}

		}
		// Failed deletions of single files do not affect the result; only a stop request makes it
		// false.
		if (stopDelete == false) retStatus = true;

		return retStatus;
	}

	// --------------------------------------------------------------------
	//  Process all  Property Changed Events
	// --------------------------------------------------------------------
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		int i;

		i = 0;

	}

	// --------------------------------------------------------------------
	// Rename a Package from package.xml to package.xml.tmp<n>
	// --------------------------------------------------------------------    
	private boolean renamePackFile (File clFolder) {

		boolean retStatus = false;
		int i = 0;
		String tmpFileName;
		File tmpFile;
		File packFile;
		File []          tmpFileList;

		tmpFileList = clFolder.listFiles(packageFilter);
		if (tmpFileList.length == 1) {
			packFile = tmpFileList[0];

			// Tries package.xml.tmp1 through .tmp20, skipping names that already exist. Returns
			// false if no single package.xml exists, or if all names are taken or every rename
			// fails.
			while ((i < 20) && !retStatus ) {
				i++;
				// Define a name with .tmp<nn>
				tmpFileName = packFile.getAbsolutePath();
				tmpFileName = tmpFileName + ".tmp" + i;
				tmpFile = new File (tmpFileName );
				if ( !tmpFile.exists()) {
					// rename the file
					retStatus = packFile.renameTo (tmpFile);
				}
			}
		}
		return retStatus;
	}

	// --------------------------------------------------------------------
	// rename a FW  folder from "myFolder to "myFolder_old_n"
	// this will be called once that folder has been almost erased
	// --------------------------------------------------------------------    
	private boolean renameFwPackFolder (File folder) {
		boolean retStatus = false;
		int i = 0;
		String tmpFolderName;
		File tmpFile;

		if (folder.exists() && folder.isDirectory()) {
			// Tries <folder>_old_1 through _old_20 in the same way. Returns false when the folder
			// is already gone.
			while ((i < 20) && !retStatus ) {
				i++;
				// Define a name with _old_<nn>
				tmpFolderName = folder.getAbsolutePath();
				tmpFolderName = tmpFolderName + "_old_" + i ;
				tmpFile = new File (tmpFolderName );
				if ( !tmpFile.exists()) {
					// rename the file
					retStatus = folder.renameTo (tmpFile);
				}
			}
		}
		return retStatus;
	}

	// --------------------------------------------------------------------
	//  Compute the Number of File & Folder  (Recursive function)
	//  results are accumulated in totalFiles and totalFolders
	// --------------------------------------------------------------------  
	private void countRecursiveFolder (File folder, FileFilter folderFilter, FileFilter fileFilter) {


		File []          subForlderList;
		File []          filesList;

		// Subfolder contents are counted first, then the subfolders themselves. A null listing
		// counts nothing.
		subForlderList = folder.listFiles(folderFilter);
		if (subForlderList != null) {
			for (File subFolder : subForlderList) {
				if (stopDelete) break;
				countRecursiveFolder(subFolder, folderFilter, fileFilter);
			}
			// Count this folder sub folders
			totalFolders += subForlderList.length;
		}

		if (stopDelete == false) {
			filesList = folder.listFiles(fileFilter);
			if (filesList != null) {
				totalFiles += filesList.length;
			}
		}
	}


	// --------------------------------------------------------------------
	//  Increment the deleted File Counter and report to Progress Bar
	// --------------------------------------------------------------------
	private void updateFileDeleteCounter() {
		deletedObjectsCounter ++;

		if (progressBarSignal != null) {
			// Example: with packObjectsToDelete 12, the third deletion reports 25.
			int fileProgress = deletedObjectsCounter * 100/packObjectsToDelete;
			if (fileProgress != fileCurrProgress) {
				fileCurrProgress = fileProgress;
				progressBarSignal.firePropertyChange ("Dialog_SetProgress", iFilesProgressBarNumberCte, fileCurrProgress);
			}
		}
	}

	// --------------------------------------------------------------------
	//  Delete the folder recursively
	// --------------------------------------------------------------------
	private void deleteRecursiveFolder (File folder, FileFilter folderFilter, FileFilter fileFilter) {

		boolean delStatus = false;
		boolean delSuccess = true;
		File []          subForlderList;
		File []          filesList;

		// Depth-first order: subfolders first, then files, then the folder itself. File.delete
		// removes a directory only when it is empty.
		if (stopDelete == false) {
			// Get all the subfolder
			subForlderList = folder.listFiles(folderFilter);
			if (subForlderList != null) {
				for (File clSubFolder : subForlderList) {
					// Stop process if cancel button as been pressed
					if (stopDelete) break;
					deleteRecursiveFolder(clSubFolder, folderFilter, fileFilter);
				}
			}
		}

		if (stopDelete == false) {
			filesList = folder.listFiles(fileFilter);
			if (filesList != null) {
				for (File clSourceFile : filesList) {
					// Stop process if cancel button as been pressed
					if (stopDelete) break; 
					// delete the file & update the counter
					try {
						delSuccess = clSourceFile.delete();
					}
					catch (Exception excp) {
						delSuccess = false;
					}
					finally {
						// The counter advances on every attempt, whether the delete succeeded,
						// failed or threw.
						updateFileDeleteCounter();
					}
				}
			}
		}
		if (stopDelete == false) {
			try {
				// If any file remains, this delete fails and the folder stays in place.
				delSuccess = folder.delete();
			}
			catch (Exception excp) {
				delSuccess = false;
			}
			finally {
				updateFileDeleteCounter();
			}
		}
	}

	// ======================================================================================
	// Object List & objects class
	// ======================================================================================
	// --------------------------------------------------------------------------------------
	// Directory & all files Filter classes
	// --------------------------------------------------------------------------------------
	private FileFilter directoryFilter = new FileFilter() {
		public boolean accept(File file) {
			return file.isDirectory();
		}
	};

	private FileFilter allFileFilter = new FileFilter() {
		public boolean accept( File file ) {
			return file.isFile();
		}
	};

	private FilenameFilter packageFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
			// Exact, case-sensitive match on the file name only.
			return name.equals (PackageFileNameCte) ;
		}
	};
}
