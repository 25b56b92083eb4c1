/*
 * Registers the scan installation node with the URCap Swing installation API by supplying its
 * title, its view and its contribution. createView reads the robot software's major version: 5 or
 * higher marks the robot as e-Series, anything lower marks it as CB-series and also starts the
 * toolbar timer. It then updates the window size and picks the matching style. The series value it
 * stores is static and is read later by the scan layout when the view builds its UI. The daemon
 * service passed to the constructor is handed on to every contribution this service creates.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl.scan;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperDaemonService;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperGlobal;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperPluginInfomation;
import com.ixsanex.urcap.gripper.dhgripper.impl.Style;
import com.ixsanex.urcap.gripper.dhgripper.impl.V3Style;
import com.ixsanex.urcap.gripper.dhgripper.impl.V5Style;
import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.installation.ContributionConfiguration;
import com.ur.urcap.api.contribution.installation.CreationContext;
import com.ur.urcap.api.contribution.installation.InstallationAPIProvider;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GripperInstallationNodeScanServiceSwing
        implements SwingInstallationNodeService<GripperInstallationNodeScanContribution, GripperInstallationNodeScanView> {

    static {
        // Runs once at class load, before the platform creates any instance.
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(GripperGlobal.class);

    private final GripperDaemonService daemonService;

    public GripperInstallationNodeScanServiceSwing(GripperDaemonService daemonService) {
        this.daemonService = daemonService;
    }

    @Override
    public String getTitle(Locale locale) {
        // The title is GripperGlobal's translated model prefix.
        return GripperGlobal.modelTanslatedPrefix();
    }

    @Override
    public void configureContribution(ContributionConfiguration configuration) {
    }

    @Override
    public GripperInstallationNodeScanView createView(ViewAPIProvider apiProvider) {
        SystemAPI systemApi = apiProvider.getSystemAPI();

        // For example, software major version 5 gives E_SERIES and version 3 gives CB_SERIES; this
        // must happen before the view builds its layout, which chooses its coordinates from this
        // value.
        if (systemApi.getSoftwareVersion().getMajorVersion() >= 5) {
            GripperPluginInfomation.robotSeries = GripperPluginInfomation.RobotSeries.E_SERIES;
        } else {
            GripperPluginInfomation.robotSeries = GripperPluginInfomation.RobotSeries.CB_SERIES;
            GripperGlobal.instance().timerShowToolbar();
        }

        GripperGlobal.instance().updateWindowSize();

        // Uses the same version threshold as above, so the style always matches the robot series
        // just recorded.
        Style style = (systemApi.getSoftwareVersion().getMajorVersion() >= 5) ? new V5Style() : new V3Style();

        return new GripperInstallationNodeScanView(style);
    }

    @Override
    public GripperInstallationNodeScanContribution createInstallationNode(InstallationAPIProvider apiProvider,
            GripperInstallationNodeScanView view, DataModel model, CreationContext context) {
        // Each contribution gets the single daemon service held by this object, together with its
        // own view and model.
        return new GripperInstallationNodeScanContribution(apiProvider, view, model, daemonService, context);
    }
}
