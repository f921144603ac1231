package brilato.lpr.ranking;

import brilato.structure.Structure;
import brilato.structure.ranking.AlternativeRanking;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Algoritmo para calcular el ordenamiento de LPRs por dominancia.
 */
public class DominanceRanking extends LPRDominanceRanking
{

	public DominanceRanking(Structure fpr)
	{
		super(fpr);
		computeMaxDominanceValues();
		computeRanking();
	}

	/**
	 * Inicializa el vector de valores máximos de dominancia correspondientes a
	 * cada alternativa.
	 */
	private void computeMaxDominanceValues()
	{
		for (int i = 0; i < numberOfAlternatives; i++)
		{
			float max = 0;
			for (int j = 0; j < numberOfAlternatives; j++)
			{
				if (i == j)
					continue;
				float value = (Float) cm.getValue(i, j);
				if (value > max)
					max = value;
			}
			// Rounds to two decimals, for example 0.456 becomes 0.46, so that near-equal maxima
			// tie in computeRanking.
			values[i] = (float) (Math.round(max * 100)) / 100;
		}
	}

	/**
	 * Inicializa la clasificación de las alternativas en función de sus valores
	 * de dominancia máximos.
	 */
	private void computeRanking()
	{
		Map<Float, Integer> dominanceValues = new HashMap<Float, Integer>();
		Set<Integer> toSelect = new HashSet<Integer>();
		// seleccion de las alternativas
		for (int i = 0; i < numberOfAlternatives; i++)
			toSelect.add(i);

		int pos = 0;

		while (!toSelect.isEmpty())
		{
			float max = 0;
			for (Integer alternative : toSelect)
				if (values[alternative] > max)
					max = values[alternative];

			Set<Integer> selected = new HashSet<Integer>();
			for (Integer alternative : toSelect)
				if (values[alternative] == max)
				{
					selected.add(alternative);
					// pos counts every alternative selected so far. Tied alternatives therefore
					// share the position of the last member of their group.
					pos++;
				}
			for (Integer alternative : selected)
				toSelect.remove(alternative);

			// Example: values 0.5, 0.5 and 0.3 map 0.5 to position 2 and 0.3 to position 3.
			dominanceValues.put(max, pos);
		}

		pos = 0;
		float value = -1;
		for (int i = 0; i < numberOfAlternatives; i++)
		{
			value = values[i];
			// Every value in values was put in the map during the loop above, so this lookup finds
			// a position for each alternative.
			pos = dominanceValues.get(value);
			alternativesRanking.add(new AlternativeRanking(pos, value));
		}
	}

}
