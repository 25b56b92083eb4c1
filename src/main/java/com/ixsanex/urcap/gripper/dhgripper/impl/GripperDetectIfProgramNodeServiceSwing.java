/*
 * Registers the "If" program node for the Swing UI: it gives a fixed id and translated title,
 * allows children, hides the node from user insertion, and creates the view before the
 * contribution that uses it.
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

public class GripperDetectIfProgramNodeServiceSwing implements
		SwingProgramNodeService<GripperDetectIfProgramNodeContribution, GripperDetectIfProgramNodeView> {
	static { CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler(); }

	@Override
	public String getId() {
		// Fixed id that saved programs use to look up this node type, so it must not change.
		return "If";
	}

	@Override
	public String getTitle(Locale locale) {
		return LanguageResource.instance().getTranslatedByKey("If");
	}

	@Override
	public void configureContribution(ContributionConfiguration configuration) {
		configuration.setDeprecated(false);
		configuration.setChildrenAllowed(true);
		// Because it is not user insertable, the node only enters a program when other code adds
		// it.
		configuration.setUserInsertable(false);
	}

	@Override
	public GripperDetectIfProgramNodeView createView(ViewAPIProvider apiProvider) {
		SystemAPI systemAPI = apiProvider.getSystemAPI();
		// A major version of 5 or higher selects V5Style, and anything lower (for example 3)
		// selects V3Style.
		Style style = systemAPI.getSoftwareVersion().getMajorVersion() >= 5 ? new V5Style() : new V3Style();

		return new GripperDetectIfProgramNodeView(style);
	}

	@Override
	public GripperDetectIfProgramNodeContribution createNode(ProgramAPIProvider apiProvider,
			GripperDetectIfProgramNodeView view, DataModel model, CreationContext context) {
		// The contribution reads this view's layout field, which buildUI may not have filled yet.
		return new GripperDetectIfProgramNodeContribution(apiProvider, view, model);
	}
}
