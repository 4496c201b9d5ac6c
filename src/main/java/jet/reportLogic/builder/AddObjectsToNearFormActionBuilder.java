/*
 * Builds one composite edit that wraps the given report objects in a new form placed inside a
 * nearby container. build picks the container and creates the form at once. It then queues two
 * atomic steps on the builder's action: first inserting the form into the container, then adding
 * the objects into the form.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptForm;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptTextBox;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FormAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class AddObjectsToNearFormActionBuilder extends EditingActionBuilder {
	private JetRptReport report;
	private Vector atomicActions;
	
	public AddObjectsToNearFormActionBuilder(JetRptReport report, Vector atomicActions) {
		this.report = report;
		this.atomicActions = atomicActions;
	}

	public Action build() {
		BasicComponentLogic basicComponentLogic  = ObjectLogicFactory.getBasicComponentLogic();
		JetObject newObject = null;
		// A lone object that is containable but not a multi-value container becomes the form's
		// container itself. Every other case, including an empty vector, falls back to the parent
		// given by the basic component logic.
		if(atomicActions.size() == 1) {
			JetObject tmpObject = (JetRptObject) atomicActions.elementAt(0);
			if(tmpObject instanceof JetContainable && !(tmpObject instanceof JetRptMultiValueContainer))
				newObject = tmpObject;
		}

		if(newObject == null) {
			newObject = basicComponentLogic.getNearParent(atomicActions);
			// The three checks run in order, so a replace element inside a paragraph inside a text
			// box climbs all three levels to the text box's parent.
			if(newObject instanceof JetRptParaReplaceElement) newObject = (JetObject) newObject.getParent();
			if(newObject instanceof JetRptParagraph) newObject = (JetObject) newObject.getParent();
			if(newObject instanceof JetRptTextBox) newObject = (JetObject) newObject.getParent();
		}

		Object fatherofForm = null;

		// This form action runs here only to obtain the new form; it is not added to the composite
		// action.
		FormAction fa = new FormAction();
		fa.prepareToCreate();
		fa.create();
		JetRptForm jetForm = (JetRptForm) fa.getCreation();

		OtherObjectAction oa = new OtherObjectAction();
		oa.prepareToInsert(null,
				51, report,
      newObject,jetForm,0);
		this.getAction().addAtomicAction(oa);

		FormAction addObjIntoFormAction = new FormAction();
		addObjIntoFormAction.prepareToAddObjects(report, jetForm, atomicActions);
		getAction().addAtomicAction(addObjIntoFormAction);
		
		return getAction();
	}
}
