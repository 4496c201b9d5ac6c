/*
 * Flattens an IExpression tree into the Element list form that getFilterExpression parses and
 * getStringValue prints. apply dispatches on expressionType, wraps parenthesized expressions in
 * LeftPar and RightPar elements, and recurses. Binary expressions come out infix, single-condition
 * ones as operand then operator, and triple-condition ones as first operand, operator and a
 * two-child list element. The elements field is replaced on every parser call, so concurrent calls
 * on one instance share and overwrite it.
 */
package jet.util.expression;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

public class IExpParser
{
	private List elements = null;
	
	/**
	 * Starts a new list, so lists returned by earlier calls are not changed.
	 */
	public List parser(IExpression iexp) throws ConditionException
	{
		elements = new ArrayList();
		apply(iexp);
		return elements;
	}
	
	private void apply(IExpression iexp) throws ConditionException
	{
	    int type = iexp.expressionType();
	    boolean isPar = iexp.isParenthesized();
	    // Parentheses surround whatever the case writes, so nesting survives. Example: (a AND b)
	    // OR c gives (, a, op, b, ), op, c.
	    if( isPar )
	    {
	    	elements.add( ElementFactory.createElement( ExpressionUtil.LeftPar ) );
	    }
		switch( type )
		{
			case 3149825:
				caseIMultiLogicExpression( (IMultiLogicExpression)iexp );
				break; 
			case 1314817:
				caseIBinaryLogicExpression( (IBinaryLogicExpression)iexp );
				break;
			case 1314818:
				caseIBinaryConditionExpression( (IBinaryConditionExpression)iexp );
				break;
			case 1183746:
				caseISingleConditionExpression( (ISingleConditionExpression)iexp );
				break;
			case 1576962:
				caseITripleConditionExpression( (ITripleConditionExpression)iexp );
			    break;
			case 32768:
			case 32769:
			case 32770:
			case 32772:
			case 32776:
				caseIVariableExpression( (IVariableExpression)iexp );
				break;
			case 32784:
				caseIVariableList( (IVariableList)iexp );
				break;
			// Unknown types are reported on stderr and abort the whole conversion with a
			// ConditionException.
			default:
				System.err.println("unkown Expression Types="+type);
				throw new ConditionException(0);
		}
	    if( isPar )
	    {
	    	elements.add( ElementFactory.createElement( ExpressionUtil.RightPar ) );
	    }
	}
	
	private void caseIMultiLogicExpression( IMultiLogicExpression iexp) throws ConditionException
	{
		IExpression[] exps = iexp.getExpressions();
		// Expressions of type 1183745 are rejected, both at the second position and anywhere in
		// the loop; the check on exps[1] requires at least two expressions.
		if( exps[1].expressionType() == 1183745 )
		{
			throw new ConditionException(0);
		}
		int opType = iexp.getOperator().operatorType();
		for (int i = 0; i < exps.length; i++)
		{
			IExpression iexp2 = exps[i]; 	
			if(iexp2.expressionType() == 1183745)
			{
				throw new ConditionException(0);
			}
			apply( iexp2 );
			// One operator element goes between neighbours: three expressions give a, op, b, op,
			// c.
			if( i != exps.length -1 )
			{
				elements.add( ElementFactory.createElement( opType ) );
			}
		}			
	}
	
	void caseIBinaryLogicExpression( IBinaryLogicExpression iexp ) throws ConditionException
	{
		apply( iexp.getExpression1() );
		int opType = iexp.getOperator().operatorType();
		elements.add( ElementFactory.createElement( opType ) );
		apply( iexp.getExpression2() );
	}
 
	void caseISingleConditionExpression( ISingleConditionExpression iexp ) throws ConditionException
	{
		apply( iexp.getExpression() );	
		int opType = iexp.getOperator().operatorType();
		elements.add( ElementFactory.createElement( opType ) );
	}
	
	void caseITripleConditionExpression( ITripleConditionExpression iexp ) throws ConditionException
	{
		apply( iexp.getExpression1() );
		int opType = iexp.getOperator().operatorType();
		elements.add( ElementFactory.createElement( opType ) );
		// Records the size before the second and third operands, to tell whether each produced
		// exactly one element.
		int i = elements.size();
		apply( iexp.getExpression2() );
		apply( iexp.getExpression3() );		
		// When both came out as single elements, they are moved in order into one list element
		// named after the expression; this is the two-child shape FilterAnalysis needs for a
		// triple condition. Example: with a, op in place (size 2), b and c bring the size to 4, so
		// they are removed and replaced by list [b, c]. If either was parenthesized, the elements
		// stay flat.
		if(elements.size() == i +2)
		{
			List list = new ArrayList();
			list.add(elements.remove(elements.size()-2));
			list.add(elements.remove(elements.size()-1));
			elements.add( ElementFactory.createElement( 32784, iexp.getName(),list ) );
		}
	}
	
	void caseIBinaryConditionExpression( IBinaryConditionExpression iexp ) throws ConditionException
	{
		apply( iexp.getExpression1() );
		int opType = iexp.getOperator().operatorType();
		elements.add( ElementFactory.createElement( opType ) );
		apply( iexp.getExpression2() );
	}

	void caseIVariableExpression( IVariableExpression iexp ) throws ConditionException
	{
		// Constants marked as special fields become SPECIALFIELD elements, which buildOperand
		// turns back into createConstant(text, true).
		if(iexp.expressionType() == 32770&&iexp instanceof IConstant && ((IConstant)iexp).isSpecialField())
		{
		    elements.add( ElementFactory.createElement( ExpressionUtil.SPECIALFIELD, iexp.getName() ) );
		}
		else
		    elements.add( ElementFactory.createElement( iexp.expressionType(), iexp.getName() ) );
	}
	
	void caseIVariableList( IVariableList iexp ) throws ConditionException
	{
		List list = new ArrayList();
		// Null members are skipped, and an empty list still yields a list element with no
		// children.
		if( iexp != null && iexp.size() > 0 )
		{
			for (int i = 0; i < iexp.size(); i++)
			{
				IVariableExpression ve = iexp.getVariableExp(i);
				if( ve != null ) {
					int eType = ve.expressionType();
					if(eType == 32770&&ve instanceof IConstant && ((IConstant)ve).isSpecialField())
					{
						eType = ExpressionUtil.SPECIALFIELD;
				    }
				    list.add( ElementFactory.createElement( eType, ve.getName() ) );
				}
			}
		}
	    // The list element takes the variable list's own type and name, with its members as
	    // children.
	    elements.add( ElementFactory.createElement( iexp.expressionType(), iexp.getName(), list ) );			
	}
		
	
}
