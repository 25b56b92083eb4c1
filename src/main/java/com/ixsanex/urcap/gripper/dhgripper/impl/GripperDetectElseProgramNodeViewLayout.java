/*
 * Fixed-position panel for the Else node, holding one translated "Remove" button whose colours
 * follow its enabled state.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JPanel;

public class GripperDetectElseProgramNodeViewLayout extends JPanel {
	static { CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler(); }

	/**
	 * JPanel's constructor already calls updateUI before btnRemove exists, and this flag makes
	 * that early call do nothing.
	 */
	private boolean initialize = false;

	protected JButton btnRemove;

	public GripperDetectElseProgramNodeViewLayout() {
		// 容器自定义布局
		this.setLayout(null);
		// 设置容器窗口区域
		this.setBounds(0, 0, GripperGlobal.instance().getProgramPanelWidth(), GripperGlobal.instance().getProgramPanelHeight());

		// 按钮Remove
		this.btnRemove = new JButton(LanguageResource.instance().getTranslatedByKey("Remove"));
		// The layout is null, so absolute bounds are the only thing that positions the button.
		this.btnRemove.setBounds(230, 300, 120, 50);
		this.btnRemove.setFont(new Font("", Font.BOLD, 16));
		this.add(this.btnRemove);

		this.initialize = true;
		// Applies the first colours now that the button exists.
		this.updateUI();
	}

	@Override
	public void updateUI() {
		if (this.initialize) {
			this.btnRemove.setFocusable(false); // 去掉点击按钮时获焦边框
			this.btnRemove.setFocusPainted(false); // 去掉点击按钮时获焦边框
			// The colours are only read here, so after calling setEnabled on the button, updateUI
			// has to be called again to repaint it in the matching colours.
			if (this.btnRemove.isEnabled()) {
				this.btnRemove.setBackground(new Color(0x56, 0xA0, 0xD3));
				this.btnRemove.setForeground(new Color(0x00, 0x00, 0x00));
			} else {
				this.btnRemove.setBackground(new Color(0xC0, 0xC0, 0xC0));
				this.btnRemove.setForeground(new Color(0x88, 0x88, 0x88));
			}
		}
	}
}
