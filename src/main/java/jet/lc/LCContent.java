/*
 * Declares the content area. It exposes the print page settings, the body and the data source,
 * sizes and minimum sizes in units, vertical and horizontal autofit flags, a scrollbar flag, the
 * shared border, margin, padding and class accessors, and a click priority order.
 */
package jet.lc;

import java.awt.Color;

public interface LCContent extends LCElement
{
    public LCPrintPage getPrintPageSetting();

    public LCBody getBody();

    public LCDataSource getDataSource();

    public int getWidthInUnit();

    public int getHeightInUnit();

    public int getMinHeightInUnit();

    public int getMinWidthInUnit();

    public void setWidthInUnit(int width);

    public void setHeightInUnit(int height);

    public void setMinHeightInUnit(int minHeight);

    public void setMinWidthInUnit(int minWidth);

    public boolean isVerticalAutoFit();

    public boolean isHorizontalAutoFit();

    public boolean isForbiddenScrollbar();

    public void setVerticalAutoFit(boolean isVerticalAutoFit);

    public void setHorizontalAutoFit(boolean isHorizontalAutoFit);

    /**
     * This is the setter paired with isForbiddenScrollbar, even though it lacks the set prefix
     * used by the other setters.
     */
    public void forbiddenScrollbar(boolean isForbiddenScrollbar);

    public String getEleClass();

    public void setEleClass(String eleClass);

    public int[] getBorderStyles();

    public void setBorderStyles(int[] overflow);

    public int[] getBorderWidthsInUnit();

    public void setBorderWidthInUnit(int[] borderWidth);

    public Color[] getBorderColors();

    public void setBorderColors(Color[] borderColor);

    public int[] getMarginsInUnit();

    public void setMarginsInUnit(int[] margins);

    public int[] getPaddingsInUnit();

    public void setPaddingsInUnit(int[] composes);

    /**
     * The priority order travels as a plain string array, and its values are fixed by
     * implementers.
     */
    public void setClickPriorityOrder(String[] priority);

    public String[] getClickPriorityOrder();

  }
