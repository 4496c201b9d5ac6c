/*
 * Holds the per-run state that report layout creators consult, and passes most lookups on to the
 * report engine given by setRptEngine and to that engine's shared communicator. Copy constructors
 * give a child environment the parent's page-panel stack, summary and dirty-field caches and
 * runtime info by reference, so changes made through either one are seen by both. The main logic
 * computes page-level formulas into an extended record after loading system variables. It also
 * fetches a container's data result, falling back to a fake one, registers the result's deny list,
 * and builds table-of-contents nodes that are later stamped with page numbers. NLS methods return
 * null or do nothing while enableNLS is false.
 */
package jet.rptengine.creator;

import chart.data.ChartGraphAdditionalInfo;

import com.mirevo.util.JRLog;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.datastream.DSContainer;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSubReport;
import jet.datastream.DSSubStream;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.ImgInfo;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.datastream.exportInfo.ChartExportInfo;
import jet.exception.EngingPreinitException;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptRectangle;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;
import jet.report.JetRptSystemVariable;
import jet.report.JetRptTable;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.rptengine.DSObjectRecycler;
import jet.rptengine.JCommunicator;
import jet.rptengine.JCompEngine;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.LayoutRunTimeInfo;
import jet.rptengine.LinkEnv;
import jet.rptengine.RecordWithoutBuffer;
import jet.rptengine.SectionPanelCreator;
import jet.rptengine.SynRecord;
import jet.rptengine.fakeObj.FakeDataResultInfo;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportLayoutManager;
import jet.rptengine.util.CLSInfo;
import jet.rptengine.util.ContainerRuntimeNameMap;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.IDCResourceInfo;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.table.TableCreator;
import jet.util.EngineErrorListener;
import jet.util.IntKeyHashtable;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.nls.INLSMap;

/**
 * Nearly every method reaches the engine field, so setRptEngine must be called after construction
 * and before use; neither the default constructor nor the copy constructors set it.
 */
public class ExecuteEnv
{
    public static final int NO_BRANCH = -1;

    /**
     * Only stored and returned here, and copied by value into child environments when they are
     * constructed.
     */
    private boolean logicPage = false; //是否逻辑页模式

    /**
     * Helper that evaluates per-record object properties such as TOC anchor and display value,
     * visibility, suppression and X and Y positions. Each environment creates its own; the copy
     * constructors do not share it.
     */
    RunTimeTools _runtimeTools = new RunTimeTools();

    private boolean needNLS = false; //是否需要NLS

    /**
     * Maps a data container to its CLSInfo. It is filled lazily by createCLSInfo on the first
     * isDenyByCLS call for that container and emptied per container by removeCLSInfo, so a later
     * check reads the settings from the engine again.
     */
    Hashtable clsInfoTable = new Hashtable();//用于记录CLS信息

    /**
     * Volatile and accessed through a synchronized setter and getter. Child environments start
     * with the parent's value but do not follow later changes to it.
     */
    private volatile int demandPageNum = 1;
    protected JReportEngine engine;
	private boolean noRecord = false;

    private EngineErrorListener rptListener = null;//设置异常的监听

    /**
     * Created on the first addSecRemoveChilders call and set back to null by
     * clearSecRemoveChiders, so getSecRemoveChilders returns null when nothing has been added
     * since the last clear.
     */
    private List secRemoveChilders = null;

    /**
     * The container whose template index registerDenyList reads. The second copy constructor
     * leaves it unset, so on such an environment it has to be assigned through
     * setCurrentDataContainer before any fetch.
     */
    private JetRptDataContainer currentDataContainer;
    public void setCurrentDataContainer(JetRptDataContainer currentDataContainer)
    {
        this.currentDataContainer = currentDataContainer;
    }

    static JetRptDataContainer comp1 = null;
    static int num = 0;

    /**
     * Stack of page panels, with the top at the end of the list. Copy constructors share this same
     * list, so a push or pop through a child environment changes the parent's stack as well.
     */
    private ArrayList pagePanels = new ArrayList();

    /**
     * -1 until setCurrentQueryID is called; only stored and returned here.
     */
    private int currentQueryID = -1;

    private INLSMap inlsMap = null;

    /**
     * Copied by value into child environments, so a later setStopFlag on the parent is not seen by
     * children that were already created.
     */
    private volatile boolean stopFlag = false;

    /**
     * Master NLS switch. It is true by default, recomputed by setRuntimeInfo from the runtime NLS
     * parameter, and copied into child environments at construction.
     */
    private boolean enableNLS = true;
    private Group currentGroup;
    private ReportCreator reportCreator;
    /**
     * Sub-report index that starts every NLS key, built as subIdx + "_" + name. It is set by
     * putNLSManagerInfo even when NLS is off.
     */
    private int subIdxOfRpt = 0;
    /**
     * Maps a parameter name to its value text and is created on first use. The first value
     * collected for a name is kept for the life of this environment.
     */
    private Properties paramValues = null;
    private List inspectContainerList = null;
    /**
     * -1 until setFilterSubIdx is called; isValueListReady passes it to the communicator as a
     * short.
     */
    private int filterSubIdx = -1;
    /**
     * Lets registerDenyList report to the export info only once per environment, while the
     * denyList field itself is replaced on every fetch.
     */
    private boolean denyListRegistered = false;
    /**
     * Pending formula names whose record values are picture names. addPicNames consumes the list
     * and resets it to null.
     */
    private Vector picFormulaNames = null;
    /**
     * Starts true and is set to false for good the first time a container has no parameter list;
     * nothing in this class sets it back to true.
     */
    boolean hasPara = true;
    /**
     * One-based page counter for the current page panel, kept by the reset and increment methods
     * further down.
     */
    private int pageNumOnCurrentPP = 1;
    /**
     * Caches a Boolean per field for checkIsSummary. Child environments receive the same table, so
     * one computation serves the parent and all its children.
     */
    private Hashtable summaryCache = new Hashtable();
    /**
     * Created lazily by triggerLinkReport, so reUseLinkResultInfo and getLinkEnv see null before
     * the first trigger.
     */
    private LinkEnv linkEnv = null;
    private IDCResourceInfo curDCResourceInfo = null;
    private Hashtable dirtyFieldCache = new Hashtable();
    private HashSet denyList = null;
    /**
     * Source of the layout type, pipe and DHTML flags, precision and NLS managers. Many getters
     * dereference it, so it must be set through setRuntimeInfo or a copy constructor first.
     */
    private LayoutRunTimeInfo runtimeInfo = null;
    /**
     * Leaves engine and runtime info null, and init does nothing, so both setters are needed
     * before real use.
     */
    public ExecuteEnv()
    {
        init();
    }

    /**
     * Builds a child environment for childDataContainer. Scalars are copied: logic page, demand
     * page, stop flag, NLS flags, sub index and fake page size. The page-panel list, both caches,
     * runtime info, root creator, report creator, listener and current group are shared
     * references. The engine, CLS table, parameter values, link environment and DC resource info
     * are not carried over, so the caller must set the engine before use.
     */
    public ExecuteEnv(ExecuteEnv env, JetRptDataContainer childDataContainer)
    {
        //copy parent env's parameter
        this.logicPage = env.logicPage;
        this.demandPageNum = env.demandPageNum;
        this._rootBodyCreator = env._rootBodyCreator;

        this.reportCreator = env.reportCreator;
        this.stopFlag = env.stopFlag;
        this.rptListener = env.rptListener;
        this.setFakePageSize(env.getFakePageWidth(), env.getFakePageHeight());
        
        this.currentDataContainer = childDataContainer;
        this.needNLS = env.needNLS;
        this.pagePanels = env.pagePanels;
        this.runtimeInfo = env.getLayoutRunTimeInfo();
        this.summaryCache = env.getSummaryCache();
        this.dirtyFieldCache = env.getDirtyFieldCache();
        this.currentGroup = env.getCurrentGroup();
        this.subIdxOfRpt = env.getSubIdxOfRpt();
        this.enableNLS = env.isEnableNLS();
    }

    /**
     * Same as the constructor above, except that the current data container is not set and stays
     * null.
     */
    public ExecuteEnv(ExecuteEnv env)
    {
        this.logicPage = env.logicPage;
        this.demandPageNum = env.demandPageNum;
        this._rootBodyCreator = env._rootBodyCreator;
        this.reportCreator = env.reportCreator;
        this.stopFlag = env.stopFlag;
        this.rptListener = env.rptListener;
        this.needNLS = env.needNLS;
        this.pagePanels = env.pagePanels;
        this.setFakePageSize(env.getFakePageWidth(), env.getFakePageHeight());
        this.runtimeInfo = env.getLayoutRunTimeInfo();
        this.summaryCache = env.getSummaryCache();
        this.dirtyFieldCache = env.getDirtyFieldCache();
        this.currentGroup = env.getCurrentGroup();
        this.subIdxOfRpt = env.getSubIdxOfRpt();
        this.enableNLS = env.isEnableNLS();
    }
    
    public boolean isEnableNLS()
    {
        return enableNLS;
    }

    public void setEnableNLS(boolean enableNLS)
    {
        this.enableNLS = enableNLS;
    }
    
    /**
     * Resolves through the engine, so the getCatalogNlsPrefix overloads that use it need the
     * engine already set.
     */
    public JReportEngine getReportLevelEngine()
    {
        return this.engine.getReportLevelEngine();
    }

	private void init()
    {	
    }

    /**
     * Creates the list on first use. Duplicates are kept, and each one leads to its own cell
     * lookup in addPicNames.
     */
    public void addFormulaName(String fieldname)
    {
        if (null == this.picFormulaNames)
        {
            this.picFormulaNames = new Vector();
        }
        this.picFormulaNames.addElement(fieldname);
    }

    /**
     * Reads the matching cell of rec for each pending name. If the cell is present and not a null
     * value, its text is handed to the communicator as a picture name. The list is then discarded,
     * so a second call does nothing until addFormulaName is used again. Example: names A and B,
     * with A holding "x.gif" and B null, register only "x.gif".
     */
    public void addPicNames(JRecord rec)
    {
        if (null == picFormulaNames)
        {
            return;
        }
        JCommunicator communicator = this.engine.getCommunicator();
        int size = this.picFormulaNames.size();
        for (int i = 0; i < size; i++)
        {
            DbValue fldValue = rec.getCell((String) this.picFormulaNames.elementAt(i));
            if (fldValue != null && !fldValue.isNull())
            {
                communicator.addPicName(fldValue.toString());
            }
        }
        this.picFormulaNames = null;
    }

    public void addPicName(String fieldname)
    {
        engine.getCommunicator().addPicName(fieldname);
    }

    /**
     * Collects the container's parameters first, so hasPara reflects them, and then asks the
     * communicator for a key. The parameter group is stored under that key only while hasPara is
     * still true. Because hasPara never returns to true, once a container without parameters has
     * been seen, later calls never register a group.
     */
    public int getParameterKey(JetRptDataContainer container)
    {
        collectParameterValues(container);
        //Add parameter
        JCommunicator communicator = engine.getCommunicator();
        int key = communicator.getParameterKey(hasPara);
        if (hasPara)
        {
            communicator.addParameterGroup(key, paramValues);
        }
        return key;
    }

    /**
     * Stores the current value text of each parameter that the engine lists for the container,
     * unless that name is already present, so the first value wins. Example: container one has
     * P=10 and container two has P=20; paramValues keeps "10". A null name list sets hasPara to
     * false instead.
     */
    private void collectParameterValues(JetRptDataContainer container)
    {
        //Add to the list
        String[] paramterList = engine.getParamNameList(container);
        String paramName;

        if (paramterList != null)
        {
            for (int i = 0; i < paramterList.length; i++)
            {
                paramName = paramterList[i];
                ParamDesc param = engine.getParameter(paramName);
                // Each listed parameter must exist and carry a value, because both are
                // dereferenced here.
                String value = param.getValue().toString();

                if (null == paramValues)
                {
                    paramValues = new Properties();
                }
                if (!paramValues.containsKey(paramName))
                {
                    paramValues.setProperty(paramName, value);
                }
            }
        }
        else
        {
            hasPara = false;
        }
    }
    public JetRptDataContainer getCurrentDataContainer()
    {
        return currentDataContainer;
    }
    public JetRptDataContainer getCurrentBindData_Container()
    {
        return getCurrentDataContainer();
    }
    /**
     * Every catalog prefix lookup returns null while NLS is disabled, and the setters below treat
     * null as "no prefix, store nothing".
     */
    public String getCatalogNlsPrefix(JetRptDataContainer dc, String propName)
    {
        if (!enableNLS)
        {
            return null;
        }
        return getReportLevelEngine().getCatalogNlsPrefix((IDataContainer) dc, propName);
    }
    public String getCatalogNlsPrefix(JRObjectTemplate panel, String fldName, boolean isData)
    {
        if (!enableNLS)
        {
            return null;
        }
        // An empty or missing field name produces a trace entry and null instead of a lookup.
        if (null == fldName || fldName.equals(""))
        {
            if (JRLog.isTrace(6))
                JRLog.trace(6, 6300134, new Object[]{ panel });
            return null;
        }
        return getReportLevelEngine().getCatalogNlsPrefix(panel, fldName, isData);
    }
    public String getCatalogNlsPrefix(JRObjectTemplate panel, String fldName)
    {
        if (!enableNLS)
        {
            return null;
        }
        if (null == fldName || fldName.equals(""))
        {
            if (JRLog.isTrace(6))
                JRLog.trace(6, 6300134, new Object[]{ panel });
            return null;
        }
        return getReportLevelEngine().getCatalogNlsPrefix(panel, fldName);
    }
    public List getCatalogNlsPrefix(OnScreenFilter.OSFEntry entry)
    {
        if (!enableNLS)
        {
            return null;
        }
        return getReportLevelEngine().getCatalogNlsPrefix(entry);
    }
    /**
     * Stores the resolved prefix in the communicator under subIdx + "_" + name; nothing is stored
     * when no prefix is found. Example: sub index 2 and name "Amount" give the key "2_Amount".
     */
    public void setCatalogNlsPrefixItem(JRObjectTemplate qualifiedObj, String name, String fldName, boolean isData)
    {
        if (!enableNLS)
        {
            return;
        }
        String prefix = getCatalogNlsPrefix(qualifiedObj, fldName, isData);
        if (null != prefix)
        {
            engine.getCommunicator().putCatalogNlsPrefixItem(getSubIdxOfRpt() + "_" + name, prefix);
        }
    }
    public void setCatalogNlsPrefixItem(JRObjectTemplate qualifiedObj, String name, String fldName)
    {
        if (!enableNLS)
        {
            return;
        }
        String prefix = getCatalogNlsPrefix(qualifiedObj, fldName);
        if (null != prefix)
        {
            engine.getCommunicator().putCatalogNlsPrefixItem(getSubIdxOfRpt() + "_" + name, prefix);
        }
    }
    /**
     * Chart prefixes use a longer key so that different chart objects and fields do not overwrite
     * each other. Example: sub index 0, name "c1", object id 5 and field "Sales" give
     * "0_c1_5_Sales".
     */
    public void setCatalogNlsPrefixItem(JetRptChartPlatform plat, String name, short object_id, String fldName)
    {
        if (!enableNLS)
        {
            return;
        }
        String prefix = getCatalogNlsPrefix(plat, fldName);
        if (null != prefix)
        {
            String key = getSubIdxOfRpt() + "_" + name + "_" + object_id + "_" + fldName;
            engine.getCommunicator().putCatalogNlsPrefixItem(key, prefix);
        }
    }
    /**
     * Adds a list of prefixes for an on-screen filter entry. Nothing is added when the key name or
     * the list is null.
     */
    public void addCatalogNlsPrefixItem(String keyFldName, OnScreenFilter.OSFEntry col)
    {
        if (!enableNLS)
        {
            return;
        }
        List names = getCatalogNlsPrefix(col);
        if (null != keyFldName && null != names)
        {
            String key = getSubIdxOfRpt() + "_" + keyFldName;
            engine.getCommunicator().addCatalogNlsPrefixItem(key, names);
        }
    }
    /**
     * Reads back what the setters stored, using the same subIdx + "_" prefix. It only finds the
     * entry while the sub index is the one that was current when it was stored.
     */
    public String getCatalogNlsPrefix(String name)
    {
        if (!enableNLS)
        {
            return null;
        }
        return engine.getCommunicator().getCatalogNlsPrefix(getSubIdxOfRpt() + "_" + name);
    }
    public List getCatalogNlsPrefixList(String keyNames)
    {
        if (!enableNLS)
        {
            return null;
        }
        return engine.getCommunicator().getCatalogNlsPrefixList(getSubIdxOfRpt() + "_" + keyNames);
    }
    /**
     * The newest panel becomes the top that getTopPagePanel and startANewPageContext read; each
     * push is meant to be paired with popPagePanel.
     */
    public void pushPagePanel(JetRptPagePanel pagePanel) throws UserException, DSException, JRStopEngineException, JRScheduleException
    {
        pagePanels.add(pagePanel);
    }
    public void popPagePanel() throws UserException
    {
        // Throws UserException, reporting the size 0, when the stack is empty instead of removing
        // anything.
        int s = pagePanels.size();
        if (s < 1)
            throw new UserException(300004, new Object[]{ new Integer(s) }, null);
        pagePanels.remove(s - 1);
    }
    public int getPageContextSize()
    {
        return pagePanels.size();
    }
    /**
     * Needs a non-empty page-panel stack and a root body creator. The top panel's unit bounds
     * become the current page area, and its client bounds become the printable area. The
     * communicator is then flagged as having a page, and only after that does the root creator
     * initialise its page information.
     */
    public void startANewPageContext() throws UserException, DSException, JRStopEngineException, JRScheduleException
    {
        JetRptPagePanel topPanel = (JetRptPagePanel) pagePanels.get(pagePanels.size() - 1);

        /* Page property initial -----------------------------------------------------------------*/
        engine.getCommunicator().getCurPage().setPageArea(topPanel.getUnitBounds());
        engine.getCommunicator().getCurPage().setPrintableArea(topPanel.getUnitClientBounds());

        this.getCommunicator().setWithPage(true);
        _rootBodyCreator.initialPageInfo();
    }
    public void setRptEngine(JReportEngine engine)
    {
        this.engine = engine;
    }
    /**
     * Returns true unconditionally in this class.
     */
    public boolean isVerticalReport()
    {
        return true;
    }
    public ReportBodyCreator _rootBodyCreator;
    public void setRootCreator(ReportBodyCreator c)
    {
        this._rootBodyCreator = c;
    }
    /**
     * Returns null on an empty stack rather than throwing, unlike popPagePanel.
     */
    public JetRptPagePanel getTopPagePanel()
    {
        if (pagePanels.size() > 0)
        {
            return (JetRptPagePanel) pagePanels.get(pagePanels.size() - 1);
        }
        return null;
    }

    private int fakePageHeight = -1;
    private int fakePageWidth = -1;

    /**
     * Both values start at -1 until this is called, and the copy constructors pass them on to
     * children.
     */
    public void setFakePageSize(int w, int h)
    {
        this.fakePageWidth = w;
        this.fakePageHeight = h;
    }

    public int getFakePageWidth()
    {
        return fakePageWidth;
    }

    public int getFakePageHeight()
    {
        return fakePageHeight;
    }

    /**
     * In layout type 2 the fake page height is returned, which is -1 if setFakePageSize was never
     * called. Otherwise the top page panel's unit height is used, so a page panel must have been
     * pushed.
     */
    public int getPageHeightOfTopPage()
    {
        if (2 == getCommunicator().getLayoutType())
        {
            return fakePageHeight;
        }
        JetRptPagePanel pagePanel = getTopPagePanel();
        return pagePanel.getUnitPageHeight();
    }

    /**
     * A schedule failure is logged and reported to the listener if one is set. The method then
     * returns 0, the same value as its initial default.
     */
    public int getGroupQueryId(JetRptDataContainer container) throws JRScheduleException, JRStopEngineException
    {
        JRLog.indent("getGroupQueryId");
        int queryId = 0;
        if (JRLog.isTrace(6))
            JRLog.trace(6, 5300004, container);
        try
        {
            queryId = engine.getQueryId(container);
        }
        catch (JRScheduleException jrse)
        {
            if (JRLog.isError(2))
                JRLog.error(2, 98317, jrse);
            if (rptListener != null)
                rptListener.noteError(Thread.currentThread(), jrse, 0, jrse.getMessage());
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, 5300005, container);
        JRLog.deIndent("getGroupQueryId");
        return queryId;
    }

    public void addRecordItemInRecMap(String groupName, Record record)
    {
        engine.getCommunicator().addItemInRecMap(groupName, record);
    }
    public Record getRecord(String groupName)
    {
        return (Record) engine.getCommunicator().getRecord(groupName);
    }
    /**
     * A container that inherits data reuses the layout manager's current record without fetching.
     * Otherwise the container's data result is fetched. When the result has a group tree, a record
     * is created from the tree's buffer, filled with the first available record, the tree's
     * fetchRecord is called and the record is refreshed. Without a group tree, an empty record
     * built over a fake record model is returned.
     */
    public JRecord getRecord(LayoutManager lm, JetRptDataContainer container) throws JRScheduleException, JRStopEngineException
    {
        if (container.dataInherit.get())
        {
            return lm.getCurrentRecord();
        }

        JRecord rec = null;
        IDataResultInfo drInfo = getDataResultInfo(container, false, null, lm);
        
        Group groupTree = drInfo.getGroupTree();
        if (groupTree != null)
        {
            JDbBufferCursor dbBuffer = groupTree.getDbBuffer();
            try
            {
                rec = dbBuffer.createRecord();
            }
            catch (DSException e)
            {
                if (JRLog.isError(2))
                    JRLog.error(2, 2300078, e);
            }
            groupTree.peekFirstAvailRecord(rec);
            groupTree.fetchRecord();
            rec.refresh(false);
            
        }
        else
        {
            FakeRecordModel rm = new FakeRecordModel();
            FakeDbBufferCursor fakeBuffer = new FakeDbBufferCursor(rm);
            try
            {
                rec = fakeBuffer.createRecord();
            }
            catch (DSException e)
            {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6, 6300018, rec);
            }
        }
        return rec;
    }
    /**
     * Holds containers found to have no formulas to calculate. The record-building path never adds
     * a container here, so containers that do have formulas are recalculated on every call.
     */
    private Vector calculatedContainers = new Vector(3);
    /**
     * 根据实际的Record,进行计算予准备的Formula<br/>
     * 只计算Container Formula和Section Formula的情况，没有对Dirty及参数的处理<br/>
     */
    public void calculatePLFormula(LayoutManager lm, JetRptDataContainer container, AbstractCreator lcState) throws JRStopEngineException, JRScheduleException
    {
        // Returns at once for containers already known to need no work.
        if(calculatedContainers.contains(container))
        {
        	return ;
        }
        JRLog.indent("calculatePLFormula");
        if (JRLog.isTrace(6))
            JRLog.trace(6, 6300005, container);
        // The record read here, before any formula runs, is the base that the new record wraps, so
        // formula columns are added on top of the current columns.
        JRecord baseRec = lm.getCurrentRecord();
        FormulaQueue formulaQueue = engine.getFormulaQueue(container);
        if (formulaQueue == null)
        {
            if (JRLog.isTrace(6))
                JRLog.trace(6, 6300071, container);
            JRLog.deIndent("calculatePLFormula");
            calculatedContainers.add(container);
            return;
        }
        // Formulas are gathered from the container queue first and then from this container's
        // section list. A name seen earlier is skipped, so the first formula with that name wins.
        // Example: a container queue of F1, F2 and a section list of F2, F3 give the run order F1,
        // F2, F3 and three new columns.
        Vector containerQueue = formulaQueue.getContainerQueue();
        Hashtable sectionQueue = formulaQueue.getSectionQueue();
        //当已经拥有此公式列后，不再将公式加到得到的记录集中
        Hashtable formulaQ = new Hashtable();
        Vector pg = new Vector();
        boolean hasTotalRecordsFormula = false; //是否使用了TotalRecords或TotalFetchedRecords系统变量

        if (containerQueue != null)
        {
            int cSize = containerQueue.size();
            for (int fIdx = 0; fIdx < cSize; fIdx++)
            {
                JetRptFormula rptFormula = (JetRptFormula) containerQueue.elementAt(fIdx);
                // The TOTALRECORDS and TOTALFETCHEDRECORDS scan covers only container-queue
                // formulas; section formulas that refer to them do not cause the totals to be
                // loaded.
                if ((!hasTotalRecordsFormula) && (
                   rptFormula.formulainfo.isSysVarReferred("TOTALRECORDS") ||
                   rptFormula.formulainfo.isSysVarReferred("TOTALFETCHEDRECORDS")
                   )
                   )
                {
                    hasTotalRecordsFormula = true;
                }

                String formulaName = rptFormula.getName();
                DbColDesc desc2 = (DbColDesc) formulaQ.get(formulaName);
                if (desc2 == null)
                {
                    pg.addElement(rptFormula);
                    DbColDesc colDesc = rptFormula.getColDesc();
                    // Names the column after the formula so that its result can be found in the
                    // extended record by that name.
                    colDesc.setColName(formulaName);
                    formulaQ.put(formulaName, colDesc);
                }
            }
        }

        Vector sqVector = null;
        if (sectionQueue != null)
        {
            sqVector = (Vector) sectionQueue.get(container);
            if (sqVector != null)
            {
                int sqSize = sqVector.size();

                for (int fIdx = 0; fIdx < sqSize; fIdx++)
                {
                    JetRptFormula rptFormula = (JetRptFormula) sqVector.elementAt(fIdx);
                    String formulaName = rptFormula.getName();
                    DbColDesc desc2 = (DbColDesc) formulaQ.get(formulaName);
                    if (desc2 == null)
                    {
                        pg.addElement(rptFormula);
                        DbColDesc colDesc = rptFormula.getColDesc();
                        colDesc.setColName(formulaName);
                        formulaQ.put(formulaName, colDesc);
                    }
                }
            }
        }

        // Nothing applies when there is no container queue and no section list for this container,
        // so the container is remembered and later calls skip it.
        if (containerQueue == null && sqVector == null)
        {
        	calculatedContainers.add(container);
            if (JRLog.isTrace(6))
                JRLog.trace(6, 6300071, container);
        }
        else
        {
            int i = 0;
            // Column order in the new record follows the hashtable enumeration, not the run order,
            // so formula cells have to be read by name rather than by position.
            DbColDesc[] descs = new DbColDesc[formulaQ.size()];
            Enumeration formulaNames = formulaQ.keys();
            String name;
            while (formulaNames.hasMoreElements())
            {
                name = (String) formulaNames.nextElement();
                descs[i++] = (DbColDesc) formulaQ.get(name);
            }
            // System variables must be loaded before execFormulas so the formulas read current
            // values. The layout manager is switched to the new record only after all formulas
            // have run.
            RecordWithoutBuffer newRec = new RecordWithoutBuffer(baseRec, descs);
            prepareSystemVariables(container, lm.getGroupTree(), hasTotalRecordsFormula, lcState);

            execFormulas(pg, newRec, container, lcState);
            lm.setCurrentRecord(newRec);

            if (JRLog.isTrace(6))
                JRLog.trace(6, 6300006, container);
        }
        JRLog.deIndent("calculatePLFormula");
    }

    /**
     * Builds an extended record from pVectors and loads system variables for the given group,
     * using the totals flag found by buildFormulaRecord. It then runs the deduplicated formulas
     * and returns the record. When no new columns are needed, the returned record is baseRec
     * itself; when pVectors is null, it is null.
     */
    public JRecord calculatePLFormulaHF(JetRptDataContainer container, Group group, JRecord baseRec, Vector pVectors, AbstractCreator lcState) throws JRStopEngineException, JRScheduleException
    {
        Vector extendVector = new Vector();
        ArrayList retVal = buildFormulaRecord(baseRec, pVectors, extendVector);
        JRecord newRec = (JRecord) retVal.get(0);

        prepareSystemVariables(container, group, ((Boolean) retVal.get(1)).booleanValue(), lcState);

        execFormulas(extendVector, newRec, container, lcState);
        return newRec;
    }
    /**
     * Returns a two-element list: the record to use, and a Boolean telling whether any formula
     * refers to TOTALRECORDS or TOTALFETCHEDRECORDS. Deduplicated formulas are appended to
     * extendedPPFormulas in first-seen order for the caller to run. Columns already present in
     * baseRec are dropped, and if none are left, baseRec is used unchanged.
     */
    private ArrayList buildFormulaRecord(JRecord baseRec,
                                       Vector pSysGroupFormulas,
                                       Vector extendedPPFormulas)
    {
        ArrayList retVal = new ArrayList();
        JRecord newRec = null;
        Hashtable formulaQ = new Hashtable();
        boolean hasTotalRecordsFormula = false; //是否使用了TotalRecords或TotalFetchedRecords系统变量

        if (pSysGroupFormulas != null)
        {
            int sysGroupCount = pSysGroupFormulas.size();
            for (int i = 0; i < sysGroupCount; i++)
            {
                JetRptFormula f = (JetRptFormula) pSysGroupFormulas.elementAt(i);
                if ((!hasTotalRecordsFormula) && (
                   f.formulainfo.isSysVarReferred("TOTALRECORDS") ||
                   f.formulainfo.isSysVarReferred("TOTALFETCHEDRECORDS")
                   )
                   )
                {
                    hasTotalRecordsFormula = true;
                }
                String formulaName = f.getName();
                DbColDesc desc2 = (DbColDesc) formulaQ.get(formulaName);
                if (desc2 == null)
                {
                    extendedPPFormulas.addElement(f);
                    DbColDesc colDesc = f.getColDesc();
                    colDesc.setColName(formulaName);
                    formulaQ.put(formulaName, colDesc);
                }
            }

            int count2 = formulaQ.size();
            int i2 = 0;
            DbColDesc[] newColDesc = new DbColDesc[count2];
            Enumeration e1 = formulaQ.keys();
            String name;

            while (e1.hasMoreElements())
            {
                name = (String) e1.nextElement();
                newColDesc[i2++] = (DbColDesc) formulaQ.get(name);
            }
            // Example: formulas A, B and C, with B already a column of baseRec, give a new record
            // that adds only A and C.
            newColDesc = filterExistingColumns(newColDesc, baseRec);

            if (newColDesc == null)
            {
                newRec = baseRec;
            }
            else
            {
                newRec = new RecordWithoutBuffer(baseRec, newColDesc);
            }
        }

        retVal.add(newRec);
        retVal.add(new Boolean(hasTotalRecordsFormula));
        return retVal;
    }

    /**
     * 过滤已经取到的Column,并返回新的ColDesc数组
     */
    private DbColDesc[] filterExistingColumns(DbColDesc[] colDesc, JRecord baseRec)
    {
        // Fake or missing records are not checked and get every column. The method returns null
        // when every column already exists, the same array when none exists, and otherwise a new
        // array holding only the missing ones. Example: A, B and C against a record that has B
        // give [A, C].
        if (null == baseRec || baseRec instanceof FakeRecord)
        {
            return colDesc;
        }
        JRecordModel rmd = baseRec.getRecordModel();

        int len = colDesc.length;
        Vector list = new Vector();
        DbColDesc desc = null;
        String colName = null;
        for (int i = 0; i < len; i++)
        {
            desc = colDesc[i];
            colName = desc.getColName();
            if (-1 == rmd.indexOfCell(colName))
            {
                list.addElement(desc);
            }
        }
        
        int size = list.size();

        if (0 == size)
        {
            return null;
        }
        if (len == size)
        {
            return colDesc;
        }

        DbColDesc[] descs = new DbColDesc[size];
        for (int i = 0; i < size; i++)
        {
            descs[i] = (DbColDesc) list.elementAt(i);
        }
        return descs;
    }
    /**
     * Unlike calculatePLFormula, this runs the gathered formulas with the layout manager's current
     * record itself and builds no extended record. It never adds to calculatedContainers, so the
     * skip check only catches containers that calculatePLFormula recorded.
     */
    public void calculatePLFormulaM(LayoutManager lm, JetRptDataContainer container, AbstractCreator lcState)
            throws JRStopEngineException, JRScheduleException
    {
        JRLog.indent("calculatePLFormula");
        if (JRLog.isTrace(6))
            JRLog.trace(6, 6300005, container);
        if(calculatedContainers.contains(container))
        {
        	return ;
        }
        FormulaQueue formulaQ = getFormulaQ(container);
        if (formulaQ == null)
        {
            if (JRLog.isTrace(6))
                JRLog.trace(6, 6300071, container);
            JRLog.deIndent("calculatePLFormula");
            return;
        }
        Vector containerQ = formulaQ.getContainerQueue();
        Hashtable sectionQ = formulaQ.getSectionQueue();
        //当已经拥有此公式列后，不再将公式加到得到的记录集中
        Hashtable fQ = new Hashtable();
        Vector pg = new Vector();
        boolean hasTotalRecordsFormula = false; //是否使用了TotalRecords或TotalFetchedRecords系统变量

        if (containerQ != null)
        {
            int cSize = containerQ.size();
            for (int fIdx = 0; fIdx < cSize; fIdx++)
            {
                JetRptFormula rptFormula = (JetRptFormula) containerQ.elementAt(fIdx);
                // Keeps checking every container formula even after the flag is set; the final
                // flag is the same as with the early-exit test elsewhere.
                if (rptFormula.formulainfo.isSysVarReferred("TOTALRECORDS") ||
                    rptFormula.formulainfo.isSysVarReferred("TOTALFETCHEDRECORDS")
                    )
                    hasTotalRecordsFormula = true;

                String formulaName = rptFormula.getName();
                DbColDesc desc2 = (DbColDesc) fQ.get(formulaName);
                if (desc2 == null)
                {
                    pg.addElement(rptFormula);
                    DbColDesc colDesc = rptFormula.getColDesc();
                    colDesc.setColName(formulaName);
                    fQ.put(formulaName, colDesc);
                }
            }
        }

        Vector sqVector = null;
        if (sectionQ != null)
        {
            sqVector = (Vector) sectionQ.get(container);
            if (sqVector != null)
            {
                int sqSize = sqVector.size();

                for (int fIdx = 0; fIdx < sqSize; fIdx++)
                {
                    JetRptFormula rptFormula = (JetRptFormula) sqVector.elementAt(fIdx);
                    String formulaName = rptFormula.getName();
                    DbColDesc desc2 = (DbColDesc) fQ.get(formulaName);
                    if (desc2 == null)
                    {
                        pg.addElement(rptFormula);
                        DbColDesc colDesc = rptFormula.getColDesc();
                        colDesc.setColName(formulaName);
                        fQ.put(formulaName, colDesc);
                    }
                }
            }
        }

        if (containerQ == null && sqVector == null)
        {
            if (JRLog.isTrace(6))
                JRLog.trace(6, 6300071, container);
        }
        else
        {
            prepareSystemVariables(container, lm.getGroupTree(), hasTotalRecordsFormula, lcState);
            JRecord baseRec = lm.getCurrentRecord();
            execFormulas(pg, baseRec, container, lcState);
            // Sets back the same record object, so the layout manager keeps the record it already
            // had.
            lm.setCurrentRecord(baseRec);

            if (JRLog.isTrace(6))
                JRLog.trace(6, 6300006, container);
        }
        JRLog.deIndent("calculatePLFormula");
    }
    public FormulaQueue getFormulaQ(JetRptDataContainer container)
    {
        return engine.getFormulaQueue(container);
    }
    /**
     * Loads system variable values into the container's formula object before formulas run. Each
     * value is set on the object returned by a getter and then passed back through the matching
     * setter. Fetch date, fetch time and totals failures are logged and reported to the listener,
     * and the remaining variables are still set. Page number and global page number both take the
     * current page number, and totals are read only when a formula needs them.
     */
    private final void prepareSystemVariables(JetRptDataContainer container,
                                        Group group,
                                        boolean hasTotalRecordsFormula,
                                        AbstractCreator lcState) throws JRStopEngineException
    {
        JavaFormula jConetainer = getJavaFormulaContainer(container, lcState);

        // The group becomes the aggregation source for the formulas; callers pass either the
        // layout manager's group tree or a group of their own.
        jConetainer.setAggObject(group);
        //设置userName这样的系统变量
        jConetainer.__sys__USERNAME().set(engine.getSystemVariable().getUserName());
        jConetainer.__sys__USERNAME(jConetainer.__sys__USERNAME());
        jConetainer.setNoRecord(engine.isNoRecord(container));

        // After a schedule failure in this block, the fetch date and time variables keep whatever
        // they held before.
        try
        {
            Date fetchDate = engine.getFetchDate(container);
            if (fetchDate != null)
            {
                jConetainer.__sys__FETCHDATE().set(fetchDate.getTime());
                jConetainer.__sys__FETCHDATE(jConetainer.__sys__FETCHDATE());
            }

            Date fetchTime = engine.getFetchTime(container);
            if (fetchTime != null)
            {
                jConetainer.__sys__FETCHTIME().set(fetchTime.getTime());
                jConetainer.__sys__FETCHTIME(jConetainer.__sys__FETCHTIME());
            }
        }
        catch (JRScheduleException jrse)
        {
            if (JRLog.isError(2))
                JRLog.error(2, 98317, jrse);
            if (rptListener != null)
                rptListener.noteError(Thread.currentThread(), jrse, 0, jrse.getMessage());
        }

        // Modified date and time are set only when the report carries a modified date; otherwise
        // earlier values stay.
        if (engine.getSystemVariable().getModifiedDate() != null)
        {
            jConetainer.__sys__MODIFIEDDATE().set(engine.getSystemVariable().getModifiedDate().getDate());
            jConetainer.__sys__MODIFIEDDATE(jConetainer.__sys__MODIFIEDDATE());
            jConetainer.__sys__MODIFIEDTIME().set(engine.getSystemVariable().getModifiedDate().getTime());
            jConetainer.__sys__MODIFIEDTIME(jConetainer.__sys__MODIFIEDTIME());
        }

        // Print date and time come from data stream 0, whatever container is being processed.
        DSSubStream _dsStream = getDataStream(0);
        jConetainer.__sys__PRINTDATE().set(_dsStream.getPrintDate().getTime());
        jConetainer.__sys__PRINTDATE(jConetainer.__sys__PRINTDATE());
        jConetainer.__sys__PRINTTIME().set(_dsStream.getPrintDate().getTime());
        jConetainer.__sys__PRINTTIME(jConetainer.__sys__PRINTTIME());
        
        jConetainer.__sys__PAGENUMBER().set(getCurPage().getPageNum());
        jConetainer.__sys__PAGENUMBER(jConetainer.__sys__PAGENUMBER());
        jConetainer.__sys__GLOBALPAGENUMBER().set(getCurPage().getPageNum());
        jConetainer.__sys__GLOBALPAGENUMBER(jConetainer.__sys__GLOBALPAGENUMBER());
        if (hasTotalRecordsFormula)
        {
            try
            {
                jConetainer.__sys__TOTALFETCHEDRECORDS().set(engine.getTotalFecthRecords(container));
                jConetainer.__sys__TOTALFETCHEDRECORDS(jConetainer.__sys__TOTALFETCHEDRECORDS());

                jConetainer.__sys__TOTALRECORDS().set(engine.getTotalRecords(container));
                jConetainer.__sys__TOTALRECORDS(jConetainer.__sys__TOTALRECORDS());
            }
            catch (JRScheduleException jrse)
            {
                if (JRLog.isError(2))
                    JRLog.error(2, 98317, jrse);
                if (rptListener != null)
                    rptListener.noteError(Thread.currentThread(), jrse, 0, jrse.getMessage());
            }
        }
    }
    /**
     * Points the formula object at newRec with record number 1 and runs each formula in order,
     * skipping next/previous formulas. The block is synchronized on the formula object, so another
     * thread synchronizing on it cannot swap the record between setting it and running the
     * formulas. Returns false only when pVectors is null.
     */
    private final boolean execFormulas(Vector pVectors,
                                         JRecord newRec,
                                         JetRptDataContainer container, AbstractCreator lcState)
    {
        if (pVectors != null)
        {
            JavaFormula jConetainer = getJavaFormulaContainer(container, lcState);
            int count = pVectors.size();
            synchronized (jConetainer)
            {
                jConetainer.setRecord(newRec);
                jConetainer.__sys__RECORDNUMBER().set(1L);
                jConetainer.__sys__RECORDNUMBER(jConetainer.__sys__RECORDNUMBER());
                for (int i = 0; i < count; i++)
                {
                    JetRptFormula formula = (JetRptFormula) pVectors.elementAt(i);
                    if (formula.isNextPrev())
                    {
                        continue;
                    }
                    formula.exec(jConetainer);
                }
            }
            return true;
        }
        return false;
    }
    /**
     * The formula object is cached on the creator and built once; for a JCompEngine it is built by
     * that engine's report engine. Later calls for the same creator reuse it, whatever container
     * is passed.
     */
    private JavaFormula getJavaFormulaContainer(JetRptDataContainer container, AbstractCreator lcState)
    {
        JavaFormula c = lcState.getJavaFormula();
        JReportEngine engine = this.engine;
        if (null == c)
        {
			if (engine instanceof JCompEngine) 
			{
				engine = ((JCompEngine)engine).getReportEngine();
			}
			c = engine.buildJavaFormulaContainer(container);
            lcState.setJavaFormula(c);
        }
        return c;
    }
    /**
     * Reads the runtime info, which must be set; the other layout-mode getters below depend on it
     * in the same way.
     */
    public boolean isPipe()
    {
        return getLayoutRunTimeInfo().isPipe();
    }
    public void setIsLogicPage(boolean value)
    {
        logicPage = value;
    }
    public boolean isLogicPage()
    {
        return logicPage;
    }

    /**
     * 创建目录结构最后一个节点在父节点下
     */
    public void createTOCNode(LayoutManager parentLm,
                              LayoutManager lm,
                              JetRptRectangle currentRect)
    {
        // The node comes from the two-argument creatorNode using the parent manager. When one is
        // returned, it is stamped with the current page number and added under the parent
        // manager's current node; when creatorNode returns null, nothing is attached.
        lm.currentNode = creatorNode(parentLm, currentRect);

        if (lm.currentNode != null)
        {
            lm.currentNode.setPage(getCurPage().getPageNum());
            parentLm.currentNode.add(lm.currentNode);
        }
    }
    /**
     * Fills the supplied node instead of creating a new one, and otherwise follows the
     * two-argument overload below. The difference is that object type 262177 is anchored by its
     * own name even under a sub-report layout manager. Returns treeNode, or null when the object
     * is not a TOC anchor, its parent template is invisible, or an object of another type has no
     * parent node to hang from.
     */
    public TOCNode creatorNode(LayoutManager parentLm, JRObjectTemplate anObj, TOCNode treeNode)
    {
        boolean isTOC = false;

        // A TOCAnchor property driven by another value is evaluated against the current record;
        // with no current record the flag stays false.
        if (anObj.getPropertyByName("TOCAnchor").isChangeByOther())
        {
            if (parentLm.getCurrentRecord() != null)
            {
                isTOC = _runtimeTools.getTOCAnchor(anObj, parentLm.getCurrentRecord());
            }
        }
        else
        {
            isTOC = ((JetBoolean) anObj.getPropertyByName("TOCAnchor")).get();
        }

        boolean isInvisible = false;
        if (anObj.getParent() instanceof JRObjectTemplate)
        {
            isInvisible = isInvisible((JRObjectTemplate) anObj.getParent(), parentLm.getCurrentRecord());
        }

        if (!isInvisible && isTOC)
        {
            TOCNode parentNode;
            String childAnchor;

            parentNode = treeNode;
            childAnchor = (String) anObj.getPropertyByName("Name_").getObject();

            if (anObj.getObjectType() == 262177)
            {
                parentNode.setAnchor(childAnchor);
                parentNode.setObjType(anObj.getObjectType());
            }
            else
            {
                if (parentLm.currentNode == null)
                {
                    return null;
                }
                if (anObj.getObjectType() == 45)
                {
                    String displayValue = null;
                    parentNode.setObjType(anObj.getObjectType());
                    childAnchor = (String)anObj.getPropertyByName("Name_").getObject();
                    parentNode.setValue(childAnchor);
                    if(anObj.getPropertyByName("AnchorDispValue").isChangeByOther())
                    {
                        displayValue = _runtimeTools.getTOCDisplayValue(anObj, parentLm.getCurrentRecord());
                    }
                    else
                    {                       		
                        String curCatlogName = (String)anObj.getPropertyByName("AnchorDispValue").getObject();
                        if(!curCatlogName.equals(""))
                        {
                            displayValue =curCatlogName;
                        }
                    }
                    // A null display value, or the literal text "NULL", falls back to the object
                    // name as the node label.
                    if(displayValue == null || displayValue.equals("NULL"))
                    {
                    	parentNode.setNodeDisplayValue(childAnchor);
                    }
                    else
                    {
                    	parentNode.setNodeDisplayValue(displayValue);
                    }                    
                }
                // Anchors are made unique by prefixing the parent node's anchor. Example: parent
                // anchor "Rpt1" and object name "G1" give "Rpt1G1".
                parentNode.setAnchor(parentLm.currentNode.getAnchor() + childAnchor);
            }

            parentNode.setTocAnchor(isTOC);
            return parentNode;
        }
        else
        {
            return null;
        }
    }
    /**
     * Decides whether anObj gets a TOC entry and builds it. The TOCAnchor flag comes either from a
     * record-driven evaluation or from the static property, and an invisible parent template rules
     * the entry out. Object type 262177 outside a sub-report layout manager becomes a node
     * anchored by its own name. Any other object needs the manager's current node and is anchored
     * by that node's anchor plus its own name. Object type 45 also records its name as the node
     * value, along with a display label.
     */
    public TOCNode creatorNode(LayoutManager lm, JRObjectTemplate anObj)
    {
        boolean isTOC = false;

        if (anObj.getPropertyByName("TOCAnchor").isChangeByOther())
        {
            if (lm.getCurrentRecord() != null)
            {
                isTOC = _runtimeTools.getTOCAnchor(anObj, lm.getCurrentRecord());
            }
        }
        else
        {
            isTOC = ((JetBoolean) anObj.getPropertyByName("TOCAnchor")).get();
        }

        boolean isInvisible = false;
        if (anObj.getParent() instanceof JRObjectTemplate)
        {
            isInvisible = isInvisible((JRObjectTemplate) anObj.getParent(), lm.getCurrentRecord());
        }

        if (!isInvisible && isTOC)
        {
            TOCNode treeNode = new TOCNode();
            String childAnchor;

            childAnchor = (String) anObj.getPropertyByName("Name_").getObject();

            // Inside a sub-report layout manager, even object type 262177 goes down the nested
            // branch and needs a current node.
            if (anObj.getObjectType() == 262177 && !(lm instanceof SubReportLayoutManager))
            {
                treeNode.setAnchor(childAnchor);
                treeNode.setObjType(anObj.getObjectType());
            }
            else
            {
                if (lm.currentNode == null)
                {
                    return null;
                }
                if (anObj.getObjectType() == 45)
                {
                	String displayValue = null;
                    treeNode.setObjType(anObj.getObjectType());
                    childAnchor = (String) anObj.getPropertyByName("Name_").getObject();
                    treeNode.setValue(childAnchor);

                    if (anObj.getPropertyByName("AnchorDispValue").isChangeByOther())
                    {
                        displayValue = _runtimeTools.getTOCDisplayValue(anObj, lm.getCurrentRecord());
                    }
                    else
                    {
                    	String curCatlogName = (String)anObj.getPropertyByName("AnchorDispValue").getObject();
                    	if(!curCatlogName.equals(""))
                    	{
                            displayValue =curCatlogName;
                    	}
                    }

                    if(displayValue == null || displayValue.equals("NULL"))
                    {
                    	treeNode.setNodeDisplayValue(childAnchor);
                    }
                    else
                    {
                    	treeNode.setNodeDisplayValue(displayValue);
                    }
                }
                treeNode.setAnchor(lm.currentNode.getAnchor() + childAnchor);
            }
            treeNode.setTocAnchor(isTOC);
            return treeNode;
        }
        else
        {
            return null;
        }
    }
    /**
     * Registers the node against the visible result so reflashTOCNodePageN can find it later, then
     * copies values from the result and record into the node.
     */
    public void setTOCNodeInfo(LayoutManager lm, JRVisiableResult dr, JRecord viewRecord)
    {
        if (lm.currentNode != null)
        {
            addTocNodeTable(dr, lm.currentNode);
            TOCNodeCreator.setTOCNodeProperties(dr, -1, lm.currentNode, viewRecord);
        }
    }
    public void addTocNodeTable(JRObjectResult dr, TOCNode node)
    {
        JCommunicator communicator = getCommunicator();
        communicator.getTocNodesTable().put(dr, node);
    }
    /**
     * Walks the result tree to set page numbers on pending TOC nodes, and logs the time taken. For
     * a body of object type 262177, the other children of its parent page are visited first.
     * Children with template type 514 are refreshed with offset 0 and record their height;
     * children of type 517 use the latest such height as their offset. The body itself is then
     * walked with that offset. Example: a type 514 child 120 units high makes later type 517
     * children and the body use offset 120.
     */
    public void reflashTOCNodePageN(JRVisiableResult body)
    {
        long beginT = System.currentTimeMillis();
        int curPageNum = getCurPageNum();
        Hashtable hash = getCommunicator().getTocNodesTable();
        if(body instanceof JRVisiableResult)
        {
        	// Stays 0 unless a type 514 child comes first; the height of the last such child seen
        	// is used from then on.
        	int docAreaHeight = 0;
            if (body.getObjectType() == 262177 && body != null)
            {
                DSPage dsSubpage = (DSPage)body.getParent();

                for(int i = 0; i < dsSubpage.getChildren().size(); i++)
                {
                    if(((JRVisiableResult)dsSubpage.getChildren().get(i)).getTemplate().getObjectType() == 514)
                    {
                    	docAreaHeight = ((JRVisiableResult)dsSubpage.getChildren().get(i)).getHeight();
                        reflashDSContainerForNodeN((JRVisiableResult)dsSubpage.getChildren().get(i), hash, curPageNum,0);
                    }
                    else if(((JRVisiableResult)dsSubpage.getChildren().get(i)).getTemplate().getObjectType() == 517)
                    {
                        reflashDSContainerForNodeN((JRVisiableResult)dsSubpage.getChildren().get(i), hash, curPageNum,docAreaHeight);
                    }
                }
            }
            reflashDSContainerForNodeN(body, hash, curPageNum, docAreaHeight);
        }
        long elapse = System.currentTimeMillis() - beginT;
        if (JRLog.isTrace(6))
            JRLog.trace(6, 6300135, new Object[]{ elapse + "ms" });
        }
    /**
     * Depth-first search that gives curPage and a Y position to the node registered for each
     * visited result, then removes it from hash, so each node is updated at most once. It returns
     * true as soon as hash is empty, which makes every caller up the recursion stop too. DSGroup
     * children only get their page set, with no Y refresh. The result is false while pending nodes
     * remain after this subtree.
     */
    public boolean reflashDSContainerForNodeN(JRVisiableResult dsContainer, Hashtable hash, int curPage,int docAreaHeight)
    {
        boolean isCurEnd = false;
        if (hash.isEmpty())
        {
            return true;
        }
        if (hash.containsKey(dsContainer))
        {
            TOCNode node = (TOCNode) hash.get(dsContainer);
            node.setPage(curPage);
            node.refreshDSY(dsContainer,docAreaHeight);
            // Removing the entry is what lets the empty-table checks end the walk early; nodes
            // whose results are not reached stay in the table.
            hash.remove(dsContainer);

            if (hash.isEmpty())
            {
                return true;
            }

            if (dsContainer instanceof DSContainer)
            {
                Vector children = ((DSContainer) dsContainer).getChildren();
                for (int i = 0; i < children.size(); i++)
                {
                    if (children.get(i) instanceof JRVisiableResult)
                    {
                        isCurEnd = reflashDSContainerForNodeN((JRVisiableResult) children.get(i), hash, curPage,docAreaHeight);
                        if (isCurEnd)
                        {
                            return true;
                        }
                    }
                    else if (children.get(i) instanceof DSGroup)
                    {
                    	TOCNode groupNode = (TOCNode) hash.get(children.get(i));
                        if (groupNode != null)
                        {
                            groupNode.setPage(curPage);
                            hash.remove(children.get(i));
                        }
                        if (hash.isEmpty())
                        {
                            return true;
                        }
                    }
                }
            }
        }
        else
        {
            if (dsContainer instanceof DSContainer)
            {
                Vector children = ((DSContainer) dsContainer).getChildren();
                for (int i = 0; i < children.size(); i++)
                {
                    if (children.get(i) instanceof JRVisiableResult )
                    {
                        isCurEnd = reflashDSContainerForNodeN((JRVisiableResult) children.get(i), hash, curPage,docAreaHeight);
                        if (isCurEnd)
                        {
                            return true;
                        }
                    }
                    else if (children.get(i) instanceof DSGroup)
                    {
                    	TOCNode node = (TOCNode) hash.get(children.get(i));
                        if (node != null)
                        {
                            node.setPage(curPage);
                            hash.remove(children.get(i));
                        }
                        if (hash.isEmpty())
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return isCurEnd;
    }
    /**
     * Passes the node on to TOCNodeCreator only when one exists.
     */
    public void dealWithFormulaCTOC(TOCNode tocNode,DSContainer uDC,JRecord childRec)
    {
        if(tocNode != null)
        {
            TOCNodeCreator.dealWithFormulaCTOC(tocNode,uDC,childRec);
        }
    }
    /**
     * Answers whether obj is hidden by column-level security for the container, using cached
     * settings. Without CLS, nothing is denied. With deny-all, every object that maps a field is
     * denied. Otherwise only objects touching a listed denied field are denied, and a null list
     * denies nothing.
     */
    public boolean isDenyByCLS(JetRptDataContainer container, JRObjectTemplate obj)
    {
        CLSInfo clsInfo = (CLSInfo) clsInfoTable.get(container);
        if (clsInfo == null)
        {
            clsInfo = createCLSInfo(container);
        }
        if (clsInfo.isDoCLS())
        {
            if (clsInfo.isDenyAll())
            {
                return _runtimeTools.hasMappingFld(obj) ? true : false;
            }
            else
            {
                if (clsInfo.getDeniedFlds() != null)
                {
                    return _runtimeTools.isDenyByCLS(obj, clsInfo.getDeniedFlds());
                }
            }
        }
        return false;
    }
    public void removeCLSInfo(JetRptDataContainer container)
    {
        clsInfoTable.remove(container);
    }
    private CLSInfo createCLSInfo(JetRptDataContainer container)
    {
        // Denied fields are fetched only when CLS is on and not deny-all, because isDenyByCLS does
        // not read the list in the deny-all case.
        CLSInfo clsInfo = new CLSInfo();
        clsInfo.setDoCLS(engine.getDoCLS(container));
        if (clsInfo.isDoCLS())
        {
            clsInfo.setDenyAll(engine.getIsDenyAll(container));
            if (!clsInfo.isDenyAll())
            {
                clsInfo.setDeniedFlds(engine.getDeniedFlds(container));
            }
        }
        clsInfoTable.put(container, clsInfo);
        return clsInfo;
    }
    public boolean isSuppressed(JRObjectTemplate target, JRecord record)
    {
        return _runtimeTools.isSuppressed(target, record);
    }
    public ReportCreator getReportCreator()
    {
        return this.reportCreator;
    }
    public void setReportCreator(ReportCreator creator)
    {
        this.reportCreator = creator;
    }

    /**
     * Delegates to the report creator, which must have been set beforehand.
     */
    public void updateSecurity(AbstractCreator rootCreator) throws UserException
    {
        reportCreator.updateSecurity(rootCreator);
    }
    /**
     * Same value as getCurPageNum, the communicator's current page number.
     */
    public int getGolbalPageNum()
    {
        return getCommunicator().getCurPageNum();
    }

    /**
     * Stores a clone of each named cell on the result, so later changes to the record's cell
     * objects do not reach the stored values. Nothing happens when the creator has no name list.
     */
    public void prepareFormulaValueCloneValue(AbstractCreator lcState,JRVisiableResult dr,JRecord viewRecord)
    {
        ArrayList fNames = lcState.getFNames();
        if (fNames == null)
        {
            return;
        }
        int count = fNames.size();
        for (int i = 0; i < count; i++)
        {
            String fName = (String) fNames.get(i);
            dr.addCompLevelValue(fName, (DbValue) viewRecord.getCell(fName).clone());
        }
    	
    }
    /**
     * Unlike the cloning version above, this stores the record's own cell objects, so the result
     * holds the same objects that viewRecord returns.
     */
    public void prepareFormulaValue(AbstractCreator lcState, JRVisiableResult dr, JRecord viewRecord)
    {
        ArrayList fNames = lcState.getFNames();
        if (fNames == null)
        {
            return;
        }
        int count = fNames.size();
        for (int i = 0; i < count; i++)
        {
            String fName = (String) fNames.get(i);
            dr.addCompLevelValue(fName, viewRecord.getCell(fName));
        }
    }

    //pre-parse values of PLFormula
    public void initialFormulaValueStorage(AbstractCreator lcState, LayoutManager lm)
    {
        // Runs once per creator; a non-null name list means parsing was already done. Simple
        // creators parse their component properties in three cases: when the manager reads a
        // single record, when the template is a data container that does not inherit data, or when
        // no manager is passed. Each of these cases marks the creator's manager single-record,
        // except for a SimpleComponentCreator when a manager is given. Other creators parse only
        // when the manager is single-record.
        if (lcState.getFNames() != null)
        {
            return;
        }
        if (isSimpleDataContainer(lcState))
        {
            if (lm != null)
            {
                if (lm.isSingleRecored())
                {
                    lcState.setFNames(RunTimeTools.parseComponentProperty(lcState.getTemplate(), lcState.env));
                    if (!(lcState instanceof SimpleComponentCreator))
                    {
                        lcState.layoutManager.setSingleRecord(true);
                    }
                }
                else if ((lcState.getTemplate() instanceof JetRptDataContainer) &&
                         !((JetRptDataContainer) lcState.getTemplate()).dataInherit.get())
                {
                    lcState.setFNames(RunTimeTools.parseComponentProperty(lcState.getTemplate(), lcState.env));
                    if (!(lcState instanceof SimpleComponentCreator))
                    {
                        lcState.layoutManager.setSingleRecord(true);
                    }
                }
            }
            else
            {
                // With no manager argument, the creator's own layoutManager is used and must
                // exist.
                lcState.layoutManager.setSingleRecord(true);
                ArrayList tempFNames = null;
                // A sub-report creator parses with its sub environment instead of its own env.
                if (lcState.layoutManager instanceof SubReportLayoutManager)
                {
                    tempFNames = RunTimeTools.parseComponentProperty(lcState.getTemplate(), ((SubReportCreator) lcState).getSubEnv());
                }
                else
                {
                    tempFNames = RunTimeTools.parseComponentProperty(lcState.getTemplate(), lcState.env);
                }
                lcState.setFNames(tempFNames);
            }
        }
        else if ((lm != null) && lm.isSingleRecored())
        {
            lcState.layoutManager.setSingleRecord(true);
            lcState.setFNames(RunTimeTools.parseComponentProperty(lcState.getTemplate(), lcState.env));
        }
    }
    /**
     * Section-object, table, section-panel and field creators are not simple data containers;
     * every other creator is.
     */
    public static boolean isSimpleDataContainer(AbstractCreator lcState)
    {
        boolean isSimpleDataContainer = true;
        if ((lcState instanceof JDSSectionObjectCreator) || (lcState instanceof TableCreator) ||
            (lcState instanceof SectionPanelCreator) || (lcState instanceof JFieldCreator))
        {
            isSimpleDataContainer = false;
        }
        return isSimpleDataContainer;
    }

    public boolean isDhtmlOnDemand()
    {
	    return getLayoutRunTimeInfo().isDhtmlOnDemand();
    }

    /**
     * Synchronized together with getDemandPageNumber, and the new value is logged at trace level.
     */
    public synchronized void setDemandPageNum(int pageNum)
    {
        this.demandPageNum = pageNum;
        if (JRLog.isTrace(6))
            JRLog.trace(6, 6300135, new Object[]{ new Integer(demandPageNum), this });
    }

    public synchronized int getDemandPageNumber()
    {
        return demandPageNum;
    }

    /**
     * Reports whether the container's parent template supplies its own data: true for section
     * objects, sub-reports, tables and sections, false for any other parent, and false under a
     * chart group rect. getDataResultInfo uses it to take the current group instead of the layout
     * manager's group tree. The parent is cast to JRObjectTemplate.
     */
    public static boolean parentHasEngine(JetRptDataContainer container)
    {
        boolean parentHasEngine = false;

        if (container.getParent() instanceof JetRptChartGroupRect)
        {
            return parentHasEngine;
        }

        JRObjectTemplate parent = (JRObjectTemplate) container.getParent();
        if (parent instanceof JetRptSectionObject || parent instanceof JetRptSubReport || parent instanceof JetRptTable || parent instanceof JetRptSection)
        {
            parentHasEngine = true;
        }
        return parentHasEngine;
    }
    /**
     * Stops sub-report and linked-report engines through the communicator. It does not set
     * stopFlag; setStopFlag handles that separately.
     */
    public void stop()
    {
        this.getCommunicator().stopSubRptEngines();
        this.getCommunicator().stopLinkRptEngines();
    }
    public void setStopFlag(boolean value)
    {
        stopFlag = value;
    }
    public boolean beSotpping()
    {
        return stopFlag;
    }
    /**
     * The creator's reference is cleared before the engine frees the group, so the creator is not
     * left pointing at a freed group.
     */
    public void notifyFreeGroupFromCreator(ContainerCreator creator, JetRptDataContainer container)
    {
        Group groupTree = creator.getGroup();
        creator.setGroup(null);
        engine.freeGroupResource(container, groupTree);
    }
    public IDataResultInfo getDataResultInfo(JetRptDataContainer container, boolean record,
                                              JSubLinkContainer jenv, LayoutManager lm) throws JRScheduleException, JRStopEngineException
    {
    	return getDataResultInfo(engine, container, record, jenv, lm);
    }

    /**
     * Produces the data result for a container using the given engine. A container allowed to
     * query for itself is fetched and counted in GTNum. Its data IO time is added, except for
     * object type 262177 outside a SubRptEnv, and its group tree is registered. A container that
     * may query but not for itself gets a fake result over the parent's group: the current group
     * when its parent has an engine, otherwise the layout manager's group tree. In every case the
     * deny list is registered.
     */
    public IDataResultInfo getDataResultInfo(JReportEngine engine, JetRptDataContainer container, boolean record,
            JSubLinkContainer jenv, LayoutManager lm) throws JRScheduleException, JRStopEngineException
    {
        JRLog.indent("getGrouptree");
        long _start = 0L;
        long end = 0L;
        if (JRLog.isTrace(5))
            JRLog.trace(5, 5300009, container);
        if (JRLog.isTrace(5))
        {
            JRLog.trace(5, 5300027, container);
            _start = System.currentTimeMillis();
        }

        IDataResultInfo drInfo = null;
        Group parentGroup = null;

        if (engine.canGetGroupQuery(container))
        {
            if (engine.canGetQueryForSelf(container))
            {
                if (JRLog.isTrace(6))
                    JRLog.trace(6, 5300008, container);
                //查询该组件自己的GroupTree
                drInfo = engine.fetch(container, record, jenv, false, jenv == null);

                // GTNum is static, so this counts group trees across all ExecuteEnv instances, not
                // only this one.
                GTNum++;
                if((container.getObjectType() != 262177) || this instanceof SubRptEnv)
                {
                	addDataIOTime(engine.getDataIOTime(container));
                }

                engine.getCommunicator().addGroupTree(drInfo.getGroupTree());
            }
            else
            {
                //查询父组件或子预备的GroupTree
                if (parentHasEngine(container))
                {
                    if (JRLog.isTrace(6))
                        JRLog.trace(6, 5300007, container);
                    parentGroup = getCurrentGroup();
                    GTNum++;
                }
                else
                {
                    if (JRLog.isTrace(6))
                        JRLog.trace(6, 5300006, new Object[]{ container, lm });
                    parentGroup = lm.getGroupTree();
                }
                // The DC resource info comes from the layout manager's environment, so lm must be
                // non-null on this path.
                drInfo = this.createFakeDataResultInfo(parentGroup, lm.getEnv().getCurDCResourceInfo());
            }
        }

        if (JRLog.isTrace(6))
        {
            end = System.currentTimeMillis();
            JRLog.trace(6, 6300007, new Long(end - _start));
        }

        if (JRLog.isError(3) && drInfo == null)
        {
            JRLog.error(3, 3300002, container);
        }
        else
        {
            if (JRLog.isTrace(6))
                JRLog.trace(6, 5300010, container);
        }
        JRLog.deIndent("getGrouptree");
        // A container that cannot get a group query at all ends up here with a fake result that
        // holds no group and no resource info.
        if (null == drInfo)
        {
        	drInfo = this.createFakeDataResultInfo(null, null);
        }

        registerDenyList(drInfo);
        return drInfo;
    }
    
    private IDataResultInfo createFakeDataResultInfo(Group topGroup, IDCResourceInfo resourceInfo)
    {
        return new FakeDataResultInfo(topGroup, resourceInfo);
    }
    /**
     * Adds to the report creator's running IO time; the report creator must be set.
     */
    public void addDataIOTime(long iot)
    {
    	reportCreator.addDataIOTime(iot);
    }
    /**
     * Static counter shared by every environment. It is incremented on each self fetch and on each
     * parent-engine fallback in getDataResultInfo, and is never reset in this class.
     */
    static int GTNum = 0;
    public static int getGTNum()
    {
        return GTNum;
    }
    /**
     * Static variant that takes the environment explicitly and returns the record instead of
     * setting it on a layout manager. Only the container queue is used; the container's section
     * list is used only when there is no container queue. baseRec is returned unchanged when
     * neither exists. Formulas are deduplicated by name, a new record adds one column per formula,
     * system variables are loaded, and the formulas run against the new record.
     */
    public static JRecord calculatePLFormula(ExecuteEnv env, JRecord record,
                                               JetRptDataContainer container, AbstractCreator lcState)
            throws JRStopEngineException
    {
        JRLog.indent("calculatePLFormula");
        if (JRLog.isTrace(6))
            JRLog.trace(6, 6300005, container);
        JRecord baseRec = record;
        FormulaQueue formulaQ = env.getFormulaQueue(container); /*first*/
        if (formulaQ == null)
        {
            if (JRLog.isTrace(6))
                JRLog.trace(6, 6300071, container);
            JRLog.deIndent("calculatePLFormula");
            return baseRec;
        }
        Vector pVectors = formulaQ.getContainerQueue();/*second*/
        if (pVectors == null)
        {
            if (formulaQ.getSectionQueue() == null)
            {
                return baseRec;
            }
            pVectors = (Vector) formulaQ.getSectionQueue().get(container);
        }
        Hashtable formulaQ1 = new Hashtable();
        boolean hasTotalRecordsFormula = false; //是否使用了TotalRecords或TotalFetchedRecords系统变量
        DbColDesc desc1, desc2;
        if (pVectors != null)
        {
            Vector formulaStringQ = new Vector();
            int cSize = pVectors.size();
            for (int fIdx = 0; fIdx < cSize; fIdx++)
            {
                JetRptFormula rptFormula = (JetRptFormula) pVectors.elementAt(fIdx);
                if (rptFormula.formulainfo.isSysVarReferred("TOTALRECORDS") ||
                   rptFormula.formulainfo.isSysVarReferred("TOTALFETCHEDRECORDS")
                   )
                    hasTotalRecordsFormula = true;

                String formulaName = rptFormula.getName();
                desc2 = (DbColDesc) formulaQ1.get(formulaName);
                if (desc2 == null)
                {
                    formulaStringQ.addElement(rptFormula);
                    desc1 = rptFormula.getColDesc();
                    desc1.setColName(formulaName);
                    formulaQ1.put(formulaName, desc1);
                }
            }
            int i = 0;
            DbColDesc[] descs = new DbColDesc[formulaQ1.size()];
            Enumeration formulaNames = formulaQ1.keys();
            while (formulaNames.hasMoreElements())
            {
                descs[i++] = (DbColDesc) formulaQ1.get(formulaNames.nextElement());
            }
            RecordWithoutBuffer newRec = new RecordWithoutBuffer(baseRec, descs);
            initSystemVariables(env.getEngine(), container, hasTotalRecordsFormula, lcState);
            runFormulas(env.getEngine(), formulaStringQ, newRec, container, lcState);
            if (JRLog.isTrace(6))
                JRLog.trace(6, 6300006, container);
            JRLog.deIndent("calculatePLFormula");
            return newRec;
        }
        else
        {
            if (JRLog.isTrace(6))
                JRLog.trace(6, 6300071, container);
            JRLog.deIndent("calculatePLFormula");
            return baseRec;
        }
    }
    /**
     * Static counterpart of prepareSystemVariables, with these differences. No aggregation object
     * or global page number is set. Fetch date and time are read only when the system variable has
     * a fetch date. Errors go to the stream engine's listener. Failing totals are set to 0 instead
     * of being left unchanged. The print date is taken with getDate here.
     */
    private static final void initSystemVariables(JReportEngine engine, JetRptDataContainer container,
                                   boolean hasTotalRecordsFormula, AbstractCreator lcState)
                                   throws JRStopEngineException
    {
        JavaFormula jConetainer = obtainJavaFormula(engine, container, lcState);

        //设置userName这样的系统变量
        jConetainer.__sys__USERNAME().set(engine.getSystemVariable().getUserName());
        jConetainer.__sys__USERNAME(jConetainer.__sys__USERNAME());
        jConetainer.setNoRecord(engine.isNoRecord(container));

        if (engine.getSystemVariable().getFetchDate() != null)
        {
            try
            {
                Date fetchDate = engine.getFetchDate(container);
                if (fetchDate != null)
                {
                    jConetainer.__sys__FETCHDATE().set(fetchDate.getTime());
                    jConetainer.__sys__FETCHDATE(jConetainer.__sys__FETCHDATE());
                }

                Date fetchTime = engine.getFetchTime(container);
                if (fetchTime != null)
                {
                    jConetainer.__sys__FETCHTIME().set(fetchTime.getTime());
                    jConetainer.__sys__FETCHTIME(jConetainer.__sys__FETCHTIME());
                }
            }
            catch (JRScheduleException jrse)
            {
                if (JRLog.isError(2))
                    JRLog.error(2, 98317, jrse);
                // The listener comes from the engine's stream engine, because a static method has
                // no rptListener field to use.
                if (engine.getStreamEngine().getRptListener() != null)
                    engine.getStreamEngine().getRptListener().noteError(Thread.currentThread(), jrse, 0, jrse.getMessage());
            }
        }

        if (engine.getSystemVariable().getModifiedDate() != null)
        {
            jConetainer.__sys__MODIFIEDDATE().set(engine.getSystemVariable().getModifiedDate().getDate());
            jConetainer.__sys__MODIFIEDDATE(jConetainer.__sys__MODIFIEDDATE());
            jConetainer.__sys__MODIFIEDTIME().set(engine.getSystemVariable().getModifiedDate().getTime());
            jConetainer.__sys__MODIFIEDTIME(jConetainer.__sys__MODIFIEDTIME());
        }

        DSSubStream _dsStream = (DSSubStream) engine.getCommunicator().getDataStream(0);
        jConetainer.__sys__PRINTDATE().set(_dsStream.getPrintDate().getDate());
        jConetainer.__sys__PRINTDATE(jConetainer.__sys__PRINTDATE());
        jConetainer.__sys__PRINTTIME().set(_dsStream.getPrintDate().getTime());
        jConetainer.__sys__PRINTTIME(jConetainer.__sys__PRINTTIME());
        jConetainer.__sys__PAGENUMBER().set(engine.getCommunicator().getCurPage().getPageNum());
        jConetainer.__sys__PAGENUMBER(jConetainer.__sys__PAGENUMBER());
        if (hasTotalRecordsFormula)
        {
            try
            {
                jConetainer.__sys__TOTALFETCHEDRECORDS().set(engine.getTotalFecthRecords(container));
                jConetainer.__sys__TOTALFETCHEDRECORDS(jConetainer.__sys__TOTALFETCHEDRECORDS());
                jConetainer.__sys__TOTALRECORDS().set(engine.getTotalRecords(container));
                jConetainer.__sys__TOTALRECORDS(jConetainer.__sys__TOTALRECORDS());
            }
            catch (JRScheduleException jrse)
            {
                // Both totals become 0 when either lookup fails, so formulas see zero rather than
                // an earlier count.
                jConetainer.__sys__TOTALFETCHEDRECORDS().set(0L);
                jConetainer.__sys__TOTALFETCHEDRECORDS(jConetainer.__sys__TOTALFETCHEDRECORDS());
                jConetainer.__sys__TOTALRECORDS().set(0L);
                jConetainer.__sys__TOTALRECORDS(jConetainer.__sys__TOTALRECORDS());
            }
        }
    }
    /**
     * Same steps as execFormulas, but the formula object is obtained through the engine passed in.
     */
    private static final boolean runFormulas(JReportEngine engine,
    										Vector pVectors,
                                            JRecord newRec,
                                            JetRptDataContainer container,
                                            AbstractCreator lcState)
    {
        if (pVectors != null)
        {
        	JavaFormula jConetainer = obtainJavaFormula(engine, container, lcState);
            int count = pVectors.size();
            synchronized (jConetainer)
            {
                jConetainer.setRecord(newRec);
                jConetainer.__sys__RECORDNUMBER().set(1L);
                jConetainer.__sys__RECORDNUMBER(jConetainer.__sys__RECORDNUMBER());
                for (int i = 0; i < count; i++)
                {
                    JetRptFormula formula = (JetRptFormula) pVectors.elementAt(i);
                    if (formula.isNextPrev())
                    {
                        continue;
                    }
                    formula.exec(jConetainer);
                }
            }
            return true;
        }
        return false;
    }
    /**
     * Same caching as getJavaFormulaContainer, using the engine argument instead of the field.
     */
    private static JavaFormula obtainJavaFormula(JReportEngine engine, JetRptDataContainer container, AbstractCreator lcState)
    {
        JavaFormula c = lcState.getJavaFormula();
        JReportEngine engineTmp = engine;
		if (null == c)
        {
			if (engineTmp instanceof JCompEngine)
			{
				engineTmp = ((JCompEngine)engine).getReportEngine();
			}
			c = engineTmp.buildJavaFormulaContainer(container);
            lcState.setJavaFormula(c);
        }
        return c;
    }
    /**
     * Visibility, position and suppression checks are all evaluated by the RunTimeTools helper
     * against the given record.
     */
    public boolean isInvisible(JRObjectTemplate obj, JRecord record)
    {
        return _runtimeTools.isInvisible(obj, record);
    }
    public int getX_Value(JRObjectTemplate anObj, JRecord parentRec)
    {
        return _runtimeTools.getX_Value(anObj, parentRec);
    }
    public int getY_Value(JRObjectTemplate anObj, JRecord parentRec)
    {
        return _runtimeTools.getY_Value(anObj, parentRec);
    }
    /**
     * 设置异常监听对象
     *
     * @param listener -
     *            EngineErrorListener
     */
    public void setRptListener(EngineErrorListener listener)
    {
        this.rptListener = listener;
    }
    public EngineErrorListener getRptListener()
    {
        return this.rptListener;
    }
    public void removeRptListener()
    {
        this.rptListener = null;
    }
    public boolean isNoRecord()
    {
        return noRecord;
    }
    public void setNoRecord(boolean value)
    {
        noRecord = value;
    }

    public boolean isSuppressEmpty(JRObjectTemplate obj, JRecord record)
    {
        return _runtimeTools.isSuppressEmpty(obj, record);
    }

    public boolean isSuppressIfNoRecord(JRObjectTemplate obj, JRecord record)
    {
        return _runtimeTools.isSuppressIfNoRecord(obj, record);
    }
    public boolean isNeedNLS()
    {
        return needNLS;
    }

	/**
	 * Ignored while NLS is disabled, so needNLS keeps its previous value.
	 */
	public void setNeedNLS(boolean needNLS)
	{
		 if(!enableNLS)
	        {
	            return;
	        }
	        this.needNLS = needNLS;
	    }

    /**
     * The list is created on first use and collects results in the order they are added.
     */
    public void addSecRemoveChilders(JRObjectResult temp)
    {
        if(secRemoveChilders == null)
        {
            secRemoveChilders = new ArrayList();
        }
        secRemoveChilders.add(temp);
    }
    public List getSecRemoveChilders()
    {
        return secRemoveChilders;
    }
    public void clearSecRemoveChiders()
    {
        if(secRemoveChilders != null)
        {
            secRemoveChilders.clear();
            secRemoveChilders = null;
        }
    }

    public boolean isHighPrecision()
    {
        return getLayoutRunTimeInfo().isHighPrecision();
    }

    public void setHighPrecision(boolean value)
    {
        getLayoutRunTimeInfo().setHighPrecision(value);
    }

    public int getCurrentQueryID()
    {
        return this.currentQueryID;
    }
    public void setCurrentQueryID(int queryID)
    {
        this.currentQueryID = queryID;
    }

    public boolean isDhtmlPipeLine()
    {
    	return getLayoutRunTimeInfo().isDhtmlPipeLine();
    }

    public boolean runLinkReport()
    {
    	return getLayoutRunTimeInfo().runLinkReport();
    }

    public ImgInfo getImgInfo()
    {
    	return getLayoutRunTimeInfo().getImgInfo();
    }

    /**
     * True only when the current page equals the last entry of the report creator's public page
     * list; an empty list gives false. Example: public pages 3 and 7 with current page 7 give
     * true, while current page 3 gives false.
     */
    public boolean isPublicPageForCurrentPage()
    {
        int[] publicPageNums = reportCreator.getPublicPages();
        if(publicPageNums.length != 0)
        {
            if(getCommunicator().getCurPageNum()==publicPageNums[publicPageNums.length-1])
            {
                return true;
            }
        }
        return false;
    }

    public void registerIterateInfo(JRObjectTemplate cellObj, boolean isIterate)
    {
        engine.getCommunicator().registerIterateInfo(engine, cellObj, isIterate);
    }
    public void registerPosterityOverInfo(JetRptDataContainer dc)
    {
        engine.getCommunicator().registerPosterityOverInfo(engine, dc);
    }
    public void setInspectContainerList(List inspectContainerList)
    {
        this.inspectContainerList = inspectContainerList;
    }
    public void setFilterSubIdx(int filterSubIdx)
    {
        this.filterSubIdx = filterSubIdx;
    }
    public List getInspectContainerList()
    {
        return this.inspectContainerList;
    }

    public int getFilterSubIdx()
    {
        return this.filterSubIdx;
    }

    /**
     * With no containers to inspect, the value list counts as ready. Otherwise the communicator
     * decides, with filterSubIdx passed as a short.
     */
    public boolean isValueListReady()
    {
        if((null == inspectContainerList || 0 == inspectContainerList.size()))
        {
            return true;
        }
        return engine.getCommunicator().isIterateLastTime(new Short((short)filterSubIdx), inspectContainerList);
    }

    /**
     * A null container is logged as an error and treated as not involved.
     */
    public boolean ifControlFilterInvolved(JetRptDataContainer dc)
    {
        if(null == dc)
        {
            if(JRLog.isError(3))
            {
                JRLog.error(3, 2300083, "in method of ifControlFilterInvolved(JetRptDataContainer container) in ExecuteEnv class, the param container is null, please check it!");
                JRLog.error(3, 2300106);
            }
            return false;
        }
        return engine.getCommunicator().ifControlFilterInvolved(engine, dc);
    }

    /**
     * quoteObj is not used here; the name comes from the current group, and the result is null
     * when there is no current group.
     */
    public DbValue getGroupName(JRObjectTemplate quoteObj)
    {
        Group group = getGroupBasedOnGroupNameRpt(quoteObj);
        return null == group? null : group.getGroupName();
    }
    public Group getGroupBasedOnGroupNameRpt(JRObjectTemplate quoteObj)
    {
    	return getCurrentGroup();
    }
    /**
     * Starts at 1 and changes only through the reset and increment methods below.
     */
    public int getPageNumOnCurrentPP()
    {
        return pageNumOnCurrentPP;
    }
    public void resetPageNumOnCurrentPP()
    {
        this.pageNumOnCurrentPP = 1;
    }
    public void incPageNumOnCurrentPP()
    {
        pageNumOnCurrentPP++;
    }

    /**
	 * 描述：判断当前打印模式是否是DHTML模式
	 * @return boolean 返回true表示是，false表示否。
	 */
	public boolean isDHTML()
    {
		return getLayoutRunTimeInfo().isDhtml();
    }
    /**
     * The link environment is created on first use and reused by later triggers.
     */
    public LinkContactInfo triggerLinkReport(JRVisiableResult dr, JRecord childRec, LinkContactInfo info)
    {
        if(null == linkEnv)
        {
            linkEnv = new LinkEnv(this);
        }
        return linkEnv.triggerLinkReport(dr, childRec, info);
    }
    /**
     * Relies on triggerLinkReport having created linkEnv first.
     */
    public void reUseLinkResultInfo(JRVisiableResult dr, LinkContactInfo info)
    {
        linkEnv.reUseLinkResultInfo(dr, info);
    }
    public Vector getErrSubReport()
    {
        return this.engine.getCommunicator().getErrSubReport();
    }
    public void addGroupTree(Group group){
    	getCommunicator().addGroupTree(group);
    }
    public Group getCurrentGroup(){
    	return this.currentGroup;
    }
    public boolean canGetGroupQuery(JetRptDataContainer container){
    	return this.engine.canGetGroupQuery(container);
    }
    public boolean canGetQueryForSelf(JetRptDataContainer container){
    	return this.engine.canGetQueryForSelf(container);
    }
    public DSPage getCurPage(){
    	return getCommunicator().getCurPage();
    }
    public JReportEngine getEngine(){
    	return this.engine;
    }
	public Hashtable getParameters(){
		return this.engine.getReportEngineEnv().getParameters();
	}
	public void addDirtyInfo(String groupName)
	{
		this.getCommunicator().addDirtyInfo(groupName);
	}
    public JavaFormula getJavaFormula(JetRptDataContainer dc){
    	return this.engine.getJavaFormula(dc);
    }
    /**
     * Adds the container's data IO time from the report-level engine and registers the deny list,
     * the same bookkeeping getDataResultInfo does for self queries.
     */
    public IDataResultInfo fetch(JetRptDataContainer jdc, boolean top, JSubLinkContainer jenv, boolean pipe, boolean callerTop) throws JRScheduleException, JRStopEngineException{
    	IDataResultInfo drInfo = this.engine.fetch(jdc, top, jenv, pipe, callerTop);
    	addDataIOTime(this.engine.getReportLevelEngine().getDataIOTime(jdc));
    	registerDenyList(drInfo);
    	return drInfo;
    }
    /**
     * The engine must be a JCompEngine, because it is cast.
     */
    public IDataResultInfo fetch(JetRptDataContainer jdc, boolean top, boolean pipe, boolean callerTop) throws JRStopEngineException, JRScheduleException{
    	IDataResultInfo drInfo = ((JCompEngine)engine).fetch(jdc,top,pipe,callerTop);
    	addDataIOTime(this.engine.getReportLevelEngine().getDataIOTime(jdc));
    	registerDenyList(drInfo);
    	return drInfo;
    }
    public FormulaQueue getFormulaQueue(JetRptDataContainer dc){
    	return this.engine.getFormulaQueue(dc);
    }
    /**
     * The stream at index is cast to DSSubStream.
     */
    public DSSubStream getDataStream(int index) throws JRStopEngineException{
    	return (DSSubStream)getCommunicator().getDataStream(index);
    }
    public JetRptSystemVariable getSystemVariable(){
    	return this.engine.getSystemVariable();
    }
	public ConditionalExportTimeInfo getExportTimeInfo()
	{
		return getCommunicator().getExportTimeInfo().getChartExportTimeInfo().getConditionalChartExportInfo();
	}
	public ChartExportInfo getChartExportTimeInfo()
	{
		return getCommunicator().getExportTimeInfo().getChartExportTimeInfo();
	}
    public JReportEngine getMainReportEngine(){
    	return this.engine.getMainReportEngine();
    }
    public Object getObjectCreater(JRObjectTemplate jrot){
    	return this.getCommunicator().getObjectCreater(jrot);
    }
    public JCommunicator getCommunicator(){
    	return this.engine.getCommunicator();
    }
    public void setObjectCreater(JRObjectTemplate jrot,AbstractCreator ac){
    	this.getCommunicator().setObjectCreater(jrot, ac);
    }
    public FormCreator getFormCreator(){
    	return this.getCommunicator().getFormCreator();
    }
    public boolean isNoRecord(JetRptDataContainer container) throws JRStopEngineException{
    	return this.engine.isNoRecord(container);
    }
    public ParamDesc getParameter(String key){
    	return this.engine.getParameter(key);
    }
    /**
     * NLS accessors return null while NLS is disabled; the two field managers below come from
     * runtimeInfo, which must be set.
     */
    public NLSBundleInfo getNlsBundle()
    {
        if(!enableNLS)
        {
            return null;
        }
    	return getCommunicator().getNlsBundle();
    }
    
    public JFieldValueNLSManager getFieldNLSManager()
    {  
        if(!enableNLS)
        {
            return null;
        }
        return runtimeInfo.getFieldNlsManager();
    }
    
    public JFieldValueNLSManager getCatalogFieldNlsManager()
    {  
        if(!enableNLS)
        {
            return null;
        }
        return runtimeInfo.getCatalogFieldNlsManager();
    }
    
    public int getFromEncoding(){
    	return getCommunicator().getFromEncoding();
    }
    public int getToEncoding(){
    	return getCommunicator().getToEncoding();
    }
    public void initialSubLinks(JSubLinkContainer jsc, JetRptSubLink jsl, JRecord jr){
    	jsc.initialSubLinks(engine, jsl, jr);
    }
    public DSObjectRecycler getRecycler(){
    	return this.engine.getRecycler();
    }
    public SecurityContext getSecCxt(){
    	return this.engine.getSecurityContext();
    }
    public Locale getLocale(){
    	return this.getCommunicator().getLocale();
    }
    public TimeZone getTimeZone(){
    	return this.getCommunicator().getTimeZone();
    }
    public boolean isFastPass(){
    	return this.getCommunicator().isFastPass();
    }
    public Date getFetchDate(JetRptDataContainer dc) throws JRScheduleException, JRStopEngineException{
    	return this.engine.getFetchDate(dc);
    }
    public Time getFetchTime(JetRptDataContainer dc) throws JRScheduleException, JRStopEngineException{
    	return this.engine.getFetchTime(dc);
    }
    public String getSqlStatement(JetRptDataContainer dc) throws JRScheduleException, JRStopEngineException{
    	return this.engine.getSqlStatement(dc);
    }
    public int getQueryId(JetRptDataContainer dc) throws JRScheduleException, JRStopEngineException{
    	return this.engine.getQueryId(dc);
    }
    public boolean getDoCLS(JetRptDataContainer dc){
    	return this.engine.getDoCLS(dc);
    }
    public boolean getIsDenyAll(JetRptDataContainer dc){
    	return this.engine.getIsDenyAll(dc);
    }
    public Vector getDeniedFlds(JetRptDataContainer dc){
    	return this.engine.getDeniedFlds(dc);
    }
    public int getResolution(){
    	return this.getCommunicator().getResolution();
    }
    public Hashtable getCtFormulaQueue(JetRptDataContainer dc){
    	return this.engine.getCtFormulaQueue(dc);
    }
    public void setDSTOC(DSTOC toc){
    	this.engine.getCommunicator().setDSTOC(toc);
    }
    public int getLayoutType(){
    	return getLayoutRunTimeInfo().getLayoutType();
    }
    /**
     * Page count kept by the communicator, as opposed to getCurPageNum, which gives the current
     * page.
     */
    public int getGolbalTotalPageNum(){
        return this.getCommunicator().getPageNum();
    }
    public boolean isRptFromLc(){
    	return this.engine.getCommunicator().isRptFromLc();
    }
    public boolean isWithPage(){
    	return this.engine.getCommunicator().isWithPage();
    }
    public void setCurrentGroup(Group group){
    	this.currentGroup = group;
    }
    public void setDbBuffer(JDbBufferCursor dbBuffer,boolean addFlag){
    	this.engine.getCommunicator().setDbBuffer(dbBuffer, addFlag);
    }
    public void addSubRoot(int index,Group subRoot){
    	this.engine.getCommunicator().addSubRoot(index, subRoot);
    }
    public void initDataStream(FakeRecordModel rm, FakeDbBufferCursor dbBuffer){
    	this.engine.getCommunicator().initDataStream(rm, dbBuffer);
    }
    public int getEngineType(){
    	return this.engine.getRptSetEngine().getType();
    }
    public boolean hasParamsForLinkRptView(){
    	return this.engine.hasParamsForLinkRptView();
    }
    public int getEngineID()
    {
    	return this.engine.getID();
    }
    /**
     * True when the engine is a JSubReportEngine; the sub-report getters below return null, or do
     * nothing, otherwise.
     */
    public boolean withinSubReportEngine()
    {
    	return this.engine instanceof JSubReportEngine;
    }
    public boolean isSingleThread(){
    	return runtimeInfo.isSingleThread();
    }
    public IntKeyHashtable getWidthFldInTable(){
    	return this.engine.getWidthFldInTable();
    }
    public boolean hasSubLink()
    {
    	return ((JCompEngine)engine).hasSubLink();
    }
    public DSSubReport getDSSubRpt(JetRptObject obj)
    {
    	if(!withinSubReportEngine())
    		return null;
    	return ((JSubReportEngine)engine).getDSSubRpt(obj);
    }
    public void setDSSubRpt(JetRptSectionObject soBind, DSSubReport subRptTmp)
    {
    	if(!withinSubReportEngine())
    		return;
    	((JSubReportEngine)engine).setDSSubRpt(soBind, subRptTmp);
    }
    /**
     * The field name is upper-cased before the lookup in the last record of sub-stream subIdx.
     */
    public DbValue getReturnValue(String fldName, int subIdx) throws JRStopEngineException
    {
    	return ((DSSubStream)getCommunicator().getDataStream(subIdx)).getLastRecord().getCell(fldName.toUpperCase());
    }
    public void freeGroupResource(JetRptDataContainer dc, Group group){
    	this.engine.freeGroupResource(dc, group);
    }
    public void clear(){
    	this.engine.clear();
    }
    public JReportEngine getReportEngine()
    {
    	if(!withinSubReportEngine())
    		return null;
    	return ((JSubReportEngine)engine).getReportEngine();
    }
    public FormulaQueue getFormulaQueue()
    {
    	if(!withinSubReportEngine())
    		return null;
    	return ((JSubReportEngine)engine).getFormulaQueue();
    }
    /**
     * Both UDS field getters cast the engine to JCompEngine.
     */
    public String[] getUDSFields()
    {
    	return ((JCompEngine)engine).getUDSFields();
    }
	public String[] getUDSRuntimeFields() throws JRStopEngineException 
	{
		return ((JCompEngine)engine).getUDSRuntimeFields();
	}
	public JReportEngine initSectionObject(JReportEngine mainEngine, JetRptDataContainer obj,String parameters)
    {
    	return getCommunicator().initSectionObject(mainEngine, obj, parameters);
    }
	public int subIndex(String dcName){
		return getCommunicator().subIndex(dcName);
	}
    /**
     * A null manager is logged as an error and not registered. Otherwise the manager is registered
     * and its base folder recorded as the report path for the sub index.
     */
    private void registerFieldNlsManager(int subIdx, JFieldValueNLSManager fnManager)
    {
        if(null == fnManager)
        {
            if(JRLog.isError(2))
            {
                JRLog.error(2, 2300107, new Object[]{ new Integer(subIdx), fnManager });
            }
        }
        else
        {
	        String str = fnManager.getBaseFolderStr();
	        this.engine.getCommunicator().putNlsManager(fnManager);
	        this.engine.getCommunicator().addRptPathItem(subIdx, str);
        }
    }
    public int getSubIdxOfRpt()
    {
        return this.subIdxOfRpt;
    }
    /**
     * The sub index is stored before the NLS check, so key prefixes stay correct when NLS is off.
     * The field, catalog and INLS map registrations happen only while NLS is enabled.
     */
    public void putNLSManagerInfo(int subIdx)
    {
        this.subIdxOfRpt = subIdx;
        if(!enableNLS)
        {
            return;
        }
        registerFieldNlsManager(subIdx, runtimeInfo.getFieldNlsManager());
        registerCatalogNlsManager(subIdx, runtimeInfo.getCatalogFieldNlsManager());
        registerINLSMap(subIdx, runtimeInfo.getInlsMap());
    }
    
    /**
     * A null map only produces a trace entry, unlike the two manager registrations, which log
     * errors.
     */
    private void registerINLSMap(int subIndex, INLSMap inlsMap)
    {
        if(null == inlsMap)
        {
            if(JRLog.isTrace(6))
            {
                JRLog.trace(6, 6300137, new Object[]{ new Integer(subIndex), inlsMap });
            }
        }
        else
        {
        	engine.getCommunicator().addINLSMap(subIndex, inlsMap);
        }
        
    }

    /**
     * Same as registerFieldNlsManager, but the folder is recorded as the catalog NLS path.
     */
    private void registerCatalogNlsManager(int subIdx, JFieldValueNLSManager fnManager)
    {
        if(null == fnManager)
        {
            if(JRLog.isError(2))
            {
                JRLog.error(2, 2300108, new Object[]{ new Integer(subIdx), fnManager });
            }
        }
        else
        {
	        String str = fnManager.getBaseFolderStr();
	        this.engine.getCommunicator().putNlsManager(fnManager);
	        this.engine.getCommunicator().addCatalogNlsPath(subIdx, str);
        }
    }

    /**
     * Writes the communicator's public listeners field directly, so every environment on that
     * communicator sees the change.
     */
    public void setListeners(Vector listeners){
    	getCommunicator().listeners = listeners;
    }
    public Vector getListeners(){
    	return getCommunicator().listeners;
    }

    public JRecordModel getOriginalRM(JRecordModel rm){
    	return getCommunicator().getOriginalRM(rm);
    }

    public JDbBufferCursor getDbBuffer(int index){
    	return getCommunicator().getDbBuffer(index);
    }
    public JDbBufferCursor getDbBuffer(int index,JReportEngine re){
    	return getCommunicator().getDbBuffer(index, re);
    }
    public void removeDirtyInfo(String groupName) throws JRStopEngineException{
    	getCommunicator().removeDirtyInfo(groupName);
    }
    public void fault(){
    	getCommunicator().fault();
    }
    public boolean isEngineFinished(){
    	return getCommunicator().isEngineFinished();
    }
    public int registIndex(){
    	return getCommunicator().registIndex();
    }
    public void putTPageNumber(int subIndex, int pageN){
    	getCommunicator().putTPageNumber(subIndex, pageN);
    }
    public void preinitEngine() throws EngingPreinitException{
    	this.engine.preinitEngine();
    }
    public void refreshSubLink(JReportEngine mainEngine, JRecord jr) throws JRScheduleException{
    	((JCompEngine)this.engine).refreshSubLink(mainEngine, jr);
    }
    public JetRptDataContainer getDataContainer(){
    	return ((JCompEngine)engine).getDataContainer();
    }
    public int getCurPageNum(){
    	return getCommunicator().getCurPageNum();
    }
    public boolean isCompressNoRecord(){
    	return this.engine.isCompressNoRecord();
    }
    public DSDataStreamable getCurDataStreamNoLock(int index, JReportEngine jre){
    	return getCommunicator().getCurDataStreamNoLock(index, jre);
    }
    public DSDataStreamable getCurDataStreamNoLockTmp(JetRptSectionObject sectionObj){
    	return getCommunicator().getCurDataStreamNoLockTmp(sectionObj);
    }
    public int getTotalFecthRecords(JetRptDataContainer dc) throws JRScheduleException{
    	return this.engine.getTotalFecthRecords(dc);
    }
    public int getTotalRecords(JetRptDataContainer dc) throws JRScheduleException{
    	return this.engine.getTotalRecords(dc);
    }
    public int getSubIdx(DSTemplatible dsTemplatible)
    {
    	return getCommunicator().getSubIdx(dsTemplatible);
    }
    public int getQueryIndex(JetRptDataContainer jdc,int ext) throws JRScheduleException, JRStopEngineException{
    	return this.engine.getQueryIndex(jdc, ext);
    }
    public JReportEngine getReportEngine(int index)
    {
        return getCommunicator().getReportEngine(index);
    }
    public EngineErrorListener getRptListener1() {
    	return this.engine.getStreamEngine().getRptListener();
    }
    public boolean getDoCLS() {
    	return this.engine.getDoCLS();
    }
    public boolean getIsDenyAll() {
    	return this.engine.getIsDenyAll();
    }
    public Vector getDeniedFlds() {
    	return this.engine.getDeniedFlds();
    }
    public IntKeyHashtable getColsInRptTable(){
    	return this.engine.getColsInRptTable();
    }

   /**
    * A sub-report engine that runs as a component engine uses its main engine's recycler; every
    * other engine uses its own.
    */
   public DSObjectRecycler getFitDSRecycler()
   {
	       DSObjectRecycler ret = null;
	       if(withinSubReportEngine() && ((JSubReportEngine)engine).isCompEngine())
	      {
	           ret = ((JSubReportEngine)engine).getMainEngine().getRecycler();
	       }
	       else
	       {
	           ret = engine.getRecycler();
	       }
	       return ret;
	}
   /**
    * Looks the component up by name in the engine's report and casts the result to a data
    * container.
    */
   public JetRptDataContainer getTargetComp(JetString compName) {
		return (JetRptDataContainer)getEngine().getReport().nameToObject(compName.get());
	}
	public JRecord getSynRecord(JRecord record) {
		return new SynRecord(this, record);
	}
	public boolean getFetchSupportInfo()
	{
		return getEngine().getFetchSupportInfo();
	}
	public boolean isReRunSave()
	{
		return getEngine().isReRunSave();
	}
	public boolean isReRun() {
		return getEngine().isReRun();
	}
	public JetRptDataContainer checkDataContainer(JetRptDataContainer dc) throws JRScheduleException
	{
		return (JetRptDataContainer)getEngine().checkDataContainer(dc);
	}
	public LayoutRunTimeInfo getLayoutRunTimeInfo()
	{
		return this.runtimeInfo;
	}
	/**
	 * enableNLS is recomputed only when the runtime info and its NLS parameter both exist: NLS
	 * model 1 enables it and any other model disables it. Otherwise the previous setting stays.
	 */
	public void setRuntimeInfo(LayoutRunTimeInfo env)
	{
		this.runtimeInfo = env;
        if(null != this.runtimeInfo && null != this.runtimeInfo.getNlsParam())
        {
            this.enableNLS = this.runtimeInfo.getNlsParam().getNLSModel() == 1;
        }
        if(JRLog.isTrace(4))
        {
            JRLog.trace(4, 6300138, new Object[]{ Boolean.valueOf(enableNLS) });
        }
	}
	
	public Hashtable getSummaryCache()
	{
		return this.summaryCache;
	}
	/**
	 * Replacing the table detaches this environment from the cache it shared with its parent or
	 * children.
	 */
	public void setSummaryCache(Hashtable table)
	{
		this.summaryCache = table;
	}
	
	/**
	 * Returns the dirty-field cache table, which copy constructors hand to child environments by
	 * reference.
	 */
	public Hashtable getDirtyFieldCache()
	{
		return this.dirtyFieldCache;
	}
	public void setDirtyFieldCache(Hashtable table)
	{
		this.dirtyFieldCache = table;
	}
	
	/**
	 * Computes the summary flag once per field and caches it as a Boolean in the shared summary
	 * cache. The field must be a JetRptDBField, since isSummary casts it.
	 */
	public boolean checkIsSummary(JetRptField field)
	{
		if(this.getSummaryCache().get(field) == null)
		{
			this.getSummaryCache().put(field, this.isSummary(field));
		}
        return ((Boolean)this.getSummaryCache().get(field)).booleanValue();
	}
	/**
	 * A field without a formula is not a summary.
	 */
	private boolean isSummary(JetRptField field)
    {
        JetRptFormula formula = null;
        boolean iSummaryField = false;

        formula = engine.getRptFormula((JetRptDBField)field);

        if(formula != null)
        {
            iSummaryField = formula.isSumFormula();
        }
        return iSummaryField;
    }
	
	/**
	 * Same caching as checkIsSummary, but for the dirty flag in the shared dirty-field cache.
	 */
	public boolean isDirtyField(JetRptField fld)
	{
		if(this.getDirtyFieldCache().get(fld) == null)
		{
			this.getDirtyFieldCache().put(fld, this.isDirty(fld));
		}
        return ((Boolean)this.getDirtyFieldCache().get(fld)).booleanValue();
	}

    /**
     * Non-database fields and fields without a formula are not dirty. With a summary formula, the
     * field is dirty when a section appears among its ancestors, checked from the grandparent up,
     * before a report body or the root. With any other formula, the field is dirty when the
     * formula uses page variables, but only if the field sits inside a group header panel;
     * otherwise the result is false.
     */
    private boolean isDirty(JetRptField fld)
    {
        boolean isDirty = false;
        if(!(fld instanceof JetRptDBField))
        {
            return isDirty;
        }

        JetRptFormula rptFormula = null;
        rptFormula = engine.getRptFormula((JetRptDBField)fld);

        if(rptFormula != null)
        {
            if (rptFormula.isSumFormula())
            {
                // The loop moves up before testing, so the direct parent itself is never checked.
                // Example: a field in panel P inside section S is dirty, because S is reached as
                // the grandparent.
                JetObject jObj = (JetObject) fld.getParent();
                while (jObj != null)
                {
                    jObj = (JetObject) jObj.getParent();
                    if (jObj instanceof JetRptSection)
                    {
                        isDirty = true;
                        break;
                    }
                    else if (jObj instanceof JetRptReportBody)
                    {
                        break;
                    }
                }
            }
            else
            {
                isDirty = rptFormula.usePageVars();
                JetObject jObj = (JetObject) fld.getParent();
                // The walk stops at the first group header panel; reaching the root without one
                // returns false whatever the page-variable result was.
                while (!(jObj instanceof JetRptGroupHeaderPanel))
                {
                    if (jObj.getParent() == null)
                    {
                        return false;
                    }
                    jObj = (JetObject) jObj.getParent();
                }
            }
        }
        return isDirty;
    }
    
    public JetRptFormula getRptFormula(JetRptDBField fld){
    	return this.engine.getRptFormula(fld);
    }
    public Scope getScope(JetRptDataContainer dc){
    	return this.engine.createScope(dc);
    }
    /**
     * Returns null for engines that are not a JCompEngine.
     */
    public String getFunction(JetRptDBField dbField){
    	if(engine instanceof JCompEngine){
    		return ((JCompEngine)engine).getFunction(dbField);
    	}
    	return null;
    }
	public Vector getSectionMappingNames(JetRptSection section){
		return ((JCompEngine)engine).getSectionMappingNames(section);
	}
	public String getFilterControlDisplayName(JetRptFilterControl jfControl){
		return this.engine.getFilterControlDisplayName(jfControl);
	}
	public ParameterInteractiveModeEnv getParameterFormEnv(String page) throws JRScheduleException{
		return this.engine.getParameterFormEnv(page);
	}
	public ServerInfo getServerInfo(){
		return this.engine.getServerInfo();
	}
	public LinkEnv getLinkEnv(){
		return this.linkEnv;
	}
	/**
	 * Uses the current DC resource info's display rounding mode, or 6 when no resource info is
	 * set.
	 */
	public int getCurRoundingMode()
	{
		if(curDCResourceInfo != null)
			return curDCResourceInfo.getDisplayRoundingMode();
		else
			return 6;
	}
	public IDCResourceInfo getCurDCResourceInfo()
	{
		return this.curDCResourceInfo;
	}
	public void setCurDCResourceInfo(IDCResourceInfo driver)
	{
		this.curDCResourceInfo = driver;
	}
	public IDCResourceInfo getDCResourceInfo(IDataContainer dc){
		return this.engine.getDCResourceInfo(dc);
	}
	/**
	 * Looks up the engine's resource info for dc and makes it current; a null lookup result clears
	 * the current info.
	 */
	public void setCurDCResourceInfo(IDataContainer dc)
	{
		setCurDCResourceInfo(getDCResourceInfo(dc));
	}


	/**
	 * 获得当前的某一数据区域的字典表映射关系.
	 * @param obj - 指代数据区域
	 * @return {@link ContainerRuntimeNameMap}
	 */
	public ContainerRuntimeNameMap getCurrentRuntimeColMap(JetObject obj)
	{
		// Finds the data container that owns obj and returns its runtime column map, looked up by
		// instance name. With no container, it logs an error and returns null.
		ContainerRuntimeNameMap runtimeColMap = null;
		IDataContainer container = EngineTools.getDataContainer(obj);
		if (container != null) {
			runtimeColMap =  runtimeInfo.getRuntimeColPool().getContainerMap(
					container.getInstName());
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6300139, new Object[]{ container, runtimeColMap });
		} else {
			if (JRLog.isError(2))
				JRLog.error(2, 2300109, new Object[]{ container });
		}
		return runtimeColMap;
	}
	
	public String getReportPath(int subId)
	{
		return this.engine.getSpeicalFieldValueForRptSetPath(subId);
	}
	
	public String getCatlogPath(JetRptSystemField systemField)
	{
		return this.engine.getSpeicalFieldValueForCatlogPath(systemField);
	}
	
	private int currentSubIndex()
	{
		// Under a sub-report root creator, the sub index of that creator's SubRptEnv is used;
		// otherwise the index is 0.
		if(this._rootBodyCreator instanceof SubReportCreator)
		{
			return ((SubRptEnv)this._rootBodyCreator.env).getSubIndex();
		}
		return 0;
	}
	private void registerDenyList(IDataResultInfo drInfo)
	{
		// The deny list of the newest result is kept for getDenyListByQualify on every call, but
		// it is registered with the security export info only on the first call, keyed by sub
		// index and the current container's template index. currentDataContainer must be set,
		// since its template index is read on every call.
		denyList = drInfo.getDenyList();
        int subindex = currentSubIndex();
        int tableIndex = this.currentDataContainer.getTemplateIndex();
        
        if (!denyListRegistered) 
        {
            this.getCommunicator().getExportTimeInfo().getSecurityExportInfo().registerDenyListByQualify(subindex, tableIndex, denyList);
            denyListRegistered = true;
        }
	}
	
	public HashSet getDenyListByQualify()
	{
		return this.denyList;
	}
	
	public Hashtable getTocNodesTable()
	{
		return this.getCommunicator().getTocNodesTable();
	}
	/**
	 * Page start, page breaker and in-band page panel records are logged at trace level and then
	 * stored on the communicator.
	 */
	public void recordPPInfo(JetRptPageStart rptBreaker)
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, 6300140, new  Object[] {rptBreaker});
		engine.getCommunicator().recordPPInfo(rptBreaker);
	}
	public void recordPBInfo(JetRptPageBreaker rptBreaker)
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, 6300141, new  Object[] {rptBreaker});
		engine.getCommunicator().recordPBInfo(rptBreaker);
	}
	public void recordPBInfoInBand(JetRptPageBreaker rptBreaker)
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, 6300142, new  Object[] {rptBreaker});
		engine.getCommunicator().recordPBInfoInBand(rptBreaker);
	}
	public void recordPagePanelInBand(JetRptSectionPagePanel pagePanel)
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, 6300142, new  Object[] {pagePanel});
		engine.getCommunicator().recordPagePanelInBand(pagePanel);
	}
	/**
	 * Translates a TOC value through the catalog NLS manager, using the group's qualified name, or
	 * its group-by name when that is null. Without a catalog manager, which includes the case
	 * where NLS is off, the result is null. When no prefix is found, the value is returned
	 * unchanged.
	 */
	public String doCatalogNLSForTocNode(String value, JetRptDataContainer dc, Group group)
	{
		String curValue = null;
        String groupName = group.getGroupModel().getQualifiedName();
        if(groupName == null)
        {
            groupName = group.getGroupModel().getGroupByName();
        }
        JFieldValueNLSManager fNlsManager = getCatalogFieldNlsManager();
        if(fNlsManager != null)
        {
        	String prefix = getCatalogNlsPrefix(dc, groupName);
        	if(prefix == null)
        		return value;
            curValue = fNlsManager.getFieldBindNLSValue(prefix, value);
        }
        return curValue;
	}
	/**
	 * Chart variant of triggerLinkReport that also passes the chart graph details; it shares the
	 * same lazily created link environment.
	 */
	public LinkContactInfo triggerLinkReport(JRVisiableResult dr, JRecord childRec, LinkContactInfo info, ChartGraphAdditionalInfo chartGraphAdditionalInfo)
	{
        if(null == linkEnv)
        {
            linkEnv = new LinkEnv(this);
        }
        return linkEnv.triggerLinkReport(dr, childRec, info, chartGraphAdditionalInfo);
    
	}

	public INLSMap getINLSMap()
	{
		// The map is fetched from the runtime info only while NLS is enabled and nothing is cached
		// yet; once cached, the stored map is returned as it is.
		if(isEnableNLS())
		{
			if(runtimeInfo != null)
			{
				if(inlsMap == null)
        	    {
					inlsMap = runtimeInfo.getInlsMap();
        	    }
			}
		}
		return inlsMap;
	}
}
