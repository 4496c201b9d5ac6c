/*
 * Represents a chart line's color, line style and width as report properties, alongside the
 * inherited CSS class and style, and converts them to and from a ChartLineProperties object.
 * setChartLineProperties loads a properties object into the fields and getChartLineProperties
 * builds one back, converting width between pixels and units. The index map and property groups
 * are built once per class and shared by all instances.
 */
package jet.report.chart;

import chart.properties.ChartLineProperties;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;
import jet.util.HashVector;

public class JetRptChartOrgLine extends JRObjectTemplate
{
    private JetColor lineColor;
    private JetEnumeration lineStyle;
    private JetUnitNumber lineWidth;

    public JetRptChartOrgLine()
    {
        // The color cannot be changed by BL or format templates; a formula can still be attached
        // with setChangeByObject in setChartLineProperties.
        setObjectType(78);
        lineColor = new JetColor(this, "LineColor", Color.BLACK, false);
        lineColor.setCanChangeByBL(false);
        lineColor.setCanChangeByFmtt(false);
        lineStyle = new JetEnumeration(this, "LineStyle", 64);
        // Default width is one pixel stored in units; the default line style is 1.
        lineWidth = new JetUnitNumber(this, "LineWidth", Unit.convertPixelToUnit(1));

        lineStyle.set(Integer.valueOf(1));
    }

    public String getInstancePrefix()
    {
        return "ChartOrgLine";
    }

    public JetColor getLineColorProperty()
    {
        return lineColor;
    }

    public void setLineStyle(int lineType)
    {
        lineStyle.set(Integer.valueOf(lineType));
    }

    public int getLineStyle()
    {
        return lineStyle.intValue();
    }

    public void setLineWidth(int lineWidth)
    {
        this.lineWidth.setUnitValue(lineWidth);
    }

    public int getLineWidth()
    {
        return lineWidth.getUnit();
    }

    public void setChartLineProperties(ChartLineProperties proper)
    {
        // Null input leaves every property unchanged; a null CSS class or style also keeps its
        // current value.
        if(proper == null) return;

        String cssClass = proper.getCSSStyle();
        if (cssClass != null) { Class.set(cssClass); }

        String eStyle = proper.getStyle();
        if (eStyle != null) { style.set(eStyle); }

        lineStyle.set(Integer.valueOf(proper.getLineStyle()));

        // Thickness arrives in pixels and is stored in units, cast to int so any fraction is
        // dropped; getChartLineProperties converts it back to pixels.
        lineWidth.setUnitValue((int) Unit.convertPixelToUnit(proper.getThickness()));
        String formula = proper.getLineColorFormula();
        // Only a non-empty formula is attached; a null or empty one leaves any existing change-by
        // in place. The plain color is set in both cases.
        if(formula != null && formula.length() > 0)
        {
            lineColor.setChangeByObject(formula);
        }
        lineColor.set(proper.getLineColor());
    }

    public ChartLineProperties getChartLineProperties()
    {
        ChartLineProperties proper = new ChartLineProperties();
        proper.setCSSStyle(Class.get());
        proper.setStyle(style.get());
        proper.setLineStyle(getLineStyle());
        proper.setThickness(Unit.convertUnitToPixel(lineWidth.getUnit()));
        // The formula is exported only when the color is changed by another object, which mirrors
        // how setChartLineProperties imports it.
        if(lineColor.isChangeByOther())
        {
            proper.setLineColorFormula((String)lineColor.getChangeByObject());
        }
        proper.setLineColor(lineColor.get());
        return proper;
    }

    private static HashMap indecialMapCache=null;
    public HashMap getIndecialMap()
    {
        if (indecialMapCache == null)
        {
            synchronized (getClass())
            {
                if (indecialMapCache == null)
                {
                    HashMap map = new HashMap();
                    HashMap _parent = super.getIndecialMap();
                    map.putAll(_parent);
                    // Own indexes continue after the parent's: if the parent map has 10 entries,
                    // LineColor gets 10, LineStyle 11 and LineWidth 12.
                    int idx = _parent.size();
                    map.put("LineColor", idx++);
                    map.put("LineStyle", idx++);
                    map.put("LineWidth", idx++);
                    indecialMapCache = map;
                }
            }
        }
        return indecialMapCache;
    }

    private static HashVector propGrpsDescCache = null;
    public HashVector getPropGrpsDesc(){

        // Groups are described only for editable objects, and null is returned otherwise. The
        // first editable call builds the CSS and LineProperty groups and caches them for all
        // instances.
        if (bEditable)
        {
            if (propGrpsDescCache != null)
                return propGrpsDescCache;

            propGrpsDescCache = new HashVector();

            String g="CSS";
            Vector v = new Vector(2);
            v.add("Style");
            v.add("class");
            propGrpsDescCache.put(g,v);

            g="LineProperty";
            v = new Vector(3);
            v.add("LineColor");
            v.add("LineStyle");
            v.add("LineWidth");
            propGrpsDescCache.put(g,v);
            return propGrpsDescCache;
        }
        return null;
    }
}
