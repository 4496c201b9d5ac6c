/*
 * Runs a hierarchical-data query as a single-threaded query task and yields a ParallelDbBuffer
 * over the resulting dataset. When the query asks for no records, doTask wraps an empty dataset.
 * Otherwise it gathers the needed column names, upper-cased parameter names and values, sublinks
 * and per-branch where formulas, configures and starts a UHDSEngine, and wraps its dataset and any
 * local security filter in the buffer. A FetchMessage records the times around dataset creation.
 * The DataHandler registered for the engine's root is kept so onCancel can stop it, and the
 * registration is removed when doTask ends.
 */
package jet.dataengine8.dbbuffer;

import java.sql.Time;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.connect.RecordFilter;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.config.DbBufferConfigImpl;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.AQueryTask;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.util.SFT;
import jet.dataservice.api.DataServiceConfig;
import jet.datasource.JRHierarchicalDataset;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.hds.DataHandler;
import jet.exception.InvalidParameterException;
import jet.formula.JetRptSummary;
import jet.formula.ParamDesc;
import jet.universe.engine.UFakeHDSTable;
import jet.universe.engine.UHDSEngine;

public class HDSEngine extends AQueryTask {

	private ParallelDbBuffer dbBuffer;
	private JHDSQuery hdsQuery;
	private DataHandler dataHandler;
	
	/**
	 * Taken from the query; fetchDate and fetchTime are filled in once the engine has started.
	 */
	private final SpecialFields specialFields;
	
	private FetchMessage fetchMessage;
	
	public HDSEngine(JHDSQuery hdsQuery, DataEngineOption option, DataServiceConfig config) throws DSException {
		super("HDSEngine" + hdsQuery.getQueryId(), hdsQuery, option, config);
		this.isSingleThread = true;
		this.hdsQuery = hdsQuery;
		this.specialFields = hdsQuery.getSpecialFields();
	}

	protected void doTask() throws DSException
	{
		JRHierarchicalDataset dataset = null;
		RecordFilter localSecFilter = null;
		// With the no-record option, no engine is created; the fetch start and end times are taken
		// back to back.
		if(this.hdsQuery.getOption().isNoRecord())
		{
			initFetchMessage();
			dataset = new EmptyHierarchicalDataset();
			this.dbBuffer = new ParallelDbBuffer(dataset,this.hdsQuery,localSecFilter, new DbBufferConfigImpl(dataServiceConfig.getResourceStore()));
			resetFetchMessage();
			return;
		}
		
		UFakeHDSTable root = null;
		
		Hashtable hashtable = new Hashtable();
		Vector candidateNames= new Vector();
		Vector subLinkNames = new Vector();
		
		Vector paramQueue = parameterNames(this.hdsQuery);
		
		boolean getWhereClause = false;
		HDSBranchDescription[] branches = this.hdsQuery.getBranchDescriptions();
		// Sublinks are merged in branch order without duplicates; each where-formula text is
		// mapped to the name of its branch.
		for(int i=0;i<branches.length;i++){
			addAllNew(subLinkNames,branches[i].getSublinks());
			putIfNotNull(hashtable,branches[i].getWhereFormula(),branches[i].getBranchName());
		}
		DbColDesc[]	colDescs = this.hdsQuery.getRecordModel().getColDescs();
		GroupModel gm = this.hdsQuery.getGroupModel();
		// Follows nextToMe to the last group model, whose group index bounds the summary queues
		// scanned below.
		while(gm.nextToMe() != null){
			gm = gm.nextToMe();
		}
		Set sumFmls = new HashSet();
		Vector vSum=null;
		// Collects summary formula names from the sum queues for group indexes 0 through the last
		// group's index.
		for(int i=0;i < gm.getGroupIndex()+1;i++){
			vSum = this.hdsQuery.getFormulaQueue().getSumFmlQueue(1, i);
			if(vSum!=null){
				for(int j=0; j < vSum.size() ; j++){
					Object object = vSum.get(j);
					if(object instanceof JetRptSummary){
						JetRptSummary sum = (JetRptSummary)object;
						sumFmls.add(sum.getName());
					}
				}
			}
		}
		
		Hashtable reportFormulas = hdsQuery.getReportFormulas();
		Set formluaNames = new HashSet();
		
		for(Enumeration keys = reportFormulas.keys();keys.hasMoreElements();){
			formluaNames.add(((String)keys.nextElement()).toUpperCase());
		}
		// Scanning starts at index 1, so column 0 is never requested. Summaries (exact name) and
		// report formulas (any case) are left out; with columns [X, TOTAL, NAME] and report
		// formula "Total", only NAME becomes a candidate.
		for(int i=1;i<colDescs.length;i++){
			if(! sumFmls.contains(colDescs[i].getColName()) && !formluaNames.contains(colDescs[i].getColName().toUpperCase())){
				candidateNames.add(colDescs[i].getColName());
			}
		}
		
		try{
			UHDSEngine watcher = new UHDSEngine(this.hdsQuery.getCatalog(), this.hdsQuery.getDataSourceName() , this.hdsQuery.getQueryName() , candidateNames ,paramQueue , subLinkNames , getWhereClause);
			watcher.setSecurityContext(this.hdsQuery.getSecurityContext());
			if(this.hdsQuery.getSecurityPolicy()!=null){
				watcher.setSecPolicy(this.hdsQuery.getSecurityPolicy());
			}
			watcher.setFormulaWhere(hashtable);
			watcher.initialize();
			// Parameter values are set after initialize and before start.
			setEngineParameters(watcher,hdsQuery);
			watcher.start();

			root = watcher.getRoot();
			if(hdsQuery.hasInputStreamFactory()){
				root.setStreamFactory(hdsQuery.getInputStremFactory());
			}else{
				root.setStreamFactory(null);
			}
			
			// The handler is looked up by root so onCancel can stop it; the finally block removes
			// the registration.
			dataHandler = DataHandler.getInstanceByRoot(root);
			fillSpecialFields();

			initFetchMessage();
			dataset = watcher.getHierarchicalDataset();
			
			// The local security filter receives the query's parameters as a map from upper-cased
			// name to ParamDesc.
			localSecFilter = watcher.getLocalSecFilter();
			if(localSecFilter !=null){
				Hashtable parametermap = buildParameterMap(this.hdsQuery.getParameterValues());
				localSecFilter.setParameters(parametermap);
			}
			resetFetchMessage();
		}catch(JRUserDataSourceException je){

			// A cancellation raised through the parser is swallowed. Other data-source errors
			// become DSException 6013 carrying their message, and any other exception becomes
			// 6014.
			if(!je.getMessage().equals("SAX parser process Cancelled by HDSEngine")){
				throw new DSException(6013,new Object[]{je.getMessage()},je);
			}
			
		} catch (Exception e) {

			throw new DSException(6014,e);
		}finally{
			if(root != null){
				DataHandler.removeInstanceByroot(root);
			}
		}

		// The buffer is built only when a dataset was obtained; otherwise dbBuffer stays unset and
		// getCrroectResult returns it as null.
		if(dataset != null){
			this.dbBuffer = new ParallelDbBuffer(dataset,this.hdsQuery,localSecFilter, new DbBufferConfigImpl(dataServiceConfig.getResourceStore()));
		}

	}
	
	/**
	 * Stamps the end time and sets I/O time and record counts to zero.
	 */
	private void resetFetchMessage() {
		fetchMessage.setFetchEndTime(new Date().getTime());
		fetchMessage.setIoTime(0);
		fetchMessage.setSqlStatement("no sqlStatement");
		fetchMessage.setTotalFetchedRecord(0);
		fetchMessage.setTotalRecord(0);
	}

	/**
	 * Creates a new message and stamps its date, start time and fetch time with the current time.
	 */
	private void initFetchMessage() {
		fetchMessage = new FetchMessage();
		fetchMessage.setFetchDate(new Date().getTime());
		fetchMessage.setFetchStartTime(new Date().getTime());
		fetchMessage.setFetchTime(new Date().getTime());
	}
	private Vector parameterNames(JHDSQuery hdsQuery) throws DSException {
		ParameterValueList paramValueList = hdsQuery.getParameterValues();
		Vector rtn = new Vector() ;
		for( int i = 0 , n = paramValueList.size() ; i < n  ; i ++)
		{
			// Names are upper-cased, matching the keys used by setEngineParameters and
			// buildParameterMap.
			rtn.add( paramValueList.getParameterDescriptions()[i].getName().toUpperCase() );
		}
		return rtn;
	}
	
	
	private final void fillSpecialFields(){
		specialFields.setFetchDate(new DbDate(new java.sql.Date(new Date().getTime())));
		specialFields.setFetchTime(new DbTime(new Time(new Date().getTime())));
	}
	private void setEngineParameters(UHDSEngine watcher,JHDSQuery query) throws DSException
	{
		ParameterValueList	paramValueList = query.getParameterValues();
		ParamDesc[] paramDescs = paramValueList.getParameterDescriptions();
		try{
			for( int i = 0 , n = paramDescs.length ; i < n  ; i ++)
			{
				// The first value the engine rejects stops the loop and is reported as DSException
				// 2137.
				watcher.setParameterValue( paramDescs[i].getName().toUpperCase(), paramValueList.getValue(paramDescs[i]) );
			}
		}
		catch( InvalidParameterException e)
		{
			throw new DSException( 2137 , e);
		}
	}

	/**
	 * Hashtable rejects null keys, so branches without a where formula are skipped.
	 */
	private static final void putIfNotNull(Hashtable hashtable,String key,String value){
		if(key != null){
			hashtable.put(key,value);
		}
	}
	
	/**
	 * Keeps first-seen order and compares with equals, so each value is added once.
	 */
	private static final void addAllNew(Vector vector,Object[] values){
		for(int i=0;i<values.length;i++){
			if(!vector.contains(values[i])){
				vector.add(values[i]);
			}
		}
	}

	protected Object getCrroectResult() throws DSException {
		return dbBuffer;
	}

	protected void onClose() throws DSException {
	}
	public void onCancel( CancelEvent event ) throws DSException	{
		super.onCancel(event);
		// dataHandler is set only after the engine has started, so an earlier cancel only reaches
		// the superclass.
		if ( this.dataHandler != null ){
			this.dataHandler.stop();
		}
	}

	@Override
	protected DbValue[] getConstantFormulaValues() {
		return SFT.ZERO_DBVALUE_ARRAY;
	}
	public SpecialFields getSpecialFields() {
		return specialFields;
	}
	
	private Hashtable buildParameterMap(ParameterValueList paramValues){
		Hashtable actualParameters = new Hashtable( paramValues.size() );
		ParamDesc[] paramDescs = paramValues.getParameterDescriptions();
		for( int i = 0 , n = paramDescs.length ; i < n ; i ++ )
		{
			// Each descriptor is cloned, so the query's own descriptors are not changed; a value
			// that fails to set leaves the clone's value as it was.
			ParamDesc paramDesc = (ParamDesc)paramDescs[i].clone();
			try
			{
				paramDesc.set( paramValues.getValue( paramDescs[i] ) );	
			}
			catch( InvalidParameterException e ){}
			
			actualParameters.put( paramDesc.getName().toUpperCase() , paramDesc );
		}
		return actualParameters;
	}
	/* (non-Javadoc)
	 * @see jet.dataengine8.core.AQueryTask#getFetchMessage()
	 */
	@Override
	public FetchMessage getFetchMessage() throws DSException {
		return this.fetchMessage;
	}
	/* (non-Javadoc)
	 * @see jet.dataengine8.core.AQueryTask#getQueryId()
	 */
	@Override
	protected int getQueryId() throws DSException {
		return this.query.getQueryId();
	}
}
