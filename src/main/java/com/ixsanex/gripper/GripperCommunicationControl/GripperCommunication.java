/*
 * Declares what a gripper link must provide: open, handshake, alive check and close; raw read,
 * write and combined write-read calls; and retry limits. It also holds enums for connection kind
 * and link state.
 */
package com.ixsanex.gripper.GripperCommunicationControl;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public interface GripperCommunication
{
    public enum CommunicationConnection
    {
        UNDEFINE, TCP_CLIENT, USB_SERIALPORT, FIXED_PORT;
    }
    
    public enum CommunicationStatus
    {
        UNDEFINE, UNCONNECTED, CONNECT_FAILURE, CONNECTED, DISCONNECTED, WRITE_EXCEPTION, READ_EXCEPTION, ALIVE_EXCEPTION, VERSION_EXCEPTION, DEVICE_EXCEPTION;
    }
    
    /**
     * Handing out a ReentrantLock lets a caller hold it across several calls on the same link, and
     * lock it again without blocking.
     */
    ReentrantLock reentrantLock();
    
    CommunicationConnection getCommunicationConnection();
    
    boolean open(List<String> string);
    
    boolean handshakeCheck();
    
    boolean isAlive();
    
    boolean close();
    
    byte[] read(int size);
    
    byte[] writeRead(boolean assumeFullCommand, int expected_length, byte[] command);
    
    boolean write(byte[] command);
    
    int available();
    
    int getWriteRetryMaxCount();
    
    int getWaitRetryMaxCount();
    
    int getAliveRetryMaxCount();
    
    int getDefaultWaitForLengthAvailableInterval();
}
