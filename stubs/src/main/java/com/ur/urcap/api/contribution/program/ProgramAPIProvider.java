// Stand-in of the URCap API (com.ur.urcap.api) for this project: only the members this URCap calls or implements.
package com.ur.urcap.api.contribution.program;

import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.UserInterfaceAPI;

public interface ProgramAPIProvider {
	ProgramAPI getProgramAPI();

	UserInterfaceAPI getUserInterfaceAPI();
}
