package brilato.ase;

import java.util.Map;

/**
 * Stand-in for the platform's bundle brilato.ase: a function of the workspace, kept in a file and
 * run with named parameters.
 */
public class Function {

	private final String name;
	private final String file;
	private final java.util.function.Function<Map<String, Object>, Object> body;

	public Function(String name, String file, java.util.function.Function<Map<String, Object>, Object> body) {
		this.name = name;
		this.file = file;
		this.body = body;
	}

	public String getName() {
		return name;
	}

	public String getFile() {
		return file;
	}

	public Object apply(Map<String, Object> parameters) {
		return body.apply(parameters);
	}
}
