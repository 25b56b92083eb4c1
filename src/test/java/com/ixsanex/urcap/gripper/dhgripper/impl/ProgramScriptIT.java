/*
 * Starts the default bundle, inserts each of the three nodes, and opens the toolbar and the
 * Installation tab. It then checks the script for the script server socket, the installation's
 * functions and each node's calls, and checks that there are no speed functions.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import static com.ixsanex.urcap.gripper.dhgripper.impl.UrcapHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import polyscope.HostProgramNode;
import polyscope.PolyScope;

/** The bundle in the PolyScope stand-in: its screens open, and the program script holds the installation's functions and each node's calls. */
public class ProgramScriptIT {

    @Test
    public void everyScreenOpensAndTheScriptHoldsEachPart() throws Exception {
        PolyScope polyScope = PolyScope.start(BUNDLE, 5);
        // The socket_open check needs the port the script server actually bound.
        int serverPort = scriptServerPort(polyScope);
        List<HostProgramNode> nodes = insertEach(polyScope);
        assertEquals(3, nodes.size());
        onEdt(() -> polyScope.showToolbar(true));
        onEdt(() -> polyScope.showTab("Installation"));

        String script = onEdt(() -> polyScope.programScript());
        assertTrue(script, script.contains("socket_open(\"127.0.0.1\", " + serverPort + ", \"dh_ag95_\")"));
        assertTrue(script, script.contains("def dh_ag95_scan():"));
        // The activate call must come after the function definition, so the installation's
        // definitions precede the node calls in the script.
        assertTrue(script, script.indexOf("dh_ag95_set_activate(0)") > script.indexOf("def dh_ag95_wait_until_gripped_or_arrived("));
        assertTrue(script, script.contains("dh_ag95_set_position(0,100.0)"));
        assertTrue(script, script.contains("dh_ag95_operate = dh_ag95_is_gripped(0)"));
        assertFalse("no speed functions for AG95", script.contains("set_speed"));
    }
}
