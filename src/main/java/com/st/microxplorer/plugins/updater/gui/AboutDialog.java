package com.st.microxplorer.plugins.updater.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;

// ******************************************************************************
// *                                                                            *
// * About Dialog                                                               *
// *                                                                            *
// ******************************************************************************
/**
 * This class allows to do a dialog.<BR>
 * It consists in an Updater about dialog with an icon, a presentation text and a close button
 * <BR>
 */
public class AboutDialog extends JDialog implements GuiConstants, ActionListener
{
  private static final long serialVersionUID = -395953559496940495L;

  // Fixed definitions
  // ~~~~~~~~~~~~~~~~~
  static private final int CheckUpdateDialog_Width= 400;
  static private final int CheckUpdateDialog_Height= 200;

  // Attributes
  // ~~~~~~~~~~
  private Frame             m_clParentFrame= null;

  private JLayeredPane       m_clLayerPanel= null;

  // Presentation Fields
  // ~~~~~~~~~~~~~~~~~~~~
  private JLabel            m_IconUpdaterLabel= null;
  private JLabel            m_PresentationLabel= null;

  // Panel Fields
  // ~~~~~~~~~~~~
  private JButton           m_CloseButton= null;


  // ****************************************************************************
  // *
  // *
  // *                        - Constructor -
  // *
  // *
  // ****************************************************************************
  /**
   * Create the About dialog
   * @param  clParent           Parent that calls this dialog
   * @param  clParentFrame      Parent Frame
   * @param  sVersionName       Version shown in the presentation text
   */
  public AboutDialog( Object clParent, Frame clParentFrame, String sVersionName)
  {
   // Do parent dialog constructor
   // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
   super( clParentFrame, "About STM32Cube Updater", true);

   // Store things
   // ~~~~~~~~~~~~
   m_clParentFrame= clParentFrame;

   // Define all components
   // ~~~~~~~~~~~~~~~~~~~~~
   defineWindowsFields(sVersionName);

   // Size and place all components
   // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
   resize();

   // Set Dialog visible
   // ~~~~~~~~~~~~~~~~~~
   setVisible(true);
  }


  // ****************************************************************************
  // *
  // *
  // *                        - Methods -
  // *
  // *
  // ****************************************************************************
  // ****************************************************************************
  // *
  // * name:         resize
  // *
  // * description:  Resize the panel and all components
  // *
  // * input:        None
  // *
  // * output:       None
  // *
  // ****************************************************************************
  public void resize()
  {
   // Set Dialog Box
   // ~~~~~~~~~~~~~~
   setPreferredSize( new Dimension( CheckUpdateDialog_Width, CheckUpdateDialog_Height));
   setSize( CheckUpdateDialog_Width, CheckUpdateDialog_Height);
   // Placed after setSize so the centring uses the final size. A null parent frame centres the
   // dialog on the screen.
   setLocationRelativeTo( m_clParentFrame);
   // All bounds are absolute and derived from the fixed size, so a resized window would leave the
   // components where they are.
   setResizable( false);

   // Define Main Frame surface
   // ~~~~~~~~~~~~~~~~~~~~~~~~~
   int iWindowsWidth= CheckUpdateDialog_Width - 2 * Border_WindowsWidthCte;
   // Usable surface inside the window is 400 - 2 * 4 = 392 wide and 200 - 4 - 30 = 166 high. The
   // top allowance is larger than the bottom one.
   int iWindowsHeight= CheckUpdateDialog_Height - Border_WindowsWidthCte - Border_WindowsTopCte;
   
   // Define Top Frame surface
   // ~~~~~~~~~~~~~~~~~~~~~~~~
   int iX= Border_HMarginCte;
   int iY= Border_VMarginCte;
   // The icon is a square of this side, 60 x 60. The variable is reused below as the text height.
   int iHeigth= Field_SmallWidthCte;

   // Put the updater icon
   // ~~~~~~~~~~~~~~~~~~~~
   
   m_IconUpdaterLabel.setBounds( new Rectangle( iX, iY, iHeigth, iHeigth));
   
   // Define bottom Frame surface
   // ~~~~~~~~~~~~~~~~~~~~~~~~~~~
   int iButtonX = (iWindowsWidth - Button_WidthCte) / 2;
   int iButtonY = iWindowsHeight - (Button_HeightCte + Border_VMarginCte);
   
   // With the figures above, the button is centred horizontally in the usable surface at (392 -
   // 100) / 2 = 146, with its top at 166 - (25 + 10) = 131. That leaves one margin of 10 pixels
   // below its 25 pixel height.
   m_CloseButton.setBounds(iButtonX, iButtonY, Button_WidthCte, Button_HeightCte);
   
   // Define presentation surface, right of the icon and above the button
   // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
   iX = Border_HMarginCte + iHeigth + Border_VMarginCte;
   // The text starts one margin right of the icon, at 10 + 60 + 10 = 80. It is 392 - 20 - 70 = 302
   // wide, so it ends at 382, one margin short of 392.
   int iWidth = iWindowsWidth - (2 * Border_HMarginCte) - (iHeigth + Border_VMarginCte);
   // The text runs from the icon top down to one margin above the button: 131 - (10 + 10) = 111
   // high. It ends at y 121, 10 pixels above the button at 131.
   iHeigth = iButtonY - (Border_VMarginCte + iY);

   m_PresentationLabel.setBounds( new Rectangle( iX, iY, iWidth, iHeigth));

  }

  // ****************************************************************************
  // *
  // * name:         actionPerformed
  // *
  // * description:  Handle event of Dialog
  // *               Actually handle push buttons action
  // *
  // * input:        clActionEvent: Action stored to be executed
  // *
  // * output:       None
  // *
  // ****************************************************************************
  @Override
  public void actionPerformed( ActionEvent clActionEvent)
  {
   // Close
   // ~~~~~
   if( clActionEvent.getActionCommand().equals( "Close"))
    {
     // Disposing ends the modal wait, so the constructor, which blocked inside setVisible(true),
     // returns only after this point.
     dispose();
    }
  }

  // ****************************************************************************
  // *
  // * name:         defineWindowsFields
  // *
  // * description:  Define all the fields of the About dialog to be
  // *               displayed in the Window.
  // *
  // * input:        sVersionName: Version shown in the presentation text
  // *
  // * output:       None
  // *
  // ****************************************************************************
  private void defineWindowsFields(String sVersionName)
  {
   // Create main frame and set it without layout
   // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
   m_clLayerPanel= new JLayeredPane();
   // With no layout manager the children get no size of their own. They only appear once resize()
   // gives them bounds, so resize() must run after this method has created them.
   m_clLayerPanel.setLayout(null);

   // Define updater small picture
   // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
   m_IconUpdaterLabel= new JLabel( new ImageIcon( AboutDialog.class.getResource( "update_manager.png")));
   // The image is looked up relative to this class, in its package folder.
   m_clLayerPanel.add( m_IconUpdaterLabel);

   // Define Label for presentation
   // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
   m_PresentationLabel= new JLabel();
   
   // The version text goes into the HTML as is, so any markup in it is interpreted, and a null
   // shows as "null".
   m_PresentationLabel.setText( "<html><b><font size = +2>STM32Cube Updater</font></b><br><br>Version : " + sVersionName + "<br><br><b>Copyright (c) 2010-2016 STMicroelectronics</b></html>");
   m_clLayerPanel.add( m_PresentationLabel);

   // Define Close Button
   m_CloseButton= new JButton();
   m_CloseButton.setText( "Close");
   // The command is set apart from the label, so the text above can change freely. This value must
   // stay equal to the string tested in actionPerformed.
   m_CloseButton.setActionCommand( "Close");
   m_CloseButton.addActionListener( this);
   m_clLayerPanel.add( m_CloseButton);

   // Set Main panel to the dialog
   // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
   setContentPane( m_clLayerPanel);
  }

}
