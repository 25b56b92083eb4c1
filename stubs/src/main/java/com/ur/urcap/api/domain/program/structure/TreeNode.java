// Stand-in of the URCap API (com.ur.urcap.api) for this project: only the members this URCap calls or implements.
package com.ur.urcap.api.domain.program.structure;

import com.ur.urcap.api.domain.program.nodes.ProgramNode;

import java.util.List;

public interface TreeNode {
	void setChildSequenceLocked(boolean locked);

	void addChild(ProgramNode node) throws TreeStructureException;

	void removeChild(TreeNode child) throws TreeStructureException;

	List<TreeNode> getChildren();

	ProgramNode getProgramNode();
}
