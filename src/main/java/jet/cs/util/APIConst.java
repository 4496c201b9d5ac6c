/*
 * Holds static constants of the client API in a class that cannot be instantiated, because its
 * only constructor is private.
 */
package jet.cs.util;

/**
 * Constants of the client API.
 */
public class APIConst {

	/**
	 * The word wrap choices of the Excel export, indexed by the word wrap types of
	 * jet.bean.ExcelParameter: KEEPORIGIN, NOWORDWRAP, WORDWRAPALL.
	 */
	public static final String[] WordWrapID = {"Keep Original", "No Word Wrap", "Word Wrap All"};

	private APIConst() {
	}
}
