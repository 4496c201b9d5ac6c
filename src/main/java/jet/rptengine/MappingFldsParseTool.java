/*
 * Resolves every name a report query uses into universe resource entities and sorts them into
 * three result buffers: database fields (htDbFields), parsed formulas (an RptFormulaContainer) and
 * parameter descriptors (paramsBuff, keyed by upper-case name). The caller constructs the tool,
 * calls whichever setters apply, then initialize(), then prepareStart(params), and reads the
 * results through the getters; clearMem() empties the state at the end. Each name goes through
 * getResourceEntity, and each formula container then reports the fields and parameters its
 * formulas reference, which are merged back into the same buffers. Local-where formulas are parsed
 * in a separate container, checked for global variables, and stripped of anything the select set
 * already holds.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.VarsTable;
import jet.icontrols.QueryInfo;
import jet.ireport.IReport;
import jet.report.onTheFlyFormula.Scope;
import jet.rptengine.util.EngineTools;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.JetUWhereFormula;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.HashVector;

import toolkit.db.DbTools;

/**
 * All buffers are mutable instance state, and each RptFormulaContainer built here is handed
 * whatever on-the-fly tables, report formulas and dynamic-summary references are set at that
 * moment, so the setters must run before initialize().
 */
public class MappingFldsParseTool {
	/**
	 * 要查询的报表的object universe
	 */
	protected JetUUniverse unvs;

	/**
	 * 对应mappingFlds的资源类型，参见ContainerInfo类中的常量定义
	 */
	protected int dataSetType;

	/**
	 * 报表Select表中出现的所有字段和参数的名字
	 */
	protected Vector mappingFlds;

	/**
	 * 报表中Drill表中出现的所有字段和参数的名字
	 */
	protected Vector addMappingFlds;

	/**
	 * 报表设计时使用的(失效的)参数名字
	 */
	protected Vector groupParams;
	
	/**
	 * 报表定义的自定义变量
	 */
	protected Hashtable rptFmls;

	/**
	 * 结果表。在解析过程中，该Hashtable中的字段不会进行替换，字段名会替换成数据集的绑定名
	 * 
	 * Key:
	 * 报表Select表中出现的所有字段和参数的名字
	 * 
	 * Value:
	 * 字段的资源体对象。如果用户修改了字段，则为当前选择的那一个
	 */
	protected Hashtable htDbFields = new Hashtable();

	/**
	 * 企业资源libaray中除去selectors中的字段外每个字段对应的公式。
	 * 公式的RefFields,RefParams,RefFormulas，函数名将设置成每个运算项的绑定名，并重新通过解析构造RPNode树
	 * 结果表。不包括参数Where中出现的字段和公式
	 * 
	 * Key:
	 * 字段名
	 * 
	 * Value:
	 * RptFormula的子类
	 */
	protected RptFormulaContainer fmlsContainer = null;

	/**
	 * 同htDbFields，但是该表中的Key为local where 中出现的字段名 
	 */

	protected Hashtable htDbFieldsInLocalWhere = null;

	/**
	 * 同fmlsContainer，但是该表中的Key为local where中出现的字段名
	 */
	protected RptFormulaContainer fmlsInLocalWhere = null;

	/**
	 * 结果表中的公式			
	 */
	protected HashVector vecFormulas = null;

	/**
	 * 同vecFormulas，但是该表中的公式为local where中出现的字段 
	 */
	protected HashVector vecFormulasInLocalWhere = null;

	/**
	 * 报表中用到的Parameter L 1)Query中设置的Parameter类型（固定值的参数和表达式的参数） 2)Select栏中每个值对应的
	 * Parameter 3) Where栏中出现的参数(有可能参数和字段或公式相连) L 该哈希表中的Key为参数名， Value为ParamDesc类型。
	 * L 如果该参数的类型为表达式，则参数名将替换成绑定名 
	 */
	protected Hashtable paramsBuff = new Hashtable();

	/**
	 * 是否要解析报表，如果为false,则不解析报表，否则解析报表
	 */
	protected boolean bResolveRpt = false;
	
	/**
	 * Assigned only by setQuery for HDS datasets; setFormulaWhere(Hashtable) and
	 * putParamInHDSToBuf dereference it, so both assume an HDS dataset.
	 */
	protected JetUHierDataSource uHDS;
	
	/**
	 * Filled by purifyFldsInLocalWhereCon_HDS with parent-table full names, keeping only the
	 * longest name of each prefix chain.
	 */
	Vector vBreakBranch = null;		
	/**
	 * Maps an owner name (or "Report") to its JetUWhereFormula; a non-null table is what
	 * haveLocalWhere tests.
	 */
	protected Hashtable fmlWhere;
	
	private Vector usedDefinedFormulas = null;

	/**
	 * Maps a mapping id to a dynamic-summary object (for example a MeasureInfo) that
	 * initMappingFields sends through putFormula(Object).
	 */
	private Hashtable dynamicSummary = null;
	/**
	 * Filled only when putFormula builds a JetRptFormula; maps the id to that formula's column
	 * description.
	 */
	private Hashtable messureToColDesc = null;
	/**
	 * Caller-supplied vector; initGroupParameters appends upper-cased group parameter names to it
	 * without duplicates.
	 */
	private Vector allGroupParams = null;
	private IReport report = null;
	private QueryInfo queryInfo = null;
	/**
	 * Checked first by getResourceEntity, but an on-the-fly or report formula with the same id
	 * replaces the parameter found here.
	 */
	private Hashtable onTheFlyParameter;

	/**
	 * 构造函数
	 * @param unvs
	 *            需要进行此解析的报表的Object Universe
	 * @param queryInfo 对应的查询容器信息。
	 * @param mappingFlds
	 *            Select栏中所有对应字段和参数
	 * @param groupParam
	 *            Query中设置的Parameter类型
	 * @param addMappingFlds
	 *            报表Drill中出现的所有字段和参数的名字
	 * @param dataSetType
	 *            资源容器类型，参见ContainerInfo类
	*/
	public MappingFldsParseTool(JetUUniverse unvs, IReport report,
			QueryInfo queryInfo, Vector mappingFlds, Vector groupParam,
			Vector addMappingFlds, int dataSetType, Hashtable htFmls)
			throws CannotFindEntity, CannotFindFrmlRefFld,
			FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
			FormulaRingException, ParseFormulaFailedException,
			QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError {
		
		this.unvs = unvs;
		this.mappingFlds = mappingFlds;
		this.groupParams = groupParam;
		this.addMappingFlds = addMappingFlds;
		this.dataSetType = dataSetType;
		this.rptFmls = htFmls;
		this.report = report;
		this.queryInfo = queryInfo;
		// Runs last because it reads unvs, queryInfo and dataSetType, which must already be
		// assigned.
		setQuery();
	}

	protected void setQuery() {
		if (this.dataSetType == ContainerInfo.DATASET_HDS) {
			// With a null queryInfo the datasource name passed is null and only the query id
			// selects the HDS.
			String queryId = EngineTools.getQueryName(unvs, this.queryInfo);
			this.uHDS = (JetUHierDataSource) unvs.getQueriableByResourceName(
					this.queryInfo == null ? null : this.queryInfo
							.getDatasourceName(), queryId);
		}
	}

	protected void setAllGroupParams(Vector groupParams) {

		this.allGroupParams = groupParams;

	}

	public void setFormulaWhere(Hashtable h_fmlWhere) {

		// An empty table returns without touching fmlWhere, so a tool with no where formulas keeps
		// haveLocalWhere() false.
		if (h_fmlWhere != null) {
			if (h_fmlWhere.size() < 1)
				return;

			fmlWhere = new Hashtable();
			Enumeration enu = h_fmlWhere.keys();
			while (enu.hasMoreElements()) {
				// The input maps formula id to owner, but the result is keyed by owner, so two ids
				// with the same owner leave only the one enumerated last.
				String id = (String) enu.nextElement();
				String owner = (String) h_fmlWhere.get(id);
				fmlWhere.put(owner, uHDS.getWhereFormula(id));
			}
		}
	}

	public void setFormulaWhere(JetUWhereFormula ufmlWhere) {

		if (this.fmlWhere == null) {

			this.fmlWhere = new Hashtable();
		}
		// Stored under the fixed key "Report", so a second call replaces the earlier report-level
		// where formula.
		this.fmlWhere.put("Report", ufmlWhere);

	}

	public void setOnTheFlyParameter(Hashtable parameterMap) {
		this.onTheFlyParameter = parameterMap;
	}

	public void setDynamicSummary(Hashtable ds) {
		this.dynamicSummary = ds;
	}

	private Hashtable refDymSumFormulas;

	public void setRefDymSumFormulas(Hashtable formulas) {
		this.refDymSumFormulas = formulas;
	}

	private Vector runtimeColumnNames = null;

	public void setAllRefDymSumFormulaRuntimeColumnNames(Vector names) {
		this.runtimeColumnNames = names;
	}

	private Vector enhanceMeasures = null;

	public void setEnhanceMeasure(Vector ems) {
		this.enhanceMeasures = ems;
	}

	private Hashtable htOnTheFlyFlms;

	public void setHtOnTheFlyFlms(Hashtable flms) {
		this.htOnTheFlyFlms = flms;
	}

	protected void setUsedDefinedFormula(Vector definedF) {
		this.usedDefinedFormulas = definedF;
	}

	public Hashtable getMessureToColDesc() {
		return messureToColDesc;
	}

	/**
	 * 初始化parameters,从query中得到的parameter初始化容器 parameters中将存在着三类parameter 第一类是在
	 * uHDS的paramcter
	 * ,是引用了之前的parameter或者entity但当在Options中改变了表达式的参数parameter为对部分字段的引用。
	 * 这时这种参数如果被使用将使结果报表发生变化。 第二类是作为Entity的parameter，这个参数被使用时返回正确的entity的值
	 * 第三类是不正常的建模所导致的parameter，这样的parameter如果被使用。参数的值将返回错误的结果
	 * 
	 * 参数错误 parameters调用的原则
	 * 
	 * 如果要多层的返回则递归调用parameter，直到每个参数都使用对应字段的值， 这样就不会留下每层的参数都真正的返回value。
	 */
	protected void initGroupParameters() {

		// Group parameters are registered with flag 1 and an upper-cased name, so lookups through
		// getParameter are case-insensitive.
		if (this.groupParams != null && !this.groupParams.isEmpty()) {
			int numberOfParams = this.groupParams.size();
			JetUResourceEntity resourceEntity = null;
			for (int i = 0; i < numberOfParams; i++) {
				String rId = (String) this.groupParams.elementAt(i);
				resourceEntity = null;
				JetUResourceEntity found = getResourceEntity(rId);
				if ((found instanceof JetUResourceEntity))
					resourceEntity = found;
				if (resourceEntity != null
						&& (resourceEntity instanceof JetUParameter)) {
					putParameter(rId.toUpperCase(),
							(JetUParameter) resourceEntity, 1);
				}
				// The name is still added to allGroupParams even when it does not resolve to a
				// JetUParameter.
				if (this.allGroupParams != null
						&& !this.allGroupParams.contains(rId.toUpperCase()))
					this.allGroupParams.addElement(rId.toUpperCase());
			}
		}
	}

	protected void initMappingFields() throws CannotFindEntity,
			CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery,
			ParseFormulaFailedException, DSException,
			FormulaSyntaxErrorException {
		// Creates fmlsContainer here; putMapFldsToBuff, putMapFldsInParamToBuff and
		// prepareFormular all use it later, so this step must come first.
		int size = this.mappingFlds.size();
		this.fmlsContainer = createFormulaContainer();
		JetUResourceEntity resourceEntity = null;
		Object dynamicSum = null;
		for (int i = 0; i < size; i++) {
			String id = (String) this.mappingFlds.elementAt(i);
			dynamicSum = null;
			resourceEntity = null;
			// Precedence per id: a referenced dynamic-summary formula, then a dynamic-summary
			// object, then an ordinary lookup through getResourceEntity.
			if (refDymSumFormulas != null && refDymSumFormulas.containsKey(id))
				resourceEntity = (JetUResourceEntity) refDymSumFormulas.get(id);
			else if (dynamicSummary != null && dynamicSummary.containsKey(id))
				dynamicSum = dynamicSummary.get(id);
			if (resourceEntity == null && dynamicSum == null)
				resourceEntity = getResourceEntity(id);
			// For DATASET_UNKNOWN a missing entity is tolerated and the id is only traced as an
			// unknown type.
			if (resourceEntity == null && dynamicSum == null
					&& this.dataSetType != ContainerInfo.DATASET_UNKNOWN)
				throw new CannotFindEntity(id);
			// dynamicSum has static type Object, so it goes to the putFormula(Object) overload,
			// while the cast on the JetUFormulaInterface branch selects the other overload.
			if (dynamicSum != null)
				putFormula(this.fmlsContainer, id, dynamicSum);
			else if (resourceEntity instanceof JetUDBField)
				this.htDbFields.put(id, (JetUDBField) resourceEntity);
			else if (resourceEntity instanceof JetUFormulaInterface) {
				putFormula(this.fmlsContainer, id,
						(JetUFormulaInterface) resourceEntity);
			} else if (resourceEntity instanceof JetUParameter)
				putParameter(id.toUpperCase(),
						(JetUParameter) resourceEntity);
			else if (JRLog.isTrace(5))
				JRLog.trace(5, "Unknow resource type of field:" + id);
		}
		// Runs after the loop so that fields and parameters referenced by every mapped formula are
		// merged at once, without replacing entries that already exist.
		putRefFldsToBuf(this.fmlsContainer, this.htDbFields);
		putRefParamToBuf(this.fmlsContainer);
	}

	public void initialize() throws QueryWhereFormulaGrammarError,
			FormulaRingException, ParseFormulaFailedException,
			CannotUseGlobalVarInFrmlWhere, CannotFindFrmlRefFld,
			FormulaHasGrammarError, CannotFindEntity, FldNotFoundInQuery,
			FormulaSyntaxErrorException, DSException {
		// Group parameters are registered only when the report is not being resolved; prepareStart
		// skips checkParameters under the same flag.
		if (!this.bResolveRpt) {
			initGroupParameters();
		}
		// Order matters: mapping fields create fmlsContainer, the local where must exist before
		// prepareStart purifies it, and the drill fields at the end add to the containers already
		// built.
		initMappingFields();
		initLocalWhere();
		prepareParameters();
		putMapFldsToBuff(this.addMappingFlds);
	}

	protected void initLocalWhere() throws QueryWhereFormulaGrammarError,
			FormulaRingException, ParseFormulaFailedException,
			CannotUseGlobalVarInFrmlWhere, CannotFindFrmlRefFld,
			FormulaHasGrammarError, DSException, FormulaSyntaxErrorException {

		if (haveLocalWhere()) { // 报表只有local where中的公式被指定时才需解析
			this.htDbFieldsInLocalWhere = new Hashtable();
			// The local-where formulas get their own container so that their referenced fields
			// land in htDbFieldsInLocalWhere rather than in htDbFields.
			this.fmlsInLocalWhere = createFormulaContainer();

			putFormulasInLocalWhereToBuffer();

			// Formulas are parsed with a variable table that holds only the user-name variable.
			VarsTable vt = new VarsTable();
			vt.addOnlyUserName();
			this.fmlsInLocalWhere.parseFormulas(true, vt);

			// Cloned so that removing the permitted names does not change the container's own
			// global-variable table.
			VarsTable gvTb = (VarsTable) this.fmlsInLocalWhere.getGVarTable()
					.clone();
			// 这些全局变量在where公式中允许使用
			gvTb.remove("USERNAME");
			gvTb.remove("PRINTDATE");
			gvTb.remove("PRINTTIME");
			// Any global variable other than USERNAME, PRINTDATE and PRINTTIME left after the
			// removals rejects the whole local where.
			if (gvTb.size() != 0) {
				throw new CannotUseGlobalVarInFrmlWhere();
			}
			putRefFldsToBuf(this.fmlsInLocalWhere, this.htDbFieldsInLocalWhere);
			putRefParamToBuf(this.fmlsInLocalWhere);
		}
	}

	protected void putFormulasInLocalWhereToBuffer()
			throws FormulaHasGrammarError, QueryWhereFormulaGrammarError,
			DSException, ParseFormulaFailedException {

		if (this.fmlWhere != null) {
			Enumeration enu = fmlWhere.keys();
			while (enu.hasMoreElements()) {
				String key = (String) enu.nextElement();
				JetUWhereFormula formula = (JetUWhereFormula) fmlWhere.get(key);
				// A where formula that did not parse aborts the step, and the exception carries
				// the formula's resource name.
				if (!formula.isParsedOK())
					throw new QueryWhereFormulaGrammarError(formula
							.getResourceName());

				// Registered under the formula's resource name, not under the owner key used in
				// fmlWhere.
				this.fmlsInLocalWhere.putFormula(formula.getResourceName(),
						formula);
			}
		}
	}

	public boolean haveLocalWhere() {
		return fmlWhere != null;
	}

	/**
	 * 对报表进行第二次解析，用来检查报表中所有运行时才能检测到的错误
	 * 
	 * @param params
	 *            查询的参数描述
	 * @exception ParameterNotResolved
	 *                参数的引用没有初始化
	 * @exception CannotFindFrmlRefFld
	 * @exception CannotFindEntity
	 * @exception FormulaHasGrammarError
	 */
	public void prepareStart(Hashtable params)
			throws ParameterNotResolved, CannotFindFrmlRefFld,
			FormulaHasGrammarError, CannotFindEntity, DSException,
			ParseFormulaFailedException {
		// Needs initialize() to have run first, because it adds formulas to fmlsContainer.
		putMapFldsInParamToBuff(params);
		if (!this.bResolveRpt) {
			checkParameters();
		}
		if (haveLocalWhere()) {
			// Purifying happens only here, after both the select and local-where buffers are
			// complete, so the local-where buffers end up holding only resources the select set
			// lacks.
			purifyFmlsInLocalWhereCon();
			if (this.dataSetType == ContainerInfo.DATASET_HDS)
				purifyFldsInLocalWhereCon_HDS();
			else
				purifyFldsInLocalWhereCon();
		}
		prepareFormular();
	}

	protected void prepareFormular() throws DSException,
			ParseFormulaFailedException {
		// vecFormulas stays null until this point, so getFmlsColDescs returns an empty vector if
		// it is called before prepareStart.
		this.vecFormulas = this.fmlsContainer.getFormulas();
		if (haveLocalWhere()) {
			this.vecFormulasInLocalWhere = this.fmlsInLocalWhere.getFormulas();
			if (fmlWhere != null) {
				Enumeration enu = fmlWhere.keys();
				while (enu.hasMoreElements()) {
					String id = (String) enu.nextElement();
					JetUWhereFormula formula = (JetUWhereFormula) fmlWhere
							.get(id);
					// Attaches each where formula to the main container under its resource name.
					this.fmlsContainer.setFormulaWhere(formula
							.getResourceName(), formula);
				}
			}
		}
	}

	private Vector addedEntities;

	public void setAddedEntity(Vector entities) {
		this.addedEntities = entities;
	}

	/**
	 * 从localWhere中去除在SelectFormulas或者SelectParameters中出现过的FORMULA
	 */
	protected void purifyFmlsInLocalWhereCon() {

		HashVector vec = this.fmlsInLocalWhere.getFormulas();
		// Walks from the end so that removing an entry cannot shift positions still to be visited.
		for (int i = vec.size() - 1; i >= 0; i--) {
			String key = (String) vec.elementAt(i);
			// A formula already held by the select container is dropped from the local-where
			// container.
			if (this.fmlsContainer.containsReal(key)) {
				this.fmlsInLocalWhere.removeFrml(key);
			}
		}
	}

	/**
	 * 从局部公式的依赖资源中去除在select资源中出现过的资源
	 */
	protected void purifyFldsInLocalWhereCon() {

		Enumeration enu = this.htDbFieldsInLocalWhere.keys();
		while (enu.hasMoreElements()) {
			String key = (String) enu.nextElement();
			JetUResourceEntity resEntity = (JetUResourceEntity) this.htDbFieldsInLocalWhere
					.get(key);

			// Leaves in htDbFieldsInLocalWhere only the fields that appear in the local where and
			// not in the select set.
			if (this.htDbFields.containsKey(key)) {
				this.htDbFieldsInLocalWhere.remove(key);
			}
		}
	}
	
	protected void purifyFldsInLocalWhereCon_HDS() {

		Enumeration enu = this.htDbFieldsInLocalWhere.keys();
		while (enu.hasMoreElements()) {
			String key = (String) enu.nextElement();
			JetUHDSField resEntity = (JetUHDSField) this.htDbFieldsInLocalWhere
					.get(key);

			// Every value is cast to JetUHDSField with a JetUHDSTable parent, so this variant
			// applies only to HDS datasets.
			JetUHDSTable table = (JetUHDSTable) resEntity
					.getParent();
			String breakBranch = table.getFullName();
			String thisBranch = resEntity.getFullName();
			if (vBreakBranch != null) {
				int size = vBreakBranch.size();
				boolean bExist = false;
				for (int i = 0; i < size; i++) {
					String element = (String) vBreakBranch.elementAt(i);
					int size1 = element.length();
					int size2 = breakBranch.length();

					// Compares the two names over the shorter length. Example: the list holds
					// "A.B" and the table is "A.B.C"; minSize is 3, both prefixes are "A.B", and
					// since 5 > 3 the entry becomes "A.B.C". A later table "A" then matches
					// without replacing, and "X.Y" matches nothing and is appended.
					int minSize = size1 > size2 ? size2 : size1;
					String breakBranch_temp = breakBranch.substring(0,
							minSize);
					String oldelement_temp = element.substring(0, minSize);
					// The match is character-based, so "AB" and "ABC" count as the same chain just
					// as "A.B" and "A.B.C" do.
					if (oldelement_temp.equals(breakBranch_temp)) {
						if (size2 > minSize)
							vBreakBranch.setElementAt(breakBranch, i);
						bExist = true;
						break;
					}
				}
				if (!bExist)
					vBreakBranch.addElement(breakBranch);
			} else {
				vBreakBranch = new Vector();
				vBreakBranch.addElement(breakBranch);
			}
			// After recording the branch, the field is removed from the local-where set if the
			// select set already has it, as in purifyFldsInLocalWhereCon.
			if (this.htDbFields.containsKey(key))
				this.htDbFieldsInLocalWhere.remove(key);
		}
	} 


	public Hashtable getRptFormulaWheres_h() {

		Hashtable h = null;
		// Returns null both when no where formulas are set and when the table is empty; otherwise
		// it maps each owner key to its report formula.
		if (fmlWhere != null) {
			if (fmlWhere.size() < 1)
				return null;

			h = new Hashtable();

			Enumeration enu = fmlWhere.keys();
			while (enu.hasMoreElements()) {
				String key = (String) enu.nextElement();
				h.put(key,
						((JetUWhereFormula) fmlWhere.get(key))
								.getRptFormula());
			}
		}

		return h;
	}

	/**
	 * 得到UHDS的内部的parameter,并将它们放入parameter的buffer中
	 */
	protected void putParamInHDSToBuf() {

		StringBuffer strbuff = new StringBuffer(this.uHDS
				.getParameter());
		String nextname = null;
		// Pulls one parameter name at a time from the HDS parameter string until
		// getFirstParameterNameInString returns null; each name is then resolved and buffered.
		while ((nextname = DbTools.getFirstParameterNameInString(
				strbuff, new StringBuffer())) != null) {
			putParamToBuf(nextname);
		}
		// The HDS's explicit parameter list is buffered as well, after the names found in the
		// string.
		Vector vecParam = this.uHDS.getParams();
		if (vecParam != null) {
			int numberOfParams = vecParam.size();
			for (int i = 0; i < numberOfParams; i++) {
				String frmlName = (String) vecParam.elementAt(i);
				putParamToBuf(frmlName);
			}
		}
	}

	/**
	 * 将查询语句中给parameter指定的bind parameter加入parameter的buffer中
	 * 
	 * @param name
	 *            需要被加入的bind parameter的名字
	 */
	protected void putParamToBuf(String name) {
		JetUResourceEntity resourceEntiry = getResourceEntity(name);
		if (resourceEntiry != null
				&& (resourceEntiry instanceof JetUParameter)) {
			ParamDesc descp = ((JetUParameter) resourceEntiry)
					.getParamDesc();
			// Unlike putParameter, this overwrites any entry already buffered under the name, and
			// it sets the column flag to 0 on the descriptor it stores.
			descp.setBeColumn(0);
			this.paramsBuff.put(name.toUpperCase(), descp);
		}
	}

	protected void putMapFldsToBuff(Vector mappingFlds) throws CannotFindEntity,
			CannotFindFrmlRefFld, FormulaHasGrammarError, DSException,
			FormulaSyntaxErrorException, ParseFormulaFailedException {
		int size = mappingFlds.size();
		JetUResourceEntity resourceEntity = null;
		// tempContainer collects only the formulas from this call, so the merge at the end adds
		// only their references, while each formula also goes into fmlsContainer for the results.
		RptFormulaContainer tempContainer = createFormulaContainer();
		for (int i = 0; i < size; i++) {
			String id = (String) mappingFlds.elementAt(i);
			resourceEntity = null;
			JetUResourceEntity found = getResourceEntity(id);
			if ((found instanceof JetUResourceEntity))
				resourceEntity = found;
			// Here an unresolved name always throws, whatever the dataset type, unlike in
			// initMappingFields.
			if (resourceEntity == null && found == null)
				throw new CannotFindEntity(id);
			if (resourceEntity != null && resourceEntity instanceof JetUDBField) {

				// A field is not added when htDbFields already holds the same name in any letter
				// case.
				if (!containsIgnoreCase(this.htDbFields, id))
					this.htDbFields.put(id, (JetUDBField) resourceEntity);
			} else if (resourceEntity != null
					&& (resourceEntity instanceof JetUFormulaInterface)) {
				putFormula(this.fmlsContainer, id,
						(JetUFormulaInterface) resourceEntity);
				putFormula(tempContainer, id,
						(JetUFormulaInterface) resourceEntity);
			} else if (resourceEntity != null
					&& resourceEntity instanceof JetUParameter) {

				putParameter(id.toUpperCase(),
						(JetUParameter) resourceEntity);
				// A parameter bound to another one also buffers the bound parameter under its
				// upper-cased binding name.
				String bind = ((JetUParameter) resourceEntity).getBinding();
				if (bind != null) {
				 resourceEntity = unvs.getMaterialByName(this.queryInfo.getDatasourceName(),
						bind);
				 putParameter(bind.toUpperCase(), (JetUParameter) resourceEntity);
				}
			} else if (JRLog.isTrace(5))
				JRLog.trace(5, "Unknow type of field");
		}
		putRefFldsToBuf(tempContainer, this.htDbFields);
		putRefParamToBuf(tempContainer);
	}

	/**
	 * Check whether the key exists in that Hashtable, ignoring case
	 */
	private boolean containsIgnoreCase(Hashtable container, String key) {
		// Linear scan comparing upper-cased keys, so the cost grows with the size of the table.
		boolean result = false;
		String insideKey = null;
		Enumeration enu = container.keys();
		while (enu.hasMoreElements()) {
			insideKey = (String) enu.nextElement();
			if (insideKey.toUpperCase().equals(key.toUpperCase())) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 将Query语句中的Filter设置的参数上有的字段、公式、参数都放入参数的Buffer中
	 * 
	 * @param queryParamsInfo
	 * @exception CannotFindEntity
	 *                      有公式或参数、字段没有在当前报表的Do中
	 */
	protected void putMapFldsInParamToBuff(Hashtable queryParamsInfo)
			throws ParameterNotResolved, CannotFindEntity,
			CannotFindFrmlRefFld, FormulaHasGrammarError, DSException,
			ParseFormulaFailedException {

		RptFormulaContainer tempContainer = createFormulaContainer();
		JetUResourceEntity resourceEntity = null;
		if (groupParams != null) {
			Enumeration enu = queryParamsInfo.elements();
			while (enu.hasMoreElements()) {
				ParamDesc desc = (ParamDesc) enu.nextElement();
				// Only descriptors whose upper-cased name is a group parameter and which are
				// column-calculated are handled; their value, upper-cased, is the name that gets
				// resolved.
				if (groupParams.contains(desc.name.toUpperCase())
						&& desc.isColumnCal()) {
					String key = desc.getValue().toString();
					if (key == null)
						return;
					key = key.toUpperCase();
					JetUResourceEntity found = getResourceEntity(key);
					if ((found instanceof JetUResourceEntity))
						resourceEntity = found;
					// An unresolved value returns from the whole method at once, so the merge at
					// the end is not reached.
					if (found == null) {
						if (groupParams != null
								&& groupParams.contains(desc.name.toUpperCase()))
							return;
					}
					if (resourceEntity != null
							&& resourceEntity instanceof JetUDBField) {

							this.htDbFields.put(key, (JetUDBField) resourceEntity);
					} else if (resourceEntity != null
							&& (resourceEntity instanceof JetUFormulaInterface)) {
						putFormula(this.fmlsContainer, key,
								(JetUFormulaInterface) resourceEntity);
						putFormula(tempContainer, key,
								(JetUFormulaInterface) resourceEntity);
					} else if (resourceEntity != null
							&& resourceEntity instanceof JetUParameter) {
						putParameter(key.toUpperCase(),
								(JetUParameter) resourceEntity);
						String bind = ((JetUParameter) resourceEntity).getBinding();
						if (bind != null) {
							resourceEntity = unvs.getMaterialByName(this.queryInfo.getDatasourceName(),
									bind);
							putParameter(bind.toUpperCase(), (JetUParameter) resourceEntity);
						}
					} else if (JRLog.isTrace(5))
						JRLog.trace(5, "Unknow type of field");
				}
			}
		}
		putRefFldsToBuf(tempContainer, this.htDbFields);
		putRefParamToBuf(tempContainer);
	}

	protected void putParameter(String pName, JetUParameter jUParam,
			int flag) {

		// First registration wins: a name already in paramsBuff is ignored, which also stops the
		// recursion below from looping when parameters refer to each other in a cycle.
		if (!paramsBuff.containsKey(pName)) {
			ParamDesc descp = jUParam.getParamDesc();
			this.paramsBuff.put(pName, descp);
			String bind = descp.getBinding();
			String value = descp.getColumn();
			// The descriptor of a bound parameter is also stored under the upper-cased binding
			// name, replacing any earlier entry under that name.
			if (bind != null) {
				JetUParameter jUP = (JetUParameter) unvs.getMaterialByName(
						this.queryInfo.getDatasourceName(), bind);

				if (jUP != null) {
					descp = jUP.getParamDesc();
					this.paramsBuff.put(bind.toUpperCase(), descp);
				}
			}
			if (flag == 0 && value != null && value.length() > 0) {

			}
			// Referenced parameters are expanded only when the parameter refers to others and
			// ignoreParaRefPara is false.
			if (this.ignoreParaRefPara || !jUParam.isReferPara())
				return;

			Hashtable refPs = new Hashtable();
			String qName = EngineTools.getQueryName(unvs, this.queryInfo);
			jUParam.getAllReferP(unvs, this.queryInfo
					.getDatasourceName(), qName, refPs);

			Enumeration enu = refPs.keys();
			while (enu.hasMoreElements()) {
				String nextPara = (String) enu.nextElement();
				// Referenced parameters already listed in mappingFlds are left to
				// initMappingFields; the rest are registered recursively with flag 0.
				if (!mappingFlds.contains(nextPara.toUpperCase())) {
					putParameter(nextPara.toUpperCase(),
							(JetUParameter) refPs.get(nextPara));
				}
			}
		}
	}

	/**
	 * 将bind parameter以及参数对应的parameter的描述加入parameter的buffer中
	 * 
	 * @param pName
	 *            bind parameter的名字
	 * @param jUParam
	 *            要放入的bind parameter对应的参数的资源对象
	 */

	protected void putParameter(String pName, JetUParameter jUParam) {
		// Default entry point; uses flag 0.
		putParameter(pName, jUParam, 0);
	}

	protected void putRefFldsToBuf(RptFormulaContainer rptHost,
			Hashtable htFields) throws CannotFindFrmlRefFld,
			FormulaHasGrammarError {
		// Only the container's referenced database fields are merged, and an id already present
		// keeps its existing entity.
		Hashtable refFrmls = rptHost.getRefDbFlds();
		String id = null;
		JetUResourceEntity resourceEntity = null;
		Enumeration enu = refFrmls.keys();
		while (enu.hasMoreElements()) {
			id = (String) enu.nextElement();
			resourceEntity = (JetUResourceEntity) refFrmls.get(id);
			if (!htFields.containsKey(id))
				htFields.put(id, resourceEntity);
		}
	}

	/**
	 * 将公式中所引用到的parameter放入参数的Buffer中
	 * 
	 * @param rptHost
	 *            公式所属的RptFormulaContainer，以便得到公式的引用Parameter列表
	 */
	protected void putRefParamToBuf(RptFormulaContainer rptHost)
			throws CannotFindFrmlRefFld {
		Hashtable refParam = rptHost.getRefParameters();
		if (refParam != null) {
			String id = null;
			JetUParameter jUparam = null;
			Enumeration enu = refParam.keys();
			while (enu.hasMoreElements()) {
				id = (String) enu.nextElement();
				jUparam = (JetUParameter) refParam.get(id);
				// Parameter ids are upper-cased, so paramsBuff keys stay upper-case on every path.
				putParameter(id.toUpperCase(), jUparam);
			}
		}
	}

	protected void putFormula(RptFormulaContainer rptHost, String id,
			Object obRes) throws FormulaHasGrammarError, DSException,
			FormulaSyntaxErrorException, ParseFormulaFailedException {

		Object formulaInter = null;
		// A JetUSummary is turned into a report formula by ReportTools, a plain formula interface
		// is used as it is, and a MeasureInfo is built fresh unless it is customized, in which
		// case its own JetUFormula is used.
		if (obRes instanceof JetUSummary) {
			formulaInter = ReportTools.buildRptFormula(id,
					(JetUFormulaInterface) obRes, rptHost);
		} else if (obRes instanceof JetUFormulaInterface) {
			formulaInter = (JetUFormulaInterface) obRes;
		} else if (obRes instanceof MeasureInfo) {
			boolean enhance = false;
			if (enhanceMeasures != null
					&& enhanceMeasures.contains(id.toUpperCase())) {
				enhance = true;
			}
			MeasureInfo info = (MeasureInfo) obRes;
			if (!info.isCustomized()) {
				formulaInter = ReportTools.buildRptFormula(id,
						(MeasureInfo) obRes, createFormulaContainer());
			} else {
				formulaInter = info.getJetUFormula();
			}
		} else if (JRLog.isTrace(5))
			JRLog.trace(5, "Unknow type of field " + id + ", dynamicSum = "
					+ obRes);

		// A formula interface goes into the container under the id, while a built JetRptFormula is
		// added as it is and its column description is also recorded under the id.
		if (formulaInter instanceof JetUFormulaInterface) {
			JetUFormulaInterface frml = (JetUFormulaInterface) formulaInter;
			if (!frml.getFormulaInfo().parseOK) {
				throw new FormulaHasGrammarError(id);
			} else
				rptHost.putFormula(id, frml);
		} else if (formulaInter instanceof JetRptFormula) {
			JetRptFormula jetRpf = (JetRptFormula) formulaInter;
			if (!jetRpf.formulainfo.parseOK) {
				throw new FormulaHasGrammarError(id);
			} else {
				rptHost.putFormula(jetRpf);
				if (this.messureToColDesc == null)
					this.messureToColDesc = new Hashtable();
				this.messureToColDesc.put(id, jetRpf.getColDesc());
			}
		}
		// Every recognized object is also recorded in htSummaryInfo under the id, holding the
		// original object rather than the built formula.
		if (formulaInter != null) {
			if (this.htSummaryInfo == null)
				this.htSummaryInfo = new Hashtable();
			this.htSummaryInfo.put(id, obRes);
		}
	}

	/**
	 * 检查从数据库中得到的Parameter是否返回了有效的值
	 * 
	 */
	protected void checkParameters()
			throws ParameterNotResolved {
		// Stops at the first buffered parameter with no internal value, so only that parameter's
		// name is reported.
		Enumeration enu = this.paramsBuff.elements();
		ParamDesc desc;
		while (enu.hasMoreElements()) {
			desc =(ParamDesc) enu.nextElement();

			if (desc.getInternalValue() == null) {
				throw new ParameterNotResolved(desc.name);
			}
		}
	}

	/**
	 * Selected when the argument's static type is JetUFormulaInterface; here only JetUSummary
	 * objects are recorded in htSummaryInfo.
	 */
	protected void putFormula(RptFormulaContainer container, String id,
			JetUFormulaInterface obRes) throws FormulaHasGrammarError,
			DSException, ParseFormulaFailedException {

		if (!obRes.getFormulaInfo().parseOK) {
			throw new FormulaHasGrammarError(id);
		} else {
			container.putFormula(id, obRes);
			if (obRes instanceof JetUSummary) {
				if (this.htSummaryInfo == null)
					this.htSummaryInfo = new Hashtable();
				this.htSummaryInfo.put(id, obRes);
			}
		}
	}

	protected void prepareParameters() {
		// Only HDS datasets have parameters embedded in the query to buffer.
		if (this.dataSetType == ContainerInfo.DATASET_HDS)
			putParamInHDSToBuf();
	}

	/**
	 * 返回解析的容器中所有公式
	 * 
	 * @return RptFormulaContainer的一个实例
	 */
	public RptFormulaContainer getFormulaContainer() {
		return this.fmlsContainer;
	}

	/**
	 * 返回localWhere中的所有公式
	 * 
	 * @return HashVector的一个实例
	 */
	public HashVector getFormulasInLocalWhere() {
		return this.vecFormulasInLocalWhere;
	}

	/**
	 * 获取所有parameter
	 * 
	 * @return Hashtable Parameter的Buffer
	 */
	public Hashtable getParamsBuff() {
		return this.paramsBuff;

	}

	/**
	 * 获取指定的parameter
	 * 
	 * @return ParamDesc 参数的描述
	 */
	public ParamDesc getParameter(String paramName) {
		// Every path that fills paramsBuff upper-cases the key, so upper-casing the name here
		// makes the lookup case-insensitive.
		Object param = this.paramsBuff.get(paramName.toUpperCase());
		return (ParamDesc) param;
	}

	public Hashtable getFormulaWhere() {
		return this.fmlWhere;
	}

	/**
	 * 得到所有公式的返回值的描述
	 * 
	 * @return Vector (DbColDesc)返回值描述的向量。
	 */
	@SuppressWarnings("unchecked")
	public Vector getFmlsColDescs() {
		// storeDesc keeps one DbColDesc per key, so a key present in both the select and
		// local-where formulas adds the same object twice.
		Vector colDescs = new Vector(5);
		Hashtable storeDesc = new Hashtable();
		JetRptFormula formula = null;
		DbColDesc colDesc = null;
		if (this.vecFormulas != null && this.vecFormulas.size() != 0) {
			Enumeration enu = this.vecFormulas.keys();
			while (enu.hasMoreElements()) {
				String key = (String) enu.nextElement();
				formula = (JetRptFormula) this.vecFormulas.get(key);
				colDesc = (DbColDesc) storeDesc.get(key);
				if (colDesc == null) {
					colDesc = formula.getColDesc();
					// The column name is overwritten with the formula's key, and a constant flag
					// once set is never cleared by this method.
					colDesc.setColName(key);
					storeDesc.put(key, colDesc);
				}
				if (formula.isConstant())
					colDesc.setConstant(true);
				colDescs.addElement(colDesc);
			}
		}
		if (this.vecFormulasInLocalWhere != null
				&& this.vecFormulasInLocalWhere.size() != 0) {
			Enumeration enu = this.vecFormulasInLocalWhere.keys();
			while (enu.hasMoreElements()) {
				String key = (String) enu.nextElement();
				formula = (JetRptFormula) this.vecFormulasInLocalWhere
						.get(key);
				colDesc = (DbColDesc) storeDesc.get(key);
				if (colDesc == null) {
					colDesc = formula.getColDesc();
					colDesc.setColName(key);
					storeDesc.put(key, colDesc);
				}
				if (formula.isConstant())
					colDesc.setConstant(true);
				colDescs.addElement(colDesc);
			}
		}
		return colDescs;
	}

	public Hashtable getHtDbFields() {
		return this.htDbFields;
	}

	public Hashtable getHtDbFieldsInLocalWhere() {
		return this.htDbFieldsInLocalWhere;
	}

	public Vector getBreakBranch() {
		return this.vBreakBranch;
	}

	protected JetUResourceEntity getResourceEntity(String id) {

		JetUResourceEntity jUresEntity = null;
		// Precedence: an on-the-fly formula or a report formula replaces an on-the-fly parameter
		// with the same id, and keys are matched case-sensitively.
		if (this.onTheFlyParameter != null
				&& this.onTheFlyParameter.containsKey(id)) {
			jUresEntity = (JetUParameter) this.onTheFlyParameter.get(id);
		}
		if (htOnTheFlyFlms != null && htOnTheFlyFlms.containsKey(id))
			jUresEntity = (JetUFormula) htOnTheFlyFlms.get(id);
		else if (rptFmls != null && rptFmls.containsKey(id))
			jUresEntity = (JetUResourceEntity) rptFmls.get(id);
		// The Scope lookup runs only when nothing was found and the dataset type is known, so an
		// unknown type can return null.
		if (jUresEntity == null && this.dataSetType != ContainerInfo.DATASET_UNKNOWN) {
			Scope lookup = new Scope(report, unvs, queryInfo);
			jUresEntity = lookup
					.getResourceEntity(id, false);
		}
		return jUresEntity;
	}

	/**
	 * execute final clear
	 * 
	 *  
	 */
	public void clearMem() {

		// The vectors passed to the constructor are stored by reference, so clearing them here
		// also empties the caller's vectors.
		if (this.mappingFlds != null) {
			this.mappingFlds.clear();
			this.mappingFlds = null;
		}

		if (this.addMappingFlds != null) {
			this.addMappingFlds.clear();
			this.addMappingFlds = null;
		}

		if (this.groupParams != null) {
			this.groupParams.clear();
			this.groupParams = null;
		}

		// htDbFields and paramsBuff are emptied but not nulled, so their getters return empty
		// tables afterwards while the other getters return null.
		this.htDbFields.clear();

		this.fmlsContainer = null;

		this.htDbFieldsInLocalWhere = null;

		this.fmlsInLocalWhere = null;

		if (this.vecFormulas != null) {
			this.vecFormulas.clear();
			this.vecFormulas = null;
		}

		if (this.vecFormulasInLocalWhere != null) {
			this.vecFormulasInLocalWhere.clear();
			this.vecFormulasInLocalWhere = null;
		}

		this.paramsBuff.clear();

		if (this.vBreakBranch != null) {
			this.vBreakBranch.clear();
			this.vBreakBranch = null;
		}

		if (this.fmlWhere != null) {
			this.fmlWhere.clear();
			this.fmlWhere = null;
		}

		if (this.usedDefinedFormulas != null) {
			this.usedDefinedFormulas.clear();
			this.usedDefinedFormulas = null;
		}

		if (this.dynamicSummary != null) {
			this.dynamicSummary.clear();
			this.dynamicSummary = null;
		}

		if (this.htSummaryInfo != null) {
			this.htSummaryInfo.clear();
			this.htSummaryInfo = null;
		}

		// Only the reference is dropped; the caller's vector of group parameters is left intact.
		this.allGroupParams = null;

		if (this.onTheFlyParameter != null) {
			this.onTheFlyParameter.clear();
			this.onTheFlyParameter = null;
		}

		if (htOnTheFlyFlms != null) {
			htOnTheFlyFlms.clear();
			htOnTheFlyFlms = null;
		}
	}

	/**
	 * Maps an id to the original summary, measure or formula object that putFormula handled.
	 */
	protected Hashtable htSummaryInfo = null;

	public Hashtable getSummaryInfo() {
		return this.htSummaryInfo;
	}

	public void setSummaryInfo(Hashtable info) {
		this.htSummaryInfo = info;
	}

	/**
	 * When true, putParameter stops before expanding the parameters a parameter refers to.
	 */
	private boolean ignoreParaRefPara = false;

	public void setIgnoreParaRefPara(boolean ignoreParaRefPara) {
		this.ignoreParaRefPara = ignoreParaRefPara;
	}

	private RptFormulaContainer createFormulaContainer() {
		// Each container is handed the current runtime column names, report formulas, on-the-fly
		// tables and dynamic-summary references, so setters called later do not reach containers
		// already built.
		RptFormulaContainer container = new RptFormulaContainer(report,
				unvs, queryInfo);
		container.setAllRefDymSumFormulaRuntimeColumnNames(runtimeColumnNames);
		container.setRptFormulas(rptFmls);

		container.setHtOnTheFlyFlms(htOnTheFlyFlms);
		container.setOnTheFlyParameter(onTheFlyParameter);
		container.setHtRefDymSumFormulas(refDymSumFormulas);
		return container;
	}

}
