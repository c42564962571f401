/*
 * Stand-in for the host configurator program that loads the updater plug-in (the real host is not
 * available). Only the members the plug-in calls are here. It opens a plain host window with a
 * Help menu and a toolbar area, and takes its folders from the system property
 * "host.applicationPath" (default: stubs/application), the host's installation folder.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.plugin.PluginManage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class IOConfigurator {
	private static JFrame mainFrame = null;
	private static JMenu helpMenu = null;
	private static JPanel toolBarArea = null;
	private static String dataBaseInstallationPath = null;
	private static String defaultDataBaseVersion = "";
	private static String dataBaseVersion = "";

	public static void main(String[] args) {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					mainFrame = new JFrame("Host configurator (stand-in)");
					JMenuBar menuBar = new JMenuBar();
					helpMenu = new JMenu("Help");
					menuBar.add(helpMenu);
					mainFrame.setJMenuBar(menuBar);
					toolBarArea = new JPanel(new FlowLayout(FlowLayout.LEFT));
					mainFrame.add(toolBarArea, BorderLayout.NORTH);
					mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
					mainFrame.addWindowListener(new WindowAdapter() {
						public void windowClosing(WindowEvent event) {
							// The host asks its plug-ins before exiting
							if (PluginManage.canExit(mainFrame)) {
								System.exit(0);
							}
						}
					});
					mainFrame.setSize(640, 400);
					mainFrame.setVisible(true);
				}
			});
		} catch (Exception exception) {
			throw new IllegalStateException(exception);
		}
	}

	public static JFrame getMainFrame() {
		return mainFrame;
	}

	public static JMenu getHelpMenu() {
		return helpMenu;
	}

	public static JPanel getToolBarArea() {
		return toolBarArea;
	}

	public static String getApplicationInstallationPath() {
		return new File(System.getProperty("host.applicationPath", "stubs/application")).getAbsolutePath();
	}

	public static boolean isDebugMode() {
		return false;
	}

	public static String getDataBaseInstallationPath() {
		if (dataBaseInstallationPath == null) {
			dataBaseInstallationPath = getApplicationInstallationPath() + "/db";
		}
		return dataBaseInstallationPath;
	}

	public static void setDataBaseInstallationPath(String path) {
		dataBaseInstallationPath = path;
	}

	public static String getOldDataBaseInstallationPath() {
		return getApplicationInstallationPath() + "/olddb/";
	}

	public static void setDefaultDataBaseVersion(String version) {
		defaultDataBaseVersion = version;
	}

	public static void setDataBaseVersion(String version) {
		dataBaseVersion = version;
	}

	public static String getDataBaseVersion() {
		return dataBaseVersion;
	}
}
