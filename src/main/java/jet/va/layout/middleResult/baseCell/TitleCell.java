/*
 * Base cell carrying a title text plus texts and their coordinate arrays.
 */
package jet.va.layout.middleResult.baseCell;

public interface TitleCell extends BaseCell{
	public String getTitleText();
	public String[] getTexts();
	public int[][] getTextsCoordinator();

}
