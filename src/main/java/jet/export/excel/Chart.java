/*
 * Declares the operations an Excel chart handler offers: taking a Communicator and a ChartFactory,
 * registering a page by its index, receiving fields, groups and charts with their cell positions,
 * and reporting chart info for the current page or for all pages. No behaviour is defined here,
 * and register may fail with DocumentException.
 */
package jet.export.excel;

import java.util.List;

import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.chart.ChartFactory;

public interface Chart {

    void setCommunicator(Communicator communicator);

    void setChartFactory(ChartFactory chartFactory);

    void register(DSPage page, int pageIndex) throws DocumentException;

    boolean hasDynamicChart();

    boolean hasChartBindTo(JRObjectResult result);

    void readyWrite();

    Object getChartInfo(DSChartPlatform chart, int index);

    void addField(DSField field, String value, int row, int column, DSTemplatible template, DSGroup group, int index);

    void handleGroup(DSGroup group, DSTemplatible template);

    void addChart(DSChartPlatform chart, LocInfo locInfo, short index, String name, int row, int column);

    List getCurPageChartInfo();

    List getAllChartInfo();

    boolean beSplit();
}
