package brilato.lpr.ranking;

import brilato.cm.CM;
import brilato.domain.fuzzyset.labelset.Label;
import brilato.lpr.addon.E4DIAddon;
import brilato.structure.Structure;
import brilato.structure.ranking.AbstractDominanceRanking;
import brilato.structure.ranking.AlternativeRanking;
import brilato.twotuple.TwoTuple;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ranking de alternativas de acuerdo a su valor de dominancia
 */
public class LPRDominanceRanking
		extends AbstractDominanceRanking
{

	protected Integer numberOfAlternatives;
	protected List<AlternativeRanking> alternativesRanking = new ArrayList<AlternativeRanking>();
	/**
	 * Each entry stays null until a subclass fills it. getAlternativesValues exposes this same
	 * array.
	 */
	protected Float[] values;

	private LPRDominanceRanking()
	{}

	/**
	 * Inicializa la clase ({@link #numberOfAlternatives}, {@link #cm} y {@link #values})
	 * con el número de alternativas.
	 * Calcula la relación de preferencia estricta a partir del LPR
	 * 
	 * @param lpr LPR
	 */
	public LPRDominanceRanking(Structure lpr)
	{
		this();
		// Sizes cm and values, and zeroes the diagonal, before the strict relation is computed.
		this.prepareStructures((Integer) lpr.getPreferenceSize());
		// When values are missing, cm keeps only its zero diagonal.
		if ( !this.containMissingValues(lpr) )
			this.computeStrictPreferenceRelation(lpr);
	}

	private boolean containMissingValues(Structure s)
	{
		try
		{
			// The column count is read from row 0, so the preferences need at least one row.
			return (boolean) E4DIAddon.aseService.createFragmentBuilder()
					.putVariable("collective", s)
					.putVariable("row", ((Object[][]) s.getPreferences()).length)
					.putVariable("col", ((Object[][]) s.getPreferences())[0].length)
					.setCode(
							"consistency.containsMissingValues(collective, row, col)")
					.setOutputType(Boolean.class.getName()).eval().getResult();
		}
		catch (Exception e)
		{
			// A failure of the check is thrown on, rather than ranking missing values as given.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Inicializa la clase ({@link #numberOfAlternatives}, {@link #cm} y {@link #values}).
	 * 
	 * @param numberOfAlternatives número total de alternativas sobre las cuales
	 * se calculará la Relación de Preferencia Estricta y la Clasificación
	 * (ordenamiento).
	 */
	private void prepareStructures(int numberOfAlternatives)
	{
		this.numberOfAlternatives = numberOfAlternatives;
		this.cm = new CM(numberOfAlternatives);
		this.values = new Float[numberOfAlternatives];
		setMinimumValueAtDiagonal();
	}

	/**
	 * Los valores de la diagonal son 0, puesto que una alternativa no es
	 * preferida estrictamente con respecto a sí misma
	 */
	private void setMinimumValueAtDiagonal()
	{
		for (int i = 0; i < this.numberOfAlternatives; i++)
			cm.setValue(i, i, (float) 0);
	}

	/**
	 * Calcula la relación de preferencia estricta a partir del LPR
	 * 
	 * @param aprs
	 */
	private void computeStrictPreferenceRelation(Structure aprs)
	{
		float value1, value2, value;
		// Label centroids are used as they are. Only two-tuple values are divided by max.
		float max= 1;
		// checking if they are labels or twotuples

		if(aprs.getValue(0, 0) instanceof TwoTuple) {
			// max is the largest inverse delta over the diagonal entry (0,0) and the upper
			// triangle. The lower triangle is divided by the same max.
			max= ((TwoTuple) aprs.getValue(0, 0)).calculateInverseDelta();
			for ( int i= 0; i < this.numberOfAlternatives - 1; i++ )
				for ( int j= i + 1; j < this.numberOfAlternatives; j++ )
					if ( ((TwoTuple) aprs.getValue(i, j)).calculateInverseDelta() > max )
						max= (((TwoTuple) aprs.getValue(i, j)).calculateInverseDelta());
		}
		for ( int i= 0; i < this.numberOfAlternatives - 1; i++ )
			for ( int j= i + 1; j < this.numberOfAlternatives; j++ )
			{
				
				if ( aprs.getValue(i, j) instanceof TwoTuple )
				{
					TwoTuple valuation= (TwoTuple) aprs.getValue(i, j);
					value1= valuation.calculateInverseDelta() / max;
					valuation= (TwoTuple) aprs.getValue(j, i);
					value2= valuation.calculateInverseDelta() / max;
				}
				else
				{
					value1= (float) ((Label) aprs.getValue(i, j)).getSemantic().centroid();
					value2= (float) ((Label) aprs.getValue(j, i)).getSemantic().centroid();
				}
				// Example: 0.7 and 0.4 give cm(i,j)=0.3 and cm(j,i)=0. Equal values set both
				// entries to zero.
				value= value1 - value2;
				if ( value > 0 )
				{
					cm.setValue(i, j, value);
					cm.setValue(j, i, (float) 0);
				}
				else
				{
					cm.setValue(j, i, -value);
					cm.setValue(i, j, (float) 0);
				}
			}
	}

	public Integer[] getAlternativesOrder()
	{
		// Only valid after a subclass has filled alternativesRanking with one entry per
		// alternative.
		Integer[] result= new Integer[numberOfAlternatives];
		for ( int i= 0; i < numberOfAlternatives; i++ )
			result[i]= alternativesRanking.get(i).getPosition();
		return result;
	}

	public Float[] getAlternativesValues()
	{
		return values;
	}

	public AlternativeRanking[] getAlternativesRanking()
	{
		AlternativeRanking[] result= new AlternativeRanking[numberOfAlternatives];
		for ( int i= 0; i < numberOfAlternatives; i++ )
			result[i]= alternativesRanking.get(i);
		return result;
	}

	/**
	 * Dado un vector con valores de dominancia, generar el vector con la
	 * posición de cada alternativa según dimensiones ordenadas de mayor a menor
	 * valor de dominancia.
	 * 
	 * @param values
	 *            Los valores de las alternativas
	 * @return un array de {@link AlternativeRanking}
	 */
	public static AlternativeRanking[] computeRanking(Float[] values)
	{
		// Positions here start at 0, and tied values take the first index of their value in the
		// descending list.
		AlternativeRanking[] result= new AlternativeRanking[values.length];
		List<Float> orderedValues= new ArrayList<Float>();
		for ( int i= 0; i < values.length; i++ )
			orderedValues.add(values[i]);
		// Ordena la lista
		Collections.sort(orderedValues);
		// Reordena la lista al revés
		Collections.reverse(orderedValues);
		for ( int i= 0; i < values.length; i++ )
		{
			boolean find= false;
			int pos= 0;
			// This loop always stops, because every value is itself present in orderedValues.
			do
				if ( orderedValues.get(pos).floatValue() == values[i].floatValue() )
					find= true;
				else
					pos++;
			while ( !find );
			// Example: 0.3, 0.5 and 0.5 give positions 2, 0 and 0.
			result[i]= new AlternativeRanking(pos, values[i]);
		}
		return result;
	}

	@Override
	public String toString()
	{
		StringBuilder result= new StringBuilder();
		for ( int i= 0; i < numberOfAlternatives; i++ )
		{
			if ( i > 0 )
				result.append(",");
			result.append(alternativesRanking.get(i));
		}
		return MessageFormat.format("[{0}]", result);
	}

}
