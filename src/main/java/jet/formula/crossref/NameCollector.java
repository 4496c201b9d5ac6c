/*
 * Callbacks for the start of a parse, each name found with a flag, and the end of the parse.
 */
package jet.formula.crossref;

public interface NameCollector
{
	public abstract void startParse(String s);

	public abstract void foundName(String s, boolean flag);

	public abstract void endParse(boolean flag);
}
