/*
 * Drives the MANUAL installation screen against a simulated gripper on a loopback port and checks
 * the screen against the script server. Connecting shows Inactivate and reports CONNECTED,
 * Activate makes the device report initialized, and Disconnect reports UNCONNECTED. Finally it
 * checks that the installation script opens a socket to the script server's port.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import static com.ixsanex.urcap.gripper.dhgripper.impl.UrcapHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;

import org.junit.Test;

import gripper.Gripper;
import polyscope.PolyScope;

/** The MANUAL installation screen connects, activates and disconnects a gripper at a typed address and port. */
public class ManualScreenIT {
    /**
     * The method signature sent to the script server; each call passes 1 as the installation
     * index.
     */
    private static final String STATUS = "String getCommunicationStatus(int installationIndex)";

    @Test
    public void connectActivateDisconnect() throws Exception {
        final Gripper gripper = new Gripper(3, 0, false, null);
        int port = gripper.serveTcp("127.0.0.1", 0);
        final PolyScope polyScope = PolyScope.start(variant("GripperGeneral.ConnectOperate=MANUAL"), 5);
        final int serverPort = scriptServerPort(polyScope);

        connectManual(polyScope, port);
        // The appearance of the Inactivate label is taken as the sign that the connection is up.
        waitFor("connected", () -> texts(polyScope.installationPanel).contains("Inactivate"));
        assertEquals("CONNECTED", call(serverPort, STATUS, 1));

        click(find(polyScope.installationPanel, JButton.class, "Activate"));
        waitFor("the gripper activated", () -> 1 == gripper.getInitialized());
        // (?s) lets the dot match newlines, and the \n on each side make Activated or Arrived
        // stand on a line of its own.
        waitFor("activation shown", () -> texts(polyScope.installationPanel).matches("(?s).*\n(Activated|Arrived)\n.*"));

        click(find(polyScope.installationPanel, JButton.class, "Disconnect"));
        waitFor("disconnected", () -> texts(polyScope.installationPanel).contains("Disconnected"));
        assertEquals("UNCONNECTED", call(serverPort, STATUS, 1));

        // the installation's script defines the functions and opens the script server's port
        String script = onEdt(() -> polyScope.programScript());
        assertTrue(script, script.contains("socket_open(\"127.0.0.1\", " + serverPort + ", \"dh_ag95_\")"));
        assertTrue(script, script.contains("def dh_ag95_connect(installation_index):"));
        assertTrue(script, script.contains("def dh_ag95_set_position(installation_index, position):"));
    }
}
