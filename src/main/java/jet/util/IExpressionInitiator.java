/*
 * initiate first lets ExpressionToolKit.changeParam2Constant bind the parameters into a copy of
 * the condition. fill then walks that copy by expression kind: set, variable list, single, binary,
 * triple or multi. operand decides for each child whether it is replaced or descended into, and
 * toConstant builds the replacement from the current row of the result set. The result set must
 * already be positioned on a row. The constructor's fields are read and never changed.
 */
package jet.util;

import com.mirevo.api.datatypes.Types;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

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
import jet.dataengine.api.expression.variable.IQueryInfoFormula;
import jet.dataengine.api.expression.variable.IQueryInfoReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.formula.ParamDesc;

/**
 * Makes the condition of a conditional control item concrete for one row of its query: the
 * parameters take their values, and every field and formula of the query (query info references
 * and formulas) becomes a constant holding the row's value. The column of a name is the one that
 * mappingNames gives it. The condition itself is left as it is; a copy is returned.
 */
public class IExpressionInitiator {

	private IExpression condition;
	private ResultSet rs;
	private ParamDesc params[];
	private Hashtable mappingNames;

	public IExpressionInitiator(IExpression condition, ResultSet rs, ParamDesc params[],
			Hashtable mappingNames) {
		this.condition = condition;
		this.rs = rs;
		this.params = params;
		this.mappingNames = mappingNames;
	}

	/**
	 * The condition for the current row of rs (or of the result set given when made, when rs is
	 * null); null for no condition.
	 */
	public IExpression initiate(ResultSet rs) throws DSException, ConditionException, SQLException {
		// A missing condition gives null without touching any result set.
		if (condition == null)
			return null;
		// Only the parameter is replaced, so the stored result set stays the default for later
		// calls.
		if (rs == null)
			rs = this.rs;
		// works on a copy of the condition
		IExpression exp = ExpressionToolKit.changeParam2Constant(condition, params);
		// A condition that is itself a single variable has no parent to replace it, so the
		// constant is returned instead. If the variable is not a query field or formula, the copy
		// is returned as it is.
		if (ExpressionToolKit.isVariableExp(exp.expressionType())) {
			IConstant c = toConstant((IVariableExpression) exp, rs);
			return c != null ? c : exp;
		}
		fill(exp, rs);
		return exp;
	}

	/**
	 * Puts the row's values in place of the query fields below exp.
	 */
	private void fill(IExpression exp, ResultSet rs) throws ConditionException, SQLException {
		if (exp == null)
			return;
		// Kinds that match none of the branches below, such as constants, are left unchanged.
		int type = exp.expressionType();
		if (ExpressionToolKit.isSetExp(type)) {
			ISetExpression set = (ISetExpression) exp;
			IExpression sub = set.getExpression();
			// A variable list below a set is not swapped for one constant; it goes through fill,
			// which converts its elements one by one.
			if (sub != null && ExpressionToolKit.isVariableExp(sub.expressionType())
					&& !ExpressionToolKit.isVariableList(sub.expressionType())) {
				IConstant c = toConstant((IVariableExpression) sub, rs);
				if (c != null)
					set.setExpression(c);
			} else
				fill(sub, rs);
		} else if (ExpressionToolKit.isVariableList(type)) {
			IVariableList list = (IVariableList) exp;
			// Elements that are not query fields or formulas keep their place in the list.
			for (int i = 0; i < list.size(); i++) {
				IConstant c = toConstant(list.getVariableExp(i), rs);
				if (c != null)
					list.setConstant(c, i);
			}
		} else if (ExpressionToolKit.isSingleExp(type)) {
			ISingle single = (ISingle) exp;
			IConstant c = operand(single.getExpression(), rs);
			if (c != null)
				single.setExpression(c);
		} else if (ExpressionToolKit.isBinaryExp(type)) {
			IBinary binary = (IBinary) exp;
			IConstant c = operand(binary.getExpression1(), rs);
			if (c != null)
				binary.setExpression1(c);
			c = operand(binary.getExpression2(), rs);
			if (c != null)
				binary.setExpression2(c);
		} else if (ExpressionToolKit.isTripleExp(type)) {
			ITriple triple = (ITriple) exp;
			IConstant c = operand(triple.getExpression1(), rs);
			if (c != null)
				triple.setExpression1(c);
			c = operand(triple.getExpression2(), rs);
			if (c != null)
				triple.setExpression2(c);
			c = operand(triple.getExpression3(), rs);
			if (c != null)
				triple.setExpression3(c);
		} else if (ExpressionToolKit.isMultiExp(type)) {
			IMulti multi = (IMulti) exp;
			IExpression exps[] = multi.getExpressions();
			// The array is edited in place and then handed back through setExpressions, so the
			// expression holds the constants either way. A null array is passed back as null.
			for (int i = 0; exps != null && i < exps.length; i++) {
				IConstant c = operand(exps[i], rs);
				if (c != null)
					exps[i] = c;
			}
			multi.setExpressions(exps);
		}
	}

	/**
	 * The constant to put in place of the operand exp, or null when it stays (its own operands
	 * are filled).
	 */
	private IConstant operand(IExpression exp, ResultSet rs) throws ConditionException, SQLException {
		if (exp == null)
			return null;
		// A plain variable is replaced whole. A variable list is excluded here because fill
		// converts its elements one by one.
		if (ExpressionToolKit.isVariableExp(exp.expressionType())
				&& !ExpressionToolKit.isVariableList(exp.expressionType()))
			return toConstant((IVariableExpression) exp, rs);
		fill(exp, rs);
		return null;
	}

	/**
	 * The row's value of a query field or formula as a constant; null for any other variable.
	 */
	private IConstant toConstant(IVariableExpression var, ResultSet rs) throws ConditionException,
			SQLException {
		String name;
		if (var instanceof IQueryInfoReference)
			name = ((IQueryInfoReference) var).getAttributeName();
		else if (var instanceof IQueryInfoFormula)
			name = ((IQueryInfoFormula) var).getName();
		else
			return null;
		// The mapping gives the result-set column of a field. If mappingNames maps "Total" to
		// "C2", column C2 is read; with no entry or no mapping table, column "Total" is read.
		String column = mappingNames == null ? null : (String) mappingNames.get(name);
		if (column == null)
			column = name;
		// findColumn throws SQLException when no column has that label.
		int index = rs.findColumn(column);
		Object value = rs.getObject(index);
		ResultSetMetaData meta = rs.getMetaData();
		// The data type comes from the JDBC column type and is set on the constant even when the
		// value is null.
		int type = Types.sqlTypeToType(meta.getColumnType(index));
		IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
		// The constant is named after the field or formula, not after the column.
		IConstant constant = factory.createConstant(name);
		if (value == null) {
			// For SQL NULL only the null flag is set and no value text is given.
			constant.setNull(true);
		} else {
			String text;
			switch (type) {
			case Types.DATE:
				// Date, time and timestamp values are written with fixed patterns in the JVM's
				// default time zone. SimpleDateFormat.format accepts only a Date or a Number here.
				text = new SimpleDateFormat("yyyy-MM-dd").format(value);
				break;
			case Types.TIME:
				text = new SimpleDateFormat("HH:mm:ss.SSS").format(value);
				break;
			case Types.TIMESTAMP:
				text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(value);
				break;
			default:
				// All other types use the value's own toString text.
				text = value.toString();
			}
			constant.setValue(text);
		}
		constant.setDataType(type);
		return constant;
	}
}
