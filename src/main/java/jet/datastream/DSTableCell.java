/*
 * Holds one cell of a rendered table: its grid position, column and row spans, an optional
 * table-of-contents anchor and the index of the record it shows. Record lookups climb from the
 * cell to its parent DSTableRow and then to the DSTableObject, which asks its data stream for the
 * record. Writing emits only the newest layout, while reading also accepts older versioned
 * layouts, and propLength must stay in step with writeProperties. The static helpers turn an
 * anchor index into an anchor name and back.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.VersionControlable;

/**
 *	Definition of a cell in a table (in rendering chain).
 */
public class DSTableCell extends DSContainer {
/** Prefix for automatically generated TOC anchor name */
	public static final String TOC_ANCHOR_PREFIX = "TabelAnchor";
	/**
	 * A column span of exactly this value is stored as a single true flag instead of a flag
	 * followed by a short.
	 */
	private static final int SINGLE_COL_SPAN = 1;

  int gridX;
  int gridY;
  int colSpan;
  int rowSpan;
  String tocAnchor;
  int recordIdx = 0;	
  /**
   * Marks this cell as the last cell of its parent row.
   */
  private boolean finished = false;

	public DSTableCell() {
	}

	public boolean isFinished() {
    	return finished;
    }
    
    public void setFinished( boolean b ) {
    	finished = b;
    }

	/**
	 * An index of -1 marks a cell with no record and yields null without a lookup; any other index
	 * is resolved by the owning table object.
	 */
	public JRecord getRecord () {
		if (recordIdx == -1) return null;
		return ((DSTableObject)((DSTableRow)getParent()).getParent()).getRecord(recordIdx);
	}
	
	public Record getSynRecord () {
		return ((DSTableObject)((DSTableRow)getParent()).getParent()).getSynRecord(recordIdx);
	}
	
	public Record getSynRecord2 () {
		return ((DSTableObject)((DSTableRow)getParent()).getParent()).getSynRecord2(recordIdx);
	}

	public int getRecordIdx() {
		return recordIdx;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int s) {
		colSpan = s;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int s) {
		rowSpan = s;
	}

	public int getGridX() {
		return gridX;
	}

	public void setGridX(int s) {
		gridX = s;
	}

	public int getGridY() {
		return gridY;
	}

	public void setGridY(int s) {
		gridY = s;
	}

	public String getTocAnchor() {
		return tocAnchor;
	}

	public void setTocAnchor(String s) {
		tocAnchor = s;
	}

	public void setRecordIdx(int s) {
		recordIdx = s;
	}

	protected void readProperties (DataInput in, DSDataStreamable dataStream)
	    throws IOException, JRStopEngineException
   	{
		super.readProperties (in, dataStream);

		// Input that is not version aware leaves every grid, span and record field at its current
		// value.
		if (in instanceof VersionControlable) {
	    int iVer = ((VersionControlable)in).getVersion();
	    // newer formats store grid values as shorts; version 0 means current
	    if (iVer >= 262176 || iVer == 0) {
				gridX = (int)in.readShort();
				gridY = (int)in.readShort();
	    	if (in.readBoolean())
	    		colSpan = SINGLE_COL_SPAN;
	    	else
		 			colSpan = (int)in.readShort();
			}else{
				// Older streams hold grid values as ints and also carry a table-of-contents anchor
				// index, which the newer layout lacks; a negative index means no anchor.
				gridX = in.readInt();
				gridY = in.readInt();
		 		if (iVer >= 262160 || iVer == 0)
		 			colSpan = in.readInt();
		 		int anchorIdx = in.readInt();
				if (anchorIdx >= 0)
					tocAnchor = getTocAnchor(anchorIdx);
			}
			// These thresholds are checked one by one, so an older stream can carry a row span but
			// no record index, which then stays 0.
			if (iVer >= 262400 || iVer == 0)
				rowSpan = (int)in.readShort();
			if (iVer >= 262656 || iVer == 0) {
		  	recordIdx = in.readInt();
			}
			
		}

		return;
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);

		out.writeShort(gridX);
		out.writeShort(gridY);
   	if (colSpan == SINGLE_COL_SPAN)
   		out.writeBoolean(true);
   	else {
	    out.writeBoolean(false);
			out.writeShort(colSpan);
   	}
    out.writeShort(rowSpan);	    
		out.writeInt(recordIdx);

		return;
	}

	/**
	 * Must equal the bytes writeProperties emits: 6 for the three shorts, 1 for the span flag, 2
	 * more when the span is not single, and 4 for the record index, so a cell with colSpan 3 adds
	 * 13.
	 */
	protected int propLength() {
		int len = super.propLength();
		len += 6;

		if (colSpan == SINGLE_COL_SPAN)
			len ++;
		else {
			len ++;
			len += 2;
		}

		len += 4;

		return len;
	}

	/**
	 * Strips the prefix and parses the rest, so "TabelAnchor12" gives 12; a name without digits
	 * after the prefix throws NumberFormatException.
	 */
	public static final int getTocIndex (String anchor) {
		anchor = anchor.substring(TOC_ANCHOR_PREFIX.length());
		return Integer.parseInt(anchor);
	}

	public static final String getTocAnchor (int anchorIdx) {
		return TOC_ANCHOR_PREFIX + Integer.toString(anchorIdx);
	}

	public Object copyObject() {
		return dup(new DSTableCell());
	}

	public DSTableCell dup(DSTableCell into) {
		super.dup(into);

		into.setGridX(gridX);
		into.setGridY(gridY);
		into.setColSpan(colSpan);
		into.setRowSpan(rowSpan);
		into.setRecordIdx(recordIdx);

		if (tocAnchor == null)
			into.tocAnchor = null;
		else
		 	into.tocAnchor = tocAnchor;

		return into;
	}
}
