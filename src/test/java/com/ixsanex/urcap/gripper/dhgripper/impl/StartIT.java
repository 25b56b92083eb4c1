package com.ixsanex.urcap.gripper.dhgripper.impl;

import static org.junit.Assert.assertEquals;

import com.ur.urcap.api.contribution.DaemonService;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import polyscope.PolyScope;

/** The Activator, started in Felix, registers the services that ur-gripper.ini selects. */
public class StartIT {

    private static List<String> registered(File bundle) throws Exception {
        PolyScope polyScope = new PolyScope(5);
        polyScope.startBundle(bundle);
        try {
            List<String> names = new ArrayList<String>();
            for (Class<?> type : new Class<?>[] { SwingInstallationNodeService.class, SwingProgramNodeService.class,
                    SwingToolbarService.class, DaemonService.class }) {
                for (Object service : polyScope.services(type)) {
                    names.add(service.getClass().getSimpleName());
                }
            }
            return names;
        } finally {
            polyScope.stop();
        }
    }

    @Test
    public void shippedIniRegistersTheScanScreenAndNoRotateNode() throws Exception {
        assertEquals("[GripperInstallationNodeScanServiceSwing, GripperActivateProgramNodeServiceSwing, GripperMoveProgramNodeServiceSwing, "
                + "GripperDetectProgramNodeServiceSwing, GripperDetectIfProgramNodeServiceSwing, GripperDetectElseProgramNodeServiceSwing, "
                + "GripperToolbarService, GripperDaemonService]", registered(UrcapHost.BUNDLE).toString());
    }

    @Test
    public void manualAndDoubleAxisRegisterTheManualScreenAndTheRotateNode() throws Exception {
        List<String> names = registered(UrcapHost.variant("GripperGeneral.ConnectOperate=MANUAL", "GripperGeneral.AxisType=DOUBLE",
                "GripperGeneral.ModelSeries=RGISeries"));
        assertEquals("GripperInstallationNodeManualServiceSwing", names.get(0));
        assertEquals("GripperRotateProgramNodeServiceSwing", names.get(1));
    }
}
