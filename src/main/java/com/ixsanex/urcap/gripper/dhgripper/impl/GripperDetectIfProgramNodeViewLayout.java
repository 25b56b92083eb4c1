/*
 * Fixed-position panel for the If node holding a single button that starts with empty text and
 * whose colours track its enabled state.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JPanel;

public class GripperDetectIfProgramNodeViewLayout extends JPanel {
	static { CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler(); }

	/**
	 * JPanel's constructor calls updateUI before the button is created, and this flag keeps that
	 * call from touching it.
	 */
	private boolean initialize = false;

	protected JButton btnAddOrRemove;

	public GripperDetectIfProgramNodeViewLayout() {
		// 容器自定义布局
		this.setLayout(null);
		// 设置容器窗口区域
		this.setBounds(0, 0, GripperGlobal.instance().getProgramPanelWidth(), GripperGlobal.instance().getProgramPanelHeight());

		// 按钮AddOrRemove
		this.btnAddOrRemove = new JButton("");
		// With a null layout, these absolute bounds are what place the button.
		this.btnAddOrRemove.setBounds(230, 300, 120, 50);
		this.btnAddOrRemove.setFont(new Font("", Font.BOLD, 16));
		this.add(this.btnAddOrRemove);

		this.initialize = true;
		// First colour pass, now that the button exists.
		this.updateUI();
	}

	@Override
	public void updateUI() {
		if (this.initialize) {
			this.btnAddOrRemove.setFocusable(false); // 去掉点击按钮时获焦边框
			this.btnAddOrRemove.setFocusPainted(false); // 去掉点击按钮时获焦边框
			// Enabled shows blue with black text, and disabled shows grey with grey text; this has
			// to run again after the enabled state changes.
			if (this.btnAddOrRemove.isEnabled()) {
				this.btnAddOrRemove.setBackground(new Color(0x56, 0xA0, 0xD3));
				this.btnAddOrRemove.setForeground(new Color(0x00, 0x00, 0x00));
			} else {
				this.btnAddOrRemove.setBackground(new Color(0xC0, 0xC0, 0xC0));
				this.btnAddOrRemove.setForeground(new Color(0x88, 0x88, 0x88));
			}
		}
	}
}
