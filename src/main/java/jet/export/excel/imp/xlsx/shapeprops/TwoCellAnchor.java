/*
 * Stores a cell-anchored rectangle for a drawing: a start cell (left column, top row) and an end
 * cell (right column, bottom row), each with an offset inside its cell. Row and column indices are
 * range-checked when set, and rejected values are logged and ignored, while offsets are stored as
 * given. write emits only the xdr:from and xdr:to markers, each as col, colOff, row, rowOff, with
 * offsets scaled by 12700 into EMUs.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.LocInfo;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class TwoCellAnchor implements LocInfo
{
	private int top;
	private int bottom;
	private short left;
	private short right;
	
	/**
	 * Offsets are written times 12700, the EMUs per point, so 2 becomes 25400.
	 */
	private int leftOffset;
	private int rightOffset;
	private int topOffset;
	private int bottomOffset;
	
	public TwoCellAnchor(int top, int bottom, short left, short right)
	{
		// All four values are checked together; if any is out of range none is stored and every
		// position stays 0.
		if(top >= 0 && top <= 1048576 && bottom >= 0 && bottom <= 1048576 
				&& left >= 0 && left <= 16384 && right >= 0 && right <= 16384)
		{
			this.top = top;
			this.bottom = bottom;
			this.left = left;
			this.right = right;
		}
		else
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "Xlsx API: Invalid parameter " + top + ", " + bottom + ", " + left + ", " + right + " (TwoCellAnchor(int, int, short, short))");
			}
		}
	}
	
	public void write(XMLStreamWriter writer) throws XlsxDocumentException
	{
		try
		{	
			// Only the two markers are written, so the enclosing anchor element must already be
			// open on the writer.
			writer.writeStartElement("xdr", "from", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			
			// Marker children keep the order col, colOff, row, rowOff that the DrawingML marker
			// type requires.
			writer.writeStartElement("xdr", "col", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			writer.writeCharacters(String.valueOf(left));
			writer.writeEndElement();
			
			writer.writeStartElement("xdr", "colOff", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			writer.writeCharacters(String.valueOf(leftOffset * 12700));
			writer.writeEndElement();
			
			writer.writeStartElement("xdr", "row", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			writer.writeCharacters(String.valueOf(top));
			writer.writeEndElement();
			
			writer.writeStartElement("xdr", "rowOff", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			writer.writeCharacters(String.valueOf(topOffset * 12700));
			writer.writeEndElement();
			
			// Closes from before to opens; to mirrors it with right, bottom and their offsets.
			writer.writeEndElement();
			
			writer.writeStartElement("xdr", "to", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			writer.writeStartElement("xdr", "col", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			writer.writeCharacters(String.valueOf(right));
			writer.writeEndElement();
			
			writer.writeStartElement("xdr", "colOff", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			writer.writeCharacters(String.valueOf(rightOffset * 12700));
			writer.writeEndElement();
			
			writer.writeStartElement("xdr", "row", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			writer.writeCharacters(String.valueOf(bottom));
			writer.writeEndElement();
			
			writer.writeStartElement("xdr", "rowOff", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			writer.writeCharacters(String.valueOf(bottomOffset * 12700));
			writer.writeEndElement();
			
			writer.writeEndElement();
		}
		catch(XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}

	/**
	 * Offset setters take any int without a range check.
	 */
	public void setBottomOffset(int offset)
	{
		this.bottomOffset = offset;
	}

	public int getBottomOffset()
	{
		return bottomOffset;
	}

	public void setLeftOffset(int offset)
	{
		this.leftOffset = offset;
	}

	public int getLeftOffset()
	{
		return this.leftOffset;
	}

	public void setRightOffset(int offset)
	{
		this.rightOffset = offset;
	}

	public int getRightOffset()
	{
		return this.rightOffset;
	}

	public void setTopOffset(int offset)
	{
		this.topOffset = offset;
	}

	public int getTopOffset()
	{
		return topOffset;
	}


	public int getBottom()
	{
		return this.bottom;
	}

	public int getLeft()
	{
		return this.left;
	}

	public int getRight()
	{
		return this.right;
	}

	public int getTop()
	{
		return this.top;
	}

	public void setBottom(int row)
	{		
		// Rows 0 to 1048576 inclusive are accepted; outside that the old value is kept and the
		// rejection is only logged, when JRLog tracing is on.
		if(row >= 0 && row <= 1048576)
		{
			this.bottom = row;
		}
		else
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "Xlsx API: Invalid parameter " + row + " (TwoCellAnchor.setBottom(int))");
			}
		}
	}

	public void setLeft(int col)
	{
		// Same bounds as the constructor's column check, 0 to 16384 inclusive, so the cast to
		// short keeps the value.
		if(col >= 0 && col <= 16384)
		{
			this.left = (short)col;
		}
		else
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "Xlsx API: Invalid parameter " + col + " (TwoCellAnchor.setLeft(int))");
			}
		}
	}

	public void setRight(int col)
	{
		if(col >= 0 && col <= 16384)
		{
			this.right = (short)col;
		}
		else
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "Xlsx API: Invalid parameter " + col + " (TwoCellAnchor.setRight(int))");
			}
		}
	}

	public void setTop(int row)
	{
		// Shares setBottom's row bounds; a rejected row leaves top unchanged.
		if(row >= 0 && row <= 1048576)
		{
			this.top = row;
		}
		else
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "Xlsx API: Invalid parameter " + row + " (TwoCellAnchor.setTop(int))");
			}
		}
	}
}
