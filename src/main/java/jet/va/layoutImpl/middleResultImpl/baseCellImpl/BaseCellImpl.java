package jet.va.layoutImpl.middleResultImpl.baseCellImpl;

import com.mirevo.util.JRLog;

import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;
import jet.va.layout.middleResult.baseCell.BaseCell;
import jet.va.layoutImpl.middleResultImpl.CellImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.TextElementImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.ValueInfoImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.geomImpl.TextSegmentImpl;

/**
 * Summary of class BaseCellImpl
 *
 * This class express some common property or action in <Code>BodyCellImpl</Code>,
 * <code>DimensionCellImpl</code> and <code>TitleCellImpl</Code>
 */
abstract public class BaseCellImpl extends CellImpl implements BaseCell {

  @Override
  public abstract List getShapes();

  @Override
  public abstract List getTextElement();

  @Override
  public abstract List getTextObjs();

  /**
   * Returns null when cuts is null. position needs one row per cut, ordered x, y, width, height. A
   * segment's length is its cut's character count, so cuts {"ab","cde"} gives lengths 2 and 3.
   */
  public TextElementImpl buildTextElement(String words, String[] cuts, int[][] position) {

    TextElementImpl textElement = null;

    if (cuts != null) {
      textElement = new TextElementImpl();

      textElement.setFormatedS(words);

      List segments = new Vector();

      for (int i = 0; i < cuts.length; i++) {
        TextSegmentImpl textSegment = new TextSegmentImpl();
        textSegment.setX(position[i][0]);
        textSegment.setY(position[i][1]);
        textSegment.setWidth(position[i][2]);
        textSegment.setHeight(position[i][3]);
        textSegment.setLength(cuts[i].length());
        segments.add(textSegment);
      }

      textElement.setTextSegments(segments);
    }

    return textElement;
  }

  /**
   * Collect required parameters for <Code>ValueInfoImpl</code> of DbValue coordinate
   * @param coordinator DbValue of coordinate
   * @param deep high level of query
   * @return List
   */
  public List prepareValueInfo(Vector coordinator, int deep) {
    Vector collectValueInfos = new Vector();
    List names = null;

    if (coordinator != null) {
      int deepest = -1;

      // -1 means take the whole coordinate and label it with the body names. Any other depth takes
      // at most deep + 1 values: size 5 with deep 1 gives 2.
      if (deep == -1) {
        deepest = coordinator.size();

        if (this instanceof BodyCellImpl) {
          names = getRunTimeTemplate().getBodyCombinationNames();
        }
      } else {
        deepest = Math.min(coordinator.size(), deep + 1);

        if (this instanceof DimensionCellImpl) {
          boolean isColumn = ((DimensionCellImpl) this).isColumnHeader();

          names = getRunTimeTemplate().getHeaderCombinationNames(isColumn);
        }
      }

      // Null elements are skipped but keep their index, so names are matched by position and must
      // hold an entry for every non-null index below deepest.
      for (int i = 0; i < deepest; i++) {
        if (coordinator.elementAt(i) != null) {
          ValueInfoImpl valueinfo = new ValueInfoImpl();
          valueinfo.setValue((DbValue)coordinator.elementAt(i));
          valueinfo.setQualifyName((String)names.get(i));
          collectValueInfos.add(valueinfo);
        }
      }
    }

    return collectValueInfos;
  }

  public void addValuesToV(Vector v, DbValue[] values, int pos){
    if (values != null && values.length > 0) {
      int len = values.length;
      // A positive pos drops the last pos values, not the first: 5 values with pos 2 adds
      // values[0..2]. Null or empty input adds nothing.
      if (pos > 0) len = len - pos;
      for (int i = 0; i < len; i++) {
        v.add(values[i]);
      }
    }
  }

  /**
   * Get one format based on the input sqlType and pattern.
   * Returns null if the input pattern is null or empty.
   *
   * @param sqlType
   * @param tempFormat
   * @return
   */
  public DbValueFormat getFormat(int sqlType, String tempFormat) {
    // A null or empty pattern returns null without a lookup. If no format matches the sqlType, an
    // error is logged at level 3 and null is returned, so callers must accept a null format.
    if (tempFormat != null && tempFormat.length() > 0) {
      DbValueFormat format = null;
      try {
        format = ReportFormat.getOneFormat(sqlType, tempFormat, getEnv().getEnvInfo().getLocale(), getEnv().getEnvInfo().getTimezone());
      } catch (IllegalArgumentException ex) {
        //IllegalArgumentException will be throw if it can not find matched format based on the sqlType.
        if (JRLog.isError(3)) {
          JRLog.error(3, "Can not find matched format for sqlType:" + sqlType + " with pattern:" + tempFormat);
        }
        format = null;
      }
      return format;
    } else {
      return null;
    }
  }
}
