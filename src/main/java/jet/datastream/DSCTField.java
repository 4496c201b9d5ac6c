package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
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

/**
 * A crosstab cell field placed at grid position xCoord/yCoord inside its parent CTGridInfo. Its
 * header path is rebuilt on demand into valueList and groupInfoList.
 */
public class DSCTField
  extends DSOtherField
  implements ActionWithValueInfo
{
  public int xCoord;
  public int yCoord;
  private CTGridInfo parentGridInfo;
  private boolean labelField = false;
  public ArrayList valueList;
  private ArrayList groupInfoList = null;
  
  /**
   * The first non-null value is kept by reference. Later non-null values go through set on the
   * held object instead of replacing it, so the object adopted first keeps receiving updates. A
   * null argument clears the value only when one is held.
   */
  public void setValue(DbValue paramDbValue)
  {
    if (this.value == null)
    {
      if (paramDbValue != null) {
        this.value = paramDbValue;
      }
    }
    else if (paramDbValue != null) {
      this.value.set(paramDbValue);
    } else {
      this.value = null;
    }
  }
  
  public DSCTField duplicate()
  {
    return (DSCTField)copyObject();
  }
  
  public boolean isDBField()
  {
    return getTemplate().getText(this) == null;
  }
  
  public boolean isHdDbField()
  {
    return getTemplate().getOrderby(this) != null;
  }
  
  /**
   * Template text wins over the field's own text. When runtime conversion is off, the encodings
   * are re-read from the communicator on every call and stored. A -1 on either side skips
   * conversion.
   */
  public String getText(JRecord paramJRecord)
  {
    String str;
    if (getTemplate().getText(this, paramJRecord) != null)
    {
      str = getTemplate().getText(this, paramJRecord);
      if (isRuntimeConvert)
      {
        if ((this.fromEncoding != -1) && (this.toEncoding != -1)) {
          str = Converter.convertString(str, this.fromEncoding, this.toEncoding);
        }
      }
      else
      {
        Communicator localCommunicator = getCommunicator();
        this.fromEncoding = localCommunicator.getFromEncoding();
        this.toEncoding = localCommunicator.getToEncoding();
        if ((this.fromEncoding != -1) && (this.toEncoding != -1)) {
          str = Converter.convertString(str, this.fromEncoding, this.toEncoding);
        }
      }
    }
    else
    {
      str = super.getText(paramJRecord);
    }
    return str;
  }
  
  /**
   * Same rules as getText(JRecord), using the template text that needs no record.
   */
  public String getText()
  {
    String str;
    if (getTemplate().getText(this) != null)
    {
      str = getTemplate().getText(this);
      if (isRuntimeConvert)
      {
        if ((this.fromEncoding != -1) && (this.toEncoding != -1)) {
          str = Converter.convertString(str, this.fromEncoding, this.toEncoding);
        }
      }
      else
      {
        Communicator localCommunicator = getCommunicator();
        this.fromEncoding = localCommunicator.getFromEncoding();
        this.toEncoding = localCommunicator.getToEncoding();
        if ((this.fromEncoding != -1) && (this.toEncoding != -1)) {
          str = Converter.convertString(str, this.fromEncoding, this.toEncoding);
        }
      }
    }
    else
    {
      str = super.getText();
    }
    return str;
  }
    
  /**
   * Read order must match writeProperties: labelField, xCoord, yCoord. Version 0 is read as the
   * newest layout, so every field is present.
   */
  protected void readProperties(DataInput paramDataInput, DSDataStreamable paramDSDataStreamable)
    throws IOException, JRStopEngineException  
  {
    super.readProperties(paramDataInput, paramDSDataStreamable);
    int i = ((VersionControlable)paramDataInput).getVersion();
    if ((i >= 262704) || (i == 0)) {
      this.labelField = paramDataInput.readBoolean();
    }
    if ((i >= 9) || (i == 0))
    {
      this.xCoord = paramDataInput.readInt();
      this.yCoord = paramDataInput.readInt();
    }
    // Streams older than 262176 may carry a serialized value after the coordinates. From version
    // 262145 a boolean flag says whether it follows. Newer streams never hold it, and
    // writeProperties never writes it.
    if ((i < 262176) && (i != 0))
    {
      if (((i >= 262145) || (i == 0)) && (paramDataInput.readBoolean()))
      {
        this.value = DSOtherField.readDbValue(paramDataInput);
      }
    }
  }
  
  /**
   * Always writes the newest layout. Keep in step with readProperties and propLength.
   */
  protected void writeProperties(DataOutput paramDataOutput)
    throws IOException
  {
    super.writeProperties(paramDataOutput);
    paramDataOutput.writeBoolean(this.labelField);
    paramDataOutput.writeInt(this.xCoord);
    paramDataOutput.writeInt(this.yCoord);
  }
  
  /**
   * One byte for the labelField boolean plus 8 for the two int coordinates, so a parent length of
   * 20 gives 29.
   */
  protected int propLength()
  {
    int i = super.propLength();
    i++;
    i += 8;
    return i;
  }
  
  public Object copyObject()
  {
    DSCTField localDSCTField = new DSCTField();
    return dup(localDSCTField);
  }
  
  /**
   * valueList and parentGridInfo are shared with the copy, not cloned. The line-break table is
   * deep copied and the copy shows all its lines, so 3 break entries give start line 0 and end
   * line 2.
   */
  public DSCTField dup(DSCTField paramDSCTField)
  {
    super.dup(paramDSCTField);
    paramDSCTField.xCoord = this.xCoord;
    paramDSCTField.yCoord = this.yCoord;
    paramDSCTField.valueList = this.valueList;
    paramDSCTField.setCacheRecord(getCacheRecord());
    paramDSCTField.setTemplateIndex(getTemplateIndex());
    paramDSCTField.setFormIndex(getFormIndex());
    paramDSCTField.parentGridInfo = this.parentGridInfo;
    paramDSCTField.labelField = this.labelField;
    int[][] arrayOfInt1 = getLineBreakPos();
    if (arrayOfInt1 != null)
    {
      int[][] arrayOfInt2 = new int[arrayOfInt1.length][2];
      for (int i = 0; i < arrayOfInt1.length; i++)
      {
        arrayOfInt2[i][0] = arrayOfInt1[i][0];
        arrayOfInt2[i][1] = arrayOfInt1[i][1];
      }
      paramDSCTField.setLineBreakPos(arrayOfInt2);
      paramDSCTField.setStartLine(0);
      paramDSCTField.setEndLine(arrayOfInt1.length - 1);
    }
    return paramDSCTField;
  }
  
  public CTGridInfo getParentGridInfo()
  {
    return this.parentGridInfo;
  }
  
  public void setParentGridInfo(CTGridInfo paramCTGridInfo)
  {
    this.parentGridInfo = paramCTGridInfo;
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
  // addValue and addGroupInfo insert at the front for index 0 and append otherwise, so ancestors
  // found later can still end up ahead of their children.
  this.valueList = new ArrayList();
  new DbValueComparer();
  DSCrossTab localDSCrossTab = (DSCrossTab)getParent();
  Vector localVector1 = localDSCrossTab.getGridInfos();
  Vector localVector2 = localDSCrossTab.getColHeaderVector();
  int i = localDSCrossTab.getRowDepth();
  int j = 0;
  if (localVector2 != null) {
    j = localVector2.size();
  }
  int k = localVector1.size();
  int m = 0;
  int n = 0;
  boolean bool = false;
  // The first pass over the grid rows finds two values. m is the yCoord of the first row with too
  // few cells for the row depth, or whose DB header is followed by a non-DB cell at the row depth.
  // n is the offset added to a header's yCoord to reach its row. When the first row holds a type 1
  // grid, the first j rows belong to the column headers and are skipped.
  for (int i1 = 0; i1 < k; i1++)
  {
    Vector localVector3 = (Vector)localVector1.get(i1);
    if (i1 == 0)
    {
      int i4 = localVector3.size();
      for (int i5 = 0; i5 < i4; i5++)
      {
        CTGridInfo localCTGridInfo1 = (CTGridInfo)localVector3.get(i5);
        if (localCTGridInfo1.getType() == 1)
        {
          bool = true;
          break;
        }
      }
    }
    if ((!bool) || (i1 >= j)) {
      if (localVector3.size() <= i)
      {
        m = ((CTGridInfo)localVector3.get(0)).yCoord;
        break;
      }
      CTGridInfo localCTGridInfo2 = (CTGridInfo)localVector3.get(0);
      CTGridInfo localCTGridInfo3 = (CTGridInfo)localVector3.get(i);
      // n becomes 1 at most here, when a scanned row starts with a non-DB header.
      if ((!localCTGridInfo2.isDbHeader()) && (n == 0)) {
        n++;
      }
      if ((localCTGridInfo2.isDbHeader()) && (!localCTGridInfo3.isDbHeader()))
      {
        m = localCTGridInfo3.yCoord;
        break;
      }
    }
  }
  // The column header rows come first in the grid, so their count is added to the offset.
  if (bool) {
    n += j;
  }
  DSCTField localObject1 = null;
  // Type 1 cell: for each column header row above this cell, take the DB field at the same x, or
  // else the nearest one to its left. These are appended in row order.
  if (this.parentGridInfo.getType() == 1)
  {
    for (int i2 = 0; i2 < this.yCoord; i2++)
    {
      Vector localVector3 = (Vector)localVector2.get(i2);
      int i5 = localVector3.size();
      for (int i6 = 0; i6 < i5; i6++)
      {
        CTGridInfo localCTGridInfo1 = (CTGridInfo)localVector3.get(i6);
        if (localCTGridInfo1.getChildren().size() != 0)
        {
          DSCTField localDSCTField1 = (DSCTField)localCTGridInfo1.getChildren().get(0);
          if ((localDSCTField1.xCoord == this.xCoord) && (localDSCTField1.isDBField()))
          {
            addValue(new DbValueComparer(), localDSCTField1.value, -1);
            addGroupInfo(localDSCTField1, 0);
            break;
          }
          if (localDSCTField1.xCoord < this.xCoord)
          {
            localObject1 = (DSCTField)localCTGridInfo1.getChildren().get(0);
            if ((i6 != i5 - 1) || (!localDSCTField1.isDBField())) {
              continue;
            }
            addValue(new DbValueComparer(), localObject1.value, -1);
            addGroupInfo(localObject1, 0);
            break;
          }
          if ((localObject1 == null) || (!localObject1.isDBField())) {
            continue;
          }
          addValue(new DbValueComparer(), localObject1.value, -1);
          addGroupInfo(localObject1, 0);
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
  else if (this.parentGridInfo.getType() == 2)
  {
    // Type 2 cell: reach this cell's row through the offsets from the first pass. Then append
    // every type 2 header to its left, scanning right to left. i2 ends as the x of the row's first
    // cell.
    int i2 = 0;
    int i1 = this.parentGridInfo.yCoord;
    Vector localVector3;
    if (m == 0)
    {
      localVector3 = (Vector)localVector1.get(i1 + n);
      i1 = i1 + n;
    }
    else
    {
      localVector3 = (Vector)localVector1.get(i1 - m + n);
      i1 = i1 - m + n;
    }
    int i7 = localVector3.size();
    for (int i3 = i7 - 1; i3 >= 0; i3--)
    {
      CTGridInfo localCTGridInfo1 = (CTGridInfo)localVector3.get(i3);
      DSCTField localDSCTField1 = (DSCTField)localCTGridInfo1.getChildren().get(0);
      if (localCTGridInfo1.getType() == 2)
      {
        if (localDSCTField1.xCoord < this.xCoord)
        {
          addValue(new DbValueComparer(), localDSCTField1.value, -1);
          addGroupInfo(localDSCTField1, 0);
        }
        if (i3 == 0) {
          i2 = localDSCTField1.xCoord;
        }
      }
    }
    if (i7 != 0)
    {
      DSCTField localDSCTField1 = (DSCTField)((CTGridInfo)localVector3.get(0)).getChildren().get(0);
      // If the row does not start at x 0, the outer headers sit in earlier rows. The walk goes
      // upwards, each time taking the header one column further left (i2 drops on every match) and
      // inserting it at the front. A header at x 0 ends the walk.
      if ((localDSCTField1.xCoord != 0) && (i1 > 0))
      {
        label791:
        for (int i3 = i1 - 1; i3 >= 0; i3--)
        {
          Vector localVector4 = (Vector)localVector1.get(i3);
          int i5 = i2;
          while (i5 >= 0)
          {
            CTGridInfo localCTGridInfo1 = (CTGridInfo)localVector4.get(i5);
            if (localCTGridInfo1.getChildren().size() > 0) {
              localDSCTField1 = (DSCTField)localCTGridInfo1.getChildren().get(0);
            }
            if ((localDSCTField1.xCoord == 0) && (localCTGridInfo1.getType() == 2))
            {
              addValue(new DbValueComparer(), localDSCTField1.value, 0);
              addGroupInfo(localDSCTField1, 0);
              break label791;
            }
            if ((localDSCTField1.xCoord == i2 - 1) && (localCTGridInfo1.getType() == 2))
            {
              addValue(new DbValueComparer(), localDSCTField1.value, 0);
              addGroupInfo(localDSCTField1, 0);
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
    // Aggregate cell: from each column header row, take the DB field whose range covers this
    // cell's x. That means x at or past its start and before the next header's start. Otherwise
    // take the last header found to its left.
    for (int i2 = 0; i2 < j; i2++)
    {
      Vector localVector3 = (Vector)localVector2.get(i2);
      int i5 = localVector3.size();
      for (int i6 = 0; i6 < i5; i6++)
      {
        CTGridInfo localCTGridInfo1 = (CTGridInfo)localVector3.get(i6);
        DSCTField localDSCTField1 = null;
        if (i6 + 1 < i5)
        {
          CTGridInfo localCTGridInfo2 = (CTGridInfo)localVector3.get(i6 + 1);
          localDSCTField1 = (DSCTField)localCTGridInfo2.getChildren().elementAt(0);
        }
        localCTGridInfo1.getColSpan();
        if (localCTGridInfo1.getChildren().size() != 0)
        {
          DSCTField localObject5 = (DSCTField)localCTGridInfo1.getChildren().get(0);
          if ((localObject5.isDBField()) && (this.xCoord >= localObject5.xCoord) && ((localDSCTField1 == null) || (this.xCoord <= localDSCTField1.xCoord - 1)) && (localObject5.isDBField()))
          {
            addValue(new DbValueComparer(), localObject5.value, -1);
            addGroupInfo(localObject5, -1);
            break;
          }
          if (localObject5.xCoord < this.xCoord)
          {
            localObject1 = (DSCTField)localCTGridInfo1.getChildren().get(0);
          }
          else if ((localObject1 != null) && (localObject1.isDBField()))
          {
            addValue(new DbValueComparer(), localObject1.value, -1);
            addGroupInfo(localObject1, -1);
            break;
          }
        }
      }
    }
    int i2 = 0;
    int i1 = this.parentGridInfo.yCoord;
    Vector localObject3 = null;
    int i8 = 0;
    // Pick this cell's row with the same offsets. When that index is past the end, or the chosen
    // row starts below the parent grid, fall back to findRowIndex.
    if (i1 + n < localVector1.size())
    {
      if (m == 0)
      {
        localObject3 = (Vector)localVector1.get(i1 + n);
        i8 = i1 + n;
      }
      else
      {
        localObject3 = (Vector)localVector1.get(i1 - m + n);
        i8 = i1 - m + n;
      }
    }
    if (localObject3 == null)
    {
      i8 = findRowIndex(localVector1);
      localObject3 = (Vector)localVector1.get(i8);
    }
    else if (((CTGridInfo)localObject3.get(0)).yCoord > getParentGridInfo().yCoord)
    {
      i8 = findRowIndex(localVector1);
      localObject3 = (Vector)localVector1.get(i8);
    }
    int i7 = localObject3.size();
    // Append the DB row headers of that row from the deepest level back to level 0. i2 becomes the
    // x of the level 0 header, or row depth minus one when that is 0 or none was found.
    for (int i3 = i - 1; i3 >= 0; i3--) {
      if (localObject3.size() - 1 >= i3)
      {
        CTGridInfo localCTGridInfo1 = (CTGridInfo)localObject3.get(i3);
        if (localCTGridInfo1.getChildren().size() > 0)
        {
          DSCTField localDSCTField1 = (DSCTField)localCTGridInfo1.getChildren().get(0);
          if ((localDSCTField1 == null) || ((!localCTGridInfo1.isAggCell()) && (localCTGridInfo1.isDbHeader())))
          {
            addValue(new DbValueComparer(), localDSCTField1.value, -1);
            addGroupInfo(localDSCTField1, -1);
            if (i3 == 0) {
              i2 = localDSCTField1.xCoord;
            }
          }
        }
      }
    }
    if (i2 == 0) {
      i2 = i - 1;
    }
    if (i7 != 0)
    {
      CTGridInfo localCTGridInfo1 = (CTGridInfo)localObject3.get(0);
      // A first cell without children ends the build here, so component-level values are not added
      // in that case.
      if (localCTGridInfo1.getChildren().size() <= 0) {
        return;
      }
      DSCTField localDSCTField1 = (DSCTField)localCTGridInfo1.getChildren().get(0);
      // Same upward walk as for row headers, but only over DB header cells and accepting any x
      // left of i2. Indices are checked against each row's size.
      if ((localDSCTField1.xCoord != 0) && (i8 > 0))
      {
        label1670:
        for (int i3 = i8 - 1; i3 >= 0; i3--)
        {
          Vector localVector4 = (Vector)localVector1.get(i3);
          for (int i5 = i2; i5 >= 0; i5--) {
            if (localVector4.size() - 1 >= i5)
            {
              localCTGridInfo1 = (CTGridInfo)localVector4.get(i5);
              if ((localCTGridInfo1.isDbHeader()) && (localCTGridInfo1.getChildren().size() > 0))
              {
                localDSCTField1 = (DSCTField)localCTGridInfo1.getChildren().get(0);
                if (localDSCTField1.xCoord == 0)
                {
                  addValue(new DbValueComparer(), localDSCTField1.value, 0);
                  addGroupInfo(localDSCTField1, 0);
                  break label1670;
                }
                if (localDSCTField1.xCoord < i2)
                {
                  addValue(new DbValueComparer(), localDSCTField1.value, 0);
                  addGroupInfo(localDSCTField1, 0);
                  i2--;
                }
              }
            }
          }
        }
      }
    }
  }
  // Component-level values go to the front, ahead of every header value, and get no group info.
  if ((this.componentLevelValues != null) && (this.componentLevelValues.size() > 0))
  {
    Collection localObject6 = this.componentLevelValues.values();
    for (Object localObject8 : localObject6) {
      addValue(new DbValueComparer(), (DbValue)localObject8, 0);
    }
  }
}

/**
 * Returns the last row whose first cell has a yCoord not greater than the parent grid's, skipping
 * null or empty rows. Returns -1 when no row qualifies.
 */
private int findRowIndex(Vector paramVector)
{
  int i = paramVector.size();
  int j = -1;
  for (int k = i - 1; k >= 0; k--)
  {
    Vector localVector = (Vector)paramVector.get(k);
    if ((localVector != null) && (localVector.size() > 0) && (((CTGridInfo)localVector.get(0)).yCoord <= getParentGridInfo().yCoord))
    {
      j = k;
      break;
    }
  }
  return j;
}

/**
 * The value must be non-null and carry a column descriptor, since the comparer takes its column
 * name. paramInt 0 inserts at the front; anything else appends.
 */
private void addValue(DbValueComparer paramDbValueComparer, DbValue paramDbValue, int paramInt)
{
  paramDbValueComparer.operator = 0;
  paramDbValueComparer.value = paramDbValue;
  paramDbValueComparer.columnName = paramDbValue.getColDesc().getColName();
  if (paramInt == 0) {
    this.valueList.add(0, paramDbValueComparer);
  } else {
    this.valueList.add(paramDbValueComparer);
  }
}

private void columnNameHook() {}

private void componentLevelValuesHook() {}

/**
 * Group values are walked backwards and each inserted at the front, so they keep their own order
 * ahead of the cell's values. Groups A, B give A, B, then the cell's list.
 */
public List getAvailableValues()
{
  buildValueList();
  ArrayList localArrayList = ((DSCrossTab)getParent()).getGroupList();
  DbValue localDbValue = null;
  if (localArrayList != null) {
    for (int i = localArrayList.size() - 1; i >= 0; i--)
    {
      localDbValue = (DbValue)localArrayList.get(i);
      addValue(new DbValueComparer(), localDbValue, 0);
    }
  }
  return this.valueList;
}

/**
 * With a record, the superclass decides. Otherwise crosstab-level values are merged first and this
 * field's values second, so a field value overrides a crosstab value under the same key. Without
 * any such values, a property changed by another object still goes through the empty-value path.
 */
public Propertiable getPropertyByName(String paramString, Record paramRecord)
{
  Propertiable localPropertiable = null;
  Hashtable localHashtable1 = null;
  int i = 0;
  DSCrossTab localDSCrossTab = (DSCrossTab)getParent();
  if (paramRecord != null) {
    return super.getPropertyByName(paramString, paramRecord);
  }
  if (localDSCrossTab != null) {
    localHashtable1 = localDSCrossTab.componentLevelValues;
  }
  if ((localHashtable1 != null) && (localHashtable1.size() > 0)) {
    i = 1;
  }
  if (((this.componentLevelValues != null) && (this.componentLevelValues.size() > 0)) || (i != 0))
  {
    localPropertiable = this.template.getPropertyByName(paramString);
    Hashtable localHashtable2 = new Hashtable();
    if ((localHashtable1 != null) && (!localHashtable1.isEmpty())) {
      localHashtable2.putAll(localHashtable1);
    }
    if (this.componentLevelValues != null) {
      localHashtable2.putAll(this.componentLevelValues);
    }
    if (localPropertiable != null) {
      if (localPropertiable.isChagneByFmtt())
      {
        // Keys are upper-cased. The formula key is looked up only in this field's own values. The
        // merged table serves the changed-by-other fallback.
        String str1 = localPropertiable.getUnifiedObject().toString().toUpperCase();
        try
        {
          if ((this.componentLevelValues != null) && (this.componentLevelValues.containsKey(str1)))
          {
            DbValue localDbValue = resolveCtfValue(localPropertiable, localDSCrossTab, (DbValue)getCompLevelValue(str1));
            localPropertiable = initialProperty(paramString, str1, localPropertiable, localDbValue);
            // FontSize takes the resolved value's text directly, unless that value is null.
            if ((paramString.equalsIgnoreCase("FontSize")) && (!localDbValue.isNull())) {
              if ((localPropertiable instanceof PropertyValue)) {
                localPropertiable.set(localDbValue.toString());
              } else {
                ((JetUnitNumber)localPropertiable).setUnitValue(localDbValue.toString());
              }
            }
          }
          else
          {
            if (localPropertiable.isChangeByOther()) {
              localPropertiable = applyObjectValue(paramString, localHashtable2, localPropertiable);
            }
          }
        }
        catch (JRInterruptedException localJRInterruptedException1)
        {
          // Interruption is logged and rethrown. Any other failure is only logged, and the
          // property resolved so far is returned.
          if (JRLog.isError(2)) {
            JRLog.error(2, 2300027, localJRInterruptedException1);
          }
          throw localJRInterruptedException1;
        }
        catch (Exception localException1)
        {
          if (JRLog.isError(2)) {
            JRLog.error(2, 2300035, new Object[] { paramString, str1 }, localException1);
          }
        }
      }
      else if (localPropertiable.isChangeByOther())
      {
        localPropertiable = applyRuntimeValue(paramString, localPropertiable, localHashtable2, 0);
      }
      else if (localPropertiable.isChangeByBL())
      {
        localPropertiable = applyRuntimeValue(paramString, localPropertiable, localHashtable2, 1);
      }
    }
  }
  else
  {
    localPropertiable = this.template.getPropertyByName(paramString);
    if ((localPropertiable != null) && (localPropertiable.isChangeByOther())) {
      localPropertiable = applyEmptyRuntimeValue(paramString, localPropertiable, 0);
    }
  }
  return localPropertiable;
}

/**
 * This applies only to a null-valued entry of a property changed by another object. The crosstab's
 * ctf name table maps the property's object name to a second key. That key's value in this field's
 * own table replaces the null one when present. Otherwise the argument is returned unchanged.
 */
private DbValue resolveCtfValue(Propertiable paramPropertiable, DSCrossTab paramDSCrossTab, DbValue paramDbValue)
{
  if ((paramDbValue != null) && (paramDbValue.isNull()) && (paramPropertiable.isChangeByOther()))
  {
    String str1 = paramPropertiable.getObject().toString().toUpperCase();
    String str2 = null;
    Hashtable localHashtable;
    if (paramDSCrossTab != null)
    {
      localHashtable = paramDSCrossTab.getCtfNames();
      if (localHashtable != null) {
        str2 = (String)localHashtable.get(str1);
      }
    }
    if (str2 != null)
    {
      String str3 = str2.toUpperCase();
      DbValue localDbValue = (DbValue)this.componentLevelValues.get(str3);
      if (localDbValue != null) {
        paramDbValue = localDbValue;
      }
    }
  }
  return paramDbValue;
}

/**
 * The record is ignored. The blank image results when this field has no value or there is no
 * property of that name.
 */
public ImageResource getImgResourceByPropertyName(String paramString, Record paramRecord)
{
  ImageResource localImageResource = ImageResource.BLANK_IMAGERES;
  Propertiable localPropertiable = getPropertyByName(paramString, null);
  if ((this.value != null) && (localPropertiable != null)) {
    localImageResource = getImgResource((ImagePropertiable)localPropertiable);
  }
  return localImageResource;
}

/**
 * Builds a null value whose column name is the upper-cased runtime key, so initialProperty sees an
 * empty value. For X, Y, Width and Height the value's text is read as inches and stored as pixels.
 */
private Propertiable applyEmptyRuntimeValue(String paramString, Propertiable paramPropertiable, int paramInt)
{
  DbValue localDbValue = (DbValue)null;
  String str = paramPropertiable.getRuntimeChangeBy().toString().toUpperCase();
  try
  {
    localDbValue = DbValue.makeDbValue(new DbColDesc(str.toUpperCase(), 1, 32, 0, 0, false));
    localDbValue.setNull();
    paramPropertiable = initialProperty(paramString, str, paramPropertiable, localDbValue);
    if ((paramString.equals("X")) || (paramString.equals("Y")) || (paramString.equals("Width")) || (paramString.equals("Height"))) {
      paramPropertiable.set(Integer.toString(Unit.convertInchToPixel(Double.valueOf(localDbValue.toString()).doubleValue())));
    }
  }
  catch (JRInterruptedException localJRInterruptedException)
  {
    if (JRLog.isError(2)) {
      JRLog.error(2, 2300027, localJRInterruptedException);
    }
    throw localJRInterruptedException;
  }
  catch (Exception localException)
  {
    if (JRLog.isError(2)) {
      JRLog.error(2, 2300035, new Object[] { paramString, str }, localException);
    }
  }
  return paramPropertiable;
}

/**
 * A key present with a null entry leaves the property untouched. A missing key falls through to
 * the empty-value path. Geometry properties are converted from inches to pixels as in
 * applyEmptyRuntimeValue.
 */
private Propertiable applyRuntimeValue(String paramString, Propertiable paramPropertiable, Hashtable paramHashtable, int paramInt)
{
  String str = paramPropertiable.getRuntimeChangeBy().toString().toUpperCase();
  try
  {
    if (paramHashtable.containsKey(str))
    {
      DbValue localDbValue = (DbValue)paramHashtable.get(str);
      if (localDbValue == null) {
        return paramPropertiable;
      }
      paramPropertiable = initialProperty(paramString, str, paramPropertiable, localDbValue);
      if ((paramString.equals("X")) || (paramString.equals("Y")) || (paramString.equals("Width")) || (paramString.equals("Height"))) {
        paramPropertiable.set(Integer.toString(Unit.convertInchToPixel(Double.valueOf(localDbValue.toString()).doubleValue())));
      }
    }
    else
    {
      paramPropertiable = applyEmptyRuntimeValue(paramString, paramPropertiable, paramInt);
    }
  }
  catch (JRInterruptedException localJRInterruptedException)
  {
    if (JRLog.isError(2)) {
      JRLog.error(2, 2300027, localJRInterruptedException);
    }
    throw localJRInterruptedException;
  }
  catch (Exception localException)
  {
    if (JRLog.isError(2)) {
      JRLog.error(2, 2300035, new Object[] { paramString, str }, localException);
    }
  }
  return paramPropertiable;
}

/**
 * Like applyRuntimeValue, but keyed by the property's object name instead of its runtime key.
 */
private Propertiable applyObjectValue(String paramString, Hashtable paramHashtable, Propertiable paramPropertiable)
{
  DbValue localDbValue = (DbValue)null;
  String str = paramPropertiable.getObject().toString().toUpperCase();
  try
  {
    if (paramHashtable.containsKey(str))
    {
      localDbValue = (DbValue)paramHashtable.get(str);
      if (localDbValue == null) {
        return paramPropertiable;
      }
      paramPropertiable = initialProperty(paramString, str, paramPropertiable, localDbValue);
      if ((paramString.equals("X")) || (paramString.equals("Y")) || (paramString.equals("Width")) || (paramString.equals("Height"))) {
        paramPropertiable.set(Integer.toString(Unit.convertInchToPixel(Double.valueOf(localDbValue.toString()).doubleValue())));
      }
    }
    else
    {
      paramPropertiable = applyEmptyRuntimeValue(paramString, paramPropertiable, 0);
    }
  }
  catch (JRInterruptedException localJRInterruptedException)
  {
    if (JRLog.isError(2)) {
      JRLog.error(2, 2300027, localJRInterruptedException);
    }
    throw localJRInterruptedException;
  }
  catch (Exception localException)
  {
    if (JRLog.isError(2)) {
      JRLog.error(2, 2300035, new Object[] { paramString, str }, localException);
    }
  }
  return paramPropertiable;
}

/**
 * Returns null for a null name or a name missing from both tables. Names are matched upper-cased.
 * The merged table only tests presence; the value itself comes from getCompLevelValue.
 */
public DbValue getDbValue(String paramString, Record paramRecord)
{
  DbValue localObject1 = null;
  Hashtable localHashtable = new Hashtable();
  if (paramString == null) {
    return localObject1;
  }
  if (localHashtable != null)
  {
    if ((getParent() != null) && (((DSCrossTab)getParent()).componentLevelValues != null)) {
      localHashtable.putAll(((DSCrossTab)getParent()).componentLevelValues);
    }
    if (this.componentLevelValues != null) {
      localHashtable.putAll(this.componentLevelValues);
    }
  }
  if ((localHashtable != null) && (localHashtable.size() > 0)) {
    try
    {
      String str = paramString.toUpperCase();
      if (localHashtable.containsKey(str)) {
        localObject1 = (DbValue)getCompLevelValue(str);
      }
    }
    catch (JRInterruptedException localJRInterruptedException)
    {
      if (JRLog.isError(2)) {
        JRLog.error(2, 2300027, localJRInterruptedException);
      }
      throw localJRInterruptedException;
    }
    catch (Exception localException)
    {
      if (JRLog.isError(2)) {
        JRLog.error(2, 2300037, new Object[] { paramString }, localException);
      }
    }
  }
  return localObject1;
}

protected String get(DbChar paramDbChar)
{
  String str = paramDbChar.toString();
  return str;
}

public GroupInfo[] getGroupInfoChain()
{
  // Both lists are cleared so buildValueList fills them afresh. groupInfoList is non-null from
  // here on, so an array is returned, empty when no header applies.
  this.valueList = null;
  this.groupInfoList = new ArrayList();
  buildValueList();
  GroupInfo[] arrayOfGroupInfo = null;
  if (this.groupInfoList != null)
  {
    int i = this.groupInfoList.size();
    arrayOfGroupInfo = new GroupInfo[i];
    for (int j = 0; j < i; j++) {
      arrayOfGroupInfo[j] = ((GroupInfo)this.groupInfoList.get(j));
    }
  }
  return arrayOfGroupInfo;
}

/**
 * Follows the same front/append rule as addValue. The field's value must be non-null. The
 * qualified name comes from the field's BLColumnName property when it has one.
 */
private void addGroupInfo(DSCTField paramDSCTField, int paramInt)
{
  if (this.groupInfoList == null) {
    this.groupInfoList = new ArrayList();
  }
  GroupInfo localGroupInfo = new GroupInfo();
  localGroupInfo.setGroupValue(paramDSCTField.value);
  localGroupInfo.setMappingName(paramDSCTField.value.getColDesc().getColName());
  Propertiable localPropertiable = paramDSCTField.getPropertyByName("BLColumnName");
  if (localPropertiable != null) {
    localGroupInfo.setQualifiedName((String)localPropertiable.getObject());
  }
  if (paramInt == 0) {
    this.groupInfoList.add(0, localGroupInfo);
  } else {
    this.groupInfoList.add(localGroupInfo);
  }
}

public boolean isLabelField()
{
  return this.labelField;
}

public void setLabelField(boolean paramBoolean)
{
  this.labelField = paramBoolean;
}

public boolean isSplittedHeaderField()
{
  boolean bool = false;
  CTGridInfo localCTGridInfo = getParentGridInfo();
  if (localCTGridInfo != null) {
    bool = localCTGridInfo.isSplittedHeaderGrid();
  }
  return bool;
}

/**
 * Type 2 here and type 1 in isColumnHeaderField match the branches of buildValueList. Both return
 * false when no parent grid info is set.
 */
public boolean isRowHeaderField()
{
  boolean bool = false;
  CTGridInfo localCTGridInfo = getParentGridInfo();
  if ((localCTGridInfo != null) && (localCTGridInfo.getType() == 2)) {
    bool = true;
  }
  return bool;
}

public boolean isColumnHeaderField()
{
  boolean bool = false;
  CTGridInfo localCTGridInfo = getParentGridInfo();
  if ((localCTGridInfo != null) && (localCTGridInfo.getType() == 1)) {
    bool = true;
  }
  return bool;
}
}
