/*
 * Builds a debug panel that checks whether a given address and port can be reached over the
 * network. The constructor places the components by absolute bounds: a flow-laid sub-panel holding
 * the address field, the port field and the Ping and Connect buttons, a Close button at the top
 * right, and a read-only log area across the bottom third. innerProcess then wires the handlers.
 * Connect opens and closes a TCP socket with a 500 ms timeout and reports how long it took. Ping
 * runs the system ping command once and copies its output into the log. Neither field accepts
 * typed keys; pressing one opens an on-screen keyboard built from the two public factories, and
 * the callbacks write back only values that pass validation.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GripperDebugViewLayout extends JPanel {

    private static final Logger LOGGER = LoggerFactory.getLogger(GripperDebugViewLayout.class);

    public static int triggerCount = 0;

    protected JPanel panel = new JPanel();
    /**
     * Public and given no listener in this class, so any close action has to be attached by
     * whoever holds the panel.
     */
    public JButton btnClose;

    protected JButton btnPing;
    protected JButton btnConnect;

    protected JTextArea textAreaLogger;

    protected JTextField textFieldIPAddress;
    protected JTextField textFieldPort;

    /**
     * Null until assigned from outside; both mouse handlers pass it to the keyboard builders, so
     * it must be set before either field is pressed.
     */
    public KeyboardInputFactory keyboardInputFactory;

    /**
     * Used only by the port keypad, and like the keyboard factory it must be set before the port
     * field is pressed.
     */
    public InputValidationFactory inputValidationFactory;

    public GripperDebugViewLayout() {

        {
            // 主 JPanel 的布局管理器设为 空布局
            this.setLayout(null);

            // 主 JPanel 设为 定宽 定高
            this.setBounds(0, 0, GripperGlobal.instance().getInstallationPanelWidth(), GripperGlobal.instance().getInstallationPanelHeight());
        }

        {
            // 次 JPanel 设为 定宽 定高， 并且将次 JPanel 添加到 主 JPanel 中
            panel.setBounds(0, 0, GripperGlobal.instance().getInstallationPanelWidth() - 100, GripperGlobal.instance().getInstallationPanelHeight() / 3 * 2);
            // FlowLayout lets the four controls line up in a row without bounds of their own,
            // wrapping if the 100-pixel-narrower width is too small.
            panel.setLayout(new FlowLayout());
            this.add(panel);
        }

        {// 设置 Close 按钮 的样式和功能

            // 新建 Close 按钮
            btnClose = new JButton(LanguageResource.instance().getTranslatedByKey("Close"));

            // Close 按钮样式设置
            btnClose.setFont(new Font("", Font.BOLD, 16));
            // Not focusable, so pressing the button does not move keyboard focus away from other
            // components.
            btnClose.setFocusable(false);
            btnClose.setFocusPainted(false);

            // Close 按钮位置设置
            btnClose.setBounds(GripperGlobal.instance().getInstallationPanelWidth() - 100, 0, 100, 25);

            // Close 按钮添加到 主 JPanel 中
            this.add(btnClose);
        }


        {// 设置 Logger 日志框
            textAreaLogger = new JTextArea(); // 新建 Logger 日志框
            textAreaLogger.setLineWrap(true);// 文本区域 自动换行
            textAreaLogger.setEditable(false);// 文本区域 只读

            textAreaLogger.append("commit:59692c7\n");

            JScrollPane scrollPane = new JScrollPane(textAreaLogger);// 将文本区域 嵌入到 滚动窗格 中

            // Divides before multiplying, matching the sub-panel's height / 3 * 2, so the two
            // regions meet; with a height of 601 the log is 200 high and starts at y 401.
            int loggerHeight = GripperGlobal.instance().getInstallationPanelHeight() / 3 * 1;
            // 滚动窗格 设置  位置 尺寸 属性
            scrollPane.setBounds(0, GripperGlobal.instance().getInstallationPanelHeight() - loggerHeight, GripperGlobal.instance().getInstallationPanelWidth(), loggerHeight);
            // 滚动窗格 设置  边框
            scrollPane.setBorder(BorderFactory.createLineBorder(Color.BLACK));
            this.add(scrollPane);// 把 滚动窗格 添加到 主 JPanel 中
        }

        {// 设置 textFieldIPAddress

            textFieldIPAddress = new JTextField("192.168.1.29");
            textFieldIPAddress.setBackground(new Color(255, 255, 255));
            textFieldIPAddress.setForeground(new Color(0, 0, 0));
            textFieldIPAddress.setHorizontalAlignment(JTextField.CENTER);

            textFieldIPAddress.setFont(new Font("", Font.PLAIN, 16));

            // Ten columns sets the preferred width that the FlowLayout uses, since these fields
            // get no explicit bounds.
            textFieldIPAddress.setColumns(10);

            panel.add(textFieldIPAddress);
        }

        {// 设置 textFieldPort

            textFieldPort = new JTextField(String.valueOf(8888));
            textFieldPort.setBackground(new Color(255, 255, 255));
            textFieldPort.setForeground(new Color(0, 0, 0));
            textFieldPort.setHorizontalAlignment(JTextField.CENTER);

            textFieldPort.setFont(new Font("", Font.PLAIN, 16));

            textFieldPort.setColumns(10);

            panel.add(textFieldPort);
        }

        {// 设置 btnPing

            btnPing = new JButton("Ping");

            // Ping 按钮样式设置
            btnPing.setFont(new Font("", Font.BOLD, 16));
            btnPing.setFocusable(false);
            btnPing.setFocusPainted(false);

            this.panel.add(btnPing);// 将按钮添加到 次 JPanel 中
        }

        {// 设置 btnConnect

            btnConnect = new JButton("Connect");

            // Connect 按钮样式设置
            btnConnect.setFont(new Font("", Font.BOLD, 16));
            btnConnect.setFocusable(false);
            btnConnect.setFocusPainted(false);

            panel.add(btnConnect);// 将按钮添加到 次 JPanel 中
        }

        // Listeners are attached only after every component exists, because the handlers refer to
        // these fields.
        innerProcess();
    }

    private void innerProcess() {

        btnConnect.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // An empty port field is only written to the system log; nothing appears in the
                // text area.
                if (textFieldPort.getText().isEmpty()) {
                    LOGGER.debug("textFieldPort.getText().isEmpty()");
                } else {

                    // -1 is the sentinel for a failed parse. After the parse error is shown, the
                    // check below stops there; text that really is "-1" is rejected the same way.
                    int port = -1;
                    try {
                        port = Integer.valueOf(textFieldPort.getText());
                    } catch (NumberFormatException exception) {
                        LOGGER.error(exception.getMessage());
                        textAreaLogger.append(exception.getMessage() + "\n");
                    }

                    if (-1 == port) {
                        LOGGER.error("-1 == port");
                    } else {

                        String ip = textFieldIPAddress.getText();

                        if (ip.isEmpty()) {
                            LOGGER.debug("ip.isEmpty()");
                        } else {
                            // An invalid address or port only produces warnings in the system log,
                            // and the text area stays unchanged.
                            if (!GripperInstallationNodeManualContribution.isValidIPAddress(ip)) {
                                LOGGER.warn("!GripperInstallationNodeManualContribution.isValidIPAddress(ip):" + !GripperInstallationNodeManualContribution.isValidIPAddress(ip));
                                LOGGER.warn("ip:" + ip);
                            } else {

                                if (!GripperInstallationNodeManualContribution.isValidPort(String.valueOf(port))) {
                                    LOGGER.warn("!GripperInstallationNodeManualContribution.isValidPort(ip):" + !GripperInstallationNodeManualContribution.isValidPort(ip));
                                    LOGGER.warn("ip:" + ip);
                                } else {

                                    try {
                                        long currentTime = MiscellaneousUtility.currentTimeMillis();

                                        Socket socket = new Socket();
                                        SocketAddress socketAddress = new InetSocketAddress(ip, port);
                                        // SO_LINGER on with a zero timeout makes close reset the
                                        // connection at once instead of a normal shutdown, so a
                                        // successful probe leaves no lingering connection on
                                        // either side.
                                        socket.setReuseAddress(true);
                                        socket.setTcpNoDelay(true);
                                        socket.setSoLinger(true, 0);
                                        int timeout = 500;
                                        // Runs on the Swing event thread and blocks it for up to
                                        // 500 ms. A timeout raises SocketTimeoutException, an
                                        // IOException, which is caught below and its message
                                        // shown.
                                        socket.connect(socketAddress, timeout);
                                        socket.close();

                                        // The elapsed time also includes socket setup and close,
                                        // not just the handshake.
                                        long elapsed = MiscellaneousUtility.currentTimeMillis() - currentTime;

                                        textAreaLogger.append("connect success: elapsed " + elapsed + " ms\n");
                                    } catch (IOException exception) {
                                        LOGGER.debug(exception.getMessage());
                                        textAreaLogger.append(exception.getMessage() + "\n");
                                    }

                                }

                            }
                        }
                    }


                }
            }
        });

        btnPing.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                String ip = textFieldIPAddress.getText();

                if (ip.isEmpty()) {
                    LOGGER.debug("ip.isEmpty()");
                } else {
                    if (!GripperInstallationNodeManualContribution.isValidIPAddress(ip)) {
                        LOGGER.warn("!GripperInstallationNodeManualContribution.isValidIPAddress(ip):" + !GripperInstallationNodeManualContribution.isValidIPAddress(ip));
                    } else {

                        // On Linux ping, -c 1 sends a single echo request and -W 1 waits at most
                        // one second for the reply.
                        String command = "ping -c 1 -W 1 " + ip;


                        Runtime runtime = Runtime.getRuntime();

                        try {
                            Process process = runtime.exec(command);
                            // Blocks the event thread until ping exits, then reads only standard
                            // output, so error-stream text never reaches the text area.
                            process.waitFor();

                            BufferedReader buf = new BufferedReader(new InputStreamReader(process.getInputStream()));
                            String line = null;
                            while (null != (line = buf.readLine())) {
                                LOGGER.debug(line);
                                textAreaLogger.append(line + "\n");
                            }
                        } catch (InterruptedException exception) {
                            LOGGER.error(exception.getMessage());
                        } catch (IOException exception) {
                            LOGGER.error(exception.getMessage());
                        }
                    }
                }
            }
        });

        // Consuming every typed key means text can only change through the on-screen keyboard
        // callback.
        textFieldIPAddress.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                e.consume();
            }
        });

        textFieldIPAddress.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {

                // A disabled field ignores presses and opens no keyboard.
                if (textFieldIPAddress.isEnabled()) {
                    KeyboardTextInput keyboardTextInput = GripperInstallationNodeManualContribution.getIPAddressKeyboardInput(keyboardInputFactory);
                    String value = textFieldIPAddress.getText();
                    // An empty field falls back to the default address as the keyboard's starting
                    // value.
                    if (value.isEmpty()) {
                        value = "192.168.1.29";
                    }
                    keyboardTextInput.setInitialValue(value);
                    keyboardTextInput.show(textFieldIPAddress, getCallbackForIPAddress(textFieldIPAddress));
                }
            }
        });

        textFieldPort.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                e.consume();
            }
        });

        textFieldPort.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {

                if (textFieldPort.isEnabled()) {
                    // The keypad is built with bounds 0 and 65536, and the entered value still
                    // passes through isValidPort in the callback before it is written.
                    KeyboardNumberInput<Integer> keyboardTextInput = GripperInstallationNodeManualContribution.getPositiveIntegerKeypadInput(keyboardInputFactory, inputValidationFactory,
                            0, 65536);
                    String value = textFieldPort.getText();
                    if (value.isEmpty()) {
                        value = String.valueOf(8888);
                    }
                    // Integer.valueOf needs numeric text. The field only gets text from its
                    // numeric initial value or from the validated callback, because typed keys are
                    // consumed.
                    keyboardTextInput.setInitialValue(Integer.valueOf(value));
                    keyboardTextInput.show(textFieldPort, getCallbackForPort(textFieldPort));
                }
            }
        });

    }

    /**
     * 传入 IPAddress 显示文本框的  对象
     */
    protected KeyboardInputCallback<String> getCallbackForIPAddress(final JTextField textField) {
        return new KeyboardInputCallback<String>() {
            @Override
            public void onOk(String value) {
                // An invalid address is dropped silently, and the field keeps its previous text.
                if (GripperInstallationNodeManualContribution.isValidIPAddress(value)) {
                    textField.setText(value);
                }
            }
        };
    }

    /**
     * 传入 端口显示文本框的  对象
     */
    protected KeyboardInputCallback<Integer> getCallbackForPort(final JTextField textField) {
        return new KeyboardInputCallback<Integer>() {
            @Override
            public void onOk(Integer value) {
                // The value is turned into a String because the shared validator checks text, the
                // same way the Connect handler uses it.
                if (GripperInstallationNodeManualContribution.isValidPort(String.valueOf(value))) {
                    textField.setText(String.valueOf(value));
                }
            }
        };
    }

}
