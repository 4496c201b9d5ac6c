/*
 * Keeps a back/forward history of filter-control selections. Four parallel lists (keys, values,
 * previousValues, savedFilters) hold one entry per selection, and currentIndex marks the last
 * applied entry, with -1 meaning none. setValue drops the entries above currentIndex and pushes a
 * new one; forwardFilterCtrlValue, backwardFilterCtrlValue and setCurrentIndex move currentIndex
 * and rewrite the shared currentValues map from the recorded values. currentValues must first be
 * created by setCurrentValues or initialize, because setValue and every navigation call read it.
 * getNavigatorStackInfo and refreshNavigatorStackInfo snapshot and restore the whole state.
 */
package jet.reportLogic.objectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class NavigatorInfo {
  /**
   * keys, values, previousValues and savedFilters always change together, so index i in each
   * describes the same pushed selection.
   */
  private LinkedList keys = new LinkedList();
  private LinkedList values = new LinkedList();
  private LinkedList previousValues = new LinkedList();
  private HashMap currentValues = null;
  /**
   * Each element is null or a map of the other keys' values that the push at that index overwrote,
   * kept to restore them on a backward step.
   */
  private LinkedList savedFilters = new LinkedList();
  private int currentIndex = -1;
  /**
   * The history holds at most stackSize+1 entries, because setValue keeps pushing while
   * currentIndex < stackSize; with the default 0 it holds one.
   */
  private int stackSize = 0;

  public void setStackSize(int s) {
    stackSize = s;
  }

  public void setCurrentValues(Map m) {
    if (m == null)
      currentValues = new HashMap();
    else
      currentValues = new HashMap(m);
  }

  public void setValue(Object o, Object v) {
    setValue(o, v, null);
  }

  public void setValue(Object o, Object v, Map savedFilterValues) {
    int i = keys.size()-1;
    // Entries above currentIndex go first, so a new selection after stepping back discards the
    // forward history; removing from the end leaves mergeSaved no successor, so it does nothing
    // here.
    for ( ; i>currentIndex; i--) removeEntry(i);
    // Example with stackSize 2: calls at index -1, 0 and 1 grow the list to 3 entries at index 2;
    // the next call drops the oldest and pushes, so there are still 3 entries and the index stays
    // 2.
    if (currentIndex < stackSize) {
      pushEntry(o, v, currentValues.get(o), savedFilterValues);
      currentIndex++;
    } else {
      Object previousValue = currentValues.get(o);
      removeOldest();
      pushEntry(o, v, previousValue, savedFilterValues);
    }
  }
  private void removeEntry(int n) {
    keys.remove(n);
    values.remove(n);
    previousValues.remove(n);
    // The removed entry's saved values are folded into the entry that now takes index n, so
    // stepping back past that successor still restores the older values.
    mergeSaved((Map)(savedFilters.remove(n)), n);
  }

  private void removeOldest() {
    keys.removeFirst();
    values.removeFirst();
    previousValues.removeFirst();
    mergeSaved((Map)(savedFilters.removeFirst()), 0);
  }

  /**
   * For each saved key: if the successor already saved it, the removed (older) value replaces it.
   * If it is the successor's own key, it becomes the successor's previous value. Otherwise it is
   * added. A null map or no successor changes nothing.
   */
  private void mergeSaved(Map toSave, int index) {
    if (toSave == null || index < 0) return;
    if (index > savedFilters.size()-1) return;
    HashMap exist = (HashMap)savedFilters.get(index);
    if (exist == null) {
      exist = new HashMap();
      savedFilters.set(index, exist);
    }
    Object myKey = keys.get(index);
    Iterator it = toSave.keySet().iterator();
    while (it.hasNext()) {
      Object key = it.next();
      if (!exist.containsKey(key)) {
        if (!key.equals(myKey))
          exist.put(key, toSave.get(key));
        else
          previousValues.set(index, toSave.get(key));
      } else {
        exist.put(key, toSave.get(key));
      }
    }
  }

  /**
   * The key's prior current value is read before currentValues is overwritten. For each key in
   * savedFilterValues, the old current value goes into toSave before the new one is written.
   * toSave, or null, is always appended so savedFilters stays aligned.
   */
  private void pushEntry(Object k, Object v, Object previousV, Map savedFilterValues) {
    keys.add(k);
    values.add(v);
    previousValues.add(previousV);
    currentValues.put(k, v);
    HashMap toSave = null;
    if (savedFilterValues != null) {
      toSave = new HashMap();
      Iterator it = savedFilterValues.keySet().iterator();
      while (it.hasNext()) {
        Object key = it.next();
        Object oldValue = currentValues.get(key);
        toSave.put(key, oldValue);
        currentValues.put(key, savedFilterValues.get(key));
      }
    }
    savedFilters.add(toSave);
  }

  private void clearStacks() {
    keys.clear();
    values.clear();
    previousValues.clear();
    savedFilters.clear();
  }

  public Object getValue(Object key) {
    return currentValues.get(key);
  }

  /**
   * The next entry is re-applied: its value goes back into currentValues, and each key it saved is
   * reset to an empty OnScreenFilterValue, not to the value that push wrote. At the top the index
   * stays at size-1.
   */
  public void forwardFilterCtrlValue() {
    currentIndex++;
    if (currentIndex >= keys.size()-1) currentIndex = keys.size()-1;
    currentValues.put(getFilterCtrlName(currentIndex), getValueAt(currentIndex));
    Map saved = copySaved(currentIndex);
    if (saved != null) {
      Iterator it = saved.keySet().iterator();
      while (it.hasNext()) {
        Object key = it.next();
        currentValues.put(key, new OnScreenFilterValue(false, null, false));
      }
    }
  }

  public void backwardFilterCtrlValue() {
    // Undoes the entry at currentIndex by restoring its key's previous value and every value it
    // saved, then steps down, never below -1.
    currentValues.put(getFilterCtrlName(currentIndex), getPreviousAt(currentIndex));
    Map saved = copySaved(currentIndex);
    if (saved != null) {
      Iterator it = saved.keySet().iterator();
      while (it.hasNext()) {
        Object key = it.next();
        currentValues.put(key, saved.get(key));
      }
    }
    currentIndex--;
    if (currentIndex <= -1) currentIndex = -1;
  }

  public void clearFilterCtrlValue() {
    clearStacks();
    currentValues.clear();
    currentIndex = -1;
  }

  public void clearFilterCtrlValue(Object filterCtrlName) {
    // Walking from the newest entry down means removals never shift indices still to visit.
    for (int i=keys.size()-1; i>=0; i--) {
      Object key = keys.get(i);
      if (key.equals(filterCtrlName)) {
        // An entry at or below currentIndex moves the index down; if it is the current entry, its
        // saved values are restored first, as a backward step would do.
        if (currentIndex >= i) {
          if (currentIndex == i) {
            Map saved = copySaved(currentIndex);
            if (saved != null) {
              Iterator it = saved.keySet().iterator();
              while (it.hasNext()) {
                Object key2 = it.next();
                currentValues.put(key2, saved.get(key2));
              }
            }
          }
          currentIndex--;
        }
        removeEntry(i);
      }
    }
    // The key is then dropped from currentValues and from every saved map, so no later backward
    // step brings it back.
    currentValues.remove(filterCtrlName);
    removeSavedKey(filterCtrlName);
  }

  private void removeSavedKey(Object key) {
    for (int i=0; i<keys.size(); i++) {
      Map saved = (Map)savedFilters.get(i);
      if (saved == null || saved.size() == 0) continue;
      Iterator it = saved.keySet().iterator();
      while (it.hasNext()) {
        Object dataKey = it.next();
        if (dataKey.equals(key)) {
          saved.remove(dataKey);
          // Stopping right after the removal avoids advancing an iterator over a map that has just
          // changed, which would throw ConcurrentModificationException.
          break;
        }
      }
    }
  }

  public int size() {
    return keys.size();
  }

  public Object getFilterCtrlName(int n) {
    if (n > -1 && n < keys.size())
      return keys.get(n);
    return null;
  }

  private Object getValueAt(int n) {
    if (n > -1 && n < keys.size())
      return values.get(n);
    return null;
  }

  private Object getPreviousAt(int n) {
    if (n > -1 && n < keys.size())
      return previousValues.get(n);
    return null;
  }

  /**
   * Returns a shallow copy, so callers can iterate it while currentValues changes; returns null
   * when the index is out of range or the entry saved nothing.
   */
  private Map copySaved(int index) {
    if (index > -1 && index < keys.size()) {
      Map myMap = (Map)savedFilters.get(index);
      if (myMap != null) {
        Map toReturn = new HashMap();
        toReturn.putAll(myMap);
        return toReturn;
      }
      return null;
    }
    return null;
  }

  public int getCurrentIndex() {
    return currentIndex;
  }

  /**
   * Clamps to [-1, size-1], then replays entries one by one: forward from oldIndex+1 to the new
   * index, or backward from oldIndex down to index+1. Example: moving from 3 to 1 undoes entry 3
   * and then entry 2, so the older saved values are written last.
   */
  public void setCurrentIndex(int index) {
    int oldIndex = currentIndex;
    currentIndex = index;
    if (currentIndex < -1) currentIndex = -1;
    if (currentIndex >= keys.size()-1) currentIndex = keys.size()-1;
    if (currentIndex > oldIndex) {
      for (int i=oldIndex+1; i<=currentIndex; i++) {
        currentValues.put(getFilterCtrlName(i), getValueAt(i));
        Map saved = copySaved(i);
        if (saved != null) {
          Iterator it = saved.keySet().iterator();
          while (it.hasNext()) {
            Object key = it.next();
            currentValues.put(key, new OnScreenFilterValue(false, null, false));
          }
        }
      }
    } else if (currentIndex < oldIndex) {
      for (int i=oldIndex; i>currentIndex; i--) {
        currentValues.put(getFilterCtrlName(i), getPreviousAt(i));
        Map saved = copySaved(i);
        if (saved != null) {
          Iterator it = saved.keySet().iterator();
          while (it.hasNext()) {
            Object key = it.next();
            currentValues.put(key, saved.get(key));
          }
        }
      }
    }
  }

  public void initialize(Object key, Object o) {
    if (key == null) return;
    if (currentValues == null) currentValues = new HashMap();
    currentValues.put(key, o);
  }

  /**
   * The six elements sit at fixed positions (keys, values, previousValues, currentValues, index,
   * saved maps), which refreshNavigatorStackInfo reads back by position; the lists and the map are
   * shallow clones.
   */
  public List getNavigatorStackInfo() {
    List result = new ArrayList();
    result.add(keys.clone());
    result.add(values.clone());
    result.add(previousValues.clone());
    result.add(currentValues.clone());
    result.add(Integer.valueOf(currentIndex));
    LinkedList newSaved = new LinkedList();
    for (int i=0; i<savedFilters.size(); i++) {
      newSaved.add(copySaved(i));
    }
    result.add(newSaved);
    return result;
  }

  public void refreshNavigatorStackInfo(List info) {
    // Clearing first empties every stack and currentValues, so the addAll calls replace the old
    // state instead of appending to it; currentValues must already exist.
    clearFilterCtrlValue();
    keys.addAll((LinkedList)info.get(0));
    values.addAll((LinkedList)info.get(1));
    previousValues.addAll((LinkedList)info.get(2));
    currentValues.putAll((HashMap)info.get(3));
    currentIndex = (Integer)info.get(4);
    savedFilters.addAll((LinkedList)info.get(5));
  }

  /**
   * Shallow copy that refreshCurrentValues can later put back in full.
   */
  public HashMap getCurrentValues() {
    return (HashMap)currentValues.clone();
  }

  public void refreshCurrentValues(HashMap currentValsBackup) {
    currentValues.clear();
    currentValues.putAll(currentValsBackup);
  }
}
