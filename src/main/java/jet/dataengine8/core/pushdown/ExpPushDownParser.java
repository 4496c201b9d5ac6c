/*
 * Splits a condition and its set expressions into the part the data source evaluates and the part
 * evaluated locally. getInstance makes the parser and calls parse, which works on a copy of the
 * expression, resolves constant formulas and parameters, and then splits it with splitCondition
 * and splitSets. The split fills pushFilterExps, pushSortExp and the two local expressions, and
 * the getters read these afterwards. The text getters render the pushed part through toSQL,
 * conditionToSQL, operandToSQL and fieldToSQL, and cache their result. Field checks and field
 * rendering both go through the same sequence of ResourceContainer lookups.
 */
package jet.dataengine8.core.pushdown;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.expression.variable.ParameterImpl;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.IConditionExpression;
import jet.dataengine.api.expression.tuple.ILogicExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.querybuilder.info.NamingTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.universe.JetUConnection;
import jet.universe.JetUFormula;
import jet.universe.JetUSupportInfo;
import jet.universe.mongodb.JetUMongoConnection;

/**
 * Splits a condition (and its set expressions) into the part the data source can evaluate and the
 * part that stays local. The pushed part is rendered as SQL condition and ORDER BY text; the
 * MongoDB subclass renders it as filter text instead.
 * <p>
 * A top-level AND is split child by child: each child that the server can evaluate is pushed, the
 * others are ANDed again into the local condition. Any other condition is pushed or kept as a
 * whole. Of the set expressions only a sort that is applied first (the one right above the
 * condition) is pushed, and only when all its keys are server fields; every other set expression
 * stays local.
 */
public class ExpPushDownParser {

	/**
	 * Put in front of every error message this class throws.
	 */
	private static final String LOG_PREFIX = "DSEX_EPP : ";

	/** the resources the names of the expression are looked up in */
	protected ResourceContainer resource;

	/** the data source connection the pushed part is rendered for */
	protected JDSConnection connection;

	/**
	 * Passed to QueryTransform when date constants are rendered as server text.
	 */
	protected JetUSupportInfo supportInfo;

	/** the condition parts the server evaluates; their conjunction is the pushed condition */
	protected List pushFilterExps = new ArrayList();

	/** the sort the server does, or null */
	protected ISortExpression pushSortExp;

	/** the pushed condition text, built once */
	protected String filterString;

	/** the pushed sort text, built once */
	protected String sortString;

	/**
	 * The local part of the condition; null when the whole condition is pushed or when there was
	 * none.
	 */
	private IExpression localConditionExp;

	/**
	 * The top of the set chain left local, cut off from the condition below it.
	 */
	private IExpression localSetExp;

	/**
	 * Protected so that getInstance, or a subclass such as the MongoDB parser, chooses the class
	 * before parse runs.
	 */
	protected ExpPushDownParser(ResourceContainer resource, JDSConnection connection, JetUSupportInfo supportInfo)
			throws DSException {
		this.resource = resource;
		this.connection = connection;
		this.supportInfo = supportInfo;
	}

	public static ExpPushDownParser getInstance(IExpression exp, ResourceContainer resource,
			JDSConnection connection, JetUSupportInfo supportInfo) throws DSException {
		return getInstance(exp, resource, connection, supportInfo, null);
	}

	/**
	 * The constant formulas in additionalDbFields are replaced by their values before the split. A
	 * MongoDB connection gets the MongoDB parser. The given expression is not changed.
	 */
	public static ExpPushDownParser getInstance(IExpression exp, ResourceContainer resource,
			JDSConnection connection, JetUSupportInfo supportInfo, DbValue[] additionalDbFields) throws DSException {
		ExpPushDownParser parser;
		// A relational connection flagged as MongoDB gets the parser that renders filter text, and
		// every other connection gets this one.
		if (connection instanceof RdbConnection && ((RdbConnection) connection).isMongo())
			parser = new MongoPushDownParser(resource, connection, supportInfo);
		else
			parser = new ExpPushDownParser(resource, connection, supportInfo);
		parser.parse(exp, additionalDbFields);
		return parser;
	}

	/**
	 * ANDs two server conditions in the syntax of the connection: "{$and:[a , b]}" for MongoDB,
	 * "(a) AND (b)" for SQL.
	 */
	public static String buildServerAnd(String condition1, String condition2, JetUConnection connection) {
		if (connection instanceof JetUMongoConnection) {
			return MongoPushDownParser.LEFT_BRACE + MongoPushDownParser.AND + MongoPushDownParser.LEFT_BRACKET
					+ condition1 + MongoPushDownParser.SPACE + MongoPushDownParser.COMMA + MongoPushDownParser.SPACE
					+ condition2 + MongoPushDownParser.RIGHT_BRACKET + MongoPushDownParser.RIGHT_BRACE;
		}
		// Each condition is wrapped in its own parentheses, so OR inside either side cannot bind
		// across the AND.
		return "(" + condition1 + ") AND (" + condition2 + ")";
	}

	private void parse(IExpression exp, DbValue[] additionalDbFields) throws DSException {
		// With no expression nothing is pushed, both local expressions stay null, and the text
		// getters return null.
		if (exp == null)
			return;
		IExpression work;
		try {
			// The split changes the tree it works on, since splitSets cuts links, so it works on a
			// copy.
			work = ExpressionToolKit.cloneExpression(exp);
		} catch (ConditionException e) {
			throw new DSException(2510, new Object[] { LOG_PREFIX + "can not copy expression" }, e);
		}
		if (additionalDbFields != null && additionalDbFields.length > 0)
			new ConstatntFormulaProcessor(resource, additionalDbFields).processConstantFormulas(work);
		// The preprocessing resolves parameters through the runtime values, so it runs only when
		// the container holds them; otherwise the tree is split as given.
		if (resource.getParameterValueList() != null)
			work = new ExpPreProcess(resource).process(work);

		// For a set expression, its condition is split first and then the chain of set expressions
		// above that condition.
		if (ExpressionToolKit.isSetExp(work.expressionType())) {
			splitCondition(ExpressionToolKit.getFilterExp(work));
			splitSets((ISetExpression) work);
		} else if (ExpressionToolKit.isTupleExp(work.expressionType())) {
			splitCondition(work);
		} else {
			// An expression that is neither a set nor a tuple is kept local whole, and nothing is
			// pushed.
			localConditionExp = work;
		}
	}

	private void splitCondition(IExpression tuple) throws DSException {
		if (tuple == null)
			return;
		List locals = new ArrayList();
		// Only the operands of an n-ary AND are split one by one. For example, AND(a, b, c) where
		// a and c are pushable pushes [a, c] and leaves b local.
		if (isAnd(tuple)) {
			IExpression[] parts = ((IMulti) tuple).getExpressions();
			for (int i = 0; i < parts.length; i++) {
				if (canPushDown(parts[i]))
					pushFilterExps.add(parts[i]);
				else
					locals.add(parts[i]);
			}
		} else if (canPushDown(tuple)) {
			pushFilterExps.add(tuple);
		} else {
			locals.add(tuple);
		}
		// One local part is used as it is, and several are ANDed again. With none,
		// localConditionExp stays null.
		if (locals.size() == 1) {
			localConditionExp = (IExpression) locals.get(0);
		} else if (locals.size() > 1) {
			try {
				localConditionExp = ExpressionToolKit.buildAndExpression((IExpression[]) locals.toArray(new IExpression[0]));
			} catch (ConditionException e) {
				throw new DSException(2511, new Object[] { LOG_PREFIX + "can not build local condition" }, e);
			}
		}
	}

	/**
	 * The chain is cut off from its condition. A pushable sort at its bottom is taken out; what is
	 * left of the chain is the local set expression.
	 */
	private void splitSets(ISetExpression top) throws DSException {
		try {
			List sets = new ArrayList();
			IExpression node = top;
			// Follows the chain of set expressions from the top down; the last one found sits
			// right above the condition.
			while (node != null && ExpressionToolKit.isSetExp(node.expressionType())) {
				sets.add(node);
				node = ((ISetExpression) node).getExpression();
			}
			ISetExpression last = (ISetExpression) sets.get(sets.size() - 1);
			// Cuts the condition off the bottom set; it has already been split on its own.
			last.setExpression(null);
			if (ExpressionToolKit.isSortExp(last.expressionType()) && canPushDownSort((ISortExpression) last)) {
				pushSortExp = (ISortExpression) last;
				sets.remove(sets.size() - 1);
				// When the bottom sort is pushed, the set above it loses its link too. For
				// example, top → X → Sort → condition pushes Sort and leaves top → X local.
				if (sets.size() > 0)
					((ISetExpression) sets.get(sets.size() - 1)).setExpression(null);
			}
			localSetExp = sets.size() > 0 ? (IExpression) sets.get(0) : null;
		} catch (ConditionException e) {
			throw new DSException(2512, new Object[] { LOG_PREFIX + "can not split set expression" }, e);
		}
	}

	private static boolean isAnd(IExpression exp) {
		// A binary AND is not taken here, so it is never split but may still be pushed as a whole
		// through canPushDown.
		return ExpressionToolKit.isLogicExp(exp.expressionType()) && exp instanceof IMulti
				&& OperatorToolKit.isAnd(((ILogicExpression) exp).getOperator().operatorType());
	}

	/**
	 * Logic expressions are pushed when all their operands are; conditions are judged by
	 * treatConditionExpPushDown. Anything else stays local.
	 */
	protected boolean canPushDown(IExpression exp) throws DSException {
		if (exp == null)
			return false;
		int type = exp.expressionType();
		if (ExpressionToolKit.isLogicExp(type)) {
			// A NOT can be pushed when its one operand can.
			if (exp instanceof ISingle)
				return canPushDown(((ISingle) exp).getExpression());
			if (exp instanceof IMulti) {
				IExpression[] parts = ((IMulti) exp).getExpressions();
				for (int i = 0; i < parts.length; i++) {
					if (!canPushDown(parts[i]))
						return false;
				}
				// An n-ary logic expression with no operands is kept local.
				return parts.length > 0;
			}
			if (exp instanceof IBinary)
				return canPushDown(((IBinary) exp).getExpression1()) && canPushDown(((IBinary) exp).getExpression2());
			// A logic expression of any other shape is kept local.
			return false;
		}
		if (ExpressionToolKit.isConditionExp(type))
			return treatConditionExpPushDown((IConditionExpression) exp);
		return false;
	}

	/**
	 * A condition can be pushed when every operand is a server field, a formula the server can
	 * compute, a constant, a parameter or a list of these, and at least one operand is a field or
	 * formula. A time constant needs a value.
	 */
	protected boolean treatConditionExpPushDown(IConditionExpression exp) throws DSException {
		IExpression[] operands;
		// Takes the one, two or three operands of the condition; any other shape is not pushed.
		if (exp instanceof ISingle)
			operands = new IExpression[] { ((ISingle) exp).getExpression() };
		else if (exp instanceof IBinary)
			operands = new IExpression[] { ((IBinary) exp).getExpression1(), ((IBinary) exp).getExpression2() };
		else if (exp instanceof ITriple)
			operands = new IExpression[] { ((ITriple) exp).getExpression1(), ((ITriple) exp).getExpression2(),
					((ITriple) exp).getExpression3() };
		else
			return false;
		boolean hasField = false;
		for (int i = 0; i < operands.length; i++) {
			IExpression operand = operands[i];
			// Every operand must be a variable expression, so a nested condition or logic
			// expression as an operand makes the whole condition local.
			if (operand == null || !ExpressionToolKit.isVariableExp(operand.expressionType()))
				return false;
			int type = operand.expressionType();
			if (ExpressionToolKit.isReference(type) || ExpressionToolKit.isFormula(type)) {
				if (!isVarExpFieldPass1F((IVariableExpression) operand))
					return false;
				hasField = true;
			} else if (!isValueOperand((IVariableExpression) operand)) {
				return false;
			}
		}
		// A condition needs at least one field or formula. For example, 1 = 1 has only constants
		// and stays local.
		return hasField;
	}

	private boolean isValueOperand(IVariableExpression exp) throws DSException {
		int type = exp.expressionType();
		try {
			if (ExpressionToolKit.isConstant(type)) {
				IConstant constant = (IConstant) exp;
				// A constant can be pushed unless it is of a time type and has no value.
				return !(Types.isTimeType(constant.getDataType()) && constant.getValue() == null);
			}
			if (ExpressionToolKit.isParameter(type))
				return true;
			if (ExpressionToolKit.isVariableList(type)) {
				IVariableList list = (IVariableList) exp;
				// A list can be pushed when every item is a value; an empty list counts as one.
				for (int i = 0; i < list.size(); i++) {
					if (!isValueOperand(list.getVariableExp(i)))
						return false;
				}
				return true;
			}
		} catch (ConditionException e) {
			throw new DSException(2513, new Object[] { LOG_PREFIX + "ConditionException" }, e);
		}
		return false;
	}

	/**
	 * True for a reference to a field of the data source and for a formula that can be computed in
	 * the first pass and has a server text.
	 */
	protected boolean isVarExpFieldPass1F(IVariableExpression exp) throws DSException {
		try {
			// A name not found in the resource container is neither a field nor a formula that can
			// be pushed.
			if (!resource.containsIgnoreCase(exp.getName()))
				return false;
			if (ExpressionToolKit.isReference(exp.expressionType())) {
				// The same sequence of calls (containsIgnoreCase, getStringValue, then wasField,
				// wasComputedCol and getJAttribute) is repeated in fieldToSQL, which renders what
				// this check accepts.
				resource.getStringValue();
				if (!resource.wasField())
					return false;
				if (resource.wasComputedCol())
					return true;
				JAttribute field = resource.getJAttribute();
				// Apart from computed columns, only relational data fields are accepted, because
				// fieldToSQL can name only those.
				return field instanceof JRdbDataField;
			}
			if (ExpressionToolKit.isFormula(exp.expressionType())) {
				Object formula = resource.getResouceObject();
				if (!(formula instanceof JetUFormula) || !QueryTransform.isPass1Formula((JetUFormula) formula))
					return false;
				// A first-pass formula with empty or blank server text has nothing to render, so
				// it stays local.
				return !StringTools.isEmptyStringWithTrim(resource.getFormulaPushDownString());
			}
			return false;
		} catch (ConditionException e) {
			throw new DSException(2514, new Object[] { LOG_PREFIX + "ConditionException" }, e);
		}
	}

	private boolean canPushDownSort(ISortExpression sort) throws DSException {
		ISortInformation[] infos = getSortInformations(sort);
		if (infos == null || infos.length == 0)
			return false;
		for (int i = 0; i < infos.length; i++) {
			// Keys of sort type 0 are not checked, since getSQLSortString leaves them out. A sort
			// whose keys are all of type 0 is still taken as pushed, and getSQLSortString then
			// returns null.
			if (infos[i].getSortType() != 0 && !isVarExpFieldPass1F(infos[i].getReference()))
				return false;
		}
		return true;
	}

	/**
	 * The sort keys come from the sort operator's information: a single key, or each key of a
	 * collector in order. Any other kind of information gives null, so the sort stays local.
	 */
	private static ISortInformation[] getSortInformations(ISortExpression sort) {
		IOperatorInformation info = ((ISortOperator) sort.getOperator()).getOperatorInformation();
		if (info == null)
			return null;
		if (OperatorInfoToolkit.isSortInformation(info.informationType()))
			return new ISortInformation[] { (ISortInformation) info };
		if (OperatorInfoToolkit.isSortInformationCollector(info.informationType())) {
			ISortInformationCollector collector = (ISortInformationCollector) info;
			ISortInformation[] infos = new ISortInformation[collector.size()];
			for (int i = 0; i < infos.length; i++)
				infos[i] = collector.getSortInformation(i);
			return infos;
		}
		return null;
	}

	/**
	 * The part of the condition the server can not evaluate, or null when all of it is pushed.
	 */
	public IExpression getLocalConditionExpression() {
		return localConditionExp;
	}

	/**
	 * The set expressions that stay local, without their condition, or null when there are none.
	 */
	public IExpression getLocalSetExpression() {
		return localSetExp;
	}

	/**
	 * The pushed condition as SQL, the parts joined with AND; null when nothing is pushed.
	 */
	public String getSQLConditionString() throws DSException {
		// The text is built on the first call and cached, so later changes to pushFilterExps would
		// not show up.
		if (filterString == null) {
			if (pushFilterExps.size() < 1)
				return null;
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < pushFilterExps.size(); i++) {
				if (i > 0)
					buf.append(" AND ");
				String part = toSQL((IExpression) pushFilterExps.get(i));
				// Each part gets its own parentheses only when there are several. For example, [a
				// = 1, b > 2] gives "(a = 1) AND (b > 2)", and a single part is left bare.
				if (pushFilterExps.size() > 1)
					buf.append('(').append(part).append(')');
				else
					buf.append(part);
			}
			filterString = buf.toString();
		}
		return filterString;
	}

	/**
	 * The pushed sort as an ORDER BY list, for example "a ASC, b DESC"; null when nothing is
	 * pushed. Keys of sort type 0 are left out.
	 */
	public String getSQLSortString() throws DSException {
		if (sortString == null) {
			if (pushSortExp == null)
				return null;
			ISortInformation[] infos = getSortInformations(pushSortExp);
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < infos.length; i++) {
				int sortType = infos[i].getSortType();
				if (sortType == 0)
					continue;
				if (buf.length() > 0)
					buf.append(", ");
				buf.append(operandToSQL(infos[i].getReference()));
				// Sort type 1 renders as ASC and 2 as DESC; any other non-zero type is an error.
				if (sortType == 1)
					buf.append(" ASC");
				else if (sortType == 2)
					buf.append(" DESC");
				else
					throw new DSException(2515, new Object[] { LOG_PREFIX + "sort type error : " + sortType });
			}
			// When every key was left out the result is null, and it is not cached, so it is
			// rebuilt on each call.
			if (buf.length() < 1)
				return null;
			sortString = buf.toString();
		}
		return sortString;
	}

	/**
	 * No top N is pushed to the server, so there is no top N text: null.
	 */
	public String getSQLTopNString() throws DSException {
		return null;
	}

	private String toSQL(IExpression exp) throws DSException {
		int type = exp.expressionType();
		if (ExpressionToolKit.isLogicExp(type)) {
			int op = ((ILogicExpression) exp).getOperator().operatorType();
			if (exp instanceof ISingle)
				return "NOT (" + toSQL(((ISingle) exp).getExpression()) + ")";
			IExpression[] parts;
			if (exp instanceof IMulti)
				parts = ((IMulti) exp).getExpressions();
			else
				parts = new IExpression[] { ((IBinary) exp).getExpression1(), ((IBinary) exp).getExpression2() };
			// OR joins with " OR " and every other logic operator with " AND ". For example, OR(a
			// = 1, b = 2) gives "(a = 1 OR b = 2)".
			String join = OperatorToolKit.isOr(op) ? " OR " : " AND ";
			StringBuffer buf = new StringBuffer("(");
			for (int i = 0; i < parts.length; i++) {
				if (i > 0)
					buf.append(join);
				buf.append(toSQL(parts[i]));
			}
			return buf.append(')').toString();
		}
		if (ExpressionToolKit.isConditionExp(type))
			return conditionToSQL((IConditionExpression) exp);
		if (ExpressionToolKit.isVariableExp(type))
			return operandToSQL((IVariableExpression) exp);
		// Any other kind of expression has no server text and is reported as an error.
		throw new DSException(2516, new Object[] { LOG_PREFIX + "exp type error : " + type });
	}

	private String conditionToSQL(IConditionExpression exp) throws DSException {
		int op = exp.getOperator().operatorType();
		if (exp instanceof ISingle) {
			String operand = operandToSQL((IVariableExpression) ((ISingle) exp).getExpression());
			// A one-operand condition renders only IS NULL and IS NOT NULL, and any other operator
			// ends in the error below.
			if (op == OperatorTypes.ISNULL)
				return operand + " IS NULL";
			if (op == OperatorTypes.NOT_ISNULL)
				return operand + " IS NOT NULL";
		} else if (exp instanceof ITriple) {
			ITriple triple = (ITriple) exp;
			String text = operandToSQL((IVariableExpression) triple.getExpression1()) + " BETWEEN "
					+ operandToSQL((IVariableExpression) triple.getExpression2()) + " AND "
					+ operandToSQL((IVariableExpression) triple.getExpression3());
			// NOT BETWEEN renders as the BETWEEN text wrapped in NOT (...).
			if (op == OperatorTypes.BETWEEN)
				return text;
			if (op == OperatorTypes.NOT_BETWEEN)
				return "NOT (" + text + ")";
		} else if (exp instanceof IBinary) {
			IBinary binary = (IBinary) exp;
			String left = operandToSQL((IVariableExpression) binary.getExpression1());
			String right = operandToSQL((IVariableExpression) binary.getExpression2());
			switch (op) {
			case OperatorTypes.IN:
				// For IN and NOT IN, the right side is put in parentheses unless it already has
				// them.
				return left + " IN " + inList(right);
			case OperatorTypes.NOT_IN:
				return left + " NOT IN " + inList(right);
			case OperatorTypes.LIKE:
				return left + " LIKE " + right;
			case OperatorTypes.NOT_LIKE:
				return left + " NOT LIKE " + right;
			case OperatorTypes.EQUALS:
				return left + " = " + right;
			case OperatorTypes.NOT_EQUALS:
				return left + " <> " + right;
			case OperatorTypes.MORE_THAN:
				return left + " > " + right;
			case OperatorTypes.MORE_THAN_EUQALS:
				return left + " >= " + right;
			case OperatorTypes.LESS_THAN:
				return left + " < " + right;
			case OperatorTypes.LESS_THAN_EQUALS:
				return left + " <= " + right;
			default:
				break;
			}
		}
		// Every operator not handled above ends in this error, including a known operator used
		// with the wrong number of operands.
		throw new DSException(2517, new Object[] { LOG_PREFIX + "condition op type error : " + op });
	}

	private static String inList(String values) {
		// A list operand already renders as "(1, 2)" and is used as it is; any other text, such as
		// a parameter's value, is wrapped as "(…)".
		if (values.startsWith("(") && values.endsWith(")"))
			return values;
		return "(" + values + ")";
	}

	private String operandToSQL(IVariableExpression exp) throws DSException {
		int type = exp.expressionType();
		try {
			if (ExpressionToolKit.isReference(type) || ExpressionToolKit.isFormula(type))
				return fieldToSQL(exp);
			if (ExpressionToolKit.isParameter(type))
				return ((ParameterImpl) exp).getStringValue(true);
			if (ExpressionToolKit.isConstant(type)) {
				IConstant constant = (IConstant) exp;
				// A null constant renders as the keyword NULL, whatever its type.
				if (constant.isNull())
					return "NULL";
				// A time constant is converted to the server's date syntax, which depends on
				// supportInfo.
				if (Types.isTimeType(constant.getDataType()))
					return QueryTransform.convertDateString((Date) constant.getObjectValue(), constant.getDataType(),
							supportInfo);
				// A string constant is turned into a quoted server string by StringTools.
				if (Types.isStringType(constant.getDataType()))
					return StringTools.getSQLString4pushdownParser(constant.getValue());
				// Any other constant, for example a number, is used as its plain text value.
				return constant.getValue();
			}
			if (ExpressionToolKit.isVariableList(type)) {
				IVariableList list = (IVariableList) exp;
				StringBuffer buf = new StringBuffer("(");
				for (int i = 0; i < list.size(); i++) {
					if (i > 0)
						buf.append(", ");
					buf.append(operandToSQL(list.getVariableExp(i)));
				}
				return buf.append(')').toString();
			}
		} catch (ConditionException e) {
			throw new DSException(2518, new Object[] { LOG_PREFIX + "ConditionException" }, e);
		}
		throw new DSException(2519, new Object[] { LOG_PREFIX + "sub exp type error : " + type });
	}

	/**
	 * A field gives its qualified name in the data source, a computed column its expression and a
	 * formula its server text, both in parentheses.
	 */
	private String fieldToSQL(IVariableExpression exp) throws DSException, ConditionException {
		// Makes the same checks as isVarExpFieldPass1F, in the same order, but throws where that
		// method returns false, since a field reaching this point should have passed them.
		if (!resource.containsIgnoreCase(exp.getName()))
			throw new DSException(2534, new Object[] { "internal error, can not found " + exp.getName() + " in resource container" });
		if (ExpressionToolKit.isReference(exp.expressionType())) {
			resource.getStringValue();
			if (!resource.wasField())
				throw new DSException(2531, new Object[] { exp.getName() + " is not db field" });
			if (resource.wasComputedCol())
				return "(" + resource.getComputedColExp() + ")";
			JAttribute field = resource.getJAttribute();
			if (!(field instanceof JRdbDataField))
				throw new DSException(2532, new Object[] { exp.getName() + " not rdb data field" });
			// A relational field is rendered by NamingTools as its name in the data source of this
			// connection.
			return NamingTools.getDSName((RdbConnection) connection, (JRdbDataField) field);
		}
		// A formula's server text is wrapped in parentheses so that it binds as one operand next
		// to the operators it is joined with.
		return "(" + resource.getFormulaPushDownString() + ")";
	}
}
