package jet.formula.syntaxtree;

/**
 * Represents a Select/Case statement. The Syntax is Select(variable) { SelectCaseList }, 
 * where SelectCaseList contains the list of Case/Default statements.
 */
public class SelectStatement extends Statement {
    private Variable		variable	= null;	// variable used in select e.g. Select(variable)
    /**
     * Only the name is known at parse time; setContext resolves it into variable.
     */
    private String			variableName;		// name of variable after Select 
    private SelectCaseList	selectCaseList	= null;	// list of cases
    
    //--------------------------------------------------------------------------------------------------------------
    //                                             CONSTRUCTORS
    //--------------------------------------------------------------------------------------------------------------    
    public SelectStatement(String _var, SelectCaseList _caseList) {
        super(STMT_SELECT);
        variableName = _var;		// this name gets a variable in setContext() !!!
        if (_caseList != null)
            _caseList.setParent(this);
        selectCaseList = _caseList;
    }
    
    //--------------------------------------------------------------------------------------------------------------
    //                                             PUBLIC METHODS
    //-------------------------------------------------------------------------------------------------------------- 
    public void setContext( Symbol ctx, Symbol scope ) {
        theContext = ctx;
        this.scope = scope;
        // The lookup goes through the scope; a StatementList scope checks its own locals first,
        // then its enclosing scope. If nothing is found, variable stays null and toString falls
        // back to the name.
        variable = (Variable)scope.getVariable(variableName);
        if (variable != null)
        	variable.setContext(ctx, scope);
        // The case list must be non-null here, even though the constructor accepts null.
        selectCaseList.setContext(ctx, scope);
    }
    
    public Variable getSelectVariable() {
        return variable;
    }
    
    public SelectCaseList  getSelectCaseList() {
        return selectCaseList;
    }
    
    public String toString(boolean pushDown) {
        String str = "";
        if (pushDown && canBePushDown)
            str = this.replacedName;
        else {
        	str = variableName;
        	if (variable!=null)
        		str = variable.toString(pushDown);	
        	
            // Gives e.g. "select(x)\n{\ncase 1:\n...}".
            str = "select("+str+")\n{"+selectCaseList.toString(pushDown)+"}";
        }
        return str;
    }
}
