/*
 * Registers the manual gripper installation node with the URCap framework. The framework calls
 * getTitle for the node's name, createView to build the Swing view, and createInstallationNode to
 * pair that view with a data model and the daemon service given to the constructor. createView
 * also works out the robot series from the software major version and stores it in a static field
 * of GripperPluginInfomation. It then picks the style handed to the view, so the stored series is
 * current from the first view onward. The static block installs a process-wide uncaught exception
 * handler when the class loads.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl.manual;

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

public class GripperInstallationNodeManualServiceSwing implements
        SwingInstallationNodeService<GripperInstallationNodeManualContribution, GripperInstallationNodeManualView> {
    private static final Logger LOGGER = LoggerFactory.getLogger(GripperInstallationNodeManualContribution.class);

    static {
        // 全局异常处理
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }

    /**
     * 守护进程服务
     */
    private final GripperDaemonService daemonService;

    /**
     * Every contribution built by createInstallationNode gets this same daemon service instance.
     */
    public GripperInstallationNodeManualServiceSwing(GripperDaemonService daemonService) {
        this.daemonService = daemonService;
    }


    /**
     * 返回已翻译好的型号前缀作为标题，不根据传入的语言刷新
     *
     * @param locale The locale of the robot software, if it has changed since last time this method was called.
     * @return 标题
     */
    @Override
    public String getTitle(Locale locale) {
        // The locale argument is ignored, so a language change in the robot software does not
        // change the title returned here.
        return GripperGlobal.modelTanslatedPrefix();
    }


    @Override
    public void configureContribution(ContributionConfiguration configuration) {
        //Here you can set settings on the configuration object.
    }


    @Override
    public GripperInstallationNodeManualView createView(ViewAPIProvider apiProvider) {
        SystemAPI systemAPI = apiProvider.getSystemAPI();
        // A major version of 5 or more gives E_SERIES; a major version of 3 gives CB_SERIES. Only
        // the CB branch starts the toolbar timer.
        if (systemAPI.getSoftwareVersion().getMajorVersion() >= 5) {
            GripperPluginInfomation.robotSeries = GripperPluginInfomation.RobotSeries.E_SERIES;
        } else {
            GripperPluginInfomation.robotSeries = GripperPluginInfomation.RobotSeries.CB_SERIES;
            GripperGlobal.instance().timerShowToolbar();
        }

        // Runs after robotSeries has been assigned, so anything this call reads from that field
        // sees the series chosen just above.
        GripperGlobal.instance().updateWindowSize();
        // Uses the same threshold of 5 as the series check, so V5Style always goes with E_SERIES
        // and V3Style with CB_SERIES.
        Style style = systemAPI.getSoftwareVersion().getMajorVersion() >= 5 ? new V5Style() : new V3Style();
        return new GripperInstallationNodeManualView(style);
    }

    @Override
    public GripperInstallationNodeManualContribution createInstallationNode(InstallationAPIProvider apiProvider,
                                                                            GripperInstallationNodeManualView view, DataModel model, CreationContext context) {
        // The view is passed in so the contribution can use the widgets that buildUI copied into
        // its fields.
        return new GripperInstallationNodeManualContribution(apiProvider, view, model, daemonService, context);
    }

}
