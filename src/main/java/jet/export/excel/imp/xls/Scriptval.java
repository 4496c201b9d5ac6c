/*
 * Holds one value of boolean, int, double or String type. Each constructor sets only its own
 * field, and the others keep their defaults.
 */
package jet.export.excel.imp.xls;

public  class Scriptval
{

	Scriptval(boolean bval)
	{
		this.bval = bval;
	}

	Scriptval(int ival)
	{
		this.ival = ival;
	}

	Scriptval(double dval)
	{
		this.dval = dval;
	}

	Scriptval(String sval)
	{
		this.sval = sval;
	}

	boolean bval;
	int ival;
	double dval;
	String sval;
}
