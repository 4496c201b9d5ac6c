/*
 * A numeric cell whose only data is a double, written as 8 raw bytes when dumped and as its
 * decimal text inside a v element when the worksheet XML is produced.
 */
package jet.export.excel.imp.xlsx;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.NumberCell;

public class NumberCellImp extends Cell implements NumberCell{
	

	private double value;
	
	/**
	 * @param row
	 * @param col
	 */
	public NumberCellImp(int row, short col) {
		super(row, col);
	}

	void dumpValue(DataOutput dos) throws IOException {
		dos.writeDouble(value);
	}

	void loadValue(DataInput dis) throws IOException {
		this.value = dis.readDouble();
	}
	
	/**
	 * String.valueOf gives Java's double text, so 3 becomes "3.0" and 1e20 becomes "1.0E20".
	 */
	void writeValue(XMLStreamWriter xmlsw) throws XMLStreamException{
		xmlsw.writeStartElement("v");
		xmlsw.writeCharacters(String.valueOf(value));
		xmlsw.writeEndElement();		
	}
	
	/* (non-Javadoc)
	 * @see jet.export.excel.api.NumberCell#getValue()
	 */
	public double getValue() {
		return value;
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.NumberCell#setValue(double)
	 */
	public void setValue(double v) {
		value = v;
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.imp.xlsx.Cell#getCellType()
	 */
	public byte getCellType() {
		return 1;
	}

	/**
	 * Reads past the 8-byte value first and then lets Cell.skip consume the rest, so this order
	 * assumes the value sits before the data that Cell.skip reads.
	 */
	static void skip(DataInput input) throws IOException {
		input.readDouble();
		Cell.skip(input);
	}
}
