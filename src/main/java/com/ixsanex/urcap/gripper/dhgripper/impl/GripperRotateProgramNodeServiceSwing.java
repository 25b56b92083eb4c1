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

/**
 * This is the SwingProgramNodeService-part of the Gripper Contribution. 
 * <p>
 * The service is responsible to supply a view and a new contribution instance. 
 * The service also provides the name, that is shown to the user.
 */
public class GripperRotateProgramNodeServiceSwing implements SwingProgramNodeService<GripperRotateProgramNodeContribution, GripperRotateProgramNodeView> {
    static {
        // Activate a uncaughtExeption Handler
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();        
    }
    @Override
    public String getId() {
        // This string identifies the node type. Changing it gives the node a different identity.
        return GripperGlobal.modelPrefix() + "  Rotate";
    }
    
    /**
     * Left empty, so the default contribution configuration applies.
     */
    @Override
    public void configureContribution(ContributionConfiguration configuration) {
        // not supported
    }
    
    @Override
    public String getTitle(Locale locale) {
        return GripperGlobal.modelTanslatedPrefix() + " " + LanguageResource.instance().getTranslatedByKey("Rotate");
    }
    
    @Override
    public GripperRotateProgramNodeView createView(ViewAPIProvider apiProvider) {
    	SystemAPI systemAPI = apiProvider.getSystemAPI();
    	// PolyScope major version 5 and above get V5Style. Any lower version gets V3Style.
    	Style style = systemAPI.getSoftwareVersion().getMajorVersion() >= 5 ? new V5Style() : new V3Style();
        return new GripperRotateProgramNodeView(style);
    }
    
    @Override
    public GripperRotateProgramNodeContribution createNode(ProgramAPIProvider apiProvider,
            GripperRotateProgramNodeView view, 
            DataModel model,
            CreationContext context) {
    	// --- provide model to contribution
        return new GripperRotateProgramNodeContribution(apiProvider, view, model);
    }
}
