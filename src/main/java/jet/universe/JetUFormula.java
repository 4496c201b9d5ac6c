/*
 * Keeps one catalog formula: its expression, the FormulaInfo of its last parse, the SQL type,
 * precision and scale that the compiler set, and its child objects. Parsing goes through a
 * JetRptFormula that is built lazily with the data source (getDatabase) as container.
 * HandleRptFormula or setFormulaType copy the parse result back into formulainfo. setExpression
 * clears the parse flag, drops the cached report formula and marks the data source's formulas as
 * modified. Queries such as getColDesc, isConstant and canSummary build a throwaway JetRptFormula
 * with no container around the current formulainfo, and collect walks references breadth-first
 * through the data source's formulas.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.formula.FormulaContainer;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.formula.SqlwNode;
import jet.universe.exception.CannotFindEntity;

/**
 * A formula of a data source of the catalog: its expression in the formula language and what
 * parsing it found (FormulaInfo: its type, and the fields, formulas and parameters it refers
 * to). The formula is parsed as a report formula (JetRptFormula) created from it, in the data
 * source as formula container. A formula can hold children that complete it (the special function
 * of a summary, the condition of a where formula).
 */
public class JetUFormula extends JetUResourceField implements JetUFormulaInterface, JetContainable
{
    /**
     * Setting this property directly skips setExpression, so the parse flag and the cached report
     * formula stay as they were.
     */
    public JetString expr = new JetString(this, "Expression");

    /**
     * What the last parse found.
     */
    public FormulaInfo formulainfo = new FormulaInfo(this, "FormulaInfo");

    /**
     * False when the formula compiler rejected the formula in this session; formulas read from
     * the catalog file count as parsed as their formula information says.
     */
    protected transient boolean bParsedOK = true;

    /**
     * The children of the formula.
     */
    protected Vector children = new Vector();

    /**
     * The report formula made for parsing; null until createRptFormula.
     */
    private transient JetRptFormula rptFormula = null;

    public JetUFormula()
    {
    }

    public JetUFormula(String strName, String strDesc, String strExpression)
    {
        super(strName, strDesc);
        expr.set(strExpression);
    }

    /**
     * A copy of the formula: its properties, what its last parse found and its children.
     */
    public JetUFormula createNew()
    {
        return (JetUFormula) deepDup();
    }

    /**
     * The SQL type, precision and scale of the value, as the formula compiler last found them;
     * 0 until the formulas are compiled.
     */
    public JetNumber sqlType = new JetNumber(this, "SQLType");
    public JetNumber precision = new JetNumber(this, "Precision");
    public JetNumber scale = new JetNumber(this, "Scale");

    public void setSqlType(int iSQLType)
    {
        sqlType.set(iSQLType);
    }

    public void setPrecision(int iPrecision)
    {
        precision.set(iPrecision);
    }

    public void setScale(int iScale)
    {
        scale.set(iScale);
    }

    /**
     * The precision the compiler found; before the formulas are compiled, that of the type of
     * the formula.
     */
    public int getPrecision()
    {
        // A non-zero sqlType means the compiler has run, so the stored precision is used. While
        // sqlType is 0, the column description of the parsed type supplies it. If there is no
        // parsed type either, the stored value is returned.
        DbColDesc desc = sqlType.get() != 0 ? null : getColDesc();
        return desc == null ? precision.get() : desc.getPrecision();
    }

    /**
     * The scale the compiler found; before the formulas are compiled, that of the type of the
     * formula.
     */
    public int getScale()
    {
        // Makes the same choice as getPrecision, for the scale.
        DbColDesc desc = sqlType.get() != 0 ? null : getColDesc();
        return desc == null ? scale.get() : desc.getScale();
    }

    /**
     * The length of the value: its precision.
     */
    public int getLength()
    {
        return getPrecision();
    }

    public String getExpression()
    {
        return expr.get();
    }

    /**
     * The expression as written in a formula.
     */
    public String getFormulaExpression()
    {
        return expr.get();
    }

    /**
     * Changes the expression; the formula has to be parsed again.
     */
    public void setExpression(String strExpression)
    {
        expr.set(strExpression);
        // Clearing parseOK keeps isParsedOK false until a new parse result is copied in. Dropping
        // rptFormula makes getRptFormula build a report formula from the new text.
        formulainfo.parseOK = false;
        rptFormula = null;
        JetUDatabase db = getDatabase();
        // The data source is marked so its formulas get compiled again; a formula not attached to
        // one only changes itself.
        if (db != null)
            db.setFormulaModified(true);
    }

    public String getDefinition()
    {
        return getExpression();
    }

    public JetUFormula getJetUFormula()
    {
        return this;
    }

    public FormulaInfo getFormulaInfo()
    {
        return formulainfo;
    }

    /**
     * Makes the report formula that the formula is parsed as, with the data source as its
     * container.
     */
    public void createRptFormula()
    {
        // Each call replaces any cached report formula with one built from the current name and
        // expression.
        rptFormula = new JetRptFormula(getResourceName(), getExpression(), getFormulaContainer());
    }

    /**
     * The container the formula is parsed in: its data source.
     */
    public FormulaContainer getFormulaContainer()
    {
        return getDatabase();
    }

    protected void setRptFormula(JetRptFormula f)
    {
        rptFormula = f;
    }

    /**
     * The report formula of the formula; it is made when there is none.
     */
    public JetRptFormula getRptFormula()
    {
        if (rptFormula == null)
            createRptFormula();
        return rptFormula;
    }

    /**
     * A new report formula of the formula that carries a copy of what the last parse found.
     */
    public JetRptFormula createNewJetRptFmlInstance()
    {
        JetUDatabase db = getDatabase();
        // A clone is passed rather than formulainfo itself, so the new report formula does not
        // hold this formula's FormulaInfo object.
        return new JetRptFormula(getResourceName(), getExpression(), (FormulaContainer) db,
                                            (FormulaInfo) formulainfo.clone());
    }

    /**
     * createNewJetRptFmlInstance under the name callers of the formula engine know.
     */
    public JetRptFormula createJetRptFormula()
    {
        return createNewJetRptFmlInstance();
    }

    /**
     * The formula turned into a where condition for SQL, or null when it cannot be.
     */
    public SqlwNode getSqlWhere() throws Exception
    {
        // Builds a new report formula from the last parse result on every call; nothing is cached.
        return createNewJetRptFmlInstance().getSqlWhere();
    }

    /**
     * Takes over what parsing the report formula found.
     */
    public void HandleRptFormula()
    {
        // Nothing happens when no report formula was made. Nothing happens either when the report
        // formula already holds this very FormulaInfo, since copying it onto itself is pointless.
        if (rptFormula != null && rptFormula.formulainfo != null && rptFormula.formulainfo != formulainfo)
            rptFormula.formulainfo.copyTo(formulainfo);
    }

    /**
     * Whether the formula parsed when it was last parsed (formulainfo) and the formula compiler
     * did not reject it since (bParsedOK).
     */
    public boolean isParsedOK()
    {
        return formulainfo.parseOK && bParsedOK;
    }

    /**
     * Takes what a parse of the formula by the formula compiler found.
     */
    public void setFormulaType(FormulaInfo info)
    {
        info.copyTo(formulainfo);
        // bParsedOK follows the compiler's verdict, so a later successful parse clears an earlier
        // rejection.
        bParsedOK = formulainfo.parseOK;
    }

    public boolean isparsedOK()
    {
        return isParsedOK();
    }

    /**
     * The column description of the value of the formula, as its type says; null until the
     * formula is parsed.
     */
    public DbColDesc getColDesc()
    {
        // Without a formula type there is nothing to describe. Otherwise a throwaway report
        // formula gives the description, and the column is named after this formula's resource
        // name.
        if (formulainfo.formulatype == null)
            return null;
        DbColDesc desc = new JetRptFormula(getResourceName(), getExpression(), null, formulainfo).getColDesc();
        desc.setColName(getResourceName());
        return desc;
    }

    public int getSqlType()
    {
        return getColDesc().getSqlType();
    }

    /**
     * Whether the formula gives the same value for every record.
     */
    public boolean isConstant()
    {
        // The answer rests on the last parse held in formulainfo, not on how the current
        // expression would parse.
        return new JetRptFormula(getResourceName(), getExpression(), null, formulainfo).isConstant();
    }

    /**
     * Whether the formula is evaluated per group (it refers to groups).
     */
    public boolean isGroupBy()
    {
        // Any group name at all makes this a group formula. For example, GroupbyNames ["Region"]
        // gives true and an empty vector gives false.
        return formulainfo.GroupbyNames.size() != 0;
    }

    /**
     * Whether the formula is evaluated per group of the group field strGroup, ignoring case.
     */
    public boolean isGroupBy(String strGroup)
    {
        Vector groups = formulainfo.GroupbyNames;
        // The loop condition checks strGroup and the group list before each step, so either being
        // null gives false. For example, groups ["REGION"] with strGroup "region" gives true.
        for (int i = 0; strGroup != null && groups != null && i < groups.size(); i++)
        {
            if (strGroup.equalsIgnoreCase(String.valueOf(groups.elementAt(i))))
                return true;
        }
        return false;
    }

    public Vector getGroupByVector()
    {
        return formulainfo.GroupbyNames;
    }

    /**
     * A formula can be summarized when it is evaluated per record: it neither summarizes nor
     * refers to groups.
     */
    public boolean canSummary()
    {
        // A formula that refers to groups, or that is itself a summary, cannot be summarized
        // again.
        return !isGroupBy() && !new JetRptFormula(getResourceName(), getExpression(), null, formulainfo).isSumFormula();
    }

    /**
     * The fields of the database the formula refers to directly.
     */
    public Vector getRefDbFld()
    {
        return formulainfo.refDBfield;
    }

    /**
     * The formulas the formula refers to directly.
     */
    public Vector getRefFormuFld()
    {
        return formulainfo.refFormula;
    }

    /**
     * The parameters the formula refers to directly.
     */
    public Vector getRefParamFld()
    {
        return formulainfo.refParameter;
    }

    /**
     * The fields the formula refers to, directly or through the formulas it refers to.
     */
    public Vector getRefAllDbFld()
    {
        return collect(0);
    }

    /**
     * The formulas the formula refers to, directly or through other formulas.
     *
     * @throws CannotFindEntity when a formula referred to is not in the data source
     */
    public Vector getRefAllFormuFld() throws CannotFindEntity
    {
        Vector ret = collect(1);
        JetUDatabase db = getDatabase();
        // Checked only when the formula belongs to a data source. Every name reached through
        // references must resolve there, and the first missing one throws.
        for (int i = 0; db != null && i < ret.size(); i++)
        {
            String name = (String) ret.elementAt(i);
            if (db.getResourceByName(name) == null)
                throw new CannotFindEntity(name);
        }
        return ret;
    }

    /**
     * The parameters the formula refers to, directly or through the formulas it refers to.
     */
    public Vector getRefAllParamFld()
    {
        return collect(2);
    }

    /**
     * Walks the formulas the formula refers to (each once) and gathers the names of what kind
     * names: 0 fields, 1 formulas, 2 parameters; each name once, in the order first met.
     */
    private Vector collect(int kind)
    {
        // ret keeps names in first-met order with no duplicates. visited is keyed by upper-case
        // name, so each formula is expanded once whatever its case. This formula is marked first,
        // so a cycle back to it stops.
        Vector ret = new Vector();
        HashMap visited = new HashMap();
        Vector todo = new Vector();
        todo.addElement(this);
        visited.put(getResourceNameInUpperCase(), this);
        JetUDatabase db = getDatabase();
        while (todo.size() > 0)
        {
            // Taking from the front makes the walk breadth-first: direct references are gathered
            // before those reached through other formulas.
            JetUFormulaInterface f = (JetUFormulaInterface) todo.remove(0);
            FormulaInfo info = f.getFormulaInfo();
            if (info == null)
                continue;
            // Any kind other than 0 or 1 reads the parameters.
            Vector names = kind == 0 ? info.refDBfield : kind == 1 ? info.refFormula : info.refParameter;
            for (int i = 0; names != null && i < names.size(); i++)
            {
                Object name = names.elementAt(i);
                // Vector.contains compares with equals, so names that differ only in case are both
                // kept, unlike in visited.
                if (!ret.contains(name))
                    ret.addElement(name);
            }
            for (int i = 0; info.refFormula != null && i < info.refFormula.size(); i++)
            {
                String name = (String) info.refFormula.elementAt(i);
                // Without a data source no reference resolves, so only this formula's own lists
                // are gathered. For example, if A refers to B, and B refers to C and A, then kind
                // 1 from A gives [B, C, A] and A is not expanded again.
                if (visited.containsKey(name.toUpperCase()) || db == null)
                    continue;
                JetUResourceEntity ref = db.getResourceByName(name);
                // A name is marked even when it resolves to nothing or to something that is not a
                // formula, so it is looked up only once.
                visited.put(name.toUpperCase(), name);
                if (ref instanceof JetUFormulaInterface)
                    todo.addElement(ref);
            }
        }
        return ret;
    }

    public Vector getChildren()
    {
        // A clone, so callers can loop over it while add or remove change the real list.
        return (Vector) children.clone();
    }

    public JetObject add(JetObject child)
    {
        // Adding a child this formula already holds does nothing. A child held elsewhere is first
        // removed from its old parent, so it ends up with exactly one parent.
        if (child == null || child.getParent() == this)
            return child;
        if (child.getParent() != null)
            child.getParent().remove(child);
        children.addElement(child);
        child.setParent(this);
        objectModified();
        return child;
    }

    public JetObject remove(JetObject child)
    {
        // Only a child that is actually held is detached and marks the formula modified; any other
        // child is returned unchanged.
        if (children.removeElement(child))
        {
            child.setParent(null);
            objectModified();
        }
        return child;
    }

    public void broadcast(JetObject sender, int iMessage)
    {
        for (int i = 0; i < children.size(); i++)
        {
            JetObject child = (JetObject) children.elementAt(i);
            // The sender is skipped so a message does not travel back to where it came from. Only
            // containable children pass it further down.
            if (!child.equals(sender) && child instanceof JetContainable)
                ((JetContainable) child).broadcast(sender, iMessage);
        }
    }

    public String toString()
    {
        return getResourceName() + " = " + getExpression();
    }

    public String getInstancePrefix()
    {
        return "Formula";
    }
}
