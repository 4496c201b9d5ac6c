/*
 * Shared state and XML output for data-label settings. Subclasses call writeCommonProps inside
 * their own element. It emits numFmt, spPr, txPr, dLblPos, the six show flags and separator in
 * that fixed order, each only when its value was set, and reports whether anything was written.
 * The show settings are packed into one byte of bit flags, with a separate marker bit telling
 * whether any of them was touched.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.Shadow;
import jet.export.excel.imp.xlsx.shapeprops.TextProps;

abstract class DataLabelProps
{
    /**
     * Bits: 0x01 bubble size, 0x02 category name, 0x04 legend key, 0x08 percent, 0x10 series name,
     * 0x20 value. Every show setter also sets 0x80, which means the whole group must be written.
     */
    private byte flags;
    /**
     * Code 0 means no position; codes 1 to 9 map to dLblPos values in writeCommonProps.
     */
    private byte position;
    private String numFormat;
    private String separator;
    private FillStyle fill;
    private LineStyle border;
    private Shadow shadow;
    private TextProps textProps;


    public DataLabelProps()
    {
        this.flags = 0x00;
        this.position = 0;
    }

    public void setPosition(byte position)
    {
        this.position = position;
    }

    public void setNumFormat(String numFormat)
    {
        this.numFormat = numFormat;
    }

    public void setTextProps(TextProps textProps)
    {
        this.textProps = textProps;
    }

    public void setSeparator(String separator)
    {
        this.separator = separator;
    }

    public void setShowBubbleSize(boolean show)
    {
        if (show)
        {
            this.flags |= 0x01; // Set the bit
        }
        else
        {
            // The mask keeps every other bit, including 0x80, and the compound assignment narrows
            // the int result back to byte. Each show setter below follows the same pattern with
            // its own bit.
            this.flags &= 0xFE; // Clear the bit
        }

        // Marks the group as touched even for false, so an explicit false is written as val 0
        // instead of being omitted.
        this.flags |= 0x80;
    }

    public void setShowCatName(boolean show)
    {
        if (show)
        {
            this.flags |= 0x02; // Set the bit
        }
        else
        {
            this.flags &= 0xFD; // Clear the bit
        }

        this.flags |= 0x80;
    }

    public void setShowLegendKey(boolean show)
    {
        if (show)
        {
            this.flags |= 0x04; // Set the bit
        }
        else
        {
            this.flags &= 0xFB; // Clear the bit
        }

        this.flags |= 0x80;
    }

    public void setShowPercent(boolean show)
    {
        if (show)
        {
            this.flags |= 0x08; // Set the bit
        }
        else
        {
            this.flags &= 0xF7; // Clear the bit
        }

        this.flags |= 0x80;
    }

    public void setShowSerName(boolean show)
    {
        if (show)
        {
            this.flags |= 0x10; // Set the bit
        }
        else
        {
            this.flags &= 0xEF; // Clear the bit
        }

        this.flags |= 0x80;
    }

    public void setShowValue(boolean show)
    {
        if (show)
        {
            this.flags |= 0x20; // Set the bit
        }
        else
        {
            this.flags &= 0xDF; // Clear the bit
        }

        this.flags |= 0x80;
    }

    public void setFill(FillStyle fill)
    {
        this.fill = fill;
    }

    public void setBorder(LineStyle border)
    {
        this.border = border;
    }

    public void setShadow(Shadow shadow)
    {
        this.shadow = shadow;
    }

    /**
     * Resets position to 0 when it is not in the supported list. This changes the stored field, so
     * the earlier value is lost for any later write.
     */
    private void filterPosition(byte[] supportedDataLabelPos)
    {
        boolean found = false;

        for (int i = 0; i < supportedDataLabelPos.length; i++)
        {
            if (this.position == supportedDataLabelPos[i])
            {
                found = true;
                break;
            }
        }

        if (!found)
        {
            this.position = 0;
        }
    }

    /**
     * supportedDataLabelPos is read by filterPosition and must not be null.
     */
    protected boolean writeCommonProps(XMLStreamWriter xsw, NoneRelsPart nrp, byte[] supportedDataLabelPos)
        throws XlsxDocumentException
    {
        boolean writtenOneChildNode = false;

        try
        {
            // numFmt
            if (this.numFormat != null)
            {
                xsw.writeEmptyElement("c", "numFmt", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                xsw.writeAttribute("formatCode", this.numFormat);
                writtenOneChildNode = true;
            }

            // spPr
            if ((this.fill != null) || (this.border != null) || (this.shadow != null))
            {
                // spPr
                xsw.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");

                // fill
                if (this.fill != null)
                {
                    FillStyle mpfs = this.fill;
                    mpfs.write(xsw, nrp);
                }

                // line
                if (this.border != null)
                {
                    LineStyle mpls = this.border;
                    mpls.write(xsw, nrp);
                }

                // shadow
                if (this.shadow != null)
                {
                    this.shadow.write(xsw, nrp);
                }

                // end spPr
                xsw.writeEndElement();

                // One spPr holds whichever of fill, border and shadow are set, in that order, and
                // counts as a single written child.
                writtenOneChildNode = true;
            }

            // txPr
            if (this.textProps != null)
            {
                TextProps tp = this.textProps;
                tp.write(xsw, nrp);
                writtenOneChildNode = true;
            }

            // dLblPos
            filterPosition(supportedDataLabelPos);

            // Position is filtered before this check. For example, position 6 with supported {0,
            // 6, 8} writes dLblPos val inEnd, while the default supported {0} resets it to 0 and
            // no dLblPos is written.
            if (this.position != 0)
            {
                xsw.writeEmptyElement("c", "dLblPos", "http://schemas.openxmlformats.org/drawingml/2006/chart");

                switch (this.position)
                {
                    case 1:
                    {
                        xsw.writeAttribute("val", "l");
                        break;
                    }
                    case 2:
                    {
                        xsw.writeAttribute("val", "r");
                        break;
                    }
                    case 3:
                    {
                        xsw.writeAttribute("val", "t");
                        break;
                    }
                    case 4:
                    {
                        xsw.writeAttribute("val", "b");
                        break;
                    }
                    case 5:
                    {
                        xsw.writeAttribute("val", "ctr");
                        break;
                    }
                    case 6:
                    {
                        xsw.writeAttribute("val", "inEnd");
                        break;
                    }
                    case 7:
                    {
                        xsw.writeAttribute("val", "inBase");
                        break;
                    }
                    case 8:
                    {
                        xsw.writeAttribute("val", "outEnd");
                        break;
                    }
                    case 9:
                    {
                        xsw.writeAttribute("val", "bestFit");
                        break;
                    }
                    // Reached only when the supported list contains a nonzero code outside 1 to 9;
                    // such a code is written as ctr.
                    default:
                    {
                        xsw.writeAttribute("val", "ctr");
                    }
                }

                writtenOneChildNode = true;
            }

            // showLegendKey
            if ((this.flags & 0x80) == 0x80)
            {
                // Once any show setter has run, all six elements are written, the unset ones as 0.
                // After only setShowValue(true), flags is 0xA0, so showVal is 1 and the other five
                // are 0.
                xsw.writeEmptyElement("c", "showLegendKey", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                if ((this.flags & 0x04) == 0x04)
                {
                    xsw.writeAttribute("val", "1");
                }
                else
                {
                    xsw.writeAttribute("val", "0");
                }

                // showVal
                xsw.writeEmptyElement("c", "showVal", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                if ((this.flags & 0x20) == 0x20)
                {
                    xsw.writeAttribute("val", "1");
                }
                else
                {
                    xsw.writeAttribute("val", "0");
                }

                // showCatName
                xsw.writeEmptyElement("c", "showCatName", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                if ((this.flags & 0x02) == 0x02)
                {
                    xsw.writeAttribute("val", "1");
                }
                else
                {
                    xsw.writeAttribute("val", "0");
                }

                // showSerName
                xsw.writeEmptyElement("c", "showSerName", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                if ((this.flags & 0x10) == 0x10)
                {
                    xsw.writeAttribute("val", "1");
                }
                else
                {
                    xsw.writeAttribute("val", "0");
                }

                // showPercent
                xsw.writeEmptyElement("c", "showPercent", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                if ((this.flags & 0x08) == 0x08)
                {
                    xsw.writeAttribute("val", "1");
                }
                else
                {
                    xsw.writeAttribute("val", "0");
                }

                // showBubbleSize
                xsw.writeEmptyElement("c", "showBubbleSize", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                if ((this.flags & 0x01) == 0x01)
                {
                    xsw.writeAttribute("val", "1");
                }
                else
                {
                    xsw.writeAttribute("val", "0");
                }

                writtenOneChildNode = true;
            }

            if (this.separator != null)
            {
                // separator
                xsw.writeStartElement("c", "separator", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                // The writer emits the separator as character data, escaping it as XML text.
                xsw.writeCharacters(this.separator);
                xsw.writeEndElement();

                writtenOneChildNode = true;
            }
        }
        catch (XMLStreamException xse)
        {
            throw new XlsxDocumentException(xse);
        }

        // A false result lets callers treat the group as empty, as DataLabelGroupProps does when
        // it decides to write delete.
        return writtenOneChildNode;
    }
}
