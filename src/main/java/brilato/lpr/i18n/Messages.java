package brilato.lpr.i18n;

import org.eclipse.osgi.util.NLS;

/**
 * NLS fills the public static fields from the properties file named by BUNDLE_NAME, matching each
 * field name to a key.
 */
public class Messages {
	// Nombre del archivo de propiedades a utilizar para la localización
	private static final String BUNDLE_NAME = "brilato.lpr.i18n.messages";

	// Todas estas variables deben ser public y no final.
	// La herramienta NLS cargará estos valores con los valores recogidos del archivo
	// de propiedades con el nombre respectivo de la variable
	public static String invalid_value_for_generation;

	// Inicializamos la variable de clase Messages con el conjunto de mensajes
	// a usar para la localización
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Constructor privado: la clase sólo expone campos estáticos
	 */
	private Messages() {}

}
