/*
 * Holds the run state of one data-container instance. Source, query and business-layer names,
 * dataset and scope type and the list of container instance names are read through from the direct
 * info given to the constructor. Database fields, formula queues and parameters come from the
 * shared full info and are merged with what this instance adds itself. Those additions are its own
 * db fields, the mapping-name collection, and the fly, pass-1, constant and global formulas
 * registered through the add methods. Most other members are plain holders that other stages set
 * and read.
 */
package jet.rptservice.pub;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.rptengine.RptFormulaContainer;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.MappingNameCollection;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.util.HashVector;

public class DataContainerRunInfo
{
	private String instName = null;
	private JavaFormulaContainer javaFormula = null;
	private JavaFormula addAllFormula = null;
	private JavaFormula addElementFormula = null;
	private boolean getQuery = false;
	/**
	 * Created empty with no setter, so callers fill it in place through getUsedColDescs; the two
	 * formula vectors below work the same way through their getters.
	 */
	private Hashtable usedColDescs = new Hashtable();
	private Vector specFormulas = new Vector();
	private Vector specFormulasGName = new Vector();
	private GroupModel groupModel = null;
	/**
	 * Stays -1 until setInheritGroupIdx stores a group index.
	 */
	private int inheritGroupIdx = -1;
	private Hashtable groupables = null;
	private Hashtable nameToParallelNames;
	private Vector branchNames = null;
	private GroupStructionInfo groupInfo;
	private LeafGroupList groupable = null;
	private Hashtable fmlToBranch;
	private FormulaQueue formulaQueue = null;
	private HashVector frmlsBuff;
	private Vector dbFieldsSelf = null;
	private Vector inheritColDescs = null;
	private Vector cols = null;
	private RecordModelInfo recordModelInfo = null;
	private Hashtable fldSummaryInfo = null;
	private CrosstableInfo crosstabInfo = null;
	/**
	 * Both are final and set only in the constructor; the delegating getters and the merge methods
	 * dereference them without a null check, so the constructor needs non-null values.
	 */
	private final DataContainerFullInfo fullInfo;
	private final DataContainerDirectInfo directInfo;

	public DataContainerRunInfo(String instName,DataContainerFullInfo fullInfo,DataContainerDirectInfo directInfo)
	{
		this.fullInfo = fullInfo;
		this.directInfo = directInfo;
		this.instName = instName;
	}
	
	public String getDataSourceName()
	{
		return directInfo.getDataSourceName();
	}
	
	public String getQueryName()
	{
		return directInfo.getQueryName();
	}	
	
	public String getBLName()
	{
		return directInfo.getBLName();
	}

	public int getDataSetType()
	{
		return directInfo.getDataSetType();
	}
	
	public int getSopeType()
	{
		return directInfo.getScopeType();
	}
	
	public String getInstName()
	{
		return this.instName;
	}

	public JavaFormulaContainer getJavaFormula()
	{
		return javaFormula;
	}
	
	public void setJavaFormula(JavaFormulaContainer javaFormula)
	{
		this.javaFormula = javaFormula;
	}
	
	
	public void setGetQuery(boolean getQuery)
	{
		this.getQuery = getQuery;
	}

	public boolean canGetQuery()
	{
		return getQuery;
	}

	public Hashtable getUsedColDescs()
	{
		return usedColDescs;
	}
	
	public Vector getSpecFormulas()
	{
		return specFormulas;
	}
	
	public Vector getSpecFormulasGName()
	{
		return specFormulasGName;
	}

	public GroupModel getGroupModel()
	{
		return groupModel;
	}

	public void setGroupModel(GroupModel groupModel)
	{
		this.groupModel = groupModel;
	}

	public void setInheritGroupIdx(int inheritGroupIdx)
	{
		this.inheritGroupIdx = inheritGroupIdx;
	}

	public int getInheritGroupIdx()
	{
		return inheritGroupIdx;
	}

	public Hashtable getNameToParallelNames()
	{
		return nameToParallelNames;
	}

	public void setNameToParallelNames(Hashtable nameToParallelNames)
	{
		this.nameToParallelNames = nameToParallelNames;
	}

	public Hashtable getGroupables()
	{
		return groupables;
	}

	public void setGroupables(Hashtable groupables)
	{
		this.groupables = groupables;
	}

	public Vector getBranchNames()
	{
		return branchNames;
	}

	public void setBranchNames(Vector branchNames)
	{
		this.branchNames = branchNames;
	}

	public GroupStructionInfo getGroupInfo()
	{
		return groupInfo;
	}

	public void setGroupInfo(GroupStructionInfo groupInfo)
	{
		this.groupInfo = groupInfo;
	}

	public LeafGroupList getGroupable()
	{
		return groupable;
	}

	public void setGroupable(LeafGroupList groupable)
	{
		this.groupable = groupable;
	}

	public Hashtable getFmlToBranch()
	{
		return fmlToBranch;
	}

	public void setFmlToBranch(Hashtable fmlToBranch)
	{
		this.fmlToBranch = fmlToBranch;
	}

	public FormulaQueue getFormulaQueue()
	{
		return formulaQueue;
	}

	public void setFormulaQueue(FormulaQueue formulaQueue)
	{
		this.formulaQueue = formulaQueue;
	}

	public HashVector getFrmlsBuff()
	{
		return frmlsBuff;
	}

	public void setFrmlsBuff(HashVector frmlsBuff)
	{
		this.frmlsBuff = frmlsBuff;
	}

	public void setDbFields_self(Vector dbFieldsSelf)
	{
		this.dbFieldsSelf = dbFieldsSelf;
	}
	
	public Vector getDbFields_self()
	{
		return dbFieldsSelf;
	}
	
	public Vector getInheritColDescs()
	{
		return inheritColDescs;
	}
	
	public void setInheritColDescs(Vector inheritColDescs)
	{
		this.inheritColDescs = inheritColDescs;
	}

	public Vector getVUTF8Col()
	{
		return cols;
	}

	public void setVUTF8Col(Vector cols)
	{
		this.cols = cols;
	}

	public RecordModelInfo getRecordModelInfo()
	{
		return recordModelInfo;
	}

	public void setRecordModelInfo(RecordModelInfo recordModelInfo)
	{
		this.recordModelInfo = recordModelInfo;
	}
	
	/**
	 * Fly formulas from addFlyFormula, keyed by upper-cased name, so names differing only in case
	 * share one entry and the later one replaces the earlier.
	 */
	private Hashtable scopeFormulas = new Hashtable();
	/**
	 * Formulas registered on this instance on top of the shared formula queue; each add method
	 * skips a formula already present by equals.
	 */
	private Vector pass1Formulas =  new Vector();
	private Vector constFormulas = new Vector();
	private Vector globalFormulas = new Vector();
	/**
	 * Stays null until setMappingNameCollection_Additional is called; while null, the additional
	 * formulas, db fields and parameters are left out of the merged results.
	 */
	private MappingNameCollection mappingNameCollection = null;
	
	public void setMappingNameCollection_Additional(MappingNameCollection mappingNameCollection)
	{
		this.mappingNameCollection = mappingNameCollection;
	}
	
	/**
	 * Returns null when no mapping-name collection has been set.
	 */
	public HashVector getAllAdditionalFmls()
	{
		if(mappingNameCollection != null)
			return mappingNameCollection.getAllJetRptFormulas();
		return null;
	}

	public void addFlyFormula(String flyName,JetUFormula flyFmlEntity)
	{
		this.scopeFormulas.put(flyName.toUpperCase(), flyFmlEntity);
	}
	
	public void addPass1Formula(JetRptFormula fml)
	{
		if(!this.pass1Formulas.contains(fml))
			this.pass1Formulas.add(fml);		
	}

	public void addConstFormula(JetRptFormula fml)
	{
		if(!constFormulas.contains(fml))
			constFormulas.add(fml);
	}	
	
	public void addGlobalFormula(JetRptFormula fml)
	{
		if(!globalFormulas.contains(fml))
			this.globalFormulas.add(fml);
	}			
	
	// shared db fields plus this container's own and the additional ones
	public Vector getAllDbFields()
	{	
		// Starts from a clone of the shared list so the additions below leave fullInfo's vector
		// untouched; with no shared list it starts from an empty vector.
		Vector cols = this.fullInfo.getDbFields();
		Vector allCols = new Vector();
		if(cols != null)
			allCols = (Vector)cols.clone();
		Vector selfCols = this.getDbFields_self();
		if(selfCols != null)
		{
			// Own fields are merged first, then the collection's fields, each name passed through
			// ReportTools.addMappingNames rather than a plain add.
			for(Object obj : selfCols)
				ReportTools.addMappingNames(allCols, (String)obj);
		}
		
		if(allCols == null)
			allCols = new Vector();
	
		if(this.mappingNameCollection != null)
		{
			Vector cols1 = mappingNameCollection.getDbFields();
			for(Object obj : cols1)
				ReportTools.addMappingNames(allCols, (String)obj);
		}
		return allCols;
	}
	
	/**
	 * Takes the shared queue's by-record formulas for groupIdx, or a new vector when there is no
	 * queue or no entry, and for group 0 only appends the pass-1 formulas not already in it. For
	 * example, queue entries [A, B] and pass-1 [B, C] give [A, B, C] for group 0 and [A, B] for
	 * group 1.
	 */
	public Vector getByRecordFormulas(int groupIdx)
	{
		Vector fmls = null;	
		FormulaQueue fq = this.fullInfo.getFormulaQueue();
		fmls = fq==null?null:fq.getByRecordQueue(groupIdx);			
		if(fmls == null)
			fmls = new Vector();;
		if(groupIdx == 0)
		{
			for(JetRptFormula fml : (Vector<JetRptFormula>)this.pass1Formulas)
			{
				if(!fmls.contains(fml))
						fmls.add(fml);
			}
		}
		return fmls;
	}

	/**
	 * Same merge as getByRecordFormulas without the group condition: the queue's constant
	 * formulas, followed by locally added constant formulas not already present.
	 */
	public Vector getConstFormulas()
	{
		Vector fmls = null;				
		FormulaQueue fq = this.fullInfo.getFormulaQueue();
		fmls = fq==null?null:fq.getConstFmlQueue();	
		if(fmls == null)
			fmls = new Vector();
		for(JetRptFormula fml : (Vector<JetRptFormula>)this.constFormulas)
		{
			if(!fmls.contains(fml))
				fmls.add(fml);
		}
		return fmls;
	}	
	
	/**
	 * Null when fullInfo has no formula queue or the queue returns none; no local formulas are
	 * merged here.
	 */
	public Hashtable getCFFormulas()
	{
		Hashtable cfFormulas = null;
		FormulaQueue fq = this.fullInfo.getFormulaQueue();
		if(fq != null)
			cfFormulas = fq.getCFFormulas();
		return cfFormulas;
	}
	
	/**
	 * The queue's fly formulas are taken first and the scope formulas put over them, so a local
	 * entry replaces a queue entry with the same key.
	 */
	public Hashtable getFlyFormulas()
	{
		Hashtable flyFormulas = null;
		FormulaQueue fq = this.fullInfo.getFormulaQueue();
		if(fq != null)
			flyFormulas = fq.getFlyFormulas();
		if(flyFormulas == null)
			flyFormulas = new Hashtable();		
		flyFormulas.putAll(this.scopeFormulas);		
		return flyFormulas;
	}
	
	/**
	 * Collects group-0 H-sum, group-0 F-sum and D-sum queue entries in that order, without
	 * checking duplicates among them, then appends local global formulas not yet present. With no
	 * formula queue it returns an empty vector at once, so local global formulas are left out too.
	 */
	public Vector getGlobalFormulas()
	{
		Vector globalFormulas = new Vector();
		FormulaQueue fq = this.fullInfo.getFormulaQueue();
		if(fq == null)
			return globalFormulas;
		Vector vector = fq.getGlobalHSumQueue(0);
		if(vector != null)
		{
			for(int i=0;i<vector.size();i++)
				globalFormulas.addElement((JetRptFormula)vector.elementAt(i));
		}	
		vector = fq.getGlobalFSumQueue(0);
		if(vector != null)
		{
			for(int i=0;i<vector.size();i++)
				globalFormulas.addElement((JetRptFormula)vector.elementAt(i));
		}	
		vector = fq.getGlobalDSumQueue();
		if(vector != null)
		{
			for(int i=0;i<vector.size();i++)
				globalFormulas.addElement((JetRptFormula)vector.elementAt(i));
		}
		for(JetRptFormula fml : (Vector<JetRptFormula>)this.globalFormulas)
		{
			if(!globalFormulas.contains(fml))
				globalFormulas.add(fml);
		}			
		return globalFormulas;
	}	
	
	/**
	 * Upper-cases the keys of the shared parameter buffer, then adds upper-cased keys of the
	 * collection's buffer that are not yet listed. For example, shared keys {p1} and collection
	 * keys {P1, p2} give [P1, P2]. The shared keys themselves are added without a duplicate check.
	 */
	public Vector getParameterNames()
	{
		Hashtable paramBuff = this.fullInfo.getParamBuff();		
		Vector parameterNames = new Vector();
		Enumeration enu = paramBuff.keys();
		while(enu != null && enu.hasMoreElements())
		{
			parameterNames.addElement(enu.nextElement().toString().toUpperCase());
		}
		if(this.mappingNameCollection != null)
		{
			Hashtable paramBuff1 = this.mappingNameCollection.getParamBuff();
			if(paramBuff1 != null)
			{
				enu = paramBuff1.keys();
				while(enu.hasMoreElements())
				{
					String key = (String)enu.nextElement();
					if(!parameterNames.contains(key.toUpperCase()))
						parameterNames.add(key.toUpperCase());
				}
			}
		}
		return parameterNames;
	}

	public void setFldSummaryInfo(Hashtable fldSummaryInfo)
	{
		this.fldSummaryInfo = fldSummaryInfo;
	}

	public Hashtable getFldSummaryInfo()
	{
		return this.fldSummaryInfo;
	}
	
	private Hashtable chartSummaryInfo = null;
	public void setChartSummaryInfo(Hashtable chartSummaryInfo)
	{
		this.chartSummaryInfo = chartSummaryInfo;
	}
	
	public Hashtable getChartSummaryInfo()
	{
		return this.chartSummaryInfo;
	}

	public CrosstableInfo getCrosstabInfo()
	{
		return crosstabInfo;
	}

	public void setCrosstabInfo(CrosstableInfo crosstabInfo)
	{
		this.crosstabInfo = crosstabInfo;
	}	
	
	private Hashtable aggDescs = null; 
	public void setAggDescs(Hashtable aggDescs)
	{
		this.aggDescs = aggDescs;
	}
	
	public Hashtable getAggDescs()
	{
		return this.aggDescs;
	}
	
	private VCTInfo vctInfo = null;

	public VCTInfo getVCTInfo()
	{
		return vctInfo;
	}

	public void setVCTInfo(VCTInfo vctInfo)
	{
		this.vctInfo = vctInfo;
	}	
	
	/**
	 * The parse and runtime column-name lists both start empty; their setters replace the whole
	 * vector rather than adding to it.
	 */
	private Vector runtimeColsNamesBeforeFilterParse = new Vector();	
	
	public Vector getRuntimeColsNamesBeforeFilter_parse()
	{		
		return runtimeColsNamesBeforeFilterParse;
	}
	
	public void setRuntimeColsNamesBeforeFilter_parse(Vector allRuntimeColNames)
	{
		this.runtimeColsNamesBeforeFilterParse = allRuntimeColNames;		
	}
	
	// for runtime  	
	private Vector runtimeColsNamesBeforeFilterRuntime = new Vector();	
	public Vector getRuntimeColsNamesBeforeFilter_Runtime()
	{		
		return runtimeColsNamesBeforeFilterRuntime;
	}
	
	public void setRuntimeColsNamesBeforeFilter_Runtime(Vector allRuntimeColNames)
	{
		this.runtimeColsNamesBeforeFilterRuntime = allRuntimeColNames;		
	}
	
	private JRecordSecurityContainer rlsContainer = null;
	
	public JRecordSecurityContainer getRLSContainer()
	{
		return rlsContainer;
	}
	
	public void setRLSContainer(JRecordSecurityContainer rlsContainer)
	{
		this.rlsContainer = rlsContainer;
	}
	
	private HashSet denyList = null;
	
	public HashSet getDenyList()
	{
		return denyList;
	}
	
	public void setDenyList(HashSet denyList)
	{
		this.denyList = denyList;
	}
	
	public List getAllDataContainerInstNames()
	{
		return this.directInfo.getAllDataContainerInstNames();
	}
	
	
	Hashtable htRefDymSumFormulas_runtime = null;  
	Vector allRefDymSumFormulaRuntimeColumnNames_runtime = null;  

	public void setRefDynamicSummaryFormula_runtime(Hashtable htRefDymSumFormulas_runtime)
	{
		this.htRefDymSumFormulas_runtime = htRefDymSumFormulas_runtime;
	}
	
	public Hashtable getRefDynamicSummaryFormula_runtime()
	{
		return htRefDymSumFormulas_runtime;
	}
	
	public Vector getAllRefDymSumFormulaRuntimeColumnNames_runtime()
	{
		return allRefDymSumFormulaRuntimeColumnNames_runtime;
	}
	
	public void setAllRefDymSumFormulaRuntimeColumnNames_runtime(Vector allRefDymSumFormulaRuntimeColumnNames_runtime)
	{
		this.allRefDymSumFormulaRuntimeColumnNames_runtime = allRefDymSumFormulaRuntimeColumnNames_runtime;
	}	

	Hashtable htDynamicSummary_runtime = null;
	
	public Hashtable getHtDynamicSummary_runtime()
	{
		return htDynamicSummary_runtime;
	}
	
	public void setHtDynamicSummary_runtime(Hashtable htDynamicSummary_runtime)
	{
		this.htDynamicSummary_runtime = htDynamicSummary_runtime;
	}
	
	private RptFormulaContainer rptFormulaContainer = null;
	public RptFormulaContainer getRptFormulaContainer_runtime()
	{
		return rptFormulaContainer;
	}
	
	public void setRptFormulaContainer_runtime(RptFormulaContainer fc)
	{
		this.rptFormulaContainer = fc;
	}
	
	public List getDataContainerJavaFormulaClass()
	{
		return this.fullInfo.getDataContainerJavaFormulaClass();
	}

	/**
	 * Starts empty; addAdditionalColNameInfos appends every element of the given vector with no
	 * duplicate check.
	 */
	private Vector additionalColNameInfos = new Vector();
	public Vector getAdditionalalColNameInfos()
	{
		return additionalColNameInfos;
	}
	
	public void addAdditionalColNameInfos(Vector addiColNameInfos)
	{
		if(this.additionalColNameInfos == null)
			this.additionalColNameInfos = new Vector();
		
		this.additionalColNameInfos.addAll(addiColNameInfos);		
	}
	
	/**
	 * Created empty with no setter, so callers fill it in place through the getter.
	 */
	private Vector mappingNamesForCanPushAgg = new Vector(); 
	public Vector getMappingNamesForCanPushAgg()
	{
		return mappingNamesForCanPushAgg;
	}
}
