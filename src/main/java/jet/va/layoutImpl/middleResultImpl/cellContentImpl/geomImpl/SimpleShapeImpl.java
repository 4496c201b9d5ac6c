/*
 * Describes a shape placed by its center point, with a width and height, a numeric type code, a
 * combination list, a string ID and a group ID. Its fill and stroke default to SolidFillImpl and
 * NormalStrokeImpl. getX and getY work out the box's corner by subtracting half the size from the
 * center, and isSolidShape sorts type codes into solid and not solid. GeoAreaImpl and
 * GeoMarkerImpl extend this class and inherit this placement.
 */
package jet.va.layoutImpl.middleResultImpl.cellContentImpl.geomImpl;

import java.util.List;

import jet.va.layout.middleResult.cellContent.geom.SimpleShape;
import jet.va.layout.middleResult.cellContent.graphic.Fill;
import jet.va.layout.middleResult.cellContent.graphic.Stroke;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.graphicImpl.NormalStrokeImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.graphicImpl.SolidFillImpl;

public class SimpleShapeImpl implements SimpleShape
{
    /**
     * These fields are package-private, so classes in this package, including its subclasses, can
     * read and write them without the setters.
     */
    int centerX = 0;
    int centerY = 0;
    int width = 0;
    int height = 0;
    /**
     * Defaults to 0, which isSolidShape counts as solid. setDShapeType changes it.
     */
    short type = 0;

    private Fill fill = new SolidFillImpl();
    private Stroke stroke = new NormalStrokeImpl();
    private List combination = null;
    
    private String shapeId;
    
    /**
     * Stays -1 until setGroupID is called. The shape ID stays null until setID is called.
     */
    private int groupId = -1;

    public SimpleShapeImpl(int cx, int cy, int width, int height)
    {
        this.centerX = cx;
        this.centerY = cy;
        this.width = width;
        this.height = height;
    }

    public int getCX()
    {
        return this.centerX;
    }

    public int getCY()
    {
        return this.centerY;
    }

    public short getType()
    {
        return this.type;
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
        // Integer division rounds an odd width toward zero. For example, centerX 10 with width 5
        // gives 10 - 2 = 8, so the box spans 8 to 13 instead of being exactly centered.
        return centerX - width/2;
    }

    public int getY()
    {
        // The same rule applies to y. For example, centerY 0 with height 3 gives 0 - 1 = -1, so
        // the corner can be negative near the origin.
        return centerY - height/2;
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
    
    public void setCenterX(int centerX)
    {
        this.centerX = centerX;
    }

    public void setCenterY(int centerY)
    {
        this.centerY = centerY;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setDShapeType(short type)
    {
        this.type = type;
    }

    public boolean isSolidShape()
    {
        boolean solid = false;
        // Type codes 0, 1 and 5 through 9 count as solid. Every other value, including 2, 3, 4 and
        // negative codes, goes to the default branch and leaves solid false.
        switch (type)
            {
                case 0:
                case 1:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    solid = true;
                    break;
                default:
                    break;
            }
        return solid;
    }

	public String getID( )
	{
		return shapeId;
	}
	
	public void setID( String id )
	{
		this.shapeId = id;
	}
	public int getGroupID( )
	{
		return groupId;
	}
	public void setGroupID( int groupId )
	{
		this.groupId=groupId;
	}
}
