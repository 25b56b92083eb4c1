/*
 * Implements the gripper's TCP-client transport, which finds devices on the local IPv4 networks by
 * UDP broadcast and then talks to one of them over a TCP socket. Scan results, configured
 * permanent ids, placeholder ids and ids already opened are kept in one static
 * gripperScanProperty, which every instance shares. A scan runs on a background thread and
 * rebuilds the online map, which open then looks up when it is given an id. The usual order is
 * startScan, polling isScanFinish, getAvailableDevices, open, then any number of writeRead, write
 * or read calls, and finally close. Each request/response exchange first drops stale input, then
 * writes, waits for the reply length with retries, and checks the reply against the request
 * through the protocol object.
 */
package com.ixsanex.gripper.GripperCommunicationControl;

import com.ixsanex.gripper.GripperBusinessLogic.GripperLogicControl;
import com.ixsanex.gripper.GripperCommon.ConfigurationUtility;
import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperCommon.MiscellaneousUtility;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Also installs itself as the inherited gripperCommunication, so the business-logic base class
 * reaches the socket through the overridden write, read and writeRead methods below.
 */
public class GripperTCPClientCommunicationControl extends GripperLogicControl{
	
	private static final Logger LOGGER = LoggerFactory.getLogger(GripperTCPClientCommunicationControl.class);
	/**
	 * Shared by every instance and by the static scan methods. It holds the retry counts, the wait
	 * interval, the scan flags and the id-to-[ip, port] maps, which are online, open, placeholder
	 * and permanent.
	 */
	private static final GripperScanProperty gripperScanProperty = new GripperScanProperty();

	static {
		// These defaults are used by writeRead. With 4 wait retries of 100 ms each, a reply may
		// take up to about 400 ms before a read timeout is reported. The 100 ms value is also the
		// listening window per interface in innerScan and is multiplied by 5 to give the TCP
		// connect timeout.
		gripperScanProperty.writeRetryMaxCount = 1;
		gripperScanProperty.waitRetryMaxCount = 4;
		gripperScanProperty.defaultWaitForLengthAvailableInterval = 100;
		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
		String modelString = ConfigurationUtility.instance().get(GripperTCPClientCommunicationControl.class.getSimpleName(), "ModelSeries");
		// When ModelSeries is configured, scans drop responses from other models and open forces
		// this model onto the connection. An unknown name is logged and leaves modelSeries null,
		// so no model filter applies.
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
		// Each Permannent entry has the form id:ip:port, for example 3:ip:port, which becomes id 3
		// mapped to [ip, port]. These entries are merged into every scan result and override what
		// a scan found for that id.
		List<String> listPermannent = ConfigurationUtility.instance().getAll(GripperTCPClientCommunicationControl.class.getSimpleName(), "Permannent");
		if (null != listPermannent) {
			for (String permannent : listPermannent) {
				LOGGER.info("permannent:" + permannent);
				String[] parameters = permannent.split(":");
				if (null == parameters) {
					LOGGER.warn("null == parameters");
					continue;
				}
				// Entries without exactly three colon-separated fields are skipped. Only the id is
				// checked to be numeric here; ip and port are stored as given and are validated
				// later by open.
				if (3 != parameters.length) {
					LOGGER.warn("3 != parameters.length");
					continue;
				}
				Integer id = null;
				try {
					id = Integer.valueOf(parameters[0]);
					String ip = parameters[1];
					String port = parameters[2];
					List<String> listParameters = new ArrayList<String>();
					listParameters.add(ip);
					listParameters.add(String.valueOf(port));
					LOGGER.debug("listParameters:" + listParameters);
					gripperScanProperty.mapPermanentIDParameters.put(id, listParameters);
				} catch (NumberFormatException e) {
					LOGGER.warn(e.getMessage());
				}
			}
		}
		LOGGER.info("gripperInnerData.mapPermanentIDParameters:" + gripperScanProperty.mapPermanentIDParameters);
	}

	/**
	 * Per-instance connection state. The socket is created once with the object and is configured
	 * and connected in open. usedIDConnect records whether open went through a scanned id (SCAN)
	 * or an explicit address (MANUAL), and close reads it to decide whether to release the id.
	 */
	private Process process = null;

	private Socket socket = new Socket();

	boolean usedIDConnect = true;

	public GripperTCPClientCommunicationControl() {
		gripperCommunication = this;
		// Boolean.valueOf returns false for a missing key, so by default writeRead keeps retrying
		// instead of aborting on its second wait.
		stopWhenRetry = Boolean.valueOf(ConfigurationUtility.instance().get(GripperTCPClientCommunicationControl.class.getSimpleName(), "StopWhenRetry"));
		LOGGER.info("stopWhenRetry:" + stopWhenRetry);
	}

	/**
	 * Only stores and returns the flag. No method in this class reads it before scanning.
	 */
	public static boolean isScanEnable() {
		return gripperScanProperty.scanEnable;
	}

	public static void setScanEnable(boolean scanEnable) {
		gripperScanProperty.scanEnable = scanEnable;
	}

	public static final void clearOnlineAndPlaceholderAvailableDevices() {
	}

	/**
	 * Set to false when startScan launches a thread and to true in that thread's finally block, so
	 * callers can poll it to learn when getAvailableDevices holds fresh results.
	 */
	public static boolean isScanFinish() {
		return gripperScanProperty.scanFinish;
	}

	/**
	 * Reports the conflict flag from the most recent scan. The flag is reset at the start of each
	 * scan and is set when one id answers with two different addresses, or when a scanned address
	 * differs from a permanent one.
	 */
	public static final boolean occurIDConflict() {
		if (gripperScanProperty.idConflict) {
			LOGGER.warn("gripperscanProperty.idConflict");
		}
		return gripperScanProperty.idConflict;
	}

	private static Runtime runtime = Runtime.getRuntime();
	/**
	 * Collects [hostIp, broadcastIp] pairs for every non-loopback IPv4 interface address that has
	 * a broadcast address. Any exception while enumerating is logged, and the pairs gathered so
	 * far are returned, so the result can be empty but is never null.
	 */
	private static List<String[]> getAllHostIpAndBroadcastIp() {
		List<String[]> listAllHostIpAndBroadcastIp = new ArrayList<String[]>();
		try {
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
			while (networkInterfaces.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfaces.nextElement();
				List<InterfaceAddress> listInterfaceAddress = networkInterface.getInterfaceAddresses();
				Iterator<InterfaceAddress> interfaceAddressIterator = listInterfaceAddress.iterator();
				while (interfaceAddressIterator.hasNext()) {
					InterfaceAddress interfaceAddress = interfaceAddressIterator.next();
					InetAddress inetAddress = interfaceAddress.getAddress();
					if ((null != inetAddress) && (inetAddress instanceof Inet4Address) && !inetAddress.isLoopbackAddress() && (-1 == inetAddress.getHostAddress().indexOf(":")) && (null != interfaceAddress.getBroadcast())) {
						String broadcastAddress = interfaceAddress.getBroadcast().getHostAddress();
						String[] addressPair = new String[2];
						addressPair[0] = inetAddress.getHostAddress();
						addressPair[1] = broadcastAddress;
						listAllHostIpAndBroadcastIp.add(addressPair);
						LOGGER.debug("inetAddress.getHostAddress():" + inetAddress.getHostAddress());
						LOGGER.debug("broadcastAddress:" + broadcastAddress);
					}
				}
			}
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
		}
		return listAllHostIpAndBroadcastIp;
	}

	private static Selector selector;
	/**
	 * Response layout after the respond magic head of L bytes: id at L, model at L+1 and L+2,
	 * version at L+3, payload length at L+4, then 4 IPv4 bytes at L+5 to L+8 and a big-endian port
	 * at L+9 and L+10. Byte.SIZE / Byte.SIZE is just 1.
	 */
	private static int BROADCAST_PORT = 5000;
	private static final byte[] REQUEST_MAGIC_HEAD;
	private static final byte[] RESPOND_MAGIC_HEAD;
	private static int ID_OFFSET;
	private static int MODEL_OFFSET;
	private static int VERSION_OFFSET;
	private static int LENGTH_OFFSET;
	private static int PAYLOAD_OFFSET;

	static {
		REQUEST_MAGIC_HEAD = new String("gripper.example" + "GET").getBytes();
		RESPOND_MAGIC_HEAD = new String("gripper.example").getBytes();
		ID_OFFSET = RESPOND_MAGIC_HEAD.length;
		MODEL_OFFSET = RESPOND_MAGIC_HEAD.length + (Byte.SIZE / Byte.SIZE);
		VERSION_OFFSET = RESPOND_MAGIC_HEAD.length + (Byte.SIZE / Byte.SIZE) * 3;
		LENGTH_OFFSET = RESPOND_MAGIC_HEAD.length + (Byte.SIZE / Byte.SIZE) * 4;
		PAYLOAD_OFFSET = RESPOND_MAGIC_HEAD.length + (Byte.SIZE / Byte.SIZE) * 5;
	}

	/**
	 * Broadcasts the request head on each interface in turn and listens about
	 * defaultWaitForLengthAvailableInterval ms for answers. It then merges the responders with the
	 * open, placeholder and permanent ids and publishes the result into mapOnlineIDParameters.
	 * startScan calls it on its own thread.
	 */
	private static final void innerScan() {
		gripperScanProperty.idConflict = false;
		long startTime = MiscellaneousUtility.currentTimeMillis();
		LOGGER.debug("GripperTCPClientControl.innerScan start");
		Map<Integer, List<String>> onlineIDParameters = new HashMap<Integer, List<String>>();
		// Seeds the result with ids that are already open, so a connected device stays listed even
		// if it does not answer. A response for an open id with a different address counts as a
		// conflict.
		onlineIDParameters.putAll(gripperScanProperty.mapOpenIDParameters);
		final List<String[]> listHostIpAndBroadcastIp = getAllHostIpAndBroadcastIp();
		switchBlock:{
			if (null == listHostIpAndBroadcastIp) {
				LOGGER.warn("null == listHostBroadcastIp");
				break switchBlock;
			}
			if (0 == listHostIpAndBroadcastIp.size()) {
				LOGGER.warn("0 == listHostBroadcastIp.size()");
				break switchBlock;
			}
			// A single 256-byte buffer is reused for every response on every interface. Each parse
			// reads fixed offsets from its start.
			byte[] byteStream = new byte[256];
			DatagramPacket receiveDatagramPacket = new DatagramPacket(byteStream, byteStream.length);
			for (final String[] hostIpAndBroadcastIp : listHostIpAndBroadcastIp) {
				DatagramSocket datagramSocket = null;
				try {
					datagramSocket = new DatagramSocket();
					// The 10 ms receive timeout lets the inner loop end through
					// SocketTimeoutException, after which the outer do-while checks whether the
					// listening window for this interface has run out.
					datagramSocket.setSoTimeout(10);
					//SO_BROADCAST
					datagramSocket.setBroadcast(true);
					//SO_REUSEADDR
					datagramSocket.setReuseAddress(true);
					DatagramPacket sendDatagramPacket = new DatagramPacket(REQUEST_MAGIC_HEAD, REQUEST_MAGIC_HEAD.length, InetAddress.getByName(hostIpAndBroadcastIp[1]), BROADCAST_PORT);
					datagramSocket.send(sendDatagramPacket);
					long start = MiscellaneousUtility.currentTimeMillis();
					long elapsed;
					// Two loops work together here. The inner loop keeps reading until a receive
					// times out or a new id is stored, and the outer loop repeats the inner one
					// until elapsed minus start exceeds the interval. For example, with the
					// default of 100 ms, each interface is listened to for a little over 100 ms.
					do {
						try {
							// keeps receiving until the socket read times out
							receiveFromBlock:
							while (true) {
								datagramSocket.receive(receiveDatagramPacket);
								byte[] magicHead = new byte[RESPOND_MAGIC_HEAD.length];
								System.arraycopy(byteStream, 0, magicHead, 0, RESPOND_MAGIC_HEAD.length);
								// Datagrams that do not start with the respond head are ignored,
								// and listening goes on.
								if (!Arrays.equals(magicHead, RESPOND_MAGIC_HEAD)) {
									LOGGER.debug("MiscellaneousUtility.printHexBinary(magicHead):" + MiscellaneousUtility.convertHexBinary(magicHead));
									LOGGER.debug("MiscellaneousUtility.printHexBinary(RESPOND_MAGIC_HEAD):" + MiscellaneousUtility.convertHexBinary(RESPOND_MAGIC_HEAD));
									LOGGER.debug("!Arrays.equals(magicHead, RESPOND_MAGIC_HEAD)");
									continue receiveFromBlock;
								}
								// Masking with 0xFF turns the signed byte into 0 to 255. A byte of
								// -56, for example, gives id 200.
								Integer id = 0xFF & byteStream[ID_OFFSET];
								LOGGER.info("id:" + id);
								GripperProtocol.ModelSeries modelSeries = GripperProtocol.ModelSeries.UNDEFINE;
								byte[] modelSeriesByteStream = new byte[2];
								// The two model bytes are looked up in
								// GripperProtocol.mapModelSeries. If nothing matches, the model
								// stays UNDEFINE, which the configured-model filter below then
								// rejects.
								System.arraycopy(byteStream, MODEL_OFFSET, modelSeriesByteStream, 0, 2);
								LOGGER.debug("modelSeriesByteStream:" + MiscellaneousUtility.convertHexBinary(modelSeriesByteStream));
								for (List<byte[]> list : GripperProtocol.mapModelSeries.keySet()) {
									for (byte[] modelData : list) {
										if (Arrays.equals(modelData, modelSeriesByteStream)) {
											modelSeries = GripperProtocol.mapModelSeries.get(list);
											LOGGER.debug("modelSeries:" + modelSeries);
											break;
										}
									}
								}
								if (null != gripperScanProperty.modelSeries) {
									if (gripperScanProperty.modelSeries != modelSeries) {
										LOGGER.info("gripperScanProperty.modelSeries:" + gripperScanProperty.modelSeries);
										LOGGER.info("modelSeries:" + modelSeries);
										LOGGER.info("gripperScanProperty.modelSeries != modelSeries");
										continue receiveFromBlock;
									}
								}
								byte version = byteStream[VERSION_OFFSET];
								LOGGER.info("version:" + version);
								// The payload must be exactly 6 bytes, 4 for the IP and 2 for the
								// port. Any other length skips the packet.
								int length = byteStream[LENGTH_OFFSET];
								if (6 != length) {
									LOGGER.info("length:" + length);
									LOGGER.warn("6 != length");
									continue receiveFromBlock;
								}
								String ip = new String();
								byte[] ipStream = new byte[1];
								// Builds a dotted IP string one byte at a time with byte2Int, so
								// each octet is formatted in decimal.
								for (int iter = 0;iter < 4;iter++) {
									ipStream[0] = byteStream[PAYLOAD_OFFSET + iter];
									ip += GripperProtocol.byte2Int(ipStream, GripperProtocol.EndianType.BIG_ENDIAN);
									if (iter < 3) {
										ip += ".";
									}
								}
								LOGGER.debug("ip:" + ip);
								byte[] portStream = new byte[2];
								System.arraycopy(byteStream, PAYLOAD_OFFSET + 4, portStream, 0, portStream.length);
								int port = GripperProtocol.byte2Int(portStream, GripperProtocol.EndianType.BIG_ENDIAN);
								LOGGER.info("port:" + port);
								List<String> listParameters = new ArrayList<String>();
								listParameters.add(ip);
								listParameters.add(String.valueOf(port));
								// A new id is stored and the inner loop is left, but the outer
								// loop keeps listening until the window ends. A repeat of a known
								// id with the same [ip, port] is silently ignored; a repeat with a
								// different address sets idConflict.
								if (!onlineIDParameters.containsKey(id)) {
									LOGGER.debug("listParameters:" + listParameters);
									onlineIDParameters.put(id, listParameters);
									break receiveFromBlock;
								}
								if (!onlineIDParameters.get(id).equals(listParameters)) {
									gripperScanProperty.idConflict = true;
									LOGGER.warn("mapOnlineIDParameters.containsKey(id)");
									LOGGER.warn("onlineIDParameters.get(id):" + onlineIDParameters.get(id));
									LOGGER.warn("listParameters:" + listParameters);
									LOGGER.warn("gripperscanProperty.idConflict:" + gripperScanProperty.idConflict);
									LOGGER.warn("id:" + id);
								}
							}
						} catch (SocketTimeoutException e) {
							// A timeout is the normal way the inner loop ends, so it is not
							// logged.
							Thread.yield();
						} catch (IOException e) {
							LOGGER.error(e.getMessage());
						}
						elapsed = MiscellaneousUtility.currentTimeMillis();
					} while ((elapsed - start) <= gripperScanProperty.defaultWaitForLengthAvailableInterval);
					LOGGER.debug("(elapsed - start) > gripperscanProperty.defaultWaitForLengthAvailableInterval");
				} catch (UnknownHostException e) {
					LOGGER.error(e.getMessage());
				} catch (SocketException e) {
					LOGGER.error(e.getMessage());
				} catch (IOException e) {
					LOGGER.error(e.getMessage());
				} finally {
					// The socket is closed for each interface whether or not send or receive
					// failed.
					if (null != datagramSocket) {
						datagramSocket.close();
						datagramSocket = null;
					}
				}
			}
		}
		long finishTime = MiscellaneousUtility.currentTimeMillis();
		LOGGER.debug("GripperTCPClientControl.innerScan finish:" + (finishTime - startTime));
		// If placeholders exist, each one missing from the scan is listed with a null address, and
		// each one found has its placeholder entry updated with the discovered address. If no
		// placeholders exist, every scanned id becomes one, so later scans keep those ids as null
		// entries even when they stop answering.
		if (0 != gripperScanProperty.mapPlaceholderIDParameters.size()) {
			for (Integer placeholder : gripperScanProperty.mapPlaceholderIDParameters.keySet()) {
				if (!onlineIDParameters.containsKey(placeholder)) {
					onlineIDParameters.put(placeholder, null);
				} else {
					gripperScanProperty.mapPlaceholderIDParameters.put(placeholder, onlineIDParameters.get(placeholder));
				}
			}
		} else {
			gripperScanProperty.mapPlaceholderIDParameters.putAll(onlineIDParameters);
		}
		LOGGER.debug("gripperscanProperty.mapplaceholderParameters:" + gripperScanProperty.mapPlaceholderIDParameters);
		// The online map is replaced while holding its own monitor, which open,
		// addPlaceholderScanID and clearPlaceholderScanID also lock, so readers never see it
		// half-cleared.
		synchronized (gripperScanProperty.mapOnlineIDParameters) {
			gripperScanProperty.mapOnlineIDParameters.clear();
			gripperScanProperty.mapOnlineIDParameters.putAll(onlineIDParameters);
			LOGGER.debug("before put all permanent onlineIDParameters:" + onlineIDParameters);
			for (Integer permanent : gripperScanProperty.mapPermanentIDParameters.keySet()) {
				// A permanent id whose scanned address is non-null and different from the
				// configured one flags a conflict. The putAll that follows then overwrites the
				// scanned address with the permanent one anyway.
				if ((null != gripperScanProperty.mapOnlineIDParameters.get(permanent)) && !gripperScanProperty.mapOnlineIDParameters.get(permanent).equals(gripperScanProperty.mapPermanentIDParameters.get(permanent))) {
					LOGGER.warn("found permanent id conflict");
					LOGGER.warn("permanent id:" + permanent);
					LOGGER.warn("gripperInnerData.mapOnlineIDParameters.values(permanent):" + gripperScanProperty.mapOnlineIDParameters.get(permanent));
					LOGGER.warn("gripperInnerData.mapPermanentIDParameters.values(permanent):" + gripperScanProperty.mapPermanentIDParameters.get(permanent));
					LOGGER.warn("gripperInnerData.mapOnlineIDParameters.containsKey(permanent)");
					gripperScanProperty.idConflict = true;
				}
			}
			gripperScanProperty.mapOnlineIDParameters.putAll(gripperScanProperty.mapPermanentIDParameters);
		}
		LOGGER.debug("gripperInnerData.idConflict:" + gripperScanProperty.idConflict);
		LOGGER.debug("gripperscanProperty.mapOnlineIDParameters:" + gripperScanProperty.mapOnlineIDParameters);
		LOGGER.debug("onlineIDParameters:" + onlineIDParameters);
		System.gc();
	}

	/**
	 * A variant of the scan built on non-blocking DatagramChannels and one Selector. It sends on
	 * every interface first, then selects until isScanTimeout reports true. It applies the same
	 * placeholder merge as innerScan but does not add permanent ids, and it treats any repeated id
	 * as a conflict, even when the address is identical.
	 */
	private static final void innerScan1() {
		gripperScanProperty.idConflict = false;
		long startTime = MiscellaneousUtility.currentTimeMillis();
		LOGGER.debug("GripperTCPClientControl.innerScan start");
		Map<Integer, List<String>> onlineIDParameters = new HashMap<Integer, List<String>>();
		onlineIDParameters.putAll(gripperScanProperty.mapOpenIDParameters);
		final List<String[]> listHostIpAndBroadcastIp = getAllHostIpAndBroadcastIp();
		switchBlock: {
			if (null == listHostIpAndBroadcastIp) {
				LOGGER.warn("null == listHostBroadcastIp");
				break switchBlock;
			}
			if (0 == listHostIpAndBroadcastIp.size()) {
				LOGGER.warn("0 == listHostBroadcastIp.size()");
				break switchBlock;
			}
			List<DatagramChannel> listDatagramChannel = new ArrayList<DatagramChannel>();
			try {
				selector = Selector.open();
				for (String[] hostIpAndBroadcastIp : listHostIpAndBroadcastIp) {
					DatagramChannel datagramChannel = null;
					DatagramSocket datagramSocket = null;
					try {
						datagramChannel = DatagramChannel.open();
						//设置为非阻塞为通道
						datagramChannel.configureBlocking(false);
						datagramSocket = datagramChannel.socket();
						//SO_BROADCAST
						datagramSocket.setBroadcast(true);
						//SO_REUSEADDR
						datagramSocket.setReuseAddress(true);
						ByteBuffer byteBuffer = ByteBuffer.wrap(REQUEST_MAGIC_HEAD);
						//注册通道触发的READ时间
						datagramChannel.register(selector, SelectionKey.OP_READ);
						// In non-blocking mode, send can write less than the whole head. Such a
						// channel is never added to listDatagramChannel, so the finally block
						// below closes it.
						int length = datagramChannel.send(byteBuffer, new InetSocketAddress(hostIpAndBroadcastIp[1], BROADCAST_PORT));
						if (length != byteBuffer.array().length) {
							continue;
						}
						listDatagramChannel.add(datagramChannel);
					} catch (ClosedChannelException e) {
						LOGGER.error(e.getMessage());
					} catch (SocketException e) {
						LOGGER.error(e.getMessage());
					} catch (IOException e) {
						LOGGER.error(e.getMessage());
					} finally {
						// A channel is closed here only if it failed to reach the list. Channels
						// in the list stay open for the select loop and are closed in the outer
						// finally.
						if ((null != datagramChannel) && (!listDatagramChannel.contains(datagramChannel))) {
							if (null != datagramSocket) {
								datagramSocket.close();
								datagramSocket = null;
							}
							try {
								datagramChannel.close();
							} catch (IOException e) {
								LOGGER.error(e.getMessage());
							}
							datagramChannel = null;
						}
					}
				}
				int select = 0;
				while (!isScanTimeout()) {
					try {
						// Selects with a 1 ms timeout so that the loop re-checks isScanTimeout
						// often.
						select = selector.select(1);
						if (select > 0) {
							Set<SelectionKey> keySet = selector.selectedKeys();
							Iterator<SelectionKey> iterator = keySet.iterator();
							// The receive buffer is only as long as the request head, so receive
							// keeps that many bytes of each datagram and drops the rest.
							ByteBuffer readByteBuffer = ByteBuffer.allocate(REQUEST_MAGIC_HEAD.length);
							while (iterator.hasNext()) {
								SelectionKey selectionKey = iterator.next();
								// Selected keys must be removed by hand, or the same key would be
								// reported again on the next select.
								iterator.remove();
								if (selectionKey.isReadable()) {
									DatagramChannel datagramChannel = (DatagramChannel) selectionKey.channel();
									readByteBuffer.clear();
									datagramChannel.receive(readByteBuffer);
									byte[] byteStream = readByteBuffer.array();
									if (null == byteStream) {
										LOGGER.error("null == byteStream");
										continue;
									}
									if (REQUEST_MAGIC_HEAD.length != byteStream.length) {
										LOGGER.warn("REQUEST_PROTOCOL.length:" + REQUEST_MAGIC_HEAD.length);
										LOGGER.warn("byteStream.length:" + byteStream.length);
										LOGGER.warn("MiscellaneousUtility.printHexBinary(byteStream):" + MiscellaneousUtility.convertHexBinary(byteStream));
										LOGGER.warn("REQUEST_PROTOCOL.length != byteStream.length");
										continue;
									}
									if (	(-1 != byteStream[ 0]) ||
											(-2 != byteStream[ 1]) ||
											(-3 != byteStream[ 2]) ||
											(-4 != byteStream[ 3]) ||
											(48 != byteStream[ 5]) ||
											(1 != byteStream[ 6]) ||
											(-5 != byteStream[13])) {
										LOGGER.debug("MiscellaneousUtility.printHexBinary(byteStream):" + MiscellaneousUtility.convertHexBinary(byteStream));
										continue;
									}
									byte[] idStream = new byte[1];
									idStream[0] = byteStream[4];
									idStream[0] = (byte) 1;
									Integer id = 0xFF & GripperProtocol.byte2Int(idStream, GripperProtocol.EndianType.BIG_ENDIAN);
									LOGGER.debug("id:" + id);
									String ip = new String();
									byte[] ipStream = new byte[1];
									for (int iter = 0;iter < 4;iter++) {
										ipStream[0] = byteStream[7 + iter];
										ip += GripperProtocol.byte2Int(ipStream, GripperProtocol.EndianType.BIG_ENDIAN);
										if (iter < 3) {
											ip += ".";
										}
									}
									LOGGER.debug("ip:" + ip);
									byte[] portStream = new byte[2];
									// The port is read big-endian from the two bytes that follow
									// the four IP bytes.
									System.arraycopy(byteStream, 11, portStream, 0, portStream.length);
									int port = GripperProtocol.byte2Int(portStream, GripperProtocol.EndianType.BIG_ENDIAN);
									LOGGER.info("port:" + port);
									if (onlineIDParameters.containsKey(id)) {
										gripperScanProperty.idConflict = true;
										LOGGER.warn("id:" + id);
										LOGGER.warn("mapOnlineIDParameters.containsKey(id)");
										continue;
									}
									List<String> listParameters = new ArrayList<String>();
									listParameters.add(ip);
									listParameters.add(String.valueOf(port));
									LOGGER.debug("id:" + id);
									LOGGER.debug("listParameters:" + listParameters);
									onlineIDParameters.put(id, listParameters);
								}
								Thread.yield();
							}
						}
					} catch (IOException e) {
						LOGGER.error(stackTrace(e));
					}
					Thread.yield();
				}
			} catch (IOException e) {
				LOGGER.error(e.getMessage());
			} finally {
				// Every channel that was registered is closed before the selector, whatever
				// happened during the loop.
				for (DatagramChannel datagramChannel : listDatagramChannel) {
					try {
						datagramChannel.close();
					} catch (IOException e) {
						LOGGER.error(e.getMessage());
					}
				}
				try {
					selector.close();
				} catch (IOException e) {
					LOGGER.error(e.getMessage());
				}
			}
		}
		long finishTime = MiscellaneousUtility.currentTimeMillis();
		LOGGER.debug("innerScan finish:" + (finishTime - startTime));
		if (0 != gripperScanProperty.mapPlaceholderIDParameters.size()) {
			for (Integer placeholder : gripperScanProperty.mapPlaceholderIDParameters.keySet()) {
				if (!onlineIDParameters.containsKey(placeholder)) {
					onlineIDParameters.put(placeholder, null);
				} else {
					gripperScanProperty.mapPlaceholderIDParameters.put(placeholder, onlineIDParameters.get(placeholder));
				}
			}
		} else {
			gripperScanProperty.mapPlaceholderIDParameters.putAll(onlineIDParameters);
		}
		LOGGER.debug("gripperscanProperty.mapplaceholderParameters:" + gripperScanProperty.mapPlaceholderIDParameters);
		synchronized (gripperScanProperty.mapOnlineIDParameters) {
			gripperScanProperty.mapOnlineIDParameters.clear();
			gripperScanProperty.mapOnlineIDParameters.putAll(onlineIDParameters);
		}
		LOGGER.debug("gripperscanProperty.mapOnlineIDParameters:" + gripperScanProperty.mapOnlineIDParameters);
		LOGGER.debug("onlineIDParameters:" + onlineIDParameters);
		System.gc();
	}

	/**
	 * Synchronized on the class together with the null check on scanThread, so a call made while a
	 * scan is running does nothing instead of starting a second scan. The finally block clears
	 * scanThread even if innerScan throws, which allows a new scan afterwards.
	 */
	public static final synchronized void startScan() {
		if (null == gripperScanProperty.scanThread) {
			gripperScanProperty.scanFinish = false;
			gripperScanProperty.scanThread = new Thread(new Runnable() {
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					try {
						innerScan();
					} finally {
						gripperScanProperty.scanFinish = true;
						gripperScanProperty.scanThread = null;
					}
				}
			});
			gripperScanProperty.scanThread.start();
		}
	}
	
	/**
	 * Registers an id to be reported even when no device answers it. The id is added with a null
	 * address to the placeholder map, and every placeholder key is inserted into the online map if
	 * it is not already there. Adding the same id twice only logs a warning.
	 */
	public static final void addPlaceholderScanID(int id) {
		Integer tmpID = Integer.valueOf(id);
		if (gripperScanProperty.mapPlaceholderIDParameters.containsKey(tmpID)) {
			LOGGER.warn("tmpID:" + tmpID);
			LOGGER.warn("gripperscanProperty.mapPlaceholderIDParameters.keySet():" + gripperScanProperty.mapPlaceholderIDParameters.keySet());
			LOGGER.warn("gripperscanProperty.mapPlaceholderIDParameters.containsKey(tmpID)");
		} else {
			gripperScanProperty.mapPlaceholderIDParameters.put(tmpID, null);
			for (Integer placeholder : gripperScanProperty.mapPlaceholderIDParameters.keySet()) {
				synchronized (gripperScanProperty.mapOnlineIDParameters) {
					if (!gripperScanProperty.mapOnlineIDParameters.containsKey(placeholder)) {
						gripperScanProperty.mapOnlineIDParameters.put(placeholder, null);
					}
				}
			}
		}
	}
	
	/**
	 * Removes every placeholder and then drops from the online map each id that is not currently
	 * open. This removes scanned and permanent ids as well, until the next scan rebuilds them.
	 */
	public static final void clearPlaceholderScanID() {
		gripperScanProperty.mapPlaceholderIDParameters.clear();
		synchronized (gripperScanProperty.mapOnlineIDParameters) {
			Iterator<Map.Entry<Integer, List<String>>> iterator = gripperScanProperty.mapOnlineIDParameters.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, List<String>> entry = iterator.next();
				if (!gripperScanProperty.mapOpenIDParameters.containsKey(entry.getKey())) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Returns the shared map itself, which innerScan changes while holding its monitor. Callers
	 * that iterate over it should synchronize on it. Entries with a null value are placeholder ids
	 * without a known address.
	 */
	public static Map<Integer, List<String>> getAvailableDevices() {
		return gripperScanProperty.mapOnlineIDParameters;
	}

	/**
	 * Accepts only decimal strings in the range 0 to 65535 inclusive. null or a non-numeric value
	 * returns false.
	 */
	private static final boolean isValidPort(String value) {
		boolean ret = false;
		switchBlock:{
			if (null == value) {
				LOGGER.debug("value:" + value);
				break switchBlock;
			}
			try {
				int tmpPort = Integer.parseInt(value);
				if (tmpPort < 0 || tmpPort > 65535) {
					break switchBlock;
				}
				ret = true;
			} catch (NumberFormatException e) {
				LOGGER.error(e.getMessage());
			}
		}
		return ret;
	}

	private static final boolean isValidIPAddress(String value) {
		boolean ret = true;
		switchBlock:{
			if (null == value) {
				LOGGER.debug("value:" + value);
				ret = false;
				break switchBlock;
			}
			String regex = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
			if (!value.matches(regex)) {
				ret = false;
				break switchBlock;
			}
			String[] arr = value.split("\\.");
			for (int i = 0; i < 4; i++) {
				int temp = Integer.parseInt(arr[i]);
				if (temp<0||temp>255) {
					ret = false;
					break switchBlock;
				}
			}
		}
		return ret;
	}

	@Override
	public synchronized ReentrantLock reentrantLock() {
		return null;
	}

	@Override
	public GripperCommunication.CommunicationConnection getCommunicationConnection() {
		return GripperCommunication.CommunicationConnection.TCP_CLIENT;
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
	 * Expects [SCAN, id] to connect to an address found by a scan, or [MANUAL, ip, port] to
	 * connect to an explicit address. On success the socket is connected with a timeout of 5 times
	 * the wait interval, 500 ms by default. A scanned id is recorded as open, so no other instance
	 * can open it until close. It returns false on any invalid argument or connect failure.
	 */
	@Override
	public boolean open(List<String> listParameters) {
		boolean ret = false;
		switchBlock: {
			if (listParameters.size() < 2) {
				LOGGER.error("listParameters.size() < 2");
				LOGGER.error("listParameters" + listParameters);
				break switchBlock;
			}
			MiscellaneousUtility.ConnectOperate connectOperate = null;
			try {
				connectOperate = MiscellaneousUtility.ConnectOperate.valueOf(listParameters.get(0));
			} catch (IllegalArgumentException e) {
				LOGGER.error(e.getMessage());
			}
			// ConnectOperate values other than MANUAL and SCAN are treated like an unparseable
			// name, and open returns false.
			if (null != connectOperate) {
				switch (connectOperate) {
					case MANUAL:
						usedIDConnect = false;
						break;
					case SCAN:
						usedIDConnect = true;
						break;
					default:
						connectOperate = null;
						break;
				}
			}
			if (null == connectOperate) {
				LOGGER.error("null == connectOperate");
				break switchBlock;
			}
			String ip = null;
			int port = -1;
			List<String> realListParameters = null;
			Integer idValue = null;
			LOGGER.debug("usedIDConnect:" + usedIDConnect);
			if (usedIDConnect) {
				if (2 != listParameters.size()) {
					LOGGER.error("2 != listParameters.size()");
					break switchBlock;
				}
				// The id must be a decimal integer string. It must be present in the online map
				// and must not already be open by another instance.
				idValue = Integer.valueOf(listParameters.get(1));
				synchronized (gripperScanProperty.mapOnlineIDParameters) {
					if (!gripperScanProperty.mapOnlineIDParameters.containsKey(idValue)) {
						LOGGER.error("idValue:" + idValue);
						LOGGER.error("mapOnlineIDParameters:" + gripperScanProperty.mapOnlineIDParameters);
						LOGGER.error("!mapOnlineIDParameters.containsKey(idValue)");
						break switchBlock;
					}
				}
				LOGGER.debug("listParameters:" + listParameters);
				LOGGER.debug("gripperscanProperty.mapOpenIDParameters:" + gripperScanProperty.mapOpenIDParameters);
				if (gripperScanProperty.mapOpenIDParameters.containsKey(idValue)) {
					LOGGER.error("idValue:" + idValue);
					LOGGER.error("gripperscanProperty.mapOpenParameters:" + gripperScanProperty.mapOpenIDParameters);
					LOGGER.error("mapOpenParameters.containsKey(idValue)");
					break switchBlock;
				}
				synchronized (gripperScanProperty.mapOnlineIDParameters) {
					// A placeholder id that no scan has found maps to null, and the connect block
					// below rejects it.
					realListParameters = gripperScanProperty.mapOnlineIDParameters.get(idValue);
				}
			} else {
				if (3 != listParameters.size()) {
					LOGGER.error("3 != listParameters.size()");
					break switchBlock;
				}
				realListParameters = new ArrayList<String>();
				realListParameters.add(listParameters.get(1));
				realListParameters.add(listParameters.get(2));
			}
			connectBlock:{
			if (null == realListParameters) {
				LOGGER.error("null == realListParameters");
				break connectBlock;
			}
			if (2 != realListParameters.size()) {
				LOGGER.error("2 != realListParameters.size()");
				break connectBlock;
			}
			try {
				ip = realListParameters.get(0);
				// If the port fails to parse, it stays -1, which isValidPort then rejects.
				port = Integer.parseInt(realListParameters.get(1));
			} catch (NumberFormatException e) {
				LOGGER.error(e.getMessage());
			}
			if (!isValidIPAddress(ip)) {
				LOGGER.error("!isValidIPAddress(ip)");
				LOGGER.error("ip:" + ip);
				break connectBlock;
			}
			if (!isValidPort(String.valueOf(port))) {
				LOGGER.error("!isValidPort(String.valueOf(port))");
				LOGGER.error("port:" + port);
				break connectBlock;
			}
			try {
				SocketAddress socketAddress = new InetSocketAddress(ip, port);
				// SO_LINGER with 0 makes close reset the connection instead of waiting for unsent
				// data. TCP_NODELAY sends the short command packets at once.
				socket.setReuseAddress(true);
				socket.setTcpNoDelay(true);
				socket.setSoLinger(true, 0);
				int timeout = gripperScanProperty.defaultWaitForLengthAvailableInterval * 5;
				socket.connect(socketAddress, timeout);
				if (usedIDConnect) {
					// Stores the id in the inherited byte field. Ids above 127 become negative
					// bytes, which close converts back with 0xFF.
					id = (byte) idValue.intValue();
					gripperScanProperty.mapOpenIDParameters.put(idValue, realListParameters);
				}
				if (null != gripperScanProperty.modelSeries) {
					modelSeries = gripperScanProperty.modelSeries;
				}
				// An optional MaximumCurrent setting from 0 to 100 inclusive replaces the
				// inherited maximumCurrent. A value out of range or non-numeric is logged and
				// ignored.
				String maximumCurrentString = ConfigurationUtility.instance().get(GripperTCPClientCommunicationControl.class.getSimpleName(), "MaximumCurrent");
				if (null != maximumCurrentString) {
					try {
						int current = Integer.valueOf(maximumCurrentString);
						LOGGER.debug("current:" + current);
						if (current <= 100 && current >= 0) {
							maximumCurrent = current;
						} else {
							LOGGER.error("current out of range:" + current);
						}
					} catch (NumberFormatException e) {
						LOGGER.warn(e.getMessage());
					}
				}
				ret = true;
			} catch (IOException e) {
				// A connect timeout is common when probing devices, so it is logged only at debug
				// level. Other I/O errors are logged as errors.
				if (!e.getMessage().contains("connect timed out")) {
					LOGGER.error(e.getMessage());
				} else {
					LOGGER.debug(e.getMessage());
				}
			}
			}
		}
		return ret;
	}

	/**
	 * Passes unless a model series is configured and this connection's model differs from it.
	 * Since open copies the configured model onto the connection, a successful open always
	 * satisfies this check.
	 */
	@Override
	public synchronized boolean handshakeCheck() {
		boolean ret = false;
		switchBlock:{
			if (null != gripperScanProperty.modelSeries) {
				if (modelSeries != gripperScanProperty.modelSeries) {
					LOGGER.warn("modelSeries != gripperInnerData.modelSeries");
					LOGGER.warn("modelSeries:" + modelSeries);
					LOGGER.warn("gripperInnerData.modelSeries:" + gripperScanProperty.modelSeries);
					break switchBlock;
				}
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * The socket is not probed here, and true is returned every time.
	 */
	@Override
	public boolean isAlive() {
		boolean ret = false;
		ret = true;
		return ret;
	}

	/**
	 * Resets the inherited position, force and speed to 0, releases the open id if the connection
	 * was made by id, and then shuts down and closes the socket. It returns true whether or not
	 * the socket was connected.
	 */
	@Override
	public boolean close() {
		boolean ret = false;
		position = 0;
		force = 0;
		speed = 0;
		if (!socket.isConnected()) {
			ret = true;
		} else {
			removeIdBlock:{
				if (usedIDConnect) {
					Iterator<Map.Entry<Integer, List<String>>> iterator = gripperScanProperty.mapOpenIDParameters.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<Integer, List<String>> entry = iterator.next();
						// The stored byte id is masked back to 0 to 255 before the comparison, so
						// a byte of -56 matches map key 200.
						if ((0xFF & id) == entry.getKey()) {
							iterator.remove();
							break removeIdBlock;
						}
					}
				}
			}
			try {
				// Input and output are shut down before close. A failure there is logged, and the
				// finally block still closes the socket.
				socket.shutdownInput();
				socket.shutdownOutput();
			} catch (Exception e) {
				LOGGER.error(e.getMessage());
			} finally {
				try {
					socket.close();
				} catch (IOException e) {
					LOGGER.error(e.getMessage());
				}
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Sends one request and returns the reply of exactly readLength bytes, or null. Stale input is
	 * dropped first, so a late reply to an earlier request cannot be taken as this one's. A reply
	 * is accepted only if gripperProtocol.comparePackage matches it to the request.
	 */
	@Override
	public byte[] writeRead(boolean set, int readLength, byte[] writeByteStream) {
		byte[] readByteStream = null;
		switchBlock:{
			if (!socket.isConnected()) {
				LOGGER.error("!socket.isConnected()");
				break switchBlock;
			}
			if (occurException()) {
				LOGGER.error("occurException()");
				break switchBlock;
			}
			// If the stale input cannot be dropped, the method gives up before writing anything.
			if (available() > 0) {
				LOGGER.warn("available() > 0");
				if (!bufferDrop()) {
					LOGGER.error("!bufferDrop()");
					break switchBlock;
				}
			}
			if (write(writeByteStream)) {
				// Up to getWaitRetryMaxCount waits of getDefaultWaitForLengthAvailableInterval ms
				// each. With the defaults, 4 times 100 ms, that is about 400 ms at most. The
				// request is written once and is not resent between waits.
				for (int count = 0; count < getWaitRetryMaxCount(); count++) {
					// When StopWhenRetry is true and checkTimeoutException is set, the second pass
					// aborts at once with READ_EXCEPTION. In effect this allows a single wait.
					if (stopWhenRetry && (count >= 1) && checkTimeoutException) {
						setCommunicationStatus(GripperCommunication.CommunicationStatus.READ_EXCEPTION);
						break switchBlock;
					}
					if (!waitForLengthAvailable(readLength, getDefaultWaitForLengthAvailableInterval())) {
						LOGGER.warn("writeByteStream:" + MiscellaneousUtility.convertHexBinary(writeByteStream));
						LOGGER.warn("count:" + count);
						LOGGER.warn("available():" + available());
						LOGGER.warn("!waitForLengthAvailable(readLength, getDefaultWaitForLengthAvailableInterval())");
						// Only the last failed wait ends the loop, and it reports READ_EXCEPTION
						// only when checkTimeoutException is set.
						if (count < getWaitRetryMaxCount() - 1) {
							continue;
						}
						if (checkTimeoutException) {
							setCommunicationStatus(GripperCommunication.CommunicationStatus.READ_EXCEPTION);
						}
						break switchBlock;
					}
					readByteStream = read(readLength);
					if (null == readByteStream) {
						LOGGER.warn("null == readByteStream");
						break switchBlock;
					}
					// A reply that fails the protocol check is discarded and null is returned,
					// without any retry.
					if (!gripperProtocol.comparePackage(set, writeByteStream, readByteStream)) {
						LOGGER.error("!gripperProtocol.compareSetPackage(set, writeByteStream, readByteStream)");
						readByteStream = null;
					}
					break switchBlock;
				}
				// This line is reached only when the wait-retry count is 0. The method then
				// returns null with no status change.
				break switchBlock;
			}
			LOGGER.error("!write(writeByteStream)\n");
			LOGGER.error("writeByteStream:" + MiscellaneousUtility.convertHexBinary(writeByteStream));
			// A failed write reports WRITE_EXCEPTION here, and write itself has already reported
			// it for an IOException.
			setCommunicationStatus(GripperCommunication.CommunicationStatus.WRITE_EXCEPTION);
		}
		return readByteStream;
	}

	/**
	 * Synchronized on the instance, as available and read are, so a write cannot interleave with
	 * another thread's write or read on the same socket. A null buffer, a socket that is not
	 * connected, or an earlier exception all return false without writing.
	 */
	@Override
	public synchronized boolean write(byte[] byteStream) {
		boolean ret = false;
		switchBlock:{
			if (!socket.isConnected()) {
				LOGGER.error("!socket.isConnected()");
				break switchBlock;
			}
			if (occurException()) {
				LOGGER.error("occurException()");
				break switchBlock;
			}
			try {
				if (null == byteStream) {
					LOGGER.error("null == byteStream");
					break switchBlock;
				}
				OutputStream outputStream = socket.getOutputStream();
				if (null == outputStream) {
					LOGGER.error("null == outputStream");
					break switchBlock;
				}
				outputStream.write(byteStream);
				outputStream.flush();
				ret = true;
			} catch (IOException e) {
				LOGGER.error(e.getMessage());
				setCommunicationStatus(GripperCommunication.CommunicationStatus.WRITE_EXCEPTION);
			}
		}
		return ret;
	}

	/**
	 * Returns the number of bytes that can be read without blocking. It returns 0 when the socket
	 * is not connected, an earlier exception is recorded, or the query fails.
	 */
	@Override
	public synchronized int available() {
		int ret = 0;
		switchBlock:{
			if (!socket.isConnected()) {
				LOGGER.error("!socket.isConnected()");
				break switchBlock;
			}
			if (occurException()) {
				LOGGER.error("occurException()");
				break switchBlock;
			}
			try {
				ret = socket.getInputStream().available();
			} catch (IOException e) {
				LOGGER.error(e.getMessage());
				ret = 0;
			}
		}
		return ret;
	}

	/**
	 * Returns null unless at least length bytes are already buffered, so callers should wait
	 * first, as writeRead does through waitForLengthAvailable.
	 */
	@Override
	public synchronized byte[] read(int length) {
		byte[] byteStream = null;
		switchBlock:{
			if (!socket.isConnected()) {
				LOGGER.error("!socket.isConnected()");
				break switchBlock;
			}
			if (occurException()) {
				LOGGER.error("occurException()");
				break switchBlock;
			}
			int availableLength = available();
			// When too few bytes are buffered, the partial data is dropped, so the next request
			// starts with an empty input buffer.
			if (availableLength < length) {
				LOGGER.warn("available() > 0");
				if (!bufferDrop()) {
					LOGGER.error("!bufferDrop()");
				}
				break switchBlock;
			}
			try {
				byteStream = new byte[length];
				// A single read into a buffer of the requested length. The count it returns is not
				// checked.
				socket.getInputStream().read(byteStream);
			} catch (IOException e) {
				LOGGER.error(e.getMessage());
				byteStream = null;
			}
		}
		return byteStream;
	}

}
