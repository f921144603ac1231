package brilato.pr;

import brilato.structure.Structure;

import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Stand-in for the platform's bundle brilato.pr: a preference relation, a square matrix of
 * preferences between alternatives.
 */
public abstract class PR implements Structure {

	protected int numberOfAlternatives;
	protected Object[][] preferences;
	protected PropertyChangeSupport changes = new PropertyChangeSupport(this);

	/**
	 * Fills {@link #preferences} for {@link #numberOfAlternatives}.
	 */
	protected abstract void preparePreferencesStructure();

	public void prepareStructureForNAlternatives(int n) {
		numberOfAlternatives = n;
		preparePreferencesStructure();
	}

	public void prepareStructureForPreferences(Object[][] matrix) {
		prepareStructureForNAlternatives(matrix.length);
		for (int i = 0; i < matrix.length; i++) {
			System.arraycopy(matrix[i], 0, preferences[i], 0, matrix.length);
		}
	}

	public void setPreferences(Object[][] preferences) {
		this.preferences = preferences;
	}

	public Object getPreferences() {
		return preferences;
	}

	public Object getPreferenceSize() {
		return numberOfAlternatives;
	}

	public int getNumberOfAlternatives() {
		return numberOfAlternatives;
	}

	protected void notInvalidPairOfAlternatives(int i, int j) {
		if (i < 0 || j < 0 || i >= numberOfAlternatives || j >= numberOfAlternatives) {
			throw new IllegalArgumentException("Invalid pair of alternatives: " + i + ", " + j);
		}
	}

	/**
	 * @return the values joined by ',' and the rows by ':'
	 */
	@Override
	public String toString() {
		return Arrays.stream(preferences).map(row -> Arrays.stream(row).map(String::valueOf).collect(Collectors.joining(","))).collect(Collectors.joining(":"));
	}
}
