/*
 * Builds and checks the byte frames for a gripper reached over a Modbus RTU style serial link, as
 * one concrete GripperProtocol. Each outgoing request is an 8-byte frame. buildProtocolEmptyByte
 * lays down the function byte (0x06 for a write, 0x03 for a read), each build method fills in the
 * address, a two-byte register and two data bytes, and packageProtocol appends the CRC-16.
 * comparePackage then checks replies: a write reply must equal the sent frame, and a 7-byte read
 * reply must pass its CRC. parseGetNormalPackage decodes read replies into an AbstractPackageData
 * chosen by PackageType, while exceptionParse and parseExceptionPackage recognise 5-byte error
 * replies. The class declares no instance fields, so the frame layout lives entirely in its
 * constants.
 */
package com.ixsanex.gripper.GripperProtocol;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperCommon.MiscellaneousUtility;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every builder that calls packageProtocol returns null instead of a frame if packaging reports
 * failure, so callers check the result before sending it.
 */
public class GripperCustomModbusRTUProtocol extends GripperProtocol
{
    private static final Logger LOGGER = LoggerFactory.getLogger(GripperCustomModbusRTUProtocol.class);

    /**
     * Frame sizes in bytes. A request is 8: address, function, two register bytes, two data bytes
     * and two CRC bytes. A read reply is 7: address, function, byte count, two data bytes and two
     * CRC bytes. An error reply is 5.
     */
    public static final int WRITE_LENGTH = 8;
    public static final int READ_LENGTH = 7;
    public static final int EXCEPTION_LENGTH = 5;

    /**
     * Offsets shared by every frame: byte 0 is the device address and byte 1 the function code.
     */
    public static final byte OFFSET_ID = 0;
    public static final byte OFFSET_SET_GET = 1;


    /**
     * Request layout: bytes 2 and 3 form the register address (primary byte, then secondary),
     * bytes 4 and 5 the data word, and bytes 6 and 7 the CRC, low byte first.
     */
    public static final byte SET_OFFSET_PRIMARY_REGISTER = 2;
    public static final byte SET_OFFSET_SECONDARY_REGISTER = 3;
    public static final byte SET_OFFSET_PRIMARY_REGISTER_DATA = 4;
    public static final byte SET_OFFSET_SECONDARY_REGISTER_DATA = 5;
    public static final byte SET_OFFSET_CRC1 = 6;
    public static final byte SET_OFFSET_CRC2 = 7;

    /**
     * In a read reply, byte 2 holds the count of data bytes that follow from offset 3.
     */
    public static final byte GET_OFFSET_LENGTH = 2;

    /**
     * Function codes equal to the literals buildProtocolEmptyByte writes: 6 for writing a single
     * register, 3 for reading holding registers.
     */
    public static final byte SET_FLAG = 6;
    public static final byte GET_FLAG = 3;

    public static final byte REGISTER_DEFAULT = 0;

    /**
     * The default data word is 0x0001. In a read request, bytes 4 and 5 carry the register count,
     * so each read asks for one register and expects two data bytes back.
     */
    public static final byte PRIMARY_REGISTER_DATA_DEFAULT = 0;
    public static final byte SECONDARY_REGISTER_DATA_DEFAULT = 1;

    /**
     * Each PRIMARY/SECONDARY pair below forms one register address. For example, maximum current
     * is written to 0x0306, and the three emergency commands share register 0x0500, differing only
     * by data 1, 2 or 0.
     */
    public static final byte SET_PRIMARY_REGISTER_MAXIMUM_CURRENT = 3;
    public static final byte SECONDARY_REGISTER_DATA_MAXIMUM_CURRENT = 6;

    public static final byte SET_PRIMARY_REGISTER_EMEGENCY_OPEN = 5;
    public static final byte SECONDARY_REGISTER_DATA_EMEGENCY_OPEN = 1;

    public static final byte SET_PRIMARY_REGISTER_EMEGENCY_CLOSE = 5;
    public static final byte SECONDARY_REGISTER_DATA_EMEGENCY_CLOSE = 2;

    public static final byte SET_PRIMARY_REGISTER_EMEGENCY_STOP = 5;
    public static final byte SECONDARY_REGISTER_DATA_EMEGENCY_STOP = 0;

    /**
     * Initialize is written at 0x0100 with data 0x00A5 but read from 0x0200; rotate initialize is
     * read from 0x020A.
     */
    public static final byte SET_PRIMARY_REGISTER_INITIALIZE = 1;
    public static final byte SET_SECONDARY_REGISTER_INITIALIZE = 0;
    public static final byte GET_PRIMARY_REGISTER_INITIALIZE = 2;
    public static final byte GET_SECONDARY_REGISTER_INITIALIZE = 0;
    public static final byte GET_SECONDARY_REGISTER_ROTATE_INITIALIZE = 10;
    public static final byte SECONDARY_REGISTER_DATA_INITIALIZE = (byte) 0xa5;

    public static final byte PRIMARY_REGISTER_FEEDBACK = 2;
    public static final byte SECONDARY_REGISTER_FEEDBACK = 1;


    /**
     * Force (0x0101) and speed (0x0104) use the same register for reading and writing, whereas
     * position is written at 0x0103 and read at 0x0202.
     */
    public static final byte PRIMARY_REGISTER_FORCE = 1;
    public static final byte SECONDARY_REGISTER_FORCE = 1;

    public static final byte SET_PRIMARY_REGISTER_POSITION = 1;
    public static final byte SET_SECONDARY_REGISTER_POSITION = 3;
    public static final byte GET_PRIMARY_REGISTER_POSITION = 2;
    public static final byte GET_SECONDARY_REGISTER_POSITION = 2;

    public static final byte PRIMARY_REGISTER_SPEED = 1;
    public static final byte SECONDARY_REGISTER_SPEED = 4;


    /**
     * The ID register is 0x0302, model is read at 0x0A00 and version at 0x0A02.
     */
    public static final byte PRIMARY_REGISTER_ID = 3;
    public static final byte SECONDARY_REGISTER_ID = 2;

    public static final byte PRIMARY_REGISTER_MODEL = 10;

    public static final byte PRIMARY_REGISTER_VERSION = 10;
    public static final byte SECONDARY_REGISTER_VERSION = 2;

    /**
     * Rotation registers: force 0x0108 and speed 0x0107 serve both reads and writes. The target
     * rotation is written at 0x0105 but read at 0x0208, and rotate feedback is read at 0x020B.
     */
    public static final byte PRIMARY_REGISTER_ROTATE_FORCE = 1;
    public static final byte SECONDARY_REGISTER_ROTATE_FORCE = 8;

    public static final byte SET_PRIMARY_REGISTER_ROTATE = 1;
    public static final byte SET_SECONDARY_REGISTER_ROTATE = 5;
    public static final byte PRIMARY_REGISTER_ROTATE_SPEED = 1;
    public static final byte SECONDARY_REGISTER_ROTATE_SPEED = 7;

    public static final byte GET_PRIMARY_REGISTER_ROTATE = 2;
    public static final byte GET_SECONDARY_REGISTER_ROTATE = 8;

    public static final byte GET_PRIMARY_REGISTER_ROTATE_FEEDBACK = 2;
    public static final byte GET_SECONDARY_REGISTER_ROTATE_FEEDBACK = 11;

    static{
        // Runs once when the class is loaded, so the shared uncaught-exception handler is
        // activated before any instance exists.
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }
    /**
     * Returns a new 8-byte frame in which only the function byte is set: 0x06 when set is true,
     * otherwise 0x03. Address, register, data and CRC slots stay zero for the caller to fill.
     * Pre-increment moves index before each write, so the eight writes cover offsets 0 to 7
     * exactly; adding or dropping one would shift every later field or run past the array.
     */
    @Override
    public byte[] buildProtocolEmptyByte(boolean set){
        byte[] byteStream = new byte[WRITE_LENGTH];
        byte index = OFFSET_ID;
        byte emptyValue = (byte)0;
        byteStream[index] = emptyValue;
        if(set){
            byteStream[++index] = (byte)0x06;
        } else{
            byteStream[++index] = (byte)0x03;
        }
        byteStream[++index] = emptyValue;
        byteStream[++index] = emptyValue;
        byteStream[++index] = emptyValue;
        byteStream[++index] = emptyValue;
        byteStream[++index] = emptyValue;
        byteStream[++index] = emptyValue;
        return  byteStream;
    }

    /**
     * Reads the ID register, but the frame's address byte is 0xff rather than a caller's id. As a
     * signed byte that is -1, the value parseGetNormalPackage uses to skip its address check.
     */
    @Override
    public byte[] buildIDProtocol(){
        byte[] byteStream = buildProtocolEmptyByte(false);
        byteStream[OFFSET_ID] = (byte)0xff;
        byteStream[SET_OFFSET_PRIMARY_REGISTER] = PRIMARY_REGISTER_ID;
        byteStream[SET_OFFSET_SECONDARY_REGISTER] = SECONDARY_REGISTER_ID;
        byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = PRIMARY_REGISTER_DATA_DEFAULT;
        byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = SECONDARY_REGISTER_DATA_DEFAULT;
        // Failure is reported as a null frame after logging; every builder below repeats this
        // check.
        if(!packageProtocol(byteStream)){
            LOGGER.error("!packageProtocol(byteStream)");
            byteStream = null;
        }
        return byteStream;
    }
    /**
     * Writes id into the ID register while also addressing the frame to id, so the data word
     * becomes 0x00 followed by id.
     */
    @Override
    public byte[] buildConfirmIDProtocol(byte id){
        byte[] byteStream = buildProtocolEmptyByte(true);
        byteStream[OFFSET_ID] = id;
        byteStream[SET_OFFSET_PRIMARY_REGISTER] = PRIMARY_REGISTER_ID;
        byteStream[SET_OFFSET_SECONDARY_REGISTER] = SECONDARY_REGISTER_ID;
        byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = PRIMARY_REGISTER_DATA_DEFAULT;
        byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = id;
        if(!packageProtocol(byteStream)){
            LOGGER.error("!packageProtocol(byteStream)");
            byteStream = null;
        }
        return  byteStream;
    }
    /**
     * A one-register read of 0x0A00. parseGetNormalPackage matches the reply's raw data bytes
     * against mapModelSeries rather than using them as a number.
     */
    @Override
    public byte[] buildModelProtocol(byte id){
        byte[] byteStream = buildProtocolEmptyByte(false);
        byteStream[OFFSET_ID] = id;
        byteStream[SET_OFFSET_PRIMARY_REGISTER] = PRIMARY_REGISTER_MODEL;
        byteStream[SET_OFFSET_SECONDARY_REGISTER] = REGISTER_DEFAULT;
        byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = PRIMARY_REGISTER_DATA_DEFAULT;
        byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = SECONDARY_REGISTER_DATA_DEFAULT;
        if(!packageProtocol(byteStream)){
            LOGGER.error("!packageProtocol(byteStream)");
            byteStream = null;
        }
        return byteStream;
    }
    /**
     * A one-register read of 0x0A02; the reply's data bytes are kept raw as the version.
     */
    @Override
    public byte[] buildVersionProtocol(byte id) {
        byte[] byteStream = buildProtocolEmptyByte(false);
        byteStream[OFFSET_ID] = id;
        byteStream[SET_OFFSET_PRIMARY_REGISTER] = PRIMARY_REGISTER_VERSION;
        byteStream[SET_OFFSET_SECONDARY_REGISTER] = SECONDARY_REGISTER_VERSION;
        byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = PRIMARY_REGISTER_DATA_DEFAULT;
        byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = SECONDARY_REGISTER_DATA_DEFAULT;
        if(!packageProtocol(byteStream)){
            LOGGER.error("!packageProtocol(byteStream)");
            byteStream = null;
        }
        return byteStream;
    }

    /**
     * Emergency open, close and stop all write register 0x0500 with the write function code; this
     * one puts 1 in the low data byte.
     */
    @Override
    public byte[] buildEmergencyOpen(byte id){
        byte[] byteStream = buildProtocolEmptyByte(true);
        byteStream[OFFSET_ID] = id;
        byteStream[SET_OFFSET_PRIMARY_REGISTER] = SET_PRIMARY_REGISTER_EMEGENCY_OPEN;
        byteStream[SET_OFFSET_SECONDARY_REGISTER] = REGISTER_DEFAULT;
        byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = PRIMARY_REGISTER_DATA_DEFAULT;
        byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = SECONDARY_REGISTER_DATA_EMEGENCY_OPEN;
        if(!packageProtocol(byteStream)){
            LOGGER.error("!packageProtocol(byteStream)");
            byteStream = null;
        }
        return byteStream;
    }

    /**
     * The same frame as buildEmergencyOpen, except the low data byte is 2.
     */
    @Override
    public byte[] buildEmergencyClose(byte id){
        byte[] byteStream = buildProtocolEmptyByte(true);
        byteStream[OFFSET_ID] = id;
        byteStream[SET_OFFSET_PRIMARY_REGISTER] = SET_PRIMARY_REGISTER_EMEGENCY_CLOSE;
        byteStream[SET_OFFSET_SECONDARY_REGISTER] = REGISTER_DEFAULT;
        byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = PRIMARY_REGISTER_DATA_DEFAULT;
        byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = SECONDARY_REGISTER_DATA_EMEGENCY_CLOSE;
        if(!packageProtocol(byteStream)){
            LOGGER.error("!packageProtocol(byteStream)");
            byteStream = null;
        }
        return byteStream;
    }

    /**
     * The same frame as buildEmergencyOpen, except the low data byte is 0.
     */
    @Override
    public byte[] buildEmergencyStop(byte id){
        byte[] byteStream = buildProtocolEmptyByte(true);
        byteStream[OFFSET_ID] = id;
        byteStream[SET_OFFSET_PRIMARY_REGISTER] = SET_PRIMARY_REGISTER_EMEGENCY_STOP;
        byteStream[SET_OFFSET_SECONDARY_REGISTER] = REGISTER_DEFAULT;
        byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = PRIMARY_REGISTER_DATA_DEFAULT;
        byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = SECONDARY_REGISTER_DATA_EMEGENCY_STOP;
        if(!packageProtocol(byteStream)){
            LOGGER.error("!packageProtocol(byteStream)");
            byteStream = null;
        }
        return byteStream;
    }

    /**
     * The set flag selects both the function byte and the register: either a write of 0x00A5 to
     * 0x0100, or a one-register read of 0x0200. Pass the same flag to comparePackage, since a
     * write reply is matched against this whole frame while a read reply is a 7-byte frame.
     */
    @Override
    public byte[] buildInitializeProtocol(byte id, boolean set){
        byte[] byteStream = buildProtocolEmptyByte(set);
        byteStream[OFFSET_ID] = id;
        if(set){
            byteStream[SET_OFFSET_PRIMARY_REGISTER] = SET_PRIMARY_REGISTER_INITIALIZE;
            byteStream[SET_OFFSET_SECONDARY_REGISTER] = SET_SECONDARY_REGISTER_INITIALIZE;
            byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = PRIMARY_REGISTER_DATA_DEFAULT;
            byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = SECONDARY_REGISTER_DATA_INITIALIZE;
        } else {
            byteStream[SET_OFFSET_PRIMARY_REGISTER] = GET_PRIMARY_REGISTER_INITIALIZE;
            byteStream[SET_OFFSET_SECONDARY_REGISTER] = GET_SECONDARY_REGISTER_INITIALIZE;
            byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = PRIMARY_REGISTER_DATA_DEFAULT;
            byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = SECONDARY_REGISTER_DATA_DEFAULT;
        }
        if(!packageProtocol(byteStream)){
            LOGGER.error("!packageProtocol(byteStream)");
            byteStream = null;
        }
        return byteStream;
    }

    /**
     * A one-register read of 0x020A, whose reply is decoded under ROTATE_INITIALIZE.
     */
    @Override
    public byte[] buildGetRotateInitializeProtocol(byte id){
        byte[] byteStream = buildProtocolEmptyByte(false);
        byteStream[OFFSET_ID] = id;
        byteStream[SET_OFFSET_PRIMARY_REGISTER] = GET_PRIMARY_REGISTER_INITIALIZE;
        byteStream[SET_OFFSET_SECONDARY_REGISTER] = GET_SECONDARY_REGISTER_ROTATE_INITIALIZE;
        byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = PRIMARY_REGISTER_DATA_DEFAULT;
        byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = SECONDARY_REGISTER_DATA_DEFAULT;
        if(!packageProtocol(byteStream)){
            LOGGER.error("!packageProtocol(byteStream)");
            byteStream = null;
        }
        return byteStream;
    }
    /**
     * A one-register read of 0x0201. The reply value 0 to 3 becomes a Feedback state in
     * parseGetNormalPackage.
     */
    @Override
    public byte[] buildMoveFeedbackProtocol(byte id){
        byte[] byteStream = buildProtocolEmptyByte(false);
        byteStream[OFFSET_ID] = id;
        byteStream[SET_OFFSET_PRIMARY_REGISTER] = PRIMARY_REGISTER_FEEDBACK;
        byteStream[SET_OFFSET_SECONDARY_REGISTER] = SECONDARY_REGISTER_FEEDBACK;
        byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = PRIMARY_REGISTER_DATA_DEFAULT;
        byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = SECONDARY_REGISTER_DATA_DEFAULT;
        if(!packageProtocol(byteStream)){
            LOGGER.error("!packageProtocol(byteStream)");
            byteStream = null;
        }
        return byteStream;
    }
    @Override
    public byte[] buildTurnFeedbackProtocol(byte id){
        return null;
    }
    /**
     * A write sends position as the data word to 0x0103. A read uses 0x0202 with the one-register
     * count, and the position argument is ignored.
     */
    @Override
    public byte[] buildPositionProtocol(byte id, boolean set, int position){
        byte[] byteStream = buildProtocolEmptyByte(set);
        byteStream[OFFSET_ID] = id;
        if(set){
            byteStream[SET_OFFSET_PRIMARY_REGISTER] = SET_PRIMARY_REGISTER_POSITION;
            byteStream[SET_OFFSET_SECONDARY_REGISTER] = SET_SECONDARY_REGISTER_POSITION;
            // int2Byte is asked for two bytes in big-endian order: element 0 fills the first data
            // slot and element 1 the second.
            byte[] byteData = int2Byte(position, 2, EndianType.BIG_ENDIAN);
            byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = byteData[0];
            byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = byteData[1];
        } else {
            byteStream[SET_OFFSET_PRIMARY_REGISTER] = GET_PRIMARY_REGISTER_POSITION;
            byteStream[SET_OFFSET_SECONDARY_REGISTER] = GET_SECONDARY_REGISTER_POSITION;
            byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = PRIMARY_REGISTER_DATA_DEFAULT;
            byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = SECONDARY_REGISTER_DATA_DEFAULT;
        }
        if(!packageProtocol(byteStream)){
            LOGGER.error("!packageProtocol(byteStream)");
            byteStream = null;
        }
        return byteStream;
    }

    /**
     * Uses register 0x0101 for both directions. The set flag changes only the function byte and
     * the data word, which holds the force value when writing and the one-register count when
     * reading.
     */
    @Override
    public byte[] buildForceProtocol(byte id, boolean set, int force){
        byte[] byteStream = buildProtocolEmptyByte(set);
        byteStream[OFFSET_ID] = id;
        byteStream[SET_OFFSET_PRIMARY_REGISTER] = PRIMARY_REGISTER_FORCE;
        byteStream[SET_OFFSET_SECONDARY_REGISTER] = SECONDARY_REGISTER_FORCE;
        if(set){
            byte[] byteData = int2Byte(force, 2, EndianType.BIG_ENDIAN);
            byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = byteData[0];
            byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = byteData[1];
        } else {
            byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = PRIMARY_REGISTER_DATA_DEFAULT;
            byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = SECONDARY_REGISTER_DATA_DEFAULT;
        }
        if(!packageProtocol(byteStream)){
            LOGGER.error("!packageProtocol(byteStream)");
            byteStream = null;
        }
        return byteStream;
    }


    @Override
    public byte[] buildClosingForceProtocol(byte id, boolean set, int force){
        return null;
    }

    /**
     * Follows the same pattern as buildForceProtocol on register 0x0104.
     */
    @Override
    public byte[] buildSpeedProtocol(byte id, boolean set, int speed){
        byte[] byteStream = buildProtocolEmptyByte(set);
        byteStream[OFFSET_ID] = id;
        byteStream[SET_OFFSET_PRIMARY_REGISTER] = PRIMARY_REGISTER_SPEED;
        byteStream[SET_OFFSET_SECONDARY_REGISTER] = SECONDARY_REGISTER_SPEED;
        if(set){
            byte[] byteData = int2Byte(speed, 2, EndianType.BIG_ENDIAN);
            byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = byteData[0];
            byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = byteData[1];
        } else {
            byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = PRIMARY_REGISTER_DATA_DEFAULT;
            byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = SECONDARY_REGISTER_DATA_DEFAULT;
        }
        if(!packageProtocol(byteStream)){
            LOGGER.error("!packageProtocol(byteStream)");
            byteStream = null;
        }
        return byteStream;
    }

    @Override
    public byte[] buildAngleProtocol(byte id, boolean set, int angle){
        return null;
    }
    /**
     * Write-only: it always uses function 0x06 and register 0x0306, with current as the big-endian
     * data word.
     */
    @Override
    public byte[] buildMaximumCurrentProtocol(byte id, int current){
        byte[] byteStream = buildProtocolEmptyByte(true);
        byteStream[OFFSET_ID] = id;
        byteStream[SET_OFFSET_PRIMARY_REGISTER] = SET_PRIMARY_REGISTER_MAXIMUM_CURRENT;
        byteStream[SET_OFFSET_SECONDARY_REGISTER] = SECONDARY_REGISTER_DATA_MAXIMUM_CURRENT;
        byte[] byteData = int2Byte(current, 2, EndianType.BIG_ENDIAN);
        byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = byteData[0];
        byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = byteData[1];
        if(!packageProtocol(byteStream)){
            LOGGER.error("!packageProtocol(byteStream)");
            byteStream = null;
        }
        return byteStream;
    }

    /**
     * Computes the standard Modbus CRC-16. It starts at 0xFFFF, XORs in each byte, then shifts
     * right eight times, XORing in the reflected polynomial 0xA001 whenever the bit shifted out
     * was 1. The register never grows past 16 bits because it only shifts right, and an empty
     * array yields 0xFFFF.
     */
    private int modbusCRC16(byte[] byteStream){
        int modbusCRC16 = 0xffff;
        int polynomial = 0xa001;
        for(int i = 0; i < byteStream.length; i++){
            // The & 0xff mask stops sign extension. Without it a byte such as 0x80 would be XORed
            // in as 0xFFFFFF80, corrupting bits above the 16-bit result.
            modbusCRC16 = modbusCRC16 ^ (byteStream[i] & 0xff);
            for (int j = 0; j < 8; j++) {
                // The low bit is tested before the shift because it decides whether the polynomial
                // is applied.
                if (0 != (modbusCRC16 & 0x01)) {
                    modbusCRC16 = (modbusCRC16 >> 1);
                    modbusCRC16 = modbusCRC16 ^ polynomial;
                } else {
                    modbusCRC16 = (modbusCRC16 >> 1);
                }
            }
        }
        return modbusCRC16;
    }

    /**
     * Writes the CRC of bytes 0 to 5 into bytes 6 and 7, in place. It returns false and leaves the
     * array untouched when the array is null or not exactly 8 bytes long. It must run after every
     * other field is set, since any later change makes the stored CRC wrong.
     */
    @Override
    public boolean packageProtocol(byte[] byteStream){
        boolean ret = false;
        if(null == byteStream){
            LOGGER.error("null == byteStream");
        } else if(WRITE_LENGTH != byteStream.length){
            LOGGER.error("WRITE_LENGTH:" + WRITE_LENGTH);
            LOGGER.error("byteStream.length:" + byteStream.length);
            LOGGER.error("WRITE_LENGTH != byteStream.length");
        } else {
            // The CRC covers everything except its own two slots.
            byte[] subByteStream = new byte[byteStream.length - 2];
            System.arraycopy(byteStream, 0, subByteStream, 0, byteStream.length - 2);
            int modbusCRC16 = modbusCRC16(subByteStream);
            // The low byte goes first on the wire, so a CRC of 0x1234 is stored as 0x34 at offset
            // 6 and 0x12 at offset 7.
            byte modbusCRC1 = (byte)(modbusCRC16 & 0xff);
            byte modbusCRC2 = (byte)((modbusCRC16 & 0xff00) >> 8);
            byteStream[SET_OFFSET_CRC1] = modbusCRC1;
            byteStream[SET_OFFSET_CRC2] = modbusCRC2;
            ret = true;
        }
        return ret;
    }

    /**
     * Returns the expected size of a read reply. The 8-byte request size comes from
     * setPackageLength instead.
     */
    @Override
    public int getPackageLength() {
        return READ_LENGTH;
    }

    @Override
    public int exceptionLength() {
        return EXCEPTION_LENGTH;
    }

    /**
     * Returns true when readByteStream is exactly 5 bytes and its last two bytes are a valid CRC
     * of the first three; such a frame is logged as dropped. Unlike parseExceptionPackage it does
     * not check the address. A wrong length, a null array or a CRC mismatch gives false.
     */
    @Override
    public boolean exceptionParse(byte[] readByteStream){
        boolean ret = false;
        if(null == readByteStream){
            LOGGER.warn("null == readByteStream");
        } else if(exceptionLength() != readByteStream.length){
            LOGGER.warn("exceptionLength() != readByteStream.length");
            LOGGER.warn("exceptionLength():" + exceptionLength());
            LOGGER.warn("readByteStream.length:" + readByteStream.length);
        } else {
            byte[] subByteStream = new byte[readByteStream.length - 2];
            System.arraycopy(readByteStream, 0, subByteStream, 0, readByteStream.length - 2);
            if(modbusCRC16Check(subByteStream, readByteStream[readByteStream.length - 2], readByteStream[readByteStream.length - 1])){
                LOGGER.warn("dropByte:" + MiscellaneousUtility.convertHexBinary(readByteStream));
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Recomputes the CRC over subByteStream and compares its low and high bytes with the two
     * received bytes, in wire order. Both sides are signed bytes produced by the same cast, so
     * values of 0x80 and above still compare equal. Null input or any mismatch gives false after
     * logging.
     */
    private boolean modbusCRC16Check(byte[] subByteStream, byte modbusCRC1, byte modbusCRC2){
        boolean ret = false;
        if(null == subByteStream){
            LOGGER.error("null == subByteStream");
        } else {
            int tmpModbusCRC16 = modbusCRC16(subByteStream);
            byte tmpModbusCRC1 = (byte)(tmpModbusCRC16 & 0xff);
            byte tmpModbusCRC2 = (byte)((tmpModbusCRC16 & 0xff00) >> 8);
            if(tmpModbusCRC1 != modbusCRC1){
                LOGGER.error("tmpModbusCRC1:" + tmpModbusCRC1);
                LOGGER.error("modbusCRC1:" + modbusCRC1);
                LOGGER.error("modbusCRC1 != modbusCRC1");
            } else if(tmpModbusCRC2 != modbusCRC2){
                LOGGER.error("tmpModbusCRC2:" + tmpModbusCRC2);
                LOGGER.error("modbusCRC2:" + modbusCRC2);
                LOGGER.error("tmpModbusCRC2 != modbusCRC2");
            } else {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Checks the reply to writeByteStream. For a write (set true) the reply must equal the request
     * byte for byte, length included. For a read it checks only that the reply is 7 bytes with a
     * valid CRC; the address is checked later in parseGetNormalPackage. A null array on either
     * side gives false.
     */
    @Override
    public boolean comparePackage(boolean set, byte[] writeByteStream, byte[] readByteStream){
        boolean ret = false;
        if(null == writeByteStream){
            LOGGER.error("null == writeByteStream");
        } else if(null == readByteStream) {
            LOGGER.error("null == readByteStream");
        } else if(set){
            // Arrays.equals also compares lengths, so a short or long echo fails here without a
            // separate length check.
            ret = Arrays.equals(writeByteStream, readByteStream);
        } else if(READ_LENGTH != readByteStream.length){
            LOGGER.error("READ_LENGTH:" + READ_LENGTH);
            LOGGER.error("readByteStream.length:" + readByteStream.length);
            LOGGER.error("READ_LENGTH != readByteStream.length");
        } else {
            byte[] subByteStream = new byte[readByteStream.length - 2];
            System.arraycopy(readByteStream, 0, subByteStream, 0, readByteStream.length - 2);
            // The last two reply bytes are taken as the CRC of the five bytes before them.
            if(!modbusCRC16Check(subByteStream, readByteStream[READ_LENGTH - 2], readByteStream[READ_LENGTH - 1])){
                LOGGER.error("!modbusCRC16Check(subByteStream, readByteStream[READ_LENGTH - 2], readByteStream[READ_LENGTH - 1])");
                LOGGER.error("set:" + set);
                LOGGER.error("MiscellaneousUtility.printHexBinary(writeByteStream):" + MiscellaneousUtility.convertHexBinary(writeByteStream));
                LOGGER.error("MiscellaneousUtility.printHexBinary(readByteStream):" + MiscellaneousUtility.convertHexBinary(readByteStream));
            } else {
                ret = true;
            }
        }
        return ret;
    }



    /**
     * Decodes a 7-byte read reply into AbstractPackageData for the requested type. It returns null
     * for a null or wrong-length frame, an address mismatch, a count that is not positive or runs
     * past the frame, an unknown feedback code, or an unhandled type. The CRC is not checked here;
     * comparePackage checks it.
     */
    @Override
    public AbstractPackageData parseGetNormalPackage(byte id, PackageType type, byte[] byteStream){
        AbstractPackageData abstractPackageData = null;
        if(null == byteStream){
            LOGGER.error("null == byteStream");
        } else if(READ_LENGTH != byteStream.length){
            LOGGER.error("READ_LENGTH:" + READ_LENGTH);
            LOGGER.error("byteStream.length:" + byteStream.length);
            LOGGER.error("READ_LENGTH != byteStream.length");
        } else {
            abstractPackageData = new AbstractPackageData(id, type);
            // An id of -1 (0xff as a byte) skips the address check, so a reply to buildIDProtocol
            // is accepted from whichever address answers.
            if(-1 != abstractPackageData.id && abstractPackageData.id != byteStream[OFFSET_ID]){
                LOGGER.error("byteStream[OFFSET_ID]:" + byteStream[OFFSET_ID]);
                LOGGER.error("abstractPackageData.id:" + abstractPackageData.id);
                LOGGER.error("abstractPackageData.id != byteStream[OFFSET_ID]");
                LOGGER.error("MiscellaneousUtility.printHexBinary(byteStream):" + MiscellaneousUtility.convertHexBinary(byteStream));
                abstractPackageData = null;
            } else {
                // The count byte is read as a signed byte, so counts of 0x80 or more appear
                // negative and are rejected along with 0.
                int length = byteStream[GET_OFFSET_LENGTH];
                if (0 >= length) {
                    LOGGER.error("MiscellaneousUtility.printHexBinary(byteStream):" + MiscellaneousUtility.convertHexBinary(byteStream));
                    LOGGER.error("length:" + length);
                    abstractPackageData = null;
                } else {
                    // Data starts right after the count byte. In a 7-byte reply a count of 2
                    // copies offsets 3 and 4, while a count above 4 reaches past the end and the
                    // catch returns null at once.
                    byte[] subByteStream = new byte[length];
                    try {
                        System.arraycopy(byteStream, GET_OFFSET_LENGTH + 1, subByteStream, 0, length);
                    } catch (ArrayIndexOutOfBoundsException e){
                        LOGGER.error("MiscellaneousUtility.printHexBinary(byteStream):" + MiscellaneousUtility.convertHexBinary(byteStream));
                        LOGGER.error("length:" + length);
                        abstractPackageData = null;
                        return abstractPackageData;
                    }
                    // The data bytes are converted once, big-endian, and every numeric case below
                    // reads this same value.
                    int value = byte2Int(subByteStream, EndianType.BIG_ENDIAN);
                    switch (abstractPackageData.packageType) {
                        case POSITION:
                            abstractPackageData.intPosition = value;
                            break;
                        case FORCE:
                            abstractPackageData.force = value;
                            break;
                        case MOVE_FEEDBACK:
                            // Codes 0 to 3 map to movement states. Any other value is logged and
                            // makes the whole result null, not a record marked UNDEFINE.
                            switch (value) {
                                case 0:
                                    abstractPackageData.feedback = Feedback.MOVING;
                                    break;
                                case 1:
                                    abstractPackageData.feedback = Feedback.ARRIVED;
                                    break;
                                case 2:
                                    abstractPackageData.feedback = Feedback.GRIPPED;
                                    break;
                                case 3:
                                    abstractPackageData.feedback = Feedback.DROPPED;
                                    break;
                                default:
                                    abstractPackageData.feedback = Feedback.UNDEFINE;
                                    LOGGER.error("value:" + value);
                                    LOGGER.error("MiscellaneousUtility.printHexBinary(byteStream):" + MiscellaneousUtility.convertHexBinary(byteStream));
                                    LOGGER.error("abstractPackageData.feedback = Feedback.UNDEFINE");
                                    abstractPackageData = null;
                                    break;
                            }
                            break;
                        case SPEED:
                            abstractPackageData.speed = value;
                            break;
                        case ROTATE_INITIALIZE:
                            abstractPackageData.rotateInitialize = value;
                            break;
                        case ROTATE_FORCE:
                            abstractPackageData.rotateForce = value;
                            break;
                        case ROTATE_SPEED:
                            abstractPackageData.rotateSpeed = value;
                            break;
                        case ROTATE:
                            abstractPackageData.intRotation = value;
                            break;
                        case ROTATE_FEEDBACK:
                            // Codes 0 to 2 map to rotation states and 65535 is treated like 0; any
                            // other value is logged and the result becomes null.
                            switch (value) {
                                case 0:
                                    abstractPackageData.rotateFeedback = RotateFeedback.ROTATING;
                                    break;
                                case 1:
                                    abstractPackageData.rotateFeedback = RotateFeedback.ENDROTATION;
                                    break;
                                case 2:
                                    abstractPackageData.rotateFeedback = RotateFeedback.STOPROTATION;
                                    break;
                                case 65535:
                                    abstractPackageData.rotateFeedback = RotateFeedback.ROTATING;
                                    break;
                                default:
                                    abstractPackageData.rotateFeedback = RotateFeedback.UNDEFINE;
                                    LOGGER.error("value:" + value);
                                    LOGGER.error("MiscellaneousUtility.printHexBinary(byteStream):" + MiscellaneousUtility.convertHexBinary(byteStream));
                                    LOGGER.error("abstractPackageData.rotateFeedback = RotateFeedback.UNDEFINE");
                                    abstractPackageData = null;
                                    break;
                            }
                            break;
                        case INITIALIZE:
                            abstractPackageData.initialize = value;
                            break;
                        // Compares the raw data bytes, not value, with every byte array in each
                        // key list of mapModelSeries. Without a match, modelSeries stays UNDEFINE
                        // and the record is still returned.
                        case MODEL_SERIES:
                            abstractPackageData.modelSeries = ModelSeries.UNDEFINE;
                            LOGGER.debug("MiscellaneousUtility.printHexBinary(subByteStream):" + MiscellaneousUtility.convertHexBinary(subByteStream));
                            for (List<byte[]> list : mapModelSeries.keySet()) {
                                for (byte[] modelData : list) {
                                    if (Arrays.equals(modelData, subByteStream)) {
                                        abstractPackageData.modelSeries = mapModelSeries.get(list);
                                        // This break leaves only the inner loop; the outer loop
                                        // keeps scanning the remaining keys, so if two lists hold
                                        // matching bytes the one visited last decides the result.
                                        break;
                                    }
                                }
                            }
                            LOGGER.info("abstractPackageData.modelSeries:" + abstractPackageData.modelSeries);
                            break;
                        case VERSION:
                            // The version keeps the raw data bytes, sized by the count, instead of
                            // the integer.
                            abstractPackageData.version = new byte[length];
                            System.arraycopy(subByteStream, 0, abstractPackageData.version, 0, length);
                            break;
                        case ID:
                            LOGGER.debug("value:" + value);
                            // Replaces the id supplied by the caller with the value read from the
                            // ID register, cut to its low byte, so a -1 query comes back holding
                            // the reported address.
                            abstractPackageData.id = (byte) value;
                            break;
                        // Any other PackageType yields null.
                        default:
                            LOGGER.error("abstractPackageData:" + abstractPackageData);
                            abstractPackageData = null;
                            break;
                    }
                }
            }
        }
        return abstractPackageData;
    }
    /**
     * Returns true only for a 5-byte frame from the given address whose last two bytes are a valid
     * CRC of the first three. Bytes 1 and 2 are not examined. A wrong address is logged as a
     * warning, while a wrong length or a bad CRC is logged as an error.
     */
    @Override
    public boolean parseExceptionPackage(byte id, byte[] readByteStream){
        boolean ret = false;
        if(null == readByteStream){
            LOGGER.error("null == readByteStream");
        } else if(EXCEPTION_LENGTH != readByteStream.length){
            LOGGER.error("EXCEPTION_LENGTH:" + EXCEPTION_LENGTH);
            LOGGER.error("readByteStream.length:" + readByteStream.length);
            LOGGER.error("READ_LENGTH != byteStream.length");
        } else if(id != readByteStream[0]){
            LOGGER.warn("id != readByteStream[0]");
            LOGGER.warn("id:" + id);
            LOGGER.warn("readByteStream[0]:" + readByteStream[0]);
        } else {
            byte[] subByteStream = new byte[readByteStream.length - 2];
            System.arraycopy(readByteStream, 0, subByteStream, 0, readByteStream.length - 2);
            // The CRC sits in the last two of the five bytes, after the three it covers.
            if(!modbusCRC16Check(subByteStream, readByteStream[EXCEPTION_LENGTH - 2], readByteStream[EXCEPTION_LENGTH - 1])){
                LOGGER.error("!modbusCRC16Check(subByteStream, readByteStream[READ_LENGTH - 2], readByteStream[READ_LENGTH - 1])");
                LOGGER.error("MiscellaneousUtility.printHexBinary(readByteStream):" + MiscellaneousUtility.convertHexBinary(readByteStream));
            } else {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Returns the size of every request the builders produce, matching the array that
     * packageProtocol requires.
     */
    @Override
    public int setPackageLength() {
        return WRITE_LENGTH;
    }

    @Override
    public byte[] buildSlowProtocol(byte id, boolean set, SlowMove slowMove){
        LOGGER.error("unimplement this method");
        return null;
    }

    @Override
    public ProtocolType getProtocolType() {
        return ProtocolType.CUSTOM_MODBUS_RTU;
    }

    /**
     * A one-register read of 0x020B, whose reply is decoded under ROTATE_FEEDBACK.
     */
    @Override
    public byte[] buildRotateFeedbackProtocol(byte id) {
        byte[] byteStream = buildProtocolEmptyByte(false);
        byteStream[OFFSET_ID] = id;
        byteStream[SET_OFFSET_PRIMARY_REGISTER] = GET_PRIMARY_REGISTER_ROTATE_FEEDBACK;
        byteStream[SET_OFFSET_SECONDARY_REGISTER] = GET_SECONDARY_REGISTER_ROTATE_FEEDBACK;
        byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = PRIMARY_REGISTER_DATA_DEFAULT;
        byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = SECONDARY_REGISTER_DATA_DEFAULT;
        if (!packageProtocol(byteStream)) {
            LOGGER.error("!packageProtocol(byteStream)");
            byteStream = null;
        }
        return byteStream;
    }

    /**
     * A write sends rotate as the data word to 0x0105, and a read asks for 0x0208 instead. With
     * set false the rotate argument is not used.
     */
    @Override
    public byte[] buildRotateProtocol(byte id, boolean set, int rotate) {
        byte[] byteStream = buildProtocolEmptyByte(set);
        byteStream[OFFSET_ID] = id;
        if (set) {
            byteStream[SET_OFFSET_PRIMARY_REGISTER] = SET_PRIMARY_REGISTER_ROTATE;
            byteStream[SET_OFFSET_SECONDARY_REGISTER] = SET_SECONDARY_REGISTER_ROTATE;
            byte[] byteData = int2Byte(rotate, 2, EndianType.BIG_ENDIAN);
            byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = byteData[0];
            byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = byteData[1];
        } else {
            byteStream[SET_OFFSET_PRIMARY_REGISTER] = GET_PRIMARY_REGISTER_ROTATE;
            byteStream[SET_OFFSET_SECONDARY_REGISTER] = GET_SECONDARY_REGISTER_ROTATE;
            byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = PRIMARY_REGISTER_DATA_DEFAULT;
            byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = SECONDARY_REGISTER_DATA_DEFAULT;
        }
        if (!packageProtocol(byteStream)) {
            LOGGER.error("!packageProtocol(byteStream)");
            byteStream = null;
        }
        return byteStream;
    }

    /**
     * Uses register 0x0108 both ways. The set flag decides only the function byte and whether
     * force or the one-register count fills the data word.
     */
    @Override
    public byte[] buildRotateForceProtocol(byte id, boolean set, int force) {
        byte[] byteStream = buildProtocolEmptyByte(set);
        byteStream[OFFSET_ID] = id;
        byteStream[SET_OFFSET_PRIMARY_REGISTER] = PRIMARY_REGISTER_ROTATE_FORCE;
        byteStream[SET_OFFSET_SECONDARY_REGISTER] = SECONDARY_REGISTER_ROTATE_FORCE;
        if (set) {
            byte[] byteData = int2Byte(force, 2, EndianType.BIG_ENDIAN);
            byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = byteData[0];
            byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = byteData[1];
        } else {
            byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = PRIMARY_REGISTER_DATA_DEFAULT;
            byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = SECONDARY_REGISTER_DATA_DEFAULT;
        }
        if (!packageProtocol(byteStream)) {
            LOGGER.error("!packageProtocol(byteStream)");
            byteStream = null;
        }
        return byteStream;
    }

    /**
     * Follows the same pattern as buildRotateForceProtocol on register 0x0107; speed is used only
     * when set is true.
     */
    @Override
    public byte[] buildRotateSpeedProtocol(byte id, boolean set, int speed) {
        byte[] byteStream = buildProtocolEmptyByte(set);
        byteStream[OFFSET_ID] = id;
        byteStream[SET_OFFSET_PRIMARY_REGISTER] = PRIMARY_REGISTER_ROTATE_SPEED;
        byteStream[SET_OFFSET_SECONDARY_REGISTER] = SECONDARY_REGISTER_ROTATE_SPEED;
        if (set) {
            byte[] byteData = int2Byte(speed, 2, EndianType.BIG_ENDIAN);
            byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = byteData[0];
            byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = byteData[1];
        } else {
            byteStream[SET_OFFSET_PRIMARY_REGISTER_DATA] = PRIMARY_REGISTER_DATA_DEFAULT;
            byteStream[SET_OFFSET_SECONDARY_REGISTER_DATA] = SECONDARY_REGISTER_DATA_DEFAULT;
        }
        if (!packageProtocol(byteStream)) {
            LOGGER.error("!packageProtocol(byteStream)");
            byteStream = null;
        }
        return byteStream;
    }
}
