/*
 * Holds fixed commit and version strings as public constants.
 */
package com.ixsanex.gripper.GripperCommon;

public class GripperVersionInfomation
{
    public static final String COMMIT = "19cde34";
    public static final String VERSION = "2.4.7";
}
