package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import jet.JRStopEngineException;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.controls.JetObject;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.parameter.runtime.ParameterRuntime;
import jet.reportset.DataSet;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.pub.LinkToReportContext;
import jet.rptservice.pub.MasterDetailInfo;
import jet.util.EngineErrorListener;
import jet.util.IntKeyHashtable;
import jet.util.JRInterruptedException;
import jet.util.NLSBundleInfo;
import jet.util.ScheduleTools;
import jet.util.ValueListFetcherContextImpl;
import jet.util.tokenChecker;

/**
 * Runs one report per start() call. Each call builds a fresh communicator and stream engine under
 * the write lock, then runs the report while holding the lock monitor.
 */
public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker {
    
    private JCommunicator comm0;
    private JCommunicator comm1;
    //now just have comm0.
    private int commLevel = -1;
    //mark comm0 or comm1 in current use.
    protected JCommunicator communicator;
    
    private StreamEngine streamEngine;
    
    protected Vector listeners;	

    private long drillFilter = 0;
    
    private Vector finished;
    private Vector refresh;
    private Hashtable subReports;
    
    private IntKeyHashtable subLinkTable = new IntKeyHashtable();
    
    private IntKeyHashtable bindValues = new IntKeyHashtable();
    private boolean reRun = false; 
    private boolean reRunSave = false;
    
    private List linkInfo = null;
    private MasterDetailInfo detailInfo = null;
    private LinkToReportContext linkContext = null;

    protected final Object lock = new Object();
    protected boolean canUsed = true;
    // fair lock so that the engine runs only one report at a time
    private ReadWriteLock commRWLock = new ReentrantReadWriteLock(true);
    protected JDataService dataService;
    private boolean linked = false;

    /**
     * Volatile so a priority written by another thread is seen by start(), which passes it to the
     * stream engine.
     */
    volatile int threadPri = 5;
    protected final Object commLock = new Object();
    boolean hasRunSuccess = false;

    private void applyDrillFilter(JetObject source, Hashtable hashTable, Hashtable objectMap) {
        
        if(hashTable != null) {
            
            Hashtable hashTable2 = new Hashtable();
            JetObject obj = null;
            Object obj1 = null, obj2 = null;
            Enumeration enumeration = hashTable.keys();
            while (enumeration.hasMoreElements()) {
                obj1 = enumeration.nextElement();
                obj2 = hashTable.get(obj1);
                
                // Keys are matched by instance name, not identity. Each old key is replaced by the
                // object of the same name found through findObject. Entries whose name cannot be
                // resolved are dropped, so the table may shrink. Every key must be a JetObject.
                obj = findObject(source, ((JetObject)obj1).getInstName(), objectMap);
                if(obj != null) {
                    hashTable2.put(obj, obj2);
                }
            }
            // Refilled from the copy so the caller's own Hashtable instance ends up holding the
            // resolved keys.
            hashTable.clear();
            enumeration = hashTable2.keys();
            while(enumeration.hasMoreElements()) {
                obj1 = enumeration.nextElement();
                hashTable.put(obj1, hashTable2.get(obj1));
            }
        }
    }
    
    /**
     * Lookup order is the objectMap cache, then source, then the whole report. Hits outside the
     * cache are stored in objectMap so later lookups of the same name skip the search. A null name
     * gives null without logging. An unresolved name logs an error and gives null.
     */
    private JetObject findObject(JetObject source, String objName, Hashtable objectMap) {
        
        JetObject obj = null;
        if(objName != null) {
            
            if(objectMap != null)
                obj = (JetObject)objectMap.get(objName);
            if(obj == null) {

                if(source != null)
                    obj = source.nameToObject(objName);
                if(obj == null)
                    obj = rptReport.nameToObject(objName);
                if(obj == null) {
                    
                    if(JRLog.isError(3))
                        JRLog.error(3, objName + "Can not find object {" + objName + "} in the JetObject {" + source + "}." );
                }
                else if(objectMap != null)
                    objectMap.put(objName, obj);
            }
        }
        
        return obj;
    }
    
    private Hashtable collectRelatedParams(ParamDesc paramDesc) {
        Hashtable table = new Hashtable();
        ParamDesc related = null;
        Vector importParams = paramDesc.getImportParams();
        if (importParams != null) {
            for (int i=0; i<importParams.size(); i++) {
                // Parameter names are matched in upper case. Imported names with no matching
                // parameter are skipped.
                related = (ParamDesc)rptEngineEnv.getParameters()
                    .get(((String)importParams.get(i)).toUpperCase());
                if (related != null) {
                    table.put(related.getName().toUpperCase(), related);
                }
            }
        }
        return table;
    }
    
    /**
     * Only parameters with a ParameterRuntime get a value-list fetcher. The same object is
     * returned either way.
     */
    private ParamDesc prepareRuntime(ParamDesc param) {
        ParameterRuntime paramRuntime = param.getParameterRuntime();
        if (paramRuntime != null) {
            // prepare for fetching the valuelist
            ValueListFetcherContextImpl context = new ValueListFetcherContextImpl();
            context.setUniverse(rptEngineEnv.getUniverse());
            context.setRelatedParameters(collectRelatedParams(param));
            paramRuntime.createValueListFetcher(dataService, getRptSetEngine().getCatalogKey(), context);
        }
        return param;
    }
    
    /**
     * A null table is a no-op. Every parameter is prepared for value-list fetching. Those with
     * imports also register referring parameters, whose names are collected in reRun.
     */
    private void resolveSubLinks(Hashtable subReports, Hashtable params) {
        
        if(params == null) {
            return;
        }
        Vector reRun = new Vector();
        ParamDesc values = null;
        for (Enumeration enumeration = params.elements(); enumeration.hasMoreElements();) {
            values = (ParamDesc)enumeration.nextElement();
            if(values.getImportParams().size() != 0)
                values.addReferParamToVsortParams(subReports, params, reRun);
            prepareRuntime(values);
        }
        // Names from reRun are added only after the pass, and only when no entry exists under the
        // upper-case name, so existing parameters are never replaced.
        for(int i = 0; i < reRun.size(); i++)
            if(params.get(((String)reRun.get(i)).toUpperCase()) == null)
                params.put(((String)reRun.get(i)).toUpperCase(), reRun.get(i));

    }

    /**
     * Writes to standard output. Keys must be Strings and values ParamDesc, or the casts fail.
     */
    private void printParams(Hashtable params) {
        Set entrys = params.entrySet();
        for (Iterator iter = entrys.iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            System.out.println((String)entry.getKey() + " : " + ((ParamDesc)entry.getValue()).getValue());
        }
    }

    /**
     * Returns null when the container has no raw query data set. Elapsed time is measured only for
     * the trace message.
     */
    public JRawDataQuery getShareRawDataQuery(IDataContainer prDc) throws JRScheduleException {
        long begTime = System.currentTimeMillis();
        long elapseTime = 0;
        
        JRawDataQuery preparedQuery = null;
        
        DataSet refQuery = ScheduleTools.getRawQueryDataSet(prDc);
        if(refQuery != null) {
    
            String refQueryName = refQuery.getName();

            preparedQuery = getRptSetEngine().getRawDataQuery(refQueryName, null);
            
            if(JRLog.isTrace(5)) {
                elapseTime = System.currentTimeMillis() - begTime;
                JRLog.trace(5, name() + " getShareRawDataQuery: " + "for rptDataContainer " + prDc.getInstName() + ", dataSetName = " + refQueryName 
                        + ", elapsetime = " + elapseTime);
            }
        }
        
        return preparedQuery;
    }
    
    public boolean canGetGroupQuery(IDataContainer prDc) {

    	boolean result = false;

    	// Scheduling errors are logged and reported as false rather than thrown.
    	try {
    	    
            prDc = checkDataContainer(prDc);
            if(prDc != null) {
                
                ContainerInfo rptDataContainer = getContainerInfo(prDc.getInstName());
                if(rptDataContainer != null)
                    result = rptDataContainer.canGetQuery();
            }
        
    	}
    	catch(JRScheduleException sex) {
    	    if(JRLog.isError(2))
	    	    JRLog.error(2, sex);
    	}
    	
    	return result;
    }

    protected boolean hasBindDataSetInfo(IDataContainer prDc) throws JRScheduleException {

        boolean result = false;
        
        List dcCtx = rptEngineEnv.getDataContainerContext(prDc.getInstName());
        if(dcCtx != null && dcCtx.size() > 0) {
            result = true;
        }
        else {
            // The shared raw query is looked up only when no data container context exists.
            JRawDataQuery commonStoredQuery = getShareRawDataQuery(prDc);
            if(commonStoredQuery != null) {
                result = true;
            }
        }
        
        if(!result) {
            if(JRLog.isTrace(5)) {
                JRLog.trace(5, name() + "\t" + EngineTools.printContainerInfor(prDc) + " : has not bind dataSet info, "
                        + "because no outer prepared query, and no shared rawDataQuery information.");
            }
        }
        
        return result;
    }
    
    private boolean addDbField = false;
    
    public boolean hasParamsForLinkRptView() {
        return this.addDbField;
    }
    
    public void setParamsForLinkRptView(boolean addDbField) {
        this.addDbField = addDbField;
    }
    
    public void setLinkInfo(List linkInfo) {
        this.linkInfo = linkInfo;
    }
    
    public void setLinkToReportContext(LinkToReportContext context) {
        this.linkContext = context;
    }
    
    public void setDetailInfo(MasterDetailInfo detailInfo) {
        this.detailInfo = detailInfo;
    }

    public MasterDetailInfo getDetailInfo() {
        return this.detailInfo;
    }
    
    public JDataService getDataService() {
        return this.dataService;
    }

    public FormulaQueue getFormulaQueue(IDataContainer prDc) {
        
        FormulaQueue queue = null;
        
        try {
            IDataContainer rptDc = checkDataContainer(prDc);
            ContainerInfo rptDataContainer = getContainerInfo(rptDc.getInstName());
            if (rptDataContainer != null) {
                // The container's own queue is used only when it can get a query. Otherwise, or
                // when that queue is null, the report view center's queue for the same instance
                // name is tried. Scheduling errors are logged and give null.
                if(canGetGroupQuery(rptDc))
                        queue = rptDataContainer.getFormulaQueue();
            }
            if (queue == null && getReportViewCenter() != null) {
                queue =  getReportViewCenter().getFormulaQueue(rptDc.getInstName());
            }
        } catch (JRScheduleException sex) {
            if(JRLog.isError(2))
                JRLog.error(2, sex);
        }
        
        return queue;
    }

    public void setReRun(boolean bReRun) {
        this.reRun = bReRun;
    }
    
    public boolean isReRun() {
        return this.reRun;
    }
    
    public void setReRunSave(boolean reRunSave) {
        this.reRunSave = reRunSave;
    }
    
    public boolean isReRunSave() {
        return this.reRunSave;
    }

    public int getFromEncoding() {
    	return getRptSetEngine().getConvertFromEncoding();
    }
    public int getToEncoding() {
    	return getRptSetEngine().getConvertToEncoding();
    }
    
    /**
     * Current date and time are only defaults for empty fields. When the engine has a modified
     * date, both fields are overwritten from that one instant. For example, a single getTime()
     * millisecond value feeds both the DbDate and the DbTime.
     */
    private void fillFormulaTimes(JavaFormula jf) {
        if(jf.__sys__MODIFIEDDATE() == null)
            jf.__sys__MODIFIEDDATE(new DbDate());
        
        if(jf.__sys__MODIFIEDTIME() == null)
            jf.__sys__MODIFIEDTIME(new DbTime());
        
        if(this.getModifiedDate() != null) {
            jf.__sys__MODIFIEDDATE(new DbDate(new Date(this.getModifiedDate().getTime())));
            jf.__sys__MODIFIEDTIME(new DbTime(new Time(this.getModifiedDate().getTime())));
        }
        //set the bursting state of the running report set on jf
        JRptSetEngine runningReportSet = getRptSetEngine();
        // The bursting state on jf is left as it was when no report set is running.
        if (runningReportSet != null) {
            jf.setIsRunningBursting(runningReportSet.isBurstingFunction());
            jf.setCurrentBurstingSchema(runningReportSet.getCurrentBurstingSchemaName());
        }
    }
    
    private void setCommunicatorInfo(Vector vAllocatedComms, LinkReportKey linkKey) {
    	communicator.vAllocatedComms = vAllocatedComms;
        communicator.setLinkReportKey(linkKey);
    	communicator.id = id;
    	communicator.start = estart;
    	Locale locale = rptEngineEnv.getLocale();
    	communicator.locale = locale;
    	String encoding = rptEngineEnv.getEncoding();
    	communicator.encoding = encoding;
    	TimeZone timezone = rptEngineEnv.getTimeZone();
    	communicator.timezone = timezone;
    	communicator.addReportEngine(this);
    	communicator.finished = finished;
    	communicator.refresh = refresh;
    	boolean isPipe = rptEngineEnv.isPipe();
    	communicator.isPipe = isPipe;
    	
    	int fromEncoding = getFromEncoding();
    	int toEncoding = getToEncoding();
        communicator.setFromEncoding(fromEncoding);
    	communicator.setToEncoding(toEncoding);
    	
    	//set linked tag
    	if(linked) {
    		communicator.setLinkComm();
    	}
    	
    	//set ffp tag
    	boolean isFFP = isFFP();
    	communicator.setFastPass(isFFP);
    	
    	//set predefined tag
    	boolean isPreDefinedCol = rptReport.columned.get();
    	communicator.setPreDefinedCol(isPreDefinedCol);
    	
    	//set nlsBundle
    	JRptSetEngine set = getRptSetEngine();
    	// A report without NLS parameters passes a null bundle.
    	NLSBundleInfo nlsBundle = rptEngineEnv.getNLSParam() == null ? null : rptEngineEnv.getNLSParam().getBundInfo();
    	communicator.setNlsBundle(nlsBundle);
    	
    	// Sub-reports are handed to the communicator only on a rerun.
    	if(isReRun()) {
    		communicator.setSubReports(subReports);
    	}
        
        communicator.setRuntimeInfo(rptEngineEnv.getRuntimeInfoAgent());
        
        boolean bCachezip = set.isCacheZip();
        communicator.setCacheZip(bCachezip);
        
        // set the runtime column map pool
        communicator.setRuntimeColMapPool(runtimeColMapPool);
        
        if(JRLog.isTrace(5)) {
    	    JRLog.trace(5, name() + "\tJReportEngine set info into Communicator..."); 
    	    JRLog.indent("PrintSetInforIntoCommunicator");
    		JRLog.trace(5, "\t\treportEngine = " + this);
    		JRLog.trace(5, "\t\tcommunicator = " + communicator);
    		JRLog.trace(5, "\t\tid = " + id);
    		JRLog.trace(5, "\t\tvAllocatedComms = " + vAllocatedComms);
    		JRLog.trace(5, "\t\tlocale = " + locale);
    		JRLog.trace(5, "\t\tencoding = " + encoding);
    		JRLog.trace(5, "\t\ttimezone = " + timezone);
    		JRLog.trace(5, "\t\tfinished = " + finished);
    		JRLog.trace(5, "\t\trefresh = " + refresh);		
    		JRLog.trace(5, "\t\tisPipe = " + isPipe);		
    		JRLog.trace(5, "\t\tfromEncoding = " + fromEncoding);
    		JRLog.trace(5, "\t\ttoEncoding = " + toEncoding);		
    		JRLog.trace(5, "\t\tisLinked = " + linked);	
    		JRLog.trace(5, "\t\tisFFP = " + isFFP);
    		JRLog.trace(5, "\t\tisPreDefinedCol = " + isPreDefinedCol);
    		JRLog.trace(5, "\t\tNlsBundle = " + nlsBundle);
    		JRLog.trace(5, "\t\tisHighPrecision = " + rptEngineEnv.getRuntimeInfoAgent().isHighPrecision());
    		JRLog.trace(5, "\t\tbCachezip = " + bCachezip);
    		JRLog.trace(5, "\t\tlinkMainColNameMap = " + communicator.getLinkMainColNameMap());
    		JRLog.trace(5, "\t\tlinkSubColNameMap = " + communicator.getLinkSubColNameMap());
    		JRLog.deIndent("PrintSetInforIntoCommunicator");
        }
    }
        
	@Override
	public void start() {
		try {
            if (JRLog.isTrace(4)) {
            	long begTime = System.currentTimeMillis();
                JRLog.trace(4, name() + " start In JReportEngine!!! "
                        + "Begin at:"
                        + new Timestamp(begTime)
                        + "\t, rptReport = "
                        + EngineTools.printObject(rptReport)
                        + " , singleThread = " + rptEngineEnv.isSingleThread());
            }
			
			//lock to write to make sure the engine runs only one report a time.
            try {
	            if(JRLog.isTrace(5)) {
	            	JRLog.trace(7, name() + "\tREQ on commRWLock.write in JReportEngine.start()."
		            		+ " commRWLock = " + commRWLock);
	            }
            	// Taken before the monitor on lock and released in the inner finally, so the write
            	// lock covers only communicator setup. runReport below still holds lock but not
            	// the write lock. The wait can be interrupted, and the interrupt is rethrown as
            	// JRInterruptedException, which the outer catch turns into an error flag and
            	// listener notices.
            	commRWLock.writeLock().lockInterruptibly();
             } 
            catch(InterruptedException iex) {
                if(JRLog.isTrace(5)) {
	            	JRLog.trace(5, "InterruptedException on commRWLock.write in JReportEngine.start()."
		            		+ " commRWLock = " + commRWLock);
	            }
                throw new JRInterruptedException();
            }
			
			synchronized (lock) {
	            try {
					// Reset for every run, like bRestart below, so flags from an earlier run do
					// not carry into this one.
					hasRunSuccess = false;
	
					bRestart = false;
					
					if(!canUsed) {
					    return;
					}
					if(isStopping()) {
			            if(JRLog.isError(2))
			                JRLog.error(2, new JRStopEngineException());
					    return;
					}
	
					if(JRLog.isTrace(4)) {
		                startRun = System.currentTimeMillis();
					}
					
					Vector vAllocatedComms = null;
					LinkReportKey linkKey = null;
					// type 1: keep the allocated communicators and link key of a report
					if(communicator != null && rptEngineEnv.getType() == 1) {
						vAllocatedComms = communicator.vAllocatedComms;
						linkKey = communicator.getLinkReportKey();
						communicator = null;
					}
					
					if (comm0 != null) {
						// The stream engine is read before clearMem and before comm0 is dropped,
						// since afterwards nothing refers to it.
						StreamEngine streamEng0 = comm0.getStreamEngine();
						if (JRLog.isTrace(5)) {
							long begTime = System.currentTimeMillis();
							JRLog.trace(5, name() + " start()..."
											+ "for comm0, call communicator.clearMem()!!!"
											+ "  Begin at:"
											+ new Timestamp(begTime)
											+ ", comm0 is: " + comm0);
						}
						comm0.clearMem();
						comm0 = null;
	
						if (JRLog.isTrace(5)) {
							long begTime = System.currentTimeMillis();
							JRLog.trace(5, name()
									+ " start()..."
									+ "for streamEng0, call streamEngine.clearMem()!!!"
									+ "  Begin at:"
									+ new Timestamp(begTime)
									+ ", streamEng0 is: " + streamEng0);
						}
						streamEng0.clearMem();
						streamEng0 = null;
					}
	
					if (comm1 != null) {
						StreamEngine streamEng1 = comm1.getStreamEngine();
						if (JRLog.isTrace(5)) {
							long begTime = System.currentTimeMillis();
							JRLog.trace(5, name() + " start()..."
											+ "for comm1, call communicator.clearMem()!!!"
											+ "  Begin at:"
											+ new Timestamp(begTime)
											+ ", comm1 is: " + comm1);
						}
						comm1.clearMem();
						comm1 = null;
	
						if (JRLog.isTrace(5)) {
							long begTime = System.currentTimeMillis();
							JRLog.trace(5, name()
									+ " start()..."
									+ "for streamEng1, call streamEngine.clearMem()!!!"
									+ "  Begin at:"
									+ new Timestamp(begTime)
									+ ", streamEng1 is: " + streamEng1);
						}
						streamEng1.clearMem();
						streamEng1 = null;
					}
	
					synchronized (commLock) {
					    // Checked again under commLock because a stop may arrive after the first
					    // check. If it did, no new communicator is created and comm0 stays null.
					    if(isStopping()) {
					        if(JRLog.isError(2))
    		                    JRLog.error(2, new JRStopEngineException());
					        return;
					    }
						comm0 = new JCommunicator();
						if (JRLog.isTrace(5)) {
							long begTime = System.currentTimeMillis();
							JRLog.trace(5, name() + " start()... "
											+ "for comm0, new communicator()!!!"
											+ " at:"
											+ new Timestamp(begTime)
											+ ", comm0 is : " + comm0);
						}
						communicator = comm0;
						commLevel = 0;
						if (JRLog.isTrace(5)) {
							long begTime = System.currentTimeMillis();
							JRLog.trace(5, name()
									+ " start()... "
									+ "current communicator is same with comm0: "
									+ communicator);
						}
					}

					// Must come after communicator is assigned and before the StreamEngine
					// constructor, which receives the communicator already filled in.
					setCommunicatorInfo(vAllocatedComms, linkKey);
					
					JReportEngineListener reportEngineListener = new JReportEngineListener(this);
					streamEngine = new StreamEngine(communicator, this, reportEngineListener);
					
					streamEngine.setLayoutRunTimeInfo(createLayoutRunTimeInfo());
					
					if (JRLog.isTrace(5)) {
						long begTime = System.currentTimeMillis();
						JRLog.trace(5, name() + " start()... new streamEngine()!!!"
										+ " at:"
										+ new Timestamp(begTime)
										+ ", streamEngine is: " + streamEngine);
					}
	
					streamEngine.setThreadPriority(threadPri);
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, name()
										+ "\tstart()... "
										+ "JReportEngine set thread priority to streamEngine: "
										+ threadPri);
					}
	
					streamEngine.setListeners(listeners);
	            }
	            finally {
	                // Every return inside the try above passes through here, so a stopped or
	                // unusable engine never leaves the write lock held.
	                commRWLock.writeLock().unlock();
	                if(JRLog.isTrace(5))
	                    JRLog.trace(7, name() + " RELEASE on commRWLock.write in JReportEngine.start()");
	            }
				// Runs while still holding lock, so another start() on this engine waits until
				// runReport returns.
				runReport(true);
			}
			return;
		} 
		catch (Throwable ex) {
			setErrorFlag();
			if (JRLog.isError(1)) {
				JRLog.error(1, ex);
			}
			if (listeners != null) {
				for (int i = 0, s = listeners.size(); i < s; i++) {
					((EngineErrorListener)listeners.elementAt(i)).noteError(
							Thread.currentThread(), ex, 1,
							"Failed to run report!");
				}
			}
		}
        finally {
	        if (JRLog.isTrace(4)) {
	            long finishTime = System.currentTimeMillis();
	            String name = name();
	        	JRLog.trace(4, 5225006
	        			, new Object[] {name, new Long(finishTime - startRun).toString()});
	        }	            
        }
	}
	
    /**
     * Cleared at the start of every run, so a restart request must be set again before each run
     * that needs it.
     */
    protected boolean bRestart = false;
    public void setRestart(boolean bRestart) {
    	this.bRestart = bRestart;
    }
    public boolean isRestart() {
       return bRestart;
    }
}
