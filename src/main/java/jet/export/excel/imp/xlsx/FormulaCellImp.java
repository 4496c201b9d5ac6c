/*
 * Formula cell of type 3 that carries only a formula string. The formula is saved as a presence
 * flag plus UTF text and written as an f element. setValue ignores its argument, so no cached
 * result is kept or written.
 */
package jet.export.excel.imp.xlsx;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.FormulaCell;

public class FormulaCellImp extends Cell implements FormulaCell {

	private String formula;

	public FormulaCellImp(int row, short col) {
		super(row, col);
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public void setValue(double d) {
	}

	public byte getCellType() {
		return 3;
	}

	void dumpValue(DataOutput dos) throws IOException {
		if (formula != null) {
			dos.writeBoolean(true);
			dos.writeUTF(formula);
		} else
			dos.writeBoolean(false);
	}

	void loadValue(DataInput dis) throws IOException {
		if (dis.readBoolean())
			formula = dis.readUTF();
	}

	void writeValue(XMLStreamWriter xmlWriter) throws XMLStreamException {
		if (formula != null) {
			xmlWriter.writeStartElement("f");
			xmlWriter.writeCharacters(formula);
			xmlWriter.writeEndElement();
		}
	}

	/**
	 * Reads the same flag-and-string layout that dumpValue writes, then lets Cell.skip consume the
	 * base cell data.
	 */
	static void skip(DataInput dis) throws IOException {
		if (dis.readBoolean())
			dis.readUTF();
		Cell.skip(dis);
	}
}
