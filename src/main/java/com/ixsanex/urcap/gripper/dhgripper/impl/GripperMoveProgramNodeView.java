/*
 * Builds the program node's Swing screen by picking one of three gripper layouts from the
 * statically stored model series and adding it to the host panel. The AG95 and EAG series share
 * one layout and DH3 has its own. Every other series falls to the generic layout, which is the
 * only one that gets its position field sized from the injected style.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol;
import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;

import java.awt.CardLayout;

import javax.swing.JPanel;

public class GripperMoveProgramNodeView implements SwingProgramNodeView<GripperMoveProgramNodeContribution> {
	static {
		// Runs once per class load, before any instance of this view exists.
		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
	}
	
	private final Style style;

	protected GripperMoveProgramNodeViewLayout gripperProgramNodeViewLayout;
	protected GripperMoveProgramNodeAG95ViewLayout gripperProgramNodeAG95ViewLayout;
	protected GripperMoveProgramNodeDH3ViewLayout gripperProgramNodeDH3ViewLayout;

	public GripperMoveProgramNodeView(Style style) {
		this.style = style;
	}

	@Override
	public void buildUI(JPanel panel, ContributionProvider<GripperMoveProgramNodeContribution> provider) {
		// The panel is prepared only while the generic layout field is still null.
		if (null == gripperProgramNodeViewLayout) {
			// With a card layout, the single layout added below is the card that shows.
			panel.setLayout(new CardLayout());
			if ((GripperProtocol.ModelSeries.AG95Series == GripperPluginInfomation.modelSeries)
					|| (GripperProtocol.ModelSeries.EAGSeries == GripperPluginInfomation.modelSeries)) {
				gripperProgramNodeAG95ViewLayout = new GripperMoveProgramNodeAG95ViewLayout();
				panel.add(gripperProgramNodeAG95ViewLayout);
			} else if (GripperProtocol.ModelSeries.DH3Series == GripperPluginInfomation.modelSeries) {
				gripperProgramNodeDH3ViewLayout = new GripperMoveProgramNodeDH3ViewLayout();
				panel.add(gripperProgramNodeDH3ViewLayout);
			} else {
				gripperProgramNodeViewLayout = new GripperMoveProgramNodeViewLayout();
				gripperProgramNodeViewLayout.gripperPropertyGroupViewLayout.intPositionValue.setPreferredSize(style.getInputfieldSize());
				panel.add(gripperProgramNodeViewLayout);
			}
		}
	}
	
}
