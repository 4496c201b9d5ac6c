package jet.formula.syntaxtree;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.fCurrency;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

public class TypeCastExpression extends Expression
{

    //--------------------------------------------------
    // TypeCast

    private int targetDataType;

    public int getTargetDataType()
    {
        return targetDataType;
    }

    private Expression operand;

    /**
     * Constructor TypeCast Expression
     */
    public TypeCastExpression( int type, Expression operand )
    {
        super( 4 );

        this.targetDataType = type;

        // for runtime calculation
        dataType = type;

        this.operand = operand;
        this.operand.setParent( this );
    }

    /**
     * @see Symbol#setContext
     */
    public void setContext( Symbol theContext, Symbol scope )
    {
        super.setContext( theContext, scope );

        operand.setContext( theContext, scope );

    }

    /**
     * @see Symbol#toString
     */
    public String toString( boolean pushDown )
    {
        String result = null;

        String begin = "";
        if ( targetDataType == DataTypeDef.CURRENCY )
        {
            // A currency cast prints as a "$" prefix rather than a parenthesized type name.
            begin = "$";
        }
        else
        {
            String tmp = DataTypeDef.toString( targetDataType );
            // Drops the first and last character of the type name before lowercasing.
            tmp = tmp.substring( 1, tmp.length() - 1 );
            begin = "(" + tmp.toLowerCase() + ")";
        }

        String o = operand.toString( pushDown );
        // Operands of type 0, SYMBOL_FUNCTION or 9 print bare; any other operand is wrapped so the
        // cast covers all of it.
        if ( operand.getType() != 0 && operand.getType() != Symbol.SYMBOL_FUNCTION && operand.getType() != 9 )
        {
            o = "(" + o + ")";
        }

        result = begin + o;

        return result;
    }

    /**
     * @see Symbol#evaluate()
     */
    public DbValue evaluate() throws ExecFormulaFailedException
    {
        DbValue dbo = operand.evaluate();

        // Every target builds a new value from the operand's value.
        switch ( targetDataType )
        {
            case DataTypeDef.CURRENCY:
            {
                // A currency operand is kept as it is, a DbBigInt converts exactly, text is parsed,
                // and any other operand is cast to DbDouble. BigDecimal.valueOf(double) uses the
                // shortest decimal form, so 0.1 stays 0.1.
                if ( dbo instanceof fCurrency )
                    theDbValue = dbo;
                else if ( dbo instanceof DbBigInt )
                    theDbValue = new fCurrency( new BigDecimal( ( (DbBigInt) dbo ).value ) );
                else if ( dbo instanceof DbChar )
                    theDbValue = new fCurrency( new BigDecimal( dbo.toString() ) );
                else
                    theDbValue = new fCurrency( BigDecimal.valueOf( ( (DbDouble) dbo ).value ) );

                break;
            }

            default:
            {
                // Text goes through setValue on either side, so (string) 12 gives "12" and
                // (date) "2020-01-31" is parsed; numbers and dates copy through set, so
                // (integer) 2.7 gives 2. A null operand gives a null of the target type.
                theDbValue = DataTypeDef.makeData( targetDataType );
                if ( dbo == null || dbo.isNull() )
                    theDbValue.setNull();
                else if ( dbo instanceof DbChar || theDbValue instanceof DbChar )
                    theDbValue.setValue( dbo.toString() );
                else
                    theDbValue.set( dbo );
            }

        }// end switch

        return theDbValue;
    }

    /**
     * @see Symbol#createJavaCode
     */
    public String createJavaCode()
    {
        return "";
    }
}
