/*
 * Marks a chart record identified by its opcode alone. It declares no fields and does not override
 * output or input.
 */
package jet.export.excel.imp.xls.chart;

import jet.export.excel.imp.xls.Biff;

public class Begin extends Biff 
{
    public Begin()
    {
    }

    public final int opcode() {
        return 4147;
    }

}
