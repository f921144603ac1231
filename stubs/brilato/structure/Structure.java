package brilato.structure;

/**
 * Stand-in for the platform's bundle brilato.structure: a preference structure over alternatives.
 */
public interface Structure {

	Object getPreferences();

	Object getPreferenceSize();

	Object getValue(Object... indexes);

	Object getDomain(Object... indexes);
}
