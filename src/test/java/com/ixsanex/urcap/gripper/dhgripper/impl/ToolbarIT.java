package com.ixsanex.urcap.gripper.dhgripper.impl;

import static com.ixsanex.urcap.gripper.dhgripper.impl.UrcapHost.*;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.Test;

import gripper.Gripper;
import polyscope.PolyScope;

/** The toolbar's buttons activate, close, open and step the gripper. */
public class ToolbarIT {

    @Test
    public void activateCloseOpen() throws Exception {
        Gripper gripper = new Gripper(1, 0, false, null);
        PolyScope polyScope = startConnected(gripper);
        waitFor("connected", () -> texts(polyScope.installationPanel).contains("Inactivate"));

        onEdt(() -> polyScope.showToolbar(true));
        JComboBox<?> serialNumber = find(polyScope.toolbarPanel, JComboBox.class, null);
        onEdt(() -> serialNumber.setSelectedIndex(0));
        click(find(polyScope.toolbarPanel, JButton.class, "Activate"));
        waitStatus(polyScope, "ACTIVATED|ARRIVED");
        click(findIcon(polyScope.toolbarPanel, "close_enable.png"));
        waitFor("the fingers closed", () -> 0 == gripper.getPosition());
        click(findIcon(polyScope.toolbarPanel, "open_enable.png"));
        waitFor("the fingers opened", () -> 100 == gripper.getPosition());

        // Under a locale that writes a decimal comma, a long press on - moves the fingers to the stepped value
        longPressUnderDecimalComma(findIcon(polyScope.toolbarPanel, "decrease_enable.png"));
        waitFor("the fingers moved to the stepped position", () -> 100 > gripper.getPosition());
    }
}
