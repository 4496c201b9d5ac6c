/*
 * Writes field value managers for a folder of data mapping bundle files to a stream, deletes the
 * files, and reads the stream back, so every mapping found, self-defined ones included, must come
 * from the stream alone. Managers of one folder and locale are written once and come back as a
 * shared instance. Lookups take a bundle prefix and a field value.
 */
package jet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The field value (data mapping) managers a result file keeps: written and read back, they map
 * the values without the bundle files.
 */
public class JFieldValueNLSManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Six prefixes overflow the cache of five, so one of them is written from the pending list;
	 * two managers of one folder and locale are read back as one.
	 */
	@Test
	public void writtenManagersReadBackWithTheirMappings() throws Exception {
		File dir = tmp.getRoot();
		// Six French bundles, map0 to map5, each map Vienna to a value carrying its number and map
		// New York through a key with _s in place of the blank.
		for (int i = 0; i < 6; i++) {
			FileOutputStream out = new FileOutputStream(new File(dir, "map" + i + "_fr.properties"));
			out.write(("FIELD_VALUE_Vienna=Vienne" + i + "\nFIELD_VALUE_New_sYork=New-York\n").getBytes("ISO-8859-1"));
			out.close();
		}
		JFieldValueNLSManager mgr = new JFieldValueNLSManager(dir.getPath(), Locale.FRENCH);
		// Looking up all six loads each bundle into the manager before it is written.
		for (int i = 0; i < 6; i++)
			assertEquals("Vienne" + i, mgr.getFieldBindNLSValue("map" + i, "Vienna"));
		JFieldValueNLSManager same = new JFieldValueNLSManager(dir.getPath(), Locale.FRENCH);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The second manager has looked nothing up; it shares the folder and locale of the first,
		// which the read-back checks as one instance.
		JFieldValueNLSManager.writeFieldValueNLSManager(new JFieldValueNLSManager[] { mgr, same }, bytes);
		// With the files gone, any value found after reading must come from the stream.
		for (File f : dir.listFiles())
			f.delete();

		JFieldValueNLSManager[] read = JFieldValueNLSManager.readFieldValueNLSManager(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(2, read.length);
		assertSame(read[0], read[1]);
		for (int i = 0; i < 6; i++)
			assertEquals("Vienne" + i, read[0].getFieldBindNLSValue("map" + i, "Vienna"));
		// The blank in New York is looked up through the _s key.
		assertEquals("New-York", read[0].getFieldBindNLSValue("map0", "New York"));
		// A value without a mapping gives null.
		assertNull(read[0].getFieldBindNLSValue("map0", "Lima"));
	}

	/**
	 * Of two managers of one folder and locale, the one written for both holds a file mapping; the
	 * other's self-defined mapping is written too.
	 */
	@Test
	public void selfDefinedMappingOfAnotherManagerIsWritten() throws Exception {
		File dir = tmp.getRoot();
		FileOutputStream out = new FileOutputStream(new File(dir, "map0_fr.properties"));
		out.write("FIELD_VALUE_Vienna=Vienne\n".getBytes("ISO-8859-1"));
		out.close();
		JFieldValueNLSManager mgr = new JFieldValueNLSManager(dir.getPath(), Locale.FRENCH);
		assertEquals("Vienne", mgr.getFieldBindNLSValue("map0", "Vienna"));
		JFieldValueNLSManager self = new JFieldValueNLSManager(dir.getPath(), Locale.FRENCH);
		// A mapping held by the manager itself, with no file behind it.
		self.putSelfDefinedMapping("Paris", "Lut\u00e8ce");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JFieldValueNLSManager.writeFieldValueNLSManager(new JFieldValueNLSManager[] { mgr, self }, bytes);

		JFieldValueNLSManager[] read = JFieldValueNLSManager.readFieldValueNLSManager(new ByteArrayInputStream(bytes.toByteArray()));
		// Self-defined mappings are found under the empty prefix, and the same read manager still
		// serves the file mapping of map0.
		assertEquals("Lut\u00e8ce", read[1].getFieldBindNLSValue("", "Paris"));
		assertEquals("Vienne", read[1].getFieldBindNLSValue("map0", "Vienna"));
	}
}
