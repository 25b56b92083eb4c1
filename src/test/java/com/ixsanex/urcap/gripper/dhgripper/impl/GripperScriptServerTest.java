/*
 * Tests the script server that the URScript talks to: it binds a port of 9002 or higher and
 * answers an unknown method with UNDEFINE, once per command even when two commands arrive in one
 * write.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The script server that the generated URScript talks to. */
public class GripperScriptServerTest {

    private static int serverPort() throws Exception {
        // GripperGlobal is initialised first; the server port stays null until it is bound, so it
        // is polled every 20 ms for up to 5 s.
        GripperGlobal.instance();
        for (long end = System.currentTimeMillis() + 5000; null == GripperScriptServer.getServerPort(); Thread.sleep(20)) {
            assertTrue("the server binds a port", System.currentTimeMillis() < end);
        }
        return Integer.parseInt(GripperScriptServer.getServerPort());
    }

    @Test
    public void answersAnUnknownMethodWithUndefine() throws Exception {
        int port = serverPort();
        assertTrue(port >= 9002);
        assertEquals("UNDEFINE", UrcapHost.call(port, "String fly(int installationIndex)", 1));
    }

    @Test
    public void answersEachOfTwoCommandsThatArriveTogether() throws Exception {
        try (Socket socket = new Socket("127.0.0.1", serverPort())) {
            socket.setSoTimeout(5000);
            socket.getOutputStream().write("String fly()\nString fly()\n".getBytes(StandardCharsets.US_ASCII));
            byte[] replies = new byte[16];
            // Each reply is the 8 bytes of UNDEFINE with no separator, so the two fill exactly 16
            // bytes, and the 5 s timeout turns a lost reply into a failure instead of a hang.
            new DataInputStream(socket.getInputStream()).readFully(replies);
            assertEquals("the second command is not lost", "UNDEFINEUNDEFINE", new String(replies, StandardCharsets.US_ASCII));
        }
    }
}
