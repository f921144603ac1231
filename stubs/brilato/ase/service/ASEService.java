package brilato.ase.service;

import brilato.ase.Function;
import brilato.ase.RunnableScript;
import brilato.ase.ScriptBuilder;
import brilato.domain.fuzzyset.FuzzySet;
import brilato.domain.fuzzyset.labelset.Label;
import brilato.domain.fuzzyset.labelset.LabelSet;
import brilato.lpr.LPR;
import brilato.structure.Structure;
import brilato.twotuple.TwoTuple;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;
import org.apache.commons.jexl3.introspection.JexlPermissions;

/**
 * Stand-in for the platform's bundle brilato.ase: the script engine service. Code fragments are
 * read by Apache Commons JEXL, with this service as the libraries consistency and unification; the
 * workspace holds the functions random_lpr and aggregation_lpr.
 */
public class ASEService implements IASEService {

	private static final JexlEngine JEXL = new JexlBuilder().permissions(new JexlPermissions.ClassPermissions(ASEService.class)).strict(true).create();

	private final Map<String, Function> functions = new HashMap<String, Function>();

	/**
	 * @param defaultDomain the domain of the random LPRs
	 */
	public ASEService(FuzzySet defaultDomain) {
		addFunction(new Function("random_lpr", "functions/random_lpr.ase", parameters -> {
			int n = Integer.parseInt((String) parameters.get("n"));
			LPR lpr = new LPR(n);
			lpr.setDomain(null, null, defaultDomain);
			return lpr.random(n);
		}));
		addFunction(new Function("aggregation_lpr", "functions/aggregation_lpr.ase", this::aggregate));
	}

	private void addFunction(Function function) {
		functions.put(function.getFile(), function);
	}

	@Override
	public Map<String, Function> getFunctions() {
		return functions;
	}

	@Override
	public RunnableScript executeFunction(String name, Map<String, Object> parameters) {
		for (Function function : functions.values()) {
			if (function.getName().equals(name)) {
				return new RunnableScript(function.apply(parameters));
			}
		}
		throw new IllegalArgumentException("No function " + name + " in the workspace");
	}

	@Override
	public ScriptBuilder createFragmentBuilder() {
		return new ScriptBuilder(this);
	}

	@Override
	public ScriptBuilder createExecutionBuilder() {
		return new ScriptBuilder(this);
	}

	/**
	 * Evaluates a code fragment over the variables.
	 */
	public Object evaluate(String code, Map<String, Object> variables) {
		MapContext context = new MapContext(new HashMap<String, Object>(variables));
		context.set("consistency", this);
		context.set("unification", this);
		return JEXL.createExpression(code).evaluate(context);
	}

	/**
	 * @return whether a cell of the row x col matrix is null or the missing value
	 */
	public boolean containsMissingValues(Structure collective, int row, int col) {
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				Object value = collective.getValue(i, j);
				if (value == null || (value instanceof Label && value.toString().isBlank())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return the Basic Linguistic Term Set: the domain with the most labels among the structures
	 */
	public FuzzySet getBLTS(Structure[] preferences) {
		FuzzySet blts = null;
		for (Structure structure : preferences) {
			FuzzySet domain = (FuzzySet) structure.getDomain();
			if (blts == null || domain.getLabelSet().getCardinality() > blts.getLabelSet().getCardinality()) {
				blts = domain;
			}
		}
		return blts;
	}

	/**
	 * The aggregation function: for each cell, the mean of the experts' label positions carried
	 * into the BLTS, as a 2-tuple of the BLTS.
	 */
	private Object[][] aggregate(Map<String, Object> parameters) {
		Structure[] preferences = (Structure[]) parameters.get("preferences");
		int alternatives = (Integer) parameters.get("alternatives");
		FuzzySet blts = getBLTS(preferences);
		int granularity = blts.getLabelSet().getCardinality() - 1;
		Object[][] collective = new Object[alternatives][alternatives];
		for (int i = 0; i < alternatives; i++) {
			for (int j = 0; j < alternatives; j++) {
				float sum = 0;
				for (Structure expert : preferences) {
					LabelSet labels = ((FuzzySet) expert.getDomain()).getLabelSet();
					sum += labels.getPos((Label) expert.getValue(i, j)) * granularity / (float) (labels.getCardinality() - 1);
				}
				float beta = sum / (Integer) parameters.get("experts");
				int index = Math.round(beta);
				collective[i][j] = new TwoTuple(blts, blts.getLabelSet().getLabel(index), beta - index);
			}
		}
		return collective;
	}
}
