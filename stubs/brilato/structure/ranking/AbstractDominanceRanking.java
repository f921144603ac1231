package brilato.structure.ranking;

import brilato.cm.CM;

/**
 * Stand-in for the platform's bundle brilato.structure: a ranking of alternatives computed from
 * their strict dominance relation.
 */
public abstract class AbstractDominanceRanking {

	/** The strict preference relation */
	protected CM cm;

	public abstract Integer[] getAlternativesOrder();

	public abstract Float[] getAlternativesValues();

	public abstract AlternativeRanking[] getAlternativesRanking();
}
