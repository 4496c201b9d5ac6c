/*
 * Turns an array of DbValueComparer filters into one IExpression tree for the data engine.
 * getAndExpression builds one boolean expression per comparer through buildComparerExpression and
 * joins them with AND through combineAnd. toOperatorCode maps each comparer's operator code, and
 * toStringList flattens its value to strings, sending arrays to SqlToFml so that one type-specific
 * loop formats every element. A comparer whose value is missing, or renders to no strings, yields
 * null and is left out of the conjunction.
 */
package jet.dataservice.util;

import com.mirevo.util.JRLog;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.op.IIn;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.formula.DataTypeDef;
import jet.formula.fArray;
import jet.formula.fCurrency;
import jet.universe.JetUUniverse;
import jet.util.DbValueComparer;

/**
 * This class is a converter from DbValueComparer to IExpression
 *
 */

public class DSTools {
	/**
	 * Returns null when compArray is empty or every comparer yields null; a single surviving
	 * condition is returned without an AND wrapper.
	 */
	public static IExpression getAndExpression(DbValueComparer[] compArray, JetUUniverse universe, String dataEngineName,String catalogName) 
		throws ConditionException, DSException
	{
		IBooleanExpression iExp = null;
        // Left fold: for comparers A, B, C where B has a null value, the result is AND(A, C).
        for (DbValueComparer comparer: compArray) 
        {
            iExp = combineAnd(iExp, buildComparerExpression(comparer, universe,dataEngineName,catalogName));
        }
        return (IExpression)iExp;
	}
	
    /**
     * Null operands act as identity, so a skipped comparer leaves the accumulated expression
     * unchanged.
     */
    private static IBooleanExpression combineAnd(IBooleanExpression one, IBooleanExpression two) throws ConditionException {
        if(one == null) return two;
        if(two == null) return one;
        return ExpressionToolKit.buildAndExpression(one, two);
    }

    private static IBooleanExpression buildComparerExpression(DbValueComparer comparer, JetUUniverse universe,String dataEngineName,String catalogName) 
    	throws ConditionException, DSException
    {
        IExpressionFactory iFactory = ExpressionFactoryCreator.getIExpressionFactory(universe,dataEngineName);
        IOperatorFactory iOperatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
        ExpressionFactoryCreator.getIOperatorInforFactory();

        String referenceStr = comparer.getColumnName();
        // The operator is translated before the null checks, so an unknown operator code throws
        // DSException even when the value would have been skipped.
        int op = toOperatorCode(comparer.operator);
        IReference iRef = iFactory.createReference(referenceStr);
        
        IBinaryConditionExpression iExp = null;
        IVariableList iVarList = null;
        

        DbValue value = comparer.getValue();
        // A null DbValue object means no condition at all, while a DbValue that holds SQL null
        // becomes an ISNULL test on the column, whatever the comparer's operator.
        if(value == null) {
        	if(JRLog.isTrace(6))
        		JRLog.trace(6, "DSTools(getExpression), value is null, return null.");
        	return null;
        }
        else if(value.isNull()){
            ISingleConditionExpression iNullExp = iFactory.createSingleConditionExp(
            									iOperatorFactory.createSingleConsitionOp(OperatorTypes.ISNULL), 
            									iRef);
            if(JRLog.isTrace(6)) JRLog.trace(6, "DSTools value.isNull()=ture, return: " + iNullExp.toExpString() );
            return iNullExp;
        }                
        
        /**
         * The value can be an array or any single type, so it is turned into a string list.
         */     
        List<String> list = toStringList(value);
        // An empty list, such as from an array whose element type SqlToFml does not handle, drops
        // this condition rather than building one with no constant.
        if(list == null || list.size() == 0)
        {
        	if(JRLog.isTrace(6)) JRLog.trace(6, "DSTools value list is null or blank, return null.");
        	return null;
        }
        
        // IN gets one constant per list string; every other operator compares against list.get(0)
        // only, so any further array elements are ignored.
        if(op == OperatorTypes.IN)
        {
        	IIn iop = iOperatorFactory.createInOp();
        	iVarList = iFactory.createVariableList("");
        	for(int i = 0; i<list.size(); i++)
        	{
            	iVarList.addConstant(iFactory.createConstant(list.get(i)));
        	}
        	iExp = iFactory.createBinaryInExp(iop, iRef, iVarList);
        }
        else
        {
        	iExp = iFactory.createBinaryConditionExp(iOperatorFactory.createBinaryConditionOp(op), iRef, iFactory.createConstant(list.get(0)));
        }
        if(JRLog.isTrace(6)) JRLog.trace(6, "DSTools(getExpression) return: " + iExp.toExpString());
        return iExp;
    }
    
    /**
     * Returns one string for a scalar and one per element for an fArray; DbDate and DbTime are
     * tested before the general DbDateTime pattern, so for example a DbTime renders as HH:mm:ss.
     */
    private static List<String> toStringList(DbValue var)
    {
    	if(var.bNull)
    		return new ArrayList<String>(); 
    	List<String> ret = new ArrayList<String>();
    	String value = null;
    	if(var instanceof fArray)
    		return SqlToFml((fArray)var);
    	else if(var instanceof DbDateTime)
    	{
    		String format = null;
    		if(var instanceof DbDate)
    			format = "yyyy-MM-dd";
    		else if(var instanceof DbTime)
    			format = "HH:mm:ss";
    		else
    			format = "yyyy-MM-dd HH:mm:ss";
    		value = ((DbDateTime)var).toFormatString(format);
    	}	
    	else
    		value = var.toString();
		ret.add(value);
    	
    	return ret;
    }
    
	/**
	 * The formula type comes from the column descriptor's SQL type and currency flag, and each
	 * case casts every element to the DbValue subclass it expects, so a mismatched element throws
	 * ClassCastException. Unhandled types are logged at trace level 6 and give an empty list.
	 */
	private static List<String> SqlToFml(fArray var) {
		List<String> ret = new ArrayList<String>();
		DbColDesc desc = var.getColDesc();
		int fmlType = jet.formula.DataTypeDef.SqlToFml(desc.getSqlType(), desc.isCurrency());
		DbValue[] values = var.value;
		switch (fmlType) {
		case 12:
			for (int i = 0; i < values.length; i++) {
				ret.add(String.valueOf(((DbBigInt) values[i]).value));
			}
			break;
		case 13:
			for (int i = 0; i < values.length; i++) {
				ret.add(String.valueOf(((DbNumber) values[i]).doubleValue()));
			}
			break;
		case 14:
			for (int i = 0; i < values.length; i++) {
				ret.add(String.valueOf(((fCurrency) values[i]).value));
			}
			break;
		case 15:
			for (int i = 0; i < values.length; i++) {
				ret.add(String.valueOf(((DbBit) values[i]).value));
			}
			break;
		case 16:
		case 21:
			for (int i = 0; i < values.length; i++) {
				ret.add(((DbChar) values[i]).value);
			}
			break;
		case 17:
		{
			// Values are wrapped in java.sql.Date and formatted in the JVM default time zone, so
			// the same value can render differently on another host.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			for (int i = 0; i < values.length; i++) {
				ret.add(formatter.format(new Date(((DbDate)values[i]).get())));
			}
			break;
		}
		case 18:
		{
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			for (int i = 0; i < values.length; i++) {
				ret.add(formatter.format(new Date(((DbTime)values[i]).get())));
			}
			break;
		}
		case 19:
		{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (int i = 0; i < values.length; i++) {
				ret.add(formatter.format(new Date(((DbDateTime)values[i]).get())));
			}
			break;
		}
		default:
			if(JRLog.isTrace(6)) JRLog.trace(6, "DSTools invalid sql type: " +  desc.getSqlType());	
			break;
		}
		return ret;
	}
    
	/**
	 * Maps comparer codes 0 to 6 onto OperatorTypes in the order equals, not equals, less, more,
	 * less-or-equal, more-or-equal, in; any other code throws a DSException with no message.
	 */
	private static int toOperatorCode(int op) throws DSException
	{
    	switch(op)
    	{
    	    case 0:
    	    	return OperatorTypes.EQUALS;
    	    	
    	    case 1:
    	    	return OperatorTypes.NOT_EQUALS;
    	    	
    	    case 2:
    	    	return OperatorTypes.LESS_THAN;
    	    	
    	    case 3:
    	    	return OperatorTypes.MORE_THAN;
    	    	
    	    case 4:
    	    	return OperatorTypes.LESS_THAN_EQUALS;
    	    	
    	    case 5:
    	    	return OperatorTypes.MORE_THAN_EUQALS;
    	    	
        	case 6:
        		return OperatorTypes.IN;
        		
        	default:
        		throw new DSException();
    	}
	}
}
