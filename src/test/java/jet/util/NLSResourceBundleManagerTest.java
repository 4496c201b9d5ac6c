/*
 * Saves report and data mapping bundles with NLSResourceBundleManager into a temporary folder,
 * loads them back for a locale, and deletes one. The checks cover file names, lookups by entry
 * type and text, locale fallback, and decoding of old files.
 */
package jet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Report bundles as the program saves them beside the report and as the engine loads them.
 */
public class NLSResourceBundleManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Keys with blanks, '=', ':' and '_' and prompts (any case) survive saving; the report's fr
	 * bundle serves fr_CA.
	 */
	@Test
	public void savedReportBundleLoadsForTheLocaleAndItsChildren() throws Exception {
		// The report file itself is never written; only its name and folder decide where the
		// bundle goes.
		File rpt = new File(tmp.getRoot(), "sales.cls");
		NLSResourceBundle b = NLSResourceBundleManager.newNLSBundleInstance(Locale.FRENCH);
		b.setText(0, "Total: a=b c_d", "Somme \u00e9");
		b.setText(5, "Start date", "Date de d\u00e9but");
		NLSResourceBundleManager.saveReportNLSResourceBundle(null, b, rpt, Locale.FRENCH, true, true);
		// The bundle file is named after the report without its extension, followed by the
		// language.
		assertEquals(true, new File(tmp.getRoot(), "sales_fr.properties").exists());

		// No fr_CA file exists, so the fr file serves, yet the bundle reports the locale that was
		// asked for.
		NLSResourceBundle l = NLSResourceBundleManager.loadReportNLSResourceBundle(rpt, Locale.CANADA_FRENCH, null);
		assertEquals(Locale.CANADA_FRENCH, l.getLocale());
		assertEquals("Somme \u00e9", l.getText(0, "Total: a=b c_d").getStringValue());
		// The entry saved as type 5 is found by its text in upper case.
		assertEquals("Date de d\u00e9but", l.getText(5, "START DATE").getStringValue());
		// A text that was never saved gives a null value rather than an exception.
		assertNull(l.getText(0, "Other").getStringValue());
		// German has no file and there is no root file, so nothing translates.
		assertNull(NLSResourceBundleManager.loadReportNLSResourceBundle(rpt, Locale.GERMAN, null).getText(0, "Total: a=b c_d").getStringValue());
	}

	/**
	 * A file without the copyright line is an old one: its values are read in the encoding it
	 * names.
	 */
	@Test
	public void oldBundleValuesAreDecodedInTheirEncoding() throws Exception {
		FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "old_fr.properties"));
		// The value is written as UTF-8 and the file names that encoding; read as single bytes,
		// its accented letter would turn into two characters.
		out.write("LBL_TXT_Total=Montant d\u00fb\nencoding=UTF-8\n".getBytes("UTF-8"));
		out.close();
		// The report need not exist; its name old.rpt only leads to old_fr.properties.
		NLSResourceBundle l = NLSResourceBundleManager.loadReportNLSResourceBundle(new File(tmp.getRoot(), "old.rpt"), Locale.FRENCH, null);
		assertEquals("Montant d\u00fb", l.getText(0, "Total").getStringValue());
	}

	/**
	 * A data mapping bundle saved for the root locale is the unprefixed root file: it loads and
	 * can be deleted.
	 */
	@Test
	public void dataMappingSavedForTheRootLocaleCanBeDeleted() throws Exception {
		File dir = tmp.getRoot();
		NLSResourceBundle b = NLSResourceBundleManager.newDataMappingNLSBundle(Locale.ROOT);
		b.setText(3, "Vienna", "Wien");
		// Saved for the root locale under the prefix map, the bundle file carries no locale
		// suffix.
		NLSResourceBundleManager.saveDataMappingNLSBundle(null, b, dir.getPath(), "map", Locale.ROOT);
		assertEquals("Wien", NLSResourceBundleManager.loadDataMappingNLSBundle(dir.getPath(), "map", Locale.ROOT).getText(3, "Vienna").getStringValue());

		assertEquals(true, NLSResourceBundleManager.deleteDataMappingNLSBundleFile(null, dir.getPath(), "map", Locale.ROOT));
		// Nothing is left, so saving wrote no other file.
		assertEquals(0, dir.list().length);
	}
}
