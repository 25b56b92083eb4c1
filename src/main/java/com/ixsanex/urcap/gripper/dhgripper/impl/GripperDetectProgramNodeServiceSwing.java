/*
 * Registers the gripper's Detect program node with PolyScope: its id, its translated title, that
 * users may insert it and that it may hold child nodes. PolyScope builds the Swing view once
 * through createView, choosing a style by software version, and then calls createNode for each
 * node, passing that view and the node's own DataModel to a new contribution.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.program.ContributionConfiguration;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.Locale;

public class GripperDetectProgramNodeServiceSwing implements
		SwingProgramNodeService<GripperDetectProgramNodeContribution, GripperDetectProgramNodeView> {
	static { CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler(); }

	@Override
	public String getId() {
		// PolyScope matches saved nodes to this service by this id, so changing it would stop
		// saved programs from finding their Detect nodes.
		return GripperGlobal.modelPrefix() + "  Detect";
	}

	@Override
	public String getTitle(Locale locale) {
		return GripperGlobal.modelTanslatedPrefix() + " " + LanguageResource.instance().getTranslatedByKey("Detect");
	}

	@Override
	public void configureContribution(ContributionConfiguration configuration) {
		configuration.setDeprecated(false);
		// the Detect node holds its If/Else children
		configuration.setChildrenAllowed(true);
		configuration.setUserInsertable(true);
	}

	@Override
	public GripperDetectProgramNodeView createView(ViewAPIProvider apiProvider) {
		SystemAPI systemAPI = apiProvider.getSystemAPI();
		// Software major version 5 or later gets V5Style, and anything older, such as 3, gets
		// V3Style; the style supplies sizes such as the input field's.
		Style style = systemAPI.getSoftwareVersion().getMajorVersion() >= 5 ? new V5Style() : new V3Style();

		return new GripperDetectProgramNodeView(style);
	}

	@Override
	public GripperDetectProgramNodeContribution createNode(ProgramAPIProvider apiProvider,
			GripperDetectProgramNodeView view, DataModel model, CreationContext context) {
		return new GripperDetectProgramNodeContribution(apiProvider, view, model);
	}
}
