/*
 * Extends the container's stream form with one UTF record ID, written after the superclass
 * properties and read back in the same order. Copies also carry row and column, but those two stay
 * out of the stream.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
*	Data stream tabular object.
*/
public class DSTabular extends DSContainer
{
	/**
	 * Defaults to 1. The stream methods never read or write this or row, so only dup carries them.
	 */
	public int	column = 1;
	public int	row = 1;


	private String recID = "";

	public String getRecID() { return recID; }
	public void setRecID(String recID) { this.recID = recID; }
	public int getColumn() { return column; }
	public void setColumn(int column) { this.column = column; }
	public int getRow() { return row; }
	public void setRow(int row) { this.row = row; }
	

	/**
	 * Must read exactly what writeProperties writes, in the same order: the superclass properties
	 * first, then recID.
	 */
	protected void readProperties( DataInput in, DSDataStreamable stream ) throws IOException, JRStopEngineException
	{
		super.readProperties(in, stream);
		recID		  	= in.readUTF();
	}
	protected void writeProperties( DataOutput out ) throws IOException
	{
		super.writeProperties(out);
		out.writeUTF(recID);
	}
	protected int propLength()
	{
		// Adds two bytes for the length prefix that writeUTF emits, plus the encoded size of recID
		// from UTFLength.
		return super.propLength() + 2+UTFLength(recID);
	}
	public Object copyObject() { DSTabular o = new DSTabular(); return dup(o); }

	public DSTabular dup( DSTabular o )
	{
		super.dup(o);
		o.recID = this.recID;
		o.column = this.column;
		o.row = this.row;
		return o;
	}

}
