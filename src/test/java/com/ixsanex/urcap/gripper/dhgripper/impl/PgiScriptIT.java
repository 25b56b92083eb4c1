/*
 * Selects another model series through a variant and inserts each node. It checks that the
 * installation script defines the set and get speed functions, and that the Move node's call sets
 * speed 100 on index 0.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import static com.ixsanex.urcap.gripper.dhgripper.impl.UrcapHost.*;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import polyscope.PolyScope;

/** PGI's Move node calls set_speed, and the installation defines it. */
public class PgiScriptIT {

    @Test
    public void setSpeedIsDefinedWhereItIsCalled() throws Exception {
        PolyScope pgi = PolyScope.start(variant("GripperGeneral.ModelSeries=PGISeries"), 5);
        insertEach(pgi);
        String script = onEdt(() -> pgi.programScript());
        assertTrue(script, script.contains("def dh_pgi_set_speed(installation_index, speed):"));
        assertTrue(script, script.contains("def dh_pgi_get_speed(installation_index):"));
        assertTrue(script, script.contains("dh_pgi_set_speed(0,100)"));
    }
}
