/*
 * Basic Field that stores instruction and result ChrObjs together with its owning FieldDest and
 * RtfDest. It supports no drawing or sizing, since those three members throw RuntimeException.
 * ownerUpdated does nothing. FieldDest reads getInst and getRslt to make its own copies.
 */
package jet.textobj;

import java.awt.Dimension;

public class NormalField implements Field {
    FieldDest owner;
    ChrObj fldinst;
    ChrObj fldrslt;
    RtfDest rtf;

    public NormalField(ChrObj _fldinst, ChrObj _fldrslt, RtfDest rtf) {
        fldinst = _fldinst;
        fldrslt = _fldrslt;
        this.rtf = rtf;
    }

    public void setRtf(RtfDest _rtf) {
        rtf = _rtf;
    }

    public RtfDest getRtf() {
        return rtf;
    }

    public void setTxtOwner(FieldDest owner) {
        this.owner = owner;
    }

    public FieldDest getTxtOwner() {
        return owner;
    }

    public void ownerUpdated() {

    }

    public boolean isFixedField() {
        return false;
    }

    public void paint(ExtGraphics g) {
        throw new RuntimeException("paint is not supported in NormalField");
    }

    public Dimension getSize() {
        throw new RuntimeException("getSize is not supported in NormalField");
    }

    public void setSize(Dimension newSize) {
        throw new RuntimeException("getSize is not supported in NormalField");
    }

    public ChrObj getInst() {
        return fldinst;
    }

    public ChrObj getRslt() {
        return fldrslt;
    }

    /**
     * Both chrs are deep cloned but rtf is shared. The clone's owner stays null until setTxtOwner,
     * which FieldDest.newFieldDest calls.
     */
    public Object clone() {
        return new NormalField((ChrObj) fldinst.deepClone(),
                (ChrObj) fldrslt.deepClone(),
                rtf);
    }
}
