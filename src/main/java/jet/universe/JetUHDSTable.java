/*
 * Models a table of a hierarchical data source as a node whose children mix columns (JetUHDSField)
 * and nested tables, identified by a dotted full path. Lookups by mapping name, path or full name
 * check this table's own children first. They then recurse depth-first into the sub tables, in
 * child order. cloneChildren copies that structure into another table, and getMappingName finds a
 * mapping name the data source accepts. The connection and SQL overrides reflect that the table is
 * read by element path rather than through a catalog connection.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.xml.model.ElementNode;

/**
 * A table of a hierarchical (XML) data source: an element that holds other elements. Its
 * children are its columns (JetUHDSField) and its sub tables. The full name is the path of the
 * element from the root, separated by dots; an attribute table stands for the attributes of an
 * element.
 */
public class JetUHDSTable extends JetUQueriable
{
    public JetString fullName = new JetString(this, "FullName");
    /**
     * True when the table stands for the attributes of an element rather than for its child
     * elements.
     */
    public JetBoolean attrib = new JetBoolean(this, "Attrib");

    public JetUHDSTable()
    {
    }

    public JetUHDSTable(String strName, String strDesc, String strFullName)
    {
        super(strName, strDesc);
        fullName.set(strFullName);
    }

    /**
     * The table of the element elt.
     */
    public JetUHDSTable(ElementNode elt)
    {
        super(elt.getName(), "");
        // The full name is the element's path, so findTablebyName with that path finds this table
        // again.
        fullName.set(ElementNode.getFullPath(elt));
    }

    public String getFullName()
    {
        return fullName.get();
    }

    public void setFullName(String strFullName)
    {
        fullName.set(strFullName);
    }

    /**
     * The name of the element: the last part of the full name.
     */
    public String getTableName()
    {
        String name = getFullName();
        // With no full name, the resource name is used. A name with no dot is returned whole,
        // because lastIndexOf gives -1. For example, "root.order.item" gives "item".
        return name == null ? getResourceName() : name.substring(name.lastIndexOf('.') + 1);
    }

    public boolean isAttrib()
    {
        return attrib.get();
    }

    public void setAttrib(boolean b)
    {
        attrib.set(b);
    }

    public void addColumn(JetUHDSField field)
    {
        add(field);
    }

    /**
     * The columns of the table, in order.
     */
    public Vector getFields()
    {
        // Filters the children by type, so sub tables are left out. The vector is new, so changing
        // it does not change the table.
        Vector ret = new Vector();
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof JetUHDSField)
                ret.addElement(children.elementAt(i));
        }
        return ret;
    }

    /**
     * The sub tables of the table, in order.
     */
    public Vector getTables()
    {
        Vector ret = new Vector();
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof JetUHDSTable)
                ret.addElement(children.elementAt(i));
        }
        return ret;
    }

    /**
     * The column of that mapping name, ignoring case, of the table or of one of its sub tables:
     * the fields of a hierarchical data source are the columns of all its tables.
     */
    public JetUResourceEntity getFieldByResourceName(String strName)
    {
        // Own columns win over those of sub tables. Among the sub tables, the first in order that
        // has the name wins, searched depth-first.
        JetUResourceEntity field = (JetUResourceEntity) findNodeByName(getFields(), strName);
        Vector tables = getTables();
        for (int i = 0; field == null && i < tables.size(); i++)
            field = ((JetUHDSTable) tables.elementAt(i)).getFieldByResourceName(strName);
        return field;
    }

    /**
     * A column of the table or of one of its sub tables can be used, as the fields the queriable
     * itself holds can.
     */
    public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity, HashMap checked)
    {
        // The entity must be the very object the name lookup finds. A same-named column found
        // earlier in the tree sends the check on to the queriable's own rules.
        if (entity instanceof JetUHDSField && getFieldByResourceName(entity.getResourceName()) == entity)
            return true;
        return super.isFieldValidToQuery(universe, entity, checked);
    }

    /**
     * The column of the table, or of one of its sub tables, whose full path is strPath.
     */
    public JetUHDSField getFieldByPathString(String strPath)
    {
        if (strPath == null)
            return null;
        Vector fields = getFields();
        for (int i = 0; i < fields.size(); i++)
        {
            JetUHDSField field = (JetUHDSField) fields.elementAt(i);
            // Full paths are compared exactly, with case mattering, unlike the name lookup.
            if (strPath.equals(field.getFullName()))
                return field;
        }
        Vector tables = getTables();
        for (int i = 0; i < tables.size(); i++)
        {
            JetUHDSField field = ((JetUHDSTable) tables.elementAt(i)).getFieldByPathString(strPath);
            if (field != null)
                return field;
        }
        return null;
    }

    /**
     * The table, this one or one below it, whose full name is strFullName.
     */
    public JetUHDSTable findTablebyName(String strFullName)
    {
        if (strFullName == null)
            return null;
        // Compared with equals, so case matters; this table is checked before its sub tables.
        if (strFullName.equals(getFullName()))
            return this;
        Vector tables = getTables();
        for (int i = 0; i < tables.size(); i++)
        {
            JetUHDSTable t = ((JetUHDSTable) tables.elementAt(i)).findTablebyName(strFullName);
            if (t != null)
                return t;
        }
        return null;
    }

    /**
     * A mapping name for a column strFldName of table that the data source does not use yet:
     * the column name itself, else the table name and the column name, else that with a number.
     */
    protected String getMappingName(String strFldName, JetUHDSTable table)
    {
        JetUDatabase db = getDatabase();
        if (db == null)
            return strFldName;
        StringBuffer error = new StringBuffer();
        // error collects the reason a name is refused; this method does not read it.
        if (db.IsMappingNameOK(strFldName, error))
            return strFldName;
        // Suppose column "id" of table "item" is already taken. The method then tries "item"
        // joined to "id" by conChar, then that name with 1, 2, and so on appended. The loop ends
        // only when the data source accepts a name.
        String base = table.getTableName() + JetUConnection.conChar + strFldName;
        String name = base;
        for (int i = 1; !db.IsMappingNameOK(name, error); i++)
            name = base + i;
        return name;
    }

    /**
     * Adds copies of the columns and sub tables of this table to target.
     */
    protected void cloneChildren(JetUHDSTable target)
    {
        for (int i = 0; i < children.size(); i++)
        {
            Object child = children.elementAt(i);
            // Columns are copied with cloneEntity. A sub table is rebuilt from its name,
            // description, full name and attribute flag, added to target, and then filled with
            // copies of its own children.
            if (child instanceof JetUHDSField)
            {
                target.add(((JetUHDSField) child).cloneEntity());
            }
            else if (child instanceof JetUHDSTable && !(child instanceof JetUHierDataSource))
            {
                // A hierarchical data source held among the children is not copied.
                JetUHDSTable sub = (JetUHDSTable) child;
                JetUHDSTable copy = new JetUHDSTable(sub.getResourceName(), sub.getDesc(), sub.getFullName());
                copy.setAttrib(sub.isAttrib());
                target.add(copy);
                sub.cloneChildren(copy);
            }
        }
    }

    /**
     * A hierarchical data source reads through no connection of the catalog.
     */
    public JetUConnection[] getConnections()
    {
        // An empty array rather than null, so callers can loop over it without a check.
        return new JetUConnection[0];
    }

    /**
     * The full name of the element the table reads.
     */
    public String getSQLString()
    {
        return getFullName();
    }

    public String getInstancePrefix()
    {
        return "HDSTable";
    }
}
