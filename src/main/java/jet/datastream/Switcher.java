package jet.datastream;

/** to switch behavior of a runnable */
class Switcher {

	/**
	 * A mutable boolean that can be passed around and changed later.
	 */
	Switcher(boolean b) {
		value = b;
	}

	void setValue(boolean b) {
		value = b;
	}

	boolean getValue() {
		return value;
	}

	private boolean value;
}
