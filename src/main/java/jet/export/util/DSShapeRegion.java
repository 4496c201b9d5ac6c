/*
 * Computes a shape's rectangle from its top and bottom attach objects, either relative to the
 * nearest page or subreport or absolute on the page, as chosen at construction. getShapeRegion
 * resolves the attach objects from the enclosing container's children and adds their locations to
 * the attach offsets. Any unattached end takes its Y from getPageHeaderFooterY. getObjPageLocation
 * uses getOffsetX and getOffsetY to climb the parents, subtracting each parent's start position.
 */
package jet.export.util;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.util.Containable;

/**
 * find the region of the shape in current page
 **/
public class DSShapeRegion {
    /**
     * Values for the constructor flag. true stops coordinate climbing at the nearest page or
     * subreport; false climbs on to the page.
     */
    public static boolean RelativePosition = true;
    public static boolean AbsolutePosition = false;
    
    boolean _isRelativePosition = true;
    private DSShape shape;
    
    public DSShapeRegion(DSShape shape, boolean isRelativePos) {
        this.shape = shape;
        this._isRelativePosition = isRelativePos;
    }
    
    public Rectangle getShapeRegion() {
       Point topPoint;
       Point btmPoint;
       
	   int topAttachPosX = CCUtil.getIntPropertyByName( shape, "TopAttachPosX");
	   int topAttachPosY = CCUtil.getIntPropertyByName( shape, "TopAttachPosY");
       int btmAttachPosX = CCUtil.getIntPropertyByName( shape, "BottomAttachPosX");
       int btmAttachPosY = CCUtil.getIntPropertyByName( shape, "BottomAttachPosY");
      
       Containable parent = shape.getParent();

       while(!( parent instanceof DSPage) && !( parent instanceof DSSubReport)) {
           parent = ( ( JRObjectResult)parent).getParent();
       }

       Vector childVect = parent.getChildren();
       
       JRVisiableResult topObj = null, btmObj = null;

       int topAttachIndex = shape.getTopAttachIndex();
       int btmAttachIndex = shape.getBottomAttachIndex();
                 
       // An index of -1 leaves the end unattached; other indices select from the container's
       // children.
       if( topAttachIndex!=-1) {
           topObj = ( JRVisiableResult)childVect.get( topAttachIndex);
       }

       if( btmAttachIndex!=-1) {
           btmObj = ( JRVisiableResult)childVect.get( btmAttachIndex);
       }
                      
       if( topObj != null)
       {
           if( CCUtil.getBooleanPropertyByName( topObj, "Invisible"))
               return null;
               
           topPoint = getObjPageLocation( topObj);
           // A positive start Y position of the attach object is subtracted from the offset before
           // the page location is added.
           int offsetYPos = topObj.getStartYPos();
           
           if ( offsetYPos > 0)
               topAttachPosY -= offsetYPos;
           
           topAttachPosX += topPoint.x;
           topAttachPosY += topPoint.y;
       } 
       else if ( parent instanceof DSPage || parent instanceof DSSubReport)
       {
           // The top Y becomes the bottom edge of the first visible child of type 514 or 2563, or
           // else the container's top; X keeps its raw offset.
           topAttachPosY = getPageHeaderFooterY( parent, 514, 2563);
       }

       if( btmObj!=null){
           if( CCUtil.getBooleanPropertyByName( btmObj, "Invisible"))
               return null;
               
           btmPoint = getObjPageLocation( btmObj);
           int offsetYPos = btmObj.getStartYPos();
           if ( offsetYPos > 0)
               btmAttachPosY -= offsetYPos;
           btmAttachPosX += btmPoint.x;
           btmAttachPosY += btmPoint.y;
       } else if (parent instanceof DSPage || parent instanceof DSSubReport)
       {
           // The bottom Y becomes the top of the first visible child of type 517 or 2564, or else
           // the container's bottom.
           btmAttachPosY = getPageHeaderFooterY( parent, 517, 2564);
       }
       
       return new Rectangle( topAttachPosX,
                             topAttachPosY,
                             btmAttachPosX-topAttachPosX,
                             btmAttachPosY-topAttachPosY);
    }
    
    Point getObjPageLocation(JRVisiableResult obj) {
        JRVisiableResult _obj = obj;
        JRVisiableResult _parent;
        Containable parent = _obj.getParent();
        
        int x = _obj.getX();
        // Each level adds its position within the parent minus the parent's start position. The
        // loop ends at a DSPage in absolute mode, and also at a DSSubReport in relative mode.
        int y = getOffsetY( _obj);
        
        /* calculate the absolute(page) position of the obj */
        while( _isRelativePosition?
               ( !( parent instanceof DSPage) && !( parent instanceof DSSubReport)):
               !( parent instanceof DSPage)) {
            _parent = ( JRVisiableResult)parent;
            parent = _parent.getParent();

            y += getOffsetY( _parent);
            x += getOffsetX( _parent);
        }
        
        return new Point(x, y);   
    }
    
    int getOffsetX( JRVisiableResult obj) {
        int x = obj.getX();
        Containable parent = obj.getParent();
        int offsetX = 0;
        
        // Only a DSPage parent skips the shift; any other parent must be a JRVisiableResult.
        if ( parent instanceof DSPage)
            offsetX = 0;
        else
            offsetX = ( ( JRVisiableResult)parent).getStartXPos();
                    
        return x - offsetX;
    }
    
    /**
     * Example: y of 300 under a parent whose start Y is 100 gives 200; directly on a DSPage no
     * shift applies.
     */
    int getOffsetY( JRVisiableResult obj)
    {
        int y = obj.getY();
        Containable parent = obj.getParent();
        int offsetY = 0;
        
        if ( parent instanceof DSPage)
            offsetY = 0;
        else
            offsetY = ( ( JRVisiableResult)parent).getStartYPos();
        
        return y - offsetY;
    }
    
    int getPageHeaderFooterY( Containable target, int sectionType, int jrsectionType)
    {
        
        Vector childVect = target.getChildren();
        int count = childVect.size(); 
        JRObjectResult child;
        int childType;
        
        // Invisible children are skipped and the first match wins. Types 514 and 2563 yield the
        // section's bottom edge from getOffsetY plus height; other types yield the child's top
        // from getObjPageLocation.
        for( int i = 0; i < count; i ++) {
            child = ( JRObjectResult)childVect.get( i);
           
            if( !CCUtil.getBooleanPropertyByName( child, "Invisible")) {
               childType = child.getObjectType();
               if(  childType == sectionType || childType == jrsectionType) {
                   if( sectionType == 514 || sectionType == 2563)
                       return  getOffsetY( ( DSSection)child) + ( ( DSSection) child).getHeight();
                   else 
                       return getObjPageLocation( ( JRVisiableResult)child).y;
                   
               } 
           }
        }
        
        // With no visible match, the result is the target's own top, or top plus height for types
        // 517 and 2564. Relative mode measures with getOffsetY, absolute mode with
        // getObjPageLocation.
        int height = 0;
        JRVisiableResult pageObj = ( JRVisiableResult)target;
        if( _isRelativePosition) {
            if( sectionType == 517 || sectionType == 2564) {
                height = pageObj.getHeight();
                return getOffsetY( pageObj) + height;    
            }  else {
                return  getOffsetY( pageObj);
            }
        } else {
            Point p = getObjPageLocation( pageObj);
            if( sectionType == 517 || sectionType == 2564) {
                height = pageObj.getHeight();
                return height + ( int)p.getY();
            } else
                return ( int)p.getY();
        }  
    }
}
