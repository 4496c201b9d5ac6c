/*
 * Describes, in the catalog, a data source whose rows come from a named Java class fed a parameter
 * string, with one field per result column. It can be built from a DataSourceInfo and offers the
 * parameter both whole (getSQLString) and tokenized (parseParameter). New column mapping names are
 * checked against the owning database until one is accepted.
 */
package jet.universe;

import java.util.Hashtable;
import java.util.StringTokenizer;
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
        // A null description is stored as an empty string, so the resource never carries a null
        // description.
        super(uds.getDSName(), uds.getDescription() == null ? "" : uds.getDescription());
        className.set(uds.getClassName());
        parameter.set(uds.getParameter());
        specifyMetaData.set(uds.isSpecifyMetaData());
        Vector cols = uds.getColumns();
        // A null column list leaves the source with no fields; otherwise each ColumnInfo becomes a
        // field under ColumnInfoTree.strRoot, in list order.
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
     * The name of the user data source, its resource name.
     */
    public String getUDSName()
    {
        return getResourceName();
    }

    /**
     * Adds the field of a column.
     */
    public void addColumn(JetUUDSField field)
    {
        add(field);
    }

    /**
     * A mapping name for the column strColName that the data source does not use yet: the
     * column name itself, else the name of the user data source and the column name, else that
     * with a number.
     */
    public String getMappingName(String strColName)
    {
        JetUDatabase db = getDatabase();
        // Without an owning database no uniqueness check is possible, so the column name is
        // returned unchanged.
        if (db == null)
            return strColName;
        // The same buffer is passed to every check below and its contents are never read.
        StringBuffer error = new StringBuffer();
        if (db.IsMappingNameOK(strColName, error))
            return strColName;
        // The prefixed form is only tried once the bare name is rejected; for resource Orders and
        // column ID it is Orders, conChar, ID.
        String base = getResourceName() + JetUConnection.conChar + strColName;
        String name = base;
        // Suffixes are tried in turn (Orders…ID1, Orders…ID2, and so on), and the loop only ends
        // when the database accepts a name.
        for (int i = 1; !db.IsMappingNameOK(name, error); i++)
            name = base + i;
        return name;
    }

    /**
     * The formats in which the parameters are written into the parameter string: parameter name
     * to format, from the JetUUDSParamFormatInfo child; empty when it has none.
     */
    public Hashtable getNameFormatPair()
    {
        // The first JetUUDSParamFormatInfo child wins; any later ones are ignored.
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof JetUUDSParamFormatInfo)
                return ((JetUUDSParamFormatInfo) children.elementAt(i)).getNameFormatPair();
        }
        // A new empty table is returned each time, so callers never get null.
        return new Hashtable();
    }

    /**
     * The parameter string split at ';' into the arguments of an old style user data source;
     * empty parts are left out.
     */
    public String[] parseParameter()
    {
        Vector vecParams = new Vector();
        String strParam = getParameter();
        if (strParam != null)
        {
            // StringTokenizer skips runs of delimiters, so the parts "a", "", "b" yield just two
            // arguments; a null parameter gives a zero-length array.
            StringTokenizer tokenizer = new StringTokenizer(strParam, JetUHierDataSource.strParameterDelimiter);
            while (tokenizer.hasMoreTokens())
                vecParams.addElement(tokenizer.nextToken());
        }
        String[] ret = new String[vecParams.size()];
        vecParams.copyInto(ret);
        return ret;
    }

    /**
     * A user data source reads through no connection of the catalog.
     */
    public JetUConnection[] getConnections()
    {
        // An empty array rather than null, so callers can loop over the result without a check.
        return new JetUConnection[0];
    }

    /**
     * The parameter string handed to the class.
     */
    public String getSQLString()
    {
        // The same value as getParameter, so it is null when no parameter was set.
        return getParameter();
    }

    public String getInstancePrefix()
    {
        return "UserDataSource";
    }
}
