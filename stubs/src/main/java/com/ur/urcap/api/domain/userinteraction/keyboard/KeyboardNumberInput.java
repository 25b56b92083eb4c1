// Stand-in of the URCap API (com.ur.urcap.api) for this project: only the members this URCap calls or implements.
package com.ur.urcap.api.domain.userinteraction.keyboard;

import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;

import javax.swing.JTextField;

public interface KeyboardNumberInput<T> {
	void setInitialValue(T value);

	void setErrorValidator(InputValidator<T> validator);

	void show(JTextField field, KeyboardInputCallback<T> callback);
}
