package jet.rptengine.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.FormulaInfo;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.application.cm.MeasureExpression;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Static helpers for running-total and dynamic-summary formulas: they pick out the group formulas,
 * aggregations and result columns those formulas depend on.
 */
public class FormulaTools {
	public static int TYPE_JAVAFORMULA_CAT = 0;
	public static int TYPE_JAVAFORMULA_CF = 1;
	public static int TYPE_JAVAFORMULA_ONFLY = 2;
	public static int TYPE_JAVAFORMULA_BV = 2;


	/**
	 * return true if the running total formula references a group formula
	 * else return false
	 * @param formulaQueue FormulaQueue
	 * @param runTotalFormula JetRptFormula
	 * @return boolean
	 */
	public static boolean isRefGroupFml(FormulaQueue	formulaQueue,JetRptFormula runTotalFormula) {
		// Only running totals are checked; any other formula returns false without scanning the
		// queue.
		if (!runTotalFormula.isRunningTotal()) return false;

		// Names are upper-cased on both sides, so the match ignores case. For example, a reference
		// to "total" finds a group formula named "Total".
		Vector groupFmlList = new Vector();
		Vector groupFmlQueue;
		// Collects group formula names from every group index, skipping indexes that have no
		// queue.
		for (int i = 0, n = formulaQueue.getGroupSize(); i < n; i++) {
			groupFmlQueue = formulaQueue.getSumFmlQueue(1, i);
			if (groupFmlQueue != null) {
				for (int j = 0; j < groupFmlQueue.size(); j++) {
					String groupFmlName = ((JetRptFormula)groupFmlQueue.elementAt(j)).getName().toUpperCase();
					if (!groupFmlList.contains(groupFmlName)) groupFmlList.addElement(groupFmlName);
				}
			}
		}
		Vector refFmlNames = runTotalFormula.getRefFormuFld();
		String refFmlName;
		for (int i = 0; i < refFmlNames.size(); i++) {
			refFmlName = ((String)refFmlNames.elementAt(i)).toUpperCase();
			if (groupFmlList.contains(refFmlName)) return true;
		}
		return false;
	}

	/**
	 * @param javaFormula the JavaFormula object for running total.
	 * @return a vector of AggDesc containing all running total AggDesc used in javaFormula.
	 */
	public static Vector getRunTotalAggDescs(JavaFormula javaFormula) {
		Vector runTotalAggDescs = new Vector();
		if (javaFormula != null) {
			Vector allUsedAggDescs = javaFormula.getUsedAggDescs();
			if (allUsedAggDescs != null) {
				AggDesc aggDesc;
				for (int i = 0; i < allUsedAggDescs.size(); i++) {
					aggDesc = (AggDesc)allUsedAggDescs.elementAt(i);
					if (aggDesc.isRunningTotal()) runTotalAggDescs.addElement(aggDesc);
				}
			}
		}
		return runTotalAggDescs;
	}

	/**
	 * This method generate the DbColDesc list used to store data for aggregation functions used in running total formula.
	 * @param originalColDescs the list of DbColDesc which describe the columns in result set, and also new columns
	 * 		which store data for aggregation function are added into this list.
	 * @param descsForRunTotal the list of AggDesc object which been used in running total formula. The field name
	 * 		attribute of these AggDesc object can be mapped to column in result set.
	 */
	public static void appendRunningTotalAggDescColDescs(Vector originalColDescs, Vector descsForRunTotal) {
		// Appends to originalColDescs in place. Nothing happens if either list is null.
		if (descsForRunTotal == null || originalColDescs == null) return;

		// Keyed by upper-cased column name, so if two columns differ only in case, the later one
		// wins.
		Hashtable htColDescs = new Hashtable();
		DbColDesc colDesc;
		for (int i = 0; i < originalColDescs.size(); i++) {
			colDesc = (DbColDesc)originalColDescs.elementAt(i);
			htColDescs.put(colDesc.getColName().toUpperCase(), colDesc);
		}

		String colName;
		for (Enumeration e = descsForRunTotal.elements(); e.hasMoreElements();) {
			AggDesc aggDesc = (AggDesc)e.nextElement();
			// An AggDesc with no column name, or whose field matches no existing column, adds
			// nothing. Each match appends a column with no duplicate check. New columns are not
			// put in the lookup table, so they cannot serve as source fields in this call.
			if (aggDesc.getColName() != null) {
				colName = aggDesc.getColName();
				DbColDesc fldColDesc = (DbColDesc)htColDescs.get(aggDesc.fieldname.toUpperCase());
				if (fldColDesc != null) {
					// The new column's type comes from the aggregation code plus the source
					// column's SQL type and currency flag.
					colDesc = Aggregation.getColDesc(aggDesc.aggCode, fldColDesc.getSqlType(), fldColDesc.isCurrency());
					colDesc.setColName(colName.toUpperCase());
					originalColDescs.addElement(colDesc);
				}
			}
		}
	}

	/**
	 * Build formula queue for formula groups of running total.
	 * @param groupNames the names of formula groups.
	 * @param runTotalFmlQueue the formula queue of the report which contains this running total formula.
	 * @return the FormulaQueue object containing the formula groups specified by groupNames.
	 */
	public static FormulaQueue buildFormulaQueueForSpecGroupFormula(Vector groupNames, FormulaQueue runTotalFmlQueue) {
		FormulaQueue queue = null;
		// Null is returned both for a missing queue and for a null or empty name list.
		if (runTotalFmlQueue == null) return queue;

		if (groupNames != null && groupNames.size() > 0) {
			queue = new FormulaQueue();
			int groupNum = runTotalFmlQueue.getGroupSize();
			Vector groupFormulas, groupFuncs;
			String fmlName;
			JetRptFormula formula,clonedFml;
			Aggregation function, clonedFunc;
			Vector aggregations = new Vector();
			for (int i = 0; i < groupNum; i++) {
				groupFormulas = runTotalFmlQueue.getSumFmlQueue(1, i);
				if (groupFormulas != null) {
					for (int j = 0; j < groupFormulas.size(); j++) {
						formula = (JetRptFormula)groupFormulas.elementAt(j);
						fmlName = formula.getName();
						// This is an exact, case-sensitive match, unlike the one in isRefGroupFml.
						if (groupNames.contains(fmlName)) {
							// The clone, not the report's formula, is reset and queued.
							clonedFml = formula.clone();
							clonedFml.resetAggDesc();
							queue.addSumFormula(clonedFml, 1, i, groupNum);

							// Add all aggregation functions that this group formula referenced and need be
							// processed for running total into vector aggregations.
							Vector refAggs = formula.formulainfo.refAggregation;
							if (refAggs != null) aggregations.addAll(refAggs);
						}
					}
				}
			}

			// for the aggregations in vector aggregations, they should be added to the summary function queue.
			for (int i = 0; i < groupNum; i++) {
				groupFuncs = runTotalFmlQueue.getSumFuncQueue(0, i);
				if (groupFuncs != null) {
					for (int j = 0; j < groupFuncs.size(); j++) {
						function = (Aggregation)groupFuncs.elementAt(j);
						if (aggregations.contains(function)) {
							clonedFunc = function.deepClone(true);
							clonedFunc.reset();
							queue.addSumFunction(clonedFunc, 0, i, groupNum);
						}
					}
				}
			}
		}
		return queue;
	}

	/**
	 * Get list of dynamic aggregation descriptions used in java formula.
	 * @param javaFormula
	 * @return list of AggDesc.
	 */
	public static Vector getDynamicAggDescs(JavaFormula javaFormula) {
		Vector dynamicAggDescs = new Vector();
		if (javaFormula != null) {
			Vector allUsedAggDescs = javaFormula.getUsedAggDescs();
			if (allUsedAggDescs != null) {
				AggDesc aggDesc;
				for (int i = 0; i < allUsedAggDescs.size(); i++) {
					aggDesc = (AggDesc)allUsedAggDescs.elementAt(i);
					if (aggDesc.isDynamicSummary()) dynamicAggDescs.addElement(aggDesc);
				}
			}
		}
		return dynamicAggDescs;
	}

	/**
	 * Parse formula content, find aggregations and measures that referenced.
	 * @param scope
	 * @param jufi
	 * @return a vector of three lists: [0] formula names, [1] measure names,
	 * [2] dynamic AggDescs; or null if no measure and no dynamic aggregation is found.
	 */
	public static Vector parseFormula(Scope scope, JetUFormulaInterface jufi) {
		Vector formulaNames = new Vector();
		Vector measureNames = new Vector();
		Vector aggDescs = new Vector();

		collectDependencies(scope, jufi, formulaNames, measureNames, aggDescs);
		// Formula names alone never make the result non-null. A formula name is only recorded when
		// it leads to a measure or a dynamic aggregation.
		if (measureNames.size() <= 0 && aggDescs.size() <= 0) return null;

		Vector aggDescLists = new Vector();
		aggDescLists.add(formulaNames);
		aggDescLists.add(measureNames);
		aggDescLists.add(aggDescs);
		return aggDescLists;
	}

	/**
	 * Walks a formula's references and adds to the three lists without duplicates, in first-seen
	 * order, recursing through referenced formulas via collectRefs. Returns true if this formula
	 * reaches a measure or dynamic aggregation, directly or through references. The flag is set
	 * even when the item was already listed. refAggregation, refMeasureExpression and refMeasure
	 * are iterated without null checks.
	 */
	private static boolean collectDependencies(Scope scope, JetUFormulaInterface jufi, Vector formulas, Vector measures, Vector aggs) {
		boolean depHasMeasure = false;

		FormulaInfo fi = jufi.getFormulaInfo();

		for (Iterator it = fi.refAggregation.iterator(); it.hasNext();) {
			Aggregation ag = (Aggregation)it.next();
			AggDesc ad = ag.getAggDesc();
			if (ad.isDynamicSummary()) {
				if (!aggs.contains(ad)) aggs.add(ad);
				if (!depHasMeasure) depHasMeasure = true;
			}
		}

		for (Iterator it = fi.refMeasureExpression.iterator(); it.hasNext();) {
			MeasureExpression me = (MeasureExpression)it.next();

			// Type 0 carries its own aggregation. Type 1 is resolved by measure name, like a
			// formula reference. Other types are ignored.
			if (me.getMeasureType() == 0) {
				AggDesc ad = me.getAggregation().getAggDesc();
				if (ad.isDynamicSummary()) {
					if (!aggs.contains(ad)) aggs.add(ad);
					if (!depHasMeasure) depHasMeasure = true;
				}
			} else if (me.getMeasureType() == 1) {
				depHasMeasure |= collectRefs(scope, me.getMeasureName(),formulas, measures, aggs);
			}
		}

		for (Iterator it = fi.refMeasure.iterator(); it.hasNext();) {
			String name = (String)it.next();

			// Names that do not resolve to a MeasureInfo in the scope are skipped.
			Object obj = scope.getResourceObject(name, false);
			if (obj instanceof MeasureInfo) {
				MeasureInfo mi = (MeasureInfo)obj;
				if (!measures.contains(name)) measures.add(name);
				if (!depHasMeasure) depHasMeasure = true;
			}
		}

		Vector names = jufi.getRefFormuFld();
		for (int i = 0; i < names.size();i++) {
			String name = (String)names.get(i);
			depHasMeasure |= collectRefs(scope, name, formulas, measures, aggs);
		}

		return depHasMeasure;
	}

	/**
	 * Resolves a name in the scope. A non-measure BLNode must be a DataElementInfo, which is
	 * mapped to its resource entity.
	 */
	private static boolean collectRefs(Scope scope, String name, Vector formulas,Vector measures,Vector aggs) {
		boolean depHasMeasure = false;

		Object obj = scope.getResourceObject(name, false);
		JetUResourceEntity el = null;
		if (obj instanceof BLNode) {
			if (obj instanceof MeasureInfo) {
				if (!measures.contains(name)) measures.add(name);
				if (!depHasMeasure) depHasMeasure = true;
			} else {
				el = scope.getResourceEntity((DataElementInfo)obj);
			}
		} else if (obj instanceof JetUResourceEntity) {
			el = (JetUResourceEntity)obj;
		}

		if (el instanceof JetUFormula) {
			String elName = ((JetUFormula)el).name.get();
			boolean elHasM = collectDependencies(scope, (JetUFormula)el, formulas, measures, aggs);
			// The formula is added after its dependencies are collected, so a referenced formula
			// appears before the formula that uses it. For example, if the parsed formula uses A,
			// and A uses B, which uses a measure, the list is [B, A]. The formula passed to
			// parseFormula is never listed itself.
			if (elHasM && !formulas.contains(elName)) formulas.add(elName);
			depHasMeasure |= elHasM;
		}

		return depHasMeasure;
	}


}
