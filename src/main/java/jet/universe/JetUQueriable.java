package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.formula.FormulaInfo;

/**
 * Something of the catalog that can be run to give records: a query, a file query, a stored
 * procedure, a user data source or a hierarchical data source. Its fields are its children.
 */
public abstract class JetUQueriable extends JetUResourceContainer
{
    /**
     * Whether a group query on the queriable is pushed down to the database: as the connection
     * says (0), never (1) or always (2).
     */
    public static final int PUSHDOWN_BY_CONNECTION = 0;
    public static final int PUSHDOWN_NO = 1;
    public static final int PUSHDOWN_YES = 2;

    /**
     * The most records to fetch; 0 or less fetches all.
     */
    public JetNumber maxRows = new JetNumber(this, "MaxRows");

    /**
     * The longest time to run, in seconds; 0 or less has no limit.
     */
    public JetNumber maxDuration = new JetNumber(this, "MaxDuration");

    public JetNumber pushDownGroupQuery = new JetNumber(this, "PushDownGroupQuery", PUSHDOWN_BY_CONNECTION);

    public JetUQueriable()
    {
    }

    public JetUQueriable(String strName, String strDesc)
    {
        super(strName, strDesc);
    }

    /**
     * The connections the queriable reads through.
     */
    public abstract JetUConnection[] getConnections();

    /**
     * The statement the queriable runs.
     */
    public abstract String getSQLString();

    /**
     * The first connection of the queriable, or null.
     */
    public JetUConnection getConnection()
    {
        JetUConnection[] conns = getConnections();
        return (conns == null || conns.length == 0) ? null : conns[0];
    }

    public JetUConnection getConnectionByResourceName(String strName)
    {
        JetUConnection[] conns = getConnections();
        for (int i = 0; conns != null && i < conns.length; i++)
        {
            if (conns[i] != null && conns[i].getResourceName().equalsIgnoreCase(strName))
                return conns[i];
        }
        return null;
    }

    public int getMaxRows()
    {
        return maxRows.get();
    }

    public void setMaxRows(int iMaxRows)
    {
        maxRows.set(iMaxRows);
    }

    public int getMaxDuration()
    {
        return maxDuration.get();
    }

    public void setMaxDuration(int iSeconds)
    {
        maxDuration.set(iSeconds);
    }

    /**
     * PUSHDOWN_BY_CONNECTION, PUSHDOWN_NO or PUSHDOWN_YES.
     */
    public int isPushDownGroupQuery()
    {
        return pushDownGroupQuery.get();
    }

    /**
     * The fields of the queriable, in order.
     */
    public Vector getFields()
    {
        Vector ret = new Vector();
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof JetUResourceEntity)
                ret.addElement(children.elementAt(i));
        }
        return ret;
    }

    /**
     * The field of that mapping name, ignoring case; null when there is none.
     */
    public JetUResourceEntity getFieldByResourceName(String strName)
    {
        return (JetUResourceEntity) findNodeByName(getFields(), strName);
    }

    /**
     * The formulas and summaries of the data source that can be used with the queriable.
     */
    public Vector getFormulasValidToQuery(JetUUniverse universe)
    {
        Vector ret = new Vector();
        JetUDatabase db = getDatabase();
        if (db == null)
            return ret;
        Vector formulas = db.getFormulasAndSummaries();
        HashMap checked = new HashMap();
        for (int i = 0; i < formulas.size(); i++)
        {
            JetUResourceEntity f = (JetUResourceEntity) formulas.elementAt(i);
            if (isFieldValidToQuery(universe, f, checked))
                ret.addElement(f);
        }
        return ret;
    }

    public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity)
    {
        return isFieldValidToQuery(universe, entity, new HashMap());
    }

    public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity, String strDataSource)
    {
        return isFieldValidToQuery(universe, entity, new HashMap());
    }

    public boolean isFieldValidToQuery(JetUUniverse universe, String strField, String strDataSource)
    {
        return isFieldValidToQuery(universe, strField, strDataSource, new HashMap());
    }

    /**
     * Whether the entity of that mapping name can be used with the queriable; checked caches the
     * answers for formulas by upper-cased name.
     */
    public boolean isFieldValidToQuery(JetUUniverse universe, String strField, String strDataSource, HashMap checked)
    {
        if (strField == null)
            return false;
        if (getFieldByResourceName(strField) != null)
            return true;
        JetUDatabase db = getDatabase();
        JetUResourceEntity entity = db == null ? null : db.getResourceByName(strField);
        return entity != null && isFieldValidToQuery(universe, entity, checked);
    }

    /**
     * A field of the queriable and a parameter can always be used. A formula or summary can be
     * used when every field, formula and parameter it refers to can; any other entity cannot.
     */
    public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity, HashMap checked)
    {
        if (entity == null)
            return false;
        if (entity.getParent() == this)
            return true;
        if (entity instanceof JetUParameter)
            return true;
        if (!(entity instanceof JetUFormulaInterface))
            return false;

        String key = entity.getResourceNameInUpperCase();
        Boolean known = (Boolean) checked.get(key);
        if (known != null)
            return known.booleanValue();
        // A formula that refers to itself, directly or not, cannot be evaluated.
        checked.put(key, Boolean.FALSE);

        boolean bValid = true;
        FormulaInfo info = ((JetUFormulaInterface) entity).getFormulaInfo();
        if (info != null)
        {
            bValid = areValid(universe, info.refDBfield, checked) && areValid(universe, info.refFormula, checked);
        }
        checked.put(key, bValid ? Boolean.TRUE : Boolean.FALSE);
        return bValid;
    }

    private boolean areValid(JetUUniverse universe, Vector names, HashMap checked)
    {
        for (int i = 0; names != null && i < names.size(); i++)
        {
            if (!isFieldValidToQuery(universe, (String) names.elementAt(i), null, checked))
                return false;
        }
        return true;
    }
}
