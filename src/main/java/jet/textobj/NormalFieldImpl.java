/*
 * FieldImpl whose factory methods return null. Its working part is the static merge, which
 * collapses a field's fldinst and fldrslt destinations into one ChrObj each.
 */
package jet.textobj;

import java.util.Vector;

import jet.util.CharBuf;

public class NormalFieldImpl implements FieldImpl{
    public NormalFieldImpl(){

    }

    public Field parseFieldDest(FieldDest dest, RtfDest rtf, Vector params){
        return null;
    }

    public Field newField(String inst, String rslt, RtfDest rtf, Vector params){
        return null;
    }

    /**
     * If a destination's value is already a "chr" object, it is reused. Otherwise the first ChrObj
     * reached by following heads supplies the character format, and all children's text is joined
     * into a new ChrObj. For example, children with text "AB" and "C" become one ChrObj "ABC"
     * formatted like the first chr. Each destination is then emptied and given just that ChrObj.
     */
    public static FieldDest mergeFieldDestContents(FieldDest dest){
        Obj fldInst = dest.getObjValue("fldinst");
        Obj fldRslt = dest.getObjValue("fldrslt");
        ChrObj newInst = null;
        ChrObj newRslt = null;
        ChrObj tmpChr;
        if(fldInst.isObj("chr")){
            newInst = (ChrObj)fldInst;
        }else{
            // descend to the first ChrObj to take its character format
            while(fldInst instanceof DLLBufable && !(fldInst instanceof ChrObj)){
                fldInst = (Obj)((DLLBufable)fldInst).getHead();
            }
            tmpChr = (ChrObj)fldInst;
            newInst = ChrObj.newChrObj(tmpChr.getObjValue("chrfmt"),
                joinedText(dest.getObjValue("fldinst")));
        }
        if(fldRslt.isObj("chr")){
            newRslt = (ChrObj)fldRslt;
        }else{
            while(fldRslt instanceof DLLBufable && !(fldRslt instanceof ChrObj)){
                fldRslt = (Obj)((DLLBufable)fldRslt).getHead();
            }
            tmpChr = (ChrObj)fldRslt;
            newRslt = ChrObj.newChrObj(tmpChr.getObjValue("chrfmt"),
                joinedText(dest.getObjValue("fldrslt")));
        }
        // Both values are fetched again because the descent loops overwrote fldInst and fldRslt
        // with inner children.
        fldInst = dest.getObjValue("fldinst");
        fldRslt = dest.getObjValue("fldrslt");
        ((DLLBufable)fldInst).removeAll();
        ((DLLBufable)fldInst).add(newInst);
        ((DLLBufable)fldRslt).removeAll();
        ((DLLBufable)fldRslt).add(newRslt);
        dest.setObjValue("fldinst", fldInst);
        dest.setObjValue("fldrslt", fldRslt);
        return dest;
    }

    /**
     * Joins the text of every child of a field destination, from head to tail.
     */
    private static CharBuf joinedText(Obj fldDest){
        CharBuf text = new CharBuf();
        // Children are walked with getNext until null. An empty destination yields an empty
        // buffer.
        for(Obj child = (Obj)((DLLBufable)fldDest).getHead(); child != null; child = (Obj)child.getNext()){
            text.append(child.getText().toString());
        }
        return text;
    }
}
