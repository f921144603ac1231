package brilato.domain.fuzzyset.labelset;

import brilato.domain.fuzzyset.function.types.TrapezoidalFunction;

import java.util.Objects;

/**
 * Stand-in for the platform's bundle brilato.domain: a linguistic label, a name with its semantic.
 */
public class Label implements Cloneable {

	private final String name;
	private final TrapezoidalFunction semantic;

	public Label(String name, TrapezoidalFunction semantic) {
		this.name = name;
		this.semantic = semantic;
	}

	public TrapezoidalFunction getSemantic() {
		return semantic;
	}

	@Override
	public Object clone() {
		return new Label(name, semantic);
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof Label) && name.equals(((Label) obj).name) && semantic.equals(((Label) obj).semantic);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, semantic);
	}

	@Override
	public String toString() {
		return name;
	}
}
