// Stand-in of the URCap API (com.ur.urcap.api) for this project: only the members this URCap calls or implements.
package com.ur.urcap.api.domain.script;

public interface ScriptWriter {
	void appendRaw(String script);

	void ifCondition(String expression);

	void elseCondition();

	void end();

	void writeChildren();
}
