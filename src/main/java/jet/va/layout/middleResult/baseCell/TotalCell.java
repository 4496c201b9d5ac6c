/*
 * Dimension cell that adds a display text for a total.
 */
package jet.va.layout.middleResult.baseCell;

public interface TotalCell extends DimensionCell {
	public String getTotalDiaplyText();
}
