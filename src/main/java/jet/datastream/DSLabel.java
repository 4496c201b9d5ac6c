/*
 * Adds a text string to a field, written as UTF after the superclass properties and read back in
 * the same order. propLength counts it as a 2-byte length plus its encoded bytes.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbChar;

public class DSLabel extends DSField
{
	String text;
	public void setText(String text)
	{
		this.text = text;
	}
	public void setText(DbChar text)
	{
		// Converts the DbChar with the inherited get before storing it.
		this.text = get(text);
	}
	public String getText()
	{
		return text;
	}
	protected void readProperties(DataInput dataInput, DSDataStreamable dataStream) throws IOException, JRStopEngineException
	{
		super.readProperties( dataInput,  dataStream);
		text = dataInput.readUTF();
	}
	protected void writeProperties(DataOutput dataOutput) throws IOException
	{
		super.writeProperties(dataOutput);
		dataOutput.writeUTF(text);
	}
	protected int propLength()
	{
		int len = super.propLength();
		// 2 bytes for the writeUTF length prefix plus the encoded text; for text of 5 encoded
		// bytes this adds 7.
		len +=( 2+UTFLength(text));
		return len;
	}
	public Object copyObject()
	{
		DSLabel o = new DSLabel();
		o = dup(o);
		return o;
	}
	public DSLabel dup(DSLabel c)
	{
		super.dup(c);
		c.text = text;
		return c;
	}


}
