package jet.export.excel.imp.xls;

import java.awt.Color;

import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.FillInfo;
import jet.export.excel.api.LineStyle;

/**
 * Shape data. Color indexes stay -1 when no color is given, and corner stays -1 until
 * setRoundBoxCorner.
 */
class ShapesInfo implements ExcelShapeInfo {

    int type;
    short foreColorIdx=-1;
    short bgColorIdx=-1;
    double weight;
    short style;
    private double corner=-1;
    private ColorTable addColor;
       

    ShapesInfo(int type, LineStyle lineStyle,ColorTable addColor) {
        this.addColor=addColor;
        this.type = type;
        // The cast requires lineStyle to be a BorderInfo; other implementations throw
        // ClassCastException.
        BorderInfo border = (BorderInfo) lineStyle;
        style = border.getType();
        weight = border.getWidth();
        if (border.getColor() != null) {
            // Set only when the border has a color; otherwise it stays -1.
            foreColorIdx = border.getColorIdx();
        }
    }
    public double getCorner(){
        return corner;
    }    
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public short getStyle() {
        return style;
    }

    public void setStyle(short style) {
        this.style = style;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * Null fill leaves bgColorIdx unchanged. Only the first color of a gradient or pattern is
     * used.
     */
    public void setFill(FillInfo fillInfo) {
        if (fillInfo != null) {
            FillInfoImp fi = (FillInfoImp) fillInfo;
            if (fi.isColorFill()) {
                Color color = fi.getFillColor();
                if (color != null) {
                    // The index from the color table is narrowed to short.
                    bgColorIdx = (short) addColor.addColor(color);
                }
            } else if (fi.isGradientFill()) {
                Color color = fi.getGradientInfo().getColor1();
                if (color != null) {
                    bgColorIdx = (short) addColor.addColor(color);
                }
            } else if (fi.isPatternFill()) {
                Color color = fi.getPattern().getColor1();
                if (color != null) {
                    bgColorIdx = (short) addColor.addColor(color);
                }
            }
        }

    }
    
    public void setRoundBoxCorner(double corner){
        this.corner = corner;
    }
}
