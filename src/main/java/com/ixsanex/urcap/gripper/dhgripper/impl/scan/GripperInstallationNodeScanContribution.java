/*
 * Lets an installation node scan for grippers, bind up to four slot panels to found devices,
 * connect or disconnect them, and export the gripper URScript API. Slot state lives in
 * GripperGlobal's shared device list and is persisted as JSON in the DataModel, together with the
 * highest slot index. Construction clears devices left by an earlier instance, reloads the saved
 * ones and starts a first scan; when that scan ends, slots flagged for auto connect are
 * reconnected. Swing listeners attach on the first visible refresh, and most UI, manager and tool
 * IO events end in updateUI on the event thread.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl.scan;

import com.ixsanex.gripper.GripperBusinessLogic.GripperConnectionManager;
import com.ixsanex.gripper.GripperBusinessLogic.GripperLogicControl;
import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperCommunicationControl.GripperCommunication;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperDaemonService;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperDebugViewLayout;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperDevice;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperGlobal;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperInstallationNodeRelateViewLayout;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperPluginInfomation;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperPluginScriptGenerator;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperScriptHandle;
import com.ixsanex.urcap.gripper.dhgripper.impl.LanguageResource;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.installation.CreationContext;
import com.ur.urcap.api.contribution.installation.InstallationAPIProvider;
import com.ur.urcap.api.domain.InstallationAPI;
import com.ur.urcap.api.domain.URCapInfo;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.function.Function;
import com.ur.urcap.api.domain.function.FunctionException;
import com.ur.urcap.api.domain.function.FunctionModel;
import com.ur.urcap.api.domain.resource.ControllableResourceModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidationFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;

import java.awt.CardLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements five interfaces: the installation node contract plus four notify interfaces. Through
 * these, the connection manager, the controls it creates with this object as listener, the shared
 * GripperGlobal state and the ToolIOController call back into this object. Most of those callbacks
 * only queue updateUI on the event thread.
 */
public final class GripperInstallationNodeScanContribution implements InstallationNodeContribution, ToolIOController.NotifyInterface, GripperConnectionManager.NotifyInterface, GripperLogicControl.NotifyInterface, GripperGlobal.NotifyInterface {
    /* *************************************************************************
     * Class Initialize
     **************************************************************************/
    // Declare static class variable: SLF4J Logging Instance
    private static final Logger LOGGER = LoggerFactory.getLogger(GripperInstallationNodeScanContribution.class);

    /* *************************************************************************
     * Variables
     **************************************************************************/
    // const key
    // installation key name for data model transferring:gripper step list
    private static final String INSTALLATION_GRIPPER_KEY = "INSTALLATION_GRIPPER_KEY";
    // installation key name for data model transferring:selected item index
    private static final String SELECTED_INDEX_KEY       = "SELECTED_INDEX_KEY";
    // default value for installation key name SELECTED_INDEX_KEY
    private static final int SELECTED_INDEX_DEFAULT = 0;

    // define static class variable: Plugin ID (symbolic name)
    private static final String SYMBOLICNAME = "com.ixsanex.urcap.dhgripper";

    // define class variable: API used to add and remove script functions
    private final InstallationAPI installationAPI;

    // define class variable: index of selected item
    private int selectedIndex = SELECTED_INDEX_DEFAULT;
    /**
     * Persistent installation store. initialize reads it, and saveInstallationGripper and
     * saveSelectedIndex write it. On construction, the shared device list and selectedIndex are
     * rebuilt from its two keys.
     */
    private final DataModel dataModel;
    /**
     * Shared by all instances and replaced by each constructor. It is null in the daemon-only
     * constructor and on robots that are not E_SERIES. While it is null, FIXED_PORT scanning stays
     * disabled, and the control checks in startScan, onConnectActionPerformed and the tool IO
     * callbacks are skipped.
     */
    private static ToolIOController toolIOController;

    /* *************************************************************************
     * Work flow data
     **************************************************************************/
    private boolean filter = false;
    /**
     * True between openView and closeView. updateUI returns at once while it is false, and most
     * listeners and callbacks test it first, so nothing here touches the Swing components while
     * the node is hidden.
     */
    private boolean visible = false;

    /**
     * Most recently constructed contribution, returned by instance(). Each constructor assigns
     * itself here, so the field is null until the first construction.
     */
    private static GripperInstallationNodeScanContribution gripperInstallationNodeContribution = null;

    /* *************************************************************************
     * Work flow steps
     **************************************************************************/
    // automatically connect a gripper timer interval
    private final int autoConnectTimerInterval = 3000;

    // scan message tip
    private String messageTip = new String();
    // first scan flag
    private boolean firstScan = true;

    // TCI ScanTimer
    private Timer scanTCITimer = null;

    /* *************************************************************************
     * Swing UI
     **************************************************************************/
    protected GripperDebugViewLayout gripperDebugViewLayout;

    /**
     * Switches panel between the main card and the debug card. Clicks on lblVersion call next, and
     * the debug view's close button calls previous.
     */
    protected CardLayout cardLayout;

    /**
     * Clicks on this label are counted toward opening the debug card; see its mouse listener in
     * addListener.
     */
    protected JLabel lblVersion;

    /**
     * Its selected index equals selectedIndex, the highest slot index, so index N shows N + 1 slot
     * panels. Its item listener adds or deletes devices to match a user's choice.
     */
    protected JComboBox<String> comboBoxDevices;
    /**
     * Starts a rescan through the same steps as scanDevice. It is disabled while a scan runs or a
     * program is RUNNING.
     */
    protected JButton btnScan;
    /**
     * Shows messageTip. Scan status changes and connection failures set that text, and
     * updateSwingConfigureUI copies it here on each refresh.
     */
    protected JLabel lblTip;

    /**
     * Four slot panels. getRelated maps indices 0 to 3 to related1 through related4, and
     * getRelatedDevice maps them back to devices. relatedN is shown when selectedIndex is at least
     * N - 1.
     */
    protected com.ixsanex.urcap.gripper.dhgripper.impl.GripperInstallationNodeRelateViewLayout related1;
    protected com.ixsanex.urcap.gripper.dhgripper.impl.GripperInstallationNodeRelateViewLayout related2;
    protected com.ixsanex.urcap.gripper.dhgripper.impl.GripperInstallationNodeRelateViewLayout related3;
    protected com.ixsanex.urcap.gripper.dhgripper.impl.GripperInstallationNodeRelateViewLayout related4;
    /**
     * Null in the daemon-only constructor. addListener reads its panel field, so a non-null view
     * is required before the first visible updateUI.
     */
    private final GripperInstallationNodeScanView gripperInstallationNodeView;
    /**
     * Stays null until addListener first runs. Its non-null value marks that the listeners are
     * already attached, provided the view's panel is itself non-null.
     */
    private JPanel panel;
    /* *************************************************************************
     * JavaFX UI
     **************************************************************************/
    private final KeyboardInputFactory keyboardInputFactory;
    /**
     * Both factories are null in the daemon-only constructor. addListener hands them to
     * gripperDebugViewLayout when it attaches the listeners.
     */
    private final InputValidationFactory inputValidationFactory;

    static {
        // Set Exception Handler firstly
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }


    /**
     * Returns the last constructed contribution, or null if none has been built yet.
     */
    public  static final GripperInstallationNodeScanContribution instance() {
        return gripperInstallationNodeContribution;
    }

    // auto connec contribution
    private boolean enableAutoConnect(int index) {
        // Starts a per-device java.util.Timer whose task calls connectDevice at once and then
        // every autoConnectTimerInterval milliseconds (3000, so every 3 s), until
        // disableAutoConnect cancels it. The method returns true when a timer exists afterwards,
        // including one created earlier. It returns false for a bad index, a null entry, or a
        // device that is already connected. The task runs on the timer's own thread, not the event
        // thread.
        boolean ret = false;
        // Parameter Exception Handle
        if (index < 0) {
            LOGGER.error("index < 0");
        } else {
            // find designated device
            List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
            if (index >= list.size()) {
                LOGGER.error("index >= list.size()");
            } else {
                GripperDevice gripperDevice = list.get(index);
                if (null == gripperDevice) {
                    LOGGER.error("null == gripperDevice");
                } else if (null != gripperDevice.gripperAbstractControl) {
                    // A device that already has a control gets no timer, and the call returns
                    // false.
                    LOGGER.error("null != gripperDevice.gripperAbstractControl");
                } else if (null != gripperDevice.autoConnectTimer) {
                    // A timer is already running. The call counts as a success and does not
                    // schedule a second timer.
                    ret = true;
                } else {
                    gripperDevice.autoConnectTimer = new Timer();
                    // With delay 0 and period 3000 ms, the first attempt happens immediately. Like
                    // every runnable posted in this class, the task activates the custom
                    // uncaught-exception handler before doing its work.
                    gripperDevice.autoConnectTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // active thread exception handler
                            CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                            if (connectDevice(index)) {
                                LOGGER.error("auto connect sucess:" + index);
                            }
                        }
                    }, 0, autoConnectTimerInterval);
                    ret = true;
                }
            }
        }

        return ret;
    }

    public boolean disableAutoConnect(int index) {
        // Cancels and drops the device's retry timer if it has one. Returns true for any in-range
        // index with a non-null entry, whether or not a timer was running, so repeated calls also
        // return true. Returns false only for an out-of-range index or a null entry.
        boolean ret = false;
        // Parameter Exception Handle
        if (index < 0) {
            LOGGER.error("index < 0");
        } else {
            // find designated device
            List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
            if (index >= list.size()) {
                LOGGER.error("index >= list.size()");
            } else {
                GripperDevice gripperDevice = list.get(index);
                if (null == gripperDevice) {
                    LOGGER.error("null == gripperDevice");
                } else {
                    if (null != gripperDevice.autoConnectTimer) {
                        // cancel stops future runs. Clearing the field lets a later
                        // enableAutoConnect create a fresh timer.
                        gripperDevice.autoConnectTimer.cancel();
                        gripperDevice.autoConnectTimer = null;
                    }

                    ret = true;
                }
            }
        }

        return ret;
    }

    public boolean isCorrectParameters(int index) {
        // Reports whether the slot at index has a communication mode chosen, that is, whether
        // communicationConnection is anything but UNDEFINE. The first-scan reconnect in
        // onScanStatusChanged uses it to skip slots that were never related. An out-of-range index
        // logs at warn level rather than error.
        boolean ret = false;
        // Parameter Exception Handle
        if (index < 0) {
            LOGGER.error("index < 0");
        } else {
            // find designated device
            List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
            if (index >= list.size()) {
                LOGGER.warn("index >= list.size()");
            } else {
                GripperDevice gripperDevice = list.get(index);
                if (null == gripperDevice) {
                    LOGGER.warn("null == gripperDevice");
                }
                else if (GripperCommunication.CommunicationConnection.UNDEFINE == gripperDevice.communicationConnection) {
                    LOGGER.debug("GripperLogicControl.CommunicationConnection.UNDEFINE == gripperDevice.communicationConnection");
                } else {
                    ret = true;
                }
            }
        }

        return ret;
    }

    public boolean scanDevice() {
        // Public rescan. It saves the device list, clears the placeholder scan IDs that initialize
        // registered for saved slots, starts a new scan and queues a refresh, and it returns true
        // on every completed call. The loop before saving only logs null entries and unconnected
        // slots and changes nothing. The Scan button runs the same steps without the queued
        // refresh.
        boolean ret = false;
        final List<GripperDevice> list = GripperGlobal.instance().getModifiableListAllDevice();
        for (int iter = 0; iter < list.size(); ++iter) {
            GripperDevice gripperDevice = list.get(iter);
            if (null == gripperDevice) {
                LOGGER.error("iter:" + iter);
                LOGGER.error("null == gripperDevice");
            } else if (null == gripperDevice.gripperAbstractControl) {
                LOGGER.debug("iter:" + iter);
            }
        }
        // Step.0 Save Gripper Configuration
        saveInstallationGripper();

        // Step.1 clear lists used to scan gripper
        GripperConnectionManager.instance().clearPlaceholderScanID();

        // Step.2 start scan
        startScan();

        // Step.3 UI update
        EventQueue.invokeLater(new Runnable() {
            // updateUI reads and writes Swing components, so it is posted to the event queue
            // instead of running on the caller's thread.
            @Override
            public void run() {
                // Set Exception Handler firstly
                CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                updateUI();
            }
        });

        ret = true;
        return ret;
    }

    // return true if scaned
    public boolean isScanned() {
        // True for every scan status except Scanning, so a finished scan and an ID conflict both
        // count as scanned.
        boolean ret = false;
        if (GripperConnectionManager.ScanStatus.Scanning == GripperConnectionManager.instance().getScanStatus()) {
            ret = false;
        } else {
            ret = true;
        }

        LOGGER.debug("ret:" + ret);
        return ret;
    }

    public boolean getConnectModeDevices(String connectMode) {
        // Returns true if at least one connected slot (non-null gripperAbstractControl) uses a
        // mode named in connectMode. Matching is by substring: "USB" selects USB_SERIALPORT, "TCP"
        // selects TCP_CLIENT and "TCI" selects FIXED_PORT, so a string containing two of these
        // matches either mode. Related but unconnected slots are ignored. A null connectMode
        // throws NullPointerException once the loop reaches a connected slot.
        boolean ret = false;
        final List<GripperDevice> list = GripperGlobal.instance().getModifiableListAllDevice();
        for (int iter = 0; iter < list.size(); ++iter) {
            GripperDevice gripperDevice = list.get(iter);
            if (null == gripperDevice) {
                LOGGER.error("iter:" + iter);
                LOGGER.error("null == gripperDevice");
            } else if (null == gripperDevice.gripperAbstractControl) {
                LOGGER.debug("iter:" + iter);
            } else if ((connectMode.contains("USB") && GripperCommunication.CommunicationConnection.USB_SERIALPORT == gripperDevice.communicationConnection)
                    || (connectMode.contains("TCP") && GripperCommunication.CommunicationConnection.TCP_CLIENT == gripperDevice.communicationConnection)
                    || (connectMode.contains("TCI") && GripperCommunication.CommunicationConnection.FIXED_PORT == gripperDevice.communicationConnection)) {
                ret = true;
            }
        }

        return ret;
    }

    // Relate the installation slot with a communication mode and device ID
    public boolean relateDevice(int installationIndex, String connectMode, int deviceId) {
        // Binds a slot to a mode and device ID without going through the combo box, mirroring
        // onItemStateChanged. installationIndex must not exceed selectedIndex: with selectedIndex
        // 1, index 2 is rejected, and the method returns false without queuing a refresh.
        // connectMode is matched by substring, as in getConnectModeDevices. The configuration is
        // not saved here; the next save persists it.
        boolean ret = false;

        LOGGER.debug("selectedIndex:" + selectedIndex);

        // Exception Handle
        if (installationIndex > selectedIndex) {
            LOGGER.error("installationIndex > selectedIndex");
            LOGGER.debug("ret" + ret);
            return ret;
        }

        // The modifiable list is used because this method writes the device's mode and parameter
        // lists in place.
        List<GripperDevice> list = GripperGlobal.instance().getModifiableListAllDevice();
        // filter is true only while updateSwingUI is writing components. A call arriving then
        // changes nothing and returns false, but it still queues a refresh below.
        if (filter) {
            // Do nothing for relatedEvent responser if set item of Swing GUI programatically
        } else {
            // find designated device
            GripperDevice gripperDevice = list.get(installationIndex);
            if (null == gripperDevice) {
                LOGGER.error("null == gripperDevice");
            } else {
                // Step.1 set communication mode
                String typeText = connectMode;
                if (typeText.contains("USB")) {
                    gripperDevice.communicationConnection = GripperCommunication.CommunicationConnection.USB_SERIALPORT;
                } else if (typeText.contains("TCP")) {
                    gripperDevice.communicationConnection = GripperCommunication.CommunicationConnection.TCP_CLIENT;
                } else if (typeText.contains("TCI")) {
                    gripperDevice.communicationConnection = GripperCommunication.CommunicationConnection.FIXED_PORT;
                } else {
                    // An unrecognised mode is only logged. communicationConnection keeps its
                    // previous value, and the steps below use that value.
                    LOGGER.error("uncontains:" + typeText);
                }

                int id = deviceId;
                // IDs of -1 and below are refused, while 0 and above are accepted. By this point
                // the mode has already been set, so a refused ID leaves the new mode next to the
                // old parameter lists.
                if (-1 >= id) {
                    LOGGER.error("-1 >= id");
                } else {
                    // Step.3 clear all parameters firstly
                    gripperDevice.mapParameters.get(GripperCommunication.CommunicationConnection.TCP_CLIENT).clear();
                    gripperDevice.mapParameters.get(GripperCommunication.CommunicationConnection.USB_SERIALPORT).clear();
                    gripperDevice.mapParameters.get(GripperCommunication.CommunicationConnection.FIXED_PORT).clear();

                    // Step.5 set params
                    List<String> parameters = gripperDevice.mapParameters.get(gripperDevice.communicationConnection);
                    // Parameter layout the rest of the class relies on. TCP_CLIENT stores
                    // connectOperate at position 0 and the ID at position 1; the other modes store
                    // only the ID at position 0. This is why initialize and updateRelatedUI read
                    // get(1) for TCP and get(0) otherwise. For example, ID 3 over USB gives ["3"].
                    // Clearing all three lists first leaves entries only in the chosen mode's
                    // list.
                    if (GripperCommunication.CommunicationConnection.TCP_CLIENT == gripperDevice.communicationConnection) {
                        parameters.add(GripperPluginScriptGenerator.connectOperate.toString());
                        parameters.add(String.valueOf(id));
                    } else {
                        parameters.add(String.valueOf(id));
                    }

                    ret = true;
                }
            }
        }

        // The refresh is queued on every path past the index check, including the filtered path
        // and the path that refuses the ID.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Set Exception Handler firstly
                CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                updateUI();
            }
        });
        return ret;
    }

    // connect by index
    public boolean connectDevice(int index) {
        // Connects the slot through the connection manager, using its stored mode and that mode's
        // parameter list, unless it already has a control. Returns true if the slot is connected
        // afterwards, and false for a bad index or when the manager returns null. Unlike
        // onConnectActionPerformed, it neither checks tool IO control nor sets needAutoConnect,
        // and it does not save. The auto-connect timer and the first-scan reconnect both call it.
        boolean ret = false;
        // Parameter Exception Handle
        if (index < 0) {
            LOGGER.error("index < 0");
        } else {
            // find designated device
            List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
            if (index >= list.size()) {
                LOGGER.error("index >= list.size()");
            } else {
                GripperDevice gripperDevice = list.get(index);
                // An existing control is kept as it is, so calling this on a connected slot simply
                // returns true.
                if (null == gripperDevice.gripperAbstractControl) {
                    gripperDevice.gripperAbstractControl = connect(gripperDevice.communicationConnection, gripperDevice.mapParameters.get(gripperDevice.communicationConnection));
                    if (null != gripperDevice.gripperAbstractControl) {
                    } else {
                        // The manager returned no control, so the slot stays unconnected and the
                        // method reports false.
                        return ret;
                    }
                }
                ret = true;
            }
        }

        return ret;
    }
    // disconnect by index
    public boolean disconnectDevice(int index) {
        // Hands the slot's control to disconnect and clears the reference. Returns true for any
        // in-range index with a non-null entry, even if nothing was connected. needAutoConnect and
        // the saved configuration are left as they were, whereas the Disconnect button path also
        // clears that flag and saves.
        boolean ret = false;
        // Parameter Exception Handle
        if (index < 0) {
            LOGGER.error("index < 0");
        } else {
            // find designated device
            List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
            if (index >= list.size()) {
                LOGGER.error("index >= list.size()");
            } else {
                GripperDevice gripperDevice = list.get(index);
                if (null == gripperDevice) {
                    LOGGER.error("null == gripperDevice");
                } else {
                    disconnect(gripperDevice.gripperAbstractControl);
                    gripperDevice.gripperAbstractControl = null;

                    ret = true;
                }
            }
        }

        return ret;
    }

    protected final GripperLogicControl connect(GripperCommunication.CommunicationConnection connection, List<String> listParameters) {
        // The manager builds a GripperLogicControl for the mode and parameters and receives this
        // object as its listener argument. Callers treat a null result as a failed connection.
        return GripperConnectionManager.instance().create(this, connection, listParameters);
    }

    protected final boolean disconnect(GripperLogicControl gripperAbstractControl) {
        // Returns true only when a non-null control was passed and the manager's destroy
        // succeeded. A null control is logged at info level and returns false. Callers clear the
        // device's own gripperAbstractControl field themselves after calling this.
        boolean ret = false;
        if (null == gripperAbstractControl) {
            LOGGER.info("null == gripperAbstractControl");
        } else if (GripperConnectionManager.instance().destroy(gripperAbstractControl)) {
            gripperAbstractControl = null;
            ret = true;
        }

        return ret;
    }

    /**
     * Constructor without installation API or view. It registers no script functions, disables
     * tool IO, and leaves the Swing fields unusable, but it still reloads the device list from the
     * model and starts a first scan. Listener registration comes first, and uninitialize runs
     * before initialize, so devices left by an earlier instance are destroyed before the saved
     * ones are added.
     */
    public GripperInstallationNodeScanContribution(final GripperDaemonService daemonService, final DataModel model) {
        // Add notify to update UI/Create GripperDevice
        // add listener interface
        GripperConnectionManager.instance().addNotifyInterface(this);
        GripperGlobal.instance().addNotifyInterface(this);

        // destroy shared resources
        uninitialize();

        visible = false;
        // For URScript
        installationAPI = null;
        // Fixed Port Communication
        toolIOController = null;
        // toolIOController was just set to null, so this turns FIXED_PORT scanning off.
        GripperConnectionManager.instance().setScanEnable(GripperCommunication.CommunicationConnection.FIXED_PORT, (null != toolIOController));
        // GUI
        gripperInstallationNodeContribution = this;
        // dataModel must be assigned before initialize, which reads both keys from it.
        dataModel = model;
        gripperInstallationNodeView = null;
        keyboardInputFactory = null;
        inputValidationFactory = null;
        panel = null;

        // initialize resources
        initialize();
    }

    /**
     * Constructor used with the installation API. It sets up tool IO control on E_SERIES robots,
     * takes the keyboard and validation factories, registers the URScript functions, and then
     * reloads devices and starts the first scan. Order matters here: installationAPI must be set
     * before addScriptFunction, and uninitialize must run before initialize so that old devices
     * are not mixed with reloaded ones.
     */
    public GripperInstallationNodeScanContribution(final InstallationAPIProvider apiProvider,
                                                   final GripperInstallationNodeScanView view,
                                                   final DataModel model,
                                                   final GripperDaemonService daemonService,
                                                   final CreationContext context) {
        // Add notify to update UI/Create GripperDevice
        // add listener interface
        GripperConnectionManager.instance().addNotifyInterface(this);
        GripperGlobal.instance().addNotifyInterface(this);

        // destroy shared resources
        uninitialize();

        visible = false;
        // For URScript
        installationAPI = apiProvider.getInstallationAPI();

        // Fixed Port IO Controller
        if (GripperPluginInfomation.RobotSeries.E_SERIES == GripperPluginInfomation.robotSeries) {
            // Only E_SERIES robots get a ToolIOController. It is registered with the controllable
            // resource model through requestControl, and setNotifyInterface(this) lets it call
            // back into onControlGranted and onControlToBeRevoked.
            ControllableResourceModel controllableResourceModel = apiProvider.getInstallationAPI().getControllableResourceModel();
            toolIOController = new ToolIOController(controllableResourceModel, apiProvider.getSystemAPI().getCapabilityManager());
            controllableResourceModel.requestControl(toolIOController);
            toolIOController.setNotifyInterface(this);
        } else {
            toolIOController = null;
        }

        // Enables FIXED_PORT scanning whenever a controller exists. startScan and the control
        // callbacks later narrow this to whether hasControlOverTCI reports true.
        GripperConnectionManager.instance().setScanEnable(GripperCommunication.CommunicationConnection.FIXED_PORT, (null != toolIOController));

        // GUI
        gripperInstallationNodeContribution = this;
        gripperInstallationNodeView = view;
        keyboardInputFactory = apiProvider.getUserInterfaceAPI().getUserInteraction().getKeyboardInputFactory();
        inputValidationFactory = apiProvider.getUserInterfaceAPI().getUserInteraction().getInputValidationFactory();
        panel = null;
        dataModel = model;
        // Needs installationAPI, assigned above, because addFunction reads its FunctionModel.
        addScriptFunction();

        // initialize resources
        initialize();
    }

    // remove shard resources if it has been
    private final void uninitialize() {
        // Empties the shared device list from the last entry backwards. Any live control is handed
        // to the manager's destroy before its entry is removed. The size is re-read on each pass
        // because removeDevice shrinks the list, and an empty list does nothing.
        while (GripperGlobal.instance().getUnmodifiableListAllDevice().size() > 0) {
            GripperDevice gripperDevice = GripperGlobal.instance().getUnmodifiableListAllDevice()
                    .get(GripperGlobal.instance().getUnmodifiableListAllDevice().size() - 1);

            if (null != gripperDevice.gripperAbstractControl) {
                GripperConnectionManager.instance().destroy(gripperDevice.gripperAbstractControl);
            }

            GripperGlobal.instance().removeDevice(gripperDevice);
        }
    }

    // initialize Global data
    private final void initialize() {
        // Rebuilds GripperGlobal from the JSON under INSTALLATION_GRIPPER_KEY and ensures at least
        // one slot exists. It registers each related slot's ID as a placeholder scan ID, restores
        // and range-checks selectedIndex, and then starts the first scan. A missing key gives null
        // JSON, which Gson turns into null, and malformed JSON is only logged; both cases are
        // treated as having no data.
        String defaultValue = null;
        String json = dataModel.get(INSTALLATION_GRIPPER_KEY, defaultValue);
        Gson gson = new Gson();
        try {
            // The TypeToken carries the generic ArrayList<GripperDevice> type, which Gson needs to
            // build GripperDevice elements instead of plain maps.
            java.util.List<GripperDevice> listAllDevice = gson.fromJson(json, new TypeToken<ArrayList<GripperDevice>>(){}.getType());
            if (null != listAllDevice && listAllDevice.size() > 0) {
                for (int index = 0; index < listAllDevice.size(); index++) {
                    GripperGlobal.instance().addDevice(listAllDevice.get(index));
                }
            }
        } catch (JsonSyntaxException e) {
            LOGGER.error(e.getMessage());
        }

        List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
        if (0 == list.size()) {
            // An empty list gets one blank UNDEFINE slot, so slot index 0 exists. add also saves
            // that slot back to the model.
            LOGGER.error("list.size()");
            // Always add 1 item even if no data was loaded
            add();
        } else {
            // update available device place holder
            for (int iter = 0; iter < list.size(); ++iter) {
                GripperDevice gripperDevice = list.get(iter);
                if (null == gripperDevice) {
                    LOGGER.error("null == gripperDevice");
                } else if (null != gripperDevice.gripperAbstractControl) {
                    LOGGER.error("null != gripperDevice.gripperAbstractControl");
                } else if (GripperCommunication.CommunicationConnection.UNDEFINE != gripperDevice.communicationConnection) {
                    LOGGER.debug("gripperDevice.mapParameters.get(gripperDevice.communicationConnection):" + gripperDevice.mapParameters.get(gripperDevice.communicationConnection));
                    // Each related, unconnected slot registers its stored ID as a placeholder scan
                    // ID for its mode. TCP lists hold the ID at position 1 and the others at
                    // position 0. For example, a TCP slot saved as [connectOperate, "5"] registers
                    // ID 5 for TCP_CLIENT.
                    int id = 0;
                    if (GripperCommunication.CommunicationConnection.TCP_CLIENT == gripperDevice.communicationConnection) {
                        id = Integer.valueOf(gripperDevice.mapParameters.get(gripperDevice.communicationConnection).get(1));
                    } else {
                        id = Integer.valueOf(gripperDevice.mapParameters.get(gripperDevice.communicationConnection).get(0));
                    }

                    GripperConnectionManager.instance().addPlaceholderScanID(gripperDevice.communicationConnection, id);
                    LOGGER.info("gripperDevice:" + iter + ":" + id + ":" + gripperDevice);
                }
            }
        }

        selectedIndex = dataModel.get(SELECTED_INDEX_KEY, SELECTED_INDEX_DEFAULT);
        // The saved index can exceed the reloaded list, for example index 2 with only one slot. In
        // that case it falls back to 0 and the corrected value is written back.
        if (selectedIndex >= list.size()) {
            LOGGER.error("selectedIndex:" + selectedIndex);
            LOGGER.error("list.size():" + list.size());
            LOGGER.error("selectedIndex >= list.size()");
            selectedIndex = 0;
            saveSelectedIndex();
        }

        // Setting firstScan makes the end of this scan trigger the one-time auto-reconnect in
        // onScanStatusChanged.
        firstScan = true;
        // start the first scan
        startScan();

    }

    /**
     * Adds the function with its parameters to the installation FunctionModel.
     * If the function already exists, nothing happens.
     *
     * @param name Name of the function
     * @param argumentNames The names for every argument of the function
     */
    private void addFunction(String name, String... argumentNames) {
        // Requires a non-null installationAPI, which only the full constructor provides. A
        // FunctionException, for example from an invalid name, is swallowed, and that function
        // stays unregistered.
        FunctionModel functionModel = installationAPI.getFunctionModel();
        if (functionModel.getFunction(name) == null) {
            try {
                functionModel.addFunction(name, argumentNames);
            } catch (FunctionException e) {
                // FunctionException for creating the function failed
                // invalid name, array length to short
            }
        }
    }

    /**
     * Removes the function if it is provided by this URCap.
     *
     * @param name Name of the function
     */
    private void removeFunction(String name) {
        FunctionModel functionModel = installationAPI.getFunctionModel();
        // A name that is not registered is a no-op. A function with this name provided by another
        // URCap is also left in place, because only the symbolic name SYMBOLICNAME matches.
        Function function = functionModel.getFunction(name);

        if (function != null) {
            URCapInfo info = function.getProvidingURCapInfo();
            if (info.getSymbolicName().equals(SYMBOLICNAME)) {
                functionModel.removeFunction(function);
            }
        }
    }

    private final void saveInstallationGripper() {
        // Serialises the whole shared device list to the same JSON form that initialize parses
        // back into ArrayList<GripperDevice>.
        Gson gson = new Gson();
        String json = gson.toJson(GripperGlobal.instance().getUnmodifiableListAllDevice());
        dataModel.set(INSTALLATION_GRIPPER_KEY, json);
    }

    private final void saveSelectedIndex() {
        dataModel.set(SELECTED_INDEX_KEY, selectedIndex);
    }

    @Override
    public void openView() {
        // Marks the node visible before refreshing, because updateUI does nothing while visible is
        // false. The first visible refresh also attaches the Swing listeners.
        visible = true;
        updateUI();
    }

    @Override
    public void closeView() {
        // Cleared first, so the updateUI call below and any refreshes still queued return without
        // touching the components.
        visible = false;

        List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
        for (int iter = 0; iter < list.size(); ++iter) {
            GripperLogicControl gripperLogicControl = list.get(iter).gripperAbstractControl;
            if (null == gripperLogicControl) {
            }
        }
        updateUI();
    }


    public void addScriptFunction() {
        // Registers the URScript function names, each prefixed by
        // GripperScriptHandle.scriptPrefix(), in the installation FunctionModel; addFunction skips
        // names already present. Every model gets the base set. The listed series add speed
        // functions, DH3Series adds angle functions, and RGISeries adds rotation functions, so
        // RGISeries gets both the speed and the rotate sets.
        addFunction(GripperScriptHandle.scriptPrefix() + "scan");
        addFunction(GripperScriptHandle.scriptPrefix() + "is_scanned");

        // add connect API
        addFunction(GripperScriptHandle.scriptPrefix() + "relate_device", "GripperIndex", "ConnectMode", "DeviceID");
        addFunction(GripperScriptHandle.scriptPrefix() + "connect", "GripperIndex");
        addFunction(GripperScriptHandle.scriptPrefix() + "disconnect", "GripperIndex");
        addFunction(GripperScriptHandle.scriptPrefix() + "is_connected", "GripperIndex");

        // add activate/reset API
        addFunction(GripperScriptHandle.scriptPrefix() + "set_activate", "GripperIndex");
        addFunction(GripperScriptHandle.scriptPrefix() + "is_activated", "GripperIndex");


        addFunction(GripperScriptHandle.scriptPrefix() + "get_gripper_status", "GripperIndex");
        addFunction(GripperScriptHandle.scriptPrefix() + "is_gripped", "GripperIndex");
        addFunction(GripperScriptHandle.scriptPrefix() + "set_position", "GripperIndex", "Position");

        addFunction(GripperScriptHandle.scriptPrefix() + "get_position", "GripperIndex");
        addFunction(GripperScriptHandle.scriptPrefix() + "set_force", "GripperIndex", "Force");
        addFunction(GripperScriptHandle.scriptPrefix() + "get_force", "GripperIndex");

        // judge Gripper Type
        if (// series with speed control
                (GripperProtocol.ModelSeries.PGCSeries == GripperPluginInfomation.modelSeries)
                        || (GripperProtocol.ModelSeries.ECGSeries == GripperPluginInfomation.modelSeries)
                        || (GripperProtocol.ModelSeries.EIGSeries == GripperPluginInfomation.modelSeries)
                        || (GripperProtocol.ModelSeries.PGESeries == GripperPluginInfomation.modelSeries)
                        || (GripperProtocol.ModelSeries.PGISeries == GripperPluginInfomation.modelSeries)
                        || (GripperProtocol.ModelSeries.RGISeries == GripperPluginInfomation.modelSeries)
                        || (GripperProtocol.ModelSeries.CGCSeries == GripperPluginInfomation.modelSeries)
                        || (GripperProtocol.ModelSeries.CGISeries == GripperPluginInfomation.modelSeries)
                        || (GripperProtocol.ModelSeries.CGESeries == GripperPluginInfomation.modelSeries)
        ) {
            // This series list matches the one in generateScript, which writes the speed
            // definitions for the same models. Keep the two lists in step.
            addFunction(GripperScriptHandle.scriptPrefix() + "set_speed", "GripperIndex", "Speed");
            addFunction(GripperScriptHandle.scriptPrefix() + "get_speed", "GripperIndex");
        } else if (GripperProtocol.ModelSeries.DH3Series == GripperPluginInfomation.modelSeries) {
            addFunction(GripperScriptHandle.scriptPrefix() + "set_angle", "GripperIndex", "Angle");
            addFunction(GripperScriptHandle.scriptPrefix() + "get_angle", "GripperIndex");
        }

        if (GripperProtocol.ModelSeries.RGISeries == GripperPluginInfomation.modelSeries) {
            addFunction(GripperScriptHandle.scriptPrefix() + "get_rotate_status", "GripperIndex");
            addFunction(GripperScriptHandle.scriptPrefix() + "locked_rotor", "GripperIndex");
            addFunction(GripperScriptHandle.scriptPrefix() + "set_rotate", "GripperIndex", "Rotate");
            addFunction(GripperScriptHandle.scriptPrefix() + "get_rotate", "GripperIndex");
            addFunction(GripperScriptHandle.scriptPrefix() + "set_rotate_force", "GripperIndex", "RotateForce");
            addFunction(GripperScriptHandle.scriptPrefix() + "get_rotate_force", "GripperIndex");
            addFunction(GripperScriptHandle.scriptPrefix() + "set_rotate_speed", "GripperIndex", "RotateSpeed");
            addFunction(GripperScriptHandle.scriptPrefix() + "get_rotate_speed", "GripperIndex");
        }


    }

    /**
     * Writes the installation-level URScript: inner helpers first, then the exported API. Exports
     * are gated by model series the same way as in addScriptFunction, except that DH3Series also
     * skips is_dropped and gains a wait-complete angle setter. Some exports have no matching
     * addFunction registration, for example the scan-status, exception and wait-until functions.
     */
    @Override
    public void generateScript(ScriptWriter writer) {
        // export inner function
        GripperScriptHandle.innerScriptFunction(writer);

        GripperScriptHandle.exportScanFunction(writer);
        GripperScriptHandle.exportGetScanStatusFunction(writer);
        GripperScriptHandle.exportIsScannedFunction(writer);
        GripperScriptHandle.exportGetCommunicationDeviceFunction(writer);
        GripperScriptHandle.exportRelateFunction(writer);
        GripperScriptHandle.exportConnectFunction(writer);
        GripperScriptHandle.exportDisconnectFunction(writer);

        GripperScriptHandle.exportGetCommunicationStatusFunction(writer);
        GripperScriptHandle.exportIsConnectedFunction(writer);
        GripperScriptHandle.exportIsOccurExceptionFunction(writer);

        GripperScriptHandle.exportGetGripperStatusFunction(writer);
        GripperScriptHandle.exportIsGrippedFunction(writer);

        // is_dropped is not exported for DH3 Series
        if (GripperProtocol.ModelSeries.DH3Series != GripperPluginInfomation.modelSeries) {
            GripperScriptHandle.exportIsDroppedFunction(writer);
        }

        GripperScriptHandle.exportIsActivatedFunction(writer);
        GripperScriptHandle.exportSetActivateFunction(writer);
        GripperScriptHandle.exportSetActivateAndWaitCompleteFunction(writer);


        GripperScriptHandle.exportSetPositionFunction(writer);
        GripperScriptHandle.exportSetPositionAndWaitCompleteFunction(writer);

        GripperScriptHandle.exportGetPositionFunction(writer);

        GripperScriptHandle.exportSetForceFunction(writer);
        GripperScriptHandle.exportGetForceFunction(writer);

        // judge Gripper Type
        if (// series with speed control
                (GripperProtocol.ModelSeries.PGCSeries == GripperPluginInfomation.modelSeries)
                        || (GripperProtocol.ModelSeries.ECGSeries == GripperPluginInfomation.modelSeries)
                        || (GripperProtocol.ModelSeries.EIGSeries == GripperPluginInfomation.modelSeries)
                        || (GripperProtocol.ModelSeries.PGESeries == GripperPluginInfomation.modelSeries)
                        || (GripperProtocol.ModelSeries.PGISeries == GripperPluginInfomation.modelSeries)
                        || (GripperProtocol.ModelSeries.RGISeries == GripperPluginInfomation.modelSeries)
                        || (GripperProtocol.ModelSeries.CGCSeries == GripperPluginInfomation.modelSeries)
                        || (GripperProtocol.ModelSeries.CGISeries == GripperPluginInfomation.modelSeries)
                        || (GripperProtocol.ModelSeries.CGESeries == GripperPluginInfomation.modelSeries)
        ) {
            GripperScriptHandle.exportSetSpeedFunction(writer);
            GripperScriptHandle.exportGetSpeedFunction(writer);
        } else if (GripperProtocol.ModelSeries.DH3Series == GripperPluginInfomation.modelSeries) {
            GripperScriptHandle.exportSetAngleFunction(writer);
            GripperScriptHandle.exportSetAngleAndWaitCompleteFunction(writer);
            GripperScriptHandle.exportGetAngleFunction(writer);
        }

        if (GripperProtocol.ModelSeries.RGISeries == GripperPluginInfomation.modelSeries) {
            GripperScriptHandle.exportGetRotateStatusFunction(writer);
            GripperScriptHandle.exportLocketRotorFunction(writer);
            GripperScriptHandle.exportSetRotateFunction(writer);
            GripperScriptHandle.exportGetRotateFunction(writer);
            GripperScriptHandle.exportSetRotateForceFunction(writer);
            GripperScriptHandle.exportGetRotateForceFunction(writer);
            GripperScriptHandle.exportSetRotateSpeedFunction(writer);
            GripperScriptHandle.exportGetRotateSpeedFunction(writer);
            // RGISeries also gets a wait-until-rotated export, which has no registered counterpart
            // in addScriptFunction.
            GripperScriptHandle.exportWaitUntilRotatedFunction(writer);
        }

        // The wait-until exports are written for every model series.
        GripperScriptHandle.exportWaitUntilIdle(writer);
        GripperScriptHandle.exportWaitUntilActivatedFunction(writer);
        GripperScriptHandle.exportWaitUntilGrippedFunction(writer);
        GripperScriptHandle.exportWaitUntilGrippedOrArrivedFunction(writer);
    }

    // scan proecss
    private final void startScan() {
        // Before each scan, FIXED_PORT scanning is switched on or off according to whether the
        // controller currently holds control. Without a controller, the setting made in the
        // constructor stays. Scan progress comes back through onScanStatusChanged.
        if (null != this.toolIOController) {
            GripperConnectionManager.instance().setScanEnable(GripperCommunication.CommunicationConnection.FIXED_PORT, this.toolIOController.hasControlOverTCI());
        }
        GripperConnectionManager.instance().startScan();
    }

    private final void add() {
        // Appends a blank slot with mode UNDEFINE, no control, and an empty list for each of the
        // three real modes, then saves. Lookups elsewhere expect these three keys to exist, so new
        // slots are built here rather than from a bare GripperDevice.
        GripperDevice gripperDevice = new GripperDevice();
        gripperDevice.communicationConnection = GripperCommunication.CommunicationConnection.UNDEFINE;
        gripperDevice.mapParameters = new HashMap<GripperCommunication.CommunicationConnection, List<String>>();
        gripperDevice.mapParameters.put(GripperCommunication.CommunicationConnection.TCP_CLIENT, new ArrayList<String>());
        gripperDevice.mapParameters.put(GripperCommunication.CommunicationConnection.USB_SERIALPORT, new ArrayList<String>());
        gripperDevice.mapParameters.put(GripperCommunication.CommunicationConnection.FIXED_PORT, new ArrayList<String>());
        gripperDevice.gripperAbstractControl = null;

        GripperGlobal.instance().addDevice(gripperDevice);

        // Save gripper configuration
        saveInstallationGripper();
    }

    private final boolean del() {
        // Removes only the last slot. It disconnects the slot, resets its mode and parameter
        // lists, removes it from the shared list and saves. The slot-count listener calls it once
        // for each slot dropped.
        boolean ret = false;

        GripperDevice gripperDevice = GripperGlobal.instance().getUnmodifiableListAllDevice()
                .get(GripperGlobal.instance().getUnmodifiableListAllDevice().size() - 1);
        if (null == gripperDevice) {
            LOGGER.error("null == gripperDevice");
        } else {
            disconnect(gripperDevice.gripperAbstractControl);
            gripperDevice.gripperAbstractControl = null;

            gripperDevice.communicationConnection =  GripperCommunication.CommunicationConnection.UNDEFINE;
            gripperDevice.mapParameters.get(GripperCommunication.CommunicationConnection.TCP_CLIENT).clear();
            gripperDevice.mapParameters.get(GripperCommunication.CommunicationConnection.USB_SERIALPORT).clear();
            gripperDevice.mapParameters.get(GripperCommunication.CommunicationConnection.FIXED_PORT).clear();

            GripperGlobal.instance().removeDevice(gripperDevice);
            gripperDevice = null;

            // Save gripper configuration
            saveInstallationGripper();

            ret = true;
        }

        return ret;
    }

    /*
     * Update all Swing UI components
	 */
    private final void updateUI() {
        // Single repaint entry point; it does nothing while the node is hidden. It tries the
        // shared read lock without waiting and skips the refresh if a writer holds it, so a
        // skipped refresh is only made up by a later event. The synchronized block on the lock
        // object also serialises concurrent updateUI callers. Only the SWING UI style is handled
        // here.
        if (visible) {
            CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

            try {
                synchronized (GripperGlobal.instance().reentrantReadWriteLock) {
                    // Try to get lock, skip the update if it is held
                    if (GripperGlobal.instance().reentrantReadWriteLock.readLock().tryLock(0, TimeUnit.MILLISECONDS)) {
                        try {
                            if (GripperPluginInfomation.UICodeStyle.SWING == GripperPluginScriptGenerator.uiCodeStyle) {
                                // addListener acts only while panel is still null, so repeated
                                // refreshes do not add duplicate listeners.
                                addListener();

                                updateSwingUI();
                            }
                        } finally {
                            // Released in finally, so an exception during the Swing update cannot
                            // leave the read lock held.
                            GripperGlobal.instance().reentrantReadWriteLock.readLock().unlock();
                        }
                    }
                }
            } catch (InterruptedException e) {
                // An interrupted lock attempt is logged, and this refresh is dropped.
                LOGGER.warn(e.getMessage());
            }
        }
    }

    private final void addListener() {
        // Wires every Swing listener once, keyed on panel being null. comboBoxDevices, the four
        // slot panels, btnScan, gripperDebugViewLayout and lblVersion must already be set, because
        // each is dereferenced here. All listeners run on the event thread. Every listener except
        // the debug close button and the version label does nothing while the node is hidden.
        if (null == panel) {
            // Initialize comboReference
            panel = gripperInstallationNodeView.panel;

            comboBoxDevices.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    // Reacts only to user selections made while the node is visible. filter
                    // suppresses the events fired when updateSwingConfigureUI sets the index
                    // itself.
                    if ((visible) && (ItemEvent.SELECTED == event.getStateChange()) && (!filter)) {
                        int current = comboBoxDevices.getSelectedIndex();
                        LOGGER.debug("current:" + current);
                        LOGGER.debug("selectedIndex:" + selectedIndex);
                        // Grows or shrinks the device list by the difference between the new and
                        // old index. Going from 0 to 2 calls add twice, giving three slots. Going
                        // back from 2 to 0 calls del twice and empties the combo boxes of related2
                        // and related3, so updateRelatedUI refills them from a fresh online list
                        // when they are shown again.
                        if (current > selectedIndex) {
                            for (int iter = 0; iter < current - selectedIndex; ++iter) {
                                add();
                            }
                        } else if (current < selectedIndex) {
                            for (int iter = 0; iter < selectedIndex - current; ++iter) {
                                del();
                            }

                            for (int iter = current + 1; iter <= selectedIndex; ++iter) {
                                GripperInstallationNodeRelateViewLayout relate = getRelated(iter);
                                relate.comboBoxRelateTo.removeAllItems();
                            }
                        }

                        // Stored and saved after the list is resized, so the saved index matches
                        // the new slot count minus one.
                        selectedIndex = current;

                        // Save selected index
                        saveSelectedIndex();

                        EventQueue.invokeLater(new Runnable() {
                            public void run() {
                                // Set Exception Handler firstly
                                CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                updateUI();
                            }
                        });
                    }
                }
            });
            // Each slot combo box forwards changes to onItemStateChanged, which ignores them while
            // filter is set. Unlike the slot-count listener, it does not filter by event type, so
            // one selection change can run onItemStateChanged for both the deselect and the select
            // event.
            related1.comboBoxRelateTo.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    if (visible) {
                        onItemStateChanged(related1);
                    }
                }
            });
            related2.comboBoxRelateTo.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    if (visible) {
                        onItemStateChanged(related2);
                    }
                }
            });
            related3.comboBoxRelateTo.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    if (visible) {
                        onItemStateChanged(related3);
                    }
                }
            });
            related4.comboBoxRelateTo.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    if (visible) {
                        onItemStateChanged(related4);
                    }
                }
            });

            // The shared button acts as Connect or Activate depending on its current text, which
            // updateRelatedUI and onItemStateChanged set from LanguageResource. Only a successful
            // connect saves the configuration, which persists needAutoConnect as true.
            related1.btnConnectOrActivate.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if (visible) {
                        GripperInstallationNodeRelateViewLayout related = related1;
                        String text = related.btnConnectOrActivate.getText();
                        if (text == LanguageResource.instance().getTranslatedByKey("Connect")) {
                            if (onConnectActionPerformed(related)) {
                                saveInstallationGripper();
                            }
                        } else if (text == LanguageResource.instance().getTranslatedByKey("Activate")) {
                            onActivateActionPerformed(related);
                        }
                    }
                }
            });
            related2.btnConnectOrActivate.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if (visible) {
                        GripperInstallationNodeRelateViewLayout related = related2;
                        String text = related.btnConnectOrActivate.getText();
                        if (text == LanguageResource.instance().getTranslatedByKey("Connect")) {
                            if (onConnectActionPerformed(related)) {
                                saveInstallationGripper();
                            }
                        } else if (text == LanguageResource.instance().getTranslatedByKey("Activate")) {
                            onActivateActionPerformed(related);
                        }
                    }
                }
            });
            related3.btnConnectOrActivate.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if (visible) {
                        GripperInstallationNodeRelateViewLayout related = related3;
                        String text = related.btnConnectOrActivate.getText();
                        if (text == LanguageResource.instance().getTranslatedByKey("Connect")) {
                            if (onConnectActionPerformed(related)) {
                                saveInstallationGripper();
                            }
                        } else if (text == LanguageResource.instance().getTranslatedByKey("Activate")) {
                            onActivateActionPerformed(related);
                        }
                    }
                }
            });
            related4.btnConnectOrActivate.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if (visible) {
                        GripperInstallationNodeRelateViewLayout related = related4;
                        String text = related.btnConnectOrActivate.getText();
                        if (text == LanguageResource.instance().getTranslatedByKey("Connect")) {
                            if (onConnectActionPerformed(related)) {
                                saveInstallationGripper();
                            }
                        } else if (text == LanguageResource.instance().getTranslatedByKey("Activate")) {
                            onActivateActionPerformed(related);
                        }
                    }
                }
            });

            // Disconnect buttons route to onDisconnectActionPerformed, which also clears
            // needAutoConnect and saves.
            related1.btnDisconnect.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if (visible) {
                        onDisconnectActionPerformed(related1);
                    }
                }
            });
            related2.btnDisconnect.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if (visible) {
                        onDisconnectActionPerformed(related2);
                    }
                }
            });
            related3.btnDisconnect.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if (visible) {
                        onDisconnectActionPerformed(related3);
                    }
                }
            });
            related4.btnDisconnect.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if (visible) {
                        onDisconnectActionPerformed(related4);
                    }
                }
            });

            // Same steps as scanDevice without the queued refresh. The repaint comes from
            // onScanStatusChanged once the scan reports its status.
            btnScan.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if (visible) {
                        final List<GripperDevice> list = GripperGlobal.instance().getModifiableListAllDevice();
                        for (int iter = 0; iter < list.size(); ++iter) {
                            GripperDevice gripperDevice = list.get(iter);
                            if (null == gripperDevice) {
                                LOGGER.error("iter:" + iter);
                                LOGGER.error("null == gripperDevice");
                            } else if (null == gripperDevice.gripperAbstractControl) {
                                LOGGER.debug("iter:" + iter);
                            }
                        }

                        // Step.0 Save Gripper Configuration
                        saveInstallationGripper();

                        // Step.1 clear lists used to scan gripper
                        GripperConnectionManager.instance().clearPlaceholderScanID();

                        // Step.2 start scan
                        startScan();
                    }
                }
            });

            // The factories come from the full constructor and are null in the daemon-only one.
            gripperDebugViewLayout.keyboardInputFactory = this.keyboardInputFactory;
            gripperDebugViewLayout.inputValidationFactory = this.inputValidationFactory;

            gripperDebugViewLayout.btnClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // Returns from the debug card to the previous card in panel. It runs even
                    // while the node is hidden.
                    cardLayout.previous(panel);
                }
            });

            // Hidden entry to the debug card. Clicks on the version label increment the static
            // GripperDebugViewLayout.triggerCount until it exceeds 4, and after that each click
            // calls cardLayout.next. The counter is never reset here.
            lblVersion.addMouseListener(new MouseListener() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // show the debug view after enough clicks on the version label
                    if (GripperDebugViewLayout.triggerCount > 4) {
                        cardLayout.next(panel);
                    } else {
                        GripperDebugViewLayout.triggerCount++;
                    }
                }

                // The remaining MouseListener methods are required by the interface and do
                // nothing.
                @Override
                public void mousePressed(MouseEvent e) {

                }

                @Override
                public void mouseReleased(MouseEvent e) {

                }

                @Override
                public void mouseEntered(MouseEvent e) {

                }

                @Override
                public void mouseExited(MouseEvent e) {

                }
            });
        }
    }


    /* *************************************************************************
     * UI Event Response
     **************************************************************************/

    protected final com.ixsanex.urcap.gripper.dhgripper.impl.GripperInstallationNodeRelateViewLayout getRelated(int index) {
        // Maps slot index 0 to 3 to related1 through related4. Any other index is logged and
        // returns null, so callers must stay within four slots.
        com.ixsanex.urcap.gripper.dhgripper.impl.GripperInstallationNodeRelateViewLayout gripperInstallationNodeRelateViewLayout = null;
        switch (index) {
            case 0:
                gripperInstallationNodeRelateViewLayout = related1;
                break;
            case 1:
                gripperInstallationNodeRelateViewLayout = related2;
                break;
            case 2:
                gripperInstallationNodeRelateViewLayout = related3;
                break;
            case 3:
                gripperInstallationNodeRelateViewLayout = related4;
                break;
            default:
                LOGGER.error("index:" + index);
                break;
        }

        return gripperInstallationNodeRelateViewLayout;
    }

    private final GripperDevice getRelatedDevice(GripperInstallationNodeRelateViewLayout related) {
        // Maps a slot panel back to its device by position: related1 to index 0, related2 to 1,
        // related3 to 2 and related4 to 3. related1 needs a non-empty list; for the other panels,
        // the size checks below gate the getIndexDevice call. A null result is logged together
        // with all four panel references.
        GripperDevice gripperDevice = null;
        if (null == related) {
            LOGGER.error("null == related");
        } else if (related1 == related) {
            if (GripperGlobal.instance().getUnmodifiableListAllDevice().size() == 0) {
            } else {
                gripperDevice = GripperGlobal.instance().getIndexDevice(0);
            }
        } else if (related2 == related) {
            if (GripperGlobal.instance().getUnmodifiableListAllDevice().size() >= 1) {
                gripperDevice = GripperGlobal.instance().getIndexDevice(1);
            }
        } else if (related3 == related) {
            if (GripperGlobal.instance().getUnmodifiableListAllDevice().size() >= 2) {
                gripperDevice = GripperGlobal.instance().getIndexDevice(2);
            }
        } else if (related4 == related) {
            if (GripperGlobal.instance().getUnmodifiableListAllDevice().size() >= 3) {
                gripperDevice = GripperGlobal.instance().getIndexDevice(3);
            }
        } else {
            LOGGER.error("unknown related:" + related);
        }

        if (null == gripperDevice) {
            LOGGER.error("related1:" + related1);
            LOGGER.error("related2:" + related2);
            LOGGER.error("related3:" + related3);
            LOGGER.error("related4:" + related4);
            LOGGER.error("related:" + related);
        }

        return gripperDevice;
    }

    // when related combobox choice been changed
    private final void onItemStateChanged(GripperInstallationNodeRelateViewLayout related) {
        // Applies a user's combo box choice to the slot's device. It first sets the buttons for
        // the current connection state, then parses the selected item, which has the form
        // MODE(ID:n) built by getOnlineListDevice. For "USB(ID:2)", the text before "(" gives
        // USB_SERIALPORT and the text between ":" and ")" gives ID 2. All three parameter lists
        // are then cleared and the ID is stored in the layout relateDevice uses. A refresh is
        // queued on every path.
        if (filter) {
            // Do nothing for relatedEvent responser if set item of Swing GUI programatically
        } else {
            if (null == related) {
                LOGGER.error("null == related");
            } else {
                GripperDevice gripperDevice = getRelatedDevice(related);
                if (null == gripperDevice) {
                    LOGGER.error("null == gripperDevice");
                } else {
                    // The button label follows the connection state: Activate when a control
                    // exists, Connect otherwise.
                    related.btnConnectOrActivate.setVisible(true);
                    if (null != gripperDevice.gripperAbstractControl) {
                        related.btnConnectOrActivate.setText(LanguageResource.instance().getTranslatedByKey("Activate"));
                    } else {
                        related.btnConnectOrActivate.setText(LanguageResource.instance().getTranslatedByKey("Connect"));
                    }

                    related.btnDisconnect.setVisible(null != gripperDevice.gripperAbstractControl);

                    String text = (String) related.comboBoxRelateTo.getSelectedItem();
                    // A null item means nothing is selected, for example right after
                    // removeAllItems, so nothing is parsed.
                    if (null == text) {
                    } else if (!text.contains("(")) {
                        LOGGER.error("!text.contains(\"(\")");
                    } else {
                        // Step.1 set communication mode
                        int typeStart = text.indexOf("(");
                        if (-1 == typeStart) {
                            LOGGER.error("-1 == typeStart");
                        } else {
                            // Only the text before "(" is searched for the mode name, so digits in
                            // the ID part cannot affect the match.
                            String typeText = text.substring(0, typeStart);
                            if (typeText.contains("USB")) {
                                gripperDevice.communicationConnection = GripperCommunication.CommunicationConnection.USB_SERIALPORT;
                            } else if (typeText.contains("TCP")) {
                                gripperDevice.communicationConnection = GripperCommunication.CommunicationConnection.TCP_CLIENT;
                            } else if (typeText.contains("TCI")) {
                                gripperDevice.communicationConnection = GripperCommunication.CommunicationConnection.FIXED_PORT;
                            } else {
                                LOGGER.error("uncontains:" + typeText);
                            }

                            int idStart = text.indexOf(":");
                            if (-1 == idStart) {
                                LOGGER.error("-1 == idStart");
                            } else {
                                int idEnd = text.indexOf(")");
                                if (-1 == idEnd) {
                                    LOGGER.error("-1 == idEnd");
                                } else if (idStart + 1 >= text.length()) {
                                    LOGGER.error("idStart + 1:" + idStart + 1);
                                    LOGGER.error("text.length():" + text.length());
                                    LOGGER.error("idStart + 1 >= text.length()");
                                } else {
                                    // For "TCP(ID:12)", ":" is at position 6 and ")" at position
                                    // 9, so the substring is "12". parseInt throws
                                    // NumberFormatException on non-numeric text; items built by
                                    // getOnlineListDevice always hold an integer key.
                                    String idText = text.substring(idStart + 1, idEnd);
                                    int id = Integer.parseInt(idText);

                                    // Step.3 clear all parameters firstly
                                    gripperDevice.mapParameters.get(GripperCommunication.CommunicationConnection.TCP_CLIENT).clear();
                                    gripperDevice.mapParameters.get(GripperCommunication.CommunicationConnection.USB_SERIALPORT).clear();
                                    gripperDevice.mapParameters.get(GripperCommunication.CommunicationConnection.FIXED_PORT).clear();

                                    // Step.5 set params
                                    List<String> parameters = gripperDevice.mapParameters.get(gripperDevice.communicationConnection);
                                    // Same TCP layout as in relateDevice: connectOperate first,
                                    // then the ID.
                                    if (GripperCommunication.CommunicationConnection.TCP_CLIENT == gripperDevice.communicationConnection) {
                                        parameters.add(GripperPluginScriptGenerator.connectOperate.toString());
                                        parameters.add(String.valueOf(id));
                                    } else {
                                        parameters.add(String.valueOf(id));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Set Exception Handler firstly
                CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                updateUI();
            }
        });
    }

    // Connect button has been pressed
    private final boolean onConnectActionPerformed(GripperInstallationNodeRelateViewLayout related) {
        // Connect button handler. A FIXED_PORT slot is refused without calling the manager while a
        // controller exists but hasControlOverTCI is false. On success, needAutoConnect is set so
        // the next first-scan reconnect picks this slot up. On failure, messageTip asks the user
        // to scan again. Returns true on success, and the button listener then saves the
        // configuration.
        boolean ret = false;
        GripperDevice gripperDevice = getRelatedDevice(related);
        if (null == gripperDevice) {
            LOGGER.error("null == gripperDevice");
        } else {
            if ((GripperCommunication.CommunicationConnection.FIXED_PORT == gripperDevice.communicationConnection)
                    && (null != toolIOController)
                    && (!toolIOController.hasControlOverTCI())) {
                gripperDevice.gripperAbstractControl = null;
            } else {
                gripperDevice.gripperAbstractControl = connect(gripperDevice.communicationConnection, gripperDevice.mapParameters.get(gripperDevice.communicationConnection));
            }

            if (null != gripperDevice.gripperAbstractControl) {
                ret = true;
                // This flag is written to the model by the caller's save and read by
                // onScanStatusChanged after the first scan.
                gripperDevice.needAutoConnect = true;
            } else {
                messageTip = LanguageResource.instance().getTranslatedByKey("Connect failed, try to scan again");
            }
        }

        if (visible) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Set Exception Handler firstly
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }

        return ret;
    }

    private final void onActivateActionPerformed(GripperInstallationNodeRelateViewLayout related) {
        // Sends activation to the slot's control. A slot without a control or device is only
        // logged. No refresh is queued here.
        GripperDevice gripperDevice = getRelatedDevice(related);
        if (null == gripperDevice) {
            LOGGER.error("null == gripperDevice");
        } else if (null == gripperDevice.gripperAbstractControl) {
            LOGGER.error("null == gripperDevice.gripperAbstractControl");
        } else {
            gripperDevice.gripperAbstractControl.setActivate();
        }
    }

    private final void onDisconnectActionPerformed(GripperInstallationNodeRelateViewLayout related) {
        // Disconnect button handler. It disconnects the slot, clears needAutoConnect so the
        // first-scan reconnect skips it, and saves. It then rebuilds the combo box from the
        // current online list and reselects the previous item. filter is false here, so the
        // selection changes from refilling and reselecting reach onItemStateChanged, which
        // re-applies the selected item to the device.
        GripperDevice gripperDevice = getRelatedDevice(related);
        if (null == gripperDevice) {
            LOGGER.error("null == gripperDevice");
        } else if (null == gripperDevice.gripperAbstractControl) {
            LOGGER.error("null == gripperDevice.gripperAbstractControl");
        } else {
            disconnect(gripperDevice.gripperAbstractControl);
            gripperDevice.gripperAbstractControl = null;

            gripperDevice.needAutoConnect = false;

            // Save gripper configuration
            saveInstallationGripper();

            // Record selectedItem
            String selectedItem = null;
            selectedItem = (String) related.comboBoxRelateTo.getSelectedItem();
            LOGGER.debug("selectedItem:" + selectedItem);

            // Emptying first avoids duplicate items when the online list is added back below.
            related.comboBoxRelateTo.removeAllItems();

            // add online devices to ComboBox
            List<String> listAllDevices = getOnlineListDevice();
            for (int iter = 0; iter < listAllDevices.size(); ++iter) {
                related.comboBoxRelateTo.addItem(listAllDevices.get(iter));
            }

            // Restore selectedItem
            if (null == selectedItem) {
                LOGGER.error("null == selectedItem");
            } else if (0 == related.comboBoxRelateTo.getItemCount()) {
                LOGGER.error("0 == related.comboBoxRelateTo.getItemCount()");
            } else {
                // selected current selectedItem and update UI
                boolean contains = false;
                for (int iter = 0; iter < related.comboBoxRelateTo.getItemCount(); ++iter) {
                    if (selectedItem.equals(related.comboBoxRelateTo.getItemAt(iter))) {
                        contains = true;
                    }
                }
                if (!contains) {
                    LOGGER.error("!contains");
                }

                // For an uneditable JComboBox, setSelectedItem with an item not in the list leaves
                // the current selection unchanged, so an item that has gone offline is simply not
                // reselected.
                related.comboBoxRelateTo.setSelectedItem(selectedItem);
            }
        }
    }

    // script invoke API
    public final GripperDevice getGripperDevice(int index) {
        // Returns null for index -1 or for any index past the end, and logs only the latter case.
        // Other negative indices reach list.get and throw IndexOutOfBoundsException.
        GripperDevice gripperDevice = null;
        List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
        if (index >= list.size()) {
            LOGGER.error("list.size():" + list.size());
            LOGGER.error("index:" + index);
            LOGGER.error("index >= list.size()");
        } else if (-1 != index) {
            gripperDevice = list.get(index);
        }

        return gripperDevice;
    }

    // update UI components that only configurable by Swing, called by updateUI
    private final void updateSwingConfigureUI() {
        // Runs with filter set, so this setSelectedIndex does not trigger the add and delete logic
        // in the slot-count listener. The scan and slot-count controls are disabled while
        // scanning. The RUNNING check comes last, so it overrides the scan state.
        comboBoxDevices.setSelectedIndex(selectedIndex);

        boolean disable = (GripperConnectionManager.ScanStatus.Scanning == GripperConnectionManager.instance().getScanStatus()) ? (true) : (false);
        btnScan.setEnabled(!disable);
        comboBoxDevices.setEnabled(!disable);

        lblTip.setText(messageTip);

        // Disable all components if program is State.Running
        if (GripperGlobal.ProgramState.RUNNING == GripperGlobal.instance().getProgramState()) {
            btnScan.setEnabled(false);
            comboBoxDevices.setEnabled(false);
        }
    }

    // get online available Devices
    private List<String> getOnlineListDevice() {
        // Builds combo box items of the form MODE(ID:n) from the manager's available devices, in
        // TCP, USB, TCI order. For example, an available TCP device with key 1 gives "TCP(ID:1)".
        // This exact format is what onItemStateChanged parses and buildComboBoxItem reproduces.
        // During a scan the result is empty.
        List<String> listAllDevices = new ArrayList<String>();
        if (GripperConnectionManager.ScanStatus.Scanning != GripperConnectionManager.instance().getScanStatus()) {
            Set<Integer> set = null;

            // add tcp devices
            set = GripperConnectionManager.instance().getAvailableDevices(GripperCommunication.CommunicationConnection.TCP_CLIENT).keySet();
            for (Integer key : set) {
                String item = new String();
                item += "TCP";
                item += "(ID:";
                item += key.toString();
                item += ")";
                listAllDevices.add(item);
            }

            // add serial port devices
            set = GripperConnectionManager.instance().getAvailableDevices(GripperCommunication.CommunicationConnection.USB_SERIALPORT).keySet();
            for (Integer key : set) {
                String item = new String();
                item += "USB";
                item += "(ID:";
                item += key.toString();
                item += ")";
                listAllDevices.add(item);
            }

            // add TCI devices
            set = GripperConnectionManager.instance().getAvailableDevices(GripperCommunication.CommunicationConnection.FIXED_PORT).keySet();
            for (Integer key : set) {
                String item = new String();
                item += "TCI";
                item += "(ID:";
                item += key.toString();
                item += ")";
                listAllDevices.add(item);
            }
        }

        return listAllDevices;
    }

    private final String buildComboBoxItem(int id, GripperCommunication.CommunicationConnection connection) {
        // Rebuilds the exact item string for a saved mode and ID so that setSelectedItem can match
        // it with equals. For example, ID 4 with FIXED_PORT gives "TCI(ID:4)". UNDEFINE, and any
        // other mode not listed, yields null.
        String item = new String();
        switch (connection) {
            case USB_SERIALPORT:

                item += "USB";
                item += "(ID:";
                item += Integer.valueOf(id).toString();
                item += ")";
                break;
            case FIXED_PORT:
                item += "TCI";
                item += "(ID:";
                item += Integer.valueOf(id).toString();
                item += ")";
                break;
            case TCP_CLIENT:
                item += "TCP";
                item += "(ID:";
                item += Integer.valueOf(id).toString();
                item += ")";
                break;
            default:
                item = null;
                break;
        }

        return item;
    }


    // update relatedX UI components
    private final void updateRelatedUI(com.ixsanex.urcap.gripper.dhgripper.impl.GripperInstallationNodeRelateViewLayout related) {
        // Refreshes one slot panel from its device while filter is set, so selection changes made
        // here do not reach onItemStateChanged. An empty combo box is refilled from the online
        // list. If the device is related, its saved mode and ID are turned back into an item and
        // reselected; an unrelated device gets no selection. The panel is then laid out for an
        // unconnected or a connected slot, and RUNNING disables everything.
        GripperDevice gripperDevice = getRelatedDevice(related);
        if (null == gripperDevice) {
            LOGGER.error("null == gripperDevice");
        } else {
            // Fill the ComboBox if it is empty
            if (0 == related.comboBoxRelateTo.getItemCount()) {
                // add online devices to ComboBox
                List<String> listAllDevices = getOnlineListDevice();
                for (int iter = 0; iter < listAllDevices.size(); ++iter) {
                    related.comboBoxRelateTo.addItem(listAllDevices.get(iter));
                }

                if (related.comboBoxRelateTo.getItemCount() > 0) {
                    // reselect ComboBox according to previous selected communication connection option
                    if (GripperCommunication.CommunicationConnection.UNDEFINE == gripperDevice.communicationConnection) {
                        related.comboBoxRelateTo.setSelectedIndex(-1);
                    } else if (null == gripperDevice.mapParameters.get(gripperDevice.communicationConnection)) {
                    } else {
                        // The ID is read at position 1 for TCP and position 0 otherwise, matching
                        // the layout written by relateDevice and onItemStateChanged.
                        int id = 0;
                        if (GripperCommunication.CommunicationConnection.TCP_CLIENT == gripperDevice.communicationConnection) {
                            id = Integer.valueOf(gripperDevice.mapParameters.get(gripperDevice.communicationConnection).get(1));
                        } else {
                            id = Integer.valueOf(gripperDevice.mapParameters.get(gripperDevice.communicationConnection).get(0));
                        }
                        String item = buildComboBoxItem(id, gripperDevice.communicationConnection);

                        if (null != item) {
                            related.comboBoxRelateTo.setSelectedItem(item);
                        }
                    }
                }

                related.comboBoxRelateTo.setEnabled(0 != related.comboBoxRelateTo.getItemCount());
            }

            if (null == gripperDevice.gripperAbstractControl) {
                // Scanning or Scanned
                if (GripperConnectionManager.ScanStatus.Scanning == GripperConnectionManager.instance().getScanStatus()) {
                    // During a scan the box is emptied and disabled. The first refresh after the
                    // scan finds it empty and refills it from the new online list.
                    related.comboBoxRelateTo.removeAllItems();
                    related.comboBoxRelateTo.setEnabled(false);
                } else {
                    related.comboBoxRelateTo.setEnabled(related.comboBoxRelateTo.getItemCount() > 0);
                }

                if (-1 != related.comboBoxRelateTo.getSelectedIndex()) {
                    // Connect is offered only when an item is selected. The status reads
                    // Disconnected when an item is selected and Not related when none is.
                    related.btnConnectOrActivate.setText(LanguageResource.instance().getTranslatedByKey("Connect"));
                }
                related.btnConnectOrActivate.setVisible(-1 != related.comboBoxRelateTo.getSelectedIndex());
                related.btnConnectOrActivate.setEnabled(-1 != related.comboBoxRelateTo.getSelectedIndex());
                related.btnDisconnect.setVisible(false);
                if (-1 != related.comboBoxRelateTo.getSelectedIndex()) {
                    related.lblStatus.setText(LanguageResource.instance().getTranslatedByKey("Disconnected"));
                } else {
                    related.lblStatus.setText(LanguageResource.instance().getTranslatedByKey("Not related"));
                }
            } else {
                related.comboBoxRelateTo.setEnabled(false);

                // When the control reports an exception, its communication status is shown instead
                // of the gripper status. Each English label doubles as the LanguageResource key.
                if (gripperDevice.gripperAbstractControl.occurException()) {
                    String statusText = "";
                    switch (gripperDevice.gripperAbstractControl.getCommunicationStatus()) {
                        case ALIVE_EXCEPTION:
                            statusText = "Alive EXCP";
                            break;
                        case CONNECTED:
                            statusText = "Connected";
                            break;

                        case CONNECT_FAILURE:
                            statusText = "Failure";
                            break;
                        case DEVICE_EXCEPTION:
                            statusText = "Device EXCP";
                            break;
                        case DISCONNECTED:
                            statusText = "Disconnected";
                            break;
                        case READ_EXCEPTION:
                            statusText = "Read EXCP";
                            break;
                        case UNCONNECTED:
                            statusText = "Unconnected";
                            break;
                        case VERSION_EXCEPTION:
                            statusText = "Version EXCP";
                            break;
                        case WRITE_EXCEPTION:
                            statusText = "Write EXCP";
                            break;
                        default:
                            statusText = "Undefine";
                            break;
                    }


                    related.lblStatus.setText(LanguageResource.instance().getTranslatedByKey(statusText));
                } else {
                    GripperLogicControl.GripperStatus gripperStatus = gripperDevice.gripperAbstractControl.getGripperStatus();
                    String statusText = "";
                    switch (gripperStatus) {
                        case ACTIVATED:
                            statusText = "Activated";
                            break;
                        case ACTIVATING:
                            statusText = "Activating";
                            break;
                        case ARRIVED:
                            statusText = "Arrived";
                            break;
                        case DETECTED:
                            statusText = "Detected";
                            break;
                        case DROPPED:
                            statusText = "Dropped";
                            break;
                        case INACTIVATE:
                            statusText = "Inactivate";
                            break;
                        case MOVING:
                            statusText = "Moving";
                            break;
                        case TURNING:
                            statusText = "Turning";
                            break;
                        default:
                            statusText = "Undefine";
                            break;
                    }

                    related.lblStatus.setText(LanguageResource.instance().getTranslatedByKey(statusText));
                }

                // A connected slot's buttons stay visible but are disabled while a scan runs.
                if (GripperConnectionManager.ScanStatus.Scanning == GripperConnectionManager.instance().getScanStatus()) {
                    related.btnConnectOrActivate.setEnabled(false);
                    related.btnDisconnect.setEnabled(false);
                } else {
                    related.btnConnectOrActivate.setEnabled(true);
                    related.btnDisconnect.setEnabled(true);
                }

                related.btnDisconnect.setText(LanguageResource.instance().getTranslatedByKey("Disconnect"));
                related.btnDisconnect.setVisible(true);
                related.btnConnectOrActivate.setText(LanguageResource.instance().getTranslatedByKey("Activate"));
                related.btnConnectOrActivate.setVisible(true);
            }

            // Disable all components if program is State.Running
            if (GripperGlobal.ProgramState.RUNNING == GripperGlobal.instance().getProgramState()) {
                related.comboBoxRelateTo.setEnabled(false);
                related.btnConnectOrActivate.setEnabled(false);
                related.btnDisconnect.setEnabled(false);
            }
        }

        // Runs even when no device was found, provided the panel is non-null and visible.
        if (null != related && related.isVisible()) {
            related.updateUI();
        }
    }

    // update relation UI components that only configurable by Swing, called by updateUI
    private final void updateSwingRelateUI() {
        // selectedIndex N shows related1 through relatedN+1 and refreshes only those. For example,
        // selectedIndex 2 shows and updates related1 to related3, while related4 is hidden and
        // left as it is.
        related1.setVisible(selectedIndex >= 0);
        related2.setVisible(selectedIndex >= 1);
        related3.setVisible(selectedIndex >= 2);
        related4.setVisible(selectedIndex >= 3);

        if (selectedIndex >= 0) {
            updateRelatedUI(related1);
        }
        if (selectedIndex >= 1) {
            updateRelatedUI(related2);
        }
        if (selectedIndex >= 2) {
            updateRelatedUI(related3);
        }
        if (selectedIndex >= 3) {
            updateRelatedUI(related4);
        }
    }

    // update swing UI components, called by updateUI
    private final void updateSwingUI() {
        // filter stays raised for the whole update. Item events fired by setSelectedIndex,
        // setSelectedItem and removeAllItems calls made here are then ignored by the listeners and
        // by relateDevice.
        filter = true;
        updateSwingConfigureUI();
        updateSwingRelateUI();

        if (null != panel) {
            panel.updateUI();
        }

        filter = false;
    }

    /**
     * Queues a refresh while visible, so the slot status label follows the connection state.
     */
    public void onCommunicationStatusChanged(GripperLogicControl gripperAbstractControl, GripperCommunication.CommunicationStatus status) {
        if (visible) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Set Exception Handler firstly
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
        if (GripperCommunication.CommunicationStatus.CONNECTED == status) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Set Exception Handler firstly
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
                    for (int index = 0; index < list.size() && gripperAbstractControl != list.get(index).gripperAbstractControl; ++index) {
                    }
                }
            });
        }
    }

    /**
     * Gripper status callbacks only queue a refresh. The passed values are not used, because
     * updateRelatedUI reads the status from the control again.
     */
    public void onGripperMoveStatusChanged(GripperLogicControl gripperAbstractControl, GripperLogicControl.GripperStatus status) {
        if (visible) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Set Exception Handler firstly
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

    public void onGripperTurnStatusChanged(GripperLogicControl gripperAbstractControl, GripperLogicControl.GripperStatus status) {
        if (visible) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Set Exception Handler firstly
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

    /**
     * Position, force, speed, angle and rotation values are not displayed on the slot panels, so
     * these callbacks just repaint.
     */
    public void onPositionChanged(GripperLogicControl gripperAbstractControl, float position) {
        if (visible) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Set Exception Handler firstly
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

    public void onForceChanged(GripperLogicControl gripperAbstractControl, int force) {
        if (visible) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Set Exception Handler firstly
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

    @Override
    public void onSpeedChanged(GripperLogicControl gripperAbstractControl, int speed) {
        if (visible) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Set Exception Handler firstly
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

    public void onAngleChanged(GripperLogicControl gripperAbstractControl, int angle) {
        if (visible) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Set Exception Handler firstly
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

    public void onListAllDeviceChanged() {
    }

    /**
     * A change to or from RUNNING enables or disables the slot and scan controls on the next
     * refresh.
     */
    public void onProgramStateChanged(final GripperGlobal.ProgramState programState) {
        if (visible) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Set Exception Handler firstly
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

    public void onProgramStartup() {

    }

    public void onGripperAbstractControlCreate(GripperLogicControl gripperAbstractControl) {

    }

    public void onGripperAbstractControlDestroy(GripperLogicControl gripperAbstractControl) {
    }

    public void onScanStatusChanged(final GripperConnectionManager.ScanStatus status) {
        // Handles each scan status on the event thread. messageTip is set from the manager's
        // current status. Once a scan is no longer running, the device count is appended, giving
        // for example "Scan finished,found 3 gripper(s)" with translated words. The first finished
        // scan also reconnects saved slots.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Set Exception Handler firstly
                CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                // Set message tip according to the current scan status
                switch (GripperConnectionManager.instance().getScanStatus()) {
                    case ScanIDConflict:
                        messageTip = LanguageResource.instance().getTranslatedByKey("Occur ID conflict");
                        break;
                    case ScanFinished:
                        messageTip = LanguageResource.instance().getTranslatedByKey("Scan finished");
                        break;
                    case Scanning:
                        messageTip = LanguageResource.instance().getTranslatedByKey("Scanning");
                        break;
                    default:
                        break;
                }

                // The switch above reads the manager's current status, while this test uses the
                // status passed in; the two can differ if a new scan has already started.
                if (GripperConnectionManager.ScanStatus.Scanning != status) {
                    int deviceCounts = 0;
                    deviceCounts += GripperConnectionManager.instance().getAvailableDevices(GripperCommunication.CommunicationConnection.TCP_CLIENT).keySet().size();
                    deviceCounts += GripperConnectionManager.instance().getAvailableDevices(GripperCommunication.CommunicationConnection.USB_SERIALPORT).keySet().size();
                    // FIXED_PORT devices are counted only while the controller reports
                    // hasControlOverTCI, or on the first scan.
                    if (// count TCI devices
                            ((null != toolIOController) && (true == toolIOController.hasControlOverTCI()))
                                    || (true == firstScan)) {
                        deviceCounts += GripperConnectionManager.instance().getAvailableDevices(GripperCommunication.CommunicationConnection.FIXED_PORT).keySet().size();
                    }

                    // Appended to the status text set above, so a failed reconnect below replaces
                    // the whole message.
                    messageTip += ",";
                    messageTip += LanguageResource.instance().getTranslatedByKey("found") + " " + deviceCounts + " " + LanguageResource.instance().getTranslatedByKey("gripper(s)");
                }

                // after the first scan, reconnect the saved grippers that need auto connect
                if ((firstScan)
                        && (GripperConnectionManager.ScanStatus.Scanning != status)) {
                    // firstScan is cleared before reconnecting, so this block runs once per
                    // initialize. It connects each unconnected slot that has a mode set and
                    // needAutoConnect true. A failure replaces messageTip with the rescan hint.
                    firstScan = false;

                    List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
                    for (int index = 0; index < list.size(); ++index) {
                        GripperDevice gripperDevice = list.get(index);
                        if (null == gripperDevice) {
                            LOGGER.error("index:" + index);
                            LOGGER.error("null == gripperDevice");
                        } else if (null == gripperDevice.gripperAbstractControl) {
                            if (!isCorrectParameters(index)) {
                                LOGGER.info("index:" + index);
                                LOGGER.info("!isCorrectParameters(index)");
                            } else if (!gripperDevice.needAutoConnect) {
                            } else if (connectDevice(index)) {
                            } else {
                                messageTip = LanguageResource.instance().getTranslatedByKey("Connect failed, try to scan again");
                                LOGGER.warn("!connectDevice(index):" + index);
                            }
                        }
                    }
                }

                // Repaints after messageTip and the reconnects have been settled.
                if (visible) {
                    updateUI();
                }
            }
        });
    }


	@Override
	public void onControlGranted() {
        // When control is granted and the configuration checks pass, a one-shot timer re-evaluates
        // FIXED_PORT scanning 500 ms later on its own thread and then sets scanTCITimer back to
        // null. A failed check is only logged. A refresh is queued in every case while the node is
        // visible.
        if (null == toolIOController) {
            LOGGER.error("null == toolIOController");
        } else if (!toolIOController.hasControlOverTCI()) {
            LOGGER.error("!toolIOController.hasControlOverTCI()");
        } else if (!toolIOController.isTCIConfiguredCorrectly()) {
            LOGGER.error("!toolIOController.isTCIConfiguredCorrectly()");
        } else {
            if (null != scanTCITimer) {
                scanTCITimer = null;
            }

            scanTCITimer = new Timer();
            scanTCITimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // active thread exception handler
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    if (null != toolIOController) {
                        GripperConnectionManager.instance().setScanEnable(GripperCommunication.CommunicationConnection.FIXED_PORT, (true == toolIOController.hasControlOverTCI()));
                    }
                    // Release timer manually.
                    scanTCITimer = null;
                }
            }, 500);
        }

        if (visible) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Set Exception Handler firstly
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }

	}

	@Override
	public void onControlToBeRevoked() {
        // Called before control is revoked. It sets FIXED_PORT scanning from the controller's
        // current state. Each connected FIXED_PORT slot is disconnected, unrelated (mode UNDEFINE,
        // lists cleared, needAutoConnect false) and saved. The manager then drops its online and
        // placeholder FIXED_PORT devices. Unconnected FIXED_PORT slots keep their relation.
        scanTCITimer = null;
        if (null != toolIOController) {
            GripperConnectionManager.instance().setScanEnable(GripperCommunication.CommunicationConnection.FIXED_PORT, toolIOController.hasControlOverTCI());
        }

        // Disconnect device and remove unavailable devices
        for (GripperDevice gripperDevice : GripperGlobal.instance().getUnmodifiableListAllDevice()) {
            if (GripperCommunication.CommunicationConnection.FIXED_PORT == gripperDevice.communicationConnection) {
                if (null != gripperDevice.gripperAbstractControl) {
                    disconnect(gripperDevice.gripperAbstractControl);
                    gripperDevice.gripperAbstractControl = null;

                    gripperDevice.needAutoConnect = false;
                    gripperDevice.communicationConnection =  GripperCommunication.CommunicationConnection.UNDEFINE;
                    gripperDevice.mapParameters.get(GripperCommunication.CommunicationConnection.TCP_CLIENT).clear();
                    gripperDevice.mapParameters.get(GripperCommunication.CommunicationConnection.USB_SERIALPORT).clear();
                    gripperDevice.mapParameters.get(GripperCommunication.CommunicationConnection.FIXED_PORT).clear();

                    saveInstallationGripper();
                }
            }
        }

        // Runs after the loop, so the placeholders that initialize registered for FIXED_PORT slots
        // are gone before any later scan.
        GripperConnectionManager.instance().clearOnlineAndPlaceholderAvailableDevices(GripperCommunication.CommunicationConnection.FIXED_PORT);

        if (visible) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Set Exception Handler firstly
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }

	}

    /**
     * Rotation status changes also only queue a refresh while the node is visible.
     */
    @Override
    public void onGripperRotateStatusChanged(GripperLogicControl gripperAbstractControl, GripperLogicControl.RotateStatus status) {
        if (visible) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Set Exception Handler firstly
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

    @Override
    public void onRotateChanged(GripperLogicControl gripperAbstractControl, int Rotate) {
        if (visible) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Set Exception Handler firstly
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

    @Override
    public void onRotateForceChanged(GripperLogicControl gripperAbstractControl, int force) {
        if (visible) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Set Exception Handler firstly
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

    @Override
    public void onRotateSpeedChanged(GripperLogicControl gripperAbstractControl, int speed) {
        if (visible) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Set Exception Handler firstly
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

}
