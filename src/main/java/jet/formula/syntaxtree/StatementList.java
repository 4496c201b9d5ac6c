package jet.formula.syntaxtree;

import java.util.ArrayList;
import java.util.Hashtable;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

public class StatementList extends NonterminalSymbol {
	private ArrayList statements = new ArrayList();

	//--------------------------------------------------------------------------------------------------------------
	//                                                PUBLIC METHODS
	//--------------------------------------------------------------------------------------------------------------
	public void addStatement(Statement _statement) {
		// Null and empty statements are dropped, so they never affect the list's type or its
		// evaluated result.
		if (_statement != null && _statement.type != Statement.STMT_EMPTY) {
			_statement.setParent(this);
			statements.add(_statement);
            // Local variables are registered when a statement is added, so getVariable can find
            // them before setContext runs.
            registerLocalVariables(_statement);
        }
	}

	public void setContext(Symbol ctx, Symbol scope) {
		theContext = ctx;
		this.scope = scope;
		// Statements have no children in the Context Tree, but we must set the context
		// anyway, as we set all special variables on formula level
		int nStatements = statements.size();
		// An empty list keeps whatever dataType it already had.
		if (nStatements==0)
			return;
			
		Statement st = null; 
		for (int i=0; i<nStatements; i++) { // dont take ctx here, but this!!! in case of root level  !
			st = (Statement)statements.get(i);
			// At root level this list becomes the scope of its statements, so they resolve its
			// local variables; a nested list passes its outer scope on instead.
			if (scope instanceof FormulaSymbol)
				st.setContext(ctx,this);
			else
				st.setContext(ctx,scope);
		}
		
		// set type of statementlist, should be type of last statement !
		dataType = ((Statement)statements.get(nStatements-1)).dataType;
	}
	
	public ArrayList getStatements() {
		return statements;	
	}

    // local variables of this statement list, by name
    private java.util.Hashtable variablesByName = new java.util.Hashtable();
    /**
     * Only non-global variables from declaration statements are registered; a later declaration
     * with the same name replaces the earlier one.
     */
    private void registerLocalVariables(Statement s) {
        if (s.getType()!=Statement.STMT_VARDECL)
            return;

        ArrayList vars = s.getVariables();
        if (vars==null)
            return;

        int nVars = vars.size();
        Variable v;
        for (int i=0; i<nVars; i++) {
            v = (Variable)vars.get(i);
            if (!v.isGlobal())
                variablesByName.put(v.getName(), v);
        }
    }

    /**
     * Returnes local variables, plus global variables visible to the local level.
     * @param variableName
     */
    public Symbol getVariable(String variableName) {
        // Local names win; otherwise lookup falls back to the scope set by setContext.
        Symbol s = (Symbol)variablesByName.get(variableName);
        if (s==null)
            s = scope.getVariable(variableName);
        return s;
    }

	public DbValue evaluate() throws ExecFormulaFailedException {
		int nStatements = statements.size();
		if (nStatements==0) {
			// An empty list evaluates to a new DbChar.
			return new DbChar();
		}
		DbValue[] dbvs = new DbValue[nStatements];

		Statement st;
		for (int i=0; i<nStatements; i++) {
			st = (Statement)statements.get(i);
			// Every statement is evaluated in order, but only the last value is returned.
			dbvs[i] = st.evaluate();	
		}

		return dbvs[nStatements-1];
	}

	public String toString(boolean pushDown) {
		String str = "";
		if (pushDown && canBePushDown)
			str = replacedName;
		else
			str = statementsToString(pushDown);
		
		return str;
	}
	
	private String statementsToString(boolean pushDown) {
		String str = "";
		int nStatements = statements.size();
		Statement st = null;
		for (int i=0; i<nStatements; i++) {
			st = (Statement)statements.get(i);
			if (st.getType()!=Statement.STMT_EMPTY)
				str += "\n"+st.toString(pushDown) + ";";
		}
		return str;	
	}
	
	public String createJavaCode() {
		String str = "";

		int nStatements = statements.size();
		Statement st = null;
		for (int i=0; i<nStatements; i++) {
			st = (Statement)statements.get(i);
			// Each statement's code is prefixed with a newline and a tab.
			str += "\n\t"+ st.createJavaCode();
		}
		return str;	
	}
}
