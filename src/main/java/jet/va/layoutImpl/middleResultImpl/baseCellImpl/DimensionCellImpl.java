/*
 * A header cell for one member of the column or row dimension. Its size comes from the parent's
 * layout space. A column header's width sums body block widths starting at its position, and its
 * height comes from the per-depth header heights. A row header's height sums body block heights,
 * and its width comes from the per-depth header widths. getCombination moves the matching edge
 * cursor to the position and collects tuple values up to the depth. getTextElement formats the
 * current member value with the header template's format and font, and swaps segment sizes for
 * vertical text.
 */
package jet.va.layoutImpl.middleResultImpl.baseCellImpl;

import java.awt.Font;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.util.DbValueFormat;
import jet.va.layout.middleResult.baseCell.DimensionCell;
import jet.va.layout.middleResult.comCell.ColBottomHeader;
import jet.va.layoutImpl.MiddleLevelTemplate;
import jet.va.layoutImpl.RunTimePropertyValue;
import jet.va.layoutImpl.RunTimeTemplate;
import jet.va.layoutImpl.VALayoutSpaceInfo;
import jet.va.layoutImpl.VA_EnvImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.TextElementImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.geomImpl.TextSegmentImpl;
import jet.va.layoutImpl.tools.VATools;
import jet.va.vctData.VCTCubeViewResult;
import jet.va.vctData.VCTEdgeCursor;

public class DimensionCellImpl extends BaseCellImpl implements DimensionCell {

  /**
   * Start index into the body blocks for sizing, and the edge cursor position used in
   * getCombination.
   */
  private int position = 0;

  private boolean columnHeader = false;

  private DbValue[] coordinate = null;

  private DbValue currentMemberValue = null;

  /**
   * Index into the per-depth header width and height arrays; it also caps the tuple values kept in
   * getCombination at deep + 1.
   */
  private int deep = 0;

  /**
   * The default of 1 means the width comes from colSpan times the space's maxXAxis. Any other
   * value is used directly as the number of body blocks to sum.
   */
  private int baseOnBottomSpan = 1;
  private int colSpan = 1;
  private int rowSpan = 1;

  private String[] texts = null;
  private int[][] textsCoordinator = null;

  // 0 means horizontal text
  private int direct = 0;

  @Override
  public DbValue[] getCoordinate() {
    return coordinate;
  }

  @Override
  public DbValue getCurrentMemberValue() {
    return currentMemberValue;
  }

  /**
   * Sets the currentMemberValue.
   *
   * @param currentMemberValue
   *            The currentMemberValue to set
   */
  public void setCurrentMemberValue(DbValue currentMemberValue) {
    this.currentMemberValue = currentMemberValue;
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

  @Override
  public int getColSpan() {
    return colSpan;
  }

  @Override
  public int getRowSpan() {
    return rowSpan;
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
   * Sets the rowSpan.
   *
   * @param rowSpan
   *            The rowSpan to set
   */
  public void setRowSpan(int rowSpan) {
    this.rowSpan = rowSpan;
  }

  /**
   * Returns the position.
   *
   * @return int
   */
  public int getPosition() {
    return position;
  }

  /**
   * Sets the position.
   *
   * @param position
   *            The position to set
   */
  public void setPosition(int position) {
    this.position = position;
  }

  @Override
  public int getWidth() {
    int width = 0;

    if (columnHeader) {
      VALayoutSpaceInfo spaceInfo = getSpace();

      int span = 1;
      // Example: colSpan 2, maxXAxis 3 and position 4 give span 6, so widths of blocks 4 through 9
      // are added.
      if (baseOnBottomSpan == 1) {
        span = getColSpan() * spaceInfo.getMaxXAxis();
      }else{
        span = baseOnBottomSpan;
      }

      for (int i = 0; i < span; i++) {
        width += spaceInfo.getBodyBlockWidth(getPosition() + i);
      }

      return width;
    }

    // A row header is as wide as the header column at its depth; colSpan plays no part.
    return getSpace().getRowHeaderWidth()[deep];
  }

  @Override
  public int getHeight() {
    int height = 0;

    if (columnHeader) {
      // A column header under a ColBottomHeader parent takes the bottom axis height instead of the
      // height of its depth row.
      if(getParentCell() instanceof ColBottomHeader){
        return getSpace().getBottomAxisHeight();
      }
      return getSpace().getColumnHeaderHeight()[deep];
    }

    VALayoutSpaceInfo spaceInfo = getSpace();

    // Example: rowSpan 2 and position 5 add the heights of body blocks 5 and 6.
    for (int i = 0; i < rowSpan; i++) {
      height += spaceInfo.getBodyBlockHeight(getPosition() + i);
    }

    return height;
  }

  /**
   * Returns the deep.
   *
   * @return int
   */
  public int getDepth() {
    return deep;
  }

  /**
   * Sets the deep.
   *
   * @param deep
   *            The deep to set
   */
  public void setDepth(int deep) {
    this.deep = deep;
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
  public List getCombination() {
    VCTCubeViewResult model = getCubeViewResult();

    DbValue[] values = null;

    VCTEdgeCursor edgeCur = null;
    List allEdge = null;

    List combinationInfo = null;

    Vector collectValues = new Vector();

    // Edge 0 of the ordinate edges serves column headers and edge 1 serves row headers.
    // setPosition then moves that cursor, and later reads of it see this position.
    if (columnHeader) {
      allEdge = model.getOrdinateEdge();

      edgeCur = (VCTEdgeCursor) allEdge.get(0);
    } else {
      allEdge = model.getOrdinateEdge();
      edgeCur = (VCTEdgeCursor) allEdge.get(1);
    }

    edgeCur.setPosition(position);
    values = edgeCur.getCurTupleValues();

    // Keeps the leading deep + 1 values. With deep 1 and three tuple values, the first two are
    // kept; a shorter tuple is kept whole.
    for (int i = 0; i < deep + 1; i++) {
      if (values.length > i) {
        collectValues.add(values[i]);
      }
    }

    // Since deep is passed on, prepareValueInfo takes the header combination names for this
    // orientation, caps again at deep + 1, and skips null values. It pairs each remaining value
    // with the name at the same index.
    combinationInfo = prepareValues(collectValues);

    return combinationInfo;
  }

  private List prepareValues(Vector coordinates) {
    return prepareValueInfo(coordinates, deep);
  }

  @Override
  public List getShapes() {
    return null;
  }

  @Override
  public List getTextElement() {
    // Returns null when either size is zero, and also when texts is null, because textElements
    // then stays null.
    if (this.getWidth() != 0 && this.getHeight() != 0) {
      List textElements = null;

      if (texts != null) {
        VA_EnvImpl env = getEnv();
        textElements = new Vector();

        // This value must not be null, since its SQL type is read below to choose the format.
        DbValue value = getCurrentMemberValue();

        RunTimeTemplate template = getRunTimeTemplate();

        // The header template is found by 0 for a column and 1 for a row at this depth. Its
        // BLColumnName property and its format pattern for property 12 and the value's SQL type
        // drive formatting. getFormat yields null for an empty or unmatched pattern.
        MiddleLevelTemplate midTemplate = template.findDBHeader(
            columnHeader? (short) 0 : (short) 1, deep);
        String propName = RunTimePropertyValue.getStringPropertyByName(midTemplate.getBaseTemplate(), "BLColumnName");
        DbValueFormat vFormat = getFormat(value.getSqlType(), RunTimePropertyValue.getFormatPattern(env, midTemplate, (short) 12, value
            .getSqlType()));

        // texts is non-null here, so buildTextElement returns an element with one segment per text
        // piece. Each segment takes x, y, width and height from the matching textsCoordinator row
        // and its length from the piece's length.
        TextElementImpl textElement = buildTextElement(VATools.formatValueToString(value, vFormat, env, propName), texts, textsCoordinator);
        textElement.setDirect(direct);
        // For any nonzero direct, each segment's width and height are swapped; a 40 by 12 segment
        // becomes 12 by 40.
        if(direct != 0){  //vertically direction,reset the width & height
          //reset the width & height by metrics vertically vangogh text.
          List list = textElement.getSegments();
          if(list != null){
            for(int i=0; i< list.size(); i++){
              TextSegmentImpl textSegment = (TextSegmentImpl)list.get(i);
              int temp = textSegment.getWidth();
              textSegment.setWidth(textSegment.getHeight());
              textSegment.setHeight(temp);
            }
          }
        }


        //set font
        int pType = columnHeader ? 11 : 12;
        // The font is read with property type 11 for column headers and 12 for row headers, from
        // the same header template used for formatting.
        Font font = template.getRunTimePropertyValue().getFont(env, env.getEnvInfo().getResolution(), midTemplate, (short) pType, -1);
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
   * Returns the baseOnBottomSpan.
   *
   * @return int
   */
  public int getBaseOnBottomSpan() {
    return baseOnBottomSpan;
  }

  /**
   * Sets the baseOnBottomSpan.
   *
   * @param baseOnBottomSpan
   *            The baseOnBottomSpan to set
   */
  public void setBaseOnBottomSpan(int baseOnBottomSpan) {
    this.baseOnBottomSpan = baseOnBottomSpan;
  }

  /**
   * @return Returns the direct.
   */
  public int getDirect() {
    return direct;
  }

  /**
   * @param direct The direct to set.
   */
  public void setDirect(int direct) {
    this.direct = direct;
  }
}
