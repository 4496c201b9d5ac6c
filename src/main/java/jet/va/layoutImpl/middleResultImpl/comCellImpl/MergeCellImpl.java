/*
 * A combine cell that adds nothing to CombineCellImpl's behavior.
 */
package jet.va.layoutImpl.middleResultImpl.comCellImpl;

import jet.va.layout.middleResult.comCell.MergeCell;

public class MergeCellImpl
    extends CombineCellImpl
    implements MergeCell {

}
