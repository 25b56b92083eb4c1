/*
 * Builds a fixed-size Swing panel of gripper controls laid out in three rows for position, force
 * and speed. Each row holds a min button, a minus button, a caption label above a value field, a
 * plus button and a max button. The constructor creates, styles and adds every component, then
 * places each one with absolute bounds, picking one of two coordinate sets from
 * GripperPluginInfomation.robotSeries. It ends by setting the initialize flag and calling
 * updateUI(), which turns off focus on all twelve buttons and colours each one by its enabled
 * state. The buttons and value fields are protected fields reachable from subclasses and the
 * package, while the labels are locals that cannot be reached once construction ends.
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

/**
 * Layout with the position, force and speed controls of the gripper.
 */

public class GripperPropertyGroupViewLayout extends JPanel {
    /**
     * Stays false until the constructor has built and positioned every component. JPanel's own
     * constructor already calls updateUI() before any button field here is assigned, and this flag
     * lets that early call skip the button work instead of dereferencing null fields.
     */
    private boolean initialize = false;
    protected JButton btnPositionMin;
    protected JButton btnPositionMinus;
    protected JButton btnPositionPlus;
    protected JButton btnPositionMax;
    protected JButton btnForceMin;
    protected JButton btnForceMinus;
    protected JButton btnForcePlus;
    protected JButton btnForceMax;
    protected JButton btnSpeedMin;
    protected JButton btnSpeedMinus;
    protected JButton btnSpeedPlus;
    protected JButton btnSpeedMax;
    /**
     * Value display for the position row. Like the force and speed fields below, it is made
     * non-focusable, so it never receives keyboard focus and typing cannot change its text.
     */
    protected JTextField intPositionValue;
    protected JTextField intForceValue;
    protected JTextField intSpeedValue;

    static {
        // Activate a uncaughtExeption Handler
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();        
    }   

    /**
     * Creates components row by row (position, then force, then speed) and adds each one to the
     * panel, and only afterwards assigns bounds. With a null layout nothing is sized
     * automatically, so a component added here without a matching setBounds call would have zero
     * size and would not be drawn.
     */
    public GripperPropertyGroupViewLayout() {
        //--- Set Layout to null, since we have to use absolute positioning.
        setLayout(null);
 
        // --- Actuate
        btnPositionMin = new JButton();
        // With the border hidden, only the icon and the flat background colour set below are
        // visible.
        btnPositionMin.setBorderPainted(false);
        // Every button starts enabled, so the updateUI() call at the end of the constructor gives
        // all twelve buttons the enabled blue background and black text.
        btnPositionMin.setEnabled(true);
        // The image URL is resolved through this class's class loader, so the resource must be on
        // the same classpath as this class. The minus, plus and max buttons below use the same
        // lookup with their own image paths.
        btnPositionMin.setIcon(new ImageIcon(getClass().
            getClassLoader().getResource(
                "/com/dh-robotics/urcap/dhgripper/dhgripper/common/close_enable.png")));
        // Same RGB value as enableBackground in updateUI(), which sets the colour again according
        // to the enabled state.
        btnPositionMin.setBackground(new Color(86,160,211));
        add(btnPositionMin);   
        
        btnPositionMinus = new JButton();
        btnPositionMinus.setBorderPainted(false);
        btnPositionMinus.setEnabled(true);
        btnPositionMinus.setIcon(new ImageIcon(getClass().
            getClassLoader().getResource(
                "/com/dh-robotics/urcap/dhgripper/dhgripper/common/decrease_enable.png")));
        btnPositionMinus.setBackground(new Color(86,160,211));
        add(btnPositionMinus);
  
        JLabel lblPosition = new JLabel();
        // The English caption is passed as the lookup key, and whatever getTranslatedByKey returns
        // for it is the text shown. Any change to the key text, including the "(%)" suffix,
        // changes which entry is looked up.
        lblPosition.setText(LanguageResource.instance()
                    .getTranslatedByKey("Position (%)"));
        lblPosition.setHorizontalAlignment(JLabel.CENTER);
        lblPosition.setForeground(new Color(0,0,0));
        lblPosition.setBackground(new Color(255,255,255));
        lblPosition.setFont(new Font("", Font.BOLD, 16));
        add(lblPosition);
          
        intPositionValue = new JTextField();
        intPositionValue.setBackground(new Color(255,255,255));
        intPositionValue.setForeground(new Color(0,0,0));
        intPositionValue.setHorizontalAlignment(JTextField.CENTER);
        intPositionValue.setFont(new Font("", Font.PLAIN, 16));
        intPositionValue.setFocusable(false);
        intPositionValue.setMaximumSize(intPositionValue.getPreferredSize());
        add(intPositionValue);
                
        btnPositionPlus = new JButton();
        btnPositionPlus.setBorderPainted(false);
        btnPositionPlus.setEnabled(true);
        btnPositionPlus.setIcon(new ImageIcon(getClass().
            getClassLoader().getResource(
                "/com/dh-robotics/urcap/dhgripper/dhgripper/common/increase_enable.png")));
        btnPositionPlus.setBackground(new Color(86,160,211));
        add(btnPositionPlus);
  
        btnPositionMax = new JButton();
        btnPositionMax.setBorderPainted(false);
        btnPositionMax.setEnabled(true);
        btnPositionMax.setIcon(new ImageIcon(getClass().
            getClassLoader().getResource(
                "/com/dh-robotics/urcap/dhgripper/dhgripper/common/open_enable.png")));
        btnPositionMax.setBackground(new Color(86,160,211));
        add(btnPositionMax);
        
        // --- Force
        btnForceMin = new JButton("Min");
        // The text given to the constructor is replaced right away by the translated caption, so
        // only the translated text is ever displayed. The force and speed Max buttons and the
        // speed Min button follow the same pattern.
        btnForceMin.setText(LanguageResource.instance()
            .getTranslatedByKey("Min"));
        btnForceMin.setBorderPainted(false);
        btnForceMin.setEnabled(true);
        btnForceMin.setBackground(new Color(86,160,211));
        add(btnForceMin);   
        
        btnForceMinus = new JButton();
        btnForceMinus.setBorderPainted(false);
        btnForceMinus.setEnabled(true);
        btnForceMinus.setIcon(new ImageIcon(getClass().
            getClassLoader().getResource(
                "/com/dh-robotics/urcap/dhgripper/dhgripper/common/decrease_enable.png")));
        btnForceMinus.setBackground(new Color(86,160,211));
        add(btnForceMinus);
  
        JLabel lblForce = new JLabel("Force");
        lblForce.setText(LanguageResource.instance()
            .getTranslatedByKey("Force (%)"));
        lblForce.setHorizontalAlignment(JLabel.CENTER);
        lblForce.setForeground(new Color(0,0,0));
        lblForce.setBackground(new Color(255,255,255));
        lblForce.setFont(new Font("", Font.BOLD, 16));
        add(lblForce);
          
        // Styled the same way as the position field: centred, non-focusable, with black text on
        // white.
        intForceValue = new JTextField();
        intForceValue.setBackground(new Color(255,255,255));
        intForceValue.setForeground(new Color(0,0,0));
        intForceValue.setHorizontalAlignment(JTextField.CENTER);
        intForceValue.setFont(new Font("", Font.PLAIN, 16));
        intForceValue.setFocusable(false);
        intForceValue.setMaximumSize(intForceValue.getPreferredSize());
        add(intForceValue);
                
        btnForcePlus = new JButton();
        btnForcePlus.setBorderPainted(false);
        btnForcePlus.setEnabled(true);
        btnForcePlus.setIcon(new ImageIcon(getClass().
            getClassLoader().getResource(
                "/com/dh-robotics/urcap/dhgripper/dhgripper/common/increase_enable.png")));
        btnForcePlus.setBackground(new Color(86,160,211));
        add(btnForcePlus);
  
        btnForceMax = new JButton("");
        btnForceMax.setText(LanguageResource.instance()
            .getTranslatedByKey("Max"));
        btnForceMax.setBorderPainted(false);
        btnForceMax.setEnabled(true);
        btnForceMax.setBackground(new Color(86,160,211));
        add(btnForceMax);
           
        // --- Speed
        btnSpeedMin = new JButton("");
        btnSpeedMin.setText(LanguageResource.instance()
            .getTranslatedByKey("Min"));
        btnSpeedMin.setBorderPainted(false);
        btnSpeedMin.setEnabled(true);
        btnSpeedMin.setBackground(new Color(86,160,211));
        add(btnSpeedMin);   
        
        btnSpeedMinus = new JButton();
        btnSpeedMinus.setBorderPainted(false);
        btnSpeedMinus.setEnabled(true);
        btnSpeedMinus.setIcon(new ImageIcon(getClass().
            getClassLoader().getResource(
                "/com/dh-robotics/urcap/dhgripper/dhgripper/common/decrease_enable.png")));
        btnSpeedMinus.setBackground(new Color(86,160,211));
        add(btnSpeedMinus);
  
        JLabel lblSpeed = new JLabel();
        lblSpeed.setText(LanguageResource.instance()
            .getTranslatedByKey("Speed (%)"));
        lblSpeed.setHorizontalAlignment(JLabel.CENTER);
        lblSpeed.setForeground(new Color(0,0,0));
        lblSpeed.setBackground(new Color(255,255,255));
        lblSpeed.setFont(new Font("", Font.BOLD, 16));
        add(lblSpeed);
          
        // Styled the same way as the position and force fields, so all three value displays look
        // identical.
        intSpeedValue = new JTextField();
        intSpeedValue.setBackground(new Color(255,255,255));
        intSpeedValue.setForeground(new Color(0,0,0));
        intSpeedValue.setHorizontalAlignment(JTextField.CENTER);
        intSpeedValue.setFont(new Font("", Font.PLAIN, 16));
        intSpeedValue.setFocusable(false);
        intSpeedValue.setMaximumSize(intSpeedValue.getPreferredSize());
        add(intSpeedValue);
                
        btnSpeedPlus = new JButton();
        btnSpeedPlus.setBorderPainted(false);
        btnSpeedPlus.setEnabled(true);
        btnSpeedPlus.setIcon(new ImageIcon(getClass().
            getClassLoader().getResource(
                "/com/dh-robotics/urcap/dhgripper/dhgripper/common/increase_enable.png")));
        btnSpeedPlus.setBackground(new Color(86,160,211));
        add(btnSpeedPlus);
  
        btnSpeedMax = new JButton("");
        btnSpeedMax.setText(LanguageResource.instance()
            .getTranslatedByKey("Max"));
        btnSpeedMax.setBorderPainted(false);
        btnSpeedMax.setEnabled(true);
        btnSpeedMax.setBackground(new Color(86,160,211));
        add(btnSpeedMax);
        
        // The width comes from the shared GripperGlobal toolbar width. The height is fixed at 210,
        // which is exactly the bottom edge of the speed row (y 160 plus button height 50).
        this.setBounds(0,0,GripperGlobal.instance().getToobarPanelWidth() ,210);

        // E-Serie slightly differs from the CB-Serie
        if(GripperPluginInfomation.RobotSeries.E_SERIES==GripperPluginInfomation.robotSeries) {
            // The row uses a 110 px column step: buttons at x 4, 114, 334 and 444, each 80 wide.
            // That leaves a gap from 194 to 334 whose centre is 264, and the label and value field
            // are centred on the same x, e.g. 204 + 120/2 = 264 and 224 + 80/2 = 264.
            btnPositionMin.setBounds(   4,   0, 80, 50);
            btnPositionMinus.setBounds(114,  0, 80, 50);
            // The label fills the top 25 px and the value field the bottom 25 px of the 50 px
            // button height, so the pair lines up with the buttons beside it.
            lblPosition.setBounds(204, 0, 120, 25);
            intPositionValue.setBounds( 224, 25, 80, 25);
            btnPositionPlus.setBounds(334,   0, 80, 50);
            btnPositionMax.setBounds(444,    0, 80, 50);
            
            // Rows start 80 px apart (y 0, 80, 160), which leaves a 30 px vertical gap below each
            // 50 px row.
            btnForceMin.setBounds(    4, 80, 80, 50);
            btnForceMinus.setBounds(114, 80, 80, 50);
            // This label is narrower than the position label (100 instead of 120) but starts 10 px
            // further right, so its centre stays at 214 + 50 = 264.
            lblForce.setBounds(  214,    80, 100, 25);
            intForceValue.setBounds(224, 105, 80, 25);
            btnForcePlus.setBounds(334,  80, 80, 50);
            btnForceMax.setBounds(444,   80, 80, 50);
            
            btnSpeedMin.setBounds(    4, 160, 80, 50);
            btnSpeedMinus.setBounds( 114, 160, 80, 50);
            lblSpeed.setBounds(  214,     160, 100, 25);
            intSpeedValue.setBounds(224,  185, 80, 25);
            btnSpeedPlus.setBounds(334,   160, 80, 50);
            btnSpeedMax.setBounds(444,    160, 80, 50);

        }
        else {
            // Every x coordinate in this branch is the E_SERIES value plus 6 (4 becomes 10, 444
            // becomes 450). The whole grid shifts right and its right edge moves from 524 to 530,
            // while sizes, row heights and y positions stay identical.
            btnPositionMin.setBounds(  10,   0, 80, 50);
            btnPositionMinus.setBounds(120,  0, 80, 50);
            lblPosition.setBounds(210, 0, 120, 25);
            intPositionValue.setBounds( 230, 25, 80, 25);
            btnPositionPlus.setBounds(340,   0, 80, 50);
            btnPositionMax.setBounds(450,    0, 80, 50);
            
            btnForceMin.setBounds(   10, 80, 80, 50);
            btnForceMinus.setBounds(120, 80, 80, 50);
            lblForce.setBounds(  220,    80, 100, 25);
            intForceValue.setBounds(230, 105, 80, 25);
            btnForcePlus.setBounds(340,  80, 80, 50);
            btnForceMax.setBounds(450,   80, 80, 50);
             
            
            btnSpeedMin.setBounds(   10, 160, 80, 50);
            btnSpeedMinus.setBounds(120, 160, 80, 50);
            lblSpeed.setBounds(  220,    160, 100, 25);
            intSpeedValue.setBounds(230, 185, 80, 25);
            btnSpeedPlus.setBounds(340,  160, 80, 50);
            btnSpeedMax.setBounds(450,   160, 80, 50);
        }
        // Set only after every bounds call, so the updateUI() call that follows is the first one
        // to style the buttons.
        initialize = true;
        // An explicit call is needed because the call made from JPanel's constructor ran while
        // initialize was still false and skipped all button styling.
        updateUI();
    }
    
    // Applies focus settings and enabled/disabled colours to the buttons
    // once the components have been created.
    @Override
    public void updateUI() {
        // Refreshes this panel's own look-and-feel delegate; the buttons are styled separately
        // below.
        super.updateUI();
        // Swing can call this method again later, for example when the look and feel is changed.
        // The guard also keeps it away from the buttons while they are still null during
        // construction.
        if(initialize) {
            // --- custom ui to all JButtons. set all focusable to false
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
            btnSpeedMin.setFocusable(false);
            btnSpeedMin.setFocusPainted(false);
            btnSpeedMinus.setFocusable(false);
            btnSpeedMinus.setFocusPainted(false);
            btnSpeedPlus.setFocusable(false);
            btnSpeedPlus.setFocusPainted(false);
            btnSpeedMax.setFocusable(false);
            btnSpeedMax.setFocusPainted(false); 

            // --- Colours
            Color enableBackground = new Color(86,160,211);
            Color enableForeground = new Color(0,0,0);
            Color disableBackground = new Color(192, 192, 192);
            Color disableForeground = new Color(136,136,136);
            
            // --- set background and foreground colors depending on whether
            // --- the button is enabled or disabled.
            if (btnPositionMin.isEnabled()){
                btnPositionMin.setBackground(enableBackground);
                btnPositionMin.setForeground(enableForeground);
            } else {
                btnPositionMin.setBackground(disableBackground);
                btnPositionMin.setForeground(disableForeground);
            }
            if (btnPositionMinus.isEnabled()){
                btnPositionMinus.setBackground(enableBackground);
                btnPositionMinus.setForeground(enableForeground);
            } else {
                btnPositionMinus.setBackground(disableBackground);
                btnPositionMinus.setForeground(disableForeground);
            }
            if (btnPositionPlus.isEnabled()){
                btnPositionPlus.setBackground(enableBackground);
                btnPositionPlus.setForeground(enableForeground);
            } else {
                btnPositionPlus.setBackground(disableBackground);
                btnPositionPlus.setForeground(disableForeground);
            }
            if (btnPositionMax.isEnabled()){
                btnPositionMax.setBackground(enableBackground);
                btnPositionMax.setForeground(enableForeground);
            } else {
                btnPositionMax.setBackground(disableBackground);
                btnPositionMax.setForeground(disableForeground);
            }
            // The force row is handled the same way as the position row, one button at a time,
            // with no shared loop. A new button therefore needs its own block here to receive
            // state-based colours.
            if (btnForceMin.isEnabled()){
                btnForceMin.setBackground(enableBackground);
                btnForceMin.setForeground(enableForeground);
            } else {
                btnForceMin.setBackground(disableBackground);
                btnForceMin.setForeground(disableForeground);
            }
            if (btnForceMinus.isEnabled()){
                btnForceMinus.setBackground(enableBackground);
                btnForceMinus.setForeground(enableForeground);
            } else {
                btnForceMinus.setBackground(disableBackground);
                btnForceMinus.setForeground(disableForeground);
            }
            if (btnForcePlus.isEnabled()){
                btnForcePlus.setBackground(enableBackground);
                btnForcePlus.setForeground(enableForeground);
            } else {
                btnForcePlus.setBackground(disableBackground);
                btnForcePlus.setForeground(disableForeground);
            }
            if (btnForceMax.isEnabled()){
                btnForceMax.setBackground(enableBackground);
                btnForceMax.setForeground(enableForeground);
            } else {
                btnForceMax.setBackground(disableBackground);
                btnForceMax.setForeground(disableForeground);
            }
            if (btnSpeedMax.isEnabled()){
                btnSpeedMax.setBackground(enableBackground);
                btnSpeedMax.setForeground(enableForeground);
            } else {
                btnSpeedMax.setBackground(disableBackground);
                btnSpeedMax.setForeground(disableForeground);
            }
            if (btnSpeedMin.isEnabled()){
                btnSpeedMin.setBackground(enableBackground);
                btnSpeedMin.setForeground(enableForeground);
            } else {
                btnSpeedMin.setBackground(disableBackground);
                btnSpeedMin.setForeground(disableForeground);
            }
            if (btnSpeedMinus.isEnabled()){
                btnSpeedMinus.setBackground(enableBackground);
                btnSpeedMinus.setForeground(enableForeground);
            } else {
                btnSpeedMinus.setBackground(disableBackground);
                btnSpeedMinus.setForeground(disableForeground);
            }  
            if (btnSpeedPlus.isEnabled()){
                btnSpeedPlus.setBackground(enableBackground);
                btnSpeedPlus.setForeground(enableForeground);
            } else {
                btnSpeedPlus.setBackground(disableBackground);
                btnSpeedPlus.setForeground(disableForeground);
            }  
            if (btnSpeedMax.isEnabled()){
                btnSpeedMax.setBackground(enableBackground);
                btnSpeedMax.setForeground(enableForeground);
            } else {
                btnSpeedMax.setBackground(disableBackground);
                btnSpeedMax.setForeground(disableForeground);
            }
        }
    }
}
