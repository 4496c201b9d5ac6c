/*
 * Range is a syntax-tree node for a "from to" range, built from two bound expressions. The upper
 * bound comes in through the constructor and the lower bound through setFromExpression, which must
 * run before setContext, toString or evaluate, because each of those dereferences both bounds.
 * setContext passes the context down to both bounds and takes the range's data type from the lower
 * bound. evaluate then uses that type to pick an fRange subclass and builds it from the two
 * evaluated bound values.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.fBoolRange;
import jet.formula.fCurRange;
import jet.formula.fDateRange;
import jet.formula.fDateTimeRange;
import jet.formula.fIntRange;
import jet.formula.fNumRange;
import jet.formula.fRange;
import jet.formula.fStrRange;
import jet.formula.fTimeRange;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * Represents a range with a lower bound (fromExpression) and an upper bound (toExpression).
 * The upper bound is given in the constructor, the lower bound is set afterwards.
 */
public class Range extends NonterminalSymbol {
    private Expression	fromBound	= null;
    private Expression	toBound		= null;

    //--------------------------------------------------------------------------------------------------------------
    //                                                   CONSTRUCTORS
    //--------------------------------------------------------------------------------------------------------------
    public Range(Expression _to) {
        symbolType	= 2;
        toBound		= _to;
        // A null upper bound is accepted here and only the parent link is skipped, so a real bound
        // must be present before setContext, toString or evaluate runs.
        if (toBound != null)
            toBound.setParent(this);
    }

    //--------------------------------------------------------------------------------------------------------------
    //                                                   PUBLIC METHODS
    //--------------------------------------------------------------------------------------------------------------
    public void setFromExpression(Expression _from) {
        fromBound = _from;
        // setParent is called with no null check, so the argument must be non-null.
        fromBound.setParent(this);
    }

    public Expression getFromExpression() {
        return fromBound;
    }

    public Expression getToExpression() {
        return toBound;
    }

    public void setContext(Symbol ctx, Symbol scope) {
        theContext = ctx;
        this.scope = scope;
        fromBound.setContext(ctx, scope);
        toBound.setContext(ctx, scope);
        // Only the lower bound decides the type, so a lower bound of data type 2 gives an
        // fNumRange whatever type the upper bound has.
        dataType = fromBound.dataType;
    }

    public String toString(boolean pushDown) {
        return "[" + fromBound.toString(pushDown) + " to " + toBound.toString(pushDown) + "]";
    }

    public DbValue evaluate() throws ExecFormulaFailedException {
        fRange range = null;
        // the range type follows the data type of the lower bound
        switch(dataType) {
           case 1: {
               range = new fIntRange(fromBound.evaluate(),toBound.evaluate());
               break;
            }
           case 2: {
               range = new fNumRange(fromBound.evaluate(),toBound.evaluate());
               break;
           }
           case 3: {
               range = new fCurRange(fromBound.evaluate(),toBound.evaluate());
               break;
           }
           case 4: {
               range = new fBoolRange(fromBound.evaluate(),toBound.evaluate());
               break;
           }
           case 5: {
               range = new fStrRange(fromBound.evaluate(),toBound.evaluate());
               break;
           }
           case 6: {
               range = new fDateRange(fromBound.evaluate(),toBound.evaluate());
               break;
           }
           case 7: {
               range = new fTimeRange(fromBound.evaluate(),toBound.evaluate());
               break;
           }
           case 8: {
               range = new fDateTimeRange(fromBound.evaluate(),toBound.evaluate());
               break;
           }
        }

        // Null when dataType matches none of the eight cases.
        return range;
    }

    public String createJavaCode() {
        return "";
    }
}
