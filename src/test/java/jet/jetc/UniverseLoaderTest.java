/*
 * Saves catalogs built by JetUUniverse.BuildDefaultUniverse into temporary folders and reads them
 * back through UniverseLoader, ReportLoader and LoaderNoCache. One test reloads a catalog after a
 * saved change, one saves each file form chosen by the name, and one fills a one-item loader with
 * a locked catalog.
 */
package jet.jetc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import com.mirevo.resstore.defaultimpl.DummySpaceAllocator;
import com.mirevo.resstore.loader.CatalogIDImpl;

import jet.ReportEnv;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * The catalog loader of the resource store, set up as the memory store sets it up (no cache),
 * reads a catalog file anew on each load, so a saved change is seen by the next load.
 */
public class UniverseLoaderTest
{
	@Test
	public void loadsTheSavedCatalog() throws Exception
	{
		File file = new File(Files.createTempDirectory("p2ul").toFile(), "sales.cat");
		JetUUniverse cat = JetUUniverse.BuildDefaultUniverse(file.getPath());
		assertTrue(cat.Save());

		UniverseLoader loader = new UniverseLoader();
		loader.setSpaceAllocator(new DummySpaceAllocator(false));
		loader.setMaxSize(0);
		loader.setMaxSpace(0);
		// The loaded catalog takes its name from the file name without .cat, and a default catalog
		// holds just the default database.
		JetUUniverse first = loader.load(new CatalogIDImpl(file), false);
		assertEquals(file.getAbsolutePath(), first.getFullFileName());
		assertEquals("sales", first.getName());
		assertEquals("[" + JetUUniverse.DEFAULT_DATABASE_NAME + "]", first.getAllDatabaseNames().toString());

		first.addDatabase("Second");
		assertTrue(first.Save());
		// The second load must return a new object that sees the Second database saved through the
		// first one.
		JetUUniverse second = loader.load(new CatalogIDImpl(file), false);
		assertTrue(second != first);
		assertNotNull(second.getDatabase("Second"));
	}

	/**
	 * The writer and reader of each form the file name picks: binary and template text read
	 * back; the XML form is an edition feature that the evaluation edition refuses.
	 */
	@Test
	public void everyFormReadsBack() throws Exception
	{
		File dir = Files.createTempDirectory("p2forms").toFile();
		JetUUniverse cat = JetUUniverse.BuildDefaultUniverse(new File(dir, "sales.cat").getPath());
		cat.addDatabase("Second");
		String[] names = { "sales.cat", "sales.rpt" };
		for (int i = 0; i < names.length; i++)
		{
			String path = new File(dir, names[i]).getPath();
			// Both forms must keep the name sales and the list of databases, including the Second
			// database added above.
			ReportLoader.save(cat, "", path);
			JetUUniverse back = (JetUUniverse) new LoaderNoCache(path).load();
			assertEquals(names[i], "sales", back.getName());
			assertEquals(names[i], cat.getAllDatabaseNames(), back.getAllDatabaseNames());
		}
		try
		{
			ReportLoader.save(cat, "", new File(dir, "sales.cat.xml").getPath());
			fail("the evaluation edition saves no XML catalog");
		}
		catch (WriteFailureException e)
		{
			// The XML save must throw, and ReportEnv.getTextFile must be false at that point.
			assertTrue(!ReportEnv.getTextFile());
		}
	}

	/**
	 * With the one slot taken by a locked catalog, another catalog is loaded but not kept.
	 */
	@Test
	public void aLockedCatalogKeepsTheItemLimit() throws Exception
	{
		File dir = Files.createTempDirectory("p2lock").toFile();
		File a = new File(dir, "a.cat"), b = new File(dir, "b.cat");
		assertTrue(JetUUniverse.BuildDefaultUniverse(a.getPath()).Save());
		assertTrue(JetUUniverse.BuildDefaultUniverse(b.getPath()).Save());

		UniverseLoader loader = new UniverseLoader();
		loader.setSpaceAllocator(new DummySpaceAllocator(true));
		loader.setMaxSize(1);
		// The space limit is 2^40, far above the size of two catalogs, so only the item count of
		// one decides what is kept.
		loader.setMaxSpace(1L << 40);
		loader.load(new CatalogIDImpl(a), false);
		// The lock holds a in the only slot, so loading b still returns a catalog, but a stays the
		// only item kept.
		loader.lock(new CatalogIDImpl(a));
		assertNotNull(loader.load(new CatalogIDImpl(b), false));
		assertEquals(1, loader.getSize());
		assertTrue(!loader.containsKey(new CatalogIDImpl(b)));
	}
}
