package brilato.domain.fuzzyset.labelset;

import java.util.List;

/**
 * Stand-in for the platform's bundle brilato.domain: the ordered labels of a fuzzy set.
 */
public class LabelSet {

	private final List<Label> labels;

	public LabelSet(List<Label> labels) {
		this.labels = labels;
	}

	public Label getLabel(int pos) {
		return labels.get(pos);
	}

	/**
	 * @return the label with that name, or null when the set has none
	 */
	public Label getLabel(String name) {
		for (Label label : labels) {
			if (label.toString().equals(name)) {
				return label;
			}
		}
		return null;
	}

	public int getCardinality() {
		return labels.size();
	}

	public boolean containsLabel(Label label) {
		return labels.contains(label);
	}

	public int getPos(Label label) {
		return labels.indexOf(label);
	}
}
