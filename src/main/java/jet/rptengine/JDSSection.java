/*
 * Holds one laid-out report section result and cuts it into per-page pieces, vertically with split
 * and horizontally with hsplit. The actual layout is done step by step by a SectionPanelCreator
 * supplied through setCreator, and the ExecuteEnv taken from that creator receives deferred
 * removals and table-of-contents updates. The first split call records the starting page,
 * snapshots the children into splitChildren and creates splitSections. Each later call starts at
 * endYOfLastPage, picks a cut from the children's bounds, moves the children that belong on that
 * page into a fresh JDSSection, and stores that piece at slot pageIndex minus firstPageIndex.
 * Nested SplittableDSComponent children are split recursively onto the same page, and objects that
 * may be suppressed are gathered during layout and removed later by suppressObjs.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSection;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;

public class JDSSection extends DSSection implements SplittableDSComponent { 
	
	/**
	 * Copied by dup; nothing else in this class reads it.
	 */
	public boolean hasOnNewPage = false;	
	
	/**
	 * Reports false when no creator is attached, otherwise defers to the creator.
	 */
	public boolean isExistUpdateArea() {
		if(creator != null)
			return creator.isExistUpdateArea();
		
		return false;
	}
	
	/**
	 * Resets the absolute-layout sum space to 0, 0 before continuing the layout; without a creator
	 * nothing happens.
	 */
	public void resumeDoLayout(boolean bFromBook) throws UserException, DSException, JRStopEngineException, JRScheduleException{
		if(creator == null) return;
		creator.layoutManager.absManager.updateSumSpace(0, 0);
		creator.doLayout(bFromBook);
	}	
	
	/**
	 * Set from outside through setCalculated and copied by dup; this class does not act on it.
	 */
	boolean bCalculated = false;
	public boolean isCalculated(){
		return bCalculated;
	}
	public void setCalculated(boolean bCalculated){
		this.bCalculated = bCalculated;
	}
	/**
	 * Objects whose suppression is decided later by suppressObjs; null until the first
	 * addMaySuppressedObj, and null again after suppressObjs or clearMaySuppressedObjs.
	 */
	Vector maySuppressedObjs;
	public Vector maySuppressedObjs(){
		return maySuppressedObjs;
	}
	
	public void clearMaySuppressedObjs(){
		this.maySuppressedObjs = null;
	}
	
	/**
	 * Creates the vector on first use; duplicates are not filtered, so an object added twice is
	 * visited twice by suppressObjs.
	 */
	public void addMaySuppressedObj(JRObjectResult jobj){
		if(this.maySuppressedObjs == null)
			maySuppressedObjs = new Vector();
		
		this.maySuppressedObjs.addElement(jobj);
	}
	
	/**
	 * Needs env from setCreator, because every candidate is handed to env.addSecRemoveChilders
	 * whether or not it was removed. A candidate is removed when its template reports it
	 * suppressed or isSuppressedForExportType says so; the list is then emptied and dropped, so a
	 * second call does nothing.
	 */
	public void suppressObjs(){
		if(maySuppressedObjs == null)
			return;
		
		for(int i = 0; i < this.maySuppressedObjs.size(); i ++){
			JRObjectResult jobj = (JRObjectResult)maySuppressedObjs.elementAt(i);			
			if(((JRObjectTemplate)jobj.getTemplate()).getSuppressed(jobj) || isSuppressedForExportType(jobj)){
				this.remove(jobj);
			}
			
			env.addSecRemoveChilders(jobj);
		}		
		maySuppressedObjs.removeAllElements();
		maySuppressedObjs = null;

	}
	
	/**
	 * Uses a three-state cache on the creator: -1 means not yet computed, 0 means false and any
	 * other value means true, so while a creator is attached the formula table is read only once.
	 * The table maps a section template to a vector of JetRptFormula, and the answer is true only
	 * when one of those names equals, ignoring case, the section's invisible or suppressed formula
	 * name. Each false outcome is cached as 0; without a creator the check runs again on every
	 * call.
	 */
	public final boolean isControlByPage(Hashtable    formula)
	{
		if(this.creator != null
			&& creator.isControlByPage() != -1){
			return creator.isControlByPage() == 0 ? false : true;	
		}
//		 if it is controlled by page formula, return true,else return false		
		if(formula == null){
			if(creator != null)
				creator.setControlByPage((short)0);
			
			return false;
		}
		JetRptSection	section = (JetRptSection) getTemplate();
		Vector			vec = (Vector)formula.get(section);
		if(vec == null){
			if(creator != null)
				creator.setControlByPage((short)0);
			
			return false;
		}
		String		invisibleStr = section.cFInvisible;
		String		suppressedStr = section.cFSuppressed;
		if(invisibleStr != null || suppressedStr != null){			
			if(invisibleStr != null){
				for(int i = 0; i < vec.size(); i++){
					if(((JetRptFormula)vec.elementAt(i)).name.get().equalsIgnoreCase(invisibleStr)){
						if(creator != null)
							creator.setControlByPage((short)1);
						
						return true;
					}
				}
			}
			if(suppressedStr != null){
				for(int i = 0; i < vec.size(); i++){
					if(((JetRptFormula)vec.elementAt(i)).name.get().equalsIgnoreCase(suppressedStr)){
						if(creator != null)
							creator.setControlByPage((short)1);
						
						return true;
					}
				}
			}
		} 
		if(creator != null)
			creator.setControlByPage((short)0);
		
		return false;		
	}
	
//	return whether the current JDSSection is sibling of JDSSection sec
	public boolean isSibling(JDSSection sec)
	{
		// Two sections are siblings when they share a template, or when their templates share a
		// parent and differ in object type. In the second case, if either type is 519, the result
		// is true only when this section's template is the one of that type: this 519 against
		// another type gives true, and the reverse gives false.
		boolean		bRes = false;
		if(sec == null)
		{
			return false;
		}
		JetRptSection		thisTemp = (JetRptSection)this.getTemplate();
		JetRptSection		secTemp = (JetRptSection)sec.getTemplate();
		if(thisTemp == secTemp)
		{
			return true;
		}
		if(thisTemp.getParent() == secTemp.getParent() && thisTemp.getObjectType() != secTemp.getObjectType())
		{			
			if(thisTemp.getObjectType() == 519 || secTemp.getObjectType() == 519)
			{
				if(thisTemp.getObjectType() == 519) {					
					bRes = true;
				}
			}
			else
			{
				bRes = true;
			}
		}
		
		return bRes;
	}
//	return true if the current JDSSection is descendant of JDSSection	
	public boolean isDescendant(JDSSection secSection)
	{		
		// Walks upward from the grandparent of this section's template, comparing each ancestor,
		// the root included, with the parent of the other section's template. The immediate parent
		// is never compared, because the loop advances before it tests. Example: T under P under
		// Q, with the other template S under Q, matches at Q; if S were under P, the result would
		// be false.
		boolean		bRes = false;
		if(secSection == null)
		{			
			return false;			
		}
		
		JetRptSection		thisTemp = (JetRptSection)this.getTemplate();
		JetRptSection		secTemp = (JetRptSection)secSection.getTemplate();
		
		JetObject			pParent = (JetObject)thisTemp.getParent();		
		JetObject			secParent = (JetObject)secTemp.getParent();
		
		while(pParent.getParent() != null)
		{
			pParent = (JetObject)pParent.getParent();	
			bRes = (pParent == secParent); 
			if(bRes)
			{					
				break;	
			}
		}
		return bRes;
	}
	/**
	 * Stores the record's position as this section's record index, tying the result to the record
	 * it was built from.
	 */
	public void setTemplate(JRObjectTemplate temp,JRecord record){
		super.setTemplate(temp);
		setRecordIndex(record.getPosition());
	}
    /**
     * Page on which the first split happened, or -1 before that; piece lookups subtract it from
     * the page index.
     */
    private int firstPageIndex = -1;
    /**
     * In split this is the Y offset inside this section where the previous page's piece ended, and
     * in hsplit it is the X offset. -1 means nothing has been cut yet; hsplit uses that to detect
     * its first call, and enclosing sections read it through getEndYOfLastPage to tell whether a
     * split is continuing.
     */
    private int endYOfLastPage = -1;
    /**
     * Pieces cut so far, one per page starting at firstPageIndex.
     */
    private Vector splitSections;
    /**
     * Children not yet fully placed; a clone of the children taken at the first split, which
     * shrinks as children are placed.
     */
    private Vector splitChildren;
    
    /**
     * Callable only once a split has started, since it clones splitChildren. Besides storing the
     * value, it sets the end offset of each waiting subreport that has block heights and a
     * positive end offset to 0.
     */
    public void setEndYOfLastPage(int endYOfLastPage) {
        this.endYOfLastPage = endYOfLastPage;
        Vector d_Children = (Vector)splitChildren.clone();
        int d_Size = d_Children.size();
        for(int d_Index=0; d_Index<d_Size; d_Index++){
            JRVisiableResult d_Child = (JRVisiableResult)d_Children.elementAt(d_Index);
            if(d_Child instanceof JDSSubReport){
	            Vector blockH = ((JDSSubReport)d_Child).getBlockH();
	            if(blockH != null && blockH.size()>0  && ((JDSSubReport)d_Child).getEndYOfLastPage() >0 ){
	            	((JDSSubReport)d_Child).setEndYOfLastPage(0);
	            }
            }
        }
    }

	@Override
	public int getEndYOfLastPage() {
		return endYOfLastPage;
	}
    
    /**
     * Before any split the whole section is its own piece; afterwards the piece is found by
     * offset, so firstPageIndex 3 and page 5 give slot 2.
     */
    @Override
    public JRVisiableResult getSplittedComponentInPage(int pageIndex) {
        return firstPageIndex == -1 ? this : (JRVisiableResult)splitSections.elementAt(pageIndex-firstPageIndex);
    }
   
    /**
     * Same lookup, but it can clear the slot after reading, so a later call for that page returns
     * null and the vector no longer holds the piece.
     */
    public JRVisiableResult getSplittedComponentInPage(int pageIndex, boolean bSetElementToNull) {
    	JRVisiableResult _ret = firstPageIndex == -1 ? this : (JRVisiableResult)splitSections.elementAt(pageIndex-firstPageIndex);
    	if(firstPageIndex != -1 && splitSections != null && bSetElementToNull){
    		this.splitSections.setElementAt(null, pageIndex-firstPageIndex);
    	}
        
        return _ret;
    }

    /**
     * Drives the layout; null until setCreator and again after releaseReferences, in which case
     * the layout methods return early and isFinished reports true.
     */
    SectionPanelCreator  creator = null; 
    /**
     * Environment of the creator, used for deferred removals and the table-of-contents node table;
     * releaseReferences leaves it set.
     */
    ExecuteEnv  env = null;
    public void setCreator(SectionPanelCreator spCreator) {
    	creator = spCreator;
    	env = spCreator.env;
    }
    
	public void clear() {
		if(creator == null) return;
		creator.clear();
	}
	
	/**
	 * Runs one more doLayout when the requested page is not covered yet. Before any split that
	 * means the current flow layout has no result; once splitting has started it means
	 * splitSections does not hold exactly pageIndex minus firstPageIndex plus one pieces. Nothing
	 * runs once layout is finished or the creator has stopped.
	 */
	public void layoutForCurrentpage(int pageIndex) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		if (creator == null || creator.getCurFLM() == null)
			return;
		if (splitSections == null) {
			if (creator.getCurFLM().currentResult == null && !this.isFinished()&& !creator.isStopped()) {
				creator.doLayout(false);
			}
		} else if (splitSections.size() != pageIndex - this.firstPageIndex + 1&& !this.isFinished() && !creator.isStopped()) {
			creator.doLayout(false);
		}
	}

	/**
	 * True when the current flow layout result has at least one child; split keeps those children
	 * whole on the page before it cuts.
	 */
	public boolean hasDSFlowAndAbs() {
		if (creator == null || creator.getCurFLM() == null)
			return false;
		Vector<JRVisiableResult> vectorss = creator.getCurFLM().currentResult.getChildren();
		return vectorss == null ? false : (vectorss.size() > 0 ? true : false);
	}

    /**
     * Original Y of each child that was moved into a piece while it still waits in splitChildren,
     * so later pages measure it in this section's coordinates rather than the shifted ones.
     */
    private HashMap movedYPositions = new HashMap();
	/**
	 * Cuts the next vertical piece for pageIndex and returns the offset in this section where that
	 * piece ends. With bReSet true the cut is computed and the piece is stored, but no child is
	 * moved and endYOfLastPage is left alone; pass 1 below relies on this when it asks nested
	 * components for their cut. Successive pages must be requested in order, and a repeated call
	 * for the newest page replaces that page's piece.
	 */
	@Override
	public int split(int pageIndex, int maxContainerHeight,boolean bReSet) throws UserException, DSException, JRStopEngineException,JRScheduleException {
        JDSSection section = new JDSSection();
        section.setTemplate(getTemplate());
        section.setTemplateIndex((short) (((JRObjectTemplate)getTemplate()).getTemplateIndex()));
        section.setDataStream(getDataStream());
        section.setRecordIndex(getRecordIndex());
        section.groupValue = this.groupValue;
        section.groupLevel = this.groupLevel;
        //need region X,Y,width,height set to section.
        section.setX(getX());
        section.setWidth(getWidth());
        section.setNoDBBuffer(isNoDBBuffer());
        // Local copy, so a reset call can compute a cut without moving the stored end; it becomes
        // 0 on the first split.
        int endYOfLastPage = this.endYOfLastPage; 
        // The piece is marked final only when the remaining height fits the page and the creator
        // has no more layout to do.
        if( (getHeight() - this.endYOfLastPage) <= maxContainerHeight && isFinished()) {
            section.setSplitFinishStatus(true);
        }else{
            section.setSplitFinishStatus(false);
        }
        boolean bFirstSplit = false;
        if (!bSplitStart) {
            firstPageIndex = pageIndex;
            endYOfLastPage = 0;
            section.setY(getY());
            splitSections = new Vector();
            splitChildren = (Vector)getChildren().clone();
            bFirstSplit = true;
            bSplitStart = true;
        }
        section.setStartYPos(endYOfLastPage);
        section.setStartY(endYOfLastPage);
        // The initial cut is one page below the previous end, e.g. previous end 400 and height 500
        // give 900; the scans below may lower or raise it.
        int splitPos = endYOfLastPage + maxContainerHeight;
        int endYPos = getHeight();
        boolean bPosChanged = false;
        List   children = new ArrayList();
        Vector<JRVisiableResult> finalChilds = null;
    	// Children of the current flow layout result are handled first: each stays whole on this
    	// page and pushes both the cut and the end past its bottom.
    	if(creator != null && creator.getCurFLM() != null)
    		finalChilds = creator.getCurFLM().currentResult.getChildren();
        int finalChildsSize = finalChilds == null ? 0 : finalChilds.size();
        if(finalChildsSize > 0){
        	for(int m = 0; m < finalChildsSize; m ++){
        		JRVisiableResult vRes = finalChilds.elementAt(m);
            	JRObjectTemplate jtemp = (JRObjectTemplate)vRes.getTemplate();
            	// Objects of these three types skip the bounds handling below. On the first split
            	// they stay in the snapshot, and on later splits they are appended to
            	// splitChildren so the general passes place them.
            	if(jtemp.getObjectType() == 33554465 
                		|| jtemp.getObjectType() == 40
                		|| jtemp.getObjectType() == 71){
                	if(bFirstSplit){
                		continue;
                	}
                	splitChildren.add(vRes);
                }
               
                // Every other flow child is taken out of the snapshot on the first split, since it
                // is placed here rather than by the general passes.
                if(bFirstSplit)
                	splitChildren.remove(vRes);
                // The child is added to the new piece before the suppression check and removed
                // again afterwards, while it stays in the list of children to move.
                if(!bReSet){
                	children.add(vRes);
                	section.add(vRes);
                }
                
                // A child suppressed by formula, or flagged bNSuppressed, is removed from this
                // section and never placed.
                if( jtemp.bFSuppressed ){
                	if(((JRObjectTemplate)vRes.getTemplate()).getSuppressed(vRes)){
                		this.remove(vRes);
                		children.remove(vRes);
                    	continue;
                    }
                }else if(jtemp.bNSuppressed){
                	this.remove(vRes);
                	children.remove(vRes);
                	continue;
                }
                
                if(!bReSet)
                	section.remove(vRes);
                // Only later splits reach this point with the three listed types; they take no
                // part in the bounds below.
                if(jtemp.getObjectType() == 33554465 
                		|| jtemp.getObjectType() == 40
                		|| jtemp.getObjectType() == 71){
                	continue;
                }
                // The bottom in this section's coordinates adds the page start, e.g. start 400
                // with a child at 30 and height 50 gives 480.
                Rectangle childBounds = vRes.getUnitBounds();
                int endVisiableY = endYOfLastPage+childBounds.y+childBounds.height;
                // With a positive page start, a non-positive bottom replaces a positive running
                // value, and a negative bottom joins the maximum only when the running value is
                // already non-positive; with page start 0 this is a plain maximum.
                if(endYOfLastPage > 0){
            		if(endYPos >0){
            			if(endVisiableY > 0)
            				endYPos = Math.max(endYPos, endVisiableY);
            			else
            				endYPos = endVisiableY;
            		}else{
            			if(endVisiableY < 0)
            				endYPos = Math.max(endYPos, endVisiableY);
            		}
            	}else{
            		endYPos =  Math.max(endYPos, endVisiableY);
            	}
                if(endYOfLastPage > 0){        			
            		if(splitPos >0){
            			if(endVisiableY > 0){
            				splitPos = Math.max(splitPos, endVisiableY);        				
            			}else{
            				splitPos = endVisiableY;
            			}
            		}else{
            			if(endVisiableY < 0)
            				splitPos = Math.max(splitPos, endVisiableY);
            		}
            	}else{
        			splitPos =  Math.max(splitPos, endVisiableY);
            	}       
       
        	}
        }
        
        
        // Pass 1 only settles the cut: nested splits are asked with reset on and nothing moves.
        // Pass 2 uses the settled cut to place children, grow the end offset and collect each
        // nested piece.
        for (int j = 1; j <= 2; j++) {
			Vector<JRVisiableResult> clones = (Vector<JRVisiableResult>)splitChildren.clone();
			int clonesize = clones.size();
			for(int c = 0; c< clonesize;c++){
				JRVisiableResult jvres = clones.elementAt(c);
				Rectangle crect = jvres.getUnitBounds();
				// A child moved on an earlier page gets its original Y back, so it is compared in
				// this section's coordinates.
				if(movedYPositions.containsKey(jvres)){
					crect.y = (Integer)movedYPositions.get(jvres);
				}
				
				// Non-splittable children above the cut are sorted three ways. Those ending at or
				// above the cut belong to this page. Those starting below the page start but
				// crossing the cut pull the cut up to their top and wait. The rest, which began at
				// or before the page start, are shown here and stay waiting.
				if(crect.y < splitPos
						&& !(jvres instanceof SplittableDSComponent)) {
					if(crect.y + crect.height <= splitPos) {
						if(j == 2) {
							if(!bReSet){
								// On the first page, or when the child starts inside this page,
								// the object itself is shifted up by the page start after its
								// original Y is saved. Otherwise a DSReference placed at the
								// original Y minus the page start is added instead of the object.
								if(this.firstPageIndex == pageIndex || crect.y >= endYOfLastPage) {
									children.add(jvres);
									if(!movedYPositions.containsKey(jvres))	movedYPositions.put(jvres, jvres.getY());
									jvres.setY(jvres.getY() - endYOfLastPage);
								}else {
									DSReference refRes = new DSReference();
									refRes.setRefData(jvres);
									children.add(refRes);
									refRes.setYPos(((Integer)movedYPositions.get(jvres)).intValue() - endYOfLastPage);
								}
								
								// A fully placed child leaves the waiting list, and its saved Y is
								// dropped.
								splitChildren.removeElement(jvres);
								movedYPositions.remove(jvres);
							}
							endYPos = Math.max(endYPos, crect.y+crect.height);
						}
					}else if(crect.y > endYOfLastPage) {
						splitPos = Math.min(splitPos, crect.y);
						bPosChanged = true;
					}else {
						if(j == 2 && !bReSet){
							if(this.firstPageIndex == pageIndex || crect.y == endYOfLastPage) {
								children.add(jvres);
								if(!movedYPositions.containsKey(jvres)) movedYPositions.put(jvres, jvres.getY());
								jvres.setY(jvres.getY() - endYOfLastPage);
							}else {
								DSReference refRes = new DSReference();
								refRes.setRefData(jvres);
								children.add(refRes);
								refRes.setYPos(((Integer)movedYPositions.get(jvres)).intValue() - endYOfLastPage);
							}
						}
					}
				}
			}
			
			clones = (Vector<JRVisiableResult>)splitChildren.clone();
			clonesize = clones.size();
			for(int c = 0; c < clonesize; c ++){
				JRVisiableResult jvres = clones.elementAt(c);
				boolean bfirstResInPage = false;
				int splitYInPage = 0;
				// Splittable children above the cut are split recursively when they cross the cut
				// or have already started splitting, which shows as an end offset other than -1.
				if(jvres.getY() < splitPos && jvres instanceof SplittableDSComponent) {
					SplittableDSComponent jds = (SplittableDSComponent)jvres;
					int continuedSplit;
					int end_page_of_jds;
					end_page_of_jds = jds.getEndYOfLastPage();
					//能够断页的section                        
					continuedSplit = (end_page_of_jds != -1) ? 1 : 0;                        
					if((jvres.getY() + jvres.getHeight() > splitPos) || (continuedSplit == 1)) {
						bfirstResInPage = true;
						try {							
							// The room given to the child is the cut minus the page start for a
							// continuing child, or the cut minus its own top otherwise. Its
							// returned end, floored at 0, is added to its top to give
							// splitYInPage. Pass 1 and reset calls use reset on, so only pass 2
							// commits the child's piece.
							splitYInPage = jvres.getY() + Math.max(0, ((SplittableDSComponent)jvres).split(pageIndex, splitPos - ((end_page_of_jds != -1) ? endYOfLastPage : jvres.getY()),((j == 1) || bReSet) ? true : false));//split the sub section
						}catch(UserException exx){
							if(JRLog.isError(2)){
								JRLog.error(2, exx);
							}
							// Clears the split start page before rethrowing, so
							// getSplittedComponentInPage returns the whole section again.
							this.firstPageIndex = -1;
							throw exx;
						}
						
						// In pass 1, a cross tab taller than the room left grows this section by
						// the excess and moves the end to the new height; e.g. height 800 and a
						// cross tab at 100 with height 900 on its first split grow the section by
						// 200.
						if(j == 1) {
							//cross tab expand the height
							if(jvres instanceof JDSCrossTab){
								int crossTabGrowHeight = 0;
								if(continuedSplit == 1){
									crossTabGrowHeight = jvres.getHeight() - end_page_of_jds - (getHeight() - this.endYOfLastPage);
								}else{
									crossTabGrowHeight = jvres.getY() + jvres.getHeight() - getHeight();
								}
								if(crossTabGrowHeight > 0){                                        	                                        
									setHeight(getHeight() + crossTabGrowHeight);
									endYPos = getHeight();
								}
								
							}							                                
						}
						// While the child continues past this page, the cut moves to where the
						// child's piece ends; if an earlier child already changed the cut, it is
						// only widened. For a continuing child that point is the page start plus
						// the height used: start 400, top 100, old child end 300 and new end 600
						// give splitYInPage 700 and a cut at 700.
						if(((jvres instanceof JDSCrossTab) && jvres.getY() + jvres.getHeight() > splitYInPage) || (!(jvres instanceof JDSCrossTab) && jvres.getY() + jvres.getHeight() > splitPos)) {//previous splitted area is large
							if(bPosChanged){
								if(continuedSplit == 1){
									splitPos = Math.max(splitPos, this.endYOfLastPage + (splitYInPage - jvres.getY() - end_page_of_jds));
								}else{
									splitPos = Math.max(splitPos, splitYInPage);
								}
							}else {
								if(continuedSplit == 1){
									splitPos = this.endYOfLastPage + (splitYInPage - jvres.getY() - end_page_of_jds);
								}else{
									splitPos = splitYInPage;
								}
								bPosChanged = true;
							}
						}
						
						if(j == 2){
							endYPos = Math.max(endYPos, this.endYOfLastPage + (splitYInPage - jvres.getY() - end_page_of_jds));
						}
					}
					// A child that finishes within this page extends the end to its bottom and
					// leaves the waiting list.
					if(j == 2 && ((jvres instanceof JDSCrossTab && jvres.getY() + jvres.getHeight() <= splitYInPage) || (!(jvres instanceof JDSCrossTab) && jvres.getY() + jvres.getHeight() <= splitPos ))){//remove the element has been split finished
						endYPos = Math.max(endYPos, jvres.getY() + jvres.getHeight());
						if(!bReSet)
							splitChildren.removeElement((JRVisiableResult)jds);
					}                            
					if(j == 2 && !bReSet) {                                    
						// On its first split the child's piece is shifted up by the page start.
						// When that piece is a new object, the child's table-of-contents node is
						// moved to it.
						JRVisiableResult jsecInPage = jds.getSplittedComponentInPage(pageIndex);
						if(continuedSplit == 0){                            
							if(jsecInPage != null)
								jsecInPage.setY(jsecInPage.getY() - endYOfLastPage);
							if(jsecInPage != null && jsecInPage != jvres){
								Hashtable tocNodesTable = env.getTocNodesTable();
								if(tocNodesTable != null){
									TOCNode originalTocNode = (TOCNode)tocNodesTable.get(jvres);
		                            if(originalTocNode != null){
		                            	tocNodesTable.remove(jvres);
		                            	tocNodesTable.put(jsecInPage, originalTocNode);
		                            }
								}
	                        }
                        }
                        
                        // When the child was split here, its piece is skipped only if splitYInPage
                        // is non-zero and equals the child's top, which happens when the child
                        // returned an end of 0 or less.
                        if(!bfirstResInPage || splitYInPage == 0 || splitYInPage - jvres.getY() > 0){	
                        	children.add(jsecInPage);
                        }
                    }
                }
			}
        }              

       // The final end is the smaller of cut and end when the page start is 0; otherwise the same
       // sign rules as above decide it.
       if(endYOfLastPage > 0 ){
    		if(splitPos >0){
    			if(endYPos > 0 ){
	    			endYOfLastPage = Math.min(splitPos , endYPos);
	    							
    							
    			}else{
    				endYOfLastPage = splitPos;
    			}
    		}else{
    			if(endYPos > 0 ){
	    			endYOfLastPage = endYPos;
	    							
    							
    			}else{
    				endYOfLastPage = Math.min(splitPos , endYPos);
    			}
    		}
    	}else{
    		endYOfLastPage =  Math.min(splitPos , endYPos);
    	}

        // A later piece that would end where it starts is reported as an error carrying the
        // section label and page index, instead of being stored.
        if(section.getStartYPos() == endYOfLastPage && splitSections.size() > 0){
			throw new UserException(300012, new Object[]{getTemplate().getLabel(this),Integer.valueOf(pageIndex)},null);
		}
        // The height includes the end row, e.g. start 400 and end 899 give 500.
        section.setHeight(endYOfLastPage-section.getStartYPos() + 1);
        moveToSection(section,children);
        
        // A repeated call for the newest page overwrites its slot instead of appending.
        if (splitSections.size() == pageIndex-firstPageIndex+1){
            splitSections.setElementAt(section,pageIndex-firstPageIndex);
        }else
            splitSections.addElement(section);

		// Only a committing call advances the stored end, so the next page starts here.
		if(!bReSet){
			this.endYOfLastPage = endYOfLastPage;
		}
		
		// The start offset is reset to 0 only after the height has been derived from it.
		section.setStartYPos(0);

		finalChilds = null;
		
		return endYOfLastPage;
    }

	/**
	 * Counts as finished unless a creator with a current flow layout manager reports a non-zero
	 * state code.
	 */
	public boolean isFinished() {
		if(creator == null)
			return true;
		else if(creator.getCurFLM() != null){
			if(creator.getStateCode() != 0 ){
				return false;
			}else{
				return true;
			}
		}else{
			return true;
		}
	}
	 /**
	  * Sorts the children by template index, so their order in the piece follows template order,
	  * then moves each one from this section into the piece.
	  */
	 private void moveToSection(DSSection section,List children) {
		 sortByTemplateIndex(children, 0, children.size() - 1);
		for(int i = 0; i< children.size();i++){
			JRObjectResult jobj = (JRObjectResult)children.get(i);
			remove(jobj);
			section.add(jobj);
		}
	 }
	 /**
	  * In-place ascending quicksort on template index with the middle element as pivot; a null
	  * list or a range of fewer than two items is left unchanged. Example: 3, 1, 2 takes pivot 1,
	  * the first swap gives 1, 3, 2, and the right-hand call swaps 3, 2 to give 1, 2, 3.
	  */
	 private void sortByTemplateIndex(List list, int begin, int end) {
			if(list == null)
				return;
			
			if(end > begin) {
				
				int mid = (end-begin) / 2 + begin;
				int i = begin;
				int j = end;
				JRObjectResult jres = (JRObjectResult)list.get(mid);
				short q = jres.getTemplateIndex();
				
				int preL = -1;
				int preR = -1;
				while(i < j) {
					
					JRObjectResult res_i = (JRObjectResult)list.get(i);
					short i_zIndex = res_i.getTemplateIndex();
					while((i < end) && (i_zIndex < q)) {
						i = i + 1;
						res_i = (JRObjectResult)list.get(i);
						i_zIndex = res_i.getTemplateIndex();
					}
					
					
					JRObjectResult j_res = (JRObjectResult)list.get(j);
					short j_zIndex = j_res.getTemplateIndex();
					while((j > begin) && (j_zIndex > q)) {					
						j = j - 1;
						j_res = (JRObjectResult)list.get(j);
						j_zIndex = j_res.getTemplateIndex();
					}
					
					if(i <= j){
						if(i != j){
							Collections.swap(list, i, j);
						}
						i ++;
						j --;
					}
				}
				if(begin < j)
					sortByTemplateIndex(list, begin, j);
					
				if(i < end)
					sortByTemplateIndex(list, i, end);
			}
		}

	/**
	 * Horizontal counterpart of split that cuts by X and width, using endYOfLastPage as the next
	 * start X and the piece's start offset as its start X. Its first call is recognised by
	 * endYOfLastPage being -1, not by the split-started flag. Children are neither shifted nor
	 * tracked in movedYPositions, and nested splittable children are not split recursively.
	 */
	public int hsplit(int pageIndex, int maxContainerWidth, boolean bReSet)
			throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
        JDSSection section = new JDSSection();
        section.setTemplate(getTemplate());
        section.setTemplateIndex((short) (((JRObjectTemplate)getTemplate()).getTemplateIndex()));
        section.setDataStream(getDataStream());
        section.setRecordIndex(getRecordIndex());
        section.groupValue = this.groupValue;
        section.groupLevel = this.groupLevel;
        section.setY(getY());
        section.setHeight(getHeight());
        //need region X,Y,width,height set to section.
        section.setNoDBBuffer(isNoDBBuffer());
        int startX = endYOfLastPage; 
        boolean bFirstSplit = false;
        if (startX == -1) {
            firstPageIndex = pageIndex;
            startX = 0;
            section.setX(getX());
            splitSections = new Vector();
            splitChildren = (Vector)getChildren().clone();
            bFirstSplit = true;
        }
        section.setStartYPos(startX);
        // e.g. start 0 and width 600 give an initial cut at 600.
        int splitPos = startX + maxContainerWidth;
        int endYPos = getWidth();
        boolean bPosChanged = false;
        List   children = new ArrayList();
        Vector<JRVisiableResult> finalChilds = null;
    	if(creator != null && creator.getCurFLM() != null)
    		finalChilds = creator.getCurFLM().currentResult.getChildren();
    	
        int finalChildsSize = finalChilds == null ? 0 : finalChilds.size();
        // Flow children stay whole and push both the cut and the end to their right edge, without
        // adding the start X.
        if(finalChildsSize > 0){
        	for(int m = 0; m < finalChildsSize; m ++){
        		JRVisiableResult vRes = finalChilds.elementAt(m);
            	
            	JRObjectTemplate jtemp = (JRObjectTemplate)vRes.getTemplate();
                if(bFirstSplit)
                    splitChildren.remove(vRes);
                if(!bReSet){
                	children.add(vRes);
                	section.add(vRes);
                }
                
                if( jtemp.bFSuppressed ){
                	if(((JRObjectTemplate)vRes.getTemplate()).getSuppressed(vRes)){
                		this.remove(vRes);
                		children.remove(vRes);
                    	continue;
                    }
                }else if(jtemp.bNSuppressed){
                	this.remove(vRes);
                	children.remove(vRes);
                	continue;
                }
                
                if(!bReSet)
                	section.remove(vRes);
                
                Rectangle childBounds = vRes.getUnitBounds();
                endYPos =  Math.max(endYPos, childBounds.x+childBounds.width);               
                splitPos =  Math.max(splitPos, childBounds.x+childBounds.width);                		
        	}
        }
        
        
        for (int j = 1; j <= 2; j++) {
			Vector<JRVisiableResult> clones = (Vector<JRVisiableResult>)splitChildren.clone();
			int clonesize = clones.size();
			for(int c = 0; c< clonesize;c++){
				JRVisiableResult jvres = clones.elementAt(c);
				Rectangle crect = jvres.getUnitBounds();
				
				// Same sorting as split, but by X: children ending before the cut are placed,
				// those starting after the start X and crossing the cut pull the cut back to their
				// left edge, and the rest are shown here as the object or a DSReference and stay
				// waiting.
				if(crect.x < splitPos
						&& !(jvres instanceof SplittableDSComponent)) {
					if(crect.x + crect.width <= splitPos) {
						if(j == 2) {
							if(!bReSet){
								if(crect.x >= startX) {
									children.add(jvres);
								}else {
									DSReference refRes = new DSReference();
									refRes.setRefData(jvres);
									children.add(refRes);
								}
								
								splitChildren.removeElement(jvres);
							}
							endYPos = Math.max(endYPos, crect.x+crect.width);
						}
					}else if(crect.x > startX) {
						splitPos = Math.min(splitPos, crect.x);
						bPosChanged = true;
					}else {
						if(j == 2 && !bReSet){
							if(crect.x == startX) {
								children.add(jvres);
							}else {
								DSReference refRes = new DSReference();
								refRes.setRefData(jvres);
								children.add(refRes);
							}
						}
					}
				}
			}
			
			clones = (Vector<JRVisiableResult>)splitChildren.clone();
			clonesize = clones.size();
			// In pass 2, every child still waiting whose left edge is before the cut is added
			// whole.
			for(int c = 0; c < clonesize; c ++){
				if(j == 2) {
					JRVisiableResult jvres = clones.elementAt(c);
					if(jvres.getX() < splitPos)
						children.add(jvres);
				}
			}
        }              

        startX = Math.min(splitPos , endYPos);

        if(section.getStartYPos() == startX && splitSections.size() > 0){
			throw new UserException(300012, new Object[]{getTemplate().getLabel(this),Integer.valueOf(pageIndex)},null);
		}
        // Unlike split, no unit is added: start 0 and end 600 give width 600.
        section.setWidth(startX-section.getStartYPos());
        moveToSection(section,children);
        if (splitSections.size() == pageIndex-firstPageIndex+1){
            splitSections.setElementAt(section,pageIndex-firstPageIndex);
        }else
            splitSections.addElement(section);

		if(!bReSet)
			this.endYOfLastPage = startX;
		
		finalChilds = null;
		
		return startX;
	}
	
	
	
	@Override
	public Object clone() {
		return dup(new JDSSection());
	}
	
	/**
	 * Copies the base fields and this section's flags into other. The may-suppress vector is
	 * shared rather than copied, and the split state and creator are not carried over.
	 */
	public JDSSection dup(JDSSection other){
		
		super.dup(other);
		other.hasOnNewPage = this.hasOnNewPage;
		other.bCalculated = bCalculated;
		other.maySuppressedObjs = maySuppressedObjs;
		
		return other;
	}
	
	public boolean createTemp = false;
	/**
	 * Only sections flagged createTemp pass the call on, and only to direct JDSSubReport children.
	 */
	public void clearMem(){
		if(createTemp){
			Vector children = getChildren();
			for(int i = 0 ; i < children.size(); i ++){
				Object obj = children.elementAt(i);
				if(obj instanceof JDSSubReport){
					((JDSSubReport)obj).clearMem();
				}
			}
		}
	}
	
	/**
	 * 当前位置是否应该根据导出格式压缩
	 */
	public boolean isSuppressedForExportType(JRObjectResult jobj){
		// Returns false for every object, so in suppressObjs only the template's suppression check
		// decides removal.
		return false;
		
	}
	
	private boolean suppressLastPageFooter = false;//when Group Suppress lastPage Footer.
	public boolean isSuppresslastPageFooter() {
		return suppressLastPageFooter;
	}

	public void setSuppresslastPageFooter(boolean suppressLastPageFooter2) {
		this.suppressLastPageFooter = suppressLastPageFooter2;
		
	}
	
	private boolean incFooterHeight = false;
	public boolean isIncFooterHeight() {
		return incFooterHeight;
	}

	public void setIncFooterHeight(boolean incFooterHeight2) {
		this.incFooterHeight = incFooterHeight2;
		
	}
	
	private boolean hasChild = false;
	public boolean hasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
		
	}
	
	/**
	 * Drops only the creator; env stays set, and afterwards the layout methods return early and
	 * isFinished reports true.
	 */
	public void releaseReferences(){
		creator = null;
	}
	
	/**
	 * Set by the first split call, whether committing or reset, and never cleared in this class,
	 * so later split calls continue from endYOfLastPage.
	 */
	private boolean bSplitStart = false;
	public boolean isbSplit() {
		return bSplitStart;
	}
}
