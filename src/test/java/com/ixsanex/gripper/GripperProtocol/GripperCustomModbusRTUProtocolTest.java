/*
 * Tests the Modbus RTU variant of GripperProtocol: the exact request frame each builder makes, the
 * parsing of read replies, and the refusal of replies that come from another slave, carry an
 * unknown state, are too short or have a broken CRC. Expected frames are written as hex text, and
 * replies are built with a computed CRC.
 */
package com.ixsanex.gripper.GripperProtocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixsanex.gripper.GripperProtocol.GripperProtocol.Feedback;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol.PackageType;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol.RotateFeedback;

import org.junit.Test;

public class GripperCustomModbusRTUProtocolTest {
    private final GripperProtocol protocol = GripperProtocol.create(GripperProtocol.ProtocolType.CUSTOM_MODBUS_RTU);

    /**
     * Spaces are dropped and each pair of hex digits becomes a byte, so "01 f4" gives 0x01, 0xF4;
     * an odd last digit is ignored. It is static and package-visible so GripperCustomProtocolTest
     * can reuse it.
     */
    static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    @Test
    public void buildsFramesWithCrc() {
        // Frames follow Modbus RTU: slave id, function 03 to read or 06 to write, two address
        // bytes, two value or count bytes, then the CRC low byte first.
        assertArrayEquals(hex("01 06 03 02 00 01 e9 8e"), protocol.buildConfirmIDProtocol((byte) 1));
        assertArrayEquals(hex("ff 03 03 02 00 01 30 50"), protocol.buildIDProtocol());
        assertArrayEquals(hex("01 03 0a 02 00 01 26 12"), protocol.buildVersionProtocol((byte) 1));
        assertArrayEquals(hex("01 03 0a 00 00 01 87 d2"), protocol.buildModelProtocol((byte) 1));
        // The boolean picks either a read of one register (03 with count 00 01) or a write (06) of
        // the given value.
        assertArrayEquals(hex("01 03 02 00 00 01 85 b2"), protocol.buildInitializeProtocol((byte) 1, false));
        assertArrayEquals(hex("01 06 01 00 00 a5 48 4d"), protocol.buildInitializeProtocol((byte) 1, true));
        assertArrayEquals(hex("01 03 02 02 00 01 24 72"), protocol.buildPositionProtocol((byte) 1, false, 0));
        assertArrayEquals(hex("01 03 02 01 00 01 d4 72"), protocol.buildMoveFeedbackProtocol((byte) 1));
        assertArrayEquals(hex("01 03 01 01 00 01 d4 36"), protocol.buildForceProtocol((byte) 1, false, 0));
        // Values are 16-bit big-endian: 60 is 00 3c, 500 in the position write is 01 f4, and 80 in
        // the current write is 00 50.
        assertArrayEquals(hex("01 06 01 01 00 3c d9 e7"), protocol.buildForceProtocol((byte) 1, true, 60));
        assertArrayEquals(hex("01 06 01 03 01 f4 78 21"), protocol.buildPositionProtocol((byte) 1, true, 500));
        assertArrayEquals(hex("02 06 03 06 00 50 69 80"), protocol.buildMaximumCurrentProtocol((byte) 2, 80));
        // -90 goes out as 16-bit two's complement: 65536 - 90 = 65446 = 0xffa6.
        assertArrayEquals(hex("02 06 01 05 ff a6 59 8e"), protocol.buildRotateProtocol((byte) 2, true, -90));
        assertArrayEquals(hex("02 03 02 0a 00 01 a5 83"), protocol.buildGetRotateInitializeProtocol((byte) 2));
        assertArrayEquals(hex("02 03 02 0b 00 01 f4 43"), protocol.buildRotateFeedbackProtocol((byte) 2));
        // DH3 features have no Modbus frame
        assertNull(protocol.buildAngleProtocol((byte) 1, true, 50));
    }

    /** A read reply of 7 bytes, checked by CRC, carrying the big-endian value. */
    private byte[] reply(int id, int value) {
        // Holds the id, function 03, byte count 2 and the value high byte first; the byte casts
        // keep only the value's low 16 bits.
        byte[] frame = new byte[] { (byte) id, 0x03, 0x02, (byte) (value >> 8), (byte) value, 0, 0 };
        // Modbus CRC-16: start at 0xFFFF and XOR each of the five bytes in, shifting right eight
        // times and XORing 0xA001 whenever the bit shifted out is 1; the result is stored low byte
        // first.
        int crc = 0xFFFF;
        for (int i = 0; i < 5; i++) {
            crc ^= frame[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        frame[5] = (byte) crc;
        frame[6] = (byte) (crc >> 8);
        return frame;
    }

    @Test
    public void parsesReadReplies() {
        assertEquals(500, protocol.parseGetNormalPackage((byte) 1, PackageType.POSITION, reply(1, 500)).intPosition);
        assertEquals(Feedback.ARRIVED, protocol.parseGetNormalPackage((byte) 1, PackageType.MOVE_FEEDBACK, reply(1, 1)).feedback);
        assertEquals(Feedback.GRIPPED, protocol.parseGetNormalPackage((byte) 1, PackageType.MOVE_FEEDBACK, reply(1, 2)).feedback);
        assertEquals(RotateFeedback.ROTATING, protocol.parseGetNormalPackage((byte) 2, PackageType.ROTATE_FEEDBACK, reply(2, 65535)).rotateFeedback);
        // the id query is answered by any slave
        assertEquals(7, protocol.parseGetNormalPackage((byte) -1, PackageType.ID, reply(7, 7)).id);
    }

    @Test
    public void refusesWrongReplies() {
        // another slave, an unknown state, a short frame
        assertNull(protocol.parseGetNormalPackage((byte) 1, PackageType.POSITION, reply(2, 500)));
        assertNull(protocol.parseGetNormalPackage((byte) 1, PackageType.MOVE_FEEDBACK, reply(1, 9)));
        // Five bytes end before the CRC, so the frame is refused.
        assertNull(protocol.parseGetNormalPackage((byte) 1, PackageType.POSITION, hex("01 03 02 01 f4")));
        // a read reply with a broken CRC, a write that is not echoed exactly
        byte[] broken = reply(1, 500);
        // Flipping one bit of the CRC's high byte is enough for comparePackage to reject the read
        // reply.
        broken[6] ^= 1;
        assertFalse(protocol.comparePackage(false, protocol.buildPositionProtocol((byte) 1, false, 0), broken));
        assertTrue(protocol.comparePackage(false, protocol.buildPositionProtocol((byte) 1, false, 0), reply(1, 500)));
        byte[] write = protocol.buildForceProtocol((byte) 1, true, 60);
        assertTrue(protocol.comparePackage(true, write, write.clone()));
        // A write must be echoed byte for byte, and 61 changes both the value byte and the CRC.
        assertFalse(protocol.comparePackage(true, write, protocol.buildForceProtocol((byte) 1, true, 61)));
        // a Modbus exception reply (function | 0x80) is recognised by its CRC
        assertTrue(protocol.exceptionParse(hex("01 83 02 c0 f1")));
    }
}
