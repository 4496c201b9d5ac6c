/*
 * Moves the selected templates by one common offset inside their current containers, queuing an x
 * and a y PropertyAction for each. With resizeContainers set, build finds each template's nearest
 * JRObjectTemplate ancestor. For each such container it keeps the largest right and bottom edge
 * reached, then passes the difference from the container's current size to resetContainerSize.
 * resetShapes runs first, even for an empty selection.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class MoveObjectsInSamePanelBuilder extends EditingActionBuilder {
	private IReport report;
	private Vector templates;
	private AtomicAction atomicAction;
	private int offsetX;
	private int offsetY;
	private boolean resizeContainers;
	private Hashtable shapeMap;

	public MoveObjectsInSamePanelBuilder(Object report, Vector selection, Hashtable shapeMap, int offsetX, int offsetY, boolean resizeContainers) {
		this.report = (IReport)report;
		templates = selection;
		this.shapeMap = shapeMap;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.resizeContainers = resizeContainers;
	}

	@Override
	public Action build() {
		this.resetShapes(report, shapeMap);

		if(templates.size() < 1) {
			return getAction();
		}

		JetRptView currentViewObj = (JetRptView)this.getCurrentViewObj(this.report);

		Hashtable containerSizes = new Hashtable();
		for(int i = 0, size = templates.size(); i < size; i++) {
			JRObjectTemplate template = (JRObjectTemplate)templates.get(i);

			// The new position is the old one plus the offset, clamped at 0 on each axis, so x=5
			// with offsetX=-20 becomes 0.
			int x = template.x.getUnit() + offsetX;
			int y = template.y.getUnit() + offsetY;
			if(x < 0) {
				x = 0;
			}
			if(y < 0) {
				y = 0;
			}

			if(resizeContainers) {
				JetContainable container = template.getParent();
				// Climbs past parents that are JetRptObject but not JRObjectTemplate. The walk
				// stops at the first JRObjectTemplate, at a non-JetRptObject, or at null.
				if(!(container instanceof JRObjectTemplate)) {
					while((container instanceof JetRptObject) && !(container instanceof JRObjectTemplate)) {
						container = ((JetRptObject)container).getParent();
					}
				}

				// A template with no container is skipped entirely, including its x and y edits
				// below.
				if(container == null) {
					continue;
				}
				// 容器可能需要扩展大小,因此需要记录容器的大小,供以后使用

				int right;
				int bottom;
				if(template instanceof JetRptNewTable) {
					int[] size2 = ObjectLogicFactory.getTableLogic().getTableWidthHeight((JetRptNewTable)template, false);
					bottom = y + size2[1];
					right = x + size2[0];
				} else if(template instanceof JetRptSectionObject) {
					// Section objects add the total separator width to the right edge when
					// horizontal and to the bottom otherwise; for example, x=10, width 50 and
					// separators 6, horizontal, gives right 66.
					int[] size2 = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight((JetRptSectionObject)template);
					int separatorWidth = SectionObjectInfo.getAllSeparatorWidth((JetRptSectionObject)template);
					bottom = y + size2[1];
					right = x + size2[0];
					
					if(((JetRptSectionObject)template).horizontal.booleanValue()) {
						right += separatorWidth;
					} else {
						bottom += separatorWidth;
					}
				} else {
					right = x + template.width.getUnit();
					bottom = y + template.height.getUnit();
				}

				// A running maximum per container, starting from {0,0}, so several templates in
				// one container share one entry.
				int[] size2 = (int[])containerSizes.get(container);
				if(size2 == null) {
					size2 = new int[] {0, 0};
				}
				
				if(size2[0] < right) {
					size2[0] = right;
				}
				if(size2[1] < bottom) {
					size2[1] = bottom;
				}
				
				containerSizes.put(container, size2);
			}

			// Coordinates are set as strings through the property's name, with one action for x
			// and one for y.
			atomicAction = new PropertyAction();
			((PropertyAction)atomicAction).prepareToEditProperty(null, currentViewObj, template, template.x.getName(), String.valueOf(x), false);
			getAction().addAtomicAction(atomicAction);

			atomicAction = new PropertyAction();
			((PropertyAction)atomicAction).prepareToEditProperty(null, currentViewObj, template, template.y.getName(), String.valueOf(y), false);
			getAction().addAtomicAction(atomicAction);
		}

		if(resizeContainers) {
			for(Enumeration enumeration = containerSizes.keys(); enumeration.hasMoreElements(); ) {
				JetContainable container = (JetContainable)enumeration.nextElement();
				int usedWidth = 0;
				int usedHeight = 0;

				int[] size2 = (int[])containerSizes.get(container);
				// A paragraph replace element is resolved to the container that holds its
				// paragraph before the sizes are compared.
				if(container instanceof JetRptParaReplaceElement) {
					JetRptParagraph paragraph = (JetRptParagraph)((JetRptParaReplaceElement)container).getParent();

					container = paragraph.getParent();
				}
				
				// Horizontal containers swap width and height, so the right extent is compared
				// with the container's height. Example: a maximum right of 300 on a non-horizontal
				// container of width 250 gives usedWidth 50, and a smaller extent gives a negative
				// value.
				if(checkHorizontal((JetRptObject)container)) {
					usedWidth = size2[0] - ((JRObjectTemplate)container).height.getUnit();
					usedHeight = size2[1] - ((JRObjectTemplate)container).width.getUnit();
				} else {
					usedWidth = size2[0] - ((JRObjectTemplate)container).width.getUnit();
					usedHeight = size2[1] - ((JRObjectTemplate)container).height.getUnit();
				}
				
				this.resetContainerSize(this.report, container, usedWidth, usedHeight);
			}
		}

		return this.getAction();
	}
}
