/*
 * Builds a Swing debug panel that checks whether a gripper address and port can be reached, and
 * shows the results in a scrolling text area. The address and port fields cannot be typed into
 * directly. A mouse press opens a platform keyboard, and its callback writes back only values that
 * pass the GripperInstallationNodeManualContribution checks. Connect opens a TCP socket with a 500
 * ms timeout, closes it at once and reports the elapsed time. Ping runs the system ping once and
 * copies its output into the text area. keyboardInputFactory and inputValidationFactory are read
 * only when a field is pressed, so the creator assigns them after construction.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.MiscellaneousUtility;
import com.ixsanex.urcap.gripper.dhgripper.impl.manual.GripperInstallationNodeManualContribution;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidationFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GripperDebugViewLayout extends JPanel {

    private static final Logger LOGGER = LoggerFactory.getLogger(GripperDebugViewLayout.class);

    static public int triggerCount = 0;

    /**
     * Holds the input row (address, port, Ping, Connect); its FlowLayout places them left to right
     * inside the bounds set in the constructor.
     */
    protected JPanel panel = new JPanel();

    public JButton btnClose;
    protected JButton btnPing;
    protected JButton btnConnect;
    protected JTextArea textAreaLogger;
    protected JTextField textFieldIPAddress;
    protected JTextField textFieldPort;
    public KeyboardInputFactory keyboardInputFactory;
    public InputValidationFactory inputValidationFactory;

    public GripperDebugViewLayout() {
        // With a null layout nothing is sized automatically, so every child added directly below
        // needs its own setBounds call to be visible.
        setLayout(null);
        setBounds(0, 0,
                GripperGlobal.instance().getInstallationPanelWidth(),
                GripperGlobal.instance().getInstallationPanelHeight());

        // Leaves the rightmost 100 px for the close button and takes two thirds of the height; the
        // integer division truncates first, so a height of 500 gives 166 * 2 = 332.
        panel.setBounds(0, 0,
                GripperGlobal.instance().getInstallationPanelWidth() - 100,
                (GripperGlobal.instance().getInstallationPanelHeight()) / 3 * 2);
        panel.setLayout(new FlowLayout());
        add(panel);

        btnClose = new JButton(LanguageResource.instance().getTranslatedByKey("Close"));
        btnClose.setFont(new Font("", Font.BOLD, 16));
        btnClose.setFocusable(false);
        btnClose.setFocusPainted(false);
        // Sits at the top right beside the input row; no listener is attached here, so the public
        // btnClose is wired by outside code.
        btnClose.setBounds(GripperGlobal.instance().getInstallationPanelWidth() - 100,
                0,
                100,
                25);
        add(btnClose);

        textAreaLogger = new JTextArea();
        textAreaLogger.setLineWrap(true);
        textAreaLogger.setEditable(false);
        textAreaLogger.append("commit:19cde34\n");
        JScrollPane pane = new JScrollPane(textAreaLogger);
        // The log pane fills the bottom third: for a height of 500, loggerHeight is 166 and y is
        // 334, leaving a 2 px gap below the 332 px input row.
        int loggerHeight = GripperGlobal.instance().getInstallationPanelHeight() / 3;
        pane.setBounds(
                0,
                (GripperGlobal.instance().getInstallationPanelHeight() - loggerHeight),
                GripperGlobal.instance().getInstallationPanelWidth(),
                loggerHeight);
        pane.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        add(pane);

        textFieldIPAddress = new JTextField("192.168.1.29");
        textFieldIPAddress.setBackground(new Color(255, 255, 255));
        textFieldIPAddress.setForeground(new Color(0, 0, 0));
        textFieldIPAddress.setHorizontalAlignment(SwingConstants.CENTER);
        textFieldIPAddress.setFont(new Font("", Font.PLAIN, 16));
        textFieldIPAddress.setColumns(10);
        panel.add(textFieldIPAddress);

        textFieldPort = new JTextField(String.valueOf(8888));
        textFieldPort.setBackground(new Color(255, 255, 255));
        textFieldPort.setForeground(new Color(0, 0, 0));
        textFieldPort.setHorizontalAlignment(SwingConstants.CENTER);
        textFieldPort.setFont(new Font("", Font.PLAIN, 16));
        textFieldPort.setColumns(10);
        panel.add(textFieldPort);

        btnPing = new JButton("Ping");
        btnPing.setFont(new Font("", Font.BOLD, 16));
        btnPing.setFocusable(false);
        btnPing.setFocusPainted(false);
        panel.add(btnPing);

        btnConnect = new JButton("Connect");
        btnConnect.setFont(new Font("", Font.BOLD, 16));
        btnConnect.setFocusable(false);
        btnConnect.setFocusPainted(false);
        panel.add(btnConnect);

        // Runs after every component exists, because the listeners it adds refer to these fields.
        innerProcess();
    }

    private void innerProcess() {

        btnConnect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            // An empty port returns with only a debug log entry, so nothing appears in the text
            // area.
            if (textFieldPort.getText().isEmpty()) {
                LOGGER.debug("textFieldPort.getText().isEmpty()");
                return;
            }

            // -1 marks a failed parse; the parse error is shown, and the check below then stops
            // the handler. A typed value of -1 stops it the same way.
            int port = -1;
            try{
                port = Integer.valueOf(textFieldPort.getText());
            }catch(NumberFormatException ex) {
                LOGGER.error(ex.getMessage());
                textAreaLogger.append(ex.getMessage() + "\n");
            }
            if (-1 == port) {
                LOGGER.error("-1 == port");
                return;
            }

            // Checks run in a fixed order: empty address, then address format, then port range.
            // Each failure logs and returns without writing to the text area.
            String ip = textFieldIPAddress.getText();
            if (ip.isEmpty()) {
                LOGGER.debug("ip.isEmpty()");
                return;
            }
            else if (!GripperInstallationNodeManualContribution.isValidIPAddress(ip)) {
                LOGGER.warn("!GripperInstallationNodeManualContribution.isValidIPAddress(ip):"+!GripperInstallationNodeManualContribution.isValidIPAddress(ip));
                LOGGER.warn("ip:" + ip);
                return;
            }
            else if (!GripperInstallationNodeManualContribution.isValidPort(String.valueOf(port))) {
                LOGGER.warn("!GripperInstallationNodeManualContribution.isValidPort(ip):"+!GripperInstallationNodeManualContribution.isValidPort(ip));
                LOGGER.warn("ip:" + ip);
                return;
            }

                try {
                    long currentTime = MiscellaneousUtility.currentTimeMillis();

                    // setSoLinger(true, 0) makes close() drop the connection at once rather than
                    // wait to flush, so each probe ends quickly; tcpNoDelay and reuseAddress only
                    // tune the socket.
                    Socket socket = new Socket();
                    SocketAddress socketAddress = new InetSocketAddress(ip, port);

                    socket.setReuseAddress(true);

                    socket.setTcpNoDelay(true);
                    socket.setSoLinger(true, 0);
                    int timeout = 500;
                    // A host that does not answer within 500 ms raises SocketTimeoutException, an
                    // IOException, so the catch below shows its message.
                    socket.connect(socketAddress, timeout);

                    // Successful connection
                    socket.close();

                    // The elapsed time covers both connect and close, measured from just before
                    // the socket was created.
                    long elapsed = MiscellaneousUtility.currentTimeMillis() - currentTime;
                    textAreaLogger.append("connect success: elapsed " + elapsed +" ms\n");

                } catch (IOException ex) {
                    // Refused, unreachable and timed-out connections all end here with the
                    // exception message written to the text area.
                    LOGGER.debug(ex.getMessage());
                    textAreaLogger.append(ex.getMessage() + "\n");
                }
            }
        });

        btnPing.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

            String ip = textFieldIPAddress.getText();
            if (ip.isEmpty()) {
                LOGGER.debug("ip.isEmpty()");
                return;
            }
            else if (!GripperInstallationNodeManualContribution.isValidIPAddress(ip)) {
                LOGGER.warn("!GripperInstallationNodeManualContribution.isValidIPAddress(ip):"+!GripperInstallationNodeManualContribution.isValidIPAddress(ip));
                return;
            }
            // Sends one echo request and waits at most one second for a reply, using the Linux
            // ping options -c and -W.
            String command = "ping -c 1 -W 1 " + ip;

            Runtime runtime = Runtime.getRuntime();
            try {
                Process process = runtime.exec(command);
                // Blocks until ping exits, so stdout is read only after the process is done, in
                // the listener's calling thread.
                process.waitFor();

                BufferedReader buf = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = null;

                // Each stdout line goes to both the log and the text area; InterruptedException
                // and IOException are logged only, never shown.
                while (null != (line = buf.readLine())) {
                    LOGGER.debug(line);
                    textAreaLogger.append(line + "\n");
                }
            } catch (InterruptedException ex) {
                LOGGER.error(ex.getMessage());
            } catch (IOException ex) {
                LOGGER.error(ex.getMessage());
            }
            }
        });

        textFieldIPAddress
            .addKeyListener(
                new KeyAdapter() {
                    @Override
                    public void keyTyped(KeyEvent e) {
                        // Discards typed characters so the field changes only through the platform
                        // keyboard opened on mouse press.
                        e.consume();
                    }
                });


        textFieldIPAddress
            .addMouseListener(
                new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {
                        // A disabled field opens no keyboard, and an empty field starts from the
                        // same default as the constructor.
                        if (textFieldIPAddress.isEnabled()) {
                            KeyboardTextInput keyboardTextInput
                                    = GripperInstallationNodeManualContribution.
                                            getIPAddressKeyboardInput(keyboardInputFactory);
                            String value = textFieldIPAddress.getText();
                            if (value.isEmpty()) {
                                value = "192.168.1.29";
                            }
                            keyboardTextInput.setInitialValue(value);
                            keyboardTextInput.show(textFieldIPAddress,
                                    getCallbackForIPAddress(textFieldIPAddress));
                        }
                    }
                });

        textFieldPort
            .addKeyListener(
                new KeyAdapter() {
                    @Override
                    public void keyTyped(KeyEvent e) {
                        e.consume();
                    }
                });


        textFieldPort
            .addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    if (textFieldPort.isEnabled()) {
                        KeyboardNumberInput<Integer> keyboardTextInput
                                = GripperInstallationNodeManualContribution.
                                getPositiveIntegerKeypadInput(keyboardInputFactory, inputValidationFactory, 0, 65536);
                        String value = textFieldPort.getText();
                        if (value.isEmpty()) {
                            value = String.valueOf(8888);
                        }
                        // Within this class the port text is set only by the constructor default
                        // and the port callback, which is why it is parsed without a try block.
                        keyboardTextInput.setInitialValue(Integer.valueOf(value));
                        keyboardTextInput.show(textFieldPort,
                                getCallbackForPort(textFieldPort));
                    }
                }
            });

    }

    /**
     * Writes the keyboard result only if isValidPort or isValidIPAddress accepts it; rejected
     * input leaves the previous text unchanged and gives no message.
     */
    protected KeyboardInputCallback<String> getCallbackForIPAddress(final JTextField textField) {
        return new KeyboardInputCallback<String>() {
            @Override
            public void onOk(String value) {
                if (GripperInstallationNodeManualContribution.isValidIPAddress(value)) {
                    textField.setText(value);
                }
            }
        };
    }

    /**
     * Converts the Integer to a String so that the same string-based isValidPort check used by
     * Connect applies here.
     */
    protected KeyboardInputCallback<Integer> getCallbackForPort(final JTextField textField) {
        return new KeyboardInputCallback<Integer>() {
            @Override
            public void onOk(Integer value) {
                if (GripperInstallationNodeManualContribution.isValidPort(String.valueOf(value))) {
                    textField.setText(String.valueOf(value));
                }
            }
        };
    }
}
