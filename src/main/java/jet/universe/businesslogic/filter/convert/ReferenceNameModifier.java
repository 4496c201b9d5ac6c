/*
 * Observer that renames in place every reference, formula or parameter node whose name equals
 * oldName, leaving other node types untouched.
 */
package jet.universe.businesslogic.filter.convert;

import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

public class ReferenceNameModifier implements UFilterExpressionObserver {
    private String oldName;
    private String newName;

    public ReferenceNameModifier(String oldName, String newName) {
        this.oldName = oldName;
        this.newName = newName;
    }

    public void findExpressionTreeNode(UFilterExpression exp) {
        switch (exp.getType()) {
        // All three variable kinds share the UVariableExpression name accessors, so one cast
        // serves them.
        case 32769:
        case 32772:
        case 32776:
            UVariableExpression varExp = (UVariableExpression) exp;
            // Matching is an exact, case-sensitive String.equals on the current name.
            if (varExp.getName().equals(oldName))
                varExp.setName(newName);
            break;
        default:
            break;
        }
    }
}
