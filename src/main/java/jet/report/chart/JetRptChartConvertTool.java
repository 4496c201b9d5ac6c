/*
 * Turns a version 7 chart platform into a current one in a fixed order. createDefinition fills a
 * ChartDefinition, which is wrapped in the create infos together with the titles and legend
 * settings read from the old children, and the chart logic then builds the platform from them. The
 * platform's size at creation is recorded before copyComponentProperties overwrites it from the
 * old platform, so scaleChildren can rescale the paper, legend and titles by the ratio. carryFonts
 * then puts font names on the new children. LABEL_LOCATIONS and TITLE_TYPES are shared by the
 * title setup and the font step, so both reach the same title for a label.
 */
package jet.report.chart;

import chart.ChartDefinition;
import chart.ChartPropertyValues;
import chart.data.ChartTypeInfo;

import com.mirevo.util.JRLog;

import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.exception.UserException;
import jet.icontrols.QueryInfo;
import jet.report.JRObjectTemplate;
import jet.report.JetRptChart2DCoordinatepaper;
import jet.report.JetRptChartCoordinatepaper;
import jet.reportLogic.objectInfo.CreateChartObjectInfo;
import jet.reportLogic.objectInfo.TransferChartDefinitionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;

/**
 * Converts version 7 chart platforms (jet.report.JetRptChartPlatform) to the current chart model
 * and holds the version steps that the upgrade of a saved chart platform runs one after another.
 * <p>
 * convert builds the chart definition the way the version 7.2.3 result loader
 * (jet.datastream.DSChartDataLoader723) reads a chart of that version: the value fields become
 * show values {"0", name, name}; a pie type becomes the first built-in pie; a combo chart gives
 * the first SizeOfPart1 values (half of them, rounded up, when the chart has no such property) to
 * the primary type and the rest to the second type on the second Y axis. The chart group
 * (Group1) and the selected series (Group2) become category and series, swapped when CatGroup
 * says the chart group does not lie along the category axis (jet.api.ChartHandler). The new
 * platform comes from the chart logic (createChartPlatform) with its paper, legend and titles:
 * the head note, foot note and left note titles become the top, bottom and Y axis titles, the
 * legend keeps its visibility and its placement (both layouts are enumeration 55), and the font
 * names of the old coordinate papers, labels and legend go to the properties that the file reader
 * (JetCReader) fills for the same fonts of the current objects. The properties that the platform
 * shares with a chart component, which the version 7 task leaves out of its copy, are copied by
 * name. The data set stays inherited; a version 7 query component binds its own one later
 * (URptV7XDataObjectTask).
 * <p>
 * The version steps (upgrade8To10D1Only, upgrade10D1To11D1Only, upgrade11D1To12Only) are run in
 * that order by the chart task for the versions a source lacks. The tree shows no chart property
 * that was renamed, moved or given another default between 8, 10.1, 11.1 and 12: the file reader
 * changes chart fonts only for files of format 65568 and older, the result loaders key their
 * chart changes to result stream formats, and the other upgrade tasks change reports, fields,
 * pictures, areas, data sets, filters and actions at these versions, but not charts; the chart
 * task itself keeps its chart changes for 11 (pruning show value functions), 13.1 (event to
 * action tables) and 13.5 (names and links). So the steps change nothing in the platform; each
 * one only traces that it was applied.
 */
public class JetRptChartConvertTool {

    /** Placement of the old labels mapped to the title types of the current chart. */
    private final static String[] LABEL_LOCATIONS = {"HeadNote", "FootNote", "LeftNote"};
    /**
     * Parallel to LABEL_LOCATIONS: the entry at the same index is the title type, so "HeadNote"
     * gives 1, "FootNote" 2 and "LeftNote" 4; both arrays must keep the same length and order.
     */
    private final static int[] TITLE_TYPES = {1, 2, 4};

    /**
     * Only static methods are offered, so no instance is ever made.
     */
    private JetRptChartConvertTool() {
    }

    /**
     * Converts a version 7 chart platform into a new chart platform with paper, legend and
     * titles.
     *
     * @param oldPlatform the version 7 platform
     * @param queryInfo the query the chart reads; not needed, since a version 7 chart names the
     *        plain columns of its query and the definition keeps them as they are
     * @param universe the catalog of the chart; not needed for the same reason
     * @return the new chart platform
     */
    public static JetRptChartPlatform convert(jet.report.JetRptChartPlatform oldPlatform,
            QueryInfo queryInfo, JetUUniverse universe) {
        // The definition must exist first, because both create infos are built around it and the
        // chart logic reads everything from createInfo.
        ChartDefinition definition = createDefinition(oldPlatform);

        TransferChartDefinitionInfo definitionInfo = new TransferChartDefinitionInfo(definition);
        CreateChartObjectInfo createInfo = new CreateChartObjectInfo(definitionInfo);
        createInfo.setBindedDataSet(true, null);

        // titles
        Vector children = oldPlatform.getChildren();
        jet.report.JetRptChartLegend oldLegend = null;
        // A label becomes a title only when its location is one of the three known ones and its
        // text is not null or empty; for example a "FootNote" label with text "Total" gives title
        // type 2 with "Total", while a label at any other location is dropped.
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof jet.report.JetRptChartLabel) {
                jet.report.JetRptChartLabel label = (jet.report.JetRptChartLabel) child;
                int type = getTitleType(label.location.get());
                String text = label.text.get();
                if (type > 0 && text != null && text.length() > 0) {
                    createInfo.setAdditionalChartTitle(type, text);
                }
            } else if (child instanceof jet.report.JetRptChartLegend && oldLegend == null) {
                // Only the first legend is kept, since the test fails once oldLegend is set; later
                // legends are ignored here and in carryFonts, which gets this same object.
                oldLegend = (jet.report.JetRptChartLegend) child;
            }
        }

        // legend: a version 7 chart without a legend shows none (ChartHandler.addChartLegend).
        if (oldLegend != null) {
            // The flag travels as the string "true" or "false" taken from the old legend's
            // boolean.
            createInfo.setAdditionalPropertyToPlatform("ShowLegend",
                    String.valueOf(oldLegend.showlegend.booleanValue()));
            // The layout's unit string is passed on unchanged as Placement; a null string leaves
            // the new legend's placement as the chart logic sets it.
            String layout = oldLegend.layout.toUnitString();
            if (layout != null) {
                createInfo.setAdditionalLegendProperty("Placement", layout);
            }
        } else {
            createInfo.setAdditionalPropertyToPlatform("ShowLegend", String.valueOf(false));
        }

        // The platform and its paper, legend and titles are laid out for the size the chart logic
        // chooses, not yet for the old platform's size.
        JetRptChartPlatform platform = ObjectLogicFactory.getChartComponentLogic().createChartPlatform(createInfo);

        // These must be read before copyComponentProperties, which copies width and height from
        // the old platform; scaleChildren needs the creation size as the base of its ratio.
        int width = platform.width.getUnit();
        int height = platform.height.getUnit();
        copyComponentProperties(platform, oldPlatform);
        scaleChildren(platform, width, height);
        carryFonts(platform, oldPlatform, oldLegend);
        return platform;
    }

    /**
     * The step from 8 (up to 10 GA) to 10.1. No chart change of these versions is known, so the
     * platform stays as it is.
     *
     * @param platform the platform being upgraded
     * @param fromV10GA true when the source is 10 GA, false when it is older
     */
    public static void upgrade8To10D1Only(JetRptChartPlatform platform, boolean fromV10GA) {
        // The trace text depends only on fromV10GA; the platform is never touched.
        traceStep(platform, fromV10GA ? "10GA to 10.1" : "8 to 10.1");
    }

    /**
     * The step from 10.1 to 11.1. No chart change of these versions is known, so the platform
     * stays as it is; the universe and the query are those the chart reads.
     *
     * @param platform the platform being upgraded
     * @param universe the catalog of the chart
     * @param queryInfo the query the chart reads
     */
    public static void upgrade10D1To11D1Only(JetRptChartPlatform platform, JetUUniverse universe,
            QueryInfo queryInfo) {
        // universe and queryInfo are not read; the step only traces.
        traceStep(platform, "10.1 to 11.1");
    }

    /**
     * The step from 11.1 to 12. No chart change of these versions is known, so the platform stays
     * as it is.
     *
     * @param platform the platform being upgraded
     */
    public static void upgrade11D1To12Only(JetRptChartPlatform platform) {
        traceStep(platform, "11.1 to 12");
    }

    private static void traceStep(JetRptChartPlatform platform, String step) {
        // The guard keeps the message string from being built unless trace level 7 is on.
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "[Upgrade Proc] Chart " + platform.getInstNameDirectly() + ": " + step
                    + ", no chart property changes");
        }
    }

    /**
     * Builds the definition of a version 7 chart as the 7.2.3 loader does.
     */
    private static ChartDefinition createDefinition(jet.report.JetRptChartPlatform oldPlatform) {
        // Only the first entry of Group1 is used; a missing or empty Group1 leaves the chart group
        // null.
        String chartGroup = null;
        Vector group1 = oldPlatform.group1.get();
        if (group1 != null && group1.size() > 0) {
            chartGroup = (String) group1.get(0);
        }
        String selected = oldPlatform.group2.get();
        // An empty Group2 counts as no selected series, the same as null.
        if (selected != null && selected.length() == 0) {
            selected = null;
        }
        // Without a CatGroup entry the chart group is the category. Only a first entry of exactly
        // "0" swaps them; for example CatGroup ["0"], Group1 ["Region"] and Group2 "Year" give
        // ChartDefinition("Year", "Region").
        boolean groupAsCategory = true;
        Vector catGroup = oldPlatform.catGroup.get();
        if (catGroup != null && catGroup.size() > 0) {
            groupAsCategory = !"0".equals(catGroup.get(0));
        }
        ChartDefinition definition = groupAsCategory ? new ChartDefinition(chartGroup, selected)
                : new ChartDefinition(selected, chartGroup);

        Vector fields = oldPlatform.value.get();
        Vector values = new Vector();
        if (fields != null) {
            for (int i = 0; i < fields.size(); i++) {
                String name = (String) fields.get(i);
                // For example a value field "Sales" becomes {"0", "Sales", "Sales"}; the order of
                // the fields is kept, which decides the combo split below.
                values.add(new String[]{"0", name, name});
            }
        }

        int primaryType = oldPlatform.primaryType.intValue();
        // Any type whose primary type is 4 is replaced by the first entry of row 4 of
        // BUILTINTYPES, whatever variant it had.
        if (ChartTypeInfo.getPrimType(primaryType) == 4) {
            primaryType = ChartTypeInfo.BUILTINTYPES[4][0];
        }
        try {
            String primaryName = getTypeName(primaryType);
            // A negative second type turns a combo chart into a plain one, and every value goes to
            // the primary type.
            if (oldPlatform.isCombo.booleanValue() && oldPlatform.secondType.intValue() >= 0) {
                int sizeOfPart1 = getSizeOfPart1(oldPlatform, values.size());
                // The sublists are views of values, so each is copied into its own Vector. For
                // example 5 values and no SizeOfPart1 give 3 to the primary type and the last 2 to
                // the second type.
                definition.addType(primaryName, new Vector(values.subList(0, sizeOfPart1)), false);
                definition.addType(getTypeName(oldPlatform.secondType.intValue()),
                        new Vector(values.subList(sizeOfPart1, values.size())), true);
            } else {
                definition.addType(primaryName, values, false);
            }
        } catch (UserException e) {
            // A UserException raised in this block is only logged at error level 2 and the
            // definition is still returned, possibly with no type or with only the primary one.
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }
        return definition;
    }

    /**
     * The name of a chart type; a code that names no type gives the first built-in type, as
     * ChartPropertyValues.mapTypeFromStrToInt does for an unknown name.
     */
    private static String getTypeName(int type) {
        // A null name means the code names no type, which leads to the fallback.
        String name = ChartPropertyValues.mapTypeFromIntToStr(type);
        if (name == null) {
            name = ChartPropertyValues.mapTypeFromIntToStr(ChartTypeInfo.BUILTINTYPES[0][0]);
        }
        return name;
    }

    /**
     * The number of values of the primary type of a combo chart: SizeOfPart1 when the platform has
     * it and it is not negative, else half of the values rounded up; never more than there are.
     */
    private static int getSizeOfPart1(JetObject oldPlatform, int count) {
        // -1 marks "not given" and sends the count to the half-rounded-up fallback.
        int size = -1;
        // The property is looked up by name because the version 7 platform may not have it; a
        // missing property gives null.
        JetProperty property = oldPlatform.nameToProperty("SizeOfPart1");
        String value = property == null ? null : property.toUnitString();
        if (value != null) {
            try {
                // Surrounding blanks are trimmed; text that does not parse falls back the same way
                // as a missing value.
                size = Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                size = -1;
            }
        }
        if (size < 0) {
            // Rounds up: 5 values give 3, 4 give 2, 1 gives 1 and 0 gives 0.
            size = (count + 1) / 2;
        }
        // The cap keeps subList in range: SizeOfPart1 10 with 4 values gives 4, and the second
        // type then gets an empty vector.
        return Math.min(size, count);
    }

    /**
     * Returns -1 for any unknown location, a null one included, since equals is false for null;
     * callers treat any value of 0 or less as "no title".
     */
    private static int getTitleType(String location) {
        for (int i = 0; i < LABEL_LOCATIONS.length; i++) {
            if (LABEL_LOCATIONS[i].equals(location)) {
                return TITLE_TYPES[i];
            }
        }
        return -1;
    }

    /**
     * Copies, by name, the plain properties that the platform shares with a chart component
     * (position, size, colours, export switches ...). References are left alone: the data of the
     * new platform is bound by the upgrade task.
     */
    private static void copyComponentProperties(JetRptChartPlatform platform,
            jet.report.JetRptChartPlatform oldPlatform) {
        // The fresh component is used only as the list of property names to copy; its own values
        // are never read.
        JetRptChartComponent component = new JetRptChartComponent();
        component.setEditable();
        Iterator names = component.getProperties().keySet().iterator();
        while (names.hasNext()) {
            String name = (String) names.next();
            JetProperty target = platform.nameToProperty(name);
            JetProperty source = oldPlatform.nameToProperty(name);
            // A name that is missing on either side, or that is a reference on either side, is
            // skipped and keeps the new platform's value.
            if (target == null || source == null || target instanceof JetReference
                    || target instanceof JetReferences || source instanceof JetReference
                    || source instanceof JetReferences) {
                continue;
            }
            // Copying by unit string carries width and height as well, which is what makes the
            // rescaling in scaleChildren needed; a null string leaves the target as it is.
            String value = source.toUnitString();
            if (value != null) {
                target.setUnitValue(value);
            }
        }
    }

    /**
     * Scales the paper, legend and titles, laid out for the size the platform was made with, to
     * the size copied from the old platform, as the designer does when it resizes a chart
     * (jet.reportLogic.builder.ResizeChartBuilder).
     */
    private static void scaleChildren(JetRptChartPlatform platform, int width, int height) {
        // Each factor is copied size over creation size. For example a platform made 400 wide and
        // copied to 200 gives 0.5, so a child at x 40 and 100 wide moves to x 20 and becomes 50
        // wide.
        double widthScale = platform.width.getUnit() / (double) width;
        double heightScale = platform.height.getUnit() / (double) height;
        Vector children = platform.getChildren();
        for (int i = 0; i < children.size(); i++) {
            // Only JRObjectTemplate children are moved; the int casts truncate, so a scaled 33.9
            // becomes 33.
            if (children.elementAt(i) instanceof JRObjectTemplate) {
                JRObjectTemplate child = (JRObjectTemplate) children.elementAt(i);
                child.x.setUnitValue((int) (child.x.getUnit() * widthScale));
                child.width.setUnitValue((int) (child.width.getUnit() * widthScale));
                child.y.setUnitValue((int) (child.y.getUnit() * heightScale));
                child.height.setUnitValue((int) (child.height.getUnit() * heightScale));
            }
        }
    }

    /**
     * Moves the font names of the old coordinate paper, labels and legend to the font properties
     * that the file reader pairs with them, and the rotation of the old labels to the titles.
     */
    private static void carryFonts(JetRptChartPlatform platform, jet.report.JetRptChartPlatform oldPlatform,
            jet.report.JetRptChartLegend oldLegend) {
        // Without a paper the coordinate-paper fonts are skipped, but label and legend fonts are
        // still carried.
        JetRptChartPaper paper = platform.getPaper();
        Vector children = oldPlatform.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
            // The first kind of coordinate paper gives X, Y and Z axis fonts; the 2D kind gives X,
            // Y1 and Y2, with Y1 going to the plain Y axis font.
            if (child instanceof JetRptChartCoordinatepaper && paper != null) {
                JetRptChartCoordinatepaper coor = (JetRptChartCoordinatepaper) child;
                setFont(paper, "AxisXLabelTextFontName", coor.axisXFontFace.get());
                setFont(paper, "AxisYLabelTextFontName", coor.axisYFontFace.get());
                setFont(paper, "AxisZLabelTextFontName", coor.axisZFontFace.get());
                setFont(paper, "HintTextFontName", coor.hintFontFace.get());
            } else if (child instanceof JetRptChart2DCoordinatepaper && paper != null) {
                JetRptChart2DCoordinatepaper coor = (JetRptChart2DCoordinatepaper) child;
                setFont(paper, "AxisXLabelTextFontName", coor.axisXFontFace.get());
                setFont(paper, "AxisYLabelTextFontName", coor.axisY1FontFace.get());
                setFont(paper, "AxisY2LabelTextFontName", coor.axisY2FontFace.get());
                setFont(paper, "HintTextFontName", coor.hintFontFace.get());
            } else if (child instanceof jet.report.JetRptChartLabel) {
                jet.report.JetRptChartLabel oldLabel = (jet.report.JetRptChartLabel) child;
                int type = getTitleType(oldLabel.location.get());
                // The title is looked up by the same type that convert gave it, so a label at an
                // unknown location is skipped here too.
                JetRptChartLabel label = type > 0 ? platform.searchChartTitle(type) : null;
                if (label != null) {
                    setFont(label, "LabelTextFontName", getFontFace(oldLabel));
                    // A rotation of 0 leaves the title's own rotation unchanged; any other value
                    // replaces it.
                    if (oldLabel.fontRotation.intValue() != 0) {
                        label.textStyle.rotation.set(oldLabel.fontRotation.intValue());
                    }
                }
            }
        }
        JetRptChartLegend legend = platform.getLegend();
        // The legend font is carried only when the old chart had a legend and the new platform has
        // one.
        if (oldLegend != null && legend != null) {
            setFont(legend, "LabelTextFontName", getFontFace(oldLegend));
        }
    }

    private static String getFontFace(JetObject oldObject) {
        // Read by name, so an object without a FontFace property gives null and setFont then does
        // nothing.
        JetProperty property = oldObject.nameToProperty("FontFace");
        return property == null ? null : property.toUnitString();
    }

    private static void setFont(JetObject object, String propertyName, String fontFace) {
        // A null or empty font name leaves the target's font as it was.
        if (fontFace == null || fontFace.length() == 0) {
            return;
        }
        JetProperty property = object.nameToProperty(propertyName);
        // A target without that property is passed over silently.
        if (property != null) {
            property.setUnitValue(fontFace);
        }
    }
}
