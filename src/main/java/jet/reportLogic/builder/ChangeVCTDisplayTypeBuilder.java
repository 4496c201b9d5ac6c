/*
 * Builds an action that changes the display type of a VCT object or of one of its JetRptVCTAxisDB
 * axes. The constructor records the edited object and its owning VCT object. build() hands both,
 * with displayType, to a single VCTObjectAction, and no original copy is updated.
 */
package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.header.JetRptVCTAxisDB;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.VCTObjectAction;

public class ChangeVCTDisplayTypeBuilder extends EditingVCTActionBuilder{
	private IReport report;
	private JetRptVCTObject vctObject;
	private JetObject object;
	private int displayType;
	
	public ChangeVCTDisplayTypeBuilder(Object report, Object object, int displayType) throws ActionBuilderException{
		this.report=report==null ? null:(IReport)report;
		// Any other argument, null included, fails both instanceof tests and ends in
		// ActionBuilderException, as does an axis for which getvct gives null.
		if(object instanceof JetRptVCTAxisDB){
			this.object=(JetObject)object;
			vctObject =getvct((JetObject)object);
			if(vctObject==null)
				throw new ActionBuilderException("Unsupported "+object);
		}else if(object instanceof JetRptVCTObject){
			// For a VCT object itself, the edited object and its owner are the same instance.
			this.object=this.vctObject=(JetRptVCTObject)object;
		}else{
			throw new ActionBuilderException("Unsupported "+object);
		}
			
		this.displayType=displayType;
	}
	
	public Action build(){
		VCTObjectAction moveAction=new VCTObjectAction();
		moveAction.prepareToChangeVCTDisplayType(vctObject,object,displayType);
		getAction().addAtomicAction(moveAction);
		
		return getAction();
	}
}
