/*
 * Defines the shared contract and helpers for the gripper byte protocols: the enums that name
 * packages, feedback states and model series, a mutable result record filled in when a reply is
 * parsed, a model-code table, and two static integer/byte converters. Callers pick a concrete
 * protocol through create, then use its build methods to produce request frames and its parse,
 * compare and exception methods to read replies. The model table is filled once, during class
 * initialization, from GripperPluginInfomation.softwareVersion as it stands at that moment. The
 * static block installing the uncaught-exception handler runs right after that table, in
 * declaration order.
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
 * Abstract base whose subclasses each implement one wire format; create is the only factory shown,
 * and getProtocolType lets callers ask which format they hold.
 */
abstract public class GripperProtocol {

	private static final Logger LOGGER = LoggerFactory.getLogger(GripperProtocol.class);

	/**
	 * Selects byte order for int2Byte and byte2Int; any value other than BIG_ENDIAN, null
	 * included, is handled as little-endian by both.
	 */
	public static enum EndianType {
		LITTLE_ENDIAN, BIG_ENDIAN
	}

	public static enum ProtocolType {
		CUSTOM, CUSTOM_MODBUS_RTU
	}

	/**
	 * UNDEFINE is the default held by AbstractPackageData until a reply sets a real series.
	 */
	public static enum ModelSeries {
		UNDEFINE(),
		AG95Series(),
		DH3Series(),
		PGCSeries(),
		PGESeries(),
		CGCSeries(),
		CGISeries(),
		PGISeries(),
		CGESeries(),
		RGISeries(),
		EAGSeries(),
		ECGSeries(),
		EIGSeries(),
		ERGSeries(),

	}

	/**
	 * Compared against GripperPluginInfomation.softwareVersion to pick which group of entries goes
	 * into mapModelSeries.
	 */
	public static enum SoftwareVersion {
		NORMAL(),
		EFFECTO(),
		TEST(),
	}

	public static enum SlowMove {
		SLOW_OPEN, SLOW_CLOSE, SLOW_STOP
	};

	/**
	 * Each state enum starts with UNDEFINE, the value a fresh AbstractPackageData carries until a
	 * matching reply is parsed.
	 */
	public static enum Feedback {
		UNDEFINE, MOVING, ARRIVED, GRIPPED, DROPPED,
	};

	public static enum TurnFeedback {
		UNDEFINE, TURNING, ARRIVED, GRIPPED, DROPPED,
	};

	public static enum RotateFeedback {
		UNDEFINE, ROTATING, ENDROTATION, STOPROTATION,
	};

	/**
	 * Non-static inner class, so an instance can only be created through a GripperProtocol object,
	 * for example inside a subclass's parseGetNormalPackage. The numeric fields start at -1 so a
	 * reader can tell that a reply did not set them.
	 */
	public class AbstractPackageData {
		/**
		 * Fixed at construction and tells which of the other fields the reply is expected to fill.
		 */
		public final PackageType packageType;
		public byte id;
		public byte version[];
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

		/**
		 * Only id and packageType are set here; every other field keeps its default until the
		 * parser assigns it.
		 */
		public AbstractPackageData(byte id, PackageType packageType) {
			this.id = id;
			this.packageType = packageType;
		};

		@Override
		public String toString() {
			String string = new String();
			string += "\n";
			string += "packageType:" + this.packageType;
			string += "\n";
			// The id is printed without a label, unlike every other field.
			string += "" + this.id;
			string += "\n";
			// Formatting of version is left to MiscellaneousUtility.convertHexBinary.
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
		};
	};

	/**
	 * Names which request or reply a package belongs to; it is passed to parseGetNormalPackage and
	 * stored in AbstractPackageData.packageType.
	 */
	public enum PackageType {
		UNDEFINE, UNACTIVATE_FEEDBACK, MOVE_FEEDBACK, TURN_FEEDBACK, ROTATE_FEEDBACK, EMEGENCY_OPEN, EMEGENCY_CLOSE, INITIALIZE,
		ROTATE_INITIALIZE, POSITION, SPEED, ANGLE, FORCE, CLOSING_FORCE, ROTATE, ROTATE_FORCE, ROTATE_SPEED, MODEL_SERIES, ID, VERSION
	};

	// Model codes reported by the gripper, grouped per series and per software version
	public static final Map<List<byte[]>, GripperProtocol.ModelSeries> mapModelSeries = new HashMap<List<byte[]>, GripperProtocol.ModelSeries>() {
		{
			// Only the NORMAL and EFFECTO branches add entries, so for TEST or any other value the
			// map stays empty. Because this runs during static initialization, a later change to
			// softwareVersion does not refill the map.
			if (GripperPluginInfomation.softwareVersion == GripperProtocol.SoftwareVersion.NORMAL) {
				// Each entry maps one list of model codes to a series, built with double-brace
				// anonymous ArrayList subclasses.
				this.put(new ArrayList<byte[]>() {
					{
						this.add(new byte[] {});
					}
				}, GripperProtocol.ModelSeries.DH3Series);
				this.put(new ArrayList<byte[]>() {
					{
						add(new byte[] { (byte) (0x00), (byte) (0x00) });
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] { (byte) (0x02), (byte) (0x02) });
						add(new byte[] { (byte) (0x02), (byte) (0x03) });
						add(new byte[] { (byte) (0x02), (byte) (0x04) });
						add(new byte[] { (byte) (0x02), (byte) (0x05) });
						add(new byte[] { (byte) (0x02), (byte) (0x06) });
						add(new byte[] { (byte) (0x02), (byte) (0x07) });
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] { (byte) (0x03), (byte) (0x03) });
						add(new byte[] { (byte) (0x03), (byte) (0x04) });
						add(new byte[] { (byte) (0x03), (byte) (0x05) });
						add(new byte[] { (byte) (0x03), (byte) (0x06) });
						add(new byte[] { (byte) (0x03), (byte) (0x07) });
					}
				}, GripperProtocol.ModelSeries.AG95Series);
				this.put(new ArrayList<byte[]>() {
					{
						add(new byte[] {});

						add(new byte[] {});
						add(new byte[] {});
					}
				}, GripperProtocol.ModelSeries.PGCSeries);
				this.put(new ArrayList<byte[]>() {
					{
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
					}
				}, GripperProtocol.ModelSeries.PGESeries);
				this.put(new ArrayList<byte[]>() {
					{
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});

						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
					}
				}, GripperProtocol.ModelSeries.PGISeries);
				this.put(new ArrayList<byte[]>() {
					{
						add(new byte[] {});

					}
				}, GripperProtocol.ModelSeries.CGCSeries);
				this.put(new ArrayList<byte[]>() {
					{
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});

					}
				}, GripperProtocol.ModelSeries.RGISeries);
				this.put(new ArrayList<byte[]>() {
					{
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});

					}
				}, GripperProtocol.ModelSeries.CGISeries);
				this.put(new ArrayList<byte[]>() {
					{
						add(new byte[] { (byte) (0xf0), (byte) (0x00) });
						add(new byte[] {});
					}
				}, GripperProtocol.ModelSeries.CGESeries);
			} else if (GripperPluginInfomation.softwareVersion == GripperProtocol.SoftwareVersion.EFFECTO) {
				// The EFFECTO group uses its own series constants (EAG, ECG, EIG, ERG) rather than
				// the NORMAL ones.
				this.put(new ArrayList<byte[]>() {
					{
						add(new byte[] { (byte) (0x00), (byte) (0x00) });
						add(new byte[] {});

						add(new byte[] { (byte) (0x02), (byte) (0x02) });
						add(new byte[] { (byte) (0x02), (byte) (0x03) });
						add(new byte[] { (byte) (0x02), (byte) (0x04) });
						add(new byte[] { (byte) (0x02), (byte) (0x05) });
						add(new byte[] { (byte) (0x02), (byte) (0x06) });
						add(new byte[] { (byte) (0x02), (byte) (0x07) });

						add(new byte[] {});
						add(new byte[] {});

						add(new byte[] { (byte) (0x03), (byte) (0x03) });
						add(new byte[] { (byte) (0x03), (byte) (0x04) });
						add(new byte[] { (byte) (0x03), (byte) (0x05) });
						add(new byte[] { (byte) (0x03), (byte) (0x06) });
						add(new byte[] { (byte) (0x03), (byte) (0x07) });

					}
				}, GripperProtocol.ModelSeries.EAGSeries);
				this.put(new ArrayList<byte[]>() {
					{
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});

					}
				}, GripperProtocol.ModelSeries.ECGSeries);
				this.put(new ArrayList<byte[]>() {
					{
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});

						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});

						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});

						add(new byte[] { (byte) (0xf0), (byte) (0x00) });
						add(new byte[] {});
					}
				}, GripperProtocol.ModelSeries.EIGSeries);
				this.put(new ArrayList<byte[]>() {
					{
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});
						add(new byte[] {});

					}
				}, GripperProtocol.ModelSeries.ERGSeries);

			}
		}
	};

	static {

		// Runs once when GripperProtocol is first initialized, after mapModelSeries has been
		// built, so the handler is active before any protocol object is created.
		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

	}

	/**
	 * Returns a new instance on every call. A null protocolType throws NullPointerException from
	 * the switch, while an enum value with no case is logged and yields null, so callers must
	 * check the result.
	 */
	public final static GripperProtocol create(ProtocolType protocolType) {

		GripperProtocol gripperProtocol = null;

		switch (protocolType) {
		case CUSTOM: {
			gripperProtocol = new GripperCustomProtocol();
		}
			break;

		case CUSTOM_MODBUS_RTU: {
			gripperProtocol = new GripperCustomModbusRTUProtocol();
		}
			break;

		default: {
			LOGGER.error("default:" + protocolType);
		}
			break;
		}

		return gripperProtocol;
	};

	/**
	 * Splits iIntValue into iByteLength bytes, keeping the low 8 bits of each shift. Example
	 * 0x1234 with length 2: big-endian gives {0x12, 0x34}, little-endian gives {0x34, 0x12}. A
	 * length of zero or less is logged and returns null.
	 */
	public static byte[] int2Byte(final int iIntValue, final int iByteLength, final EndianType endianType) {

		byte[] byByteSteam = null;

		if (0 >= iByteLength) {

			LOGGER.error("byteLength <= 0");

		} else {

			byByteSteam = new byte[iByteLength];

			if (EndianType.BIG_ENDIAN == endianType) {

				// Walks from the last index down, so the last byte gets shift 0 (least
				// significant) and index 0 gets the highest shift.
				for (int iIter = (iByteLength - 1); 0 <= iIter; iIter--) {

					// Java masks int shift counts to 5 bits, so for lengths above 4 the shift
					// counts repeat modulo 32 and the extra bytes copy lower ones.
					byByteSteam[iIter] = (byte) ((iIntValue >> ((iByteLength - 1 - iIter) * 8)) & 0xff);

				}

			} else {

				for (int iIter = 0; iIter < iByteLength; iIter++) {

					byByteSteam[iIter] = (byte) ((iIntValue >> (iIter * 8)) & 0xff);

				}

			}

		}

		return byByteSteam;
	}

	/**
	 * Rebuilds an int from up to four bytes. Null or longer input is logged and returns 0, and an
	 * empty array also returns 0, so 0 alone does not show success. Example {0x12, 0x34}:
	 * big-endian gives 0x1234 = 4660, little-endian gives 0x3412 = 13330.
	 */
	public static int byte2Int(final byte[] byByteStream, final EndianType endianType) {

		int iValue = 0;

		if (null == byByteStream) {

			LOGGER.error("null == byteStream");

		} else if (4 < byByteStream.length) {

			LOGGER.error("byteStream.length > 4");
			LOGGER.error("byteStream.length:" + byByteStream.length);

		} else {

			for (int iIter = 0; iIter < byByteStream.length; iIter++) {

				// Masking with 0xff stops each byte's sign from spreading into the upper bits.
				// Only a four-byte input whose most significant byte is 0x80 or higher yields a
				// negative result.
				int iTmp = (0xff & byByteStream[iIter]);

				if (EndianType.BIG_ENDIAN == endianType) {

					// The first byte gets the largest shift; for length 3, index 0 shifts 16,
					// index 1 shifts 8, and index 2 shifts 0.
					iValue |= (iTmp << ((byByteStream.length - 1 - iIter) * 8));

				} else {

					iValue |= (iTmp << (iIter * 8));

				}

			}

		}

		return iValue;
	}

	/**
	 * The build methods each return one complete request frame as a byte array; their layout
	 * belongs to the subclass.
	 */
	public abstract byte[] buildProtocolEmptyByte(final boolean left);

	public abstract byte[] buildIDProtocol();

	public abstract byte[] buildConfirmIDProtocol(final byte byId);

	public abstract byte[] buildModelProtocol(final byte byId);

	public abstract byte[] buildVersionProtocol(final byte byId);

	public abstract byte[] buildEmergencyOpen(final byte byId);

	public abstract byte[] buildEmergencyClose(final byte byId);

	/**
	 * Methods taking isSet or getSet build either a query frame or a write frame for the same
	 * setting; the value argument is what a write frame carries.
	 */
	public abstract byte[] buildInitializeProtocol(final byte byId, final boolean isSet);

	public abstract byte[] buildGetRotateInitializeProtocol(final byte byId);

	public abstract byte[] buildSetIDProtocol(final byte byId, final int isSet);

	public abstract byte[] buildSaveProtocol(final byte byId);

	public abstract byte[] buildResetSystemProtocol(final byte byId);

	public abstract byte[] buildMoveFeedbackProtocol(final byte byId);

	public abstract byte[] buildTurnFeedbackProtocol(final byte byId);

	public abstract byte[] buildRotateFeedbackProtocol(final byte byId);

	public abstract byte[] buildSlowProtocol(final byte byId, final boolean getSet, final SlowMove slowMove);

	public abstract byte[] buildPositionProtocol(final byte byId, final boolean getSet, final int position);

	public abstract byte[] buildRotateProtocol(final byte byId, final boolean getSet, final int rotation);

	public abstract byte[] buildForceProtocol(final byte byId, final boolean getSet, final int force);

	public abstract byte[] buildClosingForceProtocol(final byte byId, final boolean getSet, final int closingForce);

	public abstract byte[] buildRotateForceProtocol(final byte byId, final boolean getSet, final int rotateForce);

	public abstract byte[] buildSpeedProtocol(final byte byId, final boolean getSet, final int speed);

	public abstract byte[] buildRotateSpeedProtocol(final byte byId, final boolean getSet, final int speed);

	public abstract byte[] buildRotateResetProtocol(final byte byId);

	public abstract byte[] buildRelativeRotateProtocol(final byte byId, final int iPosition);

	public abstract byte[] buildRotateStopProtocol(final byte byId);

	public abstract byte[] buildAngleProtocol(final byte byId, final boolean getSet, final int angle);

	public abstract byte[] buildMaximumCurrentProtocol(final byte byId, final int maximumCurrent);

	/**
	 * packageProtocol, setPackageLength, getPackageLength and exceptionLength expose the framing
	 * sizes a caller uses to decide how many bytes to read back for a write, a query or an error
	 * reply.
	 */
	public abstract boolean packageProtocol(final byte[] byProtocol);

	public abstract int setPackageLength();

	public abstract int getPackageLength();

	public abstract int exceptionLength();

	public abstract boolean exceptionParse(final byte[] byException);

	/**
	 * Receives the same getSet flag as the build call, so the subclass can compare a reply against
	 * the frame it expects for that direction.
	 */
	public abstract boolean comparePackage(final boolean getSet, final byte[] intendByte, final byte[] readByte);

	/**
	 * Returns an AbstractPackageData whose packageType is the one passed in, with only the fields
	 * relevant to that package changed from their -1 or UNDEFINE defaults.
	 */
	public abstract AbstractPackageData parseGetNormalPackage(final byte byId, final PackageType packageType, final byte[] getByte);

	public abstract boolean parseExceptionPackage(final byte byId, final byte[] getByte);

	/**
	 * Reports which ProtocolType this instance implements, matching the case create used to build
	 * it.
	 */
	public abstract ProtocolType getProtocolType();

}
