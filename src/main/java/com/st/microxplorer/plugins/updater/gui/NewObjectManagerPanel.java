package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.Firmware;
import com.st.microxplorer.plugins.updater.xml.Note;
import com.st.microxplorer.plugins.updater.xml.PackComponent;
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
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/*****************************************************************************
 * This class displays new libraries available to install.
 * 
 *****************************************************************************/

public class NewObjectManagerPanel extends JPanel implements
			GuiConstants, EngineConstants, UpdtXmlConstants, PropertyChangeListener
{

	private static final boolean colordebug = false;
	
	// Serializable Class Id
	private static final long serialVersionUID = -3955943559496940495L;


	// Column indexes of the NewLib table
	private static final int TabColumn_CheckBoxCte      =  0;
	private static final int TabColumn_DescriptionCte   =  1;
	private static final int TabColumn_ActualValueCte   =  2;
	private static final int TabColumn_NewValueCte      =  3;
	/**
	 * Column count returned by the table model. It must stay equal to the number of header names.
	 */
	private static final int TabColumn_WidthCte         =  4; // Number of columns


	private static final int   Percent_NotesHeigthCte       = 18;
	private static final String TabHeader_CheckBoxCte       = "<html><b><center>Sel.</center></b></html>";
	private static final String TabHeader_DescriptionCte    = "<html><b><center>Description</center></b></html>";
	private static final String TabHeader_ActualVersionCte  = "<html><b>Installed Version</b></html>";
	private static final String TabHeader_NewVersionCte     = "<html><b>Available Version</b></html>";


	private static final String TextArea_ViewTextCte      = "TEXT";
	private static final String TextArea_ViewHtmlCte      = "HTML";
	private static final String TextArea_ViewTabsCte      = "TABS";

	private boolean        m_bEnableRemoveFeature = false;

	private JLabel                    m_DescriptionLabel;
	
	private JScrollPane               m_clUpdateTreeView;
	private JScrollPane               m_clUpdateTextView;
	private JScrollPane               m_clUpdateHtmlView;
	private JTextArea                 m_clUpdateTextArea;
	private JEditorPane               m_clUpdateHtmlEditor;
	private JTabbedPane               m_clUpdateTabPanel;
	private JScrollPane               m_clUpdateTabReleaseView;
	private JScrollPane               m_clUpdateTabPatchView;
	private JEditorPane               m_clUpdateTabReleaseEditor;
	private JEditorPane               m_clUpdateTabPatchEditor;
	private JTable                    m_clNewLibTable;
	private NewLibTabModel            m_clNewLibTableModel;
	private Color                     m_clSelectedColor;

	private JPanel                  	m_clCards;
	private List<NewLibTableRow>      m_clNewLibTableRowList;/*<NewLibTableRow>*/

	private ComputerFile              m_clComputer = null;
	private UpdaterFile               m_clPackages = null;
	private ParameterSetting          m_clIniFileInfo = null;
	
	// Signal Handler to inform caller of end of dialogs and possible modifications
	private PropertyChangeSupport     m_clCallerSignal;

	private String                    m_sUpdaterPathName = "";
	private String                    m_sFamilyFilter = "";
	
	private int                       m_iSelectedRow;
	
	// Indicator to have firmware packages in New Libs list
	private int                       m_iDisplayFwPacks  = Updater_DisplayMxFwPacksDefault;

	
	/**************************************************************************************************
	 * Class Constructor 
	 *************************************************************************************************
	 * @param clParent              Reference to the parent Window
	 * @param sFamilyFilter         Only addresses this specific family packages                
	 * @param bEnableRemoveFeature  Manage remove feature         
	 */
	public NewObjectManagerPanel( Object clParent, String sFamilyFilter, boolean bEnableRemoveFeature)
	{
		m_clNewLibTableRowList = new ArrayList<NewLibTableRow>();
		
		m_clNewLibTableModel = new NewLibTabModel();
		// This is the default updater folder. startCheckObjectLibrary replaces it with the ini
		// "Path/UpdaterPath" setting, and it is the folder where note html files are looked up.
		m_sUpdaterPathName = System.getProperty("user.home")+ "/.stm32cubemx/plugins/updater/";
		
		m_sFamilyFilter = sFamilyFilter;
		m_clSelectedColor = new Color(225, 231, 253);
		// -1 means no row is selected, and getRowColor then highlights nothing.
		m_iSelectedRow = -1;
		
		m_bEnableRemoveFeature = bEnableRemoveFeature;
		
		m_clCallerSignal = new PropertyChangeSupport(this);
		// The parent must implement PropertyChangeListener, or this cast throws
		// ClassCastException. It receives the NewObject_AtLeastOneSelected and
		// NewObject_AtLeastOneRemoveSelected events.
		m_clCallerSignal.addPropertyChangeListener  ((PropertyChangeListener) clParent);
		defineWindowsFields();

	}

	/**************************************************************************************************
	 * Called by the Caller to refresh and start the list of Libraries to be installed
	 *************************************************************************************************
	 * @param clIniFileInfo Ini file settings
	 * @param clComputer   Computer Parameters for Version display
	 * @param clPackages   Packages Content to list libraries to be updated
	 */
	public void startCheckObjectLibrary( ParameterSetting clIniFileInfo, ComputerFile clComputer, UpdaterFile clPackages)
	{
		// These three objects must be set before updateTableView runs. The table stays empty until
		// this method is called.
		m_clComputer = clComputer;
		m_clPackages = clPackages;
		m_clIniFileInfo = clIniFileInfo;

		m_sUpdaterPathName = m_clIniFileInfo.getProperty("Path"  , "UpdaterPath", m_sUpdaterPathName);
		// new Integer(String) throws NumberFormatException when SoftType is not a whole number.
		// SoftType 1 forces every active firmware pack to be listed. Any other value takes the
		// DisplayFwPacks option, with 1 as the default.
		int updaterType = new Integer(m_clIniFileInfo.getProperty("Version", "SoftType", String.valueOf(Default_SoftTypeCte))).intValue();
		switch (updaterType) {
		case Updater_StandAloneCte :
			m_iDisplayFwPacks = Updater_DisplayAllFwPacks;
			break;
		default :
			m_iDisplayFwPacks  = m_clIniFileInfo.getProperty  ("Options", "DisplayFwPacks", Integer.valueOf(Updater_DisplayMxFwPacksDefault));
			break;
		}
			
		// Make the display
		updateTableView();
	}


	/**************************************************************************************************
	 * Called by the Caller After the closing of the dialog to see the list of Libraries selected by user
	 *************************************************************************************************
	 * @return             The list of Libraries which are selected
	 */
	public List<Object> getSelectedList()
	{
		// Access Table Model to give the list
		return (m_clNewLibTableModel.getSelectedList());
	}


	/**************************************************************************************************
	 * Called by the Caller After the closing of the dialog to see the list of Libraries selected by user
	 *************************************************************************************************
	 * @return             The list of Libraries objects selected for remove
	 * warning watch out List is not <String>
	 */
	public List<Object> getRemoveSelectionList()
	{
		// Access Table Model to give the list
		return (m_clNewLibTableModel.getRemoveSelectionList());
	}


	/**************************************************************************************************
	 * Called by the Caller After the closing of the dialog to see the list of Libraries selected by user
	 *************************************************************************************************
	 * @return             The list of Libraries names and pathnames selected for remove
	 * 
	 * warning watch out List is not <String>
	 */
	public List<List<String>> getRemoveSelectionPathNameList()
	{
		// Access Table Model to give the list
		return (m_clNewLibTableModel.getRemoveSelectionNamePathList());
	}


	/**************************************************************************************************
	 * Called by the Caller to be tested to decide to valid or not the Install dialog button
	 *************************************************************************************************
	 * @return             True if at least one library has be checkboxed
	 */
	public boolean isAtLeastOneSelected()
	{
		return (m_clNewLibTableModel.isAtLeastOneSelected());
	}


	/**************************************************************************************************
	 * Called when an event is occurred on the component
	 *************************************************************************************************
	 * @param clEvent      Event received (ignored)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent clEvent)
	{
	}

	
	//##########################################################################################################
	//############################ -- Window Creation Section --        #########################################
	//##########################################################################################################

	/**************************************************************************************************
	 * Fields Creation Construction 
	 *************************************************************************************************
	 */
	private void defineWindowsFields()
	{
		// General SubGrid Layout  GridBagLayout
		this.setLayout( new GridBagLayout());
		
		//------------------------------------------------------------------------------------
		//------------------------- TreeView Building                       -----------------
		//------------------------------------------------------------------------------------
		
		// Define the Table for CheckBox if needed and other String Rows
		m_clNewLibTable = new JTable( m_clNewLibTableModel);
		m_clNewLibTable.setShowGrid(false);
		m_clNewLibTable.setIntercellSpacing(new Dimension(0,0));
		m_clNewLibTable.setShowVerticalLines(false); 
		m_clNewLibTable.setRowSelectionAllowed(true);
		m_clNewLibTable.setRowHeight(40);
		m_clNewLibTable.getTableHeader().setResizingAllowed(false);
		m_clNewLibTable.getTableHeader().setReorderingAllowed(false);
		// Every column first gets a NewLibCellRenderer, then column 0 is overridden with the check
		// box renderer and editor. This order must be kept.
		for (int iCount=TabColumn_CheckBoxCte; iCount<TabColumn_NewValueCte+1; iCount++)
		{
			// Each column gets its own renderer instance. That lets the centred alignment set for
			// the version columns stay fixed without affecting the description column.
			m_clNewLibTable.getColumnModel().getColumn(iCount).setCellRenderer( new NewLibCellRenderer());
		}
		
		m_clNewLibTable.getColumnModel().getColumn(TabColumn_CheckBoxCte).setCellRenderer( new CheckBoxCellRenderer());
		m_clNewLibTable.getColumnModel().getColumn(TabColumn_CheckBoxCte).setCellEditor  ( new CheckBoxCellEditor());

	    // Design cell header
	    TableCellRenderer clRendererFromHeader = m_clNewLibTable.getTableHeader().getDefaultRenderer();
	    // This cast requires the header's default renderer to be a JLabel, which the standard
	    // Swing look and feels provide. Otherwise it throws ClassCastException.
	    JLabel  clHeaderLabel = (JLabel) clRendererFromHeader;
	    clHeaderLabel.setHorizontalAlignment(JLabel.CENTER);
		    
		// Fill the Table and make visible and not editable
		m_clUpdateTreeView = new JScrollPane(m_clNewLibTable);
		m_clUpdateTreeView.setBorder( new EtchedBorder());

	    // and at last the padding of the Column for the Table 
	    int tableSize    = (int) m_clNewLibTable.getPreferredScrollableViewportSize().getWidth();
	    // The check box column is as wide as six "W" characters in the header font.
	    int col1Width = clHeaderLabel.getFontMetrics(clHeaderLabel.getFont()).stringWidth("WWWWWW");

	    m_clNewLibTable.getColumnModel().getColumn(0).setPreferredWidth(col1Width);
	    // The description column is weighted four times wider than each version column. The
	    // table's auto-resize scales these widths to the space available.
	    m_clNewLibTable.getColumnModel().getColumn(1).setPreferredWidth(tableSize*4);
	    m_clNewLibTable.getColumnModel().getColumn(2).setPreferredWidth(tableSize);
	    m_clNewLibTable.getColumnModel().getColumn(3).setPreferredWidth(tableSize);
	    
	    
		
		// GridBagLayout has been already defined, we have now to put the panel into this gridBag
		
		// Panel for the scrollPane (it is just to not have a full expansion of the TreeView due to the usage of BorderLayout) 
		// Center the Tree in the middle of the Panel Space
		JPanel panel = new JPanel( new BorderLayout());
		panel.add( m_clUpdateTreeView, BorderLayout.CENTER);
		GridBagConstraints gridConstraints = new GridBagConstraints();
		gridConstraints.gridx     = 0;
		gridConstraints.gridy     = 0;
		gridConstraints.insets    = new Insets(0,5,0,5);
		gridConstraints.fill      = GridBagConstraints.BOTH;
		gridConstraints.weightx   = 1.0;
		// The table takes 70 parts of the extra height and the notes cards take 30 (see the third
		// row below). The label row in between takes none.
		gridConstraints.weighty   = 70.0;
		gridConstraints.anchor    = GridBagConstraints.BASELINE;
		this.add( panel, gridConstraints);
		
		
		//------------------------------------------------------------------------------------
		//------------------------- End of Treeview Building                -----------------
		//------------------------------------------------------------------------------------

		
		
		//------------------------------------------------------------------------------------
		//------------------------- Technical Note part Building            -----------------
		//------------------------------------------------------------------------------------

		// Design Editor Selector Title 
		m_DescriptionLabel = new JLabel("Technical Description");
	    
	    
	    // We define only the CardLayout Panel to display the final result and not the sub Comps 
	    m_clUpdateTextArea = new JTextArea();
	    m_clUpdateTextArea.setFont( getFont());
	    m_clUpdateTextArea.setLineWrap(true);
	    m_clUpdateTextArea.setWrapStyleWord( true);
	    m_clUpdateTextArea.setEditable( false);
	    // The text area starts holding a single blank instead of being empty.
	    m_clUpdateTextArea.selectAll();
	    m_clUpdateTextArea.replaceSelection(" ");
	    // Notes Panel is a ScrollPanel
	    m_clUpdateTextView = new JScrollPane(m_clUpdateTextArea);
	    m_clUpdateTextView.setBorder( new EtchedBorder());
	    m_clUpdateTextView.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	    m_clUpdateTextView.setPreferredSize(new Dimension(100,60));
	    
	    // Definition of 3 similar but different HTML Editors 
	    m_clUpdateHtmlEditor = new JEditorPane();
	    m_clUpdateHtmlEditor.setEditable( false);
	    m_clUpdateHtmlView = new JScrollPane(m_clUpdateHtmlEditor);
	    m_clUpdateHtmlView.setBorder( new EtchedBorder());
	    m_clUpdateHtmlView.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	    m_clUpdateHtmlView.setPreferredSize(new Dimension(100,60));

	    m_clUpdateTabReleaseEditor = new JEditorPane();
	    m_clUpdateTabReleaseEditor.setEditable( false);
	    m_clUpdateTabReleaseView = new JScrollPane(m_clUpdateTabReleaseEditor);
	    m_clUpdateTabReleaseView.setBorder( new EtchedBorder());
	    m_clUpdateTabReleaseView.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	    m_clUpdateTabReleaseView.setPreferredSize(new Dimension(100,60));

	    m_clUpdateTabPatchEditor = new JEditorPane();
	    m_clUpdateTabPatchEditor.setEditable( false);
	    m_clUpdateTabPatchView = new JScrollPane(m_clUpdateTabPatchEditor);
	    m_clUpdateTabPatchView.setBorder( new EtchedBorder());
	    m_clUpdateTabPatchView.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	    m_clUpdateTabPatchView.setPreferredSize(new Dimension(100,60));

	    m_clUpdateTabPanel = new JTabbedPane();
	    m_clUpdateTabPanel.setComponentOrientation( ComponentOrientation.LEFT_TO_RIGHT);
	    m_clUpdateTabPanel.add( "Patch"  , m_clUpdateTabPatchView);
	    m_clUpdateTabPanel.add( "Release", m_clUpdateTabReleaseView);

	    // CardLayout is a stack of Panels, each one occupying the whole space
	    CardLayout cl = new CardLayout();
	    m_clCards = new JPanel( cl);
	    
	    // We put all of those Panels into the Cards => Only one will be displayed at a time
	    m_clCards.add( m_clUpdateTextView, TextArea_ViewTextCte);
	    m_clCards.add( m_clUpdateHtmlView, TextArea_ViewHtmlCte);
	    m_clCards.add( m_clUpdateTabPanel, TextArea_ViewTabsCte);
	    
	    // Select by default the Tabs Panel
	    cl.show( m_clCards, TextArea_ViewTabsCte);
	    
				
		// GridBagLayout has been already defined, we have now to put the panel into this gridBag
		
		// Packages Note Selector Panel 
		gridConstraints.gridy     = 1;
		gridConstraints.fill      = GridBagConstraints.HORIZONTAL;
		gridConstraints.weightx   = 1.0;
		gridConstraints.weighty   = 0.0;
		panel = new JPanel( new FlowLayout( FlowLayout.LEADING));
		panel.add( m_DescriptionLabel);
		this.add( panel, gridConstraints);

		//------------------------------------------------------------------------------------
		//------------------------- End of TechnicalNote part Building      -----------------
		//------------------------------------------------------------------------------------

		
		//------------------------------------------------------------------------------------
		//------------------------- Cards Panel Building                    -----------------
		//------------------------------------------------------------------------------------
		
		// GridBagLayout has been already defined, we have now to put the panel into this gridBag

		// Show the Cards Panel
		gridConstraints.gridy     = 2;
		gridConstraints.weightx   = 1.0;
		gridConstraints.fill      = GridBagConstraints.BOTH;
		gridConstraints.weighty   = 30.0;
		this.add( m_clCards, gridConstraints);
		
	    validate();
	}

	
	//##########################################################################################################
	//############################ -- Table Management Section          --       #############################
	//##########################################################################################################


	/**************************************************************************************************
	 * Update the table for display 
	 *************************************************************************************************
	 */
	private void updateTableView()
	{
		Software       clCurrentSoftware;
		Software       clAvailableSoftware;

		List<Firmware>      clFirmwareList; /*<Firmware>*/
		List<PackComponent> clSnippetList ;   /*<PackComponent>*/

		String         sDefaultDatabaseRelease;
		
		List<String>        sFamilyList = null;
		boolean             bSoftDownLoadWait = false;
		
		m_clNewLibTableRowList.clear();
		
		// Stop cell edition if any
		if (m_clNewLibTable.getCellEditor() != null)
		{
			m_clNewLibTable.getCellEditor().cancelCellEditing();
		}

		// The default database release drives the firmware display filter in modes 1 and 2 below.
		sDefaultDatabaseRelease = m_clComputer.getDefaultDataBaseRelease();
		
		//------------------------------------------------------------------------------------
		//------------------------- Check Software Release                   ----------------
		//-------------------------------------------------------------------------------------
		if (m_sFamilyFilter.isEmpty() || m_sFamilyFilter.equals( "SW"))
		{
			clCurrentSoftware = m_clComputer.getSoftware();
			if (clCurrentSoftware != null)
			{
				clAvailableSoftware = m_clPackages.getFirstSoftware(clCurrentSoftware.getSoftwareName()); 
				if (clAvailableSoftware != null)
				{
					// List the Software
					if (clCurrentSoftware.getSoftwareName().equals( "MX"))
					{
						m_clNewLibTableRowList.add( new NewLibTableRow("STM32CubeMX Releases"));
					}
					else
					{
						m_clNewLibTableRowList.add( new NewLibTableRow("STM32CubeUpdater Releases"));
					}
					// A SoftCopy value of 1 marks a software copy that is already downloaded, so
					// the software row must not offer the download again.
					if (m_clIniFileInfo.getProperty( "ReStart", "SoftCopy", Integer.valueOf(Default_SoftCopyCte)).intValue() == SoftCopy_CopyCte)
					{
						bSoftDownLoadWait = true;
					}
					NewLibTableRow clNewLibTableRow = new NewLibTableRow(clCurrentSoftware, clAvailableSoftware, bSoftDownLoadWait); 
					m_clNewLibTableRowList.add( clNewLibTableRow);
				}
			}
		}

		// Without a family filter, firmware is grouped by family. Each family gets a header row in
		// the order the family first appears in the package list.
		if (m_sFamilyFilter.isEmpty())
		{
			 // Init Family list
			sFamilyList = new ArrayList<String>(); /*<String>*/
			/*************************************************************************************/

			//------------------------------------------------------------------------------------
			//------------------------- TreeView Packages Filling Mode           -----------------
			//------------------------------------------------------------------------------------

			clFirmwareList = m_clPackages.getFirmwareList(); 
			for (Firmware clFirmware :clFirmwareList)
			{
				String sFamily = clFirmware.getFamily(); 
				if (!sFamilyList.contains( sFamily))
				{
					sFamilyList.add( sFamily);
					// Make a col above with the original name
					m_clNewLibTableRowList.add( new NewLibTableRow("STM32Cube"+sFamily+ " Releases"));
					int fwCount = 0;
					for (Firmware clFirmwareLoop :clFirmwareList)
					{		
						// A firmware row is listed when it is active and matches the display mode.
						// Mode 0 shows every active pack. Mode 1 shows packs on the supported list
						// of the default database release. Mode 2 shows packs on that release's
						// list.
						if (clFirmwareLoop.getFamily().equals( sFamily) && clFirmwareLoop.isStatusActive() && 
							(m_iDisplayFwPacks == Updater_DisplayAllFwPacks ||
							 (m_iDisplayFwPacks == Updater_DisplayMxSupportedFwPacks && clFirmwareLoop.isOnSupportedDataBaseList( sDefaultDatabaseRelease)) ||
							 (m_iDisplayFwPacks == Updater_DisplayMxCurrentFwPacks && clFirmwareLoop.isOnDataBaseList( sDefaultDatabaseRelease))))
						{
							// Packs supported by that database release are matched to the
							// installed firmware by release name through getFirmwareLegacy. All
							// other packs are matched by passing the whole Firmware object to
							// getFirmware.
							boolean oldDownloadMode = clFirmwareLoop.isOnSupportedDataBaseList( MinDBVersionForNewDirMode);
							NewLibTableRow clNewLibTableRow;
							if (oldDownloadMode)
							{
								clNewLibTableRow = new NewLibTableRow(m_clComputer.getFirmwareLegacy(clFirmwareLoop.getReleaseName()), clFirmwareLoop); 
							}
							else
							{
								clNewLibTableRow = new NewLibTableRow(m_clComputer.getFirmware(clFirmwareLoop), clFirmwareLoop); 
							}
							
							m_clNewLibTableRowList.add( clNewLibTableRow);
							fwCount ++;
						}
					}
					// The family header row was the last one added. If no firmware passed the
					// filter, it is dropped so that no empty group is shown. Any m_iDisplayFwPacks
					// value other than 0, 1 or 2 matches nothing, so every header is dropped.
					if (fwCount == 0)
					{
						m_clNewLibTableRowList.remove(m_clNewLibTableRowList.size()-1);
					}
				}
			}
		}
		else
		{
			clFirmwareList = m_clPackages.getFirmwareList(m_sFamilyFilter); 
			if (!clFirmwareList.isEmpty())
			{
				m_clNewLibTableRowList.add( new NewLibTableRow("Firmware Packages"));
				int fwCount = 0;
				for (Firmware clFirmware :clFirmwareList)
				{
					// TreeView Packages filling mode
					if (clFirmware.isStatusActive() && 
					    (m_iDisplayFwPacks == Updater_DisplayAllFwPacks ||
					     (m_iDisplayFwPacks == Updater_DisplayMxSupportedFwPacks && clFirmware.isOnSupportedDataBaseList( sDefaultDatabaseRelease)) ||
					     (m_iDisplayFwPacks == Updater_DisplayMxCurrentFwPacks && clFirmware.isOnDataBaseList( sDefaultDatabaseRelease))))
					{
						boolean oldDownloadMode = clFirmware.isOnSupportedDataBaseList( MinDBVersionForNewDirMode);
						NewLibTableRow clNewLibTableRow;
						if (oldDownloadMode)
						{
							clNewLibTableRow = new NewLibTableRow(m_clComputer.getFirmwareLegacy(clFirmware.getReleaseName()), clFirmware); 
						}
						else
						{
							clNewLibTableRow = new NewLibTableRow(m_clComputer.getFirmware(clFirmware), clFirmware); 
						}
						m_clNewLibTableRowList.add( clNewLibTableRow);
						fwCount++;
					}
				}
				// The same empty-group rule applies to the single "Firmware Packages" header.
				if (fwCount == 0)
				{
					m_clNewLibTableRowList.remove(m_clNewLibTableRowList.size()-1);
				}
			}

			clSnippetList = m_clPackages.getSnippetList(m_sFamilyFilter); 
			if (!clSnippetList.isEmpty())
			{
				// The snippet header is kept even when none of its snippets is active.
				m_clNewLibTableRowList.add( new NewLibTableRow("Snippets Packages"));
				for (PackComponent clSnippet :clSnippetList)
				{
					if (clSnippet.isStatusActive())
					{
						NewLibTableRow clNewLibTableRow = new NewLibTableRow(m_clComputer.getSnippet(clSnippet.getReleaseName()), clSnippet); 
						m_clNewLibTableRowList.add( clNewLibTableRow);
					}
				}
			}
		}
		
		// Fill the table
		m_clNewLibTableModel.addAll( m_clNewLibTableRowList);

		// Reset the text to selected row + Empty text + Text View 
		m_iSelectedRow = -1;
	    m_clUpdateTextArea.selectAll();
	    m_clUpdateTextArea.replaceSelection(" ");
	    // Each rebuild clears the selection and the note text and shows the empty text card. The
	    // tabs card set in defineWindowsFields is shown only until this first runs.
	    CardLayout cl = (CardLayout) (m_clCards.getLayout());
	    cl.show( m_clCards, TextArea_ViewTextCte);

	}

	/**************************************************************************************************
	 * Transform a bytes value into a string in Bytes, Mbytes, or KBytes to display it 
	 *************************************************************************************************
	 * @param fValue    Bytes value to transform
	 * @return          Display string
	 */
	private String valueString(float fValue)
	{
	    String sFinalText = "";
	    String sUnit = "B";
	    long lMDivider = 1000000;
	    long lKDivider = 1000;
	    if (fValue >= lMDivider)
	    {
	    	// Units are decimal, and the value is rounded to two decimals. For example 2,345,678
	    	// bytes becomes round(234.5678) = 235, then 235 / 100 = 2.35, shown as "2.35 MB". A
	    	// value just under a unit can round up to it: 999,999 bytes shows as "1000.0 KB".
	    	fValue = (float)Math.round( (fValue*100)/lMDivider)/100;
	        sFinalText = fValue+" M"+sUnit;
	    }
	    else if (fValue >= lKDivider)
	    {
	    	fValue = (float)Math.round( (fValue*100)/lKDivider)/100;
	        sFinalText = fValue+" K"+sUnit;
	    }
	    else
	    {
	    	// Below 1000 bytes the value is kept in bytes, for example 512 shows as "512.0 B".
	    	fValue = (float)Math.round(fValue*100)/100;
	        sFinalText = fValue+" "+sUnit;
	    }

	    return sFinalText;
	}
	
	/**************************************************************************************************
	 * NewTable Dedicated TableModel
	 *************************************************************************************************
	 */
	private class NewLibTabModel extends AbstractTableModel 
	{
		// Serializable Class Id
		private static final long serialVersionUID = 3617551654209020559L;
		
		private List<NewLibTableRow>     m_clNewLibModelRowList;/*<NewLibTableRow>*/
		private String[]                 m_clColumnNames =
		{	
				TabHeader_CheckBoxCte,            //"Sel."
				TabHeader_DescriptionCte,         //"Description"
				TabHeader_ActualVersionCte,       //"Installed Version"
				TabHeader_NewVersionCte           //"Available Version"
		};

		/**************************************************************************************************
		 * Class Constructor
		 *************************************************************************************************
		 */
		private NewLibTabModel()
		{
			m_clNewLibModelRowList = new ArrayList<NewLibTableRow>();
		}

		/**************************************************************************************************
		 * Return the count for rows
		 *************************************************************************************************
		 * @return         Row number
		 */
		public int getRowCount()
		{
			return (m_clNewLibModelRowList.size());
		}


		/**************************************************************************************************
		 * Return the column number
		 *************************************************************************************************
		 * @return         Column number
		 */
		public int getColumnCount()
		{
			return (TabColumn_WidthCte);
		}


		/**************************************************************************************************
		 * Return the column name number
		 *************************************************************************************************
		 * @return         Column name
		 */
		public String getColumnName(int iColumnIndex)
		{
			return (m_clColumnNames[iColumnIndex]);
		}


		/**************************************************************************************************
		 * Return the value of the cell.
		 *************************************************************************************************
		 * @param iRowIndex      Row Position (From 0 to Count-1)
		 * @param iColumnIndex   Column Position (colums index)
		 * @return               Object for this cell
		 */
		public Object getValueAt(int iRowIndex, int iColumnIndex)
		{
			// Row indexes past the end of the list yield null instead of throwing an exception.
			if (iRowIndex < m_clNewLibModelRowList.size())
			{
				NewLibTableRow clNewLibTableRow = m_clNewLibModelRowList.get( iRowIndex);
				return (clNewLibTableRow.getValueAt(iRowIndex, iColumnIndex));
			}

			return (null);
		}
		
		/**************************************************************************************************
		 * Received when add any rows 
		 *************************************************************************************************
		 * @param clNewLibTableRowList      List of Rows for the table
		 */
		public void addAll(List<NewLibTableRow> clNewLibTableRowList)
		{
			m_clNewLibModelRowList.clear();
			m_clNewLibModelRowList.addAll( clNewLibTableRowList);
			// The model keeps its own copy of the list in the same order as
			// m_clNewLibTableRowList. The old rows are replaced: the table is told all its rows changed.
			fireTableDataChanged();
		}

		/**************************************************************************************************
		 * Returns the list of rows which have to be updated or installed..
		 *************************************************************************************************
		 * @return         List of Objects to select
		 * warning watch out List is not <String>
		 */
		public List<Object> getSelectedList()
		{
			List<Object> sSelectedList = new ArrayList<Object>();/*<Object>*/
			for (NewLibTableRow clNewLibTabRow :m_clNewLibModelRowList)
			{
				if (clNewLibTabRow.isSelectedForUpdate())
				{
					sSelectedList.add( clNewLibTabRow.getSelectedObjectForInstall());
				}
			}
			return (sSelectedList);
		}

		/**************************************************************************************************
		 * Returns the list of objects which have to be removed
		 *************************************************************************************************
		 * @return         List of Objects to remove
		 * warning watch out List is not <String>
		 */
		public List<Object> getRemoveSelectionList()
		{
			List<Object> sSelectedList = new ArrayList<Object>();
			for (NewLibTableRow clNewLibTabRow :m_clNewLibModelRowList)
			{
				if (clNewLibTabRow.isSelectedForRemove())
				{
					sSelectedList.add(clNewLibTabRow.getSelectedObjectForRemove());
				}
			}
			return (sSelectedList);
		}
		
		
		/**************************************************************************************************
		 * Returns the names and install paths of the rows which have to be removed
		 *************************************************************************************************
		 * @return         List of name/path pairs to remove
		 * warning watch out List is not <String>
		 */
		public List<List<String>> getRemoveSelectionNamePathList()
		{
			List<List<String>> sSelectedList = new ArrayList<List<String>>();/*<List<String>>*/
			for (NewLibTableRow clNewLibTabRow :m_clNewLibModelRowList)
			{
				if (clNewLibTabRow.isSelectedForRemove())
				{
					sSelectedList.add(clNewLibTabRow.getSelectedObjectNamePathForRemove());
				}
			}
			return (sSelectedList);
		}
		
		/**************************************************************************************************
		 * Check if at least one download row is selected for install. 
		 *************************************************************************************************
		 * @return         true when one or more row is selected
		 */
		public boolean isAtLeastOneSelected()
		{
			boolean bFound = false;
			int iIndex = 0; 
			while (!bFound && iIndex < m_clNewLibModelRowList.size())
			{
				// The scan stops at the first selected row.
				bFound = m_clNewLibModelRowList.get( iIndex++).isSelectedForUpdate();
			}
			return (bFound);
		}
		
		/**************************************************************************************************
		 * Check if at least one row is selected for remove. 
		 *************************************************************************************************
		 * @return         true when one or more row is selected for remove
		 */
		public boolean isAtLeastOneRemoved()
		{
			boolean bFound = false;
			int iIndex = 0; 
			while (!bFound && iIndex < m_clNewLibModelRowList.size())
			{
				bFound = m_clNewLibModelRowList.get( iIndex++).isSelectedForRemove();
			}
			return (bFound);
		}

		/**************************************************************************************************
		 * Called when a cell is selected by user (this is to trigger the editor to associate file to edit) 
		 *************************************************************************************************
		 * @param iRowIndex      Row Position (1st is 0, ..)
		 * @param iColumnIndex   Column Position (1st is 0, ..)
		 * @return               true means editable
		 * 
		 */
		public boolean isCellEditable( int iRowIndex, int iColumnIndex)
		{
			// This goes through any cells of the table 
			NewLibTableRow clNewLibTableRow;
			List<String>   sNoteList;
			String         sNoteUrl;
			URL            clNoteUrl;

			boolean bRet = false;
		    CardLayout cl = (CardLayout) (m_clCards.getLayout());

			if (iRowIndex < m_clNewLibModelRowList.size())
			{
				clNewLibTableRow = m_clNewLibModelRowList.get( iRowIndex);

				// As the File Note List is a List, we can have from 1 to 2 elements in it
				if (!clNewLibTableRow.isString())
				{
					sNoteList = clNewLibTableRow.getNotes();
					if (sNoteList.size() == 1)
					{
						// One Note Only => So, the editor can be a TextArea of a HTML file
						if (sNoteList.get( 0).startsWith("file:/"))
						{
							try
							{
								clNoteUrl = new URL(sNoteList.get( 0));
								m_clUpdateHtmlEditor.setPage( clNoteUrl);
							}
							catch( IOException clException)
							{
								System.err.println("Technical Note display Error : " + clException.getMessage());
							}
							cl.show( m_clCards, TextArea_ViewHtmlCte);
						}
						else
						{
							// No HTML file, we display pure text instead of formatted text 
							m_clUpdateTextArea.selectAll();
							m_clUpdateTextArea.replaceSelection( sNoteList.get( 0));
							m_clUpdateTextArea.setCaretPosition(0);
							cl.show( m_clCards, TextArea_ViewTextCte);
						}
					}
					else
					{
						// Two Notes => So, the editor is a TabbedPane of two HTML file but we select second for the present time
						try
						{
							sNoteUrl = sNoteList.get( 0);
							clNoteUrl = new URL(sNoteUrl);
							m_clUpdateTabReleaseEditor.setPage( clNoteUrl);

							sNoteUrl = sNoteList.get( 1);
							// A second note whose HTML file is missing stays text
							if (sNoteUrl.startsWith("file:/"))
							{
								clNoteUrl = new URL(sNoteUrl);
								m_clUpdateTabPatchEditor.setPage( clNoteUrl);
							}
							else m_clUpdateTabPatchEditor.setText( sNoteUrl);
						}
						catch( IOException clException)
						{
							System.err.println("Technical Note display Error : " + clException.getMessage());
						}
						// Tabs were added as "Patch" then "Release", so index 1 is the Release
						// tab. Note 0 goes to the Release editor and note 1 goes to the Patch
						// editor.
						m_clUpdateTabPanel.setSelectedIndex(1);
						cl.show( m_clCards, TextArea_ViewTabsCte);
					}
				}
				// JTable asks isCellEditable when the user clicks a cell, so this method also acts
				// as the row selection hook. It loads the row's notes into the card view, toggles
				// the remove mark, and records the selected row. A removable row whose version is
				// the same shows no check box and is not editable, so a click in column 0 flips
				// its remove mark here instead.
				bRet = clNewLibTableRow.isCellEditable( iRowIndex, iColumnIndex);
				if (!bRet && (iColumnIndex == 0) && clNewLibTableRow.isRemovable() && m_bEnableRemoveFeature)
				{
					clNewLibTableRow.setSelectedForRemove(!clNewLibTableRow.isSelectedForRemove());
					fireTableCellUpdated( iRowIndex, iColumnIndex);
					// The caller is told after every toggle, so it can enable or disable its
					// remove action.
					m_clCallerSignal.firePropertyChange("NewObject_AtLeastOneRemoveSelected", "", Boolean.valueOf( m_clNewLibTableModel.isAtLeastOneRemoved()));
				}
			    m_iSelectedRow = iRowIndex;
			}

			return (bRet);
		}

		/**************************************************************************************************
		 * Set Object when modified by user.
		 *************************************************************************************************
		 * @param clValue        Value to be set
		 * @param iRowIndex      Row Position (1st is 0, ..)
		 * @param iColumnIndex   Column Position (1st is 0, ..)
		 * 
		 */
		public void setValueAt( Object clValue, int iRowIndex, int iColumnIndex)
		{
			// This goes through any cells of the table 
			NewLibTableRow clNewLibTableRow;

			if (clValue != null && iRowIndex < m_clNewLibModelRowList.size())
			{
				clNewLibTableRow = m_clNewLibModelRowList.get( iRowIndex);
				if (iColumnIndex == TabColumn_CheckBoxCte)
				{
					// The value is the Boolean from CheckBoxCellEditor. Values in other columns
					// are ignored.
					clNewLibTableRow.setSelectedForUpdate( (Boolean) clValue);
				}
			}
		}
	}
	
	
	/**************************************************************************************************
	 * A row to be displayed in the table
	 *************************************************************************************************
	 */
	private class NewLibTableRow
	{
	
		private Software             m_clActualSoftware = null;
		private Software             m_clNewSoftware    = null;
		private Firmware             m_clActualFirmware = null;
		private Firmware             m_clNewFirmware    = null;
		private PackComponent        m_clActualComponent = null;
		private PackComponent        m_clNewComponent    = null;
		private String               m_slComment = "";
		
		private boolean              m_bSame = false;
		private boolean              m_bSoftDownloadWait = false;
		private boolean              m_bSelectedForRemove = false;
		private boolean              m_bPatchOnly = false;
		
		private List<String>         m_sNoteList = new ArrayList<String>();

		
		private NewLibTableRow( Firmware clActualFirmware, Firmware clNewFirmware)
		{
			m_clActualFirmware = clActualFirmware;
			m_clNewFirmware    = clNewFirmware;
			m_clNewFirmware.setSelectedForUpdate(false);
			// The download type is a bit set that getNotes and commentVersion test with & 1 and &
			// 2. Bit 1 means the release is fetched, bit 2 means the patch is fetched, 3 means
			// both, and 0 means nothing. The row writes it straight into the package object it was
			// given, so rebuilding the table also clears any earlier selection and download type
			// on those objects.
			m_clNewFirmware.setDownloadType( DownLoadType_None);

			
			// Same Release  => No checkbox but icon to be not clicked!
			// Same Patch    => No checkbox but icon to be not clicked!

			m_bSame = m_clNewFirmware.isSameReleasePatch(m_clActualFirmware);
			if (!m_bSame)
			{
				// Release Versions equals, but Patch is different => Download patch only
				if (m_clActualFirmware != null && m_clNewFirmware.isSameRelease(m_clActualFirmware))
				{
					// Same release with a different patch: only the patch is fetched, and the row
					// also becomes removable.
					m_clNewFirmware.setDownloadType( DownLoadType_Patch);
					m_bPatchOnly = true;
				}
				else
				{
					// Different Release Version => Download release
					m_clNewFirmware.setDownloadType( DownLoadType_Release);
			
					// If Patch, download patch also
					if (!m_clNewFirmware.getPatchName().isEmpty())
					{
						// A new release that also carries a patch fetches both (1 | 2).
						m_clNewFirmware.setDownloadType( DownLoadType_Release | DownLoadType_Patch);
					}
				}
			}
		}
			
		private NewLibTableRow( PackComponent clActualComponent, PackComponent clNewComponent)
		{
			m_clActualComponent = clActualComponent;
			m_clNewComponent    = clNewComponent;
			m_clNewComponent.setSelectedForUpdate(false);
			m_clNewComponent.setDownloadType( DownLoadType_None);

			
			// Same Release  => No checkbox but icon to be not clicked!
			// Same Patch    => No checkbox but icon to be not clicked!
			m_bSame = m_clNewComponent.isSameReleasePatch(m_clActualComponent);
			if (!m_bSame)
			{
				// Release Versions equals, but Patch is different => Download patch only
				if (m_clActualComponent != null && m_clNewComponent.isSameRelease(m_clActualComponent))
				{
					m_clNewComponent.setDownloadType( DownLoadType_Patch);
					m_bPatchOnly = true;
				}
				else
				{
					// Different Release Version => Download release
					m_clNewComponent.setDownloadType( DownLoadType_Release);
			
					// If Patch, download patch also
					if (!m_clNewComponent.getPatchName().isEmpty())
					{
						m_clNewComponent.setDownloadType( DownLoadType_Release | DownLoadType_Patch);
					}
				}
			}
		}
			
		private NewLibTableRow( Software clActualSoftware, Software clNewSoftware, boolean bSoftDownloadWait)
		{
			m_clActualSoftware = clActualSoftware;
			m_clNewSoftware    = clNewSoftware;
			m_bSoftDownloadWait = bSoftDownloadWait;
			m_clNewSoftware.setSelectedForUpdate(false);
			m_clNewSoftware.setDownloadType( DownLoadType_None);

			// Same Release  => No checkbox but icon to be not clicked!
			// Same Patch    => No checkbox but icon to be not clicked!
			// Software already downloaded and waiting => handled as same

			if (!m_bSoftDownloadWait)
			{
				m_bSame = m_clNewSoftware.isSameReleasePatch(m_clActualSoftware);
			}
			else
			{
				// A software copy that is already downloaded and waiting for restart is treated as
				// the same version. It gets no check box and shows the wait icon.
				m_bSame = true;
			}
			if (!m_bSame)
			{
				// Release Versions equals, but Patch is different => Download patch only
				if (m_clActualSoftware != null && m_clNewSoftware.isSameRelease(m_clActualSoftware))
				{
					m_clNewSoftware.setDownloadType( DownLoadType_Patch);
					m_bPatchOnly = true;
				}
				else
				{
					// Different Release Version => Download release
					m_clNewSoftware.setDownloadType( DownLoadType_Release);
				}
			}
		}
			
		private NewLibTableRow( String sComment)
		{
			// A row made from a text only is a group header. isString is true because no package
			// object is set.
			m_slComment = sComment; 
		}

		//----------------------  Public Class Functions            -----------------------
		
		public boolean isSoftConfig()
		{
			return (m_clNewSoftware != null);
		}
		public boolean isFirmware()
		{
			return (m_clNewFirmware != null);
		}
		public boolean isComponent()
		{
			return (m_clNewComponent != null);
		}
		public boolean isString()
		{
			return (m_clNewSoftware == null && m_clNewFirmware == null && m_clNewComponent == null);
		}
		public boolean isSameReleasePatch()
		{
			return (m_bSame);
		}
		public boolean isNewDownloadWait()
		{
			return (m_bSoftDownloadWait);
		}
		
		public boolean isSelectedForUpdate()
		{
			boolean bSelected = false;
			if (isSoftConfig())
			{
				bSelected = m_clNewSoftware.isSelectedForUpdate();
			}
			else if (isFirmware())
			{
				bSelected = m_clNewFirmware.isSelectedForUpdate();
			}
			else if (isComponent())
			{
				bSelected = m_clNewComponent.isSelectedForUpdate();
			}
			return (bSelected);
		}
		
		public boolean isRemovable()
		{
			// Only firmware rows can be removed, and only when an installed copy exists: either
			// the same version, or the same release with a different patch.
			return ((isFirmware() && (m_bSame || m_bPatchOnly)));
		}
		
		public boolean isSelectedForRemove()
		{
			return ((m_bSelectedForRemove));
		}

		public void setSelectedForUpdate( boolean bSelected)
		{
			if (isSoftConfig())
			{
				m_clNewSoftware.setSelectedForUpdate(bSelected);
			}
			if (isFirmware())
			{
				m_clNewFirmware.setSelectedForUpdate(bSelected);
			}
			if (isComponent())
			{
				m_clNewComponent.setSelectedForUpdate(bSelected);
			}
		}

		public void setSelectedForRemove(boolean bSelected)
		{
				m_bSelectedForRemove = bSelected;
		}
		
		public boolean isCellEditable( int iRowIndex, int iColumnIndex)
		{
			boolean bRet = false;

			// Only package rows whose version differs from the installed one can be ticked for
			// install. Header rows and same-version rows cannot.
			if (iColumnIndex == TabColumn_CheckBoxCte && !isString() && !isSameReleasePatch())
			{
				// Select for install is possible
				bRet = true;
			}

			return (bRet);
		}
		
		public Object getSelectedObjectForInstall()
		{
			if (isSoftConfig())
			{
				return (m_clNewSoftware);
			}
			if (isFirmware())
			{
				return (m_clNewFirmware);
			}
			if (isComponent())
			{
				return (m_clNewComponent);
			}
			return (null);
		}
		
		/**
		 * The removal target is the installed firmware, not the new one.
		 */
		public Object getSelectedObjectForRemove()
		{
			if (isFirmware())
			{
				return (m_clActualFirmware);
			}
			return (null);
		}
		
		/**
		 * Returns a two-entry list: the installed patch name (or the release name when no patch is
		 * installed) and the install path. Rows other than firmware return null, but only
		 * removable rows, which are all firmware, are ever marked for remove.
		 */
		public List<String> getSelectedObjectNamePathForRemove()
		{ 
			List<String>       retList = null;
			if (isFirmware())
			{
				retList = new ArrayList<String>(); 
				String name = m_clActualFirmware.getPatchName();
				if (name.isEmpty())
				{
					name = m_clActualFirmware.getReleaseName(); 
				}
				retList.add(name); 
				retList.add((m_clActualFirmware.getInstallPath())); 
			}
			return (retList);
		}

		public Object getValueAt(int iRowIndex, int iColumnIndex)
		{

			switch( iColumnIndex)
			{
				case TabColumn_CheckBoxCte :
					// Select for install is possible?
					if (!isString())
					{
						// Column 0 returns the row itself so that the check box renderer and
						// editor can read its state. Header rows return "" and get a plain label.
						return (this);
					}
					break;
					
				case TabColumn_DescriptionCte :
				case TabColumn_ActualValueCte :
				case TabColumn_NewValueCte :
					return (commentVersion( iRowIndex, iColumnIndex));
					
				default :
					break;
			}
			return ("");
		}
		
		public List<String> getNotes()
		{
			Note           clNote = null;
			String         sNote = "";
			String         sFinalNote = "";
			boolean        bPreviousHtml = true; 

			// Notes are built once per row and cached. Later clicks on the same row reuse the
			// resolved list and do not touch the disk again.
			if (m_sNoteList.isEmpty())
			{	
				if (isSoftConfig())
				{	
					if (m_clNewSoftware != null)
					{
						clNote = m_clNewSoftware.getNote();
						if (clNote != null)
						{
							if ((m_clNewSoftware.getDownLoadType() & DownLoadType_Release) == DownLoadType_Release)
							{
								// Get Release Note
								//***************************************************************************************
								m_sNoteList.add( clNote.getRelease());
							}
							if ((m_clNewSoftware.getDownLoadType() & DownLoadType_Patch) == DownLoadType_Patch)
							{
								// Get Patch Note
								//***************************************************************************************
								m_sNoteList.add( clNote.getPatch());
							}
							// With download type 0 (nothing to fetch) no bit matched, so both
							// notes are shown: the release note, then the patch note if its name
							// is not empty. A row holds only one package kind, so the list never
							// has more than two entries.
							if (m_sNoteList.isEmpty())
							{
								m_sNoteList.add( clNote.getRelease());
								if (!clNote.getPatch().isEmpty())
								{
									m_sNoteList.add( clNote.getPatch());
								}
							}
						}						
					}
				}

				if (isFirmware())
				{	
					if (m_clNewFirmware != null)
					{
						clNote = m_clNewFirmware.getNote();
						if (clNote != null)
						{
							if ((m_clNewFirmware.getDownLoadType() & DownLoadType_Release) == DownLoadType_Release)
							{
								// Get Release Note
								//***************************************************************************************
								m_sNoteList.add( clNote.getRelease());
							}
							if ((m_clNewFirmware.getDownLoadType() & DownLoadType_Patch) == DownLoadType_Patch)
							{
								// Get Patch Note
								//***************************************************************************************
								m_sNoteList.add( clNote.getPatch());
							}
							if (m_sNoteList.isEmpty())
							{
								m_sNoteList.add( clNote.getRelease());
								if (!clNote.getPatch().isEmpty())
								{
									m_sNoteList.add( clNote.getPatch());
								}
							}
						}						
					}
				}
			
				if (isComponent())
				{	
					if (m_clNewComponent != null)
					{
						clNote = m_clNewComponent.getNote();
						if (clNote != null)
						{
							if ((m_clNewComponent.getDownLoadType() & DownLoadType_Release) == DownLoadType_Release)
							{
								// Get Release Note
								//***************************************************************************************
								m_sNoteList.add( clNote.getRelease());
							}
							if ((m_clNewComponent.getDownLoadType() & DownLoadType_Patch) == DownLoadType_Patch)
							{
								// Get Patch Note
								//***************************************************************************************
								m_sNoteList.add( clNote.getPatch());
							}
							if (m_sNoteList.isEmpty())
							{
								m_sNoteList.add( clNote.getRelease());
								if (!clNote.getPatch().isEmpty())
								{
									m_sNoteList.add( clNote.getPatch());
								}
							}
						}						
					}
				}

	
				// Header rows never ask for notes, because isCellEditable skips string rows.
				// Package rows without a Note object get this fixed message.
				if (m_sNoteList.isEmpty())
				{
					// Not found so we build our own Note
					m_sNoteList.add( "No Technical Informations available");
				}
				else
				{
					// 1st Note: use the html file if it exists, otherwise keep its text
					sNote = m_sNoteList.get( 0);
					// A note name is looked up as a file under the updater path's html folder.
					// When found, it becomes a URL: for example "C:/u/html/n.html" becomes
					// "file:/C:/u/html/n.html", while "/home/u/html/n.html" becomes
					// "file:/home/u/html/n.html".
					sFinalNote = m_sUpdaterPathName + "/html/" + sNote; 
					File clFile = new File(sFinalNote); 
					if (clFile.exists())
					{
						if (!sFinalNote.startsWith("/"))
						{
							sFinalNote = "/" + sFinalNote;
						}
						sFinalNote = "file:" + sFinalNote;
						m_sNoteList.set(0, sFinalNote);
					}
					else
					{
						bPreviousHtml = false;
						// The first note is not a file, so its text is kept. The ".\n" form is
						// used only when a second note is merged onto it below.
						sFinalNote = sNote + ".\n";
					}
					
					// 2nd Note: file link, or concatenation of texts if the 1st is not a file
					if (m_sNoteList.size() == 2)
					{	
						sNote = m_sNoteList.get( 1);
						if (bPreviousHtml)
						{
							sFinalNote = m_sUpdaterPathName + "/html/" + sNote; 
							clFile = new File(sFinalNote); 
							if (clFile.exists())
							{
								if (!sFinalNote.startsWith("/"))
								{
									sFinalNote = "/" + sFinalNote;
								}
								sFinalNote = "file:" + sFinalNote;
								m_sNoteList.set(1, sFinalNote);
							}
						}
						else
						{
							// 1st is not a file so we merge both as text
							sFinalNote = sFinalNote + sNote + ".";
							m_sNoteList.clear();
							m_sNoteList.add( sFinalNote);
						}
					}
				}
			}
			return (m_sNoteList);
		}

		private String commentVersion(int iRowIndex, int iColumnIndex)
		{
			String          sComment = "";
			String          sRelease = "";
			String          sDetail  = "";
			Software        clSoftConfig;
			Firmware        clFirmware;
			PackComponent   clComponent;
			float           fSize;
			
			if (isSoftConfig())
			{
				// The installed-version column reads the installed object. The description and
				// available-version columns read the new one. When nothing is installed, the
				// installed column stays empty.
				if (iColumnIndex == TabColumn_ActualValueCte)
				{
					clSoftConfig = m_clActualSoftware;
				}
				else
				{
					clSoftConfig = m_clNewSoftware;
				}
				if (clSoftConfig != null)
				{
					if (iColumnIndex == TabColumn_DescriptionCte)
					{
							switch( clSoftConfig.getSoftwareName())
							{
								case "MX" :
									sComment = "Software to configure and manage STM32 MCUs";
									break;
									
								case "UP" :
									sComment = "Software to load and update Firmwares Packages";
									break;
								
								default :
									sComment = "Software";
									break;
							}
							sDetail = clSoftConfig.getReleaseSize();
					}
					else
					{
						// The version columns show the patch version when a patch name is set, and
						// otherwise the release version.
						if (!clSoftConfig.getPatchName().isEmpty())
						{
							sComment = clSoftConfig.getPatchVersion();
						}
						else
						{
							sComment = clSoftConfig.getReleaseVersion();
						}
					}
				}
			}
			else if (isFirmware())
			{
				if (iColumnIndex == TabColumn_ActualValueCte)
				{
					clFirmware = m_clActualFirmware;
				}
				else
				{
					clFirmware = m_clNewFirmware;
				}
				if (clFirmware != null)
				{
					if (iColumnIndex == TabColumn_DescriptionCte)
					{
						sRelease = "Firmware Package for Family STM32"+ clFirmware.getFamily(); 
						// A size is shown only when something will be downloaded. It is the
						// release size, the release plus patch size, or the patch size alone,
						// following the download type bits.
						if ((!m_bSame) && (m_clNewFirmware != null))
						{
							if ((clFirmware.getDownLoadType() & DownLoadType_Release) == DownLoadType_Release)
							{
								sDetail = clFirmware.getReleaseSize(); 
								if ((clFirmware.getDownLoadType() & DownLoadType_Patch) == DownLoadType_Patch)
								{
									// When both the release and the patch are downloaded, the
									// shown size is their sum in bytes, formatted by valueString.
									fSize = clFirmware.getReleaseSizeBytes()+clFirmware.getPatchSizeBytes();
									sDetail = valueString( fSize);
								}
							}
							else
							{
								sDetail = clFirmware.getPatchSize(); 
							}
						}
					}
					else
					{
						if (!clFirmware.getPatchName().isEmpty())
						{
							sRelease = clFirmware.getPatchVersion();
						}
						else
						{
							sRelease = clFirmware.getReleaseVersion();
						}
					}
					if (!sDetail.isEmpty())
					{
						sComment = sRelease + " (Size : " +sDetail+")";
					}
					else
					{
						sComment = sRelease;
					}
				}
			}
			else if (isComponent())
			{
				if (iColumnIndex == TabColumn_ActualValueCte)
				{
					clComponent = m_clActualComponent;
				}
				else
				{
					clComponent = m_clNewComponent;
				}

				if (clComponent != null)
				{
					if (iColumnIndex == TabColumn_DescriptionCte)
					{
						sRelease = clComponent.getUserName() + " for Family STM32"+ clComponent.getFamily(); 
						if ((!m_bSame) && (m_clNewComponent != null))
						{
							if ((clComponent.getDownLoadType() & DownLoadType_Release) == DownLoadType_Release)
							{
								sDetail = clComponent.getReleaseSize(); 
								if ((clComponent.getDownLoadType() & DownLoadType_Patch) == DownLoadType_Patch)
								{
									fSize = clComponent.getReleaseSizeBytes()+clComponent.getPatchSizeBytes();
									// A zero total keeps the release size text rather than showing
									// "0.0 B".
									if (fSize != 0)
									{
										sDetail = valueString( fSize);
									}
								}
							}
							else
							{
								sDetail = clComponent.getPatchSize(); 
							}
						}
					}
					else
					{
						if (!clComponent.getPatchName().isEmpty())
						{
							sRelease = clComponent.getPatchVersion();
						}
						else
						{
							sRelease = clComponent.getReleaseVersion();
						}
					}
					if (!sDetail.isEmpty())
					{
						sComment = sRelease + " (Size : " +sDetail+")";
					}
					else
					{
						sComment = sRelease;
					}
				}
			}
			else if (iColumnIndex == TabColumn_DescriptionCte)
			{
				// A header row shows its text, in bold grey and larger, in the description column
				// only.
				sComment = "<html><b><font size=+1><font color=gray>" + m_slComment + "</color></font></b><br></html>";
			}
				
			return (sComment);
		}
	}


	
	//##########################################################################################################
	//############################ -- Cell Editor Management Section    --    #############################
	//##########################################################################################################


	/**************************************************************************************************
	 * Cell Editor for CheckBox 
	 *************************************************************************************************
	 *
	 */
	private class CheckBoxCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener 
	{
		// Serializable Class Id
		private static final long serialVersionUID = 1L;
		
		private JCheckBox m_clCheckBox;
		private int       m_iRow = 0;
		
		private CheckBoxCellEditor()
		{
			m_clCheckBox = new JCheckBox();
			m_clCheckBox.setHorizontalAlignment( JLabel.CENTER);
			m_clCheckBox.setBorder( BorderFactory.createEmptyBorder());
			m_clCheckBox.setOpaque(true);
			m_clCheckBox.setActionCommand( "CheckBoxCell");
			m_clCheckBox.addActionListener( this);
		}


		@Override
		public Component getTableCellEditorComponent( JTable clTable, Object clValue, boolean bIsSelected, int iRow, int iColumn)
		{
			m_iRow = iRow;
			// The editor uses the same row colour as the renderer, so a ticked cell does not
			// change background while it is being edited.
			m_clCheckBox.setBackground( getRowColor( m_iRow));
			if (clValue instanceof NewLibTableRow)
			{
				m_clCheckBox.setSelected(((NewLibTableRow)clValue).isSelectedForUpdate());
			}
			return (m_clCheckBox);
		}
	
		
		@Override
		public Object getCellEditorValue() 
		{
			return (m_clCheckBox.isSelected());
		}


		@Override
		public void actionPerformed( ActionEvent clActionEvent) 
		{
			if (clActionEvent.getActionCommand().equals( "CheckBoxCell"))
			{
				// The model is updated directly on each click, without waiting for editing to
				// stop. The caller is then told at once whether any install selection remains.
				m_clNewLibTableModel.setValueAt( m_clCheckBox.isSelected(), m_iRow, 0);

				// when a checkbox is clicked, we transmit the result
				m_clCallerSignal.firePropertyChange( "NewObject_AtLeastOneSelected", "", Boolean.valueOf( m_clNewLibTableModel.isAtLeastOneSelected()));
				
				// a removable row also follows the checkbox as a remove selection
				if (m_clNewLibTableRowList.get(m_iRow).isRemovable())
				{	
					m_clNewLibTableRowList.get(m_iRow).setSelectedForRemove(m_clCheckBox.isSelected());
					m_clCallerSignal.firePropertyChange( "NewObject_AtLeastOneRemoveSelected", "", Boolean.valueOf( m_clNewLibTableModel.isAtLeastOneRemoved()));
				}
			}
		}
	}
	

	
	/**************************************************************************************************
	 * Cell Render for CheckBox column  
	 *************************************************************************************************
	 *
	 */
	private class CheckBoxCellRenderer extends DefaultTableCellRenderer 
	{
		// Serializable Class Id
		private static final long serialVersionUID = 6069375721938273252L;

		private JCheckBox             m_clCheckBox = new JCheckBox();
		private JLabel                m_clLabelForSame;
		private JLabel                m_clLabelForDownLoad;
		private JLabel                m_NoCheckBox;
		private JLabel                m_clLabelForRemove;
		
		

		
		private CheckBoxCellRenderer()
		{
			m_clCheckBox.setHorizontalAlignment( JLabel.CENTER);
			m_clCheckBox.setBorder(BorderFactory.createEmptyBorder());
			m_clCheckBox.setOpaque( true);
			m_clCheckBox.setSelected( false);

			m_NoCheckBox = new JLabel();
			m_NoCheckBox.setOpaque( true);
			
			m_clLabelForSame = new JLabel( new ImageIcon( NewObjectManagerPanel.class.getResource( "checksameversion.png")));
			m_clLabelForSame.setHorizontalAlignment( JLabel.CENTER);
			m_clLabelForSame.setOpaque( true);
			
			m_clLabelForDownLoad = new JLabel( new ImageIcon( NewObjectManagerPanel.class.getResource( "checkwaitnewversion.png")));
			m_clLabelForDownLoad.setHorizontalAlignment( JLabel.CENTER);
			m_clLabelForDownLoad.setOpaque( true);
			
			m_clLabelForRemove = new JLabel( new ImageIcon( NewObjectManagerPanel.class.getResource( "checkremoveversion.png")));
			m_clLabelForRemove.setHorizontalAlignment( JLabel.CENTER);
			m_clLabelForRemove.setOpaque( true);
		}


		@Override
		public Component getTableCellRendererComponent( JTable clTable, Object clValue, boolean bIsSelected, boolean bHasFocus, int iRow, int iColumn)
		{
			NewLibTableRow clNewTabRow;
			
			if (clValue instanceof NewLibTableRow )
			{
				clNewTabRow = (NewLibTableRow) clValue;
				
				// Case release differs: a selectable checkbox
				if (!clNewTabRow.isSameReleasePatch())
				{
					m_clCheckBox.setBackground( getRowColor( iRow));
					m_clCheckBox.setSelected( clNewTabRow.isSelectedForUpdate());
					return (m_clCheckBox);
				}

				// Case It is Software waiting after download
				if (clNewTabRow.isNewDownloadWait())
				{
					m_clLabelForDownLoad.setBackground( getRowColor( iRow));
					return (m_clLabelForDownLoad);
				}
				
				//  Selected for Remove
				if (clNewTabRow.isSelectedForRemove())
				{
					m_clLabelForRemove.setBackground( getRowColor( iRow));
					return (m_clLabelForRemove);
				}

				
				// Default Case Release is the same as the one on the Computer for Libraries
				m_clLabelForSame.setBackground( getRowColor( iRow));
				return (m_clLabelForSame);
			}
			else
			{
				// Case RowLine is not a CheckBox
				m_NoCheckBox.setBackground( getRowColor( iRow));
				return (m_NoCheckBox);
			}
		}
	}

	/**************************************************************************************************
	 * Cell Render for NewLib Table  
	 *************************************************************************************************
	 *
	 */
	private class NewLibCellRenderer extends DefaultTableCellRenderer 
	{
		// Serializable Class Id
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent( JTable clTable, Object clValue, boolean bIsSelected, boolean bHasFocus, int iRow, int iColumn)
		{
			this.setBackground( getRowColor( iRow));
			if (clValue instanceof String)
			{
				this.setText((String) clValue);
				// Version columns are centred. The description column keeps the default leading
				// alignment.
				if (iColumn == TabColumn_ActualValueCte || iColumn == TabColumn_NewValueCte)
				{
					this.setHorizontalAlignment( JLabel.CENTER);
				}
			}
			return (this);
		}
	}

	/**************************************************************************************************
	 * Return the color to be put on the row 
	 *************************************************************************************************
	 * @param iRow         Row index for the color
	 * @return             The color to be affected for this row
	 */
	private Color getRowColor(int iRow)
	{
		// Header rows and indexes past the end of the list are grey. Package rows use the
		// selection colour when selected, and the panel background otherwise.
		Color clColor = Color.lightGray;
		NewLibTableRow clNewLibTableRow;
	
		if (iRow < m_clNewLibTableRowList.size())
		{
			clNewLibTableRow =m_clNewLibTableRowList.get( iRow);
			if (!clNewLibTableRow.isString())
			{
				if (m_iSelectedRow != -1 && iRow == m_iSelectedRow)
				{
					clColor = m_clSelectedColor;
				}
				else
				{
					clColor = getBackground();
				}
			}
		}

		return (clColor);
	}
}
