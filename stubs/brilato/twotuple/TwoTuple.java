package brilato.twotuple;

import brilato.domain.fuzzyset.FuzzySet;
import brilato.domain.fuzzyset.labelset.Label;

/**
 * Stand-in for the platform's bundle brilato.twotuple: a linguistic 2-tuple, a label of a fuzzy
 * set with its symbolic translation alpha.
 */
public class TwoTuple implements Cloneable {

	private final FuzzySet domain;
	private final Label label;
	private final float alpha;

	public TwoTuple(FuzzySet domain, Label label, float alpha) {
		this.domain = domain;
		this.label = label;
		this.alpha = alpha;
	}

	/**
	 * @return the numeric value of the 2-tuple: the label's position plus alpha
	 */
	public float calculateInverseDelta() {
		return domain.getLabelSet().getPos(label) + alpha;
	}

	@Override
	public Object clone() {
		return new TwoTuple(domain, label, alpha);
	}

	@Override
	public String toString() {
		return "(" + label + ", " + alpha + ")";
	}
}
