package brilato.lpr.addon;

import brilato.ase.service.IASEService;

import javax.annotation.PostConstruct;

/**
 * La clase define el slot {@link #aseService} y lo rellena con una instancia
 * del servicio ASE para que el resto de clases del bundle puedan usarlo.
 */
public class E4DIAddon {

	/** ASE Service, used to execute the ASEFunctions of a LPR */
	public static IASEService aseService;

	/**
	 * Static so classes built with plain constructors, such as the rankings, can reach the
	 * service; it stays null until this runs.
	 */
	@PostConstruct
	private void initialize( IASEService aseService )
	{
		E4DIAddon.aseService= aseService;
	}

}
