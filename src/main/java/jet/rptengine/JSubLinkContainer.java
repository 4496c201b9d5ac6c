package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.formula.ParamDesc;
import jet.report.JetLink;
import jet.report.JetRptDataContainer;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.reportset.DataSet;
import jet.rptengine.creator.ExecuteEnv;
import jet.util.DbValueComparer;

/**
 *  keep SubReport's SubLinks information.
 *  Include subReport and its SubLinks information and its parent DataContainer`s information.
 *  It is also used as a container, that is, one instance of JSubLinkContainer
 *  can contain all SubLinks information of a top-level DataContainer.
 */
public class JSubLinkContainer {
	private JetRptSubReport subReport;
	//sub report may has subLinks
	private ArrayList subLinks = new ArrayList();
	//the DataContainers which will be added subLinks.
	private ArrayList dataContainerNames;
    // the parameter as subLink is transfer as parameter to sub report,It's used
    // when sub report executing.
    private ArrayList paramLinks = new ArrayList();

	private DataSet dataSet;
	//the JRootEngine is used to get parameter value if the SubLink is a parameter
	private JReportEngine reportEngine;

	/**
	 * If this constructor is used, the method "initialSubLinks" must be invoked,
	 * in order to initialize SubLinks.
	 */
	public JSubLinkContainer(){
		dataContainerNames = new ArrayList();
	}

	/**
	 * JSubLinkContainer will be initialized with the sub report only.
	 */
	public JSubLinkContainer(JetRptSubReport subReport){
		// dataContainerNames stays null with this constructor until an initialSubLinks overload
		// taking a container sets it.
		this.subReport = subReport;
	}

	public JSubLinkContainer(JetRptDataContainer dataContainer){
		dataContainerNames = new ArrayList();
		dataContainerNames.add(dataContainer.getInstName());
	}

	/**
	 * This method must be invoked after using the constructor JSubLinkContainer().
	 * And the container will contain one SubLink.
	 */
	public void initialSubLinks(JReportEngine engine, JetRptSubLink subLink, JRecord record){
		// The engine must be set before addSubLink, because getDbValue looks up parameters through
		// it.
		reportEngine = engine;
		addSubLink(subLink, record);
	}

	/**
	 * This method must be invoked after using the constructor JSubLinkContainer().
	 */
	public void initialSubLinks(JReportEngine engine,
			JetRptSubLinkContainer subLinkContainer, JRecord record){
		// Replaces any earlier container names.
		dataContainerNames = new ArrayList();
		Vector instNames = subLinkContainer.targetCompInst.get();
		dataContainerNames.addAll(instNames);
		initialSubLinks(engine, subLinkContainer.getChildren(), record);
	}

	/**
	 * @param engine
	 * @param subLinkContainer this may be null
	 * @param links
	 * @param record
	 */
	public void initialSubLinks(JReportEngine engine, JetRptSubLinkContainer subLinkContainer, List links, JRecord record){
		// With a null container, dataContainerNames is left as it was.
		Vector children = null;
		if(subLinkContainer != null){
			dataContainerNames = new ArrayList();
	        Vector instNames = subLinkContainer.targetCompInst.get();
	        dataContainerNames.addAll(instNames);
	        children = subLinkContainer.getChildren();
		}

		initialSubLinks(engine, children, links, record);
	}

    /**
	 * @param engine
	 * @param children this may be null
	 * @param links
	 * @param record
	 */
    public void initialSubLinks(JReportEngine engine, Vector children, List links, JRecord record){
    	reportEngine = engine;
    	// Both lists are cleared, so repeated initialisation does not accumulate links.
    	subLinks.clear();
    	paramLinks.clear();

		// Explicit links are added first, then the container's children. Children of type
		// JetRptSubReturnValue are skipped even though they are JetRptSubLink.
		if(links != null){
	    	for(int i = 0; i < links.size(); i++){
	        	JetRptSubLink subLink = (JetRptSubLink) links.get(i);
	        	addSubLink(subLink, record);
        	}
		}

    	if(children != null){
        for (Iterator it = children.iterator(); it.hasNext();) {
            Object child = it.next();
    		if(child instanceof JetRptSubLink && !(child instanceof JetRptSubReturnValue)){

    			JetRptSubLink subLink = (JetRptSubLink) child;
    			addSubLink(subLink, record);
    		}
    	}
    	}

    	// For a sub report, each parameter whose mapped source name equals this sub report's
    	// source name adds a comparer with operator 0 and the parameter's current value. Names the
    	// engine does not know are skipped.
    	if(subReport != null){
    		Hashtable paramInSubSec = engine.getParamInSubSec();
    		if(paramInSubSec.size() > 0){
    			Enumeration e = paramInSubSec.keys();
        		while (e.hasMoreElements()) {
        			Object paramName = null;
        			paramName = (String) e.nextElement();
        			ParamDesc param = engine.getParameter((String)paramName);
        			String sourceName = (String) paramInSubSec.get(paramName);
        			if(subReport.sourceName.get().equals(sourceName)){
        				if(param != null){
							DbValueComparer subLink = new DbValueComparer();
							subLink.columnName = (String) paramName;
							subLink.value = param.getValue();
							subLink.operator = 0;
        					subLinks.add(subLink);
        				}
        			}
        		}
    		}
    	}
    }

    public void initialSubLinks(JReportEngine rptEngine, Vector children, JRecord record){
    	reportEngine = rptEngine;
    	subLinks.clear();
    	paramLinks.clear();
        
        // children must not be null here, unlike in the overload that takes links.
        Vector v = children;
        for (Iterator it = v.iterator(); it.hasNext();) {
            Object child = it.next();
    		if(child instanceof JetRptSubLink && !(child instanceof JetRptSubReturnValue)){

    			JetRptSubLink subLink = (JetRptSubLink) child;
    			addSubLink(subLink, record);
    		}
    	}

    	if(subReport != null){
    		Hashtable paramInSubSec = rptEngine.getParamInSubSec();
    		if(paramInSubSec.size() > 0){
    			Enumeration e = paramInSubSec.keys();
        		while (e.hasMoreElements()) {
        			Object paramName = null;
        			paramName = (String) e.nextElement();
        			ParamDesc param = rptEngine.getParameter((String)paramName);
        			String sourceName = (String) paramInSubSec.get(paramName);
        			if(subReport.sourceName.get().equals(sourceName)){
        				if(param != null){
							DbValueComparer subLink = new DbValueComparer();
							subLink.columnName = (String) paramName;
							subLink.value = param.getValue();
							subLink.operator = 0;
        					subLinks.add(subLink);
        				}
        			}
        		}
    		}
    	}
    }


    /**
     *
	 * This methods is used to collection SubLinks information derived from the same DataContainer.
     * @param jetLink 描述SubReport的SubLink信息
     * @param containerNames 与此JetRptSubLink相对应主报表的DataContainer
	 * @param record the current record of the current result report
     */
    public void initialSubLinks(JetLink jetLink, Vector containerNames, JRecord record){
		//initialize subLinks
		Vector links = jetLink.getLink().links;
		//initialize dataContainerNames with the names of master report
		dataContainerNames.addAll(containerNames);
		// Unlike the other overloads, this one neither clears subLinks nor replaces
		// dataContainerNames; it appends to both.
		int size = links.size();
		for(int i = 0; i < size; i++){
			Object link = links.get(i);
			if(link instanceof JetRptSubLink && !(link instanceof JetRptSubReturnValue)){
				addSubLink((JetRptSubLink)link, record);
			}
		}
	}

	private void addSubLink(JetRptSubLink subLink, JRecord record){
		DbValueComparer link = new DbValueComparer();
		// The sub column name is stored upper-cased.
		link.columnName = subLink.sNSubColumn.toUpperCase();
		// A parameter with the main column's name takes precedence over the record cell of that
		// name.
		link.value = getDbValue(subLink.sNMainColumn, record);

        link.operator = DbValueComparer.getOperatorForName(subLink.sNOperator);
		// A JetRptParamLink is also kept in paramLinks, in addition to its comparer.
		subLinks.add(link);

        //Parameter of sub report also used as parameter link
        if (subLink instanceof JetRptParamLink)
            paramLinks.add(subLink);

	}

	/**
	 * This methods is used to get add all the subLinks.
	 * @return
	 */
	public List getSubLinks(){
		// Returns the live list, not a copy.
		return subLinks;
	}

	/**
	 * Names of the DataContainers to which the subLinks are added.
	 * @return java.util.List
	 */
	public List getDataContainerNames(){
		return dataContainerNames;
	}

	/**
	 * In JetReports, SubLink maybe a parameter.
	 * If the SubLink is a parameter, its value will be get from the report engine.
	 * @param name
	 * @param record
	 * @return
	 */
	private DbValue getDbValue(String name, JRecord record){
		DbValue dbValue;
		ParamDesc param = reportEngine.getParameter(name);
		if(param != null){
			dbValue = param.getValue();
			if(JRLog.isTrace(6))
				JRLog.trace(6, "In JSubLinkContainer, get dbvalue of condition expression from parameter, the column is" + name +", the dbvalue is:" + dbValue);

		}else{
			int index = record.indexOfCell(name);
			dbValue = record.getCell(index);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "In JSubLinkContainer, get dbvalue of condition expression from record, the column is" + name +", the dbvalue is:" + dbValue);
			// The cell value is cloned so the stored value no longer follows the record. Parameter
			// values are kept as returned.
			dbValue = (DbValue)dbValue.clone();
		}

		return dbValue;
	}

	public void setReportEngine(JReportEngine engine){
		reportEngine = engine;
	}

    /**
     * Get the sublinks which can be used as parameter link
     *
     * @return the sublinks
     */
    public List getParamLinks() {
        return paramLinks;
    }

	public void setDataSet(DataSet dataSet) {
		this.dataSet = dataSet;
	}

	public DataSet getDataSet() {
		return dataSet;
	}
    public void initialSubLinks(ExecuteEnv execEnv, JetRptSubLinkContainer container, List links, JRecord record)
    {
        initialSubLinks(execEnv.getEngine(),container,links,record);
    }
}
