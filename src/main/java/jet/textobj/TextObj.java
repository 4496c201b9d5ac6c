/*
 * A tree node that keeps its children in a doubly linked list and forwards list operations to it,
 * setting the owner of each added, appended or inserted child to this node. split cuts the list
 * and puts the tail into a shallow clone placed right after this node in its owner, so one node
 * becomes two siblings with the same properties. isAdded is true exactly when there are children,
 * and a deep clone copies every child under the clone. toRTF writes the properties, then each
 * child, with no enclosing group.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import jet.log.JRLogger;

public class TextObj extends Obj implements DLLBufable {
  DLLBuf texts = new DLLBuf();

  public DblLinkable getHead() {return texts.getHead();}
  public DblLinkable getTail() {return texts.getTail();}
  public int size() {return texts.size();}
  public Object objAt(int index) {return texts.objAt(index);}
  public int indexOf(Object obj) {return texts.indexOf(obj);}
  public int indexOf(Object obj, int start) {
    return texts.indexOf(obj, start);
  }
  public boolean isEmpty() {return texts.isEmpty();}
  public void append(DblLinkable linkable, DblLinkable except) {
    texts.append(linkable, except);
    ((Obj)linkable).setOwner(this);
  }
  public void append(DblLinkable linkable) {
    texts.append(linkable);
    ((Obj)linkable).setOwner(this);
  }
  public void add(DblLinkable linkable) {
    texts.add(linkable);
    ((Obj)linkable).setOwner(this);
  }
  public void insert(DblLinkable linkable, DblLinkable pos) {
    texts.insert(linkable, pos);
    ((Obj)linkable).setOwner(this);
  }
  public void insert(DblLinkable linkable) {
    texts.insert(linkable);
    ((Obj)linkable).setOwner(this);
  }
  public void insert(DblLinkable linkable, int pos) {
    texts.insert(linkable, pos);
    ((Obj)linkable).setOwner(this);
  }
  public void replace(DblLinkable oldLinkable, DblLinkable newLinkable) {
    texts.replace(oldLinkable, newLinkable);
    ((Obj)oldLinkable).setOwner(this);
  }
  public void remove(DblLinkable linkable) {remove(linkable, false);}
  /**
   * With isDeep, emptying this node removes it from its owner, which can cascade. Example:
   * removing a paragraph's last child removes the paragraph, and then its section if that becomes
   * empty too.
   */
  public void remove(DblLinkable linkable, boolean isDeep) {
    texts.remove(linkable);             // first, remove it from children
    if (isDeep && isEmpty() && getOwner() != null) {
      ((DLLBufable)getOwner()).remove(this, true);
    }
  }
  public void removeAll() {texts.removeAll();}
  /**
   * Returns null when the split point is the head, because this node would be left empty.
   * Otherwise the clone takes the split-off list and is appended right after this node in the
   * owner; with no owner the clone is returned detached.
   */
  public Obj split(DblLinkable linkable) {
    if (linkable == texts.getHead())
      return null;                      // do not create empty seg
    else {
      DLLBuf texts = this.texts.split(linkable);
      // The clone's list is replaced by the split-off part, so the two nodes never share children.
      TextObj cloned = (TextObj)shallowClone();
      cloned.texts = texts;
      if (owner != null) ((DLLBufable)owner).append(cloned, this);
      return cloned;
    }
  }

  public boolean isAdded() {return !texts.isEmpty();}

  public DLLBuf getTexts() {return texts;}

  public Obj deepClone(DLLBufable parent, boolean recursive) {
    TextObj cloned = (TextObj)super.deepClone(parent, recursive);
    copyTextsTo(cloned, recursive);
    return cloned;
  }

  public void copyTextsTo(TextObj target, boolean recursive) {
    for (int i = 0; i < texts.size(); i++)
      ((Obj)texts.objAt(i)).deepClone(target, recursive);
  }

  // direct children collected into a new vector
  public Vector getInspChildren() {
    Vector vector = new Vector();
    for(int i = 0; i<texts.size(); i++) vector.addElement(texts.objAt(i));
    return vector;
  }

  public void toRTF(DataOutputStream out) throws IOException {
    propsToRTF(out);
    textsToRTF(out);
  }

  void textsToRTF(DataOutputStream out) throws IOException {
    for (Obj text = (Obj)getHead(); text != null;
      text = (Obj)text.getNext())
      text.toRTF(out);
  }

  private static JRLogger
    logger = JRLogger.getLogger(TextObj.class.getName());
  public void dump(int level, boolean recursive) {
    super.dump(level, recursive);
    for (int i = 0; i < texts.size(); i++)
      ((Obj)texts.objAt(i)).dump(level + 1, recursive);
  }

  public void dumpLink() {
    JRLogger logger = TextObj.logger;
  }

  public void verify() {}
}
