/*
 * Keeps one process-wide registry that maps a port descriptor to its shared GripperSerialPort,
 * created eagerly when the class loads. Every access method synchronizes on that single instance,
 * so lookups, registration and removal from different control instances and threads do not
 * interleave. Controls first check with containGripperSerialPort, then register or fetch, and
 * remove the entry once the last user closes.
 */
package com.ixsanex.gripper.GripperCommunicationControl;

import com.ixsanex.gripper.GripperBusinessLogic.GripperConnectionManager;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class GripperSerialPortManager {
	
    private transient final static Logger LOGGER = LoggerFactory.getLogger(GripperConnectionManager.class);

	private static GripperSerialPortManager gripperSerialPortManager = new GripperSerialPortManager();
	
	public final Map<String, GripperSerialPort> mapGripperSerialPort = new HashMap<String, GripperSerialPort>();
	
	private GripperSerialPortManager () {
	}
	
	public static final GripperSerialPortManager instance () {
		return gripperSerialPortManager;
	}
	
	protected final synchronized boolean containGripperSerialPort (final String serialPortDescriptor) {
		return mapGripperSerialPort.containsKey(serialPortDescriptor);
	}
	
	/**
	 * Returns null both for an unknown descriptor and for a null one, since
	 * addOrUpdateGripperSerialPort never adds a null key; callers read null as port not open.
	 */
	protected final synchronized GripperSerialPort getGripperSerialPort (final String serialPortDescriptor) {
		GripperSerialPort gripperSerialPort = null;
		if (true == mapGripperSerialPort.containsKey(serialPortDescriptor)) {
			gripperSerialPort = mapGripperSerialPort.get(serialPortDescriptor);
	        if (null == gripperSerialPort) {
	    		LOGGER.warn("null == gripperSerialPort");
	        }
		}
		return gripperSerialPort;
	}

	/**
	 * Ignores a null descriptor or port, so entries made here never hold null. An existing entry
	 * is replaced, which is how updated reference counts are stored back.
	 */
	protected final synchronized boolean addOrUpdateGripperSerialPort (final String serialPortDescriptor, final GripperSerialPort gripperSerialPort) {
		boolean ret = false;

        if (null == serialPortDescriptor) {
    		LOGGER.warn("null == portDescriptor");
        }
		else if (null == gripperSerialPort) {
    		LOGGER.warn("null == gripperSerialPort");
		}
		else {
			mapGripperSerialPort.put(serialPortDescriptor, gripperSerialPort);
		}
       
		return ret;
	}
	
	/**
	 * Removing an absent descriptor does nothing.
	 */
	protected final synchronized boolean removeGripperSerialPort (final String serialPortDescriptor) {
		boolean ret = false;

		if (true == mapGripperSerialPort.containsKey(serialPortDescriptor)) {
			mapGripperSerialPort.remove(serialPortDescriptor);
		}
       
		return ret;
	}
}
