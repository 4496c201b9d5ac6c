/*
 * Walks an expression tree recursively and builds the matching filter tree. References and
 * formulas become RefImpl nodes carrying their name, constants become typed VarNodeImpl values,
 * variable lists become VarListImpl, and each supported boolean or ternary operator becomes its
 * impl node wrapping the converted operands. getFilterExpression stores the relation metadata in a
 * field before converting, because isMultiValue reads it while binary conditions are checked.
 * After any call with a non-null context, exe2Def maps each created RefImpl back to its source
 * reference or formula for the adapter's lifetime. Unsupported shapes raise SyntaxError, and
 * failed constant parses raise DSException with a code per data type.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.adapter;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.SyntaxError;
import com.mirevo.dataservice.expression.calculate.op.SpecialFuncImpl;
import com.mirevo.dataservice.expression.context.IExpressionContext;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.AndImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.BetweenImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.CalRefImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.EqualsImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.InImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.IsNotNullImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.IsNullImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.LessThanEqualsImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.LessThanImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.LikeImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.MoreThanEqualsImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.MoreThanImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotBetweenImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotEqualsImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotInImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotLikeImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.OrImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.RefImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.VarListImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.VarNodeImpl;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Date;
import java.util.HashMap;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IFilterExpression;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;

/**
 * Transforms a standard expression tree into a filter expression tree.
 */
public final class ConditionAdapter {
	/**
	 * Static, so all instances share one logger, and each constructor call replaces it.
	 */
	private static DSLog logger;
	/**
	 * Raw map from each RefImpl built here to the IReference or IFormula it came from; it stays
	 * null until toFilterExpression runs with a non-null context, and after that it keeps growing
	 * across calls.
	 */
	private HashMap exe2Def;

	/**
	 * Returns the live map, not a copy, and it is null if no conversion ever received a context.
	 */
	public HashMap getExe2Def() {
		return exe2Def;
	}

	/**
	 * Replaced on every getFilterExpression call and may be null, in which case isMultiValue finds
	 * no column and reports single-valued.
	 */
	private JRelationMetaData relationMeta;

	public ConditionAdapter() {
		super();
		exe2Def = null;
		logger = DSLog.getDSLog("DSCN_CA: " + getClass().getName());
	}

	/**
	 * Passes a null context, so this call by itself never creates exe2Def or records entries in
	 * it.
	 */
	public IFilterExpression getFilterExpression(IExpression exp, JRelationMetaData relationMeta) throws DSException {
		return this.getFilterExpression(exp, null, relationMeta);
	}

	/**
	 * convert a standard exp to a filter exp
	 */
	public IFilterExpression getFilterExpression(IExpression exp, IExpressionContext expContext,
			JRelationMetaData relationMeta) throws DSException {
		// A null tree yields null rather than an exception.
		if (exp == null) {
			logger.debug("DSEX_CA: error, input IExpression is null");
			return null;
		}
		// Rendering the tree for the debug log can fail; the failure is only logged and conversion
		// still runs.
		try {
			logger.debug("DSRC_CA: " + exp.toExpString());
		} catch (ConditionException e) {
			logger.debug("DSEX_CA: DSE75001: input IExpression to string create error");
		}
		// Must be assigned before conversion, because isMultiValue reads this field while binary
		// condition operands are checked.
		this.relationMeta = relationMeta;
		IFilterExpression fltExp;
		// Can be null, for example when the whole input is a parameter expression.
		fltExp = toFilterExpression(exp, expContext);

		if (fltExp != null) {
			try {
				logger.debug("Filter exp: " + fltExp.toExpString());
			} catch (ConditionException e) {
				logger.debug("DSEX_CA: DSE75001: input IExpression to string create error");
			}
		}
		return fltExp;
	}

	/**
	 * convert a standard exp to a filter exp
	 * 
	 * @param exp
	 *            input exp
	 * @param expContext
	 * @return the converted filter Expression
	 * @throws DSException
	 */
	private IFilterExpression toFilterExpression(IExpression exp, IExpressionContext expContext) throws DSException {

		// Stays null and is returned only when a variable expression matches none of the variable
		// kinds tested below.
		IFilterExpression result = null;

		int expType = exp.expressionType();
		// Checked on every recursive call, but only the first call that has a context creates the
		// map.
		if (expContext != null && exe2Def == null) {
			exe2Def = new HashMap();
		}

		// Dispatch order is variable, then tuple, then calculate; any other expression type is
		// rejected at the end with code 5815.
		if (ExpressionToolKit.isVariableExp(expType)) {

			// Plain and data-container references are handled alike: only the name is kept in the
			// filter node.
			if (ExpressionToolKit.isReference(expType) || ExpressionToolKit.isDataContainerReference(expType)) {
				IReference ref = (IReference) exp;
				RefImpl refImpl;
				try {
					refImpl = new RefImpl(ref.getName());
					if (exe2Def != null) {
						exe2Def.put(refImpl, ref);
					}
				} catch (ConditionException e) {
					throw new DSException(5800, e);
				}
				return refImpl;

			} else if (ExpressionToolKit.isParameter(expType)) {
				return null;
			} else if (ExpressionToolKit.isFormula(expType) || ExpressionToolKit.isDataContainerFormula(expType)) {
				// A formula is turned into the same name-only RefImpl as a reference, so it is
				// resolved by name later.
				IFormula formula = (IFormula) exp;
				RefImpl refImpl;
				try {
					refImpl = new RefImpl(formula.getName());
					if (exe2Def != null) {
						exe2Def.put(refImpl, formula);
					}
				} catch (ConditionException e) {
					throw new DSException(5801, e);
				}
				return refImpl;

			} else if (ExpressionToolKit.isConstant(expType)) {
				IConstant fc = (IConstant) exp;
				// This empty node is used only for a null constant; otherwise toVarNode supplies a
				// new node that replaces it.
				IVarNode varNode = new VarNodeImpl();
				try {
					if (fc.isNull()) {
						varNode.putNull();
					} else {
						varNode = (IVarNode) toVarNode(fc);
					}
				} catch (NumberFormatException e) {
					throw new DSException(5802, e);
				} catch (ConditionException e) {
					throw new DSException(5803, e);
				}
				return varNode;

			} else if (ExpressionToolKit.isVariableList(expType)) {
				// Each element is converted recursively and must yield an IVar; elements that
				// convert to null are skipped, so the list can be shorter than the source.
				IVariableList varList = (IVariableList) exp;
				IVarList varListImpl;
				try {
					varListImpl = new VarListImpl(exp.getName());
					for (int i = 0; i < varList.size(); i++) {
						IVar var;
						IFilterExpression fltExp = null;
						var = (IVar) toFilterExpression(varList.getVariableExp(i), expContext);
						if (var != null) {
							varListImpl.addNode(var);
						}
					}
				} catch (ConditionException e) {
					throw new DSException(5804, e);
				}
				return varListImpl;
			}
		} else if (ExpressionToolKit.isTupleExp(expType)) {
			if (ExpressionToolKit.isSingleExp(expType)) {
				IFilterExpression rep;
				ISingleBooleanExpression singleBooleanExp = (ISingleBooleanExpression) exp;
				// Single boolean tuples support only NOT, ISNULL and NOT_ISNULL; every other
				// operator falls through to a SyntaxError.
				int operatorType = singleBooleanExp.getOperator().operatorType();
				if (OperatorToolKit.isLogicOperator(operatorType)) {
					// NOT is accepted whether the toolkit classes it as a logic or a condition
					// operator, and both paths build the same NotImpl.
					if (operatorType == OperatorTypes.NOT) {
						rep = toFilterExpression(singleBooleanExp.getExpression(), expContext);
						return new NotImpl(rep);
					}
					throw new SyntaxError(5805, new String[] { "Unknow Operator Type !" });

				}

				if (OperatorToolKit.isConditionOperator(operatorType)) {
					if (operatorType == OperatorTypes.ISNULL)
						return new IsNullImpl(toFilterExpression(singleBooleanExp.getExpression(), expContext));
					if (operatorType == OperatorTypes.NOT_ISNULL)
						return new IsNotNullImpl(toFilterExpression(singleBooleanExp.getExpression(), expContext));
					if (operatorType == OperatorTypes.NOT) {
						rep = toFilterExpression(singleBooleanExp.getExpression(), expContext);
						return new NotImpl(rep);
					}
					throw new SyntaxError(5806, new String[] { "Unknow Operator Type!" });
				}
				throw new SyntaxError(5807, new String[] { "Unknow Operator Type!" });

			} else if (ExpressionToolKit.isBinaryExp(expType)) {
				IBinaryBooleanExpression binaryExp = (IBinaryBooleanExpression) exp;
				int binaryOpType = binaryExp.getOperator().operatorType();
				if (OperatorToolKit.isBinaryConditionOperator(binaryOpType)) {
					IExpression exp1 = binaryExp.getExpression1();
					IExpression exp2 = binaryExp.getExpression2();
					// Operand shapes are checked only when both sides are variable expressions.
					// For "col IN (1,2)" the flags would be false for a non-array column and true
					// for the list.
					if (ExpressionToolKit.isVariableExp(exp1.expressionType())
							&& ExpressionToolKit.isVariableExp(exp2.expressionType())) {
						boolean exp1Type = isMultiValue((IVariableExpression) exp1);
						boolean exp2Type = isMultiValue((IVariableExpression) exp2);
						ExpressionToolKit.setOperatorValidate(exp1Type, exp2Type, binaryOpType);
					}
					// For each comparison operator, the left operand is converted before the right
					// one, and each is converted on its own.
					if (binaryOpType == OperatorTypes.LESS_THAN) {
						return new LessThanImpl(toFilterExpression(binaryExp.getExpression1(), expContext),
								toFilterExpression(binaryExp.getExpression2(), expContext));
					}
					if (binaryOpType == OperatorTypes.LESS_THAN_EQUALS) {
						return new LessThanEqualsImpl(toFilterExpression(binaryExp.getExpression1(), expContext),
								toFilterExpression(binaryExp.getExpression2(), expContext));
					}
					if (binaryOpType == OperatorTypes.EQUALS) {
						return new EqualsImpl(toFilterExpression(binaryExp.getExpression1(), expContext),
								toFilterExpression(binaryExp.getExpression2(), expContext));
					}
					if (binaryOpType == OperatorTypes.NOT_EQUALS) {
						return new NotEqualsImpl(toFilterExpression(binaryExp.getExpression1(), expContext),
								toFilterExpression(binaryExp.getExpression2(), expContext));
					}
					if (binaryOpType == OperatorTypes.MORE_THAN_EUQALS) {
						return new MoreThanEqualsImpl(toFilterExpression(binaryExp.getExpression1(), expContext),
								toFilterExpression(binaryExp.getExpression2(), expContext));
					}
					if (binaryOpType == OperatorTypes.MORE_THAN) {
						return new MoreThanImpl(toFilterExpression(binaryExp.getExpression1(), expContext),
								toFilterExpression(binaryExp.getExpression2(), expContext));
					}
					// A constant pattern is stored as its raw string, without going through
					// toVarNode, so it keeps its text whatever data type the constant declares; a
					// non-constant pattern is converted recursively instead.
					if (binaryOpType == OperatorTypes.LIKE) {
						IVarNode varNode = new VarNodeImpl();
						String value;
						try {
							if (!ExpressionToolKit.isConstant(binaryExp.getExpression2().expressionType())) {
								IFilterExpression filterExp = toFilterExpression(binaryExp.getExpression2(),
										expContext);
								return new LikeImpl(toFilterExpression(binaryExp.getExpression1(), expContext),
										filterExp);
							}
							value = ((IConstant) binaryExp.getExpression2()).getValue();
						} catch (ConditionException e) {
							throw new DSException(5808, e);
						}
						varNode.putValue(value);
						return new LikeImpl(toFilterExpression(binaryExp.getExpression1(), expContext), varNode);
					}
					// Mirrors the LIKE branch, with its own error code 5809 when reading the
					// constant fails.
					if (binaryOpType == OperatorTypes.NOT_LIKE) {
						IVarNode varNode = new VarNodeImpl();
						String value;
						try {
							if (!ExpressionToolKit.isConstant(binaryExp.getExpression2().expressionType())) {
								IFilterExpression filterExp = toFilterExpression(binaryExp.getExpression2(),
										expContext);
								return new NotLikeImpl(toFilterExpression(binaryExp.getExpression1(), expContext),
										filterExp);
							}
							value = ((IConstant) binaryExp.getExpression2()).getValue();
						} catch (ConditionException e) {
							throw new DSException(5809, e);
						}
						varNode.putValue(value);
						return new NotLikeImpl(toFilterExpression(binaryExp.getExpression1(), expContext), varNode);
					}
					// The right operand is usually a variable list, which converts to a
					// VarListImpl.
					if (binaryOpType == OperatorTypes.IN) {
						return new InImpl(toFilterExpression(binaryExp.getExpression1(), expContext),
								toFilterExpression(binaryExp.getExpression2(), expContext));
					}
					if (binaryOpType == OperatorTypes.NOT_IN) {
						return new NotInImpl(toFilterExpression(binaryExp.getExpression1(), expContext),
								toFilterExpression(binaryExp.getExpression2(), expContext));
					}

					// Reached for a binary condition operator that none of the checks above
					// matched.
					throw new SyntaxError(5810, new String[] { "Unknow Operator Type!" });
				}

				// A binary AND or OR becomes a two-element AndImpl or OrImpl, in the same form the
				// multi-operand branch produces.
				if (OperatorToolKit.isMultiLogicOperator(binaryOpType)) {
					if (binaryOpType == OperatorTypes.AND) {
						IFilterExpression fexp[] = new IFilterExpression[2];
						fexp[0] = toFilterExpression(binaryExp.getExpression1(), expContext);
						fexp[1] = toFilterExpression(binaryExp.getExpression2(), expContext);
						return new AndImpl(fexp);
					}

					if (binaryOpType == OperatorTypes.OR) {
						IFilterExpression[] fexp = new IFilterExpression[2];
						fexp[0] = toFilterExpression(binaryExp.getExpression1(), expContext);
						fexp[1] = toFilterExpression(binaryExp.getExpression2(), expContext);
						return new OrImpl(fexp);
					}

					throw new SyntaxError(5811, new String[] { "Unknow Operator Type!" });
				}

				throw new SyntaxError(5812, new String[] { "Unknow Operator Type!" });

			} else if (ExpressionToolKit.isTripleExp(expType)) {
				ITripleTupleExpression triExp = (ITripleTupleExpression) exp;
				int operatorType = triExp.getOperator().operatorType();
				// Both ternary forms pass the three operands in their source order.
				if (OperatorToolKit.isTernaryConditonOperator(operatorType)) {
					if (operatorType == OperatorTypes.BETWEEN) {
						return new BetweenImpl(toFilterExpression(triExp.getExpression1(), expContext),
								toFilterExpression(triExp.getExpression2(), expContext),
								toFilterExpression(triExp.getExpression3(), expContext));
					}
					if (operatorType == OperatorTypes.NOT_BETWEEN) {
						return new NotBetweenImpl(toFilterExpression(triExp.getExpression1(), expContext),
								toFilterExpression(triExp.getExpression2(), expContext),
								toFilterExpression(triExp.getExpression3(), expContext));
					}
					throw new SyntaxError(5813, new String[] { "Unknow Operator Type!" });
				}
				throw new SyntaxError(5814, new String[] { "Unknow Operator Type!" });
			}

			// Reached only for tuple types that are not single, binary or triple, since those
			// branches always return or throw.
			if (ExpressionToolKit.isMultiExp(expType)) {
				IMultiBooleanExpression multiBooleanExp = (IMultiBooleanExpression) exp;
				int operatorType = multiBooleanExp.getOperator().operatorType();
				if (OperatorToolKit.isMultiLogicOperator(operatorType)) {
					IExpression[] exps = multiBooleanExp.getExpressions();
					// Every operand is converted before the operator is checked, and entries can
					// be null when an operand is a parameter.
					IFilterExpression[] fexp = new IFilterExpression[exps.length];
					for (int i = 0; i < fexp.length; i++) {
						fexp[i] = toFilterExpression(exps[i], expContext);
					}

					if (operatorType == OperatorTypes.AND) {
						return new AndImpl(fexp);
					}

					if (operatorType == OperatorTypes.OR) {
						return new OrImpl(fexp);
					}
				}
				// Covers non-logic operators as well as logic operators other than AND and OR, and
				// reuses code 5812.
				throw new SyntaxError(5812, new String[] { "Unknow Operator Type!" });
			}
		} else if (ExpressionToolKit.isCalculateExp(expType)) {
			ISingleCalculateExpression calExpType;
			if (ExpressionToolKit.isSingleExp(expType)) {
				// The only calculate form supported is a single-operand special function.
				calExpType = (ISingleCalculateExpression) exp;
				// special function operator
				if (calExpType.getOperator().operatorType() == OperatorTypes.SPECIALFUN) {

					SpecialFuncImpl spml = (SpecialFuncImpl) calExpType.getOperator();
					spml.getSpecFmlInfo();

					// The operand must convert to a reference; its name is wrapped in a CalRefImpl
					// and paired with the function info in the executor's own SpecialFuncImpl.
					IVar rexp = (IVar) this.toFilterExpression(calExpType.getExpression(), expContext);
					if (ExpTypes.isReferenceEXP(rexp.FilterType())) {
						CalRefImpl cref = new CalRefImpl(((RefImpl) rexp).getReferenceName());
						// Written as a fully qualified name because the imported SpecialFuncImpl
						// is the calculate-side class with the same simple name.
						com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.SpecialFuncImpl cal = new com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.SpecialFuncImpl(
								cref, spml.getSpecFmlInfo());
						return cal;
					} else {
						// A special function over anything but a reference is rejected, with the
						// same code 5815 used for unknown expression types.
						throw new SyntaxError(5815, new String[] { "Unsupport Operator Type !" });
					}

				} else {
					throw new SyntaxError(5812, new String[] { "Unknow Operator Type!" });
				}

			} else {
				throw new SyntaxError(5812, new String[] { "Unknow Operator Type!" });
			}

		} else {
			throw new SyntaxError(5815, new String[] { "Unknow Expression Type!" });
		}
		return result;

	}

	/**
	 * Constant to VarNode.
	 * 
	 * @param fc
	 *            IConstant
	 * @return IFilterExpression
	 * @throws NumberFormatException
	 * @throws ConditionException
	 * @throws DSException
	 */
	private IFilterExpression toVarNode(final IConstant fc) throws NumberFormatException, ConditionException, DSException {

		// Parses the constant's string value according to its declared data type; each parse
		// failure becomes a DSException whose message includes the offending value.
		IVarNode varNode = new VarNodeImpl();
		String value;
		java.util.Date tmpDate;
		switch (fc.getDataType()) {
		case Types.FLOAT:
			try {
				// Unlike the DOUBLE branch, this one does not call setDataType on the node.
				varNode.putValue(Float.parseFloat(fc.getValue()));
			} catch (NumberFormatException e) {
				throw new DSException(5864, new String[] { "The type is float.The value is " + fc.getValue()
						+ ". Ensure that the data types of filter columns and values are consistent.Detail:"
						+ e.getMessage() });
			}
			break;
		case Types.DOUBLE:
			try {
				// DOUBLE is the only branch that copies the constant's data type onto the node
				// before storing the value.
				varNode.setDataType(fc.getDataType());
				value = fc.getValue();
				varNode.putValue(Double.parseDouble(value));
			} catch (NumberFormatException e) {

				throw new DSException(5865, new String[] { "The type is double.The value is " + fc.getValue()
						+ ". Ensure that the data types of filter columns and values are consistent.Detail:"
						+ e.getMessage() });
			}
			break;
		case Types.INTEGER:
			try {
				// Unlike the other integral branches, this parse uses the default locale. The whole
				// text must be used and the value must fit in an int, so "12.7" and "12abc" are
				// rejected.
				ParsePosition pos = new ParsePosition(0);
				Number number = NumberFormat.getIntegerInstance().parse(fc.getValue(), pos);
				// With an English default locale, "1,234" parses to 1234 and consumes all 5
				// characters, so it is accepted. "3000000000" parses, but its double value differs
				// from the truncated int, so it is rejected.
				if (number == null || pos.getIndex() != fc.getValue().length()
						|| number.doubleValue() != number.intValue()) {
					// This exception is caught just below and rewrapped as code 5862, as is any
					// other failure in this block.
					throw new NumberFormatException(fc.getValue());
				}
				varNode.putValue(number.intValue());
			} catch (Exception e) {
				throw new DSException(5862, new String[] { "The type is integer.The value is " + fc.getValue()
						+ ". Ensure that the data types of filter columns and values are consistent.Detail:"
						+ e.getMessage() });
			}
			break;
		case Types.SHORT:
			try {
				// Out-of-range text such as "40000" fails here and becomes code 5861; for bytes,
				// "200" likewise becomes 5860.
				varNode.putValue(Short.parseShort(fc.getValue()));
			} catch (NumberFormatException e) {
				throw new DSException(5861, new String[] { "The type is short.The value is " + fc.getValue()
						+ ". Ensure that the data types of filter columns and values are consistent.Detail:"
						+ e.getMessage() });
			}
			break;
		case Types.BYTE:
			try {
				varNode.putValue(Byte.parseByte(fc.getValue()));
			} catch (NumberFormatException e) {
				throw new DSException(5860, new String[] { "The type is byte.The value is " + fc.getValue()
						+ ". Ensure that the data types of filter columns and values are consistent.Detail:"
						+ e.getMessage() });
			}

			break;
		case Types.LONG:
			try {
				// Unlike INTEGER, no grouping separators are accepted, so "1,234" fails with code
				// 5863.
				varNode.putValue(Long.parseLong(fc.getValue()));
			} catch (NumberFormatException e) {
				throw new DSException(5863, new String[] { "The type is long.The value is " + fc.getValue()
						+ ". Ensure that the data types of filter columns and values are consistent.Detail:"
						+ e.getMessage() });
			}
			break;
		case Types.BOOLEAN:
			value = fc.getValue();
			// Case-insensitive: false, no and 0 map to false, and true, yes and 1 map to true;
			// anything else, such as "2" or "", raises 5816 with the raw text.
			if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("no") || value.equalsIgnoreCase("0")) {
				varNode.putValue(false);
			} else if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("1")) {
				varNode.putValue(true);
			} else {
				throw new DSException(5816, new String[] { value });
			}
			break;
		case Types.BIGDECIMAL:
			try {
				// BigDecimal accepts forms such as "1e3" or "-0.5", but it cannot hold infinity,
				// so the fallback below stores a Double instead.
				varNode.putValue(new BigDecimal(fc.getValue()));
			} catch (NumberFormatException numberFormatException) {
				String negativeInfinity = "-Infinity";
				String infinity = "Infinity";
				value = fc.getValue();
				// The match ignores case, so "infinity" is accepted, but "+Infinity" and "NaN"
				// still end in code 5866.
				if (value.equalsIgnoreCase(negativeInfinity)) {
					varNode.putValue(Double.NEGATIVE_INFINITY);
				} else if (value.equalsIgnoreCase(infinity)) {
					varNode.putValue(Double.POSITIVE_INFINITY);
				} else {
					throw new DSException(5866, new String[] { "The type is decimal.The value is " + fc.getValue()
							+ ". Ensure that the data types of filter columns and values are consistent.Detail:"
							+ numberFormatException.getMessage() });
				}

			}
			break;
		case Types.STRING:
			// Strings are stored as they are, with no trimming or parsing.
			varNode.putValue(fc.getValue());
			break;
		case Types.TIME:
			try {
				// The object value is cast to java.util.Date, and its millisecond time builds the
				// matching time, date or timestamp value; the DATE and TIMESTAMP branches below do
				// the same.
				tmpDate = (Date) fc.getObjectValue();
				varNode.putValue(new MirevoTime(tmpDate.getTime()));
			} catch (ConditionException e) {
				throw new DSException(5857, new String[] { e.getMessage() });
			}
			break;
		case Types.DATE:
			try {
				tmpDate = (Date) fc.getObjectValue();
				varNode.putValue(new MirevoDate(tmpDate.getTime()));
			} catch (ConditionException e) {
				throw new DSException(5858, new String[] { e.getMessage() });
			}
			break;
		case Types.TIMESTAMP:
			try {
				tmpDate = (Date) fc.getObjectValue();
				varNode.putValue(new MirevoTimeStamp(tmpDate.getTime()));
			} catch (ConditionException e) {
				throw new DSException(5859, new String[] { e.getMessage() });
			}
			break;
		default:
			// Any data type not listed above is rejected, with that type's name in the message.
			throw new DSException(5817, new String[] { Types.getDataTypeName(fc.getDataType()) });
		}
		return varNode;

	}

	/**
	 * Tells whether the expression stands for several values: a variable list
	 * or a reference to an array column (data type 2003).
	 * 
	 * @param fltExp
	 *            IVariableExpression
	 * @return boolean
	 * @throws DSException
	 */
	private boolean isMultiValue(IVariableExpression fltExp) throws DSException {
		// Lists always count as multi-valued and constants never do; any other variable expression
		// is looked up by name as a column.
		if (ExpressionToolKit.isVariableList(fltExp.expressionType())) {
			return true;
		}
		if (ExpressionToolKit.isConstant(fltExp.expressionType())) {
			return false;
		}

		String refName;
		try {
			refName = fltExp.getName();
			// A name that is empty after trimming cannot match a column, so the expression counts
			// as single-valued.
			if (StringTools.isEmptyStringWithTrim(refName)) {
				return false;
			}
			int columnIndex = -1;
			// When no metadata was supplied, the index stays -1 and the expression is treated as
			// single-valued.
			if (relationMeta != null) {
				columnIndex = relationMeta.findColumn(refName);
			}
			if (columnIndex == -1) {
				return false;
			} else {
				// Only a column whose data type is ARRAY counts as multi-valued.
				return relationMeta.getAttribute(columnIndex).getDataType() == Types.ARRAY;
			}
		} catch (AssertionError error) {
			return false;
		} catch (ConditionException e) {
			// Only the message of the ConditionException is carried over into the new DSException.
			throw new DSException("ConditionException " + e.getMessage());
		}
	}

}
