/*
 * Describes one exported rectangle: position and size, an optional background color and four
 * independent borders that start as width-0, no-style black lines. Each border setter replaces the
 * ExpLineStyle object for its side, and the overloads taking a boolean also store a per-side flag
 * read back through the isChangeby_ getters.
 */
package jet.export.util;

import java.awt.Color;
import java.awt.Rectangle;

public class ExpRect
{
	int _x;
	int _y;
	int _width;
	int _height;
	/**
	 * Null until a Color is set.
	 */
	Color bgColor;

	/**
	 * Each side has its own instance, so editing one returned border does not affect the others.
	 */
	ExpLineStyle topBorder    = new ExpLineStyle();
	ExpLineStyle bottomBorder = new ExpLineStyle();
	ExpLineStyle leftBorder   = new ExpLineStyle();
	ExpLineStyle rightBorder  = new ExpLineStyle();

	/**
	 * Set only by the four-argument border setters; the three-argument ones leave them as they
	 * were.
	 */
	boolean isChangeBy_topBorder    = false;
	boolean isChangeBy_bottomBorder = false;
	boolean isChangeBy_leftBorder   = false;
	boolean isChangeBy_rightBorder  = false;

	public ExpRect(int x, int y, int width, int height)
	{
		_x = x;
		_y = y;
		_width = width;
		_height = height;
	}
	public ExpRect()
	{
	}
	/**
	 * Copies the fields of rect, so later changes to rect are not seen here.
	 */
	public ExpRect(Rectangle rect)
	{
		_x = rect.x;
		_y = rect.y;
		_width = rect.width;
		_height = rect.height;
	}
	public Color getBgColor()
	{
		return bgColor;
	}
	public ExpLineStyle getBottomBorder()
	{
		return bottomBorder;
	}
	public int getHeight()
	{
		return _height;
	}
	public ExpLineStyle getLeftBorder()
	{
		return leftBorder;
	}
	public ExpLineStyle getRightBorder()
	{
		return rightBorder;
	}
	public ExpLineStyle getTopBorder()
	{
		return topBorder;
	}
	public int getWidth()
	{
		return _width;
	}
	public int getX()
	{
		return _x;
	}
	public int getY()
	{
		return _y;
	}
	public void setBgColor(Object color){
	}
    public void setBgColor(Color color){
        bgColor = color;
    }

    /**
     * Builds four separate objects, so a later change to one side's style object leaves the other
     * sides unchanged.
     */
    public void setBorderStyle(int lineWidth, Color  color, int lineStyle){
        topBorder    = new ExpLineStyle(lineWidth, color, lineStyle);
        bottomBorder = new ExpLineStyle(lineWidth, color, lineStyle);
        leftBorder   = new ExpLineStyle(lineWidth, color, lineStyle);
        rightBorder  = new ExpLineStyle(lineWidth, color, lineStyle);
    }

    /**
     * Replacing the object means a reference obtained earlier from getBottomBorder no longer
     * reflects this rectangle.
     */
    public void setBottomBorder(int lineWidth, Color  color, int lineStyle){
        bottomBorder = new ExpLineStyle(lineWidth,  color, lineStyle);
    }

    public void setLeftBorder(int lineWidth, Color  color, int lineStyle){
        leftBorder = new ExpLineStyle(lineWidth, color, lineStyle);
    }

    public void setRightBorder(int lineWidth, Color  color, int lineStyle){
        rightBorder = new ExpLineStyle(lineWidth, color, lineStyle);
    }

    public void setTopBorder(int lineWidth, Color  color, int lineStyle){
        topBorder   = new ExpLineStyle(lineWidth, color, lineStyle);
    }
    /**
     * Same as the three-argument form, plus storing the flag for this side.
     */
    public void setBottomBorder(int lineWidth, Color  color, int lineStyle,boolean isChangeBy){
        bottomBorder = new ExpLineStyle( lineWidth,  color, lineStyle);
        isChangeBy_bottomBorder = isChangeBy;
    }

    public void setLeftBorder(int lineWidth, Color  color, int lineStyle,boolean isChangeBy){
        leftBorder = new ExpLineStyle( lineWidth, color, lineStyle);
        isChangeBy_leftBorder = isChangeBy;
    }

    public void setRightBorder(int lineWidth, Color  color, int lineStyle,boolean isChangeBy){
        rightBorder = new ExpLineStyle( lineWidth, color, lineStyle);
        isChangeBy_rightBorder = isChangeBy;
    }

    public void setTopBorder(int lineWidth, Color  color, int lineStyle,boolean isChangeBy){
        topBorder   = new ExpLineStyle( lineWidth, color, lineStyle);
        isChangeBy_topBorder = isChangeBy;
    }
    public boolean isChangeby_topBorder()    {  return isChangeBy_topBorder;     }
    public boolean isChangeby_bottomBorder() { return isChangeBy_bottomBorder;  }
    public boolean isChangeby_rightBorder()  { return isChangeBy_rightBorder;   }
    public boolean isChangeby_leftBorder()   { return isChangeBy_leftBorder;    }

	public void setRect(int x, int y, int width, int height)
	{
		_x = x;
		_y = y;
		_width = width;
		_height = height;
	}

	/**
	 * E.g. x=1;y=2;width=30;height=10; colors and borders are not included.
	 */
	public String toString()
	{
		return "x=" + _x + ";y=" + _y + ";width=" + _width + ";height=" + _height; 
	}
}//end of class
