/*
 * Registers the gripper Move program node with the URCap Swing API. It supplies the node's id and
 * translated title, builds a view whose style depends on the controller's major software version,
 * and creates the contribution that links that view to the node's data model.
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

public class GripperMoveProgramNodeServiceSwing implements SwingProgramNodeService<GripperMoveProgramNodeContribution, GripperMoveProgramNodeView> {
	static { CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler(); }

	@Override
	public String getId() {
		// The id joins the model prefix and "Move" with two spaces.
		return GripperGlobal.modelPrefix() + "  Move";
	}

	@Override
	public String getTitle(Locale locale) {
		// The locale argument is not used; the translation comes from LanguageResource.
		return GripperGlobal.modelTanslatedPrefix() + " " +LanguageResource.instance().getTranslatedByKey("Move");
	}

	@Override
	public void configureContribution(ContributionConfiguration configuration) { }

	@Override
	public GripperMoveProgramNodeView createView(ViewAPIProvider apiProvider) {
		SystemAPI systemAPI = apiProvider.getSystemAPI();

		// A major version of 5 or higher selects V5Style, and a lower one such as 3 selects
		// V3Style.
		Style style = systemAPI.getSoftwareVersion().getMajorVersion() >= 5 ? new V5Style() : new V3Style();

		return new GripperMoveProgramNodeView(style);
	}

	@Override
	public GripperMoveProgramNodeContribution createNode(ProgramAPIProvider apiProvider, GripperMoveProgramNodeView view, DataModel model, CreationContext context) {
		// The creation context is not passed on.
		return new GripperMoveProgramNodeContribution(apiProvider, view, model);
	}
}
