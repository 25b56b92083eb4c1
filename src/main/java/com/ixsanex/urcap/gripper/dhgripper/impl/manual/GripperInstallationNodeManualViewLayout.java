/*
 * Builds the manual installation screen as a panel with two cards: an absolutely positioned page
 * of connection controls and a GripperDebugViewLayout. The constructor creates every widget with
 * fixed pixel bounds. It exposes the interactive ones through protected fields, which
 * GripperInstallationNodeManualView copies into the contribution, and leaves Connect, Activate and
 * Disconnect disabled. updateUI colours the five buttons blue when enabled and grey when disabled.
 * Changing a button's enabled flag therefore leaves its colour unchanged until updateUI runs
 * again. The initialize flag keeps updateUI from touching widgets when the JPanel super
 * constructor calls it before any field exists.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl.manual;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperDebugViewLayout;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperGlobal;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperPluginInfomation;
import com.ixsanex.urcap.gripper.dhgripper.impl.LanguageResource;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class GripperInstallationNodeManualViewLayout extends JPanel {
    /**
     * The JPanel constructor calls updateUI before field initializers run, when every widget is
     * still null; this flag stays false until the constructor has built all widgets.
     */
    private boolean initialize = false;

    /**
     * Second card of this panel, holding the debug view.
     */
    protected final GripperDebugViewLayout gripperDebugViewLayout = new GripperDebugViewLayout();

    /**
     * First card; its null layout means every child is placed only by its setBounds values.
     */
    private JPanel panel = new JPanel();
    /**
     * This is the same CardLayout instance set as this panel's layout, so whoever holds the field
     * can switch between the connection page and the debug view.
     */
    protected CardLayout cardLayout = new CardLayout();

    protected JLabel installTitle;

    protected JButton btnAdd;
    protected JButton btnDel;
    protected JComboBox<String> comboBoxIndex;
    protected JTextField textFieldIPAddress;
    protected JTextField textFieldPort;
    protected JLabel lblCommunicationStatus;
    protected JButton btnConnect;
    protected JButton btnActivate;
    protected JButton btnDisconnect;

    static {
        // 全局异常处理
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }

    public GripperInstallationNodeManualViewLayout() {
        setLayout(cardLayout);

        // The outer panel takes the installation panel size, while the inner page below takes the
        // program panel size.
        setBounds(0, 0, GripperGlobal.instance().getInstallationPanelWidth(), GripperGlobal.instance().getInstallationPanelHeight());

        panel.setLayout(null);
        panel.setBounds(0, 0, GripperGlobal.instance().getProgramPanelWidth(), GripperGlobal.instance().getProgramPanelHeight());
        // Added first, so the connection page is the card shown initially; the debug view added
        // next starts hidden.
        this.add(panel);
        this.add(gripperDebugViewLayout);


        this.installTitle = new JLabel();
        this.installTitle.setAlignmentX(CENTER_ALIGNMENT);
        this.installTitle.setBounds(10, 0, 560, 70);
        // Reads the static modelSeries when the layout is constructed, so that value must already
        // be set. AG95 and EAG series get one header image and every other series gets the other.
        if (GripperProtocol.ModelSeries.AG95Series == GripperPluginInfomation.modelSeries
                || GripperProtocol.ModelSeries.EAGSeries == GripperPluginInfomation.modelSeries) {
            // The image must be on the classpath: if getResource returns null, the ImageIcon
            // constructor throws and the layout is never built.
            this.installTitle.setIcon(new ImageIcon(getClass().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/ag95series/program_node_header.png")));
        } else {
            this.installTitle.setIcon(new ImageIcon(getClass().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/dh3series/program_node_header.png")));
        }
        this.installTitle.setVisible(true);
        panel.add(installTitle);


        // A split pane 2 pixels tall, 560 wide, serves as a horizontal rule under the header at
        // y=80.
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setBounds(10, 80, 560, 2);
        splitPane.setBackground(new Color(230, 230, 230));
        panel.add(splitPane);

        this.btnAdd = new JButton();
        // The controls sit in three columns at x=10, 210 and 410, each 160 wide with 40-pixel
        // gaps. The rows are at y=100 for the buttons, y=180 for the labels, y=200 for the text
        // fields, y=270 for the connection buttons and y=350 for the status line.
        this.btnAdd.setBounds(0 + 10, 100, 160, 50);
        this.btnAdd.setBackground(new Color(86, 160, 211));
        this.btnAdd.setFont(new Font("", Font.BOLD, 16));
        this.btnAdd.setText(LanguageResource.instance().getTranslatedByKey("Add"));
        panel.add(this.btnAdd);

        this.btnDel = new JButton();
        this.btnDel.setBounds(200 + 10, 100, 160, 50);
        this.btnDel.setBackground(new Color(86, 160, 211));
        this.btnDel.setFont(new Font("", Font.BOLD, 16));
        this.btnDel.setText(LanguageResource.instance().getTranslatedByKey("Del"));
        panel.add(this.btnDel);


        this.comboBoxIndex = new JComboBox<>();
        this.comboBoxIndex.setBounds(400 + 10, 100, 160, 50);
        panel.add(this.comboBoxIndex);


        JLabel lblIP = new JLabel();
        // The IP caption is fixed text, while Port and all button captions go through
        // LanguageResource.
        lblIP.setText("IP");
        lblIP.setBounds(0 + 10, 180, 160, 16);
        lblIP.setForeground(new Color(0, 0, 0));
        lblIP.setBackground(new Color(255, 255, 255));
        lblIP.setHorizontalAlignment(SwingConstants.CENTER);
        lblIP.setFont(new Font("", Font.BOLD, 16));
        panel.add(lblIP);

        JLabel lblPort = new JLabel();
        lblPort.setText(LanguageResource.instance().getTranslatedByKey("Port"));
        lblPort.setBounds(200 + 10, 180, 160, 16);
        lblPort.setForeground(new Color(0, 0, 0));
        lblPort.setBackground(new Color(255, 255, 255));
        lblPort.setHorizontalAlignment(SwingConstants.CENTER);
        lblPort.setFont(new Font("", Font.BOLD, 16));
        panel.add(lblPort);

        this.textFieldIPAddress = new JTextField();
        this.textFieldIPAddress.setBounds(0 + 10, 200, 160, 30);
        this.textFieldIPAddress.setBackground(new Color(255, 255, 255));
        this.textFieldIPAddress.setForeground(new Color(0, 0, 0));
        this.textFieldIPAddress.setHorizontalAlignment(SwingConstants.CENTER);
        this.textFieldIPAddress.setFont(new Font("", Font.PLAIN, 16));
        this.textFieldIPAddress.setColumns(10);
        panel.add(this.textFieldIPAddress);

        this.textFieldPort = new JTextField();
        this.textFieldPort.setBounds(200 + 10, 200, 160, 30);
        this.textFieldPort.setBackground(new Color(255, 255, 255));
        this.textFieldPort.setForeground(new Color(0, 0, 0));
        this.textFieldPort.setHorizontalAlignment(SwingConstants.CENTER);
        this.textFieldPort.setFont(new Font("", Font.PLAIN, 16));
        this.textFieldPort.setColumns(10);
        panel.add(this.textFieldPort);


        this.btnConnect = new JButton("");
        this.btnConnect.setText(LanguageResource.instance().getTranslatedByKey("Connect"));
        this.btnConnect.setBounds(0 + 10, 270, 160, 50);
        this.btnConnect.setBorderPainted(false);
        this.btnConnect.setFont(new Font("", Font.BOLD, 16));
        // The three connection buttons start disabled, so the updateUI call at the end of the
        // constructor paints them grey.
        this.btnConnect.setEnabled(false);
        this.btnConnect.setBackground(new Color(86, 160, 211));
        panel.add(this.btnConnect);

        this.btnActivate = new JButton("");
        this.btnActivate.setText(LanguageResource.instance().getTranslatedByKey("Activate"));
        this.btnActivate.setBounds(200 + 10, 270, 160, 50);
        this.btnActivate.setBorderPainted(false);
        this.btnActivate.setFont(new Font("", Font.BOLD, 16));
        this.btnActivate.setEnabled(false);
        this.btnActivate.setBackground(new Color(86, 160, 211));
        panel.add(this.btnActivate);


        this.btnDisconnect = new JButton("");
        this.btnDisconnect.setText(LanguageResource.instance().getTranslatedByKey("Disconnect"));
        this.btnDisconnect.setBounds(400 + 10, 270, 160, 50);
        this.btnDisconnect.setBorderPainted(false);
        this.btnDisconnect.setFont(new Font("", Font.BOLD, 16));
        this.btnDisconnect.setEnabled(false);
        this.btnDisconnect.setBackground(new Color(86, 160, 211));
        panel.add(this.btnDisconnect);


        JLabel lblGripper = new JLabel("Gripper");
        lblGripper.setBounds(2 * 10, 370, 300, 30);
        lblGripper.setHorizontalAlignment(SwingConstants.LEFT);
        lblGripper.setFont(new Font("", Font.PLAIN, 16));
        lblGripper.setVisible(false);
        panel.add(lblGripper);


        JLabel lblCommunication = new JLabel("Communication");
        lblCommunication.setBounds(3 * 10 + 200, 470, 300, 30);
        lblCommunication.setVisible(false);
        panel.add(lblCommunication);

        this.lblCommunicationStatus = new JLabel();
        // Spans the full 560-pixel content width below the connection buttons.
        this.lblCommunicationStatus.setBounds(10, 350, 560, 30);
        this.lblCommunicationStatus.setBorder(BorderFactory.createLineBorder(new Color(194, 225, 246), 1));
        this.lblCommunicationStatus.setBackground(new Color(86, 160, 211));
        this.lblCommunicationStatus.setForeground(new Color(0, 0, 0));
        this.lblCommunicationStatus.setHorizontalAlignment(SwingConstants.CENTER);
        this.lblCommunicationStatus.setFont(new Font("", Font.PLAIN, 16));
        this.lblCommunicationStatus.setVisible(true);
        panel.add(this.lblCommunicationStatus);

        // Must be set before the updateUI call below, or that call would skip all styling.
        this.initialize = true;
        // Applies focus and colour styling once every widget exists.
        updateUI();
    }

    @Override
    public void updateUI() {
        // The superclass call comes first so the look-and-feel delegate is in place before the
        // custom styling below is applied on top of it.
        super.updateUI();
        if (this.initialize) {
            // Non-focusable text fields cannot receive keyboard focus, so they take no typed input
            // directly.
            textFieldPort.setFocusable(false);
            textFieldIPAddress.setFocusable(false);
            this.btnAdd.setFocusPainted(false);
            this.btnDel.setFocusPainted(false);
            this.btnConnect.setFocusPainted(false);
            this.btnActivate.setFocusPainted(false);
            this.btnDisconnect.setFocusPainted(false);
            // For example, a disabled Connect button gets background (192,192,192) and text
            // (136,136,136), and an enabled one gets (86,160,211) with black text.
            Color enableBackground = new Color(86, 160, 211);
            Color enableForeground = new Color(0, 0, 0);
            Color disableBackground = new Color(192, 192, 192);
            Color disableForeground = new Color(136, 136, 136);

            // Each of the five buttons follows the same rule, based only on its current enabled
            // state.
            if (this.btnConnect.isEnabled()) {
                this.btnConnect.setBackground(enableBackground);
                this.btnConnect.setForeground(enableForeground);
            } else {
                this.btnConnect.setBackground(disableBackground);
                this.btnConnect.setForeground(disableForeground);
            }

            if (this.btnActivate.isEnabled()) {
                this.btnActivate.setBackground(enableBackground);
                this.btnActivate.setForeground(enableForeground);
            } else {
                this.btnActivate.setBackground(disableBackground);
                this.btnActivate.setForeground(disableForeground);
            }

            if (btnDisconnect.isEnabled()) {
                btnDisconnect.setBackground(enableBackground);
                btnDisconnect.setForeground(enableForeground);
            } else {
                btnDisconnect.setBackground(disableBackground);
                btnDisconnect.setForeground(disableForeground);
            }

            if (this.btnAdd.isEnabled()) {
                this.btnAdd.setBackground(enableBackground);
                this.btnAdd.setForeground(enableForeground);
            } else {
                this.btnAdd.setBackground(disableBackground);
                this.btnAdd.setForeground(disableForeground);
            }

            if (this.btnDel.isEnabled()) {
                this.btnDel.setBackground(enableBackground);
                this.btnDel.setForeground(enableForeground);
            } else {
                this.btnDel.setBackground(disableBackground);
                this.btnDel.setForeground(disableForeground);
            }

        }
    }
}
