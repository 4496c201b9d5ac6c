/*
 * Observer that sorts the names of variable nodes into lists while the traverser walks a tree:
 * references go to qualify or mapping names by their qualify flag, formulas and parameters to
 * their own lists, and other node types are ignored. The lists only grow, so reusing an instance
 * for a second walk keeps the names found in the first.
 */
package jet.universe.businesslogic.filter.convert;

import java.util.Vector;

import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.variable.UReferenceExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

public class ReferenceNameCollector implements UFilterExpressionObserver {
    private Vector mappingNames = new Vector();
    private Vector formulaNames = new Vector();
    private Vector parameterNames = new Vector();
    private Vector qualifyNames = new Vector();

    public Vector collectMappingNames() {
        // Returns a new vector joining mapping, formula and parameter names in that order; the
        // other collect methods return the internal lists themselves.
        Vector ret = new Vector();
        ret.addAll(mappingNames);
        ret.addAll(formulaNames);
        ret.addAll(parameterNames);
        return ret;
    }
    
    public Vector collectQualifyNames() {
        return qualifyNames;
    }

    public Vector collectFormulaNames() {
        return formulaNames;
    }

    public Vector collectParameterNames() {
        return parameterNames;
    }

    public void findExpressionTreeNode(UFilterExpression exp) {
        switch (exp.getType()) {
        case 32769:
            UVariableExpression varExp = (UVariableExpression) exp;
            if (((UReferenceExpression)exp).isQualifyName())
                qualifyNames.add(varExp.getName());
            else
                mappingNames.add(varExp.getName());
            break;
        case 32772:
            varExp = (UVariableExpression) exp;
            formulaNames.add(varExp.getName());
            break;
        case 32776:
            varExp = (UVariableExpression) exp;
            parameterNames.add(varExp.getName());
            break;
        default:
            break;
        }
    }
}
