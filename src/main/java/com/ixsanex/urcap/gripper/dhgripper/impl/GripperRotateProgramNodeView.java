package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;

import java.awt.CardLayout;

import javax.swing.JPanel;

public class GripperRotateProgramNodeView implements SwingProgramNodeView<GripperRotateProgramNodeContribution> {
    /**
     * Chosen once by the service from the software version and fixed for the life of the view.
     */
    private final Style style;
	protected GripperRotateProgramNodeViewLayout gripperRotateProgramNodeViewLayout;
	
    static {
        // Activate a uncaughtExeption Handler
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();        
    }
    
    public GripperRotateProgramNodeView(Style style) {
        this.style = style;
	}
	
    /**
     * Contributions always implements buildUI to initially set 
     * up the GUI.
     * 
     * @param panel
     *            The panel, that will be rendered
     * @param provider
     *            The provider gives access to the contribution,
     *                factory for data input fields and the API for the interaction with the UR Program. 
     */
    @Override
    public void buildUI(JPanel panel, ContributionProvider<GripperRotateProgramNodeContribution> provider) {
    	
        // buildUI can run more than once on the same view. Only the first call builds and adds the
        // layout; later calls return without changing the panel.
        if(null!=gripperRotateProgramNodeViewLayout) {
            // --- If the Layout is already configured, everything is done.
            return;
        }

        // --- Use CardLayout to implement stackable cards. Cards
        // --- are implemented by layer J Panel instances.
        panel.setLayout(new CardLayout());
        gripperRotateProgramNodeViewLayout = new GripperRotateProgramNodeViewLayout();
        // The input field size comes from the style, so the field matches the PolyScope version.
        // It is set before the layout is added to the panel.
        gripperRotateProgramNodeViewLayout.gripperPropertyGroupRotateViewLayout.intRotateValue.setPreferredSize(style.getInputfieldSize());
        panel.add(gripperRotateProgramNodeViewLayout);
        
    }
    
}
