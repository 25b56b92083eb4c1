/*
 * Wraps one opened serial port so that several control instances on the same path can share it,
 * counting its users and serializing their I/O.
 */
package com.ixsanex.gripper.GripperCommunicationControl;

import com.fazecast.jSerialComm.SerialPort;

import java.io.FileOutputStream;
import java.nio.channels.FileLock;
import java.util.concurrent.locks.ReentrantLock;

final class GripperSerialPort {
	
	public SerialPort serialPort = null;
	/**
	 * Fair, so threads waiting on a shared port get it in arrival order.
	 */
	public final ReentrantLock reentrantLock = new ReentrantLock(true);
	public FileLock fileLock = null;
	public FileOutputStream fileOutputStream = null;
	/**
	 * Number of controls using this port; close shuts the port when it sees 1 here.
	 */
	public short reference = 0;
	
	public GripperSerialPort () {
	}
	
	@Override
	public String toString () {
		
		String string = new String();
		
		string += "[";
		string += "serialPort:" + serialPort;
		string += ";";
		string += "reentrantLock:" + reentrantLock;
		string += ";";
		string += "fileLock:" + fileLock;
		string += ";";
		string += "fileOutputStream:" + fileOutputStream;
		string += ";";
		string += "reference:" + reference;
		string += ";";
		string += "]";
		return string;
	}
}
