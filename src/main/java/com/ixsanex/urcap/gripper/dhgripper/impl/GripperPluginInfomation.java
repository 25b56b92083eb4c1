package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperProtocol.GripperProtocol;

/**
 * These static fields stay null until assigned. Readers compare them with ==, so a null value
 * matches no series and the default branches are used.
 */
public final class GripperPluginInfomation {
	/**
	 * UI code style
	 */
	public enum UICodeStyle {
		/**
		 * Use Swing style
		 */
		SWING,

		/**
		 * Use HTML style
		 */
		HTML
	}

	/**
	 * Robot series
	 */
	public enum RobotSeries {
		/**
		 * CB-series robot
		 */
		CB_SERIES,

		/**
		 * E-series robot
		 */
		E_SERIES
	}

	/**
	 * Software version
	 */
	public enum SoftwareVersion {
		/**
		 * Use for effecto
		 */
		EFFECTO,

		/**
		 * Normal version
		 */
		NORMAL,

		/**
		 * Use for test
		 */
		TEST
	}

	/**
	 * Model series
	 */
	public static GripperProtocol.ModelSeries modelSeries;
	
	/**
	 * Software version
	 */
	public static GripperProtocol.SoftwareVersion softwareVersion;
	
	/**
	 * Robot series
	 */
	public static RobotSeries robotSeries;
}
