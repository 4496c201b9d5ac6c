/*
 * Evaluates a binary formula node. Both operands are always evaluated first, and the runtime
 * classes of the two DbValues then choose the result type. Logical operators use three-valued
 * logic, comparisons use BigDecimal for numbers, and + joins text when either side is a DbChar.
 * The arithmetic operators give fCurrency when a decimal is involved, a long for two integers, and
 * a double otherwise. toString rebuilds the formula text, with parentheses around compound
 * operands.
 */
package jet.formula.syntaxtree;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.fCurrency;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * This class represents a binary expression, e.g. a + b, a > b, a in b or a && b. The operator is
 * one of the binary operators of Operator.
 */
public class BinaryExpression extends Expression
{
    private Expression expOne;

    private Expression expTwo;

    private int operatorID;

    public BinaryExpression( Expression one, int operator, Expression two, int type )
    {
        super( BINARYEXP );

        operatorID = operator;
        expOne = one;
        expTwo = two;
        expOne.setParent( this );
        expTwo.setParent( this );
        dataType = type;
    }

    public int getOperator()
    {
        return operatorID;
    }

    public Expression getOperandOne()
    {
        return expOne;
    }

    public Expression getOperandTwo()
    {
        return expTwo;
    }

    public void setContext( Symbol theContext, Symbol scope )
    {
        super.setContext( theContext, scope );
        expOne.setContext( theContext, scope );
        expTwo.setContext( theContext, scope );
    }

    /**
     * Operands that are neither constants nor parenthesized are put in parentheses, so the text
     * keeps the order of evaluation.
     */
    private static String operand( Expression exp, boolean pushDown )
    {
        String s = exp.toString( pushDown );
        // Example: the tree for (1+2)*3 prints as (1+2)*3. Any nested binary or other non-listed
        // operand is wrapped even where precedence would not need it.
        if ( exp.getType() != CONSTEXP && exp.getType() != PARENTHESEXP
                && exp.getType() != Symbol.SYMBOL_FUNCTION && exp.getType() != FUNCTIONEXP
                && exp.getType() != SPECIALVAREXP )
            s = "(" + s + ")";
        return s;
    }

    public String toString( boolean pushDown )
    {
        if ( pushDown && canBePushDown )
            return replacedName;
        String op = Operator.operIDToString( operatorID );
        // The padding keeps the word operator apart from its operands, e.g. a in b rather than
        // ainb.
        if ( operatorID == Operator.IN_OPER )
            op = " " + op + " ";
        return operand( expOne, pushDown ) + op + operand( expTwo, pushDown );
    }

    private static boolean isNumber( DbValue v )
    {
        return v instanceof DbBigInt || v instanceof DbDouble || v instanceof DbDecimal;
    }

    private static BigDecimal decimal( DbValue v )
    {
        if ( v instanceof DbBigInt )
            return BigDecimal.valueOf( ( (DbBigInt) v ).value );
        if ( v instanceof DbDouble )
            return BigDecimal.valueOf( ( (DbDouble) v ).value );
        return ( (DbDecimal) v ).value;
    }

    private static double number( DbValue v )
    {
        if ( v instanceof DbBigInt )
            return ( (DbBigInt) v ).value;
        if ( v instanceof DbDouble )
            return ( (DbDouble) v ).value;
        return ( (DbDecimal) v ).value.doubleValue();
    }

    /**
     * A null operand gives a null result, except for && and ||, where a false or a true operand
     * decides the result on its own.
     */
    public DbValue evaluate() throws ExecFormulaFailedException
    {
        DbValue a = expOne.evaluate();
        DbValue b = expTwo.evaluate();
        boolean aNull = a == null || a.bNull;
        boolean bNull = b == null || b.bNull;

        if ( operatorID == Operator.AND_OPER || operatorID == Operator.OR_OPER )
        {
            // decides is the value that settles the result on its own: true for ||, false for &&.
            // Examples: null && false gives false, null || true gives true, null && true gives
            // null, and true && true gives true.
            boolean decides = operatorID == Operator.OR_OPER;
            DbBit bit = new DbBit( false );
            // Non-null operands are cast to DbBit, so both sides are expected to be booleans.
            if ( ( !aNull && ( (DbBit) a ).value == decides ) || ( !bNull && ( (DbBit) b ).value == decides ) )
                bit.set( decides );
            else if ( aNull || bNull )
                bit.setNull();
            else
                bit.set( !decides );
            theDbValue = bit;
            return theDbValue;
        }

        if ( aNull || bNull )
        {
            // When the node has no data type set, the null result falls back to a string value.
            theDbValue = DataTypeDef.makeData( dataType > 0 ? dataType : DataTypeDef.STRING );
            theDbValue.setNull();
            return theDbValue;
        }

        switch ( operatorID )
        {
            case Operator.GT_OPER:
            case Operator.LT_OPER:
            case Operator.GE_OPER:
            case Operator.LE_OPER:
            case Operator.EQ_OPER:
            case Operator.NEQ_OPER:
            {
                int c;
                // Numbers of different classes compare by value: a DbBigInt 1 and a DbDouble 1.0
                // give 0, since BigDecimal.compareTo ignores scale.
                if ( isNumber( a ) && isNumber( b ) )
                    c = decimal( a ).compareTo( decimal( b ) );
                else if ( a instanceof DbBit && b instanceof DbBit )
                    c = ( (DbBit) a ).value == ( (DbBit) b ).value ? 0 : 1;
                else
                    c = a.compareTo( b );
                boolean r;
                switch ( operatorID )
                {
                    case Operator.GT_OPER: r = c > 0; break;
                    case Operator.LT_OPER: r = c < 0; break;
                    case Operator.GE_OPER: r = c >= 0; break;
                    case Operator.LE_OPER: r = c <= 0; break;
                    case Operator.EQ_OPER: r = c == 0; break;
                    default: r = c != 0; break;
                }
                theDbValue = new DbBit( r );
                return theDbValue;
            }
            case Operator.IN_OPER:
            {
                // "b" in "abc" tests for a part of the text
                theDbValue = new DbBit( b.toString().indexOf( a.toString() ) != -1 );
                return theDbValue;
            }
            case Operator.PLUS_OPER:
                // If either side is text, + joins the toString values of both; any other + falls
                // through to the numeric code below.
                if ( a instanceof DbChar || b instanceof DbChar )
                {
                    theDbValue = new DbChar( a.toString() + b.toString() );
                    return theDbValue;
                }
                break;
        }

        // Only the arithmetic operators reach this point, so non-numeric operands give a null
        // result of the node's type.
        if ( !isNumber( a ) || !isNumber( b ) )
        {
            theDbValue = DataTypeDef.makeData( dataType > 0 ? dataType : DataTypeDef.STRING );
            theDbValue.setNull();
            return theDbValue;
        }

        // One decimal side makes the result an exact fCurrency. Only two DbBigInt sides stay in
        // long, where overflow wraps as Java longs do.
        boolean currency = a instanceof DbDecimal || b instanceof DbDecimal;
        boolean integer = a instanceof DbBigInt && b instanceof DbBigInt;
        switch ( operatorID )
        {
            case Operator.PLUS_OPER:
            case Operator.MINUS_OPER:
            case Operator.MULTIPLY_OPER:
            {
                if ( currency )
                {
                    BigDecimal x = decimal( a ), y = decimal( b );
                    fCurrency r = new fCurrency();
                    r.value = operatorID == Operator.PLUS_OPER ? x.add( y )
                            : operatorID == Operator.MINUS_OPER ? x.subtract( y ) : x.multiply( y );
                    r.bNull = false;
                    theDbValue = r;
                }
                else if ( integer )
                {
                    long x = ( (DbBigInt) a ).value, y = ( (DbBigInt) b ).value;
                    theDbValue = new DbBigInt( operatorID == Operator.PLUS_OPER ? x + y
                            : operatorID == Operator.MINUS_OPER ? x - y : x * y );
                }
                else
                {
                    double x = number( a ), y = number( b );
                    theDbValue = new DbDouble( operatorID == Operator.PLUS_OPER ? x + y
                            : operatorID == Operator.MINUS_OPER ? x - y : x * y );
                }
                break;
            }
            case Operator.DIVIDE_OPER:
                if ( currency )
                {
                    fCurrency r = new fCurrency();
                    // Currency division keeps 20 decimal places, rounding halves down. Other
                    // division is always double, so 7 and 2 give 3.5 even as two integers.
                    r.value = decimal( a ).divide( decimal( b ), 20, BigDecimal.ROUND_HALF_DOWN );
                    r.bNull = false;
                    theDbValue = r;
                }
                else
                    theDbValue = new DbDouble( number( a ) / number( b ) );
                break;
            case Operator.PERCENT_OPER:
                // Example: operands 1 and 4 give 25.0.
                theDbValue = new DbDouble( number( a ) / number( b ) * 100 );
                break;
            case Operator.INTDIVIDE_OPER:
                // Each operand is rounded to a long first, and the long quotient is truncated.
                // Example: 7.6 and 2.4 round to 8 and 2 and give 4.0, while 7 and 2 give 3.0.
                theDbValue = new DbDouble( Math.round( number( a ) ) / Math.round( number( b ) ) );
                break;
            default:
                // Any operator not handled above is treated as a power; e.g. 2 and 10 give 1024.0.
                theDbValue = new DbDouble( Math.pow( number( a ), number( b ) ) );
                break;
        }
        return theDbValue;
    }
}
