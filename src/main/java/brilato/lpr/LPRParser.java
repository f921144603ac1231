/*
 * Turns a readable preference string into an LPR by choosing one of four parsing strategies from
 * the string's shape. An empty string gives a fresh empty relation. "generate(n)" sizes the passed
 * relation to n alternatives and fills it at random. A square matrix text, with rows separated by
 * ":" and cells by ",", becomes labels looked up in the domain. Anything else is rejected with
 * IllegalArgumentException. Both building strategies fill the LPR they receive and set its domain
 * first, because random filling and label lookup both need it.
 */
package brilato.lpr;

import brilato.domain.Domain;
import brilato.domain.fuzzyset.FuzzySet;
import brilato.domain.fuzzyset.labelset.Label;
import brilato.lpr.i18n.Messages;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.osgi.util.NLS;

enum LPRParser {
	empty {
		@Override
		LPR parse(String readablePreference, String readableDomains, List<Domain> domains, LPR lpr) {
			return new LPR();
		}
	},
	generateLPRInstruction {
		@Override
		LPR parse(String readablePreference, String readableDomains, List<Domain> domains, LPR lpr) {
			return buildLPRUsingLPRInstruction(readablePreference, readableDomains, domains, lpr);
		}
	},
	toStringValue {
		@Override
		LPR parse(String readablePreference, String readableDomains, List<Domain> domains, LPR lpr) {
			return buildLPRUsingToStringValue(readablePreference, readableDomains, domains, lpr);
		}
	},
	invalid {
		@Override
		LPR parse(String readablePreference, String readableDomains, List<Domain> domains, LPR lpr) {
			throw new IllegalArgumentException(NLS.bind(Messages.invalid_value_for_generation, readablePreference));
		}
	};

	static final String GENERATE_LPR_INSTRUCTION = "generate"; //$NON-NLS-1$
	static final String INTEGER_NUMBER_REGEX = "\\d+"; //$NON-NLS-1$
	/**
	 * The pattern is used with String.matches, so the whole text must match: "generate(4)" does,
	 * while "generate(4) " and "generate()" do not.
	 */
	static final String GENERATE_LPR_REGEX = GENERATE_LPR_INSTRUCTION + "\\(" + INTEGER_NUMBER_REGEX + "\\)"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	abstract LPR parse(String readablePreference, String readableDomains, List<Domain> domains, LPR lpr);

	/**
	 * Order matters here: "" splits into one row with one empty cell, and "generate(3)" splits
	 * into one row with one cell, so both would count as a 1x1 matrix if the matrix check came
	 * first.
	 */
	static LPRParser discover(String value) {
		LPRParser result = null;
		if (value.isEmpty()) {
			result = empty;
		} else if (isValidLPRInstruction(value)) {
			result = generateLPRInstruction;
		} else if (isValidToString(value)) {
			result = toStringValue;
		} else {
			result = invalid;
		}

		return result;
	}

	static LPR buildLPRUsingLPRInstruction(String readablePreference, String readableDomains, List<Domain> domains, LPR lpr) {
		// The domain is extracted before random filling, since LPR.random draws labels from it.
		lpr.prepareStructureForNAlternatives(extractNumberOfAlternativesFromLPRInstruction(readablePreference));
		extractDomains(lpr, readableDomains, domains);
		return generateRandomLPR(lpr);
	}

	static int extractNumberOfAlternativesFromLPRInstruction(String value) {
		Matcher matcher = generateLPRInstructionMatcher(value);
		return obtainIntegerMatcherNextValue(matcher);
	}

	static Matcher generateLPRInstructionMatcher(String value) {
		Pattern pattern = Pattern.compile(INTEGER_NUMBER_REGEX);
		return pattern.matcher(value);
	}

	/**
	 * The boolean from find is not checked; the caller has already matched the whole text against
	 * the generate pattern, which guarantees a digit run, so "generate(12)" yields 12.
	 */
	static Integer obtainIntegerMatcherNextValue(Matcher matcher) {
		matcher.find();
		return Integer.parseInt(matcher.group());
	}

	static LPR generateRandomLPR(LPR lpr) {
		return (LPR) lpr.random(lpr.getNumberOfAlternatives());
	}

	static LPR buildLPRUsingToStringValue(String readablePreference, String readableDomains, List<Domain> domains, LPR lpr) {
		// The size is the number of ":"-separated rows: "a,b:c,d" gives 2. The domain is set
		// before the cells are parsed, because label lookup needs it.
		lpr.prepareStructureForNAlternatives(extractRowsFromToStringValue(readablePreference).length);
		extractDomains(lpr, readableDomains, domains);
		Label[][] preferences = extractPreferencesFromToStringValue(readablePreference, lpr);
		lpr.prepareStructureForPreferences(preferences);
		return lpr;
	}

	static void extractDomains(LPR lpr, String readableDomains, List<Domain> domains) {
		if (!readableDomains.isEmpty()) {
			// Only the third argument is read by setDomain. An unknown id yields null, which
			// leaves the matrix as it is but clears the stored domain. A found domain must be a
			// FuzzySet.
			lpr.setDomain(null, null, searchDomain(readableDomains, domains));
		}
	}

	private static Domain searchDomain(String domainName, List<Domain> domains) {
		for (Domain domain : domains) {
			if (domain.getId().equals(domainName)) {
				return domain;
			}
		}

		return null;
	}

	static Label[][] extractPreferencesFromToStringValue(String value, LPR lpr) {
		String[][] matrix = extractStringValues(value);
		Label[][] preferences = new Label[matrix.length][];

		for (int i = 0; i < matrix.length; i++) {
			preferences[i] = parseRowOfPreferences(matrix[i], lpr);
		}

		return preferences;
	}

	static String[][] extractStringValues(String value) {
		String[] rows = extractRowsFromToStringValue(value);
		return extractValuesFromRows(rows);
	}

	static String[] extractRowsFromToStringValue(String value) {
		return value.split(":");
	}

	static String[][] extractValuesFromRows(String[] rows) {
		String[][] result = new String[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			result[i] = rows[i].split(",");
		}
		return result;
	}

	/**
	 * A cell name missing from the label set, or any cell when no domain is set, becomes
	 * MISSING_VALUE instead of null.
	 */
	static Label[] parseRowOfPreferences(String[] values, LPR lpr) {
		Label[] result = new Label[values.length];

		for (int i = 0; i < values.length; i++) {
			if (lpr.getDomain() != null) {
				result[i] = ((FuzzySet) lpr.getDomain()).getLabelSet().getLabel(values[i]);

				if (result[i] == null) {
					result[i] = LPR.MISSING_VALUE;
				}
			} else {
				result[i] = LPR.MISSING_VALUE;
			}

		}

		return result;
	}

	static boolean isValidLPRInstruction(String value) {
		return value.matches(GENERATE_LPR_REGEX);
	}

	static boolean isValidToString(String value) {
		return isASquareMatrixOfStringValues(value);
	}

	static boolean isASquareMatrixOfStringValues(String value) {
		String[][] matrix = extractStringValues(value);

		if (isASquareMatrix(matrix)) {
			return true;
		}
		return false;
	}

	/**
	 * Each row must have exactly as many cells as there are rows. Because split drops trailing
	 * empty strings, "a,b:c," gives a second row of one cell and fails.
	 */
	static boolean isASquareMatrix(String[][] matrix) {
		int rows = matrix.length;
		for (int i = 0; i < rows; i++) {
			if (matrix[i].length != rows) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Reports whether at least one row has any cell.
	 */
	static boolean containsValues(String[][] matrix) {
		if (matrix.length > 0) {
			for (String[] line : matrix) {
				if (line.length > 0) {
					return true;
				}
			}
		}
		return false;
	}

}
