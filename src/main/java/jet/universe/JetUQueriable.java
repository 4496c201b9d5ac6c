/*
 * Gives every kind of queriable the shared behaviour: limits on rows and run time, the push-down
 * choice for group queries, the connection and its JDBC settings, and a business logic and
 * business view kept as children. Subclasses supply only their connections and statement, and the
 * first connection is the one whose settings are read. Most of the code decides whether a field,
 * formula or summary of the data source can be used with the queriable. checkEntity accepts the
 * queriable's own fields and parameters, and for a formula it walks the referred names through
 * areValid, which calls back into checkEntity. A map of answers by upper-cased name is shared
 * through one walk, so each formula is checked once and a cycle ends as not usable.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.formula.FormulaInfo;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.BusinessView;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;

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

    /**
     * Starts at PUSHDOWN_BY_CONNECTION, so a queriable that never sets it leaves the choice to its
     * connection.
     */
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
        // A null or empty array from the subclass gives null rather than an error.
        return (conns == null || conns.length == 0) ? null : conns[0];
    }

    public JetUConnection getConnectionByResourceName(String strName)
    {
        JetUConnection[] conns = getConnections();
        for (int i = 0; conns != null && i < conns.length; i++)
        {
            // Names are compared ignoring case; a null name matches nothing, since
            // equalsIgnoreCase(null) is false.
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
     * The transaction isolation of the JDBC connection of the queriable; 0 for other connections.
     */
    public int getTransactionIsolation()
    {
        JetUConnection conn = getConnection();
        // Having no connection at all also gives 0, since null is not a JetUJDBCConnection.
        return conn instanceof JetUJDBCConnection ? ((JetUJDBCConnection) conn).getTransactionIsolation() : 0;
    }

    /**
     * The read-only setting of the JDBC connection of the queriable; 0 for other connections.
     */
    public int getReadOnly()
    {
        JetUConnection conn = getConnection();
        return conn instanceof JetUJDBCConnection ? ((JetUJDBCConnection) conn).getReadOnly() : 0;
    }

    /**
     * A copy of the queriable with its properties and fields.
     */
    public JetUQueriable cloneEntity()
    {
        return (JetUQueriable) deepDup();
    }

    /**
     * The business logic of the queriable, its BusinessLogic child that is not a business view;
     * null when it has none.
     */
    public JBusinessLogic getBL()
    {
        for (int i = 0; i < children.size(); i++)
        {
            Object child = children.elementAt(i);
            // The BusinessView test keeps a business view from being taken as the logic if it is
            // also a BusinessLogic; the first match in child order wins.
            if (child instanceof BusinessLogic && !(child instanceof BusinessView))
                return (JBusinessLogic) child;
        }
        return null;
    }

    /**
     * The business view of the queriable, its BusinessView child; null when it has none.
     */
    public JBusinessView getBV()
    {
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof BusinessView)
                return (JBusinessView) children.elementAt(i);
        }
        return null;
    }

    public void removeBL()
    {
        JBusinessLogic bl = getBL();
        if (bl != null)
            remove((JetObject) bl);
    }

    public void removeBV()
    {
        JBusinessView bv = getBV();
        if (bv != null)
            remove((JetObject) bv);
    }

    /**
     * Gives the queriable a new business logic of that name, in place of the one it had.
     *
     * @throws BLIlegalNameException when the name cannot be the name of a business logic
     */
    public JBusinessLogic newBL(String strName) throws BLIlegalNameException, BLDupleNameException
    {
        // The name is set before the old logic is removed, so if setName throws, the queriable
        // keeps its old business logic.
        BusinessLogic bl = new BusinessLogic();
        bl.setName(strName);
        removeBL();
        add(bl);
        return bl;
    }

    /**
     * Gives the queriable a new business view of that name, in place of the one it had.
     *
     * @throws BLIlegalNameException when the name cannot be the name of a business view
     */
    public JBusinessView newBV(String strName) throws BLIlegalNameException, BLDupleNameException
    {
        // As in newBL, a setName that throws leaves the old business view where it was.
        BusinessView bv = new BusinessView();
        bv.setName(strName);
        removeBV();
        add(bv);
        return bv;
    }

    /**
     * The fields of the queriable, in order.
     */
    public Vector getFields()
    {
        Vector ret = new Vector();
        for (int i = 0; i < children.size(); i++)
        {
            // Every JetUResourceEntity child counts here, so subclasses with other entity children
            // filter more narrowly in their own getFields.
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
        // With no data source there are no formulas, so the result is empty rather than null.
        Vector ret = new Vector();
        JetUDatabase db = getDatabase();
        if (db == null)
            return ret;
        Vector formulas = db.getFormulasAndSummaries();
        // One map serves all the formulas, so a formula used by several others is checked once: if
        // A and B both use C, C's answer is stored while checking A and reused for B.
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
        // A fresh map is made on each call, so no answers are kept between calls.
        return isFieldValidToQuery(universe, entity, new HashMap());
    }

    /**
     * Whether the entity can be used with the queriable.
     *
     * @throws FormulaHasGrammarError when it is, or refers to, a formula that does not parse
     * @throws CannotFindFrmlRefFld when such a formula refers to a name the data source lacks
     * @throws CannotFindEntity never for an entity given; declared as for a name given
     */
    public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity, String strDataSource)
        throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
    {
        // Unlike the three-argument form, grammar and reference errors are thrown here rather than
        // turned into false.
        return checkEntity(universe, entity, new HashMap());
    }

    public boolean isFieldValidToQuery(JetUUniverse universe, String strField, String strDataSource)
        throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
    {
        return isFieldValidToQuery(universe, strField, strDataSource, new HashMap());
    }

    /**
     * Whether the entity of that mapping name can be used with the queriable; checked caches the
     * answers for formulas by upper-cased name.
     *
     * @throws CannotFindEntity when neither the queriable nor its data source has the name
     * @throws FormulaHasGrammarError when it is, or refers to, a formula that does not parse
     * @throws CannotFindFrmlRefFld when such a formula refers to a name the data source lacks
     */
    public boolean isFieldValidToQuery(JetUUniverse universe, String strField, String strDataSource, HashMap checked)
        throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
    {
        // A null name is simply not usable and throws nothing.
        if (strField == null)
            return false;
        // Own fields are checked first, so a field of the queriable wins over an entity of the
        // data source with the same name.
        if (getFieldByResourceName(strField) != null)
            return true;
        JetUDatabase db = getDatabase();
        JetUResourceEntity entity = db == null ? null : db.getResourceByName(strField);
        if (entity == null)
            throw new CannotFindEntity(strField);
        return checkEntity(universe, entity, checked);
    }

    /**
     * A field of the queriable and a parameter can always be used. A formula or summary can be
     * used when every field, formula and parameter it refers to can; any other entity cannot.
     * A formula that does not parse or that refers to an unknown name cannot be used either.
     */
    public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity, HashMap checked)
    {
        try
        {
            return checkEntity(universe, entity, checked);
        }
        catch (FormulaHasGrammarError e)
        {
            return false;
        }
        catch (CannotFindFrmlRefFld e)
        {
            return false;
        }
    }

    private boolean checkEntity(JetUUniverse universe, JetUResourceEntity entity, HashMap checked)
        throws FormulaHasGrammarError, CannotFindFrmlRefFld
    {
        if (entity == null)
            return false;
        // Only a direct child counts as an own field; a field of another queriable falls through
        // and, being neither a parameter nor a formula, is rejected.
        if (entity.getParent() == this)
            return true;
        if (entity instanceof JetUParameter)
            return true;
        if (!(entity instanceof JetUFormulaInterface))
            return false;

        // Answers are keyed by the upper-cased name, so two spellings of one name share one
        // answer.
        String key = entity.getResourceNameInUpperCase();
        Boolean known = (Boolean) checked.get(key);
        if (known != null)
            return known.booleanValue();
        // A formula that refers to itself, directly or not, cannot be evaluated.
        checked.put(key, Boolean.FALSE);

        // A formula that does not parse throws before its answer is stored, leaving FALSE in the
        // map; a later lookup of it in the same walk returns false instead of throwing again.
        if (entity instanceof JetUFormula && !((JetUFormula) entity).isParsedOK())
            throw new FormulaHasGrammarError(entity.getResourceName());
        boolean bValid = true;
        // With no FormulaInfo the formula refers to nothing and is usable.
        FormulaInfo info = ((JetUFormulaInterface) entity).getFormulaInfo();
        if (info != null)
        {
            // Columns are checked before formulas, and because && short-circuits, the first
            // failure stops the rest.
            bValid = areValid(universe, entity, info.refDBfield, checked)
                && areValid(universe, entity, info.refFormula, checked);
        }
        // This replaces the FALSE put in before the check; if F uses G and G uses F, checking F
        // marks F false, G sees that mark and fails, and F then fails too.
        checked.put(key, bValid ? Boolean.TRUE : Boolean.FALSE);
        return bValid;
    }

    private boolean areValid(JetUUniverse universe, JetUResourceEntity formula, Vector names, HashMap checked)
        throws FormulaHasGrammarError, CannotFindFrmlRefFld
    {
        JetUDatabase db = getDatabase();
        for (int i = 0; names != null && i < names.size(); i++)
        {
            String name = (String) names.elementAt(i);
            // A name that is a field of the queriable needs no further check.
            if (getFieldByResourceName(name) != null)
                continue;
            // Otherwise the name must be an entity of the data source; without a data source every
            // such name is missing and throws CannotFindFrmlRefFld.
            JetUResourceEntity entity = db == null ? null : db.getResourceByName(name);
            if (entity == null)
                throw new CannotFindFrmlRefFld(formula.getResourceName(), name);
            // One unusable reference makes the formula unusable, and later names are not looked
            // at.
            if (!checkEntity(universe, entity, checked))
                return false;
        }
        return true;
    }
}
