/*
 * Swing view for the Else node; it places a single layout panel into the panel the host provides.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;

import java.awt.CardLayout;

import javax.swing.JPanel;

public class GripperDetectElseProgramNodeView implements SwingProgramNodeView<GripperDetectElseProgramNodeContribution> {
	static { CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler(); }

	/**
	 * Stays null until buildUI runs for the first time.
	 */
	protected GripperDetectElseProgramNodeViewLayout gripperProgramNodeViewLayout = null;

	public GripperDetectElseProgramNodeView(Style style) { }

	@Override
	public void buildUI(JPanel panel, ContributionProvider<GripperDetectElseProgramNodeContribution> provider) {
		// The null check means the layout is built and added only once, so repeated buildUI calls
		// do not stack extra panels.
		if (null == this.gripperProgramNodeViewLayout) {
			panel.setLayout(new CardLayout());
			this.gripperProgramNodeViewLayout = new GripperDetectElseProgramNodeViewLayout();
			panel.add(this.gripperProgramNodeViewLayout);
		}
	}
}
