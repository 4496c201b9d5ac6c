/*
 * Keeps one process-wide table of UDO descriptors keyed by name. All the static methods share it
 * and synchronize on the class. Descriptors come either from direct registration or from a text
 * file read by RegisterUDO(String), which also adds two built-in entries first. Lookups return a
 * single descriptor or a shallow copy of the whole table.
 */
package jet.udo;

import com.mirevo.util.JRLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class manage the UDO objects.
 * <p/>
 * Get UDO: getUDO(UDOName) return UDODesc object.
 * <p/>
 * Register UDO: RegisterUDO(UDOFile) register the whole folder, and
 * RegisterUDO(UDODesc) register single UDO.
 */
public class UDOManager {
	private static final Hashtable RegisterUDO = new Hashtable();

	/**
	 * The first registration of a name wins: a descriptor whose name is already present is ignored
	 * and false is returned. The name must not be null, because Hashtable rejects null keys.
	 */
	public static final synchronized boolean RegisterUDO(UDODesc ud)
			throws UnsupportedUDOException {
		boolean result = false;
		if ((RegisterUDO.get(ud.name) == null)) {
			ud.checkInterface();
			result = true;
			RegisterUDO.put(ud.name, ud);
		}
		return result;
	}

	public static final synchronized Hashtable getUDO() {
		// Hashtable.clone copies the table but not the descriptors in it, so callers can add or
		// remove entries without changing the registry.
		return (Hashtable) RegisterUDO.clone();
	}

	public static final synchronized UDODesc getUDO(String name) {
		return (UDODesc) RegisterUDO.get(name);
	}

	public static final synchronized void RegisterUDO(String rptfile)
			throws IOException {
		try {
			// The two built-ins are put in directly, without checkInterface, and only when absent,
			// so earlier registrations under those names are kept.
			if (RegisterUDO.get("JHyperLink") == null) {
				UDODesc ud = new UDODesc("JHyperLink",
						"jet.udos.JHyperLinkTmpl",
						"jet.udos.JHyperLinkDsgn",
						"jet.udos.JHyperLinkCrtr",
						"jet.udos.JHyperLinkRndr",
						"jet.udos.JHyperLinkRslt");
				RegisterUDO.put(ud.name, ud);
			}
			if (RegisterUDO.get("JRotator") == null) {
				UDODesc ud = new UDODesc("JRotator",
						"jet.udos.JRotatorTemplate", "jet.udos.JRotatorDsgn",
						"jet.udos.JRotatorCreator", "jet.udos.JRotatorRender",
						"jet.udos.JRotatorResult");
				RegisterUDO.put(ud.name, ud);
			}
		} catch (UnsupportedUDOException ie) {
			JRLog.error(2, ie);
		}

		RandomAccessFile udofile = null;
		try {
			udofile = new RandomAccessFile(rptfile, "r");
		} catch (FileNotFoundException ie) {
			udofile = null;
		}
		// A missing file is not reported; in that case only the built-ins are registered.
		if (udofile == null)
			return;
		try {
			UDODesc ud = null;
			String value;
			// "Begin" starts a new descriptor, key=value lines fill it and "End" registers it.
			// Markers and keys match without regard to case, and blank lines and unknown keys are
			// skipped. RandomAccessFile.readLine turns each byte into one char with no charset
			// decoding.
			while ((value = udofile.readLine()) != null) {
				value = value.trim();
				if (value.length() == 0) {
					continue;
				}
				if (value.equalsIgnoreCase("Begin")) {
					ud = new UDODesc();
					continue;
				}

				if (value.equalsIgnoreCase("End")) {
					try {
						if (ud != null)
							RegisterUDO(ud);
					} catch (UnsupportedUDOException ie) {
						JRLog.error(2, ie);
					}
					continue;
				}
				// Consecutive '=' count as one delimiter and only the first two tokens are used.
				// So "template = a.B = x" yields "a.B", while "name=" has only one token and is
				// skipped.
				StringTokenizer st = new StringTokenizer(value, "=");
				if (st.countTokens() < 2) {
					continue;
				}
				String name = st.nextToken().trim();
				String content = st.nextToken().trim();
				if (name.equalsIgnoreCase("name")) {
					ud.name = content;
				} else if (name.equalsIgnoreCase("template")) {
					ud.template = content;
				} else if (name.equalsIgnoreCase("resultcreator")) {
					ud.pagingcreator = content;
				} else if (name.equalsIgnoreCase("resultviewer")) {
					ud.viewerobject = content;
				} else if (name.equalsIgnoreCase("objecteditor")) {
					ud.designobject = content;
				} else if (name.equalsIgnoreCase("resultobject")) {
					ud.resultobject = content;
				}
			}
		} finally {
			if (udofile != null) {
				udofile.close();
			}
		}
	}
}
