/*
 * Collects lists of FlyResourceDetail entries in one map, keyed either by a data container or by a
 * QueryInfo, and merges later lists for the same key into the stored one, skipping entries the
 * stored list already contains. A top data container and a top report can be recorded separately.
 * The query methods look up the top container's list first and fall back to scanning the QueryInfo
 * keys when a top report is set. The used report comes from the first data-container put via
 * ObjectLogicFactory, or from each QueryInfo put directly.
 */
package jet.reportLogic.objectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * fly resource used Info .<br/>
 */
public class FlyResourceInfo {

    /**
     * Keys are IDataContainer or QueryInfo objects; each value is a List of FlyResourceDetail
     * shared with the caller who first put it.
     */
    private Map flyResourceMap = new HashMap();

    private JetObject topUsedResourceDC = null;
    private IReport usedReport;// the report of used resource
    private IReport topUsedResourceReport;// the top report of used resource
    /**
     * Set after the first data-container put, so the report is resolved from only the first
     * container passed in.
     */
    private boolean basicLogicLoaded = false;

    private JetObject operatingObject = null;

    /**
     * constructor. <br/>
     */
    public FlyResourceInfo(JetObject operatingObject) {
        this.operatingObject = operatingObject;
    }

    /**
     * put. <br/>
     *
     * @param dc IDataContainer
     * @param flyResources List
     */
    public void putFlyResource(IDataContainer dc, List flyResources) {
        // Duplicates are judged by the list's contains, so an incoming detail equal to a stored
        // one is dropped; duplicates within the incoming list itself are not filtered.
        List flyResourceDetails = (List) flyResourceMap.get(dc);
        if (flyResourceDetails != null) {
            FlyResourceDetail frd = null;

            for (Iterator iterator = flyResources.iterator(); iterator
                    .hasNext();) {
                frd = (FlyResourceDetail) iterator.next();

                if (!flyResourceDetails.contains(frd)) {
                    flyResourceDetails.add(frd);
                }
            }
        } else {
            // The caller's list is stored as is, so later merges for this key append to that same
            // list object.
            flyResourceMap.put(dc, flyResources);
        }

        // A later QueryInfo put still overwrites usedReport, because that overload assigns it
        // unconditionally.
        if (!basicLogicLoaded) {
            usedReport = ObjectLogicFactory
                    .getBasicComponentLogic().getIReportOf((JetObject) dc);
            basicLogicLoaded = true;
        }

    }

    /**
     * put. <br/>
     *
     * @param report IReport
     * @param queryInfo QueryInfo
     * @param flyResources List
     */
    public void putFlyResource(IReport report, QueryInfo queryInfo,
                               List flyResources) {
        // Unlike the data-container overload, every call here replaces the used report.
        usedReport = report;
        List flyResourceDetails = (List) flyResourceMap.get(queryInfo);
        if (flyResourceDetails != null) {
            FlyResourceDetail frd = null;

            for (Iterator iterator = flyResources.iterator(); iterator
                    .hasNext();) {
                frd = (FlyResourceDetail) iterator.next();

                if (!flyResourceDetails.contains(frd)) {
                    flyResourceDetails.add(frd);
                }
            }
        } else {
            flyResourceMap.put(queryInfo, flyResources);
        }
    }

    /**
     * set. <br/>
     *
     * @param dc IDataContainer
     */
    public void setUsedResourceTopObject(IDataContainer dc) {
        this.topUsedResourceDC = (JetObject) dc;
    }

    /**
     * set. <br/>
     *
     * @param report IReport
     */
    public void setUsedResourceTopReport(IReport report) {
        topUsedResourceReport = report;
    }

    /**
     * get. <br/>
     *
     * @return Map
     */
    public Map getFlyResourceMap() {
        return flyResourceMap;
    }

    /**
     * used. <br/>
     *
     * @return boolean
     */
    public boolean usedFlyResourceByTopParentDC() {
        // If the top container has an entry, its size alone decides the result, so an empty stored
        // list returns false without checking the QueryInfo entries; only a missing entry falls
        // through.
        if (topUsedResourceDC != null) {
            List flyResources = (List) flyResourceMap.get(topUsedResourceDC);
            if (flyResources != null) {
                return flyResources.size() > 0;
            }
        }

        return usedFlyResourceByTopReport();
    }

    /**
     * Any non-empty QueryInfo list counts; the keys are not compared against the recorded top
     * report, which only has to be non-null.
     */
    private boolean usedFlyResourceByTopReport() {
        if (this.topUsedResourceReport != null) {

            for (Iterator iterator = flyResourceMap.keySet().iterator(); iterator
                    .hasNext();) {
                Object keyObj = iterator.next();

                if (keyObj instanceof QueryInfo) {
                    List flyResources = (List) flyResourceMap.get(keyObj);

                    if (flyResources.size() > 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * get. <br/>
     *
     * @return List
     */
    public List getTopParentDCUsedFlyResource() {
        // Returns the stored list itself, so changes to it affect the map; a fresh empty list is
        // returned when there is no top container or no entry.
        if (topUsedResourceDC != null) {
            List flyResources = (List) flyResourceMap.get(topUsedResourceDC);
            if (flyResources != null) {
                return flyResources;
            }
        }

        return new ArrayList();
    }

    /**
     * get. <br/>
     *
     * @return Map
     */
    public Map getTopReportUsedFlyResource() {
        // Built fresh on each call, but its values are the stored lists, not copies; it stays
        // empty when no top report is set.
        Map flyResourceGroupByQueryInfoMap = new HashMap();

        if (topUsedResourceReport != null) {
            for (Iterator iterator = flyResourceMap.keySet().iterator(); iterator
                    .hasNext();) {
                Object keyObj = iterator.next();

                if (keyObj instanceof QueryInfo) {
                    flyResourceGroupByQueryInfoMap.put((QueryInfo) keyObj,
                            flyResourceMap.get(keyObj));
                }
            }
        }

        return flyResourceGroupByQueryInfoMap;
    }

    /**
     * get. <br/>
     *
     * @return JetObject
     */
    public JetObject getTopUsedResourceDC() {
        return topUsedResourceDC;
    }

    /**
     * get. <br/>
     *
     * @return IReport
     */
    public IReport getTopUsedResourceReport() {
        return topUsedResourceReport;
    }

    /**
     * get. <br/>
     *
     * @return IReport
     */
    public IReport getUsedResourceReport() {
        return usedReport;
    }

    /**
     * get. <br/>
     *
     * @return JetObject
     */
    public JetObject getOperatingObject() {
        return operatingObject;
    }

}
