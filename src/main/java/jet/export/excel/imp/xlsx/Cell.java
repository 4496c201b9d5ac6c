/*
 * Base for every cell kind: it keeps the cell's position, style, merge span and hyperlink, and
 * subclasses supply only how the value is written to XML and to a temp stream. Cells are chained
 * through next and previous references that callers set. Writing emits one c element and also
 * records merge ranges and hyperlinks in the collectors passed in. The temp-stream record puts the
 * subclass value first and the shared fields after it, and load and the static skip read them back
 * in that order.
 */
package jet.export.excel.imp.xlsx;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.CellStyle;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.HyperLink;
import jet.export.excel.imp.xlsx.util.Util;

public abstract class Cell implements ExcelCell
{
	private int rowNum;
	private short colNum;
	private CellStyleImp style;
	/**
	 * -1 means no style index has been assigned, and write then emits no s attribute.
	 */
	private int styleIdx = -1;
	private int rowSpan = 1;
	private short colSpan = 1;
	private Link hyperLink;
	private boolean fromTempFile = false;
	
	private Cell nextCell;
	private Cell prevCell;
	
	
	public Cell(int rowNum, short colNum)
	{
		this.rowNum = rowNum;
		this.colNum = colNum;
	}
	
	void setNextCell(Cell cell)
	{
		nextCell = cell;
	}
	
	Cell getNextCell()
	{
		return nextCell;
	}
	
	void setPrevCell(Cell cell)
	{
		prevCell = cell;
	}
	
	Cell getPrevCell()
	{
		return prevCell;
	}
	
	
	public short getColSpan()
	{
		return colSpan;
	}

	public int getRowSpan()
	{
		return rowSpan;
	}

	public void merge(int rowSpan, short colSpan)
	{
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
	}

	public void setHyperLink(Link link)
	{
		hyperLink = link;
	}
	
	public HyperLink getHyperLink()
	{
		return hyperLink;
	}
	
	public CellStyleImp getStyle()
	{
		return style;
	}

	/**
	 * Assigning an index drops the style object, so getStyle and getCellStyle return null
	 * afterwards.
	 */
	void setStyleIdx(int idx)
	{
		styleIdx = idx;
		style = null;
	}

	public int getRowNum()
	{
		return rowNum;
	}

	public short getColNum()
	{
		return colNum;
	}

	void write(XMLStreamWriter writer, Links links, Merges merges, boolean writeRowIdx) throws XlsxDocumentException
	{
		try
		{
			// A span of 1 both ways is a plain cell. Row 2, column 3 with rowSpan 2 and colSpan 3
			// records rows {2, 3} and columns {3, 5}, with both ends inclusive.
			if(rowSpan > 1 || colSpan > 1)
			{
				merges.add(new Object[]{new int[]{rowNum, rowNum + rowSpan - 1},
						new short[]{colNum, (short)(colNum + colSpan - 1)}});
			}
			if(hyperLink != null)
			{
				links.add(new Object[]{rowNum, colNum, hyperLink});
			}
			writer.writeStartElement("c");
			if(writeRowIdx)
			{
				// Row numbers are zero-based here, so row 0 gets the suffix 1.
				String r = Util.colNumToStr(colNum) + (rowNum+1);
				writer.writeAttribute("r", r);
			}
			if(styleIdx != -1)
			{
				writer.writeAttribute("s", String.valueOf(styleIdx));
			}
			writeValue(writer);
			writer.writeEndElement();//c
		}catch(XMLStreamException ex)
		{
			throw new XlsxDocumentException(ex);
		}catch(IOException ex)
		{
			throw new XlsxDocumentException(ex);
		}
	}
	
	
	/**
	 * Position is not part of the record, because the reader passes it to the constructor. The
	 * field order here must match load and skip.
	 */
	void dump(DataOutput dos) throws IOException
	{
		dumpValue(dos);
		dos.writeInt(styleIdx);//style index
		dos.writeInt(rowSpan);
		dos.writeShort(colSpan);
		if(hyperLink != null)
		{
			dos.writeBoolean(true);
			hyperLink.dump(dos);
		}else
		{
			dos.writeBoolean(false);
		}
	}
	
	
	void load(DataInput dis) throws IOException
	{
		loadValue(dis);
		styleIdx = dis.readInt();
		rowSpan = dis.readInt();
		colSpan = dis.readShort();
		if(dis.readBoolean())
		{
			hyperLink = new Link();
			hyperLink.load(dis);
		}
		// Marks cells rebuilt from the temp stream, as opposed to cells built in memory.
		fromTempFile = true;
	}
	
	
	/**
	 * Reads past the shared fields only, so a subclass skip must first consume its own value
	 * bytes.
	 */
	static void skip(DataInput dis) throws IOException
	{
		dis.readInt();
		dis.readInt();
		dis.readShort();
		if(dis.readBoolean())
		{
			Link.skip(dis);
		}
	}
	
	
	boolean isFromTempFile()
	{
		return fromTempFile;
	}
	
	abstract void writeValue(XMLStreamWriter writer) throws XMLStreamException;
	abstract void dumpValue(DataOutput dos) throws IOException;
	abstract void loadValue(DataInput dis) throws IOException;
	

	public void setCellStyle(CellStyle style)
	{
		this.style = (CellStyleImp)style;
	}

	public void setColSpan(int cols)
	{
		this.colSpan = (short)cols;
	}

	public void setHyperLink(HyperLink link)
	{
		this.hyperLink = (Link)link;
	}
	
	public void setRowSpan(int rows)
	{
		this.rowSpan = rows;
	}

	
	
	public CellStyle getCellStyle()
	{
		return style;
	}
	
	public int getCol()
	{
		return colNum;
	}
	
	
	public int getRow()
	{
		return rowNum;
	}
}
