package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.plugins.updater.StandAloneUpdater;
import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.engine.UpdaterConstants;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * @brief  Class for updater setting gui using Swing window system
 * This class defines the JPanel used for the frame of some SubTab of the JTabpanel:<br>
 * JPanel 
 *   -repositoryPathPanel
 *     -(N) repositoryFolderLabel(text:Repository Folder)
 *     -(repositoryfileChooserPanel)
 *         -repositoryFolderText(Edit box, default value:"<user home>/STM32Cube/Repository/")
 *         -repoBrowseButton (button "Browse")
 *   -updateSettingsPanel
 *     -manualCheckRadioButton (radio button; text:Manual Check)
 *     -automaticCheckRadioButton (radio button; text:Automatic Check)
 *       -checkIntervalLabel (text: Interval between two Checks)
 *       (Edit box, default value:"5"; size of box is 3 digits)
 *   -startupSettingPanel
 *     -startupCheckBox (text: Automatically start STM32CubeUpdater at session logon.)
 *     -noKeepAliveCheckBox (text: Automatically start STM32CubeUpdater at session logon, and exit if no update available.)
 */
public class SettingChoiceTab extends JPanel implements GuiConstants, EngineConstants, UpdaterConstants, ActionListener {

  private static final boolean     colordebug = false;
  /**
   * The serial version ID is kept fixed so that serialized instances stay compatible.
   */
  private static final long   serialVersionUID = 4487261399895758673L;    // required for Serializable Class
  // for startup setting
  private static final String StartupPathCte   = "/AppData/Roaming/Microsoft/Windows/Start Menu/Programs/Startup/";
  private static final String ShortcutExtendCte = ".lnk";

  // ------------------------------------------------------------------------------------------
  // subpanels creation: variables, functions and constants for label composition
  // ------------------------------------------------------------------------------------------
  private JPanel startupSettingPanel;       /* Setting software start up at OS level                             */
  private JPanel dataAutoRefreshPanel;      /* Setting data and document auto refresh                            */
  private JPanel updateSettingsPanel;       /* Setting Update/check policy parameters: date/interval...          */
  private JPanel repositoryPathPanel;       /* Repository folder parameters choice                               */

  private JButton repoBrowseButton;
  private JRadioButton manualCheckRadioButton;
  private JRadioButton automaticCheckRadioButton;
  private JRadioButton refreshDataOnlyRadioButton;
  private JRadioButton refreshDataDocRadioButton;
  private JRadioButton refreshDataNoneRadioButton;
  private JCheckBox startupCheckBox;
  private JCheckBox noKeepAliveCheckBox;
  private JLabel     repositoryFolderLabel;
  private JLabel     checkIntervalLabel;
  private JTextField repositoryFolderText;
  private JTextField checkIntervalText;

  private ParameterSetting iniFileInfo;
  private File startupLink;
  /**
   * This default matters when the check type is not automatic. keepAlive is then not read from the
   * settings and keeps its previous value in the startup tick at the end of updateSettings.
   */
  private boolean keepAlive = true; // True if application should keep alive if no Update are available

  /**
   * Creates an instance of SettingChoiceTab.
   * This instance allows User to define parameters concerning update operation.
   *
   * @param updaterType type of updater, selects which subpanels are displayed
   */
  public SettingChoiceTab(int updaterType)
  {
    // All four subpanels are always created, whatever the updater type. updateSettings and save
    // read and write their widgets even when a panel is not shown.
    defineWindowsFields(updaterType);
  } /* End of SettingChoiceTab constructor */

  /**
   * Load the persistent user settings into the panel.
   * 
   * @param fileInfo:
   *            The Updater settings.
   */
  public void updateSettings(ParameterSetting fileInfo)
  {
    boolean startupIsSelected = false;
    /* initialize variables */
    iniFileInfo = fileInfo;

    // store repository path
    repositoryFolderText.setText(iniFileInfo.getProperty("Path", "RepositoryPath",
                                                         System.getProperty("user.home").replace("\\", "/")+"/STM32Cube/Repository/"));

    // Check Type: Manual or automatic
    Integer checkType = iniFileInfo.getProperty("TimeDate", "CheckType", Default_CheckTypeCte);
    // Stored values other than 0 and 1 leave both radio buttons and the interval state unchanged.
    switch (checkType)
    {
      case CheckType_ManualCte:
        manualCheckRadioButton.setSelected(true);
        // This runs through checkStartupEnable before the startup-panel block below. That block
        // then sets the enabled state of the exit-if-no-update box again for the Windows case.
        this.checkIntervalEnable(false);
        break;

      case CheckType_AutomaticCte:
        automaticCheckRadioButton.setSelected(true);
        this.checkIntervalEnable(true);
    }

    // store startup interval check
    Integer value = iniFileInfo.getProperty("TimeDate", "IntervalDayCheck", Default_IntervalDayCheckCte);
    checkIntervalText.setText(value.toString());
    
    // Data refresh Type: none, data only, tech doc
    value = iniFileInfo.getProperty("Data", "DataRefresh", Default_DataRefreshTypeCte);
    // An unknown stored value is shown as data-only refresh, the same as the default 1.
    switch (value)
    {
      case Updater_DataRefreshType_None:
        refreshDataNoneRadioButton.setSelected(true);
        break;

      case Updater_DataRefreshType_DataOnly:
        refreshDataOnlyRadioButton.setSelected(true);
        break;

      case Updater_DataRefreshType_DataDocs:
        refreshDataDocRadioButton.setSelected(true);
        break;
      
      default:
        refreshDataOnlyRadioButton.setSelected(true);
        break;
    }

    // Check the type of updater to enable/disable settings to be updated
    Integer updaterType = iniFileInfo.getProperty("Version", "SoftType", Default_SoftTypeCte);
    // Standalone updater case (3)
    if (updaterType == Updater_MicroBrowserCte)
    {
      // Type 3 hides this panel. It was never added for that type in the constructor either.
      updateSettingsPanel.setVisible(false);
    }
    else
    {
      updateSettingsPanel.setVisible(true);
    }

    // Windows settings enable update application startup at session logon
    if ((updaterType == Updater_StandAloneCte) && System.getProperty("os.name").toLowerCase().indexOf("win") != -1)
    {
      startupSettingPanel.setVisible(true);
      // The shortcut is a .lnk file in the per-user Windows Startup folder under the user home
      // directory.
      startupLink = new File(System.getProperty("user.home")+StartupPathCte+"STM32CubeUpdater"+ShortcutExtendCte);
      startupIsSelected = startupLink.exists();
      // Startup check method: 1: always auto-check, 0: always disabled
      if (checkType != CheckType_AutomaticCte)
      {
        noKeepAliveCheckBox.setEnabled(false);
      }
      else
      {
        // Only the text "true", in any letter case, gives true. Any other stored text turns the
        // exit-if-no-update option on.
        keepAlive = new Boolean(iniFileInfo.getProperty("TimeDate", "KeepAlive", "true"));
        noKeepAliveCheckBox.setEnabled(true);
        noKeepAliveCheckBox.setSelected(!keepAlive);
      }
      // The plain startup box is ticked only when the shortcut exists and keepAlive is true. When
      // keepAlive is false, the same shortcut is shown through the exit-if-no-update box instead,
      // so only one of the two appears ticked.
      startupCheckBox.setSelected(startupIsSelected&keepAlive);
    }
    else
    {
      startupSettingPanel.setVisible(false);
    }

    // Display if in standalone updater and Data Auto-refresh Settings
    if (updaterType == Updater_MicroBrowserCte)
    {
      dataAutoRefreshPanel.setVisible(true);
    }
    else
    {
      dataAutoRefreshPanel.setVisible(false);
    }
  }

  /**
   * Save user settings.
   * 
   * @return
   *            Save result.
   *            0: not saved
   *            1: saved and no changed for repository
   *            3: saved and changed for repository
   */
  public int save()
  {
    // The return value is 0 when validation fails and nothing is written, otherwise 1, plus 2 if
    // the repository path changed.
    int retValue = 1;

    // Non-numeric text falls back to 5 and passes. Only an entry that parses to 0 blocks saving
    // when automatic check is selected.
    int value = SettingChoiceTab.this.getStringValue(checkIntervalText.getText(), Default_IntervalDayCheckCte);
    // check if Automatic Check is active: Interval Time cannot be 0
    if (automaticCheckRadioButton.isSelected() && (value == 0))
    {
      JOptionPane.showMessageDialog(SettingChoiceTab.this,
          "For Automatic Check, Interval Time cannot be 0 day.", "Updater Setitng", JOptionPane.ERROR_MESSAGE);
      retValue = 0;
    }
    // setting are correct -> Save
    if(retValue!=0)
    {
      //check if Repository setting is modified
      if (!iniFileInfo.getProperty("Path", "RepositoryPath").equals(repositoryFolderText.getText()))
      {
        // 1 + 2 = 3 signals a changed repository. The raw text is compared, so the same folder
        // typed with other separators or without a trailing slash counts as changed.
        retValue += 2;
      }
      // store repository path
      iniFileInfo.setProperty("Path", "RepositoryPath", repositoryFolderText.getText());

      // store check type to be performed
      if(manualCheckRadioButton.isSelected()){
        // Manual maps to 0 and automatic to 1. These are the same codes that updateSettings reads
        // back.
        iniFileInfo.setProperty("TimeDate", "CheckType", String.valueOf(CheckType_ManualCte));
      }else{
        iniFileInfo.setProperty("TimeDate", "CheckType", String.valueOf(CheckType_AutomaticCte));
      }
      // store startup interval check
      iniFileInfo.setProperty("TimeDate", "IntervalDayCheck", checkIntervalText.getText());
      // Delete all previous PatchUpdate Information
      iniFileInfo.setProperty("TimeDate", "PatchUpdate", String.valueOf(PatchUpdate_ManualCte));

      // Store data Refresh Type chosed by User in the iniFile
      if (refreshDataNoneRadioButton.isSelected())
      {
        iniFileInfo.setProperty("Data", "DataRefresh", String.valueOf(Updater_DataRefreshType_None));
      }

      // These are separate checks. The button group lets at most one button be selected, and if
      // none is selected the stored DataRefresh value stays unchanged.
      if (refreshDataOnlyRadioButton.isSelected())
      {
        iniFileInfo.setProperty("Data", "DataRefresh", String.valueOf(Updater_DataRefreshType_DataOnly));
      }

      if (refreshDataDocRadioButton.isSelected())
      {
        iniFileInfo.setProperty("Data", "DataRefresh", String.valueOf(Updater_DataRefreshType_DataDocs));
      }

      // Store Startup Disable information (noKeepAlive disable status)
      keepAlive = ! noKeepAliveCheckBox.isSelected();
      // KeepAlive is written even when the startup panel is hidden. An unticked box stores true.
      iniFileInfo.setProperty("TimeDate", "KeepAlive", String.valueOf(keepAlive));

      // On Windows Updater, panel is enable: set the startup link folder
      if (startupSettingPanel.isVisible())
      {
        // Startup Settings are automatically saved
        if(startupCheckBox.isSelected() || noKeepAliveCheckBox.isSelected())
        {
          // if application updater link doesn't exist and original application exists -> create the link
          if(!startupLink.exists())
          {
            // A shortcut is created only if none exists yet and the updater executable is found in
            // the application folder. An existing shortcut is left as it is.
            File originFile = new File(StandAloneUpdater.getApplicationPath()+"STM32CubeUpdater"+ ".exe");
            if(originFile.exists())
            {
              Runtime rt = Runtime.getRuntime ();
              // The helper Shortcut.exe is expected in a util folder next to the executable. Its
              // arguments name the link file, its target, working folder, icon and description.
              String [] s = { originFile.getParent() + "/util/Shortcut.exe" , "/F:" + startupLink.getAbsolutePath(),
                  "/A:C", "/T:" + originFile.getAbsolutePath(), "/P:StartWindows",
                  "/W:" + originFile.getParent(), "/I:" + originFile.getAbsolutePath(), "/D:STM32CubeUpdater"};
              try
              {
                // The process is started but not waited on. Only a failure to launch it reaches
                // the catch below.
                rt.exec (s);
              }
              catch (IOException e)
              {
                System.err.println ("Error on ShortCut Creation.");
              }
            }
          }

        }
        else{
          // Delete the link
          if(startupLink.exists())startupLink.delete();
        }
      }

      // store iniFile information updated
      iniFileInfo.save();
    }

    return(retValue);
  } // End of save()

  //---------------------------------------------------------------------------------------------
  // ACTION RELATED METHODS
  //---------------------------------------------------------------------------------------------

  /**
   * Implement interface {@link ActionListener}.<br>
   * Trigger event on selecting object on the panel: Refresh Panel<br>
   *
   * @param actionEvent
   *          Event
   */
  @Override
  public void actionPerformed(ActionEvent actionEvent)
  {
    // Action commands are the display texts set on each widget. They must match the strings set at
    // creation exactly.
    String actionName = actionEvent.getActionCommand();

    /* Choice of repository folder */
    if (actionName.equals("Browse")){
      // Browse window is opened in the current repository folder
      JFileChooser fileChooser = new JFileChooser();
      fileChooser.setDialogTitle("Choice Firmware Repository Folder");
      fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      // The dialog opens at the folder currently typed in the field.
      fileChooser.setSelectedFile(new File(repositoryFolderText.getText()));

      /* manage failed selections or user clicks cancel */
      int errStat = fileChooser.showOpenDialog(this);

      if(errStat == JFileChooser.APPROVE_OPTION)
      {
        // getPath uses the platform separator. The default path uses forward slashes.
        repositoryFolderText.setText(fileChooser.getSelectedFile().getPath());
      }
    }

    if (actionName.equals("Manual Check"))
    {
      this.checkIntervalEnable(false);
    }

    if (actionName.equals("Automatic Check"))
    {
      this.checkIntervalEnable(true);
    }
 
    // automaticaly start Updater at session logon
    if (actionName.equals("Automatically start STM32CubeUpdater at session logon.") || 
        actionName.equals("Automatically start STM32CubeUpdater at session logon, and exit if no update available."))
   {
      this.checkStartupEnable(actionName);
    }

    if (actionName.equals("No Auto-Refresh at Application start"))
    {
      // check choice: data not refreshed (false)
    }

    if (actionName.equals("Auto-Refresh Data-only at Application start"))
    {
      // check choice: data only refreshed
    }

    if (actionName.equals("Auto-Refresh Data and Docs at Application start"))
    {
      // check choice: data only and tech doc refreshed
    }

  } // End of actionPerformed


  //---------------------------------------------------------------------------------------------
  // PRIVATE METHODS
  //---------------------------------------------------------------------------------------------
  private void defineWindowsFields(int updaterType)
  {
    JPanel northPanel = new JPanel();
    northPanel.setLayout(new BoxLayout(northPanel,BoxLayout.Y_AXIS));

    northPanel.add(Box.createRigidArea(new Dimension(0,5)));

    // This panel is built even for type 4, where it is not added, so repositoryFolderText still
    // exists for save().
    createRepositoryPathPanel();
    // Type 4 shows no repository panel.
    if (updaterType != Updater_STM8ConfiguratorCte)
    {
      northPanel.add(repositoryPathPanel);
      northPanel.add(Box.createRigidArea(new Dimension(0,5)));
    }

    createUpdateSettingsPanel();
    if (updaterType != Updater_MicroBrowserCte)
    {
      northPanel.add(updateSettingsPanel);
      northPanel.add(Box.createRigidArea(new Dimension(0,5)));
    }

    // Panel create for Windows only: Defined the options to start the application automatically at session logon.
    createStandaloneUPDSettingsPanel();
    // The startup panel is added only for type 1. updateSettings further limits it to Windows.
    if(updaterType == Updater_StandAloneCte)
    {
      northPanel.add(startupSettingPanel);
      northPanel.add(Box.createRigidArea(new Dimension(0,5)));
    }

    // Panel create for Standalone Updater only: Defined the options to enable/disable data auto-refresh
    createDataAutoRefreshSubPanel();
    // The data refresh options are added only for the standalone updater, type 3.
    if(updaterType == Updater_MicroBrowserCte)
    {
      northPanel.add(dataAutoRefreshPanel);
      northPanel.add(Box.createRigidArea(new Dimension(0,5)));
    }

    // Main Assembly
    setLayout(new BorderLayout());
    add(northPanel,BorderLayout.NORTH);

  } // end of defineWindowsFields

  //---------------------------------------------------------------------------------------------
  private void createStandaloneUPDSettingsPanel()
  {
    startupSettingPanel = new JPanel();
    startupSettingPanel.setLayout(new BoxLayout(startupSettingPanel,BoxLayout.Y_AXIS)); 
    startupSettingPanel.setBorder(BorderFactory.createTitledBorder("Startup Settings"));
    startupSettingPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    startupSettingPanel.add(Box.createRigidArea(new Dimension(0,5)));

    JPanel tmpPanel = new JPanel();
    tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    tmpPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    startupCheckBox = new JCheckBox();
    startupCheckBox.setText("Automatically start STM32CubeUpdater at session logon.");
    startupCheckBox.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    startupCheckBox.setActionCommand("Automatically start STM32CubeUpdater at session logon.");
    startupCheckBox.addActionListener(this);
    startupCheckBox.setEnabled(true);
    tmpPanel.add(startupCheckBox);
    startupSettingPanel.add(tmpPanel);

    tmpPanel = new JPanel();
    tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    tmpPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    noKeepAliveCheckBox = new JCheckBox();
    noKeepAliveCheckBox.setText("Automatically start STM32CubeUpdater at session logon, and exit if no update available.");
    noKeepAliveCheckBox.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    noKeepAliveCheckBox.setActionCommand("Automatically start STM32CubeUpdater at session logon, and exit if no update available.");
    noKeepAliveCheckBox.addActionListener(this);
    noKeepAliveCheckBox.setEnabled(true);
    tmpPanel.add(noKeepAliveCheckBox);
    startupSettingPanel.add(tmpPanel);

    startupSettingPanel.add(Box.createRigidArea(new Dimension(0,5)));
  } // end of createStandaloneUPDSettingsPanel

  //---------------------------------------------------------------------------------------------
  private void createUpdateSettingsPanel()
  {
    updateSettingsPanel = new JPanel();
    updateSettingsPanel.setLayout(new BoxLayout(updateSettingsPanel,BoxLayout.Y_AXIS)); 
    updateSettingsPanel.setBorder(BorderFactory.createTitledBorder("Check and Update Settings"));
    updateSettingsPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    updateSettingsPanel.add(Box.createRigidArea(new Dimension(0,5)));

    ButtonGroup buttonGroup = new ButtonGroup();

    JPanel tmpPanel = new JPanel();
    tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    tmpPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    manualCheckRadioButton = new JRadioButton("Manual Check");
    manualCheckRadioButton.setActionCommand("Manual Check");
    manualCheckRadioButton.addActionListener(this);
    tmpPanel.add(manualCheckRadioButton);
    buttonGroup.add(manualCheckRadioButton);
    updateSettingsPanel.add(tmpPanel);

    tmpPanel = new JPanel();
    tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    tmpPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    automaticCheckRadioButton = new JRadioButton("Automatic Check");
    automaticCheckRadioButton.setActionCommand("Automatic Check");
    automaticCheckRadioButton.addActionListener(this);
    tmpPanel.add(automaticCheckRadioButton);
    buttonGroup.add(automaticCheckRadioButton);
    tmpPanel.add(Box.createRigidArea(new Dimension(25,0)));

    checkIntervalLabel = new JLabel("Interval between two Checks (days)");
    tmpPanel.add(checkIntervalLabel);

    // The value 3 sets the visible width in columns only. It does not limit how many characters
    // can be typed.
    checkIntervalText = new JTextField("",3);
    tmpPanel.add(checkIntervalText);

    updateSettingsPanel.add(tmpPanel);
    updateSettingsPanel.add(Box.createRigidArea(new Dimension(0,5)));
  } // end of createUpdateSettingsPanel

  //---------------------------------------------------------------------------------------------
  private void createRepositoryPathPanel()
  {
    repositoryPathPanel = new JPanel();
    repositoryPathPanel.setLayout(new BoxLayout(repositoryPathPanel,BoxLayout.Y_AXIS)); 
    repositoryPathPanel.setBorder(BorderFactory.createTitledBorder("Firmware Repository"));
    repositoryPathPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    repositoryPathPanel.add(Box.createRigidArea(new Dimension(0,5)));

    JPanel tmpPanel = new JPanel();
    tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    tmpPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    repositoryFolderLabel = new JLabel("Repository Folder");
    repositoryFolderLabel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    tmpPanel.add(repositoryFolderLabel);
    repositoryPathPanel.add(tmpPanel);

    // panel with Edit Box and button "Browse" to select the repository folder path
    tmpPanel = new JPanel();
    tmpPanel.setLayout(new GridBagLayout());
    tmpPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    GridBagConstraints gridConstraints = new GridBagConstraints();
    gridConstraints.insets = new Insets(5,5,5,5);
    gridConstraints.gridy = 0;
    gridConstraints.gridx = 0;
    gridConstraints.fill = GridBagConstraints.HORIZONTAL;
    // The text field takes the spare width. The Browse button below gets weight 0 and keeps its
    // natural size.
    gridConstraints.weightx = 0.5;

    repositoryFolderText = new JTextField();
    repositoryFolderText.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    tmpPanel.add(repositoryFolderText,gridConstraints);

    gridConstraints.gridx = 1;
    gridConstraints.fill  = GridBagConstraints.NONE;
    gridConstraints.weightx = 0;

    repoBrowseButton = new JButton();
    repoBrowseButton.setText("Browse");
    repoBrowseButton.setActionCommand("Browse");
    repoBrowseButton.addActionListener(this);
    repoBrowseButton.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    tmpPanel.add(repoBrowseButton,gridConstraints);

    repositoryPathPanel.add(tmpPanel);
    repositoryPathPanel.add(Box.createRigidArea(new Dimension(0,5)));
  } // end of createRepositoryPathPanel

  //---------------------------------------------------------------------------------------------
  private void createDataAutoRefreshSubPanel()
  {
    dataAutoRefreshPanel = new JPanel();
    dataAutoRefreshPanel.setLayout(new BoxLayout(dataAutoRefreshPanel,BoxLayout.Y_AXIS)); 
    dataAutoRefreshPanel.setBorder(BorderFactory.createTitledBorder("Data Auto-Refresh"));
    dataAutoRefreshPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    ButtonGroup buttonGroup = new ButtonGroup();

    // Data refresh at application start: panel definition
    JPanel tmpPanel = new JPanel();
    // A vertical gap of 0 keeps the three refresh options close together.
    FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);flowLayout.setVgap(0);
    tmpPanel.setLayout(flowLayout);
    tmpPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    refreshDataNoneRadioButton = new JRadioButton("No Auto-Refresh at Application start");
    refreshDataNoneRadioButton.setActionCommand("No Auto-Refresh at Application start");
    refreshDataNoneRadioButton.addActionListener(this);
    refreshDataNoneRadioButton.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    refreshDataNoneRadioButton.setToolTipText("No refresh data at application start");
    tmpPanel.add(refreshDataNoneRadioButton);
    buttonGroup.add(refreshDataNoneRadioButton);
    dataAutoRefreshPanel.add(tmpPanel);

    tmpPanel = new JPanel();
    flowLayout = new FlowLayout(FlowLayout.LEFT);flowLayout.setVgap(0);
    tmpPanel.setLayout(flowLayout);
    tmpPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    refreshDataOnlyRadioButton = new JRadioButton("Auto-Refresh Data-only at Application start");
    refreshDataOnlyRadioButton.setActionCommand("Auto-Refresh Data-only at Application start");
    refreshDataOnlyRadioButton.addActionListener(this);
    refreshDataOnlyRadioButton.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    refreshDataOnlyRadioButton.setToolTipText("Automatically refresh data at application start");
    tmpPanel.add(refreshDataOnlyRadioButton);
    buttonGroup.add(refreshDataOnlyRadioButton);
    dataAutoRefreshPanel.add(tmpPanel);

    tmpPanel = new JPanel();
    flowLayout = new FlowLayout(FlowLayout.LEFT);flowLayout.setVgap(0);
    tmpPanel.setLayout(flowLayout);
    tmpPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    refreshDataDocRadioButton = new JRadioButton("Auto-Refresh Data and Docs at Application start");
    refreshDataDocRadioButton.setActionCommand("Auto-Refresh Data and Docs at Application start");
    refreshDataDocRadioButton.addActionListener(this);
    refreshDataDocRadioButton.setToolTipText("Automatically refresh data and technical documentation at application start");
    refreshDataDocRadioButton.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    tmpPanel.add(refreshDataDocRadioButton);
    buttonGroup.add(refreshDataDocRadioButton);
    dataAutoRefreshPanel.add(tmpPanel);
  } // end of createDataAutoRefreshSubPanel  

  //---------------------------------------------------------------------------------------------
  /**
   * Set active or unactive some elements depending on user choice
   * 
   * @param enabled true if check Interval shall be enabed
   */
  private void checkIntervalEnable(boolean enabled)
  {
    // only concerning automatic check
    checkIntervalLabel.setEnabled(enabled);
    checkIntervalText.setEnabled(enabled);
    // An empty action name matches neither checkbox branch, so only the enable/disable rule for
    // the exit-if-no-update box is applied again.
    checkStartupEnable("");
  }

  //---------------------------------------------------------------------------------------------
  /**
   * Set active or unactive some elements depending on user choice
   *
   * @param actionName name of active item
   */
  private void checkStartupEnable(String actionName)
  {
    // Enable/disable startup parameters from the index changes
    if(actionName.equals("Automatically start STM32CubeUpdater at session logon.") && noKeepAliveCheckBox.isEnabled())
    {
      // The two startup boxes act as mutually exclusive choices. Ticking the plain one clears the
      // other only while the other is enabled.
      noKeepAliveCheckBox.setSelected(false);
    }

    if(actionName.equals("Automatically start STM32CubeUpdater at session logon, and exit if no update available."))
    {
      // Ticking the exit-if-no-update box always clears the plain startup box.
      startupCheckBox.setSelected(false);
    }

    // Unselect and disabled policy if not "Automatic" condition of Check Interval
    if(checkIntervalLabel.isEnabled())
    {
      noKeepAliveCheckBox.setEnabled(true);
    }
    else
    {
      // Leaving automatic mode turns a chosen exit-if-no-update option into a plain startup at
      // logon, so the shortcut is still kept on save.
      if(noKeepAliveCheckBox.isSelected())
      {
        startupCheckBox.setSelected(true);
        noKeepAliveCheckBox.setSelected(false);
      }
      noKeepAliveCheckBox.setEnabled(false);
    }
  }

  /**
   * Allows to get an int from content of a String.
   * In case of conversion error, default value is returned
   * @param strValue String to be converted
   * @param defaultValue default returned value
   * @return value contained in strValue or default if error occurred
   */
  private int getStringValue(String strValue,int defaultValue)
  {
    int retValue = defaultValue;
    try
    {
      // Leading or trailing spaces make the parse fail and return the default. A negative number
      // such as "-3" is accepted.
      retValue = new Integer(strValue).intValue();
    }
    catch (NumberFormatException e)
    {
      retValue = defaultValue;
    }

    return (retValue);
  }

} // End of class SettingChoiceTab
