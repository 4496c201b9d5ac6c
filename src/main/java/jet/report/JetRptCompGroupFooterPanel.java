/*
 * Group footer panel for data objects that adds two primitives on top of the footer panel: a group
 * name and a group number. The name comes from the parent group panel's sNGroupBy in afterInit,
 * from setPrimUnit when stored primitives are loaded, or from the Group property through
 * toPrimitive. The number comes from setInt or from the GroupNumber property. The editable
 * properties exist only after setEditable, and writePrim serializes both values after the
 * superclass primitives. The editor groups and the index map are cached statically and shared by
 * all instances.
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
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptCompGroupFooterPanel extends JetRptFooterPanel
{

    private JetString groupTitle;
    public JetNumber groupNumber;
    /**
     * Empty until afterInit, setPrimUnit or toPrimitive sets it; getGroup returns it whatever
     * result is passed.
     */
    private String groupName;
    public int iNGroupNumber;
    private boolean primPropLoaded;
    private Hashtable primPropTable;
    private static Hashtable propCodes = new Hashtable();
    private static HashMap indecialMapCache;
    private static HashVector propGrpsDescCache;

    public JetRptCompGroupFooterPanel()
    {
        super(true);
        groupName = "";
        primPropLoaded = false;
        primPropTable = new Hashtable();
        primProSize += 2;
        setObjectType(518);
        primProSize += 2;
        style.setDefault("DataObjectGroupFooterPanel");
        if(style.getList() == null)
        {
            Vector vector = new Vector();
            vector.add("DataObjectGroupFooterPanel");
            style.setList(vector);
        } else
        if(!style.getList().contains("DataObjectGroupFooterPanel"))
            style.getList().insertElementAt("DataObjectGroupFooterPanel", 0);
    }

    /**
     * Built once per instance: the superclass table gains Group and GroupNumber, with the same
     * codes as propCodes.
     */
    public Hashtable getPrimProp()
    {
        if(!primPropLoaded)
        {
            primPropLoaded = true;
            primPropTable = super.getPrimProp();
            primPropTable.put("Group", 84);
            primPropTable.put("GroupNumber", 85);
        }
        return primPropTable;
    }

    public void setEditable()
    {
        super.setEditable();
        // Creates the Group and GroupNumber properties; until this runs, toPrimitive does nothing
        // because groupNumber is null.
        initProperties();
    }

    /**
     * Copies the edited Group text or GroupNumber value into its runtime field; names outside
     * propCodes go to the superclass.
     */
    public void toPrimitive(String caption)
    {
        if(groupNumber != null)
        {
            boolean handled = false;
            Integer integer = (Integer)propCodes.get(caption);
            if(integer == null)
            {
                super.toPrimitive(caption);
                return;
            }
            switch(integer.intValue())
            {
            case 84: // 'T'
                groupName = groupTitle.get();
                break;

            case 85: // 'U'
                iNGroupNumber = groupNumber.get();
                break;
            }
        }
    }

    public String getInstancePrefix()
    {
        return "DataObjectGroupFooterPanel";
    }

    public String getPrefix()
    {
        return JResource.getMessage("GroupFooterPanel");
    }

    public void afterInit()
    {
        super.afterInit();
        // Runs after super.afterInit and needs the parent to be a JetRptGroupPanel; it replaces
        // any group name loaded earlier.
        groupName = ((JetRptGroupPanel)getParent()).sNGroupBy;
    }

    public String getGroup(JRObjectResult jrobjectresult)
    {
        return groupName;
    }

    public int getGroupNumber(JRObjectResult jrobjectresult)
    {
        return iNGroupNumber;
    }

    /**
     * GroupNumber stores the value as given, without applying unitType; other names are passed to
     * the superclass.
     */
    public void setInt(String caption, int value, int unitType)
    {
        boolean handled = false;
        int k = 0;
        Integer integer = (Integer)propCodes.get(caption);
        if(integer != null)
            k = integer.intValue();
        else
            super.setInt(caption, value, unitType);
        switch(k)
        {
        case 85: // 'U'
            iNGroupNumber = value;
            handled = true;
            break;
        }
        if(!handled)
            super.setInt(caption, value, unitType);
    }

    /**
     * Group stores the string as the group name; other names reach the superclass.
     */
    public void setPrimUnit(String caption, String unitValue)
    {
        boolean handled = false;
        int i = 0;
        Integer integer = (Integer)propCodes.get(caption);
        if(integer != null)
            i = integer.intValue();
        else
            super.setPrimUnit(caption, unitValue);
        switch(i)
        {
        case 84: // 'T'
            groupName = unitValue;
            handled = true;
            break;
        }
        if(!handled)
            super.setPrimUnit(caption, unitValue);
    }

    /**
     * Appends Group and then GroupNumber after the superclass primitives, reusing any index
     * already in hashvector. For example, if super returns 7 and neither name is mapped, Group
     * gets 7, GroupNumber gets 8, and 9 is returned.
     */
    public short writePrim(short index, HashVector hashvector, DataOutput dataoutput, ImageProvider imageprovider)
        throws IOException
    {
        index = super.writePrim(index, hashvector, dataoutput, imageprovider);
        Short id = (Short)hashvector.get("Group");
        if(id == null)
        {
            id = index++;
            hashvector.put("Group", id);
        }
        // The group name is written as a fixed string, with the formula flag false and no formula.
        WriterTool.writePrimString(id, false, groupName, null, dataoutput);
        id = (Short)hashvector.get("GroupNumber");
        if(id == null)
        {
            id = index++;
            hashvector.put("GroupNumber", id);
        }
        WriterTool.writePrimUnit(id, false, iNGroupNumber, null, dataoutput, 5);
        return index;
    }

    /**
     * Lazily builds a static map with a double null check: GroupNumber takes the superclass size
     * as its index and Group the next one, so with 15 superclass entries GroupNumber is 15 and
     * Group is 16.
     */
    public HashMap getIndecialMap()
    {
        if(indecialMapCache == null)
        {
            synchronized(getClass())
            {
                if(indecialMapCache == null)
                {
                    HashMap hashmap = new HashMap();
                    HashMap hashmap1 = super.getIndecialMap();
                    hashmap.putAll(hashmap1);
                    int i = hashmap1.size();
                    hashmap.put("GroupNumber", i++);
                    hashmap.put("Group", i++);
                    indecialMapCache = hashmap;
                }
            }
        }
        return indecialMapCache;
    }

    private void initProperties()
    {
        groupTitle = new JetString(this, "Group");
        groupNumber = new JetNumber(this, "GroupNumber");
    }

    /**
     * Returns null outside edit mode. Otherwise the groups are built once into the shared static
     * cache from a copy of the superclass groups, removing five page and section options from
     * Others.
     */
    public HashVector getPropGrpsDesc()
    {
        if(bEditable)
        {
            if(propGrpsDescCache != null)
                return propGrpsDescCache;
            propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
            if(propGrpsDescCache == null)
                propGrpsDescCache = new HashVector();
            List list = (List)propGrpsDescCache.get("Others");
            list.remove("OnNewPage");
            list.remove("Underlay");
            list.remove("CanCrossPage");
            list.remove("SuppressBlankSection");
            list.remove("FillWholePage");
            return propGrpsDescCache;
        } else
        {
            return null;
        }
    }

    static 
    {
        // These codes are matched by the switches and repeated as literals in getPrimProp.
        propCodes.put("Group", 84);
        propCodes.put("GroupNumber", 85);
        indecialMapCache = null;
        propGrpsDescCache = null;
    }
}
