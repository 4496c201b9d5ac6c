/*
 * Computes the page rectangle of a DSShape stretched between a top and a bottom attach object.
 * getShapeBound climbs to the enclosing DSPage or DSSubReport and scans its children to find
 * section-based default top and bottom limits. It resolves the shape's attach indices from the
 * same list, then shifts each attach offset by its object's position, which getPointInPage builds
 * by summing offsets up the parent chain.
 */
package jet.export.util;

import guitools.toolkit.Unit;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.ExcelToolkit;
import jet.util.Containable;

/**
 * searches the shape location in the document
 */
public class DSShapeLocater{

	private static CCUtil ccUtil = new CCUtil();

	//find the shape's page location
	public static Rectangle getShapeBound(DSShape shape, Rectangle defaultBound){

		int topAttachPosX, topAttachPosY, bottomAttachPosX, bottomAttachPosY;
		int defaultTopY = 0, defaultBottomY = defaultBound.height;
		int shapeType = shape.getObjectType(); 

		try{
			// The offsets are relative to the attach objects. If any lookup throws
			// ArrayIndexOutOfBoundsException, all four fall back to 0.
			topAttachPosX = ccUtil.getIntPropertyByName(shape, "TopAttachPosX");
			topAttachPosY = ccUtil.getIntPropertyByName(shape, "TopAttachPosY");
			bottomAttachPosX = ccUtil.getIntPropertyByName(shape, "BottomAttachPosX");
			bottomAttachPosY = ccUtil.getIntPropertyByName(shape, "BottomAttachPosY");
		}catch (ArrayIndexOutOfBoundsException _ex){
			topAttachPosX = topAttachPosY = bottomAttachPosX = bottomAttachPosY = 0;
		}

		boolean isSameXPos = false;
		if( topAttachPosX == bottomAttachPosX){
			isSameXPos = true;
		}

		JRVisiableResult topObj = null, bottomObj = null;
		Containable parent = shape.getParent();

		// Every parent below the page or subreport must be a JRObjectResult, or the cast fails.
		while( !( parent instanceof DSPage) && !( parent instanceof DSSubReport)) {
			parent = ( ( JRObjectResult) parent).getParent();
		}

		Vector childVect = parent.getChildren();
		
		// Type 514 sections push the default top down to their lowest bottom edge, and type 517
		// sections pull the default bottom, which starts at defaultBound.height, up to their
		// highest top edge. These defaults apply only to an end with no attach object.
		for( int i=0; i<childVect.size(); i++){
		
			JRObjectResult tmpObj = ExportUtil.getRealObject((JRObjectResult)childVect.get(i));
			int curType = tmpObj.getObjectType();
		                
			if( curType==514){
				int curBottomY = ( ( DSSection)tmpObj).getY() + 
					( ( DSSection)tmpObj).getHeight();
				if( curBottomY> defaultTopY){
					defaultTopY = curBottomY;
				}
			}else if( curType==517){
				int curTopY = ( ( DSSection)tmpObj).getY();
				if( curTopY<defaultBottomY){
					defaultBottomY = curTopY;
				}
			}
		}

		int topAttachIndex = shape.getTopAttachIndex();
		int bottomAttachIndex = shape.getBottomAttachIndex();
		          
		// An index of -1 means the end is unattached; any other index selects from the same
		// children list scanned above.
		if( topAttachIndex!=-1){
			topObj = ( JRVisiableResult)childVect.get( topAttachIndex);
		}

		if( bottomAttachIndex!=-1){
			bottomObj = ( JRVisiableResult)childVect.get( bottomAttachIndex);
		}


		if(topObj!=null)
		{
			// A shape attached to an invisible object is not placed, and null is returned.
			if( ccUtil.getBooleanPropertyByName( topObj, "Invisible"))
				return null;
				
			if( ( topObj instanceof DSSection)){
				// A positive start Y position of the section is subtracted from the offset before
				// the page position is added.
				if( ( ( DSSection)topObj).getStartYPos() > 0){
					topAttachPosY += -( ( DSSection)topObj).getStartYPos();
				}
			}

			Point ptObj = getPointInPage( topObj);
			topAttachPosX += ptObj.x;
			topAttachPosY += ptObj.y;
		}
		else
		{
			topAttachPosY = defaultTopY;
		}

		if( bottomObj!=null){

			if( ccUtil.getBooleanPropertyByName( bottomObj, "Invisible"))
				return null;
				
			if( ( bottomObj instanceof DSSection)){
				// For shape type 22 with both ends at the same X, a bottom offset within 0.015
				// inch of the section's height snaps to the full height.
				if( shapeType == 22){
					double flag = guitools.toolkit.Unit.convertUnitToInch(
						bottomObj.getHeight()) - 
						guitools.toolkit.Unit.convertUnitToInch( bottomAttachPosY);
						
					if( flag<=0.015 && isSameXPos){
						bottomAttachPosY = bottomObj.getHeight();
					}
				}
				if( ( ( DSSection)bottomObj).getStartYPos()>0)
					bottomAttachPosY += -( ( DSSection)bottomObj).getStartYPos();
			}
		          
			Point ptObj = getPointInPage( bottomObj);
			bottomAttachPosX += ptObj.x;
			bottomAttachPosY += ptObj.y;
		}else{
			bottomAttachPosY = defaultBottomY;
		}
		
		// Width and height are differences between the two ends and may be zero or negative.
		return
    		new Rectangle( topAttachPosX, topAttachPosY, bottomAttachPosX-topAttachPosX, bottomAttachPosY-topAttachPosY);
	}
	
	
	/**
	 * get the point in page of this object
	 */ 
	private static Point getPointInPage( JRVisiableResult source){
	
		// Starts from the source's own X and its Y from ExcelToolkit.getY with the parent's start
		// Y (0 for a non-visible parent), then adds each ancestor's values until reaching a page
		// or subreport.
		Containable parent = source.getParent();
		int curX = source.getX();
		int startY = parent instanceof JRVisiableResult 
			? ((JRVisiableResult)parent).getStartYPos()
			: 0;
		int curY = ExcelToolkit.getY( source, startY);

		while(!( parent instanceof DSPage) && !( parent instanceof DSSubReport))
		{
			source = ( JRVisiableResult)parent;
			parent = ( ( JRObjectResult)parent).getParent();
			curX += source.getX();
			startY = parent instanceof JRVisiableResult 
				?((JRVisiableResult)parent).getStartYPos()
				: 0;
			curY += ExcelToolkit.getY( source, startY);
		}
		
		return new Point( curX, curY);
	}
}
