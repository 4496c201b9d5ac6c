/*
 * Applies a one-operand operator to a child expression. The constructor records the operator ID
 * and borrows the operand's data type. setContext passes the context down, then fixes the result
 * type. evaluate produces its result by changing the value object the operand returned. toString
 * either rebuilds the operator text or prints the replaced name.
 */
package jet.formula.syntaxtree;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.formula.fCurrency;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

public class UnaryExpression extends Expression
{

    //--------------------------------------------------
    // Unary Expression

    // The operator ID
    protected int operatorID;

    public int getOperator()
    {
        return operatorID;
    }

    // The operand
    protected Expression expOne;


    /**
     * Constructor
     */
    public UnaryExpression(Expression one,  int operator)
    {
        super( 1 );

        operatorID = operator;

        this.expOne = one;
        expOne.setParent( this );

        // Provisional only: setContext recomputes the type, because operator 2 yields type 4
        // instead of the operand's type.
        this.dataType = expOne.getDataType();
    }

    public Expression getOperand()
    {
        return expOne;
    }

    /**
     * @see Symbol#setContext
     */
    public void setContext( Symbol theContext, Symbol scope )
    {
        super.setContext( theContext, scope );

        // The operand gets its context first, so its dataType is settled before it is copied
        // below.
        expOne.setContext( theContext, scope );

        // operator 2 (not) yields a bit value
        if ( this.operatorID == 2 )
            this.dataType = 4;
        else
            this.dataType = expOne.dataType;
    }

    /**
     * Evaluates this operator and returns the result database object value.
     */
    public DbValue evaluate() throws ExecFormulaFailedException
    {
        // The operand's result object is changed in place, and that same object is returned.
        theDbValue = expOne.evaluate();

        switch ( this.operatorID )
        {
            // Operator 1 negates DbBigInt and DbDouble by sign and fCurrency with
            // BigDecimal.negate, so a DbBigInt 5 becomes -5. Any other value type passes through
            // unchanged.
            case 1:
            {
                if ( theDbValue instanceof DbBigInt )
                    ( (DbBigInt) theDbValue ).value = -( (DbBigInt) theDbValue ).value;
                else if ( theDbValue instanceof DbDouble )
                    ( (DbDouble) theDbValue ).value = -( (DbDouble) theDbValue ).value;
                else if( theDbValue instanceof fCurrency)
                    ( (fCurrency) theDbValue ).value = ( (fCurrency) theDbValue ).value.negate();

                break;
            }
            // Operator 2 requires the operand to evaluate to a DbBit; otherwise the cast throws
            // ClassCastException.
            case 2:
            {
                ( (DbBit) theDbValue ).value = !( (DbBit) theDbValue ).value;
                break;
            }
        }

        return theDbValue;
    }

    /**
     * @see Symbol#toString
     */
    public String toString( boolean pushDown )
    {

        String result = "";
        // This reduces to !pushDown || !canBePushDown. The operator text is rebuilt unless
        // pushdown was requested and replace or enablePushDown(true) armed this node.
        if ( !pushDown || ( pushDown && !canBePushDown ) )
        {
            String one = expOne.toString( pushDown );
            // Operands whose getType is 0, SYMBOL_FUNCTION or 9 print bare. Others get parentheses
            // so the operator applies to the whole operand text.
            if ( expOne.getType() != 0 && expOne.getType() != Symbol.SYMBOL_FUNCTION && expOne.getType() != 9 )
                one = "(" + one + ")";

            result = Operator.operIDToString( operatorID ) + one;
        }
        else
        {
            // Pushdown form: the whole unary expression prints as the name given to replace.
            result = replacedName;
        }

        return result;
    }

    /**
     * @see Symbol#createJavaCode
     */
    public String createJavaCode()
    {

        return "";

    }

}
