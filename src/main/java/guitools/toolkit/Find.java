/*
 * Search contract in which findNext takes the text and match options and returns a boolean, and
 * endFind ends the search.
 */
package guitools.toolkit;

public interface Find
{
	public abstract boolean findNext(String textToFind, boolean matchCase, boolean matchWholeWord, boolean searchFromStart);
	public abstract void endFind();
}
