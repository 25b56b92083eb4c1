/*
 * Defines a connection type that does no I/O: each method returns a fixed false, null or 0 and
 * touches no port, while handshakeCheck reports failure.
 */
package com.ixsanex.gripper.GripperCommunicationControl;

import com.ixsanex.gripper.GripperBusinessLogic.GripperLogicControl;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class GripperSharedPortCommunicationControl extends GripperLogicControl {
	
	public GripperSharedPortCommunicationControl () {
		super();
	}
    
    @Override
    public synchronized ReentrantLock reentrantLock () {

    	return null;
    }

	@Override
    public GripperCommunication.CommunicationConnection getCommunicationConnection () {
		
		// Reports no connection kind, where the fixed-port control reports FIXED_PORT.
		return null;
	}
    
	@Override
	public int getWriteRetryMaxCount () {
		
		// All retry counts and the wait interval are 0.
		return 0;
	}
	
	@Override
	public int getWaitRetryMaxCount() {
		
		return 0;
	}

	@Override
	public int getAliveRetryMaxCount () {
		
		return 0;
	}
	
	@Override
	public int getDefaultWaitForLengthAvailableInterval() {
		
		return 0;
	}

    /**
     * @return always false
     */
    @Override
    public synchronized boolean handshakeCheck() {

    	return false;
    }

    @Override
    public boolean open (final List<String> listParameters) {

        // open never succeeds, so no gripper id is ever bound to this control.
        return false;
    }

    @Override
    public boolean isAlive () {

    	return false;
    }

    @Override
    public boolean close () {

        return false;
    }

    @Override
    public byte[] writeRead (final boolean set, final int readLength, final byte[] writeByteStream) {
  	
        return null;
    }
    
    @Override
    public boolean write (final byte[] byteStream) {

    	return false;
    }

    @Override
    public int available () {
    	
    	// Gives 0 here, where the fixed-port control gives -1 when it has no port.
    	return 0;
    }

    @Override
    public byte[] read (final int length) {

    	return null;
    }
}
