package com.ixsanex.urcap.gripper.dhgripper.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The script server that the generated URScript talks to. */
public class GripperScriptServerTest {

    @Test
    public void answersAnUnknownMethodWithUndefine() throws Exception {
        GripperGlobal.instance();
        for (long end = System.currentTimeMillis() + 5000; null == GripperScriptServer.getServerPort(); Thread.sleep(20)) {
            assertTrue("the server binds a port", System.currentTimeMillis() < end);
        }
        int port = Integer.parseInt(GripperScriptServer.getServerPort());
        assertTrue(port >= 9002);
        assertEquals("UNDEFINE", UrcapHost.call(port, "String fly(int installationIndex)", 1));
    }
}
