/*
 * Holds a palette color both as packed RGB and as HSB, computed once in the constructor, and
 * tracks the nearest other color recorded during a palette merge. setNewDiff replaces the recorded
 * color without comparing, so it is the caller's check against getDiffValue that keeps it the
 * nearest.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;

/**
 * A color of the palette with its index and its hue, saturation and brightness (0 to 1), plus
 * the nearest other color found so far while the palette is merged.
 */
class ColorIndex extends PaletteColorIndex {
    private int color;
    private float hue;
    private float saturation;
    private float bright;
    /**
     * Starts at the largest float, so any finite distance is smaller than it.
     */
    private float diffValue = Float.MAX_VALUE;
    /**
     * Null until setNewDiff is first called.
     */
    private Integer refColor;

    /**
     * @param color the color as 0xRRGGBB
     */
    ColorIndex(int index, int color) {
        super(index);
        this.color = color;
        // Takes the channels from 0xRRGGBB and ignores any higher bits; for example, 0xFF8000
        // gives red 255, green 128 and blue 0, so hue is about 0.083 with saturation 1 and
        // brightness 1.
        float[] hsb = Color.RGBtoHSB((color >> 16) & 255, (color >> 8) & 255, color & 255, null);
        hue = hsb[0];
        saturation = hsb[1];
        bright = hsb[2];
    }

    int getColor() {
        return color;
    }

    float getHue() {
        return hue;
    }

    float getSaturation() {
        return saturation;
    }

    float getBright() {
        return bright;
    }

    /**
     * The distance to the nearest color recorded, Float.MAX_VALUE before any.
     */
    float getDiffValue() {
        return diffValue;
    }

    /**
     * Records a nearer color and its distance.
     */
    void setNewDiff(float diff, int refColor) {
        this.diffValue = diff;
        this.refColor = new Integer(refColor);
    }

    /**
     * The nearest color recorded, or null.
     */
    Integer getRefColor() {
        return refColor;
    }
}
