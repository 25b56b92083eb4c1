/*
 * Opens the installation's debug view by tapping its header image and points its connection test
 * at the loopback address. A port with a listening socket must log "connect success"; the same
 * port after the socket closes must log a refusal and no success.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import static com.ixsanex.urcap.gripper.dhgripper.impl.UrcapHost.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

import polyscope.PolyScope;

/** The debug view, opened by tapping the installation title, reports a listening local port as reachable and a closed one as not. */
public class DebugViewIT {

    @Test
    public void connectTestTellsListeningFromClosed() throws Exception {
        PolyScope polyScope = PolyScope.start(variant("GripperGeneral.ConnectOperate=MANUAL"), 5);
        JLabel title = first(polyScope.installationPanel, JLabel.class, "title", label -> label.getIcon() instanceof ImageIcon
                && String.valueOf(((ImageIcon) label.getIcon()).getDescription()).endsWith("program_node_header.png"));
        // The debug view is opened by these taps, so the log area is looked up only afterwards.
        for (int tap = 0; tap < 6; tap++) {
            click(title);
        }
        JTextArea log = first(polyScope.installationPanel, JTextArea.class, "log", area -> true);
        // The address and port fields are found by the default text they show.
        type(find(polyScope.installationPanel, JTextField.class, "192.168.1.29"), "127.0.0.1");
        JTextField port = find(polyScope.installationPanel, JTextField.class, "8888");

        int closedPort;
        // The socket listens only inside this block, so afterwards the same port no longer accepts
        // connections.
        try (ServerSocket listening = new ServerSocket(0)) {
            type(port, String.valueOf(listening.getLocalPort()));
            click(find(polyScope.installationPanel, JButton.class, "Connect"));
            assertTrue(onEdt(() -> log.getText()), onEdt(() -> log.getText()).contains("connect success"));
            closedPort = listening.getLocalPort();
        }
        type(port, String.valueOf(closedPort));
        String before = onEdt(() -> log.getText());
        click(find(polyScope.installationPanel, JButton.class, "Connect"));
        // Only the text logged by the second click is checked, so the earlier success line cannot
        // affect the result.
        String added = onEdt(() -> log.getText()).substring(before.length());
        assertFalse(added, added.contains("connect success"));
        assertTrue(added, added.contains("refused"));
    }
}
