/*
 * Checks LPR on its own, without starting the runtime. It builds an LPR over a domain, keeps it
 * reciprocal, validates values, makes a deep clone and reads the text form, whose rows are split
 * by ':' and values by ','.
 */
package brilato.lpr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brilato.app.Application;
import brilato.domain.Domain;
import brilato.domain.fuzzyset.FuzzySet;
import brilato.domain.fuzzyset.labelset.LabelSet;

import java.util.List;

import org.junit.jupiter.api.Test;

class LPRTest {

	static final List<Domain> DOMAINS = Application.DOMAINS;
	static final FuzzySet FIVE = (FuzzySet) DOMAINS.get(0);
	static final FuzzySet SEVEN = (FuzzySet) DOMAINS.get(1);

	static LPR lpr(int n, FuzzySet domain) {
		LPR lpr = new LPR(n);
		lpr.setDomain(null, null, domain);
		return lpr;
	}

	@Test
	void setDomainAndSetValueSymmetricallyKeepTheRelationReciprocal() {
		LabelSet labels = FIVE.getLabelSet();
		LPR lpr = lpr(3, FIVE);
		// With five labels, s0 to s4, the diagonal holds the middle one, index 2.
		assertEquals(labels.getLabel(2), lpr.getValue(1, 1));

		// The reciprocal of index 3 over five labels is 4 - 3 = 1, which the same call sets at
		// (1,0).
		lpr.setValueSymmetrically(0, 1, labels.getLabel(3));
		assertEquals(labels.getLabel(3), lpr.getValue(0, 1));
		assertEquals(labels.getLabel(1), lpr.getValue(1, 0));
		assertEquals(3, lpr.getLabelIndex(0, 1));
	}

	@Test
	void isValidForPreferencesTakesTheDomainsLabelsAndTheMissingValue() {
		LPR lpr = lpr(2, FIVE);
		// Null and a label of another domain are refused; a label of this domain and the missing
		// value are accepted.
		assertFalse(lpr.isValidForPreferences(null));
		assertFalse(lpr.isValidForPreferences(SEVEN.getLabelSet().getLabel(1)));
		assertTrue(lpr.isValidForPreferences(FIVE.getLabelSet().getLabel(1)));
		assertTrue(lpr.isValidForPreferences(LPR.MISSING_VALUE));
	}

	@Test
	void cloneIsADeepCopy() throws CloneNotSupportedException {
		LPR lpr = lpr(2, FIVE);
		lpr.setValueSymmetrically(0, 1, FIVE.getLabelSet().getLabel(4));
		LPR copy = (LPR) lpr.clone();
		assertEquals(lpr.toString(), copy.toString());
		assertEquals(lpr.getDomain(), copy.getDomain());
		// The copy's domain is equal but a distinct object, so the domain was copied too.
		assertNotSame(lpr.getDomain(), copy.getDomain());

		// Changing the original afterward leaves the copy's (0,1) at s4.
		lpr.setValueSymmetrically(0, 1, FIVE.getLabelSet().getLabel(0));
		assertEquals(FIVE.getLabelSet().getLabel(4), copy.getValue(0, 1));
	}

	@Test
	void parseStructureReadsLabelsOfTheNamedDomain() {
		// Two rows of two values give two alternatives, and x is read as the missing value.
		LPR lpr = (LPR) new LPR().parseStructure("s2,s3:s1,x", "lpr7", DOMAINS);
		assertEquals(2, lpr.getNumberOfAlternatives());
		assertEquals(SEVEN, lpr.getDomain());
		assertEquals(SEVEN.getLabelSet().getLabel(3), lpr.getValue(0, 1));
		assertEquals(SEVEN.getLabelSet().getLabel(1), lpr.getValue(1, 0));
		assertEquals(LPR.MISSING_VALUE, lpr.getValue(1, 1));
	}

	@Test
	void parseStructureGeneratesARandomLPR() {
		// generate(n), given in place of values, builds a random LPR of n alternatives.
		LPR lpr = (LPR) new LPR().parseStructure("generate(4)", "lpr5", DOMAINS);
		assertEquals(4, lpr.getNumberOfAlternatives());
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				if (i != j) {
					assertTrue(lpr.isValidForPreferences(lpr.getValue(i, j)));
					// Every off-diagonal pair is reciprocal: the indices add up to 4 over five
					// labels.
					assertEquals(4, lpr.getLabelIndex(i, j) + lpr.getLabelIndex(j, i));
				}
			}
		}
	}

	@Test
	void parseStructureRefusesATextThatIsNotSquare() {
		// The first row has two values but the second has one; the message quotes the whole text.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new LPR().parseStructure("s1,s2:s3", "lpr5", DOMAINS));
		assertTrue(e.getMessage().contains("s1,s2:s3"), e.getMessage());
	}
}
