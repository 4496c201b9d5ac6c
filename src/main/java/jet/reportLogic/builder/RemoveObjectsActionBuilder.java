/*
 * Builds the removal of several report objects at once, adding steps in the order of the Vector.
 * The constructor runs every object through typeCodeOf, so an unsupported type fails construction
 * with ActionBuilderException before any step exists. In build, an object inside a paragraph
 * replace element is removed as that replace element, or, when wholeParagraph is set and the
 * paragraph has length 1, as the whole paragraph; any other object becomes an OtherObjectAction
 * carrying its type code, its parent and the universe.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.editor.JetGuideline;
import jet.datastream.DSTemplatible;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArcShape;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartLabel;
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
import jet.report.JetRptSectionObject;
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
import jet.reportLogic.action.ParagraphAction;
import jet.universe.JetUUniverse;

public class RemoveObjectsActionBuilder extends RemovingActionBuilder {
	private IReport report;

	private Vector objects;

	private JetRptObject object;

	/**
	 * object and atomicAction are scratch fields overwritten on every loop turn; only their last
	 * values remain after build.
	 */
	private AtomicAction atomicAction;

	/**
	 * Set through the four-argument constructor; the three-argument one passes false, so with it a
	 * paragraph is never removed whole.
	 */
	private boolean wholeParagraph = false;

	private JetUUniverse universe;

	public RemoveObjectsActionBuilder(Object universe, Object report, Vector objects) {
		this(universe, report, objects, false);
	}

	public RemoveObjectsActionBuilder(Object universe, Object report, Vector objects, boolean wholeParagraph) {
		this.report = (report == null ? null : (IReport) report);

		this.objects = objects;

		int size = objects.size();
		for (int i = 0; i < size; i++) {
			// The returned code is discarded; the call is made only so an unsupported object
			// throws here.
			typeCodeOf(objects.get(i));
		}

		this.wholeParagraph = wholeParagraph;

		this.universe = (JetUUniverse) universe;
	}

	@Override
	public Action build() {
		atomicAction = null;

		int size = objects.size();

		for (int i = 0; i < size; i++) {
			object = (JetRptObject) objects.get(i);

			// A replace element is removed from its paragraph rather than by the object's own type
			// code, which this branch does not use.
			if (object.getParent() instanceof JetRptParaReplaceElement) {
				object = (JetRptObject) object.getParent();
				JetRptParagraph obj = (JetRptParagraph) object.getParent();

				// Example: with wholeParagraph set and a paragraph of length 1, the paragraph is
				// removed from its own parent with code 35, the code typeCodeOf gives a
				// JetRptParagraph; any other length drops only the replace element.
				if (wholeParagraph && obj.length() == 1) {
					object = obj;

					atomicAction = new OtherObjectAction();
					((OtherObjectAction) atomicAction).prepareToRemove(universe, 35, report, obj.getParent(), obj);
					getAction().addAtomicAction(atomicAction);
				} else {
					atomicAction = new ParagraphAction();
					((ParagraphAction) atomicAction).prepareToDeleteReplaceElement(object.getParent(), object);
					getAction().addAtomicAction(atomicAction);
				}
			} else {
				atomicAction = new OtherObjectAction();
				((OtherObjectAction) atomicAction).prepareToRemove(universe, typeCodeOf(object), report, object.getParent(), object);
				getAction().addAtomicAction(atomicAction);
			}

		}
		return getAction();
	}

	// 返回对象对应的行为类型编号
	private int typeCodeOf(Object target) {
		// Checks run top to bottom and the first match returns, so for an object matching several
		// of these types the earlier check decides its code.
		if (target instanceof JetRptTextField)
			return 37;

		if (target instanceof JetRptDBField)
			return 26;

		if (target instanceof JetRptSystemField)
			return 30;

		if (target instanceof JetRptNewTable)
			return 23;

		if (target instanceof JetRptCTCrossTab)
			return 22;

		if (target instanceof JetRptChartPlatform)
			return 24;

		if (target instanceof JetRptTabular)
			return 25;

		if (target instanceof JetRptParagraph) {
			return 35;
		}

		if (target instanceof JetRptSectionObject) {
			return 19;
		}

		if (target instanceof JetRptArcShape)
			return 39;
		if (target instanceof JetRptLine)
			return 41;
		if (target instanceof JetRptGTBox)
			return 40;
		if (target instanceof JetRptOvalShape)
			return 42;
		if (target instanceof JetRptRoundBoxShape)
			return 43;
		if (target instanceof JetRptChartLabel)
			return 38;
		if (target instanceof JetRptPicture)
			return 45;
		if (target instanceof JetRptMap)
			return 46;

		if (target instanceof JetRptTextBox) {
			return 50;
		}

		if (target instanceof JetRptForm) {
			return 51;
		}

		if (target instanceof JetRptMultiValueContainer) {
			return 52;
		}

		if (target instanceof JetRptDHTMLView) {
			return 54;
		}

		if (target instanceof JetRptCategoryNode) {
			return 55;
		}

		if (target instanceof JetRptBLNameNode) {
			return 56;
		}

		if (target instanceof JetRptGroupControlImg) {
			return 53;
		}

		if (target instanceof JRObjectTemplate) {
			return 67;
		}

		if (target instanceof DSTemplatible) {
			return 67;
		}

		if (target instanceof JetGuideline) {
			return 49;
		}
		// An object matching none of the types, null included since instanceof is false for null,
		// ends with ActionBuilderException wrapping a ClassCastException.
		throw new ActionBuilderException(new ClassCastException());
	}

}
