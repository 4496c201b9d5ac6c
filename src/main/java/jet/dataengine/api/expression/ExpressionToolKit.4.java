package jet.dataengine.api.expression;

import com.mirevo.api.datatypes.Types;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

public class ExpressionToolKit {

    private static IExpressionFactory SqlToFml;

    private static IOperatorFactory add;

    private static IOperatorInforFactory addAll;

    /**
     * Converts the constant's text to an object of the given JDBC type code. Text that cannot be
     * parsed gives null instead of an exception; only an unsupported type code throws. For
     * example, type 4 with "42" gives Integer 42, while "4.2" gives null.
     */
    public static Object parseConstant(int type, IConstant constant)
        throws DSException, ConditionException {
        String value = constant.getValue();
        Object obj = null;
        switch (type) {
        case -7: // BIT
            // Matching ignores case, so "TRUE", "Yes" and "0" are accepted. Any other text, such
            // as "on", leaves obj null.
            if (value.equalsIgnoreCase("false") ||
                value.equalsIgnoreCase("no") ||
                value.equalsIgnoreCase("0")) {
                obj = new Boolean(false);
            } else if (value.equalsIgnoreCase("true") ||
                value.equalsIgnoreCase("yes") ||
                value.equalsIgnoreCase("1")) {
                obj = new Boolean(true);
            }
            break;
        case -6: // TINYINT
            try {
                // Text outside -128..127, such as "200", throws NumberFormatException and yields
                // null.
                obj = new Byte(Byte.parseByte(value));
            } catch (Exception e) {
                obj = null;
            }
            break;
        case 5: // SMALLINT
            try {
                obj = new Short(Short.parseShort(value));
            } catch (Exception e) {
                obj = null;
            }
            break;
        case 4: // INTEGER
            try {
                obj = new Integer(Integer.parseInt(value));
            } catch (Exception e) {
                obj = null;
            }
            break;
        case -5: // BIGINT
            try {
                obj = new Long(Long.parseLong(value));
            } catch (Exception e) {
                obj = null;
            }
            break;
        case 6: // FLOAT
            try {
                // Float.parseFloat accepts "NaN", "Infinity" and exponents such as "1e3", so these
                // do not give null.
                obj = new Float(Float.parseFloat(value));
            } catch (Exception e) {
                obj = null;
            }
            break;
        case 8: // DOUBLE
            try {
                obj = new Double(Double.parseDouble(value));
            } catch (Exception e) {
                obj = null;
            }
            break;
        case 3: // DECIMAL
            try {
                // The scale of the text is kept: "1.50" gives scale 2, which is not equal to "1.5"
                // under equals.
                obj = new BigDecimal(value);
            } catch (Exception e) {
                obj = null;
            }
            break;
        case 12: // VARCHAR
            // The text is returned unchanged, with no trimming.
            obj = value;
            break;
        case 91: // DATE
            try {
                // The type is set before reading the value so that getObjectValue interprets the
                // text as this type. An exception from either call gives null.
                constant.setDataType(91);
                obj = constant.getObjectValue();
            } catch (Exception e) {
                obj = null;
            }
            break;
        case 92: // TIME
            try {
                constant.setDataType(92);
                obj = constant.getObjectValue();
            } catch (Exception e) {
                obj = null;
            }
            break;
        case 93: // TIMESTAMP
            try {
                constant.setDataType(93);
                obj = constant.getObjectValue();
            } catch (Exception e) {
                obj = null;
            }
            break;
        // Every other code, for example CHAR (1) or REAL (7), is rejected.
        default:
            throw new DSException(5868,
                                  new String[] {Types.getDataTypeName(type)});
        }
        return obj;
    }

    /**
     * Same as the four-argument form with no scope, so no dynamic formulas or parameters are
     * added.
     */
    public static void checkExpAllName(JetUUniverse universe, String sql, IExpression exp)
        throws ConditionException {
      checkExpAllName(universe, sql, exp, null);
    }

    /**
     * Checks that every variable name in exp exists, ignoring case, among the names built from the
     * universe, the SQL and the scope's dynamic formulas and parameters. Throws ConditionException
     * for the first unknown name.
     */
    public static void checkExpAllName(JetUUniverse universe, String sql, IExpression exp, Scope scope)
        throws ConditionException {
      ResourceContainer container = null;
      ParameterValueList paramList = new ParameterValueList();
      try {
        JetUFormula[] dynamicFormulas = null;
        if (scope != null) {
          List dynamicFList = scope.getDynamicFormulaList();
          ArrayList formulaList = new ArrayList();
          int size = dynamicFList.size();
          for (int i = 0; i < size; i++) {
            // Every element of the dynamic formula list must be a JetRptAbstractFormula, or the
            // cast fails.
            JetUFormula formula = ((JetRptAbstractFormula)
                                   dynamicFList.get(i)).getJetUFormula();
            // A formula is kept when it is either a constant or a pass-1 formula. Any other
            // dynamic formula is left out of the name set.
            if (!QueryTransform.isConstantFormula(formula) &&
                !QueryTransform.isPass1Formula(formula)) {
              continue;
            }
            formulaList.add(formula);
          }
          // With a null scope this stays null. With a scope but no qualifying formula it becomes
          // an empty array.
          dynamicFormulas = (JetUFormula[]) formulaList.toArray(new
              JetUFormula[0]);

          List dynamicPList = scope.getDynamicParameterList();
          size = dynamicPList.size();
          for (int i = 0; i < size; i++) {
            paramList.addParameterValue( ( (JetUParameter) dynamicPList.get(i)).
                                        getParamDesc());
          }
        }
        container = new ResourceContainer(universe, sql, paramList, dynamicFormulas);
      }
      catch (DSException ex) {
        // Errors from building the name set are rethrown with the original message as argument and
        // the original exception as cause.
        throw new ConditionException(8484,
                                     new String[] {ex.getMessage()},
                                     ex);
      }
      // A null exp passes without any check.
      checkSPFieldInExp(container, exp);
    }

    /**
     * Walks the tree recursively, and a null subtree passes. Set expressions are checked through
     * their inner expression only. Expression kinds other than set, variable, single, binary and
     * triple are accepted without descending.
     */
    private static void checkSPFieldInExp(ResourceContainer allNames, IExpression exp)
        throws ConditionException {
        if (exp == null) {
            return;
        }
        if (isSetExp(exp.expressionType())) {
            checkSPFieldInExp(allNames, ((ISetExpression)exp).getExpression());
        } else if (isVariableExp(exp.expressionType())) {
            clone(allNames, (IVariableExpression)exp);
        } else if (isSingleExp(exp.expressionType())) {
            checkSPFieldInExp(allNames, ((ISingle)exp).getExpression());
        } else if (isBinaryExp(exp.expressionType())) {
            checkSPFieldInExp(allNames, ( (IBinary) exp).getExpression1());
            checkSPFieldInExp(allNames, ( (IBinary) exp).getExpression2());
        } else if (isTripleExp(exp.expressionType())) {
            checkSPFieldInExp(allNames, ( (ITriple) exp).getExpression1());
            checkSPFieldInExp(allNames, ( (ITriple) exp).getExpression2());
            checkSPFieldInExp(allNames, ( (ITriple) exp).getExpression3());
        }
    }

    /**
     * Constants and variable lists carry no name to check. Any other variable must match a known
     * name ignoring case, else 8483 is thrown with that name.
     */
    private static void clone(ResourceContainer allNames, IVariableExpression value)
       throws ConditionException {
       if (isConstant(value.expressionType())) {
           return;
       }
       else if(isVariableList(value.expressionType())) {
           return;
       }
       if (!allNames.containsIgnoreCase(value.getName())) {
           throw new ConditionException(8483,
                                        new String[] {value.getName()});
     }
   }

    /**
     * A null input returns null. Display names are used, and no column mapping is applied.
     */
    public static IExpression cloneExpression(IExpression exp)
        throws ConditionException {
      if (exp == null) {
          return null;
      }
      return cloneExpression(exp, null, true, null, null);
  }

  public static IExpression toRuntimeColumnName(IExpression exp,
                                                HashMap columnMapping,
                                                HashSet uniqueColumn) throws ConditionException{
      // Both maps are passed unchanged to every sub-expression copy.
      return cloneExpression(exp, null, true, columnMapping, uniqueColumn);
  }

  public static IExpression toRuntimeColumnName(IExpression exp,
                                                HashMap columnMapping) throws ConditionException
{
      return toRuntimeColumnName(exp, columnMapping, null);
  }

  /**
   * The order of the checks matters: unchecked is tested first, then set, variable, calculate,
   * tuple and relation, and the first match wins. An expression matching none of them yields null.
   * exp must not be null here.
   */
  private static IExpression cloneExpression(IExpression exp, Scope scope, boolean isUseDisplayName,
                                             HashMap columnMapping, HashSet uniqueColumn)
     throws ConditionException {
     IExpression result = null;
     if (isUnCheckedExp(exp.expressionType())) {
         // Unchecked expressions are copied with no query and type -1, so their names are kept as
         // written and never translated.
         result = containsIgnoreCase((IUnCheckedExpression)exp, null, -1);
     } else if (isSetExp(exp.expressionType())) {
         result = containedSortExp( (ISetExpression) exp, scope, isUseDisplayName, columnMapping, uniqueColumn);
     } else if (isVariableExp(exp.expressionType())) {
         result = createBinaryConditionOp( (IVariableExpression) exp, scope, isUseDisplayName, columnMapping, uniqueColumn);
     }else if (isCalculateExp(exp.expressionType())) {
         result = createBinaryLogicExp( (ICalculateExpression) exp, scope, isUseDisplayName , columnMapping, uniqueColumn);
     } else if (isTupleExp(exp.expressionType())) {
         result = contains(exp, scope, isUseDisplayName, columnMapping, uniqueColumn);
     } else if (isRelationExp(exp.expressionType())) {
         result = createBinaryLogicOp(exp);
     }

     return result;
}

//clone a sort or top-N set expression together with its operator
 private static ISetExpression containedSortExp(ISetExpression exp, Scope scope, boolean isUseDisplayName,
                                                HashMap columnMapping, HashSet uniqueColumn)
        throws ConditionException {
    ISetExpression result = null;
    IExpression expression = exp.getExpression();
    IExpression returnExp = null;
    // A set expression with no inner expression is copied as its operator alone.
    if (expression == null ) {
        if (isSortExp(exp.expressionType())) {
           ISortOperator newSortOp = containedTupleExp(exp);
           return SqlToFml.createSortExp(newSortOp);
       }else if (isTopNExp(exp.expressionType())) {
           ITopNOperator newTopnOperator = containedTopNExp(exp);
           return SqlToFml.createTopNExp(newTopnOperator);
       }
    }

      // If exp is neither a sort nor a top-N expression, result stays null and null is returned.
      // The sort and top-N checks are separate ifs, so if both matched, the top-N copy would
      // replace the sort copy.
      if (isTupleExp(expression.expressionType())) {
        returnExp = contains( (ITupleExpression) expression, scope, isUseDisplayName, columnMapping, uniqueColumn);
          if (isSortExp(exp.expressionType())) {
             ISortOperator newSortOp = containedTupleExp(exp);
             result = SqlToFml.createSortExp((ITupleExpression) returnExp,
                 newSortOp);
         }if (isTopNExp(exp.expressionType())) {
             ITopNOperator newTopnOp = containedTopNExp(exp);
             result = SqlToFml.createTopNExp((ITupleExpression)returnExp,
                                                      newTopnOp);
         }
     } else {
        // A nested set is copied by recursion before its outer operator is applied, so a chain
        // such as top-N over sort over tuple is rebuilt from the innermost set outward.
        if (isSetExp(expression.expressionType())) {
            returnExp = containedSortExp( (ISetExpression) expression, scope, isUseDisplayName, columnMapping, uniqueColumn);
          if (isTopNExp(exp.expressionType())) {
              ITopNOperator newTopnOp = containedTopNExp(exp);
              result = SqlToFml.createTopNExp((ISetExpression)returnExp,
                                                      newTopnOp);
          }
          if (isSortExp(exp.expressionType())) {
             ISortOperator newSortOp = containedTupleExp(exp);
             result = SqlToFml.createSortExp((ISetExpression) returnExp,
                 newSortOp);
         }
     } else {
            throw new ConditionException(8493);
        }
    }
    return result;
   }


  /**
   * Only the top-N type and N are carried into the new information. exp must be an ITopNExpression
   * or the cast fails.
   */
  private static ITopNOperator containedTopNExp(ISetExpression exp) throws
       ConditionException {
     ITopNOperator oldTopnOp = (ITopNOperator) ((ITopNExpression) exp).
                               getOperator();
       ITopNInformation oldTopnInfo = (ITopNInformation) oldTopnOp.
                                      getOperatorInformation();
       ITopNInformation newTopnInfo = addAll.createTopNInfo(
           oldTopnInfo.getTopNType(), oldTopnInfo.getN());
       ITopNOperator newTopnOp = add.createTopNOp(newTopnInfo);
       return newTopnOp;
    }

    /**
     * Rebuilds the sort information entry by entry in the same order. Each reference is recreated
     * from its name only, so a sort key keeps just its name, sort type and ignore-case flag. An
     * empty collector gives a sort operator with no keys.
     */
    private static ISortOperator containedTupleExp(ISetExpression exp) throws
        ConditionException {
       ISortOperator oldSortOp = (ISortOperator) ((ISortExpression) exp).
                                  getOperator();
       ISortInformationCollector oldSortInfoCollector = (
           ISortInformationCollector) oldSortOp.getOperatorInformation();
       ISortInformationCollector newSortInfoCollector =
           addAll.createSortInfoCollector();
       for (int j = 0; j < oldSortInfoCollector.size(); j++) {
           ISortInformation oneSortInfo = oldSortInfoCollector.
                                          getSortInformation(j);
          ISortInformation newSortInfo = addAll.createSortInfo(
               SqlToFml.createReference(oneSortInfo.getReference().getName())
               , oneSortInfo.getSortType(),
               oneSortInfo.isIgnoreCase());
           newSortInfoCollector.addSortInformation(newSortInfo);
       }
       ISortOperator newSortOp = add.createSortOp(
           newSortInfoCollector);
       return newSortOp;
    }

    /**
     * Copies tuple expressions. A non-variable, non-tuple input throws 8490. Null is returned for
     * a tuple shape not handled below, for a binary operator that is neither a condition nor a
     * logic operator, and for a NOT whose copied operand is neither boolean nor variable.
     */
    private static  IExpression contains(IExpression exp, Scope scope, boolean isUseDisplayName, HashMap columnMapping, HashSet uniqueColumn)
        throws ConditionException {
        int expType = exp.expressionType();
        if (isVariableExp(expType)) {
            return createBinaryConditionOp( (IVariableExpression) exp, scope, isUseDisplayName, columnMapping, uniqueColumn);
        } else if (isTupleExp(expType)) {
            if (isSingleExp(expType)) {
                ISingleBooleanExpression newExp = (ISingleBooleanExpression)exp;
                int operatorType = newExp.getOperator().operatorType();
                // The operand is copied first because the kind of the copy decides which factory
                // method builds the result.
                IExpression newValue = cloneExpression(newExp.getExpression(), scope, isUseDisplayName, columnMapping, uniqueColumn);
                if (OperatorToolKit.isLogicOperator(operatorType)) {
                  // only the logical NOT operator is supported here
                  if (operatorType == 290455553) {
                      if (isBooleanExp(newValue.expressionType())) {
                          return SqlToFml.createSingleLogicExp(
                                 add.createNotOp(),
                                 (IBooleanExpression)newValue);
                      }else if (isVariableExp(newValue.expressionType())) {
                          return SqlToFml.createSingleLogicExp(
                                  add.createNotOp(),
                                  (IVariableExpression)newValue);
                      }
                  }
                  else{
                      throw new ConditionException(5805);
                  }
                } else if (OperatorToolKit.isConditionOperator(operatorType) &&
                           isVariableExp(newValue.expressionType())) {
                    return SqlToFml.createSingleConditionExp(add.createSingleConsitionOp(operatorType),
                            (IVariableExpression)newValue);
                } else {
                  throw new ConditionException(8492);
                }
            }else if (isBinaryExp(expType)) {
                IBinaryBooleanExpression newExp = (IBinaryBooleanExpression)exp;
                int operatorType = newExp.getOperator().operatorType();
                if (OperatorToolKit.isBinaryConditionOperator(operatorType)) {
                    // Binary condition operands are rebuilt directly rather than through
                    // cloneExpression. The first must be a calculate or variable expression,
                    // otherwise 8491. A second operand that is not a calculate expression is cast
                    // to a variable.
                    IExpression exp1 = newExp.getExpression1();
                    IExpression exp2 = newExp.getExpression2();
                    if (exp1 instanceof ICalculateExpression) {
                        if (exp2 instanceof ICalculateExpression) {
                            return SqlToFml.createBinaryConditionExp(add.createBinaryConditionOp(operatorType),
                                    createBinaryLogicExp((ICalculateExpression)exp1, scope, isUseDisplayName, columnMapping, uniqueColumn),
                                    createBinaryLogicExp((ICalculateExpression)exp2, scope, isUseDisplayName, columnMapping, uniqueColumn));
                        } else {
                            return SqlToFml.createBinaryConditionExp(add.createBinaryConditionOp(operatorType),
                                                                              createBinaryLogicExp((ICalculateExpression)exp1, scope, isUseDisplayName, columnMapping, uniqueColumn),
                                                                              createBinaryConditionOp((IVariableExpression)exp2, scope, isUseDisplayName, columnMapping, uniqueColumn));
                        }
                    }else if (exp1 instanceof IVariableExpression) {
                        if (exp2 instanceof ICalculateExpression) {
                            return SqlToFml.createBinaryConditionExp(add.createBinaryConditionOp(operatorType),
                                    createBinaryConditionOp((IVariableExpression)exp1, scope, isUseDisplayName, columnMapping, uniqueColumn),
                                    createBinaryLogicExp((ICalculateExpression)exp2, scope, isUseDisplayName, columnMapping, uniqueColumn));
                        } else {
                            return SqlToFml.createBinaryConditionExp(add.createBinaryConditionOp(operatorType),
                                                                             createBinaryConditionOp((IVariableExpression)exp1, scope, isUseDisplayName, columnMapping, uniqueColumn),
                                                                              createBinaryConditionOp((IVariableExpression)exp2, scope, isUseDisplayName, columnMapping, uniqueColumn));
                         }
                    }else {
                         throw new ConditionException(8491);
                    }
                } else if (OperatorToolKit.isBinaryLogicOperator(operatorType) ||
                           OperatorToolKit.isMultiLogicOperator(operatorType)){
                    // Both sides are copied before their kinds are tested. Multi-logic operator
                    // codes met on a binary expression are also built with createBinaryLogicOp.
                    IExpression newExp1 = cloneExpression(newExp.getExpression1(), scope, isUseDisplayName, columnMapping, uniqueColumn);
                    IExpression newExp2 = cloneExpression(newExp.getExpression2(), scope, isUseDisplayName, columnMapping, uniqueColumn);
                    // A copied operand that is not a variable is cast to a boolean expression.
                    if (isVariableExp(newExp1.expressionType())) {
                        if (isVariableExp(newExp2.expressionType())) {
                            return SqlToFml.createBinaryLogicExp(add.createBinaryLogicOp(operatorType),
                                                                          (IVariableExpression)newExp1, (IVariableExpression)newExp2);
                        } else {
                                return SqlToFml.createBinaryLogicExp(add.createBinaryLogicOp(operatorType),
                                    (IVariableExpression)newExp1, (IBooleanExpression)newExp2);
                        }
                    } else if (isBooleanExp(newExp1.expressionType())) {
                        if (isVariableExp(newExp2.expressionType())) {
                            return SqlToFml.createBinaryLogicExp(add.createBinaryLogicOp(operatorType),
                                                                          (IBooleanExpression)newExp1, (IVariableExpression)newExp2);
                        } else {
                            return SqlToFml.createBinaryLogicExp(add.createBinaryLogicOp(operatorType),
                                                                          (IBooleanExpression)newExp1, (IBooleanExpression)newExp2);
                        }
                    } else {
                      throw new ConditionException(8491);
                    }
                }
            } else if (isTripleExp(expType)) {
                ITripleTupleExpression tripleExp = (ITripleTupleExpression)exp;
                // All three operands are copied before the assertion, which only runs when
                // assertions are enabled.
                IExpression exp1 = cloneExpression(tripleExp.getExpression1(), scope, isUseDisplayName, columnMapping, uniqueColumn);
                IExpression exp2 = cloneExpression(tripleExp.getExpression2(), scope, isUseDisplayName, columnMapping, uniqueColumn);
                IExpression exp3 = cloneExpression(tripleExp.getExpression3(), scope, isUseDisplayName, columnMapping, uniqueColumn);
                // the first sub expression may be a variable or calculate expression, the others must be variables
                assert (isVariableExp(exp1.expressionType()) || isCalculateExp(exp1.expressionType())) &&
                       isVariableExp(exp2.expressionType()) &&
                       isVariableExp(exp3.expressionType())
                       : "The sub exp must is variable exp";

                int operatorType = tripleExp.getOperator().operatorType();
                // Only the first operand may be a calculate expression, so it alone selects the
                // overload.
                if (isCalculateExp(exp1.expressionType())) {
                    return SqlToFml.createTripleConditionExp(
                            add.createTripleConditionOp(
                            operatorType), (ICalculateExpression)exp1,
                            (IVariableExpression)exp2,
                            (IVariableExpression)exp3);

                } else {
                    return SqlToFml.createTripleConditionExp(
                            add.createTripleConditionOp(
                            operatorType), (IVariableExpression)exp1,
                            (IVariableExpression)exp2,
                            (IVariableExpression)exp3);
                }

            } else if (isMultiExp(expType)) {
                IMultiLogicExpression multiExp = (IMultiLogicExpression)exp;
                IExpression[] subExp = multiExp.getExpressions();
                for (int i = 0; i < subExp.length; i++) {
                    // Each element is replaced by its copy before the new multi-logic expression
                    // is built from the array.
                    subExp[i] = cloneExpression(subExp[i], scope, isUseDisplayName, columnMapping, uniqueColumn);
                }
                int operatorType = multiExp.getOperator().operatorType();
                return SqlToFml.createMultiLogicExp(add.createMultiLogicOp(operatorType),
                        subExp);
            }
            return null;
        } else {
           throw new ConditionException(8490);
        }
    }

    /**
     * Clones an unchecked expression; variable names are translated to mapping
     * names when type is 0, or to real names when type is 1.
     * @param exp IUnCheckedExpression
     * @return IUnCheckedExpression
     * @throws ConditionException
     */
    private static IUnCheckedExpression containsIgnoreCase(IUnCheckedExpression exp, RptPsqlQuery udb, int type)
        throws ConditionException {
        IUnCheckedExpression result = null;
        int expType = exp.expressionType();
        if (isVariableExp(expType)) {
            result = SqlToFml.createUnCheckedVariableExpression(
                ( (IUnCheckedVariableExpression) exp).getValue(),
                ( (IUnCheckedVariableExpression) exp).isConstantValue());
            // Translation happens only with a non-null query and type 0 or 1. Any other type, such
            // as the -1 passed by cloneExpression, keeps names unchanged. Translation is applied
            // to the new copy, not to exp.
            if ( udb != null && type == 0) {
              translateToMappingName( (IUnCheckedVariableExpression) result,
                                      udb);
            }
            else if(udb != null && type == 1) {
              translateToRealName((IUnCheckedVariableExpression) result,
                                  udb);
            }

        } else if (isSingleExp(expType)) {
            IUnCheckedSingleExpression newExp = (IUnCheckedSingleExpression) exp;
            // Operators are rebuilt from their operation string alone.
            String operator = newExp.getOperator().getOperationString();
            result = SqlToFml.createUnCheckedSingleExpression(
                add.createUnCheckedOperator(operator),
                containsIgnoreCase(newExp.getExpression(), udb, type));
        } else if (isBinaryExp(expType)) {
            IUnCheckedBinaryExpression newExp = (IUnCheckedBinaryExpression) exp;
            String operator = newExp.getOperator().getOperationString();
            IUnCheckedExpression newExpression1 = containsIgnoreCase(newExp.
                getExpression1(), udb, type);
            IUnCheckedExpression newExpression2 = containsIgnoreCase(newExp.
                getExpression2(), udb, type);
            result = SqlToFml.createUnCheckedBinaryExpression(
                add.createUnCheckedOperator(operator),
                newExpression1, newExpression2);
        } else if (isTripleExp(expType)) {
            IUnCheckedTripleExpression newExp = (IUnCheckedTripleExpression)
                exp;
            String operator = newExp.getOperator().getOperationString();
            IUnCheckedExpression newExpression1 = containsIgnoreCase(newExp.
                getExpression1(), udb, type);
            IUnCheckedExpression newExpression2 = containsIgnoreCase(newExp.
                getExpression2(), udb, type);
            IUnCheckedExpression newExpression3 = containsIgnoreCase(newExp.
                getExpression3(), udb, type);
            result = SqlToFml.createUnCheckedTripleExpression(
                add.createUnCheckedOperator(operator),
                newExpression1, newExpression2, newExpression3);
        } else if (isMultiExp(expType)) {
            IUnCheckedMultiExpression newExp = (IUnCheckedMultiExpression)
                exp;
            String operator = newExp.getOperator().getOperationString();
            IUnCheckedExpression[] expressions = newExp.getExpressions();
           IUnCheckedExpression[] newExpressions = new IUnCheckedExpression[
                expressions.length];
            for (int i = 0; i < expressions.length; i++) {
                newExpressions[i] = containsIgnoreCase(
                                      (IUnCheckedExpression)expressions[i],
                                      udb, type);
            }
            result = SqlToFml.createUnCheckedMultiExpression(
                add.createUnCheckedOperator(operator),
                newExpressions);
        } else {
           // The same code 8490 as for tuple copying rejects an unknown kind.
           throw new ConditionException(8490);
        }
        return result;
    }

    public static IUnCheckedExpression buildUnCheckedExp(JetUDatabase
        psqlUDB, IExpression exp) throws
        ConditionException {
        return createBinaryConditionExp(psqlUDB, exp, 0);
    }

}
