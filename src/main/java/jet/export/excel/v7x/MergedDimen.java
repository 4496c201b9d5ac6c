/*
 * Complex dimension variant whose isMerged reports true, giving DimenBlock type code 2; cloneObj
 * keeps the merged kind.
 */
package jet.export.excel.v7x;

class MergedDimen extends CompxDimen {

	/**
	 * Constructor
	 * @param point point
	 * @param dim dimension
	 */
	public MergedDimen(int point, int dim) {
		super(point, dim);
	}

    @Override
    public boolean isMerged() {
        return true;
    }




    @Override
    Dimen cloneObj() {
        return new MergedDimen(this.getPoint(), this.getDim());
    }
}
