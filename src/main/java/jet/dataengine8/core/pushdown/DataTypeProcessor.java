/*
 * Sets data types on the constants of an expression tree so they fit the operands they are
 * compared or combined with. The walk carries a type downward: logic nodes pass BIT, other binary
 * nodes pass a type derived from their two operands, triple nodes pass the type of their first
 * operand as found in the resource container, and multi nodes pass on whatever they received. At
 * the leaves, constants and variable lists take that type, with 0 meaning VARCHAR. Field and
 * formula types are looked up by name in the shared container, and lookup failures surface as
 * DSException with distinct codes.
 */
package jet.dataengine8.core.pushdown;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;

class DataTypeProcessor {
	
	
	private ResourceContainer container;

	public DataTypeProcessor(ResourceContainer container) {
		this.container = container;
	}
	
	public void processDataType(IExpression exp) throws DSException {
		// The root starts with type 0, so a constant at the root ends up typed as VARCHAR.
		process(exp, 0);		
	}

	private void process(IExpression exp, int type) throws DSException {
		
		if (exp == null)
			return;
		
		if(ExpressionToolKit.isSetExp(exp.expressionType())){
			// A set expression restarts the walk at its leaf tuple expression with type 0, so any
			// type passed down from above is dropped.
			processDataType(NotProcessor.getLeafTupleExp(exp));
		}
		else if (ExpressionToolKit.isVariableExp(exp.expressionType()))
			applyDataType(exp, type);
		else if(ExpressionToolKit.isSingleExp(exp.expressionType())){
			IExpression exp1 = ((ISingle) exp).getExpression();
			// operands of logic expressions are typed as BIT (-7)
			if(ExpressionToolKit.isSingleLogicExp(exp.expressionType()))
				type = -7;
			else
				type = 0;
			process(exp1, type);
		}
		else if(ExpressionToolKit.isBinaryExp(exp.expressionType())){
			IExpression exp1 = ((IBinary) exp).getExpression1();
			IExpression exp2 = ((IBinary) exp).getExpression2();
			// Binary operands share one type: BIT under a logic operator, otherwise the common
			// type of the two operands, so in a comparison of a column with a constant the
			// constant takes the column's type.
			if(ExpressionToolKit.isBinaryLogicExp(exp.expressionType()))
				type = -7;
			else 
				type = resolveType(exp1, exp2, null);

			process(exp1, type );
			process(exp2, type );
		}
		else if(ExpressionToolKit.isTripleExp(exp.expressionType())){
			IExpression exp1 = ((ITriple) exp).getExpression1();
			IExpression exp2 = ((ITriple) exp).getExpression2();
			IExpression exp3 = ((ITriple) exp).getExpression3();
			// Triple operands share the type of the first operand, which must be a field or
			// formula in the container; a null exp3 makes resolveType fall back to the common type
			// of the first two.
			type = resolveType(exp1, exp2, exp3);
			process(exp1, type );
			process(exp2, type );
			process(exp3, type );	
		}
		else if (ExpressionToolKit.isMultiExp(exp.expressionType())) {
			IExpression[] exps = ((IMultiLogicExpression) exp).getExpressions();
			for (int i = 0; i < exps.length; i++) {
				// Multi members inherit the type given to this node unchanged rather than deriving
				// their own.
				process(exps[i], type );
			}
		}		
		else
			System.out.println("The data type: " + type + " is wrong !" );
	}

	private int resolveType(IExpression exp1, IExpression exp2,
			IExpression exp3) throws DSException {
		// The first two operands must both be present; a missing one gives DSException 2551.
		if(exp1 != null && exp2 != null && exp3 == null)
			return commonDataType(exp1,exp2);
		else if(exp1 != null && exp2 != null && exp3 != null)
			return expressionDataType(exp1,exp2,exp3);
		else 
			throw new DSException(2551,new Object[]{"internal error, invalid usage"});
	}

	private int expressionDataType(IExpression exp1, IExpression exp2,
			IExpression exp3) throws DSException {
		IReference ref;
		// VARCHAR (12)
		int type = 12;
		if(ExpressionToolKit.isReference(exp1.expressionType())){
			ref = (IReference) exp1;
			if(!container.containsIgnoreCase(ref.getAttributeName()))
				throw new DSException(2553, new Object[]{"not contained field in resource container : " + ref.getAttributeName()});
			// Each lookup runs containsIgnoreCase, then getStringValue, then wasField or
			// wasFormula with getJAttribute, the same sequence as in dataTypeOf; keep these calls
			// together and in this order.
			container.getStringValue();
			// A name that resolves to something other than a field fails with 2552 rather than
			// falling back to VARCHAR.
			if(container.wasField())
				type =  container.getJAttribute().getDataType();
			else
				throw new DSException(2552, new Object[]{"resource node was not field : " + ref.getAttributeName()});			
		}
		else if(ExpressionToolKit.isFormula(exp1.expressionType())){
			try {
				if(!container.containsIgnoreCase(exp1.getName()))
					throw new DSException(2555,new Object[]{"not contained formula in resource container : "+exp1.getName()});
				container.getStringValue();
				if(container.wasFormula())
					type =  container.getJAttribute().getDataType();
				else
					throw new DSException(2554,new Object[]{"resource node was not formula : "+exp1.getName()});
			} catch (ConditionException e) {
				throw new DSException(2556,new Object[]{"Condition Exception"},e);
			}
		}
		else
			try {
				// Any first operand other than a reference or formula is rejected, so the VARCHAR
				// default is never returned; a ConditionException from the name lookups is
				// rewrapped as DSException.
				throw new DSException(2557,new Object[]{"exp 1 type error : "+exp1.getName()});
			} catch (ConditionException e) {
				throw new DSException(2558,new Object[]{"Condition Exception"},e);
			}
		return type;
	}

	//not care of expression type, may be the DataType of constant is default DataType, or be uncertain.
	private int commonDataType(IExpression exp1, IExpression exp2) throws DSException {
		int dtyp1,dtyp2;
		
		// Two constants carry no column type to follow, so both are typed VARCHAR.
		if(ExpressionToolKit.isConstant(exp1.expressionType())
				&& ExpressionToolKit.isConstant(exp2.expressionType()))
			return 12;
			
		if(ExpressionToolKit.isConstant(exp1.expressionType())
				&&( (ExpressionToolKit.isReference(exp2.expressionType())) || (ExpressionToolKit.isFormula(exp2.expressionType())) )){
			int con = ((IConstant)exp1).getDataType();
			// A constant type of 0 is not trusted, so the column's own type is used; for example a
			// constant of type 0 next to a column of type 4 yields 4, while two numeric types are
			// merged by Types.getCompatibleNumaricType.
			if(con != 0 &&Types.isNumeric(dataTypeOf(exp2)) && Types.isNumeric(con))
				return Types.getCompatibleNumaricType(dataTypeOf(exp2), con);
			else
				return dataTypeOf(exp2);
		}
		else if((ExpressionToolKit.isReference(exp1.expressionType()) || ExpressionToolKit.isFormula(exp1.expressionType()) )
				&& ExpressionToolKit.isConstant(exp2.expressionType()))
		{
			int con = ((IConstant)exp2).getDataType();
			if(con != 0 &&Types.isNumeric(dataTypeOf(exp1)) && Types.isNumeric(con))
				return Types.getCompatibleNumaricType(dataTypeOf(exp1), con);
			else
				return dataTypeOf(exp1);
		}
		else {
			// Here neither operand is a constant paired with a reference or formula; a pair that
			// is not all numeric takes exp1's type.
			dtyp1 = dataTypeOf(exp1);
			dtyp2 = dataTypeOf(exp2);
			if(Types.isNumeric(dtyp1) && Types.isNumeric(dtyp2))
				return Types.getCompatibleNumaricType(dtyp1, dtyp2);
			else
				return dtyp1;
		}
	}

	private int dataTypeOf(IExpression exp1) throws DSException {
		try {
		// References and formulas are resolved through the container, while any other variable
		// supplies its own type.
		if(ExpressionToolKit.isReference(exp1.expressionType())){
			if(container.containsIgnoreCase(((IReference)exp1).getAttributeName())){
				container.getStringValue();
				if(container.wasField()){
					return container.getJAttribute().getDataType();
				}				
			}
		}
		else if(ExpressionToolKit.isFormula(exp1.expressionType())){
			if(container.containsIgnoreCase(((IFormula) exp1).getName())){
				container.getStringValue();
				if(container.wasFormula()){
					return container.getJAttribute().getDataType();
				}				
			}
		}
		else {			
			return ((IVariableExpression) exp1).getDataType();
		}		
		// Reached only when a reference or formula is not in the container or resolves to the
		// other kind.
		throw new DSException(2559,new Object[]{"can not get field in resource container : " + exp1.getName()});
		} catch (ConditionException e) {
			throw new DSException(2560,new Object[]{"Condition Exception"},e);
		}
	}

	private void applyDataType(IExpression exp, int dataType) throws DSException {
		try {
			// Only constants and variable lists are changed; references and formulas keep their
			// own types.
			if(ExpressionToolKit.isConstant(exp.expressionType())){
				// Type 0 arrives from the root, from a non-logic single node or from a set's leaf,
				// and stands for VARCHAR.
				if(dataType == 0)
					((IConstant) exp).setDataType(12);
				else
					((IConstant) exp).setDataType(dataType);
			}
			else if(ExpressionToolKit.isVariableList(exp.expressionType())){
				IVariableList vlist = (IVariableList) exp;
				IVariableExpression var = null;
				try {
					// Each list element is typed recursively with the same type, so nested lists
					// are handled too.
					for (int j = 0; j < vlist.size(); j++) {
						var = vlist.getVariableExp(j);
						applyDataType(var,dataType);
					}
				} catch (ConditionException e) {
					throw new DSException(2561,new Object[]{"Condition Exception"},e);
				}
			}
		} catch (ConditionException e) {
			throw new DSException(2562,new Object[]{"Condition Exception"},e);
		}	
	}
	
}
