/*
 * Builds one editing action that sets a group of style properties on a run of report objects,
 * chosen by a flowing offset range inside a container. The constructor gathers the container's
 * children. It then calls selectObjects, which fills objectsToStyle with the objects that the
 * range from fromParaOffset to fromParaOffset + flowObjCount touches. build later turns each
 * selected object, paired with each style property it supports, into one PropertyAction. Selection
 * must happen before build, and the constructor ensures this.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.lc.LCBody;
import jet.lc.LCConfiguration;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.universe.JetUUniverse;

public class ApplyFlowingObjectsStyleBuilder extends EditingActionBuilder
{
    private IReport report;
    /**
     * Filled by selectObjects in container order; build reads it and adds nothing when it is
     * empty.
     */
    private Vector objectsToStyle;
    private Hashtable styleProperties;
    /**
     * Optional per-property repaginate flags keyed by property name; a missing entry falls back to
     * the property's own isChangeByOther.
     */
    private Hashtable booleanValues;
    private ParagraphLogic paragraphLogic;
    private JetUUniverse universe;

    public ApplyFlowingObjectsStyleBuilder(Object universe,Object report,
                                          Object container, int fromParaOffset,
                                          int flowObjCount, Hashtable styleProperties,Hashtable booleanValues)
    {
        this.report = ((report == null) ? null : (IReport) report);
        paragraphLogic = ObjectLogicFactory.getParagraphLogic();
        this.styleProperties = styleProperties;
        this.booleanValues = booleanValues;
        Vector container_children = null;
        if(container instanceof jet.ireport.IDataContainer)
            container_children = ((jet.ireport.IDataContainer)container).getChildren();
        else if (container instanceof JetRptPageStart || container instanceof JetRptPageBreaker)
        {
            container_children = new Vector();
            Vector peers = ((JetRptObject) container).getParent().getChildren();
            // Start from the sibling right after the container itself.
            int index = (((JetRptObject) container).getIndexInChildren() + 1);
            Object obj = peers.get(index);
            while (!(obj instanceof JetRptPageBreaker)  && !(obj instanceof JetRptPageEnd))
            {
                container_children.add(peers.get(index++));
                obj = peers.get(index);

            }
        }
        else if (container instanceof LCBody)
            container_children = ((LCBody) container).getChildren();
        else if (container instanceof LCConfiguration)
            container_children = ((LCConfiguration) container).getChildren();
        else if (container instanceof JetRptChartGroupRect)
            container_children = ((JetRptChartGroupRect) container).getParagraphsInChildren();
        // With a count of zero, from equals to, and selectObjects picks at most the one object
        // whose span holds that offset.
        selectObjects(fromParaOffset, fromParaOffset + flowObjCount, container_children);
        this.universe = (JetUUniverse)universe;
    }

    // Walks the flowing offsets: a static object takes two offsets, a paragraph its size plus one.
    private void selectObjects(int from, int to, Vector container_children)
    {
        objectsToStyle = new Vector();
        if(from>to)
            return;
        int i = 0;
        for (int j = 0; j < container_children.size(); j++)
        {
            JetRptObject obj = (JetRptObject) container_children.get(j);
            // Hidden objects are skipped without advancing i, so they take up no offsets.
            if(obj.nameToProperty("display").getInspValue().equalsIgnoreCase("false"))
                continue;

            if (isStaticObject(obj))
            {
                // Offset i is the static object's first position and i+1 its second; a range
                // starting past i+1 lies wholly after it.
                if (from > i + 1)
                    i += 2;
                else if (from == i + 1)
                {
                    i += 2;
                    if (to == from)
                        return;
                } else
                {
                    // The range began at or before this object, which is included only if the
                    // range reaches i+1. For example, with i=4 a range ending at 5 adds it, while
                    // one ending at 4 stops without it.
                    if (to <= i + 1)
                    {
                        if (to == i + 1)
                            objectsToStyle.add(obj);
                        return;
                    }
                    objectsToStyle.add(obj);
                    i += 2;
                }
            } else if (obj instanceof JetRptParagraph)
            {
                // The paragraph spans offsets i through i+j1, so the next object starts at i+j1+1.
                int j1 = paragraphLogic.getParagraphSize((JetRptParagraph) obj);
                if (from > i + j1)
                    i = i + j1 + 1;
                else if (from >= i)
                {
                    objectsToStyle.add(obj);
                    i = i + j1 + 1;
                } else
                {
                    // The range started earlier; if it reaches past this paragraph's last offset,
                    // the paragraph is taken whole and the walk goes on.
                    if (to >= i + j1 + 1)
                    {
                        objectsToStyle.add(obj);
                        i = i + j1 + 1;
                    } else
                    {
                        // A range ending inside the paragraph selects it and stops; one ending
                        // exactly at i closed before it. With size 4 at i=6, to=8 adds the
                        // paragraph and to=6 does not.
                        if (to > i)
                        {
                            objectsToStyle.add(obj);
                            return;
                        }
                        if (to == i)
                            return;
                    }
                }
            }
        }
    }

    private boolean isStaticObject(JetRptObject obj)
    {
        // Only non-paragraph templates whose position key is "static", ignoring case, count as
        // static.
        if((obj instanceof JRObjectTemplate) && !(obj instanceof JetRptParagraph))
        {
            JRObjectTemplate objT = (JRObjectTemplate)obj;
            if( objT.position.getCurKey().equalsIgnoreCase("static"))
                return true;
        }
        return false;

    }

    public Action build()
    {
        // An empty selection returns the action without adding any property edits.
        if(objectsToStyle.size()==0)
            return getAction();
        JetRptView rptView = (JetRptView)getCurrentViewObj(report);
        // Hashtable key order is unspecified, so the order of atomic actions across properties
        // follows it.
        Enumeration propertyNames = styleProperties.keys();
        while(propertyNames.hasMoreElements())
        {
            String name = (String)propertyNames.nextElement();
            String value = (String)styleProperties.get(name);
            for(int i=0;i<objectsToStyle.size();i++)
            {
                JetRptObject obj = (JetRptObject)objectsToStyle.get(i);
                // Objects that lack the property are left out for that property only.
                if(obj.nameToProperty(name) == null)
                continue;
                boolean isRepaginateProperty = false;
                // Paragraph alignment is applied only to paragraphs, even when other objects
                // expose it.
                if(name.equals("paraAlignment") && !(obj instanceof JetRptParagraph))
                    continue;
                // An explicit flag in booleanValues wins over the property's own isChangeByOther.
                if(booleanValues.get(name) == null)
                    isRepaginateProperty = obj.nameToProperty(name).isChangeByOther();
                else
                    isRepaginateProperty = ((Boolean) booleanValues.get(name)).booleanValue();
                PropertyAction act = new PropertyAction();
                act.prepareToEditProperty(universe,rptView,obj,name,value,isRepaginateProperty);
                getAction().addAtomicAction(act);
            }
        }
        return getAction();
    }
}
