/*
 * Builds the Swing panel for a rotate program node using fixed pixel positions. The panel holds an
 * index selector, rotate-angle and edit buttons, a divider, the rotate property group, save and
 * cancel buttons, a tip label and a wait-completed check box. All visible texts come from
 * LanguageResource, and the robot series in GripperPluginInfomation decides the coordinates.
 * updateUI recolors the four buttons by their enabled state, so code that enables or disables one
 * of them has to call it again to refresh the colors.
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
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

public class GripperRotateProgramNodeViewLayout extends JPanel
{
	/**
	 * Protected so that code in the same package or in a subclass can fill the list and reach the
	 * controls.
	 */
	protected JComboBox<String> comboBoxIndex;				//编号
	protected GripperPropertGroupRotateViewLayout gripperPropertyGroupRotateViewLayout; //抓手属性组
	protected JButton btnGoToPosition;						//转到位置
	protected JButton btnSave;								//保存
	/**
	 * No text is set here, so the label starts empty.
	 */
	protected JLabel lblTip;
	protected JCheckBox chckbxWaitComplete;
	protected JButton btnEdit;
	protected JButton btnCancel;
	
	/**
	 * False until the constructor finishes. JPanel's own constructor already calls updateUI before
	 * any field here is assigned, and this flag keeps that early call from touching null buttons.
	 */
	private boolean initialize = false;

	static
    {
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }
	
	
	
    /**
     * Create the panel.
     */
    public GripperRotateProgramNodeViewLayout() 
    {
        // With a null layout, each child is placed only by the setBounds and setLocation calls
        // below.
        setLayout(null);

        //set panel size
        setBounds(0, 0, GripperGlobal.instance().getProgramPanelWidth(), GripperGlobal.instance().getProgramPanelHeight());
        
        //编号
        final JLabel lblIndex = new JLabel();
        lblIndex.setBounds(10, 0, 74, 20);
        // An empty font name falls back to the default logical font.
        lblIndex.setFont(new Font("", Font.BOLD, 16));
        lblIndex.setText(LanguageResource.instance().getTranslatedByKey("S/N"));
        lblIndex.setFocusable(false);
        add(lblIndex);

        //编号选择下拉列表
        comboBoxIndex = new JComboBox<String>();
        comboBoxIndex.setBounds(94, 0, 100, 20);
        comboBoxIndex.setFont(new Font("", Font.PLAIN, 16));
        add(comboBoxIndex);
        
        //转到当前角度
 		btnGoToPosition = new JButton("");
 		btnGoToPosition.setText(LanguageResource.instance().getTranslatedByKey("Rotate angle"));
 		btnGoToPosition.setHorizontalAlignment(SwingConstants.CENTER);
 		btnGoToPosition.setForeground(new Color(0,0,0));
 		btnGoToPosition.setBackground(new Color(255, 255, 255));
 		btnGoToPosition.setFont(new Font("", Font.BOLD, 16));
         add(btnGoToPosition);         
         
         //编辑当前点
         btnEdit = new JButton("");
         btnEdit.setText(LanguageResource.instance().getTranslatedByKey("Edit"));
         btnEdit.setHorizontalAlignment(SwingConstants.CENTER);
         btnEdit.setForeground(new Color(0, 0, 0));
         btnEdit.setBackground(new Color(255, 255, 255));
         btnEdit.setFont(new Font("", Font.BOLD, 16));
         add(btnEdit);
         
         //分割线
         final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
         splitPane.setBackground(new Color(230, 230, 230));
         add(splitPane);
         
        gripperPropertyGroupRotateViewLayout = new GripperPropertGroupRotateViewLayout();
 		// Provisional location; both branches below set the final one.
 		gripperPropertyGroupRotateViewLayout.setLocation(0, 90);
 		add(gripperPropertyGroupRotateViewLayout);

        //保存
        btnSave = new JButton("");
        btnSave.setText(LanguageResource.instance().getTranslatedByKey("Save"));
        btnSave.setHorizontalAlignment(SwingConstants.CENTER);
        btnSave.setForeground(new Color(0, 0, 0));
        btnSave.setBackground(new Color(255, 255, 255));
        btnSave.setFont(new Font("", Font.BOLD, 16));
        add(btnSave);
        
         //取消
         btnCancel = new JButton("");
         btnCancel.setText(LanguageResource.instance().getTranslatedByKey("Cancel"));
         btnCancel.setHorizontalAlignment(SwingConstants.CENTER);
         btnCancel.setForeground(new Color(0, 0, 0));
         btnCancel.setBackground(new Color(255, 255, 255));
         btnCancel.setFont(new Font("", Font.BOLD, 16));
         add(btnCancel);
        
        //提示信息
        lblTip = new JLabel();
		lblTip.setHorizontalAlignment(SwingConstants.CENTER);
		lblTip.setForeground(new Color(0, 0, 0));
		lblTip.setBackground(new Color(255, 255, 255));
		lblTip.setFont(new Font("", Font.BOLD, 16));
        add(lblTip);
        
        //等待完成
		chckbxWaitComplete = new JCheckBox("");
		chckbxWaitComplete.setText(LanguageResource.instance().getTranslatedByKey("Wait completed"));
		chckbxWaitComplete.setFont(new Font("", Font.BOLD, 16));
		add(chckbxWaitComplete);
        
		// E-series robots get larger offsets: the controls shift right by 85 pixels (95 instead of
		// 10), and the save and cancel row sits at y 420 instead of 305.
		if(GripperPluginInfomation.RobotSeries.E_SERIES == GripperPluginInfomation.robotSeries)
		{		
			lblTip.setBounds(130, 470, 440, 30);
			btnGoToPosition.setBounds(95, 80, 190, 50);
			btnEdit.setBounds(425, 80, 190, 50);
			splitPane.setBounds(95, 150, 520, 2);
			gripperPropertyGroupRotateViewLayout.setLocation(91, 160);
			btnSave.setBounds(425, 420, 190, 50);
			btnCancel.setBounds(95, 420, 190, 50);
			chckbxWaitComplete.setBounds(425, 0, 280, 20);
		}
		else 
		{
			btnGoToPosition.setBounds(10, 30, 190, 50);
	        btnEdit.setBounds(340, 30, 190, 50);			
			splitPane.setBounds(10, 84, 530, 2);
			gripperPropertyGroupRotateViewLayout.setLocation(0, 90);
			btnSave.setBounds(340, 305, 190, 50);
			btnCancel.setBounds(10, 305, 190, 50);
			lblTip.setBounds(10, 355, 530, 20);
			chckbxWaitComplete.setBounds(340, 0, 190, 20);
		}

    	// Set only after every button exists, so the call below is the first updateUI that applies
    	// colors.
    	initialize = true;
        
        updateUI();
    }
    
    /*
     * 根据按钮是否可用更新界面外观
     */
	public void updateUI()
	{
		// Lets JPanel refresh its own UI delegate first; the buttons are styled afterwards.
		super.updateUI();
		if(initialize)
		{
			// These controls never take keyboard focus or paint a focus ring.
			btnGoToPosition.setFocusable(false);
			btnGoToPosition.setFocusPainted(false);
			btnSave.setFocusable(false);
			btnSave.setFocusPainted(false);
			chckbxWaitComplete.setFocusable(false);
			chckbxWaitComplete.setFocusPainted(false);
			btnEdit.setFocusable(false);
			btnEdit.setFocusPainted(false);
			btnCancel.setFocusable(false);
			btnCancel.setFocusPainted(false);
			
			// Enabled buttons get a blue background with black text; disabled ones get a gray
			// background with gray text, replacing the white set in the constructor.
			if(btnGoToPosition.isEnabled())
			{
				btnGoToPosition.setBackground(new Color(86, 160, 211));	
				btnGoToPosition.setForeground(new Color(0, 0, 0));
			}
			else 
			{
				btnGoToPosition.setBackground(new Color(192, 192, 192));
				btnGoToPosition.setForeground(new Color(136, 136, 136));
			}	
			
			if(btnSave.isEnabled())
			{
				btnSave.setBackground(new Color(86, 160, 211));	
				btnSave.setForeground(new Color(0, 0, 0));
			}
			else 
			{
				btnSave.setBackground(new Color(192, 192, 192));	
				btnSave.setForeground(new Color(136, 136, 136));
			}	

			if(btnEdit.isEnabled())
			{
				btnEdit.setBackground(new Color(86, 160, 211));	
				btnEdit.setForeground(new Color(0, 0, 0));
			}
			else 
			{
				btnEdit.setBackground(new Color(192, 192, 192));	
				btnEdit.setForeground(new Color(136, 136, 136));
			}	
			
			if(btnCancel.isEnabled())
			{
				btnCancel.setBackground(new Color(86, 160, 211));	
				btnCancel.setForeground(new Color(0, 0, 0));
			}
			else 
			{
				btnCancel.setBackground(new Color(192, 192, 192));	
				btnCancel.setForeground(new Color(136, 136, 136));
			}				
			
		}
	}
}
