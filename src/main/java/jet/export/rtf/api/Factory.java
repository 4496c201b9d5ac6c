/*
 * Creates the document and its parts: pages from page info, header, footer, tables, rows, cells,
 * paragraphs, paragraph text, text boxes, and text or image fields placed by coordinates.
 */
package jet.export.rtf.api;

public interface Factory {

    RTFDoc getDoc();

    PageFooter createPageFooter();

    PageHeader createPageHeader();

    Table createTable(int rows, int cols, int x, int y);

    TableRow createTableRow(int row, int totalWidth);

    TableCell createTableCell();

    DocPage createPage(PageInfo pageInfo);

    Paragraph creatBlankParagrph();

    Paragraph createParagraph();

    ParagraphText creatParagraphText();

    TextBox creatTextBox();

    TextField creatTextField(int x, int y, int x1, int y1);

    ImageField creatImageField(int x, int y, int x1, int y1);

}
