// Stand-in of the URCap API (com.ur.urcap.api) for this project: only the members this URCap calls or implements.
package com.ur.urcap.api.domain.data;

public interface DataModel {
	String get(String key, String defaultValue);

	int get(String key, int defaultValue);

	float get(String key, float defaultValue);

	boolean get(String key, boolean defaultValue);

	void set(String key, String value);

	void set(String key, int value);

	void set(String key, float value);

	void set(String key, boolean value);
}
