/*
 * Builds the scan screen as a two-card panel. The first card is a form with a device-count combo
 * box, a scan button, tip labels, the SDK version, column headers and four relate rows stacked
 * below them. The second card is a debug view. Every position depends on the robot series, and
 * only the E-series branch adds a tool I/O hint that names the controlled model. The combo box is
 * created empty and no listeners are attached here. The widgets are kept in protected fields. As
 * in the row class, an initialize flag keeps updateUI inert until the constructor has built
 * everything.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl.scan;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperCommon.GripperSDKInfomation;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperDebugViewLayout;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperGlobal;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperPluginInfomation;
import com.ixsanex.urcap.gripper.dhgripper.impl.LanguageResource;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

public class GripperInstallationNodeScanViewLayout extends JPanel {

	/**
	 * The overridden updateUI is already called by JPanel's constructor, before the fields below
	 * exist. This flag makes that early call return at once.
	 */
	private boolean initialize = false;

	/**
	 * This becomes the second card; it is added after panel, so it is not shown first.
	 */
	protected final GripperDebugViewLayout gripperDebugViewLayout = new GripperDebugViewLayout();

	private JPanel panel = new JPanel();
	/**
	 * CardLayout shows the first component added, which is panel, until something switches cards.
	 */
	protected CardLayout cardLayout = new CardLayout();

	protected JComboBox<String> comboBoxDevices;// how many device you want to scan and control.
	protected JButton btnScan;
	protected JLabel lblTip;
	protected JLabel lblTipNumber;
	protected JLabel lblVersion;

	// relate rows come from the impl package, not this one
	protected com.ixsanex.urcap.gripper.dhgripper.impl.GripperInstallationNodeRelateViewLayout related1;
	protected com.ixsanex.urcap.gripper.dhgripper.impl.GripperInstallationNodeRelateViewLayout related2;
	protected com.ixsanex.urcap.gripper.dhgripper.impl.GripperInstallationNodeRelateViewLayout related3;
	protected com.ixsanex.urcap.gripper.dhgripper.impl.GripperInstallationNodeRelateViewLayout related4;

	static {
		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
	}

	public GripperInstallationNodeScanViewLayout() {
               
                   // The order of the adds matters: panel must be added before the debug view to
                   // be the visible card.
                   this.setLayout(cardLayout);

                   // The form uses absolute positions, so every child gets explicit bounds in the
                   // series branches below.
                   panel.setLayout(null);
                   panel.setBounds(0, 0, GripperGlobal.instance().getInstallationPanelWidth(),
				GripperGlobal.instance().getInstallationPanelHeight());
		this.add(panel);

		this.add(gripperDebugViewLayout);

		this.setBounds(0, 0, GripperGlobal.instance().getInstallationPanelWidth(),
				GripperGlobal.instance().getInstallationPanelHeight());

		// how many gripper(s) you want to control
		JLabel lblHowManyDevices = new JLabel();

		lblHowManyDevices.setFont(new Font("", Font.BOLD, 16));

		lblHowManyDevices.setText(LanguageResource.instance().getTranslatedByKey("How many gripper(s) you want to control"));

		panel.add(lblHowManyDevices);

		// how many offline gripper(s) you want to find.
		comboBoxDevices = new JComboBox<String>();
		comboBoxDevices.setBackground(new Color(86, 160, 211));
		comboBoxDevices.setFont(new Font("", Font.BOLD, 16));
		panel.add(comboBoxDevices);

		// btn scan
		btnScan = new JButton();
		btnScan.setBackground(new Color(86, 160, 211));
		btnScan.setFont(new Font("", Font.BOLD, 16));
		btnScan.setText(LanguageResource.instance().getTranslatedByKey("Scan"));
		panel.add(btnScan);

		lblTip = new JLabel();
		lblTip.setHorizontalAlignment(SwingConstants.LEFT);
		lblTip.setFont(new Font("", Font.PLAIN, 16));
		panel.add(lblTip);

		lblTipNumber = new JLabel();
		lblTipNumber.setHorizontalAlignment(SwingConstants.LEFT);
		lblTipNumber.setFont(new Font("", Font.PLAIN, 16));
		panel.add(lblTipNumber);

		// This name only appears in the E-series tool I/O hint. Most series give a hyphenated
		// prefix plus the code. EAGSeries, ECGSeries and EIGSeries give the bare code, for example
		// "EAG". A series not listed leaves the name empty.
		String controlledName = new String();
		switch (GripperPluginInfomation.modelSeries) {
			case AG95Series:
				controlledName += "DH";
				controlledName += "-";
                                controlledName += "AG95";
                                break;
			case DH3Series:
				controlledName += "DH";
				controlledName += "-";
				controlledName += "DH3";
                                break;
                        case PGCSeries:
				controlledName += "DH";
				controlledName += "-";
                            controlledName += "PGC";
                            break;
                case CGCSeries:
                    controlledName += "DH";
                    controlledName += "-";
                    controlledName += "CGC";
                    break;
                case CGISeries:
                    controlledName += "DH";
                    controlledName += "-";
                    controlledName += "CGI";
                    break;
                case CGESeries:
                    controlledName += "DH";
                    controlledName += "-";
                    controlledName += "CGE";
                    break;
                case PGESeries:
                    controlledName += "DH";
                    controlledName += "-";
                    controlledName += "PGE";
                    break;
							
				case RGISeries:
					controlledName += "DH";
					controlledName += "-";
					controlledName += "RGI";
					break;
				case EAGSeries:
					controlledName += "EAG";
					break;
				
				case ECGSeries:
					controlledName += "ECG";
					break;
				case EIGSeries:
					controlledName += "EIG";
					break;	
							
                default:
                        break;
			}
		//version	
		lblVersion = new JLabel();
		lblVersion.setHorizontalAlignment(SwingConstants.RIGHT);
		lblVersion.setFont(new Font("", Font.BOLD, 16));
		// Adding the char ' ' to the String appends a single space before the version number
		// label.
		lblVersion.setText(LanguageResource.instance().getTranslatedByKey("Version") + ' ');
		panel.add(lblVersion);

		// version number
		JLabel lblVersionSN = new JLabel();
		lblVersionSN.setHorizontalAlignment(SwingConstants.LEFT);
		lblVersionSN.setFont(new Font("", Font.BOLD, 16));
		// Joins the three SDK numbers with dots; for example, major 1, minor 2, patch 3 gives
		// "1.2.3".
		String versionText = String.valueOf(GripperSDKInfomation.getVersionMajor()) + "." + String.valueOf(GripperSDKInfomation.getVersionMinor()) + "." + String.valueOf(GripperSDKInfomation.getVersionPatch());
		lblVersionSN.setText(versionText);

		panel.add(lblVersionSN);

		// The split pane is given a height of 2 px in both branches, so it draws only a horizontal
		// separator line.
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		split.setBackground(new Color(230, 230, 230));
		panel.add(split);

		JLabel lblID = new JLabel();
		lblID.setText(LanguageResource.instance().getTranslatedByKey("S/N"));
		lblID.setHorizontalAlignment(SwingConstants.CENTER);
		lblID.setFont(new Font("", Font.BOLD, 16));
		panel.add(lblID);

		JLabel lblStatus = new JLabel();
		lblStatus.setText(LanguageResource.instance().getTranslatedByKey("Status"));
		lblStatus.setHorizontalAlignment(SwingConstants.CENTER);
		lblStatus.setFont(new Font("", Font.BOLD, 16));
		panel.add(lblStatus);

		JLabel lblConnectTo = new JLabel();
		lblConnectTo.setText(LanguageResource.instance().getTranslatedByKey("Relate to"));
		lblConnectTo.setHorizontalAlignment(SwingConstants.CENTER);
		lblConnectTo.setFont(new Font("", Font.BOLD, 16));
		panel.add(lblConnectTo);

		// Each row's size comes from its own class, so only setLocation is used below. The only
		// change made here is a numbered image on each row's program ID label.
		related1 = new com.ixsanex.urcap.gripper.dhgripper.impl.GripperInstallationNodeRelateViewLayout();
		related1.lblProgramID.setIcon(new ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/gripper_1.png")));
		panel.add(related1);

		related2 = new com.ixsanex.urcap.gripper.dhgripper.impl.GripperInstallationNodeRelateViewLayout();
		related2.lblProgramID.setIcon(new ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/gripper_2.png")));
		panel.add(related2);

		related3 = new com.ixsanex.urcap.gripper.dhgripper.impl.GripperInstallationNodeRelateViewLayout();
		related3.lblProgramID.setIcon(new ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/gripper_3.png")));
		panel.add(related3);

		related4 = new com.ixsanex.urcap.gripper.dhgripper.impl.GripperInstallationNodeRelateViewLayout();
		related4.lblProgramID.setIcon(new ImageIcon(getClass().getClassLoader().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/gripper_4.png")));
		panel.add(related4);

		// The E-series hint joins translated pieces into a menu path ending in the quoted
		// controlledName. For EAGSeries it ends with Controlled by 'EAG'.
		if (GripperPluginInfomation.RobotSeries.E_SERIES == GripperPluginInfomation.robotSeries) // e series
		{
			JLabel lblToolIOTip = new JLabel();
			lblToolIOTip.setHorizontalAlignment(SwingConstants.LEFT);
			lblToolIOTip.setFont(new Font("", Font.PLAIN, 16));
			lblToolIOTip
					.setText(LanguageResource.instance().getTranslatedByKey("Connect to the wrist and initialize")
							+ ", " + LanguageResource.instance().getTranslatedByKey("please") + ": "
							+ LanguageResource.instance().getTranslatedByKey("General") + " -> "
							+ LanguageResource.instance().getTranslatedByKey("Tool") + "  I/O -> "
							+ LanguageResource.instance().getTranslatedByKey("Controlled by") + " '" + controlledName
							+ "'");
			panel.add(lblToolIOTip);

			// how many gripper(s) you want to control
			lblHowManyDevices.setBounds(95, 40, 400, 20);
			// how many offline gripper(s) you want to find.
			comboBoxDevices.setBounds(95, 80, 100, 30);
			// btn scan
			btnScan.setBounds(95, 140, 160, 50);
			// lblTip spans x 270 to 550, and lblTipNumber starts at exactly 550, so the two read
			// as one line. The other branch does the same at 160 to 440.
			lblTip.setBounds(270, 150, 280, 20);
			lblTipNumber.setBounds(550, 150, 20, 20);

			lblToolIOTip.setBounds(95, 210, 750, 20);
			lblVersion.setBounds(830, 210, 80, 20);
			lblVersionSN.setBounds(910, 210, 60, 20);

			// split
			split.setBounds(95, 230, 880, 2);

			lblID.setBounds(120, 270, 90, 20);
			
			lblStatus.setBounds(255, 270, 110, 20);
			
			lblConnectTo.setBounds(435, 270, 150, 20);

			// related to gripper one
			related1.setLocation(120, 310);

			related2.setLocation(120, 380);

			related3.setLocation(120, 450);

			related4.setLocation(120, 520);

		} else // cb3 series
		{
			// The other layout starts at the left edge. Its column headers line up with the row
			// columns at x 0, 39 and 178.
			lblHowManyDevices.setBounds(5, 0, 400, 20);

			comboBoxDevices.setBounds(5, 25, 100, 30);
			btnScan.setBounds(5, 60, 150, 40);

			lblTip.setBounds(160, 70, 280, 20);
			lblTipNumber.setBounds(440, 70, 20, 20);

			lblVersion.setBounds(410, 100, 80, 20);
			lblVersionSN.setBounds(490, 100, 60, 20);

			// split
			split.setBounds(0, 120, 555, 2);

			lblID.setBounds(0, 125, 38, 20);
			lblStatus.setBounds(39, 125, 138, 20);
			lblConnectTo.setBounds(178, 125, 135, 20);

			// related to gripper one
			related1.setLocation(0, 155);
			related2.setLocation(0, 215);
			related3.setLocation(0, 275);
			related4.setLocation(0, 345);

		}

		// The flag is set only now that every widget exists, so this updateUI call applies the
		// focus settings.
		initialize = true;
		updateUI();

	}

	@Override
	public void updateUI() {
		super.updateUI();
		if (!initialize)
			return;

		btnScan.setFocusable(false);
		btnScan.setFocusPainted(false);
		lblTip.setFocusable(false);

		// Only the row panels themselves are made non-focusable here. The widgets inside each row
		// are not changed by this class.
		related1.setFocusable(false);
		related2.setFocusable(false);
		related3.setFocusable(false);
		related4.setFocusable(false);
	}

}
