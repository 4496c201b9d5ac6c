/*
 * Defines a report column that adds three border primitives (width, color and a show flag) plus a
 * reference list and an external title to its template base. In edit mode, setEditable creates the
 * border property objects, and toPrimitive copies their edited values into the runtime iN/cN/bN
 * fields. When stored primitives are loaded, setInt, setPrimUnit and setChangeBy fill those same
 * fields, and writePrim serializes them after the superclass primitives. The border color can be
 * driven by a formula held in cFBorderColor, which getBorderColor evaluates against a result and,
 * optionally, a record. The editor property groups are cached statically and adjusted by whether
 * the enclosing section is horizontal.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReferences;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.MiscTools;
import jet.util.image.ImageProvider;

public class JetRptColumn extends JRObjectTemplate
{

    public static final int PADDING = 2;
    public JetRptLineWidth borderWidth;
    public JetColor borderColor;
    public JetBoolean showBorder;
    /**
     * Border width in report units; the constructor starts it at one pixel converted by
     * Unit.convertPixelToUnit.
     */
    public int iNBorderWidth;
    /**
     * True when the border color comes from the formula in cFBorderColor; getBorderColor and
     * writePrim branch on it.
     */
    public boolean bFBorderColor;
    public boolean bNShowBorder;
    public String cFBorderColor;
    public Color cNBorderColor;
    /**
     * Set once getPrimProp has built primProp, so later calls return the same table.
     */
    private boolean primPropLoaded;
    private Hashtable primProp;
    /**
     * Maps each border property name to the numeric code that the switches in toPrimitive, setInt,
     * setPrimUnit and setChangeBy select on; names missing here are passed to the superclass.
     */
    private static Hashtable propCodes = new Hashtable();
    public JetReferences refers;
    public JetString title;
    /**
     * Static, so one map is built and then shared by every column instance.
     */
    private static HashMap indecialMapCache;
    /**
     * Static editor group layout shared by every column; adjustForSection either returns it as is
     * or returns a changed copy.
     */
    private static HashVector borderPropGrpsCache;

    public JetRptColumn()
    {
        iNBorderWidth = Unit.convertPixelToUnit(1);
        bFBorderColor = false;
        bNShowBorder = true;
        cNBorderColor = Color.black;
        primPropLoaded = false;
        primProp = new Hashtable();
        initDefaults();
        // Counts the three border primitives that writePrim appends after the superclass ones.
        primProSize += 3;
        setObjectType(16386);
    }

    /**
     * Builds the table once per instance by taking the superclass table and adding the three
     * border names with their codes from propCodes.
     */
    public Hashtable getPrimProp()
    {
        if(!primPropLoaded)
        {
            primPropLoaded = true;
            primProp = super.getPrimProp();
            primProp.put("BorderWidth", (Integer)propCodes.get("BorderWidth"));
            primProp.put("BorderColor", (Integer)propCodes.get("BorderColor"));
            primProp.put("ShowBorder", (Integer)propCodes.get("ShowBorder"));
        }
        return primProp;
    }

    public void setEditable()
    {
        super.setEditable();
        // The border properties are created here, before the loop below, and toPrimitive does
        // nothing until showBorder exists.
        initBorderFields();
        JetProperty prop;
        // The loop's update clause calls setCanChangeByOthers(false) on the property just read, so
        // every property returned by getProperties is locked.
        for(Enumeration enumeration = getProperties().elements(); enumeration.hasMoreElements(); prop.setCanChangeByOthers(false))
            prop = (JetProperty)enumeration.nextElement();

        // Re-enabled after the loop, leaving suppressed as the one property that others may
        // change.
        suppressed.setCanChangeByOthers(true);
    }

    /**
     * Copies the edited value of property caption into its runtime field. Does nothing until
     * setEditable has created the border properties, because showBorder is null before that.
     * Names not in propCodes go to the superclass.
     */
    public void toPrimitive(String caption)
    {
        if(showBorder != null)
        {
            boolean handled = false;
            String formula = null;
            boolean flag1 = false;
            // Unknown names go to the superclass; the three border codes are handled below.
            Integer integer = (Integer)propCodes.get(caption);
            if(integer == null)
            {
                super.toPrimitive(caption);
                return;
            }
            switch(integer.intValue())
            {
            case 31: // '\037'
                iNBorderWidth = borderWidth.getUnit();
                handled = true;
                break;

            // A non-null runtime change-by value makes the color formula-driven, and that formula
            // is registered through addPrimByF with code 42 after the switch.
            case 42: // '*'
                cNBorderColor = borderColor.get();
                cFBorderColor = (String)borderColor.getRuntimeChangeBy();
                bFBorderColor = cFBorderColor != null;
                if(bFBorderColor)
                    formula = cFBorderColor;
                handled = true;
                break;

            case 95: // '_'
                bNShowBorder = showBorder.get();
                handled = true;
                break;

            default:
                handled = true;
                break;
            }
            if(formula != null)
                addPrimByF(formula, integer.intValue());
        }
    }

    public String getColumnName()
    {
        return getInstName();
    }

    public void setColumnName(String s)
    {
        setInstName(s);
    }

    public String getInstancePrefix()
    {
        return "Column";
    }

    public String getPrefix()
    {
        return JResource.getMessage("Column");
    }

    private JetContainable findSectionParent()
    {
        Object obj;
        // Climbs the parents until it reaches a report panel or a section object, and yields null
        // at the top; every parent passed on the way must be a JetRptObject for the cast to hold.
        for(obj = getParent(); obj != null && !(obj instanceof JetRptReportPanel) && !(obj instanceof JetRptSectionObject); obj = ((JetRptObject) (obj)).getParent());
        return ((JetContainable) (obj));
    }

    public void afterInit()
    {
        JetProperty prop;
        // Same lock as in setEditable, but suppressed is reopened only when editing.
        for(Enumeration enumeration = getProperties().elements(); enumeration.hasMoreElements(); prop.setCanChangeByOthers(false))
            prop = (JetProperty)enumeration.nextElement();

        if(bEditable)
            suppressed.setCanChangeByOthers(true);
        bAfterInited = true;
        JetObject ajetobject[];
        // References are resolved before the editable branch reads them through refers.get.
        refers.setReference();
        if(bEditable)
        {
            ajetobject = refers.get();
            if(ajetobject != null && ajetobject.length != 0)
            {
                // For each referenced template, the edit flag of x, y, width and height is set to
                // 0, walking the array from the last element down.
                for(int i = ajetobject.length; --i >= 0;)
                {
                    JetObject jetobject = ajetobject[i];
                    if(jetobject instanceof JRObjectTemplate)
                    {
                        JRObjectTemplate jrobjecttemplate = (JRObjectTemplate)jetobject;
                        jrobjecttemplate.x.setEditFlag(0);
                        jrobjecttemplate.y.setEditFlag(0);
                        jrobjecttemplate.width.setEditFlag(0);
                        jrobjecttemplate.height.setEditFlag(0);
                    }
                }

            }
        }
    }

    public int getBorderWidth(JRObjectResult jrobjectresult)
    {
        return iNBorderWidth;
    }

    /**
     * A formula-driven color is evaluated by the result object, with cNBorderColor passed as the
     * default argument; otherwise the stored color is returned directly.
     */
    public Color getBorderColor(JRObjectResult jrobjectresult)
    {
        if(!bFBorderColor)
            return cNBorderColor;
        else
            return jrobjectresult.getColor(cFBorderColor, cNBorderColor);
    }

    public boolean getShowBorder(JRObjectResult jrobjectresult)
    {
        return bNShowBorder;
    }

    /**
     * Same as the overload above, but the formula is evaluated against the given record.
     */
    public Color getBorderColor(JRObjectResult jrobjectresult, Record record)
    {
        if(!bFBorderColor)
            return cNBorderColor;
        else
            return jrobjectresult.getColor(cFBorderColor, record, cNBorderColor);
    }

    /**
     * Border width has no formula support here, so this always reports false.
     */
    public boolean getBorderWidthChBy()
    {
        return false;
    }

    public boolean getBorderColorChBy()
    {
        return bFBorderColor;
    }

    /**
     * Code 31 stores the width converted by Unit.upgrade using unitType. Code 95 treats any
     * non-zero value as true.
     */
    public void setInt(String caption, int value, int unitType)
    {
        boolean handled = false;
        // Only names outside propCodes reach the superclass; BorderColor has no case here, so a
        // setInt call for it changes nothing.
        if((Integer)propCodes.get(caption) != null)
        {
            switch(((Integer)propCodes.get(caption)).intValue())
            {
            case 31: // '\037'
                iNBorderWidth = Unit.upgrade(value, unitType, true);
                handled = true;
                break;

            case 95: // '_'
                handled = true;
                bNShowBorder = value != 0;
                break;
            }
        } else
        if(!handled)
            super.setInt(caption, value, unitType);
    }

    /**
     * Only BorderColor is read from a string, parsed by MiscTools._mapStringToColor; BorderWidth
     * and ShowBorder passed here stay unchanged, and unknown names go to the superclass.
     */
    public void setPrimUnit(String caption, String unitValue)
    {
        boolean handled = false;
        if((Integer)propCodes.get(caption) != null)
        {
            switch(((Integer)propCodes.get(caption)).intValue())
            {
            case 42: // '*'
                handled = true;
                cNBorderColor = MiscTools._mapStringToColor(unitValue);
                break;
            }
        } else
        if(!handled)
            super.setPrimUnit(caption, unitValue);
    }

    /**
     * BorderColor becomes formula-driven by storing the formula text; other known names get only
     * the formula registration below.
     */
    public void setChangeBy(String caption, String cFChangeByF)
    {
        boolean handled = false;
        int i = 0;
        if((Integer)propCodes.get(caption) != null)
        {
            i = ((Integer)propCodes.get(caption)).intValue();
            switch(i)
            {
            case 42: // '*'
                bFBorderColor = true;
                cFBorderColor = cFChangeByF;
                handled = true;
                break;
            }
        } else
        if(!handled)
            super.setChangeBy(caption, cFChangeByF);
        // Runs for every caption; when the name is not in propCodes, the code passed is still 0.
        addPrimByF(cFChangeByF, i);
    }

    /**
     * Appends the three border primitives after the superclass ones. A name already in hashvector
     * reuses its index; otherwise it takes the next index. Example: if super returns 10 and none are
     * mapped, they get 10, 11 and 12, and 13 is returned.
     */
    public short writePrim(short index, HashVector hashvector, DataOutput dataoutput, ImageProvider imageprovider)
        throws IOException
    {
        index = super.writePrim(index, hashvector, dataoutput, imageprovider);
        Short id = (Short)hashvector.get("BorderWidth");
        if(id == null)
        {
            id = index++;
            hashvector.put("BorderWidth", id);
        }
        // Width is written as a plain unit value, with the formula flag false and no formula.
        WriterTool.writePrimUnit(id, false, iNBorderWidth, null, dataoutput, 4);
        id = (Short)hashvector.get("BorderColor");
        if(id == null)
        {
            id = index++;
            hashvector.put("BorderColor", id);
        }
        // Both the static color and the formula text are written, together with the formula flag.
        WriterTool.writePrimColor(id, bFBorderColor, cNBorderColor, cFBorderColor, dataoutput);
        id = (Short)hashvector.get("ShowBorder");
        if(id == null)
        {
            id = index++;
            hashvector.put("ShowBorder", id);
        }
        WriterTool.writePrimBool(id, false, bNShowBorder, null, dataoutput);
        return index;
    }

    /**
     * Keeps the superclass entries and numbers five names on from its size. For example, with 20
     * superclass entries, ShowBorder gets 20, BorderColor 21, ExternalTitle 22, BorderWidth 23 and
     * Reference 24. This order differs from the order in which writePrim emits primitives.
     */
    public HashMap getIndecialMap()
    {
        if(indecialMapCache == null)
        {
            synchronized(getClass())
            {
                // The second null test inside the lock stops a thread that waited for the lock
                // from rebuilding the map.
                if(indecialMapCache == null)
                {
                    HashMap hashmap = new HashMap();
                    HashMap hashmap1 = super.getIndecialMap();
                    hashmap.putAll(hashmap1);
                    int i = hashmap1.size();
                    hashmap.put("ShowBorder", i++);
                    hashmap.put("BorderColor", i++);
                    hashmap.put("ExternalTitle", i++);
                    hashmap.put("BorderWidth", i++);
                    hashmap.put("Reference", i++);
                    indecialMapCache = hashmap;
                }
            }
        }
        return indecialMapCache;
    }

    private void initDefaults()
    {
        // The Reference and ExternalTitle objects are made at construction, while the border ones
        // are made only by setEditable.
        refers = new JetReferences(this, "Reference");
        title = new JetString(this, "ExternalTitle");
        style.setDefault("Column");
        // Column is put first in the style list only when it is absent; an existing entry keeps
        // its position.
        if(style.getList() == null)
        {
            Vector vector = new Vector();
            vector.add("Column");
            style.setList(vector);
        } else
        if(!style.getList().contains("Column"))
            style.getList().insertElementAt("Column", 0);
    }

    private void initBorderFields()
    {
        borderWidth = new JetRptLineWidth(this, "BorderWidth");
        // The defaults of black and shown match the runtime defaults set in the constructor.
        borderColor = new JetColor(this, "BorderColor", Color.black);
        showBorder = new JetBoolean(this, "ShowBorder", true);
    }

    /**
     * Returns null outside edit mode. Otherwise the layout is built once into the static cache
     * from a copy of the superclass groups, which must contain Others, Geometry and Accessibility.
     */
    public HashVector getPropGrpsDescDirectly()
    {
        if(bEditable)
        {
            if(borderPropGrpsCache != null)
                return borderPropGrpsCache;
            borderPropGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
            if(borderPropGrpsCache == null)
                borderPropGrpsCache = new HashVector();
            ((List)borderPropGrpsCache.get("Others")).remove("Invisible");
            List list = (List)borderPropGrpsCache.get("Geometry");
            list.remove("X");
            list.remove("Y");
            list.remove("Width");
            String s = "Border";
            List list1;
            // A new Border group lists only ShowBorder, and the Excel group is dropped.
            borderPropGrpsCache.put(s, list1 = new Vector(1));
            list1.add("ShowBorder");
            borderPropGrpsCache.remove("Excel");
            s = "Accessibility";
            list = (List)borderPropGrpsCache.get(s);
            list.add("ExternalTitle");
            borderPropGrpsCache.remove(s);
            borderPropGrpsCache.put(s, list);
            return borderPropGrpsCache;
        } else
        {
            return null;
        }
    }

    /**
     * Only checks the argument for null; the result is built from borderPropGrpsCache. A
     * horizontal layout, or a column with no section parent, gets the shared cache itself, while a
     * vertical layout gets a copy with Width added to Geometry and Height removed. For example, in
     * a section whose horizontal flag is false, a column can edit its width but not its height.
     */
    private HashVector adjustForSection(HashVector hashvector)
    {
        if(hashvector == null)
            return null;
        JetRptObject jetrptobject = (JetRptObject)findSectionParent();
        if(jetrptobject != null)
        {
            boolean flag = false;
            // For the report panel, the flag is read from the root found by getRoot, not from the
            // panel found by the walk.
            if(jetrptobject instanceof JetRptReportPanel)
                flag = ((JetRptReportPanel)getRoot(this)).bNHorizontal;
            else
            if(jetrptobject instanceof JetRptSectionObject)
                flag = ((JetRptSectionObject)jetrptobject).horizontal.get();
            if(flag)
                return borderPropGrpsCache;
            hashvector = duplicatePropGrpsDesc(borderPropGrpsCache);
            List list = (List)hashvector.get("Geometry");
            list.add("Width");
            list.remove("Height");
            return hashvector;
        } else
        {
            return borderPropGrpsCache;
        }
    }

    public HashVector getPropGrpsDesc()
    {
        return adjustForSection(getPropGrpsDescDirectly());
    }

    static 
    {
        // These codes are the case values of the switches above.
        propCodes.put("BorderWidth", 31);
        propCodes.put("BorderColor", 42);
        propCodes.put("ShowBorder", 95);
        indecialMapCache = null;
        borderPropGrpsCache = null;
    }
}
