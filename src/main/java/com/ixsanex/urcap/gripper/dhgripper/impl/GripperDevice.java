/*
 * Serializable record of one gripper's connection: the chosen connection kind, a parameter list
 * for each connection kind, and an auto-connect flag. The control object and the auto-connect
 * timer are transient, so serialization skips them and they come back as null and must be
 * recreated.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperBusinessLogic.GripperLogicControl;
import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperCommunicationControl.GripperCommunication;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class GripperDevice implements Serializable {
	static { CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler(); }

	// 连接配置
	public GripperCommunication.CommunicationConnection communicationConnection;

	// 连接参数
	public Map<GripperCommunication.CommunicationConnection, List<String>> mapParameters;

	public boolean needAutoConnect;

	/**
	 * Transient, so after deserialization it is null until it is assigned again.
	 */
	public transient GripperLogicControl gripperAbstractControl;

	/**
	 * Transient, so a restored device has no timer running until a new one is made.
	 */
	transient public Timer autoConnectTimer = null;

	@Override
	public String toString() {
		// Builds a bracketed, semicolon-separated summary of the connection, parameters, flag and
		// control; the timer is left out.
		String str = new String();

		str += "[";
		str += "GripperLogicControl.CommunicationConnection:" + this.communicationConnection;
		str += ";";
		str += "Map<GripperLogicControl.CommunicationConnection, List<String>>:" + this.mapParameters;
		str += ";";
		str += "boolean:" + this.needAutoConnect;
		str += ";";
		str += "gripperAbstractControl:" + this.gripperAbstractControl;
		str += "]";

		return str;
	}
}
