/*
 * Represents a table in the rendered result tree: it owns DSTableRow children, which own
 * DSTableCell children, and answers their record requests through the data stream bound during
 * reading. readProperties picks that stream from the communicator by the template's sub index and
 * reads a layout whose later fields depend on the stream version, while writeProperties always
 * writes the full newest layout. getCells groups cells by grid column or grid row depending on
 * orientation. The parameter key and its presence flag are kept consistent by setParameterKey.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import jet.JRStopEngineException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.VersionControlable;

/**
 *	Tabular object logic in the View Result tree.
 */
public class DSTableObject extends DSContainer {

  /**
   * Sentinel key meaning no parameter key; setParameterKey clears the presence flag when given
   * this value.
   */
  public static final int NoPara  = -1;

/** The data stream associated with this table object */
	DSDataStreamable stream;

/** The column count */
	private int colCount;
/** The row count */
	private int rowCount;

  private boolean hasParameterKey;
  private int parameterKey;

  private boolean horizontal;	
	private int totalBlockNum;
	private int groupTreeIdx;
	
  private int beginRecIdx;
//Tag if this table is the first table in the page
  private boolean isFirstTable;


  private boolean inlinePanel;
  private int roundingMode;

	public DSTableObject() {
	}



 	/**
 	 * The row's own record index is handed straight to the stream.
 	 */
 	public JRecord getRecord (DSTableRow row) {
		int rowIdx = row.getRecordIndex();
		return stream.getRecord(rowIdx);
	}

 	public JRecord getRecord (int idx) {
		return stream.getRecord(idx);
	}


public JRecord getSynRecord (int idx) {
		return stream.getSynRecord(idx);
	}
public JRecord getSynRecord2 (int idx) {
		return stream.getSynRecord2(idx);
	}



	/**
	 * Returns -1 while no stream has been bound.
	 */
	public int getSubIdx() {
		if (stream == null)
			return -1;
		return stream.getSubIndex();
	}

	/**
	 * Builds rowCount lists and fills them from row children; m counts skipped non-row children so
	 * a vertical table maps the i-th child to list i-m. A horizontal table instead sends each cell
	 * to list n, where n also jumps by colSpan-1: spans 2 then 1 place cells in lists 0 and 2. An
	 * index at or past rowCount throws IndexOutOfBoundsException.
	 */
	public List getCells_old() {
		List list = new ArrayList();
		for( int i=0;i < rowCount; i++ ) {
			list.add( new ArrayList() );
		}
		List child = getChildren();
		for( int i=0, m=0;i < child.size(); i++ ) {
			int objType = ((JRObjectResult)child.get(i)).getObjectType();

			if (( objType & 0x1000000) != 0x1000000)
			{
				m++;
			}
			else {
				List cellList = ((DSTableRow)child.get(i)).getChildren();
				for(int j=0,n=0;j < cellList.size(); j++ ) {
					DSTableCell cell = (DSTableCell)cellList.get(j);
					if( horizontal ) {
						((ArrayList)list.get(n)).add(cell);
						n += cell.getColSpan() - 1;
					}
					else {
						((ArrayList)list.get(i - m)).add(cell);
					}
					n++;
				}
			}
		}
		return list;
	}
	
  /**
   * getCells
   *
   * @return List
   */
  public List getCells() {
    // cells are sorted by grid position.
    List rowList = getChildren();
    // Keys are the grid X of a horizontal table or grid Y of a vertical one, and the TreeMap
    // returns groups in ascending key order with cells kept in traversal order inside each group.
    // Cells with grid Y 0, 0 and 1 in a vertical table give [[a, b], [c]].
    TreeMap sorter = new TreeMap();
    int iCurrentRow = 0;
    int iRowPosition = 0;
    for(int i=0 ; i < rowList.size(); i++) {
      // skip children that are not rows
      if( ( ((JRObjectResult)rowList.get(i)).getObjectType() & 0x1000000 )
          != 0x1000000) {
        continue;
      }

      DSTableRow tableRow = (DSTableRow)rowList.get(i);
      iCurrentRow = tableRow.getY();
      List cellList = tableRow.getChildren();
      for (int j=0 ; j < cellList.size(); j++) {
        DSTableCell cell = (DSTableCell)cellList.get(j);

        // grid index.
        if (isHorizontal())
          // horizontal table
          iRowPosition = cell.getGridX();
        else
          // vertical
          iRowPosition = cell.getGridY();
          
        if (sorter.containsKey(iRowPosition))
          ( (List) sorter.get(iRowPosition)).add(cell);
        else {
          List addList = new ArrayList();
          addList.add(cell);
          sorter.put(iRowPosition, addList);
        }
      }
    }
    
    return new ArrayList(sorter.values());
	}

	protected void readProperties (DataInput in, DSDataStreamable dataStream)
	    throws IOException, JRStopEngineException
   	{
		super.readProperties (in, dataStream);

		Communicator channel = dataStream.getCommunicator();
		// A negative sub index falls back to the communicator's first data stream.
		int subIdx = channel.getSubIdx(getTemplate());
		if (subIdx > -1)
			stream = channel.getDataStream (subIdx);
		else
			stream = channel.getDataStream (0);

		colCount = in.readInt();
		rowCount = in.readInt();

		horizontal = in.readBoolean();	
		totalBlockNum = in.readInt();
	    groupTreeIdx = in.readInt();
	  
 		
	    // The input must implement VersionControlable here, or the cast throws ClassCastException.
	    int iVer = ((VersionControlable)in).getVersion();
	    
        // Each later field is gated by its own version threshold; fields absent from an older
        // stream keep their current values.
        if (iVer >= 262176 || iVer == 0) {
            hasParameterKey = in.readBoolean();
            if (hasParameterKey)
                parameterKey = in.readInt();
            else
                parameterKey = NoPara;
        }

        
        if (iVer >= 262400 || iVer == 0) {
		    inlinePanel = in.readBoolean();
	    	beginRecIdx = in.readInt();     	    	
        }
        if (iVer >= 262656 || iVer == 0) {
        	isFirstTable = in.readBoolean();     	    	
        }
        if (iVer >= 263168 || iVer == 0) {
        	roundingMode = in.readInt();     	    	
        }
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);

		out.writeInt(colCount);
		out.writeInt(rowCount);
		out.writeBoolean(horizontal);	
		out.writeInt(totalBlockNum);
		out.writeInt(groupTreeIdx);
		out.writeBoolean(hasParameterKey);
		if(hasParameterKey)
		  out.writeInt(parameterKey);
		out.writeBoolean(inlinePanel);	
		out.writeInt(beginRecIdx);
		out.writeBoolean(isFirstTable);
		out.writeInt(roundingMode);
	}

	/**
	 * Must match writeProperties: 28 bytes for the fixed ints and booleans, plus 4 for the
	 * parameter key when one is present.
	 */
	protected int propLength() {
		int len = super.propLength();
		len += 24;
	        len += 4;
	        if (hasParameterKey)
	            len += 4;
		return len;
	}

	public int getColCnt() {
		return colCount;
	}

	public void setColCnt(int s) {
		colCount = s;
	}

	public int getRowCnt() {
		return rowCount;
	}

	public void setRowCnt(int s) {
		rowCount = s;
	}
	
	public void setGroupTreeIDX(int index) {
		groupTreeIdx = index;
	}
	
	public int getGroupTreeIDX() {
		return groupTreeIdx;
	}

 	public boolean isHorizontal() {
		return horizontal;
	}

 	public void setHorizontal(boolean b) {
 		horizontal = b;
 	}

 	public DSDataStreamable getStream() {
 		return stream;
 	}


 	public void setStream(DSDataStreamable s) {
 		 stream = s;
 	}

	public int getTotalBlockNum() {
		return totalBlockNum;
	}

	public void setTotalBlockNum(int num) {
		totalBlockNum = num;
	}


	public Object copyObject() {
		return dup(new DSTableObject());
	}

	/**
	 * The copy shares the same stream object rather than binding its own.
	 */
	public DSTableObject dup(DSTableObject to) {
		super.dup(to);

		to.setStream(stream);
		to.setColCnt(colCount);
		to.setRowCnt(rowCount);
		to.setHorizontal(horizontal);
		to.setGroupTreeIDX(groupTreeIdx);
		to.setTotalBlockNum(totalBlockNum);

        to.hasParameterKey = hasParameterKey;
        // setParameterKey recomputes the presence flag from the key, so the flag copied just above
        // ends up as key != NoPara.
        to.setParameterKey(parameterKey);

	    to.setInlinePanel(inlinePanel);	
    	to.setBeginRecIdx(beginRecIdx);
		to.setIsFirstTable(isFirstTable);
		to.setRoundingMode(roundingMode);
		
		return to;
	}
	public void setParameterKey( int parameterKey ){
	    hasParameterKey = parameterKey != NoPara;
	    this.parameterKey = parameterKey;
	}
	public int getParameterKey(){
	    return parameterKey;
	}

 	/**
 	 * Uses the row's record index as getRecord(DSTableRow) does, but asks the stream for its
 	 * calculate record.
 	 */
 	public JRecord getCalculateRecord (DSTableRow row) {
                int rowIdx = row.getRecordIndex();
                return stream.getCalculateRecord(rowIdx);
        }

	public void setInlinePanel(boolean b)
	{
		inlinePanel = b;
	}
	public boolean hasInlinePanel()
	{
		return inlinePanel;
	}
	
	public int getBeginRecIdx()
	{
		return beginRecIdx;
	}
	
    public void setBeginRecIdx( int beginRecIdx ){
        this.beginRecIdx = beginRecIdx;
    }
    
    public boolean getIsFirstTable()
	{
		return isFirstTable;
	}
	
    public void setIsFirstTable( boolean isFirstTable ){
        this.isFirstTable = isFirstTable;
    }

    public int getRoundingMode() {
    	return roundingMode;
    }
    
	public void setRoundingMode(int roundingMode) {
		this.roundingMode = roundingMode;
	}    
        
}
