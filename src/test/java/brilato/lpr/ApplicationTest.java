/*
 * Starts one Application over a temporary folder for the whole class and checks, through its e4
 * context, the add-ons and command handler it makes, then groups expert LPRs into a ranked
 * collective. All tests share that runtime, the service's workspace of functions and one
 * instance-scope preference node, so a test that adds a function removes it again in a finally
 * block. Workspace events go through the context's EventAdmin with sendEvent, which delivers them
 * before it returns, so an assertion right after send sees the add-on's reaction.
 */
package brilato.lpr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brilato.app.Application;
import brilato.ase.Function;
import brilato.ase.service.IASEService;
import brilato.domain.fuzzyset.FuzzySet;
import brilato.lpr.addon.E4DIAddon;
import brilato.lpr.addon.PreferencesAddon;
import brilato.lpr.command.GenerateRandomLPR;
import brilato.lpr.preferences.PreferenceConstants;
import brilato.structure.Structure;
import brilato.twotuple.TwoTuple;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

/**
 * The jobs that run inside the e4 runtime, started once by the application.
 */
class ApplicationTest {

	@TempDir
	static File folder;

	static Application application;
	static IEclipsePreferences preferences;

	@BeforeAll
	static void start() throws Exception {
		application = new Application(folder);
		// The node the preference add-on writes to; every test reads and writes this same node.
		preferences = InstanceScope.INSTANCE.getNode(PreferenceConstants.NODEPATH);
	}

	@AfterAll
	static void stop() throws Exception {
		application.stop();
	}

	/**
	 * Wraps the map under "org.eclipse.e4.data", the key under which e4 carries event data, so
	 * handlers injected with that data receive the map itself.
	 */
	static void send(String topic, Map<String, String> data) {
		application.context.get(EventAdmin.class).sendEvent(new Event(topic, Map.of("org.eclipse.e4.data", data)));
	}

	/**
	 * Takes pairs of a domain id and then an LPR text; an odd last argument is dropped because the
	 * length is halved downward. For example, four arguments give two experts, the first over
	 * readable[0] and read from readable[1].
	 */
	static Structure[] experts(String... readable) {
		Structure[] experts = new Structure[readable.length / 2];
		for (int e = 0; e < experts.length; e++) {
			experts[e] = new LPR().parseStructure(readable[2 * e + 1], readable[2 * e], Application.DOMAINS);
		}
		return experts;
	}

	@Test
	void e4DIAddonHandsOnTheContextsService() {
		assertSame(application.context.get(IASEService.class), E4DIAddon.aseService);
	}

	@Test
	void preferencesAddonSetsTheDefaultsOfTheWorkspacesFunctionsAtStart() throws Exception {
		// The application's workspace holds only random_lpr and aggregation_lpr, so the complete
		// key has no function and stays unset.
		assertNull(preferences.get(PreferenceConstants.COMPLETE_LPR_FUNCTION_KEY, null));
		// The instance area is folder/instance, and Eclipse keeps a bundle's instance preferences
		// in this settings file; reading it shows the values were written out, not only set in
		// memory.
		String stored = Files.readString(Path.of(folder.getPath(), "instance/.metadata/.plugins/org.eclipse.core.runtime/.settings/brilato.lpr.prefs"));
		assertTrue(stored.contains("random.lpr.function=random_lpr"), stored);
		assertTrue(stored.contains("aggregation.lpr.function=aggregation_lpr"), stored);
		assertFalse(stored.contains(PreferenceConstants.COMPLETE_LPR_FUNCTION_KEY), stored);
	}

	@Test
	void preferencesAddonRestoresAKeyWhoseFunctionIsUnknownOrDeleted() {
		// The value read right after put is already the default, so the add-on replaces an unknown
		// function during the put.
		preferences.put(PreferenceConstants.RANDOM_LPR_FUNCTION_KEY, "unknown");
		assertEquals("random_lpr", preferences.get(PreferenceConstants.RANDOM_LPR_FUNCTION_KEY, null));

		preferences.put(PreferenceConstants.RANDOM_LPR_FUNCTION_KEY, "aggregation_lpr");
		assertEquals("aggregation_lpr", preferences.get(PreferenceConstants.RANDOM_LPR_FUNCTION_KEY, null));
		// Deleting the file of the chosen function makes the key fall back to random_lpr.
		send("WORKSPACE/FUNCTION/DELETED", Map.of("file", "functions/aggregation_lpr.ase"));
		assertEquals("random_lpr", preferences.get(PreferenceConstants.RANDOM_LPR_FUNCTION_KEY, null));
	}

	@Test
	void preferencesAddonTakesANewFunctionWhenTheWorkspaceChanges() {
		IASEService service = application.context.get(IASEService.class);
		// Functions are keyed by their file, as the deletion event above names them; this body is
		// never run here.
		service.getFunctions().put("functions/complete_lpr.ase", new Function("complete_lpr", "functions/complete_lpr.ase", parameters -> null));
		try {
			// On a workspace change the add-on fills the empty complete key with the new function.
			send("WORKSPACE/CHANGED", Map.of());
			assertEquals("complete_lpr", preferences.get(PreferenceConstants.COMPLETE_LPR_FUNCTION_KEY, null));
		} finally {
			// Restores the workspace for the other tests; the second change then clears the key,
			// as asserted below.
			service.getFunctions().remove("functions/complete_lpr.ase");
			send("WORKSPACE/CHANGED", Map.of());
		}
		assertNull(preferences.get(PreferenceConstants.COMPLETE_LPR_FUNCTION_KEY, null));
	}

	@Test
	void preferencesAddonKeepsOneListenerWhenTheWorkspaceChanges() {
		IASEService service = application.context.get(IASEService.class);
		int[] calls = { 0 };
		IEclipseContext child = application.context.createChild();
		// Counts the calls of getFunctions and forwards every call to the application's service.
		child.set(IASEService.class, (IASEService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IASEService.class }, (proxy, method, args) -> {
			calls[0] += method.getName().equals("getFunctions") ? 1 : 0;
			return method.invoke(service, args);
		}));
		// A second add-on, made in the child context so that only it sees the counting proxy; the
		// application's own add-on keeps the real service and adds nothing to the count.
		ContextInjectionFactory.make(PreferencesAddon.class, child);
		// Two changes: if each one added a listener, each put below would be counted more than
		// once.
		send("WORKSPACE/CHANGED", Map.of());
		send("WORKSPACE/CHANGED", Map.of());
		calls[0] = 0;
		preferences.put(PreferenceConstants.RANDOM_LPR_FUNCTION_KEY, "aggregation_lpr");
		preferences.put(PreferenceConstants.RANDOM_LPR_FUNCTION_KEY, "random_lpr");
		// The test expects one getFunctions call per put, which means a single listener ran for
		// each put.
		assertEquals(2, calls[0]);
	}

	@Test
	void generateRandomLPRCanExecuteFromTwoAlternativesAndLogsChangesOnly() {
		GenerateRandomLPR handler = ContextInjectionFactory.make(GenerateRandomLPR.class, application.context);
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			// With no number of alternatives in the context, the handler must answer false.
			application.context.remove(GenerateRandomLPR.NUMBER_OF_ALTERNATIVES);
			assertFalse((Boolean) ContextInjectionFactory.invoke(handler, CanExecute.class, application.context));
			for (int n : new int[] { 1, 2, 3 }) {
				application.context.set(GenerateRandomLPR.NUMBER_OF_ALTERNATIVES, n);
				assertEquals(n >= 2, ContextInjectionFactory.invoke(handler, CanExecute.class, application.context));
			}
		} finally {
			System.setOut(out);
		}
		// Splitting with limit -1 keeps trailing empty strings, so the number of pieces minus one
		// counts every occurrence, even one at the end of the text. The four results false, false,
		// true, true must log the phrase only twice.
		assertEquals(2, log.toString().split("can be executed", -1).length - 1, log.toString());
	}

	@Test
	void generateRandomLPRExecutesTheRandomFunction() {
		LPR lpr = application.generateRandomLPR(4);
		FuzzySet domain = (FuzzySet) lpr.getDomain();
		// The application's service builds random LPRs over its default domain, the first of
		// DOMAINS (lpr5).
		assertEquals(Application.DOMAINS.get(0), domain);
		assertEquals(4, lpr.getNumberOfAlternatives());
		for (int i = 0; i < 4; i++) {
			for (int j = i + 1; j < 4; j++) {
				// Reciprocity over five labels: the indices of opposite cells add up to 4, for
				// example s3 against s1.
				assertEquals(4, lpr.getLabelIndex(i, j) + lpr.getLabelIndex(j, i));
			}
		}
	}

	@Test
	void groupPreferencesAggregatesIntoTheBLTSAndRanks() {
		LPR collective = (LPR) new LPR().groupPreferences(2, 3, 1, experts("lpr5", "s2,s3,s4:s1,s2,s3:s0,s1,s2", "lpr7", "s3,s5,s6:s1,s3,s4:s0,s2,s3"));
		// The collective is over the domain with more labels, lpr7.
		assertEquals(Application.DOMAINS.get(1), collective.getDomain());
		// Cell (0,1): s3 of lpr5 is 3·6/4 = 4.5 in lpr7, and expert 2 gives s5 = 5. The mean 4.75
		// rounds to s5 with -0.25 left over.
		assertEquals("(s5, -0.25)", collective.getValue(0, 1).toString());
		// Cell (1,0): s1 of lpr5 is 1·6/4 = 1.5, and expert 2 gives s1 = 1. The mean 1.25 is s1
		// with 0.25, and the inverse delta gives 1.25 back.
		assertEquals(1.25f, ((TwoTuple) collective.getValue(1, 0)).calculateInverseDelta());
		assertEquals("[1:1.0,2:0.41666663,3:0.0]", collective.createRanking().toString());
	}

	@Test
	void aMissingValueGivesAnEmptyCollectiveAndATiedRanking() {
		// The x in expert 1's second row marks its cell (1,2) as missing.
		Structure[] experts = experts("lpr5", "s2,s4,s4:s0,s2,x:s0,s2,s2", "lpr5", "s2,s3,s3:s1,s2,s2:s1,s2,s2");
		// The missing value leaves the collective equal, by its text, to a fresh LPR of three
		// alternatives.
		assertEquals(new LPR(3).toString(), new LPR().groupPreferences(2, 3, 1, experts).toString());
		// The incomplete expert still ranks on its own, with the same 1:1.0 entry for all three
		// alternatives.
		assertEquals("[1:1.0,1:1.0,1:1.0]", ((LPR) experts[0]).createRanking().toString());
	}
}
