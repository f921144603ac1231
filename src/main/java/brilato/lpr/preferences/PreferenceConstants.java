/*
 * Preference node path and the keys that the addon validates and the commands read.
 */
package brilato.lpr.preferences;

public interface PreferenceConstants
{
    /**
     * Also names the bundle defaults node used when a stored function is missing.
     */
    String NODEPATH= "brilato.lpr";

    String RANDOM_LPR_FUNCTION_KEY= "random.lpr.function";
    String COMPLETE_LPR_FUNCTION_KEY= "complete.lpr.function";
    String AGGREGATE_LPR_FUNCTION_KEY= "aggregation.lpr.function";
    String CHART_FUNCTION_KEY= "gdmp.chart.functions.lpr";
    String MODULE_BINDINGS_KEY= "module.bindings.lpr";

}
