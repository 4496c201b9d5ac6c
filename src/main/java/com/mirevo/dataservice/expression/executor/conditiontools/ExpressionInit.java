/*
 * Validates a parsed condition or calculation tree against the fields, parameters and formulas
 * held in an AttributeContainer, and stamps data types onto its operands in place. The public
 * check(root) first confirms the tree can be rendered with toExpString, runs NamingCheck, then
 * walks the tree recursively with check(node, expectedType), branching on whether a node is a
 * variable or has one, two, three or many operands. For each operand, the resolve*Operand helpers
 * swap a parameter for either a field reference or a typed constant and write it back into the
 * parent through the set*Operand helpers. After that, the type rules give constants their
 * sibling's type, widen numeric pairs with Types.getCompatibleNumaricType and require boolean
 * operands under logic nodes. Every lookup uses the shared attributeContainer field, and failures
 * surface as DSException values carrying numeric codes.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.expression.calculate.ASingleCalculateExpression;
import com.mirevo.dataservice.expression.calculate.SingleCalculateExpressionImpl;
import com.mirevo.dataservice.expression.variable.ConstantImpl;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.JParameter;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;

import java.text.SimpleDateFormat;

import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.dataengine.api.DSEnvironmentConstant;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.calculate.IBinaryCalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.ITripleCalculateExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBinaryTupleExpression;
import jet.dataengine.api.expression.tuple.IMultiTupleExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleTupleExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

/**
 * Holds no per-call state besides the two instance fields, so one instance can check several trees
 * against the same container; the static log is shared by all instances.
 */
public final class ExpressionInit {
	/**
	 * Source for every lookup here: attributes by alias name, the full attribute list, DB fields,
	 * and the ParameterMapping and FormulaMapping entries that parameters and formulas resolve to.
	 */
	private AttributeContainer attributeContainer;
	/**
	 * Assigned only by the three-argument constructor; after the one-argument constructor it stays
	 * null, and getFormulaExt returns that null.
	 */
	private IFormulaExecutor formulaExecutor;

	/**
	 * Static, yet reassigned by each constructor, so all instances share whichever logger the
	 * latest construction obtained.
	 */
	private static DSLog log;

	private static final char QUOTE = '\'';
	private static final char DOUBLE_QUOTE = '"';

	public ExpressionInit(AttributeContainer attributeContainer, JavaFormula scriptElement, SpecialFields specialFields)
			throws DSException {
		this.attributeContainer = attributeContainer;
		// Builds the executor from the same container plus its formatted parameters, so formulas
		// evaluated later see the parameter values this class substitutes into the tree.
		this.formulaExecutor = FormulaExecutorFactory.getFormulaExecutor(attributeContainer, scriptElement,
				specialFields, attributeContainer.getFormatedParameters());
		log = DSLog.getDSLog(getClass().getName());
	}

	/**
	 * Builds a checker with no formula executor, for callers that only need validation and typing.
	 */
	public ExpressionInit(AttributeContainer attributeContainer) throws DSException {
		this.attributeContainer = attributeContainer;
		log = DSLog.getDSLog(getClass().getName());
	}

	/**
	 * Entry point; returns the same root object it was given, after its operands have been typed
	 * and any parameters replaced inside it, or throws DSException on the first rule broken.
	 */
	public IExpression check(IExpression root) throws DSException {
		IExpression exp = null;
		if (root == null) {
			throw new DSException(2560, new String[] { "expression root is null" });
		}

		// Rendering the unchecked tree first makes a malformed tree fail with the string error
		// before any naming or type work begins.
		checkStringable("uncheck exp", root);

		// Name checking runs before typing, so the typing code below can look names up in the
		// container by alias.
		NamingCheck.checkNames(attributeContainer, root);

		// Expected type 0 places no type demand on the root, so a non-boolean root such as a
		// calculation passes the variable branch.
		exp = check(root, 0);

		// Rendering again after checking confirms that substitutions and retyping still leave a
		// printable tree.
		checkStringable("checked exp", exp);

		return exp;
	}

	public IFormulaExecutor getFormulaExt() {
		return this.formulaExecutor;
	}

	/**
	 * Only a ConditionException from toExpString matters here; it becomes DSException 2561, and
	 * the rendered string is discarded.
	 */
	private void checkStringable(String tag, IExpression x) throws DSException {
		String expStr = null;
		try {
			expStr = x.toExpString();
		} catch (ConditionException e) {
			throw new DSException(2561,
					new String[] { "input expression to string error" }, e);
		}

	}

	/**
	 * expectedType is 0 for no demand, Types.BOOLEAN under logic nodes, or a sibling's data type
	 * for the right side of a comparison; each operand is resolved (parameter substitution),
	 * checked recursively, then its parent node is validated, and the node itself is returned.
	 */
	private IExpression check(IExpression root, int expectedType) throws DSException {
		IExpression exp = root, exp1 = null, exp2 = null, exp3 = null;
		if (exp == null) {
			return null;
		}
		// A leaf is typed by resolveVariable: a reference gets its field metadata, and a constant
		// takes expectedType, STRING when that is 0, or normalization to true/false when it is
		// BOOLEAN.
		if (ExpressionToolKit.isVariableExp(exp.expressionType())) {
			if (expectedType == Types.BOOLEAN) {
				resolveVariable(null, exp, this.attributeContainer, Types.BOOLEAN);
			} else {
				resolveVariable(null, exp, this.attributeContainer, expectedType);
			}
		} else if (ExpressionToolKit.isSingleExp(exp.expressionType())) {
			// A single logic node such as NOT demands a boolean operand, so the operand is checked
			// with Types.BOOLEAN; other single nodes impose nothing.
			if (ExpressionToolKit.isLogicExp(exp.expressionType())) {
				exp1 = this.resolveFirstOperand(exp, this.attributeContainer);
				exp1 = check(exp1, Types.BOOLEAN);

			} else {
				exp1 = this.resolveFirstOperand(exp, this.attributeContainer);
				exp1 = check(exp1, 0);

			}
			checkSingleExpression(exp, exp1);
		} else if (ExpressionToolKit.isBinaryExp(exp.expressionType())) {
			if (ExpressionToolKit.isLogicExp(exp.expressionType())) {
				exp1 = this.resolveFirstOperand(exp, this.attributeContainer);
				exp1 = check(exp1, Types.BOOLEAN);
				exp2 = this.resolveSecondOperand(exp, this.attributeContainer);
				exp2 = check(exp2, Types.BOOLEAN);
			} else {
				// The left operand is typed first so the right can borrow its type: for a
				// reference of type INTEGER compared with constant 5, the constant is checked with
				// INTEGER and typed INTEGER.
				exp1 = this.resolveFirstOperand(exp, this.attributeContainer);
				exp1 = check(exp1, 0);
				exp2 = this.resolveSecondOperand(exp, this.attributeContainer);
				exp2 = check(exp2, operandDataType(exp1));
			}
			// checkNames must come before checkBinaryExpression because it settles a common data
			// type for two variable operands that the later type checks compare.
			checkNames(exp1, exp2);
			checkBinaryExpression(exp, exp1, exp2);
		} else if (ExpressionToolKit.isTripleExp(exp.expressionType())) {
			// All three operands are checked with type 0, so constant bounds start as STRING;
			// checkTripleOperands then retypes them to the first operand's type.
			exp1 = this.resolveFirstOperand(exp, this.attributeContainer);
			exp1 = check(exp1, 0);
			exp2 = this.resolveSecondOperand(exp, this.attributeContainer);
			exp2 = check(exp2, 0);
			exp3 = this.resolveTopNOperand(exp, this.attributeContainer);
			exp3 = check(exp3, 0);

			checkTripleExpression(exp, exp1, exp2, exp3);
			checkTripleOperands(exp1, exp2, exp3);
		} else if (ExpressionToolKit.isMultiExp(exp.expressionType())) {
			// A many-operand node is handled only when it is a logic node; its elements are
			// updated in the array, which is written back into the node at the end.
			IExpression exps[] = ((IMultiTupleExpression) exp).getExpressions();
			if (ExpressionToolKit.isLogicExp(exp.expressionType())) {
				for (int i = 0; i < exps.length; i++) {
					// resolveParameterOperand returns the substitute without touching the parent,
					// since the array slot itself receives it here.
					exps[i] = resolveParameterOperand(exp, exps[i], this.attributeContainer);
					exps[i] = check(exps[i], Types.BOOLEAN);
					// A constant element of a logic list is forced to BOOLEAN after its own check.
					if (ExpressionToolKit.isConstant(exps[i].expressionType())) {
						try {
							((IConstant) exps[i]).setDataType(Types.BOOLEAN);
							prepareConstant(((IConstant) exps[i]));
						} catch (ConditionException e) {
							throw new DSException(5007,
									new Object[] { "Condition Exception" }, e);
						}
					}
					// Each element must be either a boolean expression or a variable; anything
					// else, such as a calculation, fails with 5010.
					if (!(ExpressionToolKit.isBooleanExp(exps[i].expressionType())
							|| ExpressionToolKit.isVariableExp(exps[i].expressionType()))) {
						throw new DSException(5010,
								new Object[] { "not support exp type error",
										ExpressionTypes.getExpressionName(exps[i].expressionType()) });
					}
					if (ExpressionToolKit.isVariableExp(exps[i].expressionType())) {
						exps[i] = resolveVariable(null, exps[i], this.attributeContainer, 0);
					}
				}

			} else {
				// Only logic nodes are accepted with many operands; any other kind stops with an
				// unchecked exception instead of a DSException.
				throw new RuntimeException();
			}
			// Writes the array back so parameter substitutions made in its slots reach the node.
			try {
				((IMultiTupleExpression) exp).setExpressions(exps);
			} catch (ConditionException e) {
				throw new DSException(5038, new Object[] { "Condition Exception" }, e);
			}

		}
		return exp;

	}

	/**
	 * Gives the bounds of a three-operand node such as BETWEEN the data type of the first operand,
	 * which must be a reference or formula, or a single calculation wrapping one; e.g. a LONG
	 * field x in x BETWEEN '1' AND '10' makes both constants LONG.
	 */
	private void checkTripleOperands(IExpression exp1, IExpression exp2, IExpression exp3) throws DSException {
		int dataType = -1;
		if (ExpressionToolKit.isVariableExp(exp1.expressionType())) {
			if (isReferenceExp(exp1)) {
				dataType = ((IReference) exp1).getDataType();
			} else if (ExpressionToolKit.isFormula(exp1.expressionType())) {
				dataType = ((IFormula) exp1).getDataType();
			} else {
				throw new UnsupportedOperationException(
						"not support exp in triple expressoin, just support reference : " + exp1.toString());
			}
		} else if (ExpressionToolKit.isCalculateExp(exp1.expressionType())) {
			// Only the single-calculation kind is unwrapped, and only one level deep; any other
			// calculation as first operand is rejected.
			switch (exp1.expressionType()) {
			case ExpressionTypes.SINGLE_CALCULATE_EXPRESSION:
				IExpression embededExp = ((ASingleCalculateExpression) exp1).getExpression();
				if (ExpressionToolKit.isVariableExp(embededExp.expressionType())) {
					if (isReferenceExp(embededExp)) {
						dataType = ((IReference) embededExp).getDataType();
					} else if (ExpressionToolKit.isFormula(embededExp.expressionType())) {
						dataType = ((IFormula) embededExp).getDataType();
					} else {
						throw new UnsupportedOperationException(
								"not support exp in triple expressoin, just support reference in : "
										+ embededExp.toString());
					}
				} else {
					throw new UnsupportedOperationException(
							"not support exp in triple expressoin, just support reference in : "
									+ embededExp.toString());
				}

				break;
			default:
				throw new UnsupportedOperationException("not support exp in triple expressoin : " + exp1.toString());
			}
		} else {
			throw new UnsupportedOperationException("not support exp in triple expressoin : " + exp1.toString());
		}

		// Both bounds must be variables, so calculations or nested conditions as bounds are
		// rejected before any retyping.
		if (!(ExpressionToolKit.isVariableExp(exp2.expressionType()) && ExpressionToolKit.isVariableExp(exp3.expressionType()))) {
			throw new UnsupportedOperationException(
					"not support exp in triple expressoin, exp2 just support variable : " + exp2.toString()
							+ ", exp3 just support variable : " + exp3.toString());
		}

		// Only constant bounds are retyped; reference or formula bounds keep the types they
		// already carry.
		if (ExpressionToolKit.isConstant(exp2.expressionType())) {
			try {
				((IConstant) exp2).setDataType(dataType);
				prepareConstant(((IConstant) exp2));
			} catch (ConditionException e) {
				throw new DSException(e.getErrorKey(), e);
			}
		}
		if (ExpressionToolKit.isConstant(exp3.expressionType())) {
			try {
				((IConstant) exp3).setDataType(dataType);
				prepareConstant(((IConstant) exp3));
			} catch (ConditionException e) {
				throw new DSException(e.getErrorKey(), e);
			}
		}
	}

	/**
	 * Aligns the data types of a binary node's two operands: a constant facing a boolean
	 * expression becomes BOOLEAN, and two variables both receive the type from compatibleDataType.
	 */
	private void checkNames(IExpression exp1, IExpression exp2) throws DSException {
		try {
			// When the boolean side faces a non-constant variable, nothing is changed and no error
			// is raised here; later checks decide.
			if (ExpressionToolKit.isBooleanExp(exp1.expressionType())
					&& ExpressionToolKit.isVariableExp(exp2.expressionType())) {
				if (ExpressionToolKit.isConstant(exp2.expressionType())) {
					((IConstant) exp2).setDataType(Types.BOOLEAN);
					return;
				}
			} else if (ExpressionToolKit.isVariableExp(exp1.expressionType())
					&& ExpressionToolKit.isBooleanExp(exp2.expressionType())) {
				if (ExpressionToolKit.isConstant(exp1.expressionType())) {
					((IConstant) exp1).setDataType(Types.BOOLEAN);
					return;
				}
			} else {
				if (ExpressionToolKit.isVariableExp(exp1.expressionType())
						&& ExpressionToolKit.isVariableExp(exp2.expressionType())) {
					// Both sides receive one type, e.g. a reference typed INTEGER against a
					// constant typed DOUBLE both get the type Types.getCompatibleNumaricType picks
					// for INTEGER and DOUBLE.
					int dataType = compatibleDataType(exp1, exp2);
					((IVariableExpression) exp1).setDataType(dataType);
					((IVariableExpression) exp2).setDataType(dataType);
				}
			}
		} catch (ConditionException e) {
			throw new DSException(2562,
					new Object[] { "ConditionException", e.getMessage() }, e);
		}

	}

	/**
	 * Chooses one type for two variable operands: two constants give STRING; a constant with a
	 * reference or formula gives the field's type, widened when both are numeric; other pairs use
	 * fieldDataType for each, widened when numeric, else the first side's type.
	 */
	private int compatibleDataType(IExpression exp1, IExpression exp2) throws DSException {
		int dataType = -1;
		if (ExpressionToolKit.isConstant(exp1.expressionType()) && ExpressionToolKit.isConstant(exp2.expressionType())) {
			dataType = Types.STRING;
		} else if ((ExpressionToolKit.isConstant(exp1.expressionType()) //
				&& (isReferenceExp(exp2) || ExpressionToolKit.isFormula(exp2.expressionType())))) {
			int constantDataType = ((IConstant) exp1).getDataType();
			// A constant type of 0 means it has not been typed yet, so the field's type is used
			// unchanged.
			if (constantDataType != 0 && Types.isNumeric(fieldDataType(exp2))
					&& Types.isNumeric(constantDataType)) {
				dataType = Types.getCompatibleNumaricType(fieldDataType(exp2), constantDataType);
			} else {
				dataType = fieldDataType(exp2);
			}
		} else if ((isReferenceExp(exp1) || ExpressionToolKit.isFormula(exp1.expressionType()))
				&& ExpressionToolKit.isConstant(exp2.expressionType())) {
			int constantDataType = ((IConstant) exp2).getDataType();
			if (constantDataType != 0 && Types.isNumeric(fieldDataType(exp1))
					&& Types.isNumeric(constantDataType)) {
				dataType = Types.getCompatibleNumaricType(fieldDataType(exp1), constantDataType);
			} else {
				dataType = fieldDataType(exp1);
			}
		} else {
			// fieldDataType gives STRING for anything that is not a reference or formula, so for a
			// variable list and a reference the first side's type wins unless both come out
			// numeric.
			int exp1DataType = fieldDataType(exp1);
			int exp2DataType = fieldDataType(exp2);
			if (Types.isNumeric(exp1DataType) && Types.isNumeric(exp2DataType)) {
				dataType = Types.getCompatibleNumaricType(exp1DataType, exp2DataType);
			} else {
				dataType = exp1DataType;
			}

		}
		return dataType;
	}

	/**
	 * Finds the data type of a reference or formula by comparing its name with each attribute's
	 * alias, ignoring case; other kinds count as STRING.
	 */
	private int fieldDataType(IExpression exp) throws DSException {
		try {
			if (isReferenceExp(exp) || ExpressionToolKit.isFormula(exp.expressionType())) {
				JAttribute[] attributes = attributeContainer.getAllElements();
				if (attributes != null) {
					for (int i = 0; i < attributes.length; i++) {
						if (exp.getName().equalsIgnoreCase(attributes[i].getAliasName())) {
							return attributes[i].getDataType();
						}
					}
				}

			} else {
				return Types.STRING;
			}

			// Reached when no alias matches or the container returns no attributes, so an unknown
			// name fails here rather than yielding a default type.
			throw new DSException(2563,
					new Object[] { "can not get field in attribute container", exp.getName() });
		} catch (ConditionException e) {
			throw new DSException(2564, new Object[] { "Condition Exception" }, e);
		}
	}

	/**
	 * For condition nodes only BETWEEN and NOT BETWEEN are allowed; parameters are replaced in all
	 * three positions and the bounds must be references, constants, formulas or single
	 * calculations. Calculation nodes pass without checks.
	 */
	private void checkTripleExpression(IExpression exp, IExpression exp1, IExpression exp2, IExpression exp3)
			throws DSException {

		if (ExpressionToolKit.isConditionExp(exp.expressionType())) {
			ITripleTupleExpression t_exp = (ITripleTupleExpression) exp;

			if (!OperatorToolKit.isBetween(t_exp.getOperator().operatorType())
					&& !OperatorToolKit.isNotBetween(t_exp.getOperator().operatorType())) {
				throw new DSException(2565,
						new Object[] { "not support exp type error", ExpressionTypes.getExpressionName(exp.expressionType()) });
			}

			// Flag 3 routes any replacement to setTripleOperand; operands that are no longer
			// parameters pass through unchanged.
			replaceParameter(exp, exp1, attributeContainer, 3, 1);
			replaceParameter(exp, exp2, attributeContainer, 3, 2);
			replaceParameter(exp, exp3, attributeContainer, 3, 3);

			checkOperandKind(exp2);
			checkOperandKind(exp3);
			checkSubExpressionTypes(exp1, exp2, exp3, this.attributeContainer);
		} else if (ExpressionToolKit.isCalculateExp(exp.expressionType())) {

		} else {
			throw new DSException(2565,
					new Object[] { "not support exp type error", ExpressionTypes.getExpressionName(exp.expressionType()) });
		}
	}

	/**
	 * Order matters: parameters are replaced first, constant types are unified against the
	 * now-final operands, then the condition, logic or calculation rules run on those types.
	 */
	private void checkBinaryExpression(IExpression exp, IExpression exp1, IExpression exp2) throws DSException {
		try {
			replaceParameter(exp, exp1, attributeContainer, 2, 1);
			replaceParameter(exp, exp2, this.attributeContainer, 2, 2);

			// unified constants types
			unifyConstantTypes(exp, exp1, exp2);

			if (ExpressionToolKit.isTupleExp(exp.expressionType())) {
				if (ExpressionToolKit.isConditionExp(exp.expressionType())) {
					checkConditionOperands(exp, exp1, exp2, this.attributeContainer);
				} else if (ExpressionToolKit.isLogicExp(exp.expressionType())) {
					checkLogicOperands(exp, exp1, exp2, this.attributeContainer);
				} else {
					throw new DSException(2566,
							new Object[] { "not support exp type error",
									ExpressionTypes.getExpressionName(exp.expressionType()) });
				}
			} else if (ExpressionToolKit.isCalculateExp(exp.expressionType())) {
				checkCalculateExpression(exp, exp1, exp2, this.attributeContainer);
			} else {
				throw new DSException(2566,
						new Object[] { "not support exp type error",
								ExpressionTypes.getExpressionName(exp.expressionType()) });
			}
		} catch (ConditionException e) {
			throw new DSException(5007, new Object[] { "Condition Exception" }, e);
		}

	}

	/**
	 * Acts only when at least one side is a constant: under a logic node each constant becomes
	 * BOOLEAN, and under a condition node a lone constant takes the other side's type.
	 */
	private void unifyConstantTypes(IExpression exp, IExpression exp1, IExpression exp2)
			throws ConditionException, DSException {
		if ((ExpressionToolKit.isConstant(exp1.expressionType()) || ExpressionToolKit.isConstant(exp2.expressionType()))) {

			if (ExpressionToolKit.isLogicExp(exp.expressionType())) {
				if (ExpressionToolKit.isConstant(exp1.expressionType())) {
					((IConstant) exp1).setDataType(Types.BOOLEAN);
					prepareConstant((IConstant) exp1);
				}
				if (ExpressionToolKit.isConstant(exp2.expressionType())) {
					((IConstant) exp2).setDataType(Types.BOOLEAN);
					prepareConstant((IConstant) exp2);
				}

			} else if (ExpressionToolKit.isConditionExp(exp.expressionType())) {

				if (!ExpressionToolKit.isConstant(exp1.expressionType())
						&& ExpressionToolKit.isConstant(exp2.expressionType())) {
					((IConstant) exp2).setDataType(operandDataType(exp1));
					prepareConstant((IConstant) exp2);
				} else if (ExpressionToolKit.isConstant(exp1.expressionType())
						&& !ExpressionToolKit.isConstant(exp2.expressionType())) {
					((IConstant) exp1).setDataType(operandDataType(exp2));
					prepareConstant((IConstant) exp1);
				} else if (ExpressionToolKit.isConstant(exp1.expressionType())
						&& ExpressionToolKit.isConstant(exp2.expressionType())) {
					// Two STRING constants are left alone; any other pair goes through
					// unifyOperandTypes, which may convert or reject them.
					if (operandDataType(exp1) == Types.STRING && operandDataType(exp2) == Types.STRING) {
						// do not need unify
					} else {
						unifyOperandTypes(exp1, exp2);
					}
					prepareConstant((IConstant) exp1);
					prepareConstant((IConstant) exp2);
				}

			} else if (ExpressionToolKit.isCalculateExp(exp.expressionType())) {
				// Do nothing
			}
		}

	}

	/**
	 * Used when both operands are constants: a STRING side takes the other side's type, numeric
	 * pairs are widened, and two different non-numeric types fail with 5008.
	 */
	private void unifyOperandTypes(IExpression exp1, IExpression exp2) throws DSException, ConditionException {
		int dataType1 = operandDataType(exp1);
		int dataType2 = operandDataType(exp2);

		if (dataType1 != Types.STRING && dataType2 == Types.STRING) {
			((IConstant) exp2).setDataType(operandDataType(exp1));
		} else if (dataType1 == Types.STRING && dataType2 != Types.STRING) {
			((IConstant) exp1).setDataType(operandDataType(exp2));
		} else if (dataType1 != Types.STRING && dataType2 != Types.STRING) {
			if (Types.isNumeric(dataType1) && Types.isNumeric(dataType2)) {
				int maxType = Types.getCompatibleNumaricType(dataType1, dataType2);
				// Only one side is retyped: exp2 when it differs from maxType, otherwise exp1 when
				// it differs.
				if (maxType != dataType2) {
					((IVariableExpression) exp2).setDataType(maxType);
				} else if (maxType != dataType1) {
					((IVariableExpression) exp1).setDataType(maxType);
				}
			} else if (dataType1 != dataType2) {
				throw new DSException(5008,
						new Object[] { "two sub exp data type not compatible", Types.getDataTypeName(dataType1),
								Types.getDataTypeName(dataType2) });
			}

		}

	}

	/**
	 * Returns the operand's type: its declared type for variables, BOOLEAN for tuple expressions,
	 * the inner type for a single calculation, and -1 for other calculations.
	 */
	private int operandDataType(IExpression variable2) throws DSException {
		int dataType = -1;
		if (ExpressionToolKit.isVariableExp(variable2.expressionType())) {
			dataType = ((IVariableExpression) variable2).getDataType();
		} else if (ExpressionToolKit.isTupleExp(variable2.expressionType())) {
			dataType = Types.BOOLEAN;
		} else if (ExpressionToolKit.isCalculateExp(variable2.expressionType())) {
			switch (variable2.expressionType()) {
			case ExpressionTypes.SINGLE_CALCULATE_EXPRESSION:

				// Recurses through nested single calculations until a variable or other
				// non-calculation expression is reached.
				dataType = operandDataType(((SingleCalculateExpressionImpl) variable2).getExpression());
				break;

			default:
				dataType = -1;
				break;
			}
		} else {
			throw new DSException(5009,
					new Object[] { "not support exp type error",
							ExpressionTypes.getExpressionName(variable2.expressionType()) });
		}
		return dataType;
	}

	private void checkCalculateExpression(IExpression exp, IExpression exp1, IExpression exp2,
			AttributeContainer attributeContainer2) {

	}

	/**
	 * Rejects a binary logic node only when neither operand is a boolean expression or a variable,
	 * so at least one side must qualify; variable operands are then resolved with type 0.
	 */
	private void checkLogicOperands(IExpression exp, IExpression exp1, IExpression exp2,
			AttributeContainer attributeContainer2) throws DSException {
		if (!(ExpressionToolKit.isBooleanExp(exp1.expressionType())
				|| ExpressionToolKit.isBooleanExp(exp2.expressionType())
				|| ExpressionToolKit.isVariableExp(exp1.expressionType())
				|| ExpressionToolKit.isVariableExp(exp2.expressionType()))) {

			throw new DSException(5010,
					new Object[] { "not support exp type error",
							ExpressionTypes.getExpressionName(exp1.expressionType()) });
		}

		if (ExpressionToolKit.isVariableExp(exp1.expressionType())) {
			exp1 = resolveVariable(null, exp1, attributeContainer2, 0);
		}
		if (ExpressionToolKit.isVariableExp(exp2.expressionType())) {
			exp2 = resolveVariable(null, exp2, attributeContainer2, 0);
		}
	}

	/**
	 * Types one variable by its kind: references copy field metadata, constants are typed or
	 * normalized, IN lists type each element, formulas take their attribute's type, and parameters
	 * are accepted only inside a list; the variableList argument is the enclosing list, or null at
	 * top level.
	 */
	private IExpression resolveVariable(IVariableList variableList, IExpression exp1, AttributeContainer attributeContainer2,
			int type) throws DSException {
		try {
			if (isReferenceExp(exp1)) {
				JAttribute attribute = attributeContainer2.getElementByAliasName(((IReference) exp1).getName());
				copyAttribute(attribute, (IReference) exp1);
				// With a boolean demand, a reference whose field is not boolean fails with 5011;
				// other demands are not compared against the field type.
				if ((type == Types.BOOLEAN//
						&& !(Types.isBooleanType(((IReference) exp1).getDataType()))//
				)) {
					throw new DSException(5011,
							new Object[] { "sub exp " + exp1 + " type error, must be boolean" });
				}
			} else if (ExpressionToolKit.isConstant(exp1.expressionType())) {
				IConstant constant = (IConstant) exp1;
				prepareConstant(constant);
				if (type == Types.BOOLEAN) {
					normalizeConstant(constant);
				} else {
					// Type 0 means no demand, so an untyped constant defaults to STRING.
					if (type == 0) {
						constant.setDataType(Types.STRING);
					} else {
						constant.setDataType(type);
					}
				}
			} else if (ExpressionToolKit.isVariableList(exp1.expressionType())) {
				IVariableList variableList2 = (IVariableList) exp1;
				for (int i = 0; i < variableList2.size(); i++) {
					IVariableExpression exp2 = variableList2.getVariableExp(i);
					if (ExpressionToolKit.isConstant(exp2.expressionType())) {
						prepareConstant(((IConstant) exp2));
					}
				}
				// The list takes the demanded type, e.g. x IN (1, 2) with x LONG types the list
				// LONG, and each constant element becomes LONG in the recursive call below.
				variableList2.setDataType(type);
				// An empty IN list is rejected with 5013, after the list has already been typed.
				if (variableList2.size() < 1) {
					throw new DSException(5013,
							new Object[] { "variable list is empty at IN exp" });
				} else {
					for (int i = 0; i < variableList2.size(); i++) {
						IVariableExpression exp2 = variableList2.getVariableExp(i);
						// IN lists may hold only constants, formulas and parameters; a reference
						// or nested list fails with 5013.
						if (isReferenceExp(exp2) || ExpressionToolKit.isVariableList(exp2.expressionType())) {
							throw new DSException(5013, new Object[] {
									"variable list can't includes " + ExpressionTypes.getExpressionName(exp2.expressionType()) });
						}
						// Passing the list as variableList lets a parameter element be replaced at
						// its own position in the list.
						resolveVariable(variableList2, exp2, attributeContainer2, type);

					}
				}

			} else if (ExpressionToolKit.isFormula(exp1.expressionType())) {
				JAttribute attribute = attributeContainer2.getElementByAliasName(((IFormula) exp1).getName());
				applyFormulaType(attribute, (IFormula) exp1);
			} else if (variableList != null && ExpressionToolKit.isParameter(exp1.expressionType())) {
				// The list size takes the flag slot, but replaceParameter sees that the parent is
				// a variable list and calls setConstant at the element's index instead.
				replaceParameter(variableList, exp1, attributeContainer2, variableList.size(),
						variableList.indexOf((IVariableExpression) exp1));
			} else {
				throw new DSException(5014, new Object[] {
						"not support exp type error", ExpressionTypes.getExpressionName(exp1.expressionType()) });
			}
		} catch (ConditionException e) {
			throw new DSException(5015,
					new Object[] { "Condition Exception" }, e);
		}
		return exp1;
	}

	/**
	 * A ConditionException from setDataType is ignored, so the formula keeps whatever type it had.
	 */
	private void applyFormulaType(JAttribute attribute, IFormula exp1) {
		try {
			exp1.setDataType(attribute.getDataType());
		} catch (ConditionException e) {
		}
	}

	/**
	 * Rewrites a constant into boolean form: null becomes "false", "true" and "false" are kept as
	 * written (any case), integer zero such as "0" or "00" becomes "false", other numbers such as
	 * "7" or "-2.5" become "true", and anything else fails with 5012.
	 */
	private void normalizeConstant(IConstant constant) throws ConditionException, DSException {
		if (constant.isNull()) {
			constant.setValue("false");
		} else if (constant.getValue().equalsIgnoreCase("true")) {

		} else if (constant.getValue().equalsIgnoreCase("false")) {

		} else if (isZeroInteger(constant)) {
			constant.setValue("false");
		} else if (isNonZeroNumeric(constant)) {
			constant.setValue("true");
		} else if (isNumericString(constant.getValue())) {

		} else {
			throw new DSException(5012, new Object[] {
					"sub exp " + constant + " data value error, must be true or false or nonzero or 0" });
		}
		// Reached by every accepted value, so the constant ends up typed BOOLEAN even when its
		// text was kept as is.
		constant.setDataType(Types.BOOLEAN);
	}

	/**
	 * True for any string accepted by Long or Double parsing that is not an integer zero.
	 */
	private boolean isNonZeroNumeric(IConstant constant) throws ConditionException {
		if (isNumericString(constant.getValue())) {
			return !isZeroInteger(constant);
		}
		return false;
	}

	/**
	 * Counts as zero only text that Integer.parseInt accepts and that parses to 0; text outside
	 * int range or with a decimal point returns false.
	 */
	private boolean isZeroInteger(IConstant constant) throws ConditionException {
		int i = -1;
		try {
			i = Integer.parseInt(constant.getValue());
		} catch (NumberFormatException e) {
			return false;
		}

		if (i != 0) {
			return false;
		}
		return true;
	}

	/**
	 * Tries Long first and then Double, so forms such as "1e3" or "NaN" count as numeric through
	 * Double.parseDouble.
	 */
	private boolean isNumericString(String str) {
		try {
			Long.parseLong(str);
			return true;
		} catch (NumberFormatException e) {
			try {
				Double.parseDouble(str);
				return true;
			} catch (NumberFormatException e1) {
				return false;
			}
		}
	}

	private void prepareConstant(IConstant constant) throws ConditionException {

	}

	/**
	 * Checks a binary condition: the left operand must be a reference, constant, formula or single
	 * calculation; IN needs compatible types, LIKE needs a STRING on at least one side, and every
	 * other operator goes through checkSubExpressionTypes.
	 */
	private void checkConditionOperands(IExpression exp, IExpression exp1, IExpression exp2,
			AttributeContainer attributeContainer2) throws DSException {
		IOperator operator = ((ITupleExpression) exp).getOperator();
		checkOperandKind(exp1);

		if (OperatorToolKit.isIn(operator.operatorType())) {
			if (!Types.isCompatible(operandDataType(exp1), operandDataType(exp2))) {
				throw new DSException(5016, new Object[] {
						"sub exp 1 and sub exp 2 data type not compatible",
						ExpressionTypes.getExpressionName(exp1.expressionType()),
						ExpressionTypes.getExpressionName(exp2.expressionType()) });
			}
		} else if (OperatorToolKit.isLike(operator.operatorType())) {
			// Only one side needs to be STRING, so a numeric field LIKE a string constant is
			// accepted.
			if (!(operandDataType(exp1) == Types.STRING || operandDataType(exp2) == Types.STRING)) {
				throw new DSException(5017,
						new Object[] { "exp root semantic error" });
			}
		} else {
			checkSubExpressionTypes(exp1, exp2, null, attributeContainer2);
		}

	}

	/**
	 * For two operands, accepts a pair of variables with equal types or with numeric types,
	 * widening the narrower reference, and accepts any pair where a calculation meets a variable
	 * or another calculation; other pairs fail with 5018.
	 */
	private void checkSubExpressionTypes(IExpression exp1, IExpression exp2, IExpression exp3,
			AttributeContainer attributeContainer2) throws DSException {

		try {
			if (exp3 == null) {

				if (ExpressionToolKit.isVariableExp(exp1.expressionType())) {
					if (ExpressionToolKit.isVariableExp(exp2.expressionType())) {
						int type1 = operandDataType(exp1);
						int type2 = operandDataType(exp2);
						if (Types.isNumeric(type1) && Types.isNumeric(type2)) {
							int maxType = Types.getCompatibleNumaricType(type1, type2);
							if (maxType != type2) {
								// setReferenceType changes only references, so a narrower formula
								// or constant side keeps its type.
								setReferenceType(exp2, maxType);
							} else if (maxType != type1) {
								setReferenceType(exp1, maxType);
							}
							return;
						} else if (operandDataType(exp1) == operandDataType(exp2)) {
							return;
						}
					} else if (ExpressionToolKit.isCalculateExp(exp2.expressionType())) {
						return;
					}
				} else if (ExpressionToolKit.isCalculateExp(exp1.expressionType())) {
					if (ExpressionToolKit.isVariableExp(exp2.expressionType())) {
						return;
					} else if (ExpressionToolKit.isCalculateExp(exp2.expressionType())) {
						return;
					}
				}

				throw new DSException(5018, new Object[] {
						"sub-exp data type not matched", exp1.toString(), exp2.toString() });
			}
		} catch (ConditionException e) {
			throw new DSException(5019, new Object[] { "Condition Exception" },
					e);
		}

	}

	/**
	 * Retypes only references; formulas and variable lists are left as they are.
	 */
	private void setReferenceType(IExpression exp2, int type) throws ConditionException {
		if (isReferenceExp(exp2)) {
			((IReference) exp2).setDataType(type);
		} else if (ExpressionToolKit.isFormula(exp2.expressionType())) {
		} else if (ExpressionToolKit.isVariableList(exp2.expressionType())) {
		}

	}

	/**
	 * Accepts references, constants, formulas and single calculations; variable lists and tuple
	 * expressions fail with 5020, so an IN list cannot stand on the left of a condition.
	 */
	private void checkOperandKind(IExpression exp) throws DSException {
		if (ExpressionToolKit.isVariableExp(exp.expressionType())) {
			if (isReferenceExp(exp)) {
				return;
			} else if (ExpressionToolKit.isConstant(exp.expressionType())) {
				return;
			} else if (ExpressionToolKit.isFormula(exp.expressionType())) {
				return;
			}
		} else if (ExpressionToolKit.isSingleCalculateExp(exp.expressionType())) {
			return;
		}
		throw new DSException(5020,
				new Object[] { "not support exp type error", ExpressionTypes.getExpressionName(exp.expressionType()) });
	}

	/**
	 * Routes a one-operand node to the tuple, calculation or set checks by its kind; other kinds
	 * fail with 5021.
	 */
	private void checkSingleExpression(IExpression exp, IExpression exp1) throws DSException {

		if (ExpressionToolKit.isTupleExp(exp.expressionType())) {
			checkTupleExpression(exp, exp1, attributeContainer);
		} else if (ExpressionToolKit.isCalculateExp(exp.expressionType())) {
			checkFormulaExpression(exp, exp1, attributeContainer);
		} else if (ExpressionToolKit.isSetExp(exp.expressionType())) {
			checkSetExpression(exp, exp1, attributeContainer);
		} else {
			throw new DSException(5021,
					new Object[] { "not support exp type error", ExpressionTypes.getExpressionName(exp.expressionType()) });
		}
	}

	/**
	 * Accepts only sort and top-N set nodes; a tuple or set operand is checked recursively before
	 * the operator's settings are validated.
	 */
	private void checkSetExpression(IExpression exp, IExpression exp1, AttributeContainer attributeContainer2)
			throws DSException {
		IExpression exp3 = null;
		if (ExpressionToolKit.isSortExp(exp.expressionType())) {
			if (exp1 != null) {

				if (ExpressionToolKit.isTupleExp(exp1.expressionType())
						|| ExpressionToolKit.isSetExp(exp1.expressionType())) {
					check(exp1, 0);
				}

			}

			checkSortOperator(exp, exp3, attributeContainer);

		} else if (ExpressionToolKit.isTopNExp(exp.expressionType())) {
			if (exp1 != null) {

				if (ExpressionToolKit.isTupleExp(exp1.expressionType())
						|| ExpressionToolKit.isSetExp(exp1.expressionType())) {
					check(exp1, 0);
				}

			}

			checkTopNOperator(exp, exp3, attributeContainer);

		} else {
			throw new DSException(5022,
					new Object[] { "not support exp type error", ExpressionTypes.getExpressionName(exp.expressionType()) });
		}

	}

	/**
	 * TOP_N and BOTTOM_N check N, and TOP_PERCENT and BOTTOM_PERCENT check percent. Only negative
	 * values are rejected, so 0 is allowed.
	 */
	private void checkTopNOperator(IExpression exp, IExpression exp1, AttributeContainer attributeContainer2)
			throws DSException {
		IOperator operator = ((ITopNExpression) exp).getOperator();
		ITopNInformation topNInfo = (ITopNInformation) ((ITopNOperator) operator).getOperatorInformation();

		// An unknown top-N kind fails with 5023 before N or percent are read.
		if (!OperatorInfoToolkit.isTopNType(topNInfo.getTopNType())) {
			throw new DSException(5023, new Object[] { "topN type error" });
		}

		if (topNInfo.getTopNType() == DSEnvironmentConstant.TOP_N
				|| topNInfo.getTopNType() == DSEnvironmentConstant.BOTTOM_N) {
			if (topNInfo.getN() < 0) {
				throw new DSException(5024, new Object[] { "topN N error" });
			}
		}
		if (topNInfo.getTopNType() == DSEnvironmentConstant.BOTTOM_PERCENT
				|| topNInfo.getTopNType() == DSEnvironmentConstant.TOP_PERCENT) {
			if (topNInfo.getPercent() < 0) {
				throw new DSException(5025, new Object[] { "topN percent error" });
			}
		}

	}

	/**
	 * A sort collector must hold at least one entry, each with a valid sort type and a field name
	 * found by alias in the container; a lone sort entry has only its type checked, and other
	 * information kinds pass.
	 */
	private void checkSortOperator(IExpression exp, IExpression exp1, AttributeContainer attributeContainer2)
			throws DSException {
		IOperatorInformation opInfo = ((ISortOperator) ((ISortExpression) exp).getOperator()).getOperatorInformation();
		if (OperatorInfoToolkit.isSortInformationCollector(opInfo.informationType())) {
			ISortInformationCollector collector = (ISortInformationCollector) opInfo;
			if (collector.size() < 1) {
				throw new DSException(5026,
						new Object[] { "sort information collector was null" });
			}
			for (int i = 0; i < collector.size(); i++) {
				ISortInformation info = collector.getSortInformation(i);
				if (!OperatorInfoToolkit.isSortType(info.getSortType())) {
					throw new DSException(5027,
							new Object[] { "sort type error : " + info.getSortType() });
				}
				String fieldName = null;
				try {
					fieldName = info.getReference().getName();
				} catch (ConditionException e) {
					throw new DSException(5028,
							new Object[] { "Condition Exception" }, e);
				}
				if (attributeContainer2.getElementByAliasName(fieldName) == null) {
					throw new DSException(5029,
							new Object[] { "reference " + fieldName + "not found in att container" });
				}
			}
		} else if (OperatorInfoToolkit.isSortInformation(opInfo.informationType())) {
			if (!OperatorInfoToolkit.isSortType(((ISortInformation) opInfo).getSortType())) {
				throw new DSException(5030,
						new Object[] { "sort type error" });
			}
		}
	}

	private void checkFormulaExpression(IExpression exp, IExpression exp1, AttributeContainer attributeContainer2)
			throws DSException {
	}

	/**
	 * Dispatches one-operand tuple nodes: single conditions, single logic nodes, and variables,
	 * which must be boolean; other tuple kinds pass unchecked.
	 */
	private void checkTupleExpression(IExpression exp, IExpression exp1, AttributeContainer attributeContainer2)
			throws DSException {
		try {
			if (ExpressionToolKit.isSingleConditionExp(exp.expressionType())) {
				checkSingleCondition(exp, exp1, attributeContainer2);
			} else if (ExpressionToolKit.isSingleLogicExp(exp.expressionType())) {
				checkLogicExpression(exp, exp1, attributeContainer2);
			} else if (ExpressionToolKit.isVariableExp(exp.expressionType())) {
				checkSingleOperand(exp, exp1, attributeContainer2, Types.BOOLEAN);
			}
		} catch (ConditionException e) {
			throw new DSException(5031,
					new Object[] { "Condition Exception" }, e);
		}
	}

	/**
	 * The operand of a single logic node must be a boolean expression or a variable that passes
	 * the boolean checks in checkSingleOperand; anything else fails with 5033.
	 */
	private void checkLogicExpression(IExpression exp, IExpression exp1, AttributeContainer attributeContainer2)
			throws DSException, ConditionException {
		try {
			if (ExpressionToolKit.isVariableExp(exp1.expressionType())) {
				checkSingleOperand(exp, exp1, attributeContainer2, Types.BOOLEAN);
				return;
			} else if (ExpressionToolKit.isBooleanExp(exp1.expressionType())) {
				return;
			}
		} catch (ConditionException e) {
			throw new DSException(5032, new Object[] { "Condition Exception" }, e);
		}
		throw new DSException(5033,
				new Object[] { "sub exp " + exp1.toExpString() + " data type error, must be boolean" });
	}

	/**
	 * Validates a lone operand: references get field metadata, parameters are replaced and then
	 * must be boolean when the demand is BOOLEAN, formulas must map to a BOOLEAN FormulaMapping,
	 * and constants are normalized only under a boolean demand; all else fails with 5035.
	 */
	private void checkSingleOperand(IExpression exp, IExpression exp1, AttributeContainer attributeContainer2,
			int type) throws DSException, ConditionException {
		if (isReferenceExp(exp1)) {
			JAttribute attribute = attributeContainer2.getElementByAliasName(exp1.getName());
			copyAttribute(attribute, (IReference) exp1);
		} else if (ExpressionToolKit.isParameter(exp1.expressionType())) {
			exp1 = replaceParameter(exp, exp1, attributeContainer2, 1, 1);
			if (type == Types.BOOLEAN) {

				checkBooleanParameter(exp1);
			}

		} else if (ExpressionToolKit.isFormula(exp1.expressionType())) {
			// The container entry for a formula name is cast to FormulaMapping, so its declared
			// type, not the formula node's, decides.
			FormulaMapping formulaMapping = (FormulaMapping) attributeContainer2.getElementByAliasName(exp1.getName());
			if (formulaMapping.getDataType() == Types.BOOLEAN) {

			} else {
				throw new DSException(5035,
						new Object[] { "sub exp " + exp1.toExpString() + " data type error, must be boolean" });
			}
		} else if (ExpressionToolKit.isConstant(exp1.expressionType()) && type == Types.BOOLEAN) {
			normalizeConstant((IConstant) exp1);
		} else {
			throw new DSException(5035,
					new Object[] { "sub exp " + exp1.toExpString() + " data type error, must be boolean" });
		}
	}

	/**
	 * A replaced parameter must be a boolean reference or a boolean constant; formulas pass
	 * without a type test, other kinds fail with 5036, and non-boolean values fail with 5037.
	 */
	private void checkBooleanParameter(IExpression exp) throws DSException, ConditionException {
		if (isReferenceExp(exp)) {
			if (((IReference) exp).getDataType() == Types.BOOLEAN) {
				return;
			}
		} else if (ExpressionToolKit.isConstant(exp.expressionType())) {
			if (((IConstant) exp).getDataType() == Types.BOOLEAN) {
				return;
			}
		} else if (ExpressionToolKit.isFormula(exp.expressionType())) {
			return;
		} else {
			throw new DSException(5036,
					new Object[] { "parameter replace error" });
		}
		throw new DSException(5037,
				new Object[] { "parameter object must be boolean" });
	}

	/**
	 * When exp1 is a parameter, looks up its ParameterMapping and builds a field reference if the
	 * value names a DB field, or a typed constant otherwise, then stores it in the parent: by
	 * index for a variable list, otherwise by flag (1 single, 2 binary, 3 triple, any other a
	 * list). Non-parameters are returned unchanged.
	 */
	private IExpression replaceParameter(IExpression exp, IExpression exp1, AttributeContainer attributeContainer2,
			int flag, int index) throws DSException {
		ParameterMapping mapping = null;
		IVariableExpression replaceExp = null;
		if (ExpressionToolKit.isParameter(exp1.expressionType())) {
			try {
				mapping = (ParameterMapping) attributeContainer2.getElementByAliasName(exp1.getName());
				JParameter param = mapping.getParameter();
				if (isColumnParameter(param, attributeContainer2)) {
					replaceExp = getParameterReference(param, mapping, attributeContainer2);
				} else {
					replaceExp = createParameterConstant(mapping, mapping.getDataType());
				}
				// For a list parent the replacement is cast to IConstant, so only a constant
				// substitute fits a list slot here.
				if (ExpressionToolKit.isVariableList(exp.expressionType())) {
					((IVariableList) exp).setConstant(((IConstant) replaceExp), index);
				} else {
					if (flag == 1) {
						setSingleOperand(exp, replaceExp);
					} else if (flag == 2) {
						setBinaryOperand(exp, replaceExp, index);
					} else if (flag == 3) {
						setTripleOperand(exp, replaceExp, index);
					} else {
						setListOperand(exp, replaceExp, index);
					}
				}
			} catch (ConditionException e) {
				throw new DSException(5038,
						new Object[] { "Condition Exception" }, e);
			}
			return replaceExp;
		}
		return exp1;
	}

	/**
	 * Same resolution as replaceParameter, but the parent is left untouched; the caller must store
	 * the returned expression itself.
	 */
	private IExpression resolveParameterOperand(IExpression exp, IExpression exp1, AttributeContainer attributeContainer2)
			throws DSException {
		ParameterMapping mapping = null;
		IExpression replaceExp = null;
		if (ExpressionToolKit.isParameter(exp1.expressionType())) {
			try {
				mapping = (ParameterMapping) attributeContainer2.getElementByAliasName(exp1.getName());
				JParameter param = mapping.getParameter();
				if (isColumnParameter(param, attributeContainer2)) {
					replaceExp = getParameterReference(param, mapping, attributeContainer2);
				} else {
					replaceExp = createParameterConstant(mapping, mapping.getDataType());
				}
			} catch (ConditionException e) {
				throw new DSException(5038,
						new Object[] { "Condition Exception" }, e);
			}
			return replaceExp;
		}
		return exp1;
	}

	/**
	 * A list slot accepts only a constant or formula; any other substitute fails with 5039, and
	 * setter failures become 5040.
	 */
	private void setListOperand(IExpression exp, IVariableExpression replaceExp, int index) throws DSException {
		IVariableList list = (IVariableList) exp;
		try {
			if (ExpressionToolKit.isConstant(replaceExp.expressionType())) {
				list.setConstant((IConstant) replaceExp, index);
			} else if (ExpressionToolKit.isFormula(replaceExp.expressionType())) {
				list.setFormula((IFormula) replaceExp, index);
			} else {
				throw new DSException(5039,
						new Object[] { "sub exp typ error : " + ExpressionTypes.getExpressionName(replaceExp.expressionType()) });
			}
		} catch (ConditionException e) {
			throw new DSException(5040,
					new Object[] { "can not set sub exp in IN exp" }, e);
		}
	}

	/**
	 * Decides whether a parameter stands for a column: its value text, with surrounding double
	 * quotes removed unless it is a reference, is compared with every DB field alias, ignoring
	 * case; e.g. the text "AMOUNT" in quotes matches an alias amount.
	 */
	private boolean isColumnParameter(JParameter param, AttributeContainer attrContainer) throws DSException {
		String name = null;
		if (param.isReference()) {
			name = param.getDbValue().toString();
		} else {

			name = stripQuotes(param.getDbValue().toString());
		}
		JDSDataField[] fields = attrContainer.getAllDBFields();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getAliasName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Index 1, 2 or 3 picks the slot in a triple condition or triple calculation; other indexes
	 * and other parent kinds leave the tree unchanged.
	 */
	private void setTripleOperand(IExpression exp, IVariableExpression replaceExp, int index)
			throws ConditionException {
		if (ExpressionToolKit.isTripleConditonExp(exp.expressionType())) {
			if (index == 1) {
				((ITripleConditionExpression) exp).setExpression1(replaceExp);
			} else if (index == 2) {
				((ITripleConditionExpression) exp).setExpression2(replaceExp);
			} else if (index == 3) {
				((ITripleConditionExpression) exp).setExpression3(replaceExp);
			}
		} else if (ExpressionToolKit.isTripleCalculateExp(exp.expressionType())) {
			if (index == 1) {
				((ITripleCalculateExpression) exp).setExpression1(replaceExp);
			} else if (index == 2) {
				((ITripleCalculateExpression) exp).setExpression2(replaceExp);
			} else if (index == 3) {
				((ITripleCalculateExpression) exp).setExpression3(replaceExp);
			}
		}

	}

	/**
	 * Index 1 sets the first operand and any other index sets the second; a parent that is neither
	 * a binary tuple nor a binary calculation is left unchanged.
	 */
	private void setBinaryOperand(IExpression exp, IVariableExpression replaceExp, int index)
			throws ConditionException {
		if (ExpressionToolKit.isBinaryTupleExp(exp.expressionType())) {
			if (ExpressionToolKit.isBinaryConditionExp(exp.expressionType())) {
				IBinaryConditionExpression exp2 = (IBinaryConditionExpression) exp;
				if (index == 1) {
					exp2.setExpression1(replaceExp);
				} else {
					exp2.setExpression2(replaceExp);
				}
			} else if (ExpressionToolKit.isBinaryLogicExp(exp.expressionType())) {
				IBinaryLogicExpression exp2 = (IBinaryLogicExpression) exp;
				if (index == 1) {
					exp2.setExpression1(replaceExp);
				} else {
					exp2.setExpression2(replaceExp);
				}
			}
		} else if (ExpressionToolKit.isBinaryCalculateExp(exp.expressionType())) {
			if (index == 1) {
				((IBinaryCalculateExpression) exp).setExpression1(replaceExp);
			} else {
				((IBinaryCalculateExpression) exp).setExpression2(replaceExp);
			}
		}
	}

	/**
	 * Only single condition and single logic parents are updated; a single calculation or set
	 * parent keeps its original operand.
	 */
	private void setSingleOperand(IExpression exp, IVariableExpression replaceExp) throws ConditionException {
		if (ExpressionToolKit.isSingleConditionExp(exp.expressionType())) {
			((ISingleConditionExpression) exp).setExpression(replaceExp);
		} else if (ExpressionToolKit.isSingleLogicExp(exp.expressionType())) {
			((ISingleLogicExpression) exp).setExpression(replaceExp);
		}
	}

	private IReference getParameterReference(JParameter param, ParameterMapping mapping,
			AttributeContainer attributeContainer2) throws DSException, ConditionException {
		// A non-reference parameter value has surrounding double quotes removed, as in isColumnParameter.
		String name = param.isReference() ? param.getDbValue().toString() : stripQuotes(param.getDbValue().toString());
		// The looked-up attribute is cast to JDSDataField, so a parameter must name a data field
		// for the reference to be built.
		JAttribute att = attributeContainer2.getElementByAliasName(name);
		if (att != null) {
			IReference replaceExp = ExpressionFactoryCreator.getIExpressionFactory()
					.createReference(((JDSDataField) att).getAliasName());
			// Copying the field's metadata gives the new reference the type and length the later
			// type checks compare.
			copyAttribute(att, replaceExp);
			return replaceExp;
		}
		// Raised when the name matches no attribute, even though isColumnParameter matched it
		// among DB fields.
		throw new DSException(5041,
				new Object[] { "can not get JDSDataField in att container" });
	}

	/**
	 * Removes one pair of double quotes only when the text both starts and ends with one, e.g.
	 * "ab" in quotes becomes ab, while 'ab' in single quotes stays as is.
	 */
	private String stripQuotes(String name) {
		String str = name;
		if (str.startsWith("\"") && str.endsWith("\"")) {
			str = str.substring(1, str.length() - 1);
		}
		return str;
	}

	/**
	 * Copies type, length, case sensitivity, currency flag, nullability, precision and scale from
	 * the attribute onto the reference; any setter failure becomes 5042.
	 */
	private void copyAttribute(JAttribute attribute, IReference exp1) throws DSException {
		try {
			exp1.setDataType(attribute.getDataType());
			exp1.setLength(attribute.getLength());
			exp1.setCaseSensitive(attribute.isCaseSensitive());
			exp1.setCurrency(attribute.isCurrency());
			exp1.setNullable(attribute.isNullable());
			exp1.setPrecision(attribute.getPrecision());
			exp1.setScale(attribute.getScale());
		} catch (ConditionException e) {
			throw new DSException(5042,
					new Object[] { "Condition Exception" }, e);
		}
	}

	/**
	 * Types a single condition's operand: a parameter is replaced at position 1, a constant is
	 * typed STRING, a reference takes field metadata, and a formula is left unchanged.
	 */
	private void checkSingleCondition(IExpression exp, IExpression exp1, AttributeContainer attributeContainer2)
			throws DSException, ConditionException {
		if (ExpressionToolKit.isParameter(exp1.expressionType())) {
			exp1 = replaceParameter(exp, exp1, attributeContainer2, 1, 1);
		} else if (ExpressionToolKit.isConstant(exp1.expressionType())) {
			((IConstant) exp1).setDataType(Types.STRING);
			prepareConstant((IConstant) exp1);
		} else if (isReferenceExp(exp1)) {

			JAttribute attribute = attributeContainer2.getElementByAliasName(exp1.getName());
			copyAttribute(attribute, (IReference) exp1);

		} else if (ExpressionToolKit.isFormula(exp1.expressionType())) {

		}
	}

	/**
	 * Builds a constant named after the mapping without surrounding double quotes, holding the
	 * formatted parameter value, and maps the mapping's type: BYTE, SHORT, INTEGER and LONG become
	 * LONG, FLOAT and DOUBLE become DOUBLE, others are kept, and unknown types fail with 5044.
	 */
	private IConstant createParameterConstant(ParameterMapping mapping, int dataType)
			throws DSException, ConditionException {
		String name = stripQuotes(mapping.getName());

		IConstant constant = new ConstantImpl(name);

		try {
			// The value text comes from the DbValue's own SQL type while the constant's type comes
			// from the mapping, so the two are chosen separately.
			constant.setValue(formatValue(mapping.getDbValue()));
			switch (dataType) {
			case Types.BOOLEAN:
				constant.setDataType(Types.BOOLEAN);
				break;
			case Types.BYTE:
			case Types.LONG:
			case Types.INTEGER:
			case Types.SHORT:
				constant.setDataType(Types.LONG);
				break;
			case Types.BIGDECIMAL:
				constant.setDataType(Types.BIGDECIMAL);
				break;
			case Types.FLOAT:
			case Types.DOUBLE:
				constant.setDataType(Types.DOUBLE);
				break;
			case Types.STRING:
				constant.setDataType(Types.STRING);
				break;
			case Types.DATE:
				constant.setDataType(Types.DATE);
				break;
			case Types.TIME:
				constant.setDataType(Types.TIME);
				break;
			case Types.TIMESTAMP:
				constant.setDataType(Types.TIMESTAMP);
				break;
			default:
				throw new DSException(5044,
						new Object[] { "constant parameter data type error : " + dataType });
			}
			return constant;
		} catch (ConditionException e) {
			throw new DSException(5045, new Object[] { "Condition Exception" }, e);
		}

	}

	/**
	 * Renders date values as yyyy-MM-dd, times as HH:mm:ss and timestamps as yyyy-MM-dd
	 * HH:mm:ss.SSS in the default time zone; other values use their toString.
	 */
	private String formatValue(DbValue dbValue) {
		String str = null;
		SimpleDateFormat dateFmt = null;
		SimpleDateFormat timeFmt = null;
		SimpleDateFormat dateTimeFmt = null;
		// The SQL type of the value is compared with Types constants, so these branches apply only
		// where those codes are the same numbers.
		if (dbValue.getSqlType() == Types.DATE) {
			dateFmt = new SimpleDateFormat("yyyy-MM-dd");
			str = dateFmt.format(((DbDate) dbValue).getDate());
		} else if (dbValue.getSqlType() == Types.TIME) {
			timeFmt = new SimpleDateFormat("HH:mm:ss");
			str = timeFmt.format(((DbTime) dbValue).getTime());
		} else if (dbValue.getSqlType() == Types.TIMESTAMP) {
			dateTimeFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			str = dateTimeFmt.format(((DbTimestamp) dbValue).getTimestamp());
		} else {
			str = dbValue.toString();
		}
		return str;
	}

	/**
	 * Returns the third operand of a triple tuple or calculation node, replacing it in slot 3 when
	 * it is a parameter; non-triple nodes fail with 5046.
	 */
	private IExpression resolveTopNOperand(IExpression exp, AttributeContainer attributeContainer2) throws DSException {
		IExpression exp3 = null;
		if (ExpressionToolKit.isTripleExp(exp.expressionType())) {
			if (ExpressionToolKit.isTupleExp(exp.expressionType())) {
				exp3 = ((ITripleTupleExpression) exp).getExpression3();
			} else if (ExpressionToolKit.isCalculateExp(exp.expressionType())) {
				exp3 = ((ITripleCalculateExpression) exp).getExpression3();
			}
			if (ExpressionToolKit.isParameter(exp3.expressionType())) {
				exp3 = replaceParameter(exp, exp3, attributeContainer2, 3, 3);
			}
			return exp3;
		}
		throw new DSException(5046,
				new Object[] { "exp type error, have not sub-exp" });
	}

	/**
	 * Returns the second operand of a binary or triple node, replacing a parameter with flag 2 or
	 * 3 to match the parent's arity; single nodes fail with 5047.
	 */
	private IExpression resolveSecondOperand(IExpression exp, AttributeContainer attributeContainer2)
			throws DSException {
		IExpression exp2 = null;
		if (ExpressionToolKit.isBinaryExp(exp.expressionType())) {
			if (ExpressionToolKit.isTupleExp(exp.expressionType())) {
				exp2 = ((IBinaryTupleExpression) exp).getExpression2();
			} else if (ExpressionToolKit.isCalculateExp(exp.expressionType())) {
				exp2 = ((IBinaryCalculateExpression) exp).getExpression2();
			}
			if (ExpressionToolKit.isParameter(exp2.expressionType())) {
				exp2 = replaceParameter(exp, exp2, attributeContainer2, 2, 2);
			}
		} else if (ExpressionToolKit.isTripleExp(exp.expressionType())) {
			if (ExpressionToolKit.isTupleExp(exp.expressionType())) {
				exp2 = ((ITripleTupleExpression) exp).getExpression2();
			} else if (ExpressionToolKit.isCalculateExp(exp.expressionType())) {
				exp2 = ((ITripleCalculateExpression) exp).getExpression2();
			}
			if (ExpressionToolKit.isParameter(exp2.expressionType())) {
				exp2 = replaceParameter(exp, exp2, attributeContainer2, 3, 2);
			}
		} else {

			throw new DSException(5047,
					new Object[] { "exp type error, have not sub-exp" });
		}
		return exp2;
	}

	/**
	 * Returns the first operand of a single, binary or triple node and replaces a parameter in
	 * slot 1 of the matching arity; many-operand nodes fail with 5048.
	 */
	private IExpression resolveFirstOperand(IExpression exp, AttributeContainer attributeContainer2)
			throws DSException {
		IExpression exp1 = null;
		if (ExpressionToolKit.isSingleExp(exp.expressionType())) {
			if (ExpressionToolKit.isTupleExp(exp.expressionType())) {
				exp1 = ((ISingleTupleExpression) exp).getExpression();
			} else if (ExpressionToolKit.isCalculateExp(exp.expressionType())) {
				exp1 = ((ISingleCalculateExpression) exp).getExpression();
			} else if (ExpressionToolKit.isSetExp(exp.expressionType())) {
				exp1 = ((ISetExpression) exp).getExpression();
			}
			// A set node may carry no operand, so null is allowed through, and check(null, ...)
			// then returns null.
			if (exp1 != null && ExpressionToolKit.isParameter(exp1.expressionType())) {
				exp1 = replaceParameter(exp, exp1, attributeContainer2, 1, 1);
			}
		} else if (ExpressionToolKit.isBinaryExp(exp.expressionType())) {
			if (ExpressionToolKit.isTupleExp(exp.expressionType())) {
				exp1 = ((IBinaryTupleExpression) exp).getExpression1();
			} else if (ExpressionToolKit.isCalculateExp(exp.expressionType())) {
				exp1 = ((IBinaryCalculateExpression) exp).getExpression1();
			}
			if (exp1 != null && ExpressionToolKit.isParameter(exp1.expressionType())) {
				exp1 = replaceParameter(exp, exp1, attributeContainer2, 2, 1);
			}
		} else if (ExpressionToolKit.isTripleExp(exp.expressionType())) {
			if (ExpressionToolKit.isTupleExp(exp.expressionType())) {
				exp1 = ((ITripleTupleExpression) exp).getExpression1();
			} else if (ExpressionToolKit.isCalculateExp(exp.expressionType())) {
				exp1 = ((ITripleCalculateExpression) exp).getExpression1();
			}
			if (exp1 != null && ExpressionToolKit.isParameter(exp1.expressionType())) {
				exp1 = replaceParameter(exp, exp1, attributeContainer2, 3, 1);
			}
		} else {

			throw new DSException(5048,
					new Object[] { "exp type error, have not sub-exp" });
		}
		return exp1;
	}

	/**
	 * Treats both plain references and data-container references as references, so every reference
	 * test in this class accepts either kind.
	 */
	private boolean isReferenceExp(IExpression exp1) {
		return ExpressionToolKit.isReference(exp1.expressionType())
				|| ExpressionToolKit.isDataContainerReference(exp1.expressionType());
	}

}
