/*
 * Defines the standard Modbus connection with fixed results only: open and every I/O method report
 * failure or null, the retry settings are 0, and handshakeCheck passes.
 */
package com.ixsanex.gripper.GripperCommunicationControl;

import com.ixsanex.gripper.GripperBusinessLogic.GripperLogicControl;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class GripperStandardModbusCommunicationControl extends GripperLogicControl {

	public GripperStandardModbusCommunicationControl () {
		super();
	}

	@Override
	public synchronized ReentrantLock reentrantLock () {

		return null;
	}

	@Override
	public GripperCommunication.CommunicationConnection getCommunicationConnection() {

		// No connection kind is reported.
		return null;
	}

	@Override
	public int getWriteRetryMaxCount () {

		return 0;
	}

	@Override
	public int getWaitRetryMaxCount () {

		return 0;
	}

	@Override
	public int getAliveRetryMaxCount () {

		return 0;
	}

	@Override
	public int getDefaultWaitForLengthAvailableInterval () {

		return 0;
	}

	@Override
	public boolean open (List<String> listParameters) {

		// Since open always returns false, no gripper id is ever bound to this control.
		return false;
	}

	/**
	 * @return always true
	 */
	@Override
	public synchronized boolean handshakeCheck () {

		return true;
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
	public byte[] writeRead (boolean set, int readLength, byte[] writeByteStream) {

		return null;
	}

	@Override
	public boolean write (byte[] byteStream) {

		return false;
	}

	@Override
	public int available () {

		// Reports 0 bytes rather than the -1 the fixed-port control gives when it has no port.
		return 0;
	}

	@Override
	public byte[] read (int length) {

		return null;
	}
}
