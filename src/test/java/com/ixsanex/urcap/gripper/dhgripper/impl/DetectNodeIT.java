/*
 * Inserts a Detect node, checks that it arrives with one If child, and adds an Else through the If
 * child's panel. It then checks that the script stores the is_gripped result and branches on it.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import static com.ixsanex.urcap.gripper.dhgripper.impl.UrcapHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;

import org.junit.Test;

import gripper.Gripper;
import polyscope.HostProgramNode;
import polyscope.PolyScope;

/** The Detect node holds an If child, and an Else when added; its script branches on is_gripped. */
public class DetectNodeIT {

    @Test
    public void ifAndElseChildrenAndScript() throws Exception {
        Gripper gripper = new Gripper(1, 0, false, null);
        PolyScope polyScope = startConnected(gripper);

        HostProgramNode detect = insert(polyScope, "Detect");
        assertEquals(1, detect.children.size());
        assertEquals("If", detect.children.get(0).service.service.getId());

        // The If child is selected so that its panel, which holds Add Else, is the one in use when
        // the button is clicked.
        onEdt(() -> polyScope.select(detect.children.get(0)));
        click(find(detect.children.get(0).service.panel, JButton.class, "Add Else"));
        assertEquals(2, detect.children.size());
        assertEquals("Else", detect.children.get(1).service.service.getId());

        String script = onEdt(() -> polyScope.programScript());
        assertTrue(script, script.contains("dh_ag95_operate = dh_ag95_is_gripped(1)"));
        // The If compares the stored result with True; the Else appears as else:, and the block
        // closes with end, which is checked after trailing whitespace is trimmed.
        assertTrue(script, script.contains("if True ==dh_ag95_operate:"));
        assertTrue(script, script.contains("else:"));
        assertTrue(script, script.trim().endsWith("end"));
    }
}
