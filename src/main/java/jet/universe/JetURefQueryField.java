package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.util.HashVector;

import toolkit.db.PsqlSelColumn;

/**
 * Class for Query Field which refers to Table Fields
 */
public class JetURefQueryField extends JetUQueryField
    implements JetUDBField
{
    public JetURefQueryField(){}

    public JetURefQueryField(String strName, String strDesc
        , PsqlSelColumn col)
    {
        super(strName, strDesc, col);

        currency.setEditFlag(3);
    }

    /**
     * Get default mapping property name value from underlying
     * physical reference.
     * @return     Default mapping property name value
     */
    public String getDefaultMapingName()
    {
        // The column's mapping name is set to the field name by the base constructor and is kept
        // current by setResourceName.
        return col.getMappingName();
    }

    /**
     * Fixed index for each property name, shared by all instances. Currency is listed in the
     * General group but has no index here.
     */
    private static final java.util.HashMap nameIdx = new java.util.HashMap(10);
    static
    {
        // Property indices:
        nameIdx.put("DisplayWidth", new Integer(0));
        nameIdx.put("Name", new Integer(1));
        nameIdx.put("ColumnName", new Integer(2));
        nameIdx.put("Array", new Integer(3));
        nameIdx.put("Precision", new Integer(4));
        nameIdx.put("Description", new Integer(5));
        nameIdx.put("SQLType", new Integer(6));
        nameIdx.put("GUIField", new Integer(7));
        nameIdx.put("Scale", new Integer(8));
        nameIdx.put("Nullable", new Integer(9));
    };
    public java.util.HashMap getIndecialMap(){ return nameIdx; }

    private static final HashVector grpDesc = new HashVector(7);
    static
    {
        String grpName = null;
        Vector grpItems = null;

        // Group "General"
        grpName = "General";
        grpItems = new Vector(16);
        grpItems.add("SQLType");
        grpItems.add("Precision");
        grpItems.add("Scale");
        grpItems.add("Nullable");

        grpItems.add("Name");
        grpItems.add("DisplayWidth");
        grpItems.add("Description");
        grpItems.add("ColumnName");
        grpItems.add("Currency");
        grpItems.add("Array");

        // Common group
        grpDesc.put(grpName, grpItems);
    }

    public HashVector getPropGrpsDesc()
    {
        return grpDesc;
    }

    /**
     * get the referenced query
     * @return the referenced query
     */
    public JetUQueriable getRefQuery()
    {
        // The referenced query is looked up in the database by the mapping name of the column's
        // table.
        String refQueryName = col.getPsqlTable().mappingName;
        return getDatabase().getQueriableByResourceName(refQueryName);
    }

    public String getRefQueryName()
    {
        return col.getPsqlTable().mappingName;
    }

    /**
     * @see jet.universe.JetUDBField#getConnection()
     */
    public JetUConnection getConnection()
    {
        // Takes the connection of the same-named field in the referenced query, which must
        // implement JetUDBField.
        JetUDBField field  = (JetUDBField)getRefQuery().getFieldByResourceName(name.get());
        return field.getConnection();        
    }

    /**
     * @see jet.universe.JetUDBField#getTableName()
     */
    public String getTableName()
    {
        // Reference fields have no table of their own, so both table getters return null.
        return null;
    }

    /**
     * @see jet.universe.JetUDBField#getTable()
     */
    public JetUTableView getTable()
    {
        return null;
    }

    /**
     * get the data mapping file of the mapped resource
     * @return the data mapping file of the mapped resource
     */
    public String getDataMappingFileAuto(){
        // The resource name must belong to a resource registered in the database.
        String mappingName = getResourceName();
        JetUResourceEntity jetUField = getDatabase().getResourceByName(mappingName);
        return jetUField.getDataMappingFile();
    }
}
