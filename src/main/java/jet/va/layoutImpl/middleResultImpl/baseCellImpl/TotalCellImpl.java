/*
 * A dimension header cell that adds a total display text, returned as is, to DimensionCellImpl's
 * sizing and text handling.
 */
package jet.va.layoutImpl.middleResultImpl.baseCellImpl;

import jet.va.layout.middleResult.baseCell.TotalCell;

public class TotalCellImpl extends DimensionCellImpl implements TotalCell {

  private String totalDisplayText = null;

  @Override
  public String getTotalDiaplyText() {
    return totalDisplayText;
  }

}
