package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import jet.acl.SecurityContextAdapter;
import jet.controls.JetObject;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDenyListProvider;
import jet.dataservice.api.JDenyListProviderFactory;
import jet.dataservice.api.JQueryFactory;
import jet.ireport.IDataContainer;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IQueryBuilder;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.api.infocenter.IReportCenter;
import jet.rptservice.api.infocenter.IReportSetCenter;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.impl.RSDAccessDenyListProvider;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.util.Converter;
import jet.util.EngineErrorListener;
import jet.util.nls.NLSApplyParam;

public class JRptSetEngine implements EngineListener{
    protected Hashtable htReportEngine = new Hashtable();
    protected ReportSetCenter rptSetCenter = null;
    private RSDInfo rsdInfo = null;
    private String rptViewNamesString; 
    private int unknownValue = Converter.UNKNOWN;
    private Vector errorListeners;
    private Object groupsLock = new Object();
    private boolean queryClosed = false;
    private boolean rawDatasClosed = false;
    protected boolean isBursting(){
    	return bursting;
    }
    
    private boolean bursting = false;

    
    private int sortMemorySize = -1;

    private boolean burstingFunction = false;
    private String currentBurstingSchemaName = null;
    private BurstingSchema[] burstingSchemas = null;
    
    private _EngineEnvContainer engineEnvContainer;
   
    private boolean burstingRequested = false;
    
    private JDenyListProvider denyListProvider;
    
    /**
     * Prepares a bursting run. The shared data sets must already have blocks (checkDataBlocks with
     * isShared true). The given blocks are installed, groups and queries are closed, and only then
     * are the schemas stored for later doRequestRunBurstingReport calls. It throws 220075 when the
     * engine is not in bursting mode.
     */
    public boolean requestRunBurstingReport(BurstingSchema[] burstingSchemas,
			DataBlock[] dataBlocks, boolean isBurstingFunction)
			throws JRScheduleException {
		long start = 0L;
        if(JRLog.isTrace(6)) {
        	start = System.currentTimeMillis();
            JRLog.trace(6, "JRptSetEngine.requestRunBurstingReport()..., "
                    + " bs: " + Tools.toString(burstingSchemas)
                    + " dataBlocks: " + Tools.toString(dataBlocks) 
                    + " isBurstingFunction: " + isBurstingFunction
                    +" this: " + this);
        }
        if(!isBursting()){
            throw new JRScheduleException(220075);
        }
        checkDataBlocks(burstingSchemas, dataBlocks, true);
        this.burstingFunction = isBurstingFunction;
        if(dataBlocks != null){
            int i = 0, nLen = dataBlocks.length;
            while(i < nLen){
                // Null entries are skipped here, but checkDataBlocks above still reads every
                // entry.
                if(dataBlocks[i] != null){
                    String dsName = dataBlocks[i].getDataSetName();
                    DataSetCenter dsCenter = (DataSetCenter) rptSetCenter.getDataSetCenter(dsName);
                    dsCenter.setDataBlock(dataBlocks[i]);
                }
                i++;
            }
        }
        burstingRequested = true;
        
        closeAllGroups();
        String [] reportNames = getReportNames();
        Vector [] viewNames = getViewNames(reportNames);
        closeQuery(reportNames, viewNames);
        this.burstingSchemas = burstingSchemas;
        
        if(JRLog.isTrace(6)){
        	long end = System.currentTimeMillis();
        	JRLog.trace(6, "requestRunBurstingReport, cost time: " + (end - start) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.requestRunBurstingReport(), return true!");
        }
        return true;
    }

    /**
     * Runs one bursting schema. Failures are reported to error listeners or the trace log rather
     * than thrown, and groups are closed before returning early.
     */
    public void doRequestRunBurstingReport(DataBlock[] dataBlocks, 
    		String currentBurstingSchemaName){
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.doRequestRunBurstingReport()..., "
                    + " dataBlocks: " + Tools.toString(dataBlocks) 
                    + " currentBurstingSchemaName: " + currentBurstingSchemaName
                    +" this: " + this);
        }
        
        if(!isBursting()){
            Tools.logTrace(4, new JRScheduleException(220075));
            return;
        }
        if(htReportEngine == null){
            return;
        }

            try{
            	// Checks the bursting data sets, unlike the shared check done in
            	// requestRunBurstingReport.
            	checkDataBlocks(burstingSchemas, dataBlocks, false);
            }catch(JRScheduleException ote){
            	Tools.logTrace(5, ote);
            	if(this.errorListeners != null && !errorListeners.isEmpty()){
            		for(int i = 0; i < errorListeners.size(); i ++){
            	        ((EngineErrorListener)errorListeners.elementAt(i)).noteError(Thread.currentThread(), ote, 
            	        		1, "Data blocks for bursting data sets are not enough.");
            		}
            	}
            	if(JRLog.isTrace(6)) {
                    JRLog.trace(6, "End of JRptSetEngine.doRequestRunBurstingReport().");
                }
            	this.closeAllGroups();
            	return;
            }
            // every report view related to the data blocks must have finished
            String [] dsNames = new String[dataBlocks.length];
            for(int i = 0; i < dataBlocks.length; i ++){
            	dsNames[i] = dataBlocks[i].getDataSetName();
            }
            String [] reportNames = getReportNames();
            Vector [] viewNames = getViewNames(reportNames);
            boolean finished = true;
            // One unfinished view anywhere stops the whole pass, so no view is rerun with a partly
            // replaced data set.
            out:
            for(int i = 0; i < reportNames.length; i ++){
            	for(int k = 0; k < viewNames[i].size(); k ++){
                    if(!this.finished(reportNames[i], (String)viewNames[i].elementAt(k))){
                    	finished = false;
                    	break out;
                    }
            	}
            }
            if(!finished){
                this.closeAllGroups();
                if(JRLog.isTrace(6)){
                    JRLog.trace(6, "report view don't be requested to run.");
                    JRLog.trace(6, "End of JRptSetEngine.doRequestRunBurstingReport().");
                }
                return;
            }
            for(int i = 0; i < reportNames.length; i ++){
                JRSReportEngine re = getReportEngine(reportNames[i]);
            	for(int k = 0; k < viewNames[i].size(); k++){
                    String vn = (String)viewNames[i].elementAt(k);
                    JReportEngine ve = re.getViewEngine(vn);
                    ArrayList vDataContainerNames = new ArrayList();
                    ArrayList tmpDataSets = new ArrayList(Arrays.asList(dsNames));
                    String[] names = ve.getReportViewCenter().getAllDataContainerNames();
                    // Picks only data containers bound to one of the incoming data sets. The
                    // contains check keeps a name from being added twice when
                    // getAllDataContainerNames repeats it.
                    for(int n = 0; n < names.length; n++){
                    	IDataContainer dc = (IDataContainer)ve.getReport().nameToObject(names[n]);
                    	if(dc != null && !vDataContainerNames.contains(names[n])){
                    		DataSet ds = ReportTools.getDataSet((JetObject)dc);
                    		if(ds != null && tmpDataSets.contains(ds.getName())){
                    			vDataContainerNames.add(names[n]);
                    		}
                    	}
                    }
                    re.closeRelatedDataInstance(vn, (String[])vDataContainerNames.toArray(new String[vDataContainerNames.size()]));
            	}
            }
            // Related data instances and raw data are closed before the new blocks are set on the
            // data set centers. After that, every view is run again.
            this.closeRawDatas(dsNames);
            
            this.currentBurstingSchemaName = currentBurstingSchemaName;
            int i = 0, dLen = dataBlocks.length;
            while(i < dLen){
                String dsName = dataBlocks[i].getDataSetName();
                DataSetCenter dsCenter = (DataSetCenter) rptSetCenter.getDataSetCenter(dsName);
                dsCenter.setDataBlock(dataBlocks[i]);
                i ++;
            }
            // Views are run one per call, in report order and then view order.
            for(int j = 0; j < reportNames.length; j ++){
            	JRSReportEngine re = (JRSReportEngine)htReportEngine.get(reportNames[j]);
            	for(int k = 0; k < viewNames[j].size(); k ++){
            		String vn = (String)viewNames[j].elementAt(k);
            	    re.runReportView(new String[]{vn});
            	}
            }
      
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "End of JRptSetEngine.doRequestRunBurstingReport()!");
        }
    }
    
    /**
     * Verifies that every required data set has a block. It does nothing unless at least one view
     * engine holds a bursting report. With isShared true it checks shared data sets and throws
     * 220077; otherwise it checks bursting data sets and throws 220078. A null dataBlocks array
     * fails for the first required name.
     */
    private void checkDataBlocks(BurstingSchema[] burstingSchemas, DataBlock[] dataBlocks, boolean isShared)
    		throws JRScheduleException{
    	if(JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.checkDataBlocks()..., "
					+ "burstingSchemas: " + Tools.toString(burstingSchemas)
					+ " dataBlocks: " + Tools.toString(dataBlocks) + " isShared: "
					+ isShared);
    	}
		Vector reports = getAllReportViewEngines();
		JReportEngine report = null;
		for (int i = 0; i < reports.size(); i++) {
			JReportEngine re = (JReportEngine) reports.elementAt(i);
			if (ObjectLogicFactory.getReportLogic().isBurstingReport(re.getReport())) {
				report = re;
				break;
			}
		}
		if (report == null) {
			Tools.logTrace(5, "no bursting report, " + "failed to check data blocks. ");
			return;
		}
		String[] dsNames = null;
		if (isShared) {
			dsNames = collectSharedDataSetNames(burstingSchemas);
		} else {
			dsNames = collectBurstingDataSetNames(burstingSchemas);
		}
		if (JRLog.isTrace(6)) {
            JRLog.trace(6, "check data blocks for data sets: " + Tools.toString(dsNames));
           }
		for (int j = 0; dsNames != null && j < dsNames.length; j++) {
			if (isShared) {
				// shared data set
				DataSetCenter dsc = (DataSetCenter) rptSetCenter.getDataSetCenter(dsNames[j]);
				// A shared data set without a database field, pass-1 formula or constant global
				// formula needs no block and is skipped.
				if (!dsc.hasDbFieldOrPass1Formula()
						&& !dsc.hasConstantGlobalFormula()) {
					continue;
				}
			}
			boolean hasBlock = false;
			for (int k = 0; dataBlocks != null && k < dataBlocks.length; k++) {
				if (dsNames[j].equals(dataBlocks[k].getDataSetName())) {
					hasBlock = true;
					break;
				}
			}
			if (!hasBlock) {
				throw new JRScheduleException(isShared ? 220077
						: 220078, new String[]{dsNames[j]}, null);
			}
		}		
		Tools.logTrace(6, "End of JRptSetEngine.checkDataBlocks().");
    }
    
	/**
	 * Takes the first schema's bursting and shared names, then removes every name that is a
	 * bursting data set in any schema. Example: schema 0 has bursting {A} and shared {S, B}, and
	 * schema 1 has bursting {B}. The result is {S}.
	 */
	private String[] collectSharedDataSetNames(BurstingSchema[] burstingSchemas) {
		Vector vShared = new Vector();
		Vector filter = new Vector();
		for (int j = 0; j < burstingSchemas.length; j++) {
			String[] burstingDSNames = burstingSchemas[j].getBurstingDataSetNames();
			if (j == 0) {
				String[] staticNames = burstingSchemas[j].getSharedDataSetNames();
				vShared.addAll(Arrays.asList(burstingDSNames));
				vShared.addAll(Arrays.asList(staticNames));
			}
			for (int k = 0; k < burstingDSNames.length; k++) {
				if (!filter.contains(burstingDSNames[k])) {
					filter.addElement(burstingDSNames[k]);
				}
			}
		}
		// removeAll drops every occurrence, so a name listed twice in the first schema is still
		// removed.
		vShared.removeAll(filter);		
		return (String[]) vShared.toArray(new String[vShared.size()]);
	}

	/**
	 * Union of all schemas' bursting data set names, in first-seen order and without duplicates.
	 * Example: {A, B} and {B, C} give {A, B, C}.
	 */
	private String[] collectBurstingDataSetNames(BurstingSchema[] burstingSchemas) {
		Vector vAll = new Vector();
		for (int j = 0; j < burstingSchemas.length; j++) {
			String[] burstingDSNames = burstingSchemas[j].getBurstingDataSetNames();
			for (int k = 0; k < burstingDSNames.length; k++) {
				if (!vAll.contains(burstingDSNames[k])) {
					vAll.addElement(burstingDSNames[k]);
				}
			}
		}
		return (String[]) vAll.toArray(new String[vAll.size()]);
	}
	
	public RawDataQueryCreator getRawDataQueryCreator(String datasetName) throws JRScheduleException{
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.getRawDataQueryCreator()..., dataSetName: " + datasetName);
        }
        // Fails early with 250009 when the data set name is unknown, rather than handing out a
        // creator that cannot work.
        if(rptSetCenter.getDataSetCenter(datasetName) == null){
        	throw new JRScheduleException(250009, new String[]{datasetName}, null);
        }
        RawDataQueryCreator result = new EngineRawDataQueryCreator(datasetName);
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "End of JRptSetEngine.getRawDataQueryCreator(), return: " + result);
        }
        return result;
	}
	
    /**
     * Reads the outer rptSetCenter at query time, so the data set is looked up again even though
     * getRawDataQueryCreator already checked it. A data set that has since disappeared throws
     * 250009 here.
     */
    private class EngineRawDataQueryCreator implements RawDataQueryCreator {
    	private String dataSetName = null;
    	EngineRawDataQueryCreator(String dataSetName){
    		this.dataSetName = dataSetName;
    	}

		@Override
		public JRawDataQuery createRawDataQuery(
				JQueryFactory jQueryFactory, CatalogKey shareData,
				ISortExpression sortExp) throws JRScheduleException {
	        if(JRLog.isTrace(6)) {
	            JRLog.trace(6, "EngineRawDataQueryCreator.createRawDataQuery()..., sort: " + sortExp 
	            		+ " dataSetName: " + this.dataSetName);
	        }
	        DataSetCenter dsc = (DataSetCenter)rptSetCenter.getDataSetCenter(dataSetName);
	        if(dsc == null){
	        	throw new JRScheduleException(250009,
	                    new String[]{dataSetName}, null);
	        }
	        JRawDataQuery result = genRawDataQuery(jQueryFactory, shareData, dsc, sortExp, false);
	        if(JRLog.isTrace(6)){
	            JRLog.trace(6, "End of EngineRawDataQueryCreator.createRawDataQuery(), return: " + result);
	        }
			return result;
		}
    	
    }
    
    public IQueryBuilder getQueryBuilder(){
    	return new EngineQueryBuilder(this);
    }
    
    /**
     * Starts at -1 until set. Both accessors are synchronized so a value set on one thread is seen
     * on another.
     */
    public synchronized void setSortMemorySize(int memorySize){
    	this.sortMemorySize = memorySize;
    }
    
    public synchronized int getSortMemorySize(){
    	return this.sortMemorySize;
    }
    
    /**
     * Only layout is stopped. An unknown report or view is ignored.
     */
    public void stopLayout(String rptName, String viewName) {
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.stopLayout()..., rptName: " + rptName 
            		+ " viewName: " + viewName);
        }
        JReportEngine ve = getReportViewEngine(rptName, viewName);
        if(ve != null){
        	Tools.logTrace(6, "stop layout for report view engine");            
        	ve.stopLayoutOnly();
        }
        Tools.logTrace(6, "End of JRptSetEngine.stopLayout().");        
    }
    
    public boolean isBurstingFunction(){
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "JRptSetEngine.isBurstingFunction()..., return: " + this.burstingFunction);
        }
    	return this.burstingFunction;
    }
    
    public String getCurrentBurstingSchemaName(){
    	return this.currentBurstingSchemaName;
    }
    
    /**
     * These values live on the engine returned by getMainRptSetEngine, so calling them on any
     * engine reads or writes that one engine's state.
     */
    public IRuntimeQueryInfoProvider getIRuntimeQueryInfoProvider(){
    	return this.getMainRptSetEngine().getEngineEnv().getRuntimeQueryInfoProvider();
    }

    public void setReportSetProvider(ReportSetProvider reportSetProvider){
    	this.getMainRptSetEngine().reportSetProvider = reportSetProvider;
    }
    
    public ReportSetProvider getReportSetProvider(){
    	return this.getMainRptSetEngine().reportSetProvider;
    }
    
    /**
     * Keeps report names in insertion order, each mapped to an array of its view names. Views are
     * not de-duplicated.
     */
    private class ReportViewNames{
    	private Vector rptNames = new Vector();
    	private HashMap viewNamesByRpt = new HashMap();
    	
    	ReportViewNames(){}
    	
    	void addRptViewNames(String rptName, String viewName){
    		if(!rptNames.contains(rptName)){
    			rptNames.addElement(rptName);
    			viewNamesByRpt.put(rptName, new String[]{viewName});
    		}else{
    			// The array is copied one element larger on every add, so adding n views to one
    			// report costs O(n^2).
    			String[] names = (String[])viewNamesByRpt.get(rptName);
    			String[] array = new String[names.length + 1];
    			for(int i = 0; i < names.length; i++){
    				array[i] = names[i];
    			}
    			array[names.length] = viewName;
    			viewNamesByRpt.put(rptName, array);
    		}
    	}
    	
    	/**
    	 * viewName must not be null, since equals is called on it.
    	 */
    	boolean contains(String rptName, String viewName){
    		if(!rptNames.contains(rptName)){
    			return false;
    		}
    		String [] viewNames = (String[])viewNamesByRpt.get(rptName);
    		for(int i = 0; i < viewNames.length; i ++){
    			if(viewName.equals(viewNames[i])){
    				return true;
    			}
    		}
    		return false;
    	}
    	
    	String[] getRptNames(){
    		return (String[])rptNames.toArray(new String[rptNames.size()]);
    	}
    	
    	/**
    	 * Element i holds the views of the report at index i of getRptNames, so both results must
    	 * be read as parallel arrays.
    	 */
    	Vector[] getViewNames(){
    		Vector[] views = new Vector[rptNames.size()];
    		String [] viewNames = null;
    		for(int i = 0; i < views.length; i ++){
    			views[i] = new Vector();
    			viewNames = (String[])viewNamesByRpt.get(rptNames.elementAt(i));
    			for(int j = 0; j < viewNames.length; j ++){
    				views[i].addElement(viewNames[j]);
    			}
    		}
    		return views;
    	}
    	
    	/**
    	 * Returns the stored array itself, or null for an unknown report.
    	 */
    	String[] getViewNames(String rptName){
    		return (String[])viewNamesByRpt.get(rptName);
    	}
    	
    	boolean isEmpty(){
    		return this.rptNames == null || this.rptNames.isEmpty();
    	}
    	
    	@Override
    	public String toString(){
    	    StringBuffer sb = new StringBuffer();
    	    sb.append("ReportViewNames:\n");
    	    sb.append(Tools.toString(rptNames) + "\n");
    	    int nLen = rptNames.size();
    	    for(int i = 0; i < nLen; i++){
    	    	sb.append(Tools.toString(((String[])viewNamesByRpt.get(rptNames.elementAt(i)))));
    	    	sb.append(i < nLen - 1 ? "," : "\n");
    	    }
    	    sb.append("End of ReportViewNames:\n");
    	    return sb.toString();
    	}
    }
    
    /**
     * Every method reads the rptSetCenter field at call time, so a provider obtained earlier
     * follows later changes to that field.
     */
    private class InfoCenterProviderImpl implements InfoCenterProvider{

		@Override
		public IReportSetCenter getRptSetCenter() {
			return rptSetCenter;
		}

		@Override
		public IReportCenter getReportCenter(String rptName) {
			return rptSetCenter.getReportCenter(rptName);
		}

		@Override
		public IDataSetCenter getDataSetCenter(String dataSetName) {
			return rptSetCenter.getDataSetCenter(dataSetName);
		}

		@Override
		public IReportViewCenter getReportViewCenter(String rptName,
				String viewName) {
			return rptSetCenter.getReportViewCenter(rptName, viewName);
		}
    	
    }
    
    public InfoCenterProvider getInfoCenterProvider(){
    	return new InfoCenterProviderImpl();
    }
    
    public void setExternalEnv(ExternalEnv env){
    	if (JRLog.isTrace(5)) {
			JRLog.trace(5, "JRptSetEngine.setExternalEnv()..., this: " + this
					+ " env: " + env);
		}
    	// With no report set center the environment is dropped and only a trace line is written.
    	if(rptSetCenter != null){
    		rptSetCenter.setExternalEnv(env);
    	}else{
    		Tools.logTrace(5, "rptSetCenter is null, " + "can't set external env.");
    	}
    }
    
    public String getImgResourceId() {
        return rsdInfo == null ? null : rsdInfo.getImgResourceId();
    }

    public void resetParamsBaseline() {
        final ParameterManager paramMgr = getParameterManager();
        if (paramMgr != null) {
            paramMgr.resetParamsBaseline();
        }
    }
    
	protected Observable getEngineEnvObservable() {
		return engineEnvContainer;
	}

	protected Observer getEngineEnvObserver() {
		return engineEnvContainer;
	}

    /**
     * The locale is set before the NLS parameter is applied, so observers notified by
     * applyNLSParam already see the new locale.
     */
    private void applyEngineEnvNLSParam(NLSApplyParam nlsAllParam) {
		engineEnvContainer.getEngineEnv().setLocale(nlsAllParam.getLocale());
		engineEnvContainer.applyNLSParam(nlsAllParam);
    }

    public void changeNLSParam(NLSApplyParam nlsAllParam) {
        applyEngineEnvNLSParam(nlsAllParam);
        final ParameterManager paramMgr = getParameterManager();
        if (paramMgr != null) {
            paramMgr.redoParameterPromptNLS();
        }
    }

    /**
     * One object serves as both the Observable and the Observer handed out above. When another
     * container applies an NLS parameter, update clears the parameter held in this container's
     * env.
     */
    private static class _EngineEnvContainer extends Observable implements Observer {
        private EngineEnv engineEnv;

        private _EngineEnvContainer(EngineEnv engineEnv) {
            this.engineEnv = engineEnv;
        }

        private EngineEnv getEngineEnv() {
            return engineEnv;
        }

        private void applyNLSParam(NLSApplyParam nlsAllParam) {
            engineEnv.setNLSParam(nlsAllParam);
            // java.util.Observable notifies only after setChanged, so without this call observers
            // would never run.
            setChanged();
            notifyObservers();
        }

		@Override
		public void update(Observable o, Object arg) {
			engineEnv.setNLSParam(null);
		}
    }
    
    /**
     * equals and hashCode are null-safe for both fields and consistent with each other. Two keys
     * with a null path and a null locale are equal and hash to 0.
     */
    private static class KeyNLSManager {
		private final String path;
		private final Locale locale;

		private KeyNLSManager(String path, Locale locale) {
			this.path = path;
			this.locale = locale;
		}

		@Override
		public boolean equals(Object object) {
			if (object == this) {
				return true;
			}

			if (!(object instanceof KeyNLSManager)) {
				return false;
			}

			KeyNLSManager another = (KeyNLSManager) object;
			return (path == null ? another.path == null : path.equals(another.path))
					&& (locale == null ? another.locale == null : locale.equals(another.locale));
		}

		@Override
		public int hashCode() {
			return 31 * (path == null ? 0 : path.hashCode()) + (locale == null ? 0 : locale.hashCode());
		}

		@Override
		public String toString() {
			return "path: " + path + " locale: " + locale;
		}
	}
    
    /**
     * Returns false when the report view engine cannot be found.
     */
    public boolean hasSpecPahInTemplate(String rptName, String viewName, int type){
    	JReportEngine jre = getReportViewEngine(rptName, viewName);
    	if(jre == null){
    		return false;
    	}else{
    		return jre.hasSpecPahInTemplate(type);
    	}
    }    
    
    /**
     * A provider from the external environment wins and is checked again on every call. Otherwise
     * the default provider is used. The method is synchronized, so the lazy creation below runs at
     * most once per engine.
     */
    public synchronized JDenyListProvider getAccessDenyListProvider() throws DSException{
        ExternalEnv env = rptSetCenter.getExternalEnv();
        if(env != null && env.getAccessDenyListProvider() != null){
        	return env.getAccessDenyListProvider();
        }
        return getDefaultDenyListProvider();
    }
    
    /**
     * The default provider is created once and cached. Later changes to the user or the security
     * context do not rebuild it.
     */
    private JDenyListProvider getDefaultDenyListProvider() throws DSException{
    	if(this.denyListProvider == null){
    		if(this.isRsd()){
    			denyListProvider = new RSDAccessDenyListProvider(this.rsdInfo);
    		}else{
    			SecurityData securityData = null;
    			String currentUser = null;
    			SecurityContext securityContext = this.getSecurityContext();
    			// A SecurityContext, when present, supplies both the security data and the user
    			// name. Otherwise the engine's own security data and user name are used.
    			if(securityContext == null){
    				securityData = this.getSecurityData();
    				currentUser = this.getUserName();
    			}else{
                    securityData = new SecurityContextAdapter(securityContext);
                    currentUser = securityContext.getUserName();
    			}
    			denyListProvider = JDenyListProviderFactory.createJDenyListProvider(
    					securityData, this.getDataService(), currentUser);
    		}
    	}
    	return this.denyListProvider;
    }
}
