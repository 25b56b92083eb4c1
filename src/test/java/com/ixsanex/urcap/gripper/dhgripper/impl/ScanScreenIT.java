package com.ixsanex.urcap.gripper.dhgripper.impl;

import static com.ixsanex.urcap.gripper.dhgripper.impl.UrcapHost.*;
import static org.junit.Assert.assertEquals;

import javax.swing.JButton;

import org.junit.Test;

import gripper.Gripper;
import polyscope.PolyScope;

/** The SCAN installation screen finds the stand-in (its Permannent TCP entry), relates it in a slot, connects and activates it. */
public class ScanScreenIT {

    @Test
    public void scanRelateConnectActivate() throws Exception {
        Gripper gripper = new Gripper(5, 0, false, null);
        int port = gripper.serveTcp("127.0.0.1", 0);
        // The entry ends in the bound port; its leading 5 is the same 5 that TCP(ID:5) shows
        // below.
        PolyScope polyScope = PolyScope.start(variant("GripperTCPClientCommunicationControl.Permannent=5:127.0.0.1:" + port), 5);
        int serverPort = scriptServerPort(polyScope);

        click(find(polyScope.installationPanel, JButton.class, "Scan"));
        relate(polyScope, "TCP(ID:5)");
        click(find(polyScope.installationPanel, JButton.class, "Connect"));
        // The connection comes up after the click returns, so poll the status through the script
        // server.
        waitFor("connected", () -> "CONNECTED".equals(call(serverPort, "String getCommunicationStatus(int installationIndex)", 1)));
        assertEquals("True", call(serverPort, "String getCommunicationDevice(String connectMode)", "TCP"));
        // Only the TCP link is in use, so TCI reports False.
        assertEquals("False", call(serverPort, "String getCommunicationDevice(String connectMode)", "TCI"));

        click(find(polyScope.installationPanel, JButton.class, "Activate"));
        waitFor("the gripper activated", () -> 1 == gripper.getInitialized());
    }
}
