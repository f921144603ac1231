package brilato.lpr.ranking;

import brilato.structure.Structure;
import brilato.structure.ranking.AlternativeRanking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Algoritmo para calcular el ordenamiento de LPRs por no dominancia.
 */
public class NonDominanceRanking extends LPRDominanceRanking {

	/**
	 * Crea un nuevo ranking aplicando Non-Dominance: cada alternativa recibe
	 * como valor uno menos el máximo de la relación de preferencia estricta
	 * del resto de alternativas respecto a ella.
	 * @param s LPR
	 */
	public NonDominanceRanking(Structure s) {
		super(s);
		computeMaxNonDominanceValues();
		computeRanking();
	}

	/**
	 * Inicializa los valores de no dominancia correspondientes a cada
	 * alternativa
	 */
	private void computeMaxNonDominanceValues() {
		for (int i = 0; i < numberOfAlternatives; i++) {
			float max = 0;
			for (int j = 0; j < numberOfAlternatives; j++) {
				if (i == j)
					continue;
				float value = (Float) cm.getValue(j, i);
				if (value > max)
					max = value;
			}
			// Unlike DominanceRanking, the maximum is not rounded here.
			values[i] = 1 - max;
		}
	}

	private void computeRanking() {
		List<Float> copy = new ArrayList<Float>();
		for (int i = 0; i < values.length; i++)
			copy.add(values[i]);
		// Ordena la lista
		Collections.sort(copy);
		// Reordena la lista al revés (mayor mejor)
		Collections.reverse(copy);
		for (int i = 0; i < copy.size(); i++) {
			// indexOf finds the first equal Float in the descending list, and adding 1 makes
			// positions start at 1. Example: 0.3, 0.5 and 0.5 give positions 3, 1 and 1.
			alternativesRanking.add(new AlternativeRanking(copy.indexOf(values[i]) + 1, values[i]));
		}
	}
}
