package jet.export.excel.imp.xls.chart;

import jet.export.excel.imp.xls.Biff;

/**
 * Overrides only opcode; output, input and length all come from Biff.
 */
public class PlotArea  extends Biff{

    public final int opcode(){
        return 0x1035;
    }
}
