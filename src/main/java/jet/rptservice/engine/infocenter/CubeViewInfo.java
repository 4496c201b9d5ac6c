/*
 * Holds four lists of dimension descriptors (row, column, m and add), set once at construction.
 * Getters return the same list objects without copying, so changes made through them are shared.
 */
package jet.rptservice.engine.infocenter;

import java.util.List;

public class CubeViewInfo {
   private List rowDimDescs;
   private List colDimDescs;
   private List mDimDescs;
   private List addDimDescs;

   public CubeViewInfo(List rowDescs, List colDescs, List mDescs, List addDescs) {
      this.rowDimDescs = rowDescs;
      this.colDimDescs = colDescs;
      this.mDimDescs = mDescs;
      this.addDimDescs = addDescs;
   }

   public List getRowDimDescs() {
      return this.rowDimDescs;
   }

   public List getColDimDescs() {
      return this.colDimDescs;
   }

   public List getMDimDescs() {
      return this.mDimDescs;
   }

   public List getAddDimDescs() {
      return this.addDimDescs;
   }
}
