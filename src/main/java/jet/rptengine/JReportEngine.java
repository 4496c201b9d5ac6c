package jet.rptengine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.dataservice.api.JDataService;
import jet.formula.FormulaQueue;
import jet.ireport.IDataContainer;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.LinkToReportContext;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.ReportEngineRunInitInfo;
import jet.rptservice.util.SubLinkProcessor;
import jet.security.PageACL;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.IntKeyHashtable;
import jet.util.JRInterruptedException;
import jet.util.tokenChecker;

import timer.Clocker;
import java.sql.Date;
import java.sql.Time;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import jet.JRStopEngineException;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.query.JRawDataQuery;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.parameter.runtime.ParameterRuntime;
import jet.reportset.DataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.util.NLSBundleInfo;
import jet.util.ScheduleTools;
import jet.util.ValueListFetcherContextImpl;
import jet.connect.DbBuffer;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSystemVariable;
import java.util.HashSet;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataservice.api.JDenyListProvider;
import jet.formula.ExecutableJavaFormula;
import jet.formula.IGlobalVariableScope;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.icontrols.QueryInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.rptengine.util.FormulaTools;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.rptservice.util.ReportTools;
import jet.util.HashVector;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.report.JetRptDataContainer;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.impl.DataResultInfoImpl;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.MappingFieldContainer;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.util.IntVector;
import java.util.Arrays;
import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.datastream.DSTemplatible;
import jet.rptservice.impl.DCResourceInfoImpl;
import jet.rptservice.util.ReportViewRuntimeInfo;
import jet.dataengine.api.DataCacheInfo;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.LinkValueEntry;
import jet.rptservice.util.ContainerRunInfo;
import jet.rptservice.util.DataBufferRunInfo;
import jet.rptservice.util.DataBufferRunInfoImpl;
import jet.rptservice.util.ReportTree;
import jet.rptservice.util.RptViewEngineRunInfo;
import jet.rptservice.util.Tools;
import jet.util.DbValueComparer;
import guitools.toolkit.Unit;
import java.awt.Dimension;
import jet.connect.DbColDesc;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.crosstabdata.CrosstabDataResult;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.exception.EngingPreinitException;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.fArray;
import jet.report.onTheFlyFormula.Scope;
import jet.rptservice.api.ILinkInfoProvider;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.EngineExecuter;
import jet.util.JURL;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.AggDesc;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.universe.engine.UQueryEngine;
import jet.rptservice.pub.ReportEngineRuntimeInfo;
import jet.cs.jacl.SecurityData;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptFilterControl;
import jet.report.JetRptParamForm;
import jet.report.JetRptRefParameterField;
import jet.report.vct.JetRptVCTFilter;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.rptengine.util.DataChannelManager;
import jet.rptengine.util.OSFWithDcManager;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ParameterFormEnvFactory;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.util.ActionRelationInfo;
import jet.server.api.SecurityContext;
import jet.util.ExportEngineInfo;
import jet.util.ReportEngineInfo;
import jet.util.StreamEngineInfo;
import jet.util.nls.NLSApplyParam;
import jet.datastream.IllegalImgInfoException;
import jet.datastream.ImgInfo;
import jet.ireport.osf.OSFField;
import jet.report.JetRptDBField;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.IConditionControlExpander;
import jet.util.nls.meta.MetaNLSKit;
import jet.exception.InvalidParameterException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSystemField;
import jet.rptservice.api.IConstantFormulaExecuteInfoProvider;
import jet.rptservice.api.IDCResourceInfo;
import jet.rptservice.api.ParameterEnvFactory;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.util.ConstFmlExecInfoProviderFactory;
import jet.rptservice.util.ParameterSortor;
import jet.universe.DataEntryLocation;
import jet.universe.JetUQueriable;

public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker
{
	private boolean endFlag = false;
	
	private JetRptReport runReport = null;
	
    /**
     * These are bit flags. MAINRPT and SUBRPT reuse the LAYOUT and GROUP bits, so a MAINRPT value
     * equals LAYOUT and a SUBRPT value equals GROUP.
     */
    public static final int LAYOUT            = 0x00000001;
    public static final int GROUP             = 0x00000010;

    public static final int MAINRPT           = LAYOUT;
    public static final int SUBRPT            = GROUP;
    public static final int DATAOBJ           = 0x00000100;
    
    private JCommunicator hdsCommunicator = null;
    private JCommunicator unknownCommunicator = null;
    private int dataLevel = -1;
    
    /**
     * The values are consecutive from -1: INIT is -1, START 0, RESTART 1, RESTORE 2.
     */
    public static final int COMM_COME_INIT      = -1;//communicator is from initial.
    public static final int COMM_COME_START     = COMM_COME_INIT + 1;//communicator is from start
    public static final int COMM_COME_RESTART   = COMM_COME_START + 1;//communicator is from restart
    public static final int COMM_COME_RESTORE   = COMM_COME_RESTART + 1;//communicator is from restore
    
    protected JCommunicator communicator;
    private StreamEngine streamEngine;
    protected Vector listeners;
    protected Group currentGroup;
    protected Thread groupEngine;
    private ArrayList browsedContainers;
    protected String clientName;
    protected ThreadGroup group;
    protected PageACL acl;
    protected CPUToken token;
    protected boolean tokenNull = true;

    private long drillCounter = 0;

    private Vector iExpressionList;

    private Vector linkInfoList;
    private Hashtable runtimeOsfTable;

    private IntKeyHashtable subLinkTable = new IntKeyHashtable();
    private IntKeyHashtable javaFormulaValues = new IntKeyHashtable();

    private boolean reRun = false;
    private boolean reRunSave = false;
    private List targetLinks = null;

    private MasterDetailInfo masterDetailInfo = null;
    private LinkToReportContext linkToReportContext = null;
    
    protected SubLinkProcessor subLinkProcessor = null;

 
    protected GTAccessor gtAccessor = null;
   protected final Object lock = new Object();
    protected boolean canUsed = true;
	/**
	 * Fair mode grants the lock roughly in arrival order, so a writer is not starved by repeated
	 * readers in waitFinished and isEngineFinished.
	 */
	private ReadWriteLock commRWLock = new ReentrantReadWriteLock(true);
	
	protected JDataService dataService;  

    protected JReportEngine()
    {
        super();        
    }

    protected JReportEngine( ReportViewCenter reportViewCenter , JetRptReport rrpt , JDataService ds)
    {
        super(reportViewCenter , rrpt);
        this.dataService = ds;
    }

    public JReportEngine( ReportViewCenter reportViewCenter ,
                         JetRptReport report ,
                         CPUToken token ,
                         JDataService ds)
    {
    	this( reportViewCenter , report, ds);
        // setToken is skipped for a null token.
        if( token != null )
        {
            setToken( token );
        }

        String name = name();
        boolean isSingleThread = rptEngineEnv.isSingleThread();
        
        if (JRLog.isTrace(5))
        {
			JRLog.trace(5,5225014,new Object[]{name,new Boolean(isSingleThread)});
		}
		
        // The thread group exists only in multi-threaded mode. setPriority checks the same mode
        // before using it.
        if( !isSingleThread ){
            group = new ThreadGroup("report thread group");
        }
    }

    public void setClientName(String clientName)
    {
        this.clientName=clientName;
    }

    public  String getClientName()
    {
        return clientName;
    }

    @Override
    public void setPriority(int newPriority)
    {
        if( !rptEngineEnv.isSingleThread() ){
            group.setMaxPriority(newPriority);
        }
    }
    public PageACL getPageACL()
    {
        return acl;
    }

    public void setPageACL(PageACL pageAcl)
    {
        acl = pageAcl;
    }
	
	/**
	 * Returns true if any section object or table among the report's
	 * data containers is marked as secure.
	 */
	public boolean hasSecurity() 
	{
		// Returns on the first secure match. Containers of other types are ignored, and an empty
		// result means false.
		Vector v = new Vector();
			
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rptReport, IDataContainer.class, v);
	
		for (int i = 0; i < v.size(); i++)
		{
			Object o = v.elementAt(i);

			if (o instanceof JetRptSectionObject)
			{
				if (((JetRptSectionObject)o).isSecurity())
					return true;
			}
			else if (o instanceof JetRptNewTable)
			{
				if (((JetRptNewTable)o).isSecurity())
					return true;
			}
		}

		return false;
	}

    @Override
    public void addListener(EngineErrorListener listener)
    {
        // The vector is created lazily, and the same listener is never added twice.
        if( listeners == null )
            listeners = new Vector(3);

        if( !listeners.contains(listener) ){
            listeners.addElement(listener);
        }
    }
    @Override
    public void removeListener(EngineErrorListener listener)
    {
        if( listeners != null )
        {
            // The vector is dropped once it empties, so getListeners returns null rather than an
            // empty vector. The stream engine's listeners are cleared entirely, whichever listener
            // was removed here.
            listeners.removeElement(listener);
            if( listeners.size() == 0 )
                listeners = null;
        }
        if( streamEngine != null ){
            streamEngine.removeAllListeners();
        }
    }

    /**
     * Afterwards getListeners returns null.
     */
    public void removeAllListeners(){
    	if( listeners != null ){
    		listeners.removeAllElements();
    		listeners = null;
        }
        if( streamEngine != null ){
            streamEngine.removeAllListeners();
        }
    }
    @Override
    public Vector getListeners()
    {
        return listeners;
    }

    protected Clocker t = new Clocker();
    private boolean linkedRpt = false;
	/**
	 * Get the sublink processor.
	 * @return the sublink processor
	 */
    public SubLinkProcessor getSubLinkProcessor() {
        return subLinkProcessor;
    }
	/** Save all the key information about the datasource on the runtime.
	 */
	protected Hashtable htRuntimeDSInfo = new Hashtable();
	
    public Hashtable getRuntimeDataSourceInfo() {
         return htRuntimeDSInfo;
    }

	/**
	 * Volatile, so a priority set by one thread is seen by getThreadPriority in another.
	 */
	volatile int threadPri = Thread.NORM_PRIORITY;
	/**
	 * The value is stored even when no group thread is running. A failure to set the group
	 * thread's priority is logged, not thrown, and the stream engine is still updated.
	 */
	public void setThreadPriority(int newThreadPriority)
	{       	
 		threadPri = newThreadPriority;
		if( groupEngine != null && groupEngine.isAlive() )
		{
			try
			{
				groupEngine.setPriority(threadPri);
			}
			catch(Throwable thr){
				if( JRLog.isError(3)) JRLog.error( 3, thr );
			}
        	if( JRLog.isTrace(5) )JRLog.trace(5, name() + "\tJReportEngine set thread priority"
        											+ " to self thread: "+ threadPri);
		}
		if( streamEngine != null )
		{
		    streamEngine.setThreadPriority(threadPri);
		    if( JRLog.isTrace(5) )JRLog.trace(5, name() + "\tJReportEngine set thread priority"
								+ " to streamEngine: "+ threadPri);
		}
	}
	public int getThreadPriority()
	{
		return threadPri;
	}
	protected final Object waitFinishLock = new Object();
    /**
     * Volatile because isEngineFinished and isError read these flags without holding
     * waitFinishLock.
     */
    private volatile boolean toStreamFlag = false;
    private volatile boolean errorFlag = false;
    protected final Object commLock = new Object();
    private ReportEngineRunInitInfo runInitInfo = null;
    public void initEngineFlag()
    {
        // runInitInfo is created once and reused. It records the flag values from before the
        // reset, and then the flags are cleared for a new run. The trace below therefore always
        // prints false values. The notifyAll lets threads in waitFinished re-check, but with the
        // flags cleared they keep waiting.
        synchronized (waitFinishLock)
        {   if(runInitInfo==null)
                           runInitInfo =new ReportEngineRunInitInfo();
            runInitInfo.setErrorflag(errorFlag);
            runInitInfo.setTostreamflag(toStreamFlag);
            runInitInfo.setBEnd(endFlag);
            errorFlag = false;
            toStreamFlag = false;
            endFlag = false;
            if (JRLog.isTrace(5))
            {
				String name = name();
				JRLog.trace(5,name+" initEngineFlag() In JReportEngine!!!"+", errorflag is " + errorFlag+", tostreamflag is " + toStreamFlag+", bEnd is " + endFlag);
			}

            waitFinishLock.notifyAll();
        }
    }

    public void setErrorFlag()
    {
        synchronized (waitFinishLock)
        {
            // The flag is set under waitFinishLock and followed by notifyAll so waitFinished
            // wakes. Wait and notify on this monitor require holding it.
            errorFlag = true;
            if (JRLog.isTrace(5))
            {
				String name = name();
				JRLog.trace(5,name+" setErrorFlag() In JReportEngine!!!"+", errorflag is " + errorFlag);
			}
            waitFinishLock.notifyAll();             
        }
    }

    private void setToStreamFlag()  {
        synchronized (waitFinishLock)
        {
            toStreamFlag = true;
            if (JRLog.isTrace(5))
            {
				String name = name();
				JRLog.trace(5,name+" setToStreamFlag() In JReportEngine!!!"+", tostreamflag is " + toStreamFlag);
			}
            	waitFinishLock.notifyAll();
        }
    }
	protected void setStopFlag()
	{
		synchronized(waitFinishLock)
		{
			isStopping = true;
			if (JRLog.isTrace(5))
            {
				String name = name();
				JRLog.trace(5,name+" setStopFlag() In JReportEngine!!!"+", isStopping is " + isStopping);
			}
			waitFinishLock.notifyAll();
		}
	}

    private void setEndFlag()  {
        synchronized (waitFinishLock)
        {
            endFlag = true;
			if (JRLog.isTrace(5))
            {
				String name = name();
				JRLog.trace(5,name+" setEngFlag() In JReportEngine!!!"+", bEnd is "+endFlag);
			}
            	waitFinishLock.notifyAll();
        }
    }

    public void waitFinished() {
		long lStartTime = 0;
		long lWaitStartTime = 0;
		long lEndTime = 0;
		String name = "";
		if( JRLog.isTrace(5) )
			{
				lStartTime = System.currentTimeMillis();
				name = name();
				JRLog.trace(5,name+" waitFinished In JReportEngine!!!"+" Begin at:" + new Timestamp(lStartTime));
			}
        if (JRLog.isTrace(5))
        {
			JRLog.trace(5, " REQ on commRWLock.read in JReportEngine.waitFinished()."+" commRWLock = "+commRWLock);
		}

        try{
        	// The read lock is held through both waits below and released only in the finally
        	// block, so any write-lock holder on commRWLock is blocked until this method returns.
        	// An interrupt while queuing for the lock is rethrown as JRInterruptedException, but
        	// an interrupt during the waits is only logged.
        	commRWLock.readLock().lockInterruptibly();
        }catch(InterruptedException e){
			if (JRLog.isTrace(5))
            {
				JRLog.trace(5, " InterruptedException on commRWLock.read in JReportEngine.waitFinished()."+" commRWLock = "+commRWLock);
			}
			throw new JRInterruptedException();
		}  
        
        try{
            
        //wait until stopping, an error or the switch to streaming is signalled
        if( JRLog.isTrace(5) ){lWaitStartTime = System.currentTimeMillis();}
        synchronized (waitFinishLock)
        {
            // This is a loop rather than a single wait, so spurious wakeups and notifyAll calls
            // for other flags (such as endFlag) re-check the condition. The setters change the
            // flags under waitFinishLock before notifying, so a signal cannot be lost between the
            // check and the wait.
            while(!isStopping && !errorFlag && !toStreamFlag) {
                waitFinishLock.wait();
            }
        }
        if (JRLog.isTrace(5))
        {
			long lWaitEndTime = System.currentTimeMillis();
			JRLog.trace(5,name+" waitFinishLock.wait() In JReportEngine.waitFinished!!! [ELAPSED]: "+ new Long(lWaitEndTime - lWaitStartTime).toString() + " ms");
		}
        // Only the streaming path waits further. After a stop or an error, execution goes straight
        // to marking the communicator finished.
        if (toStreamFlag && streamEngine != null)
        {
            if (JRLog.isTrace(5))
        	{
				JRLog.trace(5,name + " begin to call streamEngine.waitFinished() In JReportEngine.waitFinished()!!!");
			}
             // The order matters: the stream engine is drained first, and then endFlag is awaited.
             // The caller therefore returns only after both the stream output and setEndFlag have
             // completed.
             streamEngine.waitFinished();  //wait for the stream engine to finish writing
           if (JRLog.isTrace(5))
        	{
				JRLog.trace(5,name + " end to call streamEngine.waitFinished() In JReportEngine.waitFinished()!!!");
			}
             if (JRLog.isTrace(5))
        	{
				JRLog.trace(5,name + " begin to wait JReportEngine.endWork()finish In JReportEngine.waitFinished()!!!" );
			}
            synchronized (waitFinishLock)
            {
            	while (!endFlag)
            	{
					waitFinishLock.wait();
            	}
            }
            if (JRLog.isTrace(5))
        	{
				JRLog.trace(5,name + " end to wait JReportEngine.endWork()finish In JReportEngine.waitFinished()!!!" );
			}
        }
        // The communicator is read under commLock. If none is set, nothing is marked finished.
        synchronized (commLock)
        {
            if (communicator != null)
            {
                communicator.setFinish(true);
                if (JRLog.isTrace(5) )
                {
					JRLog.trace(5,name+" set communicator.finish is true In JReportEngine.waitFinished()!!!"+" communicator is: "+communicator);
				}
            }
        }
    }    catch (InterruptedException e){if (JRLog.isError(2)){JRLog.error(2, e);}}finally{
        commRWLock.readLock().unlock();
        if (JRLog.isTrace(5))
        {
			JRLog.trace(5, " RELEASE on commRWLock.read in JReportEngine.waitFinished()");
		}
	if( JRLog.isTrace(5) )
		{
            	lEndTime = System.currentTimeMillis();
				JRLog.trace(5,name+" waitFinished In JReportEngine!!! Ended."+"  [ELAPSED]: "+new Long(lEndTime - lStartTime).toString()+" ms" );
        }
    }
    }
    public boolean isEngineFinished()
    {
        	long lEndTime = 0;
			String name = "";
			if( JRLog.isTrace(5) )
				{
					lEndTime = System.currentTimeMillis();
					name = name();
					JRLog.trace(5,name+" isEngineFinished In JReportEngine!!!"+" Begin at:" + new Timestamp(lEndTime));
				}
        // A stop or an error wins: either makes this return true without consulting the stream
        // engine. Without the switch to streaming, or with no stream engine, the result is false.
        if(!isStopping  && !errorFlag)
        {
            if(toStreamFlag)
            {
            if (JRLog.isTrace(5))
            {
				JRLog.trace(5, " REQ on commRWLock.read in JReportEngine.isEngineFinished()."+" commRWLock = "+commRWLock);
			}

        try{
        	commRWLock.readLock().lockInterruptibly();
        }catch(InterruptedException e){
			if (JRLog.isTrace(5))
            {
				JRLog.trace(5, " InterruptedException on commRWLock.read in JReportEngine.isEngineFinished()."+" commRWLock = "+commRWLock);
			}
			throw new JRInterruptedException();
		}
	
        try{

                if (streamEngine!=null)
                {
                	boolean bStreamFinished = streamEngine.isEngineFinished();
                    // Once streaming has finished, completion still depends on endFlag. Until then
                    // the answer is false.
                    if (bStreamFinished)
                    {
                        if(JRLog.isTrace(5)) {
                        	JRLog.trace(5,name + " JReportEngine.isEngineFinished() return! (streamEngine.isEngineFinished() is true, then judge by the status for JReportEngine.endWork(), bEnd = " + endFlag);
						}
                        return endFlag;
                    }
                    if(JRLog.isTrace(5)) {
                    	JRLog.trace(5,name + " JReportEngine.isEngineFinished() return! (call streamEngine.isEngineFinished()), bStreamFinish = "+ bStreamFinished);
                	}
                    return bStreamFinished;
                }
            }finally
            {
                commRWLock.readLock().unlock();
                if (JRLog.isTrace(5))
                {
					JRLog.trace(5, " RELEASE on commRWLock.read in JReportEngine.isEngineFinished()");
				}
            }
            }
            if( JRLog.isTrace(5) )JRLog.trace(5,name+" JReportEngine.isEngineFinished() return false!"+" (isStopping && !errorflag && tostreamflag) ");
            return false;
        }
        if( JRLog.isTrace(5) )JRLog.trace(5,name+" JReportEngine.isEngineFinished() return true!"+" (isStopping || erorflag)");
        return true;
    }

	public boolean isError()
	{
		return errorFlag;
	}
	
	/**
	 * This is synchronized so two template updates do not interleave. rptReport and runReport are
	 * compared separately: data containers are re-resolved only when rptReport changes, and reused
	 * queries only when runReport changes. rptReport is assigned before either refresh because
	 * both resolve names against it.
	 */
	public synchronized void updateRptTemplate(JetRptReport rpt)
			
    {
		if(JRLog.isTrace(5))
		{
			JRLog.trace(5,name()+" *** updateRptTemplate in report enigne"+" ( rptReport =" + EngineTools.printObject(rpt) +")");
		}
        boolean bReporSet = false;
        if(rptReport!=rpt)
        {
        	rptReport=rpt;
        	bReporSet = true;
        }
		if(bReporSet)
		{
			 refreshDataContainers();
		}
		
		boolean bReport_Run = false;
		if(runReport!=rpt)
		{
			runReport=rpt;
			bReport_Run = true;
		}
		
		if(bReport_Run)
		{
			refreshReusedQueries();
		}

		if(JRLog.isTrace(5))
		{
			JRLog.trace(5,name()+" *** the current report template in report enigne after updateRptTemplate is: "+ " rptReport ="+EngineTools.printObject(rptReport)+", rptReport_Run ="+
								EngineTools.printObject(runReport));
		}
    }

	/*
	 * Re-resolves the data containers, their formula sections, formula queues,
	 * subreports and summary infos against the current report template.
	 */
	private void refreshDataContainers() {
		if(getReportViewCenter() != null)
		{
			String[] conNames = getReportViewCenter().getAllDataContainerNames();
			// The table is cleared at the start of each container, so symbols resolved for one
			// container are not reused for the next.
			Hashtable htSymbols = new Hashtable(); //lookup table passed to each resolve, cleared per container
			for(int i=0;i<conNames.length;i++)
			{
				htSymbols.clear();
				String conName = conNames[i];
				ContainerInfo conInfo = getReportViewCenter().getContainerInfo(conName);
				if (conInfo != null)
				{
					IDataContainer idc = conInfo.getContainer();
					// A missing container or parent container passes a null name to the lookup.
					idc = (IDataContainer)findObject(rptReport, idc == null ? null : idc.getInstName(), htSymbols);
					conInfo.setContainer(idc);
	
					IDataContainer pidc = conInfo.getParentContainer();
					pidc = (IDataContainer)findObject(rptReport, pidc == null ? null : pidc.getInstName(), htSymbols);
					conInfo.setParentContainer(pidc);
	
					Hashtable htFormulaSection = conInfo.getFormulaToSection();
					Object item = null;
					Hashtable htNew = new Hashtable();
					for (	Enumeration formulas = htFormulaSection.keys(); formulas.hasMoreElements();	)
					{
						Object f = formulas.nextElement();
						Object value = htFormulaSection.get(f);
						if (value instanceof Vector)
						{
							Vector vecJetObj = (Vector)value;
							// Vector entries are replaced in place, so the new table keeps the
							// same Vector object.
							for(int j=0;j<vecJetObj.size();j++)
							{
								JetObject jetObj = (JetObject)vecJetObj.elementAt(j);
								if(jetObj != null)
									vecJetObj.setElementAt(findObject((JetObject)idc, jetObj.getInstName(), htSymbols),j);
							}
							item = value;
						}
						else if (value instanceof JetObject)
						{
							item =  findObject((JetObject)idc, ((JetObject)value).getInstName(), htSymbols);
						}
	
						if (item != null)
							htNew.put(f, item);
							conInfo.formulaToSection = htNew;
					}
	
					//formulaQueue
					FormulaQueue vec = getReportViewCenter().getFormulaQueue(conName);
					if (vec != null)
					{
						Hashtable utils = vec.getSectionQueue();
						applyDrillFilter((JetObject)idc, utils, htSymbols);
					}
				}
			}
		}
		//subreports
		for(int i=0;i<vecSubReports.size();i++)
		{
			JetObject curSub = (JetObject)vecSubReports.elementAt(i);
			if (curSub != null)
				vecSubReports.set(i,(JetRptSubReport)(findObject(rptReport, curSub.getInstName(),null)));
		}
		//summary infos
		applyDrillFilter(rptReport, htFldSummaryInfo, null);
		applyDrillFilter(rptReport, htChartSummaryInfo, null);
	}
	
	/*
	 * For every data container that reuses queries, re-resolves the model creaters
	 * of the reused queries' group models and their formula queue sections
	 * against the current report template.
	 */
	private void refreshReusedQueries()
	{
		if(gtAccessor != null)
		{	
			HashMap htReusedQueries = gtAccessor.getreUsedQueryIds();
			if(htReusedQueries != null)
			{
				String[] conNames = (String[])htReusedQueries.keySet().toArray(new String[0]);
				FormulaQueue formulaQue=null;
				// This table is cleared per container, as in refreshDataContainers.
				Hashtable htSymbols = new Hashtable(); //lookup table passed to each resolve, cleared per container
				for(int i=0;i<conNames.length;i++)
				{
					htSymbols.clear();
					String conName = conNames[i];
					JetObject con = findObject(rptReport, conName, htSymbols);
					if (con != null)
					{
						ArrayList reusedQueryIds = (ArrayList)htReusedQueries.get(conName);
						if(reusedQueryIds != null)
						{						
							for(int q=0;q<reusedQueryIds.size();q++)
							{
								int qId = ((Integer)reusedQueryIds.get(q)).intValue();
									try {
										JQuery query=getDataService().getQuery(qId);
										// Cross-table queries are skipped; their group models and
										// formula queues are not re-resolved.
										if(query!=null&&!(query instanceof JCrossTableQuery))
										{
											GroupModel  gm=getDataService().getResult(qId).getGroupModel();
												setModelCreaters(con,gm,htSymbols);
											if(query instanceof JGroupQuery)
											{
												JGroupQuery curQuery = (JGroupQuery)query;
												formulaQue=curQuery.getFormulaQueue();
											}
											else if(query instanceof JHDSQuery)
											{
												JHDSQuery curQuery = (JHDSQuery)query;
												formulaQue = curQuery.getFormulaQueue();
											}
										}
									} catch (Exception e) {
										if(JRLog.isError(2))
										{
											JRLog.error(2, "Get DSException for dataContainer [" + conName + "], queryId = " + qId, e);
										}
									}
									if(formulaQue != null)
										applyDrillFilter(con, formulaQue.getSectionQueue(), htSymbols);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Walks the chain of group models via nextToMe and re-resolves each model creater that is a
	 * JetObject by instance name within con. Other creaters are left unchanged, and a null gm does
	 * nothing.
	 */
	private void setModelCreaters(JetObject con,GroupModel  gm,Hashtable htSymbols)
	{
		Object obj = null;
		while(gm!=null)
		{
			obj = gm.getModelCreater();
			if (obj instanceof JetObject)
			{
				JetObject reusedGCon = (JetObject)obj;
				gm.setModelCreater(findObject(con, reusedGCon==null?null:reusedGCon.getInstName(), htSymbols));
			}
			gm=gm.nextToMe();
		}
	}

    boolean hasRunSuccess = false;

    private void applyDrillFilter(JetObject source, Hashtable hashTable, Hashtable objectMap) {
        
        if(hashTable != null) {
            
            Hashtable hashTable2 = new Hashtable();
            JetObject newKey = null;
            Object key = null, value = null;
            Enumeration enumeration = hashTable.keys();
            while (enumeration.hasMoreElements()) {
                key = enumeration.nextElement();
                value = hashTable.get(key);
                
                // Keys are matched by instance name, not identity. Each old key is replaced by the
                // object of the same name found through findObject. Entries whose name cannot be
                // resolved are dropped, so the table may shrink. Every key must be a JetObject.
                newKey = findObject(source, ((JetObject)key).getInstName(), objectMap);
                if(newKey != null) {
                    hashTable2.put(newKey, value);
                }
            }
            // Refilled from the copy so the caller's own Hashtable instance ends up holding the
            // resolved keys.
            hashTable.clear();
            enumeration = hashTable2.keys();
            while(enumeration.hasMoreElements()) {
                key = enumeration.nextElement();
                hashTable.put(key, hashTable2.get(key));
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
     * imports also register referring parameters, whose names are collected in javaFormulaCat.
     */
    private void resolveSubLinks(Hashtable runtimeOsfTable, Hashtable params) {
        
        if(params == null) {
            return;
        }
        Vector javaFormulaCat = new Vector();
        ParamDesc values = null;
        for (Enumeration enumeration = params.elements(); enumeration.hasMoreElements();) {
            values = (ParamDesc)enumeration.nextElement();
            if(values.getImportParams().size() != 0)
                values.addReferParamToVsortParams(runtimeOsfTable, params, javaFormulaCat);
            prepareRuntime(values);
        }
        // Names from javaFormulaCat are added only after the pass, and only when no entry exists under the
        // upper-case name, so existing parameters are never replaced.
        for(int i = 0; i < javaFormulaCat.size(); i++)
            if(params.get(((String)javaFormulaCat.get(i)).toUpperCase()) == null)
                params.put(((String)javaFormulaCat.get(i)).toUpperCase(), javaFormulaCat.get(i));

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

    private boolean paramsForLinkRptView = false;

    public boolean hasParamsForLinkRptView() {
        return this.paramsForLinkRptView;
    }

    public void setParamsForLinkRptView(boolean paramsForLinkRptView) {
        this.paramsForLinkRptView = paramsForLinkRptView;
    }

    public void setLinkInfo(List targetLinks) {
        this.targetLinks = targetLinks;
    }

    public void setLinkToReportContext(LinkToReportContext context) {
        this.linkToReportContext = context;
    }

    public void setDetailInfo(MasterDetailInfo masterDetailInfo) {
        this.masterDetailInfo = masterDetailInfo;
    }

    public MasterDetailInfo getDetailInfo() {
        return this.masterDetailInfo;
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
    	communicator.finished = iExpressionList;
    	communicator.refresh = linkInfoList;
    	boolean isPipe = rptEngineEnv.isPipe();
    	communicator.isPipe = isPipe;
    	
    	int fromEncoding = getFromEncoding();
    	int toEncoding = getToEncoding();
        communicator.setFromEncoding(fromEncoding);
    	communicator.setToEncoding(toEncoding);
    	
    	//set linked tag
    	if(linkedRpt) {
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
    		communicator.setSubReports(runtimeOsfTable);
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
    		JRLog.trace(5, "\t\tfinished = " + iExpressionList);
    		JRLog.trace(5, "\t\trefresh = " + linkInfoList);		
    		JRLog.trace(5, "\t\tisPipe = " + isPipe);		
    		JRLog.trace(5, "\t\tfromEncoding = " + fromEncoding);
    		JRLog.trace(5, "\t\ttoEncoding = " + toEncoding);		
    		JRLog.trace(5, "\t\tisLinked = " + linkedRpt);	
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
					
					if (hdsCommunicator != null) {
						// The stream engine is read before clearMem and before comm0 is dropped,
						// since afterwards nothing refers to it.
						StreamEngine streamEng0 = hdsCommunicator.getStreamEngine();
						if (JRLog.isTrace(5)) {
							long begTime = System.currentTimeMillis();
							JRLog.trace(5, name() + " start()..."
											+ "for comm0, call communicator.clearMem()!!!"
											+ "  Begin at:"
											+ new Timestamp(begTime)
											+ ", comm0 is: " + hdsCommunicator);
						}
						hdsCommunicator.clearMem();
						hdsCommunicator = null;
	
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
	
					if (unknownCommunicator != null) {
						StreamEngine streamEng1 = unknownCommunicator.getStreamEngine();
						if (JRLog.isTrace(5)) {
							long begTime = System.currentTimeMillis();
							JRLog.trace(5, name() + " start()..."
											+ "for comm1, call communicator.clearMem()!!!"
											+ "  Begin at:"
											+ new Timestamp(begTime)
											+ ", comm1 is: " + unknownCommunicator);
						}
						unknownCommunicator.clearMem();
						unknownCommunicator = null;
	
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
						hdsCommunicator = new JCommunicator();
						if (JRLog.isTrace(5)) {
							long begTime = System.currentTimeMillis();
							JRLog.trace(5, name() + " start()... "
											+ "for comm0, new communicator()!!!"
											+ " at:"
											+ new Timestamp(begTime)
											+ ", comm0 is : " + hdsCommunicator);
						}
						communicator = hdsCommunicator;
						dataLevel = 0;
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

	public void restart() {
		Vector parvecAllocatedComms = null;
		LinkReportKey parkey = null;

		long start = 0;
		try {
			if (JRLog.isTrace(4)) {
				start = System.currentTimeMillis();
				JRLog.trace(4, name() + " restart In JReportEngine!!! Begin at:" + new Timestamp(start));
			}

			try {
				if (JRLog.isTrace(5)) {
					JRLog.trace(7, name() + "\tREQ on commRWLock.write in JReportEngine.restart(). commRWLock = " + commRWLock);
				}
				// The write lock is taken before the lock monitor and is interruptible; an
				// interrupt becomes JRInterruptedException, which the outer catch reports to the
				// listeners as a failed run.
				commRWLock.writeLock().lockInterruptibly();
			} catch (InterruptedException e) {
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, "InterruptedException on commRWLock.write in JReportEngine.restart(). commRWLock = " + commRWLock);
				}
				throw new JRInterruptedException();
			}
			synchronized (lock) {
				try {
					// These flags are set before the usability and stop checks, so they hold even
					// when restart returns early.
					hasRunSuccess = false;
					bRestart = true;
					if (!canUsed) {
						return;
					}
					if (isStopping()) {
						if (JRLog.isError(2)) {
							JRLog.error(2, new JRStopEngineException());
						}
						return;
					}
					// Environments are stored only while the engine is still on its initial
					// communicator with dataLevel 0; this method sets dataLevel to 1 below, so a
					// later restart skips this unless dataLevel is set back to 0.
					if (communicator == hdsCommunicator && dataLevel == 0) {
						storeEnv();

						JSubReportEngine[] aEngines = getReportViewCenter().getAllSubReportEngine();
						int len = (aEngines == null) ? 0 : aEngines.length;
						for (int i = 0; i < len; i++) {
							if (aEngines[i] != null) {
								aEngines[i].storeEnv();
							}
						}
					}

					// For type 2 environments, the outgoing communicator's allocated comms and
					// link key must be read before communicator is replaced below.
					if (communicator != null && rptEngineEnv.getType() == 2) {
						parvecAllocatedComms = communicator.vAllocatedComms;
						parkey = communicator.getLinkReportKey();
					}

					if (unknownCommunicator != null) {
						// The stream engine is fetched before clearMem so it can still be cleared
						// once the communicator has been cleared.
						StreamEngine streamEng1 = unknownCommunicator.getStreamEngine();
						if (JRLog.isTrace(5)) {
							long now = System.currentTimeMillis();
							JRLog.trace(5, name() + " restart()...for comm1, call communicator.clearMem()!!!  Begin at:" + new Timestamp(now) + ", comm1 is: " + unknownCommunicator);
						}
						unknownCommunicator.clearMem();
						unknownCommunicator = null;

						if (JRLog.isTrace(5)) {
							long now = System.currentTimeMillis();
							JRLog.trace(5, name() + " restart()...for streamEng1, call streamEngine.clearMem()!!!  Begin at:" + new Timestamp(now) + ", streamEng1 is: " + streamEng1);
						}
						streamEng1.clearMem();
						streamEng1 = null;
					}

					synchronized (commLock) {
						// Stopping is checked again under commLock, because stop may have begun
						// while the previous communicator was being cleared.
						if (isStopping()) {
							if (JRLog.isError(2)) {
								JRLog.error(2, new JRStopEngineException());
							}
							return;
						}
						unknownCommunicator = new JCommunicator();
						if (JRLog.isTrace(5)) {
							long now = System.currentTimeMillis();
							JRLog.trace(5, name() + " restart()... new communicator()!!! at:" + new Timestamp(now) + ", comm1 is: " + unknownCommunicator);
						}
						// The new communicator is both current and pending, so the next restart
						// clears this one before replacing it.
						communicator = unknownCommunicator;
						dataLevel = 1;
						if (JRLog.isTrace(5)) {
							JRLog.trace(5, name() + " restart()... current communicator is same with comm1: " + communicator);
						}

					}
					// hand the previous communicator's allocated comms and link key over to the new one
					setCommunicatorInfo(parvecAllocatedComms, parkey);

					JReportEngineListener listener = new JReportEngineListener(this);
					streamEngine = new StreamEngine(communicator, this, listener);
					streamEngine.setLayoutRunTimeInfo(createLayoutRunTimeInfo());
					if (JRLog.isTrace(5)) {
						long now = System.currentTimeMillis();
						JRLog.trace(5, name() + " restart()... new streamEngine()!!! at:" + new Timestamp(now) + ", streamEngine is: " + streamEngine);
					}
					streamEngine.setThreadPriority(threadPri);
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, name() + "\trestart()... JReportEngine set thread priority to streamEngine: " + threadPri);
					}
					streamEngine.setListeners(listeners);

				} finally {
					// Released here, after the new communicator and stream engine are in place, so
					// readers blocked in getCommunicator or getStreamEngine resume before the
					// report runs; the early returns above pass through this too.
					commRWLock.writeLock().unlock();
					if (JRLog.isTrace(5)) {
						JRLog.trace(7, name() + " RELEASE on commRWLock.write in JReportEngine.restart()");
					}
				}
				// Runs while still holding the lock monitor but not the write lock, so its error
				// path can read the communicator.
				runReport(true);
			}
		} catch (Throwable e) {
			setErrorFlag();
			if (JRLog.isError(1)) {
				JRLog.error(1, e);
			}
			if (listeners != null) {
				int n = listeners.size();
				for (int i = 0; i < n; i++) {
					((EngineErrorListener) listeners.elementAt(i)).noteError(Thread.currentThread(), e, 1, "Failed to run report!");
				}
			}
		} finally {
			if (JRLog.isTrace(4)) {
				long end = System.currentTimeMillis();
				String name = name();
				JRLog.trace(4, name + ", restart [ELAPSED]: " + new java.lang.Long(end - start).toString() + " ms");
			}
		}
	}

	public void restart(DbBuffer parameters, JetRptReportPanel reportEntry) {
		// reportEntry must be a JetRptReport, or this cast throws.
		rptReport = (JetRptReport) reportEntry;
		restart(parameters, 16);
	}

	public void restart(DbBuffer parameters, Group group, JetRptReportPanel reportEntry) {
	}

	public void restart(DbBuffer parameters, int option) {
	}

	/**
	 * Blocks while restart holds the write lock, so callers never see a communicator mid-swap.
	 */
	@Override
	public JCommunicator getCommunicator() {
		try {
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, " REQ on commRWLock.read in JReportEngine.getCommunicator(). current communicator = " + communicator + ", commRWLock = " + commRWLock);
			}
			commRWLock.readLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, " InterruptedException on commRWLock.read in JReportEngine.getCommunicator(). commRWLock = " + commRWLock);
			}
			throw new JRInterruptedException();
		}
		try {
			return communicator;
		} finally {
			commRWLock.readLock().unlock();
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, " RELEASE on commRWLock.read in JReportEngine.getCommunicator(). return communicator = " + communicator + ", comeStatus is " + dataLevel);
			}
		}
	}

	public StreamEngine getStreamEngine() {
		try {
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, " REQ on commRWLock.read in JReportEngine.getStreamEngine(). StreamEngine = " + streamEngine + ", commRWLock = " + commRWLock);
			}
			commRWLock.readLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, " InterruptedException on commRWLock.read in JReportEngine.getStreamEngine(). commRWLock = " + commRWLock);
			}
			throw new JRInterruptedException();
		}
		try {
			return streamEngine;
		} finally {
			commRWLock.readLock().unlock();
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, " RELEASE on commRWLock.read in JReportEngine.getStreamEngine()");
			}
		}
	}

	private JetRptReport rptReportRun = null;

	/**
	 * Stopping is checked before setup, after engineProcess, and before the run starts; each check
	 * logs and returns without starting anything.
	 */
	protected void runReport(boolean isNewCommAdded) {
		try {
			if (JRLog.isTrace(4)) {
				long now = System.currentTimeMillis();
				JRLog.trace(4, name() + " runReport In JReportEngine!!! Begin at:" + new Timestamp(now) + " , singleThread is " + rptEngineEnv.isSingleThread());
			}
			if (isStopping()) {
				if (JRLog.isError(2)) {
					JRLog.error(2, new JRStopEngineException());
				}
				return;
			}
			rptReportRun = rptReport;
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + " *** the current report template in report enigne when runReport is: " + " rptReport =" + EngineTools.printObject(rptReport) + ", rptReport_Run =" + EngineTools.printObject(rptReportRun));
			}

			// Cleared so a single-thread run leaves no thread from an earlier run here.
			groupEngine = null;

			JetRptSystemVariable sysVar = getSystemVariable();
			sysVar.setUserName(getUserName());
			sysVar.setModifiedDate(getModifiedDate());

			engineProcess();

			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + "\t***deal paramBuffer***" + "after refreshParamValuesUsingRptFilter() ..." + "parambuffer is: " + rptEngineEnv.getParameters());
			}
			subLinkProcessor = new SubLinkProcessor(rptEngineEnv.getParameters());
			if (isStopping()) {
				if (JRLog.isError(2)) {
					JRLog.error(2, new JRStopEngineException());
				}
				return;
			}

			String[] aNames = getReportViewCenter().getAllDataContainerNames();
			for (int i = 0; i < aNames.length; i++) {
				prepareQuery(aNames[i], false);
			}

			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + ", before run... ");
			}
			if (isStopping()) {
				if (JRLog.isError(2)) {
					JRLog.error(2, new JRStopEngineException());
				}
				return;
			}
			// Single-thread mode runs on the caller's thread; otherwise a new thread named after
			// the caller and the report info runs it and is kept in browsedContainers.
			if (rptEngineEnv.isSingleThread()) {
				run();
			} else {
				groupEngine = new Thread(this, Thread.currentThread().getName() + " " + getRptInfo());

				try {
					groupEngine.setPriority(threadPri);
				} catch (Throwable th) {
					if (JRLog.isError(3)) {
						JRLog.error(3, th);
					}
				}
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, name() + "\tJReportEngine set thread priority to self thread: " + threadPri);
				}
				groupEngine.start();
				if (browsedContainers == null) {
					browsedContainers = new java.util.ArrayList();
				}
				browsedContainers.add(groupEngine);
			}
		}
		catch (Throwable e) {
			setErrorFlag();
			if (JRLog.isError(1)) {
				JRLog.error(1, e);
			}
			// The communicator is faulted so waiting consumers see the failure as well as the
			// listeners.
			if (getCommunicator() != null) {
				getCommunicator().fault(e);
			}
			if (listeners != null) {
				int n = listeners.size();
				for (int i = 0; i < n; i++) {
					((EngineErrorListener) listeners.elementAt(i)).noteError(Thread.currentThread(), e, 1, "Failed to run report!");
				}
			}
		}
	}

	public void stopGroupQueryByRawDataQueryID(int iQueryID) {

	}

	public void prepareGroupQuery(IDataContainer rawGroup) throws JRScheduleException {

	}

	// report level scopes, keyed by data source name
	private Hashtable htDs2VarScope = new Hashtable<>();

	protected void prepareQuery(String containerName,
			boolean includeDescendants) throws JRScheduleException {

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, name()
					+ "prepareQuery(containerName) for dc " + containerName
					+ "begin at:" + new Timestamp(System.currentTimeMillis()));
		}
		
		if (containerName == null)
			return;
		if (getReportViewCenter().containDataContainer(containerName)) {

			ContainerInfo info = getReportViewCenter().getContainerInfo(
					containerName);
			if (info != null) {
				IDataContainer dc = info.getContainer();

				JetRptDataSet dataset = ScheduleTools.getRawQueryDataSet(dc);
				boolean bGetQuery = false;
				// setDenyList
				String exportMsg = null;
				if (dataset != null) {
					try {
					CatalogKey catalog = null;

					JDenyListProvider provider = rptEngineEnv.getDenyListProvider();
					if (provider != null) {
					ISecurityProvider securityProvider = rptEngineEnv.getSecurityProvider();					
					catalog = getRptSetEngine().getCatalogKey();
					QueryInfo queryinfo = dataset.getQueryInfo();
					
						HashSet denyList;
						denyList = EngineTools.getDenyList(provider,catalog,queryinfo,securityProvider);
					info.setDenyList(denyList);
					if(JRLog.isTrace(5)){
				            JRLog.trace(5, name()
									+ ", get deny list for "
									+ EngineTools.printContainerInfor(dc) + ": catalogKey = "
									+ catalog + " ; dataSourceName = "
									+ info.getDataSourceName() + "; queryName = "
									+ info.getQueryName() + "; blName = "
									+ info.getBLName() + "; dataSetType = "
									+ info.getDataSetType()
									+ "; dataResourceType = "
									+ info.getDataResourceType()
									+ "*********** : " + denyList);
				        }				
					}
					}
					catch(DSException e){
						if(JRLog.isError(2)){
							JRLog.error(2,"get DenyListProvider is error ! for "+EngineTools.printContainerInfor(dc),e);
						}
					}
					
					prepareJavaFormula(info);
					if (info.getParseMappingFlds().size() > 0 || info.getAddMappFlds().size()>0){//the java file for this DC has been generated and need the DB fields
						Hashtable htDbFields = info.parseEngine.getHtDbFields();
						
						if ((htDbFields != null && htDbFields.size() >0))
							bGetQuery = true;
						
						if (!bGetQuery ){
							HashVector formulas = null;
							if (info.parseEngine.getFormulaContainer() != null){
								formulas = info.parseEngine.getFormulaContainer().getFormulas();
							}
							//if there existed formula on the DC, and at least one is not a page level formula,
							//the query needs to be built
							if (formulas != null){
								int i, count = formulas.size();
								Vector vPageFormulas = null;
								
								FormulaQueue fq = getFormulaQueue(dc);
								
								if (fq != null )
									vPageFormulas = fq.getPageLevelFormulaNames();
								
								for(i=0; i<count; i++){
									JetRptFormula formula = (JetRptFormula)formulas.get(formulas.elementAt(i));
									
									if (vPageFormulas == null ||
										!vPageFormulas.contains(formula.getName())){
										
										bGetQuery = true;
										break;	
									}
								}
							}
						}
						
						if (!bGetQuery ){
							Vector crossTabFormulas = info.getAllCrosstabFormulas();
							if (crossTabFormulas != null && crossTabFormulas.size() > 0 ){
								bGetQuery = true;								
							}
						}
						
						if (bGetQuery && !(dataset instanceof JetRptHDSDataSet)){						
						  if (
						   hasBindDataSetInfo(dc))
						  {
							bGetQuery = true;							 
						  }else{						  	
						  	bGetQuery = false;
						  	exportMsg = "The binded based dataQuery is null. ";
						  }
						}
					}
				}else{ //dataset == null
					exportMsg = "The dataSet is null. ";
				}
										
				if (JRLog.isTrace(5))	{
					if (!bGetQuery){
						if (exportMsg == null){
							exportMsg = "There is no mappingFlds in the dataContainer, or only pageLeverFormular/parameters in the component.";
						}
						JRLog.trace(5,name() + ", ******* Need not build query for "
							+ EngineTools.printContainerInfor(dc)
							+ " , because : "+ exportMsg);
					}
							
				}
				if (JRLog.isTrace(5))
				{
					JRLog.trace(5,name() + " bGetQuery (containerInfo) for container "
							+ info.getContainer().getInstName() + " : "
							+ bGetQuery);

				}
				info.setGetQuery(bGetQuery);
				
				boolean bCacheGroupParams = true;				
				Vector modifiedDateParams = collectDynamicParams(info); //date operate parameters
				if (modifiedDateParams != null && modifiedDateParams.size() > 0){ //if has date format param.										
					Vector groupParams = info.getGroupParams();
					if (groupParams != null){
						int i, count = groupParams.size();
						for(i=0; i < count; i++){
						if (modifiedDateParams.contains(((String)groupParams.elementAt(i)).toUpperCase())){
							bCacheGroupParams = false;
							break;
						}
						}
					}					
				}
				info.setCacheGroupP(bCacheGroupParams);
				
				info.setCacheTempl(canBeSharedInTempl(dc));
				
				if (dataset != null && rptEngineEnv.getUniverse()!=null && !"virtual\u0007dataset\u0007name".equals(dataset.getName())){
					String businessViewName = EngineTools.getQueryName(rptEngineEnv.getUniverse(), dataset.getQueryInfo()); //business view name;
					
					Vector vDatF = getDataSetQueryParamNames(
							dataset.getName(), dataset.getDataSourceName() , businessViewName);					
					if (!vDatF.isEmpty()){
						info.setDataSetP(vDatF);
					}
			
					if (JRLog.isTrace(5))
					{
						JRLog.trace(5,name() + ", runtimeInfo for " + EngineTools.printContainerInfor(dc)
								+ " : dataInherit = "
								+ ReportTools.isRealDataInherit(dc)
								+ ", bGetQuery = " + bGetQuery
								+ ", canBeSharedInTempl = "
								+ info.isCacheTempl() 
								+ ", cacheGroupP = " + info.isCacheGroupP()
								+ ", isCubeAble = " + info.isCubeAble());
					}
					// an org chart inheriting data disables push down for itself and its parent
					if (dc instanceof JetRptChartPlatform && ReportTools.isRealDataInherit(dc)) {
						if (((JetRptChartPlatform) dc).getChartDefinition().isORGChart()) {
							IDataContainer parent = info.getParentContainer();
							if (parent != null) {
								ContainerInfo parentInfo = getContainerInfo(parent.getInstName());
								if (parentInfo != null) {
									parentInfo.setDisablePushDown(true);
								}
							}
							info.setDisablePushDown(true);
						}
					}
					if (!(info.isCubeAble())) {
						int fType = -1;
						ContainerInfo pInfo = null;
						IExpression filterPExpr = null;
						IExpression filterExpr = null;
						IExpression browserFilterExpr = null;
						IExpression linkFilterExpr = null;

						if (ReportTools.isRealDataInherit(dc)) {
							IDataContainer pDC = info.getParentContainer();
							if (pDC != null) {
								pInfo = getContainerInfo(pDC.getInstName());
							}		
						}
							
						if (info.dataSetType != ContainerInfo.DATASET_HDS){
								
							try
							{
								//	Retrieve parent filter - common filter	
								fType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION;
									
								filterPExpr = getIExpressionInFilter(dc, fType, info, pInfo);
							
								info.setFilterInfo(fType, filterPExpr);
								if (JRLog.isTrace(5))
								{
									JRLog.trace(5, name() + ", Get record level filter(TYPE_CONTAINER_FILTER_IEXPRESSION) for "
										+ EngineTools.printContainerInfor(dc) + " : " + filterPExpr);
								}								
								
								//Retrieve filter from drill-to-report, drill-to-browser			
								fType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL;
								filterExpr = getIExpressionInFilter(dc, fType, info, pInfo);
							
								info.setFilterInfo(fType, filterExpr);
								if (JRLog.isTrace(5))
								{
									JRLog.trace(5, name() + ", Get record level filter(TYPE_CONTAINER_FILTER_DRILL) for "
										+ EngineTools.printContainerInfor(dc) + " : " + filterExpr);
								}
								
								filterPExpr = ReportTools.getAndExpression(filterPExpr, (IBooleanExpression)filterExpr);
								
								//Retrieve filter from link to report
								fType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_LINKINFO;
								
								linkFilterExpr = getIExpressionInFilter(dc, fType, info, pInfo);
								
								info.setFilterInfo(fType, linkFilterExpr);
								if (JRLog.isTrace(5))
								{
									JRLog.trace(5,name() + ", Get record level filter(TYPE_CONTAINER_FILTER_LINKINFO) for "
										+ EngineTools.printContainerInfor(dc) + " : " + linkFilterExpr);
								}
								
								filterPExpr = ReportTools.getAndExpression(filterPExpr, (IBooleanExpression)linkFilterExpr);
								
								//Retrieve specific filter
								fType = RptFilterInfoContainer.TYPE_REPORT_FILTER;
								
								filterExpr = getIExpressionInFilter(dc, fType, info, pInfo);
								info.setFilterInfo(fType, filterExpr);
								if (JRLog.isTrace(5))
								{
									JRLog.trace(5, name() + ", Get record level filter(TYPE_REPORT_FILTER) for "
										+ EngineTools.printContainerInfor(dc) + " : " + filterExpr);
								}
								filterExpr = ReportTools.getAndExpression(filterPExpr, (IBooleanExpression)filterExpr);
								
								info.setRecordLevelFilter(filterExpr);
							}catch (ConditionException e)
							{
				                 throw new JRScheduleException(225002, new String[] {" DataContainer [" + containerName + "]"}, e);
							}								
							
						}else{ // HDS data set
								fType = RptFilterInfoContainer.TYPE_REPORT_FILTER;
								// a data inherited crosstab gets an expression filter, other containers get branch filters
								if (dc instanceof JetRptCTCrossTab){
									if(ReportTools.isRealDataInherit(dc) ){
										filterExpr = getIExpressionInFilter(dc, fType, info, null);
										info.setFilterInfo(fType, filterExpr);
										if (JRLog.isTrace(5))
										{
											JRLog.trace(5, name() + ", Get record level filter(TYPE_REPORT_FILTER) for "
												+ EngineTools.printContainerInfor(dc) + " : " + filterExpr);
										}
									
									}else{
										Hashtable bFilterExpr = getBranchToFilter(dc, fType, pInfo);
										info.setFilterInfo(fType, bFilterExpr); 
										if (JRLog.isTrace(5))
										{
											JRLog.trace(5, name() + ", Get record level filter(TYPE_REPORT_FILTER): " + " for "
												+ EngineTools.printContainerInfor(dc)
												+ " : " + bFilterExpr);
										}												
									}
								}else{
								
								Hashtable bFilterExpr = getBranchToFilter(dc, fType, pInfo);
								
								info.setFilterInfo(fType, bFilterExpr);
								if (JRLog.isTrace(5))
								{
									JRLog.trace(5, name() + ", Get record level filter(TYPE_REPORT_FILTER): " + " for "
										+ EngineTools.printContainerInfor(dc)
										+ " : " + bFilterExpr);
								}	
								
							}
						}
							
						boolean applyReportFilter = isApplyBrowserFilter(dc);
						if(applyReportFilter){
							fType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER;
							browserFilterExpr = getIExpressionInFilter(dc, fType, info, pInfo);
							info.setFilterInfo(fType, browserFilterExpr);
							if (JRLog.isTrace(5))
							{
								JRLog.trace(5, name() + ", Get record level filter(TYPE_CONTAINER_FILTER_BROWSER): " + " for "
									+ EngineTools.printContainerInfor(dc) + " : " + browserFilterExpr);
							}
						}	
							
						fType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_RUNTIMEOSF;
						IExpression runtimeOSFExpr = getIExpressionInFilter(dc, fType, info, pInfo);
						info.setFilterInfo(fType, runtimeOSFExpr);
						if (JRLog.isTrace(5))
						{
							JRLog.trace(5, name() + ", Get record level filter(TYPE_CONTAINER_FILTER_RUNTIMEOSF): " + " for "
								+ EngineTools.printContainerInfor(dc) + " : " + runtimeOSFExpr);
						}
					}
				}
				
			}
			
		}

		if (includeDescendants) {
			String[] descendants = getReportViewCenter().getDescendant(
					containerName);
			for (int i = 0; i < descendants.length; i++) {
				prepareQuery(descendants[i], false);
			}
		}
		
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name()
					+ "prepareQuery(containerName) for dc " + containerName
					+ "end at:" + new Timestamp(System.currentTimeMillis()));
		}
		
	}

	// global variable scopes, keyed by data container instance name
	private Hashtable dcGlobalVariableScopes = null;

	private IGlobalVariableScope getGlobalVariableScope(String containerName){
		String key = containerName;
	
		if (dcGlobalVariableScopes.containsKey(key)){
			return (IGlobalVariableScope)dcGlobalVariableScopes.get(key);
		}
		
		IGlobalVariableScope gvs = new IGlobalVariableScopeImpl();
		
		dcGlobalVariableScopes.put(key, gvs);
		
		return gvs;
	}

	public JavaFormula buildJavaFormulaContainer(IDataContainer dc) {
		JavaFormula jf = null;
		try {
			IDataContainer checkDC = checkDataContainer(dc);

			ContainerInfo info = getReportViewCenter().getContainerInfo(
					checkDC.getInstName());

			if (info != null) {
			
				Hashtable aggregHt = new Hashtable();
					
				jf = buildJavaFormulaContainer(ScheduleTools.getRawQueryDataSet(checkDC).getQueryInfo(), getGlobalVariableScope(dc.getInstName()),dc, info, aggregHt, true);
				
				if (info.getAggDescs() != null)
					copyAggColNamesByType(info.getAggDescs(), aggregHt);
				
				if (info.getJavaFormulaMapping() != null){
					jf.setNameMapping(info.getJavaFormulaMapping());					
				}
			}		
			
		} catch (JRScheduleException e) {
			if (JRLog.isError(2)){
				JRLog.error(2, e);
			}
		}

		return jf;
	}

	/**
	 * Builds the java formula container based on the queryInfo.
	 */
	protected JavaFormulaContainer buildJavaFormulaContainer(QueryInfo queryInfo, IGlobalVariableScope gvs, IDataContainer dc, ContainerInfo info, Hashtable aggregHt, boolean bRecord) throws JRScheduleException{
		
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, name() + " buildJavaFormulaContainer begin for dc "+dc.getInstName());
		}

		JavaFormulaContainer formulaContainer = new JavaFormulaContainer();

		RptRuntimeDataSourceInfo rdsi =
			(RptRuntimeDataSourceInfo) htJavaFormulaClassesInfo.get(queryInfo
					.getDatasourceName());

		JavaFormula jf = null;
		if (rdsi != null) {

			// catalog java formula
			jf = buildJavaFormula(rdsi.getCatJavaFormulaClass());
			if (aggregHt != null && jf != null){
				Vector[] aggregVector = new Vector[2];
				aggregVector[0] = FormulaTools.getRunTotalAggDescs(jf);
				aggregVector[1] = FormulaTools.getDynamicAggDescs(jf);	
				aggregHt.put(new Integer(FormulaTools.TYPE_JAVAFORMULA_CAT), aggregVector);	
			}			
			formulaContainer.addJavaFormula((ExecutableJavaFormula)jf);
			
			if (JRLog.isTrace(7))
			{
				JRLog.trace(7, name() + " build catalog javaformula for dc "+dc.getInstName());				
			}
			
			// cf formula 
			JavaFormula cfJf = buildJavaFormula(rdsi.getCFJavaFormulaClass());
			if (aggregHt != null && cfJf != null){
				Vector[] aggregVector = new Vector[2];
				aggregVector[0] = FormulaTools.getRunTotalAggDescs(cfJf);
				aggregVector[1] = FormulaTools.getDynamicAggDescs(cfJf);	
				aggregHt.put(new Integer(FormulaTools.TYPE_JAVAFORMULA_CF), aggregVector);				
			}			
			formulaContainer.addJavaFormula((ExecutableJavaFormula)cfJf);	
			
			if (JRLog.isTrace(7))
			{
				JRLog.trace(7, name() + " build conditional javaformula for dc "+dc.getInstName());				
			}
			
			// fly formula
			
			JavaFormula flyJf = buildJavaFormula(rdsi.getFlyJavaFormulaClass(queryInfo));
			if (aggregHt != null && flyJf != null){
				Vector[] aggregVector = new Vector[2];
				aggregVector[0] = FormulaTools.getRunTotalAggDescs(flyJf);
				aggregVector[1] = FormulaTools.getDynamicAggDescs(flyJf);	
				aggregHt.put(new Integer(FormulaTools.TYPE_JAVAFORMULA_ONFLY), aggregVector);				
			}			
			formulaContainer.addJavaFormula((ExecutableJavaFormula)flyJf);
			
			if (JRLog.isTrace(7))
			{
				JRLog.trace(7, name() + " build onTheFly javaformula for dc "+dc.getInstName());				
			}
			
			// business view formula
			JavaFormula bvJf = buildJavaFormula(rdsi.getBVJavaFormulaClass(queryInfo));
			if (aggregHt != null && bvJf != null){
				Vector[] aggregVector = new Vector[2];
				aggregVector[0] = FormulaTools.getRunTotalAggDescs(bvJf);
				aggregVector[1] = FormulaTools.getDynamicAggDescs(bvJf);	
				aggregHt.put(new Integer(FormulaTools.TYPE_JAVAFORMULA_BV), aggregVector);					
			}
			
			if (JRLog.isTrace(7))
			{
				JRLog.trace(7, name() + " build bv javaformula for dc "+dc.getInstName());				
			}
			
			formulaContainer.addJavaFormula((ExecutableJavaFormula)bvJf);
		}
	
		RuntimeDataSourceInfo runtimeDataSourceInfo = (RuntimeDataSourceInfo)htRuntimeDSInfo.get(queryInfo.getDatasourceName());
		if (runtimeDataSourceInfo != null){
			HashMap[] mappingHashes = runtimeDataSourceInfo.getDataMapping(queryInfo);
			if (mappingHashes != null){//FieldDataMapping
				formulaContainer.setFieldDataMapping(mappingHashes[0]);
				formulaContainer.setParamDataMapping(mappingHashes[1]);	
			}
		}
		
		if (info != null){
			List javaFormulaClasses = info.getDataContainerJavaFormulaClass();
			if (javaFormulaClasses !=null){
				Class jfClass = null;
				for(Iterator iter = javaFormulaClasses.iterator(); iter.hasNext();){
					jfClass = (Class)iter.next();
					
					formulaContainer.addJavaFormula((ExecutableJavaFormula)buildJavaFormula(jfClass));				
					
				}
			}
		}
		
		if (dc instanceof JetRptCTCrossTab) {
			formulaContainer.addJavaFormula((ExecutableJavaFormula)ReportTools.loadJavaFormulaForCrosstabFormula(
					rptEngineEnv.getUniverse(),					
					(JetRptCTCrossTab) dc)); 
		}
		
		
		prepareJavaFormula(formulaContainer, queryInfo);
		
		// scopes are set on the catalog formula: 0 = report scope, 1 = page scope
		setFormulaScope(jf,0,
				htDs2VarScope==null?null:(IGlobalVariableScope)htDs2VarScope.get(queryInfo.getDatasourceName()));

		if (gvs == null){
			if (bRecord && dc != null){
				gvs = new IGlobalVariableScopeImpl();
		
				setFormulaScope(jf,1,gvs);
				dcGlobalVariableScopes.put(dc.getInstName(), gvs);
			}else{
				setFormulaScope(jf,1,new IGlobalVariableScopeImpl());
			}
		}else{
			setFormulaScope(jf,1,gvs);
		}
		
		if (JRLog.isTrace(5))
		{
			JRLog.trace(5, name() + " buildJavaFormulaContainer end for dc "+dc.getInstName());		
		}
		
		return formulaContainer;
	}

	private void setFormulaScope(JavaFormula jf,int scope,IGlobalVariableScope gvs){
		if(jf !=null){
			jf.setScope(scope,gvs);
		}
	}

	public JavaFormulaContainer buildJavaFormulaContainer(QueryInfo queryInfo) throws JRScheduleException{
	
		return buildJavaFormulaContainer(queryInfo, null, null, null,  null, false);
	}

	/**
	 * Resets the per-run tables before walking every data container. The data source global scopes
	 * in htDs2VarScope are not cleared, so they carry over from one run to the next.
	 */
	protected void prepareRun() throws JRScheduleException,
			JRStopEngineException {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + "prepareRun() begin at:" + new java.sql.Timestamp(System.currentTimeMillis()));
		}

		if (dcGlobalVariableScopes != null) {
			dcGlobalVariableScopes.clear();
		}
		// A fresh table is assigned after clearing, so anything still holding the old table sees
		// it empty rather than filled with stale entries.
		dcGlobalVariableScopes = new Hashtable();
		
		if (htRuntimeDSInfo != null) {
			htRuntimeDSInfo.clear();
		}
		htRuntimeDSInfo = new Hashtable();
		
		String[] dcNames = getReportViewCenter().getAllDataContainerNames();
		IDataContainer dc = null;
		ContainerInfo ci = null;
		List contextList = null;
		RuntimeDataSourceInfo rdsi = null;
		
		Hashtable dcCtxs = null;
		for (int i = 0; i < dcNames.length; i++) {
			String dcInsName = dcNames[i];
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, name() + "prepareRun() for dc begin "
						+ dcInsName+ 
						"at:" + new java.sql.Timestamp(System.currentTimeMillis()));
			}

			ci = getReportViewCenter().getContainerInfo(dcInsName);

			contextList = rptEngineEnv.getDataContainerContext(dcInsName);
			if (contextList != null && contextList.size() > 0) {
				// dcCtxs stays null when no container has a non-empty context list, and
				// gtAccessor.init then receives null.
				if (dcCtxs == null) {
					dcCtxs = new Hashtable();
				}
				dcCtxs.put(dcInsName, contextList);
			}
			
			ContainerRuntimeInfo cri = new ContainerRuntimeInfo();
			// Each run gives the container a new ContainerRuntimeInfo, and the cached formula,
			// link and aggregate data is cleared below.
			ci.setRunInfo(cri);

			ci.setJavaFormula(null);
			ci.setJavaFormula_raw(null);
			ci.setStrSubLinkKey(null);
			ci.setAggDescs(null);

			// re-init query collection information 
			ci.setMaxGSize(-1);
			ci.setMaxRSize(-1);
			IntVector vRQIDs = ci.getRptSetRQueryIds();
			// The shared vector is emptied before the reference is dropped, so any other holder of
			// the same IntVector also sees no ids.
			if (vRQIDs != null) {
				vRQIDs.removeAllElements();
				ci.setRptSetQueryIds(null);
			}
			ci.setCurrQid(-1);
			ci.setCurrPQId(-1);
			ci.setCurrRQId(-1);
			IntVector vDCRQIDs = ci.getDelayClosedRQueryIds();
			if (vDCRQIDs != null) {
				vDCRQIDs.removeAllElements();
				ci.setDelayClosedRQueryIds(null);
			}

			ci.setDenyList(null);
			
			// runtime datasource init
			dc = ci.getContainer();
			DataSet ds = ScheduleTools.getRawQueryDataSet(dc);
			if (ds != null) {
				String dsName = ci.getDataSourceName();
				if (dsName != null) {
					
					// A scope is created only the first time a data source name is seen and is
					// then reused by every container on that source.
					if (!htDs2VarScope.containsKey(dsName)) {
						htDs2VarScope.put(dsName, new IGlobalVariableScopeImpl());
					}
					
					rdsi = (RuntimeDataSourceInfo) htRuntimeDSInfo.get(dsName);
					if (rdsi == null) {
						rdsi = new RuntimeDataSourceInfo(dsName);
						htRuntimeDSInfo.put(dsName, rdsi);
					}

					QueryInfo qi = ds.getQueryInfo();
					// The data mapping is computed once per data source and query info. Containers
					// that share both reuse it and skip the cost of getDataMapping.
					if (!rdsi.hasRuntimeQueryCollectionInfo(qi)) {
						long startTime = System.currentTimeMillis();
						HashMap[] dataMapping = ScheduleTools.getDataMapping(
										rptEngineEnv.getNLSParam(),
										rptEngineEnv.getUniverse(), 
										qi);
						if (JRLog.isTrace(5)) {
							long endTime = System.currentTimeMillis();
							JRLog.trace(5, name() + " getDataMapping() for dc " + dcInsName  +
									          ", [ELAPSED]: " + (endTime - startTime) + " ms.");
						}
						// A null mapping is replaced by a two-element array of null maps, so later
						// readers always get an array of length 2.
						if (dataMapping == null) {
							dataMapping = new HashMap[2];
						}
						rdsi.setDataMapping(qi, dataMapping);
					}
				}
			}
			
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, name() + "prepareRun() for dc " + dcInsName + "end at:" + new java.sql.Timestamp(System.currentTimeMillis()));
			}
		}// done with all data containers

		// reset parameters
		if (getRptSetEngine().isDhtmlInteract() && 
			(rptEngineEnv.getType() != 1 || (rptEngineEnv.getRuntimeInfoAgent() != null && 
	    				!rptEngineEnv.getRuntimeInfoAgent().runLinkReport()))) {
			rptEngineEnv.setParameters(null);
		}
		 
		// create the group tree accessor if needed
		if (gtAccessor == null) {
			// The accessor is created only once and keeps the parameters it saw then. When the
			// reset above runs first, those parameters may already be null.
			gtAccessor = new GTAccessor(this, rptEngineEnv.getParameters());
		}

		// groups are closed when not running in DHTML
		if (!isDHTML()) {
			// Outside DHTML, groups left over from an earlier run are closed before the accessor
			// is re-initialised with the new contexts.
			closeAllGroups();
		}

		gtAccessor.init(dcCtxs);
	}

	/**
	 * Returns the upper-cased names of report-filter columns, then container sublink-filter
	 * columns, that are also parameters. Business-logic columns are skipped and each name appears
	 * once, in first-seen order. Parameters must be non-null whenever a filter has a
	 * non-business-logic column.
	 */
	private Vector collectDynamicParams(ContainerInfo container) {
		Vector dynamicParams = new Vector();
		ColumnNameDataResourceTypeInfo[] reportFilters = container
				.getColNameTypeInfosInFilter(RptFilterInfoContainer.TYPE_REPORT_FILTER);
		ColumnNameDataResourceTypeInfo[] containerFiltersLinks = container
				.getColNameTypeInfosInFilter(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK);
		Hashtable parameters = rptEngineEnv.getParameters();
		if (reportFilters != null) {
			for (int i = 0; i < reportFilters.length; i++) {
				if (!reportFilters[i].isBLColumName()) {
					String name = reportFilters[i].getColumnName().toUpperCase();
					if (parameters.containsKey(name)
							&& !dynamicParams.contains(name)) {
						dynamicParams.addElement(name);
					}
				}
			}
		}
		if (containerFiltersLinks != null) {
			for (int i = 0; i < containerFiltersLinks.length; i++) {
				if (!containerFiltersLinks[i].isBLColumName()) {
					String name = containerFiltersLinks[i].getColumnName().toUpperCase();
					if (parameters.containsKey(name)
							&& !dynamicParams.contains(name)) {
						dynamicParams.addElement(name);
					}
				}
			}
		}
		if (JRLog.isTrace(7)) {
			JRLog.trace(7, name() + "getDynamicParamsFromFilter(containerInfo) for container " + container.getContainer().getInstName());
		}
		return dynamicParams;
	}

	public String getRptSetInstName() {
		// Returns an empty string, never null, when there is no report set engine or report set.
		// This differs from getRptSetName, which returns null.
		String str = "";
		JRptSetEngine jEng = getRptSetEngine();
		if (jEng != null) {
			JetRptReportSet set = jEng.getReportSet();
			if (set != null) {
				str = set.getInstName();
			}
		}
		return str;
	}

	/**
	 * get Report Set name from the report set center;
	 * 
	 * @return String
	 */
	public String getRptSetName() {
		ReportSetCenter rptSetInfo = getReportSetCenter();
		if (rptSetInfo != null)
			return rptSetInfo.getRptSetName();
		return null;
	}

	/**
	 * get Report name
	 * 
	 * @return String
	 */
	public String getRptName() {
		return rptEngineEnv.getRptName();
	}

	/**
	 * get Report View name
	 * 
	 * @return String
	 */
	public String getRptViewName() {
		return rptEngineEnv.getRptViewName();
	}

	public int getNewSeriaNo() {
		return getReportSetCenter().getSerialNo();
	}

	public void initRun() {
		// The whole initialisation runs under lock. Once canUsed is false, the call returns
		// without doing anything.
		synchronized (lock) {
			if (!canUsed) {
				return;
			}

			if (JRLog.isTrace(4)) {
				long start = System.currentTimeMillis();
				JRLog.trace(4, name() + " initRun In JReportEngine!!! Begin at:"
								+ new java.sql.Timestamp(start));
			}

			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + " *** the current report template in report enigne when initRun is:  rptReport = " + EngineTools.printObject(rptReport)
								+ ", rptReport_Run = " + EngineTools.printObject(rptReportRun));
			}

			long sp = 0;
			if (JRLog.isTrace(4)) {
				sp = System.currentTimeMillis();
			}
			try {
				// reset Parameters
				rptEngineEnv.setParameters(null);

				// prepare raw data container query information
				refreshContainerTree(rptReport.getRptBody().getInstName(), true);

			} catch (Throwable ex) {
				// Any Throwable is logged and reported to every listener with code 1. It is not
				// rethrown, so finishInitRun still runs after a failure.
				if (JRLog.isError(1)) {
					JRLog.error(1, ex);
				}
				if (listeners != null) {
					int count = listeners.size();
					for (int i = 0; i < count; i++) {
						((EngineErrorListener) listeners.elementAt(i))
								.noteError(Thread.currentThread(), ex, 1,
										"Failed to call initRun!");
					}
				}
			}

			if (JRLog.isTrace(4)) {
				long ep = System.currentTimeMillis();
				String msg = name();
				JRLog.trace(4, 5225005, new Object[] { msg,
						new Long(ep - sp).toString() });
			}

			clearParamFormEnvs();


		}
	}

	/**
	 * prepare raw data query information
	 * 
	 * @param _dcInsName
	 *            - the data container; when it is known to the view center,
	 *            it is stored in its container info and its container tree
	 *            is refreshed
	 */
	public void prepareRawDataQueryInfo(IDataContainer _dcInsName)
			throws JRScheduleException {
		String _dcInstName = _dcInsName.getInstName();
		// Containers the view center does not know are ignored. For known ones, the given
		// container replaces the one held in the container info before its tree is re-parsed.
		if (getReportViewCenter().containDataContainer(_dcInstName)) {
			ContainerInfo dci = getReportViewCenter().getContainerInfo(
					_dcInstName);
			if (dci != null)
				dci.container = _dcInsName;
			refreshContainerTree(_dcInsName.getInstName(), true);
		}
	}

	/**
	 * refresh the container tree
	 * 
	 * @param root
	 *            - instName of the container whose mappings are parsed
	 * @param isTop
	 *            - when true, the descendants of root are parsed as well
	 */
	private void refreshContainerTree(String root, boolean isTop)
			throws JRScheduleException {
		if (root == null)
			return;
		boolean bContainRoot = getReportViewCenter().containDataContainer(root);
		if (bContainRoot) {
			ContainerInfo ci = getReportViewCenter().getContainerInfo(root);
			if (ci != null) {
				parseContainerMappings(ci);
			}
		}

		// Descendants are visited with isTop false, so they are never expanded again. Only root
		// and the names returned by getDescendant(root) are parsed.
		if (isTop) {
			String[] descendant = getReportViewCenter().getDescendant(root);
			for (int i = 0; i < descendant.length; i++) {
				refreshContainerTree(descendant[i], false);
			}
		}
	}

	/**
	 * parse the container's mappings
	 * 
	 * @param ci
	 *            - containerInfo describing the current container
	 * 
	 */
	private void parseContainerMappings(ContainerInfo ci)
			throws JRScheduleException {
		IDataContainer dc = ci.container;
		Hashtable htDbFields = null;
		HashVector frmlsBuff = null;
		Hashtable paramsBuff = null;
		HashMap hmFmlIdxDBRes = null;
		FormulaQueue formulaQueue = null;

		JRLog.indent("PrepareRawDataQueryInfo");
		// Mappings are parsed only when there are fields to parse or add and a parse engine
		// exists. Otherwise only the trace below runs, with all buffers null.
		if (ci.getParseMappingFlds().size() > 0
				|| ci.getAddMappFlds().size() > 0) {
			if (ci.parseEngine != null) {
				// provide the parameters for evaluating ctrl value and
				// parameter value in formula
				Hashtable topParams = rptEngineEnv.getParameters();

				Exception ex = null;
				try {
					// prepare for start the parsing for the DC
					ci.parseEngine.prepareStart(topParams);
				} catch (ParameterNotResolved ex1) {
					ex = ex1;
				} catch (CannotFindFrmlRefFld ex1) {
					ex = ex1;
				} catch (FormulaHasGrammarError ex1) {
					ex = ex1;
				} catch (CannotFindEntity ex1) {
					ex = ex1;
				} catch (ParseFormulaFailedException ex1) {
					ex = ex1;
				} catch (DSException ex1) {
					ex = ex1;
				} finally {
					// Any of the listed parse failures is rethrown as JRScheduleException 225015
					// naming the container, with the original exception as cause. Exceptions not
					// listed propagate unchanged.
					if (ex != null) {
						throw new JRScheduleException(225015, new Object[] { dc
								.getInstName() }, ex);
					}
				}

				// merge local params into topParams where not yet present
				Hashtable local = ci.parseEngine.getParamsBuff();
				Enumeration en = local.keys();
				while (en.hasMoreElements()) {
					final String key = (String) (en.nextElement());
					// Local parameters are added under upper-cased keys only when absent, so an
					// existing top-level value with the same name always wins.
					if (!topParams.containsKey(key.toUpperCase())) {
						topParams.put(key.toUpperCase(), local.get(key));
					}
				}

				// prepare the MappingFieldContainer
				MappingFieldContainer mfc = getReportViewCenter()
						.getMappingFieldContainer(dc.getInstName());

				// One MappingFieldContainer is kept per container instance name and created on
				// first use, so db fields accumulate in it across calls.
				if (mfc == null) {
					mfc = new MappingFieldContainer();
					getReportViewCenter().setMappingFieldContainer(
							dc.getInstName(), mfc);
				}

				// extract dbfields from parse Engine
				htDbFields = ci.parseEngine.getHtDbFields();
				frmlsBuff = null;
				paramsBuff = null;
				formulaQueue = null;

				Enumeration en2 = htDbFields.keys();
				while (en2.hasMoreElements()) {
					mfc.addDbField(((String) en2.nextElement()).toUpperCase());
				}

				// build formula queue for parsed formulas
				formulaQueue = buildFormulaQueue(ci, ci.parseEngine
						.getFormulaContainer());
				mfc.setFormulaQueue(formulaQueue);

				// extract formulas from parse engine
				if (ci.parseEngine.getFormulaContainer() != null) {
					frmlsBuff = ci.parseEngine.getFormulaContainer()
							.getFormulas();
				}
				// extract parameters from parse engine
				paramsBuff = ci.parseEngine.paramsBuff;
			}
		}

		if (JRLog.isTrace(5)) {
			long ep = System.currentTimeMillis();
			String msg = name();
			Hashtable ht = null;
			if (frmlsBuff != null) {
				// The HashVector is copied into a Hashtable only so its key/value pairs print in
				// the trace.
				ht = new Hashtable();
				for (int i = 0; i < frmlsBuff.size(); i++) {
					Object o = frmlsBuff.elementAt(i);
					ht.put(o, frmlsBuff.get(o));
				}
			}
			JRLog.trace(5, 5225017, new Object[] { msg, dc.getInstName() });
			JRLog.trace(5, "\t\thtDbFields = " + htDbFields);
			JRLog.trace(5, "\t\tparamsBuff = " + paramsBuff);
			JRLog.trace(5, "\t\tfrmlsBuff = " + ht);
			if (formulaQueue != null) {
				ContainerInfo.printFormulaQueue(formulaQueue);
			}

		}
		JRLog.deIndent("PrepareRawDataQueryInfo");
	}

	/**
	 * build a formula queue for the formulas of the given formula container,
	 * after passing it the container info's buffers (fldToBranch,
	 * fmlWithoutSec, formulaToBreakContainer) and checking it with checkDAG1.
	 */
	private FormulaQueue buildFormulaQueue(ContainerInfo ci,
			RptFormulaContainer formulaCont) throws JRScheduleException {
		FormulaQueue queue = null;
		Vector visibleFields = null;
		visibleFields = new Vector();
		// Only REPORT is passed to checkDAG1 as a visible field.
		visibleFields.addElement("REPORT");

		Hashtable branchToGroup = new Hashtable();
		HashVector fmls = null;
		if (formulaCont != null) {
			fmls = formulaCont.getFormulas();
		}

		if (fmls != null) {
			Hashtable fldToBranch = ci.getFldToBranch();
			if (fldToBranch != null) {
				formulaCont.setFldToBranch(fldToBranch);
			}
			if (branchToGroup.size() > 0) {
				formulaCont.setBranchToGroupIdx(branchToGroup);
			}
			Hashtable fmlWithoutSec = ci.getFmlWithoutSec();
			if (fmlWithoutSec != null)
				formulaCont.setFmlWithoutSec(fmlWithoutSec);
			Hashtable htFmlBreakContainer = ci.getFormulaToBreakContainer();
			if (htFmlBreakContainer != null) {
				formulaCont.setFormulaToBreakContainer(htFmlBreakContainer);
			}
			// Any UserException from the dependency check becomes JRScheduleException 225021
			// naming the container. The method returns null when the container has no formulas.
			try {
				formulaCont.checkDAG1(null, // request model
						ci.getFormulaToSection(), visibleFields, rptEngineEnv
								.getParameters());
			} catch (UserException ex) {
				throw new JRScheduleException(225021,
						new String[] { ci.getContainer().getInstName() }, ex);
			}
			queue = formulaCont.getFormulaQueue();
		}
		return queue;
	}

	/**
	 * Synchronized entry point that only delegates, so fetch and getDataResultInfo serialise on
	 * the same monitor.
	 */
	public synchronized IDataResultInfo fetch(JetRptDataContainer warper,
			boolean usedForSchedule, JSubLinkContainer jSubLinkContainer,
			boolean isGoToLinkReport, boolean setbuffer)
			throws JRScheduleException, JRStopEngineException {
		return getDataResultInfo(warper, usedForSchedule, jSubLinkContainer,
				isGoToLinkReport, setbuffer);
	}

	public synchronized IDataResultInfo getDataResultInfo(JetRptDataContainer warper,
			boolean usedForSchedule, JSubLinkContainer jSubLinkContainer,
			boolean isGoToLinkReport, boolean setbuffer)
			throws JRScheduleException, JRStopEngineException {
		if (JRLog.isTrace(5)) {
			name();

			JRLog.trace(5, name()
					+ " getDataResultInfo In JReportEngine!!! begin..."
					+ EngineTools.printContainerInfor(warper));
		}

		// Parameter values are refreshed from the report filters before the group tree is built or
		// timed.
		refreshParamValueUsingRptFilter(jSubLinkContainer);

		long startTime = 0;
		if (JRLog.isTrace(4)) {
			startTime = System.currentTimeMillis();
		}

		// Cross tabs and org charts take the else branch, which assigns a new primary query id
		// instead of building a group tree here.
		if (!(warper instanceof JetRptCTCrossTab)
				&& !((warper instanceof JetRptChartPlatform) && ((JetRptChartPlatform) warper)
						.getChartDefinition().isORGChart())) {
			Group group = null;
			RuntimeDataSourceInfo rdsi = null;
			HashMap[] dataMapping = null;
			boolean isFiltered = hasFilterInfo(warper) || hasFilterInfoForAction(warper);
			IDataResultInfo fetchedInfo = getDataResultInfoWithCache(warper, jSubLinkContainer, usedForSchedule,
					isFiltered);

			// root group unavailable: pass its buffers on and return no group tree
			Group rootGroup = fetchedInfo.getGroupTree();
			// When the root group is not available, its buffers are still handed to the
			// communicator. The result then carries the data info with a null group tree.
			if (!rootGroup.isAvail()) {
				boolean enableBuffer = rootGroup.getGroupModel()
						.isSameToBuffer();
				communicator.setDbBuffer(rootGroup.getDbBuffer(),
						enableBuffer, rootGroup.getParaDbBuffer(), warper,
						0);
				if (JRLog.isTrace(7)) {
					name();
					JRLog.trace(
							5,
								name()
										+ " getDataResultInfo In JReportEngine!!! return null. Because the group tree may be marked with not avail after go to action. ");
				}
				if (JRLog.isTrace(4)) {
					name();
					long endTime2 = System.currentTimeMillis();
					JRLog.trace(4, 4300007, new Object[] {
							EngineTools.printContainerInfor(warper),
							new Long(endTime2 - startTime) });
				}
				DataResultInfoImpl resultInfo = new DataResultInfoImpl(fetchedInfo);
				resultInfo.setGroupTree(null);
				return resultInfo;
			}

			if (isFiltered) {
				group = findInheritedGroup(warper, rootGroup);
			} else {
				group = peekInheritedGroup(warper, rootGroup);
			}

			// For go-to-link reports the resolved group's buffers are forwarded. With no group,
			// the communicator's buffer is cleared with nulls and buffering disabled.
			if (isGoToLinkReport) {
				boolean enableBuffer;
				if (group != null) {
					enableBuffer = group.getGroupModel()
							.isSameToBuffer();
					communicator.setDbBuffer(group.getDbBuffer(),
							enableBuffer, group.getParaDbBuffer(), warper,
							0);
				} else {
					communicator.setDbBuffer(null, false, null, warper, 0);
				}
			}

			if (JRLog.isTrace(4)) {
				name();
				long endTime2 = System.currentTimeMillis();
				JRLog.trace(4, 4300007, new Object[] {
						EngineTools.printContainerInfor(warper),
						new Long(endTime2 - startTime) });
			}
			if (JRLog.isTrace(5)) {
				name();
				boolean isNoRecord = true;
				int recordNum = -1;
				if (group != null) {
					isNoRecord = group.isNoRecord();
					recordNum = group.sizeOfRecords();
				}
				JRLog.trace(5, name()
						+ " getDataResultInfo In JReportEngine!!! .  group = "
						+ group + " , isNoRecord = " + isNoRecord
						+ ", recordNumber = " + recordNum);
			}

			DataResultInfoImpl resultInfo = new DataResultInfoImpl(fetchedInfo);
			resultInfo.setGroupTree(group);
			return resultInfo;
		}else {
			// CrossTab or org chart:
			int newIDQueryRset = getParentQueryId(warper);
			ContainerInfo ci = getReportViewCenter().getContainerInfo(
					warper.getInstName());
			// The new primary query id must be stored on the container info before the overload
			// below reads it.
			ci.setCurrPQId(newIDQueryRset);
			IDataResultInfo resultInfo = getDataResultInfo(warper, jSubLinkContainer,
					usedForSchedule);
			if (JRLog.isTrace(4)) {
				name();
				long endTime2 = System.currentTimeMillis();
				JRLog.trace(4, 4300007, new Object[] {
						EngineTools.printContainerInfor(warper),
						new Long(endTime2 - startTime) });
			}

			return resultInfo;
		}
	}

    /**
     * Returns the data result for a container, reusing the data service's existing result when
     * caching applies. Caching applies only when the report is not DHTML, the container inherits
     * real data, isFiltered is false, and a query id resolves.
     */
    private IDataResultInfo getDataResultInfoWithCache(IDataContainer dataContainer, final JSubLinkContainer sublinkcontainer, boolean usedForSchedule, boolean isFiltered)
            throws JRStopEngineException, JRScheduleException {
        IDataResultInfo info = null;
        int pQId = getParentQueryId(dataContainer);
        int queryId = -1;
        int queryIdx = -1;
        try {
            queryId = getQueryId(dataContainer);
            queryIdx = getQueryIndex(dataContainer, queryId);
        } catch (JRScheduleException jrSche) {
            queryId = -1;
        }
        if (!isDHTML() && ReportTools.isRealDataInherit(dataContainer) && !isFiltered && queryId != -1) {
            final ContainerInfo cInfo = getReportViewCenter().getContainerInfo(dataContainer.getInstName());
            if (cInfo != null) {
                final boolean cacheTempl = cInfo.isCacheTempl();
                // A cached result is reused only while the parent query that produced it is
                // unchanged. A pQId of -1 means no parent query was found, so the cache is never
                // reused in that case.
                if (cacheTempl && cInfo.getCurrPQId() == pQId && pQId != -1) {
                    // cache template
                    try {
                        DataResultInfoImpl dataInfo = new DataResultInfoImpl();
                        final JQuery q = getDataService().getQuery(queryId);
                        // The query type decides which result is read: cube view, crosstab or
                        // group tree.
                        if (q instanceof JCubeViewQuery)
                            dataInfo.setCubeViewDataResult(getDataService().getCubeResult(queryId));
                        else if (q instanceof JCrossTableQuery)
                            dataInfo.setCrosstabDataResult(getDataService().getCrosstabResult(queryId));
                        else
                            dataInfo.setGroupTree(getDataService().getResult(queryId));
                        if (queryIdx != -1)
                            dataInfo.setLayoutInfo(gtAccessor.getDataQueryLayoutInfo(dataContainer, queryIdx));
                        DCResourceInfoImpl resourceInfo = new DCResourceInfoImpl();
                        resourceInfo.setDisplayRoundingMode(EngineTools.getDisplayRoundingMode(dataContainer, rptEngineEnv.getUniverse()));
                        resourceInfo.setDenyList(cInfo.getDenyList());
                        dataInfo.setDCResourceInfo(resourceInfo);
                        info = dataInfo;
                    } catch (DSException e) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, e);
                        }
                    }
                } else {
                    // The parent query has changed, so the cached group resources are released
                    // before recomputing.
                    if (cacheTempl) {
                        freeGroupResource(dataContainer, queryId);
                    }
                }
            }
        }
        if (info == null) {
            info = getDataResultInfo(dataContainer, sublinkcontainer, usedForSchedule);
            // This records which parent query produced the result, so the next call can match
            // against it.
            getReportViewCenter().getContainerInfo(dataContainer.getInstName()).setCurrPQId(pQId);
        }
        return info;
    }

    /**
     * Walks up from the parent and returns the first ancestor data container's query id. It stops
     * early at the first data container that does not inherit real data. Returns -1 if the
     * container itself does not inherit, or if no id is found.
     */
    private int getParentQueryId(IDataContainer dataContainer) throws JRStopEngineException {
        int pQId = -1;
        JetObject dataCont = (JetObject) dataContainer.getParent();
        if (ReportTools.isRealDataInherit(dataContainer)) {
            while (dataCont != null) {
                if (dataCont instanceof IDataContainer) {
                    try {
                        pQId = getQueryId((IDataContainer) dataCont);
                    } catch (JRScheduleException e) {
                        pQId = -1;
                    }
                    if (pQId != -1) {
                        return pQId;
                    }
                    if (!ReportTools.isRealDataInherit((IDataContainer) dataCont)) {
                        return pQId;
                    }
                }
                dataCont = (JetObject) dataCont.getParent();
            }
        }
        return pQId;
    }

    /**
     * Finds in rootG the group whose value path matches the current group of the engine for the
     * enclosing section or table. Returns rootG when the container does not inherit or no such
     * engine is found, and null when the lookup fails.
     */
    private Group findInheritedGroup(IDataContainer dataContainer, Group rootG) throws JRStopEngineException {
        final FormulaQueue fmlQueue = getFormulaQueue(dataContainer);
        // Wait for the whole group tree on on-demand reports or when formulas reference summaries
        if ((rptEngineEnv.isOnDemandReport() && !rptEngineEnv.isDhtmlPipeLine()) || (fmlQueue != null && fmlQueue.hasSummaryReferncedFml())) {
            rootG.waitWholeReady();
            if (isStopping()) {
                throw new JRStopEngineException();
            }
        }
        if (!ReportTools.isRealDataInherit(dataContainer)) {
            return rootG;
        }
        Group retGroup = rootG;
        int queryEnginIdx = -1;
        JetObject dataCont = (JetObject) dataContainer.getParent();
        boolean isBreak = false;
        // This climbs to the nearest section or new table. If that one is not registered as a sub
        // engine, the climb continues from its parent. Once any non-inheriting data container is
        // crossed, isBreak stays true and the search ends, leaving rootG as the result.
        while (queryEnginIdx == -1) {
            while (dataCont != null && !(dataCont instanceof JetRptSectionObject) && !(dataCont instanceof JetRptNewTable)) {
                if (dataCont != null && dataCont instanceof IDataContainer) {
                    if (!ReportTools.isRealDataInherit((IDataContainer) dataCont)) {
                        isBreak = true;
                    }
                }
                dataCont = (JetObject) dataCont.getParent();
            }
            if (!isBreak && dataCont != null) {
                queryEnginIdx = communicator.getSubIdx((DSTemplatible) dataCont);
                if (queryEnginIdx == -1) {
                    dataCont = (JetObject) dataCont.getParent();
                }
            } else {
                break;
            }
        }
        if (queryEnginIdx != -1) {
            Group tmpG = ((JCompEngine) communicator.getReportEngine(queryEnginIdx)).getExecuteEnv().getCurrentGroup();
            ArrayList gList = new ArrayList();
            // gList runs from the current group up through its ancestors, with the root last. The
            // root is left out of the path. For example, with the current group at depth 2, gList
            // is [g2, g1, root], size is 3, and both arrays get length 2 and are filled root-down
            // as [g1, g2].
            while (tmpG != null) {
                gList.add(tmpG);
                tmpG = tmpG.getParent();
            }
            int size = gList.size();
            if (gList != null && size - 1 >= 1) {
                int[] branchIdx = new int[size - 1];
                DbValue[] grpValues = new DbValue[size - 1];
                for (int i = size - 2; i >= 0; i--) {
                    Group g = (Group) gList.get(i);
                    grpValues[size - 2 - i] = g.getGroupValue();
                    final GroupModel gModel = g.getGroupModel();
                    // Parallel group models contribute their branch index; all other models
                    // contribute -1.
                    if (gModel instanceof ParaGroupModel) {
                        branchIdx[size - 2 - i] = ((ParaGroupModel) gModel).getBranchIdx();
                    } else {
                        branchIdx[size - 2 - i] = -1;
                    }
                }
                try {
                    // This waits even when the earlier condition did not, because the value lookup
                    // walks the whole tree. A stop request during the wait aborts with
                    // JRStopEngineException.
                    rootG.waitWholeReady();
                    if (isStopping()) {
                        throw new JRStopEngineException();
                    }
                    retGroup = GroupTool.findGroupByGroupValues(branchIdx, grpValues, rootG);
                } catch (DSException e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2,
                                " Get DSException for can not find suitable group values," +
                                        " it maybe reasonable(as filter apply result on data), here only " +
                                        "log this exception information. branchIdx = " + Arrays.toString(branchIdx) + ", grpValues = " + Arrays.toString(grpValues), e);
                    }
                    // A null return means no group holds this value path, for example when a
                    // filter dropped it. Callers must handle null.
                    return null;
                }
            }
        }
        return retGroup;
    }

    /**
     * Like findInheritedGroup, but it first navigates by group numbers through peek. It falls back
     * to the value lookup only when the peeked group's value differs from the current group's
     * value.
     */
    private Group peekInheritedGroup(IDataContainer dataContainer, Group rootG) throws JRStopEngineException {
        final FormulaQueue fmlQueue = getFormulaQueue(dataContainer);
        // Wait for the whole group tree on on-demand reports or when formulas reference summaries
        if ((rptEngineEnv.isOnDemandReport() && !rptEngineEnv.isDhtmlPipeLine()) || (fmlQueue != null && fmlQueue.hasSummaryReferncedFml())) {
            rootG.waitWholeReady();
            if (isStopping()) {
                throw new JRStopEngineException();
            }
        }
        Group retGroup = rootG;
        int queryEnginIdx = -1;
        if (ReportTools.isRealDataInherit(dataContainer)) {
            boolean isBreak = false;
            JetObject dataCont = (JetObject) dataContainer.getParent();
            while (queryEnginIdx == -1) {
                while (dataCont != null && !(dataCont instanceof JetRptSectionObject) && !(dataCont instanceof JetRptNewTable)) {
                    if (dataCont != null && dataCont instanceof IDataContainer) {
                        if (!ReportTools.isRealDataInherit((IDataContainer) dataCont)) {
                            isBreak = true;
                        }
                    }
                    dataCont = (JetObject) dataCont.getParent();
                }
                if (!isBreak && dataCont != null) {
                    queryEnginIdx = communicator.getSubIdx((DSTemplatible) dataCont);
                    if (queryEnginIdx == -1) {
                        dataCont = (JetObject) dataCont.getParent();
                    }
                } else {
                    break;
                }
            }
            if (queryEnginIdx != -1) {
                Group tmpG = ((JCompEngine) communicator.getReportEngine(queryEnginIdx)).getExecuteEnv().getCurrentGroup();
                ArrayList gList = new ArrayList();
                while (tmpG != null) {
                    gList.add(tmpG);
                    tmpG = tmpG.getParent();
                }
                final int subRootChidIdx = gList.size() - 1;
                if (gList != null && subRootChidIdx > 0) {
                    DbValue grpValue = null;
                    // Row 0 holds the branch indices and row 1 the group numbers, both root-down,
                    // in the same layout as findInheritedGroup.
                    int[][] arrIdx = new int[2][subRootChidIdx];
                    for (int i = subRootChidIdx - 1; i >= 0; i--) {
                        Group g = (Group) gList.get(i);
                        arrIdx[1][subRootChidIdx - 1 - i] = g.groupNumber();
                        final GroupModel gModel = g.getGroupModel();
                        if (gModel instanceof ParaGroupModel) {
                            arrIdx[0][subRootChidIdx - 1 - i] = ((ParaGroupModel) gModel).getBranchIdx();
                        } else {
                            arrIdx[0][subRootChidIdx - 1 - i] = -1;
                        }
                        // When i is 0 the entry is the current group itself. Its value is kept to
                        // verify the group that peek returns.
                        if (i == 0) {
                            grpValue = g.getGroupValue();
                        }
                    }
                    try {
                        retGroup.waitWholeReady();
                        if (isStopping()) {
                            throw new JRStopEngineException();
                        }
                        retGroup = retGroup.peek(arrIdx);

                        DbValue retGrpValue = retGroup.getGroupValue();

                        // Fall back to a lookup by group values when the peeked group's value differs
                        if (grpValue != null && (retGrpValue == null || !grpValue.equals(retGrpValue))) {
                            retGroup = findInheritedGroup(dataContainer, rootG);
                        }
                    } catch (DSException e) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, e);
                        }
                    }
                }
            }
        }
        return retGroup;
    }

    /**
     * Returns the nearest ancestor data container, sections excluded, that can get its own group
     * query. The walk goes only through ancestors that inherit real data. Returns null if the
     * container itself cannot get a group query or does not inherit.
     */
    public IDataContainer getGroupRootContainer(IDataContainer chartCnr)
            throws JRScheduleException {
        IDataContainer rootDC = null;
        final IDataContainer rawContainer = checkDataContainer(chartCnr);
        if (!canGetGroupQuery(rawContainer) || !ReportTools.isRealDataInherit(rawContainer))
            return rootDC;

        JetObject pCon = (JetObject) rawContainer.getParent();
        while (pCon != null) {
            if (pCon instanceof IDataContainer && !(pCon instanceof JetRptSectionObject)) {
                // pCon is replaced by the checked container, and the walk continues from that
                // container's parent.
                pCon = (JetObject) checkDataContainer((IDataContainer) pCon);
                if (canGetGroupQuery((IDataContainer) pCon)) {
                    rootDC = (IDataContainer) pCon;
                    break;
                } else if (!ReportTools.isRealDataInherit((IDataContainer) pCon)) {
                    break;
                }
            }
            pCon = (JetObject) pCon.getParent();
        }
        return rootDC;
    }

    /**
     * Copies the current value of each report parameter under the same key. The table stays null
     * when there are no parameters. Parameters are applied after the report set center has
     * prepared the formula.
     */
    protected void prepareJavaFormula(final JavaFormula javaFml, final QueryInfo queryInfo) {
        if (javaFml != null) {
            Hashtable params = rptEngineEnv.getParameters();
            Hashtable paramValues = null;
            if (params != null && !params.isEmpty()) {
                paramValues = new Hashtable(params.size());
                final Enumeration e = params.keys();
                while (e.hasMoreElements()) {
                    final Object key = e.nextElement();
                    paramValues.put(key, ((ParamDesc) params.get(key)).getValue());
                }
            }
            final ReportSetCenter sc = getReportSetCenter();
            if (sc != null) {
                sc.prepareJavaFormula(javaFml, queryInfo);
            }
            javaFml.setParameters(paramValues);
        }
    }

    public void setCurrentGroup(Group group) {
        currentGroup = group;
    }

    public Group getCurrentGroup() {
        return currentGroup;
    }

    public int getRecordLength() throws Exception {
        return 0;
    }

    /**
     * Returns the first non-blank SQL found across the containers. Failures are logged and
     * skipped. Otherwise it returns the last container's value, which may be empty or null.
     */
    public String getOneSqlStatement() throws JRStopEngineException {
        String sql = "";
        if (getDataService() != null) {
            IDataContainer containers[] = getAllDataContainerInCenter();
            for (int i = 0; i < containers.length; i++) {
                sql = "";
                try {
                    sql = getSqlStatement(containers[i]);
                } catch (JRScheduleException jre) {
                    if (JRLog.isError(2))
                        JRLog.error(2, jre);
                }
                if (sql != null && sql.trim().length() > 0)
                    return sql;
            }
        }
        return sql;
    }

    public String getSqlStatement(IDataContainer dataContainer)
            throws JRScheduleException, JRStopEngineException {
        String rt = "";
        try {
            if (getDataService() != null && canGetGroupQuery(dataContainer)) {
                final int queryId = getQueryId(dataContainer);
                // Special field 1 is read as SQL text. Fields 2 to 5 below are read as fetch date,
                // fetch time, total records and total fetch records.
                DbChar chr = (DbChar) getDataService().getSpecialField(queryId, 1);
                rt = chr.get();
            }
        } catch (Exception jre) {
            throw new JRScheduleException(225027, new String[]{"SQL Statement", dataContainer.getInstName()}, jre);
        }
        return rt;
    }

    public java.util.Date getFetchDate(IDataContainer dataContainer)
            throws JRScheduleException, JRStopEngineException {
        Date rt = null;
        try {
            if (getDataService() != null && canGetGroupQuery(dataContainer)) {
                final int queryId = getQueryId(dataContainer);
                DbDate dbDate = (DbDate) getDataService().getSpecialField(queryId, 2);
                rt = dbDate.getDate();
            }
        } catch (Exception jre) {
            throw new JRScheduleException(225027, new String[]{"Fetch Date", dataContainer.getInstName()}, jre);
        }
        return rt;
    }

    public Time getFetchTime(IDataContainer dataContainer)
            throws JRScheduleException, JRStopEngineException {
        Time rt = null;
        try {
            if (getDataService() != null && canGetGroupQuery(dataContainer)) {
                final int queryId = getQueryId(dataContainer);
                final DbTime dbTime = (DbTime) getDataService().getSpecialField(queryId, 3);
                rt = dbTime.getTime();
            }
        } catch (Exception jre) {
            throw new JRScheduleException(225027, new String[]{"Fetch Time", dataContainer.getInstName()}, jre);
        }
        return rt;
    }

    public int getTotalRecords(IDataContainer dataContainer)
            throws JRScheduleException {
        int rt = 0;
        try {
            if (getDataService() != null && canGetGroupQuery(dataContainer)) {
                final int queryId = getQueryId(dataContainer);
                DbBigInt tr = (DbBigInt) getDataService().getSpecialField(queryId, 4);
                rt = tr.intValue();
            }
        } catch (Exception jre) {
            throw new JRScheduleException(225027, new String[]{"Total Records", dataContainer.getInstName()}, jre);
        }
        return rt;
    }

    public int getTotalFecthRecords(IDataContainer dataContainer)
            throws JRScheduleException {
        int rt = 0;
        try {
            if (getDataService() != null && canGetGroupQuery(dataContainer)) {
                final int queryId = getQueryId(dataContainer);
                DbBigInt tfr = (DbBigInt) getDataService().getSpecialField(queryId, 5);
                rt = tfr.intValue();
            }
        } catch (Exception jre) {
            throw new JRScheduleException(225027, new String[]{"Total Fetch Records", dataContainer.getInstName()}, jre);
        }
        return rt;
    }

    /**
     * In multi-threaded mode, streams are produced before preprocessing and waiters on this engine
     * are then notified. In single-threaded mode, preprocessing comes first and nobody is
     * notified. A stop request returns early without setting the error flag.
     */
    @Override
    public void run() {
        try {
            // The token is handed to the stream engine only once it has been set.
            if (!tokenNull && streamEngine != null) {
                streamEngine.setToken(token);
            }
            boolean singleThread = rptEngineEnv.isSingleThread();
            long time = 0L;
            if (!singleThread) {
                if (JRLog.isTrace(4))
                    time = System.currentTimeMillis();
                if (isStopping()) {
                    if (JRLog.isError(2))
                        JRLog.error(2, new JRStopEngineException());
                    return;
                }
                if (streamEngine != null) {
                    setToStreamFlag();
                    streamEngine.toStream();
                }
                if (JRLog.isTrace(4)) {
                    JRLog.trace(4, 5225007, new Object[]{name(), new Long(
                            System.currentTimeMillis() - time).toString()});
                }
            }
            if (isStopping()) {
                if (JRLog.isError(2))
                    JRLog.error(2, new JRStopEngineException());
                return;
            }
            if (gtAccessor != null) {
                gtAccessor.preprocess();
            }
            if (!singleThread) {
                // Threads waiting on this engine wake only after streaming and preprocessing
                // finish. This is not reached on a stop or a failure.
                synchronized (this) {
                    notifyAll();
                }
            }
            if (singleThread) {
                if (JRLog.isTrace(4)) {
                    name();
                    time = System.currentTimeMillis();
                }
                if (isStopping()) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, new JRStopEngineException());
                    }
                    return;
                }
                if (streamEngine != null) {
                    setToStreamFlag();
                    streamEngine.toStream();
                }
                if (JRLog.isTrace(4))
                    JRLog.trace(4, 5225007, new Object[]{name(), new Long(
                            System.currentTimeMillis() - time).toString()});
            }
            if (rptReport != null) {
                rptReport.errorMsg = "";
            }
        } catch (final Throwable exc) {
            setErrorFlag();
            if (JRLog.isError(1)) {
                JRLog.error(1, exc);
            }
            if (rptEngineEnv.isSingleThread()) {
                if (listeners != null) {
                    final int j = listeners.size();
                    for (int i = 0; i < j; i++) {
                        ((EngineErrorListener) listeners.elementAt(i)).noteError(
                                Thread.currentThread(), exc, 1, "Failed to run report!");
                    }
                }

            } else {
                // Here listeners run on a new thread, so the Thread passed to noteError is that
                // thread, not the engine thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners != null) {
                            int j = listeners.size();
                            for (int i1 = 0; i1 < j; i1++) {
                                ((EngineErrorListener) listeners.elementAt(i1)).noteError(
                                        Thread.currentThread(), exc, 1, "Failed to run report!");
                            }
                        }

                    }
                }).start();
            }
            if (communicator != null) {
                communicator.fault(exc);
            }
        }
        // The timing message is sent after failures too, but not after an early return on stop.
        String msg = "Running MainEngine";
        t.output(msg);
        EngineListenerTool.sendMsgOut(listeners, msg);
    }

    ReportViewRuntimeInfo runtimeBufferInfo = null;

    public boolean hasRunSuccess() {
        return hasRunSuccess;
    }

    private boolean bEnd = false;

    public ReportViewRuntimeInfo getDataBufferRuntimeInfo() {
        return runtimeBufferInfo;
    }

    /**
     * Submits the group accessor, then each non-null sub report engine. Any Throwable is logged
     * and not rethrown, so one failure skips the remaining sub engines.
     */
    protected void submit() {
        try {

            if (JRLog.isTrace(5)) {
                long time = System.currentTimeMillis();
                JRLog.trace(5, name() + " submit() In JReportEngine!!! Begin at:" + new Timestamp(time));
            }

            if (gtAccessor != null) {
                gtAccessor.submit();
            }
            // Submit the sub report engines
            final JSubReportEngine[] subRe = getReportViewCenter().getAllSubReportEngine();
            final int len = subRe == null ? 0 : subRe.length;
            for (int i = 0; i < len; i++) {
                if (subRe[i] == null)
                    continue;
                subRe[i].submit();
            }
        } catch (Throwable exc) {
            if (JRLog.isError(2)) {
                JRLog.error(2, exc);
            }
        }

        if (JRLog.isTrace(5)) {
            long time = System.currentTimeMillis();
            JRLog.trace(5, name() + " submit() In JReportEngine!!! End at:" + new Timestamp(time));
        }
    }

	private boolean localSort = false;

	public void endWork() 
    {
        try
    	{
    		if (JRLog.isTrace(5))
    		{
    			long currentTimeMillis = System.currentTimeMillis();
    			JRLog.trace(5, name() + " endWork() In JReportEngine!!! Begin at:" + new Timestamp(currentTimeMillis));
    		}
	    	// A stopping engine skips closing raw queries, submitting and htDs2VarScope, but the
	    	// cleanup in finally still runs.
	    	if (isStopping())
			{
	    		if (JRLog.isTrace(5))
	    			JRLog.trace(5, name() + " STOP In JReportEngine.endWork().");
			}
	    	else
	    	{
		    	closeLocalRawQueryDelay();
	    		submit();
		    	
		        // A null communicator counts as success; htDs2VarScope runs only after submit succeeds.
		        if(communicator==null || communicator.isSuccess()) {
		        	hasRunSuccess = true;
		        	afterRun();
		        } else {
		        	// an unsuccessful run ends here, without the closing trace
		        	return;
		        }
	    	}
    	}catch (Throwable th) {
			if (JRLog.isError(2))
				JRLog.error(2,th);			
    	} finally {
    		setEndFlag();
	    	JRptSetEngine rptSetEngine = getRptSetEngine();
	    	// Only for engine type 1, and only when not a DHTML interaction or when the runtime
	    	// agent runs a link report, are unused shared raw queries closed and per-container run
	    	// info cleared.
	    	if(rptSetEngine != null && rptSetEngine.getType() == 1 && (!rptSetEngine.isDhtmlInteract() || (rptEngineEnv.getRuntimeInfoAgent() != null && rptEngineEnv.getRuntimeInfoAgent().runLinkReport())  ))
	    	{
    			if (JRLog.isTrace(5))
	    			JRLog.trace(5, name() + " for link report and non-subreport, after layout finish, call rptSetEngine.closeUnusedRawQueries() to close shared and unUsed rawQuery In JReportEngine.endWork().");
	    		rptSetEngine.closeUnusedRawQueries();
	    		
	            ReportViewCenter reportViewCenter = getReportViewCenter();
	            if(reportViewCenter != null)
	            {
	            	String[] containerNames = reportViewCenter.getAllDataContainerNames();
	            	if(containerNames != null)
	            	{
	            		if (JRLog.isTrace(5))
	        	    		JRLog.trace(5, name() + " for link report and non-subreport, after layout finish, clearMem of runtimeInfo for all of containerInfo In JReportEngine.endWork().");
	            		for (int i = 0; i < containerNames.length ; i++)
		                {
		                	ContainerInfo containerInfo = reportViewCenter.getContainerInfo(containerNames[i]);
		                	if(containerInfo != null)
		                		containerInfo.clearMemForRunInfo();
		                }
	            	}
	            }
	    	}
    	}
    	if (JRLog.isTrace(5))
    	{
    		long currentTimeMillis = System.currentTimeMillis();
    		JRLog.trace(5, name() + " endWork() In JReportEngine!!! End at:" + new Timestamp(currentTimeMillis));
    	}    	
    }

	protected void processRuntimeBufferInfoForMainEngine() throws JRScheduleException, JRStopEngineException {
		long startTime = 0;
		if (JRLog.isTrace(5))
			startTime = System.currentTimeMillis();
		Object 	reportTree = null;
		// Shared by the main engine and all subreports so a result buffer used by several engines
		// is counted only once; the main engine is visited first.
		IntVector containedQueryids = new IntVector();
		Hashtable ele = new Hashtable();
		
		String engineKeyword = getEngineKeyWord();
		ele.put(engineKeyword, getEngineDataBufferInfo(containedQueryids));

		JSubReportEngine[] subreports = getReportViewCenter().getAllSubReportEngine();
		int size = subreports == null ? 0 : subreports.length;
		
		Object 	engineInfo = null;
		
		for (int i = 0; i < size; ++i) {
			if (subreports[i] == null) 
				continue;
			engineInfo = subreports[i].getEngineDataBufferInfo(containedQueryids);
			// Keyed by engine keyword, the same key the tree nodes carry, so tree nodes and buffer
			// info can be matched.
			ele.put(subreports[i].getEngineKeyWord(), engineInfo);
		}
		String real_name = getRptSetName() + "_" + rptReport.getDisplayName();
		ReportTree tree = new ReportTree(real_name);
		tree.setKey(engineKeyword);
		buildReportTree(tree);
				
		ReportViewRuntimeInfo bufferInfo = new ReportViewRuntimeInfo();
		bufferInfo.setReportTree(tree);
		bufferInfo.setReportNodeInfo(ele);
		runtimeBufferInfo = bufferInfo;
		
		if (JRLog.isTrace(5)) {
			long length = System.currentTimeMillis() - startTime;
			JRLog.trace(5, name() + " process runtime data buffer information, [ELAPSED]: " + length + " ms.");
		}
	}

	protected void buildReportTree(ReportTree tree) {
		Vector subreports = getRptSubReports();
		JSubReportEngine subEngine = null;
		JetRptReport subrptReport = null;
		Vector v = new Vector();
		for (int i = 0; i < subreports.size(); ++i) {
			JetRptSubReport subReport = (JetRptSubReport) subreports
			.elementAt(i);
			// A child node is added for every subreport, even when its engine cannot be found;
			// only a found engine gives the node a key and its own children.
			ReportTree child = new ReportTree(subReport.getInstName());
			
			try {
				subEngine = getSubReportEngine((JetRptSubReport) subreports
						.elementAt(i));
			} catch (JRSubReportMissedException e1) {
				if (JRLog.isError(2))
					JRLog.error(2, "", e1);
			}
			if (subEngine != null) {
				child.setKey(subEngine.getEngineKeyWord());
				subEngine.buildReportTree(child);
			}
			
			v.addElement(child);
		}
		// With no subreports the tree keeps no child array.
		if (v.size() > 0) {
			tree.setSubReports((ReportTree[]) v.toArray(new ReportTree[0]));
		}
	}

	protected RptViewEngineRunInfo getEngineDataBufferInfo(IntVector containedQueryids)
			throws JRScheduleException, JRStopEngineException {
		// Stopping aborts the whole buffer collection by exception rather than returning partial
		// info.
		if (isStopping()) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, name() + " STOP In JReportEngine.getEngineDataBufferInfo().");
			throw new JRStopEngineException(225026, new String[]{"engine is stopped when get engine data buffer information."}, null);
		}
		int maxRSize  = 0, maxGSize  = 0;
		
		int allowedLow = -1, allowedHigh = -1;
		int resultMaxNum = 0;
		IDataContainer container = null;

		RptViewEngineRunInfo bufferInfo = new RptViewEngineRunInfo(getRptSetName(),
				rptReport.getInstName(), rptReport.getDisplayName());
		
		if (getReportViewCenter() != null) {
			String[] containerNames = getReportViewCenter().getAllDataContainerNames();
			List qids = null;
			int sz = -1, qid = -1, rqid = -1;
			String containerName, displayName;
			JetRptDataSet rds;
			Vector containerInfos = new Vector();
			ContainerRunInfo containerInfo = null;
			for (int i = 0; i < containerNames.length; ++i) {
				containerName = containerNames[i];
				ContainerInfo containerInitInfo = getReportViewCenter().getContainerInfo(containerName);
				container = containerInitInfo.getContainer();
				int prGroup = 0, prRaw = 0, gNum = 0, rNum = 0;
				// Containers that cannot give a query contribute no buffer info.
				if(containerInitInfo.canGetQuery()) {
					if (gtAccessor != null)
						qids = getCurQueryIds(container);
					
					if (qids != null) {

						for (int k = 0; k < qids.size(); k++) {
							qid = ((Integer) qids.get(k)).intValue();
							canCacheTempl(containerInitInfo,qid);
							try {
								JQuery query = getDataService().getQuery(qid);
								DataCacheInfo[] cacheInfo = getDataService().getDataCacheInfo(qid);
								sz = 0;
								resultMaxNum = 0;
								// Only caches with at least two entries count: the first holds the
								// group buffer, the last the result buffer and its query id.
								if (cacheInfo != null && cacheInfo.length >= 2) {
									sz = cacheInfo[0].getUsedMemory();
									resultMaxNum = cacheInfo[cacheInfo.length - 1].getUsedMemory();
									rqid = cacheInfo[cacheInfo.length - 1].getQueryId();

									prGroup += sz;
									gNum++;
									// A result id of -2 is not shared, so its size is added every
									// time a group or cross-table query reports it.
									if (rqid == -2) {
										if (query instanceof JGroupQuery
												|| query instanceof JCrossTableQuery) {
											prRaw += resultMaxNum;
											rNum++;
										}
									} else {
										// Other result ids are counted once across the whole
										// report tree, since containedQueryids is shared by the
										// main engine and every subreport. For example, two group
										// queries of 100 and 200 sharing result id 5 of size 50
										// give group 300 in 2 buffers and raw 50 in 1 buffer.
										if (!containedQueryids.contains(rqid)) {
											if (query instanceof JGroupQuery
													|| query instanceof JCrossTableQuery) {
												prRaw += resultMaxNum;
												rNum++;
											}
											// The id is recorded even for non-group queries, so a
											// later group query on the same result adds nothing.
											containedQueryids.addElement(rqid);
										}
									}

								}
							} catch (DSException e) {
								if (JRLog.isError(2))
									JRLog.error(2, "get data buffer information (gid: " + qid
											+ " ; rid: " + rqid + " ) error! ", e);
							}
						}
						maxRSize = containerInitInfo.getMaxRSize();
						// -1 means no extra raw buffer; any other value adds one buffer of that
						// size.
						if(maxRSize != -1) {
							prRaw += maxRSize;
							rNum++;
						}
						maxGSize = containerInitInfo.getMaxGSize();
						if(maxGSize != -1) {
							prGroup += maxGSize;
							gNum++;
						}
						// The raw query data set is dereferenced without a check, so every
						// container reaching here needs one.
						rds = ScheduleTools.getRawQueryDataSet(container);
						DataBufferRunInfo dataRunInfo = new DataBufferRunInfoImpl(rds.getName(), rds.getDisplayName());
						dataRunInfo.setMaxPageNumber(rds.maxPageNumber.get());
						dataRunInfo.setRecordsPerPage(rds.recordsPerPage.get());
						dataRunInfo.setMaxGroupBufferSize(prGroup);
						dataRunInfo.setMaxGroupBufferNum(gNum);
						dataRunInfo.setMaxRawBufferSize(prRaw);
						dataRunInfo.setMaxRawBufferNum(rNum);
		
						// Containers of other kinds get an empty display name.
						displayName = container instanceof JetRptDataContainer ? ((JetRptDataContainer)container).getDisplayName() : "";
						containerInfo = new ContainerRunInfo(containerName, displayName, ReportTools.isRealDataInherit(container), dataRunInfo);
						containerInfos.addElement(containerInfo);
						if (JRLog.isTrace(5)) {
							JRLog.trace(5, name() + "\tJReportEngine collect data buffer information...");
							JRLog.indent("PrintDataBufferInformation");
							JRLog.trace(5, "\t\tdatacontainer = " + containerName + ", (disName: "+displayName +")");
							JRLog.trace(5, "\t\t" + dataRunInfo);
							JRLog.deIndent("PrintDataBufferInformation");
						}
					}
				}	
			}
			// With no collected containers the buffer info keeps no container array.
			if (containerInfos.size() > 0) {
				bufferInfo.setDataContainersInfo((ContainerRunInfo[]) containerInfos.toArray(new ContainerRunInfo[0]));
			}
		}
		return bufferInfo;
	}

	@Override
	protected Vector parseRptFilter(IDataContainer container) {
		Vector ele = null;
		// Type 1 reads link-report columns, type 2 master-detail columns; any other type yields
		// null.
		int type = rptEngineEnv.getType();
		if (type == 1) {
			ele = getLinkTargetColumns(container);
		} else if (type == 2) {
			ele = getMasterDetailColumns(container);
		}
		return ele;
	}

	private Vector getLinkTargetColumns(IDataContainer container) {
		Vector res = null;
		// Null, not an empty vector, when no link targets this container.
		if ( isLinkTarget(container)) {
			DataSet dataSet = ScheduleTools.getRawQueryDataSet(container);
	        // -1 when the container has no raw query data set.
	        int type = -1;
	        if (dataSet != null) {
	            type = dataSet.getDataResourceType();
	        }
			String instName = container.getInstName();
			Vector linkInfos = getLinksTargeting(container);
			
			res = new Vector();
			for(LinkInfo linkInfo: (Vector<LinkInfo>)linkInfos){
				try {
					Tools.merge(res, getColumnNameInSubLinks(linkInfo.getSubLinks(instName), type));
				} catch (JRScheduleException ex) {
					if (JRLog.isError(2))
						JRLog.error(2, "Parse mappingName of link report's linkInfo error on DataContainer ["
								+ instName + "] .", ex);
				}
			}
		}
		return res;
	}

	private Vector getMasterDetailColumns(IDataContainer container) {
		Vector res = null;
		// Null when the master-detail filter does not target this container.
		if(isMasterDetailTarget(container)){
			res = new Vector();
			// Order is the detail join column first, then detail columns, then parameters used in
			// the detail.
			res.addElement(new ColumnNameDataResourceTypeInfo(masterDetailInfo.getDetailJoin(), null, false));
			Vector detailCols = masterDetailInfo.getDetailCols();
			if (detailCols != null && detailCols.size() > 0 ){
				for(int i = 0; i < detailCols.size(); i ++) {
					res.addElement(new ColumnNameDataResourceTypeInfo((String)detailCols.elementAt(i), null, false));
				}
			}
			
			Vector paraInDetail = masterDetailInfo.getParaInDetail();
			if (paraInDetail != null && paraInDetail.size() > 0 ){
				for(int i = 0; i < paraInDetail.size(); i ++) {
					res.addElement(new ColumnNameDataResourceTypeInfo((String)paraInDetail.elementAt(i), null, false));
				}
			}
			
		}
		return res;
	}

	/**
	 * Must agree with parseRptFilter: the same type selects the same targeting check.
	 */
	protected boolean hasEngineFilter(IDataContainer container) {
		boolean result = false;
		int type = rptEngineEnv.getType();
		if(type == 1){
			result = isLinkTarget(container);
		}else if(type == 2){
			result = isMasterDetailTarget(container);
		}
		return result;
	}

	private boolean isLinkTarget(IDataContainer container){
		boolean result = false;
		String instName = container.getInstName();
        // True at the first link whose target names contain this container's instance name; links
        // without target names are passed over.
        if (targetLinks != null && targetLinks.size() > 0) {
            for (LinkInfo linkInfo : (List<LinkInfo>) targetLinks) {
            	Vector targerCompName = linkInfo.getTargetName();
            	if (targerCompName != null){
            		result = targerCompName.contains(instName);
            	}
            	if(result)
            		break;
            }
        }
        return result;
	}

    private Vector getLinksTargeting(IDataContainer container) {
    	// Never null; holds every matching link in list order, possibly none.
    	Vector res = new Vector();
        String instName = container.getInstName();
        if (targetLinks != null && targetLinks.size() > 0) {
            for (LinkInfo linkInfo : (List<LinkInfo>) targetLinks) {
            	Vector targerCompName = linkInfo.getTargetName();
            	if (targerCompName != null && targerCompName.contains(instName)){
                    res.addElement(linkInfo);
            	}
            }
        }
        return res;
    }

	private boolean isMasterDetailTarget(IDataContainer container){
		boolean result = false;
		String instName = container.getInstName();
		if (masterDetailInfo != null) {
        	Vector targerCompName = masterDetailInfo.getTargetCompName();
        	result = (targerCompName != null && targerCompName.contains(instName));
        }
	
        return result;
	}

	protected IExpression getRptFilter(IDataContainer container)
			throws JRScheduleException, ConditionException {
		
		// Null when there is no link context, meaning no report filter.
		return linkToReportContext == null ? null : linkToReportContext.getIExpression(container.getInstName(),  ScheduleTools.getRawQueryDataSet(container), 
				rptReport, rptEngineEnv.getUniverse());
	}

	protected void refreshParamValuesUsingRptFilter() throws JRScheduleException {
		refreshParamValueUsingRptFilter(linkToReportContext);
	}

	void refreshParamValueUsingRptFilter(LinkToReportContext context) 
			throws JRScheduleException{
		// With no context the parameter buffer is left unchanged.
		if(context == null)	
			return;
		Hashtable paramsBuff = rptEngineEnv.getParameters();
		
		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(LinkToReportContext) begin...context = "
					+ context + ", paramsBuff = " + paramsBuff);
		List params = context.getParamLinks();
		if (params != null && !params.isEmpty()) {
			Hashtable propNames = new Hashtable();
			ParamDesc param = null;
			DbValue value = null;
			for (LinkValueEntry entry : (List<LinkValueEntry>)params) {
				param = getParameter(entry.getColumnAttributes().getMappingName());
				if (param != null) {
					String name = param.getName();
					// A value carried by the link entry wins over the parameter's own value.
					if (entry.getValue() != null) {
						value = entry.getValue();
					} else {
						value = entry.getParamDesc().getValue();
					}
					// Keys are upper-cased, so names differing only in case collapse and the later
					// entry wins.
					propNames.put(name.toUpperCase(), value);
				} else {
					// Link parameters the report does not declare are only traced and otherwise
					// ignored.
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "Parameter" + entry.getColumnAttributes().getMappingName() + "in sublink have not used in report");
					}
				}
			}
			// The buffer is updated only when there was at least one link entry.
			applyParamValues(propNames, paramsBuff, null);
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(SubLinkContext) end. paramsBuff = "
					+ rptEngineEnv.getParameters());
		}
	}

	void refreshParamValueUsingRptFilter(JSubLinkContainer subLinkContainer) 
			throws JRScheduleException{
		Hashtable paramsBuff = rptEngineEnv.getParameters();
		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(JSubLinkContainer) begin...subLinkContainer = "
					+ subLinkContainer + ", paramsBuff = " + paramsBuff);
		List params = null;
		if (subLinkContainer != null) {
			params = subLinkContainer.getSubLinks();
			if (params != null && params.size() > 0) {
				Hashtable propNames = new Hashtable();
				DbValueComparer cmp = null;
				ParamDesc param = null;
				String name = null;
				for (int i=0; i<params.size(); i++) {
					// Sublinks must be DbValueComparer instances; others fail the cast.
					cmp = (DbValueComparer) params.get(i);
					name = cmp.getColumnName();
					// Lookup uses the upper-cased column name.
					param = getParameter(name.toUpperCase());
					if (param != null) {
						propNames.put(param.getName().toUpperCase(), cmp.getValue());
					} else {
						if (JRLog.isTrace(5)) {
							JRLog.trace(5, "Parameter" + name + "in sublink have not used in report");
						}
					}
				}
				applyParamValues(propNames, paramsBuff, null);
			}
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(JSubLinkContainer) end. paramsBuff = "
					+ rptEngineEnv.getParameters());
		}
	}

	public boolean hasFilterInfoForAction(IDataContainer container) {
		boolean good = false;
		// True only when the data set applies browse filters and a browse filter is stored under
		// this container's instance name.
		if(isApplyBrowserFilter(container)){
			good = rptEngineEnv.getBrowseFilter(container.getInstName()) != null;
		}
		return good;
	}

	public boolean isApplyBrowserFilter(IDataContainer container){
		boolean good = false;
		DataSet t = ScheduleTools.getRawQueryDataSet(container);
		// False when the container has no data set or its data set has no center entry.
		if(t != null){
			String dataSetName = t.getName();
			DataSetCenter dc = getReportSetCenter().getDataSetCenter(dataSetName);
			if (dc != null)
				good = dc.isApplyBrowseFilter();
		}
		return good;
	}

    private Hashtable paramFormEnvs = new Hashtable();

    /**
     * Gets the IExpression from setting of RptFilterInfoContainer.
     * @param container
     *            the refer DataContainer if the filterType is from DataContainer.
     * @param filterType
     *            the type of setting.
     * @param info
     *            the refer ContainerInfo.
     * @param secondInfo
     *            the ContainerInfo whose filter info is and-ed to the result.
     * @return IExpression
     * @exception JRScheduleException
     */
    public IExpression getIExpressionInFilter(IDataContainer container, int filterType,
            ContainerInfo info, ContainerInfo secondInfo) throws JRScheduleException {
        IExpression result = null, expr = null;
        try {
            // Expressions are qualified only for a non-zero data resource type. Link expressions
            // are never qualified.
            boolean qualify = info.getDataResourceType() != 0;
            if (filterType == RptFilterInfoContainer.TYPE_REPORT_FILTER) {
                expr = getRptFilter(container);
            } else if (filterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION) {
                expr = ReportTools.getDataContainerLogic(container).getIExpression(container);
            } else if (filterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL) {
                expr = ReportTools.getDataContainerLogic(container).getDrillIExpression(container);
            } else if (filterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER) {
                expr = rptEngineEnv.getBrowseFilter(container.getInstName());
            } else if (filterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_LINKINFO) {
                ILinkInfoProvider linkInfoProvider = rptEngineEnv.getLinkInfoProvider();
                if (linkInfoProvider != null) {
                    expr = linkInfoProvider.getLinkExpression(container.getInstName());
                    qualify = false;
                }
            } else if (filterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_RUNTIMEOSF) {
                expr = rptEngineEnv.getRuntimeOnScreenFilter(container.getInstName());
            } else {
                return result;
            }
            if (expr != null && qualify) {
                JetUUniverse universe = rptEngineEnv.getUniverse();
                Scope scope = new Scope(rptReport, universe, info.getDataSourceName(),
                        info.getQueryName(), info.getBLName(), info.getDataResourceType());
                expr = ExpressionToolKit.newExpWithQualifyNameExp(scope, expr, info.getDenyList());
            }
            IExpression filterExpr = null;
            if (secondInfo != null) {
                filterExpr = (IExpression) secondInfo.getFilterInfo(filterType);
            }
            // The filter of secondInfo is and-ed in only when it is a boolean expression.
            // Otherwise the expression of this filter type is returned alone, and it may be null.
            if (filterExpr instanceof IBooleanExpression) {
                result = ReportTools.getAndExpression(expr, (IBooleanExpression) filterExpr);
            } else {
                result = expr;
            }
        } catch (ConditionException e) {
            throw new JRScheduleException(225002, new String[] { " DataContainer ["
                    + container.getInstName() + "]" }, e);
        }
        return result;
    }

    /**
     * Gets the Hashtable from setting of RptFilterInfoContainer.
     * @param container
     *            the refer DataContainer if the filterType is from DataContainer.
     * @param filterType
     *            the type of setting.
     * @param info
     *            the refer ContainerInfo.
     * @return Hashtable
     * @exception JRScheduleException
     */
    public Hashtable getBranchToFilter(IDataContainer container, int filterType,
            ContainerInfo info) throws JRScheduleException {
        Hashtable result = null, branchToFilter = null;
        // Only the report filter type yields a table. Every other type returns null. info may be
        // null, and then only the branch filter of the container is merged.
        if (filterType == RptFilterInfoContainer.TYPE_REPORT_FILTER) {
            branchToFilter = getBranchToFilter(container);
            Hashtable filterInfo = null;
            if (info != null) {
                filterInfo = (Hashtable) info.getFilterInfo(filterType);
            }
            result = ReportTools.mergeBranchToFilter(branchToFilter, filterInfo);
        }
        return result;
    }

    /**
     * return branch filter of the datacontainer.
     */
    public Hashtable getBranchToFilter(IDataContainer container)
            throws JRScheduleException {
        Hashtable branch = null;
        // A table is built only when the environment type is 1 and the link context is set.
        // Otherwise the result is null. A new table is filled on every call.
        if (rptEngineEnv.getType() == 1
                && linkToReportContext != null) {
            branch = new Hashtable();
            String instName = container.getInstName();
            ContainerInfo containerInfo = getContainerInfo(instName);
            ReportTools.getBranchToFilter(instName,
                    containerInfo == null ? null : containerInfo.fldToBranch, containerInfo == null ? null
                            : containerInfo.getFmlToBranch(), linkToReportContext, branch,
                    rptEngineEnv.getParameters(), ScheduleTools.getRawQueryDataSet(container), rptReport,
                    rptEngineEnv.getUniverse());
        }
        return branch;
    }

    /** check if filter for the instance exists **/
    protected boolean hasFilterInfo(IDataContainer container) {
        // The filters of the parent are checked first, and engine filters only when it finds none.
        if (super.hasFilterInfo(container)) {
            return true;
        }
        return hasEngineFilter(container);
    }

    public ContainerInfo getContainerInfo(String name) {
        ContainerInfo info = null;
        // Returns null when there is no report view center.
        if (getReportViewCenter() != null) {
            info = getReportViewCenter().getContainerInfo(name);
        }
        return info;

    }

    /**
     * return DataResultInfoImpl.
     */
    public synchronized IDataResultInfo getDataResultInfo(IDataContainer container,
            JSubLinkContainer subLink, boolean isPreDataResultNodes)
            throws JRScheduleException, JRStopEngineException {
        // A stopping engine throws before any accessor work.
        if (isStopping()) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, name() + " STOP In JReportEngine.getDataResultInfo().");
            }
            throw new JRStopEngineException(225026, new String[] {
                    "engine is stopped when getting dataResultInfo." }, null);
        }
        Group group = null;
        // A group is cleared only for real-data-inherited crosstabs and ORG charts. All other
        // containers pass a null group.
        if (ReportTools.isRealDataInherit(container)) {
            if (container instanceof JetRptCTCrossTab || (container instanceof JetRptChartPlatform
                    && ((JetRptChartPlatform) container).getChartDefinition().isORGChart())) {
                group = getInheritedGroup(container);
            }
        }
        return gtAccessor.getDataResultInfo(container, subLink, isPreDataResultNodes, group);
    }

    /**
     * retrieve data result info for the checked container
     *
     * @param container
     *            the data container
     * @param record
     *            the record passed to the accessor
     * @return DataResultInfoImpl, or null if the container is not found
     */
    public IDataResultInfo getDataResultInfo(IDataContainer container, int record)
            throws JRScheduleException, JRStopEngineException {
        DataResultInfoImpl ri = null;
        IDataContainer newContainer = checkDataContainer(container);
        // Returns null when checkDataContainer finds no container.
        if (newContainer != null) {
            ri = gtAccessor.getDataResultInfo(newContainer, record);
        }
        return ri;
    }

    private Vector[] splitMappingFields(ContainerInfo info) {
        IDataContainer container = info.container;
        // Index 0 collects fields used for parameter mapping and index 1 collects other fields.
        // Both vectors exist even when empty.
        Vector vtMapping[] = new Vector[2]; // field used for parameter mapping & other fields
        for (int i = 0; i < vtMapping.length; i++) {
            vtMapping[i] = new Vector();
        }
        Vector mappingFields = getReportViewCenter().getMappingFields(0,
                info.container.getInstName());
        HashVector frmlsBuff = info.getFrmlsBuff();
        FormulaQueue formulaQueue = getFormulaQueue(container);

        Vector otherFields = null;
        // Other fields come from by-record queue 0. Without a formula queue, otherFields stays
        // null and only mapping fields and formula references are sorted.
        if (formulaQueue != null) {
            otherFields = formulaQueue.getByRecordQueue(0);
        }
        classifyFields(info.getParseMappingFlds(), info.getAddMappFlds(), mappingFields, otherFields, frmlsBuff, vtMapping);
        return vtMapping;
    }

    /**
     * Sorts the upper-cased field names into mapping fields (vtMapping[0]) and other fields
     * (vtMapping[1]), following the references of formulas in frmlsBuff.
     */
    private void classifyFields(Vector oldFields, Vector addFields, Vector mappingFields,
            Vector otherFields, HashVector frmlsBuff, Vector vtMapping[]) {
        Vector fmlsDb = new Vector();
        String oldField = "";
        // Names are upper-cased and de-duplicated within one call. ["a", "A"] with ["b"] gives
        // ["A", "B"]. mappingFields, otherFields and frmlsBuff only match when they hold
        // upper-case names. The same name reached through two formulas can still be added twice.
        for (int i = 0; i < oldFields.size(); i++) {
            oldField = (String) oldFields.elementAt(i);
            if (!fmlsDb.contains(oldField.toUpperCase())) {
                fmlsDb.addElement(oldField.toUpperCase());
            }
        }
        for (int i = 0; i < addFields.size(); i++) {
            oldField = (String) addFields.elementAt(i);
            if (!fmlsDb.contains(oldField.toUpperCase())) {
                fmlsDb.addElement(oldField.toUpperCase());
            }
        }

        JetRptFormula fml = null;
        String sub = null;

        // Precedence is mapping fields, then other fields, then formulas. A name found in none of
        // them is dropped. A formula is not listed itself; its referenced DB fields and formula
        // fields are sorted in its place by a recursive call.
        for (int i = 0; i < fmlsDb.size(); i++) {
            sub = (String) fmlsDb.elementAt(i);
            if (mappingFields != null && mappingFields.contains(sub)) {
                vtMapping[0].addElement(sub);
            } else if (otherFields != null && otherFields.contains(sub)) {
                vtMapping[1].addElement(sub);
            } else if (frmlsBuff != null && frmlsBuff.contains(sub)) {
                fml = (JetRptFormula) frmlsBuff.get(sub);
                classifyFields(fml.getRefDbFld(), fml.getRefFormuFld(), mappingFields,
                        otherFields, frmlsBuff, vtMapping);
            }
        }
    }

    /**
     * first find the type from the query; if not found, from the on-the-fly formulas and then
     * from the dynamic summary formulas.
     */
    public DbColDesc getSQLType(ContainerInfo info, String fieldName) {
        DbColDesc dbcol = null;
        // The lookup order is the query, then on-the-fly formulas, then dynamic summary formulas.
        // Lookups use the upper-cased name, while the column is renamed to fieldName as passed. An
        // unknown dataset type returns null without logging.
        if (info.dataSetType != ContainerInfo.DATASET_UNKNOWN) {
            QueryInfoImpl queryInfo = new QueryInfoImpl("", info.getDataSourceName(), info.getQueryName(),
                    info.getBLName(), info.getDataResourceType());
            dbcol = EngineTools.getSQLType(rptEngineEnv.getUniverse(), queryInfo, fieldName);
            if (dbcol == null) {
                Hashtable table = getHtJetRptFlyFormulaCollection(info);
                if (table != null) {
                    JetUFormula fly = (JetUFormula) table.get(fieldName.toUpperCase());
                    if (fly != null) {
                        dbcol = fly.getColDesc();
                    }
                }
            }
            if (dbcol == null && info.getRefDynamicSummaryFormula() != null) {
                JetUFormula fly = (JetUFormula) info.getRefDynamicSummaryFormula().get(fieldName.toUpperCase());
                if (fly != null) {
                    dbcol = fly.getColDesc();
                    if (dbcol != null) {
                        // The summary descriptor is cloned before setColName renames it.
                        dbcol = (DbColDesc) dbcol.clone();
                    }
                }
            }

            if (dbcol == null) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, new String[] {
                            "Can not find SQLType for: colName = " + fieldName + " , queryInfo is "
                                    + info.getStringOfQueryInfo() });
                }
            } else {
                dbcol.setColName(fieldName);
            }
        }
        return dbcol;
    }

    protected DbColDesc getMeasureSQLType(ContainerInfo info, String measureName, MeasureInfo measureInfo) {
        DbColDesc colDesc = null;
        if (info.dataSetType != ContainerInfo.DATASET_UNKNOWN) {
            // A customized measure clones the descriptor of its formula. Any other measure is
            // built as a report formula. A syntax error is logged and returns null, and a formula
            // that fails to parse also yields null.
            if (measureInfo.isCustomized()) {
                colDesc = (DbColDesc) measureInfo.getJetUFormula().getColDesc().clone();
            } else {
                QueryInfo queryInfo = ScheduleTools.getRawQueryDataSet(info.container).getQueryInfo();
                RptFormulaContainer rpfmlc = new RptFormulaContainer(rptReport, rptEngineEnv.getUniverse(), queryInfo);
                JetRptFormula fml = null;
                try {
                    fml = ReportTools.buildRptFormula(measureName, measureInfo, rpfmlc);
                } catch (FormulaSyntaxErrorException e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, e);
                    }
                    return null;
                }
                if (fml.formulainfo.parseOK) {
                    colDesc = fml.getColDesc();
                }
            }
            if (colDesc != null) {
                colDesc.setColName(measureName);
            }
        }
        return colDesc;
    }

    /**
     * Collects the leading DB group fields with their DBMS orders; returns the last leaf
     * group model reached.
     */
    private LeafGroupModel collectDBGroupFields(GroupModel head, Vector groupNames,
            Vector dbmsOrders, ContainerInfo info) {
        LeafGroupModel lastGm = null;
        JetUResourceEntity ue = null;
        // Walks the group chain from head and stops at the first group that is not a plain DB
        // field, or that has a specified order or a special function. A group whose order has no
        // DBMS keyword is skipped but does not stop the walk. groupNames and dbmsOrders grow
        // together, so their indexes match. The result is null when no leaf group is reached.
        do {
            String fieldName = head.getGroupByName();
            Object obj = getResourceEntity(info, null, fieldName, false);
            if (obj instanceof JetUResourceEntity) {
                ue = (JetUResourceEntity) obj;
            }
            if (ue == null) {
                break;
            }

            if (ue instanceof JetUDBField) { // from DB only
                if (!(head.isSpecifiedOrder() || head.getSpecFunc() != null)) {
                    String dbmsOrder = mapOrderToDBMS(head.getOrderBeforeGrouping());
                    if (dbmsOrder != null) {
                        groupNames.addElement(fieldName);
                        dbmsOrders.addElement(dbmsOrder);
                    }
                    if (head instanceof LeafGroupModel) {
                        lastGm = (LeafGroupModel) head;
                    }
                } else {
                    break;
                }
            } else {
                break;
            }
        } while ((head = head.nextGroupModel()) != null);
        return lastGm;
    }

    /**
     * map the order before grouping to a DBMS order keyword
     */
    public static String mapOrderToDBMS(int orderBeforeGrouping) {
        String str = null;
        // 0 maps to "ASC" and 1 maps to "DESC". Any other value maps to null, and the caller then
        // leaves that group out.
        switch (orderBeforeGrouping) {
        case 0:
            str = "ASC";
            break;
        case 1:
            str = "DESC";
            break;
        default:
            break;
        }
        return str;
    }

    public int getFetchingCount() {
        return 0;
    }

    public int getGroupingCount() {
        return 0;
    }

    public int getPagingCount() {
        // Returns 0 before a communicator exists, -1 once the engine has finished, and otherwise
        // the current page number.
        if (communicator == null) {
            return 0;
        } else if (communicator.isEngineFinished()) {
            return -1;
        } else {
            return communicator.getCurPageNum();
        }
    }

    /**
     * Always false; see isNoRecord(IDataContainer).
     */
    public boolean isNoRecord() throws JRStopEngineException,
            UnsupportedOperationException {
        return false;
    }

    /**
     * Whether the query result of the container has no record.
     */
    public boolean isNoRecord(IDataContainer container) throws JRStopEngineException {
        // Defaults to true. A missing data service, a container without a group query, a null
        // result, and logged DSException or JRScheduleException all report no record. Crosstab
        // queries read the crosstab result instead of the group result.
        boolean noRecord = true;
        try {
            if (getDataService() != null && canGetGroupQuery(container)) {
                int queryId = getQueryId(container);
                if (getDataService().getQuery(queryId) instanceof JCrossTableQuery) {
                    CrosstabDataResult ctrsl = getDataService().getCrosstabResult(queryId);
                    if (ctrsl != null) {
                        noRecord = ctrsl.isNoRecord();
                    }
                } else {
                    Group result = getDataService().getResult(queryId);
                    if (result != null) {
                        noRecord = result.isNoRecord();
                    }
                }
            }
        } catch (DSException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, new String[] { "DSException in JReportEngine.isNoRecord(..)" }, e);
            }
        } catch (JRScheduleException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, new String[] {
                        "JRScheduleException in JReportEngine.isNoRecord(..)" }, e);
            }
        }
        return noRecord;
    }

    public Dimension getAppletSize() {
        // The applet size is stored in report units and converted to pixels.
        return new Dimension(Unit.convertUnitToPixel(rptReport.iNAppletWidth),
                Unit.convertUnitToPixel(rptReport.iNAppletHeight));
    }

    public DSObjectRecycler getRecycler() {
        // Requires a communicator whose main data stream is a JDataStream.
        return ((JDataStream) communicator.getMainDataStream()).getRecycler();
    }

    public void setSubLink(Vector sublinks) {
    }

    // ############ beforeRun/afterInit/htDs2VarScope implementation ##############//

    public boolean beforeRun(EngineExecuter executer) throws Exception {
        boolean isSuccess = true;
        String jurl = rptReport.beforeRun.get();
        // A null or empty URL counts as success.
        if (jurl != null && jurl.length() != 0) {
            JURL tmp = new JURL(jurl, executer);
            tmp.setClientName(clientName);
            isSuccess = tmp.exec();
        }
        return isSuccess;
    }

    public boolean afterRun() {
        return afterRun(getRptSetEngine().getEngineExecuter());
    }

    public boolean afterRun(EngineExecuter executer) {
        if (JRLog.isTrace(5)) {
            long time = System.currentTimeMillis();
            JRLog.trace(5, name()
                    + " afterRun() In JReportEngine!!! " + "Begin at:" + new Timestamp(time));
        }
        boolean isSuccess = true;
        String jurl = rptReport.afterRun.get();
        if (jurl != null && jurl.length() != 0) {
            Exception ex = null;
            try {
                JURL to = initJURL(jurl, executer);
                isSuccess = to.exec();
            } catch (Exception e) {
                ex = e;
            } finally {
                if (ex != null && listeners != null) {
                    int listenerCount = listeners.size();
                    for (int i = 0; i < listenerCount; i++) {
                        EngineErrorListener liter = (EngineErrorListener) listeners.elementAt(i);
                        liter.noteError(Thread.currentThread(), ex, 1,
                                "Failed to call afterRun!");
                    }
                }
            }
        }
        return isSuccess;
    }

    public boolean afterInitParameter(EngineExecuter executer) throws Exception {
        boolean isSuccess = true;
        String jurl = rptReport.afterInitParameter.get();
        if (jurl != null && jurl.length() != 0) {
            // Parameters are cleared only when an after-init URL exists, and before that URL runs.
            // Exceptions propagate to the caller.
            rptEngineEnv.setParameters(null);
            isSuccess = initJURL(jurl, executer).exec();
        }
        return isSuccess;
    }

    JURL initJURL(String jurl, EngineExecuter executer) throws Exception {
        JURL uJurl = new JURL(jurl, executer);
        String params[] = uJurl.getParams();
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                // An argument such as "@Region" looks up parameter "REGION" and becomes its
                // display value in the default locale. Multiple values are joined by
                // Tools.toString. An unknown name is logged and left as written.
                if (params[i].startsWith("@")) {
                    ParamDesc pd = getParameter(params[i].substring(1).toUpperCase());
                    if (pd != null) {
                        DbValue value = pd.getValue();
                        if (pd.isMultipleValue()) {
                            params[i] = Tools.toString(pd.getMultiDisplayValue((fArray) value, Locale.getDefault()));
                        } else {
                            params[i] = pd.getDisplayValue(value, java.util.Locale.getDefault());
                        }
                    } else {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, "Can not find parameter : " + params[i].substring(1).toUpperCase());
                        }
                    }
                }
            }
        }
        uJurl.setClientName(clientName);
        return uJurl;
    }

    public boolean preinitEngine(boolean isReAccess) throws EngingPreinitException {
        boolean bInit = false;
        // When canUsed is false, nothing is initialised, the token is not checked and false is
        // returned.
        if (canUsed) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, name()
                        + " *** the current report template in report enigne when preinitEngine is: "
                        + " rptReport = " + EngineTools.printObject(rptReport)
                        + ", rptReport_Run = " + EngineTools.printObject(rptReportRun)
                        + " , singleThread is " + rptEngineEnv.isSingleThread());
            }

            super.setNameInfo(name());

            long o = 0;
            // When a token is set, it is checked once before preinit with 0 and true, and once
            // after it with the elapsed milliseconds and false. Either failure is logged and
            // rethrown as EngingPreinitException.
            if (!tokenNull) {
                try {
                    token.checkToken(this, o, true);
                    drillCounter = System.currentTimeMillis();
                } catch (JRStopEngineException e) {
                    if (JRLog.isError(1)) {
                        JRLog.error(1, e);
                    }
                    throw new EngingPreinitException(e);
                }
            }
            try {
                // The parent preinit runs under the shared lock, so concurrent preinit calls on
                // this engine run one at a time.
                synchronized (lock) {
                    bInit = super.preinitEngine(isReAccess);
                }
            } finally {
                if (!tokenNull) {
                    // The elapsed time is measured from the moment recorded after the first token
                    // check. A start at 1000 ms and an end at 1250 ms pass 250 to the second
                    // check. Because this runs in a finally block, the check also runs when
                    // super.preinitEngine throws, and a token failure here replaces that
                    // exception.
                    long t = System.currentTimeMillis() - drillCounter;
                    try {
                        token.checkToken(this, t, false);
                    } catch (JRStopEngineException e) {
                        if (JRLog.isError(1)) {
                            JRLog.error(1, e);
                        }
                        throw new EngingPreinitException(e);
                    }
                }
            }
        }
        return bInit;
    }

    /**
     * Lists the data source names of all data containers in the center.
     */
    private String[] getDataSourceNames() {
        Vector vt = new Vector();
        IDataContainer container[] = getAllDataContainerInCenter();
        // Distinct non-null data source names are listed in order of first appearance.
        for (int i = 0; i < container.length; i++) {
            String dataSourceName = ReportTools.getDataSourceName(container[i]);
            if (dataSourceName != null) {
                if (!vt.contains(dataSourceName)) {
                    vt.addElement(dataSourceName);
                }
            }
        }
        return (String[]) vt.toArray(new String[0]);
    }

    /**
     * returns the java formula of the data container
     */
    public JavaFormula getJavaFormula(IDataContainer container) {
        JavaFormulaContainer jfmlc = null;
        try {
            IDataContainer c = checkDataContainer(container);
            ContainerInfo ci = getReportViewCenter().getContainerInfo(c.getInstName());
            if (ci != null) {
                jfmlc = ci.getJavaFormula();
            }
        } catch (JRScheduleException ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
        }
        return jfmlc;
    }

    public JavaFormula getFlyJavaFormula(QueryInfo queryInfo) {
        JavaFormula jf = null;
        try {
            // Looked up by data source name. Any Throwable is logged and yields null.
            RptRuntimeDataSourceInfo ri = (RptRuntimeDataSourceInfo) htJavaFormulaClassesInfo.get(queryInfo.getDatasourceName());
            if (ri != null) {
                jf = buildJavaFormula(ri.getFlyJavaFormulaClass(queryInfo));
            }
        } catch (Throwable e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }
        return jf;
    }

    public List getDataContainerJavaFormulas(String instName) {
        // Never returns null. A failure stops the loop but keeps the formulas already built, and
        // classes that build no formula are skipped.
        List formulaList = new ArrayList();
        JavaFormula jf = null;
        List list = null;
        ContainerInfo ci = getReportViewCenter().getContainerInfo(instName);
        if (ci != null) {
            try {
                list = ci.getDataContainerJavaFormulaClass();
                if (list != null) {
                    for (Iterator iter = list.iterator(); iter.hasNext(); ) {
                        jf = buildJavaFormula((Class) iter.next());
                        if (jf != null) {
                            formulaList.add(jf);
                        }
                    }
                }
            } catch (Throwable e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
        }

        return formulaList;
    }

    /**
     * Returns null when no class info is registered under the name or the formula cannot be built;
     * any Throwable is logged at error level 2 and swallowed.
     */
    public JavaFormula getCFJavaFormula (String sCFFormulaName) {
	    JavaFormula jvFormula = null;	
	    try {
			RptRuntimeDataSourceInfo rtDsInfo = (RptRuntimeDataSourceInfo) htJavaFormulaClassesInfo.get(sCFFormulaName);
			if (rtDsInfo != null) { 
			 	jvFormula = buildJavaFormula(rtDsInfo.getCFJavaFormulaClass());
			} // end if
	    } catch (Throwable t) {
			if(JRLog.isError(2)) JRLog.error(2, t);
	    } // end try catch
	    return jvFormula;
	}

	/**
     * set CPU token to report engine .
     * @param token CPU token for this engine
     */
    public void setToken(CPUToken token) {
        this.token = token;
        // Only a non-null token is registered, so a null token leaves tokenNull as it was.
        if (token != null) {
            tokenNull = false;
            token.register(this);
        }
    }

    public int getIOTime() {
        return 0;
    }

	/**
	 * Method getDataIOTime
	 * @return the IO time of the query built for the given container
	 * @throws JRStopEngineException
	 */
	public long getDataIOTime(IDataContainer dc)
		throws JRScheduleException, JRStopEngineException {
		long dataIOTime = 0;
		try {
			// HDS data sets always report zero IO time and never query the data service.
			if(ScheduleTools.getRawQueryDataSet(dc) instanceof JetRptHDSDataSet) 
				return dataIOTime;
			if (getDataService() != null)
	{
				int qIndex = getQueryId(dc);
				dataIOTime = getDataService().getIOTime(qIndex);
			}
		}
		catch (DSException e) {
			// Data service failures are wrapped as schedule error 225001, naming the container.
			throw new JRScheduleException(225001,new String[]{
						" DataContainer ["+dc.getInstName()+"]"},e);
		}
		return dataIOTime;
	 }

    public void addFinishedListener(FinishedListener listener) {
        // Created lazily; a listener already present by equals() is not added a second time.
        if (iExpressionList == null) {
            iExpressionList = new Vector(3);
        }
        if (!iExpressionList.contains(listener)) {
            iExpressionList.addElement(listener);
        }
    }

    public void addRefreshListener(EngineRefreshListener listener) {
        if (linkInfoList == null) {
            linkInfoList = new Vector(3);
        }
        if (!linkInfoList.contains(listener)) {
            linkInfoList.addElement(listener);
        }
    }

    /**
     * Returns null here, while getWhereCnd returns an empty string, so callers must handle both.
     */
    public String getInnerJoinCnd(){
       return null;
    }

    public String getWhereCnd(){
        return "";
    }

    public UQueryEngine getQueryEngine() {
    	return null;
    }

	public IntKeyHashtable getColsInRptTable () {
	    return subLinkTable;	    
	}

	public IntKeyHashtable getWidthFldInTable () {
	    return javaFormulaValues;	    
	}

	/** return the sub report panel mapped to the given instName. */
	public JetRptReportPanel getSubReportPanel (String sInstName ) {
	    // Returns null until a panel table has been set.
	    if (runtimeOsfTable != null)
		return (JetRptReportPanel) runtimeOsfTable.get(sInstName);
	    else
		return null;
	}

	/**
	 * Returns a new Vector; its order follows Hashtable enumeration, not insertion order.
	 */
	public Vector getSubReportPanels () {
	    Vector vec = new Vector();
	    if (runtimeOsfTable != null) {
		Enumeration e = runtimeOsfTable.elements();
		while (e.hasMoreElements())
		    vec.addElement(e.nextElement());
	    }
	    return vec;
	}

	/** set the sub report panels, keyed by instance name plus ".cls" */
    public void setSubReportPanel (Vector vec) {
	    // A null vector leaves the current table unchanged; otherwise old entries are cleared so
	    // the table holds only the given panels.
	    if (vec != null) {
			if (runtimeOsfTable == null)
				runtimeOsfTable = new Hashtable();
			else if (runtimeOsfTable.size() > 0)
				runtimeOsfTable.clear();
			for (int iC = 0; iC < vec.size(); iC++) {
				JetRptReportPanel panel = (JetRptReportPanel)vec.elementAt(iC);
				String strPanelInstName = panel.getInstName();
				String sPrefix = ".cls";
				// A panel named "sub1" is stored under "sub1.cls", so getSubReportPanel must be
				// called with the suffixed name.
				runtimeOsfTable.put(strPanelInstName + sPrefix, panel);
			}
	    }
	}

	/** set the sub report panels table */
	public void setSubReportPanel (Hashtable hs) {
		// The caller's table is kept by reference, with whatever keys the caller used.
		runtimeOsfTable = hs;
	}

    /** called when display report in linked panel. **/
    public void setLinkedRpt (boolean bLinked) {
		linkedRpt = bLinked;
	}

    public void setLocalSort (boolean b) {
		localSort = b;
	}

	protected Vector getColumnNameInSubLinks(List subVec,int type)
	throws JRScheduleException {		
		Vector[] colNameInSubLink = EngineTools.getSubColNameInSubLinks(subVec,type);
		return EngineTools.buildColNameDataResourceTypeInfo(colNameInSubLink,null,null);		
	}

	/**
	 * collect the parsed mapping fields of the container, plus the column names
	 * of the pre- and reprocess descriptions of its group models.
	 */
	public Vector getMappingFldsInTemplate(IDataContainer dc){
		// Stays null when the container has no info or a JRScheduleException is logged.
		Vector mappingExps = null;

		try {
			dc = checkDataContainer(dc);
			ContainerInfo info = getReportViewCenter().getContainerInfo(dc.getInstName());
			if (info != null){
				Vector tempInfo  =info.getParseMappingFlds();
				if (tempInfo != null)
					mappingExps = (Vector) tempInfo.clone();
				else
					mappingExps = new Vector();
				GroupModel groupModel = info.getGroupModel();
				if (groupModel != null) {
					DbColDesc preColDesc = null;
					DbColDesc[] reColDescs = null;
					// Follows the nextToMe chain, adding each model's preprocess column and every
					// reprocess column.
					for(GroupModel gm=groupModel;gm!=null;gm=gm.nextToMe()){
						preColDesc = gm.getPreprocess();
						if(preColDesc != null)
							ReportTools.addMappingNames(mappingExps,preColDesc.getColName());
						reColDescs = gm.getReprocess();
						if(reColDescs != null)
							for(int i=0;i<reColDescs.length;i++)
								ReportTools.addMappingNames(mappingExps,reColDescs[i].getColName());
					}
							
				}
			}
		} catch (JRScheduleException e) {
			if(JRLog.isError(2)) JRLog.error(2, e);
		}

		return mappingExps;
	}

	public Vector getCurrGroupLevelValue(IDataContainer dc) {
		FormulaQueue queue = getFormulaQueue(dc);
		return ReportTools.getGroupLevelValue(queue,0);
	}

	/**
	 * True when the sub report is shared in the view center. Inside a JSubReportEngine the key is
	 * this engine's toString plus "_" plus the sub report name; otherwise it is the sub report
	 * name alone.
	 */
	private boolean isSharedSubReport(JetRptSubReport rsubrpt){
		String instName = null;
		JRptSetEngine engine = getRptSetEngine();		
		ReportViewCenter vc;
		if(engine instanceof JSubRptSetEngine){
			// A sub report set engine uses the main view engine's center, so shared entries are
			// looked up in one place.
			vc = ((JSubRptSetEngine) engine).getMainViewEngine().getReportViewCenter();
		}else 
			vc = getReportViewCenter();
		if (this instanceof JSubReportEngine) {
			instName = toString() + "_" + rsubrpt.getInstName();
		}else 
			instName = rsubrpt.getInstName();				
		if(vc.isShared(instName))			
			return true;
		else
			return false;
	}

	/**
	 * Non-shared sub reports are looked up by instance name in this engine's view center, shared
	 * ones in the main center. When none is found, throwIfSubReportMissed throws if a miss was recorded;
	 * otherwise null is returned.
	 */
	public JSubReportEngine getSubReportEngine(JetRptSubReport rptSR)
		throws JRSubReportMissedException {
		JSubReportEngine se = null;
		boolean valid = isSharedSubReport(rptSR); 
		if(!valid){			
			se = getReportViewCenter().getSubReportEngine(rptSR.getInstName());			
		}else if (valid){
			
			valid = true;	
			JRptSetEngine engine = getRptSetEngine();
			ReportViewCenter vc;
			if(engine instanceof JSubRptSetEngine){
				vc = ((JSubRptSetEngine) engine).getMainViewEngine().getReportViewCenter();
			}else 
				vc = getReportViewCenter();
			se = vc.getSharedSubReportEngine(rptSR);
		}				
		if (se == null){
			throwIfSubReportMissed(rptSR,valid);
		}
		return se;
	}

	private void throwIfSubReportMissed(JetRptSubReport rptSR,boolean bshared)
		throws JRSubReportMissedException {
		JRptSetEngine engine = getRptSetEngine();
		ReportViewCenter vc;
		if(engine instanceof JSubRptSetEngine){
			vc = ((JSubRptSetEngine) engine).getMainViewEngine().getReportViewCenter();
		}else 
			vc = getReportViewCenter();		
		ReportCenter rpc = vc.getRptCenter();
		if (bshared) {			
			// The shared key is the report set path followed directly by the report set name, with
			// no separator added.
			String rptSetName = rptSR.reportSet.get();
			String path = vc.getReportViewEngine().getRptSetEngine().getReportSet().getPath();
			StringBuffer itemName = new StringBuffer();
			itemName.append(path);
			itemName.append(rptSetName);
			Exception e = rpc.getMissedSharedSubReportException(itemName.toString());
			if (e != null)
				throw new JRSubReportMissedException(220051, e);
		} else {
			Exception e = rpc.getMissedNoSharedSubReportException(rptSR.getInstName());
			if (e != null)
				throw new JRSubReportMissedException(220051, e);
		}
	}

	/**
	 * Returns true only when strGroupName matches the panel's own group or a group before it in
	 * the chain. Two names match when they are equal or when one is the other followed by
	 * AggDesc.delim and more text.
	 */
	public boolean checkBreakNameValidationInTemplate(JetObject jober, String strGroupName) {
	    //to check the validation of the broken group
		boolean bHasCtlContainer = false;
		JetRptObject tmp = EngineTools.getGroupTemplateByObject(jober);
		JetRptSection tmpSection = null;
		if (tmp instanceof JetRptSection) {
		    tmpSection = (JetRptSection)tmp;
		} else {
		    return bHasCtlContainer;
		}
		if (tmpSection == null 
		    || tmpSection.getParent() == null
		    || !(tmpSection.getParent() instanceof JetRptGroupPanel)) {

		    return bHasCtlContainer;
		}
		
		
		JetRptGroupPanel jrptgrpPanel = (JetRptGroupPanel)tmpSection.getParent();
		String strGrpName = "";
		GroupModel grpModel = null;
		IDataContainer dc = getContainerByObject(jober);
		if (dc!=null)
		{
			ContainerInfo cInfo = getReportViewCenter().getContainerInfo(dc.getInstName());
			if (cInfo!=null)
			{
				grpModel = cInfo.getGroupModel();
				//get the group name of the panel
				String[] uniNames = JGroupInitializer.getBasedGroupByInfofromGroupPanel(
					jrptgrpPanel,rptEngineEnv.getUniverse(),cInfo.getDataSourceName(),
						 cInfo.getQueryName(),cInfo.getBLName());
				// Only the first based group-by name of the panel is used.
				strGrpName = uniNames[0];
			}
		}
		// A blank panel group name or a missing group model gives false.
		if (strGrpName == null || strGrpName.trim().length()==0) return bHasCtlContainer;
		if (grpModel == null) return bHasCtlContainer;
		String tmpGrpName;
		// Positions grpModel at the panel's group; if nothing matches, grpModel ends as null and
		// the search below is skipped.
		do {//skip to find the group

			tmpGrpName = grpModel.getFullGroupByName();
			if ( tmpGrpName.equals(strGrpName) 
				|| tmpGrpName.startsWith(strGrpName+AggDesc.delim)
				|| strGrpName.startsWith(tmpGrpName+AggDesc.delim) ) {
			    break;
			}
			grpModel = grpModel.nextToMe();
		}while (grpModel!=null);
        
        //look for strGroupName among the panel's group and its outer groups.
        while (grpModel != null) {
            tmpGrpName = grpModel.getFullGroupByName();
            if (tmpGrpName.equals(strGroupName) 
				|| tmpGrpName.startsWith(strGroupName+AggDesc.delim)
				|| strGroupName.startsWith(tmpGrpName+AggDesc.delim) ) {
			    //strGroupName is a valid group name 
			    bHasCtlContainer = true;
			    break;
			}
			grpModel = grpModel.prevGroupModel();
        } //end while
		return bHasCtlContainer;	
		
	}

	public int getQueryIndex(IDataContainer dc, Group thisGrp) 
                throws JRScheduleException,JRStopEngineException {	
	    return gtAccessor.getQueryIndex(dc, thisGrp);
	}

	/**
	 * get the datatable's  queryId which build based on this container.
	 * @return
	 * @throws JRStopEngineException
	 */
	public int getQueryId(IDataContainer dc)
		throws JRScheduleException,JRStopEngineException{
				// Timing is taken only when trace level 5 is enabled.
				long start = 0;
				if (JRLog.isTrace(5)) {
					start = System.currentTimeMillis();
				}
				IDataContainer dco = checkDataContainer(dc);
				int queryId = -1;
				// Requires gtAccessor to be set; unlike getQueryIndex(dc, int), there is no null
				// check here.
				queryId = gtAccessor.getCurrQueryId(dco);
				if(JRLog.isTrace(5)) {
					long end = System.currentTimeMillis();
					end = end - start;				
					JRLog.trace(5, 5225019,
								new Object[]{ name(), dc.getInstName(), 
											  new Integer(queryId), new Long(end).toString()
					});
				}				
				return queryId;
	}

	/**
	 * @param dc the dataContainer is relation to the query.
	 * @param leafId the leaf group id
	 */
	public int getQueryIndex(IDataContainer dc, int leafId)
		throws JRScheduleException,JRStopEngineException {		
		int iQryIndex = -1;
		long start = 0;
		if (JRLog.isTrace(5)) {
		    start = System.currentTimeMillis();
		}
		if (gtAccessor != null) {
		    iQryIndex = gtAccessor.getQueryIndex(dc,leafId);
		 }
		// Both a missing accessor and a -1 result raise error 225025 with the container and leaf
		// id.
		if(iQryIndex == -1) {
			throw new JRScheduleException(225025, new Object[]{dc.getInstName(), new Integer(leafId)},null);
		}
		if(JRLog.isTrace(5)) {
		    long end = System.currentTimeMillis();
		    end = end - start;				
		    JRLog.trace(5, 5225021,
						   new Object[]{name(), dc.getInstName(), 
								 new Integer(leafId), new Integer(iQryIndex),
								 new Long(end).toString()
		    });
		}		
        return iQryIndex;
    }

    String getRptEngineInfo() {
        int iType = rptEngineEnv == null ? -1 : rptEngineEnv.getType();
        // Gives for example " type = 3(rs /title)" followed by this engine's toString; the type is
        // -1 without an environment.
        return " type = " + iType + getRptInfo() + this;
    }

    String getRptInfo() {
        String rsName = getRptSetInstName();
        String rptDisplayName = rptReport == null ? null : rptReport.getDisplayName();
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        sb.append(rsName);
        sb.append(" /").append(rptDisplayName);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public String name() {
        String rptInfo = getRptEngineInfo();
        return "[MainEngine " + rptInfo + "]: ";
    }

	/**
	 * build and init JavaFormula 
	 * @param javaFormula the formula class
	 * @return JavaFormula 
	 * @exception JRScheduleException
	 */
	public JavaFormula buildJavaFormula(Class javaFormula) throws JRScheduleException {
	    JavaFormula jf = null;
	    Exception ex = null;
	    try {
            // A null class yields null. Instantiation and access failures are logged at level 2
            // and also yield null.
            if (javaFormula != null) {
			 	jf = (JavaFormula) (javaFormula.newInstance());
		    } // end if
	    } catch (InstantiationException e) {
			ex = e;
	    } catch (IllegalAccessException e) {
			ex = e;
	    } finally {
			if (ex != null && JRLog.isError(2)) JRLog.error(2, ex);
	    }	    
	    return jf;
    }

	/**
	 * Method getEngineKeyWord
	 * @return
	 */
	public String getEngineKeyWord(){
		return getReportViewCenter().getEngineKeyWord();
	}

	/**
	 * get the value list of the given field from the queries currently used
	 * by the container.
	 * @param ds
	 * @param fldName
	 * @param withSubGrd use the component queries
	 * @param bReport
	 * @return the value list, or null when there are no queries
	 * @throws JRScheduleException
	 */
	public JDbBufferData getValueList(IDataContainer ds, String fldName,
		boolean withSubGrd, boolean bReport)
		throws JRScheduleException, JRStopEngineException {
			
		JDbBufferData jdb = null;
		try {
			IDataContainer dco = checkDataContainer(ds);
			// Returns null for a null container and, below, when there are no query ids.
			if (dco == null)
			return jdb;
			ContainerInfo ci = getContainerInfo(dco.getInstName());
			List curQueryIds = null;
			int size = 0;
			
			//需要根据当前Conainer指向的查询IDs查询当前数据.
			if(!withSubGrd) {
				curQueryIds = getCurQueryIds(ds);
			}else {
				curQueryIds = getComponentQueryIds(ds);	
			}
			if (curQueryIds != null && curQueryIds.size() > 0)
				size = curQueryIds.size();
			else
			return null;
			String hdsBranchName="";
			// For HDS, picks the first branch equal to fromBranch, starting with fromBranch plus
			// ".", or blank, or the first branch when fromBranch is blank. If none matches, the
			// last branch name is kept.
			if(ci.dataSetType == ci.DATASET_HDS){
				String fromBranch = ReportTools.getAvailableBranch(fldName,ci.getFldToBranch(),ci.getFmlToBranch());
				Vector branchNames = ci.getBranchNames();
				if(branchNames != null){
					for(int i=0;i<branchNames.size();i++){
						hdsBranchName = (String)branchNames.elementAt(i);
						if (hdsBranchName.startsWith(fromBranch+".")||
								hdsBranchName.equals(fromBranch)||(hdsBranchName.trim().length()==0)||
								(fromBranch.trim().length()==0))
							break;
					}
				}
			}
			// Non-HDS component queries get their value list straight from the data service across
			// all ids.
			if (ci.dataSetType != ci.DATASET_HDS && withSubGrd) {
				int[] qIds = new int[size];
				for (int i = 0; i < size; i++) {
					Integer intr = (Integer) curQueryIds.get(i);
					qIds[i] = intr.intValue();
				}
				return getDataService().getValueList(qIds, fldName, bReport);
			}
			if (ds instanceof JetRptCTCrossTab && ci.dataSetType != ci.DATASET_HDS) {
				CrosstabDataResult[] crosstabDataResult = new CrosstabDataResult[size];
				for(int i = 0;i< size;i++){
                    Integer integer = (Integer) curQueryIds.get(i);
					int qId = integer.intValue();
					crosstabDataResult[i] = getDataService().getCrosstabResult(qId);
				}
                
				jdb = GroupTool.getCrosstabValueList(crosstabDataResult, fldName, 
                          bReport, rptEngineEnv.getResourceStore());
			} else {
				Group[] groupIdSet = null;
				GroupModel[] subGrdIdSet = null; //use subgroup to get valuelist
				
				groupIdSet = new Group[size];
				subGrdIdSet = new GroupModel[size];

				for (int i = 0; i < size; i++) {
                    Integer intr = (Integer) curQueryIds.get(i);
					int qId = intr.intValue();
					JQuery jQuery = getDataService().getQuery(qId);
					groupIdSet[i] = getDataService().getResult(qId);
					// Waits for the whole result before reading its group model; the stop check
					// after each wait throws 225026 instead of building a partial list.
					groupIdSet[i].waitWholeReady();
					if (isStopping()) {
						if(JRLog.isTrace(5)) {
							JRLog.trace(5, name() + " STOP In JReportEngine.getValueList.");
						}
						throw new JRStopEngineException(225026,
						new String[] { "engine is stopped when getting value list." }, null);
					}
					GroupModel currGpModel = groupIdSet[i].getGroupModel();
					if (ci.dataSetType == ci.DATASET_HDS) {
						LeafGroupList leafList = (LeafGroupList)((JHDSQuery)jQuery).getRecordModel()
								.getGroupables().get(hdsBranchName);
						if (leafList != null) {
							currGpModel = leafList.getLeafModel();
						} else {
							currGpModel = currGpModel.getLeaf();
						}
					} else {
						currGpModel = currGpModel.getLeaf(); 
					}
					subGrdIdSet[i] = currGpModel;        
				}
                
                // Non-HDS component queries returned earlier, so this branch is reached only for
                // HDS data sets.
                if(withSubGrd) {
				    jdb = GroupTool.getOriginalValueList(groupIdSet, subGrdIdSet, 
							       fldName, bReport, rptEngineEnv.getResourceStore());	
				    
				}else {                    
                    jdb = GroupTool.getValueList(groupIdSet, subGrdIdSet,
                            fldName, bReport, rptEngineEnv.getResourceStore());
                            
				}
			}
		
		} catch (DSException e) {
			throw new JRScheduleException(225001,new String[]{
						" DataContainer ["+ds.getInstName()+"]"},e);
		}
		return jdb;
	}

	/**
	 * get the component query ids used by the container.
	 * @param ds
	 * @return
	 * @throws JRScheduleException
	 */
	private List getComponentQueryIds(IDataContainer ds) throws JRScheduleException {
		List list = null;
		IDataContainer dco = checkDataContainer(ds);
		list = gtAccessor.getComponentQueryIds(dco);
		return list;
	}

	public List getCurQueryIds(IDataContainer ds) throws JRScheduleException {
		List list = null;		
		IDataContainer dco = checkDataContainer(ds);
		list = gtAccessor.getCurQueryIds(dco);	
		return list;	
	}

	public List getQueryIds(IDataContainer ds, boolean isComp) 
		throws JRScheduleException {
		List list = null;
		// Unlike getCurQueryIds, this returns null when no accessor is set.
		if(gtAccessor == null) {
			return null;
		}
		IDataContainer dco = checkDataContainer(ds);
		if(isComp) {
			list = gtAccessor.getComponentQueryIds(dco);		
		}else {		    
			list = gtAccessor.getDataQueryIds(dco);		    
		}
		return list;
	}

	/** close the component or data query directly */
	public void closeQuerysForSelf(String cmp, boolean isComp) throws JRScheduleException{				
		// Does nothing when no accessor is set.
		if(gtAccessor != null) {
			if(isComp) {
				gtAccessor.closeComponentQuery(cmp);
			}else {
				gtAccessor.closeDataQuery(cmp);
			}
		}		
	}

	/** release all of the data results. */
	public void closeAllGroups() {
		if(JRLog.isTrace(5)) {
			JRLog.trace(5, name() + "closeAllGroups() begin at:" +
				new Timestamp(System.currentTimeMillis())
			);
		}
		// Without an accessor, nothing is released.
		if (gtAccessor != null)
			gtAccessor.closeAllDataResults();
	}

    protected ReportEngineRuntimeInfo rptEngineRunInfo = null;

    public void freeCurrentGroupResource(IDataContainer rptDataContainer)
    {
        if (JRLog.isTrace(5)) {
            String engineName = name();
            long whenWasFreed = System.currentTimeMillis();
            JRLog.trace(5, engineName + "\t... freeCurrentGroupResource" + "...begin at: " + new Timestamp(whenWasFreed) + " , rptDataContainer =  " + EngineTools.printContainerInfor(rptDataContainer));
        }

        // Stays -1 when the method leaves before a current query is looked up, so the closing
        // trace then prints -1.
        int currQid = -1;

        try{
            // Every "break DC" skips the remaining freeing but still reaches the closing trace.
            // The on-screen filter returns leave the method directly, so no closing trace is
            // written for them.
            DC:{
                if (gtAccessor==null || isDHTML()) break DC;

                IDataContainer dc = checkDataContainer(rptDataContainer);
                if (dc==null) break DC;
                currQid = gtAccessor.getCurrQueryId(dc);

                //Exists the on screen filter for the dataContainer
                //don't free before it has been checked already
                if(htDcToOnScreenFilters != null)
                {
                    String dcInstanceName = dc.getInstName();
                    if(htDcToOnScreenFilters.containsKey(dcInstanceName))
                        return;
                    //check the data container has its child with on screen filter
                    Enumeration enums = htDcToOnScreenFilters.keys();
                    // Buffers are also kept when any container holding an on-screen filter
                    // resolves through checkDataContainer to this instance. Names are compared
                    // ignoring case.
                    while(enums.hasMoreElements())
                    { 
                        try{
                            String dcFullName = (String)enums.nextElement();
                            IDataContainer hasFilterDc = (IDataContainer)rptReport.nameToObject(dcFullName);
                            IDataContainer newDcFilter = checkDataContainer(hasFilterDc);
                            if(newDcFilter != null && newDcFilter.getInstName().equalsIgnoreCase(dcInstanceName))
                                return;
                        }
                        catch(JRScheduleException e)
                        {
                            if (JRLog.isError(3)) {
                                JRLog.error(3, "Free Current Group Resource error! for dataContainer[ " + rptDataContainer.getInstName() + "]" + "  ---- when checking on screen filter for the dataContainer, Message: " + e.getMessage(), null);
                            }
                        }
                    }
                }

                // Placed after the filter check, so containers with on-screen filters return even
                // when they have no current query.
                if (currQid == -1) break DC;

                int rid = -1;
                int maxGSize = -1;

                ContainerInfo cinfo = getContainerInfo(dc.getInstName());
                // hasChild is used twice: to skip inheriting containers without filters, and to
                // keep the local RQuery after the buffer is closed.
                boolean hasChild = canCacheTempl(cinfo, currQid);

                // skip when this container reuses its parent's data and has no filters
                if (ReportTools.isRealDataInherit(dc) && !hasFilterInfo(dc) && !hasFilterInfoForAction(dc) && hasChild) {
                    break DC;
                }

                JRawDataQuery rawQ = ReportTools.getRawQuery(currQid, this.getDataService());
                if (rawQ != null)
                    rid = rawQ.getQueryId();

                maxGSize = cinfo.getMaxGSize();

                DataCacheInfo[] dInfos = this.getDataService().getDataCacheInfo(currQid);
                int gSize = 0;
                // At least two cache entries are needed. The first entry's used memory counts as
                // the group size here, and the last entry's counts as the raw size further down.
                // With fewer entries gSize stays 0.
                if (dInfos != null && dInfos.length >= 2)
                    gSize = dInfos[0].getUsedMemory();
                // Keeps a high-water mark: with a stored maximum of 4096 and a current 6144, the
                // maximum becomes 6144; a current 2048 leaves it at 4096.
                if (gSize > maxGSize) {
                    cinfo.setMaxGSize(gSize);
                }

                // The returned ids are other group queries that still use rid; they are handed to
                // buildJavaFormula below.
                IntVector gIdsWithSameRid = gtAccessor.closeDataBuffer(rptDataContainer.getInstName(), currQid, rid);
                cinfo.setCurrQid(-1);

                // keep the local RQuery in these cases
                if (rid == -1 || hasChild) {
                    break DC;
                }

                int maxRSize = cinfo.getMaxRSize();
                gSize = 0;
                if (dInfos != null && dInfos.length >= 2)
                    gSize = dInfos[dInfos.length - 1].getUsedMemory();
                if (gSize > maxRSize) {
                    cinfo.setMaxGSize(gSize);
                }

                // free the descendants' data buffers that share the same rid
                if (gIdsWithSameRid != null && gIdsWithSameRid.size() > 0) {
                    freePosterityGroupResourceBy(rptDataContainer, gIdsWithSameRid, rid);
                }

                // For cached templates rid is only queued, at most once; the list is created on
                // first use. Other containers close the local RQuery right away.
                if (cinfo.isCacheTempl()) {
                    // delay closing the local RQuery for cached templates
                    IntVector delayRids = cinfo.getDelayClosedRQueryIds();

                    if (delayRids == null) {
                        delayRids = new IntVector();
                        cinfo.setDelayClosedRQueryIds(delayRids);
                    }
                    if (!delayRids.contains(rid)) {
                        delayRids.addElement(rid);
                    }
                } else {
                    gtAccessor.closeLocalRQueryByRawId(rid);
                }
            }
        }catch(Exception e){
            if (JRLog.isError(2)) {
                JRLog.error(2, "Free Current Group Resource error! for dataContainer[ " + rptDataContainer.getInstName() + "]", e);
            }
        }

        if (JRLog.isTrace(5)) {
            String engineName = name();
            long whenWasFreed = System.currentTimeMillis();
            JRLog.trace(5, engineName + "\t... freeCurrentGroupResource" + " end at: " + new Timestamp(whenWasFreed) + " , rptDataContainer = " + EngineTools.printContainerInfor(rptDataContainer) + ", currQid = " + currQid);
        }
    }

    /**
     * Walks the containers named by getChildrenDataContainerNames for the root. It touches only
     * those that inherit real data and are cached templates, and closes each of their current
     * query buffers whose id is in gIdsWithSameRid.
     */
    private void freePosterityGroupResourceBy(IDataContainer root, IntVector gIdsWithSameRid, int rid)
    {
        String rootInstName = root.getInstName();
        if (JRLog.isTrace(5)) {
            String engineName = name();
            long whenWasFreed = System.currentTimeMillis();
            JRLog.trace(5, engineName + "\t... freePosterityGroupResourceBy" + " begin at: " + new Timestamp(whenWasFreed) + " , root rptDataContainer =  " + rootInstName + ", gIdsWithSameRid = " + gIdsWithSameRid + ", rid = " + rid);
        }

        // free all descendant's same rid
        String[] children = this.getReportViewCenter().getChildrenDataContainerNames(rootInstName); 
        int currQid;
        ContainerInfo cinfo = null;
        IDataContainer dc = null;
        List queryids = null;
        // A null children array throws here; the only caller shown wraps this in a catch that logs
        // it.
        for (int i = 0; i < children.length; i++) {

            cinfo = getContainerInfo(children[i]);
            if (cinfo == null) {
                continue;
            }

            dc = cinfo.getContainer();

            if (!ReportTools.isRealDataInherit(dc) || !cinfo.isCacheTempl()) {
                continue;
            }

            queryids = this.gtAccessor.getCurQueryIds(dc);
            if (queryids == null) {
                continue;
            }
            for (int a = 0; a < queryids.size(); a++) {
                currQid = ((Integer)queryids.get(a)).intValue();
                if (gIdsWithSameRid.contains(currQid)) {

                    // closeDataBuffer returns the group query ids still sharing rid, and that
                    // result replaces the set. Later children are only checked against ids still
                    // open, and the walk ends as soon as none remain.
                    gIdsWithSameRid = this.gtAccessor.closeDataBuffer(dc.getInstName(), currQid, rid);
                    if (gIdsWithSameRid.size() == 0) {

                        return;
                    }
                }
            }
        }

    }

    /**
     *	free the data buffer of the data container for the given query!
     */
    public void freeGroupResource(IDataContainer rptDataContainer, int queryId)
    {
        if (JRLog.isTrace(5)) {
            String engineName = name();
            JRLog.trace(5, engineName + "\t... freeGroupResource" + "..." + " , rptDataContainer =  " + rptDataContainer.getInstName() + ", queryId = " + queryId);

        }

        try{
            if (gtAccessor==null) return; 
                if(isDHTML())
                    return; 

                int rid = -1;
                ContainerInfo cinfo = getContainerInfo(rptDataContainer.getInstName());

                //Exists the on screen filter for the dataContainer
                //don't free before it has been checked already
                if(htDcToOnScreenFilters != null)
                {
                    String dcRealName = rptDataContainer.getInstName();
                    if(htDcToOnScreenFilters.containsKey(dcRealName))
                        return;
                    //check the data container has its child with on screen filter
                    Enumeration enums = htDcToOnScreenFilters.keys();
                    while(enums.hasMoreElements())
                    { 
                        try{
                            String dcFullName = (String)enums.nextElement();
                            IDataContainer hasFilterDc = (IDataContainer)rptReport.nameToObject(dcFullName);
                            IDataContainer newDcFilter = checkDataContainer(hasFilterDc);
                            if(newDcFilter != null && newDcFilter.getInstName().equalsIgnoreCase(dcRealName))
                                return;
                        }
                        catch(JRScheduleException e)
                        {
                            if (JRLog.isError(3)) {
                                JRLog.error(3, "Free Group Resource error! for dataContainer[ " + rptDataContainer.getInstName() + "]" + "  ---- when checking on screen filter for the dataContainer, Message: " + e.getMessage(), null);
                            }
                        }
                    }
                }

                JRawDataQuery rawQ = ReportTools.getRawQuery(queryId, this.getDataService());
                if (rawQ != null)
                    rid = rawQ.getQueryId();

                int maxGSize = cinfo.getMaxGSize();

                DataCacheInfo[] dInfos = this.getDataService().getDataCacheInfo(queryId);
                int gSize = 0;
                if (dInfos != null && dInfos.length >= 2)
                    gSize = dInfos[0].getUsedMemory();
                if (gSize > maxGSize) {
                    cinfo.setMaxGSize(gSize);
                }

                gtAccessor.closeDataBuffer(rptDataContainer.getInstName(), queryId, rid);

                // keep the local RQuery in these cases
                if (rid == -1 || canCacheTempl(cinfo, queryId))
                    return;

                int maxRSize = cinfo.getMaxRSize();
                gSize = 0;
                if(dInfos != null && dInfos.length >= 2)
                    gSize = dInfos[dInfos.length - 1].getUsedMemory();
                if(gSize > maxRSize) 
                    cinfo.setMaxGSize(gSize);

                if (cinfo.isCacheTempl()) {
                    // delay closing the local RQuery for cached templates
                    IntVector delayRids = cinfo.getDelayClosedRQueryIds();
                    if (delayRids == null) {
                        delayRids = new IntVector();
                        cinfo.setDelayClosedRQueryIds(delayRids);
                    }
                    if (!delayRids.contains(rid)) {
                        delayRids.addElement(rid);
                    }
                } else {
                    gtAccessor.closeLocalRQueryByRawId(rid);
                }
        }catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, "Free Group Resource error! for dataContainer[ " + rptDataContainer.getInstName() + "]", e);
            }
        }
    }

    /**
     * The Group argument is not used; whatever query is current for the container is freed.
     */
    public void freeGroupResource(IDataContainer rptDataContainer, Group group) {
        freeCurrentGroupResource(rptDataContainer);
    }

    @Override
    public void stop() {
        setStopFlag();

        long beginStopTime = 0;
        if (JRLog.isTrace(5)) {
            beginStopTime = System.currentTimeMillis();
            JRLog.trace(5, name() + " Stop In JReportEngine!!! Begin at:" + new Timestamp(beginStopTime));
        }

        if (communicator != null)
            communicator.setBeStopping(true);

        if (this.streamEngine != null) { // for interrupt R2
            this.streamEngine.stop();
        }

        if (this.getReportViewCenter() != null) {
// stop subrptengine
            JSubRptSetEngine[] sharedSubEngines = this.getReportViewCenter().getSharedSubEngines();
            int subRptLen = sharedSubEngines == null ? 0 : sharedSubEngines.length;
            for (int i = 0; i < subRptLen; i++) {
                if (sharedSubEngines[i] != null) {
                    sharedSubEngines[i].stop();
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, name() + " Stop share SubRptSetEngines: " + sharedSubEngines[i] + ", in JReportEngine!!!" + " Begin at:" + new Timestamp(System.currentTimeMillis()));
                    }
                }
            }

            JSubReportEngine[] exclusiveSubEngines = this.getReportViewCenter().getExclusiveSubEngines();
            subRptLen = exclusiveSubEngines == null ? 0 : exclusiveSubEngines.length;
            for (int i = 0; i < subRptLen; i++) {
                if (exclusiveSubEngines[i] != null)
                    exclusiveSubEngines[i].stop();
            }
        }

        if (gtAccessor != null) {
            gtAccessor.stopRunning();    // set the service state to stopping
        }

        //stop query engine
        if (this.groupEngine != null) {
            try {
                // interrupt only asks the thread to stop. If the caller may not modify the thread,
                // the reference is dropped and the thread keeps running unseen by this engine.
                this.groupEngine.interrupt();
            } catch (SecurityException e) {
                if (JRLog.isTrace(2)) {
                    JRLog.trace(2, "can not stop groupEngine started by JReportEngine");
                }
                this.groupEngine = null;
            }
        }

        if (JRLog.isTrace(5)) {
            long engineDestroyEndTime = System.currentTimeMillis();
            String engineName = name();
            JRLog.trace(5, 5225010, new Object[]{engineName, new Long(engineDestroyEndTime - beginStopTime).toString()});
            JRLog.trace(5, name() + "Stop In JReportEngine!!! End at:" + new Timestamp(System.currentTimeMillis()));
        }
    }

    /**
     * only stop the layout engine, leaving the rest of this engine running
     */
    public void stopLayoutOnly() {
        if (JRLog.isTrace(5)) {
            String engineName = name();
            JRLog.trace(5, engineName + "\t... stopLayoutOnly() begin at:" + new Timestamp(System.currentTimeMillis()));
        }

        if (this.streamEngine != null) { // for interrupt R2
            this.streamEngine.stop();
        }
    }

    /**
     * Runs under lock, the same lock clearMem uses, so the two never interleave.
     */
    public void clear() {
        synchronized (this.lock) {
            long beginClearTime = 0;
            if (JRLog.isTrace(5)) {
                beginClearTime = System.currentTimeMillis();
                JRLog.trace(5, name() + " Clear In JReportEngine!!! Begin at:" + new Timestamp(beginClearTime));
            }
            
            if (this.getReportViewCenter() != null) {
// clear subrptengine
                JSubRptSetEngine[] sharedSubEngines = this.getReportViewCenter().getSharedSubEngines();
                int subRptLen = sharedSubEngines == null ? 0 : sharedSubEngines.length;
                for (int i = 0; i < subRptLen; i++) {
                    if (sharedSubEngines[i] != null) {
                        sharedSubEngines[i].clear();
                        if (JRLog.isTrace(5)) {
                            JRLog.trace(5, name() + " Clear share SubRptSetEngines: " + sharedSubEngines[i] + ", in JReportEngine!!!" + " Begin at:" + new Timestamp(System.currentTimeMillis()));
                        }
                    }
                }

                JSubReportEngine[] exclusiveSubEngines = this.getReportViewCenter().getExclusiveSubEngines();
                subRptLen = exclusiveSubEngines == null ? 0 : exclusiveSubEngines.length;
                for (int i = 0; i < subRptLen; i++) {
                    if (exclusiveSubEngines[i] != null)
                        exclusiveSubEngines[i].clear();
                }
            }

            if (gtAccessor != null) {
                gtAccessor.clearMem();
                gtAccessor = null;
            }

            //stop query engine
            if (this.groupEngine != null && this.groupEngine.isAlive()) {
                this.groupEngine.stop();
            }

            if (JRLog.isTrace(5)) {
                JRLog.trace(5, name() + " Clear In JReportEngine!!! pls ignore the below code for setting error flag, however no error here. ");
            }

            // The error flag is set before buildJavaFormulaContainer wakes the waiters, so threads
            // woken there already see it.
            setErrorFlag();
            clearStopFlag();
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, name() + " Clear In JReportEngine!!! End at:" + new Timestamp(System.currentTimeMillis()));
            }

            if (JRLog.isTrace(5)) {
                long engineDestroyEndTime = System.currentTimeMillis() ;
                String engineName = name();
                JRLog.trace(5, 5225009, new Object[]{engineName, new Long(engineDestroyEndTime - beginClearTime).toString()});
            }
        }
    }

    @Override
    public void clearMem() {
    	if(!canUsed)
    		return ;
        long clearTime = 0;
        if (JRLog.isTrace(5)) {
            clearTime = System.currentTimeMillis();
            JRLog.trace(5, name() + " ClearMem In JReportEngine!!! Begin at:" + new Timestamp(System.currentTimeMillis()));
        }

        try {

            synchronized (this.lock) {
                // Engine resources are cleared before layout resources.
                clearEngineResource();
                clearLayoutResource();
            }
        } catch (Throwable e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        } finally {
            if (this.token != null)
                this.token.release(this);
            this.canUsed = false;
            

            if (JRLog.isTrace(5)) {
                long engineDestroyEndTime = System.currentTimeMillis();
                String engineName = name();

                JRLog.trace(5, 5225008, new Object[]{engineName, new Long(engineDestroyEndTime - clearTime).toString()});
                JRLog.trace(5, engineName + " ClearMem In JReportEngine!!! End at:" + new Timestamp(engineDestroyEndTime));
            }
        }
    }

    protected void clearEngineResource() {
        if (JRLog.isTrace(5)) {
            long clearEngineResourceTime = System.currentTimeMillis();
            String engineName = name();
            JRLog.trace(5, engineName + " ClearMem In clearEngineResource!!! ");
        }

        if (dataChannelManager != null) {
            dataChannelManager.closeAllDataChannels();
        }

        if (this.currentGroup != null) {
            this.currentGroup = null;
        }

        this.vecSubReports.clear();

        if (this.rptReport != null){
            this.rptReport = null;
        }
        this.rptReportRun = null;
        this.rptViewCenter = null;
        this.dataService = null;
        this.rptEngineEnv = null;

        if (htRuntimeDSInfo != null) {
            htRuntimeDSInfo.clear();
        }
        if (htDs2VarScope != null)
            htDs2VarScope.clear();

        if (dcGlobalVariableScopes != null)
            dcGlobalVariableScopes.clear();

        if (this.htJavaFormulaClassesInfo != null) {
            this.htJavaFormulaClassesInfo.clear();
        }

        if (this.rptEngineRunInfo != null) {
            this.rptEngineRunInfo.clear();
            this.rptEngineRunInfo = null;
        }

        this.runInitInfo = null;
        if (this.runtimeColMapPool != null) {
            this.runtimeColMapPool.clear();
        }
        if(this.htLinkObjectLinkInfos != null)
        	this.htLinkObjectLinkInfos.clear();
        
        if (gtAccessor != null) {
            gtAccessor.clearMem();
            gtAccessor = null;
        }
        
        if (this.group != null) {
            // destroy is attempted only on a live, empty thread group; the reference is dropped
            // either way.
            if (!this.group.isDestroyed() && this.group.activeCount() == 0) {
                this.group.destroy();
            }
            this.group = null;
        }

        // The reference is cleared only when the thread was still alive; a finished thread stays
        // referenced.
        if (this.groupEngine != null && this.groupEngine.isAlive()) {
            this.groupEngine.stop();
            this.groupEngine = null;
        }
    }

    protected void clearLayoutResource() {
        if (JRLog.isTrace(5)) {
            long clearEngineLayoutResourceTime = System.currentTimeMillis();
            String engineName = name();
            JRLog.trace(5, engineName + " ClearMem In clearLayoutResource!!! ");
        }

        StreamEngine streamEngine = null;
        // The stream engine is read before the communicator is cleared and dropped, and is cleared
        // after it.
        if (hdsCommunicator != null) {
            streamEngine = hdsCommunicator.getStreamEngine();

            if (JRLog.isTrace(5)) {
                long whenWasFreed = System.currentTimeMillis();
                JRLog.trace(5, name() + " for comm0, call communicator.clearMem()!!! In JReportEngine.clearLayoutResource()" + " Begin at:" + new Timestamp(whenWasFreed) + ", communicator is: " + hdsCommunicator);

            }
            hdsCommunicator.clearMem();
            hdsCommunicator = null;

            if (streamEngine != null) {
                if (JRLog.isTrace(5)) {
                    long whenWasFreed = System.currentTimeMillis();
                    JRLog.trace(5, name() + " for streamEng0, call streamEngine.clearMem()!!! In JReportEngine.clearLayoutResource()" + " Begin at:" + new Timestamp(whenWasFreed) + ", streamEngine is: " + streamEngine);

                }
                streamEngine.clearMem();
                streamEngine = null;
            }
        }

        if (unknownCommunicator != null) {
            streamEngine = unknownCommunicator.getStreamEngine();
            if (JRLog.isTrace(5)) {
                long whenWasFreed = System.currentTimeMillis();
                JRLog.trace(5, name() + " for comm1, call communicator.clearMem()!!! In JReportEngine.clearLayoutResource()" + " Begin at:" + new Timestamp(whenWasFreed) + ", communicator is: " + unknownCommunicator);

            }
            unknownCommunicator.clearMem();
            unknownCommunicator = null;

            if (streamEngine != null) {
                if (JRLog.isTrace(5)) {
                    long whenWasFreed = System.currentTimeMillis();
                    JRLog.trace(5, name() + " for streamEng1, call streamEngine.clearMem()!!! In JReportEngine.clearLayoutResource()" + " Begin at:" + new Timestamp(whenWasFreed) + ", streamEngine is: " + streamEngine);

                }
                streamEngine.clearMem();
                streamEngine = null;
            }
        }

        // Both communicators were cleared above; these fields are only dropped here.
        this.communicator = null;
        this.streamEngine = null;
    }

    /**
     * Resets isStopping and wakes every thread waiting on waitFinishLock. Both happen under that
     * lock, so a waiter cannot miss the change.
     */
    private void clearStopFlag() {
        synchronized (this.waitFinishLock) {
            this.isStopping = false;
            if (JRLog.isTrace(5)) {
                String engineName = name();
                JRLog.trace(5, engineName + " clearStopFlag() In JReportEngine!!!, isStopping is " + this.isStopping);
            }
            this.waitFinishLock.notifyAll();
        }
    }

    /**
     * Collects the threads held in browsedContainers, those of streamEngine and those
     * of every sub report engine. A new array is built on each call, and it is empty when none
     * exist.
     */
    public Thread[] getAllThreads() {
        List container = new ArrayList();
        if (this.browsedContainers != null) {
            for (int i = 0; i < this.browsedContainers.size(); i++) {
                container.add(this.browsedContainers.get(i));
            }
        }

        if (streamEngine != null) {
            Thread[] threads = streamEngine.getAllThreads();
            int threadLen = threads == null ? 0 : threads.length;
            for (int i = 0; i < threadLen; i++) {
                container.add(threads[i]);
            }
        }

        if (this.getReportViewCenter() != null) {
            JSubReportEngine[] subrptEngines = this.getReportViewCenter().getAllSubReportEngine();
            int subRptSize = subrptEngines == null ? 0 : subrptEngines.length;
            for (int subNum = 0; subNum < subRptSize; subNum++) {
                if (subrptEngines[subNum] != null) {
                    Thread[] subrptEngineThreads = subrptEngines[subNum].getAllThreads();
                    int subrptEngineThreadsSize = subrptEngineThreads == null ? 0 : subrptEngineThreads.length;
                    for (int j = 0; j < subrptEngineThreadsSize; j++) {
                        container.add(subrptEngineThreads[j]);
                    }
                }
            }
        }
        // Every element gathered above must be a Thread, or toArray throws ArrayStoreException.
        return (Thread[]) container.toArray(new Thread[0]);
    }

    /**
     * Fills the given info with the threads, id, name and the stream/export engine infos.
     *
     * @param re ReportEngineInfo
     */
    public void getReportEngineInfo(ReportEngineInfo re) {
        // Thread, stream engine and export engine infos are only filled in when they exist. The id
        // and name are always set.
        if (browsedContainers != null)
            re.setAllThreads( (Thread[])browsedContainers.toArray(new Thread[0]));
        re.setEngineID(id);
        re.setEngineName(this.getRptViewName());
        if (streamEngine != null) {
            StreamEngineInfo sei = new StreamEngineInfo();
            streamEngine.getStreamEngineInfo(sei);
            re.setStreamEngineInfo(sei);
        }
        if (communicator != null) {
            ExportEngineInfo eei = new ExportEngineInfo();
            communicator.getExportEngineInfo(eei);
            re.setExportEngineInfo(eei);
        }
    }

    public int getLimitedRecNum() {
        return getRptSetEngine().getLimitedRecNum();
    }

    public JReportEngine getMainReportEngine() {
        return this;
    }

    /**
     * to get the parameter names used in DataContainer<br>
     *
     * @param dc IDataContainer
     * @return String[]
     */
    public String[] getParamNameList(IDataContainer dc) {
        // Returns null rather than an empty array for containers other than sections and tables,
        // when checkDataContainer yields null, and when no parameters are buffered.
        String[] result = null;
        if ((dc instanceof JetRptSectionObject) ||	    	
       (dc instanceof JetRptNewTable)) {

            try {
                //get this datacontainer
                dc = checkDataContainer(dc);

                if (dc == null)
                    return result;

                ContainerInfo cInfo = getContainerInfo(dc.getInstName());
                MappingFldsParseTool rpm
                    = cInfo.getParseEngine();
                if (rpm != null) {
                  Set keys = rpm.getParamsBuff().keySet();
                  if (keys != null && keys.size() > 0) {
                    result = (String[]) keys.toArray(new String[0]);
                  }
                }
            }
            catch (JRScheduleException canNeverOccur) {
                if (JRLog.isError(2))
                    JRLog.error(2, canNeverOccur);
            }
        }
        return result;
    }

    public int getSortMemorySize() {
        return getRptSetEngine().getSortMemorySize();
    }

    // whether the container's template can be cached for the given parameter
    private boolean canCacheTempl(ContainerInfo cInfo, int staParmNo) {
      boolean canCache = cInfo.isCacheTempl();
      if (canCache) {
        boolean withDataSetP = false;
        Vector dataSetPs = cInfo.getDataSetP();
        if (dataSetPs != null && dataSetPs.size() > 0)
          withDataSetP = true;
        // Caching stays allowed unless the container has data set parameters and gtAccessor
        // reports that this parameter value is not cached. gtAccessor must be set whenever both of
        // those conditions can hold.
        if ( withDataSetP &&gtAccessor.isNoCachedByPValue(staParmNo) )
          canCache = false;
      }
      return canCache;
    }

    /**
     * Update ReportTemplate and variables
     *
     * @param reportTemplat JetRptReport Object
     */
    public synchronized void updateRptTemplateAbso(JetRptReport reportTemplat) {
        if (JRLog.isTrace(5))
            JRLog.trace(5,
                        name() + " *** updateRptTemplateAbso in report enigne ( " +
                        EngineTools.printObject(reportTemplat) + " )");
        // Only the template reference is replaced. rptReportRun is left as it is, and the trace
        // after the update logs both so they can be compared.
        if (rptReport != reportTemplat) {
            rptReport = reportTemplat;
        }

        if (JRLog.isTrace(5))
            JRLog.trace(5, name() +
                        " *** the current report template in report enigne after updateRptTemplateAbso is:  " +
                        "rptReport = "
                        + EngineTools.printObject(rptReport) +
                        ", rptReport_Run = "
                        + EngineTools.printObject(rptReportRun));
    }

	/*
	 Collects the action relation infos involved by each given container and its data level.
	*/
    public ActionRelationInfo[] doActionInfo(ActionRelationInfo[] acts) throws
        JRScheduleException, JRStopEngineException {
        Vector tmpRetV = new Vector();
        for (int i = 0; i < acts.length; i++) {
            IDataContainer dc = acts[i].getContainer();
            // Entries without a container are skipped. Results keep the input order and are not
            // de-duplicated.
            if (dc != null) {
                this.parseContainer(dc, acts[i].getDataLevel(), tmpRetV);
            }
        }
        return (ActionRelationInfo[]) tmpRetV.
            toArray(new ActionRelationInfo[0]);
    }

    /**
     * According to the CO, find the involved actionrelationinfo  <br>
     * @param dc IDataContainer, which could be any type <br>
     * @param ownerCO IDataContainer <br>
     * @return Vector
     */
    public Vector parseTemplate(IDataContainer dc, IDataContainer ownerCO) throws
        JRScheduleException, JRStopEngineException {
        Vector curRP = new Vector();
        String strIName = dc.getInstName();
        ownerCO.getInstName();
        String[] inames = getAllDataContainerNodes();
        ContainerInfo pCI = null;
        String pName = null;
        // Same scan as in parseContainer. pName ends up as the parent of dc when dc is itself a
        // container, as the including container when dc is nested, and stays null when neither
        // holds. Nodes without ContainerInfo throw 225005.
        for (int i2 = 0; i2 < inames.length; i2++) {
            String name_i = inames[i2];
            pCI = getReportViewCenter().getContainerInfo(name_i);
            if (pCI == null)
                throw new JRScheduleException(225005,
                                              new String[] {name_i}, null);
            if (pCI.getContainer().getInstName().equals(strIName)) { //that's the parent
                if (pCI.getParentContainer() != null)
                    pName = pCI.getParentContainer().getInstName();
                break;
            }
            else { //it is included in parents
                if (pCI.includingDC.contains(strIName)) {
                    pName = pCI.getContainer().getInstName();
                    break;
                }
            }
        }

        //add dc
        curRP.addElement(new ActionRelationInfo(dc, (ActionRelationInfo.DataLevel_R1)));
        curRP.addElement(new ActionRelationInfo(dc, (ActionRelationInfo.DataLevel_R2)));
        //add child container
        String[] children = getReportViewCenter().getDescendant(strIName);

        for (int m = 0; m < children.length; m++) {
            IDataContainer idc = (IDataContainer) rptReport.nameToObject(
                children[m]);
            curRP.addElement(new ActionRelationInfo(idc, (ActionRelationInfo.DataLevel_R1)));
            curRP.addElement(new ActionRelationInfo(idc, (ActionRelationInfo.DataLevel_R2)));
        }
        if (pName != null) { //read all parents of dc
            IDataContainer idc = (IDataContainer) rptReport.
                nameToObject(pName);
            curRP.addElement(new ActionRelationInfo(idc,
                (ActionRelationInfo.DataLevel_R1))); //d1
            curRP.addElement(new ActionRelationInfo(idc,
                (ActionRelationInfo.DataLevel_R2))); //d2
            this.parseContainer(getReportViewCenter().
                                getContainerInfo(pName).
                                getParentContainer(), idc, true);
        }

        return curRP;
    }

    /**
     * Adds the action relation infos involved by the container at the given data level.
     *
     * @param dc IDataContainer
     * @param dataLevel int
     * @param tmpRetV Vector
     */
    public void parseContainer(IDataContainer dc, int dataLevel,
                               Vector tmpRetV) throws JRScheduleException,
        JRStopEngineException {
        Vector curRP = tmpRetV;
        String strIName = dc.getInstName();
        int caption = 0;
        String strCO = null;
        String[] inames = getAllDataContainerNodes();
        ContainerInfo pCI = null;
        boolean hasName = false;
        boolean hasProperty = false;
        // The first match ends the scan, so the order of getAllDataContainerNodes decides which
        // owner wins if a name is included in several containers. A node without ContainerInfo
        // aborts the whole call with error 225005, even when a later node would have matched.
        for (int i2 = 0; i2 < inames.length; i2++) {
            String name_i = inames[i2];
            pCI = getReportViewCenter().getContainerInfo(name_i);
            if (pCI == null)
                throw new JRScheduleException(225005,
                                              new String[] {name_i}, null);
            if (pCI.getContainer().getInstName().equals(strIName)) { //that's the parent
                hasProperty = true;
                caption = 0;
                if (pCI.getParentContainer() != null)
                    strCO = pCI.getParentContainer().getInstName();
                break;
            }
            else { //it is included in parents
                if (pCI.includingDC.contains(strIName)) {
                    caption = 1;
                    strCO = pCI.getContainer().getInstName();
                    hasProperty = true;
                    break;
                }
            }
        }

        hasName = false;
        if (rptReport.nameToObject(strIName) != null)
            hasName = true;

        boolean isAloneID = false;
        // isAloneID can only be true for objects still present in rptReport. For a removed object
        // it stays false.
        if (hasName)
            isAloneID = !checkDataContainerNode(dc, true, true);

        IDataContainer tmpDc = null;
        // tmpDc is the including or parent container when one was found. Otherwise, for a named dc
        // without ContainerInfo, it is the data container that dc resolves to. It stays null when
        // the scan matched dc itself and dc has no parent container.
        if (strCO != null) {
            tmpDc = (IDataContainer) rptReport.nameToObject(strCO);
        }
        else if (hasName) {
            if (!hasProperty) { //this is separately cached
                tmpDc = ObjectLogicFactory.getDataContainerLogic().
                    getDataContainer( (JetObject) dc, true);
                tmpDc = checkDataContainer(tmpDc);
            }
        }

        // Outcome table, with caption 0 meaning dc has its own ContainerInfo and caption 1 meaning
        // dc is only included in the container strCO. At R1, caption 0 adds dc at R2 plus tmpDc at
        // R1 when isAloneID, else dc at R1. Caption 1 adds tmpDc at R1 only when not isAloneID. At
        // R2, caption 0 adds dc at R2, plus tmpDc at R1 when isAloneID. Caption 1 always adds
        // tmpDc at R1. Any other dataLevel adds nothing.
        if (hasProperty) { //has relative containers
            if (hasName) { //exists this object
                // At R1, an object only included in another container contributes its owner only
                // when it is not isAloneID. At R2 the owner is added either way.
                if (dataLevel == ActionRelationInfo.DataLevel_R1) {
                    if (caption == 0) {
                        if (isAloneID) {
                            //add dc with D2
                            curRP.addElement(new ActionRelationInfo(dc,
                                (ActionRelationInfo.DataLevel_R2))); //d2
                            //add tmpDC with D1
                            curRP.addElement(new ActionRelationInfo(tmpDc,
                                (ActionRelationInfo.DataLevel_R1))); //d1
                        }
                        else { //not alone id
                            //add dc with D1
                            curRP.addElement(new ActionRelationInfo(dc,
                                (ActionRelationInfo.DataLevel_R1))); //d1
                        }
                    }
                    else if (!isAloneID) {
                        //add tmpDC with D1
                        curRP.addElement(new ActionRelationInfo(tmpDc,
                            (ActionRelationInfo.DataLevel_R1))); //d1
                    }
                }
                else if (dataLevel == ActionRelationInfo.DataLevel_R2) {
                    if (caption == 0) {
                        if (isAloneID) {
                            //add dc with D2
                            curRP.addElement(new ActionRelationInfo(dc,
                                (ActionRelationInfo.DataLevel_R2))); //d2
                            //add tmpDC with D1
                            curRP.addElement(new ActionRelationInfo(tmpDc,
                                (ActionRelationInfo.DataLevel_R1))); //d1
                        }
                        else { //not alone id
                            //add dc with D2
                            curRP.addElement(new ActionRelationInfo(dc,
                                (ActionRelationInfo.DataLevel_R2))); //d2
                        }
                    }
                    else {
                        // Both branches add the owning container at R1, so isAloneID has no effect
                        // for included objects at R2.
                        if (isAloneID) {
                            //add tmpDC with D1

                            curRP.addElement(new ActionRelationInfo(tmpDc,
                                (ActionRelationInfo.DataLevel_R1))); //d1

                        }
                        else { //not alone id
                            //add tmpDC with D1
                            curRP.addElement(new ActionRelationInfo(tmpDc,
                                (ActionRelationInfo.DataLevel_R1))); //d1
                        }
                    }
                }
            }
            else { //has no such object
                // An object no longer in the report contributes only when it had its own
                // ContainerInfo, and then only at R2.
                if (caption == 0)
                    curRP.addElement(new ActionRelationInfo(dc,
                        (ActionRelationInfo.DataLevel_R2))); //d2
            }
        }
        else if (hasName && isAloneID) { //add tmpDc with D1
            // Without any ContainerInfo, only a named, isAloneID object contributes, and it does
            // so through the data container that it resolves to.
            curRP.addElement(new ActionRelationInfo(tmpDc,
                (ActionRelationInfo.DataLevel_R1))); //d1
        }

    }

    /**
     * Get the map of ctFormulas and their required filed fmls
     *
     * @param dc IDataContainer
     * @return Hashtable
     */
    public Hashtable getCtFormulaQueue(IDataContainer dc) {
        Hashtable tmpHt = null;
        Hashtable ht = null;

        try {
            dc = checkDataContainer(dc);
            ContainerInfo cInfo = getContainerInfo(dc.getInstName());
            if (cInfo != null)
                tmpHt = cInfo.getCTFldFmlQueue();
        }
        catch (JRScheduleException canNeverOccur) {
            if (JRLog.isError(2))
                JRLog.error(2, canNeverOccur);
        }

        // Returns null when the container has no ContainerInfo or no queue. Each key name must
        // resolve to a report object, since Hashtable rejects null keys.
        if (tmpHt != null) {
            ht = new Hashtable();
            Vector fldAr = null;
            String strName = null;
            //convert names to their report objects
            for (Enumeration em = tmpHt.keys(); em.hasMoreElements(); ) {
                strName = (String) em.nextElement();
                fldAr = (Vector) tmpHt.get(strName);
                ht.put(rptReport.nameToObject(strName), fldAr);
            }
        }
        return ht;
    }

    /**
     * Collects the parameter names of the data set and of the query.
     */
    private Vector getDataSetQueryParamNames(String dataSetName, String
                                   currentContainer, String currentQuery) throws
        JRScheduleException {
        if (JRLog.isTrace(7))
            JRLog.trace(7,
                        name() + "getDataSetQueryParamNames(containerName) for dataSetName " +
                        dataSetName + "begin at:" +
                        (new Timestamp(System.currentTimeMillis())));
        // Data set parameters come first, then query parameters. Duplicates are kept. The result
        // is never null and may be empty.
        Vector formulaPs = new Vector();
        JRptSetEngine rptSetEngine = this.getRptSetEngine();
        if (dataSetName != null){
          String[] dataSetParams = rptSetEngine.getReportSetCenter().
              getDataSetParamsWithCache(dataSetName);
          if (dataSetParams != null) {
            formulaPs.addAll(Arrays.asList(dataSetParams));
          }
        }
        // Query parameters are looked up only when both the container and the query name are
        // given, and always through the main report set engine.
        if ( (currentContainer != null) && (currentQuery != null)){
          String[] queryParamNames = rptSetEngine.getMainRptSetEngine().
              getReportSetCenter().getQueryParamsWithCache(rptEngineEnv.
              getUniverse(),
              currentContainer, currentQuery);
          if (queryParamNames != null) {
            formulaPs.addAll(Arrays.asList(queryParamNames));
          }
        }
        if (JRLog.isTrace(7))
            JRLog.trace(7,
                        name() + "getDataSetQueryParamNames(containerName) for dataSetName " +
                        dataSetName + "end at:" +
                        (new Timestamp(System.currentTimeMillis())));
        return formulaPs;
    }

    /**
     *
     * @param groupParam String
     * @return List
     */
    public List getCurrValue(String groupParam) {
        // A null groupParam skips the lookup and falls through to the parameter and group branch
        // with null.
        JetObject obj = groupParam == null ? null : rptReport.nameToObject(
            groupParam);

        if (obj instanceof OnScreenFilter) { //for filter control
            IOnScreenFilterValue ov = null;

            if (obj instanceof JetRptFilterControl) {
                OnScreenFilter osf = (OnScreenFilter) obj;
                ov = getReportViewCenter().getOnScreenFilterValue(osf);
            }
            else if (obj instanceof JetRptVCTFilter) {
                ov = ( (JetRptVCTFilter) obj).getVCTFilterValue();
            }

            // Filter types other than JetRptFilterControl and JetRptVCTFilter, and filters without
            // a value, yield null.
            if (ov != null) {
                return ov.getValues();
            }
            else {
                return null;
            }
        }
        else { //for parameter or group
            return getReportViewCenter().getCurrValue(groupParam);
        }
    }

    private void clearParamFormEnvs() {
        paramFormEnvs.clear();
    }

    /**
     * Only forms that do not target other reports are evicted. Their cached env is dropped when
     * any referenced parameter appears in changedParam. Names are compared upper-cased, so
     * changedParam must hold upper-case names.
     */
    public void removeParamFormCatch(Vector changedParam) {
        Vector<String> cantSharing = new Vector<String>(2);
        for (String form_name : (Set<String>)paramFormEnvs.keySet()) {
            JetRptParamForm jetRptParamForm = (JetRptParamForm)
                rptReport.nameToObject(form_name);
            //if it has one target or it is global
            if (!jetRptParamForm.isTargetOthers()) {
                List<JetRptRefParameterField> rPFs = jetRptParamForm.
                    getUsedRefParameterFields();
                for (JetRptRefParameterField rPF : rPFs) {
                    // Upper-cased to match changedParam. Each cached form name must still resolve
                    // to a JetRptParamForm in rptReport.
                    String iNM = rPF.param.get().toUpperCase();
                    if (changedParam.contains(iNM)) {
                        cantSharing.add(form_name);
                        break;
                    }
                }
            }
        }
        // Removal happens after the scan because removing from a Hashtable while iterating its key
        // set makes the iterator fail.
        for (String form_name : cantSharing) {
            paramFormEnvs.remove(form_name);
        }
    }

    /**
     * get the currentGroup params
     *
     * @return Vector
     */
    private Vector getGroupParameters() {
        Vector groupRequiredParam = null;
        groupRequiredParam = this.getRptSetEngine().getParameters();
        return groupRequiredParam;
    }

    private JetRptReportSet createReportSetForTargets(JetRptParamForm
        jetRptParamForm) {
        List<String> conNames = jetRptParamForm.getTargetReports();
        List reportSets = new Vector();
        ReportSetProvider provider = this.getRptSetEngine().
            getReportSetProvider();
        // One report set per target report name, in the form's order. They are combined with their
        // subreports into a single report set.
        for (String container : conNames) {
            reportSets.add(provider.getReportSet(container));
        }
        return ReportTools.createReportsetWithSubs(
            rptEngineEnv.
            getUniverse(),
            reportSets, rptEngineEnv.getResourceStore());
    }

    private Vector usedParamNames(JetRptParamForm jetRptParamForm) {
        Vector<String> rtn = new Vector<String> (0);
        List<JetRptRefParameterField> rPFs =  jetRptParamForm.
            getUsedRefParameterFields();
        for(JetRptRefParameterField param:rPFs){
            // Names keep their original case, unlike the upper-cased comparison in
            // removeParamFormCatch.
            rtn.add(param.param.get());
        }
        return rtn;
    }

    private Vector getParamDescsInRpt() {
        Vector<ParamDesc> paramDescs = new Vector<ParamDesc>(0);
        String[] paramsInReport = this.getRptSetEngine().
            getParametersInRpt(rptReport.getInstName());
        Vector<String> pIRs = new Vector<String>();
        // Matching is case-insensitive. Only environment parameters that the report also uses are
        // returned, in the order of the environment's parameter values.
        for (String str : paramsInReport) {
            pIRs.add(str.toUpperCase());
        }
        for (Object o : rptEngineEnv.getParameters().values()) {
            ParamDesc paramDesc = (ParamDesc) o;
            String nm = paramDesc.getName().toUpperCase();
            if (pIRs.contains(nm)) {
                paramDescs.add(paramDesc);
            }
        }

        return paramDescs;
    }

    /**
     * @return RuntimeEnv
     */
    private RuntimeEnv createRuntimeEnv() {
        return new RuntimeEnvForParamFormEnv(this.getRptSetEngine());
    }

    /**
     *  RuntimeEnv for use of parameter form env.
     */
    class RuntimeEnvForParamFormEnv implements RuntimeEnv {
        private JRptSetEngine engine;

        /**
         *
         * @param engine engine
         */
        public RuntimeEnvForParamFormEnv(JRptSetEngine engine) {
            this.engine = engine;
        }

        /**
         * @return int
         */
        @Override
        public int getLimitedRecordNumber() {
            return this.engine.getLimitedRecNum();
        }

        /**
         * @return Locale
         */
        @Override
        public Locale getLocale() {
            return this.engine.getLocale();
        }

        /**
         * @return NLSApplyParam
         */
        @Override
        public NLSApplyParam getNLSParam() {
            return this.engine.getNLSParam();
        }

        /**
         *
         * @return SecurityContext
         */
        @Override
        public SecurityContext getSecurityContext() {
            return this.engine.getSecurityContext();
        }

        /**
         *
         * @return SecurityData
         */
        @Override
        public SecurityData getSecurityData() {
            return this.engine.getSecurityData();
        }

        /**
         *
         * @return String
         */
        @Override
        public String getUserName() {
            return this.engine.getUserName();
        }

        /**
         *
         * @return IRuntimeQueryInfoProvider
         */
        @Override
        public IRuntimeQueryInfoProvider getRuntimeQueryInfoProvider() {
            return this.engine.getIRuntimeQueryInfoProvider();
        }

        /**
         *
         * @param absolutePath filepath
         * @param dataSetName String
         * @return String
         */
        @Override
        public String getWhereName(String absolutePath, String dataSetName) {
            EngineEnv engineEnv = this.engine.
                getEngineEnv();
            String rnt = null;
            // Without an EngineEnv on the engine, this method and the other EngineEnv-backed
            // getters return null instead of failing.
            if (engineEnv != null) {
                rnt = engineEnv.getWhereName(absolutePath, dataSetName);
            }
            return rnt;
        }

        /**
         *
         * @param absolutePath filepath
         * @param dataSetName String
         * @return String
         */
        @Override
        public String getWherePortion(String absolutePath, String dataSetName) {
            EngineEnv engineEnv = this.engine.
                getEngineEnv();
            String rnt = null;
            if (engineEnv != null) {
                rnt = engineEnv.getWherePortion(absolutePath, dataSetName);
            }
            return rnt;
        }

        /**
         *
         * @return ISecurityProvider
         */
        @Override
        public ISecurityProvider getSecurityProvider() {
            EngineEnv engineEnv = this.engine.
                getEngineEnv();
            ISecurityProvider rnt = null;
            if (engineEnv != null) {
                rnt = engineEnv.getSecurityProvider();
            }
            return rnt;
        }

    }

	/**
	  *continue the report engine work from a set state<br>
	  * @param stName String
	 */
	public void continueRunForFilterControl(String stName) throws
		JRStopEngineException {
		// streamEngine must already be set. The main engine, which is this instance, is handed
		// over as the one to continue.
		streamEngine.continueRunForFilterControl(getMainReportEngine(), stName);
	}

	    /**
     * Get the filter control set that should clear the value if user hit CLEAR FILTER action
     *
     * @param filterControl filter control
     * @param ov the value of this filter control
     * @return filter control set
     * @throws ConditionException
     * @throws DSException
     * @throws JRScheduleException
     */
    public List getShouldClearFCs(OnScreenFilter filterControl,
                                  IOnScreenFilterValue ov) throws
        ConditionException, DSException, JRScheduleException {
        // Both managers are created on the first call and reused afterwards. Changes to rptReport
        // or to the universe after that point are not picked up by them.
        if (dataChannelManager == null) {
            dataChannelManager = new DataChannelManager(this.dataService,
                this.gtAccessor);
        }

        JetUUniverse universe = rptEngineEnv.getUniverse();
        if (osfWithDcManager == null) {
            osfWithDcManager = new OSFWithDcManager(universe, rptReport,
                                                    htDcToOnScreenFilters);
        }
        // If the deny list provider cannot be obtained, the error is logged and the computation
        // goes on with a null provider instead of failing.
        JDenyListProvider denyListProvider = null;
        try {
            denyListProvider = rptEngineEnv.getDenyListProvider();
        }
        catch (DSException e) {
            if (JRLog.isError(2))
                JRLog.error(2, "get DenyListProvider is error ! ",
                            e);
        }
        return OnScreenFilterTool.getShouldClearFCs(universe, rptReport,
            getReportViewCenter(),
            dataChannelManager, osfWithDcManager, filterControl, ov,
            denyListProvider, this.getRptSetEngine().
            getCatalogKey(),
            rptEngineEnv.getSecurityProvider());
    }

		/**
	 * @param formName form's name
	 * @return the parameterInteractiveModeEnv of form
	 * @throws JRScheduleException
	 */
	public ParameterInteractiveModeEnv getParameterFormEnv(String formName) throws
		JRScheduleException {
		JetRptParamForm jetRptParamForm = 
		    (JetRptParamForm) getReport().nameToObject(formName);
		// Returns null for an unknown form name. An object of another type under that name fails
		// the cast.
		if (jetRptParamForm == null)
			return null;
		RuntimeEnv rEnv = this.createRuntimeEnv();
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		// One env is built per form name and reused until removeParamFormCatch or
		// clearParamFormEnvs drops it.
		if (!paramFormEnvs.containsKey(formName)) {
			ParameterInteractiveModeEnv imef;
			// Branch priority: an RSD report set first, then a bursting RSD, then a form that
			// targets other reports, then the current report set. Only the RSD and
			// current-report-set branches receive the names of the parameters the form uses.
			if (rptSetEngine.isRsd()) {
				imef = 
				ParameterFormEnvFactory.createParameterFormEnv(rptEngineEnv.
						getResourceStore(), rptSetEngine.getRSDInfo(), 
						this.getReportViewCenter().getRptCenter().
						getRptSetCenter().getRsdIndex(), 
						rptReport.getInstName(), formName, 
						this.usedParamNames(jetRptParamForm), 
						rEnv, rptSetEngine.getDataService(), 
						rptSetEngine.getCatalogKey());
				
			} else if (rptSetEngine.isBurstingRsd()) {
				imef = 
				ParameterFormEnvFactory.createParameterFormEnv(rptEngineEnv.
						getResourceStore(), 
						rptSetEngine.getBurstingRSDProvidor(), 
						this.getReportViewCenter().getRptCenter().
						getRptSetCenter().
						getRsdIndex(), rptReport.getInstName(), 
						formName, this.usedParamNames(
						jetRptParamForm), rEnv, 
						rptSetEngine.getDataService(), 
						rptSetEngine.getCatalogKey());
			} else if (jetRptParamForm.isTargetOthers()) {
				imef = 
				ParameterFormEnvFactory.createParameterFormEnv(rptEngineEnv.
						getResourceStore(), rptEngineEnv.
						getUniverse(), 
						this.createReportSetForTargets(
						jetRptParamForm), rEnv, this.
						getRptSetEngine().getDataService(),
						this.getRptSetEngine().
						getCatalogKey());
			} else {
				imef = ParameterFormEnvFactory.createParameterFormEnv(rptEngineEnv.getResourceStore(),rptEngineEnv.getUniverse(),this.getReport().getReportset(),rEnv,
				        this.usedParamNames(jetRptParamForm),this.getParamDescsInRpt(),this.getGroupParameters(),
				        this.getRptSetEngine().getDataService(),this.getRptSetEngine().getCatalogKey());
			}
			paramFormEnvs.put(formName, imef);
		}
		return (ParameterInteractiveModeEnv)paramFormEnvs.get(formName);
	}

    /**
     * Resolves the display name from the first field of the first filter entry. With no entries or
     * a null field the name stays empty before NLS lookup.
     */
    public String getFilterControlDisplayName(JetRptFilterControl fc) {

	String strMetaName = "";
	List listOSFEntry = fc.getFilterEntries();
	if (listOSFEntry.size() > 0) {
	    OnScreenFilter.OSFEntry osfEntry = (OnScreenFilter.OSFEntry) listOSFEntry.get(0);
	    OSFField field = osfEntry.getFieldAt(0);
	    if (field != null) {
		QueryInfo queryInfo = field.getQueryInfo();
		String sQueryName = field.getFieldName();

		// Resource type 0 uses the field name as is. Any other type resolves it as a qualified
		// display name through a Scope.
		if (queryInfo.getDataResoureType() == 0) {
		    strMetaName = sQueryName;
		} else {
		    Scope scope = new Scope(this.rptReport, this.rptEngineEnv.getUniverse(), queryInfo);
		    strMetaName = scope.getBLNodeByQualifiedDisplayName(sQueryName).getDisplayName();
		}
	    }
	}
	NLSApplyParam nlsParam = rptEngineEnv.getNLSParam();
	String strMetaNlsString = MetaNLSKit.getMetaDataNLS(strMetaName, nlsParam);
	if (JRLog.isTrace(5)) {
	    JRLog.trace(5, name() + " getFilterControlDisplayName(...) for fc = " + fc
		    + ", oriDisplayName = " + strMetaName + ", strMetaNlsString = " + strMetaNlsString
		    + ", under nlsApplyParam = " + nlsParam);
	}
	return strMetaNlsString;
    }

    public int registForFCValueList(OnScreenFilter osf, String displayMappingName, boolean bIncludeNull, int resultDataType)
	    throws JRScheduleException, DSException {
	if (JRLog.isTrace(5)) {
	    JRLog.trace(5, name() + " registForFCValueList(...) for"
		    + " OnScreenFilter = " + osf + ", displayMappingName = " + displayMappingName + ", bIncludeNull = "
		    + bIncludeNull + ", resultDataType = " + resultDataType);
	}

	// Managers are created on first use. Later calls reuse them.
	if (this.dataChannelManager == null) {
	    this.dataChannelManager = new DataChannelManager(this.dataService, this.gtAccessor);
	}

	JetUUniverse universe = this.rptEngineEnv.getUniverse();
	if (this.osfWithDcManager == null) {
	    this.osfWithDcManager = new OSFWithDcManager(universe, this.rptReport, this.htDcToOnScreenFilters);
	}

	// A failure to get the deny list is only logged. Registration continues with a null provider.
	JDenyListProvider denyListProvider = null;
	try {
	    denyListProvider = this.rptEngineEnv.getDenyListProvider();
	} catch (DSException e) {
	    if (JRLog.isError(2)) {
		JRLog.error(2, "get DenyListProvider is error ! ", e);
	    }
	}
	return OnScreenFilterTool.registForFCValueList(universe, this.rptReport, getReportViewCenter(),
		this.dataChannelManager, this.osfWithDcManager, osf, displayMappingName, bIncludeNull,
		resultDataType, denyListProvider, this.getRptSetEngine().getCatalogKey(), rptEngineEnv.getSecurityProvider());

    }

    public JDbBufferData[] getFCValueList(int fcQueryId) throws JRScheduleException, DSException {
	if (JRLog.isTrace(6)) {
	    JRLog.trace(6, name() + " getFCValueList(...) for fcQueryId = " + fcQueryId);
	}
	JDbBufferData[] dbBufData = null;
	// -1 means no query. The result is then null, not an empty array.
	if (fcQueryId != -1) {
	    if (this.dataChannelManager == null) {
		this.dataChannelManager = new DataChannelManager(this.dataService, this.gtAccessor);
	    }
	    dbBufData = this.dataChannelManager.getFCValueList(fcQueryId);
	}
	return dbBufData;
    }

    public void unregistForFCValueList(int fcQueryId) throws JRScheduleException, DSException {
	if (JRLog.isTrace(6)) {
	    JRLog.trace(6, name() + " unregistForFCValueList(...) for fcQueryId = " + fcQueryId);
	}

	// -1 is ignored, so unregistering an id that was never registered does nothing.
	if (fcQueryId != -1) {
	    if (this.dataChannelManager == null) {
		this.dataChannelManager = new DataChannelManager(this.dataService, this.gtAccessor);
	    }
	    this.dataChannelManager.unregistFCQry(fcQueryId);
	}
    }

    /**
     * Always returns a new list, empty when the container is unknown.
     */
    public List getUsedMappingNamesInDataContainer(String mappingName) {
	List list = new Vector();
	ContainerInfo info = getContainerInfo(mappingName);
	if (info != null) {
	    Vector vecUsedCols = info.getParseMappingFlds();
	    for (int i = 0; i < vecUsedCols.size(); i++) {
		list.add((String) vecUsedCols.get(i));
	    }
	}

	return list;
    }

    public JQuery getDataQuery(IDataContainer dc, int FORWORD_OR_REVERSE) throws JRScheduleException, JRStopEngineException {
	JQuery query = null;
	// The container is first normalized. If that yields null, the result is null.
	dc = checkDataContainer(dc);
	if (dc != null) {
	    query = gtAccessor.getDataQuery(dc, FORWORD_OR_REVERSE);
	}
	return query;
    }

    public IConditionControlExpander getConditionCtrlExpander() {
	ReportViewCenter viewCenter = getReportViewCenter();
	// Null when there is no view center.
	return viewCenter == null ? null : viewCenter.getConditionCtrlExpander();
    }

    protected void storeEnv() throws JRInterruptedException {

	if (JRLog.isTrace(5)) {
	    start = System.currentTimeMillis();
	    JRLog.trace(5, name() + " storeEnv() In JReportEngine!!! Begin at:"
		    + new java.sql.Timestamp(System.currentTimeMillis()));
	}

	// Each call builds a new snapshot and drops the previous one.
	rptEngineRunInfo = new ReportEngineRuntimeInfo();

	ReportEngineRunInitInfo reportEngineRunInitInfo = rptEngineRunInfo.getReportEngineRunInitInfo();
	// When runInitInfo is set, its end, error and to-stream flags are stored in place of this
	// engine's own. The other flags always come from this engine.
	if (runInitInfo != null) {
	    reportEngineRunInitInfo.setBEnd(runInitInfo.getBEnd());
	    reportEngineRunInitInfo.setErrorflag(runInitInfo.getErrorflag());
	    reportEngineRunInitInfo.setTostreamflag(runInitInfo.getTostreamflag());
	} else {
	    reportEngineRunInitInfo.setBEnd(bEnd);
	    reportEngineRunInitInfo.setErrorflag(errorFlag);
	    reportEngineRunInitInfo.setTostreamflag(toStreamFlag);
	}
	reportEngineRunInitInfo.setHasRunSuccess(hasRunSuccess);
	reportEngineRunInitInfo.setCanUsed(canUsed);
	reportEngineRunInitInfo.setIsStopping(isStopping);
	reportEngineRunInitInfo.setRestart(bRestart);
	rptEngineRunInfo.setGroupEngineThread(groupEngine);
	rptEngineRunInfo.setRptReport_Run(rptReportRun);
	rptEngineRunInfo.setRuntimeDataSourceInfo(htRuntimeDSInfo);

	rptEngineRunInfo.setHtDs2VarScope(htDs2VarScope);
	rptEngineRunInfo.setDcGlobalVariableScopes(dcGlobalVariableScopes);

	// Only user name, modified date and fetch date are carried into the snapshot's system
	// variable. resourceRestore() installs that reduced object as sysVariable.
	JetRptSystemVariable runTimeSysVar = new JetRptSystemVariable();
	JetRptSystemVariable systemVarInReportEngine = getSystemVariable();
	runTimeSysVar.setUserName(systemVarInReportEngine.getUserName());
	runTimeSysVar.setModifiedDate(systemVarInReportEngine.getModifiedDate());
	runTimeSysVar.setFetchDate(systemVarInReportEngine.getFetchDate());

	rptEngineRunInfo.setSystemVariable(runTimeSysVar);
	rptEngineRunInfo.setParameterBuff(rptEngineEnv.getParameters());

	rptEngineRunInfo.setSubLinkProcessor(subLinkProcessor);

	// Only containers that currently have run info are recorded.
	String[] allDcNames = getReportViewCenter().getAllDataContainerNames();
	for (int i = 0; i < allDcNames.length; i++) {
	    ContainerInfo info = getReportViewCenter().getContainerInfo(allDcNames[i]);
	    if (info != null) {
		if (info.getRunInfo() != null) {
		    if (info.getRunInfo() != null) {
			rptEngineRunInfo.addContainerRuntimeInfos(allDcNames[i], info.getRunInfo());
		    }

		}
	    }
	}
	if (this.gtAccessor != null) {
	    rptEngineRunInfo.setContainerGTManagerInfos(this.gtAccessor.getContainerGTManagerInfos());
	}

	if (JRLog.isTrace(5)) {
	    start = System.currentTimeMillis();
	    JRLog.trace(5, name() + " storeEnv() In JReportEngine!!! End at:"
		    + new java.sql.Timestamp(System.currentTimeMillis()));
	}
    }

    public void restore() throws JRScheduleException, JRStopEngineException {
	if (JRLog.isTrace(5)) {
	    start = System.currentTimeMillis();
	    JRLog.trace(5, name() + " restore() In JReportEngine!!! Begin at:"
		    + new java.sql.Timestamp(System.currentTimeMillis()));
	}

	// The main engine is restored first, then each sub-report engine. A missing array or null
	// entries are skipped.
	engineRestore();
	JSubReportEngine[] subEngines = getReportViewCenter().getAllSubReportEngine();
	int size = (subEngines == null) ? 0 : subEngines.length;
	for (int i = 0; i < size; i++) {
	    if (subEngines[i] != null) {
		subEngines[i].engineRestore();
	    }
	}

	if (JRLog.isTrace(5)) {
	    long curTime = System.currentTimeMillis();
	    JRLog.trace(5, name() + " restore() In JReportEngine!!! End at:"
		    + new java.sql.Timestamp(curTime));
	}
    }

    protected void engineRestore() throws JRScheduleException, JRStopEngineException {
	if (JRLog.isTrace(5)) {
	    start = System.currentTimeMillis();
	    JRLog.trace(5, name() + " engineRestore() In JReportEngine!!! Begin at:"
		    + new java.sql.Timestamp(System.currentTimeMillis()));
	}

	try {

	    if (JRLog.isTrace(5)) {
		JRLog.trace(5, name() + " REQ on commRWLock.write in JReportEngine.restore(). commRWLock = "
			+ this.commRWLock);
	    }
	    // The lock is taken before the try/finally that unlocks it. If the wait is interrupted, no
	    // lock is held, nothing is released, and the caller gets a JRInterruptedException.
	    this.commRWLock.writeLock().lockInterruptibly();
	} catch (InterruptedException e) {
	    if (JRLog.isTrace(5)) {
		JRLog.trace(5, "InterruptedException on commRWLock.write in JReportEngine.restore(). commRWLock = "
			+ this.commRWLock);
	    }
	    throw new JRInterruptedException();
	}

	try {
	    // Without a stored snapshot the communicator, data level and stream engine stay as they
	    // are.
	    if (this.rptEngineRunInfo != null) {
		resourceRestore();
		// A restore always falls back to the data-set communicator at data level 2. The stream
		// engine is then re-read from that communicator so it matches.
		this.communicator = this.hdsCommunicator;
		this.dataLevel = 2;
		if (JRLog.isTrace(5)) {
		    long curTime = System.currentTimeMillis();
		    JRLog.trace(5, name() + " restore() In JReportEngine... current communicator is same with comm0: "
			    + this.communicator);
		}
		this.streamEngine = this.communicator.getStreamEngine();
	    }

	} finally {
	    this.commRWLock.writeLock().unlock();
	    if (JRLog.isTrace(5)) {
		JRLog.trace(5, name() + " RELEASE on commRWLock.write in JReportEngine.restore()");
	    }
	}

	if (JRLog.isTrace(5)) {
	    long curTime = System.currentTimeMillis();
	    JRLog.trace(5, name() + " engineRestore() In JReportEngine!!! End at:"
		    + new java.sql.Timestamp(curTime));
	}
    }

    protected void resourceRestore() throws JRScheduleException, JRStopEngineException {

	// Does nothing until storeEnv() has produced a snapshot.
	if (rptEngineRunInfo != null) {
	    ReportEngineRunInitInfo reportEngineRunInitInfo = rptEngineRunInfo.getReportEngineRunInitInfo();
	    rptEngineEnv.setParameters(rptEngineRunInfo.getParameterBuff());
	    if (JRLog.isTrace(5)) {
		JRLog.trace(5, name() + "\trestore() In JReportEngine ***after restore paramBuffer***" + " paramsBuff = "
			+ rptEngineEnv.getParameters());
	    }
	    bEnd = reportEngineRunInitInfo.getBEnd();
	    canUsed = reportEngineRunInitInfo.getCanUsed();
	    errorFlag = reportEngineRunInitInfo.getErrorflag();
	    hasRunSuccess = reportEngineRunInitInfo.getHasRunSuccess();
	    isStopping = reportEngineRunInitInfo.isStopping();
	    bRestart = reportEngineRunInitInfo.isRestart();
	    toStreamFlag = reportEngineRunInitInfo.getTostreamflag();
	    groupEngine = rptEngineRunInfo.getGroupEngineThread();
	    rptReportRun = rptEngineRunInfo.getRptReport_Run();
	    dcGlobalVariableScopes = rptEngineRunInfo.getDcGlobalVariableScopes();
	    htRuntimeDSInfo = rptEngineRunInfo.getRuntimeDataSourceInfo();

	    htDs2VarScope = rptEngineRunInfo.getHtDs2VarScope();

	    subLinkProcessor = rptEngineRunInfo.getSubLinkProcessor();
	    sysVariable = rptEngineRunInfo.getSystemVariable();

	    Hashtable containerRunInfos = rptEngineRunInfo.getContainerRuntimeInfos();
	    String[] allDcNames = getReportViewCenter().getAllDataContainerNames();
	    for (int i = 0; i < allDcNames.length; i++) {
		ContainerInfo info = getReportViewCenter().getContainerInfo(allDcNames[i]);
		if (info != null) {
		    // Every known container is reassigned. A container missing from the stored table gets
		    // a null run info.
		    info.setRunInfo((ContainerRuntimeInfo) containerRunInfos.get(allDcNames[i]));
		}
	    }

	    if (this.gtAccessor != null) {
		Hashtable containerGTManagerInfos = this.rptEngineRunInfo.getContainerGTManagerInfos();
		this.gtAccessor.restoreGTManager(containerGTManagerInfos);
	    }
	}

    }

    public JetRptFormula getRptFormula(JetRptDBField dbField) {
	JetRptFormula rptFormula = null;
	ContainerInfo info = findContainerInfo(dbField);
	if (info != null) {
	    HashVector frmlsBuff = info.getFrmlsBuff();
	    if (frmlsBuff != null) {
		// Formulas are keyed by the field's runtime column name. The result is null if the
		// container or its formula buffer is missing.
		rptFormula = (JetRptFormula) frmlsBuff.get(dbField.runtimeColumnName.get());
	    }
	}
	return rptFormula;
    }

    /**
     * A non-container object is mapped to its enclosing data container before the fitting node is
     * chosen.
     */
    private IDataContainer getFitDataContainer(JetObject object) {
	IDataContainer dataContainer = null;
	if (object instanceof IDataContainer) {
	    dataContainer = (IDataContainer) object;
	} else {
	    dataContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer(object, true);
	}
	return getfitDataContainerNode(dataContainer, false);
    }

    private ContainerInfo findContainerInfo(JetObject object) {
	ContainerInfo info = null;
	IDataContainer dataContainer = getFitDataContainer(object);
	if (dataContainer != null) {
	    info = rptViewCenter.getContainerInfo(dataContainer.getInstName());
	}
	return info;
    }

    LayoutRunTimeInfo createLayoutRunTimeInfo() {
	LayoutRunTimeInfo layoutRunTimeInfo = new LayoutRunTimeInfo();
	// Defaults to running link reports when there is no runtime info agent.
	boolean isLinkReport = true;
	
	RuntimeInfoAgent agent = this.rptEngineEnv.getRuntimeInfoAgent();
	if (agent != null) {
	    layoutRunTimeInfo.setLayoutType(agent.getLayoutType());
	    layoutRunTimeInfo.setHighPrecision(agent.isHighPrecision());
	    isLinkReport = agent.runLinkReport();
	}

	// Every report except an RSD needs a universe. Without one the image info only carries an
	// error message.
	boolean isJSRD = true;
	if (rptEngineEnv.isRSD()) {
	    isJSRD = false;
	}

	try {
	    ImgInfo imgInfo;
	    if (isJSRD && (rptEngineEnv.getUniverse() == null)) {
		imgInfo = new ImgInfo("The Universe is null for JReportEngine: " + name());
	    } else {

		JetUUniverse universe = rptEngineEnv.getUniverse();
		String univerFullFileName = universe == null ? null : universe.getFullFileName();
		// The image path falls back to the catalog-level resource path when there is no universe
		// or its file name is empty.
		if (univerFullFileName == null || univerFullFileName.isEmpty()) {
		    univerFullFileName = rptEngineEnv.getCatLevelResourcePath();
		}
		imgInfo = new ImgInfo(isJSRD, univerFullFileName, rptEngineEnv.getImgResourceId());
	    }
	    layoutRunTimeInfo.setImgInfo(imgInfo);
	} catch (IllegalImgInfoException ex) {
	    if (JRLog.isError(2)) {
		JRLog.error(2, "ImgInfo Illegal", ex);
	    }
	}
	
	layoutRunTimeInfo.setDhtmlOnDemandAndrunLinkReport(rptEngineEnv.isOnDemandReport(), isLinkReport);
	layoutRunTimeInfo.setDhtmlPipeLine(rptEngineEnv.isDhtmlPipeLine());
	layoutRunTimeInfo.setDhtml(isDHTML());
	layoutRunTimeInfo.setPipe(rptEngineEnv.isPipe());
	layoutRunTimeInfo.setSingleThread(rptEngineEnv.isSingleThread());
	layoutRunTimeInfo.setFieldNlsManager(rptEngineEnv.getNlsManager());
	layoutRunTimeInfo.setRuntimeColPool(getRuntimeColMapPool());
	layoutRunTimeInfo.setResourceStore(rptEngineEnv.getResourceStore());

	layoutRunTimeInfo.setNlsParam(rptEngineEnv.getNLSParam());
	rptEngineEnv.getLocale();
	layoutRunTimeInfo.setCatalogFieldNlsManager(rptEngineEnv.getNlsManager());
	layoutRunTimeInfo.setInlsMap(rptEngineEnv.getNLSMap());
	return layoutRunTimeInfo;
    }

    public Scope createScope(IDataContainer dataContainer) {
	Scope scope = null;
	DataSet dataSet = ReportTools.getDataSet((JetRptObject) dataContainer);
	// A scope is built only for data sets of resource type 2. Otherwise the result is null.
	if (dataSet != null && dataSet.getDataResourceType() == 2) {
	    scope = new Scope(this.rptReport, this.rptEngineEnv.getUniverse(), dataSet.getDataSourceName(), dataSet.getQueryName(),
		    dataSet.getBlName(), dataSet.getDataResourceType());
	}
	return scope;
    }

    public ThreadGroup getThreadGroup() {
	return this.group;
    }

    public void setThreadGroup(ThreadGroup group) {
	this.group = group;
    }

    public void setHtDs2VarScope(Hashtable htDs2VarScope) {
	this.htDs2VarScope = htDs2VarScope;
    }

    public Hashtable getHtDs2VarScope() {
	return htDs2VarScope;
    }

    protected void engineProcess() throws JRScheduleException, JRStopEngineException {
	// The old table is emptied before the new one replaces it, so any sub-engine still holding the
	// old reference sees it empty.
	if (htDs2VarScope != null) {
	    htDs2VarScope.clear();
	}
	htDs2VarScope = new Hashtable();
	prepareRun();

	int size = 0;
	JSubReportEngine[] subEngines = getReportViewCenter().getAllSubReportEngine();
	size = (subEngines == null) ? 0 : subEngines.length;
	for (int i = 0; i < size; i++) {
	    if (subEngines[i] != null) {
		// All sub-report engines share the main engine's new table. The restart flag is applied
		// after prepareRun().
		subEngines[i].setHtDs2VarScope(htDs2VarScope);
		subEngines[i].prepareRun();
		subEngines[i].setRestart(bRestart);
	    }
	}
	// Parameter values are refreshed from the report filter only when the run is not a DHTML
	// interaction.
	if (!getRptSetEngine().isDhtmlInteract()) {
	    refreshParamValuesUsingRptFilter();
	}
    }

    protected void prepareJavaFormula(ContainerInfo info) throws JRScheduleException {

	long t1 = System.currentTimeMillis();

	IDataContainer dataContainer = info.getContainer();

	if (JRLog.isTrace(6)) {
	    JRLog.trace(6, name() + " prepareJavaFormula begin... " + dataContainer.getInstName());
	}

	JavaFormulaContainer formulaContainer = null;
	JavaFormulaContainer formulaContainer_raw = null;

	JavaFormulaContainer tempContainer = info.getJavaFormula();
	String dataSetName = info.getDataSourceName();
	// Java formulas are built once per container. Once set, later calls leave them as they are.
	if (tempContainer == null) {
	    QueryInfo queryInfo = ScheduleTools.getRawQueryDataSet(dataContainer).getQueryInfo();

	    Hashtable hsh = new Hashtable();

	    // Aggregate descriptors are gathered into hsh while the container is built, then kept on
	    // the container info.
	    formulaContainer = buildJavaFormulaContainer(queryInfo, null, dataContainer, info, hsh, true);
	    info.setAggDescs(hsh);
	    // The main and the raw formula containers both get the container's deny list.
	    formulaContainer.setDenyList(info.getDenyList());
	    info.setJavaFormula(formulaContainer);
	    formulaContainer_raw = buildJavaFormulaContainer(dataContainer, info, queryInfo);
	    formulaContainer_raw.setDenyList(info.getDenyList());
	    info.setJavaFormula_raw(formulaContainer_raw);
	}
	if (JRLog.isTrace(6)) {
	    JRLog.trace(6, name() + " prepareJavaFormula over. " + dataContainer.getInstName());
	}
    }

	/**
	 * Returns the current group of the nearest ancestor sub engine for a container that inherits
	 * real data, or null when dc does not inherit, no ancestor branch exists, or a non-inheriting
	 * container lies in between.
	 */
	private Group getInheritedGroup(IDataContainer dc){
		int curBranch = -1;
		Group curG = null;
		
		if (ReportTools.isRealDataInherit(dc)) {
			JetObject parent = (JetObject) dc.getParent();
			boolean isCompCanPut = false;
			// Climbs the ancestor chain until some ancestor maps to a sub engine branch. The loop
			// ends with curBranch still -1 when the chain runs out, or as soon as a data container
			// that does not inherit real data has been passed.
			while (curBranch == -1) {
				while (parent != null
						&& !(parent instanceof JetRptSectionObject)
						&& !(parent instanceof JetRptNewTable)) {
					if (parent != null && parent instanceof IDataContainer
							&& !ReportTools
									.isRealDataInherit((IDataContainer) parent)) {
						// A container between dc and the section that does not inherit real data
						// ends the search, so no branch is resolved and null is returned.
						isCompCanPut = true;
					}
					parent = (JetObject) parent.getParent();
					
				}
				if (!isCompCanPut && parent != null
						&& ((curBranch = communicator.getSubIdx((DSTemplatible)parent)) == -1)) {
					// This section or table has no sub engine branch; step above it and let the
					// inner loop climb to the next section or table.
					parent = (JetObject) (parent.getParent());
				} else {
					break;
				}
			}
			if (curBranch != -1) {
				curG = ((JCompEngine) (communicator
							.getReportEngine(curBranch))).getExecuteEnv()
							.getCurrentGroup();
				if (JRLog.isTrace(5)) {
					String implName = name();
					JRLog
							.trace(5, implName + "\t"
									+ "getAncestorCurrentGroup()... "
									+ ": get current group from compEng.getExecuteEnv(): "
									+ curG);
				}
			}

			// For an HDS data set whose current group has model type 5, the group found above may
			// belong to another branch than dc's own section, so the sibling group for the
			// section's branch is used instead.
			if (curG != null && ReportTools.getDataSet((JetRptObject)dc) instanceof JetRptHDSDataSet
					&& curG.getGroupModel().getType() == 5) {
				int curBranch2 = -1;
				JetObject Ab = (JetObject) (dc.getParent());
				if (Ab != null && Ab instanceof JetRptSection) {
					curBranch2 = ((JetRptSection) Ab).getBranchIdx();
					if (curBranch2 != curG.getBranchIdx()) {
						// The sibling replaces curG as is, so a null from fetchSibling becomes the
						// return value.
						Group sibG = curG.fetchSibling(curBranch2);
						curG = sibG;
						if (JRLog.isTrace(5)) {
							String implName = name();
							JRLog
									.trace(5, implName + "\t"
											+ "getAncestorCurrentGroup()... "
											+ ": get sibling for branchIdx = "
											+ curBranch2 + ", currentG = "
											+ curG);
						}
					}
				}
			}
		}
		return curG;
	}

	/**
	 * Closes the raw queries each data container set aside for delayed closing, then does the same
	 * in every sub report engine. Any failure is only logged at error level 2; the caller never
	 * sees it.
	 */
	void closeLocalRawQueryDelay() {
		try {
			ReportViewCenter rvc = getReportViewCenter();
			if (rvc != null) {
				String[] rawQueryContainers = rvc.getAllDataContainerNames();
				if (rawQueryContainers != null) {
					for (int i = 0; i < rawQueryContainers.length; i++) {
						String rawQueryContainerName = rawQueryContainers[i];
						ContainerInfo ci = rvc
								.getContainerInfo(rawQueryContainerName);
						if (ci != null) {
							IntVector vecDelayClosedRawIds = ci
									.getDelayClosedRQueryIds();
							if (JRLog.isTrace(5)) {
								String implName = name();
								long currentTime = System.currentTimeMillis();
								JRLog
										.trace(
												5,
												implName
														+ "\t"
														+ "closeLocalRawQueryDelay()... "
														+ "delay to close all of rawQueries, which need to be closed: "
														+ " on Data Container ["
														+ rawQueryContainerName
														+ "] , vecCanClosedRawIds = "
														+ vecDelayClosedRawIds);
							}
							if (vecDelayClosedRawIds != null) {
								for (int closedIdx = 0; closedIdx < vecDelayClosedRawIds
										.size(); closedIdx++) {
									int canClosedRawId = vecDelayClosedRawIds
											.elementAt(closedIdx);
									// Without a group tree accessor nothing is closed or removed,
									// so the ids stay queued for a later call.
									if (gtAccessor != null) {
										gtAccessor
												.closeLocalRQueryByRawId(canClosedRawId);
										// Removing shifts the later ids down by one, hence the
										// index is stepped back.
										vecDelayClosedRawIds
												.removeElementAt(closedIdx);
										// the next id has moved into this index
										closedIdx--;
									}
								}
							}
						}
					}

				}
			}
			JSubReportEngine[] subEngines = getReportViewCenter()
					.getAllSubReportEngine();
			int length = subEngines == null ? 0 : subEngines.length;
			for (int i = 0; i < length; i++) {
				if (subEngines[i] != null) {
					subEngines[i]
							.closeLocalRawQueryDelay();
				}
			}
		} catch (Throwable t) {
			if (JRLog.isError(2))
				JRLog.error(2, t);
		}
	}

	/**
	 * revert formula copy.
	 * 
	 * @param fromTypeDesc
	 *            Hashtable
	 * @param toTypeDesc
	 *            Hashtable
	 */
	private void copyAggColNamesByType(Hashtable fromTypeDesc, Hashtable toTypeDesc) {
		// For each of the four Java formula types only the first vector of the stored array is
		// reverted; a type missing from either table is skipped.
		Vector[] fromV = (Vector[]) fromTypeDesc.get(FormulaTools.TYPE_JAVAFORMULA_CF);
		Vector[] toV = (Vector[]) toTypeDesc.get(FormulaTools.TYPE_JAVAFORMULA_CF);
		if (fromV != null && toV != null) {
			copyAggColNames(fromV[0], toV[0]);
		}
		Vector[] fromV1 = (Vector[]) fromTypeDesc.get(FormulaTools.TYPE_JAVAFORMULA_ONFLY);
		Vector[] toV1 = (Vector[]) toTypeDesc.get(FormulaTools.TYPE_JAVAFORMULA_ONFLY);
		if (fromV1 != null && toV1 != null) {
			copyAggColNames(fromV1[0], toV1[0]);
		}
		Vector[] fromV2 = (Vector[]) fromTypeDesc.get(FormulaTools.TYPE_JAVAFORMULA_BV);
		Vector[] toV2 = (Vector[]) toTypeDesc.get(FormulaTools.TYPE_JAVAFORMULA_BV);
		if (fromV2 != null && toV2 != null) {
			copyAggColNames(fromV2[0], toV2[0]);
		}
		Vector[] fromV3 = (Vector[]) fromTypeDesc.get(FormulaTools.TYPE_JAVAFORMULA_CAT);
		Vector[] toV3 = (Vector[]) toTypeDesc.get(FormulaTools.TYPE_JAVAFORMULA_CAT);
		if (fromV3 != null && toV3 != null) {
			copyAggColNames(fromV3[0], toV3[0]);
		}
	}

	/**
	 * revert.
	 * 
	 * @param from
	 *            Vector
	 * @param to
	 *            Vector
	 */
	private void copyAggColNames(Vector from, Vector to) {
		if (from != null && to != null) {
			// Each descriptor in to takes the column name of the first equal descriptor in from;
			// descriptors without a match keep their own names.
			Iterator itr = to.iterator();
			for (; itr.hasNext();) {
				AggDesc aggD = (AggDesc) itr.next();
				Iterator itr1 = from.iterator();
				for (; itr1.hasNext();) {
					AggDesc oriAggD = (AggDesc) itr1.next();
					if (aggD.equals(oriAggD)) {
						aggD.setColName(oriAggD.getColName());
						break;
					}
				}
			}
		}
	}

	/**
	 * The rounding mode is always set, the deny list only when checkDataContainer yields a
	 * container. A JRScheduleException is logged and the info is returned without a deny list.
	 */
	public IDCResourceInfo getDCResourceInfo(IDataContainer dc) {
		DCResourceInfoImpl dcrii = new DCResourceInfoImpl();
		dcrii.setDisplayRoundingMode(EngineTools.getDisplayRoundingMode(dc, rptEngineEnv.getUniverse()));
		try {
			IDataContainer chkDc = checkDataContainer(dc);
			if (chkDc != null) {
				ContainerInfo ci = getContainerInfo(chkDc.getInstName());
				dcrii.setDenyList(ci.getDenyList());
			}
		} catch (JRScheduleException jse) {
			if (JRLog.isError(2)) {
				JRLog.error(2, jse);
			}
		}
		return dcrii;
	}

	/**
	 * Field type 23 gives the disk path, 22 the server path, any other type null.
	 */
	public String getSpeicalFieldValueForRptSetPath(int fieldType) {
		PrincipalAttributes rsa = rptEngineEnv.getRptSetAttributes();
		String fieldStr = null;
		if (fieldType == 23) {
			fieldStr = rsa.getDiskPath();
		} else if (fieldType == 22) {
			fieldStr = rsa.getServerPath();
		}
		return fieldStr;
	}

	/**
	 * Null when srf has no data set or its type is neither 25 (disk path) nor 24 (server path).
	 */
	public String getSpeicalFieldValueForCatlogPath(JetRptSystemField srf) {
		int fieldType = srf.fieldType.intValue();
		PrincipalAttributes rsa = null;
		String fieldStr = null;
		DataSet dataSet = ReportTools.getDataSet(srf);
		if (dataSet != null) {
			rsa = rptEngineEnv.getCataLogAttributes();
			if (fieldType == 25) {
				fieldStr = rsa.getDiskPath();
			} else if (fieldType == 24) {
				fieldStr = rsa.getServerPath();
			}
		}
		return fieldStr;
	}

	/**
	 * Applies the given values to the report parameters and validates them. Keys of paramsFrom
	 * must be upper case, as lookups use pName.toUpperCase(). A null or empty paramsFrom changes
	 * nothing.
	 */
	private void applyParamValues(Hashtable paramsFrom, Hashtable paramsBuff, Locale locale)
			throws JRScheduleException {
		if(paramsFrom == null || paramsFrom.size() == 0){//do nothing
			return;
		}
		String[] fromKeys = (String[]) paramsFrom.keySet().toArray(new String[0]);
		String key = rptViewCenter.getRptName();
		String[] key1 = new String[]{key};
		JRptSetEngine rptSetEngine = getRptSetEngine();
		IConstantFormulaExecuteInfoProvider cfeip = ConstFmlExecInfoProviderFactory.createProvider(rptSetEngine, key1,
															fromKeys , paramsBuff);

		String[] pNames = (String[]) paramsBuff.keySet().toArray(new String[0]);
		ParameterSortor ps = new ParameterSortor(pNames, paramsBuff);
		// Values are set in the order the sorter returns, not in the hashtable order.
		pNames = ps.sort();//got sorted now.

		List sortPNames = Arrays.asList(pNames);
		ParameterInteractiveModeEnv ormEnv = ParameterEnvFactory.createParameterInteractiveModeEnv(rptEngineEnv.getResourceStore(), rptEngineEnv.getUniverse(), paramsBuff, rptSetEngine.getEngineEnv(), 
					dataService, rptSetEngine.getCatalogKey(), sortPNames, null, cfeip);
		ormEnv.startInteractiveMode();
		ParamDesc[] pds = ormEnv.getInteractiveModeParameters(false);
		Hashtable paramBuff_try = new Hashtable();
		for (int i = 0; i < pds.length; i++) {
			ParamDesc one = pds[i];
			String name = one.getName();
			// Keyed by upper-cased name, so names differing only in case share one entry and the
			// last one wins.
			paramBuff_try.put(name.toUpperCase(), one);
		}
		try {
			Iterator it = sortPNames.iterator();

			while (it.hasNext()) {
				//by order. sorted.
				String pName = (String) it.next();
				DbValue orignalValue = (DbValue) paramsFrom.get(pName.toUpperCase());
				// Parameters with no given value keep their current value.
				if (orignalValue == null) {
					continue;
				}

				ParamDesc realPd = (ParamDesc) paramBuff_try.get(pName.toUpperCase());
				if (realPd == null) { //ingore non-exists parameter.
					if (JRLog.isTrace(5)) {
						String implName = name();
						JRLog
								.trace(
										5,
										implName
												+ " setParamValues... can not get parameter in paramBuff. pName = "
												+ pName.toUpperCase()
												+ " ,  paramBuff_try = "
												+ paramBuff_try);
					}
					continue;
				}
				realPd.setValue(orignalValue, locale);
			}
		} catch (InvalidParameterException ipe) {
			// Values set before the invalid one remain on their ParamDesc.
			throw new JRScheduleException(ipe);
		}

		Vector vertify_errrors = ormEnv.validateParameterValues();
		Vector v1 = new Vector();
		if (vertify_errrors != null) {
			for (Iterator f2 = vertify_errrors.iterator(); f2.hasNext();) {
				String element = (String) f2.next();
				if (element == null || element.trim().length() <= 0) {
					continue;
				}
				v1.add(element);
			}
		}
		// Blank validation messages are ignored; a single non-blank message aborts with error
		// 225038 listing all of them, and the interactive-mode values are then not processed.
		if (v1.size() == 0) {
			ormEnv.processInteractiveModeParameterValues();
		} else {
			throw new JRScheduleException(
					225038,
					new String[] { " More detail information: [" + v1 + "]" }, null);
		}
	}

	/* *
	 * (for link report) re-set params in report with the given values. paramsFrom is a
	 * hashtable<String of upper case, DbValue value>; locale is the locale of current action.
	 */
	public void initParamsWithValues(Hashtable paramsFrom, Locale locale)
			throws JRScheduleException {
		Hashtable paramsBuff = rptEngineEnv.getParameters();
		if (JRLog.isTrace(5)) {
			String implName = name();
			JRLog.trace(5, implName + " "
					+ "(for link report) initParamsWithValues begin."
					+ " paramsBuff = " + paramsBuff
					+ ", the input params is: " + paramsFrom
					+ " , locale = " + locale);
		}
		// A report without parameters ignores the input entirely.
		if (!paramsBuff.isEmpty()) {
			applyParamValues(paramsFrom, paramsBuff, locale);
			if (JRLog.isTrace(5)) {
				String implName = name();
				JRLog.trace(5, implName
						+ " "
						+ "(for link report) initParamsWithValues finish."
						+ " paramsBuff = " + paramsBuff
						+ ", the input params is: " + paramsFrom
						+ " , locale = " + locale);
			}

		}

	}

	public JavaFormulaContainer buildJavaFormulaContainer(IDataContainer di,
			ContainerInfo ci, QueryInfo qi) throws JRScheduleException {

		return buildJavaFormulaContainer(qi, null,
				di, ci, null, false);

	}

	/**
	 * get NLS prefix value for special JetRptObject.
	 * 
	 * @param obj
	 *            JRObjectTemplate
	 * @param name
	 *            String
	 * @return String
	 */
	public String getCatalogNlsPrefix(JRObjectTemplate obj, String name) {
		String log_prefix = null;
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " "
					+ "getCatalogNlsPrefix...begin... for name: " + name
					+ ", obj: " + EngineTools.printObject(obj));
		}
		DataSet dataSet = ReportTools.getDataSet(obj);
		if (dataSet != null) {
			// The column is treated as BL-based exactly when the data set's resource type is 2.
			log_prefix = getCatalogNlsPrefix(dataSet, name, dataSet .getDataResourceType() == 2);
			return log_prefix;
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " "
					+ "getCatalogNlsPrefix...retrun! for name: " + name
					+ ", ret is " + log_prefix
					+ ". (with dataSet--- is null.)");
		}
		return log_prefix;
	}

	/**
	 * get NLS prefix value for special rptObj based on bl-resouce.
	 * 
	 * @param obj
	 *            JRObjectTemplate
	 * @param name
	 *            String
	 * @param isBLColumnName
	 *            boolean true if reportObj's columnName is based on bl, false if based on query.
	 * @return String
	 */
	public String getCatalogNlsPrefix(JRObjectTemplate obj, String name, boolean isBLColumnName) {
		String log_prefix = null;
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " "
					+ "getCatalogNlsPrefix...begin... for name: " + name
					+ ", obj: " + EngineTools.printObject(obj)
					+ ", isBLColumnName = " + isBLColumnName);
		}
		DataSet dataSet = ReportTools.getDataSet(obj);
		if (dataSet != null) {
			log_prefix = getCatalogNlsPrefix(dataSet, name, isBLColumnName);
			return log_prefix;
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " "
					+ "getCatalogNlsPrefix...retrun! for name: " + name
					+ ", ret is " + log_prefix
					+ ". (with dataSet--- is null.)");
		}
		return log_prefix;
	}

	/**
	 * get NLS prefix value for special DataContainer.
	 * 
	 * @param container
	 *            IDataContainer
	 * @param name
	 *            String
	 * @return String
	 */
	public String getCatalogNlsPrefix(IDataContainer container, String name) {
		String log_prefix = null;
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " "
					+ "getCatalogNlsPrefix...begin... for name: " + name
					+ ", container: "
					+ EngineTools.printContainerInfor(container));
		}
		DataSet rawQueryDataSet = ScheduleTools
				.getRawQueryDataSet(container);
		if (rawQueryDataSet != null) {
			log_prefix = getCatalogNlsPrefix(rawQueryDataSet, name,
					rawQueryDataSet.getDataResourceType() == 2);
			return log_prefix;
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " "
					+ "getCatalogNlsPrefix...retrun! for name: " + name
					+ ", ret is " + log_prefix
					+ ". (with dataSet--- is null.)");
		}
		return log_prefix;
	}

	/**
	 * get NLS prefix value for special Data Container based on BL.
	 * 
	 * @param container
	 *            IDataContainer
	 * @param name
	 *            String
	 * @param isBLColumnName
	 *            boolean
	 * @return String
	 */
	public String getCatalogNlsPrefix(IDataContainer container, String name,
			boolean isBLColumnName) {
		String log_prefix = null;
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " "
					+ "getCatalogNlsPrefix...begin... for name: " + name
					+ ", container: "
					+ EngineTools.printContainerInfor(container)
					+ ", isBLColumName = " + isBLColumnName);
		}
		JetRptDataSet rawQueryDataSet = ScheduleTools
				.getRawQueryDataSet(container);
		if (rawQueryDataSet != null) {
			log_prefix = getCatalogNlsPrefix(rawQueryDataSet, name,
					isBLColumnName);
			return log_prefix;
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " "
					+ "getCatalogNlsPrefix...retrun! for name: " + name
					+ ", ret is " + log_prefix
					+ ". (with dataSet--- is null.)");
		}
		return log_prefix;
	}

	/**
	 * get NLS prefix value for special DataSet, when whether columnName belong to BL, and whether
	 * reportObj is based on BL.
	 * 
	 * @param dataSet
	 *            DataSet
	 * @param name
	 *            String
	 * @param isBLColumnName
	 *            boolean string for ObjectColumnName is belong to bl-resouce or query-resource.
	 *            column name is belong to bl, however, the dataset's queryInfo must be blQueryInfo,
	 *            or wrong logic. column name is belong to query, however, the dataset's queryInfo
	 *            may be blQueryInfo or normalQueryInfo.
	 * @return String prefix
	 */
	public String getCatalogNlsPrefix(DataSet dataSet, String name,
			boolean isBLColumnName) {
		String log_prefix = null;
		if (dataSet != null) {
			QueryInfo dataSetQI = dataSet.getQueryInfo();
			String queryName = dataSetQI.getQueryName();
			int resType = -1;
			// BL column on a query of resource type 0 yields null; BL column on type 2 looks up
			// the BL name with type 1; BL column on any other type keeps the query name with type
			// -1; a query column always uses the query name with type 2. Example: BL column
			// "Amount" on a type 2 data set with BL name "Sales" gives the location (data source,
			// "Sales", 1, "Amount").
			if (isBLColumnName) {
				if (dataSetQI.getDataResoureType() == 0) {
					// wrong logic...
					if (JRLog.isTrace(5)) {
						JRLog
								.trace(
										5,
										name()
												+ " "
												+ "getCatalogNlsPrefix...return for wrong logic!!! for name: "
												+ name
												+ ", ret is "
												+ log_prefix
												+ ". (with isBLColumnName is true, however query is based on query. --- queryInfo: "
												+ "dataSourceName = "
												+ dataSetQI
														.getDatasourceName()
												+ ", queryName = "
												+ dataSetQI.getQueryName()
												+ ", dataResourceType = "
												+ dataSetQI
														.getDataResoureType()
												+ ", blName = "
												+ dataSetQI.getBLName() + ")"
												+ ", isBLColumnName = "
												+ isBLColumnName);
					}
					return log_prefix;
				}
				if (dataSetQI.getDataResoureType() == 2) {
					resType = 1;
					queryName = dataSetQI.getBLName();
				}
			} else {
				resType = 2;
			}
			DataEntryLocation dataLoc = new DataEntryLocation(dataSetQI
					.getDatasourceName(), queryName, resType, name);
			// NLS is determined by the dsname,queryname,... of the dataset
			// not the resource type of report object.
			log_prefix = rptEngineEnv.getUniverse().getDataMappingBundlePrefix(dataLoc);
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + " "
						+ "getCatalogNlsPrefix...return! for name: " + name
						+ ", ret is " + log_prefix + ". (with dataSet--- "
						+ "queryInfo: dataSourceName = "
						+ dataSetQI.getDatasourceName() + ", queryName = "
						+ dataSetQI.getQueryName() + ", dataResourceType = "
						+ dataSetQI.getDataResoureType() + ", blName = "
						+ dataSetQI.getBLName() + ")" + ", isBLColumnName = "
						+ isBLColumnName);
			}
		} else {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + " "
						+ "getCatalogNlsPrefix...retrun! for name: " + name
						+ ", ret is " + log_prefix
						+ ". (with dataSet--- is null.)");
			}
		}
		return log_prefix;
	}

	/**
	 * get NLS prefixes for the fields of an on-screen filter entry.
	 * 
	 * @param entry
	 *            OnScreenFilter.OSFEntry
	 * @return List
	 */
	public List getCatalogNlsPrefix(OnScreenFilter.OSFEntry entry) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " "
					+ "getCatalogNlsPrefix...begin... for osfEntry: " + entry);
		}
		List fields = entry.getFieldsList();
		// One prefix per field, in the entry's field order, so indexes match getFieldsList().
		List returnList = new ArrayList();
		for (Iterator it = fields.iterator(); it.hasNext();) {
			OSFField field = (OSFField) it.next();
			QueryInfo qi = field.getQueryInfo();
			String columnName = field.getFieldName();
			String queryName = qi.getQueryName();
			int resType = -1;
			// Same mapping as the DataSet variant but without its type 0 check: type 2 uses the BL
			// name with type 1, every other type the query name with type 2.
			if (qi.getDataResoureType() == 2) {
				resType = 1;
				queryName = qi.getBLName();
			} else {
				resType = 2;
			}
			DataEntryLocation dataLoc = new DataEntryLocation(qi
					.getDatasourceName(), queryName, resType, columnName);
			String strNLSPrefix = rptEngineEnv.getUniverse()
					.getDataMappingBundlePrefix(dataLoc);
			returnList.add(strNLSPrefix);
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + " "
						+ "getCatalogNlsPrefix...OSFEntry ... for name: "
						+ columnName + ", strNLSPrefix is " + strNLSPrefix
						+ ". (with queryInfo: dataSourceName = "
						+ qi.getDatasourceName() + ", queryName = "
						+ qi.getQueryName() + ", dataResourceType = "
						+ qi.getDataResoureType() + ", blName = "
						+ qi.getBLName() + ")");
			}
		}
		return returnList;
	}

	/**
	 * This engine is itself the report-level engine.
	 */
	public JReportEngine getReportLevelEngine(){
		return this;
	}

	/**
	 * idc must be a JetRptObject whose data set is a JetRptDataSet; otherwise the casts throw
	 * ClassCastException.
	 */
	public JetUQueriable getQuery(IDataContainer idc) {
		JetUUniverse universe = rptEngineEnv.getUniverse();
		JetRptDataSet ds = (JetRptDataSet) ReportTools
				.getDataSet((JetRptObject) idc);
		return universe.getQueriableByResourceName(ds
				.getDataSourceName(), EngineTools
				.getQueryName(universe, ds.getQueryInfo()));
	}
}
