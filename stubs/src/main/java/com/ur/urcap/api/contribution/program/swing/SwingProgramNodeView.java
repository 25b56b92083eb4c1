// Stand-in of the URCap API (com.ur.urcap.api) for this project: only the members this URCap calls or implements.
package com.ur.urcap.api.contribution.program.swing;

import com.ur.urcap.api.contribution.ContributionProvider;

import javax.swing.JPanel;

public interface SwingProgramNodeView<C> {
	void buildUI(JPanel panel, ContributionProvider<C> provider);
}
