/*
 * Stand-in for the host program's toolbar interface handed to plug-ins.
 */
package com.st.microxplorer.plugin;

import javax.swing.JToolBar;

public interface IPluginToolBar {
	void addCustomToolBar(JToolBar toolBar);
}
