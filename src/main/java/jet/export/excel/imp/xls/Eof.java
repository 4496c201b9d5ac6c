package jet.export.excel.imp.xls;

/**
 ***************************************************************************
 * Marks the end of a grouped record.
 *
 */
class Eof extends Biff
{
	/**
	 * Sets no fields and leaves output to Biff.
	 */
	public Eof()
	{
	}
	
	/**
	 * The opcode for the EOF record
	 */
	public final int opcode()
	{
		return 0x0A;
	}
	
}
