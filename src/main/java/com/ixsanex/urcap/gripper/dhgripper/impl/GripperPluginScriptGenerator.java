package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.MiscellaneousUtility;

/**
 * A collection of script that needs to be generated
 */
public class GripperPluginScriptGenerator {
	/**
	 * The current UI code style
	 */
	public static final GripperPluginInfomation.UICodeStyle uiCodeStyle = GripperPluginInfomation.UICodeStyle.SWING;

	/**
	 * Connect operate
	 */
	public static MiscellaneousUtility.ConnectOperate connectOperate;

	/**
	 * Current axis type
	 */
	public static MiscellaneousUtility.AxisType axisType;
}
