/*
 * Ranks one fixed three-alternative LPR over lpr5 in two ways and compares where each way places
 * the tied alternatives.
 */
package brilato.lpr.ranking;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import brilato.app.Application;
import brilato.ase.service.ASEService;
import brilato.domain.fuzzyset.FuzzySet;
import brilato.lpr.LPR;
import brilato.lpr.addon.E4DIAddon;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RankingTest {

	@BeforeAll
	static void service() {
		// The runtime is not started here, so the static service that the add-on would hand over
		// is set directly.
		E4DIAddon.aseService = new ASEService(null);
	}

	/**
	 * Alternative 0 is preferred to 1 and 2 (s3 against s1); 1 and 2 are indifferent (s2).
	 */
	static LPR lpr() {
		FuzzySet domain = (FuzzySet) Application.DOMAINS.get(0);
		LPR lpr = new LPR(3);
		lpr.setDomain(null, null, domain);
		lpr.setValueSymmetrically(0, 1, domain.getLabelSet().getLabel(3));
		lpr.setValueSymmetrically(0, 2, domain.getLabelSet().getLabel(3));
		lpr.setValueSymmetrically(1, 2, domain.getLabelSet().getLabel(2));
		return lpr;
	}

	@Test
	void createRankingGivesTiesTheFirstPositionOfTheirValue() {
		NonDominanceRanking ranking = (NonDominanceRanking) lpr().createRanking();
		// Alternatives 1 and 2 tie at 0.5 and both take position 2, the first position after
		// alternative 0.
		assertArrayEquals(new Float[] { 1f, 0.5f, 0.5f }, ranking.getAlternativesValues());
		assertArrayEquals(new Integer[] { 1, 2, 2 }, ranking.getAlternativesOrder());
	}

	@Test
	void dominanceRankingGivesTiesTheLastPositionOfTheirGroup() {
		DominanceRanking ranking = new DominanceRanking(lpr());
		// Here the pair tied at 0 takes position 3, the last of the group's positions 2 and 3.
		assertArrayEquals(new Float[] { 0.5f, 0f, 0f }, ranking.getAlternativesValues());
		assertArrayEquals(new Integer[] { 1, 3, 3 }, ranking.getAlternativesOrder());
	}
}
