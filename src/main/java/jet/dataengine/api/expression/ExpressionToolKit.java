package jet.dataengine.api.expression;

import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.DSLog;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;

public class ExpressionToolKit
{
    private static final int KIND_NONE = -1;

    private static final int KIND_QUERY = 1;

    private static final int KIND_TABLE_OR_VIEW = 2;

    private static final int SEDU = 3;

    public static final int OPERATOR_POSITION_FRONT = 1;

    public static final int OPERATOR_POSITION_MIDDLE = 2;

    public static final int OPERATOR_POSITION_BACK = 3;

    private static IExpressionFactory expressionFactory;

    private static IOperatorFactory operatorFactory;

    private static IOperatorInforFactory operatorInfoFactory;

    private static final DSLog log = DSLog.getDSLog(ExpressionToolKit.class
            .getName());

    /**
     * A factory failure here aborts class initialization. Every later use of this class then fails
     * with NoClassDefFoundError instead of a ConditionException.
     */
    static
    {
        try
        {
            expressionFactory = ExpressionFactoryCreator
                    .getIExpressionFactory();
            operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
            operatorInfoFactory = ExpressionFactoryCreator
                    .getIOperatorInforFactory();
        }
        catch (ConditionException e)
        {
            throw new RuntimeException(e);
        }
    }

    public static final int TRANSLATETOMAPPING = 0;

    public static final int TRANSLATETOREAL = 1;

    private static int elementKind = 1;

    private static int formulaKind = 2;

    /**
     * Only static helpers; not meant to be instantiated.
     */
    private ExpressionToolKit()
    {
    }

    public static boolean isVariableExp(int expType)
    {
        return (expType & 0x8000) == 0x8000;
    }

    public static boolean isTupleExp(int expType)
    {
        return (expType & 0x1000) == 0x1000;
    }

    public static boolean isCalculateExp(int expType)
    {
        return (expType & 0x4000) == 0x4000;
    }

    public static boolean isSetExp(int expType)
    {
        return (expType & 0x2000) == 0x2000;
    }

    public static boolean isRelationExp(int expType)
    {
        return (expType & 0x10000) == 0x10000;
    }

    public static boolean isSingleExp(int expType)
    {
        return (expType & 0x20000) == 0x20000;
    }

    public static boolean isBinaryExp(int expType)
    {
        return (expType & 0x40000) == 0x40000;
    }

    public static boolean isTripleExp(int expType)
    {
        return (expType & 0x80000) == 0x80000;
    }

    public static boolean isMultiExp(int expType)
    {
        return (expType & 0x200000) == 0x200000;
    }

    public static boolean isReference(int expType)
    {
        // Each kind test requires the category bit plus one kind bit. For example, 0x8001 passes
        // both isVariableExp and isReference. A type can satisfy several tests at once, so callers
        // check the more specific kind first.
        return (expType & 0x8001) == 0x8001;
    }

    public static boolean isDataContainerReference(int expType)
    {
        return (expType & 0x8040) == 0x8040;
    }

    public static boolean isDataContainerFormula(int expType)
    {
        return (expType & 0x8100) == 0x8100;
    }

    public static boolean isQueryInfoReference(int expType)
    {
        return (expType & 0x8020) == 0x8020;
    }

    public static boolean isConstant(int expType)
    {
        return (expType & 0x8002) == 0x8002;
    }

    public static boolean isFormula(int expType)
    {
        return (expType & 0x8004) == 0x8004;
    }

    public static boolean isQueryInfoFormula(int expType)
    {
        return (expType & 0x8080) == 0x8080;
    }

    public static boolean isParameter(int expType)
    {
        return (expType & 0x8008) == 0x8008;
    }

    public static boolean isVariableList(int expType)
    {
        return (expType & 0x8010) == 0x8010;
    }

    public static boolean isRelationModelExp(int expType)
    {
        // 0x38000 is the variable, relation and single bits together, so a relation model also
        // satisfies isVariableExp, isRelationExp, isSingleExp and isSingleRelationExp.
        return (expType & 0x38000) == 0x38000;
    }

    public static boolean isRDBRelationModelExp(int expType)
    {
        return (expType & 0x38020) == 0x38020;
    }

    public static boolean isXMLRelationModelExp(int expType)
    {
        return (expType & 0x38040) == 0x38040;
    }

    public static boolean isSingleRelationExp(int expType)
    {
        return (expType & 0x30000) == 0x30000;
    }

    public static boolean isBinaryRelationExp(int expType)
    {
        return (expType & 0x50000) == 0x50000;
    }

    public static boolean isBooleanExp(int expType)
    {
        // The mask includes the tuple bit 0x1000, so every boolean expression is also a tuple
        // expression.
        return (expType & 0x101000) == 0x101000;
    }

    public static boolean isLogicExp(int expType)
    {
        // For example, 0x141001 has the boolean, tuple, binary and logic bits set, so it passes
        // isLogicExp, isBinaryExp and isBinaryLogicExp.
        return (expType & 0x101001) == 0x101001;
    }

    public static boolean isConditionExp(int expType)
    {
        return (expType & 0x101002) == 0x101002;
    }

    public static boolean isSingleConditionExp(int expType)
    {
        return isSingleExp(expType) && isConditionExp(expType);
    }

    public static boolean isBinaryConditionExp(int expType)
    {
        return isBinaryExp(expType) && isConditionExp(expType);
    }

    public static boolean isTripleConditonExp(int expType)
    {
        return isTripleExp(expType) && isConditionExp(expType);
    }

    public static boolean isSingleLogicExp(int expType)
    {
        return isSingleExp(expType) && isLogicExp(expType);
    }

    public static boolean isBinaryLogicExp(int expType)
    {
        return isBinaryExp(expType) && isLogicExp(expType);
    }

    public static boolean isMultiLogicExp(int expType)
    {
        return isMultiExp(expType) && isLogicExp(expType);
    }

    public static boolean isSingleTupleExp(int expType)
    {
        return isSingleExp(expType) && isTupleExp(expType);
    }

    public static boolean isSingleBooleanExp(int expType)
    {
        return isSingleExp(expType) && isBooleanExp(expType);
    }

    public static boolean isBinaryTupleExp(int expType)
    {
        return isBinaryExp(expType) && isTupleExp(expType);
    }

    public static boolean isBinaryBooleanExp(int expType)
    {
        return isBinaryExp(expType) && isBooleanExp(expType);
    }

    public static boolean isTripleTupleExp(int expType)
    {
        return isTripleExp(expType) && isTupleExp(expType);
    }

    public static boolean isTripleBooleanExp(int expType)
    {
        return isTripleExp(expType) && isBooleanExp(expType);
    }

    public static boolean isSortExp(int expType)
    {
        // 0x22001 includes the single bit 0x20000 and the set bit 0x2000. Every sort expression
        // therefore also passes isSetExp and isSingleExp, which is why containedSortExp tests for
        // sort before set.
        return (expType & 0x22001) == 0x22001;
    }

    public static boolean isTopNExp(int expType)
    {
        return (expType & 0x22002) == 0x22002;
    }

    public static boolean isSingleCalculateExp(int expType)
    {
        return isSingleExp(expType) && isCalculateExp(expType);
    }

    public static boolean isBinaryCalculateExp(int expType)
    {
        return isBinaryExp(expType) && isCalculateExp(expType);
    }

    public static boolean isTripleCalculateExp(int expType)
    {
        return isTripleExp(expType) && isCalculateExp(expType);
    }

    public static boolean isLikeOrNotLikeExp(IBinaryBooleanExpression exp)
    {
        // The operator must be non-null. Only two exact operator codes count.
        int opType = exp.getOperator().operatorType();
        return opType == 556793860
                || opType == 556793864;
    }

    public static boolean isSpecFuncExp(int expType)
    {
        // An exact comparison, not a mask test, so a type with any additional flag bit set does
        // not match.
        return expType == 335544321;
    }

    public static boolean isUnCheckedExp(int expType)
    {
        // This flag sits outside all category and shape bits, so it can be combined with any
        // expression type.
        return (expType & 0x400000) == 0x400000;
    }

    /**
     * Collects reference names depth first, left to right, keeping duplicates: a binary of A and A
     * gives {A, A}. A null exp gives an empty array, but a non-reference leaf, or a composite with
     * no references, gives null. Callers must handle both.
     */
    public static String[] getDependentRefNames(IExpression exp)
            throws DSException
    {
        IExpression[] childExps;
        List refNames = new ArrayList();
        if (exp == null)
            return new String[0];
        // References are tested before the single, binary, triple and multi shapes, so a type
        // carrying both a reference bit and a shape bit is returned as a reference.
        if (isReference(exp.expressionType()))
        {
            String refName = null;
            try
            {
                // A getName failure is reported as DSException 8002 rather than propagating as
                // ConditionException.
                refName = new String(exp.getName());
            }
            catch (ConditionException e2)
            {
                throw new DSException(8002);
            }
            return new String[]
            { refName };
        }
        else if (isSingleExp(exp.expressionType()))
        {
            return getDependentRefNames(((ISingle) exp).getExpression());
        }
        else if (isBinaryExp(exp.expressionType()))
        {
            appendNames(getDependentRefNames(((IBinary) exp).getExpression1()),
                    refNames);
            appendNames(getDependentRefNames(((IBinary) exp).getExpression2()),
                    refNames);
            // Null, not an empty array, signals that no child contributed a name.
            if (refNames.size() < 1)
                return null;
            return toStringArray(refNames);
        }
        else if (isTripleExp(exp.expressionType()))
        {
            appendNames(getDependentRefNames(((ITriple) exp).getExpression1()),
                    refNames);
            appendNames(getDependentRefNames(((ITriple) exp).getExpression2()),
                    refNames);
            appendNames(getDependentRefNames(((ITriple) exp).getExpression3()),
                    refNames);
            if (refNames.size() < 1)
                return null;
            return toStringArray(refNames);
        }
        else if (isMultiExp(exp.expressionType()))
        {
            childExps = ((IMulti) exp).getExpressions();
            for (int i = 0; i < childExps.length; i++)
            {
                appendNames(getDependentRefNames(childExps[i]), refNames);
            }
            if (refNames.size() < 1)
                return null;
            return toStringArray(refNames);
        }
        else
            return null;
    }

    public static String[] getDependentRefNames(IExpression exp,
            JetUUniverse universe, String scope, String userId)
            throws DSException
    {
        IExpression[] childExps;
        List refNames = new ArrayList();
        if (exp == null)
            return new String[0];
        if (isReference(exp.expressionType()))
        {
            String refName = null;
            try
            {
                refName = new String(exp.getName());
            }
            catch (ConditionException e1)
            {
                throw new DSException(8002);
            }
            return new String[]
            { refName };
        }
        else if (isFormula(exp.expressionType()))
        {
            Vector refs = null;
            try
            {
                JetUFormula formula = (JetUFormula) universe
                        .getResourceByName(scope, null, exp.getName());
                refs = formula.getRefAllDbFld();
            }
            catch (ConditionException e)
            {
                throw new DSException(8002);
            }
            return (String[]) refs.toArray(new String[0]);
        }
        else if (isSingleExp(exp.expressionType()))
        {
            return getDependentRefNames(((ISingle) exp).getExpression(),
                    universe, scope, userId);
        }
        else if (isBinaryExp(exp.expressionType()))
        {
            appendNames(getDependentRefNames(((IBinary) exp).getExpression1(),
                    universe, scope, userId), refNames);
            appendNames(getDependentRefNames(((IBinary) exp).getExpression2(),
                    universe, scope, userId), refNames);
            if (refNames.size() < 1)
                return null;
            return toStringArray(refNames);
        }
        else if (isTripleExp(exp.expressionType()))
        {
            appendNames(getDependentRefNames(((ITriple) exp).getExpression1(),
                    universe, scope, userId), refNames);
            appendNames(getDependentRefNames(((ITriple) exp).getExpression2(),
                    universe, scope, userId), refNames);
            appendNames(getDependentRefNames(((ITriple) exp).getExpression3(),
                    universe, scope, userId), refNames);
            if (refNames.size() < 1)
                return null;
            return toStringArray(refNames);
        }
        else if (isMultiExp(exp.expressionType()))
        {
            childExps = ((IMulti) exp).getExpressions();
            for (int i = 0; i < childExps.length; i++)
            {
                appendNames(getDependentRefNames(childExps[i], universe, scope,
                        userId), refNames);
            }
            if (refNames.size() < 1)
                return null;
            return toStringArray(refNames);
        }
        else
            return null;
    }

    /**
     * Every element must be a String, or the cast throws ClassCastException.
     */
    private static String[] toStringArray(List list)
    {
        String[] dependentRefNames = new String[list.size()];
        for (int i = 0; i < list.size(); i++)
        {
            dependentRefNames[i] = (String) list.get(i);
        }
        return dependentRefNames;
    }

    private static void appendNames(String[] dependentRefNames, List refNames)
    {
        // A null child result is skipped. This is what lets null mean "no names" during recursion.
        if (dependentRefNames != null)
            for (int i = 0; i < dependentRefNames.length; i++)
            {
                refNames.add(dependentRefNames[i]);
            }
    }

    /**
     * Same traversal as getDependentRefNames, but it collects parameter names and also expands
     * variable lists element by element. It returns null when a composite or list holds no
     * parameters.
     */
    public static String[] getDependentParNames(IExpression exp)
            throws DSException, ConditionException
    {
        IExpression[] childExps;
        List parNames = new ArrayList();
        if (exp == null)
            return new String[0];
        if (isParameter(exp.expressionType()))
        {
            String parName = null;
            try
            {
                parName = new String(exp.getName());
            }
            catch (ConditionException e1)
            {
                throw new DSException(8002);
            }
            return new String[]
            { parName };
        }
        else if (isVariableList(exp.expressionType()))
        {
            IVariableList list = (IVariableList) exp;
            for (int i = 0; i < list.size(); i++)
            {
                appendNames(getDependentParNames(list.getVariableExp(i)),
                        parNames);
            }
            if (parNames.size() < 1)
                return null;
            return toStringArray(parNames);
        }
        else if (isSingleExp(exp.expressionType()))
        {
            return getDependentParNames(((ISingle) exp).getExpression());
        }
        else if (isBinaryExp(exp.expressionType()))
        {
            appendNames(getDependentParNames(((IBinary) exp).getExpression1()),
                    parNames);
            appendNames(getDependentParNames(((IBinary) exp).getExpression2()),
                    parNames);
            if (parNames.size() < 1)
                return null;
            return toStringArray(parNames);
        }
        else if (isTripleExp(exp.expressionType()))
        {
            appendNames(getDependentParNames(((ITriple) exp).getExpression1()),
                    parNames);
            appendNames(getDependentParNames(((ITriple) exp).getExpression2()),
                    parNames);
            appendNames(getDependentParNames(((ITriple) exp).getExpression3()),
                    parNames);
            if (parNames.size() < 1)
                return null;
            return toStringArray(parNames);
        }
        else if (isMultiExp(exp.expressionType()))
        {
            childExps = ((IMulti) exp).getExpressions();
            for (int i = 0; i < childExps.length; i++)
            {
                appendNames(getDependentParNames(childExps[i]), parNames);
            }
            if (parNames.size() < 1)
                return null;
            return toStringArray(parNames);
        }
        else
            return null;
    }

    /**
     * Unlike the reference and parameter variants, every branch here returns an array, so this
     * method never returns null. A tree with no formulas yields an empty array.
     */
    public static String[] getDependentForNames(IExpression exp)
            throws DSException
    {
        IExpression[] childExps;
        List forNames = new ArrayList();
        if (exp == null)
            return new String[0];
        String forName = null;
        if (isFormula(exp.expressionType()))
        {
            try
            {
                forName = new String(exp.getName());
            }
            catch (ConditionException e)
            {
                throw new DSException(8002);
            }
            return new String[]
            { forName };
        }
        else if (isSingleExp(exp.expressionType()))
        {
            return getDependentForNames(((ISingle) exp).getExpression());
        }
        else if (isBinaryExp(exp.expressionType()))
        {
            appendNames(getDependentForNames(((IBinary) exp).getExpression1()),
                    forNames);
            appendNames(getDependentForNames(((IBinary) exp).getExpression2()),
                    forNames);
            if (forNames.size() < 1)
                return new String[0];
            return toStringArray(forNames);
        }
        else if (isTripleExp(exp.expressionType()))
        {
            appendNames(getDependentForNames(((ITriple) exp).getExpression1()),
                    forNames);
            appendNames(getDependentForNames(((ITriple) exp).getExpression2()),
                    forNames);
            appendNames(getDependentForNames(((ITriple) exp).getExpression3()),
                    forNames);
            if (forNames.size() < 1)
                return new String[0];
            return toStringArray(forNames);
        }
        else if (isMultiExp(exp.expressionType()))
        {
            childExps = ((IMulti) exp).getExpressions();
            for (int i = 0; i < childExps.length; i++)
            {
                appendNames(getDependentForNames(childExps[i]), forNames);
            }
            if (forNames.size() < 1)
                return new String[0];
            return toStringArray(forNames);
        }
        else
            return new String[0];
    }

    public static IMultiLogicExpression buildAndExpression(IExpression exp1,
            IExpression exp2) throws ConditionException
    {
        return buildAndExpression(new IExpression[]
        { exp1, exp2 });
    }

    /**
     * decides if exp can be a logic operand
     */
    private static boolean isConditionOperand(IExpression exp)
            throws ConditionException
    {
        // Boolean expressions are accepted as they are. Variable expressions are accepted unless
        // they are a null constant or a list holding a rejected element. Everything else is
        // rejected.
        if (isBooleanExp(exp.expressionType()))
        {
            return true;
        }
        else if (isVariableExp(exp.expressionType()))
        {
            if (isConstant(exp.expressionType()))
            {
                // the only valid constant is true or false
                IConstant constExp = (IConstant) exp;
                // A null constant cannot serve as a logic operand.
                if (constExp.isNull())
                    return false;
                if (constExp.getValue().equalsIgnoreCase("true")
                        || constExp.getValue().equalsIgnoreCase("false"))
                    return true;
            }
            else if (isVariableList(exp.expressionType()))
            {
                IVariableList list = (IVariableList) exp;
                // Every list element must qualify in turn, so nested lists are checked
                // recursively. An empty list is accepted.
                for (int i = 0; i < list.size(); i++)
                {
                    if (!isConditionOperand(list.getVariableExp(i)))
                        return false;
                }
            }
            // References, parameters, formulas and other variable kinds reach this point and are
            // accepted without further checks.
            return true;
        }
        return false;
    }

    public static IMultiLogicExpression buildAndExpression(IExpression[] exps)
            throws ConditionException
    {
        if (exps != null)
            for (int i = 0; i < exps.length; i++)
            {
                assert exps[i] != null : "sub exps was null";
            }
        // All operands are validated before anything is built, so the first unusable operand
        // throws ConditionException 8216 and no partial expression is created.
        for (int i = 0; i < exps.length; i++)
        {
            if (!isConditionOperand(exps[i]))
                throw new ConditionException(8216);
        }

        // Differs from buildOrExpression only in the operator code given to createMultiLogicOp.
        // The operands array is passed on as given.
        return ExpressionFactoryCreator.getIExpressionFactory()
                .createMultiLogicExp(
                        ExpressionFactoryCreator.getIOperatorFactory()
                                .createMultiLogicOp(-2125463550), exps);
    }
        
    public static IMultiLogicExpression buildOrExpression(IExpression[] exps)
            throws ConditionException
    {
        if (exps != null)
            for (int i = 0; i < exps.length; i++)
            {
                assert exps[i] != null : "sub exps was null";
            }
        for (int i = 0; i < exps.length; i++)
        {
            if (!isConditionOperand(exps[i]))
                throw new ConditionException(8216);
        }

        return ExpressionFactoryCreator.getIExpressionFactory()
                .createMultiLogicExp(
                        ExpressionFactoryCreator.getIOperatorFactory()
                                .createMultiLogicOp(-2125463548), exps);
    }

    public static IExpression buildOrExpression(IExpression exp1,
            IExpression exp2) throws ConditionException
    {
        return buildOrExpression(new IExpression[]
        { exp1, exp2 });
    }

    public static IExpression buildNotExpression(IExpression exp1)
            throws ConditionException
    {
        assert exp1 != null : "first exp was null";
        // Kinds that are neither boolean nor variable get their own code, 8218. Operands of an
        // allowed kind that still fail isConditionOperand get 8219.
        if (!isBooleanExp(exp1.expressionType())
                && !isVariableExp(exp1.expressionType()))
            throw new ConditionException(8218);

        if (!isConditionOperand(exp1))
            throw new ConditionException(8219);

        IExpressionFactory exFactory = ExpressionFactoryCreator
                .getIExpressionFactory();
        IOperatorFactory opFactory = ExpressionFactoryCreator
                .getIOperatorFactory();

        // The cast picks the createSingleLogicExp overload for boolean operands. Everything else
        // reaching the else branch is a variable expression.
        if (isBooleanExp(exp1.expressionType()))
        {
            return exFactory
                    .createSingleLogicExp(opFactory.createNotOp(), (IBooleanExpression) exp1);
        }
        else
            return exFactory.createSingleLogicExp(opFactory.createNotOp(),
                    (IVariableExpression) exp1);
    }

    public static boolean containedTupleExp(IExpression exp)
    {
        if (exp == null)
            return false;
        if (isTupleExp(exp.expressionType()))
            return true;
        // Follows nested set expressions to any depth. Sort and top-N expressions carry the set
        // bit, so they are walked through too.
        if (isSetExp(exp.expressionType()))
        {
            if (((ISetExpression) exp).getExpression() != null)
                return containedTupleExp(((ISetExpression) exp).getExpression());
            else
                return false;
        }
        else
            return false;
    }

    public static boolean containedSetExp(IExpression exp)
    {
        if (exp == null)
            return false;
        // Looks only at the top-level expression. Unlike the other contained* tests, it does not
        // descend.
        if (isSetExp(exp.expressionType()))
            return true;
        return false;

    }

    public static boolean containedSortExp(IExpression exp)
    {
        if (exp == null)
            return false;
        if (isSortExp(exp.expressionType()))
            return true;
        if (isSetExp(exp.expressionType()))
        {
            if (((ISetExpression) exp).getExpression() != null)
                return containedSortExp(((ISetExpression) exp).getExpression());
            else
                return false;
        }
        else
            return false;
    }

    public static boolean containedTopNExp(IExpression exp)
    {
        if (exp == null)
            return false;
        if (isTopNExp(exp.expressionType()))
            return true;
        if (isSetExp(exp.expressionType()))
        {
            if (((ISetExpression) exp).getExpression() != null)
                return containedTopNExp(((ISetExpression) exp).getExpression());
            else
                return false;
        }
        else
            return false;
    }

    public static IExpression removeTupleExp(IExpression exp)
            throws DSException
    {
        // Walks down the chain of set expressions to the innermost one and detaches its tuple
        // child in place. The caller's tree is modified, and the same root is returned.
        IExpression node = exp;
        IExpression prev = exp;
        IExpression topNode = null;
        if (exp == null)
            return null;
        if (isSetExp(prev.expressionType()))
        {
            topNode = ((ISetExpression) prev).getExpression();
        }
        // prev always holds the parent of topNode. For Set1 -> Set2 -> Tuple, the loop ends with
        // prev = Set2 and topNode = Tuple.
        while (topNode != null && (isSetExp(topNode.expressionType())))
        {
            prev = topNode;
            topNode = ((ISetExpression) topNode).getExpression();
        }
        try
        {
            if (topNode != null && isTupleExp(topNode.expressionType()))
            {
                // detach the tuple exp from its parent set exp
                ((ISetExpression) prev).setExpression(null);
            }
            else
            {
                // Thrown when exp is not a set, or when the chain does not end in a tuple. This
                // includes exp being a tuple itself, since topNode stays null then.
                throw new DSException(8220, new Object[]
                { exp });
            }
        }
        catch (ConditionException e)
        {
            // Only a failure inside setExpression lands here. The DSException 8220 above is not a
            // ConditionException and passes straight through.
            throw new DSException(8221, e);
        }
        return node;
    }

    public static boolean hasSubExpression(IExpression setHead)
    {
        // Casting null is allowed and the && short-circuits, so a null argument returns false. A
        // non-null argument that is not an ISetExpression throws ClassCastException.
        ISetExpression setExp = (ISetExpression) setHead;
        if (setHead != null && setExp.getExpression() != null)
            return true;
        else
            return false;
    }

    /**
     * returns the tuple expression itself, or the one nested in a chain of set
     * expressions; for other types of expression returns null
     */
    public static ITupleExpression getFilterExp(IExpression exp)
    {
        if (exp == null)
            return null;
        if (isTupleExp(exp.expressionType()))
        {
            return (ITupleExpression) exp;
        }
        else if (isSetExp(exp.expressionType()))
        {
            return getFilterExp(((ISetExpression) exp).getExpression());
        }
        return null;
    }

    public static String[] getDependentRelationModelExpressionNames(
            IRelationExpression exp) throws DSException
    {
        if (exp == null)
            return new String[0];
        // Relation-model types also carry the single and relation bits (0x38000 includes 0x30000),
        // so this test must stay ahead of the single-relation branch. Otherwise a model would be
        // cast to ISingleRelationExpression.
        if (isRelationModelExp(exp.expressionType()))
        {
            String relationModelName = null;
            try
            {
                relationModelName = exp.getName();
                if (exp instanceof RdbRelationModel)
                {
                    RdbRelationModel model = (RdbRelationModel) exp;
                    // An aliased RDB model is reported under its alias name rather than its own
                    // name, so callers see the name used in the relation.
                    if (model.isAlias())
                    {
                        relationModelName = ((RdbRelationModel) exp)
                                .getAliasName();
                    }
                }
            }
            catch (ConditionException e2)
            {
                throw new DSException(8500,
                        new String[]
                        { e2.getMessage() }, e2);
            }
            return new String[]
            { relationModelName };
        }
        else if (isSingleRelationExp(exp.expressionType()))
        {
            return getDependentRelationModelExpressionNames(((ISingleRelationExpression) exp)
                    .getExpression());
        }
        else
        {
            // Anything that is neither a model nor a single relation is treated as binary. Any
            // other relation type fails this cast with ClassCastException.
            String[] left = getDependentRelationModelExpressionNames(((IBinaryRelationExpression) exp)
                    .getExpression1());
            String[] right = getDependentRelationModelExpressionNames(((IBinaryRelationExpression) exp)
                    .getExpression2());
            // Left names come first, then right names. Duplicates are kept. The recursion never
            // yields null here, so both lengths are safe to read.
            String[] result = new String[left.length + right.length];
            int index = 0;
            for (int i = 0; i < left.length; i++)
            {
                result[index++] = left[i];
            }
            for (int j = 0; j < right.length; j++)
            {
                result[index++] = right[j];
            }
            return result;
        }
    }

}
