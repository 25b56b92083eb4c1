/*
 * Backs one gripper "move" program node. It stores the node's target force, speed, angle,
 * position, device index and wait-for-completion flag in the data model, lets the user edit them
 * through a Swing property panel tied to a live gripper control, and writes them out as robot
 * script. UI events and gripper or global notifications all end in updateUI, which takes a
 * non-blocking read lock and redraws the toolbar, property fields and action buttons from the
 * bound GripperDevice. Edits go straight to the live control; only Save copies the control's
 * current values into the stored fields, as one undoable change. Every handler checks the visible
 * flag, so nothing reacts until openView has run, and widgets are bound once, on the first visible
 * refresh.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperBusinessLogic.GripperConnectionManager;
import com.ixsanex.gripper.GripperBusinessLogic.GripperLogicControl;
import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperCommunicationControl.GripperCommunication;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({"unused", "restriction"})
public class GripperMoveProgramNodeContribution implements ProgramNodeContribution, GripperConnectionManager.NotifyInterface, GripperLogicControl.NotifyInterface, GripperGlobal.NotifyInterface{

	private static final Logger LOGGER = LoggerFactory.getLogger(GripperMoveProgramNodeContribution.class);
	// Persistent per-node store. reloadDataModel reads every saved setting from it under the *_KEY
	// names below, and the save helpers write back to it.
	private final DataModel dataModel;
	private final GripperMoveProgramNodeView gripperProgramNodeView;
	private final UndoRedoManager undoRedomanager;
	private final KeyboardInputFactory keyboardInputFactory;
	static {
		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
	}
	// EDIT enables the property fields, step buttons, Save and Cancel. CANCEL shows the stored
	// values and offers Move and Edit. openView, Save, Cancel and a running program each set it
	// back to CANCEL.
	private enum MixStatus {
		EDIT,
		CANCEL
	}

	
	// Device bound to this node, looked up by updateGripperDevice from the global list at
	// selectedIndex. It is null when no index is chosen or the index is out of range. While it is
	// bound, this object is registered as a listener on its control.
	private GripperDevice gripperDevice = null;
	// Raised while updateSwingToolbar rebuilds the combo box. The item events fired by
	// removeAllItems and setSelectedIndex are then ignored rather than taken as a user choice. The
	// wait-complete checkbox handler checks it too.
	private boolean filter = false;
	
	// Written with its empty default by openView when the program is stopped, and by
	// updateIsDefined.
	private static final String DEFINED_TYPE = "DEFINED_TYPE";
	private static final String DEFINED_TYPE_DEFAULT = "";
	// SAVE_FORCE_DEFAULT is not final because the constructor lowers it to 90 for the DH3 series.
	private final String SAVE_FORCE_KEY = "SAVE_FORCE_KEY";
	private int SAVE_FORCE_DEFAULT = 100;
	private final String SAVE_ANGLE_KEY = "SAVE_ANGLE_KEY";
	private final int SAVE_ANGLE_DEFAULT = 0;
	private final String SAVE_POSITION_KEY = "SAVE_POSITION_KEY";
	// Not final for the same reason: DH3 nodes default to 50.0 instead of 100.0.
	private float SAVE_POSITION_DEFAULT = 100.0f;
	private final String SAVE_SPEED_KEY = "SAVE_SPEED_KEY";
	private final int SAVE_SPEED_DEFAULT = 100;
	private final String SELECTED_INDEX_KEY = "SELECTED_INDEX_KEY";
	// -1 means no gripper chosen. getTitle then shows (-1), and isDefined returns false.
	private final int SELECTED_INDEX_DEFAULT = -1;
	private final String SAVE_WAIT_COMPLETE_KEY = "SAVE_WAIT_COMPLETE_KEY";
	
	// 0-based index into GripperGlobal's device list. The UI and the generated script show it
	// 1-based.
	private int selectedIndex = SELECTED_INDEX_DEFAULT;
	private int saveSpeed = SAVE_SPEED_DEFAULT;
	private int saveForce = SAVE_FORCE_DEFAULT;
	private int saveAngle = SAVE_ANGLE_DEFAULT;
	private float savePosition = SAVE_POSITION_DEFAULT;
	// New nodes wait for completion by default, so the generated script appends the wait calls
	// unless the user clears the checkbox.
	private final boolean SAVE_WAIT_COMPLETE_DEFAULT = true;
	private boolean saveWaitComplete = SAVE_WAIT_COMPLETE_DEFAULT;
	private boolean visible = false;
	// Repeat period in milliseconds once a hold turns into a long press. 1000 / 25 gives about 40
	// steps per second.
	private final int REPEAT_TIMER_INTERVAL = 25;
	// A press released within 500 ms counts as a single click, handled on release. A longer hold
	// starts the repeat or slow-move path.
	private final int LONG_PRESS_TIMER_INTERVAL = 500;
	// Drives the repeated steps of a held button. It is cancelled and cleared on release.
	private Timer repeatTimer = null;	
	// Non-null only from a press until either its release or the 500 ms expiry. The release
	// handlers use this to tell a click (still set) from a long press (already cleared).
	private Timer longPressTimer = null;
	// True while a step button is held. updateSwingProperty then skips both its reset pass and its
	// re-enable pass, so refreshes during the hold leave the held button's state alone.
	private boolean pressFilter = false;
	private MixStatus mixStatus = MixStatus.CANCEL;
	// Used only by the setXxxPositive formatters. It caps keypad-entered values at three decimals.
	private final static int MAXIMUM_FRACTION_DIGITS = 3;

	// Layout chosen for the model series. It stays null until the first addListener run, and that
	// null check is what makes the widget binding happen only once.
	private JPanel panel;
	private JButton btnPositionMin;
	private JButton btnPositionMinus;
	private JButton btnPositionPlus;
	private JButton btnPositionMax;
	private JButton btnForceMin;
	private JButton btnForceMinus;
	private JButton btnForcePlus;
	private JButton btnForceMax;
	private JButton btnSpeedMin;
	private JButton btnSpeedMinus;
	private JButton btnSpeedPlus;
	private JButton btnSpeedMax;
	private JButton btnAngleMin;
	private JButton btnAngleMinus;
	private JButton btnAnglePlus;
	private JButton btnAngleMax;
	// Lists the known devices with 1-based labels. updateSwingToolbar rebuilds it on every
	// refresh.
	private JComboBox<String> comboBoxIndex;
	protected JButton btnMoveToPosition;
	protected JButton btnSave;
	protected JLabel lblTip;
	protected JCheckBox chckbxWaitComplete;
	protected JButton btnEdit;
	protected JButton btnCancel;
	
	// Which fields exist depends on the layout: speed is bound only for the generic layout and
	// angle only for DH3, so either may stay null.
	private JTextField textPositionValue;
	private JTextField textForceValue;
	private JTextField textSpeedValue;
	private JTextField textAngleValue;
	
	// Registers with the connection manager and the global singleton before any field is set. A
	// notification arriving this early does nothing, because every callback first checks visible,
	// which is still false.
	public GripperMoveProgramNodeContribution(ProgramAPIProvider apiProvider, GripperMoveProgramNodeView view,
			DataModel model) {
		GripperConnectionManager.instance().addNotifyInterface(this);
		GripperGlobal.instance().addNotifyInterface(this);
		this.undoRedomanager = apiProvider.getProgramAPI().getUndoRedoManager();
		this.dataModel = model;
		this.gripperProgramNodeView = view;
		this.keyboardInputFactory = apiProvider.getUserInterfaceAPI().getUserInteraction().getKeyboardInputFactory();
		panel = null;
		// For DH3 both the default fields and the current values are overwritten before
		// reloadDataModel runs. Keys that were never stored then fall back to 90 and 50.0.
		if (GripperProtocol.ModelSeries.DH3Series == GripperPluginInfomation.modelSeries){
			SAVE_FORCE_DEFAULT = 90;
			SAVE_POSITION_DEFAULT = 50.0f;
			saveForce = SAVE_FORCE_DEFAULT;
			savePosition = SAVE_POSITION_DEFAULT;
		}
		// Loads any values already saved for this node. A fresh node keeps the defaults, including
		// selectedIndex -1.
		reloadDataModel();
	}
	
	// Marks the view as shown, leaves edit mode and re-reads the stored values, so changes made to
	// the data model while the view was closed show up. When the program is stopped it also
	// rewrites DEFINED_TYPE before refreshing.
	@Override
	public void openView() {
		visible = true;
		// Always opens in CANCEL, so the fields first show the stored values, not the live control
		// values.
		mixStatus = MixStatus.CANCEL;
		reloadDataModel();
		if (GripperGlobal.ProgramState.STOPPED == GripperGlobal.instance().getProgramState()){
			dataModel.set(DEFINED_TYPE,DEFINED_TYPE_DEFAULT);
		}
		updateUI();
	}
	// After visible is cleared, every later handler and notification does nothing. The updateUI
	// call that follows also returns at once, because it checks the same flag.
	@Override
	public void closeView() {
		visible = false;
		updateUI();
	}
	// Builds the node label from the stored values, with the device shown 1-based. For example,
	// selectedIndex 0 and savePosition 80.0 give "prefix  <Move to>  80.0% <position>(1)", and a
	// node with no device shows (-1). DH3 titles add the stored angle with a degree sign before
	// the position.
	@Override
	public String getTitle(){
		String title = "";
		// Stays -1 when nothing is chosen, so the title shows (-1) rather than (0).
		int displayIndex = -1;
		if (-1 != selectedIndex){
			displayIndex = selectedIndex + 1;
		}
		if (GripperProtocol.ModelSeries.DH3Series != GripperPluginInfomation.modelSeries) {
			title = GripperGlobal.modelTanslatedPrefix() + "  " 
					+ LanguageResource.instance().getTranslatedByKey("Move to") 
					+ "  " + savePosition +"% " + LanguageResource.instance().getTranslatedByKey("position")+"("+displayIndex+")";
		}else{
			title = GripperGlobal.modelTanslatedPrefix() + "  " 
					+ LanguageResource.instance().getTranslatedByKey("Move to") + "  " 
					+ saveAngle +"\u00b0,"+ savePosition +"% " + LanguageResource.instance().getTranslatedByKey("position")+"(" + displayIndex + ")";
		}
		return title;
	}

	// A node is defined only when an index is chosen, the index lies inside the current device
	// list, and that device's control is either absent or reports no exception. For example, index
	// 2 with two devices returns false.
	@Override
	public boolean isDefined(){
		boolean ret = false; 
		if (-1 != selectedIndex){
			// The list is read fresh on each call, so removing a device can make a previously
			// defined node undefined.
			List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
			if(selectedIndex < list.size()){
				GripperLogicControl gripperLogicControl = list.get(selectedIndex).gripperAbstractControl;
				if (null != gripperLogicControl && gripperLogicControl.occurException()){
					ret = false;
				}else{
					ret = true;
				}
			}
		}
		return ret;
	}
	
	// Emits inline script for one move, addressing the device by its 1-based index. The script
	// first loops forever on a blocking popup if the device is not connected or not activated. It
	// then calls force, then angle or speed depending on the series, then position, retrying each
	// call every 0.1 s until it returns True. Last, when saveWaitComplete is set, it waits for the
	// gripper to finish.
	@Override
	public void generateScript(ScriptWriter writer) {
		// With no selection, -1 becomes index 0 in the script. isDefined reports such a node as
		// undefined.
		int displayIndex = selectedIndex + 1;
		String script = new String();
		String function = new String();
		String title = new String();
		String message = new String();
		message += LanguageResource.instance().getTranslatedByKey("Make sure connect the gripper before move");
		// The prefix from GripperScriptHandle namespaces every helper and variable the script
		// uses.
		function = GripperScriptHandle.scriptPrefix() + "is_connected("+displayIndex + ")";
		title = LanguageResource.instance().getTranslatedByKey("Tip");
		// The result goes into a script variable. If it is False, the blocking popup is raised
		// again forever, so the program never runs past an unconnected gripper. The last line
		// resets the prefixed operate flag for the activation check that follows.
		script = script
				+ "  #################################################\n"
				+ "  # Move \n"
				+ "  #################################################\n"
				+ "  is_connected = " + function + "\n"
				+ "  if (False == is_connected):\n"
				+ "    while (True):\n"
				+ "      popup(\"" + message + "\",\"" + title + "\", blocking = True)\n"
				+ "    end\n"
				+ "  end\n"
				+ "  " + GripperScriptHandle.scriptPrefix() + "operate = False\n";
		
		message = "";
		message += LanguageResource.instance().getTranslatedByKey("Make sure activate the gripper before move");
		// The activation check stores its result in the same prefixed operate variable that the
		// retry loops below reuse.
		function = GripperScriptHandle.scriptPrefix() + "is_activated("+displayIndex + ")";
		title = LanguageResource.instance().getTranslatedByKey("Tip");
		script = script
				+ "  " + GripperScriptHandle.scriptPrefix() + "operate = " + function + "\n"
				+ "  if (False ==" + GripperScriptHandle.scriptPrefix() + "operate):\n"
				+ "    while (True):\n"
				+ "      popup(\"" + message + "\",\"" + title + "\", blocking = True)\n"
				+ "    end\n"
				+ "  end\n";
		
		message = "";
		message += "Occur exception";
		// Force is always sent first, whatever the series.
		function = GripperScriptHandle.scriptPrefix() + "set_force("+displayIndex+","+saveForce+")";
		title = function;
		// Retry loop: the setter is called again every 0.1 s until it returns True, with no limit
		// on attempts.
		script = script
				+ "  while (True):\n"
				+ "    " + GripperScriptHandle.scriptPrefix() + "operate = " + function + "\n"
				+ "    if (True ==" + GripperScriptHandle.scriptPrefix() + "operate):\n"
				+ "      break\n"
				+ "    end\n"
				+ "    sleep(0.1)\n"
				+ "  end\n";
		// Series branch. Each series in this list gets a speed step. Of all other series, only DH3
		// gets anything here: an angle step. Any remaining series sends only force and position.
		if (GripperProtocol.ModelSeries.PGCSeries != GripperPluginInfomation.modelSeries
				&& GripperProtocol.ModelSeries.ECGSeries != GripperPluginInfomation.modelSeries
				&& GripperProtocol.ModelSeries.EIGSeries != GripperPluginInfomation.modelSeries
				&& GripperProtocol.ModelSeries.PGESeries != GripperPluginInfomation.modelSeries
				&& GripperProtocol.ModelSeries.RGISeries != GripperPluginInfomation.modelSeries
				&& GripperProtocol.ModelSeries.CGCSeries != GripperPluginInfomation.modelSeries
				&& GripperProtocol.ModelSeries.CGISeries != GripperPluginInfomation.modelSeries
				&& GripperProtocol.ModelSeries.PGISeries != GripperPluginInfomation.modelSeries
				&& GripperProtocol.ModelSeries.CGESeries != GripperPluginInfomation.modelSeries
				) {
			if (GripperProtocol.ModelSeries.DH3Series == GripperPluginInfomation.modelSeries) {
				message = "";
				message += "Occur exception";
				function = GripperScriptHandle.scriptPrefix() + "set_angle("+displayIndex+","+saveAngle+")";
				title = function;
				script = script
						+ "  while (True):\n"
						+ "    " + GripperScriptHandle.scriptPrefix() + "operate = " + function + "\n"
						+ "    if (True ==" + GripperScriptHandle.scriptPrefix() + "operate):\n"
						+ "      break\n"
						+ "    end\n"
						+ "    sleep(0.1)\n"
						+ "  end\n"; 
				// DH3 also waits for grip-or-arrival after the angle step, before the position is
				// sent.
				if (saveWaitComplete){
					function = GripperScriptHandle.scriptPrefix() + "wait_until_gripped_or_arrived("+displayIndex+")";
					script = script+
							"  "+function + "\n";
				}
			}
		}else{
			// Speed is emitted only for the listed series, matching the layouts that show speed
			// controls.
			message = "";
			message += "Occur exception";
			function = GripperScriptHandle.scriptPrefix() + "set_speed("+displayIndex+","+saveSpeed+")";
			title = function;
			script = script
					+ "  while (True):\n"
					+ "    " + GripperScriptHandle.scriptPrefix() + "operate = " + function + "\n"
					+ "    if (True ==" + GripperScriptHandle.scriptPrefix() + "operate):\n"
					+ "      break\n"
					+ "    end\n"
					+ "    sleep(0.1)\n"
					+ "  end\n"; 
		}
		message = "";
		message += "Occur exception";
		// Position is written with Java's float formatting, so a stored 50.0f appears as 50.0 in
		// the script.
		function = GripperScriptHandle.scriptPrefix() + "set_position("+displayIndex+","+savePosition+")";
		title = function;
		script = script
				+ "  while (True):\n"
				+ "    " + GripperScriptHandle.scriptPrefix() + "operate = " + function + "\n"
				+ "    if (True ==" + GripperScriptHandle.scriptPrefix() + "operate):\n"
				+ "      break\n"
				+ "    end\n"
				+ "    sleep(0.1)\n"
				+ "  end\n"; 
		// When waiting is on, the script waits for grip-or-arrival and then for idle, in that
		// order.
		if (saveWaitComplete){
			function = GripperScriptHandle.scriptPrefix() + "wait_until_gripped_or_arrived("+displayIndex+")";
			script = script+
					"  "+function + "\n";
			
			function = GripperScriptHandle.scriptPrefix() + "wait_until_idle("+displayIndex+")";
			script = script+
					"  "+function + "\n";
		}
		// The block is appended as one raw string. Its two-space indentation comes entirely from
		// the literals above.
		writer.appendRaw(script);
	}

	// Copies every stored setting into the fields, falling back to the current defaults for
	// missing keys. It is called from the constructor and from every openView. It does not rebind
	// gripperDevice; updateSwingUI does that from selectedIndex.
	private final void reloadDataModel() {
		selectedIndex = dataModel.get(SELECTED_INDEX_KEY, SELECTED_INDEX_DEFAULT);
		
		saveForce = dataModel.get(SAVE_FORCE_KEY, SAVE_FORCE_DEFAULT);
		
		saveSpeed = dataModel.get(SAVE_SPEED_KEY, SAVE_SPEED_DEFAULT);
			
		saveAngle = dataModel.get(SAVE_ANGLE_KEY, SAVE_ANGLE_DEFAULT);

		savePosition = dataModel.get(SAVE_POSITION_KEY, SAVE_POSITION_DEFAULT);
		
		saveWaitComplete = dataModel.get(SAVE_WAIT_COMPLETE_KEY, SAVE_WAIT_COMPLETE_DEFAULT);
	}

	
	// Central refresh, and a no-op unless the view is visible. It tries the shared read lock
	// without waiting. If the lock is not available the refresh is dropped, not queued; the next
	// notification triggers a new one. Widget binding and redrawing happen only when the Swing UI
	// style is selected.
	private final void updateUI(){
		if (visible){
			CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
			try {
				// Synchronises on the lock object's monitor in addition to taking its read lock,
				// so two refreshes cannot run side by side.
				synchronized(GripperGlobal.instance().reentrantReadWriteLock){
					//readlock
					boolean flag = GripperGlobal.instance().reentrantReadWriteLock.readLock().tryLock(0, TimeUnit.MILLISECONDS);
					if (flag == true) {
						try {
							// addListener runs before updateSwingUI because the widget fields it
							// fills stay null until the first binding.
							if (GripperPluginInfomation.UICodeStyle.SWING == GripperPluginScriptGenerator.uiCodeStyle) {
								addListener();
								updateSwingUI();
							}
						} finally {
							// Released in finally, so an exception thrown during the refresh
							// cannot leave the read lock held.
							GripperGlobal.instance().reentrantReadWriteLock.readLock().unlock();
						}
					}
				}
			} catch (InterruptedException e) {
				// Reached only if tryLock is interrupted. The refresh is then skipped.
				LOGGER.warn(e.getMessage());
			}
		}
	}
	
	/*
	 * for show keyboard of position
	 */
	public KeyboardNumberInput<Double> getPositionKeyboardForPositiveNumber() {
		// The keypad opens pre-filled with the live control's position, not the stored one, when a
		// device is bound. Otherwise it opens with no initial value.
		KeyboardNumberInput<Double> keyboard = keyboardInputFactory.createPositiveDoubleKeypadInput();
		if (null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
			keyboard.setInitialValue( (double) gripperDevice.gripperAbstractControl.getPosition());
		}
		return keyboard;
    }
	
	// On OK the value goes straight to the live control and the field is redrawn. Nothing is
	// stored until Save. The callback ignores the value when no device is bound.
	public KeyboardInputCallback<Double> getPositionCallbackForPositiveNumber() {
		return new KeyboardInputCallback<Double>() {
			@Override
			public void onOk(Double positionValue) {
				if (null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
					gripperDevice.gripperAbstractControl.setPosition(positionValue.floatValue());
					setPositionPositiveDouble(positionValue.floatValue());
				}
			}
		};
	}

	// Formats with up to three decimals and no trailing zeros. For example, 45.25 shows as 45.25,
	// 50.0 as 50, and 0.5 as .5, because the "#" pattern has no minimum integer digit.
	public void setPositionPositiveDouble(float positionValue) {
		DecimalFormat df = new DecimalFormat("#");
		df.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);
		textPositionValue.setText(df.format(positionValue));
	}
	
	// Integer keypad pre-filled with the live force of the bound control, when there is one.
	public KeyboardNumberInput<Integer> getForceKeyboardForPositiveNumber() {
        KeyboardNumberInput<Integer> keyboard = keyboardInputFactory.createPositiveIntegerKeypadInput();
        if (null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
        		keyboard.setInitialValue( gripperDevice.gripperAbstractControl.getForce());
        }
        return keyboard;
    }

    // Sends the entered force to the live control and mirrors it in the field. The stored
    // saveForce changes only on Save.
    public KeyboardInputCallback<Integer> getForceCallbackForPositiveNumber() {
        return new KeyboardInputCallback<Integer>() {
            @Override
			public void onOk(Integer forceValue) {
            		if (null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
            			gripperDevice.gripperAbstractControl.setForce(forceValue);
            			setForcePositiveInteger((int)forceValue);
            		}
            }
        };
    }

	// The fraction cap has no effect for integers; for example, 85 shows as 85.
	public void setForcePositiveInteger(int forceValue) {
		DecimalFormat df = new DecimalFormat("#");
		df.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);
		textForceValue.setText(df.format(forceValue));
	}
	
	/*
	 * for show keyboard of speed
	 */
	public KeyboardNumberInput<Integer> getSpeedKeyboardForPositiveNumber() {
        // Same pattern as the force keypad, pre-filled from the live speed.
        KeyboardNumberInput<Integer> keyboard = keyboardInputFactory.createPositiveIntegerKeypadInput();
        if (null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
        		keyboard.setInitialValue( gripperDevice.gripperAbstractControl.getSpeed());
        }
        return keyboard;
    }

    // Sends the entered speed to the live control. The field exists only for layouts that bind a
    // speed field.
    public KeyboardInputCallback<Integer> getSpeedCallbackForPositiveNumber() {
        return new KeyboardInputCallback<Integer>() {
            @Override
			public void onOk(Integer speedValue) {
            		if (null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
            			gripperDevice.gripperAbstractControl.setSpeed(speedValue);
            			setSpeedPositiveInteger((int)speedValue);
            		}
            }
        };
    }

	// Integer rendering, as for force.
	public void setSpeedPositiveInteger(int speedValue) {
		DecimalFormat df = new DecimalFormat("#");
		df.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);
		textSpeedValue.setText(df.format(speedValue));
	}
	
    /* for show keyboard of angle */
	public KeyboardNumberInput<Integer> getAngleKeyboardForPositiveNumber() {
        // Angle keypad, pre-filled from the live angle. It is reachable only on DH3 layouts, the
        // only ones with an angle field.
        KeyboardNumberInput<Integer> keyboard = keyboardInputFactory.createPositiveIntegerKeypadInput();
        if (null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
        		keyboard.setInitialValue( gripperDevice.gripperAbstractControl.getAngle());
        }
        return keyboard;
    }

    // Sends the entered angle to the live control and mirrors it in the field.
    public KeyboardInputCallback<Integer> getAngleCallbackForPositiveNumber() {
        return new KeyboardInputCallback<Integer>() {
            @Override
			public void onOk(Integer angleValue) {
            		if (null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
            			gripperDevice.gripperAbstractControl.setAngle(angleValue);
            			setAnglePositiveInteger((int)angleValue);
            		}
            }
        };
    }

	// Integer rendering of the entered angle.
	public void setAnglePositiveInteger(int angleValue) {
		DecimalFormat df = new DecimalFormat("#");
		df.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);
		textAngleValue.setText(df.format(angleValue));
	}

	// One-time binding. While panel is null it picks the layout for the model series, copies that
	// layout's widgets into the fields and attaches the listeners. Once panel is set, later calls
	// do nothing, so repeated refreshes do not attach listeners again.
	private final void addListener() {
		if (null == panel) {
			// AG95 and EAG share one layout with position and force controls only. No speed or
			// angle widgets are bound, so those fields stay null.
			if (GripperProtocol.ModelSeries.AG95Series == GripperPluginInfomation.modelSeries
				|| GripperProtocol.ModelSeries.EAGSeries == GripperPluginInfomation.modelSeries) {
				panel = gripperProgramNodeView.gripperProgramNodeAG95ViewLayout;
				btnMoveToPosition = gripperProgramNodeView.gripperProgramNodeAG95ViewLayout.btnMoveToPosition;
				btnSave = gripperProgramNodeView.gripperProgramNodeAG95ViewLayout.btnSave;
				lblTip = gripperProgramNodeView.gripperProgramNodeAG95ViewLayout.lblTip;
				chckbxWaitComplete = gripperProgramNodeView.gripperProgramNodeAG95ViewLayout.chckbxWaitComplete;
				comboBoxIndex = gripperProgramNodeView.gripperProgramNodeAG95ViewLayout.comboBoxIndex;
				btnEdit = gripperProgramNodeView.gripperProgramNodeAG95ViewLayout.btnEdit;
				btnCancel = gripperProgramNodeView.gripperProgramNodeAG95ViewLayout.btnCancel;
				GripperPropertyGroupAG95ViewLayout propertyLayout = gripperProgramNodeView.gripperProgramNodeAG95ViewLayout.gripperPropertyGroupViewLayout;
				btnPositionMin = propertyLayout.btnPositionMin;
				btnPositionMinus = propertyLayout.btnPositionMinus;
				btnPositionPlus = propertyLayout.btnPositionPlus;
				btnPositionMax = propertyLayout.btnPositionMax;
				btnForceMin = propertyLayout.btnForceMin;
				btnForceMinus = propertyLayout.btnForceMinus;
				btnForcePlus = propertyLayout.btnForcePlus;
				btnForceMax = propertyLayout.btnForceMax;
				textPositionValue = propertyLayout.intPositionValue;
				textForceValue = propertyLayout.intForceValue;
			}else if (GripperProtocol.ModelSeries.DH3Series == GripperPluginInfomation.modelSeries) {
				panel = gripperProgramNodeView.gripperProgramNodeDH3ViewLayout;
				btnMoveToPosition = gripperProgramNodeView.gripperProgramNodeDH3ViewLayout.btnMoveToPosition;
				btnSave = gripperProgramNodeView.gripperProgramNodeDH3ViewLayout.btnSave;
				lblTip = gripperProgramNodeView.gripperProgramNodeDH3ViewLayout.lblTip;
				chckbxWaitComplete = gripperProgramNodeView.gripperProgramNodeDH3ViewLayout.chckbxWaitComplete;
				comboBoxIndex = gripperProgramNodeView.gripperProgramNodeDH3ViewLayout.comboBoxIndex;
				btnEdit = gripperProgramNodeView.gripperProgramNodeDH3ViewLayout.btnEdit;
				btnCancel = gripperProgramNodeView.gripperProgramNodeDH3ViewLayout.btnCancel;
				GripperPropertyGroupDH3ViewLayout propertyLayout = gripperProgramNodeView.gripperProgramNodeDH3ViewLayout.gripperPropertyGroupViewLayout;
				btnPositionMin = propertyLayout.btnPositionMin;
				btnPositionMinus = propertyLayout.btnPositionMinus;
				btnPositionPlus = propertyLayout.btnPositionPlus;
				btnPositionMax = propertyLayout.btnPositionMax;
				btnForceMin = propertyLayout.btnForceMin;
				btnForceMinus = propertyLayout.btnForceMinus;
				btnForcePlus = propertyLayout.btnForcePlus;
				btnForceMax = propertyLayout.btnForceMax;
				btnAngleMin = propertyLayout.btnAngleMin;
				btnAngleMinus = propertyLayout.btnAngleMinus;
				btnAnglePlus = propertyLayout.btnAnglePlus;
				btnAngleMax = propertyLayout.btnAngleMax;
				textPositionValue = propertyLayout.intPositionValue;
				textForceValue = propertyLayout.intForceValue;
				textAngleValue = propertyLayout.intAngleValue;
			}else {
				panel = gripperProgramNodeView.gripperProgramNodeViewLayout; 
				btnMoveToPosition = gripperProgramNodeView.gripperProgramNodeViewLayout.btnGoToPosition;
				btnSave = gripperProgramNodeView.gripperProgramNodeViewLayout.btnSave;
				lblTip = gripperProgramNodeView.gripperProgramNodeViewLayout.lblTip;
				chckbxWaitComplete = gripperProgramNodeView.gripperProgramNodeViewLayout.chckbxWaitComplete;
				comboBoxIndex = gripperProgramNodeView.gripperProgramNodeViewLayout.comboBoxIndex;
				btnEdit = gripperProgramNodeView.gripperProgramNodeViewLayout.btnEdit;
				btnCancel = gripperProgramNodeView.gripperProgramNodeViewLayout.btnCancel;
				GripperPropertyGroupViewLayout propertyLayout = gripperProgramNodeView.gripperProgramNodeViewLayout.gripperPropertyGroupViewLayout;
				btnPositionMin = propertyLayout.btnPositionMin;
				btnPositionMinus = propertyLayout.btnPositionMinus;
				btnPositionPlus = propertyLayout.btnPositionPlus;
				btnPositionMax = propertyLayout.btnPositionMax;
				btnForceMin = propertyLayout.btnForceMin;
				btnForceMinus = propertyLayout.btnForceMinus;
				btnForcePlus = propertyLayout.btnForcePlus;
				btnForceMax = propertyLayout.btnForceMax;
				btnSpeedMin = propertyLayout.btnSpeedMin;
				btnSpeedMinus = propertyLayout.btnSpeedMinus;
				btnSpeedPlus = propertyLayout.btnSpeedPlus;
				btnSpeedMax = propertyLayout.btnSpeedMax;
				textPositionValue = propertyLayout.intPositionValue;
				textForceValue = propertyLayout.intForceValue;
				textSpeedValue = propertyLayout.intSpeedValue;
			}
			// Tapping a field opens the keypad only in EDIT. In CANCEL the field just shows the
			// stored value.
			if (null != textPositionValue) {
				textPositionValue.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e) {
						if (visible && MixStatus.EDIT == mixStatus ) {
							KeyboardNumberInput<Double> keyboardInput = getPositionKeyboardForPositiveNumber();
				            keyboardInput.show(textPositionValue, getPositionCallbackForPositiveNumber());
						}
					}
				});
			}
			
			// Force field: same EDIT-only keypad behaviour.
			if (null != textForceValue) {
				textForceValue.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e) {
						if (visible && MixStatus.EDIT == mixStatus ) {
							KeyboardNumberInput<Integer> keyboardInput = getForceKeyboardForPositiveNumber();
				            keyboardInput.show(textForceValue, getForceCallbackForPositiveNumber());
						}
					}
				});
			}
			// Speed field: added only when the layout bound one.
			if (null != textSpeedValue) {
				textSpeedValue.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e) {
						if (visible && MixStatus.EDIT == mixStatus ) {
							KeyboardNumberInput<Integer> keyboardInput = getSpeedKeyboardForPositiveNumber();
				            keyboardInput.show(textSpeedValue, getSpeedCallbackForPositiveNumber());
						}
					}
				});
			}
			// Angle field: added only when the layout bound one.
			if (null != textAngleValue) {
				textAngleValue.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e) {
						if (visible && MixStatus.EDIT == mixStatus ) {
							KeyboardNumberInput<Integer> keyboardInput = getAngleKeyboardForPositiveNumber();
				            keyboardInput.show(textAngleValue, getAngleCallbackForPositiveNumber());
						}
					}
				});
			}
			// Only SELECTED events count, and those fired while updateSwingToolbar is refilling
			// the list are dropped through filter. A real choice rebinds the device, stores the
			// index as an undoable change, then refreshes.
			if (null != comboBoxIndex){
				comboBoxIndex.addItemListener(new ItemListener(){
					
					@Override
					public void itemStateChanged(ItemEvent event) {
						if (event.getStateChange() == ItemEvent.SELECTED && visible && !filter){
							selectedIndex = comboBoxIndex.getSelectedIndex();
							updateGripperDevice();
							
							saveSelectedIndexAction();
							updateUI();
						}
					}
				});
			}
			// Min and Max buttons act on release and send the extreme straight to the live
			// control. This one also refreshes at once.
			if (null != btnPositionMin){
				//positionMin
				btnPositionMin.addMouseListener(new MouseAdapter(){
					
					@Override
					public void mouseReleased(MouseEvent e) {
						if (visible && null != gripperDevice && null != gripperDevice.gripperAbstractControl){
							gripperDevice.gripperAbstractControl.setPositionMin();
							updateUI();
						}
					}
				});
			}

			// Press and hold on position minus. Releasing within 500 ms makes one step of
			// positionStep. Holding longer either starts one continuous slow close on devices that
			// support it, or lowers the text field by 1.0 every 25 ms and sends the final value on
			// release.
			if (null != btnPositionMinus){
				//positionMinus
				btnPositionMinus.addMouseListener(new MouseAdapter(){
					@Override
					public void mousePressed(MouseEvent event) {
						if (visible && btnPositionMinus.isEnabled()){
							pressFilter = true;
							// pauseCheck stays true for the whole press and is cleared on release.
							gripperDevice.gripperAbstractControl.pauseCheck = true;
							// A timer left over from an earlier press is cancelled and logged
							// before a new one is armed.
							if (null != longPressTimer){
								LOGGER.error("null != longPressTimer");
								longPressTimer.cancel();
								longPressTimer = null;
							}
							// Daemon timer, so a pending press cannot keep the JVM running.
							longPressTimer = new Timer(true);
							longPressTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
									// Moves to the event thread. If the release ran first it has
									// already cleared longPressTimer, and the check below then
									// skips the long-press path.
									EventQueue.invokeLater(new Runnable(){
										@Override
										public void run() {
											CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
											if (null == longPressTimer){
												return;
											}
											longPressTimer.cancel();
											longPressTimer = null;
											// Slow-move devices get one slowClose command, and the
											// release handler sends slowStop.
											if (gripperDevice.gripperAbstractControl.supportSlowMove()){
												positionSlowClose();
											}else{

												if (null != repeatTimer){
													LOGGER.error("null != timer");
													repeatTimer.cancel();
													repeatTimer = null;
												}
												repeatTimer = new Timer(true);
												// Starts at once and repeats every 25 ms.
												// invokeAndWait keeps each text update on the event
												// thread and holds the timer thread until that
												// update is done.
												repeatTimer.schedule(new TimerTask(){
													@Override
													public void run() {
														CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
														try {
															EventQueue.invokeAndWait(new Runnable(){
																@Override
																public void run() {
																	CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
																	if (null != textPositionValue){
																		// Only the text changes during the hold. For
																		// example, 50.0 becomes 49.0 after one tick, and 0.0
																		// stays 0.0. The device receives the value once, on
																		// release.
																		float positionValue = parsePositionText(textPositionValue.getText());
																		positionValue -= 1.0f;
																		if (positionValue < 0.0f){
																			positionValue = 0.0f;
																		}
																		// The 0.0 pattern keeps one decimal, which
																		// parsePositionText reads back on the next tick.
																		textPositionValue.setText(new DecimalFormat("0.0").format(positionValue));
																		
																	}
																}});
														} catch (InvocationTargetException e) {
															LOGGER.error(e.getMessage());
														} catch (InterruptedException e) {
															LOGGER.error(e.getMessage());
														}
													}}, 0, REPEAT_TIMER_INTERVAL);
											}
										}
									});
								}}, LONG_PRESS_TIMER_INTERVAL);
						}
					}
					
					@Override
					public void mouseReleased(MouseEvent e) {
						// Branch order matters. A live longPressTimer means a click; otherwise a
						// slow-move device is stopped; otherwise the repeat run is ended and its
						// accumulated text value is sent.
						if (visible && btnPositionMinus.isEnabled()){
							pressFilter = false;
							gripperDevice.gripperAbstractControl.pauseCheck = false;
							if (null != longPressTimer){
								//release before LONG_PRESS_TIMER_INTERVAL
								longPressTimer.cancel();
								longPressTimer = null;
								positionMinus();
							}else if (gripperDevice.gripperAbstractControl.supportSlowMove()){
								positionSlowStop();
							}else if (null != repeatTimer) {
								repeatTimer.cancel();
								repeatTimer = null;
								// Parsing here runs on the event thread, so a
								// NumberFormatException from unreadable text propagates out of
								// this handler.
								float positionValue = parsePositionText(textPositionValue.getText());
								gripperDevice.gripperAbstractControl.setPosition(positionValue);
							}
						}
					}
				});
			}
			
			// Mirror of position minus: slowOpen on slow-move devices, otherwise +1.0 per tick
			// clamped at 100.0. For example, 99.5 becomes 100.0 after one tick.
			if (null != btnPositionPlus){
				//positionPlus
				btnPositionPlus.addMouseListener(new MouseAdapter(){
					@Override
					public void mousePressed(MouseEvent event) {
						if (visible && btnPositionPlus.isEnabled()){
							pressFilter = true;
							gripperDevice.gripperAbstractControl.pauseCheck = true;
							if (null != longPressTimer){
								LOGGER.error("null != longPressTimer");
								longPressTimer.cancel();
								longPressTimer = null;
							}
							longPressTimer = new Timer(true);
							longPressTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
									EventQueue.invokeLater(new Runnable(){
										@Override
										public void run() {
											CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
											if (null == longPressTimer){
												return;
											}
											longPressTimer.cancel();
											longPressTimer = null;
											if (gripperDevice.gripperAbstractControl.supportSlowMove()){
												positionSlowOpen();
											}else{
												if (null != repeatTimer){
													LOGGER.error("null != timer");
													repeatTimer.cancel();
													repeatTimer = null;
												}
												repeatTimer = new Timer(true);
												repeatTimer.schedule(new TimerTask(){
													@Override
													public void run() {
														CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
														try {
															EventQueue.invokeAndWait(new Runnable(){
																@Override
																public void run() {
																	CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
																	if (null != textPositionValue){
																		float positionValue = parsePositionText(textPositionValue.getText());
																		positionValue += 1.0f;
																		// Upper clamp for the text field; 100.0 stays 100.0
																		// on later ticks.
																		if (positionValue > 100.f){
																			positionValue = 100.0f;
																		}
																		
																		textPositionValue.setText(new DecimalFormat("0.0").format(positionValue));
																	}
																}});
														} catch (InvocationTargetException e) {
															LOGGER.error(e.getMessage());
														} catch (InterruptedException e) {
															LOGGER.error(e.getMessage());
														}
													}}, 0, REPEAT_TIMER_INTERVAL);
											}
										}
									});
								}}, LONG_PRESS_TIMER_INTERVAL);
						}
					}
					@Override
					public void mouseReleased(MouseEvent e) {
						// Same release order as position minus: click step, slow stop, or sending
						// the accumulated value.
						if (visible && btnPositionPlus.isEnabled()){
							pressFilter = false;
							gripperDevice.gripperAbstractControl.pauseCheck = false;
							if (null != longPressTimer){
								//release before LONG_PRESS_TIMER_INTERVAL
								longPressTimer.cancel();
								longPressTimer = null;
								positionPlus();
							}else if (gripperDevice.gripperAbstractControl.supportSlowMove()){
								positionSlowStop();
							}else if (null != repeatTimer) {
								repeatTimer.cancel();
								repeatTimer = null;
								float positionValue = parsePositionText(textPositionValue.getText());
								gripperDevice.gripperAbstractControl.setPosition(positionValue);
							}
						}
					}
				});
			}
			
			// Sends the maximum position to the live control on release.
			if (null != btnPositionMax){
				//positionMax
				btnPositionMax.addMouseListener(new MouseAdapter(){
					@Override
					public void mouseReleased(MouseEvent e) {
						if (visible && null != gripperDevice && null != gripperDevice.gripperAbstractControl){
							gripperDevice.gripperAbstractControl.setPositionMax();
						}
					}
				});
			}

			// Sends the minimum force on release.
			if (null != btnForceMin){
				//forceMin
				btnForceMin.addMouseListener(new MouseAdapter(){
					@Override
					public void mouseReleased(MouseEvent e) {
						if (visible && null != gripperDevice && null != gripperDevice.gripperAbstractControl){
								gripperDevice.gripperAbstractControl.setForceMin();
						}
					}
				});
			}
			
			// Unlike position, force steps once at once on press. After 500 ms it calls forceMinus
			// every 25 ms on the live control. Release only stops the timers, so a click gives
			// exactly one step and a one-second hold gives roughly 21.
			if (null != btnForceMinus){
				//forceMinus
				btnForceMinus.addMouseListener(new MouseAdapter(){
					@Override
					public void mousePressed(MouseEvent event) {
						if (visible && btnForceMinus.isEnabled()){
							pressFilter = true;
							// This first step happens even when the button is released right away,
							// which is why release adds none.
							forceMinus();
							if (null != longPressTimer){
								LOGGER.error("null != longPressTimer");
								longPressTimer.cancel();
								longPressTimer = null;
							}
							longPressTimer = new Timer(true);
							longPressTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
									EventQueue.invokeLater(new Runnable(){
										@Override
										public void run() {
											CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
											if (null == longPressTimer){
												return;
											}
											longPressTimer.cancel();
											longPressTimer = null;
											if (null != repeatTimer){
												LOGGER.error("null != timer");
												repeatTimer.cancel();
												repeatTimer = null;
											}
											repeatTimer = new Timer(true);
											repeatTimer.schedule(new TimerTask(){
												@Override
												public void run() {
													CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
													try {
														EventQueue.invokeAndWait(new Runnable(){
															@Override
															public void run() {
																CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
																forceMinus();
															}});
													} catch (InvocationTargetException e) {
														LOGGER.error(e.getMessage());
													} catch (InterruptedException e) {
														LOGGER.error(e.getMessage());
													}
												}}, 0, REPEAT_TIMER_INTERVAL);
										}});
								}}, LONG_PRESS_TIMER_INTERVAL);
						}
					}
					@Override
					public void mouseReleased(MouseEvent e) {
						// Cancels whichever timer is active. No value needs sending, because each
						// step already went to the control.
						if (visible && btnForceMinus.isEnabled()){
							pressFilter = false;
							if (null != longPressTimer) {
								longPressTimer.cancel();
								longPressTimer = null;
							}
							if (null != repeatTimer){
								repeatTimer.cancel();
								repeatTimer = null;
							}
						}
					}
				});
			}
			
			// Mirror of force minus, adding 1 per step.
			if (null != btnForcePlus){
				//forcePlus
				btnForcePlus.addMouseListener(new MouseAdapter(){
					@Override
					public void mousePressed(MouseEvent event) {
						if (visible && btnForcePlus.isEnabled()){
							pressFilter = true;
							forcePlus();
							if (null != longPressTimer){
								LOGGER.error("null != longPressTimer");
								longPressTimer.cancel();
								longPressTimer = null;
							}
							longPressTimer = new Timer(true);
							longPressTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
									EventQueue.invokeLater(new Runnable(){
										@Override
										public void run() {
											CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
											if (null == longPressTimer){
												return;
											}
											longPressTimer.cancel();
											longPressTimer = null;
											if (null != repeatTimer){
												LOGGER.error("null != timer");
												repeatTimer.cancel();
												repeatTimer = null;
											}
											repeatTimer = new Timer(true);
											repeatTimer.schedule(new TimerTask(){
												@Override
												public void run() {
													CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
													try {
														EventQueue.invokeAndWait(new Runnable(){
															@Override
															public void run() {
																CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
																forcePlus();
															}});
													} catch (InvocationTargetException e) {
														LOGGER.error(e.getMessage());
													} catch (InterruptedException e) {
														LOGGER.error(e.getMessage());
													}
												}}, 0, REPEAT_TIMER_INTERVAL);
										}});
								}}, LONG_PRESS_TIMER_INTERVAL);
						}	
					}
					@Override
					public void mouseReleased(MouseEvent e) {
						if (visible && btnForcePlus.isEnabled()){
							pressFilter = false;
							if (null != longPressTimer) {
								longPressTimer.cancel();
								longPressTimer = null;
							}
							if (null != repeatTimer){
								repeatTimer.cancel();
								repeatTimer = null;
							}
						}
					}
				});
			}
					
			// Sends the maximum force and refreshes at once.
			if (null != btnForceMax){
				//forceMax
				btnForceMax.addMouseListener(new MouseAdapter(){
					@Override
					public void mouseReleased(MouseEvent e) {
						if (visible && null != gripperDevice && null != gripperDevice.gripperAbstractControl){
								gripperDevice.gripperAbstractControl.setForceMax();
								updateUI();
						}
					}
				});
			}
			// Sends the minimum speed on release.
			if (null != btnSpeedMin){
				//speedMin
				btnSpeedMin.addMouseListener(new MouseAdapter(){
					@Override
					public void mouseReleased(MouseEvent e) {
						if (visible && null != gripperDevice && null != gripperDevice.gripperAbstractControl){
								gripperDevice.gripperAbstractControl.setSpeedMin();
						}
					}
				});
			}
			
			// Speed steps nothing on press. A click steps once on release, and a hold starts
			// repeats after 500 ms. Here the long-press task runs on the timer thread and creates
			// the repeat timer there; only each step moves to the event thread.
			if (null != btnSpeedMinus){
				//speedMinus
				btnSpeedMinus.addMouseListener(new MouseAdapter(){
					@Override
					public void mousePressed(MouseEvent event) {
						if (visible && btnSpeedMinus.isEnabled()){
							pressFilter = true;
							if (null != longPressTimer){
								LOGGER.error("null != longPressTimer");
								longPressTimer.cancel();
								longPressTimer = null;
							}
							longPressTimer = new Timer(true);
							longPressTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
									if (null != longPressTimer){
										longPressTimer.cancel();
										longPressTimer = null;
									}
									if (null != repeatTimer){
										LOGGER.error("null != timer");
										repeatTimer.cancel();
										repeatTimer = null;
									}
									repeatTimer = new Timer(true);
									repeatTimer.schedule(new TimerTask(){
										@Override
										public void run() {
											CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
											try {
												EventQueue.invokeAndWait(new Runnable(){
													@Override
													public void run() {
														CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
														speedMinus();
													}});
											} catch (InvocationTargetException e) {
												LOGGER.error(e.getMessage());
											} catch (InterruptedException e) {
												LOGGER.error(e.getMessage());
											}
										}}, 0, REPEAT_TIMER_INTERVAL);
								}}, LONG_PRESS_TIMER_INTERVAL);
						}
					}
					@Override
					public void mouseReleased(MouseEvent e) {
						// A still-armed longPressTimer means a short click, so one speedMinus is
						// applied here; otherwise the repeats are stopped.
						if (visible && btnSpeedMinus.isEnabled()){
							pressFilter = false;
							if (null != longPressTimer){
								//release before LONG_PRESS_TIMER_INTERVAL
								longPressTimer.cancel();
								longPressTimer = null;
								speedMinus();
							}else if (null != repeatTimer) {
								repeatTimer.cancel();
								repeatTimer = null;
							}
						}
					}
				});
			}
			
			// Mirror of speed minus, adding 1 per step.
			if (null != btnSpeedPlus){
				//speedPlus
				btnSpeedPlus.addMouseListener(new MouseAdapter(){
					@Override
					public void mousePressed(MouseEvent event) {
						if (visible && btnSpeedPlus.isEnabled()){
							pressFilter = true;
							if (null != longPressTimer){
								LOGGER.error("null != longPressTimer");
								longPressTimer.cancel();
								longPressTimer = null;
							}
							longPressTimer = new Timer(true);
							longPressTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
									if (null != longPressTimer){
										longPressTimer.cancel();
										longPressTimer = null;
									}
									if (null != repeatTimer){
										LOGGER.error("null != timer");
										repeatTimer.cancel();
										repeatTimer = null;
									}
									repeatTimer = new Timer(true);
									repeatTimer.schedule(new TimerTask(){
										@Override
										public void run() {
											CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
											try {
												EventQueue.invokeAndWait(new Runnable(){
													@Override
													public void run() {
														CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
														speedPlus();
													}});
											} catch (InvocationTargetException e) {
												LOGGER.error(e.getMessage());
											} catch (InterruptedException e) {
												LOGGER.error(e.getMessage());
											}
										}}, 0, REPEAT_TIMER_INTERVAL);
								}}, LONG_PRESS_TIMER_INTERVAL);
						}	
					}
					@Override
					public void mouseReleased(MouseEvent e) {
						if (visible && btnSpeedPlus.isEnabled()){
							pressFilter = false;
							if (null != longPressTimer){
								//release before LONG_PRESS_TIMER_INTERVAL
								longPressTimer.cancel();
								longPressTimer = null;
								speedPlus();
							}else if (null != repeatTimer) {
								repeatTimer.cancel();
								repeatTimer = null;
							}
						}
					}
				});
			}
					
			// Sends the maximum speed on release.
			if (null != btnSpeedMax){
				//speedMax
				btnSpeedMax.addMouseListener(new MouseAdapter(){
					@Override
					public void mouseReleased(MouseEvent e) {
						if (visible && null != gripperDevice && null != gripperDevice.gripperAbstractControl){
								gripperDevice.gripperAbstractControl.setSpeedMax();
						}
					}
				});
			}
			// Angle Min and Max send the extreme to the live control on release.
			if (null != btnAngleMax){
				//Angle max
				btnAngleMax.addMouseListener(new MouseAdapter(){
					@Override
					public void mouseReleased(MouseEvent e) {
						if (visible && null != gripperDevice && null != gripperDevice.gripperAbstractControl){
								gripperDevice.gripperAbstractControl.setAngleMax();
						}
					}
				});
			}
			
			if (null != btnAngleMin){
				//Angle min
				btnAngleMin.addMouseListener(new MouseAdapter(){
					@Override
					public void mouseReleased(MouseEvent e) {
						if (visible && null != gripperDevice && null != gripperDevice.gripperAbstractControl){
							gripperDevice.gripperAbstractControl.setAngleMin();
						}
					}
				});
			}
			
			// Angle minus follows the speed pattern: one step on a short click, repeats every 25
			// ms after a 500 ms hold.
			if (null != btnAngleMinus){
				//anglMinus
				btnAngleMinus.addMouseListener(new MouseAdapter(){
					@Override
					public void mousePressed(MouseEvent event) {
						if (visible && btnAngleMinus.isEnabled()){
							pressFilter = true;
							if (null != longPressTimer){
								LOGGER.error("null != longPressTimer");
								longPressTimer.cancel();
								longPressTimer = null;
							}
							longPressTimer = new Timer(true);
							longPressTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
									if (null != longPressTimer){
										longPressTimer.cancel();
										longPressTimer = null;
									}
									if (null != repeatTimer){
										LOGGER.error("null != timer");
										repeatTimer.cancel();
										repeatTimer = null;
									}
									repeatTimer = new Timer(true);
									repeatTimer.schedule(new TimerTask(){
										@Override
										public void run() {
											CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
											try {
												EventQueue.invokeAndWait(new Runnable(){
													@Override
													public void run() {
														CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
														angleMinus();
													}});
											} catch (InvocationTargetException e) {
												LOGGER.error(e.getMessage());
											} catch (InterruptedException e) {
												LOGGER.error(e.getMessage());
											}
										}}, 0, REPEAT_TIMER_INTERVAL);
								}}, LONG_PRESS_TIMER_INTERVAL);
						}
					}
					@Override
					public void mouseReleased(MouseEvent e) {
						if (visible && btnAngleMinus.isEnabled()){
							pressFilter = false;
							if (null != longPressTimer){
								//release before LONG_PRESS_TIMER_INTERVAL
								longPressTimer.cancel();
								longPressTimer = null;
								angleMinus();
							}else if (null != repeatTimer) {
								repeatTimer.cancel();
								repeatTimer = null;
							}
						}
					}
				});
			}
			
			// Mirror of angle minus, adding 1 per step.
			if (null != btnAnglePlus){
				//anglePlus
				btnAnglePlus.addMouseListener(new MouseAdapter(){
					@Override
					public void mousePressed(MouseEvent event) {
						if (visible && btnAnglePlus.isEnabled()){
							pressFilter = true;
							if (null != longPressTimer){
								LOGGER.error("null != longPressTimer");
								longPressTimer.cancel();
								longPressTimer = null;
							}
							longPressTimer = new Timer(true);
							longPressTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
									if (null != longPressTimer){
										longPressTimer.cancel();
										longPressTimer = null;
									}
									if (null != repeatTimer){
										LOGGER.error("null != timer");
										repeatTimer.cancel();
										repeatTimer = null;
									}
									repeatTimer = new Timer(true);
									repeatTimer.schedule(new TimerTask(){
										@Override
										public void run() {
											CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
											try {
												EventQueue.invokeAndWait(new Runnable(){
													@Override
													public void run() {
														CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
														anglePlus();
													}});
											} catch (InvocationTargetException e) {
												LOGGER.error(e.getMessage());
											} catch (InterruptedException e) {
												LOGGER.error(e.getMessage());
											}
										}}, 0, REPEAT_TIMER_INTERVAL);
								}}, LONG_PRESS_TIMER_INTERVAL);
						}	
					}
					@Override
					public void mouseReleased(MouseEvent e) {
						if (visible && btnAnglePlus.isEnabled()){
							pressFilter = false;
							if (null != longPressTimer){
								//release before LONG_PRESS_TIMER_INTERVAL
								longPressTimer.cancel();
								longPressTimer = null;
								anglePlus();
							}else if (null != repeatTimer) {
								repeatTimer.cancel();
								repeatTimer = null;
							}
						}
					}
				});
			}
			
			if (null != btnAngleMax){
				//Angle max
				btnAngleMax.addMouseListener(new MouseAdapter(){
					@Override
					public void mouseReleased(MouseEvent e) {
						if (visible && null != gripperDevice && null != gripperDevice.gripperAbstractControl){
								gripperDevice.gripperAbstractControl.setAngleMax();
						}
					}
				});
			}
			if (null != btnAngleMin){
				//angleMin
				btnAngleMin.addMouseListener(new MouseAdapter(){
					@Override
					public void mouseReleased(MouseEvent e) {
						if (visible && null != gripperDevice && null != gripperDevice.gripperAbstractControl){
								gripperDevice.gripperAbstractControl.setAngleMin();
						}
					}
				});
			}
			
			if (null != btnAngleMinus){
				//angleMinus
				btnAngleMinus.addMouseListener(new MouseAdapter(){
					@Override
					public void mousePressed(MouseEvent event) {
						if (visible && btnAngleMinus.isEnabled()){
							pressFilter = true;
							if (null != longPressTimer){
								LOGGER.error("null != longPressTimer");
								longPressTimer.cancel();
								longPressTimer = null;
							}
							longPressTimer = new Timer(true);
							longPressTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
									if (null != longPressTimer){
										longPressTimer.cancel();
										longPressTimer = null;
									}
									if (null != repeatTimer){
										LOGGER.error("null != timer");
										repeatTimer.cancel();
										repeatTimer = null;
									}
									repeatTimer = new Timer(true);
									repeatTimer.schedule(new TimerTask(){
										@Override
										public void run() {
											CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
											try {
												EventQueue.invokeAndWait(new Runnable(){
													@Override
													public void run() {
														CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
														angleMinus();
													}});
											} catch (InvocationTargetException e) {
												LOGGER.error(e.getMessage());
											} catch (InterruptedException e) {
												LOGGER.error(e.getMessage());
											}
										}}, 0, REPEAT_TIMER_INTERVAL);
								}}, LONG_PRESS_TIMER_INTERVAL);
						}
					}
					@Override
					public void mouseReleased(MouseEvent e) {
						if (visible && btnAngleMinus.isEnabled()){
							pressFilter = false;
							if (null != longPressTimer){
								//release before LONG_PRESS_TIMER_INTERVAL
								longPressTimer.cancel();
								longPressTimer = null;
								angleMinus();
							}else if (null != repeatTimer) {
								repeatTimer.cancel();
								repeatTimer = null;
							}
						}
					}
				});
			}
			
			if (null != btnAnglePlus){
				//anglePlus
				btnAnglePlus.addMouseListener(new MouseAdapter(){
					@Override
					public void mousePressed(MouseEvent event) {
						if (visible && btnAnglePlus.isEnabled()){
							pressFilter = true;
							if (null != longPressTimer){
								LOGGER.error("null != longPressTimer");
								longPressTimer.cancel();
								longPressTimer = null;
							}
							longPressTimer = new Timer(true);
							longPressTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
									if (null != longPressTimer){
										longPressTimer.cancel();
										longPressTimer = null;
									}
									if (null != repeatTimer){
										LOGGER.error("null != timer");
										repeatTimer.cancel();
										repeatTimer = null;
									}
									repeatTimer = new Timer(true);
									repeatTimer.schedule(new TimerTask(){
										@Override
										public void run() {
											CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
											try {
												EventQueue.invokeAndWait(new Runnable(){
													@Override
													public void run() {
														CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
														anglePlus();
													}});
											} catch (InvocationTargetException e) {
												LOGGER.error(e.getMessage());
											} catch (InterruptedException e) {
												LOGGER.error(e.getMessage());
											}
										}}, 0, REPEAT_TIMER_INTERVAL);
								}}, LONG_PRESS_TIMER_INTERVAL);
						}	
					}
					@Override
					public void mouseReleased(MouseEvent e) {
						if (visible && btnAnglePlus.isEnabled()){
							pressFilter = false;
							if (null != longPressTimer){
								//release before LONG_PRESS_TIMER_INTERVAL
								longPressTimer.cancel();
								longPressTimer = null;
								anglePlus();
							}else if (null != repeatTimer) {
								repeatTimer.cancel();
								repeatTimer = null;
							}
						}
					}
				});
			}
			// Save works only while the live status is one of the listed ready states. It copies
			// the control's values into the stored fields as one undoable change, returns to
			// CANCEL, and queues a refresh.
			btnSave.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					if (visible && null != gripperDevice && null != gripperDevice.gripperAbstractControl){
						switch (gripperDevice.gripperAbstractControl.getGripperStatus()) {
						case TURNING:
						case MOVING:
						case ACTIVATED:
						case ARRIVED:
						case DETECTED:
						case DROPPED:
							// Runs before mixStatus changes, so the values saved are the ones the
							// user just edited on the device.
							savePropertyAction();

							mixStatus = MixStatus.CANCEL;
							// invokeLater runs the refresh after this action event has finished.
							EventQueue.invokeLater(new Runnable(){
								@Override
								public void run() {
									CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
									updateUI();
								}
							});
							break;
						default:
							break;
						}
					}
				}
			});
			// Test move. If the bound device is in a ready state, it sends the stored force, then
			// speed for the speed-capable series, then position to a device looked up again from
			// selectedIndex. It stops at the first setter that reports failure. It uses the stored
			// values, not the ones being edited.
			btnMoveToPosition.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					if (visible){
						// Looked up again from the global list rather than taken from the
						// gripperDevice field.
						GripperDevice tmpGripperDevice = GripperGlobal.instance().getIndexDevice(selectedIndex);
						if (null == tmpGripperDevice){
							LOGGER.error("null == tmpGripperDevice");
						}else if (null == tmpGripperDevice.gripperAbstractControl){
							LOGGER.error("null == tmpGripperDevice.gripperAbstractControl");
						}else{
							
							if (null != gripperDevice && null != gripperDevice.gripperAbstractControl){

								switch (gripperDevice.gripperAbstractControl.getGripperStatus()) {
								case TURNING:
								case MOVING:
								case ACTIVATED:
								case ARRIVED:
								case DETECTED:
								case DROPPED:
									if(!tmpGripperDevice.gripperAbstractControl.setForce(saveForce)){
										LOGGER.error("!tmpGripperDevice.gripperAbstractControl"
												+"\n\t\t\t\t\t\t\t\t\t.setForce(Integer.valueOf(saveForce).intValue())");
										// break leaves the switch, so a failed force also skips
										// speed and position.
										break;
									}
									// Empty branch: these series send no speed here. The else
									// branch sends speed for the listed series.
									if(	   GripperProtocol.ModelSeries.PGCSeries != GripperPluginInfomation.modelSeries
											&& GripperProtocol.ModelSeries.ECGSeries != GripperPluginInfomation.modelSeries
											&& GripperProtocol.ModelSeries.EIGSeries != GripperPluginInfomation.modelSeries
											&& GripperProtocol.ModelSeries.PGESeries != GripperPluginInfomation.modelSeries
											&& GripperProtocol.ModelSeries.RGISeries != GripperPluginInfomation.modelSeries	
											&& GripperProtocol.ModelSeries.CGCSeries != GripperPluginInfomation.modelSeries	
											&& GripperProtocol.ModelSeries.CGISeries != GripperPluginInfomation.modelSeries
											&& GripperProtocol.ModelSeries.CGESeries != GripperPluginInfomation.modelSeries) {
										
									}else {
										if(!tmpGripperDevice.gripperAbstractControl
												.setSpeed(saveSpeed)){
											LOGGER.error("!tmpGripperDevice.gripperAbstractControl"
													+"\n\t\t\t\t\t\t\t\t\t.setSpeed(Integer.valueOf(saveSpeed).intValue())");
											break;
										}
									}
									if(!tmpGripperDevice.gripperAbstractControl.setPosition(savePosition)){
										LOGGER.error("!tmpGripperDevice.gripperAbstractControl.setPosition(savePosition)");
									}
									break;
								default:
									break;
								}
							}
						}
						// Refreshes even when no command was sent, so buttons reflect the current
						// status.
						updateUI();
					}
				}
			});
			// Entering EDIT keeps the live control values. The next refresh puts them in the
			// fields and enables the step controls.
			btnEdit.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					if (visible){
						mixStatus = MixStatus.EDIT;
						EventQueue.invokeLater(new Runnable(){
							@Override
							public void run() {
								CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
								updateUI();
							}
						});
					}
				}
			});
			// Cancel only changes the mode. Values already sent to the live control stay there,
			// but the fields show the stored values again on the next refresh.
			btnCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					if (visible){
						mixStatus = MixStatus.CANCEL;
						EventQueue.invokeLater(new Runnable(){
							@Override
							public void run() {
								CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
								updateUI();
							}
						});
					}
				}
			});

			// Stored at once as an undoable change, separately from Save. Ignored while filter is
			// raised.
			chckbxWaitComplete.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (visible && !filter) {
						// The field takes the new value even when no device is bound, although
						// saveWaitComplete then skips the data-model write.
						saveWaitComplete = chckbxWaitComplete.isSelected();
						saveWaitCompleteAction();
						updateUI();
					}
				}
			});

		}
	}
	
	// Logs and returns when the device or control is missing, and logs when the control reports
	// failure. Nothing is retried.
	private final void positionSlowOpen(){
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}else if (null == gripperDevice.gripperAbstractControl) {
			LOGGER.error("null == gripperDevice.gripperAbstractControl");
		}else{
			if (!gripperDevice.gripperAbstractControl.slowOpen()){
				LOGGER.error("!gripperDevice.gripperAbstractControl.slowOpen()");
			}
		}
	}
	
	// Slow close counterpart used by a long press on position minus.
	private final void positionSlowClose(){
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}else if (null == gripperDevice.gripperAbstractControl) {
			LOGGER.error("null == gripperDevice.gripperAbstractControl");
		}else{
			if (!gripperDevice.gripperAbstractControl.slowClose()){
				LOGGER.error("!gripperDevice.gripperAbstractControl.slowClose()");
			}
		}
	}
	
	// Stops a slow move; called on release after a long press on a slow-move device.
	private final void positionSlowStop(){
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}else if (null == gripperDevice.gripperAbstractControl) {
			LOGGER.error("null == gripperDevice.gripperAbstractControl");
		}else{
			if (!gripperDevice.gripperAbstractControl.slowStop()){
				LOGGER.error("!gripperDevice.gripperAbstractControl.slowStop()");
			}
		}
	}
	
	// Reads the text with the same 0.0 pattern used to write it. A leading number is enough:
	// "12.5" gives 12.5.
	private float parsePositionText(String text) {
		try {
			return new DecimalFormat("0.0").parse(text).floatValue();
		} catch (ParseException e) {
			// Turned into an unchecked exception. Inside a repeat tick it reaches the timer as
			// InvocationTargetException and is logged there.
			throw new NumberFormatException(e.getMessage());
		}
	}
	
	// One click step: live position minus the control's positionStep. For example, 40.0 with a
	// step of 1.0 requests 39.0. No clamping is done here.
	private void positionMinus(){
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}
		if (null == gripperDevice.gripperAbstractControl) {
			LOGGER.error("null == gripperDevice.gripperAbstractControl");
		}else{
			float position = gripperDevice.gripperAbstractControl.getPosition();
			gripperDevice.gripperAbstractControl.setPosition(position - gripperDevice.gripperAbstractControl.positionStep());
		}
	}
	
	// One click step in the other direction: live position plus positionStep, again with no
	// clamping here.
	private void positionPlus(){
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}
		if (null == gripperDevice.gripperAbstractControl) {
			LOGGER.error("null == gripperDevice.gripperAbstractControl");
		}else{
			float position = gripperDevice.gripperAbstractControl.getPosition();
			gripperDevice.gripperAbstractControl.setPosition(position + gripperDevice.gripperAbstractControl.positionStep());
		}
	}
	
	// Steps the live force by 1 with no clamping here; for example, 30 requests 29.
	private void forceMinus(){
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}
		if (null == gripperDevice.gripperAbstractControl) {
			LOGGER.error("null == gripperDevice.gripperAbstractControl");
		}else{
			int force = gripperDevice.gripperAbstractControl.getForce();
			gripperDevice.gripperAbstractControl.setForce(force-1);
		}
	}
	
	// Live force plus 1; for example, 30 requests 31.
	private void forcePlus(){
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}
		if (null == gripperDevice.gripperAbstractControl) {
			LOGGER.error("null == gripperDevice.gripperAbstractControl");
		}else{
			int force = gripperDevice.gripperAbstractControl.getForce();
			gripperDevice.gripperAbstractControl.setForce(force+1);
		}
	}
	
	// Requires gripperDevice to be bound; only its control is null-checked. Adds 1 to the live
	// speed.
	private void speedPlus(){
		if (null != gripperDevice.gripperAbstractControl){
			int speed = gripperDevice.gripperAbstractControl.getSpeed();
			gripperDevice.gripperAbstractControl.setSpeed(speed+1);
		}
	}
	
	
	// Same precondition; subtracts 1 from the live speed.
	private void speedMinus(){
		if (null != gripperDevice.gripperAbstractControl){
			int speed = gripperDevice.gripperAbstractControl.getSpeed();
			gripperDevice.gripperAbstractControl.setSpeed(speed-1);
		}
	}
	
	
	// Same precondition; adds 1 to the live angle.
	private void anglePlus(){
		if (null != gripperDevice.gripperAbstractControl){
			int angle = gripperDevice.gripperAbstractControl.getAngle();
			gripperDevice.gripperAbstractControl.setAngle(angle+1);
		}
	}
	
	// Same precondition; subtracts 1 from the live angle.
	private void angleMinus(){
		if (null != gripperDevice.gripperAbstractControl){
			int angle = gripperDevice.gripperAbstractControl.getAngle();
			gripperDevice.gripperAbstractControl.setAngle(angle-1);
		}
	}
	
	// Wraps the index write in an undo record when a manager exists. Without a bound device
	// nothing is stored, so choosing an entry that does not resolve leaves the previously stored
	// index in the data model.
	private final void saveSelectedIndexAction(){
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}else if (null != undoRedomanager) {
			undoRedomanager.recordChanges(new UndoableChanges() {
			@Override
			public void executeChanges() {
				saveSelectedIndex();
			}
		});
		}else{
			saveSelectedIndex();
		}
	}
	
	// The check is repeated because this body also runs later, inside the undo record.
	private final void saveSelectedIndex(){
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}else{
			dataModel.set(SELECTED_INDEX_KEY, selectedIndex);
		}
	}
		
	// All property writes are recorded as a single undoable change.
	private final void savePropertyAction() {
		if (null != undoRedomanager) {
			undoRedomanager.recordChanges(new UndoableChanges() {
			@Override
			public void executeChanges() {
				saveProperty();
			}});
		}else{
			saveProperty();
		}
	}
	

	// Reads each value from the live control and writes only those that differ from the stored
	// field, so unchanged values cause no data-model write. Speed and angle are read even for
	// series whose layout has no such control.
	private final void saveProperty() {
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}else if (null == gripperDevice.gripperAbstractControl) {
			LOGGER.error("null == gripperDevice.gripperAbstractControl");
		}else{
			int tmpSaveForce = gripperDevice.gripperAbstractControl.getForce();
			if (saveForce != tmpSaveForce){
				saveForce = tmpSaveForce;
				dataModel.set(SAVE_FORCE_KEY, saveForce);
			}
			
			int tmpSaveSpeed = gripperDevice.gripperAbstractControl.getSpeed();
			if (saveSpeed != tmpSaveSpeed){
				saveSpeed = tmpSaveSpeed;
				dataModel.set(SAVE_SPEED_KEY, saveSpeed);
			}
				
			// Exact float comparison: only a bit-identical value skips the write.
			float tmpSavePosition = gripperDevice.gripperAbstractControl.getPosition();
			if (savePosition != tmpSavePosition) {
				savePosition = tmpSavePosition;
				dataModel.set(SAVE_POSITION_KEY, savePosition);
			}
				
			int tmpSaveAngle = gripperDevice.gripperAbstractControl.getAngle();
			if (saveAngle != tmpSaveAngle) {
				saveAngle = tmpSaveAngle;
				dataModel.set(SAVE_ANGLE_KEY, saveAngle);
			}
		}
	}
		
	// Undo wrapper for the wait flag, in the same form as the other save actions.
	private final void saveWaitCompleteAction(){
		if (null != undoRedomanager) {
			undoRedomanager.recordChanges(new UndoableChanges() {
			@Override
			public void executeChanges() {
				saveWaitComplete();
			}});
		}else{
			saveWaitComplete();
		}
	}
	
	// Stored only when a device is bound. The field keeps the new value either way, and
	// generateScript reads the field.
	private final void saveWaitComplete(){
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}else{
			dataModel.set(SAVE_WAIT_COMPLETE_KEY,saveWaitComplete);
		}
	}
	
	// Refresh order: rebind the device from selectedIndex, rebuild the index list, update the
	// property controls, update the action buttons, then repaint the panel. Rebinding on every
	// refresh picks up changes to the device list.
	private final void updateSwingUI() {
		if (-1 != selectedIndex){
			updateGripperDevice();
		}
		updateSwingToolbar();
		updateSwingProperty();
		updateSwingMiscellaneous();
		// panel is always set here, because addListener ran first.
		if (null != panel) {
			panel.updateUI();
		}
	}

	// Unregisters from the old control first, so this node listens to one control at most. It then
	// binds the entry at selectedIndex and registers on that entry's control. An empty list or an
	// out-of-range index leaves gripperDevice null.
	private final void updateGripperDevice(){
		if (null != gripperDevice){
			if (null != gripperDevice.gripperAbstractControl){
				gripperDevice.gripperAbstractControl.removeNotifyInterface(this);
			}
			gripperDevice = null;
		}
		List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
		if (0 != list.size()) {
			// Range check; for example, index 3 with three devices leaves gripperDevice null and
			// logs.
			if (selectedIndex >= 0 && selectedIndex < list.size()) {
				gripperDevice = list.get(selectedIndex);
			}
			if (null == gripperDevice){
				LOGGER.error("null == gripperDevice");
			}else{
				GripperLogicControl gripperAbstractControl = gripperDevice.gripperAbstractControl;
				if (null != gripperAbstractControl){
					gripperAbstractControl.addNotifyInterface(this);
				}
			}
		}
	}
	// Refills the combo with 1-based labels (three devices give "1", "2", "3") and reselects
	// selectedIndex or clears the selection. The rebuild is skipped while the popup is open. The
	// combo stays disabled while the list is empty or the program is running.
	private final void updateSwingToolbar() {
		
		// Must be raised before removeAllItems, which fires selection events of its own.
		filter = true;
		if (null != comboBoxIndex && false == comboBoxIndex.isPopupVisible()){
			if (comboBoxIndex.getItemCount() > 0) {
				comboBoxIndex.removeAllItems();
			}
			comboBoxIndex.setEnabled(false);
			List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
			if (0 != list.size()) {
				for (int iter = 0; iter < list.size(); iter++) {
					comboBoxIndex.insertItemAt(String.valueOf(iter+1), iter);
				}
				// An index that does not fit leaves the combo with no selection, while
				// selectedIndex itself is kept.
				if (selectedIndex >= 0 && selectedIndex < list.size()) {
					comboBoxIndex.setSelectedIndex(selectedIndex);
				}else{
					comboBoxIndex.setSelectedIndex(-1);
				}
				comboBoxIndex.setEnabled(true);
			}
		}
		// Lowered before the running check, so only the rebuild itself is filtered.
		filter = false;
		
		if ((GripperGlobal.ProgramState.RUNNING == GripperGlobal.instance().getProgramState()) && null != comboBoxIndex) {
			comboBoxIndex.setEnabled(false);
		}
		
	}
	
	// Three passes. Unless a button is held, every step button is hidden and disabled and the
	// fields are disabled. Then, in EDIT with a ready device that reports no exception, they are
	// enabled and shown again. Finally, while the program runs, everything is disabled.
	private final void updateSwingProperty() {
		if (!pressFilter) {
			if (null != btnPositionMin) {
				btnPositionMin.setEnabled(false);
				btnPositionMin.setVisible(false);
			}
			if (null != btnPositionMinus) {
				btnPositionMinus.setEnabled(false);
				btnPositionMinus.setVisible(false);
			}
			if (null != btnPositionPlus) {
				btnPositionPlus.setEnabled(false);
				btnPositionPlus.setVisible(false);
			}
			if (null != btnPositionMax) {
				btnPositionMax.setEnabled(false);
				btnPositionMax.setVisible(false);
			}
			if (null != btnForceMin) {
				btnForceMin.setEnabled(false);
				btnForceMin.setVisible(false);
			}
			if (null != btnForceMinus) {
				btnForceMinus.setEnabled(false);
				btnForceMinus.setVisible(false);
			}
			if (null != btnForcePlus) {
				btnForcePlus.setEnabled(false);
				btnForcePlus.setVisible(false);
			}
			if (null != btnForceMax) {
				btnForceMax.setEnabled(false);
				btnForceMax.setVisible(false);
			}
			if (null != btnSpeedMin) {
				btnSpeedMin.setEnabled(false);
				btnSpeedMin.setVisible(false);
			}
			if (null != btnSpeedMinus) {
				btnSpeedMinus.setEnabled(false);
				btnSpeedMinus.setVisible(false);
			}
			if (null != btnSpeedPlus) {
				btnSpeedPlus.setEnabled(false);
				btnSpeedPlus.setVisible(false);
			}
			if (null != btnSpeedMax) {
				btnSpeedMax.setEnabled(false);
				btnSpeedMax.setVisible(false);
			}
			if (null != btnAngleMin) {
				btnAngleMin.setEnabled(false);
				btnAngleMin.setVisible(false);
			}
			if (null != btnAngleMinus) {
				btnAngleMinus.setEnabled(false);
				btnAngleMinus.setVisible(false);
			}
			if (null != btnAnglePlus) {
				btnAnglePlus.setEnabled(false);
				btnAnglePlus.setVisible(false);
			}
			if (null != btnAngleMax) {
				btnAngleMax.setEnabled(false);
				btnAngleMax.setVisible(false);
			}
			if (null != textPositionValue) {
				textPositionValue.setEnabled(false);
				textPositionValue.setVisible(true);
			}
			if (null != textForceValue) {
				textForceValue.setEnabled(false);
				textForceValue.setVisible(true);
			}
			if (null != textSpeedValue) {
				textSpeedValue.setEnabled(false);
				textSpeedValue.setVisible(true);
			}
			if (null != textAngleValue) {
				textAngleValue.setEnabled(false);
				textAngleValue.setVisible(true);
			}
		}
		// Stored values are what the fields show by default. In CANCEL with savePosition 50.0, the
		// field reads 50.0 whatever the gripper's live position is.
		float positionValue = savePosition;
		int forceValue = saveForce;
		int speedValue = saveSpeed;
		int angleValue = saveAngle;
		
		boolean editProperty = false;
		if (MixStatus.EDIT == mixStatus) {
			editProperty = true;
		}
		if (null != gripperDevice && null != gripperDevice.gripperAbstractControl){
			switch (gripperDevice.gripperAbstractControl.getGripperStatus()) {
				case TURNING:
				case MOVING:
				case ACTIVATED:
				case ARRIVED:
				case DETECTED:
				case DROPPED:
					// A held button keeps pressFilter true, so this pass also leaves the controls
					// alone during a hold.
					if (!gripperDevice.gripperAbstractControl.occurException() && !pressFilter){
						if (null != btnPositionMin && editProperty) {
							btnPositionMin.setEnabled(true);
							btnPositionMin.setVisible(true);
						}
						if (null != btnPositionMinus && editProperty) {
							btnPositionMinus.setEnabled(true);
							btnPositionMinus.setVisible(true);
						}
						if (null != btnPositionPlus && editProperty) {
							btnPositionPlus.setEnabled(true);
							btnPositionPlus.setVisible(true);
						}
						if (null != btnPositionMax && editProperty) {
							btnPositionMax.setEnabled(true);
							btnPositionMax.setVisible(true);
						}
						if (null != btnForceMin && editProperty) {
							btnForceMin.setEnabled(true);
							btnForceMin.setVisible(true);
						}
						if (null != btnForceMinus && editProperty) {
							btnForceMinus.setEnabled(true);
							btnForceMinus.setVisible(true);
						}
						if (null != btnForcePlus && editProperty) {
							btnForcePlus.setEnabled(true);
							btnForcePlus.setVisible(true);
						}
						if (null != btnForceMax && editProperty) {
							btnForceMax.setEnabled(true);
							btnForceMax.setVisible(true);
						}
						if (null != btnSpeedMin && editProperty) {
							btnSpeedMin.setEnabled(true);
							btnSpeedMin.setVisible(true);
						}
						if (null != btnSpeedMinus && editProperty) {
							btnSpeedMinus.setEnabled(true);
							btnSpeedMinus.setVisible(true);
						}
						if (null != btnSpeedPlus && editProperty) {
							btnSpeedPlus.setEnabled(true);
							btnSpeedPlus.setVisible(true);
						}
						if (null != btnSpeedMax && editProperty) {
							btnSpeedMax.setEnabled(true);
							btnSpeedMax.setVisible(true);
						}
						if (null != btnAngleMin && editProperty) {
							btnAngleMin.setEnabled(true);
							btnAngleMin.setVisible(true);
						}
						if (null != btnAngleMinus && editProperty) {
							btnAngleMinus.setEnabled(true);
							btnAngleMinus.setVisible(true);
						}
						if (null != btnAnglePlus && editProperty) {
							btnAnglePlus.setEnabled(true);
							btnAnglePlus.setVisible(true);
						}
						if (null != btnAngleMax && editProperty) {
							btnAngleMax.setEnabled(true);
							btnAngleMax.setVisible(true);
						}
						if (null != textPositionValue && editProperty) {
							textPositionValue.setEnabled(true);
							textPositionValue.setVisible(true);
						}
						if (null != textForceValue && editProperty) {
							textForceValue.setEnabled(true);
							textForceValue.setVisible(true);
						}
						if (null != textSpeedValue && editProperty) {
							textSpeedValue.setEnabled(true);
							textSpeedValue.setVisible(true);
						}
						if (null != textAngleValue && editProperty) {
							textAngleValue.setEnabled(true);
							textAngleValue.setVisible(true);
						}
					}
					break;
				default:
					break;
			}
			// In EDIT the live control values replace the stored ones, even when the status is not
			// a ready state.
			if (editProperty) {
				positionValue = gripperDevice.gripperAbstractControl.getPosition();
				forceValue = gripperDevice.gripperAbstractControl.getForce();
				speedValue = gripperDevice.gripperAbstractControl.getSpeed();
				angleValue = gripperDevice.gripperAbstractControl.getAngle(); 
			}
		}
		// Position keeps one decimal (55 shows as 55.0); force, speed and angle show as whole
		// numbers.
		if (null != textPositionValue) {
			textPositionValue.setText(new DecimalFormat("0.0").format(positionValue));
		}
		if (null != textForceValue) {
			textForceValue.setText(new DecimalFormat("0").format(forceValue));
		}
		if (null != textSpeedValue) {
			textSpeedValue.setText(new DecimalFormat("0").format(speedValue));
		}
		if (null != textAngleValue) {
			textAngleValue.setText(new DecimalFormat("0").format(angleValue));
		}
		

		// Running overrides the EDIT enables above; visibility is left as it was.
		if (GripperGlobal.ProgramState.RUNNING == GripperGlobal.instance().getProgramState()) {
			if (null != btnPositionMin ) {
				btnPositionMin.setEnabled(false);
			}
			if (null != btnPositionMinus ) {
				btnPositionMinus.setEnabled(false);
			}
			if (null != btnPositionPlus ) {
				btnPositionPlus.setEnabled(false);
			}
			if (null != btnPositionMax ) {
				btnPositionMax.setEnabled(false);
			}
			if (null != btnForceMin ) {
				btnForceMin.setEnabled(false);
			}
			if (null != btnForceMinus ) {
				btnForceMinus.setEnabled(false);
			}
			if (null != btnForcePlus ) {
				btnForcePlus.setEnabled(false);
			}
			if (null != btnForceMax ) {
				btnForceMax.setEnabled(false);
			}
			if (null != btnSpeedMin ) {
				btnSpeedMin.setEnabled(false);
			}
			if (null != btnSpeedMinus ) {
				btnSpeedMinus.setEnabled(false);
			}
			if (null != btnSpeedPlus ) {
				btnSpeedPlus.setEnabled(false);
			}
			if (null != btnSpeedMax ) {
				btnSpeedMax.setEnabled(false);
			}
			if (null != btnAngleMin ) {
				btnAngleMin.setEnabled(false);
			}
			if (null != btnAngleMinus ) {
				btnAngleMinus.setEnabled(false);
			}
			if (null != btnAnglePlus ) {
				btnAnglePlus.setEnabled(false);
			}
			if (null != btnAngleMax ) {
				btnAngleMax.setEnabled(false);
			}
			if (null != textPositionValue ) {
				textPositionValue.setEnabled(false);
			}
			if (null != textForceValue ) {
				textForceValue.setEnabled(false);
			}
			if (null != textSpeedValue ) {
				textSpeedValue.setEnabled(false);
			}
			if (null != textAngleValue ) {
				textAngleValue.setEnabled(false);
			}
		}
	}
	
	// Starts with everything hidden and disabled, then shows what the state allows. A ready or
	// activating device with no exception gets Move and Edit in CANCEL, or Cancel and Save plus
	// disabled Move and Edit in EDIT. Other statuses get disabled Move and Edit with an activation
	// hint. No bound device gets a hint that depends on whether any device exists.
	private final void updateSwingMiscellaneous() {
		btnEdit.setEnabled(false);
		btnEdit.setVisible(false);
		
		btnCancel.setEnabled(false);
		btnCancel.setVisible(false);
		
		btnSave.setEnabled(false);
		btnSave.setVisible(false);
		
		btnMoveToPosition.setEnabled(false);
		btnMoveToPosition.setVisible(false);
		
		lblTip.setVisible(false);
		chckbxWaitComplete.setEnabled(false);
		chckbxWaitComplete.setVisible(false);
		// setSelected does not fire action events, so this sync does not reach the checkbox's save
		// handler.
		chckbxWaitComplete.setSelected(saveWaitComplete);
		if (null != gripperDevice && null != gripperDevice.gripperAbstractControl){
			GripperLogicControl.GripperStatus  status = gripperDevice.gripperAbstractControl.getGripperStatus();
			switch (status) {
			case TURNING:
			case MOVING:
			case ACTIVATED:
			case ARRIVED:
			case DETECTED:
			case DROPPED:
			// ACTIVATING falls into the ready branch too and adds an "activating" tip on top of
			// it.
			case ACTIVATING:
				if (GripperLogicControl.GripperStatus.ACTIVATING == status){
					lblTip.setText(LanguageResource.instance().getTranslatedByKey("Gripper activating"));
					lblTip.setVisible(true);
				}
				// A control that reports an exception leaves everything hidden, apart from any
				// activating tip.
				if (!gripperDevice.gripperAbstractControl.occurException()){
					if (MixStatus.EDIT == mixStatus) {
						btnEdit.setEnabled(false);
						btnEdit.setVisible(true);
						
						btnCancel.setEnabled(true);
						btnCancel.setVisible(true);
						
						btnSave.setEnabled(true);
						btnSave.setVisible(true);
						
						btnMoveToPosition.setEnabled(false);
						btnMoveToPosition.setVisible(true);
					} else {
						btnMoveToPosition.setEnabled(true);
						btnMoveToPosition.setVisible(true);
						
						btnEdit.setEnabled(true);
						btnEdit.setVisible(true);
					}
					chckbxWaitComplete.setEnabled(true);
					chckbxWaitComplete.setVisible(true);
				}
				break;
			default:
				btnMoveToPosition.setEnabled(false);
				btnMoveToPosition.setVisible(true);
				
				btnEdit.setEnabled(false);
				btnEdit.setVisible(true);
				
				chckbxWaitComplete.setEnabled(false);
				chckbxWaitComplete.setVisible(true);
				lblTip.setText(LanguageResource.instance().getTranslatedByKey("Make sure activate the gripper before move"));
				lblTip.setVisible(true);
				break;
			}
		} else {
			// The hint depends on why no control is bound: a device without a control, a list with
			// no matching selection, or an empty list.
			if (GripperGlobal.instance().getUnmodifiableListAllDevice().size() > 0) {
				if (null != gripperDevice) {
					lblTip.setText(LanguageResource.instance().getTranslatedByKey("Make sure connect the gripper before edit"));
				} else {
					lblTip.setText(LanguageResource.instance().getTranslatedByKey("Select the gripper S/N before move"));
				}
			} else {
				lblTip.setText(LanguageResource.instance().getTranslatedByKey("Add the gripper before move"));
			}
			btnMoveToPosition.setEnabled(false);
			btnMoveToPosition.setVisible(true);
			
			btnEdit.setEnabled(false);
			btnEdit.setVisible(true);
			
			chckbxWaitComplete.setEnabled(false);
			chckbxWaitComplete.setVisible(true);
			
			lblTip.setVisible(true);
		}
		
		// While running, every action is disabled and the tip is hidden. An open edit is dropped
		// to CANCEL, and a second refresh is queued so the fields go back to the stored values.
		if (GripperGlobal.ProgramState.RUNNING == GripperGlobal.instance().getProgramState()){
			btnEdit.setEnabled(false);
			btnCancel.setEnabled(false);
			btnSave.setEnabled(false);
			btnMoveToPosition.setEnabled(false);
			chckbxWaitComplete.setEnabled(false);
			lblTip.setVisible(false);
			if (mixStatus == MixStatus.EDIT){//stop & record
				mixStatus = MixStatus.CANCEL;
				EventQueue.invokeLater(new Runnable(){
					@Override
					public void run() {
						CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
						updateUI();
					}});
			}
			
		}
	}
		
	// Queues a DEFINED_TYPE write on the event thread, wrapped in an undo record when a manager
	// exists.
	private final void updateIsDefined(){
		EventQueue.invokeLater(new Runnable(){
			@Override
			public void run() {
				CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
				if (null != undoRedomanager) {
					undoRedomanager.recordChanges(new UndoableChanges() {
							@Override
							public void executeChanges() {
								dataModel.set(DEFINED_TYPE, DEFINED_TYPE_DEFAULT);
							}
					});
				}else {
					dataModel.set(DEFINED_TYPE, DEFINED_TYPE_DEFAULT);
				}
			}});

	}
	
	// Like every notification below, this does something only while visible. It queues a refresh
	// on the event thread, so widgets are only touched from that thread.
	@Override
	public void onListAllDeviceChanged() {
		if (visible){
			EventQueue.invokeLater(new Runnable(){
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					updateUI();
				}});
		}
	}

	// A change in communication status may enable or disable the controls, so a refresh is queued.
	@Override
	public void onCommunicationStatusChanged(GripperLogicControl gripperAbstractControl,
			GripperCommunication.CommunicationStatus status) {
		if (visible){
			EventQueue.invokeLater(new Runnable(){
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					updateUI();
				}});
		}
	}

	

	// Movement status selects which buttons the refresh shows.
	@Override
	public void onGripperMoveStatusChanged(GripperLogicControl gripperAbstractControl,
			GripperLogicControl.GripperStatus status) {
		if (visible){
			EventQueue.invokeLater(new Runnable(){
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					updateUI();
				}});
		}
	}
	
	// Rotation status is not part of this node's display.
	@Override
	public void onGripperRotateStatusChanged(GripperLogicControl gripperAbstractControl,
			GripperLogicControl.RotateStatus status) {
	}
	
	// Turn status also decides the ready states checked by the refresh.
	@Override
	public void onGripperTurnStatusChanged(GripperLogicControl gripperAbstractControl,
			GripperLogicControl.GripperStatus status) {
		if (visible){
			EventQueue.invokeLater(new Runnable(){
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					updateUI();
				}});
		}
	}

	// Live position feeds the fields in EDIT, so a refresh is queued.
	@Override
	public void onPositionChanged(GripperLogicControl gripperAbstractControl, float position) {
		if (visible){
			EventQueue.invokeLater(new Runnable(){
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					updateUI();
				}});
		}
	}
	// Rotation is not shown by this node.
	@Override
	public void onRotateChanged(GripperLogicControl gripperAbstractControl, int rotate) {
	}
	
	// Live force feeds the field in EDIT.
	@Override
	public void onForceChanged(GripperLogicControl gripperAbstractControl, int force) {
		if (visible){
			EventQueue.invokeLater(new Runnable(){
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					updateUI();
				}});
		}
	}
	// Rotation force is not shown by this node.
	@Override
	public void onRotateForceChanged(GripperLogicControl gripperAbstractControl, int rotateForce) {
	}
	
	// Live speed feeds the field in EDIT.
	@Override
	public void onSpeedChanged(GripperLogicControl gripperAbstractControl, int speed) {
		if (visible){
			EventQueue.invokeLater(new Runnable(){
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					updateUI();
				}});
		}
	}
	// Rotation speed is not shown by this node.
	@Override
	public void onRotateSpeedChanged(GripperLogicControl gripperAbstractControl, int rotateSpeed) {
	}
	
	// Live angle feeds the DH3 angle field in EDIT.
	@Override
	public void onAngleChanged(GripperLogicControl gripperAbstractControl, int angle) {
		if (visible){
			EventQueue.invokeLater(new Runnable(){
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					updateUI();
				}});
		}
	}

	// The queued refresh runs updateGripperDevice, which rebinds from the current list and
	// registers on the new control.
	@Override
	public void onGripperAbstractControlCreate(
			GripperLogicControl gripperAbstractControl) {
		if (visible){
			EventQueue.invokeLater(new Runnable(){
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					updateUI();
				}});
		}
	}

	// After a control is destroyed the refresh rebinds and may show a connect hint instead of the
	// buttons.
	@Override
	public void onGripperAbstractControlDestroy(
			GripperLogicControl gripperAbstractControl) {
		if (visible){
			EventQueue.invokeLater(new Runnable(){
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					updateUI();
				}});
		}
	}

	// Program state drives the RUNNING lockouts applied during the refresh.
	@Override
	public void onProgramStateChanged(GripperGlobal.ProgramState programState) {
		if (visible){
			EventQueue.invokeLater(new Runnable(){
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					updateUI();
				}});
		}
	}

	// A program startup queues a refresh, whose RUNNING checks then apply the lockouts.
	@Override
	public void onProgramStartup() {
		if (visible){
			EventQueue.invokeLater(new Runnable(){
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					updateUI();
				}});
		}
	}
	

	// Scan status changes nothing that this node shows.
	@Override
	public void onScanStatusChanged(GripperConnectionManager.ScanStatus status) {
		
	}
}
