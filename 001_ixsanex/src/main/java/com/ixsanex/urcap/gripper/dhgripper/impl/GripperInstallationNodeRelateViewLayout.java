/*
 * Builds one fixed-position Swing row for relating a gripper program to a device: a program ID
 * label, a status label, a relate-to combo box, connect and disconnect buttons, and an ID combo
 * box with a confirm button. The constructor places the parts at pixel bounds that depend on the
 * robot series. updateUI turns off focus on the parts and picks a status icon by matching the
 * status text against translated status words. The fields are public, so other code sets their
 * text and attaches listeners.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

@SuppressWarnings({ "unused", "this-escape" })
public class GripperInstallationNodeRelateViewLayout extends JPanel {
	static { CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler(); }

	// JPanel's own constructor calls updateUI before these fields are assigned, so this flag keeps
	// the override from touching null components until the constructor has finished.
	private boolean initialize = false;
	
	public JLabel lblProgramID;
	protected JLabel lblStatusIcon;
	public JLabel lblStatus;
	public JComboBox<String> comboBoxRelateTo;
	public JButton btnConnectOrActivate;
	public JButton btnDisconnect;
	public JComboBox<String> comboBoxChangeID;
	public JButton btnConfirm;
	/**
	 * Create the panel.
	 */
	@SuppressWarnings({ "this-escape" })
	public GripperInstallationNodeRelateViewLayout() {
		// With no layout manager, each component shows only after setBounds gives it a size, which
		// the series branch below does.
		setLayout(null);

		setSize(GripperGlobal.instance().getInstallationPanelWidth(), 50);
		
		lblProgramID = new JLabel();
		lblProgramID.setHorizontalAlignment(SwingConstants.CENTER);
		add(lblProgramID);
		
		// This label is not added to the panel here; updateUI sets its icon.
		lblStatusIcon = new JLabel();
		lblStatusIcon.setHorizontalAlignment(SwingConstants.CENTER);

		lblStatus = new JLabel();
		lblStatus.setFont(new Font("", Font.BOLD, 16));
		lblStatus.setHorizontalAlignment(SwingConstants.CENTER);
		add(lblStatus);

		comboBoxRelateTo = new JComboBox<String>();
		comboBoxRelateTo.setFont(new Font("", Font.BOLD, 12));
		add(comboBoxRelateTo);

		btnConnectOrActivate = new JButton("");
		btnConnectOrActivate.setBackground(new Color(86, 160, 211));
		btnConnectOrActivate.setFont(new Font("", Font.BOLD, 16));
		add(btnConnectOrActivate);

		btnDisconnect = new JButton("");
		btnDisconnect.setText(LanguageResource.instance().getTranslatedByKey("Disconnect"));
		btnDisconnect.setBackground(new Color(86, 160, 211));
		btnDisconnect.setFont(new Font("", Font.BOLD, 16));
		add(btnDisconnect);

		// The ID choices are the strings "1" to "4"; index 0 ("1") is selected first.
		String[] id = {"1", "2", "3", "4"};
		comboBoxChangeID = new JComboBox<String>(id);
		comboBoxChangeID.setFont(new Font("", Font.BOLD, 12));
		add(comboBoxChangeID);
		
		btnConfirm = new JButton("");
		btnConfirm.setText(LanguageResource.instance().getTranslatedByKey("Confirm"));
		btnConfirm.setBackground(new Color(86, 160, 211));
		btnConfirm.setFont(new Font("", Font.BOLD, 16));
		add(btnConfirm);
		
		// The E-series layout is wider, with gaps between columns. In the other layout each column
		// starts one pixel after the previous one ends, for example 39 + 138 = 177, so the next
		// column starts at 178.
		if (GripperPluginInfomation.RobotSeries.E_SERIES == GripperPluginInfomation.robotSeries) {
			lblProgramID.setBounds(0, 0, 90, 50);
			comboBoxRelateTo.setBounds(135, 0, 140, 20);
			lblStatus.setBounds(135, 30, 140, 20);
			comboBoxChangeID.setBounds(345, 0, 120, 20);
			btnConfirm.setBounds(345, 20, 120, 40);
			btnConnectOrActivate.setBounds(515, 10, 150, 40);
			btnDisconnect.setBounds(705, 10, 150, 40);
		} else {
			lblProgramID.setBounds(0, 0, 38, 50);
			comboBoxRelateTo.setBounds(39, 0, 138, 30);
			lblStatus.setBounds(39, 30, 138, 20);
			comboBoxChangeID.setBounds(178, 0, 135, 30);
			btnConfirm.setBounds(178, 30, 135, 30);
			btnConnectOrActivate.setBounds(314, 15, 135, 30);
			btnDisconnect.setBounds(450, 15, 135, 30);
		}
		
		// The flag is set before updateUI is called here, so the focus settings and the icon are
		// applied once every field exists.
		initialize = true;
		updateUI();
	}

	@Override
	public void updateUI() {
		// The look and feel is reset first, so the settings below are applied again after every
		// look-and-feel update.
		super.updateUI();

		if (initialize) {
			btnConnectOrActivate.setFocusable(false);
			btnConnectOrActivate.setFocusPainted(false);
			btnDisconnect.setFocusable(false);
			btnDisconnect.setFocusPainted(false);
			comboBoxRelateTo.setFocusable(false);
			lblProgramID.setFocusable(false);
			lblStatus.setFocusable(false);
			lblStatusIcon.setFocusable(false);
			comboBoxChangeID.setFocusable(false);
			String statusResource = null;
			// The status text is compared with translated words, so the match works in the current
			// language. For example, a translated "Failure" gives the warning icon, "Alive EXCP"
			// gives the error icon, and any other text, including the empty starting text, gives
			// the ok icon.
			if (lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Disconnected"))
				|| lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Not related"))
				|| lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Failure"))
				|| lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Inactivate"))) {
				statusResource = "/com/dh-robotics/urcap/dhgripper/dhgripper/common/warning_status.png";
			} else if (lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Write EXCP"))
				|| lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Read EXCP"))
				|| lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Version EXCP"))
				|| lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Device EXCP"))
				|| lblStatus.getText().equals(LanguageResource.instance().getTranslatedByKey("Alive EXCP"))) {
				statusResource = "/com/dh-robotics/urcap/dhgripper/dhgripper/common/error_status.png";
			} else {
				statusResource = "/com/dh-robotics/urcap/dhgripper/dhgripper/common/ok_status.png";
			}
			
			// The icon changes only when updateUI runs, so code that changes lblStatus text must
			// call updateUI again to refresh it.
			lblStatusIcon.setIcon(new ImageIcon(getClass().getClassLoader().getResource(statusResource)));
		}
	}

}
