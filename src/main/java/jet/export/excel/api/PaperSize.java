package jet.export.excel.api;

/**
 * A paper size of the page setup, by its Excel paper index (1 letter, 9 A4 ...).
 */
public class PaperSize
{
	private int index;

	public PaperSize( int index )
	{
		this.index = index;
	}

	public int getIndex( )
	{
		return index;
	}
}
