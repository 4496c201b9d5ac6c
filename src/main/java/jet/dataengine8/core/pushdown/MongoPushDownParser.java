/*
 * Translates pushed-down filter and sort expressions into Mongo-style query text, on top of the
 * ExpPushDownParser base. getSQLConditionString sends each pushed filter expression to
 * expressionFilterString. That method routes logic, condition and operand nodes to builders that
 * each return a text fragment. A "not" flag passes through the builders, so negation is turned
 * into flipped operators and De Morgan swaps instead of a wrapping $not. Two sentinel results,
 * "{}" (always true) and "{\"\":false}" (never true), let the AND/OR builders drop or
 * short-circuit constant branches. The filter and sort results are cached in the inherited
 * filterString and sortString fields, so the first successful call fixes the answer.
 */
package jet.dataengine8.core.pushdown;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.ConstantFilter;
import com.mirevo.dataservice.expression.variable.ParameterImpl;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IConditionExpression;
import jet.dataengine.api.expression.tuple.ILogicExpression;
import jet.dataengine.api.expression.tuple.IMultiTupleExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.querybuilder.info.NamingTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.universe.JetUSupportInfo;

import toolkit.db.mongo.ExpressionUtil;

public class MongoPushDownParser
  extends ExpPushDownParser
{
  public static final String LEFT_PAREN = "(";
  public static final String RIGHT_PAREN = ")";
  public static final String LEFT_BRACKET = "[";
  public static final String RIGHT_BRACKET = "]";
  public static final String LEFT_BRACE = "{";
  public static final String RIGHT_BRACE = "}";
  public static final String SPACE = " ";
  public static final String QUOTE = "\"";
  public static final String COMMA = ",";
  private static final String IS_NULL = "IS NULL";
  private static final String IS_NOT_NULL = "IS NOT NULL";
  private static final String COLON = ":";
  public static final String AND = "$and:";
  public static final String OR = "$or:";
  private static final String NOT_OP = "$not:";
  private static final String EMPTY = "";
  private static final String NE_OP = "$ne:";
  private static final String LT_OP = "$lt:";
  private static final String LTE_OP = "$lte:";
  private static final String GTE_OP = "$gte:";
  private static final String GT_OP = "$gt:";
  private static final String IN_OP = "$in:";
  private static final String NIN_OP = "$nin:";
  private static final String EMPTY_VALUE = "";
  private static final String BETWEEN = "BETWEEN";
  /**
   * Sentinel for a condition that always holds; the builders compare fragments against this same
   * literal text, so any change here must be matched in every comparison.
   */
  private static final String EMPTY_OBJECT = "{}";
  /**
   * Sentinel for a condition that never holds; once it appears in an AND chain, the whole result
   * becomes this text.
   */
  private static final String FALSE_CONDITION = "{\"\":false}";
  
  public static final String DATE = "$date:";
  public static final String DATE_LONG = "$numberLong:";
  
  protected MongoPushDownParser(ResourceContainer resource, JDSConnection connection, JetUSupportInfo supportInfo)
    throws DSException
  {
    super(resource, connection, supportInfo);
  }
  
  /**
   * Adds Mongo-specific limits on top of the base check. Single-operand expressions are never
   * pushed. A binary condition over two variables is pushed unless both operands pass
   * isVarExpFieldPass1F. A triple condition over three variables is pushed when at most one
   * passes. Any other shape, such as a binary condition with a non-variable operand, returns
   * false.
   */
  @Override
  protected boolean treatConditionExpPushDown(IConditionExpression exp)
    throws DSException
  {
    boolean canPushDown = super.treatConditionExpPushDown(exp);
    if (!canPushDown) {
      return canPushDown;
    }
    if (ExpressionToolKit.isSingleExp(exp.expressionType())) {
      return false;
    }
    if (ExpressionToolKit.isBinaryExp(exp.expressionType()))
    {
      IBinary binary = (IBinary)exp;
      IExpression exp1 = binary.getExpression1();
      IExpression exp2 = binary.getExpression2();
      if ((ExpressionToolKit.isVariableExp(exp1.expressionType())) && 
        (ExpressionToolKit.isVariableExp(exp2.expressionType())))
      {
        // Example: with a field on both sides, both calls return true, so canPushDown is false.
        canPushDown = (!isVarExpFieldPass1F((IVariableExpression)exp1)) || (!isVarExpFieldPass1F((IVariableExpression)exp2));
        return canPushDown;
      }
    }
    else if (ExpressionToolKit.isTripleExp(exp.expressionType()))
    {
      ITriple triple = (ITriple)exp;
      IExpression exp1 = triple.getExpression1();
      IExpression exp2 = triple.getExpression2();
      IExpression exp3 = triple.getExpression3();
      if ((ExpressionToolKit.isVariableExp(exp1.expressionType())) && 
        (ExpressionToolKit.isVariableExp(exp2.expressionType())) && 
        (ExpressionToolKit.isVariableExp(exp3.expressionType())))
      {
        int allCount = 0;
        if (isVarExpFieldPass1F((IVariableExpression)exp1)) {
          allCount++;
        }
        if (isVarExpFieldPass1F((IVariableExpression)exp2)) {
          allCount++;
        }
        if (isVarExpFieldPass1F((IVariableExpression)exp3)) {
          allCount++;
        }
        // Example: BETWEEN with a field operand and two constant bounds gives allCount 1, so it is
        // pushed; two field operands give 2 and block it.
        if (allCount > 1) {
          return false;
        }
        return true;
      }
    }
    return false;
  }
  
  @Override
  public String getSQLConditionString()
    throws DSException
  {
    // filterString is built once and reused; an empty push list returns null without caching, so
    // it is checked again on the next call.
    if (this.filterString == null)
    {
      if (this.pushFilterExps.size() < 1) {
        return null;
      }
      if (this.pushFilterExps.size() == 1) {
        // A single expression is returned as built, sentinels included; only the multi-expression
        // path drops "{}" parts.
        this.filterString = expressionFilterString((IExpression)this.pushFilterExps.get(0));
      } else {
        this.filterString = filterString(this.pushFilterExps);
      }
    }
    return this.filterString;
  }
  
  /**
   * Renders every pushed expression and drops the always-true "{}" parts. It returns null if
   * nothing is left, the one fragment if one is left, and otherwise an $and of the rest.
   */
  private String filterString(List exps)
    throws DSException
  {
    int count = exps.size();
    List gatherList = new ArrayList();
    String[] filterPart = null;
    for (int i = 0; i < count; i++)
    {
      String partName = expressionFilterString((IExpression)exps.get(i));
      if (!partName.equalsIgnoreCase("{}")) {
        gatherList.add(partName);
      }
    }
    if (gatherList.size() < 1) {
      return null;
    }
    if (gatherList.size() == 1) {
      return (String)gatherList.get(0);
    }
    filterPart = (String[])gatherList.toArray(new String[0]);
    return combineAnd(filterPart);
  }
  
  private String combineAnd(String[] filterPart)
  {
    // Builds "{$and:[a , b]}". Example: parts "{x:1}" and "{y:2}" give "{$and:[{x:1} , {y:2}]}".
    // If any part is the never-true sentinel, the sentinel is returned in place of the array.
    StringBuffer buf = new StringBuffer();
    buf.append("$and:");
    buf.append("[");
    for (int i = 0; i < filterPart.length; i++) {
      if (!filterPart[i].equalsIgnoreCase("{}"))
      {
        if (filterPart[i].equalsIgnoreCase("{\"\":false}")) {
          return "{\"\":false}";
        }
        buf.append(filterPart[i]);
        if (i < filterPart.length - 1)
        {
          buf.append(" ");
          buf.append(",");
          buf.append(" ");
        }
      }
    }
    buf.append("]");
    return "{" + buf.toString() + "}";
  }
  
  /**
   * Central dispatcher used by every builder: variable operands become field, constant or list
   * text; logic nodes become $and/$or/negations; conditions become operator objects. Any other
   * expression type fails with code 2520.
   */
  private String expressionFilterString(IExpression exp)
    throws DSException
  {
    if (ExpressionToolKit.isVariableExp(exp.expressionType())) {
      return operandToString(exp);
    }
    if (ExpressionToolKit.isLogicExp(exp.expressionType())) {
      return logicExpressionToFilter((ILogicExpression)exp);
    }
    if (ExpressionToolKit.isConditionExp(exp.expressionType())) {
      return conditionToFilter((IConditionExpression)exp);
    }
    throw new DSException(2520, new Object[] { "local condition exp type error : " + exp.expressionType() });
  }
  
  private String conditionToFilter(IConditionExpression exp)
    throws DSException
  {
    if (ExpressionToolKit.isBinaryConditionExp(exp.expressionType())) {
      return binaryConditionToFilter((IBinaryConditionExpression)exp);
    }
    if (ExpressionToolKit.isTripleConditonExp(exp.expressionType())) {
      return tripleConditionToFilter((ITripleConditionExpression)exp);
    }
    throw new DSException(2521, new Object[] { "condition exp type error : " + exp.expressionType() });
  }
  
  private String tripleConditionToFilter(ITripleConditionExpression exp)
    throws DSException
  {
    return tripleConditionFilter(exp, false);
  }
  
  /**
   * The not flag asks for the negated form. Negated BETWEEN and plain NOT BETWEEN share the $or
   * branch, and the reverse pair shares the $and branch. The field text ends in ":" for
   * references, so "{name:{$gte:lo}}" follows directly. Both bounds are inclusive: BETWEEN uses
   * $gte and $lte, NOT BETWEEN $lt and $gt. Any other operator fails with 2522.
   */
  private String tripleConditionFilter(ITripleConditionExpression exp, boolean not)
    throws DSException
  {
    IOperator op = exp.getOperator();
    StringBuffer buf = new StringBuffer();
    // The left operand is rendered once and reused for both bounds. Example: a BETWEEN 1 AND 5
    // with field text "a:" gives " {$and:[{a:{$gte:1}},{a:{$lte:5}}]}", with the leading space
    // from the next line.
    String leftField = expressionFilterString(exp.getExpression1());
    buf.append(" ");
    if (((OperatorToolKit.isBetween(op.operatorType())) && (!not)) || ((OperatorToolKit.isNotBetween(op.operatorType())) && (not)))
    {
      buf.append("{");
      buf.append("$and:");
      buf.append("[");
      
      buf.append("{");
      buf.append(leftField);
      buf.append("{");
      buf.append("$gte:");
      buf.append(expressionFilterString(exp.getExpression2()));
      buf.append("}");
      buf.append("}");
      buf.append(",");
      
      buf.append("{");
      buf.append(leftField);
      buf.append("{");
      buf.append("$lte:");
      buf.append(expressionFilterString(exp.getExpression3()));
      buf.append("}");
      buf.append("}");
      
      buf.append("]");
      buf.append("}");
    }
    else if (((OperatorToolKit.isBetween(op.operatorType())) && (not)) || ((OperatorToolKit.isNotBetween(op.operatorType())) && (!not)))
    {
      buf.append("{");
      buf.append("$or:");
      buf.append("[");
      
      buf.append("{");
      buf.append(leftField);
      buf.append("{");
      buf.append("$lt:");
      buf.append(expressionFilterString(exp.getExpression2()));
      buf.append("}");
      buf.append("}");
      buf.append(",");
      
      buf.append("{");
      buf.append(leftField);
      buf.append("{");
      buf.append("$gt:");
      buf.append(expressionFilterString(exp.getExpression3()));
      buf.append("}");
      buf.append("}");
      
      buf.append("]");
      buf.append("}");
    }
    else
    {
      throw new DSException(2522, new Object[] { "triple condition op type error : " + op.operatorType() });
    }
    return buf.toString();
  }
  
  private String binaryConditionToFilter(IBinaryConditionExpression exp)
    throws DSException
  {
    return binaryConditionFilter(exp, false);
  }
  
  /**
   * Chooses the field side and writes "{field {op: value}}". With no field on either side, the
   * condition is evaluated as a constant and becomes a sentinel. When the field sits on the right,
   * range operators are mirrored, so 5 > a is emitted as {a: {$lt: 5}}.
   */
  private String binaryConditionFilter(IBinaryConditionExpression exp, boolean not)
    throws DSException
  {
    IOperator op = exp.getOperator();
    StringBuffer buf = new StringBuffer();
    
    boolean isLeftField = false;
    boolean isRightField = false;
    
    IExpression exp1 = exp.getExpression1();
    if ((ExpressionToolKit.isVariableExp(exp1.expressionType())) && 
      (isVarExpFieldPass1F((IVariableExpression)exp1))) {
      isLeftField = true;
    }
    IExpression exp2 = exp.getExpression2();
    // The left side wins: the right side is treated as the field only when the left side is not
    // one.
    if ((!isLeftField) && 
      (ExpressionToolKit.isVariableExp(exp2.expressionType())) && 
      (isVarExpFieldPass1F((IVariableExpression)exp2))) {
      isRightField = true;
    }
    if ((!isLeftField) && (!isRightField))
    {
      // Neither side is a field, so ConstantFilter evaluates the condition now. Example: 1 = 1
      // with not false gives true, so the result is "{}"; the same condition with not true gives
      // the never-true sentinel.
      ConstantFilter pushParser = new ConstantFilter(exp);
      boolean result = pushParser.filter();
      if (((result) && (!not)) || ((!result) && (not))) {
        return "{}";
      }
      return "{\"\":false}";
    }
    // fieldToString ends reference names with ":", so the field text runs straight into the
    // operator object or value.
    buf.append("{");
    if (isLeftField) {
      buf.append(expressionFilterString(exp1));
    } else {
      buf.append(expressionFilterString(exp2));
    }
    buf.append(" ");
    
    // Tracks whether an inner "{" was opened, so the closing braces at the end stay balanced.
    boolean appendRightBrace = true;
    // these four operator types open their operator object only when they need one
    if ((op.operatorType() != OperatorTypes.LIKE) && (op.operatorType() != OperatorTypes.NOT_LIKE) && (op.operatorType() != OperatorTypes.EQUALS) && (op.operatorType() != OperatorTypes.NOT_EQUALS)) {
      buf.append("{");
    }
    switch (op.operatorType())
    {
    // IN and NOT_IN swap $in and $nin when negated.
    case OperatorTypes.IN: 
      if (not) {
        buf.append("$nin:");
      } else {
        buf.append("$in:");
      }
      break;
    case OperatorTypes.NOT_IN: 
      if (not) {
        buf.append("$in:");
      } else {
        buf.append("$nin:");
      }
      break;
    // Plain LIKE writes the transformed pattern directly after the field with no operator object;
    // negated LIKE wraps the pattern in {$not: ...}. NOT_LIKE is the mirror case.
    case OperatorTypes.LIKE: 
      if (not)
      {
        buf.append("{");
        buf.append("$not:");
      }
      else
      {
        appendRightBrace = false;
      }
      break;
    case OperatorTypes.NOT_LIKE: 
      if (!not)
      {
        buf.append("{");
        buf.append("$not:");
      }
      else
      {
        appendRightBrace = false;
      }
      break;
    // Plain equality writes the value directly, for example {a: 5}; negated equality becomes {a:
    // {$ne: 5}}. NOT_EQUALS mirrors this.
    case OperatorTypes.EQUALS: 
      if (not)
      {
        buf.append("{");
        buf.append("$ne:");
      }
      else
      {
        buf.append("");
        appendRightBrace = false;
      }
      break;
    case OperatorTypes.NOT_EQUALS: 
      if (not)
      {
        buf.append("");
        appendRightBrace = false;
      }
      else
      {
        buf.append("{");
        buf.append("$ne:");
      }
      break;
    // Traced: a > 5 gives $gt; 5 > a, with the field on the right, gives $lt; NOT (a > 5) gives
    // $lte; NOT (5 > a) gives $gte. The three cases below follow the same two-way flip.
    case OperatorTypes.MORE_THAN: 
      if (not)
      {
        if (isLeftField) {
          buf.append("$lte:");
        } else {
          buf.append("$gte:");
        }
      }
      else
      {
        if (isLeftField) {
          buf.append("$gt:");
        } else {
          buf.append("$lt:");
        }
      }
      break;
    case OperatorTypes.MORE_THAN_EUQALS: 
      if (not)
      {
        if (isLeftField) {
          buf.append("$lt:");
        } else {
          buf.append("$gt:");
        }
      }
      else
      {
        if (isLeftField) {
          buf.append("$gte:");
        } else {
          buf.append("$lte:");
        }
      }
      break;
    case OperatorTypes.LESS_THAN: 
      if (not)
      {
        if (isLeftField) {
          buf.append("$gte:");
        } else {
          buf.append("$lte:");
        }
      }
      else
      {
        if (isLeftField) {
          buf.append("$lt:");
        } else {
          buf.append("$gt:");
        }
      }
      break;
    case OperatorTypes.LESS_THAN_EQUALS: 
      if (not)
      {
        if (isLeftField) {
          buf.append("$gt:");
        } else {
          buf.append("$lt:");
        }
      }
      else
      {
        if (isLeftField) {
          buf.append("$lte:");
        } else {
          buf.append("$gte:");
        }
      }
      break;
    default: 
      throw new DSException(2524, new Object[] { "binary condition op type error : " + op.operatorType() });
    }
    buf.append(" ");
    Object returnStr = null;
    // For LIKE, the pattern comes from the non-field side as the constant's raw value, not its
    // quoted text. It falls back to getStringValue(false), and then to toString if either throws.
    // ExpressionUtil then turns it into the emitted pattern.
    if ((op.operatorType() == OperatorTypes.LIKE) || (op.operatorType() == OperatorTypes.NOT_LIKE))
    {
      IExpression likeExp = null;
      if (isLeftField) {
        likeExp = exp2;
      } else {
        likeExp = exp1;
      }
      String value = null;
      try
      {
        if ((likeExp instanceof IConstant)) {
          value = ((IConstant)likeExp).getValue();
        } else {
          value = likeExp.getStringValue(false);
        }
      }
      catch (Exception error)
      {
        value = likeExp.toString();
      }
      returnStr = ExpressionUtil.transformLikeExpression(value);
      buf.append(returnStr);
    }
    else
    {
      String value = null;
      if (isLeftField) {
        // trim strips any spaces around the rendered operand text, so the value sits right after
        // the operator.
        value = expressionFilterString(exp2).trim();
      } else {
        value = expressionFilterString(exp1).trim();
      }
      // Variable lists render as "(1, 2)" and are rewritten here into the array "[1, 2]". An empty
      // list "()" becomes "[]".
      if (((op.operatorType() == OperatorTypes.IN) || (op.operatorType() == OperatorTypes.NOT_IN)) && (value.startsWith("(")))
      {
        value = "[" + value.substring(1, value.length() - 1) + "]";
      }
      returnStr = value;
      
      buf.append(returnStr);
    }
    if (appendRightBrace) {
      buf.append("}");
    }
    buf.append("}");
    return buf.toString();
  }
  
  /**
   * Single-operator logic (negation) and multi-operator logic (AND/OR) go to separate builders;
   * any other operator fails with code 2525.
   */
  private String logicExpressionToFilter(ILogicExpression exp)
    throws DSException
  {
    if (OperatorToolKit.isSingleLogicOperator(exp.getOperator().operatorType())) {
      return singleLogicFilter((ISingleLogicExpression)exp);
    }
    if (OperatorToolKit.isMultiLogicOperator(exp.getOperator().operatorType())) {
      return multiTupleToFilter((IMultiTupleExpression)exp);
    }
    throw new DSException(2525, new Object[] { "logic exp type error : " + exp.expressionType() });
  }
  
  private String multiTupleToFilter(IMultiTupleExpression exp)
    throws DSException
  {
    return multiTupleFilter(exp, false);
  }
  
  /**
   * With not set, De Morgan applies: OR becomes $and, AND becomes $or, and each child is built
   * through negatedFilter. Neutral sentinels are skipped ("{}" in $and, never-true in $or), while
   * absorbing ones return at once. If every child is skipped, the result is an empty array such as
   * "{$and:[]}".
   */
  private String multiTupleFilter(IMultiTupleExpression exp, boolean not)
    throws DSException
  {
    IExpression[] exps = exp.getExpressions();
    StringBuffer buf = new StringBuffer();
    String op = null;
    if (OperatorToolKit.isOr(exp.getOperator().operatorType()))
    {
      if (not) {
        op = "$and:";
      } else {
        op = "$or:";
      }
    }
    else
    {
      if (OperatorToolKit.isAnd(exp.getOperator().operatorType()))
      {
        if (not) {
          op = "$or:";
        } else {
          op = "$and:";
        }
      }
      else {
        throw new DSException(2526, new Object[] { "multiple logic exp type error : " + exp.expressionType() });
      }
    }
    buf.append(op);
    buf.append("[");
    for (int i = 0; i < exps.length; i++)
    {
      String curExpString1 = null;
      if (not) {
        curExpString1 = negatedFilter(exps[i]);
      } else {
        curExpString1 = expressionFilterString(exps[i]);
      }
      // Example: AND(x, 1 = 1) skips the "{}" child and yields "{$and:[x]}"; AND(x, 1 = 2) returns
      // the never-true sentinel.
      if ((((curExpString1.equalsIgnoreCase("{}")) && (op.equals("$and:"))) || ((curExpString1.equalsIgnoreCase("{\"\":false}")) && (op.equals("$or:"))))) {
        continue;
      }
      if ((curExpString1.equalsIgnoreCase("{\"\":false}")) && (op.equals("$and:"))) {
        return "{\"\":false}";
      }
      if ((curExpString1.equalsIgnoreCase("{}")) && (op.equals("$or:"))) {
        return "{}";
      }
      // The separator check looks at the buffer rather than the index, because skipped children
      // would otherwise leave a leading or doubled comma.
      if (buf.charAt(buf.length() - 1) != '[')
      {
        buf.append(" ");
        buf.append(",");
        buf.append(" ");
      }
      buf.append(curExpString1);
    }
    buf.append("]");
    return "{" + buf.toString() + "}";
  }
  
  /**
   * A negated boolean constant becomes a sentinel: NOT true is never-true and NOT false is "{}".
   * Everything else is pushed inward by negatedFilter. A ConditionException while reading the
   * constant is reported as code 2527.
   */
  private String singleLogicFilter(ISingleLogicExpression exp)
    throws DSException
  {
    StringBuffer buf = new StringBuffer();
    IExpression singleExp = exp.getExpression();
    try
    {
      if (((singleExp instanceof IConstant)) && (
        (((IConstant)singleExp).getValue().equalsIgnoreCase("true")) || (((IConstant)singleExp).getValue().equalsIgnoreCase("false"))))
      {
        if (((IConstant)singleExp).getValue().equalsIgnoreCase("true")) {
          buf.append("{\"\":false}");
        } else {
          buf.append("{}");
        }
      }
      else {
        buf.append(negatedFilter(singleExp));
      }
    }
    catch (ConditionException error)
    {
      throw new DSException(2527, new Object[] { "sub exp type error : " + singleExp.expressionType() });
    }
    return buf.toString();
  }
  
  /**
   * Pushes one level of negation into the child. NOT NOT x renders x as is, AND/OR go through De
   * Morgan, and binary and triple conditions are rebuilt with flipped operators.
   */
  private String negatedFilter(IExpression exp)
    throws DSException
  {
    if (ExpressionToolKit.isLogicExp(exp.expressionType()))
    {
      ILogicExpression le = (ILogicExpression)exp;
      if (OperatorToolKit.isSingleLogicOperator(le.getOperator().operatorType())) {
        return expressionFilterString(((ISingleLogicExpression)exp).getExpression());
      }
      if (OperatorToolKit.isMultiLogicOperator(le.getOperator().operatorType())) {
        return multiTupleFilter((IMultiTupleExpression)exp, true);
      }
    }
    else if (ExpressionToolKit.isConditionExp(exp.expressionType()))
    {
      if (ExpressionToolKit.isBinaryConditionExp(exp.expressionType())) {
        return binaryConditionFilter((IBinaryConditionExpression)exp, true);
      }
      if (ExpressionToolKit.isTripleConditonExp(exp.expressionType())) {
        return tripleConditionFilter((ITripleConditionExpression)exp, true);
      }
    }
    return "";
  }
  
  private String expressionToFilter(IExpression exp)
    throws DSException
  {
    StringBuffer filterBuf = new StringBuffer();
    filterBuf.append(expressionFilterString(exp));
    return filterBuf.toString();
  }
  
  /**
   * References, formulas and parameters all render through fieldToString; constants and lists have
   * their own formatters; any other operand type fails with code 2527.
   */
  private String operandToString(IExpression exp)
    throws DSException
  {
    if ((ExpressionToolKit.isReference(exp.expressionType())) || 
      (ExpressionToolKit.isFormula(exp.expressionType()))) {
      return fieldToString(exp);
    }
    if (ExpressionToolKit.isConstant(exp.expressionType())) {
      return constantToString((IConstant)exp);
    }
    if (ExpressionToolKit.isVariableList(exp.expressionType())) {
      return variableListToString((IVariableList)exp);
    }
    if (ExpressionToolKit.isParameter(exp.expressionType())) {
      return fieldToString(exp);
    }
    throw new DSException(2527, new Object[] { "sub exp type error : " + exp.expressionType() });
  }
  
  /**
   * Time constants are formatted by QueryTransform using supportInfo, and a null time value fails
   * with 2528. String constants go through the pushdown string quoting. Other values are quoted
   * only if they contain whitespace. A ConditionException becomes code 2529.
   */
  private String constantToString(IConstant exp)
    throws DSException
  {
    try
    {
      if (Types.isTimeType(exp.getDataType())) {
        if (exp.getValue() == null) {
          throw new DSException(2528, new Object[] { "constant date value was null" });
        }
        return QueryTransform.convertDateString((Date)exp.getObjectValue(), exp.getDataType(), this.supportInfo);
      }
      if (Types.isStringType(exp.getDataType())) {
        return StringTools.getSQLString4pushdownParser(exp.getValue());
      }
      return getFormulaPushDownString(exp.getValue());
    }
    catch (ConditionException e)
    {
      throw new DSException(2529, new Object[] { "ConditionException" }, e);
    }
  }
  
  /**
   * Renders a list as "(a, b, c)", with each element formatted through expressionFilterString.
   * binaryConditionFilter later turns the parentheses into brackets for $in/$nin.
   */
  private String variableListToString(IVariableList exp)
    throws DSException
  {
    StringBuffer buf = new StringBuffer();
    buf.append("(");
    try
    {
      for (int i = 0; i < exp.size(); i++)
      {
        IExpression curExp = exp.getVariableExp(i);
        buf.append(expressionFilterString(curExp));
        if (i < exp.size() - 1)
        {
          buf.append(",");
          buf.append(" ");
        }
      }
    }
    catch (ConditionException e)
    {
      throw new DSException(2530, new Object[] { "ConditionException" }, e);
    }
    buf.append(")");
    return buf.toString();
  }
  
  /**
   * containsIgnoreCase looks the name up first, and the later resource calls take no name, so they
   * depend on that lookup having run. A reference must be a JRdbDataField and renders as its
   * data-source name plus ":". A formula renders the resource's pushdown text. A parameter renders
   * its own string value.
   */
  private String fieldToString(IExpression exp)
    throws DSException
  {
    String returnStr = null;
    try
    {
      if (!this.resource.containsIgnoreCase(exp.getName())) {
        throw new DSException(2534, new Object[] { "internal error, can not found " + returnStr + " in resource container" });
      }
      if (ExpressionToolKit.isReference(exp.expressionType()))
      {
        this.resource.getStringValue();
        if (!this.resource.wasField()) {
          throw new DSException(2531, new Object[] { returnStr + " is not db field" });
        }
        JAttribute dbField = this.resource.getJAttribute();
        if (!(dbField instanceof JRdbDataField)) {
          throw new DSException(2532, new Object[] { exp.getName() + " not rdb data field" });
        }
        // The trailing ":" lets callers append an operator object or value directly, as in
        // "a:{$gt:5}".
        returnStr = NamingTools.getDSName((RdbConnection)this.connection, (JRdbDataField)dbField) + ":";
      }
      else if (ExpressionToolKit.isFormula(exp.expressionType()))
      {
        returnStr = this.resource.getFormulaPushDownString();
        if (!this.resource.wasFormula()) {
          throw new DSException(2533, new Object[] { returnStr + " is not formula" });
        }
      }
      else if (ExpressionToolKit.isParameter(exp.expressionType()))
      {
        returnStr = ((ParameterImpl)exp).getStringValue(true);
      }
      return returnStr;
    }
    catch (ConditionException error)
    {
      throw new DSException(2535, new Object[] { "ConditionException" }, error);
    }
  }
  
  /**
   * Sort text is built once and cached. Operator information is either a single sort entry or a
   * collector whose entries are copied in order.
   */
  @Override
  public String getSQLSortString()
    throws DSException
  {
    if (this.sortString == null)
    {
      if (this.pushSortExp == null) {
        return null;
      }
      ISortInformation[] infos = null;
      
      IOperatorInformation operatorInformation = ((ISortOperator)this.pushSortExp.getOperator()).getOperatorInformation();
      if (OperatorInfoToolkit.isSortInformation(operatorInformation.informationType()))
      {
        ISortInformation info = (ISortInformation)operatorInformation;
        infos = new ISortInformation[] { info };
      }
      else if (OperatorInfoToolkit.isSortInformationCollector(operatorInformation.informationType()))
      {
        ISortInformationCollector collector = (ISortInformationCollector)operatorInformation;
        infos = new ISortInformation[collector.size()];
        for (int i = 0; i < infos.length; i++) {
          infos[i] = collector.getSortInformation(i);
        }
      }
      this.sortString = sortInformationsToString(infos);
    }
    return this.sortString;
  }
  
  /**
   * Joins entries as "field ASC, field DESC". Because field text ends with ":", the output reads
   * "a: ASC, b: DESC". Entries with sort type 0 are skipped, and null is returned when none
   * remain.
   */
  private String sortInformationsToString(ISortInformation[] infos)
    throws DSException
  {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < infos.length; i++) {
      if (infos[i].getSortType() != 0)
      {
        if (buf.length() > 0)
        {
          buf.append(",");
          buf.append(" ");
        }
        buf.append(fieldToString(infos[i].getReference()));
        buf.append(" ");
        buf.append(sortTypeToString(infos[i]));
      }
    }
    if (buf.length() < 1) {
      return null;
    }
    return buf.toString().trim();
  }
  
  /**
   * Sort type 1 maps to ASC and 2 to DESC; any other value fails with code 2536.
   */
  private String sortTypeToString(ISortInformation info)
    throws DSException
  {
    if (info.getSortType() == 1) {
      return "ASC";
    }
    if (info.getSortType() == 2) {
      return "DESC";
    }
    throw new DSException(2536, new Object[] { "sort type error : " + info.getSortType() });
  }
  
  /**
   * Wraps the value in double quotes when it contains any whitespace character. Example: "12"
   * stays 12, while "a b" becomes "\"a b\"".
   */
  private String getFormulaPushDownString(String value)
  {
    char[] chars = value.toCharArray();
    boolean isContainsSpace = false;
    for (int i = 0; i < chars.length; i++) {
      if (Character.isWhitespace(chars[i]))
      {
        isContainsSpace = true;
        break;
      }
    }
    if (isContainsSpace) {
      return "\"" + value + "\"";
    }
    return value;
  }

	/**
	 * Top-N is not pushed down here: every call throws UnsupportedOperationException rather than
	 * returning text or null.
	 */
	@Override
	public String getSQLTopNString() throws DSException {
		throw new UnsupportedOperationException();
	}
}
