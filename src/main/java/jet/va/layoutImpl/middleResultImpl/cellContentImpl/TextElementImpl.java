/*
 * Holds the style and text of one run of text: color, font, direction, underline and strikethrough
 * flags, transparency, the formatted text and a list of segments. Each value has a default until
 * its setter replaces it: black, plain 9-point Arial, direction 0, transparency 0, and no text or
 * segments. The setters do no checks, so callers need to set only what differs.
 */
package jet.va.layoutImpl.middleResultImpl.cellContentImpl;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import jet.va.layout.middleResult.cellContent.TextElement;

public class TextElementImpl implements TextElement
{
    private Color color = new Color(0x000000);
    private int direction = 0;
    private boolean underline = false;
    private boolean strikethrough = false;
    private Font font = new Font("Arial", Font.PLAIN, 9);
    private short transparency = 0;
    /**
     * Stays null until setFormatedS is called, so readers of getFormattedText must allow for null.
     */
    private String formattedText = null;
    private List segments = null;
    
    public Color getColor()
    {
        return this.color;
    }

    public int getDirection()
    {
        return this.direction;
    }

    public Font getFont()
    {
        return this.font;
    }

    public String getFormattedText()
    {
        return this.formattedText;
    }

    public List getSegments()
    {
        // Returns the same list object given to setTextSegments, not a copy, so later changes to
        // that list show here.
        return this.segments;
    }

    //setters
    public void setColor(Color color)
    {
        this.color = color;
    }

    public void setDirect(int direction)
    {
        this.direction = direction;
    }
    public void setFormatedS(String formattedText)
    {
        this.formattedText = formattedText;
    }

    public void setTextSegments(List segments)
    {
        this.segments = segments;
    }
    
    public boolean isStrikethrough()
    {
        return this.strikethrough;
    }
    
    public boolean isUnderline()
    {
        return this.underline;
    }
    
    public void setFont(Font font)
    {
        this.font = font;
    }
    
    public short getTransparency()
    {
        return this.transparency;
    }
    public void setTransparency(short transparency)
    {
        this.transparency = transparency;
    }
}
