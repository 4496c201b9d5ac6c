/*
 * Holds the data-label formatting a caller sets (font, alignment, rotation, fill, border and
 * position) and returns it through getters; nothing here writes XML.
 */
package jet.export.excel.imp.xlsx.chart;

import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.FillInfo;
import jet.export.excel.api.chart.DataLabelInfo;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.TextRunProps;

public class DataLabelFormatProps implements DataLabelInfo
{
    private TextRunProps fontProps;
    private byte horAlign;
    private byte verAlign;
    private short textRotation;
    private FillStyle fill;
    private LineStyle border;
    private byte position;


    public DataLabelFormatProps()
    {
        // -1 marks an alignment that has not been set; 32767 (Short.MAX_VALUE) is the initial
        // rotation and 0 the initial position.
        this.horAlign = -1;
        this.verAlign = -1;
        this.textRotation = 32767;
        this.position = 0;
    }

    public void setFont(ExcelFont font)
    {
        // font must be a TextRunProps, otherwise the cast throws ClassCastException; areaInfo and
        // borderInfo below are cast the same way to FillStyle and LineStyle.
        this.fontProps = (TextRunProps) font;
    }

    public TextRunProps getFontProps()
    {
        return this.fontProps;
    }

    public void setHorAlignment(byte horAlignment)
    {
        this.horAlign = horAlignment;
    }

    public byte getHAlign()
    {
        return this.horAlign;
    }

    public void setTextRotationDegree(short degrees)
    {
        this.textRotation = degrees;
    }

    public short getTextRotation()
    {
        return this.textRotation;
    }

    public void setVerAlignment(byte verAlignment)
    {
        this.verAlign = verAlignment;
    }

    public byte getVAlign()
    {
        return this.verAlign;
    }

    public void setAreaInfo(FillInfo areaInfo)
    {
        this.fill = (FillStyle) areaInfo;
    }

    public FillStyle getFill()
    {
        return this.fill;
    }

    public void setBorderInfo(jet.export.excel.api.LineStyle borderInfo)
    {
        this.border = (LineStyle) borderInfo;
    }

    public LineStyle getBorder()
    {
        return this.border;
    }

    /**
     * The flag is accepted but not stored, so no getter reports it.
     */
    public void setIsShadow(boolean isShadow)
    {
        // shadows are ignored
    }

    public void setPosition(byte position)
    {
        this.position = position;
    }

    public byte getPosition()
    {
        return this.position;
   }
}
