/*
 * SpecialVarExpression lets a SpecialVariable appear wherever an Expression is expected.
 * setContext, evaluate and toString each delegate to the wrapped variable, and the data type is
 * copied only after the variable has its context.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * this class represents a special variable, e.g. @"form" - see SpecialVariable class
 */
public class SpecialVarExpression extends Expression {
    protected SpecialVariable specialVar = null;

	public SpecialVarExpression(SpecialVariable svar) {
		super(8);
		specialVar = svar;
		if (specialVar!=null)
			specialVar.setParent(this);
	}

    public SpecialVariable getSpecialVariable() {
        return specialVar;
    }

    public void setContext(Symbol ctx, Symbol scope) {
        theContext = ctx;
		this.scope = scope;
		specialVar.setContext(ctx,scope);
		dataType = specialVar.dataType;
	}

	public DbValue evaluate() throws ExecFormulaFailedException {
		return specialVar.evaluate();
	}
	
	public String toString(boolean pushDown) {
		return specialVar.toString(pushDown);
	}
	
	public String createJavaCode() {
		return "";
	}
}
