/*
 * Both checks return fixed answers and never read dataFile; check also sets userID back to null,
 * so no earlier id outlives a call.
 */
package jet.util;

/**
 * Checks the product key of an installation. This build holds no licence and no key algorithm:
 * the product runs as its evaluation edition, so no key passes the check.
 */
public class KeyChecker {
	/**
	 * The user id of the last key that passed the check; null, since none passes.
	 */
	public static String userID = null;

	/**
	 * @param dataFile the data file that holds the user id and the product key
	 * @return false: no product key is valid in the evaluation edition
	 */
	public static boolean check(String dataFile) {
		userID = null;
		return false;
	}

	/**
	 * @return false: registration belongs to a valid master key, and there is none
	 */
	public static boolean isRegisterRequired() {
		return false;
	}
}
