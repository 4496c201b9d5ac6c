package jet.udo;

/**
 * The result object need to implement this interface if it set the property
 * "Export to text" to yes.
 */
public interface TextGeneratable{
	/**
	 * Plain-text form of the result, used by the text export.
	 */
	public java.lang.String toText();
}
