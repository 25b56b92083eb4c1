/*
 * Holds a fixed version string and commit identifier as public constants.
 */
package com.ixsanex.gripper.GripperCommon;

public class GripperVersionInfomation
{
    public static final String VERSION = "2.4.7";
    static public final String COMMIT = "59692c7";
}
