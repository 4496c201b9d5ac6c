/*
 * Wraps a Field as a document destination. It keeps its own deep-cloned copies of the field's
 * instruction (inst) and result (rslt) text, and one copy at a time sits in a paragraph. The
 * factories build the dest from the "field" template, and setField links the dest and field both
 * ways and then refreshes the copies. After insertTextToRtf has placed the showing copy,
 * toggleShowing and fieldUpdated swap paragraph content in place. mergeToDest writes the current
 * copies back into the fldinst and fldrslt destinations.
 */
package jet.textobj;

import jet.log.JRLogger;

public class FieldDest extends Dest {
    public static final boolean INST_SHOWING = false;
    public static final boolean RSLT_SHOWING = true;
    /**
     * True means rslt is the copy shown; the instance initializer starts every dest showing the
     * result.
     */
    private boolean rsltShowing;

    /**
     * Shared by all dests and used only by the string factory, so setFieldImpl must be called
     * before newFieldDest(String, String, RtfDest) or the static field is still null.
     */
    private static FieldImpl fieldImpl;
    private Field field;
    private ChrObj inst;
    private ChrObj rslt;
    /**
     * Set once the showing copy is in a paragraph; until then fieldUpdated only refreshes the
     * copies and touches no paragraph.
     */
    private boolean textInserted = false;

    private static JRLogger logger = JRLogger.getLogger(FieldDest.class.getName());

    {
        rsltShowing = RSLT_SHOWING;
    }


    public Obj getRslt() {
        return rslt;
    }

    public Obj getInst() {
        return inst;
    }

    final public boolean whichShowing() {
        return rsltShowing;
    }

    final public ChrObj getShowing() {
        return (rsltShowing) ? rslt : inst;
    }

    public static FieldDest newFieldDest(String instContent, String rsltContent, RtfDest rtf) {
        Field fld = fieldImpl.newField(instContent, rsltContent, rtf, null);
        return newFieldDest(fld, rtf);
    }

    public static FieldDest newFieldDest(Field fld, RtfDest rtf) {
        // The "field" template must produce a FieldDest, or this cast throws ClassCastException.
        FieldDest dest = (FieldDest) ObjTmpl.makeInst("field");
        fld.setRtf(rtf);
        dest.setField(fld);
        return dest;
    }

    public void setField(Field fld) {
        field = fld;
        fld.setTxtOwner(this);
        fieldUpdated(false);
    }

    public void setField(Field fld, boolean fromRtf) {
        field = fld;
        fld.setTxtOwner(this);
        fieldUpdated(false, fromRtf);
    }

    final public Field getField() {
        return field;
    }

    public void toggleShowing() {
        // The chr to replace is read before the flag flips, so it is the one currently in the
        // paragraph.
        ChrObj oldChr = getShowing();
        ChrObj newChr;
        if (rsltShowing) {
            newChr = inst;
        } else {
            newChr = rslt;
        }
        // replaceShowing casts the old chr's owner to ParObj, so toggling needs the showing text
        // to have been inserted into a paragraph first.
        replaceShowing(newChr, oldChr);
        rsltShowing = !rsltShowing;
    }

    public void updateField() {
        field.ownerUpdated();
    }

    public void insertTextToRtf(ParObj p, int offset) {
        p.insert(getShowing(), offset);
        textInserted = true;
    }

    public void fieldUpdated(boolean fromRtf) {
        // The old showing chr is captured before inst and rslt are replaced, so the paragraph's
        // current chr can still be found and swapped for the fresh copy.
        ChrObj oldShowing = getShowing();
        // Deep clones keep paragraph edits off the Field's own objects, and setFldOwner links each
        // copy back to this dest.
        inst = (ChrObj) field.getInst().deepClone();
        inst.setFldOwner(this);
        rslt = (ChrObj) field.getRslt().deepClone();
        rslt.setFldOwner(this);
        if (textInserted) {
            replaceShowing(getShowing(), oldShowing);
        }
    }

    public void fieldUpdated(boolean fromRtf, boolean inRsltMode) {
        ChrObj oldShowing = getShowing();
        inst = (ChrObj) field.getInst().deepClone();
        inst.setFldOwner(this);
        rslt = (ChrObj) field.getRslt().deepClone();
        rslt.setFldOwner(this);
        if (textInserted) {
            replaceShowing(getShowing(), oldShowing);
        }
    }

    /**
     * Writes copies of the current inst and rslt text back into the
     * fldinst and fldrslt destinations, creating them when missing.
     */
    public void mergeToDest() {
        TextDest base = null;
        if (hasValue("fldinst")) {
            base = (TextDest) getObjValue("fldinst");
        } else {
            base = (TextDest) ObjTmpl.makeInst("fldinst");
            setObjValue("fldinst", base);
        }
        // Each destination is cleared before one clone is added, so repeated merges do not pile up
        // old text.
        base.removeAll();
        base.add(inst.deepClone());

        if (hasValue("fldrslt")) {
            base = (TextDest) getObjValue("fldrslt");
        } else {
            base = (TextDest) ObjTmpl.makeInst("fldrslt");
            setObjValue("fldrslt", base);
        }
        base.removeAll();
        base.add(rslt.deepClone());
    }

    void replaceShowing(ChrObj repl, ChrObj old) {
        ParObj p = (ParObj) old.getOwner();
        p.replace(repl, old);
    }

    public static void setFieldImpl(FieldImpl impl) {
        fieldImpl = impl;
    }

    public static FieldImpl getFieldImpl() {
        return fieldImpl;
    }

    public void dump(int indent, boolean recursive) {
    }

    public Obj deepClone(DLLBufable owner, boolean origial) {
        // When origial is true the Field is cloned; otherwise the same Field is shared, and
        // newFieldDest points its owner at the new dest. The rtf root comes from the owner, or is
        // null when there is no owner.
        Field newFld = (origial) ? (Field) field.clone() : field;
        RtfDest rtf = (owner != null) ? ((Obj) owner).getRtfRoot() : null;
        FieldDest dest = newFieldDest(newFld, rtf);
        return dest;
    }

}
