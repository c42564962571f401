package com.st.microxplorer.plugins.updater.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressBarPanel extends JPanel implements GuiConstants, PropertyChangeListener {

	private static final long	serialVersionUID				= -3955943559496540495L;
	
	private static final int	ProgressBarPanel_WidthCte		= 72;
	private static final int	ProgressBarPanel_HeightCte		= 24;
	private static final int	ProgressBarPanel_BorderCte		= 4;
	private static final int	ProgressBar_HeightCte			= 9;
	
	/**
	 * Default label text, shown until initProgressBar replaces it.
	 */
	private static final String ProgressBar_NameCte				= "Checking ...";

	private JLabel				checkingLabel;
	private JProgressBar		checkingProgressBar;
	
	private PropertyChangeSupport	callerSignal;


	/**
	 * Progress Bar Panel Constructor.
	 */
	public ProgressBarPanel(Object parent) {
		super();
		callerSignal = new PropertyChangeSupport(this);
		// The parent must implement PropertyChangeListener or this cast throws.
		callerSignal.addPropertyChangeListener((PropertyChangeListener) parent);

		
		/* Define every object displayed in the window */
		defineWindowsFields();

		/* Hide the progress bar panel */
		setVisible(false);
		
	}
	
	/*************************************************************************************************************/
	/***************************************** External methods ****************************************************/
	/*************************************************************************************************************/
	/**
	 * Start the progress bar panel : Enable progress bar as indeterminate progress bar.
	 * @param progressTitle Progress bar label.
	 */
	public void initProgressBar(String progressTitle) {

		/* Set progress bar title and setting it as indeterminate */
		checkingLabel.setText(progressTitle);
		checkingProgressBar.setIndeterminate(true);	
	}	

	/**
	 * Start the progress bar panel.
	 * @param parent		Not used.
	 * @param progressTitle Progress label.
	 */
	public void startProgressBar(Component parent, String progressTitle) {

		/* Initialize the panel */
		initProgressBar(progressTitle);

		/* Make the panel as visible */
		setVisible(true);
	}	
	
	@Override
	/**
	 * Perform the action depending on the properties change.
	 */
	public void propertyChange(PropertyChangeEvent event) {

		/* Panel labels to be modified */
		int number =  -1;
		
		/* Select the label to be processed */
		if (event.getOldValue()  instanceof Integer)	number = (Integer) event.getOldValue();
		// Only row 0 is handled. An event without an Integer old value leaves the index at -1 and
		// is ignored, unlike in ProgressBarDialog, where it defaults to row 0.
		if (number == 0) {

			switch (event.getPropertyName()) {
			case "Dialog_SetInde":
				if (event.getNewValue() instanceof Boolean) {
					/* Edit the selected progress bar */
					checkingProgressBar.setIndeterminate((Boolean) event.getNewValue());
				}
				break;

			case "Dialog_SetProgress":
				if (event.getNewValue() instanceof Integer) {
					/* Edit the selected progress bar */
					if (checkingProgressBar.isIndeterminate())  	checkingProgressBar.setIndeterminate(false);
					checkingProgressBar.setValue((Integer) event.getNewValue());
				}
				break;

			// Both event names toggle the whole panel, since it has only one row. The new value
			// must be a Boolean.
			case "Dialog_SetProgressVisible":
			case "Dialog_SetVisible":
				/* Change panel visibility state */
				setVisible((Boolean) event.getNewValue());
				break;

			default:break;
			}
		}
	}
	
	/*****************************************************************************************/
	/***************************************** Utils *****************************************/
	/*****************************************************************************************/

	/**
	 * Create the panel fields.
	 */
	private void defineWindowsFields() {

		/* Define progress bar sizes */
		setLayout(new BorderLayout(2, 1));
		setPreferredSize(new Dimension(	ProgressBarPanel_WidthCte,
				ProgressBarPanel_HeightCte));
		setMaximumSize(new Dimension(	ProgressBarPanel_WidthCte,
				ProgressBarPanel_HeightCte));
		// For example, 72 - 2 * 4 = 64 px for the bar, leaving room for a 4 px spacer on each
		// side.
		final int	width		= ProgressBarPanel_WidthCte - 2 * ProgressBarPanel_BorderCte;

		/* Create checking Label */		
		checkingLabel = new JLabel(ProgressBar_NameCte);
		checkingLabel.setHorizontalAlignment(JLabel.CENTER);
		/* Set label font */
		Font clFont = new Font(getFont().getFontName(), getFont().getStyle(), getFont().getSize()-2);
		checkingLabel.setFont(clFont);
		add(checkingLabel, BorderLayout.NORTH);

		/* Create checking spare label */
		JLabel clEastLabel = new JLabel();
		// The two empty side labels act as 4 px spacers, so 4 + 64 + 4 matches the 72 px panel
		// width.
		clEastLabel.setPreferredSize(new Dimension(ProgressBarPanel_BorderCte, ProgressBar_HeightCte));
		add(clEastLabel, BorderLayout.EAST);
		JLabel clWestLabel = new JLabel();
		clWestLabel.setPreferredSize(new Dimension(ProgressBarPanel_BorderCte, ProgressBar_HeightCte));
		add(clWestLabel, BorderLayout.WEST);
		
		/* Create checking Progress Bar */
		checkingProgressBar = new JProgressBar();
		checkingProgressBar.setMinimum(0); 
		checkingProgressBar.setMaximum(100);
		checkingProgressBar.setPreferredSize(new Dimension(width, ProgressBar_HeightCte));
		add(checkingProgressBar, BorderLayout.CENTER);}
}
