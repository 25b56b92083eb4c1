/*
 * Swing view for the activate node. It builds its panel content once, putting a single layout
 * panel into a card layout on the panel that the runtime supplies.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;

import java.awt.CardLayout;

import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GripperActivateProgramNodeView implements SwingProgramNodeView<GripperActivateProgramNodeContribution> {

    private static final Logger LOGGER = LoggerFactory.getLogger(GripperActivateProgramNodeView.class);

    static {
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }

    /**
     * Stays null until the first buildUI call, so code that reads it earlier gets null.
     */
    protected GripperActivateProgramNodeViewLayout gripperProgramNodeViewLayout;

    public GripperActivateProgramNodeView(Style style) {
    }

    @Override
    public void buildUI(JPanel panel, ContributionProvider<GripperActivateProgramNodeContribution> provider) {
        // Guards against repeated buildUI calls, which would otherwise add a second layout panel
        // to the same container.
        if (null == gripperProgramNodeViewLayout) {
            // CardLayout shows one component sized to fill the panel, so the layout panel takes
            // the whole area.
            panel.setLayout(new CardLayout());
            gripperProgramNodeViewLayout = new GripperActivateProgramNodeViewLayout();
            panel.add(gripperProgramNodeViewLayout);
        }
    }
}
