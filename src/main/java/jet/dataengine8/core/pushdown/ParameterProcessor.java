/*
 * Replaces parameter nodes in an expression tree with concrete values taken from the supplied
 * parameter values. processParameters walks the tree depth first through process, which hands each
 * variable node to processVariable with its parent and slot index, opening variable lists entry by
 * entry. replaceParameter resolves a parameter through resolveParameter and writes the result into
 * the parent's slot. A value whose text names an entry of the resource container becomes a field
 * reference or formula; any other value becomes a typed constant whose text comes from
 * parseParToString.
 */
package jet.dataengine8.core.pushdown;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;

import java.text.SimpleDateFormat;

import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.log.JRLogger;
import jet.util.CharBinaryFormat;

class ParameterProcessor
{
	/**
	 * Holds the field and formula names a parameter value may refer to, matched ignoring case.
	 */
	private ResourceContainer resourceContainer;
	/**
	 * Values substituted for parameters, looked up by parameter name.
	 */
	private ParameterValueList parameterValues;
	private static JRLogger logger = JRLogger.getLogger(ParameterProcessor.class.getName());

	public ParameterProcessor(ResourceContainer srcResourceContainer, ParameterValueList pars)
	{
		this.resourceContainer = srcResourceContainer;
		this.parameterValues = pars;
	}

	/**
	 * Starts at the root with no parent and index -1; nodes are replaced in place within the tree.
	 */
	public void processParameters(IExpression exp) throws DSException
	{
		process(null, exp, -1);
	}

	/**
	 * Children of single, binary, triple and set nodes get 1-based slot indexes and multi children
	 * 0-based ones, matching how replaceParameter writes them back. Node types not listed here are
	 * not descended into.
	 */
	private void process(IExpression parent, IExpression current, int subIndex) throws DSException
	{
		if (current != null) {
			if (ExpressionToolKit.isSetExp(current.expressionType())) {
				processSetExpression((ISetExpression) current);
				// processSetExpression has an empty body, so a set node is only descended into.
				process(current, ((ISetExpression) current).getExpression(), 1);
			} else if (ExpressionToolKit.isVariableExp(current.expressionType())) {
				processVariable(parent, (IVariableExpression) current, subIndex);
			} else if (ExpressionToolKit.isSingleExp(current.expressionType())) {
				process(current, ((ISingle) current).getExpression(), 1);
			} else if (ExpressionToolKit.isBinaryExp(current.expressionType())) {
				process(current, ((IBinary) current).getExpression1(), 1);
				process(current, ((IBinary) current).getExpression2(), 2);
			} else if (ExpressionToolKit.isTripleExp(current.expressionType())) {
				process(current, ((ITriple) current).getExpression1(), 1);
				process(current, ((ITriple) current).getExpression2(), 2);
				process(current, ((ITriple) current).getExpression3(), 3);
			} else if (ExpressionToolKit.isMultiExp(current.expressionType())) {
				IExpression[] children = ((IMulti) current).getExpressions();
				for (int i = 0; i < children.length; i++)
					process(current, children[i], i);
			}
		}
	}

	private void processSetExpression(ISetExpression exp) throws DSException
	{
	}

	/**
	 * Only parameters are replaced; a variable list is searched entry by entry with the list as
	 * parent and a 0-based index, nested lists recursing. Other variables stay unchanged.
	 */
	private void processVariable(IExpression parent, IVariableExpression varExp, int subIndex) throws DSException
	{
		try {
			if (ExpressionToolKit.isParameter(varExp.expressionType()))
				replaceParameter(parent, (IParameter) varExp, subIndex);
			else if (ExpressionToolKit.isVariableList(varExp.expressionType())) {
				IVariableList list = (IVariableList) varExp;
				for (int i = 0; i < list.size(); i++)
					processVariable(list, list.getVariableExp(i), i);
			}
		} catch (ConditionException e) {
			throw new DSException(2540, new Object[] { "Condition Exception" }, e);
		}
	}

	/**
	 * Writes the resolved value into slot subIndex of parent: single parents accept only 1, binary
	 * 1 or 2, triple 1 to 3, and other indexes throw. A multi parent gets its children array
	 * updated; a variable-list parent takes only formulas or constants. Under any other parent
	 * type the parameter stays in place.
	 */
	private void replaceParameter(IExpression parent, IParameter parameter, int subIndex) throws DSException
	{
		try {
			IVariableExpression varExp = resolveParameter(parameter);

			if (ExpressionToolKit.isSingleExp(parent.expressionType())) {
				if (1 != subIndex)
					throw new DSException(2541, new Object[] { "set par index error" + subIndex });
				((ISingle) parent).setExpression(varExp);
			} else if (ExpressionToolKit.isBinaryExp(parent.expressionType())) {
				if (1 == subIndex)
					((IBinary) parent).setExpression1(varExp);
				else if (2 == subIndex) {
					((IBinary) parent).setExpression2(varExp);
				} else {
					throw new DSException(2542, new Object[] { "set par index error" + subIndex });
				}
			} else if (ExpressionToolKit.isTripleExp(parent.expressionType())) {
				if (1 == subIndex)
					((ITriple) parent).setExpression1(varExp);
				else if (2 == subIndex)
					((ITriple) parent).setExpression2(varExp);
				else if (3 == subIndex) {
					((ITriple) parent).setExpression3(varExp);
				} else {
					throw new DSException(2543, new Object[] { "set par index error" + subIndex });
				}
			} else if (ExpressionToolKit.isMultiExp(parent.expressionType())) {
				IExpression[] children = ((IMulti) parent).getExpressions();
				// The array is passed back through setExpressions, so the change holds whether or
				// not getExpressions returned the node's own array.
				children[subIndex] = varExp;
				((IMulti) parent).setExpressions(children);
			} else if (ExpressionToolKit.isVariableList(parent.expressionType())) {
				IVariableList list = (IVariableList) parent;
				// Inside a variable list, the setter depends on the resolved value: a formula or a
				// constant. Any other value throws.
				if (varExp instanceof IFormula)
					list.setFormula((IFormula) varExp, subIndex);
				else if (varExp instanceof IConstant)
					list.setConstant((IConstant) varExp, subIndex);
				else
					throw new DSException(2544, new Object[] { "set par type error" });
			}
		} catch (ConditionException e) {
			throw new DSException(2545, new Object[] { "Condition Exception" }, e);
		}
	}

	/**
	 * True when the name matches a container entry ignoring case and the container then reports a
	 * formula; getStringValue is called between the lookup and wasFormula, the same order
	 * resolveParameter uses.
	 */
	private boolean isFormulaParameter(IVariableExpression par) throws DSException
	{
		try {
			if (!this.resourceContainer.containsIgnoreCase(par.getName()))
				return false;
			this.resourceContainer.getStringValue();
			if (!this.resourceContainer.wasFormula())
				return false;
			return true;
		} catch (ConditionException e) {
			throw new DSException(2546, new Object[] { "condition exception" }, e);
		}
	}

	/**
	 * True when the container has the name, ignoring case.
	 */
	private boolean isKnownParameter(IVariableExpression par) throws DSException
	{
		try {
			if (!this.resourceContainer.containsIgnoreCase(par.getName()))
				return false;
			return true;
		} catch (ConditionException e) {
			throw new DSException(2547, new Object[] { "condition exception" }, e);
		}
	}

	/**
	 * A parameter without a value throws 2548. The value's text is matched against the container
	 * ignoring case: a field match becomes a reference carrying the field's attributes, a formula
	 * match becomes a formula built from that text, and a match that is neither yields null. An
	 * unmatched value becomes a constant.
	 */
	private IVariableExpression resolveParameter(IVariableExpression par) throws DSException
	{
		try {
			IExpressionFactory creator = ExpressionFactoryCreator.getIExpressionFactory();
			if (!this.parameterValues.contains(par.getName())) {
				throw new DSException(2548, new Object[] { "can not found parameter : " + par.getName() + " in resource container" });
			}

			DbValue value = this.parameterValues.getValue(par.getName());
			IVariableExpression result = null;
			// Matching uses the value's toString text, not the parseParToString form used for
			// constants.
			if (this.resourceContainer.containsIgnoreCase(value.toString())) {
				String fieldName = this.resourceContainer.getStringValue();

				if (this.resourceContainer.wasField()) {
					IReference field = creator.createReference(fieldName);
					// After a field match the container's attribute must be a JDSDataField, or
					// this cast throws.
					copyFieldAttributes((JDSDataField) this.resourceContainer.getJAttribute(), field);
					result = field;
				} else if (this.resourceContainer.wasFormula()) {
					IFormula formula = creator.createFormula(this.parameterValues.getValue(par.getName()).toString());
					result = formula;
				}
			} else {
				DbValue val = this.parameterValues.getValue(par.getName());
				String strEscapeCharacters = resourceContainer.getEscapeCharacters();
				String strEscapeReplaced = resourceContainer.getEscapeReplaced();
				String strVal = parseParToString(val);

				// Replacement applies only to VARCHAR values and only when the
				// container defines escape characters. String.replace swaps every literal
				// occurrence, e.g. "x" to "yy" turns "axbx" into "ayybyy".
				if ((strEscapeCharacters != null) && (val.getSqlType() == java.sql.Types.VARCHAR) && (strVal != null)) {
					String strVal_save = strVal;

					strVal = strVal.replace(strEscapeCharacters, strEscapeReplaced);

					if (logger.isDebugEnabled()) {
						logger.debug("\t###EscapeReplaceCharacters### ParameterProcessor.parsePar()..."
								+ " replace string-type of parameter's value: " + "oldVal ="
								+ strVal_save + ", newVal =" + strVal + "; "
								+ "paramName =" + par.getName() + "; "
								+ "strEscapeCharacters =" + strEscapeCharacters + ", strEscapeReplaced="
								+ strEscapeReplaced);
					}

				}

				// The constant is built from text; the next steps copy the null flag and map the
				// java.sql.Types code to the engine's data type, so the constant keeps the
				// parameter's type.
				IConstant iConst = creator.createConstant(strVal);

				iConst.setNull(val.bNull);

				iConst.setDataType(Types.sqlTypeToType(val.getSqlType()));
				result = iConst;
			}

			return result;
		} catch (ConditionException e) {
			throw new DSException(2549, new Object[] { "condition exception" }, e);
		}
	}

	/**
	 * Copies type, length, case sensitivity, currency, nullability, precision and scale so the
	 * reference describes the field as the container defines it.
	 */
	private void copyFieldAttributes(JDSDataField jField, IReference field) throws DSException
	{
		try {
			field.setDataType(jField.getDataType());
			field.setLength(jField.getLength());
			field.setCaseSensitive(jField.isCaseSensitive());
			field.setCurrency(jField.isCurrency());
			field.setNullable(jField.isNullable());
			field.setPrecision(jField.getPrecision());
			field.setScale(jField.getScale());
		} catch (ConditionException e) {
			throw new DSException(2550, new Object[] { "Condition Exception" }, e);
		}
	}

	/**
	 * Produces constant text: DATE as yyyy-MM-dd, TIME as HH:mm:ss, TIMESTAMP as yyyy-MM-dd
	 * HH:mm:ss, VARCHAR through CharBinaryFormat, anything else through toString. A DATE, TIME or
	 * TIMESTAMP value must be a DbDate, DbTime or DbTimestamp, or the cast throws. Formatters use
	 * the JVM default time zone and are created per call, so none is shared between threads.
	 */
	static String parseParToString(DbValue objPar)
	{
		String ret = null;

		DbDate dtDbDate = null;
		DbTime dtDbTime = null;
		DbTimestamp dtTimestamp = null;
		if (objPar.getSqlType() == java.sql.Types.DATE) {
			dtDbDate = (DbDate) objPar;
			SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd");
			ret = sDate.format(dtDbDate.getDate());
		} else if (objPar.getSqlType() == java.sql.Types.TIME) {
			dtDbTime = (DbTime) objPar;
			SimpleDateFormat sTime = new SimpleDateFormat("HH:mm:ss");
			ret = sTime.format(dtDbTime.getTime());
		} else if (objPar.getSqlType() == java.sql.Types.TIMESTAMP) {
			dtTimestamp = (DbTimestamp) objPar;
			SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ret = sDate.format(dtTimestamp.getTimestamp());
		} else if (objPar.desc.sqlType == java.sql.Types.VARCHAR) {
			CharBinaryFormat forMat = new CharBinaryFormat("XX");
			ret = forMat.format(objPar);
		} else {
			ret = objPar.toString();
		}

		return ret;
	}
}
