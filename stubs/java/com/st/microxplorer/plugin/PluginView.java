/*
 * Stand-in for the host program's plug-in base class: the methods a plug-in view overrides.
 */
package com.st.microxplorer.plugin;

import com.lowagie.text.Document;

import java.awt.Component;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.JTabbedPane;

public abstract class PluginView {
	public abstract Component getUI();
	public abstract boolean isVisible();
	public abstract boolean isBusy();
	public abstract String getBusyText();
	public abstract void resize();
	public abstract int generatePdfReport(Document document, int chapterNb);
	public abstract boolean generateTextReport(PrintWriter out);
	public abstract List<String> generateCode(String strPathFile);
	public abstract void skipToError(String error);
	public abstract void addToToolBar(IPluginToolBar toolbar);
	public abstract void addToMenuBar(IPluginMenuBar mainMenu);
	public abstract void addToOutputTab(JTabbedPane outputTab);
	public abstract String getName();
	public abstract Object getSpecificTask(int typeTask, Object paramTask);
}
