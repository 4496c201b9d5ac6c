/*
 * Represents a run of formatted text whose head node is a chars, pict or field object. Picture and
 * field heads count as one character, while text heads report their own length. When the run
 * belongs to a field destination, cloning and RTF output go through that FieldDest instead of the
 * run. split cuts a text run in two and links the second part right after this run in its owner.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

import jet.util.Assertion;
import jet.util.CharBuf;


public class ChrObj extends TextObj  {

	/**
	 * An empty run gives 0; a head of any other type throws Assertion.
	 */
	public int getTextSize() {
		Obj node = (Obj) getHead();
		if (node == null) {
			return 0;
		}
		if (node.isObj("pict")) {
			return 1;
		} else if (node.isObj("field")) {
			return 1;
		} else if (node.isObj("chars")) {
			return ((CharsObj) node).getTextSize();
		} else {
			throw new Assertion("unknown obj type:" +
					node.getName());
		}
	}

	/**
	 * With a field owner and a destination inside an RTF tree, clones the whole field, registers
	 * it with the root and inserts its text at the end of dest. It then returns the field's
	 * showing object; otherwise it falls back to a plain clone.
	 */
	public Obj deepClone(DLLBufable dest, boolean cloneHead) {
		FieldDest dst = getFldOwner();
		RtfDest rtfRoot;
		Field fld;

		if (dst != null && (dest != null) &&
				((rtfRoot = ((Obj) dest).getRtfRoot()) != null)) {
			dst = (FieldDest) dst.deepClone(dest, cloneHead);
			rtfRoot.addFieldDest(dst);
			fld = dst.getField();
			dst.setField(fld);
			dst.insertTextToRtf((ParObj) dest, dest.size());
			return dst.getShowing();
		} else {
			return super.deepClone(dest, cloneHead);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());

		if (getOwner() != null) {
			sb.append(",ow:" + getOwner());
		}
		if (getFldOwner() != null) {
			sb.append(",fldow:" + getFldOwner());
		}
		return sb.toString();
	}

	public CharBuf getText() {
		Obj text = (Obj) getHead();
		if (text.isObj("chars")) {
			return ((CharsObj) text).getText();
		} else {
			return new CharBuf();
		}
	}

	/**
	 * Only a text head is split, and only strictly inside it: for a length of 4, offsets 0 and 4
	 * return null, since one part would be empty, while 1 to 3 split.
	 */
	public ChrObj split(int charOffset) {
		if (!(getHead() instanceof CharsObj)) {
			return null;
		}
		CharsObj text = (CharsObj) getHead();

		if (charOffset == 0) {
			return null;
		}
		if (charOffset == text.getTextSize()) {
			return null;
		}

		CharsObj breakText = text.split(charOffset);
		ChrObj breakChr = (ChrObj) this.shallowClone();
		breakChr.add(breakText);

		// Linking the new run right after this one keeps the owner's order; with no owner, the
		// caller must place the returned run.
		if (owner != null) {
			((DLLBufable) owner).append(breakChr, this);
		}

		return breakChr;
	}

	public final static ChrObj newChrObj(final Obj style, final CharBuf buf) {
		final ChrObj newObj = (ChrObj) ObjTmpl.makeInst("chr");
		if (style != null) {
			newObj.setObjValue("chrfmt", style.deepClone());
		}
		newObj.add(CharsObj.newCharsObj(buf));
		return newObj;
	}

	public void toRTF(DataOutputStream ds)
			throws IOException {

		// A field-owned run is written by its FieldDest after merging, so this run's own group and
		// properties are not emitted.
		if (getFldOwner() != null) {
			FieldDest fld = getFldOwner();
			fld.mergeToDest();
			fld.toRTF(ds);
			return;
		}

		ds.write('{');
		propsToRTF(ds );
		textsToRTF(ds);
		ds.write('}');
	}

}
