/*
 * OSGi activator for a URCap gripper plugin. Loading the class installs an uncaught-exception
 * handler and probes the serial port once. start waits ten seconds, reads ur-gripper.ini into
 * static fields of GripperPluginInfomation and GripperPluginScriptGenerator, then registers
 * services chosen by those fields. One daemon service instance is shared by the installation node
 * and the DaemonService registration.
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
	 * Static so other classes can reach the context; it stays null until start has loaded the
	 * configuration.
	 */
	protected static BundleContext bundleContext;

	// 类加载时预先打开并关闭一次串口 /dev/ttyS0
	static
	{
		// Installed before the port probe so any exception thrown there reaches the custom
		// handler.
		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
		
		SerialPort tmpSerialPort = SerialPort.getCommPort("/dev/ttyS0");
		if (tmpSerialPort.openPort())
		{
			tmpSerialPort.closePort();
		}
		tmpSerialPort = null;
	}
	
	public void start(BundleContext context) throws Exception {

		try {
			// Delays all service registration by ten seconds; an interruption is only logged and
			// startup continues.
			Thread.sleep(10000);// 10秒
		} catch (InterruptedException e) {
			LOGGER.error(e.getMessage());
		}
		
		LOGGER.info("commit:19cde34");
		ConfigurationUtility.instance().load(getClass().getResource("/ur-gripper.ini"));
		// Each enum valueOf throws if the ini value matches no constant name, which aborts start
		// before any service is registered.
		GripperPluginInfomation.modelSeries = GripperProtocol.ModelSeries.valueOf(ConfigurationUtility.instance().get("GripperGeneral", "ModelSeries"));
		GripperPluginInfomation.softwareVersion = GripperProtocol.SoftwareVersion.valueOf(ConfigurationUtility.instance().get("GripperSoftwareVersionControl", "SoftwareVersion"));
		GripperPluginScriptGenerator.connectOperate = MiscellaneousUtility.ConnectOperate.valueOf( ConfigurationUtility.instance().get("GripperGeneral", "ConnectOperate"));
		GripperPluginScriptGenerator.axisType = MiscellaneousUtility.AxisType.valueOf(ConfigurationUtility.instance().get("GripperGeneral", "AxisType"));
		LOGGER.debug("GripperPluginInfomation.modelSeries:" + GripperPluginInfomation.modelSeries);
		LOGGER.debug("GripperPluginScriptGenerator.connectOperate:" + GripperPluginScriptGenerator.connectOperate);

		bundleContext = context;

		// This single instance is handed to whichever installation node service is chosen and
		// later registered as the DaemonService.
		GripperDaemonService gripperDaemonService = new GripperDaemonService();
		// uiCodeStyle is not set in this method; unless it is SWING, none of the node or toolbar
		// services below are registered.
		if (GripperPluginInfomation.UICodeStyle.SWING == GripperPluginScriptGenerator.uiCodeStyle) {
			if (MiscellaneousUtility.ConnectOperate.MANUAL == GripperPluginScriptGenerator.connectOperate) {
				// MANUAL picks the manual installation node; every other ConnectOperate value
				// falls through to the scan variant.
				context.registerService(SwingInstallationNodeService.class, new GripperInstallationNodeManualServiceSwing(gripperDaemonService), null);
			} else {
				context.registerService(SwingInstallationNodeService.class, new GripperInstallationNodeScanServiceSwing(gripperDaemonService), null);
			}

			// 按轴模型需求注册夹爪
			if (MiscellaneousUtility.AxisType.DOUBLE == GripperPluginScriptGenerator.axisType) {
				// With axisType DOUBLE the bundle registers six program node services instead of
				// five.
				context.registerService(SwingProgramNodeService.class, new GripperRotateProgramNodeServiceSwing(), null);
			}
			context.registerService(SwingProgramNodeService.class, new GripperActivateProgramNodeServiceSwing(), null);
			context.registerService(SwingProgramNodeService.class, new GripperMoveProgramNodeServiceSwing(), null);
			context.registerService(SwingProgramNodeService.class, new GripperDetectProgramNodeServiceSwing(), null);
			context.registerService(SwingProgramNodeService.class, new GripperDetectIfProgramNodeServiceSwing(), null);
			context.registerService(SwingProgramNodeService.class, new GripperDetectElseProgramNodeServiceSwing(), null);

			context.registerService(SwingToolbarService.class, new GripperToolbarService(), null);
		}

		// Registered whatever the UI style, so the daemon is always available.
		context.registerService(DaemonService.class, gripperDaemonService, null);
	}

	/**
	 * Performs no action; services registered in start are not unregistered here.
	 */
	public void stop(BundleContext context) throws Exception {
	}
}
