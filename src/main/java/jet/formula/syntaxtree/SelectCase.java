/*
 * SelectCase pairs a case or default label with the statement it runs, and the constructor makes
 * itself the parent of both. setContext passes the same context and scope to the label and then to
 * the statement. toString prints the label, a newline and then the statement text.
 */
package jet.formula.syntaxtree;

/**
 * This class represents the case of a select-statement, e.g.
 * case A: ... where "A" is the case-Label and ... is the
 * statement to be executed.
 */
public class SelectCase extends NonterminalSymbol {
    private SelectLabel	selectLabel	= null;
    private Statement	statement	= null;

    //--------------------------------------------------------------------------------------------------------------
    //                                                    CONSTRUCTORS
    //--------------------------------------------------------------------------------------------------------------
    public SelectCase(SelectLabel _selectLabel, Statement _statement) {
        symbolType = 18;
        // Null parts are stored without a parent link, but setContext and toString call into both,
        // so both must be non-null by then.
        if (_selectLabel != null)
            _selectLabel.setParent(this);
        if (_statement != null)
            _statement.setParent(this);
        selectLabel	= _selectLabel;
        statement	= _statement;
    }

    //--------------------------------------------------------------------------------------------------------------
    //                                                    PUBLIC METHODS
    //--------------------------------------------------------------------------------------------------------------
    public void setContext(Symbol ctx, Symbol scope) {
        theContext = ctx;
        this.scope = scope;
        // The label gets its context before the statement, and both share this node's scope.
        selectLabel.setContext(ctx, scope);
        statement.setContext(ctx, scope);
    }

    public SelectLabel getSelectLabel() {
        return selectLabel;
    }

    public Statement getStatement() {
        return statement;
    }

    public String toString(boolean pushDown) {
        return selectLabel.toString(pushDown) +"\n"+statement.toString(pushDown);
    }
}
