/*
 * Defines the common base for gripper communication protocols. The static factory create picks a
 * concrete subclass from a ProtocolType. Callers then use that subclass's abstract build methods
 * to produce request bytes, and its compare, parse and exception methods to check and decode
 * replies. Two static helpers convert between int values and byte arrays in a chosen byte order,
 * and all subclasses can share them. A static table built once at class load maps lists of byte
 * arrays to a ModelSeries, and its contents depend on GripperPluginInfomation.softwareVersion at
 * that moment.
 */
package com.ixsanex.gripper.GripperProtocol;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperCommon.MiscellaneousUtility;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperPluginInfomation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 夹爪通讯协议的父类
 * @see GripperCustomProtocol
 * @see GripperCustomModbusRTUProtocol
 */
public abstract class GripperProtocol {
	private static final Logger LOGGER = LoggerFactory.getLogger(GripperProtocol.class);

	/**
	 * ProtocolType 控制板通讯协议种类
	 * <p>CUSTOM - 自定义协议</p>
     * <p>CUSTOM_MODBUS_RTU - ModbusRTU自定义协议</p>
	 */
	public enum ProtocolType {
		/**
		 * Each constant has its own case in create, which decides which subclass is instantiated.
		 */
		CUSTOM, CUSTOM_MODBUS_RTU
	}

	/**
	 * EndianType 通讯字节序种类
	 * <p>LITTLE_ENDIAN - 小端序</p>
     * <p>BIG_ENDIAN - 大端序</p>
	 */
	public enum EndianType {
		LITTLE_ENDIAN, BIG_ENDIAN
	}

	/**
	 * Each call returns a new object, so instances made here share no state. A null protocolType
	 * throws NullPointerException from the enum switch. The default branch is reached only if
	 * ProtocolType gains a constant without a case; it logs the value and returns null, so callers
	 * must check the result.
	 */
	public static final GripperProtocol create(final ProtocolType protocolType) {
		GripperProtocol gripperProtocol = null;
		switch (protocolType) {
		case CUSTOM:
			gripperProtocol = new GripperCustomProtocol();
			break;
		case CUSTOM_MODBUS_RTU:
			gripperProtocol = new GripperCustomModbusRTUProtocol();
			break;
		default:
			LOGGER.error("default:" + protocolType);
			break;
		}
		return gripperProtocol;
	}

	/**
	 * An instance initializer of an anonymous HashMap subclass fills this table when
	 * GripperProtocol is initialized. GripperPluginInfomation.softwareVersion must therefore
	 * already hold its final value by then, and later changes do not rebuild the table. NORMAL
	 * adds nine series and EFFECTO adds three; any other value, such as TEST, leaves the map
	 * empty.
	 */
	public static final Map<List<byte[]>, ModelSeries> mapModelSeries = new HashMap<List<byte[]>, ModelSeries>() {
		{
			if (GripperPluginInfomation.softwareVersion == SoftwareVersion.NORMAL) {
				this.put(new ArrayList<byte[]>() {
					{
						this.add(new byte[] {});
					}
				}, ModelSeries.DH3Series);
				this.put(new ArrayList<byte[]>() {
					{
						this.add(new byte[] { 0, 0 });
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] { 2, 2 });
						this.add(new byte[] { 2, 3 });
						this.add(new byte[] { 2, 4 });
						this.add(new byte[] { 2, 5 });
						this.add(new byte[] { 2, 6 });
						this.add(new byte[] { 2, 7 });
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] { 3, 3 });
						this.add(new byte[] { 3, 4 });
						this.add(new byte[] { 3, 5 });
						this.add(new byte[] { 3, 6 });
						this.add(new byte[] { 3, 7 });
					}
				}, ModelSeries.AG95Series);

				this.put(new ArrayList<byte[]>() {
					{
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
					}
				}, ModelSeries.PGCSeries);
				this.put(new ArrayList<byte[]>() {
					{
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
					}
				}, ModelSeries.PGESeries);
				this.put(new ArrayList<byte[]>() {
					{
						this.add(new byte[] {});
						this.add(new byte[] {});
					}
				}, ModelSeries.PGISeries);
				this.put(new ArrayList<byte[]>() {
					{
						this.add(new byte[] {});
					}
				}, ModelSeries.CGCSeries);
				this.put(new ArrayList<byte[]>() {
					{
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
					}
				}, ModelSeries.RGISeries);
				this.put(new ArrayList<byte[]>() {
					{
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
					}
				}, ModelSeries.CGISeries);
				this.put(new ArrayList<byte[]>() {
					{
						this.add(new byte[] { -16, 0 });
						this.add(new byte[] {});
					}
				}, ModelSeries.CGESeries);
			} else if (GripperPluginInfomation.softwareVersion == SoftwareVersion.EFFECTO) {
				this.put(new ArrayList<byte[]>() {
					{
						this.add(new byte[] { 0, 0 });
						this.add(new byte[] {});
						this.add(new byte[] { 2, 2 });
						this.add(new byte[] { 2, 3 });
						this.add(new byte[] { 2, 4 });
						this.add(new byte[] { 2, 5 });
						this.add(new byte[] { 2, 6 });
						this.add(new byte[] { 2, 7 });
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] { 3, 3 });
						this.add(new byte[] { 3, 4 });
						this.add(new byte[] { 3, 5 });
						this.add(new byte[] { 3, 6 });
						this.add(new byte[] { 3, 7 });
					}
				}, ModelSeries.EAGSeries);

				this.put(new ArrayList<byte[]>() {
					{
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
					}
				}, ModelSeries.ECGSeries);
				this.put(new ArrayList<byte[]>() {
					{
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] {});
						this.add(new byte[] { -16, 0 });
						this.add(new byte[] {});
					}
				}, ModelSeries.EIGSeries);
			}
		}
	};

	static {
		// Static initializers run in source order, so this runs right after mapModelSeries is
		// built. It takes effect the first time the class is initialized, for example through
		// create or by constructing a subclass.
		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
	}

	/**
	 * 将 int 按指定字节序转换为 byteLength 长度的字节数组
	 *
	 * @param value
	 * @param byteLength
	 *            小于等于0时返回 null
	 * @param endianType
	 * @return
	 */
	public static byte[] int2Byte(int value, int byteLength, EndianType endianType) {
		// Stays null, not an empty array, when byteLength is zero or negative, so callers must
		// check before indexing the result.
		byte[] byteStream = null;
		if (byteLength <= 0) {
			LOGGER.error("byteLength <= 0");
		} else {
			// Only the low byteLength bytes of value survive. For example, 0x12345 with byteLength
			// 2 keeps just 0x2345.
			byteStream = new byte[byteLength];
			// Big-endian fills from the last index backwards, so the least significant byte ends
			// up last. For 0x1234 with byteLength 2, index 1 gets 0x34 and index 0 gets 0x12,
			// giving {0x12, 0x34}.
			if (EndianType.BIG_ENDIAN == endianType) {
				for (int iter = byteLength - 1; iter >= 0; --iter) {
					byteStream[iter] = (byte) ((value >> (8 * (byteLength - 1 - iter))) & 0xFF);
				}
			} else {
				for (int iter = 0; iter < byteLength; ++iter) {
					byteStream[iter] = (byte) ((value >> (8 * iter)) & 0xFF);
				}
			}
		}
		return byteStream;
	}

	/**
	 * 将最多4个字节按指定字节序转换为 int
	 *
	 * @param byteStream
	 *            为 null 或长度大于4时返回0
	 * @param endianType
	 * @return
	 */
	public static int byte2Int(byte[] byteStream, EndianType endianType) {
		// Rejected input (null, or more than four bytes) also returns 0, so the result alone
		// cannot tell it from a real zero. An empty array gives 0 as well.
		int value = 0;
		if (null == byteStream) {
			LOGGER.error("null == byteStream");
		} else if (byteStream.length > 4) {
			LOGGER.error("byteStream.length > 4");
			LOGGER.error("byteStream.length:" + byteStream.length);
		} else {
			for (int iter = 0; iter < byteStream.length; ++iter) {
				// Masking with 0xFF undoes the sign extension of the byte-to-int cast, so a byte
				// of -1 adds 255. Without it, any byte of 0x80 or above would set every higher bit
				// of value through the OR.
				int tmp = 0xFF & (int) byteStream[iter];
				// Big-endian weights the first byte highest, so {0x12, 0x34} becomes 0x1234
				// (4660); little-endian gives 0x3412 (13330). Four bytes whose most significant
				// one is 0x80 or above produce a negative int.
				if (EndianType.BIG_ENDIAN == endianType) {
					value |= tmp << (8 * (byteStream.length - 1 - iter));
				} else {
					value |= tmp << (8 * iter);
				}
			}
		}
		return value;

	}

	/**
	 * The subclass returned by create supplies each abstract member below. Each build method
	 * returns the request bytes for one command to the device with the given id. Where a build
	 * method takes isRead, the description of buildInitializeProtocol shows true selecting a read
	 * and false a write.
	 */
	public abstract byte[] buildProtocolEmptyByte(boolean isPackage);

	/**
	 * 查询设备id
	 *
	 * @return
	 */
	public abstract byte[] buildIDProtocol();

	/**
	 *
	 * @param id
	 *            确认设备id
	 * @return
	 */
	public abstract byte[] buildConfirmIDProtocol(byte id);

	/**
	 *
	 * @param id
	 *            查询设备型号
	 * @return
	 */
	public abstract byte[] buildModelProtocol(byte id);

	/**
	 *
	 * @param id
	 *            查询设备软件版号
	 * @return
	 */
	public abstract byte[] buildVersionProtocol(byte id);

	public abstract byte[] buildEmergencyOpen(byte id);

	public abstract byte[] buildEmergencyClose(byte id);

	public abstract byte[] buildEmergencyStop(byte id);

	/**
	 *
	 * @param id
	 * @param isRead
	 *            true:读初始化反馈 <br>
	 *            false:写激活
	 * @return
	 */
	public abstract byte[] buildInitializeProtocol(byte id, boolean isRead);

	public abstract byte[] buildGetRotateInitializeProtocol(byte id);

	public abstract byte[] buildMoveFeedbackProtocol(byte id);

	public abstract byte[] buildTurnFeedbackProtocol(byte id);

	public abstract byte[] buildRotateFeedbackProtocol(byte id);

	public abstract byte[] buildSlowProtocol(byte id, boolean isRead, SlowMove slowMove);

	public abstract byte[] buildPositionProtocol(byte id, boolean isRead, int position);

	public abstract byte[] buildRotateProtocol(byte id, boolean isRead, int rotation);

	public abstract byte[] buildForceProtocol(byte id, boolean isRead, int force);

	public abstract byte[] buildClosingForceProtocol(byte id, boolean isRead, int force);

	public abstract byte[] buildRotateForceProtocol(byte id, boolean isRead, int force);

	public abstract byte[] buildSpeedProtocol(byte id, boolean isRead, int speed);

	public abstract byte[] buildRotateSpeedProtocol(byte id, boolean isRead, int speed);

	public abstract byte[] buildAngleProtocol(byte id, boolean isRead, int angle);

	public abstract byte[] buildMaximumCurrentProtocol(byte id, int current);

	public abstract boolean packageProtocol(byte[] packageBytes);

	public abstract int setPackageLength();

	public abstract int getPackageLength();

	public abstract int exceptionLength();

	public abstract boolean exceptionParse(byte[] packageBytes);

	/**
	 *
	 * @param isRead
	 *            是读出命令 or 写入命令
	 * @param protocolBytes
	 * @return 报文内byte都正确
	 */
	public abstract boolean comparePackage(final boolean isRead, final byte[] protocolBytes, final byte[] packageBytes);

	/**
	 * Returns an AbstractPackageData, which is an inner class, so a subclass creates it through
	 * its own protocol instance.
	 */
	public abstract AbstractPackageData parseGetNormalPackage(byte id, PackageType packageType, byte[] packageBytes);

	public abstract boolean parseExceptionPackage(byte id, byte[] packageBytes);

	public abstract ProtocolType getProtocolType();

	/**
	 * As a non-static inner class, each instance is bound to an enclosing GripperProtocol and must
	 * be created through one. Numeric fields start at -1 and enum fields at UNDEFINE, and they
	 * keep those values unless a parser assigns them. Only packageType is final; every other field
	 * can be changed by any holder.
	 */
	public class AbstractPackageData {
		public final PackageType packageType;
		public byte id;
		public byte[] version;
		public ModelSeries modelSeries = ModelSeries.UNDEFINE;
		public Feedback feedback = Feedback.UNDEFINE;
		public RotateFeedback rotateFeedback = RotateFeedback.UNDEFINE;
		public TurnFeedback turnFeedback = TurnFeedback.UNDEFINE;
		public int initialize = -1;
		public int force = -1;
		public int intPosition = -1;
		public int speed = -1;
		public int angle = -1;

		public int rotateInitialize = -1;
		public int rotateForce = -1;
		public int intRotation = -1;
		public int rotateSpeed = -1;

		public AbstractPackageData(byte id, PackageType packageType) {
			this.id = id;
			this.packageType = packageType;
		}

		@Override
		public String toString() {
			// Writes one value per line after a leading newline. id is printed without a label,
			// version passes through MiscellaneousUtility.convertHexBinary, and turnFeedback and
			// rotateFeedback are not printed.
			String string = new String();

			string += "\n";
			string += "packageType:" + this.packageType;
			string += "\n";
			string += this.id + "";
			string += "\n";
			string += "version:" + MiscellaneousUtility.convertHexBinary(this.version);
			string += "\n";
			string += "modelSeries:" + this.modelSeries;
			string += "\n";
			string += "feedback:" + this.feedback;
			string += "\n";
			string += "initialize:" + this.initialize;
			string += "\n";
			string += "force:" + this.force;
			string += "\n";
			string += "position:" + this.intPosition;
			string += "\n";
			string += "speed:" + this.speed;
			string += "\n";
			string += "angle:" + this.angle;
			string += "\n";
			string += "rotateInitialize:" + this.rotateInitialize;
			string += "\n";
			string += "rotateForce:" + this.rotateForce;
			string += "\n";
			string += "rotation:" + this.intRotation;
			string += "\n";
			string += "rotateSpeed:" + this.rotateSpeed;
			string += "\n";
			return string;
		}
	}

	/**
	 * Passed to parseGetNormalPackage and held as the final packageType of each
	 * AbstractPackageData.
	 */
	public enum PackageType {
		UNDEFINE, UNACTIVATE_FEEDBACK, MOVE_FEEDBACK, TURN_FEEDBACK, ROTATE_FEEDBACK, EMEGENCY_OPEN, EMEGENCY_CLOSE, INITIALIZE, ROTATE_INITIALIZE, POSITION, SPEED, ANGLE, FORCE, CLOSING_FORCE, ROTATE, ROTATE_FORCE, ROTATE_SPEED, MODEL_SERIES, ID, VERSION
	}

	public enum SlowMove {
		SLOW_OPEN, SLOW_CLOSE, SLOW_STOP
	}

	/**
	 * UNDEFINE is the starting value of AbstractPackageData.feedback. Feedback and TurnFeedback
	 * share the same states apart from MOVING versus TURNING.
	 */
	public enum Feedback {
		UNDEFINE, MOVING, ARRIVED, GRIPPED, DROPPED
	}

	public enum TurnFeedback {
		UNDEFINE, TURNING, ARRIVED, GRIPPED, DROPPED
	}

	/**
	 * UNDEFINE is the starting value of AbstractPackageData.rotateFeedback.
	 */
	public enum RotateFeedback {
		UNDEFINE, ROTATING, ENDROTATION, STOPROTATION
	}

	/**
	 * UNDEFINE is the starting value of AbstractPackageData.modelSeries. The other constants
	 * appear as values of mapModelSeries, and each software version uses only some of them.
	 */
	public enum ModelSeries {
		UNDEFINE, AG95Series, DH3Series, PGCSeries, PGESeries, CGCSeries, CGISeries, PGISeries, CGESeries, RGISeries, EAGSeries, ECGSeries, EIGSeries
	}

	/**
	 * Compared against GripperPluginInfomation.softwareVersion while mapModelSeries is built,
	 * where only NORMAL and EFFECTO add entries.
	 */
	public enum SoftwareVersion {
		NORMAL, EFFECTO, TEST
	}
}
