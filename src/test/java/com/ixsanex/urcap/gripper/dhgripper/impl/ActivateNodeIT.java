/*
 * Checks the Activate node against a connected simulated gripper. Clicking Execute makes the
 * device report initialized as 1, and the generated script checks the connection, activates and
 * then waits, with every call on gripper index 1.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import static com.ixsanex.urcap.gripper.dhgripper.impl.UrcapHost.*;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;

import org.junit.Test;

import gripper.Gripper;
import polyscope.HostProgramNode;
import polyscope.PolyScope;

/** The Activate node's Execute activates the gripper; its script checks the connection and activates. */
public class ActivateNodeIT {

    @Test
    public void executeActivatesAndScriptActivates() throws Exception {
        Gripper gripper = new Gripper(1, 0, false, null);
        PolyScope polyScope = startConnected(gripper);

        HostProgramNode node = insert(polyScope, "Activate");
        JButton execute = find(node.service.panel, JButton.class, "Execute");
        // Execute may start disabled, so the test polls its enabled state before clicking.
        waitFor("Execute enabled", () -> onEdt(() -> execute.isEnabled()));
        click(execute);
        waitFor("the gripper activated", () -> 1 == gripper.getInitialized());

        String script = onEdt(() -> polyScope.programScript());
        assertTrue(script, script.contains("is_connected = dh_ag95_is_connected(1)"));
        assertTrue(script, script.contains("dh_ag95_set_activate(1)"));
        assertTrue(script, script.contains("dh_ag95_wait_until_activated(1)"));
    }
}
