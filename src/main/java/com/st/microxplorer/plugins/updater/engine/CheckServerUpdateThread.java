/*
 * Checks, on a background thread, whether the update server's package list calls for updates on
 * this computer. run loads the server XML from updaterPath, then the computer description unless
 * one was passed in, and reports progress at 60, 70 and 100 through the optional progress-bar
 * PropertyChangeSupport. checkXmlFile compares the two files, and run always sends the resulting
 * code, or CheckUpdate_Error when a read fails, to the parent listener as a CheckResutState event.
 */
package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class CheckServerUpdateThread extends java.lang.Thread implements
		GuiConstants, EngineConstants {

	/**
	 * The parent must implement PropertyChangeListener or the cast throws ClassCastException; it
	 * becomes the only listener on the private result channel.
	 */
	public CheckServerUpdateThread(Object parent, UpdaterFile serverUpdate,
			ComputerFile computerCheck, String updaterPath,
			PropertyChangeSupport signal) {
		serverPackages = serverUpdate;
		this.computerCheck = computerCheck;
		this.updaterPath = updaterPath;
		progressBarSignal = signal;
		parentSignal = new PropertyChangeSupport(this);
		parentSignal.addPropertyChangeListener((PropertyChangeListener) parent);
	}

	public void run() {
        
		Integer resultValue = CheckUpdate_Error;
		Integer progressBarNumber = 0;
		boolean errStatus;

		errStatus = serverPackages.readFile(updaterPath + "STMupdaters.xml");
		if (errStatus) {	
			if (progressBarSignal != null) {
				progressBarSignal.firePropertyChange("Dialog_SetProgress",
						progressBarNumber, new Integer(60));
				progressBarSignal.firePropertyChange("Dialog_SetText",
						progressBarNumber, "Open Update File OK");				
			}
			// A ComputerFile supplied to the constructor is reused without being read, so
			// errStatus keeps the true value from the server read.
			if (computerCheck == null) {
				computerCheck = new ComputerFile();

				errStatus = computerCheck.readFile(updaterPath + "STMcheckcomputer.xml");
			}
			if (errStatus) {				
				if (progressBarSignal != null) {
					progressBarSignal.firePropertyChange("Dialog_SetProgress",
							progressBarNumber, new Integer(70));
					progressBarSignal.firePropertyChange("Dialog_SetText",
							progressBarNumber, "Open Computer File OK");					
				}

				resultValue = checkXmlFile();

				if (progressBarSignal != null) {
					progressBarSignal.firePropertyChange("Dialog_SetProgress",
							progressBarNumber, new Integer(100));
				}
			} else {
				System.err.println("Open Computer File Fail");
			}
		} else
			System.err.println("Open Update File Fail");

		// The old value is a Boolean and the new one an Integer, so they never compare equal and
		// the event is always delivered.
		parentSignal.firePropertyChange("CheckResutState", Boolean.valueOf(false),
				new Integer(resultValue.intValue()));
        System.out.println("End of CheckServer Thread");
		return;

	}

	/**
	 * Does the same reads and comparison on the caller's thread, with no progress or result
	 * events.
	 */
	public void runNoThread() {
		boolean errStatus;

		errStatus = serverPackages.readFile(updaterPath + "STMupdaters.xml");
		if (errStatus) {
			if (computerCheck == null) {
				computerCheck = new ComputerFile();

				errStatus = computerCheck.readFile(updaterPath
						+ "STMcheckcomputer.xml");
			}

			if (errStatus) {
				checkXmlFile();
			}
		}
	}

	/**
	 * Check the package of binary in the Xml update file present en the update
	 * server
	 */
	private int checkXmlFile() {
		int retValue = CheckUpdate_Error;

		serverPackages.checkPresence(computerCheck);
		retValue = computerCheck.checkUpdate(serverPackages);

		return retValue;
	}

	private UpdaterFile serverPackages;

	private ComputerFile computerCheck;

	private String updaterPath;

	private PropertyChangeSupport progressBarSignal;

	private PropertyChangeSupport parentSignal;
}
