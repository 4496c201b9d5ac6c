/*
 * Represents a cell with no content. Its value hooks write and read nothing, so only the shared
 * base-class cell data is stored, emitted or skipped.
 */
package jet.export.excel.imp.xlsx;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.BlankCell;

public class BlankCellImp extends Cell implements BlankCell
{
	public BlankCellImp(int rowNum, short colNum)
	{
		super(rowNum, colNum);
	}

	void dumpValue(DataOutput dos) throws IOException
	{
	}

	void loadValue(DataInput dis) throws IOException
	{
	}

	void writeValue(XMLStreamWriter writer) throws XMLStreamException
	{
	}

	public byte getCellType()
	{
		return 0;
	}

	/**
	 * A blank cell writes no value bytes, so skipping reduces to the base-class skip.
	 */
	static void skip(DataInput dis) throws IOException
	{
		Cell.skip(dis);
	}
}
