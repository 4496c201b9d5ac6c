/*
 * Common base for cell fills, requiring each fill kind to write its own XML.
 */
package jet.export.excel.imp.xlsx;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.CellFill;

public abstract class CellFillImp implements CellFill
{
	abstract void write(XMLStreamWriter writer) throws XlsxDocumentException;

}
