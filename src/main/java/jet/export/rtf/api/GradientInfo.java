/*
 * Describes a gradient fill from a start color to an end color, with a transparency and a style
 * value, all stored as given. The three-argument constructor leaves gradientStyle at 0, the same
 * as the four-argument form called with 0. FillInfo holds one of these as its gradient choice.
 */
package jet.export.rtf.api;

import java.awt.Color;

public final class GradientInfo {

    private Color startColor;
    private Color endColor;
    private int transparency;
    private int gradientStyle;

    public GradientInfo(Color startColor, Color endColor, int transparency) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.transparency = transparency;
    }

    public GradientInfo(Color startColor, Color endColor, int transparency, int gradientStyle) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.transparency = transparency;
        this.gradientStyle = gradientStyle;
    }

    public Color getEndColor() {
        return endColor;
    }

    public void setEndColor(Color endColor) {
        this.endColor = endColor;
    }

    public Color getStartColor() {
        return startColor;
    }

    public void setStartColor(Color startColor) {
        this.startColor = startColor;
    }

    public int getTransparency() {
        return transparency;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public int getGradientStyle() {
        return gradientStyle;
    }

    public void setGradientStyle(int gradientStyle) {
        this.gradientStyle = gradientStyle;
    }
}
