package brilato.lpr.addon;

import brilato.ase.Function;
import brilato.ase.service.IASEService;
import brilato.lpr.l10n.Messages;
import brilato.lpr.preferences.PreferenceConstants;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.core.runtime.preferences.BundleDefaultsScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.IPreferenceChangeListener;
import org.eclipse.e4.core.di.extensions.EventTopic;
import org.eclipse.e4.core.di.extensions.Preference;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.core.services.nls.Translation;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Mantiene las preferencias del bundle que contienen las funciones con las
 * que se genera un LPR, se completa otro o se agregan varios. El valor de
 * cada preferencia se obtiene de las preferencias del propio bundle y si la
 * función no se encuentra en el workspace se restaura su valor por defecto.
 * <p>
 * El objeto Messages se inyecta directamente en el método de inicialización.
 */
public class PreferencesAddon
{

    /**
     * All four are set in initialize before setFunctions runs, because validation may need the
     * service and flush failures need the logger and messages.
     */
    private IASEService                     aseService;
    private IEclipsePreferences             preferences;
    private Logger                          logger;
    private Messages                        messages;

    /** Mapeo de ficheros de funciones -> propiedad afectada */
    private Map<String, String>             functionsFiles;

    /** El listener de cambios de preferencias, añadido una sola vez */
    private IPreferenceChangeListener       preferenceChangeListener;

    /**
     * Add the functions to their respective services and add the listener of
     * preferences changes
     *
     * @param messages
     * @param loggerProvider
     * @param aseService
     * @param preferences
     */
    @PostConstruct
    private void initialize(@Translation
    Messages messages, ILoggerProvider loggerProvider, IASEService aseService,
            @Preference(nodePath = PreferenceConstants.NODEPATH)
            IEclipsePreferences preferences)
    {
        logger = loggerProvider.getClassLogger(getClass());
        this.messages = messages;
        this.aseService = aseService;
        this.preferences = preferences;
        setFunctions();
    }

    /**
     * Asigna las funciones a los servicios y añade el {@link IPreferenceChangeListener}
     */
    private void setFunctions()
    {
        // The map is rebuilt from scratch each time, so every WORKSPACE/CHANGED event starts with
        // an empty file-to-key mapping.
        functionsFiles = new HashMap<>();

        // The three LPR function keys are validated here; other keys in PreferenceConstants are
        // not checked at startup.
        setPreferenceValidFunction(PreferenceConstants.RANDOM_LPR_FUNCTION_KEY);
        setPreferenceValidFunction(PreferenceConstants.COMPLETE_LPR_FUNCTION_KEY);
        setPreferenceValidFunction(PreferenceConstants.AGGREGATE_LPR_FUNCTION_KEY);

        // Any later change to a key in this node reruns the validation for that key.
        addPreferenceChangeListener();
    }

    /**
     * Obtiene el valor de la preferencia según su clave.
     *
     * Si no existe la función en el workspace, se restaura la preferencia.
     *
     * Por último añade {@link #functionsFiles}
     *
     * @param key
     *
     * @see {@link #getPreferencesValue(String)}
     * @see {@link #getFunction(String)}
     * @see {@link #restorePreferenceFunction(String)}
     */
    private void setPreferenceValidFunction(String key)
    {
        // obtiene el valor de las propiedades
        String functionName= getPreferencesValue( key );

        // obtiene la función del workspace si existe
        Optional<Function> optionalFunction= getFunction( functionName );

        // acción con el resultado
        Consumer<? super Function> saveFunctionFile= function -> functionsFiles
                .put(function.getFile(), key);
        // Records which preference a function file backs. If two keys use the same file, the later
        // key overwrites the earlier one, and only that key is restored when the file is deleted.
        optionalFunction.ifPresent(saveFunctionFile);

        // A missing or unknown name falls back to the bundle default. When the default is also
        // absent, nothing is recorded for this key.
        if ( !optionalFunction.isPresent() )
            restorePreferenceFunction(key).ifPresent(saveFunctionFile);

    }

    /**
     * Devuelve el valor para la clave key de las preferencias del nodo
     * del bundle
     *
     * @param key
     *
     * @return
     */
    private String getPreferencesValue(String key)
    {
        // This returns null when the key has no value. getFunction(null) then matches nothing,
        // which forces a restore.
        return preferences.get(key, null);
    }

    /**
     * Devuelve el {@link Optional Optional&lt;Function&gt;} de la función con
     * name. Devuelve empty si no está en el workspace
     *
     * @param name
     *
     * @return
     */
    private Optional<Function> getFunction(String name)
    {
        // The first function whose name matches wins, so duplicate names resolve to whichever the
        // service map yields first.
        return aseService.getFunctions().values().stream()
                .filter(f -> f.getName().equals(name)).findFirst();
    }

    /**
     * Restaura el valor por defecto de la preferencia: si la función por
     * defecto existe en el workspace la persiste, de lo contrario elimina la
     * preferencia. Devuelve la función asociada o empty si no existe en el
     * workspace.
     *
     * @param key identificador de la preferencia
     *
     * @return
     *
     * @see {@link #getFunction(String)}
     */
    private Optional<Function> restorePreferenceFunction(String key)
    {
        // obtiene el valor por defecto
        String functionName= getPreferencesDefaultValue( key );
        // obtiene la función si existe en el workspace
        Optional<Function> function= getFunction( functionName );

        // The key is removed rather than left pointing at a function that does not exist in the
        // workspace.
        if ( !function.isPresent() )
            removePreference(key);
        else
            // persiste la función a usar
            putPreference(key, functionName);

        return function;
    }

    /**
     * Devuelve el valor por defecto de la preferencia en function de su clave
     *
     * @param key
     *
     * @return null si no existe
     */
    private String getPreferencesDefaultValue(String key)
    {
        // The defaults come from the bundle defaults scope under the same node path, not from the
        // instance node held in preferences.
        return BundleDefaultsScope.INSTANCE.getNode(PreferenceConstants.NODEPATH).get(key, null);
    }

    /**
     * Guarda la función functionName en la preferencia key
     *
     * @param key
     * @param functionName
     */
    private void putPreference(String key, String functionName)
    {
        // persiste la función a usar
        preferences.put(key, functionName);
        // trata de guardar las preferencias si ha habido cambios
        try
        {
            // put only changes the in-memory node. flush writes it to the backing store.
            preferences.flush();

        }
        catch (BackingStoreException e)
        {
            // A failed flush is only logged, and the in-memory value stays in effect for this
            // session.
            logger.error(MessageFormat.format(messages.preferences_x_flush_fail,
                    PreferenceConstants.NODEPATH));
        }
    }

    /**
     * Borra la propiedad con clave key y persiste las preferencias
     */
    private void removePreference(String key)
    {
        // borra la propiedad
        preferences.remove(key);
        // trata de guardar las preferencias si ha habido cambios
        try
        {
            preferences.flush();

        }
        catch (BackingStoreException e)
        {
            logger.error(MessageFormat.format(messages.preferences_x_flush_fail,
                    PreferenceConstants.NODEPATH));
        }
    }

    /**
     * Escucha los cambios en las preferencias para comprobar que la función
     * asignada a la preferencia modificada es válida.
     */
    private void addPreferenceChangeListener()
    {
        // A write made by restorePreferenceFunction also fires this listener. That rerun finds the
        // restored function, or no value, and settles. Later runs of setFunctions keep the one
        // listener.
        if ( preferenceChangeListener == null )
        {
            preferenceChangeListener= event -> setPreferenceValidFunction(event.getKey());
            preferences.addPreferenceChangeListener(preferenceChangeListener);
        }
    }

    /**
     * Escucha el topic WORKSPACE/FUNCTION/DELETED y
     * responde cambiando la preferencia que fue eliminada por su valor por
     * defecto.
     *
     * @param event
     */
    @Inject
    @org.eclipse.e4.core.di.annotations.Optional
    private void subscribeTopicWorkspaceFunctionDeleted(@EventTopic("WORKSPACE/FUNCTION/DELETED")
    Map<String, String> event)
    {
        // obtiene del evento el fichero que se eliminó del wb y la clave de la preferencia
        String file= event.get("file");
        // This is null when the deleted file backs none of the tracked preferences.
        String key= functionsFiles.get(file);

        if ( key != null )
        {
            Consumer<? super Function> saveFunctionFile= function -> functionsFiles
                    .put(function.getFile(), key);
            // Restores the default for the affected key and remaps the default function's file to
            // that key.
            restorePreferenceFunction(key).ifPresent(saveFunctionFile);
        }
    }

    /**
     * Escucha el topic WORKSPACE/CHANGED para reiniciar
     * las funciones. Es útil cuando se añaden nuevas funciones al workspace y
     * se hallan preferencias sin asignar o sin función asociada. De esta forma
     * se reasignan funciones a las diferentes preferencias.
     * 
     * @see setFunctions()
     */
    @Inject
    @org.eclipse.e4.core.di.annotations.Optional
    private void subscribeTopicWorkspaceChanged(@EventTopic("WORKSPACE/CHANGED")
    Map<String, String> event)
    {
        // Revalidates all three keys so that preferences left without a function can pick up newly
        // added functions.
        setFunctions();
    }

}
