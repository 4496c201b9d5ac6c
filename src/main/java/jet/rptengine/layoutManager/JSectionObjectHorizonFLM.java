/*
 * Lays out a subreport's sections along the X axis. Each section is placed at curXPos plus
 * pageOffset, and curXPos then advances by the section's width, while visible page footers reserve
 * room at the right so content must end before maxXPos. beforePageBreaking resets the cursors,
 * limits, underlay tables and geometry lists that the other methods read. addDSSectionToStream
 * then places, tiles, splits or defers each section, calling pageBreak when it does not fit and
 * queueing it in unFinishedSec. resume replays that queue, after afterPageBreak has continued
 * cross-page underlays and added page headers, and finishPageBreaking closes the last page with
 * footers, the section-column table and geometry objects.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.datastream.DSColumn;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.rptengine.JDSSection;
import jet.rptengine.JDSSubReport;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.JReportEngine;
import jet.rptengine.creator.BandedExecuteEnv;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;

/**
 * Reuses inherited page-break bookkeeping such as unFinishedSec, realPageNum and the keep-together
 * state, and keeps its own horizontal cursor, limits and tiling state in the fields below.
 */
public class JSectionObjectHorizonFLM extends JSectionObjectFLM {
	//current X position on the page
	private transient int curXPos;
	/**
	 * Right-hand limit computed only from the fixed widths of visible footers. maxXPos may be
	 * raised above it when getFooterLimit finds the footers narrower, and pageBreak puts maxXPos
	 * back to this value.
	 */
	private transient int baseXLimit;
	/**
	 * Width of the page: the container width, or Integer.MAX_VALUE on a logic page, so width
	 * limits are effectively lifted there.
	 */
	private transient int pageWidth;
	//Y offset used while tiling detail sections
	private transient int tilingOffset = 0;
	//After the completion of the tile, the next tile will start at the coordinates on the X axis
	private transient int tilingStartX;
	/**
	 * X cursor saved by setTogetherPos when a pending keep-together group becomes active on a
	 * page.
	 */
	private int togetherPos;
	
	/**
	 * Position returned by beforePageBreak or addFootersToStream. On a page already closed for
	 * split it is shifted by checkSuppLastPage, and it is handed to RFToBottom.
	 */
	private int footerPos = -1;
	/**
	 * Offset returned by the last breakPage call. Every X assigned to a section adds it, and
	 * beforePageBreaking resets it to 0.
	 */
	private transient int pageOffset = 0;
	
	/**
	 * Farthest right end of underlay page headers on the current page, reset in
	 * addPageHeadersToStream. finishPageBreaking passes it to finish, and last-page footers start
	 * no earlier than it.
	 */
	private int maxUnderlayEnd = 0;

	/**
	 * Creates a layout with its own SectionObjSpaceManager. The result object is not set here;
	 * setCurJRObjRes supplies it.
	 */
	public JSectionObjectHorizonFLM() {
		spaceManager = new SectionObjSpaceManager();
	}
	
	/**
	 * Binds the layout to its result and copies the orientation flag into both the result and the
	 * shared groupHeader helper, so all three use the same orientation.
	 */
	public JSectionObjectHorizonFLM(LayoutManager objLayoutManager, JDSSubReport jroResult, boolean isCreatingTempFile,
			boolean horizontalReport) {
		curJRObjectResult = jroResult;
		bHorizontal = horizontalReport;
		curJRObjectResult.setbHorizontal(bHorizontal);
		this.spaceManager = new SectionObjSpaceManager();
		groupHeader.setHorizontal(bHorizontal);
	}

	public void setCurJRObjRes(JDSSubReport jroResult) {
		this.curJRObjectResult = jroResult;
	}

	public int getCurrentPageNumber() {
		return realPageNum;
	}

	public void setRecord(JRecord record) {
		super.setRecord(record);
	}
	
	Stack headFooter = new Stack();//placed soon the starting of page header and footer information.
	//for embedded PageHeaderFooterAPI
	public void setControlObj(JetRptPagePanel page, boolean init) 
			throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Logic pages ignore embedded page panels entirely.
		if (this.bLogicPage) {
			return;
		}
		// When content is already on the page and no split-close is pending, the page is closed
		// before the panel changes. beforePageBreak runs, its position is kept in footerPos, the
		// page is marked closed at realPageNum, and curXPos jumps to maxXPos so nothing else fits
		// on it.
		if (!this.bBlankPage && this.pageNumForSplit < 0) {
			footerPos = this.beforePageBreak(null);
			this.pageNumForSplit = realPageNum;
			curXPos = this.maxXPos;
		}
		
		// An init call only does the closing step above; headers, footers and page size are
		// swapped only on later calls.
		if(!init)
		{
			// A null panel ends an embedded page panel. The headers and footers saved when it
			// began are restored, or cleared when none were saved.
			if (page==null)
			{
				int headFooterSize = headFooter.size();
				if(headFooterSize > 0)
				{
					// headFooter receives headers first and footers second, so footers must be
					// popped before headers.
					pageFooters = (Vector)headFooter.pop();
					pageHeaders = (Vector)headFooter.pop();
				}
				else 
				{
					pageFooters = null;
					pageHeaders = null;
				}
				// -1 matches the sentinel tested below, where -1 means there is no panel size to
				// apply.
				this.curJRObjectResult.setNewPageSize(-1);
			
			}else
			{				
				this.curJRObjectResult.setNewPageSize(page.getUnitPageWidth());
				if(this.curJRObjectResult.getNewPageSize() != -1)
				{
					// The panel's unit width becomes maxYPos in horizontal mode and maxXPos
					// otherwise.
					if(this.isHorizontal())
						this.maxYPos = this.curJRObjectResult.getNewPageSize();
					else 
						this.maxXPos=this.curJRObjectResult.getNewPageSize();
				}
				// Only embedded panels replace the page headers and footers. The previous ones are
				// pushed so that the matching null call can restore them.
				if (bEmbed) {
					headFooter.push(pageHeaders);
					headFooter.push(pageFooters);
					pageHeaders = page.getHeaders();
					pageFooters = page.getFooters();
				}
			}
		}
	}

	/**
	 * Resets every per-run field before the first section is laid out: page number 0, blank page,
	 * report-header flags, limits, tiling state, underlay tables, and the geometry-object lists
	 * copied from the report.
	 */
	public void beforePageBreaking(boolean setCurDataStream, ExecuteEnv env)
			throws UserException, JRStopEngineException,JRScheduleException {
		this.env = env;
		this.report = (JetRptSectionObject) env.getDataContainer();
		this.bLogicPage = env.isLogicPage();
        this.rootNode = this.currentNode;
		this.realPageNum = 0;
		this.bBlankPage = true;
		bAddingReportHeader = false;
		bFinishReportHeader = false;
		this.record = null;
		this.initSystemVariables();
	
		pageOffset = 0;
		
		JetRptPagePanel page = this.report.getPage();
		
		if (page != null) 
		{
			if (bEmbed) 
			{
				pageHeaders = page.getHeaders();
				pageFooters = page.getFooters();
			}
		}
		tilingStartX = -1;
		curXPos = 0;
		tilingOffset = 0;
		// The result starts where the space manager says the container begins.
		curJRObjectResult.setX(spaceManager.getX());
		curJRObjectResult.setY(spaceManager.getY());
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 5300052, new Object[]{spaceManager.getX(),spaceManager.getY()});
			JRLog.trace(6, 5300053, new Object[]{bLogicPage,spaceManager.getContainerHeight(),spaceManager.getContainerWidth()});
		}
		
		// A real page takes its width from the container and its height from the template's Height
		// property. A logic page lifts the width to Integer.MAX_VALUE and uses the result's own
		// height.
		if (!bLogicPage) {
			pageWidth = spaceManager.getContainerWidth();
			maxYPos = ((Integer)curJRObjectResult.getTemplate().getPropertyByName("Height").getObject()).intValue();
		} else {
			pageWidth = Integer.MAX_VALUE;
			maxYPos = this.curJRObjectResult.getHeight();
		}
		maxXPos = pageWidth;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 5300054, new Object[]{Integer.valueOf(maxXPos),Integer.valueOf(pageWidth)});
		}
		// Static footer widths are taken off the right edge. With pageWidth 10000 and two visible
		// footers 1000 and 500 wide, maxXPos becomes 8500. Footers flagged bNInvisible or
		// bNSuppressed reserve nothing.
		int count = (pageFooters == null) ? 0 : pageFooters.size();
		for(int i=0; i<count; i++){
			JetRptFooterPanel footer = (JetRptFooterPanel)pageFooters.elementAt(i);
			if(footer.bNInvisible || footer.bNSuppressed)
				continue;
			
			maxXPos -= footer.iNWidth;
		} // for footer
		
		// baseXLimit keeps this static limit so that pageBreak can restore maxXPos after a
		// temporary extension.
		this.baseXLimit = this.maxXPos;
		
		underlaySections = new Vector();
		crossPageUnderlaySections = new Vector();
		curPageUnderlaySections = new Hashtable();
		
		// Every geometry object starts in geoObjsNoUse. addGeoObjects moves objects to
		// geoObjsInUse while they span pages.
		this.geoObjsNoUse = new ArrayList(report.getGeometryObjects());
		this.geoObjsInUse = new ArrayList(geoObjsNoUse.size());
		this.table = report.getSectionColumnInfo();
		this.breakSection = null;
		isTilingHorizontal = false;
		this.tilingSections = new Vector();
		
	}

	/**
	 * Closes the last page. Pending cross-page underlays instead force another page break and an
	 * early return, so in that case isFinished is not set and nothing is finished here.
	 */
	public void finishPageBreaking(boolean setCurDataStream)
			throws UserException, JRStopEngineException,DSException, JRScheduleException {
		int maxEndXOfUnderlay = 0;
		boolean noUnderlay = underlaySections.size() == 0; 
		if (crossPageUnderlaySections.size() > 0) {
			pageBreak( null );
			return;
		} else if (underlaySections.size() > 0) {
			Vector temp = (Vector) underlaySections.clone();
			for (int i = 0; i < temp.size(); i++) {
				JDSSection section = (JDSSection) temp.elementAt(i);
				if (curPageUnderlaySections.containsKey((section))) {
					maxEndXOfUnderlay = Math.max(maxEndXOfUnderlay,
							((Integer) curPageUnderlaySections.get((section)))
									.intValue());
					curPageUnderlaySections.remove(section);
					underlaySections.removeElement(section);
					bBlankPage = false;
				}
			}
		}

		isFinished = true;
		// The page is kept when it has content, when realPageNum is 0 or 1, or when underlays
		// existed at entry. Otherwise it is removed as a blank trailing page.
		if (!bBlankPage || realPageNum <= 1 || !noUnderlay) {
			// pageNumForSplit <= 0 means no fill-whole-page section already closed the page, so
			// the footers are still to be laid out here.
			if( pageNumForSplit <= 0 )
			{
				// A last section of object type 2562 that fills the whole page sets
				// isFillPageForSplit, which keeps the footers from being placed directly after the
				// content.
				if( bReportFooterAdded )
				{
					if( lastSectionInPage != null )
					{
						JetRptSection rpSec = ( JetRptSection )lastSectionInPage.getTemplate();
						boolean fillWholePage = rpSec.bFFillWholePage ? rpSec.getFillWholePage( lastSectionInPage ) : rpSec.bNFillWholePage;
						if( rpSec.getObjectType() == 2562 
							&& fillWholePage )
						{
							isFillPageForSplit = true;
						}
					}
				}
			}
			try
			{
				boolean addFooters = true;
				if( pageNumForSplit <= 0 )
				{
					// Footers follow the content directly only when the page is not filled,
					// setCurDataStream is false, and no bottom report footer was recorded for this
					// page. Otherwise they are right-aligned from pageWidth.
					addFooters = !isFillPageForSplit && !setCurDataStream && bottomReportFooter.get( realPageNum ) == null;
					footerPos = this.addFootersToStream( addFooters ); 
				}
				else if( hasSuppressInLastPage )
				{
					footerPos += curJRObjectResult.checkSuppLastPage();
				}
				
                // A bottom report footer recorded for this page is passed to RFToBottom together
                // with footerPos and pageWidth.
                if( !addFooters && bottomReportFooter.get( realPageNum ) != null )
                {
                	curJRObjectResult.RFToBottom( footerPos, (JetRptSection)bottomReportFooter.get( realPageNum ), pageWidth );
                }
			}
			catch( UserException e )
			{
				throw e;
			}
			catch( JRInterruptedException e )
			{
				if( JRLog.isError( 2 ) )
					JRLog.error( 2, 2300027, e );
				throw e;
			}
			catch( Exception e )
			{
				if( JRLog.isError( 2 ) )
					JRLog.error( 2, e );
			}
			
			// finish receives the farther of the underlay page-header end and the end of the
			// underlays consumed above.
			curJRObjectResult.breakPage(realPageNum, pageWidth, true, isFillPageForSplit);
			int maxPos = Math.max(maxUnderlayEnd, maxEndXOfUnderlay);
			curJRObjectResult.finish(maxPos);
		} else {
			curJRObjectResult.removeBlankPage();
			curJRObjectResult.finish(0);
		}

		// Section children removed during layout are handed to the TOC root before it updates. The
		// environment's list is then cleared so that it starts empty next time.
		if (rootNode != null) {
            rootNode.setRemoveDSObjs(env.getSecRemoveChilders());
            rootNode.update();
        }
        env.clearSecRemoveChiders();
        
        groupHeader.clear();
        controlByPage = null;
	}

	
	
	/**
	 * Streams page headers that afterAddReportHeader deferred into pageHV while an update area was
	 * open. If the cursor is already past maxXPos, they are dropped and curXPos is set to
	 * pageWidth so the next section breaks the page.
	 */
	public void existUpdateAreaAddPageHeader() 
	throws UserException, DSException, JRStopEngineException, JRScheduleException {
		if (pageHV != null && pageHV.size() > 0) {
			if(curXPos <= maxXPos)
			{
				JDSSection created;
				int count = pageHV.size();
				for(int i = 0; i<count; i++){
					created = (JDSSection) pageHV.elementAt(i);
					addSectionToDataStream(created);
				}
				bAddingReportHeader = false;
			}else
			{
				curXPos = pageWidth;
			}
			pageHV = null;
		}
	}	

	/**
	 * Lays out the page headers that follow the report header. They are built and positioned into
	 * a temporary list first, and are streamed only if the whole set fits, so a partial set never
	 * reaches the page.
	 */
	public void afterAddReportHeader() throws UserException, DSException,JRStopEngineException, JRScheduleException {
		Vector temp = new Vector();
		bFinishReportHeader = true;
		int headers = (pageHeaders == null) ? 0 : pageHeaders.size();
		JetRptHeaderPanel header;
		//Launch page header
		for(int i = 0; i<headers; i++){
			header = (JetRptHeaderPanel) pageHeaders.elementAt(i);
			bAddingPageFH = true;
			
			int branchIdx = header.getBranchIdx();
			
			JRecord curRecord = getRecordForBranch(branchIdx);
			
			// A header suppressed by its fixed flags is still calculated, keeping its formulas in
			// step, but produces no section.
			if ((!header.bFSuppressed && header.bNSuppressed) || 
					(env.isNoRecord() && !header.bFSuppressedIfNoRecords && header.bNSuppressedIfNoRecords)) {
				calculate(header, curRecord);
				continue;
			}
			boolean isEmptyCal = calculate(header, curRecord);
			JDSSection created = (JDSSection) JRObjectResultCreater
					.createJRObjectResult(env, header, curRecord,
							curJRObjectResult, this);
			// When calculate reports an empty calculation, the created section is marked
			// calculated so that later isCalculated checks skip it.
			if (isEmptyCal) {
				created.setCalculated(true);
			}
			
			// Invisible or underlay headers get an X but do not advance curXPos. An underlay
			// header extends maxUnderlayEnd instead: curXPos 2000 and a 1500-wide underlay give
			// maxUnderlayEnd at least 3500.
			if(!header.getSuppressed(created) &&
					(created.getChildren().size() != 0 || !header.getSuppressBlankSection(created))
					&& !(env.isNoRecord() && header.getSuppressedIfNoRecords(created)))
			{				
				created.setX(curXPos+pageOffset);
				if(!header.getInvisible(created) && !header.getUnderlay(created))
				curXPos += created.getWidth(); 
				
				if(header.getUnderlay(created))
				 maxUnderlayEnd=Math.max(maxUnderlayEnd, curXPos+created.getWidth());
				temp.addElement(created);
			}
		}
		if(curXPos <= maxXPos)
		{
			int count = temp.size();
			for(int i = 0; i<count; i++){
				JDSSection created = (JDSSection) temp.elementAt(i);
				addSectionToDataStream(created);
			}
			bAddingReportHeader = false;
		}else
		{
			// Without an update area, the cursor is pushed to pageWidth so the next section forces
			// a break. With one, layoutStatus 2 defers the work, and the headers wait in pageHV
			// unless the page is already closed for split.
			if( !existUpdateArea )
				curXPos = pageWidth;
			else
			{
				layoutStatus = 2;
				if( pageNumForSplit < 0 )
					pageHV = temp;
			}		
		}
	}
	
	/**
	 * Repeats the group headers at the start of a blank page.
	 */
	private void repeatGroupHeaders(JDSSection node) {
        if (!bBlankPage)
            return;
        JetRptSection temp = (JetRptSection) node.getTemplate();
        
        // A group footer repeats headers only when its group sets bNRepeatWhileGF. Every other
        // section type repeats by default.
        boolean repeat = true;
        if( temp instanceof JetRptGroupFooterPanel )
        {
        	repeat = temp.getParent() instanceof JetRptGroupPanel
        			&& ( ( JetRptGroupPanel )temp.getParent() ).bNRepeatWhileGF;
        }
        
        // Runs once per page number, tracked through pageNumRepeatGH, and never for section
        // headers or section footers.
        if (
        		bBlankPage
        		&& pageNumRepeatGH != realPageNum
        		&& repeat
        		&& !(temp instanceof JetRptSectionHeader)
        		&& !(temp instanceof JetRptSectionFooter))
        {

            pageNumRepeatGH = realPageNum;
            int index = -1;
            boolean containRH = false;
            JetRptGroupHeaderPanel uToGH = null;
            // uToGH is the last header to repeat. For a group header it is the header just before
            // it in its group, or the enclosing group's last header when there is none before it.
            // For a group footer it is its own group's last header.
            if (groupHeader.hasRepeat) {
                containRH = true;
                if (temp instanceof JetRptGroupHeaderPanel) {
                    JetRptGroupPanel group = (JetRptGroupPanel) temp
                            .getParent();
                    index = group.getHeaders().indexOf(temp);
                    if (index > 0) {
                        uToGH = (JetRptGroupHeaderPanel) group.getHeaders()
                                .elementAt(index - 1);
                    } else {
                        if (group.getParent() instanceof JetRptGroupPanel)
                            uToGH = (JetRptGroupHeaderPanel) ((JetRptGroupPanel) group
                                    .getParent()).getHeaders().lastElement();
                    }

                } else if (temp instanceof JetRptGroupFooterPanel) {
                    uToGH = (JetRptGroupHeaderPanel) ((JetRptGroupPanel) temp
                            .getParent()).getHeaders().lastElement();
                }
            }
            
            // Repetition needs the repeated width to end before maxXPos, and for group headers and
            // group footers uToGH must have been found.
            if(containRH && ( curXPos + groupHeader.getWidth(uToGH) < maxXPos )
            		&& (!(temp instanceof JetRptGroupHeaderPanel)
            				&& !(temp instanceof JetRptGroupFooterPanel) || uToGH != null))

            {
                groupHeader.repeat = false;
                groupHeader.top = curXPos;
                
                // Walks the stored headers from index 0 and stops after uToGH. Each repeated
                // header is cloned so that the stored one keeps its position. A normal clone
                // advances curXPos, while an underlay clone records its end X so that later
                // sections wait for it.
                for (int i = 0; i < groupHeader.length; i++) {
                    JetRptGroupHeaderPanel panel = groupHeader.panels[i];
                    JDSSection t = groupHeader.headers[i];
                    if (groupHeader.isRepeat(panel, t)) {
                        t = (JDSSection) t.clone();
                    	t.setX( curXPos + pageOffset );

                        if (!groupHeader.isUnderlay(panel, t))
                        {
                        	curXPos += t.getWidth();
                        }
                        else
                        {
                            curPageUnderlaySections.put(t,curXPos + t.getWidth());
                            if (!underlaySections.contains(t))
                                underlaySections.addElement(t);
                        }
                        
                        this.addSectionToDataStream( t );
                	}
                    if (uToGH == panel)
                        break;
                }

                groupHeader.repeat = true;
            }
        }
    }
	
	protected void setTogetherPos()
	{
		togetherPos = curXPos;
	}
	
	/**
	 * Places one section on the current page or defers it. It decides visibility, consumes related
	 * underlays, handles new-page requests and adjusts the footer limit. It then fits the section
	 * whole, tiles it, splits it with hsplit, or breaks the page and queues it in unFinishedSec
	 * for resume.
	 */
	protected void addDSSectionToStream( 
			JDSSection secObj,
			boolean isRetry ) 
			throws UserException, DSException, JRStopEngineException, JRScheduleException 
	{
		this.repeatGroupHeaders( secObj );

		JetRptSection rptSec = (JetRptSection)secObj.getTemplate();
        beforeAddSecurity(rptSec);
		// Each flag comes from its formula getter when the matching bF field is set, and otherwise
		// from the stored bN field.
		boolean suppressed = rptSec.bFSuppressed ? rptSec.getSuppressed( secObj ) : rptSec.bNSuppressed;
		boolean suppressBlankSection = rptSec.bFSuppressBlankSection ? rptSec.getSuppressBlankSection( secObj ) : rptSec.bNSuppressBlankSection;
		boolean suppressedIfNoRecords = rptSec.bFSuppressedIfNoRecords ? rptSec.getSuppressedIfNoRecords( secObj ) : rptSec.bNSuppressedIfNoRecords;
		// suppress ends up true when the section is to be shown: it is not suppressed, not a
		// childless section with blank suppression, and not suppressed for having no records.
		boolean suppress = !(suppressed || (suppressBlankSection && secObj.getChildren().size() == 0) ||
    			(env.isNoRecord() && suppressedIfNoRecords));
		
		boolean invisible = rptSec.bFInvisible ? rptSec.getInvisible( secObj ) : rptSec.bNInvisible;
		int maxPos = 0;

		if (suppress && !invisible)
		{
			// A shown section related to an open underlay, as its sibling or descendant, must
			// start after it. If that underlay has not ended on this page, the page breaks and the
			// section waits; otherwise curXPos moves to the underlay's end, so curXPos 2000 with
			// an underlay ending at 3500 gives 3500.
			if (underlaySections.size() > 0) {
				//Add complete DS, reset underlaySections
				boolean together = false;
				Vector temp = (Vector) underlaySections.clone();
				for (int i = 0; i < temp.size(); i++) {
					JDSSection section = (JDSSection) temp.elementAt(i);
					if (section.isSibling(secObj)
							|| section.isDescendant(secObj)) {
						if (!curPageUnderlaySections.containsKey((section))) {
							pageBreak( null );
							unFinishedSec.add(secObj);
							return;
						}

						curXPos = Math.max(curXPos,
								 ((Integer) curPageUnderlaySections.get(section)).intValue());
						
						curPageUnderlaySections.remove(section);
						underlaySections.removeElement(section);

						// The first content on a blank page turns a pending maybe-together group
						// into an active one, and its start X is saved through setTogetherPos.
						if (bBlankPage) {
							bBlankPage = false;
							if (isMaybeTogether) {
								setTogetherFlag(maybeTogetherGroup);
								clearMaybeTogetherInfo();
								together = true;
							}//if (isMaybeTogether)
						}
					}
				}

				if (together)
					setTogetherPos();
				else
					clearMaybeTogetherInfo();
			}
			
			// An on-new-page section breaks the page only once, tracked by hasOnNewPage, and never
			// on a blank page or a logic page. While a group is being kept together, the group is
			// paused instead.
			boolean onNewPage = rptSec.bFOnNewPage ? rptSec.getOnNewPage( secObj ) : rptSec.bNOnNewPage;
			if ( onNewPage &&
							!bLogicPage
							&& !bBlankPage && !secObj.hasOnNewPage) {
				if (isKeepingTogether) {
					pauseTogether();
				} else {
					this.pageBreak( null );
					secObj.hasOnNewPage = true;
				}
				unFinishedSec.add(secObj);
				return;
			}
			
			// maxPos is the width still to place: a 3000-wide section with 1200 already placed on
			// earlier pages needs 1800. Hidden or suppressed sections leave maxPos at 0.
			maxPos = secObj.getWidth() - (secObj.getEndYOfLastPage() != -1 ? secObj.getEndYOfLastPage() : 0);
		}
		
		// When the limit was extended earlier, it is tightened again if the footers now computed
		// need more room. A result of 0 from getFooterLimit changes nothing.
		if( maxXPos > baseXLimit && pageNumForSplit <= 0 )
		{
			int newLimit;
			
			newLimit = getFooterLimit();
			
			if( ( newLimit < maxXPos ) && ( newLimit != 0 ) )
			{
				maxXPos = newLimit;
			}
		}
		
		JetRptSection rptSection = (JetRptSection) secObj.getTemplate();

		boolean underlay = rptSection.bFUnderlay ? rptSection.getUnderlay( secObj ) : rptSection.bNUnderlay;
		boolean fillWholePage = rptSection.bFFillWholePage ? rptSection.getFillWholePage( secObj ) : rptSection.bNFillWholePage;

		// Tiling applies only to object type 519 sections whose JetRptDetailPanel sets
		// bNTileDetailSection. Any other section first closes an open tiling run, so the buffered
		// tiles get their final positions.
		boolean tile = rptSection.getObjectType() == 519 && ( ( JetRptDetailPanel )rptSection ).bNTileDetailSection;
		//tiling text
		if( !tile && tilingSections.size() > 0)
			finishTilingDetail();

		// The first shown tile opens a run. tilingStartX records where rows or columns restart,
		// and the tiling direction is fixed for the whole run.
		if(tile && suppress && tilingStartX==-1)
		{
			maxWidth = 0;
			maxHeight = 0;
			tilingStartX = curXPos;
			isTilingHorizontal = rptSection.getTileHorizontal( secObj );
		}
		
		// While the report header is being added, the room runs to pageWidth instead of maxXPos. A
		// page already closed for split offers no room, except on a logic page.
		int availableSpace = bAddingReportHeader ? pageWidth - curXPos : maxXPos - curXPos;
		if( pageNumForSplit > 0 && !bLogicPage )
			availableSpace = 0;
		// With the limit still at its static value, a section that does not fit or is unfinished
		// tries a larger footer limit. With maxXPos 8500 and a limit of 9200, maxXPos becomes 9200
		// and availableSpace grows by 700, while baseXLimit keeps 8500 for restoration.
		if( baseXLimit == maxXPos && ( ( ( maxPos > availableSpace ) || ( !secObj.isFinished() ) ) && pageNumForSplit <= 0 ) )
		{
			int newLimit;
			
			newLimit = getFooterLimit();
			
			if( newLimit > maxXPos )
			{
				baseXLimit = maxXPos;
				maxXPos = newLimit;
				availableSpace += maxXPos - baseXLimit;
			}
		}
		
		// Unfinished non-tiled sections are laid out for this page before the fit test, unless an
		// update area is pending.
		if( !secObj.isFinished() )
			if( !secObj.isExistUpdateArea() )
			{
				if( !tile )
					secObj.layoutForCurrentpage( realPageNum );
			}			

		if (maxPos <= availableSpace && secObj.isFinished())
		{
			if (suppress) {
				if( !invisible )
				{
					// Vertical tiling stacks tiles down using tilingOffset. With maxYPos 1000 and
					// 300-high tiles with 50 top and 50 bottom margins, the offsets are 0 and 400,
					// and the third tile, at 800, moves the column right by the widest tile plus
					// side margins and is retried.
					if( tile )
					{
						if( !isTilingHorizontal )
						{
							if( tilingOffset != 0 && tilingOffset + secObj.getHeight() > maxYPos )
							{
								tilingOffset = 0;
								curXPos += maxWidth + rptSection.leftMargin.getUnit() + rptSection.rightMargin.getUnit();
								maxWidth = 0;
								addDSSectionToStream( secObj, false );
								return;
							}
							tilingSections.addElement(secObj);
							tilingOffset += secObj.getHeight() + rptSection.topMargin.getUnit() + rptSection.bottomMargin.getUnit();
							maxWidth = Math.max(secObj.getWidth(),maxWidth);
						}else
						{
							// Horizontal tiling lays tiles along X. If the current row's offset
							// leaves no height for this tile, the run is finished and the page
							// breaks, or a kept-together group pauses.
							if( tilingOffset + secObj.getHeight() > maxYPos && tilingOffset!=0)
							{
								if( isKeepingTogether )
								{
									togetherSections.addElement(secObj);
									pauseTogether();
								}else
								{
									int finishTC = tilingOffset;
									prevXPos = tilingStartX;
									finishTilingDetail();
									// In a parent subreport, the run's start X and reached offset
									// are restored after finishing, and lastX keeps the end X that
									// finishTilingDetail produced.
									if( isParentSubReport )
									{
										lastX = curXPos;
										curXPos = prevXPos;
										tilingOffset = finishTC;
									}
									
									this.pageBreak( null );
									unFinishedSec.add(secObj);
								}
								return;
							}
							tilingSections.addElement(secObj);
							// Each horizontal tile advances curXPos by its width plus side
							// margins, while maxHeight tracks the height of the row.
							curXPos += secObj.getWidth() + rptSection.leftMargin.getUnit() + rptSection.rightMargin.getUnit();
							maxHeight = Math.max(secObj.getHeight(),maxHeight);
						}
					}
					else if( maxPos > 0 || secObj.hasDSFlowAndAbs() )
					{
						if( secObj.getEndYOfLastPage() != -1 )
						{
							int oldPlace = secObj.getEndYOfLastPage();
							secObj.hsplit(realPageNum, availableSpace, false);
							maxPos = secObj.getEndYOfLastPage() - oldPlace;
						}
						if( maxPos > 0 )
						{
							( (DSSection)secObj.getSplittedComponentInPage(realPageNum) ).setX( curXPos + pageOffset );
							// An underlay keeps curXPos and records its end for later sections.
							// Other sections mark the page used and advance, or jump to maxXPos
							// when they fill the whole page.
							if(underlay)
								{
									curPageUnderlaySections.put(secObj,curXPos + maxPos);
									if( !underlaySections.contains( secObj ) )
										underlaySections.addElement(secObj);
								}else {
									bBlankPage = false;
									curXPos = ( fillWholePage && !bLogicPage ) ? maxXPos : curXPos + maxPos;
								}
						}
					}
				}else if( tile ) 
					tilingSections.addElement(secObj);
				
				// Inside a keep-together group, sections are collected instead of streamed. Tiles
				// are streamed later by finishTilingDetail.
				if (isKeepingTogether) {
					togetherSections.addElement(secObj);
				} else if (!tile && (maxPos > 0 || invisible)) {
					addSectionToDataStream(secObj);
				}
				
				// The last footer of the group being kept together closes that group. For a group
				// that is only pending, it just clears the pending state.
				if (rptSec instanceof JetRptGroupFooterPanel) {
					JetRptGroupPanel group = (JetRptGroupPanel) rptSec
							.getParent();

					if (isKeepingTogether) {
						if ((togetherGroup == group)) {
							if ((group.getFooters().lastElement() == rptSec))
								finishTogether_normal();
						}
					} else if (maybeTogetherGroup == group) {
						if ((group.getFooters().lastElement() == rptSec))
							clearMaybeTogetherInfo();
					}
				}

				// A fill-whole-page section ends the page, so an open keep-together group pauses.
				if (isKeepingTogether && fillWholePage)
					pauseTogether();
				// With bEmpty equal to 2, a section that has not yet been calculated is calculated
				// after it is placed.
				if( !secObj.isCalculated() && bEmpty == 2 )
                    {
						calculate( secObj, null );
                    }
				// A shown fill-whole-page section closes the page at once: beforePageBreak runs,
				// its result is kept in footerPos, and pageNumForSplit records the page so later
				// additions treat it as full.
				if( fillWholePage && !bBlankPage && pageNumForSplit < 0
						&& suppress && !invisible && !bLogicPage )
				{
					if( bReportFooterAdded )
					{
						JetRptSection rpSec = ( JetRptSection )lastSectionInPage.getTemplate();
						boolean fillWholePageRF = rpSec.bFFillWholePage ? rpSec.getFillWholePage( lastSectionInPage ) : rpSec.bNFillWholePage;
						if( rpSec.getObjectType() == 2562 
							&& fillWholePageRF )
						{
							isFillPageForSplit = true;
						}
					}
					footerPos = this.beforePageBreak( null );
					pageNumForSplit = realPageNum; 
				}
			}else if (rptSec instanceof JetRptGroupFooterPanel) {
				JetRptGroupPanel group = (JetRptGroupPanel) rptSec.getParent();
				if (isKeepingTogether) {
					if ((togetherGroup == group)) {
						if ((group.getFooters().lastElement() == rptSec))
							finishTogether_normal();
					}
				} else if (maybeTogetherGroup == group) {
					if ((group.getFooters().lastElement() == rptSec))
						clearMaybeTogetherInfo();
				}
			}
            afterAddSecurity(rptSection);
		}
		else 
		{
			// A section that does not fit inside a keep-together group is buffered and the group
			// is paused. The exception is a horizontal tile with tiles already in its row, which
			// may still wrap to the next row.
			if (isKeepingTogether) 
			{
				togetherSections.addElement(secObj);

				if( !tile || !isTilingHorizontal || tilingSections.size() == 0 )
				{
					pauseTogether();
					return;
				}
			}

			// A tile that already caused a wrap or break and still fails on a blank page can never
			// fit, so UserException 300027 is raised.
			if( tile ){
				if( this.breakSection==secObj ){
					if (bBlankPage)
						throw new UserException( 300027 ); 
					if(isTilingHorizontal){
						maxHeight = Math.max(secObj.getHeight(),maxHeight);
					}
				}
				
				// A horizontal tile that misses the row wraps when height remains. If the row is
				// empty, the page breaks; otherwise curXPos returns to tilingStartX, tilingOffset
				// drops by the row height plus margins, and the tile is retried.
				if( isTilingHorizontal && tilingOffset + secObj.getHeight() <= maxYPos )
				{
					this.breakSection = secObj;
					if( curXPos == tilingStartX )
					{
						this.pageBreak( null );
						unFinishedSec.add(secObj);
						return;
					}else
					{
						curXPos = tilingStartX;
						tilingOffset += maxHeight + rptSection.topMargin.getUnit() + rptSection.bottomMargin.getUnit();
						maxHeight = 0; 
					}
						
					if (isKeepingTogether) {
						togetherSections.removeElement(secObj);
					}
					
					if(!secObj.isFinished() && secObj.isExistUpdateArea())
						secObj.resumeDoLayout( false );
					addDSSectionToStream( secObj, false);
					return ;
				}

				if (isKeepingTogether) {
					pauseTogether();
					return;
				}

				// Otherwise the run is closed and the tile moves to a new page.
				this.breakSection = secObj;
				
				finishTilingDetail();
				this.pageBreak( null );
				unFinishedSec.add(secObj);
				return;
			}
			
			// On a page with content, a section not yet split breaks the page instead of splitting
			// when it cannot cross pages or no room is left.
			if( !bBlankPage && 
					secObj.getEndYOfLastPage() == -1 && 
					(!( rptSection.bFCanCrossPage ? rptSection.getCanCrossPage( secObj ) : rptSection.bNCanCrossPage ) || availableSpace <= 0 ) )
			{
				this.pageBreak( null );
				unFinishedSec.add(secObj);
				return;
			}
			else
			{
				boolean tooLarge = false;
				try
				{
					// preCheckBeforePageBreak may defer the work by setting layoutStatus to 2, in
					// which case nothing is placed.
					this.preCheckBeforePageBreak( secObj );
					if( layoutStatus == 2 )
						return;
					secObj.hsplit(realPageNum, availableSpace, false);
				}
				catch( UserException e )
				{
					if( bBlankPage || secObj.getEndYOfLastPage() != -1 )
						throw e;
					tooLarge = true;
				}
				
				DSSection currentdssection = (DSSection) secObj
						.getSplittedComponentInPage(realPageNum);
				currentdssection.setX( curXPos + pageOffset );
				
				// An underlay that crosses pages is streamed now and tracked in
				// crossPageUnderlaySections, so that afterPageBreak continues it on the next page.
				if( underlay )
				{
					addSectionToDataStream( secObj );
					crossPageUnderlaySections.addElement(secObj);
					if (!underlaySections.contains(secObj))
						underlaySections.addElement(secObj);
					return;
				} else
				{
					// An unsplittable section goes to a new page. A finished section that fit is
					// streamed and advances curXPos. A partly placed section calls pageBreak with
					// itself so its remainder continues.
					if( tooLarge )
					{
						int lastLeft = 0;
						this.pageBreak(null);
					}else if( maxPos <= availableSpace  && secObj.isFinished() )
					{
						addSectionToDataStream( secObj );
						bBlankPage = false;
						int width=currentdssection.getWidth();
						
						curXPos = ( fillWholePage && !bLogicPage ) ? maxXPos : curXPos + width;
					}else {
						this.pageBreak( secObj );
					}
				}
				// Only sections that fully fit return here. All others are queued in unFinishedSec
				// for resume.
				if( maxPos <= availableSpace && secObj.isFinished() )
					return;
			}

			unFinishedSec.add(secObj);
		}
	}
	
	/**
	 * Assigns final positions to the buffered tiles, starting from tilingStartX. It then streams
	 * them, unless a keep-together group holds them, and closes the run.
	 */
	protected void finishTilingDetail() {
		
		tilingOffset = 0;
		// In a parent subreport, tiles start at the saved prevYPos rather than at the top.
		if(isParentSubReport && prevYPos != -1)
			tilingOffset = prevYPos;
		
		curXPos = tilingStartX;
		// Vertical mode builds columns of tiles. Invisible tiles are streamed but not positioned.
		if(!isTilingHorizontal)
		{
			maxWidth = 0;
			for(int i = 0;i<tilingSections.size();i++)
			{
				JDSSection temp = (JDSSection)tilingSections.elementAt(i);
				JetRptSection rptSection = (JetRptSection) temp.getTemplate();

				if (!((JRObjectTemplate)temp.getTemplate()).getInvisible( temp ))//only visible sections are tiled
				{
					if(tilingOffset + temp.getHeight() > maxYPos)
					{
						tilingOffset = 0;
						curXPos += maxWidth + rptSection.leftMargin.getUnit() + rptSection.rightMargin.getUnit();
						maxWidth = 0;
					}
	
					temp.setY(tilingOffset);
					temp.setX( curXPos + pageOffset ); 
					tilingOffset += temp.getHeight() + rptSection.topMargin.getUnit() + rptSection.bottomMargin.getUnit();
					maxWidth = Math.max(temp.getWidth(), maxWidth);
				}
				if(!isKeepingTogether){
					addSectionToDataStream(temp);
				}
			}
			// curXPos ends after the last column's widest tile, without that column's margins.
			curXPos += maxWidth;
		}
		else{
			// Horizontal mode wraps a row when a tile would pass maxXPos. With tilingStartX 1000,
			// maxXPos 5000 and 1500-wide tiles with 100 left and 100 right margins, tiles go at
			// 1000 and 2700, and the third wraps to 1000 on the next row.
			int maxX = 0;
			maxHeight = 0;
			for(int i = 0; i < tilingSections.size(); i++)
			{
				JDSSection temp = (JDSSection)tilingSections.elementAt( i );
				JetRptSection rptSection = (JetRptSection) temp.getTemplate();

				if ( !((JRObjectTemplate)temp.getTemplate()).getInvisible( temp ) ) //only visible sections are tiled
				{
					if( curXPos + temp.getWidth() > maxXPos )
					{
						tilingOffset += maxHeight + rptSection.topMargin.getUnit() + rptSection.bottomMargin.getUnit();
						curXPos = tilingStartX;
						maxHeight = 0; 
					}
					temp.setY(tilingOffset);
					temp.setX( curXPos + pageOffset ); 
					curXPos += temp.getWidth() + rptSection.leftMargin.getUnit() + rptSection.rightMargin.getUnit();
					maxHeight = Math.max(temp.getHeight(),maxHeight);
					maxX = Math.max( maxX, curXPos );
				}
				if(!isKeepingTogether){
					addSectionToDataStream(temp);
				}
			}
			// curXPos ends at the farthest row end, or at lastX when that is larger.
			curXPos = Math.max( maxX, lastX );
		}
		// The run's state is cleared so that the next tiled section opens a new run.
		bBlankPage = false;
		tilingOffset = 0;
		tilingStartX = -1;
		this.prevYPos = -1;
		tilingSections.removeAllElements();
	}
	
	/**
	 * Continues layout after a page break or an update. With updateLayout the current page is kept
	 * and only the change in width is applied; otherwise a fresh page is set up through
	 * afterPageBreak. The sections queued in unFinishedSec are then replayed in order until one
	 * breaks the page again.
	 */
	public void resume(boolean updateLayout) throws UserException, DSException, JRStopEngineException,  JRScheduleException {	
		this.existUpdateArea = false;
		layoutStatus = 0;
		if( updateLayout )
		{
			this.maxYPos = ((Integer)curJRObjectResult.getTemplate().getPropertyByName("Height").getObject()).intValue();
			// maxXPos keeps its footer reservation and moves by the change in container width:
			// growing from 10000 to 12000 raises it by 2000.
			this.maxXPos += spaceManager.getContainerWidth() - pageWidth;
			this.pageWidth = spaceManager.getContainerWidth();
			this.existUpdateAreaAddPageHeader();
		}
		else
		{
			if( !bLogicPage )
				pageWidth = spaceManager.getContainerWidth();
			else {
				pageWidth = Integer.MAX_VALUE;
			}
			maxYPos = ((Integer)curJRObjectResult.getTemplate().getPropertyByName("Height").getObject()).intValue();
			maxXPos = pageWidth;
			int count = (pageFooters == null) ? 0 : pageFooters.size();
			for(int i=0; i<count; i++){
				JetRptFooterPanel footer = (JetRptFooterPanel)pageFooters.elementAt(i);
				if(footer.bNInvisible || footer.bNSuppressed)
					continue;
				
				maxXPos -= footer.iNWidth;
			} // for footer
			this.baseXLimit = this.maxXPos;
			curXPos = 0;
			tilingOffset = 0;
			tilingStartX = -1;
			bBlankPage = true;
			this.afterPageBreak();
		}
		// A page already closed for split cannot take more sections. Pending sections break it;
		// otherwise curXPos is set to maxXPos.
		if( updateLayout && pageNumForSplit > 0 )
		{
			if( unFinishedSec.size() > 0 )
			{
				pageBreak( null );
				return;
			}
			else
				curXPos = maxXPos;
		}
		
		// The queue is copied and cleared first, because replaying a section may add it back.
		ArrayList temp = ( ArrayList )unFinishedSec.clone();
				
		unFinishedSec.clear();
		int offset = -1;
		int size = temp.size();
		Object sec;
		for(int i = 0; i < size; i++)
		{
			sec = temp.get(i);
			if( sec instanceof DSGroup )
			{
				this.addDSGroupToDataStream( (DSGroup)sec );
				continue;
			}
			JDSSection secObj = (JDSSection)sec;
			
			int branchIdx = ((JetRptSection)secObj.getTemplate()).getBranchIdx();
			
			// A section from another data branch switches the current data stream and
			// reinitialises formulas for that branch's buffer before it is placed.
			if (branchIdx != -1) {
				setCurDataStream(branchIdx, env.getEngine());
				//Because the data source exchange, so need to use the relationships between groups
				this.initFormulas(env.getDbBuffer(branchIdx, env.getEngine()));
			}
			
			// During an update, a section that asked for a new page breaks the page, and it stays
			// queued together with every section after it.
			if (updateLayout && secObj.hasOnNewPage)
			{
				offset = i;
				pageBreak( null );
				break;
			}
			// Unfinished sections re-run their layout, with group headers repeated first on a
			// blank page.
			if( !secObj.isFinished() && ( updateLayout || secObj.isExistUpdateArea() )  )
			{
				repeatGroupHeaders(secObj);
				secObj.resumeDoLayout( false );
			}
			
			addDSSectionToStream( secObj, bFromPauseTogether );
			bBlankPage = false;
			// layoutStatus 1 means this section broke the page and re-queued itself, so only the
			// sections after it are put back.
			if( layoutStatus == 1 )
			{
				offset = i+1;
				break;
			}	
		}
		
		if( offset != -1 )
		for( int i = offset; i < size; i++ )
			unFinishedSec.add( temp.get( i ) );
		
		temp.clear();
		
		// bFromPauseTogether stays set until the queue is empty.
		if( unFinishedSec.isEmpty() )
			bFromPauseTogether = false;
	}
 
	protected void pageBreak(JDSSection sec) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		this.pageBreak( sec, null);
	}
	
	public int getLayoutStatus()
	{
		return layoutStatus;
	}
	
	/**
	 * Ends the current page. An open update area defers the break. Otherwise it may first extend
	 * the limit into the footers' room; if not, it restores maxXPos to baseXLimit, closes the
	 * page, takes the new pageOffset from breakPage and updates the TOC root.
	 */
	protected void pageBreak(JDSSection sec, String packageID) throws UserException, DSException, JRStopEngineException,  JRScheduleException {
		// When a security group is set, AUL takes the value grouptoGrand maps it to.
		if(securityGroup!=null && grouptoGrand!=null){
			AUL = (String)grouptoGrand.get(securityGroup);
		}
		// With an update area open, the section is queued and layoutStatus 2 leaves the break to
		// resume.
		if( this.existUpdateArea )
		{
			if( sec != null )
				unFinishedSec.add(sec);
			layoutStatus = 2;
			return;
		}
		// If the footers are found to need much less room, with a limit more than 7653 beyond
		// maxXPos, sec is streamed first. When more than 12000 units then remain, the limit is
		// raised and layout continues on this page without a break.
		if( pageNumForSplit <= 0 && baseXLimit == maxXPos )
		{
			int newLimit;
			
			newLimit = getFooterLimit();
				
			if( newLimit > maxXPos + 7653 )
			{
				int availableSpace = 0;
				if( sec != null )
				{
					this.addSectionToDataStream( sec );
					curXPos += sec.getWidth();
					availableSpace = ( bAddingReportHeader ? pageWidth : maxXPos ) - curXPos;
				}
				
				if( availableSpace > 12000 )
				{
					baseXLimit = maxXPos;
					maxXPos = newLimit;
					return;
				}
			}
		}
		
        this.layoutStatus = 1;
        this.maxXPos = this.baseXLimit;//restore current baseline width
		this.forceBreak = false;//reset
		// A page already closed for split skips beforePageBreak and only clears the split state.
		if( pageNumForSplit <= 0 )
		beforePageBreak( sec );
		else
		{
			pageNumForSplit = -1;
			isFillPageForSplit = false;
		}
		
		// breakPage returns the offset that is added to every X on the new page.
		pageOffset = curJRObjectResult.breakPage(realPageNum, pageWidth, false, false);
		if (rootNode != null) {
            rootNode.setRemoveDSObjs(env.getSecRemoveChilders());
            rootNode.update();
        }
        env.clearSecRemoveChiders();
		lastSectionInPage = null;
    }
	
	/**
	 * Returns the X limit left by the page footers, or 0 if no footer depends on formulas.
	 */
	private int getFooterLimit()throws DSException, JRStopEngineException, JRScheduleException
	{
		int limit = pageWidth;
		int count = (pageFooters == null) ? 0 : pageFooters.size();
		boolean isHidden = false;
		for(int i=0; i<count; i++)
		{
			JetRptFooterPanel footer = (JetRptFooterPanel)pageFooters.elementAt(i);
			if( footer.bFSuppressBlankSection || footer.bFSuppressed || footer.bFInvisible )
				isHidden = true;
		}
		
		// When no footer has a formula-controlled flag, 0 is returned, and the callers treat 0 as
		// no change.
		if(!isHidden)
			return 0;
		
		// The last limit is cached by record position and page. With no branch record models, the
		// same record on the same page returns it without rebuilding footers.
		if(brachToRM == null && record != null && record.getPosition() == prePosition && realPageNum == prePageNum)
			return prePageHeight;
		
		for(int i=0; i<count; i++)
		{
			JetRptFooterPanel footer = (JetRptFooterPanel)pageFooters.elementAt(i);
			JRecord footerRecord = getRecordForBranch( footer.getBranchIdx() );
			
			if( record == null )
				continue;
			try
			{
				// Each footer is built only to measure it, and its width counts only when it is
				// shown and visible. pageWidth 10000 with one 800-wide shown footer and one
				// suppressed footer gives 9200.
				boolean preCal = preCalSectionControlByPage( footer, footerRecord );
				if( preCal )
					footerRecord.refresh();
				
				JDSSection footerResult = (JDSSection) JRObjectResultCreater
						.createJRObjectResult(env, footer, footerRecord,
								curJRObjectResult, this, false);
				
				if ( preCal ) {
					footerResult.setCalculated(true);
				}
				if ((footerResult.getChildren().size() != 0 || (footer.bFSuppressBlankSection ? !footer.getSuppressBlankSection( footerResult ) : 
					!footer.bNSuppressBlankSection)) && (footer.bFSuppressed ? !footer.getSuppressed( footerResult ) : !footer.bNSuppressed) &&
	        		!(env.isNoRecord() && footer.getSuppressedIfNoRecords( footerResult )) &&
	        		!(footer.bFInvisible ? footer.getInvisible( footerResult ) : footer.bNInvisible))
	        	{
					limit -= footerResult.getWidth();
	        	}
			}
			catch( UserException e )
			{
				if( !footer.bNInvisible && !footer.bNSuppressed )
					limit -= footer.iNWidth;
			}
		}
		if(brachToRM == null && record != null)
		{
			prePosition = record.getPosition();
			prePageNum = realPageNum;
			prePageHeight = limit;
		}
		return limit;
	}
	
	public void setSecInvisible( boolean isSecInvisible )
	{
		this.isCurSecInvisible = isSecInvisible;
	}
	
	/**
	 * Continues a cross-page underlay on the new page. maxPos is the room offered and pos is the X
	 * its end is measured from. Once the section completes, its end is stored in
	 * curPageUnderlaySections: 3000 remaining with 9000 of room at pos 0 records 3000.
	 */
	protected void addSplittedSectionToDataStream( 
			JDSSection splitedSection,
			int width, 
			int maxPos,
			int pos ) 
			throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// A remainder that fits is split once more if it was already partly placed. Otherwise it
		// is laid out for this page and split to maxPos, and its end is recorded only when that
		// split finishes it.
		if( width <= maxPos && splitedSection.isFinished() )
		{
			if ( splitedSection.getEndYOfLastPage() != -1 )
				splitedSection.hsplit( realPageNum, maxPos, false );
			if ( splitedSection.isFinished() )
				curPageUnderlaySections.put( splitedSection, pos + width );
		}else
		{
			splitedSection.layoutForCurrentpage( realPageNum );
			splitedSection.hsplit( realPageNum, maxPos, false );
			width = ( (DSSection)splitedSection.getSplittedComponentInPage( realPageNum ) ).getWidth();
			if ( width <= maxPos && splitedSection.isFinished() )
				curPageUnderlaySections.put( splitedSection, pos + width );
		}
		
		( (DSSection)splitedSection.getSplittedComponentInPage(realPageNum) ).setX( curXPos + pageOffset );
		
		addSectionToDataStream(splitedSection);
		
	}
	
	/**
	 * Starts a new page: increments realPageNum, continues cross-page underlays and adds the page
	 * headers. Underlays whose template is a JetRptSectionHeader come first and may use the full
	 * page width. The first other underlay stops that pass, and it and all later ones continue
	 * after the headers within the room left before maxXPos.
	 */
	protected void afterPageBreak() throws UserException, DSException, JRStopEngineException, JRScheduleException {
		realPageNum++;
		// The report-header phase ends at the first break after afterAddReportHeader has finished.
		if( bAddingReportHeader && bFinishReportHeader )
			bAddingReportHeader = false;
		
		int endPos = 0;
		int startPos = 0;
		int headerCount = 0;
		JDSSection splitedSection = null;
		boolean isHeader;
		int width;
		int maxPos = 0;
		//cross page section headers are added before the page headers
		for(int i=0;i<crossPageUnderlaySections.size();i++)
		{
			splitedSection = (JDSSection)crossPageUnderlaySections.elementAt(i);
			isHeader = splitedSection.getTemplate() instanceof JetRptSectionHeader;
			width = splitedSection.getWidth() - ( splitedSection.getEndYOfLastPage()!=-1 ? splitedSection.getEndYOfLastPage() : 0 );
			maxPos = pageWidth;
			if(!isHeader)
			{
				headerCount = i;
				break;
			}
			
			addSplittedSectionToDataStream( splitedSection, width, maxPos, startPos );
			headerCount++;
		}
		
		addHeadersToStream();
		
		for(int i=headerCount;i<crossPageUnderlaySections.size();i++)
		{
			splitedSection = (JDSSection)crossPageUnderlaySections.elementAt(i);
			
			width = splitedSection.getWidth() - ( splitedSection.getEndYOfLastPage()!=-1 ? splitedSection.getEndYOfLastPage() : 0 );
			endPos = curXPos;
			maxPos = maxXPos - endPos;
			addSplittedSectionToDataStream( splitedSection, width, maxPos, endPos );
		}
		
		// Underlays whose end was recorded on this page no longer cross pages, and temporary ones
		// free their memory.
		Enumeration tempKey = curPageUnderlaySections.keys();
		while (tempKey.hasMoreElements()) {
			JDSSection key = (JDSSection)tempKey.nextElement();
			crossPageUnderlaySections.removeElement(key);
			if( key.createTemp )
				key.clearMem();//Clear mem the cross page Controls
		}
	}

	/**
	 * With bEmpty equal to 2, the page-number system formula is set to realPageNum before the
	 * headers are built, so the headers see the new page number.
	 */
	protected void addHeadersToStream() throws UserException, DSException, JRStopEngineException, JRScheduleException {
		if( bEmpty == 2 )
		{
			env.getJavaFormula( report ).__sys__PAGENUMBER().set(realPageNum);
			env.getJavaFormula( report ).__sys__PAGENUMBER( env.getJavaFormula( report ).__sys__PAGENUMBER() );
		}
		
		if (!bAddingReportHeader) {
			//deal with the page headers
			addPageHeadersToStream();
		}
	}
	
	/**
	 * Lays out the page headers left to right, then appends pending group markers and checks that
	 * room for content remains.
	 */
	protected void addPageHeadersToStream() throws UserException, DSException, JRStopEngineException, JRScheduleException {
		maxUnderlayEnd=0;
		int headers = (pageHeaders == null) ? 0 : pageHeaders.size();
		JetRptHeaderPanel header;
		for ( int j = 0; j < headers; j++ )
		{
			header = (JetRptHeaderPanel)pageHeaders.elementAt( j );
			bAddingPageFH = true;
			
			int branchIdx = header.getBranchIdx();
			JRecord curRecord = getRecordForBranch(branchIdx);
			
			// A header suppressed by its fixed flags is still calculated but produces no section.
			if ((!header.bFSuppressed && header.bNSuppressed) 
					|| (env.isNoRecord() && !header.bFSuppressedIfNoRecords && header.bNSuppressedIfNoRecords)) {
				calculate(header, curRecord);
				continue;
			}
			boolean isEmptyCal = calculate(header, curRecord);
			JDSSection created = (JDSSection) JRObjectResultCreater
					.createJRObjectResult(env, header, curRecord,
							curJRObjectResult, this);
			if (isEmptyCal) {
				created.setCalculated(true);
			}
			if((created.getChildren().size() != 0 || (header.bFSuppressBlankSection ? !header.getSuppressBlankSection( created ) : !header.bNSuppressBlankSection))  
					&& (header.bFSuppressed ? !header.getSuppressed( created ) : !header.bNSuppressed) &&
	        		!(env.isNoRecord() && header.getSuppressedIfNoRecords( created )))
			{//deal with blank section
				// Invisible or underlay headers do not advance curXPos. An underlay header extends
				// maxUnderlayEnd to its right end instead.
				created.setX(curXPos+pageOffset);
				if(!(header.bFInvisible ? header.getInvisible( created ) : header.bNInvisible) && !(header.bFUnderlay ? header.getUnderlay( created ) : header.bNUnderlay))
					{
					curXPos += created.getWidth();            
					}    	      
				    if(header.bFUnderlay ? header.getUnderlay( created ) : header.bNUnderlay) 
					 maxUnderlayEnd=Math.max(maxUnderlayEnd, curXPos+created.getWidth());
				addSectionToDataStream(created);
			}
		}
		// Groups carried over from earlier pages in cnGrps are appended again on this page.
		if( cnGrps != null && cnGrps.size() > 0 )
		{
			Enumeration tempEnum = cnGrps.keys();
			while(tempEnum.hasMoreElements())
			{
				curJRObjectResult.append( (DSGroup)cnGrps.get(tempEnum.nextElement()) );
			}
		}
		// New groups are appended, then copied into cnGrps with flag 0 so that they carry to later
		// pages. With TOC nodes, the i-th node gets this page and the current X and Y for the i-th
		// key enumerated from grps.
		if(grps.size()>0)
		{
			DSGroup temp = null;
			if(bNoTocNode || rootNode == null)
			{
				Enumeration tempEnum = grps.keys();
				while(tempEnum.hasMoreElements())
				{
					Object key = tempEnum.nextElement();
					temp=(DSGroup)grps.get(key);
					curJRObjectResult.append( temp );
					
					temp = (DSGroup)temp.copyObject();
					temp.setFlag( 0 );
					cnGrps.put( key, temp );
				}
				grps.clear();
			}
			else
			{
				int i = 0;
				Enumeration tempEnum = grps.keys();
				while(tempEnum.hasMoreElements())
				{
					((TOCNode)nodes.elementAt(i)).setPage(env.getGolbalPageNum());
					((TOCNode)nodes.elementAt(i)).setXY(curXPos,tilingOffset + spaceManager.getY());
				
					Object key = tempEnum.nextElement();
					temp = ( DSGroup )grps.get( key );
					curJRObjectResult.append( temp );
					
					temp = ( DSGroup )temp.copyObject();
					temp.setFlag( 0 );
					cnGrps.put( key, temp );
					
					i++;
				}
				grps.clear();
				nodes.removeAllElements();
			}
		}
		
		// Headers that reach maxXPos leave no room for content, so UserException 300020 is raised.
		if( curXPos >= maxXPos )
		{
			throw new UserException(300020);
		}
	}
	
	/**
	 * Adds the page footers unless the report header is still being added, then the section-column
	 * table and geometry objects, and returns the footer position. isLastPage selects footers
	 * placed directly after the content instead of right-aligned ones.
	 */
	protected int addFootersToStream(boolean isLastPage) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		int pos = pageWidth;
		if (!bAddingReportHeader) {
			JRecord curRecord = null;
			// With bEmpty equal to 2, the footers use the record synchronised with the last
			// section on the page; otherwise they use the environment's current record.
			if( lastSectionInPage != null && bEmpty == 2 )
				curRecord = ( JRecord )lastSectionInPage.getSynRecord();
			else
				curRecord = ((BandedExecuteEnv) env).getCurrentRecord();
			if( isLastPage )
				pos = addPageFootersToStream( curRecord, true );
			else
				pos = addPageFootersToStream( curRecord );
		}
		// The table and geometry objects are skipped only when there are no records and
		// compressing of the no-record case is on.
		if( !env.isNoRecord() || !env.isCompressNoRecord() )
		{
			addTable();
			addGeoObjects();
		}
		return pos;
	}
	
	/**
	 * Right-aligns the page footers, taking them from last to first and placing each just left of
	 * the previous one, starting at pageWidth. With pageWidth 10000 and footer widths 600 then
	 * 400, the 400 footer goes at 9600 and the 600 footer at 9000, and the method returns 9000
	 * plus pageOffset.
	 */
	protected int addPageFootersToStream(JRecord currentRecord) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		int pos = pageWidth;
		for (int i = ((pageFooters == null) ? 0 : pageFooters.size()) - 1; i >= 0; i--) {
			JetRptPageFooterPanel footer = (JetRptPageFooterPanel) pageFooters
					.elementAt(i);
			bAddingPageFH = true;
			
			int branchIdx = footer.getBranchIdx();
			JRecord footerRecord = currentRecord;
			// A footer on another branch uses its own record, unless that branch's record model is
			// the one behind currentRecord.
			if(branchIdx != -1)
			{
				JRecordModel footerRecordModel = (JRecordModel) brachToRM
						.get(branchIdx);
				boolean sameAsBaseModel = footerRecordModel != null && footerRecordModel == currentRecord.getRecordModel();
				if(!sameAsBaseModel)
				{
					footerRecord = getRecordForBranch(branchIdx);
				}
			}

			if ((!footer.bFSuppressed && footer.bNSuppressed)
					|| (env.isNoRecord() && !footer.bFSuppressedIfNoRecords && footer.bNSuppressedIfNoRecords)) {
				calculate(footer, footerRecord);
				continue;
			}
			boolean isEmptyCal = calculate(footer, footerRecord);
			// After an empty calculation, the record is refreshed before the footer is built.
			if ( isEmptyCal ) {
				footerRecord.refresh();
			}
			JDSSection footerResult = (JDSSection) JRObjectResultCreater
					.createJRObjectResult(env, footer, footerRecord,
							curJRObjectResult, this);
			
			if ( isEmptyCal ) {
				footerResult.setCalculated(true);
			}
			if ((footerResult.getChildren().size() != 0 || (footer.bFSuppressBlankSection ? !footer.getSuppressBlankSection( footerResult ) : 
					!footer.bNSuppressBlankSection)) && (footer.bFSuppressed ? !footer.getSuppressed( footerResult ) : !footer.bNSuppressed) &&
	        		!(env.isNoRecord() && footer.getSuppressedIfNoRecords( footerResult )))
	        {
				// Footers to be suppressed on the last page set hasSuppressInLastPage, which lets
				// finishPageBreaking correct footerPos, and they are skipped once isFinished is
				// set.
				if(footer.bFSuppressInLastPage ? footer.getSuppressInLastPage( footerResult ) : footer.bNSuppressInLastPage)
		        {
		        	this.hasSuppressInLastPage = true;
		        	if(isFinished)
		        		continue;
		        }
		        
		        // A footer that would start at or before 0 cannot be printed, so UserException
		        // 300007 is raised.
		        if (!(footer.bFInvisible ? footer.getInvisible( footerResult ) : footer.bNInvisible) && !(footer.bFUnderlay ? footer.getUnderlay( footerResult ) : footer.bNUnderlay)){
		        	if( !bLogicPage )
		        		pos -= footerResult.getWidth();
		        	// security check
		        	if( pos <= 0 )
		        		// Check if it cannot print the page footer
		        		throw new UserException( 300007 ); 	
		        
		        }
		        // On a logic page, footers are appended after the content instead.
		        if ( !bLogicPage )
		        	footerResult.setX(pos+pageOffset);
		        else
		        {
		        	footerResult.setX(curXPos+pageOffset);
		        	curXPos += footerResult.getWidth(); 
		        }
		        
		        addSectionToDataStream(footerResult);
			}
		}
		if ( !bLogicPage )
			return pos + pageOffset;
		return curXPos + pageOffset;
	}
	
	/**
	 * Last-page variant: footers start right after the content, or after underlay page headers if
	 * those end later, and run left to right. They are streamed in reverse list order, and curXPos
	 * is returned without pageOffset.
	 */
	protected int addPageFootersToStream(JRecord currentRecord, boolean isLastPage) throws UserException, DSException, JRStopEngineException, JRScheduleException {
        if( !isLastPage )
		    return addPageFootersToStream( currentRecord );
        
        if( maxUnderlayEnd > 0 )
        	curXPos = Math.max( maxUnderlayEnd, curXPos );
        
        int count = ( pageFooters == null ) ? 0 : pageFooters.size();
		JDSSection footerResult = null;
		Vector sections = new Vector();
		
        for( int i = 0; i < count; i++ )
        {
        	JetRptPageFooterPanel footer = (JetRptPageFooterPanel) pageFooters.elementAt(i);
			bAddingPageFH = true;
			
			int branchIdx = footer.getBranchIdx();
			JRecord footerRecord = currentRecord;
			if(branchIdx != -1)
			{
				JRecordModel footerRecordModel = (JRecordModel) brachToRM
						.get(branchIdx);
				boolean sameAsBaseModel = footerRecordModel != null
						&& footerRecordModel == currentRecord.getRecordModel();
				if(!sameAsBaseModel)
				{
					footerRecord = getRecordForBranch(branchIdx);
				}
			}

			if ((!footer.bFSuppressed && footer.bNSuppressed)
					|| (env.isNoRecord() && !footer.bFSuppressedIfNoRecords && footer.bNSuppressedIfNoRecords)) {
				calculate(footer, footerRecord);
				continue;
			}
			boolean isEmptyCal = calculate(footer, footerRecord);
			if ( isEmptyCal )
				footerRecord.refresh();
			footerResult = (JDSSection) JRObjectResultCreater
					.createJRObjectResult(env, footer, footerRecord,
							curJRObjectResult, this);
			if ( isEmptyCal ) {
				footerResult.setCalculated(true);
			}
			if ((footerResult.getChildren().size() != 0 || (footer.bFSuppressBlankSection ? !footer.getSuppressBlankSection( footerResult ) : 
					!footer.bNSuppressBlankSection)) && (footer.bFSuppressed ? !footer.getSuppressed( footerResult ) : !footer.bNSuppressed) &&
	        		!(env.isNoRecord() && footer.getSuppressedIfNoRecords( footerResult )))
            {
		    	if(footer.bFSuppressInLastPage ? footer.getSuppressInLastPage( footerResult ) : footer.bNSuppressInLastPage)
		        {
		        	this.hasSuppressInLastPage = true;
		        	if(isFinished)
		        		continue;
		        }
		    	
	            footerResult.setX( curXPos + pageOffset );
	            if (!(footer.bFInvisible ? footer.getInvisible( footerResult ) : footer.bNInvisible) && !(footer.bFUnderlay ? footer.getUnderlay( footerResult ) : footer.bNUnderlay))
	            	curXPos += footerResult.getWidth();
	            
	            sections.add( footerResult );
            }
         }
        
        int size = sections.size();
        for( int i = size - 1; i >= 0; i-- )
        	addSectionToDataStream( (JDSSection)sections.elementAt(i) );
        
        return curXPos;
    }
	
	/**
	 * Builds the section-column table between its top-attached and bottom-attached sections on
	 * this page. Its X is the top section's X relative to the page start, and its width runs to
	 * the end of the bottom section, trimmed to curXPos once the report footer is added. Each
	 * column gets that width and the columns are stacked in Y.
	 */
	protected void addTable() throws UserException, DSException, JRStopEngineException, JRScheduleException {
		JRObjectTemplate temp = null;
		if(this.table != null)
		{
			DSTable created = (DSTable) JRObjectResultCreater
			.createJRObjectResult(env, table, record,
					curJRObjectResult, this);
			
			JetRptSection topAttach,bottomAttach;
			topAttach = (JetRptSection)table.oNTopAttach;
			bottomAttach = (JetRptSection)table.oNBottomAttach;
			
			int uX = 0,uY = 0,uW = 0,uH;
			int offset=0,base = 0;
			
			DSSubReport subReport = curJRObjectResult.getCurPage();
			Vector sections=null;
			if(subReport != null)
			{
				sections = subReport.getChildren();
				base = subReport.getStartXPos();
			}
			DSSection section;
			int count = sections == null? 0 : sections.size();
			for(int i = 0;i<count;i++)
			{
				if( sections.elementAt( i ) instanceof DSSection) 
				{
					section = (DSSection)sections.elementAt(i);
					temp = (JetRptSection)section.getTemplate();
					if(temp==topAttach)
					{
						created.setTopAttachIndex(i);
						Rectangle uBounds = section.getUnitBounds();
						uX = uBounds.x-base;
						uY = uBounds.y;
						uW = uBounds.y;

					}
					else if(temp==bottomAttach)
					{
						created.setBottomAttachIndex(i);
						Rectangle uBounds = section.getUnitBounds();
						// With the page starting at 2000, the top section at 3000, and the bottom
						// section at 6000 with width 500, uX is 1000 and uH is 6500 - 1000 - 2000
						// = 3500.
						uH = uBounds.x+uBounds.width - uX -base;
						if(bReportFooterAdded)
						uH= Math.min(uH, curXPos - uX );
						if(uH > 0) {
							Vector columns = created.getChildren();
							int count2 = columns.size();
							DSColumn col;
							for(int j=0; j<count2; j++){
								col = (DSColumn) columns.elementAt(j);
								JetRptColumn colTemp = (JetRptColumn)col.getTemplate();
								
								col.setWidth(uH);
								col.setY(offset);
								
								int innerHeight = col.getInnerHeight();
								// Each column takes its inner height, or the template's iNHeight
								// when the inner height is -1, and the next column starts below
								// it.
								offset += ( innerHeight == -1 ) ? colTemp.iNHeight : innerHeight;
							}
							// The table is appended only when the columns have a positive total
							// height.
							if(offset > 0)
							{
								created.setX(uX);
								created.setY(uY);
								created.setWidth(uH);
								created.setHeight(offset);
								curJRObjectResult.append( created );
							}
						}
						break;
					}					
				}				
			}
		}
	}
	
	/**
	 * Attaches geometry objects to the sections on this page. Objects already spanning from
	 * earlier pages are recreated first and released when their bottom point lies inside this
	 * page. Unused objects whose top point falls inside their top section are then created, and
	 * those that run past this page are marked in use. Both lists go to loadGeoObjsSequese.
	 */
	protected void addGeoObjects() throws UserException, DSException, JRStopEngineException, JRScheduleException
	{
		DSSubReport subReport = curJRObjectResult.getCurPage();
		Vector sections=null;
		if(subReport != null)
			sections = subReport.getChildren();
		DSSection section;
		int s = sections== null ? 0 : sections.size();
		
		bAddingPageFH = false;
		
		ArrayList temp = new ArrayList( geoObjsInUse );
		ArrayList tempObjs = new ArrayList();
		for( int i = 0; i < temp.size(); i++ )
        {
			JetRptGeometryObject rptObj = (JetRptGeometryObject)temp.get(i);
			DSShape newJObj = ( DSShape ) JRObjectResultCreater
					.createJRObjectResult(env, rptObj, null,
							curJRObjectResult, this);
			JetRptSection rptTop = (JetRptSection)rptObj.oNTopAttach;
			JetRptSection rptBottom = (JetRptSection)rptObj.oNBottomAttach;
			
			for(int j=0; j<s; j++){
				
				if( !( sections.elementAt( j ) instanceof DSSection ) ) 
					continue;
                section = (DSSection)sections.elementAt(j);
		        if(rptTop == section.getTemplate())
				{
					// A continuing object links its top only to a page header section.
					if(rptTop instanceof JetRptPageHeaderPanel)
					{
						if(newJObj!=null){
						newJObj.setTopAttachIndex(j);
						}
					}
				}
				
				if(rptBottom == section.getTemplate())
				{
					int sectionEnd = section.getStartXPos() + section.getWidth();
					// The object ends on this page when its bottom X lies within the bottom
					// section, so it returns to the unused list.
					if(rptObj.iNBottomAttachPosX <= sectionEnd) {
						if(newJObj!=null)
						newJObj.setBottomAttachIndex(j);						

						geoObjsInUse.remove( rptObj );
						geoObjsNoUse.add( rptObj );
					}
					break;					
				}
			}
			    tempObjs.add(newJObj);
		}

		temp = new ArrayList( geoObjsNoUse );
		ArrayList curPageGeoObjs = new ArrayList();
		for( int i = 0; i < temp.size(); i++ )
        {
			JetRptGeometryObject rptObj = (JetRptGeometryObject)temp.get(i);
			DSShape newJObj = null;
			JetRptSection rptTop = (JetRptSection)rptObj.oNTopAttach;
			JetRptSection rptBottom = (JetRptSection)rptObj.oNBottomAttach;
			boolean addable = false;
			int topIdx = -1, bottomIdx = -1, spareIdx = -1;
	        for(int j=0; j<s; j++){
				if( !( sections.elementAt( j ) instanceof DSSection ) ) 
					continue;
                section = (DSSection)sections.elementAt(j);
                JetRptSection template = (JetRptSection)section.getTemplate();
                int startXPos = section.getStartXPos();
                int endXPos = startXPos + section.getWidth();
                
                // The object can start here only when its top section contains its top X.
                if( !addable )
		        	if(rptTop == template)
					{
                		int posX = rptObj.iNTopAttachPosX;
                		if(posX >= startXPos && posX <= endXPos)
		        		{
			        		addable = true;
			        		topIdx = j;
		        		}
					}
		        
                // A bottom section seen before the top section is remembered in bottomIdx.
                if(template == rptBottom && !addable)
                	bottomIdx = j;
		        
		        if( addable && (template == rptBottom) )
		        {
		        	addable = false;
		        	// A bottom point beyond its section means the object runs on. Unless the top
		        	// template's type is 514, it is created and moved to geoObjsInUse.
		        	if(rptObj.iNBottomAttachPosX > endXPos)
			        {
				        if(rptTop.getObjectType() != 514)
				        {
			        		newJObj = ( DSShape ) JRObjectResultCreater
									.createJRObjectResult(env, rptObj, record,
											curJRObjectResult, this);
		        			if(newJObj!=null){
			        			newJObj.setTopAttachIndex(topIdx);
			        			newJObj.setBottomAttachIndex(j);	 
				        		geoObjsInUse.add(rptObj);
		        			}
			        		geoObjsNoUse.remove(rptObj);
				        }
			        }else
	        		{
	        			// Otherwise the object starts and ends within this page.
	        			newJObj = ( DSShape ) JRObjectResultCreater
								.createJRObjectResult(env, rptObj, record,
										curJRObjectResult, this);
	        			if(newJObj!=null){
		        			newJObj.setTopAttachIndex(topIdx);
		        			newJObj.setBottomAttachIndex(j);
	        			}
	        		}
		        	if(newJObj!=null)
		        		curPageGeoObjs.add(newJObj);
		        	continue;
		        }
	        }//for topAttach
	        
	        // A top found with no bottom after it is created when the top type is not 514 or the
	        // bottom type is 2562. Pairs where both are type 517 or both are 2564 link to an
	        // earlier bottom; other pairs are treated as continuing to later pages.
	        if(addable)
	        {
	        	if(rptTop.getObjectType() != 514 ||		        			
	        		rptBottom.getObjectType() == 2562)
	        	{
        			newJObj = ( DSShape ) JRObjectResultCreater
	        			.createJRObjectResult(env, rptObj, record,
	        			curJRObjectResult, this);
        			newJObj.setTopAttachIndex(topIdx);
	        		if(rptTop.getObjectType() == 517 && rptBottom.getObjectType() == 517
    				|| rptTop.getObjectType() == 2564 && rptBottom.getObjectType() == 2564)
	        			{	        			
	        				if(bottomIdx!=-1)
	        					newJObj.setBottomAttachIndex(bottomIdx);
	        			}else
	        			{
	        				geoObjsInUse.add(rptObj);
	        				geoObjsNoUse.remove(rptObj);
	        			}
	        		curPageGeoObjs.add( newJObj );//all geometry Objs with Top Attached
        		}
	        }
        }//for geometry
		
		loadGeoObjsSequese( tempObjs, curPageGeoObjs );
		
		temp = null;
	}
	
    /**
     * Appends this page's part of a section to the result and does the related bookkeeping. It
     * flushes pending group markers before body sections, clears finished sections, collects
     * picture names, and remembers the first to-bottom report footer of each page.
     */
    protected void addSectionToDataStream( JDSSection secObj ) 
    {
    	// lastSectionInPage feeds the record choice in addFootersToStream and the fill-whole-page
    	// checks.
    	lastSectionInPage = (DSSection)secObj.getSplittedComponentInPage( realPageNum, true );
		JetRptSection rptSection = ( JetRptSection )secObj.getTemplate();
        
		boolean invisible = rptSection.bFInvisible ? rptSection.getInvisible( secObj ) : rptSection.bNInvisible;
        
        int groupsSize = grps.size();
        
        if( !( rptSection instanceof JetRptSectionPageHeader ) && !( rptSection instanceof JetRptSectionPageFooter ) )
        {
	        // Pending groups are written just before the next body section. With TOC nodes, each
	        // node gets the global page number and the current X and Y.
	        boolean needGenNode = !bNoTocNode && rootNode != null;
			if(groupsSize>0)//deal with Group on PageBreak
			{
				DSGroup temp = null;

				int i = 0;
				Enumeration tempEnum = grps.keys();
				while( tempEnum.hasMoreElements() )
				{
					if (needGenNode) {
						((TOCNode) nodes.elementAt(i)).setPage(env
								.getGolbalPageNum());
						((TOCNode) nodes.elementAt(i)).setXY(curXPos,
								tilingOffset);
					}
					Object key = tempEnum.nextElement();
					temp = ( DSGroup )grps.get( key );
					curJRObjectResult.append( temp );
					
					temp = ( DSGroup )temp.copyObject();
					temp.setFlag( 0 );
					cnGrps.put( key, temp );
					
					i++;
				}	
				if (needGenNode)
					nodes.removeAllElements();
				grps.clear();
			}
        }        

    	curJRObjectResult.append(lastSectionInPage, this.pageWidth, invisible);
        
        // A finished section is cleared after its part is appended.
        if(secObj.getEndYOfLastPage()!=-1 && secObj.isFinished())//maybe need not to clear because only current page is added.
        	secObj.clear();
        else if(secObj.isFinished())//for the controls removed during pageheader directly
        	secObj.clear();
        
        if( secObj.isFinished() )
        	env.addPicNames( record );
        
        // Only the first unsplit type-2562 section with bNToBottom on each page is recorded, for
        // RFToBottom in finishPageBreaking.
        if (rptSection.getObjectType() == 2562
				&& secObj.getEndYOfLastPage() == -1
				&& ( ( JetRptSectionFooter )rptSection ).bNToBottom
                && bottomReportFooter.get( realPageNum ) == null )
        {
        	bottomReportFooter.put( realPageNum, rptSection );
        }
    }
    
    /**
     * Reports the width left for currentSec, and only index 1 is computed: maxXPos minus the
     * larger of curXPos and the end of any sibling or descendant underlay ending on this page.
     * curXPos 3000, an underlay end of 4500 and maxXPos 8500 give 4000. A nonzero footer limit
     * also replaces maxXPos here.
     */
    public int[] getAvailableArea( int grandTotalLo ) 
    		throws UserException, DSException, JRStopEngineException, JRScheduleException {
    	int[] available = new int[3];
		available[2] = 0;
		available[0] = 0;
		int existedPos = curXPos;
        if (underlaySections.size() > 0) {
			Vector temp = (Vector) underlaySections.clone();
			for (int i = 0; i < temp.size(); i++) {
				JDSSection section = (JDSSection) temp.elementAt(i);
				if ( ( ((JetRptSection)section.getTemplate()).isSibling(currentSec)
						|| ((JetRptSection)section.getTemplate()).isDescendant(currentSec) )
						&& curPageUnderlaySections.containsKey((section))) {
					existedPos = Math.max(existedPos, ((Integer) curPageUnderlaySections
									.get((section))).intValue());
				}
			}
		}
        
        int tempMaxXPos = getFooterLimit();
        if( tempMaxXPos != 0 )
        {
        	maxXPos = tempMaxXPos;
        }
        
		available[1] = maxXPos - existedPos;
		
		return available;
	}
    
    public void setCurrentDSSection( DSSection currentCalculatingDSSection ) 
    {
        this.currentCalculatingDSSection = currentCalculatingDSSection;
    }
    
    public boolean getAddingPageFH()
	{
		return bAddingPageFH;
	}
	
	public void setAddingPageFH( boolean bAddingPageFH)
	{
		this.bAddingPageFH = bAddingPageFH;
	}

	public int getPageWidth() {
		return this.pageWidth;
	}

	public void finish() {
	}

	@Override
	public void rollback(int curPage, int offset) {
	}

	/**
	 * Sets the start point and hands the area to the space manager, whose X, Y and container size
	 * beforePageBreaking reads.
	 */
	@Override
	public void setAvailableSpace(int pageWidth, int pageheight, int curPage, int startOffset) {
		this.setStartPoint(pageWidth, pageheight);
		this.spaceManager.init(pageWidth, pageheight, curPage, startOffset);
	}

	@Override
	public void breaking(boolean wouldBlank) throws UserException {
	}

	@Override
	public void rollback(JRVisiableResult section) {
	}

	@Override
	public JReportEngine getEngine() {
		return this.env.getEngine();
	}

	@Override
	public ExecuteEnv getEnv() {
		return this.env;
	}

	/**
	 * Gives an appended section its origin and limits: X from curXPos, Y from tilingOffset, the
	 * available width, and maxYPos. Hidden sections, page headers and page footers get
	 * Integer.MAX_VALUE as width.
	 */
	@Override
	public int[] getContainerPosition(JRObjectResult appended)
			throws UserException, DSException, JRStopEngineException, JRScheduleException {
		JDSSection section = (JDSSection)appended;
		JetRptSection rptSection = (JetRptSection) section.getTemplate();
		int[] result = new int[4];
		result[0] = this.curXPos;
		result[1] = this.tilingOffset;
		result[3] = this.maxYPos;
		
		boolean invisibleByFormula = rptSection.bFInvisible;
		// Visibility set by a formula that depends on the page is calculated first, so the check
		// below uses the current value.
		if( invisibleByFormula && !section.isCalculated() && bEmpty == 2
				&& section.isControlByPage(this.sectionQ) )
		{
			calculate( section, section.getCalculateRecord() );
		}
		
		boolean invisible = invisibleByFormula ? rptSection.getInvisible( section ) : rptSection.bNInvisible;
		if( !invisible && 
				!( rptSection instanceof JetRptSectionPageHeader ) && 
				!( rptSection instanceof JetRptSectionPageFooter ) )
			result[2] = this.getAvailableArea(realPageNum)[1];
		else
			result[2] = Integer.MAX_VALUE;
		
		return result;
	}

	public boolean isHorizontal() {
		return this.bHorizontal;
	}
	
	public TOCNode getCurrentNode(JRObjectTemplate temp) {
		return super.getCurrentNode(temp);
	}
}
