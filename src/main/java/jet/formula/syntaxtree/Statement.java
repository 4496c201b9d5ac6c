/*
 * Statement is the abstract base of every statement node. Both constructors set symbolType to 5,
 * and the protected one also stores one of the STMT_ kind constants in type. Each accessor here
 * returns null by default, and a subclass overrides the ones that fit its kind, as ReturnStatement
 * does with getReturnExp. Callers can therefore ask any Statement for any part without a cast, and
 * a part that does not apply comes back as null.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

abstract public class Statement extends NonterminalSymbol {
	public  static final int STMT_IMPORT 	   = 0;
	public  static final int STMT_VARDECL 	   = 1;
	public  static final int STMT_EXPR		   = 2;
	public  static final int STMT_IFELSE 	   = 3;
	public  static final int STMT_RETURN 	   = 4;
	public  static final int STMT_COMPOUND 	   = 5;
	public  static final int STMT_EMPTY        = 6;
	public  static final int STMT_FOR          = 7;
	public  static final int STMT_BREAK        = 8;
	public  static final int STMT_CONTINUE     = 9;
    public  static final int STMT_WHILE        = 10;
    public  static final int STMT_SELECT       = 11;

	/**
	 * type is not set here, so it keeps whatever value the superclass gives it.
	 */
	public Statement() {
		symbolType = 5;
	}

	protected Statement(int _type) {
		symbolType = 5;
		type = _type;
	}

	/**
	 * These null defaults let callers test for a part by checking for null instead of checking the
	 * statement kind first.
	 */
	public ArrayList 	getVariables() { return null; }
	public ArrayList	getStatements() { return null; }
	public Expression   getExpression() { return null;  }
	public Expression 	getCondition() { return null; }
	public Statement 	getStatementIf() { return null; }
	public Statement 	getStatementElse() { return null; }
	public Expression   getReturnExp() { return null; }
    public Expression   getLoopCondition() { return null; }
    public Statement    getWhileLoopedStatement() { return null; }
    public Variable     getSelectVariable() { return null; }
    public SelectCaseList getSelectCaseList() { return null; }

    // for - all types
    public ForInit      getForInit() { return null; }
    public ForExpression getForExpression() { return null; }
    public ForIncrement getForIncrement() { return null; }
    public Statement    getForLoopedStatement() { return null; }

	public String createJavaCode() {
		return "";
	}
	
}
