/*
 * A named destination that owns an ordered doubly linked list of child objects and writes itself
 * as an RTF group. add, append and insert also set the child's owner to this destination, so
 * ownership follows list membership. Deep removal walks upward, removing this destination from its
 * owner once it becomes empty. toRTF emits an opening brace, a \* marker for extension
 * destinations, the control word built from the name and version, then the properties, each child
 * in list order, and a closing brace.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

public class TextDest extends Dest
  implements DLLBufable {
  /**
   * Set only by add and never reset; unlike TextObj, isAdded here does not check for children.
   */
  boolean added = false;

  /**
   * Appended to the control word by toRTF, so a destination named rtf with the default writes
   * {\rtf10.
   */
  protected int version = 10;
  DLLBuf texts = new DLLBuf();
  DLLBuf frames = new DLLBuf();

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
    added = true;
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
   * With isDeep, an emptied destination asks its owner to remove it too, possibly cascading
   * further up. The owner must implement DLLBufable, or the cast fails.
   */
  public void remove(DblLinkable linkable, boolean isDeep) {
    texts.remove(linkable);             // first, remove it from children
    if (isDeep && isEmpty() && getOwner() != null)
      ((DLLBufable)getOwner()).remove(this, true);
  }
  public void removeAll() {texts.removeAll();}
  public DLLBuf split(DblLinkable linkable) {return texts.split(linkable);}

  public boolean isAdded() {return added;}

  public DLLBuf getTexts() {return texts;}

  /**
   * version is copied explicitly after the superclass clone, then each child is deep-cloned with
   * the copy as parent.
   */
  public Obj deepClone(DLLBufable parent, boolean recursive) {
    TextDest cloned = (TextDest)super.deepClone(parent, recursive);
    cloned.version = version;
    copyTextsTo(cloned, recursive);
    return cloned;
  }
  void copyTextsTo(TextDest target, boolean recursive) {
    for (int i = 0; i < texts.size(); i++)
      ((Obj)texts.objAt(i)).deepClone(target, recursive);
    for (int i = 0; i < frames.size(); i++);
  }

  public void toRTF(DataOutputStream out) throws IOException {
    out.write('{');
    if (isExt)
      out.writeBytes("\\*");
    out.write('\\');
    out.writeBytes(getName());
    out.writeBytes("" + version);
    propsToRTF(out);
    textsToRTF(out);
    out.write('}');
  }

  void textsToRTF(DataOutputStream out) throws IOException {
    for (Obj text = (Obj)getHead(); text != null;
      text = (Obj)text.getNext())
      text.toRTF(out);
  }

  public void dump(int level, boolean recursive) {
    super.dump(level, recursive);
    for (int i = 0; i < texts.size(); i++)
      ((Obj)texts.objAt(i)).dump(level + 1, recursive);
  }

  public void verify() {}
}
