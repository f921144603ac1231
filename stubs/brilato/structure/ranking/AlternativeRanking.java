package brilato.structure.ranking;

/**
 * Stand-in for the platform's bundle brilato.structure: the position of an alternative in a
 * ranking and the value that placed it there.
 */
public class AlternativeRanking {

	private final int position;
	private final float value;

	public AlternativeRanking(int position, float value) {
		this.position = position;
		this.value = value;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public String toString() {
		return position + ":" + value;
	}
}
