/*
 * Builds static lookup tables once at class load. Each table maps a chart property name to an
 * array of one or more other property names, with JetRpt and DS variants for the chart platform,
 * coordinate paper, legend and label. Each DS table starts as a copy of its JetRpt table and then
 * gains extra keys that the JetRpt table lacks, so the DS variant always holds every JetRpt entry.
 * Two vectors list the names FirstGroup, SecondGroup and Value, and the names Bold and Italic.
 * Every field is public, static and mutable.
 */
package jet.controls;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds information about changed properties
 * 
 * 
 */
public class ChangedProperties {

    /**
     * Null until the static block clones the JetRpt platform table into it and adds Type,
     * Background and Value.
     */
    public static Hashtable htDSChartPlatform;

    public static Hashtable htDSChartCoordinatepaper;

    /**
     * Created at declaration, which runs before the static block because it comes first in the
     * source, so the block can fill it; 8 is only an initial capacity.
     */
    public static Hashtable htJetRptChartPlatform = new Hashtable(8);

    public static Hashtable htJetRptChartCoordinatepaper;

    public static Hashtable htJetRptChartLegend;
    public static Hashtable htDSChartLegend;

    public static Hashtable htJetRptChartLabel;
    public static Hashtable htDSChartLabel;

    public static Vector vStringToVector;
    public static Vector vBooleanToEnum;

    static {
        htJetRptChartPlatform.put("FirstGroup", new String[] { "Category" });
        htJetRptChartPlatform.put("SecondGroup", new String[] { "Series" });
        htJetRptChartPlatform.put("Surface", new String[] { "Image" });
        // One key can fan out to several names: each NumberofGroups entry yields a start and an
        // end offset name.
        htJetRptChartPlatform.put("NumberofGroups(1st Data Set)",
                new String[] { "StartOffset(1st Data Set)",
                        "EndOffset(1st Data Set)" });
        htJetRptChartPlatform.put("NumberofGroups(2nd Data Set)",
                new String[] { "StartOffset(2nd Data Set)",
                        "EndOffset(2nd Data Set)" });
        htJetRptChartPlatform.put("BorderSize",
                new String[] { "PenThickness" });
        htJetRptChartPlatform.put("InnerGroupColorList",
                new String[] { "InnerGroupPatternList" });
        htJetRptChartPlatform.put("OuterGroupColorList",
                new String[] { "OuterGroupPatternList" });

        // Hashtable.clone is shallow: keys added to the copy stay out of the JetRpt table, but
        // both tables share the same String arrays, so editing an array element through either
        // table changes both.
        htDSChartPlatform = (Hashtable) htJetRptChartPlatform.clone();
        htDSChartPlatform.put("Type", new String[] { "Type" });
        // Background maps to two names, a background colour and a pen colour.
        htDSChartPlatform.put("Background", new String[] { "BackgroundColor",
                "PenColor" });
        htDSChartPlatform.put("Value", new String[] { "Value" });

        htJetRptChartCoordinatepaper = new Hashtable(16);
        // Foreground fans out to 15 names covering grid, axis, tick mark and axis font colours for
        // X, Y and Z.
        htJetRptChartCoordinatepaper.put("Foreground", new String[] {
                "GridXPenColor", "GridYPenColor", "GridZPenColor",
                "AxisXPenColor", "AxisYPenColor", "AxisZPenColor", "AxisXColor",
                "AxisYColor", "AxisZColor", "TickMarkXPenColor",
                "TickMarkYPenColor", "TickMarkZPenColor", "AxisXFontPenColor",
                "AxisYFontPenColor", "AxisZFontPenColor" });
        htJetRptChartCoordinatepaper.put("WallColor", new String[] {
                "XYWallBackgroundColor", "YZWallBackgroundColor",
                "FloorBackgroundColor" });
        htJetRptChartCoordinatepaper.put("BorderSize", new String[] {
                "PenThickness" });

        htJetRptChartCoordinatepaper.put("FontFace", new String[] {
                "AxisXFontFace", "AxisYFontFace", "AxisZFontFace" });
        htJetRptChartCoordinatepaper.put("FontSize", new String[] {
                "AxisXFontSize", "AxisYFontSize", "AxisZFontSize" });
        htJetRptChartCoordinatepaper.put("LabelWidth", new String[] {
                "AxisXLabelWidth", "AxisYLabelWidth", "AxisZLabelWidth" });
        
        htJetRptChartCoordinatepaper.put("TickMarkAngle(Y)", new String[] {
                "AxisYFontRotation" });
        htJetRptChartCoordinatepaper.put("TickMarkAngle(X,Z)", new String[] {
                "AxisXFontRotation" });
        htJetRptChartCoordinatepaper.put("TickMarkAngle(Z)", new String[] {
                "AxisZFontRotation" });
        htJetRptChartCoordinatepaper.put("DrawAxisBestEffort", new String[] {
                "DrawAxisXBestEffort", "DrawAxisYBestEffort",
                "DrawAxisZBestEffort" });
        
        htJetRptChartCoordinatepaper.put("NumberOfXLabels", new String[] { 
                "NumOfLabelsX" });
        htJetRptChartCoordinatepaper.put("NumberOfZLabels", new String[] { 
                "NumOfLabelsZ" });
        htJetRptChartCoordinatepaper.put("XDrawLabelEveryN", new String[] { 
                "LabelEveryNTickMarksX" });
        htJetRptChartCoordinatepaper.put("ZDrawLabelEveryN", new String[] { 
                "LabelEveryNTickMarksZ" });
        htJetRptChartCoordinatepaper.put("ShowZAxis", new String[] { 
                "ShowAxisZ" });
        // Cloned after all 15 JetRpt entries are in, so the DS table gets each of them plus the
        // three added next; an entry put below this line would reach only one of the two tables.
        htDSChartCoordinatepaper = (Hashtable) htJetRptChartCoordinatepaper
                .clone();
        htDSChartCoordinatepaper.put("Background", new String[] {
                "BackgroundColor", "PenColor" });
        // Bold and Italic map to the same three style names, so looking up either key yields equal
        // arrays.
        htDSChartCoordinatepaper.put("Bold", new String[] { "AxisXFontStyle",
                "AxisYFontStyle", "AxisZFontStyle" });
        htDSChartCoordinatepaper.put("Italic", new String[] { "AxisXFontStyle",
                "AxisYFontStyle", "AxisZFontStyle" });

        // The capacity of 7 leaves room; this table ends with 5 entries and its DS copy with 8.
        htJetRptChartLegend = new Hashtable(7);
        htJetRptChartLegend.put("Foreground", new String[] { "FontColor" });
        htJetRptChartLegend
                .put("BorderSize", new String[] { "PenThickness" });
        htJetRptChartLegend.put("HideOuterGroup", new String[] { "HideSeries" });
        htJetRptChartLegend.put("HideInnerGroup",
                new String[] { "HideCategory" });
        htJetRptChartLegend.put("Spacing", new String[] { "LabelVSpacing" });
        htDSChartLegend = (Hashtable) htJetRptChartLegend.clone();
        htDSChartLegend.put("Background", new String[] { "BackgroundColor",
                "PenColor" });
        htDSChartLegend.put("Bold", new String[] { "FontStyle" });
        htDSChartLegend.put("Italic", new String[] { "FontStyle" });

        // The label table holds two entries and its DS copy ends with five.
        htJetRptChartLabel = new Hashtable(5);
        htJetRptChartLabel.put("Foreground", new String[] { "FontColor" });
        htJetRptChartLabel.put("BorderSize", new String[] { "PenThickness" });
        htDSChartLabel = (Hashtable) htJetRptChartLabel.clone();
        htDSChartLabel.put("Background", new String[] { "BackgroundColor",
                "PenColor" });
        htDSChartLabel.put("Bold", new String[] { "FontStyle" });
        htDSChartLabel.put("Italic", new String[] { "FontStyle" });

        // Keeps the three names in insertion order; capacity 4 just leaves room.
        vStringToVector = new Vector(4);
        vStringToVector.addElement("FirstGroup");
        vStringToVector.addElement("SecondGroup");
        vStringToVector.addElement("Value");

        // Two names, kept in order with Bold first.
        vBooleanToEnum = new Vector(3);
        vBooleanToEnum.addElement("Bold");
        vBooleanToEnum.addElement("Italic");
    }

}
