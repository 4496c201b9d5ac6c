/*
 * Describes one page of an RTF document. Callers add tables, lines, shapes, paragraphs, text
 * boxes, fields, images and flow objects, set the header and footer, and read the page size. The
 * adding methods declare IOException and OutOfSpaceException, so callers must handle a storage
 * failure at each call.
 */
package jet.export.rtf.api;

import com.mirevo.resstore.OutOfSpaceException;

import java.io.IOException;

import jet.export.rtf.api.flow.FlowObj;

public interface DocPage {

    void addTable(Table table) throws IOException, OutOfSpaceException;

    void drawLine(int x1, int y1, int x2, int y2, LineInfo line) throws IOException, OutOfSpaceException;

    void drawShape(int x, int y, int x1, int y1, FillInfo fillInfo, LineInfo lineInfo, int shape) throws IOException, OutOfSpaceException;

    void addParagraph(Paragraph paragraph) throws OutOfSpaceException, IOException;

    void addTextBox(TextBox textBox) throws IOException, OutOfSpaceException;

    void fillBackGround(int x, int y, int x1, int y1, FillInfo fillInfo) throws IOException, OutOfSpaceException;

    void fillRoundBoxBackGround(int x, int y, int x1, int y1, FillInfo fillInfo) throws IOException, OutOfSpaceException;

    void addField(Field field) throws IOException, OutOfSpaceException;

    void writeImage(int x, int y, int x1, int y1, ImageInfo imageInfo) throws IOException, OutOfSpaceException;

    void setPageHeader(PageHeader header);

    void setPageFooter(PageFooter footer);

    int getPageWidth();

    int getPageHeight();

    void addFlowObject(FlowObj fobj) throws OutOfSpaceException, IOException;

    /**
     * Unlike the adding methods, this one and the header, footer and size methods declare no
     * checked exceptions.
     */
    void insertBookMark(String bookMarkName);

}
