package jet.formula.syntaxtree;

import java.util.Hashtable;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * Base node of the formula syntax tree. The defaults here find no variable, evaluate to null and
 * generate empty Java code; subclasses override what they support.
 */
abstract public class Symbol
{
    // the parser's symbol

    public static final int SYMBOL_EXP = 0;
    public static final int SYMBOL_VAR = 1;
    public static final int SYMBOL_RANGE = 2;
    public static final int SYMBOL_FORMULA = 3;
    public static final int SYMBOL_STATEMENTS = 4;
    public static final int SYMBOL_STATEMENT = 5;
    public static final int SYMBOL_PARAMLIST = 6;
    public static final int SYMBOL_FUNCTION = 7;
    public static final int SYMBOL_ARRAYELEMENT = 8;
    public static final int SYMBOL_VARLIST = 9;
    public static final int SYMBOL_IFPART = 10;
    public static final int SYMBOL_ELSEPART = 11;
    public static final int SYMBOL_IFELSE = 12;
    public static final int SYMBOL_ARRAY = 13;

    public static final int SYMBOL_SPECIALVAR = 14;
    public static final int SYMBOL_ARRAYRANGE = 15;
    public static final int SYMBOL_SELECTLIST = 16;
    public static final int SYMBOL_SELECTLABEL = 17;
    public static final int SYMBOL_SELECTCASE = 18;
    public static final int SYMBOL_SELECTCASELIST = 19;
    public static final int SYMBOL_FORINIT = 20;
    public static final int SYMBOL_FOREXPRESSION = 21;
    public static final int SYMBOL_FORINCREMENT = 22;

    /**
     * symbolType holds one of the SYMBOL_* codes. type is set separately by subclasses, e.g.
     * WhileStatement stores its loop kind in it.
     */
    protected int symbolType;
    protected int type;

    /** This Symbol's parser value */
    public int getSymbolType()
    {
        return symbolType;
    }

    public int getType()
    {
        return type;
    }

    // ------------------------------------------------- //

    private Symbol parent = null;

    public void setParent(Symbol parent)
    {
        this.parent = parent;
    }

    public Symbol getParent()
    {
        return parent;
    }


    // ------------------------------------------------- //

    protected String name = "Symbol";

    /** Get this symbol's name. It depends on how you used it in the formula script,
     such as in the "1 + 1" script, the Symbol "1"'s name is "1". */
    public String getName()
    {
        return name;
    }

    // ------------------------------------------------- //

    /** Reconstruct the formula */
    abstract public String toString( boolean pushDown );

    // ------------------------------------------------- //

    protected String replacedName = "";
    /**
     * While this is true, toString(true) emits replacedName instead of rebuilding the node's text.
     * replace() sets both fields together.
     */
    protected boolean canBePushDown = false;

    public void replace( String name )
    {
        this.canBePushDown = true;
        this.replacedName = name;
    }

    public void enablePushDown( boolean enablePushDown )
    {
        // Turning this off keeps replacedName, but toString(true) then rebuilds the node's text
        // again.
        this.canBePushDown = enablePushDown;
    }

    // ------------------------------------------------- //

    /** The data type for this symbol; valid after set context. */
    protected int dataType = -1;

    /**
     * Stays -1 until a constructor or setContext assigns a type.
     */
    public int getDataType()
    {
        return dataType;
    }

    /** Current context and scope */
    protected Symbol scope = null;
    protected Symbol theContext = null;

    /** The global variables, it's used by any variable that is decorated by "global" */
    protected Hashtable globalVars;

    /** Set context and scope. */
    public void setContext( Symbol theContext, Symbol scope )
    {
        // Only stores the references. Subclasses that have children override this to pass the same
        // context and scope down.
        this.theContext = theContext;
        this.scope = scope;
    }

    public Symbol getContext()
    {
        return theContext;
    }

    public Symbol getScope()
    {
        return scope;
    }

    public void setGlobalVarContainer( Hashtable globalVars )
    {
        this.globalVars = globalVars;
    }

    // ------------------------------------------------- //

    /** Get a variable specified by given name. */
    public Symbol getVariable( String name )
    {
        // Callers treat null as "not found". Scopes that hold variables override this.
        return null;
    }

    // ------------------------------------------------- //

    protected DbValue theDbValue = null;

    /**
     * Variable.evaluate returns a stored value before falling back to its right value.
     */
    protected void setValue( DbValue dbValue )
    {
        this.theDbValue = dbValue;
    }

    /**
     * Evaluates this symbol and returns the result.
     */
    public DbValue evaluate() throws ExecFormulaFailedException
    {
        return null;
    }

    public String createJavaCode()
    {
        return "";
    }
}
