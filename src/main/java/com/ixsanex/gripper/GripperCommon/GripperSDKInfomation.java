/*
 * Reports the SDK version as three integers by splitting the fixed dotted string "2.4.10" and
 * parsing the requested part. Each getter repeats the same steps on its own and returns 0 unless
 * the split yields exactly three parts.
 */
package com.ixsanex.gripper.GripperCommon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GripperSDKInfomation
{
    private static final Logger LOGGER = LoggerFactory.getLogger(GripperSDKInfomation.class);

    public static int getVersionMajor()
    {
        int ret = 0;

        String gripperSdkVersion = "2.4.10";

        // The dot is escaped because split takes a regular expression; an unescaped "." would
        // match every character and leave an empty array.
        String []sdkVersionSplit = gripperSdkVersion.split("\\.");
        if(3 == sdkVersionSplit.length)
        {
            ret = Integer.parseInt(sdkVersionSplit[0]);
        }

        return ret;
    }

    public static int getVersionMinor()
    {
        int ret = 0;

        String gripperSdkVersion = "2.4.10";

        String []sdkVersionSplit = gripperSdkVersion.split("\\.");
        if(3 == sdkVersionSplit.length)
        {
            ret = Integer.parseInt(sdkVersionSplit[1]);
        }

        return ret;
    }

    public static int getVersionPatch()
    {
        int ret = 0;

        String gripperSdkVersion = "2.4.10";

        String []sdkVersionSplit = gripperSdkVersion.split("\\.");
        if(3 == sdkVersionSplit.length)
        {
            ret = Integer.parseInt(sdkVersionSplit[2]);
        }

        return ret;
    }
}
