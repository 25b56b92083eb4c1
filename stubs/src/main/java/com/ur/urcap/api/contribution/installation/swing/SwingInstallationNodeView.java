// Stand-in of the URCap API (com.ur.urcap.api) for this project: only the members this URCap calls or implements.
package com.ur.urcap.api.contribution.installation.swing;

import javax.swing.JPanel;

public interface SwingInstallationNodeView<C> {
	void buildUI(JPanel panel, C contribution);
}
