/*
 * A dimension that reports itself as complex and not visual, and its cloneObj keeps that subtype.
 */
package jet.export.excel.v7x;

class CompxDimen extends Dimen {

	public CompxDimen(int p, int d) {
		super(p, d);
	}
	
	public boolean isComplexDim()
	{
		return true;
	}
	
	public boolean isVisula()
	{
		return false;
	}
	
	Dimen cloneObj() {
		return new CompxDimen(getPoint(), getDim());
	}
}
