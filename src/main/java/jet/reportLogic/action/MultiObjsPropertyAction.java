package jet.reportLogic.action;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.ireport.IDataContainer;
import jet.report.JetRptObject;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.util.IntVector;

/**
 * Undoable action that edits property values or edit flags of several objects at once.
 */
public class MultiObjsPropertyAction extends AtomicAction implements Editable, UndoRedoable{

  public static final int VALUE_CHGBYOTHER = 0;
  public static final int VALUE_CHGBYFMTT = 1;
  public static final int VALUE_CHGBYBL = 2;
  public static final int VALUE_NORMAL = -1;

  private final static int CHG_BY_OTHER = 0;
  private final static int CHG_BY_FMTT = 1;
  private final static int CHG_BY_BL = 2;

  private JetObject root;
  private List objects;
  private Hashtable values;
  private Hashtable changeTypes;
  private Hashtable editFlags;

  private Hashtable savedByPos;
  private Hashtable checkedPos;

  private ViewLogic viewLogic;

  public static final int PROPERTY_LEVEL_DEFAULT = 0;
  public static final int PROPERTY_LEVEL_USER = 1;

  private int editMode = 0;//0: for properties, 1: for edit flags

  private List dataSetResults = new ArrayList();

  private boolean redoable;
  private boolean undoable;

  public MultiObjsPropertyAction() {
    super(-1);
    viewLogic = ObjectLogicFactory.getViewLogic();
  }

  private void init(JetObject root) {
    this.root = root;
    objects = new Vector();
    values = new Hashtable();
    changeTypes = new Hashtable();
    editFlags = new Hashtable();
    savedByPos = new Hashtable();
    checkedPos = new Hashtable();
  }

  private void collectObjects(List objs) {
    Iterator itr = objs.listIterator();
    while (itr.hasNext()) {
      JetObject obj = (JetObject) itr.next();
      objects.add(obj);

      int[] depth = checkPos(obj);
      savedByPos.put( encodePos(depth), new Vector());

      JetRptReport dummy = JetRptReport.getReport(obj);
      if (dummy == null) {
        continue;
      }
      Hashtable props = viewLogic.getViewCompProps(dummy, dummy.getCurViewName());
      if (props.containsKey(obj)) {
        Hashtable curValues = (Hashtable) props.get(obj);

        Iterator keys = values.keySet().iterator();
        while (keys.hasNext()) {
          String key = (String) keys.next();
          JetProperty p = obj.nameToProperty(key);
          if (p == null || p.toUnitString() == null) {
            continue;
          }
          if (curValues.contains(p.toUnitString())) {
            checkedPos.put(posKey(depth, key), new Integer(1));
          }
        }
      }
    }
  }

//property edit
  public void prepareEditProperty(JetObject root, List objects,
                                  Hashtable values, Hashtable changeTypes, Hashtable editFlags) {
    init(root);
    this.values.putAll(values);
    this.changeTypes.putAll(changeTypes);
    this.editFlags.putAll(editFlags);
    collectObjects(objects);
  }

//property edit
  public void prepareEditProperty(JetObject root, List objects,
                                  String key, String value, int changeByType) {
    prepareEditProperty(root, objects, key, value, changeByType, VALUE_NORMAL);
  }

//property edit
  public void prepareEditProperty(JetObject root, List objects,
                                  String key, String value, int changeByType, int editFlag) {
    init(root);
    this.values.put(key, value);
    if (changeByType >= 0) {
      this.changeTypes.put(key, new Integer(changeByType));
    }
    if (editFlag > 0) {
      this.editFlags.put(key, new Integer(editFlag));
    }
    collectObjects(objects);
  }

  public void prepareEditEditFlag(JetObject root, List objects, List keys, int editFlag) {
    init(root);
    editMode = 1;
    Iterator itr = keys.iterator();
    while (itr.hasNext()) {
      String key = (String) itr.next();
      editFlags.put(key, editFlag);
    }
    collectObjects(objects);
  }

  @Override
  public Object doAtomicAction() {
    edit();

    addResultInfos();
    return objects;
  }

  @Override
  public Object undo() {
    if (editMode == 1) {
      undoEditFlags();
    } else {
      undoChanges();
    }
    addResultInfos();
    return objects;
  }

  private void undoChanges() {
    dataSetResults.clear();
    boolean lastIsIDataContainer = false;
    DataSet lastUsedDataSet = null;
    Iterator itr = savedByPos.entrySet().iterator();
    while (itr.hasNext()) {
      Map.Entry o = (Map.Entry) itr.next();
      int[] depth = decodePos( (String) o.getKey());
      JetObject obj = getObjAtPos(root, depth);
      if(needsDataSet(obj)){
        lastIsIDataContainer = true;
        lastUsedDataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet((IDataContainer)obj);
      }
      Iterator itr2 = ( (List) o.getValue()).listIterator();
      while (itr2.hasNext()) {
        PropValue value = (PropValue) itr2.next();
        Object[] snapshot = splitPropValue(value);
        JetProperty prop = obj.nameToProperty( (String) snapshot[0]);
        prop.setEditFlag( Integer.parseInt( (String) snapshot[1]));

        if (Boolean.valueOf( (String) snapshot[2]).booleanValue()) {
          prop.loadFullChangeBy( (String) snapshot[3]);
        } else {
          if (prop.isChangeByOther()) {
            prop.setChangeByObject(null);
          }
          if (prop.isChagneByFmtt()) {
            prop.setChangeByFmtt(null);
          }
          if (prop.isChangeByBL()) {
            prop.setChangeByBL(null);
          }
          if ( !(snapshot[3] instanceof String) && snapshot[3] != null) {
            prop.setObject(snapshot[3]);
          } else {
            prop.setUnitValue( (String) snapshot[3]);
          }
        }

        Integer ig = (Integer) checkedPos.get(posKey(depth, (String) snapshot[0]));
        int checked = ig == null ? 0 : ig.intValue();
        if (obj instanceof JetRptObject) {
          if (checked == 1) {
            viewLogic.setProperty( (JetRptObject) obj, prop);
          } else {
              viewLogic.removeViewProperty( (JetRptObject) obj, prop);
          }
        }
      }
      if(lastIsIDataContainer){
        DataSet newUsedDataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet((IDataContainer)obj);
        dataSetResults.addAll(this.processUsedDataSetAfterChangeDataset(obj,lastUsedDataSet,newUsedDataSet));
        lastIsIDataContainer = false;
      }
    }
    undoable = false;
    redoable = true;
  }

  private void undoEditFlags() {
    Iterator itr = savedByPos.entrySet().iterator();
    while (itr.hasNext()) {
      Map.Entry o = (Map.Entry) itr.next();
      int[] depth = decodePos( (String) o.getKey());
      JetObject obj = getObjAtPos( root, depth);

      Iterator itr2 = ( (List) o.getValue()).listIterator();
      while (itr2.hasNext()) {
        PropValue value = (PropValue) itr2.next();
        Object[] snapshot = splitPropValue( value);
        JetProperty prop = obj.nameToProperty( (String) snapshot[0]);
        prop.setEditFlag( Integer.parseInt( (String) snapshot[1]));
      }
    }
    undoable = false;
    redoable = true;
  }

  private class PropValue {
    Object value;
    String other;
  }

  /* char \a = 7 */
  private PropValue snapshot(JetProperty prop) {
    PropValue o = new PropValue();
    StringBuffer bf = new StringBuffer();
    bf.append(prop.getName()).append('\u0007');
    bf.append(prop.getEditFlag()).append('\u0007');
    if (prop.isChagneByFmtt() || prop.isChangeByBL() || prop.isChangeByOther()) {
      bf.append(Boolean.TRUE);
      o.other = bf.toString();
      o.value = prop.saveFullChangeBy();
    } else {
      bf.append(Boolean.FALSE);
      o.other = bf.toString();
      o.value = prop.getObject();
    }
    return o;
  }

  private Object[] splitPropValue(PropValue pv) {
    String other = pv.other;
    int idx = other.indexOf('\u0007');
    String name = other.substring(0, idx);
    other = other.substring(idx + 1);
    idx = other.indexOf('\u0007');
    String editFlag = other.substring(0, idx);
    other = other.substring(idx + 1);
    idx = other.indexOf('\u0007');
    String isXLS = other.substring(idx + 1);
    return new Object[] {name, editFlag, isXLS, pv.value};
  }

  protected int[] checkPos(JetObject o) {
    JetObject obj = o;
    JetObject parent = (JetObject) obj.getParent();
    IntVector iv = new IntVector();
    while (parent != null) {
      if (obj instanceof JetRptTabularCell) {
        iv.addElement( ( (JetRptTabularCell) obj).cellId.get());
      } else {
        iv.addElement(getIndexOfChildInParent(obj));
      }
      obj = parent;
      if (parent == root) {
        break;
      }
      parent = (JetObject) obj.getParent();
    }
    int[] res = new int[iv.size()];
    int j = res.length - 1;
    for (int i = 0; i <= j; i++, j--) {
      res[i] = iv.elementAt(j);
      res[j] = iv.elementAt(i);
    }
    return res;
  }

  private String posKey(int[] depth, String key) {
    StringBuffer bf = new StringBuffer();
    for (int i = 0; i < depth.length; i++) {
      bf.append(depth[i]).append(",");
    }
    bf.append(key);
    return bf.toString();
  }

  private String encodePos(int[] pos) { //the first is length of pos, then separated by ','
    StringBuffer bf = new StringBuffer();
    bf.append(pos.length).append('\u0007');
    for (int i = 0; i < pos.length; i++) {
      bf.append(pos[i]);
      if (i < pos.length - 1) {
        bf.append(",");
      }
    }
    return bf.toString();
  }

  private int[] decodePos(String key) {
    int idx = key.indexOf('\u0007');
    int[] pos = new int[Integer.parseInt(key.substring(0, idx))];
    key = key.substring(idx + 1);
    StringTokenizer st = new StringTokenizer(key, ",");
    int i = 0;
    while (st.hasMoreTokens()) {
      pos[i] = Integer.parseInt(st.nextToken());
      i++;
    }
    return pos;
  }

  private void applyChangeType(JetProperty prop, Object value, int kind, int editFlag) {
    switch (kind) {
      case CHG_BY_OTHER:
        prop.setChangeByObject(value);
        break;
      case CHG_BY_FMTT:
        prop.setChangeByFmtt(value);
        break;
      case CHG_BY_BL:
        prop.setChangeByBL(value);
        break;
      default:
        prop.setChangeByObject(null);
        if ( (value instanceof String) || value == null) {
          prop.setUnitValue( (String) value);
        } else {
          prop.setObject(value);
        }
    }
    if (editFlag != VALUE_NORMAL) {
      prop.setEditFlag(editFlag);
    }
  }

  @Override
  public void edit() {
      if (editMode == 1) {
      applyEditFlags();
      } else {
      applyValues();
      }
}

  private void applyValues() {
    dataSetResults.clear();
    Iterator itr = objects.listIterator();
    boolean lastIsIDataContainer = false;
    DataSet lastUsedDataSet = null;
    while (itr.hasNext()) {
      JetObject obj = (JetObject) itr.next();
      List editFlagKeys = new Vector(editFlags.keySet());
      // only edit the properties in values variable.
      Iterator itr2 = values.entrySet().iterator();
      if(needsDataSet(obj)){
        lastIsIDataContainer = true;
        lastUsedDataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet((IDataContainer)obj);
      }
      while (itr2.hasNext()) {
        Map.Entry entry = (Map.Entry) itr2.next();
        String propertyName = (String) entry.getKey();

        if (editFlags.containsKey(propertyName)) {
          editFlagKeys.remove(propertyName);
        }

        JetProperty prop = obj.nameToProperty(propertyName);
        if (prop == null) {
            continue;
        }

        ( (List) savedByPos.get(encodePos(checkPos(obj)))).add( snapshot(prop));
        int changeType = changeTypes.containsKey(propertyName) ?
            ( (Integer) changeTypes.get(propertyName)).intValue() : -1;
        int editFlag = editFlags.containsKey(propertyName) ?
            ( (Integer) editFlags.get(propertyName)).intValue() : VALUE_NORMAL;
        applyChangeType(prop, entry.getValue(), changeType, editFlag);

         if (obj instanceof JetRptObject) {
          viewLogic.setProperty( (JetRptObject) obj, prop);
        }
      }

      // only edit the properties in editFlagKeys variable.
      itr2 = editFlagKeys.listIterator();
      while (itr2.hasNext()) {
        String propertyName = (String) itr2.next();
        JetProperty prop = obj.nameToProperty(propertyName);
        if (prop == null) {
            continue;
        }

        ( (List) savedByPos.get(encodePos(checkPos(obj)))).add( snapshot(prop));

        prop.setEditFlag( (Integer) editFlags.get(propertyName));
      }
      if(lastIsIDataContainer){

        DataSet newUsedDataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet((IDataContainer)obj);
        dataSetResults.addAll(this.processUsedDataSetAfterChangeDataset(obj,lastUsedDataSet,newUsedDataSet));
        lastIsIDataContainer = false;
      }
    }

    undoable = true;
    redoable = false;
  }

  private void applyEditFlags() {
    Iterator itr = objects.listIterator();
    while (itr.hasNext()) {
      JetObject obj = (JetObject) itr.next();
      Iterator itr2 = editFlags.entrySet().iterator();
      while (itr2.hasNext()) {
        Map.Entry e = (Map.Entry)itr2.next();
        String propertyName = (String) e.getKey();
        JetProperty prop = obj.nameToProperty(propertyName);
        if (prop == null) {
            continue;
        }

        ( (List) savedByPos.get(encodePos(checkPos(obj)))).add( snapshot(prop));

        prop.setEditFlag( ( (Integer) (e.getValue())).intValue());
      }

    }
    undoable = true;
    redoable = false;
  }

  @Override
  public AtomicAction getConverse(){
    return null;
  }

  /**
   * Judge whether the action can be redone.
   * @return true, the action can be redone, otherwise, return false.
   */
  @Override
  public boolean isRedoable(){
     return redoable;
  }

/**
 * Judge whether the action can be undone.
 * @return true, the action can be undone, otherwise, return false.
 */
@Override
public boolean isUndoable(){
  return undoable ;
}
  /**
   * Redo
   */
  @Override
  public Object redo() {
    return doAtomicAction();
  }

  private boolean needsDataSet(JetObject object) {
    if (!(object instanceof IDataContainer) ||
        !(values.containsKey("dataSet") || values.containsKey("dataInherit"))){
      return false;
    }
    return true;
  }
private void addResultInfos(){
    if( values.containsKey("dataSet") || values.containsKey("dataInherit")){
        //for a dataset change
        rstInfo.clear();
        Iterator itera = this.objects.iterator();
      while(itera.hasNext()){
        Object obj = itera.next();
        if(obj instanceof IDataContainer){
          ActionResultInfo info = new ActionResultInfo((JetObject)obj);
          rstInfo.add(info);
        }
      }
        mergeActionResult(rstInfo,dataSetResults);
    }
  }

}
