/*
 * Keeps a where formula's filter in two forms. One is the expression held by the parent class. The
 * other is a UFilterExpression child, converted from an IExpression by IExpression2Jet.
 * fillCondition replaces that child, and getConditions converts the first such child back with
 * Jet2IExpression. The condition is therefore stored in the catalog's own object form between
 * being set and being read.
 */
package jet.universe;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.IExpression2Jet;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;

/**
 * A where formula of a hierarchical data source. Besides its expression it keeps the condition
 * as an expression tree (its only child), so the data source can filter the elements it reads.
 */
public class JetUHDSWhereFormula extends JetUWhereFormula
{
    public JetUHDSWhereFormula()
    {
    }

    public JetUHDSWhereFormula(String strName, String strDesc, String strExpression, IExpression conditions)
    {
        super(strName, strDesc, strExpression);
        fillCondition(conditions);
    }

    /**
     * Replaces the condition; a condition that cannot be converted leaves none.
     */
    public void fillCondition(IExpression conditions)
    {
        // getChildren returns a copy, so removing from the formula while looping skips no element.
        // Every old condition goes first, so passing null conditions clears the filter.
        Vector old = getChildren();
        for (int i = 0; i < old.size(); i++)
        {
            if (old.elementAt(i) instanceof UFilterExpression)
                remove((UFilterExpression) old.elementAt(i));
        }
        if (conditions == null)
            return;
        try
        {
            UFilterExpression condition = new IExpression2Jet().convert(conditions);
            if (condition != null)
                add(condition);
        }
        catch (ConditionException e)
        {
            // the formula keeps its expression only
        }
    }

    /**
     * The condition, or null when there is none.
     */
    public IExpression getConditions()
    {
        Vector children = getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof UFilterExpression)
            {
                try
                {
                    // Only the first condition child is converted. A failed conversion gives null,
                    // just like having no condition.
                    return new Jet2IExpression().convert((UFilterExpression) children.elementAt(i), null, null, null);
                }
                catch (ConditionException e)
                {
                    return null;
                }
            }
        }
        return null;
    }

    public String getInstancePrefix()
    {
        return "HDSWhereFormula";
    }
}
