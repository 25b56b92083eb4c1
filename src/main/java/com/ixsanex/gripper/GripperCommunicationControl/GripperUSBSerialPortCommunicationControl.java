/*
 * Finds grippers on USB serial adapters and then carries one gripper's framed requests and replies
 * over its port. A scan thread lists candidate ports, from Linux sysfs or from jSerialComm
 * elsewhere, and probes each port with the gripper protocol to learn the device ID behind it. It
 * records the results as ID-to-port-name maps in the static gripperScanProperty, which every
 * instance and the scan thread share. An instance then opens one ID from those maps, guarding the
 * port with a lock file in the temp directory, and serves write, read, available and writeRead
 * under the port's own lock. The expected order is startScan, then getAvailableDevices once
 * isScanFinish is true, then open with the ID as text, then I/O, then close.
 */
package com.ixsanex.gripper.GripperCommunicationControl;

import com.ixsanex.gripper.GripperBusinessLogic.GripperLogicControl;
import com.ixsanex.gripper.GripperCommon.ConfigurationUtility;
import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperCommon.MiscellaneousUtility;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol;
import com.fazecast.jSerialComm.SerialPort;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * @apiNote gripper communication over USB serial ports
 */
public class GripperUSBSerialPortCommunicationControl extends GripperLogicControl {
	private static final Logger LOGGER = LoggerFactory.getLogger(GripperUSBSerialPortCommunicationControl.class);
	
	/**
	 * Single static holder shared by all instances and the scan thread: retry counts, the reply
	 * wait interval, the scan flags and thread, the model filter, and the open, placeholder,
	 * online and permanent ID maps.
	 */
	private static final GripperScanProperty gripperScanProperty = new GripperScanProperty();
	
	/**
	 * Only entries under a matched USB interface directory whose names begin with this prefix
	 * become candidate ports, and each is reported as /dev/ followed by the entry name.
	 */
	private static final String FIXED_PREFIX = "ttyUSB";
	
	/**
	 * Port paths listed by the fixed-port control; a found /dev path equal to one of them is
	 * skipped, so the USB scan never probes those ports.
	 */
	private static final List<String> listFilterPort = GripperFixedPortCommunicationControl.listFixedPort;
	
	/**
	 * Used by both scan probing and open; the static block may replace it with the configured
	 * BaudRate.
	 */
	private static int BAUDRATE = 115200;
	
	static {
		// Fixed values for every instance: each probe or request gets up to 3 write attempts, and
		// a reply gets 50 ms to arrive in full.
		gripperScanProperty.writeRetryMaxCount = 3;
		gripperScanProperty.waitRetryMaxCount = 2;
		gripperScanProperty.defaultWaitForLengthAvailableInterval = 50;
		
		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
		
		// A missing BaudRate keeps 115200, and text that does not parse as an integer is logged
		// and also keeps 115200.
		String baurate = ConfigurationUtility.instance().get(GripperUSBSerialPortCommunicationControl.class.getSimpleName(), "BaudRate");
		if (null != baurate) {
			try {
				BAUDRATE = Integer.valueOf(baurate);
				LOGGER.debug("BAUDRATE:" + BAUDRATE);
			} catch (NumberFormatException e) {
				LOGGER.warn(e.getMessage());
			}
		}
		
		
		// The configured text must equal an enum constant name exactly; an unknown name leaves
		// modelSeries null, and the scan then skips the model check.
		String modelString = ConfigurationUtility.instance().get(GripperUSBSerialPortCommunicationControl.class.getSimpleName(), "ModelSeries");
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
	
	/**
	 * Per-instance holder for the open port, its lock file stream and lock, and the lock that
	 * guards every read, write and availability check.
	 */
	private final GripperSerialPort gripperSerialPort = new GripperSerialPort();
	
	public GripperUSBSerialPortCommunicationControl() {
		gripperCommunication = this;
		// Boolean.valueOf yields true only for the text "true" in any letter case, so a missing
		// key or any other text turns stopWhenRetry off.
		stopWhenRetry = Boolean.valueOf(ConfigurationUtility.instance().get(GripperUSBSerialPortCommunicationControl.class.getSimpleName(), "StopWhenRetry"));
		LOGGER.info("stopWhenRetry:" + stopWhenRetry);
	}
	
	public static boolean isScanEnable() {
		// Read by the scan thread when it starts; if it is false, the thread marks the scan
		// finished without probing anything.
		return gripperScanProperty.scanEnable;
	}
	
	public static void setScanEnable(boolean scanEnable) {
		gripperScanProperty.scanEnable = scanEnable;
	}
	
	public static final void clearOnlineAndPlaceholderAvailableDevices() {
		
		// The open-ID map is left untouched, so ports that are already open stay skipped in later
		// scans.
		gripperScanProperty.mapPlaceholderIDParameters.clear();
		gripperScanProperty.mapOnlineIDParameters.clear();
	}

	public static boolean isScanFinish() {
		// Set to false when startScan launches a thread and back to true when that thread ends,
		// whether or not it scanned.
		return gripperScanProperty.scanFinish;
	}
	
	public static final boolean occurIDConflict() {
		// Holds the conflict result of the last finished scan: true when two ports answered with
		// the same ID.
		if (gripperScanProperty.idConflict) {
			LOGGER.warn("gripperscanProperty.idConflict");
		}
		return gripperScanProperty.idConflict;
	}
	
	/**
	 * Finds ttyUSB ports of USB devices whose vendor:product id is a known serial adapter.
	 */
	private static List<String> scanUSBSerialPort(String path) {
		// Each entry is "vendor:product" as the four-character hex text that sysfs holds in the
		// idVendor and idProduct files.
		final String VENDOR_PRODUCT[] = {
				"0403:6001",
				"1a86:7523",
		};

		// Never null: if the root path is missing or unreadable, the result is simply empty.
		List<String> listSerialPort = new ArrayList<>();
		if (null == path) {
			LOGGER.error("null == patn");
		} else {
			File rootDir = new File(path);
			if (!rootDir.exists()) {
				LOGGER.error("path:" + path);
				LOGGER.error("!rootDir.exists()");
			} else {
				File[] listRootFiles = rootDir.listFiles();
				if (null == listRootFiles) {
					LOGGER.error("null == listRootFiles");
				}
				else {
					for (File tmpRootFile : listRootFiles) {
						if (null == tmpRootFile) {
							LOGGER.error("null == tmpRootFile");
							continue;
						} else {
							if (false == tmpRootFile.isDirectory())
								continue;
						}
						// Only the first four bytes of each id file are read, which drops the
						// trailing newline; a shorter file leaves unfilled bytes in the buffer and
						// the text then matches no entry.
						byte[] product = new byte[4];
						byte[] vendor = new byte[4];
						
						String idProductPath = tmpRootFile.getAbsolutePath() + "/idProduct";
						// Directories without idProduct or idVendor, such as hub ports or
						// interface directories, are skipped.
						if (new File(idProductPath).exists()) {
							FileInputStream productReader;
							try {
								productReader = new FileInputStream(idProductPath);
								productReader.read(product);
								productReader.close();
							} catch (FileNotFoundException e) {
								LOGGER.warn(e.getMessage());
								continue;
							} catch (IOException e) {
								LOGGER.warn(e.getMessage());
								continue;
							}
						}
						else {
							continue;
						}
						
						String idVendorPath = tmpRootFile.getAbsolutePath() + "/idVendor";
						if (new File(idVendorPath).exists()) {
							FileInputStream productReader;
							try {
								productReader = new FileInputStream(idVendorPath);
								productReader.read(vendor);
								productReader.close();
							} catch (FileNotFoundException e) {
								LOGGER.warn(e.getMessage());
								continue;
							} catch (IOException e) {
								LOGGER.warn(e.getMessage());
								continue;
							}
						}
						else {
							continue;
						}
						
						// For example, idVendor "1a86" and idProduct "7523" build "1a86:7523",
						// which matches the second known entry.
						String vendorProduct = new String(vendor) + ":" + new String(product);
						
						boolean found = false;
						for(int iter = 0; iter < VENDOR_PRODUCT.length; ++iter) {
							if (VENDOR_PRODUCT[iter].equals(vendorProduct)) {
								found = true;
							}
						}
						
						if (!found) {
							continue;
						}
						
						// The walk goes one level into each interface directory of the matched
						// device and looks at that directory's entries for a ttyUSB name.
						File[] listTmpFile = tmpRootFile.listFiles();
						if (null == listTmpFile) {
							LOGGER.error("null == listTmpFile");
							continue;
						}
						else {
							for (File dirFile : listTmpFile) {
								if (null == dirFile) {
									LOGGER.error("null == dirFile");
									continue;
								} else {
									if (false == dirFile.isDirectory())
										continue;
								}
								
								File[] listFile = dirFile.listFiles();
								if (null == listFile) {
									LOGGER.error("null == listFile");
									continue;
								}
								else {
									for (File file : listFile) {
										if (null == file) {
											LOGGER.error("null == file");
											continue;
										}
										boolean filter = false;
										// The path parameter is reused here to hold the candidate
										// device path; the root directory was already resolved
										// from it above.
										path = "/dev/" + file.getName();
										for (String port : listFilterPort) {
											if (path.equals(port)) {
												filter = true;
												break;
											}
										}
										// The break after the first ttyUSB entry means each
										// interface directory yields at most one port, and that
										// holds for a filtered entry too.
										if (file.getName().startsWith(FIXED_PREFIX)) {
											if (!filter) {
												LOGGER.debug("found:" + path);
												listSerialPort.add(path);
											}
											else {
												LOGGER.debug("found, but need to filter:" + path);
											}
											break;
										}
									}
								}
							}
							tmpRootFile.listFiles();
						}
					}
				}
			}
		}
		return listSerialPort;
	}
	
	
	
	/**
	 * Builds the temp directory, the separator, the name and "Lock"; for port name "ttyUSB0" and a
	 * temp dir of /tmp this gives /tmp/ttyUSB0Lock. A null name yields null.
	 */
	private static final synchronized String getLockPath(String id) {
		String path = null;
		if (null == id) {
			LOGGER.error(id);
		}else {
			path = System.getProperty("java.io.tmpdir") + File.separator + id + "Lock";
		}
		return path;
	}

	/**
	 * Succeeds when a set-type probe gets a reply of exactly setPackageLength bytes that
	 * comparePackage(true, ...) accepts. A missing reply, a wrong length or a mismatch uses up one
	 * of the writeRetryMaxCount attempts (3).
	 */
	private static final boolean confirmID( 
			final SerialPort tmpSerialPort, 
			final byte[] writeByteStream,
			final GripperProtocol gripperProtocol) {
		boolean ret = false;
		if (null == tmpSerialPort) {
			LOGGER.warn("null == tmpSerialPort");
		} else if (false == tmpSerialPort.isOpen()) {
			LOGGER.warn("!tmpSerialPort.isOpen()");
		} else if (null == writeByteStream) {
			LOGGER.warn("null == writeByteStream");
		} else if(null == gripperProtocol) {
			LOGGER.warn("null == gripperProtocol");
		}
		else {
			for (int count = 0; count < gripperScanProperty.writeRetryMaxCount; ++count) {
				byte[] readByteStream = scanWriteRead(tmpSerialPort, true, writeByteStream, gripperProtocol);
				if (null == readByteStream) {
					LOGGER.warn("null == readByteStream");
				} else if (readByteStream.length != gripperProtocol.setPackageLength()){
					LOGGER.warn(MiscellaneousUtility.convertHexBinary(readByteStream));
					LOGGER.warn("readByteStream.length:" + readByteStream.length);
					LOGGER.warn("gripperProtocol.setPackageLength():" + gripperProtocol.setPackageLength());
					LOGGER.warn("readByteStream.length != gripperProtocol.setPackageLength()");
				} else if (false == gripperProtocol.comparePackage(true, writeByteStream, readByteStream)) {
					LOGGER.warn("!gripperProtocol.compareSetPackage(true, writeByteStream, readByteStream)");
					LOGGER.warn(MiscellaneousUtility.convertHexBinary(writeByteStream));
					LOGGER.warn(MiscellaneousUtility.convertHexBinary(readByteStream));
					
					LOGGER.warn("count:" + count);
					if (count >= (gripperScanProperty.writeRetryMaxCount - 1)) {
						break;
					}
				} else {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Like confirmID, but for get-type requests: the reply must be getPackageLength bytes and pass
	 * comparePackage(false, ...), and it is then parsed for the given id and type. An attempt
	 * whose reply parses to null is also retried, so the result is null only after all attempts
	 * fail.
	 */
	private static final GripperProtocol.AbstractPackageData getAbstractPackageData(
			final SerialPort tmpSerialPort, 
			final byte[] writeByteStream,
			final GripperProtocol gripperProtocol, 
			final byte id, 
			GripperProtocol.PackageType type) {
		GripperProtocol.AbstractPackageData abstractPackageData = null;
		if (null == tmpSerialPort) {
			LOGGER.warn("null == tmpSerialPort");
		} else if (false == tmpSerialPort.isOpen()) {
			LOGGER.warn("!tmpSerialPort.isOpen()");
		} else if (null == writeByteStream) {
			LOGGER.warn("null == writeByteStream");
		} else if(null == gripperProtocol) {
			LOGGER.warn("null == gripperProtocol");
		} else if(null == type) {
			LOGGER.warn("null == type");
		} 
		else if(GripperProtocol.PackageType.UNDEFINE == type) {
			LOGGER.warn("GripperProtocol.PackageType.UNDEFINE == type");
		}
		else {
			for (int count = 0; count < gripperScanProperty.writeRetryMaxCount; ++count) {
				byte[] readByteStream = scanWriteRead(tmpSerialPort, false, writeByteStream, gripperProtocol);
				if (null == readByteStream) {
					LOGGER.warn("null == readByteStream");
				} else if (readByteStream.length != gripperProtocol.getPackageLength()){
					LOGGER.warn(MiscellaneousUtility.convertHexBinary(readByteStream));
					LOGGER.warn("readByteStream.length:" + readByteStream.length);
					LOGGER.warn("gripperProtocol.getPackageLength():" + gripperProtocol.getPackageLength());
					LOGGER.warn("readByteStream.length != gripperProtocol.getPackageLength()");
				} else if (false == gripperProtocol.comparePackage(false, writeByteStream, readByteStream)) {
					LOGGER.warn("!gripperProtocol.compareSetPackage(false, writeByteStream, readByteStream)");
					LOGGER.warn(MiscellaneousUtility.convertHexBinary(writeByteStream));
					LOGGER.warn(MiscellaneousUtility.convertHexBinary(readByteStream));
					
					LOGGER.warn("count:" + count);
					if (count >= (gripperScanProperty.writeRetryMaxCount - 1)) {
						break;
					}
				} else {
					// The id passed here is the one the reply is parsed against; the ID query
					// passes 0xFF because the device ID is still unknown at that point.
					abstractPackageData = gripperProtocol.parseGetNormalPackage(id, type, readByteStream);
					if (null != abstractPackageData) {
						break;
					} else {
						LOGGER.warn("null == abstractPackageData");
						LOGGER.warn(MiscellaneousUtility.convertHexBinary(writeByteStream));
						LOGGER.warn(MiscellaneousUtility.convertHexBinary(readByteStream));
						if (count >= (gripperScanProperty.writeRetryMaxCount - 1)) {
							break;
						}
					}
				}
			}

		}
		return abstractPackageData;
	}
	
	/**
	 * Performs one request and reply on a scan port. The request must be exactly setPackageLength
	 * bytes whatever set says; any failure returns null. The steps are: drop stale input, write
	 * and flush, wait up to defaultWaitForLengthAvailableInterval ms for the reply, then read a
	 * reply sized by set.
	 */
	private static final byte[] scanWriteRead(
			final SerialPort tmpSerialPort, 
			final boolean set,
			final byte[] writeByteStream,
			final GripperProtocol gripperProtocol) {
		byte[] readByteStream = null;
		if (null == tmpSerialPort) {
			LOGGER.warn("null == tmpSerialPort");
		} else if (false == tmpSerialPort.isOpen()) {
			LOGGER.warn("!tmpSerialPort.isOpen()");
		} else if (null == writeByteStream) {
			LOGGER.warn("null == writeByteStream");
		} else if(null == gripperProtocol) {
			LOGGER.warn("null == gripperProtocol");
		} else if (writeByteStream.length != gripperProtocol.setPackageLength()) {
			LOGGER.warn("gripperProtocol.setPackageLength():" + gripperProtocol.setPackageLength());
			LOGGER.warn("writeByteStream.length:" + writeByteStream.length);
			LOGGER.warn("writeByteStream.length != gripperProtocol.setPackageLength()");
		}
		else {
			/**
			 * discard stale input before writing
			 */
			int available = tmpSerialPort.bytesAvailable();
			// Bytes left over from an earlier probe are read and thrown away first, so they cannot
			// be taken as the start of this reply.
			if(0 < available) {
				byte[] dropByte = new byte[available];
				if(available != tmpSerialPort.readBytes(dropByte, available)) {
					LOGGER.warn("available != tmpSerialPort.readBytes(dropByte, available)");
				}
				LOGGER.warn("dropByte:" + MiscellaneousUtility.convertHexBinary(dropByte));
			}
			
			int writeBytes = tmpSerialPort.writeBytes(writeByteStream, writeByteStream.length);
			if (writeByteStream.length != writeBytes) {
				LOGGER.error("tmpSerialPort.getSystemPortName():" + tmpSerialPort.getSystemPortName());
				LOGGER.error("writeByteStream.length:" + writeByteStream.length);
				LOGGER.error("writeBytes:" + writeBytes);
				LOGGER.error("byteStream.length != writeByteStream.length");
			}
			else {
				// A flush failure ends the exchange with null before any wait or read.
				OutputStream outputStream = tmpSerialPort.getOutputStream();
				if (null != outputStream) {
					try {
						outputStream.flush();
					} catch (IOException e) {
						LOGGER.error("tmpSerialPort.getSystemPortName():" + tmpSerialPort.getSystemPortName());
						LOGGER.error(e.getMessage());
						return readByteStream;
					}
				}
				// The loop ends only when the byte count equals getPackageLength exactly, so a
				// reply longer than that waits out the whole interval; with the interval at 50,
				// the wait gives up after just over 50 ms.
				if (tmpSerialPort.bytesAvailable() < gripperProtocol.getPackageLength()) {
					long start = MiscellaneousUtility.currentTimeMillis();
					while (true) {
						if (tmpSerialPort.bytesAvailable() == gripperProtocol.getPackageLength()) {
							long elapsed = MiscellaneousUtility.currentTimeMillis();
							LOGGER.debug("tmpSerialPort.getSystemPortName():" + tmpSerialPort.getSystemPortName());
							LOGGER.debug("elapsed - start:" + (elapsed - start));
							break;
						}
						else {
							long elapsed = MiscellaneousUtility.currentTimeMillis();
							if ((elapsed - start) > gripperScanProperty.defaultWaitForLengthAvailableInterval) {
								LOGGER.warn("serialPort[iter].getSystemPortName():" + tmpSerialPort.getSystemPortName());
								LOGGER.warn("gripperscanProperty.defaultWaitForLengthAvailableInterval:" + gripperScanProperty.defaultWaitForLengthAvailableInterval);
								LOGGER.warn("(elapsed - start) > gripperscanProperty.defaultWaitForLengthAvailableInterval");
								break;
							}
							else {
								// Busy-waits without sleeping, yielding the CPU between polls of
								// bytesAvailable.
								Thread.yield();
							}
						}
					}
				}
				else {
					
					LOGGER.debug("tmpSerialPort.getSystemPortName():" + tmpSerialPort.getSystemPortName());
					LOGGER.debug("tmpSerialPort.bytesAvailable():" + tmpSerialPort.bytesAvailable());
				}
				
				// The buffer length follows set: setPackageLength for set replies and
				// getPackageLength for get replies, while the wait above always targets
				// getPackageLength.
				if(set)
					readByteStream = new byte[gripperProtocol.setPackageLength()];
				else 
					readByteStream = new byte[gripperProtocol.getPackageLength()];
				// A short read discards the whole reply, so callers never see a partial frame.
				if (readByteStream.length != tmpSerialPort.readBytes(readByteStream, readByteStream.length)) {
					LOGGER.warn("readByteStream.length != serialPort[iter].readBytes(readByteStream, readByteStream.length)");
					readByteStream = null;
				}
			}
		}
		return readByteStream;
	}
	
	/**
	 * Probes every given port and returns true if two ports reported the same ID. Results build up
	 * in a local copy seeded with the open IDs, so ports already open are skipped and their IDs
	 * count as taken. When the scan ends, the copy is merged with the placeholders and then copied
	 * into the shared online map.
	 */
	public static final boolean innerScanDevice(
			GripperProtocol.ModelSeries modelSeries,
			SerialPort[] serialPort, 
			int baudRate,
			Map<Integer, List<String>> mapOpenIDParameters,
			Map<Integer, List<String>> mapplaceholderParameters,
			Map<Integer, List<String>> mapOnlineIDParameters, 
			boolean useBuildIDProtocol) {
		boolean idConflict = false;
		Map<Integer, List<String>> onlineIDParameters = new HashMap<>();
		// Set when some port's lock file is already locked inside this JVM; once set, it stays set
		// for the rest of the scan.
		boolean overlapping = false;
		onlineIDParameters.putAll(mapOpenIDParameters);
		if(null == serialPort) {
			LOGGER.debug("null == serialPort");
		} else if(null == mapOpenIDParameters) {
			LOGGER.warn("null == mapOpenIDParameters");
		} else if(null == mapplaceholderParameters) {
			LOGGER.warn("null == mapplaceholderParameters");
		} else if(null == mapOnlineIDParameters) {
			LOGGER.warn("null == mapOnlineIDParameters");
		} else if(0 == serialPort.length) {
			LOGGER.debug("0 == serialPort.length");
		}
		else {
			// One protocol instance serves every port in this scan.
			GripperProtocol gripperProtocol = GripperProtocol.create(GripperProtocol.ProtocolType.CUSTOM_MODBUS_RTU);
			if (null == gripperProtocol) {
				LOGGER.error("null == gripperProtocol");
			}
			else {
				// These hold the one port under test together with its lock; each loop pass first
				// releases what the previous pass held, and the code after the loop releases the
				// last one.
				SerialPort tmpSerialPort = null;
				FileLock tmpFileLock = null;
				FileOutputStream tmpFileOutputStream  = null;
				String lockPath = null;
				for(int iter = 0; iter < serialPort.length; ++iter) {
					if (null != tmpSerialPort) {
						if (false == tmpSerialPort.closePort()) {
							LOGGER.error("tmpSerialPort.getSystemPortName():" + tmpSerialPort.getSystemPortName());
							LOGGER.error("!tmpSerialPort.closePort()");
						}
						tmpSerialPort = null;
					}
					
					if (null != tmpFileLock) {
						try {
							tmpFileLock.release();
						} catch (IOException e) {
							LOGGER.error(e.getMessage());
						} finally {
							tmpFileLock = null;
						}
					}
					
					// Closing the stream frees the lock file; the file is then deleted, so a lock
					// file only exists while a port is being probed or is open.
					try {
						if (null != tmpFileOutputStream) {
							tmpFileOutputStream.close();
							File file = new File(lockPath);
							if (!file.exists()) {
								LOGGER.error("lockPath:" + lockPath);
								LOGGER.error("!file.exists()");
							} else {
								file.delete();
							}
							lockPath = null;
							tmpFileOutputStream = null;
						}
					} catch (IOException e) {
						LOGGER.error(e.getMessage());
					}
					
					boolean contains = false;
					// A port counts as in use when its system name is the first element of any
					// entry, which is where opened entries keep the port name.
					Iterator<Map.Entry<Integer, List<String>>> iterator = onlineIDParameters.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<Integer, List<String>> entry = iterator.next();
						if (entry.getValue().get(0).equals(serialPort[iter].getSystemPortName())) {
							LOGGER.info("serialPort[iter].getSystemPortName():" + serialPort[iter].getSystemPortName());
							LOGGER.info("entry.getValue().get(0).equals(serialPort[iter].getSystemPortName())");
							LOGGER.info("contains:" + contains);
							contains = true;
							break;
						}
					}
					
					if (false == contains) {
						lockPath = getLockPath(serialPort[iter].getSystemPortName());
						try {
							tmpFileOutputStream = new FileOutputStream(lockPath, true);
							FileChannel fileChannel =  tmpFileOutputStream.getChannel();
							// tryLock returns null when another process holds the lock, and it
							// throws OverlappingFileLockException when this JVM already holds a
							// lock on the file.
							tmpFileLock = fileChannel.tryLock();
						} catch (FileNotFoundException e) {
							LOGGER.error(e.getMessage());
						} catch (OverlappingFileLockException e) {
							LOGGER.warn("lockPath:" + lockPath);
							LOGGER.warn(e.getMessage());
							overlapping = true;
						}catch (IOException e) {
							LOGGER.error(e.getMessage());
						}
						// Without a lock, the stream is closed but the file is kept, because the
						// lock holder still owns it.
						if (null == tmpFileLock && null != tmpFileOutputStream) {
							try {
								tmpFileOutputStream.close();
							} catch (IOException e) {
								LOGGER.error(e.getMessage());
							}
							tmpFileOutputStream = null;
							lockPath = null;
						}
						// Because overlapping is checked first and never reset, every port after
						// the first overlap is skipped too.
						if (overlapping) {
							LOGGER.warn("overlapping");
						}
						else if (null == tmpFileLock) {
							LOGGER.warn("null == fileLock");
						}
						else if (false == serialPort[iter].openPort()) {
							LOGGER.error("serialPort[iter].getSystemPortName():" + serialPort[iter].getSystemPortName());
							LOGGER.error("!serialPort[iter].openPort()");
						} else {
							tmpSerialPort = serialPort[iter];
							// 8 data bits, 1 stop bit, no parity, in jSerialComm's constant
							// values.
							tmpSerialPort.setComPortParameters(baudRate, 8, 1, 0);
							
							byte[] idWriteByteStream = null;
							if (useBuildIDProtocol) {
								// This ID query branch is the one the scan thread uses; it learns
								// the device ID from the reply.
								idWriteByteStream = gripperProtocol.buildIDProtocol();
								GripperProtocol.AbstractPackageData idAbstractPackageData = getAbstractPackageData(tmpSerialPort, idWriteByteStream, gripperProtocol, (byte)(0xFF), GripperProtocol.PackageType.ID);
								if (null == idAbstractPackageData) {
									LOGGER.info("null == abstractPackageData");
									LOGGER.info("idWriteByteStream:" + MiscellaneousUtility.convertHexBinary(idWriteByteStream));
								} else {
									
									LOGGER.info("abstractPackageData.id:" + idAbstractPackageData.id);
									LOGGER.info("modelSeries:" + modelSeries);
									// The model is checked only when a model series is configured.
									// On no answer or a different model, continue moves to the
									// next port, and the next pass closes this one.
									if (null != modelSeries) {
										byte[] modelWriteByteStream = gripperProtocol.buildModelProtocol(idAbstractPackageData.id);
										GripperProtocol.AbstractPackageData modelAbstractPackageData = getAbstractPackageData(tmpSerialPort, modelWriteByteStream, gripperProtocol, idAbstractPackageData.id, GripperProtocol.PackageType.MODEL_SERIES);
										if(null == modelAbstractPackageData || null == modelAbstractPackageData.modelSeries) {
											LOGGER.warn("null == modelAbstractPackageData.modelSeries");
											continue;
										}
										else if (modelSeries != modelAbstractPackageData.modelSeries){
											LOGGER.info("modelSeries:" + modelSeries);
											LOGGER.info("modelAbstractPackageData.modelSeries:" + modelAbstractPackageData.modelSeries);
											LOGGER.info("modelSeries != modelAbstractPackageData.modelSeries");
											continue;
										}
									}
									
									// Masking turns the signed byte into a value from 0 to 255;
									// for example, byte -2 becomes 254.
									Integer id = (0xFF & idAbstractPackageData.id);
									// On a duplicate, the first port seen keeps the ID, and this
									// port is only reported through the conflict flag.
									if (onlineIDParameters.containsKey(id)) {
										idConflict = true;
										 LOGGER.warn("idConflict:" + idConflict);
										 LOGGER.warn("id:" + id);
										 LOGGER.warn("mapOnlineIDParameters.containsKey(id)");
										 LOGGER.warn("serialPort[iter].getSystemPortName():" + serialPort[iter].getSystemPortName());
									}
																	
									else {
										List<String> listParameters = new ArrayList<>();
										listParameters.add(serialPort[iter].getSystemPortName());
										LOGGER.debug("id:" + id);
										LOGGER.debug("listParameters:" + listParameters);
										onlineIDParameters.put(id, listParameters);
									}
								}
							}
							else {
								// This branch probes fixed IDs instead: the loop runs while
								// currentID is below endID, so with endID at 4 it tries IDs 1, 2
								// and 3.
								short currentID = 0x0001;
								short endID = 0x00F7;
								endID = 0x0004;
								
								do {
									LOGGER.debug("currentID:" + currentID);
									idWriteByteStream = gripperProtocol.buildConfirmIDProtocol((byte)(currentID & 0xFF));
									
									if(confirmID(tmpSerialPort, idWriteByteStream, gripperProtocol)) 
									{
										Integer id = (0xFF & currentID);
										if (onlineIDParameters.containsKey(id)) {
											idConflict = true;
											 LOGGER.warn("idConflict:" + idConflict);
											 LOGGER.warn("id:" + id);
											 LOGGER.warn("mapOnlineIDParameters.containsKey(id)");
											 LOGGER.warn("serialPort[iter].getSystemPortName():" + serialPort[iter].getSystemPortName());
										}
										else {
											List<String> listParameters = new ArrayList<>();
											listParameters.add(serialPort[iter].getSystemPortName());
											LOGGER.debug("id:" + id);
											LOGGER.debug("listParameters:" + listParameters);
											onlineIDParameters.put(id, listParameters);
										}
									}
									else {
										LOGGER.debug("idWriteByteStream:" + MiscellaneousUtility.convertHexBinary(idWriteByteStream));
									}
									++currentID;
								} while ((currentID < endID));
							}
						}
					}
				}
				
				// Releases the last port probed, because the release steps at the top of the loop
				// only run before the next port.
				if (null != tmpSerialPort) {
					if (false == tmpSerialPort.closePort()) {
						LOGGER.error("tmpSerialPort.getSystemPortName():" + tmpSerialPort.getSystemPortName());
						LOGGER.error("!tmpSerialPort.closePort()");
					}
					tmpSerialPort = null;
				}
				
				if (null != tmpFileLock) {
					try {
						tmpFileLock.release();
					} catch (IOException e) {
						LOGGER.error(e.getMessage());
					} finally {
						tmpFileLock = null;
					}
				}
				
				try {
					if (null != tmpFileOutputStream) {
						tmpFileOutputStream.close();
						
						File file = new File(lockPath);
						if (false == file.exists()) {
							LOGGER.error("lockPath:" + lockPath);
							LOGGER.error("!file.exists()");
						} else {
							file.delete();
						}
						
						lockPath = null;
						tmpFileOutputStream = null;
					}
				} catch (IOException e) {
					LOGGER.error(e.getMessage());
				}
			}
		}
		serialPort = null;
		 	
		// With placeholders present, a placeholder not found gets a null entry, so it is listed
		// without a port, and a found placeholder gets its port list copied back. With no
		// placeholders, every found ID becomes a placeholder for later scans. For example,
		// placeholder 5 plus found ID 3 gives online {3=[port], 5=null}.
		if(0 != mapplaceholderParameters.size()) {
			for(Integer placeholder: mapplaceholderParameters.keySet()) {
				if (false == onlineIDParameters.containsKey(placeholder)) {
					onlineIDParameters.put(placeholder, null);
				}
				else {
					mapplaceholderParameters.put(placeholder, onlineIDParameters.get(placeholder));
				}
			}
		}
		else {
			mapplaceholderParameters.putAll(onlineIDParameters);
		}
		LOGGER.debug("mapplaceholderParameters:" + mapplaceholderParameters);
		
		// The shared map is replaced under its own monitor, and only if no in-JVM lock overlap
		// happened; otherwise the previous online map stays as it was.
		if (false == overlapping) {
			
			synchronized (mapOnlineIDParameters) {
				mapOnlineIDParameters.clear();
				mapOnlineIDParameters.putAll(onlineIDParameters);
			}
		}
		LOGGER.debug("overlapping:" + overlapping);
		LOGGER.debug("gripperInnerData.idConflict:" + gripperScanProperty.idConflict);
		LOGGER.debug("gripperscanProperty.mapOnlineIDParameters:" + gripperScanProperty.mapOnlineIDParameters);
		LOGGER.debug("onlineIDParameters:" + onlineIDParameters);

		System.gc();
		
		return idConflict;
	}
	
	/**
	 * @apiNote on Linux only the matching USB serial ports, elsewhere SerialPort.getCommPorts()
	 */
	private static final synchronized SerialPort[] innerScanPort() {
		SerialPort[] serialPort = null;
		// The sysfs scan always runs, but its list is used only when os.name contains "nix" or
		// "nux". Elsewhere every port jSerialComm reports is probed. An empty Linux list returns
		// null, and the caller then skips probing.
		final String path = "/sys/bus/usb/devices/";
		List<String> listPort = scanUSBSerialPort(path);
		if (null == listPort) {
			LOGGER.warn("null == listPort");
		} else {
			String OS = System.getProperty("os.name").toLowerCase();
			if ((OS.indexOf("nix") >= 0) || (OS.indexOf("nux") >= 0)) {
				if (0 == listPort.size()) {
					LOGGER.debug("0 == listPort.size()");
				}
				else {
					serialPort = new SerialPort[listPort.size()];
					for(int iter = 0; iter < listPort.size(); ++iter) {
						serialPort[iter] = SerialPort.getCommPort(listPort.get(iter));
					}
				}
			} 
			else {
				serialPort = SerialPort.getCommPorts();
			}
		}
		return serialPort;
	}
	

	/**
	 * Runs one full scan: it lists ports, then probes them with the configured model, baud rate,
	 * shared maps and the ID query, and stores the conflict flag. It is static synchronized like
	 * startScan and getAvailableDevices, so those calls wait until a running scan ends.
	 */
	private static final synchronized void innerScan() {

		LOGGER.debug("innerScan start");
		long startTime = MiscellaneousUtility.currentTimeMillis();
		SerialPort[] serialPort = innerScanPort();
		
		if (null != serialPort) {
			gripperScanProperty.idConflict = innerScanDevice(
					gripperScanProperty.modelSeries, 
					serialPort, BAUDRATE, gripperScanProperty.mapOpenIDParameters, gripperScanProperty.mapPlaceholderIDParameters, gripperScanProperty.mapOnlineIDParameters, true);
		}
		long finishTime = MiscellaneousUtility.currentTimeMillis();
		LOGGER.debug("innerScan finish:" + (finishTime - startTime));
	}
	
	/**
	 * Starts at most one scan thread at a time: the null check on scanThread blocks a second
	 * start, and the thread clears scanThread in its finally block so a later call can start a new
	 * scan. scanFinish becomes true even if innerScan throws.
	 */
	public static final synchronized void startScan() {
		if (null == gripperScanProperty.scanThread) {
			gripperScanProperty.scanFinish = false;
			gripperScanProperty.scanThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					try {
						if (gripperScanProperty.scanEnable){
							innerScan();
						}
					} finally {
						if (false == gripperScanProperty.scanFinish) {
							gripperScanProperty.scanFinish = true;
						}
						gripperScanProperty.scanThread = null;
					}
				}
			});
			gripperScanProperty.scanThread.start();
		}
	}
	
	/**
	 * Replaces the permanent map's contents; a null argument just leaves it empty, and the result
	 * is true in every case.
	 */
	final boolean addPermanentScanID(Map<Integer, List<String>> mapPermanentIDParameters) {
		boolean ret = false;
		gripperScanProperty.mapPermanentIDParameters.clear();
		ret = true;
		if (null == mapPermanentIDParameters) {
			LOGGER.warn("null == mapPermanentIDParameters");
		} else {
			gripperScanProperty.mapPermanentIDParameters.putAll(mapPermanentIDParameters);
		}
		return ret;
	}
	
	/**
	 * A new placeholder is added with a null port, and every placeholder key is then added to the
	 * online map if absent, so getAvailableDevices lists it before any scan finds it. A duplicate
	 * id only logs.
	 */
	public static final void addPlaceholderScanID(int id) {
		Integer tmpID = id;
		if(gripperScanProperty.mapPlaceholderIDParameters.containsKey(tmpID)) {
			LOGGER.warn("tmpID:" + tmpID);
			LOGGER.warn("gripperscanProperty.mapPlaceholderIDParameters.keySet():" + gripperScanProperty.mapPlaceholderIDParameters.keySet());
			LOGGER.warn("gripperscanProperty.mapPlaceholderIDParameters.containsKey(tmpID)");
		}
		else {
			gripperScanProperty.mapPlaceholderIDParameters.put(tmpID, null);
			for(Integer placeholder: gripperScanProperty.mapPlaceholderIDParameters.keySet()) {
				synchronized (gripperScanProperty.mapOnlineIDParameters) {
					if (false == gripperScanProperty.mapOnlineIDParameters.containsKey(placeholder)) {
						gripperScanProperty.mapOnlineIDParameters.put(placeholder, null);
					}
				}
			}
		}
	}
	
	/**
	 * Besides dropping the placeholders, this removes every online entry whose ID is not currently
	 * open, including IDs the last scan found.
	 */
	public static final void clearPlaceholderScanID() {
		 
		gripperScanProperty.mapPlaceholderIDParameters.clear();
		synchronized (gripperScanProperty.mapOnlineIDParameters) {
			Iterator<Map.Entry<Integer, List<String>>> iterator = gripperScanProperty.mapOnlineIDParameters.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, List<String>> entry = iterator.next();
				if (false == gripperScanProperty.mapOpenIDParameters.containsKey(entry.getKey())) {

					iterator.remove();
				}
			}
		}
	}
	
	/**
	 * Hands out the shared map itself rather than a copy; the monitor is released on return, so a
	 * caller that iterates it should hold the map's monitor as the other methods here do.
	 */
	public static synchronized Map<Integer, List<String>> getAvailableDevices() {
		synchronized (gripperScanProperty.mapOnlineIDParameters) {
			return gripperScanProperty.mapOnlineIDParameters;
		}
	}
	
	/**
	 * Returns null instead of a lock object; this class guards its port I/O with the lock held in
	 * gripperSerialPort instead.
	 */
	@Override
	public synchronized ReentrantLock reentrantLock() {
		return null;
	}
	
	@Override
	public GripperCommunication.CommunicationConnection getCommunicationConnection() {
		return GripperCommunication.CommunicationConnection.USB_SERIALPORT;
	}
	
	/**
	 * Creates or opens the lock file for the given name and takes a blocking lock, waiting while
	 * another process holds it. If this JVM already holds a lock on the file, the stream is closed
	 * and the file deleted. Returns true only when the lock is held, and on success the stream and
	 * lock stay in gripperSerialPort for releaseLock.
	 */
	public static final boolean acquireLock(String unique, final GripperSerialPort gripperSerialPort) {
		boolean ret = false;
		
		if (null == unique) {
			LOGGER.error("null == unique");
		} else {
			String lockPath = getLockPath(unique);
			boolean overlapping = false;
			try {
				// Append mode opens an existing lock file without truncating it.
				gripperSerialPort.fileOutputStream = new FileOutputStream(lockPath, true);
				FileChannel fileChannel = gripperSerialPort.fileOutputStream.getChannel();
				gripperSerialPort.fileLock = fileChannel.lock();
			} catch (FileNotFoundException e) {
				LOGGER.error(e.getMessage());
			} catch (OverlappingFileLockException e) {
				LOGGER.debug(e.getMessage());
				overlapping = true;
				try {
					if (null != gripperSerialPort.fileOutputStream) {
						gripperSerialPort.fileOutputStream.close();
						
						File file = new File(lockPath);
						if (true == file.exists()) {
							file.delete();
						}
						else {
							LOGGER.error("!file.exists()");
						}
					}
				} catch (IOException ee) {
					LOGGER.error(ee.getMessage());
				}
			}catch (IOException e) {
				LOGGER.error(e.getMessage());
			}
			if (overlapping) {
				LOGGER.warn("overlapping");
			}
			else if (null == gripperSerialPort.fileLock) {
				try {
					if (null != gripperSerialPort.fileOutputStream) {
						gripperSerialPort.fileOutputStream.close();
						File file = new File(lockPath);
						if (true == file.exists()) {
							file.delete();
						}
						else {
							LOGGER.error("!file.exists()");
						}
					}
				} catch (IOException ee) {
					LOGGER.error(ee.getMessage());
				}
				LOGGER.warn("null == fileLock");
			}
			else {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Can be called after a failed acquireLock as well as after a successful one. It releases the
	 * lock, closes the stream, deletes the file named after unique, and nulls both fields, which
	 * openSerialPort requires before it opens again.
	 */
	public static final void releaseLock(String unique, final GripperSerialPort gripperSerialPort) {
		if (null != gripperSerialPort.fileLock) {
			try {
				gripperSerialPort.fileLock.release();
			} catch (IOException e) {
				LOGGER.error(e.getMessage());
			};
			gripperSerialPort.fileLock = null;
		}
		
		try {
			if (null != gripperSerialPort.fileOutputStream) {
				gripperSerialPort.fileOutputStream.close();
				if (null != unique) {
					String lockPath = getLockPath(unique);
					File file = new File(lockPath);
					if (true == file.exists()) {
						file.delete();
					}
					else {
						LOGGER.error("!file.exists()");
					}
				}
				else {
					LOGGER.warn("null == unique");
				}
			}
		} catch (IOException e) {
			LOGGER.error(e.getMessage());
		}
		gripperSerialPort.fileOutputStream = null;
	}
	
	
	/**
	 * These values come from the shared gripperScanProperty, so every instance reports the same
	 * retry counts and wait interval.
	 */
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
	 * Returns the port name stored first in the ID's list. It returns null if the map is null, the
	 * ID is absent, or the ID is a placeholder with a null or empty list.
	 */
	public static final String getPortDescriptor(Integer id, Map<Integer, List<String>> mapOnlineIDParameters) {
		String string = null;
		if(null == mapOnlineIDParameters) {
			LOGGER.warn("null == mapOnlineIDParameters");
		}
		else {
			List<String> list = mapOnlineIDParameters.get(id);
			if ((null == list)||(0 == list.size())) {
				LOGGER.warn("(null == list) || (0 == list.size())");
			}
			else {
				string = list.get(0);
			}
		}
		return string;
	}
	
	/**
	 * @param listParameters index0: id
	 */
	public static final boolean openSerialPort(
			List<String> listParameters, 
			int baudRate,
			GripperSerialPort gripperSerialPort,
			Map<Integer, List<String>> mapOpenIDParameters,
			Map<Integer, List<String>> mapOnlineIDParameters) {
		
		// ret stays false; every successful path returns true directly.
		final boolean ret = false;
		// A lock stream or lock still held from an earlier open blocks a new open until
		// releaseLock or close clears it.
		if (null != gripperSerialPort.fileOutputStream) {
			LOGGER.error("null != gripperSerialPort.fileOutputStream");
		} else if (null != gripperSerialPort.fileLock) {
			LOGGER.error("null != gripperSerialPort.fileLock");
		} else {
			
			// A port that is already open returns true at once, without checking that it belongs
			// to the requested ID.
			if (null != gripperSerialPort.serialPort) {
				LOGGER.warn("null != gripperSerialPort.serialPort");
				if (gripperSerialPort.serialPort.isOpen()) {
					LOGGER.warn("gripperSerialPort.serialPort.isOpen()");
					
					return true;
				}
			}
			
			if (null == listParameters) {
				LOGGER.error("null == listParameters");
			} else if (1 != listParameters.size()) {
				LOGGER.error("listParameters" + listParameters);
				LOGGER.error("1 != listParameters.size()");
			} else {
				
				// The list holds the ID as decimal text, so "3" selects ID 3; non-numeric text
				// throws NumberFormatException.
				Integer idValue = Integer.valueOf(listParameters.get(0));
				synchronized (mapOnlineIDParameters) {
					// Only an ID the last scan found, or a placeholder, can be opened, and an ID
					// already open in this process is refused.
					if (false == mapOnlineIDParameters.containsKey(idValue)) {
						LOGGER.error("idValue:" + idValue);
						LOGGER.error("mapOnlineIDParameters:" + mapOnlineIDParameters);
						LOGGER.error("!mapOnlineIDParameters.containsKey(idValue)");
						return ret;
					}
				}
				if (true == mapOpenIDParameters.containsKey(idValue)) {
					LOGGER.error("idValue:" + idValue);
					LOGGER.error("mapOpenParameters:" + mapOpenIDParameters);
					LOGGER.error("mapOpenParameters.containsKey(idValue)");
					return ret;
				}
				
				List<String> realListParameters = null;
				synchronized (mapOnlineIDParameters) {
					realListParameters = mapOnlineIDParameters.get(idValue);
				}
				
				// A placeholder not yet found has a null list and fails here.
				if (null != realListParameters) {
					SerialPort tmpSerialPort = SerialPort.getCommPort(realListParameters.get(0));
					if (null == tmpSerialPort) {
						LOGGER.error("ull == tmpSerialPort");
					} else {
						// Takes the cross-process lock before opening the port, so a scan in
						// another process skips this port while it is held. Either failure
						// releases the lock state again.
						if (false == acquireLock(tmpSerialPort.getSystemPortName(), 
									gripperSerialPort)) {
							LOGGER.error("!acquireLock(tmpSerialPort.getSystemPortName())");
							releaseLock(tmpSerialPort.getSystemPortName(), gripperSerialPort);
						} else {
							if (false == tmpSerialPort.openPort()) {
								LOGGER.error("!tmpSerialPort.openPort()");
								releaseLock(tmpSerialPort.getSystemPortName(), gripperSerialPort);
							} else {
								tmpSerialPort.setComPortParameters(baudRate, 8, 1, 0);
								gripperSerialPort.serialPort = tmpSerialPort;
								// Recording the ID as open makes later scans skip this port and
								// keep the ID reserved.
								mapOpenIDParameters.put(idValue, realListParameters);
								return true;
							}
						}
					}
				}
			}
		}

		return ret;
	}
	
	/**
	 * Opens the gripper whose ID is first in listParameters. On success it stores the ID as a
	 * byte, copies any configured model series, and applies the MaximumCurrent setting if it lies
	 * from 0 to 100.
	 */
	@Override
	public synchronized boolean open(List<String> listParameters) {
		boolean ret = openSerialPort(listParameters, BAUDRATE, gripperSerialPort, gripperScanProperty.mapOpenIDParameters, gripperScanProperty.mapOnlineIDParameters);
		if(ret) {
			final Integer idValue = Integer.valueOf(listParameters.get(0));
			// byteValue keeps the low 8 bits, so ID 200 is stored as -56; closeSerialPort masks it
			// back to 200.
			id = idValue.byteValue();
			if (null != gripperScanProperty.modelSeries) {
				modelSeries = gripperScanProperty.modelSeries;
			}
			
			/**
			 * Maximum current
			 */
			String maximumCurrentString = ConfigurationUtility.instance().get(GripperUSBSerialPortCommunicationControl.class.getSimpleName(), "MaximumCurrent");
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
		}
		return ret;
	}
	
	@Override
	public synchronized boolean handshakeCheck() {
		// Always succeeds, so no exchange with the device happens at this step.
		return true;
	}
	
	
	/**
	 * Closes the port if open, releases the lock file, and removes the open-map entry for this ID,
	 * masked to 0 to 255, so a stored byte of -56 matches key 200. It returns true even when there
	 * was no port to close.
	 */
	public static final boolean closeSerialPort(int id,
			GripperSerialPort gripperSerialPort,
			Map<Integer, List<String>> mapOpenIDParameters) {
		boolean ret = false;
		if (null != gripperSerialPort.serialPort) {
			if (gripperSerialPort.serialPort.isOpen()) {
				gripperSerialPort.serialPort.closePort();
			}
			releaseLock(gripperSerialPort.serialPort.getSystemPortName(), gripperSerialPort);
			gripperSerialPort.serialPort = null;
			
			Iterator<Map.Entry<Integer, List<String>>> iterator = mapOpenIDParameters.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, List<String>> entry = iterator.next();
				if ((0xff & id) == entry.getKey()) {
					iterator.remove();
					break;
				}
			}
		}
		return true;
	}
	
	@Override
	public synchronized boolean close() {
		boolean ret = closeSerialPort(id, gripperSerialPort, gripperScanProperty.mapOpenIDParameters);
		// -1 marks the instance as not bound to any gripper until the next open.
		id = -1;
		return ret;
	}
	
	/**
	 * Only checks that a port object exists; it does not check that the port is open or that the
	 * device answers.
	 */
	public static final boolean isAliveSerialPort(SerialPort serialPort) {
		boolean ret = false;
		if (null == serialPort) {
			LOGGER.error("null == serialPort");
		} else {
			ret = true;
		}
		return ret;
	}
	
	@Override
	public boolean isAlive() {
		
		boolean ret = false;
		gripperSerialPort.reentrantLock.lock();
		ret = isAliveSerialPort(gripperSerialPort.serialPort);
		gripperSerialPort.reentrantLock.unlock();
		
		return ret;
	}
	
	/**
	 * Sends a request and waits for a reply of readLength bytes, with up to getWriteRetryMaxCount
	 * attempts (3 here). Each attempt drops stray input, writes, waits for the reply, then reads
	 * it and compares it with the request. The communication status is set for write failures,
	 * device exceptions and timeouts. A reply that fails comparison stays in readByteStream, so it
	 * is what returns if no later attempt replaces it.
	 */
	public static final byte[] writeReadSerialPort(
			boolean set, 
			int readLength, 
			byte[] byteStream,
			GripperLogicControl gripperLogicControl,
			GripperCommunication gripperCommunication) {
		byte[] readByteStream = null;
		
		for(int count = 0; count < gripperCommunication.getWriteRetryMaxCount(); ++count) {
			// With 3 attempts, count > 1 affects only the third, so when stopWhenRetry and
			// checkTimeoutException are both on, at most two attempts are made.
			if ((gripperLogicControl.stopWhenRetry) && (count > 1) && gripperLogicControl.checkTimeoutException) {
				gripperLogicControl.setCommunicationStatus(GripperCommunication.CommunicationStatus.READ_EXCEPTION);
				break;
			}
			// Leftover bytes would shift the reply frame, so they are dropped first; if dropping
			// fails, the exchange stops.
			if (gripperCommunication.available() > 0) {
				LOGGER.warn("gripperCommunication.available() > 0");
				if(false == gripperLogicControl.bufferDrop()) {
					LOGGER.error("!gripperLogicControl.bufferDrop()");
					break;
				}
			}
			if (false == gripperCommunication.write(byteStream)) {
				LOGGER.error("!gripperCommunication.write(byteStream)\n");
				LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
				gripperLogicControl.setCommunicationStatus(GripperCommunication.CommunicationStatus.WRITE_EXCEPTION);
				break;
			}
			else {
				if(gripperLogicControl.waitForLengthAvailable(readLength, gripperCommunication.getDefaultWaitForLengthAvailableInterval()))
				{
					readByteStream = gripperCommunication.read(readLength);
					if (null == readByteStream) {
						LOGGER.warn("null == readByteStream");
						break;
					}
					else {
						if(gripperLogicControl.gripperProtocol.comparePackage(set, byteStream, readByteStream)) {
							break;
						}
						else {
							LOGGER.error("count:" + count);
							LOGGER.error("!gripperProtocol.compareSetPackage(set, byteStream, readByteStream)");
						}
					}
				}
				else {
					LOGGER.debug("");
					// When the wait fails but exactly exceptionLength bytes are waiting, they may
					// be an exception frame; if it parses, DEVICE_EXCEPTION is set and no retry
					// follows.
					if (gripperLogicControl.gripperProtocol.exceptionLength() == gripperCommunication.available()) {
						LOGGER.debug("");
						if(gripperLogicControl.exceptionParse()) {
							LOGGER.debug("");
							gripperLogicControl.setCommunicationStatus(GripperCommunication.CommunicationStatus.DEVICE_EXCEPTION);
							break;
						}
						else {
							LOGGER.debug("");
							LOGGER.warn("gripperLogicControl.exceptionParse()");
						}
					}
					LOGGER.warn("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
					LOGGER.warn("count:" + count);
					LOGGER.warn("readLength:" +readLength);
					LOGGER.warn("gripperCommunication.available():" + gripperCommunication.available());
					LOGGER.warn("!waitForLengthAvailable(readLength, gripperLogicControl.getDefaultWaitForLengthAvailableInterval())");
					// Only the last failed wait sets READ_EXCEPTION, and only when timeout
					// checking is on; earlier timeouts just retry.
					if (count >= (gripperCommunication.getWriteRetryMaxCount() - 1)) {
						if (gripperLogicControl.checkTimeoutException) {
							gripperLogicControl.setCommunicationStatus(GripperCommunication.CommunicationStatus.READ_EXCEPTION);
						}
						
						break;
					}
				}
			}
		}
		return readByteStream;
	}
	
	@Override
	public byte[] writeRead(boolean set, int readLength, byte[] writeByteStream) {
		// The instance serves as both the logic control and the communication, so the retry loop
		// calls back into this class's write, read and available.
		return writeReadSerialPort(set, readLength, writeByteStream, this, this);
	}
	
	/**
	 * A closed port is only logged and the write is still tried. Fewer bytes written sets
	 * WRITE_EXCEPTION and returns false. Once every byte is written, the result is true even if
	 * the flush then fails and sets WRITE_EXCEPTION.
	 */
	public static final boolean writeSerialPort(byte[] byteStream, SerialPort serialPort, GripperLogicControl gripperLogicControl) {
		final boolean ret = false;

		if (null == byteStream) {
			LOGGER.error("null == byteStream");
		} else if (null == serialPort) {
			LOGGER.error("null == serialPort");
		} 
		else {
			if (false == serialPort.isOpen())
				LOGGER.error("!serialPort.isOpen()");
			if(byteStream.length != serialPort.writeBytes(byteStream, byteStream.length)) {
				LOGGER.error("byteStream.length != serialPort.writeBytes(byteStream, byteStream.length)");
				gripperLogicControl.setCommunicationStatus(GripperCommunication.CommunicationStatus.WRITE_EXCEPTION);
			}
			else {
				OutputStream outputStream = serialPort.getOutputStream();
				if (null != outputStream) {
					try {
						outputStream.flush();
					} catch (IOException e) {
						LOGGER.error(e.getMessage());
						gripperLogicControl.setCommunicationStatus(GripperCommunication.CommunicationStatus.WRITE_EXCEPTION);
					}
				}
				return true;
			}
		}
		return ret;
	}
	
	@Override
	public boolean write(byte[] byteStream) 
	{
		// writeCount counts every attempt, and writeFailedCount only the attempts that returned
		// false.
		++writeCount;
		boolean ret = false;
		gripperSerialPort.reentrantLock.lock();
		ret = writeSerialPort(byteStream, gripperSerialPort.serialPort, this);
		if (false == ret) {
			++writeFailedCount;
		}
		gripperSerialPort.reentrantLock.unlock();
		return ret;
	}
	
	/**
	 * Returns 0 for a null or closed port and also when bytesAvailable reports -1, so callers
	 * never see a negative count.
	 */
	public static final int availableSerialPort(SerialPort serialPort) {
		final int ret = 0;
		if (null == serialPort) {
			LOGGER.error("null == serialPort");
		} else {
			if (false == serialPort.isOpen()) {
				LOGGER.error("!serialPort.isOpen()");
			}
			else {
				int value = serialPort.bytesAvailable();
				if (-1 == value) {
					value = 0;
					LOGGER.error("serialPort.getSystemPortName():" + serialPort.getSystemPortName());
				}
				return value;
			}
		}
		return ret;
	}
	
	@Override
	public int available() {
		int ret = 0;
		gripperSerialPort.reentrantLock.lock();
		ret = availableSerialPort(gripperSerialPort.serialPort);
		gripperSerialPort.reentrantLock.unlock();
		
		return ret;
	}
	
	/**
	 * Reads only when at least length bytes are already waiting. Too few bytes returns null
	 * without changing the status, while a short readBytes sets READ_EXCEPTION and also returns
	 * null.
	 */
	public static final byte[] readSerialPort(int length, SerialPort serialPort, GripperLogicControl gripperLogicControl, GripperCommunication gripperCommunication) {
		byte[] byteStream = null;
		if (null == serialPort) {
			LOGGER.error("null == serialPort");
		} else {
			final int available = gripperCommunication.available();
			if (available< length) {
				LOGGER.warn("available:" + available);
				LOGGER.warn("length:" + length);
				LOGGER.warn("available() < length");
			}
			else {
				byteStream = new byte[length];
				if (byteStream.length != serialPort.readBytes(byteStream, byteStream.length)) {
					LOGGER.error("byteStream.length:" + byteStream.length);
					LOGGER.error("byteStream.length != serialPort.readBytes(byteStream, byteStream.length)");
					gripperLogicControl.setCommunicationStatus(GripperCommunication.CommunicationStatus.READ_EXCEPTION);
					byteStream = null;
				}
			}
		}
		return byteStream;
	}
	
	@Override
	public byte[] read(int length) {
		byte[] byteStream = null;
		// readCount counts every call, and readFailedCount only the calls that returned null.
		++readCount;
		gripperSerialPort.reentrantLock.lock();
		byteStream = readSerialPort(length, gripperSerialPort.serialPort, this, this);
		gripperSerialPort.reentrantLock.unlock();
		if (null == byteStream) {
			++readFailedCount;
		}
		return byteStream;
	}
	
}
