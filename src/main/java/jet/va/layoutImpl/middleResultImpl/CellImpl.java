/*
 * A basic layout cell that stores its own x and y, a template and a parent CombineCellImpl. The
 * cube view result, space, runtime template and environment are not stored here; each getter asks
 * the parent cell for them. The parent must be set before any of those calls, or they throw
 * NullPointerException. Subclasses replace the geometry getters below, as DimensionCellImpl does
 * for spans, width and height.
 */
package jet.va.layoutImpl.middleResultImpl;

import jet.datastream.DSTemplatible;
import jet.va.layout.middleResult.Cell;
import jet.va.layoutImpl.RunTimeTemplate;
import jet.va.layoutImpl.VALayoutSpaceInfo;
import jet.va.layoutImpl.VA_EnvImpl;
import jet.va.layoutImpl.middleResultImpl.comCellImpl.CombineCellImpl;
import jet.va.vctData.VCTCubeViewResult;

public class CellImpl implements Cell {


  /**
   * Context source for getCubeViewResult, getSpace, getRunTimeTemplate and getEnv, which all
   * dereference it directly.
   */
  private CombineCellImpl parentCell = null;

  private DSTemplatible template = null;
  /**
   * Written only through setX and setY and returned unchanged by getX and getY, with no link to
   * the row and column numbers.
   */
  protected int x = 0;
  protected int y = 0;

  public CellImpl() {

  }

  public VCTCubeViewResult getCubeViewResult() {
    return getParentCell().getCubeViewResult();
  }

  public VALayoutSpaceInfo getSpace() {
    return getParentCell().getSpace();
  }

  public RunTimeTemplate getRunTimeTemplate() {
    return getParentCell().getRunTimeTemplate();
  }

  public VA_EnvImpl getEnv() {
    return getParentCell().getEnv();
  }

  /**
   * Fixed defaults of column and row 0, span 1 and zero size, used unless a subclass overrides
   * them.
   */
  @Override
  public int getColNumber() {
    return 0;
  }

  @Override
  public int getColSpan() {
    return 1;
  }

  @Override
  public int getHeight() {
    return 0;
  }

  @Override
  public int getRowNumber() {
    return 0;
  }

  @Override
  public int getRowSpan() {
    return 1;
  }

  @Override
  public int getWidth() {
    return 0;
  }

  @Override
  public int getX() {
    return x;
  }

  @Override
  public int getY() {
    return y;
  }

  /**
   * Returns the parentCell.
   *
   * @return CombineCellImpl
   */
  @Override
  public CombineCellImpl getParentCell() {
    return parentCell;
  }

  /**
   * Sets the parentCell.
   *
   * @param parentCell
   *            The parentCell to set
   */
  public void setParentCell(CombineCellImpl parentCell) {
    this.parentCell = parentCell;
  }

  /**
   * Returns the template.
   *
   * @return DSTemplatible
   */
  @Override
  public DSTemplatible getTemplate() {
    return template;
  }

  /**
   * Sets the template.
   *
   * @param template
   *            The template to set
   */
  public void setTemplate(DSTemplatible template) {
    this.template = template;
  }

  /**
   * @param x
   *            The x to set.
   */
  public void setX(int x) {
    this.x = x;
  }

  /**
   * @param y
   *            The y to set.
   */
  public void setY(int y) {
    this.y = y;
  }

}
