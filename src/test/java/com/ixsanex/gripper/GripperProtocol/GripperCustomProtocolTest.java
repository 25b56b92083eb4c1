/*
 * Tests the 14-byte frames that GripperProtocol builds and parses for the TCP transport. It checks
 * the exact bytes of each builder and null for features with no TCP frame. It also checks that
 * parsing looks at the reply's id, command byte, feedback value and length.
 */
package com.ixsanex.gripper.GripperProtocol;

import static com.ixsanex.gripper.GripperProtocol.GripperCustomModbusRTUProtocolTest.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixsanex.gripper.GripperProtocol.GripperProtocol.Feedback;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol.PackageType;

import org.junit.Test;

/** The custom 14-byte frames of the TCP transport. */
public class GripperCustomProtocolTest {
    private final GripperProtocol protocol = GripperProtocol.create(GripperProtocol.ProtocolType.CUSTOM);

    @Test
    public void buildsFrames() {
        // Bytes 0 to 3 are a fixed header, byte 4 the gripper id, byte 5 the command, bytes 9 to
        // 12 the value and byte 13 a fixed trailer; the id query sends id 0.
        assertArrayEquals(hex("fffefdfc 00 12 01 00 00 00000000 fb"), protocol.buildIDProtocol());
        assertArrayEquals(hex("fffefdfc 05 13 01 00 00 00000000 fb"), protocol.buildVersionProtocol((byte) 5));
        assertArrayEquals(hex("fffefdfc 05 08 02 01 00 00000000 fb"), protocol.buildInitializeProtocol((byte) 5, true));
        // Values are four bytes, little-endian, so 60 becomes 3c 00 00 00 and the position 50
        // becomes 32 00 00 00; byte 7 is 01 on these writes and 00 on the queries.
        assertArrayEquals(hex("fffefdfc 05 05 04 01 00 3c000000 fb"), protocol.buildForceProtocol((byte) 5, true, 60));
        assertArrayEquals(hex("fffefdfc 05 06 02 01 00 32000000 fb"), protocol.buildPositionProtocol((byte) 5, true, 50));
        assertArrayEquals(hex("fffefdfc 05 07 02 01 00 32000000 fb"), protocol.buildAngleProtocol((byte) 5, true, 50));
        assertArrayEquals(hex("fffefdfc 05 0f 01 00 00 00000000 fb"), protocol.buildMoveFeedbackProtocol((byte) 5));
        // no speed or rotary axis over TCP
        assertNull(protocol.buildSpeedProtocol((byte) 5, true, 50));
        assertNull(protocol.buildRotateProtocol((byte) 5, true, 90));
    }

    @Test
    public void parsesRepliesAndRefusesWrongOnes() {
        // The id query passes id 0, yet it accepts the reply from id 7 and returns its value byte,
        // 7.
        assertEquals(7, protocol.parseGetNormalPackage((byte) 0, PackageType.ID, hex("fffefdfc 07 12 01 00 00 07000000 fb")).id);
        assertEquals(50, protocol.parseGetNormalPackage((byte) 5, PackageType.POSITION, hex("fffefdfc 05 06 02 00 00 32000000 fb")).intPosition);
        // Move feedback maps value 0 to MOVING, 2 to ARRIVED and 3 to GRIPPED.
        assertEquals(Feedback.MOVING, protocol.parseGetNormalPackage((byte) 5, PackageType.MOVE_FEEDBACK, hex("fffefdfc 05 0f 01 00 00 00000000 fb")).feedback);
        assertEquals(Feedback.ARRIVED, protocol.parseGetNormalPackage((byte) 5, PackageType.MOVE_FEEDBACK, hex("fffefdfc 05 0f 01 00 00 02000000 fb")).feedback);
        assertEquals(Feedback.GRIPPED, protocol.parseGetNormalPackage((byte) 5, PackageType.MOVE_FEEDBACK, hex("fffefdfc 05 0f 01 00 00 03000000 fb")).feedback);
        // 1 is no move feedback; a reply from another id; a reply to another register; a short frame
        assertNull(protocol.parseGetNormalPackage((byte) 5, PackageType.MOVE_FEEDBACK, hex("fffefdfc 05 0f 01 00 00 01000000 fb")));
        assertNull(protocol.parseGetNormalPackage((byte) 5, PackageType.POSITION, hex("fffefdfc 06 06 02 00 00 32000000 fb")));
        // Command 05 does not match the POSITION query's 06, so the reply is refused.
        assertNull(protocol.parseGetNormalPackage((byte) 5, PackageType.POSITION, hex("fffefdfc 05 05 04 00 00 32000000 fb")));
        // Eight bytes instead of 14 are refused.
        assertNull(protocol.parseGetNormalPackage((byte) 5, PackageType.POSITION, hex("fffefdfc 05 06 02 00 00 32 fb")));
    }
}
