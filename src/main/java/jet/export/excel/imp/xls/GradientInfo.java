/*
 * Holds the settings for a gradient fill: a shading style from the direction constants, a variant
 * from the STYLE constants, two colors and a degree. The constructor is the only place where style
 * and variant are set, and type keeps its TWO_COLORS default.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;

public class GradientInfo {
    public static final int ONE_COLOR = 0;
    public static final int TWO_COLORS = 1;

    public static final int HORIZONAL = 0;
    public static final int VERTICAL = 1;
    public static final int DIAGONAL_UP = 2;
    public static final int DIAGONAL_DOWN = 3;
    public static final int FROM_CORNER = 4;
    public static final int FROM_CENTER = 5;

    public static final int STYLE1 = 0;
    public static final int STYLE2 = 50;
    public static final int STYLE3 = 100;
    public static final int STYLE4 = -50;

    int type = TWO_COLORS;
    int shadingStyle;
    int variant;
    int degree;
    boolean isDark;
    private Color color1;
    private Color color2;

    public GradientInfo(int style, int variant) {
        shadingStyle = style;
        // For FROM_CENTER, only STYLE1 and STYLE3 are kept. (FROM_CENTER, 50) stores variant 0,
        // while (HORIZONAL, 50) keeps 50.
        if (style == FROM_CENTER && (variant == STYLE2 || variant == STYLE4))
            this.variant = STYLE1;
        else
            this.variant = variant;
    }

    public void setColor1(Color color) {
        color1 = color;
    }

    public Color getColor1() {
        return color1;
    }

    public void setColor2(Color color) {
        color2 = color;
    }

    public Color getColor2() {
        return color2;
    }

    public int getShadingStyle() {
        return shadingStyle;
    }

    public int getVariant() {
        return variant;
    }

    public int getType() {
        return type;
    }

    public boolean isDark() {
        return isDark;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public int getDegree() {
        return degree;
    }
}
