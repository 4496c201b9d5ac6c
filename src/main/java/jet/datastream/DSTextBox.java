/*
 * A text box result that adds one string, the id of its record, to what DSContainer already reads,
 * writes, measures and copies. Each of these steps runs the superclass first and then handles
 * recID, so on the stream the container's bytes come first and recID follows them.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
*	Data stream text box: a container of the paragraphs and objects of a text box, carrying the
*	id of its record.
*/
public class DSTextBox extends DSContainer
{
	private String recID = "";

	public String getRecID() { return recID; }
	public void setRecID(String recID) { this.recID = recID; }

	/**
	 * Reads after the superclass fields, in the same order writeProperties writes them.
	 */
	protected void readProperties( DataInput in, DSDataStreamable stream ) throws IOException, JRStopEngineException
	{
		super.readProperties(in, stream);
		recID = in.readUTF();
	}
	protected void writeProperties( DataOutput out ) throws IOException
	{
		super.writeProperties(out);
		out.writeUTF(recID);
	}
	protected int propLength()
	{
		// The 2 is the length prefix writeUTF puts before the string bytes.
		return super.propLength() + 2 + UTFLength(recID);
	}
	public Object copyObject() { DSTextBox o = new DSTextBox(); return dup(o); }

	/**
	 * copyObject makes a fresh box and fills it through this dup, so the copy keeps both the
	 * container state and the record id.
	 */
	public DSTextBox dup( DSTextBox o )
	{
		super.dup(o);
		// The id string is shared, not copied, once super.dup has filled in the container part.
		o.recID = this.recID;
		return o;
	}
}
