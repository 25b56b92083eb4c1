/*
 * Builds a fixed-size Swing panel of three control rows, for rotation, force and speed, that a
 * caller or subclass fills with values and wires to actions. Each row has a minimum button, a
 * decrease button, a bold caption over a read-only value field, an increase button and a maximum
 * button. The constructor creates every component, places each by absolute coordinates chosen by
 * robot series, then sets the initialize flag and calls updateUI. updateUI strips focus from the
 * twelve buttons and colors each one by whether it is enabled.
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

/**
 * Uses no layout manager, so every child must get explicit bounds. All coordinates are relative to
 * this panel, which is 210 pixels tall.
 */
public class GripperPropertGroupRotateViewLayout extends JPanel {
    /**
     * Guards updateUI. JPanel's own constructor calls updateUI before this class assigns any
     * button field, so without this check the overridden method would dereference null buttons.
     * The field is still false at that point, because its initializer runs only after the
     * superclass constructor returns.
     */
    private boolean initialize = false;

    /**
     * Buttons of the rotation row, from left to right on screen. Protected, so subclasses and
     * classes in this package can attach listeners and change their enabled state.
     */
    protected JButton btnRotateMin;
    protected JButton btnRotateMinus;
    protected JButton btnRotatePlus;
    protected JButton btnRotateMax;

    /**
     * Buttons of the force row, laid out like the rotation row but 80 pixels lower.
     */
    protected JButton btnRotateForceMin;
    protected JButton btnRotateForceMinus;
    protected JButton btnRotateForcePlus;
    protected JButton btnRotateForceMax;

    /**
     * Buttons of the speed row, 160 pixels below the rotation row.
     */
    protected JButton btnRotateSpeedMin;
    protected JButton btnRotateSpeedMinus;
    protected JButton btnRotateSpeedPlus;
    protected JButton btnRotateSpeedMax;

    /**
     * Value displays under each row's caption. They cannot take keyboard focus, so they show
     * values set by code rather than typed input.
     */
    protected JTextField intRotateValue;
    protected JTextField intRotateForceValue;
    protected JTextField intRotateSpeedValue;


    static{
        // Runs once, when the class is first loaded and before any panel is built, so the handler
        // is active while the constructor runs.
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }


    /**
     * Creates the components in on-screen order, left to right and row by row, then sets bounds
     * once the series is known. Labels are locals because nothing outside the constructor needs
     * them after they are added.
     */
    public GripperPropertGroupRotateViewLayout() {
        // With a null layout, a component added without setBounds keeps a zero size and does not
        // appear. Every add below is matched by a setBounds call in both series branches.
        setLayout(null);

        // btnRotateMin
        {
            btnRotateMin = new JButton("-360");
            btnRotateMin.setBorderPainted(false);
            btnRotateMin.setEnabled(true);
            // The text given to the constructor is replaced here by whatever the resource returns
            // for the same key. The visible label therefore comes from the lookup.
            btnRotateMin.setText(LanguageResource.instance().getTranslatedByKey("-360"));
            btnRotateMin.setBackground(new Color(86, 160, 211));
            add(btnRotateMin);
        }

        // btnRotateMinus
        {
            btnRotateMinus = new JButton();
            btnRotateMinus.setBorderPainted(false);
            btnRotateMinus.setEnabled(true);
            // The decrease and increase buttons carry only an icon and no text. Their foreground
            // color, set later in updateUI, has no visible text to affect.
            btnRotateMinus.setIcon(new ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/decrease_enable.png")));
            btnRotateMinus.setBackground(new Color(86, 160, 211));
            add(btnRotateMinus);
        }

        // _lblRotate
        JLabel _lblRotate;
        {
            _lblRotate = new JLabel();
            // The caption sits in the top half of the middle column, and the value field fills the
            // bottom half.
            _lblRotate.setText(LanguageResource.instance().getTranslatedByKey("Rotation (°)"));
            _lblRotate.setHorizontalAlignment(SwingConstants.CENTER);
            _lblRotate.setForeground(new Color(0,0,0));
            _lblRotate.setBackground(new Color(255, 255,255));
            _lblRotate.setFont(new Font("", Font.BOLD, 16));
            add(_lblRotate);
        }

        // intRotateValue
        {
            // The same setup is repeated for the force and speed value fields: white background,
            // black centered 16-point plain text, not focusable.
            intRotateValue = new JTextField();
            intRotateValue.setBackground(new Color(255, 255, 255));
            intRotateValue.setForeground(new Color(0,0,0));
            intRotateValue.setHorizontalAlignment(SwingConstants.CENTER);
            intRotateValue.setFont(new Font("", Font.PLAIN, 16));
            // Without focus the field shows no caret and skips keyboard traversal, which leaves
            // the buttons as the only input for the row.
            intRotateValue.setFocusable(false);
            intRotateValue.setMaximumSize(intRotateValue.getPreferredSize());
            add(intRotateValue);
        }

        // btnRotatePlus
        {
            btnRotatePlus = new JButton();
            btnRotatePlus.setBorderPainted(false);
            btnRotatePlus.setEnabled(true);
            btnRotatePlus.setIcon(new ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/increase_enable.png")));
            btnRotatePlus.setBackground(new Color(86, 160, 211));
            add(btnRotatePlus);
        }

        // btnRotateMax
        {
            btnRotateMax = new JButton("360");
            btnRotateMax.setBorderPainted(false);
            btnRotateMax.setEnabled(true);
            btnRotateMax.setText(LanguageResource.instance().getTranslatedByKey("360"));
            btnRotateMax.setBackground(new Color(86, 160, 211));
            add(btnRotateMax);
        }

        // btnRotateForceMin
        {
            btnRotateForceMin = new JButton("Min");
            // The Min and Max buttons on the force and speed rows use the keys "Min" and "Max",
            // whereas the rotation row's end buttons use numeric keys.
            btnRotateForceMin.setText(LanguageResource.instance().getTranslatedByKey("Min"));
            btnRotateForceMin.setBorderPainted(false);
            btnRotateForceMin.setEnabled(true);
            btnRotateForceMin.setBackground(new Color(86, 160, 211));
            add(btnRotateForceMin);
        }

        // btnRotateForceMinus
        {
            btnRotateForceMinus = new JButton();
            btnRotateForceMinus.setBorderPainted(false);
            btnRotateForceMinus.setEnabled(true);
            btnRotateForceMinus.setIcon(new ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/decrease_enable.png")));
            btnRotateForceMinus.setBackground(new Color(86, 160, 211));
            add(btnRotateForceMinus);
        }

        // _lblRotateForce
        JLabel _lblRotateForce;
        {
            _lblRotateForce = new JLabel("Force");
            _lblRotateForce.setText(LanguageResource.instance().getTranslatedByKey("Force (%)"));
            _lblRotateForce.setHorizontalAlignment(SwingConstants.CENTER);
            _lblRotateForce.setForeground(new Color(0,0,0));
            _lblRotateForce.setBackground(new Color(255, 255,255));
            _lblRotateForce.setFont(new Font("", Font.BOLD, 16));
            add(_lblRotateForce);
        }

        // intRotateForceValue
        {
            intRotateForceValue = new JTextField();
            intRotateForceValue.setBackground(new Color(255, 255, 255));
            intRotateForceValue.setForeground(new Color(0,0,0));
            intRotateForceValue.setHorizontalAlignment(SwingConstants.CENTER);
            intRotateForceValue.setFont(new Font("", Font.PLAIN, 16));
            intRotateForceValue.setFocusable(false);
            intRotateForceValue.setMaximumSize(intRotateForceValue.getPreferredSize());
            add(intRotateForceValue);
        }

        // btnRotateForcePlus
        {
            btnRotateForcePlus = new JButton();
            btnRotateForcePlus.setBorderPainted(false);
            btnRotateForcePlus.setEnabled(true);
            btnRotateForcePlus.setIcon(new ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/increase_enable.png")));
            btnRotateForcePlus.setBackground(new Color(86, 160, 211));
            add(btnRotateForcePlus);
        }

        // btnRotateForceMax
        {
            // Constructed with an empty string; the text comes only from the lookup on the next
            // line.
            btnRotateForceMax = new JButton("");
            btnRotateForceMax.setText(LanguageResource.instance().getTranslatedByKey("Max"));
            btnRotateForceMax.setBorderPainted(false);
            btnRotateForceMax.setEnabled(true);
            btnRotateForceMax.setBackground(new Color(86, 160, 211));
            add(btnRotateForceMax);
        }

        // btnRotateSpeedMin
        {
            btnRotateSpeedMin = new JButton("");
            btnRotateSpeedMin.setText(LanguageResource.instance().getTranslatedByKey("Min"));
            btnRotateSpeedMin.setBorderPainted(false);
            btnRotateSpeedMin.setEnabled(true);
            btnRotateSpeedMin.setBackground(new Color(86, 160, 211));
            add(btnRotateSpeedMin);
        }

        // btnRotateSpeedMinus
        {
            btnRotateSpeedMinus = new JButton();
            btnRotateSpeedMinus.setBorderPainted(false);
            btnRotateSpeedMinus.setEnabled(true);
            btnRotateSpeedMinus.setIcon(new ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/decrease_enable.png")));
            btnRotateSpeedMinus.setBackground(new Color(86, 160, 211));
            add(btnRotateSpeedMinus);
        }

        // _lblRotateSpeed
        JLabel _lblRotateSpeed;
        {
            _lblRotateSpeed = new JLabel();
            _lblRotateSpeed.setText(LanguageResource.instance().getTranslatedByKey("Speed (%)"));
            _lblRotateSpeed.setHorizontalAlignment(SwingConstants.CENTER);
            _lblRotateSpeed.setForeground(new Color(0,0,0));
            _lblRotateSpeed.setBackground(new Color(255, 255,255));
            _lblRotateSpeed.setFont(new Font("", Font.BOLD, 16));
            add(_lblRotateSpeed);
        }

        // intRotateSpeedValue
        {
            intRotateSpeedValue = new JTextField();
            intRotateSpeedValue.setBackground(new Color(255, 255, 255));
            intRotateSpeedValue.setForeground(new Color(0,0,0));
            intRotateSpeedValue.setHorizontalAlignment(SwingConstants.CENTER);
            intRotateSpeedValue.setFont(new Font("", Font.PLAIN, 16));
            intRotateSpeedValue.setFocusable(false);
            intRotateSpeedValue.setMaximumSize(intRotateSpeedValue.getPreferredSize());
            add(intRotateSpeedValue);
        }

        // btnRotateSpeedPlus
        {
            btnRotateSpeedPlus = new JButton();
            btnRotateSpeedPlus.setBorderPainted(false);
            btnRotateSpeedPlus.setEnabled(true);
            btnRotateSpeedPlus.setIcon(new ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/increase_enable.png")));
            btnRotateSpeedPlus.setBackground(new Color(86, 160, 211));
            add(btnRotateSpeedPlus);
        }

        // btnRotateSpeedMax
        {
            btnRotateSpeedMax = new JButton("");
            btnRotateSpeedMax.setText(LanguageResource.instance().getTranslatedByKey("Max"));
            btnRotateSpeedMax.setBorderPainted(false);
            btnRotateSpeedMax.setEnabled(true);
            btnRotateSpeedMax.setBackground(new Color(86, 160, 211));
            add(btnRotateSpeedMax);
        }

        // The width comes from a shared global so this panel matches the toolbar it sits in. The
        // height of 210 covers the last row, which starts at y 160 and is 50 high.
        this.setBounds(0, 0, GripperGlobal.instance().getToobarPanelWidth(), 210);

        // Positions differ slightly between robot series
        if (GripperPluginInfomation.RobotSeries.E_SERIES == GripperPluginInfomation.robotSeries)
        {
            // E-series layout. Button columns start at x 4, 114, 334 and 444, a pitch of 110 with
            // 80-pixel-wide buttons, with the middle column between 194 and 334. The rightmost
            // button ends at 524.
            btnRotateMin.setBounds(4, 0, 80, 50);
            btnRotateMinus.setBounds(114, 0, 80, 50);
            // The caption is 120 wide from 204, centered on x 264, as are the 100-wide captions at
            // 214 and the 80-wide value fields at 224. Caption and field are 25 high each and
            // stack to the 50-pixel button height.
            _lblRotate.setBounds(204, 0, 120, 25);
            intRotateValue.setBounds(224, 25, 80, 25);
            btnRotatePlus.setBounds(334, 0, 80, 50);
            btnRotateMax.setBounds(444, 0, 80, 50);

            // The force row repeats the rotation row's columns shifted down 80 pixels, which
            // leaves a 30-pixel gap below the 50-pixel buttons.
            btnRotateForceMin.setBounds(4, 80, 80, 50);
            btnRotateForceMinus.setBounds(114, 80, 80, 50);
            _lblRotateForce.setBounds(214, 80, 100, 25);
            intRotateForceValue.setBounds(224, 105, 80, 25);
            btnRotateForcePlus.setBounds(334, 80, 80, 50);
            btnRotateForceMax.setBounds(444, 80, 80, 50);

            btnRotateSpeedMin.setBounds(4, 160, 80, 50);
            btnRotateSpeedMinus.setBounds(114, 160, 80, 50);
            _lblRotateSpeed.setBounds(214, 160, 100, 25);
            intRotateSpeedValue.setBounds(224, 185, 80, 25);
            btnRotateSpeedPlus.setBounds(334, 160, 80, 50);
            btnRotateSpeedMax.setBounds(444, 160, 80, 50);
        }
        else
        {
            // Any series other than E uses the same grid shifted 6 pixels right. Columns start at
            // 10, 120, 340 and 450, the middle is centered on 270, and the right edge reaches 530.
            btnRotateMin.setBounds(10, 0, 80, 50);
            btnRotateMinus.setBounds(120, 0, 80, 50);
            _lblRotate.setBounds(210, 0, 120, 25);
            intRotateValue.setBounds(230, 25, 80, 25);
            btnRotatePlus.setBounds(340, 0, 80, 50);
            btnRotateMax.setBounds(450, 0, 80, 50);

            btnRotateForceMin.setBounds(10, 80, 80, 50);
            btnRotateForceMinus.setBounds(120, 80, 80, 50);
            _lblRotateForce.setBounds(220, 80, 100, 25);
            intRotateForceValue.setBounds(230, 105, 80, 25);
            btnRotateForcePlus.setBounds(340, 80, 80, 50);
            btnRotateForceMax.setBounds(450, 80, 80, 50);

            btnRotateSpeedMin.setBounds(10, 160, 80, 50);
            btnRotateSpeedMinus.setBounds(120, 160, 80, 50);
            _lblRotateSpeed.setBounds(220, 160, 100, 25);
            intRotateSpeedValue.setBounds(230, 185, 80, 25);
            btnRotateSpeedPlus.setBounds(340, 160, 80, 50);
            btnRotateSpeedMax.setBounds(450, 160, 80, 50);
        }

        // Set only after every button has been created and given bounds, so the updateUI call
        // below is the first one that styles them.
        initialize = true;
        // Applies the focus settings and enabled-state colors to the freshly built buttons.
        updateUI();
    }

    /**
     * Swing also calls this on a look-and-feel change, and it can be called directly. Because
     * setEnabled does not recolor these buttons, code that toggles a button should call this
     * afterwards so its colors follow its state.
     */
    @Override
    public void updateUI() {
        // Lets Swing refresh this panel's own UI delegate first. The custom styling below is then
        // applied on top, so it is not reset by the delegate.
        super.updateUI();

        // False only during the superclass constructor, when the buttons are still null. Every
        // later call runs the styling.
        if (initialize)
        {
            // Each button is made unfocusable and told not to paint a focus ring. Clicking one
            // then leaves no highlight and does not take focus from elsewhere.
            btnRotateMin.setFocusable(false);
            btnRotateMin.setFocusPainted(false);
            btnRotateMinus.setFocusable(false);
            btnRotateMinus.setFocusPainted(false);
            btnRotatePlus.setFocusable(false);
            btnRotatePlus.setFocusPainted(false);
            btnRotateMax.setFocusable(false);
            btnRotateMax.setFocusPainted(false);
            btnRotateForceMin.setFocusable(false);
            btnRotateForceMin.setFocusPainted(false);
            btnRotateForceMinus.setFocusable(false);
            btnRotateForceMinus.setFocusPainted(false);
            btnRotateForcePlus.setFocusable(false);
            btnRotateForcePlus.setFocusPainted(false);
            btnRotateForceMax.setFocusable(false);
            btnRotateForceMax.setFocusPainted(false);
            btnRotateSpeedMin.setFocusable(false);
            btnRotateSpeedMin.setFocusPainted(false);
            btnRotateSpeedMinus.setFocusable(false);
            btnRotateSpeedMinus.setFocusPainted(false);
            btnRotateSpeedPlus.setFocusable(false);
            btnRotateSpeedPlus.setFocusPainted(false);
            btnRotateSpeedMax.setFocusable(false);
            btnRotateSpeedMax.setFocusPainted(false);

            // An enabled button gets the same blue background set in the constructor and black
            // text. A disabled one gets light grey with mid-grey text, so the state shows even
            // though the border is not painted.
            Color btnEnableBClr = new Color(86, 160, 211);
            Color btnEnableFClr = new Color(0,0,0);
            Color btnDisableBClr = new Color(192,192,192);
            Color btnDisableFClr = new Color(136,136,136);

            // Each button is checked on its own. For example, if only btnRotateMin were disabled,
            // it alone would turn grey and the other rotation buttons would stay blue.
            if (btnRotateMin.isEnabled()) {
                btnRotateMin.setBackground(btnEnableBClr);
                btnRotateMin.setForeground(btnEnableFClr);
            } else {
                btnRotateMin.setBackground(btnDisableBClr);
                btnRotateMin.setForeground(btnDisableFClr);
            }
            if (btnRotateMinus.isEnabled()) {
                btnRotateMinus.setBackground(btnEnableBClr);
                btnRotateMinus.setForeground(btnEnableFClr);
            } else {
                btnRotateMinus.setBackground(btnDisableBClr);
                btnRotateMinus.setForeground(btnDisableFClr);
            }
            if (btnRotatePlus.isEnabled()) {
                btnRotatePlus.setBackground(btnEnableBClr);
                btnRotatePlus.setForeground(btnEnableFClr);
            } else {
                btnRotatePlus.setBackground(btnDisableBClr);
                btnRotatePlus.setForeground(btnDisableFClr);
            }
            if (btnRotateMax.isEnabled()) {
                btnRotateMax.setBackground(btnEnableBClr);
                btnRotateMax.setForeground(btnEnableFClr);
            } else {
                btnRotateMax.setBackground(btnDisableBClr);
                btnRotateMax.setForeground(btnDisableFClr);
            }

            // The force row buttons get the same enabled and disabled treatment as the rotation
            // row.
            if (btnRotateForceMin.isEnabled()) {
                btnRotateForceMin.setBackground(btnEnableBClr);
                btnRotateForceMin.setForeground(btnEnableFClr);
            } else {
                btnRotateForceMin.setBackground(btnDisableBClr);
                btnRotateForceMin.setForeground(btnDisableFClr);
            }
            if (btnRotateForceMinus.isEnabled()) {
                btnRotateForceMinus.setBackground(btnEnableBClr);
                btnRotateForceMinus.setForeground(btnEnableFClr);
            } else {
                btnRotateForceMinus.setBackground(btnDisableBClr);
                btnRotateForceMinus.setForeground(btnDisableFClr);
            }
            if (btnRotateForcePlus.isEnabled()) {
                btnRotateForcePlus.setBackground(btnEnableBClr);
                btnRotateForcePlus.setForeground(btnEnableFClr);
            } else {
                btnRotateForcePlus.setBackground(btnDisableBClr);
                btnRotateForcePlus.setForeground(btnDisableFClr);
            }
            if (btnRotateForceMax.isEnabled()) {
                btnRotateForceMax.setBackground(btnEnableBClr);
                btnRotateForceMax.setForeground(btnEnableFClr);
            } else {
                btnRotateForceMax.setBackground(btnDisableBClr);
                btnRotateForceMax.setForeground(btnDisableFClr);
            }

            // The speed row is handled the same way, button by button, each tested against its own
            // current enabled state.
            if (btnRotateSpeedMax.isEnabled()) {
                btnRotateSpeedMax.setBackground(btnEnableBClr);
                btnRotateSpeedMax.setForeground(btnEnableFClr);
            } else {
                btnRotateSpeedMax.setBackground(btnDisableBClr);
                btnRotateSpeedMax.setForeground(btnDisableFClr);
            }
            if (btnRotateSpeedMin.isEnabled()) {
                btnRotateSpeedMin.setBackground(btnEnableBClr);
                btnRotateSpeedMin.setForeground(btnEnableFClr);
            } else {
                btnRotateSpeedMin.setBackground(btnDisableBClr);
                btnRotateSpeedMin.setForeground(btnDisableFClr);
            }
            if (btnRotateSpeedMinus.isEnabled()) {
                btnRotateSpeedMinus.setBackground(btnEnableBClr);
                btnRotateSpeedMinus.setForeground(btnEnableFClr);
            } else {
                btnRotateSpeedMinus.setBackground(btnDisableBClr);
                btnRotateSpeedMinus.setForeground(btnDisableFClr);
            }
            // The increase button for speed shows only an icon, so here just its background color
            // reveals whether it is enabled.
            if (btnRotateSpeedPlus.isEnabled()) {
                btnRotateSpeedPlus.setBackground(btnEnableBClr);
                btnRotateSpeedPlus.setForeground(btnEnableFClr);
            } else {
                btnRotateSpeedPlus.setBackground(btnDisableBClr);
                btnRotateSpeedPlus.setForeground(btnDisableFClr);
            }
            if (btnRotateSpeedMax.isEnabled()) {
                btnRotateSpeedMax.setBackground(btnEnableBClr);
                btnRotateSpeedMax.setForeground(btnEnableFClr);
            } else {
                btnRotateSpeedMax.setBackground(btnDisableBClr);
                btnRotateSpeedMax.setForeground(btnDisableFClr);
            }
        }
    }
}
