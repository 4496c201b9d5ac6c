/*
 * A guide line on an EditablePaintBoard, positioned in its parent container's coordinates and
 * paired with a RulerCursor whose parent Ruler supplies the orientation. The position is mapped
 * through the GlContainerPeer parent into board coordinates for drawing, repaint bounds and snap
 * tests. The canBeAttached field doubles as the visibility flag, while canBeAttached(...) reports
 * which edge or center line of an object lies within 2 pixels of the line. addNotify must run
 * before getBounds, setPosition or a painted hide, since they use epb; GuidelineContainer sets
 * parent.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class Guideline {
	
	/**
	 * Compared with the Ruler's orientation: for HORIZONTAL the position is an x coordinate and
	 * the line runs down the board; for VERTICAL it is a y coordinate.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	
	/**
	 * Set and cleared by GuidelineContainer.addGl and removeGl; while null, isShowing is false.
	 */
	GlContainerPeer parent;
	private int position;
	/**
	 * AttachPeer objects drawn as red spans in paint, which casts each one to Component, so each
	 * must be a Component.
	 */
	private Vector attached = new Vector();
	/**
	 * The cursor's parent must be a Ruler, because getRuler, getOrientation and mapPositionToBoard
	 * cast it.
	 */
	private RulerCursor cursor;
	
	/**
	 * Visibility flag, true by default and toggled only by show and hide.
	 */
	private boolean canBeAttached = true;
	
	private Object owner;
	
	/**
	 * Board set by addNotify and cleared by removeNotify.
	 */
	protected EditablePaintBoard epb;
	public Guideline( ) {
	}
	
	public Guideline( RulerCursor cursor, int position ) {
		this.parent = parent;
		this.cursor = cursor;
		this.position = position;
	}
	
	public Guideline( RulerCursor cursor, int position, Object owner ) {
		this.parent = parent;
		this.cursor = cursor;
		this.position = position;
		this.owner = owner;
	}
	
	public void addNotify( EditablePaintBoard epb ) {
		this.epb = epb;
		epb.addGuideline( this );
	}
	
	/**
	 * Needs a board and a cursor: it unregisters, drops the board and takes the cursor off its
	 * ruler.
	 */
	public void removeNotify( ) {
		epb.removeGuideline( this );
		epb = null;
		cursor.getParent( ).remove( cursor );
	}
	
	public Object getOwner( ) {
		return owner;
	}
	
	public GlContainerPeer getParent( ) {
		return parent;
	}
	
	public RulerCursor getCursor( ) {
		return cursor;
	}
	
	public void setCursor( RulerCursor cursor ) {
		this.cursor = cursor;
	}
	
	public boolean cursorIn( RulerCursor cursor ) {
		return this.cursor == cursor;
	}
	
	public Ruler getRuler( ) {
		return (Ruler) cursor.getParent( );
	}
	
	/**
	 * Gates paint and repaint; requires the flag, an attached and showing parent, and a showing
	 * cursor.
	 */
	public boolean isShowing( ) {
		return canBeAttached && 
			parent != null && ( (Component) parent ).isShowing( ) &&
			cursor != null && cursor.isShowing( );
	}
	
	public boolean isVisible( ) {
		return canBeAttached;
	}
	
	public void setVisible( boolean b ) {
		if ( b ) {
			show( );
		}else {
			hide( );
		}
	}
	
	public void show( boolean b ) {
		if ( b ) {
			show( );
		}else {
			hide( );
		}
	}
	
	public void show( ) {
		// Acts only on a change, and sets the flag before repaint so that isShowing lets the new
		// strip be painted.
		if ( !canBeAttached ) {
			canBeAttached = true;
			cursor.setVisible( canBeAttached );
			repaint( );
		}
	}
	
	public void hide( ) {
		if ( canBeAttached ) {
			// Captured before the flag is cleared, because afterwards isShowing is false and the
			// old strip would never be erased.
			boolean painted = isShowing( );
			canBeAttached = false;
			cursor.setVisible( canBeAttached );
			if ( painted ) {
				Rectangle rect = getBounds( );
				epb.repaint( rect.x, rect.y, rect.width, rect.height );
			}
		}
	}
	
	/*
	 * Get the orientation of the ruler holding this Guideline.
	 */
	public int getOrientation( ) {
		return ( (Ruler) cursor.getParent( ) ).getOrientation( );
	}
	
	public int getPosition( ) {
		return this.position;
	};
	
	public void setPosition( int position ) {
		if ( this.position != position ) {
			// Old bounds are read before the move so the old strip is erased and then the new one
			// painted.
			Rectangle oldRect = getBounds( );
			this.position = position;
			epb.repaint( oldRect.x, oldRect.y, oldRect.width, oldRect.height );
			repaint( );
		}
	}
	
	public Point mapPositionToBoard( ) {
		// Only the mapped coordinate on the line's axis is used: position 40 on a horizontal ruler
		// maps (40, 0) and callers read x.
		return ( (Ruler) cursor.getParent( ) ).getOrientation( ) == HORIZONTAL ?
			parent.mapToBoard( position, 0 ) : parent.mapToBoard( 0, position );
	}
	
	public Point mapBoardPointToParent( int x, int y ) {
		return parent.mapToComp( x, y );
	}
	
	public void updateCursor( ) {
		updateCursor( getRuler( ), cursor, position );
	}
	
	/**
	 * Maps (position, position) to the board, then into the ruler's own coordinates, and moves the
	 * cursor to the x or y of the result; GuidelineContainer calls it when it moves.
	 */
	public void updateCursor( Ruler ruler, RulerCursor cursor, int position ) {
		int orientation = ruler.getOrientation( );
		Point p = parent.mapToBoard( position, position );
		ruler.mapToComp( p );
		if ( orientation  == HORIZONTAL ) {
			ruler.updatePosition( cursor, p.x );
		}else if ( orientation == VERTICAL ) {
			ruler.updatePosition( cursor, p.y );
		}
	}
	
	public int attachedObjects( ) {
		return attached.size( );
	}
	
	public AttachPeer getAttachObjs( int pos ) {
		return (AttachPeer)attached.elementAt( pos ); 
	}
	
	public boolean containsObj( AttachPeer obj ) {
		return attached.indexOf( obj ) != - 1;
	}
	
	//Get all the attached objects.
	public Vector getAttachObjs( ) {
		return attached;
	}
	
	public int canBeAttached( AttachPeer attach ) { 
		return canBeAttached( attach, attach.mapBoundsToBoard( ) );
	}
	
	/*
	 * objRect : The rectangle of the object
	 */
	public int canBeAttached( AttachPeer attach, Rectangle objRect ) {
		// Returns -1 without a board or when no edge is near; the first match wins in order
		// left/top, center, right/bottom. Example: horizontal ruler, p.x 100, object x 60 width
		// 80: left 60 misses, center 100 is inside 98..102, giving 1.
		int specialPos = -1;
		if ( epb != null ) {
			Point p = mapPositionToBoard( );
			int orientation = getOrientation( );
			//Indicates the side of the object that lies on the guide line:
	//		0: left side;
	//		1: Horizontal center line;
	//		2: right side;	
	//		3: top side;
	//		4: vertical center line;
	//		5: bottom side;	
			if ( orientation == HORIZONTAL ) {
				int cx = objRect.x + objRect.width / 2;
				int rx = objRect.x + objRect.width;
				if ( objRect.x > p.x - 3 && objRect.x < p.x + 3) {
					specialPos = 0;
				}else if ( cx > p.x - 3 && cx < p.x + 3) {
					specialPos = 1;
				}else if ( rx > p.x - 3 && rx < p.x + 3) {
					specialPos = 2;
				}
			}else if ( orientation == VERTICAL ) {
				int cy = objRect.y + objRect.height / 2;
				int ry = objRect.y + objRect.height;
				if ( objRect.y > p.y - 3 && objRect.y < p.y + 3 ) {
					specialPos = 3;
				}else if ( cy > p.y - 3 && cy < p.y + 3) {
					specialPos = 4;
				}else if ( ry > p.y - 3 && ry < p.y + 3) {
					specialPos = 5;
				}
			}
		}
		return specialPos;
	}
	
	public void paint( Graphics g ) {
		// Draws 3-pixel black dashes every 6 pixels across the clip, then red dashes over the span
		// of each showing attached object.
		if ( isShowing( ) ) {
			Rectangle clip = g.getClipBounds( );
			if ( getOrientation( ) == HORIZONTAL ) {
				g.setColor( Color.black );
				int dashOffset = 6;
				int verticalOffset = 1;
				// Rounds the clip start down to the 6-pixel grid so dashes line up across partial
				// repaints: clip.y 17 starts at 12.
				int dashInterval = dashOffset * ( clip.y / dashOffset );
				int end = clip.y + clip.height;
				for ( int i = dashInterval; i <= end; i += dashOffset ) {
					g.drawLine( 1, i, 1, i + verticalOffset * 2 );
				}
				g.setColor( Color.red );
				for ( int i = attached.size( ) - 1; i >= 0; i-- ) {
					AttachPeer obj = (AttachPeer) attached.elementAt( i );
					Rectangle rect = obj.mapBoundsToBoard( );
					
					Component component = (Component) obj;
					// Only objects whose top edge lies strictly inside the dash range are
					// highlighted.
					if ( component.isShowing( ) && rect.y > dashInterval && rect.y < end ) {
						// Turns height into the object's last row: y 19, height 30 gives 48.
						rect.height += rect.y - 1;
						int begin = dashOffset * ( rect.y / dashOffset );
						// Skips the grid dash that ends at or before the top edge: y 19 rounds to
						// 18, and 18+2 is not <= 19, so 18 stays.
						begin += begin + verticalOffset * 2 <= rect.y ? dashOffset : 0;
						// Red dashes stop at the object's last row or the clip end, whichever is
						// smaller.
						int endP = rect.height < end ? rect.height : end;
						for ( ; begin <= endP; begin += dashOffset ) {
							// Start and end are clamped so each red dash stays on the black grid
							// yet inside the object's span.
							g.drawLine( 1, begin < rect.y ? rect.y : begin, 1, 
									begin + verticalOffset * 2 < endP ? begin + verticalOffset * 2 : endP );
						}
					}
				}
			}else {
				// Same steps as above on the x axis, drawing at y 1.
				g.setColor( Color.black );
				int dashOffset = 6;
				int verticalOffset = 1;
				int dashInterval = dashOffset * ( clip.x / dashOffset );
				int end = clip.x + clip.width;
				for ( int i = dashInterval; i <= end; i += dashOffset ) {
					g.drawLine( i, 1, i + verticalOffset * 2, 1);
				}
				g.setColor( Color.red );
				for ( int i = attached.size( ) - 1; i >= 0; i-- ) {
					AttachPeer obj = (AttachPeer) attached.elementAt( i );
					Rectangle rect = obj.mapBoundsToBoard( );
					
					Component component = (Component) obj;
					if ( component.isShowing( ) && rect.x > dashInterval && rect.x < end ) {
						rect.width += rect.x - 1;
						int begin = dashOffset * ( rect.x / dashOffset );
						begin += begin + verticalOffset * 2 <= rect.x ? dashOffset : 0;
						int endP = rect.width < end ? rect.width : end;
						for ( ; begin <= endP; begin += dashOffset ) {
							g.drawLine( begin < rect.x ? rect.x : begin, 1,
									begin + verticalOffset * 2 < endP ? begin + verticalOffset * 2 : endP, 1);
						}
					}
				}
			}
		}		
	}
	
	public void repaint( ) {
		if ( isShowing( ) ) {
			Rectangle rect = getBounds( );
			this.epb.repaint( rect.x, rect.y, rect.width, rect.height );
		}
	}
	
	/**
	 * Starts from the board's bounds so the strip spans its full height or width; p.x 100 gives x
	 * 99 and width 3, covering 99..101.
	 */
	public Rectangle getBounds( ) {
		int orientation = getOrientation( );
		Point p = mapPositionToBoard( );
		Rectangle rect = epb.getBounds( );
		if ( orientation == HORIZONTAL ){
			rect.x = p.x - 1;
			rect.width = 3;
			rect.y = 0;
		}else if ( orientation == VERTICAL ) {
			rect.x = 0;
			rect.y = p.y - 1;
			rect.height = 3;
		}
		return rect;
	}
}
