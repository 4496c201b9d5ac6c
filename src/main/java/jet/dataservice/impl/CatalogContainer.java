/*
 * Keeps a reference-counted registry of catalogs keyed by CatalogKey. Every call to regist adds
 * one to the key's count, and a catalog entry is created on the first call for that key. unregist
 * subtracts one and drops the entry when the count reaches zero. getCatalog and unregist throw
 * DSException 4170 for a key that is not registered. At trace level 7 a CallTrace is logged so
 * that the stack of the registering or unregistering caller is recorded.
 */
package jet.dataservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.universe.JetUUniverse;

public class CatalogContainer {

  private Hashtable objects = new Hashtable();

  public JetUUniverse getCatalog(CatalogKey key) throws DSException {
    // Not synchronized itself; it relies on Hashtable's own synchronized get.
    CatalogObject obj = (CatalogObject)objects.get(key);
    if(obj != null){
      return obj.getCatalog();
    }
    throw new DSException(4170, new Object[]{key});
  }

  public synchronized CatalogKey regist(CatalogKey key, JetUUniverse catalog) {
    assert catalog != null: "Regist a null catalog!";
    CatalogObject obj = (CatalogObject)objects.get(key);
    // For a key that is already present, the stored catalog is kept and the passed one is ignored,
    // but the count still goes up.
    if(obj == null){
      obj = new CatalogObject(catalog);
      objects.put(key, obj);
    }
    obj.increaseNum();
    if(JRLog.isTrace(5)){
      JRLog.trace(5,
          "Regist catalog hashcode:"+catalog.hashCode() +
          " CatalogKey:"+key+
          " Container:"+objects);
    }
    if(JRLog.isTrace(7)){
      JRLog.trace(7,
          new CallTrace("Who regist catalog hashcode: "+catalog.hashCode() +
          " CatalogKey:"+key+
          " Container:"+objects));
    }
    return key;
  }

  public synchronized void unregist(CatalogKey key) throws DSException {
    CatalogObject obj = (CatalogObject)objects.get(key);
    if(obj != null){
      obj.decreaseNum();
      // Example: two regist calls then two unregist calls give counts 2, 1 (kept) and 0 (removed).
      if(obj.getNum() <= 0){
        objects.remove(key);
      }
      if(JRLog.isTrace(5)){
        JRLog.trace(5,
            "Unregist catalog key:"+key+
            " CatalogObject:"+obj+
            " Container:"+objects);
      }
      if(JRLog.isTrace(7)){
        JRLog.trace(7,
            new CallTrace("Who unregist catalog key: "+key+
            " CatalogObject:"+obj+
            " Container:"+objects));
      }
    }
    else{
      throw new DSException(4170, new Object[]{key});
    }

  }

  void clear(){
    if(objects != null){
      objects.clear();
      objects = null;
    }
  }
}
