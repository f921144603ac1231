package brilato.domain.fuzzyset;

import brilato.domain.Domain;
import brilato.domain.fuzzyset.function.types.TrapezoidalFunction;
import brilato.domain.fuzzyset.labelset.Label;
import brilato.domain.fuzzyset.labelset.LabelSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Stand-in for the platform's bundle brilato.domain: a linguistic domain whose labels are a
 * uniform triangular partition of [0,1].
 */
public class FuzzySet extends Domain implements Cloneable {

	private static final Random RANDOM = new Random();

	private final List<Label> labels = new ArrayList<Label>();
	private final LabelSet labelSet = new LabelSet(labels);

	/**
	 * @param id the domain id
	 * @param names the label names, from the lowest to the highest
	 */
	public FuzzySet(String id, String... names) {
		this.id = id;
		double step = 1.0 / (names.length - 1);
		for (int i = 0; i < names.length; i++) {
			double center = i * step;
			labels.add(new Label(names[i], new TrapezoidalFunction(Math.max(0, center - step), center, center, Math.min(1, center + step))));
		}
	}

	public LabelSet getLabelSet() {
		return labelSet;
	}

	/**
	 * @return the position of the label with that name, or -1
	 */
	public Integer getIndex(String name) {
		return labelSet.getPos(labelSet.getLabel(name));
	}

	/**
	 * @return a random label of the set
	 */
	public Label createDataRandom() {
		return labelSet.getLabel(RANDOM.nextInt(labelSet.getCardinality()));
	}

	@Override
	public Object clone() {
		return new FuzzySet(id, labels.stream().map(Label::toString).toArray(String[]::new));
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof FuzzySet) && id.equals(((FuzzySet) obj).id) && labels.equals(((FuzzySet) obj).labels);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, labels);
	}
}
