package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.Group;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.ireport.IDataContainer;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.pub.ReportEngineRunInitInfo;
import jet.rptservice.pub.ReportEngineRuntimeInfo;
import jet.rptservice.util.ReportTools;
import jet.util.CPUToken;
import jet.util.IntVector;
import jet.util.tokenChecker;

public class JReportEngine extends JEngineInitializer implements ReportEngine,Runnable, EngineInfo, tokenChecker {
    private StreamEngine DataLevel_R2;

    protected CPUToken token;

    protected Thread groupEngine;    

    private ArrayList TYPE_CONTAINER_FILTER_BROWSER;

    //group engine info
    protected ThreadGroup group;

    protected Group currentGroup;

    protected GTAccessor gtAccessor = null;

    private JCommunicator DATASET_HDS;

    private JCommunicator DATASET_UNKNOWN;

    protected JCommunicator communicator;

    protected final Object lock = new Object();
    
    protected boolean canUsed = true;

    protected JDataService dataService;

    protected Hashtable htRuntimeDSInfo = new Hashtable();

    protected final Object waitFinishLock = new Object();

    private ReportEngineRunInitInfo addContainerRuntimeInfos = null;
    private Hashtable afterRun = new Hashtable();
    
    private Hashtable addJavaFormula = null;
    private JetRptReport addReportEngine = null;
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
                boolean hasChild = buildReportTree(cinfo, currQid);

                // skip when this container reuses its parent's data and has no filters
                if (ReportTools.isRealDataInherit(dc) && !hasFilterInfo(dc) && !hasFilterInfoForAction(dc) && hasChild) {
                    break DC;
                }

                JRawDataQuery rawQ = ReportTools.getRawQuery(currQid, this.getDataService());
                if (rawQ != null)
                    rid = rawQ.getQueryId();

                maxGSize = ((ContainerInfo)cinfo).getMaxGSize();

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
                    ((ContainerInfo)cinfo).setMaxGSize(gSize);
                }

                // The returned ids are other group queries that still use rid; they are handed to
                // buildJavaFormula below.
                IntVector gIdsWithSameRid = gtAccessor.closeDataBuffer(rptDataContainer.getInstName(), currQid, rid);
                ((ContainerInfo)cinfo).setCurrQid(-1);

                // keep the local RQuery in these cases
                if (rid == -1 || hasChild) {
                    break DC;
                }

                int maxRSize = ((ContainerInfo)cinfo).getMaxRSize();
                gSize = 0;
                if (dInfos != null && dInfos.length >= 2)
                    gSize = dInfos[dInfos.length - 1].getUsedMemory();
                if (gSize > maxRSize) {
                    ((ContainerInfo)cinfo).setMaxGSize(gSize);
                }

                // free the descendants' data buffers that share the same rid
                if (gIdsWithSameRid != null && gIdsWithSameRid.size() > 0) {
                    buildJavaFormula(rptDataContainer, gIdsWithSameRid, rid);
                }

                // For cached templates rid is only queued, at most once; the list is created on
                // first use. Other containers close the local RQuery right away.
                if (cinfo.isCacheTempl()) {
                    // delay closing the local RQuery for cached templates
                    IntVector delayRids = ((ContainerInfo)cinfo).getDelayClosedRQueryIds();

                    if (delayRids == null) {
                        delayRids = new IntVector();
                        ((ContainerInfo)cinfo).setDelayClosedRQueryIds(delayRids);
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
    private void buildJavaFormula(IDataContainer root, IntVector gIdsWithSameRid, int rid)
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

                int maxGSize = ((ContainerInfo)cinfo).getMaxGSize();

                DataCacheInfo[] dInfos = this.getDataService().getDataCacheInfo(queryId);
                int gSize = 0;
                if (dInfos != null && dInfos.length >= 2)
                    gSize = dInfos[0].getUsedMemory();
                if (gSize > maxGSize) {
                    ((ContainerInfo)cinfo).setMaxGSize(gSize);
                }

                gtAccessor.closeDataBuffer(rptDataContainer.getInstName(), queryId, rid);

                // keep the local RQuery in these cases
                if (rid == -1 || buildReportTree(cinfo, queryId))
                    return;

                int maxRSize = ((ContainerInfo)cinfo).getMaxRSize();
                gSize = 0;
                if(dInfos != null && dInfos.length >= 2)
                    gSize = dInfos[dInfos.length - 1].getUsedMemory();
                if(gSize > maxRSize) 
                    ((ContainerInfo)cinfo).setMaxGSize(gSize);

                if (cinfo.isCacheTempl()) {
                    // delay closing the local RQuery for cached templates
                    IntVector delayRids = ((ContainerInfo)cinfo).getDelayClosedRQueryIds();
                    if (delayRids == null) {
                        delayRids = new IntVector();
                        ((ContainerInfo)cinfo).setDelayClosedRQueryIds(delayRids);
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

        if (this.DataLevel_R2 != null) { // for interrupt R2
            this.DataLevel_R2.stop();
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

        if (this.DataLevel_R2 != null) { // for interrupt R2
            this.DataLevel_R2.stop();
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
            buildJavaFormulaContainer();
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
        this.addReportEngine = null;
        this.rptViewCenter = null;
        this.dataService = null;
        this.rptEngineEnv = null;

        if (htRuntimeDSInfo != null) {
            htRuntimeDSInfo.clear();
        }
        if (afterRun != null)
            afterRun.clear();

        if (addJavaFormula != null)
            addJavaFormula.clear();

        if (this.htJavaFormulaClassesInfo != null) {
            this.htJavaFormulaClassesInfo.clear();
        }

        if (this.rptEngineRunInfo != null) {
            this.rptEngineRunInfo.clear();
            this.rptEngineRunInfo = null;
        }

        this.addContainerRuntimeInfos = null;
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
        if (DATASET_HDS != null) {
            streamEngine = DATASET_HDS.getStreamEngine();

            if (JRLog.isTrace(5)) {
                long whenWasFreed = System.currentTimeMillis();
                JRLog.trace(5, name() + " for comm0, call communicator.clearMem()!!! In JReportEngine.clearLayoutResource()" + " Begin at:" + new Timestamp(whenWasFreed) + ", communicator is: " + DATASET_HDS);

            }
            DATASET_HDS.clearMem();
            DATASET_HDS = null;

            if (streamEngine != null) {
                if (JRLog.isTrace(5)) {
                    long whenWasFreed = System.currentTimeMillis();
                    JRLog.trace(5, name() + " for streamEng0, call streamEngine.clearMem()!!! In JReportEngine.clearLayoutResource()" + " Begin at:" + new Timestamp(whenWasFreed) + ", streamEngine is: " + streamEngine);

                }
                streamEngine.clearMem();
                streamEngine = null;
            }
        }

        if (DATASET_UNKNOWN != null) {
            streamEngine = DATASET_UNKNOWN.getStreamEngine();
            if (JRLog.isTrace(5)) {
                long whenWasFreed = System.currentTimeMillis();
                JRLog.trace(5, name() + " for comm1, call communicator.clearMem()!!! In JReportEngine.clearLayoutResource()" + " Begin at:" + new Timestamp(whenWasFreed) + ", communicator is: " + DATASET_UNKNOWN);

            }
            DATASET_UNKNOWN.clearMem();
            DATASET_UNKNOWN = null;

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
        this.DataLevel_R2 = null;
    }

    /**
     * Resets isStopping and wakes every thread waiting on waitFinishLock. Both happen under that
     * lock, so a waiter cannot miss the change.
     */
    private void buildJavaFormulaContainer() {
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
     * Collects the threads held in TYPE_CONTAINER_FILTER_BROWSER, those of DataLevel_R2 and those
     * of every sub report engine. A new array is built on each call, and it is empty when none
     * exist.
     */
    public Thread[] getAllThreads() {
        List container = new ArrayList();
        if (this.TYPE_CONTAINER_FILTER_BROWSER != null) {
            for (int i = 0; i < this.TYPE_CONTAINER_FILTER_BROWSER.size(); i++) {
                container.add(this.TYPE_CONTAINER_FILTER_BROWSER.get(i));
            }
        }

        if (DataLevel_R2 != null) {
            Thread[] threads = DataLevel_R2.getAllThreads();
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
}
