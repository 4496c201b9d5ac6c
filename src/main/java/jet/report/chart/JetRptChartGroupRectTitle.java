/*
 * Provides the title text field of a chart group rectangle with fixed defaults: 0.18 inch height,
 * grey background, 0.01 inch border, a bottom line and invisible at first. The constructor writes
 * the raw fields, while setEditable writes the matching editable properties and also sets font
 * size and border color. Both disable every property's change-bys, and getPropGrpsDesc cuts the
 * inherited editing groups down to a few entries.
 */
package jet.report.chart;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Collection;
import java.util.List;

import jet.JResource;
import jet.controls.JetProperty;
import jet.report.JetRptTextField;
import jet.util.HashVector;

/**
 * This class is the title object of a chart group rectangle.
 */
public class JetRptChartGroupRectTitle extends JetRptTextField {
    public JetRptChartGroupRectTitle() {
        // Raw fields are used when the object is not in editable mode.
        this.iNHeight = Unit.convertInchToUnit(0.18);
        this.cNBackground = new Color(0xD7D7D7);
        this.iNBorderWidth = Unit.convertInchToUnit(0.01);
        this.iNBottomLine = 1;
        this.bNInvisible = true;
        this.HAlignment.set(Integer.valueOf(0));
        // Every property in the map has its change-by sources disabled, so none follows other
        // objects.
        java.util.Iterator it = ((Collection<JetProperty>)this.getProperties().values()).iterator();
        while (it.hasNext()) {
            JetProperty pty = (JetProperty)it.next();
            pty.enableAllChangeBys(false);
        }
    }

    @Override
    public void setEditable() {
        super.setEditable();
        this.height.setUnitValue(Unit.convertInchToUnit(0.18));
        this.backColor.set(new Color(0xD7D7D7));
        // Font size is one ninth of an inch.
        this.fontSize.setUnitValue(Unit.convertInchToUnit(1.0 / 9.0));
        this.borderColor.set(new Color(0xADADAD));
        this.borderWidth.setUnitValue(Unit.convertInchToUnit(0.01));
        this.bottom.set(Integer.valueOf(1));
        this.invisible.set(true);
        // Repeated after the values are written so every property present in editable mode is
        // locked.
        java.util.Iterator it = ((Collection<JetProperty>)this.getProperties().values()).iterator();
        while (it.hasNext()) {
            JetProperty pty = (JetProperty)it.next();
            pty.enableAllChangeBys(false);
        }
    }

    @Override
    public String getPrefix() {
        return JResource.getMessage("ChartGroupRectTitle");
    }

    /**
     * Shared by all titles and built once, on the first call made while editable.
     */
    private static HashVector propGroupsCache = null;

    @Override
    public HashVector getPropGrpsDesc() {
        if (bEditable) {
            if (propGroupsCache != null)
                return propGroupsCache;
            // Works on a duplicate so that trimming these lists does not alter the descriptor the
            // superclass returns.
            propGroupsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
            if (propGroupsCache == null)
                propGroupsCache = new HashVector();
            @SuppressWarnings("unchecked")
            List textFormat = (List)propGroupsCache.get("TextFormat");
            if (textFormat != null) {
                // The title drops Text and AutoFit and gains Format.
                textFormat.remove("Text");
                textFormat.remove("AutoFit");
                textFormat.add("Format");
            }
            @SuppressWarnings("unchecked")
            List geo = (List)propGroupsCache.get("Geometry");
            if (geo != null) {
                // Geometry is reduced to Height alone, and Others to Invisible alone.
                geo.clear();
                geo.add("Height");
            }
            @SuppressWarnings("unchecked")
            List others = (List)propGroupsCache.get("Others");
            if (others != null) {
                others.clear();
                others.add("Invisible");
            }
            return propGroupsCache;
        }
        return null;
    }

    @Override
    public String getInstancePrefix() {
        return "ChartGroupRectTitle";
    }
}
