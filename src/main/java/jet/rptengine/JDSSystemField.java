/*
 * Lets a system field be cut across pages. split asks a JDSFieldSplitter, created on first use,
 * for the piece that fits each page and stores the pieces by page position.
 * getSplittedComponentInPage returns the stored piece for a position, or the field itself before
 * splitting starts or past the stored range.
 */
package jet.rptengine;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSField;
import jet.datastream.DSSystemField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.rptservice.api.exception.JRScheduleException;

class JDSSystemField extends DSSystemField implements SplittableDSField
{
	JDSFieldSplitter splitter;
	
	JDSSystemField(){
	}
	JDSSystemField(DbValue dbValue){
		super(dbValue);
	}
	
	@Override
	public void setSplitter(JDSFieldSplitter splitter) {
		this.splitter = splitter;
	}
	/**
	 * splitStart is -1 until the first split, then the page position of the first piece;
	 * splitHeight is the offset where the next piece begins, -1 before any split.
	 */
	private int splitStart = -1;
	private int splitHeight = -1;
	private Vector splitFields = null;
	
	@Override
	public int getEndYOfLastPage(){
		return splitHeight;
	}
	
	@Override
	public JRVisiableResult getSplittedComponentInPage(int pagePos){
		if(splitStart == -1 || (pagePos - splitStart) >=  splitFields.size())
			return this;
		else
			return (JRVisiableResult)splitFields.elementAt(pagePos - splitStart);
	}
	
	@Override
	public int split(int pagePos, int splitHeight, boolean finished, JRecord recer) throws UserException{
		if(splitter == null)
			splitter = JDSFieldSplitter.getSplitter(this, recer);		
		int cur_start = this.splitHeight;
		DSField splittedField = null;
		if(cur_start == -1) {
			splitStart = pagePos;
			cur_start = 0;
			splitFields = new Vector();
			splittedField = splitter.split(cur_start, splitHeight, finished);
		}else{
			splittedField = splitter.split(cur_start, splitHeight, finished);
		}
		int endY = cur_start + splittedField.getHeight();
		// A finished split does not advance the offset. Example: pagePos 4 giving a 300-high piece
		// sets splitStart 4 and offset 300, and the call for page 5 starts at 300.
		if(!finished)
			this.splitHeight = endY;

		// A piece already stored for this position is replaced rather than appended.
		if(splitFields.size() == (pagePos - splitStart + 1)){
			splitFields.setElementAt(splittedField, pagePos - splitStart);
		}else{
			splitFields.addElement(splittedField);
		}
		return endY;
	}
	
	@Override
	public int split(int pagePos, int splitHeight, boolean finished) throws UserException, DSException, JRStopEngineException, JRScheduleException{
		// No record is passed, so a splitter created here gets null.
		return split(pagePos, splitHeight, finished, null);
	}
	
	@Override
	public Object clone(){
		return dup(new JDSSystemField());
	}
	
    public JDSSystemField dup(JDSSystemField c) {
      // The splitter is shared with the copy; the list of pieces is a shallow clone.
      super.dup(c);
      c.splitter = splitter;
      c.splitStart = splitStart;
      c.splitHeight = splitHeight;
      c.splitFields = (splitFields == null) ? null : (Vector)splitFields.clone();
      return c;
    }

}
