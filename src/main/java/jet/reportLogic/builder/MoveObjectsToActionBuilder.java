/*
 * Moves templates out of their current parents into one target container. For each template it
 * queues a removal, an insertion, and x and y PropertyActions on a single composite action.
 * Templates are walked from last to first, and this.template is set at the top of each iteration
 * because prepareRemoval and insertTemplate read it. A template that sits in a paragraph replace
 * element and lands in a report body or cell goes into a paragraph of the target instead of
 * directly. With resizeContainer set, the largest right and bottom edge over all templates decides
 * the resize after the loop.
 */
package jet.reportLogic.builder;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.datastream.DSTemplatible;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArcShape;
import jet.report.JetRptBarcode;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptForm;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptOvalShape;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.ParagraphAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;

/**
 * 把报表模板对象从一个容器中移动到另一个容器中的操作
 */
public class MoveObjectsToActionBuilder extends EditingActionBuilder {
	private IReport report;
	private JetContainable container;
	private Vector templates;
	private JRObjectTemplate template;

	private JetRptParagraph paragraph;
	/**
	 * Reused for each atomic action as it is built.
	 */
	private AtomicAction action;

	private int offsetX;
	private int offsetY;
	private int insertIndex;
	/**
	 * The index for paragraph insertions; it is set once, when paragraph is first resolved, and
	 * reused by later templates.
	 */
	private int replaceIndex = 0;
	private boolean removeParagraph = false;
	private boolean resizeContainer;
	private Hashtable shapeMap;
	private JetUUniverse universe;

	public MoveObjectsToActionBuilder(Object universe, Object report, Vector templates, Hashtable shapeMap, Object container, int offsetX, int offsetY, int insertIndex, boolean resizeContainer) {
		// Same as the full constructor, with removeParagraph false.
		this(universe, report, templates, shapeMap, container, offsetX, offsetY, insertIndex, resizeContainer, false);
	}

	public MoveObjectsToActionBuilder(Object universe, Object report, Vector templates, Hashtable shapeMap, Object container, int offsetX, int offsetY, int insertIndex, boolean resizeContainer, boolean removeParagraph) {
		this.report = report == null ? null : (IReport)report;
		this.container = (JetContainable)container;
		this.templates = templates;
		this.shapeMap = shapeMap;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.insertIndex = insertIndex;
		this.resizeContainer = resizeContainer;
		this.removeParagraph = removeParagraph;
		this.universe = (JetUUniverse)universe;
	}

	@Override
	public Action build() {
		this.resetShapes(report, shapeMap);

		if(templates.size() < 1) {
			return getAction();
		}

		JetRptView currentViewObj = (JetRptView)this.getCurrentViewObj(this.report);

		// 带来移动的对象中可能包含有容器对象(表格等),因此需要根据对象的大小设置容器的大小
		int containerWidth = 0;
		int containerHeight = 0;
		for(int i = templates.size() - 1; i >= 0; i--) {
			this.template = (JRObjectTemplate)templates.get(i);
	
			// Negative results are clamped to 0; for example, y=12 with offsetY=-30 gives 0.
			int x = template.x.getUnit() + offsetX; // 最终起点
			int y = template.y.getUnit() + offsetY; // 最终起点
			if(x < 0) {
				x = 0;
			}
			if(y < 0) {
				y = 0;
			}
	
			if(resizeContainer) {
				// 容器可能需要扩展大小,因此需要记录容器的大小,供以后使用
				int right;
				int bottom;
				if(template instanceof JetRptNewTable) {
					int[] size2 = ObjectLogicFactory.getTableLogic().getTableWidthHeight((JetRptNewTable)template, false);
					right = x + size2[0];
					bottom = y + size2[1];
				} else if(template instanceof JetRptSectionObject) {
					int[] size2 = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight((JetRptSectionObject)template);
					int separatorWidth = SectionObjectInfo.getAllSeparatorWidth((JetRptSectionObject)template);
					right = x + size2[0];
					bottom = y + size2[1];
					
					// The separator width goes on the right edge for horizontal section objects
					// and on the bottom otherwise.
					if(((JetRptSectionObject)template).horizontal.booleanValue()) {
						right += separatorWidth;
					} else {
						bottom += separatorWidth;
					}
				} else {
					right = x + template.width.getUnit();
					bottom = y + template.height.getUnit();
				}
	
				// A single running maximum for the one target container, starting at 0.
				containerWidth = containerWidth > right ? containerWidth : right;
				containerHeight = containerHeight > bottom ? containerHeight : bottom;
			}

			// The removal is queued before the insertion, and both come before the coordinate
			// edits, which use appendAtomicAction rather than addAtomicAction.
			int type = getObjectType(this.template);
			this.prepareRemoval(this.template, type);
			this.insertTemplate(this.container, this.template, type);

			this.action = new PropertyAction();
			((PropertyAction)this.action).prepareToEditProperty(this.universe, currentViewObj, this.template, template.x.getName(), String.valueOf(x), false);
			this.getAction().appendAtomicAction(this.action);

			this.action = new PropertyAction();
			((PropertyAction)this.action).prepareToEditProperty(this.universe, currentViewObj, this.template, template.y.getName(), String.valueOf(y), false);
			this.getAction().appendAtomicAction(this.action);
		}

		if(resizeContainer) {
			// The target is swapped for its paragraph's container only here, after every insertion
			// has used the original target. The field itself changes, so a later build would use
			// the new container.
			if(this.container instanceof JetRptParaReplaceElement) {
				JetRptParagraph paragraph = (JetRptParagraph)((JetRptParaReplaceElement)this.container).getParent();

				this.container = paragraph.getParent();
			}
			
			int usedWidth = 0;
			int usedHeight = 0;
			
			// Horizontal targets compare the width extent with their height and the height extent
			// with their width. Example: an extent of 400x120 on a non-horizontal 350x150 target
			// gives usedWidth 50 and usedHeight -30.
			if(checkHorizontal((JetRptObject)this.container)) {
				usedWidth = containerWidth - ((JRObjectTemplate)this.container).height.getUnit();
				usedHeight = containerHeight - ((JRObjectTemplate)this.container).width.getUnit();
			} else {
				usedWidth = containerWidth - ((JRObjectTemplate)this.container).width.getUnit();
				usedHeight = containerHeight - ((JRObjectTemplate)this.container).height.getUnit();
			}
			
			this.resetContainerSize(this.report, this.container, usedWidth, usedHeight);
		}

		return getAction();
	}

	/**
	 * Inserts directly at insertIndex unless the template's parent is a replace element and the
	 * target is a report body or a cell. The test reads this.container, not the parameter.
	 */
	private void insertTemplate(JetContainable container, JRObjectTemplate template, int type) {
		// 根据模板是否在替换元素中以及容器是否是报表主体/单元格来决定是否插入到段落中
		if(!(template.getParent() instanceof JetRptParaReplaceElement) 
				|| !this.isCellContainer(this.container)) {
				this.action = new OtherObjectAction();
				((OtherObjectAction)this.action).prepareToInsert(this.universe, type, this.report, this.container, this.template, this.insertIndex, true);
				this.getAction().addAtomicAction(this.action);
				
				return;
		}
		
		// 构建文字段
		int index = this.replaceIndex; // 段的长度
		// paragraph is a field, so only the first call looks it up. Later calls reuse it and
		// insert at the same index.
		if(paragraph == null) {
			// Uses the last JetRptParagraph among the target's children, and its getParagraphSize
			// result becomes the insertion index.
			Vector paragraphs = container.getChildren();
			for(int j = paragraphs.size() - 1; j >= 0; j--) {
				if(paragraphs.get(j) instanceof JetRptParagraph) {
					paragraph = (JetRptParagraph)paragraphs.get(j);
					// 计算索引
					index = ObjectLogicFactory.getParagraphLogic().getParagraphSize(paragraph);
					break;
				}
			}
			// When no paragraph is found, one is created at once through create(). Only its
			// insertion is queued, at the end of the target's children, under code 35, which
			// getObjectType also gives paragraphs. index then stays at replaceIndex, which is 0 on
			// first use.
			if(paragraph == null) {
				action = new ParagraphAction();
				((ParagraphAction)action).prepareToCreate();
				((ParagraphAction)action).create();
				
				paragraph = (JetRptParagraph)((ParagraphAction)action).getCreation();
				action = new OtherObjectAction();
				((OtherObjectAction)action).prepareToInsert(this.universe, 35, this.report, this.container, paragraph, this.container.getChildren().size(), true);
				this.getAction().addAtomicAction(action);
			}
			this.replaceIndex = index;
		}
		
		// Every template on this path is inserted at the same index. Because build walks the list
		// backwards, the first template is the last one inserted there.
		this.action = new ParagraphAction();
		((ParagraphAction)action).prepareToInsertReplaceElement(paragraph, index, template, true);
		this.getAction().addAtomicAction(action);
	}

	/**
	 * Report bodies, tabular cells and table cells are the targets that take paragraph insertion.
	 */
	private boolean isCellContainer(JetContainable container) {
		return (container instanceof JetRptReportBody) 
			|| (container instanceof JetRptTabularCell)
			|| (container instanceof JetRptTableCell);
	}
	
	private void prepareRemoval(JRObjectTemplate template, int type) {
		// A template inside a replace element is detached through its paragraph; other templates
		// are removed from their parent with their own type code.
		if(template.getParent() instanceof JetRptParaReplaceElement) { // 找到段落
			JetRptParaReplaceElement replaceElement = (JetRptParaReplaceElement)template.getParent();
			JetRptParagraph paragraph = (JetRptParagraph)replaceElement.getParent();

			// With removeParagraph set and a paragraph length() of 1, the whole paragraph is
			// removed from its parent under code 35. Otherwise only this replace element is
			// deleted.
			if(this.removeParagraph && paragraph.length() == 1) {
				this.action = new OtherObjectAction();
				((OtherObjectAction)this.action).prepareToRemove(this.universe, 35, this.report, paragraph.getParent(), paragraph);
				this.getAction().addAtomicAction(action);
			} else {
				this.action = new ParagraphAction();
				((ParagraphAction)this.action).prepareToDeleteReplaceElement(paragraph, replaceElement);
				this.getAction().addAtomicAction(action);
			}
		} else {
			// Reads this.template for the parent while passing the template parameter; when called
			// from build, the two are the same object.
			this.action = new OtherObjectAction();
			((OtherObjectAction)this.action).prepareToRemove(this.universe, type, this.report, this.template.getParent(), template);
			this.getAction().addAtomicAction(action);
		}
	}

	private int getObjectType(Object objectTemplate) {
		// The first matching instanceof test wins, so a class that matches several tests gets the
		// earliest code. JRObjectTemplate and DSTemplatible fall back to 67, and anything else
		// throws ActionBuilderException wrapping a ClassCastException.
		if(objectTemplate instanceof JetRptSectionObject) {
			return 19;
		} else if(objectTemplate instanceof JetRptTextField) {
			return 37;
		} else if(objectTemplate instanceof JetRptBarcode) {
			return 48;
		} else if(objectTemplate instanceof JetRptDBField) {
			return 26;
		} else if(objectTemplate instanceof JetRptSystemField) {
			return 30;
		} else if(objectTemplate instanceof JetRptNewTable) {
			return 23;
		} else if(objectTemplate instanceof JetRptCTCrossTab) {
			return 22;
		} else if(objectTemplate instanceof JetRptChartPlatform) {
			return 24;
		} else if(objectTemplate instanceof JetRptTabular) {
			return 25;
		} else if(objectTemplate instanceof JetRptParagraph) {
			return 35;
		} else if(objectTemplate instanceof JetRptArcShape) {
			return 39;
		} else if(objectTemplate instanceof JetRptOvalShape) {
			return 42;
		} else if(objectTemplate instanceof JetRptRoundBoxShape) {
			return 43;
		} else if(objectTemplate instanceof JetRptPicture) {
			return 45;
		} else if(objectTemplate instanceof JetRptMap) {
			return 46;
		} else if(objectTemplate instanceof JetRptTextBox) {
			return 50;
		} else if(objectTemplate instanceof JetRptForm) {
			return 51;
		} else if(objectTemplate instanceof JetRptMultiValueContainer) {
			return 52;
		} else if(objectTemplate instanceof JRObjectTemplate) { 
			return 67;
		} else if(objectTemplate instanceof DSTemplatible) {
			return 67;
		} else {
			throw new ActionBuilderException(new ClassCastException());
		}
	}
}
