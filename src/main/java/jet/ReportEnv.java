/*
 * Extends Env with constants read once from BuildEnv when the class loads, the id of the running
 * product, and licence queries. checkEnv must run before isD gives a meaningful answer, since
 * productid starts at 0. The licence queries return fixed values, and the version strings combine
 * the constants with the evaluation flag.
 */
package jet;

import java.io.File;
import java.net.URL;
import java.security.CodeSource;
import java.util.Date;

/**
 * The report environment: the paths of Env, the version figures of this build and the licence
 * state. No licence is loaded here, so the product runs as its evaluation edition: ie() and
 * isEvaluation() are true, and the edition gates (getTextFile(), isVirtualLicence()) stay closed.
 */
public class ReportEnv extends Env {
	public static final int major = BuildEnv.getMajor();
	public static final int minor = BuildEnv.getMinor();
	public static final int dot3 = BuildEnv.getDot3();
	public static final int dot4 = BuildEnv.getDot4();
	public static final int servicepack = BuildEnv.getServicepack();
	public static final int update = BuildEnv.getUpdate();
	public static final int BuildNumber = BuildEnv.getBuildNumber();
	public static final Date releaseDate = BuildEnv.getReleaseDate();
	public static final String internalBuildLable = BuildEnv.getInternalBuildLable();

	/**
	 * The product that runs, one of the JRProductConstants ids; 0 until a product sets it through
	 * checkEnv.
	 */
	public static int productid = 0;

	/**
	 * Reads the environment as Env.checkEnv(root) does and records the running product.
	 *
	 * @param caller    the object that starts the product
	 * @param root      the report home, or null to take it from -Dreporthome
	 * @param productId the id of the running product (JRProductConstants)
	 * @return null on success, else the error message
	 */
	public static String checkEnv(Object caller, String root, int productId) {
		// productid is set before Env.checkEnv runs, so it is recorded even when that check
		// returns an error.
		productid = productId;
		return checkEnv(root);
	}

	/**
	 * @return true in the designer
	 */
	public static boolean isD() {
		// Three product ids count as the designer; any other id, including 0, gives false.
		return productid == JRProductConstants.PRODUCTIDFORDESIGNER
				|| productid == JRProductConstants.PRODUCTIDFORPERSONAL
				|| productid == JRProductConstants.PRODUCTIDFORTEAMDESIGNER;
	}

	/**
	 * @return true for the evaluation edition; no licence is loaded, so always true
	 */
	public static boolean ie() {
		return true;
	}

	public static boolean isEvaluation() {
		return ie();
	}

	/**
	 * @return false: a virtual licence needs a licence, and none is loaded
	 */
	public static boolean isVirtualLicence() {
		return false;
	}

	/**
	 * @return whether the edition may save and open report files as XML text; closed in the
	 *         evaluation edition
	 */
	public static boolean getTextFile() {
		// Follows ie(), so it is open only when ie() returns false.
		return !ie();
	}

	/**
	 * @return the user id of the licence, null when no licence is loaded
	 */
	public static String getuid() {
		return null;
	}

	/**
	 * Decodes the licence of a user id and key; the product id is in bits 52 to 59. No licence
	 * decodes in the evaluation edition, so every key gives 0.
	 */
	public static long buildLicense(String uid, String key) {
		return 0L;
	}

	/**
	 * @return the folder or jar that holds the engine classes, or null when it is not known
	 */
	public static String getEnginePath() {
		try {
			// The code source, or its location, may be null, for example for classes from the
			// bootstrap loader; either gives null.
			CodeSource cs = ReportEnv.class.getProtectionDomain().getCodeSource();
			if (cs == null || cs.getLocation() == null)
				return null;
			URL url = cs.getLocation();
			// toURI turns escapes such as %20 back into characters. A location that is not a file
			// URL throws here, the exception is caught, and the result is null.
			return new File(url.toURI()).getPath();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @return e.g. "Version: 13.5.2"
	 */
	public static String getProductionVersionlog() {
		// Example: major 13, minor 5, dot3 2 and servicepack 1 give "Version: 13.5.2 SP1
		// (Evaluation)"; dot4 and update are not part of the string.
		return "Version: " + major + "." + minor + "." + dot3
				+ (servicepack > 0 ? " SP" + servicepack : "")
				+ (isEvaluation() ? " (Evaluation)" : "");
	}

	/**
	 * @return e.g. "Build: 13520 (Tue Sep 06 ...)"
	 */
	public static String getVersionBuildinformation() {
		// releaseDate is printed through Date.toString, in the default time zone.
		return "Build: " + BuildNumber + " (" + releaseDate + ")";
	}
}
