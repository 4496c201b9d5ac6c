/*
 * Builds the removal of one report object as a single OtherObjectAction. The constructor maps the
 * object's runtime type to a type code first and throws ActionBuilderException for an unmapped
 * type before any field is stored; build then hands that code, the universe, the report, the
 * parent and the object to OtherObjectAction.prepareToRemove.
 */
package jet.reportLogic.builder;

import jet.controls.editor.JetGuideline;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArcShape;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptForm;
import jet.report.JetRptGTBox;
import jet.report.JetRptGroupControlImg;
import jet.report.JetRptLine;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptOvalShape;
import jet.report.JetRptPicture;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.dhtmlView.JetRptBLNameNode;
import jet.report.dhtmlView.JetRptCategoryNode;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.universe.JetUUniverse;

public class RemoveOtherObjectActionBuilder extends RemovingActionBuilder {
	private IReport report;
	private JetRptObject object;
	private AtomicAction atomicAction;

	private int typeCode;
	
	private JetUUniverse universe;

	public RemoveOtherObjectActionBuilder(Object universe, Object report, Object object) {
		// The mapping mirrors typeCodeOf in RemoveObjectsActionBuilder but is narrower: it has no
		// branch of its own for JetRptChartLabel, JetRptSectionObject or DSTemplatible, so objects
		// matched only by those types reach the throw here, and JetRptGTBox is tested before
		// JetRptLine rather than after.
		if (object instanceof JetRptTextField)
			typeCode = 37;
		else if (object instanceof JetRptDBField)
			typeCode = 26;
		else if (object instanceof JetRptSystemField)
			typeCode = 30;
		else if (object instanceof JetRptNewTable)
			typeCode = 23;
		else if (object instanceof JetRptCTCrossTab)
			typeCode = 22;
		else if (object instanceof JetRptChartPlatform)
			typeCode = 24;
		else if (object instanceof JetRptTabular)
			typeCode = 25;
		else if (object instanceof JetRptParagraph) {
			typeCode = 35;
		} else if (object instanceof JetRptArcShape)
			typeCode = 39;
		else if (object instanceof JetRptGTBox)
			typeCode = 40;
		else if (object instanceof JetRptLine)
			typeCode = 41;
		else if (object instanceof JetRptOvalShape)
			typeCode = 42;
		else if (object instanceof JetRptRoundBoxShape)
			typeCode = 43;
		else if (object instanceof JetRptPicture)
			typeCode = 45;
		else if (object instanceof JetRptMap)
			typeCode = 46;
		else  if(object instanceof JetRptTextBox){
			typeCode = 50;
		}else  if(object instanceof JetRptForm){
			typeCode = 51;
		}else  if(object instanceof JetRptMultiValueContainer){
			typeCode = 52;
		}else  if(object instanceof JetRptDHTMLView){
			typeCode = 54;
		}else  if(object instanceof JetRptCategoryNode){
			typeCode = 55;
		}else  if(object instanceof JetRptBLNameNode){
			typeCode = 56;
		}else  if(object instanceof JetRptGroupControlImg){
			typeCode = 53;
		}else  if(object instanceof JRObjectTemplate){
			typeCode = 67;
		}else if(object instanceof JetGuideline) {
			typeCode = 49;
		}  else
			throw new ActionBuilderException(new ClassCastException());

		// A null report is kept as null; a null universe also passes its cast below, since casting
		// null always succeeds.
		this.report = (report == null ? null : (IReport) report);

		this.object = (JetRptObject) object;
		
		this.universe = (JetUUniverse) universe;
	}

	@Override
	public Action build() {
		// When the object sits inside a paragraph replace element, the replace element is removed
		// instead, with that element's own parent as container, while typeCode still holds the
		// code computed for the original object in the constructor.
		if (object.getParent() instanceof JetRptParaReplaceElement) {
			// The field is reassigned, so a second build call starts from the replace element
			// rather than the original object.
			object = (JetRptObject) object.getParent();
			atomicAction = new OtherObjectAction();

			((OtherObjectAction) atomicAction).prepareToRemove(universe, typeCode, report, object.getParent(), object);
			getAction().addAtomicAction(atomicAction);
		}else{
			atomicAction = new OtherObjectAction();

			((OtherObjectAction) atomicAction).prepareToRemove(universe, typeCode, report, object.getParent(), object);
			getAction().addAtomicAction(atomicAction);
		}

		return getAction();
	}

}
