/*
 * Builds a where clause as a list of groups, each a list of conditions stored as four strings:
 * column expression, compare operator, value and relation operator.
 */
package jet.api;

import java.util.Vector;

public class WherePortionInfo
{
    Vector vExpression = new Vector();

    public void add(String sColumnExp, String sCompareOperator, String sValue, String sRelOperator,
            boolean bParentheses)
    {
        // The first condition always opens a group, whatever the flag, so lastElement later has a
        // group to return.
        if (vExpression.size() == 0)
        {
            String[] strTemp = new String[] { sColumnExp, sCompareOperator, sValue, sRelOperator };

            Vector vGroup = new Vector();
            vGroup.add(strTemp);

            vExpression.add(vGroup);
        }
        else
        {
            String[] strTemp = new String[] { sColumnExp, sCompareOperator, sValue, sRelOperator };

            // A true flag opens a new group; otherwise the condition joins the last group, so
            // flags false, true, false give groups [a] and [b, c].
            if (bParentheses)
            {
                Vector vGroup = new Vector();
                vGroup.add(strTemp);

                vExpression.add(vGroup);
            }
            else
            {
                Vector vGroup = (Vector)vExpression.lastElement();
                vGroup.add(strTemp);
            }
        }
    }

    Vector getWherePortion()
    {
        return vExpression;
    }
}
