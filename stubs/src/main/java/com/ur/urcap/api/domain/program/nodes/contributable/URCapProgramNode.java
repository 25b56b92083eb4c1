// Stand-in of the URCap API (com.ur.urcap.api) for this project: only the members this URCap calls or implements.
package com.ur.urcap.api.domain.program.nodes.contributable;

import com.ur.urcap.api.domain.program.nodes.ProgramNode;

public interface URCapProgramNode extends ProgramNode {
	boolean canGetAs(Class<?> type);

	<T> T getAs(Class<T> type);
}
