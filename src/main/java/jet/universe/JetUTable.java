/*
 * Specializes the table view to a plain table, giving it type TYPE_TABLE in both constructors.
 */
package jet.universe;

/**
 * A table of a connection: a table view whose type is TYPE_TABLE.
 */
public class JetUTable extends JetUTableView
{
    public JetUTable()
    {
        // The no-argument constructor sets the type property itself, since it does not go through
        // the parent's typed constructor.
        tableType.set(new Integer(TYPE_TABLE));
    }

    public JetUTable(String strName, String strDescription, String strQlf, String strOwner, String strTableName)
    {
        super(strName, strDescription, TYPE_TABLE, strQlf, strOwner, strTableName);
    }

    public String getInstancePrefix()
    {
        return "UTable";
    }
}
