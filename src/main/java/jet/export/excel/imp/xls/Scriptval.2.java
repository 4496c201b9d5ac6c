package jet.export.excel.imp.xls;

/**
 * Only the field matching the constructor used is set; the others keep Java defaults (false, 0,
 * 0.0, null).
 */
public class Scriptval {
	boolean bval;
	int ival;
	double dval;
	String sval;

	Scriptval(boolean val) {
		bval = val;
	}

	Scriptval(int val) {
		ival = val;
	}

	Scriptval(double val) {
		dval = val;
	}

	Scriptval(String val) {
		sval = val;
	}
}
