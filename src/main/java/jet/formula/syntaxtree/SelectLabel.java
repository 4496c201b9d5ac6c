package jet.formula.syntaxtree;

/**
 * represents the label of an case statement e.g. case ALabel: Here the label is ALabel
 * see also example under SelectCaseList
 */
public class SelectLabel extends NonterminalSymbol {
    /**
     * These values are stored in the inherited type field.
     */
    public final static int LABEL_CASE		= 0;
    public final static int LABEL_DEFAULT	= 1;

    /**
     * Stays null for a default label.
     */
    private SelectList	selectList	= null;	// in case of a CASE the label

    //--------------------------------------------------------------------------------------------------------------
    //                                                 CONSTRUCTORS
    //--------------------------------------------------------------------------------------------------------------

    /**
     * Constructor for labels of Select-Statements. 
     * Depending on the parameter it generates a Select/Case or 
     * Select/Default label.
     * @param _selectList used to define if it is a Select/Case or
     * Select/Default Label. If it is null, we create a Select/Default label
     * otherwise a Select/Case.
     * E.g. 
     * Select(TopicOFInterest) {
     *     case Value1, Value2:
     *     	....
     * }
     */
    public SelectLabel(SelectList _selectList) {
        // A null list marks the default label; any non-null list makes this a case label.
        if (_selectList==null)
            type = LABEL_DEFAULT;
        else {
            type = LABEL_CASE;
            _selectList.setParent(this);
            selectList = _selectList;
        }
        symbolType = 17;
    }

    //--------------------------------------------------------------------------------------------------------------
    //                                                    PUBLIC METHODS
    //--------------------------------------------------------------------------------------------------------------
    public SelectList getSelectList() {
        return selectList;
    }

    public void setContext(Symbol ctx, Symbol scope) {
        theContext = ctx;
        this.scope = scope;

        // A default label has no list, so it has nothing below it to give a context to.
        if (type==LABEL_CASE)
            selectList.setContext(ctx, scope);
    }

    public String toString(boolean pushDown) {
        String str = "";
        // Gives e.g. "case 1,2:", or "default :" with a space before the colon.
        if (type==LABEL_CASE)
            str = "case "+selectList.toString(pushDown)+":";
        else
            str = "default :";
        return str;
    }
}
