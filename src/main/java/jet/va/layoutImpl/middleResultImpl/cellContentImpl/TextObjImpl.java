/*
 * Describes a text box placed at x, y with a width and height. It holds the text elements in an
 * ordered Vector and keeps a separate combination list. The four numbers start at 0 and both lists
 * start as null until their setters run.
 */
package jet.va.layoutImpl.middleResultImpl.cellContentImpl;

import java.util.List;
import java.util.Vector;

import jet.va.layout.middleResult.cellContent.TextObj;

public class TextObjImpl implements TextObj
{
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;
    private List combination = null;
    
    /**
     * Declared as a Vector but handed out as a List by getTextElements. setTextElements keeps the
     * caller's Vector itself, so later changes to it show through.
     */
    private Vector textElements = null;
    public List getTextElements()
    {
        return this.textElements;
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
     * Stores the list that getCombination hands back. It stays null until this is called.
     */
    public void setValueInfos(List combination)
    {
        this.combination = combination;
    }

    public void setTextElements(Vector textElements)
    {
        this.textElements = textElements;
    }
}
