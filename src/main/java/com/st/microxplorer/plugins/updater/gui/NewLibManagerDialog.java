package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

/**
  * <h1>Class Description: </h1>
  * <CENTER> Dedicated Dialog Window to Manage New Softwares and Firmwares available from ST Server. <BR>
  * <UL>
  * <LI> creation (constructor)
  * <LI> start new check (startCheckNewLibrary method)
  * <LI> hide on user Close request
  * </UL></CENTER>
  * 
  * <h2>Description:</h2>
  * <CODE> Purpose of this window is to let user manage (in term of "Install Now" or "Remove Now") one or more
  * components.<BR> 
  *    
  * The window contains 3 panels integrated in a layered panel:
  * <UL> 
  * <LI> the upper panel displays an icon and information provided to user. 
  * <LI> the center panel named NewObjectManagerPanel displays the components available. 
  * <LI> the bottom panel offers 5 possible actions to user:
  * <UL> 
  * <LI> "From Local ..." lets user select a local zip package file to install.
  * <LI> "Check" requests a new check of the ST Server.
  * <LI> "Install Now" requests download and installation of the selected components.
  * <LI> "Remove Now" requests, after confirmation, removal of the selected components from local repository.
  * <LI> "Close" hides the window.
  * </UL>
  * </UL>
  * 
  * Every action requested by user is sent over "PropertyChangeListener" to the parent object.
  * 
  * </CODE>
  */

public class NewLibManagerDialog extends JDialog implements GuiConstants , EngineConstants, UpdtXmlConstants, PropertyChangeListener {
	//---- Colored buttons version to use when no update is available : for Debug purpose only
	private static final boolean colordebug = false;
	
	private static final long serialVersionUID = -3955943559496940495L;
	private static final int CheckUpdateDialog_Width  = 700;		//--------- Width of the dialog window
	private static final int CheckUpdateDialogSmall_Height = 480 ;			//--------- Minimum height used when the screen cannot show the default height
	private static final int CheckUpdateDialogDefault_Height = 690 ;    //---------- Default minimum height of the dialog window
	private static final int Percent_WindowHeigthCte = 90 ;					//--------- Percentage of the screen height the window may use

	/**
	 * This is read only while the constructor builds the window. Changing it later does not add or
	 * remove the Remove Now button.
	 */
	private boolean m_bEnableRemoveFeature = true;
	
	private static String DlgConfirmTitleCte = "New Library Manager";
	private static String DlgConfirmMsgHeaderCte = "You are about to remove the following firmware pack(s) : ";
	private static String DlgConfirmMsgNewLineCte = "\n\r";
	private static String DlgConfirmMsgDashCte = " - ";
	private static String DlgConfirmMsgWarningCte = "Please note: Once Firmware pack will be removed, You will not anymore be able to " +
			"generate projects that were based on this pack.";
	private static String DlgConfirmMsgFooterCte = "Please confirm firmware pack(s) deletion";

	private Frame m_clParentFrame;
	private JLayeredPane m_clLayerPanel ;
	private JLabel m_IconUpdaterLabel ;
	private JLabel m_PresentationLabel ;
	private JButton m_VerifyButton ;
	private JButton m_InstallButton;
	private JButton m_CloseButton;
	private JButton m_LocalFileButton;
	private JButton m_RemoveButton;

	
	List<NewObjectManagerPanel> m_clNewObjectPanelList ;

	private ParameterSetting m_clIniFileInfo = null ;

	private PropertyChangeSupport m_clCallerSignal;
	private Dimension m_clMinimumSize;
	private Dimension m_clUserDimension;
	private String m_sUpdaterPathName = "";
	private boolean m_bFirstStartCheck;
	
	private boolean m_bInstallOngoing = false;

	/**
	 * Constructor of Dialog Window object used to Manage new objects detected from ST Server
	 * @param clParent Object listening to the property changes fired by this dialog
	 * @param clParentFrame
	 * @param clWindowsIcon
	 * @param iUpdaterType
	 * @param clPackages
	 */
	public NewLibManagerDialog(Object clParent, Frame clParentFrame, Image clWindowsIcon, int iUpdaterType, UpdaterFile clPackages) {
		super (clParentFrame, "New Libraries Manager", false);

		this.setIconImage(clWindowsIcon);
		m_clParentFrame = clParentFrame;
		// This is the default updater path, replaced by the Path/UpdaterPath setting on each
		// check.
		m_sUpdaterPathName = System.getProperty("user.home") + "/.stm32cubemx/plugins/updater/";

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The 90 % cap decides between the two minimum heights. For example, a 720-pixel screen
		// gives round(720*90/100) = 648, which is below 690, so the small minimum height of 480 is
		// used; a 1080-pixel screen gives 972 and keeps 690.
		double maxScreenHeight = Math.round(screenSize.getHeight()*Percent_WindowHeigthCte/100);
		if (maxScreenHeight < CheckUpdateDialogDefault_Height)
			m_clMinimumSize = new Dimension(CheckUpdateDialog_Width, CheckUpdateDialogSmall_Height);
		else
			m_clMinimumSize = new Dimension(CheckUpdateDialog_Width, CheckUpdateDialogDefault_Height);
		// The size stays 0x0 until the first check applies a stored or minimum size;
		// saveWindowSize compares against it.
		m_clUserDimension = new Dimension(0, 0);
		
		m_clNewObjectPanelList = new ArrayList<NewObjectManagerPanel>();
		
		m_bFirstStartCheck = true; // first use of the Dialog Window
		
		//----- Associate a Property Change Support Object : whenever Dialog needs to communicate to parent,
		// it will use the fired data originating from the Property Change Support Object
		m_clCallerSignal = new PropertyChangeSupport(this);
		// clParent must implement PropertyChangeListener, or construction fails with
		// ClassCastException.
		m_clCallerSignal.addPropertyChangeListener((PropertyChangeListener)clParent); //------ Used to associate a PropertyChange Listener belonging to the parent Object
		// to the Property Change Fired Methods : when this Property Change Support Object fires the
		// Property Change, the associated PropertyChangeListener is called (PropertyChangeEvent)
		
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(clCloseWindow);

		//--------- Define window items 
		defineWindowsFields (clPackages) ;
		
		this.pack();
		// The dialog stays hidden until startCheckNewLibrary shows it.
		this.setVisible(false);
	}

	/**
	 * Method called from parent in order to start a new check for new objects available from ST_Server
	 * @param clIniFileInfo Settings used to read and save window size and paths
	 * @param clComputer
	 * @param clPackages
	 */
	public void startCheckNewLibrary(ParameterSetting clIniFileInfo, ComputerFile clComputer, UpdaterFile clPackages) {
		boolean invalidSize = false;

		// This must be assigned before getLastIntervalString() runs below, which reads the last
		// check time from these settings.
		m_clIniFileInfo = clIniFileInfo ;
		
		m_sUpdaterPathName = m_clIniFileInfo.getProperty("Path", "UpdaterPath", m_sUpdaterPathName);

		if (m_bFirstStartCheck) {
			int iWidth = m_clIniFileInfo.getProperty("WindowSize", "NewLibWidth", 0);
			int iHeigth = m_clIniFileInfo.getProperty("WindowSize", "NewLibHeight", 0);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			double maxScreenHeight = Math.round(screenSize.getHeight()*Percent_WindowHeigthCte/100);
			// A stored size is only applied when its height lies between the minimum height and 90
			// % of the screen, and its width is at least the minimum width. Missing keys read as 0
			// and therefore fall back to the minimum size.
			if (maxScreenHeight < iHeigth || (iHeigth < m_clMinimumSize.getHeight()))
				invalidSize = true;
			if (iWidth < m_clMinimumSize.getWidth())
				invalidSize = true;
			if (invalidSize)
				m_clUserDimension.setSize(m_clMinimumSize);
			else
				m_clUserDimension.setSize(iWidth, iHeigth);
			setPreferredSize(m_clUserDimension);
			this.revalidate();
			this.pack();
			// Stored sizes are applied only on the first check. Later checks keep whatever size
			// the user gave the window meanwhile.
			m_bFirstStartCheck = false;
		}
				
		m_PresentationLabel.setText("<html><b>All Softwares and Firmwares Releases</b><br><br>" +
											getLastIntervalString()+"</html>") ; 

		//---------- Enable buttons, disable Install Now and Remove Now buttons (nothing selected yet)
		changeButtonsState(true);
		m_InstallButton.setEnabled(false);
		m_RemoveButton.setEnabled(false);
		// The ongoing flag is cleared before the panels start their check. Their selection events
		// can then enable Install Now and Remove Now again.
		m_bInstallOngoing = false;

		for (NewObjectManagerPanel clNewObjectPanel : m_clNewObjectPanelList) {
			clNewObjectPanel.startCheckObjectLibrary (m_clIniFileInfo, clComputer, clPackages) ;
		}
			
		this.setVisible(true);
	}
	
	/**
	 * Event callback on selection modification in the New Object panels.
	 * "NewObject_AtLeastOneSelected" enables or disables the Install Now button,
	 * "NewObject_AtLeastOneRemoveSelected" enables or disables the Remove Now button, unless an action is ongoing.
	 * @param clEvent Event received from the distributing source
	 */
	@Override
	public void propertyChange (PropertyChangeEvent clEvent) {
		// While an action is ongoing, selection events are ignored so the buttons disabled by
		// changeButtonsState(false) stay disabled. The new value must be a non-null Boolean, or
		// the cast or unboxing throws.
		if (clEvent.getPropertyName().equals("NewObject_AtLeastOneSelected") && (!m_bInstallOngoing))
			m_InstallButton.setEnabled((Boolean)(clEvent.getNewValue()));
		if (clEvent.getPropertyName().equals("NewObject_AtLeastOneRemoveSelected") && (!m_bInstallOngoing))
			m_RemoveButton.setEnabled((Boolean)(clEvent.getNewValue()));
	}
	
	/**
	 * Method used to define item in Dialog Box : Panels, Buttons, Icons Logos etc...
	 */
	private void defineWindowsFields (UpdaterFile clPackages) {

		// Current column in the bottom panel
		int iColumn = 0;

		// the Main window is set with the main layered panel as Content Pane
		m_clLayerPanel = new JLayeredPane();
		m_clLayerPanel.setLayout(new BorderLayout());
		
		// ------ Top part : icon with text
		JPanel northPanel = new JPanel();
		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		m_IconUpdaterLabel = new JLabel (new ImageIcon(NewLibManagerDialog.class.getResource("update_newlib.png"))) ;
		northPanel.add(m_IconUpdaterLabel);
		northPanel.add (Box.createRigidArea(new Dimension (5, 0)));
		m_PresentationLabel = new JLabel ();
		northPanel.add (m_PresentationLabel);
		m_clLayerPanel.add(northPanel, BorderLayout.NORTH);

		// ------ Center part : list of components
		NewObjectManagerPanel clNewObjectPanel = new NewObjectManagerPanel(this, "", m_bEnableRemoveFeature);
		m_clNewObjectPanelList.add(clNewObjectPanel);
		m_clLayerPanel.add(clNewObjectPanel, BorderLayout.CENTER);

		
		// ----- Bottom part : buttons
		JPanel southPanel = new JPanel();
		southPanel.setLayout(new GridBagLayout());
		JPanel buttonPanel = new JPanel() ;
		// The column count must equal the number of buttons added to this panel below: 4 with the
		// Remove button, 3 without.
		if (m_bEnableRemoveFeature) buttonPanel.setLayout(new GridLayout (1, 4, 5 ,5)) ; // Check, Install, Remove and Close buttons
		else buttonPanel.setLayout(new GridLayout (1, 3, 5 ,5)) ; // Check, Install and Close buttons
		GridBagConstraints gridConstraints = new GridBagConstraints();
		//-------- Local install button
		gridConstraints.gridy = 0;
		gridConstraints.gridx = iColumn;
		gridConstraints.insets = new Insets(5, 5, 5, 5);
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.weightx = 0;
		gridConstraints.anchor = GridBagConstraints.CENTER;
		m_LocalFileButton = new JButton();
		m_LocalFileButton.setText("From Local ...");
		m_LocalFileButton.setToolTipText("Install Firmware Package from local folder");
		m_LocalFileButton.addActionListener(clLocalFileButtonListener);
		southPanel.add(m_LocalFileButton, gridConstraints);
		iColumn++;
		gridConstraints.gridx = iColumn;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.weightx = 1;

		// The glue takes all extra width (weight 1), pushing the local file button to the left and
		// the button panel to the right.
		southPanel.add(Box.createHorizontalGlue(), gridConstraints);
		//-------- Check button
		m_VerifyButton = new JButton();
		m_VerifyButton.setText("Check");
		m_VerifyButton.setToolTipText("Check ST Server");
		m_VerifyButton.addActionListener(clCheckButtonListener);
		buttonPanel.add(m_VerifyButton);
		//-------- Install button
		m_InstallButton = new JButton();
		m_InstallButton.setText("Install Now");
		m_InstallButton.setToolTipText("Download and Install Firmware Package from ST Server");
		m_InstallButton.addActionListener(clInstallButtonListener);
		buttonPanel.add(m_InstallButton);
		//-------- Remove button
		m_RemoveButton = new JButton();
		m_RemoveButton.setText("Remove Now");
		m_RemoveButton.setToolTipText("Remove pack from local repository");
		m_RemoveButton.addActionListener(clRemoveButtonListener);
		// The Remove button is always created even when not shown, because changeButtonsState
		// enables and disables it unconditionally.
		if (m_bEnableRemoveFeature) buttonPanel.add(m_RemoveButton);

		//-------- Close button : hide this window
		m_CloseButton = new JButton();
		m_CloseButton.setText("Close");
		m_CloseButton.addActionListener(clCancelButtonListener);
		buttonPanel.add(m_CloseButton);
		iColumn++;
		gridConstraints.gridx = iColumn;
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.weightx = 0;

		southPanel.add(buttonPanel, gridConstraints);
		m_clLayerPanel.add(southPanel, BorderLayout.SOUTH);

		// Define Dialog Window according property from super class Dialog Window
		this.setMinimumSize(m_clMinimumSize);
		this.setLocationRelativeTo(m_clParentFrame);

		// Validate all panel and add them to the main window
		this.validate();
		this.setContentPane(m_clLayerPanel);
	}

	/**
	 * Method enabling or disabling Verify, Install, Remove, Close and Local File buttons on a single action:
	 * @param bEnable true to enable, false to disable
	 */
	private void changeButtonsState(boolean bEnable) {
		m_VerifyButton.setEnabled(bEnable);
		m_InstallButton.setEnabled(bEnable);
		m_RemoveButton.setEnabled(bEnable);
		m_CloseButton.setEnabled(bEnable);
		m_LocalFileButton.setEnabled(bEnable);
	}

	private String getLastIntervalString() {
		DateFormat clDateFormat = DateFormat.getInstance();
		String sInterval = "";
		Date clActualDate = new Date();
		Date clLastCheckDate = new Date();
		try {
			// The stored value must match the default locale's short DateFormat pattern. On a
			// parse failure the presentation text gets an empty interval line.
			clLastCheckDate = clDateFormat.parse(m_clIniFileInfo.getProperty("TimeDate", "LastCheck"));
		} catch (ParseException clException) {
			System.err.println(clException.getMessage());
			return sInterval;
		}
		
		// The interval is in milliseconds: 3600000 is one hour and 86400000 is one day. Integer
		// division truncates, so 1.5 h (5400000) gives "1 hours" and 30 h (108000000) gives "1
		// days". A last check time in the future gives a negative value and reads as "less than
		// one hour".
		Date clIntervalDate = new Date(clActualDate.getTime() - clLastCheckDate.getTime());
		long lInterval = clIntervalDate.getTime();
		if (lInterval < Time_HourMillisecondsCte) {
			sInterval = "less than one hour";
		} else if (lInterval < Time_DayMillisecondsCte) {
			sInterval = lInterval / Time_HourMillisecondsCte + " hours";
		} else {
			sInterval = lInterval / Time_DayMillisecondsCte + " days";
		}
		sInterval = "Releases Information was last checked " + sInterval + " ago.";
		return sInterval;
	}

	private void saveWindowSize () {
		if (m_clIniFileInfo != null) {
			int iWidth = this.getWidth();
			int iHeight = this.getHeight();
			// Width and height are written and saved together, only when the current size differs
			// from the applied size.
			if ((((int)m_clUserDimension.getWidth()) != iWidth) ||
					(((int)m_clUserDimension.getHeight()) != iHeight)){
				m_clIniFileInfo.setProperty("WindowSize", "NewLibWidth", String.valueOf(iWidth));
				m_clIniFileInfo.setProperty("WindowSize", "NewLibHeight", String.valueOf(iHeight));
				m_clIniFileInfo.save();		
			}
		}
	}
	
	// =================== Definition of Event Action Listeners ===================
	
	/**
	 * Event listener for Verify Button.
	 * On event occurs, requests a new check of the ST Server
	 */
	private ActionListener clCheckButtonListener = new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent clEvent) {
			//-------- Send to parent event signal for performing a new check
			saveWindowSize();
			// PropertyChangeSupport does not fire when old and new values are equal and non-null.
			// false against true, or against a list or path, always differs, so the event is
			// always delivered. Listeners run synchronously, before the buttons below are
			// disabled.
			m_clCallerSignal.firePropertyChange("Updater_CheckServerButton", false, true);
			// Once set, the buttons stay disabled until the next startCheckNewLibrary call, the
			// only place in this class that enables them again.
			m_bInstallOngoing = true;
			changeButtonsState(false);
		}
	};

	/**
	 * Event listener for Install Button.
	 * On event occurs, sends the list of selected objects to be installed
	 */
	private ActionListener clInstallButtonListener = new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent clEvent) {
			//-------- Pass list of selected objects to the parent to install them
			
			List<Object> clSelectedObjectList = new ArrayList<Object>();
			for (NewObjectManagerPanel clNewObjectPanel : m_clNewObjectPanelList) {
				clSelectedObjectList.addAll(clNewObjectPanel.getSelectedList());
			}
			
			// An empty selection shows an error and fires nothing, so the buttons stay enabled.
			int iLibCount = clSelectedObjectList.size();
			if (iLibCount != 0) {
				saveWindowSize();
				m_clCallerSignal.firePropertyChange("Updater_InstallButton", false, clSelectedObjectList);
				m_bInstallOngoing = true;
				changeButtonsState(false);
			} else {
				JOptionPane.showMessageDialog(
						NewLibManagerDialog.this.getParent(),
						"No library are selected.",
						"New Library Manager", JOptionPane.ERROR_MESSAGE);
			}
		}

	};

	/**
	 * Event listener for Remove Button.
	 * On corresponding event occurs, launch the Remove Now Action - ONLY if there is at least one firmware pack selected and user confirms
	 */
	private ActionListener clRemoveButtonListener = new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent clEvent) {
			int iRet = -1;
			//-------- Pass list of elements selected for removal to the parent
			
			List<Object> clRemoveSelectiondObjectList = new ArrayList<Object>();
			List<List<String>> clRemoveSelectionNamePathList = new ArrayList<List<String>>();
			for (NewObjectManagerPanel clNewObjectPanel : m_clNewObjectPanelList) {
				clRemoveSelectiondObjectList.addAll(clNewObjectPanel.getRemoveSelectionList());
				clRemoveSelectionNamePathList.addAll(clNewObjectPanel.getRemoveSelectionPathNameList()); 
			}

			int iCount = clRemoveSelectiondObjectList.size();
			if (iCount != 0) {
				//------------ Ask for confirmation of this remove -----------------
				String sMsg = DlgConfirmMsgHeaderCte + DlgConfirmMsgNewLineCte + DlgConfirmMsgWarningCte;
				sMsg += DlgConfirmMsgNewLineCte + "  " + DlgConfirmMsgNewLineCte;
				// Element 0 of each entry is shown as the pack name, and element 1 is shown in
				// parentheses. Shorter entries just omit the missing parts.
				for (List<String> clNamePath: clRemoveSelectionNamePathList) {
					if (clNamePath.size() > 0) {	
						sMsg += DlgConfirmMsgDashCte + clNamePath.get(0);
					}
					if (clNamePath.size()> 1) {
						sMsg +=  " (" + clNamePath.get(1) + ") ";
					}
					sMsg += DlgConfirmMsgNewLineCte;
				}
				sMsg += DlgConfirmMsgNewLineCte + "  " + DlgConfirmMsgNewLineCte;		
				sMsg += DlgConfirmMsgFooterCte;
				
				iRet = JOptionPane.showConfirmDialog(NewLibManagerDialog.this.getParent(), sMsg,
						DlgConfirmTitleCte, 
						JOptionPane.YES_NO_OPTION, 
						JOptionPane.QUESTION_MESSAGE);

				// 0 is YES_OPTION. Choosing No (1) or closing the confirmation window (-1) leaves
				// the selection untouched and fires nothing.
				if (iRet == JOptionPane.YES_OPTION) {
					saveWindowSize();
					m_clCallerSignal.firePropertyChange("Updater_RemoveButton", false, clRemoveSelectiondObjectList);
					m_bInstallOngoing = true;
					changeButtonsState(false);
				}
			} else {
				JOptionPane.showMessageDialog(
						NewLibManagerDialog.this.getParent(),
						"No library are selected.",
						"New Library Manager", JOptionPane.ERROR_MESSAGE);
			}
		}
	};

	/**
	 * Event listener for LocalFile Button.
	 * On corresponding event occurs, lets user select a local package file and requests its installation
	 */
	private ActionListener clLocalFileButtonListener = new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent clEvent) {
			//-------- Pass selected file path to the parent

			String sCurrentPathFileName = "";
			String sCurrentPathName = "";
			String sRepositoryPathName = ""; 
			JFileChooser clFileChooser = new JFileChooser();
			clFileChooser.setDialogTitle("Select a STM32Cube Package File");
			clFileChooser.setFileFilter(clZipFileFilter);
	
			//++++++++ Get the last path used to select a local file
			if (m_clIniFileInfo != null)
				sCurrentPathFileName = m_clIniFileInfo.getProperty("Path", "LocalFilePath", "");

			File clFile = new File(sCurrentPathFileName);
			clFileChooser.setSelectedFile(clFile);
			int iRet = clFileChooser.showOpenDialog(NewLibManagerDialog.this.getParent());
			if (iRet == JFileChooser.APPROVE_OPTION) {
				clFile = clFileChooser.getSelectedFile();
				if (m_clIniFileInfo != null)
					sRepositoryPathName = m_clIniFileInfo.getProperty("Path", "RepositoryPath", "");
				// The chosen file is only acted on when RepositoryPath is set; otherwise nothing
				// is fired.
				if (!sRepositoryPathName.isEmpty()) { //----- Repository path is known
					// Both paths use forward slashes so Windows paths compare equal. For example,
					// repository "C:\Repo\" becomes "C:/Repo/", and a file in C:\Repo gives parent
					// "C:/Repo", plus "/" to match. The comparison is exact and case-sensitive, so
					// only files directly in the repository folder are rejected, not those in
					// subfolders.
					sRepositoryPathName = sRepositoryPathName.replace("\\", "/");
					sCurrentPathName = clFile.getParent().replace("\\", "/");
					if (sRepositoryPathName.endsWith("/"))
						sCurrentPathName += "/";
						
					if (sCurrentPathName.equals(sRepositoryPathName)) {
						JOptionPane.showMessageDialog(
							NewLibManagerDialog.this.getParent(),
							"You cannot select a file in STM32CubeMx Repository",
							"Select a STM32Cube Package File", JOptionPane.ERROR_MESSAGE);
					} else {
						//-------- Save the selected folder in order to reuse it on the next selection
						if (m_clIniFileInfo != null)
							m_clIniFileInfo.setProperty("Path", "LocalFilePath", sCurrentPathName);
						saveWindowSize();
						sCurrentPathFileName = clFile.getPath();
						//-------- Send to parent event signal for installing the selected local file
						m_clCallerSignal.firePropertyChange("Updater_LocalFileButton", false, sCurrentPathFileName);
						m_bInstallOngoing = true;
						changeButtonsState(false);
					}
				}
			}
		}
	};

	
	/**
	 * Event listener for Cancel Button.
	 * On corresponding event occurs, method hides the dialog
	 */
	private ActionListener clCancelButtonListener = new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent clEvent) {
			//------- Send close event to parent and hide the window
			m_clCallerSignal.firePropertyChange("Updater_CloseButton", false, true);
			saveWindowSize();
			setVisible(false);
		}
	};
	
	
	/**
	 * Event listener for Close (X) anchor button of dialog window.
	 * Closing is only allowed while the Close button is enabled
	 */
	private WindowAdapter clCloseWindow = new WindowAdapter () {
		@Override
		public void windowClosing(WindowEvent clEvent) {
			// ------ Broadcast to parent that User wants to close dialog window
			if (m_CloseButton != null && m_CloseButton.isEnabled()) {
				m_clCallerSignal.firePropertyChange("Updater_CloseButton", false, true);
				saveWindowSize();
				setVisible(false);
			}
		}
	};

	//----------- File filter letting user select only zip files during local file folder exploration
	private FileFilter clZipFileFilter = new FileFilter() {
		// Directories are accepted so the chooser can browse into them. The name is lowercased so
		// ".ZIP" also matches.
		public boolean accept(File clFile) {
			boolean bReturn = false;
			// We want to get everything which is a directory as well as zip file.
			if (clFile.isFile()) {
				String sFileName = clFile.getName().toLowerCase();
				bReturn = sFileName.endsWith(".zip");
			}
			return clFile.isDirectory() || bReturn;
		}
		
		public String getDescription() {
			return "STM32Cube Packages File (*.zip)";
		}
	};

	//---- for Debug purpose only
	/**
	 * First low cost version of colored JButton
	 */
	private class ColoredButton extends JButton {
		private static final long serialVersionUID = -2563186860660727364L;
		private Color m_DefBackground;
		private Color m_DefForeground;
		private Color m_EnabledColor = Color.RED;
		
		/**
		 * @param clActiveColor
		 */
		public ColoredButton(Color clActiveColor) {
			super();
			m_DefBackground = this.getBackground();
			m_DefForeground = this.getForeground();
			m_EnabledColor = clActiveColor;
		}
		
		public ColoredButton() {
			super();
			m_DefBackground = this.getBackground();
			m_DefForeground = this.getForeground();
		}
		
		/**
		 * When enabled, foreground and background both take the active colour; when disabled, the
		 * colours captured at construction are restored.
		 */
		@Override
		public void setEnabled(boolean bEnabled) {
			super.setEnabled(bEnabled);
			if (bEnabled) {
				this.setBackground(m_EnabledColor);
				this.setForeground(m_EnabledColor);
			} else {
				this.setBackground(m_DefBackground);
				this.setForeground(m_DefForeground);
			}
		}
	}
	
}
