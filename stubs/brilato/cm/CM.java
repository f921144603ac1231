package brilato.cm;

import java.util.Arrays;

/**
 * Stand-in for the platform's bundle brilato.cm: a square matrix of values, all 0 at first.
 */
public class CM {

	private final Float[][] values;

	public CM(int n) {
		values = new Float[n][n];
		for (Float[] row : values) {
			Arrays.fill(row, 0f);
		}
	}

	public void setValue(int i, int j, Float value) {
		values[i][j] = value;
	}

	public Float getValue(int i, int j) {
		return values[i][j];
	}
}
