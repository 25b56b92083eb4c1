/*
 * These tests drive GripperLogicControl objects from the GripperConnectionManager singleton
 * against an in-process Gripper device. One path is custom 14-byte TCP frames on loopback, and the
 * other is Modbus-RTU through a pty bound onto /dev/ttyTool. A bare socket that answers only part
 * of the handshake covers the failing case. Each test gets its control from create, polls with
 * waitUntil until the device's state catches up, and passes the control to destroy in a finally
 * block so this runs even when an assertion fails. The fixed-port test must load the ini and wait
 * for a finished scan before create can name device "1".
 */
package com.ixsanex.gripper.GripperBusinessLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixsanex.gripper.GripperBusinessLogic.GripperConnectionManager.ScanStatus;
import com.ixsanex.gripper.GripperCommon.ConfigurationUtility;
import com.ixsanex.gripper.GripperCommunicationControl.GripperCommunication.CommunicationConnection;
import com.ixsanex.urcap.gripper.dhgripper.impl.ToolPort;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import gripper.Gripper;

/** The business logic over the TCP transport, as the installation screens connect it. */
public class GripperLogicControlTest {

    /**
     * Arguments for a manually entered TCP endpoint, in the order create receives them here: the
     * mode word, the loopback address, then the port as text.
     */
    private static List<String> manual(int port) {
        return Arrays.asList("MANUAL", "127.0.0.1", String.valueOf(port));
    }

    /**
     * Polls every 20 ms and fails after about 10 s. The deadline is checked only after a false
     * result, so a condition that already holds returns at once, and an exception from the
     * condition ends the test.
     */
    private static void waitUntil(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
        }
    }

    @Test
    public void settersClampTheirValuesAndForceIsRefusedWhileMoving() throws Exception {
        // Device id 4, model code 0, not DH3 and no object between the fingers, so a close runs
        // all the way to 0 instead of gripping.
        Gripper gripper = new Gripper(4, 0, false, null);
        GripperLogicControl control = GripperConnectionManager.instance().create(null, CommunicationConnection.TCP_CLIENT,
                manual(gripper.serveTcp("127.0.0.1", 0)));
        assertNotNull(control);
        try {
            assertFalse("nothing moves before activation", control.setPosition(50));
            assertTrue(control.setActivate());
            waitUntil("activated", () -> control.getGripperStatus().toString().matches("ACTIVATED|ARRIVED"));

            // The device stores whatever force it is written, so reading 100 after 150, and 20
            // after 5, shows that the control clamps force to 20..100 before it writes.
            assertTrue(control.setForce(150));
            assertEquals(100, gripper.getForce());
            assertTrue(control.setForce(5));
            assertEquals(20, gripper.getForce());

            // Speed is never written over TCP and stays 100, so the fingers take about a second to
            // go from 1000 to 0. The status read straight after is therefore still MOVING.
            assertTrue(control.setPosition(-10));
            assertEquals(GripperLogicControl.GripperStatus.MOVING, control.getGripperStatus());
            assertFalse("force is refused while moving", control.setForce(60));
            waitUntil("closed", () -> 0 == gripper.getPosition());
            // Force is still 20, so the refused setForce(60) never reached the device.
            assertEquals(20, gripper.getForce());
        } finally {
            GripperConnectionManager.instance().destroy(control);
        }
    }

    /** A PGI on the tool connector takes emergency commands: a stop halts the fingers where they are. */
    @Test
    public void emergencyStopHaltsTheFingers() throws Exception {
        // a variant's ini names the port and the series, loaded as the Activator loads the bundle's
        File ini = File.createTempFile("ur-gripper", ".ini");
        ini.deleteOnExit();
        // FixedPort names the device path that ToolPort binds, and ModelSeries selects PGI.
        Files.write(ini.toPath(), "[GripperFixedPortCommunicationControl]\nFixedPort = /dev/ttyTool\nModelSeries = PGISeries\n".getBytes(StandardCharsets.US_ASCII));
        // Loaded before the scan starts, so the fixed-port scan sees this port and series.
        ConfigurationUtility.instance().load(ini.getPath());
        ToolPort toolPort = new ToolPort();
        try {
            Gripper gripper = new Gripper(1, 0, false, null);
            // The far end of the pty pair answers Modbus-RTU as slave 1, while the control opens
            // the near end at /dev/ttyTool.
            gripper.serveSerial(toolPort.open());
            GripperConnectionManager.instance().setScanEnable(CommunicationConnection.FIXED_PORT, true);
            GripperConnectionManager.instance().startScan();
            waitUntil("the scan", () -> ScanStatus.ScanFinished == GripperConnectionManager.instance().getScanStatus());
            // "1" matches the slave id given to the Gripper above.
            GripperLogicControl control = GripperConnectionManager.instance().create(null, CommunicationConnection.FIXED_PORT, Arrays.asList("1"));
            assertNotNull(control);
            try {
                assertTrue(control.setActivate());
                waitUntil("activated", () -> control.getGripperStatus().toString().matches("ACTIVATED|ARRIVED"));

                // After activation the fingers stand at 100 %. At full speed, 300 ms of closing
                // leaves them roughly 70 % open, well away from either end.
                assertTrue(control.setPosition(0));
                Thread.sleep(300);
                assertTrue(control.emergencyStop());
                // Position is read right after the stop and again 300 ms later. Equal readings
                // mean the fingers stayed put, and 0 < halted < 100 means the stop came
                // mid-stroke.
                double halted = gripper.getPosition();
                Thread.sleep(300);
                assertTrue("halted at " + halted, 0 < halted && halted < 100);
                assertEquals(halted, gripper.getPosition(), 0);
            } finally {
                GripperConnectionManager.instance().destroy(control);
            }
        } finally {
            toolPort.close();
        }
    }

    /** A device that answers the handshake and then falls silent is not reported as connected. */
    @Test
    public void aDeviceSilentAfterTheHandshakeIsNotConnected() throws Exception {
        // Port 0 with a backlog of 1 on loopback: one client is enough, and the ephemeral port is
        // read back below.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread device = new Thread(() -> {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                OutputStream out = socket.getOutputStream();
                byte[] request = new byte[14];
                // The loop ends on end of stream or on any read shorter than a whole 14-byte
                // frame.
                while (14 == in.read(request)) {
                    // answers the id and version queries only
                    if (0x12 == request[5] || 0x13 == request[5]) {
                        // Sets the low byte of the data field and echoes the frame back as the
                        // reply. Queries for any other register get nothing, so whatever the
                        // control asks after the handshake goes unanswered.
                        request[9] = 7;
                        out.write(request);
                    }
                }
            } catch (Exception e) {
                // the URCap hung up
            }
        });
        // A daemon thread, so a device thread still blocked in accept or read does not keep the
        // JVM alive.
        device.setDaemon(true);
        device.start();
        assertNull(GripperConnectionManager.instance().create(null, CommunicationConnection.TCP_CLIENT, manual(server.getLocalPort())));
        // Closed only after create has returned, so the device thread can serve the whole
        // handshake first.
        server.close();
    }
}
