package brilato.ase;

import brilato.ase.service.ASEService;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's bundle brilato.ase: builds a script from variables and either a code
 * fragment (eval) or a function of the workspace (execute).
 */
public class ScriptBuilder {

	private final ASEService service;
	private final Map<String, Object> variables = new HashMap<String, Object>();
	private String code;
	private String outputType = Object.class.getName();
	private String function;

	public ScriptBuilder(ASEService service) {
		this.service = service;
	}

	public ScriptBuilder putVariable(String name, Object value) {
		variables.put(name, value);
		return this;
	}

	public ScriptBuilder setCode(String code) {
		this.code = code;
		return this;
	}

	public ScriptBuilder setOutputType(String outputType) {
		this.outputType = outputType;
		return this;
	}

	public ScriptBuilder setFunction(String function) {
		this.function = function;
		return this;
	}

	/**
	 * Evaluates the code fragment over the variables.
	 */
	public RunnableScript eval() {
		Object result = service.evaluate(code, variables);
		try {
			return new RunnableScript(Class.forName(outputType).cast(result));
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(outputType, e);
		}
	}

	/**
	 * Runs the function over the variables.
	 */
	public RunnableScript execute() {
		return service.executeFunction(function, variables);
	}
}
