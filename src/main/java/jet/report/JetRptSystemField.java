/*
 * Models a report special field whose content is chosen by a system field type code, kept as the
 * int iNFieldType and, once the object is editable, mirrored by the fieldType enumeration. Static
 * helpers map between type codes, display names in EnumerationConstant.SYSTEM_FIELD_TYPE (skipping
 * separator entries) and column descriptors. Type values come in as names through setPrimUnit and
 * go out as ints through writePrim, while toPrimitive copies the editor enumeration back into
 * iNFieldType. getIndecialMap and getPropGrpsDescDirectly extend the parent's property indices and
 * groups, each keeping its result in a static cache shared by all instances.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.datastream.SystemVariableConstants;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

/**
 * System Field
 * 
 */
public class JetRptSystemField extends JetRptField implements SystemVariableConstants {
  
  /**
   * Editor-side copy of the field type; it stays null until setEditable creates it, so code
   * reached before that must rely on iNFieldType.
   */
  public JetEnumeration fieldType;
  
  /**
   * Index into EnumerationConstant.SYSTEM_FIELD_TYPE, or -1 while no type has been assigned.
   */
  public int iNFieldType = -1;
  
  private boolean primPropsLoaded = false;
  private Hashtable primProps = new Hashtable();
  
  /**
   * Maps the property name FieldType to command 47, the key that toPrimitive and setPrimUnit
   * switch on.
   */
  private static Hashtable COMBO_EDITOR = new Hashtable();
  static{
    COMBO_EDITOR.put("FieldType", 47);
  }
  
  public JetString displayNull;
  private JetBoolean repeat;
  private JetEnumeration dataEvaluationSetting;
  public JetString dataMappingFile;

  /**
   * Raises primProSize by one, in step with the single FieldType entry that getPrimProp and
   * writePrim add on top of the parent's properties.
   */
  public JetRptSystemField() {
    super();
    
    initFields();
    primProSize++;
    setObjectType(260);
  }
  
  /**
   * Built once per instance: the parent's table plus FieldType, after which the same table is
   * returned on every call.
   */
  public Hashtable getPrimProp() {
    if(!primPropsLoaded) {
      primPropsLoaded = true;
      primProps = super.getPrimProp();
      primProps.put("FieldType", 47);
    }
    return primProps;
  }

  /**
   * The fieldType enumeration is created only here, so a non-editable field keeps its type solely
   * in iNFieldType.
   */
  public void setEditable() {
    super.setEditable();
    initFieldType();
  }

  /**
   * Does nothing while fieldType is null; for FieldType it copies the editor value into
   * iNFieldType, and other names go to the parent.
   */
  public void toPrimitive(String propName) {
    if(fieldType != null){
      int cmd = 0;
      Integer intValue = (Integer)COMBO_EDITOR.get(propName);
      if(intValue        == null){
        super.toPrimitive(propName);
        return ;
      }else{
        cmd = intValue.intValue();
      }
      
      switch(cmd){
      case 47 : 
        iNFieldType = fieldType.intValue();
        break;
     default: //defaults is do nothing.
        ;                
      }
    }
  }
  
  /**
   * Lists 25 type codes in presentation order rather than numeric order: for example 1 comes after
   * 14, and 6 and 7 after 1.
   */
  public static final int[] getAvaliableTypes(){
    int[] types = new int[EnumerationConstant.SYSTEM_FIELD_TYPE.length - 1];
    int n = 0;
    types[n++] = 2;
    types[n++] = 3;
    types[n++] = 4;
    types[n++] = 5;
    
    types[n++] = 8;
    types[n++] = 9;
    types[n++] = 10;
    types[n++] = 11;
    
    types[n++] = 12;
    types[n++] = 13;
    types[n++] = 14;
    types[n++] = 1;
    
    types[n++] = 6;
    types[n++] = 7;
    types[n++] = 15;
    types[n++] = 16;
    
    types[n++] = 17;
    types[n++] = 18;
    types[n++] = 19;
    types[n++] = 20;
    
    types[n++] = 21;
    types[n++] = 22;
    types[n++] = 23;
    types[n++] = 24;
    types[n++] = 25;
    
    return types;
  }
  
  public static final String[] getAvaliableNames(){
    int[] types = getAvaliableTypes();
    String[] names = new String[types.length];
    for(int i = 0;i < types.length;i ++){
      try{
        names[i] = getPresentationName(types[i]);
      }catch (JRUnSupportedSpecialTypeException e){
        names[i] = "UnkownType";
      }
    }
    return names;
  }
  
  /**
   * Returns the display name at index pos; an index out of range, or one that holds a separator
   * entry, raises exception 215002.
   */
  public static final String getPresentationName(int pos)
  throws JRUnSupportedSpecialTypeException{
    if(pos >= 0 && pos < EnumerationConstant.SYSTEM_FIELD_TYPE.length){
      String value = EnumerationConstant.SYSTEM_FIELD_TYPE[pos];
      if(value != EnumerationConstant.BLANK_SEPARATOR 
          && !value.equals(EnumerationConstant.BLANK_SEPARATOR)){
        return value;
      }
    }
    throw new JRUnSupportedSpecialTypeException(
        215002,
        new Object[]{Integer.valueOf(pos)}, null);
  }
  
  /**
   * Reverse of getPresentationName: the first non-separator entry equal to the name gives its
   * index, and no match raises exception 215002.
   */
  public static final int getFormatType(String presentationName) 
    throws JRUnSupportedSpecialTypeException {
    for(int i = 0; i < EnumerationConstant.SYSTEM_FIELD_TYPE.length; i ++){
      String value = EnumerationConstant.SYSTEM_FIELD_TYPE[i];
      if(value == EnumerationConstant.BLANK_SEPARATOR 
          || value.equals(EnumerationConstant.BLANK_SEPARATOR)){
        continue;
      }
      if(presentationName.equals(EnumerationConstant.SYSTEM_FIELD_TYPE[i]))return i;
    }
    throw new JRUnSupportedSpecialTypeException(
        215002,
        new Object[]{presentationName}, null);
  }
  
  /**
   * Groups type codes by the column kind of their value, for example 9 gives CHAR_DESC, 8 gives
   * INTEGER_DESC, and any unlisted code such as 0 raises exception 215002.
   */
  public static DbColDesc getColDescForType(int type)
  throws JRUnSupportedSpecialTypeException{
    DbColDesc desc;
    switch(type){
      case 1:
      case 9:
      case 14:
      case 15:
      case 16:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
        desc = DbValue.CHAR_DESC;
        break;
      case 2:
      case 4:
      case 6:
        desc = DbValue.DATE_DESC;
        break;
      case 3:
      case 5:
      case 7:
        desc = DbValue.TIME_DESC;
        break;
      case 8:
      case 10:
      case 11:
      case 12:
      case 13:
      case 17:
      case 18:
      case 19:
      case 20:
        desc = DbValue.INTEGER_DESC;
        break;
      default:
        throw new JRUnSupportedSpecialTypeException(
            215002,
            new Object[]{Integer.valueOf(type)}, null);
    }
    return desc;
  }
  
  public void setFieldType(int fieldType){
    this.iNFieldType = fieldType;
  }
  
  public int getFieldType(){
    return this.iNFieldType;
  }
  
  /**
   * Name lookup like getFormatType, but an unknown name leaves iNFieldType unchanged instead of
   * throwing.
   */
  public void setFieldType(String fieldType){
    for(int i = 0; i < EnumerationConstant.SYSTEM_FIELD_TYPE.length;i ++){
      String value = EnumerationConstant.SYSTEM_FIELD_TYPE[i];
      if(value == EnumerationConstant.BLANK_SEPARATOR 
          || value.equals(EnumerationConstant.BLANK_SEPARATOR)){
        continue;
      }
      if(fieldType.equals(value)){
        this.iNFieldType  = i;
        break;
      }
    }
  }
  
  /**
   * Gives "SpecialField" while the type is unset (-1) and "UnkownType" when the code has no
   * display name.
   */
  public String getInstancePrefix(){
    int fType = this.getFieldType();
    if(fType == -1)return "SpecialField";
    try{
      return this.getPresentationName(fType);
    }catch (JRUnSupportedSpecialTypeException e){
      return "UnkownType";
    }
  }
  
  public String getPrefix(){
    return JResource.getMessage("SpecialField");
  }
  
  /**
   * The result argument is ignored; the stored code is returned.
   */
  public int getFieldType(JRObjectResult result) {
    return iNFieldType;
  }
  
  /**
   * FieldType values arrive as display names, so case 47 turns them into an index through
   * setFieldType(String).
   */
  public void setPrimUnit(String name, String value) {
    int cmd = 0;
    Integer intValue = (Integer)COMBO_EDITOR.get(name);
    if(intValue != null){
      cmd = intValue.intValue();
    }else{
      super.setPrimUnit(name, value);
    }
    
    boolean match = false;
    
    switch(cmd){
      case 47 : {
        setFieldType(value);
        match = true;
        break;
      }
      default: //defaults is do nothing.
        ;                
    }
    if(!match) super.setPrimUnit(name, value);
  }
  
  /**
   * Reuses the index already registered for FieldType in primProps, or registers the current
   * indentLevel and advances it, so the returned level counts the new slot.
   */
  public short writePrim(short indentLevel, HashVector primProps, DataOutput out, ImageProvider resources)
  throws java.io.IOException {
    indentLevel = super.writePrim(indentLevel, primProps, out, resources);
    
    Short index = (Short)primProps.get("FieldType");
    if(index == null){
      primProps.put("FieldType", index = indentLevel++);
    }
    WriterTool.writePrimUnit(index, false, iNFieldType, null,
      out, 3);
    return indentLevel;
  }

  private static HashMap indecialMapCache = null;
  /**
   * The indices of this class's four properties follow the parent's: with 40 inherited entries
   * FieldType gets 40 and DataEvaluationSetting gets 43.
   */
  public HashMap getIndecialMap() {
    if(indecialMapCache == null){
      synchronized(getClass()){
        if(indecialMapCache == null){
          HashMap indecialMap = new HashMap();
          HashMap superIndecialMap = super.getIndecialMap();
          indecialMap.putAll(superIndecialMap);

          int offset = superIndecialMap.size();
          indecialMap.put("FieldType", offset++);
          indecialMap.put("DisplayNull", offset++);
          indecialMap.put("Repeat", offset++);
          indecialMap.put("DataEvaluationSetting", offset++);

          indecialMapCache = indecialMap;
        }
      }      
    }
    return indecialMapCache;
  }
  
  private void initFieldType(){
    fieldType = new JetEnumeration(this, "FieldType", 93);
  }

  private void initFields() {

    // Ensures SpecialField is available as a style, placing it first when a list already exists.
    displayNull = new JetString(this, "DisplayNull");

    style.setDefault("SpecialField");
    if(style.getList() == null){
        java.util.Vector list = new java.util.Vector();
        list.add("SpecialField");
        style.setList(list);
    }else if (!style.getList().contains("SpecialField")){
        style.getList().insertElementAt("SpecialField", 0);
    }
    

    // Repeat defaults to true and is locked against changes from BL, formats and other objects.
    repeat = new JetBoolean(this, "Repeat", true);
    repeat.setCanChangeByBL(false);
    repeat.setCanChangeByFmtt(false);
    repeat.setCanChangeByOthers(false);
    
    dataEvaluationSetting = new JetEnumeration(this, "DataEvaluationSetting", 123);
    dataEvaluationSetting.set(Integer.valueOf(0));

    // Shown with a combo editor and excluded from every change-by source.
    dataMappingFile = new JetString(this, "DataMappingFile");
    dataMappingFile.enableAllChangeBys(false);
    dataMappingFile.setEditorType(JetString.COMBO_EDITOR);
    
  }
  
  /**
   * Return PropertyGroups description, or null when not editable.
   * 
   * @return HashVector
   */
  private static HashVector propGrpsDescCache = null;
  /**
   * The cached groups are shared across instances, so on each call the Others group is adjusted
   * for this instance, holding DataMappingFile only when the field type is 9.
   */
  public HashVector getPropGrpsDescDirectly(){
    if(bEditable){
      if(propGrpsDescCache != null) {
        if(fieldType.intValue() == 9){
          List l = (List)propGrpsDescCache.get("Others");
          if(!l.contains("DataMappingFile")){
            l.add("DataMappingFile");
          }
        } else {
          List l = (List)propGrpsDescCache.get("Others");
          if (l.contains("DataMappingFile")){
            l.remove("DataMappingFile");
          }
        }
        return propGrpsDescCache;
      }
      // Works on a copy of the parent's groups, so the edits below do not reach the parent's
      // description.
      propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
      if(propGrpsDescCache == null){
        propGrpsDescCache = new HashVector();
      }
      List othersPros = (List)propGrpsDescCache.get("Others");
      othersPros.add("FieldType");
      othersPros.add("DisplayNull");
      if(fieldType.intValue() == 9){
        othersPros.add("DataMappingFile");
      }else{
        othersPros.remove("DataMappingFile");
      }
      
      // Adds a TOC group holding the anchor properties.
      String TOC = "TOC";
      List grp4Toc = new Vector(2);
      grp4Toc.add("TOCAnchor");
      grp4Toc.add("AnchorDispValue");
      propGrpsDescCache.put(TOC, grp4Toc);
      
      //move Accessibility item to the end
      String Accessibility = "Accessibility";
      List grp4ACC = (List)propGrpsDescCache.get(Accessibility);
      propGrpsDescCache.remove(Accessibility);
      propGrpsDescCache.put(Accessibility, grp4ACC);
                
      return propGrpsDescCache;
    } else {
      // if not in editing mode, return null
      return null;
    }
  }

  /**
   * Conditional formatting is allowed only for field types 1, 9 and 12.
   */
  public boolean canDoConditionalFormatting(){
    int f = fieldType.intValue();
    if(f != 1 
    && f != 12
    && f != 9){
    	return false;
    }
    return true;
  }
}
