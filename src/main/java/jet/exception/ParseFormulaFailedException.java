/*
 * Gathers several formula parse failures into one exception; both message methods walk the stored
 * vector in order and concatenate each element's text with no separator.
 */
package jet.exception;

import java.util.Locale;
import java.util.Vector;

import jet.JRException;

public class ParseFormulaFailedException extends JRException {
	Vector failedFormulas = null;

	public ParseFormulaFailedException(Vector list) {
		failedFormulas = list;
	}

	public Vector getFailedFormulas() {
		return failedFormulas;
	}

	@Override
	public String getLocaleMessage(Locale lcl) {
		String errMsg = "";
		// Each element is cast to FormulaSyntaxErrorException so that its own localized message
		// can be appended.
		for (int i = failedFormulas.size(), j = 0; j < i; j++)
			errMsg = errMsg.concat(((FormulaSyntaxErrorException) failedFormulas.elementAt(j))
			        .getLocaleMessage(lcl));
		return errMsg;
	}

	@Override
	public String toString() {
		String errMsg = "";
		// Uses each element's plain getMessage, so here the elements only need to be Exceptions.
		for (int i = failedFormulas.size(), j = 0; j < i; j++)
			errMsg = errMsg.concat(((Exception) failedFormulas.elementAt(j)).getMessage());
		return errMsg;
	}
}
