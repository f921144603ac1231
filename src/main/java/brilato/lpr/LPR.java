/*
 * Holds a square matrix of linguistic labels that records how strongly each alternative is
 * preferred over each other one, together with the fuzzy set whose label set those values come
 * from. Constructors size the matrix through the inherited preparation step and put an
 * indifference label on the diagonal. When a different domain is set, the matrix is rebuilt and
 * the diagonal takes that domain's middle label. Writes mirror each label into the opposite cell,
 * and every change is announced as a "preferences" property change. Group results come from expert
 * matrices run through the script service's missing-value check, unification and the configured
 * aggregation function.
 */
package brilato.lpr;

import brilato.ase.RunnableScript;
import brilato.domain.Domain;
import brilato.domain.fuzzyset.FuzzySet;
import brilato.domain.fuzzyset.function.types.TrapezoidalFunction;
import brilato.domain.fuzzyset.labelset.Label;
import brilato.lpr.addon.E4DIAddon;
import brilato.lpr.command.GenerateRandomLPR;
import brilato.lpr.preferences.PreferenceConstants;
import brilato.lpr.ranking.NonDominanceRanking;
import brilato.pr.PR;
import brilato.structure.Structure;
import brilato.structure.ranking.AbstractDominanceRanking;
import brilato.twotuple.TwoTuple;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.preferences.InstanceScope;

/**
 * Linguistic Preference Relation (LPR).
 */
@SuppressWarnings("restriction")
public class LPR extends PR {

	/** The LPR id */
	public static final String ID = "brilato.lpr";

	/** Constant for missing value for linguistic preferences. */
	public static final Label MISSING_VALUE = new Label(" ", new TrapezoidalFunction());

	/** Constant for indifference value for linguistic preferences. */
	public static final Label INDIFFERENCE_VALUE = new Label("s0", new TrapezoidalFunction());

	/** The Defined domain for the Linguistic Preference Relation */
	private FuzzySet fuzzySet;

	/**
	 * Create an empty LPR.
	 */
	public LPR() {
		super();
		// The count is left at its default and the diagonal is not filled here, so this instance
		// starts with no alternatives.
		prepareStructureForNAlternatives(0);
	}

	/**
	 * Create an empty LPR with a number of alternatives.
	 * 
	 * @param nAlternatives
	 */
	public LPR(int nAlternatives) {
		super();

		// The count must be assigned first because the diagonal loop below runs up to it.
		this.numberOfAlternatives = nAlternatives;
		prepareStructureForNAlternatives(nAlternatives);
		setIndifferenceAtDiagonal();
	}

	/**
	 * Every cell, the diagonal included, starts as MISSING_VALUE; only the diagonal setters and
	 * initialize put indifference labels there.
	 */
	public void preparePreferencesStructure() {
		preferences = new Object[numberOfAlternatives][numberOfAlternatives];

		for (int i = 0; i < numberOfAlternatives; i++) {
			for (int j = 0; j < numberOfAlternatives; j++) {
				preferences[i][j] = MISSING_VALUE;
			}
		}
	}

	public void setIndifferenceAtDiagonal() {
		setIndifferenceDiagonal(null);
	}

	/**
	 * With a domain, the diagonal label sits at position cardinality / 2 (7 labels gives position
	 * 3, 4 labels gives position 2); without one it is the fixed INDIFFERENCE_VALUE.
	 */
	private void setIndifferenceDiagonal(FuzzySet domain) {
		for (int i = 0; i < numberOfAlternatives; i++) {
			if (domain != null) {
				preferences[i][i] = domain.getLabelSet().getLabel(domain.getLabelSet().getCardinality() / 2);
			} else {
				preferences[i][i] = INDIFFERENCE_VALUE;
			}
		}
	}

	/**
	 * Only the third parameter is read. updatePreferences must run before the field is reassigned,
	 * because it compares the new domain with the stored one. The event fires even when nothing
	 * was rebuilt.
	 */
	public void setDomain(Object... parameters) {
		updatePreferences((FuzzySet) parameters[2]);

		this.fuzzySet = (FuzzySet) parameters[2];
		changes.firePropertyChange("preferences", null, preferences);
	}

	/**
	 * The comparison is by reference, so setting the same FuzzySet instance again keeps every
	 * entered value, while any other instance discards them.
	 */
	private void updatePreferences(FuzzySet domain) {
		// If the fuzzySet is null it is considered to be unset yet
		if ((domain != null) && (fuzzySet != domain)) {
			prepareStructureForNAlternatives(numberOfAlternatives);
			setIndifferenceDiagonal(domain);
		}
	}

	public Object getDomain(Object... indexes) {
		return fuzzySet;
	}

	/**
	 * MISSING_VALUE is accepted even without a domain; any other label must belong to the domain's
	 * label set. A non-Label value throws ClassCastException.
	 */
	public boolean isValidForPreferences(Object value) {
		if (value == null) {
			return false;
		}

		if (!((Label) value).equals(MISSING_VALUE) && !checkLabel((Label) value)) {
			return false;
		}

		return true;
	}

	/**
	 * Without a domain, no label counts as valid.
	 */
	private boolean checkLabel(Label label) {
		if (fuzzySet == null) {
			return false;
		}

		return fuzzySet.getLabelSet().containsLabel(label);
	}

	public void setValueSymmetrically(int i, int j, Object value) {
		notInvalidPairOfAlternatives(i, j);

		setValueToPairOfAlternatives(i, j, value);
	}

	/**
	 * A diagonal pair writes nothing and fires no event. Off the diagonal, the opposite cell gets
	 * the mirrored label at position cardinality - (pos + 1): with 5 labels, position 3 mirrors to
	 * 1 and position 0 mirrors to 4. A domain must already be set.
	 */
	private void setValueToPairOfAlternatives(int i, int j, Object value) {
		Label aux = (Label) value;

		if (i != j) {
			aux = fuzzySet.getLabelSet().getLabel((fuzzySet.getLabelSet().getCardinality() - (fuzzySet.getLabelSet().getPos(aux) + 1)));
			checkLabel(aux);

			preferences[i][j] = value;
			preferences[j][i] = aux;
			changes.firePropertyChange("preferences", null, preferences);
		}
	}

	/**
	 * Unlike setDomain, this always uses the fixed INDIFFERENCE_VALUE on the diagonal, even when a
	 * domain is set.
	 */
	public void initialize() {
		for (int i = 0; i < numberOfAlternatives; i++) {
			for (int j = 0; j < numberOfAlternatives; j++) {
				preferences[i][j] = (i != j) ? MISSING_VALUE : INDIFFERENCE_VALUE;
			}
		}
		changes.firePropertyChange("preferences", null, preferences);
	}

	/**
	 * The first parameter must be an Integer with the number of alternatives.
	 */
	public Object createDefaultStructure(Object... parameters) {
		return new LPR((Integer) parameters[0]);
	}

	/**
	 * Cell values and the domain are cloned instead of shared, so edits to the copy leave this
	 * instance unchanged.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		LPR toReturn = new LPR();
		toReturn.preferences = clonePreferences();
		if (fuzzySet == null) {
			toReturn.fuzzySet = null;
		} else {
			toReturn.fuzzySet = (FuzzySet) fuzzySet.clone();
		}
		toReturn.numberOfAlternatives = numberOfAlternatives;
		return toReturn;
	}

	private Object[][] clonePreferences() {
		Object[][] toReturn = new Object[preferences.length][];
		for (int i = 0; i < preferences.length; i++) {
			toReturn[i] = clonePreferencesRow(i);
		}
		return toReturn;
	}

	/**
	 * Null cells stay null, Label and TwoTuple cells are cloned, and cells of any other type stay
	 * null in the copy.
	 */
	private Object[] clonePreferencesRow(int row) {
		Object[] toReturn = new Object[preferences[row].length];
		for (int i = 0; i < preferences[row].length; i++) {
			if (preferences[row][i] == null) {
				toReturn[i] = null;
			} else if (preferences[row][i] instanceof Label) {
				toReturn[i] = ((Label) preferences[row][i]).clone();
			} else if (preferences[row][i] instanceof TwoTuple) {
				toReturn[i] = ((TwoTuple) preferences[row][i]).clone();
			}
		}
		return toReturn;
	}

	@Override
	public Object getValue(Object... alternatives) {
		// Both indices arrive as Objects and must unbox to int.
		int i = (int) alternatives[0];
		int j = (int) alternatives[1];

		notInvalidPairOfAlternatives(i, j);

		return preferences[i][j];
	}

	/**
	 * Turns each cell into a number for charts: a TwoTuple gives its inverse delta, a Label gives
	 * the centroid of its membership function, and the diagonal is fixed at 0.5.
	 */
	public Float[][] obtainVisualizeValues() {
		Float[][] pref = new Float[numberOfAlternatives][numberOfAlternatives];

		for (int i = 0; i < pref.length; i++) {
			for (int j = 0; j < pref.length; j++) {
				if (i != j) {
					if (preferences[i][j] instanceof TwoTuple) {
						pref[i][j] = ((TwoTuple) preferences[i][j]).calculateInverseDelta();
					} else {
						pref[i][j] = (float) ((Label) preferences[i][j]).getSemantic().centroid();
					}
				} else {
					pref[i][j] = 0.5f;
				}
			}
		}

		return pref;
	}

	public String getLabelName(int i, int j) {
		notInvalidPairOfAlternatives(i, j);

		return preferences[i][j].toString();
	}

	/**
	 * Looks the cell up by its label text in the domain, so a domain must be set.
	 */
	public Integer getLabelIndex(int i, int j) {
		notInvalidPairOfAlternatives(i, j);

		return ((FuzzySet) getDomain()).getIndex(getLabelName(i, j));
	}

	public Structure parseStructure(String readablePreference, String readableDomains, List<Domain> domains) {
		return LPRParser.discover(readablePreference).parse(readablePreference, readableDomains, domains, this);
	}

	/**
	 * The aggregation function name comes from instance-scoped preferences under this relation's
	 * id and is null when unset.
	 */
	public Structure groupPreferences(int nExperts, int nAlternatives, int nCriteria, Structure[] preferences) {
		String function = InstanceScope.INSTANCE.getNode(ID).get(PreferenceConstants.AGGREGATE_LPR_FUNCTION_KEY, null);

		// Checking if it has missing values
		boolean missing = false;
		// A single expert matrix with missing values makes the whole group result an empty LPR. A
		// failed check is thrown on; the columns come from the first row.
		for (int i = 0; i < preferences.length; i++) { // Matrices
			try {
				missing = (Boolean) E4DIAddon.aseService.createFragmentBuilder().putVariable("collective", preferences[i]).putVariable("row", ((Object[][]) preferences[i].getPreferences()).length).putVariable("col", ((Object[][]) preferences[i].getPreferences())[0].length).setCode("consistency.containsMissingValues(collective, row, col)").setOutputType(Boolean.class.getName()).eval().getResult();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}

			if (missing) {
				return new LPR(nAlternatives);
			}
		}

		// The unified label set is built from all expert matrices and becomes the domain of the
		// result.
		FuzzySet blts = (FuzzySet) E4DIAddon.aseService.createFragmentBuilder().putVariable("preferences", preferences).setCode("unification.getBLTS(preferences)").setOutputType(FuzzySet.class.getName()).eval().getResult();

		Object[][] collective = (Object[][]) ((RunnableScript) E4DIAddon.aseService.createExecutionBuilder().setFunction(function).putVariable("preferences", preferences).putVariable("alternatives", nAlternatives).putVariable("criteria", nCriteria).putVariable("experts", nExperts).execute()).getResult();

		if (collective != null) {
			LPR result = new LPR(nAlternatives);
			// The new result has no domain yet, so this rebuilds its matrix with the unified set's
			// middle label on the diagonal before the collective values replace it.
			result.setDomain(0, 0, blts);
			result.setPreferences(collective);
			return result;
		}
		// A null collective result gives an empty relation with indifference on the diagonal.
		return new LPR(nAlternatives);
	}

	/**
	 * Only the upper triangle is drawn, and each value is mirrored into the lower one; 4
	 * alternatives give 6 draws. The loop bound is the argument, not the field, and a domain must
	 * be set.
	 */
	public Structure random(int nAlternatives) {
		for (int i = 0; i < nAlternatives - 1; i++) {
			for (int j = i + 1; j < nAlternatives; j++) {
				setValueSymmetrically(i, j, fuzzySet.createDataRandom());
			}
		}
		return this;
	}

	public AbstractDominanceRanking createRanking() {
		return new NonDominanceRanking(this);
	}
	
	/**
	 * The hash combines the alternative count, the deep hash of the matrix and the domain.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + numberOfAlternatives;
		result = prime * result + Arrays.deepHashCode(preferences);
		result = prime * result + ((fuzzySet == null) ? 0 : fuzzySet.hashCode());
		return result;
	}

	/**
	 * Position 0 holds the alternative-count key and position 1 holds the generator command id.
	 */
	public String[] getRandomKeys() {
		String[] result = new String[2];
		result[0] = GenerateRandomLPR.NUMBER_OF_ALTERNATIVES;
		result[1] = GenerateRandomLPR.ID;
		return result;
	}

	public String[] getPreferencesKeys() {
		String[] result = new String[2];
		result[0] = PreferenceConstants.CHART_FUNCTION_KEY;
		result[1] = PreferenceConstants.MODULE_BINDINGS_KEY;
		return result;
	}

	public boolean hasDomain() {
		return true;
	}

	public Object getIndifferenceValue() {
		return INDIFFERENCE_VALUE;
	}
}
