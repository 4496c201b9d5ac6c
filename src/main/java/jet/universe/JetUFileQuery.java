/*
 * Holds a query whose definition, a FileQuery, is stored as a JetFileQuery child and cached in the
 * transient fileQuery. getFileQuery rebuilds that cache from the child when it is empty.
 * setFileQuery keeps the child, the cache and the JetUFileQueryField children in step. The
 * statement, the qualifier and the connection settings are all read through the definition and
 * through the connection that getConnection resolves.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.psql.FileQuery;
import jet.universe.psql.JetFileQuery;

import toolkit.db.StmtSelCol;

/**
 * A query of a connection whose statement is read from an SQL file. Its definition is a
 * JetFileQuery child, worked on as a FileQuery; its fields (JetUFileQueryField) describe the
 * columns of its result.
 */
public class JetUFileQuery extends JetUQueriable
{
    /**
     * The definition as worked on; made from the JetFileQuery child when first needed.
     */
    public transient FileQuery fileQuery = null;

    /**
     * The resource name of the connection of the query.
     */
    public JetString connectionName = new JetString(this, "ConnectionName");

    public JetUFileQuery()
    {
    }

    public JetUFileQuery(String strName, String strDesc, FileQuery fileQuery)
    {
        super(strName, strDesc);
        setFileQuery(fileQuery);
    }

    private JetFileQuery getJetFileQuery()
    {
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof JetFileQuery)
                return (JetFileQuery) children.elementAt(i);
        }
        return null;
    }

    public FileQuery getFileQuery()
    {
        // The cache is built once and then reused, so later changes to the JetFileQuery child go
        // unseen until setFileQuery replaces it.
        if (fileQuery == null)
        {
            fileQuery = new FileQuery();
            fileQuery.getFromJetObject(getJetFileQuery());
        }
        return fileQuery;
    }

    /**
     * Replaces the definition: the stored definition and the fields are made again from it.
     */
    public void setFileQuery(FileQuery query)
    {
        // The cache is set first and the new child is then made from the same query, so both hold
        // the same definition.
        fileQuery = query;
        JetFileQuery old = getJetFileQuery();
        if (old != null)
            remove(old);
        // Old fields are removed before any new ones are added, so this loop cannot catch fresh
        // fields. With a null query the method returns after the removals, leaving neither a
        // definition child nor any fields.
        Vector oldFields = getFields();
        for (int i = 0; i < oldFields.size(); i++)
            remove((JetObject) oldFields.elementAt(i));
        if (query == null)
            return;

        JetFileQuery jetQry = (JetFileQuery) query.createJetObject();
        query.putToJetObject(jetQry);
        add(jetQry);

        Vector cols = query.getColumns();
        for (int i = 0; i < cols.size(); i++)
        {
            StmtSelCol col = (StmtSelCol) cols.elementAt(i);
            // Column positions count from 1, so of three columns the first gets 1 and the last
            // gets 3. Each field takes the column's mapping name and an empty description.
            add(new JetUFileQueryField(col.getMappingName(), "", col, i + 1));
        }
    }

    /**
     * The connection the query belongs to: its parent, else the connection of the data source
     * named connectionName.
     */
    public JetUConnection getConnection()
    {
        if (getParent() instanceof JetUConnection)
            return (JetUConnection) getParent();
        // When getDatabase() gives null, no lookup is tried and null is returned.
        JetUDatabase db = getDatabase();
        return db == null ? null : db.getConnectionByResourceName(connectionName.get());
    }

    public JetUConnection[] getConnections()
    {
        JetUConnection conn = getConnection();
        // Always returns an array: an empty one when no connection resolves, and otherwise one
        // holding the single connection.
        return conn == null ? new JetUConnection[0] : new JetUConnection[] { conn };
    }

    /**
     * The statement of the query without comments, as read from its file.
     */
    public String getSQLString()
    {
        return getFileQuery().getStatement();
    }

    public String getQualifier()
    {
        return getFileQuery().getQualifier();
    }

    /**
     * The transaction isolation of the JDBC connection of the query; 0 for other connections.
     */
    public int getTransactionIsolation()
    {
        JetUConnection conn = getConnection();
        // instanceof is false for null, so a query with no connection also yields 0.
        return conn instanceof JetUJDBCConnection ? ((JetUJDBCConnection) conn).getTransactionIsolation() : 0;
    }

    /**
     * The read-only setting of the JDBC connection of the query; 0 for other connections.
     */
    public int getReadOnly()
    {
        JetUConnection conn = getConnection();
        return conn instanceof JetUJDBCConnection ? ((JetUJDBCConnection) conn).getReadOnly() : 0;
    }

    /**
     * A copy of the file query with a copy of its definition, in no connection.
     */
    public JetUFileQuery getCopy()
    {
        // Only the resource name, the description and a copy of the definition carry over to the
        // copy; connectionName is not copied.
        return new JetUFileQuery(getResourceName(), getDesc(), getFileQuery().getCopy());
    }

    public String getInstancePrefix()
    {
        return "FileQuery";
    }
}
