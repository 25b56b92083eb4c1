/*
 * Registers the toolbar with the URCap toolbar API. It supplies the icon, sets the toolbar height
 * from the configured model series and creates a GripperToolbarContribution for each toolbar
 * context. Both the icon and the height are read from static GripperPluginInfomation values.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol;
import com.ur.urcap.api.contribution.toolbar.ToolbarConfiguration;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarService;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class GripperToolbarService implements SwingToolbarService {

	static {
				//Set the global exception handling default handling class
				CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
			}

	@Override
	public Icon getIcon() {
		if(GripperProtocol.SoftwareVersion.EFFECTO== GripperPluginInfomation.softwareVersion)
		{
			return new ImageIcon(getClass().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/effecto_toolbar_icon.png"));
		}
		else {
			return new ImageIcon(getClass().getResource("/com/dh-robotics/urcap/dhgripper/dhgripper/common/toolbar_icon.png"));
		}
	}

	/**
	 * Returns 260 for the AG95 or EAG series and 340 for any other. GripperToolbarViewLayout puts
	 * its close button at this height minus 30, so 260 leaves 230 pixels above it, the height of
	 * the AG95 toolbar panel.
	 */
	protected  int toolbarHeight()
	{
		//AG95 and EAG series use the shorter toolbar
		if(GripperProtocol.ModelSeries.AG95Series==GripperPluginInfomation.modelSeries)
		{
			return 260;
		}
		else if(GripperProtocol.ModelSeries.EAGSeries==GripperPluginInfomation.modelSeries)
		{
			return 260;
		}
		else
		{
			return 340;
		}
	}
	
	@Override
	public void configureContribution(ToolbarConfiguration toolbarConfiguration) {
		toolbarConfiguration.setToolbarHeight(toolbarHeight());
	}

	
	@Override
	public SwingToolbarContribution createToolbar(ToolbarContext context) {
		return new GripperToolbarContribution(context);
	}

}
