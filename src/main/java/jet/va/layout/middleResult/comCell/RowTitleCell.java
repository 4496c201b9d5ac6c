package jet.va.layout.middleResult.comCell;

/**
 * 行标题对应的Combine Cell
 *
 */
public interface RowTitleCell extends CombineCell {

}
