/*
 * Holds a group marker in the data stream: a record index, an anchor, a flag, an optional name and
 * optional begin-special info. readProperties restores these after the superclass properties, and
 * writeProperties writes them in the same order. propLength and length give the byte sizes that
 * write produces. The record accessors pass recordIndex to the bound data stream, so
 * readProperties or setDataStream must run before getRecord and its siblings are called.
 */
package jet.datastream;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSGroup extends JRObjectResult
{
	
	protected int recordIndex;
	protected DSDataStreamable dataStream;
	
	public static final int BEGIN = -1;
	public static final int CONTINUE = 0;
	public static final int END = 1;
	/**
	 * @serial The group anchor.
	 */
	String anchor;

	/**
	 * @serial The group  name.
	 */
	String  name;

	/**
	 * @serial The group flag.
	 */
	int     flag;
	public void setName(String s)
	{
		name = s;
	}
	public String getName()
	{
		return name;
	}
	public void setFlag(int i)
	{
		flag = i;
	}
	public int getFlag()
	{
		return flag;
	}

	public String getAnchor()
	{
		return anchor;
	}
	public void setAnchor(String s)
	{
		anchor = s;
	}
	
	/**
	 * Records whether beginSpecialFInfo is non-null, and decides whether that string is
	 * serialized; setBeginSpecialFInfo and readProperties keep the two fields in step.
	 */
	private boolean hasBeginSpecialFInfo = false;
	private String beginSpecialFInfo = null;
	public String getBeginSpecialFInfo() {
		return beginSpecialFInfo;
	}
	public void setBeginSpecialFInfo(String beginSpecialFInfo) {
		this.beginSpecialFInfo = beginSpecialFInfo;
		hasBeginSpecialFInfo = (beginSpecialFInfo != null);
	}
	protected void readProperties(DataInput dataInput, DSDataStreamable dataStream) throws IOException, JRStopEngineException
	{
		// The input must implement VersionControlable, or this cast throws ClassCastException.
		int version=((VersionControlable)dataInput).getVersion();
		super.readProperties( dataInput,  dataStream);
		
		// Version 0 counts as the newest layout; older streams carry no record index, leaving
		// recordIndex and dataStream as they were.
		if(version>=262145||version==0)
		{
			recordIndex = dataInput.readInt();
			this.dataStream = dataStream;
			int branch = -1;
			// When the template has a BranchIdx property above -1, the group binds to that
			// branch's stream from the communicator instead of the stream passed in.
			Propertiable p = this.template.getPropertyByName("BranchIdx");
			if(p != null)
				branch = ((Integer)p.getNormalObject()).intValue();
			if(branch > -1)
				this.dataStream = dataStream.getCommunicator().getDataStream(dataStream, branch);
		}
		anchor = dataInput.readUTF();
		// Newer streams (and version 0) store the flag in one byte, older ones in four.
		if( version >= 262176 || version == 0 )
			flag = dataInput.readByte();
		else
			flag = dataInput.readInt();
		// Only a presence byte of 1 means a name follows; any other value leaves name unchanged.
		byte hasValue = dataInput.readByte();
		if(hasValue ==1 )
			name = dataInput.readUTF();
		if(version>=262176||version==0){
			hasBeginSpecialFInfo=dataInput.readBoolean();
			if(hasBeginSpecialFInfo){
				beginSpecialFInfo=dataInput.readUTF();
			}
		}
	}
	 
	/**
	 * Always writes the newest layout, so the output reads back correctly only as version 0 or at
	 * least 262176. The flag is written as one byte and read back with sign extension, so only
	 * values from -128 to 127 survive the round trip.
	 */
	protected void writeProperties(DataOutput dataOutput) throws IOException
	{
		super.writeProperties(dataOutput);
		dataOutput.writeInt(recordIndex);

		dataOutput.writeUTF(anchor);
		dataOutput.writeByte(flag);

		byte hasValue = (byte)(name == null ? 0:1);
		dataOutput.writeByte(hasValue);
		if(name != null)
			dataOutput.writeUTF(name);
		 dataOutput.writeBoolean(hasBeginSpecialFInfo);
		 if(hasBeginSpecialFInfo){
			 dataOutput.writeUTF(beginSpecialFInfo);
		 }
		
	}
	protected int propLength()
	{
		int len = super.propLength();
		len++;
		// Each term maps to a write: the first increment is the flag byte, then anchor's 2-byte
		// length and its bytes, 4 for recordIndex, and either 1 presence byte or 1 plus a 2-byte
		// length plus the name's bytes; the next increment is the boolean. With
		// UTFLength(anchor)=2 and a null name this adds 1+2+2+4+1+1 = 11.
		len += UTFLength(anchor)+2+4+ (name == null ? 1:2+UTFLength(name)+1);
		len++;
		if(hasBeginSpecialFInfo){
			len +=2+UTFLength(beginSpecialFInfo);
		}
		return len;
	}
	public Object copyObject()
	{
		DSGroup o = new DSGroup();
		o = dup(o);
		return o;
	}
	/**
	 * The copy shares dataStream with the source, so both read records from the same stream.
	 */
	public DSGroup dup(DSGroup c)
	{
		super.dup(c);
		c.anchor = anchor;
		c.flag = flag;
		c.name = name;
		c.recordIndex = recordIndex;
		c.dataStream = dataStream;
		c.hasBeginSpecialFInfo = hasBeginSpecialFInfo;
		c.beginSpecialFInfo = beginSpecialFInfo;
		return c;
	}
	/**
	 * Header size matching write: 4 for the type, 2 for modelIndex, 1 for the flag, 1 for hasLink,
	 * and 12 for the three link ints when hasLink is set.
	 */
	int length()
	{
		int len = 4;
		len += 2;
		len += 1;
		len += 1;
		if(hasLink)
			len+=12;
		len += propLength();
		return len;
	}
	public int getObjectType()
    {
        return 44;
    }
	/**
	 * Fails if no data stream is bound, for example after an old-version read.
	 */
	public jet.connect.Record getSynRecord()
	{
		return dataStream.getSynRecord(recordIndex);
	}
	public jet.connect.Record getSynRecord2()
	{
		return dataStream.getSynRecord2(recordIndex);
	}
	public JRecord getRecord()
	{
		return dataStream.getRecord(recordIndex);
	}
	public JRecord getCalculateRecord()
	{
		return dataStream.getCalculateRecord(recordIndex);
	}
	public int getRecordIndex()
	{
		return recordIndex;
	}
	public void setRecordIndex(int idx)
	{
		recordIndex = idx;
	}
	public void setDataStream(DSDataStreamable s)
	{
		dataStream = s;
	}
	public DSDataStreamable getDataStream()
	{
		return dataStream;
	}
	
	 public void write(DataOutput dataOutput) throws IOException
    {
		beforeWrite();
        int type = getObjectType();
        dataOutput.writeInt(type);
        dataOutput.writeShort(modelIndex);
        dataOutput.writeByte(flag);
        dataOutput.writeBoolean(hasLink);
        if(hasLink)
        {
            dataOutput.writeInt(linkedCommIdx);
            dataOutput.writeInt(linkedPageIdx);
            dataOutput.writeInt(linkedCondition);
        }
        DataOutput out = null;
        ByteArrayOutputStream stream = null;
        // getObjectType here returns 44 (0x2C), whose 0x1000 bit is clear, so properties go
        // inline; the buffered path applies only to a type code with that bit set.
        if((type & 0x1000)!=0)//cached object, properties are written with a length prefix
        {
        	stream = new ByteArrayOutputStream();
        	out = dataOutput;
            // writeProperties now writes into the buffer, and out keeps the real stream so the
            // byte count can be written ahead of the buffered bytes.
            dataOutput = new DataOutputStream(stream);
        }
        writeProperties( dataOutput);
        if(out != null)
        {
            byte[] b = stream.toByteArray();
            out.writeInt(b.length);
            out.write(b);
        }
    }
}
