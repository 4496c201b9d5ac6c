/*
 * Describes a rectangle stored by its x, y, width and height. It also holds a fill and stroke that
 * default to SolidFillImpl and NormalStrokeImpl, a combination list, and two doubles for a bar
 * value and a bottom position value. Unlike SimpleShapeImpl, which stores a center, getX and getY
 * here return the stored x and y directly. So setX and setY move the rectangle without touching
 * its width or height, and resizing does not shift its x or y.
 */
package jet.va.layoutImpl.middleResultImpl.cellContentImpl.geomImpl;

import java.util.List;

import jet.va.layout.middleResult.cellContent.geom.Rect;
import jet.va.layout.middleResult.cellContent.graphic.Fill;
import jet.va.layout.middleResult.cellContent.graphic.Stroke;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.graphicImpl.NormalStrokeImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.graphicImpl.SolidFillImpl;

public class RectImpl extends ShapeImpl implements Rect
{
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;

    /**
     * Each rectangle gets its own default fill and stroke objects when it is created, and setFill
     * and setStroke replace them.
     */
    private Fill fill = new SolidFillImpl();
    private Stroke stroke = new NormalStrokeImpl();
    /**
     * Stays null until setCombination is called.
     */
    private List combination = null;
    
	/**
	 * Both doubles start at 0.0 and are only stored and returned. Nothing in this class links them
	 * to the pixel y or height.
	 */
	private double bottomPositionValue;
	private double barValue;

    public RectImpl(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Fill getFill()
    {
        return this.fill;
    }

    public Stroke getStroke()
    {
        return this.stroke;
    }

    public int getHeight()
    {
        return this.height;
    }
    
    public int getWidth()
    {
        return this.width;
    }

    public int getX()
    {
        return this.x;
    }

    public int getY()
    {
        return this.y;
    }

    public List getCombination()
    {
        return this.combination;
    }

    public void setFill(Fill fill)
    {
        this.fill = fill;
    }

    public void setStroke(Stroke stroke)
    {
        this.stroke = stroke;
    }

    public void setCombination(List combination)
    {
        this.combination = combination;
    }

    public void setX(int x)
    {
        this.x = x;
    }

    public void setY(int y)
    {
        this.y = y;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }
    
	/**
	 * @param bottomPositionValue The bottomPositionValue to set.
	 */
	public void setBottomPositionValue( double bottomPositionValue )
	{
		this.bottomPositionValue = bottomPositionValue;
	}
	
	/**
	 * @return Returns the bottomPositionValue.
	 */
	public double getBottomPositionValue( )
	{
		return bottomPositionValue;
	}
	

	/**
	 * @param barValue The barValue to set.
	 */
	public void setBarValue( double barValue )
	{
		this.barValue = barValue;
	}
	
	/**
	 * @return Returns the barValue.
	 */
	public double getBarValue( )
	{
		return barValue;
	}
	
}
