package jet.rptengine;

import com.mirevo.util.JRLog;

import java.awt.Frame;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.util.CMTools;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.formula.FormulaContainer;
import jet.formula.FormulaInfo;
import jet.formula.FormulaQueue;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.JetRptSummary;
import jet.formula.ParamDesc;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.formula.application.cm.MeasureExpression;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptCompFooterPanel;
import jet.report.JetRptCompGroupFooterPanel;
import jet.report.JetRptCompGroupHeaderPanel;
import jet.report.JetRptCompHeaderPanel;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptSection;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.FormulaTools;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.util.HashVector;

/**
 * Class of formula container used in report engine.
 */
public class RptFormulaContainer implements FormulaContainer {

	/**
	 * Report used, together with universe and queryInfo, to build every Scope for name lookups; it
	 * stays null when the object is built through the universe-and-names constructors.
	 */
	private IReport report;

	private JetUUniverse universe;

	private QueryInfo queryInfo;

	/**
	 * Registered formulas: elementAt yields a name and get maps it to its JetRptFormula, and
	 * putFormula stores entries only under upper-case names. setFormulaWhere swaps this field with
	 * pendingFormulas for the length of one registration.
	 */
	private HashVector formulas = new HashVector();

	/**
	 * Formulas added through setFormulaWhere, including the references they pulled in. Null until
	 * the first such call; addDependencies reads from it, and the queue builders only call
	 * addDependencies for names in allFormulaNames, which is created in the same call.
	 */
	private HashVector pendingFormulas = null;

	/**
	 * Parameter descriptors by name, set by checkDAG, checkDAG1 or setParameter. Group and branch
	 * lookups replace a group name by the value of its ParamDesc when one exists, and they call
	 * get on this table directly, so it must be set before they run.
	 */
	private Hashtable parameters = null;

	/**
	 * Table of the global variables used while parsing formulas.
	 */
	private VarsTable globalVars = new VarsTable();

	/**
	 * Maps a formula name to the JetRptSection it is placed in, or to a Vector of sections. Holds
	 * a clone of the table the caller passes; propagateFlags and propagateBranches add entries for
	 * referenced formulas that have no section of their own.
	 */
	private Hashtable formulaToSection = null;

	/**
	 * Group names in group index order, so position i is group index i. An entry may carry
	 * AggDesc.delim and a suffix, and lookups compare either the whole entry or the part before
	 * the delimiter.
	 */
	private Vector groupOrder;

	/**
	 * Upper-case names passed to setFormulaWhere, in call order; each queue builder walks it to
	 * put every such formula, after its references, into the where queue.
	 */
	private Vector allFormulaNames;

	private IDataContainer dataContainer = null;

	/**
	 * The container decides whether cross-tab rules apply, since group placement of measure
	 * expressions and dynamic summaries is skipped for JetRptCTCrossTab, and it is the fallback
	 * creator in groupInfoOf.
	 */
	public void setDC(IDataContainer dc) {
		dataContainer = dc;
	}

	/**
	 * Passes the where string on as the query name, with an empty data source logic name; the
	 * report stays null.
	 */
	public RptFormulaContainer(JetUUniverse uni, String where) {
		this(uni, "", where);
	}

	/**
	 * These three values form the Scope through which every name not found in the on-the-fly
	 * tables is resolved.
	 */
	public RptFormulaContainer(IReport rpt, JetUUniverse uni, QueryInfo qrInfo) {
		report = rpt;
		universe = uni;
		queryInfo = qrInfo;
	}

	public IReport getReport() {
		return report;
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	public QueryInfo getQueryInfo() {
		return queryInfo;
	}

	/**
	 * Collects the referenced aggregations and the aggregating measure
	 * expressions of the formula.
	 */
	private Vector collectAggregates(JetRptFormula formula) {
		// The result is a new Vector, but its elements are the same Aggregation and
		// MeasureExpression objects held in formulainfo, so changes callers make to their AggDesc
		// (pass, sql type, column name) show up in the formula itself.
		Vector exprs = formula.formulainfo.refAggregation;
		Vector allRefs = new Vector();
		allRefs.addAll(exprs);
		Vector meExps = formula.formulainfo.refMeasureExpression;
		for (Iterator iter = meExps.iterator(); iter.hasNext();) {
			MeasureExpression element = (MeasureExpression) iter.next();
			// Only measure expressions of type 0 count as aggregates here; those of type 1 reach
			// the other phases through collectRefNames as named references instead.
			if (element.getMeasureType() == 0)
				allRefs.addElement(element);
		}
		return allRefs;
	}

	/**
	 * Collects the names of the formulas, measures and measure expressions
	 * referenced by the formula, mapped to their dynamic names if any.
	 */
	private Vector collectRefNames(JetRptFormula formula) {
		// Each name is replaced by the dynamic name that putFormula recorded for it, from mapping
		// 0 for formulas and measures and mapping 1 for measure expressions, so references point
		// to the per-group copies. For example, a measure AMT mapped to AMT@_@G1 yields AMT@_@G1.
		// The result can hold the same name twice.
		Vector refs = new Vector();
		Vector flds = formula.formulainfo.refFormula;
		if (flds != null && flds.size() > 0) {
			for (int i = 0; i < flds.size(); i++) {
				String temp = (String) flds.elementAt(i);
				String ratioRiteFml = formula.getDynamicName(0, temp);
				if (ratioRiteFml != null) {
					refs.add(ratioRiteFml);
				} else {
					refs.add(temp);
				}
			}
		}
		flds = formula.formulainfo.refMeasure;
		if (flds != null && flds.size() > 0) {
			for (int i = 0; i < flds.size(); i++) {
				String temp = (String) flds.elementAt(i);
				String ratioRiteFml = formula.getDynamicName(0, temp);
				if (ratioRiteFml != null) {
					refs.add(ratioRiteFml);
				} else {
					refs.add(temp);
				}
			}
		}
		flds = formula.formulainfo.refMeasureExpression;
		if (flds != null && flds.size() > 0) {
			for (int i = 0; i < flds.size(); i++) {
				MeasureExpression mExp = (MeasureExpression) flds
						.elementAt(i);
				if (mExp.getMeasureType() == 1) {
					String temp = mExp.getMeasureName();
					String ratioRiteFml = formula.getDynamicName(1, temp);
					if (ratioRiteFml != null) {
						refs.add(ratioRiteFml);
					} else {
						refs.add(temp);
					}
				}
			}
		}
		return refs;
	}

	private void debug() {
	}

	/**
	 * Constructor for RptFormulaContainer.
	 * 
	 * @param jetUniverse
	 * @param dsLogicName
	 * @param queryName
	 */
	public RptFormulaContainer(JetUUniverse jetUniverse, String dsLogicName,
			String queryName) {
		universe = jetUniverse;
		queryInfo = new QueryInfoImpl("", dsLogicName, queryName, null, 0);
	}

	/**
	 * Maps DB field and group names to branch names, which are handled as dot-separated paths.
	 * When set, the "mapped" mode is on: propagation collects groupDeps, and the queue builders
	 * resolve a branch for formulas and may move summaries to another group index.
	 */
	private Hashtable fieldToBranch;

	/**
	 * @param fieldToBranch
	 *            java.util.Hashtable
	 */
	public void setFldToBranch(Hashtable fieldToBranch) {
		this.fieldToBranch = fieldToBranch;
	}

	/**
	 * Maps a branch name to a group index. A summary or aggregation whose branch equals a key, or
	 * starts with the key plus ".", moves to that index when both indexes hold the same group name
	 * in groupOrder.
	 */
	private Hashtable branchToGroupIdx;

	/**
	 * 
	 * @param branchToGroupIdx
	 *            java.util.Hashtable
	 */
	public void setBranchToGroupIdx(Hashtable branchToGroupIdx) {
		this.branchToGroupIdx = branchToGroupIdx;
	}

	/**
	 * Formulas placed in no section, keyed by name; a GroupStructionInfo value ties the formula to
	 * that group. resolveExpectGroup takes the expected group from it, and the queue builders also
	 * put such section-evaluated formulas into the container queue.
	 */
	private Hashtable fmlWithoutSection;

	/**
	 * 
	 * @param fmlWithoutSection
	 *            java.util.Hashtable
	 */
	public void setFmlWithoutSec(Hashtable fmlWithoutSection) {
		this.fmlWithoutSection = fmlWithoutSection;
	}

	/**
	 * Dynamic summaries, keyed by upper-case formula name.
	 */
	private Hashtable dynamicSummary = null;

	/**
	 * Copies the given table so later putContainerEntry calls leave the caller's table alone; a
	 * null argument keeps the current table.
	 */
	public void setHtDynamicSummary(Hashtable ht) {
		if (ht != null) {
			dynamicSummary = new Hashtable();
			dynamicSummary.putAll(ht);
		}
	}

	/**
	 * Creates the table on first use and keeps the first value stored for an upper-cased name;
	 * later calls for the same name change nothing.
	 */
	private void putContainerEntry(String key, Object mInfo) {
		if (dynamicSummary == null) {
			dynamicSummary = new Hashtable();
		}
		if (!dynamicSummary.containsKey(key.toUpperCase())) {
			dynamicSummary.put(key.toUpperCase(), mInfo);
		}
	}

	public Hashtable getHtDynamicSummary() {
		return dynamicSummary;
	}

	/**
	 * Root of a chain of group models walked through nextToMe. Without it, measure expressions
	 * keep their suffix group, dynamic summary aggregations resolve to index -1, and
	 * findGroupIndexOf yields -1, which propagateBranches turns into 0.
	 */
	private GroupModel groupModel;

	/**
	 * @param gm
	 *            the root group model
	 */
	public void setGroupModel(GroupModel gm) {
		groupModel = gm;
	}

	/**
	 * Group index given in propagateBranches to report-level sum or global formulas placed outside
	 * detail sections; -1 turns this off, and resolveGroupIndex then also leaves a found index of
	 * 0 as it is.
	 */
	private int rootGMIdx = -1;

	/**
	 * @param idx
	 *            int
	 */
	public void setRootGMIdx(int idx) {
		rootGMIdx = idx;
	}

	/**
	 * Branch name per upper-case formula name, filled and cached by resolveBranchName and cleared
	 * by checkDAG. It also serves as a branch source when a formula or group name that another
	 * formula uses has a branch of its own.
	 */
	private Hashtable formulaToBranch;

	public Hashtable getFormulaToBranch() {
		return formulaToBranch;
	}

	/**
	 * Method getParameterType.
	 * 
	 * @param name
	 * @return SymbolInfo
	 */
	@Override
	public SymbolInfo getParameterType(String name) {
		// getInfo is called on the lookup result directly, so the name must resolve to a
		// JetUParameter.
		return findParameter(name).getInfo();
	}

	/**
	 * Method findParameter.
	 * 
	 * @param name
	 * @return JetUParameter
	 */
	private JetUParameter findParameter(String name) {
		// Uses the lookup order of findResource: on-the-fly parameters, then on-the-fly formulas,
		// dynamic summary formulas and finally the report scope; any other kind of entity gives
		// null.
		JetUResourceEntity ret = getResourceByName(name);
		return (ret instanceof JetUParameter) ? (JetUParameter) ret : null;
	}

	/**
	 * For get global variables.
	 */
	@Override
	public VarsTable getGVarTable() {
		return globalVars;
	}

	/**
	 * For set global variables.
	 */
	public void setGVarTable(VarsTable gTable) {
		// parseFormulas replaces this table with the one passed to it before parsing.
		globalVars = gTable;
	}

	public HashVector getFormulas() {
		return formulas;
	}

	/**
	 * Method containsReal.
	 * 
	 * @param name
	 * @return boolean
	 */
	public boolean containsReal(String name) {
		// Checks only formulas already registered; unlike getFormula it never consults the
		// universe and never registers anything.
		return formulas.contains(name);
	}

	/**
	 * @return jet.connect.DbColDesc
	 * @param refName
	 *            java.lang.String
	 */
	public DbColDesc getSQLType(String refName) {
		return ReportTools.getSQLType(universe, report, queryInfo, refName,
				false, null, null);
	}

	/**
	 * Method getDbSQLType.
	 * 
	 * @param refName
	 * @return DbColDesc
	 */
	@Override
	public DbColDesc getDbSQLType(String refName) {
		// Formulas, parameters and unknown names give null. For a DB field, the descriptor from
		// getColDesc has its column name set to the field's resource name before it is returned.
		JetUResourceEntity ret = getResourceByName(refName);
		if (ret instanceof JetUDBField) {
			DbColDesc info = ret.getColDesc();
			if (info != null) {
				info.setColName(ret.getResourceName());
				return info;
			} else {
				return null;
			}
		}
		return null;
	}

	@Override
	public void parseFormulas(boolean reParse)
			throws FormulaRingException, ParseFormulaFailedException {
		// A new, empty table is handed on, so parsing through this overload starts with no global
		// variables from an earlier run.
		VarsTable repTable = new VarsTable();
		repTable.clear();
		parseFormulas(reParse, repTable);
	}

	/**
	 * With reParse set, the current global table is cleared and each formula is marked unparsed
	 * before the loop, so parseFormula runs again for all of them.
	 */
	public void parseFormulas(boolean reParse, VarsTable repTable)
			throws FormulaRingException, ParseFormulaFailedException {

		if (formulas == null)
			return;
		if (reParse) {
			Enumeration enumFormula = formulas.Elements();
			globalVars.clearUp();
			while (enumFormula.hasMoreElements()) {
				((JetRptFormula) enumFormula.nextElement())
						.setParseStatus(false);
			}
		}

		try {
			// Up to two rounds run over the formulas. A syntax error in round one only sets
			// parseDone to false; round two parses every formula again and collects its errors,
			// which are thrown together. Example: A fails and B succeeds in round one, so round
			// two runs; if A fails again, the exception carries one error.
			Vector failedFmls = new Vector();
			FormulatoJava fTOj = new FormulatoJava("fmlwhere", null);
			setGVarTable(repTable);
			boolean parseDone = true;
			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < formulas.size(); j++) {
					try {
						String fname = (String) formulas.elementAt(j);
						// on-the-fly and dynamic summary formulas do not support global variables
						if (onTheFlyFormulas != null
								&& onTheFlyFormulas.containsKey(fname)) {
							parserOption.setSupportGlobal(false);
						} else if (refDymSumFormulas != null
								&& refDymSumFormulas.containsKey(fname)) {
							parserOption.setSupportGlobal(false);
						} else {
							// parserOption is one shared object, so global support is set again
							// for every formula; a value set for an on-the-fly formula would
							// otherwise carry over to the next one.
							parserOption.setSupportGlobal(true);
						}
						// getFormula finds the name in the registry, so no new formula is created
						// during parsing.
						this.getFormula(fname).parseFormula(fTOj);
					} catch (FormulaSyntaxErrorException e) {
						if (i == 0)
							parseDone = false;
						else
							failedFmls.addElement(e);
					}
				}
				if (parseDone == true)
					break;
			}
			if (failedFmls.size() > 0) {
				throw new ParseFormulaFailedException(failedFmls);
			}
		} catch (ParseFormulaFailedException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
			// The exception is logged and rethrown unchanged, so callers still receive the full
			// list of failed formulas.
			throw e;
		}
	}

	/**
	 * Single option object returned by getParserOption; parseFormulas switches its global variable
	 * support per formula.
	 */
	private ParserOption parserOption = new ParserOption();

	@Override
	public ParserOption getParserOption() {
		return this.parserOption;
	}

	/*
	 * @return java.util.Hashtable
	 */
	public Hashtable getRefDbFlds()
			throws CannotFindFrmlRefFld, FormulaHasGrammarError {
		// Maps each upper-cased DB field name referenced by any formula to its entity; repeated
		// names simply overwrite the same key. A name that is not a DB field throws
		// CannotFindFrmlRefFld, unless getOnTheFlyFormula finds the formula's own base name in
		// rptFormulas.
		Hashtable result = new Hashtable();
		for (Enumeration e = formulas.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			JetRptFormula frml = (JetRptFormula) formulas.get(name);
			Vector flds = frml.getRefDbFld();
			JetUResourceEntity dbFld = null;
			for (int i = 0, size = flds.size(); i < size; i++) {
				String actName = ((String) flds.elementAt(i)).toUpperCase();
				dbFld = this.getResourceByName(actName);
				if (dbFld != null && dbFld instanceof JetUDBField) {
					result.put(actName, dbFld);
				} else {
					if (getOnTheFlyFormula(frml.name.get().toUpperCase()) == null)
						throw new CannotFindFrmlRefFld(frml.name.get(), actName);
				}
			}
		}
		return result;
	}

	/*
	 * Returns the names of all database fields referenced by the formulas.
	 * 
	 * @return java.util.Vector
	 */
	public Vector getNameOfRefDbFlds()
			throws CannotFindFrmlRefFld, FormulaHasGrammarError {
		// Unlike getRefDbFlds, this also throws CannotFindFrmlRefFld when a name repeats, within
		// one formula or across two, and makes no exception for report formulas. Example: formulas
		// A and B both referencing field X throw on the second hit.
		Vector ret = new Vector();
		for (Enumeration e = formulas.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			JetRptFormula frml = (JetRptFormula) formulas.get(name);
			Vector flds = frml.getRefDbFld();
			JetUResourceEntity dbFld = null;
			for (int i = 0, size = flds.size(); i < size; i++) {
				String actName = ((String) flds.elementAt(i)).toUpperCase();
				dbFld = this.getResourceByName(actName);
				if (dbFld == null || ret.contains(actName)
						|| !(dbFld instanceof JetUDBField))
					throw new CannotFindFrmlRefFld(frml.name.get(), actName);
				ret.addElement(actName);
			}
		}
		return ret;
	}

	/**
	 * @return java.util.Vector
	 */
	public Vector getRefDbFldsNameOnly() {
		// No lookup is made; names are upper-cased, may repeat, and the result is null when no
		// formula references a DB field.
		Vector ret = null;
		for (Enumeration e = formulas.keys(); e.hasMoreElements();) {

			JetRptFormula frml = (JetRptFormula) formulas.get(e.nextElement());
			Vector flds = frml.getRefDbFld();
			for (int i = 0, size = flds.size(); i < size; i++) {
				String actName = ((String) flds.elementAt(i)).toUpperCase();
				if (ret == null) {
					ret = new Vector(1);
				}
				ret.addElement(actName);
			}
		}

		return ret;
	}

	/*
	 * @return java.util.Hashtable
	 */
	public Hashtable getRefParameters() throws CannotFindFrmlRefFld {
		// Every referenced name must resolve to a JetUParameter; otherwise CannotFindFrmlRefFld
		// carries the formula's key and the upper-cased name.
		Hashtable result = new Hashtable();
		for (Enumeration e = formulas.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			JetRptFormula frml = (JetRptFormula) formulas.get(name);
			Vector flds = frml.getRefParamFld();
			for (int i = 0, size = flds.size(); i < size; i++) {
				String actName = ((String) flds.elementAt(i)).toUpperCase();
				JetUResourceEntity fld = this.getResourceByName(actName);
				if (fld != null && (fld instanceof JetUParameter)) {
					result.put(actName, fld);
				} else {
					throw new CannotFindFrmlRefFld(name, actName);
				}
			}
		}
		return result;
	}

	/*
	 * Returns the names of all parameters referenced by the formulas.
	 * 
	 * @return java.util.Vector
	 */
	public Vector getRefParameterNames() {
		// Names are upper-cased and may repeat; the result is null when no formula references a
		// parameter.
		Vector result = null;
		for (Enumeration e = formulas.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			JetRptFormula frml = (JetRptFormula) formulas.get(name);
			Vector flds = frml.getRefParamFld();
			for (int i = 0, size = flds.size(); i < size; i++) {
				if (result == null) {

					result = new Vector(1);
				}
				String actName = ((String) flds.elementAt(i)).toUpperCase();
				result.addElement(actName);
			}
		}
		return result;
	}

	/**
	 * Method getFormula.
	 * 
	 * @param java
	 *            String
	 * @return JetRptFormula
	 */
	@Override
	public JetRptFormula getFormula(String name) {
		// The registry is searched with the name as given. On a miss the name goes through
		// resource lookup, and a formula-like resource is registered under its upper-case name.
		// Example: getFormula("sales") with SALES registered misses here, then putFormula finds
		// SALES and returns it without adding anything.
		JetRptFormula frml = (JetRptFormula) formulas.get(name);
		if (frml == null) { // maybe is measure,...

			JetUResourceEntity ret = getResourceByName(name);
			if (ret == null || !(ret instanceof JetUFormulaInterface))
				return null;
			else {
				try {
					// Any failure while registering is logged and turned into null, so callers
					// cannot tell a failed registration from an unknown name.
					return putFormula(name, (JetUFormulaInterface) ret);
				} catch (Exception e0) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e0);
					}
					return null;
				}
			}
		} else {
			return frml;
		}
	}

	public JetRptFormula putFormula(String refName, JetUFormulaInterface ref)
			throws DSException, ParseFormulaFailedException {
		// Returns the formula already registered under the upper-cased name unchanged. Otherwise
		// it builds a JetRptSummary for a summary or a JetRptFormula from the expression, attaches
		// a clone of the resource's FormulaInfo and a renamed clone of its column descriptor, and
		// registers the result.
		refName = refName.toUpperCase();
		JetRptFormula frml = (JetRptFormula) formulas.get(refName);
		if (frml == null) {
			int sqltype = 0;
			if (ref instanceof JetUSummary) {
				JetUSummary sum = (JetUSummary) ref;
				sqltype = sum.getSqlType();
				frml = new JetRptSummary();
				frml.setDataSource(this);
				frml.setName(refName);
				String keyStr = sum.getSpecFuncKey();
				// A non-empty spec function key selects the four-argument form of setExpression;
				// otherwise the key is left out.
				if (keyStr != null && keyStr.length() > 0) {
					((JetRptSummary) frml).setExpression(sum.getFunction(), sum
							.getFieldName(), sum.getGroupByFld(), keyStr);
				} else {
					((JetRptSummary) frml).setExpression(sum.getFunction(), sum
							.getFieldName(), sum.getGroupByFld());
				}
			} else {
				frml = new JetRptFormula(refName, ref.getExpression(), this);
			}
			// The formula works on a clone of the resource's FormulaInfo rather than on the object
			// the resource returned.
			frml.formulainfo = (FormulaInfo) ref.getFormulaInfo().clone();

			// Only a summary can set sqltype, so only summaries whose sql type is 3 enter here.
			// That type then goes to every aggregation the formula uses: plain aggregations, the
			// aggregation of each type-0 measure expression (for a compound one, each of its
			// reversed used aggregations), and the formula's own aggdesc.
			if (sqltype == 3) {
				// the summary sql type has to be set on the referenced and compound aggregations too
				Vector aggs = collectAggregates(frml);
				for (int k = 0; k < aggs.size(); k++) {
					Vector copyAggVect = null, aggv = null;
					Aggregation aggg = null;
					MeasureExpression meaExp = null;
					Object aggObj = aggs.elementAt(k); //Aggregation,MeasureExpression
					aggv = new Vector();
					if (aggObj instanceof jet.formula.Aggregation) {
						aggg = (Aggregation) aggObj;
						aggv.addElement(aggg);
					} else if (aggObj instanceof MeasureExpression) {
						meaExp = (MeasureExpression) aggObj;
						aggg = meaExp.getAggregation();
						copyAggVect = meaExp.getDimensionCollection();
						if (aggg instanceof CompondAggregation) {
							Aggregation[] besideAggs = ((CompondAggregation) aggg)
									.getReversedUsedAggs();
							for (int s = 0; s < besideAggs.length; s++)
								aggv.addElement(besideAggs[s]);
						} else {
							aggv.addElement(aggg);
						}
					}
					for (int t = 0; t < aggv.size(); t++) {
						((Aggregation) aggv.elementAt(t)).getAggDesc()
								.setSumSqlType(sqltype);
					}
				}
				if (frml.formulainfo.aggdesc != null)
					frml.formulainfo.aggdesc.setSumSqlType(sqltype);
			}

			SymbolInfo info = frml.formulainfo.formulatype;

			if (info != null) {
				// The symbol takes the upper-case registry name, so it matches the key the formula
				// is stored under.
				info.setSymName(refName);
			}
			// The column descriptor is cloned and renamed, so the column name follows the registry
			// key and not the resource name.
			DbColDesc colDesc = (DbColDesc) ((JetUResourceEntity) ref)
					.getColDesc().clone();
			colDesc.setColName(refName);
			frml.setColDesc(colDesc);
			// No entry exists under refName at this point, so the other putFormula registers frml
			// and walks its references.
			putFormula(frml);
		}
		return frml;
	}

	/**
	 * Group index worked out for each per-group measure expression formula, keyed by its name;
	 * propagateBranches gives it to that formula in preference to the index of the formula
	 * referencing it.
	 */
	private Hashtable measureGroupIdx = new Hashtable();

	/**
	 * Method putFormula.
	 * 
	 * @param ref
	 *            the formula to add
	 * @throws ParseFormulaFailedException
	 *             ,DSException
	 */
	public JetRptFormula putFormula(JetRptFormula ref)
			throws DSException, ParseFormulaFailedException {

		// Registration happens at most once per upper-case name: for an existing entry ref is
		// ignored and the stored formula is returned.
		String refName = ref.name.get().toUpperCase();
		JetRptFormula frml = (JetRptFormula) formulas.get(refName);
		if (frml == null) {
			// Both are reset so that isReady later runs resolveExpectGroup for this formula, which
			// it does only while both are unset.
			ref.expectGroup = null;
			ref.GUIinfo = -1;
			// The formula is stored before its references are walked, so a reference ring stops:
			// the second visit to a name finds the entry and returns at once.
			formulas.put(refName, ref);
			frml = ref;

			// Formulas whose base name is in rptFormulas are also kept in reportFormulas, once per
			// name.
			if (getOnTheFlyFormula(refName) != null) {
				if (!reportFormulas.containsKey(refName))
					reportFormulas.put(refName, ref);
			}
			// "#_#" and "@_@" separate the formula name from the group info suffix
			String grpInfo = splitSuffix(refName, "#_#");
			// The suffix is everything after the first separator, with "#_#" tried first. Example:
			// AMT#_#G1 gives G1, and a name without either separator gives null.
			if (grpInfo == null) {
				grpInfo = splitSuffix(refName, "@_@");
			}
			Scope scope = new Scope(report, universe, queryInfo);
			Hashtable nameMapping_normal = new Hashtable();
			Hashtable nameMapping_me = new Hashtable();
			// Each referenced formula found in the scope, with an on-the-fly one replaced by its
			// universe formula, is registered before this call returns. With a suffix and a
			// formula for which FormulaTools.parseFormula gives non-null, a per-group copy is
			// registered and recorded in mapping 0; otherwise the plain formula is registered.
			Vector fmls = frml.formulainfo.refFormula;
			for (int i = 0; i < fmls.size(); i++) {
				String meaName = (String) fmls.elementAt(i);
				Object obj = scope.getResourceObject(meaName, false);
				if (obj instanceof JetRptFlyFormula) {
					obj = ((JetRptFlyFormula) obj).getJetUFormula();
				}
				if (obj != null && obj instanceof JetUFormulaInterface) {
					if (grpInfo != null) {
						if (FormulaTools.parseFormula(scope,
								(JetUFormulaInterface) obj) != null) {
							putMeasureFormula(meaName, grpInfo, scope,
									obj, nameMapping_normal);
						} else {
							putFormula(meaName, (JetUFormulaInterface) obj);
						}
					} else {
						putFormula(meaName, (JetUFormulaInterface) obj);
					}
				}
			}
			// A referenced measure for which the scope yields a MeasureInfo always becomes a
			// per-group formula named measure, "@_@" and the suffix, and is recorded in mapping 0.
			fmls = frml.formulainfo.refMeasure;
			for (int i = 0; i < fmls.size(); i++) {
				String meaName = (String) fmls.elementAt(i);
				Object obj = scope.getResourceObject(meaName, false);
				if (obj instanceof MeasureInfo) {
					putMeasureFormula(meaName, grpInfo, scope, obj,
							nameMapping_normal);
				}
			}
			fmls = frml.formulainfo.refMeasureExpression;
			for (int i = 0; i < fmls.size(); i++) {
				MeasureExpression expr = (MeasureExpression) fmls
						.elementAt(i);
				Vector dims = null;
				int calculatePos = -1;
				String tmpGroupInfo = grpInfo;
				// Outside cross tabs, and with a group model and a suffix, the group the suffix
				// names gives the insert index. CMTools.getGroupIndex combines it with the
				// expression's dimensions into the computing group index, and that group's
				// template info replaces the suffix for the copy name.
				if (groupModel != null
						&& tmpGroupInfo != null
						&& !(dataContainer instanceof JetRptCTCrossTab)) {
					int parentGMIdx = findGroupInsertIndex(groupModel,
							grpInfo);
					dims = expr.getDimensionCollection();

					calculatePos = CMTools.getGroupIndex(parentGMIdx, dims,
							groupModel);

					if (JRLog.isTrace(5)) {
						JRLog
								.trace(
										5,
										"  ### putFormula for measuerExpression ### "
												+ " RptFormulaContainer: The formula ["
												+ frml.getName()
												+ "] get calPos is "
												+ calculatePos
												+ "  for measureExp..." + expr
												+ " , which dims = " + dims
												+ ", insertPos = "
												+ parentGMIdx);
					}

					tmpGroupInfo = groupNameAt(groupModel, calculatePos);

				}
				// Only type-1 expressions produce a per-group formula, recorded in mapping 1; its
				// computed group index is stored in measureGroupIdx when one was found.
				if (expr.getMeasureType() == 1) {
					String meName = expr.getMeasureName();
					Object obj = scope.getResourceObject(meName, false);
					if (obj instanceof JetRptFlyFormula) {
						obj = ((JetRptFlyFormula) obj).getJetUFormula();
					}
					JetRptFormula meFrml = putMeasureFormula(meName,
							tmpGroupInfo, scope, obj, nameMapping_me);
					if (calculatePos != -1) {
						measureGroupIdx
								.put(meFrml.getName(), new Integer(calculatePos));
					}
				}
			}

			// Both mappings are set, even when empty; getDynamicName reads them in collectRefNames
			// and findFormulaByName.
			frml.setNameMapping(0, nameMapping_normal);
			frml.setNameMapping(1, nameMapping_me);

			if (JRLog.isTrace(6)) {

				String dcInstName = (dataContainer == null) ? null
						: dataContainer.getInstName();
				JRLog
						.trace(6,
								"  RptFormulaContainer: putFormula(...) for dc is "
										+ dcInstName
										+ ", formula is: "
										+ refName
										+ " , set nameMapping: nameMapping_normal= "
										+ nameMapping_normal
										+ "; nameMapping_me = "
										+ nameMapping_me);
			}

		}
		return frml;

	}

	/**
	 * Builds the formula of a measure for the given group suffix.
	 * 
	 * @param measureName
	 * @param suffix
	 * @param scope
	 * @param ref
	 *            MeasureInfo,JetUSummary,JetUFormulaInterface
	 * @param nameMapping
	 *            eg:<oldref,newref>
	 * @return JetRptFormula
	 * @throws DSException
	 * @throws ParseFormulaFailedException
	 */
	private JetRptFormula putMeasureFormula(String measureName, String suffix,
			Scope scope, Object ref, Hashtable nameMapping)
			throws DSException, ParseFormulaFailedException {

		JetRptFormula retFrml = null;
		String dyFrmlName = measureName;

		// A measure copy is named measure "@_@" suffix. A customized measure registers its
		// universe formula, any other a JetRptSummary built by ReportTools; either way the
		// MeasureInfo is recorded as a dynamic summary.
		if (ref instanceof MeasureInfo) {
			MeasureInfo meaInfo = (MeasureInfo) ref;
			dyFrmlName = (dyFrmlName + "@_@" + suffix).toUpperCase();
			if (meaInfo.isCustomized()) {
				retFrml = putFormula(dyFrmlName, meaInfo.getJetUFormula());
				putContainerEntry(dyFrmlName, meaInfo);
			} else {
				try {
					JetRptSummary sm = ReportTools.buildRptFormula(dyFrmlName,
							meaInfo, this);
					// The entry is stored before registration, so baseName inside putFormula
					// already strips the "@_@" suffix when it checks rptFormulas.
					putContainerEntry(dyFrmlName, meaInfo);
					retFrml = putFormula(sm);
				} catch (FormulaSyntaxErrorException e) {
					// A syntax error from building the summary is wrapped, so callers see the same
					// exception type as for parse failures.
					Vector failedFmls = new Vector();
					failedFmls.addElement(e);
					throw new ParseFormulaFailedException(failedFmls);
				}

			}
		} else if (ref instanceof JetUFormulaInterface) {
			if (ref instanceof JetUSummary) {
				// A universe summary is named with "@_@" like a measure, and it is recorded as a
				// dynamic summary only after it is registered.
				dyFrmlName = (dyFrmlName + "@_@" + suffix).toUpperCase();
				try {
					JetUSummary sm = (JetUSummary) ref;
					retFrml = putFormula(ReportTools.buildRptFormula(
							dyFrmlName, sm, this));
				} catch (FormulaSyntaxErrorException e) {
					Vector failedFmls = new Vector();
					failedFmls.addElement(e);
					throw new ParseFormulaFailedException(failedFmls);
				}
				putContainerEntry(dyFrmlName, (JetUFormula) ref);
			} else {
				// Other formulas get "#_#" and are recorded in refDymSumFormulas, where
				// parseFormulas turns off their global variable support and baseName strips the
				// suffix.
				dyFrmlName = (dyFrmlName + "#_#" + suffix).toUpperCase();
				retFrml = putFormula(dyFrmlName, (JetUFormulaInterface) ref);
				addRefDymSumFormula(dyFrmlName, (JetUFormula) ref);

			}
		}
		if (retFrml != null) {
			// Only a successful build maps the original name to the copy and adds the copy's name
			// to the runtime column names. Example: measure amt with suffix G1 maps amt to
			// AMT@_@G1.
			nameMapping.put(measureName, dyFrmlName);
			addRunningTotalName(dyFrmlName);
		}
		return retFrml;
	}

	/**
	 * Returns the part of the name after the separator, or null.
	 * 
	 * @return java.lang.String
	 */
	private String splitSuffix(String fmlName, String signStr) {
		String suffix = null;
		// The first occurrence splits the name, so A#_#B#_#C gives B#_#C.
		int idx = fmlName.indexOf(signStr);
		if (idx != -1) {
			suffix = fmlName.substring(idx + signStr.length());
		}
		return suffix;
	}

	/**
	 * For add formulas into the pending formula container.
	 * 
	 * @param name
	 *            formula name.
	 * @throws DSException
	 *             ,ParseFormulaFailedException
	 */
	public void setFormulaWhere(String name, JetUFormulaInterface fml)
			throws DSException, ParseFormulaFailedException {
		// Swaps the registry with the pending table, so putFormula and every reference it
		// registers land in pendingFormulas. The finally block swaps back even when registration
		// throws, so the main registry is never left replaced.
		HashVector jetRptFormulas = formulas;
		if (pendingFormulas == null) {
			formulas = new HashVector();
			allFormulaNames = new Vector();
		} else {
			formulas = pendingFormulas;
		}
		// The name is listed before registering, so it stays in allFormulaNames even when
		// putFormula fails.
		allFormulaNames.addElement(name.toUpperCase());

		try {
			putFormula(name, fml);
		} finally {
			pendingFormulas = formulas;
			formulas = jetRptFormulas;
		}
	}

	/**
	 * Method removeFrml.
	 * 
	 * @param name
	 */
	public void removeFrml(String name) {
		// Removes by exact key; keys are upper-case, so callers pass the upper-case name.
		formulas.remove(name);
	}

	/**
	 * Set once sortFormulas finishes without finding a ring; checkDAG then sorts again only when
	 * application formulas were added.
	 */
	boolean hasSort = false;

	/**
	 * @param parent
	 * @param formulaToSection
	 * @param groupOrder
	 * @param parameters
	 * @throws UserException
	 */
	public HashVector checkDAG1(Frame parent, Hashtable formulaToSection,
			Vector groupOrder, Hashtable parameters) throws UserException {

		if (JRLog.isTrace(5)) {
			JRLog
					.trace(
							5,
							"  RptFormulaContainer: checkDAG1(...), jetRptFormulas = "
									+ formulas + ", formulaToSection = "
									+ formulaToSection + ", GroupOrder = "
									+ groupOrder + ", parameters = "
									+ parameters);

		}
		// formulaqueue starts non-null, so every run replaces it with an empty queue and earlier
		// queue contents do not carry over.
		if (formulaqueue != null) {
			formulaqueue = new FormulaQueue();
		}
		// The previous table is cleared before the clone is stored; the caller's table is not
		// changed.
		if (this.formulaToSection != null)
			this.formulaToSection.clear();
		this.formulaToSection = (Hashtable) formulaToSection.clone();

		this.groupOrder = groupOrder;
		this.parameters = parameters;
		// Unlike checkDAG, this sorts the registry itself in place and builds the simpler queue,
		// without branch propagation or aggregation mapping.
		HashVector jetRptFormulas1 = formulas;
		sortFormulas(jetRptFormulas1);

		buildSimpleQueue(jetRptFormulas1);

		return jetRptFormulas1;
	}

	public HashVector checkDAG(Frame parent, Hashtable formulaToSection,
			Vector groupOrder, Hashtable parameters) throws UserException {
		// Runs the full check with no application formulas and no aggregation descriptor table.
		return checkDAG(parent, formulaToSection, groupOrder, parameters,
				null, null);
	}

	public HashVector checkDAG(Frame parent, Hashtable formulaToSection,
			Vector groupOrder, Hashtable parameters, HashVector appFormulars,
			Hashtable htAggDescs_jf) throws UserException {
		if (JRLog.isTrace(5)) {
			JRLog
					.trace(
							5,
							"  RptFormulaContainer: checkDAG(...), jetRptFormulas = "
									+ formulas + ", formulaToSection = "
									+ formulaToSection + ", GroupOrder = "
									+ groupOrder + ", parameters = "
									+ parameters + ", appFormulars = "
									+ appFormulars + ", htAggDescs_jf = "
									+ htAggDescs_jf);
		}
		if (formulaqueue != null) {
			formulaqueue = new FormulaQueue();
		}
		if (this.formulaToSection != null)
			this.formulaToSection.clear();
		// Propagation extends the clone with entries for referenced formulas; the caller's table
		// is kept as initialFormulaToSection to tell sections the caller gave from ones added
		// later, which decides what goes into groupDeps.
		this.formulaToSection = (Hashtable) formulaToSection.clone();
		this.initialFormulaToSection = formulaToSection;

		if (formulaToBranch != null) {
			formulaToBranch.clear();
		}
		this.groupOrder = groupOrder;
		this.parameters = parameters;
		// Sorting and the added application formulas act on this clone of the registry.
		HashVector jetRptFormulas1 = this.formulas.clone();

		boolean needSort = false;
		if (appFormulars != null) {
			for (int i = 0; i < appFormulars.size(); i++) {
				String aggName = (String) appFormulars.elementAt(i);
				Object ref = appFormulars.get(aggName);
				JetRptFormula rptFml = (JetRptFormula) ref;
				String refName = rptFml.name.get();
				// Only application formulas whose name is not yet present are added, and any
				// addition forces a new sort.
				if (!jetRptFormulas1.containsKey(refName)) {
					jetRptFormulas1.put(refName, rptFml);
					if (!needSort)
						needSort = true;
				}
			}
		}
		// Sorting is skipped when an earlier sort finished and nothing was added; the clone then
		// keeps the registry's order.
		if (!hasSort || needSort)
			sortFormulas(jetRptFormulas1);

		// Propagation must come before queue building: it fills htGuiInfo, groupDeps and the
		// section and break container entries that buildQueue reads.
		propagateBranches(jetRptFormulas1);
		buildQueue(jetRptFormulas1, htAggDescs_jf);
		return jetRptFormulas1;
	}

	/**
	 * Orders the formulas so that each formula follows the formulas it
	 * references.
	 * 
	 * @param f
	 */
	private void sortFormulas(HashVector f) {
		// Moves one ready formula at a time (none of its references still in f) out of f, so
		// tempRets grows in dependency order. Example: C refs B, B refs A, given as C,B,A: A is
		// picked, then B, then C, and f is refilled A,B,C.
		Vector tempRets = new Vector();
		while (f.size() != 0) {
			Vector tempRet = pickIndependentFormula(f);
			for (int i = 0; i < tempRet.size(); i++)
				tempRets.addElement(tempRet.elementAt(i));
			// When nothing is ready but formulas remain, the references form a ring. The picked
			// formulas are appended after the remaining ones, and the method returns without
			// propagateFlags and without setting hasSort. Example: A and B referencing each other,
			// plus an independent C, end as A,B,C.
			if (tempRet.size() == 0 && f.size() != 0) {
				// there is ring
				for (int j = 0; j < tempRets.size(); j++)
					f.addElement(tempRets.elementAt(j));
				return;
			}
		}
		int size = tempRets.size();
		for (int j = 0; j < size; j++)
			f.addElement(tempRets.elementAt(j));
		propagateFlags(f);
		hasSort = true;
	}

	/**
	 * Method pickIndependentFormula.
	 * 
	 * @param jetRptFormulas
	 * @return Vector
	 */
	private Vector pickIndependentFormula(HashVector jetRptFormulas) {
		// The loop stops at the first ready formula, so each call picks at most one and a sort of
		// n formulas takes n calls.
		Vector result = new Vector();
		for (int i = 0, size = jetRptFormulas.size(); i < size; i++) {
			if (isReady(i, jetRptFormulas)) {
				result.addElement(jetRptFormulas.elementAt(i));
				break;
			}
		}
		for (int j = 0, size = result.size(); j < size; j++) {
			jetRptFormulas.removeElement(result.elementAt(j));
		}
		return result;
	}

	/**
	 * Method isReady.
	 * 
	 * @param i
	 * @param jetRptFormulas
	 * @return boolean
	 */
	private boolean isReady(int i, HashVector jetRptFormulas) {
		JetRptFormula formula = (JetRptFormula) jetRptFormulas
				.get((String) jetRptFormulas.elementAt(i));
		// The formula's section data is resolved the first time it is checked, while both
		// expectGroup and GUIinfo are still unset.
		if (formula.expectGroup == null && formula.GUIinfo == -1) {
			resolveExpectGroup(formula);
		}
		// Ready means no referenced name, after dynamic-name mapping, is still in the table being
		// sorted; names that are not in the table never block a formula.
		Vector refFields = collectRefNames(formula);
		int size = refFields.size();
		for (int j = 0; j < size; j++) {
			if (jetRptFormulas.contains((String) refFields.elementAt(j))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Group index per formula name, rebuilt by propagateBranches from htExpectGroupInfo and passed
	 * on to referenced formulas; the group index methods use it as the base index, with 0 when a
	 * name is absent.
	 */
	Hashtable htGuiInfo = new Hashtable();

	/**
	 * Group panel, GroupStructionInfo or section parent that a formula's expected group came from,
	 * keyed by formula name; propagateBranches turns each entry into a group index.
	 */
	Hashtable htExpectGroupInfo = new Hashtable();

	public Hashtable getHtExpectGroupInfo() {
		return htExpectGroupInfo;
	}

	/**
	 * Method resolveExpectGroup.
	 * 
	 * @param formula
	 */
	private void resolveExpectGroup(JetRptFormula formula) {

		// Sources in order: the sections in formulaToSection. Otherwise the break containers, then
		// fmlWithoutSection, which overrides a break container when both hold the name. When
		// neither applies, the report level.
		htExpectGroupInfo.remove(formula.getName());
		Object value = formulaToSection.get(formula.getName());
		if (value != null) {
			JetRptSection section = null;
			// Each section of a Vector is applied in turn, and setGUIinfo decides whether a later
			// section overrides the placement an earlier one set.
			if (value instanceof Vector) {
				Vector ssV = (Vector) value;
				for (int i = 0; i < ssV.size(); i++) {
					section = (JetRptSection) ssV.elementAt(i);
					setGUIinfo(formula, section);
				}

			} else {
				section = (JetRptSection) value;
				setGUIinfo(formula, section);
			}
		} else {
			boolean isSetExpectInfo = false;

			if (breakContainers != null) {
				// A Vector of break containers uses its last element, and GUIinfo becomes 2
				// whether or not that element is a group panel.
				value = breakContainers.get(formula.getName());
				if (value != null) {
					JetRptBreakContainer bc = null;
					if (value instanceof Vector) {
						bc = (JetRptBreakContainer) ((Vector) value)
								.lastElement();

					} else {
						bc = (JetRptBreakContainer) value;
					}
					formula.GUIinfo = 2;
					if (bc instanceof JetRptGroupPanel) {
						formula.expectGroup = ((JetRptGroupPanel) bc)
								.getInstName();
						htExpectGroupInfo.put(formula.name.get(), bc);
					} else {
						formula.expectGroup = "REPORT";
					}

					isSetExpectInfo = true;
				}
			}

			if (fmlWithoutSection != null
					&& fmlWithoutSection.containsKey(formula.getName())) {
				formula.GUIinfo = 2;

				Object obj = fmlWithoutSection.get(formula.getName());
				if (obj instanceof GroupStructionInfo) {
					formula.expectGroup = ((GroupStructionInfo) obj)
							.getKeyName();
					// A missing or empty key name falls back to the report level.
					if (formula.expectGroup == null
							|| formula.expectGroup.length() == 0) {
						formula.expectGroup = "REPORT";
					}
					htExpectGroupInfo.put(formula.name.get(), obj);
				} else {
					formula.expectGroup = "REPORT";
				}
				isSetExpectInfo = true;
			}

			if (!isSetExpectInfo) {
				formula.expectGroup = "REPORT";
			}
		}
	}

	/**
	 * Sets the section kind (1 detail, 2 header, 3 footer) and the expected
	 * group of the formula from the section it is placed in.
	 * 
	 * @param formula
	 * @param section
	 */
	protected final void setGUIinfo(JetRptFormula formula, JetRptSection section) {
		int sectionInfo = -1;
		Object value;

		if (section instanceof JetRptGroupHeaderPanel
				|| section instanceof JetRptReportHeaderPanel

				|| section instanceof JetRptCompGroupHeaderPanel
				|| section instanceof JetRptCompHeaderPanel

				|| section instanceof JetRptTableHeader
				|| section instanceof JetRptTableGroupHeader) {
			sectionInfo = 2;
		}

		else if (section instanceof JetRptGroupFooterPanel
				|| section instanceof JetRptReportFooterPanel

				|| section instanceof JetRptCompGroupFooterPanel
				|| section instanceof JetRptCompFooterPanel

				|| section instanceof JetRptTableFooter
				|| section instanceof JetRptTableGroupFooter) {
			sectionInfo = 3;
		} else if ((section instanceof JetRptDetailPanel)
				|| (section instanceof JetRptCompDetailPanel)
				|| (section instanceof JetRptTableDetail)) {
			// Sections of none of the listed kinds leave sectionInfo at -1.
			sectionInfo = 1;
		}

		// The expected group is the section's parent group panel, or "REPORT" for any other
		// parent.
		JetRptObject parent = (JetRptObject) section.getParent();
		String expectGroup = null;
		if (parent instanceof JetRptGroupPanel) {
			expectGroup = ((JetRptGroupPanel) parent).getInstName();
		} else {
			expectGroup = "REPORT";
		}

		// A detail placement (GUIinfo 1) is kept unless the new section is a report footer. For a
		// placement already tied to the same group panel with a different kind, a header is
		// replaced unless the new kind is -1, and a footer only by a detail section. Example:
		// group footer, then that group's header: footer kept.
		boolean needSetNewDomain = true;
		if (formula.GUIinfo == 1
				&& !(section instanceof JetRptReportFooterPanel)) {
			needSetNewDomain = false;
			
		} else {
			
			value = this.htExpectGroupInfo.get(formula.name.get());
			if (value != null && value instanceof JetRptGroupPanel
					&& ((JetRptGroupPanel) value).getInstName().equals(
							parent.getInstName())
					&& formula.GUIinfo != sectionInfo) {

				if (formula.GUIinfo == 1) {
					needSetNewDomain = false;
				} else if (formula.GUIinfo == 3) {
					if (sectionInfo != 1) {
						needSetNewDomain = false;
					}
				} else if (formula.GUIinfo == 2) {
					if (sectionInfo == -1) {
						needSetNewDomain = false;
					}
				}
			}
		}

		if (needSetNewDomain) {
			formula.GUIinfo = sectionInfo;
			formula.expectGroup = expectGroup;
			// The parent is recorded only when present, so a section without a parent leaves no
			// htExpectGroupInfo entry.
			if (parent != null) {
				htExpectGroupInfo.put(formula.name.get(), parent);
			}
		}

	}

	/**
	 * Rebuilds htGuiInfo and groupDeps, then walks f in dependency order, giving each referenced
	 * formula the group index, sections and break containers of the first formula found
	 * referencing it, wherever it has none yet.
	 */
	private void propagateBranches(HashVector f) {

		htGuiInfo.clear();
		for (Enumeration enumKey = this.htExpectGroupInfo.keys(); enumKey
				.hasMoreElements();) {
			String key = (String) enumKey.nextElement();
			Object val = htExpectGroupInfo.get(key);
			// Objects that created no group model in the chain get index 0.
			int idx = findGroupIndexOf(groupModel, val);
			if (idx != -1) {
				htGuiInfo.put(key, new Integer(idx));
			} else {
				htGuiInfo.put(key, new Integer(0));
			}
		}

		int size = f.size();
		if (groupDeps != null)
			groupDeps.clear();
		else
			groupDeps = new Hashtable();

		boolean mapped = (fieldToBranch != null);
		for (int i = 0; i < size; i++) {
			JetRptFormula formula = (JetRptFormula) f.get(f.elementAt(i));
			// With a root group index set, report-level sum or global formulas outside detail
			// sections take that index, replacing the one from htExpectGroupInfo.
			if (rootGMIdx != -1
					&& formula.GUIinfo != 1
					&& formula.expectGroup != null
					&& formula.expectGroup.equals("REPORT")) {
				if (formula.isSumFormula() || formula.isGlobal()) {
					htGuiInfo.put(formula.name.get(), new Integer(rootGMIdx));
				}
			}
			Vector refFlds = collectRefNames(formula);
			int size1 = refFlds.size();

			for (int k = 0; k < size1; k++) {
				// Each referenced name is expected to be in f, as the formula found is used
				// without a check.
				JetRptFormula refFormula = (JetRptFormula) f.get(refFlds
						.elementAt(k));
				// A referenced formula takes an index only when it has none. Its index from
				// measureGroupIdx wins over the referencing formula's, and with several
				// referencing formulas the first one visited wins.
				if (formula.GUIinfo != -1) {
					Integer fidx = (Integer) htGuiInfo.get(formula.name.get());
					if (fidx != null
							&& htGuiInfo.get(refFormula.name.get()) == null) {
						if (this.measureGroupIdx.containsKey(refFormula.name
								.get()))
							htGuiInfo.put(refFormula.name.get(),
									this.measureGroupIdx.get(refFormula.name.get()));
						else
							htGuiInfo.put(refFormula.name.get(), fidx);
					}
				}

				// A referenced formula without a section takes the referencing formula's entry as
				// a whole, Vector or single section.
				if (formulaToSection != null) {
					Object value = formulaToSection.get(refFormula.getName());
					JetRptSection s = null;
					if (value instanceof Vector) {
						s = (JetRptSection) (((Vector) value).lastElement());
					} else if (value != null) { // Must be a JetRptSection
						s = (JetRptSection) value;
					}
					Object value1 = formulaToSection.get(formula.getName());
					JetRptSection s1 = null;
					if (value1 instanceof Vector) {
						s1 = (JetRptSection) (((Vector) value1).lastElement());
					} else if (value1 != null) { // Must be a JetRptSection
						s1 = (JetRptSection) value1;
					}
					if (s == null && s1 != null) {
						if (formulaToSection.get(refFormula.getName()) == null) {
							if (value1 instanceof Vector) {
								formulaToSection.put(refFormula.getName(),
										value1);
							} else {
								formulaToSection.put(refFormula.getName(), s1);
							}
						}
					}
					// In mapped mode, the sections of referencing formulas are collected in
					// groupDeps for referenced formulas the caller did not place;
					// resolveBranchName later merges their branches.
					if (value1 != null && mapped) {
						if (initialFormulaToSection != null
								&& !initialFormulaToSection.containsKey(refFormula
										.getName())) {
							Vector depGroups = (Vector) groupDeps
									.get(refFormula.getName());
							if (depGroups == null) {
								depGroups = new Vector();
								groupDeps.put(refFormula.getName(), depGroups);
							}
							if (value1 instanceof Vector) {
								depGroups.addAll((Vector) value1);
							} else {
								depGroups.add((JetRptSection) value1);
							}
						}
					}
				}

				// Break containers pass to referenced formulas by the same rule as sections.
				if (breakContainers != null) {
					Object value = breakContainers.get(refFormula.getName());
					JetRptBreakContainer br = null;
					if (value instanceof Vector) {
						br = (JetRptBreakContainer) (((Vector) value)
								.lastElement());
					} else if (value != null) { // Must be a JetRptBreakContainer
						br = (JetRptBreakContainer) value;
					}

					Object value1 = breakContainers.get(formula.getName());
					JetRptBreakContainer br1 = null;
					if (value1 instanceof Vector) {
						br1 = (JetRptBreakContainer) (((Vector) value1)
								.lastElement());
					} else if (value1 != null) { // Must be a
						// JetRptBreakContainer
						br1 = (JetRptBreakContainer) value1;
					}
					if (br == null && br1 != null) {
						if (breakContainers.get(refFormula.getName()) == null) {
							if (value1 instanceof Vector) {
								breakContainers.put(refFormula.getName(),
										value1);
							} else {
								breakContainers
										.put(refFormula.getName(), br1);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Propagates sections, break containers and usage flags from formulas to
	 * the formulas they reference.
	 * 
	 * @param f
	 */
	private void propagateFlags(HashVector f) {
		// Same section and break container propagation as propagateBranches, plus flags, but
		// without group indexes.
		int size = f.size();
		if (groupDeps != null)
			groupDeps.clear();
		else
			groupDeps = new Hashtable();
		boolean mapped = (fieldToBranch != null);
		for (int i = 0; i < size; i++) {
			JetRptFormula formula = (JetRptFormula) f.get(f.elementAt(i));
			Vector refFlds = collectRefNames(formula);

			int size1 = refFlds.size();
			for (int k = 0; k < size1; k++) {
				JetRptFormula refFormula = (JetRptFormula) f.get(refFlds
						.elementAt(k));
				if (formulaToSection != null) {
					Object value = formulaToSection.get(refFormula.getName());
					JetRptSection s = null;
					if (value instanceof Vector) {
						s = (JetRptSection) (((Vector) value).lastElement());
					} else if (value != null) { // Must be a JetRptSection
						s = (JetRptSection) value;
					}
					Object value1 = formulaToSection.get(formula.getName());
					JetRptSection s1 = null;
					if (value1 instanceof Vector) {
						s1 = (JetRptSection) (((Vector) value1).lastElement());
					} else if (value1 != null) { // Must be a JetRptSection
						s1 = (JetRptSection) value1;
					}
					if (s == null && s1 != null) {
						if (formulaToSection.get(refFormula.getName()) == null) {
							if (value1 instanceof Vector) {
								formulaToSection.put(refFormula.getName(),
										value1);
							} else {
								formulaToSection.put(refFormula.getName(), s1);
							}
						}
					}
					if (value1 != null && mapped) {
						if (initialFormulaToSection != null
								&& !initialFormulaToSection.containsKey(refFormula
										.getName())) {
							Vector depGroups = (Vector) groupDeps
									.get(refFormula.getName());
							if (depGroups == null) {
								depGroups = new Vector();
								groupDeps.put(refFormula.getName(), depGroups);
							}
							if (value1 instanceof Vector) {
								depGroups.addAll((Vector) value1);
							} else {
								depGroups.add((JetRptSection) value1);
							}
						}
					}
				}

				if (breakContainers != null) {
					Object value = breakContainers.get(refFormula.getName());
					JetRptBreakContainer br = null;
					if (value instanceof Vector) {
						br = (JetRptBreakContainer) (((Vector) value)
								.lastElement());
					} else if (value != null) { // Must be a JetRptBreakContainer
						br = (JetRptBreakContainer) value;
					}

					Object value1 = breakContainers.get(formula.getName());
					JetRptBreakContainer br1 = null;
					if (value1 instanceof Vector) {
						br1 = (JetRptBreakContainer) (((Vector) value1)
								.lastElement());
					} else if (value1 != null) { // Must be a
						// JetRptBreakContainer
						br1 = (JetRptBreakContainer) value1;
					}
					if (br == null && br1 != null) {
						if (breakContainers.get(refFormula.getName()) == null) {
							if (value1 instanceof Vector) {
								breakContainers.put(refFormula.getName(),
										value1);
							} else {
								breakContainers
										.put(refFormula.getName(), br1);
							}
						}
					}
				}
				// System variable, page variable, next/previous and no-record use spread from a
				// referenced formula to the one using it. Since f is in dependency order, a flag
				// crosses several levels in one pass: Q to R, then R to F.
				if (refFormula.useSysVars() && !formula.useSysVars())
					formula.formulainfo.setUseSysVar(true);
				if (refFormula.usePageVars() && !formula.usePageVars())
					formula.formulainfo.setUsePageVar(true);
				if (refFormula.isNextPrev() && !formula.isNextPrev())
					formula.formulainfo.setNextPrev(true);
				if (refFormula.isNoRecordCalled() && !formula.isNoRecordCalled())
					formula.formulainfo.setIsNoRecordCalled(true);
				// A global formula without a placement takes the GUIinfo and expected group of the
				// first placed formula found referencing it.
				if (refFormula.isGlobal() && refFormula.GUIinfo == -1
						&& formula.GUIinfo != -1) {
					refFormula.GUIinfo = formula.GUIinfo;
					refFormula.expectGroup = formula.expectGroup;
				}
			}
		}

		// In a second pass, once all placements are known, each global formula that is not a
		// system variable and sits in a header or footer is marked as a sum.
		for (int i = 0; i < size; i++) {
			JetRptFormula formula = (JetRptFormula) f.get(f.elementAt(i));
			if (!formula.formulainfo.isSysVar() && formula.formulainfo.isGlobal
					&& (formula.GUIinfo == 2 || formula.GUIinfo == 3))
				formula.formulainfo.formulatype.setSum(true);
		}

	}

	/**
	 * Target of the queue builders; checkDAG and checkDAG1 replace it with an empty queue before
	 * each build.
	 */
	FormulaQueue formulaqueue = new FormulaQueue();

	/**
	 * On-the-fly universe formulas by upper-case name: second source in findResource, parsed
	 * without global variables, and added as fly formulas to the queue by base name.
	 */
	private Hashtable onTheFlyFormulas;

	/**
	 * Parameters of on-the-fly formulas by upper-case name; the first source findResource
	 * consults.
	 */
	private Hashtable paramByName;

	/**
	 * @param groupOrder
	 *            java.util.Vector
	 */
	protected void setGroupOrder(Vector groupOrder) {
		this.groupOrder = groupOrder;
	}

	protected void setParameter(Hashtable t1) {
		// A null argument becomes an empty table, so group and branch lookups by name still work.
		if (t1 != null) {
			parameters = t1;
		} else
			parameters = new Hashtable();
	}

	/**
	 * The unchanged section table passed to checkDAG, used to tell formulas the caller placed from
	 * ones that only inherited a section.
	 */
	private Hashtable initialFormulaToSection = null;

	/**
	 * Sections of referencing formulas, gathered per referenced formula name in mapped mode and
	 * merged into its branch.
	 */
	private Hashtable groupDeps = null;

	/**
	 * Resolves the branch name of the formula from its referenced fields,
	 * formulas, aggregations, section, break container and group.
	 **/
	private String resolveBranchName(JetRptFormula formula,
			JetRptSection section, int grpidx, JetRptBreakContainer bc)
			throws UserException {
		if (formulaToBranch == null) {
			formulaToBranch = new Hashtable();
		}
		// The first result is cached per upper-case name, so later calls with another section,
		// break container or group index return that same branch.
		String branchName = (String) formulaToBranch.get(formula.name.get()
				.toUpperCase());
		if (branchName != null) {
			return branchName;
		}
		// Each source offers a branch name, and only a strictly longer one replaces the current
		// choice. Example: candidates A, then A.B, give A.B. fieldToBranch is read directly
		// because callers only get here in mapped mode.
		branchName = "";
		Vector flds = formula.getRefDbFld();
		for (int l = 0, fsize = flds.size(); l < fsize; l++) {
			String actName = (String) fieldToBranch.get((String) flds
					.elementAt(l));
			if (actName != null && actName.length() > branchName.length()) {
				branchName = actName;
			}
		}
		// ref names may be branches, too
		Vector rflds = collectRefNames(formula);
		int rsize = rflds.size();
		for (int k = 0; k < rsize; k++) {
			String actName = (String) formulaToBranch.get((String) rflds
					.elementAt(k));
			if (actName != null && actName.length() > branchName.length()) {
				branchName = actName;
			}
		}
		Vector aggs = collectAggregates(formula);
		int asize = aggs.size();
		for (int m = 0; m < asize; m++) {
			Vector dims = null;
			Object o = null;
			Object ime = aggs.elementAt(m);
			Vector v = new Vector();
			if (ime instanceof jet.formula.Aggregation) {
				o = (Aggregation) ime;
				v.addElement(o);
			} else if (ime instanceof MeasureExpression) {
				MeasureExpression imeExp = (MeasureExpression) ime;
				o = imeExp.getAggregation();
				dims = imeExp.getDimensionCollection();
				if (o instanceof CompondAggregation) {
					Aggregation[] besideAggs = ((CompondAggregation) o)
							.getReversedUsedAggs();
					for (int s = 0; s < besideAggs.length; s++)
						v.addElement(besideAggs[s]);
				} else {
					v.addElement(o);
				}
			}
			// For each aggregation, the aggregated field and then its full group name each offer a
			// branch, from the DB field map first and otherwise from formula branches; a group
			// name that names a parameter is replaced by the parameter's value.
			for (int f = 0; f < v.size(); f++) {
				AggDesc agg = ((Aggregation) v.elementAt(f)).getAggDesc();
				String actName = (String) fieldToBranch.get(agg.fieldname);
				if (actName != null) // DB field
				{
					if (actName.length() > branchName.length()) {
						branchName = actName;
					}
				} else {
					actName = (String) formulaToBranch.get(agg.fieldname);
					if (actName != null) {
						if (actName.length() > branchName.length()) {
							branchName = actName;
						}
					}
				}

				String groupName;
				try {
					groupName = this.resolveFullGroupName(agg, formula, dims);
				} catch (DSException e) {
					throw new UserException(225020, new String[] { " formula ["
							+ formula.getName() + "]" }, e);
				}

				ParamDesc actNameCode = (ParamDesc) parameters.get(groupName);
				if (actNameCode != null) {
					groupName = actNameCode.getValue().toString();
				}

				actName = (String) fieldToBranch.get(groupName);
				if (actName != null) // DB field
				{
					if (actName.length() > branchName.length()) {
						branchName = actName;
					}
				} else {
					actName = (String) formulaToBranch.get(groupName);
					if (actName != null) {
						if (actName.length() > branchName.length()) {
							branchName = actName;
						}
					}
				}
			}
		}

		if (section != null) {
			String actName = branchNameOf(section);
			if (actName != null && actName.length() > branchName.length()) {
				branchName = actName;
			}
		}
		if (bc != null && bc instanceof JetRptGroupPanel) {
			// A group panel break container offers the branch of element 0 of its group-by info,
			// after parameter replacement.
			String groupName = JGroupInitializer
					.getBasedGroupByInfofromGroupPanel(
							(JetRptGroupPanel) bc,
							universe,
							(queryInfo == null ? null : queryInfo
									.getDatasourceName()),
							(queryInfo == null ? null : queryInfo
									.getQueryName()), "")[0];

			ParamDesc actNameCode = (ParamDesc) parameters.get(groupName);
			if (actNameCode != null) {
				groupName = actNameCode.getValue().toString();
			}

			String actName = (String) fieldToBranch.get(groupName);
			if (actName != null) // DB field
			{
				if (actName.length() > branchName.length()) {
					branchName = actName;
				}
			} else {
				actName = (String) formulaToBranch.get(groupName);
				if (actName != null) {
					if (actName.length() > branchName.length()) {
						branchName = actName;
					}
				}
			}
		}

		if (grpidx != -1) {
			// The group at the given index offers its branch, with any AggDesc.delim suffix cut
			// off first.
			String groupName = (String) groupOrder.elementAt(grpidx);
			int aggIdx = groupName.indexOf(AggDesc.delim);
			if (aggIdx != -1) {
				groupName = groupName.substring(0, aggIdx);
			}

			ParamDesc actNameCode = (ParamDesc) parameters.get(groupName);
			if (actNameCode != null) {
				groupName = actNameCode.getValue().toString();
			}

			String actName = (String) fieldToBranch.get(groupName);
			if (actName != null) // DB field
			{
				if (actName.length() > branchName.length()) {
					branchName = actName;
				}
			} else {
				actName = (String) formulaToBranch.get(groupName);
				if (actName != null) {
					if (actName.length() > branchName.length()) {
						branchName = actName;
					}
				}
			}
		}

		if (section != null && formula.isGlobal()) {
			// add the branches of all section mapping names
			Vector mappings = ObjectLogicFactory.getSectionObjectLogic()
					.getSectionMappingNames(universe, section);
			// A global formula in a section also takes the branches of every mapping name of that
			// section.
			for (int k = 0, msize = mappings.size(); k < msize; k++) {
				String mappingName = (String) mappings.elementAt(k);
				String actName = (String) fieldToBranch.get(mappingName);
				if (actName != null) // DB field
				{
					if (actName.length() > branchName.length()) {
						branchName = actName;
					}
				} else {
					actName = (String) formulaToBranch.get(mappingName);
					if (actName != null) {
						if (actName.length() > branchName.length()) {
							branchName = actName;
						}
					}
				}
			}
		}

		// groupDeps must already be built by propagateBranches or propagateFlags, as it is read
		// without a check.
		Vector secs = (Vector) groupDeps.get(formula.getName());
		boolean haveGroupDeps = false;
		if (secs != null && secs.size() > 0) {
			haveGroupDeps = true;
		}
		if (section != null && haveGroupDeps) {
			// Each section of a referencing formula is merged in, which can shorten the branch to
			// the common dotted prefix. Example: A.B.C with A.B.D gives A.B.
			for (int k = 0; k < secs.size(); k++) {
				JetRptSection sec = (JetRptSection) secs.elementAt(k);
				String actName = branchNameOf(sec);
				branchName = mergeGroupNames(actName, branchName);
			}
		}
		formulaToBranch.put(formula.name.get().toUpperCase(), branchName);
		return branchName;
	}

	/**
	 * Clears the section queue, queues the where formulas, then routes each formula of f in order:
	 * report or fly formula lists, pass, aggregation group indexes, cross-tab and dynamic summary
	 * queues, aggregation mapping, and then one of the const, section, summary or by-record
	 * queues.
	 */
	private void buildQueue(HashVector f, Hashtable htAggDescs_jf)
			throws UserException {

		Hashtable fmlnames = formulaqueue.getSectionQueue();
		if (fmlnames != null)
			fmlnames.clear();
		int size0 = allFormulaNames == null ? 0 : allFormulaNames.size();
		// Each where formula is added after its references, depth first; a reference reached along
		// two paths makes two addFWhere calls.
		for (int i2 = 0; i2 < size0; i2++) {
			String fmln = (String) allFormulaNames.elementAt(i2);
			addDependencies(fmln);
		}

		boolean mapped = (fieldToBranch != null);

		int size = f.size();
		int groupSize = groupOrder.size();
		formulaqueue.setGroupSize(groupSize);

		JetRptFormula formula;

		// Running total descriptors are collected afresh for each build.
		if (aggDescs_RunningTotal == null)
			aggDescs_RunningTotal = new Vector();
		else
			aggDescs_RunningTotal.clear();

		// Formulas treated as cross-tab, because they use measure expressions or reference a
		// formula already treated so; the dependency order of f lets this spread along reference
		// chains.
		HashVector cmFormulas = new HashVector();

		for (int i = 0; i < size; i++) {
			formula = (JetRptFormula) f.get(f.elementAt(i));
			String fname = formula.getName();
			String ofname = baseName(fname);
			boolean tempRunningTotal = formula.formulainfo.isRefRunningTotal();

			// Report formulas are matched by base name. Those listed in ignoreFormulas only get
			// their branch resolved in mapped mode and skip every other queue; the rest go to the
			// CF list and continue below.
			if (rptFormulas != null && rptFormulas.containsKey(ofname)) {
				if (ignoreFormulas != null && ignoreFormulas.contains(ofname)) {
					JetUFormula cfFml = (JetUFormula) rptFormulas.get(ofname);
					formulaqueue.addCFFormulas(fname, cfFml);

					// resolve the branch of the formula when fields are mapped to branches
					if (mapped) {
						String tagName = formula.getName();
						Object sectionObj = formulaToSection.get(tagName);
						JetRptSection s = null;
						if (sectionObj instanceof Vector) {
							s = (JetRptSection) (((Vector) sectionObj)
									.elementAt(0));
						} else { // Must be a JetRptSection
							s = (JetRptSection) sectionObj;
						}
						// In mapped mode breakContainers must be set, as it is read directly here.
						Object breakObj = breakContainers.get(tagName);
						JetRptBreakContainer bc = null;
						if (breakObj instanceof Vector) {
							bc = (JetRptBreakContainer) (((Vector) breakObj)
									.elementAt(0));
						} else {
							bc = (JetRptBreakContainer) breakObj;
						}
						String branchName = resolveBranchName(formula, s, -1,
								bc);
					}
					continue;
				} else {
					JetUFormula cfFml = (JetUFormula) rptFormulas.get(ofname);
					formulaqueue.addCFFormulas(fname, cfFml);
				}
			}

			// on-the-fly formulas
			if (onTheFlyFormulas != null
					&& onTheFlyFormulas.containsKey(ofname)) {
				JetUFormula flyFml = (JetUFormula) onTheFlyFormulas.get(ofname);
				formulaqueue.addFlyFormulas(fname, flyFml);
			}

			// computeGroupIdx runs for every formula that reaches this point and already adds its
			// aggregations to the summary queue, whichever queue the formula itself ends in;
			// computePass must run first, as it sets the aggregation passes that computeGroupIdx
			// hands on.
			int pass = computePass(formula, f);
			int gidx = computeGroupIdx(formula);
			int maxgidx;
			boolean isCrossTab = false;
			Vector meExps = formula.formulainfo.refMeasureExpression;
			if (meExps != null && meExps.size() > 0) {
				isCrossTab = true;
			}
			if (!isCrossTab) {
				Vector refNames = collectRefNames(formula);
				for (int c = 0; c < refNames.size(); c++) {
					if (cmFormulas.containsKey(refNames.elementAt(c))) {
						isCrossTab = true;
						break;
					}
				}
			}

			if (isCrossTab) {
				cmFormulas.put(fname, formula);
				maxgidx = 0;
				// The cross-tab queue position is the formula's htGuiInfo index, or 0 when it has
				// none.
				Integer fidx = (Integer) htGuiInfo.get(fname);
				if (fidx != null) {
					maxgidx = fidx.intValue();
				}
				formulaqueue.addCMQueue(formula, maxgidx, groupSize);
			}

			if (dynamicSummary != null && dynamicSummary.containsKey(fname)) {
				maxgidx = 0;
				Integer fidx = (Integer) htGuiInfo.get(fname);
				if (fidx != null) {
					maxgidx = fidx.intValue();
				}
				// Dynamic summary formulas are also recorded with their group index, 0 when
				// htGuiInfo has none.
				formulaqueue.addFmlToGroupIdx(formula, maxgidx);
			}

			// map the running total aggregations
			mapRunningTotalDescs(formula, htAggDescs_jf);
			// map the dynamic summary aggregations
			mapDynamicAggDescs(formula, htAggDescs_jf);

			// no-dependencies (const formulas) formula
			if (formula.formulainfo.formulatype.getAttr() == 9) {
				formulaqueue.addConstFmlQueue(formula);
				if (mapped) {
					String tagName = formula.getName();
					Object sectionObj = formulaToSection.get(tagName);
					JetRptSection s = null;
					if (sectionObj instanceof Vector) {
						s = (JetRptSection) (((Vector) sectionObj)
								.elementAt(0));
					} else { // Must be a JetRptSection
						s = (JetRptSection) sectionObj;
					}
					Object breakObj = breakContainers.get(tagName);
					JetRptBreakContainer bc = null;
					if (breakObj instanceof Vector) {
						bc = (JetRptBreakContainer) (((Vector) breakObj)
								.elementAt(0));
					} else {
						bc = (JetRptBreakContainer) breakObj;
					}
					String branchName = resolveBranchName(formula, s, -1, bc);
				}
			}

			// formulas evaluated per section
			else if (formula.usePageVars() || formula.isNextPrev()
					|| formula.isNoRecordCalled()) {
				formulaqueue.putSectionQueue(formula, formulaToSection);
				if (fmlWithoutSection != null
						&& fmlWithoutSection.containsKey(formula.getName())) {
					formulaqueue.addContainerQueue(formula);
				}

				// The summary-referenced check runs only until one section formula sets the flag.
				if (!formulaqueue.hasSummaryReferncedFml()
						&& ReportTools.isSummaryRefernced(formula, new Scope(
								report, universe, this.queryInfo))) {
					formulaqueue.setHasSummaryReferncedFml(true);
				}

				if (mapped) {
					String tagName = formula.getName();
					Object sectionObj = formulaToSection.get(tagName);
					JetRptSection s = null;
					if (sectionObj instanceof Vector) {
						s = (JetRptSection) (((Vector) sectionObj).elementAt(0));
					} else { // Must be a JetRptSection
						s = (JetRptSection) sectionObj;
					}
					Object breakObj = breakContainers.get(tagName);
					JetRptBreakContainer bc = null;
					if (breakObj instanceof Vector) {
						bc = (JetRptBreakContainer) (((Vector) breakObj)
								.elementAt(0));
					} else {
						bc = (JetRptBreakContainer) breakObj;
					}
					String branchName = resolveBranchName(formula, s, -1, bc);
				}
			}
			else {
				String tagName = formula.getName();
				JetRptSection s = null;
				Object sectionObj = formulaToSection.get(tagName);
				if (sectionObj != null) {
					if (sectionObj instanceof JetRptSection) {
						s = (JetRptSection) sectionObj;
					} else {
						s = (JetRptSection) (((Vector) sectionObj).elementAt(0));
					}
				}
				JetRptBreakContainer bc = null;
				if (breakContainers != null) {
					Object breakObj = breakContainers.get(tagName);
					if (breakObj instanceof Vector) {
						bc = (JetRptBreakContainer) (((Vector) breakObj)
								.elementAt(0));
					} else {
						bc = (JetRptBreakContainer) breakObj;
					}
				}

				// For sums and running totals, the group index is the larger of the aggregations'
				// highest index and the formula's own index from its full group names and
				// htGuiInfo. Example: aggregations up to 1, full group at 2, gives 2. Other
				// formulas keep -1.
				int summaryGroupIdx = -1;
				if (formula.isSumFormula() || tempRunningTotal) {
					maxgidx = computeMaxGroupIdx(formula, mapped);
					summaryGroupIdx = gidx < maxgidx ? maxgidx : gidx;
				}
				// put formula into summary queues
				if (formula.isSumFormula()) {
					int pass_summary = 0;
					if (mapped) {
						String branchName = resolveBranchName(formula, s,
								summaryGroupIdx, bc);
						// move the summary to the group the branch is mapped to
						if (branchToGroupIdx != null) {
							Enumeration bNames = branchToGroupIdx.keys();
							while (bNames.hasMoreElements()) {
								String mapBName = (String) bNames.nextElement();
								if (branchName.equals(mapBName)
										|| branchName.startsWith(mapBName + ".")) {
									int mapIdx = ((Integer) branchToGroupIdx
											.get(mapBName)).intValue();
									if ((groupOrder.elementAt(summaryGroupIdx))
											.equals(groupOrder
													.elementAt(mapIdx)))
										summaryGroupIdx = mapIdx;
								}
							}
						}
					}

					// Global sums go by placement: header and footer queues, or for detail the
					// by-record queue with a pass of at least 1 plus the global detail sum queue;
					// other placements add nothing. Running totals skip these queues.
					if (formula.isGlobal()) {
						if (formula.GUIinfo == 2) {
							if (!tempRunningTotal)
								formulaqueue.addGlobalHSumQueue(formula,
										summaryGroupIdx, groupSize);
						} else if (formula.GUIinfo == 3) {
							if (!tempRunningTotal)
								formulaqueue.addGlobalFSumQueue(formula,
										summaryGroupIdx, groupSize);
						} else if (formula.GUIinfo == 1) {
							pass_summary = pass;
							if (pass_summary < 1)
								pass_summary = 1;
							if (!tempRunningTotal) {
								formulaqueue.addByRecordFormula(formula,
										pass_summary);
								formulaqueue.addGlobalDSumQueue(formula);
							}
						}
					} else {
						// Non-global sums use pass 1 whatever computePass returned, and cross-tab
						// ones stay out of the sum queue.
						pass_summary = 1;
						// formulas of cross tabs are not put into the summary queue
						if (!tempRunningTotal && !isCrossTab) {
							formulaqueue.addSumFormula(formula, pass_summary,
									summaryGroupIdx, groupSize);
						}
					}
					// Running totals go only to the running total queue, with the pass and group
					// index worked out above.
					if (tempRunningTotal) {
						formulaqueue.addRunningTotalFormula(formula,
								pass_summary, summaryGroupIdx, groupSize);
					}
				} else { // added into by-record loop
					if (mapped) {
						String branchName = resolveBranchName(formula, s, -1,
								bc);
					}
					int pass_bl = 0;
					// Group-by formulas use a pass of at least 1; others run in pass 0.
					if (formula.formulainfo.isGroupby) {
						pass_bl = pass;
						if (pass_bl < 1)
							pass_bl = 1;
						if (!tempRunningTotal) {
							formulaqueue.addByRecordFormula(formula, pass_bl);
						}
					} else {
						pass_bl = 0;
						if (!tempRunningTotal) {
							formulaqueue.addByRecordFormula(formula, pass_bl);
						}
					}
					if (tempRunningTotal) {
						formulaqueue.addRunningTotalFormula(formula, pass_bl,
								summaryGroupIdx, groupSize);
					}
				}
			}
		}
		// The cross-tab table is handed to the queue once every formula has been visited.
		formulaqueue.setCMQueue(cmFormulas);
	}

	/**
	 * Method buildSimpleQueue.
	 * 
	 * @param f
	 * @throws UserException
	 */
	private void buildSimpleQueue(HashVector f) throws UserException {
		// Routes formulas like buildQueue, but without branches, cross-tab, dynamic summary or
		// running total handling. Ignored report formulas are skipped entirely, every summary uses
		// group index 0, and aggregations are never added to the summary queue.
		Hashtable fmlnames = formulaqueue.getSectionQueue();
		if (fmlnames != null)
			fmlnames.clear();
		int size0 = allFormulaNames == null ? 0 : allFormulaNames.size();
		for (int i2 = 0; i2 < size0; i2++) {
			String fmln = (String) allFormulaNames.elementAt(i2);
			addDependencies(fmln);
		}
		int size = f.size();
		int groupSize = groupOrder.size();
		formulaqueue.setGroupSize(groupSize);

		JetRptFormula formula;

		for (int i = 0; i < size; i++) {
			formula = (JetRptFormula) f.get(f.elementAt(i));
			String fname = formula.getName();
			String ofname = baseName(fname);

			if (rptFormulas != null && rptFormulas.containsKey(ofname)) {
				if (ignoreFormulas != null && ignoreFormulas.contains(ofname)) {
					continue;
				} else {
					JetUFormula cfFml = (JetUFormula) rptFormulas.get(ofname);
					formulaqueue.addCFFormulas(fname, cfFml);
				}
			}

			// on-the-fly formulas
			if (onTheFlyFormulas != null
					&& onTheFlyFormulas.containsKey(ofname)) {
				JetUFormula flyFml = (JetUFormula) onTheFlyFormulas.get(ofname);
				formulaqueue.addFlyFormulas(fname, flyFml);
			}

			int pass = computePass(formula, f);

			// no-dependencies (const formulas) formula
			if (formula.formulainfo.formulatype.getAttr() == 9) {
				formulaqueue.addConstFmlQueue(formula);
			}

			// formulas evaluated per section
			else if (formula.usePageVars() || formula.isNextPrev()
					|| formula.isNoRecordCalled()) {
				formulaqueue.putSectionQueue(formula, formulaToSection);
				if (fmlWithoutSection != null
						&& fmlWithoutSection.containsKey(formula.getName())) {
					formulaqueue.addContainerQueue(formula);
				}
			}
			else if (formula.isSumFormula()) {
				int summaryGroupIdx = 0;
				// put formula into summary queues
				if (formula.isGlobal()) {
					if (formula.GUIinfo == 2) {
						formulaqueue.addGlobalHSumQueue(formula,
								summaryGroupIdx, groupSize);
					} else if (formula.GUIinfo == 3) {
						formulaqueue.addGlobalFSumQueue(formula,
								summaryGroupIdx, groupSize);
					} else if (formula.GUIinfo == 1) {
						formulaqueue.addByRecordFormula(formula, pass < 1 ? 1
								: pass);
						formulaqueue.addGlobalDSumQueue(formula);
					}
				} else {
					formulaqueue.addSumFormula(formula, pass < 1 ? 1 : pass,
							summaryGroupIdx, groupSize);
				}
			}
			// add the formula to the "by record loop"
			else
			{
				if (formula.formulainfo.isGroupby) {
					formulaqueue.addByRecordFormula(formula, pass < 1 ? 1
							: pass);
				} else {
					formulaqueue.addByRecordFormula(formula, 0);
				}
			}
		}
	}

	/**
	 * Method groupFormulas_S.
	 * 
	 * @throws UserException
	 */
	protected void groupFormulas_S() throws UserException {
		// Routes the registry itself rather than a sorted copy. Global header and footer formulas
		// are marked as sums first, and a summary's group index is the highest of its full group
		// names, its aggregations' indexes and its htGuiInfo base.
		Hashtable fmlnames = formulaqueue.getSectionQueue();
		if (fmlnames != null)
			fmlnames.clear();
		int size0 = allFormulaNames == null ? 0 : allFormulaNames.size();
		for (int i2 = 0; i2 < size0; i2++) {
			String fmln = (String) allFormulaNames.elementAt(i2);
			addDependencies(fmln);
		}
		int size = formulas.size();
		int groupSize = groupOrder.size();
		formulaqueue.setGroupSize(groupSize);

		JetRptFormula formula;
		for (int i = 0; i < size; i++) {
			formula = (JetRptFormula) formulas.get(formulas.elementAt(i));
			if (!formula.formulainfo.isSysVar() && formula.formulainfo.isGlobal
					&& (formula.GUIinfo == 2 || formula.GUIinfo == 3))
				formula.formulainfo.formulatype.setSum(true);

			int pass = computePass(formula, formulas);

			// no-dependencies (const formulas) formula
			if (formula.formulainfo.formulatype.getAttr() == 9) {
				formulaqueue.addConstFmlQueue(formula);
			} else
			// formulas evaluated per section
			if (formula.usePageVars() || formula.isNextPrev()
					|| formula.isNoRecordCalled()) {
				formulaqueue.putSectionQueue(formula, formulaToSection);
			}
			else if (formula.isSumFormula()) {
				int summaryGroupIdx = -1;
				Vector grpnames = formula.getFullGroup();
				int j1 = grpnames.size();
				int tGIdx = 0;
				if (JRLog.isTrace(5)) {
					JRLog
							.trace(
									5,
									"  ### specFunc ###  RptFormulaContainer: The formula ["
											+ formula.getName()
											+ "], prepare to get groupIndex for grpnames... size = "
											+ j1);
				}
				// Scans the full group names from last to first keeping the maximum; names not in
				// groupOrder give -1 and never raise it.
				for (int l = --j1; l >= 0; --l) {
					tGIdx = groupIndexOf((String) grpnames.elementAt(l));
					summaryGroupIdx = tGIdx < summaryGroupIdx ? summaryGroupIdx
							: tGIdx;
				}

				Vector aggs = collectAggregates(formula);
				int k1 = aggs.size();

				for (int s = 0; s < k1; s++) {
					Vector dims = null;
					Object o = null, ime = aggs.elementAt(s);
					Vector v = new Vector();
					if (ime instanceof jet.formula.Aggregation) {
						o = (Aggregation) ime;
						v.addElement(o);
					} else if (ime instanceof MeasureExpression) {
						MeasureExpression imeExp = (MeasureExpression) ime;
						o = imeExp.getAggregation();
						dims = imeExp.getDimensionCollection();
						if (o instanceof CompondAggregation) {
							Aggregation[] besideAggs = ((CompondAggregation) o)
									.getReversedUsedAggs();
							for (int t = 0; t < besideAggs.length; t++)
								v.addElement(besideAggs[t]);
						} else {
							v.addElement(o);
						}
					}

					// Compound aggregations contribute each of their used aggregations' group
					// indexes to the maximum.
					for (int mIdx = 0; mIdx < v.size();) {
						AggDesc agg = ((Aggregation) v.elementAt(mIdx))
								.getAggDesc();
						try {
							int gIdx = this.resolveGroupIndex(agg, formula, dims);
							summaryGroupIdx = gIdx < summaryGroupIdx ? summaryGroupIdx
									: gIdx;
						} catch (DSException e) {
							throw new UserException(225020, new String[] { " formula ["
									+ formula.getName() + "]" }, e);
						}
						mIdx++;
					}
				}

				int cursor = 0;
				Integer base = (Integer) htGuiInfo.get(formula.name.get());
				if (base != null) {
					cursor = base.intValue();
				}
				int maxgidx = cursor < summaryGroupIdx ? summaryGroupIdx : cursor;

				// put formula into summary queues
				if (formula.isGlobal()) {
					if (formula.GUIinfo == 2) {
						formulaqueue.addGlobalHSumQueue(formula, maxgidx,
								groupSize);
					} else if (formula.GUIinfo == 3) {
						formulaqueue.addGlobalFSumQueue(formula, maxgidx,
								groupSize);
					} else if (formula.GUIinfo == 1) {
						formulaqueue.addByRecordFormula(formula, pass < 1 ? 1
								: pass);
						formulaqueue.addGlobalDSumQueue(formula);
					}
				} else {
					formulaqueue.addSumFormula(formula, pass < 1 ? 1 : pass,
							maxgidx, groupSize);
				}
			}
			// add the formula to the "by record loop"
			else
			{
				if (formula.formulainfo.isGroupby) {
					formulaqueue.addByRecordFormula(formula, pass < 1 ? 1
							: pass);
				} else {
					formulaqueue.addByRecordFormula(formula, 0);
				}
			}
		}
	}

	private String resolveFullGroupName(AggDesc agg, JetRptFormula formula,
			Vector dims) throws DSException {
		// Non-dynamic aggregations keep their full group name. For a dynamic summary, the base
		// index from htGuiInfo becomes, outside cross tabs and with dimensions, the computing
		// group's index; that group model maps the name, cut before AggDesc.delim, to its full
		// group-by name. Without such a model the name is unchanged.
		String groupName = agg.getFullGroupName();
		if (agg.isDynamicSummary()) {
			int cursor = 0;
			Integer base = (Integer) htGuiInfo.get(formula.name.get());
			if (base != null) {
				cursor = base.intValue();
			}
			if (dims != null && groupModel != null
					&& !(dataContainer instanceof JetRptCTCrossTab)) {
				int insertIdx = cursor;
				cursor = CMTools.getGroupIndex(insertIdx, dims, groupModel);
				if (JRLog.isTrace(5)) {
					JRLog
							.trace(
									5,
									"  ### getGroupName for aggdesc ###"
											+ "  RptFormulaContainer: The formula ["
											+ formula.getName()
											+ "] get groupIndex is : "
											+ cursor + "  for aggdesc..."
											+ agg + " , which dims = " + dims
											+ ", insertIdx = " + insertIdx);
				}
			}
			GroupModel gm = findGroupModel(groupModel, cursor);
			if (gm != null) {
				int splitIdx = groupName.indexOf(AggDesc.delim);
				if (splitIdx != -1) {
					groupName = groupName.substring(0, splitIdx);
				}
				groupName = gm.jumpGMByParam(groupName).getFullGroupByName();
			}
		}
		return groupName;
	}

	/**
	 * Dynamic summaries follow the path of resolveFullGroupName and end in the found model's
	 * index, or -1. Otherwise groupIndexOf gives the index, replaced by the base index when it is
	 * 0 with a root index set, or when both positions hold the same name. Example: groupOrder [G,
	 * X, G], G found at 0, base 2: result 2.
	 */
	private int resolveGroupIndex(AggDesc agg, JetRptFormula formula,
			Vector dims) throws DSException {

		// -1 when the group cannot be found
		int result = -1;
		String groupName = agg.getFullGroupName();
		if (agg.isDynamicSummary()) {
			int cursor = 0;
			Integer base = (Integer) htGuiInfo.get(formula.name.get());
			if (base != null) {
				cursor = base.intValue();
			}
			if (dims != null && groupModel != null
					&& !(dataContainer instanceof JetRptCTCrossTab)) {

				int insertIdx = cursor;
				cursor = CMTools.getGroupIndex(insertIdx, dims, groupModel);
				if (JRLog.isTrace(5)) {
					JRLog
							.trace(
									5,
									"  ### getGroupIndex for aggdesc ###  RptFormulaContainer: The formula ["
											+ formula.getName()
											+ "] get groupIndex is :"
											+ cursor
											+ "  for aggdesc..."
											+ agg
											+ " , which dims = "
											+ dims
											+ ", insertIdx = " + insertIdx);
				}
			}
			GroupModel gm = findGroupModel(groupModel, cursor);
			if (gm != null) {
				int splitIdx = groupName.indexOf(AggDesc.delim);
				if (splitIdx != -1) {
					groupName = groupName.substring(0, splitIdx);
				}
				result = gm.jumpGMByParam(groupName).getGroupIndex();
			}
		} else {
			result = groupIndexOf(groupName);
			if (result != -1) {
				int cursor = 0;
				Integer base = (Integer) htGuiInfo.get(formula.name.get());
				if (base != null) {
					cursor = base.intValue();
				}
				if (result == 0 && rootGMIdx != -1 && cursor != result) {
					result = cursor;
				}
				if (result != cursor
						&& groupOrder.elementAt(result).equals(
								groupOrder.elementAt(cursor))) {
					result = cursor;
				}
			}
		}

		return result;
	}

	/**
	 * @return the group model with the given group index, or null
	 * @param rootModel
	 *            GroupModel
	 * @param groupIdx
	 *            int
	 */
	private GroupModel findGroupModel(GroupModel rootModel, int groupIdx) {
		// Follows nextToMe from the root and returns the first model with the index; a null root
		// or an unknown index gives null.
		GroupModel groupModel = rootModel;
		while (groupModel != null) {
			if (groupModel.getGroupIndex() == groupIdx) {
				return groupModel;
			}
			groupModel = groupModel.nextToMe();
		}
		return null;
	}

	/**
	 * @return the group index of the group model created by the given object
	 * @param grpStruction
	 *            Object
	 */
	private int findGroupIndexOf(GroupModel rootModel, Object grpStruction) {
		// JetObjects match a creator by instance name; any other object matches only the very same
		// creator object. -1 when none matches.
		int ret = -1;
		boolean isJetObj = false;
		String grpName = null;
		if (grpStruction instanceof JetObject) {
			isJetObj = true;
			grpName = ((JetObject) grpStruction).getInstName();
		}
		GroupModel groupModel = rootModel;
		while (groupModel != null) {
			Object modelCreater = groupModel.getModelCreater();
			if (isJetObj && (modelCreater instanceof JetObject)) {
				if (((JetObject) modelCreater).getInstName().equals(grpName)) {
					return groupModel.getGroupIndex();
				}
			} else if (modelCreater == grpStruction) {
				return groupModel.getGroupIndex();
			}
			groupModel = groupModel.nextToMe();
		}
		return ret;
	}

	/**
	 * Method addDependencies.
	 * 
	 * @param fmlname
	 */
	private void addDependencies(String fmlname) {

		// Recursive and depth first, so references are added before the formula. Names are looked
		// up in pendingFormulas, where setFormulaWhere put each where formula together with its
		// references.
		if (fmlname == null)
			return;
		JetRptFormula formula = (JetRptFormula) pendingFormulas.get(fmlname);
		Vector refs = collectRefNames(formula);
		int size = refs.size();
		if (size == 0) {
			formulaqueue.addFWhere(formula);
		} else {
			for (int i = 0; i < size; i++) {
				addDependencies((String) refs.elementAt(i));
			}
			formulaqueue.addFWhere(formula);
		}
	}

	/**
	 * Method computePass.
	 * 
	 * @param formula
	 * @param jetRptFormulas
	 * @return int
	 * @throws UserException
	 */
	private int computePass(JetRptFormula formula, HashVector jetRptFormulas)
			throws UserException {
		// The result is at least the pass field of every referenced formula, and one more than
		// each aggregation's pass. An aggregation over a DB field gets pass 0, one over a formula
		// takes that formula's pass. Example: summing a field gives 1. With no references and no
		// aggregations the result is -1.
		int groupSize = groupOrder.size();
		Vector refs = collectRefNames(formula);
		int size = refs.size();

		int ret = -1;
		for (int i = 0; i < size; i++) {
			JetRptFormula f = (JetRptFormula) jetRptFormulas.get((String) refs
					.elementAt(i));
			ret = f.pass < ret ? ret : f.pass;
		}
		Vector aggs = collectAggregates(formula);

		int as = aggs.size();
		Vector dims;
		for (int l = 0; l < as; l++) {
			Object o = null, ime = aggs.elementAt(l);
			Vector v = new Vector();
			dims = null;
			if (ime instanceof jet.formula.Aggregation) {
				o = (Aggregation) ime;
				v.addElement(o);
			} else if (ime instanceof MeasureExpression) {
				MeasureExpression imeExp = (MeasureExpression) ime;
				o = imeExp.getAggregation();
				dims = imeExp.getDimensionCollection();
				if (o instanceof CompondAggregation) {
					Aggregation[] besideAggs = ((CompondAggregation) o)
							.getReversedUsedAggs();
					for (int t = 0; t < besideAggs.length; t++)
						v.addElement(besideAggs[t]);
				} else {
					v.addElement(o);
				}
			}

			for (int d = 0; d < v.size(); d++) {
				Aggregation agg = (Aggregation) v.elementAt(d);
				AggDesc aDesc = agg.getAggDesc();

				if (aDesc.onFml) {
					String refName = aDesc.fieldname;
					JetRptFormula refFml = (JetRptFormula) jetRptFormulas
							.get(refName);
					// A formula not registered under the plain field name is found through its
					// dynamic name, mapping 1 for measure expressions and 0 otherwise; it must
					// exist, as its pass is read directly.
					if (refFml == null) {
						refFml = this.findFormulaByName(formula, refName,
								dims != null);
					}
					// The pass is written into the shared aggregation descriptor, and
					// computeGroupIdx later hands it to addSumFunction.
					aDesc.pass = refFml.pass;
				} else
					aDesc.pass = 0;
				ret = aDesc.pass + 1 < ret ? ret : aDesc.pass + 1;
			}
		}
		return ret;
	}

	/**
	 * Puts the aggregations of the formula into the summary queue and returns
	 * the highest group index they need.
	 * 
	 * @param formula
	 * @return int
	 * @throws UserException
	 */
	private int computeGroupIdx(JetRptFormula formula) throws UserException {
		boolean mapped = (fieldToBranch != null);
		int groupSize = groupOrder.size();
		Vector aggs = collectAggregates(formula);
		int asize = aggs.size();
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "  ### specFunc ###  RptFormulaContainer: The formula ["
					+ formula.getName()
					+ "], prepare to get groupIndex for aggdesc... size = "
					+ asize);
		}
		Hashtable aggDescMap = new Hashtable();
		int maxgidx = -1;
		for (int l = 0; l < asize; l++) {
			Vector dims = null;
			Object o = null, ime = aggs.elementAt(l);
			Vector v = new Vector();
			if (ime instanceof jet.formula.Aggregation) {
				o = (Aggregation) ime;
				v.addElement(o);
			} else if (ime instanceof MeasureExpression) {
				MeasureExpression imeExp = (MeasureExpression) ime;
				o = imeExp.getAggregation();
				dims = imeExp.getDimensionCollection();
				if (o instanceof CompondAggregation) {
					Aggregation[] besideAggs = ((CompondAggregation) o)
							.getReversedUsedAggs();
					for (int t = 0; t < besideAggs.length; t++)
						v.addElement(besideAggs[t]);
				} else {
					v.addElement(o);
				}
			}

			for (int d = 0; d < v.size(); d++) {
				Aggregation agg = (Aggregation) v.elementAt(d);
				AggDesc aDesc = agg.getAggDesc();
				String groupName = aDesc.getFullGroupName();
				int gIdx;
				try {
					if (JRLog.isTrace(5)) {
						JRLog.trace(5,
								"  ------### specFunc ###  RptFormulaContainer: aggdesc["
										+ l + "] = " + aDesc
										+ ", aggDesc.getFullGroupName() = "
										+ groupName + ", isDynamicSummary = "
										+ aDesc.isDynamicSummary() + ", dims = "
										+ dims);
					}
					// Each aggregation resolves its own group index; a failed dynamic lookup
					// becomes UserException 225020.
					gIdx = resolveGroupIndex(aDesc, formula, dims);
				} catch (DSException e) {
					throw new UserException(225020, new String[] { " formula ["
							+ formula.getName() + "]" }, e);
				}
				// The maximum is taken before any branch move, so the returned index ignores the
				// move made below.
				maxgidx = gIdx < maxgidx ? maxgidx : gIdx;
				if (mapped) {
					String branchName = resolveBranchName(formula, null, gIdx,
							null);
					// move the aggregation to the group the branch is mapped to
					if (branchToGroupIdx != null) {
						Enumeration bNames = branchToGroupIdx.keys();
						while (bNames.hasMoreElements()) {
							String mapBName = (String) bNames.nextElement();
							if (branchName.equals(mapBName)
									|| branchName.startsWith(mapBName + ".")) {
								int mapIdx = ((Integer) branchToGroupIdx
										.get(mapBName)).intValue();
								// As in buildQueue, the aggregation moves to a mapped index only
								// when both indexes hold the same group name.
								if (groupOrder.elementAt(gIdx).equals(
										groupOrder.elementAt(mapIdx)))
									gIdx = mapIdx;
							}
						}
					}
				}
				try {
					// For measure expression aggregations, the descriptor of the aggregation
					// addSumFunction returns is recorded against the formula's own one.
					Aggregation queuedAgg = formulaqueue.addSumFunction(agg,
							aDesc.pass, gIdx, groupSize);
					if (dims != null) {
						aggDescMap.put(agg.getAggDesc(), queuedAgg.getAggDesc());
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					throw new UserException(225020, new String[] { "The formula ["
							+ formula.getName()
							+ "] request the group which group by ["
							+ groupName
							+ "] , but report template  does not contains such a group" },
							null);
				}
			}
		}
		// Map 1 is set for every formula, even when empty.
		formula.setAggDescMap(1, aggDescMap);
		return maxgidx;
	}

	public FormulaQueue getFormulaQueue() {
		return formulaqueue;
	}

	public Hashtable getFormulaToSection() {
		return formulaToSection;
	}

	// report formulas and calculated fields
	private Hashtable rptFormulas = null;

	/**
	 * Registered formulas whose base name is in rptFormulas, filled by putFormula once per name.
	 */
	HashVector reportFormulas = new HashVector();

	public void setFormulaToSection(Hashtable formulaToSectionHt) {
		if (formulaToSection != null)
			formulaToSection.clear();
		// The argument must be non-null; a clone is stored so propagation never adds entries to
		// the caller's table.
		formulaToSection = (Hashtable) formulaToSectionHt.clone();
	}

	public void setRptFormulas(Hashtable htRptFormulas) {
		rptFormulas = htRptFormulas;
	}

	private Object getOnTheFlyFormula(String fmlName) {
		// Looks the base name up in rptFormulas only; onTheFlyFormulas is not consulted.
		String ofname = baseName(fmlName);
		Object rfml = null;
		if (rptFormulas != null) {
			rfml = rptFormulas.get(ofname);
		}
		return rfml;
	}

	public HashVector getReportFormulas() {
		return reportFormulas;
	}

	public void setHtOnTheFlyFlms(Hashtable h) {
		onTheFlyFormulas = h;
	}

	/**
	 * method get onTheFlyFormulas
	 */
	public Hashtable getHtOnTheFlyFlms() {
		return onTheFlyFormulas;
	}

	public void setOnTheFlyParameter(Hashtable ht) {
		paramByName = ht;
	}

	public Hashtable getOnTheFlyParameter() {
		return paramByName;
	}

	public JetUResourceEntity getResourceByName(String strName) {
		return findResource(strName, false);
	}

	/**
	 * The three tables are searched by the upper-cased name and the scope by the text as given;
	 * withPath is passed on to the scope only.
	 */
	private JetUResourceEntity findResource(String text, boolean withPath) {
		JetUResourceEntity measure = null;
		if (paramByName != null) {
			measure = (JetUResourceEntity) paramByName.get(text.toUpperCase());
		}
		if (measure == null && onTheFlyFormulas != null) {
			measure = (JetUFormula) onTheFlyFormulas.get(text.toUpperCase());
		}
		if (measure == null && refDymSumFormulas != null) {
			measure = (JetUResourceEntity) refDymSumFormulas.get(text
					.toUpperCase());
		}
		if (measure == null) {
			Object obj = new Scope(report, universe, queryInfo)
					.getResourceObject(text, withPath);
			if (obj instanceof JetUResourceEntity) {
				measure = (JetUResourceEntity) obj;
			}
		}
		return measure;
	}

	/**
	 * Base names of report formulas to leave out of the queues; buildQueue still resolves their
	 * branch in mapped mode.
	 */
	private Vector ignoreFormulas = null;

	/**
	 * Formulas registered by putMeasureFormula under a "#_#" name, plus any set from outside, by
	 * upper-case name; they parse without global variables and are a lookup source in
	 * findResource.
	 */
	private Hashtable refDymSumFormulas;

	public void setCFFlmsForIgnore(Vector v) {
		ignoreFormulas = v;
	}

	/**
	 * method get CFFlmsForIgnore
	 */
	public Vector getCFFlmsForIgnore() {
		return ignoreFormulas;
	}

	public void setHtRefDymSumFormulas(Hashtable t) {
		// Copies the given table; a null argument keeps the current one.
		if (t != null) {
			refDymSumFormulas = new Hashtable();
			refDymSumFormulas.putAll(t);
		}
	}

	/**
	 * method get HtRefDymSumFormulas
	 */
	public Hashtable getHtRefDymSumFormulas() {
		return refDymSumFormulas;
	}

	/**
	 * Registers a formula built for a referenced dynamic summary.
	 * @param name
	 * @param refdymfml
	 */
	private void addRefDymSumFormula(String name, JetUFormula refdymfml) {
		if (refDymSumFormulas == null)
			refDymSumFormulas = new Hashtable();
		// The first formula stored for an upper-cased name is kept.
		if (!refDymSumFormulas.containsKey(name.toUpperCase())) {
			refDymSumFormulas.put(name.toUpperCase(), refdymfml);
		}
	}

	/**
	 * Upper-case names of the per-group formulas built by putMeasureFormula, plus any list set
	 * from outside.
	 */
	private Vector runtimeColumnNames = null;

	public void setAllRefDymSumFormulaRuntimeColumnNames(Vector v) {
		if (v != null) {

			// Copies the given list; a null argument keeps the current one.
			runtimeColumnNames = new Vector();
			runtimeColumnNames.addAll(v);
		}
	}

	/**
	 * Adds the upper-case name to the runtime column names.
	 */
	private void addRunningTotalName(String name) {
		if (runtimeColumnNames == null) {
			runtimeColumnNames = new Vector();
		}
		// Names are upper-cased before the check, so differently cased names count as one.
		if (!runtimeColumnNames.contains(name.toUpperCase())) {
			runtimeColumnNames.add(name.toUpperCase());
		}
	}

	/**
	 * method get AllRefDymSumFormulaRuntimeColumnNames
	 */
	public Vector getAllRefDymSumFormulaRuntimeColumnNames() {
		return runtimeColumnNames;
	}

	@Override
	public SymbolInfo getMeasure(String s) {
		return null;
	}

	@Override
	public Hashtable getGlobalVarContainer() {
		// A new empty table on every call, so entries put into it are not kept.
		return new Hashtable();
	}

	/**
	 * Break container, or Vector of them, per formula name; propagation adds entries for
	 * referenced formulas, and buildQueue reads it directly in mapped mode.
	 */
	private Hashtable breakContainers = null;

	public Hashtable getFormulaToBreakContainer() {
		return breakContainers;
	}

	public void setFormulaToBreakContainer(Hashtable formulaToBreakContainer) {
		if (breakContainers != null)
			breakContainers.clear();
		// The argument must be non-null; a clone is stored so propagation leaves the caller's
		// table alone.
		this.breakContainers = (Hashtable) formulaToBreakContainer.clone();
	}

	/**
	 * Method addUnique.
	 * 
	 * @param v
	 * @param b
	 */
	private void addUnique(Vector v, String b) {
		// Keeps v free of prefix pairs: if an element starts with b, b is dropped; if b starts
		// with an element, that element is replaced by b at the end. Example: v [A.B] with b A
		// stays [A.B]; with b A.B.C it becomes [A.B.C].
		if (b == null)
			return;
		for (int j = 0; j != v.size(); j++) {
			String b1 = (String) v.elementAt(j);
			if (b1.startsWith(b)) {
				return;
			} else if (b.startsWith(b1)) {
				v.remove(j);
				v.add(b);
				return;
			}
		}
		v.addElement(b);
	}

	/**
	 * Method mergeGroupNames.
	 * 
	 * @param b1
	 * @param b2
	 * @return String
	 */
	private String mergeGroupNames(String b1, String b2) {
		// If one name starts with the other, the longer one is returned, and a single null gives
		// the other name; two nulls give "". Otherwise the result is the run of leading dotted
		// segments of b1 that also lead b2, checked one segment at a time.
		if ((b2 != null && (b1 == null || b2.startsWith(b1)))) {
			return b2;
		}
		if ((b1 != null && (b2 == null || b1.startsWith(b2)))) {
			return b1;
		}
		if (b1 == null && b2 == null)
			return "";
		String returnV = "";
		String b3 = "";
		String b4 = b1;
		int index = b4.indexOf(".");
		// The last segment of b1 is never a candidate, as only segments followed by a dot are
		// taken.
		while (index != -1) {
			b3 = b4.substring(0, index);
			b4 = b4.substring(index + 1);
			String candidate;
			if (returnV.equals("")) {
				candidate = returnV + b3;
			} else {
				candidate = returnV + "." + b3;
			}
			if (!b2.equals(candidate) && !b2.startsWith(candidate + ".")) {
				break;
			}
			returnV = candidate;
			index = b4.indexOf(".");
		}
		return returnV;
	}

	/**
	 * Method branchNameOf.
	 * 
	 * @param section
	 * @return String
	 */
	private String branchNameOf(JetRptSection section) {
		// Parallel detail panels and parallel group panels give their own branch name. A group
		// panel gives the branch of its group-by name, after parameter replacement, from the field
		// map or else from formula branches, possibly null; any other parent gives "".
		if (section instanceof JetRptParallelDetailPanel) {
			return ((JetRptParallelDetailPanel) section).branchName
					.get();
		}
		JetContainable parent = section.getParent();
		if (parent instanceof JetRptParallelGroupPanel) {
			return ((JetRptParallelGroupPanel) parent).branchName.get();
		} else if (parent instanceof JetRptGroupPanel) {
			String actName = JGroupInitializer
					.getBasedGroupByInfofromGroupPanel((JetRptGroupPanel) parent,
							universe,
							(queryInfo == null ? null : queryInfo
									.getDatasourceName()),
							(queryInfo == null ? null : queryInfo
									.getQueryName()), "")[0];

			ParamDesc actNameCode = (ParamDesc) parameters.get(actName);
			if (actNameCode != null) {
				actName = actNameCode.getValue().toString();
			}

			String groupName = (String) fieldToBranch.get(actName);
			if (groupName == null)
				groupName = (String) formulaToBranch.get(actName);
			return groupName;
		} else
			return "";
	}

	/**
	 * Method findFormulaByName.
	 * 
	 * @param formula
	 * @param refName
	 * @param isDyM
	 * @return JetRptFormula
	 */
	private JetRptFormula findFormulaByName(JetRptFormula formula,
			String refName, boolean isDyM) {
		// The dynamic name from the formula's mapping (1 for measure expressions, 0 otherwise)
		// replaces refName when present, and the registry, not the table being queued, is
		// searched.
		String fmlName = refName;

		String dyNameMapfmlName = formula.getDynamicName(isDyM ? 1 : 0,
				refName);
		if (dyNameMapfmlName != null) {
			fmlName = dyNameMapfmlName;
		}
		return (JetRptFormula) formulas.get(fmlName);
	}

	/**
	 * Returns the index of the group in the group order, or -1.
	 */
	private int groupIndexOf(String groupName) {
		// Without AggDesc.delim, the name, or its parameter's upper-cased value, must equal a
		// groupOrder entry; failing that, the first entry starting with the name plus the
		// delimiter is taken. Example: DATE with only DATE plus the delimiter and a suffix at
		// index 1 gives 1. -1 when nothing matches.
		int groupIdx = -1;
		String groupInfo = groupName;
		String aggFunc = null;
		int aggFuncIdx = groupInfo.indexOf(AggDesc.delim);
		if (aggFuncIdx == -1) {

			String actName = groupInfo;
			ParamDesc actNameCode = (ParamDesc) parameters.get(actName);
			if (actNameCode != null) {
				actName = actNameCode.getValue().toString().toUpperCase();
			}

			groupInfo = actName;
			int partialIdx = -1;
			for (int i = 0, size = groupOrder.size(); i < size; i++) {
				String gN = (String) groupOrder.elementAt(i);
				if (gN.equals(groupInfo)) {
					groupIdx = i;
					break;
				} else if (partialIdx == -1
						&& gN.startsWith(groupInfo + AggDesc.delim)) {
					partialIdx = i;
				}
			}
			if (groupIdx == -1 && partialIdx != -1) {
				groupIdx = partialIdx;
			}
		} else {
			// With the delimiter, the part after it is kept and a parameter name before it is
			// replaced by the parameter's upper-cased value.
			String tGName = groupInfo.substring(0, aggFuncIdx);
			aggFunc = groupInfo.substring(aggFuncIdx + AggDesc.delim.length());

			ParamDesc paramDesc = (ParamDesc) parameters.get(tGName);
			if (paramDesc != null) {
				String actName = paramDesc.getValue().toString().toUpperCase();
				groupInfo = groupInfo.replaceFirst(tGName, actName);
				tGName = actName;
			}
			boolean isDate = false;
			JetUResourceEntity dsFld = getResourceByName(tGName);
			if (dsFld != null) {
				// Date, time and timestamp fields are compared through
				// SumrySpecKeyTool.eqaulsIgnTimZon; any other name needs an exact match.
				int sqlType = dsFld.getColDesc().getSqlType();
				if (sqlType == Types.DATE || sqlType == Types.TIME
						|| sqlType == Types.TIMESTAMP) {
					isDate = true;
				}
			}
			// date groups are compared ignoring the time zone
			for (int i = 0; i < groupOrder.size(); i++) {
				String elemGID = (String) groupOrder.elementAt(i);
				if (isDate)
				{
					if (SumrySpecKeyTool.eqaulsIgnTimZon(elemGID, groupInfo)) {
						groupIdx = i;
						break;
					}
				} else {
					if (elemGID.equals(groupInfo)) {
						groupIdx = i;
						break;
					}
				}
			}

		}

		if (JRLog.isTrace(5)) {
			JRLog.trace(5,
					"  ------*****### specFunc ### "
							+ " RptFormulaContainer.getGroupIndex(...) = "
							+ groupIdx + ":   groupName = " + groupName
							+ ", groupInfo = " + groupInfo);
		}
		return groupIdx;
	}

	/**
	 * Method computeMaxGroupIdx.
	 * 
	 * @param formula
	 * @param mapped
	 * @return int
	 * @throws UserException
	 */
	private int computeMaxGroupIdx(JetRptFormula formula, boolean mapped)
			throws UserException {

		String tagName = formula.getName();
		Object sectionObj = formulaToSection.get(tagName);
		JetRptSection s = null;
		if (sectionObj != null) {
			if (sectionObj instanceof JetRptSection) {
				s = (JetRptSection) sectionObj;
			} else {
				s = (JetRptSection) (((Vector) sectionObj).elementAt(0));
			}
		}
		JetRptBreakContainer bc = null;
		if (breakContainers != null) {
			Object breakObj = breakContainers.get(tagName);
			if (breakObj instanceof Vector) {
				bc = (JetRptBreakContainer) (((Vector) breakObj).elementAt(0));
			} else {
				bc = (JetRptBreakContainer) breakObj;
			}
		}

		// Starts at -1 and takes the highest index among the full group names, then is raised to
		// the htGuiInfo base (0 when absent), so the result is never below 0. Example: names not
		// found and no base give 0.
		int maxgidx = -1;
		Vector grpnames = formula.getFullGroup();
		int j1 = grpnames.size();
		int t = 0;
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "  ### specFunc ### "
					+ " RptFormulaContainer: The formula [" + formula.getName()
					+ "], prepare to get groupIndex for grpnames... size = "
					+ j1);
		}
		for (int l = --j1; l >= 0; --l) {
			t = groupIndexOf((String) grpnames.elementAt(l));
			maxgidx = t < maxgidx ? maxgidx : t;
		}

		int cursor = 0;
		Integer base = (Integer) htGuiInfo.get(formula.name.get());
		if (base != null) {
			cursor = base.intValue();
		}
		maxgidx = cursor < maxgidx ? maxgidx : cursor;

		return maxgidx;
	}

	/**
	 * Running total descriptors that received a column name in the current buildQueue run; equal
	 * descriptors share the column of the first one stored.
	 */
	Vector aggDescs_RunningTotal = new Vector();

	/**
	 * method get aggDescs_RunningTotal
	 */
	public Vector getAggDescs4RunningTotal() {
		return aggDescs_RunningTotal;
	}

	/**
	 * Assigns column names to the running total aggregations of the formula.
	 * @param formula
	 * @param htAggDescs_jf
	 */
	private void mapRunningTotalDescs(JetRptFormula formula,
			Hashtable htAggDescs_jf) {
		// htAggDescs_jf holds per formula type an array of lists: element 0 running total
		// descriptors, element 1 dynamic summary ones. The type follows from whether the base name
		// is a report formula, an on-the-fly formula, or neither.
		if (htAggDescs_jf != null) {
			Vector aggs = collectAggregates(formula);
			String fmlName = formula.getName();
			Vector htAggDescs = null;
			String fmlName_bs = baseName(fmlName);
			if (rptFormulas != null && rptFormulas.containsKey(fmlName_bs)) {
				Vector[] htAggDescs_cppts = (Vector[]) htAggDescs_jf
						.get(FormulaTools.TYPE_JAVAFORMULA_CF);
				if (htAggDescs_cppts != null) {
					htAggDescs = htAggDescs_cppts[0];
				}
			} else if (onTheFlyFormulas != null
					&& onTheFlyFormulas.containsKey(fmlName_bs)) {
				Vector[] htAggDescs_lowOFMS = (Vector[]) htAggDescs_jf
						.get(FormulaTools.TYPE_JAVAFORMULA_ONFLY);
				if (htAggDescs_lowOFMS != null) {
					htAggDescs = htAggDescs_lowOFMS[0];
				}
			} else {
				Vector[] htAggDescs_sqe = (Vector[]) htAggDescs_jf
						.get(FormulaTools.TYPE_JAVAFORMULA_CAT);
				if (htAggDescs_sqe != null) {
					htAggDescs = htAggDescs_sqe[0];
				}
			}
			int k1 = aggs.size();
			boolean isSummary = (formula instanceof JetRptSummary);
			// Only plain Aggregation objects are checked; measure expressions in the list are
			// passed over.
			for (int l = 0; l < k1; l++) {

				Aggregation agg = null;
				AggDesc aDesc = null;
				Object o = null;

				o = aggs.elementAt(l);
				if (o instanceof jet.formula.Aggregation) {
					agg = (Aggregation) o;
				}

				if (agg != null) {
					aDesc = agg.getAggDesc();
				}

				if (aDesc != null && aDesc.isRunningTotal()) {

					// The column name is cleared first, so a descriptor that finds no source keeps
					// none.
					aDesc.setColName(null);
					AggDesc colAggDesc = null;
					if (htAggDescs != null) {
						for (int i = 0; i < htAggDescs.size(); i++) {
							if (aDesc.equals(htAggDescs.elementAt(i))) {
								colAggDesc = (AggDesc) htAggDescs.elementAt(i);
								break;
							}
						}
					}
					// Column name sources, first found wins: an equal descriptor already collected
					// in this run, the matching given descriptor, then a new random name.
					// Non-summary formulas without a matching given descriptor get no column at
					// all.
					String defaultColName = null;
					if (colAggDesc != null || isSummary) {
						int idx = aggDescs_RunningTotal.indexOf(aDesc);
						if (idx != -1)
							defaultColName = ((AggDesc) aggDescs_RunningTotal
									.elementAt(idx)).getColName();
						if (defaultColName == null && colAggDesc != null)
							defaultColName = colAggDesc.getColName();
						if (defaultColName == null)
							defaultColName = generateColName();
						// A new descriptor is appended to the type's list, or to a new local list
						// when the table had none.
						if (colAggDesc == null) {
							aDesc.setColName(defaultColName);
							if (htAggDescs == null) {
								htAggDescs = new Vector();
							}
							htAggDescs.addElement(aDesc);
						}
						else {
							// The given descriptor takes the chosen name, so it and the formula's
							// descriptor name the same column.
							if (colAggDesc.getColName() == null
									|| !defaultColName.equals(colAggDesc
											.getColName()))
								colAggDesc.setColName(defaultColName);
							aDesc.setColName(defaultColName);
						}

						if (aDesc.getColName() != null) {
							if (!aggDescs_RunningTotal.contains(aDesc)) {
								aggDescs_RunningTotal.addElement(aDesc);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Copies the referenced aggregations; a summary keeps only the first one.
	 * @param formula
	 * @return
	 */
	private Vector copyAggregations(JetRptFormula formula) {
		// Null when the info has no aggregation list; the Vector is new, but its elements are the
		// info's own aggregation objects.
		Vector aggs = null;
		Vector upAggs = formula.formulainfo.refAggregation;
		if (upAggs != null) {
			aggs = new Vector();
			if (formula instanceof JetRptSummary) {
				if (upAggs.size() > 0) {
					aggs.addElement(upAggs.elementAt(0));
				}
			} else {
				aggs.addAll(upAggs);
			}
		}
		return aggs;
	}

	private String generateColName() {
		// Hyphens of the random UUID become underscores, so the name holds only letters, digits
		// and underscores: "AggR_" followed by 36 characters.
		return "AggR_"
				+ UUID.randomUUID().toString().replace('-', '_').toString();
	}

	/**
	 * Maps the dynamic summary aggregations of the formula to the given ones.
	 * @param formula
	 * @param htAggDescs_jf
	 */
	private void mapDynamicAggDescs(JetRptFormula formula,
			Hashtable htAggDescs_jf) {
		// Builds map 0 of the formula: for each dynamic summary aggregation, the equal descriptor
		// from the type's element-1 list maps to the formula's own descriptor. Customized dynamic
		// measures use the BV list; other MeasureInfo dynamic summaries find no list and get an
		// empty map.
		if (htAggDescs_jf != null) {
			Vector aggs = collectAggregates(formula);
			String fmlName = formula.getName();
			Vector dependVector = null;
			String fmlName_bs = baseName(fmlName);
			if (rptFormulas != null && rptFormulas.containsKey(fmlName_bs)) {
				Vector[] htAggDescs_cppts = (Vector[]) htAggDescs_jf
						.get(FormulaTools.TYPE_JAVAFORMULA_CF);
				if (htAggDescs_cppts != null) {
					dependVector = htAggDescs_cppts[1];
				}
			} else if (onTheFlyFormulas != null
					&& onTheFlyFormulas.containsKey(fmlName_bs)) {
				Vector[] htAggDescs_lowOFMS = (Vector[]) htAggDescs_jf
						.get(FormulaTools.TYPE_JAVAFORMULA_ONFLY);
				if (htAggDescs_lowOFMS != null) {
					dependVector = htAggDescs_lowOFMS[1];
				}
			} else if (dynamicSummary != null
					&& dynamicSummary.containsKey(fmlName)
					&& dynamicSummary.get(fmlName) instanceof MeasureInfo) {
				MeasureInfo dyMeaInfo = (MeasureInfo) dynamicSummary
						.get(fmlName);
				if (dyMeaInfo.isCustomized()) {
					Vector[] htAggDescs_bl = (Vector[]) htAggDescs_jf
							.get(FormulaTools.TYPE_JAVAFORMULA_BV);
					if (htAggDescs_bl != null) {
						dependVector = htAggDescs_bl[1];
					}
				}

			} else {
				Vector[] htAggDescs_sqe = (Vector[]) htAggDescs_jf
						.get(FormulaTools.TYPE_JAVAFORMULA_CAT);
				if (htAggDescs_sqe != null) {
					dependVector = htAggDescs_sqe[1];
				}
			}
			int k1 = aggs.size();
			Object o = null;

			AggDesc colAggDesc = null;
			boolean isSummary = (formula instanceof JetRptSummary);
			Hashtable dymDescs = new Hashtable();
			for (int l = 0; l < k1; l++) {
				Aggregation agg = null;
				AggDesc aDesc = null;
				colAggDesc = null;

				o = aggs.elementAt(l);
				if (o instanceof jet.formula.Aggregation) {
					agg = (Aggregation) o;
				}

				if (agg != null) {
					aDesc = agg.getAggDesc();
					if (aDesc.isDynamicSummary()) {
						if (dependVector != null) {
							for (int i = 0; i < dependVector.size(); i++) {
								if (aDesc.equals(dependVector.elementAt(i))) {
									colAggDesc = (AggDesc) dependVector
											.elementAt(i);
									break;
								}
							}
						}
						if (colAggDesc != null) {
							dymDescs.put(colAggDesc, aDesc);
						}
					}

				}
			}
			formula.setAggDescMap(0, dymDescs);
		}
	}

	/**
	 * Returns the upper-case name without the "#_#" or "@_@" group suffix.
	 * 
	 * @return java.lang.String
	 */
	private String baseName(String fmlName) {
		// A name in refDymSumFormulas loses everything from "#_#"; a name in dynamicSummary loses
		// everything from "@_@" when that separator does not start the name. Example: AMT#_#G1
		// gives AMT; other names are only upper-cased.
		String tempSt = fmlName.toUpperCase();
		if (refDymSumFormulas != null && refDymSumFormulas.containsKey(tempSt)) {
			return tempSt.substring(0, tempSt.indexOf("#_#"));
		}
		if (dynamicSummary != null && dynamicSummary.containsKey(tempSt)
				&& tempSt.indexOf("@_@") > 0) {
			return tempSt.substring(0, tempSt.indexOf("@_@"));
		}
		return tempSt;
	}

	/**
	 * Method findContainerOf.
	 * 
	 * @param formula
	 * @return Object
	 */
	private Object findContainerOf(JetRptFormula formula) {
		// Gives the group panel parent of the first section; without sections, the last break
		// container when it is a group panel, then a GroupStructionInfo from fmlWithoutSection,
		// which takes precedence; null otherwise.
		Object cts = null;

		Object sections = formulaToSection.get(formula.getName());
		if (sections != null) {
			JetRptSection section = null;
			if (sections instanceof Vector) {
				Vector secV = (Vector) sections;
				if (secV.size() > 0) {
					section = (JetRptSection) secV.elementAt(0);
				}
			} else { // instanceof JetRptSection
				section = (JetRptSection) sections;
			}
			if (section != null) {
				Object parent = section.getParent();

				if (parent instanceof JetRptGroupPanel)
				{
					cts = parent;
				}
			}
		} else {
			Object breakObj = null;
			if (breakContainers != null) {
				breakObj = breakContainers.get(formula.getName());
				if (breakObj != null) {
					JetRptBreakContainer bc = null;
					if (breakObj instanceof Vector) {
						bc = (JetRptBreakContainer) (((Vector) breakObj)
								.lastElement());
					} else {
						bc = (JetRptBreakContainer) breakObj;
					}
					if (bc instanceof JetRptGroupPanel) {
						cts = bc;
					}
				}
			}

			if (fmlWithoutSection != null
					&& fmlWithoutSection.containsKey(formula.getName())) {
				Object obj = fmlWithoutSection.get(formula.getName());
				if (obj instanceof GroupStructionInfo) {
					cts = obj;
				}
			}
		}
		return cts;
	}

	/**
	 * Returns the index of the group whose group info matches the name.
	 * 
	 * @param rootModel
	 *            GroupModel
	 * @param groupName
	 *            String
	 * @return int
	 */
	private int findGroupInsertIndex(GroupModel rootModel, String groupName) {
		// Compares the name, ignoring case, with each model's template info, and stops at the
		// first match; the data container's own instance name maps to 0 and overrides a model
		// match.
		int ret = -1;
		String grpName = null;
		GroupModel groupModel = rootModel;
		while (groupModel != null) {
			grpName = groupInfoOf(groupModel);
			if (grpName.equalsIgnoreCase(groupName)) {
				ret = groupModel.getGroupIndex();
				break;
			}

			groupModel = groupModel.nextToMe();
		}

		if (dataContainer != null) {
			String dcGrpName = dataContainer.getInstName();
			if (dcGrpName.equalsIgnoreCase(groupName)) {
				ret = 0;
			}
		}

		return ret;
	}

	private String groupNameAt(GroupModel rootModel, int index) {
		// An unknown index finds no model, so groupInfoOf falls back to the data container as
		// creator.
		GroupModel gm = findGroupModel(rootModel, index);
		return groupInfoOf(gm);
	}

	/**
	 * Returns the template UI info of the creator of the group model.
	 * @param groupModel
	 *            GroupModel
	 * @return String
	 */
	private String groupInfoOf(GroupModel groupModel) {
		Object creater = null;
		if (groupModel != null) {
			creater = groupModel.getModelCreater();
		}
		if (creater == null) {
			creater = dataContainer;
		}
		// The top container is used only for JetRptObject creators; GroupStructionInfo creators
		// resolve through the data container and the group info key, and any other creator gives
		// "".
		IDataContainer topDC = EngineTools
				.getDataContainer((JetObject) dataContainer);
		String grpName = "";
		if (creater instanceof GroupStructionInfo) {
			GroupStructionInfo grpInfo = (GroupStructionInfo) creater;
			String groupInfoKey = EngineTools.getGroupInfoKey(grpInfo);
			grpName = EngineTools.getTemplateUIInfo(dataContainer, groupInfoKey);
		} else if (creater instanceof JetRptObject) {
			grpName = EngineTools.getTemplateUIInfoWithGroupUI(topDC,
					(JetRptObject) creater);
		}
		return grpName;
	}
}
