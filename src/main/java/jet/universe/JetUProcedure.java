/*
 * Wraps a stored procedure of a database as a queriable: the constructor copies the catalog,
 * schema, name, remarks and type from a ProcInfo and adds one child per parameter and per result
 * column. Parameters and result fields share one children list and are told apart only by their
 * class, so getParameters and getFields filter that list in order. The connection is either the
 * parent or is found by looking up connectionName in the data source. getSQLString builds the JDBC
 * call from the owner, the name and the number of parameters.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetString;

import toolkit.db.ProcColumnInfo;
import toolkit.db.ProcInfo;
import toolkit.db.ProcParaInfo;

/**
 * A stored procedure of a connection, used as a queriable. Its children are its parameters
 * (JetUProcParameter) and the fields of its result (JetUProcField).
 */
public class JetUProcedure extends JetUQueriable
{
    public JetString qualifier = new JetString(this, "Qualifier");
    public JetString owner = new JetString(this, "Owner");
    public JetString procedureName = new JetString(this, "ProcedureName");
    public JetString remarks = new JetString(this, "Remarks");
    public JetNumber procType = new JetNumber(this, "ProcedureType");

    /**
     * The resource name of the connection of the procedure.
     */
    public JetString connectionName = new JetString(this, "ConnectionName");

    public JetUProcedure()
    {
    }

    /**
     * The procedure proc of the database, with its parameters and the columns of its result.
     */
    public JetUProcedure(String strName, ProcInfo proc)
    {
        // The description is left empty, and the name given may differ from the procedure name
        // kept in procedureName.
        super(strName, "");
        qualifier.set(proc.getCatalog());
        owner.set(proc.getSchema());
        procedureName.set(proc.getName());
        remarks.set(proc.strRemarks);
        procType.set(proc.getType());

        // A null list of parameters or columns adds no children; the order of the lists becomes
        // the order of the children, which sets the order of the '?' marks.
        Vector params = proc.getParameters();
        for (int i = 0; params != null && i < params.size(); i++)
        {
            ProcParaInfo para = (ProcParaInfo) params.elementAt(i);
            add(new JetUProcParameter(para.strName, "", para));
        }
        Vector cols = proc.getColumns();
        for (int i = 0; cols != null && i < cols.size(); i++)
        {
            ProcColumnInfo col = (ProcColumnInfo) cols.elementAt(i);
            add(new JetUProcField(col.getName(), "", col));
        }
    }

    public String getQualifier()
    {
        return qualifier.get();
    }

    public String getOwner()
    {
        return owner.get();
    }

    /**
     * The name of the procedure in the database.
     */
    public String getProcedureName()
    {
        return procedureName.get();
    }

    /**
     * The parameters of the procedure, in order.
     */
    public Vector getParameters()
    {
        Vector ret = new Vector();
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof JetUProcParameter)
                ret.addElement(children.elementAt(i));
        }
        return ret;
    }

    /**
     * The fields of the result of the procedure, in order.
     */
    public Vector getFields()
    {
        Vector ret = new Vector();
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof JetUProcField)
                ret.addElement(children.elementAt(i));
        }
        return ret;
    }

    /**
     * The connection the procedure belongs to: its parent, else the connection of the data
     * source named connectionName.
     */
    public JetUConnection getConnection()
    {
        // A procedure held directly by a connection uses that connection; otherwise connectionName
        // is looked up, and a missing data source or unknown name gives null.
        if (getParent() instanceof JetUConnection)
            return (JetUConnection) getParent();
        JetUDatabase db = getDatabase();
        return db == null ? null : db.getConnectionByResourceName(connectionName.get());
    }

    public JetUConnection[] getConnections()
    {
        JetUConnection conn = getConnection();
        // Never null: a procedure with no connection gives an empty array, one with a connection
        // gives an array of one.
        return conn == null ? new JetUConnection[0] : new JetUConnection[] { conn };
    }

    /**
     * The call of the procedure in JDBC escape syntax, one '?' per parameter, e.g.
     * "{call dbo.GetOrders(?, ?)}".
     */
    public String getSQLString()
    {
        StringBuffer sb = new StringBuffer("{call ");
        // An empty or null owner is left out, so owner "" with no parameters gives "{call
        // GetOrders()}"; the qualifier is never written.
        if (getOwner() != null && getOwner().length() > 0)
            sb.append(getOwner()).append('.');
        sb.append(getProcedureName()).append('(');
        int n = getParameters().size();
        for (int i = 0; i < n; i++)
            sb.append(i == 0 ? "?" : ", ?");
        sb.append(")}");
        return sb.toString();
    }

    public String getInstancePrefix()
    {
        return "Procedure";
    }
}
