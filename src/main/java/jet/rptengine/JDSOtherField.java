/*
 * Splits a field's text across pages by passing each request to a JDSFieldSplitter. The splitter
 * remembers the last line it placed and returns a new field holding the lines that fit. Each
 * result is stored as this page's piece, indexed from the first page split. Unless the call is a
 * dry run, the committed offset endY moves down by the piece's height. If the first split places
 * nothing, the split state is cleared so the field starts over.
 */
package jet.rptengine;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSField;
import jet.datastream.DSOtherField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.rptservice.api.exception.JRScheduleException;

class JDSOtherField extends DSOtherField implements SplittableDSField
{
    JDSFieldSplitter splitter;

    JDSOtherField()
    {
    }

	JDSOtherField(DbValue value)
	{
		super(value);
	}

    /* (non-Javadoc)
     * @see jet.rptengine.SplittableDSField#setSplitter(jet.rptengine.JDSFieldSplitter)
     */
    public void setSplitter(JDSFieldSplitter splitter)
    {
        this.splitter = splitter;
    }

    private int firstPage = -1;
    private int endY = -1; //偏移量
    private Vector pieces = null;

    /* (non-Javadoc)
     * @see jet.rptengine.SplittableDSComponent#getEndYOfLastPage()
     */
    public int getEndYOfLastPage()
    {
        return this.endY;
    }

    /* (non-Javadoc)
     * @see jet.rptengine.SplittableDSComponent#getSplittedComponentInPage(int)
     */
    public JRVisiableResult getSplittedComponentInPage(int page)
    {
        if(firstPage == -1)
            return this;
        return (JRVisiableResult)pieces.elementAt(page - firstPage);
    }

    /* (non-Javadoc)
     * @see jet.rptengine.SplittableDSField#split(int, int, boolean, jet.dataengine.api.dbbuffer.JRecord)
     */
    public int split(int page, int availableHeight, boolean dryRun, JRecord result)
            throws UserException
    {
		// The splitter is built from this field and the record on the first split and reused after
		// that, so its line progress carries from page to page.
		if(splitter==null)
			splitter = JDSFieldSplitter.getSplitter(this, result);
        int start = endY;
        DSField f;

        if(start==-1)
        {
            firstPage = page;
            start = 0;
            pieces = new Vector();
            f= splitter.split(start, availableHeight, dryRun);
            // Only the first piece takes this field's own y position.
            f.setY(getY());
        }
        else
            f = splitter.split(start, availableHeight, dryRun);
        // The new offset is the start plus the piece's height; this local variable shadows the
        // endY field.
        int endY=start + f.getHeight();

        if(!dryRun)
            this.endY=endY;
        // If a piece is already stored for this page, for example from a dry run, it is replaced
        // instead of added.
        if(pieces.size() == page - firstPage + 1)
            pieces.setElementAt(f, page - firstPage);
        else
            pieces.addElement(f);
		// endY can be 0 only when the first split placed no height; clearing firstPage makes
		// getSplittedComponentInPage return this field again.
		if(endY==0)
		{
			//Nothing was placed: reset the split state.
			this.firstPage = -1;
			this.pieces = null;
			this.endY = -1;
		}
        return endY;
    }

    public Object clone()
    {
        return dup(new JDSOtherField());
    }

    public JDSOtherField dup(JDSOtherField f)
    {
        super.dup(f);
        // The copy shares the same splitter object, and with it the splitter's line progress.
        f.splitter = splitter;
        f.firstPage = firstPage;
        f.endY = endY;
        f.pieces = pieces==null?null:(Vector)pieces.clone();
        return f;
    }

    public int split(int page, int availableHeight, boolean dryRun) throws UserException,
            DSException, JRStopEngineException, JRScheduleException
    {
    	// Without a record, null is passed on to the splitter factory.
    	return split(page,availableHeight,dryRun,null);
    }
}
