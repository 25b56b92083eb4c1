package com.ixsanex.urcap.gripper.dhgripper.impl;

/**
 * Empty marker type that the Else node contribution implements.
 */
public interface GripperDetectElseProgramNodeInterface {

}
