package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import jet.icontrols.PropValueInfo;

/**
 * @summary <code><</code><code>ObjectPropVFInfo</code><code>></code> extends <code>
 * <</code><code>AbstractObjectInfo</code><code>></code> and implements
 * some common functions for getting and setting properties from and to Hashtable,
 * in order to hide the complicates data type of <code><</code><code>PropValueInfo</code><code>></code>.</summary>
 */

public abstract class ObjectPropVFInfo extends AbstractObjectInfo{

/**
  * <dd><b>Summary: </b>returns whether the "Invisible" property is set to true.
  */

   public boolean isInvisible(){
        // Accepts a bare value or one wrapped in a PropValueInfo. A String counts only when it
        // equals "true" ignoring case. Any other type, or a missing property, yields false.
        boolean isInvisible = false;
        if (properties != null) {
            Object objOfInvisProp = properties.get("Invisible");
            if (objOfInvisProp != null) {
                if (objOfInvisProp instanceof PropValueInfo) {
                    objOfInvisProp = ((PropValueInfo) objOfInvisProp).getValueObj();
                }
                if (objOfInvisProp instanceof String) {
                    isInvisible = Boolean.valueOf((String) objOfInvisProp).booleanValue();
                } else if (objOfInvisProp instanceof Boolean) {
                    isInvisible = ((Boolean) objOfInvisProp).booleanValue();
                }
            }
        }
       return isInvisible;
   }

    /**
    * <dd><b>Summary: </b>whether the property is skipped; no property is skipped here.
    * <dt><b>Purpose: </b>may be overridden in the descendant classes.
    */
    @Override
    protected boolean isSkipProperty(String propName) {
        return false;
    }

/**
  * <dd><b>Summary: </b>returns all properties.
  * <dt><b>Purpose: </b>all values of properties is in <code>String</code> type.
  */
   public final Hashtable getProperties() {
       // Properties whose getProperty result is null are left out. The table maps names to String
       // values only.
       Hashtable hashTable = new Hashtable();
       String propName = null;
       if(properties!=null){
           for (Iterator i = properties.keySet().iterator(); i.hasNext();) {
               propName = (String) i.next();
               if(getProperty(propName)!=null){
                    String value = (String)getProperty(propName);
                    hashTable.put(propName,value);
               }
           }
       }
       return hashTable;
   }

/**
  * <dd><b>Summary: </b>get property by name.
  * <dt><b>Purpose: </b>all values of properties is in <code>String</code> type.
  */
  public final Object getProperty(String propName){
     // A plain String is returned as is. For a PropValueInfo the unit string is preferred. If that
     // is null, the raw value is returned only when the property is marked as changed and holds a
     // String. Otherwise the result is null.
     Object object=properties.get(propName);
     String value=null;
     if(object instanceof String){
       return object;
     }else if(object instanceof PropValueInfo){
       value=((PropValueInfo)object).toUnitString();

       if(value != null) {
         return value;
       } else if (isPropertyChangeBy(propName)&&((PropValueInfo)object).getValueObj() instanceof String){
         return ((PropValueInfo)object).getValueObj();
       }
     }
     return null;
   }

/**
  * <dd><b>Summary: </b>get all marks.
  */
   public final Hashtable getMarks(){
       return getMarkValues();
   }

 /**
  * <dd><b>Summary: </b>get all marks.
  * <dt><b>Purpose: </b><code>property.isPropertyChangeBy</code>
  * indicates the changed status ( true - changed , false - not changed)
  * of the property by name,
  * in other words, mark is just for this changed status of property.
  */
    protected Hashtable getMarkValues() {
        // Every property gets an entry, true or false, so the table has the same key set as
        // properties.
        Hashtable hashTable = new Hashtable();
        String propName = null;
       for (Iterator i = properties.keySet().iterator(); i.hasNext();) {
           propName = (String) i.next();
           Object property = properties.get(propName);
           hashTable.put(propName, Boolean.valueOf(isPropertyChangeBy(propName)));
       }
        return hashTable;
    }

/**
  * <dd><b>Summary: </b>set marks from the Hashtable by property name.
  */
   public void setMarks(Hashtable hashTable) {
       // Every value must be a Boolean. Any other type throws ClassCastException.
       String propName = null;
       for (Iterator i = hashTable.keySet().iterator(); i.hasNext();) {
           propName = (String) i.next();
           setMark(propName,((Boolean)hashTable.get(propName)).booleanValue());
       }
   }

/**
  * <dd><b>Summary: </b>set mark by property name
  */

    public Object setMark(String propName, boolean isMark) {
        // Marking a property keeps an existing flag of 0 or 2 and otherwise sets the value type to
        // 0, always with subtype 0. Unmarking resets it to normal. Marking a missing property
        // creates an empty entry of type 0. Unmarking a missing property changes nothing and
        // returns false.
        Object propValueInfo = properties.get(propName);
        if (propValueInfo != null) {
            if (isMark) {
                int flag = getFlag(propName);
                if (flag == -1) {
                   applyValueType(propName,0,(short)0);
                } else {
                   applyValueType(propName,flag,(short)0);
                }
            } else {
                setAutoMarkValue(propName, isMark);
            }
            return Boolean.valueOf(isMark);
        } else {
            if (isMark) {
                setProperty_VF(propName, new JPropValueInfoImpl(0, (short) 0, ""));
               return Boolean.valueOf(isMark);
            }
        }
        return Boolean.valueOf(false);
    }

  /**
  * <dd><b>Summary: </b>get mark of property by name.
  */
    public final Object getMark(String propName) {
        return Boolean.valueOf(isPropertyChangeBy(propName));
    }

  /**
  * <dd><b>Summary: </b>get flag value.
  * <dt><b>Purpose: </b>get valueType 0 or 2
  * from <code>propValueInfo</code> by name, otherwise -1.
  */
   public final int getFlag(String propName) {
       // Only value types 0 and 2 are reported. An unmarked property, or any other type, gives -1.
       PropValueInfo propValueInfo = (PropValueInfo) properties.get(propName);
       if (isPropertyChangeBy(propName)) {
           int valueType = propValueInfo.getValueType();
           switch (valueType) {
               case 0:
                   return 0;
               case 2:
                   return 2;
           }
       }
       return -1;
   }

 /**
  * <dd><b>Summary: </b>reset flag of <code>propValueInfo</code> by property name.
  * <dt><b>Purpose: </b>if the property does not exist and the flag is 0 or 2,
  * create a new <code>propValueInfo</code>; otherwise reset the flag value,
  * or set the value type to normal for any other flag.
  */
   public void setFlag(String propName, int flag) {
       // On an existing property, flags 0 and 2 are applied and any other flag resets the value
       // type to normal. On a missing property, only 0 and 2 create an entry, and other flags are
       // ignored.
       Object propValueInfo = properties.get(propName);
       if (propValueInfo!=null) {
           switch (flag) {
               case 0:
               case 2:
                applyValueType(propName,flag,(short)0);
                   break;
               default:
                  setAutoMarkValue(propName, false);
                   break;
           }
       } else {
           switch (flag) {
                case 0:
                case 2:
                   setProperty_VF(propName, new JPropValueInfoImpl(flag, (short) 0, ""));
                   break;
           }
       }
   }

/**
  * @see setFlag(String propName, int flag)
  *
  * <dt><b>Purpose: </b>set flags by Hashtable
  */

   public void setFlags(Hashtable hashTable) {
       String propName = null;
       for (Iterator i = hashTable.keySet().iterator(); i.hasNext();) {
           propName = (String) i.next();
           setFlag(propName, ((Integer)hashTable.get(propName)).intValue());
       }
   }


/**
  * <dt><b>Purpose: </b>get all flags and put them into Hashtable
  */
   public final Hashtable getFlags() {
       // Only properties with flag 0 or 2 appear. The flags are stored as Integer, which matches
       // what setFlags expects.
       Hashtable hashTable = new Hashtable();
       String propName = null;
       for (Iterator i = properties.keySet().iterator(); i.hasNext();) {
           propName = (String) i.next();
           if (getFlag(propName) != -1) {
               hashTable.put(propName, getFlag(propName));
           }
       }
       return hashTable;
   }

/**
  * <dt><b>Purpose: </b>reset valueType (flag) value of
  * <code>PropValueInfoImpl</code> by property name.
  * <dd><b>Detail: </b>apply type and subtype for the valueType
  * of propValueInfo; if it is not a <code>JPropValueInfoImpl</code>,
  * a new <code>JPropValueInfoImpl</code> is created from it.
   */
   private final void applyValueType(String propName, int type, short subType) {
       // Anything other than a JPropValueInfoImpl is replaced by a JPropValueInfoImpl copy of it,
       // because only that class is reset here.
       PropValueInfo propValueInfo = getPropertyValue(propName);
       if (propValueInfo == null) {
          setPropertyValue(propName,new JPropValueInfoImpl(type,subType,""));
       } else {
           if(propValueInfo instanceof JPropValueInfoImpl){
             ((JPropValueInfoImpl)propValueInfo).resetValueType(type,subType);
          }else{
             JPropValueInfoImpl newInfo=new JPropValueInfoImpl(propValueInfo);
             (newInfo).resetValueType(type,subType);
             setPropertyValue(propName, newInfo);
          }
       }
   }

/**
  * @summary: reset valueType (flag) value of <code>PropValueInfo</code>
  * <code>propValueInfo</code> by property name.
  * <dd><b>Detail: </b>if includeSubControl, set valueType as auto,
  * otherwise as normal.
  */
    private final void setAutoMarkValue(String propName, boolean includeSubControl) {
        // true resets the value type to auto and false resets it to normal. A missing property is
        // created in the requested state.
        PropValueInfo propValueInfo = getPropertyValue(propName);
        if (propValueInfo == null) {
            if (includeSubControl) {
                setPropertyValue(propName, new JPropValueInfoImpl());
            } else {
                setPropertyValue(propName, new JPropValueInfoImpl("",""));
            }
        } else {
            if(propValueInfo instanceof JPropValueInfoImpl){
                   if(includeSubControl) {
                       ((JPropValueInfoImpl) propValueInfo).resetValueTypeAuto();
                   } else {
                       ((JPropValueInfoImpl) propValueInfo).resetValueTypeNormal();
                   }
             }else{
                JPropValueInfoImpl info=new JPropValueInfoImpl(propValueInfo);
                if(includeSubControl){
                    info.resetValueTypeAuto();
                } else {
                    info.resetValueTypeNormal();
                }
            setPropertyValue(propName, info);
            }
        }
    }

/**
  *<dd><b>Purpose: </b>call setProperty_VF(String name, Object val)
  */
    @Override
    public void setProperty(String name, Object val) {
        setProperty_VF(name, val);
    }

/**
  *<dd><b>Purpose: </b>virtual function .
  */
  protected void setProperty_VF(String propName, Object value){
     // A null name or value, or a property that is skipped, is ignored without an error.
     if(propName==null||value==null){
      return;
     }

     if (isSkipProperty(propName))
         return;
     setPropertyToHash(propName,value);
  }


   protected void setPropertyToHash(String name,Object value){
        // The flag is read before the new value is stored. That way a marked property keeps its
        // mark by having a plain value wrapped with the old flag. An unmarked property stores the
        // value exactly as given.
        boolean isPropertyChangeBy = isPropertyChangeBy(name);
        int flagVal = getFlag(name);
        if (!isPropertyChangeBy) {
            super.setProperty(name, value);
        } else {
            if(value instanceof JPropValueInfoImpl){
               super.setProperty(name,value);
            } else {
               setPropertyValue(name, new JPropValueInfoImpl(flagVal, (short) 0, value));
            }
        }
  }


   @Override
   public void setProperties(Map props) {
       if (props != null) {
           for (Iterator i = props.keySet().iterator();i.hasNext();) {
                          String propName = (String) i.next();
               if (!(propName instanceof String)) {
                   continue;
               }
               if (isSkipProperty(propName)) {
                   continue;
               }
               setProperty_VF(propName, props.get(propName));
           }
       }
   }

   /**
    * valueType defaults to 0, and the subtype is always 0.
    */
   public void setPropertyChangedBy(String propName, Object value, int valueType) {
   	setPropertyChangedBy(propName, value, valueType, (short)0);
   }

   public void setPropertyChangedBy(String propName, Object value) {
   	setPropertyChangedBy(propName, value, 0, (short)0);
   }

}
