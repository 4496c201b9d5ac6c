/*
 * Holds an aggregate summary as three string properties: function, field and group-by field. It
 * turns them into formula text and into a report summary. Every setter clears the parse flag of
 * the inherited formula info and flags the owning data source's formulas as modified, so the
 * formulas get parsed or compiled again. When a JetUSpecFuncInfo child is present, its key is
 * added to the report summary's expression. Otherwise the plain three-part expression is used.
 * createNewJetRptFmlInstance builds a fresh report summary and gives it a cloned formula info.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetString;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.formula.JetRptFormula;
import jet.formula.JetRptSummary;
import jet.universe.summary.JetUSpecFuncInfo;

/**
 * A summary of a data source of the catalog: an aggregate function (Sum, Count, Average ...) of
 * a field, optionally by a group field. Its special function, if any, is its child
 * (JetUSpecFuncInfo): the group field's values are then grouped into intervals.
 */
public class JetUSummary extends JetUFormula
{
    /**
     * Each property is created with this summary as owner and the quoted property name; the
     * function name is written first in the expression text.
     */
    public JetString function = new JetString(this, "Function");
    public JetString fldName = new JetString(this, "FieldName");
    public JetString groupbyFld = new JetString(this, "GroupBy");

    public JetUSummary()
    {
    }

    /**
     * An empty formula text goes to the parent, because the text comes from getExpression instead;
     * unlike the setters, this constructor marks no data source as modified.
     */
    public JetUSummary(String strName, String strDesc, String strFunction, String strFieldName, String strGroupBy)
    {
        super(strName, strDesc, "");
        function.set(strFunction);
        fldName.set(strFieldName);
        groupbyFld.set(strGroupBy);
    }

    public String getFunction()
    {
        return function.get();
    }

    public void setFunction(String strFunction)
    {
        function.set(strFunction);
        setModified();
    }

    public String getFieldName()
    {
        return fldName.get();
    }

    public void setFieldName(String strFieldName)
    {
        fldName.set(strFieldName);
        setModified();
    }

    public String getGroupByFld()
    {
        return groupbyFld.get();
    }

    public void setGroupByFld(String strGroupBy)
    {
        groupbyFld.set(strGroupBy);
        setModified();
    }

    private void setModified()
    {
        // Runs after every setter. It clears parseOK and flags the data source, so BeforeSave and
        // loadJavaFormula in JetUUniverse parse or recompile its formulas. A summary not yet under
        // a data source only clears the flag.
        formulainfo.parseOK = false;
        JetUDatabase db = getDatabase();
        if (db != null)
            db.setFormulaModified(true);
    }

    /**
     * The summary as written in a formula, e.g. "Sum(@Amount, @Country)".
     */
    public String getExpression()
    {
        String fld = getFieldName();
        String grp = getGroupByFld();
        StringBuffer sb = new StringBuffer();
        // Example: function Count, field Id and a null or empty group give Count(@Id); a non-empty
        // group adds a second argument after ", @".
        sb.append(getFunction()).append("(@").append(fld);
        if (grp != null && grp.length() > 0)
            sb.append(", @").append(grp);
        sb.append(')');
        return sb.toString();
    }

    public String getDefinition()
    {
        return getExpression();
    }

    /**
     * The key of the special function of the summary, "" when it has none (as getSpecFuncKey).
     */
    public String getSpecFunc()
    {
        return getSpecFuncKey();
    }

    /**
     * The special function of the summary, its JetUSpecFuncInfo child, or null.
     */
    private JetUSpecFuncInfo getSpecFuncInfo()
    {
        // Only the first JetUSpecFuncInfo child counts; any later one is ignored.
        Vector children = getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof JetUSpecFuncInfo)
                return (JetUSpecFuncInfo) children.elementAt(i);
        }
        return null;
    }

    /**
     * The key of the special function, "" when the summary has none.
     */
    public String getSpecFuncKey()
    {
        JetUSpecFuncInfo spec = getSpecFuncInfo();
        // A summary without a special function gives an empty key, which createRptFormula uses to
        // choose the three-argument expression.
        return spec == null ? "" : SumrySpecKeyTool.getSpecKey(spec.getSpecFormulaInfo());
    }

    /**
     * The report summary that the summary is parsed as, in the data source.
     */
    public void createRptFormula()
    {
        // Every call builds a new report summary and replaces the stored one; it is tied to this
        // summary's data source and resource name.
        JetRptSummary summary = new JetRptSummary();
        summary.setDataSource(getDatabase());
        summary.setName(getResourceName());
        String key = getSpecFuncKey();
        // With a special function, its key is passed to setExpression as a fourth argument;
        // otherwise only function, field and group field are passed.
        if (key.length() > 0)
            summary.setExpression(getFunction(), getFieldName(), getGroupByFld(), key);
        else
            summary.setExpression(getFunction(), getFieldName(), getGroupByFld());
        setRptFormula(summary);
    }

    public JetRptFormula createNewJetRptFmlInstance()
    {
        // createRptFormula must run first, so that getRptFormula returns the summary it has just
        // stored.
        createRptFormula();
        JetRptFormula f = getRptFormula();
        // The returned formula gets its own clone of the formula info rather than this summary's
        // object.
        f.formulainfo = (jet.formula.FormulaInfo) formulainfo.clone();
        return f;
    }

    public String getInstancePrefix()
    {
        return "Summary";
    }
}
