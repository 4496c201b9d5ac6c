/*
 * Locates page structure inside a report tree and edits it. A JetRptPageStart sibling opens a
 * page, JetRptPageBreaker siblings split it, and a JetRptPageEnd closes it. Lookups therefore
 * either find a page's PageStart through the panel's reference objects and walk forward through
 * that marker's siblings, or walk backward and upward from an object to the nearest marker.
 * JetRptSectionPagePanel pages are handled apart: their data container comes straight from the
 * panel, and section objects supply their own page. Data containers, component add and remove, and
 * view removal are delegated to logic objects obtained from ObjectLogicFactory.
 */
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.lc.LCBody;
import jet.lc.LCConfiguration;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;

public class PageLogicImpl implements PageLogic{
    /**
     * Resolves the data container in run mode (run = true). When one is found, the data container
     * logic gives the data set it uses; with no container the result is null.
     */
    public DataSet getDataSetOfPage(JetRptPagePanel pPanel){
        IDataContainer dataContainer = null;
        DataSet dataSet = null;

        dataContainer = getDataContainer(pPanel, true);
        if (dataContainer != null){
            dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer);
        }

        return dataSet;
    }

    /**
     * For an ordinary page, the container belongs to whichever PageStart or PageEnd comes first in
     * getRefObjects. The result is null when there are no reference objects or neither marker is
     * among them. A section page panel is passed to the data container logic itself, and the run
     * flag goes through unchanged.
     */
    public IDataContainer getDataContainer(JetRptPagePanel page, boolean run){
        IDataContainer activeDataContainer = null;
        if(!(page instanceof JetRptSectionPagePanel)){
            Vector refObjects = page.getRefObjects();
            if(refObjects == null){
                return null;
            }

            int size = refObjects.size();
            Object refObject = null;
            for( int i = 0 ; i < size ; i++ ){
                refObject = refObjects.get(i);
                if (refObject instanceof JetRptPageStart || refObject instanceof JetRptPageEnd){
                    activeDataContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject)refObject, run);
                    break;
                }
            }
            return activeDataContainer;
        }
        else{
            return ObjectLogicFactory.getDataContainerLogic().getDataContainer(page, run);
        }
    }

    /**
     * Pages declared directly under the report are returned in child order. Only when there are
     * none does the page come from the first JetRptSectionObject in the report body, giving at
     * most one element; the vector stays empty when no section object is found either.
     */
    public Vector getPagePanels(JetRptReport pReport){
        Vector pageVect = new Vector();
        Vector reportChilds = pReport.getChildren();
        JetRptReportBody reportBody = null;
        JetRptSectionObject secObj = null;
        for(int i = 0; i < reportChilds.size(); i++){
            Object obj = reportChilds.elementAt(i);
            if(obj instanceof JetRptPagePanel){
                pageVect.add((JetRptPagePanel)obj);
            }
            if(obj instanceof JetRptReportBody){
                reportBody = (JetRptReportBody)obj;
            }
        }
        // This fallback needs the report to have a JetRptReportBody child, because reportBody is
        // used here without a check.
        if(pageVect.size() == 0){
            reportChilds = reportBody.getChildren();
            for(int i = 0; i < reportChilds.size(); i++){
                if(reportChilds.elementAt(i) instanceof JetRptSectionObject){
                    secObj = (JetRptSectionObject)reportChilds.elementAt(i);
                    break;
                }
            }
            if(secObj != null){
                pageVect.add(secObj.getPage());
            }
            return pageVect;
        }
        return pageVect;
    }

    /**
     * Decides membership by climbing the tree. Header and footer panels, and anything nested in
     * one, count as inside a page. Otherwise, at each level the earlier siblings of the current
     * node are scanned backwards, and the nearest marker decides: PageStart means inside, PageEnd
     * means outside. Climbing stops with false once the parent is the report body, there is no
     * parent, or the current node is a section object, so markers that are direct children of the
     * body are not examined. Example: in a container with children [PageStart, A, PageEnd, B], A
     * is inside and B is outside.
     */
    public boolean isContainedInPage(JetObject refObject){
        if (refObject instanceof JetRptPageHeaderPanel ||
            refObject instanceof JetRptPageFooterPanel){
            return true;
        }
        JetObject parent = (JetObject)refObject.getParent();
        while (parent != null && !(parent instanceof JetRptReportBody)
                && !(refObject instanceof JetRptSectionObject)){
            if (parent instanceof JetRptPageHeaderPanel ||
                parent instanceof JetRptPageFooterPanel){
                return true;
            }
            Vector siblings = parent.getChildren();
            // Starts one before the current node. When indexInParent gives -1, the start is -2 and
            // the scan is skipped.
            for (int i = indexInParent(refObject) - 1; i >= 0; i--){
                JetObject pageStruct = (JetObject)siblings.get(i);
                // Markers are matched by class-name suffix, not instanceof, so a subclass with a
                // different name is not treated as a marker.
                if (pageStruct.getClass().getName().endsWith(JetRptPageEnd.class.getName())){
                    //如果前面有pageend，那么说明不在某个page内
                    return false;
                }
                else if (pageStruct.getClass().getName().endsWith(JetRptPageStart.class.getName())){
                    //如果前面有pagestart，那么说明在某个page内
                    return true;
                }
            }
            refObject = parent;
            parent = (JetObject)parent.getParent();
        }
        return false;
    }

    /**
     * Position among the parent's children, or -1 when there is no parent, the parent has no child
     * list, or the object is not in that list.
     */
    private int indexInParent(JetObject jetObj) {
        int index = -1;
        JetContainable parent = jetObj.getParent();
        if (parent != null) {
            Vector sibs = parent.getChildren();
            if (sibs != null) {
                index = sibs.indexOf(jetObj);
            }
        }

        return index;
    }

    /**
     * Finds the page panel governing an object. A PageStart gives its own panel. A report body
     * takes the page of its first child that is a section object or PageStart, and null if there
     * is none. Any other object climbs: the nearest earlier PageStart sibling at any level gives
     * its panel. A nearer PageEnd, or reaching the report body without a marker, gives the page of
     * the remembered section object (the object itself if it is one), else null. Anything under an
     * LCBody or LCConfiguration, or climbing from the report itself, gives null.
     */
    public JetRptPagePanel getPage(JetObject refObject){
        if (refObject instanceof JetRptPageStart){
            return ((JetRptPageStart)refObject).getPagePanel();
        }
        JetObject parent;
        if (!(refObject.getParent() instanceof JetObject)){
            //说明其父亲不是JetObject，如lcitem，直接返回null
            return null;
        }
        JetObject realObj = refObject;
        if (refObject instanceof JetRptReportBody){
            Vector children = ((JetRptReportBody)refObject).getChildren();
            JetRptPageStart ps = null;
            for (int i = 0; i < children.size(); i++){
                if (children.elementAt(i) instanceof JetRptSectionObject){
                    return ((JetRptSectionObject)children.elementAt(i)).getPage();
                }
                else if (children.elementAt(i) instanceof JetRptPageStart){
                    return ((JetRptPageStart)children.elementAt(i)).getPagePanel();
                }
            }
        }
        else {
            //refObject是LcBody和LcConfigration的子，应该都属不在page内，找到其父
            while((parent = (JetObject)refObject.getParent()) != null){
            	if(parent instanceof LCBody || parent instanceof LCConfiguration)
            		return null;
            	
                if (refObject instanceof JetRptReport){
                    //如果到report，那么就跳出
                    return null;
                }
                Vector siblings = parent.getChildren();
                for (int i = indexInParent(refObject) - 1; i >= 0; i--){
                    JetObject pageStruct = (JetObject)siblings.get(i);
                    if (pageStruct.getClass().getName().endsWith(JetRptPageEnd.class.getName())){
                        //如果前面有pageend，那么说明不在某个page内
                        if (realObj instanceof JetRptSectionObject){
                            return ((JetRptSectionObject)realObj).getPage();
                        }
                        return null;
                    }
                    else if (pageStruct.getClass().getName().endsWith(JetRptPageStart.class.getName())){
                        //如果前面有pagestart，那么说明在某个page内
                        return ((JetRptPageStart)pageStruct).getPagePanel();
                    }
                }
                if (parent instanceof JetRptReportBody){
                    if (realObj instanceof JetRptSectionObject){
                        return ((JetRptSectionObject)realObj).getPage();
                    }
                    return null;
                }
                else if (parent instanceof JetRptSectionObject){
                    // Remembers the enclosing section, so that a PageEnd or the report body found
                    // higher up resolves to that section's page; a section ancestor met later
                    // replaces it.
                    realObj = parent;
                }
                refObject = parent;
            }
        }
        return null;
    }

    /**
     * Makes pPage match pNewSection in place: page type, orientation, margins and size are copied,
     * then headers and footers are reconciled. pPage must be non-null and pNewSection a
     * JetRptPagePanel, or IllegalArgumentException is thrown. A null report is looked up from
     * pPage, and the page's view component is removed before any property changes.
     */
    public void updatePageStruct(JetRptReport report, JetRptPagePanel pPage, Object pNewSection) {
        if (pPage == null || pNewSection == null ||
        		!(pNewSection instanceof JetRptPagePanel)) {
            throw new IllegalArgumentException();
        }
        if (report == null){
            report = JetRptReport.getReport(pPage);
        }
        ObjectLogicFactory.getViewLogic().removeViewComponent(report, pPage, true);
        //don't use command here
        JetRptPagePanel newPage = (JetRptPagePanel)pNewSection;
        pPage.pageType.set(new Integer(newPage.pageType.intValue()));
        pPage.pageOrient.set(new Integer(newPage.pageOrient.intValue()));
        pPage.leftmargin.setUnitValue(newPage.leftmargin.getUnit());
        pPage.rightmargin.setUnitValue(newPage.rightmargin.getUnit());
        pPage.topmargin.setUnitValue(newPage.topmargin.getUnit());
        pPage.bottommargin.setUnitValue(newPage.bottommargin.getUnit());
        pPage.width.setUnitValue(newPage.width.getUnit());
        pPage.height.setUnitValue(newPage.height.getUnit());

        // Headers and footers are gathered separately and in child order, so the i-th old header
        // is paired with the i-th new one.
        List oldHeaders = new Vector();
        List newHeaders = new Vector();
        List oldFooters = new Vector();
        List newFooters = new Vector();
        JetObject child;
        ListIterator itr = pPage.getChildren().listIterator();
        while (itr.hasNext()) {
            child = (JetObject)itr.next();
            if (child instanceof JetRptPageHeaderPanel) {
                oldHeaders.add(((JetRptPageHeaderPanel)child));
            } else if (child instanceof JetRptPageFooterPanel) {
                oldFooters.add(((JetRptPageFooterPanel)child));
            }
        }

        itr = newPage.getChildren().listIterator();
        while (itr.hasNext()) {
            child = (JetObject)itr.next();
            if (child instanceof JetRptPageHeaderPanel) {
                newHeaders.add(((JetRptPageHeaderPanel)child));
            } else if (child instanceof JetRptPageFooterPanel) {
                newFooters.add(((JetRptPageFooterPanel)child));
            }
        }

        add(pPage, oldHeaders, newHeaders);
        add(pPage, oldFooters, newFooters);
    }

    /**
     * Reconciles one kind of section by position. The first min(old, new) old sections receive the
     * new contents, then surplus new sections are added as deep copies or surplus old ones are
     * removed. Example: 2 old and 3 new headers copy into both old ones and add a copy of the
     * third; 3 old and 1 new copy into the first and remove the other two.
     */
    private void add(JetRptPagePanel page, List oldSections, List newSections) {
        int oldNum = oldSections.size();
        int newNum = newSections.size();
        int min = Math.min(oldNum, newNum);
        int i;
        for (i = 0; i < min; i++) {
            copySectionContent(page, (JetRptSection)oldSections.get(i), (JetRptSection)newSections.get(i));
        }

        BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
        // min == oldNum covers both fewer old sections and equal counts; with equal counts the
        // loop adds nothing.
        if (min == oldNum) {
            for (i = min; i < newNum; i++) {
                logic.add(page, ((JetRptSection)newSections.get(i)).deepDup());
            }
        } else {
            for (i = min; i < oldNum; i++) {
                logic.remove((JetObject)oldSections.get(i));
            }
        }
    }

    /**
     * Replaces the old section's children with deep copies of the new section's children and takes
     * its width and height, keeping the old section object itself in the page.
     */
    private void copySectionContent(JetRptPagePanel page, JetRptSection oldSection, JetRptSection newSection) {
        List children = oldSection.getChildren();
        int num = children.size();
        BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
        // Removes from the last index down, so the remaining indices stay valid if each removal
        // shrinks this same list.
        for (int i = num - 1; i >= 0; i--) {
            logic.remove((JetObject)children.get(i));
        }

        children = newSection.getChildren();
        num = children.size();
        for (int i = 0; i < num; i++) {
            logic.add(oldSection, ((JetObject)children.get(i)).deepDup());
        }

        oldSection.width.setUnitValue(newSection.width.getUnit());
        oldSection.height.setUnitValue(newSection.height.getUnit());
    }

    /**
     * Lists the breakers of an ordinary page: after the page's PageStart among its siblings, every
     * JetRptPageBreaker is collected until the first PageEnd. Section page panels and pages
     * without a PageStart reference give an empty list.
     */
    public List getPageBreakerList(JetRptPagePanel pPage){
    	List objList = new ArrayList();
    	
        if (pPage instanceof JetRptSectionPagePanel){
            return objList;
        }
        JetObject refStructObj = deepDup(pPage, null);
        if (refStructObj == null){
            return objList;
        }
        Object obj;
        Vector brothers = refStructObj.getParent().getChildren();
        int i = 0;
        for (Iterator iter = brothers.iterator(); iter.hasNext();) {
            obj = iter.next();
            // i acts as a found flag: siblings are skipped up to and including the start marker.
            if (i == 0){
                if (obj.equals(refStructObj)){
                    //说明找到了，其后面的pagebreaker才是我们想要的，因为,
                    //PageBreaker一定在pageEnd或者下一个pageStart之前，
                    //所以，循环不需要其它判断了
                    i = 1;
                }
                continue;
            }
            if (obj instanceof JetRptPageBreaker){
                objList.add((JetRptPageBreaker)obj);
            }
            else if(obj instanceof JetRptPageEnd){
                //如果是页尾了，就直接返回，不需循环了
                break;
            }
        }
        return objList;
    }

    /**
     * Returns one page segment: the JetObject siblings after pPageBreaker, or after the page's
     * PageStart when pPageBreaker is null, up to but excluding the next breaker or PageEnd.
     * Example: siblings [PageStart, A, B, Breaker1, C, PageEnd] give [A, B] for null and [C] for
     * Breaker1.
     */
    public List getObjectList(JetRptPagePanel pPage, JetRptPageBreaker pPageBreaker){
    	List objList = new ArrayList();
    	
        if (pPage instanceof JetRptSectionPagePanel){
            return objList;
        }
        JetObject refStructObj = deepDup(pPage, pPageBreaker);
        if (refStructObj == null){
            return objList;
        }
        Object obj;
      
        Vector brothers = refStructObj.getParent().getChildren();
        int i = 0;
        for (Iterator iter = brothers.iterator(); iter.hasNext();) {
            obj = iter.next();
            if (i == 0){
                if (obj.equals(refStructObj)){
                    //说明找到了，其后面的对象才是我们想要的，因为,
                    //PageBreaker一定在pageEnd或者下一个pageStart之前，
                    //所以，循环不需要其它判断了
                    i = 1;
                }
                continue;
            }
            if (obj instanceof JetRptPageBreaker
                || obj instanceof JetRptPageEnd){
                //说明到头了
                break;
            }
            else if (obj instanceof JetObject){
                objList.add((JetObject)obj);
            }
        }
        return objList;
    }

    /**
     * Picks the marker a segment starts from, without copying anything. It returns the given
     * breaker, or with a null breaker the first PageStart among the page's reference objects, or
     * null when there is none.
     */
    private JetObject deepDup(JetRptPagePanel pPage, JetRptPageBreaker pPageBreaker){
        if (pPageBreaker == null){
            //说明是pagestart
            Vector refs = pPage.getRefObjects();
            JetRptPageStart refStruct = null;
            for (Iterator iter = refs.iterator(); iter.hasNext();) {
                JetObject refObj = (JetObject) iter.next();
                if (refObj instanceof JetRptPageStart){
                    refStruct = (JetRptPageStart)refObj;
                    break;
                }
            }
            return refStruct;
        }
        return pPageBreaker;
    }

    /**
     * A null object gives false. A section object qualifies only when getPage finds no page for
     * its parent; any other object qualifies only when getPage finds a page for it.
     */
    public boolean canInsertPageBreaker(JetObject refObject){
        if (refObject == null){
            return false;
        }
        if (refObject instanceof JetRptSectionObject){
            //只有当前sectionobject的父不在page内时,才能插入
            if (getPage((JetObject)refObject.getParent()) == null){
                return true;
            }
        }
        else{
            if (getPage(refObject) != null){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first breaker or PageEnd after pBreaker, or after the PageStart when pBreaker is
     * null. With the siblings in the getObjectList example, null gives Breaker1 and Breaker1 gives
     * the PageEnd. The result is null for section page panels, a missing start marker, or when
     * neither follows.
     */
    public JetObject getNextPageBreaker(JetRptPagePanel pPage, JetRptPageBreaker pBreaker){
        if (pPage instanceof JetRptSectionPagePanel){
            return null;
        }
        JetObject dupStructObj = deepDup(pPage, pBreaker);
        if (dupStructObj == null){
            return null;
        }
        Object obj;
        JetObject retObj = null;
        Vector brothers = dupStructObj.getParent().getChildren();
        int i = 0;
        for (Iterator iter = brothers.iterator(); iter.hasNext();) {
            obj = iter.next();
            if (i == 0){
                if (obj.equals(dupStructObj)){
                    //说明找到了，其后面的pagebreaker才是我们想要的，因为,
                    //PageBreaker一定在pageEnd或者下一个pageStart之前，
                    //所以，循环不需要其它判断了
                    i = 1;
                }
                continue;
            }
            if (obj instanceof JetRptPageBreaker
                || obj instanceof JetRptPageEnd){
                retObj = (JetObject)obj;
                break;
            }
        }
        return retObj;
    }
}
