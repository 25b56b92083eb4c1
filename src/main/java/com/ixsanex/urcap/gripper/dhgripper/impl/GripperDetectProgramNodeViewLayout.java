/*
 * Fixed-position panel for the detect node, holding a serial-number label and combo box and radio
 * buttons for "object detected" and "no object detected". It also holds an "object dropped" radio
 * button when the model series is not DH3. It only lays out and styles the controls and leaves
 * their items, listeners and selection to other code.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol;

import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class GripperDetectProgramNodeViewLayout extends JPanel {
	static { CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler(); }

	/**
	 * JPanel's constructor calls updateUI before any control exists, and this flag turns that call
	 * into a no-op.
	 */
	private boolean initialize = false;

	protected JComboBox<String> comboBoxIndex;

	protected JRadioButton rdbtnDetected;
	protected JRadioButton rdbtnNotDetected;
	protected JRadioButton rdbtnDropped;

	public GripperDetectProgramNodeViewLayout() {
		// 容器自定义布局
		this.setLayout(null);
		// 设置容器窗口区域
		this.setBounds(0, 0, GripperGlobal.instance().getProgramPanelWidth(), GripperGlobal.instance().getProgramPanelHeight());

		// 标签
		JLabel lblIndex = new JLabel();
		// The layout is null, so each control is placed by explicit bounds in panel coordinates.
		lblIndex.setBounds(10, 0, 74, 20);
		lblIndex.setFont(new Font("", Font.BOLD, 16));
		lblIndex.setText(LanguageResource.instance().getTranslatedByKey("S/N"));
		lblIndex.setFocusable(false);
		this.add(lblIndex);

		// 组合框
		this.comboBoxIndex = new JComboBox<String>();
		// The combo box starts empty, and its items have to be added elsewhere.
		this.comboBoxIndex.setBounds(94, 0, 100, 20);
		this.comboBoxIndex.setFont(new Font("", Font.PLAIN, 16));
		this.add(this.comboBoxIndex);

		// 单选框
		this.rdbtnDetected = new JRadioButton("");
		this.rdbtnDetected.setText(LanguageResource.instance().getTranslatedByKey("Object detected"));
		// The radio buttons sit 100 pixels apart vertically, at y = 70, 170 and 270.
		this.rdbtnDetected.setBounds(10, 70, 220, 50);
		this.add(this.rdbtnDetected);
		// 单选框
		this.rdbtnNotDetected = new JRadioButton("");
		this.rdbtnNotDetected.setText(LanguageResource.instance().getTranslatedByKey("No object detected"));
		this.rdbtnNotDetected.setBounds(10, 170, 220, 50);
		this.add(this.rdbtnNotDetected);

		// For the DH3 series rdbtnDropped is never created and stays null, so any code that uses
		// it has to check for null first.
		if (GripperProtocol.ModelSeries.DH3Series != GripperPluginInfomation.modelSeries) {
			// 单选框
			this.rdbtnDropped = new JRadioButton("");
			this.rdbtnDropped.setText(LanguageResource.instance().getTranslatedByKey("Object dropped"));
			this.rdbtnDropped.setBounds(10, 270, 220, 50);
			this.add(this.rdbtnDropped);
		}

		this.initialize = true;
		// Removes the focus borders now that the controls exist.
		this.updateUI();
	}

	@Override
	public void updateUI() {
		if (this.initialize) {
			this.rdbtnDetected.setFocusable(false); // 去掉点击按钮时获焦边框
			this.rdbtnDetected.setFocusPainted(false); // 去掉点击按钮时获焦边框
			this.rdbtnNotDetected.setFocusable(false); // 去掉点击按钮时获焦边框
			this.rdbtnNotDetected.setFocusPainted(false); // 去掉点击按钮时获焦边框
			// Guards against the DH3 case, where the dropped button was not created.
			if (null != this.rdbtnDropped) {
				this.rdbtnDropped.setFocusable(false); // 去掉点击按钮时获焦边框
				this.rdbtnDropped.setFocusPainted(false); // 去掉点击按钮时获焦边框
			}
		}
	}
}
