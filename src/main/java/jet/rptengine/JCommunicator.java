/*
 * Coordinates one report run between the layout engines that produce pages and the viewer, export
 * and print code that reads them. Per sub index it keeps several parallel Vectors: the engine, the
 * data cursor, the output stream, the template and element maps, and the group roots. The first
 * call to setDbBuffer or initDataStream creates the main JDataStream and wakes threads waiting on
 * pageLock. The layout thread then fills the current page through append and stores it with
 * breakPage, which raises pageCount and calls notifyAll. Readers block in getPage,
 * getFastPassPage, getDataStream or getOnDemandPage with timed waits until the page exists, the
 * run finishes (finish or fault) or stopping is set. The same object also keeps record-to-page
 * maps for hyperlinks, dirty-page tracking for pipe mode, summary lookups and filter-control
 * progress, and clearMem or clearForReusing release all of this.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.config.DbBufferConfigImpl;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.dataservice.api.FCValLstQuery;
import jet.datastream.CommFinder;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartDataset;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGroupModel;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTOC;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.DataStream;
import jet.datastream.DirtyFieldInParagraphManager;
import jet.datastream.FindResult;
import jet.datastream.ImgInfo;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.exportInfo.ExportTimeInfo;
import jet.datastream.exportInfo.ExportTimeInfoImpl;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.jetc.ReadFailureException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSubReport;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.FormCreator;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.rptengine.util.ContainerRuntimeNameMap;
import jet.rptengine.util.PauseTool;
import jet.rptengine.util.RuntimeColMapPool;
import jet.rptengine.util.TargetDbValueComparer;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.IFilterControlInfoProvider;
import jet.rptservice.api.ReportEngineEnv;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.security.PageACL;
import jet.util.Containable;
import jet.util.ExportEngineInfo;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.NLSBundleInfo;
import jet.util.RandomInputable;
import jet.util.TreeIterater;
import jet.util.nls.INLSMap;

/**
 * Communicator implement. Stores and controls the communication between the
 * engines of one report run: data streams, data buffers, templates, group
 * roots and page information.
 */

public class JCommunicator implements Communicator {

    /** number of pages accumulated during rendering **/
    private int pageCount = 1;
    /** flag of layout complete **/
    private boolean added;
    /**
     * Reset to false with the other layout flags in clearForReusing.
     */
    private boolean allAdded;
    /** flag of all pages added **/
    private boolean elementAdded;
    /** process output by stream **/
    JDataStream dataStream;
    /** the current page for rendering   **/
    private DSPage fastPassPage;    
    /** template-to-index map of the main report **/
    private Hashtable pageTable;
    /** object creators keyed by template **/
    private Hashtable subRootMap = new Hashtable(3);
    /**
     * Pipe-mode bookkeeping that maps a record index string to an IntVector of the page numbers
     * where addDirtyInfo marked it dirty. dirtyPageMap holds the reverse mapping, and
     * removeDirtyInfo keeps the two tables in step.
     */
    private Hashtable dirtyIndexMap = new Hashtable(3);
    /** records keyed by instance name **/
    private Hashtable recordMap = new Hashtable(3);
    /**
     * Roots registered through addGroupTree. clearMem calls clearMem on each root before dropping
     * the vector, and clearForReusing only empties it.
     */
    private Vector groupTrees = new Vector();
    /** dirty record indexes keyed by page number **/
    private IntKeyHashtable dirtyPageMap = new IntKeyHashtable();
    /** page numbers of pages marked dirty on break **/
    private IntVector dirtyPages = new IntVector();
    /**
     * One iterator reused by every indexTemplates walk. It is reset to a null tree in clearMem,
     * prepareForReusing and clearForReusing so that it keeps no reference to a finished report.
     */
    private TreeIterater treeIterater = new TreeIterater();
    /**
     * Created on the first addReportEngine call, which appends this communicator once for every
     * engine added. clearLink later removes null entries and entries equal to this, and drops the
     * vector once it is empty.
     */
    Vector vAllocatedComms = null;
    
    /**
     * Package-visible and returned unchanged by getLocale; the same holds for encoding and
     * timezone below.
     */
    Locale locale;

    String encoding;

    TimeZone timezone;
    /** if use the single thread */
    boolean singleThread;
    /**the listener for rendering **/
    public Vector listeners;
    /**the listener for finished **/
    Vector finished;
    /**
     * EngineRefreshListener instances, used only in pipe mode. finish and removeDirtyInfo call
     * refresh with a page number that is no longer dirty, and fault passes the throwable to each
     * listener.
     */
    Vector refresh;
    /** buffer all bufferData which created in report. **/
    Vector bufferArray = new Vector();
    
    /**
     * Turns on the dirty-page handling. breakPage marks dirty pages as ignored and remembers them,
     * getPage stamps each page it returns with its dirty state, and finish and fault notify the
     * listeners.
     */
    boolean isPipe;
    /**
     * Set by finish, fault or setFinish. Every wait loop in this class stops waiting once it is
     * true, and isIterateLastTime treats every value list as ready from then on.
     */
    boolean finish;
    /** ad hoc mode flag **/
    boolean forAdHoc;
    /** stream engine driving this communicator **/
    private StreamEngine streamEngine;
    /** storage the stop tag **/
    private volatile boolean stopping = false;
    /** key is template index plus group flag.**/
    private Hashtable totalRecordsMap = null;
    /** pictures that have been already in the report. value is just a String(path of picture). **/
    private Vector picNames = null;
    /** listener vectors keyed by group panel **/
    public Hashtable dataSourceListeners = new Hashtable(3);
    /**
     * Run id. It is copied to the main data stream and to every sub report and comp engine
     * registered here.
     */
    int id;
    /**
     * Passed to each new sub report engine and comp engine through setStart.
     */
    long start;
    /**
     * Attached to the main report header only when engine 0 renders DHTML. getDSTOC and setDSTOC
     * read and replace it, and clearForReusing drops it.
     */
    DSTOC toc;

    /**
     * Decides whether pages go to the stream through addPage or addFastPassPage. It is also one
     * input to createRecordModelInfo's decision on whether a writable buffer is built.
     */
    boolean bFastPass = false;

    boolean bPreDefinedCol = false;

    /**
     * Separate monitor that only guards creation of dataStream. Readers wait on it in WAIT_TIMEOUT
     * steps until dataStream is non-null, while the arrival of pages is signalled on this object
     * instead.
     */
    private final Object pageLock = new Object();

    /**storage reports **/
    Hashtable subReports;

    /** the count of parallelBuffer**/
    private int parallelCount = 0;
    /** array of the result length is parallelBufferCount**/
    int parallellength[] = {
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1
    };

    /** array of the result index position **/
    int parallelPos[] = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
    
    /**
     * Returned and replaced through getErrSubReport and setErrSubReport. clearForReusing empties
     * it but keeps the same Vector.
     */
    private Vector errSubReports = new Vector();

    /**
     * Created on demand by getFormCreator, and dropped by clearMem and clearForReusing.
     */
    private FormCreator formCreator = null;

    /**
     * Supplies the resource store given to every data stream and write buffer created here, plus
     * the layout type and the precision flag. It can be replaced with setLayoutRunTimeInfo, and
     * clearMem cleans it and sets it to null.
     */
    private LayoutRunTimeInfo layoutInfo = new LayoutRunTimeInfo();

    /**
     * Created on demand by getExportTimeInfo; both cleanup methods clear it and set it to null.
     */
    private ExportTimeInfo exportTimeInfo = null;

    /**
     * Used by findLinkedPage to turn a comparer's column name into the runtime column name of the
     * target container.
     */
    private RuntimeColMapPool colMapPool;

    private LinkReportKey linkReportKey = null;

    /**
     * Returned as a live table by getTocNodesTable; nothing in this class fills it.
     */
    private Hashtable tocNodes = new Hashtable();

    /**
     * Keyed by sub report index, which is autoboxed to Integer. Created by the first addINLSMap
     * call, so getINLSMaps returns null until then.
     */
    private Hashtable inlsMaps = null;

    /**
     * Returns null until addPicName has been called at least once.
     */
    public Vector getListOfPicName()
    {
        return picNames;
    }

    /**
     * @param _picPath
     */
    public void addPicName(String _picPath)
    {
        // The Vector is created on first use. A path that is already present is appended again,
        // because no duplicate check is made.
        if (picNames == null) {
            picNames = new Vector();
        }
        picNames.addElement(_picPath);
    }

    /**
     * Running total of sub report I/O time. getSubIOTimeReset reads the total and zeroes it in one
     * call, and retSubIOTime zeroes it without returning it.
     */
    private long subIOTime = 0;

    /**
     * Copied into each JDataStream when the stream is created. Calling setCacheZip later changes
     * only this field, not a stream that already exists.
     */
    private boolean cacheZip = false;

    /**
     * Starts at -1 so that the first key handed out by getParameterKey is 0.
     */
    private int parameterCounter = -1;

    /**
     * Hands out increasing keys only on request. Three calls with true return 0, 1 and 2. A call
     * with false returns -1 and leaves the counter alone, and -1 is the value
     * getParameterInfoProperties reads as "no parameter group".
     */
    public int getParameterKey(boolean _isParameterNeeded)
    {
        if (_isParameterNeeded) {
            parameterCounter++;
            return parameterCounter;
        } else {
            return -1;
        }

    }

    /**key is parameter group index, value is Properties**/
    private Hashtable parameterGroups = null;

    /**
     * The table is created on first use. A second call with the same id replaces the Properties
     * stored earlier.
     */
    public void addParameterGroup(int _paramID, Properties _paramProps) {
        if (this.parameterGroups == null) {
            this.parameterGroups = new Hashtable();
        }
        this.parameterGroups.put(new Integer(_paramID), _paramProps);
    }

    /**
     * @param _drObject
     * @return
     */
    public Properties getParameterInfoProperties(JRObjectResult _drObject) {

        // Walks up from the result's parent to the first container whose object type is 16385 or
        // 33, and returns the Properties registered under that container's parameter key, or null
        // when the key is -1. Reaching the top without a match gives null. So does any exception
        // other than an interruption, for example a ClassCastException or the table not existing
        // yet.
        Properties result = null;
        try{
            DSContainer parrrrrent = (DSContainer) _drObject.getParent();
    
            int tmpParameterKey = -1;
            while (parrrrrent != null) {
                // The two type codes are compared exactly as they stand. Each matching type is
                // cast to the class that provides getParameterKey.
                if (parrrrrent.getObjectType() == 16385) {
                    tmpParameterKey = ((DSTableObject) parrrrrent).getParameterKey();
                    return (tmpParameterKey == -1 ? null : (Properties) this.parameterGroups
                            .get(new Integer(tmpParameterKey)));
                } else if(parrrrrent.getObjectType() == 33){
                    tmpParameterKey = ((DSSubReport)parrrrrent).getParameterKey();
                    return (tmpParameterKey == -1 ? null : (Properties) this.parameterGroups
                            .get(new Integer(tmpParameterKey)));
                }
                // Neither type matched, so the search goes on with the next parent.
                parrrrrent = (DSContainer) parrrrrent.getParent();
            }
        } catch(JRInterruptedException ive){
            // Interruptions are logged and rethrown, so a stopped run is not turned into a null
            // result the way other exceptions are.
            if(JRLog.isError(2))JRLog.error(2, 2300027);
            throw ive;
        }
          catch(Exception ex){
            result = null;
        }

        return result;
    }

    /**
     * @param ioTime
     */
    public void addSubIOTime(long ioTime) {
        subIOTime += ioTime;
    }

    /**
     * Drops the accumulated time without returning it.
     */
    public void retSubIOTime() {
        subIOTime = 0L;
    }

    public long getSubIOTimeReset() {
        long ret = subIOTime;
        subIOTime = 0L;
        return ret;
    }

    public boolean isFastPass() {
        return bFastPass;
    }

    public void setFastPass(boolean _b) {
        bFastPass = _b;
    }

    public boolean isPreDefinedCol() {
        return bPreDefinedCol;
    }

    /**
     * @param _b
     */
    public void setPreDefinedCol(boolean _b) {
        bPreDefinedCol = _b;
    }

    /**
     * Add a report sub engine
     */
    public void addReportEngine(JReportEngine _e) {
        // Each engine added here takes the next sub index, and subCount is the number of indexes
        // handed out so far. singleThread follows the environment of the engine added last, and
        // vAllocatedComms gets another reference to this communicator on every call.
        if (vAllocatedComms == null) {
            vAllocatedComms = new Vector();
        }
        vAllocatedComms.addElement(this);
        subEngines.addElement(_e);
        subCount++;
        singleThread = _e.getReportEngineEnv().isSingleThread();
    }

    /**
     * Returns the index of the last engine with the same hash code, or 0.
     * @param _origEngine
     * @return
     */
    public int getEngineIndex(JReportEngine _origEngine) {
        // Scans from the end down to index 1 and compares hash codes only. It therefore returns 0
        // both for the main engine and when no later engine matches. createRecordModelInfo relies
        // on a result of 0 to see that a comp engine's main engine is the first engine.
        for (int i = subEngines.size() - 1; i > 0; i--) {
            if (_origEngine.hashCode() == ((JReportEngine) subEngines.elementAt(i)).hashCode()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Maps a sub index to the index whose templates it shares. Entries are added for parallel
     * buffer slots after the first and for comp engines registered by initSectionObject, and
     * getTplIndex answers -1 for any index not mapped.
     */
    Hashtable tplIndex = new Hashtable();

    /**
     * @param subidx
     * @return
     */
    public int getTplIndex(int subidx)
    {
        Integer obj = (Integer)tplIndex.get(new Integer(subidx));
        if( obj!=null)
            return obj.intValue();
        else
            return -1;
    }


    /**
     * @param _idx   the index of the object in vector
     * @return
     */
    public JetRptReport getReportPanel(int _idx) {
        // The cast requires that the index holds a JReportEngine. Index 0 is the main report.
        return ((JReportEngine) subEngines.elementAt(_idx)).getReport();
    }


    /**
     * @param _idx  the index of the object in vector
     * @return
     */
    public JReportEngine getReportEngine(int _idx) {
        return (JReportEngine) subEngines.elementAt(_idx);
    }


    /**
     * Maps the record model of every write cursor created here to the record model of the source
     * cursor it was built from. getOriginalRM returns null for a model that was never copied.
     */
    private Hashtable originalModels= new Hashtable();

    public JRecordModel getOriginalRM(JRecordModel jrm)
    {

        return (JRecordModel) originalModels.get(jrm);
    }

    /**
     * reassemble column for adHock
     * @param _cols
     * @return
     */
    private Vector buildColumnVector(DbColDesc[] _cols)
    {
        // The first column is always kept as a copy with its index unchanged. Later columns are
        // copied only if they have a non-empty name, and they are renumbered from 1 so the indexes
        // stay dense. For example, names [A, "", B, null, C] give copies A (index unchanged), B
        // (1) and C (2). The input must hold at least one column.
        Vector ret = new Vector();
        ret.addElement(new DbColDesc(_cols[0]));
        int colIndex = 1;
        for(int i = 1 ; i < _cols.length ; i++)
        {
            String colName = _cols[i].getColName();
            if(colName == null || colName.length() <= 0)
                continue;
            DbColDesc cd = new DbColDesc(_cols[i]);
            cd.setColIndex(colIndex++);
            ret.addElement(cd);
        }
        return ret;

    }
    /**
     * copy DbColDesc [] to DbColDesc []  not ref for the reuse of DbColDesc
     * @param _cols
     * @return
     */
    private DbColDesc[] copyColDescs(DbColDesc[] _cols)
    {
        // Copies each descriptor, so the new record model can rename or renumber columns without
        // changing the descriptors of the source model.
        DbColDesc ret[] = new DbColDesc[_cols.length];

        for(int i = 0 ; i < _cols.length ; i++)
        {
            ret[i] =  new DbColDesc(_cols[i]);
        }
        return ret;
    }


    /**
     * To get RecordModelInfo
     * @param jre
     * @param rpt
     * @param cont
     * @param jrm
     * @param makeBuffer
     * @param tplIdx
     * @return
     */
    private RecordModelInfo createRecordModelInfo(JReportEngine jre, JetRptReport rpt, JetRptDataContainer cont,
                                                  JRecordModel jrm, boolean makeBuffer, int tplIdx)
    {

        // Decides whether a writable copy of the cursor is needed and which columns it gets. A sub
        // report engine that is not a comp engine gets null, so the caller keeps the read cursor
        // as it is. If the comp engine has section or container formulas, the columns are the
        // named source columns followed by one column per distinct formula name. Otherwise a model
        // of the named source columns is built only when the condition further down holds, and
        // null is returned in every other case.
        RecordModelInfo rmInfo = null;
        DbColDesc cd;
        // get Queue or formular
        FormulaQueue fq = null;
        JSubReportEngine jsre = null;

        // Only a comp engine provides a formula queue. Any other sub report engine leaves the
        // method here with null.
        if (jre instanceof JCompEngine) {
            jsre = (JSubReportEngine) jre;
            fq = ((JCompEngine) jsre).getFormulaQueue();
        } else if (jre instanceof JSubReportEngine) {
            return null;
        }

        Hashtable sectionFQ = null;
        Vector containerFQ = null;
        if (fq != null)
        {
            sectionFQ = fq.getSectionQueue();//formName : formular
            containerFQ = fq.getContainerQueue();
        }

        // calculation field inside
        Hashtable formularFields = new Hashtable();

        // A formula queue that exists but is empty counts as absent, so the method moves on to the
        // plain-column case.
        boolean isExistSectionQ = (sectionFQ != null && sectionFQ.size() > 0);
        boolean isExistContainerQ = ( containerFQ != null && containerFQ.size() > 0);

        if (isExistSectionQ || isExistContainerQ)
        {
            if(sectionFQ != null )
            {
                Enumeration sectionEnum = sectionFQ.keys();
                while (sectionEnum.hasMoreElements()) {
                    Vector formulars = (Vector) sectionFQ.get(sectionEnum.nextElement());
                    if (formulars != null) {
                        for (int i = 0; i < formulars.size(); i++) {
                            JetRptFormula jrf = (JetRptFormula) formulars.elementAt(i);
                            String formularName = jrf.getName();
                            // Formulas are made unique by name across all section lists and the
                            // container list. The first formula met with a name supplies the
                            // column descriptor, and that descriptor is renamed to the formula
                            // name.
                            cd = (DbColDesc) formularFields.get(formularName);
                            if (cd == null) {
                                cd = jrf.getColDesc();
                                cd.setColName(formularName);
                                formularFields.put(formularName, cd);
                            }
                        }
                    }
                }
            }
            if(containerFQ != null)
            {
                for (int i = 0; i < containerFQ.size(); i++) {
                    JetRptFormula jrf = (JetRptFormula) containerFQ.elementAt(i);
                    String formularName = jrf.getName();
                    cd = (DbColDesc) formularFields.get(formularName);
                    if (cd == null) {
                        cd = jrf.getColDesc();
                        cd.setColName(formularName);
                        formularFields.put(formularName, cd);
                    }
                }
            }

            // Source columns come first, so formula columns are numbered from
            // selectedField.size(). With 4 kept source columns and formulas F and G, the formulas
            // get indexes 4 and 5, in whatever order the Hashtable enumerates them.
            Vector selectedField = buildColumnVector(jrm.getColDescs());
            int formularCnt = formularFields.size();
            DbColDesc[] colDescs = new DbColDesc[selectedField.size() + formularCnt];
            for (int i = 0; i < selectedField.size(); i++)
                colDescs[i] = (DbColDesc) selectedField.elementAt(i);

            int pos = selectedField.size();
            Enumeration fields = formularFields.keys();
            while (fields.hasMoreElements()) {
                colDescs[pos] = (DbColDesc) formularFields.get(fields.nextElement());
                // pos++ inside the argument writes the current position into the descriptor and
                // then moves on to the next slot.
                colDescs[pos].setColIndex(pos++);
            }

            rmInfo = new RecordModelInfo(colDescs);
        }
        else if ((!bFastPass || !rpt.noTempFile.get())
                 && (cont == null || !(cont.getParent() instanceof JetRptReportBody) || jsre == null
                     || getEngineIndex(jsre.getMainEngine()) != 0 || !makeBuffer)
                 && (dbBuffers.size() != 0 || !makeBuffer))
        {
              // Reached only when there are no formulas and three conditions all hold. First, fast
              // pass is off or the report's noTempFile flag is false. Second, there is no
              // container, the container is not directly in the report body, there is no comp
              // engine, the comp engine's main engine is not engine 0, or no buffer was requested.
              // Third, buffers already exist or no buffer was requested.
              Vector selectedField = buildColumnVector(jrm.getColDescs());
              int total = selectedField.size();
              DbColDesc[]  colDescs = new DbColDesc[total];
              for (int i = 0; i < total; i++)
                  colDescs[i] = (DbColDesc) selectedField.elementAt(i);
              rmInfo = new RecordModelInfo(colDescs) ;
        }
        if(JRLog.isAd()){
        	JRLog.print(" ret ==========="+rmInfo);
        }
        return rmInfo;
    }


    /**
     * Adds the upper-case names of groups to toAddList when not yet present.
     */
    private void addUpperNames(Vector toAddList, Vector groups)
    {
        if (groups != null) {
            String groupName = null;
            for (int i = 0; i < groups.size(); i++) {
                groupName = ((String) groups.elementAt(i)).toUpperCase();
                if (!toAddList.contains(groupName)) // add UpCase group name
                    toAddList.add(groupName);
            }
        }
    }

    private void addMatchingColumn(DbColDesc jcd, Vector groupNames, Vector addedGroups, Vector colGroupModel){
        String colName = jcd.getColName().toUpperCase();
        if (groupNames.contains(colName) && !addedGroups.contains(colName)) {
            colGroupModel.add(jcd);
            addedGroups.add(colName);
        }
    }

    Hashtable refDatabufferIndex = new Hashtable();

    /**
     * @param _idx
     * @return
     */
    public int getRefDatabufferIndex(int _idx)
    {
        Integer obj = (Integer)refDatabufferIndex.get(new Integer(_idx));
        if( obj!=null)
            return obj.intValue();
        else
            return -1;
    }

    /**
     *  Set JDbBufferCursor
     * @param jdbc
     * @param forFormula
     */
    public void setDbBuffer(JDbBufferCursor jdbc, boolean forFormula)
    {
        // The shorter overloads fill the missing arguments with null and tplIdx -1.
        setDbBuffer(jdbc, forFormula, null, null);
    }

    public void setDbBuffer(JDbBufferCursor jdbc, boolean forFormula, JParallelDbBuffer jbuf)
    {
        setDbBuffer(jdbc, forFormula, jbuf, null);
    }


    public void setDbBuffer(JDbBufferCursor jdbc, boolean forFormula, JParallelDbBuffer jbuf,
            JetRptDataContainer cont)
    {
        setDbBuffer(jdbc, forFormula, jbuf, cont, -1);
    }

    /**
     * Read cursors stored in dbBuffers without a write copy: chart platform cursors, and cursors
     * for which createRecordModelInfo returned null. clearMem and clearForReusing skip closing
     * these, and getBuffersFromDataEngine returns this list.
     */
    private Vector unclosedCursors = new Vector(3);


    /**
     * @param jdbc
     * @param forFormula
     * @param jbuf
     * @param cont
     * @param tplIdx
     */
    public void setDbBuffer(JDbBufferCursor jdbc, boolean forFormula, JParallelDbBuffer jbuf,
            JetRptDataContainer cont, int tplIdx)
    {
        // Registers the data cursor of the sub report or container being laid out, and creates the
        // matching stream. A new slot is appended when dbBuffers has fewer entries than subCount,
        // and an existing fake slot is replaced in place when a real cursor arrives. A real cursor
        // is copied into a write buffer when createRecordModelInfo returns a model. A null cursor
        // without a parallel buffer gets a fake cursor. A parallel buffer expands into one write
        // cursor per source buffer, and each one takes its own sub index. The first call also
        // creates the main JDataStream and wakes the threads waiting for it.
        JReportEngine jre = null;
        int idx = 0;
        JDbBufferCursor parallels[] = null;
        JDbBufferCursor sources[] = null;
        int subCntIdx = 0;
        int tblIdx = 0;

        // With a container, its runtime instance name picks the engine. Otherwise the engine added
        // last is used, at its position in subEngines.
        if (cont != null) {
            idx = getSubIdx(cont);
            jre = (JReportEngine) subEngines.elementAt(idx);
        } else {
            jre = getLastJREngine();
            idx = subEngines.indexOf(jre);
        }
        // real positon for JDataBufferCursor
        subCntIdx = subCount - 1;

        JetRptReport rpt = getReportPanel(0);
        JetRptDataContainer tmpCont = cont;
        // Only comp engines pass the container on, so for any other engine createRecordModelInfo
        // sees no container.
        if (!(jre instanceof JCompEngine)) {
            tmpCont = null;
        }
        // True when some registered sub index has no buffer yet. The new buffer is then appended,
        // so dbBuffers stays aligned with the sub indexes.
        boolean crtNewBuf = (dbBuffers.size() < subCount);
        int subIndexis[] = null;

        boolean paralBuf = (jbuf != null);
        boolean chartSrcChange = false; 

        if (!crtNewBuf)
        {
            // A slot that already holds a fake cursor is replaced at the same index once a real
            // cursor is supplied. The same index later gets a new sub stream.
            if ((getDbBuffer(idx) instanceof FakeDbBufferCursor) && (jdbc != null))
            {
                chartSrcChange = true;
            }
        }

        if (crtNewBuf || chartSrcChange) {
            if (jdbc != null) {

                // Chart platform cursors are stored as given and listed in unclosedCursors, so the
                // cleanup methods leave them open.
                if (tmpCont instanceof JetRptChartPlatform)
                {
                    unclosedCursors.addElement(jdbc);
                }
                else
                {
                    JRecordModel jrm = jdbc.getRecordModel();
                    RecordModelInfo rmi = createRecordModelInfo(jre, rpt, tmpCont, jrm, forFormula, tplIdx);

                    if (rmi != null) {
                        // The group list is cloned into the new model only when another buffer
                        // already exists, so the very first buffer's model gets no groupable from
                        // this step.
                        if (dbBuffers.size() != 0){
                            LeafGroupList jlgl = (LeafGroupList)jrm.getGroupable();
                            if(jlgl != null )
                            {
                                rmi.setGroupable((LeafGroupList) jlgl.clone());
                            }
                        }
                        // From here on jdbc is the write cursor. The source model is kept in
                        // originalModels for getOriginalRM.
                        jdbc = createWriteCursor(rmi, jdbc);
                        originalModels.put(jdbc.getRecordModel(), jrm);
                    } else {
                        // Without model info the read cursor itself is stored, and it is listed so
                        // that cleanup does not close it.
                        unclosedCursors.addElement(jdbc);
                    }
                }

                if(chartSrcChange)
                {
                    dbBuffers.setElementAt(jdbc, idx);
                }
                else
                {
                    dbBuffers.addElement(jdbc);
                }

                if (JRLog.isTrace(6))
                    JRLog.trace(6, 6300076, new Object[] {
                            dbBuffers, jdbc
                    });

            }
            else if (!paralBuf)
            {
                // A null cursor with no parallel buffer still takes a slot, as a fake cursor, so
                // later sub indexes keep lining up with dbBuffers.
                FakeRecordModel jrm = new FakeRecordModel();
                FakeDbBufferCursor fbdc = new FakeDbBufferCursor(jrm);
                dbBuffers.addElement(fbdc);
                if (JRLog.isTrace(6))
                    JRLog.trace(6, 6300076, new Object[] {
                            dbBuffers, fbdc
                    });


            }
            else
            {
                // Parallel buffer: one write cursor for each source buffer, appended one after
                // another to dbBuffers, and counted as one more parallel group.
                parallelCount++;

                // many DataBufferCursor clones
                try {
                    subIndexis = jbuf.getAllIndex();
                    sources = jbuf.getBuffers();

                }
                catch (DSException e) {
                    if (JRLog.isError(1))
                        JRLog.error(1, e);
                    fault(e);
                }

                parallels = new JDbBufferCursor[sources.length];
                for (int i = 0; i < sources.length; i++) {
                    JRecordModel jrm = sources[i].getRecordModel();
                    // Each parallel copy gets its own descriptor copies and a clone of its
                    // source's group list, so the slots share no column state.
                    RecordModelInfo rmiTmp = new RecordModelInfo(copyColDescs(jrm.getColDescs()));
                    rmiTmp.setGroupable((LeafGroupList)((LeafGroupList)jrm.getGroupable()).clone());
                    parallels[i] = this.createWriteCursor(rmiTmp, jdbc);
                    originalModels.put(parallels[i].getRecordModel(), jrm);
                }

                int parallen = parallels.length;
                // tblIdx is the index where the first copy of this group lands, and it is recorded
                // as the group's start position.
                tblIdx = dbBuffers.size(); // the length is different from subrptsize, this is the real position.

                // grow the parallel arrays
                if (parallelCount > parallellength.length) {
                    // Both bookkeeping arrays grow by ten entries when the new group does not fit.
                    // The eleventh group, for example, gets arrays of 20 with the old ten values
                    // copied over.
                    int tmpIdx = parallellength.length + 10;
                    int tmpIdx2 = tmpIdx;
                    int tmpIdx3 = tmpIdx;
                    int tmp[] = new int[tmpIdx2];
                    int tmp2[] = new int[tmpIdx3];

                    System.arraycopy(parallellength, 0, tmp, 0, parallellength.length);
                    System.arraycopy(parallelPos, 0, tmp2, 0, parallelPos.length);

                    parallellength = tmp;
                    parallelPos = tmp2;
                }

                // Stores this group's buffer count and start index. isMain reads entry 0 of both
                // arrays.
                parallellength[parallelCount - 1] = parallen;
                parallelPos[parallelCount - 1] = tblIdx;

                for (int i = 0; i < parallen; i++) {
                    // Each source buffer's own index, joined with the engine's hash code, is
                    // mapped to a sub index. getDbBuffer(int, JReportEngine) and
                    // getCurDataStreamNoLock resolve through these keys. With subCount 3 and three
                    // sources the keys map to 2, 3 and 4.
                    subNameIndex.put(subIndexis[i] + "." + jre.hashCode(), new Integer(subCount
                            + i - 1));
                    dbBuffers.addElement(parallels[i]);

                    // Copies after the first share the first copy's templates and data source
                    // index, so lookups for them go to the group's start slot.
                    if (i > 0)
                    {
                        tplIndex.put(new Integer(tblIdx + i),new Integer(tblIdx));
                        refDatabufferIndex.put(new Integer(tblIdx + i), new Integer(tblIdx)); // idx of datasource is same for parallelbuffer
                    }
                }
                // The group takes parallen indexes, but the engine was already counted once, so
                // three sources raise subCount by two.
                subCount += parallen - 1;  // offset
            }
        }
        else if (paralBuf)
        {
            // buffers exist already, only map the new record models to the originals
            try {
                // Buffers already exist, so only the mapping from each stored cursor's model to
                // its current source model is refreshed. Each stored cursor is found through the
                // same index-and-engine key that was written when it was created.
                subIndexis = jbuf.getAllIndex();
                sources = jbuf.getBuffers();
            }
            catch (DSException e) {
                if (JRLog.isError(1))
                    JRLog.error(1, e);
                fault(e);
            }
            for (int i = 0; i < sources.length; i++) {
                getDbBuffer(subIndexis[i], jre);
                originalModels.put(getDbBuffer(subIndexis[i], jre).getRecordModel(), sources[i].getRecordModel());
            }
        }

        // The first registration creates the main stream under pageLock and wakes every waiter
        // there. This releases getPage, getFastPassPage and getOnDemandPage calls blocked on a
        // missing stream.
        if (dataStream == null) {
            synchronized (pageLock) {
                dataStream = new JDataStream(this, id, rpt.iNResultBufferSize);
                dataStream.setCacheZip(cacheZip);
                dataStream.setResourceStore(layoutInfo.getResourceStore());

                pageLock.notifyAll();
            }

            // The main stream is added to streams, and the first page in progress is created with
            // the next page sequence number, which is 1 on a fresh run.
            dataStream.setID(id);
            streams.addElement(dataStream);
            fastPassPage = new DSPage(dataStream, pageSeq++);
            // pageTable is the element map of the report indexed last.
            pageTable = (Hashtable) elementMaps.lastElement();

                // In multi-threaded runs the threads waiting on this object, such as
                // getDataStream, are woken too. Single-threaded runs skip this notify.
                if (!singleThread) {
                    synchronized (this) {
                        try{
                            notifyAll();
                        }catch(JRInterruptedException ive){
                            if(JRLog.isError(2))JRLog.error(2,2300027);
                            throw ive;
                        }catch(Exception  e){
                            if(JRLog.isError(2))JRLog.error(2,e);
                        }


                    }
                }
        } else if (crtNewBuf) {
            // Every later new buffer gets a sub stream at the same index.
            streams.addElement(new JSubStream(this, idx));
        }else if(chartSrcChange){
            // A replaced fake slot also gets a new sub stream at its index.
            streams.setElementAt(new JSubStream(this, idx),idx);
        }
        // For each parallel copy after the first, the other per-index Vectors are extended, so
        // that index subCntIdx + i has an engine, templates, elements and a stream just like the
        // first copy.
        if (paralBuf && crtNewBuf && parallels != null) {
            int subsubCnt = parallels.length;
            for (int i = 1; i < subsubCnt; i++) {
                subEngines.addElement(jre);
                templateMaps.addElement(templateMaps.lastElement());
                elementMaps.addElement(elementMaps.lastElement());
                JSubStream substream = new JSubStream(this, subCntIdx + i);
                streams.addElement(substream);
            }
        }
        // Makes sure groupLists has a Vector at idx without adding a group.
        addSubRoot(idx, null);
    }

    /**
     * create a main report information
     */
    public void createMainReportInfo()
    {
        // Builds the header and template index of report 0. It has to run before getHeaderInfo(0)
        // or getTemplates(0) return data for the main report.
        addReportHeader(getReportPanel(0));
    }

    /**
     * init ResultBuffer for Formules.
     * @param jrm
     * @param jc
     */
    public void initDataStream(FakeRecordModel jrm, FakeDbBufferCursor jc)
    {
        // Formula-only variant of setDbBuffer: the fake cursor is stored as given, with no write
        // copy and no parallel handling. Unlike setDbBuffer, it wakes a single waiter on pageLock,
        // and only in fast pass mode, and a single waiter on this object.
        boolean crtNewBuf = (dbBuffers.size() < subCount);
        JReportEngine jre = getLastJREngine();
        JetRptReport rpt = jre.getReport();
        if (crtNewBuf) {
            dbBuffers.addElement(jc);
            if (JRLog.isTrace(6))
                JRLog.trace(6, 6300077, new Object[] {
                    jc
                });
        }
        if (dataStream == null) {
            synchronized (pageLock) {
                dataStream = new JDataStream(this, id, rpt.iNResultBufferSize);
                if (bFastPass) {
                    pageLock.notify();
                }
                dataStream.setCacheZip(cacheZip);
                dataStream.setResourceStore(layoutInfo.getResourceStore());
            }
            dataStream.setID(id);
            streams.addElement(dataStream);
            fastPassPage = new DSPage(dataStream, pageSeq++);
            pageTable = (Hashtable) elementMaps.lastElement();

                if (!singleThread) {
                    synchronized (this) {
                        try{
                            notify();
                        }catch(JRInterruptedException ive){
                            if(JRLog.isError(2))JRLog.error(2,2300027);
                            throw ive;
                        }catch(Exception  e){
                            if(JRLog.isError(2))JRLog.error(2,e);
                        }
                    }
                }
        } else if (crtNewBuf) {
            // The sub stream is numbered with the position of the engine added last.
            streams.addElement(new JSubStream(this, subEngines.size() - 1));
        }

    }

    /**
     * @param subIdx
     * @param jre
     * @return
     */
    public DSDataStreamable getCurDataStreamNoLock(int subIdx,JReportEngine jre)
    {
        // Resolves the "index.hashCode" key that setDbBuffer writes for parallel buffers. The key
        // has to be registered, because unboxing a missing entry throws NullPointerException.
        int idx = ((Integer)subNameIndex.get(subIdx + "." + jre.hashCode())).intValue();
        return (DSDataStreamable)streams.elementAt(idx);
    }

    /**
     * @param dsTemplate
     * @return
     */
    public DSDataStreamable getCurDataStreamNoLockTmp(DSTemplatible dsTemplate)
    {
       // A template that is not a data container maps to index 0, which is the main stream's slot.
       // A data container whose runtime name is unknown gets -1 and falls back to the main stream.
       int subIdx =  getSubIdx(dsTemplate);
       if(subIdx != -1)
         return (DSDataStreamable)streams.elementAt(subIdx);
       else
         return dataStream;
    }

    /**
     * @param tblIdx
     * @param jre
     * @return
     */
    public JDbBufferCursor getDbBuffer(int tblIdx, JReportEngine jre)
    {

        // Same key lookup as getCurDataStreamNoLock, but returning the cursor stored at that slot.
        int parallelIdx = ((Integer)subNameIndex.get(tblIdx + "." + jre.hashCode())).intValue();

        return (JDbBufferCursor) dbBuffers.elementAt(parallelIdx);
    }

    /**
     * Filled by registerPage while linked reports are laid out. It maps a sub index to a table
     * from record index to the first page that shows the record, and findLinkedPage searches it to
     * turn a link condition into a page.
     */
    Hashtable recordPageMap = new Hashtable(); // Hashtable(Integer, Hashtable(Integer, Integer))
    /**
     * First page of each crosstab or chart, keyed by "runtime alias__instance name".
     */
    Hashtable crosstabchartPageMap = new Hashtable(); // Hashtable(String, Integer)

    /**
     * @param comparer
     * @return
     * @throws JRStopEngineException
     */
    private Integer findLinkedPage(TargetDbValueComparer comparer) throws JRStopEngineException
    {
        // Returns the first page whose record satisfies the comparer, or -1. A comparer with a
        // column name but no value never matches. Results are cached in linkedPages, where -1
        // means "not found yet", so a miss is searched again on the next call.
        if (comparer.getValue() == null && comparer.getColumnName() != null)
            return new Integer(-1);
        String instName = comparer.targetInstName;
        // If is already in hashtable, do not search it again.

        if(((Integer)linkedPages.get(comparer)).intValue() != -1)
        {
        	// A cached page other than -1 is returned without touching the buffer.
        	return (Integer) linkedPages.get(comparer);
        }


        {
            if (dbBuffers != null) {
                int tlbIdx = 0;

                JDbBufferCursor jdbc;
                if (instName != null) {
                    // The instance name is joined to the main report's runtime alias, matching the
                    // keys in subNameIndex and crosstabchartPageMap.
                    String reg = getReportPanel(0).getRuntimeReportAlias() + "__" + instName;
                    Object ins = subNameIndex.get(reg);
                    if (ins == null) {
                        // AdHoc: hyperlink to crosstab or chart
                        if (crosstabchartPageMap.containsKey(reg))
                            return (Integer) crosstabchartPageMap.get(reg);
                        else {
                            // An unknown instance with neither a value nor a column name links to
                            // page 1. Any other unknown instance stays unresolved.
                            if (comparer.getValue() == null && comparer.getColumnName() == null)
                                return new Integer(1);
                            return new Integer(-1);
                        }
                    }
                    tlbIdx = ((Integer) ins).intValue();
                }

                // Without an instance name tlbIdx stays 0, so the main buffer is searched.
                if (tlbIdx > -1) {
                    Hashtable subTables = (Hashtable) recordPageMap.get(new Integer(tlbIdx));
                    if(subTables != null)
                    {

                        jdbc = (JDbBufferCursor) dbBuffers.get(tlbIdx);

                        try {
                            // A result of 2 from isNoRecord skips the search. The code is compared
                            // as it stands.
                            if (jdbc.isNoRecord() != 2) {
                                int rIdx;
                                Integer pNum;
                                JRecord jr = null;
                                // One record object is reused: it is pointed at each cursor
                                // position in turn instead of creating one record per row.
                                jr = jdbc.createRecord(); // temp, for get record.
                                jdbc.beforeFirst();

                                // If cannot get the column name, then the source and the page is
                                // the same.
                                if (comparer.getColumnName() == null) {
                                    // Without a column name, the first record that appears on any
                                    // registered page decides the page.
                                    while (jdbc.next()) {
                                        rIdx = jdbc.getPosition();
                                        jr.setRecordIndex(rIdx);
                                        {
                                            jr.refresh(false);
                                            pNum = (Integer) subTables.get(new Integer(jr.getPosition()));
                                        }
                                        if (pNum != null) {
                                            linkedPages.put(comparer, pNum);
                                            return pNum;
                                        }
                                    }
                                    // Else, have value, compare it, if true, go to the page.
                                }
                                else {
                                    // map to the runtime column name
                                    ContainerRuntimeNameMap containerNameMap = this
                                            .getRuntimeColMapPool().getContainerMap(
                                                    comparer.targetInstName);
                                    // The design column name is replaced by the runtime name when
                                    // the pool knows the container. The comparer is changed in
                                    // place, so later calls compare against the runtime name
                                    // directly.
                                    if (containerNameMap != null) {
                                        String colName = containerNameMap.getRuntimeColumnName(
                                                null, comparer.getColumnName());
                                        if (colName != null)
                                            comparer.columnName = colName;
                                    }
                                    while (jdbc.next()) {
                                        rIdx = jdbc.getPosition();
                                        jr.setRecordIndex(rIdx);
                                        jr.refresh(false);
                                        // The comparer decides the match, but a matching record
                                        // that was never laid out (no page entry) does not end the
                                        // search.
                                        if (comparer.compare(jr)) {

                                            pNum = (Integer) subTables.get(new Integer(jr.getPosition()));

                                                if(pNum != null)
                                                {
                                                    linkedPages.put(comparer, pNum);
                                                    return pNum;
                                                }
                                        }
                                    }
                                }
                            }
                        } catch (DSException e) {
                            // Data errors are logged, and the result is -1, the same as a miss.
                            if (JRLog.isError(2))
                                JRLog.error(2, e);
                        } catch (SQLException e) {
                            if (JRLog.isError(2))
                                JRLog.error(2, e);
                        }
                    }
                }
            }
        }
        return new Integer(-1);
    }


    /**
     *   returns the number of record in the data table
     * @return the number of record in the data table
     */
    public int getRecNum() {
        // Counts the records in the first buffer. A run without records gives 0, and so does any
        // failure, including an empty dbBuffers.
        try {
            if (getReportEngine(0).isNoRecord())
                return 0;
            else
                return ((JDbBufferCursor) dbBuffers.firstElement()).size();
        } catch (Exception e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
            return 0;
        }
    }

    /**
     * add a result object
     * add the result object to the end of fastPassPage&set result parent
     * @param _result
     */
    public void append(JRObjectResult _result) {
        // Adds a finished result to the page in progress. On communicators of linked reports,
        // sections and results of type 262177 are scanned so that every nested record is mapped to
        // this page for findLinkedPage.
        fastPassPage.getChildren().addElement(_result);
        _result.setParent(fastPassPage);
        if(linkComm)
        {
            if(_result instanceof DSSection)
                registerSubRoots((DSContainer)_result);
            else if(_result.getObjectType() == 262177)
                registerSubRoots((DSContainer)_result);
        }
    }


    /**
     * reset page to blank
     */
    public void removeAllChildrenInPage(){
        // Keeps the page object but empties it; nothing happens when no page is in progress.
        if(fastPassPage  !=null)
            fastPassPage.removeAll();
    }

    /**
     *  put record index as key and pageNum as value.
     * @param container
     */
    private void registerPage(DSContainer container)
    {

        // Records the first page on which a record of a section or table row appears, per data
        // stream sub index. Later appearances change nothing because the entry already exists.
        // Crosstabs and charts record their first page under their qualified name instead, and all
        // other containers are ignored.
        Hashtable pageTables;
        int idx = -1;
        JRecord jr;
        if(container instanceof DSSection)
        {
            DSSection section = (DSSection)container;
            jr = (JRecord) section.getSynRecord();

            idx = section.getDataStream().getSubIndex();
        }
        else if(container instanceof DSTableRow){
            DSTableRow tableRow = (DSTableRow)container;
            jr = (JRecord) tableRow.getSynRecord();
            idx = tableRow.getDataStream().getSubIndex();
        }
        // other types of section .
        else if(container instanceof DSCrossTab || container instanceof DSChartPlatform)
        {
            String reg = getReportPanel(0).getRuntimeReportAlias() + "__" + container.getJetObjInstName();
            if(!crosstabchartPageMap.containsKey(reg))
                crosstabchartPageMap.put(reg, new Integer(fastPassPage.getPageNum()));
            return;

        }
        else
            return;

        Integer dsIdx = new Integer(idx);
        pageTables = (Hashtable)recordPageMap.get(dsIdx);
        if(pageTables == null)
        {

            pageTables = new Hashtable();
            recordPageMap.put(dsIdx, pageTables);
        }
        // For example, record 7 of sub index 2, first laid out on page 3, stores 2 -> {7 -> 3}.
        // Meeting record 7 again on page 4 leaves the 3 in place.
        Integer key = new Integer(jr.getRecordIndex());
        if(pageTables.get(key) == null)
            pageTables.put(key, new Integer(fastPassPage.getPageNum()));
    }

    /**
     * register the pages of all nested containers
     * @param container
     */
    private void registerSubRoots(DSContainer container)
    {
        // Depth first over nested containers. Each container is registered before its children,
        // and results that are not containers are skipped along with anything below them.
        Vector children = container.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            JRObjectResult objresult = (JRObjectResult) children.get(i);

            if( objresult instanceof DSContainer)
            {
                registerPage((DSContainer)objresult);
                registerSubRoots((DSContainer)objresult);
            }
        }
    }

    /**
     * reset the section objects to bottom of page
     * @param u
     * @param lastSection
     */
    public void RFToBottom(int u, JetRptSection lastSection)
    {
        // Pushes report footer sections down to the bottom of the page, scanning from the last
        // child backwards. bottom starts at u and drops by the height of each visible footer that
        // is not an underlay, and a footer is only ever moved down. Page footers are passed over,
        // and the scan stops at the first other section or at lastSection. With u = 1000 and two
        // trailing footers of heights 100 and 50, the last one goes to y 950 and the one before it
        // to 850, if they were higher.
        int bottom = u;
        Vector children = fastPassPage.getChildren();
        for(int i = children.size()-1;i>=0; i--)
        {
            JRObjectResult objresult = (JRObjectResult)children.elementAt(i);
            if(objresult instanceof DSSection)
            {
                JetRptSection section = (JetRptSection)((DSSection)objresult).getTemplate() ;
                if(section instanceof JetRptPageFooterPanel)
                {
                    continue;// page footers are skipped
                }
                else if(section instanceof JetRptReportFooterPanel)
                {
                    if(!section.getInvisible(objresult) && !section.getUnderlay(objresult))
                        bottom -= ((DSSection)objresult).getHeight();
                    if(bottom > ((DSSection)objresult).getY())
                        ((DSSection)objresult).setY(bottom);
                    if(section == lastSection)
                        break;
                }
                else
                    break;
            }
        }
    }

    /**
     *  check if last page need pageFooterPanel remove
     * @return
     */
    public int checkSuppLastPage()
    {
        // Removes page footers that are suppressed on the last page and returns the total height
        // they freed. When bFSuppressInLastPage is set, the per-result suppression value decides;
        // otherwise the fixed bNSuppressInLastPage flag does. Page footers that stay and come
        // after a removed one move down by the height freed so far. Invisible or underlay footers
        // are removed without adding their height.
        int delta = 0;
        Vector children = fastPassPage.getChildren();
        for(int i = 0 ; i < children.size() ; i++)
        {
            JRObjectResult objresult = (JRObjectResult)children.elementAt(i);
            if(objresult instanceof DSSection)
            {
                JetRptSection section = (JetRptSection)((DSSection)objresult).getTemplate() ;
                if(section instanceof JetRptPageFooterPanel)
                {
                    // A conditional operator picks the per-result value or the fixed flag; it is
                    // not an and/or of the two.
                    if( ((JetRptPageFooterPanel)section).bFSuppressInLastPage ?
                        ((JetRptPageFooterPanel)section).getSuppressInLastPage(objresult):
                        ((JetRptPageFooterPanel)section).bNSuppressInLastPage)
                    {
                        if(!section.getInvisible(objresult) && !section.getUnderlay(objresult))
                            delta += ((DSSection)objresult).getHeight();
                        children.removeElement(objresult);
                        i--; // current elem is before now
                    }
                    else
                    {
                        if(delta > 0)
                            ((DSSection)objresult).setY(delta + ((DSSection)objresult).getY());
                    }
                }
            }
        }
        return delta;
    }

    /**
     * Sequence number for the next DSPage created. isCurEngineFinished sets it to -1 once the
     * final page count is settled.
     */
    private int pageSeq = 1;

    /**
     * Milliseconds per timed wait, so waiters recheck stopping and finish even when no notify
     * arrives.
     */
    private static final long WAIT_TIMEOUT = 300;

    /**
     * Set by indexTemplates when any detail panel can be recycled. It is reset at the start of
     * each indexing pass, so it reflects the report indexed last.
     */
    private boolean cacheSection;

    /**
     * pauses at the current page count, then advances it
     */
    private void advancePageCount() {
        PauseTool.pause(pageCount, "break page in JCommunicator");
        // pageCount is always one past the last stored page, so it moves only after the page has
        // been handed to the stream.
        pageCount++;
    }

    /**
     * put fastPassPage in datastream, then add one to pagecount and set up a new 
     * fastPassPage. <br>
     * <b> Note: This method is only used by report engine. Clients shall NOT call this method.</b>
     */
    public synchronized void breakPage() {
        // Runs on the layout thread. It stores the current page, raises the count, starts a new
        // page and calls notifyAll, and each getPage or getFastPassPage waiter then rechecks
        // pageCount > pNum. The page must be stored before the count makes it visible, and the
        // synchronized modifier keeps readers from seeing a count without its page.
        if (!bFastPass) {
            dataStream.addPage(fastPassPage);
        } else {
            dataStream.addFastPassPage(fastPassPage);
        }

        advancePageCount();

        // In pipe mode a dirty page is marked ignored and its number is kept for finish to report.
        // getCurPageNum still returns the stored page's number here, because fastPassPage is
        // replaced only below.
        if (isPipe && fastPassPage.isDirty()) {
            fastPassPage.setIgnore(true);
            dirtyPages.addElement(getCurPageNum());
        }
        if (JRLog.isTrace(5))
            JRLog.trace(5, 5300060, new Object[] {
                    new Integer(pageCount), this
            });
        // The new page's number comes from pageSeq, not from pageCount.
        fastPassPage = new DSPage(dataStream, pageSeq++);
        notifyAll();
    }

    /**
     * break page and set DSPage
     * @param cPage
     */
    public synchronized void breakPage(DSPage cPage) {
        // Same as breakPage for a page built elsewhere. fastPassPage is left as it is and no new
        // page is created.
        if (!bFastPass) {
            dataStream.addPage(cPage);
        } else {
            dataStream.addFastPassPage(cPage);
        }

        advancePageCount();
        if (isPipe && cPage.isDirty()) {
            cPage.setIgnore(true);
            dirtyPages.addElement(cPage.getPageNum());
        }
        notifyAll();
    }

    /**
     * removes a blank page from the collection of pages. removeAll removes the client
     * from collections and sets its parent property to null.
     */
    public void removeBlankPage() {
        // While no page is in progress, getCurPageNum answers 1 and isInMemory asks only the
        // stream.
        if (fastPassPage != null) {
            fastPassPage.removeAll();
        }
        fastPassPage = null;
    }

    /**
     * Finishes the layout: notifies the refresh listeners of the dirty pages,
     * finishes the writable buffers and the data stream and wakes up waiting threads.
     */
    public synchronized void finish() {
        // Ends layout. In pipe mode, each dirty page number kept by breakPage is reported to every
        // refresh listener and removed, going from the last entry to the first.
        if (isPipe) {
            dirtyPages.trimToSize();
            if (refresh != null && dirtyPages.size() > 0)
            {
                int refreshPages[] = dirtyPages.getAllElements();
                for (int i = refreshPages.length; --i >= 0;) {
                    Enumeration enum1 = refresh.elements();
                    while (enum1.hasMoreElements()) { // notify user that this page is not dirty any more.
                        ((EngineRefreshListener) enum1.nextElement()).refresh(refreshPages[i]);

                        dirtyPages.removeElement(refreshPages[i]);
                    } //end of while
                } // end of for
            }
        }

        // With no page in progress, isInMemory and getCurPageNum stop referring to a page in
        // progress.
        fastPassPage = null;

        // added lets isCurEngineFinished report completion once pageCount has caught up with the
        // created pages.
        added = true;

        int size = dbBuffers.size();
        // Writable buffers and then the stream are finished before finish is set and the waiters
        // are woken.
        for (int i = 0; i < size; i++) {
            JDbBufferCursor jdbc = (JDbBufferCursor) dbBuffers.elementAt(i);
            // check if buffer is writable
            if(jdbc instanceof JDbBufferWriteAbleCursor)
                ((JDbBufferWriteAbleCursor)jdbc).finish();
        }


        dataStream.finish();
        finish = true;
        notifyAll();
        // Finished listeners are called only in pipe mode, after the waiting threads have been
        // released.
        if (isPipe && finished != null) {
            Enumeration enum1 = finished.elements();
            while (enum1.hasMoreElements()) {
                ((FinishedListener) enum1.nextElement()).finished();
            }
        }

        if(JRLog.isAd())JRLog.print("Record engine finish!");
    }

    /**
     * Blocks until the engine of each linked communicator has finished, one after another in link
     * order.
     */
    protected void waitLinkedRptEnginesFinished()
    {
        if(linkComms != null)
        {
            int linkCnt = linkComms.size();
            for(int i=0;i<linkCnt;i++)
            {
                JCommunicator jc = (JCommunicator)linkComms.elementAt(i);
                jc.waitFinished();
            }
        }
    }
    /**
     * Waits for the report engine of the stream engine to finish.
     */
    public void waitFinished()
    {
        // Logs an error instead of waiting when no stream engine or no report engine is set.
        if(streamEngine != null)
        {
            JReportEngine jre = streamEngine.rptEngine;
            if(jre != null)
                jre.waitFinished();
            else
              if(JRLog.isError(2))JRLog.error(2, 2300028);
        }
        else
          if(JRLog.isError(2))JRLog.error(2, 2300029);
    }

    /**
     * Add ReportHeaderInfo to the main report panel.
     * @param rpt
     */
    private void addReportHeader(JetRptReport rpt)
    {

        // Builds the ReportHeaderInfo of a report from its properties and first page panel,
        // appends it to headerInfos and indexes the report's templates, so headerInfos and
        // templateMaps grow together. A report without page panels keeps a header with no paper or
        // printable area.
        ReportHeaderInfo header = new ReportHeaderInfo();
        // Either the environment or the report is enough to set this header flag.
        if(ReportEnv.ie()  || rpt.ie())
            header.setie(1);
        header.background = rpt.background.get();

        header.setEmbFonts(rpt.fontNamess.toString());

        Vector pagePanels = ObjectLogicFactory.getPageLogic().getPagePanels(rpt);

        if(pagePanels != null && pagePanels.size() > 0)
        {
            JetRptPagePanel page =  (JetRptPagePanel)pagePanels.get(0);
            header.setPaperArea(page.getUnitBounds());
            header.setPrintableArea(page.getUnitClientBounds());
        }
        else if(JRLog.isError(6))
        JRLog.error(6,6300072);

        header.setExcelBufSize(rpt.iNExcelBufferSize);
        header.setRowsPerSheet(rpt.iNRowsPerSheet);

        header.setRootLabel(rpt.sNRootLabel);

        header.setColWidthList(rpt.sNColWidthList);

        header.setPreDefinedCol(rpt.columned.get());
        if( rpt.sheetName != null) {
            header.setExcelSheetName(rpt.sheetName.get());

        }
        // The NoPageBreak property is cast to JetBoolean, so the report has to provide it under
        // that name.
        header.setPageBreakForExcel(((JetBoolean)rpt.nameToProperty("NoPageBreak")).booleanValue());

        headerInfos.addElement(header);
        addPanelTemplates(rpt);
        // The TOC is attached only when the main engine renders DHTML, after the templates have
        // been indexed.
        if(getReportEngine(0).isDHTML()) {
        header.setTOC(toc);
        }

    }

    /**
     * Initialize the Templates inside report
     * @param rep
     */
    private void addPanelTemplates(JetRptReportPanel rep) {
        indexTemplates(rep,false);
    }

    /**
     * Initialize the Templates inside report
     * @param template
     */
    private void indexTemplates(JetRptReportPanel template, boolean isSwitchChange) {
        // Walks the report tree once and gives every object template and group panel the next
        // template index from 0. Both directions are stored: index to template in templateMap, and
        // template to index in objectsMap. Group panels also number their header and footer panels
        // in walk order. The two maps are appended to templateMaps and elementMaps, so their
        // position is the order in which reports were indexed.
        treeIterater.reset(template, false);

        JetObject temp;
        short offset = 0;
        Hashtable templateMap = new Hashtable();
        Hashtable objectsMap = new Hashtable();
        int groupNum = 0;
        Short posSh;

        cacheSection = false;

        while ((temp = (JetObject) treeIterater.next()) != null) {
            if (temp instanceof DSTemplatible) {
                if (!(temp instanceof JetRptReportPanel)) {
                	if (temp instanceof JRObjectTemplate) {
                		((JRObjectTemplate) temp).setTemplateIndex(offset);
                		// The same short value is written into the template and used as the key in
                		// both maps. A walk that meets a section, a group panel and a field gives
                		// them indexes 0, 1 and 2, and the group gets group number 0.
                		posSh = new Short(offset++);
                        templateMap.put(posSh, temp);
                        objectsMap.put(temp, posSh);
                	} else if (temp instanceof JetRptGroupPanel) {
                		((JetRptGroupPanel) temp).setTemplateIndex(offset);
                		posSh = new Short(offset++);
                        templateMap.put(posSh, temp);
                        objectsMap.put(temp, posSh);

						Vector subs = ((JetRptGroupPanel) temp).getChildren();
						for (int i = 0; i < subs.size(); i++) {
							Object subObj = subs.elementAt(i);
							if (subObj instanceof JetRptGroupHeaderPanel) {
								((JetRptGroupHeaderPanel) subObj).iNGroupNumber = groupNum;
							} else if (subObj instanceof JetRptGroupFooterPanel) {
								((JetRptGroupFooterPanel) subObj).iNGroupNumber = groupNum;
							}
						}
                        groupNum++;
                	}                    
                    
                    // A detail panel decides its recycle status once, when it is first refreshed.
                    // Indexing with isSwitchChange set leaves this alone.
                    if (temp instanceof JetRptDetailPanel && !isSwitchChange) {
                        JetRptDetailPanel detailPanel = (JetRptDetailPanel) temp;
                        if (!detailPanel.isRefreshed()) {
                            DSObjectRecycler.setRecycleStatus(detailPanel);
                            detailPanel.setRefreshed(true);
                        }
                        if (detailPanel.canBeRecycled()) {
                            cacheSection = true;
                        }
                    }

                }
            }

        }
        templateMaps.addElement(templateMap);
        elementMaps.addElement(objectsMap);
    }

    public boolean getCacheSection() {
        return cacheSection;

    }

    /**
     * One header per addReportHeader call; index 0 is the main report.
     */
    private Vector headerInfos = new Vector(3);

    /**
     * Indexed by sub index, like streams and subEngines. Slot i holds the cursor for index i,
     * which can be a write copy, a read cursor kept as given, or a fake cursor.
     */
    private Vector dbBuffers = new Vector(3); // Vector(JDbBufferCursor)

    /**
     * Template maps by sub index. Comp engines and extra parallel slots add another reference to
     * an existing map instead of a new one, which is why the cleanup methods clear every entry.
     */
    private Vector templateMaps = new Vector(3); // Vector(Hashtable)

    private Vector elementMaps = new Vector(3); // Vector(Hashtable)

    /**
     * Resolution used by getPageFormat to convert units to pixels. It defaults to the toolkit
     * resolution and can be changed with setResolution.
     */
    private int resolution = Unit.getResolution();

    public ReportHeaderInfo getHeaderInfo(int idx) {
        return (ReportHeaderInfo) headerInfos.elementAt(idx);
    }

    public Hashtable getTemplates(int idx) {
        // An index that is out of range returns a new empty table instead of throwing.
        try {
            return (Hashtable) templateMaps.elementAt(idx);
        } catch (Exception e) {
            return new Hashtable();
        }
    }


    /**
     * Return DataStream without waiting, or null before the main stream exists.
     * @param idx
     */

    public DSDataStreamable getDataStreamNoLock(int idx)
    {
        // Does not wait. Callers get null until setDbBuffer, initDataStream or fault has created
        // the main stream.
        if(dataStream == null)
            return null;
        return (DSDataStreamable) streams.elementAt(idx);
    }

    /**
     * Return the main data stream.
     */

    public DSDataStreamable getMainDataStream()
    {
        return dataStream;

    }

    /**
     * @param originDS
     * @param offset
     * @return
     */
    public DSDataStreamable getDataStream(DSDataStreamable originDS, int offset)
    {
        // Finds a stream relative to another one. The stream at position 2 with offset 1 gives the
        // one at position 3.
        int idx = streams.indexOf(originDS);
        return (DSDataStreamable) streams.elementAt(idx + offset);
    }



    /**
     * Return DataStream
     * wait until the main stream exists or the engine finishes
     * @param idx
     */
    public synchronized DSDataStreamable getDataStream(int idx) throws JRStopEngineException
    {
        // Blocks on this object in WAIT_TIMEOUT steps until the main stream exists or the run has
        // finished. If stopping is set it throws JRStopEngineException instead. A finished run
        // without a stream still goes on to elementAt.
        while (dataStream == null && !finish) {
            if (stopping)
                throw new JRStopEngineException();

            try {
                wait(WAIT_TIMEOUT);
            } catch (JRInterruptedException ive) {
                if (JRLog.isError(2))
                    JRLog.error(2, 2300027);
                throw ive;
            } catch (Exception e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }
        }
        if(null == streams && JRLog.isError(2))
        {
            JRLog.error(2,2300064,new Object[]{this});
            JRLog.error(2, new Exception("Invoke stack is:"));
        }

        return (DSDataStreamable) streams.elementAt(idx);
    }

    /**
     * Return a JDataPage by page number.
     * wait pageCount > pNum
     * @param pNum
     */
    public synchronized DSPage getPage(int pNum) throws JRStopEngineException {
        // Records the requested number for getExportEngineInfo, then waits on pageLock for the
        // main stream, then on this object until pageCount is greater than pNum, or the run
        // finishes or stops. Because the method is synchronized, wait gives up this monitor so
        // breakPage can run. With pageCount 3, pages 1 and 2 are returned at once and page 3
        // waits.
        requestedPage = pNum;

        DSPage ret = null;
        synchronized (pageLock) {
            while (dataStream == null && !stopping) {
                try {
                    pageLock.wait(WAIT_TIMEOUT);
                } catch (InterruptedException e) {
                    if (JRLog.isError(2))
                        JRLog.error(2, e);
                }
            }
        }

        // Stopping throws only when the page is not yet available; a page that is already stored
        // is still returned.
        if (stopping && pageCount <= pNum)
            throw new JRStopEngineException();

        while (!finish && pageCount <= pNum && !stopping) {
            try {
                wait(WAIT_TIMEOUT);
            } catch (InterruptedException e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }
        }
        if (stopping && pageCount <= pNum)
            throw new JRStopEngineException();

        // A read error marks the run as failed through fault and returns an empty page with the
        // requested number.
        if (pageCount > pNum) {
            try {
                ret = dataStream.getPage(pNum);
            } catch (IOException e) {
                if (JRLog.isError(2))
                    JRLog.error(2, 2300065,
                            new Object[] {
                                new Integer(pNum)
                            });

                fault(e);
                ret = new DSPage(dataStream, pNum);
            }
        } else {
            // The run finished before reaching pNum: the shortfall is logged and null is returned.
            if (JRLog.isError(2)) {
                JRLog.error(2, 2300066,
                        new Object[] {
                                new Integer(pNum), new Integer(pageCount)
                        });
            }
        }
        // In pipe mode the page's dirty flag follows dirtyPages and dirtyPageMap.
        if (isPipe && ret != null) {
            ret.setBeDirty(isDirtyPage(ret.getPageNum()));
        }

        return ret;
    }

    /**
     * Return a JDataPage by page number.
     * @param pNum
     */
    public synchronized  DSPage getFastPassPage(int pNum) throws JRStopEngineException {
        // Waits like getPage, with some differences. Stopping throws even when the page is ready.
        // There is no pipe dirty flag and no error path for a read failure. The call ends with
        // notifyAll so other waiters recheck their conditions.
        requestedPage = pNum;

        DSPage ret = null;
        synchronized (pageLock) {
            while (dataStream == null && !stopping) {
                try {
                    pageLock.wait(WAIT_TIMEOUT);
                } catch (InterruptedException e) {
                    if (JRLog.isError(2))
                        JRLog.error(2, e);
                }
            }
        }

        if (stopping)
            throw new JRStopEngineException();

        while (!finish && pageCount <= pNum && !stopping) {
            try {
                wait(WAIT_TIMEOUT);
            } catch (InterruptedException e) {
                JRLog.trace(2, e);
            }
        }

        if (stopping) {
            throw new JRStopEngineException();
        }
        // pageCount is not checked here, so after finish the stream is asked for pNum exactly as
        // given.
        ret = dataStream.getFastPassPage(pNum);
        notifyAll();
        return ret;
    }

    public boolean isInMemory(int pNum) {
        // The page in progress counts as in memory; any other page is checked with the stream.
        return ((fastPassPage != null && pNum == fastPassPage.getPageNum()) || dataStream.isInMemory(pNum));
    }

    /**
     * update
     * @param page
     * @exception IOException
     */
    public void update(DSPage page) throws IOException {
        dataStream.update(page);
    }

    /**
     *  sets the elementAdded flag to true.
     */
    public void lastPage() {
        elementAdded = true;
    }

    /**
     * returns the flag indicating whether this is the last page.
     * @param pNum
     * @return
     */
    public boolean isLastPage(int pNum) {
        // pNum starts at 1 and pageCount is one past the last stored page. With pageCount 5, page
        // 4 and later count as last once lastPage or finish has marked layout as done.
        if ((pNum >= pageCount - 1) && (elementAdded || finish))
            return true;
        else
            return false;
    }

    /**
     * get the recordInputStream.
     * @param tblIndex
     * @param recNum
     * @return
     */
    public InputStream getRecordBlock(int tblIndex, int recNum)
    {
        // A local communicator does not serve raw record, index or blob data; these methods always
        // throw.
        throw new RuntimeException("Can not access this method on local commuicator.");
    }

    /**
     * get the indexColumn block.
     * @param cd
     * @return
     */
    public InputStream getIndexColumn(DbColDesc cd)
    {

        throw new RuntimeException("Can not access this method on local commuicator.");
    }

    /**
     * @param tblIdx
     * @return
     */
    public InputStream getIndexColumn(int tblIdx)
    {
        throw new RuntimeException("Can not access this method on local commuicator.");
    }

    public InputStream getIndexPages(DbValue dbv)
    {
        throw new RuntimeException("Can not access this method on local commuicator.");
    }

    /**
     *  returns the number of pages accumulated during rendering
     * @return int
     */
    public int getPageNum() {
        if (JRLog.isTrace(6))
            JRLog.trace(6, 6300102,
                    new Object[] {
                            new Integer(pageCount)
                    });
        // Stored pages only. pageCount starts at 1 and breakPage adds one per page, so pageCount -
        // 1 is the number of stored pages.
        return pageCount - 1;
    }

    /**
     *   delegates to the report engine of the stream engine
     */
    public boolean isEngineFinished()
    {
        if(streamEngine != null)
        {
            JReportEngine jre = streamEngine.rptEngine;
            if(jre != null)
                return (jre.isEngineFinished());
            else
                if(JRLog.isError(2))JRLog.error(2, 2300067);
        }
        else
            if(JRLog.isError(2))JRLog.error(2, 2300068);
        return false;
    }

    public boolean isCurEngineFinished() {

        // Completion requires added, and that pageCount has reached pageSeq - 1, meaning every
        // created page except the one in progress has been stored. On the first true result
        // pageCount is set to pageSeq - 1 and pageSeq to -1, so the adjustment happens only once.
        // After that the first test always passes.
        if (pageCount >= pageSeq - 1)
        {

            if(added && pageSeq != -1)
            {
                pageCount = pageSeq - 1;
                pageSeq = -1;
            }
            return added;
        }

        return false;
    }

    /**
     * Method getDbBuffer
     * @param tblIdx
     * @return JDbBufferCursor
     */
    public JDbBufferCursor getDbBuffer(int tblIdx)  {
        if (JRLog.isTrace(6))
            JRLog.trace(6, 6300103,
                    new Object[] {
                        dbBuffers
                    });

        return (JDbBufferCursor) dbBuffers.elementAt(tblIdx);
    }

    /**
     * @param dsTemplate  the data container
     * @return
     */
    public JDbBufferCursor getDbBuffer(DSTemplatible dsTemplate)  {
        int tblIdx = getSubIdx(dsTemplate);
        return getDbBuffer(tblIdx);
    }

    /**
     * @param dsTemplate
     * @return
     */
    public int getSubIdx(DSTemplatible dsTemplate)  {
        // Only data containers are looked up, by their RunTimeInstName property; anything else
        // maps to 0. An unknown name gives -1.
        if(dsTemplate instanceof JetRptDataContainer)
        {
            String runtime_instname = (String) dsTemplate.getPropertyByName("RunTimeInstName").getObject();
            return subIndex(runtime_instname);
        }
        else
            return 0;
    }

    /**
     * get the groupBranch by row number.
     * @param tableIndex
     * @param recordIdx
     * @return
     */
    public DSLeafGroup getGroupBranch(int tableIndex, int recordIdx)
    {
        throw new RuntimeException("Can not access this method on local commuicator.");
    }


    /**
     * Cached by the first call to getLeafGroupIndexes or getAllGroupBranch, whatever table index
     * that call asked for. Only clearForReusing drops it.
     */
    private Vector leafGroupIndexes;

    /**
     * get leaf groupIndexes
     * @param idx: represent which data table
     * @return Vector  element is integer: contains all of the leaf groupIndexes
     */
    public Vector getLeafGroupIndexes(int idx)
    {
        if (leafGroupIndexes != null)
            return leafGroupIndexes;
        leafGroupIndexes = new Vector();
        Group group=null;
        // The last group registered for the table is the root whose model chain is walked. A
        // missing slot, or a slot that is not a Vector, leaves the result empty.
        if(groupLists.get(idx) != null && groupLists.get(idx) instanceof Vector) {
            Vector v = (Vector)groupLists.get(idx);
            group = (Group)v.get(v.size()-1);
        }

        if (null != group) {
            GroupModel parent = group.getGroupModel();
            // Follows the model chain through nextToMe and keeps only the indexes of leaf models.
            do {
                if (parent instanceof LeafGroupModel) {
                    leafGroupIndexes.addElement(new Integer(parent.getGroupIndex()));
                }
            } while ((parent = parent.nextToMe()) != null);
        }

        return leafGroupIndexes;

    }
    /**
     * Cached in the same way as leafGroupIndexes, and dropped only by clearForReusing.
     */
    private DSLeafGroup[][] allGroupBranches;



    /**
     * get all grouBranch informantion.
     * @param idx: represent which data table
     * @return DSLeafGroup[][] array
     */
    public DSLeafGroup[][] getAllGroupBranch(int idx)
    {
        // Builds one DSLeafGroup per group instance, grouped by group model index, and links each
        // one to the leaf built for its parent group. Returns null when the table has no root
        // group, and keeps the result for later calls.
        if (allGroupBranches != null)
            return allGroupBranches;
        Vector groupModels = new Vector(5);

        Group group=null;
        if(groupLists.get(idx) != null && groupLists.get(idx) instanceof Vector) {
            Vector v = (Vector)groupLists.get(idx);
            group = (Group)v.get(v.size()-1);
        }
        if (null == group) {
            return allGroupBranches;
        }
        GroupModel parent = group.getGroupModel();
        // Fills the leaf index cache as a side effect when getLeafGroupIndexes has not run yet.
        boolean fillLeafGroupIndexes = (leafGroupIndexes == null);
        if (fillLeafGroupIndexes)
            leafGroupIndexes = new Vector();

        do {
            if( fillLeafGroupIndexes) {  
                if (parent instanceof LeafGroupModel) {
                    leafGroupIndexes.addElement(new Integer(parent.getGroupIndex()));
                }
            }

                    DbColDesc cd = parent.getPreprocess();  //if null, means do not use.
                    // A model without a preprocess column gets column index -1 and no group-by
                    // name.
                    DSGroupModel gm = new DSGroupModel(new int[0], cd != null?cd.getColIndex():-1);
                    gm.setGroupBy(cd != null?cd.getColName():null);
                    groupModels.addElement(gm);
        } while ((parent = parent.nextToMe()) != null);

        int groupDefSize = groupModels.size();
        Vector[] allGroups = new Vector[groupDefSize];
        for (int i = 0; i < groupDefSize; i++) {
            allGroups[i] = new Vector();
        }
        TreeIterater tree = new TreeIterater();
        tree.reset(group, false);
        Group temp;
        Stack stack = new Stack();
        // Iterative walk: the tree iterator covers one subtree, and the available siblings met
        // along the way are pushed on a stack and walked afterwards. Every reachable group is
        // sorted into its model's list without recursion.
        while (true) {
            temp = (Group) tree.next();
            if (temp != null) {
                allGroups[temp.getGroupModel().getGroupIndex()].addElement(temp);
                Vector av = temp.getAvailSiblings();
                int availSibCount = (av != null) ? av.size() : 0;
                for (int i = 0; i < availSibCount; i++) {
                    stack.push(av.elementAt(i));
                }
                continue;
            }
            // the current tree is done, continue with a pending sibling
            if (stack.size() == 0)
                break;
            Group toGo = (Group) stack.pop();
            tree.reset(toGo, false);
            toGo.getGroupModel().getGroupIndex();
        }

        // parentMap links each group to the leaf built for it, so a child group can look up its
        // parent's leaf.
        Hashtable parentMap = new Hashtable();
        allGroupBranches = new DSLeafGroup[groupDefSize][];
        for (int i = 0; i < allGroupBranches.length; i++) {
            DSGroupModel gModel = (DSGroupModel) groupModels.elementAt(i);
            Vector templates = allGroups[i];
            int groupBranchCnt = templates.size();
            allGroupBranches[i] = new DSLeafGroup[groupBranchCnt];
            for (int n = 0; n < groupBranchCnt; n++) {
                Group gp = (Group) templates.elementAt(n);
                DSLeafGroup leaf = new DSLeafGroup(0, gModel, gp.getGroupName());
                if(gp.getParent() != null)
                {
                    leaf.setParent((DSLeafGroup) parentMap.get(gp.getParent()));
                }
                parentMap.put(gp, leaf);
                allGroupBranches[i][n] = leaf;
            }
        }
        return allGroupBranches;
    }

    /**
     * get the DrillDownPage
     * @param drGroupIdx
     * @param drRecIdx
     * @param drDir
     * @param drAction
     * @param ddTblIndex
     * @param jro
     * @return
     */
    public DSPage getDrillDownPage(int drGroupIdx, int drRecIdx, int drDir, short drAction, int ddTblIndex, JRObjectResult jro)
        throws JRStopEngineException
    {

        // Every drill-down and find request is passed to commfinder with this communicator as the
        // context. commfinder is null after clearForReusing until prepareForReusing has run.
        return commfinder.getDrillDownPage(this, drGroupIdx, drRecIdx, drDir, drAction, ddTblIndex, jro);
    }

    /**
     * get DrillDownPage
     * @param drGroupIdx
     * @param drRecIdx
     * @param drDir
     * @param drAction
     * @param ddTblIndex
     * @return
     * @throws JRStopEngineException
     */
    public DSPage getDrillDownPage(int drGroupIdx, int drRecIdx, int drDir, short drAction, int ddTblIndex)
        throws JRStopEngineException
    {

        return commfinder.getDrillDownPage(this, drGroupIdx, drRecIdx, drDir, drAction, ddTblIndex);
    }

    /**
     * get the drillDownPage with a column name and target
     * @return
     * @throws JRStopEngineException
     */
    public DSPage getDrillDownPage(int _drillData, int _recordIdx,
            int _idxType, short _colIdx, int _drDir, int _tblIdx, String _colName, String _tarIndex)
            throws JRStopEngineException
    {
        return commfinder.getDrillDownPage(this, _drillData, _recordIdx, _idxType, _colIdx, _drDir, _tblIdx, _colName, _tarIndex);
    }

    /**
     * get the drillDownPage with a column name, target and result object
     * @return
     * @throws JRStopEngineException
     */
    public DSPage getDrillDownPage(int _drillData, int _recordIdx,
            int _idxType, short _colIdx, int _drDir, int _tblIdx, String _colName, String _tarIndex,
            JRObjectResult jro) throws JRStopEngineException
    {
        return commfinder.getDrillDownPage(this, _drillData, _recordIdx, _idxType, _colIdx, _drDir, _tblIdx, _colName, _tarIndex, jro);
    }


    /**
     * InputStream Object  getBlob
     * @param _recIndex
     * @param colIndex
     * @param blobLen
     * @return
     */
    public InputStream getBlob(int _recIndex, int colIndex, long blobLen)
    {
        throw new RuntimeException("Can not access this method on local commuicator.");

    }

    /**
     * Replaced by prepareForReusing and set to null by clearForReusing, so find and drill-down
     * calls need prepareForReusing first after a reuse reset.
     */
    CommFinder commfinder = new CommFinder();

    /**
     * find forward
     * @param findStr    the string to search
     * @param findStart  the start page to find
     * @param isCaseSen  the case sensitive?
     * @param isExact    the exact find?
     * @return
     */
    public FindResult findNext(String findStr, int findStart, boolean isCaseSen, boolean
            isExact) throws JRStopEngineException
    {
        // The finder takes isExact before isCaseSen, so the two flags are passed in swapped order.
        return commfinder.findNext(this, findStr, findStart, isExact, isCaseSen);
    }

    /**
     * find back
     * @param findStr    the string to search
     * @param findStart  the start page to find
     * @param isCaseSen  the case sensitive?
     * @param isExact    the exact find?
     * @return
     */
    public FindResult findPrev(String findStr, int findStart, boolean isCaseSen, boolean
            isExact)
    {
        return commfinder.findPrev(this, findStr, findStart, isExact, isCaseSen);
    }

    public RandomInputable getContent() {
        throw new RuntimeException("Can not access this method on local commuicator.");
    }

    /**
     * @param n
     */
    public void setResolution(int n) {
        resolution = n;
    }

    public int getResolution() {
        return resolution;
    }

    /**
     * Method sizeOfRecord
     * @param idx
     * @return int
     */
    public int sizeOfRecord(int idx) {
        // Counts the records of the last root group registered for the table, or 0 when it has
        // none.
        Group gc=null;
        if(groupLists.get(idx) != null && groupLists.get(idx) instanceof Vector) {
            Vector v = (Vector)groupLists.get(idx);
            gc = (Group)v.get(v.size()-1);
        }
        if (null == gc)
            return 0;
        return gc.sizeOfRecords();
    }

    /**
     * Method sizeOfRecord
     * @param tableIdx
     * @param leafIdx
     * @return int
     */
    public int sizeOfRecord(int tableIdx, int leafIdx) {
        Group gc=null;
        if(groupLists.get(tableIdx) != null && groupLists.get(tableIdx) instanceof Vector) {
            Vector v = (Vector)groupLists.get(tableIdx);
            gc = (Group)v.get(v.size()-1);
        }
        if (null == gc)
            return 0;
        return gc.sizeOfRecords(leafIdx);
    }

    /**
     * Fills a chart dataset with record positions once layout is complete; before that it returns
     * without changing anything. There are three cases: a grouped X axis; an X axis that is not
     * grouped, in a DHTML form and in a non-DHTML form; and a remaining case that records only the
     * start record and the X group index. In each case the leaf's depth and the chart's groupLevel
     * pick the ancestor group whose records the chart covers.
     */
    public void makeChartDataset(int tplIdx, DSChartDataset chartDS) {
        if (!isCurEngineFinished())
            return;

        // && binds tighter than ||. The first branch runs when getSLevel is false and x is
        // non-empty, or whenever xGroup is false.
        if (!chartDS.getSLevel() && chartDS.x != null && chartDS.x.length() >= 1 || !chartDS.xGroup) {
            if (chartDS.xGroup) {

                Vector leafGroups = ((LeafGroupList) chartDS.groupList).getLeafGroups();
                Group leaf = (Group) leafGroups.elementAt(chartDS.leafIndex);

                // lbIdx is the leaf's branch index. -1 selects the branch-free record counts and
                // subgroups; any other value takes them for that branch.
                int lbIdx = leaf.getBranchIdx();
                int lLvl = 0;
                Group parent = leaf;
                // Counting the ancestors gives the leaf's depth.
                while (parent.getParent() != null) {
                    parent = parent.getParent();
                    lLvl++;
                }

                parent = leaf;
                // A leaf at depth 3 with groupLevel 1 climbs two levels, to its grandparent.
                int defaultLvl = lLvl - chartDS.groupLevel; // default level index starts from the most trivial level ..

                for (int vIter = 0; vIter < defaultLvl; parent = parent.getParent(), vIter++)
                    ;// move to the right position

                Vector subGs;
                int sRec = chartDS.recordIndex;
                int dBreak = chartDS.recordIndex;
                // a footer starts from the first record of its group
                if (chartDS.isFooter()) {
                    // A footer at record 20 of a group with 5 records starts at record 16.
                    if (lbIdx != -1)
                        sRec = dBreak = dBreak - parent.sizeOfRecords(lbIdx) + 1;
                    else
                        sRec = dBreak = dBreak - parent.sizeOfRecords() + 1;
                }

                subGs = parent.getAvailSubgroups();
                int subCount = subGs == null ? 0 : subGs.size();
                int skipped = 0;
                // The first X record is the start position. After it comes one record count per X
                // value, except for the last value.
                chartDS.addXRecord(dBreak);
                for (int vIter = 0; vIter < subCount; vIter++) {
                    Group g = (Group) subGs.elementAt(vIter);

                    if (lbIdx != -1) {
                        g = g.get(lbIdx);

                        // Subgroups not on this branch are skipped and take no X slot, so xIdx
                        // counts only the subgroups that are kept.
                        if (!((ParaGroupModel) g.getGroupModel()).isChildBranch(lbIdx)) {
                            skipped++;
                            continue;
                        }
                    }
                    int xIdx = vIter - skipped;

                    // The first X group seen sets the X group index.
                    if (chartDS.xGroupIndex == -1)
                        chartDS.xGroupIndex = g.getGroupModel().getGroupIndex();

                    chartDS.addXValue(g.getGroupName());

                    chartDS.addXGroupValue(g.getGroupValue());
                    int size = 0;

                    if (lbIdx != -1) {
                        size = g.sizeOfRecords(lbIdx);
                    } else size = g.sizeOfRecords();

                    // 3D charts also record Z data. With a Z group they get a start position, the
                    // size of each subgroup except the last, and a value for every subgroup.
                    // Without a Z group they get just the start and the X group's size.
                    if (chartDS.b3D) {
                        if (chartDS.zGroup) {
                            Vector snGs;
                            snGs = g.getAvailSubgroups();
                            int sCount = snGs == null ? 0 : snGs.size();
                            chartDS.addZRecord(xIdx, sRec - 1);
                            for (int iter = 0; iter < sCount - 1; iter++) {
                                Group sng = (Group) snGs.elementAt(iter);
                                if (lbIdx != -1)
                                    sng = sng.get(lbIdx);
                                chartDS.addZValue(xIdx, sng.getGroupName(), sng.getGroupValue());
                                if (lbIdx != -1)
                                    chartDS.addZRecord(xIdx, sng.sizeOfRecords(lbIdx));
                                else
                                    chartDS.addZRecord(xIdx, sng.sizeOfRecords());
                            }

                            if (null != snGs) {
                                Group sng = (Group) snGs.lastElement();
                                if (lbIdx != -1)
                                    sng = sng.get(lbIdx);

                                if (chartDS.zGroupIndex == -1)
                                    chartDS.zGroupIndex = sng.getGroupModel().getGroupIndex();

                                chartDS.addZValue(xIdx, sng.getGroupName(), sng.getGroupValue());
                            } else if (JRLog.isError(3)) {
                                JRLog.error(3, "g is:" + g + ", ((Group)g).getAvailSubgroups() is null! ");
                            }

                        } else {
                            chartDS.addZRecord(xIdx, sRec - 1);

                            chartDS.addZRecord(xIdx, size);
                        }
                    }
                    // sRec moves on by the group's size, so the next X group's Z start follows
                    // directly.
                    sRec += size;
                    if (vIter != subCount - 1) {
                        chartDS.addXRecord(size);
                    }
                }
            } else {
                // X is not grouped. The chart records the start, then either a single record
                // (defaultLvl < 0) or the record count of the chosen group.
                if (!getReportEngine(0).isDHTML()) {

                    Vector leafGroups = ((LeafGroupList) chartDS.groupList).getLeafGroups();
                    Group leaf = (Group) leafGroups.elementAt(chartDS.leafIndex);

                    int lbIdx = leaf.getBranchIdx();
                    int lLvl = 0;
                    Group parent = leaf;
                    while (parent.getParent() != null) {
                        parent = parent.getParent();
                        lLvl++;
                    }

                    parent = leaf;
                    int defaultLvl = lLvl - chartDS.groupLevel;
                    for (int vIter = 0; vIter < defaultLvl; parent = parent.getParent(), vIter++)
                        ;// move to the right position

                    int sRec = chartDS.recordIndex;
                    // a footer starts from the first record of its group
                    if (chartDS.isFooter()) {
                        if (lbIdx != -1)
                            sRec = sRec - parent.sizeOfRecords(lbIdx) + 1;
                        else
                            sRec = sRec - parent.sizeOfRecords() + 1;
                    }
                    chartDS.addXRecord(sRec);

                    // A negative defaultLvl means groupLevel is larger than the leaf depth, so
                    // only the single record is covered.
                    if (defaultLvl < 0) {
                        chartDS.addXRecord(1); // 1st
                    } else {
                        if (lbIdx != -1)
                            chartDS.addXRecord(parent.sizeOfRecords(lbIdx)); // last
                        else
                            chartDS.addXRecord(parent.sizeOfRecords()); // last
                    }
                } else {

                    // DHTML charts get the start position followed by every record index of the
                    // chosen group, except when groupLevel is larger than the leaf depth.
                    Vector leafGroups = ((LeafGroupList) chartDS.groupList).getLeafGroups();
                    Group leaf = (Group) leafGroups.elementAt(chartDS.leafIndex);

                    int lbIdx = leaf.getBranchIdx();
                    int lLvl = 0;
                    Group parent = leaf;
                    while (parent.getParent() != null) {
                        parent = parent.getParent();
                        lLvl++;
                    }

                    parent = leaf;
                    int defaultLvl = lLvl - chartDS.groupLevel;
                    for (int vIter = 0; vIter < defaultLvl; parent = parent.getParent(), vIter++)
                        ;// move to the right position

                    int sRec = chartDS.recordIndex;
                    // a footer starts from the first record of its group
                    if (chartDS.isFooter()) {
                        if (lbIdx != -1)
                            sRec = sRec - parent.sizeOfRecords(lbIdx) + 1;
                        else
                            sRec = sRec - parent.sizeOfRecords() + 1;
                    }
                    chartDS.addXRecord(sRec);
                    chartDS.setDhtml(true);  // DHTML needs all record indexes

                    if (defaultLvl >= 0) {     //not the 1st

                        int[] idxs = {
                        };
                        if (lbIdx != -1)
                            idxs = parent.allRecords(lbIdx);
                        else
                            idxs = parent.allRecords();
                        for (int i = 0; i < idxs.length; i++) {
                            chartDS.addXRecord(idxs[i]);
                        }
                    }
                }
            }
        } else {
            // Remaining case: only the current record and the chosen group's index are recorded.
            chartDS.addXRecord(chartDS.recordIndex);

            Vector leafGroups = ((LeafGroupList) chartDS.groupList).getLeafGroups();
            Group leaf = (Group) leafGroups.elementAt(chartDS.leafIndex);

            int lbIdx = leaf.getBranchIdx();
            int lLvl = 0;
            Group parent = leaf;
            while (parent.getParent() != null) {
                parent = parent.getParent();
                lLvl++;
            }

            parent = leaf;
            int defaultLvl = lLvl - chartDS.groupLevel;
            for (int vIter = 0; vIter < defaultLvl; parent = parent.getParent(), vIter++)
                ;// move to the right position

            if (chartDS.xGroupIndex == -1)
                chartDS.xGroupIndex = parent.getGroupModel().getGroupIndex();
        }
    }

    /**
     * Searches from the end, so the engine added last is returned, or null when there is none.
     */
    public JReportEngine getLastJREngine()
    {
        for(int i=subEngines.size()-1;i>=0;i--)
        {
            if(subEngines.elementAt(i) instanceof JReportEngine)
                return (JReportEngine)subEngines.elementAt(i);
        }
        return null;
    }



    /**
     * Stream per sub index. Index 0 is the main stream, because every path that adds the first
     * stream adds dataStream or, after fault, a JNullStream.
     */
    private Vector streams = new Vector(3);
    /**
     * Engines by sub index: the main report first, then sub report and comp engines, with the same
     * engine repeated for extra parallel buffer slots.
     */
    private Vector subEngines = new Vector(3);
	/**
	 * Slots can be null when addSubRoot or addSubGroupRoot skips ahead.
	 */
	private Vector groupLists = new Vector(3);/** group roots per sub index */
    /**
     * Holds two kinds of keys: sub report or section names mapped to their sub index, and
     * "index.engineHash" keys for parallel buffer slots.
     */
    private Hashtable subNameIndex = new Hashtable(10);
    /**
     * Number of sub indexes handed out. dbBuffers is compared with it to decide whether a new
     * buffer slot is needed.
     */
    private int subCount = 0;

    /**
     * init device for SubReport
     * @param _e
     * @param _rep
     * @param _name
     * @throws ReadFailureException
     */
    public void initSubReport(JSubReportEngine _e,JetRptReportPanel _rep, String _name)
                 throws ReadFailureException
    {
        // Registers a sub report once per name. The engine takes the next sub index, its templates
        // are indexed, and its filter-controlled elements are stored under that index. A second
        // call with the same name does nothing.
        Integer idx = (Integer) subNameIndex.get(_name);
        if (idx == null) {
            JetRptReportPanel.afterNewTree(_rep);
            JSubReportEngine jsre = _e;
            jsre.setID(id);
            jsre.setStart(start);
            subEngines.addElement(jsre);
            subNameIndex.put(_name, new Integer(subCount++));
            addPanelTemplates(_rep);

            preDealFilterControl(jsre, subCount - 1); //caches all filtercontrols in this subreport.
        }
    }

    private Hashtable antitheses = null;

    /**
     * added for section as subrpt outputting
     * returns the existing engine for the name, or a new comp engine
     * @param jre
     * @param cont
     * @param name
     * @return
     */
    public JReportEngine initSectionObject(JReportEngine jre, JetRptDataContainer cont,
            String name)
    {
        // Returns the engine already registered under the name, or builds a comp engine for the
        // container. The new engine is registered only when it can run a group query. It then
        // takes the next sub index and shares the template and element maps of the first ancestor
        // engine found in subEngines. Otherwise it is returned without being registered.
        Integer idx = (Integer) subNameIndex.get(name);
        if (idx == null) {
            JCompEngine jcompe = new JCompEngine(jre, cont);
            jcompe.setID(id);
            jcompe.setStart(start);

            boolean bDoc = jcompe.getReportEngine().canGetGroupQuery(cont);
            if (JRLog.isTrace(5))
                JRLog.trace(5, 5300069, new Object[] {
                        new Boolean(bDoc), cont, jre
                });

            if (bDoc) {

                subEngines.addElement(jcompe);
                subNameIndex.put(name, new Integer(subCount++));

                        
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, " templates.size()=" + templateMaps.size() + " pidx =" + idx);
                }

                int reportEnginePidx = subEngines.indexOf(jre);
				JReportEngine theJre = jre;
				// Climbs through main engines until one is found in subEngines; some ancestor has
				// to be registered for the loop to end.
				while(reportEnginePidx == -1) {
					theJre = ((JSubReportEngine)theJre).getMainEngine();
					reportEnginePidx = subEngines.indexOf(theJre);
				}
				tplIndex.put(new Integer(templateMaps.size()),new Integer(reportEnginePidx));
                templateMaps.addElement(templateMaps.elementAt(reportEnginePidx)); // share the templates of the owning engine
                elementMaps.addElement(elementMaps.elementAt(reportEnginePidx)); // share the elements of the owning engine
                if (antitheses == null)
                    antitheses = new Hashtable();
                // antitheses lets mapSubIndex send summary lookups for this comp engine to the
                // engine that owns its templates.
                antitheses.put(new Short((short) (subCount - 1)), new Short((short) reportEnginePidx));
            }
            return jcompe;
        } else
            return getReportEngine(idx.intValue());
    }

    /**
     * @param idx
     * @return
     */
    public JetRptReportPanel getSubReport(int idx) {
        return ((JReportEngine) subEngines.elementAt(idx)).getReport();
    }

    /**
     * @param name
     * @return
     */
    public int subIndex(String name) {
        Integer idx = (Integer) subNameIndex.get(name);
        if (idx != null)
            return idx.intValue();
        else
            return -1;
    }

    /**
     * reportname,index
     * @return
     */
    public Hashtable getSubNameIndex() {
        // Returns the live table, so callers see later registrations.
        return subNameIndex;
    }


    public int reportCount() {
        return subCount;
    }

    /**
     * make sure an entry exists for idx and add obj to it
     * @param idx
     * @param obj
     */
    public void addSubRoot(int idx, Object obj)
    {
        // Pads groupLists with nulls up to idx, creates a Vector at idx only when idx is the next
        // free slot, then appends obj when one is given. With size 1 and idx 3, nulls go to 1 and
        // 2 and a Vector to 3.
        int sts = idx - groupLists.size();
        for(int i=0;i<sts;i++)
            groupLists.addElement(null);
        if(groupLists.size() == idx)
            groupLists.addElement(new Vector(10));
        if(obj != null)
        ((Vector)groupLists.elementAt(idx)).addElement(obj);
    }
    /**
     * returns a group for a container
     * @param idc
     * @param entryIndex
     * @return
     */
    public Group getGroup(IDataContainer idc, int entryIndex) {

        // An unknown runtime name gives null. entryIndex is the position returned by
        // addSubGroupRoot.
        int idx = subIndex(idc.getRuntimeInstName());
        if(-1 == idx) return null;
        Vector v = (Vector)groupLists.elementAt(idx);
        return (Group) v.elementAt(entryIndex);
    }


    public boolean isTouchGroupsBreak() {
        // True only when the last group of every non-empty table is at a break. Null slots and
        // empty Vectors are ignored, so having no groups at all gives true.
        for (int vIdx = 0, slen = groupLists.size(); vIdx < slen; vIdx++) {
            Vector v = (Vector)groupLists.elementAt(vIdx);
            if (v != null) {
                Group toCheck = null;
                if( v.size() != 0) {
                    toCheck = (Group) v.lastElement();
                }
                if (toCheck != null && !toCheck.isBreak())
                    return false;
            }
        }
        return true;
    }


    /**
     * Add groups when nested groups occur
     * @param idx
     * @param obj
     * @return
     */
    public int addSubGroupRoot(int idx, Object obj)
    {
        // Pads like addSubRoot, but always appends, and returns the new entry's position for
        // getGroup.
        int sts = idx - groupLists.size();
        for(int i=0;i<sts;i++)
            groupLists.addElement(null);
        if(groupLists.size() == idx)
            groupLists.addElement(new Vector(10));
        Vector gs = (Vector)groupLists.elementAt(idx);
        gs.addElement(obj);
        return gs.size()-1;
    }

    /**
     * Method getSubRoots
     * @param index
     * @return Vector
     */
    public Vector getSubRoots(int index) {
        return (Vector)groupLists.elementAt(index);
    }

    /**
     * Does nothing on a local communicator.
     */
    public void initFonts() throws IOException
    {
    }

    /**
     * waiting StreamEngine finish
     */
    public void waitStreamEngineFinished()
    {
        if(streamEngine != null)
            streamEngine.waitFinished();
        else
          if(JRLog.isTrace(5))JRLog.trace(5, 6300113);
    }

    /**
     * set null for all fields
     */
    public void clearMem() {
        // Tears the communicator down. It waits for the engine unless the run has finished, sets
        // stopping so blocked readers leave, then closes and drops buffers, groups, engines, maps
        // and linked communicators. Cursors listed in unclosedCursors are left open. Unlike
        // clearForReusing, it sets most collections to null.
        if(JRLog.isTrace(5))JRLog.trace(5, 6300114,new Object[]{this});

        if(!finish)
        		waitFinished();

        // stopping is set before the stream is released, so the wait loops end with
        // JRStopEngineException.
        setBeStopping(true);
        picNames = null;

        summaryCollected = false;
        if (streamEngine != null) {
            streamEngine.clearMem();
            streamEngine = null;
        }
        try{
            if (dataStream != null) {
                dataStream.clearMem();
                dataStream = null;
            }
            fastPassPage = null;

            treeIterater.reset(null, false);
            headerInfos.removeAllElements();

            if(dbBuffers != null )
            {
                for (int i = 0; i < dbBuffers.size(); i++) {
                    JDbBufferCursor bs = (JDbBufferCursor) dbBuffers.elementAt(i);
                    // Cursors stored without a write copy are skipped here, and their list is
                    // dropped together with dbBuffers.
                    if(!unclosedCursors.contains(bs))
                        bs.close();
                }
                dbBuffers.removeAllElements();
                unclosedCursors.removeAllElements();
                dbBuffers = null ;
                unclosedCursors = null;
            }
            if(bufferArray != null) {
                int bsz = bufferArray.size();
                if (bsz != 0) {
                    for (int i = 0; i < bsz; i++) {
                        ((JDbBufferData)bufferArray.elementAt(i)).close();
                    }
                    bufferArray.removeAllElements();
                }
                bufferArray = null;
            }
            if(groupLists != null) {
                int gsz = groupLists.size();
                if (gsz != 0) {
                    for (int i = 0; i < gsz; i++) {
                        Vector v = (Vector)groupLists.elementAt(i);
                        if (v != null) {
                            int vsz = v.size();
                            if (vsz != 0) {
                                for (int j = 0; j < vsz; j++) {
                                    ((Group)v.elementAt(j)).clearMem();
                                }
                                v.removeAllElements();
                            }
                            v = null;
                        }
                    }
                    groupLists.removeAllElements();
                }
                groupLists = null;
            }
            
            if(groupTrees != null) {
                int gTsz = groupTrees.size();
                if (gTsz != 0) {
                    for (int i = 0; i < gTsz; i++) {
                        Group g = (Group)groupTrees.elementAt(i);
                        g.clearMem();
                    }
                    groupTrees.removeAllElements();
                }
                groupTrees = null;
            }
            if(subEngines != null) {
                for( int i=0;i<subEngines.size();i++)
                {
                    JReportEngine engine = (JReportEngine)subEngines.elementAt(i);
                    // Only comp engines are cleared; other sub engines are just removed from the
                    // list.
                    if(engine instanceof JSubReportEngine )
                    	if(((JSubReportEngine)engine).isCompEngine())
                    		engine.clearMem();
                }
                subEngines.removeAllElements();
                subEngines = null;
            }
            if(templateMaps != null)
            {
                int tlen = templateMaps.size();
                while (--tlen >= 0) {
                    Object obj = templateMaps.elementAt(tlen);
                    if (obj instanceof Hashtable) {
                        ((Hashtable) obj).clear();
                    }
                }
                templateMaps.removeAllElements();
            }
            if(elementMaps != null)
            {
                int tlen = elementMaps.size();
                while (--tlen >= 0) {
                    Object obj = elementMaps.elementAt(tlen);
                    if (obj instanceof Hashtable) {
                        ((Hashtable) obj).clear();
                    }
                }
                elementMaps.removeAllElements();
            }
            if (subRootMap != null) {
                for (Enumeration e = subRootMap.elements(); e.hasMoreElements(); e.nextElement()) {
                }
                subRootMap.clear();
            }
            formCreator = null;
            pageAcl = null;
            if(dataSourceListeners != null)
                dataSourceListeners.clear();
            if(pageTable != null)
                pageTable.clear();
            if(subNameIndex != null)
                subNameIndex.clear();



            // Linked communicators are cleared through their own clearMem before the local tables
            // go.
            clearLink();
            if(streams != null)
            streams.removeAllElements();
            if(groupLists != null)
            groupLists.removeAllElements();

            // The dirty-page tables are released here only in pipe mode.
            if (isPipe) {
                if (dirtyIndexMap != null)
                    dirtyIndexMap.clear();
                if (dirtyPageMap != null)
                    dirtyPageMap.clear();
                if (dirtyPages != null)
                    dirtyPages.removeAllElements();

                dirtyIndexMap = null;
                dirtyPageMap = null;
                dirtyPages = null;
            }

            streams = null;
            groupLists = null;
            templateMaps = null;
            elementMaps = null;
            subRootMap = null;
            dataSourceListeners = null;
            pageTable = null;
            subNameIndex = null;
            linkReportKey =null;
        }catch(JRInterruptedException ive){
            if(JRLog.isError(2))JRLog.error(2, 2300027);
            throw ive;
        }catch(Throwable tex){
            if(JRLog.isError(2))JRLog.error(2, tex);
        }
        if(layoutInfo!=null)
        {
            layoutInfo.cleanInfo();
            layoutInfo = null;
        }
        finishedLayoutInLC = false;
        
        if(null != exportTimeInfo) {
            exportTimeInfo.clear();
            exportTimeInfo = null;
        }
        
        imgInfo = null;
        
        if(null != rptPathItems) {
            rptPathItems.clear();
            rptPathItems = null;
        }
        
        if(null != nlsManagers) {
        	nlsManagers.clear();
        	nlsManagers = null;
        }
    }

    /**
     *  close all buffer cursors
     */
    public void closeBufferCursors()
    {
        // Closes every cursor, including those in unclosedCursors, logging close failures and
        // carrying on. dbBuffers is null afterwards.
        if( dbBuffers!= null){
            int tlen = dbBuffers.size();
            for(int i=0;i<tlen;i++)
            {
                JDbBufferCursor bs = (JDbBufferCursor)dbBuffers.elementAt(i);
                try{
                    bs.close();
                }catch(DSException dse){
                    if(JRLog.isError(2))JRLog.error(2, dse);
                }
            }
            dbBuffers.removeAllElements();
            dbBuffers = null ;
        }

    }

    /**
     * @Title: stopSubRptEngines
     * @Description: stop all the subReport engine
     */
    public void stopSubRptEngines()
    {
        stopAll();
    }

    /**
     * @Title: stopLinkRptEngines
     * @Description: stop all the engines in linked reports
     */
    public void stopLinkRptEngines()
    {
        // Stops the main engine of each linked communicator, and that engine's report set engine.
        if(linkComms != null)
        {
            JReportEngine jrePrt;
            JCommunicator linkComm;
            for(int i=0;i<linkComms.size();i++)
            {
                linkComm = (JCommunicator)linkComms.elementAt(i);
                jrePrt = linkComm.getReportEngine(0);
                jrePrt.stop();
                jrePrt.getRptSetEngine().stop();
            }
        }
    }

    /**
     * @Title: getAllThreadsInLinkEngines
     * @Description: Get all the threads in the linked reports so that can join these threads later.
     * @return Vector
     */
    public Vector getAllThreadsInLinkEngines()
    {
        // Gathers the threads of every linked report set engine into one Vector, in link order.
        Vector rst = new Vector();
        if(linkComms != null)
        {
            JReportEngine jrePrt;
            int linkCnt = linkComms.size();
            Thread rptSetThreads[];
            JCommunicator linkComm;
            for(int i=0;i<linkCnt;i++)
            {
                linkComm = (JCommunicator)linkComms.elementAt(i);
                jrePrt = linkComm.getReportEngine(0);
                rptSetThreads = jrePrt.getRptSetEngine().getAllThreads();
                for(int j=0;j<rptSetThreads.length;j++)
                    rst.addElement(rptSetThreads[j]);
            }
        }
        return rst;
    }


    /**
     * Set to false by fault and back to true by clearForReusing.
     */
    private boolean success = true;

    private Hashtable linkedReports;

    private Vector linkComms; //contains all of the linked communicators.

    /**
     * Ancestors of a linked report. getLinkedComm maps negative link indexes into this list.
     */
    private Vector linkAncestors;

    public boolean isSuccess() {
        return success;
    }

    /**
     * stop all sub report engines
     */
    public void stopAll() {
        // Starts at 1, so the main engine at index 0 is not stopped. An error from one engine is
        // logged and the loop continues.
        if (subEngines != null && subEngines.size() != 0) {
            for (int i = 1; i < subEngines.size(); i++) {
                Object rep = subEngines.elementAt(i);
                try{
                    ((JReportEngine)rep).stop();
                }catch(JRInterruptedException ive){
                    if(JRLog.isError(2))JRLog.error(2, 2300027);
                    throw ive;
                }catch(Exception ex){
                    if(JRLog.isError(2))JRLog.error(2,ex);
                }

            }
        }
        if(JRLog.isTrace(5))JRLog.trace(5, 6300115);
    }

    /**
     * finishes the engine after an error in initialization.
     */
    public void fault()
    {
        fault(null);
    }

    /**
     * @param useThrowable
     */
    public void fault(Throwable useThrowable)
    {
        // Ends the run after an error so that waiting readers are released. It marks the failure,
        // makes sure a stream exists (a JNullStream when there is none), gives a stream with no
        // stored page an empty page 1, finishes the writable buffers and adds a header for the
        // last engine. The finally block then sets added, elementAdded and finish and notifies,
        // even when earlier steps threw; throwables other than interruptions are swallowed.
        if(JRLog.isTrace(5))JRLog.trace(5, 6300116,new Object[]{new Integer(pageCount)});
        // Refresh listeners hear about the throwable only in pipe mode and only when a throwable
        // is given.
        if (isPipe && refresh != null && useThrowable != null) {
            Enumeration enume = refresh.elements();
            while (enume.hasMoreElements()) {
                ((EngineRefreshListener) enume.nextElement()).fault(useThrowable);
            } //end of while
        }

        try{
            success = false;
            if (dataStream == null) {
                dataStream = new JNullStream(this);
                streams.addElement(dataStream);
            } else {
                // pageCount 1 means no page was stored yet, so an empty page 1 is added before the
                // stream is finished.
                if (pageCount == 1)
                {
                    if (!bFastPass) {
                        dataStream.addPage(new DSPage(dataStream, 1));
                    } else {
                        dataStream.addFastPassPage(new DSPage(dataStream, 1));
                    }
                }
                dataStream.finish();
            }

            int size = dbBuffers.size();
            for (int i = 0; i < size; i++) {
                JDbBufferCursor jdbc = (JDbBufferCursor) dbBuffers.elementAt(i);
                // check if buffer is writable
                if(jdbc instanceof JDbBufferWriteAbleCursor)
                    ((JDbBufferWriteAbleCursor)jdbc).finish();
            }

            addReportHeader(getLastJREngine().getReport());
            pageTable = (Hashtable) elementMaps.lastElement();
            int subCount = subEngines.size();
            for (int i = 0; i < subCount; i++) {
            }
        }catch(JRInterruptedException ive){
            if(JRLog.isError(2))JRLog.error(2,ive);
            throw ive;
        }catch(Throwable tex){
        }finally{
            synchronized (this) {
                added = true;
                elementAdded = true;
                finish = true;
                notifyAll();
                if (isPipe && finished != null) {

                    Enumeration enume = finished.elements();
                    while (enume.hasMoreElements()) {
                        ((FinishedListener) enume.nextElement()).finished();
                    }
                }
            }
        }

    }

    /**
     * @param temp
     * @return
     */
    public Object getObjectCreater(JRObjectTemplate temp) {
        return subRootMap.get(temp);
    }

    /**
     * @param temp
     * @param obj
     */
    public void setObjectCreater(JRObjectTemplate temp,AbstractCreator obj) {
        subRootMap.put(temp, obj);
    }

    /**
     * get current pageNum which is ready for render
     * @return
     */
    public int getCurPageNum() {
        // Page number of the page in progress, or 1 while there is none.
        if (fastPassPage == null)
            return 1;
        else
            return fastPassPage.getPageNum();
    }

    /**
     * returns the nearest group panel ancestor, or null
     * @param temp
     * @return
     */
    static JetContainable getGroup(JRObjectTemplate temp) {
        // Climbs parents to the nearest JetRptGroupPanel, returning null at the root.
        JetContainable parent = null;
        JetObject current = temp;
        while ((parent = current.getParent()) != null && !(parent instanceof JetRptGroupPanel)) {
            current = (JetObject) parent;
        }
        return parent;
    }


    /**
     * get the listeners of the group of a template.
     * @param temp
     * @return
     */
    private Vector getGroupListeners(JRObjectTemplate temp)
    {
        // The first request for a group creates and stores an empty listener Vector for it.
        JetContainable group = getGroup(temp);
        Vector ret = (Vector) dataSourceListeners.get(group);
        if (ret == null) {
            ret = new Vector(3);
            dataSourceListeners.put(group, ret);
        }
        return ret;
    }

    public DSPage getCurPage() {
        return fastPassPage;
    }

    /**
     * Cache from comparer to found page. insertLinkedCondition puts in -1, which means "not found
     * yet".
     */
    private Hashtable linkedPages = new Hashtable();

    /**
     * Maps a link index to its comparer, or to the String "null" when the condition Vector was
     * empty. Indexes run densely from 0, because each new index is the current size.
     */
    private Hashtable linkedComparers = new Hashtable();

    private Hashtable linkMainColNames = new Hashtable();

    public Hashtable getLinkMainColNameMap(){
        return linkMainColNames;
    }

    public void setLinkMainColNameMap(Hashtable map){
        linkMainColNames = map;
    }

    private Hashtable linkSubColNames = new Hashtable();

    public Hashtable getLinkSubColNameMap(){
        return linkSubColNames;
    }

    public void setLinkSubColNameMap(Hashtable map){
        linkSubColNames = map;
    }


    private boolean filterPage;

    void setIsFilterPage(boolean is) {
        filterPage = is;
    }

    /**
     * When set, append maps the records of every added section to the current page for
     * findLinkedPage.
     */
    private boolean linkComm = false;

    protected void setLinkComm() {
        linkComm = true;
    }
    /**
     * Add a linked condition. Is called by JReportEngine.
     * @param c
     * @return
     */
    public int insertLinkedCondition(Vector c)
    {
        // The first call returns 0 and the second 1. An empty Vector still uses up an index, and
        // is stored as the String "null".
        int index = linkedComparers.size();
        try {
            TargetDbValueComparer compare = (TargetDbValueComparer) c.firstElement();
            linkedPages.put(compare, new Integer(-1));
            linkedComparers.put(new Integer(index), compare);
        } catch (NoSuchElementException nse)
        {
            linkedComparers.put(new Integer(index), "null");
        }
        
        return index;
    }

    /**
     * @param index
     * @return
     * @throws JRStopEngineException
     */
    public int getLinkedPage(int index) throws JRStopEngineException
    {
        if(index == -1) // NoLinked
            return 1;

        // the stored entry may be a String instead of a comparer
        try {
            // A String entry fails the cast and links to page 1; an unknown index gives -1.
            TargetDbValueComparer comparer = (TargetDbValueComparer) linkedComparers.get(new Integer(index));
            if (comparer == null)
                return -1;
            return findLinkedPage(comparer).intValue();
        } catch (ClassCastException ce) {
            return 1;
        }

    }

    /**
     * @param index
     * @return
     */
    public String getLinkedInfo(int index)
    {
        // Only String entries can be returned; a comparer entry makes the cast throw
        // ClassCastException.
        return (String) linkedComparers.get(new Integer(index));
    }


    long linkCommEntry=0;

    /** NLS bundle. */
    private NLSBundleInfo nlsBundle;
    
    private JFieldValueNLSManager fieldNLSManager;
    
    private Hashtable nlsManagers;/* all of field value nls in the report instance */
    
    private Hashtable rptPathItems;	
    
    private DirtyFieldInParagraphManager dirtyFieldManager;
    
    
    /**
     * each field nls item at least should contain one item.
     * @param inst
     */
    public void putNlsManager(JFieldValueNLSManager inst) {
    	// Keyed by base folder. The first manager for a folder is kept and later ones are ignored,
    	// as is a manager with no folder.
    	String baseFolder = inst.getBaseFolderStr();
    	if(null == baseFolder){
    		if(JRLog.isError(2))JRLog.error(2, 2300092);
    		return;
    	}
    	
    	if(null == nlsManagers) {
    		nlsManagers = new Hashtable();
    	}
    	
    	if(!nlsManagers.containsKey(baseFolder)) {
    		nlsManagers.put(baseFolder, inst);
    	}
    }
    
    /**@return collection of <code>JFieldValueNLSManager</code>*/
    public Collection getfieldNlsManagers() {
		if(null == nlsManagers) return null;
    	return nlsManagers.values();
	}  	    
    
    /**
     * @param idx index of sub report instance
     * @param rptPath report path relative to application path 
     */    
    public void addRptPathItem(int idx,String rptPath) {
		// The first path per sub index is kept; a null path is logged and ignored.
		if(null == rptPath) {
			if(JRLog.isError(2)) JRLog.error(2, 2300093);
			return;
		}
		
		if(null == rptPathItems) {
			rptPathItems = new Hashtable();
		}
		
		Integer key = new Integer(idx);
		if(!rptPathItems.containsKey(key)) {
			rptPathItems.put(key, rptPath);
		}		
			
				
	}
    
    public Hashtable getIdx2rptPath() {
    	return this.rptPathItems;
    }
    
    /**
     * Two-step lookup: sub index to report path through addRptPathItem, then path to the manager
     * registered by putNlsManager under its base folder, so the two strings have to match.
     */
    public JFieldValueNLSManager getFiledNlsManager(int rptIdx) {
    	Integer tmpKey = new Integer(rptIdx);
    	String rptPath = null;
		if(null == rptPathItems) {
			if(JRLog.isTrace(6))JRLog.trace(6, 6300150);
			return null;
		}
		
		rptPath = (String) rptPathItems.get(tmpKey);
		
		if(null == nlsManagers) {
			if(JRLog.isTrace(6))JRLog.trace(6, 6300151);
			return null;
		}
			
		return (JFieldValueNLSManager) nlsManagers.get(rptPath);
                
	}
    
    public void setLinkReportsEntry(long id)
    {
        linkCommEntry = id;
    }

    public long getLinkReportsEntry()
    {
        return linkCommEntry;
    }


    /**
     * Describes each link as "String:" plus its text, or "Integer:" plus the page found for it.
     * Pages are looked up now through findLinkedPage, which may search the buffer.
     */
    public String[] getLinkTargets() throws JRStopEngineException
    {
        int count = linkedComparers.size();
        String[] rt = new String[count];
        Object o;

        for (int i = 0; i < count; i++) {
            o = linkedComparers.get(new Integer(i));
            rt[i] = o instanceof String ? "String:" + (String) o
                    : "Integer:" + (findLinkedPage((TargetDbValueComparer) o)).toString();
        }
        return rt;
    }

    public Vector getLinkAncestors(){
        return linkAncestors;
    }

    public void setLinkAncestors(Vector v){
        linkAncestors = v;
    }

    public Vector getLinkComms(){
        return linkComms;
    }

    public void setLinkComms(Vector v){
        linkComms = v;
    }

    /**
     * Link index 0 is this communicator, and a positive n is linkComms[n-1]. Negative values map
     * into linkAncestors: -3 gives the first ancestor and -4 the second, while -1 and -2 give
     * null.
     */
    public Communicator getLinkedComm(int linkIndex){
        if (linkIndex < 0) {
            int anIndex = -linkIndex - 2 - 1; //1st element of ancestors is current report at index -1
            return anIndex >= 0 && linkAncestors != null ? (Communicator) linkAncestors.elementAt(anIndex) : null;
        }

        linkIndex--; 
        if (linkIndex == -1)
            return this;

        return linkComms !=null?(Communicator) linkComms.elementAt(linkIndex):null;
    }

    /**
     * Get Parameter buffer
     * @return
     */
    public Hashtable getParameterBuffer()
    {
        return getReportEngine(0).getReportEngineEnv().getParameters();
    }

    /**
     * Get the page count including the linked reports.
     * @return
     */
    public int getPhysicalTotalPageNum()
    {
        // This report's stored pages plus, recursively, those of every linked communicator in link
        // order.
        int count = getPageNum();
        if (linkComms != null)
        {
            for (int i = 0; i < linkComms.size(); i++) {
                Communicator com = (Communicator)linkComms.elementAt(i);
                count += com.getPhysicalTotalPageNum();
            }
        }

        return count;
    }

    /**
     * Clear memory
     */
    public void clearLink() {
        // Clears the linked communicators and drops every link table, and takes this communicator
        // out of vAllocatedComms.
        if (linkComms != null) {
            for (int i = 0; i < linkComms.size(); i++)
            {
                Communicator comm = null;
                try{
                    comm = (Communicator) linkComms.elementAt(i);
                    comm.clearMem();

                    comm = null;
                }catch(JRInterruptedException ive){
                    if(JRLog.isError(2))JRLog.error(2, ive);
                    throw ive;
                }catch(Exception ex){
                    if(JRLog.isError(2))JRLog.error(2, ex);
                }
            }
            linkComms.removeAllElements();
        }
        if(linkAncestors != null){
            linkAncestors.removeAllElements();
            linkAncestors = null;
        }
        if (linkedReports != null) {
            linkedReports.clear();
            linkedReports = null;
        }

        if (vAllocatedComms != null) {
            for (int i = 0; i < vAllocatedComms.size(); i++) {
                JCommunicator jcomm = (JCommunicator) vAllocatedComms.elementAt(i);
                if (jcomm == null || jcomm == this) {
                    vAllocatedComms.removeElement(jcomm);
                }
            }
            if (vAllocatedComms.size() == 0)
                vAllocatedComms = null;
        }

        if (linkedPages != null)
            linkedPages.clear();
        if (linkedComparers != null)
            linkedComparers.clear();
       linkMainColNames.clear();
       linkSubColNames.clear();
    }

    /**
     * returns the locale which is used by the communicator.
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * returns the encoding which is used by the communicator.
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * returns the timeZone which is associated with the locale.
     */
    public TimeZone getTimeZone() {
        return timezone;
    }

    /**
     * Records that a record index is dirty on the current page, in both tables, without adding
     * duplicates. Marking record "5" on page 2 and then on page 3 gives "5" -> [2, 3], and pages 2
     * and 3 each list "5".
     */
    public void addDirtyInfo(String recIndex) {
        int pageNum = getCurPageNum();
        IntVector dirtyInfo = (IntVector) dirtyIndexMap.get(recIndex);
        if (dirtyInfo == null) {
            dirtyInfo = new IntVector();
            dirtyInfo.addElement(pageNum);
        } else {
            if (dirtyInfo.indexOf(pageNum) == -1)
                dirtyInfo.addElement(pageNum);
        }
        dirtyIndexMap.put(recIndex, dirtyInfo);

        Vector chartInfo = (Vector) dirtyPageMap.get(pageNum);
        if (chartInfo == null) {
            chartInfo = new Vector();
            chartInfo.addElement(recIndex);
        } else {
            if (!chartInfo.contains(recIndex))
                chartInfo.addElement(recIndex);
        }
        dirtyPageMap.put(pageNum, chartInfo);

    }

    /**
     * @param pNum
     * @return
     */
    public boolean chartInDirtyPages(int pNum) {
        return dirtyPageMap.containsKey(pNum);
    }

    /**
     * Undoes addDirtyInfo for one record. A page left with no dirty record is removed from
     * dirtyPageMap. If that page is not the one in progress, it is fetched, waiting if needed, and
     * in pipe mode the refresh listeners are told it is clean unless the page itself is still
     * marked dirty.
     */
    public void removeDirtyInfo(String recIndex) throws JRStopEngineException
    {
        IntVector infos = null;
        DSPage dPage = null;
        int pageNo = -1;

        infos = (IntVector) dirtyIndexMap.remove(recIndex);
        if (infos != null) {
            infos.trimToSize();
            int _pages[] = infos.getAllElements();
            for (int j = _pages.length; --j >= 0;) {
                pageNo = _pages[j];
                ((Vector) dirtyPageMap.get(pageNo)).removeElement(recIndex);

                if (((Vector) dirtyPageMap.get(pageNo)).size() == 0) // nothing is dirty in this page
                {
                    if (pageNo != getCurPageNum())
                    {
                        dPage = getPage(pageNo);//if not ready, will await
                        if (isPipe && refresh != null && !dPage.isDirty()) {

                            Enumeration enum1 = refresh.elements();
                            while (enum1.hasMoreElements()) { // notify user that this page is not dirty any more.
                                ((EngineRefreshListener) enum1.nextElement()).refresh(pageNo);

                            } //end of while
                        }
                    }
                    dirtyPageMap.remove(pageNo);
                }
            }
        }
    }

    /**
     * Get the TOC of DSreport
     * @return
     */
    public DSTOC getDSTOC()
    {
        return toc;
    }

    public void setDSTOC(DSTOC toc)
    {
        this.toc = toc;
    }



    /**
     * @param b
     */
    public void setAdHoc(boolean b) {
        forAdHoc = b;
    }

    public int getSubCount(){
        return subCount;
    }

     /**
      * Counts linked reports' pages too, which matches the indexes used by getPageFormat and
      * getPrintable.
      */
     public int getNumberOfPages() {
          return getPhysicalTotalPageNum();
    }

    /**
     * pageIndex starts at 0 and covers this report and then its linked reports in order. The
     * matching page's stream supplies the paper and printable areas, converted from units to
     * pixels at resolution. An index past the total throws IndexOutOfBoundsException, and a
     * cancelled fetch is reported the same way.
     */
    public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
        PageFormat pf = new PageFormat();
        if (pageIndex < getPhysicalTotalPageNum()) {
            Paper pp = new Paper();
            
            DataStream ds = null;
            int ownPg = getPageNum();
            if( pageIndex < ownPg ){
                try{
                    ds = (DataStream)getPage(pageIndex+1).getDataStream();
                }catch(JRStopEngineException jre){
                    throw new IndexOutOfBoundsException("The task has been cancelled.");
                }
            }
            else if( linkComms != null ){
                // With 5 own pages and linked reports of 3 and 4 pages, index 6 is page 2 of the
                // first linked report.
                int start = ownPg;
                for( int j=0;j<linkComms.size();j++){
                   Communicator jComm = (Communicator)linkComms.elementAt(j);
                   if( (pageIndex-start)<jComm.getPageNum() ) {
                       try{
                           ds = (DataStream)jComm.getPage(pageIndex+1-start).getDataStream();
                       }catch(JRStopEngineException jre){
                           throw new IndexOutOfBoundsException("The task has been cancelled.");
                       }
                       break;
                   }
                   start += jComm.getPageNum();
                }
            }
            
            if( null!=ds ){
               Rectangle area = ds.getPageArea();
               Rectangle printable = ds.getPrintableArea();
               int pageFmt = 1;
               pp.setSize(Unit.convertUnitToPixel(area.width,resolution),Unit.convertUnitToPixel(area.height,resolution));
               pp.setImageableArea(Unit.convertUnitToPixel(printable.x,resolution), Unit
                                   .convertUnitToPixel(printable.y,resolution), Unit
                                   .convertUnitToPixel(printable.width,resolution), Unit
                                   .convertUnitToPixel(printable.height,resolution));
               // A page wider than it is tall gets PageFormat.LANDSCAPE (0), or REVERSE_LANDSCAPE
               // (2) for the os.name and os.arch pair tested below. Otherwise it keeps PORTRAIT
               // (1).
               if (area.width > area.height) {
                                 String osName = System.getProperty("os.name").toLowerCase();
                                 String osArch = System.getProperty("os.arch").toLowerCase();
                                 if (osName.equals("mac os") && osArch.equals("powerpc")) {
                                   pageFmt = 2;
                                 } else{
                            pageFmt = 0;
                               }
                             }

              pf.setPaper(pp);
              pf.setOrientation(pageFmt);
            }else{
               if(JRLog.isError(2))JRLog.error(2,"For DSpage with page index: "+pageIndex+" ,it get null dataStream, "
                                             +"so do not get fit info from it and put it to PageFormat, only return empty PageFormat"
                                             +", pls check inner logic! ");
            }             
           
          }else{
              throw new IndexOutOfBoundsException();
          }
          return pf;     
    }

    /**
     * Uses the same index mapping as getPageFormat. The page is flagged as last when it is the
     * final page across all linked reports, and null comes back when no page matches.
     */
    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException{
            int ownPg = getPageNum();
            DSPage temp = null;
            if( pageIndex < ownPg ){
                try{
                  temp = getPage(pageIndex+1);
                }catch(JRStopEngineException jre){
                   throw new IndexOutOfBoundsException("The task has been cancelled");
                }
            }
            else if( linkComms != null ){
                int start = ownPg;
                for(int j=0;j<linkComms.size();j++){
                   Communicator jComm = (Communicator)linkComms.elementAt(j);
                   if( (pageIndex-start)<jComm.getPageNum() ){
                       try{
                           temp = jComm.getPage(pageIndex+1-start);
                       }catch(JRStopEngineException jre){
                           throw new IndexOutOfBoundsException("The task has been cancelled"); 
                       }
                       break;
                   }
                   start += jComm.getPageNum();
                }
            }

            if(null != temp) {
            	temp.setLastPage(pageIndex + 1 >= getPhysicalTotalPageNum());
            }
            return temp;
    }

    public Hashtable getparams(){
     	return this.getReportEngine(0).getReportEngineEnv().getParameters();
     }
    
     public Hashtable getparamsSting(){
         // Maps each upper-cased parameter name to its upper-cased display value. Multi-value
         // parameters are joined with no separator and keep their case, so ["a", "b"] becomes
         // "ab". Returns null when there are no parameters.
         Hashtable params = getparams();
         Hashtable paramsString = null;
         if( params == null ||params.size() == 0)
         	return null;
         
         paramsString = new Hashtable();
         Enumeration enu = params.keys();
         ParamDesc pDesc = null;
         while(enu.hasMoreElements()){
         	Object key = enu.nextElement();
         	pDesc = (ParamDesc)params.get(key);
         	if(pDesc.isMultipleValue()){
         		String[] str = pDesc.getMultiStrValue();
         		StringBuffer strBuff = new StringBuffer();
         		for(int i =0;i < str.length;i++){
         			strBuff.append(str[i]);
         		}
         		paramsString.put(((String)key).toUpperCase(),strBuff.toString());
         	}else{
         		paramsString.put(((String)key).toUpperCase(), ((ParamDesc)params.get(key)).getValueMeaning().toUpperCase());
         	}
         }
 		return paramsString;
	}
	
	public Hashtable getSubReports() {
		return subReports;
	}

	/**
	 * @param hashtable
	 */
	public void setSubReports(Hashtable hashtable) {
		subReports = hashtable;
	}

    /**
     * Index 0 is always main. When the first parallel group starts at 0, all its slots are main
     * too: parallelPos[0] = 0 with parallellength[0] = 3 makes 0, 1 and 2 main.
     */
    public boolean isMain(int tblIdx){
        boolean isMain = false;
        if(tblIdx == 0)
            isMain = true;
        else if(parallelPos[0] == 0 && tblIdx < parallellength[0])
            isMain = true;
        return isMain;

    }


	public int getParallelBufSize() {
		return parallelCount;
	}

    /**
     * get the lengths of the parallel buffers.
     * @return
     */
    public int[] getParallelLength()
    {
        // Returns the live array; entries that no group has used keep their starting value.
        return parallellength;
    }

    /**
     * get the positions of the parallel buffers.
     * @return
     */
    public int[] getParallelPos()
    {
        return parallelPos;
    }

    /**
     * get all of the linked reports.
     * @return
     */
    public Vector getAllLinkReports() {
        // Copies the values into a new Vector, which is empty when there are no linked reports.
        Vector vLinkedReports = new Vector();
        if (linkedReports != null) {
            Enumeration enum1 = linkedReports.elements();
            while (enum1.hasMoreElements()) {
                vLinkedReports.addElement(enum1.nextElement());

            }
        }

        return vLinkedReports;
    }


    /**
     * Create write cursor
     * @param recModelInfo
     * @param readcursor
     * @return
     */
    private JDbBufferCursor createWriteCursor(RecordModelInfo recModelInfo,
            JDbBufferCursor readcursor) {
        // Creates buffer data for the model with the arguments 10L and 4L and the shared resource
        // store, keeps it in bufferArray so the cleanup methods close it, and returns a writable
        // cursor on it. On failure it logs and returns null.
        JDbBufferWriteAbleCursor writeCursor = null;
        JDbBufferData data;
        try {
            data = new DbBufferDataFactory().createDbBufferData(recModelInfo, 10L, 4L,
                                              new DbBufferConfigImpl(layoutInfo.
                    getResourceStore()));
            bufferArray.add(data);
            writeCursor = data.createWriteAbleCursor();
        } catch (DSException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }
        return writeCursor;
    }
    
    
    /**
     * The first record per instance name is kept; later ones are ignored.
     */
    public void addItemInRecMap(String instName,Object synBook){
    	if(recordMap.containsKey(instName)){

    	}else{
    		recordMap.put(instName, synBook);
    	}
    }
    
    /**getInfoInRecMap. key is 'instName' for field or section
     * */
    public Object getRecord(String key){
    	return recordMap.get(key);
    }
    
    /**
     * returns the record of the field, or of the nearest container that does not inherit data
     * */
    public JRecord getRecord(DSDBField field){
    	// Falls back to the first ancestor paragraph, text box, tabular or tabular cell whose
    	// dataInherit property is false, or to an ancestor of type 262177, and returns the record
    	// stored under its record id. The loop has no other exit, so such an ancestor has to
    	// exist.
    	JRecord jr = field.getRecord();
    	if(jr == null){
    		DSContainer parent = (DSContainer) (field.getParent());

    		while (true) {
    			if (parent instanceof DSParagraph || parent instanceof DSTextBox
    					|| parent instanceof DSTabular || parent instanceof DSTabularCell) {
    				parent.getTemplate();
    				if (!((Boolean) parent.getPropertyByName("dataInherit").getObject()).booleanValue()) {
    					if (parent instanceof DSParagraph)
    						return (JRecord)getRecord(((DSParagraph) parent).getRecID());
    					if (parent instanceof DSTextBox)
    						return (JRecord)getRecord(((DSTextBox) parent).getRecID());
    					if (parent instanceof DSTabular)
    						return (JRecord)getRecord(((DSTabular) parent).getRecID());
    					if (parent instanceof DSTabularCell)
    						return (JRecord)getRecord(((DSTabularCell) parent).getRecID());
    				}
    			} else if (parent.getObjectType() == 262177) {
    				return (JRecord)getRecord(((DSBody) parent).getRecID());
    			}
    			parent = (DSContainer) (parent.getParent());
    		}
    	}
    	return jr;
    }


    /** add the group tree root **/
    public void addGroupTree(Group group)
    {
        if(null != group)
          groupTrees.addElement(group);
    }


    /**
     * If the requested page is not ready yet, report rendering is advanced.
     * @param pageNum  -1 means last page.
     * @return the necessary page
     * @throws JRStopEngineException if report is canceled.
     */
    public DSPage getOnDemandPage(int pageNum) throws JRStopEngineException
    {
        // Unlike getPage it does not wait on pageCount; it asks the stream for the page directly.
        // If the page is not there, it returns the last page once finished, tells a paused stream
        // engine to run to the page, or waits on pageLock, and repeats until a page appears. -1
        // asks for the last page, which is returned only after finish. Other values below 1 throw
        // at once.
        if(pageNum < 1 && pageNum != -1 )
        {
            JRLog.error(2,2300096 );
            throw new JRStopEngineException();
        }

        synchronized (pageLock) {
            while (dataStream == null && !stopping) {
                // A finished run with no stream will never get one, so the wait ends with an
                // exception.
                if(finish && dataStream == null)// no datastream any more and no need to wait
                {
                    JRLog.error(2,2300097 );
                    throw new JRStopEngineException();
                }

                try {
                    pageLock.wait(WAIT_TIMEOUT);
                } catch (InterruptedException e) {
                    if (JRLog.isError(2))
                        JRLog.error(2, e);
                }
            }

        }
        if (stopping && pageCount <= pageNum)
            throw new JRStopEngineException();
        DSPage result = null;
        do
        {
            if (pageNum != -1) {
                try {
                    result = dataStream.getPage(pageNum);
                }
                catch (IOException e) {
                    // A read failure for a page before the one in progress ends the run and
                    // returns an empty page. For later pages the loop keeps trying.
                    if (pageNum < fastPassPage.getPageNum()) {
                        fault(e);
                        result = new DSPage(dataStream, pageNum);
                    }
                }
            }

            if (result == null) {
                if(finish)
                    result = getPage(getPageNum());
                else if(streamEngine.isPaused())
                    streamEngine.runToPage(pageNum);
                else
                    synchronized (pageLock) {
                        try {
                            pageLock.wait(WAIT_TIMEOUT);
                        } catch (InterruptedException e) {
                            if (JRLog.isError(2))
                                JRLog.error(2, e);
                        }
                    }
            }
        }while(result == null);


        return result;
    }

    /**
     * get last page
     * @return the last page
     * @throws JRStopEngineException if report is canceled.
     */
    public DSPage getOnDemandLastPage() throws JRStopEngineException
    {
        return getOnDemandPage(-1);

    }

    /**
     * @param rcde
     */
    public void setStreamEngine(StreamEngine rcde)
    {
         streamEngine = rcde;
    }

    /**
     *
     * @return StreamEngine
     */
    public StreamEngine getStreamEngine(){
        return streamEngine;
    }

    /**
     *  get subEngines.
     * @return
     */
    public Vector getSubEngines(){
        return subEngines;
    }

    /**
     * @return Returns the stopping flag.
     */
    public boolean isBeStopping() {
        return stopping;
    }

    /**
     * @param stopping The stopping to set.
     */
    public void setBeStopping(boolean stopping) {
        // The field is volatile, so the wait loops see the change without holding a lock.
        this.stopping = stopping;
        
        if(JRLog.isTrace(5))JRLog.trace(5, 6300117, new Object[]{new Boolean(stopping), this});
    }

	public void setFieldNLSManager(JFieldValueNLSManager fieldNLSManager) {
		this.fieldNLSManager = fieldNLSManager;
	}

	public JFieldValueNLSManager getFieldNLSManager() {
		return fieldNLSManager;
	}

	public boolean isFinish() {
		return finish;
	}
    /**
     * @param _finish The finish to set.
     */
    public void setFinish(boolean _finish) {
        // Only sets the flag. No waiter is notified, so waiters notice it on their next timed
        // wakeup.
        this.finish = _finish;
    }
    /**
     *  whether the page is marked dirty
     * @param pNum
     * @return
     */
    private boolean isDirtyPage(int pNum) {

        // A page is dirty when it was marked at page break or still has dirty records listed.
        if (!dirtyPages.contains(pNum) && !dirtyPageMap.containsKey(pNum))
            return false;
        else
            return true;
    }

	public Vector getErrSubReport() {
		return errSubReports;
	}

	public void setErrSubReport(Vector errSubReport) {
		this.errSubReports = errSubReport;
	}
	
	public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager() {
		
		return this.dirtyFieldManager;
	}

	public void setDirtyFieldInParagraphLayoutManager(DirtyFieldInParagraphManager man) {
		this.dirtyFieldManager = man;
	}
	
	/**
	 * Last page number passed to getPage or getFastPassPage; getExportEngineInfo reports it.
	 */
	private int requestedPage = 0;
	/**
	 * Puts the last requested page number into the export info.
	 * @param eI
	 */	
	public void getExportEngineInfo(ExportEngineInfo eI){
		eI.setExportPageNumber(this.requestedPage);
	}
	private  RuntimeInfoAgent runtimeInfo= null;
	
	public void setRuntimeInfo(RuntimeInfoAgent info) {
		runtimeInfo = info;
	}
	
	public RuntimeInfoAgent getRuntimeInfoAgent(){
		return this.runtimeInfo;
	}
	
	/**
	 * Brings back commfinder after clearForReusing set it to null.
	 */
	public synchronized void prepareForReusing(){
		commfinder = new CommFinder();
		this.treeIterater.reset(null, false);
	}
	
	public Vector getBuffersFromDataEngine(){
		return this.unclosedCursors;
	}
	
	/**
	 * Resets everything for another run. Collections are emptied rather than dropped, buffers are
	 * closed (except those in unclosedCursors) along with their buffer data, counters and flags go
	 * back to their starting values, and the stream engine is released. commfinder becomes null,
	 * so prepareForReusing has to be called before any find or drill-down.
	 */
	public synchronized void clearForReusing(){
		if(JRLog.isTrace(5))JRLog.trace(5, 6300118, new Object[]{this});



		summaryCollected = false;

		if (dataStream != null) {
        	dataStream.clearMem();
        	dataStream = null;
        }
		picNames = null;
		fastPassPage = null;
		
		streams.removeAllElements();		
		subEngines.removeAllElements();
		
		groupLists.removeAllElements();
		
		errSubReports.removeAllElements();
		subCount = 0;
		allGroupBranches = null;
		leafGroupIndexes = null;
		pageNumbers.clear();
		pageObjects.clear();
		fldSummaryInfos = null;
		chartSummaries = null;
		antitheses = null;
		
		dirtyIndexMap.clear();
		dirtyPageMap.clear();
		dirtyPages.removeAllElements();

		clearLink();
		subRootMap.clear();
		formCreator = null;
		recordMap.clear();
		groupTrees.removeAllElements();
		
		tplIndex.clear();
		originalModels.clear();
		refDatabufferIndex.clear();
		recordPageMap.clear();
		crosstabchartPageMap.clear();
		headerInfos.removeAllElements();
        templateMaps.clear();
        elementMaps.removeAllElements();
        subNameIndex.clear();
        if(pageTable != null) pageTable.clear();
        //Note: dbBuffers includes the unclosed cursors too. 
        int dbBsz = dbBuffers.size();
        for (int i = 0; i < dbBsz; i++) {
            JDbBufferCursor bs = (JDbBufferCursor) dbBuffers.elementAt(i);
            try{
                if(!unclosedCursors.contains(bs))
                    bs.close();
            }catch(DSException dds){
                if(JRLog.isError(2))JRLog.error(2, dds);
            }
        }
        dbBuffers.removeAllElements();
        unclosedCursors.removeAllElements();

        int bufferSz = bufferArray.size();
        for(int i = 0; i < bufferSz; i++){
        	JDbBufferData data = (JDbBufferData) bufferArray.elementAt(i);
        	try{
        		data.close();
        	}catch(DSException ex){
        		if(JRLog.isError(2))JRLog.error(2, ex);
        	}
        }
        bufferArray.removeAllElements();
                
        // Counters and flags return to the values the fields start with, including new parallel
        // arrays filled with -1.
        pageCount = 1;
    	pageSeq = 1;
        added = false;
        allAdded = false;
        elementAdded = false;
        finish = false;
        success = true;
        stopping = false;
        
        parallelCount = 0;
        parallellength = new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
        parallelPos = new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
        cacheSection = false;
        requestedPage = 0;
        toc = null;



        dirtyFieldManager = null;       
        commfinder = null;
        treeIterater.reset(null,false);
        pageAcl= null;

		if(streamEngine != null){
			streamEngine.clearMem();
			streamEngine = null;
	    }

		rptFromLC = false;
		withPage =false;
		if( layoutInfo != null )
			layoutInfo.cleanInfo();
	  	finishedLayoutInLC = false;
	  	if(null != exportTimeInfo) {
	  		exportTimeInfo.clear();
	  		exportTimeInfo = null;
	  	}
	  	imgInfo = null;
	  	if(null != rptPathItems) {
	  		rptPathItems.clear();
	  		rptPathItems = null;
	  	}
	  	
	  	if(null != nlsManagers) {
	  		nlsManagers.clear();
	  		nlsManagers = null;
	  	}
	  	
	  	
	}
	
	public boolean isHighPrecision(){
		return layoutInfo.isHighPrecision();
	}

    public NLSBundleInfo getNlsBundle() {
        return nlsBundle;
    }

    public void setNlsBundle(NLSBundleInfo bundle) {
        this.nlsBundle = bundle;
    }
    
    /**
     * Hands out slots in totalPages numbered from 1. Each slot holds -1 until putTPageNumber fills
     * it.
     */
    private int registeredIndex = 0;
    private IntVector totalPages = new IntVector();

	public int registIndex() {
		totalPages.addElement(-1);
		return ++registeredIndex;
	}
	
	/**
	 * @param value the total page number
	 * @param index the 1-based index returned by registIndex
	 */
	public void putTPageNumber(int value, int index) {
		totalPages.setElementAt(value, index - 1);
	}
	
	/**
	 * @param index
	 * @return
	 */
	public int getTotalPageNumber(int index) {
		// A negative result marks an index that is out of range or not filled yet. If slot 2 is
		// still empty, the call returns -2.
		if (index < 1 || index > totalPages.size())
			return -index;
		int tp = totalPages.elementAt(index - 1);
		return tp < 0 ? -index : tp;
	}
	
    private int fromEncoding = -1;
    private int toEncoding = -1;
    public int getFromEncoding(){
        return fromEncoding;
    }
    public int getToEncoding(){
        return toEncoding;
    }

    public void setFromEncoding(int fromEncoding){
        this.fromEncoding = fromEncoding;
    }
    public void setToEncoding(int toEncoding){
        this.toEncoding = toEncoding;
    }
    
    /**
     * The key is the template index followed by "T" or "F" for the group flag, so 12 with true
     * gives "12T". A later store with the same key overwrites the count.
     */
    public void storeTotalRecords(int tplIdx, boolean fllGroup, int recordCount){
		String key = null;
		StringBuffer sb = new StringBuffer();
		sb.append(tplIdx);
		if(fllGroup){
			sb.append("T");
		} else {
			sb.append("F");
		}
		key = sb.toString();
		
		if(totalRecordsMap == null){
			totalRecordsMap = new Hashtable();
			totalRecordsMap.put(key, new Integer(recordCount));
		}else{
			totalRecordsMap.put(key, new Integer(recordCount));
		}
    }
    
    /**
     * Returns 0 when nothing was ever stored, and -1 when this particular key was never stored.
     */
    public int getTotalRecordsOfQuery(int tplIndx, boolean flgGroup){
    	if(totalRecordsMap == null){
    		return 0;
    	}
    	String key = null;
		StringBuffer sb = new StringBuffer();
		sb.append(tplIndx);
		if(flgGroup){
			sb.append("T");
		} else {
			sb.append("F");
		}
		key = sb.toString();
		int count = -1;
		if(totalRecordsMap.get(key) != null){
			count = ((Integer)totalRecordsMap.get(key)).intValue();			
		}
		return count;
    }
    
    public boolean totalRecordsNull(){
    	return (totalRecordsMap == null);
    }
    /**
     * field summary infos, keyed by engine index and template index.
     */
    private Hashtable fldSummaryInfos = null;

    /*
     * Whether the information has been collected from every report engine.
     */
    private boolean summaryCollected = false;

    /**
     * @return Returns the fieldSummaryInformations for a tplIdx table .
     */
    public Hashtable getFldSummaryInfo(int tplIdx, int fldIdx) {
    	// Collects the summaries from the engines on first use, then looks up
    	// "engineIndex_fieldIndex". A comp engine's index is first redirected to its owning engine
    	// by mapSubIndex.
    	if(!summaryCollected){
    		collectSummaryInfo();
    	}
    	if (fldSummaryInfos == null) {
    		return null;
    	}else{
    		int idx = mapSubIndex(tplIdx);
    		return (Hashtable) fldSummaryInfos.get(new Integer(idx).toString() + "_" + new Integer(fldIdx).toString());
    	}
    }
    
    public Hashtable getFldSummaryInfoTable(){
    	if(!summaryCollected){
    		collectSummaryInfo();
    	}
    	return fldSummaryInfos;
    }

	/**
	 * For every engine that is not a comp engine, maps each summary key to its template index
	 * through that engine's element map, and stores it as "pidx_index". It runs once until the
	 * flag is reset by clearMem or clearForReusing.
	 */
	private void collectSummaryInfo() {
		int subEngineSize = subEngines.size();
		
		for (int pidx = 0;pidx < subEngineSize; pidx++) {
			JReportEngine rptEngine = (JReportEngine) subEngines
					.elementAt(pidx);
			if(rptEngine instanceof JCompEngine){
				continue;
			}
			
			Hashtable tplFldsInfo = rptEngine.getFldSummaryInfo();
			Hashtable chartsInfo = rptEngine.getChartSummaryInfo();
			Hashtable templates = (Hashtable)elementMaps.elementAt(pidx);
			Enumeration fnames = tplFldsInfo.keys();
			Short index;
			while(fnames.hasMoreElements()) {
				Object key = fnames.nextElement();
				index = (Short)templates.get(key);
				if(fldSummaryInfos == null) fldSummaryInfos = new Hashtable();
				fldSummaryInfos.put(new Integer(pidx).toString() + "_" + index.toString(),tplFldsInfo.get(key));
			}		
		
			fnames = chartsInfo.keys();
			while(fnames.hasMoreElements()) {
				Object key = fnames.nextElement();
				index = (Short)templates.get(key);
				if(chartSummaries == null) chartSummaries = new Hashtable();
				chartSummaries.put(new Integer(pidx).toString() + "_" + index.toString(),chartsInfo.get(key));
			}
		}
		
		summaryCollected = true;
	}


	/**
	 * Maps the index of a comp engine to the index of the engine whose templates it shares.
	 * @param idx
	 * @return
	 */
	private int mapSubIndex(int idx) {
		// A comp engine registered under engine 1 with index 4 maps 4 to 1. Indexes not in
		// antitheses come back unchanged.
		int subIdx = idx;
		Object anti = null;
		if (null != antitheses)
			anti = antitheses.get(new Short((short) idx));
		if (anti != null)
			subIdx = ((Short) anti).intValue();
		return subIdx;
	}


    public boolean isCacheZip() {
        return cacheZip;
    }


    public void setCacheZip(boolean cacheZip) {
        this.cacheZip = cacheZip;
    }

    private Hashtable chartSummaries = null;

    private PageACL pageAcl;

	/**
	 * @return Returns the charSummaryInformations for a tplIdx chart.
	 */
	public Hashtable getChartSummaryInfo(int tplIdx, int pIdx) {
		if (!summaryCollected) {
			collectSummaryInfo();
		}
		if (chartSummaries == null) {
			return null;
		} else {
    		int idx = mapSubIndex(tplIdx);
			return (Hashtable) chartSummaries.get(new Integer(idx).toString()+ "_" + new Integer(pIdx).toString());
		}
	}
	
	public Hashtable getAntithesesTable(){
		return antitheses;
	}

	public Hashtable getChartSummaryInfoTable() {
		if (!summaryCollected) {
			collectSummaryInfo();
		}
		return chartSummaries;
	}

	public FormCreator getFormCreator() {
		if(null == formCreator ) {
			formCreator = new FormCreator();
		}
		return formCreator;
	}

	/**
	 * Uses the same positioning as the grouped X branch of makeChartDataset, but without the
	 * completion check, and changes the dataset only when xGroup is set.
	 */
	public void makeChartStringValue(DSChartDataset chartDS) {
		Vector leafGroups = ((LeafGroupList) chartDS.groupList).getLeafGroups();
		Group leaf = (Group) leafGroups.elementAt(chartDS.leafIndex);
		int lbIdx = leaf.getBranchIdx();
		int lLvl = 0;
		Group parent = leaf;
		while(parent.getParent()!=null) {
			parent = parent.getParent();
			lLvl++;
		}
		parent = leaf;
		int defaultLvl = lLvl - chartDS.groupLevel;
		for(int vIter = 0; vIter<defaultLvl; parent = parent.getParent(),vIter++); // move to the right position
		
		Vector subGs;
		int sRec = chartDS.recordIndex;
		int dBreak = chartDS.recordIndex;
		// a footer starts from the first record of its group
		if(chartDS.isFooter()) {
			if(lbIdx != -1)
				sRec = dBreak = dBreak - parent.sizeOfRecords(lbIdx)+1;
			else
				sRec = dBreak = dBreak - parent.sizeOfRecords()+1;
		}
		
		if(chartDS.xGroup) {
		subGs = parent.getAvailSubgroups();
		int subCount = subGs == null ?0:subGs.size();
		int skipped = 0;
        chartDS.addXRecord(dBreak); 
		for(int vIter = 0; vIter<subCount; vIter++) {
			Group  g = (Group)subGs.elementAt(vIter);
			
			if(lbIdx != -1) {
				g = g.get(lbIdx); 
				
				if(!((ParaGroupModel)g.getGroupModel()).isChildBranch(lbIdx)) {
					skipped++;
					continue;
				}
			}
			int xIdx = vIter - skipped;
			if(chartDS.xGroupIndex == -1)
				chartDS.xGroupIndex = g.getGroupModel().getGroupIndex();
				
			chartDS.addXValue(g.getGroupName());
			
			chartDS.addXGroupValue(g.getGroupValue());
			int size = 0;
			
			if(lbIdx != -1) {
				size = g.sizeOfRecords(lbIdx);
			} else size = g.sizeOfRecords();
			
			if(chartDS.b3D) {
				if(chartDS.zGroup) {
					Vector snGs;
					snGs = g.getAvailSubgroups();
					int sCount = snGs == null ?0:snGs.size();
					chartDS.addZRecord(xIdx,sRec -1);
					for(int iter = 0;iter < sCount -1; iter++) {
						Group sng = (Group)snGs.elementAt(iter);
						if(lbIdx != -1) 
							sng = sng.get(lbIdx);
						chartDS.addZValue(xIdx,sng.getGroupName(),sng.getGroupValue());
						if(lbIdx != -1)
							chartDS.addZRecord(xIdx,sng.sizeOfRecords(lbIdx));
						else
							chartDS.addZRecord(xIdx,sng.sizeOfRecords());
					}
					
					// When the X group has no subgroups, the X group itself supplies the last Z
					// value.
					Group sng = snGs == null?g:(Group)snGs.lastElement();
					if(lbIdx != -1)
						sng = sng.get(lbIdx);
					
					if(chartDS.zGroupIndex == -1) 
						chartDS.zGroupIndex = sng.getGroupModel().getGroupIndex();

					chartDS.addZValue(xIdx,sng.getGroupName(),sng.getGroupValue());
					
				} else {
					chartDS.addZRecord(xIdx,sRec-1);
					
					chartDS.addZRecord(xIdx,size);
				}
			}
			sRec+=size;
			if(vIter!=subCount -1) {
				chartDS.addXRecord(size);
			}
		}
		}
	}
	
	public Vector getVAllocatedComms() {
		return vAllocatedComms;
	}

	public void setPageACL(PageACL acl) {
		pageAcl  = acl;
	}

	public PageACL getPageACL() {
		return pageAcl;
	}
	
	public List getListRunTimeInfo(int _subIdx,String instName) {
		JReportEngine subREngine = (JReportEngine)subEngines.get(_subIdx);
		return subREngine.getCurrValue(instName);
	}
	
	private IntVector engineIndexes = new IntVector(0);
	
	/** templates whose last iteration was reached, keyed by engine index (Short) **/
	private Hashtable filterValueLists = new Hashtable();
	/** elements affected by filter controls, keyed by engine index (Short) **/
	private Hashtable filterControls = new Hashtable();
	
	/**
	 * @param _jre
	 * @param _tpl
	 * @param _last
	 */
	public void registerIterateInfo(JReportEngine _jre, JRObjectTemplate _tpl, boolean _last) {
		// Only the last iteration counts. The template is added to the resolved engine's list when
		// that engine's filter controls apply to it. Once every element a filter applies to is
		// listed, isIterateLastTime reports the filter's value list as ready.
		if (false == _last)
			return;
		short idx = resolveEngineIndex(_jre);
		Short engineIdx = new Short(idx);
			
		//engineIndex is registered in only when an FilterControl is involved in it.
		if (!isIterateRecorded(engineIdx, _tpl))
			return;
		ArrayList valueList = null;
		if (filterValueLists.containsKey(engineIdx)) {
			((ArrayList) filterValueLists.get(engineIdx)).add(_tpl);
		} else {
			valueList = new ArrayList();
			valueList.add(_tpl);
			filterValueLists.put(engineIdx, valueList);
		}
	}
	
	/**
	 * Climbs through main engines to the first one with registered filter controls; a top-level
	 * engine without any resolves to 0. An engine missing from subEngines probes -1 and keeps
	 * climbing.
	 */
	private short resolveEngineIndex(JReportEngine _jre) {
		JReportEngine temp = _jre;
		while (true) {
			short ei = (short) subEngines.indexOf(temp);
			Short engineIdx = new Short(ei);
			if (filterControls.containsKey(engineIdx))
				return ei;
			if (temp instanceof JSubReportEngine) {
				temp = ((JSubReportEngine) temp).getMainEngine();
			} else
				return 0;
		}
	}
	
	private boolean isIterateRecorded(Short _engineIdx,JRObjectTemplate _tpl) {
		ArrayList list = (ArrayList) filterControls.get(_engineIdx);
		if (list.contains(_tpl))
			return true;
		return false;
	}
	
	public Hashtable getContainers(JReportEngine _jre, JetRptDataContainer jdc) {
		short idx = resolveEngineIndex(_jre);
		return collectFastPassObjects(new Short(idx), jdc);
	}
	
	/**
	 * The result maps an engine index to its affected elements. It holds the given engine's
	 * elements inside the container, then, recursively, the full lists of every registered sub
	 * report below it.
	 */
	private Hashtable collectFastPassObjects(Short engineIdx,JetRptObject container){
		Hashtable hashTable = new Hashtable();
		List subReportList = null;
		if(filterControls.containsKey(engineIdx))
			hashTable.put(engineIdx,collectBackground((ArrayList)filterControls.get(engineIdx),container));
		
		subReportList = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(
		        container,JetRptSubReport.class,subReportList);
		collectSubReports(subReportList,hashTable);
		return hashTable;
	}
	
	/**
	 * Sub reports whose runtime name is not registered are skipped, along with anything nested in
	 * them.
	 */
	private void collectSubReports (List _subReportList, Hashtable _hashTable){
		int listSize = _subReportList.size();
		Short instSubIdx = null;
		
		for(int i = 0; i < listSize; i++){
			JetRptSubReport subReport = (JetRptSubReport) _subReportList.get(i);
			int subIndex = subIndex(subReport.runTimeInstName.get());
			instSubIdx = null;
			if(-1 != subIndex){
				instSubIdx = new Short((short) subIndex);
				collectSubReport(subReport,instSubIdx,_hashTable);
			}
			
		}
		
	}
	
	private void collectSubReport (JetRptSubReport subReport, Short _instSubIdx, Hashtable _hashTable){
		JReportEngine subReportEngine = (JReportEngine)subEngines.get(_instSubIdx.shortValue());
		JetRptReport CRLReportObject = subReportEngine.getReport();
		if(filterControls.containsKey(_instSubIdx))
			_hashTable.put(_instSubIdx,(ArrayList)filterControls.get(_instSubIdx));
		collectSubReports(ObjectLogicFactory.getReportLogic().getAllSubReport(CRLReportObject),_hashTable);
	}
	
	/**
	 * Keeps only charts, crosstabs, tables, maps and section objects inside the container that a
	 * filter control applies to, collected class by class in that order.
	 */
	private ArrayList collectBackground (ArrayList _filterControls,JetRptObject container){
		ArrayList background = new ArrayList();
		
		if(0 == _filterControls.size())return background;
		
		collectByClass(background,_filterControls,container,JetRptChartPlatform.class);
		collectByClass(background,_filterControls,container,JetRptCTCrossTab.class);
		collectByClass(background,_filterControls,container,JetRptNewTable.class);
		collectByClass(background,_filterControls,container,JetRptMap.class);
		collectByClass(background,_filterControls,container,JetRptSectionObject.class);
		
		return background;
	}
	
	private void collectByClass(ArrayList applyToElems,ArrayList _filterControls,JetRptObject container,Class clz){
		ArrayList classList = new ArrayList();
		
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(container,clz,classList);
		int foundSetSize = classList.size();
		for(int i = 0 ; i < foundSetSize ; i ++){
			JetRptDataContainer contain = (JetRptDataContainer)classList.get(i);
			if(_filterControls.contains(contain)) applyToElems.add(contain);
		}
	}
	
	/**
	 * @param _jre
	 * @param jdc
	 */
	public void registerPosterityOverInfo(JReportEngine _jre, JetRptDataContainer jdc) {
		// Marks every filter-affected element under the container as done for its engine, adding
		// to any lists that already exist.
		Hashtable containers = getContainers(_jre, jdc);
		Enumeration itor = null;
		
		List values = null;
		
		Short enIdx = null;
		ArrayList theList = null;
		
		itor = containers.keys();
		while(itor.hasMoreElements()){
			enIdx = (Short)itor.nextElement();
			values = (ArrayList) containers.get(enIdx);
			if(filterValueLists.containsKey(enIdx))theList = (ArrayList)filterValueLists.get(enIdx); 
			else {
				theList = new ArrayList();
				filterValueLists.put(enIdx,theList);
			}
			theList.addAll(values);
		}
	}
	
	/**
	 * Deals with filtercontrols in this subreport. 
	 * These filter controls will take an effect on the elements in the subreport.
	 * @param jre
	 * @param subCount the index of current subreport engine
	 */
	public void preDealFilterControl(JReportEngine jre, int subCount) {
		// Stores, under the engine's index, every element that any of its filter controls applies
		// to. Elements shared by several controls appear once per control, and a later call for
		// the same index replaces the list.
		List filterControls = jre.getAllFilterControl();
		int size = filterControls.size();
		List jrEls = null;
		
		List controllableElements = new ArrayList();
		for(int i = 0; i < size; i ++){
			 jrEls = jre.getOnScreenFilterAppliedTo((JetRptFilterControl)filterControls.get(i));
			 controllableElements.addAll(jrEls);
		}

		Short engineIdx = new Short((short) subCount);
		this.filterControls.put(engineIdx, controllableElements);
	}
	
	/**
	 * @param _filter
	 * @param _jre
	 * @return
	 */
	public boolean isValueListReady(JReportEngine _jre,OnScreenFilter _filter) {
		List elements = _jre.getOnScreenFilterAppliedTo(_filter);
		if(null == elements || 0 == elements.size())return true;
		// Ready when the filter applies to nothing, or when all its elements have finished
		// iterating.
		return isIterateLastTime(new Short((short)subEngines.indexOf(_jre)),elements);
	}
	
	public boolean isValueListReady(Short engineIdx,OnScreenFilter _filter) {
		JReportEngine subReportEngine = (JReportEngine)subEngines.get(engineIdx.shortValue());
		List elements = subReportEngine.getOnScreenFilterAppliedTo(_filter);
		if(null == elements || 0 == elements.size())return true;
		return isIterateLastTime(engineIdx,elements);
	}
	
	public boolean isValueListReady(DSFilterControl dsControl){
		List elements = streamEngine.rptEngine.getOnScreenFilterAppliedTo((OnScreenFilter)dsControl.getTemplate());
		if(null == elements || 0 == elements.size())return true;
		return isIterateLastTime(new Short((short)subIndexOf(dsControl)),elements);
	}
	
	/**
	 * Walks up from the control. The first sub report ancestor gives its index; reaching a type
	 * 262177 ancestor or the page gives the main index 0.
	 */
	private int subIndexOf(DSFilterControl dsControl) {
		DSSubReport dsSubReport;
		JRObjectResult parent = (JRObjectResult) dsControl.getParent();

		while (true) {
			if (parent.getObjectType() == 262177) {
				break;
			} else if (parent.getObjectType() == 33) {
				dsSubReport = (DSSubReport) parent;
				return dsSubReport.getSubIdx();
			}
			Containable next = parent.getParent();
			if (next instanceof DSPage)
				break;
			parent = (JRObjectResult) next;
		}
		return 0;
	}
	
	/**
	 * @param _engineIdx
	 * @param _elements
	 * @return
	 */
	public boolean isIterateLastTime(Short _engineIdx, List _elements) {
		// After finish every list counts as ready. Before that, every element has to be recorded
		// for the engine.
		if (finish)
			return true;
		List valueList = (List) filterValueLists.get(_engineIdx);
		if (null == valueList)
			return false;
			
		int elsSize = _elements.size();
		for (int i = 0; i < elsSize; i++) {
			if (!valueList.contains(_elements.get(i))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * @param jre
	 * @return
	 */
	public int subIndex(JReportEngine jre) {
		return subEngines.indexOf(jre);
	}
	
	/**
	 * @param _jre
	 * @param container
	 * @return
	 */
	public boolean ifControlFilterInvolved(JReportEngine _jre, JetRptDataContainer container) {
		// True when a filter control of the resolved engine applies to a chart, crosstab, table,
		// map or section object in the container. It is also true when a sub report below the
		// container, or one nested in it, has a filter control that applies to anything.
		short pIndex = resolveEngineIndex(_jre);
		Short engineIdx = new Short(pIndex);
		List filterControls = null;
		if(this.filterControls.containsKey(engineIdx)){
			filterControls = collectBackground((ArrayList)this.filterControls.get(engineIdx),container);
			if(null != filterControls && 0!=filterControls.size())return true;
		}
		
		filterControls = new ArrayList();

		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(
		        container,JetRptSubReport.class,filterControls);
		return anyBufferRecycled((JReportEngine)subEngines.get(pIndex),filterControls);
	}
	
	private boolean anyBufferRecycled(JReportEngine jre,List subReports){
		if(null == subReports) return false;
		int reportSize = subReports.size();//a subreport's subreports can be included in this list;
		
		for(int i = 0; i < reportSize; i++){
			if(canRecycleSubReport(jre,(JetRptSubReport)subReports.get(i)))return true;
		}
		return false;
	} 
	
	/**
	 * @param mainEngine
	 * @param jetRptSubReport
	 * @return
	 */
	private boolean canRecycleSubReport(JReportEngine mainEngine, JetRptSubReport jetRptSubReport) {
		// An unregistered sub report is looked up through the main engine; a missing one counts as
		// not involved.
		JReportEngine subReportEngine;
		int subIndex = subIndex(jetRptSubReport.runTimeInstName.get());
		List filterControls = null;
		if(-1 == subIndex){
    		try{
    		    subReportEngine = mainEngine.getSubReportEngine(jetRptSubReport);
    		}catch(JRSubReportMissedException exp){
    			/** subreport missed.**/
    			if(JRLog.isError(2))JRLog.error(2,2300098);
    			return false;
    		}
		}else{
			subReportEngine = (JReportEngine)subEngines.get(subIndex);
		}
		JetRptReport CRLReportObject = subReportEngine.getReport();
		filterControls = new ArrayList(0);
		JetObject temp;
		TreeIterater iterater = new TreeIterater(CRLReportObject, false);
		/** collect the filter controls in this subreport **/
		while ((temp = (JetObject) iterater.next()) != null){
			if(temp instanceof JetRptFilterControl){
				filterControls.add((JetRptFilterControl)temp);
			}
				
		}
		int size =  filterControls.size();
		List directors = null;
		for(int i = 0; i < size; i ++){
			directors = subReportEngine.getOnScreenFilterAppliedTo((JetRptFilterControl)filterControls.get(i));
			if(null != directors && 0 != directors.size())return true;
		}
		/** check the subreports of this subreport */
		return anyBufferRecycled(subReportEngine,ObjectLogicFactory.getReportLogic().getAllSubReport(CRLReportObject));
	}
	
	/**
	 * @param dst
	 * @param field_name
	 * @param subIdx
	 * @return
	 */
	public JDbBufferData[] getFilterControlValueList(DSTemplatible dst, String field_name,
			int subIdx) {
		return queryFilterControlValues(dst, field_name, subIdx, FCValLstQuery.ALLVALUE);
	}
	
	/**
	 * A filter control info provider from the environment, when there is one, answers by instance
	 * name. Otherwise a request is registered with the engine, its value lists are read and the
	 * request is unregistered. Failures other than interruptions are logged and give null.
	 */
	private JDbBufferData[] queryFilterControlValues(DSTemplatible dst, String field_name, int subIdx, int type) {
		JDbBufferData[] ertBuffers = null;
		JReportEngine subEngine = (JReportEngine)subEngines.get(subIdx);
		ReportEngineEnv reportEnv = subEngine.getReportEngineEnv();
		IFilterControlInfoProvider provider =  reportEnv == null? null : reportEnv.getFilterControlInfoProvider(); 
		int requestID; 
		try{
			if (provider != null) {
				ertBuffers = provider.getFilterControlValueList(dst.getInstName(), type);
			} else {
				requestID = subEngine.registForFCValueList((JetRptFilterControl) dst,
						field_name, false, type);
				ertBuffers = subEngine.getFCValueList(requestID);
				subEngine.unregistForFCValueList(requestID);
			}
		}catch(JRInterruptedException ive)
		{
                        if(JRLog.isError(2))JRLog.error(2, ive);
        		throw ive;
                }
                catch(Exception e)
		{
                    if(JRLog.isError(2))JRLog.error(2,2300099,new Object[]{dst==null?"NULL":dst.getInstName(),e.getMessage()},e);
                    if(JRLog.isError(2))JRLog.error(2, e);
		}
		return ertBuffers;
	}

    private DSTextBox lcConfig = null;
    public void addLC_Config(DSTextBox lcConfig){
        this.lcConfig = lcConfig;
    }

    public DSTextBox getLC_Config(){
        return this.lcConfig;
    }
    /** flag for layout done in LC */
    private boolean finishedLayoutInLC = false;

    public boolean isFinishLayoutInLC(){
        return finishedLayoutInLC;
    }

    public void setFinishLayoutInLC(boolean finished){
        finishedLayoutInLC = finished;
    }

    public int getLayoutType(){
        return layoutInfo.getLayoutType();
    }

    public void setLayoutType(int layoutType){
        layoutInfo.setLayoutType(layoutType);
    }

    private boolean rptFromLC = false;
    public void setRptFromLC(boolean flag){
        rptFromLC = flag;
    }
    /**
     * If Report from Live connect, The property would be true;
     * @return boolean
     */
    public boolean isRptFromLc(){
        return rptFromLC;
    }

    private boolean withPage = false;

    public void setWithPage(boolean flag){
        withPage = flag;
    }

    public boolean isWithPage(){
        return withPage;
    }

    private DSTemplatible lcTitleBar = null;
    public void addLC_TitleBar(DSTemplatible titleBar){
        this.lcTitleBar = titleBar;
    }

    public DSTemplatible getLC_TitleBar(){
        return this.lcTitleBar;
    }

	/**
	 * Created on first request, so the result is never null.
	 */
	public ExportTimeInfo getExportTimeInfo() {
		if(null == exportTimeInfo) {
			exportTimeInfo = new ExportTimeInfoImpl();
		}
		return exportTimeInfo;
	}

    /**
     * Only comp engines are asked to clear their view center.
     */
    public void  clearViewCenter()
    {
        int subSize = subEngines.size();
        JReportEngine subEngine;
        for(int i=0;i<subSize;i++){
            Object obj = subEngines.elementAt(i);
            if(obj instanceof JCompEngine){
                 subEngine = (JCompEngine)obj;
                 ((JCompEngine)subEngine).clearReportViewCenter();
            }
        }
    }

    private ImgInfo imgInfo = null;
	/**
	 * The image info goes to the current page on every call, and the first one given is also kept
	 * as the main report's. A page has to be in progress.
	 */
	public void setImgInfo(ImgInfo info) {
		fastPassPage.setImgInfo(info);
		if(null == imgInfo)
			imgInfo = info;
	}

    public ImgInfo getImgInfoInMainRpt(){
        return imgInfo;
    }
    public void setVAllocatedComms(Vector allocatedComms) {
        vAllocatedComms = allocatedComms;
    }
	public Hashtable getHComparersIdx() {
		return this.linkedComparers;
	}


	public Hashtable getHLinkedReports() {
		return this.linkedReports;
	}
    public void setHLinkedReports(Hashtable linkedReports) {
        this.linkedReports = linkedReports;
    }

    public void setLayoutRunTimeInfo(LayoutRunTimeInfo layoutInfo){
        this.layoutInfo = layoutInfo;
    }


    public void setRuntimeColMapPool(RuntimeColMapPool colMapPool) {
        this.colMapPool = colMapPool;
    }

    public RuntimeColMapPool getRuntimeColMapPool() {
        return this.colMapPool;
    }

    public LinkReportKey getLinkReportKey() {
        return linkReportKey;
    }
    public void setLinkReportKey(LinkReportKey linkReportKey) {
        this.linkReportKey = linkReportKey;
    }

    /**
     * Parallel lists: pageObjects[i] is the page start, breaker or page panel recorded for page
     * pageNumbers[i]. The record methods append to both under this object's lock, and
     * getPageControlObject scans them in order.
     */
    private ArrayList pageNumbers = new ArrayList();
    private ArrayList pageObjects = new ArrayList();

    public synchronized void recordPPInfo(JetRptPageStart ppInfo){
        pageObjects.add(ppInfo);
        // getPageNum() + 1 is the page in progress, because pages are numbered from 1 and
        // pageCount - 1 pages have been stored.
        pageNumbers.add(Integer.valueOf(getPageNum() + 1));
    }
    
    public synchronized void recordPBInfo(JetRptPageBreaker pbInfo){
        pageObjects.add(pbInfo);
        pageNumbers.add(Integer.valueOf(getPageNum() + 1));
    }

    public synchronized void recordPBInfoInBand(JetRptPageBreaker pbInfo){
        pageObjects.add(pbInfo);
        // A breaker inside a band is recorded against the page after the one in progress, hence +
        // 2.
        pageNumbers.add(Integer.valueOf(getPageNum() + 2));
    }

    public synchronized void recordPagePanelInBand(JetRptSectionPagePanel pagePanelObj) {
        pageObjects.add(pagePanelObj);
        pageNumbers.add(Integer.valueOf(getPageNum() + 1));
    }
    
    
    /**
     * Returns the object for the exact page, or else the last one recorded before the first larger
     * page number; past the last entry, the last object applies. With entries for pages 1 and 4,
     * pages 2 and 3 get page 1's object and page 4 onward gets page 4's. A page below the first
     * entry is logged and gives null.
     */
    public synchronized JetRptObject getPageControlObject(int pageNumber) {
    	int sizeOfPages = pageNumbers.size();
    	int sizeOfObjs = pageObjects.size();
    	if(sizeOfPages != sizeOfObjs) {
    		if(JRLog.isError(2))JRLog.error(2, 2300100);
    		return null;
    	}
    	
    	int pageNum = 0;
    	
    	if(0 == sizeOfPages) {
    		if(JRLog.isTrace(6))JRLog.trace(6, 6300119);
    		return null;
    	}
    	for(int i = 0; i < sizeOfPages; i++) {
    		pageNum = (Integer)pageNumbers.get(i);
    		if(pageNumber == pageNum) {
      			return (JetRptObject) pageObjects.get(i);
    		}else if(pageNumber < pageNum){
    			if(0 == i) {
    				if(JRLog.isError(2))
    					JRLog.error(2, 2300076,
    								"No the page control object existed which match to pagenumer! " +
    								"Maybe inner error, mabye illegeal pageNumber parameter. please check more! ");
    				return null;
    			}
    			return (JetRptObject) pageObjects.get(i - 1);
    		}
    	}
    	return (JetRptObject) pageObjects.get(sizeOfObjs - 1);
    }

    public Hashtable getTocNodesTable() {
		return tocNodes;
	}
		

    /**
     * Maps a sub index to its catalog NLS path; the first path per index is kept.
     */
    private Hashtable catalogNlsPaths = null;
    
    /**@return <code>Hashtable(Integer , String)</code>*/
	public Hashtable getSubIdx2catNlsPathh() {
		return catalogNlsPaths;
	}

    public void addCatalogNlsPath(int subIdx, String catalogNlsPath){
		if(null == catalogNlsPath) {
			if(JRLog.isError(2))JRLog.error(2, 2300101);
			return;
		}
		
		if(null == catalogNlsPaths) {
			catalogNlsPaths = new Hashtable();
		}
		
		Integer key = new Integer(subIdx);
		if(!catalogNlsPaths.containsKey(key)) {
			catalogNlsPaths.put(key, catalogNlsPath);
		}	
	}
    
	/**
	 * Same two-step lookup as getFiledNlsManager, but through catalog paths. A missing path is
	 * logged and gives null.
	 */
	public JFieldValueNLSManager getCatalogNlsManager(int catalogIdx) {
    	Integer tmpKey = new Integer(catalogIdx);
    	String rptPath = null;
		if(null == catalogNlsPaths) {
			if(JRLog.isTrace(6))JRLog.trace(6, 6300149);
			return null;
		}
		
		rptPath = (String) catalogNlsPaths.get(tmpKey);
		
		if(null == nlsManagers) {
			if(JRLog.isError(2))JRLog.error(2, 2300103);
			return null;
		}
		
		if(null != rptPath) {
			return (JFieldValueNLSManager) nlsManagers.get(rptPath);
		}
		if(JRLog.isError(2))JRLog.error(2, 2300104);
		return null;			
	}    
    
    private Hashtable catalogNlsPrefixes = null;

    private Hashtable  osfCatalogPrefixes;
    /**@return <code>Hashtable(String , String)</code>*/
	public Hashtable getCatalogNlsPrefixTab() {
		return catalogNlsPrefixes;
	}
    
    /**
     * The first prefix per report path is kept.
     */
    public void putCatalogNlsPrefixItem(String rptPath, String prefix){
    	if(null == catalogNlsPrefixes) {
    		catalogNlsPrefixes = new Hashtable();
    	}
    	if(!catalogNlsPrefixes.containsKey(rptPath)){
    		catalogNlsPrefixes.put(rptPath, prefix);
    	}
    }
    /**from OSF catalog nls manager**/ 
    public String getCatalogNlsPrefix(String rptPath){
    	if(null == catalogNlsPrefixes){
    		return null;
    	}
    	return (String) catalogNlsPrefixes.get(rptPath);
    }
    
    /**@return <code>Hashtable[String(rptPath) -> List(String(prefixes))]</code>*/
	public Hashtable getOSF_CatalogNlsPrefixTab() {
		return osfCatalogPrefixes;
	}
	
    /**
     * Unlike putCatalogNlsPrefixItem, prefixes add up: each call appends all given prefixes to the
     * path's list, duplicates included.
     */
    public void addCatalogNlsPrefixItem(String rptPath, List prefixes){
    	if(null == rptPath || null == prefixes){
    		if(JRLog.isError(2))JRLog.error(2, 2300105, new Object[]{rptPath,prefixes});
    		return;
    	}
    	
    	List allPrefixes = null;
    	if(null == osfCatalogPrefixes) {
    		osfCatalogPrefixes = new Hashtable();
    	}
    	
    	allPrefixes = (List) osfCatalogPrefixes.get(rptPath);
    	if(null == allPrefixes){
    		allPrefixes = new Vector();
    		osfCatalogPrefixes.put(rptPath, allPrefixes);
    	}
    	allPrefixes.addAll(prefixes);
	}    
    
    /**from OSF catalog nls manager**/ 
    public List getCatalogNlsPrefixList(String rptPath){
    	if(null == osfCatalogPrefixes){
    		return null;
    	}
    	
    	return (List) osfCatalogPrefixes.get(rptPath);
    }

	public Hashtable getINLSMaps() {
		return inlsMaps;
	}

	public void addINLSMap(int subreportIndex, INLSMap inlsmap) {
		if (inlsMaps == null)
			inlsMaps = new Hashtable();

		// The int key is autoboxed to Integer, and getINLSMap boxes its int argument the same way,
		// so the two lookups agree.
		inlsMaps.put(subreportIndex, inlsmap);
	}

	public INLSMap getINLSMap(int subReportIndex) {
		INLSMap inlsmap = null;
		if (inlsMaps != null)
			inlsmap = (INLSMap) inlsMaps.get(subReportIndex);

		return inlsmap;

	}
    
}
