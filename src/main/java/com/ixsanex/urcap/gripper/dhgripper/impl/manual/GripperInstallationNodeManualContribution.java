package com.ixsanex.urcap.gripper.dhgripper.impl.manual;

import com.ixsanex.gripper.GripperBusinessLogic.GripperConnectionManager;
import com.ixsanex.gripper.GripperBusinessLogic.GripperLogicControl;
import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperCommunicationControl.GripperCommunication;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperDaemonService;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperDebugViewLayout;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperDevice;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperGlobal;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperPluginInfomation;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperPluginScriptGenerator;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperScriptHandle;
import com.ixsanex.urcap.gripper.dhgripper.impl.LanguageResource;
import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.installation.CreationContext;
import com.ur.urcap.api.contribution.installation.InstallationAPIProvider;
import com.ur.urcap.api.domain.InstallationAPI;
import com.ur.urcap.api.domain.URCapInfo;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.function.Function;
import com.ur.urcap.api.domain.function.FunctionException;
import com.ur.urcap.api.domain.function.FunctionModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidationFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;

import java.awt.CardLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Installation node that keeps the configured grippers in the data model as JSON, drives the Swing
 * connection panel and registers the gripper script functions. It also listens to gripper and
 * program notifications from the global device list.
 */
public final class GripperInstallationNodeManualContribution implements InstallationNodeContribution,
		GripperLogicControl.NotifyInterface, GripperGlobal.NotifyInterface {
	/* logger */
	private static final Logger LOGGER = LoggerFactory.getLogger(GripperInstallationNodeManualContribution.class);

	/**
	 * Holds the JSON of the whole global device list. Every edit rewrites the full list, not only
	 * the changed device.
	 */
	private static final String INSTALLATION_GRIPPER_KEY = "INSTALLATION_GRIPPER_KEY";

	/**
	 * Compared with the providing URCap of a function, so that only functions of this URCap are
	 * removed.
	 */
	private static final String SYMBOLICNAME = "com.ixsanex.urcap.dhgripper";
	
	/*
	 * type index
	 */
	private static final int TYPE_INDEX = 0;
	/*
	 * ip address index
	 */
	private static final int IP_ADDRESS_INDEX = 1;
	/*
	 * ip address default string
	 */
	public static final String IP_ADDRESS_DEFAULT = "192.168.1.29";
	/*
	 * port index
	 */
	private static final int PORT_INDEX = 2;
	/*
	 * port default value
	 */
	public static final int PORT_DEFAULT = 8888;

	/**
	 * The selection is stored as a decimal string and parsed back in initialize.
	 */
	private static final String SELECTED_INDEX_KEY = "SELECTED_INDEX_KEY";

	private static final int SELECTED_INDEX_DEFAULT = 0;

	/**
	 * Follows the combo box selection and is saved to the model on every change.
	 */
	private int selectedIndex = SELECTED_INDEX_DEFAULT;

	private final DataModel dataModel;

	/**
	 * Set while the toolbar refresh rebuilds the combo box, so the item listener ignores the
	 * selection events that this refresh fires itself.
	 */
	private boolean filter = false;

	/**
	 * All refreshes and widget listeners do nothing while this is false, so the panel is only
	 * touched while the node is open.
	 */
	private boolean visible = false;

	/**
	 * The last constructed contribution. Every constructor overwrites it.
	 */
	private static GripperInstallationNodeManualContribution gripperInstallationNodeAG95Contribution = null;

	/**
	 * Period between auto-connect retries. The first attempt runs immediately.
	 */
	private final int autoConnectTimerInterval = 3000/* 3 seconds */;

	/* device max count */
	private final int DEVICE_MAX_COUNT = 4;

	protected GripperDebugViewLayout gripperDebugViewLayout;

	protected CardLayout cardLayout;

	/**
	 * The widget fields are not set in this class. Most uses test them for null, so a missing
	 * widget just leaves that part inactive.
	 */
	protected JLabel installTitle;

	protected JButton btnAdd;

	protected JButton btnDel;

	protected JComboBox<String> comboBoxIndex;

	protected JTextField textFieldIPAddress;

	protected JTextField textFieldPort;

	protected JRadioButton rdbtnTCPClient;

	protected JLabel lblCommunicationStatus;

	protected JButton btnConnect;

	protected JButton btnActivate;

	protected JButton btnDisconnect;

	protected JLabel lblDevice;

	private final InstallationAPI installationAPI;

	private final GripperInstallationNodeManualView gripperInstallationNodeView;

	private JPanel panel;

	private final KeyboardInputFactory keyboardInputFactory;

	private final InputValidationFactory inputValidationFactory;

	/* activate urcap exception handler */
	static {
		// Runs once at class load. Timer tasks and event-queue runnables below activate the
		// handler again at their start, because they run on other threads.
		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
	}

	/**
	 * Returns null until a constructor has run.
	 */
	public static final GripperInstallationNodeManualContribution instance() {
		return gripperInstallationNodeAG95Contribution;
	}

	/**
	 * Starts a timer that calls connectDevice(index) on the event thread every 3 s until it
	 * succeeds, then cancels itself. Returns true when a timer is running for the device, new or
	 * already present. Returns false for a bad index, a null entry or a device that is already
	 * connected.
	 */
	protected boolean enableAutoConnect(int index) {
		/* return value */
		boolean ret = false;

		/* index exception */
		if (index < 0) {
			LOGGER.error("index < 0");
		} else {
			/* list of gripper */
			List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
			/* index exception */
			if (index >= list.size()) {
				LOGGER.error("index >= list.size()");
			} else {
				/* acquire device of gripper */
				final GripperDevice gripperDevice = list.get(index);
				/* gripper device null check */
				if (null == gripperDevice) {
					LOGGER.error("null == gripperDevice");
				}
				/* gripper device gripper script function handler not null check */
				else if (null != gripperDevice.gripperAbstractControl) {
					LOGGER.error("null != gripperDevice.gripperAbstractControl");
				}
				/* gripper device auto connect timer not null check */
				else if (null != gripperDevice.autoConnectTimer) {
					/* success */
					ret = true;
				} else {
					/* gripper device auto connect timer create */
					gripperDevice.autoConnectTimer = new Timer();
					/* start auto connect timer */
					gripperDevice.autoConnectTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
							try {
								// invokeAndWait makes the connection state change only on the
								// event thread, and the timer thread waits for each attempt before
								// scheduling the next.
								EventQueue.invokeAndWait(new Runnable() {
									@Override
									public void run() {
										CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
										/* connect gripper device */
										if (connectDevice(index)) {
											/* log */
											LOGGER.debug("auto connect success:" + index);
											/* stop auto connect timer */
											gripperDevice.autoConnectTimer.cancel();
											/* auto connect timer set to null */
											gripperDevice.autoConnectTimer = null;
										} else {
											/* log */
											LOGGER.debug("auto connect failed:" + index);
										}
									}
								});
							} catch (InvocationTargetException e) {
								LOGGER.error(e.getMessage());
							} catch (InterruptedException e) {
								LOGGER.error(e.getMessage());
							}
						}
					}, 0, autoConnectTimerInterval);
					/* success */
					ret = true;
				}
			}
		}

		return ret;
	}

	/**
	 * Cancels and clears the retry timer of the device. Returns true for any valid index with a
	 * device, also when no timer was running, so false only means a bad index or a null entry.
	 */
	public boolean disableAutoConnect(int index) {
		/* return value */
		boolean ret = false;

		/* index exception */
		if (index < 0) {
			LOGGER.error("index < 0");
		} else {
			/* list of gripper */
			List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
			/* index exception */
			if (index >= list.size()) {
				LOGGER.error("index >= list.size()");
			} else {
				final GripperDevice gripperDevice = list.get(index);
				/* gripper device null check */
				if (null == gripperDevice) {
					LOGGER.error("null == gripperDevice");
				} else {
					/* gripper device auto connect timer not null check */
					if (null != gripperDevice.autoConnectTimer) {
						/* disable auto connect */
						gripperDevice.autoConnectTimer.cancel();
						/* auto connect timer set to null */
						gripperDevice.autoConnectTimer = null;
					}
					/* success */
					ret = true;
				}
			}

		}

		return ret;
	}

	/**
	 * True only when the index names a device whose connection type is not UNDEFINE. The parameter
	 * values themselves are not examined.
	 */
	public boolean isCorrectParameters(int index) {
		/* return value */
		boolean ret = false;

		/* index exception */
		if (index < 0) {
			LOGGER.error("index < 0");
		} else {
			/* list of gripper */
			List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
			/* index exception */
			if (index >= list.size()) {
				LOGGER.warn("index >= list.size()");
			} else {
				final GripperDevice gripperDevice = list.get(index);
				/* gripper device null check */
				if (null == gripperDevice) {
					LOGGER.warn("null == gripperDevice");
				} else if (GripperCommunication.CommunicationConnection.UNDEFINE == gripperDevice.communicationConnection) {
					LOGGER.debug("GripperLogicControl.CommunicationConnection.UNDEFINE == gripperDevice.communicationConnection");
				} else {
					/* success */
					ret = true;
				}
			}
		}

		return ret;
	}

	/**
	 * Creates the control from the parameter list of the current connection type. An existing
	 * control counts as success. False means a bad index or a null result from create. Expects a
	 * non-null device entry at the index.
	 */
	public boolean connectDevice(int index) {
		/* return value */
		boolean ret = false;

		/* index exception */
		if (index < 0) {
			LOGGER.error("index < 0");
		} else {
			/* list of gripper */
			List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
			/* index exception */
			if (index >= list.size()) {
				LOGGER.error("index >= list.size()");
			} else {
				/* acquire device of gripper */
				final GripperDevice gripperDevice = list.get(index);
				/* gripper device gripper script function handler null check */
				if (null == gripperDevice.gripperAbstractControl) {
					/* script function handler */
					gripperDevice.gripperAbstractControl = connect(gripperDevice.communicationConnection,
							gripperDevice.mapParameters.get(gripperDevice.communicationConnection));

					/* script function handler not null check */
					if (null != gripperDevice.gripperAbstractControl) {
						/* success */
						ret = true;
					}
				} else {
					/* success */
					ret = true;
				}
			}
		}

		return ret;
	}

	/**
	 * Destroys the control if there is one and always clears the field, so the device counts as
	 * disconnected even when destroy reports failure.
	 */
	public boolean disconnectDevice(int index) {
		/* return value */
		boolean ret = false;

		/* index exception */
		if (index < 0) {
			LOGGER.error("index < 0");
		} else {
			/* list of gripper */
			List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
			/* index exception */
			if (index >= list.size()) {
				LOGGER.error("index >= list.size()");
			} else {
				/* acquire device of gripper */
				final GripperDevice gripperDevice = list.get(index);
				/* gripper device null check */
				if (null == gripperDevice) {
					LOGGER.error("null == gripperDevice");
				} else {
					/* disconnect gripper */
					disconnect(gripperDevice.gripperAbstractControl);
					/* script function handler set to null */
					gripperDevice.gripperAbstractControl = null;
					/* success */
					ret = true;
				}
			}
		}

		return ret;
	}

	public static KeyboardTextInput getIPAddressKeyboardInput(KeyboardInputFactory keyboardInputFactory) {
		/* keyboard text input */
		final KeyboardTextInput keyboardTextInput = keyboardInputFactory.createIPAddressKeyboardInput();
		return keyboardTextInput;
	}

	/**
	 * Keypad for positive integers that refuses OK for values outside min to max.
	 */
	public static KeyboardNumberInput<Integer> getPositiveIntegerKeypadInput(KeyboardInputFactory keyboardInputFactory,
			InputValidationFactory inputValidationFactory, int min, int max) {
		/* input */
		final KeyboardNumberInput<Integer> keyboardNumberInput = keyboardInputFactory.createPositiveIntegerKeypadInput();

		keyboardNumberInput.setErrorValidator(inputValidationFactory.createIntegerRangeValidator(min, max));
		return keyboardNumberInput;
	}

	/**
	 * Writes a confirmed IP address into the text field and into the TCP client parameters of the
	 * selected device, then saves the whole list and refreshes. An address that fails
	 * isValidIPAddress is dropped without any change.
	 */
	protected KeyboardInputCallback<String> getCallbackForIPAddress(final JTextField textField) {
		/* callback */
		return new KeyboardInputCallback<String>() {
			@Override
			public void onOk(String value) {
				/* valid ip address check */
				if (isValidIPAddress(value)) {
					/* set ip address string to control */
					textField.setText(value);

					/* acquire current selected index gripper device */
					GripperDevice gripperDevice = null;
					if (null != comboBoxIndex) {
						gripperDevice = getGripperDevice(comboBoxIndex.getSelectedIndex());
					}

					/* is list of gripper empty check, null gripper device check */
					if (GripperGlobal.instance().getUnmodifiableListAllDevice().isEmpty() || null == gripperDevice) {
					} else {
						/* get parameters */
						List<String> list = gripperDevice.mapParameters.get(gripperDevice.communicationConnection);
						// Only the TCP client parameter list has an IP slot. Other connection
						// types keep their parameters unchanged.
						switch (gripperDevice.communicationConnection) {
						case TCP_CLIENT:
							/* set ip addres */
							list.set(IP_ADDRESS_INDEX, value);
							break;
						}
					}

					/* json */
					com.google.gson.Gson gson = new com.google.gson.Gson();
					/* acquire string */
					String string = gson.toJson(GripperGlobal.instance().getUnmodifiableListAllDevice());
					/* save */
					dataModel.set(INSTALLATION_GRIPPER_KEY, string);
					/* update ui */
					updateUI();
				}
			}
		};
	}

	/**
	 * Accepts a decimal string in the range 0 to 65536 inclusive. Text that does not parse is
	 * logged and rejected.
	 */
	public final static boolean isValidPort(final String value) {
		/* return value */
		boolean ret = false;
		try {
			/* acquire port */
			final int tmpPort = Integer.parseInt(value);
			/* is between 0 and 65536 */
			if (tmpPort >= 0 && tmpPort <= 65536) {
				/* success */
				ret = true;
			}
			/* prase value failed */
		} catch (NumberFormatException e) {
			LOGGER.error(e.getMessage());
		}

		return ret;
	}

	public final static boolean isValidIPAddress(String value) {
		/* return value */
		boolean ret = true;
		/* regular expression match pattern */
		String regex = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
		/* is match */
		if (value.matches(regex)) {
			/* split */
			String[] arr = value.split("\\.");
			/* iterate */
			for (int i = 0; i < 4; ++i) {
				/* prase */
				int temp = Integer.parseInt(arr[i]);
				/* between 0 and 255 */
				if (temp < 0 || temp > 255) {
					/* failure */
					ret = false;
					break;
				}
			}
		} else {
			/* failure */
			ret = false;
		}

		return ret;
	}

	/**
	 * Same flow as the IP callback, for the port slot of the TCP client parameters.
	 */
	protected KeyboardInputCallback<Integer> getCallbackForPort(final JTextField textField) {
		/* callback */
		return new KeyboardInputCallback<Integer>() {
			@Override
			public void onOk(Integer value) {
				/* valid port check */
				if (isValidPort(String.valueOf(value))) {
					/* set port string to control */
					textField.setText(String.valueOf(value));

					/* acquire current selected index gripper device */
					GripperDevice gripperDevice = null;
					if (null != comboBoxIndex) {
						gripperDevice = getGripperDevice(comboBoxIndex.getSelectedIndex());
					}

					/* is list of gripper empty check, null gripper device check */
					if (GripperGlobal.instance().getUnmodifiableListAllDevice().isEmpty() || null == gripperDevice) {
					} else {
						/* get parameters */
						List<String> list = gripperDevice.mapParameters.get(gripperDevice.communicationConnection);
						// Only the TCP client parameter list has a port slot.
						switch (gripperDevice.communicationConnection) {
						case TCP_CLIENT:
							/* set port */
							list.set(PORT_INDEX, String.valueOf(value));
							break;
						}
					}

					/* json */
					com.google.gson.Gson gson = new com.google.gson.Gson();
					/* acquire string */
					String string = gson.toJson(GripperGlobal.instance().getUnmodifiableListAllDevice());
					/* save */
					dataModel.set(INSTALLATION_GRIPPER_KEY, string);
					/* update ui */
					updateUI();
				}
			}
		};
	}

	/**
	 * Passes this object to create, so the new control's status notifications come back here.
	 * connectDevice treats a null result as a failed connect.
	 */
	protected final GripperLogicControl connect(GripperCommunication.CommunicationConnection communicationConnection,
			List<String> listParameters) {
		/* gripper device function object */
		GripperLogicControl gripperAbstractControl = null;
		/* create gripper */
		gripperAbstractControl = GripperConnectionManager.instance().create(this, communicationConnection,
				listParameters);

		return gripperAbstractControl;
	}

	/**
	 * Returns false for null or when destroy fails. Only the local parameter is reset here, so
	 * callers clear their own field, as disconnectDevice does.
	 */
	protected final boolean disconnect(GripperLogicControl gripperAbstractControl) {
		/* return value */
		boolean ret = false;
		/* null point check */
		if (null == gripperAbstractControl) {
			LOGGER.error("null == gripperAbstractControl");
		} else {
			/* destroy gripper */
			if (GripperConnectionManager.instance().destroy(gripperAbstractControl)) {
				/* set to null */
				gripperAbstractControl = null;
				/* success */
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Builds the node without an installation API, view or keyboard factories. It loads the saved
	 * list but registers no script functions. Opening the view needs the view panel, so this node
	 * is only usable without the UI.
	 */
	public GripperInstallationNodeManualContribution(GripperDaemonService daemonService, DataModel model) {
		/* subscribe gripper global notify */
		GripperGlobal.instance().addNotifyInterface(this);
		/* uninitialize */
		uninitialize();
		/* background */
		this.visible = false;
		this.installationAPI = null;
		/* instance */
		gripperInstallationNodeAG95Contribution = this;
		/* save model */
		this.dataModel = model;
		gripperInstallationNodeView = null;
		panel = null;
		this.keyboardInputFactory = null;
		this.inputValidationFactory = null;
		/* initialize */
		initialize();
	}

	/**
	 * Devices left in the global list by an earlier instance are removed before this model's list
	 * is loaded. Script functions are registered before initialize runs.
	 */
	public GripperInstallationNodeManualContribution(InstallationAPIProvider apiProvider,
			GripperInstallationNodeManualView view, DataModel model, GripperDaemonService daemonService,
			CreationContext context) {
		/* subscribe gripper global notify */
		GripperGlobal.instance().addNotifyInterface(this);
		/* uninitialize */
		uninitialize();
		this.visible = false;
		this.installationAPI = apiProvider.getInstallationAPI();
		/* instance */
		gripperInstallationNodeAG95Contribution = this;
		this.keyboardInputFactory = apiProvider.getUserInterfaceAPI().getUserInteraction().getKeyboardInputFactory();
		this.inputValidationFactory = apiProvider.getUserInterfaceAPI().getUserInteraction().getInputValidationFactory();
		this.gripperInstallationNodeView = view;
		panel = null;
		this.dataModel = model;
		/* add script function */
		addScriptFunction();
		/* initialize */
		initialize();
	}

	/**
	 * Empties the global list from the end, destroying each control and cancelling its retry
	 * timer. Taking the last entry keeps the index passed to disableAutoConnect on the device that
	 * is being removed.
	 */
	private final void uninitialize() {
		while (GripperGlobal.instance().getUnmodifiableListAllDevice().size() > 0) {
			GripperDevice gripperDevice = GripperGlobal.instance().getUnmodifiableListAllDevice()
					.get(GripperGlobal.instance().getUnmodifiableListAllDevice().size() - 1);

			/* server function handle not null check */
			if (null != gripperDevice.gripperAbstractControl) {

				/* destroy */
				GripperConnectionManager.instance().destroy(gripperDevice.gripperAbstractControl);
			}

			if (!disableAutoConnect(GripperGlobal.instance().getUnmodifiableListAllDevice().size() - 1)) {
				LOGGER.error("!disableAutoConnect(GripperGlobal.instance().getListAllDevice().size() - 1)");
			}

			/* remove device of gripper */
			GripperGlobal.instance().removeDevice(gripperDevice);
		}
	}

	/**
	 * Restores the device list from the model JSON. A missing key or an empty list leaves the
	 * global list empty, and invalid JSON is logged and skipped. Devices are connected here only
	 * during program startup, and a failed connect falls back to the retry timer.
	 */
	private final void initialize() {
		/* get string */
		String defaultValue = null;
		String string = dataModel.get(INSTALLATION_GRIPPER_KEY, defaultValue);
		/* json */
		com.google.gson.Gson gson = new com.google.gson.Gson();
		try {
			/* from json data struct */
			List<GripperDevice> listAllDevice = gson.fromJson(string,
					new com.google.gson.reflect.TypeToken<java.util.ArrayList<GripperDevice>>() {
					}.getType());
			/* array of device null point and zero check */
			if (null == listAllDevice || listAllDevice.size() <= 0) {
			} else {
				selectedIndex = Integer.valueOf(dataModel.get(SELECTED_INDEX_KEY, String.valueOf(SELECTED_INDEX_DEFAULT)));
				// A saved selection that is beyond the restored list is reset to 0 and written
				// back.
				if (selectedIndex >= listAllDevice.size()) {
					LOGGER.error("LOGGER:" + LOGGER);
					LOGGER.error("selectedIndex >= listAllDevice.size()");
					selectedIndex = SELECTED_INDEX_DEFAULT;
					saveSelectedIndex();
				}

				// The loop index is used as the global index. This holds because uninitialize
				// emptied the global list first.
				for (int index = 0; index < listAllDevice.size(); index++) {
					/* add device */
					GripperGlobal.instance().addDevice(listAllDevice.get(index));
					/* is startup */
					if (GripperGlobal.instance().isProgramStartup()) {
						if (!connectDevice(index)) {
							LOGGER.error("!connectDevice(index):" + index);
							if (!enableAutoConnect(index)) {
								LOGGER.error("!enableAutoConnect(index):" + index);
							}
						}
					}
				}
			}
		} catch (com.google.gson.JsonSyntaxException e) {
			LOGGER.error(e.getMessage());
		}
	}

	/**
	 * Opening and closing only switch the visible flag. Every refresh and listener checks it.
	 */
	public void openView() {
		this.visible = true;
		/* update ui */
		updateUI();
	}

	public void closeView() {
		this.visible = false;
		/* update ui */
		updateUI();
	}

	/**
	 * Adds a script function only if no function with that name exists. A FunctionException from
	 * the model is swallowed, so a name that cannot be added is skipped.
	 */
	private void addFunction(final String name, final String... argumentNames) {
		/* acquire function model */
		FunctionModel functionModel = this.installationAPI.getFunctionModel();
		/* contains function ? */
		if (functionModel.getFunction(name) == null) {
			try {
				/* add function */
				functionModel.addFunction(name, argumentNames);
			} catch (FunctionException e) {
			}
		}
	}

	/**
	 * Removes a function only when this URCap provides it, so a same-named function of another
	 * URCap stays.
	 */
	@SuppressWarnings("unused")
	private void removeFunction(final String name) {
		/* acquire function model */
		FunctionModel functionModel = this.installationAPI.getFunctionModel();
		/* acquire function */
		Function function = functionModel.getFunction(name);
		/* not null check */
		if (function != null) {
			/* acquire urcap info */
			URCapInfo info = function.getProvidingURCapInfo();
			/* check gripper symbolic mame */
			if (info.getSymbolicName().equals(SYMBOLICNAME)) {
				/* remove function provided by this urcap only */
				functionModel.removeFunction(function);
			}
		}
	}

	/**
	 * Makes these functions available in program expressions. set_angle and get_angle are added
	 * only for the DH3 series, matching the angle functions generateScript writes for that series.
	 */
	public void addScriptFunction() {
		addFunction(GripperScriptHandle.scriptPrefix() + "connect", "GripperIndex");
		addFunction(GripperScriptHandle.scriptPrefix() + "disconnect", "GripperIndex");
		addFunction(GripperScriptHandle.scriptPrefix() + "is_connected", "GripperIndex");
		addFunction(GripperScriptHandle.scriptPrefix() + "set_activate", "GripperIndex");
		addFunction(GripperScriptHandle.scriptPrefix() + "is_activated", "GripperIndex");
		addFunction(GripperScriptHandle.scriptPrefix() + "get_gripper_status", "GripperIndex");
		addFunction(GripperScriptHandle.scriptPrefix() + "is_gripped", "GripperIndex");
		addFunction(GripperScriptHandle.scriptPrefix() + "set_position", "GripperIndex", "Position");
		addFunction(GripperScriptHandle.scriptPrefix() + "get_position", "GripperIndex");
		addFunction(GripperScriptHandle.scriptPrefix() + "set_force", "GripperIndex", "Force");
		addFunction(GripperScriptHandle.scriptPrefix() + "get_force", "GripperIndex");
		/* angle set */
		if (GripperProtocol.ModelSeries.DH3Series == GripperPluginInfomation.modelSeries) {
			addFunction(GripperScriptHandle.scriptPrefix() + "set_angle", "GripperIndex", "Angle");
			addFunction(GripperScriptHandle.scriptPrefix() + "get_angle", "GripperIndex");
		}
	}

	/**
	 * Writes the inner helper functions first, then the exported ones. The exported set depends on
	 * the model series: DH3 gets no is_dropped, speed is written only for the series listed below,
	 * and angle only for DH3.
	 */
	public void generateScript(ScriptWriter writer) {
		/* inner gripper script function */
		GripperScriptHandle.innerScriptFunction(writer);

		/* connect function */
		GripperScriptHandle.exportConnectFunction(writer);

		/* disconnect function */
		GripperScriptHandle.exportDisconnectFunction(writer);

		/* get communication state function */
		GripperScriptHandle.exportGetCommunicationStatusFunction(writer);

		/* is connected function */
		GripperScriptHandle.exportIsConnectedFunction(writer);

		/* is occur exception function */
		GripperScriptHandle.exportIsOccurExceptionFunction(writer);

		/* get gripper status function */
		GripperScriptHandle.exportGetGripperStatusFunction(writer);

		/* is gripped function */
		GripperScriptHandle.exportIsGrippedFunction(writer);

		/* DH3 series don't export is_dropped function */
		if (GripperProtocol.ModelSeries.DH3Series != GripperPluginInfomation.modelSeries) {
			/* is dropped function */
			GripperScriptHandle.exportIsDroppedFunction(writer);
		}

		/* is activated function */
		GripperScriptHandle.exportIsActivatedFunction(writer);

		/* set activate function */
		GripperScriptHandle.exportSetActivateFunction(writer);

		/* set activate and wait complete function */
		GripperScriptHandle.exportSetActivateAndWaitCompleteFunction(writer);

		/* set position function */
		GripperScriptHandle.exportSetPositionFunction(writer);

		/* set position function and wait complete */
		GripperScriptHandle.exportSetPositionAndWaitCompleteFunction(writer);

		/* get position function */
		GripperScriptHandle.exportGetPositionFunction(writer);

		/* set force function */
		GripperScriptHandle.exportSetForceFunction(writer);

		/* get force function */
		GripperScriptHandle.exportGetForceFunction(writer);

		// These series get the speed functions and DH3 gets the angle functions instead. Any other
		// series gets neither.
		if (GripperProtocol.ModelSeries.PGCSeries == GripperPluginInfomation.modelSeries || GripperProtocol.ModelSeries.ECGSeries == GripperPluginInfomation.modelSeries
				|| GripperProtocol.ModelSeries.EIGSeries == GripperPluginInfomation.modelSeries
				|| GripperProtocol.ModelSeries.PGESeries == GripperPluginInfomation.modelSeries || GripperProtocol.ModelSeries.PGISeries == GripperPluginInfomation.modelSeries
				|| GripperProtocol.ModelSeries.RGISeries == GripperPluginInfomation.modelSeries
				|| GripperProtocol.ModelSeries.CGCSeries == GripperPluginInfomation.modelSeries || GripperProtocol.ModelSeries.CGISeries == GripperPluginInfomation.modelSeries
				|| GripperProtocol.ModelSeries.CGESeries == GripperPluginInfomation.modelSeries) {
			/* these series have speed */
			/* set speed function */
			GripperScriptHandle.exportSetSpeedFunction(writer);
			/* get speed function */
			GripperScriptHandle.exportGetSpeedFunction(writer);
		} else if (GripperProtocol.ModelSeries.DH3Series == GripperPluginInfomation.modelSeries) {
			/* set angle function */
			GripperScriptHandle.exportSetAngleFunction(writer);
			/* set angle function and wait complete */
			GripperScriptHandle.exportSetAngleAndWaitCompleteFunction(writer);
			/* get angle function */
			GripperScriptHandle.exportGetAngleFunction(writer);
		}

		/* wait until idle function */
		GripperScriptHandle.exportWaitUntilIdle(writer);

		/* wait until activated function */
		GripperScriptHandle.exportWaitUntilActivatedFunction(writer);

		/* wait until gripped function */
		GripperScriptHandle.exportWaitUntilGrippedFunction(writer);

		/* wait until gripped or arrived function */
		GripperScriptHandle.exportWaitUntilGrippedOrArrivedFunction(writer);
	}

	/**
	 * Appends a TCP client device with the default IP and port. The parameter list holds type, IP
	 * and port at the index constants, and updateSwingParametersUI expects exactly these three
	 * entries.
	 */
	private final void add() {
		/* gripper device */
		GripperDevice gripperDevice = new GripperDevice();
		/* communication connection */
		/* default TCP_CLIENT */
		gripperDevice.communicationConnection = GripperCommunication.CommunicationConnection.TCP_CLIENT;
		/* parameters map */
		gripperDevice.mapParameters = new HashMap<>();
		/* parameters list */
		List<String> list = new java.util.ArrayList<>();
		/* add type */
		list.add(TYPE_INDEX, GripperPluginScriptGenerator.connectOperate.toString());
		/* add ip address */
		list.add(IP_ADDRESS_INDEX, IP_ADDRESS_DEFAULT);
		/* add port */
		list.add(PORT_INDEX, String.valueOf(PORT_DEFAULT));
		/* log */
		LOGGER.debug("list:" + list);
		/* add parameter */
		gripperDevice.mapParameters.put(gripperDevice.communicationConnection, list);
		/* gripper device script function handle */
		gripperDevice.gripperAbstractControl = null;
		/* add gripper device */
		GripperGlobal.instance().addDevice(gripperDevice);
		/* save */
		saveInstallationGripper();
		// Saves the selection as it stands here. The add button handler then moves it to the new
		// device and saves it again.
		saveSelectedIndex();
	}

	/**
	 * Serialises the whole global list, so the model always holds every device.
	 */
	private final void saveInstallationGripper() {
		/* json */
		com.google.gson.Gson gson = new com.google.gson.Gson();
		/* acquire string */
		String string = gson.toJson(GripperGlobal.instance().getUnmodifiableListAllDevice());
		/* save */
		dataModel.set(INSTALLATION_GRIPPER_KEY, string);
	}

	private final void saveSelectedIndex() {
		/* save */
		dataModel.set(SELECTED_INDEX_KEY, String.valueOf(selectedIndex));
	}

	/**
	 * Removes the selected device after stopping its retry timer, then selects the last remaining
	 * device, or 0 when none is left, and saves both. The control of the device is not destroyed
	 * here. The delete button is only enabled for the last device while it has no control.
	 */
	private final boolean del() {
		/* return value */
		boolean ret = false;

		/* index exception */
		if (GripperGlobal.instance().getUnmodifiableListAllDevice().size() < selectedIndex) {
			LOGGER.error("DHGripperGlobal.instance().getListAllDevice().size() < selectedIndex");
		} else {
			/* acquire gripper device */
			GripperDevice gripperDevice = GripperGlobal.instance().getUnmodifiableListAllDevice().get(selectedIndex);
			if (!disableAutoConnect(selectedIndex)) {
				LOGGER.error("!disableAutoConnect(selectedIndex)");
			}
			/* remove gripper device */
			GripperGlobal.instance().removeDevice(gripperDevice);
			/* is gripper device list empty check */
			if (GripperGlobal.instance().getUnmodifiableListAllDevice().size() > 0) {
				/* adjust index */
				selectedIndex = GripperGlobal.instance().getUnmodifiableListAllDevice().size() - 1;
			} else {
				selectedIndex = 0;
			}
			/* save */
			saveInstallationGripper();
			saveSelectedIndex();
			/* success */
			ret = true;
		}

		return ret;
	}

	/**
	 * Only changes the connection type. Parameter lists of other types stay in mapParameters, and
	 * the caller saves.
	 */
	private final boolean switchToTCPClient() {
		/* return value */
		boolean ret = false;

		/* acquire current selected index gripper device */
		GripperDevice gripperDevice = null;
		if (null != comboBoxIndex) {
			gripperDevice = getGripperDevice(comboBoxIndex.getSelectedIndex());
		}
		/* log */
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		} else {
			/* change type */
			gripperDevice.communicationConnection = GripperCommunication.CommunicationConnection.TCP_CLIENT;
			/* success */
			ret = true;
		}

		return ret;
	}

	/**
	 * Refreshes only while the view is open. Listeners are attached on the first refresh that
	 * runs.
	 */
	private final void updateUI() {
		if (visible) {
			CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
			try {
				synchronized (GripperGlobal.instance().reentrantReadWriteLock) {
					// A zero wait skips this refresh instead of blocking the event thread when the
					// read lock cannot be taken at once.
					boolean flag = GripperGlobal.instance().reentrantReadWriteLock.readLock().tryLock(0, TimeUnit.MILLISECONDS);
					if (flag) {
						try {
							if (GripperPluginInfomation.UICodeStyle.SWING == GripperPluginScriptGenerator.uiCodeStyle) {
								addListener();
								/* update ui */
								updateSwingUI();
							}
						} finally {
							GripperGlobal.instance().reentrantReadWriteLock.readLock().unlock();
						}
					}
				}
			} catch (InterruptedException e) {
				LOGGER.warn(e.getMessage());
			}
		}
	}

	/**
	 * The body runs once: panel is null only until the first call, so listeners are never added
	 * twice. The view and gripperDebugViewLayout must be set by then.
	 */
	private final void addListener() {
		if (null == panel) {
			/* card layout panel */
			panel = gripperInstallationNodeView.panel;
			gripperDebugViewLayout.keyboardInputFactory = this.keyboardInputFactory;
			gripperDebugViewLayout.inputValidationFactory = this.inputValidationFactory;
			gripperDebugViewLayout.btnClose.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					// Returns the card layout to the previous card.
					cardLayout.previous(panel);
				}
			});
			installTitle.addMouseListener(new MouseListener() {
				@Override
				public void mousePressed(MouseEvent e) {
				}

				@Override
				public void mouseReleased(MouseEvent e) {
				}

				@Override
				public void mouseExited(MouseEvent e) {
				}

				@Override
				public void mouseEntered(MouseEvent e) {
				}

				@Override
				public void mouseClicked(MouseEvent e) {
					// Each click raises the shared static counter until it exceeds 4. From then on
					// every click shows the next card.
					if (GripperDebugViewLayout.triggerCount > 4) {
						cardLayout.next(panel);
					} else {
						GripperDebugViewLayout.triggerCount++;
					}
				}
			});

			if (null != btnAdd) {
				/* button add listener */
				btnAdd.addActionListener(new ActionListener() {
					// Adds only below DEVICE_MAX_COUNT, then selects the new last device.
					@Override
					public void actionPerformed(ActionEvent event) {
						/* is visiable custom component check */
						if (!visible) {
						} else if (GripperGlobal.instance().getUnmodifiableListAllDevice().size() < DEVICE_MAX_COUNT) {
							/* add */
							add();
							/* can add */
							/* set combo box item count */
							selectedIndex = GripperGlobal.instance().getUnmodifiableListAllDevice().size() - 1;
							/* save selected index */
							saveSelectedIndex();
							/* update ui */
							updateUI();
						}
					}
				});
			}

			if (null != btnDel) {
				/* button delete listener */
				btnDel.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						/* is visiable custom component check */
						if (!visible) {
						} else if (del()) {
							/* update ui */
							updateUI();
						}
					}
				});
			}

			if (null != rdbtnTCPClient) {
				/* radio button tcp client listener */
				rdbtnTCPClient.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						/* is visiable custom component check */
						if (!visible) {
						} else if (switchToTCPClient()) {
							/* json */
							com.google.gson.Gson gson = new com.google.gson.Gson();
							/* acquire string */
							String string = gson.toJson(GripperGlobal.instance().getUnmodifiableListAllDevice());
							/* save */
							dataModel.set(INSTALLATION_GRIPPER_KEY, string);
							/* update ui */
							updateUI();
						}
					}
				});
			}

			// Typed keys are swallowed, so the field only changes through the on-screen keyboard
			// opened on mouse press.
			if (null != textFieldIPAddress) {
				/* ip address text field listener */
				/* ip address text field disable edit */
				textFieldIPAddress.addKeyListener(new KeyAdapter() {
					@Override
					public void keyTyped(KeyEvent e) {
						/* consume */
						e.consume();
					}
				});
				/* ip address text field disable edit end */
				/* ip address text field register callback */
				textFieldIPAddress.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e) {
						/* is visiable custom component check */
						if (!visible) {
						} else if (!textFieldIPAddress.isEnabled()) {
						} else {
							// Editing is refused while the device has a control. The retry timer
							// is stopped before the keyboard opens and is not restarted
							// afterwards.
							final GripperDevice gripperDevice = getGripperDevice(comboBoxIndex.getSelectedIndex());
							/* log */
							if (null == gripperDevice) {
								LOGGER.error("null == gripperDevice");
							} else if (null != gripperDevice.gripperAbstractControl) {
								LOGGER.error("null != gripperDevice.gripperAbstractControl");
							} else if (!disableAutoConnect(comboBoxIndex.getSelectedIndex())) {
								LOGGER.error("!disableAutoConnect(comboBoxIndex.getSelectedIndex())");
							} else {
								/* acquire ip address keyboard text input */
								final KeyboardTextInput keyboardTextInput = getIPAddressKeyboardInput(keyboardInputFactory);
								// An empty field opens the keyboard with the default address.
								String value = textFieldIPAddress.getText();
								/* value empty check */
								if (value.isEmpty()) {
									value = IP_ADDRESS_DEFAULT;
								}
								keyboardTextInput.setInitialValue(value);
								/* show with callback */
								keyboardTextInput.show(textFieldIPAddress, getCallbackForIPAddress(textFieldIPAddress));
							}
						}
					}
				});
				/* ip address text field register callback end */
			}

			if (null != textFieldPort) {
				/* port text field listener */
				/* port text field disable edit */
				textFieldPort.addKeyListener(new KeyAdapter() {
					@Override
					public void keyTyped(KeyEvent e) {
						/* consume */
						e.consume();
					}
				});
				/* port text field disable edit end */
				/* port text field register callback */
				textFieldPort.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e) {
						/* is visiable custom component check */
						if (!visible) {
						} else if (!textFieldPort.isEnabled()) {
						} else {
							// Same rules as the IP field. The keypad accepts 0 to 65536, and an
							// empty field starts at PORT_DEFAULT.
							final GripperDevice gripperDevice = getGripperDevice(comboBoxIndex.getSelectedIndex());
							/* log */
							if (null == gripperDevice) {
								LOGGER.error("null == gripperDevice");
							} else if (null != gripperDevice.gripperAbstractControl) {
								LOGGER.error("null != gripperDevice.gripperAbstractControl");
							} else if (!disableAutoConnect(comboBoxIndex.getSelectedIndex())) {
								LOGGER.error("!disableAutoConnect(comboBoxIndex.getSelectedIndex())");
							} else {
								/* acquire port keyboard text input */
								final KeyboardNumberInput<Integer> keyboardTextInput = getPositiveIntegerKeypadInput(keyboardInputFactory,
										inputValidationFactory, 0, 65536);
								String value = textFieldPort.getText();
								/* value empty check */
								if (value.isEmpty()) {
									value = String.valueOf(PORT_DEFAULT);
								}
								keyboardTextInput.setInitialValue(Integer.valueOf(value));
								/* show with callback */
								keyboardTextInput.show(textFieldPort, getCallbackForPort(textFieldPort));
							}
						}
					}
				});
				/* port text field register callback end */
			}

			if (null != comboBoxIndex) {
				/* combo box listener */
				comboBoxIndex.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent event) {
						/* is visiable custom component check */
						if (!visible) {
						} else if (event.getStateChange() != ItemEvent.SELECTED) {
						} else if (!filter) {
							// Reacts only to user selections, not to deselect events or events
							// fired during the toolbar rebuild.
							selectedIndex = comboBoxIndex.getSelectedIndex();
							/* save selected index */
							saveSelectedIndex();
							// Posted for later, so the combo box is rebuilt only after its own
							// selection event has finished.
							EventQueue.invokeLater(new Runnable() {
								@Override
								public void run() {
									CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
									/* update ui */
									updateUI();
								}
							});
						}
					}
				});
			}

			if (null != btnConnect) {
				/* button connect listener */
				btnConnect.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						/* is visiable custom component check */
						if (!visible) {
						} else {
							// Any retry timer is stopped before the manual attempt. A failed
							// attempt starts a new timer, and a successful one leaves none.
							if (!disableAutoConnect(selectedIndex)) {
								LOGGER.error("!disableAutoConnect(selectedIndex)");
							}

							if (!connectDevice(selectedIndex)) {
								if (!enableAutoConnect(selectedIndex)) {
									LOGGER.error("!enableAutoConnect(index):" + selectedIndex);
								}
							} else {
								if (!disableAutoConnect(selectedIndex)) {
									LOGGER.error("!disableAutoConnect(selectedIndex)");
								}
							}
							/* update ui */
							updateUI();
						}
					}
				});
			}

			if (null != btnActivate) {
				/* button active listener */
				btnActivate.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						/* is visiable custom component check */
						if (!visible) {
						} else {
							final GripperDevice gripperDevice = getGripperDevice(comboBoxIndex.getSelectedIndex());
							/* log */
							if (null == gripperDevice) {
								LOGGER.error("null == gripperDevice");
							} else if (null == gripperDevice.gripperAbstractControl) {
								LOGGER.error("null == gripperDevice.gripperAbstractControl");
							} else {
								// Activation is sent only to a device that has a control.
								gripperDevice.gripperAbstractControl.setActivate();
							}
							/* update ui */
							updateUI();
						}
					}
				});
			}

			if (null != btnDisconnect) {
				/* button disconnect listener */
				btnDisconnect.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						/* is visiable custom component check */
						if (!visible) {
						} else {
							// The retry timer is stopped first, otherwise it could reconnect the
							// device right after the disconnect.
							if (!disableAutoConnect(comboBoxIndex.getSelectedIndex())) {
								LOGGER.error("!disableAutoConnect(comboBoxIndex.getSelectedIndex())");
							}

							// A failed disconnect only means a bad index or a null entry, and the
							// refresh below runs either way.
							if (!disconnectDevice(comboBoxIndex.getSelectedIndex())) {
							}
							/* update ui */
							updateUI();
						}
					}
				});
			}
		}
	}

	/**
	 * Returns null for -1, the combo box with no selection, and for indexes past the end. Expects
	 * index to be at least -1.
	 */
	public final GripperDevice getGripperDevice(int index) {
		/* return value */
		GripperDevice gripperDevice = null;

		/* acquire list size */
		List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
		if (index >= list.size()) {
			LOGGER.error("list.size():" + list.size());
			LOGGER.error("index:" + index);
			LOGGER.error("index >= list.size()");
		} else if (-1 != index) {
			/* get device */
			gripperDevice = list.get(index);
		}

		return gripperDevice;
	}

	/**
	 * Rebuilds the combo box and the add and delete buttons. filter stays set for the whole block
	 * so the item listener ignores the rebuild's own selection events. While the popup is open the
	 * block stops early so the open list is not changed under the user, and controls already
	 * disabled stay so until the next refresh.
	 */
	private final void updateSwingToolbarUI() {
		/* update toolbar */
		/* filter call back */
		filter = true;
		/* skip combo box refresh while its popup is open */
		toolbar: {
			if (null != comboBoxIndex) {
				/* is popup visible */
				if (comboBoxIndex.isPopupVisible()) {
					break toolbar;
				}
				// Everything starts disabled and is enabled below only when its condition holds.
				comboBoxIndex.setEnabled(false);
			}
			if (null != btnAdd) {
				btnAdd.setEnabled(false);
			}
			if (null != btnDel) {
				btnDel.setEnabled(false);
			}

			/* is max of device count check */
			if (GripperGlobal.instance().getUnmodifiableListAllDevice().size() < DEVICE_MAX_COUNT) {
				/* set add enabled */
				if (null != btnAdd) {
					btnAdd.setEnabled(true);
				}
			}

			/* device count is zero */
			if (0 == GripperGlobal.instance().getUnmodifiableListAllDevice().size()) {
				if (null != comboBoxIndex) {
					/* is popup visible */
					if (!comboBoxIndex.isPopupVisible()) {
						/* is combox item count grater than zero */
						if (comboBoxIndex.getItemCount() > 0) {
							/* remove all item */
							comboBoxIndex.removeAllItems();
						}
					} else {
						break toolbar;
					}
				} else {
					break toolbar;
				}
			} else {
				if (null != comboBoxIndex) {
					/* is popup visible */
					if (!comboBoxIndex.isPopupVisible()) {
						comboBoxIndex.setEnabled(true);
					} else {
						break toolbar;
					}
				} else {
					break toolbar;
				}

				// Items are labels 1 to n, so three devices give 1, 2 and 3 at indexes 0 to 2.
				if (null != comboBoxIndex) {
					/* is popup visible */
					if (comboBoxIndex.isPopupVisible()) {
						break toolbar;
					}
					/* is combox item count grater than zero */
					if (comboBoxIndex.getItemCount() > 0) {
						/* remove all item */
						comboBoxIndex.removeAllItems();
					}
					/* set combo box item count */
					for (int iter = 0; iter < GripperGlobal.instance().getUnmodifiableListAllDevice().size(); ++iter) {
						/* insert item to last */
						comboBoxIndex.insertItemAt(String.valueOf(iter + 1), iter);
					}
					/* is combox item count grater than zero */
					if (comboBoxIndex.getItemCount() > 0) {
						/* set selected index */
						comboBoxIndex.setSelectedIndex(selectedIndex);
					}

					/* enable add and delete button check */
					if (1 == GripperGlobal.instance().getUnmodifiableListAllDevice().size() - selectedIndex) {
						/* acquire comobox selected gripper device */
						GripperDevice gripperDevice = getGripperDevice(comboBoxIndex.getSelectedIndex());
						/* gripper device null check */
						if (null != gripperDevice) {
							/* device not connected ? */
							if (null == gripperDevice.gripperAbstractControl) {
								/* delete device button enabled */
								if (null != btnDel) {
									// Delete is offered only for the last device and only while it
									// has no control, so removing it leaves the indexes of the
									// other devices unchanged.
									btnDel.setEnabled(true);
								}
							}
						}
					}
				} else {
					break toolbar;
				}
			}
		}
		/* filter call back */
		filter = false;

		// While a program runs, these controls are disabled after the rules above, overriding
		// them.
		if (GripperGlobal.ProgramState.RUNNING == GripperGlobal.instance().getProgramState()) {
			/* set add disabled */
			if (null != btnAdd) {
				btnAdd.setEnabled(false);
			}
			/* set delete disabled */
			if (null != btnDel) {
				btnDel.setEnabled(false);
			}
			/* set combo box disabled */
			if (null != comboBoxIndex) {
				comboBoxIndex.setEnabled(false);
			}
		}
	}

	/**
	 * Clears and disables the fields, then fills them from the selected device. Editing is enabled
	 * only for a device without a control, and everything is disabled while a program runs.
	 */
	private final void updateSwingParametersUI() {
		/* update parameters */
		/* gripper status */
		GripperLogicControl.GripperStatus gripperStatus = GripperLogicControl.GripperStatus.UNDEFINE;
		/* communication status */
		GripperCommunication.CommunicationStatus communicationStatus = GripperCommunication.CommunicationStatus.DISCONNECTED;
		if (null != textFieldIPAddress) {
			textFieldIPAddress.setEnabled(false);
			textFieldIPAddress.setText(new String());
		}
		if (null != textFieldPort) {
			textFieldPort.setEnabled(false);
			textFieldPort.setText(new String());
		}
		if (null != lblDevice) {
			lblDevice.setText(new String());
		}
		if (null != rdbtnTCPClient) {
			rdbtnTCPClient.setSelected(false);
			rdbtnTCPClient.setEnabled(false);
		}
		/* combox index selected gripper device */
		GripperDevice gripperDevice = null;
		if (null != comboBoxIndex) {
			gripperDevice = getGripperDevice(comboBoxIndex.getSelectedIndex());
		}
		/* is list of gripper empty check, null gripper device check */
		if (GripperGlobal.instance().getUnmodifiableListAllDevice().isEmpty() || null == gripperDevice) {
		} else {
			/* get parameters */
			List<String> list = gripperDevice.mapParameters.get(gripperDevice.communicationConnection);
			// Only TCP_CLIENT is shown. Its list must hold exactly type, IP and port, and any
			// other size leaves the fields empty.
			switch (gripperDevice.communicationConnection) {
			case TCP_CLIENT:
				/* tcp client radio button select */
				if (null != rdbtnTCPClient) {
					rdbtnTCPClient.setSelected(true);
				}
				/* list null check */
				if (null != list) {
					/* parameter validate */
					if (3 == list.size()) {
						if (null != textFieldIPAddress) {
							/* ip address */
							textFieldIPAddress.setText(list.get(IP_ADDRESS_INDEX));
						}
						if (null != textFieldPort) {
							/* port */
							textFieldPort.setText(list.get(PORT_INDEX));
						}
					} else {
						LOGGER.error("list.size():" + list.size());
						LOGGER.error("3 != list.size()");
					}
				} else {
					LOGGER.error("null == list");
				}
				/* null client gripper device gripper script function handler */
				if (null == gripperDevice.gripperAbstractControl) {
					/* tcp client radio button enabled */
					if (null != rdbtnTCPClient) {
						rdbtnTCPClient.setEnabled(true);
					}
					/* ip address enabled */
					if (null != textFieldIPAddress) {
						textFieldIPAddress.setEnabled(true);
					}
					/* port enabled */
					if (null != textFieldPort) {
						textFieldPort.setEnabled(true);
					}
				}
				break;
			}
			/* client gripper device script function handler not null */
			if (null != gripperDevice.gripperAbstractControl) {
				/* acquire abstract gripper status */
				gripperStatus = gripperDevice.gripperAbstractControl.getGripperStatus();
				/* acquire communication status */
				communicationStatus = gripperDevice.gripperAbstractControl.getCommunicationStatus();
			}
		}
		/* gripper status */
		if (null == gripperDevice) {
		} else if (null != lblCommunicationStatus) {
			/* null client gripper device not occur exception */
			if (null != gripperDevice.gripperAbstractControl) {
				// With an exception the label shows the communication status, otherwise the
				// gripper status. The English strings are lookup keys for LanguageResource, so
				// renaming one needs a matching translation key.
				if (gripperDevice.gripperAbstractControl.occurException()) {
					/* device occur exception */
					String string = "";
					/* switch communication status string */
					switch (gripperDevice.gripperAbstractControl.getCommunicationStatus()) {
					case VERSION_EXCEPTION:
						string = "Version EXCP";
						break;
					case READ_EXCEPTION:
						string = "Read EXCP";
						break;
					case WRITE_EXCEPTION:
						string = "Write EXCP";
						break;
					case ALIVE_EXCEPTION:
						string = "Alive EXCP";
						break;
					case DEVICE_EXCEPTION:
						string = "Device EXCP";
						break;
					case CONNECT_FAILURE:
						string = "Failure";
						break;
					case CONNECTED:
						string = "Connected";
						break;
					case DISCONNECTED:
						string = "Disconnected";
						break;
					case UNCONNECTED:
						string = "Unconnected";
						break;
					default:
						string = "Undefine";
						break;
					}
					lblCommunicationStatus.setText(LanguageResource.instance().getTranslatedByKey(string));
				} else {
					/* device status */
					String string = "";
					/* switch gripper status */
					switch (gripperStatus) {
					case INACTIVATE:
						string = "Inactivate";
						break;
					case ACTIVATING:
						string = "Activating";
						break;
					case ACTIVATED:
						string = "Activated";
						break;
					case MOVING:
						string = "Moving";
						break;
					case DETECTED:
						string = "Detected";
						break;
					case DROPPED:
						string = "Dropped";
						break;
					case ARRIVED:
						string = "Arrived";
						break;
					case TURNING:
						string = "Turning";
						break;
					default:
						string = "Undefine";
						break;
					}
					lblCommunicationStatus.setText(LanguageResource.instance().getTranslatedByKey(string));
				}
			} else {
				/* device not connected */
				String string = "Disconnected";
				lblCommunicationStatus.setText(LanguageResource.instance().getTranslatedByKey(string));
			}
		}

		if (GripperGlobal.ProgramState.RUNNING == GripperGlobal.instance().getProgramState()) {
			/* ip address */
			if (null != textFieldIPAddress) {
				/* set disabled */
				textFieldIPAddress.setEnabled(false);
			}
			/* port */
			if (null != textFieldPort) {
				/* set disabled */
				textFieldPort.setEnabled(false);
			}
			if (null != rdbtnTCPClient) {
				/* set disabled */
				rdbtnTCPClient.setEnabled(false);
			}
		}
	}

	/**
	 * Connect is enabled only for a device without a control. Activate needs a control without an
	 * exception, and disconnect needs any control.
	 */
	private final void updateSwingConnectUI() {
		/* update connect */
		if (null != btnConnect) {
			btnConnect.setEnabled(false);
		}
		if (null != btnActivate) {
			btnActivate.setEnabled(false);
		}
		if (null != btnDisconnect) {
			btnDisconnect.setEnabled(false);
		}
		if (null != comboBoxIndex) {
			/* acquire comobox selected gripper device */
			GripperDevice gripperDevice = getGripperDevice(comboBoxIndex.getSelectedIndex());
			/* is list of gripper empty check, null gripper device check */
			if (GripperGlobal.instance().getUnmodifiableListAllDevice().isEmpty() || null == gripperDevice) {
			} else if (null == gripperDevice.gripperAbstractControl) {
				/* button connect enabled */
				if (null != btnConnect) {
					btnConnect.setEnabled(true);
				}
			} else {
				/* no exception occurred */
				if (!gripperDevice.gripperAbstractControl.occurException()) {
					/* active button enabled */
					if (null != btnActivate) {
						btnActivate.setEnabled(true);
					}
				}

				/* disconnect button enabled */
				if (null != btnDisconnect) {
					btnDisconnect.setEnabled(true);
				}
			}
		}
		if (GripperGlobal.ProgramState.RUNNING == GripperGlobal.instance().getProgramState()) {
			/* set disabled */
			if (null != btnConnect) {
				btnConnect.setEnabled(false);
			}
			/* set disabled */
			if (null != btnActivate) {
				btnActivate.setEnabled(false);
			}
			/* set disabled */
			if (null != btnDisconnect) {
				btnDisconnect.setEnabled(false);
			}
		}
	}

	/**
	 * The toolbar runs first because the other two read the combo box selection it sets.
	 */
	private final void updateSwingUI() {
		/* update toolbar ui */
		updateSwingToolbarUI();

		/* update parameters ui */
		updateSwingParametersUI();

		/* update connect ui */
		updateSwingConnectUI();

		if (null != panel) {
			/* update */
			panel.updateUI();
		}
	}

	/**
	 * Every refresh is posted to the event queue, so Swing is only touched there, whatever thread
	 * sends the notification.
	 */
	@Override
	public void onCommunicationStatusChanged(final GripperLogicControl gripperAbstractControl,
			GripperCommunication.CommunicationStatus status) {
		if (visible) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					/* update ui */
					updateUI();
				}
			});
		}

		/* communication connected state handler up */
		if (GripperCommunication.CommunicationStatus.CONNECTED == status) {
			// On CONNECTED, the device that owns this control, matched by identity, has its retry
			// timer stopped. This runs even while the view is closed.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					/* list of gripper */
					List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
					/* find gripper device */
					int index = 0;
					for (index = 0; index < list.size(); ++index) {
						/* same gripper script function handle */
						if (gripperAbstractControl == list.get(index).gripperAbstractControl) {
							/* disable auto connect */
							if (!disableAutoConnect(index)) {
								LOGGER.error("!disableAutoConnect(index)");
							}
							break;
						}
					}
				}
			});
		}
	}

	@Override
	public void onGripperMoveStatusChanged(final GripperLogicControl gripperAbstractControl,
			GripperLogicControl.GripperStatus status) {
		if (visible) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					/* update ui */
					updateUI();
				}
			});
		}
	}

	@Override
	public void onGripperTurnStatusChanged(GripperLogicControl gripperAbstractControl,
			GripperLogicControl.GripperStatus status) {
		if (visible) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					/* update ui */
					updateUI();
				}
			});
		}
	}

	@Override
	public void onPositionChanged(GripperLogicControl gripperAbstractControl, float position) {
		if (visible) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					/* update ui */
					updateUI();
				}
			});
		}
	}

	@Override
	public void onForceChanged(GripperLogicControl gripperAbstractControl, int force) {
		if (visible) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					/* update ui */
					updateUI();
				}
			});
		}
	}

	@Override
	public void onSpeedChanged(GripperLogicControl gripperAbstractControl, int speed) {
		if (visible) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					/* update ui */
					updateUI();
				}
			});
		}
	}

	@Override
	public void onAngleChanged(GripperLogicControl gripperAbstractControl, int angle) {
		if (visible) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					/* update ui */
					updateUI();
				}
			});
		}
	}

	/**
	 * No action: every refresh reads the global list again.
	 */
	@Override
	public void onListAllDeviceChanged() {
	}

	@Override
	public void onProgramStateChanged(GripperGlobal.ProgramState programState) {
		if (visible) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					/* update ui */
					updateUI();
				}
			});
		}
	}

	/**
	 * Connects every device without a control when a program starts, handing failures to the retry
	 * timer. This runs even while the view is closed.
	 */
	@Override
	public void onProgramStartup() {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
				/* acquire gripper device list */
				List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
				/* iterate list of gripper device */
				for (int iter = 0; iter < list.size(); ++iter) {
					/* gripper device script function handler null point check */
					if (null == list.get(iter).gripperAbstractControl) {
						/* connect */
						if (!connectDevice(iter)) {
							if (!enableAutoConnect(iter)) {
								LOGGER.error("!enableAutoConnect(iter):" + iter);
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void onGripperRotateStatusChanged(GripperLogicControl gripperAbstractControl,
			GripperLogicControl.RotateStatus status) {
		if (visible) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					/* update ui */
					updateUI();
				}
			});
		}
	}

	@Override
	public void onRotateChanged(GripperLogicControl gripperAbstractControl, int rotate) {
		if (visible) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					/* update ui */
					updateUI();
				}
			});
		}
	}

	@Override
	public void onRotateForceChanged(GripperLogicControl gripperAbstractControl, int rotateForce) {
		if (visible) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					/* update ui */
					updateUI();
				}
			});
		}
	}

	@Override
	public void onRotateSpeedChanged(GripperLogicControl gripperAbstractControl, int rotateSpeed) {
		if (visible) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					/* update ui */
					updateUI();
				}
			});
		}
	}
}
