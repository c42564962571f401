package com.st.microxplorer.plugins.updater.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ProgressBarDialog extends JDialog implements GuiConstants, ActionListener, PropertyChangeListener {

	private static final long	serialVersionUID				= -3955943559496940495L;

	private static final int	ProgressBarDialog_Width			= 400;
	private static final int	ProgressBarDialog_Height		= 200;

	private Frame				parentFrame;
	private JLayeredPane		layerPanel;

	private ArrayList<JLabel>			checkingLabelList;
	private ArrayList<JProgressBar>		checkingProgressBarList;

	private JButton						cancelButton;
	private JButton						okButton;

	private PropertyChangeSupport	callerSignal;

	/**
	 * ProgressBarDialog Constructor.
	 * @param parent      Object listening to the dialog signals
	 * @param parentFrame Application main frame to which the dialog is to be linked
	 * @param windowsIcon Icon to be applied to the dialog window
	 */
	public ProgressBarDialog(Object parent, Frame parentFrame, Image windowsIcon) {
		// The dialog is created non-modal; modality is set only by startProgressBar(Component,
		// boolean) and cleared again when it is hidden.
		super(parentFrame, "", false);
		setIconImage(windowsIcon);
		this.parentFrame = parentFrame;

		/* Initialize the objects */
		checkingLabelList		= new ArrayList<JLabel>();
		checkingProgressBarList	= new ArrayList<JProgressBar>();
		callerSignal 			= new PropertyChangeSupport(this);
		// The parent must implement PropertyChangeListener or this cast throws. It receives the
		// "Dialog_OkButton" and "Dialog_CancelButton" events.
		callerSignal.addPropertyChangeListener((PropertyChangeListener) parent);

		/* Add a window listener */
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// Because the default close operation does nothing, this listener alone decides what the
		// window close button does.
		addWindowListener(closeWindow);

		/* Define every object displayed in the window */
		defineWindowsFields();

		/* Resize and move the dialog at the center of the screen */
		resize();
	}

	/*************************************************************************************************************/
	/***************************************** External methods ****************************************************/
	/*************************************************************************************************************/
	/**
	 * Initialize the dialog : Disable user input, set as indeterminate.
	 * @param title         Dialog title.
	 * @param progressTitle Progress bar label.
	 */
	public void initProgressBar(String title, String progressTitle) {

		/* Define dialog title */
		setTitle(title);

		/* Set progress bar title and setting it as indeterminate */
		checkingLabelList.get(0).setText(progressTitle);
		// Callers must have created both rows in defineWindowsFields before this is called; index
		// 1 is the optional second row, which is hidden here.
		checkingProgressBarList.get(0).setIndeterminate(true);
		checkingLabelList.get(1).setVisible(false);
		checkingProgressBarList.get(1).setVisible(false);		

		/* Disable Ok and Cancel buttons */
		okButton.setEnabled(false);
		cancelButton.setEnabled(false);		
	}	

	/**
	 * Start the dialog : Display it as an always on top snack-bar.
	 * @param title 		Snack-bar dialog title.
	 * @param progressTitle Progress bar label.
	 */
	public void startProgressBar(Component parent, String title, String progressTitle) {

		/* Initialize the dialog */
		initProgressBar(title, progressTitle);

		/* Move the dialog to the new place */
		if (parent != null) setLocationRelativeTo(parent);

		/* Make the dialog as always on top and visible */
		setAlwaysOnTop(true);
		setVisible(true);
	}	

	/**
	 * Start the dialog : Display it as a normal interactive progress bar dialog.
	 * @param parent		Dialog to which the progress bar dialog has to be located relative to.
	 * @param setModal		Modal mode to be activated.
	 */
	public void startProgressBar(Component parent, boolean setModal) {
		/* Move the dialog to the new place */
		if (parent != null) setLocationRelativeTo(parent);

		/* Make the dialog as modal */
		setModal(setModal);

		/* Make the dialog visible */
		show();
	}

	/**
	 * Hiding always clears modal and always-on-top, so the next start begins from a plain
	 * non-modal window whichever start method is used.
	 */
	@Override
	/**
	 * Remove the modal and always on top modes before hiding the dialog
	 */
	public void setVisible(boolean visible) {

		/* In case the dialog is to be hidden, modal and always on top mode have to removed */
		if (!visible) {
			// Modality must be cleared before super.setVisible(false) so the next show does not
			// reuse the old setting.
			if (isModal()) setModal(false);
			if (isAlwaysOnTop()) setAlwaysOnTop(false);
		}

		super.setVisible(visible);
	}

	/**
	 * Setup the dialog : Set size, elements localization and bounds.
	 */
	public void resize() {
		/* Set the size of the panel and move it at the center of the screen */
		setPreferredSize(new Dimension(	ProgressBarDialog_Width,
										ProgressBarDialog_Height));
		setSize(ProgressBarDialog_Width, ProgressBarDialog_Height);
		setLocationRelativeTo(parentFrame);
		setResizable(false);

		// The size is reduced by the window decorations. For example, 400 - 8 = 392 wide and 200 -
		// 34 = 166 high, giving a row width of 372.
		int windowsWidth		= ProgressBarDialog_Width - 2 * Border_WindowsWidthCte;
		int windowsHeight		= ProgressBarDialog_Height - Border_WindowsWidthCte - Border_WindowsTopCte;

		int	x					= Border_HMarginCte;
		int y					= Border_VMarginCte;
		final int	width		= windowsWidth - 2 * Border_HMarginCte;
		
		/* Set the main local checking progress bars */
		for (int counter = 0; counter < 2; counter ++) {
			// Each row is a 20 px label over a 20 px bar with a 10 px gap. Row 0 sits at y = 10/30
			// and row 1 at y = 60/80.
			checkingLabelList.get(counter).setBounds(new Rectangle(x , y, width, 20));
			y += 20;
			checkingProgressBarList.get(counter).setBounds(new Rectangle(x , y, width, 20));
			y += 30;
		}

		/* Set Ok and Cancel buttons */
		x = windowsWidth - (Button_WidthCte + Border_HMarginCte);
		// The buttons are placed from the bottom-right corner: Cancel at (282, 131) and OK 120 px
		// to its left at (162, 131).
		y = windowsHeight - (Button_HeightCte + Border_VMarginCte);
		cancelButton.setBounds(x, y, Button_WidthCte, Button_HeightCte);
		x -= Button_WidthCte + Button_SeparatorCte;
		okButton.setBounds(x, y, Button_WidthCte, Button_HeightCte);
	}

	@Override
	/**
	 * Perform the action depending on the properties change.
	 */
	public void propertyChange(PropertyChangeEvent event) {

		/* Panel labels to be modified */
		int number =  0;
		String title = "";
		String sentence = "";
		JLabel checkLabel;
		JProgressBar progressBar;

		/* Select the label to be processed */
		if (event.getOldValue()  instanceof Integer)	number = (Integer) event.getOldValue();
		// An Integer old value selects the row; any other old value selects row 0. The info and
		// error dialog events use the old value as a title, so they always pass this check.
		if (number < checkingLabelList.size()) {

			switch (event.getPropertyName()) {
			case "Dialog_SetText":
				if (event.getNewValue() instanceof String) {
					/* Edit the selected label */
					checkLabel = checkingLabelList.get(number);
					// The text is wrapped in HTML, so any markup in the new value is rendered
					// rather than shown literally.
					checkLabel.setText("<html><font color=black>" + event.getNewValue() + "</font></html>");
				}
				break;

			case "Dialog_SetErrorText":
				if (event.getNewValue() instanceof String) {
					/* Edit the selected label */
					checkLabel = checkingLabelList.get(number);
					checkLabel.setText("<html><font color=red>" + event.getNewValue() + "</font></html>");
				}
				break;

			case "Dialog_SetErrorDialog":	
				if (event.getOldValue()  instanceof String)    	title    = (String) event.getOldValue();
				if (event.getNewValue()  instanceof String)		sentence = (String) event.getNewValue();
				// This call blocks the calling thread until the message box is closed.
				JOptionPane.showMessageDialog(this, sentence, title, JOptionPane.ERROR_MESSAGE);
				break;

			case "Dialog_SetInfoDialog":	
				if (event.getOldValue()  instanceof String)    	title    = (String) event.getOldValue();
				if (event.getNewValue()  instanceof String)		sentence = (String) event.getNewValue();
				JOptionPane.showMessageDialog(this, sentence, title, JOptionPane.INFORMATION_MESSAGE);
				break;

			case "Dialog_SetInde":
				if (event.getNewValue() instanceof Boolean) {
					/* Edit the selected progress bar */
					JProgressBar indeProgressBar = checkingProgressBarList.get(number);
					// The mode changes the listeners of the progress bar: it is changed on the event
					// thread, never while another thread shows the dialog.
					SwingUtilities.invokeLater(() -> indeProgressBar.setIndeterminate((Boolean) event.getNewValue()));
				}
				break;

			case "Dialog_SetProgress":
				if (event.getNewValue() instanceof Integer) {
					/* Edit the selected progress bar */
					JProgressBar valueProgressBar = checkingProgressBarList.get(number);
					// Indeterminate mode is cleared first, because otherwise the value would not
					// be drawn. The values use the 0..100 range set in defineWindowsFields.
					SwingUtilities.invokeLater(() -> {
						if (valueProgressBar.isIndeterminate())  	valueProgressBar.setIndeterminate(false);
						valueProgressBar.setValue((Integer) event.getNewValue());
					});
				}
				break;

			case "Dialog_SetProgressText":
				if (event.getNewValue() instanceof String) {
					/* Edit the selected progress bar */
					progressBar = checkingProgressBarList.get(number);
					sentence = (String) event.getNewValue();
					// An empty string turns the bar text off rather than painting an empty string.
					if (!sentence.isEmpty()) {
						 /* Enable the progress bar text if it is not enabled */
						if (!progressBar.isStringPainted()) progressBar.setStringPainted(true);
						/* Display the progress bar string */
						progressBar.setString(sentence);
					} else 	progressBar.setStringPainted(false);
				}
				break;

			case "Dialog_SetProgressVisible":
				if (event.getNewValue() instanceof Boolean) {
					/* Edit selected label and progress bar visibility */
					checkingLabelList.get(number).setVisible((Boolean) event.getNewValue());
					checkingProgressBarList.get(number).setVisible((Boolean) event.getNewValue());
				}
				break;

			case "Dialog_SetOkButton":
				// A true value always disables Cancel. From then on, the window close button is
				// ignored until Cancel is re-enabled.
				if (event.getNewValue() instanceof Boolean) {	
					boolean setting = (Boolean) event.getNewValue();
					/* Change Ok button active state */
					okButton.setEnabled(setting);
					if (setting) {
						/* Make the Cancel button inactive */
						cancelButton.setEnabled(false);
						/* Dialog is made as always on top */
						setAlwaysOnTop(true);
					}
				}
				break;

			case "Dialog_PressOkButton":
				// Behaves exactly like a click on OK; a false value is ignored.
				if ((event.getNewValue() instanceof Boolean) && ((Boolean) event.getNewValue())) {
					/* Send a signal to the upper layer to inform than the "ok" button has been pressed*/
					callerSignal.firePropertyChange("Dialog_OkButton", false, true);

					/* Hide the dialog */
					this.setVisible(false);
				}
				break;

			case "Dialog_SetCancelButton":
				if (event.getNewValue() instanceof Boolean) {
					/* Change Cancel button active state */
					cancelButton.setEnabled((Boolean) event.getNewValue());
				}
				break;

			case "Dialog_SetVisible":
				if (event.getNewValue() instanceof Boolean) {
					/* Change dialog visibility state */
					this.setVisible((Boolean) event.getNewValue());
				}
				break;

			default:break;
			}
		}
	}

	/*************************************************************************************************************/
	/***************************************** Windows Listener Methods ****************************************************/
	/*************************************************************************************************************/
	/**
	 * Close the window : Hide the dialog and send a canceling event to the caller object.
	 */
	private WindowAdapter closeWindow = new WindowAdapter() {
		@Override
		public void windowClosing(WindowEvent event) {

			// The null check is needed because this listener is attached before
			// defineWindowsFields creates the buttons. Closing counts as Cancel only while Cancel
			// is enabled.
			if ((cancelButton != null) && cancelButton.isEnabled()) {		
				/* Send a signal to the upper layer to inform than the "cancel" button has been pressed (close window assimilated to cancel) */
				callerSignal.firePropertyChange("Dialog_CancelButton", false, true);

				/* Hide the dialog */
				setVisible(false);
			}
		}};

		/*****************************************************************************************/
		/******************************** Button actions *****************************************/
		/*****************************************************************************************/

		@Override
		/**
		 * Signal from the OK and Cancel buttons.
		 * The matching event is sent to the upper layer and the dialog is hidden.
		 */
		public void actionPerformed (ActionEvent actionEvent){		
			String actionName			= actionEvent.getActionCommand();
			System.out.println("Action performed : " + actionName);

			// These cases must match the action commands set on the buttons in
			// defineWindowsFields.
			switch (actionName) {

			case "Cancel":
				/* Send a signal to the upper layer to inform than the "cancel" button has been pressed */
				callerSignal.firePropertyChange("Dialog_CancelButton", false, true);

				/* Hide the dialog */
				setVisible(false);
				break;

			case "OK":
				/* Send a signal to the upper layer to inform than the "ok" button has been pressed*/
				callerSignal.firePropertyChange("Dialog_OkButton", false, true);

				/* Hide the dialog */
				setVisible(false);
				break;

			default:break;
			}
		}

		/*****************************************************************************************/
		/***************************************** Utils *****************************************/
		/*****************************************************************************************/

		/**
		 * Create the panel fields.
		 */
		private void defineWindowsFields() {

			/* Make the content panel as a layered panel */
			layerPanel = new JLayeredPane();
			// With a null layout, every child is placed only by the setBounds calls in resize().
			// resize() must therefore run after this method.
			layerPanel.setLayout(null);

			/* Create main local checking progress bars*/
			for (int counter = 0; counter < 2; counter ++) {
				/* Create checking Label */
				JLabel label = new JLabel();
				layerPanel.add(label);
				checkingLabelList.add(label);

				/* Create checking Progress Bar */
				JProgressBar progressBar = new JProgressBar();
				progressBar.setMinimum(0);
				progressBar.setMaximum(100);
				layerPanel.add(progressBar);
				checkingProgressBarList.add(progressBar);
			}

			/* Display Cancel button */
			cancelButton = new JButton();
			cancelButton.setText("Cancel");
			cancelButton.setActionCommand("Cancel");
			cancelButton.addActionListener(this);
			cancelButton.setEnabled(false);
			layerPanel.add(cancelButton);

			/* Display Ok button */
			okButton = new JButton();
			okButton.setText("OK");
			okButton.setActionCommand("OK");
			okButton.addActionListener(this);
			okButton.setEnabled(false);
			layerPanel.add(okButton);

			/* Set the layered panel as the window main element */
			setContentPane(layerPanel);
			
			/* Hide the second label and progress bar at startup */
			checkingLabelList.get(1).setVisible(false);
			checkingProgressBarList.get(1).setVisible(false);
		}
}
