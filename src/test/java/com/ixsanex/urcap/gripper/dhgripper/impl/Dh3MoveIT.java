/*
 * Switches the model series through a variant and writes angle 45 straight into the Move node's
 * data model. It then reselects the node so it reads its saved values, and checks that the script
 * passes 45 with index 0.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import static com.ixsanex.urcap.gripper.dhgripper.impl.UrcapHost.*;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import polyscope.HostProgramNode;
import polyscope.PolyScope;

/** A DH3 Move node's saved angle is read back with its other saved values. */
public class Dh3MoveIT {

    @Test
    public void savedAngleIsReloaded() throws Exception {
        PolyScope dh3 = PolyScope.start(variant("GripperGeneral.ModelSeries=DH3Series"), 5);
        HostProgramNode move = insertEach(dh3).get(1);
        move.dataModel.set("SAVE_ANGLE_KEY", 45);
        onEdt(() -> dh3.select(null));
        onEdt(() -> dh3.select(move));
        String script = onEdt(() -> dh3.programScript());
        assertTrue(script, script.contains("dh_dh3_set_angle(0,45)"));
    }
}
