/*
 * Models an embeddable object element in a report, such as an HTML object tag, with fixed
 * properties like class id, codebase, type and spacing. Its child objects are JetRptOLEParam
 * entries that act as extra named parameters. nameToProperty and getProperties merge those
 * parameters into the normal property lookup, each turned into a detached JetString. Two static
 * caches hold the property index map and the editor's property groups, and every instance shares
 * them once they are built. The constructor turns off most export targets, and setEditable turns
 * off the CSV and XLS ones.
 */
package jet.report.ole;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNames;
import jet.report.JetRptRectangle;
import jet.util.HashVector;

public class JetRptOLEObject extends JetRptRectangle {

    /**
     * These initializers run after the superclass constructor and before the constructor body, so
     * each property registers with this object before the body adds the rest.
     */
    public JetBoolean declaration = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Declare), false);
    public JetString classid = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ClassID), "");
    public JetString codebase = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.CodeBase), "");
    public JetString type = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Type), "");
    public JetString archive = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Archive));
    public JetString standby = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.StandBy), "");
    public JetString usemap = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Usemap), "");
    public JetString name = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Name), "");
    public JetString accesskey;
    public JetString alt;
    public JetString title;
    public JetNumber tabindex = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.TabIndex));
    public JetUnitNumber vspace;
    public JetUnitNumber hspace;

    public JetRptOLEObject() {
        super();
        accesskey = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Accesskey), "");
        // lang is inherited, so this replaces the superclass value with an empty-string Lang
        // property owned by this object.
        lang = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Lang), "");
        alt = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Alt), "");
        title = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Title), "");
        vspace = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.VSpace), 0);
        hspace = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.HSpace), 0);
        
        // 不能导出到CSV和XLS
        this.bNExportToCSV = false;
        // CSV and XLS are cut off through plain flags here, while the other targets are set
        // through their export properties.
        this.bNExportToXLS = false;
        exportToApplet.set(false);
        exportToPDF.set(false);
        exportToPS.set(false);
        exportToRTF.set(false);
        exportToText.set(false);
        exportToXML.set(false);
        
        // The numeric object type is passed unchanged to the superclass.
        setObjectType(1048578);
    }
    
    /** 设置一些不必要暴露的属性可编辑性<br>
     */
    public void setEditable() {
        super.setEditable();
        // These run after super.setEditable so they override whatever value the superclass gave
        // the CSV and XLS export properties.
        exportToCSV.set(false);
        exportToXLS.set(false);
    }
    
    public Vector getExtraParams() {
        // The child vector itself is returned, not a copy, so changes through it change this
        // object's parameters.
        return this.getChildren();
    }

    public int getExtraParamSize() {
        return this.getChildren().size();
    }

    public JetString getExtraParamToJetString(int i) {
        // A child that is not a JetRptOLEParam throws ClassCastException, and an index outside the
        // child count throws from Vector.get.
        return ((JetRptOLEParam) this.getChildren().get(i)).toJetString();
    }

    public JetRptOLEParam getExtraParam(int i) {
        return (JetRptOLEParam) this.getChildren().get(i);
    }
    
    public boolean canBeBrowse() {
        return true;
    }
    
    public String getInstancePrefix() {
        return "OLEObject";
    }

    /**
     * Child parameters are searched first, in child order, and the first whose name matches
     * exactly wins. Only when none matches does the superclass lookup run, so a parameter named
     * like a built-in property hides it.
     */
    public JetProperty nameToProperty(String name) {
        Vector children = this.getChildren();
        // A null child vector is treated as having no parameters.
        int size = (children==null)?0:children.size();
        for(int i=0;i<size;i++) {
            JetRptOLEParam param = (JetRptOLEParam)children.get(i);
            if(param.getParamName().equals(name)) {
                return param.toJetString();
            }
        }
        return super.nameToProperty(name);
    }

    /**
     * Each call builds a fresh JetString for every parameter and passes it to addProperty before
     * the superclass table is returned.
     */
    public Hashtable getProperties() {
        Vector children = getChildren();
        int size = (children==null)?0:children.size();
        JetProperty prop = null;
        for(int i=0;i<size;i++) {
            prop = ((JetRptOLEParam) children.get(i)).toJetString();
            addProperty(prop);
        }
        return super.getProperties();
    }
    
    /**
     * Shared by all instances and filled on the first call to getIndecialMap.
     */
    private static HashMap indecialMapCache = null;

    /**
     * The check is repeated inside the lock so only one thread builds the map. The 14 new names
     * are numbered after the superclass entries, so with a superclass map of N entries Type gets N
     * and CodeBase gets N + 13.
     */
    public HashMap getIndecialMap() {
        if (JetRptOLEObject.indecialMapCache == null) {
            synchronized (this.getClass()) {
                if (JetRptOLEObject.indecialMapCache == null) {
                    HashMap indecialMap = new HashMap();
                    HashMap superIndecialMap = super.getIndecialMap();
                    indecialMap.putAll(superIndecialMap);
                    int startIndex = superIndecialMap.size();
                    indecialMap.put("Type", startIndex++);
                    indecialMap.put("HSpace", startIndex++);
                    indecialMap.put("StandBy", startIndex++);
                    indecialMap.put("Archive", startIndex++);
                    indecialMap.put("VSpace", startIndex++);
                    indecialMap.put("Declare", startIndex++);
                    indecialMap.put("Accesskey", startIndex++);
                    indecialMap.put("ClassID", startIndex++);
                    indecialMap.put("TabIndex", startIndex++);
                    indecialMap.put("Usemap", startIndex++);
                    indecialMap.put("Alt", startIndex++);
                    indecialMap.put("Title", startIndex++);
                    indecialMap.put("Name", startIndex++);
                    indecialMap.put("CodeBase", startIndex++);
                    JetRptOLEObject.indecialMapCache = indecialMap;
                }
            }
        }
        return JetRptOLEObject.indecialMapCache;
    }

    /**
     * Shared by all instances and set on the first call to getPropGrpsDesc made while bEditable is
     * true.
     */
    private static HashVector propGroupsCache = null;

    public HashVector getPropGrpsDesc() {
        // When bEditable is false no groups are returned, and the cache is left untouched.
        if (bEditable) {
            if (propGroupsCache != null)
                return propGroupsCache;
            // The superclass groups go through duplicatePropGrpsDesc before the changes below are
            // added, and the result is cached.
            propGroupsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
            if(propGroupsCache==null)
                propGroupsCache = new HashVector();
            String propName = "Object Settings";
            List objectList = new Vector(14);
            objectList.add("Declare");
            objectList.add("ClassID");
            objectList.add("CodeBase");
            objectList.add("Type");
            objectList.add("Archive");
            objectList.add("StandBy");
            objectList.add("Usemap");
            objectList.add("Name");
            objectList.add("TabIndex");
            objectList.add("Accesskey");
            objectList.add("Alt");
            objectList.add("Title");
            objectList.add("VSpace");
            objectList.add("HSpace");
            propGroupsCache.put(propName, objectList);

            // The export names are appended to the existing Others list.
            List othersProps = (List)propGroupsCache.get("Others");
            othersProps.add("ExportToHTML");
            othersProps.add("ExportToApplet");
            othersProps.add("ExportToPDF");
            othersProps.add("ExportToPostScript");
            othersProps.add("ExportToRTF");
            othersProps.add("ExportToText");
            othersProps.add("ExportToXML");

            String accessibilityGroup ="Accessibility";
            List accessibilityProps = (List)propGroupsCache.get(accessibilityGroup);
            // The Accessibility list is taken out and put back under the same key, so it is
            // re-inserted after the Object Settings group added above.
            propGroupsCache.remove(accessibilityGroup);
            propGroupsCache.put(accessibilityGroup, accessibilityProps);

            return propGroupsCache;
        }
        return null;
    }

}
