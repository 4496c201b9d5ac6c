/*
 * Records one VAOnScreenFilterAction per filter, in list order, each removing that
 * JetRptVCTFilter. The constructor only checks that the host is a JetRptVCTObject; build itself
 * reads neither the report nor the VCT object.
 */
package jet.reportLogic.builder;

import java.util.Iterator;
import java.util.List;

import jet.ireport.IReport;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.VAOnScreenFilterAction;

public class RemoveVCTOnScreenFilterBuilder extends EditingActionBuilder {
	
	private IReport report;
	
	private JetRptVCTObject vctObject;
	
	private List filters;
	
	public RemoveVCTOnScreenFilterBuilder(Object pReport, Object pVCTObject, List filters) throws ActionBuilderException {
		this.report = pReport == null ? null : (IReport) pReport;
		if (!(pVCTObject instanceof JetRptVCTObject)) {
			throw new ActionBuilderException("Unsupported " + pVCTObject);
		}
		
		vctObject = (JetRptVCTObject) pVCTObject;
		
		this.filters = filters;
	}

	public Action build() {
		VAOnScreenFilterAction filterAction;
		
		// Every element must be a JetRptVCTFilter or the cast throws ClassCastException; an empty
		// list adds nothing.
		for (Iterator itr = filters.iterator(); itr.hasNext();) {
			JetRptVCTFilter elem = (JetRptVCTFilter) itr.next();
			
			filterAction = new VAOnScreenFilterAction();
			filterAction.prepareToRemove(elem);
			getAction().addAtomicAction(filterAction);
		}
		
		return getAction();
	}

}
