/*
 * Places the activate node's controls at absolute positions. These are a serial-number label and
 * combo box, a call-once check box, an activate radio button, two status labels and an execute
 * button, all with texts from LanguageResource. updateUI is overridden to restyle the controls.
 * The initialize flag keeps that override from touching the control fields before the constructor
 * has created them.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class GripperActivateProgramNodeViewLayout extends JPanel {

    static {
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }
    /**
     * JPanel's own constructor calls updateUI before these fields exist. While this flag is false
     * the override skips its body, so it does not dereference null controls.
     */
    private boolean initialize = false;


    protected JComboBox<String> comboBoxIndex;
    protected JRadioButton rdbtnActivate;
    protected JButton btnExecute;
    protected JCheckBox chckbxCallOnce;
    protected JLabel lblTypeStatus;
    protected JLabel lblCallOnceStatus;

    public GripperActivateProgramNodeViewLayout() {
        // With a null layout, each control's setBounds values are used as given. The panel's own
        // size comes from GripperGlobal.
        setLayout(null);
        setBounds(0, 0,
                GripperGlobal.instance().getProgramPanelWidth(),
                GripperGlobal.instance().getProgramPanelHeight());
        {
            JLabel label = new JLabel();
            label.setBounds(10, 0, 74, 20);
            label.setFont(new Font("", Font.BOLD, 16));
            label.setText(LanguageResource.instance().getTranslatedByKey("S/N"));
            label.setFocusable(false);
            add(label);
        }
        // Created with no entries; nothing in this class adds items.
        comboBoxIndex = new JComboBox<String>();
        comboBoxIndex.setBounds(94, 0, 100, 20);
        comboBoxIndex.setFont(new Font("", Font.PLAIN, 16));
        add(comboBoxIndex);

        rdbtnActivate = new JRadioButton("");
        rdbtnActivate.setText(LanguageResource.instance().getTranslatedByKey("Activate"));
        // Rows are stacked by y: the label and combo box at 0, the check box at 50 and the radio
        // button at 100.
        rdbtnActivate.setBounds(10, 100, 500, 50);
        rdbtnActivate.setFont(new Font("", Font.BOLD, 16));
        add(rdbtnActivate);

        btnExecute = new JButton("");
        btnExecute.setText(LanguageResource.instance().getTranslatedByKey("Execute"));
        btnExecute.setBounds(230, 300, 120, 50);
        btnExecute.setFont(new Font("", Font.BOLD, 16));
        add(btnExecute);

        chckbxCallOnce = new JCheckBox("");
        chckbxCallOnce.setText(LanguageResource.instance().getTranslatedByKey("Call-once"));
        chckbxCallOnce.setBounds(10, 50, 500, 50);
        chckbxCallOnce.setFont(new Font("", Font.BOLD, 16));
        add(chckbxCallOnce);

        lblCallOnceStatus = new JLabel();
        lblCallOnceStatus.setBounds(250, 250, 250, 50);
        lblCallOnceStatus.setFont(new Font("", Font.BOLD, 16));
        add(lblCallOnceStatus);
        lblTypeStatus = new JLabel();
        lblTypeStatus.setBounds(250, 300, 250, 50);
        lblTypeStatus.setFont(new Font("", Font.BOLD, 16));
        // Starts hidden and nothing in this class makes it visible.
        lblTypeStatus.setVisible(false);
        add(lblTypeStatus);

        // The flag is set before this explicit updateUI call, so the focus and colour styling is
        // applied once now that every control exists.
        initialize = true;
        updateUI();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (initialize) {
            chckbxCallOnce.setFocusable(false);
            chckbxCallOnce.setFocusPainted(false);
            rdbtnActivate.setFocusable(false);
            rdbtnActivate.setFocusPainted(false);
            btnExecute.setFocusable(false);
            btnExecute.setFocusPainted(false);
            // Colours follow the enabled state at the moment updateUI runs. Enabling or disabling
            // the button later does not recolour it until updateUI is called again.
            if (btnExecute.isEnabled()) {
                btnExecute.setBackground(new Color(86, 160, 211));
                btnExecute.setForeground(new Color(0, 0, 0));
            } else {
                btnExecute.setBackground(new Color(192, 192, 192));
                btnExecute.setForeground(new Color(136, 136, 136));
            }
        }
    }
}
