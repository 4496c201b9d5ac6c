/*
 * Text cell of type 2 whose content goes through the shared strings table. The text from setValue
 * is held until setSharedStringsTableIndex replaces it with an index. Only that index is dumped,
 * loaded and written.
 */
package jet.export.excel.imp.xlsx;

import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.LabelCell;

public class LabelCellImp extends Cell implements LabelCell {
	protected int sharedStringsTableIndex = -1;

	private String text;

	public LabelCellImp(int rowNum, short colNum) {
		super(rowNum, colNum);
	}

	void dumpValue(DataOutput dos) throws IOException {
		dos.writeInt(sharedStringsTableIndex);
	}

	void loadValue(DataInput dis) throws IOException {
		sharedStringsTableIndex = dis.readInt();
	}

	/**
	 * Writes <v>index</v> referring to the shared strings table.
	 */
	void writeValue(XMLStreamWriter xmlWriter) throws XMLStreamException {
		// An index of -1 means none was assigned, so the cell gets neither the t attribute nor a
		// value. The attribute call needs the cell's start tag to still be open.
		if (sharedStringsTableIndex >= 0) {
			xmlWriter.writeAttribute("t", "s");
			xmlWriter.writeStartElement("v");
			xmlWriter.writeCharacters(String.valueOf(sharedStringsTableIndex));
			xmlWriter.writeEndElement();
		}
	}

	public void setValue(String text) {
		// Text is capped at 32767 characters; for example, a 40000-character text keeps its first
		// 32767 and logs an error.
		if (text != null && text.length() > 32767) {
			this.text = text.substring(0, 32767);
			if (JRLog.isError(2)) {
				JRLog.error(2, "Xlsx API: The characters count of cell (" + getRow() + "," + getCol() + ") is " + text.length() + ". Only keep the previous 32767 characters.");
			}
		} else {
			this.text = text;
		}
	}

	Object getValue() {
		return text;
	}

	/**
	 * Sets the shared strings table index and drops the text.
	 */
	void setSharedStringsTableIndex(int sharedStringsTableIndex) {
		this.sharedStringsTableIndex = sharedStringsTableIndex;
		text = null;
	}

	public byte getCellType() {
		return 2;
	}

	static void skip(DataInput dis) throws IOException {
		/* int sst = */dis.readInt();
		Cell.skip(dis);
	}
}
