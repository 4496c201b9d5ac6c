package jet.export.excel.imp.xls;

import java.awt.Color;

public class GradientInfo 
{
    // set the mode of the stops
    public static final int    ONE_COLOR = 0;
    public static final int    TWO_COLORS = 1;
    
    // gradient types (ShadingStyle)
    public static final int    HORIZONAL = 0;
    public static final int    VERTICAL = 1;
    public static final int    DIAGONAL_UP = 2;
    public static final int    DIAGONAL_DOWN = 3;
    public static final int    FROM_CORNER = 4;
    public static final int    FROM_CENTER = 5;

    public static final int    STYLE1 = 0;
    public static final int    STYLE2 = 50;
    public static final int    STYLE3 = 100;
    public static final int    STYLE4 = -50;
    
    // the stops mode
    int type = TWO_COLORS;
    
    // the gradient type for the gradient stops
    int shadingStyle;
    
    // gradient variant
    int variant;
    /**
     * The constructor does not set these, so they start at 0 and false.
     */
    int degree;
    boolean isDark;
    
    private Color color1;
    private Color color2;

    
    /**
     * The literals 5, 50 and -50 are FROM_CENTER, STYLE2 and STYLE4. A dropped variant becomes 0,
     * which is STYLE1. Other variants pass through unchecked.
     */
    public GradientInfo( int shadingStyle , int variant )
    {
        this.shadingStyle = shadingStyle;
        // FROM_CENTER does not use the 50 / -50 variants
        if( shadingStyle == 5 && ( variant == 50 || variant == -50 ) )
            this.variant = 0;
        else
            this.variant = variant;
    }



    public void setColor1( Color color )
    {
        color1 = color;
    }

    
    public Color getColor1( )
    {
        return color1;
    }

    
    public void setColor2( Color color )
    {
        color2 = color;
    }

    
    public Color getColor2( )
    {
        return color2;
    }

    

    public int getShadingStyle()
    {
        return shadingStyle;
    }



    public int getVariant()
    {
        return variant;
    }



    public int getType()
    {
        return type;
    }



    public boolean isDark()
    {
        return isDark;
    }

    public void setDegree( int degree )
    {
        this.degree = degree;
    }

    public int getDegree()
    {
        return degree;
    }
}
