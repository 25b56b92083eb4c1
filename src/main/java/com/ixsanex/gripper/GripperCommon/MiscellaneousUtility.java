/*
 * Static helpers for a millisecond clock and a hex dump of bytes, plus enums for port connection
 * mode and axis count.
 */
package com.ixsanex.gripper.GripperCommon;

public final class MiscellaneousUtility
{
    // 获取当前的毫秒
    public final static long currentTimeMillis()
    {
        // Based on nanoTime, which has an arbitrary origin, so only differences between readings
        // mean anything.
        return System.nanoTime() / 1000000;
    }
    
    public final static String convertHexBinary(byte[] data)
    {
        String string = null;
        if(null != data)
        {
            char[] hexCode = "0123456789ABCDEF".toCharArray();
            StringBuilder str = new StringBuilder(data.length * 2);
            for(byte b : data)
            {
                str.append("0x");
                // The mask drops sign extension: byte -1 prints as "0xFF ".
                str.append(hexCode[(b >> 4) & 0xF]);
                str.append(hexCode[(b & 0xF)]);
                str.append(" ");
            }
            
            string = str.toString();
        }
        return string;
    }
    
    // 连接端口类型
    public enum ConnectOperate
    {
        MANUAL, // 手动连接
        SCAN; // 扫描查找连接
    }
    
    // 关节运动类型
    public enum AxisType
    {
        SINGLE, // 单轴
        DOUBLE; // 双轴
    }
}
