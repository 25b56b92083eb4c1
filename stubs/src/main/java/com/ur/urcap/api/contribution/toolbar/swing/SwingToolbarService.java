// Stand-in of the URCap API (com.ur.urcap.api) for this project: only the members this URCap calls or implements.
package com.ur.urcap.api.contribution.toolbar.swing;

import com.ur.urcap.api.contribution.toolbar.ToolbarConfiguration;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;

import javax.swing.Icon;

public interface SwingToolbarService {
	Icon getIcon();

	void configureContribution(ToolbarConfiguration configuration);

	SwingToolbarContribution createToolbar(ToolbarContext context);
}
