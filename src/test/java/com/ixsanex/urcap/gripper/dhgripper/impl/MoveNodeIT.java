/*
 * Runs the Move node through a full edit cycle against a simulated gripper, after first firing
 * Move to from a node before any connection exists. After connecting and activating, Edit with the
 * close icon drives the fingers to 0 and Save stores 0. An open that is cancelled is discarded,
 * and Move position brings the fingers back to 0. A long press on the increase icon under a
 * decimal-comma locale must still move them, and the script must hold the saved position.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import static com.ixsanex.urcap.gripper.dhgripper.impl.UrcapHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

import gripper.Gripper;
import polyscope.HostProgramNode;
import polyscope.PolyScope;

/** The Move node's Edit buttons move the gripper live, Save stores the values, Move to moves it back there. */
public class MoveNodeIT {

    @Test
    public void editSaveMoveToAndScript() throws Exception {
        Gripper gripper = new Gripper(1, 0, false, null);
        PolyScope polyScope = PolyScope.start(variant("GripperGeneral.ConnectOperate=MANUAL"), 5);

        // Move to, fired by a loaded program's node for gripper 1 while the installation has none, only logs it
        HostProgramNode early = onEdt(() -> polyScope.insert(polyScope.nodeServices.get(1)));
        early.dataModel.set("SELECTED_INDEX_KEY", 0);
        // Deselecting and then reselecting makes the node pick up the index just written into its
        // data model.
        onEdt(() -> polyScope.select(null));
        onEdt(() -> polyScope.select(early));
        JButton earlyMoveTo = find(early.service.panel, JButton.class, "Move position");
        // The listener is called directly, so it runs even while the button is disabled.
        onEdt(() -> earlyMoveTo.getActionListeners()[0].actionPerformed(new ActionEvent(earlyMoveTo, ActionEvent.ACTION_PERFORMED, "")));

        connectManual(polyScope, gripper.serveTcp("127.0.0.1", 0));
        click(find(polyScope.installationPanel, JButton.class, "Activate"));
        waitStatus(polyScope, "ACTIVATED|ARRIVED");

        HostProgramNode node = insert(polyScope, "Move");
        click(find(node.service.panel, JButton.class, "Edit"));
        click(findIcon(node.service.panel, "close_enable.png"));
        waitFor("the fingers closed", () -> 0 == gripper.getPosition());
        first(node.service.panel, JTextField.class, "showing 0.0", field -> "0.0".equals(field.getText()));
        click(find(node.service.panel, JButton.class, "Save"));
        // The default of -1 makes a missing key fail the check instead of passing it.
        assertEquals(0f, node.dataModel.get("SAVE_POSITION_KEY", -1f), 0);

        click(find(node.service.panel, JButton.class, "Edit"));
        click(findIcon(node.service.panel, "open_enable.png"));
        waitFor("the fingers opened", () -> 100 == gripper.getPosition());
        click(find(node.service.panel, JButton.class, "Cancel"));
        // Cancel discards the edit, so the device sits at 100 while the node still holds the saved
        // 0.
        waitStatus(polyScope, "ARRIVED");
        JButton moveTo = find(node.service.panel, JButton.class, "Move position");
        waitFor("Move position enabled once no program runs", () -> onEdt(() -> moveTo.isEnabled()));
        click(moveTo);
        waitFor("moved to the saved position", () -> 0 == gripper.getPosition());

        // Under a locale that writes a decimal comma, a long press on + moves the fingers to the stepped value
        click(find(node.service.panel, JButton.class, "Edit"));
        longPressUnderDecimalComma(findIcon(node.service.panel, "increase_enable.png"));
        waitFor("the fingers moved to the stepped position", () -> 0 < gripper.getPosition());
        click(find(node.service.panel, JButton.class, "Cancel"));

        String script = onEdt(() -> polyScope.programScript());
        assertTrue(script, script.contains("dh_ag95_set_force(1,100)"));
        // The script holds the saved 0.0, not the cancelled 100.
        assertTrue(script, script.contains("dh_ag95_set_position(1,0.0)"));
    }
}
