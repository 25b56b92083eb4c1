/*
 * Builds a fixed-size Swing panel with three rows of controls, one each for position, force and
 * angle. Each row has min, minus, plus and max buttons around a label and a value field. The
 * constructor creates and adds every component, then places each one at absolute pixel bounds
 * chosen by robot series. It then sets the initialize flag and calls updateUI, the one place where
 * buttons are colored by their enabled state and lose focus. After a button's enabled state
 * changes, updateUI has to run again for its colors to follow. The buttons and fields are
 * protected, so subclasses and package code can reach them.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;

import java.awt.Color;
import java.awt.Font;

import javax.swing.SwingConstants;

/**
 * Panel with the position, force and angle controls
 * extends javax.swing.JPanel
 */
public class GripperPropertyGroupDH3ViewLayout extends javax.swing.JPanel {

    /**
     * static initializer
     */
    static {
        // activate uncaught exception handler
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }

	/**
	 * Guards updateUI. The JPanel constructor calls updateUI before this class's constructor body
	 * has created any button. While this is false, updateUI does only the superclass work and
	 * skips the code that would use the still-null button fields.
	 */
	private boolean initialize = false;

	/**
	 * Position row buttons, left to right: jump to one end, step down, step up, jump to the other
	 * end. The constructor gives all four icons rather than text.
	 */
	protected javax.swing.JButton btnPositionMin;
	protected javax.swing.JButton btnPositionMinus;
    protected javax.swing.JButton btnPositionPlus;
	protected javax.swing.JButton btnPositionMax;

	/**
	 * Force row buttons in the same order; here the two outer buttons show translated Min and Max
	 * text instead of icons.
	 */
	protected javax.swing.JButton btnForceMin;
	protected javax.swing.JButton btnForceMinus;
    protected javax.swing.JButton btnForcePlus;
	protected javax.swing.JButton btnForceMax;

	/**
	 * Angle row buttons, built, placed and colored like the force row.
	 */
	protected javax.swing.JButton btnAngleMin;
	protected javax.swing.JButton btnAngleMinus;
    protected javax.swing.JButton btnAnglePlus;
	protected javax.swing.JButton btnAngleMax;

	/**
	 * Value displays shown between each row's minus and plus buttons. The constructor makes them
	 * non-focusable, so the user cannot type into them and their text has to be set from code.
	 */
	protected javax.swing.JTextField intPositionValue;
	protected javax.swing.JTextField intForceValue;
	protected javax.swing.JTextField intAngleValue;

    /**
     * Creates every component first and sets bounds only afterwards, in one block per robot
     * series. The label locals therefore stay in scope until the layout block, and the order of
     * the add calls does not decide screen position.
     */
    public GripperPropertyGroupDH3ViewLayout()
    {
    	// With a null layout manager nothing is positioned automatically: each child stays at 0,0
    	// with zero size until its setBounds call below. Any component added here also needs its
    	// own bounds.
    	this.setLayout(null);

    	this.btnPositionMin = new javax.swing.JButton();
		this.btnPositionMin.setBorderPainted(false);
		this.btnPositionMin.setEnabled(true);
		// Icons are loaded from class loader resources in the common folder; the same decrease and
		// increase images are reused by all three rows.
		this.btnPositionMin.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/close_enable.png")));
		// This starting blue matches enableBackground in updateUI, which sets the color again as
		// soon as initialization finishes.
		this.btnPositionMin.setBackground(new java.awt.Color(86, 160, 211));
		this.add(this.btnPositionMin);
		
    	this.btnPositionMinus = new javax.swing.JButton();
		this.btnPositionMinus.setBorderPainted(false);
		this.btnPositionMinus.setEnabled(true);
		this.btnPositionMinus.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/decrease_enable.png")));
		this.btnPositionMinus.setBackground(new java.awt.Color(86, 160, 211));
		this.add(this.btnPositionMinus);
		
		// The label is a local, not a field, so nothing outside the constructor can change its
		// text later; its text is looked up by key in the translation resource.
		final javax.swing.JLabel lblPosition = new javax.swing.JLabel();
		lblPosition.setText(LanguageResource.instance().getTranslatedByKey("Position (%)"));
		lblPosition.setHorizontalAlignment(SwingConstants.CENTER);
		lblPosition.setForeground(new Color(0, 0, 0));
		lblPosition.setBackground(new Color(255, 255, 255));
		lblPosition.setFont(new Font("", Font.BOLD, 16));
		this.add(lblPosition);
		
		// Display for the position value: centered plain 16 point text, placed under the bold
		// label and not focusable.
		this.intPositionValue = new javax.swing.JTextField();
		this.intPositionValue.setBackground(new Color(255, 255, 255));
		this.intPositionValue.setForeground(new Color(0, 0, 0));
		this.intPositionValue.setHorizontalAlignment(SwingConstants.CENTER);
		this.intPositionValue.setFont(new Font("", Font.PLAIN, 16));
		this.intPositionValue.setFocusable(false);
		this.intPositionValue.setMaximumSize(this.intPositionValue.getPreferredSize());
		
		this.add(this.intPositionValue);

		this.btnPositionPlus = new javax.swing.JButton();
		this.btnPositionPlus.setBorderPainted(false);
		this.btnPositionPlus.setEnabled(true);
		this.btnPositionPlus.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/increase_enable.png")));
		this.btnPositionPlus.setBackground(new java.awt.Color(86, 160, 211));
		this.add(this.btnPositionPlus);
		
		this.btnPositionMax = new javax.swing.JButton();
		this.btnPositionMax.setBorderPainted(false);
		this.btnPositionMax.setEnabled(true);
		this.btnPositionMax.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/open_enable.png")));
		this.btnPositionMax.setBackground(new java.awt.Color(86, 160, 211));
		this.add(this.btnPositionMax);

		// The text passed to the constructor is replaced at once by the translated Min string, so
		// only the translation is shown.
		this.btnForceMin = new javax.swing.JButton("Min");
		this.btnForceMin.setText(LanguageResource.instance().getTranslatedByKey("Min"));
		this.btnForceMin.setBorderPainted(false);
		this.btnForceMin.setEnabled(true);
		this.btnForceMin.setBackground(new java.awt.Color(86, 160, 211));
		this.add(this.btnForceMin);
		
		this.btnForceMinus = new javax.swing.JButton();
		this.btnForceMinus.setBorderPainted(false);
		this.btnForceMinus.setEnabled(true);
		this.btnForceMinus.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/decrease_enable.png")));
		this.btnForceMinus.setBackground(new java.awt.Color(86, 160, 211));
		this.add(this.btnForceMinus);
		
		final javax.swing.JLabel lblForce = new javax.swing.JLabel("Force");
		lblForce.setText(LanguageResource.instance().getTranslatedByKey("Force (%)"));
		lblForce.setHorizontalAlignment(SwingConstants.CENTER);
		lblForce.setForeground(new Color(0, 0, 0));
		lblForce.setBackground(new Color(255, 255, 255));
		lblForce.setFont(new Font("", Font.BOLD, 16));
		this.add(lblForce);
		
		this.intForceValue = new javax.swing.JTextField();
		this.intForceValue.setBackground(new Color(255, 255, 255));
		this.intForceValue.setForeground(new Color(0, 0, 0));
		this.intForceValue.setHorizontalAlignment(SwingConstants.CENTER);
		this.intForceValue.setFont(new Font("", Font.PLAIN, 16));
		this.intForceValue.setFocusable(false);
		this.intForceValue.setMaximumSize(this.intForceValue.getPreferredSize());
		this.add(this.intForceValue);

		this.btnForcePlus = new javax.swing.JButton();
		this.btnForcePlus.setBorderPainted(false);
		this.btnForcePlus.setEnabled(true);
		this.btnForcePlus.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/increase_enable.png")));
		this.btnForcePlus.setBackground(new java.awt.Color(86, 160, 211));
		this.add(this.btnForcePlus);
		
		this.btnForceMax = new javax.swing.JButton("");
		this.btnForceMax.setText(LanguageResource.instance().getTranslatedByKey("Max"));
		this.btnForceMax.setBorderPainted(false);
		this.btnForceMax.setEnabled(true);
		this.btnForceMax.setBackground(new Color(86, 160, 211));
		this.add(this.btnForceMax);

		this.btnAngleMin = new javax.swing.JButton("");
		this.btnAngleMin.setText(LanguageResource.instance().getTranslatedByKey("Min"));
		this.btnAngleMin.setBorderPainted(false);		
		this.btnAngleMin.setEnabled(true);
		this.btnAngleMin.setBackground(new java.awt.Color(86, 160, 211));
		this.add(this.btnAngleMin);
		
		this.btnAngleMinus = new javax.swing.JButton();
		this.btnAngleMinus.setBorderPainted(false);
		this.btnAngleMinus.setEnabled(true);
		this.btnAngleMinus.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/decrease_enable.png")));
		this.btnAngleMinus.setBackground(new java.awt.Color(86, 160, 211));
		this.add(this.btnAngleMinus);
		
		final javax.swing.JLabel lblAngle = new javax.swing.JLabel();
		lblAngle.setText(LanguageResource.instance().getTranslatedByKey("Angle (°)"));
		lblAngle.setHorizontalAlignment(SwingConstants.CENTER);
		lblAngle.setForeground(new Color(0, 0, 0));
		lblAngle.setBackground(new Color(255, 255, 255));
		lblAngle.setFont(new Font("", Font.BOLD, 16));
		this.add(lblAngle);
		
		this.intAngleValue = new javax.swing.JTextField();
		this.intAngleValue.setBackground(new Color(255, 255, 255));
		this.intAngleValue.setForeground(new Color(0, 0, 0));
		this.intAngleValue.setHorizontalAlignment(SwingConstants.CENTER);
		this.intAngleValue.setFont(new Font("", Font.PLAIN, 16));
		this.intAngleValue.setFocusable(false);
		this.intAngleValue.setMaximumSize(this.intAngleValue.getPreferredSize());
		this.add(this.intAngleValue);

		this.btnAnglePlus = new javax.swing.JButton();
		this.btnAnglePlus.setBorderPainted(false);
		this.btnAnglePlus.setEnabled(true);
		this.btnAnglePlus.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/increase_enable.png")));
		this.btnAnglePlus.setBackground(new java.awt.Color(86, 160, 211));
		this.add(this.btnAnglePlus);
		
		this.btnAngleMax = new javax.swing.JButton("");
		this.btnAngleMax.setText(LanguageResource.instance().getTranslatedByKey("Max"));
		this.btnAngleMax.setBorderPainted(false);
		this.btnAngleMax.setEnabled(true);
		this.btnAngleMax.setBackground(new Color(86, 160, 211));
		this.add(this.btnAngleMax);

		// The panel is as wide as the toolbar width from GripperGlobal and 210 pixels tall. That
		// is exactly three rows starting at y 0, 80 and 160, each 50 pixels high: 160 + 50 = 210.
		this.setBounds(0, 0, GripperGlobal.instance().getToobarPanelWidth(), 210);
		// The two layouts differ only by a horizontal offset: every x in the E_SERIES branch is 6
		// pixels smaller than in the other branch. For example, the first button sits at 4 against
		// 10 and the last at 444 against 450.
		if (GripperPluginInfomation.RobotSeries.E_SERIES == GripperPluginInfomation.robotSeries)
		{
			// Buttons are 80 wide on a 110 pixel pitch, so each gap is 30 pixels and the row spans
			// x 4 to 524 (444 + 80).
			this.btnPositionMin.setBounds(4, 0, 80, 50);
			this.btnPositionMinus.setBounds(114, 0, 80, 50);
			// The label and field stack to fill the 50 pixel button height: label in the top 25
			// pixels, value field in the bottom 25. Both are centered on x 264, midway between the
			// minus button's right edge (114 + 80 = 194) and the plus button's left edge (334):
			// 204 + 120/2 for the label, 224 + 80/2 for the field.
			lblPosition.setBounds(204, 0, 120, 25);
			this.intPositionValue.setBounds(224, 25, 80, 25);
			this.btnPositionPlus.setBounds(334, 0, 80, 50);
			this.btnPositionMax.setBounds(444, 0, 80, 50);

			this.btnForceMin.setBounds(4, 80, 80, 50);
			this.btnForceMinus.setBounds(114, 80, 80, 50);
			// The force and angle labels are 100 wide instead of 120, so their x moves 10 pixels
			// right to 214 to stay centered on x 264 (214 + 50).
			lblForce.setBounds(214, 80, 100, 25);
			this.intForceValue.setBounds(224, 105, 80, 25);
			this.btnForcePlus.setBounds(334, 80, 80, 50);
			this.btnForceMax.setBounds(444, 80, 80, 50);

			this.btnAngleMin.setBounds(4, 160, 80, 50);
			this.btnAngleMinus.setBounds(114, 160, 80, 50);
			lblAngle.setBounds(214, 160, 100, 25);
			this.intAngleValue.setBounds(224, 185, 80, 25);
			this.btnAnglePlus.setBounds(334, 160, 80, 50);
			this.btnAngleMax.setBounds(444, 160, 80, 50);
		}
		else
		{
			// The same grid shifted 6 pixels right: each row spans x 10 to 530, and labels and
			// fields are centered on x 270.
			this.btnPositionMin.setBounds(10, 0, 80, 50);
			this.btnPositionMinus.setBounds(120, 0, 80, 50);
			lblPosition.setBounds(210, 0, 120, 25);
			this.intPositionValue.setBounds(230, 25, 80, 25);
			this.btnPositionPlus.setBounds(340, 0, 80, 50);
			this.btnPositionMax.setBounds(450, 0, 80, 50);

			this.btnForceMin.setBounds(10, 80, 80, 50);
			this.btnForceMinus.setBounds(120, 80, 80, 50);
			lblForce.setBounds(220, 80, 100, 25);
			this.intForceValue.setBounds(230, 105, 80, 25);
			this.btnForcePlus.setBounds(340, 80, 80, 50);
			this.btnForceMax.setBounds(450, 80, 80, 50);

			this.btnAngleMin.setBounds(10, 160, 80, 50);
			this.btnAngleMinus.setBounds(120, 160, 80, 50);
			lblAngle.setBounds(220, 160, 100, 25);
			this.intAngleValue.setBounds(230, 185, 80, 25);
			this.btnAnglePlus.setBounds(340, 160, 80, 50);
			this.btnAngleMax.setBounds(450, 160, 80, 50);
		}

        // Only now are all buttons non-null, so the flag can open the guarded part of updateUI. It
        // must be set before the call below, otherwise that call would skip the focus and color
        // setup.
        this.initialize = true;
        this.updateUI();
    }

	/**
	 * Overrides JPanel.updateUI. Besides the superclass call, it is the only place that turns off
	 * button focus and colors the buttons by enabled state.
	 */
	public void updateUI() {
		super.updateUI();
		// False during the JPanel super constructor's call, when every button field is still null.
		if (this.initialize)
		{
			// All twelve buttons become non-focusable, so clicking them does not take keyboard
			// focus. setFocusPainted(false) also hides the focus outline.
			this.btnPositionMin.setFocusable(false);
			this.btnPositionMin.setFocusPainted(false);
			this.btnPositionMinus.setFocusable(false);
			this.btnPositionMinus.setFocusPainted(false);
			this.btnPositionPlus.setFocusable(false);
			this.btnPositionPlus.setFocusPainted(false);
			this.btnPositionMax.setFocusable(false);
			this.btnPositionMax.setFocusPainted(false);

			this.btnForceMin.setFocusable(false);
			this.btnForceMin.setFocusPainted(false);
			this.btnForceMinus.setFocusable(false);
			this.btnForceMinus.setFocusPainted(false);
			this.btnForcePlus.setFocusable(false);
			this.btnForcePlus.setFocusPainted(false);
			this.btnForceMax.setFocusable(false);
			this.btnForceMax.setFocusPainted(false);

			this.btnAngleMin.setFocusable(false);
			this.btnAngleMin.setFocusPainted(false);
			this.btnAngleMinus.setFocusable(false);
			this.btnAngleMinus.setFocusPainted(false);
			this.btnAnglePlus.setFocusable(false);
			this.btnAnglePlus.setFocusPainted(false);
			this.btnAngleMax.setFocusable(false);
			this.btnAngleMax.setFocusPainted(false);

			// Enabled buttons get the same blue the constructor set; disabled buttons get light
			// gray with a darker gray foreground. New Color objects are built on each call.
			final Color enableBackground = new java.awt.Color(86, 160, 211);
			final Color enableForeground = new java.awt.Color(0, 0, 0);
			final Color disableBackground = new java.awt.Color(192, 192, 192);
			final Color disableForeground = new java.awt.Color(136, 136, 136);

			// Each button is recolored from its own isEnabled value. Calling setEnabled alone
			// leaves the background as it was, so code that enables or disables a button has to
			// call updateUI afterwards for the colors to match.
			if(this.btnPositionMin.isEnabled() == true)
			{
				this.btnPositionMin.setBackground(enableBackground);
				this.btnPositionMin.setForeground(enableForeground);
			}
			else
			{
				this.btnPositionMin.setBackground(disableBackground);
        		this.btnPositionMin.setForeground(disableForeground);
			}

			if(this.btnPositionMinus.isEnabled() == true)
			{
				this.btnPositionMinus.setBackground(enableBackground);
				this.btnPositionMinus.setForeground(enableForeground);
			}
			else
			{
				this.btnPositionMinus.setBackground(disableBackground);
        		this.btnPositionMinus.setForeground(disableForeground);
			}

			if(this.btnPositionPlus.isEnabled() == true)
			{
				this.btnPositionPlus.setBackground(enableBackground);
				this.btnPositionPlus.setForeground(enableForeground);
			}
			else
			{
				this.btnPositionPlus.setBackground(disableBackground);
        		this.btnPositionPlus.setForeground(disableForeground);
			}

			if(this.btnPositionMax.isEnabled() == true)
			{
				this.btnPositionMax.setBackground(enableBackground);
				this.btnPositionMax.setForeground(enableForeground);
			}
			else
			{
				this.btnPositionMax.setBackground(disableBackground);
        		this.btnPositionMax.setForeground(disableForeground);
			}

			// The force row follows the same rule, one if/else per button.
			if(this.btnForceMin.isEnabled() == true)
			{
				this.btnForceMin.setBackground(enableBackground);
				this.btnForceMin.setForeground(enableForeground);
			}
			else
			{
				this.btnForceMin.setBackground(disableBackground);
        		this.btnForceMin.setForeground(disableForeground);
			}

			if(this.btnForceMinus.isEnabled() == true)
			{
				this.btnForceMinus.setBackground(enableBackground);
				this.btnForceMinus.setForeground(enableForeground);
			}
			else
			{
				this.btnForceMinus.setBackground(disableBackground);
        		this.btnForceMinus.setForeground(disableForeground);
			}

			if(this.btnForcePlus.isEnabled() == true)
			{
				this.btnForcePlus.setBackground(enableBackground);
				this.btnForcePlus.setForeground(enableForeground);
			}
			else
			{
				this.btnForcePlus.setBackground(disableBackground);
        		this.btnForcePlus.setForeground(disableForeground);
			}

			if(this.btnForceMax.isEnabled() == true)
			{
				this.btnForceMax.setBackground(enableBackground);
				this.btnForceMax.setForeground(enableForeground);
			}
			else
			{
				this.btnForceMax.setBackground(disableBackground);
        		this.btnForceMax.setForeground(disableForeground);
			}

			{
				// The angle row's checks sit in a nested block, and each of its four buttons is
				// colored from its enabled state like the other rows.
				if(this.btnAngleMax.isEnabled() == true)
				{
					this.btnAngleMax.setBackground(enableBackground);
					this.btnAngleMax.setForeground(enableForeground);
				}
				else
				{
					this.btnAngleMax.setBackground(disableBackground);
					this.btnAngleMax.setForeground(disableForeground);
				}

				if(this.btnAngleMin.isEnabled() == true)
				{
					this.btnAngleMin.setBackground(enableBackground);
					this.btnAngleMin.setForeground(enableForeground);
				}
				else
				{
					this.btnAngleMin.setBackground(disableBackground);
					this.btnAngleMin.setForeground(disableForeground);
				}

				if(this.btnAngleMinus.isEnabled() == true)
				{
					this.btnAngleMinus.setBackground(enableBackground);
					this.btnAngleMinus.setForeground(enableForeground);
				}
				else
				{
					this.btnAngleMinus.setBackground(disableBackground);
					this.btnAngleMinus.setForeground(disableForeground);
				}

				if(this.btnAnglePlus.isEnabled() == true)
				{
					this.btnAnglePlus.setBackground(enableBackground);
					this.btnAnglePlus.setForeground(enableForeground);
				}
				else
				{
					this.btnAnglePlus.setBackground(disableBackground);
					this.btnAnglePlus.setForeground(disableForeground);
				}

				if(this.btnAngleMax.isEnabled() == true)
				{
					this.btnAngleMax.setBackground(enableBackground);
					this.btnAngleMax.setForeground(enableForeground);
				}
				else
				{
					this.btnAngleMax.setBackground(disableBackground);
					this.btnAngleMax.setForeground(disableForeground);
				}
			}
		}
	}
}
