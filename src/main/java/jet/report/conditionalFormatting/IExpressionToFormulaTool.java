/*
 * Turns a condition tree of data-engine expressions into a formula text string for conditional
 * formatting. The public Expression2String walks the tree recursively and dispatches on the node
 * kind: variables, multi-part logic, single boolean, binary comparison and triple (between) nodes.
 * Before a binary node is rendered, the data type of its right-hand constant or value list is set
 * from the left-hand field's SQL type. That type is looked up in the report scope, in
 * business-logic nodes or in crosstab aggregate fields. variableToString then formats each
 * constant according to that type, and operatorToString supplies the infix operator text.
 */
package jet.report.conditionalFormatting;

import com.mirevo.api.datatypes.Types;
import com.mirevo.util.JRLog;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.formula.Functions;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ResourceLocator;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

public class IExpressionToFormulaTool
{
	/**
	 * Non-greedy, so each match captures the text between one '[' and the next ']'; a crosstab
	 * name is read as successive bracket groups.
	 */
	private static final Pattern bracketPattern = Pattern.compile("\\[(.*?)\\]");
	
	/**
	 * Renders one leaf or value-list node; returns null for any other variable kind, which the
	 * caller concatenates as-is.
	 */
	private static String variableToString(IVariableExpression var) throws jet.dataengine.api.expression.ConditionException {
		if (ExpressionToolKit.isReference(var.expressionType())
				|| ExpressionToolKit.isDataContainerReference(var.expressionType())
				|| ExpressionToolKit.isFormula(var.expressionType())
				|| ExpressionToolKit.isDataContainerFormula(var.expressionType())
				|| ExpressionToolKit.isParameter(var.expressionType())) {
			// here all variable name should enclosed with "@".
			// Because the @ is reserved character for Formula parser
			// variable name contain (*) character need to wrap with @"xxx*xxx"
			return "@\"" + var.getName() + "\"";
		} else if (ExpressionToolKit.isConstant(var.expressionType())) {
			// if constant is a special field, return this field's
			// expression
			if (((IConstant) var).isSpecialField()) {
				// A special field is emitted by name, unquoted, so the formula engine evaluates it
				// rather than comparing against literal text.
				return ((IConstant) var).getName();
			}
			int dataType = var.getDataType();
			// The Functions helpers parse the constant's stored string and split it into numeric
			// parts, so the output is a constructor call that does not depend on a date text
			// format.
			Functions f = new Functions();
			DbDate date = null;
			DbTime time = null;
			DbTimestamp dbtimestamp = null;
			long day = 0;
			long month = 0;
			long year = 0;
			long hour = 0;
			long minute = 0;
			long second = 0;
			long nanoSecond = 0;
			// The branch follows the constant's data type, which the binary-expression code may
			// have just set from the compared field; a VARCHAR-typed value comes out quoted, a
			// DATE-typed one as todate(y,m,d).
			switch (dataType) {
			case java.sql.Types.TIMESTAMP:
				dbtimestamp = f.ToDateTime(new DbChar(((IConstant) var).getValue()));
				dbtimestamp.toString();
				day = f.Day(dbtimestamp).value;
				year = f.Year(dbtimestamp).value;
				month = f.Month(dbtimestamp).value;
				hour = f.Hour(dbtimestamp).value;
				minute = f.Minute(dbtimestamp).value;
				second = f.Second(dbtimestamp).value;
				nanoSecond = dbtimestamp.getNanos();
				return "todatetime(" + year + "," + month + "," + day + "," +
					hour + "," + minute + "," + second + "," + nanoSecond + ")";
			case java.sql.Types.DATE:
				date = f.ToDate(new DbChar(((IConstant) var).getValue()));
				day = f.Day(date).value;
				year = f.Year(date).value;
				month = f.Month(date).value;
				return "todate(" + year + "," + month + "," + day + ")";
			case java.sql.Types.TIME:
				time = f.ToTime(new DbChar(((IConstant) var).getValue()));
				hour = f.Hour(time).value;
				minute = f.Minute(time).value;
				second = f.Second(time).value;
				return "totime(" + hour + "," + minute + "," + second + ")";
			case java.sql.Types.VARCHAR:
				return Expression2String(((IConstant) var).getValue());
			}
			// Types without a case here, such as numbers, are emitted as the raw stored text with
			// no quoting.
			return ((IConstant) var).getValue();
        } else if (ExpressionToolKit.isVariableList(var.expressionType())) {
            // Each element is rendered recursively and joined with commas; for example the
            // constants 1 and 2 give "[1,2]".
            IVariableList varList = (IVariableList) var;
            String temp = "";
            for(int i = 0; i < varList.size(); i++) {
                temp += variableToString(varList.getVariableExp(i)) + ",";
            }
            // Drops the trailing comma appended by the loop.
            temp = temp.substring(0, temp.length() - 1);
            return "[" + temp + "]";
        } else {
			return null;
		}
	}

	/**
	 * Quotes a string literal for the formula parser, choosing a quote character that does not
	 * appear in the text.
	 */
	private static String Expression2String(String str) {
		if (str == null) {
			// A null value becomes an empty quoted string rather than the word null.
			return "\"\"";
		}
		String result = "\"";
		int single = str.indexOf("'");
		int dub = str.indexOf("\"");
		if (single < 0 && dub < 0) {
			return "\"" + str + "\"";
		} else if (single < 0) {
			return "'" + str + "'";
		} else if (dub < 0) {
			return "\"" + str + "\"";
		} else {
			// Both quote kinds occur, so each double quote closes the literal, appends '"' and
			// reopens it; a"b'c becomes "a" + '"' + "b'c".
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if (c == '"') {
					result += "\" + \'\"\' + \"";
				} else {
					result += c;
				}
			}
			return result + "\"";
		}
	}

	/**
	 * Recursive entry point; universe, report path and name, formatable, blLevel and locale are
	 * only used to resolve field types for binary comparisons and are passed unchanged to every
	 * nested call.
	 */
	public static String Expression2String(IExpression exp, JetUUniverse universe, String reportPath, String reportName, ConditionalFormatable formatable, int blLevel, String locale)
			throws jet.dataengine.api.expression.ConditionException
	{
		String result = "";
		if (ExpressionToolKit.isVariableExp(exp.expressionType())) // Variable
		{
			return variableToString((IVariableExpression) exp);
		} else if (ExpressionToolKit.isMultiLogicExp(exp.expressionType())) // MultiLogicExpression
		{
			IMultiLogicExpression mle = (IMultiLogicExpression) exp;
			ITupleOperator opr = mle.getOperator();
			IExpression[] exps = mle.getExpressions();
			// Operands are joined with the node's single operator inside one pair of parentheses;
			// for a, b, c joined by the operator rendered as " && ", the result is "( a && b &&
			// c)".
			result = "( " + Expression2String(exps[0], universe, reportPath, reportName, formatable, blLevel, locale);
			for (int i = 1; i < exps.length; i++) {
				result += operatorToString(opr.operatorType());
				// Every operand after the first is cast to a tuple expression to read its
				// operator; a negated operand is rendered as " !(inner)" from its inner
				// expression.
				int type = ((ITupleExpression) exps[i]).getOperator().operatorType();
				if (type == 290455553) { // logical not
					ISingleLogicExpression sle = (ISingleLogicExpression) exps[i];
					result += " !(" + Expression2String(sle.getExpression(), universe, reportPath, reportName, formatable, blLevel, locale) + ")";
				} else {
					result += Expression2String(exps[i], universe, reportPath, reportName, formatable, blLevel, locale);
				}
			}
			return result + ")";
		} else if (ExpressionToolKit.isSingleExp(exp.expressionType())) // Logic
																		// Single
																		// Expression
		{
			ISingleBooleanExpression sbe = (ISingleBooleanExpression) exp;
			String leftStr = Expression2String(sbe.getExpression(), universe, reportPath, reportName, formatable, blLevel, locale);
			// Operators not listed here leave the switch, so the node falls through to the
			// unsupported-type result at the end of the method.
			switch (sbe.getOperator().operatorType()) {
			case 290455553:
				return "!(" + leftStr + ")";
			case 288358401:
				return "isnull(" + leftStr + ")";
			case 288358402:
				return "notnull(" + leftStr + ")";
			}

		} else if (ExpressionToolKit.isBinaryExp(exp.expressionType())) // Binary
																		// Expression

		{
			String opStr = "";
			String right = "";

			IBinaryBooleanExpression bbe = (IBinaryBooleanExpression) exp;// SimpleExpression
			int type1 = bbe.getExpression1().expressionType();// Reference...

			int type2 = bbe.getExpression2().expressionType();// Constant or
																// VariableList
			if (ExpressionToolKit.isConstant(type2) || ExpressionToolKit.isVariableList(type2)) {
				// Only when the left side is a field, formula or parameter is its type resolved
				// and pushed onto the right side; the right side must already be a constant or
				// value list.
				if (ExpressionToolKit.isReference(type1) || ExpressionToolKit.isDataContainerReference(type1) || ExpressionToolKit.isFormula(type1) || ExpressionToolKit.isDataContainerFormula(type1) || ExpressionToolKit.isParameter(type1)) {
					
					String fName = ((IVariableExpression) bbe.getExpression1()).getName();
					int sqlType = 0;
					
					// True means fName is a qualified business-logic display name, resolved
					// through BLNode lookup below instead of the report scope.
					boolean qualifiedName = false;
					// set when the data type of the right side is already resolved from the crosstab
					boolean isCTAggField = false;
					IVariableExpression var = (IVariableExpression) bbe.getExpression1();
					int type3 = var.expressionType();
					if (ExpressionToolKit.isFormula(type3) || ExpressionToolKit.isDataContainerFormula(type3)) {
						// Inside a crosstab, the left side of a summary formula is not a formula
						// name, so the qualified-name flag from the formula itself is ignored.
						if(formatable instanceof JetRptCTCrossTab) {
							//外表达式公式中Summary(summaryFunc,[@"Formula"],..)时,[@"Formula"]不是公式名,用不到执行下面语句，
							// 添加qualifiedName = false的条件(summaryFunc:SumOfGrandTotal,SumOfTotal)
							qualifiedName = false;
						} else {
							qualifiedName = ((IFormula)var).isQualifyName();
						}
					} else if (ExpressionToolKit.isReference(type3) || ExpressionToolKit.isDataContainerReference(type3)) {
						qualifiedName = ((IReference)var).isQualifyName();
					}
					
					// A crosstab-qualified name resets the flag; the branches below may set it
					// again or replace fName with a concrete column name.
					if(ReportTools.isCrosstabQualifyName(fName)){
						
						qualifiedName = false;
						// The formatable is taken to be a report object whose parent is the
						// crosstab that owns the aggregate fields searched below.
						JetRptCTCrossTab ct = (JetRptCTCrossTab)((JetRptObject)formatable).getParent();
						Matcher m = bracketPattern.matcher(fName);
						int i = 0;
						String ydim = null;
						String xdim = null;
						String index = null;
						String[] ydims = {};
						String[] xdims = {};
						// Groups are read in order as row dimensions, column dimensions and
						// aggregate index; for [Region.City][Year][2], ydims has 2 parts, xdims 1
						// and index is "2".
						while (m.find()) {
							if(i==0){
								ydim = m.group(1);
							}else if(i==1){
								xdim = m.group(1);
							}else if(i==2){
								index = m.group(1);
							}
							i++;
						}
						ydims = ydim.isEmpty() ? new String[0] : ydim.split("\\.");
						xdims = xdim.isEmpty() ? new String[0] : xdim.split("\\.");
						// A blank index group means no aggregate is addressed, and the name is
						// resolved to a dimension field instead.
						if(index.trim().length() == 0){
							index = null;
						}
						if(index != null){
							int findex = Integer.parseInt(index);
							Vector<?> children = ct.getChildren();
							for (int j = 0; j < children.size(); j++) {
								if(children.get(j) instanceof JetRptCTAggField){
									JetRptCTAggField agg = (JetRptCTAggField)children.get(j);
									// An aggregate matches when its row depth, column depth and
									// index equal the dimension part counts and the parsed index;
									// only the first match is used, because of the break.
									if(agg.ydepth.get() == ydims.length && agg.xdepth.get() == xdims.length && agg.index.get() == findex){
										if(agg instanceof JetRptCTAggSpecialField){
											((IConstant)bbe.getExpression2()).setDataType(3);// for special type i.e sumOfGrandTotal
											isCTAggField = true;
										}else{
											// Either the right side's type is set directly and
											// lookup is skipped (isCTAggField), or fName and
											// qualifiedName are redirected so the lookup below
											// resolves the aggregated column.
											if(agg.getUseTypeValue() == CTSumFldInfo.USE_CTF_DIRECTLY){
												JetRptAbstractFormula f = new ResourceLocator(universe, ct).getRptCTFormulaByDisplayName(agg.getUsedCTFName());
												((IConstant)bbe.getExpression2()).setDataType(f.getJetUFormula().getSqlType());
												isCTAggField = true;
											}else if(agg.getUseTypeValue() == CTSumFldInfo.USE_MEASURE_DIRECTLY){										
												fName = agg.blColumnName.get();
												qualifiedName = true;
											}else if(agg.getUseTypeValue() == CTSumFldInfo.USE_FIELDNAME_FUNCTION){
												String function = agg.aggFunc.get();												
												if(function.equalsIgnoreCase("Maximum") || function.equalsIgnoreCase("Minimum")){
													// Maximum and Minimum keep their source column's
													// type, so the business-logic column name is used at
													// blLevel 2 and the plain column name otherwise.
													if (blLevel == 2){// for BL reference Column
														fName = agg.blColumnName.get();
														qualifiedName = true;
													}else{
														fName = agg.columnName.get();
													}
												}else{
													((IConstant)bbe.getExpression2()).setDataType(3);// for aggregates other than Maximum/Minimum
													isCTAggField = true;
												}	
											}
										}
										break;
									}
								}
							}
							
						}else if(xdim.trim().length() == 0){
							// With no column dimensions, the last dotted part of the row
							// dimensions names the field; for Region.City that is City.
							String[] ydimParts = ydim.split("\\.");
							fName = ydimParts[ydimParts.length - 1];
						}else{
							// Otherwise the last column dimension, trimmed, names the field.
							fName = xdims[xdims.length - 1].trim();
						}
					}
					
					if(!isCTAggField){
						if (! qualifiedName) {
							// Resolves the unqualified name in the report scope; when nothing is
							// found, the right side keeps its existing data type.
							JetUResourceEntity entity = (new Scope(formatable.getRptReport() , universe, reportPath, reportName, locale, blLevel)).getResourceEntity(fName, false);
							
							if (entity != null) {
								if (entity instanceof JetUDBField) {
									sqlType = ((JetUDBField)entity).getSqlType();
								}else if(entity instanceof JetUFmlQueryField){									
									sqlType = ((JetUFmlQueryField)entity).getSqlType();
								}else if(entity instanceof JetUFormula){
									sqlType = ((JetUFormula)entity).getSqlType();
								}else if(entity instanceof JetUParameter){
									sqlType = entity.getColDesc().getSqlType();
								}else{
									// An unrecognised entity leaves sqlType at 0, which is still
									// converted and applied to the right side below.
									if(JRLog.isTrace(5)){
										JRLog.trace(5, "Unknow resource type of field:" + fName + ",class="+entity.getClass());
									}
								}
								if (ExpressionToolKit.isConstant(type2)) {
									((IConstant) bbe.getExpression2()).setDataType(Types.sqlTypeToType(sqlType));
								} else if (ExpressionToolKit.isVariableList(type2)) {
									IVariableList varList = (IVariableList) bbe.getExpression2();
									// Every element of a value list gets the same type, so in-list
									// members are quoted or converted the same way as a single
									// constant.
									for(int i=0; i<varList.size(); i++) {
										IVariableExpression tempExp = varList.getVariableExp(i);
										tempExp.setDataType(Types.sqlTypeToType(sqlType));
									}
								}
							}
						} else {
							// For qualified names, the type comes from the data-set logic for the
							// matching DataElementInfo; when no such node exists, sqlType stays 0
							// and is still applied.
							Scope scope = new Scope(formatable.getRptReport() , universe, reportPath, reportName, locale, blLevel); 
							BLNode node = scope.getBLNodeByQualifiedDisplayName(fName);
							if (node != null && node instanceof DataElementInfo) {
								sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, scope, (DataElementInfo) node);
							}
							if (ExpressionToolKit.isConstant(type2)) {
								((IConstant) bbe.getExpression2()).setDataType(Types.sqlTypeToType(sqlType));
							} else if (ExpressionToolKit.isVariableList(type2)) {
								IVariableList varList = (IVariableList) bbe.getExpression2();
								for(int i=0; i<varList.size(); i++) {
									IVariableExpression tempExp = varList.getVariableExp(i);
									tempExp.setDataType(Types.sqlTypeToType(sqlType));
								}
							}
						}
					}
					
				} else if (ExpressionToolKit.isVariableExp(bbe.getExpression1().expressionType())
						&& ExpressionToolKit.isVariableExp(bbe.getExpression2().expressionType())) {
					
					// A special field compared with a constant fixes the constant's type by the
					// field's name, except for the operators rendered as in and notin.
					if (ExpressionToolKit.isConstant(bbe.getExpression1().expressionType())) {
						IConstant con = (IConstant) bbe.getExpression1();
						if (con.isSpecialField()) {
							// not for "in" / "notin"
							if (bbe.getOperator().operatorType() != 556793857
									&& bbe.getOperator().operatorType() != 556793858) {
								if (con.getName().equalsIgnoreCase("pagenumber")) {
									((IVariableExpression) bbe.getExpression2()).setDataType(java.sql.Types.INTEGER);
								} else if (con.getName().equalsIgnoreCase("username")) {
									((IVariableExpression) bbe.getExpression2()).setDataType(java.sql.Types.VARCHAR);
								}
							}
						}
					}
				} else {
					// Any other left-side kind paired with a constant or list right side is
					// rejected here.
					throw new RuntimeException("Expression error : " + bbe.toExpString());
				}
			}
			// Rendering must come after the type resolution above, because variableToString
			// formats constants by the data type just set on them.
			String leftStr = Expression2String(bbe.getExpression1(), universe, reportPath, reportName, formatable, blLevel, locale);
			right = Expression2String(bbe.getExpression2(), universe, reportPath, reportName, formatable, blLevel, locale);
			opStr = operatorToString(bbe.getOperator().operatorType());
			return leftStr + opStr + right;

		} else if (ExpressionToolKit.isTripleExp(exp.expressionType())) {
			// The first sub-expression is the tested value and the second and third are the
			// bounds, rendered as "x between(lo,hi)".
			ITripleTupleExpression tte = (ITripleTupleExpression) exp;
			String middle = Expression2String(tte.getExpression1(), universe, reportPath, reportName, formatable, blLevel, locale);
			String first = Expression2String(tte.getExpression2(), universe, reportPath, reportName, formatable, blLevel, locale);
			String last = Expression2String(tte.getExpression3(), universe, reportPath, reportName, formatable, blLevel, locale);

			// Only The BETWEEN Operator Was Implemented
			String option = middle + " between(" + first + "," + last + ")";
			int opr = tte.getOperator().operatorType();
			// One operator code yields the plain between test and the other its negation; any
			// other code yields a placeholder string instead of an exception.
			if (opr == 1093664769) {
				return option;
			} else if (opr == 1093664770) {
				return "!(" + option + ")";
			} else {
				return "<triple not implemented>";
			}
		}

		// Reached by unsupported node kinds and by single-boolean nodes whose operator is not
		// handled above.
		if (JRLog.isError(2)) {
			JRLog.error(2, "[ConditionalFormatting] Find not supported IExpression :" + exp.expressionType());
		}
		return "<unspported expression type>";
	}

	/**
	 * Maps an operator code to infix text with surrounding spaces, so callers concatenate operands
	 * without adding their own spacing.
	 */
	private static String operatorToString(int operatorType) {
		switch (operatorType) {
		case 556793857:
			return " in ";
		case 556793858:
			return " notin ";
		case 556793872:
			return " == ";
		case 556793888:
			return " != ";
		case 556793920:
			return " > ";
		case 556793984:
			return " >= ";
		case 556794112:
			return " < ";
		case 556794368:
			return " <= ";
		case -2125463550:
			return " && ";
		case -2125463548:
			return " || ";
		case 556793860:
			return " like ";
		case 556793864:
			return " notlike ";
		default:
			// An unknown code is logged and a placeholder is put into the formula text; no
			// exception is thrown.
			if (JRLog.isError(2)) {
				JRLog.error(2, "[ConditionalFormatting] Find not supported Operator :" + operatorType);
			}
			return "<unspported operator type>";
		}
	}
}
