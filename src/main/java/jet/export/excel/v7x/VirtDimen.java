/*
 * A Dimen that reports itself virtual and not visual.
 */
package jet.export.excel.v7x;

class VirtDimen extends Dimen {

	public VirtDimen(int point, int dim) {
		super(point, dim);
	}

	public boolean isVirtDim() {
		return true;
	}
    
    public boolean isVisula() {
        return false; 
    }

	/**
	 * The copy stays a VirtDimen, keeping the virtual flags.
	 */
	Dimen cloneObj() {
		return new VirtDimen(getPoint(), getDim());
	}
}
