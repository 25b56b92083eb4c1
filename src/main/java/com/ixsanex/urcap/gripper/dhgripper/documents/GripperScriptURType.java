/*
 * Each nested enum has one constant, Value, so it tags a script value kind.
 */
package com.ixsanex.urcap.gripper.dhgripper.documents;

public class GripperScriptURType
{
    // ur script type
    public enum URString
    {
        Value
    }
    public enum URBool
    {
        Value
    }
    public enum URInt
    {
        Value
    }
    public enum URFloat
    {
        Value
    }
}
