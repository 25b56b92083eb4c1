/*
 * Defines a robot program node that activates one gripper, picked by its position in the shared
 * device list from GripperGlobal. The node's settings (selected index, call-once flag, type) live
 * in the DataModel. reloadDataModel copies them into fields, and user edits write them back
 * through saveAction, as an undoable change when an undo manager exists. The instance registers
 * with the connection manager and global state at construction, and with the selected device's
 * control object in updateGripperDevice. Each callback posts updateUI to the AWT event thread;
 * updateUI rebuilds the Swing controls under a non-blocking read lock. generateScript turns the
 * saved settings into script text.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperBusinessLogic.GripperConnectionManager;
import com.ixsanex.gripper.GripperBusinessLogic.GripperLogicControl;
import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperCommunicationControl.GripperCommunication;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GripperActivateProgramNodeContribution implements ProgramNodeContribution, GripperConnectionManager.NotifyInterface, GripperLogicControl.NotifyInterface, GripperGlobal.NotifyInterface{
    /**
     * Only used for error and warning messages; the node keeps its state in the DataModel, not in
     * logs.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(GripperActivateProgramNodeContribution.class);
    /**
     * Persistent store for this node; the fields below are working copies that reloadDataModel
     * refreshes from it and savePersistence writes back.
     */
    private final DataModel dataModel;

    /**
     * Data-model key that openView resets to DEFINED_TYPE_DEFAULT whenever the program is stopped;
     * nothing else in this class reads it.
     */
    private static final String DEFINED_TYPE = "DEFINED_TYPE";
    private static final String DEFINED_TYPE_DEFAULT = "";

    private static final String ACTIVATE_TYPE = "ACTIVATE_TYPE";
    private static final String SELECTED_TYPE_KEY = "SELECTED_TYPE_KEY";
    /**
     * ACTIVATE_TYPE is the only type this node accepts, so it is also the default when the key is
     * absent.
     */
    private static final String SELECTED_TYPE_DEFAULT = ACTIVATE_TYPE;
    private String selectedType = ACTIVATE_TYPE;

    private static final String CALL_ONCE_KEY = "CALL_ONCE_KEY";
    /**
     * Defaults to true, so a new node skips activation in the generated script when the gripper
     * already reports itself activated.
     */
    private static final boolean CALL_ONCE_DEFAULT = true;
    private boolean callOnce = true;

    private final String SELECTED_INDEX_KEY = "SELECTED_INDEX_KEY";
    /**
     * -1 means no gripper is chosen; isDefined then returns false and getTitle shows "(-1)".
     */
    private final int SELECTED_INDEX_DEFAULT = -1;
    private int selectedIndex = -1;

    private final GripperActivateProgramNodeView gripperProgramNodeView;
    private GripperActivateProgramNodeViewLayout nodeLayout;
    private final UndoRedoManager undoRedomanager;

    /**
     * Device resolved from selectedIndex. This instance is registered as a listener on that
     * device's control object and must unregister before the field is replaced.
     */
    private GripperDevice gripperDevice = null;

    // Suppresses listener reactions while the UI is being refreshed programmatically
    private boolean filter = false;
    /**
     * True only between openView and closeView; updateUI and most callbacks do nothing while it is
     * false.
     */
    private boolean visible = false;

    static{
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }

    /**
     * Variant without a view or undo manager: saveAction then writes straight to the data model,
     * with no undo record.
     */
    public GripperActivateProgramNodeContribution(URCapAPI api, DataModel model) {
        // Registering here means the singletons hold a reference to this node from construction
        // on; callbacks may arrive before the view is ever opened.
        GripperConnectionManager.instance().addNotifyInterface(this);
        GripperGlobal.instance().addNotifyInterface(this);

        this.dataModel = model;
        this.gripperProgramNodeView = null;
        this.nodeLayout = null;
        this.undoRedomanager = null;

        reloadDataModel();
    }

    /**
     * Normal constructor. The undo manager comes from the program API, so selection and checkbox
     * changes can be undone.
     */
    public GripperActivateProgramNodeContribution(ProgramAPIProvider apiProvider, GripperActivateProgramNodeView view, DataModel model) {
        GripperConnectionManager.instance().addNotifyInterface(this);
        GripperGlobal.instance().addNotifyInterface(this);

        this.gripperProgramNodeView = view;
        this.nodeLayout = null;
        this.dataModel = model;
        this.undoRedomanager = apiProvider.getProgramAPI().getUndoRedoManager();

        reloadDataModel();
    }

    @Override
    public void openView() {
        visible = true;

        // Reload first so the view shows what is stored, even if the model was changed by an undo
        // while the view was closed.
        reloadDataModel();
        if(GripperGlobal.ProgramState.STOPPED == GripperGlobal.instance().getProgramState()){
            dataModel.set(DEFINED_TYPE, DEFINED_TYPE_DEFAULT);
        }

        updateUI();
    }

    @Override
    public void closeView() {
        visible = false;

        // Hidden state makes updateUI return at once, so this call leaves the controls as they
        // were.
        updateUI();
    }

    @Override
    public String getTitle() {

        // Converts the zero-based index to the one-based number shown to users, e.g. selectedIndex
        // 2 gives "(3)"; with no selection the title keeps -1.
        int displayIndex = -1;
        if(-1 != selectedIndex){
            displayIndex = selectedIndex + 1;
        }

        return GripperGlobal.modelTanslatedPrefix() + "  " + LanguageResource.instance().getTranslatedByKey("Activate") + " (" + displayIndex + ")";
    }

    /**
     * The node counts as defined only when the script server has initialized, an index is chosen,
     * that index is inside the current device list and the device's control object, if present,
     * reports no exception. For example, index 3 with a two-device list returns false.
     */
    @Override
    public boolean isDefined() {
        boolean ret = false;

        //Check the initialize status of the script server
        if(false == GripperScriptServer.isInitializeSuccess()){
            ret = false;

        }else if(-1 == selectedIndex){
            ret = false;

        }else{
            List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();

            // An index left over from a longer device list falls through here and keeps ret false.
            if(selectedIndex < list.size()){
                GripperLogicControl gripperLogicControl = list.get(selectedIndex).gripperAbstractControl;

                // A device without a control object still counts as defined; only a reported
                // exception makes it undefined.
                if(null != gripperLogicControl && gripperLogicControl.occurException()){
                    ret = false;
                }else{
                    ret = true;
                }
            }

        }

        return ret;
    }

    @Override
    public void generateScript(ScriptWriter writer) {
        // Script functions take the one-based gripper number, so index 0 becomes 1 in calls such
        // as is_connected(1).
        int displayIndex = selectedIndex + 1;

        String script = new String();
        String function = new String();
        String title = new String();
        String message = new String();

        message += LanguageResource.instance().getTranslatedByKey("Make sure connect the gripper before move");

        function = GripperScriptHandle.scriptPrefix() + "is_connected(" + displayIndex + ")";
        title = LanguageResource.instance().getTranslatedByKey("Tip");

        script += "  #################################################\n";
        script += "  # Activate " + "\n";
        script += "  #################################################\n";

        // If the gripper is not connected, the script shows a blocking popup in an endless loop,
        // so the program never moves past this node until it is stopped.
        script +="  is_connected = " + function + "\n";
        script +="  if (False == is_connected):\n";
        script +="    while (True):\n";
        script +="      popup(\"" + message + "\",\"" + title + "\", blocking = True)\n";

        script +="    end\n";
        script +="  end\n";

        // Waits for any running gripper operation to finish before the activation check, so a move
        // in progress is not interrupted.
        function = GripperScriptHandle.scriptPrefix() + "wait_until_idle(" + displayIndex + ")";
        script +="  " + function + "\n";

        // With callOnce set, the script asks is_activated first and activates only when that
        // returns False; otherwise it always activates.
        if(callOnce){
            //Check already finished activate operation
            script +="  need_activate = False\n";
            // The prefixed operate variable is cleared before the query, so it never carries a
            // value from an earlier node.
            script +="  " + GripperScriptHandle.scriptPrefix() + "operate = False\n";
            function = GripperScriptHandle.scriptPrefix() + "is_activated(" + displayIndex + ")";
            script +="  " + GripperScriptHandle.scriptPrefix() + "operate = " + function + "\n";
            script +="  if (False ==" + GripperScriptHandle.scriptPrefix() + "operate):\n";
            script +="    need_activate = True\n";

            script +="  end\n";
        }else{
            script +="  need_activate = True\n";
        }

        //Activate
        script +="  if (True == need_activate):\n";
        function = GripperScriptHandle.scriptPrefix() + "set_activate(" + displayIndex + ")";
        script +="    " + function + "\n";

        // Blocks until the gripper reports activation, so later nodes start with an activated
        // gripper.
        function = GripperScriptHandle.scriptPrefix() + "wait_until_activated(" + displayIndex + ")";
        script +="    " + function + "\n";

        script +="  end\n";

        // Appended raw, so the two-space indentation written above is the only indentation the
        // lines get.
        writer.appendRaw(script);
    }

    /**
     * Copies stored settings into fields, using the defaults for missing keys. Any stored type
     * other than ACTIVATE_TYPE is replaced, so selectedType always ends as ACTIVATE_TYPE.
     */
    private final void reloadDataModel(){
        selectedType = dataModel.get(SELECTED_TYPE_KEY, SELECTED_TYPE_DEFAULT);
        if(!selectedType.equals(ACTIVATE_TYPE)){
            selectedType = ACTIVATE_TYPE;
        }

        selectedIndex = dataModel.get(SELECTED_INDEX_KEY, SELECTED_INDEX_DEFAULT);

        callOnce = dataModel.get(CALL_ONCE_KEY, CALL_ONCE_DEFAULT);
    }

    /**
     * Persists the current fields, but only once a device has been resolved; with no device, the
     * change stays in the fields and is lost on the next reload.
     */
    private final void saveAction(){
        if(null == gripperDevice){
            LOGGER.error("null == gripperDevice");
            return;
        }

        if(null != this.undoRedomanager){
            // Writing inside recordChanges groups the three data-model writes into one undo step.
            this.undoRedomanager.recordChanges(new UndoableChanges() {
                @Override
                public void executeChanges() {
                    // gripperDevice is checked again because the undo manager runs this later,
                    // after the field may have been cleared.
                    if(null != gripperDevice){
                        savePersistence();
                    }
                }
            });

        }else{
            if(null != gripperDevice){
                savePersistence();
            }
        }
    }

    /**
     * Writes all three settings together so the stored node never mixes an old index with a new
     * flag.
     */
    private final void savePersistence(){
        if(null == gripperDevice){
            LOGGER.error("null == gripperDevice");
            return;
            
        }else{
            this.dataModel.set(SELECTED_TYPE_KEY, selectedType);
            this.dataModel.set(SELECTED_INDEX_KEY, selectedIndex);
            this.dataModel.set(CALL_ONCE_KEY, callOnce);

        }
    }

    /**
     * Refreshes only while visible. tryLock with a zero timeout means the refresh is skipped, not
     * delayed, while another thread holds the write lock; a later callback triggers the next
     * refresh.
     */
    private final void updateUI(){
        if(visible){
            CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
            try{
                // The monitor on the lock object serializes concurrent updateUI calls before the
                // read lock is tried.
                synchronized (GripperGlobal.instance().reentrantReadWriteLock) {
                    boolean flag = GripperGlobal.instance().reentrantReadWriteLock.readLock().tryLock(0, TimeUnit.MILLISECONDS);

                    if(flag){
                        try{
                            // Only the Swing UI style is handled; with any other style nothing is
                            // drawn or wired.
                            if(GripperPluginInfomation.UICodeStyle.SWING == GripperPluginScriptGenerator.uiCodeStyle){
                                // Listeners must be attached before the first Swing update, since
                                // updateSwingToolbar reads nodeLayout, which addListener sets.
                                addListener();
                                updateSwingUI();

                            }
                        }finally{
                            // Released in finally so an exception during the Swing update does not
                            // keep writers blocked.
                            GripperGlobal.instance().reentrantReadWriteLock.readLock().unlock();
                        }
                    }
                }
            }catch(InterruptedException e){
                LOGGER.warn(e.getMessage());
            }
        }
    }

    /**
     * Runs its body once: nodeLayout is null only until this first call, so listeners are never
     * attached twice.
     */
    private final void addListener(){
        if(null == nodeLayout){
            nodeLayout = gripperProgramNodeView.gripperProgramNodeViewLayout;

            nodeLayout.comboBoxIndex.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent event) {
                    // Ignores deselection events and the events fired while updateSwingToolbar
                    // rebuilds the combo box, where filter is true, so a rebuild never saves an
                    // index by itself.
                    if ((event.getStateChange() == ItemEvent.SELECTED) && visible && filter == false){
                        selectedIndex = nodeLayout.comboBoxIndex.getSelectedIndex();

                        // The device must be resolved before saveAction, which refuses to save
                        // while gripperDevice is null.
                        updateGripperDevice();

                        saveAction();
                        updateUI();
                    }
                }
            });

            nodeLayout.chckbxCallOnce.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if(visible && filter == false){
                        callOnce = nodeLayout.chckbxCallOnce.isSelected();
                        saveAction();
                        updateUI();
                    }
                }
            });

            // Saves and refreshes on each click; the reset to call-once applies only when the type
            // differs from ACTIVATE_TYPE.
            nodeLayout.rdbtnActivate.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if(visible){
                        if(!selectedType.equals(ACTIVATE_TYPE)){
                            selectedType = ACTIVATE_TYPE;
                            nodeLayout.chckbxCallOnce.setSelected(true);
                            nodeLayout.chckbxCallOnce.setEnabled(true);
                            callOnce = true;
                        }

                        saveAction();
                        updateUI();
                    }

                }
            });

            // Test button: acts on the device the index points to now, looked up again instead of
            // using gripperDevice.
            nodeLayout.btnExecute.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if(visible){
                        GripperDevice tmpGripperDevice = GripperGlobal.instance().getIndexDevice(selectedIndex);

                        if(null != tmpGripperDevice
                                && null != tmpGripperDevice.gripperAbstractControl
                                && selectedType.equals(ACTIVATE_TYPE)){
                            // An inactive gripper is always activated. In the listed running or
                            // finished states it is activated again only when callOnce is off,
                            // matching the generated script. Other states do nothing.
                            switch (tmpGripperDevice.gripperAbstractControl.getGripperStatus()) {
                                case INACTIVATE:
                                    tmpGripperDevice.gripperAbstractControl.setActivate();
                                    break;

                                case ACTIVATED:
                                case MOVING:
                                case TURNING:
                                case ARRIVED:
                                case DETECTED:
                                case DROPPED:
                                    if(false == callOnce){
                                        tmpGripperDevice.gripperAbstractControl.setActivate();
                                    }

                                    break;

                                default:
                                    break;
                            }
                        }
                        updateUI();
                    }
                }
            });

        }

    }

    /**
     * Resolves the device before drawing, because the type and execute controls are enabled from
     * its state.
     */
    private final void updateSwingUI(){
        if(-1 != selectedIndex){
            updateGripperDevice();
        }

        updateSwingToolbar();

        updateSwingType();

        updateSwingSaveAndTest();
    }

    /**
     * Drops the listener on the previous device, then resolves and subscribes to the device at
     * selectedIndex. An index outside the list leaves gripperDevice null and logs an error; an
     * empty list leaves it null with no log.
     */
    private final void updateGripperDevice(){
        if(null != gripperDevice){
            if(null != gripperDevice.gripperAbstractControl){
                gripperDevice.gripperAbstractControl.removeNotifyInterface(this);
            }
            gripperDevice = null;
        }

        //Pick the selected device and listen to its control object
        List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
        if(0 != list.size()){
            if((selectedIndex >= 0) && (selectedIndex < list.size())){
                gripperDevice = list.get(selectedIndex);
            }

            if(null == gripperDevice){
                LOGGER.error("null == gripperDevice");

            }else{
                GripperLogicControl gripperAbstractControl = gripperDevice.gripperAbstractControl;

                if(null != gripperAbstractControl){
                    gripperAbstractControl.addNotifyInterface(this);
                }
            }
        }
    }

    private final void updateSwingToolbar(){
        // Set while the combo box is changed by code, so the item listener ignores the events it
        // fires.
        filter = true;

        // While the drop-down list is open the items are left alone, so the user's open list is
        // not rebuilt under them.
        if(nodeLayout.comboBoxIndex.isPopupVisible()){
        }else{
            if(nodeLayout.comboBoxIndex.getItemCount() > 0){
                nodeLayout.comboBoxIndex.removeAllItems();
            }

            nodeLayout.comboBoxIndex.setEnabled(false);

            List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();

            if(0 != list.size()){
                for(int iter = 0; iter < list.size(); ++iter){
                    // Items are one-based labels at the matching zero-based position, e.g. three
                    // devices give "1", "2", "3".
                    nodeLayout.comboBoxIndex.insertItemAt(String.valueOf(iter+1), iter);
                }

                if((selectedIndex >= 0) && (selectedIndex < list.size())){
                    nodeLayout.comboBoxIndex.setSelectedIndex(selectedIndex);
                }else{
                    // An index outside the list shows no selection, but selectedIndex itself is
                    // kept.
                    nodeLayout.comboBoxIndex.setSelectedIndex(-1);
                }

                nodeLayout.comboBoxIndex.setEnabled(true);

            }
        }

        // Cleared before the running check below, since setEnabled fires no item events.
        filter = false;

        //Program is running, keep the configuration read-only
        if(GripperGlobal.ProgramState.RUNNING == GripperGlobal.instance().getProgramState()){
            nodeLayout.comboBoxIndex.setEnabled(false);
        }
    }

    /**
     * Starts from a fully cleared, disabled state, then enables the controls only for a device
     * with a control object and no exception, and selects them from the saved fields.
     */
    private final void updateSwingType(){
        filter = true;

        nodeLayout.chckbxCallOnce.setEnabled(false);
        nodeLayout.chckbxCallOnce.setSelected(false);

        nodeLayout.rdbtnActivate.setSelected(false);
        nodeLayout.rdbtnActivate.setEnabled(false);

        if((null != gripperDevice) && (null != gripperDevice.gripperAbstractControl)){
            if(!gripperDevice.gripperAbstractControl.occurException()){
                nodeLayout.rdbtnActivate.setEnabled(true);
                nodeLayout.chckbxCallOnce.setEnabled(true);
            }
        }

        // The check and the radio button reflect the saved fields even when they stay disabled.
        if(selectedType.equals(ACTIVATE_TYPE)){
            if(callOnce){
                nodeLayout.chckbxCallOnce.setSelected(true);
            }
            nodeLayout.rdbtnActivate.setSelected(true);
        }

        filter = false;

        if(GripperGlobal.ProgramState.RUNNING == GripperGlobal.instance().getProgramState()){
            nodeLayout.chckbxCallOnce.setEnabled(false);

            nodeLayout.rdbtnActivate.setEnabled(false);
        }
    }

   /**
    * Enables the test button only for a device in one of the listed states with no exception; any
    * other state leaves it disabled.
    */
   private final void updateSwingSaveAndTest(){
       nodeLayout.btnExecute.setEnabled(false);

       if((null != gripperDevice) && (null != gripperDevice.gripperAbstractControl)){
           switch (gripperDevice.gripperAbstractControl.getGripperStatus()) {
               case INACTIVATE:
               case ACTIVATED:
               case MOVING:
               case TURNING:
               case ARRIVED:
               case DETECTED:
               case DROPPED:
                   if(!gripperDevice.gripperAbstractControl.occurException()){
                       nodeLayout.btnExecute.setEnabled(true);
                   }
                   break;

               default:
                   break;
           }
       }

       //Program is running, keep the configuration read-only
       if(GripperGlobal.ProgramState.RUNNING == GripperGlobal.instance().getProgramState()){
           nodeLayout.btnExecute.setEnabled(false);
       }
   }

    /**
     * Device and program callbacks may come from other threads, so each one posts updateUI to the
     * AWT event thread rather than touching Swing directly.
     */
    @Override
    public void onListAllDeviceChanged() {
        if(visible){
            EventQueue.invokeLater(new Runnable(){

                @Override
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
                    updateUI();
                }
            });
        }
    }

    @Override
    public void onCommunicationStatusChanged(GripperLogicControl gripperAbstractControl, GripperCommunication.CommunicationStatus status) {
        if(visible){
            EventQueue.invokeLater(new Runnable(){

                @Override
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
                    updateUI();
                }
            });
        }
    }

    @Override
    public void onGripperMoveStatusChanged(GripperLogicControl gripperAbstractControl, GripperLogicControl.GripperStatus status) {
        if(visible){
            EventQueue.invokeLater(new Runnable(){

                @Override
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
                    updateUI();
                }
            });
        }
    }

    @Override
    public void onGripperTurnStatusChanged(GripperLogicControl gripperAbstractControl, GripperLogicControl.GripperStatus status) {
        if(visible){
            EventQueue.invokeLater(new Runnable(){

                @Override
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
                    updateUI();
                }
            });
        }
    }

    @Override
    public void onPositionChanged(GripperLogicControl gripperAbstractControl, float position) {
        if(visible){
            EventQueue.invokeLater(new Runnable(){

                @Override
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
                    updateUI();
                }
            });
        }
    }

    /**
     * Posts the refresh without checking visible; updateUI itself returns at once when the view is
     * hidden.
     */
    @Override
    public void onForceChanged(GripperLogicControl gripperAbstractControl, int force) {
        EventQueue.invokeLater(new Runnable(){

            @Override
            public void run() {
                CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
                updateUI();
            }
        });
    }

    @Override
    public void onSpeedChanged(GripperLogicControl gripperAbstractControl, int speed) {
        if(visible){
            EventQueue.invokeLater(new Runnable(){

                @Override
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
                    updateUI();
                }
            });
        }
    }

    @Override
    public void onAngleChanged(GripperLogicControl gripperAbstractControl, int angle) {
        if(visible){
            EventQueue.invokeLater(new Runnable(){

                @Override
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
                    updateUI();
                }
            });
        }
    }

    /**
     * Posts the refresh only; a new control object is picked up when updateSwingUI calls
     * updateGripperDevice.
     */
    @Override
    public void onGripperAbstractControlCreate(GripperLogicControl gripperAbstractControl) {
        if(visible){
            EventQueue.invokeLater(new Runnable(){

                @Override
                public void run() {
                    updateUI();
                }
            });
        }
    }

    @Override
    public void onGripperAbstractControlDestroy(GripperLogicControl gripperAbstractControl) {
        if(visible){
            EventQueue.invokeLater(new Runnable(){

                @Override
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
                    updateUI();
                }
            });
        }
    }

    @Override
    public void onProgramStateChanged(GripperGlobal.ProgramState programState) {
        if(visible){
            EventQueue.invokeLater(new Runnable(){

                @Override
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
                    updateUI();
                }
            });
        }
    }

    @Override
    public void onProgramStartup() {
        if(visible){
            EventQueue.invokeLater(new Runnable(){

                @Override
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
                    updateUI();
                }
            });
        }
    }

    @Override
    public void onScanStatusChanged(GripperConnectionManager.ScanStatus scanStatus) {}

    @Override
    public void onGripperRotateStatusChanged(GripperLogicControl gripperAbstractControl, GripperLogicControl.RotateStatus status) {
        if(visible){
            EventQueue.invokeLater(new Runnable(){

                @Override
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
                    updateUI();
                }
            });
        }
    }

    @Override
    public void onRotateChanged(GripperLogicControl gripperAbstractControl, int Rotate) {
        if(visible){
            EventQueue.invokeLater(new Runnable(){

                @Override
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
                    updateUI();
                }
            });
        }
    }

    /**
     * Rotation force changes are handled like the other device callbacks: a refresh posted only
     * while the view is shown.
     */
    @Override
    public void onRotateForceChanged(GripperLogicControl gripperAbstractControl, int force) {
        if(visible){
            EventQueue.invokeLater(new Runnable(){

                @Override
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
                    updateUI();
                }
            });
        }

    }

    @Override
    public void onRotateSpeedChanged(GripperLogicControl gripperAbstractControl, int speed) {
        if(visible){
            EventQueue.invokeLater(new Runnable(){

                @Override
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
                    updateUI();
                }
            });
        }
    }

}
