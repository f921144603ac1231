package brilato.ase;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's bundle brilato.ase: gathers the named parameters of a function.
 */
public class ParametersBuilder {

	private final Map<String, Object> parameters = new HashMap<String, Object>();

	public static ParametersBuilder aseDefault() {
		return new ParametersBuilder();
	}

	public ParametersBuilder add(String key, Object value) {
		parameters.put(key, value);
		return this;
	}

	public Map<String, Object> join() {
		return parameters;
	}
}
