/*
 * Splits a plain data-stream field across pages using the same state rules as the database-field
 * version. The first split records startY as the starting page, starts at y 0 and keeps the
 * field's own Y for the first slice. Later calls continue from endYOfLastPage.
 * getSplittedComponentInPage then returns the stored slice for a page, or the field itself. For
 * example, slices of 60 and 25 return 60, then 85.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;

public class JDSField extends DSField implements SplittableDSField{
	JDSFieldSplitter splitter;
	@Override
	public void setSplitter(JDSFieldSplitter splitter){
		this.splitter = splitter;
	}
	private int startPage = -1;
	private int endYOfLastPage = -1;
	private Vector splitFields = null;
	
	@Override
	public int getEndYOfLastPage(){
		return this.endYOfLastPage;
	}
	
	@Override
	public JRVisiableResult getSplittedComponentInPage(int page) {
		try
		{
			// For page 5 with startPage 4, this returns the second stored slice.
			return startPage == -1 ? this : (JRVisiableResult)splitFields.elementAt(page -startPage);
		} catch (JRInterruptedException e)
		{
			if ( JRLog.isError(2) )
            {
                JRLog.error(2, 2300027, e);
            } 
			throw e;
		} catch (Exception e)
		{
			// A page outside the stored slices, or a call with no split in progress, lands here
			// and yields the unsplit field.
			return this;
		}
	}
	
	@Override
	public int split(int startY, int height,boolean reset,JRecord row) throws UserException{
		if (splitter == null)
			splitter = JDSFieldSplitter.getSplitter(this, row);
		int y = this.endYOfLastPage;
		DSField f = null;
		if ( y == -1)
		{
			startPage = startY;
			y = 0;
			splitFields = new Vector();
			f = splitter.split(y, height, reset);
			// Only the first slice takes over the field's Y position; later slices keep whatever
			// the splitter set.
			f.setY(getY());
		} else
		{
			f = splitter.split(y, height, reset);
		}
		int fHeight = f.getHeight();
		int endY = y + fHeight;
		if (!reset){
			// Skipped when reset is true, so a retry on the same page re-slices from the same
			// offset.
			this.endYOfLastPage = endY;	
		}		
		if (splitFields.size() == (startY - startPage + 1)){
			splitFields.setElementAt(f, startY -startPage);
		} else
		{
			splitFields.addElement(f);
		}
		// An empty first slice clears startPage, splitFields and endYOfLastPage back to idle.
		if ( endY == 0)
		{
			startPage = -1;
			splitFields = null;
			this.endYOfLastPage = -1;
		}
		return endY;
	}
	@Override
	public Object clone(){
		return dup(new JDSField());
	}
	
    public JDSField dup(JDSField df)
    {
        super.dup(df);
        df.splitter = splitter;
        df.startPage = startPage;
        df.endYOfLastPage = endYOfLastPage;
        // The copy gets its own list, but the slices inside it are shared.
        df.splitFields = splitFields == null ? null : (Vector)splitFields.clone();
        return df;
    }

    @Override
    public int split(int startY,int height,boolean reset) throws UserException,DSException,JRStopEngineException, JRScheduleException
    {
        return split(startY,height,reset,null);
    }

}
