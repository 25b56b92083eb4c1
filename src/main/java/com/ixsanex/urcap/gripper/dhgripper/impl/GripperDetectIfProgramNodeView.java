/*
 * Swing view for the If node; it adds one layout panel to the host panel the first time buildUI
 * runs.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;

import java.awt.CardLayout;

import javax.swing.JPanel;

public class GripperDetectIfProgramNodeView implements SwingProgramNodeView<GripperDetectIfProgramNodeContribution> {
	static { CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler(); }

	/**
	 * Read by GripperDetectIfProgramNodeContribution in its constructor and in addListener, and it
	 * stays null until buildUI.
	 */
	protected GripperDetectIfProgramNodeViewLayout gripperProgramNodeViewLayout = null;

	public GripperDetectIfProgramNodeView(Style style) { }

	@Override
	public void buildUI(JPanel panel, ContributionProvider<GripperDetectIfProgramNodeContribution> provider) {
		// The guard stops repeated buildUI calls from adding a second layout.
		if (null == this.gripperProgramNodeViewLayout) {
			panel.setLayout(new CardLayout());
			this.gripperProgramNodeViewLayout = new GripperDetectIfProgramNodeViewLayout();
			panel.add(this.gripperProgramNodeViewLayout);
		}
	}
}
