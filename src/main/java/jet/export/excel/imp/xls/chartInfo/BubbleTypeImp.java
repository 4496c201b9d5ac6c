/*
 * Describes a bubble chart type through a single Scatter record that is marked as bubbles at
 * construction. getChartType returns that same record, and setSizeRepresents updates it. The type
 * reports itself as not 3D, not stacked and not 100 percent.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.BubbleType;
import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Scatter;

class BubbleTypeImp extends Type3V implements BubbleType {

    private Scatter scatter = new Scatter();

    BubbleTypeImp(GlobalWorksheet g) {
        super(g);
        scatter.setIsBubbles(true);
    }

    public Biff getChartType() {
        return scatter;
    }

    public boolean is3D() {
        return false;
    }

    public byte getType() {
        return (byte) 0x0E;
    }

    /**
     * The byte is widened to short without changing its value and is stored on the shared Scatter
     * record that getChartType returns.
     */
    public void setSizeRepresents(byte sizeType) {
        scatter.setBubbleSize((short) (sizeType));
    }

    protected boolean isF100() {
        return false;
    }

    protected boolean isStacked() {
        return false;
    }

}
