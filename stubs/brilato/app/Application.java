package brilato.app;

import brilato.ase.service.ASEService;
import brilato.ase.service.IASEService;
import brilato.domain.Domain;
import brilato.domain.fuzzyset.FuzzySet;
import brilato.lpr.LPR;
import brilato.lpr.addon.E4DIAddon;
import brilato.lpr.addon.PreferencesAddon;
import brilato.lpr.command.GenerateRandomLPR;
import brilato.lpr.preferences.PreferenceConstants;
import brilato.structure.Structure;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.felix.atomos.Atomos;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.wiring.BundleRevision;

/**
 * Stand-in for the platform's application: it does the application's part for this bundle and no
 * more. It starts the e4 runtime (Equinox under Apache Felix Atomos), puts the platform's services
 * in the application context, makes the bundle's add-ons and runs its command handler.
 * <p>
 * Arguments: the number of alternatives, then pairs of a domain id and an expert's LPR in its text
 * form, which are grouped into a collective LPR and ranked.
 */
public class Application {

	/** The domains that the application offers; the first is the default one */
	public static final List<Domain> DOMAINS = List.of(new FuzzySet("lpr5", "s0", "s1", "s2", "s3", "s4"), new FuzzySet("lpr7", "s0", "s1", "s2", "s3", "s4", "s5", "s6"));

	private final Framework framework;

	/** The application context */
	public final IEclipseContext context;

	/** The handler of the command GenerateRandomLPR */
	public final GenerateRandomLPR handler;

	/**
	 * Starts the runtime and makes the add-ons.
	 *
	 * @param folder where the instance area and the framework storage are kept
	 */
	public Application(File folder) throws BundleException {
		framework = Atomos.newAtomos().newFramework(Map.of("osgi.instance.area", new File(folder, "instance").getAbsolutePath(), Constants.FRAMEWORK_STORAGE, new File(folder, "osgi").getAbsolutePath(), Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
		framework.start();
		for (Bundle bundle : framework.getBundleContext().getBundles()) {
			if ((bundle.adapt(BundleRevision.class).getTypes() & BundleRevision.TYPE_FRAGMENT) == 0) {
				bundle.start();
			}
		}

		context = EclipseContextFactory.getServiceContext(framework.getBundleContext());
		ContextInjectionFactory.setDefault(context);
		context.set(IASEService.class, new ASEService((FuzzySet) DOMAINS.get(0)));
		context.set(ILoggerProvider.class, new ConsoleLoggerProvider());

		ContextInjectionFactory.make(E4DIAddon.class, context);
		ContextInjectionFactory.make(PreferencesAddon.class, context);
		handler = ContextInjectionFactory.make(GenerateRandomLPR.class, context);
	}

	/**
	 * Runs the command GenerateRandomLPR for n alternatives.
	 *
	 * @return the random LPR, or null when the command can't be executed
	 */
	public LPR generateRandomLPR(int n) {
		context.set(GenerateRandomLPR.NUMBER_OF_ALTERNATIVES, n);
		if ((Boolean) ContextInjectionFactory.invoke(handler, CanExecute.class, context)) {
			return (LPR) ContextInjectionFactory.invoke(handler, Execute.class, context);
		}
		return null;
	}

	public void stop() throws BundleException, InterruptedException {
		framework.stop();
		framework.waitForStop(10000);
	}

	public static void main(String[] args) throws Exception {
		Application application = new Application(new File("target/application"));
		try {
			for (String key : new String[] { PreferenceConstants.RANDOM_LPR_FUNCTION_KEY, PreferenceConstants.COMPLETE_LPR_FUNCTION_KEY, PreferenceConstants.AGGREGATE_LPR_FUNCTION_KEY }) {
				System.out.println(key + " = " + InstanceScope.INSTANCE.getNode(PreferenceConstants.NODEPATH).get(key, null));
			}
			int n = Integer.parseInt(args[0]);
			System.out.println("Random LPR: " + application.generateRandomLPR(n));

			Structure[] experts = new Structure[(args.length - 1) / 2];
			for (int e = 0; e < experts.length; e++) {
				experts[e] = new LPR().parseStructure(args[2 * e + 2], args[2 * e + 1], DOMAINS);
				System.out.println("Expert " + (e + 1) + " over " + args[2 * e + 1] + ": " + experts[e]);
			}
			LPR collective = (LPR) new LPR().groupPreferences(experts.length, n, 1, experts);
			System.out.println("Collective LPR: " + collective);
			System.out.println("Ranking: " + collective.createRanking());
		} finally {
			application.stop();
		}
	}
}
