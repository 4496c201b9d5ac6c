/*
 * Paragraph whose texts buffer is a linked list of chr objects. It supports deep cloning,
 * splitting at a chr, RTF output and joining the paragraph's plain text.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

import jet.util.CharBuf;

/*
   A ParObj contains a DLLBuf of ChrObj.
 */
public class ParObj extends TextObj {
    boolean mergedFromField = false;

    public ParObj() {
    }

    /**
     * The clone is built from the template and attached to its owner before props and texts are
     * copied; origial is passed on to the text copy.
     */
    public Obj deepClone(DLLBufable owner, boolean origial) {
        ParObj nParObj = (ParObj) tmpl.makeInst();
        nParObj.setOwner((Obj) owner);
        nParObj.addToOwner();
        copyPropsTo(nParObj);
        copyTextsTo(nParObj, origial);
        return nParObj;
    }

    // split a ParObj at pos; the texts from pos on go to a new ParObj
    // appended after this one.
    public ParObj split(ChrObj pos) {
        // The owner must be a SecObj, or the cast throws; the new paragraph is a shallow clone
        // given the split-off texts.
        DLLBuf cpyBlock = texts.split(pos);
        ParObj nobj = (ParObj) shallowClone();
        nobj.texts = cpyBlock;
        SecObj sec = (SecObj) getOwner();
        sec.append(nobj, this);
        return nobj;
    }

    public void toRTF(DataOutputStream out) throws IOException {
        // Props are written before texts, so paragraph formatting comes ahead of its content.
        propsToRTF(out);
        textsToRTF(out);
    }

    void textsToRTF(DataOutputStream out) throws IOException {
        for (int i = 0; i < texts.size(); i++) {
            ((Obj) texts.objAt(i)).toRTF(out);
        }
    }

    /**
     * Walks from the head via getNext until null and casts each child to ChrObj, so every child
     * must be a ChrObj. Children with empty text are skipped.
     */
    public CharBuf getText() {
        CharBuf text = new CharBuf();
        ChrObj head = (ChrObj) getHead();
        while (head != null) {
            CharBuf subText = head.getText();
            if (subText.size() > 0) {
                text.append(subText.getMainBuf(), 0,
                        text.size() - 1,
                        subText.size());
            }
            head = (ChrObj) head.getNext();
        }
        return text;
    }

    public void add(Obj o){
        super.add(o);
    }

}
