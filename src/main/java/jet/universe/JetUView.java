/*
 * A table view that always has the type TYPE_VIEW, whichever constructor makes it, and whose
 * instances are named with the prefix UView.
 */
package jet.universe;

/**
 * A view of a connection: a table view whose type is TYPE_VIEW.
 */
public class JetUView extends JetUTableView
{
    public JetUView()
    {
        tableType.set(new Integer(TYPE_VIEW));
    }

    public JetUView(String strName, String strDescription, String strQlf, String strOwner, String strTableName)
    {
        super(strName, strDescription, TYPE_VIEW, strQlf, strOwner, strTableName);
    }

    public String getInstancePrefix()
    {
        return "UView";
    }
}
