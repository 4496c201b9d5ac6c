/*
 * Section result that ties its children to one record of a data stream through a record index,
 * with an optional group level and group values. readProperties chooses the data stream first,
 * possibly a branch stream, so that the superclass and the children read against it;
 * writeProperties and propLength mirror the fields that are written. The record accessors either
 * read the data stream at recordIndex or build a RecordWithoutBuffer from component-level values
 * when the no-buffer flag is set. Group lookups pass the integer in cell 0 of the record together
 * with groupLevel, and some cache their results.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupInfo;
import jet.naming.PropertyNames;
import jet.rptengine.RecordWithoutBuffer;
import jet.util.Containable;
import jet.util.DbValueComparer;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSSection extends DSContainer {
  /**
   * Starts as true; only setSplitFinishStatus changes it, and serialization does not carry it.
   */
  private boolean splitFinished = true;
  
  /**
	 * 得到该段的切分状态:true表示完全切分，false表示此段尚未完全切分
	 * @return true or false
	 */
  public boolean getSplitFinishStatus(){
    return splitFinished;
  }
  
  public void setSplitFinishStatus(boolean b){
    splitFinished = b;
  }

  private int startY = 0;
  protected int recordIndex;
  protected DSDataStreamable dataStream;
  
  /** the group level of this section */
  public int groupLevel = -1;
  /**
   * Read and written only for object types 515 and 518; fullGroupValue only for type 515.
   */
  public DbValue groupValue;
  public DbValue fullGroupValue;
  
  /**
   * -1 means the bottom line spans the full section width.
   */
  int botLineWidth = -1;
  
  private boolean noDBBuffer = false;
  
  public void setDataStream(DSDataStreamable dataStream){
    this.dataStream = dataStream;
  }
  
  public DSDataStreamable getDataStream(){
    return dataStream;
  }

  public Communicator getCommunicator(){
    return getDataStream().getCommunicator();
  }
  
  // NOT thread safety
  public JRecord getRecord(){
    JRecord rec;
    // When the no-buffer flag is set and component-level values exist, each call builds a new
    // record from them instead of reading the data stream.
    if(noDBBuffer && componentLevelValues != null && componentLevelValues.size() > 0){
      rec = new RecordWithoutBuffer(componentLevelValues);
    }else{
      rec = dataStream.getRecord(recordIndex);
    }
    return rec;
  }
  
  public JRecord getCalculateRecord(){
    return dataStream.getCalculateRecord(recordIndex);
  }
  
  public final int getResolution(){
	  return dataStream.getCommunicator().getResolution();
  }
  
  // NOT thread safety
  public Record getSynRecord(){
    Record rec;
    if(noDBBuffer && componentLevelValues != null && componentLevelValues.size() > 0){
      rec = new RecordWithoutBuffer(componentLevelValues);
    }else{
      rec = dataStream.getSynRecord(recordIndex);
    }
    return rec;
  }

  public Record getSynRecord2(){
    return dataStream.getSynRecord2(recordIndex);
  }
  
  public int getRecordIndex(){
    return recordIndex;
  }
  
  public void setRecordIndex(int i){
    recordIndex = i;
  }
  
  protected void readProperties(DataInput di, DSDataStreamable dss) throws IOException, JRStopEngineException {
    int readVersion;
    this.dataStream = dss;
    
    int dataSourceIdx = -1;
    // A BranchIdx property switches to that branch's data stream before super.readProperties, so
    // the properties and children read against the same stream that this.dataStream keeps.
    Propertiable pp = template.getPropertyByName("BranchIdx");
    if (pp != null) {
      dataSourceIdx = ((Integer)pp.getNormalObject()).intValue();
    }
    if (dataSourceIdx > -1) {
      this.dataStream = dss.getCommunicator().getDataStream(dss, dataSourceIdx);
    }
    
    super.readProperties(di, this.dataStream);
    recordIndex = di.readInt();
    int type = getObjectType();
    if(type == 515 || type == 518){
      groupValue = DSOtherField.readDbValue(di);
    }
    if (di instanceof VersionControlable) {
      readVersion = ((VersionControlable)di).getVersion(); 
      // The group level is present from version 8 or in version 0 streams: it is an int below
      // 0x40020 and a short from then on, while writeProperties always writes a short.
      if(readVersion >= 0x8 || readVersion == 0) {
        if (readVersion < 0x40020 && readVersion != 0) {
          groupLevel = di.readInt();
        } else {
          groupLevel = di.readShort();
        }
      }
      if (readVersion == 0x20010) {
        // this version carries an extra string that is skipped
        di.readUTF();
      }

      // Streams below 0x2001e (other than 0) get the stored index raised by one, so a stored 4
      // becomes 5.
      if(readVersion < 0x2001e && readVersion != 0){
        recordIndex++;
      }
      if(type == 515 && (readVersion >= 0x2000e || readVersion == 0)){
        fullGroupValue = DSOtherField.readDbValue(di);
      }
      if(readVersion >= 0x40700 || readVersion == 0){
        noDBBuffer = di.readBoolean();
      }
    }
  }
  
  protected void writeProperties(DataOutput str) throws IOException {
    super.writeProperties(str);
    str.writeInt(recordIndex);
    
    int type = getObjectType();
    if(type == 515 || type == 518){
      DSOtherField.writeDbValue(str, groupValue);
    }
    // Written as a short, matching the two bytes counted in propLength.
    str.writeShort(groupLevel);
    if(type == 515){
      DSOtherField.writeDbValue(str, fullGroupValue);
    }
    
    str.writeBoolean(noDBBuffer);
  }
  
  protected int propLength() {
    int len = super.propLength();
    // 4 for recordIndex and 2 for groupLevel, then the group values by object type, then 1 for the
    // no-buffer flag, in the same order writeProperties uses.
    len += 4;
    len += 2;
    
    int type = getObjectType();
    if(type == 515 || type == 518){
      len += DSOtherField.valueLength(groupValue);
    }
    if(type == 515){
      len += DSOtherField.valueLength(fullGroupValue);
    }
    
    len += 1;
    return len;
  }
  
  /**
   * do equal check.
   *
   * @return
   *   true if equals
   */
  public boolean equals( Object obj ) {
    if( obj instanceof DSSection ) {
      DSSection sec = (DSSection)obj;
      // Two sections match only when they have the same record index and the very same template
      // object.
      return( (sec.getRecordIndex() == recordIndex) && (sec.getTemplate() == getTemplate()) );
    }
    return false;
  }
  
  /**
   * Return a Object copy of itself
   */
  public Object copyObject() {
    return dup(new DSSection());
  }
  public DSSection dup( DSSection obj ) {
    super.dup(obj);
    obj.recordIndex = this.recordIndex;
    obj.dataStream = this.dataStream;
    obj.groupLevel = this.groupLevel;
    obj.groupValue = this.groupValue;
    obj.fullGroupValue = this.fullGroupValue;
    obj.noDBBuffer = this.noDBBuffer;
    return obj; 
  }
  
  void setLineWidth(int w){
    botLineWidth = w;
  }
  
  public void paint(Graphics g) {
    super.paint(g);
    boolean show = false;
    Propertiable pp = getPropertyByName("ShowBottomLine");
    if (pp != null) {
      show = ((Boolean)pp.getObject()).booleanValue();
    }
    
    if(show){
      int totalWidth = getBounds().width;
      // A width set through setLineWidth overrides the bounds width for the bottom line.
      if(botLineWidth != -1){
        totalWidth = botLineWidth;
      }
      g.setColor(Color.black);
      g.drawLine(0, getBounds().height-1, totalWidth-1, getBounds().height-1);    
    }
  }
  
  private GroupInfo[] groupInfos = null;
  public GroupInfo[] getGroupInfoChain(){
    // Cached after the first successful lookup; if peekGroupInfo throws, the error is logged, null
    // is returned and the next call tries again.
    if(groupInfos == null){
      JRecord rec = getRecord();
      Groupable gable = rec.getRecordModel().getGroupable();
      try {
        groupInfos = gable.peekGroupInfo(((DbInteger)rec.getCell(0)).value, groupLevel);
      } catch (DSException e) {
        if(JRLog.isError(2)){
          JRLog.error(2, e);
        }
      }
    }
    return groupInfos;
  }
  
  private ArrayList availableValues;
  public List getAvailableValues(){
    if(availableValues == null){
      // The list is created before the lookup, so after a failure the empty list stays cached and
      // later calls do not retry.
      availableValues = new ArrayList();
  	  JRecord rec = getRecord();
  	  Groupable gable = rec.getRecordModel().getGroupable();
  	  try {
  		DbValue[] values = gable.peekGroupValues(((DbInteger)rec.getCell(0)).value, groupLevel);
  		for(int i=0; i<values.length; i++){
  		  DbValueComparer comparer = new DbValueComparer();
  		  comparer.columnName = values[i].getColDesc().getColName();
  		  comparer.value = values[i];
  		  comparer.operator = DbValueComparer.getOperatorForName("=");
  		  availableValues.add(comparer);
  		}
  	  } catch (DSException e) {
        if(JRLog.isError(2)){
          JRLog.error(2, e);
        }
  	  }
    }

    return availableValues;
  }
  
  public int getGroupTreeIDX(){
    Containable parent = getParent();
    // Only a section whose parent is a DSSubReport has a group tree index; otherwise -1 is
    // returned.
    if(parent instanceof DSSubReport){
      return ((DSSubReport)parent).getGRootIdx();
    }
    return -1;
  }
  
  public int[][] getGroupPath(){
    int[][] result = null;
    try{
      JRecord rec = getRecord();
      // Without a record model there is nothing to locate, so null is returned.
      if(rec.getRecordModel() == null)
        return null;
      Groupable gable = rec.getRecordModel().getGroupable();
      int objType = getObjectType();
      int level = groupLevel;
      // Object types 519 and 527 look up the group location one level above groupLevel.
      if(objType == 519 || objType == 527){
        level--;
      }
      // Types 2561 and 2562 at level 0 or below skip the group lookup and return {{branch index},
      // {0}}, taking the branch index from the template's BranchIdx property.
      if((objType == 2561 || objType == 2562) && level <= 0){
        result = new int[2][1];
        result[0][0] = ((Number)getTemplate().getPropertyByName(
            PropertyNames.getDefinitionName(PropertyNames.BranchIdx)).getObject()).intValue();
        result[1][0] = 0;
      }else{
        result = gable.peekGroupLocation(((DbInteger)rec.getCell(0)).value, level);
      }
    }catch(DSException e){
      if(JRLog.isError(2)){
        JRLog.error(2, e);
      }
    }
    
    return result;
}  
  
  public void setNoDBBuffer(boolean noDBBuffer){
    this.noDBBuffer = noDBBuffer;
  }
  public boolean isNoDBBuffer(){
    return noDBBuffer;
  }

  public void setStartY(int startY){
    this.startY = startY;
  }
  public int getStartY(){
    return startY;
  } 
}
