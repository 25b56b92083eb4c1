/*
 * Builds a fixed-size, absolutely positioned panel with two rows of gripper controls: position on
 * top and force below. Each row has four buttons around a centered label and a read-only value
 * field. The constructor creates and styles the components, then places them using one of two
 * coordinate sets chosen by robot series. It finally calls updateUI, whose override turns off
 * button focus and colors each button by its enabled state. Button colors are only recalculated
 * when updateUI runs again.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

// AG95 gripper position and force controls
public class GripperPropertyGroupAG95ViewLayout extends JPanel {
    // updateUI() is already called by the JPanel constructor, before the buttons exist
    private boolean initialize = false;

    /**
     * Protected, so subclasses can reach the buttons directly; the enabled state of each one
     * decides its colors the next time updateUI runs.
     */
    protected JButton btnPositionMin, btnPositionMinus, btnPositionPlus, btnPositionMax;
    protected JButton btnForceMin, btnForceMinus, btnForcePlus, btnForceMax;
    /**
     * Value fields for position and force percentages; they are never given bounds until the
     * series branch below sets them.
     */
    protected JTextField intPositionValue;
    protected JTextField intForceValue;

    static {
        // Runs once, when the class is first loaded, before any instance is built.
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }

    public GripperPropertyGroupAG95ViewLayout() {
        // With a null layout every child needs explicit bounds; a component added without them has
        // zero size and stays invisible.
        this.setLayout(null);
        // Height 130 fits both rows: the position row spans y 0 to 50, and the force row starts at
        // 80 and ends at 80 + 50 = 130.
        this.setBounds(0, 0, GripperGlobal.instance().getToobarPanelWidth(), 130);

        btnPositionMin = new JButton();
        // These bounds match the non-E-Series coordinates; the series branch below sets the final
        // bounds for every component anyway.
        btnPositionMin.setBounds(10, 0, 80, 50);
        btnPositionMin.setBorderPainted(false);
        btnPositionMin.setEnabled(true);
        btnPositionMin.setIcon(new ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/close_enable.png")));
        btnPositionMin.setBackground(new Color(86, 160, 211));
        this.add(btnPositionMin);

        btnPositionMinus = new JButton();
        btnPositionMinus.setBounds(120, 0, 80, 50);
        btnPositionMinus.setBorderPainted(false);
        btnPositionMinus.setEnabled(true);
        btnPositionMinus.setIcon(new ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/decrease_enable.png")));
        btnPositionMinus.setBackground(new Color(86, 160, 211));
        this.add(btnPositionMinus);

        JLabel lblPosition = new JLabel();
        // The displayed text comes from the translation lookup, so its length can differ by
        // language while the label keeps its fixed width of 120.
        lblPosition.setText(LanguageResource.instance().getTranslatedByKey("Position (%)"));
        lblPosition.setBounds(210, 0, 120, 25);
        lblPosition.setHorizontalAlignment(SwingConstants.CENTER);
        lblPosition.setForeground(new Color(0, 0, 0));
        lblPosition.setBackground(new Color(255, 255, 255));
        lblPosition.setFont(new Font("", Font.BOLD, 16));
        this.add(lblPosition);

        intPositionValue = new JTextField();
        intPositionValue.setBackground(new Color(255, 255, 255));
        intPositionValue.setForeground(new Color(0, 0, 0));
        intPositionValue.setHorizontalAlignment(SwingConstants.CENTER);
        intPositionValue.setFont(new Font("", Font.PLAIN, 16));
        // The field cannot take keyboard focus, so the user cannot type into it.
        intPositionValue.setFocusable(false);
        intPositionValue.setMaximumSize(intPositionValue.getPreferredSize());
        this.add(intPositionValue);

        btnPositionPlus = new JButton();
        btnPositionPlus.setBounds(340, 0, 80, 50);
        btnPositionPlus.setBorderPainted(false);
        btnPositionPlus.setEnabled(true);
        btnPositionPlus.setIcon(new ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/increase_enable.png")));
        btnPositionPlus.setBackground(new Color(86, 160, 211));
        this.add(btnPositionPlus);

        btnPositionMax = new JButton();
        btnPositionMax.setBounds(450, 0, 80, 50);
        btnPositionMax.setBorderPainted(false);
        btnPositionMax.setEnabled(true);
        btnPositionMax.setIcon(new ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/open_enable.png")));
        btnPositionMax.setBackground(new Color(86, 160, 211));
        this.add(btnPositionMax);

        // Unlike the position buttons, the force Min and Max buttons show translated text instead
        // of an icon.
        btnForceMin = new JButton("");
        btnForceMin.setText(LanguageResource.instance().getTranslatedByKey("Min"));
        btnForceMin.setBounds(10, 80, 80, 50);
        btnForceMin.setBorderPainted(false);
        btnForceMin.setEnabled(true);
        btnForceMin.setBackground(new Color(86, 160, 211));
        this.add(btnForceMin);

        btnForceMinus = new JButton();
        btnForceMinus.setBounds(120, 80, 80, 50);
        btnForceMinus.setBorderPainted(false);
        btnForceMinus.setEnabled(true);
        btnForceMinus.setIcon(new ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/decrease_enable.png")));
        btnForceMinus.setBackground(new Color(86, 160, 211));
        this.add(btnForceMinus);

        JLabel lblForce = new JLabel();
        lblForce.setText(LanguageResource.instance().getTranslatedByKey("Force (%)"));
        lblForce.setBounds(220, 80, 100, 25);
        lblForce.setHorizontalAlignment(SwingConstants.CENTER);
        lblForce.setForeground(new Color(0, 0, 0));
        lblForce.setBackground(new Color(255, 255, 255));
        lblForce.setFont(new Font("", Font.BOLD, 16));
        this.add(lblForce);

        intForceValue = new JTextField();
        intForceValue.setBackground(new Color(255, 255, 255));
        intForceValue.setForeground(new Color(0, 0, 0));
        intForceValue.setHorizontalAlignment(SwingConstants.CENTER);
        intForceValue.setFont(new Font("", Font.PLAIN, 16));
        intForceValue.setFocusable(false);
        intForceValue.setMaximumSize(intForceValue.getPreferredSize());
        this.add(intForceValue);

        btnForcePlus = new JButton();
        btnForcePlus.setBounds(340, 80, 80, 50);
        btnForcePlus.setBorderPainted(false);
        btnForcePlus.setEnabled(true);
        btnForcePlus.setIcon(new ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/increase_enable.png")));
        btnForcePlus.setBackground(new Color(86, 160, 211));
        this.add(btnForcePlus);

        btnForceMax = new JButton("Max");
        // Replaces the literal text given to the constructor with the translated one.
        btnForceMax.setText(LanguageResource.instance().getTranslatedByKey("Max"));
        btnForceMax.setBounds(450, 80, 80, 50);
        btnForceMax.setBorderPainted(false);
        btnForceMax.setEnabled(true);
        btnForceMax.setBackground(new Color(86, 160, 211));
        this.add(btnForceMax);

        // E-Series layout is shifted 6 px to the left
        if (GripperPluginInfomation.RobotSeries.E_SERIES == GripperPluginInfomation.robotSeries){
            btnPositionMin.setBounds(4, 0, 80, 50);
            btnPositionMinus.setBounds(114, 0, 80, 50);
            lblPosition.setBounds(204, 0, 120, 25);
            // The field sits directly under the 25-pixel label (y 25, height 25), so label and
            // field together fill the 50-pixel button height.
            intPositionValue.setBounds(224, 25, 80, 25);
            btnPositionPlus.setBounds(334, 0, 80, 50);
            btnPositionMax.setBounds(444, 0, 80, 50);

            btnForceMin.setBounds(4, 80, 80, 50);
            btnForceMinus.setBounds(114, 80, 80, 50);
            lblForce.setBounds(214, 80, 100, 25);
            // Same stacking in the force row: label at y 80 and field at 105, ending at 130.
            intForceValue.setBounds(224, 105, 80, 25);
            btnForcePlus.setBounds(334, 80, 80, 50);
            btnForceMax.setBounds(444, 80, 80, 50);
        }else{
            btnPositionMin.setBounds(10,0,80,50);
            btnPositionMinus.setBounds(120, 0, 80, 50);
            lblPosition.setBounds(210, 0, 120, 25);
            intPositionValue.setBounds(230, 25, 80, 25);
            btnPositionPlus.setBounds(340, 0, 80, 50);
            btnPositionMax.setBounds(450, 0, 80, 50);

            btnForceMin.setBounds(10, 80, 80, 50);
            btnForceMinus.setBounds(120, 80, 80, 50);
            lblForce.setBounds(220, 80, 100, 25);
            intForceValue.setBounds(230, 105, 80, 25);
            btnForcePlus.setBounds(340, 80, 80, 50);
            btnForceMax.setBounds(450, 80, 80, 50);
        }

        // The flag must be set before updateUI is called, or the styling block would be skipped
        // again and the buttons would keep their defaults.
        initialize = true;
        this.updateUI();
    }

    /**
     * Also called by Swing on a look-and-feel change, so the custom focus and color settings are
     * reapplied after the default UI is restored.
     */
    public void updateUI() {
        // Runs first so the look-and-feel defaults are installed before the custom colors below
        // overwrite them.
        super.updateUI();

        if (initialize) {
            // Non-focusable buttons with no focus ring; clicking one does not pull focus away from
            // other components.
            btnPositionMin.setFocusable(false);
            btnPositionMin.setFocusPainted(false);
            btnPositionMinus.setFocusable(false);
            btnPositionMinus.setFocusPainted(false);
            btnPositionPlus.setFocusable(false);
            btnPositionPlus.setFocusPainted(false);
            btnPositionMax.setFocusable(false);
            btnPositionMax.setFocusPainted(false);

            btnForceMin.setFocusable(false);
            btnForceMin.setFocusPainted(false);
            btnForceMinus.setFocusable(false);
            btnForceMinus.setFocusPainted(false);
            btnForcePlus.setFocusable(false);
            btnForcePlus.setFocusPainted(false);
            btnForceMax.setFocusable(false);
            btnForceMax.setFocusPainted(false);

            // The enabled background is the same blue given to each button in the constructor;
            // disabled buttons get grey with a dimmer grey foreground.
            Color enableBackground = new Color(86, 160, 211);
            Color enableForeground = new Color(0, 0, 0);
            Color disableBackground = new Color(192, 192, 192);
            Color disableForeground = new Color(136, 136, 136);

            // Calling setEnabled alone does not change these colors; updateUI must be called again
            // afterwards, for example, disabling this button and then calling updateUI turns its
            // background to 192, 192, 192.
            if (btnPositionMin.isEnabled()) {
                btnPositionMin.setBackground(enableBackground);
                btnPositionMin.setForeground(enableForeground);
            } else {
                btnPositionMin.setBackground(disableBackground);
                btnPositionMin.setForeground(disableForeground);
            }

            if (btnPositionMinus.isEnabled()) {
                btnPositionMinus.setBackground(enableBackground);
                btnPositionMinus.setForeground(enableForeground);
            } else {
                btnPositionMinus.setBackground(disableBackground);
                btnPositionMinus.setForeground(disableForeground);
            }

            if (btnPositionPlus.isEnabled()) {
                btnPositionPlus.setBackground(enableBackground);
                btnPositionPlus.setForeground(enableForeground);
            } else {
                btnPositionPlus.setBackground(disableBackground);
                btnPositionPlus.setForeground(disableForeground);
            }

            if (btnPositionMax.isEnabled()) {
                btnPositionMax.setBackground(enableBackground);
                btnPositionMax.setForeground(enableForeground);
            } else {
                btnPositionMax.setBackground(disableBackground);
                btnPositionMax.setForeground(disableForeground);
            }

            // For the text-only force buttons the foreground choice is what changes the visible
            // label color; the icon buttons have no text, so for them only the background shows.
            if (btnForceMin.isEnabled()) {
                btnForceMin.setBackground(enableBackground);
                btnForceMin.setForeground(enableForeground);
            } else {
                btnForceMin.setBackground(disableBackground);
                btnForceMin.setForeground(disableForeground);
            }

            if (btnForceMinus.isEnabled()) {
                btnForceMinus.setBackground(enableBackground);
                btnForceMinus.setForeground(enableForeground);
            } else {
                btnForceMinus.setBackground(disableBackground);
                btnForceMinus.setForeground(disableForeground);
            }

            if (btnForcePlus.isEnabled()) {
                btnForcePlus.setBackground(enableBackground);
                btnForcePlus.setForeground(enableForeground);
            } else {
                btnForcePlus.setBackground(disableBackground);
                btnForcePlus.setForeground(disableForeground);
            }

            // Last of the eight identical checks; a new button added to the panel needs its own
            // check here to get the enabled and disabled colors.
            if (btnForceMax.isEnabled()) {
                btnForceMax.setBackground(enableBackground);
                btnForceMax.setForeground(enableForeground);
            } else {
                btnForceMax.setBackground(disableBackground);
                btnForceMax.setForeground(disableForeground);
            }
        }
    }
}
