package com.ixsanex.urcap.gripper.dhgripper.impl;

import static com.ixsanex.urcap.gripper.dhgripper.impl.UrcapHost.*;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import gripper.Gripper;
import polyscope.HostProgramNode;
import polyscope.PolyScope;

/**
 * An RGI gripper behind the tool connector's RS-485 (a socat pty bound onto /dev/ttyTool in this JVM's private
 * mount namespace) is found by the SCAN screen, and the Rotate node's values reach its rotary axis and its script.
 */
public class RotateIT {
    private final ToolPort toolPort = new ToolPort();

    @After
    public void releaseToolPort() throws Exception {
        toolPort.close();
    }

    @Test
    public void rotateNodeTurnsTheRotaryAxis() throws Exception {
        Gripper gripper = new Gripper(1, 0, false, null);
        gripper.serveSerial(toolPort.open());
        PolyScope polyScope = PolyScope.start(variant("GripperGeneral.ModelSeries=RGISeries", "GripperGeneral.AxisType=DOUBLE",
                "GripperFixedPortCommunicationControl.ModelSeries=RGISeries"), 5);

        // once the first scan is over and tool I/O control granted, a scan finds the gripper on the tool port
        JButton scan = find(polyScope.installationPanel, JButton.class, "Scan");
        waitFor("the first scan to end", () -> onEdt(() -> scan.isEnabled()) && texts(polyScope.installationPanel).contains("found"));
        click(scan);
        relate(polyScope, "TCI(ID:1)");
        click(find(polyScope.installationPanel, JButton.class, "Connect"));
        click(find(polyScope.installationPanel, JButton.class, "Activate"));
        waitStatus(polyScope, "ACTIVATED|ARRIVED");

        HostProgramNode node = insert(polyScope, "Rotate");
        click(find(node.service.panel, JButton.class, "Edit"));
        click(find(node.service.panel, JButton.class, "360"));
        waitFor("the axis turned to 360", () -> 360 == gripper.getRotation());
        first(node.service.panel, JTextField.class, "showing 360", field -> "360".equals(field.getText()));
        click(find(node.service.panel, JButton.class, "Save"));

        String script = onEdt(() -> polyScope.programScript());
        assertTrue(script, script.contains("def dh_rgi_locked_rotor(installation_index):"));
        assertTrue(script, script.contains("dh_rgi_set_rotate_force(1,100)"));
        assertTrue(script, script.contains("dh_rgi_set_rotate_speed(1,100)"));
        assertTrue(script, script.contains("dh_rgi_set_rotate(1,360)"));
        assertTrue(script, script.contains("dh_rgi_wait_until_rotated(1)"));
    }
}
