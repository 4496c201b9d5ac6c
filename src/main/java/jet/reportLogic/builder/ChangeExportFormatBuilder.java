/*
 * Builds an undoable edit that sets a report's export format and the properties of its export
 * option object. build() first queues removal of export option children when the target has no
 * current option. It then swaps the option object when the format differs or no option exists, and
 * updates the ExportFormat enumeration property. Finally it hands the given properties and marks
 * to changeProperties on whichever option is then in place. The constructor replaces null marks
 * and change-flag tables with empty ones.
 */
package jet.reportLogic.builder;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.naming.EnumerationConstant;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.JetRptReport;
import jet.reportset.exportoption.ExportOption;
import jet.reportset.exportoption.ExportOptionFactory;

public class ChangeExportFormatBuilder extends EditingPropertyActionBuilder {

	private JetRptReport report;

	private JetRptReport target;

	private int exportFormat;
	
	private Hashtable properties, marks;
	
	private Hashtable changeProperties;
	public ChangeExportFormatBuilder(Object report, Object target, int exportFormat, 
										Hashtable properties, Hashtable marks, Hashtable chgByFlag) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ChangeExportFormatBuilder.......report "+report+" object "+target+" exportFormat "+exportFormat+" properties "+properties+" marks "+marks+" chgByFlag "+chgByFlag);
        }		
        this.report = (JetRptReport)report;
        this.target = (JetRptReport)target;
		this.exportFormat = exportFormat;
		this.properties = properties;
		this.marks = marks == null ? new Hashtable() : marks;
		this.changeProperties = chgByFlag == null ? new Hashtable() : chgByFlag;
	}
	
	@Override
	public Action build() {
		Object chgByRefFlag = null;
		Object chgToRefValue = null;
		Object oldRefValue = null;
		ExportOption option = target.getExportOption();
		
		// With no current option, every ExportOption found among the target's children is queued
		// for removal before any new option is inserted.
		if (option == null) {
			List op = this.getExportOptions();
			if (op.size() > 0) {
				Iterator iter = op.iterator();
				while (iter.hasNext()) {
					ExportOption opt = (ExportOption) iter.next();
				    OtherObjectAction oinNew = new OtherObjectAction();
				    oinNew.prepareToRemove(null, 69, report, target, opt);
				    getAction().addAtomicAction(oinNew);
				}
			}
		}
			
		if (target.getExportFormat() != exportFormat || option == null) {
			
				if (option != null) {
					OtherObjectAction oinOld = new OtherObjectAction();
					oinOld.prepareToRemove(null, 69, report, target, option);
					
					getAction().addAtomicAction(oinOld);
					// Cleared so that, when the new format is 0, no option is left and the
					// property step at the end is skipped.
					option = null;
				}
				
				// Format 0 only removes the option. Any other value gets a new option from the
				// factory, inserted at position -1.
				if (exportFormat != 0) {
					OtherObjectAction oinNew = new OtherObjectAction();
					
					ExportOption opt = ExportOptionFactory.createExportOption(exportFormat);
					// When the factory returns null, the build stops here with only the removals
					// already queued, and the ExportFormat property is not edited.
					if (opt == null) {
				        if (JRLog.isTrace(6)) {
				            JRLog.trace(6, new ActionBuilderException("The exportFormat value "+exportFormat+" is wrong."));
				        }
						return getAction();
					}
					oinNew.prepareToInsert(null, 69, report, target, opt, -1);
					getAction().addAtomicAction(oinNew);
					
					option = opt;
				}
			
			if (target.getExportFormat() != exportFormat) {
				PropertyAction rfCollectionAction = new PropertyAction();
				target.nameToProperty("ExportFormat");
				
				// The format number indexes the enumeration's name table, so it must lie within
				// that table's range.
				rfCollectionAction.prepareToEditProperty(null, report, target, "ExportFormat", EnumerationConstant.EXPORT_FORMAT_STR_NAMES[exportFormat], false);
				getAction().addAtomicAction(rfCollectionAction);
			}
		} 
		
		
		// Properties go to the newly inserted option, or to the existing one when its format
		// already matched.
		if (option != null) {
			changeProperties(null, report, (JetObject) option, properties, marks, changeProperties, false);
		}
		
		return getAction();
	}
	
	/**
	 * Collects the target's direct children that are export options, in child order; the list is
	 * empty when there are none.
	 */
	private List getExportOptions() {
		List options = new ArrayList();
		
		Vector containdeObjs = target.getChildren();
		ExportOption op = null;
		
		for (int i=0; i<containdeObjs.size(); i++){
			Object anObj = containdeObjs.get(i);
			if (anObj instanceof ExportOption) {
				options.add((ExportOption)anObj);
			}
		}
		
		return options;
	}
}
