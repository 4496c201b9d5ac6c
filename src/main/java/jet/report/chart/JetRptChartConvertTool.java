package jet.report.chart;

import chart.ChartDefinition;
import chart.ChartPropertyValues;
import chart.data.ChartTypeInfo;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.exception.UserException;
import jet.icontrols.QueryInfo;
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
 * name. The data set stays inherited; a version 7 query component binds its own one later.
 * <p>
 * The steps:
 * <ul>
 * <li>upgrade8To10D1Only: the platform's derived properties are rebuilt from its definition with
 * setDefinition (the BV flag, the bullet split size of the paper and the go-to-detail target and
 * frame strings), since reports before 10.1 hold the definition but not these values; sources
 * before 10GA also get their value sort orders and filters checked by the definition again.</li>
 * <li>upgrade10D1To11D1Only: the BV flag follows the query the chart reads, the same rule the
 * 13.5 name upgrade applies (a business view query, resource type 1 or 2, holds BV data).</li>
 * <li>upgrade11D1To12Only: the show value functions whose show value no longer exists in the
 * definition are dropped, as the version 11 task prunes them for later sources.</li>
 * </ul>
 */
public class JetRptChartConvertTool {

    /** Placement of the old labels mapped to the title types of the current chart. */
    private final static String[] LABEL_LOCATIONS = {"HeadNote", "FootNote", "LeftNote"};
    private final static int[] TITLE_TYPES = {1, 2, 4};

    private JetRptChartConvertTool() {
    }

    /**
     * Converts a version 7 chart platform into a new chart platform with paper, legend and
     * titles.
     *
     * @param oldPlatform the version 7 platform
     * @param queryInfo the query the chart reads, may be null
     * @param universe the catalog of the chart, may be null
     * @return the new chart platform
     */
    public static JetRptChartPlatform convert(jet.report.JetRptChartPlatform oldPlatform,
            QueryInfo queryInfo, JetUUniverse universe) {
        ChartDefinition definition = createDefinition(oldPlatform);
        // A business view query holds BV data, as in the 13.5 name upgrade of the chart task.
        if (queryInfo != null && (queryInfo.getDataResoureType() == 1 || queryInfo.getDataResoureType() == 2)) {
            definition.setBVData(true);
        }

        TransferChartDefinitionInfo definitionInfo = new TransferChartDefinitionInfo(definition);
        CreateChartObjectInfo createInfo = new CreateChartObjectInfo(definitionInfo);
        createInfo.setBindedDataSet(true, null);

        // titles
        Vector children = oldPlatform.getChildren();
        jet.report.JetRptChartLegend oldLegend = null;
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
                oldLegend = (jet.report.JetRptChartLegend) child;
            }
        }

        // legend: a version 7 chart without a legend shows none (ChartHandler.addChartLegend).
        if (oldLegend != null) {
            createInfo.setAdditionalPropertyToPlatform("ShowLegend",
                    String.valueOf(oldLegend.showlegend.booleanValue()));
            String layout = oldLegend.layout.toUnitString();
            if (layout != null) {
                createInfo.setAdditionalLegendProperty("Placement", layout);
            }
        } else {
            createInfo.setAdditionalPropertyToPlatform("ShowLegend", String.valueOf(false));
        }

        JetRptChartPlatform platform = ObjectLogicFactory.getChartComponentLogic().createChartPlatform(createInfo);

        copyComponentProperties(platform, oldPlatform);
        carryFonts(platform, oldPlatform, oldLegend);
        return platform;
    }

    /**
     * Builds the definition of a version 7 chart as the 7.2.3 loader does.
     */
    private static ChartDefinition createDefinition(jet.report.JetRptChartPlatform oldPlatform) {
        String chartGroup = null;
        Vector group1 = oldPlatform.group1.get();
        if (group1 != null && group1.size() > 0) {
            chartGroup = (String) group1.get(0);
        }
        String selected = oldPlatform.group2.get();
        if (selected != null && selected.length() == 0) {
            selected = null;
        }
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
                values.add(new String[]{"0", name, name});
            }
        }

        int primaryType = oldPlatform.primaryType.intValue();
        if (ChartTypeInfo.getPrimType(primaryType) == 4) {
            primaryType = ChartTypeInfo.BUILTINTYPES[4][0];
        }
        try {
            if (oldPlatform.isCombo.booleanValue() && oldPlatform.secondType.intValue() >= 0) {
                int sizeOfPart1 = getSizeOfPart1(oldPlatform, values.size());
                definition.addType(ChartPropertyValues.mapTypeFromIntToStr(primaryType),
                        new Vector(values.subList(0, sizeOfPart1)), false);
                definition.addType(ChartPropertyValues.mapTypeFromIntToStr(oldPlatform.secondType.intValue()),
                        new Vector(values.subList(sizeOfPart1, values.size())), true);
            } else {
                definition.addType(ChartPropertyValues.mapTypeFromIntToStr(primaryType), values, false);
            }
        } catch (UserException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }
        return definition;
    }

    /**
     * The number of values of the primary type of a combo chart: SizeOfPart1 when the platform has
     * it and it is not negative, else half of the values rounded up; never more than there are.
     */
    private static int getSizeOfPart1(JetObject oldPlatform, int count) {
        int size = -1;
        JetProperty property = oldPlatform.nameToProperty("SizeOfPart1");
        if (property != null) {
            try {
                size = Integer.parseInt(property.toUnitString().trim());
            } catch (NumberFormatException e) {
                size = -1;
            } catch (NullPointerException e) {
                size = -1;
            }
        }
        if (size < 0) {
            size = (count + 1) / 2;
        }
        return Math.min(size, count);
    }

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
        JetRptChartComponent component = new JetRptChartComponent();
        component.setEditable();
        Iterator names = component.getProperties().keySet().iterator();
        while (names.hasNext()) {
            String name = (String) names.next();
            JetProperty target = platform.nameToProperty(name);
            JetProperty source = oldPlatform.nameToProperty(name);
            if (target == null || source == null || target instanceof JetReference
                    || target instanceof JetReferences || source instanceof JetReference
                    || source instanceof JetReferences) {
                continue;
            }
            String value = source.toUnitString();
            if (value != null) {
                target.setUnitValue(value);
            }
        }
    }

    /**
     * Moves the font names of the old coordinate paper, labels and legend to the font properties
     * that the file reader pairs with them, and the rotation of the old labels to the titles.
     */
    private static void carryFonts(JetRptChartPlatform platform, jet.report.JetRptChartPlatform oldPlatform,
            jet.report.JetRptChartLegend oldLegend) {
        JetRptChartPaper paper = platform.getPaper();
        Vector children = oldPlatform.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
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
                JetRptChartLabel label = type > 0 ? platform.searchChartTitle(type) : null;
                if (label != null) {
                    setFont(label, "LabelTextFontName", getFontFace(oldLabel));
                    if (oldLabel.fontRotation.intValue() != 0) {
                        label.textStyle.rotation.set(oldLabel.fontRotation.intValue());
                    }
                }
            }
        }
        JetRptChartLegend legend = platform.getLegend();
        if (oldLegend != null && legend != null) {
            setFont(legend, "LabelTextFontName", getFontFace(oldLegend));
        }
    }

    private static String getFontFace(JetObject oldObject) {
        JetProperty property = oldObject.nameToProperty("FontFace");
        return property == null ? null : property.toUnitString();
    }

    private static void setFont(JetObject object, String propertyName, String fontFace) {
        if (fontFace == null || fontFace.length() == 0) {
            return;
        }
        JetProperty property = object.nameToProperty(propertyName);
        if (property != null) {
            property.setUnitValue(fontFace);
        }
    }
}
