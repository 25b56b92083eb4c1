/*
 * Builds and parses fixed 14-byte command frames for a gripper. Every frame holds four head bytes,
 * a device id, a primary and a secondary register byte, a read/write flag, a reserved byte, four
 * data bytes and an end byte. Each supported builder starts from buildProtocolEmptyByte, writes
 * the id, the registers and, for value commands, the data bytes, then calls packageProtocol to
 * stamp the head and end. Any failure is logged and yields null. Replies go through
 * parseGetNormalPackage, which checks length and id, decodes the data bytes and fills one field
 * chosen by the requested package type; operations this protocol lacks return null or false.
 */
package com.ixsanex.gripper.GripperProtocol;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperCommon.MiscellaneousUtility;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements GripperProtocol for the custom frame layout and declares no instance fields of its
 * own; every layout value it uses is one of the static constants at the end of the class.
 */
public class GripperCustomProtocol extends GripperProtocol
{
    /**
     * Shared by all instances; every builder and parser logs its failure reasons here before
     * returning null or false.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(GripperCustomProtocol.class);

    /**
     * 构建14字节的空报文，仅设置读写标志位
     * @param set 写为true，读为false
     * @return 字节指令
     */
    @Override
    public byte[] buildProtocolEmptyByte(boolean set)
    {
        // Java zero-fills new arrays, so only the flag byte needs an explicit write; the explicit
        // zero writes below keep each frame position visible in order. Head and end bytes stay
        // zero until packageProtocol fills them.
        byte[] byteStream = new byte[FRAME_LENGTH];

        // A byte counter is enough because it only reaches 14. Each post-increment moves one slot,
        // so the flag written after seven zeros lands at offset 7, matching OFFSET_READ_WRITE.
        byte index = 0;
        byte emptyValue = 0;
        byteStream[index++] = emptyValue;
        byteStream[index++] = emptyValue;
        byteStream[index++] = emptyValue;
        byteStream[index++] = emptyValue;

        byteStream[index++] = emptyValue;

        byteStream[index++] = emptyValue;

        byteStream[index++] = emptyValue;
        // set true puts WRITE_FLAG (0x01) at offset 7; false puts READ_FLAG (0x00), which leaves
        // that byte zero.
        if(set)
        {
            byteStream[index++] = WRITE_FLAG;
        }
        else
        {
            byteStream[index++] = READ_FLAG;
        }

        byteStream[index++] = emptyValue;

        byteStream[index++] = emptyValue;

        byteStream[index++] = emptyValue;

        byteStream[index++] = emptyValue;

        byteStream[index++] = emptyValue;

        byteStream[index++] = emptyValue;

        // The returned frame is not yet complete: callers must fill the id, registers and data and
        // then call packageProtocol.
        return byteStream;
    }

    /**
     * << 序列1 获取ID序列 >>
     * 获取指令
     * 指令说明
     * 获取设备ID。
     * 保留，5缺省为0x12，即18，6缺省为0x01，即1
     * @return 指令队列
     */
    @Override
    public byte[] buildIDProtocol()
    {
        // The id query is always a read and sends device id 0 at offset 4; the id in the reply is
        // decoded by the ID case of parseGetNormalPackage.
        final byte[] byteStream = buildProtocolEmptyByte(false);
        byteStream[OFFSET_REGISTER_PRIMARY] = this.PRIMARY_REGISTER_ID;
        byteStream[OFFSET_ID] = 0;
        byteStream[OFFSET_REGISTER_SECONDARY] = this.SECONDARY_REGISTER_ID;

        // packageProtocol only fails for a null or non-14-byte array, so with a frame from
        // buildProtocolEmptyByte this branch does not trigger; callers must still handle null.
        if(!this.packageProtocol(byteStream))
        {
            LOGGER.error("!packageProtocol(byteStream)");
            return null;
        }

        return byteStream;
    }

    /**
     * 本协议不支持
     * @param id 设备ID
     * @return null
     */
    @Override
    public byte[] buildConfirmIDProtocol(byte id)
    {
        // Callers get null rather than a frame, so they must check for null before sending.
        return null;
    }
    /**
     * 停止掉落反馈
     * 写指令，5为0x15，即21，6为0x02
     * @param id 设备ID
     * @return 指令队列
     */
    public byte[] buildStopCurrentDropedFeedbackProtocol(byte id)
    {
        // A write frame with no data: offsets 9 to 12 stay zero, and only the register pair
        // 0x15/0x02 and the id select the action.
        final byte[] byteStream = buildProtocolEmptyByte(true);
        byteStream[OFFSET_REGISTER_PRIMARY] = this.PRIMARY_REGISTER_DROP;
        byteStream[OFFSET_ID] = id;
        byteStream[OFFSET_REGISTER_SECONDARY] = this.SECONDARY_REGISTER_DEFAULT;

        if(!this.packageProtocol(byteStream))
        {
            LOGGER.error("!packageProtocol(byteStream)");
            return null;
        }

        return byteStream;
    }

    /**
     * Unsupported here and always null, so no model query frame is built; parseGetNormalPackage
     * still answers MODEL_SERIES with a fixed value.
     */
    @Override
    public byte[] buildModelProtocol(byte id)
    {
        return null;
    }

    /**
     * 指令说明
     *
     * 获取版本号
     * 保留，5缺省为0x13，即19，6为0x01
     * @param id 目标
     * @return 指令队列
     */
    @Override
    public byte[] buildVersionProtocol(byte id)
    {
        // A read frame. The version comes back as four raw data bytes, which the VERSION case of
        // parseGetNormalPackage copies without converting them to an int.
        final byte[] byteStream = buildProtocolEmptyByte(false);

        byteStream[OFFSET_REGISTER_PRIMARY] = this.PRIMARY_REGISTER_VERSION;
        byteStream[OFFSET_ID] = id;
        byteStream[OFFSET_REGISTER_SECONDARY] = this.SECONDARY_REGISTER_VERSION;

        if(!this.packageProtocol(byteStream))
        {
            LOGGER.error("!packageProtocol(byteStream)");
            return null;
        }

        return byteStream;
    }

    /**
     * Emergency open, close and stop have no frame in this protocol; each returns null, and
     * callers must treat null as unsupported.
     */
    @Override
    public byte[] buildEmergencyOpen(byte id)
    {
        return null;
    }

    @Override
    public byte[] buildEmergencyClose(byte id)
    {
        return null;
    }

    @Override
    public byte[] buildEmergencyStop(byte id)
    {
        return null;
    }

    /**
     * 指令说明
     *
     * 初始化
     * 5为0x08，即8，6为0x02
     * @param id
     * @param set
     * @return
     */
    @Override
    public byte[] buildInitializeProtocol(byte id, boolean set)
    {
        final byte[] byteStream = buildProtocolEmptyByte(set);

        byteStream[OFFSET_REGISTER_PRIMARY] = this.PRIMARY_REGISTER_INITIALIZE;
        byteStream[OFFSET_ID] = id;
        // A literal 0x02 is written as the secondary register because no constant exists for it.
        // The read or write direction comes only from set, and the data bytes stay zero in both
        // cases.
        byteStream[OFFSET_REGISTER_SECONDARY] = 0x02;

        if(!this.packageProtocol(byteStream))
        {
            LOGGER.error("!packageProtocol(byteStream)");
            return null;
        }

        return byteStream;
    }

    /**
     * 指令说明
     *
     * 获取移动状态
     * 保留，5缺省为0x0F，即15，6为0x01
     * @param id
     * @return 指令队列
     */
    @Override
    public byte[] buildMoveFeedbackProtocol(byte id)
    {
        // Move and turn feedback share primary register 0x0F and differ only in the secondary
        // byte: 0x01 for move, 0x02 for turn. The parser checks only the primary byte, so the
        // PackageType passed to it decides which meaning a reply gets.
        final byte[] byteStream = buildProtocolEmptyByte(false);

        byteStream[OFFSET_REGISTER_PRIMARY] = this.PRIMARY_REGISTER_MOVE_FEEDBACK;
        byteStream[OFFSET_ID] = id;
        byteStream[OFFSET_REGISTER_SECONDARY] = this.SECONDARY_REGISTER_MOVE_FEEDBACK;

        if(!this.packageProtocol(byteStream))
        {
            LOGGER.error("!packageProtocol(byteStream)");
            return null;
        }

        return byteStream;
    }

    /**
     * 指令说明
     *
     * 获取旋转状态
     * 保留，5缺省为0x0F，即15，6为0x02
     * @param id
     * @return 指令队列
     */
    @Override
    public byte[] buildTurnFeedbackProtocol(byte id)
    {
        // The same read as move feedback except for secondary register 0x02; see
        // buildMoveFeedbackProtocol for how replies are told apart.
        final byte[] byteStream = buildProtocolEmptyByte(false);

        byteStream[OFFSET_REGISTER_PRIMARY] = this.PRIMARY_REGISTER_TURN_FEEDBACK;
        byteStream[OFFSET_ID] = id;
        byteStream[OFFSET_REGISTER_SECONDARY] = this.SECONDARY_REGISTER_TURN_FEEDBACK;

        if(!this.packageProtocol(byteStream))
        {
            LOGGER.error("!packageProtocol(byteStream)");
            return null;
        }

        return byteStream;
    }

    /**
     * << 序列2 获取和设置一体机参数 >>
     *
     * 设置指令
     * 指令说明
     *
     * 设置目标位置
     * 设置时保留，5为0x06，6为0x02
     * @param id
     * @param set
     * @param position
     * @return
     */
    @Override
    public byte[] buildPositionProtocol(byte id, boolean set, int position)
    {
        // For a read, set is false, so the flag byte is READ_FLAG and the position is forced to
        // zero below; the device then receives an empty data field.
        final byte[] byteStream = buildProtocolEmptyByte(set);

        byteStream[OFFSET_REGISTER_PRIMARY] = this.PRIMARY_REGISTER_POSITION;
        byteStream[OFFSET_ID] = id;
        // Literal 0x02 as the secondary register, for both read and write.
        byteStream[OFFSET_REGISTER_SECONDARY] = 0x02;

        // Clearing the value for reads means a caller may pass any position when set is false
        // without it reaching the frame.
        if(!set)
        {
            position = 0;
        }

        // The value is requested as four bytes in little-endian order. For example, position 1000
        // (0x000003E8) is expected as E8 03 00 00 at offsets 9 to 12, and the parser reads the
        // same offsets in the same order.
        byte[] byteData = this.int2Byte(position, 4, EndianType.LITTLE_ENDIAN);
        // Guards the helper result: a null or wrong-size array would otherwise cause a
        // NullPointerException or ArrayIndexOutOfBoundsException in the copy below.
        if(null == byteData)
        {
            LOGGER.error("null == byteData");
            return null;
        }
        if(4 != byteData.length)
        {
            LOGGER.error("4 != byteData.length");
            return null;
        }
        byteStream[OFFSET_DATA0] = byteData[0];
        byteStream[OFFSET_DATA1] = byteData[1];
        byteStream[OFFSET_DATA2] = byteData[2];
        byteStream[OFFSET_DATA3] = byteData[3];

        // Stamping head and end last is harmless to the fields above, since it touches only
        // offsets 0 to 3 and 13, never the data written here.
        if(!this.packageProtocol(byteStream))
        {
            LOGGER.error("!packageProtocol(byteStream)");
            return null;
        }

        return byteStream;
    }

    /**
     * 指令说明
     *
     * 设置力矩
     * 设置时保留，5为0x05，6为0x04
     * @param id
     * @param set
     * @param force
     * @return 指令队列
     */
    @Override
    public byte[] buildForceProtocol(byte id, boolean set, int force)
    {
        // Force shares primary register 0x05 with closing force; only the secondary byte differs,
        // 0x04 here versus 0x02 for closing force.
        final byte[] byteStream = buildProtocolEmptyByte(set);

        byteStream[OFFSET_REGISTER_PRIMARY] = this.PRIMARY_REGISTER_FORCE;
        byteStream[OFFSET_ID] = id;
        byteStream[OFFSET_REGISTER_SECONDARY] = SECONDARY_REGISTER_FORCE;

        // The same read rule as position: a read always carries zero data.
        if(!set)
        {
            force = 0;
        }

        // The same layout as position: offsets 9 to 12, lowest byte first.
        byte[] byteData = this.int2Byte(force, 4, EndianType.LITTLE_ENDIAN);

        if(null == byteData)
        {
            LOGGER.error("null == byteData");
            return null;
        }
        if(4 != byteData.length)
        {
            LOGGER.error("4 != byteData.length");
            return null;
        }
        byteStream[OFFSET_DATA0] = byteData[0];
        byteStream[OFFSET_DATA1] = byteData[1];
        byteStream[OFFSET_DATA2] = byteData[2];
        byteStream[OFFSET_DATA3] = byteData[3];

        if(!this.packageProtocol(byteStream))
        {
            LOGGER.error("!packageProtocol(byteStream)");
            return null;
        }

        return byteStream;
    }

    /**
     * 指令说明
     *
     * 设置闭合力矩
     * 设置时保留，5为0x05，6为0x02
     * @param id
     * @param set
     * @return 指令队列
     * @param force
     */
    @Override
    public byte[] buildClosingForceProtocol(byte id, boolean set, int force)
    {
        // Closing-force frame with register pair 0x05/0x02; replies are parsed into the same force
        // field as plain force.
        final byte[] byteStream = buildProtocolEmptyByte(set);

        byteStream[OFFSET_REGISTER_PRIMARY] = this.PRIMARY_REGISTER_CLOSING_FORCE;
        byteStream[OFFSET_ID] = id;
        byteStream[OFFSET_REGISTER_SECONDARY] = SECONDARY_REGISTER_CLOSING_FORCE;

        if(!set)
        {
            force = 0;
        }

        byte[] byteData = this.int2Byte(force, 4, EndianType.LITTLE_ENDIAN);

        if(null == byteData)
        {
            LOGGER.error("null == byteData");
            return null;
        }
        if(4 != byteData.length)
        {
            LOGGER.error("4 != byteData.length");
            return null;
        }
        byteStream[OFFSET_DATA0] = byteData[0];
        byteStream[OFFSET_DATA1] = byteData[1];
        byteStream[OFFSET_DATA2] = byteData[2];
        byteStream[OFFSET_DATA3] = byteData[3];

        if(!this.packageProtocol(byteStream))
        {
            LOGGER.error("!packageProtocol(byteStream)");
            return null;
        }

        return byteStream;
    }

    /**
     * Speed frames are not built by this protocol, so this is always null, although
     * parseGetNormalPackage still accepts a SPEED type.
     */
    @Override
    public byte[] buildSpeedProtocol(byte id, boolean set, int force)
    {
        return null;
    }

    /**
     *
     * 设置角度位置
     * 设置时保留，5为0x07，6为0x02
     * @param id
     * @param set
     * @param angle
     * @return 字节码
     */
    @Override
    public byte[] buildAngleProtocol(byte id, boolean set, int angle)
    {
        // The angle frame uses register pair 0x07/0x02, with the same read zeroing and
        // little-endian data layout as position.
        final byte[] byteStream = buildProtocolEmptyByte(set);

        byteStream[OFFSET_REGISTER_PRIMARY] = this.PRIMARY_REGISTER_ANGLE;
        byteStream[OFFSET_ID] = id;
        byteStream[OFFSET_REGISTER_SECONDARY] = this.SECONDARY_REGISTER_ANGLE;

        if(!set)
        {
            angle = 0;
        }

        // For example, angle 90 (0x5A) is expected as 5A 00 00 00 at offsets 9 to 12.
        byte[] byteData = this.int2Byte(angle, 4, EndianType.LITTLE_ENDIAN);
        if(null == byteData)
        {
            LOGGER.error("null == byteData");
            return null;
        }
        if(4 != byteData.length)
        {
            LOGGER.error("4 != byteData.length");
            return null;
        }
        byteStream[OFFSET_DATA0] = byteData[0];
        byteStream[OFFSET_DATA1] = byteData[1];
        byteStream[OFFSET_DATA2] = byteData[2];
        byteStream[OFFSET_DATA3] = byteData[3];

        if(!this.packageProtocol(byteStream))
        {
            LOGGER.error("!packageProtocol(byteStream)");
            return null;
        }

        return byteStream;
    }

    /**
     * Maximum current and every rotate operation below return null in this protocol, so none of
     * them produces a frame.
     */
    @Override
    public byte[] buildMaximumCurrentProtocol(byte id, int current)
    {
        return null;
    }

    @Override
    public byte[] buildGetRotateInitializeProtocol(byte id)
    {
        return null;
    }

    @Override
    public byte[] buildRotateFeedbackProtocol(byte id)
    {
        return null;
    }

    @Override
    public byte[] buildRotateProtocol(byte id, boolean set, int rotate)
    {
        return null;
    }

    @Override
    public byte[] buildRotateForceProtocol(byte id, boolean set, int force)
    {
        return null;
    }

    @Override
    public byte[] buildRotateSpeedProtocol(byte id, boolean set, int speed)
    {
        return null;
    }

    /**
     * 填充报文头和报文尾
     * @param byteStream 输入字节指令
     * @return 是否填充成功
     */
    @Override
    public boolean packageProtocol(byte[] byteStream)
    {
        // Stays false for null input and for any length other than 14, so callers see false in
        // both cases.
        boolean ret = false;

        if(null != byteStream)
        {
            // The length is checked before writing because OFFSET_END is 13; a shorter array would
            // otherwise throw.
            if(this.FRAME_LENGTH != byteStream.length)
            {
                LOGGER.error("FRAME_LENGTH:" + FRAME_LENGTH);
                LOGGER.error("byteStream.length:" + byteStream.length);
                LOGGER.error("FRAME_LENGTH != byteStream.length");
            }
            else
            {
                // Head bytes 0xFF 0xFE 0xFD 0xFC and end byte 0xFB frame every packet; the array
                // is changed in place and no other byte is touched.
                byteStream[OFFSET_FRAME_HEAD0] = FRAME_HEAD0;
                byteStream[OFFSET_FRAME_HEAD1] = FRAME_HEAD1;
                byteStream[OFFSET_FRAME_HEAD2] = FRAME_HEAD2;
                byteStream[OFFSET_FRAME_HEAD3] = FRAME_HEAD3;

                byteStream[OFFSET_END] = FRAME_END;

                ret = true;
            }
        }

        return ret;
    }

    @Override
    public int getPackageLength()
    {
        // This and setPackageLength both report 14, so reads and writes expect replies of the same
        // size.
        return this.FRAME_LENGTH;
    }

    /**
     * compare package
     * @param set whether the sent package was a write
     * @param writeByteStream which one you send
     * @param readByteStream which one you receive
     * @return true if both packages exist and the sent one has the frame length
     */
    @Override
    public boolean comparePackage(boolean set, byte[] writeByteStream, byte[] readByteStream)
    {
        // Only presence and the sent frame's length are checked: the reply's length and contents
        // are not compared, and set appears only in the error log.
        boolean ret = false;

        if(null == writeByteStream)
        {
            LOGGER.error("null == writeByteStream");
            return ret;
        }

        if(null == readByteStream)
        {
            LOGGER.error("null == readByteStream");
            return ret;
        }

        // When the sent frame is not 14 bytes, both frames are dumped as hex for diagnosis and
        // false is returned.
        if(FRAME_LENGTH != writeByteStream.length)
        {
            LOGGER.error("FRAME_LENGTH != writeByteStream.length");
            LOGGER.error("set:" + set);
            LOGGER.error("MiscellaneousUtility.printHexBinary(writeByteStream):" + MiscellaneousUtility.convertHexBinary(writeByteStream));
            LOGGER.error("MiscellaneousUtility.printHexBinary(readByteStream):" + MiscellaneousUtility.convertHexBinary(readByteStream));
        }
        else
        {
            //! nothing to do
            ret = true;
        }

        return ret;
    }

    /**
     *  解析应答报文，按类型取出4字节小端数据
     * @param id which
     * @param type different content
     * @param byteStream byte data
     * @return data after parse
     */
    @Override
    public AbstractPackageData parseGetNormalPackage(byte id, PackageType type, byte[] byteStream)
    {
        // Returns null for a null or wrong-length reply, an id mismatch, a register mismatch, an
        // unknown move-feedback value or an unhandled package type.
        AbstractPackageData abstractPackageData = null;

        if(null == byteStream)
        {
            LOGGER.error("null == byteStream");
            return abstractPackageData;
        }

        // Every offset read below lies inside a 14-byte frame, so this check keeps the array reads
        // in range.
        if(FRAME_LENGTH != byteStream.length)
        {
            LOGGER.error("FRAME_LENGTH:" + FRAME_LENGTH);
            LOGGER.error("byteStream.length:" + byteStream.length);
            LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
            LOGGER.error("FRAME_LENGTH != byteStream.length");
            return abstractPackageData;
        }

        abstractPackageData = new AbstractPackageData(id, type);

        // An id of 0 skips the check, so replies to frames addressed with id 0, such as the id
        // query, are accepted from any device. Otherwise the reply's byte at offset 4 must equal
        // the stored id.
        if(0 != abstractPackageData.id && abstractPackageData.id != byteStream[OFFSET_ID])
        {
            LOGGER.error("byteStream[OFFSET_ID]:" + byteStream[OFFSET_ID]);
            LOGGER.error("abstractPackageData.id:" + abstractPackageData.id);
            LOGGER.error("abstractPackageData.id != byteStream[OFFSET_ID]");
            return null;
        }

        //! 4 byte data
        final int DATA_LENGTH = 4;
        // The four data bytes at offsets 9 to 12 are decoded once into value, which most cases
        // below use; for example, bytes 02 00 00 00 read little-endian give 2.
        byte[] subByteStream = new byte[DATA_LENGTH];
        System.arraycopy(byteStream, OFFSET_DATA0, subByteStream, 0, DATA_LENGTH);
        int value = byte2Int(subByteStream, EndianType.LITTLE_ENDIAN);

        // The branch comes from the package type held by the data object, not from the reply's
        // register bytes. Only the feedback, force, closing force, position and initialize cases
        // also check the primary register.
        switch(abstractPackageData.packageType)
        {
            case ANGLE:
                abstractPackageData.angle = value;
                break;

            case SPEED:
                abstractPackageData.speed = value;
                break;

            case VERSION:
                // The version keeps the raw four bytes in their received order rather than the
                // decoded int.
                abstractPackageData.version = new byte[DATA_LENGTH];
                System.arraycopy(byteStream, OFFSET_DATA0, abstractPackageData.version, 0, DATA_LENGTH);
                break;

            case ID:
                // Keeps only the low eight bits. With little-endian decoding that is the byte at
                // offset 9, so value 0x00000105 gives id 0x05.
                abstractPackageData.id = (byte) (0xff & value);
                break;

            case MODEL_SERIES:
                // The model series is set to a fixed value without reading the reply's data.
                abstractPackageData.modelSeries = ModelSeries.PGCSeries;
                break;

            case MOVE_FEEDBACK:
            {
                // A primary-register mismatch nulls the result. The break here leaves the outer
                // switch, because the inner switch on value has not started yet.
                if(PRIMARY_REGISTER_MOVE_FEEDBACK != byteStream[OFFSET_REGISTER_PRIMARY])
                {
                    LOGGER.error("byteStream[OFFSET_REGISTER_PRIMARY]:" + byteStream[OFFSET_REGISTER_PRIMARY]);
                    LOGGER.error("PRIMARY_REGISTER_FEEDBACK != byteStream[OFFSET_REGISTER_PRIMARY]");
                    LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
                    abstractPackageData = null;
                    break;
                }

                // Value 1, or anything other than 0, 2 and 3, makes the whole result null, unlike
                // turn feedback below.
                switch(value)
                {
                    case 0:
                        abstractPackageData.feedback = Feedback.MOVING;
                        break;

                    case 2:
                        abstractPackageData.feedback = Feedback.ARRIVED;
                        break;

                    case 3:
                        abstractPackageData.feedback = Feedback.GRIPPED;
                        break;

                    default:
                        abstractPackageData = null;
                        LOGGER.error("value:" + value);
                        LOGGER.error("abstractPackageData = null");
                        LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
                        break;
                }
            }
            break;

            case TURN_FEEDBACK:
            {
                if(PRIMARY_REGISTER_TURN_FEEDBACK != byteStream[OFFSET_REGISTER_PRIMARY])
                {
                    LOGGER.error("byteStream[OFFSET_REGISTER_PRIMARY]:" + byteStream[OFFSET_REGISTER_PRIMARY]);
                    LOGGER.error("PRIMARY_REGISTER_FEEDBACK != byteStream[OFFSET_REGISTER_PRIMARY]");
                    LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
                    abstractPackageData = null;
                    break;
                }

                // The same value mapping as move feedback, but an unknown value still returns the
                // data object, marked UNDEFINE instead of null.
                switch(value)
                {
                    case 0:
                        abstractPackageData.turnFeedback = TurnFeedback.TURNING;
                        break;
                    case 2:
                        abstractPackageData.turnFeedback = TurnFeedback.ARRIVED;
                        break;
                    case 3:
                        abstractPackageData.turnFeedback = TurnFeedback.GRIPPED;
                        break;

                    default:
                        abstractPackageData.turnFeedback = TurnFeedback.UNDEFINE;
                        LOGGER.error("value:" + value);
                        LOGGER.error("abstractPackageData.turnFeedback = TurnFeedback.GRIPPED");
                        LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
                        break;
                }
            }
            break;

            case FORCE:
            {
                // Force and closing force both check primary register 0x05 and both store into the
                // force field, so a reply to either frame passes either case.
                if(PRIMARY_REGISTER_FORCE != byteStream[OFFSET_REGISTER_PRIMARY])
                {
                    LOGGER.error("byteStream[OFFSET_REGISTER_PRIMARY]:" + byteStream[OFFSET_REGISTER_PRIMARY]);
                    LOGGER.error("PRIMARY_REGISTER_FORCE != byteStream[OFFSET_REGISTER_PRIMARY]");
                    LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
                    abstractPackageData = null;
                    break;
                }

                abstractPackageData.force = value;
            }
            break;

            case CLOSING_FORCE:
            {
                if(PRIMARY_REGISTER_CLOSING_FORCE != byteStream[OFFSET_REGISTER_PRIMARY])
                {
                    LOGGER.error("byteStream[OFFSET_REGISTER_PRIMARY]:" + byteStream[OFFSET_REGISTER_PRIMARY]);
                    LOGGER.error("PRIMARY_REGISTER_FORCE != byteStream[OFFSET_REGISTER_PRIMARY]");
                    LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
                    abstractPackageData = null;
                    break;
                }

                abstractPackageData.force = value;
            }
            break;

            case POSITION:
            {
                // The decoded value is stored as an int position; any 32-bit value is accepted
                // without a range check.
                if(PRIMARY_REGISTER_POSITION != byteStream[OFFSET_REGISTER_PRIMARY])
                {
                    LOGGER.error("byteStream[OFFSET_REGISTER_PRIMARY]:" + byteStream[OFFSET_REGISTER_PRIMARY]);
                    LOGGER.error("PRIMARY_REGISTER_POSITION != byteStream[OFFSET_REGISTER_PRIMARY]");
                    LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
                    abstractPackageData = null;
                    break;
                }

                abstractPackageData.intPosition = value;
            }
            break;

            case UNACTIVATE_FEEDBACK:
                // Dropped feedback is reported from the type alone; the reply's registers and data
                // are not checked.
                abstractPackageData.feedback = Feedback.DROPPED;
                break;

            case INITIALIZE:
            {
                if(PRIMARY_REGISTER_INITIALIZE != byteStream[OFFSET_REGISTER_PRIMARY])
                {
                    LOGGER.error("byteStream[OFFSET_REGISTER_PRIMARY]:" + byteStream[OFFSET_REGISTER_PRIMARY]);
                    LOGGER.error("PRIMARY_REGISTER_INITIALIZE != byteStream[OFFSET_REGISTER_PRIMARY]");
                    LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
                    abstractPackageData = null;
                    break;
                }

                // Stores the raw decoded initialize value; its meaning is left to the caller.
                abstractPackageData.initialize = value;
            }
            break;

            // Any package type without a case above makes the result null.
            default:
                LOGGER.error("abstractPackageData:" + abstractPackageData);
                abstractPackageData = null;
                break;
        }

        return abstractPackageData;
    }

    /**
     * 本协议不解析异常报文
     *
     * @param id the one of cols
     * @param readByteStream the received byets
     * @return always false
     */
    @Override
    public boolean parseExceptionPackage(byte id, byte[] readByteStream)
    {
        // This protocol defines no exception frames, so this always reports that the reply is not
        // an exception.
        boolean ret = false;

        return ret;
    }

    @Override
    public int setPackageLength()
    {
        //! same as protocol body length
        return this.FRAME_LENGTH;
    }

    /**
     * Zero length, and exceptionParse below always returns false: this protocol defines no
     * exception reply.
     */
    @Override
    public int exceptionLength()
    {
        return 0;
    }

    @Override
    public boolean exceptionParse(byte[] readByteStream)
    {
        return false;
    }

    /**
     * 指令说明
     *
     * 设置缓慢移动
     * 5为0x11，即17，6为0x01关闭，0x02打开，
     * 其余为0x00停止。
     * @param id 设备ID
     * @param set 使能
     * @param slowMove SLOW_OPEN/SLOW_CLOSE/其余为停止
     * @return 指令序列
     */
    @Override
    public byte[] buildSlowProtocol(byte id, boolean set, SlowMove slowMove)
    {
        // The flag byte follows set while offsets 9 to 12 stay zero; the movement direction is
        // carried only in the secondary register.
        final byte[] byteStream = buildProtocolEmptyByte(set);

        byteStream[OFFSET_REGISTER_PRIMARY] = this.PRIMARY_REGISTER_SLOW;
        byteStream[OFFSET_ID] = id;

        // A null slowMove throws NullPointerException from the enum switch; any value other than
        // SLOW_OPEN and SLOW_CLOSE selects the stop code 0x00.
        switch(slowMove)
        {
            case SLOW_OPEN:
                byteStream[OFFSET_REGISTER_SECONDARY] = this.SECONDARY_REGISTER_SLOW_OPEN;
                break;

            case SLOW_CLOSE:
                byteStream[OFFSET_REGISTER_SECONDARY] = this.SECONDARY_REGISTER_SLOW_CLOSE;
                break;

            default:
                byteStream[OFFSET_REGISTER_SECONDARY] = this.SECONDARY_REGISTER_SLOW_STOP;
                break;
        }

        if(!this.packageProtocol(byteStream))
        {
            LOGGER.error("!packageProtocol(byteStream)");
            return null;
        }

        return byteStream;
    }

    @Override
    public ProtocolType getProtocolType()
    {
        // Identifies this frame format as the custom protocol type.
        ProtocolType ret = ProtocolType.CUSTOM;
        return ret;
    }

    //! 报文格式
    public static final int FRAME_LENGTH = 14;

    /**
     * Offsets 0 to 3 hold the four head bytes written by packageProtocol.
     */
    public static final byte OFFSET_FRAME_HEAD0 = 0;
    public static final byte OFFSET_FRAME_HEAD1 = 1;

    public static final byte OFFSET_FRAME_HEAD2 = 2;
    public static final byte OFFSET_FRAME_HEAD3 = 3;

    /**
     * Offset 4 is the device id; offsets 5 and 6 together select the register, primary first, then
     * secondary.
     */
    public static final byte OFFSET_ID = 4;
    public static final byte OFFSET_REGISTER_PRIMARY = 5;
    public static final byte OFFSET_REGISTER_SECONDARY = 6;

    //! 读写标志位
    public static final byte OFFSET_READ_WRITE = 7;
    /**
     * Offset 8 is never written by any builder here, so it stays zero.
     */
    public static final byte OFFSET_RESERVE = 8;

    /**
     * Four data bytes in little-endian order, used by both the builders and the parser.
     */
    public static final byte OFFSET_DATA0 = 9;
    public static final byte OFFSET_DATA1 = 10;
    public static final byte OFFSET_DATA2 = 11;
    public static final byte OFFSET_DATA3 = 12;

    /**
     * The last byte; it must be 13 so that the frame is exactly FRAME_LENGTH long.
     */
    public static final byte OFFSET_END = 13;

    //! 头尾定义
    public static final byte FRAME_HEAD0 = (byte)0xff;
    public static final byte FRAME_HEAD1 = (byte)0xfe;
    public static final byte FRAME_HEAD2 = (byte)0xfd;
    public static final byte FRAME_HEAD3 = (byte)0xfc;
    public static final byte FRAME_END   = (byte)0xfb;

    //!  读写标志
    public static final byte READ_FLAG  = (byte)0x00;
    public static final byte WRITE_FLAG = (byte)0x01;

    //!  寄存器定义
    public static final byte PRIMARY_REGISTER_FORCE            = 0x05;
    public static final byte SECONDARY_REGISTER_FORCE          = 0x04;

    public static final byte PRIMARY_REGISTER_CLOSING_FORCE    = 0x05;
    public static final byte SECONDARY_REGISTER_CLOSING_FORCE  = 0x02;

    /**
     * Position has no secondary constant; its builder writes 0x02 directly.
     */
    public static final byte PRIMARY_REGISTER_POSITION         = 0x06;

    public static final byte PRIMARY_REGISTER_ANGLE            = 0x07;
    public static final byte SECONDARY_REGISTER_ANGLE          = 0x02;

    /**
     * Initialize also has no secondary constant; its builder writes 0x02 directly.
     */
    public static final byte PRIMARY_REGISTER_INITIALIZE       = 0x08;

    /**
     * The same primary value as turn feedback; only the secondary byte tells the two requests
     * apart.
     */
    public static final byte PRIMARY_REGISTER_MOVE_FEEDBACK    = 0x0F;
    public static final byte SECONDARY_REGISTER_MOVE_FEEDBACK  = 0x01;

    public static final byte PRIMARY_REGISTER_TURN_FEEDBACK    = 0x0F;
    public static final byte SECONDARY_REGISTER_TURN_FEEDBACK  = 0x02;

    public static final byte PRIMARY_REGISTER_ID               = 0x12;
    public static final byte SECONDARY_REGISTER_ID             = 0x01;

    public static final byte PRIMARY_REGISTER_VERSION          = 0x13;
    public static final byte SECONDARY_REGISTER_VERSION        = 0x01;

    public static final byte PRIMARY_REGISTER_DROP             = 0x15;
    /**
     * Used by the stop-drop frame as its secondary register.
     */
    public static final byte SECONDARY_REGISTER_DEFAULT        = 0x02;

    /**
     * The secondary values below select slow open 0x02, slow close 0x01 or stop 0x00.
     */
    public static final byte PRIMARY_REGISTER_SLOW             = 0x11;
    public static final byte SECONDARY_REGISTER_SLOW_OPEN      = 0x02;
    public static final byte SECONDARY_REGISTER_SLOW_CLOSE     = 0x01;
    public static final byte SECONDARY_REGISTER_SLOW_STOP      = 0x00;

    /**
     * The static initializer runs once, when the class is first initialized, so the handler call
     * happens before any frame is built through this class.
     */
    static
    {
        //! 注册未捕获异常处理
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }
}
