/*
 * Generates URScript helper functions for a gripper plugin, and provides the Java methods that do
 * the matching device work. Each export method appends one script function through
 * ScriptWriter.appendRaw. The function's name starts with the model-series prefix from
 * scriptPrefix(). Most of these functions wrap one socket exchange in the script-side
 * lock()/unlock() pair, which innerScriptFunction emits together with the socket to the loopback
 * server. A request is one line holding a mapScript entry, then one line per argument; the reply
 * is one text line or one ASCII float. The public instance methods, named like the mapScript
 * entries, map a 1-based installation index onto a device from the manual or scan installation
 * contribution and return "True"/"False" text, enum names or numbers.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperBusinessLogic.GripperLogicControl;
import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperCommon.MiscellaneousUtility.ConnectOperate;
import com.ixsanex.gripper.GripperCommunicationControl.GripperCommunication;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol.ModelSeries;
import com.ixsanex.urcap.gripper.dhgripper.impl.manual.GripperInstallationNodeManualContribution;
import com.ixsanex.urcap.gripper.dhgripper.impl.scan.GripperInstallationNodeScanContribution;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Has two halves: static export methods that write script text, and instance methods that return
 * results as strings or numbers. The class has no instance fields. All state it reads lives in the
 * shared static settings GripperPluginInfomation.modelSeries and
 * GripperPluginScriptGenerator.connectOperate, and in the installation contributions.
 */
public class GripperScriptHandle {
	/**
	 * Spelled like URScript boolean literals, so the same text works unquoted as a script boolean
	 * and quoted as reply text. For example, ret = "True"== response in the script is true only
	 * when the reply is exactly True.
	 */
	protected static final String TRUE = "True";
	protected static final String FALSE = "False";

	public static final String INSTALLATION_INDEX = "GripperIndex";
	public static final String CONNECT_MODE = "ConnectMode";
	public static final String DEVICE_ID = "DeviceID";

	public static final String POSITION = "Position";
	public static final String FORCE = "Force";
	public static final String SPEED = "Speed";
	public static final String ANGLE = "Angle";
	public static final String ROTATE = "Rotate";
	public static final String ROTATE_FORCE = "RotateForce";
	public static final String ROTATE_SPEED = "RotateSpeed";

	/**
	 * Suffixes for generated function names, each appended to scriptPrefix(). Under PGCSeries, for
	 * example, SCAN yields the script function dh_pgc_scan and IS_CONNECTED yields
	 * dh_pgc_is_connected.
	 */
	public static final String SCAN = "scan";
	public static final String IS_SCANNED = "is_scanned";

	public static final String RELATE_DEVICE = "relate_device";

	public static final String CONNECT = "connect";
	public static final String DISCONNECT = "disconnect";
	public static final String IS_CONNECTED = "is_connected";

	public static final String IS_ACTIVATED = "is_activated";

	public static final String SET_ACTIVATE = "set_activate";

	public static final String GET_GRIPPER_STATUS = "get_gripper_status";
	public static final String IS_GRIPPED = "is_gripped";

	public static final String SET_POSITION = "set_position";
	public static final String GET_POSITION = "get_position";

	public static final String SET_FORCE = "set_force";
	public static final String GET_FORCE= "get_force";

	public static final String SET_SPEED = "set_speed";
	public static final String GET_SPEED = "get_speed";

    public static final String SET_ANGLE = "set_angle";
    public static final String GET_ANGLE = "get_angle";

	public static final String GET_ROTATE_STATUS= "get_rotate_status";
	public static final String LOCKED_ROTOR = "locked_rotor";

	public static final String SET_ROTATE = "set_rotate";
	public static final String GET_ROTATE = "get_rotate";

	public static final String SET_ROTATE_FORCE = "set_rotate_force";
	public static final String GET_ROTATE_FORCE = "get_rotate_force";

	public static final String SET_ROTATE_SPEED = "set_rotate_speed";
	public static final String GET_ROTATE_SPEED = "get_rotate_speed";


	/**
	 * These constant names are written into the generated script as quoted literals and compared
	 * with the reply of get_gripper_status. getGripperStatus builds that reply from
	 * GripperLogicControl.GripperStatus. Renaming a constant here changes the script text, and the
	 * comparisons only match while both enums use the same names.
	 */
	public enum GripperStatus{
		UNDEFINE,
		INACTIVATE,
		ACTIVATING,
		ACTIVATED,
		MOVING,
		TURNING,
		ARRIVED,
		DETECTED,
		DROPPED
	}

	/**
	 * There is no UNDEFINE constant here, so the rotate-status script functions write the literal
	 * "UNDEFINE". That literal matches the default getRotateStatus returns from
	 * GripperLogicControl.RotateStatus.
	 */
	public enum RotateStatus{
		ROTATING,
		ENDROTATION,
		STOPROTATION
	}
	/**
	 * The script compares these names with the reply of get_communication_status.
	 * getCommunicationStatus returns names of GripperCommunication.CommunicationStatus, and
	 * is_occur_exception and is_connected each test only some of them.
	 */
	public enum CommunicationStatus{
		UNDEFINE,
		UNCONNECTED,
		CONNECT_FAILURE,
		CONNECTED,
        DISCONNECTED,
		WRITE_EXCEPTION,
		READ_EXCEPTION,
		ALIVE_EXCEPTION,
		VERSION_EXCEPTION,
		DEVICE_EXCEPTION
	}

	/**
	 * Keys of mapScript, one for each kind of request a generated function can send.
	 */
	public enum ScriptType{
		SCAN,
		GET_SCAN_STATUS,
		GET_COMMUNICATION_DEVICE,
		RELATE_DEVICE,
		CONNECT,
		DISCONNECT,
		GET_COMMUNICATION_STATUS,
		GET_GRIPPER_STATUS,
		SET_ACTIVATE,
		SET_POSITION,
		GET_POSITION,
		SET_FORCE,
		GET_FORCE,
		SET_SPEED,
		GET_SPEED,
		SET_ANGLE,
		GET_ANGLE,
		GET_ROTATE_STATUS,
		SET_ROTATE,
		GET_ROTATE,
		SET_ROTATE_FORCE,
		GET_ROTATE_FORCE,
		SET_ROTATE_SPEED,
		GET_ROTATE_SPEED
	}

	/**
	 * Reply vocabulary of connect(int). The generated connect function returns True only for
	 * SUCCEEDED, and stops the program with a repeating popup on PARAMETERS_FAILED.
	 */
	public enum ConnectStatus
	{
		SUCCEEDED,
        FAILED,
		PARAMETERS_FAILED
	}

	/**
	 * Request headers. A generated function sends one entry's text as the first line, then each
	 * argument on its own line in the listed order. For example, set_position sends the
	 * SET_POSITION header, then installation_index, then position. Built with a double-brace
	 * initializer, an anonymous HashMap subclass filled in its instance initializer. The map stays
	 * mutable, and entries are read at generation time, so a later put changes every script
	 * generated afterwards.
	 */
	protected static final HashMap<ScriptType, String>  mapScript= new HashMap<ScriptType, String>()
	{{
		put(ScriptType.SCAN, "String scan()");
		put(ScriptType.GET_SCAN_STATUS, "String getScanStatus()");
		put(ScriptType.GET_COMMUNICATION_DEVICE, "String getCommunicationDevice(String connectMode)");
		put(ScriptType.RELATE_DEVICE, "String relateDevice(int installationIndex, String connectMode, int deviceId)");
		put(ScriptType.CONNECT, "String connect(int installationIndex)");
		put(ScriptType.DISCONNECT, "String disconnect(int installationIndex)");
		put(ScriptType.GET_COMMUNICATION_STATUS, "String getCommunicationStatus(int installationIndex)");
		put(ScriptType.GET_GRIPPER_STATUS, "String getGripperStatus(int installationIndex)");
		put(ScriptType.SET_ACTIVATE, "String setActivate(int installationIndex)");
		put(ScriptType.SET_POSITION, "String setPosition(int installationIndex, float position)");
		put(ScriptType.GET_POSITION, "String getPosition(int installationIndex)");
		put(ScriptType.SET_FORCE, "String setForce(int installationIndex, int force)");
		put(ScriptType.GET_FORCE, "String getForce(int installationIndex)");
		put(ScriptType.SET_SPEED, "String setSpeed(int installationIndex, int speed)");
		put(ScriptType.GET_SPEED, "String getSpeed(int installationIndex)");
		put(ScriptType.SET_ANGLE, "String setAngle(int installationIndex, int speed)");
		put(ScriptType.GET_ANGLE, "String getAngle(int installationIndex)");
		put(ScriptType.GET_ROTATE_STATUS, "String getRotateStatus(int installationIndex)");
		put(ScriptType.SET_ROTATE, "String setRotate(int installationIndex, float rotate)");
		put(ScriptType.GET_ROTATE, "String getRotate(int installationIndex)");
		put(ScriptType.SET_ROTATE_FORCE, "String setRotateForce(int installationIndex, int force)");
		put(ScriptType.GET_ROTATE_FORCE, "String getRotateForce(int installationIndex)");
		put(ScriptType.SET_ROTATE_SPEED, "String setRotateSpeed(int installationIndex, int speed)");
		put(ScriptType.GET_ROTATE_SPEED, "String getRotateSpeed(int installationIndex)");
	}};

	private static final Logger LOGGER;
	static {
		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
		LOGGER = LoggerFactory.getLogger(GripperScriptHandle.class);
	}

	/**
	 * Builds the same series prefix as scriptPrefix() and appends lock_. For example, AG95Series
	 * gives dh_ag95_lock_ and EIGSeries gives eig_lock_.
	 */
	protected static final String lockPrefix() {
		String prefix = new String();
		// Switching on the shared model series throws NullPointerException while it is still null,
		// so the series must be set before any name is built. A series with no case here
		// contributes nothing to the prefix.
		switch (GripperPluginInfomation.modelSeries) {
			case AG95Series: {
				prefix += "dh_";
				prefix += "ag95_";
			}
			break;
			case DH3Series: {
				prefix += "dh_";
				prefix += "dh3_";
			}
			break;
			case PGCSeries: {
				prefix += "dh_";
				prefix += "pgc_";
			}
			break;
			case PGISeries: {
				prefix += "dh_";
				prefix += "pgi_";
			}
			break;
			case CGCSeries: {
				prefix += "dh_";
				prefix += "cgc_";
			}
			break;
			case CGISeries: {
				prefix += "dh_";
				prefix += "cgi_";
			}
			break;
			case CGESeries: {
				prefix += "dh_";
				prefix += "cge_";
			}
			break;
			case PGESeries: {
				prefix += "dh_";
				prefix += "pge_";
			}
			break;
			case RGISeries: {
				prefix += "dh_";
				prefix += "rgi_";
			}
			break;
			// The last three cases add no dh_ part, so EAGSeries gives eag_lock_ rather than
			// dh_eag_lock_.
			case EAGSeries: {
				prefix += "eag_";
			}
			break;
			case ECGSeries: {
				prefix += "ecg_";
			}
			break;
			case EIGSeries: {
				prefix += "eig_";
			}
			break;
		}
		// Appended after the switch, so a series with no matching case still yields lock_.
		prefix += "lock_";
		return prefix;
	}

	/**
	 * This prefix is put in front of every generated global and function and also names the
	 * socket, so each series gets distinct script identifiers. For example, CGISeries gives
	 * dh_cgi_ and ECGSeries gives ecg_. Every export method calls it again at each use, so the
	 * names follow the series current at generation time.
	 */
	public static final String scriptPrefix() {
		String prefix = new String();
		switch (GripperPluginInfomation.modelSeries) {
			case AG95Series: {
				prefix += "dh_";
				prefix += "ag95_";
			}
			break;
			case DH3Series: {
				prefix += "dh_";
				prefix += "dh3_";
			}
			break;
			case PGCSeries: {
				prefix += "dh_";
				prefix += "pgc_";
			}
			break;
			case PGISeries: {
				prefix += "dh_";
				prefix += "pgi_";
			}
			break;
			case CGCSeries: {
				prefix += "dh_";
				prefix += "cgc_";
			}
			break;
			case CGISeries: {
				prefix += "dh_";
				prefix += "cgi_";
			}
			break;
			case CGESeries: {
				prefix += "dh_";
				prefix += "cge_";
			}
			break;
			case PGESeries: {
				prefix += "dh_";
				prefix += "pge_";
			}
			break;
			case RGISeries: {
				prefix += "dh_";
				prefix += "rgi_";
			}
			break;
			case EAGSeries: {
				prefix += "eag_";
			}
			break;
			case ECGSeries: {
				prefix += "ecg_";
			}
			break;
			case EIGSeries: {
				prefix += "eig_";
			}
			break;
		}
		return prefix;
	}

	/**
	 * Emits the header every other generated function relies on: the lock flag, the socket to the
	 * loopback server, and the lock()/unlock() pair. The exported functions call these by name and
	 * pass the socket name, so this text must be part of the same program as them.
	 */
	public static final void innerScriptFunction(ScriptWriter writer) {
		String script = new String();
		script += "  #################################################\n";
		script += "  # Head - Connect server\n";
		script += "  #################################################\n";
		{
			// A single flag shared by every script thread. In the generated code, only lock() and
			// unlock() change it.
			script += "  global " + scriptPrefix() + "global_lock = False\n";
		}
		{
			// Kept as the quoted text True/False rather than a boolean, and tested below against
			// the quoted text.
			script += "  global " + scriptPrefix() + "connected_to_server = \"" + FALSE + "\"\n";
		}
		{
			script += "  " + scriptPrefix() + "operate = False\n";
			// The open is skipped once the flag reads True, so running the header again does not
			// open the socket a second time.
			script += "  if (\"" + FALSE + "\" == " + scriptPrefix() + "connected_to_server):\n";
			{
				// Opens the socket on the address and port that GripperScriptServer reports,
				// naming it with the series prefix. Every socket_send_line, socket_read_line and
				// socket_read_ascii_float call in the exported functions passes this same name.
				script += "    " + scriptPrefix() + "operate = socket_open(\"" + GripperScriptServer.getLoopbackAddress() + "\", " + GripperScriptServer.getServerPort() + ", \"" + scriptPrefix() + "\")" + "\n";
				// socket_open returns a boolean. The text flag becomes True only on success;
				// otherwise it stays False and is_connected_to_server keeps reporting it.
				script += "    if (" + TRUE + " ==" + scriptPrefix() + "operate):\n";
				{
					script += "      " + scriptPrefix() + "connected_to_server = \"" + TRUE + "\"\n";
				}
				script += "    end\n";
			}
			script += "  end\n";
		}
		{
			// Returns the text flag, not a boolean, so a caller has to compare it with the quoted
			// "True".
			script += "  def " + scriptPrefix() + "is_connected_to_server():\n";
			script += "    return " + scriptPrefix() + "connected_to_server\n";
			script += "  end\n";
		}
		{
			// A spin lock. The test and the set happen inside one critical section, so two threads
			// cannot both see False and both take the lock. The lock is not reentrant: a thread
			// that holds it and calls lock() again spins forever. For that reason, the generated
			// set functions call the status helpers before lock(), never while holding it.
			script += "  def " + scriptPrefix() + "lock():\n";
			script += "    while (True):\n";
			{
				script += "      enter_critical\n";
				script += "      if (" + scriptPrefix() + "global_lock == False):\n";
				{
					script += "        " + scriptPrefix() + "global_lock = True\n";
					// Leaves the critical section before break, because break skips the
					// exit_critical that follows the if block.
					script += "        exit_critical\n";
					script += "        break\n";
				}
				script += "      end\n";
				script += "      exit_critical\n";
				// The sleep runs outside the critical section, so the holder can reach unlock()
				// meanwhile. Each failed attempt costs 0.1 s.
				script += "      sleep(0.1)\n";
			}
			script += "    end\n";
			script += "  end\n";
		}
		{
			// Clears the flag inside a critical section. The loop ends only after finding the flag
			// True, so unlock() expects the caller to hold the lock.
			script += "  def " + scriptPrefix() + "unlock():\n";
			script += "    enter_critical\n";
			script += "    while (True):\n";
			{
				script += "      if (" + scriptPrefix() + "global_lock == True):\n";
				{
					script += "        " + scriptPrefix() + "global_lock = False\n";
					script += "        break\n";
				}
				script += "      end\n";
				script += "      sleep(0.1)\n";
			}
			script += "    end\n";
			script += "    exit_critical\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Generates is_occur_exception(installation_index). It asks get_communication_status and
	 * returns True for WRITE_EXCEPTION, READ_EXCEPTION, SYNC_EXCEPTION or ALIVE_EXCEPTION. Any
	 * other reply gives False, including VERSION_EXCEPTION, DEVICE_EXCEPTION, CONNECTED and
	 * UNDEFINE. It takes no lock itself, because get_communication_status does. The set functions
	 * call it at the start of each retry round, so that round gives up instead of retrying.
	 */
	public static final void exportIsOccurExceptionFunction(ScriptWriter writer) {
		String script = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + "is_occur_exception(installation_index):\n";
			script += "    local response = \"" + CommunicationStatus.UNDEFINE + "\"\n";
			script += "    response = " + scriptPrefix() + "get_communication_status(installation_index)\n";
			script += "    local ret = " + FALSE + "\n";
			script += "    if (\"" + CommunicationStatus.WRITE_EXCEPTION + "\" == response):\n";
			{
				script += "      ret = " + TRUE + "\n";
			}
			script += "    end\n";
			script += "    if (\"" + CommunicationStatus.READ_EXCEPTION + "\" == response):\n";
			{
				script += "      ret = " + TRUE + "\n";
			}
			script += "    end\n";
			// Written as a literal because the local CommunicationStatus enum has no such
			// constant. getCommunicationStatus returns names from
			// GripperCommunication.CommunicationStatus instead.
			script += "    if (\"SYNC_EXCEPTION\" == response):\n";
			{
				script += "      ret = " + TRUE + "\n";
			}
			script += "    end\n";
			script += "    if (\"" + CommunicationStatus.ALIVE_EXCEPTION + "\" == response):\n";
			{
				script += "      ret = " + TRUE + "\n";
			}
			script += "    end\n";
			script += "    return ret\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Generates scan(), the plainest case of the request pattern that most exported functions
	 * repeat. The steps are: take the lock, send the mapScript header and any arguments, halt on a
	 * failed send, read one reply line, release the lock, then compare the reply with True.
	 */
	public static final void exportScanFunction(ScriptWriter writer) {
		String script = new String();
		String exception = new String();
		String message = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + SCAN + "():\n";
			script += "    local ret = " + FALSE + "\n";
			// operate starts True and each send result is and-ed into it, so a single failed send
			// leaves it False.
			script += "    local operate = " + TRUE + "\n";
			// The lock is taken before the first send and released only after the reply is read.
			// This keeps a request and its reply from interleaving with another thread's exchange
			// on the one named socket.
			script += "    " + scriptPrefix() + "lock()\n";
			// The header is written as a quoted literal, so the request text is fixed when the
			// script is generated. The second argument of every socket call is the socket name
			// from scriptPrefix().
			script += "    operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.SCAN) + "\", \"" + scriptPrefix() + "\")\n";
			// Throwing and catching a local Exception captures a stack trace whose element 0 is
			// this throw site. The number getLineNumber reports and the method name are joined
			// with a colon, for example <number>:exportScanFunction, and become the popup message.
			// That text is fixed at generation time and names the Java generator method, not the
			// script function. The popup title is message, here socket_send_line.
			try {
				message = "socket_send_line";
				throw new Exception();
			} catch (Exception exc) {
				StackTraceElement stackTraceElement = exc.getStackTrace()[0];
				exception = "";
				exception += String.valueOf(stackTraceElement.getLineNumber());
				exception += ":";
				exception += stackTraceElement.getMethodName();
			}
			// Nothing inside this loop changes operate. After a failed send, the blocking popup
			// reappears after every dismissal, and the function never reaches the read.
			script += "    while (" + FALSE + " == operate):\n";
			{
				script += "      popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
			}
			script += "    end\n";
			script += "    local response = \"" + FALSE + "\"\n";
			// Reads while still holding the lock, so the line read is the reply to the request
			// just sent.
			script += "    response = socket_read_line(\"" + scriptPrefix() + "\")\n";
			script += "    " + scriptPrefix() + "unlock()\n";
			// Returns a boolean, not text: True only if the reply line is exactly True, and False
			// for any other text, including an empty line.
			script += "    ret = \"" + TRUE + "\"== response\n";
			script += "    return ret\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Generates is_scanned(), a thin wrapper over get_scan_status() that takes no lock itself.
	 * get_scan_status already returns a boolean, so the comparison here is with unquoted True.
	 */
	public static final void exportIsScannedFunction(ScriptWriter writer) {
		String script = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + IS_SCANNED + "():\n";
			script += "    local response = " + FALSE + "\n";
			script += "    response = " + scriptPrefix() + "get_scan_status()\n";
			script += "    local ret = " + FALSE + "\n";
			script += "    if (" + TRUE + " == response):\n";
			{
				script += "      ret = " + TRUE + "\n";
			}
			script += "    end\n";
			script += "    return ret\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Generates get_scan_status(). It is the same exchange as scan() with the GET_SCAN_STATUS
	 * header, and it returns a boolean that is True only for a True reply.
	 */
	public static final void exportGetScanStatusFunction(ScriptWriter writer) {
		String script = new String();
		String exception = new String();
		String message = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + "get_scan_status():\n";
			script += "    local ret = " + FALSE + "\n";
			script += "    local operate = " + TRUE + "\n";
			script += "    " + scriptPrefix() + "lock()\n";
			script += "    operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.GET_SCAN_STATUS) + "\", \"" + scriptPrefix() + "\")\n";
			try {
				message = "socket_send_line";
				throw new Exception();
			} catch (Exception exc) {
				StackTraceElement stackTraceElement = exc.getStackTrace()[0];
				exception = "";
				exception += String.valueOf(stackTraceElement.getLineNumber());
				exception += ":";
				exception += stackTraceElement.getMethodName();
			}
			script += "    while (" + FALSE + " == operate):\n";
			{
				script += "      popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
			}
			script += "    end\n";
			script += "    local response = \"" + FALSE + "\"\n";
			script += "    response = socket_read_line(\"" + scriptPrefix() + "\")\n";
			script += "    " + scriptPrefix() + "unlock()\n";
			script += "    ret = \"" + TRUE + "\"== response\n";
			script += "    return ret\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Generates get_communication_device(connect_mode). The header is followed by connect_mode as
	 * a second line, and the result is True only for a True reply.
	 */
	public static final void exportGetCommunicationDeviceFunction(ScriptWriter writer) {
		String script = new String();
		String exception = new String();
		String message = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + "get_communication_device(connect_mode):\n";
			script += "    local ret = " + FALSE + "\n";
			script += "    local operate = " + TRUE + "\n";
			script += "    " + scriptPrefix() + "lock()\n";
			script += "    operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.GET_COMMUNICATION_DEVICE) + "\", \"" + scriptPrefix() + "\")\n";
			script += "    operate = operate and socket_send_line(connect_mode, \"" + scriptPrefix() + "\")\n";
			try {
				message = "socket_send_line";
				throw new Exception();
			} catch (Exception exc) {
				StackTraceElement stackTraceElement = exc.getStackTrace()[0];
				exception = "";
				exception += String.valueOf(stackTraceElement.getLineNumber());
				exception += ":";
				exception += stackTraceElement.getMethodName();
			}
			script += "    while (" + FALSE + " == operate):\n";
			{
				script += "      popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
			}
			script += "    end\n";
			script += "    local response = \"" + FALSE + "\"\n";
			script += "    response = socket_read_line(\"" + scriptPrefix() + "\")\n";
			script += "    " + scriptPrefix() + "unlock()\n";
			script += "    ret = \"" + TRUE + "\"== response\n";
			script += "    return ret\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}


	/**
	 * Generates relate_device(installation_index, connect_mode, device_id). The three arguments go
	 * out as separate lines after the header, in the order of relateDevice(int, String, int) in
	 * mapScript. Swapping two sends would deliver the values in the wrong order.
	 */
	public static final void exportRelateFunction(ScriptWriter writer) {
		String script = new String();
		String exception = new String();
		String message = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + RELATE_DEVICE + "(installation_index, connect_mode, device_id):\n";
			script += "    local ret = " + FALSE + "\n";
			script += "    local operate = " + TRUE + "\n";
			script += "    " + scriptPrefix() + "lock()\n";
			script += "    operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.RELATE_DEVICE) + "\", \"" + scriptPrefix() + "\")\n";
			script += "    operate = operate and socket_send_line(installation_index, \"" + scriptPrefix() + "\")\n";
			script += "    operate = operate and socket_send_line(connect_mode, \"" + scriptPrefix() + "\")\n";
			script += "    operate = operate and socket_send_line(device_id, \"" + scriptPrefix() + "\")\n";
			try {
				message = "socket_send_line";
				throw new Exception();
			} catch (Exception exc) {
				StackTraceElement stackTraceElement = exc.getStackTrace()[0];
				exception = "";
				exception += String.valueOf(stackTraceElement.getLineNumber());
				exception += ":";
				exception += stackTraceElement.getMethodName();
			}
			script += "    while (" + FALSE + " == operate):\n";
			{
				script += "      popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
			}
			script += "    end\n";
			script += "    local response = \"" + FALSE + "\"\n";
			script += "    response = socket_read_line(\"" + scriptPrefix() + "\")\n";
			script += "    " + scriptPrefix() + "unlock()\n";
			script += "    ret = \"" + TRUE + "\"== response\n";
			script += "    return ret\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Generates get_communication_status(installation_index). It returns the reply line unchanged
	 * rather than a boolean, so callers such as is_occur_exception and is_connected compare it
	 * with status names themselves.
	 */
	public static final void exportGetCommunicationStatusFunction(ScriptWriter writer) {
		String script = new String();
		String exception = new String();
		String message = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + "get_communication_status(installation_index):\n";
			script += "    local operate = " + TRUE + "\n";
			script += "    " + scriptPrefix() + "lock()\n";
			script += "    operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.GET_COMMUNICATION_STATUS) + "\", \"" + scriptPrefix() + "\")\n";
			script += "    operate = operate and socket_send_line(installation_index, \"" + scriptPrefix() + "\")\n";
			try {
				message = "socket_send_line";
				throw new Exception();
			} catch (Exception exc) {
				StackTraceElement stackTraceElement = exc.getStackTrace()[0];
				exception = "";
				exception += String.valueOf(stackTraceElement.getLineNumber());
				exception += ":";
				exception += stackTraceElement.getMethodName();
			}
			script += "    while (" + FALSE + " == operate):\n";
			{
				script += "      popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
			}
			script += "    end\n";
			script += "    local response = \"" +  CommunicationStatus.UNDEFINE + "\"\n";
			script += "    response = socket_read_line(\"" + scriptPrefix() + "\")\n";
			script += "    " + scriptPrefix() + "unlock()\n";
			script += "    return response\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}


	/**
	 * Generates connect(installation_index), whose reply is a ConnectStatus name rather than
	 * True/False. A PARAMETERS_FAILED reply stops the program in a repeating popup that asks the
	 * user to check the installation configuration, with the title Tip.
	 */
	public static final void exportConnectFunction(ScriptWriter writer) {
		String script = new String();
		String exception = new String();
		String message = new String();
		String title = new String();
        title = "Tip";
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + "connect(installation_index):\n";
			script += "    local ret = " + FALSE + "\n";
			// The loop body runs once. It breaks on SUCCEEDED, traps on PARAMETERS_FAILED, and
			// otherwise reaches the break at its end, so a FAILED reply returns False without a
			// second attempt.
			script += "    while (True):\n";
			{
				script += "      local operate = " + TRUE + "\n";
				script += "      " + scriptPrefix() + "lock()\n";
				script += "      operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.CONNECT) + "\", \"" + scriptPrefix() + "\")\n";
				script += "      operate = operate and socket_send_line(installation_index, \"" + scriptPrefix() + "\")\n";
				try {
					message = "socket_send_line";
					throw new Exception();
				} catch (Exception exc) {
					StackTraceElement stackTraceElement = exc.getStackTrace()[0];
					exception = "";
					exception += String.valueOf(stackTraceElement.getLineNumber());
					exception += ":";
					exception += stackTraceElement.getMethodName();
				}
				script += "      while (" + FALSE + " == operate):\n";
				{
					script += "        popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
				}
				script += "      end\n";
				script += "      local response = \"" + ConnectStatus.SUCCEEDED + "\"\n";
				script += "      response = socket_read_line(\"" + scriptPrefix() + "\")\n";
				script += "      " + scriptPrefix() + "unlock()\n";
				// ret is True only for the exact text SUCCEEDED; FAILED or any other reply gives
				// False.
				script += "      ret = \"" + ConnectStatus.SUCCEEDED + "\"== response\n";
				script += "      if (" + TRUE + " == ret):\n";
				{
					script += "        break\n";
				}
				script += "      end\n";
				script += "      if (\"" + ConnectStatus.PARAMETERS_FAILED + "\" == response):\n";
				{
					// No exit: each dismissal shows the same popup again, so the program halts
					// here until it is stopped.
					script += "        while (True):\n";
					{
						message = "Please check installation configuration";
						script += "          popup(\"" + message + "\",\"" + title + "\", blocking = True)\n";
					}
					script += "        end\n";
				}
				script += "      end\n";
				script += "      break\n";
			}
			script += "    end\n";
			script += "    return ret\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Generates disconnect(installation_index): one locked request with the index as its only
	 * argument, returning True only for a True reply.
	 */
	public static final void exportDisconnectFunction(ScriptWriter writer) {
		String script = new String();
		String exception = new String();
		String message = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + DISCONNECT + "(installation_index):\n";
			script += "    local ret = " + FALSE + "\n";
			script += "    local operate = " + TRUE + "\n";
			script += "    " + scriptPrefix() + "lock()\n";
			script += "    operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.DISCONNECT) + "\", \"" + scriptPrefix() + "\")\n";
			script += "    operate = operate and socket_send_line(installation_index, \"" + scriptPrefix() + "\")\n";
			try {
				message = "socket_send_line";
				throw new Exception();
			} catch (Exception exc) {
				StackTraceElement stackTraceElement = exc.getStackTrace()[0];
				exception = "";
				exception += String.valueOf(stackTraceElement.getLineNumber());
				exception += ":";
				exception += stackTraceElement.getMethodName();
			}
			script += "    while (" + FALSE + " == operate):\n";
			{
				script += "      popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
			}
			script += "    end\n";
			script += "    local response = \"" + FALSE + "\"\n";
			script += "    response = socket_read_line(\"" + scriptPrefix() + "\")\n";
			script += "    " + scriptPrefix() + "unlock()\n";
			script += "    ret = \"" + TRUE + "\"== response\n";
			script += "    return ret\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Generates is_connected(installation_index), which is True only when get_communication_status
	 * returns CONNECTED. UNCONNECTED, DISCONNECTED, UNDEFINE and every exception status give
	 * False.
	 */
	public static final void exportIsConnectedFunction(ScriptWriter writer) {
		String script = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + IS_CONNECTED + "(installation_index):\n";
			script += "    local response = \"" + CommunicationStatus.UNDEFINE + "\"\n";
			script += "    response = " + scriptPrefix() + "get_communication_status(installation_index)\n";
			script += "    local ret = " + FALSE + "\n";
			script += "    if (\"" + CommunicationStatus.CONNECTED + "\" == response):\n";
			{
				script += "      ret = " + TRUE + "\n";
			}
			script += "    end\n";
			script += "    return ret\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Generates get_gripper_status(installation_index), which returns the raw status name. The
	 * is_* helpers and the wait_until_* loops build on it, and each of their polls takes and
	 * releases the lock here.
	 */
	public static final void exportGetGripperStatusFunction(ScriptWriter writer) {
		String script = new String();
		String exception = new String();
		String message = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + GET_GRIPPER_STATUS + "(installation_index):\n";
			script += "    local operate = " + TRUE + "\n";
			script += "    " + scriptPrefix() + "lock()\n";
			script += "    operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.GET_GRIPPER_STATUS) + "\", \"" + scriptPrefix() + "\")\n";
			script += "    operate = operate and socket_send_line(installation_index, \"" + scriptPrefix() + "\")\n";
			try {
				message = "socket_send_line";
				throw new Exception();
			} catch (Exception exc) {
				StackTraceElement stackTraceElement = exc.getStackTrace()[0];
				exception = "";
				exception += String.valueOf(stackTraceElement.getLineNumber());
				exception += ":";
				exception += stackTraceElement.getMethodName();
			}
			script += "    while (" + FALSE + " == operate):\n";
			{
				script += "      popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
			}
			script += "    end\n";
			script += "    local response = \"" +  GripperStatus.UNDEFINE + "\"\n";
			script += "    response = socket_read_line(\"" + scriptPrefix() + "\")\n";
			script += "    " + scriptPrefix() + "unlock()\n";
			script += "    return response\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Emitted only for RGISeries; for any other series nothing is appended. The generated function
	 * returns the reply text, which locked_rotor and wait_until_rotated compare with rotate-status
	 * names.
	 */
	public static final void exportGetRotateStatusFunction(ScriptWriter writer) {
		if (ModelSeries.RGISeries == GripperPluginInfomation.modelSeries) {
			String script = new String();
			String exception = new String();
			String message = new String();
			script += "  \n";
			{
				script += "  def " + scriptPrefix() + GET_ROTATE_STATUS + "(installation_index):\n";
				script += "    local operate = " + TRUE + "\n";
				script += "    " + scriptPrefix() + "lock()\n";
				script += "    operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.GET_ROTATE_STATUS) + "\", \"" + scriptPrefix() + "\")\n";
				script += "    operate = operate and socket_send_line(installation_index, \"" + scriptPrefix() + "\")\n";
				try {
					message = "socket_send_line";
					throw new Exception();
				} catch (Exception exc) {
					StackTraceElement stackTraceElement = exc.getStackTrace()[0];
					exception = "";
					exception += String.valueOf(stackTraceElement.getLineNumber());
					exception += ":";
					exception += stackTraceElement.getMethodName();
				}
				script += "    while (" + FALSE + " == operate):\n";
				{
					script += "      popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
				}
				script += "    end\n";
				script += "    local response = \"UNDEFINE\"\n";
				script += "    response = socket_read_line(\"" + scriptPrefix() + "\")\n";
				script += "    " + scriptPrefix() + "unlock()\n";
				script += "    return response\n";
				script += "  end\n";
			}
			script += "  \n";
			writer.appendRaw(script);
		}
	}

	/**
	 * Generates is_activated(installation_index) by exclusion: False for UNDEFINE, INACTIVATE and
	 * ACTIVATING, True for any other reply. For example, a MOVING or DETECTED reply returns True,
	 * and so does any text outside the three listed names.
	 */
	public static final void exportIsActivatedFunction(ScriptWriter writer) {
		String script = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + IS_ACTIVATED +"(installation_index):\n";
			script += "    local response = \"" + GripperStatus.UNDEFINE + "\"\n";
			script += "    response = " + scriptPrefix() + "get_gripper_status(installation_index)\n";
			script += "    local ret = " + TRUE + "\n";
			script += "    if (\"" + GripperStatus.UNDEFINE + "\" == response):\n";
			{
				script += "      ret = " + FALSE + "\n";
			}
			script += "    end\n";
			script += "    if (\"" + GripperStatus.INACTIVATE + "\" == response):\n";
			{
				script += "      ret = " + FALSE + "\n";
			}
			script += "    end\n";
			script += "    if (\"" + GripperStatus.ACTIVATING + "\" == response):\n";
			{
				script += "      ret = " + FALSE + "\n";
			}
			script += "    end\n";
			script += "    return ret\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Generates set_activate_and_wait_complete(installation_index). It sends the activation
	 * through set_activate, then blocks in wait_until_activated until the status reads ACTIVATED.
	 * Both helpers must also be part of the script.
	 */
	public static final void exportSetActivateAndWaitCompleteFunction(ScriptWriter writer) {
		String script = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + SET_ACTIVATE + "_and_wait_complete(installation_index):\n";
			script += "    local ret = " + FALSE + "\n";
			script += "    local operate = " + scriptPrefix() + SET_ACTIVATE + "(installation_index)\n";
			script += "    ret = operate and " + scriptPrefix() + "wait_until_activated(installation_index)\n";
			script += "  return ret\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Generates set_activate(installation_index) as a retry loop. Each round first checks for a
	 * communication exception, then performs one locked exchange, and the loop repeats every 0.5 s
	 * until the reply is True. It returns False only when is_occur_exception ends the loop.
	 */
	public static final void exportSetActivateFunction(ScriptWriter writer) {
		String script = new String();
		String exception = new String();
		String message = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + SET_ACTIVATE + "(installation_index):\n";
			script += "    local ret = " + FALSE + "\n";
			script += "    while (True):\n";
			{
				// Checked before lock(), because is_occur_exception calls
				// get_communication_status, which takes the same non-reentrant lock. Called while
				// holding the lock, it would spin forever.
				script += "      if (" + scriptPrefix() + "is_occur_exception(installation_index)):\n";
				script += "        break\n";
				script += "      end\n";
				script += "      local operate = " + TRUE + "\n";
				script += "      " + scriptPrefix() + "lock()\n";
				script += "      operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.SET_ACTIVATE) + "\", \"" + scriptPrefix() + "\")\n";
				script += "      operate = operate and socket_send_line(installation_index, \"" + scriptPrefix() + "\")\n";
				try {
					message = "socket_send_line";
					throw new Exception();
				} catch (Exception exc) {
					StackTraceElement stackTraceElement = exc.getStackTrace()[0];
					exception = "";
					exception += String.valueOf(stackTraceElement.getLineNumber());
					exception += ":";
					exception += stackTraceElement.getMethodName();
				}
				script += "      while (" + FALSE + " == operate):\n";
				{
					script += "        popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
				}
				script += "      end\n";
				script += "      local response = \"" + FALSE + "\"\n";
				script += "      response = socket_read_line(\"" + scriptPrefix() + "\")\n";
				script += "      " + scriptPrefix() + "unlock()\n";
				script += "      ret = \"" + TRUE + "\"== response\n";
				script += "      if (" + TRUE + " == ret):\n";
				{
					script += "        break\n";
				}
				script += "      end\n";
				// The lock is already released here, so other threads can use the socket during
				// the 0.5 s pause between attempts.
				script += "      sleep(0.5)\n";
			}
			script += "    end\n";
			script += "    return ret\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Generates is_gripped(installation_index), which is True only for a DETECTED status. ARRIVED
	 * or DROPPED give False.
	 */
	public static final void exportIsGrippedFunction(ScriptWriter writer) {
		String script = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + IS_GRIPPED + "(installation_index):\n";
			script += "    local response = \"" + GripperStatus.UNDEFINE + "\"\n";
			script += "    response = " + scriptPrefix() + "get_gripper_status(installation_index)\n";
			script += "    local ret = " + FALSE + "\n";
			script += "    if (\"" + GripperStatus.DETECTED + "\" == response):\n";
			{
				script += "      ret = " + TRUE + "\n";
			}
			script += "    end\n";
			script += "    return ret\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Only for RGISeries, it generates locked_rotor(installation_index), which is True only when
	 * get_rotate_status replies STOPROTATION.
	 */
	public static final void exportLocketRotorFunction(ScriptWriter writer) {
		if (ModelSeries.RGISeries == GripperPluginInfomation.modelSeries) {
			String script = new String();
			script += "  \n";
			{
				script += "  def " + scriptPrefix() + LOCKED_ROTOR + "(installation_index):\n";
				script += "    local response = \"UNDEFINE\"\n";
				script += "    response = " + scriptPrefix() + "get_rotate_status(installation_index)\n";
				script += "    local ret = " + FALSE + "\n";
				script += "    if (\"" + RotateStatus.STOPROTATION + "\" == response):\n";
				{
					script += "      ret = " + TRUE + "\n";
				}
				script += "    end\n";
				script += "    return ret\n";
				script += "  end\n";
			}
			script += "  \n";
			writer.appendRaw(script);
		}
	}

	/**
	 * Emitted for every series except DH3Series. is_dropped(installation_index) is True only for a
	 * DROPPED status.
	 */
	public static final void exportIsDroppedFunction(ScriptWriter writer) {
		if (ModelSeries.DH3Series != GripperPluginInfomation.modelSeries) {
			String script = new String();
			script += "  \n";
			{
				script += "  def " + scriptPrefix() + "is_dropped(installation_index):\n";
				script += "    local response = \"" + GripperStatus.UNDEFINE + "\"\n";
				script += "    response = " + scriptPrefix() + "get_gripper_status(installation_index)\n";
				script += "    local ret = " + FALSE + "\n";
				script += "    if (\"" + GripperStatus.DROPPED + "\" == response):\n";
				{
					script += "      ret = " + TRUE + "\n";
				}
				script += "    end\n";
				script += "    return ret\n";
				script += "  end\n";
			}
			script += "  \n";
			writer.appendRaw(script);
		}
	}

	/**
	 * Generates set_position_and_wait_complete(installation_index, position). It calls
	 * set_position, then wait_until_gripped_or_arrived, which returns on ARRIVED, DETECTED or
	 * DROPPED.
	 */
	public static final void exportSetPositionAndWaitCompleteFunction(ScriptWriter writer) {
		String script = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + SET_POSITION + "_and_wait_complete(installation_index, position):\n";
			script += "    local ret = " + FALSE + "\n";
			script += "    local operate = " + scriptPrefix() + SET_POSITION + "(installation_index, position)\n";
			script += "    ret = operate and " + scriptPrefix() + "wait_until_gripped_or_arrived(installation_index)\n";
			script += "  return ret\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Generates set_position(installation_index, position). It is the same retry loop as
	 * set_activate with position as a second argument line, but it pauses 0.1 s between attempts
	 * instead of 0.5 s.
	 */
	public static final void exportSetPositionFunction(ScriptWriter writer) {
		String script = new String();
		String exception = new String();
		String message = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + SET_POSITION + "(installation_index, position):\n";
			script += "    local ret = " + FALSE + "\n";
			script += "    while (True):\n";
			{
				script += "      if (" + scriptPrefix() + "is_occur_exception(installation_index)):\n";
				script += "        break\n";
				script += "      end\n";
				script += "      local operate = " + TRUE + "\n";
				script += "      " + scriptPrefix() + "lock()\n";
				script += "      operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.SET_POSITION) + "\", \"" + scriptPrefix() + "\")\n";
				script += "      operate = operate and socket_send_line(installation_index, \"" + scriptPrefix() + "\")\n";
				script += "      operate = operate and socket_send_line(position, \"" + scriptPrefix() + "\")\n";
				try {
					throw new Exception();
				} catch (Exception exc) {
					StackTraceElement stackTraceElement = exc.getStackTrace()[0];
					exception = "";
					exception += String.valueOf(stackTraceElement.getLineNumber());
					exception += ":";
					exception += stackTraceElement.getMethodName();
				}
				script += "      while (" + FALSE + " == operate):\n";
				{
					script += "        popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
				}
				script += "      end\n";
				script += "      local response = \"" + GripperStatus.UNDEFINE + "\"\n";
				script += "      response = socket_read_line(\"" + scriptPrefix() + "\")\n";
				script += "      " + scriptPrefix() + "unlock()\n";
				script += "      ret = \"" + TRUE + "\"== response\n";
				script += "      if (" + TRUE + " == ret):\n";
				{
					script += "        break\n";
				}
				script += "      end\n";
				script += "      sleep(0.1)\n";
			}
			script += "    end\n";
			script += "    return ret\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Generates get_position(installation_index), which returns a number rather than text. The
	 * reply is read with socket_read_ascii_float while the lock is still held.
	 */
	public static final void exportGetPositionFunction(ScriptWriter writer) {
		String script = new String();
		String exception = new String();
		String message = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + GET_POSITION + "(installation_index):\n";
			script += "    local operate = " + TRUE + "\n";
			script += "    " + scriptPrefix() + "lock()\n";
			script += "    operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.GET_POSITION) + "\", \"" + scriptPrefix() + "\")\n";
			script += "    operate = operate and socket_send_line(installation_index, \"" + scriptPrefix() + "\")\n";
			try {
				message = "socket_send_line";
				throw new Exception();
			} catch (Exception exc) {
				StackTraceElement stackTraceElement = exc.getStackTrace()[0];
				exception = "";
				exception += String.valueOf(stackTraceElement.getLineNumber());
				exception += ":";
				exception += stackTraceElement.getMethodName();
			}
			script += "      while (" + FALSE + " == operate):\n";
			{
				script += "        popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
			}
			script += "      end\n";
			script += "    local response = " + "0.0" + "\n";
			// socket_read_ascii_float returns a list whose element 0 is the count of numbers read,
			// so the single position value sits at index 1.
			script += "    local floats = socket_read_ascii_float(1, \"" + scriptPrefix() + "\")\n";
			script += "    response = floats[1]\n";
			script += "    " + scriptPrefix() + "unlock()\n";
			script += "    return response\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Generates set_force(installation_index, force): the retry loop of set_activate with force as
	 * a second argument line and 0.5 s between attempts.
	 */
	public static final void exportSetForceFunction(ScriptWriter writer) {
		String script = new String();
		String exception = new String();
		String message = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + SET_FORCE + "(installation_index, force):\n";
			script += "    local ret = " + FALSE + "\n";
			script += "    while (True):\n";
			{
				script += "      if (" + scriptPrefix() + "is_occur_exception(installation_index)):\n";
				script += "        break\n";
				script += "      end\n";
				script += "      local operate = " + TRUE + "\n";
				script += "      " + scriptPrefix() + "lock()\n";
				script += "      operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.SET_FORCE) + "\", \"" + scriptPrefix() + "\")\n";
				script += "      operate = operate and socket_send_line(installation_index, \"" + scriptPrefix() + "\")\n";
				script += "      operate = operate and socket_send_line(force, \"" + scriptPrefix() + "\")\n";
				try {
					message = "socket_send_line";
					throw new Exception();
				} catch (Exception exc) {
					StackTraceElement stackTraceElement = exc.getStackTrace()[0];
					exception = "";
					exception += String.valueOf(stackTraceElement.getLineNumber());
					exception += ":";
					exception += stackTraceElement.getMethodName();
				}
				script += "      while (" + FALSE + " == operate):\n";
				{
					script += "        popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
				}
				script += "      end\n";
				script += "      local response = \"" + GripperStatus.UNDEFINE + "\"\n";
				script += "      response = socket_read_line(\"" + scriptPrefix() + "\")\n";
				script += "      " + scriptPrefix() + "unlock()\n";
				script += "      ret = \"" + TRUE + "\"== response\n";
				script += "      if (" + TRUE + " == ret):\n";
				{
					script += "        break\n";
				}
				script += "      end\n";
				script += "      sleep(0.5)\n";
			}
			script += "    end\n";
			script += "    return ret\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Generates get_force(installation_index). The reply is read with the ASCII float reader, as
	 * in get_position, and element 1 is returned even though getForce produces an int.
	 */
	public static final void exportGetForceFunction(ScriptWriter writer) {
		String script = new String();
		String exception = new String();
		String message = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + GET_FORCE + "(installation_index):\n";
			script += "    local operate = " + TRUE + "\n";
			script += "    " + scriptPrefix() + "lock()\n";
			script += "    operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.GET_FORCE) + "\", \"" + scriptPrefix() + "\")\n";
			script += "    operate = operate and socket_send_line(installation_index, \"" + scriptPrefix() + "\")\n";
			try {
				message = "socket_send_line";
				throw new Exception();
			} catch (Exception exc) {
				StackTraceElement stackTraceElement = exc.getStackTrace()[0];
				exception = "";
				exception += String.valueOf(stackTraceElement.getLineNumber());
				exception += ":";
				exception += stackTraceElement.getMethodName();
			}
			script += "    while (" + FALSE + " == operate):\n";
			{
				script += "      popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
			}
			script += "    end\n";
			script += "    local response = " + "0" + "\n";
			script += "    local integers = socket_read_ascii_float(1, \"" + scriptPrefix() + "\")\n";
			script += "    response = integers[1]\n";
			script += "    " + scriptPrefix() + "unlock()\n";
			script += "    return response\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Emitted only for the nine listed series. AG95Series, DH3Series, EAGSeries and any unlisted
	 * series get no set_speed function. Otherwise it is the 0.5 s retry loop of set_force, sending
	 * speed instead.
	 */
	public static final void exportSetSpeedFunction(ScriptWriter writer) {
		if ( ModelSeries.PGCSeries == GripperPluginInfomation.modelSeries
				|| ModelSeries.ECGSeries == GripperPluginInfomation.modelSeries
				|| ModelSeries.EIGSeries == GripperPluginInfomation.modelSeries
				|| ModelSeries.PGESeries == GripperPluginInfomation.modelSeries
				|| ModelSeries.PGISeries == GripperPluginInfomation.modelSeries
				|| ModelSeries.RGISeries == GripperPluginInfomation.modelSeries
				|| ModelSeries.CGCSeries == GripperPluginInfomation.modelSeries
				|| ModelSeries.CGISeries == GripperPluginInfomation.modelSeries
				|| ModelSeries.CGESeries == GripperPluginInfomation.modelSeries
			) {
			String script = new String();
			String exception = new String();
			String message = new String();
			script += "  \n";
			{
				script += "  def " + scriptPrefix() + SET_SPEED + "(installation_index, speed):\n";
				script += "    local ret = " + FALSE + "\n";
				script += "    while (True):\n";
				{
					script += "      if (" + scriptPrefix() + "is_occur_exception(installation_index)):\n";
					script += "        break\n";
					script += "      end\n";
					script += "      local operate = " + TRUE + "\n";
					script += "      " + scriptPrefix() + "lock()\n";
					script += "      operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.SET_SPEED) + "\", \"" + scriptPrefix() + "\")\n";
					script += "      operate = operate and socket_send_line(installation_index, \"" + scriptPrefix() + "\")\n";
					script += "      operate = operate and socket_send_line(speed, \"" + scriptPrefix() + "\")\n";
					try {
						message = "socket_send_line";
						throw new Exception();
					} catch (Exception exc) {
						StackTraceElement stackTraceElement = exc.getStackTrace()[0];
						exception = "";
						exception += String.valueOf(stackTraceElement.getLineNumber());
						exception += ":";
						exception += stackTraceElement.getMethodName();
					}
					script += "      while (" + FALSE + " == operate):\n";
					{
						script += "        popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
					}
					script += "      end\n";
					script += "      local response = \"" + GripperStatus.UNDEFINE + "\"\n";
					script += "      response = socket_read_line(\"" + scriptPrefix() + "\")\n";
					script += "      " + scriptPrefix() + "unlock()\n";
					script += "      ret = \"" + TRUE + "\"== response\n";
					script += "      if (" + TRUE + " == ret):\n";
					{
						script += "        break\n";
					}
					script += "      end\n";
					script += "      sleep(0.5)\n";
				}
				script += "    end\n";
				script += "    return ret\n";
				script += "  end\n";
			}
			script += "  \n";
			writer.appendRaw(script);
		}
	}

	/**
	 * Uses the same series list as exportSetSpeedFunction. It generates
	 * get_speed(installation_index), which returns element 1 of the ASCII float read.
	 */
	public static final void exportGetSpeedFunction(ScriptWriter writer) {
		if ( ModelSeries.PGCSeries == GripperPluginInfomation.modelSeries
				|| ModelSeries.ECGSeries == GripperPluginInfomation.modelSeries
				|| ModelSeries.EIGSeries == GripperPluginInfomation.modelSeries
				|| ModelSeries.PGESeries == GripperPluginInfomation.modelSeries
				|| ModelSeries.PGISeries == GripperPluginInfomation.modelSeries
				|| ModelSeries.RGISeries == GripperPluginInfomation.modelSeries
				|| ModelSeries.CGCSeries == GripperPluginInfomation.modelSeries
				|| ModelSeries.CGISeries == GripperPluginInfomation.modelSeries
				|| ModelSeries.CGESeries == GripperPluginInfomation.modelSeries
			) {
			String script = new String();
			String exception = new String();
			String message = new String();
			script += "  \n";
			{
				script += "  def " + scriptPrefix() + GET_SPEED + "(installation_index):\n";
				script += "    local operate = " + TRUE + "\n";
				script += "    " + scriptPrefix() + "lock()\n";
				script += "    operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.GET_SPEED) + "\", \"" + scriptPrefix() + "\")\n";
				script += "    operate = operate and socket_send_line(installation_index, \"" + scriptPrefix() + "\")\n";
				try {
					message = "socket_send_line";
					throw new Exception();
				} catch (Exception exc) {
					StackTraceElement stackTraceElement = exc.getStackTrace()[0];
					exception = "";
					exception += String.valueOf(stackTraceElement.getLineNumber());
					exception += ":";
					exception += stackTraceElement.getMethodName();
				}
				script += "      while (" + FALSE + " == operate):\n";
				{
					script += "        popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
				}
				script += "      end\n";
				script += "    local response = " + "0" + "\n";
				script += "    local integers = socket_read_ascii_float(1, \"" + scriptPrefix() + "\")\n";
				script += "    response = integers[1]\n";
				script += "    " + scriptPrefix() + "unlock()\n";
				script += "    return response\n";
				script += "  end\n";
			}
			script += "  \n";
			writer.appendRaw(script);
		}
	}

    /**
     * Only for DH3Series, it generates set_angle(installation_index, angle): a 0.5 s retry loop
     * that sends the angle as the second argument line.
     */
    public static final void exportSetAngleFunction(ScriptWriter writer) {
        if (ModelSeries.DH3Series == GripperPluginInfomation.modelSeries) {
            String script = new String();
            String exception = new String();
            String message = new String();
            script += "  \n";
            {
                script += "  def " + scriptPrefix() + SET_ANGLE + "(installation_index, angle):\n";
                script += "    local ret = " + FALSE + "\n";
                script += "    while (True):\n";
                {
                    script += "      if (" + scriptPrefix() + "is_occur_exception(installation_index)):\n";
                    script += "        break\n";
                    script += "      end\n";
                    script += "      local operate = " + TRUE + "\n";
                    script += "      " + scriptPrefix() + "lock()\n";
                    script += "      operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.SET_ANGLE) + "\", \"" + scriptPrefix() + "\")\n";
                    script += "      operate = operate and socket_send_line(installation_index, \"" + scriptPrefix() + "\")\n";
                    script += "      operate = operate and socket_send_line(angle, \"" + scriptPrefix() + "\")\n";
                    try {
                        message = "socket_send_line";
                        throw new Exception();
                    } catch (Exception exc) {
                        StackTraceElement stackTraceElement = exc.getStackTrace()[0];
                        exception = "";
                        exception += String.valueOf(stackTraceElement.getLineNumber());
                        exception += ":";
                        exception += stackTraceElement.getMethodName();
                    }
                    script += "      while (" + FALSE + " == operate):\n";
                    {
                        script += "        popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
                    }
                    script += "      end\n";
                    script += "      local response = \"" + GripperStatus.UNDEFINE + "\"\n";
                    script += "      response = socket_read_line(\"" + scriptPrefix() + "\")\n";
                    script += "      " + scriptPrefix() + "unlock()\n";
                    script += "      ret = \"" + TRUE + "\"== response\n";
                    script += "      if (" + TRUE + " == ret):\n";
                    {
                        script += "        break\n";
                    }
                    script += "      end\n";
                    script += "      sleep(0.5)\n";
                }
                script += "    end\n";
                script += "    return ret\n";
                script += "  end\n";
            }
            script += "  \n";
            writer.appendRaw(script);
        }
    }

    /**
     * Emitted with no series check. The generated function calls set_angle, then waits in
     * wait_until_gripped_or_arrived for ARRIVED, DETECTED or DROPPED.
     */
    public static final void exportSetAngleAndWaitCompleteFunction(ScriptWriter writer) {
        String script = new String();
        script += "  \n";
        {
            script += "  def " + scriptPrefix() + SET_ANGLE + "_and_wait_complete(installation_index, angle):\n";
            script += "    local ret = " + FALSE + "\n";
            script += "    local operate = " + scriptPrefix() + SET_ANGLE + "(installation_index, angle)\n";
            script += "    ret = operate and " + scriptPrefix() + "wait_until_gripped_or_arrived(installation_index)\n";
            script += "  return ret\n";
            script += "  end\n";
        }
        script += "  \n";
        writer.appendRaw(script);
    }

    /**
     * Only for DH3Series, it generates get_angle(installation_index), which returns the first
     * number of an ASCII float read, as get_force does.
     */
    public static final void exportGetAngleFunction(ScriptWriter writer) {
        if (ModelSeries.DH3Series == GripperPluginInfomation.modelSeries) {
            String script = new String();
            String exception = new String();
            String message = new String();
            script += "  \n";
            {
                script += "  def " + scriptPrefix() + GET_ANGLE + "(installation_index):\n";
                script += "    local operate = " + TRUE + "\n";
                script += "    " + scriptPrefix() + "lock()\n";
                script += "    operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.GET_ANGLE) + "\", \"" + scriptPrefix() + "\")\n";
                script += "    operate = operate and socket_send_line(installation_index, \"" + scriptPrefix() + "\")\n";
                try {
                    message = "socket_send_line";
                    throw new Exception();
                } catch (Exception exc) {
                    StackTraceElement stackTraceElement = exc.getStackTrace()[0];
                    exception = "";
                    exception += String.valueOf(stackTraceElement.getLineNumber());
                    exception += ":";
                    exception += stackTraceElement.getMethodName();
                }
                script += "      while (" + FALSE + " == operate):\n";
                {
                    script += "        popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
                }
                script += "      end\n";
                script += "    local response = " + "0" + "\n";
                script += "    local integers = socket_read_ascii_float(1, \"" + scriptPrefix() + "\")\n";
                script += "    response = integers[1]\n";
                script += "    " + scriptPrefix() + "unlock()\n";
                script += "    return response\n";
                script += "  end\n";
            }
            script += "  \n";
            writer.appendRaw(script);
        }
    }

    /**
     * Only for RGISeries, it generates set_rotate(installation_index, position). The second
     * parameter is sent as the argument line after the SET_ROTATE header, and the function retries
     * every 0.5 s until the reply is True or a communication exception appears.
     */
    public static final void exportSetRotateFunction(ScriptWriter writer) {
		if ( ModelSeries.RGISeries == GripperPluginInfomation.modelSeries) {
			String script = new String();
			String exception = new String();
			String message = new String();
			script += "  \n";
			{
				script += "  def " + scriptPrefix() + SET_ROTATE + "(installation_index, position):\n";
				script += "    local ret = " + FALSE + "\n";
				script += "    while (True):\n";
				{
					script += "      if (" + scriptPrefix() + "is_occur_exception(installation_index)):\n";
					script += "        break\n";
					script += "      end\n";
					script += "      local operate = " + TRUE + "\n";
					script += "      " + scriptPrefix() + "lock()\n";
					script += "      operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.SET_ROTATE) + "\", \"" + scriptPrefix() + "\")\n";
					script += "      operate = operate and socket_send_line(installation_index, \"" + scriptPrefix() + "\")\n";
					script += "      operate = operate and socket_send_line(position, \"" + scriptPrefix() + "\")\n";
					try {
						throw new Exception();
					} catch (Exception exc) {
						StackTraceElement stackTraceElement = exc.getStackTrace()[0];
						exception = "";
						exception += String.valueOf(stackTraceElement.getLineNumber());
						exception += ":";
						exception += stackTraceElement.getMethodName();
					}
					script += "      while (" + FALSE + " == operate):\n";
					{
						script += "        popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
					}
					script += "      end\n";
					script += "      local response = \"" + GripperStatus.UNDEFINE + "\"\n";
					script += "      response = socket_read_line(\"" + scriptPrefix() + "\")\n";
					script += "      " + scriptPrefix() + "unlock()\n";
					script += "      ret = \"" + TRUE + "\"== response\n";
					script += "      if (" + TRUE + " == ret):\n";
					{
						script += "        break\n";
					}
					script += "      end\n";
					script += "      sleep(0.5)\n";
				}
				script += "    end\n";
				script += "    return ret\n";
				script += "  end\n";
			}
			script += "  \n";
			writer.appendRaw(script);
		}
	}

	/**
	 * Only for RGISeries, it generates get_rotate(installation_index), which returns element 1 of
	 * an ASCII float read done while holding the lock.
	 */
	public static final void exportGetRotateFunction(ScriptWriter writer) {
		if ( ModelSeries.RGISeries == GripperPluginInfomation.modelSeries) {
			String script = new String();
			String exception = new String();
			String message = new String();
			script += "  \n";
			{
				script += "  def " + scriptPrefix() + GET_ROTATE + "(installation_index):\n";
				script += "    local operate = " + TRUE + "\n";
				script += "    " + scriptPrefix() + "lock()\n";
				script += "    operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.GET_ROTATE) + "\", \"" + scriptPrefix() + "\")\n";
				script += "    operate = operate and socket_send_line(installation_index, \"" + scriptPrefix() + "\")\n";
				try {
					message = "socket_send_line";
					throw new Exception();
				} catch (Exception exc) {
					StackTraceElement stackTraceElement = exc.getStackTrace()[0];
					exception = "";
					exception += String.valueOf(stackTraceElement.getLineNumber());
					exception += ":";
					exception += stackTraceElement.getMethodName();
				}
				script += "      while (" + FALSE + " == operate):\n";
				{
					script += "        popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
				}
				script += "      end\n";
				script += "    local response = " + "0.0" + "\n";
				script += "    local floats = socket_read_ascii_float(1, \"" + scriptPrefix() + "\")\n";
				script += "    response = floats[1]\n";
				script += "    " + scriptPrefix() + "unlock()\n";
				script += "    return response\n";
				script += "  end\n";
			}
			script += "  \n";
			writer.appendRaw(script);
		}
	}

	/**
	 * Only for RGISeries, it generates set_rotate_force(installation_index, force): the 0.5 s
	 * retry loop with force as the second argument line.
	 */
	public static final void exportSetRotateForceFunction(ScriptWriter writer) {
		if ( ModelSeries.RGISeries == GripperPluginInfomation.modelSeries) {
			String script = new String();
			String exception = new String();
			String message = new String();
			script += "  \n";
			{
				script += "  def " + scriptPrefix() + SET_ROTATE_FORCE + "(installation_index, force):\n";
				script += "    local ret = " + FALSE + "\n";
				script += "    while (True):\n";
				{
					script += "      if (" + scriptPrefix() + "is_occur_exception(installation_index)):\n";
					script += "        break\n";
					script += "      end\n";
					script += "      local operate = " + TRUE + "\n";
					script += "      " + scriptPrefix() + "lock()\n";
					script += "      operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.SET_ROTATE_FORCE) + "\", \"" + scriptPrefix() + "\")\n";
					script += "      operate = operate and socket_send_line(installation_index, \"" + scriptPrefix() + "\")\n";
					script += "      operate = operate and socket_send_line(force, \"" + scriptPrefix() + "\")\n";
					try {
						message = "socket_send_line";
						throw new Exception();
					} catch (Exception exc) {
						StackTraceElement stackTraceElement = exc.getStackTrace()[0];
						exception = "";
						exception += String.valueOf(stackTraceElement.getLineNumber());
						exception += ":";
						exception += stackTraceElement.getMethodName();
					}
					script += "      while (" + FALSE + " == operate):\n";
					{
						script += "        popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
					}
					script += "      end\n";
					script += "      local response = \"" + GripperStatus.UNDEFINE + "\"\n";
					script += "      response = socket_read_line(\"" + scriptPrefix() + "\")\n";
					script += "      " + scriptPrefix() + "unlock()\n";
					script += "      ret = \"" + TRUE + "\"== response\n";
					script += "      if (" + TRUE + " == ret):\n";
					{
						script += "        break\n";
					}
					script += "      end\n";
					script += "      sleep(0.5)\n";
				}
				script += "    end\n";
				script += "    return ret\n";
				script += "  end\n";
			}
			script += "  \n";
			writer.appendRaw(script);
		}
	}

	/**
	 * Only for RGISeries, it generates get_rotate_force(installation_index), which returns the
	 * number read after the GET_ROTATE_FORCE request.
	 */
	public static final void exportGetRotateForceFunction(ScriptWriter writer) {
		if ( ModelSeries.RGISeries == GripperPluginInfomation.modelSeries) {
			String script = new String();
			String exception = new String();
			String message = new String();
			script += "  \n";
			{
				script += "  def " + scriptPrefix() + GET_ROTATE_FORCE + "(installation_index):\n";
				script += "    local operate = " + TRUE + "\n";
				script += "    " + scriptPrefix() + "lock()\n";
				script += "    operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.GET_ROTATE_FORCE) + "\", \"" + scriptPrefix() + "\")\n";
				script += "    operate = operate and socket_send_line(installation_index, \"" + scriptPrefix() + "\")\n";
				try {
					message = "socket_send_line";
					throw new Exception();
				} catch (Exception exc) {
					StackTraceElement stackTraceElement = exc.getStackTrace()[0];
					exception = "";
					exception += String.valueOf(stackTraceElement.getLineNumber());
					exception += ":";
					exception += stackTraceElement.getMethodName();
				}
				script += "    while (" + FALSE + " == operate):\n";
				{
					script += "      popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
				}
				script += "    end\n";
				script += "    local response = " + "0" + "\n";
				script += "    local integers = socket_read_ascii_float(1, \"" + scriptPrefix() + "\")\n";
				script += "    response = integers[1]\n";
				script += "    " + scriptPrefix() + "unlock()\n";
				script += "    return response\n";
				script += "  end\n";
			}
			script += "  \n";
			writer.appendRaw(script);
		}
	}

	/**
	 * Only for RGISeries, it generates set_rotate_speed(installation_index, speed): the 0.5 s
	 * retry loop with speed as the second argument line.
	 */
	public static final void exportSetRotateSpeedFunction(ScriptWriter writer) {
		if ( ModelSeries.RGISeries == GripperPluginInfomation.modelSeries) {
			String script = new String();
			String exception = new String();
			String message = new String();
			script += "  \n";
			{
				script += "  def " + scriptPrefix() + SET_ROTATE_SPEED + "(installation_index, speed):\n";
				script += "    local ret = " + FALSE + "\n";
				script += "    while (True):\n";
				{
					script += "      if (" + scriptPrefix() + "is_occur_exception(installation_index)):\n";
					script += "        break\n";
					script += "      end\n";
					script += "      local operate = " + TRUE + "\n";
					script += "      " + scriptPrefix() + "lock()\n";
					script += "      operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.SET_ROTATE_SPEED) + "\", \"" + scriptPrefix() + "\")\n";
					script += "      operate = operate and socket_send_line(installation_index, \"" + scriptPrefix() + "\")\n";
					script += "      operate = operate and socket_send_line(speed, \"" + scriptPrefix() + "\")\n";
					try {
						message = "socket_send_line";
						throw new Exception();
					} catch (Exception exc) {
						StackTraceElement stackTraceElement = exc.getStackTrace()[0];
						exception = "";
						exception += String.valueOf(stackTraceElement.getLineNumber());
						exception += ":";
						exception += stackTraceElement.getMethodName();
					}
					script += "      while (" + FALSE + " == operate):\n";
					{
						script += "        popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
					}
					script += "      end\n";
					script += "      local response = \"" + GripperStatus.UNDEFINE + "\"\n";
					script += "      response = socket_read_line(\"" + scriptPrefix() + "\")\n";
					script += "      " + scriptPrefix() + "unlock()\n";
					script += "      ret = \"" + TRUE + "\"== response\n";
					script += "      if (" + TRUE + " == ret):\n";
					{
						script += "        break\n";
					}
					script += "      end\n";
					script += "      sleep(0.5)\n";
				}
				script += "    end\n";
				script += "    return ret\n";
				script += "  end\n";
			}
			script += "  \n";
			writer.appendRaw(script);
		}
	}

	/**
	 * Only for RGISeries, it generates get_rotate_speed(installation_index), which returns the
	 * number read after the GET_ROTATE_SPEED request.
	 */
	public static final void exportGetRotateSpeedFunction(ScriptWriter writer) {
		if ( ModelSeries.RGISeries == GripperPluginInfomation.modelSeries) {
			String script = new String();
			String exception = new String();
			String message = new String();
			script += "  \n";
			{
				script += "  def " + scriptPrefix() + GET_ROTATE_SPEED + "(installation_index):\n";
				script += "    local operate = " + TRUE + "\n";
				script += "    " + scriptPrefix() + "lock()\n";
				script += "    operate = operate and socket_send_line(\"" + mapScript.get(ScriptType.GET_ROTATE_SPEED) + "\", \"" + scriptPrefix() + "\")\n";
				script += "    operate = operate and socket_send_line(installation_index, \"" + scriptPrefix() + "\")\n";
				try {
					message = "socket_send_line";
					throw new Exception();
				} catch (Exception exc) {
					StackTraceElement stackTraceElement = exc.getStackTrace()[0];
					exception = "";
					exception += String.valueOf(stackTraceElement.getLineNumber());
					exception += ":";
					exception += stackTraceElement.getMethodName();
				}
				script += "      while (" + FALSE + " == operate):\n";
				{
					script += "        popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
				}
				script += "      end\n";
				script += "    local response = " + "0" + "\n";
				script += "    local integers = socket_read_ascii_float(1, \"" + scriptPrefix() + "\")\n";
				script += "    response = integers[1]\n";
				script += "    " + scriptPrefix() + "unlock()\n";
				script += "    return response\n";
				script += "  end\n";
			}
			script += "  \n";
			writer.appendRaw(script);
		}
	}

	/**
	 * Generates wait_until_idle(installation_index). It polls get_gripper_status until the status
	 * is neither ACTIVATING nor MOVING, then returns True. An empty reply or UNDEFINE halts the
	 * program in an endless blocking popup titled Exception, so the function never returns False.
	 */
	public static final void exportWaitUntilIdle(ScriptWriter writer) {
		String exception = new String();
		String message = "Exception";
		String script = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + "wait_until_idle(installation_index):\n";
			script += "    local response = \"" + GripperStatus.UNDEFINE + "\"\n";
			script += "    local ret = " + FALSE + "\n";
			script += "    while (True):\n";
			{

				script += "      response = " + scriptPrefix() + GET_GRIPPER_STATUS + "(installation_index)\n";
				// Each check captures its own trace element, so the popup message differs between
				// the empty-reply case and the UNDEFINE case.
				script += "      if (\"\" == response):\n";
				try {
					throw new Exception();
				} catch (Exception exc) {
					StackTraceElement stackTraceElement = exc.getStackTrace()[0];
					exception = "";
					exception += String.valueOf(stackTraceElement.getLineNumber());
					exception += ":";
					exception += stackTraceElement.getMethodName();
				}
				script += "        while (True):\n";
				{
					script += "          popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
				}
				script += "        end\n";
				script += "      end\n";
				script += "      if (\"" + GripperStatus.UNDEFINE + "\" == response):\n";
				try {
					throw new Exception();
				} catch (Exception exc) {
					StackTraceElement stackTraceElement = exc.getStackTrace()[0];
					exception = "";
					exception += String.valueOf(stackTraceElement.getLineNumber());
					exception += ":";
					exception += stackTraceElement.getMethodName();
				}
				script += "        while (True):\n";
				{
					script += "          popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
				}
				script += "        end\n";
				script += "      end\n";
				// ACTIVATING and MOVING restart the loop at once with no sleep, so the next poll
				// follows as soon as the previous exchange releases the lock.
				script += "      if (\"" + GripperStatus.ACTIVATING + "\" == response):\n";
				{
					script += "        continue\n";
				}
				script += "      end\n";
				script += "      if (\"" + GripperStatus.MOVING + "\" == response):\n";
				{
					script += "        continue\n";
				}
				script += "      end\n";
				// Any other status, for example ARRIVED, DETECTED, DROPPED or INACTIVATE, counts
				// as idle.
				script += "      ret = " + TRUE + "\n";
				script += "      break\n";
			}
			script += "    end\n";
			script += "    return ret\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Generates wait_until_activated(installation_index), which polls until the status is exactly
	 * ACTIVATED. Every other non-empty reply that is not UNDEFINE, INACTIVATE included, polls
	 * again with no pause.
	 */
	public static final void exportWaitUntilActivatedFunction(ScriptWriter writer) {
		String exception = new String();
		String message = "Exception";
		String script = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + "wait_until_activated(installation_index):\n";
			script += "    local response = \"" + GripperStatus.UNDEFINE + "\"\n";
			script += "    local ret = " + FALSE + "\n";
			script += "    while (True):\n";
			{
				script += "      response = " + scriptPrefix() + GET_GRIPPER_STATUS + "(installation_index)\n";
				script += "      if (\"\" == response):\n";
				try {
					throw new Exception();
				} catch (Exception exc) {
					StackTraceElement stackTraceElement = exc.getStackTrace()[0];
					exception = "";
					exception += String.valueOf(stackTraceElement.getLineNumber());
					exception += ":";
					exception += stackTraceElement.getMethodName();
				}
				script += "        while (True):\n";
				{
					script += "          popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
				}
				script += "        end\n";
				script += "      end\n";
				script += "      if (\"" + GripperStatus.UNDEFINE + "\" == response):\n";
				try {
					throw new Exception();
				} catch (Exception exc) {
					StackTraceElement stackTraceElement = exc.getStackTrace()[0];
					exception = "";
					exception += String.valueOf(stackTraceElement.getLineNumber());
					exception += ":";
					exception += stackTraceElement.getMethodName();
				}
				script += "        while (True):\n";
				{
					script += "          popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
				}
				script += "        end\n";
				script += "      end\n";
				// The only exit besides the halting popups, so a returned value is always True.
				script += "      if (\"" + GripperStatus.ACTIVATED + "\" == response):\n";
				{
					script += "        ret = " + TRUE + "\n";
					script += "        break\n";
				}
				script += "      end\n";
			}
			script += "    end\n";
			script += "    return ret\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Generates wait_until_gripped(installation_index), which returns True only once DETECTED is
	 * seen. ARRIVED or DROPPED keep it polling, so a move that ends without an object never leaves
	 * this loop.
	 */
	public static final void exportWaitUntilGrippedFunction(ScriptWriter writer) {
		String exception = new String();
		String message = "Exception";
		String script = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + "wait_until_gripped(installation_index):\n";
			script += "    local response = \"" + GripperStatus.UNDEFINE + "\"\n";
			script += "    local ret = " + FALSE + "\n";
			script += "    while (True):\n";
			{
				script += "      response = " + scriptPrefix() + GET_GRIPPER_STATUS + "(installation_index)\n";
				script += "      if (\"\" == response):\n";
				try {
					throw new Exception();
				} catch (Exception exc) {
					StackTraceElement stackTraceElement = exc.getStackTrace()[0];
					exception = "";
					exception += String.valueOf(stackTraceElement.getLineNumber());
					exception += ":";
					exception += stackTraceElement.getMethodName();
				}
				script += "        while (True):\n";
				{
					script += "          popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
				}
				script += "        end\n";
				script += "      end\n";
				script += "      if (\"" + GripperStatus.UNDEFINE + "\" == response):\n";
				try {
					throw new Exception();
				} catch (Exception exc) {
					StackTraceElement stackTraceElement = exc.getStackTrace()[0];
					exception = "";
					exception += String.valueOf(stackTraceElement.getLineNumber());
					exception += ":";
					exception += stackTraceElement.getMethodName();
				}
				script += "        while (True):\n";
				{
					script += "          popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
				}
				script += "        end\n";
				script += "      end\n";
				script += "      if (\"" + GripperStatus.DETECTED + "\" == response):\n";
				{
					script += "        ret = " + TRUE + "\n";
					script += "        break\n";
				}
				script += "      end\n";
			}
			script += "    end\n";
			script += "    return ret\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Generates wait_until_gripped_or_arrived(installation_index), which ends on ARRIVED, DETECTED
	 * or DROPPED, always with True. The result cannot tell which of the three ended the wait; a
	 * caller that needs to know must query get_gripper_status again.
	 */
	public static final void exportWaitUntilGrippedOrArrivedFunction(ScriptWriter writer) {
		String exception = new String();
		String message = "Exception";
		String script = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + "wait_until_gripped_or_arrived(installation_index):\n";
			script += "    local response = \"" + GripperStatus.UNDEFINE + "\"\n";
			script += "    local ret = " + FALSE + "\n";
			script += "    while (True):\n";
			{
				script += "      response = " + scriptPrefix() + GET_GRIPPER_STATUS + "(installation_index)\n";
				script += "      if (\"\" == response):\n";
				try {
					throw new Exception();
				} catch (Exception exc) {
					StackTraceElement stackTraceElement = exc.getStackTrace()[0];
					exception = "";
					exception += String.valueOf(stackTraceElement.getLineNumber());
					exception += ":";
					exception += stackTraceElement.getMethodName();
				}
				script += "        while (True):\n";
				{
					script += "          popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
				}
				script += "        end\n";
				script += "      end\n";
				script += "      if (\"" + GripperStatus.UNDEFINE + "\" == response):\n";
				try {
					throw new Exception();
				} catch (Exception exc) {
					StackTraceElement stackTraceElement = exc.getStackTrace()[0];
					exception = "";
					exception += String.valueOf(stackTraceElement.getLineNumber());
					exception += ":";
					exception += stackTraceElement.getMethodName();
				}
				script += "        while (True):\n";
				{
					script += "          popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
				}
				script += "        end\n";
				script += "      end\n";
				script += "      if (\"" + GripperStatus.ARRIVED + "\" == response):\n";
				{
					script += "        ret = " + TRUE + "\n";
					script += "        break\n";
				}
				script += "      end\n";
				script += "      if (\"" + GripperStatus.DETECTED + "\" == response):\n";
				{
					script += "        ret = " + TRUE + "\n";
					script += "        break\n";
				}
				script += "      end\n";
				script += "      if (\"" + GripperStatus.DROPPED + "\" == response):\n";
				{
					script += "        ret = " + TRUE + "\n";
					script += "        break\n";
				}
				script += "      end\n";
			}
			script += "    end\n";
			script += "    return ret\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Generates wait_until_rotated(installation_index) on top of get_rotate_status. ENDROTATION or
	 * STOPROTATION end the wait with True, and ROTATING polls again without a pause. An empty or
	 * UNDEFINE reply halts in the Exception popup.
	 */
	public static final void exportWaitUntilRotatedFunction(ScriptWriter writer) {
		String exception = new String();
		String message = "Exception";
		String script = new String();
		script += "  \n";
		{
			script += "  def " + scriptPrefix() + "wait_until_rotated(installation_index):\n";
			script += "    local response = \"UNDEFINE\"\n";
			script += "    local ret = " + FALSE + "\n";
			script += "    while (True):\n";
			{
				script += "      response = " + scriptPrefix() + GET_ROTATE_STATUS + "(installation_index)\n";
				script += "      if (\"\" == response):\n";
				try {
					throw new Exception();
				} catch (Exception exc) {
					StackTraceElement stackTraceElement = exc.getStackTrace()[0];
					exception = "";
					exception += String.valueOf(stackTraceElement.getLineNumber());
					exception += ":";
					exception += stackTraceElement.getMethodName();
				}
				script += "        while (True):\n";
				{
					script += "          popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
				}
				script += "        end\n";
				script += "      end\n";
				script += "      if (\"UNDEFINE\" == response):\n";
				try {
					throw new Exception();
				} catch (Exception exc) {
					StackTraceElement stackTraceElement = exc.getStackTrace()[0];
					exception = "";
					exception += String.valueOf(stackTraceElement.getLineNumber());
					exception += ":";
					exception += stackTraceElement.getMethodName();
				}
				script += "        while (True):\n";
				{
					script += "          popup(\"" + exception + "\",\"" + message + "\", blocking = True)\n";
				}
				script += "        end\n";
				script += "      end\n";
				script += "      if (\"" + RotateStatus.ENDROTATION + "\" == response):\n";
				{
					script += "        ret = " + TRUE + "\n";
					script += "        break\n";
				}
				script += "      end\n";
				script += "      if (\"" + RotateStatus.STOPROTATION + "\" == response):\n";
				{
					script += "        ret = " + TRUE + "\n";
					script += "        break\n";
				}
				script += "      end\n";
			}
			script += "    end\n";
			script += "    return ret\n";
			script += "  end\n";
		}
		script += "  \n";
		writer.appendRaw(script);
	}

	/**
	 * Converts the 1-based installation index to the 0-based slot the contributions use; index 1,
	 * for example, reads slot 0. The manual or scan contribution is chosen by the current
	 * GripperPluginScriptGenerator.connectOperate. The index is not range-checked here, and
	 * callers treat a null result as no device.
	 */
	private static final GripperDevice getGripperDevice(int installationIndex) {
		GripperDevice gripperDevice = null;
		if(ConnectOperate.MANUAL == GripperPluginScriptGenerator.connectOperate) {
			gripperDevice = GripperInstallationNodeManualContribution.instance().getGripperDevice(installationIndex - 1);
		}
		else {
			gripperDevice = GripperInstallationNodeScanContribution.instance().getGripperDevice(installationIndex - 1);
		}
		return gripperDevice;
	}

	/**
	 * In scan mode, auto-connect is disabled on every slot before scanning, and the method returns
	 * True only if scanDevice succeeds.
	 */
	public String scan() {
		String ret = FALSE;
		if (ConnectOperate.MANUAL != GripperPluginScriptGenerator.connectOperate) {
            // Visits index 1 to 5 and passes index - 1, so slots 0 to 4. A failure on one slot is
            // logged, and the remaining slots are still processed.
            for (int index = 1; index <= 5; index ++) {
                if (!GripperInstallationNodeScanContribution.instance().disableAutoConnect(index - 1)) {
                    LOGGER.error("!GripperInstallationNodeScanContribution.instance().disableAutoConnect(index - 1)");
                }
            }
			if (!GripperInstallationNodeScanContribution.instance().scanDevice()) {
				LOGGER.warn("!GripperInstallationNodeContribution.instance().scanDevice()");
			}
			else {
				ret = TRUE;
			}
		}
		else {
			// In manual mode the scan contribution is not touched and True is returned.
			ret = TRUE;
		}
		return ret;
	}

	/**
	 * Disables auto-connect on the same five slots as scan(), then returns True only when
	 * isScanned() is true. Manual mode always returns True.
	 */
	public String getScanStatus() {
		String ret = FALSE;
		if (ConnectOperate.MANUAL != GripperPluginScriptGenerator.connectOperate) {
            for (int index = 1; index <= 5; index ++) {
                if (!GripperInstallationNodeScanContribution.instance().disableAutoConnect(index - 1)) {
                    LOGGER.error("!GripperInstallationNodeScanContribution.instance().disableAutoConnect(index - 1)");
                }
            }
			if (!GripperInstallationNodeScanContribution.instance().isScanned()) {
				LOGGER.warn("!GripperInstallationNodeContribution.instance().isScanned()");
			}
			else {
				ret = TRUE;
			}
		}
		else {
			ret = TRUE;
		}
		return ret;
	}

	/**
	 * Follows the same pattern as getScanStatus. It passes connectMode to getConnectModeDevices
	 * and returns True on success; manual mode returns True without using connectMode.
	 */
	public String getCommunicationDevice(String connectMode) {
		String ret = FALSE;
		if (ConnectOperate.MANUAL != GripperPluginScriptGenerator.connectOperate) {
            for (int index = 1; index <= 5; index ++) {
                if (!GripperInstallationNodeScanContribution.instance().disableAutoConnect(index - 1)) {
                    LOGGER.error("!GripperInstallationNodeScanContribution.instance().disableAutoConnect(index - 1)");
                }
            }
			if (!GripperInstallationNodeScanContribution.instance().getConnectModeDevices(connectMode)) {
				LOGGER.warn("!GripperInstallationNodeContribution.instance().getConnectModeDevices(connectMode)");
			}
			else {
				ret = TRUE;
			}
		}
		else {
			ret = TRUE;
		}
		return ret;
	}

	/**
	 * Indexes outside 1 to 5 return False before anything else, even in manual mode. Within range,
	 * manual mode returns True without any action.
	 */
	public String relateDevice(int installationIndex, String connectMode, int deviceId) {
		String ret = FALSE;
		LOGGER.debug("relateDevice(installationIndex:" + installationIndex + ", connectMode:" + connectMode + ", deviceId:" + deviceId);
		if(installationIndex < 1 || installationIndex > 5) {
			LOGGER.error("installationIndex:" + installationIndex);
			LOGGER.error("installationIndex < 1 || installationIndex > 5");
			return ret;
		}
		// Only the target slot's auto-connect is disabled here, not all five as in scan(). A
		// failure there is logged, and the relate call still runs.
		if(ConnectOperate.MANUAL != GripperPluginScriptGenerator.connectOperate) {
            if (!GripperInstallationNodeScanContribution.instance().disableAutoConnect(installationIndex - 1)) {
                LOGGER.error("!GripperInstallationNodeContribution.instance().disableAutoConnect(installationIndex - 1)");
            }
            if (!GripperInstallationNodeScanContribution.instance().relateDevice(installationIndex - 1, connectMode, deviceId)) {
                LOGGER.warn("!GripperInstallationNodeContribution.instance().relateDevice(installationIndex - 1, connectMode, deviceId)");
            }
			else {
				ret = TRUE;
			}
		}
		else {
			ret = TRUE;
		}
		return ret;
	}

	/**
	 * Returns a ConnectStatus name. FAILED covers an index outside 1 to 5 or a failed
	 * connectDevice, PARAMETERS_FAILED means isCorrectParameters rejected the slot, and SUCCEEDED
	 * covers the rest. Both modes run the same three steps against their own contribution.
	 */
	public String connect(int installationIndex) {
		String ret = ConnectStatus.FAILED.toString();
		if(installationIndex < 1 || installationIndex > 5) {
			LOGGER.error("installationIndex:" + installationIndex);
			LOGGER.error("installationIndex < 1 || installationIndex > 5");
			return ret;
		}
		if(ConnectOperate.MANUAL == GripperPluginScriptGenerator.connectOperate) {
            if (!GripperInstallationNodeManualContribution.instance().disableAutoConnect(installationIndex - 1)) {
                LOGGER.error("!GripperInstallationNodeManualContribution.instance().disableAutoConnect(installationIndex - 1)");
            }
            // Parameters are validated before any connection attempt. A bad configuration
            // therefore yields PARAMETERS_FAILED, which the generated connect function turns into
            // a permanent popup.
            if (!GripperInstallationNodeManualContribution.instance().isCorrectParameters(installationIndex - 1)) {
                LOGGER.warn("!GripperInstallationNodeManualContribution.instance().isCorrectParameters(installationIndex - 1)");
				ret = ConnectStatus.PARAMETERS_FAILED.toString();
                return ret;
            }
            // A failed connectDevice returns the FAILED default set at the top.
            if (!GripperInstallationNodeManualContribution.instance().connectDevice(installationIndex - 1)) {
				LOGGER.warn("!GripperInstallationNodeManualContribution.instance().connectDevice(installationIndex - 1)");
				return ret;
			}
		}
		else {
            if (!GripperInstallationNodeScanContribution.instance().disableAutoConnect(installationIndex - 1)) {
                LOGGER.error("!GripperInstallationNodeContribution.instance().disableAutoConnect(installationIndex - 1)");
            }
            if (!GripperInstallationNodeScanContribution.instance().isCorrectParameters(installationIndex - 1)) {
                LOGGER.warn("!GripperInstallationNodeContribution.instance().isCorrectParameters(installationIndex - 1)");
				ret = ConnectStatus.PARAMETERS_FAILED.toString();
                return ret;
            }
			if (!GripperInstallationNodeScanContribution.instance().connectDevice(installationIndex - 1)) {
				LOGGER.warn("!GripperInstallationNodeContribution.instance().connectDevice(installationIndex - 1)");
				return ret;
			}
		}
		// Reached only after validation and connection have both succeeded in the active mode.
		ret = ConnectStatus.SUCCEEDED.toString();
		return ret;
	}

	/**
	 * Returns True after disconnectDevice succeeds on the chosen contribution. It returns False
	 * for an index outside 1 to 5 or a failed disconnect. Auto-connect on the slot is disabled
	 * first, and a failure there is only logged.
	 */
	public String disconnect(int installationIndex) {
		String ret = FALSE;
		if(installationIndex < 1 || installationIndex > 5) {
			LOGGER.error("installationIndex:" + installationIndex);
			LOGGER.error("installationIndex < 1 || installationIndex > 5");
			return ret;
		}
		if(ConnectOperate.MANUAL == GripperPluginScriptGenerator.connectOperate) {
            if (!GripperInstallationNodeManualContribution.instance().disableAutoConnect(installationIndex - 1)) {
                LOGGER.error("!GripperInstallationNodeManualContribution.instance().disableAutoConnect(installationIndex - 1)");
            }
			if (!GripperInstallationNodeManualContribution.instance().disconnectDevice(installationIndex - 1)) {
				LOGGER.warn("!GripperInstallationNodeManualContribution.instance().disconnectDevice(installationIndex - 1)");
				return ret;
			}
		}
		else {
            if (!GripperInstallationNodeScanContribution.instance().disableAutoConnect(installationIndex - 1)) {
                LOGGER.error("!GripperInstallationNodeContribution.instance().disableAutoConnect(installationIndex - 1)");
            }
			if (!GripperInstallationNodeScanContribution.instance().disconnectDevice(installationIndex - 1)) {
				LOGGER.warn("!GripperInstallationNodeContribution.instance().disconnectDevice(installationIndex - 1)");
				return ret;
			}
		}
		ret = TRUE;
		return ret;
	}

	/**
	 * Returns a GripperCommunication.CommunicationStatus name. UNDEFINE covers an index outside 1
	 * to 5 or an empty slot; otherwise the device's control decides. Unlike connect and
	 * disconnect, an out-of-range index is logged but still produces a status reply.
	 */
	public String getCommunicationStatus(int installationIndex) {
		GripperCommunication.CommunicationStatus status = GripperCommunication.CommunicationStatus.UNDEFINE;
		if(installationIndex < 1 || installationIndex > 5) {
			LOGGER.error("installationIndex:" + installationIndex);
			LOGGER.error("installationIndex < 1 || installationIndex > 5");
		}
		else {
			GripperDevice gripperDevice = null;
			gripperDevice = getGripperDevice(installationIndex);
			if (null == gripperDevice) {
				LOGGER.error("null == gripperDevice");
			}
			else {
				if(null == gripperDevice.gripperAbstractControl) {
					LOGGER.warn("null == gripperDevice.gripperAbstractControl");
					// A device without a control object is reported as UNCONNECTED, so the
					// generated is_connected returns False and is_occur_exception does not
					// trigger.
					status = GripperCommunication.CommunicationStatus.UNCONNECTED;
				}
				else {
					status = gripperDevice.gripperAbstractControl.getCommunicationStatus();
				}
			}
		}
		return status.toString();
	}

	/**
	 * Returns a GripperLogicControl.GripperStatus name, with UNDEFINE when the device or its
	 * control is missing. No 1 to 5 range check runs before getGripperDevice. The generated
	 * wait_until_* loops halt in a popup when they see UNDEFINE.
	 */
	public String getGripperStatus(int installationIndex) {
		GripperLogicControl.GripperStatus status = GripperLogicControl.GripperStatus.UNDEFINE;
		GripperDevice gripperDevice = null;
		gripperDevice = getGripperDevice(installationIndex);
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}
		else {
			if(null == gripperDevice.gripperAbstractControl) {
				LOGGER.error("null == gripperDevice.gripperAbstractControl");
			}
			else {
				status = gripperDevice.gripperAbstractControl.getGripperStatus();
			}
		}
		return status.toString();
	}

	/**
	 * Uses the same lookup as getGripperStatus and returns a GripperLogicControl.RotateStatus
	 * name, defaulting to UNDEFINE when the device or its control is missing.
	 */
	public String getRotateStatus(int installationIndex) {
		GripperLogicControl.RotateStatus status = GripperLogicControl.RotateStatus.UNDEFINE;
		GripperDevice gripperDevice = null;
		gripperDevice = getGripperDevice(installationIndex);
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}
		else {
			if(null == gripperDevice.gripperAbstractControl) {
				LOGGER.error("null == gripperDevice.gripperAbstractControl");
			}
			else {
				status = gripperDevice.gripperAbstractControl.getRotateStatus();
			}
		}
		return status.toString();
	}

	/**
	 * Returns True only when the control exists and its setActivate returns true; any missing
	 * piece or failure logs an error and returns False.
	 */
	public String setActivate(int installationIndex) {
		String ret = FALSE;
		GripperDevice gripperDevice = getGripperDevice(installationIndex);
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}
		else {
			if(null == gripperDevice.gripperAbstractControl) {
				LOGGER.error("null == gripperDevice.gripperAbstractControl");
			}
			else {
				if (!gripperDevice.gripperAbstractControl.setActivate()) {
					LOGGER.error("!gripperDevice.gripperAbstractControl.setActivate()");
				}
				else {
					ret = TRUE;
				}
			}
		}
		return ret;
	}

	/**
	 * Passes the float position to the control's setPosition. It returns False if the device or
	 * control is missing or the call fails, which makes the generated set_position retry.
	 */
	public String setPosition(int installationIndex, float position) {
		String ret = FALSE;
		GripperDevice gripperDevice = getGripperDevice(installationIndex);
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}
		else {
			if(null == gripperDevice.gripperAbstractControl) {
				LOGGER.error("null == gripperDevice.gripperAbstractControl");
			}
			else {
				if (!gripperDevice.gripperAbstractControl.setPosition(position)) {
					LOGGER.error("!gripperDevice.gripperAbstractControl.setPosition(position)");
				}
				else {
					ret = TRUE;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the control's current position, or 0.0 when the device or its control is missing. A
	 * result of 0.0 alone therefore does not separate a real reading from a missing device.
	 */
	public float getPosition(int installationIndex) {
		float ret = 0.0f;
		GripperDevice gripperDevice = getGripperDevice(installationIndex);
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}
		else {
			if(null == gripperDevice.gripperAbstractControl) {
				LOGGER.error("null == gripperDevice.gripperAbstractControl");
			}
			else {
				ret = gripperDevice.gripperAbstractControl.getPosition();
			}
		}
		return ret;
	}

	/**
	 * Forwards force to the control's setForce; True only when the call succeeds, False with an
	 * error log otherwise.
	 */
	public String setForce(int installationIndex, int force) {
		String ret = FALSE;
		GripperDevice gripperDevice = getGripperDevice(installationIndex);
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}
		else {
			if(null == gripperDevice.gripperAbstractControl) {
				LOGGER.error("null == gripperDevice.gripperAbstractControl");
			}
			else {
				if (!gripperDevice.gripperAbstractControl.setForce(force)) {
					LOGGER.error("!gripperDevice.gripperAbstractControl.setForce(force)");
				}
				else {
					ret = TRUE;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the control's force reading, or 0 when the device or its control is missing.
	 */
	public int getForce(int installationIndex) {
		int ret = 0;
		GripperDevice gripperDevice = getGripperDevice(installationIndex);
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}
		else {
			if(null == gripperDevice.gripperAbstractControl) {
				LOGGER.error("null == gripperDevice.gripperAbstractControl");
			}
			else {
				ret = gripperDevice.gripperAbstractControl.getForce();
			}
		}
		return ret;
	}

	/**
	 * Forwards speed to the control's setSpeed; True only on success, and any missing piece yields
	 * False.
	 */
	public String setSpeed(int installationIndex, int speed) {
		String ret = FALSE;
		GripperDevice gripperDevice = getGripperDevice(installationIndex);
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}
		else {
			if(null == gripperDevice.gripperAbstractControl) {
				LOGGER.error("null == gripperDevice.gripperAbstractControl");
			}
			else {
				if (!gripperDevice.gripperAbstractControl.setSpeed(speed)) {
					LOGGER.error("!gripperDevice.gripperAbstractControl.setSpeed(speed)");
				}
				else {
					ret = TRUE;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the control's speed reading, or 0 when the device or its control is missing.
	 */
	public int getSpeed(int installationIndex) {
		int ret = 0;
		GripperDevice gripperDevice = getGripperDevice(installationIndex);
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}
		else {
			if(null == gripperDevice.gripperAbstractControl) {
				LOGGER.error("null == gripperDevice.gripperAbstractControl");
			}
			else {
				ret = gripperDevice.gripperAbstractControl.getSpeed();
			}
		}
		return ret;
	}

	/**
	 * Forwards angle to the control's setAngle. On success it also logs the index and angle at
	 * debug level before returning True.
	 */
	public String setAngle(int installationIndex, int angle) {
		String ret = FALSE;
		GripperDevice gripperDevice = getGripperDevice(installationIndex);
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}
		else {
			if(null == gripperDevice.gripperAbstractControl) {
				LOGGER.error("null == gripperDevice.gripperAbstractControl");
			}
			else {
				if (!gripperDevice.gripperAbstractControl.setAngle(angle)) {
					LOGGER.error("!gripperDevice.gripperAbstractControl.setAngle(angle)");
				}
				else {
					ret = TRUE;
					LOGGER.debug("installationIndex:" + installationIndex + " angle:" + angle);
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the control's angle reading, or 0 when the device or its control is missing.
	 */
	public int getAngle(int installationIndex) {
		int ret = 0;
		GripperDevice gripperDevice = getGripperDevice(installationIndex);
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}
		else {
			if(null == gripperDevice.gripperAbstractControl) {
				LOGGER.error("null == gripperDevice.gripperAbstractControl");
			}
			else {
				ret = gripperDevice.gripperAbstractControl.getAngle();
			}
		}
		return ret;
	}

	/**
	 * Forwards an int rotate value to the control's setRotate; True only on success.
	 */
	public String setRotate(int installationIndex, int rotate) {
		String ret = FALSE;
		GripperDevice gripperDevice = getGripperDevice(installationIndex);
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}
		else {
			if(null == gripperDevice.gripperAbstractControl) {
				LOGGER.error("null == gripperDevice.gripperAbstractControl");
			}
			else {
				if (!gripperDevice.gripperAbstractControl.setRotate(rotate)) {
					LOGGER.error("!gripperDevice.gripperAbstractControl.setRotate(rotate)");
				}
				else {
					ret = TRUE;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the control's rotate reading as an int, or 0 when the device or its control is
	 * missing.
	 */
	public int getRotate(int installationIndex) {
		int ret = 0;
		GripperDevice gripperDevice = getGripperDevice(installationIndex);
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}
		else {
			if(null == gripperDevice.gripperAbstractControl) {
				LOGGER.error("null == gripperDevice.gripperAbstractControl");
			}
			else {
				ret = gripperDevice.gripperAbstractControl.getRotate();
			}
		}
		return ret;
	}

	/**
	 * Forwards force to the control's setRotateForce; True only on success, False with an error
	 * log otherwise.
	 */
	public String setRotateForce(int installationIndex, int force) {
		String ret = FALSE;
		GripperDevice gripperDevice = getGripperDevice(installationIndex);
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}
		else {
			if(null == gripperDevice.gripperAbstractControl) {
				LOGGER.error("null == gripperDevice.gripperAbstractControl");
			}
			else {
				if (!gripperDevice.gripperAbstractControl.setRotateForce(force)) {
					LOGGER.error("!gripperDevice.gripperAbstractControl.setRotateForce(force)");
				}
				else {
					ret = TRUE;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the control's rotate-force reading, or 0 when the device or its control is missing.
	 */
	public int getRotateForce(int installationIndex) {
		int ret = 0;
		GripperDevice gripperDevice = getGripperDevice(installationIndex);
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}
		else {
			if(null == gripperDevice.gripperAbstractControl) {
				LOGGER.error("null == gripperDevice.gripperAbstractControl");
			}
			else {
				ret = gripperDevice.gripperAbstractControl.getRotateForce();
			}
		}
		return ret;
	}

	/**
	 * Forwards speed to the control's setRotateSpeed; True only on success.
	 */
	public String setRotateSpeed(int installationIndex, int speed) {
		String ret = FALSE;
		GripperDevice gripperDevice = getGripperDevice(installationIndex);
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}
		else {
			if(null == gripperDevice.gripperAbstractControl) {
				LOGGER.error("null == gripperDevice.gripperAbstractControl");
			}
			else {
				if (!gripperDevice.gripperAbstractControl.setRotateSpeed(speed)) {
					LOGGER.error("!gripperDevice.gripperAbstractControl.setSpeed(speed)");
				}
				else {
					ret = TRUE;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the control's rotate-speed reading, or 0 when the device or its control is missing.
	 */
	public int getRotateSpeed(int installationIndex) {
		int ret = 0;
		GripperDevice gripperDevice = getGripperDevice(installationIndex);
		if (null == gripperDevice) {
			LOGGER.error("null == gripperDevice");
		}
		else {
			if(null == gripperDevice.gripperAbstractControl) {
				LOGGER.error("null == gripperDevice.gripperAbstractControl");
			}
			else {
				ret = gripperDevice.gripperAbstractControl.getRotateSpeed();
			}
		}
		return ret;
	}
}
