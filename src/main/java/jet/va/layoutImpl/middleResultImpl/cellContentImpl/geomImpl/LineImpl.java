/*
 * Describes a straight line segment from (beginX, beginY) to (endX, endY), with a stroke that
 * defaults to a NormalStrokeImpl. It keeps no fill, position, size or combination list: those
 * methods return null or 0.
 */
package jet.va.layoutImpl.middleResultImpl.cellContentImpl.geomImpl;

import java.util.List;

import jet.va.layout.middleResult.cellContent.geom.Line;
import jet.va.layout.middleResult.cellContent.graphic.Fill;
import jet.va.layout.middleResult.cellContent.graphic.Stroke;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.graphicImpl.NormalStrokeImpl;

public class LineImpl extends ShapeImpl implements Line
{
    private int beginX;
    private int endX;
    private int beginY;
    private int endY;
    
    /**
     * Each line gets its own NormalStrokeImpl, created along with the object.
     */
    private Stroke stroke = new NormalStrokeImpl();
    
    /**
     * The argument order is x1, x2, y1, y2, so both x values come first, not the begin point and
     * then the end point. For example, new LineImpl(0, 10, 5, 5) runs from (0,5) to (10,5).
     */
    public LineImpl(int x1, int x2, int y1, int y2)
    {
        this.beginX = x1;
        this.endX = x2;
        this.beginY = y1;
        this.endY = y2;
    }

    public int getBX()
    {
        return this.beginX;
    }

    public int getBY()
    {
        return this.beginY;
    }

    public int getEX()
    {
        return this.endX;
    }

    public int getEY()
    {
        return this.endY;
    }

    public Fill getFill()
    {
        return null;
    }

    public Stroke getStroke()
    {
        return this.stroke;
    }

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
        return null;
    }
}
