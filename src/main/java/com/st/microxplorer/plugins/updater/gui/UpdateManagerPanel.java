/*
 * Shows, in a two-column table, the software and firmware-pack updates found by comparing a
 * computer file with an updater file, and shows the technical note of the clicked row below the
 * table. startCheckUpdate stores the three inputs, picks the pack filter from the settings and
 * rebuilds the row list; the model copies that list, and the renderers, the checkbox editor and
 * getRowColor read the rows and the shared selectedRow. A click goes through the model's
 * isCellEditable, which loads that row's notes into one of three cards. Ticking a checkbox updates
 * the row's Software or Firmware object and signals the parent listener. getSelectedList then
 * gives the caller the update objects to download.
 */
package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.Firmware;
import com.st.microxplorer.plugins.updater.xml.Note;
import com.st.microxplorer.plugins.updater.xml.Software;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * Defines and displays the Updater table of new releases and updates,
 * with the technical note of the selected row.
 */
public class UpdateManagerPanel extends JPanel implements GuiConstants, EngineConstants, UpdtXmlConstants, PropertyChangeListener {

	private static final boolean colordebug = false;

	private static final long serialVersionUID = -3965943559496940495L;

	/**
	 * Column indexes used by the model, renderers and editor: 0 holds the checkbox, 1 the HTML
	 * text of the row.
	 */
	private static final int TabColumn_CheckBoxCte = 0;
	private static final int TabColumn_ValueCte = 1;
	private static final int TabColumn_WidthCte = 2;
	private static final int Percent_NotesHeigthCte = 23;

	private static final String Tab_NewReleaseStringCte = "New Releases";
	private static final String Tab_UpdateStringCte = "Updates";

	/**
	 * Keys of the three cards in the note area: plain text, one HTML page, or the Patch/Release
	 * tabs used when a row has two pages.
	 */
	private static final String TextArea_ViewTextCte = "TEXT";
	private static final String TextArea_ViewHtmlCte = "HTML";
	private static final String TextArea_ViewTabsCte = "TABS";

	private JLabel descriptionLabel;
	private JScrollPane updateTreeView;
	private JScrollPane updateTextView;
	private JScrollPane updateHtmlView;
	private JTextArea updateTextArea;
	private JEditorPane updateHtmlEditor;
	private JTabbedPane updateTabPanel;
	private JScrollPane updateTabReleaseView;
	private JScrollPane updateTabPatchView;
	private JEditorPane updateTabReleaseEditor;
	private JEditorPane updateTabPatchEditor;

	private JTable updateTable;
	private UpdateTabModel updateTableModel;
	/**
	 * Background of the last clicked row; other data rows use the panel background and header rows
	 * light gray.
	 */
	private Color selectedColor;

	private JPanel cards;

	/**
	 * Rows rebuilt by updateTableView and then copied into the model, so index i here is row i of
	 * the table; getRowColor and isCellEditable read this list.
	 */
	private List<UpdaterTableRow> updaterTableRowList;
	private ComputerFile computerFile = null;
	private UpdaterFile updaterFile = null;
	private ParameterSetting iniFileInfo = null;

	/**
	 * Notifies the parent given to the constructor whenever a checkbox changes.
	 */
	private PropertyChangeSupport callerSignal;

	/**
	 * Base folder for note files; startCheckUpdate replaces it with the settings value, and
	 * getNotes looks for pages in its html subfolder.
	 */
	private String updaterPathName = "";
	/**
	 * Index of the last clicked row, or -1 when none; set by isCellEditable and reset on each
	 * rebuild.
	 */
	private int selectedRow;
	/**
	 * Bitwise OR of the CheckUpdate flags of the rows added to the table; 0 when nothing is
	 * offered.
	 */
	private int updateStatus;

	/** Selected type of firmware Packs to be displayed */
	private int displayFwPacks = Updater_DisplayMxFwPacksDefault;

	/**
	 * The parent must implement PropertyChangeListener, or the cast below throws
	 * ClassCastException.
	 */
	public UpdateManagerPanel(Object parent, String familyFilter) {

		this.updaterTableRowList = new ArrayList<UpdaterTableRow>();
		this.updateTableModel = new UpdateTabModel();

		// Default note folder under the user's home directory, used until startCheckUpdate reads
		// the settings.
		this.updaterPathName = System.getProperty("user.home") + "/.stm32cubemx/plugins/updater/";
		this.selectedColor = new Color(225, 231, 253);
		this.selectedRow = -1;
		this.updateStatus = 0;

		// Add the listener for exchange with calling process
		this.callerSignal = new PropertyChangeSupport(this);
		this.callerSignal.addPropertyChangeListener((PropertyChangeListener) parent);

		// Widgets are built once here; startCheckUpdate only refills the table.
		this.defineWindowsFields();
	}

	// ************************************************************************************
	// Public Methods
	// ************************************************************************************
	public void startCheckUpdate(ParameterSetting iniFile, ComputerFile compFile, UpdaterFile updFile) {
		this.computerFile = compFile;
		this.updaterFile = updFile;
		this.iniFileInfo = iniFile;
		// Reset so the flags describe only this check.
		this.updateStatus = 0;

		this.updaterPathName = this.iniFileInfo.getProperty(
				"Path", "UpdaterPath", updaterPathName);

		// The software type is stored as text; a non-numeric value makes the Integer constructor
		// throw NumberFormatException.
		int updaterType = new Integer(this.iniFileInfo.getProperty(
				"Version", "SoftType", String.valueOf(Default_SoftTypeCte)));
		// The stand-alone type shows every pack; any other type reads the DisplayFwPacks option,
		// falling back to Updater_DisplayMxFwPacksDefault.
		switch (updaterType) {
		case Updater_StandAloneCte:
			this.displayFwPacks = Updater_DisplayAllFwPacks;
			break;
		default:
			this.displayFwPacks = this.iniFileInfo.getProperty("Options",
					"DisplayFwPacks", Integer.valueOf(Updater_DisplayMxFwPacksDefault));
			break;
		}
		updateTableView(updaterType);
	}

	/**
	 * Gives, for each ticked row, the release or patch update object to download, with the row's
	 * download type copied onto it.
	 */
	public List<Object> getSelectedList() {
		return this.updateTableModel.getSelectedList();
	}

	public boolean isAtLeastOneSelected() {
		return this.updateTableModel.isAtLeastOneSelected();
	}

	/**
	 * Callers can test the CheckUpdate bits to learn which kinds of update were found.
	 */
	public int getUpdateStatus() {
		return this.updateStatus;
	}

	// ************************************************************************************
	// Interfaces & Inner Classes
	// ************************************************************************************
	@Override
	public void propertyChange(PropertyChangeEvent event) {
	}

	// ************************************************************************************
	// Private Methods
	// ************************************************************************************

	/** Initialize windows Fields */
	private void defineWindowsFields() {
		// Three grid rows: the table, the caption label, and the card area for notes.
		this.setLayout(new GridBagLayout());

		this.descriptionLabel = new JLabel("Technical Description");

		this.updateTable = new JTable(updateTableModel);
		this.updateTable.setShowGrid(false);
		// No header row; each row carries its own bold title instead.
		this.updateTable.setTableHeader(null);
		this.updateTable.setIntercellSpacing(new Dimension(0, 0));
		this.updateTable.setShowVerticalLines(false);
		this.updateTable.setRowSelectionAllowed(true);
		// Tall rows leave room for the two-line HTML text built by commentVersion.
		this.updateTable.setRowHeight(40);
		// Both columns get the text renderer first; column 0 is then switched to the checkbox
		// renderer and editor.
		for (int iCount = 0; iCount < 2; iCount++) {
			this.updateTable.getColumnModel().getColumn(iCount).setCellRenderer(new UpdaterCellRenderer());
		}
		this.updateTable.getColumnModel().getColumn(0).setCellRenderer(new CheckBoxCellRenderer());
		this.updateTable.getColumnModel().getColumn(0).setCellEditor(new CheckBoxCellEditor());

		// Column 0 is six wide characters of the label font wide and column 1 four times the
		// viewport width, so nearly all width goes to the text column.
		int tableSize = (int) this.updateTable.getPreferredScrollableViewportSize().getWidth();
		int col1Width = this.descriptionLabel.getFontMetrics(this.descriptionLabel.getFont()).stringWidth("WWWWWW");
		this.updateTable.getColumnModel().getColumn(0).setPreferredWidth(col1Width);
		this.updateTable.getColumnModel().getColumn(1).setPreferredWidth(tableSize * 4);

		this.updateTreeView = new JScrollPane(this.updateTable);
		this.updateTreeView.setBorder(new EtchedBorder());
		GridBagConstraints gridConstraints = new GridBagConstraints();
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;
		gridConstraints.insets = new Insets(0, 5, 0, 5);
		gridConstraints.fill = GridBagConstraints.BOTH;
		gridConstraints.weightx = 1.0;
		// Extra height is shared 70 to 25 between the table and the note cards; the label row
		// takes none.
		gridConstraints.weighty = 70.0;
		gridConstraints.anchor = GridBagConstraints.NORTH;

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(this.updateTreeView, BorderLayout.CENTER);
		this.add(panel, gridConstraints);

		gridConstraints.gridy = 1;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.weightx = 1.0;
		gridConstraints.weighty = 0;

		panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		panel.add(this.descriptionLabel);
		this.add(panel, gridConstraints);

		this.updateTextArea = new JTextArea();
		this.updateTextArea.setFont(this.getFont());
		this.updateTextArea.setLineWrap(true);
		this.updateTextArea.setWrapStyleWord(true);
		this.updateTextArea.setEditable(false);
		// Sets the text area content to a single space.
		this.updateTextArea.selectAll();
		this.updateTextArea.replaceSelection(" ");
		this.updateTextView = new JScrollPane(this.updateTextArea);
		this.updateTextView.setBorder(new EtchedBorder());
		this.updateTextView.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.updateTextView.setPreferredSize(new Dimension(100, 60));

		// Editor Pane for release Notes
		this.updateHtmlEditor = new JEditorPane();
		this.updateHtmlEditor.setEditable(false);
		this.updateHtmlView = new JScrollPane(this.updateHtmlEditor);
		this.updateHtmlView.setBorder(new EtchedBorder());
		this.updateHtmlView.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.updateHtmlView.setPreferredSize(new Dimension(100, 60));

		this.updateTabReleaseEditor = new JEditorPane();
		this.updateTabReleaseEditor.setEditable(false);
		this.updateTabReleaseView = new JScrollPane(this.updateTabReleaseEditor);
		this.updateTabReleaseView.setBorder(new EtchedBorder());
		this.updateTabReleaseView.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.updateTabReleaseView.setPreferredSize(new Dimension(100, 60));

		this.updateTabPatchEditor = new JEditorPane();
		this.updateTabPatchEditor.setEditable(false);
		this.updateTabPatchView = new JScrollPane(this.updateTabPatchEditor);
		this.updateTabPatchView.setBorder(new EtchedBorder());
		this.updateTabPatchView.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.updateTabPatchView.setPreferredSize(new Dimension(100, 60));

		this.updateTabPanel = new JTabbedPane();
		this.updateTabPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Patch is tab 0 and Release tab 1; isCellEditable selects index 1 to open on Release.
		this.updateTabPanel.add("Patch", this.updateTabPatchView);
		this.updateTabPanel.add("Release", this.updateTabReleaseView);

		CardLayout cl = new CardLayout();
		this.cards = new JPanel(cl);

		this.cards.add(this.updateTextView, TextArea_ViewTextCte);
		this.cards.add(this.updateHtmlView, TextArea_ViewHtmlCte);
		this.cards.add(this.updateTabPanel, TextArea_ViewTabsCte);
		// The text card is shown until a row is clicked.
		cl.show(this.cards, TextArea_ViewTextCte);

		gridConstraints.gridy = 2;
		gridConstraints.weightx = 1.0;
		gridConstraints.fill = GridBagConstraints.BOTH;
		gridConstraints.weighty = 25.0;
		this.add(this.cards, gridConstraints);

		this.validate();
	}

	/**
	 * Rebuilds the rows in two sections, New Releases then Updates, each led by a header row that
	 * is dropped when its section stays empty.
	 */
	private void updateTableView(int updaterType) {
		boolean softDownLoadWait = false;
		String releaseToFind = "", patchToFind = "";

		// Start from an empty list and cancel any checkbox edit in progress, so no pending value
		// is applied to the new rows.
		this.updaterTableRowList.clear();
		if (this.updateTable.getCellEditor() != null) {
			this.updateTable.getCellEditor().cancelCellEditing();
		}

		// Database release that the pack filter below tests update packs against.
		String defaultDatabaseRelease = this.computerFile.getDefaultDataBaseRelease();

		this.updaterTableRowList.add(new UpdaterTableRow(Tab_NewReleaseStringCte));
		Software softConfig = this.computerFile.getSoftware();

		// Verify if a new Software release is available
		if ((softConfig != null) && (softConfig.getCheckUpdate() & CheckUpdate_SWChange) == CheckUpdate_SWChange) {

			// Verify if the new version is already downloaded.
			if (this.iniFileInfo.getProperty("ReStart", "SoftCopy", Integer.valueOf(Default_SoftCopyCte)).intValue() == SoftCopy_CopyCte) {
				// A SoftCopy value equal to SoftCopy_CopyCte marks the new version as already
				// downloaded; the row then shows a waiting icon and its checkbox cannot be edited.
				softDownLoadWait = true;
			}
			// add the new Software
			UpdaterTableRow updaterTableRow = new UpdaterTableRow(softConfig, false, softDownLoadWait);
			this.updaterTableRowList.add(updaterTableRow);
			this.updateStatus |= CheckUpdate_SWChange;
		}

		// Updater types 3 and 4 don't support Firmware Updates
		if ((updaterType != Updater_MicroBrowserCte) && (updaterType != Updater_STM8ConfiguratorCte)) {
			// Only the first firmware listed for each family is examined; later entries of that
			// family are skipped even when the first lacks the FWChange flag.
			List<String> familyList = new ArrayList<String>();
			for (Firmware loopFirmware : this.computerFile.getFirmwareList()) {
				String family = loopFirmware.getFamily();
				if (familyList.contains(family) == false) {
					familyList.add(family);
					if ((loopFirmware.getCheckUpdate() & CheckUpdate_FWChange) == CheckUpdate_FWChange) {

						// Look for the Family Firmware in UpdaterFile to add in ComputerFile the
						// DataBaseList found in UpdaterFile
						releaseToFind = loopFirmware.getPatchName();
						// The updater file is searched by patch name, or by release name when
						// there is no patch; on a match its database release and list are copied
						// into the computer-file firmware.
						if (releaseToFind.isEmpty()) {
							releaseToFind = loopFirmware.getReleaseName();
						}
						Firmware packFirmware = this.updaterFile.getFirmware(releaseToFind);
						if (packFirmware != null) {
							loopFirmware.setDabaBaseRelease(packFirmware.getDataBaseRelease());
							loopFirmware.setDataBaseList(packFirmware.getDataBaseList());
						}
						Firmware fwPackUpdate = loopFirmware.getReleaseUpdateFirmware();
						if (fwPackUpdate != null) {

							// With all packs shown the row is always added; in supported mode only
							// when the update's supported list holds the default database release
							// (the && binds before the ||); in current mode only when its database
							// list holds it.
							if ((this.displayFwPacks == Updater_DisplayAllFwPacks)
									|| (this.displayFwPacks == Updater_DisplayMxSupportedFwPacks) && fwPackUpdate.isOnSupportedDataBaseList(defaultDatabaseRelease)) {
								UpdaterTableRow updaterTableRow = new UpdaterTableRow(loopFirmware, false);
								this.updaterTableRowList.add(updaterTableRow);
								this.updateStatus |= CheckUpdate_FWChange;
							} else if (this.displayFwPacks == Updater_DisplayMxCurrentFwPacks) {
								if (fwPackUpdate.isOnDataBaseList(defaultDatabaseRelease)) {
									UpdaterTableRow updaterTableRow = new UpdaterTableRow(loopFirmware, false);
									this.updaterTableRowList.add(updaterTableRow);
									this.updateStatus |= CheckUpdate_FWChange;
								}
							}
						}
					}
				}
			}
		}
		// Nothing found in the first section, so the New Releases header goes too.
		if (this.updateStatus == 0) {
			this.updaterTableRowList.clear();
		}

		this.updaterTableRowList.add(new UpdaterTableRow(Tab_UpdateStringCte));
		// Releases that already have a patch row, so each release gets at most one.
		List<String> releaseList = new ArrayList<String>();

		// Updater types 3 and 4 don't support Firmware Updates
		if ((updaterType != Updater_MicroBrowserCte) && (updaterType != Updater_STM8ConfiguratorCte)) {
			for (Firmware loopFirmware : this.computerFile.getFirmwareList()) {
				if ((loopFirmware.getCheckUpdate() & CheckUpdate_FWPatch) == CheckUpdate_FWPatch) {
					releaseToFind = loopFirmware.getReleaseName();
					if (releaseList.contains(releaseToFind) == false) {
						releaseList.add(releaseToFind);
						patchToFind = loopFirmware.getPatchUpdate();
						if (patchToFind.isEmpty() == false) {
							// A patch row is added only when the patch is not yet in the computer
							// file; the row gets a new Firmware built from this one, so its
							// selection and download type are set on a separate object.
							Firmware searchFirmware = this.computerFile.getFirmware(patchToFind);
							if (searchFirmware == null) { // If firmware not Downloaded
								UpdaterTableRow updaterTableRow = new UpdaterTableRow(new Firmware(loopFirmware), true);
								this.updaterTableRowList.add(updaterTableRow);
								this.updateStatus |= CheckUpdate_FWPatch;
							}
						}
					}
				}
			}
		}
		// Without a patch bit no patch row was added and the Updates header is still last, so it
		// is removed; e.g. with only SWChange the list goes from New Releases, software, Updates
		// to New Releases, software, and with status 0 it ends empty.
		if ((this.updateStatus == 0) || ((this.updateStatus & (CheckUpdate_SWPatch | CheckUpdate_FWPatch)) == 0)) {
			this.updaterTableRowList.remove(this.updaterTableRowList.size() - 1);
		}

		/** Add List to updateTableModel */
		this.updateTableModel.addAll(this.updaterTableRowList);
		// Clear the highlight and note text and return to the text card, since the old notes may
		// belong to rows now gone.
		this.selectedRow = -1;
		this.updateTextArea.selectAll();
		this.updateTextArea.replaceSelection("");
		CardLayout cl = (CardLayout) this.cards.getLayout();
		cl.show(this.cards, TextArea_ViewTextCte);
	}

	/**
	 * Header rows, and indexes past the list, are light gray; data rows use the panel background
	 * unless they are the last clicked row.
	 */
	private Color getRowColor(int row) {
		Color color = Color.lightGray;
		if (row < this.updaterTableRowList.size()) {
			UpdaterTableRow updaterTableRow = this.updaterTableRowList.get(row);
			if (updaterTableRow.isSoftConfig() || updaterTableRow.isFirmware()) {
				if ((this.selectedRow == -1) || (row != this.selectedRow)) {
					color = this.getBackground();
				} else {
					color = this.selectedColor;
				}
			}
		}
		return color;
	}

	/****************************************************************************/
	/** Class UpdaterTableRow */
	/****************************************************************************/
	private class UpdaterTableRow {
		/**
		 * A row holds a Software, a Firmware, or neither (a header with only comment text);
		 * isSoftConfig, isFirmware and isString tell which. patch marks a patch row,
		 * softDownloadWait a software version already downloaded.
		 */
		private Software newSoftware = null;
		private Firmware newFirmware = null;
		private String comment = "";
		private boolean patch = false, softDownloadWait = false;
		/**
		 * Cached result of getNotes, filled on its first call.
		 */
		private List<String> noteList = new ArrayList<String>();

		/**
		 * Patch rows start ticked and release rows unticked, the flag being stored on the Firmware
		 * itself. A release row becomes Release plus Patch when its release update has a patch
		 * name; this needs a non-null release update, which updateTableView checks before building
		 * the row.
		 */
		private UpdaterTableRow(Firmware firmware, boolean isPatch) {
			this.newFirmware = firmware;
			this.newFirmware.setSelectedForUpdate(isPatch);
			this.patch = isPatch;
			if (this.patch) {
				this.newFirmware.setDownloadType(DownLoadType_Patch);
			} else {
				this.newFirmware.setDownloadType(DownLoadType_Release);
				if (this.newFirmware.getReleaseUpdateFirmware().getPatchName().isEmpty() == false) {
					this.newFirmware.setDownloadType(DownLoadType_Release | DownLoadType_Patch);
				}
			}
		}

		/**
		 * Same rule as for firmware: a patch row starts ticked with Patch type, a release row
		 * unticked with Release type.
		 */
		private UpdaterTableRow(Software newSoftConfig, boolean isPatch, boolean isDownloadWait) {
			this.newSoftware = newSoftConfig;
			this.newSoftware.setSelectedForUpdate(isPatch);
			this.patch = isPatch;
			this.softDownloadWait = isDownloadWait;
			if (this.patch) {
				this.newSoftware.setDownloadType(DownLoadType_Patch);
			} else {
				this.newSoftware.setDownloadType(DownLoadType_Release);
			}
		}

		private UpdaterTableRow(String comment) {
			this.comment = comment;
		}

		public boolean isSoftConfig() {
			return this.newSoftware != null;
		}

		public boolean isFirmware() {
			return this.newFirmware != null;
		}

		public boolean isString() {
			return (this.newSoftware == null) && (this.newFirmware == null);
		}
		public boolean isNewDownloadWait() {
			return this.softDownloadWait;
		}

		/**
		 * Header rows are never selected.
		 */
		public boolean isSelectedForUpdate() {
			if (isSoftConfig()) {
				return this.newSoftware.isSelectedForUpdate();
			} else if (isFirmware()) {
				return this.newFirmware.isSelectedForUpdate();
			}
			return false;
		}

		public void setSelectedForUpdate(boolean selected) {
			if (isSoftConfig()) {
				this.newSoftware.setSelectedForUpdate(selected);
			}
			if (isFirmware()) {
				this.newFirmware.setSelectedForUpdate(selected);
			}
		}

		/**
		 * Returns the release or patch update object of this row, not the row's own Software or
		 * Firmware, after copying the row's download type onto it; header rows give null.
		 */
		public Object getSelectedObject() {
			if (isSoftConfig()) {
				Software software;
				if (this.patch) {
					software = this.newSoftware.getPatchUpdateSoftware();
				} else {
					software = this.newSoftware.getReleaseUpdateSoftware();
				}
				software.setDownloadType(this.newSoftware.getDownLoadType());
				return software;
			} else if (isFirmware()) {
				Firmware firmware;
				if (this.patch) {
					firmware = this.newFirmware.getPatchUpdateFirmware();
				} else {
					firmware = this.newFirmware.getReleaseUpdateFirmware();
				}
				firmware.setDownloadType(this.newFirmware.getDownLoadType());
				return firmware;
			} else {
				return null;
			}
		}

		/**
		 * Column 0 returns the row itself for data rows so the checkbox renderer and editor can
		 * read and set its state; header rows give an empty string there.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {

			switch (columnIndex) {
			case TabColumn_CheckBoxCte:
				if (isString() == false) {
					return this;
				}
				break;
			case TabColumn_ValueCte:
				return commentVersion(rowIndex, columnIndex);
			default:
				break;
			}
			return "";
		}

		/**
		 * Builds the note list on the first call and caches it; it always ends with at least one
		 * entry, so later calls return the cached list.
		 */
		public List<String> getNotes() {
			Note note = null;
			String noteText = "", finalNote = "";
			boolean previousHtml = true;

			// Software rows take the release note for a release row and the patch note for a patch
			// row, each only when the matching CheckUpdate flag is set.
			if (this.noteList.isEmpty()) {
				if (isSoftConfig() == true && newSoftware != null) {
					if ((this.newSoftware.getCheckUpdate() & CheckUpdate_SWPatch) == CheckUpdate_SWPatch) {
						if (this.patch) {
							note = this.newSoftware.getPatchUpdateNote();
							if (note != null) {
								this.noteList.add(note.getRelease());
							}
						}
					}
					if ((this.newSoftware.getCheckUpdate() & CheckUpdate_SWChange) == CheckUpdate_SWChange) {
						if (!this.patch) {
							note = this.newSoftware.getReleaseUpdateNote();
							if (note != null) {
								this.noteList.add(note.getRelease());
							}
						}
					}
				}
				if (isFirmware() && newFirmware != null) {
					if ((this.newFirmware.getCheckUpdate() & CheckUpdate_FWChange) == CheckUpdate_FWChange) {
						if (!this.patch) {
							note = this.newFirmware.getReleaseUpdateNote();
							if (note != null) {
								this.noteList.add(note.getRelease());
								// A release that bundles its latest patch also gets the patch note
								// as a second entry.
								if (this.newFirmware.getDownLoadType() == (DownLoadType_Release | DownLoadType_Patch)) {
									this.noteList.add(note.getPatch());
								}
							}
						}
					}
					if ((this.newFirmware.getCheckUpdate() & CheckUpdate_FWPatch) == CheckUpdate_FWPatch) {
						if (this.patch) {
							note = this.newFirmware.getPatchUpdateNote();
							if (note != null) {
								this.noteList.add(note.getPatch());
							}
						}
					}
				}
				// Search all Notes file names, verify if the HTML file exists, store Note string
				if (this.noteList.isEmpty()) {
					this.noteList.add("No Technical Informations available");
				} else {
					// A note name becomes a file URL when that file exists in the html folder of
					// updaterPathName; a path without a leading slash, such as a drive path, gets
					// one, giving file:/ followed by the path.
					noteText = this.noteList.get(0);
					finalNote = updaterPathName + "/html/" + noteText;
					File file = new File(finalNote);
					if (file.exists()) {
						if (finalNote.startsWith("/") == false) {
							finalNote = "/" + finalNote;
						}
						finalNote = "file:" + finalNote;
						this.noteList.set(0, finalNote);
					} else {
						// A missing first page switches to text; if it is the only note, its raw
						// name stays as the entry and the text built here is unused.
						previousHtml = false;
						// Text Note
						finalNote = noteText + ".\n";
					}
					if (this.noteList.size() == 2) {
						noteText = this.noteList.get(1);
						// As a page, the second name is converted only if its file exists and
						// otherwise stays as the name; after a text first note both merge into one
						// text entry, e.g. A and B give A, a period and newline, then B and a
						// period.
						if (previousHtml) {
							// Search for HTML file
							finalNote = updaterPathName + "/html/" + noteText;
							file = new File(finalNote);
							if (file.exists()) {
								if (finalNote.startsWith("/") == false) {
									finalNote = "/" + finalNote;
								}
								finalNote = "file:" + finalNote;
								this.noteList.set(1, finalNote);
							}
						} else {
							// Add Text note to previous TextNote
							finalNote = finalNote + noteText + ".";
							this.noteList.clear();
							this.noteList.add(finalNote);
						}
					}
				}
			}
			return this.noteList;
		}

		/**
		 * Builds the two-line HTML label: the bold release name, then a description with the size
		 * appended when known; header rows show their text in larger gray bold.
		 */
		private String commentVersion(int rowIndex, int columnIndex) {
			String release = "";
			String retComment = "";
			String detail = "";
			String size = "";
			Software softConfig;
			Firmware firmware;

			if (isSoftConfig()) {
				softConfig = this.newSoftware;
				if (softConfig != null) {
					// Only the two short software names get a product prefix; any other name
					// leaves it empty.
					switch (softConfig.getSoftwareName()) {
					case "MX":
						detail = "STM32CubeMX ";
						break;
					case "UP":
						detail = "STM32CubeUpdater ";
						break;
					default:
						break;
					}
					if ((softConfig.getCheckUpdate() & CheckUpdate_SWChange) == CheckUpdate_SWChange) {
						if (!this.patch) {
							release = softConfig.getReleaseUpdate();
							detail = "New version of " + detail + "Software";
							size = softConfig.getReleaseUpdateSize();
						}
					}
					if ((softConfig.getCheckUpdate() & CheckUpdate_SWPatch) == CheckUpdate_SWPatch) {
						if (this.patch) {
							release = softConfig.getPatchUpdate();
							detail = "Patch for the " + detail + "Software version " + softConfig.getReleaseVersion() + ".";
							size = softConfig.getPatchUpdateSize();
						}
					}
					if (size.isEmpty()) {
						retComment = "<html><b>" + release + "</b><br>" + detail + "</html>";
					} else {
						retComment = "<html><b>" + release + "</b><br>" + detail + " (Size : " + size + ").</html>";
					}
				}
			} else if (isFirmware()) {
				firmware = this.newFirmware;
				if (firmware != null) {
					if ((firmware.getCheckUpdate() & CheckUpdate_FWChange) == CheckUpdate_FWChange) {
						if (!this.patch) {
							// For a release that bundles its latest patch, the shown name is the
							// patch name of the release update.
							if (firmware.getDownLoadType() == (DownLoadType_Release | DownLoadType_Patch)) {
								release = firmware.getReleaseUpdateFirmware().getPatchName();
								detail = "Complete Firmware Package (with latest Patch)";
							} else {
								release = firmware.getReleaseUpdate();
								detail = "Complete Firmware Package";
							}
							size = firmware.getReleaseUpdateSize();
						}
					}
					if ((firmware.getCheckUpdate() & CheckUpdate_FWPatch) == CheckUpdate_FWPatch) {
						if (this.patch) {
							release = firmware.getPatchUpdate();
							detail = "Patch for the Firmware Package version " + firmware.getReleaseVersion();
							size = firmware.getPatchUpdateSize();
						}
					}
					// Every firmware row's description ends with its family.
					detail += " for STM32" + firmware.getFamily() + "xx Series MCU.";
					if (size.isEmpty()) {
						retComment = "<html><b>" + release + "</b><br>" + detail + "</html>";
					} else {
						retComment = "<html><b>" + release + "</b><br>" + detail + " (Size : " + size + ").</html>";
					}
				}
			} else if (isString()) {
				retComment = "<html><b><font size=+1><font color=gray>" + comment + "</color></font></b><br></html>";
			}
			return retComment;
		}
	}

	/**
	 * Keeps its own copy of the row list, replaced only through addAll; isCellEditable also serves
	 * as the click handler that shows notes and records selectedRow.
	 */
	protected class UpdateTabModel extends AbstractTableModel {
		private static final long serialVersionUID = 3617551654209020559L;

		private List<UpdaterTableRow> updaterModelRowList = new ArrayList<UpdaterTableRow>();

		public UpdateTabModel() {
			super();
		}

		@Override
		public int getRowCount() {
			return this.updaterModelRowList.size();
		}

		@Override
		public int getColumnCount() {
			// Column 0 holds the checkbox, column 1 the text.
			return 2;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return "";
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (rowIndex < this.updaterModelRowList.size()) {
				return this.updaterModelRowList.get(rowIndex).getValueAt(rowIndex, columnIndex);
			}
			return null;
		}

		public void addAll(List<UpdaterTableRow> updaterTableRowList) {
			this.updaterModelRowList.clear();
			this.updaterModelRowList.addAll(updaterTableRowList);
			// The model list is replaced, not merged, and the table is told all its rows changed.
			fireTableDataChanged();
		}

		public List<Object> getSelectedList() {
			List<Object> selectedList = new ArrayList<Object>();

			for (UpdaterTableRow clUpdaterTabRow : this.updaterModelRowList) {
				if (clUpdaterTabRow.isSelectedForUpdate()) {
					selectedList.add(clUpdaterTabRow.getSelectedObject());
				}
			}
			return selectedList;
		}

		public boolean isAtLeastOneSelected() {
			boolean found = false;
			int index = 0;

			// Stops at the first ticked row.
			while (found == false && index < this.updaterModelRowList.size()) {
				found = this.updaterModelRowList.get(index++).isSelectedForUpdate();
			}
			return found;
		}

		/**
		 * JTable calls this when the user starts an edit, such as a click on a cell, so it also
		 * shows the row's notes and records selectedRow for getRowColor. Only the checkbox column
		 * of a data row not waiting for a restart is editable.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			boolean retStatus = false;
			CardLayout cl = (CardLayout) cards.getLayout();

			if (rowIndex < this.updaterModelRowList.size()) {
				if (this.updaterModelRowList.get(rowIndex).isString() == false) {
					// Notes are read through the outer list, which holds the same rows in the same
					// order after addAll.
					List<String> sNoteList = updaterTableRowList.get(rowIndex).getNotes();

					// One note : Text or HTML page, two notes : Release and Patch HTML pages
					if (sNoteList.size() == 1) {
						// One note is a page when getNotes made it a file URL, otherwise plain
						// text shown from the top.
						if (sNoteList.get(0).startsWith("file:/")) {
							try {
								URL sNoteUrl = new URL(sNoteList.get(0));
								updateHtmlEditor.setPage(sNoteUrl);
							} catch (IOException clException) {
								System.err.println("Technical Note display Error : " + clException.getMessage());
							}
							cl.show(cards, TextArea_ViewHtmlCte);
						} else {
							updateTextArea.selectAll();
							updateTextArea.replaceSelection(sNoteList.get(0));
							updateTextArea.setCaretPosition(0);
							cl.show(cards, TextArea_ViewTextCte);
						}
					} else {
						try {
							URL sReleaseNoteUrl = new URL(sNoteList.get(0));
							updateTabReleaseEditor.setPage(sReleaseNoteUrl);
							// A second note whose HTML file is missing stays text
							if (sNoteList.get(1).startsWith("file:/")) {
								URL sPatchNoteUrl = new URL(sNoteList.get(1));
								updateTabPatchEditor.setPage(sPatchNoteUrl);
							} else updateTabPatchEditor.setText(sNoteList.get(1));
						} catch (IOException exception) {
							System.err.println("Technical Note display Error : " + exception.getMessage());
						}
						// Index 1 is the Release tab.
						updateTabPanel.setSelectedIndex(1); // Release Tab
						cl.show(cards, TextArea_ViewTabsCte);
					}
				}
				if (columnIndex == TabColumn_CheckBoxCte && (this.updaterModelRowList.get(rowIndex).isString() == false)
						&& (this.updaterModelRowList.get(rowIndex).isNewDownloadWait() == false)) {
					retStatus = true;
				}

				// Save the selected row to define color background (selected or not)
				selectedRow = rowIndex;
			}
			return retStatus;
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// The value is the Boolean from the checkbox; other columns and out-of-range rows are
			// ignored.
			if ((value != null) && (rowIndex < this.updaterModelRowList.size()) && columnIndex == TabColumn_CheckBoxCte) {
				this.updaterModelRowList.get(rowIndex).setSelectedForUpdate((boolean) value);
			}
		}
	}

	/**
	 * Each checkbox click is written to the model at once, not on stopCellEditing, so the parent
	 * sees the new selection immediately.
	 */
	private class CheckBoxCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
		private static final long serialVersionUID = 1L;

		private JCheckBox checkBox;
		private int row = 0;

		public CheckBoxCellEditor() {
			this.checkBox = new JCheckBox();
			this.checkBox.setHorizontalAlignment(SwingConstants.CENTER);
			this.checkBox.setBorder(BorderFactory.createEmptyBorder());
			this.checkBox.setOpaque(true);
			this.checkBox.setActionCommand("CheckBoxUpdateCell");
			this.checkBox.addActionListener(this);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int objRow, int objColumn) {
			// Remembered so actionPerformed knows which row to update.
			this.row = objRow;
			this.checkBox.setBackground(getRowColor(row));

			if (value instanceof UpdaterTableRow) {
				this.checkBox.setSelected(((UpdaterTableRow) value).isSelectedForUpdate());
			}
			return this.checkBox;
		}

		@Override
		public Object getCellEditorValue() {
			return checkBox.isSelected();
		}

		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			if (actionEvent.getActionCommand().equals("CheckBoxUpdateCell")) {
				updateTableModel.setValueAt(this.checkBox.isSelected(), this.row, TabColumn_CheckBoxCte);
				// The old value is an empty string, never equal to the Boolean, so
				// PropertyChangeSupport always fires the event.
				callerSignal.firePropertyChange("Update_AtLeastOneSelected", "", updateTableModel.isAtLeastOneSelected());
			}
		}
	}

	/**
	 * Data rows show a checkbox, or an icon when the new software is already downloaded; header
	 * rows get an empty label in the row color.
	 */
	private class CheckBoxCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 3026494949217224423L;

		private JCheckBox checkBox;
		private JLabel labelForDownLoad;
		private JLabel noCheckBox;

		public CheckBoxCellRenderer() {
			this.checkBox = new JCheckBox();
			this.checkBox.setHorizontalAlignment(SwingConstants.CENTER);
			this.checkBox.setBorder(BorderFactory.createEmptyBorder());
			this.checkBox.setOpaque(true);
			this.checkBox.setSelected(false);
			this.noCheckBox = new JLabel();
			this.noCheckBox.setOpaque(true);
			// The icon is loaded relative to the package of NewLibManagerDialog.
			this.labelForDownLoad = new JLabel(
					new ImageIcon(NewLibManagerDialog.class.getResource("checkwaitnewversion.png")));
			this.labelForDownLoad.setHorizontalAlignment(SwingConstants.CENTER);
			this.labelForDownLoad.setOpaque(true);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int objRow, int objColumn) {
			if (value instanceof UpdaterTableRow) {
				UpdaterTableRow clUpdaterTabRow = (UpdaterTableRow) value;
				if (clUpdaterTabRow.isNewDownloadWait() == false) {
					this.checkBox.setBackground(getRowColor(objRow));
					this.checkBox.setSelected(clUpdaterTabRow.isSelectedForUpdate());
					return this.checkBox;
				} else {
					this.labelForDownLoad.setBackground(getRowColor(objRow));
					return this.labelForDownLoad;
					}
			}
			else {
				this.noCheckBox.setBackground(getRowColor(objRow));
				return this.noCheckBox;
			}
		}
	}

	/**
	 * Paints column 1 in the row color with the HTML text from commentVersion, which is always a
	 * string.
	 */
	private class UpdaterCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int objRow, int objColumn) {

			// Background comes from getRowColor, not from the table's selection, so only the last
			// clicked data row is highlighted.
			setBackground(getRowColor(objRow));
			if (value instanceof String) {
				this.setText((String) value);
			}
			return this;
		}
	}
}
