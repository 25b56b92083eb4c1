/*
 * Prepares this bundle when the OSGi framework starts it. A static block first installs an
 * uncaught-exception handler, then opens and closes one serial port so the serial library is
 * loaded before any node uses it. start reads an ini resource into the configuration utility and
 * copies the model series, software version, connect mode and axis type into static fields. It
 * then registers installation, program, toolbar and daemon services chosen from those fields, so
 * loading the configuration has to come before any registration. One daemon service instance is
 * shared: the installation node service is given it, and it is also registered as a service
 * itself.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.ConfigurationUtility;
import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperCommon.MiscellaneousUtility;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol;
import com.ixsanex.urcap.gripper.dhgripper.impl.manual.GripperInstallationNodeManualServiceSwing;
import com.ixsanex.urcap.gripper.dhgripper.impl.scan.GripperInstallationNodeScanServiceSwing;
import com.fazecast.jSerialComm.SerialPort;
import com.ur.urcap.api.contribution.DaemonService;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Activator implements BundleActivator {

    private static final Logger LOGGER = LoggerFactory.getLogger(Activator.class);

    /**
     * 静态变量，保存BundleContext
     */
    protected static BundleContext bundleContext;

    static {
        // 激活 未捕获异常处理器
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
        // Explicitly load the serial port library once and release the port again
        SerialPort tmpSerialPort = SerialPort.getCommPort("/dev/ttyS0");
        // openPort returns false when the port is missing or busy; then nothing is closed and
        // class loading carries on, because loading the library is all that is needed here.
        if (tmpSerialPort.openPort()) {
            tmpSerialPort.closePort(); //Release the serial port here to mitigate resource leakage
        }
        tmpSerialPort = null; //Force release of loaded serial port for GC

    }


    public void start(BundleContext context) throws Exception {
        LOGGER.info("commit:59692c7");

        {// 加载配置文件到内存

            // Must run before everything below, since each valueOf reads a key from this file.
            // Enum.valueOf is case-sensitive and throws if the text is not an exact constant name,
            // which makes start fail before any service is registered.
            ConfigurationUtility.instance().load(this.getClass().getResource("/ur-gripper.ini"));

            // 设置 定制版 ModelSeries
            GripperPluginInfomation.modelSeries = GripperProtocol.ModelSeries.valueOf(ConfigurationUtility.instance().get("GripperGeneral", "ModelSeries"));

            // 设置 定制版 SoftwareVersion
            GripperPluginInfomation.softwareVersion = GripperProtocol.SoftwareVersion.valueOf(ConfigurationUtility.instance().get("GripperSoftwareVersionControl", "SoftwareVersion"));

            // 设置 定制版 ConnectOperate
            GripperPluginScriptGenerator.connectOperate = MiscellaneousUtility.ConnectOperate.valueOf(ConfigurationUtility.instance().get("GripperGeneral", "ConnectOperate"));

            // 设置 AxisType
            GripperPluginScriptGenerator.axisType = MiscellaneousUtility.AxisType.valueOf(ConfigurationUtility.instance().get("GripperGeneral", "AxisType"));

            LOGGER.debug("GripperPluginInfomation.modelSeries:" + GripperPluginInfomation.modelSeries);
            LOGGER.debug("GripperPluginScriptGenerator.connectOperate:" + GripperPluginScriptGenerator.connectOperate);

        }


        // Kept static so code outside this class can reach the context; it is assigned only after
        // the configuration has been read successfully.
        bundleContext = context;

        // 创建Daemon服务，进行关键业务逻辑处理
        GripperDaemonService gripperDaemonService = new GripperDaemonService();

        // 注册 InstallationNodeService
        if (GripperPluginInfomation.UICodeStyle.SWING == GripperPluginScriptGenerator.uiCodeStyle) {
            // MANUAL registers the manual-entry installation node, and any other ConnectOperate
            // value registers the scanning one; both get the same daemon instance.
            if (MiscellaneousUtility.ConnectOperate.MANUAL == GripperPluginScriptGenerator.connectOperate) {
                // 手动扫描式
                context.registerService(SwingInstallationNodeService.class, new GripperInstallationNodeManualServiceSwing(gripperDaemonService), null);
            } else {
                // 自动扫描式
                context.registerService(SwingInstallationNodeService.class, new GripperInstallationNodeScanServiceSwing(gripperDaemonService), null);
            }
        }

        // 注册 ProgramNodeService
        if (GripperPluginInfomation.UICodeStyle.SWING == GripperPluginScriptGenerator.uiCodeStyle) {
            // The rotate node is added only for DOUBLE axis type; the other five program nodes are
            // registered for every axis type under Swing.
            if (MiscellaneousUtility.AxisType.DOUBLE == GripperPluginScriptGenerator.axisType) {
                context.registerService(SwingProgramNodeService.class, new GripperRotateProgramNodeServiceSwing(), null);
            }
            context.registerService(SwingProgramNodeService.class, new GripperActivateProgramNodeServiceSwing(), null);
            context.registerService(SwingProgramNodeService.class, new GripperMoveProgramNodeServiceSwing(), null);
            context.registerService(SwingProgramNodeService.class, new GripperDetectProgramNodeServiceSwing(), null);
            context.registerService(SwingProgramNodeService.class, new GripperDetectIfProgramNodeServiceSwing(), null);
            context.registerService(SwingProgramNodeService.class, new GripperDetectElseProgramNodeServiceSwing(), null);
        }

        if (GripperPluginInfomation.UICodeStyle.SWING == GripperPluginScriptGenerator.uiCodeStyle) {
            context.registerService(SwingToolbarService.class, new GripperToolbarService(), null);
        }

        // 将 Daemon服务 注册
        context.registerService(DaemonService.class, gripperDaemonService, null);

    }

    /**
     * Empty because the OSGi framework unregisters every service a bundle registered when that
     * bundle stops.
     */
    public void stop(BundleContext context) throws Exception {
    }

}
