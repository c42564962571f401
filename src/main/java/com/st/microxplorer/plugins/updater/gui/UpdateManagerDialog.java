package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Check update window
 *
 */
public class UpdateManagerDialog extends JDialog implements GuiConstants, EngineConstants, UpdtXmlConstants,
        PropertyChangeListener {

	private final static boolean colordebug = false;
	private static final long serialVersionUID = -3955943559496940495L;
	// window general information
	private static final int CheckUpdateDialog_Width = 550;
	private static final int CheckUpdateDialogSmall_Height = 480;
	private static final int CheckUpdateDialogDefault_Height = 650;
	private static final int Percent_WindowHeigthCte = 90;

	private Frame parentFrame;

	// GUI fields
	private JLayeredPane layerPanel;
	private JLabel iconUpdaterLabel;
	private JLabel presentationLabel;
	private JButton verifyButton;
	private JButton installButton;
	private JButton closeButton;

	// -- Panels of component category
	private UpdateManagerPanel updateManagerPanel;
	private List<UpdateManagerPanel> updatePanelList;

	// -- Other information
	// *-----------------------------------------------------------------------------

	// Parameters for ini file processing
	private ParameterSetting iniFileInfo = null;

	// Signal transmission to the parent
	private PropertyChangeSupport callerSignal;

	private Dimension minimumSize;
	private Dimension userDimension;

	private String updaterPathName = "";

	// internal processing
	private boolean firstStartCheck;
	private boolean installOngoing = false;

	// End Of variables declaration
	// *-----------------------------------------------------------------------------

	// Constructor and initialization
	// *-----------------------------------------------------------------------------
	/**
	 * Create check update window dialog class.
	 *
	 * @param callerFrame
	 *            Frame : parent
	 * @param windowsIcon
	 *            Image : frame icon information
	 */
	public UpdateManagerDialog(Object parent, Frame callerFrame, Image windowsIcon) {
		super(callerFrame, "Check Update Manager", false);

		setIconImage(windowsIcon);

		// save parent information
		parentFrame = callerFrame;

		// instantiate variables
		updatePanelList = new ArrayList<UpdateManagerPanel>();

		// update directory name
		updaterPathName = System.getProperty("user.home") + "/.stm32cubemx/plugins/updater/";

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Cap the window at 90% of the screen height, rounded. A 768 px screen gives 691, so the
		// 650 px default fits; a 700 px screen gives 630, so the 480 px small height is used.
		double maxScreenHeight = Math.round((screenSize.getHeight() * Percent_WindowHeigthCte) / 100);

		if (maxScreenHeight < CheckUpdateDialogDefault_Height)
			minimumSize = new Dimension(CheckUpdateDialog_Width, CheckUpdateDialogSmall_Height);
		else
			minimumSize = new Dimension(CheckUpdateDialog_Width, CheckUpdateDialogDefault_Height);
		userDimension = new Dimension(0, 0);

		firstStartCheck = true;

		callerSignal = new PropertyChangeSupport(this);
		// The parent must implement PropertyChangeListener or this cast throws; it receives every
		// Updater_* signal fired by this dialog.
		callerSignal.addPropertyChangeListener((PropertyChangeListener) parent);

		// window behavior
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// With DO_NOTHING_ON_CLOSE, only closeWindow decides whether the title-bar close hides the
		// dialog.
		addWindowListener(closeWindow);

		// create dialog
		defineWindowsFields();

		setVisible(false); // by default the window is not displayed
	}

	// Main Check Update window function
	// *-----------------------------------------------------------------------------
	/**
	 * Start update checking in the different panels
	 *
	 * @param iniFile
	 *            ParameterSetting
	 * @param computerFile
	 *            ComputerFile
	 * @param updaterFile
	 *            UpdaterFile
	 */
	public void startCheckUpdate(ParameterSetting iniFile, ComputerFile computerFile, UpdaterFile updaterFile) {
		// internal variable
		int upd = 0;
		boolean invalidSize = false; // Local variables to check the validity of
		// the geometry

		// update ini file info
		iniFileInfo = iniFile;

		// Keeps the previous path when the ini file has no UpdaterPath entry.
		updaterPathName = iniFileInfo.getProperty("Path", "UpdaterPath", updaterPathName);

		// set windows size at the first start of software
		if (firstStartCheck) {
			// adjust the geometry
			int width = iniFileInfo.getProperty("WindowSize", "CheckLibWidth", 0);
			int heigth = iniFileInfo.getProperty("WindowSize", "CheckLibHeight", 0);
			// validity check
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			double maxScreenHeight = Math.round((screenSize.getHeight() * Percent_WindowHeigthCte) / 100);
			// Missing keys read as 0 and fail the minimum check, so the minimum size is used. A
			// stored 600x900 on an 800 px screen exceeds the 720 px cap and is rejected too.
			if (maxScreenHeight < heigth)
				invalidSize = true;
			if (heigth < minimumSize.getHeight())
				invalidSize = true;
			if (width < minimumSize.getWidth())
				invalidSize = true;
			if (invalidSize)
				userDimension.setSize(minimumSize);
			else
				userDimension.setSize(width, heigth);

			// Preferred size must be set before pack(), or pack() would size the dialog from its
			// content instead.
			setPreferredSize(userDimension);
			revalidate();
			pack();

			firstStartCheck = false;
		}

		// Re-enables all buttons after a previous check or install disabled them. Install stays
		// off until a panel reports a selection.
		changeButtonsState(true);
		installButton.setEnabled(false);
		// Cleared so propertyChange may enable Install again.
		installOngoing = false;

		for (UpdateManagerPanel clUpdatePanel : updatePanelList) {
			clUpdatePanel.startCheckUpdate(iniFileInfo, computerFile, updaterFile);
			// Panel statuses are bit flags, so OR keeps every kind of update any panel found.
			upd |= clUpdatePanel.getUpdateStatus();
		}

		// Display the information according to the softType
		int updaterType = new Integer(iniFileInfo.getProperty("Version", "SoftType", String.valueOf(Default_SoftTypeCte)));
		switch (updaterType) {
		case Updater_MicroBrowserCte:
		case Updater_STM8ConfiguratorCte:
			// SoftType 3 and 4 keep only the software bits 0x01 and 0x10. For example, 0x25
			// becomes 0x01, so firmware updates are not announced.
			upd = upd & (CheckUpdate_SWChange | CheckUpdate_SWPatch);
			break;
		}

		presentationLabel
				.setText("<html><b>" + getUpdateTitle(upd, updaterType) + "</b><br><br>" + getLastIntervalString() + "</html>");

		setVisible(true);
	}

	// Listeners
	// *-----------------------------------------------------------------------------
	/**
	 * Signal management function : called when a property change.
	 *
	 * @param event
	 *            PropertyChangeEvent : context information
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// Selection changes are ignored while a check or install runs, so Install stays disabled
		// until startCheckUpdate resets the flag.
		if (event.getPropertyName().equals("Update_AtLeastOneSelected") && !installOngoing) {
			// The event's new value must be a Boolean.
			installButton.setEnabled((Boolean) event.getNewValue());
		}
	}

	// UI display
	// *-----------------------------------------------------------------------------
	/**
	 * Create all fields on the window
	 */
	private void defineWindowsFields() {
		// Create windows fields
		layerPanel = new JLayeredPane();
		layerPanel.setLayout(new BorderLayout());

		// North : Logo + text
		JPanel northPanel = new JPanel();
		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		iconUpdaterLabel = new JLabel(new ImageIcon(UpdateManagerDialog.class.getResource("update_manager.png")));
		northPanel.add(iconUpdaterLabel);
		northPanel.add(Box.createRigidArea(new Dimension(5, 0)));

		presentationLabel = new JLabel();
		northPanel.add(presentationLabel);

		layerPanel.add(northPanel, BorderLayout.NORTH);

		// Center : available update information
		updateManagerPanel = new UpdateManagerPanel(this, "");
		// startCheckUpdate and the Install action go through every panel in this list.
		updatePanelList.add(updateManagerPanel);
		layerPanel.add(updateManagerPanel, BorderLayout.CENTER);

		// South : space and close line
		JPanel southPanel = new JPanel();
		southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		southPanel.setAlignmentX(JFrame.RIGHT_ALIGNMENT);

		// buttons area
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 3, 5, 5));

		verifyButton = new JButton();
		verifyButton.setText("Check"); //$NON-NLS-1$
		verifyButton.setActionCommand("Check"); //$NON-NLS-1$
		verifyButton.addActionListener(checkButtonListener);
		buttonPanel.add(verifyButton);

		installButton = new JButton();
		installButton.setText("Install Now"); //$NON-NLS-1$
		installButton.setActionCommand("Install Now"); //$NON-NLS-1$
		installButton.addActionListener(installButtonListener);
		buttonPanel.add(installButton);

		closeButton = new JButton();
		closeButton.setText("Close"); //$NON-NLS-1$
		closeButton.setActionCommand("Close"); //$NON-NLS-1$
		closeButton.addActionListener(cancelButtonListener);
		buttonPanel.add(closeButton);

		southPanel.add(buttonPanel);

		layerPanel.add(southPanel, BorderLayout.SOUTH);

		// main window
		setContentPane(layerPanel);

		// adjust the geometry
		setMinimumSize(minimumSize);
		setLocationRelativeTo(parentFrame); // defining the relative position to
		// the parent and not the absolute size take this into account
		validate();
	}

	// Other private function
	// *-----------------------------------------------------------------------------
	/**
	 * Return the title of the Update Manager according to the status of updates
	 *
	 * @param upd
	 *            int : information about the available updates
	 * @param updaterType
	 *            int : kind of the ini file
	 * @return Title of the window
	 */
	private String getUpdateTitle(int upd, int updaterType) {
		String title = "";

		// Bits 0x01/0x10 mean software and 0x04/0x20 mean firmware. "releases" is added only for
		// 0x01 or 0x04. For example, 0x05 gives "New Software and Firmware releases are
		// available."
		if (upd == 0) {
			switch (updaterType) {
			case Updater_MicroBrowserCte:
			case Updater_STM8ConfiguratorCte:
				title = "Software is up-to-date.";
				break;
			default:
				title = "Software and Firmware are up-to-date.";
				break;
			}
		} else {
			if (((upd & CheckUpdate_SWChange) == CheckUpdate_SWChange)
					|| ((upd & CheckUpdate_SWPatch) == CheckUpdate_SWPatch))
				title = "New Software ";
			if (((upd & CheckUpdate_FWChange) == CheckUpdate_FWChange)
					|| ((upd & CheckUpdate_FWPatch) == CheckUpdate_FWPatch)) {
				if (!title.isEmpty())
					title += "and ";
				else
					title = "New ";
				title += "Firmware ";
			}
			if (((upd & CheckUpdate_SWChange) == CheckUpdate_SWChange)
					|| ((upd & CheckUpdate_FWChange) == CheckUpdate_FWChange))
				title += "releases ";
			title += "are available.";
		}
		return title;
	}

	/**
	 * Return the information about inteval between now and the lat time to check the update
	 *
	 * @return String
	 */
	private String getLastIntervalString() {
		DateFormat dateFormat = DateFormat.getInstance();
		String retInterval = "";
		Date actualDate = new Date();
		Date lastCheckDate = new Date();

		try {
			// DateFormat.getInstance() uses the default locale's short date/time style, so
			// LastCheck must be stored in that format. A parse failure leaves the interval text
			// empty.
			lastCheckDate = dateFormat.parse(iniFileInfo.getProperty("TimeDate", "LastCheck"));
		} catch (ParseException clException) {
			System.err.println(clException.getMessage());
			return retInterval;
		}

		// Defines the interval
		Date intervalDate = new Date(actualDate.getTime() - lastCheckDate.getTime());
		long interval = intervalDate.getTime();
		// Division truncates: 90 minutes shows "1 hours" and 50 hours shows "2 days". A negative
		// interval shows "less than one hour".
		if (interval < Time_HourMillisecondsCte) // check for hours
			retInterval = "less than one hour";
		else if (interval < Time_DayMillisecondsCte) // check for day
			retInterval = (interval / Time_HourMillisecondsCte) + " hours";
		else
			retInterval = (interval / Time_DayMillisecondsCte) + " days";

		retInterval = "Update Information was last checked " + retInterval + " ago.";
		return retInterval;
	}

	/**
	 * Allow to change the activation of the different buttons on the windows
	 *
	 * @param enable
	 *            boolean : enable/disable state of the buttons
	 */
	private void changeButtonsState(boolean enable) {
		verifyButton.setEnabled(enable);
		installButton.setEnabled(enable);
		closeButton.setEnabled(enable);
	}

	/**
	 * Save the current size of the windows in the ini file
	 */
	private void saveWindowSize() {
		// Null until startCheckUpdate has run, so nothing is saved before the first check.
		if (null != iniFileInfo) {
			int width = getWidth();
			int height = getHeight();
			// The ini file is written only when the size differs from the one applied at first
			// start.
			if (((int) userDimension.getWidth() != width) || ((int) userDimension.getHeight() != height)) {
				iniFileInfo.setProperty("WindowSize", "CheckLibWidth", String.valueOf(width));
				iniFileInfo.setProperty("WindowSize", "CheckLibHeight", String.valueOf(height));

				iniFileInfo.save();
			}
		}
	}

	// internal event / listeners management
	// *-----------------------------------------------------------------------------
	/**
	 * Listen to the action triggered by a click on the "Install Now" button
	 */
	private ActionListener installButtonListener = new ActionListener() {

		public void actionPerformed(ActionEvent event) {

			// prepare the selected list
			// save lisdt of selected components
			List<Object> selectedObjectList = new ArrayList<Object>();
			for (UpdateManagerPanel updatePanel : updatePanelList) {
				selectedObjectList.addAll(updatePanel.getSelectedList());
			}

			// An empty selection shows an error and leaves the buttons as they are.
			if (selectedObjectList.size() != 0) {
				saveWindowSize();

				// launch the processing of the parent
				callerSignal.firePropertyChange("Updater_InstallButton", new Boolean(false),
						selectedObjectList);
				// Disabling all buttons, Close included, also blocks the title-bar close until
				// startCheckUpdate runs again.
				installOngoing = true;
				changeButtonsState(false);
			} else
				JOptionPane.showMessageDialog(getParent(), "No update are selected.", "Update Manager",
						JOptionPane.ERROR_MESSAGE);
		}
	};

	/**
	 * Listen to the action triggered by a click on the "check" button
	 */
	private ActionListener checkButtonListener = new ActionListener() {

		public void actionPerformed(ActionEvent event) {
			saveWindowSize();

			// launch the processing of the parent
			callerSignal.firePropertyChange("Updater_CheckServerButton", false, true);
			// A server check also suppresses selection events until the next startCheckUpdate.
			installOngoing = true;
			changeButtonsState(false);
		}
	};

	/**
	 * Listen to the action triggered by a click on the "close" button
	 */
	private ActionListener cancelButtonListener = new ActionListener() {
		public void actionPerformed(ActionEvent actionEvent) {
			saveWindowSize();

			// launch the processing of the parent
			callerSignal.firePropertyChange("Updater_CloseButton", false, true);
			// Only hidden, so the same dialog is reused by the next startCheckUpdate.
			setVisible(false);
		}
	};

	/**
	 * Listen to the action triggered by a click on the "close" icon
	 */
	private WindowAdapter closeWindow = new WindowAdapter() {
		public void windowClosing(WindowEvent event) {
			// if the button is not grey launch action on clic
			if ((closeButton != null) && closeButton.isEnabled()) {
				saveWindowSize();

				// launch the processing of the parent
				callerSignal.firePropertyChange("Updater_CloseButton", false, true);
				setVisible(false);
			}
		}
	};

}
