/*
 * Stores the geometry and character count of one text line as plain mutable properties behind the
 * TextSegment interface. Every field starts at zero, and the setters apply no checks, so negative
 * or inconsistent values are kept as given.
 */
package jet.va.layoutImpl.middleResultImpl.cellContentImpl.geomImpl;

import jet.va.layout.middleResult.cellContent.geom.TextSegment;

/**
 * One line of a text element: its place and size and the number of characters of the text it
 * shows.
 */
public class TextSegmentImpl implements TextSegment
{
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;
    /**
     * A count of characters of the element's text, not a width; zero until setLength is called.
     */
    private int length = 0;

    public int getX()
    {
        return this.x;
    }

    public void setX(int x)
    {
        this.x = x;
    }

    public int getY()
    {
        return this.y;
    }

    public void setY(int y)
    {
        this.y = y;
    }

    public int getWidth()
    {
        return this.width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getHeight()
    {
        return this.height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getLength()
    {
        return this.length;
    }

    public void setLength(int length)
    {
        this.length = length;
    }
}
