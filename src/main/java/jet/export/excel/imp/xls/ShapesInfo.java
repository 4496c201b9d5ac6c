/*
 * Collects a shape's type, line style, line weight, corner value and colours, keeping each colour
 * as an index into the ColorTable given at construction. The constructor copies the style, width
 * and colour index from a BorderInfo. setFill then reduces any fill to one background colour
 * through that same table. An index of -1 means no colour has been set.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;

import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.FillInfo;
import jet.export.excel.api.LineStyle;

/*
* The draw line's style's info which for getting into Excel. 
*/
class ShapesInfo implements ExcelShapeInfo
{
    int type;
    /**
     * Both colour indices stay -1 until a colour is found: foreColorIdx is set only when the
     * border has a colour, and bgColorIdx only by setFill.
     */
    short style,

            foreColorIdx = -1,
            bgColorIdx = -1;

    double weight;
    /**
     * Stays -1 until setRoundBoxCorner stores a value; nothing here checks its range.
     */
    private double corner = -1;
    private ColorTable addColor;

    ShapesInfo(int type, LineStyle s, ColorTable addColor)
    {
        this.addColor = addColor;
        this.type = type;
        // The LineStyle must be a BorderInfo, or this cast throws ClassCastException.
        BorderInfo bi = (BorderInfo) s;
        this.style = bi.getType();
        this.weight = bi.getWidth();
        if (bi.getColor() != null)
        {
            this.foreColorIdx = bi.getColorIdx();
        }
    }

    public double getCorner()
    {
        return corner;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public short getStyle()
    {
        return style;
    }

    public void setStyle(short style)
    {
        this.style = style;
    }

    public double getWeight()
    {
        return weight;
    }

    public void setWeight(double weight)
    {
        this.weight = weight;
    }

    /**
     * Uses the color of a color fill, or the first color of a gradient or pattern fill,
     * as the background color of the shape.
     */
    public void setFill(FillInfo fillInfo)
    {

        // A null fill, a fill of none of the three kinds, or a null colour leaves bgColorIdx
        // unchanged; a non-null fill must be a FillInfoImp for the cast to succeed.
        if (fillInfo != null)
        {
            FillInfoImp fill = (FillInfoImp)fillInfo;
            if(fill.isColorFill())
            {
                Color color = fill.getFillColor();
                if (color != null)
                {
                    // The index that addColor returns for the colour is what the shape keeps.
                    this.bgColorIdx = addColor.addColor(color);
                }
            }
            else if(fill.isGradientFill())
            {
                Color color = fill.getGradientInfo().getColor1();
                if (color != null)
                {
                    bgColorIdx = addColor.addColor(color);
                }
            }
            else if(fill.isPatternFill())
            {
                Color color = fill.getPattern().getColor1();
                if (color != null)
                {
                    bgColorIdx = addColor.addColor(color);
                }
            }
        }
    }

    public void setRoundBoxCorner(double corner)
    {
        this.corner = corner;
    }
}
