/*
 * Represents one row of a table in the rendered result tree, holding the index of its record in
 * the data stream and its group level. Record and stream lookups go through the parent
 * DSTableObject, so a row must be attached to one before they are called. The grouping queries
 * take the first cell of the row's record as an integer key and ask the record model's Groupable
 * for values, group info or a location at the row's level, logging and swallowing DSException.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupInfo;
import jet.util.DbValueComparer;
import jet.util.VersionControlable;

/**
 *	Definition of a row in a table (in View Result tree).
 */
public class DSTableRow extends DSContainer {
/**
 * The index of the record of this row in the data stream.
 */
	private int recordIndex;
	private int groupLevel;

	public DSTableRow() {
	}

	protected void readProperties (DataInput in, DSDataStreamable dataStream)
	    throws IOException, JRStopEngineException
   	{
		super.readProperties(in, dataStream);

		recordIndex = in.readInt();
		// Newer and non-versioned streams store the group level in one byte, older versioned ones
		// as an int.
		if (in instanceof VersionControlable) {
	    int iVer = ((VersionControlable)in).getVersion();
	    if (iVer >= 262176 || iVer == 0)
				groupLevel = (int)in.readByte();
			else
				groupLevel = in.readInt();
		}
		else
			groupLevel = (int)in.readByte();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);

		out.writeInt(recordIndex);
		// Only the low 8 bits are written and they are read back signed, so levels outside -128 to
		// 127 do not survive a round trip.
		out.writeByte(groupLevel);
	}

	public boolean isTableHeader() {
		return getObjectType() == 16777220;
	}

	protected int propLength() {
		int len = super.propLength();
		len += 4;
		len += 1;

		return len;
	}


	public int getRecordIndex() {
		return recordIndex;
	}

	public void setRecordIndex(int s) {
		recordIndex = s;
	}


	/**
	 *	Return GroupTreeIDX of the datastream associated with the table where this row resides.
	 */
	public int getGroupTreeIDX() {
		return ((DSTableObject)getParent()).getGroupTreeIDX();
	}

 	public JRecord getRecord () {
 		return ((DSTableObject)getParent()).getRecord(this);
  	}

	public JRecord getCalculateRecord () {
		return ((DSTableObject) getParent()).getCalculateRecord(this);
	}

	public DSDataStreamable getDataStream(){
		return ((DSTableObject)getParent()).getStream();
	}

	public Communicator getCommunicator(){
		return getDataStream().getCommunicator();
	}
 	
	public int getGroupLevel() {
		return groupLevel;
	}

	public void setGroupLevel(int s) {
		groupLevel = s;
	}


	public Record getSynRecord () {
 		return ((DSTableObject)getParent()).getSynRecord(this.recordIndex);
  	}

	public Record getSynRecord2 () {
 		return ((DSTableObject)getParent()).getSynRecord2(this.recordIndex);
  	}


	/**
	 * Each non-null group value becomes an equality comparer named after its column; on
	 * DSException the error is logged and the list as built so far is returned.
	 */
	public List getAvailableValues()
 	{
    List list = new ArrayList();
    JRecord record = this.getRecord();
    Groupable groupable =
        record.getRecordModel().getGroupable();

    DbValue[] vals = null;

    try{
	    vals = groupable.peekGroupValues(
	        ((DbInteger)record.getCell(0)).value,
	        this.groupLevel);

	    for (int i = 0; i < vals.length; i++) {
	    	if (vals[i]!=null){
		      DbValueComparer ret = new DbValueComparer();
		      ret.columnName = vals[i].getColDesc().getColName();
		      ret.value = vals[i];
		      ret.operator = DbValueComparer.getOperatorForName( "=" );
		      list.add(ret);
	    	}
	    }
    }
    catch(DSException e){
        if(JRLog.isError(2))
            JRLog.error(2,e);
    }

    return list;
 	}

 	/**
 	 * Cache for getGroupInfoChain; it stays null after a failed lookup, so the next call tries
 	 * again.
 	 */
 	private GroupInfo[] columnName = null;
  public GroupInfo[] getGroupInfoChain()
  {
    if(columnName == null)
    {
      JRecord record = this.getRecord();
      Groupable groupable =
          record.getRecordModel().getGroupable();
    	try{
	      columnName = groupable.peekGroupInfo(
	          ((DbInteger)record.getCell(0)).value,
	          this.groupLevel);
    	}
    	catch(DSException e){
    	    if(JRLog.isError(2))
    	        JRLog.error(2,e);
    	}
    }
    return columnName;
  }

 	public Object copyObject() {
		return dup(new DSTableRow());
	}

	public DSTableRow dup(DSTableRow into) {
		super.dup(into);

		into.setRecordIndex(recordIndex);
		into.setGroupLevel(groupLevel);

		return into;
	}



  public int[][] getGroupPath()
  {
    try
    {
      JRecord record = this.getRecord();
      if(record.getRecordModel() == null)
      {
        return null;
      }
      Groupable groupable =
          record.getRecordModel().getGroupable();
      int itemType = this.getObjectType();
      int level = this.groupLevel;

      // For this type the level one below the row's own is queried, so a row at level 1 asks for
      // the location at level 0.
      if(itemType == 16777217)
        level --;

      // These two types at level 0 or below skip the Groupable and get a fixed 2x1 path.
      if((itemType == 16777220 ||
          itemType == 16777221) && level <= 0)
      {
        int[][] ret = new int[2][1];
        ret[0][0] = -1; // this is the first row by default.
        ret[1][0] = 0;  // doesnt matter for the footer or header.
        return ret;
      }

      return  groupable.peekGroupLocation(
          ((DbInteger)record.getCell(0)).value,
          level);
    }
    catch(DSException e)
    {
        if(JRLog.isError(2))
            JRLog.error(2,e);
    }
    // Reached only after a DSException has been logged.
    return null;
  }

}
