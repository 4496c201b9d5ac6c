/*
 * Represents a list of operands, each either a variable or a calculate expression, kept as
 * children of this node. It overrides the parent's throwing add and remove to edit the inherited
 * children list. Each edit also keeps the child's parent link in step.
 */
package jet.universe.businesslogic.filter.variable;

import jet.controls.JetObject;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.calculate.UCalculateExpression;

public class UVariableListExpression extends UVariableExpression
{

    public String getInstancePrefix()
    {
        return "UVariableListExpression";
    }

    public UVariableListExpression()
    {
        setType(32784);
    }

    public void addVariableListItem(UVariableExpression exp)
    {
        this.add(exp);
    }

    public void addVariableListItem(UCalculateExpression exp)
    {
        this.add(exp);
    }
    
    public UFilterExpression getVariableListItem(int i)
    {
        return (UFilterExpression) this.getChildren().get(i);
    }

    public int variableListSize()
    {
        // Treats a missing children list as empty.
        return this.getChildren() == null ? 0 : this.getChildren().size();
    }

    public JetObject remove(JetObject exp)
    {
        children.remove(exp);
        // The parent link is cleared even when exp was not in the list, and exp must be non-null
        // for this call.
        exp.setParent(null);
        return exp;
    }

    public JetObject add(JetObject exp)
    {
        children.add(exp);
        exp.setParent(this);

        return exp;
    }

}
