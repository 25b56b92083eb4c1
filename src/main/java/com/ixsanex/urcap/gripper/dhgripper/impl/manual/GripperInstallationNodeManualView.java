/*
 * Swing installation view for the manual gripper node. On the first buildUI call it creates a
 * GripperInstallationNodeManualViewLayout, hands that layout's widgets to the contribution's
 * fields so the contribution can drive them, and adds the layout to the framework's panel.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl.manual;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.urcap.gripper.dhgripper.impl.Style;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeView;

import java.awt.CardLayout;

import javax.swing.JPanel;

// 安装界面
public class GripperInstallationNodeManualView
        implements SwingInstallationNodeView<GripperInstallationNodeManualContribution> {

    static {
        // 全局异常处理
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }

    /**
     * Stays null until the first buildUI call and then holds the layout, so a non-null value means
     * the UI has already been built.
     */
    public JPanel panel;


    public GripperInstallationNodeManualView(Style style) {
    }

    @Override
    public void buildUI(JPanel panel, GripperInstallationNodeManualContribution contribution) {

        // Later calls do nothing, so the widgets are created only once and the references the
        // contribution holds stay valid.
        if (null == this.panel) {

            // The layout becomes the only card of the framework's panel.
            panel.setLayout(new CardLayout());
            GripperInstallationNodeManualViewLayout tmpLayout = new GripperInstallationNodeManualViewLayout();

            // References are shared rather than copied, so any change the contribution makes to
            // these widgets shows up directly in the layout.
            contribution.gripperDebugViewLayout = tmpLayout.gripperDebugViewLayout;
            contribution.cardLayout = tmpLayout.cardLayout;
            contribution.installTitle = tmpLayout.installTitle;

            contribution.btnAdd = tmpLayout.btnAdd;
            contribution.btnDel = tmpLayout.btnDel;
            contribution.comboBoxIndex = tmpLayout.comboBoxIndex;

            contribution.textFieldIPAddress = tmpLayout.textFieldIPAddress;
            contribution.textFieldPort = tmpLayout.textFieldPort;
            contribution.lblCommunicationStatus = tmpLayout.lblCommunicationStatus;

            contribution.btnConnect = tmpLayout.btnConnect;
            contribution.btnActivate = tmpLayout.btnActivate;
            contribution.btnDisconnect = tmpLayout.btnDisconnect;

            // Set only after the contribution's fields are filled, which is what makes the guard
            // above skip later calls.
            this.panel = tmpLayout;
            panel.add(this.panel);
        }
    }

}
