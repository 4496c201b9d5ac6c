/*
 * Stores a cell's grid position and spans as four ints, plus a UTF record ID, after the
 * container's own properties. The read, write and length methods must agree on this layout, and
 * dup copies the same fields.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;

/**
*	Data stream tabular cell object.
*	<br><br>The column index and row index indicate the position of this cell inside the grid.
*/
public class DSTabularCell extends DSContainer
{
	/**
	 * Held in memory only, since no stream method reads or writes it.
	 */
	Vector gridCell;

	/**
	 * All four default to -1 until they are set or read from a stream.
	 */
	int rowIndex = -1;
	int colIndex = -1;
	int colSpan = -1;
	int rowSpan = -1;

	private String recID = "";

	public String getRecID() { return recID; }
	public void setRecID(String recID) { this.recID = recID; }
	public Vector getGridCell() { return gridCell; }
	public void setGridCell(Vector gridCell) { this.gridCell = gridCell; }
	public int getColumnIndex() { return colIndex; }
	public void setColumnIndex(int colIndex) { this.colIndex = colIndex; }
	public int getColumnSpan() { return colSpan; }
	public void setColumnSpan(int colSpan) { this.colSpan = colSpan; }
	public int getRowIndex() { return rowIndex; }
	public void setRowIndex(int rowIndex) { this.rowIndex = rowIndex; }
	public int getRowSpan() { return rowSpan; }
	public void setRowSpan(int rowSpan) { this.rowSpan = rowSpan; }
	

	protected void readProperties( DataInput in, DSDataStreamable stream ) throws IOException, JRStopEngineException
	{
		super.readProperties(in, stream);

		// The order is row index, column index, column span, row span. It must match
		// writeProperties exactly, or every later field is misread.
		rowIndex = in.readInt();
		colIndex = in.readInt();
		colSpan = in.readInt();
		rowSpan = in.readInt();

		recID		  	= in.readUTF();
	}
	protected void writeProperties( DataOutput out ) throws IOException
	{
		super.writeProperties(out);

		out.writeInt(rowIndex);
		out.writeInt(colIndex);
		out.writeInt(colSpan);
		out.writeInt(rowSpan);

		out.writeUTF(recID);
	}
	protected int propLength()
	{
		// Four ints at 4 bytes each give 16, and the writeUTF length prefix adds 2, so the cell
		// adds 18 + UTFLength(recID) bytes over the superclass length.
		return 4*4+super.propLength() + 2+UTFLength(recID);
	}


	public Object copyObject() { DSTabularCell o = new DSTabularCell(); return dup(o); }

	/**
	 * Copies the superclass state first, then the record ID, indexes and spans. gridCell is not
	 * set on the copy.
	 */
	public DSTabularCell dup( DSTabularCell o )
	{
		super.dup(o);

		o.recID = this.recID;
		o.rowIndex = rowIndex;
		o.colIndex = colIndex;
		o.colSpan = colSpan;
		o.rowSpan = rowSpan;

		return o;
	}

}
