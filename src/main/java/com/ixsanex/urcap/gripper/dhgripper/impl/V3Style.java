package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;

import java.awt.Dimension;

public class V3Style extends Style {

	static {
		//Set the global exception handling default handling class
		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
	}

	//Initialize the size of the input text field
	private static final Dimension INPUTFIELD_SIZE = new Dimension(190, 24);

	public V3Style() {
		super();
	}

	/**
	 * Returns the same mutable 190x24 Dimension on every call. Changing it affects every caller.
	 */
	@Override
	public Dimension getInputfieldSize() {
		return INPUTFIELD_SIZE;
	}

}
