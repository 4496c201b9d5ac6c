/*
 * Builds a sub-report's output one page at a time and hands finished pages to a buffer for later
 * reading. Children passed to append go into a current page object, which grows along one axis
 * (width when horizontal, height otherwise) and widens on the other axis to fit its children.
 * breakPage closes the current page, caches it in the SubReportBuffer made by setDataContainer,
 * and opens the next one; finish stretches the last cached page to a preferred size and records
 * the page count. nextPage then reads the cached pages back in order, stamping each with totals
 * and record range and summing their extents into endYOfLastPage. setDataContainer must run first,
 * since every one of these steps uses the buffer it creates.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.SubReportBuffer;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptTable;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;
import jet.util.TreeIterater;

public class JDSSubReport extends DSSubReport implements SplittableDSComponent
{
	private JetRptReportPanel reportPanel;
	private JetRptDataContainer dataContainer;
	private Vector appendList;
	private Vector bFSuppressInLastPage = new Vector();
	private Vector bNSuppressInLastPage = new Vector();
    private Vector cachePage;
    private Vector clearMemPages;
	private Vector clones = new Vector();
	private Hashtable copyObject = new Hashtable();
	private int dupCount;
    private int elementCount;
    private int errorCount;
    private int finishCount;
	/**
	 * When true the pages run along the x axis, so the growing extent is the width and the cross
	 * extent the height; otherwise the reverse.
	 */
	public boolean horizontal;
	/**
	 * Chooses which coordinate a continuation page resets to 0 and which start position (X or Y)
	 * append records.
	 */
	public boolean porien;
	public boolean showHeaderFooter;
    public boolean lastFooter;
    public int hwh = Integer.MIN_VALUE;
    public int fwh = Integer.MIN_VALUE;
    public int maxWH;
	public int pgWH;
    public int footerWH;
	public Vector headers;
	public Vector footers;
	int pgNum;
	int offsetHWH;
    int offsetFWH;
    boolean footer;
	boolean first = true;
	public Vector pageHeaders;
    public Vector pageFooters;
    private JetRptTable table;
	private boolean begRecord = false;
	/**
	 * -1 means unset; a larger value is a minimum cross extent that append and breakPage apply to
	 * the current page.
	 */
	private int newPageSize = -1;
	
	/**
	 * The buffer is tied to the data stream of this engine's index in the communicator; breakPage,
	 * finish, removeBlankPage and nextPage all fail without it.
	 */
	public void setDataContainer(JReportEngine eng, JetRptDataContainer dataContainer) throws JRStopEngineException {
        JCommunicator cm = eng.getCommunicator();
		this.pageBuffer  = new SubReportBuffer(2, 
				cm.getDataStream(cm.getEngineIndex(eng)));
		this.dataContainer = dataContainer;		
	}
	
	public void setStartPage(int pageNum){
		this.startPageNum = pageNum;
	}
	
	private int startPageNum = -1;
	/**
	 * Stays -1 until nextPage first runs, then holds the summed extents of all pages read so far.
	 */
	private int endYOfLastPage = -1;
	
	@Override
	public int getEndYOfLastPage(){
		return endYOfLastPage;
	}

	private Hashtable dataStreamMap;
	@Override
	public JRVisiableResult getSplittedComponentInPage(int pagePos) throws JRStopEngineException {
		return this;
	}
	
	@Override
	public int split(int pagePos, int splitHeight, boolean finished) throws UserException, DSException, JRStopEngineException, JRScheduleException{
		
		return 0;
	}
	
	@Override
	public Object clone(){
		return dup(new JDSSubReport());
	}
	
    /**
     * The buffer, report panel, append list, table, header and footer vectors and the current page
     * are shared, so pages cached or appended through either object are seen by both. The other
     * vectors and hashtables are shallow clones, so adding or removing entries in one leaves the
     * other alone. Fields not copied here (dataContainer, startPageNum, endYOfLastPage, begRecord,
     * newPageSize, curHeight) keep whatever c already holds, which are their defaults when called
     * from clone.
     */
    public JDSSubReport dup(JDSSubReport c){
    	
      super.dup(c);
	  c.reportPanel = reportPanel;
	  c.appendList = appendList;
	  c.pageBuffer  = pageBuffer;      
	  c.table = table;
	  c.dataStreamMap = (dataStreamMap == null) ? null : (Hashtable)dataStreamMap.clone();
      c.embedded = embedded;      
      c.bFSuppressInLastPage = (Vector)bFSuppressInLastPage.clone();
      c.bNSuppressInLastPage = (Vector)bNSuppressInLastPage.clone();
      c.cachePage = (cachePage == null) ? null : (Vector)cachePage.clone();
      c.clearMemPages = (clearMemPages == null) ? null : (Vector)clearMemPages.clone();
      c.clones = (Vector)clones.clone();
      c.copyObject = (Hashtable)copyObject.clone();
      c.dupCount = dupCount;
      c.elementCount = elementCount;
      c.errorCount = errorCount;
      c.finishCount = finishCount;
      c.horizontal = horizontal;  
      c.porien = porien;            
      c.showHeaderFooter = showHeaderFooter;   
      c.lastFooter = lastFooter;  
      c.hwh = hwh;
      c.fwh = fwh;
      c.maxWH = maxWH;
      c.pgWH = pgWH;
      c.footerWH = footerWH;
      c.headers = headers;
      c.footers = footers;
      c.pgNum = pgNum;
      c.offsetHWH = offsetHWH;
      c.offsetFWH = offsetFWH;
      c.footer = footer;
      c.first = first;
      c.pageHeaders = (pageHeaders == null) ? null : (Vector)pageHeaders.clone();
      c.pageFooters = (pageFooters == null) ? null : (Vector)pageFooters.clone();
      c.curPage = curPage;	  
	  return c;
    }
    
    public DSSubReport getCacheDSSubReport(){
       // Requires a current page; it throws when none has been started yet.
       return (DSSubReport)curPage.copyObject();
    }
    private DSSubReport curPage = null;
    private SubReportBuffer pageBuffer;
    /**
     * Set by breakPage; until then nextPage returns null even if pages exist.
     */
    boolean embedded = false;
    /**
     * -1 means no page has been started, which is how append knows to flag the first part;
     * breakPage resets it to 0.
     */
    private int curHeight = -1;

    public Vector getBlockH(){
        return null;
    }
	
	public void setEndYOfLastPage(int endYOfLastPage){
		this.endYOfLastPage = endYOfLastPage;
	}
    
    public void breakPage(){
        return;
    }

    public int breakPage(int pageCount, int height, boolean finished, boolean isFooter) {

        // With no current page yet, the first part is created with zero growing extent so the
        // height argument alone sizes it.
        if(curPage == null){
            curPage = new DSSubReport();
            curPage.setSubIdx(getSubIdx());
            curPage.setTemplate(getTemplate());
            curPage.setTemplateIndex((short)((JRObjectTemplate)getTemplate()).getTemplateIndex());
            curPage.setX(getX());
            curPage.setParameterKey(getParameterKey());
            curPage.setFirstPart(true);
            if(horizontal) {
                curPage.setWidth(0);
                curPage.setStartXPos(0);
                curPage.setHeight(getHeight());
            }
            else {
                curPage.setWidth(getWidth());
                curPage.setStartYPos(0);
                curPage.setHeight(0);
            }
        }
        curPage.setPageNumber(pageCount);
        // Only the first page inherits this component's vertical position; later pages start at
        // the top.
        if(pageCount == 1) 
        	curPage.setY(getY());
        // When finished and not a footer, the page keeps the extent that append accumulated
        // instead of taking the height argument.
        if(!finished || isFooter) {
            if(horizontal) {
                curPage.setWidth(height);
            }
            else {
                curPage.setHeight(height);
            }				 		
        }
        // For example, breakPage(3, 500, false, false) in vertical mode sets page 3 to height 500,
        // caches it, then opens page 4 with height 0 and returns 0.
        pageBuffer.cachePage(curPage);
       
        // Continuation pages start at offset 0, which the new page below records as its start
        // position.
        curHeight = 0;

        if(!finished) {	
        	curPage = new DSSubReport();
            curPage.setPageNumber(pageCount + 1);
            curPage.setSubIdx(getSubIdx());
            curPage.setTemplate(getTemplate());
            curPage.setTemplateIndex((short)((JRObjectTemplate)getTemplate())
                                                         .getTemplateIndex());
            curPage.setX(getX());
            curPage.setParameterKey(getParameterKey());
            if(horizontal) {
                curPage.setWidth(0);
                curPage.setHeight(getHeight());
                curPage.setStartXPos(curHeight);
            }
            else {
                curPage.setWidth(getWidth());
                curPage.setHeight(0);
                curPage.setStartYPos(curHeight);
            }
            if(porien)
               curPage.setX(0);
            else
               curPage.setY(0);
            } else {
               if(pageCount == 1) {
                 setTotalPageNumber(1);
                 setPageNumber(1);
               }               
            }

        if(finished) {
            setTotalPageNumber(pageCount);
            // Marks the page held in curPage as the last part; on the finished path that is the
            // cached page itself.
            curPage.setLastPart(true);
        }

        if(newPageSize > -1) {
            if(horizontal)
                curPage.setHeight(Math.max(curPage.getHeight(), newPageSize));
            else
                curPage.setWidth(Math.max(curPage.getWidth(), newPageSize));
        }

        embedded = true;
        return curHeight;
    }
    //drop the content of the current page; a single cached page is folded back into this component
    public void removeBlankPage() throws JRStopEngineException {
        if(curPage != null)
            curPage.removeAll();
        curPage = null;
        // When exactly one page was cached, its children are copied into this component, totals
        // become 1 and this component takes that page's extent, so the output shows as one unsplit
        // block. With zero or several cached pages, only the current page is discarded.
        if(pageBuffer.size() == 1) {
            curPage = pageBuffer.getPage(1);
            Vector v1 = curPage.getChildren();
            for(int i = 0; i < v1.size(); i++)
                add((JRObjectResult)v1.elementAt(i));

            setTotalPageNumber(1);
            setPageNumber(1);
    	      if(horizontal)
    	          setWidth(curPage.getWidth());
    	      else
    		      setHeight(curPage.getHeight());
    	      curPage = null;            
        }
    }

     /**
      * Walks the current page's sections from last to first, skipping page footers and stopping at
      * the first section of any other object type. Each visible, non-underlay section subtracts
      * its extent from the running position and sets the page extent to newGap. A section moves
      * only when that position lies beyond it. Example: value 1000, last section height 100 at y
      * 700 moves to 900; the one above, height 50 at y 650, moves to 850. The walk ends after the
      * section built from template.
      */
     public void RFToBottom(int value, JetRptSection template, int newGap) {
        int y = value;
        Vector v1 = curPage.getChildren();
        for(int i = v1.size() - 1; i >= 0; i--) {
            JRObjectResult obj = (JRObjectResult)v1.elementAt(i);    	
            if(!(obj instanceof DSSection)) continue;
            DSSection sect = (DSSection)obj;
            JetRptSection temp = (JetRptSection)sect.getTemplate();

            if(temp instanceof JetRptPageFooterPanel) continue;
            
            if(temp.getObjectType() != 2562)
                break;
            if(temp.getInvisible(sect) || 
                       temp.getUnderlay(sect)) {
            }
            else {
			
            	if(horizontal) {
                curPage.setWidth(newGap);
                y -= sect.getWidth();
            	}
            	else {
                y -= sect.getHeight();
                curPage.setHeight(newGap);
            	}
        	}
     	
	        if(horizontal) {
	            if(y > sect.getX())
	               sect.setX(y);
	        }
	        else {
	            if(y > sect.getY())
	            	sect.setY(y);
	        }	        	        

	        if(temp == template)
	        	break;
        }
    }

    /**
     * Removes each page footer section that is suppressed on the last page and shifts later kept
     * footers by the extent removed before them. The per-instance check runs only when the
     * template's bFSuppressInLastPage flag is set; otherwise its fixed bNSuppressInLastPage answer
     * is used. Example: a suppressed 40-high footer followed by a kept footer at y 500 moves the
     * second to 540 and returns 40.
     */
    public int checkSuppLastPage(){
        int hChange = 0;
        int wChange = 0;
        Vector v1 = curPage.getChildren();

        for(int i = 0; i < v1.size(); i++){
            JRObjectResult obj = (JRObjectResult)v1.elementAt(i);
            if(!(obj instanceof DSSection))
                continue;

            JetRptSection temp = (JetRptSection)((DSSection)obj).getTemplate();
            if(!(temp instanceof JetRptPageFooterPanel))
                continue;

            boolean suppress = false;
            if(((JetRptPageFooterPanel)temp).bFSuppressInLastPage) {
                suppress = ((JetRptPageFooterPanel)temp)
                                                    .getSuppressInLastPage(obj);
            }
            else {
                suppress = ((JetRptPageFooterPanel)temp).bNSuppressInLastPage;
            }
            
            if(suppress) {
                if(temp.getInvisible(obj) || temp.getUnderlay(obj));
                else {
                    if(horizontal)
                        wChange += ((DSSection)obj).getWidth();
                    else
                        hChange += ((DSSection)obj).getHeight();
                }
                v1.removeElement(obj);
                    // The removal shifts later children down by one, so the index steps back so
                    // the next child is not skipped.
                    i--;				
            }
            else {
                if(horizontal) {
                    if(wChange > 0)	
                        ((DSSection)obj).setX(wChange + ((DSSection)obj).getX());
                }
                else {
                    if(hChange > 0)	
                        ((DSSection)obj).setY(hChange + ((DSSection)obj).getY());
                }
            }
        }
        return (horizontal) ? wChange : hChange;
    }

    //grow the last cached page to the preferred size and record the total page count
    public void finish(int prefHeight) {
        DSSubReport 	subReportPage = null;
        int length = pageBuffer.size();        
        // With no cached pages nothing is resized; only the buffer is finished.
        if(length > 0)  {        
            try  {
                subReportPage = pageBuffer.getPage(length);
                if(horizontal) {
                    if(subReportPage.getWidth() < prefHeight) {
                        subReportPage.setWidth(prefHeight);
                    }
                }
                else {
                    // Only the vertical case adds the growth to curHeight. Example: last page
                    // height 300 with prefHeight 450 becomes 450 and curHeight rises by 150.
                    int currentHeight = subReportPage.getHeight();
                    if(currentHeight < prefHeight) {
                        subReportPage.setHeight(prefHeight);
                        curHeight = curHeight + prefHeight - currentHeight;
                    }
                 }
            }  
            catch(JRInterruptedException e) {
                if(JRLog.isError(2))         
                    JRLog.error(2, e);
                throw e;
            }            
            catch (Exception e) {
                if(JRLog.isError(2))         
                    JRLog.error(2, e);
            }            
            if(horizontal)
                setWidth(curHeight);
            else
                setHeight(curHeight);
            setTotalPageNumber(length);
        }
        pageBuffer.finish();
    }
    
	public void finishSubPages(){
		// Closes the buffer without resizing any page or setting the page count.
		pageBuffer.finish();
	}
	
	@Override
	public void addHLevelValue(String levelStr, DbValue dbValue){	
		// Called with null only to make sure a current page exists; nothing is added to it. The
		// first value stored per level is kept and later ones are ignored.
		append(null);
			if(curPage.pageHLevelValues == null){
				curPage.pageHLevelValues = new Hashtable();
			}
			if(curPage.pageHLevelValues.get(levelStr) == null){
				curPage.pageHLevelValues.put(levelStr, dbValue);		
			}	
	}
	@Override
	public void addFLevelValue(String levelStr, DbValue dbValue) {
		// Unlike the header variant, a later value for the same level overwrites the earlier one.
		append(null);
			if(curPage.pageFLevelValues == null)
				curPage.pageFLevelValues = new Hashtable();
			
			curPage.pageFLevelValues.put(levelStr, dbValue);
	}

    public synchronized void append(JRObjectResult kid) {

        if(curPage == null) {
            curPage = new DSSubReport();
            curPage.setSubIdx(getSubIdx());
            curPage.setTemplate(getTemplate());
            curPage.setTemplateIndex((short)((JRObjectTemplate)getTemplate())
                                                         .getTemplateIndex());
            curPage.setX(getX());
            curPage.setParameterKey(getParameterKey());
            
            if(horizontal) {
                curPage.setWidth(0);
                curPage.setHeight(getHeight());
            }
            else {
                curPage.setWidth(getWidth());
                curPage.setHeight(0);
            }
            // A positive curHeight means an earlier page existed, so this page is a continuation
            // and its coordinate on the porien axis starts at 0.
            if(curHeight > 0)
                if(porien)
                    curPage.setX(0);
                else
                    curPage.setY(0);
            if (curHeight == -1) {
                curHeight = 0;
                curPage.setFirstPart(true);
            }
            if(porien)
                curPage.setStartXPos(curHeight);
            else
                curPage.setStartYPos(curHeight);
        }
        
        // A visible child can only widen the cross extent. Example: in vertical mode, a page 200
        // wide receiving a child 260 wide becomes 260 wide.
        if(kid != null) {
            curPage.add(kid);
            if(kid instanceof JRVisiableResult) {
                if(horizontal) {
                    int w1 = curPage.getHeight();
                    int s1 = Math.max(w1, ((JRVisiableResult)kid).getHeight());
                    if(s1 > w1)
                        curPage.setHeight(s1);
                }
                else {
                    int w1 = curPage.getWidth();
                    int s1 = Math.max(w1, ((JRVisiableResult)kid).getWidth());
                    if(s1 > w1)
                        curPage.setWidth(s1);
                }
            }
        }
        
        if(newPageSize > -1) {
            if(horizontal)
                curPage.setHeight(Math.max(curPage.getHeight(), newPageSize));
            else
                curPage.setWidth(Math.max(curPage.getWidth(), newPageSize));
        }
    }

    /**
     * Unless resize is set, the growing extent becomes the larger of the child's end (relative to
     * the page start) and the current extent, capped at dWH. Example: in vertical mode with
     * startYPos 0, a child at y 120 of height 50, a page height of 100 and dWH 160, the result is
     * min(170, 160) = 160. In horizontal mode the height also grows to the child's bottom, with no
     * cap.
     */
    public synchronized void append(JRObjectResult child, int dWH, boolean resize) {
        append(child);
        if(child instanceof JRVisiableResult) {
        	if(!resize){
	            if(horizontal) {
	                int s1 = Math.max(((JRVisiableResult)child).getX() - 
	                    curPage.getStartXPos() + ((JRVisiableResult)child).getWidth(), 
	                    curPage.getWidth());
	                curPage.setWidth(Math.min(s1, dWH));
	                s1 = Math.max(((JRVisiableResult)child).getY() + 
	                    ((JRVisiableResult)child).getHeight(), curPage.getHeight());
	                curPage.setHeight(s1);
	            }
	            else {
	                int s1 = Math.max(((JRVisiableResult)child).getY() - 
	                    curPage.getStartYPos() + ((JRVisiableResult)child).getHeight(), 
	                    curPage.getHeight());
	                curPage.setHeight(Math.min(s1, dWH));
	            }
        	}
        }
    }
    public int getCurPStart() {
        // Reports the Y start regardless of orientation, and 0 when no page is open.
        if(curPage != null)
            return curPage.getStartYPos();
        return 0;
    }
   /*
    * returns the next cached page with the total page number and record range set,
    * or null when nothing was embedded or no page is left
    */
    public DSSubReport nextPage() throws UserException{
        DSSubReport page = null;
        
        if(embedded) {
            // The first read turns -1 into 0 so the running sum starts fresh.
            if(endYOfLastPage == -1)
                endYOfLastPage = 0;
            page = pageBuffer.nextPage();
            if(page != null) {
                int h = (horizontal) ? page.getWidth() : page.getHeight();
                page.setTotalPageNumber(getTotalPageNum());
                page.setBegRecord(getBegRecord());
                page.setEndRecord(getEndRecord());
                // Example: reading pages of heights 500 and 320 leaves endYOfLastPage at 820.
                endYOfLastPage += h;
            }
        }
        return page;
    }
	/**
	 * These block accessors forward to the current page and fail when none is open.
	 */
	@Override
	public void setTotalBlockNum(int totalBlockNum){
		 curPage.setTotalBlockNum(totalBlockNum);
	}
	@Override
	public int getTotalBlockNum(){
		return curPage.getTotalBlockNum();
	}
	@Override
	public void setBlockedInstName(String name){
		curPage.setBlockedInstName(name);
	}
	@Override
	public String getBlockedInstName(){
		return curPage.getBlockedInstName();
	}
	
	public void setCache(){
		// Once set, clearMem stops releasing buffer memory; nothing in this component clears the
		// flag again.
		begRecord = true;
	}

	public void clearMem(){
		if(!begRecord)
			pageBuffer.clearMem();
	}

	public DSSubReport getCurPage() {
		return curPage;
	}

	public void setbHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

    public DSSubReport findSubReportInPage(int index, DSPage page) {
        DSSubReport reportPicture = null;
        // The first element the iterator returns is skipped. The match requires the same template
        // index, this exact data container as template, and object type 45. The result is null
        // when nothing matches.
        TreeIterater ti = new TreeIterater(page, false);
        JRObjectResult obj = null;
        ti.next();
        while((obj = (JRObjectResult)ti.next()) != null) {
            if(obj.getTemplateIndex() == index && obj.getTemplate() == dataContainer 
                && obj.getTemplate().getObjectType() == 45){		            	    		    	
                reportPicture = (DSSubReport)obj;
                break;
            }	
        }
        return reportPicture;
    }
    
	public int getStartPageNum(){
		return startPageNum;
	}
	public int getNewPageSize() {
		return newPageSize;
	}
	public void setNewPageSize(int newPageSize) {
		this.newPageSize = newPageSize;
	}
}
