/*
 * Wraps a statement list in braces and passes context, evaluation and variable lookup straight
 * through to the list.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * A block of statements in braces, e.g. { integer i = 1; i + 1 }. Its value is the value of its
 * last statement.
 */
public class CompoundStatement extends Statement
{
	private StatementList statements;

	public CompoundStatement(StatementList statements)
	{
		super(STMT_COMPOUND);
		this.statements = statements;
		this.statements.setParent(this);
	}

	public ArrayList getStatements()
	{
		return statements.getStatements();
	}

	public void setContext(Symbol ctx, Symbol scope)
	{
		super.setContext(ctx, scope);
		statements.setContext(ctx, scope);
		// The block's type is read after the list's setContext has run, so it reflects that pass.
		dataType = statements.getDataType();
	}

	public Symbol getVariable(String name)
	{
		return statements.getVariable(name);
	}

	public DbValue evaluate() throws ExecFormulaFailedException
	{
		return statements.evaluate();
	}

	public String toString(boolean pushDown)
	{
		// Under push-down, a block marked for it prints as its replacement name instead of its
		// statements.
		if (pushDown && canBePushDown)
			return replacedName;
		return "{" + statements.toString(pushDown) + "\n}";
	}

	public String createJavaCode()
	{
		return "{" + statements.createJavaCode() + "\n}";
	}
}
