package jet.formula.syntaxtree;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * If else statements
 */
public class IfElseStatement extends Statement {

	private IfPart ifPart;
	private ElsePart elsePart;

	/**
	 * Constructor
	 *
	 * @param ifPart the if part
	 * @param elsePart the else part
	 */
	public IfElseStatement (IfPart ifPart, ElsePart elsePart) {
		super (3);
		this.ifPart = ifPart;
		this.elsePart = elsePart;
		// Each part is linked to this node only when present.
		if (this.ifPart != null) {
			this.ifPart.setParent (this);
		}

		if (this.elsePart != null) {
			this.elsePart.setParent (this);
		}
	}

	/**
	 * Get the condition of the if else statement.
	 *
	 * @return the condition
	 */
	@Override
	public Expression getCondition () {
		return ifPart.getCondition ();
	}

	/**
	 * Get the statement in the if part.
	 *
	 * @return the statement of the if part
	 */
	@Override
	public Statement getStatementIf () {
		return ifPart.getStatement ();
	}

	/**
	 * Get the statement of the else part.
	 *
	 * @return the statement of the else part
	 */
	@Override
	public Statement getStatementElse () {
		return elsePart.getStatement ();
	}

	/**
	 * Set context for the syntax tree.
	 *
	 * @param theContext the root symbol.
	 * @param scope the current parsing scope.
	 *
	 */
	@Override
	public void setContext(Symbol theContext, Symbol scope) {
		this.theContext = theContext;
		this.scope = scope;
		ifPart.setContext (theContext, scope);
		elsePart.setContext (theContext, scope);
		dataType = ifPart.getDataType ();
	}

	/**
	 * Evaluate the if else statement.
	 *
	 * @return the evaluation result
	 * @throws ExecFormulaFailedException
	 */
	@Override
	public DbValue evaluate() throws ExecFormulaFailedException  {

		Statement theStatement = null;
		DbValue dbVal = null;
		// The condition must evaluate to a DbBit. Any other DbValue fails here with
		// ClassCastException.
		if (((DbBit)ifPart.getCondition ().evaluate ()).value) {
			theStatement = ifPart.getStatement ();
		} else {
			theStatement = elsePart.getStatement ();
		}
		// A chosen branch with no statement yields null, so callers must accept a null DbValue.
		if (theStatement != null) {
			dbVal = theStatement.evaluate ();
		}
		return dbVal; 
	}

	/**
	 * Convert the if else statement to printable String.
	 *
	 * @param smart if partial push down is used
	 *
	 * @return the transformed statement
	 */
	@Override
	public String toString(boolean smart) {
		// The if part and the else part are joined with a newline, and each part formats itself.
		return ifPart.toString (smart) + "\n" + elsePart.toString (smart);
	}

	/**
	 * Create java code corresponding to the node
	 *
	 * @return Java source code
	 */
	@Override
	public String createJavaCode() {
		return "";
	}
}
