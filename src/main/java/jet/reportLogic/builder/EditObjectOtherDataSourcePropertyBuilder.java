/*
 * Turns a list of values and a matching list of QueryInfo entries into five property entries under
 * the "OnParameterValueChange" key and its suffixed variants. The constructor accepts only a
 * JetRptReport or JetLCContent target and checks that the two lists pair up. build unwraps
 * PropValueInfo values and splits each QueryInfo into its datasource name, query name, BL name and
 * data resource type. It then passes the table to the inherited eidtProperties without a universe
 * or change-type map.
 */
package jet.reportLogic.builder;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.icontrols.PropValueInfo;
import jet.icontrols.QueryInfo;
import jet.ireport.IReport;
import jet.lc.impl.JetLCContent;
import jet.reportLogic.action.Action;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportset.JetRptReport;

public class EditObjectOtherDataSourcePropertyBuilder extends EditingPropertyActionBuilder {
    private IReport report = null;
    private JetObject target = null;
    private String propName = null;
    private List valueList = null;
    private List queryInfoList = null;

    /**
     * @param runtimeObject runtimeObject must be a JetRptReport or a JetLCContent.
     */
    public EditObjectOtherDataSourcePropertyBuilder(IReport report, Object runtimeObject, String propName, List valueList, List queryInfoList) throws ActionBuilderException {
        // report is not checked here and may be null.
        if (runtimeObject == null || propName == null)
            throw new ActionBuilderException("Null runtimeObject or propNam.");
        if (!(runtimeObject instanceof JetRptReport) && !(runtimeObject instanceof JetLCContent))
            throw new ActionBuilderException("Unsupported runtimeObject.");

        // Together with listsMatch, this accepts both lists null, values non-null with queries
        // null, or two non-null lists of equal size.
        if (!listsMatch(valueList, queryInfoList))
            throw new ActionBuilderException("valuelist and queryInfoList must be the same length or all are null.");

        this.report = report;
        this.target = (JetObject) runtimeObject;
        this.propName = propName;
        this.valueList = valueList;
        this.queryInfoList = queryInfoList;
    }

    private boolean listsMatch(List list, List list1) {
    	if((list != null) && (list1 != null)){
	        // For example, two values with three queries fail here.
	        if (list.size() != list1.size())
	            return false;
    	}
    	

        // Queries without values are rejected.
        if ((list == null) && (list1 != null))
            return false;

        return true;
    }

    @Override
    public Action build() {
    	
        // the values are always stored under the "OnParameterValueChange" key
        Hashtable propTable = new Hashtable();
        String value_n = "OnParameterValueChange";
        List propValues = new Vector();        
        if (valueList != null) {
            for (Object value : this.valueList) {
            	if (value instanceof PropValueInfo) {
                    propValues.add(((PropValueInfo) value).getValueObj());
                } else {
                    propValues.add(value);
                }
            }
        }
        
        propTable.put(value_n, JPropValueInfoImpl.createNormalValueInfo(propValues));
        List queryNames = new Vector();
        List queryQueryNames = new Vector();
        List queryBLNames = new Vector();
        List dateResourceTypes = new Vector();
        if (queryInfoList != null) {
            for (Object queryInfo : queryInfoList) {
               // Every element must be a QueryInfo, or the cast throws ClassCastException.
               QueryInfo info = (QueryInfo) queryInfo; 
               queryNames.add(info.getDatasourceName());
               queryQueryNames.add(info.getQueryName());
               queryBLNames.add(info.getBLName());
               dateResourceTypes.add(info.getDataResoureType());
            }
        }
        
        // The four lists stay index-aligned, since each QueryInfo adds exactly one entry to each
        // of them.
        propTable.put(value_n + "DSName", JPropValueInfoImpl.createNormalValueInfo(queryNames));
        propTable.put(value_n + "QueryName", JPropValueInfoImpl.createNormalValueInfo(queryQueryNames));
        propTable.put(value_n + "BLName", JPropValueInfoImpl.createNormalValueInfo(queryBLNames));
        propTable.put(value_n + "DataResourceType", JPropValueInfoImpl.createNormalValueInfo(dateResourceTypes));
        
        
        // Passes no universe, no change-type map and a refresh flag of false.
        super.eidtProperties(null, report, target, propTable, null, false);
        return getAction();
    }
}
