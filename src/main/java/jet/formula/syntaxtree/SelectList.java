package jet.formula.syntaxtree;

import java.util.ArrayList;

/** This class represents a list of constant expressions, used mainly by Select/Case
 * statements in Formulas, e.g.
 * Curr Topic: @"Title";
 * Select(Topic) {
 *     case 1, 2: ...
 *     case X: ...
 *     .....
 * }
 * Here in the label of case "1,2" by 1 and 2 is a SelectList represented.
 * as well i case "X" is X represented by a SelectList object
 */
public class SelectList extends NonterminalSymbol {
    /**
     * Entries may be null; setContext and toString skip them.
     */
    private ArrayList expressions = new ArrayList();

    //--------------------------------------------------------------------------------------------------------------
    //                                                CONSTRUCTORS
    //--------------------------------------------------------------------------------------------------------------
    public SelectList(Expression _expression) {
        symbolType = 16;
        // addExpression does not set a parent, so expressions added later through it get no parent
        // link from this class.
        addExpression(_expression);
        if (_expression != null)
            _expression.setParent(this);
    }

    //------------------------------------------------------------------------------------------------------------
    //                                                    PUBLIC METHODS
    //------------------------------------------------------------------------------------------------------------
    public void addExpression(Expression _expression) {
        expressions.add(_expression);
    }

    public ArrayList getSelectList() {
        return expressions;
    }

    public void setContext(Symbol ctx, Symbol scope) {
        theContext = ctx;
        this.scope = scope;
        Expression exp = null;
        for (int i=0; i<expressions.size(); i++) {
            exp = (Expression)expressions.get(i);
            if (exp!=null) {
                exp.setContext(ctx, scope);
            }
        }
    }

    public String toString(boolean pushDown) {
        String str = "";
        // When pushed down, the whole list is replaced by replacedName.
        if (pushDown && canBePushDown)
            str = replacedName;
        else {
            str = "";
            Expression exp = null;
            for (int i=0; i<expressions.size(); i++) {
                exp = (Expression)expressions.get(i);
                if (exp!=null) {
                    String expStr = exp.toString(pushDown);
                    // Commas go only between rendered entries, e.g. [1, null, 2] gives "1,2".
                    if (!str.equals(""))
                        str+=",";
                    str += expStr;
                }
            }
        }

        return str;
    }
}
