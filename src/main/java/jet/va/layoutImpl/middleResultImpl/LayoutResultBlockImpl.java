/*
 * Holds the result of one layout block. The cube view result is fixed when the object is built.
 * The current block cell and the total column and row counts are filled in later through setters
 * and returned by the interface getters. Nothing is computed here, so the values stay null or 0
 * until the setters run.
 */
package jet.va.layoutImpl.middleResultImpl;

import jet.va.layout.middleResult.LayoutResultBlock;
import jet.va.layout.middleResult.comCell.VCTCell;
import jet.va.layoutImpl.middleResultImpl.comCellImpl.VCTCellImpl;
import jet.va.vctData.VCTCubeViewResult;

public class LayoutResultBlockImpl implements LayoutResultBlock {


  private VCTCubeViewResult cubeViewResult = null;
  /**
   * Stored as the VCTCellImpl implementation type but returned as the VCTCell interface, so
   * callers can only set it with the implementation.
   */
  private VCTCellImpl currentResultBlock = null;
  /**
   * Plain counts taken as given; they are not derived from the block or checked against it.
   */
  private int totalColNumbers = 0;
  private int totalRowNumbers = 0;

  public LayoutResultBlockImpl(VCTCubeViewResult cubeViewResult){
    this.cubeViewResult = cubeViewResult;
  }

  /* (non-Javadoc)
   * @see jet.va.layout.middleResult.LayoutResultBlock#getCurrentResultBlock()
   */
  @Override
  public VCTCell getCurrentResultBlock() {
    return currentResultBlock;
  }

  /* (non-Javadoc)
   * @see jet.va.layout.middleResult.LayoutResultBlock#getTotalColNumbers()
   */
  @Override
  public int getTotalColNumbers() {
    return totalColNumbers;
  }

  /* (non-Javadoc)
   * @see jet.va.layout.middleResult.LayoutResultBlock#getTotalRowNumbers()
   */
  @Override
  public int getTotalRowNumbers() {
    return totalRowNumbers;
  }

  public VCTCubeViewResult getCubeViewResult() {
    return cubeViewResult;
  }

  public void setCurrentResultBlock(VCTCellImpl currentResultBlock) {
    this.currentResultBlock = currentResultBlock;
  }

  public void setTotalColNumbers(int totalColNumbers) {
    this.totalColNumbers = totalColNumbers;
  }

  public void setTotalRowNumbers(int totalRowNumbers) {
    this.totalRowNumbers = totalRowNumbers;
  }

}
