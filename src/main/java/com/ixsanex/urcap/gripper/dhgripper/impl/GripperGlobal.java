/*
 * Holds one process-wide gripper state object: the connected gripper devices, registered change
 * listeners, panel sizes and the robot program state. A background thread connects to a local
 * socket and reads program state, by RTDE packages or dashboard text lines. Each change is passed
 * to every registered NotifyInterface. On CB series robots, a repeating timer searches the Swing
 * window tree for the menu bar and inserts a toolbar view into it.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperCommon.MiscellaneousUtility;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.JWindow;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GripperGlobal {

	private static final Logger LOGGER = LoggerFactory.getLogger(GripperGlobal.class);
	/**
	 * Created eagerly when the class loads, so the constructor, and its script server
	 * initialization, runs once before the first instance() call returns.
	 */
	private static GripperGlobal gripperGlobal = new GripperGlobal();

	/**
	 * Daemon timer created by timerShowToolbar; the field is cleared once the target window has
	 * been found.
	 */
	protected Timer findMenubarTimer;
	/**
	 * Static and shared by every search pass; once non-null, the recursion and later timer ticks
	 * stop searching.
	 */
	protected static Container menubarContainer;
	protected static GripperToolbarViewLayout gripperToolbarViewLayout;

	/**
	 * Depth-limited search: count is the number of levels still allowed, so a call with 7 descends
	 * at most seven container levels. Components that are not Containers throw ClassCastException
	 * in the cast; it is swallowed and that component is skipped. After a match, deeper and
	 * sibling calls return at once because of the null check on menubarContainer.
	 */
	protected final static void recurseFindMenubar(Component[] components, int count) {
		if (count > 0) {
			if (null == menubarContainer) {
				if (null != components && 0 != components.length) {
					for (Component component : components) {
						try {
							Container container = (Container) component;
							if (null != container) {
								// Compares the exact runtime class name, so a subclass of JMenuBar
								// is not matched.
								if (container.getClass().getName().equals("javax.swing.JMenuBar")) {
									menubarContainer = (Container) container;
									break;
								} else {
									recurseFindMenubar(container.getComponents(), count - 1);
								}
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

	/**
	 * Becomes true after the first program state reply on the current process; read and written
	 * under this object's lock.
	 */
	private boolean programStartup = false;
	public synchronized boolean isProgramStartup() {
		return programStartup;
	}

	/**
	 * Listeners hear only the change to true; a change back to false updates the flag silently,
	 * and setting the same value does nothing.
	 */
	public synchronized void setProgramStartup(boolean programStartup) {
		if (this.programStartup != programStartup) {
			this.programStartup = programStartup;
			for (NotifyInterface object : listNotifyInterface) {
				if (null != object) {
					if (this.programStartup) {
						object.onProgramStartup();
					}
				}
			}
		}
	}

	public static enum ProgramState {
		STOPPED, RUNNING
	}
	public static enum ProgramProtocol {
		RTDE, DASHBOARD
	}
	/**
	 * States of the RTDE reader: HEADER waits for the size and type bytes, DATA consumes the
	 * payload of that type.
	 */
	private static enum ProtocolState {
		HEADER, DATA
	}

	/**
	 * Fixed to RTDE, so programProtocolLoop takes the rtdeProtocolHandle branch.
	 */
	private final ProgramProtocol programProtocol = ProgramProtocol.RTDE;
	/**
	 * Starts as RUNNING until a package or reply reports otherwise, and each session ends by
	 * forcing STOPPED.
	 */
	private ProgramState programState = ProgramState.RUNNING;
	private Thread programProtocolThread;
	private Socket socket;
	private DataOutputStream dataOutputStream;
	private DataInputStream dataInputStream;
	private BufferedReader dashboardBufferedReader;
	/**
	 * Sent as a double in the output setup package.
	 */
	private static final int FREQUENCY = 50;

	/**
	 * Sent as a 2-byte short in the version request, then compared with the single byte of the
	 * reply.
	 */
	private final byte requestVersion = 2;
	private final byte RTDE_REQUEST_PROTOCOL_VERSION = (byte) 86;
	private final byte RTDE_CONTROL_PACKAGE_SETUP_OUTPUTS = (byte) 79;
	private final byte RTDE_CONTROL_PACKAGE_START = (byte) 83;
	private final byte RTDE_DATA_PACKAGE = (byte) 85;

	public synchronized ProgramState getProgramState() {
		return programState;
	}

	/**
	 * Text request/reply loop: sends "programState" and reads one reply line per pass. A line
	 * starting with STOPPED or PLAYING maps to a ProgramState, and any other line is logged. The
	 * session ends on a write failure, an IOException or more than 100 ms without a reply; the
	 * state is then set to STOPPED.
	 */
	private final synchronized void dashboardProtocolHandle() {
		try {
			long receivedTime = MiscellaneousUtility.currentTimeMillis(), elapsedTime = receivedTime;
			Thread.yield();
			// Drops one line already waiting on connect, so it is not taken as the reply to the
			// first request.
			if (0 < dataInputStream.available()) {
				if (dashboardBufferedReader.ready()) {
					dashboardBufferedReader.readLine();
				}

			}
			do {
				try {
					// Written again on every pass, even when the previous reply has not arrived
					// yet.
					dataOutputStream.write(new String("programState" + "\n").getBytes());
					dataOutputStream.flush();
				} catch (IOException e) {
					LOGGER.error(e.getMessage());
					break;
				}

				if (0 < dataInputStream.available()) {
					if (dashboardBufferedReader.ready()) {
						String line = dashboardBufferedReader.readLine();
						if (null == line) {
							LOGGER.error("null == line");
						} else {
							if (line.startsWith("STOPPED")) {
								LOGGER.debug("ProgramState.STOPPED");
								this.setProgramState(ProgramState.STOPPED);
								receivedTime = MiscellaneousUtility.currentTimeMillis();
							} else if (line.startsWith("PLAYING")) {
								this.setProgramState(ProgramState.RUNNING);
							} else {
								LOGGER.error("unknown line:" + line);
							}
						}
						// Any reply line, including an unknown one, marks startup and resets the
						// reply timer.
						if (!isProgramStartup()) {
							setProgramStartup(true);
						}
						receivedTime = MiscellaneousUtility.currentTimeMillis();
					}
				}

				elapsedTime = MiscellaneousUtility.currentTimeMillis();
				// For example, a last reply at 1000 ms and a check at 1101 ms gives 101, which
				// ends the session.
				if ((elapsedTime - receivedTime) > 100) {
					LOGGER.error("(elapsedTime - receivedTime) > 100)");
					break;
				}
				Thread.yield();
			} while (true);
		} catch (IOException e) {
			LOGGER.error(e.getMessage());
		}
		LOGGER.debug("ProgramState.STOPPED");
		this.setProgramState(ProgramState.STOPPED);
	}

	/**
	 * Binary state machine: each package has a 2-byte big-endian size that counts the whole
	 * package, a 1-byte type, then the payload. The handshake runs version request, output setup
	 * for runtime_state, then start; each reply triggers the next request. After that, data
	 * packages carry the runtime state. The session ends when no package completes for more than
	 * 500 ms or on an IOException, and the state is then forced to STOPPED.
	 */
	private final synchronized void rtdeProtocolHandle() {
		try {
			// Size 5 = 2 size bytes + 1 type byte + 2 version bytes.
			dataOutputStream.writeShort(0x0005);
			dataOutputStream.writeByte(RTDE_REQUEST_PROTOCOL_VERSION);
			dataOutputStream.writeShort(requestVersion);
			dataOutputStream.flush();

			ProtocolState protocolState = ProtocolState.HEADER;
			byte dataType = -1;
			int pureLength = -1;

			long receivedTime = MiscellaneousUtility.currentTimeMillis(), elapsedTime = receivedTime;
			do {
				elapsedTime = MiscellaneousUtility.currentTimeMillis();

				switch (protocolState) {
				case HEADER:
					// Waits until the full 3-byte header is buffered, so readShort and readByte do
					// not block.
					if (3 <= dataInputStream.available()) {
						int dataSize = dataInputStream.readShort();
						dataType = dataInputStream.readByte();
						// A header with size above 2048 or type 3 or lower is treated as out of
						// sync: all buffered bytes are discarded and parsing restarts at the next
						// header.
						if (!(dataSize <= 2048 && dataType > 3)) {
							byte[] drop = new byte[dataInputStream.available()];
							dataInputStream.read(drop);
							continue;
						}
						// Payload length without the header, e.g. dataSize 8 gives pureLength 5.
						pureLength = dataSize - 3;
						protocolState = ProtocolState.DATA;
						receivedTime = MiscellaneousUtility.currentTimeMillis();
						// The continue goes straight to the next pass, skipping the timeout check
						// and the yield.
						continue;
					}
					break;
				default:
					boolean completed = true;
					switch (dataType) {
					case RTDE_REQUEST_PROTOCOL_VERSION:
						do {
							// The version reply payload is read as a single byte; any bytes still
							// buffered after it are logged and discarded.
							byte version = (byte) dataInputStream.read();
							if (requestVersion == version) {
								;
							} else {
								LOGGER.error("requestVersion != version:" + version);
							}
							if (dataInputStream.available() > 1) {
								LOGGER.error("dataInputStream.available() > 1");
								byte[] drop = new byte[dataInputStream.available()];
								dataInputStream.read(drop);
								LOGGER.error("RTDE_REQUEST_PROTOCOL_VERSION:"
										+ MiscellaneousUtility.convertHexBinary(drop));
								break;
							}
						} while (false);

						String runtimeState = "runtime_state";
						// Size 24 = 2 size bytes + 1 type byte + 8 bytes of FREQUENCY as a double
						// + 13 bytes of "runtime_state".
						dataOutputStream.writeShort(11 + runtimeState.length());
						dataOutputStream.writeByte(RTDE_CONTROL_PACKAGE_SETUP_OUTPUTS);
						dataOutputStream.writeDouble(FREQUENCY);
						dataOutputStream.write(runtimeState.getBytes(Charset.forName("UTF-8")));
						dataOutputStream.flush();
						completed = true;
						receivedTime = MiscellaneousUtility.currentTimeMillis();
						break;
					case RTDE_CONTROL_PACKAGE_SETUP_OUTPUTS:
						do {
							// Reads exactly the payload length taken from the header.
							byte[] drop = new byte[pureLength];
							dataInputStream.read(drop);
							LOGGER.debug(
									"RTDE_CONTROL_PACKAGE_SETUP_OUTPUTS:" + MiscellaneousUtility.convertHexBinary(drop));
						} while (false);

						// The start request is a header with no payload, so its size is 3.
						dataOutputStream.writeShort(3);
						dataOutputStream.writeByte(RTDE_CONTROL_PACKAGE_START);
						dataOutputStream.flush();
						completed = true;
						receivedTime = MiscellaneousUtility.currentTimeMillis();
						break;
					case RTDE_CONTROL_PACKAGE_START:
						do {
							// Discards everything buffered, not just pureLength bytes, which also
							// drops any bytes of a following package already received.
							byte[] drop = new byte[dataInputStream.available()];
							dataInputStream.read(drop);
							LOGGER.debug("RTDE_CONTROL_PACKAGE_START:" + MiscellaneousUtility.convertHexBinary(drop));
						} while (false);
						completed = true;
						receivedTime = MiscellaneousUtility.currentTimeMillis();
						break;
					case RTDE_DATA_PACKAGE:
						do {
							// recipe id
							dataInputStream.read();
							// A runtime_state of 1 is mapped to STOPPED; any other value is mapped
							// to RUNNING.
							int value = dataInputStream.readInt();
							if (1 == value) {
								LOGGER.debug("ProgramState.STOPPED");
								this.setProgramState(ProgramState.STOPPED);
							} else {
								this.setProgramState(ProgramState.RUNNING);
							}
						} while (false);
						completed = true;
						receivedTime = MiscellaneousUtility.currentTimeMillis();
						// Same effect as setProgramStartup(true), done inline: listeners are
						// notified only on the first data package of the process.
						if (!programStartup) {
							programStartup = true;
							for (NotifyInterface object : listNotifyInterface) {
								if (null != object) {
									object.onProgramStartup();
								}
							}
						}
						break;
					default:
						do {
							LOGGER.debug("pureLength:" + pureLength);
							LOGGER.debug("dataType:" + dataType);
							// Packages of any other type are skipped by reading their payload
							// length and logging it as hex.
							byte[] drop = new byte[pureLength];
							dataInputStream.read(drop);
							LOGGER.debug("default:" + MiscellaneousUtility.convertHexBinary(drop));
						} while (false);

						completed = true;
						receivedTime = MiscellaneousUtility.currentTimeMillis();
						break;
					}
					if (completed) {
						protocolState = ProtocolState.HEADER;
					}
					break;
				}
				// Measured from the last completed package or accepted header; e.g. 501 ms with no
				// package ends the session.
				if (((elapsedTime - receivedTime) > 500)) {
					break;
				}
				Thread.yield();
			} while (true);
		} catch (IOException e) {
			LOGGER.error(e.getMessage());
		}
		LOGGER.debug("ProgramState.STOPPED");
		this.setProgramState(ProgramState.STOPPED);
	}

	/**
	 * Starts one background thread per process; later calls see programProtocolThread set and
	 * return. The thread loops forever: it waits 3.5 s, opens a socket to local port 30004 with a
	 * 75 ms connect timeout, and runs a protocol session until it ends. It then closes the streams
	 * and socket and tries again. A failed connect is logged and retried after the next wait.
	 */
	private final synchronized void programProtocolLoop() {
		if (null == programProtocolThread) {
			programProtocolThread = new Thread(new Runnable() {
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

					do {
						try {
							// An interrupt only cuts this wait short; it is logged and the connect
							// attempt still follows.
							Thread.sleep(3500);
						} catch (InterruptedException e) {
							LOGGER.error(e.getMessage());
						}
						try {
							socket = new Socket();
							socket.connect(new InetSocketAddress("127.0.0.1", 30004), 75);

							dataOutputStream = new DataOutputStream(socket.getOutputStream());
							dataInputStream = new DataInputStream(socket.getInputStream());
							// Wraps the same socket input stream as dataInputStream, so both read
							// from one byte source; only the dashboard path uses this reader.
							dashboardBufferedReader = new BufferedReader(
									new InputStreamReader(socket.getInputStream(), "UTF-8"));

							if (ProgramProtocol.DASHBOARD == programProtocol) {
								dashboardProtocolHandle();
							} else {
								rtdeProtocolHandle();
							}
						} catch (IOException e) {
							LOGGER.error(e.getMessage());
						}

						// The streams and socket are closed and nulled only when the socket had
						// connected; socket is reset to null either way so the next pass creates a
						// new one.
						if (socket.isConnected()) {
							if (null != dataOutputStream) {
								try {
									dataOutputStream.close();
								} catch (IOException e) {
									LOGGER.error(e.getMessage());
								}
								dataOutputStream = null;
							}
							if (null != dataInputStream) {
								try {
									dataInputStream.close();
								} catch (IOException e) {
									LOGGER.error(e.getMessage());
								}
								dataInputStream = null;
							}
							if (null != dashboardBufferedReader) {
								try {
									dashboardBufferedReader.close();
								} catch (IOException e) {
									LOGGER.error(e.getMessage());
								}
								dashboardBufferedReader = null;
							}
							try {
								socket.close();
							} catch (IOException e) {
								LOGGER.error(e.getMessage());
							}
						}
						socket = null;

						Thread.yield();
					} while (true);
				}
			});
			programProtocolThread.start();
		}
	}

	/**
	 * Listeners are called only on an actual change, on the thread that changes the state, while
	 * this object's lock is held.
	 */
	protected final synchronized void setProgramState(ProgramState programState) {
		if (this.programState != programState) {
			this.programState = programState;

			LOGGER.debug("programState:" + programState);

			for (NotifyInterface object : listNotifyInterface) {
				if (null != object) {
					object.onProgramStateChanged(programState);
				}
			}
		}
	}

	/**
	 * Callbacks for device list changes, first program startup and each program state change.
	 */
	public interface NotifyInterface {
		void onListAllDeviceChanged();

		void onProgramStartup();
		void onProgramStateChanged(ProgramState programState);
	}

	/**
	 * Null and duplicate listeners are ignored; duplicates are found by equals.
	 */
	public synchronized final void addNotifyInterface(NotifyInterface object) {
		if (null != object) {
			if (!listNotifyInterface.contains(object)) {
				listNotifyInterface.add(object);
			}
		}
	}

	/**
	 * Removes one occurrence if present; otherwise does nothing.
	 */
	protected synchronized final void removeNotifyInterface(NotifyInterface object) {
		if (listNotifyInterface.contains(object)) {
			listNotifyInterface.remove(object);
		}
	}

	/**
	 * Exposed for callers to coordinate their own access.
	 */
	public final ReentrantReadWriteLock reentrantReadWriteLock = new ReentrantReadWriteLock();
	private List<GripperDevice> listAllDevice = new ArrayList<GripperDevice>();
	/**
	 * Listeners are called in the order they were added.
	 */
	private List<NotifyInterface> listNotifyInterface = new ArrayList<NotifyInterface>();

	/**
	 * A read-only view of the live list, so later additions and removals show through it.
	 */
	public final synchronized List<GripperDevice> getUnmodifiableListAllDevice() {
		return Collections.unmodifiableList(listAllDevice);
	}
	/**
	 * Returns the list itself; changes made through it notify no listener.
	 */
	public final synchronized List<GripperDevice> getModifiableListAllDevice() {
		return listAllDevice;
	}
	/**
	 * An index equal to or past the size is logged and yields null instead of an exception.
	 */
	public final synchronized GripperDevice getIndexDevice(int index) {
		GripperDevice gripperDevice = null;
		if (index >= listAllDevice.size()) {
			LOGGER.error("index:" + index);
			LOGGER.error("listAllDevice.size():" + listAllDevice.size());
			LOGGER.error("index >= listAllDevice.size()");
		} else {
			gripperDevice = listAllDevice.get(index);
		}
		return gripperDevice;
	}
	/**
	 * Returns false and logs a warning for a device already in the list (by equals); otherwise
	 * appends it, notifies every listener and returns true.
	 */
	public final synchronized boolean addDevice(GripperDevice gripperDevice) {
		boolean ret = false;
		if (listAllDevice.contains(gripperDevice)) {
			LOGGER.warn("listAllDevice.contains(gripperDevice)");
		} else {
			listAllDevice.add(gripperDevice);

			for (NotifyInterface object : listNotifyInterface) {
				if (null != object) {
					object.onListAllDeviceChanged();
				}
			}

			ret = true;
		}
		return ret;
	}
	/**
	 * Returns false for a device not in the list; otherwise removes its first occurrence, notifies
	 * every listener and returns true.
	 */
	public final synchronized boolean removeDevice(GripperDevice gripperDevice) {
		boolean ret = false;
		if (!listAllDevice.contains(gripperDevice)) {
			LOGGER.error("!listAllDevice.contains(gripperDevice)");
		} else {
			listAllDevice.remove(gripperDevice);

			for (NotifyInterface object : listNotifyInterface) {
				if (null != object) {
					object.onListAllDeviceChanged();
				}
			}

			ret = true;
		}
		return ret;
	}
	/**
	 * Builds the model name prefix from the configured series: most series give "DH-" plus the
	 * series code, e.g. PGCSeries gives "DH-PGC". EAG, ECG and EIG give the bare code, and an
	 * unlisted series appends nothing.
	 */
	protected final static synchronized String modelPrefix() {
		String string = new String();
		switch (GripperPluginInfomation.modelSeries) {
		case DH3Series:
			string += "DH";
			string += "-";
			string += "DH3";
			break;
		case PGCSeries:
			string += "DH";
			string += "-";
			string += "PGC";
			break;
		case PGISeries:
			string += LanguageResource.instance().getTranslatedByKey("DH");
			string += "-";
			string += "PGI";
			break;
		case CGCSeries:
			string += "DH";
			string += "-";
			string += "CGC";
			break;
		case CGISeries:
			string += "DH";
			string += "-";
			string += "CGI";
			break;
		case CGESeries:
			string += "DH";
			string += "-";
			string += "CGE";
			break;
		case PGESeries:
			string += "DH";
			string += "-";
			string += "PGE";
			break;
		case RGISeries:
			string += "DH";
			string += "-";
			string += "RGI";
			break;
		case EAGSeries:
			string += "EAG";
			break;
		case ECGSeries:
			string += "ECG";
			break;
		case EIGSeries:
			string += "EIG";
			break;
		case AG95Series:
			string += "DH";
			string += "-";
			string += "AG95";
			break;
		default:
			break;
		}
		return string;
	}
	/**
	 * Same mapping as modelPrefix, but every "DH" part comes from LanguageResource for the current
	 * language.
	 */
	public final static synchronized String modelTanslatedPrefix() {
		String string = new String();
		switch (GripperPluginInfomation.modelSeries) {
		case DH3Series:
			string += LanguageResource.instance().getTranslatedByKey("DH");
			string += "-";
			string += "DH3";
			break;
		case PGCSeries:
			string += LanguageResource.instance().getTranslatedByKey("DH");
			string += "-";
			string += "PGC";
			break;
		case PGISeries:
			string += LanguageResource.instance().getTranslatedByKey("DH");
			string += "-";
			string += "PGI";
			break;
		case CGCSeries:
			string += LanguageResource.instance().getTranslatedByKey("DH");
			string += "-";
			string += "CGC";
			break;
		case CGISeries:
			string += LanguageResource.instance().getTranslatedByKey("DH");
			string += "-";
			string += "CGI";
			break;
		case CGESeries:
			string += LanguageResource.instance().getTranslatedByKey("DH");
			string += "-";
			string += "CGE";
			break;
		case PGESeries:
			string += LanguageResource.instance().getTranslatedByKey("DH");
			string += "-";
			string += "PGE";
			break;
		case RGISeries:
			string += LanguageResource.instance().getTranslatedByKey("DH");
			string += "-";
			string += "RGI";
			break;
		case EAGSeries:
			string += "EAG";
			break;
		case ECGSeries:
			string += "ECG";
			break;
		case EIGSeries:
			string += "EIG";
			break;
		case AG95Series:
			string += LanguageResource.instance().getTranslatedByKey("DH");
			string += "-";
			string += "AG95";
			break;
		default:
			break;
		}
		return string;
	}

	/**
	 * Zero until updateWindowSize assigns them.
	 */
	int installationPanelWidth;
	int installationPanelHeight;
	int programPanelWidth;
	int programPanelHeight;
	int toobarPanelWidth;
	int toobarPanelHeight;
	public synchronized int getInstallationPanelWidth() {
		return installationPanelWidth;
	}
	public synchronized int getInstallationPanelHeight() {
		return installationPanelHeight;
	}
	public synchronized int getProgramPanelWidth() {
		return programPanelWidth;
	}
	public synchronized int getProgramPanelHeight() {
		return programPanelHeight;
	}
	public synchronized int getToobarPanelWidth() {
		return toobarPanelWidth;
	}
	public synchronized int getToobarPanelHeight() {
		return toobarPanelHeight;
	}
	public static synchronized GripperGlobal instance() {
		return gripperGlobal;
	}

	/**
	 * On CB series robots only, polls every 500 ms from the first call on a daemon timer. It looks
	 * for the window named "urgui.URGUI", finds its menu bar and inserts a toolbar view that
	 * toggles its dialog when clicked. Other robot series schedule nothing.
	 */
	public void timerShowToolbar() {
		if (GripperPluginInfomation.RobotSeries.CB_SERIES == GripperPluginInfomation.robotSeries) {
			findMenubarTimer = new Timer(true);
			findMenubarTimer.schedule(new TimerTask() {
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

					if (null == menubarContainer) {
						// If no window has that name, this tick does nothing and the next tick
						// searches again.
						Window[] windows = JWindow.getWindows();
						for (int i = 0; i < windows.length; i++) {
							Window window = windows[i];
							if (window.getName().equals("urgui.URGUI")) {
								Component[] components = window.getComponents();

								// Depth 7 bounds how far the search descends from the window's
								// direct children.
								recurseFindMenubar(components, 7);
								findMenubarTimer = null;

								gripperToolbarViewLayout = new GripperToolbarViewLayout();
								gripperToolbarViewLayout.setVisible(true);
								// Inserts before the last four menu bar components, e.g. with 10
								// components the toolbar goes in at index 6; with fewer than four
								// it is not added.
								if (null != menubarContainer && null != menubarContainer.getComponents()
										&& (menubarContainer.getComponents().length - 4) >= 0) {
									menubarContainer.add(gripperToolbarViewLayout,
											menubarContainer.getComponents().length - 4);
								}
								gripperToolbarViewLayout.addMouseListener(new MouseListener() {
									public void mouseReleased(MouseEvent e) {
									}
									public void mousePressed(MouseEvent e) {
									}
									public void mouseExited(MouseEvent e) {
									}
									public void mouseEntered(MouseEvent e) {
									}
									// Each click opens the dialog if hidden and closes it if
									// shown.
									public void mouseClicked(MouseEvent e) {
										if (!gripperToolbarViewLayout.gripperCustomToolbarDialog.isVisible()) {
											gripperToolbarViewLayout.openView();
										} else {
											gripperToolbarViewLayout.closeView();
										}
									}
								});

								// The dialog's close button also closes the view.
								gripperToolbarViewLayout.gripperCustomToolbarDialog.btnClose
										.addActionListener(new ActionListener() {
											@Override
											public void actionPerformed(ActionEvent arg0) {
												gripperToolbarViewLayout.closeView();
											}
										});

								break;
							}
						}
					} else {
						// Once the menu bar has been found, every later tick returns here without
						// work.
						return;
					}
				}
			}, 0, 500);
		}
	}
	/**
	 * Sets the panel sizes by robot series: E_SERIES gets larger installation and program panels,
	 * and every series gets a 540 by 540 toolbar panel.
	 */
	public void updateWindowSize() {
		if (GripperPluginInfomation.RobotSeries.E_SERIES == GripperPluginInfomation.robotSeries) {
			installationPanelWidth = 1078;
			installationPanelHeight = 626;
			programPanelWidth = 705;
			programPanelHeight = 540;
			toobarPanelWidth = 540;
			toobarPanelHeight = 540;
			LOGGER.debug("GripperPluginInfomation.robotSeries:" + GripperPluginInfomation.robotSeries);
		} else {
			LOGGER.debug("GripperPluginInfomation.robotSeries:" + GripperPluginInfomation.robotSeries);
			installationPanelWidth = 583;
			installationPanelHeight = 415;
			programPanelWidth = 499;
			programPanelHeight = 390;
			toobarPanelWidth = 540;
			toobarPanelHeight = 540;
		}
	}
	/**
	 * Private so that instance() stays the only access point.
	 */
	private GripperGlobal() {
		GripperScriptServer.initialize();
	}

}
