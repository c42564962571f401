/*
 * Stand-in for the host program's plug-in manager: registers a plug-in view in the host window
 * (Help menu, toolbar area) and asks the views whether the host may exit.
 */
package com.st.microxplorer.plugin;

import com.st.microxplorer.maingui.IOConfigurator;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

public class PluginManage {
	private static final List<PluginView> views = new ArrayList<PluginView>();

	public static void addDebugPluginView(PluginView view) {
		views.add(view);
		view.addToMenuBar(new IPluginMenuBar() {
			public JMenu getStandardMenu(standardMenu menu) {
				return IOConfigurator.getHelpMenu();
			}
		});
		view.addToToolBar(new IPluginToolBar() {
			public void addCustomToolBar(JToolBar toolBar) {
				IOConfigurator.getToolBarArea().add(toolBar);
			}
		});
		view.getUI();
		IOConfigurator.getMainFrame().revalidate();
	}

	public static boolean canExit(Component parent) {
		for (PluginView view : views) {
			if (view.isBusy()) {
				JOptionPane.showMessageDialog(parent, view.getBusyText(), view.getName(), JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		return true;
	}
}
