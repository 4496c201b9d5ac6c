/*
 * Declares only its opcode; all other behaviour comes from the superclass.
 */
package jet.export.excel.imp.xls.chart;

import jet.export.excel.imp.xls.Biff;

public class End extends Biff
{
	public final int opcode()
	{
		return 0x1034;
	}
}
