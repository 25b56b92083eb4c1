/*
 * Builds the 230-pixel-high toolbar panel: a serial-number label, a combo box and an Activate
 * button on the top row, a GripperPropertyGroupAG95ViewLayout 50 pixels down, and a tip label on
 * the bottom row. Every child is placed by absolute bounds. The constructor ends by calling
 * updateUI, which takes focus away from the controls and colours the Activate button by whether it
 * is enabled. The initialize flag stops that method from reaching the children before they exist.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class GripperToolbarAG95ViewLayout extends javax.swing.JPanel{
	
	/**
	 * Stays false while the JPanel super constructor runs, because Swing calls updateUI from there
	 * before any child field is set. The guard stops that first call from dereferencing null
	 * controls.
	 */
	private boolean initialize=false;

	protected javax.swing.JComboBox<String> comboBoxIndex;

	protected javax.swing.JButton btnEmegencyOpen=null;
	
	protected javax.swing.JButton btnActivate;
	
	protected javax.swing.JButton btnEmegencyClose=null;
	
	protected GripperPropertyGroupAG95ViewLayout gripperPropertyGroupViewLayout;
	
	protected javax.swing.JLabel lblTip;
		
	static {  
			        //Set the global exception handling default handling class
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
			    }  
	
	public GripperToolbarAG95ViewLayout() {
		
		super();
		
		// With no layout manager, each child keeps the bounds given below, so resizing anything
		// means editing these coordinates.
		setLayout(null);
		
		setBounds(0, 0, GripperGlobal.instance().getToobarPanelWidth(), 230);
		
		javax.swing.JLabel lblIndex=new javax.swing.JLabel();
		lblIndex.setBounds(10,0, 74, 20);
		lblIndex.setFont(new Font("", Font.BOLD, 16));
		lblIndex.setText(LanguageResource.instance().getTranslatedByKey("S/N"));
		lblIndex.setFocusable(false);
		add(lblIndex);

		comboBoxIndex=new JComboBox<String>();
		comboBoxIndex.setBounds(94,0, 100, 20);
		comboBoxIndex.setFont(new Font("", Font.PLAIN, 16));
		add(comboBoxIndex);

		btnActivate=new JButton(LanguageResource.instance().getTranslatedByKey("Activate"));
		btnActivate.setBounds(314,0, 100, 20);
		btnActivate.setFont(new Font("", Font.PLAIN, 16));
		btnActivate.setBorderPainted(false);
		btnActivate.setEnabled(true);
		btnActivate.setBackground(new Color(86, 160, 211));
		add(btnActivate);

		gripperPropertyGroupViewLayout=new GripperPropertyGroupAG95ViewLayout();
		gripperPropertyGroupViewLayout.setLocation(0,50);
		add(gripperPropertyGroupViewLayout);

		//Empty row
		lblTip=new JLabel();
		lblTip.setFont(new Font("", Font.BOLD, 16));
		// A y of 210 plus a height of 20 puts this label on the last row of the 230-pixel panel.
		lblTip.setBounds(10, 210, 500, 20);
		add(lblTip);
		
		//All controls have been initialized
		initialize=true;

		//Refresh
		updateUI();
		
	}
	
	public void updateUI()
	{
		super.updateUI();

		if(initialize)
		{				
			comboBoxIndex.setFocusable(false);
			lblTip.setFocusable(false);
			btnActivate.setFocusable(false);
			btnActivate.setFocusPainted(false);

			Color enableBackground=new Color(86, 160, 211);
			Color enableForeground=new Color(0,0,0);
			Color disableBackground=new Color(192, 192, 192);
			Color disableForeground=new Color(136,136,136);
					
			//Button state
			if(btnActivate.isEnabled())
			{
				btnActivate.setBackground(enableBackground);
				btnActivate.setForeground(enableForeground);
			}
			else
			{
				btnActivate.setBackground(disableBackground);
				btnActivate.setForeground(disableForeground);
			}
		}
	}

}
