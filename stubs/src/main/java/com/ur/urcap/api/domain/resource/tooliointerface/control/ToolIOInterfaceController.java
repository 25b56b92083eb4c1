// Stand-in of the URCap API (com.ur.urcap.api) for this project: only the members this URCap calls or implements.
package com.ur.urcap.api.domain.resource.tooliointerface.control;

/** What requests control of the tool I/O interface; PolyScope tells it when control is granted and when it is to be revoked. */
public interface ToolIOInterfaceController {
	void onControlGranted();

	void onControlToBeRevoked();
}
