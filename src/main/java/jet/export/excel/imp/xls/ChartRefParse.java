/*
 * Compiles a chart's cell reference with Script and returns the tokens, or throws with Script's
 * errors. Each call uses a new Script, so no errors carry over from an earlier reference.
 */
package jet.export.excel.imp.xls;

/**
 * Turns the cell reference a chart links its titles, values or categories to (e.g.
 * Sheet1!$B$2:$B$9) into the tokens of an AI record. The sheet must be named by its SheetN
 * alias, N-1 being its ExternSheet entry.
 */
public class ChartRefParse {
	/**
	 * Returns the tokens of the reference; an illegal reference is an exception.
	 */
	public byte[] parse(String reference) throws Exception {
		Script script = new Script();
		byte[] tokens = script.compileReference(reference);
		// A null result is the only sign of failure from compileReference, and the error text
		// becomes the exception message.
		if (tokens == null)
			throw new Exception(script.getErrors().toString());
		return tokens;
	}
}
