/*
 * Grows report containers so that their contents fit, and records every size change as an atomic
 * action on the builder's action. resetContainerSize first handles the container by its type:
 * tabular cell, table cell, section, section object, page or body, navigation, or parameter form.
 * It then walks up to the nearest report panel, template or plain page panel, measures how far the
 * container now overflows that ancestor, and recurses on the ancestor with that overflow.
 * increaseContainer and increaseParent start this chain from a child's footprint. One
 * ResizeConditions object travels through the whole recursion, and resetContainerSize may switch
 * off its autoResetPageType flag along the way.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParamForm;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptView;
import jet.report.navigation.JetRptNavigation;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.action.TabulaAction;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public abstract class BuildActionService extends BuilderService implements ActionBuilder {
	/**
	 * Leaves page-type resetting off; the five-argument overload below turns page header and
	 * footer resizing on.
	 */
	protected void resetContainerSize(Object desreport, Object container, int addWidth, int addHeight){
		resetContainerSize(desreport, container, addWidth, addHeight, false);
	}
	
	/**
	 * Passes no stop class, so growth can climb all the way up to the report panel.
	 */
	protected void resetContainerSize(Object desreport, Object container, int addWidth, int addHeight, boolean needSetPageType){
		resetContainerSize(desreport, container, addWidth, addHeight, null, needSetPageType);
	}
	
	/**
	 * Builds conditions with withPageHF set to true, so page header and footer widths follow page
	 * width changes; the increase* entry points pass false instead.
	 */
	protected void resetContainerSize(Object desreport, Object container, int addWidth, int addHeight, Class stopclass, boolean needSetPageType){
		resetContainerSize(desreport, container, addWidth, addHeight, new ResizeConditions(stopclass, needSetPageType, true));
	}
	
	/**
	 * Grows container by the given deltas, then pushes any overflow to its ancestors. Only
	 * positive deltas are applied and containers never shrink. Every edit goes through
	 * getAction().addAtomicAction, with conditions.undoRedoEnable as its last argument.
	 */
	protected void resetContainerSize(Object desreport, Object container, int addWidth, int addHeight, ResizeConditions conditions){
		// A container that has no page cannot resize a page. The conditions object is shared by
		// every recursive call, so once this flag is cleared it stays cleared up the chain.
		if (container instanceof JetRptObject && getPage((JetRptObject)container)==null){
			conditions.autoResetPageType = false;
		}
		// && binds tighter than ||, so this returns when container is null or when both deltas are
		// zero or negative.
		if (container == null || addWidth <= 0 && addHeight <= 0) return;
		if (conditions.stopclass != null && conditions.stopclass.isInstance(container)) return;
		JetObject jobject;
		boolean changeSize = false;
		// A tabular cell is resized through its enclosing JetRptTabular, so such a cell must have
		// a tabular ancestor for this loop to end.
		if (container instanceof JetRptTabularCell){
			JetRptObject jobj = (JetRptObject)container;
			while(!(jobj instanceof JetRptTabular)){
				jobj = (JetRptObject) jobj.getParent();
			}
			int cellid = ((JetRptTabularCell)container).getTabularCellId();
			if (addWidth > 0){
				// The cell's left border width is added to the requested growth, e.g. 10 + 1 = 11
				// is passed for a 1-unit border; the height branch adds the bottom border the same
				// way.
				addWidth = addWidth + ((JetRptTabularCell)container).leftBorderWidth.getUnit();
				TabulaAction aew = new TabulaAction();
				aew.prepareToChangeCellWidth(jobj, cellid, addWidth);
				getAction().addAtomicAction(aew, true, conditions.undoRedoEnable);
				changeSize = true;
			}
			if (addHeight > 0){
				addHeight = addHeight + ((JetRptTabularCell)container).bottomBorderWidth.getUnit();
				TabulaAction ahe = new TabulaAction();
				ahe.prepareToChangeCellHeight(jobj, cellid, addHeight);
				getAction().addAtomicAction(ahe, true, conditions.undoRedoEnable);
				changeSize = true;
			}
			// From here on, the tabular takes the place of the cell, both for the stop-class check
			// and for the overflow measurement.
			jobject = (JetObject) jobj.getParent();
			container = jobj;
		} else if (container instanceof JetRptTableCell){
			JetRptObject robject = (JetRptObject)container;
			while(!(robject instanceof JetRptNewTable)){
				robject = (JetRptObject) robject.getParent();
			}
			// In a horizontal table, page width runs along rows, so the deltas are swapped here to
			// match the table's own axes and swapped back below.
			boolean bool = ((JetRptNewTable)robject).horizontal.get();
			if (bool) {int itemp = addWidth; addWidth = addHeight; addHeight = itemp;}
			int orColumnWidth = 0;
			int orRowHeight = 0;
			if (addWidth > 0){
				TableAction aew = new TableAction();
				// Resizes the last visible column that the cell covers. When none is found (-1),
				// the index is taken from the cell's start and span, e.g. x 2 with span 3 gives
				// column 4.
				int clmindex = ((JetRptNewTable)robject).getLastVisibleClmIndex((JetRptTableCell)container);
				if (clmindex == -1){
					clmindex = ((JetRptTableCell)container).getXIndex()+((JetRptTableCell)container).getColNum() - 1;
				}
				orColumnWidth = ObjectLogicFactory.getTableLogic().getColumnWidth((JetRptNewTable)robject, clmindex);
				// addWidth becomes an absolute width here, e.g. column 50 + 20 = 70. The ancestor
				// step later recomputes it from measured sizes because changeSize is set.
				addWidth = orColumnWidth + addWidth;
				aew.prepareToSetColumnWidth(robject, clmindex, addWidth, false);
				getAction().addAtomicAction(aew, true, conditions.undoRedoEnable);
				changeSize = true;
			}
			if (addHeight > 0){
				TableAction ahe = new TableAction();
				int rowindex = ((JetRptNewTable)robject).getLastVisibleRowIndex((JetRptTableCell)container);
				if (rowindex == -1){
					rowindex = ((JetRptTableCell)container).getYIndex()+((JetRptTableCell)container).getRowNum() - 1;
				}
				// The row height is likewise turned into an absolute value: current row height
				// plus the delta.
				orRowHeight = ((JetRptNewTable)robject).getRowHeight(rowindex).getUnit();
				addHeight = orRowHeight + addHeight;
				ahe.prepareToSetRowHeight(robject, rowindex, addHeight, false);
				getAction().addAtomicAction(ahe, true, conditions.undoRedoEnable);
				changeSize = true;
			}
			jobject = (JetObject) robject.getParent();
			container = robject;
			// Restores page orientation before the shared ancestor computation.
			if (bool) {int itemp = addWidth; addWidth = addHeight; addHeight = itemp;}
		} else if (container instanceof JetRptSection){
			JetRptView jrview = (JetRptView)(this.getCurrentViewObj(desreport));
			jobject = (JetObject) ((JetRptObject)container).getParent();
			JetUnitNumber orWidth = ((JetRptSection)container).width;
			JetUnitNumber orHeight = ((JetRptSection)container).height;
			int newWidth, newHeight;
			newWidth = orWidth.getUnit() + addWidth;
			newHeight = orHeight.getUnit() + addHeight;
			if (addWidth > 0){
				PropertyAction pawidth = new PropertyAction();
				pawidth.prepareToEditProperty(null, jrview, container, orWidth.getName(), String.valueOf(newWidth), orWidth.isChangeByOther());
				getAction().addAtomicAction(pawidth, true, conditions.undoRedoEnable);
				changeSize = true;
			} else addWidth = 0;
			if (addHeight > 0){
				PropertyAction paheight = new PropertyAction();
				paheight.prepareToEditProperty(null, jrview, container, orHeight.getName(), String.valueOf(newHeight), orHeight.isChangeByOther());
				getAction().addAtomicAction(paheight, true, conditions.undoRedoEnable);
				changeSize = true;
			} else addHeight = 0;
		} else if (container instanceof JetRptSectionObject){
			JetRptView jrview = (JetRptView)(this.getCurrentViewObj(desreport));
			jobject = (JetObject) ((JetRptObject)container).getParent();
			int newWidth, newHeight;
			if (addWidth > 0){
				JetUnitNumber orWidth = ((JetRptSectionObject)container).width;
				int owidth = orWidth.getUnit();
				newWidth = owidth + addWidth;
				PropertyAction pawidth = new PropertyAction();
				pawidth.prepareToEditProperty(null, jrview, container, orWidth.getName(), String.valueOf(newWidth), orWidth.isChangeByOther());
				getAction().addAtomicAction(pawidth, true, conditions.undoRedoEnable);
				changeSize = true;
				Vector sections = ((JetRptSectionObject)container).getSections();
				for (int i = 0; i < sections.size(); i++){
					JetRptSection jsection = (JetRptSection) sections.get(i);
					if (((JetRptSectionObject)container).horizontal.booleanValue() == false && jsection.width.getUnit() == owidth){
						PropertyAction paswidth = new PropertyAction();
						paswidth.prepareToEditProperty(null, jrview, jsection, jsection.width.getName(), String.valueOf(newWidth), false);
						getAction().addAtomicAction(paswidth, true, conditions.undoRedoEnable);
						changeSize = true;
					}
				}
			}
			if (addHeight > 0){
				JetUnitNumber orHeight = ((JetRptSectionObject)container).height;
				int oheight = orHeight.getUnit();
				// The new height builds on the computed section-object height rather than the
				// height property, while sections are still matched against the old property
				// value.
				newHeight = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight((JetRptSectionObject)container)[1]
					+ addHeight;
				PropertyAction paheight = new PropertyAction();
				paheight.prepareToEditProperty(null, jrview, container, orHeight.getName(), String.valueOf(newHeight), orHeight.isChangeByOther());
				getAction().addAtomicAction(paheight, true, conditions.undoRedoEnable);
				changeSize = true;
				Vector sections = ((JetRptSectionObject)container).getSections();
				for (int j = 0; j < sections.size(); j++){
					JetRptSection jsection = (JetRptSection) sections.get(j);
					if (((JetRptSectionObject)container).horizontal.booleanValue() == true && jsection.height.getUnit() == oheight){
						PropertyAction pashwidth = new PropertyAction();
						pashwidth.prepareToEditProperty(null, jrview, jsection, jsection.height.getName(), String.valueOf(newHeight), false);
						getAction().addAtomicAction(pashwidth, true, conditions.undoRedoEnable);
						changeSize = true;
					}
				}
			}
			jobject = (JetObject) ((JetRptSectionObject)container).getParent();
		} else if (container instanceof JetRptReportPanel){
			return;
		} else if (container instanceof JetRptReportBody || isPlainPagePanel((JetObject) container)){
			if (conditions.autoResetPageType){
				JetRptPagePanel jpage = getPage((JetRptObject)container);
				if (conditions.withPageHF){
					resetPage(desreport, jpage, addWidth, addHeight);
				}else if (container instanceof JetRptPagePanel){
					resizePage(desreport, jpage, addWidth, addHeight, false);
				}else{
					resetPage(desreport, jpage, addWidth, addHeight);
				}
			}
			jobject = (JetObject) ((JetRptObject)container).getParent();
		} else if (container instanceof JetRptNavigation){
			JetRptView jrview = (JetRptView)(this.getCurrentViewObj(desreport));
			if (addWidth > 0){
				JetUnitNumber orWidth = ((JetRptNavigation)container).width;
				int owidth = orWidth.getUnit();
				int newWidth = owidth + addWidth;
				PropertyAction pawidth = new PropertyAction();
				pawidth.prepareToEditProperty(null, jrview, container, orWidth.getName(), String.valueOf(newWidth), orWidth.isChangeByOther());
				getAction().addAtomicAction(pawidth, true, conditions.undoRedoEnable);
				changeSize = true;
			}
			if (addHeight > 0){
				JetUnitNumber orHeight = ((JetRptNavigation)container).height;
				int oheight = orHeight.getUnit();
				int newHeight = oheight + addHeight;
				PropertyAction paheight = new PropertyAction();
				paheight.prepareToEditProperty(null, jrview, container, orHeight.getName(), String.valueOf(newHeight), orHeight.isChangeByOther());
				getAction().addAtomicAction(paheight, true, conditions.undoRedoEnable);
				changeSize = true;
			}
			jobject = (JetObject) ((JetRptNavigation)container).getParent();
		} else if (container instanceof JetRptParamForm){
			JetRptView jrview = (JetRptView)(this.getCurrentViewObj(desreport));
			if (addWidth > 0){
				JetUnitNumber orWidth = ((JetRptParamForm)container).width;
				int owidth = orWidth.getUnit();
				int newWidth = owidth + addWidth;
				PropertyAction pawidth = new PropertyAction();
				pawidth.prepareToEditProperty(null, jrview, container, orWidth.getName(), String.valueOf(newWidth), orWidth.isChangeByOther());
				getAction().addAtomicAction(pawidth, true, conditions.undoRedoEnable);
				changeSize = true;
			}
			if (addHeight > 0){
				JetUnitNumber orHeight = ((JetRptParamForm)container).height;
				int oheight = orHeight.getUnit();
				int newHeight = oheight + addHeight;
				PropertyAction paheight = new PropertyAction();
				paheight.prepareToEditProperty(null, jrview, container, orHeight.getName(), String.valueOf(newHeight), orHeight.isChangeByOther());
				getAction().addAtomicAction(paheight, true, conditions.undoRedoEnable);
				changeSize = true;
			}
			jobject = (JetObject) ((JetRptParamForm)container).getParent();
		}else{
			jobject = (JetObject) ((JetObject)container).getParent();
		}
		// Checked again because the tabular and table branches replaced container with the
		// enclosing tabular or table.
		if (conditions.stopclass != null && conditions.stopclass.isInstance(container)) return;
		// Skips intermediate objects to find the nearest ancestor whose size can hold the
		// container: a report panel, a template or a plain page panel.
		while (jobject != null){
			if (jobject instanceof JetRptReportPanel) break;
			if (jobject instanceof JRObjectTemplate) break;
			if (isPlainPagePanel(jobject)) break;
			jobject = (JetObject) jobject.getParent();
		}		
		// Reaching the report itself ends propagation.
		if (jobject instanceof IReport) return;
		int cwidth = 0, cheight = 0, pwidth = 0, pheight = 0;
		// The footprint is the container's right and bottom edges in its parent's coordinates,
		// i.e. offset plus size.
		int[] widthheight = getObjectSpace((JetObject)container);
		cwidth = widthheight[0];
		cheight = widthheight[1];
		if (jobject != null){
			widthheight = getContentSize(jobject);
			pwidth = widthheight[0];
			pheight = widthheight[1];
			// When this level already edited sizes, overflow is measured from the footprint alone;
			// otherwise the requested growth is added first. E.g. footprint 300, parent content
			// 280, delta 10: unchanged gives 300 + 10 - 280 = 30, changed gives 20.
			if (changeSize){
				if (cwidth <= pwidth) addWidth = 0;
				else addWidth = cwidth - pwidth;
				if (cheight <= pheight) addHeight = 0;
				else addHeight = cheight - pheight;
			} else{
				if (cwidth + addWidth <= pwidth) addWidth = 0;
				else addWidth = cwidth + addWidth - pwidth;
				if (cheight + addHeight <= pheight) addHeight = 0;
				else addHeight = cheight + addHeight - pheight;
			}
		}
		// With a null ancestor, the recursive call returns at once through the null check.
		if (!(jobject instanceof JetRptReportPanel)) resetContainerSize(desreport, jobject, addWidth, addHeight, conditions);
	}

	/**
	 * Section page panels are excluded, so they do not count as page boundaries.
	 */
	private boolean isPlainPagePanel(JetObject jobject){
		return (jobject instanceof JetRptPagePanel && !(jobject instanceof JetRptSectionPagePanel));
	}
	
	/**
	 * shapes maps each object to a table of property name and value. Each property edit is applied
	 * to the object and, when getOriginalObject returns a different instance, to that instance as
	 * well, keeping both in step. A null or empty map does nothing.
	 */
	protected void resetShapes(Object desreport, Hashtable shapes){
		if (shapes == null || shapes.size()==0) return;
		JetRptView jrview = (JetRptView)(this.getCurrentViewObj(desreport));
		JetRptObject key;
		Enumeration shapekeys = shapes.keys();
		for (;shapekeys.hasMoreElements();){
			key = (JetRptObject) shapekeys.nextElement();
			JetRptObject assist = (JetRptObject)this.getOriginalObject(desreport, key);
			Hashtable things = (Hashtable)shapes.get(key);
			Enumeration propertykeys = things.keys();
			for (;propertykeys.hasMoreElements();){
				String propertykey = (String)propertykeys.nextElement();
				PropertyAction pakey = new PropertyAction();
				pakey.prepareToEditProperty(null, jrview, key, propertykey, things.get(propertykey), false);
				getAction().addAtomicAction(pakey);
				if (key!=assist){
					PropertyAction pailpkey = new PropertyAction();
					pailpkey.prepareToEditProperty(null, jrview, assist, propertykey, things.get(propertykey), false);
					getAction().addAtomicAction(pailpkey);
				}
			}
		}		
	}
	
	/**
	 * Resizes the page together with its header and footer widths.
	 */
	protected void resetPage(Object desreport, JetRptPagePanel jobject, int addWidth, int addHeight){
		resizePage(desreport, jobject, addWidth, addHeight, true);
	}
	
	/**
	 * Grows the page by the deltas and switches its page type to "Custom size" whenever anything
	 * changes. Header and footer only follow width growth, and only when needHF is true; their
	 * heights are untouched. desreport must be a JetRptReport.
	 */
	private void resizePage(Object desreport, JetRptPagePanel jobject, int addWidth, int addHeight, boolean needHF){
		if (jobject == null || desreport == null || addWidth <= 0 && addHeight <= 0) return;
		JetRptView jrview = ((JetRptReport) desreport).getCurrentViewObject();
		PropertyAction pawidth = new PropertyAction(), paheight = new PropertyAction(), patype = new PropertyAction();
		int newWidth, newHeight;
		JetProperty orWidth;
		JetProperty orHeight;
		JetProperty orPageType = jobject.pageType;
		JetRptPageHeaderPanel jrphp = null;
		JetRptPageFooterPanel jrpfp = null;
		if (addWidth > 0 || addHeight > 0){
			// If several headers or footers are children, the last one of each kind is used.
			for (Object child: jobject.getChildren()){
				if (child instanceof JetRptPageHeaderPanel) jrphp = (JetRptPageHeaderPanel)child;
				if (child instanceof JetRptPageFooterPanel) jrpfp = (JetRptPageFooterPanel)child;
			}
		}
		if (addWidth > 0){
			orWidth = jobject.width;
			newWidth = jobject.width.getUnit() + addWidth;
			pawidth.prepareToEditProperty(null, jrview, jobject, orWidth.getName(), String.valueOf(newWidth), false);
			this.getAction().addAtomicAction(pawidth);
			if (needHF){
				if (jrphp != null){
					pawidth = new PropertyAction();
					newWidth = jrphp.width.getUnit() + addWidth;
					pawidth.prepareToEditProperty(null, jrview, jrphp, jrphp.width.getName(), String.valueOf(newWidth), false);
					this.getAction().addAtomicAction(pawidth);
				}
				if (jrpfp != null){
					pawidth = new PropertyAction();
					newWidth = jrpfp.width.getUnit() + addWidth;
					pawidth.prepareToEditProperty(null, jrview, jrpfp, jrpfp.width.getName(), String.valueOf(newWidth), false);
					this.getAction().addAtomicAction(pawidth);
				}
			}
		}
		if (addHeight > 0){
			orHeight = jobject.height;
			newHeight = jobject.height.getUnit() + addHeight;
			paheight.prepareToEditProperty(null, jrview, jobject, orHeight.getName(), String.valueOf(newHeight), false);
			this.getAction().addAtomicAction(paheight);
		}
		if (addWidth > 0 || addHeight > 0){
			patype.prepareToEditProperty(null, jrview, jobject, orPageType.getName(), "Custom size", false);
			this.getAction().addAtomicAction(patype);
		}
	}
	
	/**
	 * Uses withPageHF false, so page growth caused by a child leaves header and footer widths
	 * alone.
	 */
	protected void increaseContainer(IReport desreport, JetObject container, Class stopclass, boolean needSetPageType){
		increaseContainer(desreport, container, new ResizeConditions(stopclass, needSetPageType, false));
	}
	
	/**
	 * Measures the container's footprint inside its parent and grows the parent so that footprint
	 * fits.
	 */
	protected void increaseContainer(IReport desreport, JetObject container, ResizeConditions conditions){
		int addWidth = 0, addHeight = 0;
		int cwidth = 0, cheight = 0;
		int[] widthheight = getObjectSpace(container);
		cwidth = widthheight[0];
		cheight = widthheight[1];
		increaseParent(desreport, container.getParent(), cwidth, cheight, conditions);
	}

	/**
	 * Returns {right edge, bottom edge} of container within its parent; non-template objects
	 * return {0, 0}. Tables and section objects use their computed sizes rather than width and
	 * height properties.
	 */
	protected int[] getObjectSpace(JetObject container){
		int width = 0, height = 0;
		if (container instanceof JRObjectTemplate){
			int cwidth = 0, cheight = 0;
			if (container instanceof JetRptNewTable){
				int[] widthheight = ObjectLogicFactory.getTableLogic().getTableWidthHeight((JetRptNewTable)container, false);
				cwidth = widthheight[0] + ((JRObjectTemplate)container).x.getUnit();
				cheight = widthheight[1] + ((JRObjectTemplate)container).y.getUnit();
			}else if (container instanceof JetRptSectionObject){
				int[] widthheight = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight((JetRptSectionObject)container);
				cwidth = widthheight[0] + ((JRObjectTemplate)container).x.getUnit();
				cheight = widthheight[1] + ((JRObjectTemplate)container).y.getUnit();
				int width2 = 0;
				Vector sections = ((JetRptSectionObject)container).getSections();
				// Each visible, unsuppressed section adds one separator width along the layout
				// axis, e.g. 3 such sections add 3 separators to the width of a horizontal object.
				for (int i=0,isize=sections.size(); i<isize; i++){
					JetRptSection jrs = (JetRptSection)sections.get(i);
					if (jrs.invisible.booleanValue() || jrs.suppressed.booleanValue()) continue;
					width2 += SectionObjectInfo.separatorWidth;
				}
				if (((JetRptSectionObject)container).horizontal.booleanValue()) cwidth += width2;
				else cheight += width2;
			} else{
				cwidth = ((JRObjectTemplate)container).x.getUnit() + ((JRObjectTemplate)container).width.getUnit();
				cheight = ((JRObjectTemplate)container).y.getUnit() + ((JRObjectTemplate)container).height.getUnit();
			}
			// Clamps negative extents to 0, e.g. -5 becomes 0.
			width = width < cwidth ? cwidth : width;
			height = height < cheight ? cheight : height;
		}
		int[] widthheight = new int[2];
		widthheight[0] = width;
		widthheight[1] = height;
		return widthheight;
	}
	
	/**
	 * Returns the inner size a container offers to its children. Pages and bodies use the page
	 * size; tables and section objects use their computed sizes. Other templates use width and
	 * height, swapped when checkHorizontal reports a horizontal layout. Non-template objects
	 * return {0, 0}.
	 */
	private int[] getContentSize(JetObject container){
		int width = 0, height = 0;
		if (container instanceof JRObjectTemplate){
			if (container instanceof JetRptReportBody || isPlainPagePanel(container)){
				width = this.getPageWidth((JetRptObject)container);
				height = this.getPageHeight((JetRptObject)container);
			} else if (container instanceof JetRptNewTable){
				int[] widthheight = ObjectLogicFactory.getTableLogic().getTableWidthHeight((JetRptNewTable)container, false);
				width = widthheight[0];
				height = widthheight[1];
			} else if (container instanceof JetRptSectionObject){
				int[] widthheight = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight((JetRptSectionObject)container);
				width = widthheight[0];
				height = widthheight[1];
			} else if (container instanceof JetRptTableCell){
				JetRptObject jobj = (JetRptTableCell) container;
				while(!(jobj instanceof JetRptNewTable)){
					jobj = (JetRptObject) jobj.getParent();
				}
				int[] wh = new int[2];
				boolean horizontal = ((JetRptNewTable)jobj).horizontal.get();
				if (horizontal){
					wh[1] = ((JetRptNewTable)jobj).getCellVisibleWidth((JetRptTableCell)container);
					wh[0] = ((JetRptNewTable)jobj).getCellVisibleHeight((JetRptTableCell)container);
				}else{
					wh[0] = ((JetRptNewTable)jobj).getCellVisibleWidth((JetRptTableCell)container);
					wh[1] = ((JetRptNewTable)jobj).getCellVisibleHeight((JetRptTableCell)container);
				}
				int ow = horizontal ? ((JRObjectTemplate)container).height.getUnit() : ((JRObjectTemplate)container).width.getUnit();
				if (wh[0]>0) width = wh[0];
				else width = ow;
				int oh = horizontal ? ((JRObjectTemplate)container).width.getUnit() : ((JRObjectTemplate)container).height.getUnit();
				if (wh[1]>0) height = wh[1];
				else height = oh;
			} else{
				if (checkHorizontal((JetRptObject)container)){
					width = ((JRObjectTemplate)container).height.getUnit();
					height = ((JRObjectTemplate)container).width.getUnit();
				} else{
					width = ((JRObjectTemplate)container).width.getUnit();
					height = ((JRObjectTemplate)container).height.getUnit();
				}
			} 
		}
		int[] widthheight = new int[2];
		widthheight[0] = width;
		widthheight[1] = height;
		return widthheight;
	}
	
	/**
	 * Uses withPageHF false, matching increaseContainer.
	 */
	protected void increaseParent(IReport desreport, JetContainable parent, int cwidth, int cheight, Class stopclass, boolean needSetPageType){
		increaseParent(desreport, parent, cwidth, cheight, new ResizeConditions(stopclass, needSetPageType, false));
	}
	
	/**
	 * Grows parent by however much the child extent passes its content size, clamped at zero, e.g.
	 * child 300 wide in a 250 parent gives 50. Parents that are not templates are ignored.
	 */
	protected void increaseParent(IReport desreport, JetContainable parent, int cwidth, int cheight, ResizeConditions conditions){
		if (!(parent instanceof JRObjectTemplate)) return;
		int addWidth = 0, addHeight = 0;
		int pwidth = 0, pheight = 0;
		int[] widthheight = getContentSize((JetObject)parent);
		pwidth = widthheight[0];
		pheight = widthheight[1];
		if (cwidth <= pwidth) addWidth = 0;
		else addWidth = cwidth - pwidth;
		if (cheight <= pheight) addHeight = 0;
		else addHeight = cheight - pheight;
		resetContainerSize(desreport, parent, addWidth, addHeight, conditions);
	}
	
	/**
	 * Options shared by one resize chain. stopclass ends resizing at the first instance it meets.
	 * autoResetPageType lets page and body containers change the page. withPageHF makes header and
	 * footer widths follow. undoRedoEnable is passed to each atomic action added in
	 * resetContainerSize; the page edits in resizePage use the shorter addAtomicAction call
	 * instead.
	 */
	protected class ResizeConditions{
		Class stopclass = null;
		boolean autoResetPageType = true;
		boolean withPageHF = false;
		boolean undoRedoEnable = true;
		
		ResizeConditions(Class stopclass, boolean autoResetPageType, boolean withPageHF){
			this.stopclass = stopclass;
			this.autoResetPageType = autoResetPageType;
			this.withPageHF = withPageHF;
		}
		
		/**
		 * undoRedoEnable starts as true; this setter is the only way to change it.
		 */
		void setUndoRedoEnable(boolean undoRedoEnable){
			this.undoRedoEnable = undoRedoEnable;
		}
	}
}
