package jet.util;

public interface Propertiable {
    // property value prompt type
    int IGNORED = 0;
    int BOOLEAN	= 1;
    int COLOR	= 2;
    int ENUMERATION = 3;
    int UNIT = 4;
    int NUMBER = 5;
    int STRING = 6;
    int IMAGE = 7;
    int CUSTOMER = 8;
    int VECTOR = 9;
    int REFERENCE = 10;
    int DOUBLE = 11;
    int IMGVECTOR = 12;
    int CUSTOMERLINK = 13;
    int MAPPINGTBL = 14;
    int BIGSTRING = 15; // use this to set a prop value which is usually longer than 255 chars

    char DELIMCHAR = 7;
    String DELIM = "\u0007";
    String SUB1_DELIM = "~\'@~";
    
    // prop changed by whom, default is "other"
    public static final int CHG_OTHER = 0;
    // prop changed by formatting formula, please do not delete this type of prop 
    public static final int CHG_FMTTINGFORMULA = 1;
    // prop changed by balance linked layout's overriding setting
    public static final int CHG_FMTTINGBLNAME = 2;
    
    public static final int VAL_NORMALLENGTH = 3;
    public static final int VAL_NORMALSTART = 4;
    
    //value from formatting resource file
    public static final short NORMAL_RESOURCE = 0;
    // computed formula column group formatting
    public static final short COMPFML_RESOURCE = 1;

    /**
     * get property context object
     */
    public abstract Object getObject();

    /**
     * set property context object
     */
    public abstract void setObject(Object object);

    /**
     * set property value
     */
    public abstract void set(String val);
    
    /**
     * get property value prompt type
     */
    public abstract int getPropType();

    /**
     * For some special Propertiable Class,they have their default value from defaultpanel.ini,
     * this method will get the default value directly for color type. 
     * 
     * @return
     */
    public abstract Object getNormalObject();
    
    /**
     * if current prop object is null, the nearest outer expand source prop will decide its value 
     * after chance is rotation
     * 
     * @return
     */
    public abstract boolean isChangeByOther();
    
    /**
     * set current prop no stable, it might be changed by neighbor expand prop,
     * the default type flag is CHG_OTHER
     * 
     * @param object
     */
    public abstract void setChangeByObject(Object object);
    
    /**
     * set current prop no stable, it might be changed by neighbor expand prop,
     * 
     * @param object
     * @param type    you can point the changing type
     */
    public abstract void setChangeByObject(Object object, short type);
    
    /**
     * Get type, only when this propertiable is changed by formatting layout, you
     * can invoke this method to obtain specific value.
     * 
     * @return
     */
    public abstract short getChangeByOtherType();
    
    /**
     * when current prop is changed by formatting formula, it will dynamically affect 
     * all the cells in view area in realtime, you can invoke this method to set the
     * changing value for UI usage, this object will not engage value comparison and
     * record saving
     * 
     * @param object
     */
    public abstract void setChangeByFmtt (Object object);
    
    /**
     * to get the changing value by formatting formula, it will be null when 
     * current prop value is not changed by formatting formula
     * 
     * @return
     */
    public abstract Object getChangeByFmtt ();
    
    /**
     * if getchangeBylayout returns not null, use it instead of object in runtime
     * 
     * @return true if getchangeBylayout returns not null
     */
    public abstract boolean isChagneByFmtt ();
    
    /**
     * when current prop is changed by balance linked layout's overriding setting,
     * it will dynamically affect all the cells in view area in realtime, you can 
     * invoke this method to set the changing value for UI usage, this object will 
     * not engage value comparison and record saving
     * 
     * @param object
     */
    public abstract void setChangeByBL(Object object);
    
    /**
     * when current prop is changed by balance linked layout's overriding setting,
     * it will dynamically affect all the cells in view area in realtime, you can 
     * invoke this method to set the changing value for UI usage, this object will 
     * not engage value comparison and record saving
     * 
     * @param object
     * @param type
     */
    public abstract void setChangeByBL(Object object, short type);
    
    /**
     * to get the changing value by balance linked layout's overriding setting, 
     * it will be null when current prop value is not changed by balance linked 
     * layout's overriding setting
     * 
     * @return
     */
    public abstract Object getChangeByBL();
    
    
    /**
     * if getChangeByBLZie () returns not null, use it instead of chgSrcVal
     * 
     * @return
     */
    public abstract boolean isChangeByBL ();
    
    /**
     * to get the changing value by whom, including 
     * 1. propertiable is changed by formatting formula
     * 2. balance linked layout's overriding setting
     * 
     * @return
     */
    public abstract short getChangeByBLType ();
    
    /**
     * When save a layer record, application will invoke this method to save all
     * the chg stuff, the fmtexp and bllayer will save all the change by return
     * value, besides, layer will store the three flags to record layer.ini
     * 
     * @return
     */
    public abstract String saveFullChangeBy ();
    
    /**
     * invoke this method when application is starting, it will recover all the
     * chg stuff to current layer, besides, layer will load the three flags from
     * layer.ini to recover into each prop
     * 
     * @param record
     */
    public abstract void loadFullChangeBy (String record);
    
    /**
     * after get source from classic formatting layout, and confirmed from fmtexp 
     * after that, and then confirmed from overall balance linked layout, this 
     * method will  get the value when all the change by setting are 
     * not null. please do not use it for object compare, it might not for record
     * saving.
     * 
     * @return
     */
    public abstract Object getUnifiedObject ();
    
    /**
     * set the current realtime change by value from balance linked layout or
     * formatting layout no matter what it is, this object will not engage experiment
     * and record saving
     * 
     * @param object
     */
    public abstract void setRuntimeChangeBy(Object object);
    
    /**
     * if it is not null, it means current prop is changed by formatting or balance 
     * linked, use it instead of chgSrcVal directly.
     * when this value is not null, and chgSrcVal is not null also,
     * a)if balance linked layout's changeby setting is not set null, use it for 
     * compatibility
     * b)if the two objects are not equals, use the fmtting's changeby object for display.   
     * 
     * @return
     */
    public abstract Object getRuntimeChangeBy ();
    
    /**
     * if getRuntimeChangeBy () return value and is diff with chgSrcVal,
     * it means current prop is changed by formatting or balance linked,
     * use it instead of chgSrcVal directly.
     * 
     * @return    if return true, use it for display
     */
    public abstract boolean isSetRuntimeChgBy ();
    
    /**
     * in expandprop, it is class exported variable
     * 
     * @return
     */
    public abstract boolean isCurrentAutoValue ();
    
    /**
     * in expand prop, it is class exported variable
     * 
     * @param auto
     * @return
     */
    public abstract boolean setAsAutoValue (boolean auto);
    
    /**
     * used for outside layout
     * @return
     */
    public abstract boolean isCurrentChangedBy (boolean isOutsideLayout);
    
    /**
     * used for classic layout
     * @param isOutsideLayout
     * @return
     */
    public abstract Object getCurrentChangedBy (boolean isOutsideLayout);
    
}
