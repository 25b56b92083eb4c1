/*
 * Connects to grippers through serial ports named in configuration instead of discovered ones. A
 * static initializer reads the baud rate, fixed port paths and model series. The static scan
 * methods, with startScan running one pass on a background thread, turn the configured paths that
 * exist into SerialPort objects and hand them to
 * GripperUSBSerialPortCommunicationControl.innerScanDevice, which fills the shared id maps in
 * gripperScanProperty. open binds an instance to a gripper id and shares one GripperSerialPort per
 * descriptor through GripperSerialPortManager with a reference count, and close releases it. The
 * I/O methods find the port by the stored descriptor, so open must succeed before any of them
 * work.
 */
package com.ixsanex.gripper.GripperCommunicationControl;

import com.ixsanex.gripper.GripperBusinessLogic.GripperLogicControl;
import com.ixsanex.gripper.GripperCommon.ConfigurationUtility;
import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperCommon.MiscellaneousUtility;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol;
import com.fazecast.jSerialComm.SerialPort;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GripperFixedPortCommunicationControl extends GripperLogicControl  {
	
    private final transient static Logger LOGGER = LoggerFactory.getLogger(GripperFixedPortCommunicationControl.class);

    /**
     * Scan state shared by every instance: retry limits, the scan flags and thread, and the open,
     * placeholder and online id maps.
     */
    private transient static final GripperScanProperty gripperScanProperty = new GripperScanProperty();
    
    /**
     * Filled once by the static initializer from every FixedPort entry, including paths that did
     * not exist at class load.
     */
    public transient static final List<String> listFixedPort = new ArrayList<String>();
    
    /**
     * Stays 115200 unless the BaudRate setting parses as an integer.
     */
    private transient static int BAUDRATE = 115200;
    
    /**
     * Key into GripperSerialPortManager for the port this instance opened. It is set by open and
     * cleared by close, and while it finds no port every I/O method logs and returns its failure
     * value.
     */
    private String serialPortDescriptor = null;
    
    static {
    	
    	// These limits are fixed for all instances; aliveRetryMaxCount is not set here and keeps
    	// the GripperScanProperty default.
    	gripperScanProperty.writeRetryMaxCount = 3;
    	gripperScanProperty.waitRetryMaxCount = 2;
    	gripperScanProperty.defaultWaitForLengthAvailableInterval = 75;

 	    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
 	    
	    // A non-numeric value is only logged, so BAUDRATE keeps its default.
	    String baurate = ConfigurationUtility.instance().get(GripperFixedPortCommunicationControl.class.getSimpleName(), "BaudRate");
	    if (null != baurate) {
	    	try {
				BAUDRATE = Integer.valueOf(baurate);
			} catch (NumberFormatException e) {
				LOGGER.warn(e.getMessage());
			}
	    }
	    
	    // Missing paths are kept, not dropped, because scanFixedSerialPort rechecks existence on
	    // every scan and can pick up a device node that appears later.
	    List<String> fixedPort = ConfigurationUtility.instance().getAll(GripperFixedPortCommunicationControl.class.getSimpleName(), "FixedPort");
	    if (null != fixedPort) {
	    	for (String port : fixedPort) {
	    		File file = new File(port);
	    		if (!file.exists()) {
	    			LOGGER.warn("port:" + port);
	    			LOGGER.warn("!file.exists()");
		    	}
	    		listFixedPort.add(port);
	    	}
	    }
	    LOGGER.info("listFixedPort:" + listFixedPort);
	    
		// The setting must match an enum constant name exactly; on a mismatch valueOf throws and
		// modelSeries keeps its previous value, which the log below reports.
		String modelString = ConfigurationUtility.instance().get(GripperFixedPortCommunicationControl.class.getSimpleName(), "ModelSeries");
		if (null != modelString) {
			try {
				gripperScanProperty.modelSeries = GripperProtocol.ModelSeries.valueOf(modelString);
			} catch (IllegalArgumentException e) {
				LOGGER.warn(e.getMessage());
			}
			if (null == gripperScanProperty.modelSeries) {
				LOGGER.info("modelString:" + modelString);
			} else {
				LOGGER.info("modelSeries:" + gripperScanProperty.modelSeries);
			}
		}
    }

	public GripperFixedPortCommunicationControl() {
		super();
		// Registers this object as the base class's communication channel.
		gripperCommunication = this;
		
		// Boolean.valueOf returns false for null or any text other than "true" (case ignored), so
		// a missing StopWhenRetry setting disables it.
		stopWhenRetry = Boolean.valueOf(ConfigurationUtility.instance().get(GripperFixedPortCommunicationControl.class.getSimpleName(), "StopWhenRetry")); 
        if (stopWhenRetry) {
            LOGGER.info("stopWhenRetry:" + stopWhenRetry);
        }
	}
    
    public static synchronized boolean isScanEnable () {
    	return gripperScanProperty.scanEnable;
    }
    
    public static synchronized void setScanEnable (final boolean scanEnable) {
    	gripperScanProperty.scanEnable = scanEnable;
    }
    
    public static synchronized boolean isScanFinish () {
    	return gripperScanProperty.scanFinish;
    }
    
    /**
     * The online map is also guarded by its own monitor wherever this class reads or changes it,
     * so it is locked here as well as the class.
     */
    public static final synchronized void clearOnlineAndPlaceholderAvailableDevices () {
    	gripperScanProperty.mapPlaceholderIDParameters.clear();
    	synchronized (gripperScanProperty.mapOnlineIDParameters) {
    		gripperScanProperty.mapOnlineIDParameters.clear();
    	}
    }
    
    public static final synchronized boolean occurIDConflict () {
    	if (gripperScanProperty.idConflict) {
    		LOGGER.warn("gripperscanProperty.idConflict");
    	}
    	return gripperScanProperty.idConflict;
    }

    /**
     * @return always true
     */
    @Override
    public synchronized boolean handshakeCheck() {
    	return true;
    }
         
    /**
     * retrieve the configured fixed serial ports that exist on this computer
     * @return the list of paths of the serial ports
     */
    private static synchronized List<String> scanFixedSerialPort () {
        // Existence is checked on each call, so the result can change between scans while
        // listFixedPort stays the same.
        List<String> listSerialPort = new ArrayList<String>();
        for (String path : listFixedPort) {
    		File file = new File(path);
    		if (!file.exists()) {
    			LOGGER.warn("path:" + path);
    			LOGGER.warn("!file.exists()");
    			continue;
        	}
    		listSerialPort.add(path);
        }
        return listSerialPort;
    }
    
    private static final synchronized SerialPort[] innerScanPort () {
    	
    	SerialPort serialPort[] = null;
    	
        List<String> listPort = scanFixedSerialPort();
        if (null == listPort) {
        	LOGGER.warn("null == listPort");
        }
        else {
        	// Ports are created only when the OS name contains "nix" or "nux" (for example "Linux"
        	// becomes "linux"). On any other OS, or when no configured path exists, the array
        	// stays null and innerScanDevice receives null.
        	String OS = System.getProperty("os.name").toLowerCase();
            if (OS.indexOf("nix") >= 0 || OS.indexOf("nux") >= 0) {
        		if (0 == listPort.size()) {
        			LOGGER.debug("0 == listPort.size()");
        		}
        		else {
        	        serialPort = new SerialPort[listPort.size()];
        	        for (int iter = 0; iter < listPort.size(); iter++) {
                        serialPort[iter] = SerialPort.getCommPort(listPort.get(iter));
        	        }
        		}
            }
        }

        return serialPort;
    }

    private static final synchronized void innerScan () {
    	
        LOGGER.debug("innerScan start");

	    long startTime = MiscellaneousUtility.currentTimeMillis();

	    SerialPort serialPort[] = innerScanPort();
	    
	    // The scan's return value becomes the idConflict flag read by occurIDConflict; the three
	    // maps are passed by reference and filled by the scan.
	    gripperScanProperty.idConflict = GripperUSBSerialPortCommunicationControl.innerScanDevice(gripperScanProperty.modelSeries,
	    																						 serialPort, BAUDRATE,
	    														 								 gripperScanProperty.mapOpenIDParameters,
	    														 								 gripperScanProperty.mapPlaceholderIDParameters,
	    														 								 gripperScanProperty.mapOnlineIDParameters,
	    														 								 false);

        long finishTime = MiscellaneousUtility.currentTimeMillis();
        LOGGER.debug("innerScan finish:" + (finishTime - startTime));
    }
    
    public static final synchronized void startScan () {
    	// Only one scan thread exists at a time; calls while it is still set do nothing. The loop
    	// breaks after one iteration, so each thread makes one pass, marks scanFinish even when
    	// scanning is disabled or innerScan throws, and clears scanThread so the next startScan
    	// can start a new pass.
    	if (null == gripperScanProperty.scanThread) {
        	gripperScanProperty.scanFinish = false;
    		gripperScanProperty.scanThread = new Thread(new Runnable(){
    			
				@Override
            	public void run () {
            		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
            		while (true) {
            			try {
            				if (gripperScanProperty.scanEnable) {
            					innerScan();
            				}
            			} finally {
            				if (!gripperScanProperty.scanFinish) {
            					gripperScanProperty.scanFinish = true;
            				}
            				gripperScanProperty.scanThread = null;
            			}
        				break;
            		}
            	}
            });
            gripperScanProperty.scanThread.start();
    	}
    }
    
    public static final synchronized void addPlaceholderScanID (final int id) {
		Integer tmpID = id;
		// A duplicate id is only logged, and the maps are left unchanged.
		if (gripperScanProperty.mapPlaceholderIDParameters.containsKey(tmpID)) {
			LOGGER.warn("tmpID:" + tmpID);
			LOGGER.warn("gripperscanProperty.mapPlaceholderIDParameters.keySet():" + gripperScanProperty.mapPlaceholderIDParameters.keySet());
	   		LOGGER.warn("gripperscanProperty.mapPlaceholderIDParameters.containsKey(tmpID)");
		}
		else {
			// The placeholder gets null parameters. Every placeholder then missing from the online
			// map is copied into it with a null value, so it shows in getAvailableDevices before a
			// scan finds it. For example, with placeholders {1}, adding 2 puts both 1 and 2 into
			// the online map if they are absent.
			gripperScanProperty.mapPlaceholderIDParameters.put(tmpID, null);

	    	for (Integer placeholderID : gripperScanProperty.mapPlaceholderIDParameters.keySet()) {
	    		synchronized (gripperScanProperty.mapOnlineIDParameters) {
	        		if (!gripperScanProperty.mapOnlineIDParameters.containsKey(placeholderID)) {
	        			gripperScanProperty.mapOnlineIDParameters.put(placeholderID, null);
	        		}
	    		}
	    	}
		}
    }

    public static final synchronized void clearPlaceholderScanID () {
      	// All placeholders are dropped, and online entries are removed only when their id is not
      	// currently open, so opened devices stay listed.
      	gripperScanProperty.mapPlaceholderIDParameters.clear();

    	synchronized (gripperScanProperty.mapOnlineIDParameters) {
        	for (Iterator<Map.Entry<Integer, List<String>>> iterator = gripperScanProperty.mapOnlineIDParameters.entrySet().iterator(); iterator.hasNext(); ) {
        		Map.Entry<Integer, List<String>> entry = iterator.next();
  				if (!gripperScanProperty.mapOpenIDParameters.containsKey(entry.getKey())) {
      				iterator.remove();
  				} 
        	}
    	}
    }

    public static synchronized Map<Integer, List<String>> getAvailableDevices () {
    	synchronized (gripperScanProperty.mapOnlineIDParameters) {
    		// Returns the shared map itself rather than a snapshot; its monitor is held only for
    		// the return, not while the caller reads it.
    		return gripperScanProperty.mapOnlineIDParameters;
    	}
    }
    
    @Override
    public synchronized ReentrantLock reentrantLock () {
    	// No channel-level lock is offered; locking is done per port through
    	// GripperSerialPort.reentrantLock.
    	return null;
    }

	@Override
    public synchronized GripperCommunication.CommunicationConnection getCommunicationConnection () {
		return GripperCommunication.CommunicationConnection.FIXED_PORT;
	}
    
	@Override
	public int getWriteRetryMaxCount() {
		return gripperScanProperty.writeRetryMaxCount;
	}
	
	@Override
	public int getWaitRetryMaxCount() {
		return gripperScanProperty.waitRetryMaxCount;
	}
	
	@Override
	public int getAliveRetryMaxCount() {
		return gripperScanProperty.aliveRetryMaxCount;
	}
	
	@Override
	public int getDefaultWaitForLengthAvailableInterval() {
		return gripperScanProperty.defaultWaitForLengthAvailableInterval;
	}
    
    /**
     * open the serial port of the given id, or share it when it is already open
     * @param listParameters list holding the id of the gripper
     * @return true successful otherwise failed.
     */
    @Override
    public synchronized  boolean open (final List<String> listParameters) {
    	
        boolean ret = false;

        if (null == listParameters) {
        	LOGGER.error("null == listParameters");
        }
        else if (1 != listParameters.size()) {
        	LOGGER.error("listParameters" + listParameters);
        	LOGGER.error("1 != listParameters.size()");
        }
        else {
        	// The single parameter must be a decimal id; Integer.valueOf throws
        	// NumberFormatException otherwise, and it is not caught here.
        	Integer idValue = Integer.valueOf(listParameters.get(0));
        	// The port descriptor comes from the online map entry for this id, which a scan or
        	// addPlaceholderScanID must have created.
        	String portDescriptor = GripperUSBSerialPortCommunicationControl.getPortDescriptor(idValue, gripperScanProperty.mapOnlineIDParameters);
        	// An id that is already open is refused, and open returns false.
        	if (gripperScanProperty.mapOpenIDParameters.containsKey(idValue)) {
            	LOGGER.error("idValue:" + idValue);
            	LOGGER.error("gripperScanProperty.mapOpenParameters:" + gripperScanProperty.mapOpenIDParameters);
            	LOGGER.error("gripperScanProperty.mapOpenParameters.containsKey(idValue)");
            }
        	else {
	        	if (!GripperSerialPortManager.instance().containGripperSerialPort(portDescriptor)) {
	        			
	        		// The first opener of a descriptor creates the wrapper with reference 1 before
	        		// opening. If the open fails it returns false without registering the wrapper,
	        		// so no count is left behind.
	        		GripperSerialPort tmpGripperSerialPort = new GripperSerialPort();
	        		tmpGripperSerialPort.reference++;

	            	ret = GripperUSBSerialPortCommunicationControl.openSerialPort(listParameters, BAUDRATE, tmpGripperSerialPort, gripperScanProperty.mapOpenIDParameters,
	            																  gripperScanProperty.mapOnlineIDParameters);
            		if (!ret) {
            			LOGGER.warn("!ret");
            			return ret;
            		}

	        		GripperSerialPortManager.instance().addOrUpdateGripperSerialPort(portDescriptor, tmpGripperSerialPort);
	        	}
	        	else {
	        		// Later openers of the same descriptor reuse the open port: they raise its
	        		// count and record this id in the open map with its online parameters.
	        		GripperSerialPort gripperSerialPort = GripperSerialPortManager.instance().getGripperSerialPort(portDescriptor);
	        		if (null == gripperSerialPort) {
	        			LOGGER.error("null == gripperSerialPort");
	        			return ret;
	        		}
	        		else {
		        		gripperSerialPort.reference++;
		        		
		        		GripperSerialPortManager.instance().addOrUpdateGripperSerialPort(portDescriptor, gripperSerialPort);

		            	ret = true;
	
		            	List<String> realListParameters = null;
		            	synchronized (gripperScanProperty.mapOnlineIDParameters) {
			            	realListParameters = gripperScanProperty.mapOnlineIDParameters.get(idValue);
		            	}
	            		gripperScanProperty.mapOpenIDParameters.put(idValue, realListParameters);
	        		}
		        }

	        	// Every later I/O call and close on this instance uses this descriptor.
	        	serialPortDescriptor = portDescriptor;

	            // byteValue keeps only the low 8 bits, so 300 becomes 44 and 200 becomes -56;
	            // close masks with 0xff to compare against the map key again.
	            id = idValue.byteValue();

	            if (null != gripperScanProperty.modelSeries) {
		            modelSeries = gripperScanProperty.modelSeries;
	            }
	            // MaximumCurrent is accepted only from 0 to 100 inclusive; a value such as 120, or
	            // non-numeric text, is logged and maximumCurrent keeps its previous value.
	            String maximumCurrentString = ConfigurationUtility.instance().get(GripperFixedPortCommunicationControl.class.getSimpleName(), "MaximumCurrent");
	            if (null != maximumCurrentString) {
	            	try {
	            		int current = Integer.valueOf(maximumCurrentString);
	            		LOGGER.debug("current:" + current);
	            		if (current > 100 || current < 0) {
	    	    			LOGGER.error("current out of range:" + current);
	            		}
	            		else {
	            			maximumCurrent = current;
	            		}
					} catch (NumberFormatException e) {
						LOGGER.warn(e.getMessage());
					}
	            }

	            ret = true;
	        }
        }

        return ret;
    }

    /**
     * check if serial port has been opened,then close serial port,remove serial port from list
     * @return true successful otherwise failed.
     */
    @Override
    public synchronized boolean close () {
    	
        boolean ret = false;

        // If no port is registered for the descriptor, close returns false and leaves id and
        // descriptor unchanged.
        GripperSerialPort gripperSerialPort = GripperSerialPortManager.instance().getGripperSerialPort(serialPortDescriptor);
        if (null == gripperSerialPort) {
        	LOGGER.warn("null == gripperSerialPort");
        }
        else {
        	// The port lock is held while the count changes, so a write or read through the same
        	// shared port by another instance is not in progress.
        	gripperSerialPort.reentrantLock.lock();
        	// While other holders remain, for example two grippers on one port with reference 2
        	// going to 1, only this id leaves the open map and the port stays open.
        	if (1 != gripperSerialPort.reference) {
        		gripperSerialPort.reference--;
        		
        		GripperSerialPortManager.instance().addOrUpdateGripperSerialPort(serialPortDescriptor, gripperSerialPort);
        		
	    		for (Iterator<Map.Entry<Integer, List<String>>> iterator = gripperScanProperty.mapOpenIDParameters.entrySet().iterator(); iterator.hasNext(); ) {
		        	Map.Entry<Integer, List<String>> entry = iterator.next();
		        	// Masking turns the signed byte back into 0 to 255, so stored id -56 matches
		        	// key 200.
		        	if ((0x000000ff & id) == entry.getKey()) {
		        		iterator.remove();
		        		break;
		        	}
				}
        	}
        	else {

                // The last holder really closes the port and removes it from the manager.
                ret = GripperUSBSerialPortCommunicationControl.closeSerialPort(id, gripperSerialPort, gripperScanProperty.mapOpenIDParameters);
            	
                GripperSerialPortManager.instance().removeGripperSerialPort(serialPortDescriptor);
        	}

        	gripperSerialPort.reentrantLock.unlock();

        	gripperSerialPort = null;
	        // Resetting id and descriptor makes later I/O on this instance find no port.
	        id = -1;
	        serialPortDescriptor = null;
               
			// close reports true whenever a port was found, whatever closeSerialPort returned.
			ret = true;
        }

        return ret;
    }

    @Override
    public boolean isAlive () {
    	boolean ret = false;
        GripperSerialPort gripperSerialPort = GripperSerialPortManager.instance().getGripperSerialPort(serialPortDescriptor);
        if (null == gripperSerialPort) {
        	LOGGER.warn("null == gripperSerialPort");
        }
        else {
            gripperSerialPort.reentrantLock.lock();
        	// The lock keeps the liveness check from running in the middle of another instance's
        	// exchange on the same port.
        	ret = GripperUSBSerialPortCommunicationControl.isAliveSerialPort(gripperSerialPort.serialPort);
            gripperSerialPort.reentrantLock.unlock();
        }
		return ret;
    }

    /**
     * write to the serial port and read the reply
     * @param set  true is set,false is get
     * @param readLength length of bytes expect to receive
     * @param writeByteStream data stream of send from application to port
     * @return data stream of return from port to application, null when the port is not open
     */
    @Override
    public byte[] writeRead (final boolean set, final int readLength, final byte[] writeByteStream) {
  		byte[] readByteStream = null;
        GripperSerialPort gripperSerialPort = GripperSerialPortManager.instance().getGripperSerialPort(serialPortDescriptor);
        if (null == gripperSerialPort) {
        	LOGGER.warn("null == gripperSerialPort");
        }
        else {
            gripperSerialPort.reentrantLock.lock();
			// Holding the lock for the whole call keeps the write and its matching read together
			// when several gripper ids share one port.
			readByteStream = GripperUSBSerialPortCommunicationControl.writeReadSerialPort(set, readLength, writeByteStream, this, this);
            gripperSerialPort.reentrantLock.unlock();
        }
		return readByteStream;
    }
    
    @Override
    public boolean write (final byte[] byteStream) {
  		boolean ret = false;
        GripperSerialPort gripperSerialPort = GripperSerialPortManager.instance().getGripperSerialPort(serialPortDescriptor);
        if (null == gripperSerialPort) {
        	LOGGER.warn("null == gripperSerialPort");
        }
        else {
            gripperSerialPort.reentrantLock.lock();
			// The write goes to the shared SerialPort under its lock, so bytes from instances
			// sharing the port do not interleave.
			ret = GripperUSBSerialPortCommunicationControl.writeSerialPort(byteStream, gripperSerialPort.serialPort, this);
            gripperSerialPort.reentrantLock.unlock();
        }
		return ret;
    }
    
    @Override
    public int available() {
		// -1 means no port is registered for this instance, which is different from 0 bytes
		// waiting.
		int ret = -1;
        GripperSerialPort gripperSerialPort = GripperSerialPortManager.instance().getGripperSerialPort(serialPortDescriptor);
        if (null == gripperSerialPort) {
        	LOGGER.warn("null == gripperSerialPort");
        }
        else {
            gripperSerialPort.reentrantLock.lock();
            ret = GripperUSBSerialPortCommunicationControl.availableSerialPort(gripperSerialPort.serialPort);
            gripperSerialPort.reentrantLock.unlock();
        }
		return ret;
	}
    
    @Override
    public byte[] read (final int length) {
		byte[] byteStream = null;
        GripperSerialPort gripperSerialPort = GripperSerialPortManager.instance().getGripperSerialPort(serialPortDescriptor);
        if (null == gripperSerialPort) {
        	LOGGER.warn("null == gripperSerialPort");
        }
        else {
            gripperSerialPort.reentrantLock.lock();
        	// Returns null when no port is registered; otherwise the read runs under the port lock
        	// like the other I/O calls.
        	byteStream = GripperUSBSerialPortCommunicationControl.readSerialPort(length, gripperSerialPort.serialPort, this, this);
            gripperSerialPort.reentrantLock.unlock();
        }
		return byteStream;
	}
}
