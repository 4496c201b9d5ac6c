/*
 * Models a report field bound to one data column, keeping three column properties
 * (SuppressedIfNull, DisplayNull, ColumnName) both as editable property objects and as plain
 * fields with an optional runtime formula each. Values reach the plain fields from the property
 * objects through toPrimitive once setEditable has created them, or directly from setInt,
 * setPrimUnit and setChangeBy, which register formulas and column names through addPrimByF. The
 * JRObjectResult getters return the static value, or evaluate the stored formula against it with
 * the static value as the default. writePrim serializes DisplayNull and ColumnName under ids
 * shared through primPropNID, and getIndecialMap and getPropGrpsDescDirectly each build a
 * class-wide cache once.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.controls.JetMultiValue;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptDBField extends JetRptField
{
    public JetColumnName columnName;
    public JetBoolean suppressedIfNull;
    public JetString displayNull;
    public String sNDisplayNull="";            //显示返回全部为空的空值文字
    public String cFDisplayNull;            //runtime formula for DisplayNull
    public String sNColumnName=""; //数据列名称
    public String sDisColumnName; //displayed column name

    public String cFColumnName; //runtime formula for ColumnName
    /**
     * True once DisplayNull has a formula in cFDisplayNull; both getDisplayNull overloads then
     * evaluate it instead of returning sNDisplayNull.
     */
    public boolean bFDisplayNull=false;
    /**
     * Set only by setChangeBy and reported by getColumnNameChBy; getColumnName(JRObjectResult)
     * returns sNColumnName whether or not this is set.
     */
    public boolean bFColumnName=false;

    /**
     * Editor settings filled in by the constructor with the same values initDbColFields applies to
     * the columnName property.
     */
    public int iColNameEdType;
    public int iColNameEdFlag;

    public boolean bNSuppressedIfNull=false;
    public boolean bFSuppressedIfNull=false;
    public String cFSuppressedIfNull;


    /**
     * Guards getPrimProp so the parent's table is fetched and extended only once; the initial
     * empty table is replaced on that first call.
     */
    private boolean primPropsLoaded=false;
    private Hashtable<String,Integer> primPropCache = new Hashtable<String,Integer>();
    /**
     * Shared name-to-id table for the three column properties; the ids 32, 44 and 45 are the
     * switch keys in toPrimitive, setInt, setPrimUnit and setChangeBy, and a name missing here is
     * passed on to the parent.
     */
    private static Hashtable<String,Integer> propIds = new Hashtable<String,Integer>();
    //set mapping between primitive property names and ids:
    static
    {
        propIds.put("SuppressedIfNull",new Integer(32));
        propIds.put("DisplayNull",new Integer(44));
        propIds.put("ColumnName",new Integer(45));
    }

    public JetRptDataSourceProperty dataSource;
    public JetString valueDelimiter;
    public JetString attLabel;
    public JetString qualifyName;
    public JetBoolean isModifyWidth;

    public JetReference title;
    public JetReference bind;
    public JetReference next;
    public JetReference prev;
    public JetBoolean cacheValue;
    public JetBLColumnName blColumnName;
    public JetString runtimeColumnName;
    public JetMultiValue filterOptions;
    public JetBoolean forTable;
    public JetBoolean drillToDetail;
    public JetString dataMappingFile;

	private JetString detailFields;
	private JetEnumeration detailFieldsTargetFrame;
	private JetString detailFieldsCusTargetFrame;

    Boolean isSummary = null;
	
    public JetRptDBField() {
        // Creates only the non-column properties; columnName, suppressedIfNull and displayNull
        // stay null until setEditable calls initDbColFields.
        initFields();
        // Raises the inherited primitive count by 2; writePrim adds up to two entries, DisplayNull
        // and ColumnName.
        primProSize += 2;
        sNDisplayNull="";
        iColNameEdType = JetProperty.DBCOL_EDITOR;
        iColNameEdFlag = 2;
        setObjectType(258);
    }
    /**
     * First call takes the parent's table and adds the three column ids; every later call returns
     * that same cached table.
     */
    public Hashtable getPrimProp(){
       if ( primPropsLoaded) return primPropCache;
       primPropsLoaded = true;
       primPropCache=super.getPrimProp();
       primPropCache.put("SuppressedIfNull",new Integer(32));
       primPropCache.put("DisplayNull",new Integer(44));
       primPropCache.put("ColumnName",new Integer(45));
       return primPropCache;
    }

    public void setEditable() {
        super.setEditable();
        initDbColFields();
    }

    public void toPrimitive(String prpName){
        if(displayNull == null)
            return;//the column properties are not created until setEditable()
        Integer ID=null;
		String cFrameAnyWay = null;

        int primc = 0;
        ID = propIds.get(prpName);
        // Names outside the three column properties are handled entirely by the parent.
        if(ID == null){
            super.toPrimitive(prpName);
            return;
        }
        else
            primc = ID;

        //賦值給相應的屬性
        switch(propIds.get(prpName).intValue()){

            case 32:
                    bNSuppressedIfNull = suppressedIfNull.get();
                    cFSuppressedIfNull = (String) suppressedIfNull.getRuntimeChangeBy();
                    // A null formula clears the flag, so removing a formula in the editor reverts
                    // the getters to the static value.
                    bFSuppressedIfNull = cFSuppressedIfNull != null;

                    if(bFSuppressedIfNull)
					{
						cFrameAnyWay = cFSuppressedIfNull;
					}
                    break;
            case 44:
                    sNDisplayNull = displayNull.get();
                    cFDisplayNull = (String)displayNull.getRuntimeChangeBy();
                    bFDisplayNull = cFDisplayNull != null;

                    if(bFDisplayNull)
					{
						cFrameAnyWay = cFDisplayNull;
					}
                    break;
            case 45:
                    // The column name is registered unconditionally and its formula is not read
                    // here, so bFColumnName keeps whatever setChangeBy last set.
                    sNColumnName = columnName.get();
                    // Unlike setPrimUnit, the value is not uppercased here, so both fields hold
                    // the same text.
                    sDisColumnName = sNColumnName;
                    addPrimByF(sNColumnName, primc);
                    break;
        }

		//如果有公式,就必须将该属性加入换线表
		if(cFrameAnyWay != null)
		{
			addPrimByF(cFrameAnyWay, primc);
		}

    }

    /**
     * Defaults to true; copyAttributes carries the flag from the source object.
     */
    boolean canBeSaved = true;

    public void setSaved(boolean canBeSaved)
    {
        this.canBeSaved = canBeSaved;
    }
    public boolean canSaved()
    {
        return canBeSaved;
    }
    public void copyAttributes(JetObject fromObj)
    {
        super.copyAttributes(fromObj);
        // The cast requires fromObj to be a JetRptDBField, otherwise a ClassCastException is
        // thrown after the parent has already copied its attributes.
        setSaved(((JetRptDBField) fromObj).canSaved());
    }

    public String getInstancePrefix() {
        return getDspFldName();
    }

    protected String getDspFldName() {
        Object ins = null;
        String displayName = sDisColumnName; 
        // Before any column name is set, or when it is empty, the instance prefix falls back to
        // "DBField".
        if (displayName == null || displayName.length() == 0)
        {
            displayName = "DBField";
        }
        return displayName;
    }

    public String getPrefix() {
        return JResource.getMessage("DBField");
    }

    protected boolean addToDatasource() {
    	return true;
    }

    public void afterInit() {
        // QualifyName is set before the parent's afterInit runs.
        qualifyName.set(getQualifyName());
        super.afterInit();
    }
    public String getFldName() {
        return getColumnName();
    }

    public String getColumnName() {
        return sNColumnName;
    }

    public boolean getSuppressedIfNull(JRObjectResult jro)
    {
        // Without a formula the static value is returned and jro is not touched, so jro may be
        // null in that case.
        if(!bFSuppressedIfNull) return bNSuppressedIfNull;
        return jro.getBoolean(cFSuppressedIfNull,bNSuppressedIfNull);
    }
    public boolean getSuppressedIfNull(JRObjectResult jro, Record rec)
    {
        if(!bFSuppressedIfNull) return bNSuppressedIfNull;
        // Same as the single-argument form, but the formula is evaluated against the given record.
        return jro.getBoolean(cFSuppressedIfNull,rec,bNSuppressedIfNull);
    }


    public String getDisplayNull(JRObjectResult jro)
    {
        if(!bFDisplayNull) return sNDisplayNull;
        return jro.getString(cFDisplayNull,sNDisplayNull);
    }

    /**
     * Both branches return the static sNColumnName; the formula in cFColumnName is not evaluated
     * here.
     */
    public String getColumnName(JRObjectResult jro)
    {
        if(!bFColumnName) return sNColumnName;
        return sNColumnName;
    }

    public boolean getColumnNameChBy()
    {
           return bFColumnName;
    }

    public String getDisplayNull(JRObjectResult jro, Record rec)
    {
        if(!bFDisplayNull) return sNDisplayNull;
        return jro.getString(cFDisplayNull,rec,sNDisplayNull);
    }

    /**
     * 设置整数类型的原始属性值
     */
    public void setInt(String name, int n, int oadd)
    {
        // Only SuppressedIfNull is handled, with any nonzero n meaning true; DisplayNull and
        // ColumnName are in propIds, so they neither match a case nor reach the parent, and the
        // call has no effect for them.
        boolean handled=false;
        Integer ID=null;
        ID=propIds.get(name);
        if (ID!=null){
            switch(propIds.get(name).intValue()) {

                case 32:
                {
                    bNSuppressedIfNull = (n != 0);
                    handled = true;
                    break;
                }
            }
        }
        else if (!handled) super.setInt(name,n,oadd);
    }
    /**
     * 设置字符串类型的原始属性值
     */
    public void setPrimUnit(String name,String value) {
        Integer ID=null;
        boolean handled = false;
        // A mapped name never reaches the parent; SuppressedIfNull matches no case here and is
        // ignored.
        ID=propIds.get(name);
        if (ID!=null){
            int primc=0;
            primc=ID.intValue();
            switch(primc)
            {
                    case 44:
                    {
                         sNDisplayNull = value;
                         handled = true;
                         break;
                    }
                    case 45:
                    {
                         // The stored name is uppercased while the displayed one keeps its case,
                         // e.g. "Order_Id" gives sNColumnName "ORDER_ID" and sDisColumnName
                         // "Order_Id", which getDspFldName shows; a null value throws here.
                         sNColumnName = value.toUpperCase();
                         sDisColumnName = value;
                         addPrimByF(value,primc);
                         handled = true;
                         break;
                    }

            }
        }
        else if (!handled)
            super.setPrimUnit(name,value);
    }
    /**
     * 记录该属性在runtime时使用的公式,并将其放入换线表
     */
    public void setChangeBy(String name,String value) {
        boolean handled = false;
        Integer ID=null;
        int primc=0;

        ID=propIds.get(name);
        // Each mapped name turns its flag on and stores the formula; nothing here turns a flag
        // off, which toPrimitive does when the property has no formula.
        if (ID!=null){
                primc = ID.intValue();
                //賦值給相應的屬性
                switch(primc)
                {
                case 32:
                         {
                            bFSuppressedIfNull = true;
                            cFSuppressedIfNull = value;
                            handled = true;
                            break;
                         }
                case 44:
                         {
                             bFDisplayNull = true;
                             cFDisplayNull = value;
                             handled = true;
                             break;
                          }
                case 45:
                         {
                             bFColumnName = true;
                             cFColumnName = value;
                             handled = true;
                             break;
                          }
                }
         }
        else if(!handled)
            super.setChangeBy(name,value);
        // Runs for every name, including those passed to the parent; unmapped names are registered
        // with id 0.
        addPrimByF(value,primc);
    }

    public short writePrim(short count_n, HashVector primPropNID, DataOutput dout, ImageProvider ip) throws IOException {
        // The parent writes its entries first and returns the next free id, which this method
        // continues from.
        count_n = super.writePrim(count_n,primPropNID,dout,ip);

        short prop_dn,prop_col;
        //-----------DisplayNull
        Short nPropIDs = (Short) primPropNID.get("DisplayNull");
        // Media fields write no DisplayNull entry, so they take one id fewer from count_n.
        if (!( this instanceof JetRptMediaField)) {
            // An id already stored in primPropNID is reused so every field writes the same
            // property under one id; otherwise the next id is taken and recorded. Example: count_n
            // 10 with no stored ids gives DisplayNull 10, ColumnName 11, and returns 12.
            prop_dn = (nPropIDs!=null)?nPropIDs.shortValue():count_n++;
            if (nPropIDs==null) primPropNID.put("DisplayNull",Short.valueOf(prop_dn));
            WriterTool.writePrimString(prop_dn,bFDisplayNull,sNDisplayNull,cFDisplayNull,dout);
        }

        //------------ColumnName
        nPropIDs = (Short) primPropNID.get("ColumnName");
        prop_col = (nPropIDs!=null)?nPropIDs.shortValue():count_n++;
        if (nPropIDs==null) primPropNID.put("ColumnName",Short.valueOf(prop_col));
        // ColumnName is always written with no formula, whatever bFColumnName holds.
        WriterTool.writePrimString(prop_col,false,sNColumnName,null,dout);

        return count_n;
    }
    //returns a map between property names and their indices
    private static HashMap indecialMapCache=null;
    /**
     * Lazily builds one map shared by all instances, using a second null check inside the lock so
     * only one thread fills it. This class's 22 names get indices after the parent's, e.g. with a
     * parent size of n, DataSource is n and DetailFieldsCusTargetFrame is n+21, so the order of
     * these puts fixes each index.
     */
    public HashMap getIndecialMap()
    {
        if(indecialMapCache==null)
        {
            synchronized(this.getClass())
            {
                if(indecialMapCache==null)
                {
                    HashMap map = new HashMap();
                    HashMap indecialMapBase = super.getIndecialMap();
                    map.putAll(indecialMapBase);
                    int nIndex = indecialMapBase.size();
                    map.put("DataSource",nIndex++);
                    map.put("ValueDelimiter",nIndex++);
                    map.put("attLabel",nIndex++);
                    map.put("__isModifyWidth",nIndex++);
                    map.put("QualifyName",nIndex++);
                    map.put("Title",nIndex++);
                    map.put("Bind",nIndex++);
                    map.put("Next",nIndex++);
                    map.put("Prev",nIndex++);
                    map.put("CacheValue",nIndex++);
                    map.put("BLColumnName",nIndex++);
                    map.put("RuntimeColumnName",nIndex++);
                    map.put("FilterOptions",nIndex++);
                    map.put("ForTable",nIndex++);
                    map.put("DrillToDetail",nIndex++);
                    map.put("DataMappingFile",nIndex++);
                    map.put("ColumnName",nIndex++);
                    map.put("SuppressedIfNull",nIndex++);
                    map.put("DisplayNull",nIndex++);
                    map.put("DetailFields",nIndex++);
                    map.put("DetailFieldsTargetFrame",nIndex++);
                    map.put("DetailFieldsCusTargetFrame",nIndex++);
                    indecialMapCache = map;
                }
            }
        }
        return JetRptDBField.indecialMapCache;
    }
   //==========================================
    private void initFields()
    {
        dataSource = new JetRptDataSourceProperty(this,"DataSource");
        valueDelimiter = new JetString(this,"ValueDelimiter"," LF");
        attLabel = new JetString(this,"attLabel");
        isModifyWidth = new JetBoolean(this,"__isModifyWidth",false);
        qualifyName = new JetString(this,"QualifyName");
        title = new JetReference(this,"Title");
        bind = new JetReference(this,"Bind");
        next = new JetReference(this,"Next");
        prev = new JetReference(this,"Prev");
        cacheValue = new JetBoolean(this,"CacheValue",true); 
        blColumnName = new JetBLColumnName(this,"BLColumnName",null);
        runtimeColumnName = new JetString(this,"RuntimeColumnName");
        filterOptions = new JetMultiValue(this,"FilterOptions");
        forTable = new JetBoolean(this,"ForTable",false); 
        drillToDetail = new JetBoolean(this,"DrillToDetail",true); 
        dataMappingFile = new JetString(this,"DataMappingFile");
	    detailFields = new JetString(this, "DetailFields");
		// Along with FilterOptions, CacheValue, DataMappingFile and DetailFieldsCusTargetFrame
		// below, this property is closed to formula changes.
		detailFields.enableAllChangeBys(false); // DetailFields can not be changed by formulas
        filterOptions.addItem(0, true);
        filterOptions.addItem(2, true);
        filterOptions.addItem(3, true);
        filterOptions.addItem(1, true);
        filterOptions.addItem(4, true);
        filterOptions.setCanChangeByOthers(false);
        dataMappingFile.enableAllChangeBys(false);
        dataMappingFile.setEditorType(JetString.COMBO_EDITOR);
        // attLabel and __isModifyWidth are marked transient.
        attLabel.setTransient(true);
        isModifyWidth.setTransient(true);
        cacheValue.setCanChangeByOthers(false);

	    detailFieldsTargetFrame = new JetEnumeration(this, "DetailFieldsTargetFrame", 65);
	    detailFieldsTargetFrame.set(Integer.valueOf(4));
		detailFieldsCusTargetFrame = new JetString(this, "DetailFieldsCusTargetFrame");
		detailFieldsCusTargetFrame.enableAllChangeBys(false);

        // Makes "DBField" the default style and ensures the style list contains it: a new list is
        // created when none exists, otherwise the name is put first only if missing, and an
        // existing entry stays where it is.
        style.setDefault("DBField"); //set default style for DBField.

        if (style.getList()==null)
        {
            Vector stList = new Vector();
            stList.add("DBField");
            style.setList(stList);
        }
        else if (!style.getList().contains("DBField"))
        {
            style.getList().insertElementAt("DBField",0);
        }
    }
    /**
     * 创建数据列相关的属性
     * */
    private void initDbColFields()
    {
        columnName = new JetColumnName(this,"ColumnName");
        suppressedIfNull = new JetBoolean(this,"SuppressedIfNull",false);
        displayNull = new JetString(this,"DisplayNull");
        displayNull.set("");
        columnName.setEditorType(JetProperty.DBCOL_EDITOR);
        columnName.setEditFlag(2);
        columnName.setCanChangeByOthers(false); 
        // Only SuppressedIfNull among the three column properties is transient.
        suppressedIfNull.setTransient(true);
    }
    private static HashVector propGrpsDescCache = null;
    /**
     * Returns null for non-editable fields; otherwise the group layout is built once, from a
     * duplicate of the parent's groups, and shared by every instance afterwards.
     */
    public HashVector getPropGrpsDescDirectly()
    {
    	if (!bEditable)return null;

    	if (JetRptDBField.propGrpsDescCache!=null) return JetRptDBField.propGrpsDescCache;
    	JetRptDBField.propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
    	if (JetRptDBField.propGrpsDescCache==null)
    	{
    		JetRptDBField.propGrpsDescCache = new HashVector();
    	}
    	// Requires the parent's layout to contain an "Others" group; when it has none, or is null
    	// and replaced by an empty HashVector, this line throws.
    	List otherList = (List)JetRptDBField.propGrpsDescCache.get("Others");
    	otherList.add("FilterOptions");
    	otherList.add(PropertyNames.getDefinitionName(PropertyNames.DataMappingFile));
    	otherList.add("SuppressedIfNull");
    	otherList.add("DisplayNull");
    	otherList.add("ColumnName");
    	otherList.add("ValueDelimiter");
    	otherList.add("CacheValue");

    	//打开目录标签页
		String tocKey = "TOC";
		List tocList = new Vector(2);
		tocList.add("TOCAnchor");
		tocList.add("AnchorDispValue");
		JetRptDBField.propGrpsDescCache.put(tocKey, tocList);

		//将辅助功能标签页移到最后
		String aKey = "Accessibility";
		// The Accessibility group is taken out and put back so that it is the last entry added.
		List aList = (List)JetRptDBField.propGrpsDescCache.get(aKey);
		JetRptDBField.propGrpsDescCache.remove(aKey);
		JetRptDBField.propGrpsDescCache.put(aKey, aList);
		
		return JetRptDBField.propGrpsDescCache;
    }

}
