/*
 * Describes one block request for layout: data window and view sizes, starting row and column, row
 * and column counts, focus coordinates and a fit-layout option.
 */
package jet.va.layout;

public interface BlockParam {
	public int[] getDataWindowSize();
	public int[] getDataViewSize();
	public boolean isFirstGetBlock();
	public int getStartRowNumber();
	public int getStartColNumber();
	public int getRowNumbers();
	public int getcolNumbers();
	public FocusCoordinates getFocusCoordinates();
	public short getFitLayoutOption();
}
