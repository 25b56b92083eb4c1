/*
 * Splits a fixed dotted version string into major, minor and patch numbers; each getter re-parses
 * its own copy, so no state is shared.
 */
package com.ixsanex.gripper.GripperCommon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GripperSDKInfomation
{
    private final static Logger LOGGER = LoggerFactory.getLogger(GripperSDKInfomation.class);
    
    public static int getVersionMajor()
    {
        int major = 0;
        String version = "2.4.11";
        // The dot is escaped because split takes a regex, where a bare dot matches any character.
        String[] string = version.split("\\.");
        // Anything but three parts leaves 0; "2.4.11" splits into 2, 4 and 11.
        if(3 == string.length)
        {
            major = Integer.parseInt(string[0]);
        }
        return major;
    }
    
    public static int getVersionMinor()
    {
        int minor = 0;
        String version = "2.4.11";
        String[] string = version.split("\\.");
        if(3 == string.length)
        {
            minor = Integer.parseInt(string[1]);
        }
        return minor;
    }
    
    public static int getVersionPatch()
    {
        int patch = 0;
        String version = "2.4.11";
        String[] string = version.split("\\.");
        if(3 == string.length)
        {
            patch = Integer.parseInt(string[2]);
        }
        return patch;
    }
}
