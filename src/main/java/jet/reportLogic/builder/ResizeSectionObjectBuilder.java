/*
 * Builds the action that scales a section object together with each of its sections. build gets
 * the new box from getReszieXYWH, clips a negative position to zero and re-derives that axis's
 * scale from the size that remains. Each section then gets width and height edits scaled by the
 * scale magnitude, and the visible, unsuppressed section sizes are summed along the layout axis,
 * which is width when the horizontal flag is set and height otherwise. The other axis comes from
 * getSectionObjectWidthHeight scaled the same way, followed by the object's own size and position
 * edits and, when requested, a container resize.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ResizeSectionObjectBuilder extends ResizingActionBuilder {
	//-- Objects
	private IReport report;
	private JetRptSectionObject sectionObject;	
	
	//--
	private int resizeMode;
	/**
	 * build overwrites these when a position is clipped, so a second call to build starts from the
	 * altered scales.
	 */
	private double xScale,yScale;
	private boolean resetContainer;
	
	/**Constructor*/
	public ResizeSectionObjectBuilder(Object report,Object sectionObject,int resizeMode,double xScale,double yScale,boolean resetContainer){
		this.report = report==null?null:(IReport)report;
		this.sectionObject = (JetRptSectionObject)sectionObject;
		this.resizeMode = resizeMode;
		this.xScale = xScale;
		this.yScale = yScale;
		this.resetContainer = resetContainer;
	}
	
	@Override
	public Action build(){
		int parentWidth=0,parentHeight=0;
		int[] newXYWH = getReszieXYWH(sectionObject,xScale,yScale,resizeMode);
		int newX = newXYWH[0],
			newY = newXYWH[1],
			newW = newXYWH[2],
			newH = newXYWH[3];
		
		//------- clip negative positions to zero and rescale to the remaining size
		if(newX<0){
			// The scale is rebuilt from the width left after clipping and keeps its sign, e.g.
			// newX -20, newW 120 and width 200 give w 100 and xScale 0.5.
			int w = newW+newX;
			xScale = xScale<0?-w/(double)sectionObject.width.getUnit():w/(double)sectionObject.width.getUnit();
			newX = 0;
		}
		if(newY<0){
			int h = newH+newY;
			yScale = yScale<0?-h/(double)sectionObject.height.getUnit():h/(double)sectionObject.height.getUnit();
			newY = 0;
		}
			
		JetRptView view = (JetRptView)getCurrentViewObj(report);
		Vector sections = sectionObject.getSections();
		// Every section is resized, including hidden ones, so that all of them stay in proportion.
		for(int i=0;i<sections.size();i++){
			JetRptSection section = (JetRptSection)sections.get(i);
			int w = section.width.getUnit();
			// The scale magnitude is applied and the cast truncates, e.g. width 75 at xScale -1.5
			// gives 112.
			int newWidth = (int)(xScale<0?w*-xScale:w*xScale);
			int h = section.height.getUnit();
			int newHeight = (int)(yScale<0?h*-yScale:h*yScale);
			//------------------- prepare to set layout for all sections--------------------------
			PropertyAction widthAction = new PropertyAction();
			widthAction.prepareToEditProperty(null,view,section,section.width.getName(),String.valueOf(newWidth),false);
			getAction().addAtomicAction(widthAction);

			PropertyAction heightAction = new PropertyAction();
			heightAction.prepareToEditProperty(null,view,section,section.height.getName(),String.valueOf(newHeight),false);
			getAction().addAtomicAction(heightAction);

			// Invisible or suppressed sections add nothing to the summed size, so the parent
			// matches only what is shown.
			if(sectionObject.horizontal.booleanValue()){
				parentWidth = parentWidth+ ((section.invisible.booleanValue() || section.suppressed.booleanValue())?0:newWidth);
			} else {
				parentHeight = parentHeight + ((section.invisible.booleanValue() || section.suppressed.booleanValue())?0:newHeight);
			}
		}
		
		//--Resize Section Object
		if(sectionObject.horizontal.booleanValue()){
			// The cross-axis size is the current section object extent scaled by the magnitude,
			// not a sum over sections.
			int h = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight(sectionObject)[1];
			parentHeight = (int)(yScale<0?h*-yScale:h*yScale);
		}else{
			int w = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight(sectionObject)[0];
			parentWidth = (int)(xScale<0?w*-xScale:w*xScale);
		}
		//------------------- prepare to set size --------------------------
		PropertyAction atomicAction = new PropertyAction();
		atomicAction.prepareToEditProperty(null,view,sectionObject,sectionObject.width.getName(),String.valueOf(parentWidth),false);
		getAction().addAtomicAction(atomicAction);

		atomicAction = new PropertyAction();
		atomicAction.prepareToEditProperty(null,view,sectionObject,sectionObject.height.getName(),String.valueOf(parentHeight),false);
		getAction().addAtomicAction(atomicAction);

		if(newX!=sectionObject.x.getUnit()){
			atomicAction = new PropertyAction();
			atomicAction.prepareToEditProperty(null,view,sectionObject,sectionObject.x.getName(),String.valueOf(newX),false);
			getAction().addAtomicAction(atomicAction);
		}
		if(newY!=sectionObject.y.getUnit()){
			atomicAction = new PropertyAction();
			atomicAction.prepareToEditProperty(null,view,sectionObject,sectionObject.y.getName(),String.valueOf(newY),false);
			getAction().addAtomicAction(atomicAction);
		}
		//------------------ Needs to resize the section container ------------------//
		if(resetContainer){
			// The parent is assumed to be a JRObjectTemplate; for a report body the page size
			// replaces its own width and height.
			JetContainable container = sectionObject.getParent();
			int containerWidth = ((JRObjectTemplate)container).width.getUnit();
			int containerHeight = ((JRObjectTemplate)container).height.getUnit();
			if(container instanceof JetRptReportBody){
				containerWidth = getPageWidth((JRObjectTemplate)container);
				containerHeight = getPageHeight((JRObjectTemplate)container);
			}
			int allSeparatorWidth = SectionObjectInfo.getAllSeparatorWidth(sectionObject);
			// In the horizontal layout, the summed width feeds the container width, and the
			// separators are added along that axis.
			if(sectionObject.horizontal.booleanValue()){
				// The values passed are the needed extent minus the current container size, e.g.
				// newX 10, parentWidth 300, separators 4 and container 280 give 34.
				containerWidth = newX + parentWidth +allSeparatorWidth - containerWidth;
				containerHeight = newY + parentHeight - containerHeight;
			}else{
				containerWidth = newX + parentWidth - containerWidth;
				containerHeight = newY +  parentHeight + allSeparatorWidth - containerHeight;
			}
			// Receives how far the required size exceeds the container on each axis, which can be
			// negative.
			resetContainerSize(report,container, containerWidth, containerHeight);
		}
		return getAction();
	}
}
