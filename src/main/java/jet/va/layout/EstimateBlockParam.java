/*
 * Gives an estimated block's starting row and column and its row and column counts.
 */
package jet.va.layout;

public interface EstimateBlockParam {
	public int getStartRowNumber();

	public int getStartColNumber();

	public int getRowNumbers();

	public int getcolNumbers();
}
