package jet.va.layout.middleResult.comCell;

/**
 * 底部的列标题，实际上由BaseColHeader组成
 *
 */
public interface ColBottomHeader extends ColHeader {

}
