/*
 * Registers the Swing program node that inserts a gripper activation step. The runtime asks it for
 * an id and a title, then calls createView and createNode, which returns a contribution bound to
 * that view and the node's data model. The view gets a style chosen from the robot software's
 * major version.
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

public class GripperActivateProgramNodeServiceSwing implements SwingProgramNodeService<GripperActivateProgramNodeContribution, GripperActivateProgramNodeView> {

    static {
        // Runs once when the class loads, so the custom uncaught-exception handler is installed
        // before any method here runs.
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }

    @Override
    public String getId() {
        return GripperGlobal.modelPrefix() + "  Activate";
    }

    @Override
    public String getTitle(Locale locale) {
        // The locale argument is ignored; the language comes from LanguageResource and the model's
        // translated prefix.
        return GripperGlobal.modelTanslatedPrefix()
                + " "
                + LanguageResource.instance().getTranslatedByKey("Activate")
                ;
    }

    @Override
    public void configureContribution(ContributionConfiguration configuration) {
    }

    @Override
    public GripperActivateProgramNodeView createView(ViewAPIProvider apiProvider) {
        SystemAPI systemAPI = apiProvider.getSystemAPI();
        // Major version 5 or higher gives V5Style, so 5 or 6 gives V5Style and 3 gives V3Style.
        Style style = 5 <= systemAPI.getSoftwareVersion().getMajorVersion() ? new V5Style():new V3Style();

        return new GripperActivateProgramNodeView(style);
    }

    @Override
    public GripperActivateProgramNodeContribution createNode(ProgramAPIProvider apiProvider, GripperActivateProgramNodeView view, DataModel model,
                                                         CreationContext context) {
        return new GripperActivateProgramNodeContribution(apiProvider, view, model);
    }
}
