package jet.formula.syntaxtree;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * Loop statement in while-do or do-while form; type selects the form.
 */
public class WhileStatement extends Statement
{

    /** Statement type similar to while(a == 1) a++; */
    public static final int WHILE_LOOP_DO = 0;

    /** Statement type similar to do a++; while(a == 1); */
    public static final int DO_LOOP_WHILE = 1;

    // ------------------------------------------ //

    private Expression loopCondition = null;
    private Statement body = null;

    /**
     * Constructor
     */
    public WhileStatement(Expression condition, Statement body, int type)
    {
        super(10);

        this.type = type;

        // Null parts are accepted here, but setContext and toString require both.
        if (condition != null)
            condition.setParent(this);

        if (body != null)
            body.setParent(this);

        loopCondition = condition;
        this.body = body;
    }

    public Expression getLoopCondition()
    {
        return loopCondition;
    }

    public Statement getWhileLoopedStatement()
    {
        return body;
    }

    /**
     * @see Symbol#setContext
     */
    public void setContext(Symbol theContext, Symbol scope)
    {
        this.theContext = theContext;
        this.scope = scope;

        // Condition and body get this statement's context and scope; no new scope is opened.
        loopCondition.setContext(theContext, scope);
        body.setContext(theContext, scope);
    }

    /**
     * Runs the body while the condition holds, the do-while form once before the first test. The
     * condition must evaluate to a DbBit. Gives the value of the body's last run, null if none.
     */
    public DbValue evaluate() throws ExecFormulaFailedException
    {
        DbValue dbVal = null;
        if (type != WHILE_LOOP_DO)
            dbVal = body.evaluate();
        while (((DbBit)loopCondition.evaluate()).value)
            dbVal = body.evaluate();
        return dbVal;
    }

    /**
     * @see Symbol#toString
     */
    public String toString(boolean pushDown)
    {

        String result = "";

        // Any type other than WHILE_LOOP_DO prints in do-while form.
        if (type == WHILE_LOOP_DO)
        {
            result = "while(" + loopCondition.toString(pushDown) + ")" + "do" + body.toString(pushDown);
        }
        else
        {
            result = "do " + body.toString(pushDown) + "while (" + loopCondition.toString(pushDown) + ")";
        }

        return result;
    }
}
