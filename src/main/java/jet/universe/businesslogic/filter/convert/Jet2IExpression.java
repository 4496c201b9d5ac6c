/*
 * Walks a catalog filter tree depth first and rebuilds each node through the three engine
 * factories fetched from ExpressionFactoryCreator. The public convert stores the universe, data
 * source name and business view in fields and then enters the private convert, which dispatches on
 * the node's type code to one builder per node kind. Each builder returns null when its converted
 * operands fit none of the factory overloads, and the dispatcher turns that null into a
 * ConditionException. Only reference nodes read the stored context, through getColDesc.
 */
package jet.universe.businesslogic.filter.convert;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ITripleCalculateOperator;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.formula.FormulaContainer;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.calculate.UBinaryCalculateExpression;
import jet.universe.businesslogic.filter.calculate.UCalculateExpression;
import jet.universe.businesslogic.filter.calculate.USingleCalculateExpression;
import jet.universe.businesslogic.filter.calculate.UTripleCalculateExpression;
import jet.universe.businesslogic.filter.set.USortExpression;
import jet.universe.businesslogic.filter.set.USortInfo;
import jet.universe.businesslogic.filter.set.UTopNSortExpression;
import jet.universe.businesslogic.filter.tuple.UBinaryConditionExpression;
import jet.universe.businesslogic.filter.tuple.UBinaryLogicExpression;
import jet.universe.businesslogic.filter.tuple.USingleConditionExpression;
import jet.universe.businesslogic.filter.tuple.USingleLogicExpression;
import jet.universe.businesslogic.filter.tuple.UTripleConditionExpression;
import jet.universe.businesslogic.filter.tuple.UTupleExpression;
import jet.universe.businesslogic.filter.tuple.UTupleuncheckedExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedBinaryExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedSingleExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedTripleExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedVariableExpression;
import jet.universe.businesslogic.filter.variable.UConstantExpression;
import jet.universe.businesslogic.filter.variable.UFormulaExpression;
import jet.universe.businesslogic.filter.variable.UParameterExpression;
import jet.universe.businesslogic.filter.variable.UReferenceExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;
import jet.universe.businesslogic.filter.variable.UVariableListExpression;

/**
 * Converts a UFilterExpression tree of the catalog into the matching data-engine IExpression
 * tree, the reverse of IExpression2Jet. Children are converted first, and the factory overload is
 * chosen by the kinds of the converted operands. The data type of a reference is taken from the
 * catalog: a qualified name from the business view, a mapping name from the data source.
 */
public class Jet2IExpression {

    /**
     * Fetched together on the first non-null public convert and reused for every later call; all
     * builders and createOperator call them, so they must be set before the private convert runs.
     */
    private IExpressionFactory expressionFactory = null;
    private IOperatorFactory operatorFactory = null;
    private IOperatorInforFactory operatorInfoFactory = null;

    /**
     * Context for one conversion, set by each public convert and read by getColDesc during the
     * recursion; between calls they keep the last call's values.
     */
    private JetUUniverse universe;
    private String dataSourceName;
    private JUnifiedBusinessView ubv;

    /**
     * Converts exp; universe, dataSourceName and ubv say where the types of its references are
     * looked up, and may be null. A null expression gives null.
     *
     * @throws ConditionException when a node cannot be built from its converted operands
     */
    public synchronized IExpression convert(UFilterExpression exp, JetUUniverse universe, String dataSourceName,
                                            JUnifiedBusinessView ubv) throws ConditionException {
        // Returning before the factories are fetched means a null root needs no factories at all.
        if (exp == null)
            return null;
        // Testing expressionFactory alone is enough because the three fields are only ever
        // assigned together here.
        if (expressionFactory == null) {
            expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
            operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
            operatorInfoFactory = ExpressionFactoryCreator.getIOperatorInforFactory();
        }
        // These replace the previous call's context; synchronization keeps a second thread from
        // swapping them while getColDesc is still reading them partway down the tree.
        this.universe = universe;
        this.dataSourceName = dataSourceName;
        this.ubv = ubv;
        return convert(exp);
    }

    /**
     * Each case casts exp to the class that goes with its type code, so a node must carry the code
     * of the class it actually is.
     */
    private IExpression convert(UFilterExpression exp) throws ConditionException {
        // Null children convert to null, and the kind tests below treat null as no kind, so a
        // builder with a missing operand falls through to returning null.
        if (exp == null)
            return null;
        IExpression ret = null;
        switch (exp.getType()) {
            case 147456:
                ret = singleCalculate((USingleCalculateExpression) exp);
                break;
            case 278528:
                ret = binaryCalculate((UBinaryCalculateExpression) exp);
                break;
            case 540672:
                ret = tripleCalculate((UTripleCalculateExpression) exp);
                break;
            case 1314817:
                ret = binaryLogic((UBinaryLogicExpression) exp);
                break;
            case 1314818:
                ret = binaryCondition((UBinaryConditionExpression) exp);
                break;
            case 1183745:
                ret = singleLogic((USingleLogicExpression) exp);
                break;
            case 1183746:
                ret = singleCondition((USingleConditionExpression) exp);
                break;
            case 1576962:
                ret = tripleCondition((UTripleConditionExpression) exp);
                break;
            case 3149825:
                ret = multiLogic((UTupleExpression) exp);
                break;
            case 139265:
                ret = sort((USortExpression) exp);
                break;
            case 139266:
                ret = topN((UTopNSortExpression) exp);
                break;
            case 32769:
                ret = reference((UReferenceExpression) exp);
                break;
            case 32770:
                ret = constant((UConstantExpression) exp);
                break;
            case 32772:
                ret = formula((UFormulaExpression) exp);
                break;
            case 32776:
                ret = parameter((UParameterExpression) exp);
                break;
            case 32784:
                ret = variableList((UVariableListExpression) exp);
                break;
            // Unchecked nodes are built inline instead of by a builder, with their operands
            // converted through unchecked().
            case 4227200: {
                UUnCheckedVariableExpression v = (UUnCheckedVariableExpression) exp;
                ret = expressionFactory.createUnCheckedVariableExpression(v.getValue(), v.isConstantValue());
                break;
            }
            case 4325376: {
                UUnCheckedSingleExpression s = (UUnCheckedSingleExpression) exp;
                // The operator comes from createUnCheckedOperator, not from createOperator, so
                // unchecked codes never pass the code lists below.
                ret = expressionFactory.createUnCheckedSingleExpression(
                    operatorFactory.createUnCheckedOperator(s.getOp()), unchecked(s.getExpression()));
                break;
            }
            case 4456448: {
                UUnCheckedBinaryExpression b = (UUnCheckedBinaryExpression) exp;
                ret = expressionFactory.createUnCheckedBinaryExpression(
                    operatorFactory.createUnCheckedOperator(b.getOp()), unchecked(b.getExpression1()),
                    unchecked(b.getExpression2()));
                break;
            }
            case 4718592: {
                UUnCheckedTripleExpression t = (UUnCheckedTripleExpression) exp;
                ret = expressionFactory.createUnCheckedTripleExpression(
                    operatorFactory.createUnCheckedOperator(t.getOp()), unchecked(t.getExpression1()),
                    unchecked(t.getExpression2()), unchecked(t.getExpression3()));
                break;
            }
            // Children are converted in order, so the array keeps the positions they have in the
            // catalog node's vector.
            case 6291456: {
                UTupleuncheckedExpression m = (UTupleuncheckedExpression) exp;
                Vector children = m.getChildren();
                IUnCheckedExpression[] exps = new IUnCheckedExpression[children.size()];
                for (int i = 0; i < exps.length; i++)
                    exps[i] = unchecked((UFilterExpression) children.elementAt(i));
                ret = expressionFactory.createUnCheckedMultiExpression(
                    operatorFactory.createUnCheckedOperator(m.getOp()), exps);
                break;
            }
            default:
                // An unknown type code gives null without the exception below, the same result a
                // null node gives.
                return null;
        }
        // A known code that produced null means a builder found no overload for its operands; for
        // example, a binary calculation whose first operand is a boolean expression ends here.
        if (ret == null)
            throw new ConditionException(8216);
        // The grouping recorded on the catalog node is copied to the engine node, which the
        // builders do not do themselves.
        ret.parenthesize(exp.isParenthesized());
        return ret;
    }

    private IUnCheckedExpression unchecked(UFilterExpression exp) throws ConditionException {
        // A null child stays null, while a child that converts to something other than an
        // unchecked expression fails the cast with ClassCastException.
        return (IUnCheckedExpression) convert(exp);
    }

    // ------------------------------------------------------------------ operators

    private IOperator createOperator(int opType) throws ConditionException {
        // Routes each accepted code to the factory method of its operator family; the multi-logic,
        // condition and calculate families receive the code itself so the factory can tell the
        // variants apart, while NOT, cartesian, IN and NOT IN have factories without arguments.
        switch (opType) {
            case -2125463550:
            case -2125463548:
                return operatorFactory.createMultiLogicOp(opType);
            case 290455553:
                return operatorFactory.createNotOp();
            case 556793860:
            case 556793864:
            case 556793872:
            case 556793888:
            case 556793920:
            case 556793984:
            case 556794112:
            case 556794368:
                return operatorFactory.createBinaryConditionOp(opType);
            case 288358401:
            case 288358402:
                return operatorFactory.createSingleConsitionOp(opType);
            case 1093664769:
            case 1093664770:
                return operatorFactory.createTripleConditionOp(opType);
            case 603979904:
                return operatorFactory.createSingleCalculateOp(opType);
            case 603979777:
            case 603979778:
            case 603979780:
            case 603979784:
            case 603979792:
            case 603979808:
            case 603979840:
                return operatorFactory.createBinaryCalculateOp(opType);
            case 671089664:
                return operatorFactory.createCartesianOp();
            case 556793857:
                return operatorFactory.createInOp();
            case 556793858:
                return operatorFactory.createNotInOp();
        }
        // Any other code throws; the callers cast the result to the interface their node needs, so
        // a code from another family fails at that cast instead.
        throw new ConditionException(8216);
    }

    // ------------------------------------------------------------------ calculate

    private IExpression singleCalculate(USingleCalculateExpression u) throws ConditionException {
        // The operand is converted before the operator is made, so a failing child throws before
        // its parent's operator code is checked.
        IExpression e = convert(u.getExpression());
        ISingleCalculateOperator op = (ISingleCalculateOperator) createOperator(u.getOperator());
        // The variable test is tried before the calculation test; a null or boolean operand passes
        // neither and gives null.
        if (isVariable(e))
            return expressionFactory.createSingleCalculateExp(op, (IVariableExpression) e);
        if (isCalculate(e))
            return expressionFactory.createSingleCalculateExp(op, (ICalculateExpression) e);
        return null;
    }

    private IExpression binaryCalculate(UBinaryCalculateExpression u) throws ConditionException {
        IExpression e1 = convert(u.getExpression1());
        IExpression e2 = convert(u.getExpression2());
        IBinaryCalculateOperator op = (IBinaryCalculateOperator) createOperator(u.getOperator());
        // The four branches match the four overloads for variable and calculation pairs, so each
        // operand is cast only to the kind it was just tested for.
        if (isVariable(e1)) {
            if (isVariable(e2))
                return expressionFactory.createBinaryCalculateExp(op, (IVariableExpression) e1, (IVariableExpression) e2);
            if (isCalculate(e2))
                return expressionFactory.createBinaryCalculateExp(op, (IVariableExpression) e1, (ICalculateExpression) e2);
        }
        else if (isCalculate(e1)) {
            if (isVariable(e2))
                return expressionFactory.createBinaryCalculateExp(op, (ICalculateExpression) e1, (IVariableExpression) e2);
            if (isCalculate(e2))
                return expressionFactory.createBinaryCalculateExp(op, (ICalculateExpression) e1, (ICalculateExpression) e2);
        }
        return null;
    }

    private IExpression tripleCalculate(UTripleCalculateExpression u) throws ConditionException {
        IExpression e1 = convert(u.getExpression1());
        IExpression e2 = convert(u.getExpression2());
        IExpression e3 = convert(u.getExpression3());
        ITripleCalculateOperator op = (ITripleCalculateOperator) createOperator(u.getOperator());
        // Checking all three operands up front lets the branches below treat anything that is not
        // a variable as a calculation; for example, calculation, variable, calculation selects
        // createTripleCalculateExp(op, c1, v2, e3 as ICalculateExpression).
        if (!isOperand(e1) || !isOperand(e2) || !isOperand(e3))
            return null;
        if (isVariable(e1)) {
            IVariableExpression v1 = (IVariableExpression) e1;
            if (isVariable(e2)) {
                IVariableExpression v2 = (IVariableExpression) e2;
                return isVariable(e3) ? expressionFactory.createTripleCalculateExp(op, v1, v2, (IVariableExpression) e3)
                    : expressionFactory.createTripleCalculateExp(op, v1, v2, (ICalculateExpression) e3);
            }
            ICalculateExpression c2 = (ICalculateExpression) e2;
            return isVariable(e3) ? expressionFactory.createTripleCalculateExp(op, v1, c2, (IVariableExpression) e3)
                : expressionFactory.createTripleCalculateExp(op, v1, c2, (ICalculateExpression) e3);
        }
        ICalculateExpression c1 = (ICalculateExpression) e1;
        if (isVariable(e2)) {
            IVariableExpression v2 = (IVariableExpression) e2;
            return isVariable(e3) ? expressionFactory.createTripleCalculateExp(op, c1, v2, (IVariableExpression) e3)
                : expressionFactory.createTripleCalculateExp(op, c1, v2, (ICalculateExpression) e3);
        }
        ICalculateExpression c2 = (ICalculateExpression) e2;
        return isVariable(e3) ? expressionFactory.createTripleCalculateExp(op, c1, c2, (IVariableExpression) e3)
            : expressionFactory.createTripleCalculateExp(op, c1, c2, (ICalculateExpression) e3);
    }

    // ------------------------------------------------------------------ tuple

    private IExpression binaryLogic(UBinaryLogicExpression u) throws ConditionException {
        // Both operands are converted before the operator code is looked at, so child failures
        // surface first for either branch.
        IExpression e1 = convert(u.getExpression1());
        IExpression e2 = convert(u.getExpression2());
        int opType = u.getOperator();
        // AND and OR are multi logic operators, which take the operands as an array
        if (opType == -2125463550 || opType == -2125463548)
            return expressionFactory.createMultiLogicExp(operatorFactory.createMultiLogicOp(opType),
                new IExpression[] { e1, e2 });
        // Other codes go straight to createBinaryLogicOp because createOperator has no case for
        // binary logic codes and would throw.
        IBinaryLogicOperator op = operatorFactory.createBinaryLogicOp(opType);
        // Unlike the calculate and condition builders, the operands here are variables or boolean
        // expressions, and calculations give null.
        if (isVariable(e1)) {
            if (isVariable(e2))
                return expressionFactory.createBinaryLogicExp(op, (IVariableExpression) e1, (IVariableExpression) e2);
            if (isBoolean(e2))
                return expressionFactory.createBinaryLogicExp(op, (IVariableExpression) e1, (IBooleanExpression) e2);
        }
        else if (isBoolean(e1)) {
            if (isVariable(e2))
                return expressionFactory.createBinaryLogicExp(op, (IBooleanExpression) e1, (IVariableExpression) e2);
            if (isBoolean(e2))
                return expressionFactory.createBinaryLogicExp(op, (IBooleanExpression) e1, (IBooleanExpression) e2);
        }
        return null;
    }

    private IExpression multiLogic(UTupleExpression u) throws ConditionException {
        // The operator comes from createOperator, so only the two multi-logic codes it lists are
        // accepted here.
        IMultiLogicOperator op = (IMultiLogicOperator) createOperator(u.getOperator());
        Vector children = u.getChildren();
        IExpression[] exps = new IExpression[children.size()];
        // The children are converted in order with no kind test, unlike the fixed-arity builders,
        // and the factory gets them as one array.
        for (int i = 0; i < exps.length; i++)
            exps[i] = convert((UFilterExpression) children.elementAt(i));
        return expressionFactory.createMultiLogicExp(op, exps);
    }

    private IExpression singleLogic(USingleLogicExpression u) throws ConditionException {
        IExpression e = convert(u.getExpression());
        ISingleLogicOperator op = (ISingleLogicOperator) createOperator(u.getOperator());
        // The boolean test comes first, so an expression that passed both tests would be built
        // with the boolean overload.
        if (isBoolean(e))
            return expressionFactory.createSingleLogicExp(op, (IBooleanExpression) e);
        if (isVariable(e))
            return expressionFactory.createSingleLogicExp(op, (IVariableExpression) e);
        return null;
    }

    private IExpression singleCondition(USingleConditionExpression u) throws ConditionException {
        IExpression e = convert(u.getExpression());
        ISingleConditionOperator op = (ISingleConditionOperator) createOperator(u.getOperator());
        // Unlike singleLogic, this takes calculations and variables, not booleans; the calculation
        // test runs first.
        if (isCalculate(e))
            return expressionFactory.createSingleConditionExp(op, (ICalculateExpression) e);
        if (isVariable(e))
            return expressionFactory.createSingleConditionExp(op, (IVariableExpression) e);
        return null;
    }

    private IExpression binaryCondition(UBinaryConditionExpression u) throws ConditionException {
        IExpression e1 = convert(u.getExpression1());
        IExpression e2 = convert(u.getExpression2());
        IBinaryConditionOperator op = (IBinaryConditionOperator) createOperator(u.getOperator());
        // Same pairing as binaryCalculate, but over the condition operator and its overloads;
        // boolean operands give null.
        if (isVariable(e1)) {
            if (isVariable(e2))
                return expressionFactory.createBinaryConditionExp(op, (IVariableExpression) e1, (IVariableExpression) e2);
            if (isCalculate(e2))
                return expressionFactory.createBinaryConditionExp(op, (IVariableExpression) e1, (ICalculateExpression) e2);
        }
        else if (isCalculate(e1)) {
            if (isVariable(e2))
                return expressionFactory.createBinaryConditionExp(op, (ICalculateExpression) e1, (IVariableExpression) e2);
            if (isCalculate(e2))
                return expressionFactory.createBinaryConditionExp(op, (ICalculateExpression) e1, (ICalculateExpression) e2);
        }
        return null;
    }

    private IExpression tripleCondition(UTripleConditionExpression u) throws ConditionException {
        IExpression e1 = convert(u.getExpression1());
        IExpression e2 = convert(u.getExpression2());
        IExpression e3 = convert(u.getExpression3());
        ITripleConditionOperator op = (ITripleConditionOperator) createOperator(u.getOperator());
        // Same shape as tripleCalculate: once all three are checked, any operand that is not a
        // variable is cast as a calculation.
        if (!isOperand(e1) || !isOperand(e2) || !isOperand(e3))
            return null;
        if (isVariable(e1)) {
            IVariableExpression v1 = (IVariableExpression) e1;
            if (isVariable(e2)) {
                IVariableExpression v2 = (IVariableExpression) e2;
                return isVariable(e3) ? expressionFactory.createTripleConditionExp(op, v1, v2, (IVariableExpression) e3)
                    : expressionFactory.createTripleConditionExp(op, v1, v2, (ICalculateExpression) e3);
            }
            ICalculateExpression c2 = (ICalculateExpression) e2;
            return isVariable(e3) ? expressionFactory.createTripleConditionExp(op, v1, c2, (IVariableExpression) e3)
                : expressionFactory.createTripleConditionExp(op, v1, c2, (ICalculateExpression) e3);
        }
        ICalculateExpression c1 = (ICalculateExpression) e1;
        if (isVariable(e2)) {
            IVariableExpression v2 = (IVariableExpression) e2;
            return isVariable(e3) ? expressionFactory.createTripleConditionExp(op, c1, v2, (IVariableExpression) e3)
                : expressionFactory.createTripleConditionExp(op, c1, v2, (ICalculateExpression) e3);
        }
        ICalculateExpression c2 = (ICalculateExpression) e2;
        return isVariable(e3) ? expressionFactory.createTripleConditionExp(op, c1, c2, (IVariableExpression) e3)
            : expressionFactory.createTripleConditionExp(op, c1, c2, (ICalculateExpression) e3);
    }

    // ------------------------------------------------------------------ set

    private IExpression sort(USortExpression u) throws ConditionException {
        // Sort keys go into one collector in list order, so the first key in the node stays the
        // first in the operator; each key's reference is converted through the dispatcher and cast
        // to IReference.
        ISortInformationCollector col = operatorInfoFactory.createSortInfoCollector();
        Vector infos = u.getSortInfoList();
        for (int i = 0; i < infos.size(); i++) {
            USortInfo info = (USortInfo) infos.elementAt(i);
            col.addSortInformation(operatorInfoFactory.createSortInfo((IReference) convert(info.getReference()),
                info.getSortType(), info.isIgnoreCase()));
        }
        ISortOperator op = operatorFactory.createSortOp(col);
        // With no input the operator-only form is returned; otherwise the input must convert to a
        // tuple or set expression, and anything else gives null, which the dispatcher reports as a
        // ConditionException.
        if (u.getExpression() == null)
            return expressionFactory.createSortExp(op);
        IExpression e = convert(u.getExpression());
        if (e != null && ExpressionToolKit.isTupleExp(e.expressionType()))
            return expressionFactory.createSortExp((ITupleExpression) e, op);
        if (e != null && ExpressionToolKit.isSetExp(e.expressionType()))
            return expressionFactory.createSortExp((ISetExpression) e, op);
        return null;
    }

    private IExpression topN(UTopNSortExpression u) throws ConditionException {
        // One operator is built from the node's top-N info and value and shared by whichever form
        // of createTopNExp is chosen below.
        ITopNOperator op = operatorFactory.createTopNOp(operatorInfoFactory.createTopNInfo(u.getTopNInfo(), u.getValue()));
        // The input is handled as in sort: none, a tuple or a set, and anything else gives null.
        if (u.getExpression() == null)
            return expressionFactory.createTopNExp(op);
        IExpression e = convert(u.getExpression());
        if (e != null && ExpressionToolKit.isTupleExp(e.expressionType()))
            return expressionFactory.createTopNExp((ITupleExpression) e, op);
        if (e != null && ExpressionToolKit.isSetExp(e.expressionType()))
            return expressionFactory.createTopNExp((ISetExpression) e, op);
        return null;
    }

    // ------------------------------------------------------------------ variables

    private IExpression reference(UReferenceExpression u) throws ConditionException {
        String name = u.getAtrributeName();
        // An empty or null attribute name falls back to the node name; e.g. attribute "" and name
        // X gives a reference named X, and X is then also the name looked up in the catalog.
        if (name == null || name.length() == 0)
            name = u.getName();
        // The qualified-name flag is passed on here and again to getColDesc, where it chooses
        // between the business view and the data source.
        IReference ref = expressionFactory.createReference(name, u.isQualifyName());
        ref.setCaseSensitive(u.isCaseSensitive());
        ref.setCurrency(u.isCurrency());
        ref.setLength(u.getLength());
        ref.setNullable(u.isNullable());
        ref.setPrecision(u.getPrecision());
        ref.setScale(u.getScale());
        DbColDesc desc = getColDesc(name, u.isQualifyName());
        // A type found in the catalog wins over the one stored on the node, which is only used
        // when the lookup gives null.
        ref.setDataType(desc != null ? desc.getSqlType() : u.getDataType());
        return ref;
    }

    /**
     * The column description of the name in the catalog: a qualified name is a display name of
     * the business view, any other a mapping name of the data source. Null when it is not found.
     */
    private DbColDesc getColDesc(String name, boolean isQualifyName) {
        // Qualified names need ubv to be a FormulaContainer that knows the display name; a null
        // ubv fails the instanceof test and gives null.
        if (isQualifyName) {
            if (ubv instanceof FormulaContainer && ubv.getByDisplayName(name) != null)
                return ((FormulaContainer) ubv).getDbSQLType(name);
            return null;
        }
        // Unqualified names need a universe, and a data source name the universe does not know
        // gives null too.
        if (universe == null)
            return null;
        JetUDatabase db = universe.getDatabase(dataSourceName);
        return db == null ? null : db.getSQLType(name);
    }

    private IExpression constant(UConstantExpression u) throws ConditionException {
        IConstant c = expressionFactory.createConstant(u.getName(), u.isSpecialField());
        // A null value string marks the constant as null, and setValue still receives that null.
        c.setNull(u.getValueString() == null);
        c.setValue(u.getValueString());
        c.setDataType(u.getDataType());
        return c;
    }

    private IExpression formula(UFormulaExpression u) throws ConditionException {
        // The second argument is always false here, while constants pass the node's special-field
        // flag.
        IFormula f = expressionFactory.createFormula(u.getName(), false);
        f.setDataType(u.getDataType());
        return f;
    }

    private IExpression parameter(UParameterExpression u) throws ConditionException {
        String name = u.getName();
        // The direct-reference flag and the data type are copied unchanged from the catalog node.
        IParameter p = expressionFactory.createParameter(name, u.isDirectRef());
        p.setDataType(u.getDataType());
        return p;
    }

    private IExpression variableList(UVariableListExpression u) throws ConditionException {
        IVariableList list = expressionFactory.createVariableList(u.getName());
        // Items whose conversion gives null are skipped, and items that are neither constant,
        // formula nor parameter are dropped, so the engine list can be shorter than
        // variableListSize.
        int size = u.variableListSize();
        for (int i = 0; i < size; i++) {
            IExpression e = convert(u.getVariableListItem(i));
            if (e == null)
                continue;
            // The three tests are exclusive in this order: a constant match stops the formula and
            // parameter tests.
            int type = e.expressionType();
            if (ExpressionToolKit.isConstant(type))
                list.addConstant((IConstant) e);
            else if (ExpressionToolKit.isFormula(type))
                list.addFormula((IFormula) e);
            else if (ExpressionToolKit.isParameter(type))
                list.addParameter((IParameter) e);
        }
        return list;
    }

    // ------------------------------------------------------------------ kinds

    private static boolean isVariable(IExpression e) {
        // All four kind tests return false for null, which is how the builders reject missing
        // operands without separate null checks.
        return e != null && ExpressionToolKit.isVariableExp(e.expressionType());
    }

    private static boolean isCalculate(IExpression e) {
        return e != null && ExpressionToolKit.isCalculateExp(e.expressionType());
    }

    private static boolean isBoolean(IExpression e) {
        return e != null && ExpressionToolKit.isBooleanExp(e.expressionType());
    }

    private static boolean isOperand(IExpression e) {
        // Variables and calculations are the operands the triple builders accept; booleans are
        // not.
        return isVariable(e) || isCalculate(e);
    }
}
