/*
 * Describes an ordered chain of SimpleShape nodes that form a polyline. The node list is created
 * on first use by either addLineNode overload, or replaced whole by setLineNodes. Fill, stroke,
 * combination and bounds are not kept and return null or 0.
 */
package jet.va.layoutImpl.middleResultImpl.cellContentImpl.geomImpl;

import java.util.ArrayList;
import java.util.List;

import jet.va.layout.middleResult.cellContent.geom.PolygonLine;
import jet.va.layout.middleResult.cellContent.geom.SimpleShape;
import jet.va.layout.middleResult.cellContent.graphic.Fill;
import jet.va.layout.middleResult.cellContent.graphic.Stroke;

public class PolygonLineImpl implements PolygonLine
{
    /**
     * Null until the first node is added or a list is set. getLineNodes returns the list itself,
     * so callers see later additions.
     */
    private List lineNodes;//SimpleShape

    public List getLineNodes()
    {
        return this.lineNodes;
    }

    public Fill getFill()
    {
        return null;
    }

    public Stroke getStroke()
    {
        return null;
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

    //setters
    public void setLineNodes(List points)
    {
        // Keeps the caller's list itself, so later addLineNode calls add to that same list.
        this.lineNodes = points;
    }

    public void addLineNode(SimpleShape point)
    {
        // Creating the list here lets a new polyline take nodes without calling setLineNodes
        // first.
        if (lineNodes == null)
            {
                lineNodes = new ArrayList();
            }
        lineNodes.add(point);
    }

    /**
     * Inserts at index through List.add(int, Object), which requires 0 <= index <= current size or
     * throws IndexOutOfBoundsException. When the list was null, only index 0 works, because the
     * new list is empty.
     */
    public void addLineNode(int index, SimpleShape point)
    {
        if (lineNodes == null)
            {
                lineNodes = new ArrayList();
            }
        lineNodes.add(index, point);
    }

}
