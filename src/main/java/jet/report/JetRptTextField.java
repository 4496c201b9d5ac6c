/*
 * Represents a report label whose text is either a fixed string or, when linked, a value looked up
 * at runtime from a named entry of a JRObjectResult. The editable JetString `text` exists only
 * after setEditable. toPrimitive copies it into the plain fields sNText, cFText and bFText, which
 * getText reads and writePrim serializes. setChangeBy and setPrimUnit write those plain fields
 * directly. The static propIdMap routes the name "Text" (id 46) to this class and sends every
 * other name to the superclass. Static caches hold the property index map and the property group
 * layout for all instances.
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
import jet.controls.JetBoolean;
import jet.controls.JetMultiValue;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptTextField extends JetRptField{

    /**
     * Editable text property. It stays null until setEditable runs, and toPrimitive returns at
     * once while it is null.
     */
    public JetString text;
    /**
     * Plain text, used directly when the text is not linked and as the default value of a linked
     * lookup.
     */
    public String sNText = "";
    /**
     * Name of the runtime value that supplies the text. getText reads it only when bFText is true.
     */
    public String cFText;
    public boolean bFText = false;

    /**
     * getPrimProp builds its table once per instance: it takes the superclass table and adds
     * "Text" under id 46.
     */
    private boolean propInited = false;
    private Hashtable primProp = new Hashtable();
    public Hashtable getPrimProp(){
        if (!propInited){
            propInited = true;
            primProp = super.getPrimProp();
            primProp.put("Text", 46);
        }
        return primProp;
    }

    public void setEditable() {
        super.setEditable();
        addPrimByF();
    }

    public void toPrimitive(String propName) {
        int primPropID;
        String changeBy = null;
        boolean propFound = false;
        if (text == null) {
            return;
        }
        // Names missing from propIdMap belong to the superclass, so the call is passed up and
        // nothing here changes.
        if (propIdMap.get(propName) != null)
            primPropID = ( (Integer) propIdMap.get(propName)).intValue();
        else {
            super.toPrimitive(propName);
            return;
        }
        switch ( ( (Integer) propIdMap.get(propName)).intValue()) {

            // Copies the edited value into the plain fields. A non-null runtime change-by name
            // switches the field to linked mode and is remembered so that it can be registered
            // below.
            case (46):
                propFound = true;
                sNText = text.get();
                cFText = (String)text.getRuntimeChangeBy();
                bFText = (cFText != null);
                if (bFText) {
                    changeBy = cFText;
                }
                break;

            default:
                break;
        }
        if (changeBy != null) {
            addPrimByF(changeBy, primPropID); //if linked with, add changeBy Property File entry
        }
    }

    public String getInstancePrefix() {
        return "Label";
    }

    public String getPrefix() {
        return JResource.getMessage("Label");
    }

    public void afterInit(){
        // Sets qualifyName from getQualifyName before the superclass initialization runs.
        qualifyName.set(getQualifyName());
        super.afterInit();
    }

    /**
     * With no link, this returns sNText unchanged. With a link, it asks the result for cFText and
     * falls back to sNText. Example: bFText false, sNText "Total" gives "Total" without touching
     * rst.
     */
    public String getText(JRObjectResult rst){
        String ret;
        if( !bFText ) ret = sNText;
        else
            ret = rst.getString(cFText, sNText);

        return ret;
    }

    /**
     * Same rule as the single-argument form, except that the linked lookup is made against the
     * given record.
     */
    public String getText(JRObjectResult rst, Record r){
        String ret;
        if( !bFText )  ret = sNText;
        else
            ret = rst.getString(cFText,r, sNText);

        return ret;
    }

    public void setChangeBy(String primName, String nm) {
        boolean propFound = false;
        int primPropID = 0;
        if (propIdMap.get(primName) != null)
            primPropID = ( (Integer) propIdMap.get(primName)).
                    intValue();
        else {
            super.setChangeBy(primName, nm);
        }
        switch (primPropID) {
            // Linking "Text" turns on linked mode, stores the source name and registers the link
            // through addPrimByF. Any other name is left to the superclass.
            case (46):
                propFound = true;
                bFText = true;
                cFText = nm;
                break;

        }
        if (!propFound) {
            super.setChangeBy(primName,nm);
        }
        else
            addPrimByF(nm, primPropID);
    }

    public void setPrimUnit(String primName, String unit) {
        boolean propFound = false;
        int primPropID = 0;
        if (propIdMap.get(primName) != null)
            primPropID = ( (Integer) propIdMap.get(primName)).
                    intValue();
        else {
            super.setPrimUnit(primName, unit);
        }
        switch (primPropID) {
            case (46):
                // For the text property, the unit string becomes the plain text.
                sNText = unit;
                propFound = true;
                break;
        }
        if(!propFound){
            super.setPrimUnit(primName, unit);
        }
    }

    /**
     * Writes the superclass primitives first, then the text. v maps property names to ids shared
     * across calls. An existing "Text" id is reused; otherwise the current textID is taken and
     * advanced. Example: textID 10 and no "Text" entry gives Text id 10, and the method returns
     * 11.
     */
    public short writePrim(short textID,HashVector v, DataOutput d, ImageProvider p)throws IOException{
        textID = super.writePrim(textID, v,d,p);
        Short _textID = (Short)v.get("Text");
        if(_textID == null){
            _textID = textID++;
            v.put("Text", _textID);
        }
        WriterTool.writePrimString(_textID.shortValue(), bFText, sNText, cFText, d);

        return textID;
    }

    /**
     * Called only from the constructor. Creates the non-primitive properties and their defaults.
     */
    private void initProps() {
        qualifyName = new JetString(this, "QualifyName");
        bind = new JetReference(this, "Bind");
        sortable = new JetBoolean(this, "Sortable", false);
        filterable = new JetBoolean(this, "Filterable", false);
        bindColumn = new JetStringList(this, "BindColumn");
        filterOptions = new JetMultiValue(this, "FilterOptions");

        style.setDefault("Label");
            // Makes "Label" the default style. A missing list becomes a one-element list, and
            // "Label" is put in front only when the list lacks it.
            if(style.getList() == null)
            {
                Vector v1 = new Vector();
                v1.add("Label");
                style.setList(v1);
            }
            else if(!style.getList().contains("Label")){
                style.getList().insertElementAt("Label", 0);
            }
        bindColumn.setList(new Vector());
        bindColumn.setEditorType(JetProperty.CHOICE_EDITOR);
        bindColumn.setCanChangeByOthers(false);
        // Adds five filter option codes, each enabled, and forbids outside change of the option
        // set.
        filterOptions.addItem(0, true);
        filterOptions.addItem(2, true);
        filterOptions.addItem(3, true);
        filterOptions.addItem(1, true);
        filterOptions.addItem(4, true);
        filterOptions.setCanChangeByOthers(false);

        // Every change-by source is disabled for this flag, so only direct setting changes it.
        isMVSpecial = new JetBoolean(this, "IsMVSpecial", false);
        isMVSpecial.setCanChangeByBL(false);
        isMVSpecial.setCanChangeByFmtt(false);
        isMVSpecial.setCanChangeByOthers(false);
        dispTextIfInMV = new JetString(this, "DispTextInfo", "");
        dispTextIfInMV.enableAllChangeBys(false);
        dispTextIfInMV.setEnableAutoValue(true);
        dispTextIfInMV.setAsAutoValue(true);
    }

    /**
     * Called from setEditable, so the text property exists only on editable instances.
     */
    private void addPrimByF() {
        text = new JetString(this, "Text");
    }

    public JetString qualifyName;
    public JetReference bind;
    public JetBoolean sortable;
    public JetBoolean filterable;
    public JetStringList bindColumn;
    public JetMultiValue filterOptions;
    protected JetBoolean isMVSpecial;
    public JetString dispTextIfInMV;

    public JetRptTextField(){
        initProps();
        // One primitive is added for Text, matching the single extra entry that writePrim writes.
        primProSize++;
        setObjectType(257);
    }

    /**
     * Shared by all instances and filled once when the class loads.
     */
    private static Hashtable propIdMap = new Hashtable();
    static {
      propIdMap.put("Text", 46);
    }

    public HashVector getPropGrpsDescDirectly() {
      // Non-editable instances have no group layout. The layout is built once and kept in a static
      // field shared by every instance of this class.
      if (!bEditable) {
        return null;
      }
      if (propGrpsDescCache != null) {
        return propGrpsDescCache;
      }
      propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());

      //create new group(s), add new property item(s)
      List operGrp;

      if (propGrpsDescCache == null) {
        propGrpsDescCache = new HashVector();
      }
      // The superclass layout must already hold the "Others", "TextFormat" and "Accessibility"
      // groups, because these lookups are used without null checks.
      operGrp = (List)propGrpsDescCache.get("Others");
      operGrp.add("FilterOptions");
      operGrp.add("Sortable");
      operGrp.add("Filterable");
      operGrp.add("BindColumn");


      //create TOC group
      String groupName = "TOC";
      List introList = new Vector(2);
      introList.add("TOCAnchor");
      introList.add("AnchorDispValue");
      propGrpsDescCache.put(groupName, introList);


      //adjust order
      groupName = "TextFormat";
      List textFormatList = (List)propGrpsDescCache.get(groupName);
      textFormatList.remove("Format");
      // "Text" leads the TextFormat group, "Format" is taken out, and the whole group is
      // reinserted at position 0.
      textFormatList.add(0, "Text");
      propGrpsDescCache.remove(groupName);
      propGrpsDescCache.putAt(groupName, textFormatList, 0);

      groupName = "Accessibility";
      List accesibilityList = (List)propGrpsDescCache.get(groupName);
      // Removing and re-adding moves Accessibility to the end of the group order.
      propGrpsDescCache.remove(groupName);
      propGrpsDescCache.put(groupName, accesibilityList);

      return propGrpsDescCache;
    }

    private static HashMap indecialMapCache = null;

    public HashMap getIndecialMap() {
      // Uses double-checked lazy creation with a lock on the runtime class. New indices continue
      // after the superclass entries. Example: with 20 inherited entries, QualifyName gets 20 and
      // DispTextInfo gets 28.
      if (indecialMapCache == null) {
        synchronized(this.getClass()) {
          if (indecialMapCache == null) {
            HashMap deepDup = new HashMap();
            HashMap superDup = super.getIndecialMap();
            deepDup.putAll(superDup);
            int len = superDup.size();

            deepDup.put("QualifyName", len++);
            deepDup.put("Bind", len++);
            deepDup.put("Sortable", len++);
            deepDup.put("Filterable", len++);
            deepDup.put("BindColumn", len++);
            deepDup.put("FilterOptions", len++);
            deepDup.put("Text", len++);
            deepDup.put("IsMVSpecial", len++);
            deepDup.put("DispTextInfo", len++);

            indecialMapCache = deepDup;
          }
        }
      }
      return indecialMapCache;
    }

    private static HashVector propGrpsDescCache = null;
}
