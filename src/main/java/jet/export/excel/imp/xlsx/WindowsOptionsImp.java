package jet.export.excel.imp.xlsx;

import com.mirevo.util.JRLog;

import java.awt.Color;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.WindowsOptions;
import jet.export.excel.imp.xlsx.util.Util;

/**
 * Here we have the default value:
 * showGridLines = true.
 * zoomScale = 9
 * gridLinesSet = false
 * no frozen pane.
 */

public class WindowsOptionsImp implements WindowsOptions {

    /**
     * label showing the current sheet shown grid lines.
     */
    private boolean showGridLines = true;
    /**
     * label for judging the showGridLines is set or not in excel api module.
     * If this label is true, means showGridLines was set, else not.
     */
    private boolean gridLinesSet = false;
    /**
     * indicates the sheet zoom scale.
     */
    private short zoomScale = 9;

    /*
     * The freezed rows count.
     */
    private int row = -1;

    /*
     * The freezed cols count.
     */
    private short col = -1;

    /*
     * The freezed cols splitter.
     */
    private short xSplit = -1;

    /*
     * The freezed rows splitter.
     */
    private int ySplit = -1;

    /*
     * The flag to indicate whether set freezed-panel.
     */
    private boolean frozen = false;

    /**
     * Constructor of WindowsOption, creates a windows option.
     */
    public WindowsOptionsImp() {
    }

    /**
     * Implementation method of the interface WindowOptions.
     * Using this setFreezeP anel method can define the freezed panel,
     * parameter row is to define a number of rows to let the first
     * {row count} rows are freezed, parameter col is to define col freezed
     * count, parameter rowSplit is to define a position of row splitter.
     * If rowSplit is more than parameter row(rowCount),then the rowSplit
     * equals the rowCount. Similiary the col.
     *
     * @param row      rowFreezedCount
     * @param col      colFreezedCount
     * @param rowSplit rowSplitterPosition
     * @param colSplit colSplitterPosition
     */
    @Override
    public void setFreezePane(int row, int col, int rowSplit, int colSplit) {
        // If any argument is negative, the call only traces and changes nothing, so any earlier
        // freeze settings remain.
        if (row < 0 || col < 0 || rowSplit < 0 || colSplit < 0) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "Xlsx API: Invalid parameter " + row + "," + col + ","
                        + rowSplit + "," + colSplit + " (WindowsOptionsImp.setFreezePane(int, int, int, int))");
            }
        } else {
            this.row = row;
            // The column count is stored as a short, so it must stay within the short range.
            this.col = (short) col;
            // Each splitter is clamped to its freeze count. For example, row 3 with rowSplit 5
            // gives ySplit 3, which keeps the later differences non-negative.
            this.ySplit = rowSplit > row ? row : rowSplit;
            this.xSplit = (short) (colSplit > col ? col : colSplit);
            this.frozen = true;
        }
    }


    /**
     * This method is the implementation of the interface WindowOptions.
     * Grid line colors are not supported, so it does nothing.
     *
     * @param color the color is to show grid lines color.
     */
    @Override
    public void setGridLineColor(Color color) {
    }

    /**
     * This method is the implementation of the interface WindowOptions,
     * using it will show or hide the grid lines shown by default.
     * The default value of showGridLines is true,showing the whole grid
     * lines.
     *
     * @param shown the boolean type of showing grid line or not.
     */
    @Override
    public void setIsShowGridLine(boolean shown) {
        this.showGridLines = shown;
        this.gridLinesSet = true;
    }

    /**
     * Implementation of the intreface WindowOptions. Row/column headings
     * are not supported, so it does nothing.
     *
     * @param shown show use row/column headings.
     */
    @Override
    public void setIsShowRowColHeading(boolean shown) {
    }

    /**
     * Implement const class and also from WindowOptions. The zoom value of the sheet.
     * Valid values range from 10% to 400% (10 - 400).
     *
     * @param value the value is the zoom of sheet,range from 10 to 400.
     */
    @Override
    public void setZoomValue(int value) {
        // An out-of-range zoom is ignored and the previous value is kept. Because the default 9
        // lies outside 10 to 400, no accepted call can produce it, and write treats 9 as "not
        // set".
        if (value < 10 || value > 400) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "Xlsx API: Invalid parameter " + value + " (WindowsOptionsImp.setZoomValue(int))");
            }
        } else
            zoomScale = ((short) value);
    }


    /*
     * Write the sheetViews to the given stream.
     */
    void write(XMLStreamWriter sw) throws XMLStreamException {
        // When nothing has been set, no sheetViews element is written at all.
        if (!gridLinesSet && zoomScale == 9 && !frozen)
            return;

        sw.writeStartElement("sheetViews");
        sw.writeStartElement("sheetView");
        if (gridLinesSet)
            sw.writeAttribute("showGridLines", showGridLines ? "1" : "0");

        if (zoomScale != 9)
            sw.writeAttribute("zoomScale", String.valueOf(zoomScale));

        sw.writeAttribute("workbookViewId", "0");

        // Support the freezed panel
        if (frozen) {
            // Both differences are at least 0 because the splitters were clamped. For example, row
            // 5 with ySplit 2 gives tlRowIdx 3, and the written row number is 4 because the
            // reference is 1-based.
            int tlColIdx = col - xSplit;    // The left column in the right pane when the workbook is scrolled to the right
            int tlRowIdx = row - ySplit;    // The top row visible in the bottom pane when the workbook is scrolled down.
            // If the scroll position is 0, a scrollable workbook will start here.
            // This is equivalent to the cell reference on the pane.
            // It is defaulted to cell A1 when there is a split which starts in
            // the top or left sections of the workbook,
            // and it is topLeftCell for the bottom right pane when both a horizontal and vertical split exists.
            if (tlRowIdx > 0 || tlColIdx > 0) {
                String tlCellRef = Util.colNumToStr(tlColIdx) + (tlRowIdx + 1);
                sw.writeAttribute("topLeftCell", tlCellRef);
            }

            // The pane is an empty element, so only sheetView and sheetViews need closing at the
            // end.
            sw.writeEmptyElement("pane");

            // This reference uses the full freeze counts, with the row made 1-based. For example,
            // row 2 and col 1 give Util.colNumToStr(1) + "3".
            String tlCellRef = Util.colNumToStr(col) + (row + 1);
            sw.writeAttribute("topLeftCell", tlCellRef);

            sw.writeAttribute("xSplit", String.valueOf(xSplit));
            sw.writeAttribute("ySplit", String.valueOf(ySplit));
            sw.writeAttribute("state", "frozen");
        }

        sw.writeEndElement();
        sw.writeEndElement();
    }
}
