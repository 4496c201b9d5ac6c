/*
 * Records one VCTObjectAction that removes a component from a VCT object. The constructor rejects
 * a host that is not a JetRptVCTObject, and a component whose class is not one of the five handled
 * by getComponentType, both with ActionBuilderException. build therefore runs only with a type
 * code already chosen.
 */
package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.header.JetRptVCTAxisDB;
import jet.report.vct.header.JetRptVCTAxisHeader;
import jet.report.vct.header.JetRptVCTDBHeader;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.VCTObjectAction;
import jet.universe.JetUUniverse;

/**
 * This class is used for removing components from VCT objects.
 * Such components include: DBHeader, AxisHeader, LegendPattern, Legend, AxisDB
 * 
 */
public class RemoveVCTComponentBuilder extends EditingActionBuilder {
	
	private JetUUniverse universe;
	
	private IReport report;
	
	private JetRptVCTObject vctObject;
	
	private JetObject component;
	
	private int componentType;
	
	public RemoveVCTComponentBuilder(JetUUniverse uniV, Object pReport, Object pVCTObject,
			Object pComponent) throws ActionBuilderException {
		this.report = pReport == null ? null : (IReport) pReport;
		if (!(pVCTObject instanceof JetRptVCTObject)) {
			throw new ActionBuilderException("Unsupported " + pVCTObject);
		}
		
		vctObject = (JetRptVCTObject) pVCTObject;
		
		// Runs before the cast to JetObject, so an unsupported component is reported as
		// ActionBuilderException.
		componentType = getComponentType(pComponent);
		component = (JetObject) pComponent;
		
		universe = uniV;
	}

	public Action build() {
		VCTObjectAction vcAction = new VCTObjectAction();
		vcAction.prepareToRemoveComponent(universe, vctObject, component, componentType);
		getAction().addAtomicAction(vcAction);
		
		return getAction();
	}

	// Maps the component class to the component type code used by VCTObjectAction
	private int getComponentType(Object pComponent) {
		// The first matching instanceof test chooses the code, so the order of these tests matters
		// for any class that passes more than one of them.
		if (pComponent instanceof JetRptVCTAxisHeader)
			return 79;
		else if (pComponent instanceof JetRptVCTDBHeader)
			return 78;
		else if (pComponent instanceof JetRptVCTLegend)
			return 80;
		else if (pComponent instanceof JetRptVCTLegendPattern)
			return 82;
		else if (pComponent instanceof JetRptVCTAxisDB)
			return 81;
		else 
			throw new ActionBuilderException("Unsupported " + pComponent);
	}

}
