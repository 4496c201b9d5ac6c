/*
 * Declares an editor's search commands. setFindArgumentProducer supplies the text to find and its
 * replacement for find, replace and replaceAll, and isMarking reports whether text is selected.
 */
package guitools;

/**
 * A text editor that the find and replace commands work on.
 */
public interface TextProducer {

	/**
	 * Finds the next occurrence of the text given by the find argument producer.
	 */
	public void find();

	public void replace();

	public void replaceAll();

	/**
	 * @return true while a part of the text is marked (selected)
	 */
	public boolean isMarking();

	/**
	 * Sets where find and replace take the text to find and the replacement from.
	 */
	public void setFindArgumentProducer(FindArgumentProducer producer);
}
