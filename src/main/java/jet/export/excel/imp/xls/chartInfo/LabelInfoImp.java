/*
 * Collects a data label's font, alignments, rotation, bounds and position. getText turns them into
 * a Text record, choosing a font color index and a placement code from the chart type and subtype
 * it is given.
 */
package jet.export.excel.imp.xls.chartInfo;

import java.awt.Color;

import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.chart.DataLabelInfo;
import jet.export.excel.imp.xls.ChartFont;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Text;

class LabelInfoImp extends RectInfoImp implements DataLabelInfo {

    private ChartFont font;
    private byte horAlignment = 2;
    private byte verAlignment = 2;
    private short textRotation;
    /**
     * Whole-unit bounds: setPosition truncates each double, so 12.7 becomes 12.
     */
    private int x, y, width, height;
    /**
     * The default 5 falls to the final else branch in each chart-type group, so it maps to
     * placement 3 for chart types 1 to 3, 5 to 9 and 14.
     */
    private byte position = 5;

    LabelInfoImp(GlobalWorksheet g) {
        super(g);
    }

    public void setPosition(double x, double y, double width, double height) {
        this.x = (int) x;
        this.y = (int) y;
        this.width = (int) width;
        this.height = (int) height;
    }

    public void setFont(ExcelFont f) {
        // Only a ChartFont is accepted; any other ExcelFont makes the cast throw
        // ClassCastException.
        font = (ChartFont) f;
    }

    public ChartFont getFont() {
        // Creates a default font lazily. getText reads the field directly, so a font counts there
        // only after setFont or getFont has been called.
        if (font == null) {
            font = new ChartFont(gws.getColorTable());
        }
        return font;
    }

    public void setHorAlignment(byte align) {
        horAlignment = align;
    }

    public byte getHorAlignment() {
        return horAlignment;
    }

    public void setTextRotationDegree(short degree) {
        if (degree < 0) {
            // Negative degrees are stored as 90 minus the value, so -30 becomes 120. Zero and
            // positive values are kept as given.
            textRotation = (short) (90 - degree);
        } else {
            textRotation = degree;
        }
    }

    public void setVerAlignment(byte align) {
        verAlignment = align;
    }

    public void setPosition(byte position) {
        this.position = position;
    }

    Text getText(byte chartType, byte subType) {
        Color fontColor = null;
        // Used when there is no font or the font has no color. Otherwise the font color is added
        // to the color table, and the returned index replaces this one.
        short index = 0x4D;
        if (font != null) {
            fontColor = font.getColor();
            if (fontColor != null) {
                index = gws.getColorTable().addColor(fontColor);
            }
        }
        Text t = new Text(horAlignment, verAlignment,
                (short) 1, fontColor, x, y, width, height,
                (short) 0, index,
                (short) 0, textRotation,
                gws.getColorTable());
        // map the label position to a data label placement for the chart type
        if (chartType > 0) {
            switch (chartType) {
                case 1:
                case 2:
                case 3:
                    // For chart types 1 to 3, position 6 maps to 2. Position 8 maps to 0 for
                    // subtypes 2 and 6 and to 1 otherwise. Positions 9 and 0 map to 9, and
                    // anything else maps to 3.
                    if (position == 6) {
                        t.setDlp((short) 2);
                    } else if (position == 8) {
                        if (subType == 2
                                || subType == 6) {
                            t.setDlp((short) 0);
                        } else {
                            t.setDlp((short) 1);
                        }
                    } else if (position == 9
                            || position == 0) {
                        t.setDlp((short) 9);
                    } else {
                        t.setDlp((short) 3);
                    }
                    break;
                case 5:
                case 6:
                    // Same as the first group, except that position 7 maps to 4 and positions 9
                    // and 0 fall to the default 3.
                    if (position == 6) {
                        t.setDlp((short) 2);
                    } else if (position == 8) {
                        if (subType == 2
                                || subType == 6) {
                            t.setDlp((short) 0);
                        } else {
                            t.setDlp((short) 1);
                        }
                    } else if (position == 7) {
                        t.setDlp((short) 4);
                    } else {
                        t.setDlp((short) 3);
                    }
                    break;
                case 7:
                case 8:
                case 9:
                case 14:
                    // Positions 1 to 4 map to 7, 8, 5 and 6 in that order; anything else maps to
                    // 3.
                    if (position == 1) {
                        t.setDlp((short) 7);
                    } else if (position == 2) {
                        t.setDlp((short) 8);
                    } else if (position == 3) {
                        t.setDlp((short) 5);
                    } else if (position == 4) {
                        t.setDlp((short) 6);
                    } else {
                        t.setDlp((short) 3);
                    }
                    break;
                default:
                    // Any other positive chart type, such as 4, gets placement 0. A chart type of
                    // zero or less skips placement entirely.
                    t.setDlp((short) 0);
            }
        }
        // Automatic color is on exactly when no explicit font color was found above.
        if (fontColor != null) {
            t.setAutoColor(false);
        } else {
            t.setAutoColor(true);
        }
        t.setAutoMode(true);
        return t;
    }

}
