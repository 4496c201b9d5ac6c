/*
 * Holds a true/false cell value and plugs it into the base-class hooks. One boolean byte is
 * written ahead of the shared cell data in the temp stream, and the XML cell is marked as boolean.
 */
package jet.export.excel.imp.xlsx;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.BooleanCell;

public class BooleanCellImp extends Cell implements BooleanCell
{
	private boolean value;
	
	public BooleanCellImp(int rowNum, short colNum)
	{
		super(rowNum, colNum);
	}


	void dumpValue(DataOutput dos) throws IOException
	{
		dos.writeBoolean(value);
	}
	
	
	void loadValue(DataInput dis) throws IOException
	{
		value = dis.readBoolean();
	}
	
	
	void writeValue(XMLStreamWriter writer) throws XMLStreamException
	{
		writer.writeAttribute("t", "b");
		writer.writeStartElement("v");//value
		// The value is written as the digit 1 or 0, not as a word.
		writer.writeCharacters(value?"1":"0");
		writer.writeEndElement();//v
	}

	public void setBooleanValue(boolean b)
	{
		this.value = b;
	}

	public void setErrorValue(byte error)
	{
		//not support yet.
	}
	
	
	public byte getCellType()
	{
		return 4;
	}
	
	/**
	 * Consumes the one value byte written by dumpValue before the shared trailer, in the same
	 * order dump wrote them.
	 */
	static void skip(DataInput dis) throws IOException
	{
		dis.readBoolean();
		Cell.skip(dis);
	}
}
