/*
 * Points at another result on a page by storing the page number and an index path through the
 * container tree, so the target can be found again after reading. computePath builds the path from
 * a live target, and addElement follows it back down from the page. Older streams instead store a
 * section number and object count, which readProperties resolves by walking the section tree
 * before building the path.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.Containable;
import jet.util.IntVector;
import jet.util.TreeIterater;
import jet.util.VersionControlable;

/**
 * A reference to another result object.
 * <p>
 */
public final class DSReference extends JRObjectResult {
  
  JRObjectResult refObj;
  
  int pageNum = 0;
  
  /**
   * Ordered from the target upward: index[0] is the target's position in its parent, and the last
   * entry is the position of its topmost ancestor in the page.
   */
  int[] index; 
  int sectionNum = 0;
  int objectNum = 0;
  private int yPos = 0;
  
  /**
   * Walks up through the parents, recording each child's indexOf position, and stops at the first
   * DSPage; a target that is child 2 of a section which is child 1 of the page gives {2, 1}.
   */
  private void computePath(JRObjectResult target) {
    Object parentObj = target;
    Containable parent = target.getParent();
    DSPage page = null;
    IntVector path = new IntVector();
    while (parent != null) {
      path.addElement(parent.getChildren().indexOf(parentObj));
      if (parent instanceof DSPage) {
        page = (DSPage)parent;
        break;
      }
      parentObj = parent;
      parent = ((JRObjectResult)parent).getParent();
    }
    path.trimToSize();
    index = path.getAllElements();
    pageNum = page.getPageNum();
  }

  /**
   * set the object (graphics) reference by this DSReference object
   */
  public final void setRefData(JRObjectResult res) {
    refObj = res;
    this.computePath(res);
  }
  
  /**
   * return the object (graphics) referenced by this DSReference object
   */
  public final JRObjectResult getRefData() {
    // Each call returns a fresh copy moved to yPos, leaving the referenced object untouched.
    JRVisiableResult temp = (JRVisiableResult)refObj.copyObject();
    temp.setY(yPos);
    return temp;
  }
  
  /**
   * read a graphics from the <code>DataInput</code>.
   * @param str the DataInput to read from.
   * @param dss a reference to the DS structure.
   */
  protected final void readProperties(DataInput str, DSDataStreamable dss) throws IOException, JRStopEngineException {
    pageNum = str.readShort();
    int readVersion;
    DataStream ds = (DataStream)dss.getCommunicator().getDataStream(0);
    if (str instanceof VersionControlable) {
      DSPage page = ds.getPage(pageNum);
      readVersion = ((VersionControlable)str).getVersion();
      if(readVersion < 0x40020 && readVersion != 0){
        sectionNum = str.readShort();
        objectNum = str.readShort();
        // Steps the iterator objectNum + 1 times and keeps the last element, so objectNum 0
        // selects the first element the iterator returns.
        DSSection oldSection = (DSSection)page.getChildren().elementAt(sectionNum);
        TreeIterater ti = new TreeIterater(oldSection, false);
        Object o = null;
        for(int i=0;i<=objectNum;i++){
          o = ti.next();
        }
        refObj = (JRObjectResult)o;
        computePath(refObj);
      }else{
        // Path entries are stored as shorts; a length of 0 leaves index unset, and addElement then
        // returns null.
        short len = str.readShort();
        if(len > 0){
          index = new int[len];
          for(int i=0; i<len; i++){
            index[i] = str.readShort();
          }
        }
        refObj = addElement(page, index);
      }
      // yPos is present only after version 0x40410 or in version 0 streams; otherwise it keeps its
      // initial 0.
      if(readVersion > 0x40410 || readVersion == 0){
        yPos = str.readInt();
      }
    }
    
    if(ds.bufFile != null){
      ds.bufFile.seek(ds.bufFile.getPosition());
    }    
  }
  
  private static JRObjectResult addElement(DSPage page, int[] path){
    // Follows the path from its last entry to its first and returns null if the path is empty, a
    // step reaches a non-container, or an index is past the children; with {2, 1} it takes page
    // child 1, then that container's child 2.
    int len = (path == null) ? 0 : path.length;
    if(len < 1)
      return null;
    
    Object ret = page;
    Object parent = null;
    for(int i=len-1; i>=0; i--){
      if(!(ret instanceof DSContainable)){
        return null;
      }
      parent = ret;
      Vector vec = ((DSContainable)parent).getChildren();
      if(vec == null || vec.size() <= path[i]){
        return null;
      }
      ret = vec.elementAt(path[i]);
    }
    
    return (JRObjectResult)ret;
  }
  
  /**
   * write a graphics to the <code>DataOutput</code>.
   * @param str the DataOutput to write to.
   */
  protected final void writeProperties(DataOutput str) throws IOException {
    str.writeShort(pageNum);
    
    int len = (index == null) ? 0 : index.length;
    str.writeShort(len);
    for(int i=0; i<len; i++){
      str.writeShort(index[i]);
    }
    str.writeInt(yPos);
  }
  
  protected int propLength() {
    // Four bytes for the page number and path length shorts, two per path entry and four for yPos;
    // no superclass length is added, matching writeProperties, which writes no superclass fields.
    int len = 0;
    len += 4;
    if(index != null){
      len += 2 * index.length;
    }
    len += 4;
    return len;    
  }
  
  public final int getObjectType() {
    return 8192;
  }
  
  public Object copyObject() {
    return dup(new DSReference());
  }
  public DSReference dup( DSReference obj ) {
    super.dup(obj);
    obj.refObj = this.refObj;
    obj.pageNum = this.pageNum;
    obj.sectionNum = this.sectionNum;
    obj.objectNum = this.objectNum;
    // The path is copied so each object's index can change on its own, while refObj is shared.
    if(index != null){
      int len = index.length;
      int[] nIdx = new int[len];
      for(int i=0; i<len; i++){
        nIdx[i] = index[i];
      }
      obj.index = nIdx;
    }
    obj.yPos = yPos;
    return obj;
  }

  public int getYPos() {
    return yPos;
  }

  public void setYPos(int pos) {
    yPos = pos;
  }
}
