/*
 * Builds the viewer component tree for one report container from its data-stream result.
 * setProperty reads the fill pattern (sections, table rows, bodies) or the background colour
 * (everything else), and records the resolution and the container's start Y in pixels.
 * createChildren then clears the component, walks the data children in z-order and adds one render
 * component per child via createComponent, which follows references, positions the child relative
 * to startY, clips its height to this container and recurses into nested containers. setProperty
 * and setBounds must therefore run before createChildren, because resolution, startY and getBounds
 * feed child placement.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.List;

import jet.connect.Record;
import jet.datastream.DSArea;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSPolyLine;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportingInfo;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;
import jet.export.util.ViewerExportingInfo;
import jet.udo.JRObjectRender;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;
import jet.util.image.ImageResource;

public class JReportContainer extends TContainer implements JReportObjectRender, JReportContainerable {
	private static final long serialVersionUID = 1L;
	protected int startY = 0;
	protected int resolution;
	private double zoomX=1,zoomY=1;
	private FillPatternProperties fillProp;
	protected boolean isLCView;
	protected ExportingInfo info = new ViewerExportingInfo();
	protected ExportAuxInfo auxinfo = null;
	public JReportContainer() {
	}

	/**
	 * Sections, table rows and bodies keep their fill as FillPatternProperties, exposed through
	 * getFillProp; every other container uses a solid Background colour, and the eraser is
	 * switched on only when that colour is present.
	 */
	public void setProperty(PropertySetable obj) {
		if( obj instanceof DSSection || obj instanceof DSTableRow || obj instanceof DSBody){
			fillProp = FillPatternAdapter.ConvertProperties((JRObjectResult)obj);
		}else{
			Color BackgroundColor = getColorPropertyByName((JRObjectResult) obj, "Background");
			if (BackgroundColor != null) {
				setBackground(BackgroundColor);
				setEraser(true);
			}else{
				setEraser(false);
			}
		}
		// Both values are read later by createComponent: resolution for unit conversion, and
		// startY as the pixel offset subtracted from each child's y.
		resolution = ((JRObjectResult)obj).getResolution();
		startY = Unit.convertUnitToPixel(((DSContainer) obj).getStartYPos(), resolution);
	}
	
	public void setProperty(PropertySetable obj, Record record) {
		
	}
	
	public void createChildren(DSContainer obj) {
		
		// Clearing first lets the same component be rebuilt without duplicating earlier children.
		removeAll();
		
		List children = ViewerTools.zOrder(obj.getChildren());
		
		int len = children.size();
		
		for( int i=0; i<len; i++ ){
			JRObjectResult curChild = (JRObjectResult) children.get(i);
			JRObjectRender objRender = null;
			// An interruption is logged and rethrown so the whole build stops; any other failure
			// is reported and only that child is skipped, because objRender stays null.
			try{
				objRender = createComponent(curChild);
			}
			catch( JRInterruptedException e ) {
				if( JRLog.isError(2) ) {
					JRLog.error(2, "JRInterruptedException", e);
				}
				throw e;
			}
			catch( Exception e){
				ViewerTools.writeErrorMessage(2401503, e);
			}
			
			if( objRender != null)
				add((Component) objRender);
		}
	}
	
	
	/**
	 * Returns null when the child is filtered out by the exporting info or no view object exists
	 * for it; otherwise returns a configured, positioned component.
	 */
	protected JRObjectRender createComponent( JRObjectResult child ){
		JReportObjectRender objRender ;
		boolean bMeasureHeight = true;
		
		// find the end instance of child
		
		while( child instanceof DSReference ){
			child = ((DSReference)child).getRefData();
			bMeasureHeight = false;
		}
		
		if(!info.isExport(child))
			return null;
		
		objRender = JReportViewer.createViewObject(child);
		
		
		if( objRender == null ){
			if( !(child instanceof DSGroup) && JRLog.isTrace(5) ){
				JRLog.trace(5, 2401518, child);
			}
			
			return objRender;
		}
		
		// Poly lines take their properties and resolution directly and never receive setBounds
		// here.
		if( child instanceof DSPolyLine ){
			((JReportAreaLine)objRender).setProperty((DSPolyLine)child);
			((JReportAreaLine)objRender).setResolution(resolution);
		}
		else{
			JRVisiableResult objResult = (JRVisiableResult) child;
			// Only for these three object type codes is the render cast to JReportField and given
			// the current zoom.
			if(objResult.getObjectType()==393514||objResult.getObjectType()==393513||objResult.getObjectType()==393473){
				((JReportField)objRender).setZoom(zoomX, zoomY);
			}
			objRender.setExportInfo(info);
			objRender.setProperty((PropertySetable)objResult);
			
			Rectangle bound = objResult.getBounds();
			int offsetY = 0;
			// A child with its own start Y gets a fresh y. Example: a section at y 300 under a
			// qualifying parent whose start Y is 100 gets offset 200 units, converted to pixels at
			// resolution; a non-positive offset places it at 0. Other children are shifted up by
			// startY, so y 120 px with startY 50 lands at 70.
			if( objResult.getStartYPos() != 0 ){
				offsetY = 0;
				if( (objResult instanceof DSSection) || (objResult instanceof DSSubReport) ){
					JRObjectResult parent = (JRObjectResult)objResult.getParent();
					if( parent.getObjectType() == 45
							|| ( ( parent.getObjectType() == 33 )
									&& CCUtil.getBooleanPropertyByName(parent, "Embedded") )
									|| (parent.getObjectType()&0x200)==512){
						offsetY = Math.max(0,objResult.getY() - ((JRVisiableResult)parent).getStartYPos());
					}
				}
				if(offsetY > 0 )
					bound.y = Unit.convertUnitToPixel(offsetY,resolution);
				else{
					bound.y = 0;
				}
			}
			else{
				// the offset for Y
				bound.y -= startY;
			}
			// Limit the height of the child to the bounds of this container.
			if( bMeasureHeight && offsetY > 0 ){
				// Offset children are clipped only to the full container height; others are
				// clipped to the space left below their y, e.g. container height 200, y 150,
				// height 80 gives 50.
				bound.height = Math.min(getBounds().height, bound.height);
			}
			else if( bMeasureHeight )
				bound.height = Math.min(getBounds().height - bound.y, bound.height);
			if( objRender instanceof JReportParagraph )
				((JReportParagraph)objRender).setActualSize(bound);
			else if( objRender instanceof JReportParagraphText )
				((Component)objRender).setBounds(bound);
			else if(objRender instanceof JReportChartHeatMapGroupRect){
				// Heat map rectangles are grown by one pixel in each direction before being
				// bounded.
				bound.width=bound.width+1;
				bound.height=bound.height+1;
				((Component)objRender).setBounds(bound);
			}
			else if(!(objRender instanceof JReportChartPlatform))
				((Component)objRender).setBounds(bound);
			// Nested containers recurse through createChildren, except areas and table objects;
			// chart platforms receive their bounds only after their children exist.
			if( (objResult instanceof DSContainer) && !(objResult instanceof DSArea) && !(objRender instanceof JReportTableObject))
				((JReportContainerable)objRender).createChildren((DSContainer)objResult);
			
			if(objRender instanceof JReportChartPlatform)
				((Component)objRender).setBounds(bound);
			// Table objects build their children through their own DSTableObject overload.
			if( objRender instanceof JReportTableObject )
				((JReportTableObject)objRender).createChildren((DSTableObject)objResult);
		}
		return objRender;
	}

	
	protected Color getColorPropertyByName( JRObjectResult obj, String propertyname ){
		return CCUtil.getColorPropertyByName(obj, propertyname);
	}
	
	protected boolean getBooleanPropertyByName( JRObjectResult obj, String propertyname ){
		return CCUtil.getBooleanPropertyByName(obj, propertyname);
	}
	
	protected int getIntPropertyByName(JRObjectResult obj, String propertyname) {
		return CCUtil.getIntPropertyByName(obj, propertyname);
	}
	
	/**
	 * Returns null when the property yields no image resource.
	 */
	protected Image getImagePropertyByName( JRObjectResult obj, String propertyname ){
		ImageResource imageRes = CCUtil.getImagePropertyByName(obj, propertyname);
		if (imageRes == null)
			return null;
		return imageRes.getImage();
	}
	
	protected String getStringPropertyByName( JRObjectResult result, String propName){
		return CCUtil.getStringPropertyByName(result, propName);
	}

	public FillPatternProperties getFillProp(){
		return this.fillProp;
	}


	public void getAuxinfo() {
	}

	public void setauxinfo(ExportAuxInfo info) {
		auxinfo = info;
	}

	public void setLcView(boolean isLcView) {
		isLCView = isLcView;
	}
	/**
	 * Replaces the filter consulted by createComponent's isExport check and passed on to each
	 * child render.
	 */
	public void setExportInfo(ExportingInfo info) {
		this.info = info;
	}
}
