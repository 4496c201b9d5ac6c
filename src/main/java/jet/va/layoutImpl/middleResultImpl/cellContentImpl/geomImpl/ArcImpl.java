package jet.va.layoutImpl.middleResultImpl.cellContentImpl.geomImpl;

import java.util.List;

import jet.va.layout.middleResult.cellContent.geom.Arc;
import jet.va.layout.middleResult.cellContent.graphic.Fill;
import jet.va.layout.middleResult.cellContent.graphic.Stroke;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.graphicImpl.NormalStrokeImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.graphicImpl.SolidFillImpl;

/**
 * Arc given by a center, outer ellipse size and two angles. Fill and stroke start as solid fill
 * and normal stroke and may be replaced.
 */
public class ArcImpl implements  Arc
{
    private int centerX = 0;
    private int  centerY = 0;

    private float startAngle = 0;
    /**
     * Default end angle is 360. Together with the start angle of 0, an arc built without angles
     * spans the full circle.
     */
    private float endAngle = 360;

    /**
     * No setter or constructor assigns the inner size, so getInnerH and getInnerW always return 0.
     */
    private int innerHeight = 0;
    private int  innerWidth = 0;

    private int outerHeight = 0;
    private int outerWidth = 0;

    private List combination = null;

    private Fill fill = new SolidFillImpl();
    private Stroke stroke = new NormalStrokeImpl();

    /**
     * @param centerX
     * @param centerY
     * @param width
     * @param height
     * @param angle
     * @param extentAngle
     */
    public ArcImpl(int centerX, int centerY,int width,
                                     int height, int angle, int extentAngle)
    {
        this.centerX = centerX;
        this.centerY = centerY;
        this.outerHeight = height;
        this.outerWidth = width;
        this.startAngle = angle;
        this.endAngle = extentAngle;
    }
    
    public ArcImpl(int centerX, int centerY)
    {
        // Outer size 0 by 0 with angles 0 to 360, so only the center is meaningful until the
        // setters run.
        this(centerX, centerY, 0, 0, 0, 360);
    }
    
    public int getCX()
    {
        return this.centerX;
    }

    public int getCY()
    {
        return this.centerY;
    }

    public float getEndAngle()
    {
        return this.endAngle;
    }

    public int getInnerH()
    {
        return this.innerHeight;
    }

    public int getInnerW()
    {
        return this.innerWidth;
    }

    public int getOuterH()
    {
        return this.outerHeight;
    }

    public int getOuterW()
    {
        return this.outerWidth;
    }

    public float getStartAngle()
    {
        return this.startAngle;
    }

    public Fill getFill()
    {
        return this.fill;
    }

    public Stroke getStroke()
    {
        return this.stroke;
    }

    /**
     * Bounding values are fixed at 0 here. Use the center and the outer size for the arc's real
     * extent.
     */
    public int getHeight()
    {
        return 0;
    }

    public int getWidth()
    {
        return 0;
    }

    public int getX()
    {
        return 0;
    }

    public int getY()
    {
        return 0;
    }

    public List getCombination()
    {
        return this.combination;
    }

    public void setCombination(List combination)
    {
        this.combination = combination;
    }
    
    /**
     * Sets fill strategy
     * @param fill
     */
    public void setArcFill(Fill fill)
    {
        this.fill = fill;
    }

    /**
     * Sets stroke strategy
     * @param stroke stroke strategy
     */
    public void setStroke(Stroke stroke)
    {
        this.stroke = stroke;
    }

    /**
     * Sets the width of the outer ellipse
     * @param w width of the outer ellipse
     */
    public void setOuterW(int w)
    {
        this.outerWidth = w;
    }
    
    /**
     * Sets the height of the outer ellipse
     * @param h height of the outer ellipse
     */
    public void setOuterH(int h)
    {
        this.outerHeight = h;
    }

    /**
     * Sets the starting angle
     * @param start starting angle
     */
    public void setStartAngle(float start)
    {
        this.startAngle = start;
    }

    /**
     * Sets the end angle
     * @param end end angle
     */
    public void setEndAngle(float end)
    {
        this.endAngle = end;
    }

    /**
     * Sets the center X coordinate
     * @param x center x coordinate
     */
    public void setCenterX(int x)
    {
        this.centerX = x;
    }

    /**
     * Sets the center Y coordinate
     * @param y center Y coordinate
     */
    public void setCenterY(int y)
    {
        this.centerY = y;
    }
}
