/*
 * SelectCaseList keeps the cases of a select statement in source order. The constructor seeds the
 * list with one case and addSelectCase appends each later one, setting this as parent. setContext
 * walks the list in that order and passes the same context and scope to every case. toString joins
 * the cases, each starting on a new line.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

/**
 * This class represents a list of select-cases in a select-statement. E.g.
 * Select(...) {
 *     case 1: ...
 *     case 2: ...
 *     Default: ...
 * }
 * ....
 */
public class SelectCaseList extends NonterminalSymbol {
    private ArrayList selectCases = new ArrayList();

    //--------------------------------------------------------------------------------------------------------------
    //                                             CONSTRUCTORS
    //--------------------------------------------------------------------------------------------------------------
    public SelectCaseList(SelectCase _selectCase) {
        symbolType = 19;

        if (_selectCase != null)
            _selectCase.setParent(this);
        // A null case is still added to the list; only the parent link is skipped, and setContext
        // would then fail on that element.
        selectCases.add(_selectCase);
    }

    //--------------------------------------------------------------------------------------------------------------
    //                                                   PUBLIC METHODS
    //--------------------------------------------------------------------------------------------------------------
    public void addSelectCase(SelectCase _selectCase) {
        selectCases.add(_selectCase);
        if (_selectCase != null)
            _selectCase.setParent(this);
    }

    public ArrayList getSelectCases() {
        // This is the live list rather than a copy, so changes made through it affect this node.
        return selectCases;
    }

    public void setContext(Symbol ctx, Symbol scope) {
        theContext = ctx;
        this.scope = scope;
        SelectCase cs = null;
        int nElements = selectCases.size();
        for (int i=0; i<nElements; i++) {
            cs = (SelectCase)selectCases.get(i);
            cs.setContext(ctx, scope);
        }
    }

    public String toString(boolean pushDown) {
        String str = "";
        SelectCase sc = null;
        for (int i=0; i<selectCases.size(); i++) {
            sc = (SelectCase)selectCases.get(i);
            // With two cases the result is "\n" plus the first case's text plus "\n" plus the
            // second's, so the string starts with a newline.
            str += "\n"+sc.toString(pushDown);
        }
        return str;
    }
}
