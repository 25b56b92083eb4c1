// Stand-in of the URCap API (com.ur.urcap.api) for this project: only the members this URCap calls or implements.
package com.ur.urcap.api.domain.userinteraction.keyboard;

import javax.swing.JTextField;

public interface KeyboardTextInput {
	void setInitialValue(String value);

	void show(JTextField field, KeyboardInputCallback<String> callback);
}
