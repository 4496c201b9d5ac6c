package jet.universe;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;

import toolkit.db.ColumnInfo;
import toolkit.db.ColumnInfoTree;
import toolkit.db.DataSourceInfo;

/**
 * A user data source of a data source of the catalog: a Java class that delivers a result set,
 * with the parameter string handed to it. Its fields (JetUUDSField) describe the columns of the
 * result set.
 */
public class JetUUserDataSource extends JetUQueriable
{
    public JetString className = new JetString(this, "ClassName");
    public JetString parameter = new JetString(this, "Parameter");

    /**
     * Set when the columns were given by the user rather than read from the result set.
     */
    public JetBoolean specifyMetaData = new JetBoolean(this, "SpecifyMetaData");

    public JetUUserDataSource()
    {
    }

    /**
     * The user data source described by uds, with a field for each of its columns.
     */
    public JetUUserDataSource(DataSourceInfo uds)
    {
        super(uds.getDSName(), uds.getDescription() == null ? "" : uds.getDescription());
        className.set(uds.getClassName());
        parameter.set(uds.getParameter());
        specifyMetaData.set(uds.isSpecifyMetaData());
        Vector cols = uds.getColumns();
        for (int i = 0; cols != null && i < cols.size(); i++)
        {
            ColumnInfo col = (ColumnInfo) cols.elementAt(i);
            add(new JetUUDSField(col.getName(), "", ColumnInfoTree.strRoot, col));
        }
    }

    /**
     * The name of the Java class of the user data source.
     */
    public String getUDSClassName()
    {
        return className.get();
    }

    public String getParameter()
    {
        return parameter.get();
    }

    public void setParameter(String strParameter)
    {
        parameter.set(strParameter);
    }

    public boolean isSpecifyMetaData()
    {
        return specifyMetaData.get();
    }

    /**
     * The fields of the user data source, in order.
     */
    public Vector getColumns()
    {
        return getFields();
    }

    /**
     * A user data source reads through no connection of the catalog.
     */
    public JetUConnection[] getConnections()
    {
        return new JetUConnection[0];
    }

    /**
     * The parameter string handed to the class.
     */
    public String getSQLString()
    {
        return getParameter();
    }

    public String getInstancePrefix()
    {
        return "UserDataSource";
    }
}
