/*
 * Builds one fixed-height (50 px) status row of absolutely positioned widgets: a program ID label,
 * a status icon and status text, a "relate to" combo box, and connect and disconnect buttons. The
 * constructor creates the widgets, places them for the current robot series, then calls updateUI.
 * updateUI turns off focus on every widget and picks the status icon from the current status text.
 * Code that changes lblStatus has to call updateUI again for the icon to follow.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl.scan;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperGlobal;
import com.ixsanex.urcap.gripper.dhgripper.impl.GripperPluginInfomation;
import com.ixsanex.urcap.gripper.dhgripper.impl.LanguageResource;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class GripperInstallationNodeRelateViewLayout extends JPanel {

	/**
	 * JPanel's own constructor calls updateUI before these fields are assigned. This flag stays
	 * false until the constructor finishes, so the override returns early instead of touching null
	 * widgets.
	 */
	private boolean initialize = false;

	public JLabel lblProgramID;
	protected JLabel lblStatusIcon;
	public JLabel lblStatus;
	public JComboBox<String> comboBoxRelateTo;
	public JButton btnConnectOrActivate;
	public JButton btnDisconnect;

	static {
		// Runs once when the class is loaded, before any row is built.
		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
	}

	public GripperInstallationNodeRelateViewLayout() {

		// With a null layout nothing is sized automatically, so each widget needs the setBounds
		// calls further down or it will not show.
		this.setLayout(null);
		this.setSize(GripperGlobal.instance().getInstallationPanelWidth(), 50);

		lblProgramID = new JLabel();
		lblProgramID.setHorizontalAlignment(SwingConstants.CENTER);
		this.add(lblProgramID);

		lblStatusIcon = new JLabel();
		lblStatusIcon.setHorizontalAlignment(SwingConstants.CENTER);
		this.add(lblStatusIcon);

		lblStatus = new JLabel();
		lblStatus.setFont(new Font("", Font.BOLD, 16));
		lblStatus.setHorizontalAlignment(SwingConstants.CENTER);
		this.add(lblStatus);

		comboBoxRelateTo = new JComboBox<String>();
		comboBoxRelateTo.setFont(new Font("", Font.BOLD, 16));
		this.add(comboBoxRelateTo);

		btnConnectOrActivate = new JButton("");
		btnConnectOrActivate.setBackground(new Color(86, 160, 211));
		btnConnectOrActivate.setFont(new Font("", Font.BOLD, 16));
		this.add(btnConnectOrActivate);

		btnDisconnect = new JButton("");
		btnDisconnect.setText(LanguageResource.instance().getTranslatedByKey("Disconnect"));
		btnDisconnect.setBackground(new Color(86, 160, 211));
		btnDisconnect.setFont(new Font("", Font.BOLD, 16));
		this.add(btnDisconnect);

		// The E-series layout uses larger slots, with 150x50 buttons at x 515 and 705. The other
		// layout packs the columns edge to edge: 0+38 ends at 38, and the next column starts at
		// 39; 39+138 ends at 177, and the combo box starts at 178.
		if (GripperPluginInfomation.RobotSeries.E_SERIES == GripperPluginInfomation.robotSeries) // e series
		{
			lblProgramID.setBounds(0, 0, 90, 50);
			lblStatusIcon.setBounds(135, 0, 110, 30);
			lblStatus.setBounds(120, 30, 140, 20);
			comboBoxRelateTo.setBounds(315, 10, 150, 30);
			btnConnectOrActivate.setBounds(515, 0, 150, 50);
			btnDisconnect.setBounds(705, 0, 150, 50);
		} else // cb3 series
		{
			lblProgramID.setBounds(0, 0, 38, 50);
			lblStatusIcon.setBounds(39, 0, 138, 30);
			lblStatus.setBounds(39, 30, 138, 20);
			comboBoxRelateTo.setBounds(178, 10, 135, 30);
			btnConnectOrActivate.setBounds(314, 10, 135, 30);
			btnDisconnect.setBounds(450, 10, 135, 30);
		}

		// The flag is set only after every widget exists. The updateUI call then applies the focus
		// settings and the first icon.
		initialize = true;
		updateUI();
	}

	@Override
	public void updateUI() {
		super.updateUI();
		if (!initialize)
			return;

		btnConnectOrActivate.setFocusable(false);
		btnConnectOrActivate.setFocusPainted(false);
		btnDisconnect.setFocusable(false);
		btnDisconnect.setFocusPainted(false);
		comboBoxRelateTo.setFocusable(false);
		lblProgramID.setFocusable(false);
		lblStatus.setFocusable(false);
		lblStatusIcon.setFocusable(false);

		String iconPath = null;
		// The text is compared against translated strings, so the match depends on the loaded
		// language. Status text set elsewhere must come from the same keys. Any text that matches
		// none of them falls through to the OK icon.
		if (lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Disconnected"))|| 
		    lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Not related"))  ||
		    lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Failure"))      ||
		    lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Inactivate")))
		{
			iconPath = "/com/dh-robotics/urcap/dhgripper/dhgripper/common/warning_status.png";
		} 
		else if (lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Write EXCP")) || 
				 lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Read EXCP"))  ||
				 lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Version EXCP"))||
				 lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Device EXCP"))||
			     lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Alive EXCP")))
		{
			iconPath = "/com/dh-robotics/urcap/dhgripper/dhgripper/common/error_status.png";
		} 
		else 
		{
			iconPath = "/com/dh-robotics/urcap/dhgripper/dhgripper/common/ok_status.png";
		}
		
		// The icon is rebuilt on every call, so it only follows lblStatus when updateUI runs
		// again.
		lblStatusIcon.setIcon(new ImageIcon(getClass().getClassLoader().getResource(iconPath)));
	}

}
