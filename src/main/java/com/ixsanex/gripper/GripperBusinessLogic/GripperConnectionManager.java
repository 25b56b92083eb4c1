/*
 * Singleton that coordinates device scanning and the connection lifecycle for three transports:
 * USB serial port, fixed port and TCP client, whose control classes are subtypes of
 * GripperLogicControl. Most per-connection methods are switches that forward to static members of
 * the matching control class. startScan starts all three scans and polls them on a daemon timer
 * until every one reports finished, then publishes ScanIDConflict or ScanFinished to the
 * registered observers. create builds a control, registers it, notifies observers, runs open,
 * handshake and sync, and starts an update thread. destroy stops that thread through the same
 * semaphore handshake, then closes the control and unregisters it.
 */
package com.ixsanex.gripper.GripperBusinessLogic;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperCommon.MiscellaneousUtility;
import com.ixsanex.gripper.GripperCommunicationControl.GripperCommunication;
import com.ixsanex.gripper.GripperCommunicationControl.GripperFixedPortCommunicationControl;
import com.ixsanex.gripper.GripperCommunicationControl.GripperTCPClientCommunicationControl;
import com.ixsanex.gripper.GripperCommunicationControl.GripperUSBSerialPortCommunicationControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GripperConnectionManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(GripperConnectionManager.class);

    static {
        // Runs the handler activation on the thread that loads the class; the timer task and each
        // update thread repeat the call on their own threads.
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }

    public enum ScanStatus {
        Scanning,
        ScanIDConflict,
        ScanFinished,
    }

    /**
     * Callbacks run on the thread that caused the change: the caller's thread for create, destroy
     * and the Scanning status, and the timer thread for the final scan status.
     */
    public interface NotifyInterface {
        void onScanStatusChanged(final ScanStatus scanStatus);

        void onGripperAbstractControlCreate(final GripperLogicControl gripperAbstractControl);

        void onGripperAbstractControlDestroy(final GripperLogicControl gripperAbstractControl);
    }

    private static GripperConnectionManager gripperConnectionManager = new GripperConnectionManager();
    /**
     * Kept free of nulls and duplicates by addNotifyInterface, and iterated directly during every
     * notification.
     */
    private List<NotifyInterface> listNotifyInterface = new ArrayList<NotifyInterface>();
    /**
     * Controls registered by create and not yet destroyed; destroy refuses any control that is not
     * in this list.
     */
    private List<GripperLogicControl> listGripperAbstractControl = new ArrayList<GripperLogicControl>();

    /**
     * Non-null only while a scan poll is active; the timer task cancels it and sets it back to
     * null once all scans finish.
     */
    private  Timer scanTimer = null;
    /**
     * Volatile because the timer thread writes it while other threads read it through
     * getScanStatus.
     */
    private volatile ScanStatus scanStatus = ScanStatus.ScanFinished;

    private GripperConnectionManager() {
    }

    public static final GripperConnectionManager instance() {
        return gripperConnectionManager;
    }

    public ScanStatus getScanStatus() {
        return scanStatus;
    }

    /**
     * A null connection throws NullPointerException from the enum switch; any value not listed
     * logs a warning and returns false.
     */
    public static boolean isScanEnable(GripperCommunication.CommunicationConnection connection) {
        boolean ret = false;
        switch(connection) {
            case USB_SERIALPORT:
                ret = GripperUSBSerialPortCommunicationControl.isScanEnable();
                break;
            case FIXED_PORT:
                ret = GripperFixedPortCommunicationControl.isScanEnable();
                break;
            case TCP_CLIENT:
                ret = GripperTCPClientCommunicationControl.isScanEnable();
                break;
            default:
                LOGGER.warn("UNDEFINE");
                break;
        }
        return ret;
    }

    public final void setScanEnable(GripperCommunication.CommunicationConnection connection, boolean enable) {
        switch(connection) {
            case USB_SERIALPORT:
                GripperUSBSerialPortCommunicationControl.setScanEnable(enable);
                break;
            case FIXED_PORT:
                GripperFixedPortCommunicationControl.setScanEnable(enable);
                break;
            case TCP_CLIENT:
                GripperTCPClientCommunicationControl.setScanEnable(enable);
                break;
            default:
                LOGGER.warn("UNDEFINE");
                break;
        }
    }

    /**
     * Unlike the two methods above, an unlisted connection is ignored here without a log entry.
     */
    public final void clearOnlineAndPlaceholderAvailableDevices(GripperCommunication.CommunicationConnection connection) {
        switch(connection) {
            case USB_SERIALPORT:
                GripperUSBSerialPortCommunicationControl.clearOnlineAndPlaceholderAvailableDevices();
                break;
            case FIXED_PORT:
                GripperFixedPortCommunicationControl.clearOnlineAndPlaceholderAvailableDevices();
                break;
            case TCP_CLIENT:
                GripperTCPClientCommunicationControl.clearOnlineAndPlaceholderAvailableDevices();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("all")
    public final void startScan() {
        // Calls made while a scan is running are ignored, so at most one poll timer exists at a
        // time. The status is published before the transports start, so observers see Scanning
        // first.
        if (ScanStatus.Scanning != scanStatus) {
            setScanStatus(ScanStatus.Scanning);
            GripperLogicControl.scanStartTime = MiscellaneousUtility.currentTimeMillis();
            GripperTCPClientCommunicationControl.startScan();
            GripperUSBSerialPortCommunicationControl.startScan();
            GripperFixedPortCommunicationControl.startScan();

            // A daemon timer, so a scan still being polled does not keep the JVM alive.
            scanTimer = new Timer(true);
            scanTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
                    // Guards against a tick that runs after an earlier tick has already cancelled
                    // and cleared the timer.
                    if (null != scanTimer) {
                        boolean scanFinish = true;
                        // AND-accumulation means every transport must report finished. For
                        // example, TCP true, USB false and fixed true yields false, and the check
                        // repeats on the next tick.
                        scanFinish &= GripperTCPClientCommunicationControl.isScanFinish();
                        scanFinish &= GripperUSBSerialPortCommunicationControl.isScanFinish();
                        scanFinish &= GripperFixedPortCommunicationControl.isScanFinish();
                        if (scanFinish) {
                            // The timer is cancelled and cleared before the status is set, so no
                            // further tick can publish a second result.
                            scanTimer.cancel();
                            scanTimer = null;

                            // All three transports are queried; a conflict on any one of them is
                            // enough to choose ScanIDConflict.
                            boolean conflict = false;
                            if (GripperTCPClientCommunicationControl.occurIDConflict()) {
                                conflict = true;
                            }
                            if(GripperUSBSerialPortCommunicationControl.occurIDConflict()) {
                                conflict = true;
                            }
                            if(GripperFixedPortCommunicationControl.occurIDConflict()) {
                                conflict = true;
                            }
                            if (conflict) {
                                setScanStatus(ScanStatus.ScanIDConflict);
                            }
                            else {
                                setScanStatus(ScanStatus.ScanFinished);
                            }
                        }
                    }
                }
            }, 2500, 500);
        }
    }

    public final boolean addPermanentScanID(GripperCommunication.CommunicationConnection connection, Map<Integer, List<String>> mapPermanentIDParameters) {
        boolean ret = false;
        switch(connection) {
            //TODO: unimplement
            default:
                break;
        }
        return ret;
    }

    /**
     * Forwards the id to the placeholder list of the chosen transport; unlisted connections are
     * ignored.
     */
    public final void addPlaceholderScanID(GripperCommunication.CommunicationConnection connection, int id) {
        switch (connection) {
            case USB_SERIALPORT:
                GripperUSBSerialPortCommunicationControl.addPlaceholderScanID(id);
                break;
            case FIXED_PORT:
                GripperFixedPortCommunicationControl.addPlaceholderScanID(id);
                break;
            case TCP_CLIENT:
                GripperTCPClientCommunicationControl.addPlaceholderScanID(id);
                break;
            default:
                break;
        }
    }

    /**
     * Clears placeholders on all three transports at once, since there is no per-connection
     * variant.
     */
    public final void clearPlaceholderScanID() {
        GripperTCPClientCommunicationControl.clearPlaceholderScanID();
        GripperUSBSerialPortCommunicationControl.clearPlaceholderScanID();
        GripperFixedPortCommunicationControl.clearPlaceholderScanID();
    }

    /**
     * Observers are notified only on a real change, so setting the same status twice fires
     * nothing.
     */
    private final void setScanStatus(ScanStatus status) {
        if (scanStatus != status) {
            scanStatus = status;
            LOGGER.info("scanStatus:" + scanStatus);
            for (final NotifyInterface observer : listNotifyInterface) {
                if (null != observer) {
                    observer.onScanStatusChanged(scanStatus);
                }
            }
        }
    }

    /**
     * Applies only to controls that exist at the time of the call; controls created afterwards are
     * not updated by this call. Null entries are logged and skipped.
     */
    public final void setCheckTimeoutException(boolean checkTimeoutException) {
        for (final GripperLogicControl gripperLogicControl : listGripperAbstractControl) {
            if (null == gripperLogicControl) {
                LOGGER.error("null == gripperLogicControl");
                continue;
            }
            gripperLogicControl.checkTimeoutException = checkTimeoutException;
        }
        LOGGER.debug("checkTimeoutException:" + checkTimeoutException);
    }

    @SuppressWarnings("all")
    public final Map<Integer, List<String>> getAvailableDevices(GripperCommunication.CommunicationConnection connection) {
        Map<Integer, List<String>> mapList = null;
        switch(connection) {
            case USB_SERIALPORT:
                mapList = GripperUSBSerialPortCommunicationControl.getAvailableDevices();
                break;
            case FIXED_PORT:
                mapList = GripperFixedPortCommunicationControl.getAvailableDevices();
                break;
            case TCP_CLIENT:
                mapList = GripperTCPClientCommunicationControl.getAvailableDevices();
                break;
            default:
                break;
        }
        return mapList;
    }

    /**
     * Factory used only by create; returns null, after a warning, for a connection without a case.
     */
    private final GripperLogicControl createGripperAbstractControl(GripperCommunication.CommunicationConnection connection) {
        GripperLogicControl gripperAbstractControl = null;
        switch(connection) {
            case USB_SERIALPORT:
                gripperAbstractControl = new GripperUSBSerialPortCommunicationControl();
                break;
            case FIXED_PORT:
                gripperAbstractControl = new GripperFixedPortCommunicationControl();
                break;
            case TCP_CLIENT:
                gripperAbstractControl = new GripperTCPClientCommunicationControl();
                break;
            default:
                LOGGER.warn("UNDEFINE");
                break;
        }
        return gripperAbstractControl;
    }

    /**
     * Null and already-registered observers are ignored.
     */
    public final void addNotifyInterface(final NotifyInterface object) {
        if (null != object) {
            if (!listNotifyInterface.contains(object)) {
                listNotifyInterface.add(object);
            }
        }
    }

    public final void removeNotifyInterface(final NotifyInterface object) {
        if (listNotifyInterface.contains(object)) {
            listNotifyInterface.remove(object);
        }
    }

    /**
     * Returns a connected control, or null if the connection type has no case or any step from
     * open through thread startup fails. Every failure after registration goes through destroy, so
     * observers always see a create that is paired with a destroy.
     */
    public final GripperLogicControl create(final GripperLogicControl.NotifyInterface notifyInterface,
                                            final GripperCommunication.CommunicationConnection connection,
                                            final List<String> listParameters) {
        GripperLogicControl gripperAbstractControl = null;

        gripperAbstractControl = createGripperAbstractControl(connection);
        if (null == gripperAbstractControl) {
            LOGGER.warn("connection:" + connection);
            LOGGER.warn("listParameters:" + listParameters);
            LOGGER.warn("null == gripperAbstractControl");
        }
        else {
            // The control is registered before open so that destroy, which requires list
            // membership, can clean up after any failure below.
            gripperAbstractControl.addNotifyInterface(notifyInterface);
            listGripperAbstractControl.add(gripperAbstractControl);
            for (final NotifyInterface observer : listNotifyInterface) {
                if (null != observer) {
                    observer.onGripperAbstractControlCreate(gripperAbstractControl);
                }
            }

            // Set before the update thread starts so its loop does not exit at once.
            gripperAbstractControl.continueCheck = true;

            // Short-circuit chain: open, then handshake, then handshakeCheck. The first false
            // skips the rest and leads to destroy at the bottom.
            boolean ret = gripperAbstractControl.open(listParameters);
            ret = ret && gripperAbstractControl.handshake();
            ret = ret && gripperAbstractControl.handshakeCheck();
            if (ret) {
                ret = gripperAbstractControl.sync();
                if (!ret) {
                    // At this point no update thread has been assigned in create, so destroy skips
                    // its semaphore wait for this control.
                    gripperAbstractControl.setCommunicationStatus(GripperCommunication.CommunicationStatus.CONNECT_FAILURE);
                    destroy(gripperAbstractControl);
                    return null;
                }

                final GripperLogicControl threadGripperAbstractControl = gripperAbstractControl;
                gripperAbstractControl.updateThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
                        if (null != threadGripperAbstractControl) {
                            // The first release signals that the thread is running; create blocks
                            // on the matching acquire after start.
                            threadGripperAbstractControl.semaphore.release();
                            while (null != threadGripperAbstractControl) {
                                // destroy clears continueCheck and then waits on the semaphore.
                                // This release lets that wait return once the loop has stopped.
                                if (!threadGripperAbstractControl.continueCheck) {
                                    threadGripperAbstractControl.semaphore.release();
                                    break;
                                }
                                // While pauseCheck is set, the body skips all device work and the
                                // loop keeps checking the flags.
                                if (!threadGripperAbstractControl.pauseCheck) {
                                    // update runs only when checkUpdate reports true, and
                                    // updateRotate runs only for controls that support rotation.
                                    if (threadGripperAbstractControl.checkUpdate()) {
                                        threadGripperAbstractControl.update();
                                        if (threadGripperAbstractControl.supportRotate()) {
                                            threadGripperAbstractControl.updateRotate();
                                        }
                                    }
                                    Thread.yield();
                                }
                            }
                        }
                        else {
                            LOGGER.error("null == threadGripperAbstractControl");
                        }
                    }
                });
                gripperAbstractControl.updateThread.start();
                try {
                    // Blocks until the new thread's first release, so CONNECTED is set only after
                    // the update loop is running.
                    gripperAbstractControl.semaphore.acquire();
                }
                catch (InterruptedException  e) {
                    LOGGER.error(e.getMessage());
                    gripperAbstractControl.setCommunicationStatus(GripperCommunication.CommunicationStatus.CONNECT_FAILURE);
                    destroy(gripperAbstractControl);
                    return null;
                }
                gripperAbstractControl.setCommunicationStatus(GripperCommunication.CommunicationStatus.CONNECTED);
            }
            // Reached with ret false only from the open and handshake chain, because the sync and
            // interrupt failures have already returned.
            if (!ret) {
                destroy(gripperAbstractControl);
                gripperAbstractControl = null;
            }
        }
        return gripperAbstractControl;
    }

    /**
     * Returns true only for a registered control. Null or unknown controls are logged and return
     * false, and the garbage collection request still runs.
     */
    public final boolean destroy(GripperLogicControl gripperAbstractControl) {
        boolean ret = false;
        if (null == gripperAbstractControl) {
            LOGGER.error("null == gripperAbstractControl");
        }
        else {
            if (!listGripperAbstractControl.contains(gripperAbstractControl)) {
                LOGGER.error("!listGripperAbstractControl.contains(gripperAbstractControl)");
            }
            else {
                if (null != gripperAbstractControl.updateThread) {
                    // The flag is cleared before acquire; the loop sees it, releases the semaphore
                    // and exits, which unblocks this wait. An interrupt is logged and teardown
                    // continues.
                    gripperAbstractControl.continueCheck = false;
                    try {
                        gripperAbstractControl.semaphore.acquire();
                    }
                    catch (InterruptedException  e) {
                        LOGGER.error(e.getMessage());
                    }
                    gripperAbstractControl.updateThread = null;
                }

                // Statuses are reset before close, so listeners on the control see DISCONNECTED
                // before the transport is closed.
                gripperAbstractControl.setGripperStatus(GripperLogicControl.GripperStatus.UNDEFINE);
                gripperAbstractControl.setCommunicationStatus(GripperCommunication.CommunicationStatus.DISCONNECTED);

                gripperAbstractControl.close();
                final GripperLogicControl tmpGripperAbstractControl = gripperAbstractControl;
                // The control is unregistered before observers hear of the destroy, so an observer
                // that inspects the manager no longer finds it.
                listGripperAbstractControl.remove(gripperAbstractControl);
                for (final NotifyInterface observer : listNotifyInterface) {
                    if (null != observer) {
                        observer.onGripperAbstractControlDestroy(tmpGripperAbstractControl);
                    }
                }
                gripperAbstractControl = null;
                ret = true;
            }
        }
        // Requests garbage collection on every call, on success and failure paths alike.
        System.gc();
        return ret;
    }
}
