package brilato.lpr.command;

import brilato.ase.ParametersBuilder;
import brilato.ase.service.IASEService;
import brilato.lpr.LPR;
import brilato.lpr.l10n.Messages;
import brilato.lpr.preferences.PreferenceConstants;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.di.extensions.Preference;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.core.services.nls.Translation;

/**
 * La clase contiene la acción de generar un LPR aleatorio mediante la función ASE
 * definida en las preferencias del bundle. Además también comprueba si el menú
 * puede accionarse (estar activado).
 */
public class GenerateRandomLPR
{

    public static final String ID                    = "brilato.lpr.command.generate_random_lpr";
    public static final String NUMBER_OF_ALTERNATIVES= "number_of_alternatives";

    // log
    private Logger             logger;
    /**
     * This is null until the first check, so the first canExecute result is always logged.
     */
    private Boolean            lastCheckCanExecute;
    @Inject
    @Translation
    private Messages           messages;

    @Inject
    public void instantiateLogger(ILoggerProvider loggerProvider)
    {
        logger= loggerProvider.getClassLogger(getClass());
    }

    /**
     * Ejecución de la action.
     *
     * @param numberOfAlternatives número de alternativas del LPR
     * @param aseService
     * @param function nombre de la función ASE que genera el LPR
     *
     * @return el LPR generado
     */
    @Execute
    public LPR execute(@Named(NUMBER_OF_ALTERNATIVES)
    Integer numberOfAlternatives, IASEService aseService,
            @Preference(nodePath = PreferenceConstants.NODEPATH, value = PreferenceConstants.RANDOM_LPR_FUNCTION_KEY)
            String function)
    {
        logger.info(messages.command_executed, ID);
        // numberOfAlternatives is unboxed here. canExecute only allows execution when it is
        // non-null and at least 2.
        return generateRandomLPR(aseService, function, numberOfAlternatives);
    }

    /**
     * Genera un LPR aleatorio mediante la función ASE indicada
     * 
     * @param aseService
     * @param function
     * @param n número de alternativas
     *
     * @return el LPR resultado de la función
     */
    private static LPR generateRandomLPR(IASEService aseService, String function, int n)
    {
        // The result is cast to LPR, so the configured function must return an LPR. n is passed as
        // its decimal string, for example 5 becomes "5".
        return (LPR) aseService
                .executeFunction( function,
                        ParametersBuilder.aseDefault().add("n", Integer.toString(n))
                                .join() )
                .getResult();
    }

    /**
     * El activador del menú se basa en si el valor de {@value #NUMBER_OF_ALTERNATIVES}
     * del contexto de aplicación tiene un valor asignado y es valor es mayor o igual
     * a 2, de lo contrario permanecerá desactivado y por tanto el comando no podrá
     * ejecutarse en caso de accesos indirectos.</p>
     * 
     * @param numberOfAlternatives el parámetro está inyectado desde el contexto
     *
     * @return
     */
    @CanExecute
    public boolean canExecute(
            @Optional
            @Named(NUMBER_OF_ALTERNATIVES)
            Integer numberOfAlternatives)
    {

        boolean can= checkCanCondition(numberOfAlternatives);
        tryToLogCanExecute(can);
        return can;
    }

    /**
     * Comprueba la condición, si el parámetro es correcto.
     *
     * @param numberOfAlternatives
     *
     * @return
     */
    private boolean checkCanCondition(Integer numberOfAlternatives)
    {
        // A missing context value and values below 2 both disable the command.
        if ( numberOfAlternatives != null && numberOfAlternatives >= 2 )
            return true;
        else
            return false;
    }

    private void tryToLogCanExecute(boolean can)
    {

        // The result is logged only when it differs from the previous check. For example, the
        // sequence true, true, false logs the first and third calls.
        boolean log= lastCheckCanExecute != null ? lastCheckCanExecute ^ can : true;

        lastCheckCanExecute= can;

        if ( log )
            logger.info(messages.command_can_executed_result, ID,
                    can);
    }

}
