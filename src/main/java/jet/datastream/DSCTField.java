/*
 * Models one cell of a cross-tab layout as a data-stream field: it holds the cell's grid
 * coordinates, its owning grid cell and a label flag, and serializes them after the inherited
 * properties. Text comes from the template, with optional encoding conversion, and otherwise from
 * the inherited field logic. buildValueList walks the cross-tab's grid rows and column-header rows
 * to collect the header values and GroupInfo entries that lead to this cell, filling the valueList
 * and groupInfoList fields; getAvailableValues and getGroupInfoChain are the public entry points
 * that rebuild them. getPropertyByName overlays component-level values from the cross-tab and from
 * this field onto template properties that change at run time.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupInfo;
import jet.rptservice.api.ActionWithValueInfo;
import jet.util.Converter;
import jet.util.DbValueComparer;
import jet.util.ImagePropertiable;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.VersionControlable;
import jet.util.image.ImageResource;

public class DSCTField
  extends DSOtherField
  implements ActionWithValueInfo
{
  /**
   * Column and row position of this cell in the cross-tab grid; written and read as two ints and
   * compared against header fields' coordinates in buildValueList.
   */
  public int xCoord;
  public int yCoord;
  /**
   * Grid cell that owns this field; its type (column header, row header or aggregate cell) selects
   * the branch in buildValueList, which dereferences it without a null check.
   */
  private CTGridInfo parentGridInfo;
  private boolean labelField = false;
  /**
   * Rebuilt by buildValueList as a list of DbValueComparer entries with operator 0; dup shares
   * this list with the copy by reference.
   */
  public ArrayList valueList;
  /**
   * GroupInfo entries gathered next to valueList by addGroupInfo; created lazily, and only
   * getGroupInfoChain clears it before a rebuild.
   */
  private ArrayList groupInfoList = null;
  
  /**
   * When both values are non-null the existing object is kept and overwritten through set, so
   * other holders of it see the new content; a null argument clears the reference, and the first
   * non-null value is adopted by reference.
   */
  public void setValue(DbValue newValue)
  {
    if (this.value == null)
    {
      if (newValue != null) {
        this.value = newValue;
      }
    }
    else if (newValue != null) {
      this.value.set(newValue);
    } else {
      this.value = null;
    }
  }
  
  public DSCTField duplicate()
  {
    return (DSCTField)copyObject();
  }
  
  /**
   * A field whose template supplies no literal text is treated as bound to a database value.
   */
  public boolean isDBField()
  {
    return getTemplate().getText(this) == null;
  }
  
  public boolean isHdDbField()
  {
    return getTemplate().getOrderby(this) != null;
  }
  
  /**
   * Template text wins over the inherited text. With isRuntimeConvert set, the cached fromEncoding
   * and toEncoding are used as they stand; otherwise they are first refreshed from the
   * communicator and stored. Conversion runs only when neither encoding is -1.
   */
  public String getText(JRecord record)
  {
    String text;
    if (getTemplate().getText(this, record) != null)
    {
      text = getTemplate().getText(this, record);
      if (isRuntimeConvert)
      {
        if ((this.fromEncoding != -1) && (this.toEncoding != -1)) {
          text = Converter.convertString(text, this.fromEncoding, this.toEncoding);
        }
      }
      else
      {
        Communicator communicator = getCommunicator();
        this.fromEncoding = communicator.getFromEncoding();
        this.toEncoding = communicator.getToEncoding();
        if ((this.fromEncoding != -1) && (this.toEncoding != -1)) {
          text = Converter.convertString(text, this.fromEncoding, this.toEncoding);
        }
      }
    }
    else
    {
      text = super.getText(record);
    }
    return text;
  }
  
  /**
   * Same rule as getText(JRecord), using the template text that needs no record.
   */
  public String getText()
  {
    String text;
    if (getTemplate().getText(this) != null)
    {
      text = getTemplate().getText(this);
      if (isRuntimeConvert)
      {
        if ((this.fromEncoding != -1) && (this.toEncoding != -1)) {
          text = Converter.convertString(text, this.fromEncoding, this.toEncoding);
        }
      }
      else
      {
        Communicator communicator = getCommunicator();
        this.fromEncoding = communicator.getFromEncoding();
        this.toEncoding = communicator.getToEncoding();
        if ((this.fromEncoding != -1) && (this.toEncoding != -1)) {
          text = Converter.convertString(text, this.fromEncoding, this.toEncoding);
        }
      }
    }
    else
    {
      text = super.getText();
    }
    return text;
  }
    
  protected void readProperties(DataInput stream, DSDataStreamable ds)
    throws IOException, JRStopEngineException  
  {
    super.readProperties(stream, ds);
    // Version 0 passes every gate below and is read as the newest layout; the read order must
    // match writeProperties: label flag, then x, then y.
    int version = ((VersionControlable)stream).getVersion();
    // The label flag exists only from version 262704 on; older streams leave it false.
    if ((version >= 262704) || (version == 0)) {
      this.labelField = stream.readBoolean();
    }
    if ((version >= 9) || (version == 0))
    {
      this.xCoord = stream.readInt();
      this.yCoord = stream.readInt();
    }
    // Only streams from version 262145 up to, but not including, 262176 carry a flag followed by a
    // serialized value here.
    if ((version < 262176) && (version != 0))
    {
      if (((version >= 262145) || (version == 0)) && (stream.readBoolean()))
      {
        this.value = DSOtherField.readDbValue(stream);
      }
    }
  }
  
  protected void writeProperties(DataOutput stream)
    throws IOException
  {
    super.writeProperties(stream);
    stream.writeBoolean(this.labelField);
    stream.writeInt(this.xCoord);
    stream.writeInt(this.yCoord);
  }
  
  protected int propLength()
  {
    int len = super.propLength();
    // One byte for the boolean label flag plus eight for the two int coordinates, matching
    // writeProperties.
    len++;
    len += 8;
    return len;
  }
  
  public Object copyObject()
  {
    DSCTField copy = new DSCTField();
    return dup(copy);
  }
  
  /**
   * valueList and parentGridInfo are shared by reference with the copy, while the line-break table
   * is copied row by row, two entries per row.
   */
  public DSCTField dup(DSCTField target)
  {
    super.dup(target);
    target.xCoord = this.xCoord;
    target.yCoord = this.yCoord;
    target.valueList = this.valueList;
    target.setCacheRecord(getCacheRecord());
    target.setTemplateIndex(getTemplateIndex());
    target.setFormIndex(getFormIndex());
    target.parentGridInfo = this.parentGridInfo;
    target.labelField = this.labelField;
    int[][] lineBreakPos = getLineBreakPos();
    if (lineBreakPos != null)
    {
      int[][] lineBreakPosCopy = new int[lineBreakPos.length][2];
      for (int i = 0; i < lineBreakPos.length; i++)
      {
        lineBreakPosCopy[i][0] = lineBreakPos[i][0];
        lineBreakPosCopy[i][1] = lineBreakPos[i][1];
      }
      target.setLineBreakPos(lineBreakPosCopy);
      target.setStartLine(0);
      target.setEndLine(lineBreakPos.length - 1);
    }
    return target;
  }
  
  public CTGridInfo getParentGridInfo()
  {
    return this.parentGridInfo;
  }
  
  public void setParentGridInfo(CTGridInfo gridInfo)
  {
    this.parentGridInfo = gridInfo;
  }

@Override
public String getObjectName() {
	return this.getJetObjInstName();
}

/**
 * Collects the header values (into valueList) and group infos that lead to this cell.
 */
public void buildValueList()
{
  // Each call starts a fresh valueList; groupInfoList is not reset here, so callers that need a
  // clean chain clear it first, as getGroupInfoChain does.
  this.valueList = new ArrayList();
  new DbValueComparer();
  DSCrossTab crossTab = (DSCrossTab)getParent();
  Vector gridRows = crossTab.getGridInfos();
  Vector colHeaderRows = crossTab.getColHeaderVector();
  // i is the row-header depth, j the number of column-header rows, k the number of grid rows.
  int i = crossTab.getRowDepth();
  int j = 0;
  if (colHeaderRows != null) {
    j = colHeaderRows.size();
  }
  int k = gridRows.size();
  // m becomes the yCoord of the first row that is shorter than the depth, or whose first cell is a
  // database header while the cell at the depth is not; n counts one leading non-header row plus,
  // when column headers come first, the column-header rows. Together they map a grid cell's yCoord
  // to an index in gridRows.
  int m = 0;
  int n = 0;
  boolean colHeadersFirst = false;
  for (int i1 = 0; i1 < k; i1++)
  {
    Vector row = (Vector)gridRows.get(i1);
    // Only the first grid row decides whether column headers come first; when they do, rows before
    // index j are skipped in this scan.
    if (i1 == 0)
    {
      int i4 = row.size();
      for (int i5 = 0; i5 < i4; i5++)
      {
        CTGridInfo gridInfo = (CTGridInfo)row.get(i5);
        if (gridInfo.getType() == CTGridInfo.TYPE_COL_HEADER)
        {
          colHeadersFirst = true;
          break;
        }
      }
    }
    if ((!colHeadersFirst) || (i1 >= j)) {
      if (row.size() <= i)
      {
        m = ((CTGridInfo)row.get(0)).yCoord;
        break;
      }
      CTGridInfo firstGridInfo = (CTGridInfo)row.get(0);
      CTGridInfo depthGridInfo = (CTGridInfo)row.get(i);
      // n rises at most once here, from 0 to 1.
      if ((!firstGridInfo.isDbHeader()) && (n == 0)) {
        n++;
      }
      if ((firstGridInfo.isDbHeader()) && (!depthGridInfo.isDbHeader()))
      {
        m = depthGridInfo.yCoord;
        break;
      }
    }
  }
  // For example, with two column-header rows listed first and no leading non-header row, n is 2,
  // so a row header at yCoord 0 maps to gridRows index 2 when m is 0.
  if (colHeadersFirst) {
    n += j;
  }
  DSCTField leftField = null;
  // Column header: for each column-header row above this one, take the database header at this x,
  // or the nearest one to its left once a header to the right or the row's end is reached, then
  // add this field's own value.
  if (this.parentGridInfo.getType() == CTGridInfo.TYPE_COL_HEADER)
  {
    for (int i2 = 0; i2 < this.yCoord; i2++)
    {
      Vector row = (Vector)colHeaderRows.get(i2);
      int i5 = row.size();
      for (int i6 = 0; i6 < i5; i6++)
      {
        CTGridInfo gridInfo = (CTGridInfo)row.get(i6);
        if (gridInfo.getChildren().size() != 0)
        {
          DSCTField headerField = (DSCTField)gridInfo.getChildren().get(0);
          // A header at exactly this column wins and ends the scan of this row.
          if ((headerField.xCoord == this.xCoord) && (headerField.isDBField()))
          {
            // In this branch values are appended while group infos are prepended, so the two lists
            // come out in opposite orders.
            addValue(new DbValueComparer(), headerField.value, -1);
            addGroupInfo(headerField, 0);
            break;
          }
          // Headers left of this cell are remembered; the last one in a row is used only when it
          // is itself a database field.
          if (headerField.xCoord < this.xCoord)
          {
            leftField = (DSCTField)gridInfo.getChildren().get(0);
            if ((i6 != i5 - 1) || (!headerField.isDBField())) {
              continue;
            }
            addValue(new DbValueComparer(), leftField.value, -1);
            addGroupInfo(leftField, 0);
            break;
          }
          // The first header to the right means the remembered left header spans this cell;
          // leftField is not reset between rows, so it may come from an earlier row.
          if ((leftField == null) || (!leftField.isDBField())) {
            continue;
          }
          addValue(new DbValueComparer(), leftField.value, -1);
          addGroupInfo(leftField, 0);
          break;
        }
      }
    }
    if (isDBField())
    {
      addValue(new DbValueComparer(), this.value, -1);
      addGroupInfo(this, 0);
    }
  }
  else if (this.parentGridInfo.getType() == CTGridInfo.TYPE_ROW_HEADER)
  {
    int i2 = 0;
    int i1 = this.parentGridInfo.yCoord;
    Vector row;
    // Row header: the grid row index is yCoord plus n when m is 0, otherwise yCoord minus m plus
    // n; for example yCoord 5, m 3 and n 1 give index 3.
    if (m == 0)
    {
      row = (Vector)gridRows.get(i1 + n);
      i1 = i1 + n;
    }
    else
    {
      row = (Vector)gridRows.get(i1 - m + n);
      i1 = i1 - m + n;
    }
    int i7 = row.size();
    // Scans right to left and appends, so headers further right come first in valueList; every
    // cell in this row needs a child, since get(0) runs before the type check.
    for (int i3 = i7 - 1; i3 >= 0; i3--)
    {
      CTGridInfo gridInfo = (CTGridInfo)row.get(i3);
      DSCTField headerField = (DSCTField)gridInfo.getChildren().get(0);
      if (gridInfo.getType() == CTGridInfo.TYPE_ROW_HEADER)
      {
        if (headerField.xCoord < this.xCoord)
        {
          addValue(new DbValueComparer(), headerField.value, -1);
          addGroupInfo(headerField, 0);
        }
        // i2 takes the first cell's header x only when that cell is a row header; otherwise it
        // stays 0.
        if (i3 == 0) {
          i2 = headerField.xCoord;
        }
      }
    }
    if (i7 != 0)
    {
      DSCTField headerField = (DSCTField)((CTGridInfo)row.get(0)).getChildren().get(0);
      // A first header not at column 0 means outer row-header levels span down from earlier rows:
      // the walk climbs rows looking for x equal to i2 - 1, then one less, prepending each hit so
      // outer levels come first, and stops once it reaches x 0. A first header at x 2 thus gathers
      // x 1 and then x 0.
      if ((headerField.xCoord != 0) && (i1 > 0))
      {
        upwardWalk:
        for (int i3 = i1 - 1; i3 >= 0; i3--)
        {
          Vector upperRow = (Vector)gridRows.get(i3);
          int i5 = i2;
          while (i5 >= 0)
          {
            CTGridInfo gridInfo = (CTGridInfo)upperRow.get(i5);
            // A cell without children keeps the previous headerField, so the tests below then
            // apply to that earlier field again.
            if (gridInfo.getChildren().size() > 0) {
              headerField = (DSCTField)gridInfo.getChildren().get(0);
            }
            if ((headerField.xCoord == 0) && (gridInfo.getType() == CTGridInfo.TYPE_ROW_HEADER))
            {
              addValue(new DbValueComparer(), headerField.value, 0);
              addGroupInfo(headerField, 0);
              break upwardWalk;
            }
            if ((headerField.xCoord == i2 - 1) && (gridInfo.getType() == CTGridInfo.TYPE_ROW_HEADER))
            {
              addValue(new DbValueComparer(), headerField.value, 0);
              addGroupInfo(headerField, 0);
              i2--;
            }
            i5--;
          }
        }
      }
    }
    if (isDBField())
    {
      addValue(new DbValueComparer(), this.value, -1);
      addGroupInfo(this, 0);
    }
  }
  else if (this.parentGridInfo.isAggCell())
  {
    // Aggregate cell: per column-header row, pick the database header whose span covers this x,
    // from its own x up to the next header's x minus 1, or to the row's end when it is last.
    // Headers at x 1 and 4 give the first one columns 1 to 3, so a cell at x 3 matches it.
    for (int i2 = 0; i2 < j; i2++)
    {
      Vector row = (Vector)colHeaderRows.get(i2);
      int i5 = row.size();
      for (int i6 = 0; i6 < i5; i6++)
      {
        CTGridInfo gridInfo = (CTGridInfo)row.get(i6);
        DSCTField nextField = null;
        // Reading nextField requires the next cell to have at least one child.
        if (i6 + 1 < i5)
        {
          CTGridInfo nextGridInfo = (CTGridInfo)row.get(i6 + 1);
          nextField = (DSCTField)nextGridInfo.getChildren().elementAt(0);
        }
        gridInfo.getColSpan();
        if (gridInfo.getChildren().size() != 0)
        {
          DSCTField colHeaderField = (DSCTField)gridInfo.getChildren().get(0);
          if ((colHeaderField.isDBField()) && (this.xCoord >= colHeaderField.xCoord) && ((nextField == null) || (this.xCoord <= nextField.xCoord - 1)) && (colHeaderField.isDBField()))
          {
            addValue(new DbValueComparer(), colHeaderField.value, -1);
            addGroupInfo(colHeaderField, -1);
            break;
          }
          if (colHeaderField.xCoord < this.xCoord)
          {
            leftField = (DSCTField)gridInfo.getChildren().get(0);
          }
          else if ((leftField != null) && (leftField.isDBField()))
          {
            addValue(new DbValueComparer(), leftField.value, -1);
            addGroupInfo(leftField, -1);
            break;
          }
        }
      }
    }
    int i2 = 0;
    int i1 = this.parentGridInfo.yCoord;
    Vector cellRow = null;
    int i8 = 0;
    // Same row mapping as the row-header branch, but an index past the end, or a row whose first
    // cell lies below the parent's yCoord, falls back to findRowIndex.
    if (i1 + n < gridRows.size())
    {
      if (m == 0)
      {
        cellRow = (Vector)gridRows.get(i1 + n);
        i8 = i1 + n;
      }
      else
      {
        cellRow = (Vector)gridRows.get(i1 - m + n);
        i8 = i1 - m + n;
      }
    }
    if (cellRow == null)
    {
      i8 = findRowIndex(gridRows);
      cellRow = (Vector)gridRows.get(i8);
    }
    else if (((CTGridInfo)cellRow.get(0)).yCoord > getParentGridInfo().yCoord)
    {
      i8 = findRowIndex(gridRows);
      cellRow = (Vector)gridRows.get(i8);
    }
    int i7 = cellRow.size();
    // Walks header columns from depth - 1 down to 0, skipping columns the row lacks, and appends
    // the database header values of non-aggregate cells.
    for (int i3 = i - 1; i3 >= 0; i3--) {
      if (cellRow.size() - 1 >= i3)
      {
        CTGridInfo gridInfo = (CTGridInfo)cellRow.get(i3);
        if (gridInfo.getChildren().size() > 0)
        {
          DSCTField headerField = (DSCTField)gridInfo.getChildren().get(0);
          if ((headerField == null) || ((!gridInfo.isAggCell()) && (gridInfo.isDbHeader())))
          {
            addValue(new DbValueComparer(), headerField.value, -1);
            addGroupInfo(headerField, -1);
            if (i3 == 0) {
              i2 = headerField.xCoord;
            }
          }
        }
      }
    }
    // When column 0 gave no header x, or gave x 0, the upward walk starts from the last header
    // column, depth - 1.
    if (i2 == 0) {
      i2 = i - 1;
    }
    if (i7 != 0)
    {
      CTGridInfo gridInfo = (CTGridInfo)cellRow.get(0);
      // A first cell without children ends the method here, which also skips the component-level
      // values added at the end.
      if (gridInfo.getChildren().size() <= 0) {
        return;
      }
      DSCTField headerField = (DSCTField)gridInfo.getChildren().get(0);
      // Unlike the row-header walk, any database header left of i2 is accepted rather than only x
      // equal to i2 - 1, each hit lowers i2 by one, and indexes are bounds-checked because upper
      // rows can be shorter.
      if ((headerField.xCoord != 0) && (i8 > 0))
      {
        upwardWalk:
        for (int i3 = i8 - 1; i3 >= 0; i3--)
        {
          Vector upperRow = (Vector)gridRows.get(i3);
          for (int i5 = i2; i5 >= 0; i5--) {
            if (upperRow.size() - 1 >= i5)
            {
              gridInfo = (CTGridInfo)upperRow.get(i5);
              if ((gridInfo.isDbHeader()) && (gridInfo.getChildren().size() > 0))
              {
                headerField = (DSCTField)gridInfo.getChildren().get(0);
                if (headerField.xCoord == 0)
                {
                  addValue(new DbValueComparer(), headerField.value, 0);
                  addGroupInfo(headerField, 0);
                  break upwardWalk;
                }
                if (headerField.xCoord < i2)
                {
                  addValue(new DbValueComparer(), headerField.value, 0);
                  addGroupInfo(headerField, 0);
                  i2--;
                }
              }
            }
          }
        }
      }
    }
  }
  // Each component-level value is inserted at the front, so they precede the header values in
  // reverse of the map's iteration order; no group infos are added for them.
  if ((this.componentLevelValues != null) && (this.componentLevelValues.size() > 0))
  {
    Collection compValues = this.componentLevelValues.values();
    for (Object compValue : compValues) {
      addValue(new DbValueComparer(), (DbValue)compValue, 0);
    }
  }
}

/**
 * Searches from the last row back for the first row whose first cell's yCoord does not exceed the
 * parent's yCoord, skipping null or empty rows, and returns -1 when none qualifies; first-cell
 * yCoords 0, 2 and 5 with parent yCoord 4 give index 1.
 */
private int findRowIndex(Vector rows)
{
  int i = rows.size();
  int j = -1;
  for (int k = i - 1; k >= 0; k--)
  {
    Vector row = (Vector)rows.get(k);
    if ((row != null) && (row.size() > 0) && (((CTGridInfo)row.get(0)).yCoord <= getParentGridInfo().yCoord))
    {
      j = k;
      break;
    }
  }
  return j;
}

/**
 * The value must be non-null and carry a column descriptor, since the comparer takes its column
 * name. index 0 inserts at the front; anything else appends.
 */
private void addValue(DbValueComparer comparer, DbValue dbValue, int index)
{
  // The comparer instance itself is stored in the list, which is why every caller passes a fresh
  // one.
  comparer.operator = 0;
  comparer.value = dbValue;
  comparer.columnName = dbValue.getColDesc().getColName();
  if (index == 0) {
    this.valueList.add(0, comparer);
  } else {
    this.valueList.add(comparer);
  }
}

private void columnNameHook() {}

private void componentLevelValuesHook() {}

/**
 * Cross-tab group values are prepended from last to first, so they keep their own order ahead of
 * the cell's values: groups A, B give A, B, then the cell's entries.
 */
public List getAvailableValues()
{
  buildValueList();
  ArrayList groupList = ((DSCrossTab)getParent()).getGroupList();
  DbValue groupValue = null;
  if (groupList != null) {
    for (int i = groupList.size() - 1; i >= 0; i--)
    {
      groupValue = (DbValue)groupList.get(i);
      addValue(new DbValueComparer(), groupValue, 0);
    }
  }
  return this.valueList;
}

/**
 * A record delegates to the inherited lookup. Otherwise, when the cross-tab or this field holds
 * component-level values, the two maps are merged with this field's entries winning on equal keys,
 * and the template property is adjusted by the first rule that holds: isChagneByFmtt, then
 * isChangeByOther, then isChangeByBL. With no such values, an isChangeByOther property gets an
 * empty value instead.
 */
public Propertiable getPropertyByName(String propName, Record record)
{
  Propertiable property = null;
  Hashtable crossTabValues = null;
  int i = 0;
  DSCrossTab crossTab = (DSCrossTab)getParent();
  if (record != null) {
    return super.getPropertyByName(propName, record);
  }
  if (crossTab != null) {
    crossTabValues = crossTab.componentLevelValues;
  }
  if ((crossTabValues != null) && (crossTabValues.size() > 0)) {
    i = 1;
  }
  if (((this.componentLevelValues != null) && (this.componentLevelValues.size() > 0)) || (i != 0))
  {
    property = this.template.getPropertyByName(propName);
    Hashtable values = new Hashtable();
    if ((crossTabValues != null) && (!crossTabValues.isEmpty())) {
      values.putAll(crossTabValues);
    }
    if (this.componentLevelValues != null) {
      values.putAll(this.componentLevelValues);
    }
    if (property != null) {
      if (property.isChagneByFmtt())
      {
        // Only this field's own map is checked for this key; the merged map is used only in the
        // applyObjectValue fallback.
        String key = property.getUnifiedObject().toString().toUpperCase();
        try
        {
          if ((this.componentLevelValues != null) && (this.componentLevelValues.containsKey(key)))
          {
            DbValue value = resolveCtfValue(property, crossTab, (DbValue)getCompLevelValue(key));
            property = initialProperty(propName, key, property, value);
            // FontSize is also set from the value's text when it is non-null, through set for a
            // PropertyValue and setUnitValue for any other type, which must then be a
            // JetUnitNumber.
            if ((propName.equalsIgnoreCase("FontSize")) && (!value.isNull())) {
              if ((property instanceof PropertyValue)) {
                property.set(value.toString());
              } else {
                ((JetUnitNumber)property).setUnitValue(value.toString());
              }
            }
          }
          else
          {
            if (property.isChangeByOther()) {
              property = applyObjectValue(propName, values, property);
            }
          }
        }
        catch (JRInterruptedException ie)
        {
          if (JRLog.isError(2)) {
            JRLog.error(2, 2300027, ie);
          }
          throw ie;
        }
        catch (Exception e)
        {
          if (JRLog.isError(2)) {
            JRLog.error(2, 2300035, new Object[] { propName, key }, e);
          }
        }
      }
      else if (property.isChangeByOther())
      {
        property = applyRuntimeValue(propName, property, values, 0);
      }
      else if (property.isChangeByBL())
      {
        property = applyRuntimeValue(propName, property, values, 1);
      }
    }
  }
  else
  {
    property = this.template.getPropertyByName(propName);
    if ((property != null) && (property.isChangeByOther())) {
      property = applyEmptyRuntimeValue(propName, property, 0);
    }
  }
  return property;
}

private DbValue resolveCtfValue(Propertiable property, DSCrossTab crossTab, DbValue value)
{
  // Replaces a null-valued entry with the one named by the cross-tab's ctf name mapping for the
  // property's upper-cased object, looked up upper-cased in this field's map; any missing link
  // keeps the original value.
  if ((value != null) && (value.isNull()) && (property.isChangeByOther()))
  {
    String objectName = property.getObject().toString().toUpperCase();
    String ctfName = null;
    Hashtable ctfNames;
    if (crossTab != null)
    {
      ctfNames = crossTab.getCtfNames();
      if (ctfNames != null) {
        ctfName = (String)ctfNames.get(objectName);
      }
    }
    if (ctfName != null)
    {
      String ctfKey = ctfName.toUpperCase();
      DbValue fieldValue = (DbValue)this.componentLevelValues.get(ctfKey);
      if (fieldValue != null) {
        value = fieldValue;
      }
    }
  }
  return value;
}

public ImageResource getImgResourceByPropertyName(String propName, Record record)
{
  // The record argument is not consulted; the result is the blank image unless this field has a
  // value and the property exists, and that property must be an ImagePropertiable.
  ImageResource imageResource = ImageResource.BLANK_IMAGERES;
  Propertiable property = getPropertyByName(propName, null);
  if ((this.value != null) && (property != null)) {
    imageResource = getImgResource((ImagePropertiable)property);
  }
  return imageResource;
}

private Propertiable applyEmptyRuntimeValue(String propName, Propertiable property, int changeByType)
{
  DbValue value = (DbValue)null;
  // Builds a null CHAR value of length 32 named after the upper-cased runtime-change key and hands
  // it to initialProperty; for X, Y, Width and Height the value text is parsed as inches and
  // converted to pixels, and any failure there is logged and swallowed.
  String key = property.getRuntimeChangeBy().toString().toUpperCase();
  try
  {
    value = DbValue.makeDbValue(new DbColDesc(key.toUpperCase(), Types.CHAR, 32, 0, 0, false));
    value.setNull();
    property = initialProperty(propName, key, property, value);
    if ((propName.equals("X")) || (propName.equals("Y")) || (propName.equals("Width")) || (propName.equals("Height"))) {
      property.set(Integer.toString(Unit.convertInchToPixel(Double.valueOf(value.toString()).doubleValue())));
    }
  }
  catch (JRInterruptedException ie)
  {
    if (JRLog.isError(2)) {
      JRLog.error(2, 2300027, ie);
    }
    throw ie;
  }
  catch (Exception e)
  {
    if (JRLog.isError(2)) {
      JRLog.error(2, 2300035, new Object[] { propName, key }, e);
    }
  }
  return property;
}

private Propertiable applyRuntimeValue(String propName, Propertiable property, Hashtable values, int changeByType)
{
  // Looks up the upper-cased runtime-change key in the merged values: a hit drives
  // initialProperty, with geometry names read as inches and stored as pixel strings, while a miss
  // falls back to applyEmptyRuntimeValue.
  String key = property.getRuntimeChangeBy().toString().toUpperCase();
  try
  {
    if (values.containsKey(key))
    {
      DbValue value = (DbValue)values.get(key);
      if (value == null) {
        return property;
      }
      property = initialProperty(propName, key, property, value);
      if ((propName.equals("X")) || (propName.equals("Y")) || (propName.equals("Width")) || (propName.equals("Height"))) {
        property.set(Integer.toString(Unit.convertInchToPixel(Double.valueOf(value.toString()).doubleValue())));
      }
    }
    else
    {
      property = applyEmptyRuntimeValue(propName, property, changeByType);
    }
  }
  catch (JRInterruptedException ie)
  {
    if (JRLog.isError(2)) {
      JRLog.error(2, 2300027, ie);
    }
    throw ie;
  }
  catch (Exception e)
  {
    if (JRLog.isError(2)) {
      JRLog.error(2, 2300035, new Object[] { propName, key }, e);
    }
  }
  return property;
}

private Propertiable applyObjectValue(String propName, Hashtable values, Propertiable property)
{
  DbValue value = (DbValue)null;
  // Works like applyRuntimeValue but is keyed by the property's object instead of its
  // runtime-change source.
  String key = property.getObject().toString().toUpperCase();
  try
  {
    if (values.containsKey(key))
    {
      value = (DbValue)values.get(key);
      if (value == null) {
        return property;
      }
      property = initialProperty(propName, key, property, value);
      if ((propName.equals("X")) || (propName.equals("Y")) || (propName.equals("Width")) || (propName.equals("Height"))) {
        property.set(Integer.toString(Unit.convertInchToPixel(Double.valueOf(value.toString()).doubleValue())));
      }
    }
    else
    {
      property = applyEmptyRuntimeValue(propName, property, 0);
    }
  }
  catch (JRInterruptedException ie)
  {
    if (JRLog.isError(2)) {
      JRLog.error(2, 2300027, ie);
    }
    throw ie;
  }
  catch (Exception e)
  {
    if (JRLog.isError(2)) {
      JRLog.error(2, 2300035, new Object[] { propName, key }, e);
    }
  }
  return property;
}

public DbValue getDbValue(String name, Record record)
{
  // The record is not used; the upper-cased name must appear in the merged cross-tab and field
  // maps before getCompLevelValue is asked for it, so a null or absent name yields null.
  DbValue value = null;
  Hashtable values = new Hashtable();
  if (name == null) {
    return value;
  }
  if (values != null)
  {
    if ((getParent() != null) && (((DSCrossTab)getParent()).componentLevelValues != null)) {
      values.putAll(((DSCrossTab)getParent()).componentLevelValues);
    }
    if (this.componentLevelValues != null) {
      values.putAll(this.componentLevelValues);
    }
  }
  if ((values != null) && (values.size() > 0)) {
    try
    {
      String key = name.toUpperCase();
      if (values.containsKey(key)) {
        value = (DbValue)getCompLevelValue(key);
      }
    }
    catch (JRInterruptedException ie)
    {
      if (JRLog.isError(2)) {
        JRLog.error(2, 2300027, ie);
      }
      throw ie;
    }
    catch (Exception e)
    {
      if (JRLog.isError(2)) {
        JRLog.error(2, 2300037, new Object[] { name }, e);
      }
    }
  }
  return value;
}

protected String get(DbChar dbChar)
{
  return dbChar.toString();
}

public GroupInfo[] getGroupInfoChain()
{
  // Clears both lists and rebuilds them, then copies the group infos into an array in list order,
  // which follows buildValueList's prepend and append choices rather than valueList's order.
  this.valueList = null;
  this.groupInfoList = new ArrayList();
  buildValueList();
  GroupInfo[] groupInfos = null;
  if (this.groupInfoList != null)
  {
    int i = this.groupInfoList.size();
    groupInfos = new GroupInfo[i];
    for (int j = 0; j < i; j++) {
      groupInfos[j] = ((GroupInfo)this.groupInfoList.get(j));
    }
  }
  return groupInfos;
}

private void addGroupInfo(DSCTField ctField, int index)
{
  // The field's value must be non-null and carry a column descriptor: its column name becomes the
  // mapping name, and the BLColumnName property's object, when present, becomes the qualified
  // name.
  if (this.groupInfoList == null) {
    this.groupInfoList = new ArrayList();
  }
  GroupInfo groupInfo = new GroupInfo();
  groupInfo.setGroupValue(ctField.value);
  groupInfo.setMappingName(ctField.value.getColDesc().getColName());
  Propertiable property = ctField.getPropertyByName("BLColumnName");
  if (property != null) {
    groupInfo.setQualifiedName((String)property.getObject());
  }
  if (index == 0) {
    this.groupInfoList.add(0, groupInfo);
  } else {
    this.groupInfoList.add(groupInfo);
  }
}

public boolean isLabelField()
{
  return this.labelField;
}

public void setLabelField(boolean label)
{
  this.labelField = label;
}

public boolean isSplittedHeaderField()
{
  // This and the two header tests below return false when no parent grid cell is set.
  boolean bool = false;
  CTGridInfo gridInfo = getParentGridInfo();
  if (gridInfo != null) {
    bool = gridInfo.isSplittedHeaderGrid();
  }
  return bool;
}

public boolean isRowHeaderField()
{
  boolean bool = false;
  CTGridInfo gridInfo = getParentGridInfo();
  if ((gridInfo != null) && (gridInfo.getType() == CTGridInfo.TYPE_ROW_HEADER)) {
    bool = true;
  }
  return bool;
}

public boolean isColumnHeaderField()
{
  boolean bool = false;
  CTGridInfo gridInfo = getParentGridInfo();
  if ((gridInfo != null) && (gridInfo.getType() == CTGridInfo.TYPE_COL_HEADER)) {
    bool = true;
  }
  return bool;
}
}
