// Stand-in of PolyScope for this project: a node's data model, typed values kept per key.
package polyscope;

import com.ur.urcap.api.domain.data.DataModel;

import java.util.HashMap;
import java.util.Map;

public class HostDataModel implements DataModel {
	private final Map<String, Object> values = new HashMap<String, Object>();

	private <T> T get(String key, T defaultValue, Class<T> type) {
		Object value = values.get(key);
		return type.isInstance(value) ? type.cast(value) : defaultValue;
	}

	@Override
	public String get(String key, String defaultValue) {
		return get(key, defaultValue, String.class);
	}

	@Override
	public int get(String key, int defaultValue) {
		return get(key, defaultValue, Integer.class);
	}

	@Override
	public float get(String key, float defaultValue) {
		return get(key, defaultValue, Float.class);
	}

	@Override
	public boolean get(String key, boolean defaultValue) {
		return get(key, defaultValue, Boolean.class);
	}

	@Override
	public void set(String key, String value) {
		values.put(key, value);
	}

	@Override
	public void set(String key, int value) {
		values.put(key, value);
	}

	@Override
	public void set(String key, float value) {
		values.put(key, value);
	}

	@Override
	public void set(String key, boolean value) {
		values.put(key, value);
	}
}
