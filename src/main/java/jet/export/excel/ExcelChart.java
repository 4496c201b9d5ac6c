/*
 * Collects the charts of one communicator in two passes over the same pages. The register pass
 * feeds fields through addField so charts learn their data cells, registerEnd resets the chart
 * keys, and the write pass repeats the same calls in the same order so every chart finds its
 * registered data. After the last page, getLastChartInfo hands over the charts not yet written.
 * All the work is done by the DyChart methods these wrappers call.
 */
package jet.export.excel;

import java.util.List;

import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.chart.DyChart;

/**
 * The charts of one communicator during an Excel export. The first pass registers every page,
 * registerEnd closes that pass, and the second pass adds the charts again in the same order while
 * the sheets are written. Charts bound to groups are handled as dynamic charts.
 */
public class ExcelChart extends DyChart {

    public ExcelChart(Communicator communicator, ChartFactory chartFactory, ExcelCache cache) {
        // The cache is passed to the superclass so the charts share the export's format state and
        // keys.
        super(cache);
        setCommunicator(communicator);
        setChartFactory(chartFactory);
    }

    /**
     * Adds a field that may feed a chart, with the cell it lands in. The field is placed by the
     * template of the container it sits in.
     */
    public void addField(DSField field, String value, int row, int column, DSContainer parent,
            DSGroup group, int index) {
        // parent must not be null, since its template is read to place the field.
        addField(field, value, row, column, parent.getTemplate(), group, index);
    }

    /**
     * Ends the register pass. The chart keys handed out while registering are reset, so the
     * addChart calls of the writing pass find the same keys again.
     */
    public void registerEnd() {
        readyWrite();
    }

    /**
     * Tells whether a chart was met that is split over several pages.
     */
    public boolean hasSplit() {
        return beSplit();
    }

    /**
     * The charts still waiting to be written after the last page, or null if there are none.
     */
    public List getLastChartInfo() {
        // Returns the list held by the superclass as is.
        return getAllChartInfo();
    }
}
