/*
 * Swing view for the detect node; it builds and adds its layout panel once, on the first buildUI
 * call.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;

import java.awt.CardLayout;

import javax.swing.JPanel;

public class GripperDetectProgramNodeView implements SwingProgramNodeView<GripperDetectProgramNodeContribution> {
	static { CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler(); }

	/**
	 * Null until the first buildUI call.
	 */
	protected GripperDetectProgramNodeViewLayout gripperProgramNodeViewLayout = null;

	public GripperDetectProgramNodeView(Style style) { }

	@Override
	public void buildUI(JPanel panel, ContributionProvider<GripperDetectProgramNodeContribution> provider) {
		// Stops later buildUI calls from adding a duplicate layout.
		if (null == this.gripperProgramNodeViewLayout) {
			panel.setLayout(new CardLayout());
			this.gripperProgramNodeViewLayout = new GripperDetectProgramNodeViewLayout();
			panel.add(this.gripperProgramNodeViewLayout);
		}
	}
}
