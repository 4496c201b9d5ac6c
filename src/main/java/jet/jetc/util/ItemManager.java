/*
 * Keeps a bounded, least-recently-used cache of ObjectItem entries. The Hashtable maps each key to
 * its item, and the LinkedList holds the same keys from least to most recently used. Every public
 * method is synchronized, so the two collections change together. A lookup scans the list with
 * equals, and a hit moves its key to the tail. When the cache is full, the first item from the
 * head that can be freed is dropped. Nothing is stored until the manager is enabled and its size
 * is above zero.
 */
package jet.jetc.util;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class ItemManager {
  /**
   * This starts at 0, so hasRoom fails and nothing is stored until setManagerSize or
   * increaseSizeTo raises it.
   */
  private int maxSize = 0;
  private boolean enabled = false;
  Hashtable items = new Hashtable();
  LinkedList itemOrder = new LinkedList();

  /**
   * A miss returns a fresh ObjectItem that is not stored when the manager is disabled or full with
   * nothing to evict, so a caller always gets an item.
   */
  synchronized public ObjectItem getObjectItem(Object itemKey) {
    Object key = findKey(itemKey);

    if (key != null) {
      canFree(key);
      return (ObjectItem) items.get(key);
    }

    ObjectItem item = null;
    if (enabled) {
      item = createItem(normalize(itemKey));
    }

    if (item == null) {
      item = new ObjectItem();
    }
    return item;
  }

  synchronized public ObjectItem removeObjectItem(Object itemKey) {
    Object key = findKey(itemKey);

    if (key != null)
      return removeItem(key);
    else
      return null;
  }

  /**
   * Unlike getObjectItem, this returns null when the manager is disabled or no room can be made. A
   * returned item gets setForceHold(true).
   */
  synchronized public ObjectItem putObjectItem(Object itemKey) {
    if (!enabled)
      return null;

    Object key = findKey(itemKey);

    if (key != null) {
      canFree(key);
      ObjectItem item = (ObjectItem) items.get(key);
      item.setForceHold(true);
      return item;
    }

    ObjectItem item = createItem(normalize(itemKey));
    if (item != null)
      item.setForceHold(true);

    return item;
  }

  private ObjectItem createItem(Object key) {
    if (!hasRoom())
      if (!evictOne())
        return null;

    ObjectItem item = new ObjectItem();
    items.put(key, item);
    itemOrder.addLast(key);
    item.setInManager(true);

    return item;
  }

  private ObjectItem removeItem(Object key) {
    itemOrder.remove(key);
    ObjectItem item = (ObjectItem) items.remove(key);
    item.setInManager(false);
    item.clearContent();

    return item;
  }

  private void clearAll() {
    Iterator it = itemOrder.iterator();
    Object key;
    ObjectItem item;

    while (it.hasNext()) {
      key = it.next();
      item = (ObjectItem) items.get(key);
      item.setInManager(false);
      item.clearContent();
    }

    itemOrder.clear();
    items.clear();
  }

  /**
   * Moves the key to the tail, so it counts as most recently used and eviction reaches it last.
   */
  private void canFree(Object key) {
    itemOrder.remove(key);
    itemOrder.addLast(key);
  }

  private Object findKey(Object itemKey) {
    Object normalKey = normalize(itemKey);
    Iterator it = itemOrder.iterator();
    Object key;

    while (it.hasNext()) {
      key = it.next();
      if (key.equals(normalKey))
        return key;
    }

    return null;
  }

  private Object normalize(Object key) {
    return key;
  }

  private Object keyOf(Object normalKey) {
    return normalKey;
  }

  /**
   * Example: with maxSize 2 and two keys stored, 2 + 1 <= 2 is false, so createItem must evict an
   * entry first.
   */
  private boolean hasRoom() {
    return itemOrder.size() + 1 <= maxSize;
  }

  /**
   * Scans from the head, least recently used first, and evicts only the first item whose canFree()
   * is true. It returns false when no item qualifies.
   */
  private boolean evictOne() {
    Iterator it = itemOrder.iterator();
    Object keyToRemove = null;
    Object key;
    ObjectItem item;

    while (it.hasNext()) {
      key = it.next();
      item = (ObjectItem) items.get(key);
      if (item.canFree()) {
        keyToRemove = key;
        break;
      }
    }

    if (keyToRemove == null)
      return false;

    removeItem(keyToRemove);
    return true;
  }

  /**
   * A size that is not above the current entry count is ignored, so entries are never dropped
   * here; with 3 entries, setManagerSize(2) changes nothing.
   */
  synchronized public void setManagerSize(int size) {
    if (size > itemOrder.size())
      maxSize = size;
  }

  synchronized public void increaseSizeTo(int size) {
    if (size > maxSize)
      maxSize = size;
  }

  synchronized public void setEnable(boolean enable) {
    enabled = enable;
    if(!enabled)
      clearAll();
  }

  synchronized public Vector getCachedKeys() {
    Vector keys = new Vector(itemOrder.size());

    Iterator it = itemOrder.iterator();
    while (it.hasNext())
      keys.add(keyOf(it.next()));

    return keys;
  }

  /**
   * Null arguments act as wildcards, so only the non-null ones must match, and all three null
   * empties the cache. Every stored key must be a CacheKey here. Matches are gathered first and
   * removed afterward, because removing from itemOrder while its iterator runs would make the next
   * call to next() throw.
   */
  synchronized protected void removeObjectItem(File file, Locale locale, String stylenName) {
    if (file == null && locale == null && stylenName == null) {
      clearAll();
      return;
    }

    Iterator iter = itemOrder.iterator();
    List list = new Vector();
    CacheKey key;
    File f;
    Locale l;
    String s;

    while (iter.hasNext()) {
      key = (CacheKey) keyOf(iter.next());
      f = key.getFile();
      l = key.getLocale();
      s = key.getStyleName();

      if (file == null) {
        if (locale == null) {
          if (s.equals(stylenName))
            list.add(key);
        }
        else if (stylenName == null) {
          if (l.equals(locale))
            list.add(key);
        }
        else {
          if (s.equals(stylenName) && l.equals(locale))
            list.add(key);
        }
      }
      else {
        if (locale == null) {
          if (stylenName == null) {
            if (f.equals(file))
              list.add(key);
          }
          else if (s.equals(stylenName) && f.equals(file))
            list.add(key);
        }
        else {
          if (stylenName == null) {
            if (l.equals(locale) && f.equals(file))
              list.add(key);
          }
          else if (f.equals(file) && l.equals(locale) && s.equals(stylenName))
            list.add(key);
        }
      }
    }

    for (int i = 0; i < list.size(); i++)
      removeItem(list.get(i));
  }
}
