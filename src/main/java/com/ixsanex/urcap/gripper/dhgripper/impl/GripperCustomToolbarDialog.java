/*
 * Modal, fixed-size dialog with a white content pane and one localized Close button. It starts
 * hidden, and closing the window hides it rather than disposing it, so the same instance can be
 * shown again.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class GripperCustomToolbarDialog extends JDialog {

    protected JButton btnClose;

    public GripperCustomToolbarDialog() {
        // The null layout means btnClose and the dialog get no size here. Whoever shows the dialog
        // must set their bounds, or the button stays zero-sized.
        getContentPane().setLayout(null);
        {
            btnClose = new JButton(LanguageResource.instance().getTranslatedByKey("Close"));
            btnClose.setFont(new Font("", Font.BOLD, 16));
            btnClose.setFocusable(false);
            btnClose.setFocusPainted(false);
            getContentPane().add(btnClose);
        }
        getContentPane().setBackground(Color.white);
        setVisible(false);
        setResizable(false);
        setModal(true);
        getRootPane().setBorder(BorderFactory.createEtchedBorder());
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    }
}
