// Stand-in of the URCap API (com.ur.urcap.api) for this project: only the members this URCap calls or implements.
package com.ur.urcap.api.domain.function;

public interface FunctionModel {
	Function getFunction(String name);

	void addFunction(String name, String... argumentNames) throws FunctionException;

	void removeFunction(Function function);
}
