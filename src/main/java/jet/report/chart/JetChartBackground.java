/*
 * Describes a chart background: its border style, border pen, fill pattern and four margins. Each
 * is held as a property of the owner, named by this element's prefix plus a suffix. It converts to
 * and from a ChartBackground. Margins are stored as whole numbers scaled by 100, so a stored top
 * of 25 becomes 0.25f when read. Writing scales the fraction back up. The border style is stored
 * as a string and mapped from the background's integer code through JetChartPropertyValues.
 */
package jet.report.chart;

import chart.graphics.ChartBackground;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.datastream.JetChartPropertyValues;
import jet.report.JetRptChartBorderStyle;

public class JetChartBackground extends JetChartElement {

    public JetRptChartBorderStyle borderStyle;

    public JetChartPenStyle borderPen;

    public JetChartFillPattern fillPattern;

    public JetNumber top;

    public JetNumber left;

    public JetNumber right;

    public JetNumber bottom;

    public JetChartBackground(JetObject owner, String propertyPrefix) {
        super(owner, propertyPrefix + "Background");
        // The prefix as held by the superclass after it has been given the "Background" ending.
        String subPrefix = prefix;

        borderStyle = new JetRptChartBorderStyle(owner, subPrefix + "BorderStyle");
        borderPen = new JetChartPenStyle(owner, subPrefix + "Border");
        fillPattern = new JetChartFillPattern(owner, subPrefix + "Fill", true);
        // A background is not filled until a fill is chosen (the chart logic sets one where a
        // chart type needs it).
        fillPattern.type.set(Integer.valueOf(0));
        top = new JetNumber(owner, subPrefix + "Top");
        left = new JetNumber(owner, subPrefix + "Left");
        right = new JetNumber(owner, subPrefix + "Right");
        bottom = new JetNumber(owner, subPrefix + "Bottom");
    }

    public String getGroupName() {
        return "Background";
    }

    /**
     * The pen and the fill add their own sub-properties; the other five properties are added here
     * by name.
     */
    public void addToGroup(String groupName) {
        owner.addPropertyToGroup(borderStyle.getName(), groupName);

        borderPen.addToGroup(groupName);

        fillPattern.addToGroup(groupName);

        owner.addPropertyToGroup(top.getName(), groupName);
        owner.addPropertyToGroup(left.getName(), groupName);
        owner.addPropertyToGroup(right.getName(), groupName);
        owner.addPropertyToGroup(bottom.getName(), groupName);
    }

    /**
     * Builds a new ChartBackground on each call from the current property values.
     */
    public ChartBackground getChartBackground() {
        ChartBackground background = new ChartBackground();

        background.setBorderStyle(borderStyle.intValue());

        background.setPen(borderPen.getChartPenStyle());

        background.setPattern(fillPattern.getChartFillPattern());

        // intValue drops any fraction before scaling, so a stored 12.5 becomes 12 and then 0.12f.
        background.setTop(top.intValue() / 100f);
        background.setLeft(left.intValue() / 100f);
        background.setRight(right.intValue() / 100f);
        background.setBottom(bottom.intValue() / 100f);
        return background;
    }

    public void setChartBackground(ChartBackground background) {
        // Looks up the string form of the integer border style so that the string property can
        // hold it.
        borderStyle.set((String) JetChartPropertyValues.BACKGROUND_BORDERSTYLE_INTEGERS.get(new Integer(background.getBorderStyle())));

        borderPen.setChartPenStyle(background.getPen());

        fillPattern.setChartFillPattern(background.getPattern());

        // Scales the fraction back up by 100, so 0.25f is stored as 25.
        top.set(background.getTop() * 100f);
        left.set(background.getLeft() * 100f);
        right.set(background.getRight() * 100f);
        bottom.set(background.getBottom() * 100f);
    }
}
