/*
 * Holds the settings for one level of axis tick marks: how the marks are drawn (pen, length,
 * placement type) and how their labels behave (text style, spacing, count, rotation and the
 * correlate flags). Each field is stored and read through a plain setter and getter pair, with no
 * checks on the values. getAutoLabelNumber is the one getter that derives its result instead of
 * returning a field. Two static factories each build a fresh instance with major or minor
 * defaults.
 */
package chart.properties;

import chart.axis.ChartAxis;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

import java.awt.Color;

/**
 * Axis Tick Properties class defining the characteristics of Axis tick like pen style, length,
 * label style etc. It allows Major and Minor Axis Tick properties to be customized.
 */

public class ChartAxisTickProperties {

    protected boolean correlateTickmarkLabel;
    protected boolean correlateTickmark;
    protected ChartPenStyle tickmark;
    protected float tickmarkLength;
    protected boolean showTickmark;
    protected int labelEveryNum;
    /**
     * A negative count here makes getAutoLabelNumber report true, whatever autoLabelNumber holds.
     */
    protected int labelNum;
    protected boolean autoLabelNumber;
    protected ChartTextStyle label;
    protected boolean autoLabelRotate;
    protected int tickmarkType;
    protected boolean correlateLabelFormat;
    protected boolean correlateLabelRotation;

    public ChartAxisTickProperties() {
    }

    public void setCorrelateTickMark(boolean correlate) {
        correlateTickmark = correlate;
    }

    public boolean getCorrelateTickMark() {
        return correlateTickmark;
    }

    public ChartPenStyle getTickMarkPen() {
        return tickmark;
    }

    public void setTickMarkPen(ChartPenStyle tickMarkPen) {
        tickmark = tickMarkPen;
    }

    public void setTickMarkLength(float len) {
        tickmarkLength = len;
    }

    public float getTickMarkLength() {
        return tickmarkLength;
    }

    /**
     * Sets whether to show the Tick label or not
     */
    public void setShowTickMarkLabels(boolean show) {
        // Label visibility is kept in showTickmark, and getShowMarkLabels reads the same field
        // back.
        showTickmark = show;
    }

    /**
     * Gets whether to show the Tick label or not
     */
    public boolean getShowMarkLabels() {
        return showTickmark;
    }


    public void setLabelEveryTickMark( int number ) {
        labelEveryNum = number;
    }

    public int getLabelEveryTickMark() {
        return labelEveryNum;
    }

    public void setLabelNumber( int number ) {
        labelNum = number;
    }

    public int getLabelNumber() {
        return labelNum;
    }

    public void setAutoLabelNumber( boolean auto ) {
        autoLabelNumber = auto;
    }

    public boolean getAutoLabelNumber() {
        // A negative label count forces automatic numbering. With labelNum = -1 the result is true
        // even after setAutoLabelNumber(false). With labelNum of 0 or more, the stored flag
        // decides, so a fresh instance (labelNum 0, flag false) returns false.
        if (labelNum < 0) {
            return true;
        }
        return autoLabelNumber;
    }

    public void setTickMarkLabel(ChartTextStyle tickMarkLabelStyle) {
        label = tickMarkLabelStyle;
    }

    public ChartTextStyle getTickMarkLabel() {
        return label;
    }

    public void setAutoRotate(boolean autoRotate) {
        autoLabelRotate = autoRotate;
    }

    public boolean getAutoRotate() {
        return autoLabelRotate;
    }

    public void setTickMarkType(int type) {
        tickmarkType = type;
    }

    public int getTickMarkType() {
        return tickmarkType;
    }

    public void setCorrelateLabel(boolean correlateTickLabel) {
        correlateTickmarkLabel = correlateTickLabel;
    }

    public boolean getCorrelateLabel() {
        return correlateTickmarkLabel;
    }

    public void setCorelateLabelFormat(boolean cor) {
        correlateLabelFormat = cor;
    }

    public boolean getCorrelateLabelFormat() {
        return correlateLabelFormat;
    }

    public void setCorrelateLabelRotation(boolean cor) {
        this.correlateLabelRotation = cor;
    }

    public boolean getCorrelateLabelRotation() {
        return correlateLabelRotation;
    }

    /**
     * Returns a new instance holding the default Major tick properties
     */
    static public ChartAxisTickProperties getMajorProperty() {
        // Each call creates a new instance and new pen and text style objects, so changing a
        // returned default never alters later ones. The major defaults are 5-unit marks outside
        // the axis, a black pen 1 wide, bold 15-point blue Arial labels and automatic label
        // numbering.
        ChartAxisTickProperties prop = new ChartAxisTickProperties();
        prop.setCorrelateTickMark(true);
        prop.setCorrelateLabel(true);
        prop.setShowTickMarkLabels(true);
        prop.setAutoLabelNumber(true);
        prop.setTickMarkLength(5);
        prop.setTickMarkType(ChartAxis.TICK_TYPE_OUTSIDE);

        ChartPenStyle pen = new ChartPenStyle();
        pen.setPenColor(new ChartColorPattern(Color.black));
        pen.setPenWidth(1);

        ChartTextStyle tex = new ChartTextStyle();
        tex.setFontName("Arial");
        tex.setFontColor(new ChartColorPattern(Color.blue));
        tex.setFontSize(15);
        tex.setFontStyle(java.awt.Font.BOLD);

        prop.setTickMarkPen(pen);
        prop.setTickMarkLabel(tex);

        return prop;
    }

    /**
     * Returns a new instance holding the default Minor tick properties
     */
    static public ChartAxisTickProperties getMinorProperty() {
        // The minor defaults are shorter 3-unit marks inside the axis, a red pen 1 wide and
        // 11-point blue Arial labels with no font style set.
        ChartAxisTickProperties prop = new ChartAxisTickProperties();
        prop.setCorrelateTickMark(true);
        prop.setCorrelateLabel(true);
        prop.setShowTickMarkLabels(true);
        prop.setAutoLabelNumber(true);
        prop.setTickMarkLength(3);
        prop.setTickMarkType(ChartAxis.TICK_TYPE_INSIDE);

        // This call overrides the true set above, so minor ticks use a fixed label number of 1.
        // getAutoLabelNumber returns false because 1 is not negative.
        prop.setAutoLabelNumber(false);
        prop.setLabelNumber(1);
        ChartPenStyle pen = new ChartPenStyle();
        pen.setPenColor(new ChartColorPattern(Color.red));
        pen.setPenWidth(1);

        ChartTextStyle tex = new ChartTextStyle();
        tex.setFontName("Arial");
        tex.setFontColor(new ChartColorPattern(Color.blue));
        tex.setFontSize(11);

        prop.setTickMarkPen(pen);
        prop.setTickMarkLabel(tex);

        return prop;
    }
}
