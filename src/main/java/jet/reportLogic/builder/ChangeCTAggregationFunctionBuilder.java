/*
 * Builds an undoable edit that switches the aggregation function of a set of crosstab aggregate
 * fields. The constructor rejects special aggregate fields, fields with a nonzero use-type value,
 * and a null function. build() resolves each field's column through a Scope built from the
 * crosstab's data set and compares the SQL type the old and new functions produce. When those
 * types differ it queues default format and alignment edits before the function edit itself. When
 * getOriginalObject returns a different crosstab, the same function and any non-blank format and
 * alignments are replayed on each field's named instance, using per-field lists from the first
 * pass.
 */
package jet.reportLogic.builder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jet.ireport.IReport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

public class ChangeCTAggregationFunctionBuilder extends EditingActionBuilder {
	
	private JetUUniverse universe;
	
	private IReport report;
	
	private JetRptCTCrossTab crossTab;
	
	private JetRptCTCrossTab originalCrossTab;
	
	private List fields;
	
	private String aggFunc;
	
	public ChangeCTAggregationFunctionBuilder(JetUUniverse universe, Object report, Object crossTab, List fields, String aggFunc) throws ActionBuilderException {
		this.universe = universe;
		this.report = report == null ? null : (IReport)report;
		this.crossTab = (JetRptCTCrossTab)crossTab;
		originalCrossTab = (JetRptCTCrossTab)getOriginalObject(this.report, this.crossTab);
		// Each field must be a plain aggregate field with use-type value 0. The first field that
		// is special or has another use-type aborts construction, so an empty list passes.
		for (Iterator iter = fields.iterator(); iter.hasNext();) {
			JetRptCTAggField field = (JetRptCTAggField)iter.next();
			if (!(field instanceof JetRptCTAggSpecialField) && field.getUseTypeValue() == 0)
				continue;
			
			throw new ActionBuilderException("Not supported aggregation field!");
		}
		
		// Only null is rejected here; the function name is not checked further.
		if (aggFunc == null)
			throw new ActionBuilderException("Wrong changing function: " + aggFunc + "!");
		
		this.fields = fields;
		this.aggFunc = aggFunc;
	}	
	
	@Override
	public Action build() {
		// Without a data set the scope gets no query info and fromBl stays false, so column
		// lookups use the plain column name.
		DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(crossTab);
		Scope elementScope = new Scope(ObjectLogicFactory.getBasicComponentLogic().getIReportOf(crossTab),
										universe, ds == null ? null : ds.getQueryInfo());
		
		boolean fromBl = ds == null ? false : ds.fromBl();
		
		// These three lists get one entry per field, in field order, with null where no new value
		// was chosen. The instance pass below reads them by the same index.
		List formats = new ArrayList();
		List hAlignments = new ArrayList();
		List vAlignments = new ArrayList();
		
		for (Iterator iter = fields.iterator(); iter.hasNext();) {
			JetRptCTAggField field = (JetRptCTAggField)iter.next();
			// The lookup uses the bl column name when the data set's fromBl flag is set, and the
			// plain column name otherwise.
			JetUResourceEntity column = elementScope.getResourceEntity(fromBl ? field.blColumnName.get() : field.getColumnName(), fromBl);
			
			if (column != null) {
				int fromSqlType = Scope.getDataSqlType(column);
				int orignalFuncSqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(field.aggFunc.get(), fromSqlType);
				int toSqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(aggFunc, fromSqlType);
				
				// New defaults are applied only when the new function's result SQL type differs
				// from the old one's. When the type stays the same, the field keeps its current
				// format and alignments.
				if (orignalFuncSqlType != toSqlType){
					String df = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(column, aggFunc);
					PropertyAction actionAgg = new PropertyAction();
					actionAgg.prepareToEditProperty(null, null, field, field.format.getName(), df, false);
					getAction().addAtomicAction(actionAgg);
					formats.add(df);
					
					String allign = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(column, aggFunc);
					actionAgg = new PropertyAction();
					actionAgg.prepareToEditProperty(null, null, field, field.HAlignment.getName(), allign, false);
					getAction().addAtomicAction(actionAgg);
					hAlignments.add(allign);
					
					allign = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(column, aggFunc);
					actionAgg = new PropertyAction();
					actionAgg.prepareToEditProperty(null, null, field, field.VAlignment.getName(), allign, false);
					getAction().addAtomicAction(actionAgg);
					vAlignments.add(allign);
				}else {
					formats.add(null);
					hAlignments.add(null);
					vAlignments.add(null);
				}
			} else {
				formats.add(null);
				hAlignments.add(null);
				vAlignments.add(null);
			}
			
			// The function edit is queued for every field, after any format and alignment edits,
			// whether or not the column was found.
			PropertyAction actionAgg = new PropertyAction();
			actionAgg.prepareToEditProperty(null, null, field, field.aggFunc.getName(), aggFunc, false);
			getAction().addAtomicAction(actionAgg);
		}
		
		// Instance fields are updated as well only when the edited crosstab is not the object
		// getOriginalObject returned.
		if (originalCrossTab != crossTab) {
			for (int i = 0; i < fields.size(); i++) {
				JetRptCTAggField field = (JetRptCTAggField)fields.get(i);
				
				PropertyAction actionInst = new PropertyAction();
				// The instance is resolved by the name the field stores; the cast and property
				// access that follow expect the report to resolve that name to an aggregate field.
				JetRptCTAggField aggFieldInst = (JetRptCTAggField)report.nameToObject(field.getInstNameDirectly());		
				actionInst.prepareToEditProperty(null, null, aggFieldInst, aggFieldInst.aggFunc.getName(), aggFunc, false);
				getAction().addAtomicAction(actionInst);
				
				
				String formatStr = (String)formats.get(i);
				// A null or blank entry from the first pass means no new format was chosen for
				// that field, so no instance edit is queued.
				if (formatStr != null && formatStr.trim().length() != 0) {
					PropertyAction actionAggFormat = new PropertyAction();
					actionAggFormat.prepareToEditProperty(null, null, aggFieldInst, aggFieldInst.format.getName(), formatStr, false);
					getAction().addAtomicAction(actionAggFormat);
				}
				
				String halignment = (String)hAlignments.get(i);				
				if (halignment != null && halignment.trim().length() != 0) {
					PropertyAction actionAggHAlignment = new PropertyAction();
					actionAggHAlignment.prepareToEditProperty(null, null, aggFieldInst, aggFieldInst.HAlignment.getName(), halignment, false);
					getAction().addAtomicAction(actionAggHAlignment);
				}
				
				String vAlignment = (String)vAlignments.get(i);				
				if (vAlignment != null && vAlignment.trim().length() != 0) {
					PropertyAction actionAggVAlignment = new PropertyAction();
					actionAggVAlignment.prepareToEditProperty(null, null, aggFieldInst, aggFieldInst.VAlignment.getName(), vAlignment, false);
					getAction().addAtomicAction(actionAggVAlignment);
				}				
			}			
		}		
		return getAction();
	}	
}
