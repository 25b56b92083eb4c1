package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;

/**
 * Loading this class also installs the global uncaught exception handler through the static block.
 */
public class UnknownResponseException extends Exception {
	
	static {
				//Set the global exception handling default handling class
				CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
			}

	public UnknownResponseException() {
		super();
	}

}
