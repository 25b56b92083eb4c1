package com.ixsanex.urcap.gripper.dhgripper.impl;

import static com.ixsanex.urcap.gripper.dhgripper.impl.UrcapHost.*;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.Test;

import polyscope.PolyScope;

/** On a CB3 robot: with no toolbar service, the URCap puts its toolbar label in PolyScope's menu bar, and a tap opens the toolbar (a modal dialog). */
public class Cb3ToolbarIT {

    @Test
    public void menuBarLabelOpensTheToolbar() throws Exception {
        // 3 starts the host as a CB3 robot, which offers no toolbar service.
        PolyScope polyScope = PolyScope.start(BUNDLE, 3);
        JLabel label = first(polyScope.frame.getJMenuBar(), JLabel.class, "toolbar label", candidate -> null != candidate.getIcon());
        // The tap is not awaited, because showing a modal dialog blocks until it closes.
        clickLater(label);
        waitFor("the toolbar dialog", () -> {
            for (Window window : Window.getWindows()) {
                // Checked by isShowing and simple name, since getWindows also returns hidden and
                // disposed windows.
                if (window instanceof JDialog && window.isShowing() && "GripperCustomToolbarDialog".equals(window.getClass().getSimpleName())) {
                    return true;
                }
            }
            return false;
        });
    }
}
