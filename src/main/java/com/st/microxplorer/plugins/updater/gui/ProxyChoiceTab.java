/*
 * Swing panel that edits the proxy part of the updater settings: proxy type, host and port, and
 * authentication. The widgets are built once in the constructor, but updateSettings must run
 * before save or the check button, because iniFileInfo stays null until then. save validates the
 * input and writes credentials either to the file or to session memory. When anything
 * connection-related changed, it also resets the stored connection-check state. The check button
 * saves, then fires "Updater_CheckConnectionButton" on localSignal and shows a busy state; a later
 * updateSettings call clears that state and shows the new result.
 */
package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeSupport;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * @brief  Class for the connection parameters of the updater using Swing window system
 * This class defines the JPanel of the "Connection Parameters" tab:<br>
 * JPanel
 *   -proxyTypePanel
 *     -noProxyRadioButton, systemProxyRadioButton, manualProxyRadioButton
 *       -proxyNameText (Proxy HTTP), proxyPortText (Port)
 *   -authenticationPanel
 *     -authRequiredCheckBox, rememberAuthCheckBox
 *     -userLogginText, passwordText, confirmPasswordText
 *   -checkPanel
 *     -checkServerButton (button "Check Connection"), connectionStateLabel
 */
public class ProxyChoiceTab extends JPanel implements GuiConstants, EngineConstants, ActionListener {

  private static final long   serialVersionUID = 3187459315873920141L;    // required for Serializable Class

  private JRadioButton noProxyRadioButton;
  private JRadioButton systemProxyRadioButton;
  private JRadioButton manualProxyRadioButton;
  private JTextField proxyNameText;
  private JTextField proxyPortText;
  private JCheckBox authRequiredCheckBox;
  private JCheckBox rememberAuthCheckBox;
  private JTextField userLogginText;
  private JPasswordField passwordText;
  private JPasswordField confirmPasswordText;
  private JButton checkServerButton;
  /**
   * Shows the stored check result, or "Checking the connection ..." while a check is pending.
   */
  private JLabel connectionStateLabel;

  /**
   * Null until updateSettings; save and the check button both read and write through it.
   */
  private ParameterSetting iniFileInfo;
  /**
   * Used only to ask the settings dialog to run the connection check.
   */
  private PropertyChangeSupport localSignal;

  /**
   * Creates an instance of ProxyChoiceTab.
   *
   * @param localSignal signal to the settings dialog, for the connection check
   */
  public ProxyChoiceTab(PropertyChangeSupport localSignal)
  {
    this.localSignal = localSignal;
    defineWindowsFields();
  }

  /**
   * Load the persistent user settings into the panel.
   *
   * @param fileInfo:
   *            The Updater settings.
   */
  public void updateSettings(ParameterSetting fileInfo)
  {
    iniFileInfo = fileInfo;

    // Any stored type other than no-proxy or manual selects the system proxy. This includes a
    // value that cannot be read as a number, because the getter then falls back to the default.
    switch (iniFileInfo.getProperty("Proxy", "Type", Default_ProxyTypeCte))
    {
      case ProxyType_NoProxyCte:
        noProxyRadioButton.setSelected(true);
        break;
      case ProxyType_ManualProxyCte:
        manualProxyRadioButton.setSelected(true);
        break;
      default:
        systemProxyRadioButton.setSelected(true);
        break;
    }
    proxyNameText.setText(iniFileInfo.getProperty("Proxy", "HttpName", Default_ProxyNameCte));
    proxyPortText.setText(iniFileInfo.getProperty("Proxy", "HttpPort", Default_ProxyPortCte));

    int authReq = iniFileInfo.getProperty("Proxy", "Authentification", Default_ProxyAuthCte);
    int rememberAuth = iniFileInfo.getProperty("Proxy", "RememberAuth", Default_RememberAuthCte);
    authRequiredCheckBox.setSelected(authReq == ProxyAuth_UserAuthCte);
    rememberAuthCheckBox.setSelected(rememberAuth == RememberAuth_YesCte);
    String password;
    // Remembered credentials come from the file, with the password Base64-decoded. Otherwise they
    // come from session memory, which gives empty strings when nothing was entered this session.
    if (rememberAuth == RememberAuth_YesCte)
    {
      userLogginText.setText(iniFileInfo.getProperty("Proxy", "User"));
      password = iniFileInfo.getCryptedProperty("Proxy", "Password");
    }
    else
    {
      userLogginText.setText(iniFileInfo.getSessionProperty("Proxy", "User"));
      password = iniFileInfo.getSessionProperty("Proxy", "Password");
    }
    passwordText.setText(password);
    // The confirm field gets the same text, so save's equality check passes unless the user edits
    // one of the two fields.
    confirmPasswordText.setText(password);

    // Connection state, read as MainUpdater.checkProxyConnection reads it
    int proxyTest;
    // When credentials are required but not remembered, the check result is read from the session
    // store, the same store that holds those credentials; otherwise it is read from the file.
    if ((authReq == ProxyAuth_UserAuthCte) && (rememberAuth == RememberAuth_NoCte))
    {
      proxyTest = iniFileInfo.getSessionProperty("Proxy", "Test", Default_ProxyTestCte);
    }
    else
    {
      proxyTest = iniFileInfo.getProperty("Proxy", "Test", Default_ProxyTestCte);
    }
    switch (proxyTest)
    {
      case ProxyTest_ValidCte:
        connectionStateLabel.setText("Connection to the update server OK");
        break;
      case ProxyTest_FailCte:
        connectionStateLabel.setText("Connection to the update server failed");
        break;
      default:
        connectionStateLabel.setText("Connection not checked");
        break;
    }

    // setSelected fires no ActionEvent, so the enabled state is refreshed here by hand.
    checkEnable();
    // This undoes the disabled button and wait cursor that actionPerformed set when a check
    // started. The root pane is null while the tab is not yet in a window.
    checkServerButton.setEnabled(true);
    if (SwingUtilities.getRootPane(this) != null)
    {
      SwingUtilities.getRootPane(this).setCursor(Cursor.getDefaultCursor());
    }
  }

  /**
   * Save the connection settings in the settings file. A change of the connection resets its
   * checked state.
   *
   * @return false when a value is wrong, and nothing is saved
   */
  public boolean save()
  {
    String proxyName = proxyNameText.getText().trim();
    String proxyPort = proxyPortText.getText().trim();
    String user = userLogginText.getText().trim();
    // The password is taken as typed, while the host, port and user are trimmed.
    String password = new String(passwordText.getPassword());

    // Only the manual type is validated. The port must be one to five digits: "8080" passes, while
    // "80a" and "123456" fail.
    if (manualProxyRadioButton.isSelected() && (proxyName.isEmpty() || !proxyPort.matches("\\d{1,5}")))
    {
      JOptionPane.showMessageDialog(ProxyChoiceTab.this,
          "Manual Configuration needs a Proxy HTTP name and a Port number.", "Updater Setting", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // The two password fields are compared only when authentication is required.
    if (authRequiredCheckBox.isSelected() && !password.equals(new String(confirmPasswordText.getPassword())))
    {
      JOptionPane.showMessageDialog(ProxyChoiceTab.this,
          "Password and Confirm Password are different.", "Updater Setting", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // The system proxy is used when neither of the other two buttons is selected.
    int proxyType = ProxyType_SystemProxyCte;
    if (noProxyRadioButton.isSelected())
    {
      proxyType = ProxyType_NoProxyCte;
    }
    if (manualProxyRadioButton.isSelected())
    {
      proxyType = ProxyType_ManualProxyCte;
    }
    int authReq = authRequiredCheckBox.isSelected() ? ProxyAuth_UserAuthCte : ProxyAuth_NoAuthCte;
    int rememberAuth = rememberAuthCheckBox.isSelected() ? RememberAuth_YesCte : RememberAuth_NoCte;

    // Compared against the stored values before they are overwritten below. A change to the
    // remember choice alone does not count as a change.
    boolean changed = (proxyType != iniFileInfo.getProperty("Proxy", "Type", Default_ProxyTypeCte))
        || !proxyName.equals(iniFileInfo.getProperty("Proxy", "HttpName"))
        || !proxyPort.equals(iniFileInfo.getProperty("Proxy", "HttpPort", Default_ProxyPortCte))
        || (authReq != iniFileInfo.getProperty("Proxy", "Authentification", Default_ProxyAuthCte));

    iniFileInfo.setProperty("Proxy", "Type", String.valueOf(proxyType));
    iniFileInfo.setProperty("Proxy", "HttpName", proxyName);
    iniFileInfo.setProperty("Proxy", "HttpPort", proxyPort);
    iniFileInfo.setProperty("Proxy", "Authentification", String.valueOf(authReq));
    iniFileInfo.setProperty("Proxy", "RememberAuth", String.valueOf(rememberAuth));
    // When credentials are remembered, the user name and the Base64-encoded password go to the
    // file, and a credential difference also counts as a change.
    if (rememberAuth == RememberAuth_YesCte)
    {
      changed |= !user.equals(iniFileInfo.getProperty("Proxy", "User")) || !password.equals(iniFileInfo.getCryptedProperty("Proxy", "Password"));
      iniFileInfo.setProperty("Proxy", "User", user);
      iniFileInfo.setCryptedProperty("Proxy", "Password", password);
    }
    else
    {
      // Credentials not remembered are kept for this session only
      changed |= !user.equals(iniFileInfo.getSessionProperty("Proxy", "User")) || !password.equals(iniFileInfo.getSessionProperty("Proxy", "Password"));
      iniFileInfo.setSessionProperty("Proxy", "User", user);
      iniFileInfo.setSessionProperty("Proxy", "Password", password);
      // The file copies are blanked so that previously remembered credentials do not stay on disk.
      iniFileInfo.setProperty("Proxy", "User", "");
      iniFileInfo.setProperty("Proxy", "Password", "");
    }
    // Both stores are reset, so whichever one updateSettings reads will show "Connection not
    // checked".
    if (changed)
    {
      iniFileInfo.setProperty("Proxy", "Test", String.valueOf(ProxyTest_NoneCte));
      iniFileInfo.setSessionProperty("Proxy", "Test", String.valueOf(ProxyTest_NoneCte));
    }

    // ParameterSetting.save only prints write errors, so this still returns true when writing the
    // file fails.
    iniFileInfo.save();
    return true;
  }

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
    // Every radio button and the authentication checkbox also send commands here; anything other
    // than the check button just refreshes the enabled fields.
    String actionName = actionEvent.getActionCommand();

    if (actionName.equals(Button_CheckServerCte))
    {
      // The settings dialog and the engine check the connection, then refresh this tab
      if (save())
      {
        // When save returns false, it has already shown its error dialog and no check is started.
        connectionStateLabel.setText("Checking the connection ...");
        checkServerButton.setEnabled(false);
        SwingUtilities.getRootPane(this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // false to true always differs, so the event is always delivered.
        localSignal.firePropertyChange("Updater_CheckConnectionButton", false, true);
      }
    }
    else
    {
      checkEnable();
    }
  }

  //---------------------------------------------------------------------------------------------
  // PRIVATE METHODS
  //---------------------------------------------------------------------------------------------
  private void defineWindowsFields()
  {
    JPanel northPanel = new JPanel();
    northPanel.setLayout(new BoxLayout(northPanel,BoxLayout.Y_AXIS));
    northPanel.add(Box.createRigidArea(new Dimension(0,5)));

    // Proxy server type
    JPanel proxyTypePanel = createTitledPanel(Label_ProxyServerTypeCte);
    ButtonGroup buttonGroup = new ButtonGroup();
    noProxyRadioButton = new JRadioButton(Label_NoProxyCte);
    systemProxyRadioButton = new JRadioButton(Label_SystemProxyCte);
    manualProxyRadioButton = new JRadioButton(Label_ManualConfigProxyCte);
    for (JRadioButton radioButton : new JRadioButton[] {noProxyRadioButton, systemProxyRadioButton, manualProxyRadioButton})
    {
      // Each radio button's label is its action command; this differs from Button_CheckServerCte,
      // so clicking it leads to checkEnable.
      radioButton.setActionCommand(radioButton.getText());
      radioButton.addActionListener(this);
      // The group keeps exactly one proxy type selected once a button has been set.
      buttonGroup.add(radioButton);
      proxyTypePanel.add(createRow(radioButton));
    }
    proxyNameText = new JTextField("",20);
    proxyPortText = new JTextField("",6);
    // An indented row, using a 25-pixel spacer, for the host and port under the radio buttons.
    JPanel tmpPanel = createRow(Box.createRigidArea(new Dimension(25,0)));
    tmpPanel.add(new JLabel(Label_ProxyHttpCte));
    tmpPanel.add(proxyNameText);
    tmpPanel.add(new JLabel(Label_ProxyPortCte));
    tmpPanel.add(proxyPortText);
    proxyTypePanel.add(tmpPanel);
    northPanel.add(proxyTypePanel);
    northPanel.add(Box.createRigidArea(new Dimension(0,5)));

    // Authentication
    JPanel authenticationPanel = createTitledPanel(Label_ProxyAuthCte);
    authRequiredCheckBox = new JCheckBox(Label_AuthRequiredCte);
    authRequiredCheckBox.setActionCommand(Label_AuthRequiredCte);
    authRequiredCheckBox.addActionListener(this);
    // This checkbox has no listener, because its state is only read by save.
    rememberAuthCheckBox = new JCheckBox(Label_RememberAuthCte);
    tmpPanel = createRow(authRequiredCheckBox);
    tmpPanel.add(rememberAuthCheckBox);
    authenticationPanel.add(tmpPanel);
    userLogginText = new JTextField("",12);
    passwordText = new JPasswordField("",12);
    confirmPasswordText = new JPasswordField("",12);
    tmpPanel = createRow(new JLabel(Label_AuthLogginCte));
    tmpPanel.add(userLogginText);
    authenticationPanel.add(tmpPanel);
    tmpPanel = createRow(new JLabel(Label_AuthPasswordCte));
    tmpPanel.add(passwordText);
    tmpPanel.add(new JLabel(Label_ConfirmPasswordCte));
    tmpPanel.add(confirmPasswordText);
    authenticationPanel.add(tmpPanel);
    northPanel.add(authenticationPanel);
    northPanel.add(Box.createRigidArea(new Dimension(0,5)));

    // Connection check
    checkServerButton = new JButton(Button_CheckServerCte);
    checkServerButton.setActionCommand(Button_CheckServerCte);
    checkServerButton.addActionListener(this);
    connectionStateLabel = new JLabel("");
    tmpPanel = createRow(checkServerButton);
    tmpPanel.add(connectionStateLabel);
    northPanel.add(tmpPanel);

    // Main Assembly
    setLayout(new BorderLayout());
    // Placed in the north slot so the form keeps its preferred height instead of stretching.
    add(northPanel,BorderLayout.NORTH);
  }

  private JPanel createTitledPanel(String title)
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
    panel.setBorder(BorderFactory.createTitledBorder(title));
    // Left alignment makes the titled panels line up on the left edge inside the vertical
    // BoxLayout.
    panel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    return panel;
  }

  /**
   * Wraps a component in a left-aligned FlowLayout row; callers append further components to the
   * returned panel.
   */
  private JPanel createRow(java.awt.Component component)
  {
    JPanel tmpPanel = new JPanel();
    tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    tmpPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    tmpPanel.add(component);
    return tmpPanel;
  }

  /**
   * Enable the fields that the selected choices use.
   */
  private void checkEnable()
  {
    // The host and port are editable only for the manual type, and every authentication field is
    // editable only while authentication is required.
    boolean manual = manualProxyRadioButton.isSelected();
    proxyNameText.setEnabled(manual);
    proxyPortText.setEnabled(manual);

    boolean authentication = authRequiredCheckBox.isSelected();
    rememberAuthCheckBox.setEnabled(authentication);
    userLogginText.setEnabled(authentication);
    passwordText.setEnabled(authentication);
    confirmPasswordText.setEnabled(authentication);
  }
}
