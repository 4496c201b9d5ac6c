package jet.rptengine;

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

    private boolean javaFormulaCat = false;
    private boolean javaFormulaCf = false;
    private List javaFormulaOnFly = null;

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
    private boolean activeCount = false;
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
					idc = (IDataContainer)lookupComponent(rptReport, idc == null ? null : idc.getInstName(), htSymbols);
					conInfo.setContainer(idc);
	
					IDataContainer pidc = conInfo.getParentContainer();
					pidc = (IDataContainer)lookupComponent(rptReport, pidc == null ? null : pidc.getInstName(), htSymbols);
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
									vecJetObj.setElementAt(lookupComponent((JetObject)idc, jetObj.getInstName(), htSymbols),j);
							}
							item = value;
						}
						else if (value instanceof JetObject)
						{
							item =  lookupComponent((JetObject)idc, ((JetObject)value).getInstName(), htSymbols);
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
						refreshObjectReferences((JetObject)idc, utils, htSymbols);
					}
				}
			}
		}
		//subreports
		for(int i=0;i<vecSubReports.size();i++)
		{
			JetObject curSub = (JetObject)vecSubReports.elementAt(i);
			if (curSub != null)
				vecSubReports.set(i,(JetRptSubReport)(lookupComponent(rptReport, curSub.getInstName(),null)));
		}
		//summary infos
		refreshObjectReferences(rptReport, htFldSummaryInfo, null);
		refreshObjectReferences(rptReport, htChartSummaryInfo, null);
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
					JetObject con = lookupComponent(rptReport, conName, htSymbols);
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
										refreshObjectReferences(con, formulaQue.getSectionQueue(), htSymbols);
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
				gm.setModelCreater(lookupComponent(con, reusedGCon==null?null:reusedGCon.getInstName(), htSymbols));
			}
			gm=gm.nextToMe();
		}
	}
	
	
}
