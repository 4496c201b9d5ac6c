/*
 * Builds property descriptors that pass kind 16 to Prop; the second constructor wraps the given
 * string in a CharBuf as its value.
 */
package jet.textobj;

import jet.util.CharBuf;


public class CharsProp extends Prop {

	public CharsProp(String name, String as, int type, int finals) {
		super(name, as, 16, type, finals);
	}

	public CharsProp(String name, String as, int type, int finals,
					 String value) {
		super(name, as, 16, type, finals, new CharBuf(value));
	}

}
