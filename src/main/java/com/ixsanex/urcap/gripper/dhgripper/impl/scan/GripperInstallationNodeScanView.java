/*
 * Swing view for the scan installation node. On the first buildUI call it creates the scan layout,
 * fills the device combo box with the counts 1 to 4, and copies references to the layout's
 * components into the contribution's fields. It then adds the layout to the panel the platform
 * supplies. Later calls do nothing, because the stored panel is no longer null.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl.scan;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.urcap.gripper.dhgripper.impl.Style;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeView;

import javax.swing.JPanel;

public class GripperInstallationNodeScanView implements SwingInstallationNodeView<GripperInstallationNodeScanContribution> {

    static {
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }

    /**
     * Holds the built layout; null means buildUI has not run yet.
     */
    public JPanel panel;

    public GripperInstallationNodeScanView(Style style) {
    }

    @Override
    public void buildUI(JPanel panel, GripperInstallationNodeScanContribution contribution) {
        // Build the layout only once and hand its components to the contribution
        if (null == this.panel) {
            // A null layout keeps the scan layout at the bounds it set for itself in its
            // constructor.
            panel.setLayout(null);

            GripperInstallationNodeScanViewLayout tmpLayout = new GripperInstallationNodeScanViewLayout();
            contribution.comboBoxDevices = tmpLayout.comboBoxDevices;
            // With i from 1 to 4 inserted at index i - 1, the items become "1", "2", "3", "4" at
            // indices 0 to 3.
            for (int i = 1; i <= 4; i++) {
                contribution.comboBoxDevices.insertItemAt(String.valueOf(i), i - 1);
            }
            contribution.gripperDebugViewLayout = tmpLayout.gripperDebugViewLayout;
            contribution.cardLayout = tmpLayout.cardLayout;
            contribution.lblVersion = tmpLayout.lblVersion;
            contribution.btnScan = tmpLayout.btnScan;
            contribution.lblTip = tmpLayout.lblTip;
            contribution.related1 = tmpLayout.related1;
            contribution.related2 = tmpLayout.related2;
            contribution.related3 = tmpLayout.related3;
            contribution.related4 = tmpLayout.related4;

            // Storing the layout here makes any later buildUI call skip the whole build.
            this.panel = tmpLayout;
            panel.add(tmpLayout);
        }
    }
}
