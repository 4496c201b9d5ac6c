/*
 * Wraps an Excel paper index in a type of its own for setPaperSize.
 */
package jet.export.excel.api;

/**
 * A paper size of the page setup, by its Excel paper index (1 letter, 9 A4 ...).
 */
public class PaperSize
{
	/**
	 * Stored as given, with no check that the index is known.
	 */
	private short index;

	public PaperSize( short index )
	{
		this.index = index;
	}

	public short getIndex( )
	{
		return index;
	}
}
