package jet.va.layoutImpl.middleResultImpl.baseCellImpl;

import java.awt.Font;
import java.util.List;
import java.util.Vector;

import jet.va.layout.middleResult.baseCell.TitleCell;
import jet.va.layoutImpl.RunTimeTemplate;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.TextElementImpl;

/**
 * Title cell over the column or row headers. Its width always comes from the parent cell, so the
 * parent must be set before sizing.
 */
public class TitleCellImpl extends BaseCellImpl implements TitleCell {

  private String titleText = null;

  private boolean columnHeader = false;

  private int colSpan = 1;
  private int rowSpan = 1;

  private String[] texts = null;
  private int[][] textsCoordinator = null;

  private int depth = 0;

  @Override
  public String getTitleText() {
    return titleText;
  }

  /**
   * Returns the columnHeader.
   *
   * @return boolean
   */
  public boolean isColumnHeader() {
    return columnHeader;
  }

  /**
   * Sets the columnHeader.
   *
   * @param columnHeader
   *            The columnHeader to set
   */
  public void setColumnHeader(boolean columnHeader) {
    this.columnHeader = columnHeader;
  }

  /**
   * Sets the titleText.
   *
   * @param titleText
   *            The titleText to set
   */
  public void setTitleText(String titleText) {
    this.titleText = titleText;
  }

  @Override
  public int getWidth() {

    return getParentCell().getWidth();
  }

  @Override
  public int getHeight() {
    // A column title has the fixed column title height from space info. A row title takes its
    // parent's height.
    if (columnHeader) {
      return getSpace().getColumnTitleHeight();
    }

    return getParentCell().getHeight();
  }

  /**
   * Returns the colSpan.
   *
   * @return int
   */
  @Override
  public int getColSpan() {
    return colSpan;
  }

  /**
   * Sets the colSpan.
   *
   * @param colSpan
   *            The colSpan to set
   */
  public void setColSpan(int colSpan) {
    this.colSpan = colSpan;
  }

  /**
   * Returns the rowSpan.
   *
   * @return int
   */
  @Override
  public int getRowSpan() {
    return rowSpan;
  }

  /**
   * Sets the rowSpan.
   *
   * @param rowSpan
   *            The rowSpan to set
   */
  public void setRowSpan(int rowSpan) {
    this.rowSpan = rowSpan;
  }

  @Override
  public String[] getTexts() {
    return texts;
  }

  @Override
  public int[][] getTextsCoordinator() {
    return textsCoordinator;
  }

  /**
   * Sets the texts.
   *
   * @param texts
   *            The texts to set
   */
  public void setTexts(String[] texts) {
    this.texts = texts;
  }

  /**
   * Sets the textCoordinate.
   *
   * @param textCoordinate
   *            The textCoordinate to set
   */
  public void setTextCoordinate(int[][] textCoordinate) {
    this.textsCoordinator = textCoordinate;
  }

  @Override
  public List getShapes() {
    return null;
  }

  @Override
  public List getTextElement() {
    // A zero width or height returns null. The font is resolved before texts are checked, so it is
    // looked up even when texts is null and the result is a null list.
    if (this.getWidth() != 0 && this.getHeight() != 0) {
      List textElements = null;
      Font font = null;
      int resolution = getEnv().getEnvInfo().getResolution();
      RunTimeTemplate template = getRunTimeTemplate();

      short type = (short) (isColumnHeader() ? 0 : 1);
      int pType = isColumnHeader() ? 11 : 12;
      // The title template is found by type 0 for a column and 1 for a row, at the level held by
      // depth.
      font = template.getRunTimePropertyValue().getFont(getEnv(), resolution, template.findDBTitle(type, depth), (short) pType, -1);

      if (texts != null) {
        textElements = new Vector();
        TextElementImpl textElement = buildTextElement(titleText, texts, textsCoordinator);
        textElement.setFont(font);
        textElements.add(textElement);
      }

      return textElements;
    }

    return null;
  }

  @Override
  public List getTextObjs() {
    return null;
  }

  /**
   * @return Returns the deep.
   */
  public int getDepth() {
    return depth;
  }

  /**
   * @param deep
   *            The deep to set.
   */
  public void setDepth(int deep) {
    this.depth = deep;
  }

}
