package jet.textobj;

import java.awt.Dimension;

/**
 * A Field object represents a complex field.
 */
public interface Field {
    /**
     * A Field object belongs to a FieldDest.
     */
    void setTxtOwner(FieldDest ownerDest);

    /**
     * Sets the RTF document this field belongs to.
     *
     * @see Field#setTxtOwner
     */
    void setRtf(RtfDest rtf);

    /**
     * Returns the document last passed to setRtf.
     */
    RtfDest getRtf();

    FieldDest getTxtOwner();

    /**
     * Do something after the TextOwner is set.
     */
    void ownerUpdated();

    boolean isFixedField();

    /**
     * NormalField throws on paint, getSize and setSize, so callers cannot assume every Field
     * supports them.
     */
    void paint(ExtGraphics g);

    /**
     * Field size, not its text size.
     */
    Dimension getSize();

    void setSize(Dimension size);

    /**
     * getInst and getRslt recover fldinst and fldrslt from a Field object.
     */
    ChrObj getInst();

    /**
     * FieldDest deep-clones both texts before using them.
     */
    ChrObj getRslt();

    /**
     * Provides a copy of this field.
     */
    Object clone();
}
