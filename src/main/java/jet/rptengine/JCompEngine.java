/*
 * Serves one data container inside a larger report by handing almost every request (fetching,
 * formulas, query ids and sizes, security, parameters, links, view center) to the root report
 * engine. It finds that engine by walking up the chain of main engines past any other component
 * engines. The constructor copies the root's communicator, view center, fetch support info,
 * modified date, user name, security context and DHTML flag, and preinitEngine copies these
 * settings again and gathers the container's sub-link children as templates. refreshSubLink turns
 * those templates into a link container for a record, which the four-argument fetch passes to the
 * root only when templates exist. Column-level security values are read from the root once, on
 * first use, and then cached.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.sql.Time;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.exception.EngingPreinitException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSystemField;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IDCResourceInfo;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.ReportEngineEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.universe.JetUQueriable;
import jet.universe.JetUUDSField;
import jet.universe.JetUUserDataSource;
import jet.util.ComponentEngineInfo;

import timer.Clocker;

public class JCompEngine extends JSubReportEngine
{

/**
 * Formula taken from the root on the first getJavaFormula call and reused after that, even if a
 * later call passes a different container.
 */
private JavaFormula javaFormula;
    
    /**
     * The first engine up the main-engine chain that is not a JCompEngine. It is set once by the
     * constructor and nulled by clearMem, after which every delegating method here would
     * dereference null.
     */
    private JReportEngine rootEngine = null;
    
    /**
     * Default container for the no-argument lookups (getFormulaQueue, the security getters,
     * getUDS*) and the source of the sub-link templates.
     */
    public JetRptDataContainer dataContainer;
    
    @Override
    public JReportEngine getReportEngine(){
        return rootEngine;
    }
    
    /**
     * Stays empty until preinitEngine fills it, so hasSubLink reports false and refreshSubLink
     * does nothing before preinit.
     */
    private Vector subLinkTemplates = new Vector();
    
    /**
     * Built by refreshSubLink the first time it runs with templates, then reused and
     * re-initialised for each later record.
     */
    private JSubLinkContainer subLinkContainer ;
    
    /**
     * The order matters: the main engine is stored and the root resolved before anything else is
     * read, because the view center and every getReportEngine() call below read rootEngine.
     */
    public JCompEngine(JReportEngine mainEng,
            JetRptDataContainer dataContainer){

        this.communicator = mainEng.communicator;
        
        this.setMainEngine(mainEng);
        
        // If mainEng is not a component engine it becomes the root itself; otherwise the chain is
        // followed upward.
        this.resolveRootEngine(mainEng);
        
        this.dataContainer=dataContainer;

        this.rptViewCenter = this.rootEngine.rptViewCenter;
        
        setFetchSupportInfo(getReportEngine().getFetchSupportInfo());
        getSystemVariable().setModifiedDate(getReportEngine().getSystemVariable().getModifiedDate());
        setUserName(getReportEngine().getSystemVariable().getUserName());
        setSecurityContext(getReportEngine().getSecurityContext());
        isDHTML = getReportEngine().isDHTML();
        if (JRLog.isAd())
        {
            JRLog.print(" create the section subengine =" + dataContainer + " ; "+mainEng + " cur engine="+this+" get report engine ="+getReportEngine());
        }

    }

 

    @Override
    public boolean isCompEngine(){
        return true;
    }
    
    // Walks up the chain of component engines to the first engine that is not one.
    private void resolveRootEngine(JReportEngine e){
        JReportEngine curr = e;
        // For example, comp engine A whose main is comp engine B whose main is report engine R
        // resolves to R. A chain that reaches null leaves rootEngine null.
        while(curr != null && curr instanceof JCompEngine){
            curr = ((JCompEngine)curr).getMainEngine();
        }
        this.rootEngine = curr; 
        
    }

    @Override
    public JavaFormula getJavaFormula(IDataContainer dataContainer){
        // The cache has no key, so whichever container the first call passes determines the
        // formula held for this engine.
        if (javaFormula == null){
            javaFormula = rootEngine.getJavaFormula(dataContainer);
        }
        return javaFormula;
    }


    @Override
    public FormulaQueue getFormulaQueue(IDataContainer dataContainer){
        return this.rootEngine.getFormulaQueue(dataContainer);                                    
    }
    @Override
    public FormulaQueue getFormulaQueue() {
    	if (JRLog.isAd())
        {
            JRLog.print(" before get formula qu "+rootEngine+" ; "+dataContainer + " ; " + rootEngine.getFormulaQueue(dataContainer));
        }
    	// The no-argument form always asks the root about this engine's own dataContainer.
    	return this.rootEngine.getFormulaQueue(dataContainer);
    }

    @Override
    public synchronized IDataResultInfo fetch(JetRptDataContainer dataContainer,boolean iterateParent,
            JSubLinkContainer subLinkContainer,boolean isDataCombined,boolean getLinkInfo) 
            throws JRStopEngineException, JRScheduleException{
        // This overload uses the caller's link container and ignores the one this engine keeps.
        return this.rootEngine.getDataResultInfo(dataContainer,iterateParent,subLinkContainer,isDataCombined,getLinkInfo);
    }
    
    public synchronized IDataResultInfo fetch(JetRptDataContainer dataContainer,boolean iterateParent,
          boolean isDataCombined,boolean getLinkInfo) 
          throws JRStopEngineException, JRScheduleException{
    	// The stored link container is forwarded only when templates exist; otherwise the root
    	// gets null and fetches without sub-link values.
    	JSubLinkContainer linkContainer = null;
    	if (this.subLinkTemplates != null && this.subLinkTemplates.size() > 0)
    	{
    		linkContainer = this.subLinkContainer;
    	}
        return this.rootEngine.getDataResultInfo(dataContainer, iterateParent, linkContainer, isDataCombined, getLinkInfo);
    }

    @Override
    public boolean getDoCLS(IDataContainer dataContainer)
    {
        return rootEngine.getDoCLS(dataContainer);
    }

    @Override
    public boolean getDoCLS()
    {
        // Whichever of getDoCLS, getIsDenyAll or getDeniedFlds runs first fills all three cached
        // values for this container together. After that, each of them returns its cached value
        // without asking the root again.
        if (isInitCLS)
        {
            return doCLS;
        }
        else
        {
            isInitCLS = true;
            doCLS = getDoCLS(this.dataContainer);
            this.isDenyAll = this.getIsDenyAll(this.dataContainer);
            this.deniedFlds = this.getDeniedFlds(this.dataContainer);
            return doCLS;
        }

    }

    @Override
    public boolean getIsDenyAll(IDataContainer dataContainer)
    {
        return rootEngine.getIsDenyAll(dataContainer);
    }

    @Override
    public boolean getIsDenyAll()
    {
        if (isInitCLS)
        {
            return isDenyAll;
        }
        else
        {
            isInitCLS = true;
            doCLS = getDoCLS(this.dataContainer);
            this.isDenyAll = this.getIsDenyAll(this.dataContainer);
            this.deniedFlds = this.getDeniedFlds(this.dataContainer);
            return isDenyAll;
        }

    }

    @Override
    public Vector getDeniedFlds(IDataContainer dataContainer)
    {
        return rootEngine.getDeniedFlds(dataContainer);
    }

    @Override
    public Vector getDeniedFlds()
    {
        if (isInitCLS)
        {
            return deniedFlds;
        }
        else
        {
            isInitCLS = true;
            doCLS = getDoCLS(this.dataContainer);
            this.isDenyAll = this.getIsDenyAll(this.dataContainer);
            this.deniedFlds = this.getDeniedFlds(this.dataContainer);
            return deniedFlds;
        }

    }
    
    @Override
    public boolean canGetGroupQuery(IDataContainer container){
        return rootEngine.canGetGroupQuery(container);
    }

    @Override
    public void clearMem()
    {
        // Releases every engine reference held here. The engine cannot serve delegated calls after
        // this.
        super.currentGroup = null;
        // When releasing memory, set all objects defined in the engine to null.
        super.mainEng = null;
        this.rootEngine = null;
        this.communicator = null;
        this.dataContainer = null;
        this.rptViewCenter = null;
        cacheDSSubRpts.clear();
    }

    @Override
    public int getQueryId(IDataContainer container)
            throws JRScheduleException, JRStopEngineException
    {
        return rootEngine.getQueryId(container);
    }

    @Override
    public int getQueryIndex(IDataContainer container, int changeLevel)
            throws JRScheduleException, JRStopEngineException
    {
        return rootEngine.getQueryIndex(container, changeLevel);
    }

    @Override
    public void clear()
    {
        // The elapsed time is measured only when trace level 5 is on. Otherwise the method does
        // nothing.
        long startTime = 0;
        if (JRLog.isTrace(5))
        {
            startTime = System.currentTimeMillis();
        }
                        if (JRLog.isTrace(5)) {
         long startTime1 = System.currentTimeMillis();
         String engineName = this.name();          
         JRLog.trace(5, 5225009, new Object[]{engineName , Long.toString(startTime1 - startTime)});              
        }
    }

    @Override
    public int getQueryIndex(IDataContainer container, Group group)
            throws JRScheduleException, JRStopEngineException
    {
        return rootEngine.getQueryIndex(container, group);
    }

    @Override
    public java.util.Date getFetchDate(IDataContainer container)
            throws JRScheduleException, JRStopEngineException
    {
        return rootEngine.getFetchDate(container);
    }

    @Override
    public Time getFetchTime(IDataContainer container)
            throws JRScheduleException, JRStopEngineException
    {
        return rootEngine.getFetchTime(container);
    }

    @Override
    public String getSqlStatement(IDataContainer container)
            throws JRScheduleException, JRStopEngineException
    {
        return rootEngine.getSqlStatement(container);
    }

    @Override
    public JetRptReport getReport() {
        return rootEngine.getReport();
    }

    @Override
    public String name()
    {
        return "[CompEngine]: ";
    }

    @Override
    public boolean isNoRecord(IDataContainer comp) throws JRStopEngineException {
        return this.rootEngine.isNoRecord(comp);
    }

    @Override
    public void freeGroupResource(IDataContainer container, Group group) {
        this.rootEngine.freeGroupResource(container, group);
    
    }

    @Override
    public int getTotalRecords(IDataContainer container) throws JRScheduleException {
        return this.rootEngine.getTotalRecords(container);
    }

    @Override
    public int getTotalFecthRecords(IDataContainer container) throws JRScheduleException {
        return this.rootEngine.getTotalFecthRecords(container);
    }    
    
    /**
     * Only the local view-center field and the main-engine link are dropped. rootEngine stays set,
     * so delegated calls, including getReportViewCenter, still reach the root.
     */
    public void clearReportViewCenter(){ 
        this.rptViewCenter = null;
        // also clear the instance's reference to the main engine
        this.setMainEngine(null);
    }

    @Override
    public List getAssistLinkInfos(String sectionName,JetRptReportSet set) {
        return this.rootEngine.getAssistLinkInfos(sectionName, set);
    }

    @Override
    public LinkInfo getLinkInfo(String instName) {
        return this.rootEngine.getLinkInfo(instName);
    }

	public void refreshSubLink(JReportEngine mainEng,JRecord rec) throws JRScheduleException 
	{
		if (JRLog.isAd())
		{
			JRLog.print(this + " enter refresh sublink ="+ this.dataContainer + " subLinkTemplate " + this.subLinkTemplates);
		}
	    // Requires preinitEngine to have collected templates first; otherwise the call is a no-op.
	    if (subLinkTemplates != null && subLinkTemplates.size() > 0)
        {
            if (subLinkContainer == null)
            {
                this.subLinkContainer = new JSubLinkContainer(dataContainer);
            }
            // Rebuilds the links from the templates using values from rec, then asks the root to
            // update parameter values from the report filter for these links.
            subLinkContainer.initialSubLinks(mainEng, subLinkTemplates, rec);	
            this.refreshParamValueUsingRptFilter(subLinkContainer);
        }
	}



	@Override
	public boolean preinitEngine() throws EngingPreinitException {
		long startTime = 0;
        if (JRLog.isTrace(5))
        {
            startTime = System.currentTimeMillis();
            String engineInfo = name() +
                " [CatalogName] = " +
                "; [RptSetName] = " + (getReportSetCenter() == null ? "" : getReportSetCenter().getRptSetName()) +
                "; [ReportName] = " + (getReportCenter() == null ? "" : getReportCenter().getRptName());

            JRLog.trace(5, engineInfo);
        }
        // Timing is also reported through Clocker, separately from the trace-level timing above.
        Clocker timer = new Clocker();
		timer.reset();
        // initComp is never changed below, so preinitEngine always returns false.
        boolean initComp = false;
        // Settings are copied again from the root here; the security context comes straight from
        // the root's secCxt field rather than from its getter.
        setFetchSupportInfo(rootEngine.getFetchSupportInfo());
        getSystemVariable().setModifiedDate(rootEngine.getSystemVariable().getModifiedDate());
        setUserName(rootEngine.getSystemVariable().getUserName());
        setSecurityContext(rootEngine.secCxt);
        setDHTML(rootEngine.isDHTML());                   
        // The formula object is shared through the root, so this stamps this container's instance
        // name on it.
        getJavaFormula(dataContainer).setInstName(dataContainer.getInstName());
        Vector children = dataContainer.getChildren();
        int sz = children.size();
        for (int index=0;index<sz;index++){
            Object child  = children.elementAt(index);
            // Keeps sub-link children but leaves out JetRptSubReturnValue ones. The templates
            // vector is not cleared first, so a second preinit would add every link again.
            if (child instanceof JetRptSubLink && !(child instanceof JetRptSubReturnValue)){
                    subLinkTemplates.addElement(child);
            }
        }
		timer.output("Prepare Initializing Engine");
        if (JRLog.isTrace(5))
        {
            long endTime = System.currentTimeMillis();

            String engineName = name();
            JRLog.trace(5, 5225002, new Object[]
            {engineName,
                Long.toString(endTime - startTime)});
        }

		return initComp;
	}
	
    public boolean hasSubLink(){
        if (this.subLinkTemplates != null && this.subLinkTemplates.size() > 0)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Two overloads exist; both only replace the container. They do not reset the cached security
     * values or the sub-link templates gathered from the old container.
     */
    public void setDataContainer(JetRptReportBody body){
        this.dataContainer = body;
    }
	
	public JetRptDataContainer getDataContainer(){
		return this.dataContainer;
	}

	public void setDataContainer(JetRptDataContainer datacontainer) {
		this.dataContainer = datacontainer;
		
	}

    public String[] getUDSRuntimeFields() throws JRStopEngineException 
    {
       String[] names = null;
       try
       {
           // Looks up this container's query id on the root, then asks the root's data service for
           // the mapping names under that id.
           JReportEngine rootEngine = this.getReportEngine();
           int queryId = rootEngine.getQueryId(this.dataContainer);
           names = rootEngine.getDataService().getUDSMappingNames(queryId);
       }
       catch(DSException e)
       {
           // Both failures are logged at error level 2 and reported to the stream engine's
           // listener when one exists. The method then returns null instead of throwing.
           if(JRLog.isError(2)) {
               JRLog.error(2, e);
           }
           if(communicator.getStreamEngine().getRptListener() != null)
               communicator.getStreamEngine().getRptListener().noteError(Thread.currentThread(),
                       e, 0, e.getMessage());
       }
       catch(JRScheduleException e)
       {
           if(JRLog.isError(2)) {
               JRLog.error(2, e);
           }
           if(communicator.getStreamEngine().getRptListener() != null)
               communicator.getStreamEngine().getRptListener().noteError(Thread.currentThread(),
                       e, 0, e.getMessage());
       }
       return names;
    }


    public String[] getUDSFields() 
    {
        // The result is null unless the container's query is a user data source. Otherwise it
        // holds one resource name per field, in field order; for three fields that gives a
        // three-element array.
        JetUQueriable query = this.rootEngine.getQuery(this.dataContainer);
        Vector          dsFlds = null;
        String[]    names = null;
        int sz = 0;
        if(query instanceof JetUUserDataSource) {
            dsFlds = ((JetUUserDataSource)query).getFields();
        	sz = dsFlds.size();
        	names = new String[sz];
        	for(int i=0; i<sz; i++) {
        		JetUUDSField fld = (JetUUDSField)dsFlds.get(i);
        		names[i] = fld.getResourceName();
        	}
        }
        return names;
    }

    @Override
    public ReportEngineEnv getReportEngineEnv() 
    {
         return this.rootEngine.getReportEngineEnv();
    }

    public Vector getSectionMappingNames(JetRptSection section)
    {
        return ObjectLogicFactory.getSectionObjectLogic()
                .getSectionMappingNames(this.getReportEngineEnv().getUniverse(), section);
    }

    public String getFunction(JetRptDBField tmpDbField)
    {

        return ObjectLogicFactory.getSimpleComponentLogic().getFunction(tmpDbField, this.getReportEngineEnv().getUniverse());
    }

    @Override
    public JetRptFormula getRptFormula(JetRptDBField tmpField)
    {
        return rootEngine.getRptFormula(tmpField);
    }

    @Override
    public Scope createScope(IDataContainer dataContainer)
    {
        return rootEngine.createScope(dataContainer);
    }

    @Override
    
    public ParameterInteractiveModeEnv getParameterFormEnv(String paramName)
            throws JRScheduleException {
        return this.rootEngine.getParameterFormEnv(paramName);
    }

    @Override
    public String getFilterControlDisplayName(JetRptFilterControl control) {
        return rootEngine.getFilterControlDisplayName(control);
    }

    public ComponentEngineInfo getEngineInfo()
    {
        // Returns null when there is no container or either check rejects it. Otherwise it reports
        // this engine's toString as the name, the data set name ("" when none is found) and the
        // group query id.
        if (dataContainer!=null&&canGetGroupQuery(dataContainer)&&canGetQueryForSelf(dataContainer))
        {
            ComponentEngineInfo componentEngineInfo = new ComponentEngineInfo();
            componentEngineInfo.setEngineName(this.toString());
            
            DataSet dataSet = ReportTools.getDataSet(dataContainer);
            if (dataSet!=null)
            {
                componentEngineInfo.setDatasetName(dataSet.getName());    
            }
            else
            {
                componentEngineInfo.setDatasetName("");
            }
            
            // Either exception from getQueryId leaves the id at -1 rather than failing the whole
            // call.
            int queryId=-1;
            try
            {
                queryId=this.getQueryId(dataContainer);
            }
            catch (JRScheduleException e)
            {
                queryId=-1;
            }
            catch (JRStopEngineException e)
            {
                queryId=-1;
            }
            componentEngineInfo.setGroupQueryID(queryId);
            return componentEngineInfo;
        }
        else
        {
            return null;
        }
    }

	@Override
	public SecurityContext getSecurityContext() {
		return rootEngine.getSecurityContext();
	}

	@Override
	public ParamDesc getParameter(String paramName) {
		return this.rootEngine.getParameter(paramName);
	}

	@Override
	public void refreshParamValueUsingRptFilter(JSubLinkContainer linkContainer)
			throws JRScheduleException {
		this.rootEngine.refreshParamValueUsingRptFilter(linkContainer);
		
	}
	
	@Override
	public IDCResourceInfo getDCResourceInfo(IDataContainer dataContainer)
	{
		return this.rootEngine.getDCResourceInfo(dataContainer);
	}

	@Override
	public String getSpeicalFieldValueForRptSetPath(int systemFieldId) {
		return this.rootEngine.getSpeicalFieldValueForRptSetPath(systemFieldId);
	}

	@Override
	public String getSpeicalFieldValueForCatlogPath(JetRptSystemField field) {
		return this.rootEngine.getSpeicalFieldValueForCatlogPath(field);
	}

	@Override
	public List getCurrValue(String instName) {
		return this.rootEngine.getCurrValue(instName);
	}

    @Override
    public ReportViewCenter getReportViewCenter()
    {
        return this.rootEngine.getReportViewCenter();
    }
    
    /**
     * Returns the root itself, so callers reach the report-level engine however deeply this
     * component engine is nested.
     */
    @Override
    public JReportEngine getReportLevelEngine()
    {
       return this.rootEngine;
    }

    @Override
    public List getOnScreenFilterAppliedTo(OnScreenFilter osf) 
    {
        return this.rootEngine.getOnScreenFilterAppliedTo(osf);
    }

}
