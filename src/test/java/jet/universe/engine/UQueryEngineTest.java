/*
 * Checks that UQueryEngine.createEngine, asked for a query the catalog does not have, throws
 * CannotFindQuery instead of making an engine.
 */
package jet.universe.engine;

import java.io.File;
import java.util.Vector;

import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindQuery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UQueryEngineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(expected = CannotFindQuery.class)
	public void unknownQueryNameIsCannotFindQuery() throws Exception {
		// A new default catalog in the temporary folder, with no query added, so NoSuchQuery
		// cannot be found.
		JetUUniverse cat = JetUUniverse.BuildDefaultUniverse(new File(tmp.getRoot(), "x.cat").getPath());
		UQueryEngine.createEngine(cat, cat.getDatabase().getResourceName(), "NoSuchQuery", new Vector(), new Vector(),
				new Vector(), false);
	}
}
