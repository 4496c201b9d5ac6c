/*
 * Lays out a VCT in stages; estimateDatablock yields the EstimateBlockParam that vctBlockLayout
 * accepts together with a BlockParam and a multi flag.
 */
package jet.va.layout;

public interface VCTLayout {
	public void init();
	public void preCalculatingWH();
	public EstimateBlockParam estimateDatablock();
	public void vctBlockLayout(BlockParam blockParam,EstimateBlockParam estimateParam,boolean hasMulti);
}
