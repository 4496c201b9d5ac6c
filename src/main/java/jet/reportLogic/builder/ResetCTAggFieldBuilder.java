/*
 * Resets a crosstab aggregation field from a CTSumFldInfo by recording property edits. These cover
 * aggFunc, blColumnName, columnName, UseType, the extra properties, the matching header label's
 * text and DisplayName. When the crosstab's original is a separate object, the same field is found
 * there by instance name and reset as well, so all edits share one Action. The constructor refuses
 * special aggregation fields and missing field info.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdLabelField;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.CTSumFldInfo;

public class ResetCTAggFieldBuilder extends EditingActionBuilder {
	
	private IReport report;
	
	private JetRptCTCrossTab crossTab;
	
	private JetRptCTCrossTab originalCrossTab;
	
	private JetRptCTAggField aggField;
	
	private CTSumFldInfo fieldInfo;
	
	public ResetCTAggFieldBuilder(Object obj, Object ltCrossTab, JetRptCTAggField aggField, CTSumFldInfo fieldInfo) throws ActionBuilderException {
		this.report = obj == null ? null : (IReport) obj;
		this.crossTab = (JetRptCTCrossTab) ltCrossTab;
		originalCrossTab = (JetRptCTCrossTab) getOriginalObject(report, crossTab);
		
		if (aggField instanceof JetRptCTAggSpecialField) {
			throw new ActionBuilderException("Not supported aggregation field!");
		}
		if (fieldInfo == null) {
			throw new ActionBuilderException("Wrong changing information: " + fieldInfo + "!");
		}
		
		this.aggField = aggField;
		this.fieldInfo = fieldInfo;
	}
	
	public Action build() {
		resetAggField(crossTab, aggField, fieldInfo);
		if (originalCrossTab != crossTab) {
			// Needs a non-null report, since the field's counterpart is looked up through it by
			// the field's instance name.
			JetRptCTAggField copiedField = (JetRptCTAggField) report.nameToObject(aggField.getInstNameDirectly());
			resetAggField(originalCrossTab, copiedField, fieldInfo);
		}
		
		return getAction();
	}

	/**
	 * Order of steps: four direct property edits, then the atomic actions of a nested
	 * EditPropertyActionBuilder, then the label text if a label matches, and DisplayName last.
	 */
	private void resetAggField(JetRptCTCrossTab ltCrossTab, JetRptCTAggField ltAggField, CTSumFldInfo ltFieldInfo) {
		PropertyAction propertyAction = new PropertyAction();
		propertyAction.prepareToEditProperty(null, null, ltAggField, ltAggField.aggFunc.getName(),
				ltFieldInfo.get_aggFunc(), false);
		getAction().addAtomicAction(propertyAction);
		
		propertyAction = new PropertyAction();
		propertyAction.prepareToEditProperty(null, null, ltAggField, ltAggField.blColumnName.getName(),
				ltFieldInfo.get_blColumnName(), false);
		getAction().addAtomicAction(propertyAction);
		
		propertyAction = new PropertyAction();
		propertyAction.prepareToEditProperty(null, null, ltAggField, ltAggField.columnName.getName(),
				ltFieldInfo.get_relativeField(), false);
		getAction().addAtomicAction(propertyAction);
		
		propertyAction = new PropertyAction();
		propertyAction.prepareToEditProperty(null, null, ltAggField, ltAggField.nameToProperty("UseType").getName(),
				Integer.valueOf(ltFieldInfo.getUseType()), false);
		getAction().addAtomicAction(propertyAction);
		
		// Builds a separate Action and copies its atomic actions in order into this builder's
		// Action, rather than adding the nested Action itself.
		EditPropertyActionBuilder builder = new EditPropertyActionBuilder(null, null, ltAggField, ltFieldInfo.getProperties(), null, false);
		Action act = builder.build();
		
		for (int i = 0, count = act.getAtomicActionCount(); i < count; i++) {
			getAction().addAtomicAction(act.getAtomicAction(i));
		}
		
		// If no header label matches, the label text edit is skipped and the remaining steps still
		// run.
		JetRptCTHdLabelField headerField = findLabelField(ltCrossTab, ltAggField.xdepth.get(), ltAggField.ydepth.get(), ltAggField.index.get());
		if (headerField != null) {
			propertyAction = new PropertyAction();
			propertyAction.prepareToEditProperty(null, null, headerField, headerField.text.getName(), ltFieldInfo.get_label(), false);
			getAction().addAtomicAction(propertyAction);
		}
		
		propertyAction = new PropertyAction();
		propertyAction.prepareToEditProperty(null, null, ltAggField, "DisplayName", "", false);
		getAction().addAtomicAction(propertyAction);
	}

	/**
	 * Chooses ydepth when the crosstab is laid out vertically and xdepth otherwise. It then
	 * returns the first JetRptCTHdLabelField child whose depth and index both match, or null.
	 * Example: in a vertical layout with ydepth 1 and i 2, it finds the label at depth 1 and index
	 * 2, whatever xdepth is.
	 */
	private JetRptCTHdLabelField findLabelField(JetRptCTCrossTab ltCrossTab, int xdepth,
			int ydepth, int i) {
		JetRptCTHdLabelField labelField = null;
		Object obj = null;
		Vector childs = ltCrossTab.getChildren();
		int depth = ltCrossTab.verticalLayout.booleanValue() ? ydepth : xdepth;
		
		for (int j = 0; j < childs.size(); j++) {
			obj = childs.get(j);
			if (obj instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField lField = (JetRptCTHdLabelField) obj;
				if (lField.depth.get() == depth && lField.index.get() == i) {
					return lField;
				}
			}
		}
		
		return null;
	}

}
