// Stand-in of the URCap API (com.ur.urcap.api) for this project: only the members this URCap calls or implements.
package com.ur.urcap.api.domain.resource;

import com.ur.urcap.api.domain.resource.tooliointerface.control.ToolIOInterfaceController;

public interface ControllableResourceModel {
	void requestControl(ToolIOInterfaceController controller);
}
