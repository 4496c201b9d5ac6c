/*
 * Holds one cell format record for the styles part and writes it as an xf element. Unset indices
 * are -1 and unset alignments are Integer.MAX_VALUE; an unset field leaves its attribute out.
 * equals and hashCode cover all seven fields, so two Xf objects with the same settings compare
 * equal and hash alike.
 */
package jet.export.excel.imp.xlsx;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class Xf {

    int fmtId = -1;

    int fontIdx = -1;

    int fillIdx = -1;

    int borderIdx = -1;

    int vAlign = Integer.MAX_VALUE;

    int hAlign = Integer.MAX_VALUE;

    boolean wrapText = false;

    public void setFmtId(int fmtId) {
        this.fmtId = fmtId;
    }

    public void setFontIdx(int fontIdx) {
        this.fontIdx = fontIdx;
    }

    public void setFillIdx(int fillIdx) {
        this.fillIdx = fillIdx;
    }

    public void setBorderIdx(int borderIdx) {
        this.borderIdx = borderIdx;
    }

    public void setVAlign(int vAlign) {
        this.vAlign = vAlign;
    }

    public void setHAlign(int hAlign) {
        this.hAlign = hAlign;
    }

    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    public void write(XMLStreamWriter sw) throws XMLStreamException {
        sw.writeStartElement("xf");

        if (fmtId != -1) {
            sw.writeAttribute("numFmtId", String.valueOf(fmtId));
        }

        if (fontIdx != -1) {
            sw.writeAttribute("fontId", String.valueOf(fontIdx));
        }

        if (fillIdx != -1) {
            sw.writeAttribute("fillId", String.valueOf(fillIdx));
        }

        if (borderIdx != -1) {
            sw.writeAttribute("borderId", String.valueOf(borderIdx));
        }

        // The alignment child is written only when some alignment or wrapping is set. For example,
        // vAlign 16 with hAlign unset gives <alignment vertical="center"/>.
        if (vAlign != Integer.MAX_VALUE || hAlign != Integer.MAX_VALUE || wrapText) {
            sw.writeEmptyElement("alignment");

            if (vAlign != Integer.MAX_VALUE) {
                // A value with no case still produces the alignment element, but without a
                // vertical attribute; the horizontal switch below behaves the same way.
                switch (vAlign) {
                case 65487:
                    sw.writeAttribute("vertical", "top");
                    break;
                case 16:
                    sw.writeAttribute("vertical", "center");
                    break;
                case 32:
                    sw.writeAttribute("vertical", "bottom");
                    break;
                case 48:
                    sw.writeAttribute("vertical", "justify");
                    break;
                }
            }

            if (hAlign != Integer.MAX_VALUE) {
                switch (hAlign) {
                case 65532:
                    sw.writeAttribute("horizontal", "general");
                    break;
                case 1:
                    sw.writeAttribute("horizontal", "left");
                    break;
                case 2:
                    sw.writeAttribute("horizontal", "center");
                    break;
                case 3:
                    sw.writeAttribute("horizontal", "right");
                    break;
                case 4:
                    sw.writeAttribute("horizontal", "fill");
                    break;
                case 5:
                    sw.writeAttribute("horizontal", "justify");
                    break;
                case 6:
                    sw.writeAttribute("horizontal", "centerContinuous");
                    break;
                }
            }

            if (wrapText) {
                sw.writeAttribute("wrapText", "1");
            }
        }
        sw.writeEndElement();
    }

    /**
     * Every field is compared, including the sentinel values, so an unset field only matches
     * another unset field.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Xf)) {
            return false;
        }

        Xf xf = (Xf) obj;
        if (xf.fmtId != fmtId) {
            return false;
        }

        if (xf.fontIdx != fontIdx) {
            return false;
        }

        if (xf.fillIdx != fillIdx) {
            return false;
        }

        if (xf.borderIdx != borderIdx) {
            return false;
        }

        if (xf.vAlign != vAlign) {
            return false;
        }

        if (xf.hAlign != hAlign) {
            return false;
        }

        if (xf.wrapText != wrapText) {
            return false;
        }

        return true;
    }

    /**
     * Equal fields always give equal sums, which keeps this consistent with equals; int overflow
     * simply wraps. A fresh Xf hashes to -6: the four indices add up to -4, and the two MAX_VALUE
     * alignments wrap to -2.
     */
    public int hashCode() {
        return fmtId + fontIdx + fillIdx + borderIdx + vAlign + hAlign + (wrapText ? 1 : 0);
    }
}
