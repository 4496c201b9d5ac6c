package jet.va.layout.middleResult.comCell;

/**
 * 合并单元格 CombineCell
 * 只有一个BaseCell的Combine Cell
 *
 */
public interface MergeCell extends CombineCell{

}
