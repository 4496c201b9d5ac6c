/*
 * Builds one compound action that sets a single property to one value on several report objects.
 * The objects come from a list, and the target is recorded as the object being edited. The
 * constructor keeps only the objects that actually own the property. build() splits them into
 * format objects (areas and area texts) and all others. Format objects get one action driven by
 * three maps: value per property, change indicator per property, and a lookup of related property
 * names that encodes the UseDefault switch. The other objects get a plain single-property action.
 * The property-name lists for the lookup are cached in static fields shared by all instances.
 */
package jet.reportLogic.builder;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.MultiObjsPropertyAction;
import jet.util.HashVector;

public class MultiObjsEditPropertyActionBuilder extends EditingActionBuilder {

    /**
     * The report object selected for editing property.
     */
    private JetRptObject target;

    /**
     *  List of objects of other leverls to be edited property.
     */
    private List objects = new Vector();

    /**
     * The name of property to be edited for object group.
     */
    private String propertyName;

    /**
     * The property value to be edited for object group.
     */
    private String propertyValue;

    /**
     * The indicator of changing property.
     */
    private int changeBy;

    /**
     * Change indicators stored in changeBy and in the maps handed to MultiObjsPropertyAction; only
     * VALUE_NORMAL enables the UseDefault handling in build().
     */
    public static final int VALUE_CHGBYOTHER = 0;
    public static final int VALUE_CHGBYFMTT = 1;
    public static final int VALUE_CHGBYBL = 2;
    public static final int VALUE_NORMAL = -1;

    protected MultiObjsEditPropertyActionBuilder(){
        super();
    }

    /**
     * Keeps only the objects that own the given property.
     */
    private MultiObjsEditPropertyActionBuilder(JetRptObject rptObj, List objs, String propertyName) {
        super();
        this.target = rptObj;
        // objs must be non-null; objects whose nameToProperty returns null for the name are
        // dropped, so both lists built later hold only owners of the property.
        for(int i = 0; i < objs.size(); i++){
            JetRptObject obj = (JetRptObject)objs.get(i);
            if(obj.nameToProperty(propertyName)!= null){
                this.objects.add(obj);
            }
        }
        this.propertyName = propertyName;
    }

    public MultiObjsEditPropertyActionBuilder(JetRptObject rptObj,List objs,String propertyname,String value,int type) {
        this(rptObj,objs,propertyname);
        propertyValue = value;
        changeBy=type;
    }

    /**
     * Return the action constructed by the Builder.
     */
    @Override
    public Action build(){
        List formatObjs = new Vector();
        List nonformatObjs= new  Vector();
        for(Iterator it=objects.listIterator();it.hasNext();){
            Object o=it.next();
            // An object of any of these three classes counts as a format object; everything else
            // goes to the plain single-property path.
            if(o instanceof JetRptArea || o instanceof JetRptAreaText || o instanceof JetRptAreaDBText){
                formatObjs.add(o);
            }else
                nonformatObjs.add(o);
        }
        // The flag is true only when changeBy equals VALUE_NORMAL; for any other indicator the
        // lookup map stays empty.
        editGroupProperty(formatObjs,changeBy==VALUE_NORMAL||changeBy==VALUE_NORMAL);
        editRemainingProperty(nonformatObjs);
        // Reached when no object owned the property, or the list was empty; a placeholder action
        // on the target with empty collections is added so the returned action is never empty.
        if(getAction().getAtomicActionCount() == 0){
            MultiObjsPropertyAction tmp = new MultiObjsPropertyAction();
            tmp.prepareEditProperty(target,new Vector(),new Hashtable(),new Hashtable(),new Hashtable());
            getAction().addAtomicAction(tmp);
        }
        return getAction();
    }

    /**
     * Sets the property on the format objects; the UseDefault attribute overrides the other attributes.
     */
    private void editGroupProperty(List objs,boolean useDefault){
        if(objs.size()>0){
            // The names of the first object are used for the whole list, so mixed area and text
            // objects share the first object's lookup set.
            List firstPropList = getPropertyNames((JetRptObject)objs.get(0));
            Hashtable pv=new Hashtable();
            Hashtable ch=new Hashtable();
            Hashtable lk=new Hashtable();
            pv.put(propertyName,propertyValue);
            ch.put(propertyName,new Integer(changeBy));
            // Entered only for a UseDefault edit, or for a property listed for the first object's
            // kind. For example, "Width" on a text object is excluded from the text list, so it
            // never touches UseDefault.
            if(useDefault && (propertyName.equals("UseDefault") || firstPropList.contains(propertyName))){
                boolean allValue = false;
                if(propertyName.equals("UseDefault")){
                    // Boolean.valueOf yields true only for "true" ignoring case; any other value,
                    // including null, leaves allValue false.
                    allValue =Boolean.valueOf(propertyValue).booleanValue();
                }else{//has the attribute, so UseDefault is turned off
                    // Editing a real attribute switches UseDefault off, and that extra change is
                    // recorded with VALUE_NORMAL.
                    pv.put("UseDefault","false");
                    ch.put("UseDefault",new Integer(VALUE_NORMAL));
                }
                // Every listed name maps to the same indicator: UseDefault set to "true" gives
                // VALUE_CHGBYOTHER (0) for all names, while any other case gives VALUE_CHGBYBL
                // (2).
                for(Iterator iter=firstPropList.listIterator();iter.hasNext();){
                    lk.put((String)iter.next(),new Integer(allValue?VALUE_CHGBYOTHER:VALUE_CHGBYBL));
                }
            }
            MultiObjsPropertyAction tmp = new MultiObjsPropertyAction();
            tmp.prepareEditProperty(target,objs,pv,ch,lk);
            getAction().addAtomicAction(tmp);
        }
    }

    private void editRemainingProperty(List nonformatObjs){
        if(nonformatObjs.size()>0){
            MultiObjsPropertyAction nfAction=new MultiObjsPropertyAction();
            // Non-format objects use the overload that takes name, value and indicator directly,
            // with no maps.
            nfAction.prepareEditProperty(target,nonformatObjs,propertyName,propertyValue,changeBy);
            getAction().addAtomicAction(nfAction);
        }
    }

    /**
     * Static caches filled on first use from whichever object of that kind is seen first, then
     * reused by every later build in any instance.
     */
    private static List areaPropertyNames = null;//init areaPropertyNames
    private static List textPropertyNames = null;//init textPropertyNames

    private List getPropertyNames(JetRptObject jro){
        if(jro instanceof JetRptArea){
            if(areaPropertyNames == null){
                areaPropertyNames = new Vector();
                HashVector propGrps = jro.getPropGrpsDesc();
                // The HashVector is read two ways: get(i) yields a group key, and get(key) yields
                // that group's list of property names.
                for(int i=0;i<propGrps.size();i++){
                    String key = (String)propGrps.get(i);
                    // Shape and General groups and the Name property are left out of the area
                    // lookup list.
                    if(key.equals("Shape")||key.equals("General"))
                        continue;
                    List propList = (List)propGrps.get(key);
                    for(int j=0;j<propList.size();j++){
                        String propName = (String)propList.get(j);
                        if(propName.equals("Name"))
                            continue;
                        areaPropertyNames.add(propName);
                    }
                }
            }
            return areaPropertyNames;
        }else if(jro instanceof JetRptAreaDBText||jro instanceof JetRptAreaText){
            if(textPropertyNames == null){
                textPropertyNames = new Vector();
                HashVector propGrps = jro.getPropGrpsDesc();
                for(int i=0;i<propGrps.size();i++){
                    String key = (String)propGrps.get(i);
                    if(key.equals("General"))
                        continue;
                    List propList = (List)propGrps.get(key);
                    for(int j=0;j<propList.size();j++){
                        String propName = (String)propList.get(j);
                        // Position, size, column and text-content properties are left out of the
                        // text lookup list, so edits to them never alter UseDefault.
                        if(propName.equals("X")||propName.equals("Y")||
                           propName.equals("Width")||propName.equals("Height")||
                           propName.equals("ColumnName")||propName.equals("Text"))
                            continue;
                        textPropertyNames.add(propName);
                    }
                }
            }
            return textPropertyNames;
        }else{
            // Any other kind gets a fresh empty list, so only a UseDefault edit enters the lookup
            // block for it.
            return new Vector();
        }
    }
}
