/*
 * A thin entry point over LoaderNoCache: both save methods forward their arguments unchanged and
 * return the name it reports as written. The overload with a disk store takes any Object and casts
 * it to JetObject before delegating.
 */
package jet.jetc;

import com.mirevo.resstore.DiskStore;

import jet.controls.JetObject;

/**
 * Saves report templates, catalogs and other JetObject trees to files. The file extension picks
 * the form: .rpt template text, .cls.xml, .cat.xml or .wsld XML, anything else the binary form.
 */
public class ReportLoader {

	/**
	 * Saves the object to the file and tells the disk store, when one is given, of the new file.
	 *
	 * @param store    the disk store of the file, or null
	 * @param object   the object to save, a JetObject
	 * @param name     the name written into the binary form (the instance name when blank)
	 * @param fileName the path of the file
	 * @return the name written
	 */
	public static String save(DiskStore store, Object object, String name, String fileName)
			throws WriteFailureException {
		// A non-JetObject argument fails here with a ClassCastException, before anything is
		// written.
		return LoaderNoCache.save(store, (JetObject) object, name, fileName);
	}

	/**
	 * Saves the object to the file, without a disk store.
	 */
	public static String save(JetObject object, String name, String fileName) throws WriteFailureException {
		return LoaderNoCache.save(object, name, fileName);
	}
}
