/*
 * Presents an 89 by 30 icon label that itself implements the toolbar contribution interface and
 * shows the toolbar in a popup dialog. The constructor sizes and centres one shared
 * GripperCustomToolbarDialog. It then creates and builds a GripperToolbarContribution, passing
 * null for both the context and the panel. openView and closeView forward to that contribution and
 * then show or hide the dialog.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;

import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GripperToolbarViewLayout extends javax.swing.JLabel implements SwingToolbarContribution {

	private static final Logger LOGGER = LoggerFactory.getLogger(GripperToolbarViewLayout.class);
	private SwingToolbarContribution swingToolbarContribution;
	
	private final GripperToolbarService  gripperToolbarService=new GripperToolbarService();
	
	/**
	 * Static, so every instance shares one dialog. Only the first constructor creates it, but each
	 * constructor recomputes its bounds.
	 */
	protected static GripperCustomToolbarDialog gripperCustomToolbarDialog;
	
	public GripperToolbarViewLayout() {
		
		super();
		
		setLayout(null);

		setVisible(false);
		
		int dialogWidth=800;
		int dialogHeight=600;

		int labelWidth=89;
		int labelHeight=30;		
		
		setSize(labelWidth, labelHeight);
		
		setFocusable(false);
		
		setIcon(gripperToolbarService.getIcon());

		//Initialize and define the popup dialog
		if(null==gripperCustomToolbarDialog)
		{
			gripperCustomToolbarDialog=new GripperCustomToolbarDialog();
		}
		
		// Centres the dialog in an 800 by 600 area: with a 260-pixel toolbar height, the top is
		// (600-260)/2 = 170.
		gripperCustomToolbarDialog.setBounds((dialogWidth-GripperGlobal.instance().getToobarPanelWidth())/2, (dialogHeight-gripperToolbarService.toolbarHeight())/2, GripperGlobal.instance().getToobarPanelWidth(), gripperToolbarService.toolbarHeight());			
		gripperCustomToolbarDialog.btnClose.setBounds((GripperGlobal.instance().getToobarPanelWidth()-100)/2, gripperToolbarService.toolbarHeight()-30, 100, 25);			
		gripperCustomToolbarDialog.setVisible(false);
		
		swingToolbarContribution=gripperToolbarService.createToolbar(null);
		swingToolbarContribution.buildUI(null);
	}
	
	public void buildUI(JPanel jPanel) {
	}
	
	public void openView() {		
		swingToolbarContribution.openView();
		gripperCustomToolbarDialog.setVisible(true);
	}

	public void closeView() {		
		swingToolbarContribution.closeView();
		gripperCustomToolbarDialog.setVisible(false);
	}

}
