package com.ixsanex.urcap.gripper.dhgripper.impl;

import java.awt.Dimension;

/**
 * Subclasses supply layout values that have to differ with the running PolyScope version.
 */
public abstract class Style {

	//Size of the input text field, which differs between PolyScope versions
	public abstract Dimension getInputfieldSize();

}
