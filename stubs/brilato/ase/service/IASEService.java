package brilato.ase.service;

import brilato.ase.Function;
import brilato.ase.RunnableScript;
import brilato.ase.ScriptBuilder;

import java.util.Map;

/**
 * Stand-in for the platform's bundle brilato.ase: the script engine service and its workspace of
 * functions.
 */
public interface IASEService {

	/**
	 * @return the functions of the workspace by their file
	 */
	Map<String, Function> getFunctions();

	RunnableScript executeFunction(String name, Map<String, Object> parameters);

	ScriptBuilder createFragmentBuilder();

	ScriptBuilder createExecutionBuilder();
}
