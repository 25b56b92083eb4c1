/*
 * Backs a program node that rotates a gripper to a stored angle, with a stored force and speed. It
 * keeps those values and the chosen device index in the node's DataModel, shows and edits them in
 * a Swing view, and turns them into robot script. Device and program notifications arrive through
 * three listener interfaces; while the view is open, each one posts a refresh to the event thread.
 * updateUI binds the view's widgets once, rebinds the selected device, then redraws the toolbar,
 * the property fields and the buttons in that order. Editing has two modes: CANCEL shows the saved
 * values, while EDIT shows and changes the live device values until Save copies them into the
 * model.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperBusinessLogic.GripperConnectionManager;
import com.ixsanex.gripper.GripperBusinessLogic.GripperLogicControl;
import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperCommunicationControl.GripperCommunication;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.URCapAPI;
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

/**
 * Registered as a listener with the connection manager and GripperGlobal at construction. It is
 * also registered with the selected device's control each time updateGripperDevice rebinds it. All
 * UI work goes through updateUI, which does nothing while the node's view is closed.
 */
public class GripperRotateProgramNodeContribution implements ProgramNodeContribution, GripperConnectionManager.NotifyInterface,
																GripperLogicControl.NotifyInterface, GripperGlobal.NotifyInterface {

	private static final Logger LOGGER = LoggerFactory.getLogger(GripperRotateProgramNodeContribution.class);

	/**
	 * In EDIT the fields, keypads and step buttons change the live device. In CANCEL the fields
	 * show the saved node values and the keypads stay closed. Save and Cancel both return to
	 * CANCEL, and a running program forces it.
	 */
	private enum MixStatus {
		EDIT,
		CANCEL
	}

	/**
	 * Device picked by selectedIndex. Only updateGripperDevice sets or clears it, and that method
	 * also moves this listener from the old control to the new one. Most handlers check both the
	 * device and its control for null before using them.
	 */
	private GripperDevice gripperDevice = null;

	/**
	 * True while updateSwingToolbar rebuilds the combo box. The selection events raised by
	 * removeAllItems, insertItemAt and setSelectedIndex are then not taken as a user choice and
	 * written to the model.
	 */
	private boolean filter = false;
	/**
	 * openView resets this key to its default whenever the program is stopped; no other code here
	 * reads or writes it.
	 */
	private static final String DEFINED_TYPE = "DEFINED_TYPE";
	private static final String DEFINED_TYPE_DEFAULT = "";

	/**
	 * Data model keys for the saved rotate force, angle, speed, device index and wait flag.
	 * reloadDataModel reads all five, and each save method writes only its own keys.
	 */
	private final String SAVE_ROTATE_FORCE_KEY = "SAVE_ROTATE_FORCE_KEY";
	private int SAVE_ROTATE_FORCE_DEFAULT = 100;

	private final String SAVE_ROTATE_KEY = "SAVE_ROTATE_KEY";
	private int SAVE_ROTATE_DEFAULT = 0;

	private final String SAVE_ROTATE_SPEED_KEY = "SAVE_ROTATE_SPEED_KEY";
	private final int SAVE_ROTATE_SPEED_DEFAULT = 100;

	private final String SELECTED_INDEX_KEY = "SELECTED_INDEX_KEY";
	/**
	 * -1 marks "no device chosen". getTitle shows it as (-1), and generateScript turns it into
	 * device number 0.
	 */
	private final int SELECTED_INDEX_DEFAULT = -1;

	private final String SAVE_WAIT_COMPLETE_KEY = "SAVE_WAIT_COMPLETE_KEY";

	/**
	 * Zero-based position in the global device list. The combo box labels and the script both use
	 * it plus one, so index 0 is device 1.
	 */
	private int selectedIndex = SELECTED_INDEX_DEFAULT;
	/**
	 * Cached copies of the data model values. reloadDataModel refreshes them, and saveProperty and
	 * the checkbox listener change them together with the model.
	 */
	private int saveRotateSpeed = 100;
	private int saveRotateForce = SAVE_ROTATE_FORCE_DEFAULT;
	private int saveRotate = SAVE_ROTATE_DEFAULT;
	private final boolean SAVE_WAIT_COMPLETE_DEFAULT = true;
	private boolean saveWaitComplete = SAVE_WAIT_COMPLETE_DEFAULT;
	/**
	 * Set by openView and cleared by closeView. Every notification handler and widget listener
	 * tests it first, so nothing touches the widgets while the node is hidden.
	 */
	private boolean visible = false;

	/**
	 * Step buttons start repeating every 25 ms once held for 500 ms. The timers are daemon Timers,
	 * and each press builds a new one because a cancelled java.util.Timer cannot schedule again.
	 */
	private final int REPEAT_TIMER_INTERVAL = 25;
	private final int LONG_PRESS_TIMER_INTERVAL = 500;
	private Timer repeatTimer = null;
	private Timer longPressTimer = null;
	/**
	 * True from press to release of a step button. While set, updateSwingProperty neither hides
	 * nor re-enables the step buttons. The held button therefore keeps its enabled state, and its
	 * release handler, which tests isEnabled, still runs.
	 */
	private boolean pressFilter = false;

	private MixStatus mixStatus = MixStatus.CANCEL;

	/**
	 * Only applied to the DecimalFormat in the force and speed setters, whose values are ints.
	 */
	private static final int MAXIMUM_FRACTION_DIGITS = 8;

	private JButton btnRotateMin;
	private JButton btnRotateMinus;
	private JButton btnRotatePlus;
	private JButton btnRotateMax;
	private JButton btnRotateForceMin;
	private JButton btnRotateForceMinus;
	private JButton btnRotateForcePlus;
	private JButton btnRotateForceMax;
	private JButton btnRotateSpeedMin;
	private JButton btnRotateSpeedMinus;
	private JButton btnRotateSpeedPlus;
	private JButton btnRotateSpeedMax;
	private JComboBox<String> comboBoxIndex;
	protected JButton btnMoveToRotate;
	protected JButton btnSave;
	protected JLabel lblTip;
	protected JCheckBox chckbxWaitComplete;
	protected JButton btnEdit;
	protected JButton btnCancel;
	private JTextField textRotateValue;
	private JTextField textRotateForceValue;
	private JTextField textRotateSpeedValue;

	/**
	 * Source of every widget reference bound in addListener; the first constructor leaves it null.
	 */
	private GripperRotateProgramNodeView gripperProgramNodeView;
	private final DataModel dataModel;
	/**
	 * Null with the first constructor; the save methods ending in Action then write to the model
	 * directly instead of recording an undoable change.
	 */
	private final UndoRedoManager undoRedomanager;
	private KeyboardInputFactory keyboardInputFactory;
	private JPanel panel;

	static {
		// Installs the custom handler once when the class loads. The same call opens each runnable
		// and timer task below, so it also runs on whichever thread executes them.
		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
	}

	// constructor without view, keyboard or undo/redo support
	public GripperRotateProgramNodeContribution(URCapAPI api, DataModel model) {
		// Registers for connection and global notifications. The cached values keep their field
		// defaults until openView calls reloadDataModel.
		GripperConnectionManager.instance().addNotifyInterface(this);
		GripperGlobal.instance().addNotifyInterface(this);
		dataModel = model;
		gripperProgramNodeView = null;
		keyboardInputFactory = null;
		panel = null;
		undoRedomanager = null;
	}

	/**
	 * Builds a node with view, keypad factory and undo/redo. reloadDataModel runs at once so that
	 * getTitle, isDefined and generateScript see the saved values before the view ever opens.
	 */
	public GripperRotateProgramNodeContribution(ProgramAPIProvider apiProvider, GripperRotateProgramNodeView view,
			DataModel model) {
		GripperConnectionManager.instance().addNotifyInterface(this);
		GripperGlobal.instance().addNotifyInterface(this);
		undoRedomanager = apiProvider.getProgramAPI().getUndoRedoManager();
		dataModel = model;
		gripperProgramNodeView = view;
		keyboardInputFactory = apiProvider.getUserInterfaceAPI().getUserInteraction().getKeyboardInputFactory();
		// panel stays null until the first updateUI, and addListener uses that null as its
		// run-once flag.
		panel = null;
		reloadDataModel();
	}

	@Override
	public void onListAllDeviceChanged() {
		// Like the notification handlers below, this posts a full refresh with invokeLater, so
		// widget changes happen on the Swing event thread whatever thread sent the notification.
		// The visible test skips the post while the view is closed.
		if (visible) {
			EventQueue.invokeLater(new Runnable() {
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
		if (visible) {
			EventQueue.invokeLater(new Runnable() {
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
		if (visible) {
			EventQueue.invokeLater(new Runnable() {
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
		if (visible) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					updateUI();
				}
			});
		}
	}

	@Override
	public void onGripperRotateStatusChanged(GripperLogicControl gripperAbstractControl, GripperLogicControl.RotateStatus status) {
		if (visible) {
			EventQueue.invokeLater(new Runnable() {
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
		if (visible) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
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
		if (visible) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					updateUI();
				}
			});
		}
	}

	@Override
	public void onGripperAbstractControlCreate(GripperLogicControl rotationAbstractControl) {
		if (visible) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					updateUI();
				}
			});
		}
	}

	@Override
	public void onGripperAbstractControlDestroy(GripperLogicControl rotationAbstractControl) {
		if (visible) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					updateUI();
				}
			});
		}
	}

	/**
	 * Scan status and the grip move, turn, position, force, speed and angle notifications have
	 * empty bodies, so they never trigger a refresh here.
	 */
	@Override
	public void onScanStatusChanged(GripperConnectionManager.ScanStatus scanStatus) {
	}

	@Override
	public void onGripperTurnStatusChanged(GripperLogicControl gripperAbstractControl, GripperLogicControl.GripperStatus position) {
	}

	@Override
	public void onGripperMoveStatusChanged(GripperLogicControl gripperAbstractControl, GripperLogicControl.GripperStatus position) {
	}

	@Override
	public void onPositionChanged(GripperLogicControl gripperAbstractControl, float position) {
	}

	@Override
	public void onForceChanged(GripperLogicControl gripperAbstractControl, int force) {
	}

	@Override
	public void onSpeedChanged(GripperLogicControl gripperAbstractControl, int speed) {
	}

	@Override
	public void onAngleChanged(GripperLogicControl gripperAbstractControl, int angle) {
	}

	@Override
	public void openView() {
		// visible is set before the refresh at the end, because updateUI does nothing while
		// visible is false. The model is reloaded so the cached fields match it, including changes
		// made while the view was closed. CANCEL is the starting mode, so the fields open locked.
		visible = true;
		mixStatus = MixStatus.CANCEL;
		reloadDataModel();
		// DEFINED_TYPE is cleared only while no program runs.
		if (GripperGlobal.ProgramState.STOPPED == GripperGlobal.instance().getProgramState()) {
			dataModel.set(DEFINED_TYPE, DEFINED_TYPE_DEFAULT);
		}
		updateUI();
	}

	@Override
	public void closeView() {
		// Once visible is false, each handler and listener ignores later events.
		visible = false;
		updateUI();
	}

	@Override
	public String getTitle() {
		// Only the RGI model series gets a label; any other series returns an empty title.
		// Example: selectedIndex 2 and saveRotate 90 give the prefix, the translated "Rotate to",
		// then "90° (3)".
		String title = "";
		int displayIndex = -1;
		if (SELECTED_INDEX_DEFAULT != selectedIndex) {
			displayIndex = selectedIndex + 1;
		}
		if (GripperProtocol.ModelSeries.RGISeries == GripperPluginInfomation.modelSeries) {
			title = GripperGlobal.modelTanslatedPrefix() + "  " + LanguageResource.instance().getTranslatedByKey("Rotate to")
					+ "  " + saveRotate + "°" + " (" + displayIndex + ")";
		}
		return title;
	}

	@Override
	public boolean isDefined() {
		// Defined needs a chosen index that is still inside the global device list and a control
		// that reports no exception. Example: with two devices, index 1 is defined unless its
		// control reports occurException, while index 2 or the default -1 is not. A device whose
		// control is null counts as defined, since only a non-null control with an exception fails
		// the test.
		boolean ret = false;
		if (SELECTED_INDEX_DEFAULT != selectedIndex) {
			List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
			if (selectedIndex < list.size()) {
				GripperLogicControl gripperLogicControl = list.get(selectedIndex).gripperAbstractControl;
				if (null != gripperLogicControl && gripperLogicControl.occurException()) {
					ret = false;
				} else {
					ret = true;
				}
			}
		}
		return ret;
	}

	@Override
	public void generateScript(ScriptWriter writer) {
		// displayIndex is selectedIndex plus one, so index 0 calls the helpers with 1. The block
		// first checks that the gripper is connected and then activated. For the RGI series only,
		// it then sends force, speed and angle in that order. With wait-for-complete on, it ends
		// by waiting for rotation and then for idle.
		int displayIndex = selectedIndex + 1;
		String script = new String();
		String function = new String();

		String title = new String();
		String message = new String();
		// The popup text is translated when the script is built, so the script carries the
		// language active at that moment.
		message = message + LanguageResource.instance().getTranslatedByKey("Make sure connect the gripper before move");
		function = GripperScriptHandle.scriptPrefix() + "is_connected(" + displayIndex + ")";
		title = LanguageResource.instance().getTranslatedByKey("Tip");
		script = script + "  #################################################\n";
		script = script + "  # Rotate " + "\n";
		script = script + "  #################################################\n";
		script = script + "  " + "is_connected = " + function + "\n";
		// When the connection check fails, this while loop has no break, so the blocking popup
		// repeats and the script goes no further on this path.
		script = script + "  " + "if (False == is_connected)" + ":\n";
		script = script + "    " + "while (True)" + ":\n";
		script = script + "      " + "popup(" + "\"" + message + "\"" + "," + "\"" + title + "\"" + ", blocking = True)"
				+ "\n";

		script = script + "    " + "end" + "\n";
		script = script + "  " + "end" + "\n";

		// The prefixed operate variable starts at False. It is then reused for the activation
		// result and for each setter result below.
		script = script + "  " + GripperScriptHandle.scriptPrefix() + "operate = " + "False" + "\n";
		message = "";
		message = message + LanguageResource.instance().getTranslatedByKey("Make sure activate the gripper before move");
		function = GripperScriptHandle.scriptPrefix() + "is_activated(" + displayIndex + ")";
		title = LanguageResource.instance().getTranslatedByKey("Tip");
		script = script + "  " + GripperScriptHandle.scriptPrefix() + "operate = " + function + "\n";
		script = script + "  " + "if (False ==" + GripperScriptHandle.scriptPrefix() + "operate" + ")" + ":\n";
		script = script + "    " + "while (True)" + ":\n";
		script = script + "      " + "popup(" + "\"" + message + "\"" + "," + "\"" + title + "\"" + ", blocking = True)"
				+ "\n";
		script = script + "    " + "end" + "\n";
		script = script + "  " + "end" + "\n";

		if (GripperProtocol.ModelSeries.RGISeries == GripperPluginInfomation.modelSeries) {
			message = "";
			message = message + "Occur exception";
			// The script sends the saved values, not the live device values. For example,
			// saveRotateForce 50 on device index 0 produces set_rotate_force(1,50) after the
			// prefix.
			function = GripperScriptHandle.scriptPrefix() + "set_rotate_force(" + displayIndex + "," + saveRotateForce + ")";
			title = function;
			// Each setter is retried until it returns True, with a 0.1 s pause after each failed
			// try. The angle command is therefore sent only after force and speed have been
			// accepted.
			script = script + "  " + "while (True)" + ":\n";
			script = script + "    " + GripperScriptHandle.scriptPrefix() + "operate = " + function + "\n";
			script = script + "    " + "if (True ==" + GripperScriptHandle.scriptPrefix() + "operate" + ")" + ":\n";
			script = script + "      " + "break" + "\n";
			script = script + "    " + "end" + "\n";
			script = script + "    " + "sleep(0.1)" + "\n";
			script = script + "  " + "end" + "\n";

			message = "";
			message = message + "Occur exception";
			function = GripperScriptHandle.scriptPrefix() + "set_rotate_speed(" + displayIndex + "," + saveRotateSpeed + ")";
			title = function;
			script = script + "  " + "while (True)" + ":\n";
			script = script + "    " + GripperScriptHandle.scriptPrefix() + "operate = " + function + "\n";
			script = script + "    " + "if (True ==" + GripperScriptHandle.scriptPrefix() + "operate" + ")" + ":\n";
			script = script + "      " + "break" + "\n";
			script = script + "    " + "end" + "\n";
			script = script + "    " + "sleep(0.1)" + "\n";
			script = script + "  " + "end" + "\n";

			message = "";
			message = message + "Occur exception";
			function = GripperScriptHandle.scriptPrefix() + "set_rotate(" + displayIndex + "," + saveRotate + ")";
			title = function;
			script = script + "  " + "while (True)" + ":\n";
			script = script + "    " + GripperScriptHandle.scriptPrefix() + "operate = " + function + "\n";
			script = script + "    " + "if (True ==" + GripperScriptHandle.scriptPrefix() + "operate" + ")" + ":\n";
			script = script + "      " + "break" + "\n";
			script = script + "    " + "end" + "\n";
			script = script + "    " + "sleep(0.1)" + "\n";
			script = script + "  " + "end" + "\n";
		}

		// wait_until_rotated runs before wait_until_idle. With the flag off, the script moves on
		// as soon as the angle command is accepted.
		if (saveWaitComplete) {
			function = GripperScriptHandle.scriptPrefix() + "wait_until_rotated(" + displayIndex + ")";
			script = script + "  " + function + "\n";
			function = GripperScriptHandle.scriptPrefix() + "wait_until_idle(" + displayIndex + ")";
			script = script + "  " + function + "\n";
		}

		// The whole block, leading spaces included, is appended raw in one call.
		writer.appendRaw(script);
	}

	private final void reloadDataModel() {
		// Each key falls back to its default when absent. A fresh node gets index -1, force 100,
		// speed 100, angle 0 and wait on.
		selectedIndex = dataModel.get(SELECTED_INDEX_KEY, SELECTED_INDEX_DEFAULT);
		saveRotateForce = dataModel.get(SAVE_ROTATE_FORCE_KEY, SAVE_ROTATE_FORCE_DEFAULT);
		saveRotateSpeed = dataModel.get(SAVE_ROTATE_SPEED_KEY, SAVE_ROTATE_SPEED_DEFAULT);
		saveRotate = dataModel.get(SAVE_ROTATE_KEY, SAVE_ROTATE_DEFAULT);
		saveWaitComplete = dataModel.get(SAVE_WAIT_COMPLETE_KEY, SAVE_WAIT_COMPLETE_DEFAULT);
	}

	private final void updateUI() {
		// Refreshes only while visible. It locks the shared lock object, then tries the read lock
		// with zero wait. If another thread holds the write lock, this refresh is skipped rather
		// than queued, and a later call redraws.
		if (visible) {
			CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
			try {
				synchronized (GripperGlobal.instance().reentrantReadWriteLock) {
					boolean flag;
					flag = GripperGlobal.instance().reentrantReadWriteLock.readLock().tryLock(0,TimeUnit.MILLISECONDS);
					if (flag) {
						try {
							// Widgets are bound and redrawn only for the Swing UI style. The
							// finally block releases the read lock even when a redraw throws.
							if (GripperPluginInfomation.UICodeStyle.SWING == GripperPluginScriptGenerator.uiCodeStyle) {
								addListener();
								updateSwingUI();
							}
						} finally {
							GripperGlobal.instance().reentrantReadWriteLock.readLock().unlock();
						}
					}
				}
			} catch (InterruptedException e) {
				// Reached only if the thread is interrupted during tryLock; the refresh is skipped
				// and a warning logged.
				LOGGER.warn(e.getMessage());
			}
		}
	}

	public KeyboardNumberInput<Integer> getRotateKeyboardForInputNumber() {
		// The integer keypad is preset with the device's live angle when a device and its control
		// are bound; otherwise it opens without a preset. Force and speed use the positive-only
		// keypad instead.
		KeyboardNumberInput<Integer> keyboard = keyboardInputFactory.createIntegerKeypadInput();
		if (null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
			keyboard.setInitialValue(gripperDevice.gripperAbstractControl.getRotate());
		}
		return keyboard;
	}

	public KeyboardInputCallback<Integer> getRotateCallbackForInputNumber() {
		return new KeyboardInputCallback<Integer>() {
			@Override
			public void onOk(Integer rotateValue) {
				// On OK the angle goes to the device first, then into the text field. With no
				// device bound the entry is dropped and the field keeps its text.
				if (null != gripperDevice && null != gripperDevice.gripperAbstractControl) {

					gripperDevice.gripperAbstractControl.setRotate(rotateValue);;
					setRotateInputInteger(rotateValue);
				}
			}
		};
	}

	public void setRotateInputInteger(int rotateValue) {
		// Writes the sign and the magnitude separately, so -45 becomes "-" followed by "45". The
		// step-button repeat code formats its values the same way.
		int rotatePositiveValue = Math.abs(rotateValue);
		if (rotateValue < 0) {
			textRotateValue.setText("-" + Integer.toString(rotatePositiveValue));
		} else {
			textRotateValue.setText(Integer.toString(rotateValue));
		}
	}

	public KeyboardNumberInput<Integer> getRotateForceKeyboardForPositiveNumber() {
		// Positive-only keypad, preset with the live rotate force when a device and its control
		// are bound.
		KeyboardNumberInput<Integer> keyboard = keyboardInputFactory.createPositiveIntegerKeypadInput();
		if (null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
			keyboard.setInitialValue(gripperDevice.gripperAbstractControl.getRotateForce());
		}
		return keyboard;
	}

	public KeyboardInputCallback<Integer> getRotateForceCallbackForPositiveNumber() {
		return new KeyboardInputCallback<Integer>() {
			@Override
			public void onOk(Integer forceValue) {
				// Sends the force to the device, then mirrors it in the field; with no device
				// bound the entry is ignored.
				if (null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
					gripperDevice.gripperAbstractControl.setRotateForce(forceValue);
					setRotateForcePositiveInteger(forceValue);
				}
			}
		};
	}

	public void setRotateForcePositiveInteger(int forceValue) {
		// The "#" pattern has no grouping, so 1200 shows as "1200"; the fraction-digit limit has
		// no effect on an int.
		DecimalFormat df = new DecimalFormat("#");
		df.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);
		String stringValue = df.format(forceValue);
		textRotateForceValue.setText(stringValue);
	}

	public KeyboardNumberInput<Integer> getRotateSpeedKeyboardForPositiveNumber() {
		// Positive-only keypad, preset with the live rotate speed when a device and its control
		// are bound.
		KeyboardNumberInput<Integer> keyboard = keyboardInputFactory.createPositiveIntegerKeypadInput();
		if (null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
			keyboard.setInitialValue(gripperDevice.gripperAbstractControl.getRotateSpeed());
		}
		return keyboard;
	}

	public KeyboardInputCallback<Integer> getRotateSpeedCallbackForPositiveNumber() {
		return new KeyboardInputCallback<Integer>() {
			@Override
			public void onOk(Integer speedValue)  {
				// Same order as for force: device first, then the field, and nothing at all
				// without a bound device.
				if (null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
					gripperDevice.gripperAbstractControl.setRotateSpeed(speedValue);
					setRotateSpeedPositiveInteger(speedValue);
				}
			}
		};
	}

	public void setRotateSpeedPositiveInteger(int speedValue) {
		DecimalFormat df = new DecimalFormat("#");
		df.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);
		String stringValue = df.format(speedValue);
		textRotateSpeedValue.setText(stringValue);
	}

	private final void addListener() {
		// The body runs once. panel is set first, so later calls see it non-null and no listener
		// is ever added twice. The view must be non-null when updateUI first runs. The Save, Move,
		// Edit, Cancel and checkbox widgets must exist in the layout, because they are used
		// without a null check.
		if (null == panel) {
			panel = gripperProgramNodeView.gripperRotateProgramNodeViewLayout;
			btnMoveToRotate = gripperProgramNodeView.gripperRotateProgramNodeViewLayout.btnGoToPosition;
			btnSave = gripperProgramNodeView.gripperRotateProgramNodeViewLayout.btnSave;
			lblTip = gripperProgramNodeView.gripperRotateProgramNodeViewLayout.lblTip;
			chckbxWaitComplete = gripperProgramNodeView.gripperRotateProgramNodeViewLayout.chckbxWaitComplete;
			comboBoxIndex = gripperProgramNodeView.gripperRotateProgramNodeViewLayout.comboBoxIndex;
			btnEdit = gripperProgramNodeView.gripperRotateProgramNodeViewLayout.btnEdit;
			btnCancel = gripperProgramNodeView.gripperRotateProgramNodeViewLayout.btnCancel;
			GripperPropertGroupRotateViewLayout
			propertyLayout = gripperProgramNodeView.gripperRotateProgramNodeViewLayout.gripperPropertyGroupRotateViewLayout;
			btnRotateMin = propertyLayout.btnRotateMin;
			btnRotateMinus = propertyLayout.btnRotateMinus;
			btnRotatePlus = propertyLayout.btnRotatePlus;
			btnRotateMax = propertyLayout.btnRotateMax;
			btnRotateForceMin = propertyLayout.btnRotateForceMin;
			btnRotateForceMinus = propertyLayout.btnRotateForceMinus;
			btnRotateForcePlus = propertyLayout.btnRotateForcePlus;
			btnRotateForceMax = propertyLayout.btnRotateForceMax;
			btnRotateSpeedMin = propertyLayout.btnRotateSpeedMin;
			btnRotateSpeedMinus = propertyLayout.btnRotateSpeedMinus;
			btnRotateSpeedPlus = propertyLayout.btnRotateSpeedPlus;
			btnRotateSpeedMax = propertyLayout.btnRotateSpeedMax;
			textRotateValue = propertyLayout.intRotateValue;
			textRotateForceValue = propertyLayout.intRotateForceValue;
			textRotateSpeedValue = propertyLayout.intRotateSpeedValue;

			if (null != comboBoxIndex) {
				// A user selection stores the new index, rebinds the device, saves the index
				// through undo/redo and redraws. Deselection events, and events raised while
				// updateSwingToolbar has filter set, are ignored.
				comboBoxIndex.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent arg0) {
						if (arg0.getStateChange() == ItemEvent.SELECTED) {
							if (true == visible && false == filter) {
								selectedIndex = comboBoxIndex.getSelectedIndex();
								updateGripperDevice();
								saveSelectedIndexAction();
								updateUI();
							}
						}
					}
				});
			}

			if (null != textRotateValue) {
				// Pressing a value field opens its keypad only in EDIT mode; in CANCEL the field
				// just shows the saved value.
				textRotateValue.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e) {
						if (true == visible && MixStatus.EDIT == mixStatus) {
							KeyboardNumberInput<Integer> keyboardInput = getRotateKeyboardForInputNumber();
							keyboardInput.show(textRotateValue, getRotateCallbackForInputNumber());
						}
					}
				});
			}

			if (null != textRotateForceValue) {
				textRotateForceValue.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e) {
						if (true == visible && MixStatus.EDIT == mixStatus) {
							KeyboardNumberInput<Integer> keyboardInput = getRotateForceKeyboardForPositiveNumber();
							keyboardInput.show(textRotateForceValue, getRotateForceCallbackForPositiveNumber());
						}
					}
				});
			}

			if (null != textRotateSpeedValue) {
				textRotateSpeedValue.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e) {
						if (true == visible && MixStatus.EDIT == mixStatus) {
							KeyboardNumberInput<Integer> keyboardInput = getRotateSpeedKeyboardForPositiveNumber();
							keyboardInput.show(textRotateSpeedValue, getRotateSpeedCallbackForPositiveNumber());
						}
					}
				});
			}

			if (null != btnRotateMin) {
				// Min and Max buttons send the limit straight to the live device on release. Only
				// the Min angle and Max force handlers also redraw right away; the others do not
				// redraw here.
				btnRotateMin.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						if (true == visible && null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
							gripperDevice.gripperAbstractControl.setRotateMin();

							updateUI();
						}
					}
				});
			}

			if (null != btnRotateMinus) {
				btnRotateMinus.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent arg0) {
						if (true == visible && btnRotateMinus.isEnabled()) {
							pressFilter = true;
							gripperDevice.gripperAbstractControl.pauseCheck = true;
							// A leftover long-press timer is logged and cancelled, so only one can
							// be pending at a time.
							if (null != longPressTimer) {
								LOGGER.error("null != longPressTimer");
								longPressTimer.cancel();
								longPressTimer = null;
							}
							longPressTimer = new Timer(true);
							longPressTimer.schedule(new TimerTask(){
								public void run() {
									CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
									EventQueue.invokeLater(new Runnable() {
										@Override
										public void run() {
											CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
											// Release may cancel and clear longPressTimer after
											// the timer thread has fired but before this task
											// runs. Returning here keeps a short press from
											// starting a repeat.
											if (null == longPressTimer) {
												return;
											}
											longPressTimer.cancel();
											longPressTimer = null;
											if (null != repeatTimer) {
												LOGGER.error("null != timer");
												repeatTimer.cancel();
												repeatTimer = null;
											}
											repeatTimer = new Timer(true);
											repeatTimer.schedule(new TimerTask(){
												public void run() {
													CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
													try {
														// invokeAndWait blocks the timer thread until the
														// tick has run on the event thread. The fixed-delay
														// schedule therefore never queues ticks faster than
														// the event thread handles them.
														EventQueue.invokeAndWait(new Runnable() {
															@Override
															public void run() {
																CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
																if (null != textRotateValue) {
																	int rotateValue;
																	rotateValue = Integer.valueOf(textRotateValue.getText());
																	// The value is decremented before the test, so
																	// "-32766" goes to -32767 and "-32767" stays at
																	// -32767.
																	if (--rotateValue < -32767) {
																		rotateValue = -32767;
																	}
																	int rotatePositiveValue = Math.abs(rotateValue);
																	if (rotateValue < 0) {
																		textRotateValue.setText("-" + Integer.toString(rotatePositiveValue));
																	} else {
																		textRotateValue.setText(Integer.toString(rotateValue));
																	}
																}
															}
														});
													} catch (InvocationTargetException e) {
														LOGGER.error(e.getMessage());
													} catch (InterruptedException e) {
														LOGGER.error(e.getMessage());
													}
												}
											}, 0, REPEAT_TIMER_INTERVAL);
										}
									});
								}
							},
							LONG_PRESS_TIMER_INTERVAL);
						}
					}

					@Override
					public void mouseReleased(MouseEvent e) {
						if (true == visible && btnRotateMinus.isEnabled()) {
							pressFilter = false;
							gripperDevice.gripperAbstractControl.pauseCheck = false;
							if (null != longPressTimer) {
								longPressTimer.cancel();
								longPressTimer = null;
								rotateMinus();
							} else {
								if (null != repeatTimer) {
									repeatTimer.cancel();
									repeatTimer = null;

									int rotateValue;
									rotateValue = Integer.valueOf(textRotateValue.getText());
									gripperDevice.gripperAbstractControl.setRotate(rotateValue);
								}
							}
						}
					}
				});
			}

			if (null != btnRotatePlus) {
				btnRotatePlus.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent arg0) {
						if (true == visible && btnRotatePlus.isEnabled()) {
							pressFilter = true;
							gripperDevice.gripperAbstractControl.pauseCheck = true;
							if (null != longPressTimer) {
								LOGGER.error("null != longPressTimer");
								longPressTimer.cancel();
								longPressTimer = null;
							}
							longPressTimer = new Timer(true);
							longPressTimer.schedule(new TimerTask(){
								public void run() {
									CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
									EventQueue.invokeLater(new Runnable() {
										@Override
										public void run() {
											CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
											if (null == longPressTimer) {
												return;
											}
											longPressTimer.cancel();
											longPressTimer = null;
											if (null != repeatTimer) {
												LOGGER.error("null != timer");
												repeatTimer.cancel();
												repeatTimer = null;
											}
											repeatTimer = new Timer(true);
											repeatTimer.schedule(new TimerTask(){
												public void run() {
													CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
													try {
														EventQueue.invokeAndWait(new Runnable() {
															@Override
															public void run() {
																CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
																if (null != textRotateValue) {
																	int rotateValue;
																	rotateValue = Integer.valueOf(textRotateValue.getText());
																	// Incremented before the test, so "32766" goes to
																	// 32767 and "32767" stays at 32767.
																	if (++rotateValue > 32767) {
																		rotateValue = 32767;
																	}
																	int rotatePositiveValue = Math.abs(rotateValue);
																	if (rotateValue < 0) {
																		textRotateValue.setText("-" + Integer.toString(rotatePositiveValue));
																	} else {
																		textRotateValue.setText(Integer.toString(rotateValue));
																	}
																}
															}
														});
													} catch (InvocationTargetException e) {
														LOGGER.error(e.getMessage());
													} catch (InterruptedException e) {
														LOGGER.error(e.getMessage());
													}
												}
											}, 0, REPEAT_TIMER_INTERVAL);
										}
									});
								}
							},
							LONG_PRESS_TIMER_INTERVAL);
						}
					}

					@Override
					public void mouseReleased(MouseEvent e) {
						if (true == visible && btnRotatePlus.isEnabled()) {
							pressFilter = false;
							gripperDevice.gripperAbstractControl.pauseCheck = false;
							if (null != longPressTimer) {
								longPressTimer.cancel();
								longPressTimer = null;
								rotatePlus();
							} else {
								if (null != repeatTimer) {
									repeatTimer.cancel();
									repeatTimer = null;

									int rotateValue;
									rotateValue = Integer.valueOf(textRotateValue.getText());
									gripperDevice.gripperAbstractControl.setRotate(rotateValue);
								}
							}
						}
					}
				});
			}

			if (null != btnRotateMax) {
				btnRotateMax.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						if (true == visible && null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
							gripperDevice.gripperAbstractControl.setRotateMax();
						}
					}
				});
			}

			if (null != btnRotateForceMin) {
				btnRotateForceMin.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						if (true == visible && null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
							gripperDevice.gripperAbstractControl.setRotateForceMin();
						}
					}
				});
			}

			if (null != btnRotateForceMinus) {
				btnRotateForceMinus.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent arg0) {
						if (true == visible && btnRotateForceMinus.isEnabled()) {
							pressFilter = true;
							forceMinus();
							if (null != longPressTimer) {
								LOGGER.error("null != longPressTimer");
								longPressTimer.cancel();
								longPressTimer = null;
							}
							longPressTimer = new Timer(true);
							longPressTimer.schedule(new TimerTask(){
								public void run() {
									CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
									EventQueue.invokeLater(new Runnable() {
										@Override
										public void run() {
											CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
											if (null == longPressTimer) {
												return;
											}
											longPressTimer.cancel();
											longPressTimer = null;
											if (null != repeatTimer) {
												LOGGER.error("null != timer");
												repeatTimer.cancel();
												repeatTimer = null;
											}
											repeatTimer = new Timer(true);
											repeatTimer.schedule(new TimerTask(){
												public void run() {
													CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
													try {
														EventQueue.invokeAndWait(new Runnable() {
															@Override
															public void run() {
																CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
																forceMinus();
															}
														});
													} catch (InvocationTargetException e) {
														LOGGER.error(e.getMessage());
													} catch (InterruptedException e) {
														LOGGER.error(e.getMessage());
													}
												}
											}, 0, REPEAT_TIMER_INTERVAL);
										}
									});
								}
							},
							LONG_PRESS_TIMER_INTERVAL);
						}
					}

					@Override
					public void mouseReleased(MouseEvent e) {
						if (true == visible && btnRotateForceMinus.isEnabled()) {
							pressFilter = false;
							if (null != longPressTimer) {
								longPressTimer.cancel();
								longPressTimer = null;
							}
							if (null != repeatTimer) {
								repeatTimer.cancel();
								repeatTimer = null;
							}
						}
					}
				});
			}

			if (null != btnRotateForcePlus) {
				btnRotateForcePlus.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent arg0) {
						if (true == visible && btnRotateForcePlus.isEnabled()) {
							pressFilter = true;
							forcePlus();
							if (null != longPressTimer) {
								LOGGER.error("null != longPressTimer");
								longPressTimer.cancel();
								longPressTimer = null;
							}
							longPressTimer = new Timer(true);
							longPressTimer.schedule(new TimerTask(){
								public void run() {
									CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
									EventQueue.invokeLater(new Runnable() {
										@Override
										public void run() {
											CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
											if (null == longPressTimer) {
												return;
											}
											longPressTimer.cancel();
											longPressTimer = null;
											if (null != repeatTimer) {
												LOGGER.error("null != timer");
												repeatTimer.cancel();
												repeatTimer = null;
											}
											repeatTimer = new Timer(true);
											repeatTimer.schedule(new TimerTask(){
												public void run() {
													CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
													try {
														EventQueue.invokeAndWait(new Runnable() {
															@Override
															public void run() {
																CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
																forcePlus();
															}
														});
													} catch (InvocationTargetException e) {
														LOGGER.error(e.getMessage());
													} catch (InterruptedException e) {
														LOGGER.error(e.getMessage());
													}
												}
											}, 0, REPEAT_TIMER_INTERVAL);
										}
									});
								}
							},
							LONG_PRESS_TIMER_INTERVAL);
						}
					}

					@Override
					public void mouseReleased(MouseEvent e) {
						if (true == visible && btnRotateForcePlus.isEnabled()) {
							pressFilter = false;
							if (null != longPressTimer) {
								longPressTimer.cancel();
								longPressTimer = null;
							}
							if (null != repeatTimer) {
								repeatTimer.cancel();
								repeatTimer = null;
							}
						}
					}
				});
			}

			if (null != btnRotateForceMax) {
				btnRotateForceMax.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						// Sends the maximum force, then redraws at once.
						if (true == visible && null != gripperDevice	&& null != gripperDevice.gripperAbstractControl) {
							gripperDevice.gripperAbstractControl.setRotateForceMax();

							updateUI();
						}
					}
				});
			}

			if (null != btnRotateSpeedMin) {
				btnRotateSpeedMin.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						if (true == visible && null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
							gripperDevice.gripperAbstractControl.setRotateSpeedMin();
						}
					}
				});
			}

			if (null != btnRotateSpeedMinus) {
				btnRotateSpeedMinus.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent arg0) {
						if (true == visible && btnRotateSpeedMinus.isEnabled()) {
							pressFilter = true;
							if (null != longPressTimer) {
								LOGGER.error("null != longPressTimer");
								longPressTimer.cancel();
								longPressTimer = null;
							}
							longPressTimer = new Timer(true);
							longPressTimer.schedule(new TimerTask(){
								public void run() {
									CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
									if (null != longPressTimer) {
										longPressTimer.cancel();
										longPressTimer = null;
									}
									if (null != repeatTimer) {
										LOGGER.error("null != timer");
										repeatTimer.cancel();
										repeatTimer = null;
									}
									repeatTimer = new Timer(true);
									repeatTimer.schedule(new TimerTask(){
										public void run() {
											CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
											try {
												EventQueue.invokeAndWait(new Runnable() {
													@Override
													public void run() {
														CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
														speedMinus();
													}
												});
											} catch (InvocationTargetException e) {
												LOGGER.error(e.getMessage());
											} catch (InterruptedException e) {
												LOGGER.error(e.getMessage());
											}
										}
									}, 0, REPEAT_TIMER_INTERVAL);
								}
							},
							LONG_PRESS_TIMER_INTERVAL);
						}
					}

					@Override
					public void mouseReleased(MouseEvent e) {
						if (true == visible && btnRotateSpeedMinus.isEnabled()) {
							pressFilter = false;
							if (null != longPressTimer) {
								longPressTimer.cancel();
								longPressTimer = null;
								speedMinus();
							} else {
								if (null != repeatTimer) {
									repeatTimer.cancel();
									repeatTimer = null;
								}
							}
						}
					}
				});
			}

			if (null != btnRotateSpeedPlus) {
				btnRotateSpeedPlus.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent arg0) {
						if (true == visible && btnRotateSpeedPlus.isEnabled()) {
							pressFilter = true;
							if (null != longPressTimer) {
								LOGGER.error("null != longPressTimer");
								longPressTimer.cancel();
								longPressTimer = null;
							}
							longPressTimer = new Timer(true);
							longPressTimer.schedule(new TimerTask(){
								public void run() {
									CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
									if (null != longPressTimer) {
										longPressTimer.cancel();
										longPressTimer = null;
									}
									if (null != repeatTimer) {
										LOGGER.error("null != timer");
										repeatTimer.cancel();
										repeatTimer = null;
									}
									repeatTimer = new Timer(true);
									repeatTimer.schedule(new TimerTask(){
										public void run() {
											CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
											try {
												EventQueue.invokeAndWait(new Runnable() {
													@Override
													public void run() {
														CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
														speedPlus();
													}
												});
											} catch (InvocationTargetException e) {
												LOGGER.error(e.getMessage());
											} catch (InterruptedException e) {
												LOGGER.error(e.getMessage());
											}
										}
									}, 0, REPEAT_TIMER_INTERVAL);
								}
							},
							LONG_PRESS_TIMER_INTERVAL);
						}
					}

					@Override
					public void mouseReleased(MouseEvent e) {
						// A short press applies one speedPlus on release; a long one just stops
						// the repeat.
						if (true == visible && btnRotateSpeedPlus.isEnabled()) {
							pressFilter = false;
							if (null != longPressTimer) {
								longPressTimer.cancel();
								longPressTimer = null;
								speedPlus();
							} else {
								if (null != repeatTimer) {
									repeatTimer.cancel();
									repeatTimer = null;
								}
							}
						}
					}
				});
			}

			if (null != btnRotateSpeedMax) {
				btnRotateSpeedMax.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						if (true == visible && null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
							gripperDevice.gripperAbstractControl.setRotateSpeedMax();
						}
					}
				});
			}

			btnSave.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Saves only when the live rotate status is one of the four states listed; in
					// any other status the click does nothing and EDIT stays on. On success, the
					// live force, speed and angle enter the model as one undoable change, the mode
					// returns to CANCEL, and the redraw is posted after this event.
					if (true == visible && null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
						switch (gripperDevice.gripperAbstractControl.getRotateStatus()) {
						case ENDROTATION:
						case STOPROTATION:
						case ROTATING:
						case ACTIVATED:
							savePropertyAction();

							mixStatus = MixStatus.CANCEL;

							EventQueue.invokeLater(new Runnable() {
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

			btnMoveToRotate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Sends the saved force, speed and angle, in that order, to the device that
					// getIndexDevice returns for selectedIndex, and stops at the first setter that
					// returns false. The status gate reads the bound gripperDevice rather than the
					// looked-up device, so both must be present. Every visible click ends with a
					// redraw.
					if (true == visible) {
						GripperDevice tmpGripperDevice = GripperGlobal.instance().getIndexDevice(Integer.valueOf(selectedIndex));
						if (null == tmpGripperDevice) {
							LOGGER.error("null == tmpGripperDevice");
						} else if (null == tmpGripperDevice.gripperAbstractControl) {
							LOGGER.error("null == tmpGripperDevice.rotationAbstractControl");
						} else {
							if (null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
								switch (gripperDevice.gripperAbstractControl.getRotateStatus()) {
								case ENDROTATION:
								case STOPROTATION:
								case ROTATING:
								case ACTIVATED:
									if (false == tmpGripperDevice.gripperAbstractControl
											.setRotateForce(Integer.valueOf(saveRotateForce))) {
										LOGGER.error("!tmpGripperDevice.rotationAbstractControl\n"
												+ "\t\t\t\t\t\t\t\t\t.setForce(Integer.valueOf(saveForce).intValue())");
										break;
									}
									if (false == tmpGripperDevice.gripperAbstractControl
											.setRotateSpeed(Integer.valueOf(saveRotateSpeed))) {
										LOGGER.error("!tmpGripperDevice.rotationAbstractControl\n"
												+ "\t\t\t\t\t\t\t\t\t.setSpeed(Integer.valueOf(saveSpeed).intValue())");
										break;
									}
									if (false == tmpGripperDevice.gripperAbstractControl.setRotate(saveRotate)) {
										LOGGER.error("!tmpGripperDevice.rotationAbstractControl\n"
												+ "\t\t\t\t\t\t\t\t\t.setRotate(saveRotate)");
									}
									break;

								default:
									break;
								}
							}
						}

						updateUI();
					}
				}
			});

			btnEdit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Switches to EDIT. The posted redraw then shows live values and enables the
					// step buttons and keypads.
					if (true == visible) {
						mixStatus = MixStatus.EDIT;

						EventQueue.invokeLater(new Runnable() {
							@Override
							public void run() {
								CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
								updateUI();
							}
						});
					}
				}
			});

			btnCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Returns to CANCEL without writing the model, so the posted redraw shows the
					// saved values again. Values already sent to the device stay on the device.
					if (true == visible) {
						mixStatus = MixStatus.CANCEL;

						EventQueue.invokeLater(new Runnable() {
							@Override
							public void run() {
								CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
								updateUI();
							}
						});
					}
				}
			});

			chckbxWaitComplete.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Stores the new flag in the field, then in the model through undo/redo. The
					// filter test ignores clicks during a toolbar rebuild.
					if (true == visible && false == filter) {
						saveWaitComplete = chckbxWaitComplete.isSelected();

						saveWaitCompleteAction();

						updateUI();
					}
				}
			});
		}
	}

	private void rotateMinus() {
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		} else if (null == gripperDevice.gripperAbstractControl) {
			LOGGER.error("null == gripperDevice.rotationAbstractControl");
		} else {
			// One step below the live angle using the control's rotateStep; for example, angle 30
			// with step 5 calls setRotate(25). No clamping happens here.
			int rotate = gripperDevice.gripperAbstractControl.getRotate();

			gripperDevice.gripperAbstractControl.setRotate(rotate - gripperDevice.gripperAbstractControl.rotateStep());
		}
	}

	private void rotatePlus() {
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		} else if (null == gripperDevice.gripperAbstractControl) {
			LOGGER.error("null == gripperDevice.rotationAbstractControl");
		} else {
			// One step above the live angle; for example, angle 30 with step 5 calls
			// setRotate(35). No clamping happens here.
			int rotate = gripperDevice.gripperAbstractControl.getRotate();

			gripperDevice.gripperAbstractControl.setRotate(rotate + gripperDevice.gripperAbstractControl.rotateStep());
		}
	}

	private void forceMinus() {
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		} else if (null == gripperDevice.gripperAbstractControl) {
			LOGGER.error("null == gripperDevice.gripperAbstractControl");
		} else {
			// Reads the live force and writes one less, so 40 becomes 39; no clamping happens
			// here.
			int force = gripperDevice.gripperAbstractControl.getRotateForce();

			gripperDevice.gripperAbstractControl.setRotateForce(force - 1);
		}
	}

	private void forcePlus() {
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		} else if (null == gripperDevice.gripperAbstractControl) {
			LOGGER.error("null == gripperDevice.gripperAbstractControl");
		} else {
			// Reads the live force and writes one more, so 40 becomes 41; no clamping happens
			// here.
			int force = gripperDevice.gripperAbstractControl.getRotateForce();

			gripperDevice.gripperAbstractControl.setRotateForce(force + 1);
		}
	}

	private void speedPlus() {
		// Only the control is null-tested here, so gripperDevice itself must be non-null when this
		// is called. Speed 60 becomes 61.
		if (null != gripperDevice.gripperAbstractControl) {
			int speed = gripperDevice.gripperAbstractControl.getRotateSpeed();

			gripperDevice.gripperAbstractControl.setRotateSpeed(speed + 1);
		}
	}

	private void speedMinus() {
		// Same precondition as speedPlus: speed 60 becomes 59.
		if (null != gripperDevice.gripperAbstractControl) {
			int speed = gripperDevice.gripperAbstractControl.getRotateSpeed();

			gripperDevice.gripperAbstractControl.setRotateSpeed(speed - 1);
		}
	}

	private final void saveSelectedIndexAction() {
		// With a manager present, the index write becomes one undo/redo record; otherwise it is
		// written directly. Nothing is recorded while no device is bound.
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		} else {
			if (null != undoRedomanager) {
				undoRedomanager.recordChanges(new UndoableChanges() {
					public void executeChanges() {
							saveSelectedIndex();
						}
					});
			} else {
				saveSelectedIndex();
			}
		}
	}

	private final void saveSelectedIndex() {
		// Writes the index only while a device is bound, so an index past the end of the device
		// list is never saved.
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		} else {
			dataModel.set(SELECTED_INDEX_KEY, selectedIndex);
		}
	}

	private final void savePropertyAction() {
		// Wraps saveProperty in a single undoable change when a manager exists, so undo restores
		// all three values together.
		if (null != undoRedomanager) {
			undoRedomanager.recordChanges(new UndoableChanges() {
					public void executeChanges() {
						saveProperty();
					}
				});
		} else {
			saveProperty();
		}
	}

	private final void saveProperty() {
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		} else {
			if (null == gripperDevice.gripperAbstractControl) {
				LOGGER.error("null == gripperDevice.gripperAbstractControl");
			} else {
				// Copies the control's live force, speed and angle into the fields and writes only
				// keys whose value changed. For example, if only the angle moved from 0 to 45,
				// just SAVE_ROTATE_KEY is set.
				int tmpSaveRotateForce = gripperDevice.gripperAbstractControl.getRotateForce();
				if (saveRotateForce != tmpSaveRotateForce) {
					saveRotateForce = tmpSaveRotateForce;
					dataModel.set(SAVE_ROTATE_FORCE_KEY, saveRotateForce);
				}

				int tmpSaveRotateSpeed = gripperDevice.gripperAbstractControl.getRotateSpeed();
				if (saveRotateSpeed != tmpSaveRotateSpeed) {
					saveRotateSpeed = tmpSaveRotateSpeed;
					dataModel.set(SAVE_ROTATE_SPEED_KEY, saveRotateSpeed);
				}

				int tmpSaveRotate = gripperDevice.gripperAbstractControl.getRotate();
				if (saveRotate != tmpSaveRotate) {
					saveRotate = tmpSaveRotate;
					dataModel.set(SAVE_ROTATE_KEY, saveRotate);
				}
			}
		}
	}

	private final void saveWaitCompleteAction() {
		// Records the flag change as one undoable step when a manager exists; otherwise writes it
		// directly.
		if (null != undoRedomanager) {
			undoRedomanager.recordChanges(new UndoableChanges() {
					public void executeChanges() {
						saveWaitComplete();
					}
				});
		} else {
			saveWaitComplete();
		}
	}

	private final void saveWaitComplete() {
		// Writes the flag only while a device is bound. The field already holds the new value
		// either way, until the next reloadDataModel reads the model again.
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		} else {
			dataModel.set(SAVE_WAIT_COMPLETE_KEY, saveWaitComplete);
		}
	}

	private final void updateSwingUI() {
		// Rebinds the device on every redraw while an index is set, so a change in the global list
		// at that position is picked up. Toolbar, property area and buttons are then drawn in that
		// order, and the panel's own updateUI is called last.
		if (SELECTED_INDEX_DEFAULT != selectedIndex) {
			updateGripperDevice();
		}
		updateSwingToolbar();
		updateSwingProperty();
		updateSwingMiscellaneous();

		if (null != panel) {
			panel.updateUI();
		}
	}

	private final void updateGripperDevice() {
		// Detaches this listener from the old control before dropping the device, so that device
		// stops notifying this node.
		if (null != gripperDevice) {
			if (null != gripperDevice.gripperAbstractControl) {
				gripperDevice.gripperAbstractControl.removeNotifyInterface(this);
			}
			gripperDevice = null;
		}

		List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();

		// Binds list[selectedIndex] when in range and attaches this listener to its control.
		// Example: with two devices and selectedIndex 2, gripperDevice stays null and an error is
		// logged. An empty list leaves it null without logging.
		if (0 != list.size()) {
			if (selectedIndex >= 0 && selectedIndex < list.size()) {
				gripperDevice = list.get(selectedIndex);
			}

			if (null == gripperDevice) {
				LOGGER.error("null == gripperDevice");
			} else {
				GripperLogicControl gripperAbstractControl = gripperDevice.gripperAbstractControl;
				if (null != gripperAbstractControl) {
					gripperAbstractControl.addNotifyInterface(this);
				}
			}
		}
	}

	private final void updateSwingToolbar() {
		// Rebuilds the combo box from the device list as "1" to "n", unless its popup is open, so
		// an open list is not replaced under the user. It stays disabled when the list is empty,
		// and an out-of-range index shows no selection. filter covers the whole rebuild, and a
		// running program disables the box afterwards.
		filter = true;

		if (null != comboBoxIndex) {
			if (!comboBoxIndex.isPopupVisible()) {
				if (comboBoxIndex.getItemCount() > 0) {
					comboBoxIndex.removeAllItems();
				}
				comboBoxIndex.setEnabled(false);

				List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();

				if (0 != list.size()) {
					for (int iter = 0; iter < list.size(); iter++) {
						comboBoxIndex.insertItemAt(String.valueOf(iter + 1), iter);
					}
					if (selectedIndex >= 0 && selectedIndex < list.size()) {
						comboBoxIndex.setSelectedIndex(selectedIndex);
					} else {
						comboBoxIndex.setSelectedIndex(-1);
					}
					comboBoxIndex.setEnabled(true);
				}
			}
		}

		filter = false;
		if (GripperGlobal.ProgramState.RUNNING == GripperGlobal.instance().getProgramState()) {
			if (null != comboBoxIndex) {
				comboBoxIndex.setEnabled(false);
			}
		}
	}

	private final void updateSwingProperty() {
		// Unless a press is in progress, all twelve step buttons are first hidden and disabled.
		// They are shown again only in EDIT mode, for a device in one of the four listed rotate
		// states that reports no exception.
		if (false == pressFilter) {
			if (null != btnRotateMin) {
				btnRotateMin.setEnabled(false);
				btnRotateMin.setVisible(false);
			}
			if (null != btnRotateMinus) {
				btnRotateMinus.setEnabled(false);
				btnRotateMinus.setVisible(false);
			}
			if (null != btnRotatePlus) {
				btnRotatePlus.setEnabled(false);
				btnRotatePlus.setVisible(false);
			}
			if (null != btnRotateMax) {
				btnRotateMax.setEnabled(false);
				btnRotateMax.setVisible(false);
			}

			if (null != btnRotateForceMin) {
				btnRotateForceMin.setEnabled(false);
				btnRotateForceMin.setVisible(false);
			}
			if (null != btnRotateForceMinus) {
				btnRotateForceMinus.setEnabled(false);
				btnRotateForceMinus.setVisible(false);
			}
			if (null != btnRotateForcePlus) {
				btnRotateForcePlus.setEnabled(false);
				btnRotateForcePlus.setVisible(false);
			}
			if (null != btnRotateForceMax) {
				btnRotateForceMax.setEnabled(false);
				btnRotateForceMax.setVisible(false);
			}

			if (null != btnRotateSpeedMin) {
				btnRotateSpeedMin.setEnabled(false);
				btnRotateSpeedMin.setVisible(false);
			}
			if (null != btnRotateSpeedMinus) {
				btnRotateSpeedMinus.setEnabled(false);
				btnRotateSpeedMinus.setVisible(false);
			}
			if (null != btnRotateSpeedPlus) {
				btnRotateSpeedPlus.setEnabled(false);
				btnRotateSpeedPlus.setVisible(false);
			}
			if (null != btnRotateSpeedMax) {
				btnRotateSpeedMax.setEnabled(false);
				btnRotateSpeedMax.setVisible(false);
			}
		}

		// Saved values are the default display; EDIT with a bound control replaces them below.
		int rotateValue = saveRotate;
		int rotateForceValue = saveRotateForce;
		int rotateSpeedValue = saveRotateSpeed;
		boolean editProperty = false;
		if (MixStatus.EDIT == mixStatus) {
			editProperty = true;
		}

		if (null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
			switch (gripperDevice.gripperAbstractControl.getRotateStatus()) {
			case ENDROTATION:
			case STOPROTATION:
			case ROTATING:
			case ACTIVATED:
				if (!gripperDevice.gripperAbstractControl.occurException() && false == pressFilter) {
					if (null != btnRotateMin && editProperty) {
						btnRotateMin.setEnabled(true);
						btnRotateMin.setVisible(true);
					}
					if (null != btnRotateMinus && editProperty) {
						btnRotateMinus.setEnabled(true);
						btnRotateMinus.setVisible(true);
					}
					if (null != btnRotatePlus && editProperty) {
						btnRotatePlus.setEnabled(true);
						btnRotatePlus.setVisible(true);
					}
					if (null != btnRotateMax && editProperty) {
						btnRotateMax.setEnabled(true);
						btnRotateMax.setVisible(true);
					}

					if (null != btnRotateForceMin && editProperty) {
						btnRotateForceMin.setEnabled(true);
						btnRotateForceMin.setVisible(true);
					}
					if (null != btnRotateForceMinus && editProperty) {
						btnRotateForceMinus.setEnabled(true);
						btnRotateForceMinus.setVisible(true);
					}
					if (null != btnRotateForcePlus && editProperty) {
						btnRotateForcePlus.setEnabled(true);
						btnRotateForcePlus.setVisible(true);
					}
					if (null != btnRotateForceMax && editProperty) {
						btnRotateForceMax.setEnabled(true);
						btnRotateForceMax.setVisible(true);
					}

					if (null != btnRotateSpeedMin && editProperty) {
						btnRotateSpeedMin.setEnabled(true);
						btnRotateSpeedMin.setVisible(true);
					}
					if (null != btnRotateSpeedMinus && editProperty) {
						btnRotateSpeedMinus.setEnabled(true);
						btnRotateSpeedMinus.setVisible(true);
					}
					if (null != btnRotateSpeedPlus && editProperty) {
						btnRotateSpeedPlus.setEnabled(true);
						btnRotateSpeedPlus.setVisible(true);
					}
					if (null != btnRotateSpeedMax && editProperty) {
						btnRotateSpeedMax.setEnabled(true);
						btnRotateSpeedMax.setVisible(true);
					}

					if (null != btnRotateSpeedMin && editProperty) {
						btnRotateSpeedMin.setEnabled(true);
						btnRotateSpeedMin.setVisible(true);
					}
					if (null != btnRotateSpeedMinus && editProperty) {
						btnRotateSpeedMinus.setEnabled(true);
						btnRotateSpeedMinus.setVisible(true);
					}
					if (null != btnRotateSpeedPlus && editProperty) {
						btnRotateSpeedPlus.setEnabled(true);
						btnRotateSpeedPlus.setVisible(true);
					}
					if (null != btnRotateSpeedMax && editProperty) {
						btnRotateSpeedMax.setEnabled(true);
						btnRotateSpeedMax.setVisible(true);
					}
				}
				break;

			default:
				break;
			}

			// Live values are read even when the status switch enabled nothing, so EDIT on an
			// inactive device still shows its current readings.
			if (editProperty) {
				rotateValue = gripperDevice.gripperAbstractControl.getRotate();
				rotateForceValue = gripperDevice.gripperAbstractControl.getRotateForce();
				rotateSpeedValue = gripperDevice.gripperAbstractControl.getRotateSpeed();
			}
		}

		if (null != textRotateValue) {
			textRotateValue.setText(Integer.toString(rotateValue));
		}

		if (null != textRotateForceValue) {
			// DecimalFormat("0") prints the int without grouping, so 100 shows as "100".
			textRotateForceValue.setText(new DecimalFormat("0").format(rotateForceValue));;
		}

		if (null != textRotateSpeedValue) {
			textRotateSpeedValue.setText(new DecimalFormat("0").format(rotateSpeedValue));;
		}

		// A running program disables every step button but leaves their visibility unchanged.
		if (GripperGlobal.ProgramState.RUNNING == GripperGlobal.instance().getProgramState()) {
			if (null != btnRotateMin) {
				btnRotateMin.setEnabled(false);
			}
			if (null != btnRotateMinus) {
				btnRotateMinus.setEnabled(false);
			}
			if (null != btnRotatePlus) {
				btnRotatePlus.setEnabled(false);
			}
			if (null != btnRotateMax) {
				btnRotateMax.setEnabled(false);
			}

			if (null != btnRotateForceMin) {
				btnRotateForceMin.setEnabled(false);
			}
			if (null != btnRotateForceMinus) {
				btnRotateForceMinus.setEnabled(false);
			}
			if (null != btnRotateForcePlus) {
				btnRotateForcePlus.setEnabled(false);
			}
			if (null != btnRotateForceMax) {
				btnRotateForceMax.setEnabled(false);
			}

			if (null != btnRotateSpeedMin) {
				btnRotateSpeedMin.setEnabled(false);
			}
			if (null != btnRotateSpeedMinus) {
				btnRotateSpeedMinus.setEnabled(false);
			}
			if (null != btnRotateSpeedPlus) {
				btnRotateSpeedPlus.setEnabled(false);
			}
			if (null != btnRotateSpeedMax) {
				btnRotateSpeedMax.setEnabled(false);
			}
		}
	}

	private final void updateSwingMiscellaneous() {
		// Starts with every action hidden and disabled and the checkbox showing the saved flag. It
		// then picks a layout from the bound control's rotate status: the five listed states, when
		// there is no exception, show Edit and Move in CANCEL, or a disabled Edit with Cancel,
		// Save and a disabled Move in EDIT. Other statuses, and a missing device or control, show
		// Edit and Move disabled along with a tip.
		btnEdit.setEnabled(false);
		btnEdit.setVisible(false);
		btnCancel.setEnabled(false);
		btnCancel.setVisible(false);
		btnSave.setEnabled(false);
		btnSave.setVisible(false);
		btnMoveToRotate.setEnabled(false);
		btnMoveToRotate.setVisible(false);
		lblTip.setVisible(false);

		chckbxWaitComplete.setEnabled(false);
		chckbxWaitComplete.setVisible(false);
		chckbxWaitComplete.setSelected(saveWaitComplete);

		if (null != gripperDevice && null != gripperDevice.gripperAbstractControl) {
			GripperLogicControl.RotateStatus rotateStatus = gripperDevice.gripperAbstractControl.getRotateStatus();
			switch (rotateStatus) {
			case ROTATING:
			case ACTIVATED:
			case ACTIVATING:
			case ENDROTATION:
			case STOPROTATION:
				// ACTIVATING is accepted here but not by updateSwingProperty or the Save listener.
				// Edit therefore works during activation, while step buttons and saving stay off
				// until activation ends.
				if (GripperLogicControl.RotateStatus.ACTIVATING == rotateStatus) {
					lblTip.setText(LanguageResource.instance().getTranslatedByKey("Gripper activating"));
					lblTip.setVisible(true);
				}
				if (!gripperDevice.gripperAbstractControl.occurException()) {
					if (MixStatus.EDIT == mixStatus) {
						btnEdit.setEnabled(false);
						btnEdit.setVisible(true);
						btnCancel.setEnabled(true);
						btnCancel.setVisible(true);
						btnSave.setEnabled(true);
						btnSave.setVisible(true);
						btnMoveToRotate.setEnabled(false);
						btnMoveToRotate.setVisible(true);
					} else {
						btnMoveToRotate.setEnabled(true);
						btnMoveToRotate.setVisible(true);
						btnEdit.setEnabled(true);
						btnEdit.setVisible(true);
					}
					chckbxWaitComplete.setEnabled(true);
					chckbxWaitComplete.setVisible(true);
				}

				break;

			default:
				btnMoveToRotate.setEnabled(false);
				btnMoveToRotate.setVisible(true);
				btnEdit.setEnabled(false);
				btnEdit.setVisible(true);
				chckbxWaitComplete.setEnabled(false);
				chckbxWaitComplete.setVisible(true);

				lblTip.setText(LanguageResource.instance().getTranslatedByKey("Make sure activate the gripper before move"));
				lblTip.setVisible(true);
				break;
			}
		} else {
			// The tip shows how far setup got: with no devices it asks to add one; with a device
			// chosen but no control, to connect it; with none chosen, to select a serial number.
			if (GripperGlobal.instance().getUnmodifiableListAllDevice().size() > 0) {
				if (null != gripperDevice) {
					lblTip.setText(LanguageResource.instance().getTranslatedByKey("Make sure connect the gripper before edit"));
				} else {
					lblTip.setText(LanguageResource.instance().getTranslatedByKey("Select the gripper S/N before rotate"));
				}
			} else {
				lblTip.setText(LanguageResource.instance().getTranslatedByKey("Add the gripper before rotate"));
			}

			btnMoveToRotate.setEnabled(false);
			btnMoveToRotate.setVisible(true);

			btnEdit.setEnabled(false);
			btnEdit.setVisible(true);

			chckbxWaitComplete.setEnabled(false);
			chckbxWaitComplete.setVisible(true);

			lblTip.setVisible(true);
		}

		// A running program disables every action and hides the tip. If it finds EDIT, it drops to
		// CANCEL and posts a second redraw, because the property fields in this pass were already
		// drawn with live values.
		if (GripperGlobal.ProgramState.RUNNING == GripperGlobal.instance().getProgramState()) {
			btnEdit.setEnabled(false);
			btnCancel.setEnabled(false);
			btnSave.setEnabled(false);
			btnMoveToRotate.setEnabled(false);
			chckbxWaitComplete.setEnabled(false);
			lblTip.setVisible(false);

			if (mixStatus == MixStatus.EDIT) {
				mixStatus = MixStatus.CANCEL;

				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
						updateUI();
					}
				});
			}
		}
	}
};
