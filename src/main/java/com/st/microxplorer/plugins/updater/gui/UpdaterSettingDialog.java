package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class UpdaterSettingDialog extends JDialog implements GuiConstants, EngineConstants, ActionListener, PropertyChangeListener {

	private static final long serialVersionUID = -1161200647580096077L;

	private static final String TitleWindowsCte = "Updater Settings";

	private Frame parentFrame;

	// Fields
	private JTabbedPane tabPanel;
	private JButton okButton;
	private JButton cancelButton;

	private SettingChoiceTab settingChoiceDisplay;
	private ProxyChoiceTab proxyChoiceDisplay;

	// Other declaration
	private PropertyChangeSupport callerSignal; // Signal transmission to the
	// parent
	private PropertyChangeSupport localSignal; // signal to discuss between the
	// different panels
	private int updaterType;

	/**
	 * Create UPDT Settings window dialog class.
	 * 
	 * @param parentFrame
	 *            Frame : parent
	 * @param windowsIcon
	 *            Image : frame icon information
	 */
	public UpdaterSettingDialog(Object parent, Frame parentFrame, Image windowsIcon, int updaterType) {
		// Modal: the setVisible(true) in newSettings blocks the caller until the dialog is hidden.
		super(parentFrame, TitleWindowsCte, true); // Modal window

		setIconImage(windowsIcon);

		// save parent information
		this.parentFrame = parentFrame;
		this.updaterType = updaterType;

		// create signal
		localSignal = new PropertyChangeSupport(this);
		// localSignal loops back to this dialog. The proxy tab receives it, so events it fires
		// there arrive in propertyChange.
		localSignal.addPropertyChangeListener(this);
		callerSignal = new PropertyChangeSupport(this);
		// The parent must implement PropertyChangeListener or this cast throws.
		callerSignal.addPropertyChangeListener((PropertyChangeListener)parent);

		// Windows Features
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// add a listener to manage the "close" icon
		addWindowListener(new WindowAdapter() {
			// Closing the window counts as Cancel; nothing is saved.
			public void windowClosing(WindowEvent event) {
				callerSignal.firePropertyChange("Updater_CancelButton", false, true);
				setVisible(false);
			}
		});
		
		setMinimumSize(new Dimension(UpdaterSettings_Width, UpdaterSettings_Height));
		setLocationRelativeTo(this.parentFrame); // defining the relative position to the parent and not the absolute
		// size
		defineWindowsFields();

		pack();
	}

	/**
	 * Windows of change setting of the updater
	 * 
	 * @param iniFileInfo
	 *            ParameterSetting : settings to display
	 * @param tabNumber
	 *            int : number of the tab to display
	 */
	public void newSettings(ParameterSetting iniFileInfo, int tabNumber) {
		try {
			// A reload failure is only logged; the tabs are then filled from the values already
			// held.
			iniFileInfo.reload();
		}
		catch (Exception exception) {
			System.err.println(exception.getMessage());
		}

		// setup tab display
		settingChoiceDisplay.updateSettings(iniFileInfo);
		proxyChoiceDisplay.updateSettings(iniFileInfo);

		// display requested panel
		if(tabNumber >= 0 && tabNumber < tabPanel.getComponentCount())
			tabPanel.setSelectedIndex(tabNumber);

		setVisible(true);
	}

	// Desired the requested tab
	// *-----------------------------------------------------------------------------
	/**
	 * Allow to change the displayed tab given by the tabNumber information
	 * 
	 * @param tabNumber
	 *            int : number of the tab
	 */
	public void displayTab(int tabNumber) {
		if (tabNumber >= 0 && tabNumber < tabPanel.getTabCount())
			tabPanel.setSelectedIndex(tabNumber);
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
		String propertyName = event.getPropertyName();

		if (propertyName.equals("Updater_CheckConnectionButton")) {
			int errStatus;

			// update properties
			errStatus = settingChoiceDisplay.save();
			// save() returns 0 on failure, so the request reaches the parent only after the
			// settings are stored. Otherwise the cursor is reset to the default.
			if (0 != errStatus) // settings saved => forward the request to the parent
				callerSignal.firePropertyChange("Updater_CheckConnectionButton", false, true);
			else
				SwingUtilities.getRootPane(this).setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Management of the button of the windows
	 * 
	 * @param actionEvent
	 *            ActionEvent: input information about the click on window
	 *            button
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		String actionName = actionEvent.getActionCommand();
		boolean checkRepository = false;

		// Settings are saved before proxy data. If either save fails, the dialog stays open,
		// although settings already saved are not undone.
		if (actionName.equals("OK")) {
			int errStatus;

			// update properties
			errStatus = settingChoiceDisplay.save();

			// separate treatment of the errors
			if (0 != errStatus) {
				// if directory change is asked => inform other process
				if (3 == errStatus)
					checkRepository = true;

				// save the proxy information
				if (proxyChoiceDisplay.save()) {
					// check window set to invisible and and communicate with
					// other windows
					callerSignal.firePropertyChange("Updater_OkButton", new Integer(0), new Boolean(checkRepository));
					setVisible(false);
				}
			}
		}
		if (actionName.equals("Cancel")) {
			callerSignal.firePropertyChange("Updater_CancelButton", false, true);
			setVisible(false);
		}
	}

	// UI display
	// *-----------------------------------------------------------------------------
	/**
	 * Create all fields on the window
	 */
	private void defineWindowsFields() {
		// Define windows content
		setLayout(new BorderLayout());

		// define the button of the window
		JPanel bottomButtonPanel = new JPanel();
		bottomButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		okButton = new JButton("OK"); //$NON-NLS-1$
		okButton.setText("OK"); //$NON-NLS-1$
		okButton.setActionCommand("OK"); //$NON-NLS-1$
		okButton.addActionListener(this);
		bottomButtonPanel.add(okButton);

		cancelButton = new JButton("Cancel"); //$NON-NLS-1$
		cancelButton.setText("Cancel"); //$NON-NLS-1$
		cancelButton.setActionCommand("Cancel"); //$NON-NLS-1$
		cancelButton.addActionListener(this);
		bottomButtonPanel.add(cancelButton);

		// Both buttons get the preferred size of the longer label, so they have equal width.
		if ("Cancel".length() > "OK".length()) {
			okButton.setPreferredSize(cancelButton.getPreferredSize());
		} else {
			cancelButton.setPreferredSize(okButton.getPreferredSize());
		}

		// Define the display part
		add(bottomButtonPanel, BorderLayout.SOUTH);

		tabPanel = new JTabbedPane();

		// first panel : setting choice display
		settingChoiceDisplay = new SettingChoiceTab(updaterType);
		tabPanel.addTab("Updater Settings", settingChoiceDisplay);

		// second panel : Proxy parameters
		proxyChoiceDisplay = new ProxyChoiceTab(localSignal);
		tabPanel.addTab("Connection Parameters", proxyChoiceDisplay);

		add(tabPanel, BorderLayout.CENTER);
	}

}
