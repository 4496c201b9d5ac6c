/*
 * Wraps the "chars" property of an Obj, a CharBuf, and offers its size, character access and
 * splitting. split clones the object shallowly and gives the clone the CharBuf returned by the
 * split.
 */
package jet.textobj;

import jet.log.JRLogger;
import jet.util.CharBuf;


public class CharsObj extends Obj {
	private static JRLogger log = JRLogger.getLogger(CharsObj.class.getName());

	/**
	 * Returns null when the CharBuf split yields null, in which case nothing is cloned.
	 */
	public CharsObj split(int index) {
		CharBuf breakBuf = getCharsValue("chars").split(index);

		if (breakBuf == null) {
			return null;
		}

		CharsObj newObj = (CharsObj) shallowClone();
		newObj.setCharsValue("chars", breakBuf);
		return newObj;
	}

	public final int getTextSize() {
		return getCharsValue("chars").size();
	}

	public final CharBuf getText() {
		return getCharsValue("chars");
	}

	public final boolean isEmpty() {
		return getTextSize() == 0;
	}

	public final char charAt(int charOffset) {
		return getText().charAt(charOffset);
	}

	public final static CharsObj newCharsObj(CharBuf buf) {
		final CharsObj newObj = (CharsObj) ObjTmpl.makeInst("chars");
		newObj.setCharsValue("chars", buf);
		return newObj;
	}

	public void dump(final int indent, final boolean printCR) {
	}

}
