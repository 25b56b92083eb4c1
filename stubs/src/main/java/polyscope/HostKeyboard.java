// Stand-in of PolyScope for this project: its keyboards and keypads, as a small input dialog titled "Keyboard".
package polyscope;

import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidationFactory;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class HostKeyboard implements KeyboardInputFactory, InputValidationFactory {

	/** Refuses integers outside [min, max]. */
	public static class RangeValidator implements InputValidator<Integer> {
		private final int min;
		private final int max;

		RangeValidator(int min, int max) {
			this.min = min;
			this.max = max;
		}

		boolean isValid(Integer value) {
			return min <= value && value <= max;
		}

		@Override
		public String toString() {
			return "a value from " + min + " to " + max;
		}
	}

	/** Asks for a value until it parses and is valid, then hands it to the callback; Cancel hands on nothing. */
	abstract static class Input<T> {
		private T initialValue;
		protected InputValidator<T> validator;

		public void setInitialValue(T value) {
			initialValue = value;
		}

		/** The typed value, or null where the text is refused. */
		abstract T parse(String text);

		public void show(JTextField field, KeyboardInputCallback<T> callback) {
			String message = "Enter a value";
			while (true) {
				Object text = JOptionPane.showInputDialog(field, message, "Keyboard", JOptionPane.QUESTION_MESSAGE, null, null,
						null == initialValue ? "" : String.valueOf(initialValue));
				if (null == text) {
					return;
				}
				T value = parse(text.toString().trim());
				// Only a RangeValidator set here is checked; any other validator is ignored and
				// every parsed value is accepted, whereas PolyScope applies whichever error
				// validator the contribution sets.
				if (null != value && (!(validator instanceof RangeValidator) || ((RangeValidator) validator).isValid((Integer) value))) {
					callback.onOk(value);
					return;
				}
				message = "Refused \"" + text + "\": enter " + (null == validator ? "a valid value" : validator);
			}
		}
	}

	static class NumberInput<T extends Number> extends Input<T> implements KeyboardNumberInput<T> {
		private final boolean integer;
		private final boolean positive;

		NumberInput(boolean integer, boolean positive) {
			this.integer = integer;
			this.positive = positive;
		}

		@Override
		public void setErrorValidator(InputValidator<T> validator) {
			this.validator = validator;
		}

		@SuppressWarnings("unchecked")
		@Override
		T parse(String text) {
			try {
				Number value = integer ? (Number) Integer.valueOf(text) : (Number) Double.valueOf(text);
				return (positive && value.doubleValue() < 0) ? null : (T) value;
			} catch (NumberFormatException e) {
				return null;
			}
		}
	}

	static class TextInput extends Input<String> implements KeyboardTextInput {
		@Override
		String parse(String text) {
			return text;
		}
	}

	@Override
	public KeyboardTextInput createIPAddressKeyboardInput() {
		return new TextInput();
	}

	@Override
	public KeyboardNumberInput<Integer> createIntegerKeypadInput() {
		return new NumberInput<Integer>(true, false);
	}

	@Override
	public KeyboardNumberInput<Integer> createPositiveIntegerKeypadInput() {
		return new NumberInput<Integer>(true, true);
	}

	@Override
	public KeyboardNumberInput<Double> createPositiveDoubleKeypadInput() {
		return new NumberInput<Double>(false, true);
	}

	@Override
	public InputValidator<Integer> createIntegerRangeValidator(int min, int max) {
		return new RangeValidator(min, max);
	}
}
