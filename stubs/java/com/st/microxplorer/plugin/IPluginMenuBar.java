/*
 * Stand-in for the host program's menu bar interface handed to plug-ins.
 */
package com.st.microxplorer.plugin;

import javax.swing.JMenu;

public interface IPluginMenuBar {
	enum standardMenu { HELP_MENU }

	JMenu getStandardMenu(standardMenu menu);
}
