/*
 * Defines a BIFF record identified by opcode 226 that adds no fields of its own.
 */
package jet.export.excel.imp.xls;

public class InterfaceEND extends Biff
{
	public InterfaceEND()
	{
	}
	
	public final int opcode()
	{
		return 226;
	}
}
