/*
 * Sorts row numbers by the value of one column: the vector holds row indexes, nodeAt reads the
 * column value for the row stored at a position, and swap exchanges two indexes while the records
 * stay where they are.
 */
package jet.datastream;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.IntVector;
import jet.util.QuickSortableNode;
import jet.util.QuickSortableVector;

class QuickSortIntVector extends IntVector
    implements QuickSortableVector {

  JRecord record=null;
  DbColDesc colDesc=null;

  //creates the vector over the given record and column
  QuickSortIntVector(int initCap,
                     JRecord record_,
                     DbColDesc colDesc_) {
    super(initCap);

    record=record_;
    colDesc=colDesc_;
  }

  //node at specified row
  public QuickSortableNode[] nodeAt(int index) {

    // The record is moved to the stored row and refreshed before getCell, so the cell holds that
    // row's value; a clone of it is what the sorter gets.
    record.setRecordIndex(elementAt(index));
    record.refresh(true);
    DbValue cell=record.getCell(colDesc);

    return new QuickSortableNode[]{
           (DbValue)cell.clone()};

  }

  //swap two row
  public void swap(int index1,int index2) {

    int buffer1=this.elementAt(index1);
    int buffer2=this.elementAt(index2);

    setElementAt(buffer1,index2);
    setElementAt(buffer2,index1);

  }

  public boolean sortComplete(int errorCode,int sortOption) {

    return true;

  }

}
