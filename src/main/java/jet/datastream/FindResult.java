/*
 * Holds where a search hit was found: page, section, object and position, with the page starting
 * at 1.
 */
package jet.datastream;

public class FindResult
{
    public int page;

	public int section;

    public int object;

    public int currentPos;

	public FindResult()
	{
		page = 1;
	}
}
