/*
 * Arc shape report object that adds a start angle and an arc angle, in degrees, to the box
 * behaviour it inherits. Each angle exists as an int field used at run time and, after
 * setEditable, as a JetNumber control. toPrimitive copies a control's value into its field, and
 * writePrim serializes the fields. The angle names are registered in the primitive-property table,
 * the index map and the property-group description; the last two are cached once for the whole
 * class.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptArcShape extends JetRptGTBox {

    public JetNumber startAngle;
    public JetNumber arcAngle;
    public int iNStartAngle;
    public int iNArcAngle;


    private boolean primPropsReady = false;
    private Hashtable primProps = new Hashtable();
    /**
     * Maps the two angle property names to the primitive ids that toPrimitive and setInt switch
     * on.
     */
    private static Hashtable primIds = new Hashtable();

    static
        {
            primIds.put("StartAngle", 109);
            primIds.put("ArcAngle", 110);
        }

    /**
     * Built on the first call for each instance from the superclass table plus the two angle
     * entries, then the same table is returned on every later call.
     */
    public Hashtable getPrimProp() {
        if (!primPropsReady) {
            primPropsReady = true;
            primProps = super.getPrimProp();

            primProps.put("StartAngle", 109);
            primProps.put("ArcAngle", 110);
        }
        return primProps;
    }


    public void setEditable() {
        super.setEditable();
        initAngleControls();
    }

    public void toPrimitive(String propName) {
        // Controls exist only after setEditable, so before that nothing is copied, not even
        // properties the superclass would handle.
        if (arcAngle == null) return;
        Integer propIndex = (Integer) primIds.get(propName);
        if (propIndex == null) {
            super.toPrimitive(propName);
            return;
        }
        switch (propIndex) {
            case 109:
                iNStartAngle = startAngle.get();
                break;
            case 110:
                iNArcAngle = arcAngle.get();
                break;
        }
    }


    public JetRptArcShape() {
        // Adds two to the inherited primProSize, one for each angle.
        primProSize+=2;
        iNStartAngle = 0;
        iNArcAngle = 180;
        setObjectType(18);
        style.setDefault("ArcShape");
        // Makes sure "ArcShape" is in the style list, placing it at the head when it is added to
        // an existing list.
        if (style.getList() == null) {
            Vector list = new Vector();
            list.add("ArcShape");
            style.setList(list);
        }
        else if (!style.getList().contains("ArcShape")){
            style.getList().insertElementAt("ArcShape", 0);
        }

    }

    public String getInstancePrefix() {
        return "ArcShape";
    }

    public String getPrefix() {
        return JResource.getMessage("ArcShape");
    }

    /**
     * Gets number of degrees in the start angle.
     *
     * @param obj the current <code>JRObjectResult</code>.
     * @return the arc shape's start angle.
     */
     public int getStartAngle(JRObjectResult obj) {
        // The result argument is not consulted; the value comes from the constructor default,
        // setInt or toPrimitive.
        return iNStartAngle;
    }

    /**
     * Gets number of degrees in the arc angle.
     *
     * @param obj the current <code>JRObjectResult</code>.
     * @return the arc shape's arc angle.
     */
     public int getArcAngle(JRObjectResult obj) {
        return iNArcAngle;
    }


     /**
      * Angle names update only the int fields; any other name is handled by the superclass.
      */
     public void setInt(String name, int i, int iNInstanceIndex) {
        boolean needDefault = false;
        int propIndex = 0;
        Integer intPropIndex = (Integer) primIds.get(name);
        if (intPropIndex != null)
            propIndex = intPropIndex.intValue();
        else {
            super.setInt(name, i, iNInstanceIndex);
        }
        switch (propIndex) {
            case 109:
                iNStartAngle = i;
                needDefault = true;
                break;
            case 110:
                iNArcAngle = i;
                needDefault = true;
                break;
        }
        if (!needDefault) {
            super.setInt(name, i, iNInstanceIndex);
        }
    }

      public short writePrim(short iNPrimID, HashVector primVector_P,
            DataOutput dos_P, ImageProvider provider) throws IOException{
        // The superclass writes its units first and returns the next free id, which the angles
        // continue from.
        iNPrimID = super.writePrim(iNPrimID, primVector_P, dos_P, provider);

        // A key already present in the shared vector is reused, so the same name keeps one id
        // across objects; otherwise the next id is taken. For example, if neither key exists and
        // the superclass returns 40, StartAngle gets 40, ArcAngle gets 41, and 42 is returned.
        Short key = (Short)primVector_P.get("StartAngle");
        if (key == null) {
            key = iNPrimID++;
            primVector_P.put("StartAngle", key);
        }
        WriterTool.writePrimUnit(key.shortValue(), false, iNStartAngle, null,
                                 dos_P, 5);

        key = (Short)primVector_P.get("ArcAngle");
        if (key == null) {
                key = iNPrimID++;
                    primVector_P.put("ArcAngle", key);
               }
        WriterTool.writePrimUnit(key.shortValue(), false, iNArcAngle, null,
                                 dos_P, 5);
        return iNPrimID;
    }


    /**
     * Double-checked on the class lock so the map is built once. The angles take the indices right
     * after the superclass entries, e.g. 30 and 31 when the superclass map has 30 entries.
     */
    public HashMap getIndecialMap() {
        if(indecialMapCache == null) {
            synchronized(this.getClass()) {
                if(indecialMapCache == null) {
                    HashMap tmp = new HashMap();
                    HashMap supert = super.getIndecialMap();
                    tmp.putAll(supert);
                    int size = supert.size();
                    tmp.put("StartAngle",size++);
                    tmp.put("ArcAngle",size++);
                    indecialMapCache = tmp;
                }
            }
        }
        return indecialMapCache;
    }


    private void initAngleControls() {
        // Control defaults match the int field defaults set in the constructor.
        startAngle = new JetNumber(this, "StartAngle", 0);
        arcAngle = new JetNumber(this, "ArcAngle", 180);
        startAngle.enableAllChangeBys(false);
        arcAngle.enableAllChangeBys(false);
    }


    static    private HashMap indecialMapCache = null;

    static private HashVector duplicatePropGrpsDesc = null;

    /**
     * Returns null while the object is not editable. Otherwise the description is built once from
     * a duplicate of the superclass one and shared by every instance afterwards.
     */
    public HashVector getPropGrpsDesc() {
        if (!bEditable) return null;
        if (duplicatePropGrpsDesc != null)
            return duplicatePropGrpsDesc;
        else
            duplicatePropGrpsDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());
        if (duplicatePropGrpsDesc == null)
            duplicatePropGrpsDesc = new HashVector();
        // Drops the box and Excel groups and the XLS export entry, then adds an ArcProperty group
        // holding the angles and border settings.
        duplicatePropGrpsDesc.remove("BoxProperty");
        List list = (List)duplicatePropGrpsDesc.get("Others");
        list.remove("ExportToXLS");
        duplicatePropGrpsDesc.remove("Excel");
        String group = "ArcProperty";
        list = new Vector(5);
        duplicatePropGrpsDesc.put(group, list);
        list.add("StartAngle");
        list.add("ArcAngle");
        list.add("BorderColor");
        list.add("BorderStyle");
        list.add("BorderWidth");
        // Accessibility is removed and put back after ArcProperty has been added.
        String secName = "Accessibility";
        List as = (List)duplicatePropGrpsDesc.get(secName);
        duplicatePropGrpsDesc.remove(secName);
        duplicatePropGrpsDesc.put(secName, as);
        return duplicatePropGrpsDesc;
    }

}
