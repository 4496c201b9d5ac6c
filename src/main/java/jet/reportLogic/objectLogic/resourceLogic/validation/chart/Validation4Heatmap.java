/*
 * Validates a heatmap's groups and then its show values, disabling each failing item in the shared
 * ChartValidationContext with this validator and an error code; items already disabled are
 * skipped. A group passes as a queriable field or dimension, or as a formula of the group type
 * (104); an on-the-fly formula must first pass the group-level role check. A show value passes as
 * a measure, a dynamic summary with level 0 to -2, or a parsed summary that, for query data sets,
 * is grouped by innerGroup with a matching special function. Formula show values must be
 * aggregation formulas (103) tied to innerGroup.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import java.util.Iterator;
import java.util.Vector;

import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.resourceLogic.validation.ValidationTools;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriableField;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.HashVector;

/*
 * groups must be fields, dimensions or group level formulas;
 * show values must be summaries, measures or formulas grouped by the inner group.
 */
public class Validation4Heatmap extends ChartValidator {
	protected ValidationError check(ValidationContext context) {
		ChartValidationContext chartContext = (ChartValidationContext) context;
		chartContext.getGroups();
		// ufml is shared by both loops and is always reassigned before it is read, so a stale
		// value from a previous item is never used.
		JetUFormula ufml = null;
		Scope scope = chartContext.getDataSetInfo().getScope();

		for (int i = 0; i < chartContext.groupsCount; i++) {
			if (!chartContext.groupsEffective[i]) {
				continue;
			} else if (chartContext.groupsEntity[i] instanceof JetUQueriableField || 
					chartContext.groupsEntity[i] instanceof DimensionInfo) {
				continue;
			} else if (!(chartContext.groupsEntity[i] instanceof JetUFormula) && 
					!(chartContext.groupsEntity[i] instanceof JetRptFlyFormula)) {
				// Error 1 marks a group that is neither a field, a dimension nor a formula;
				// formulas fall through to the role and type checks below.
				chartContext.groupsEffective[i] = false;
				chartContext.groupsValidator[i] = this; // the reason is contributed from me
				chartContext.groupsError[i] = 1;
				continue;
			}
			
			if (chartContext.groupsEntity[i] instanceof JetRptFlyFormula) {
				ufml = ((JetRptFlyFormula) (chartContext.groupsEntity[i])).getJetUFormula();
				// An on-the-fly group must pass the group-level role check; if it fails, it gets
				// error 2 and skips the formula type check, so the ufml set just above goes
				// unused.
				boolean valid = this.isValidRoleFormula(scope, (JetRptFlyFormula) chartContext.groupsEntity[i], chartContext.getResourceStore());
				if (!valid) {
					chartContext.groupsEffective[i] = false;
					chartContext.groupsValidator[i] = this; // the reason is contributed from me
					chartContext.groupsError[i] = 2;
					continue;
				}
			} else {
				ufml = (JetUFormula) chartContext.groupsEntity[i];
			}
			// 104: group formula
			if(ReportTools.getFormulaType(chartContext.getDataSetInfo().getUniverse(), chartContext.getDataSetInfo().getDataSet().getDataSourceName(), ufml) != 104){
				// This also catches on-the-fly formulas that passed the role check but do not
				// resolve to a group formula.
				chartContext.groupsEffective[i] = false;
				chartContext.groupsValidator[i] = this; // the reason is contributed from me
				chartContext.groupsError[i] = 2;
			}
		}
		for (int i = 0; i < chartContext.showValuesCount; i++) {
			if (!chartContext.showValuesEffective[i]) {
				continue;
			} else if (chartContext.showValuesEntity[i] instanceof JetUSummary) {
				JetUSummary sum = (JetUSummary)chartContext.showValuesEntity[i];
				
				// A summary with no formula info, or one that failed to parse, gets error 2 in the
				// else branch below.
				if (sum.getFormulaInfo() != null && sum.getFormulaInfo().parseOK) {
					 String fieldName = sum.getGroupByFld();
					 // the condition against summary
					 if (sum.getFormulaInfo().aggdesc.isDynamicSummary()) {
						 // Dynamic summaries are judged only by their level; the innerGroup and
						 // special function checks are skipped by the continue.
						 if(!isValidDynamicGroupBy(sum, chartContext)){
							 chartContext.showValuesEffective[i] = false;
				             chartContext.showValuesValidator[i] = this; // the reason is contributed from me
				             chartContext.showValuesError[i] = 19;
						 }
						continue;
					 }
					 
					 // For data sets that are not query info, a parsed non-dynamic summary is
					 // accepted without checking its group.
					 if (chartContext.getDataSetInfo().isQueryInfo()) {
						 if(!chartContext.innerGroup.equalsIgnoreCase(fieldName)){
							 chartContext.showValuesEffective[i] = false;
				             chartContext.showValuesValidator[i] = this; // the reason is contributed from me
				             chartContext.showValuesError[i] = 16;		 
						 } else {
							 String specFuncKey = sum.getSpecFuncKey();
							 if (specFuncKey != null && specFuncKey.trim().length() > 0) {
								 // A summary with no special function passes whatever
								 // groupSpecFunc holds; one that has a function fails when
								 // groupSpecFunc is null or differs, ignoring case and surrounding
								 // spaces on the summary side.
								 if (chartContext.groupSpecFunc == null || !specFuncKey.trim().equalsIgnoreCase(chartContext.groupSpecFunc)) {
									 chartContext.showValuesEffective[i] = false;
							         chartContext.showValuesValidator[i] = this; // the reason is contributed from me
							         chartContext.showValuesError[i] = 18;
								 }
							 }
						 }
					 }
				} else  {
					chartContext.showValuesEffective[i] = false;
		             chartContext.showValuesValidator[i] = this; // the reason is contributed from me
		             chartContext.showValuesError[i] = 2;
				}
			} else if( chartContext.showValuesEntity[i] instanceof MeasureInfo){
				continue;
			} else if (chartContext.showValuesEntity[i] instanceof JetUFormula && chartContext.getDataSetInfo().isQueryInfo()) { 
				 // Only query data sets reach this branch; for other data sets a JetUFormula goes
				 // on to the later branches instead.
				 if(!this.isValidFormulaGroup(chartContext, (JetUFormula) chartContext.showValuesEntity[i], 
										chartContext.innerGroup, false)) {
					 chartContext.showValuesEffective[i] = false;
		             chartContext.showValuesValidator[i] = this; // the reason is contributed from me
		             chartContext.showValuesError[i] = 20;
				 }
			}else if (chartContext.showValuesEntity[i] instanceof JetRptFlyFormula) {
				// role type 3: normal level
				if (((JetRptFlyFormula) chartContext.showValuesEntity[i]).getRoleType() == 3) {
					// Only role type 3 can pass; the formula check is then called with true, so
					// only the aggregation-type test applies.
					boolean valid = ValidationTools.checkOnTheFlyFormulaRoleValidate(
									scope, (JetRptFlyFormula) chartContext.showValuesEntity[i], 3, chartContext.getResourceStore());
					if (valid) {
						ufml = ((JetRptFlyFormula) (chartContext.showValuesEntity[i])).getJetUFormula();
						if (ufml == null  || !this.isValidFormulaGroup(chartContext, ufml, chartContext.innerGroup, true)) {
							chartContext.showValuesEffective[i] = false;
				            chartContext.showValuesValidator[i] = this; // the reason is contributed from me
				            chartContext.showValuesError[i] = 20;
						} 						
					} else {
						chartContext.showValuesEffective[i] = false;
			            chartContext.showValuesValidator[i] = this; // the reason is contributed from me
			            chartContext.showValuesError[i] = 2;
					}
				} else {
					chartContext.showValuesEffective[i] = false;
		            chartContext.showValuesValidator[i] = this; // the reason is contributed from me
		            chartContext.showValuesError[i] = 2;
				}
			} else {
				// Error 20 is the catch-all for show value kinds that none of the branches above
				// accept.
				chartContext.showValuesEffective[i] = false;
	            chartContext.showValuesValidator[i] = this; // the reason is contributed from me
	            chartContext.showValuesError[i] = 20;
			}
		}
		return new ChartValidationError();
	}
	
	/**
	 * The group-by field of a dynamic summary holds a level; "0", "-1" and "-2" are accepted,
	 * while "1", "-3" or a null or non-numeric value (whose exception is swallowed) give false.
	 */
	private boolean isValidDynamicGroupBy(JetUSummary summary, ChartValidationContext chartContext){
		boolean result = false;
		String groupbyfield = summary.getGroupByFld();
		int i= -1;
		try {
			i = Integer.parseInt(groupbyfield);
			if(0 >= i && i >= -2) {
	            result = true;
			}
		} catch(Exception e) {}
		return result;
	}
	
	/**
	 * The formula must be an aggregation type (103); on-the-fly formulas are accepted at once.
	 * Otherwise an explicit group-by list must hold exactly one group besides REPORT, equal to
	 * innerGroup ignoring case: for [REPORT, Region], groupCnt falls to 1 and REPORT is removed,
	 * so get(0) is Region.
	 */
	private boolean isValidFormulaGroup(ChartValidationContext chartContext, JetUFormula ufml, String innerGroup, boolean isOnTheFlyFormula){
		boolean valid = false;
		// 103: aggregation formula
		if (ReportTools.getFormulaType(chartContext.getDataSetInfo().getUniverse(), chartContext.getDataSetInfo().getDataSet().getDataSourceName(), ufml) == 103) {
			if (isOnTheFlyFormula) {
				return true;
			}
			Vector groups = ufml.getGroupByVector();
			if (groups != null && groups.size() > 0) {				
				int groupCnt = groups.size();
				if(groups.contains("REPORT")) {
					groupCnt--;					
					groups.remove("REPORT");
				}
				if (groupCnt == 1 && ((String) groups.get(0)).equalsIgnoreCase(innerGroup) ) {
					valid =true;
				}
			} else {
				// With no group-by list, validity comes from the formulas it references: there
				// must be at least one summary, and each non-dynamic one must be grouped by
				// innerGroup. A null result, or no summaries, leaves valid false.
				HashVector deps = ReportTools.getRefUFmls(chartContext.getDataSetInfo().getUniverse(), chartContext.getDataSetInfo().getDataSet().getDataSourceName(), ufml);
				if (deps != null) {
					Iterator it = deps.iterator();
					Vector summaries = new Vector();
					while (it.hasNext()) {
						Object res = it.next();
						if (res instanceof JetUSummary) {
							summaries.add((JetUSummary)res);
						}
					}
					if (summaries.size() > 0) {
						for (int i = 0; i < summaries.size();i++) {
							String summGroup = ((JetUSummary)summaries.get(i)).getGroupByFld();
							if (!((JetUSummary)summaries.get(i)).getFormulaInfo().aggdesc.isDynamicSummary()) {
								if (!innerGroup.equalsIgnoreCase(summGroup)) {
									return false;
								}
							}							
						}
						valid = true;
					} 
				}
			}
		}
		return valid;
	}
	
	public String getDescription() {
		return "ShowValues contains only one item: " + "i.If the item is not a summary, it must be numeric type and this chart can\u0092t contain series; " +
				"ii.\tIf the item is a summary 1.\tIf the summary is group by none, this chart can\u0092t contain series. 2.\tIf the summary is group by field, the category must be this field.";
	}
	
	/**
	 * Only group-level on-the-fly formulas (role type 2) can pass; any other role is rejected
	 * without calling the role check.
	 */
	private boolean isValidRoleFormula(Scope scope, JetRptFlyFormula flyFormula, ResourceStore resstore){
		boolean result = false;
		// role type 2: group level
		if (flyFormula.getRoleType() == 2) {
			result = ValidationTools.checkOnTheFlyFormulaRoleValidate(scope, flyFormula, 2, resstore);
		}
		return result;
	}
}
