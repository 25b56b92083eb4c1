/*
 * Builds a fixed-layout status row, 50 pixels high, for the installation panel. The row holds a
 * program ID label, a status icon stacked above a status text, a relate-to combo box, and two
 * buttons. The constructor creates every component and picks one of two sets of bounds from the
 * robot series setting. updateUI then chooses the status icon by comparing the status label's
 * current text with translated status words. Callers are expected to set lblStatus and then call
 * updateUI to refresh the icon.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
* \brief    This is the layout file of the View panel(Installation Relate)
* 
* <pre>
* This is the layout file of the View panel(Installation Panel)
* here define which components need to implement , and set location of these components.
* additionally, set some representative images for some components.
* 
* </pre>
* 
* @name GripperInstallationNodeRelateViewLayout
*/
@SuppressWarnings("serial")
public class GripperInstallationNodeRelateViewLayout extends JPanel
{
    /** Set once all components are created, so that updateUI may touch them. */
    private boolean initialize = false;
    
    public JLabel lblProgramID;
    
    /**
     * The icon is never set directly; updateUI derives it from the text of lblStatus.
     */
    protected JLabel lblStatusIcon;
    
    /**
     * Its text must exactly equal one of the translated status strings checked in updateUI, or the
     * OK icon is shown.
     */
    public JLabel lblStatus;
    
    public JComboBox<String> comboBoxRelateTo;
    
    public JButton btnConnectOrActivate;
    
    public JButton btnDisconnect;
    
    static
    {
        // Start to enable the uncaught exception handler
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }
    
    /**
     * \brief   Constructor
     * 
     */
    public GripperInstallationNodeRelateViewLayout()
    {
        // manual layout
        setLayout(null);
        
        // A height of 50 matches the tallest bounds below, which run from y 0 to 50.
        setSize(GripperGlobal.instance().getInstallationPanelWidth(), 50);
        
        lblProgramID = new JLabel();
        lblProgramID.setHorizontalAlignment(SwingConstants.CENTER);
        add(lblProgramID);
        
        lblStatusIcon = new JLabel();
        lblStatusIcon.setHorizontalAlignment(SwingConstants.CENTER);
        add(lblStatusIcon);
        
        lblStatus = new JLabel();
        // An empty family name is not a real font, so Java falls back to its default family in
        // bold 16 point.
        lblStatus.setFont(new Font("", Font.BOLD, 16));
        lblStatus.setHorizontalAlignment(SwingConstants.CENTER);
        add(lblStatus);
        
        comboBoxRelateTo = new JComboBox<String>();
        comboBoxRelateTo.setFont(new Font("", Font.BOLD, 16));
        add(comboBoxRelateTo);
        
        // Only the disconnect button gets its text here; this button's caption is left for callers
        // to set.
        btnConnectOrActivate = new JButton("");
        btnConnectOrActivate.setBackground(new Color(86, 160, 211));
        btnConnectOrActivate.setFont(new Font("", Font.BOLD, 16));
        add(btnConnectOrActivate);
        
        btnDisconnect = new JButton("");
        btnDisconnect.setText(LanguageResource.instance().getTranslatedByKey("Disconnect"));
        btnDisconnect.setBackground(new Color(86, 160, 211));
        btnDisconnect.setFont(new Font("", Font.BOLD, 16));
        add(btnDisconnect);
        
        /////////////////////////////////////////////////////////
        // E-Series UI
        /////////////////////////////////////////////////////////
        if (GripperPluginInfomation.RobotSeries.E_SERIES == GripperPluginInfomation.robotSeries)
        {
            // In the E_SERIES layout both buttons are the full 50 pixels high, and the icon sits
            // above the status text (y 0 to 30, then 30 to 50).
            lblProgramID.setBounds(0, 0, 90, 50);
            lblStatusIcon.setBounds(135, 0, 110, 30);
            lblStatus.setBounds(120, 30, 140, 20);
            comboBoxRelateTo.setBounds(315, 10, 150, 30);
            btnConnectOrActivate.setBounds(515, 0, 150, 50);
            btnDisconnect.setBounds(705, 0, 150, 50);
        }
        /////////////////////////////////////////////////////////
        // CB-Series UI
        /////////////////////////////////////////////////////////
        else
        {
            // The other layout is narrower: the components sit side by side, and the last button
            // ends at x 585 (450 + 135).
            lblProgramID.setBounds(0, 0, 38, 50);
            lblStatusIcon.setBounds(39, 0, 138, 30);
            lblStatus.setBounds(39, 30, 138, 20);
            comboBoxRelateTo.setBounds(178, 10, 135, 30);
            btnConnectOrActivate.setBounds(314, 10, 135, 30);
            btnDisconnect.setBounds(450, 10, 135, 30);
        }
        
        initialize = true;
        
        // Manually call updateUI
        updateUI();
    }
    
    @Override
    public void updateUI()
    {
        // super.updateUI reinstalls look-and-feel defaults, so the focus settings below are
        // applied again after every call.
        super.updateUI();
        
        // only once the components exist
        if (initialize)
        {
            btnConnectOrActivate.setFocusable(false);
            btnConnectOrActivate.setFocusPainted(false);
            btnDisconnect.setFocusable(false);
            btnDisconnect.setFocusPainted(false);
            comboBoxRelateTo.setFocusable(false);
            lblProgramID.setFocusable(false);
            lblStatus.setFocusable(false);
            lblStatusIcon.setFocusable(false);
            
            // The match uses the exact translated text, so a change to the language resource or to
            // the status wording changes which icon appears.
            String statusResource = null;
            if (   lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Disconnected"))
                || lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Not related"))
                || lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Failure"))
                || lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Inactivate")))
            {
                statusResource = "/com/dh-robotics/urcap/dhgripper/dhgripper/common/warning_status.png";
            }
            else if (   lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Write EXCP"))
                     || lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Read EXCP"))
                     || lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Version EXCP"))
                     || lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Device EXCP"))
                     || lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Alive EXCP")))
            {
                statusResource = "/com/dh-robotics/urcap/dhgripper/dhgripper/common/error_status.png";
            }
            else
            {
                statusResource = "/com/dh-robotics/urcap/dhgripper/dhgripper/common/ok_status.png";
            }
            // The image is looked up through the class loader and a new ImageIcon is built on
            // every updateUI call.
            lblStatusIcon.setIcon(new ImageIcon(getClass().getClassLoader().getResource(statusResource)));
        }
    }
    
}
// end of class GripperInstallationNodeRelateViewLayout
