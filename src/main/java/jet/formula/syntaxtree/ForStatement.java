/*
 * Represents a complete for loop built from its initialiser, stop condition, step and body nodes.
 * The constructor makes each non-null part a child of this node. setContext then pushes the same
 * root and scope into all four parts, and toString joins their texts into for(init;cond;step)body.
 */
package jet.formula.syntaxtree;

public class ForStatement extends Statement {

	private ForInit init = null;
	private ForExpression stopCondition = null;
	private ForIncrement increment = null;
	private Statement body = null;

	public ForStatement(ForInit init, ForExpression stopCondition, ForIncrement increment, Statement body) {
		super(7);

		if (init != null) {
			init.setParent(this);
		}
		if (stopCondition != null) {
			stopCondition.setParent(this);
		}
		if (increment != null) {
			increment.setParent(this);
		}
		if (body != null) {
			body.setParent(this);
		}

		this.init = init;
		this.stopCondition = stopCondition;
		this.increment = increment;
		this.body = body;
	}

	@Override
	public ForInit getForInit() {
		return init;
	}

	@Override
	public ForExpression getForExpression() {
		return stopCondition;
	}

	@Override
	public ForIncrement getForIncrement() {
		return increment;
	}

	@Override
	public Statement getForLoopedStatement() {
		return body;
	}

	public Statement getStatement() {
		return body;
	}

	/**
	 * Each of the four parts is dereferenced without a check here and in toString, so all must be
	 * non-null when these run.
	 */
	@Override
	public void setContext(Symbol theContext, Symbol scope) {
		this.theContext = theContext;
		this.scope = scope;
		init.setContext(theContext, scope);
		stopCondition.setContext(theContext, scope);
		increment.setContext(theContext, scope);
		body.setContext(theContext, scope);
	}

	@Override
	public String toString(boolean smart) {
		return "for(" + init.toString(smart) + ";" + stopCondition.toString(smart) + ";"
				+ increment.toString(smart) + ")" + body.toString(smart);
	}

}
