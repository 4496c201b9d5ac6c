/*
 * Holds a start point and a size along one axis, plus a reuse flag. By default it reports a plain
 * visual dimension that is not merged, complex or virtual, and subclasses override those answers
 * and cloneObj.
 */
package jet.export.excel.v7x;

class Dimen {
	private int point;

	private int dim;

	private boolean reusable = false;

	public Dimen(int p, int d) {
		this.point = p;
		this.dim = d;
	}
	
	/**
	 * The Vs part shows isVirtDim, so Dimen(3, 5) prints 3_5Mg(false)Cpx(false)Vs(false).
	 */
	public String toString() {
		return this.point + "_" + this.dim + "Mg(" + this.isMerged() + ")Cpx(" + this.isComplexDim() + ")Vs(" + this.isVirtDim() + ")";
	}
	
	public boolean isVirtDim()
	{
		return false;
	}
	
	public boolean isComplexDim()
	{
		return false;
	}
	
	public boolean isMerged()
	{
		return false;
	}
	
	public boolean isVisula()
	{
		return true;
	}
	
	public int getPoint() {
		return point;
	}

	public int getDim() {
		return dim;
	}

	void setPoint(int p) {
		this.point = p;
	}

	void setDim(int d) {
		this.dim = d;
	}

	boolean canReuse() {
		return reusable;
	}

	void setCanReuse(boolean r) {
		reusable = r;
	}
	
	/**
	 * The copy starts with reuse off, whatever this object's flag is.
	 */
	Dimen cloneObj() {
		return new Dimen(getPoint(), getDim());
	}
}
