package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptengine.RecordWithoutBuffer;
import jet.util.Propertiable;
import jet.util.VersionControlable;
import jet.util.nls.INLSMap;

/**
 In general a report is comprised of a collection of render objects
 such as labels and images.  These objects can be assigned to Header,
 Trailer or Body regions to indicate to the ReportEngine how each
 report object should be treated within a Report.
 <p>
 Parent objects for Header, Page Header, Body, Page Footer, Trailer,
 and Document.
 */
public class DSBody extends DSContainer
{
    private String recID = "";
    private DSDataStreamable dataStream;
    private Record synRecordCache = null;
    private int roundingMode = 0;
    
    public String getRecID()
    {
        return this.recID;
    }
    public void setRecID( String recID)
    {
        this.recID = recID;
    }
    
    public void setDataStream( DSDataStreamable dfs)
    {
        this.dataStream = dfs;
    }
    public DSDataStreamable getDataStream()
    {
        return this.dataStream;
    }
    
    public Communicator getCommunicator()
    {
        // Throws NullPointerException when no data stream has been set or read.
        return getDataStream().getCommunicator();
    }
    //----------------------------------------------------------------------
    protected void readProperties( DataInput in, final DSDataStreamable dts)
    throws IOException, JRStopEngineException
    {
        //now reset datastream;
        this.dataStream = dts;
        int idx = -1;// branch index, -1 when there is none
        // When the template has a BranchIdx, it must hold an Integer. A value of -1 or no property
        // keeps the passed stream.
        Propertiable prop = template.getPropertyByName( "BranchIdx");
        if(prop != null)
        {
        	idx = ((Integer)(prop.getNormalObject( ))).intValue( );
        }
        if(idx>-1){
        	DSDataStreamable leaf = dts.getCommunicator( ).getDataStream(dts,idx);
        	// The leaf stream is swapped in before super.readProperties, so the inherited read and
        	// later getDataStream calls use the branch stream.
        	this.dataStream = leaf;
        }
        super.readProperties( in, this.dataStream);
        
        int version = ((VersionControlable)in).getVersion( );
        // recID is present from 0x40001 and roundingMode from 0x40400, with 0 read as current.
        // Older streams keep "" and 0.
        if( version >=0x40001 || version == 0){
            this.recID = in.readUTF();
        }
        if(version>= 0x40400 || version == 0)
        {
        	this.roundingMode  = in.readInt();
        }
    }
    
    protected void writeProperties( DataOutput out) throws IOException
    {
        super.writeProperties( out);
        // Both values are always written, so any stream written here carries them.
        out.writeUTF( this.recID);
        out.writeInt(roundingMode);
    }

    protected int propLength()
    {
        int _len = super.propLength();
	        
        // writeUTF writes a 2-byte length followed by the encoded bytes, and the int adds 4. For
        // example, "R1" gives 2 + 2 + 4 = 8.
        _len += (2 + UTFLength( this.recID));
        _len +=4;
	        
        return _len;	
    }
    
    public Record getSynRecord(){
        //there seem to be not sync datas in the record,so make a record use the componentLevelValues
        if (synRecordCache == null ){
            Hashtable table = this.componentLevelValues;
            if (table != null && table.size() != 0)
            	synRecordCache = new RecordWithoutBuffer(table);
        }
        return synRecordCache;
    }
    
    // for field handler statistics to get records
    public Record getSynRecord2(){
        return getSynRecord();
    }
    
    public JRecord getRecord()
    {
        // Throws ClassCastException unless the cached record is a JRecord. Returns null when there
        // is no record.
        return (JRecord)getSynRecord();
    }
    public Object copyObject() {
        return dup( new DSBody() );
    }

    public DSBody dup( DSBody obj ) {
        super.dup( obj );
        obj.setRecID( this.getRecID() );
        // The copy shares the same data stream object. Its record cache starts empty and is
        // rebuilt on demand.
        obj.setDataStream( this.getDataStream() );
        obj.setRoundingMode( roundingMode );
        return obj;
    }
    public int getRoundingMode()
    {
        return roundingMode;
    }
    public void setRoundingMode(int roundingmode)
    {
        this.roundingMode=roundingmode;
    }
    public INLSMap getINLSMap(){
        return this.getCommunicator().getINLSMap(this.getSubIdxOfRpt());
    }
    
}
