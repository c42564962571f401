/*
 * Installs either a downloaded software release or a replacement database folder on a background
 * thread; the constructor used picks the mode and run dispatches to the matching path. Both paths
 * keep the same order: count the files in the source, delete the old contents of the target, then
 * copy the source tree into the target, reporting progress through "Dialog_*" property changes on
 * the supplied PropertyChangeSupport. The software path first reads both folders from an
 * updater.ini under the user's home and checks that the target is writable and that its current
 * executable can be moved. On Linux and macOS it then builds a launcher-prefixed executable,
 * records a post-copy state in the ini and relaunches the installed program. The fields
 * totalFiles, countFiles and targetPath are shared by the recursive helpers, so counting must
 * finish and targetPath must be set before copyRecursiveFolder runs.
 */
package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.util.FileExtend;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.util.Utils;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Thread for copy Files Source in Destination
 * 
 */
public class CopyFilesThread  extends Thread implements EngineConstants, GuiConstants, UpdtXmlConstants, PropertyChangeListener
{
	private static final boolean debugEnabled = false;
	FileWriter writer = null;
	private static final String JAVALAUNCHER_LINUX    = "javaLauncher.linux";
	private static final String JAVALAUNCHER_MACOS    = "javaLauncher.macos";
	private static final String JAVALAUNCHER_SRC_DIR_LINUX   = "bin/linux/"; // with last slash
	private static final String JAVALAUNCHER_SRC_DIR_MACOS   = "bin/macos/"; // with last slash
	private static final String INTERNAL_INSTALLSRCDIR = "/intInstall/";
	/**
	 * May be null; every event below is fired only after a null check, so the copy works the same
	 * without a dialog.
	 */
	private PropertyChangeSupport progressBarSignal;
	/**
	 * Root that copyRecursiveFolder resolves each relative path against; the database constructor
	 * sets it directly, the software path reads it from updater.ini.
	 */
	private String targetPath;
	private String sourcePath;
	private String userHomePath;
	/**
	 * Empty in database mode; in software mode it must be "UP", "MX", "MF" or "SX" to pick the
	 * settings folder, name filter and launcher name.
	 */
	private String typeSoft;
	private String versionSoft;
	private boolean softCopy;

	/**
	 * totalFiles is summed by countRecursiveFolder and is the divisor of the per-file percentage;
	 * countFiles grows by one per copied file. Neither is reset, so a second run on the same
	 * instance keeps adding to both.
	 */
	private int totalFiles = 0;
	private int countFiles = 0;

	/**
	 * Read once in each constructor; it decides which names the software filters accept, whether a
	 * launcher is built and which restart command is used.
	 */
	private int osType=Updater_OsTypeUnknownCte;

	/**
	 * Copy Thread for Software
	 * @param signal => Progress Bar
	 * @param softType => Software Type
	 * @param softVersion => Software Version
	 */
	public CopyFilesThread(PropertyChangeSupport signal,String softType,String softVersion)
	{
		// In this mode sourcePath and targetPath stay null until copyMxSofware derives them from
		// updater.ini.
		userHomePath= System.getProperty("user.home");
		progressBarSignal = signal;
		softCopy=true;
		typeSoft=softType;
		versionSoft=softVersion;
		osType=Utils.getOSType();

	}
	/**
	 * Copy Thread for DataBase
	 * @param sourcePath => source Path
	 * @param TargetPath => Target Path
	 * @param signal => Progress Bar
	 */
	public CopyFilesThread(String sourcePath, String TargetPath, PropertyChangeSupport signal)
	{
		// typeSoft is set to an empty string so that it is never null, though this mode never
		// branches on it.
		userHomePath= System.getProperty("user.home");
		this.sourcePath = sourcePath;
		targetPath = TargetPath;
		progressBarSignal = signal;
		softCopy=false;
		typeSoft="";
		osType=Utils.getOSType();
	}



	@Override
	public void run() 
	{
		if (softCopy)
		{
			copyMxSofware();
		}
		else
		{
			copyMxDataBase();
		}

	}

	/**
	 * Copy Software Robustly
	 */
	public void copyMxSofware()
	{

		FilenameFilter softwareFilter = mxSoftwareFilter;
		String destFolder = "";
		String launcherName = "STM32CubeMX";
		// Sent as the old value of each event, so the two streams of updates are told apart by
		// that value: 0 for the status text and 1 for the progression bar.
		Integer progressBar = 0;
		Integer stateBar = 1;
		boolean doUpdate = true;
		// An unrecognised type logs an error and skips everything below, including the final
		// "Dialog_PressOkButton" event.
		if (typeSoft.equals("UP"))
		{
			destFolder = "/.stm32cubeup/";
			softwareFilter = upSoftwareFilter;
			launcherName = "STM32CubeUpdater";

		}
		else if (typeSoft.equals("MX"))
		{
			destFolder = "/.stm32cubemx/plugins/updater/";
			softwareFilter = mxSoftwareFilter;
			launcherName = "STM32CubeMX";
		}
		else if (typeSoft.equals("MF"))
		{
			destFolder = "/.stmcufinder/plugins/updater/";
			softwareFilter = mbSoftwareFilter;
			launcherName = "STMCUFinder";
		}
		else if (typeSoft.equals("SX"))
		{
			destFolder = "/.stm8cubemx/plugins/updater/";
			softwareFilter = scSoftwareFilter;
			launcherName = "STM8CubeMX";
		}
		else
		{
			System.err.println("[Updater] Software Missing");
			doUpdate = false;
		}
		if (doUpdate)
		{
			// A version such as "1.2.0-B1" reads updater.ini and the downloaded files from a
			// "testserver" subfolder; java.io.File collapses the doubled slashes this
			// concatenation produces.
			if(this.versionSoft.contains("-"))
			{
				destFolder = destFolder + "/testserver/";
			}
			try 
			{
				// Pauses for half a second before reading the settings; an interrupt only cuts the
				// pause short and is swallowed.
				Thread.sleep(500);
			} 
			catch (InterruptedException clEvente) 
			{}
			ParameterSetting iniFile=new ParameterSetting();
			try 
			{
				// A load failure is only logged; isFileExist below then decides whether to
				// continue.
				iniFile.load(userHomePath+destFolder+"updater.ini");
			} 
			catch (Exception exception) 
			{
				System.err.println("[Updater] "+exception.getMessage());
			}
			if (iniFile != null && iniFile.isFileExist())
			{
				//init variables
				sourcePath=userHomePath+destFolder+"/loadedSoftware/";
				// Value of key "SoftwarePath" in section "Path"; the downloaded files are taken
				// from the "loadedSoftware" folder beside updater.ini.
				targetPath=iniFile.getProperty("Path", "SoftwarePath");
				System.out.println("[Updater] SourcePath : "+sourcePath);
				System.out.println("[Updater] TargetPath : "+targetPath);
				File target=new File(targetPath);
				final File source=new File(sourcePath);
				if (source != null && source.exists())
				{
					// At least one executable matching the type's filter must have been downloaded
					// before anything in the target is touched.
					File[] list=source.listFiles(softwareFilter);
					if (list != null && list.length != 0)
					{
						if (progressBarSignal != null)
						{
							progressBarSignal.firePropertyChange("Dialog_SetText",progressBar,"Check Files ...");
							progressBarSignal.firePropertyChange("Dialog_SetInde",progressBar,Boolean.valueOf(true));
							progressBarSignal.firePropertyChange("Dialog_SetText",stateBar,"Progression");
							progressBarSignal.firePropertyChange("Dialog_SetInde",stateBar,Boolean.valueOf(true));
							progressBarSignal.firePropertyChange("Dialog_SetProgressVisible",stateBar,Boolean.valueOf(true));
						}
						// Fails when the target is missing, is not a directory or refuses a test
						// file, which leads to the error dialog below.
						doUpdate = testWrite(target);
						File[] list2=target.listFiles(softwareFilter);
						if (doUpdate && list2 != null && list2.length != 0)
						{
							// Only the first matching file is checked, so a folder with no
							// installed executable skips the check and goes straight to the copy.
							doUpdate = testNotRunning(list2[0]);
						}
						if (doUpdate)
						{
							//Count Files
							countRecursiveFolder(source,allFolderFilter,noPointFileFilter);
							System.out.println("[Updater] Count Files OK : "+totalFiles+" files.");
							if (progressBarSignal != null)
							{
								// The bar jumps to fixed milestones of 25, 50 and 75 between
								// phases; during the copy it is driven by the per-file percentage
								// instead.
								progressBarSignal.firePropertyChange("Dialog_SetProgress",stateBar,Integer.valueOf(25));
								progressBarSignal.firePropertyChange("Dialog_SetText",progressBar,"Delete old Files ...");
							}
							//Delete Files
							deleteRecursiveFolder(target,folderToDeleteFilter,noPointFileFilter);
							// The delete above spares the olddb, extra_templates, help and
							// uninstaller folders and, in every visited folder, files whose names
							// start with a dot.
							System.out.println("[Updater] Delete Files OK");
							if (progressBarSignal != null)
							{
								progressBarSignal.firePropertyChange("Dialog_SetProgress",stateBar,Integer.valueOf(50));
								progressBarSignal.firePropertyChange("Dialog_SetText",progressBar,"Copy new Files ...");
							}
							//Copy Files
							copyRecursiveFolder(source,"",installNoCopyFolderFilter,noZipFileFilter);
							// The copy above leaves out the intInstall folder and any .zip file;
							// the launcher binaries therefore stay in the source, where
							// concatWithLauncher reads them.
							System.out.println("[Updater] Copy Files OK");
							// Windows needs no extra step, because the copied .exe is what gets
							// restarted.
							switch (osType) 
							{
							case Updater_OsTypeWindowsCte : // windows
								System.out.println("[Updater] Perform windows specific installation tasks");
								break;
							case Updater_OsTypeLinuxCte : // linux
								System.out.println("[Updater] Perform Linux specific installation tasks");
								// On Linux and macOS the extensionless executable is built from
								// the launcher plus the copied .exe. Once that is written, the .exe
								// is removed from the target, so the restart below finds the bare name.
								boolean launcherDone = concatWithLauncher(source, target,launcherName,launcherName);
								File exefile=new File(target+"/"+launcherName+".exe");
								if (launcherDone && exefile.exists())
								{
									exefile.delete();
								}
								break;
							case Updater_OsTypeMacOSCte : // MACOS
								System.out.println("[Updater] Perform MACOS specific installation tasks");
								// Same launcher step as on Linux, using the macOS launcher binary.
								boolean launcherDone1 = concatWithLauncher(source, target,launcherName,launcherName);
								File exefile1=new File(target+"/"+launcherName+".exe");
								if (launcherDone1 && exefile1.exists())
								{
									exefile1.delete();
								}
								break;
							default:
								System.out.println("[Updater] unknown OS..");
								break;
							}
							if (progressBarSignal != null)
							{
								// Next, the source tree is emptied of every file, dot files and
								// archives included, and of its subfolders; the loadedSoftware
								// folder itself is kept, because deleteRecursiveFolder never
								// removes the folder it is given.
								progressBarSignal.firePropertyChange("Dialog_SetProgress",stateBar,Integer.valueOf(75));
								progressBarSignal.firePropertyChange("Dialog_SetText",progressBar,"Delete old Files ...");
							}
							//delete source
							deleteRecursiveFolder(source,allFolderFilter,allFileFilter);
							System.out.println("[Updater] Delete Downloaded Files OK");
							//re Start
							//Write updater.ini
							iniFile.setProperty("ReStart", "SoftCopy", String.valueOf(SoftCopy_PostCopyCte));
							iniFile.save();
							//Start Software
							File[] filelist = target.listFiles(softwareFilter);
							if (filelist == null || filelist.length == 0)
							{
								System.err.println("[Updater] Unexpected error during upgrade...");
							}
							else
							{
								String softCmd = filelist[0].getAbsolutePath();
								String versionCmd = filelist[0].getName();
								Runtime runT=Runtime.getRuntime();
								try
								{
									// Examples: on Windows "X.exe" is run directly; on Linux or
									// macOS a file named exactly like launcherName is run; a
									// ".jar" on any OS is run with "java -jar"; any other name
									// sets doUpdate to false and nothing is started.
									if (softCmd.endsWith(".exe") && osType == Updater_OsTypeWindowsCte) // windows software exe
									{	
										System.out.println("[Updater] Windows Software ReStart");
										runT.exec(new String[] {softCmd});
									}
									else if (versionCmd.equals(launcherName) && osType == Updater_OsTypeLinuxCte) //linux software
									{	
										System.out.println("[Updater] linux Software ReStart");
										System.getenv("PATH");
										runT.exec(new String[] {softCmd});
									}
									else if (versionCmd.equals(launcherName) && osType == Updater_OsTypeMacOSCte) //MACOS software
									{	
										System.out.println("[Updater] MACOS Software ReStart");
										System.getenv("PATH");
										runT.exec(new String[] {softCmd});
									}
									else if (softCmd.endsWith(".jar")) // java software
									{	
										System.out.println("[Updater] Java Software ReStart");
										runT.exec(new String[] {"java","-jar",softCmd});
									}
									else // custom or other platform
									{
										System.out.println("[Updater] Unsupported software upgrade");
										doUpdate = false;
									}
								}
								catch (Exception clEvente)
								{
									// A failed launch is only reflected in doUpdate, which merely
									// suppresses the "ReStart Now" log line.
									doUpdate = false;
								}
								if (doUpdate)
								{
									System.out.println("[Updater] Software ReStart Now");
								}
							}
						}
						else
						{
							// Reached when testWrite or testNotRunning returned false.
							System.err.println("[Updater] Cannot Write on Software Folder or current software is busy");
							String msg1 = "Updater cannot write on Software Folder. It's pobably due to a bad Acces Privilege.\n";
							String msg2 = "Or another instance of software is currently running.\n";
							String msg3 = "Click on 'Retry' button to exit. You need to relaunch software with Administrator privilege to update it.\n";
							String msg4 = "Or click on 'Cancel Update' button to abort update and software run normally after relaunch.\n";
							Object[] options = {"Retry","Cancel Update"};
							String msg = msg1 + msg2+msg3+msg4;
							// Returns the index of the clicked option, 0 for "Retry" and 1 for
							// "Cancel Update", or -1 when the dialog is closed; only 1 changes
							// updater.ini, so "Retry" and closing leave the saved state as it was.
							int choice = JOptionPane.showOptionDialog(null,msg,"Software Folder Access Error",JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
							if (choice == 1) 
							{
								// Cancel Update
								iniFile.setProperty("ReStart", "SoftCopy", String.valueOf(SoftCopy_NoCopyCte));
								iniFile.save();
							}
						}
					}
					else
					{
						System.err.println("[Updater] Software Missing");
					}
				}
				else
				{
					System.err.println("[Updater] Repository Folder Missing");
				}
			}
			else
			{
				System.err.println("[Updater] File Information Missing");
			}
			// Fired on every path past the type check, whether the update succeeded or not.
			if (progressBarSignal != null)
			{
				progressBarSignal.firePropertyChange("Dialog_PressOkButton",false,true);
			}
			System.out.println("[Updater] Software Update Finished");
		}
	}

	/**
	 * Copy DataBase
	 */
	public void copyMxDataBase()
	{
		//init variables
		Integer progressBar=0;
		Integer stateBar=1;
		File source=new File(sourcePath);
		// DataBase source tests
		if (source != null && source.exists())
		{
			// A missing target folder is created with all its parents; if that fails, the exists
			// check below reports the error.
			File target=new File(targetPath);
			// DataBase File tests
			if (!target.exists())
			{
				target.mkdirs();
			}
			//Target Test
			if (target.exists())
			{
				// Unlike the software path, dot files are counted, deleted and copied here, the
				// whole target content is removed with no folders spared, and the milestones are
				// 33 and 66.
				if (progressBarSignal != null)
				{
					progressBarSignal.firePropertyChange("Dialog_SetInde",progressBar,Boolean.valueOf(true));
					progressBarSignal.firePropertyChange("Dialog_SetText",progressBar,"Check Files ...");
					progressBarSignal.firePropertyChange("Dialog_SetInde",stateBar,Boolean.valueOf(true));
					progressBarSignal.firePropertyChange("Dialog_SetText",stateBar,"Progression");
					progressBarSignal.firePropertyChange("Dialog_SetProgressVisible",stateBar,Boolean.valueOf(true));
				}
				//Count Files
				countRecursiveFolder(source,allFolderFilter,allFileFilter);
				System.out.println("[Updater] Count Files OK : "+totalFiles+" files.");
				if (progressBarSignal != null)
				{
					progressBarSignal.firePropertyChange("Dialog_SetProgress",stateBar,Integer.valueOf(33));
					progressBarSignal.firePropertyChange("Dialog_SetText",progressBar,"Delete old Files ...");
				}
				//Delete target
				deleteRecursiveFolder(target,allFolderFilter,allFileFilter);
				System.out.println("[Updater] Delete Files OK");
				if (progressBarSignal != null)
				{
					progressBarSignal.firePropertyChange("Dialog_SetProgress",stateBar,Integer.valueOf(66));
					progressBarSignal.firePropertyChange("Dialog_SetText",progressBar,"Copy new Files ...");
				}
				//Copy Files
				copyRecursiveFolder(source,"",allFolderFilter,allFileFilter);
				System.out.println("[Updater] Copy Files OK");
			}
			else
			{
				// error message
				System.err.println("[Updater] New DataBase Folder Missing");
			}
		}
		else
		{
			// error message
			System.err.println("[Updater] Software DataBase Folder Missing");
		}
		if (progressBarSignal != null)
		{
			progressBarSignal.firePropertyChange("Dialog_PressOkButton",false,true);
		}
		System.out.println("[Updater] Software Check Finish");
	}

	/**
	 * Builds the native executable by writing the launcher followed by the source executable.
	 */
	private boolean concatWithLauncher(File srcRootFolder, File dstRootFolder, String destFileName, String srcFileName)
	{
		// A false value means no launcher-prefixed file was written, and the caller then keeps the
		// copied .exe.
		boolean retStat=true;
		// Example with launcherName "App" on Linux: the destination is target+"/App", the payload
		// is source+"/App.exe" and the launcher is
		// source+"/intInstall/bin/linux/javaLauncher.linux".
		String fullDestFilePath = dstRootFolder + "/" +destFileName;
		String launcherFileName = srcRootFolder + INTERNAL_INSTALLSRCDIR;
		String fullSrcFilePath   = srcRootFolder + "/" +srcFileName + ".exe";
		File launcher=null;
		File    destEXE  = new File(fullDestFilePath);
		File    srcEXE   = new File(fullSrcFilePath);

		switch (osType) 
		{
		case Updater_OsTypeLinuxCte : // linux
			launcherFileName = launcherFileName + JAVALAUNCHER_SRC_DIR_LINUX +JAVALAUNCHER_LINUX;
			launcher=new File(launcherFileName);
			break;
		case Updater_OsTypeMacOSCte : // MACOS
			launcherFileName = launcherFileName + JAVALAUNCHER_SRC_DIR_MACOS +JAVALAUNCHER_MACOS;
			launcher=new File(launcherFileName);
			break;
		default:
			System.out.println("[Updater] Launcher Unsupported os: "+ osType);
			retStat = false;
			break;
		}

		// launcher is null only on an unsupported OS, where retStat is already false, so the
		// retStat test guards each dereference below.
		if (retStat && ! srcEXE.exists()) 
		{
			System.out.println("[Updater] Missing src file to concat with");
			retStat = false;
		}
		else if (retStat && !launcher.exists()) 
		{
			System.out.println("[Updater] Missing launcher file to concat with");
			retStat = false;
		}
		else if (retStat && destEXE.exists() && destEXE.isFile()) 
		{
			// An existing destination file is removed first; if the removal fails, nothing is
			// written and false is returned.
			retStat = destEXE.delete();
		}

		if (retStat) 
		{
			try 
			{
				// Both files go through the same stream, so the result holds the launcher bytes
				// followed by the executable's bytes; it is then made readable and executable for
				// all users, not just the owner.
				FileOutputStream outStream = new FileOutputStream(destEXE);
				Files.copy(launcher.toPath(), outStream);
				Files.copy(srcEXE.toPath(), outStream);
				outStream.close();
				destEXE.setReadable(true, false);
				destEXE.setExecutable(true, false);

			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				retStat = false;
			} 
		}
		return retStat;
	}


	/**
	 * Tests whether the file can be moved: it copies it to name+"_tmp", deletes the original, then
	 * moves the copy back. Returns true only when the copy, the delete and the move all succeed.
	 * If the delete fails, the temporary copy is removed. If the move back throws, false is
	 * returned and the copy stays under the "_tmp" name.
	 */
	private boolean testNotRunning(File software)
	{
		boolean notRunning=false;
		boolean missingPrivs=false;

		Path oldPath=software.toPath();
		//create a tmp software file
		File newFile =new File(software.getAbsolutePath()+"_tmp");
		Path newpath=newFile.toPath();

		// try to copy the existing soft
		try 
		{
			// REPLACE_EXISTING overwrites any "_tmp" file left from an earlier attempt.
			java.nio.file.Files.copy( oldPath,newpath,StandardCopyOption.REPLACE_EXISTING);
		}
		catch (Exception e) 
		{
			missingPrivs=true;
		}
		// if copy OK = not busy

		if (! missingPrivs) 
		{
			try 
			{
				//secondary delete test
				if ( software.delete())
				{
					//restore the soft
					java.nio.file.Files.move( newpath,oldPath,StandardCopyOption.REPLACE_EXISTING);
					notRunning = true;
				}
				else 
				{
					//delete the tmp file
					newFile.delete();
				}
			} 
			catch (Exception e) 
			{
			}
		}
		return notRunning;
	}

	/**
	 * Returns true only when the folder is an existing directory in which TestWrite.txt can be
	 * created and then deleted. An existing TestWrite.txt is deleted first; if that delete fails,
	 * the file still exists and false is returned.
	 */
	private boolean testWrite(File softwareFolder)
	{   
		boolean ret = false;

		if (softwareFolder.exists() && softwareFolder.isDirectory()) 
		{
			File testFile = new File(softwareFolder.getAbsolutePath() + "/TestWrite.txt");
			if (testFile.exists()) 
			{
				ret = testFile.delete();
			} 
            if ( !testFile.exists()) 
            {
            	try 
                {
            		ret = testFile.createNewFile();
				} 
                catch (IOException clEvente) 
                {
                	ret = false;
				}
				//Kill file
				if ( ret) 
				{
					ret=testFile.delete();
				}
			}
        }
		return ret;
	}

	/**
	 * Depth-first walk into the folders that folderFilter accepts, adding the number of files that
	 * fileFilter accepts in each folder to totalFiles. Example: a root with 3 files and one
	 * subfolder with 5 adds 8.
	 */
	private void countRecursiveFolder(File folder,FileFilter folderFilter,FileFilter fileFilter)
	{
		File[] subForlderList = folder.listFiles(folderFilter);
		if (subForlderList != null)
		{
			for (File subFolder : subForlderList) 
			{
				countRecursiveFolder(subFolder,folderFilter,fileFilter);
			}
		}
		File [] filesList = folder.listFiles(fileFilter);
		if (filesList != null )
		{
			totalFiles = totalFiles + filesList.length;
		}
	}
	/**
	 * Empties each accepted subfolder before deleting it, then deletes the accepted files;
	 * File.delete removes only empty directories, so a subfolder still holding files the filter
	 * skipped survives. The folder passed in is never deleted.
	 */
	private void deleteRecursiveFolder(File folder,FileFilter folderFilter,FileFilter fileFilter)
	{
		File[] subForlderList = folder.listFiles(folderFilter);
		if (subForlderList != null)
		{
			for (File subFolder : subForlderList) 
			{
				deleteRecursiveFolder(subFolder,folderFilter,fileFilter);
				subFolder.delete();
			}
		}
		File [] filesList = folder.listFiles(fileFilter);
		if (filesList != null )
		{
			for (File sourceFile : filesList)
			{
				sourceFile.delete();
			}
		}
	}
	/**
	 * pathName is the path relative to the source root, built as "", then "/lib", then "/lib/sub".
	 * Each target folder is created one level at a time, since its parent was created one call
	 * earlier. A subfolder whose target folder cannot be created is skipped along with everything
	 * in it.
	 */
	private void copyRecursiveFolder(File folder,String pathName,FileFilter folderFilter,FileFilter fileFilter)
	{
		File[] subForlderList = folder.listFiles(folderFilter);
		if (subForlderList != null)
		{
			for (File subFolder : subForlderList) 
			{
				String subFolderPathName = pathName + "/"+subFolder.getName();
				File targetFolder = new File ( targetPath+subFolderPathName);
				boolean errStatus = targetFolder.exists();
				if (!errStatus)
				{
					errStatus = targetFolder.mkdir();
				}
				if (errStatus)
				{
					copyRecursiveFolder(subFolder,subFolderPathName,folderFilter,fileFilter);
				}

			}
		}
		File [] filesList = folder.listFiles(fileFilter);
		if (filesList != null )
		{
			for (File sourceFile : filesList)
			{
				FileExtend sourceExtendFile = new FileExtend(sourceFile.getAbsolutePath());
				// With pathName "/lib" the destination is targetPath+"//lib/x.jar".
				sourceExtendFile.copy(targetPath+"/"+pathName+"/"+sourceFile.getName(), null);
				countFiles++;
				if (progressBarSignal != null)
				{
					// Integer arithmetic: 37 files copied out of 200 gives 3700/200 = 18 percent.
					Integer percent =countFiles*100/totalFiles;
					progressBarSignal.firePropertyChange("Dialog_SetProgress",false,percent);
				}
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////////
	////////                       PropertyChangeListener                    ////////
	/////////////////////////////////////////////////////////////////////////////////
	@Override
	public void propertyChange(PropertyChangeEvent arg0)
	{

	}
	
	/**
	 * Used for type "SX". On Windows it accepts names that start with the base name and a dot; on
	 * Linux and macOS it also accepts the bare name; on an unknown OS it accepts nothing, so the
	 * update stops with "Software Missing".
	 */
	private FilenameFilter scSoftwareFilter = new FilenameFilter() 
	{
		@Override
		public boolean accept(File file, String fileName) 
		{
			boolean ret = false;
			switch(osType)
			{
			case Updater_OsTypeWindowsCte: // windows
				ret = fileName.startsWith("STM8CubeMX.");
				break;
			case Updater_OsTypeLinuxCte : // linux
				ret = fileName.equals("STM8CubeMX") || fileName.startsWith("STM8CubeMX.");
				break;
			case Updater_OsTypeMacOSCte : // MACOS
				ret = fileName.equals("STM8CubeMX") || fileName.startsWith("STM8CubeMX.");
				break;
			default :
				break;
			}
			return ret;
		}
	};
	
	/**
	 * Used for type "MF"; it accepts the same name shapes per OS as the filter above, with its own
	 * base name.
	 */
	private FilenameFilter mbSoftwareFilter = new FilenameFilter() 
	{
		@Override
		public boolean accept(File file, String fileName) 
		{
			boolean ret = false;
			switch(osType)
			{
			case Updater_OsTypeWindowsCte: // windows
				ret = fileName.startsWith("STMCUFinder.");
				break;
			case Updater_OsTypeLinuxCte : // linux
				ret = fileName.equals("STMCUFinder") || fileName.startsWith("STMCUFinder.");
				break;
			case Updater_OsTypeMacOSCte : // MACOS
				ret = fileName.equals("STMCUFinder") || fileName.startsWith("STMCUFinder.");
				break;
			default :
				break;
			}
			return ret;
		}
	};
	
	/**
	 * Used for type "MX" and as the starting default; it accepts the same name shapes per OS as
	 * the other software filters.
	 */
	private FilenameFilter mxSoftwareFilter = new FilenameFilter() 
	{
		@Override
		public boolean accept(File file, String fileName) 
		{
			boolean ret = false;
			switch(osType)
			{
			case Updater_OsTypeWindowsCte: // windows
				ret = fileName.startsWith("STM32CubeMX.");
				break;
			case Updater_OsTypeLinuxCte : // linux
				ret = fileName.equals("STM32CubeMX") || fileName.startsWith("STM32CubeMX.");
				break;
			case Updater_OsTypeMacOSCte : // MACOS
				ret = fileName.equals("STM32CubeMX") || fileName.startsWith("STM32CubeMX.");
				break;
			default :
				break;
			}
			return ret;
		}
	};

	/**
	 * Used for type "UP"; it accepts the same name shapes per OS as the other software filters.
	 */
	private FilenameFilter upSoftwareFilter = new FilenameFilter() 
	{
		@Override
		public boolean accept(File file, String fileName) 
		{
			boolean ret = false;
			switch(osType)
			{
			case Updater_OsTypeWindowsCte: // windows
				ret = fileName.startsWith("STM32CubeUpdater.");
				break;
			case Updater_OsTypeLinuxCte : // linux
				ret = fileName.equals("STM32CubeUpdater") || fileName.startsWith("STM32CubeUpdater.");
				break;
			case Updater_OsTypeMacOSCte : // MACOS
				ret = fileName.equals("STM32CubeUpdater") || fileName.startsWith("STM32CubeUpdater.");
				break;
			default :
				break;
			}
			return ret;
		}
	};
	/**
	 * Accepts directories only and rejects the four listed names, compared in lower case, so those
	 * folders survive the delete of the old installation.
	 */
	private FileFilter  folderToDeleteFilter = new FileFilter()
	{
		private final List<String> deniedFolders = Arrays.asList("olddb", "extra_templates", "help", "uninstaller");
		@Override

		public boolean accept(File file)
		{
			boolean ret = false;
			if (file.isDirectory())
			{
				String fname = file.getName().toLowerCase();
				if (! deniedFolders.contains(fname))
				{
					ret = true;
				}
			}
			return ret;
		}
	};
	private FileFilter  installNoCopyFolderFilter = new FileFilter()
	{
		// The substring drops the leading and trailing slash of INTERNAL_INSTALLSRCDIR, leaving
		// "intinstall" once lower-cased, to compare with each lower-cased folder name.
		private final List<String> deniedFolders = Arrays.asList(INTERNAL_INSTALLSRCDIR.substring(1,INTERNAL_INSTALLSRCDIR.length()-1).toLowerCase());
		@Override
		public boolean accept(File file) 
		{
			boolean ret = false;
			if (file.isDirectory()) 
			{
				String fname = file.getName().toLowerCase();
				if (! deniedFolders.contains(fname)) 
				{
					ret = true;
				}
			}
			return ret;
		}
	};
	/**
	 * Accepts every directory, hidden ones included.
	 */
	private FileFilter  allFolderFilter = new FileFilter()
	{
		@Override
		public boolean accept(File file) 
		{
			return file.isDirectory();
		}
	};
	private FileFilter allFileFilter = new FileFilter()
	{
		@Override
		public boolean accept(File file) 
		{
			return (file.isFile());
		}
	};
	/**
	 * Files only, and none whose name starts with a dot.
	 */
	private FileFilter noPointFileFilter = new FileFilter()
	{
		@Override
		public boolean accept(File file) 
		{
			return file.isFile() && ! file.getName().startsWith(".");
		}
	};
	/**
	 * Files only, excluding names that end in ".zip".
	 */
	private FileFilter noZipFileFilter = new FileFilter()
	{
		@Override
		public boolean accept(File file) 
		{
			return file.isFile() && ! file.getName().endsWith(".zip");
		}
	};
	
	
	private void writeDebug(String str)	
	{
		if (writer != null && str != null)
		{
			try {
				writer.write(str);
				writer.write("\n");
				writer.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void closeDebug()	
	{
		if (writer != null)
		{
			try {
				writer.write("Closing standalone updater.");
				writer.flush();
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void createDebug()	
	{
		File file = new File("DEBUGUPDATER.txt");
		if (writer ==null)
		{
			try {
				file.createNewFile();
				writer = new FileWriter(file);
				writer.write("Start standalone updater.");
				writer.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
