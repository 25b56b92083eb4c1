// Stand-in of the URCap API (com.ur.urcap.api) for this project: only the members this URCap calls or implements.
package com.ur.urcap.api.contribution.toolbar.swing;

import javax.swing.JPanel;

public interface SwingToolbarContribution {
	void buildUI(JPanel panel);

	void openView();

	void closeView();
}
