/*
 * Static helpers for the engine's expression trees. Bit-mask tests on an expression's type code
 * classify each node, and most other methods walk single, binary, triple and multi nodes using
 * those tests. Collectors gather reference, formula, parameter and constant names or nodes.
 * Rewriters rename variables and put parameter and special-field values into a clone, and builders
 * create trees through the three factories loaded once in the static block. Checkers resolve
 * operand data types against a universe and business nodes and reject incompatible or multi-value
 * operands. Text builders turn unchecked expressions into SQL join conditions, quoting names by
 * the rules of the connection found for the first resolvable variable.
 */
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
import com.mirevo.api.datatypes.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import jet.connect.DbValue;
import jet.dataengine.api.SpecialFields;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.ParamDesc;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.variable.IDataContainerReference;
import jet.dataengine.api.expression.variable.IQueryInfoFormula;
import jet.dataengine.api.expression.variable.IQueryInfoReference;
import jet.formula.fArray;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceField;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.tools.QueryInfo;
import jet.util.CharBinaryFormat;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.report.formula.JetRptAbstractFormula;
import jet.universe.psql.RptPsqlQuery;
import com.mirevo.dataservice.expression.calculate.op.SpecialFuncImpl;
import com.mirevo.dataservice.relational.datasource.relational.JRDBJoin;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.formula.JetRptFormula;
import jet.formula.SpecFormulaInfo;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUField;
import jet.universe.JetUJDBCConnection;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Measure;
import jet.universe.psql.WhereClauseParser;
import toolkit.db.DbTools;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.SqlTools;
import jet.dataengine.util.StringTools;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUQueryField;
import jet.universe.JetURefQueryField;
import jet.universe.JetUTableView;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;
import jet.dataengine.api.expression.tuple.IBinaryTupleExpression;
import jet.dataengine.api.expression.tuple.ISingleTupleExpression;
import jet.universe.tools.ParseParametersForQuery;
import com.mirevo.dataservice.expression.variable.FormulaImpl;
import com.mirevo.dataservice.expression.variable.ParameterImpl;
import com.mirevo.dataservice.expression.variable.ReferenceImpl;
import com.mirevo.dataservice.expression.tuple.BinaryConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.BinaryLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.TripleConditionExpressionImpl;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.universe.JetUQuery;
import jet.universe.psql.FileQuery;
import jet.universe.psql.PointEx;
import com.mirevo.util.JRLog;
import java.sql.Time;
import java.sql.Timestamp;
import jet.connect.DbArray;
import jet.connect.DbColDesc;
import jet.formula.DataTypeDef;
import jet.universe.JetUQueriable;

/**
 * Holds only static members; the private constructor below keeps it from being instantiated.
 */
public class ExpressionToolKit
{
    private static final int KIND_NONE = -1;

    private static final int KIND_QUERY = 1;

    private static final int KIND_TABLE_OR_VIEW = 2;

    private static final int SEDU = 3;

    /**
     * These values match what getOperatorPosition returns: 1 for operators written before the
     * operand and 3 for those written after. The middle value 2 is never returned there.
     */
    public static final int OPERATOR_POSITION_FRONT = 1;

    public static final int OPERATOR_POSITION_MIDDLE = 2;

    public static final int OPERATOR_POSITION_BACK = 3;

    /**
     * Shared factories, assigned once in the static block and used by the clone and build helpers.
     * Several public builders do not read these fields and call ExpressionFactoryCreator again on
     * each use.
     */
    private static IExpressionFactory expressionFactory;

    private static IOperatorFactory operatorFactory;

    private static IOperatorInforFactory operatorInfoFactory;

    private static final DSLog log = DSLog.getDSLog(ExpressionToolKit.class
            .getName());

    /**
     * A factory lookup failure is rethrown unchecked, so a ConditionException here makes class
     * initialisation fail, and every later use of the class fails with it.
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

    /**
     * Possible values of the type argument of cloneUnCheckedExp: 0 translates variable text to
     * mapping names and 1 to real names. The builders that call it pass the literals 0 and 1
     * directly.
     */
    public static final int TRANSLATETOMAPPING = 0;

    public static final int TRANSLATETOREAL = 1;

    /**
     * elementKind and formulaKind pick the mode of getParameterSpecialChildren. elementKind
     * collects parameter nodes; formulaKind builds AggregationKey entries for special constants.
     * They are compared by value, so they must stay distinct.
     */
    private static int elementKind = 1;

    private static int formulaKind = 2;

    private ExpressionToolKit()
    {
    }

    public static boolean isVariableExp(int expType)
    {
        // Every predicate from here on returns true when all bits of its mask are set in expType,
        // so one code can pass several tests. For example 0x8001 passes both isVariableExp, mask
        // 0x8000, and isReference, mask 0x8001.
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
        // Arity bits: single 0x20000, binary 0x40000, triple 0x80000, multi 0x200000. The
        // recursive walkers cast to ISingle, IBinary, ITriple or IMulti on these tests alone, so
        // any code carrying one of these bits is treated as that shape.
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
        // This mask and the other variable masks below all contain 0x8000, so anything they accept
        // also passes isVariableExp. A code with extra low bits, such as 0x8003, passes both
        // isReference and isConstant, so the order of the if-chains in callers decides which
        // branch handles it.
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
        // 0x38000 combines the 0x8000, 0x10000 and 0x20000 bits, so a relation-model code also
        // passes isVariableExp, isRelationExp, isSingleExp and isSingleRelationExp.
        return (expType & 0x38000) == 0x38000;
    }

    public static boolean isRDBRelationModelExp(int expType)
    {
        // The RDB and XML masks add bit 0x20 or 0x40 to the relation-model mask. 0x38020 also
        // contains the query-info reference mask 0x8020, and 0x38040 contains the data-container
        // reference mask 0x8040, which is another reason test order matters.
        return (expType & 0x38020) == 0x38020;
    }

    public static boolean isXMLRelationModelExp(int expType)
    {
        return (expType & 0x38040) == 0x38040;
    }

    public static boolean isSingleRelationExp(int expType)
    {
        // Every relation-model code passes this test too, so
        // getDependentRelationModelExpressionNames tests for a relation model before it tests for
        // a single relation node.
        return (expType & 0x30000) == 0x30000;
    }

    public static boolean isBinaryRelationExp(int expType)
    {
        return (expType & 0x50000) == 0x50000;
    }

    public static boolean isBooleanExp(int expType)
    {
        // 0x101000 contains the 0x1000 tuple bit, so boolean codes are a subset of tuple codes;
        // the logic and condition masks below add bit 0x1 or 0x2 on top of it.
        return (expType & 0x101000) == 0x101000;
    }

    public static boolean isLogicExp(int expType)
    {
        return (expType & 0x101001) == 0x101001;
    }

    public static boolean isConditionExp(int expType)
    {
        return (expType & 0x101002) == 0x101002;
    }

    public static boolean isSingleConditionExp(int expType)
    {
        // The composite predicates require both an arity bit and a kind mask; for example, a
        // binary condition needs 0x40000 and all bits of 0x101002.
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
        // The sort mask 0x22001 and the top-N mask 0x22002 both contain 0x20000 and 0x2000, so
        // sort and top-N codes also pass isSingleExp and isSetExp. Walkers that must treat them as
        // sets test for a set before they test for a single node.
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
        // Looks only at the operator's type, so exp and its operator must both be non-null.
        int opType = exp.getOperator().operatorType();
        return opType == OperatorTypes.LIKE
                || opType == OperatorTypes.NOT_LIKE;
    }

    public static boolean isSpecFuncExp(int expType)
    {
        // Unlike the mask tests, this is an exact comparison, and its caller passes an operator
        // type, not an expression type.
        return expType == OperatorTypes.SPECIALFUN;
    }

    public static boolean isUnCheckedExp(int expType)
    {
        // Unchecked codes also carry variable and arity bits, as cloneUnCheckedExp's own tests
        // show, so cloneExpression and rename test this bit before the others.
        return (expType & 0x400000) == 0x400000;
    }

    public static String[] getDependentRefNames(IExpression exp)
            throws DSException
    {
        // Collects reference names depth-first, left operand before right, and keeps duplicates.
        // Null input gives an empty array and a reference gives a one-element array. A binary,
        // triple or multi node with no matches, or a leaf of any other kind such as a constant,
        // gives null rather than an empty array.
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
            catch (ConditionException e2)
            {
                // A failure while reading the name is reported as DSException 8002 without keeping
                // the original exception.
                throw new DSException(8002);
            }
            return new String[]
            { refName };
        }
        else if (isSingleExp(exp.expressionType()))
        {
            // A single node has exactly one child, so the child's result is returned unchanged,
            // null included.
            return getDependentRefNames(((ISingle) exp).getExpression());
        }
        else if (isBinaryExp(exp.expressionType()))
        {
            appendNames(getDependentRefNames(((IBinary) exp).getExpression1()),
                    refNames);
            appendNames(getDependentRefNames(((IBinary) exp).getExpression2()),
                    refNames);
            // appendNames skips null results from children, so an empty list here means that
            // neither operand held a reference.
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
            // Children are visited in array order, and the names keep that order.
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
        // Same walk as the one-argument form, except that a formula node is looked up in universe
        // under scope and replaced by every database field name it refers to, taken from
        // getRefAllDbFld. userId is only passed on through the recursion.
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
                // The named resource must exist and be a JetUFormula, because it is cast and used
                // directly. The vector it returns is copied with toArray into a String array, so
                // its entries must be Strings.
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

    private static String[] toStringArray(List list)
    {
        // Copies a list of Strings into an array of the same order and size. All callers return
        // null or an empty array before calling this with an empty list.
        String[] dependentRefNames = new String[list.size()];
        for (int i = 0; i < list.size(); i++)
        {
            dependentRefNames[i] = (String) list.get(i);
        }
        return dependentRefNames;
    }

    private static void appendNames(String[] dependentRefNames, List refNames)
    {
        // Appends each name in array order. A null array, which the collectors return for subtrees
        // without matches, adds nothing.
        if (dependentRefNames != null)
            for (int i = 0; i < dependentRefNames.length; i++)
            {
                refNames.add(dependentRefNames[i]);
            }
    }

    public static String[] getDependentParNames(IExpression exp)
            throws DSException, ConditionException
    {
        // Same traversal as getDependentRefNames, matching parameters instead. It also enters
        // variable lists member by member, so a parameter inside an IN list is found. A list,
        // binary, triple or multi node with no parameter gives null.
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
            // A list member is a variable, so the recursive call on it either matches a parameter
            // or returns null.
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

    public static String[] getDependentForNames(IExpression exp)
            throws DSException
    {
        // Collects formula names. Unlike the reference and parameter collectors it never returns
        // null: null input, leaves of other kinds and nodes with no matches all give an empty
        // array. A variable list falls to the last branch, so formulas inside a list are not
        // listed.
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
        // Both operands are packed into an array, so they go through the same operand checks as
        // the array form.
        return buildAndExpression(new IExpression[]
        { exp1, exp2 });
    }

    /**
     * decides if exp can be a logic operand
     */
    private static boolean isConditionOperand(IExpression exp)
            throws ConditionException
    {
        // Boolean expressions always qualify. Among variables, only a null constant, or a list
        // that holds a rejected member, returns false. Every other variable returns true,
        // including a constant whose non-null value is neither true nor false, for example a
        // constant 5, because it leaves the constant branch and reaches the final return.
        // Calculate and other non-variable expressions return false.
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
                if (constExp.isNull())
                    return false;
                if (constExp.getValue().equalsIgnoreCase("true")
                        || constExp.getValue().equalsIgnoreCase("false"))
                    return true;
            }
            else if (isVariableList(exp.expressionType()))
            {
                IVariableList list = (IVariableList) exp;
                // A list qualifies only when every member does; for example, a list holding one
                // null constant is rejected.
                for (int i = 0; i < list.size(); i++)
                {
                    if (!isConditionOperand(list.getVariableExp(i)))
                        return false;
                }
            }
            return true;
        }
        return false;
    }

    public static IMultiLogicExpression buildAndExpression(IExpression[] exps)
            throws ConditionException
    {
        // The null check is an assert, so it only runs with assertions enabled. The validation
        // loop below reads exps.length, so exps itself must not be null.
        if (exps != null)
            for (int i = 0; i < exps.length; i++)
            {
                assert exps[i] != null : "sub exps was null";
            }
        // Every element is validated before anything is built, so one bad operand throws
        // ConditionException 8216 and no node is created.
        for (int i = 0; i < exps.length; i++)
        {
            if (!isConditionOperand(exps[i]))
                throw new ConditionException(8216);
        }

        // The factories are fetched again here rather than taken from the static fields. The array
        // is handed to the factory as given.
        return ExpressionFactoryCreator.getIExpressionFactory()
                .createMultiLogicExp(
                        ExpressionFactoryCreator.getIOperatorFactory()
                                .createMultiLogicOp(OperatorTypes.AND), exps);
    }
        
    public static IMultiLogicExpression buildOrExpression(IExpression[] exps)
            throws ConditionException
    {
        // Same checks as buildAndExpression: assert-only null check, then ConditionException 8216
        // for an operand that fails isConditionOperand.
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
                                .createMultiLogicOp(OperatorTypes.OR), exps);
    }

    public static IExpression buildOrExpression(IExpression exp1,
            IExpression exp2) throws ConditionException
    {
        // Declared to return IExpression, but the value is the IMultiLogicExpression built by the
        // array form.
        return buildOrExpression(new IExpression[]
        { exp1, exp2 });
    }

    public static IExpression buildNotExpression(IExpression exp1)
            throws ConditionException
    {
        // The first test admits only boolean or variable expressions (8218). isConditionOperand
        // then rejects null constants and lists holding such a constant (8219).
        assert exp1 != null : "first exp was null";
        if (!isBooleanExp(exp1.expressionType())
                && !isVariableExp(exp1.expressionType()))
            throw new ConditionException(8218);

        if (!isConditionOperand(exp1))
            throw new ConditionException(8219);

        IExpressionFactory exFactory = ExpressionFactoryCreator
                .getIExpressionFactory();
        IOperatorFactory opFactory = ExpressionFactoryCreator
                .getIOperatorFactory();

        // A boolean operand and a variable operand reach different factory overloads, and the cast
        // picks between them.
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
        // Follows the chain of set expressions through getExpression and tells whether it ends in
        // a tuple expression. A set with no child, or a node that is neither set nor tuple, gives
        // false.
        if (exp == null)
            return false;
        if (isTupleExp(exp.expressionType()))
            return true;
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
        // Only the top node is tested; nothing below it is examined.
        if (exp == null)
            return false;
        if (isSetExp(exp.expressionType()))
            return true;
        return false;

    }

    public static boolean containedSortExp(IExpression exp)
    {
        // True when the node itself, or any set expression further down the chain, is a sort
        // expression. The walk stops at the first node that is not a set.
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
        // Same walk as containedSortExp, looking for a top-N expression anywhere in the set chain.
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
        // Finds the deepest set expression in the chain and cuts off its tuple child in place,
        // then returns the same root. For example Sort(TopN(tuple)) becomes Sort(TopN()) with
        // TopN's child set to null. The root must be a set whose chain ends in a tuple, or
        // DSException 8220 is thrown; a failing setter gives 8221.
        IExpression node = exp;
        IExpression prev = exp;
        IExpression topNode = null;
        if (exp == null)
            return null;
        if (isSetExp(prev.expressionType()))
        {
            topNode = ((ISetExpression) prev).getExpression();
        }
        // prev trails topNode by one step, so after the loop prev is the set node that owns
        // topNode, and that is where the child is cleared.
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
                throw new DSException(8220, new Object[]
                { exp });
            }
        }
        catch (ConditionException e)
        {
            throw new DSException(8221, e);
        }
        return node;
    }

    public static boolean hasSubExpression(IExpression setHead)
    {
        // The cast comes before the null test. Casting null succeeds, so null returns false, while
        // a non-null argument that is not a set throws ClassCastException.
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
        // A set expression with no child recurses on null and so returns null.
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
        // Lists relation-model names from left to right and never returns null; null input gives
        // an empty array. An aliased RdbRelationModel contributes its alias name instead of its
        // name. A node that is neither a model nor a single relation node is cast to
        // IBinaryRelationExpression.
        if (exp == null)
            return new String[0];
        if (isRelationModelExp(exp.expressionType()))
        {
            String relationModelName = null;
            try
            {
                relationModelName = exp.getName();
                if (exp instanceof RdbRelationModel)
                {
                    RdbRelationModel model = (RdbRelationModel) exp;
                    if (model.isAlias())
                    {
                        relationModelName = ((RdbRelationModel) exp)
                                .getAliasName();
                    }
                }
            }
            catch (ConditionException e2)
            {
                // A failing name lookup becomes DSException 8500 carrying the original message and
                // cause.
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
            String[] left = getDependentRelationModelExpressionNames(((IBinaryRelationExpression) exp)
                    .getExpression1());
            String[] right = getDependentRelationModelExpressionNames(((IBinaryRelationExpression) exp)
                    .getExpression2());
            // Left names come first, then right; for example left {A} and right {B, C} give {A, B,
            // C}.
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

	public static void applyAllConstantTimeZone(IExpression expression, 
							TimeZone timeZone) throws DSException{
		// Collects every constant in the tree and, for each one with a time data type, replaces
		// its stored value with a Date parsed from its text. Only TIMESTAMP parsing uses timeZone.
		// A tree without constants, for which getAllConstants returns null, is left as it is.
		IConstant[] expConstants = getAllConstants(expression);
		if (expConstants != null && expConstants.length > 0)
		{
			for(int i=0; i<expConstants.length; i++)
				if (Types.isTimeType(
						expConstants[i].getDataType()))
					applyTimeZone(timeZone, expConstants[i]);
		}
	}

	private static void applyTimeZone(TimeZone timeZone, IConstant expConstant)
			throws DSException {
		SimpleDateFormat format;
		Date t = null;
		if (expConstant.isNull()) return;
		try{
			// TIMESTAMP is parsed as date plus time in timeZone. Text with milliseconds matches the
			// first pattern, and text that stops at whole seconds falls back to the second.
			if (expConstant.getDataType() == Types.TIMESTAMP){
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				format.setTimeZone(timeZone);
				try {
					t = format.parse(expConstant.getValue()); 
				} catch (ParseException e1) {//parse fail
					// A fresh format with the whole-seconds pattern is built and gets the same
					// time zone, so both patterns read the text in timeZone.
					format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					format.setTimeZone(timeZone);
					try {
						t = format.parse(expConstant.getValue());
					} catch (ParseException e2) {
						throw new IllegalArgumentException("constant value illigal for parsing: "+expConstant.getValue());
					}  
				} 
			}else if (expConstant.getDataType() == Types.TIME){
				// time values are parsed without the time zone
				format = new SimpleDateFormat("HH:mm:ss.SSS");
				try {
					t = format.parse(expConstant.getValue());
				} catch (ParseException e1) {//parse fail
					format = new SimpleDateFormat("HH:mm:ss");
					try {
						t = format.parse(expConstant.getValue());
					} catch (ParseException e2) {
						throw new IllegalArgumentException("constant value illigal for parsing: "+expConstant.getValue());
					}  
				} 
			}else if (expConstant.getDataType() == Types.DATE){
				// Date text is first read with a trailing time-zone designator. Without one it is
				// read again with the plain year-month-day pattern, which keeps the default time
				// zone because setTimeZone is never called for dates.
				format = new SimpleDateFormat("yyyy-MM-dd z");
				try {
					t = format.parse(expConstant.getValue());
				} catch (ParseException e1) {//parse fail
					// applyPattern reuses the same format object, so its time zone and other
					// settings carry over to the second attempt.
					format.applyPattern("yyyy-MM-dd");
					try {
						t = format.parse(expConstant.getValue());
					} catch (ParseException e2) {
						throw new IllegalArgumentException("constant value illigal for parsing: "+expConstant.getValue());
					}  
				} 
			}else
				return;
			// Only reached after one of the parses succeeded, since other data types return
			// earlier and parse failures throw; the Date replaces the constant's object value.
			expConstant.setObjectValue(t);
		}catch(ConditionException e){
			throw new DSException(8501, new String[]{e.getMessage()}, e);
		}
	}

	/**
	 * Get all IConstant contained in a relation expression
	 * 
	 * @param expression
	 * @throws DSException
	 */
	public static IConstant[] getAllConstants(IExpression expression) throws DSException{
		// Returns a one-element array for a constant and the constants of a list. Single, binary
		// and triple nodes give the merged constants of their children, or null when there are
		// none; a multi node gives an array that may be empty; any other node gives null.
		// expression must not be null, and neither may any child that is visited.
		if(isConstant(expression.expressionType()))
			return new IConstant[]{(IConstant)expression};
		else if(isVariableList(expression.expressionType()))
			return constantsOf((IVariableList)expression);
		else if(isSingleExp(expression.expressionType()))
			return getAllConstants(((ISingle)expression).getExpression());
		else if(isBinaryExp(expression.expressionType()))
			return mergeConstants(
					getAllConstants(((IBinary)expression).getExpression1()),
					getAllConstants(((IBinary)expression).getExpression2()),
					null);
		else if(isTripleExp(expression.expressionType()))
			return mergeConstants(
					getAllConstants(((ITriple)expression).getExpression1()),
					getAllConstants(((ITriple)expression).getExpression2()),
					getAllConstants(((ITriple)expression).getExpression3()));
		else if(isMultiExp(expression.expressionType())){
			//get all sub expressions
			IExpression[] expArray = ((IMulti)expression).getExpressions();
			
			// Unlike mergeConstants, this path returns an empty array rather than null when no
			// child holds a constant.
			List constants = new ArrayList();
			for(int i = 0;expArray != null && i < expArray.length;i++){
				IConstant[] cons = getAllConstants(expArray[i]);
				for(int j = 0; cons != null && j < cons.length; j++)
					constants.add(cons[j]);
			}

			//merge all constants
			return (IConstant[])constants.toArray(new IConstant[0]);
		}
		return null;
	}

	/**
	 * get all constant IVariableExpression
	 * 
	 * @param expression
	 * @throws DSException
	 */
	private static IConstant[] constantsOf(IVariableList expression) throws DSException{
		// Takes only the list's direct constant members; formulas and parameters are skipped. A
		// list without constants gives null, not an empty array, and a failing getVariableExp
		// becomes DSException 8502.
		List constants = new ArrayList();
		try{
			for(int i=0; i<expression.size(); i++){
				if(isConstant(expression.getVariableExp(i).expressionType()))
					constants.add(expression.getVariableExp(i));
			}
		}catch(ConditionException e){
			throw new DSException(8502, new String[]{e.getMessage()}, e);
		}
		IConstant[] constantArray = null;
		if(!constants.isEmpty()){
			constantArray = new IConstant[constants.size()];
			for(int i=0; i<constantArray.length; i++)
				constantArray[i] = (IConstant)constants.get(i);
		}
		return constantArray;
	}

	/**
	 * merge all constants
	 * 
	 * @param constants1
	 * @param constants2
	 * @param constants3
	 */
	private static IConstant[] mergeConstants(IConstant[] constants1,
			IConstant[] constants2, IConstant[] constants3) {
		// Joins up to three arrays in argument order and ignores null or empty ones. For example
		// (null, {c1}, {c2, c3}) gives {c1, c2, c3}; when all three are empty the result is null.
		List constants = new ArrayList();
		if(constants1 != null && constants1.length > 0){
			for(int i=0; i<constants1.length; i++)
				constants.add(constants1[i]);
		}
		if(constants2 != null && constants2.length > 0){
			for(int i=0; i<constants2.length; i++)
				constants.add(constants2[i]);
		}
		if(constants3 != null && constants3.length > 0){
			for(int i=0; i<constants3.length; i++)
				constants.add(constants3[i]);
		}
		if(!constants.isEmpty()){
			IConstant[] constantArray = new IConstant[constants.size()];
			for(int i=0; i<constants.size(); i++)
				constantArray[i] = (IConstant)constants.get(i);
			return constantArray;
		}else
			return null;
	}

	/**
	 * replace all names for parameters, references, formulas
	 * 
	 * @param container
	 * @param expression
	 * @throws DSException 
	 */
	public static IExpression replaceAllName(ResourceContainer container, IExpression expression) throws DSException {
		// The tree is changed in place and the same root is returned. The root is passed as its
		// own parent with index -1, and any ConditionException from a step becomes DSException
		// 8478 carrying its message.
		try{
			replaceNames(container, expression, expression, -1);
		}catch(ConditionException e){
			throw new DSException(8478, new String[]{e.getMessage()}, e);
		}
		return expression;
	}

	private static void replaceNames(ResourceContainer container, IExpression parent, 
			IExpression expression, int index) throws ConditionException, DSException{
		// Dispatches by kind. Set nodes descend into their child; variables go to replaceVariable
		// with their parent and slot; single, binary and triple nodes recurse with slots 1, 2 and
		// 3. A multi node matches no branch, so variables below it keep their names. The set test
		// comes first because sort and top-N codes also pass isSingleExp.
		if(expression == null)return;
		if(isSetExp(expression.expressionType())){
			//set expression
			IExpression var = ((ISetExpression)expression).getExpression();
			replaceNames(container, expression, var, 1);
		}else if(isVariableExp(expression.expressionType())){
			replaceVariable(container, parent, (IVariableExpression)expression, index);
		}else if(isSingleExp(expression.expressionType())){
			replaceNames(container, expression, ((ISingle)expression).getExpression(), 1);
		}else if(isBinaryExp(expression.expressionType())){
			replaceNames(container, expression, ((IBinary)expression).getExpression1(), 1);
			replaceNames(container, expression, ((IBinary)expression).getExpression2(), 2);
		}else if(isTripleExp(expression.expressionType())){
			replaceNames(container, expression, ((ITriple)expression).getExpression1(), 1);
			replaceNames(container, expression, ((ITriple)expression).getExpression2(), 2);
			replaceNames(container, expression, ((ITriple)expression).getExpression3(), 3);
		}
	}

	/**
	 * it is a variable, only replace parameter, reference, formula
	 * 
	 * @param container
	 * @param parent
	 * @param expression
	 * @param index
	 * @throws ConditionException
	 * @throws DSException
	 */
	private static void replaceVariable(ResourceContainer container, 
			IExpression parent, IVariableExpression expression, 
			int index) throws ConditionException, DSException {
		// A variable cannot rename itself here: each helper builds a new node and writes it into
		// the parent, so it needs the parent and the slot index. List members are passed with the
		// list as parent and their zero-based position.
		if(isParameter(expression.expressionType()))
			replaceParameter(container, parent, (IParameter)expression, index);
		else if(isReference(expression.expressionType()))
			replaceReference(container, parent, (IReference)expression, index);
		else if(isFormula(expression.expressionType()))
			replaceFormula(container, parent, (IFormula)expression, index);
		else if(isVariableList(expression.expressionType())){
			IVariableList variableList = (IVariableList)expression;
			for(int i=0; i<variableList.size(); i++)
				replaceVariable(container, variableList, variableList.getVariableExp(i), i);
		}
	}

	/**
	 * replace the parameter name
	 * 
	 * @param container
	 * @param parent
	 * @param expression
	 * @param index
	 * @throws ConditionException
	 * @throws DSException
	 */
	private static void replaceParameter(ResourceContainer container, 
			IExpression parent, IParameter expression, 
			int index) throws ConditionException, DSException {
		// getResouceObject takes no name, so it depends on the containsIgnoreCase call just before
		// it having matched this parameter's name; without a match, value stays null.
		IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
		String paramName = expression.getName();
		Object value = null;
		if(container.containsIgnoreCase(paramName))
			value = container.getResouceObject();
		String newName = null;
		// The new name comes from a JetUParameter or a ParamDesc. Any other object, or no match at
		// all, leaves the parameter unchanged, and so does a new name equal to the old one.
		if(value instanceof JetUParameter)
			newName = ((JetUParameter)value).getParamDesc().getName();
		else if(value instanceof ParamDesc)
			newName = ((ParamDesc)value).getName();
		else return;
		if(newName.equals(paramName))return;
		// The replacement is a new parameter; its second flag is true exactly when the new name
		// starts with @.
		IParameter replacedParam = factory.createParameter(newName, newName.startsWith("@"));
		// Slot rules: a single parent accepts only index 1 (else 8479), a binary parent 1 or 2
		// (else 8480), a triple parent 1 to 3 (else 8481). A list parent takes the index as the
		// member position.
		if(isSingleExp(parent.expressionType())){
			if(index != 1)
				throw new DSException(8479, new Object[]{String.valueOf(index)});
			((ISingle)parent).setExpression(replacedParam);
		}else if(isBinaryExp(parent.expressionType())){
			if(index == 1) 
				((IBinary)parent).setExpression1(replacedParam); 
			else if(index == 2) 
				((IBinary)parent).setExpression2(replacedParam); 
			else 
				throw new DSException(8480, new Object[]{String.valueOf(index)});
		}else if(isTripleExp(parent.expressionType())){
			if(index == 1) 
				((ITriple)parent).setExpression1(replacedParam); 
			else if(index == 2) 
				((ITriple)parent).setExpression2(replacedParam); 
			else if(index == 3) 
				((ITriple)parent).setExpression3(replacedParam); 
			else 
				throw new DSException(8481, new Object[]{String.valueOf(index)});
		}else if(isVariableList(parent.expressionType()))
			((IVariableList)parent).setParameter(replacedParam, index);
	}

	private static void replaceFormula(ResourceContainer container, 
			IExpression parent, IFormula expression, int
			index) throws ConditionException, DSException {
		//get the expression factory
		IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
		//get the name of formula
		String paramName = expression.getName();
		// Same lookup pattern as replaceParameter. Here only a JetUResourceEntity match gives the
		// new name, and a null resource name also leaves the formula unchanged.
		if(!container.containsIgnoreCase(paramName))return;
		//get the resource object of formula
		Object value = container.getResouceObject();
		//get the resource name of formula
		String newName = null;
		if(value instanceof JetUResourceEntity)
			newName = ((JetUResourceEntity)value).getResourceName();
		else return;
		if(newName == null || newName.equals(paramName))return;
		IFormula replacedFormula = factory.createFormula(newName);
		if(isSingleExp(parent.expressionType())){
			if(index != 1)
				throw new DSException(8479, new Object[]{String.valueOf(index)});
			((ISingle)parent).setExpression(replacedFormula);
		}else if(isBinaryExp(parent.expressionType())){
			if(index == 1) 
				((IBinary)parent).setExpression1(replacedFormula); 
			else if(index == 2) 
				((IBinary)parent).setExpression2(replacedFormula); 
			else 
				throw new DSException(8480, new Object[]{String.valueOf(index)});
		}else if(isTripleExp(parent.expressionType())){
			if(index == 1) 
				((ITriple)parent).setExpression1(replacedFormula); 
			else if(index == 2) 
				((ITriple)parent).setExpression2(replacedFormula); 
			else if(index == 3) 
				((ITriple)parent).setExpression3(replacedFormula); 
			else 
				throw new DSException(8481, new Object[]{String.valueOf(index)});
		}else if(isVariableList(parent.expressionType()))
			((IVariableList)parent).setFormula(replacedFormula, index);
	}

	/**
	 * Same pattern as replaceFormula, but a reference inside a variable list cannot be replaced. A
	 * changed name there throws DSException 8496, while an unchanged name returns before that
	 * check.
	 */
	private static void replaceReference(ResourceContainer container, 
			IExpression parent, IReference expression,  int
			index) throws ConditionException, DSException {
		//get the expression factory
		IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
		//get the name of reference
		String paramName = expression.getName();
		//get the resource object of reference
		Object value = null;
		String newName = null;
		if(container.containsIgnoreCase(paramName)){
			value = container.getResouceObject();
			//get the resource name of reference
			if(value instanceof JetUResourceEntity)
				newName = ((JetUResourceEntity)value).getResourceName();
		}
		
		if(newName == null || newName.equals(paramName))return;
		IReference replacedReference = factory.createReference(newName);
		if(isSingleExp(parent.expressionType())){
			if(index != 1)
				throw new DSException(8479, new Object[]{String.valueOf(index)});
			((ISingle)parent).setExpression(replacedReference);
		}else if(isBinaryExp(parent.expressionType())){
			if(index == 1) 
				((IBinary)parent).setExpression1(replacedReference); 
			else if(index == 2) 
				((IBinary)parent).setExpression2(replacedReference); 
			else 
				throw new DSException(8480, new Object[]{String.valueOf(index)});
		}else if(isTripleExp(parent.expressionType())){
			if(index == 1) 
				((ITriple)parent).setExpression1(replacedReference); 
			else if(index == 2) 
				((ITriple)parent).setExpression2(replacedReference); 
			else if(index == 3) 
				((ITriple)parent).setExpression3(replacedReference); 
			else 
				throw new DSException(8481, new Object[]{String.valueOf(index)});
		}else if(isVariableList(parent.expressionType())){
			throw new DSException(8496);
		}
	}

	public static IExpression changeParam2Constant(IExpression expression, 
			ParamDesc[] descArray) throws DSException
	{
		// Substitutes parameter values into a clone, so the input tree is never changed; no
		// special-field handling is done.
		return changeParam2Constant(expression, descArray, null, null);
	}

	public static IExpression changeParam2Constant(IExpression expression, 
			ParamDesc[] descArray, String columnName, String assignExp) throws DSException
	{
		// columnName and assignExp become the search text and its replacement: for string
		// parameter values in substituteParameterValue, and through createValueConstant for
		// VARCHAR special-field values.
		return changeParamSpecial2Constant(expression, descArray, columnName, assignExp,null);
	}

	public static IExpression changeParamSpecial2Constant(IExpression expression, 
			ParamDesc[] descArray, String columnName, String assignExp,SpecialFields special) throws DSException
	{
		// Works on a clone, so substitution never touches expression. substituteValues returns
		// non-null only when the root itself collapses to a TRUE or FALSE constant, and that
		// constant is returned instead of the clone. Any ConditionException becomes DSException
		// code 1 with its message only.
		try {
			IExpression clone = ExpressionToolKit.cloneExpression(
					expression);
			IExpression replacedExp =  substituteValues(descArray, clone, clone, -1, columnName, assignExp,special);
			if(replacedExp != null)return replacedExp;
			else return clone;
		} catch ( ConditionException e) {
			throw new DSException(1, new String[]{e.getMessage()});
		}
	}

	private static boolean hasMissingSpecialValue(Vector keys,SpecialFields special)
	{
		// True when no special values are loaded at all, or when any key maps to a null or
		// SQL-null value. For example keys {k1, k2} with a value only for k1 give true. Each
		// element of keys must be an AggregationKey, and special must not be null.
		if(special.getAllSpecial2Values() == null || special.getAllSpecial2Values().isEmpty())
			return true;
		for (int i = 0, count = keys.size();i < count;i++)
		{
			DbValue value = special.getSpecial2Value((AggregationKey) keys.get(i));
			if(value == null || value.isNull())
				return true;
		}
		return false;
	}

	private static IExpression substituteValues(ParamDesc[] descArray, 
			IExpression expression, 
			IExpression orgExpression, 
			int index, String columnName, String assignExp,  SpecialFields special) throws ConditionException, DSException {
		// expression is the parent of orgExpression and index is its slot there. The tree is
		// edited in place. The method returns TRUE or FALSE when orgExpression should be replaced
		// as a whole by its parent, and null otherwise.
		if(orgExpression == null)return null;
		
		if(isSetExp(orgExpression.expressionType())){
			//set expression
			IExpression var = ((ISetExpression)orgExpression).getExpression();
			// Set children are visited with slot 1, and whatever comes back is not stored.
			substituteValues(descArray, orgExpression, var, 1, columnName, assignExp,special);
		}else if(isVariableExp(orgExpression.expressionType())){
			substituteVariableValue(descArray, 
					expression, 
					(IVariableExpression)orgExpression, 
					index, columnName, assignExp,special);
		}else if(isSingleExp(orgExpression.expressionType())){
			substituteValues(descArray, 
					orgExpression, 
					((ISingle)orgExpression).getExpression(), 
					1, columnName, assignExp,special);
		}else if(isBinaryExp(orgExpression.expressionType())){
			// With incremental special fields, a binary node is replaced as a whole by TRUE when
			// its special-function keys are non-empty and hasMissingSpecialValue holds for them.
			if(special != null && special.hasIncrementalSpecial())
			{
				
				// getSpecial2function builds AggregationKey entries only for special constants
				// among this node's direct operands; models just refers to the same vector.
				Vector all = getSpecial2function(orgExpression);
				Vector models = all;
				// hasMissingSpecialValue runs before the emptiness test. For an empty models it
				// reports true only when no values exist at all, and the emptiness test then stops
				// the replacement.
				if(hasMissingSpecialValue(models,special) && models != null && !models.isEmpty())
					return expressionFactory.getBooleanTrue();
			}
			if(isBinaryConditionExp(orgExpression.expressionType()))
			{
				// For these two operator types, the right operand is cast to IVariableList without
				// a check. When isAnyParameterAllSelected holds for it, the whole condition becomes
				// TRUE for the first type and FALSE for the second.
				if(((IBinaryConditionExpression)orgExpression).getOperator().operatorType() == OperatorTypes.IN
						||((IBinaryConditionExpression)orgExpression).getOperator().operatorType() == OperatorTypes.NOT_IN)
				{
					IVariableList list = (IVariableList)((IBinaryConditionExpression)orgExpression).getExpression2();
					// isAnyParameterAllSelected looks only at list members that are parameters and
					// reports true when any matching ParamDesc is all-selected. descArray must be
					// non-null when the list holds a parameter, because findParamDesc reads its
					// length.
					if(isAnyParameterAllSelected(list,descArray))
					{
						switch (((IBinaryConditionExpression)orgExpression).getOperator().operatorType())
						{
						case OperatorTypes.IN:
							return expressionFactory.getBooleanTrue();						
						case OperatorTypes.NOT_IN:
							return expressionFactory.getBooleanFalse();
						}
					}
					else
					{
						// Variable operands always come back null, since the variable branch ends
						// in the final return null, so these two results are not needed.
						substituteValues(descArray, 
								orgExpression, 
								((IBinary)orgExpression).getExpression1(), 
								1, columnName, assignExp, special);
						substituteValues(descArray, 
								orgExpression, 
								((IBinary)orgExpression).getExpression2(), 
								2, columnName, assignExp, special);
					}
				}
				else
				{
					// For other binary conditions the operands are variables or calculate nodes.
					// Both paths end in return null, so neither setter below receives a value in
					// practice.
					IExpression exp = substituteValues(descArray, 
							orgExpression, 
							((IBinary)orgExpression).getExpression1(), 
							1, columnName, assignExp, special);
					if(exp != null)((IBinary)expression).setExpression1((ITupleExpression)exp);
					exp = substituteValues(descArray, 
							orgExpression, 
							((IBinary)orgExpression).getExpression2(), 
							2, columnName, assignExp, special);
					if(exp != null)((IBinary)expression).setExpression2((ITupleExpression)exp);
				}
			}
			else
			{
				// For a binary logic node, a child that collapses to TRUE or FALSE is written back
				// into orgExpression's own slot, cast to ITupleExpression.
				IExpression exp = substituteValues(descArray, 
						orgExpression, 
						((IBinary)orgExpression).getExpression1(), 
						1, columnName, assignExp, special);
				if(exp != null)((IBinary)orgExpression).setExpression1((ITupleExpression)exp);
				exp = substituteValues(descArray, 
						orgExpression, 
						((IBinary)orgExpression).getExpression2(), 
						2, columnName, assignExp, special);
				if(exp != null)((IBinary)orgExpression).setExpression2((ITupleExpression)exp);
			}
			
		}else if(isTripleExp(orgExpression.expressionType())){
			// Triple nodes get the same incremental special-field check as binary nodes. Their
			// operands are variables, so the three recursive calls always return null.
			if(special != null && special.hasIncrementalSpecial())
			{
				Vector all = getSpecial2function(orgExpression);
				Vector models = all;
				if(hasMissingSpecialValue(models,special) && models != null && !models.isEmpty())
					return expressionFactory.getBooleanTrue();
			}
			substituteValues(descArray, 
					orgExpression, 
					((ITriple)orgExpression).getExpression1(), 
					1, columnName, assignExp, special);
			substituteValues(descArray, 
					orgExpression, 
					((ITriple)orgExpression).getExpression2(), 
					2, columnName, assignExp,special);
			substituteValues(descArray, 
					orgExpression, 
					((ITriple)orgExpression).getExpression3(), 
					3, columnName, assignExp,special);
		}else if(isMultiExp(orgExpression.expressionType())){
			//multiExp should check singles and all its single childs, and make changes
			IMulti multiExp = (IMulti)orgExpression;
			// multis is edited in place and handed back through setExpressions after the loop, so
			// replaced members take effect. Each member is passed with its array index as the
			// slot.
			IExpression[] multis = multiExp.getExpressions();
			for(int i=0; i<multis.length; i++){
				// When incremental special fields have no values at all, members with
				// special-function keys become TRUE. A replaced member then skips the rest of the
				// loop; other members go on to parameter substitution.
				if(special != null && special.hasIncrementalSpecial()&&(special.getAllSpecial2Values() == null || special.getAllSpecial2Values().isEmpty()))
				{
					// Unlike the binary and triple checks, this shortcut needs the whole special
					// value map to be empty; a member is replaced only when it has
					// special-function keys.
					Vector keys = getSpecial2function(multis[i]);
					if(keys != null && !keys.isEmpty())
					{
						multis[i] = expressionFactory.getBooleanTrue();
						continue;
					}
				}
				// The IN / NOT_IN all-selected shortcut is repeated for each member, so that the
				// member itself, rather than its multi parent, becomes TRUE or FALSE.
				if(isBinaryConditionExp(multis[i].expressionType()))
				{
					if(((IBinaryConditionExpression)multis[i]).getOperator().operatorType() == OperatorTypes.IN
							||((IBinaryConditionExpression)multis[i]).getOperator().operatorType() == OperatorTypes.NOT_IN)
					{
						IVariableList list = (IVariableList)((IBinaryConditionExpression)multis[i]).getExpression2();
						if(isAnyParameterAllSelected(list,descArray))
						{
							switch (((IBinaryConditionExpression)multis[i]).getOperator().operatorType())
							{
							case OperatorTypes.IN:
								multis[i] = expressionFactory.getBooleanTrue();	
								continue;
							case OperatorTypes.NOT_IN:
								multis[i] = expressionFactory.getBooleanFalse();	
								continue;
							}
						}
					}
				}
				// Only a TRUE or FALSE result replaces the member; equals compares it with the
				// factory constants, so any other non-null result is ignored.
				IExpression replace = substituteValues(descArray, orgExpression, multis[i], i, columnName, assignExp, special);
				if(replace != null && (replace.equals(expressionFactory.getBooleanFalse())||replace.equals(expressionFactory.getBooleanTrue())))
					multis[i] = replace;
			}
			multiExp.setExpressions(multis);
		}
		return null;
	}

	private static void substituteVariableValue(ParamDesc[] descArray, 
			IExpression expression, 
			IVariableExpression varExp,
			int index,
			String columnName, String assignExp, SpecialFields special) 
	throws ConditionException, DSException {
		// The order of tests matters. A parameter is substituted only when descArray is non-empty;
		// a constant is filled only when special is non-null; a list recurses into each member
		// with the list as parent and the member position as slot.
		if(descArray != null && descArray.length > 0 && isParameter(varExp.expressionType())){
			substituteParameterValue(descArray, 
					expression, 
					(IParameter)varExp, 
					index, columnName, assignExp);
		}else if(special != null && isConstant(varExp.expressionType())){
			fillSpecialFieldValue(expression, (IConstant)varExp, columnName, assignExp ,special);
		}else if(isVariableList(varExp.expressionType())){
			IVariableList list = (IVariableList)varExp;
			// When isAnyParameterAllSelected holds, the list members are not visited. The parent must
			// then be an IBinaryConditionExpression with one of the two operator types, or a
			// RuntimeException is thrown.
			if(isAnyParameterAllSelected(list, descArray))
			{
				IBinaryConditionExpression exp = (IBinaryConditionExpression)expression;
				IExpression exp2 = null;
				if(exp.getOperator().operatorType() == OperatorTypes.IN)
					exp2 = expressionFactory.getBooleanTrue();
				else if(exp.getOperator().operatorType() == OperatorTypes.NOT_IN)
					exp2 = expressionFactory.getBooleanFalse();
				else
					throw new RuntimeException();
				
					
				return;
			}
			for(int i=0; i<list.size(); i++){
				substituteVariableValue(descArray, 
						list, 
						list.getVariableExp(i), 
						i, columnName, assignExp,special);
			}
		}
	}

    /**
     * Fills in the runtime value of a special-field constant from sf, matching names ignoring
     * case. USERNAME and PAGENUMBER are set directly. MaxExistValue, MinExistValue and
     * LastRefreshTime are looked up by an AggregationKey built from the operands of exp, then
     * passed through createValueConstant with SortType and SortOrder. Other names and
     * non-special constants are left as they are.
     */
    private static void fillSpecialFieldValue(IExpression exp, IConstant constant, String SortType, String SortOrder, SpecialFields sf) throws DSException {
        if(constant.isSpecialField()){
            try{
                // USERNAME takes the user name with type STRING. PAGENUMBER takes the page number
                // as decimal text with type INTEGER, for example 3 becomes the text 3.
                String FieldName = constant.getName();
                if(FieldName.equalsIgnoreCase("USERNAME")){
                    constant.setValue(sf.getUserName());
                    constant.setDataType(Types.STRING);
                }else if(FieldName.equalsIgnoreCase("PAGENUMBER")){
                    constant.setValue(String.valueOf(sf.getPageNumber()));
                    constant.setDataType(Types.INTEGER);
                }else if(FieldName.equalsIgnoreCase("MaxExistValue") || FieldName.equalsIgnoreCase("MinExistValue") || FieldName.equalsIgnoreCase("LastRefreshTime")){
                    // tmpExp stays all null when exp is neither binary nor triple.
                    // firstReferenceName then returns null and the method returns without change.
                    IExpression[] tmpExp = new IExpression[3];
                    if(ExpressionToolKit.isBinaryExp(exp.expressionType())){
                        tmpExp[0] = ((IBinary)exp).getExpression1();
                        tmpExp[1] = ((IBinary)exp).getExpression2();
                        tmpExp[2] = null;
                    }else if(ExpressionToolKit.isTripleExp(exp.expressionType())){
                        tmpExp[0] = ((ITriple)exp).getExpression1();
                        tmpExp[1] = ((ITriple)exp).getExpression2();
                        tmpExp[2] = ((ITriple)exp).getExpression3();
                    }
                    String strFreeReferenceQueryInfo = firstReferenceName(tmpExp[0], tmpExp[1], tmpExp[2]);
                    // getSpecialAggregationType returns Integer.MIN_VALUE for an unknown name. As
                    // an int literal, 0x80000000 equals Integer.MIN_VALUE, so this returns exactly
                    // for that case or when no reference name was found.
                    int refID = getSpecialAggregationType(constant);
                    if(strFreeReferenceQueryInfo == null || refID <= 0x80000000){
                        return;
                    }
                    // The key pairs the aggregation type with the first reference or formula name,
                    // the same pair createSpecialAggregationKeys builds, so this lookup matches
                    // the keys that getSpecial2function collected. returnObj must not be null,
                    // because createValueConstant reads its column description first.
                    DbValue returnObj = sf.getSpecial2Value(new AggregationKey(refID, strFreeReferenceQueryInfo));
                    IExpressionFactory iExpressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
                    IVariableExpression exp2 = ExpressionToolKit.createValueConstant(returnObj, SortType, SortOrder, iExpressionFactory);
                    // Only a constant result is copied back. An fArray or DbArray value gives a
                    // list, and the constant is then left as it was.
                    if(ExpressionToolKit.isConstant(exp2.expressionType())){
                        if(((IConstant)exp2).isNull()){
                            constant.setNull(true);
                        }else{
                            constant.setValue(((IConstant)exp2).getValue());
                            constant.setDataType(((IConstant)exp2).getDataType());
                        }
                    }
                }
            }catch(ConditionException conditionException){
                throw new DSException(0, conditionException);
            }
        }
    }

    private static boolean isAnyParameterAllSelected(IVariableList targetList, ParamDesc[] params) throws ConditionException{
        // Members that are not parameters are skipped. The first parameter whose ParamDesc is
        // found and all-selected gives true; for example list (@a, 'x', @b) with only @b
        // all-selected returns true.
        for(int i = 0; i < targetList.size(); i++){
            if( !ExpressionToolKit.isParameter(targetList.getVariableExp(i).expressionType()) ){
                continue;
            }
            ParamDesc desc = ExpressionToolKit.findParamDesc(params, targetList.getVariableExp(i).getName());
            if(desc != null){
                if(desc.isAllSelected()){
                    return true;
                }
            }
        }
        return false;
    }

    private static void substituteParameterValue(ParamDesc[] appendedParams, IExpression toBeAppended, IParameter targetP, int expK, String strEscapeCharacters, String strEscapeReplaced) throws ConditionException, DSException {
        // Replaces the parameter in slot expK of toBeAppended with a constant, or a list of
        // constants, built from the matching ParamDesc. Every new constant is named after the
        // parameter. Nothing changes when no ParamDesc matches or when the matched one is
        // all-selected.
        IExpressionFactory ief = ExpressionFactoryCreator.getIExpressionFactory();
        IConstant appendedConst = null;
        String mappingName = targetP.getName();
        String param4Op = mappingName;
        ParamDesc param = findParamDesc(appendedParams, param4Op);
        if (param != null) {
            IVariableExpression apiVar = null;
            boolean isAllSelected = param.isAllSelected();
            if (isAllSelected) {
                return;
            }
            // A value that is SQL null skips both branches below and produces a single constant
            // flagged null.
            DbValue DV = param.getValue();
            if (!DV.isNull()) {
                // An fArray becomes a variable list with one constant per element. Null elements
                // become null constants; the others are turned into text according to their data
                // type.
                if (DV instanceof fArray) {
                    IConstant appendedsubconst = null;
                    fArray collectionDV = (fArray) DV;
                    IVariableList appendedVarlist = ief.createVariableList("");
                    DbValue[] valueList = collectionDV.value;
                    for (int i = 0; i < valueList.length; i++) {
                        appendedsubconst = ief.createConstant(mappingName);
                        if (!valueList[i].isNull()) {
                            // Date, time and timestamp values use the fixed patterns yyyy-MM-dd,
                            // HH:mm:ss.SSS and yyyy-MM-dd HH:mm:ss.SSS, which applyTimeZone can
                            // read back; other types use toString.
                            int type = Types.sqlTypeToType(valueList[i].getColDesc().getSqlType());
                            if (Types.isTimeType(type)) {
                                switch (type) {
                                    case Types.DATE: {
                                        DbDate db = (DbDate) valueList[i];
                                        appendedsubconst.setValue(db.toFormatString("yyyy-MM-dd"));
                                        break;
                                    }
                                    case Types.TIME: {
                                        DbTime db = (DbTime) valueList[i];
                                        appendedsubconst.setValue(db.toFormatString("HH:mm:ss.SSS"));
                                        break;
                                    }
                                    case Types.TIMESTAMP: {
                                        DbDateTime db = (DbDateTime) valueList[i];
                                        appendedsubconst.setValue(db.toFormatString("yyyy-MM-dd HH:mm:ss.SSS"));
                                        break;
                                    }
                                }
                            } else {
                                appendedsubconst.setValue(valueList[i].toString());
                            }
                            // The data type is set only on non-null elements; null elements keep
                            // the constant's default type.
                            appendedsubconst.setDataType(type);
                        } else {
                            appendedsubconst.setNull(true);
                        }
                        appendedVarlist.addConstant(appendedsubconst);
                    }
                    apiVar = appendedVarlist;
                } else {
                    appendedConst = ief.createConstant(mappingName);
                    if (!param.getValue().isNull()) {
                        // Scalar values get the same time formatting as array elements; only the
                        // non-time branch differs, by its VARCHAR handling.
                        int type = Types.sqlTypeToType(param.getValue().getSqlType());
                        if (Types.isTimeType(type)) {
                            switch (type) {
                                case Types.DATE: {
                                    DbDate db = (DbDate) param.getValue();
                                    appendedConst.setValue(db.toFormatString("yyyy-MM-dd"));
                                    break;
                                }
                                case Types.TIME: {
                                    DbTime db = (DbTime) param.getValue();
                                    appendedConst.setValue(db.toFormatString("HH:mm:ss.SSS"));
                                    break;
                                }
                                case Types.TIMESTAMP: {
                                    DbDateTime db = (DbDateTime) param.getValue();
                                    appendedConst.setValue(db.toFormatString("yyyy-MM-dd HH:mm:ss.SSS"));
                                    break;
                                }
                            }
                        } else {
                            String oldVal;
                            String newVal;
                            DbValue dv = param.getValue();
                            // Only VARCHAR text goes through CharBinaryFormat with the pattern
                            // given here; other non-time types use toString unchanged.
                            if (dv.getSqlType() == java.sql.Types.VARCHAR) {
                                newVal = new CharBinaryFormat("XX").format(dv);
                                // escape characters are only replaced in string-typed values
                                if (strEscapeCharacters != null && newVal != null) {
                                    oldVal = newVal;
                                    // String.replace swaps every occurrence of literal text, not a
                                    // regular expression; for example escape text ab with
                                    // replacement x turns aabab into axx.
                                    newVal = oldVal.replace(strEscapeCharacters, strEscapeReplaced);
                                    if (log.isDebugEnabled()) {
                                        log.debug("\t###EscapeReplaceCharacters### ExpressionToolKit.change2Constant()... replace string-type of parameter's value: oldVal ="+oldVal+", newVal ="+newVal+"; paramName ="+mappingName+"; strEscapeCharacters ="+strEscapeCharacters+", strEscapeReplaced="+strEscapeReplaced);
                                    }
                                }
                            } else
                                newVal = dv.toString();
                            appendedConst.setValue(newVal);
                        }
                        appendedConst.setDataType(type);
                    } else {
                        appendedConst.setNull(true);
                    }
                    apiVar = appendedConst;
                }
            } else {
                apiVar = ief.createConstant(mappingName);
                if (param.getValue().isNull())
                    ((IConstant) apiVar).setNull(true);
            }
            // The new node goes into the parent slot with the same index rules as the replace
            // helpers: 1 for single, 1 or 2 for binary, 1 to 3 for triple, with DSException 8479,
            // 8480 or 8481 otherwise.
            if (isSingleExp(toBeAppended.expressionType())) {
                if (expK == 1)
                    ((ISingle) toBeAppended).setExpression(apiVar);
                else
                    throw new DSException(8479, new Object[]{String.valueOf(expK)});
            } else if (isBinaryExp(toBeAppended.expressionType())) {
                if (expK == 1)
                    ((IBinary) toBeAppended).setExpression1(apiVar);
                else if (expK == 2)
                    ((IBinary) toBeAppended).setExpression2(apiVar);
                else
                    throw new DSException(8480, new Object[]{String.valueOf(expK)});
            } else if (isTripleExp(toBeAppended.expressionType())) {
                if (expK == 1)
                    ((ITriple) toBeAppended).setExpression1(apiVar);
                else if (expK == 2)
                    ((ITriple) toBeAppended).setExpression2(apiVar);
                else if (expK == 3)
                    ((ITriple) toBeAppended).setExpression3(apiVar);
                else
                    throw new DSException(8481, new Object[]{String.valueOf(expK)});
            } else if (isVariableList(toBeAppended.expressionType())) {
                // In a list parent, a list value is spliced in: the parameter member is removed
                // and the values are appended at the end. For example (@p, 'z') with p holding {1,
                // 2} becomes ('z', 1, 2). A single constant is set in place at expK.
                IVariableList vl = (IVariableList) toBeAppended;
                if (apiVar instanceof IVariableExpression) {
                    if (apiVar instanceof IVariableList) {
                        IVariableList subvl = (IVariableList) apiVar;
                        vl.remove(expK);
                        for (int j = 0; j < subvl.size(); j++)
                            vl.addConstant((IConstant) subvl.getVariableExp(j));
                    } else if (apiVar instanceof IConstant) {
                        vl.setConstant((IConstant) apiVar, expK);
                    }
                }
            }
        }
    }

    /**
     * Finds the parameter description with the given name, ignoring case.
     *
     * @return ParamDesc When	not found, return null.
     */
    private static ParamDesc findParamDesc(ParamDesc[] wcps, String name) {
        // wcps must be non-null, and the first match in array order wins.
        for (int i = 0, s = wcps.length; i < s; i++)
            if (wcps[i].getName().equalsIgnoreCase(name))
                return wcps[i];
        return null;
    }

    public static IExpression changeConstantEncoding(IExpression exp, JetUDatabase ju) throws DSException {
        // Returns its argument as given.
        return exp;
    }

    private static JAttribute createFormulaMapping(JetUResourceField jetUResourceField) throws DSException {
        // Wraps a JetUFormula in a Formula named by its resource name and returns a FormulaMapping
        // under the Formula's name. Any other field type returns null, after the assert fails when
        // assertions are enabled.
        if (jetUResourceField instanceof JetUFormula) {
        	JetUFormula ajetUFormula = (JetUFormula) jetUResourceField;
        	String dsName = ajetUFormula.getResourceName();
        	Formula newFormula = new Formula(dsName, ajetUFormula);
        	return new FormulaMapping(newFormula.getName(), newFormula);
        } else {
        	assert false : "resourceNode not JetUFormula";
        	return null;
        }
    }

    public static void checkIVarExpTypeCompatible(JetUUniverse parent, String dsName, BLNode rootBLNode, IVariableExpression exp1, IVariableExpression exp2, Scope scope) throws ConditionException {
        // Public entry to checkTypeCompatible. A DSException from resource lookup becomes
        // ConditionException 8503 carrying its message and cause.
        try {
            checkTypeCompatible(parent, dsName, rootBLNode, exp1, exp2, scope);
        } catch (DSException e) {
            throw new ConditionException(8503, new String[]{e.getMessage()}, e);
        }
    }

    public static void checkLikeOrNotLikeExp(JetUUniverse parent, String dsName, BLNode rootBLNode, IBinaryConditionOperator op, IVariableExpression exp1, IVariableExpression exp2, Scope scope) throws ConditionException {
        // Only LIKE and NOT LIKE are checked. The left operand must resolve to a string type
        // (8504) and so must a non-constant right operand (8505). Lookup failures become 8506.
        if (OperatorToolKit.isLike(op.operatorType()) || OperatorToolKit.isNotLike(op.operatorType())) { //if OP is like or not like
            try {
                int exp1DataType = getOperandDataType(parent.getDatabase(dsName), rootBLNode, exp1, scope);
                if (!Types.isStringType(exp1DataType)) {
                    throw new ConditionException(8504);
                }

                // a constant on the right side is not type-checked here
                if (!isConstant(exp2.expressionType())) {
                    int exp2DataType = getOperandDataType(parent.getDatabase(dsName), rootBLNode, exp2, scope);
                    if (!Types.isStringType(exp2DataType)) {
                        throw new ConditionException(8505);
                    }
                }
            } catch (DSException e) {
                throw new ConditionException(8506, new String[]{e.getMessage()}, e);
            }
        }
    }

    private static void checkTypeCompatible(JetUUniverse parent, String dsName, BLNode rootBLNode, IVariableExpression exp1, IVariableExpression exp2, Scope scope) throws ConditionException, DSException {
        // Compares operand types pairwise. Two plain variables must be compatible (8485). A
        // constant facing a variable must parse as that variable's type, giving 8486 on the left
        // and 8487 on the right. A list is expanded member by member against the other side. Two
        // constants, two lists, or a list on the left with a constant on the right return without
        // checks.
        int exp1Type = exp1.expressionType();
        int exp2Type = exp2.expressionType();

        IVariableExpression leftVE, rightVE;
        leftVE = exp1;
        rightVE = exp2;
        // The direct type comparison runs only when neither side is a constant or a list; those
        // cases are handled by the blocks below.
        if (!isConstant(exp1Type) && !isVariableList(exp1Type) && !isConstant(exp2Type) && !isVariableList(exp2Type)) {
            if (!isCompatibleType(getOperandDataType(parent.getDatabase(dsName), rootBLNode, leftVE, scope), getOperandDataType(parent.getDatabase(dsName), rootBLNode, rightVE, scope))) {
                throw new ConditionException(8485); //the two sides of expression must have compatible data types
            }
        }

        if (isConstant(exp1Type)) {
            if (isConstant(exp2Type)) {
                return;
            } else if (isVariableList(exp2Type)) {
                IVariableList vl = (IVariableList) exp2;
                for (int j = 0; j < vl.size(); j++) {
                    checkTypeCompatible(parent, dsName, rootBLNode, exp1, vl.getVariableExp(j), scope);
                }
            } else {
                // An untyped constant is accepted when its text parses as the other side's type;
                // for example a constant 12 facing an INTEGER column passes, and 12a does not.
                if (!parseConstantType(getOperandDataType(parent.getDatabase(dsName), rootBLNode, exp2, scope), (IConstant) exp1)) {
                    throw new ConditionException(8486);
                }
            }
        }

        if (isConstant(exp2Type)) {
            if (isConstant(exp1Type)) {
                return;
            } else if (isVariableList(exp1Type)) {
                return;
            } else {
                if (!parseConstantType(getOperandDataType(parent.getDatabase(dsName), rootBLNode, exp1, scope), (IConstant) exp2)) {
                    throw new ConditionException(8487);
                }
            }
        }

        if (isVariableList(exp1Type)) { //已知exp2不会为constant
            if (isVariableList(exp2Type)) {
                return;
            } else {
                IVariableList vl = (IVariableList) exp1;
                for (int j = 0; j < vl.size(); j++) {
                    checkTypeCompatible(parent, dsName, rootBLNode, vl.getVariableExp(j), exp2, scope);
                }
            }
        }
        if (isVariableList(exp2Type)) {
            if (isVariableList(exp1Type)) { //already handled by the block above, so it never comes in here
                return;
            } else {
                IVariableList vl = (IVariableList) exp2;
                for (int j = 0; j < vl.size(); j++) {
                    checkTypeCompatible(parent, dsName, rootBLNode, exp1, vl.getVariableExp(j), scope);
                }
            }
        }
    }

    public static DataElementInfo getElement(BLNode cube, String elementDisplayName) {
        if (cube == null || elementDisplayName == null)
            return null;
        DataElementInfo element = null;
        // Business views are searched by display name through getByDisplayName. Any other node is
        // cast to JBusinessLogic and searched with get. Null inputs return null.
        if (cube instanceof JUnifiedBusinessView) {
            JUnifiedBusinessView jube = (JUnifiedBusinessView) cube;
            element = (DataElementInfo) jube.getByDisplayName(elementDisplayName);
        } else {
            JBusinessLogic jbl = (JBusinessLogic) cube;
            element = (DataElementInfo) jbl.get(elementDisplayName);
        }
        return element;
    }

    private static int getOperandDataType(JetUDatabase dbImpl, BLNode rootBLNode, IVariableExpression exp, Scope scope) throws ConditionException, DSException {
        // Resolves an operand's data type. Data-container references use their stored SQL type.
        // References go through a business-view element, an on-the-fly formula or measure, then
        // the catalog field, applying a measure's aggregation function to the type. Parameters are
        // found through the database or the scope, and formulas through a Formula wrapper.
        // Anything unresolved throws ConditionException 5869 with the type code.
        int exp1DataType = exp.expressionType();

        String expName = exp.getName();
        String oldAggFunctionName = null;
        if (isDataContainerReference(exp1DataType)) {
            IDataContainerReference dcr = (IDataContainerReference) exp;
            // A data type of 0 is resolved as DECIMAL instead of being passed through.
            if (dcr.getDataType() == 0) {
                return Types.sqlTypeToType(java.sql.Types.DECIMAL);
            } else {
                return Types.sqlTypeToType(dcr.getDataType());
            }
        } else if (isReference(exp1DataType) || isQueryInfoReference(exp1DataType)) {
            IReference exp1TempExp = (IReference) exp;

            QueryInfo queryInfo = null;
            // Only qualified names go through a business-view element; unqualified names fall to
            // the catalog lookup below under their own name.
            if (exp1TempExp.isQualifyName()) {
                BLNode cube = null;
                if (isReference(exp1DataType)) {
                    cube = rootBLNode;
                } else { // \u5bf9\u4e8e\u8de8\u6e90\u5bf9\u8c61
                    // A cross-source reference reads its QueryInfo. Only query type 5 gives a
                    // business view; for other types cube stays null and the name is looked up
                    // directly in the catalog.
                    JetUUniverse jetUUniverse = (JetUUniverse) dbImpl.getParent();
                    IQueryInfoReference queryInfoReference = (IQueryInfoReference) exp;
                    queryInfo = queryInfoReference.getQueryInfo();
                    // query type 5 is resolved against a business view
                    if (queryInfo.getQueryType() == 5) {
                        String SelectedDS = queryInfo.getDSName();
                        String SelectedUBV = queryInfo.getUBVName();
                        cube = jetUUniverse.getBV(SelectedDS, SelectedUBV);
                    }
                }
                if (cube != null) {
                    DataElementInfo element = getElement(cube, expName);
                    if (element != null) {
                        // A found element maps the display name to its mapping name. For a measure
                        // its aggregation function is kept, so that getFuncSqlType can turn the
                        // column type into the type the aggregation gives.
                        expName = element.getRefMappingName();
                        if (element instanceof MeasureInfo) {
                            MeasureInfo MEasureinfo = (MeasureInfo) element;
                            oldAggFunctionName = MEasureinfo.getAggFunction();
                        }
                    } else {
                    	// When no element matches, the scope may know the name as an on-the-fly
                    	// formula, whose type comes from its parent JetUFormula, or as an
                    	// on-the-fly measure, whose type is its aggregation function applied to
                    	// the type of its base element.
                    	BLNode _cube = scope.getBLNodeByQualifiedDisplayName(expName);
                		if (_cube != null) {
            	    		if(_cube instanceof JetRptFlyFormula) {
       		    	    		JetRptFlyFormula aFormula = (JetRptFlyFormula) _cube;
       		    	    		JetUFormula parentFormula = aFormula.getJetUFormula();
       		    	    		if (parentFormula != null) {
       		    	    			String dsName = parentFormula.getResourceName();
       		    	    			Formula formula = new Formula(dsName, parentFormula);
       		    	    			int dataType = formula.getDataType();
       		    	    			return Types.sqlTypeToType(dataType);
       		    	    		}
            	    		} else if(_cube instanceof JetRptFlyMeasure) {
            	    			JetRptFlyMeasure aMeasure = (JetRptFlyMeasure) _cube;
            	    			String oldAggFn = aMeasure.getAggFunction();
            	    			String baseElement = aMeasure.getBasedFieldName();
            	    			_cube = scope.getBLNodeByQualifiedDisplayName(baseElement);
            	    			JetUResourceEntity jetUResourceEntity = null;
                		    	if (_cube != null) {
            	                	if(_cube instanceof JetRptFlyFormula) {
       		    	                    JetRptFlyFormula aFormula = (JetRptFlyFormula) _cube;
       		    	                    JetUFormula parentFormula = aFormula.getJetUFormula();
       		    	                    if (parentFormula != null) {
       		    	                        String dsName = parentFormula.getResourceName();
       		    	                        Formula formula = new Formula(dsName, parentFormula);
       		    	                        int dataType = formula.getDataType();
       		    	                        return Types.sqlTypeToType(dataType);
       		    	                   }
            	    				} else if(_cube instanceof DataElementInfo) {
                		    	    	DataElementInfo aElement = (DataElementInfo) _cube;
                		    	    	String expName_ = aElement.getRefMappingName();
                		    	        // The base element's mapping name is resolved in this
                		    	        // database; if nothing is found, control falls to the
                		    	        // catalog lookup below.
                		    	        jetUResourceEntity = dbImpl.getResourceByName(expName_);
       		    	                }
            	    				if (null != jetUResourceEntity) {
                    	                int _type = jetUResourceEntity.getColDesc().getSqlType();
                    	                return Types.sqlTypeToType(Types.getFuncSqlType(oldAggFn, _type));
            	    				}
            	            	}
            	    		}
                		}
                    }
                }
            }

            int _type;
            // Catalog fallback: the resource is looked up under the database's own name, or under
            // the query info's data source for cross-source references. The resource must exist,
            // because its column description is read directly.
            if (queryInfo == null) {
                String DSName = dbImpl.getResourceName();
                JetUUniverse jetUUniverse = (JetUUniverse) dbImpl.getParent();
                JetUResourceEntity jetUResourceEntity = jetUUniverse.getResourceByName(DSName, null, expName);
                _type = jetUResourceEntity.getColDesc().getSqlType();
            } else { // \u5bf9\u4e8e\u8de8\u6e90\u5bf9\u8c61
                String DSName = queryInfo.getDSName();
                JetUUniverse jetUUniverse = (JetUUniverse) dbImpl.getParent();
                JetUResourceEntity jetUResourceEntity = jetUUniverse.getResourceByName(DSName, null, expName);
                _type = jetUResourceEntity.getColDesc().getSqlType();
            }
            return oldAggFunctionName == null ? Types.sqlTypeToType(_type) : Types.sqlTypeToType(Types.getFuncSqlType(oldAggFunctionName, _type));
        } else if (isParameter(exp1DataType)) {
            // A parameter is sought first in the database and then in the scope. scope must be
            // non-null when the database lacks it, and one of the two must find it.
            JetUParameter jupm = dbImpl.getParameterByResourceName(expName);
            if (jupm == null) {
                JetUResourceEntity jres = scope.getResourceEntity(expName, false);
                if (jres instanceof JetUParameter) {
                    jupm = (JetUParameter) jres;
                }
            }
            int dtype = jupm.getParamDesc().getValue().getSqlType();
            return Types.sqlTypeToType(dtype);
        } else if (isFormula(exp1DataType) || isQueryInfoFormula(exp1DataType)) {
            // A query-info formula is resolved in its own data source and a plain formula in the
            // database's. If the catalog has no JetUFormula by that name, an on-the-fly formula
            // from the scope is tried; when both fail, control reaches the final throw.
            String dsName = null;
            JetUResourceEntity jres = null;
            if (isQueryInfoFormula(exp1DataType)) {
                dsName = ((IQueryInfoFormula) exp).getQueryInfo().getDSName();
            } else {
            	dsName = dbImpl.getResourceName();
            }
            jres = ((JetUUniverse) dbImpl.getParent()).getResourceByName(dsName, null, expName);
            if (jres == null || !(jres instanceof JetUFormula)) {
                if (scope != null) { // for on-the-fly formulas
                	JetRptFlyFormula aFormula = scope.getOnTheFlyFormulaByMappingName(expName);
                	if (aFormula != null) {
                		JetUFormula parentFormula = aFormula.getJetUFormula();
                		String dsName_ = parentFormula.getResourceName();
                        Formula formula = new Formula(dsName_, parentFormula);
            			int dataType = formula.getDataType();
            			return Types.sqlTypeToType(dataType);
                	}
                }
            } else {
                JetUFormula ajetUFormula = (JetUFormula) jres;
            	String dsName_ = ajetUFormula.getResourceName();
            	Formula formula = new Formula(dsName_, ajetUFormula);
                return Types.sqlTypeToType(formula.getDataType());
            }
        }
        throw new ConditionException(5869, new String[]{String.valueOf(exp1DataType)});
    }

    private static boolean isCompatibleType(int type1, int type2) {
        return Types.isCompatible(type1, type2);
    }

    private static boolean isIntegerType(int type) {
        return type == 4
                || type == -5
                || type == 5
                || type == -6;
    }

    private static boolean isDecimalType(int type) {
        return type == 8
                || type == 6
                || type == 3;
    }

    public static boolean parseConstantType(int dataType, IConstant constant) throws DSException, ConditionException {
        // A constant that already has a data type, that is a non-zero one, is judged by
        // Types.isCompatible alone. An untyped constant is accepted when parseConstant gives a
        // non-null object. For date and time targets that call also sets the constant's data type,
        // so the check can change the constant.
        int constDataType = constant.getDataType();
        if (constDataType != 0) {
            return Types.isCompatible(dataType, constDataType);
        }
        // special fields whose value is only known at runtime are accepted as compatible
        if (constant.isSpecialField() && (constant.getName().equalsIgnoreCase("MaxExistValue")
                || constant.getName().equalsIgnoreCase("MinExistValue")
                || constant.getName().equalsIgnoreCase("LastRefreshTime"))) {
            return true;
        }
        return parseConstant(dataType, constant) != null;
    }

    public static Object parseConstant(int type, IConstant constant)
        throws DSException, ConditionException {
        // Switches on a java.sql.Types code. Number types parse the text and give null on failure;
        // VARCHAR returns the text; date and time types set the constant's data type and read its
        // object value. Any other type throws DSException 5868 naming the type.
        String value = constant.getValue();
        Object obj = null;
        switch (type) {
        case java.sql.Types.BIT:
            // BIT accepts false, no and 0, or true, yes and 1, ignoring case; any other text, for
            // example maybe, gives null.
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
        case java.sql.Types.TINYINT:
            try {
                // Values out of range count as failures too; for example 200 does not fit a byte,
                // so parseByte throws and the result is null.
                obj = new Byte(Byte.parseByte(value));
            } catch (Exception e) {
                obj = null;
            }
            break;
        case java.sql.Types.SMALLINT:
            try {
                obj = new Short(Short.parseShort(value));
            } catch (Exception e) {
                obj = null;
            }
            break;
        case java.sql.Types.INTEGER:
            try {
                obj = new Integer(Integer.parseInt(value));
            } catch (Exception e) {
                obj = null;
            }
            break;
        case java.sql.Types.BIGINT:
            try {
                obj = new Long(Long.parseLong(value));
            } catch (Exception e) {
                obj = null;
            }
            break;
        case java.sql.Types.FLOAT:
            try {
                obj = new Float(Float.parseFloat(value));
            } catch (Exception e) {
                obj = null;
            }
            break;
        case java.sql.Types.DOUBLE:
            try {
                obj = new Double(Double.parseDouble(value));
            } catch (Exception e) {
                obj = null;
            }
            break;
        case java.sql.Types.DECIMAL:
            try {
                // BigDecimal accepts forms such as 1.5E3, which the integer parsers reject.
                obj = new BigDecimal(value);
            } catch (Exception e) {
                obj = null;
            }
            break;
        case java.sql.Types.VARCHAR:
            obj = value;
            break;
        case java.sql.Types.DATE:
            try {
                // The data type is set before the value is read, so the constant keeps the new
                // type even when getObjectValue throws and null is returned.
                constant.setDataType(Types.DATE);
                obj = constant.getObjectValue();
            } catch (Exception e) {
                obj = null;
            }
            break;
        case java.sql.Types.TIME:
            try {
                constant.setDataType(Types.TIME);
                obj = constant.getObjectValue();
            } catch (Exception e) {
                obj = null;
            }
            break;
        case java.sql.Types.TIMESTAMP:
            try {
                constant.setDataType(Types.TIMESTAMP);
                obj = constant.getObjectValue();
            } catch (Exception e) {
                obj = null;
            }
            break;
        default:
            throw new DSException(5868,
                                  new String[] {Types.getDataTypeName(type)});
        }
        return obj;
    }

    public static void checkExpAllName(JetUUniverse universe, String sql, IExpression exp)
        throws ConditionException {
      // Form without a scope, so no dynamic formulas or parameters are added to the set of known
      // names.
      checkExpAllName(universe, sql, exp, null);
    }

    public static void checkExpAllName(JetUUniverse universe, String sql, IExpression exp, Scope scope)
        throws ConditionException {
      // Builds a ResourceContainer of known names, then requires every non-constant, non-list
      // variable in exp to be among them (ConditionException 8483 naming it). A failure while
      // building the container becomes 8484.
      ResourceContainer container = null;
      ParameterValueList paramList = new ParameterValueList();
      try {
        JetUFormula[] dynamicFormulas = null;
        if (scope != null) {
          List dynamicFList = scope.getDynamicFormulaList();
          ArrayList formulaList = new ArrayList();
          int size = dynamicFList.size();
          for (int i = 0; i < size; i++) {
            JetUFormula formula = ((JetRptAbstractFormula)
                                   dynamicFList.get(i)).getJetUFormula();
            // Dynamic formulas that QueryTransform classes as neither constant nor pass-1 are left
            // out, so a reference to one of them in exp is reported as unknown.
            if (!QueryTransform.isConstantFormula(formula) &&
                !QueryTransform.isPass1Formula(formula)) {
              continue;
            }
            formulaList.add(formula);
          }
          dynamicFormulas = (JetUFormula[]) formulaList.toArray(new
              JetUFormula[0]);

          List dynamicPList = scope.getDynamicParameterList();
          size = dynamicPList.size();
          // Every dynamic parameter is added; each element must be a JetUParameter.
          for (int i = 0; i < size; i++) {
            paramList.addParameterValue( ( (JetUParameter) dynamicPList.get(i)).
                                        getParamDesc());
          }
        }
        container = new ResourceContainer(universe, sql, paramList, dynamicFormulas);
      }
      catch (DSException ex) {
        throw new ConditionException(8484,
                                     new String[] {ex.getMessage()},
                                     ex);
      }
      checkNamesInExp(container, exp);
    }

    private static void checkNamesInExp(ResourceContainer allNames, IExpression exp)
        throws ConditionException {
        // Visits set, single, binary and triple nodes; a multi node matches none of the branches,
        // so names below it are not checked.
        if (exp == null) {
            return;
        }
        if (isSetExp(exp.expressionType())) {
            checkNamesInExp(allNames, ((ISetExpression)exp).getExpression());
        } else if (isVariableExp(exp.expressionType())) {
            checkVariableName(allNames, (IVariableExpression)exp);
        } else if (isSingleExp(exp.expressionType())) {
            checkNamesInExp(allNames, ((ISingle)exp).getExpression());
        } else if (isBinaryExp(exp.expressionType())) {
            checkNamesInExp(allNames, ( (IBinary) exp).getExpression1());
            checkNamesInExp(allNames, ( (IBinary) exp).getExpression2());
        } else if (isTripleExp(exp.expressionType())) {
            checkNamesInExp(allNames, ( (ITriple) exp).getExpression1());
            checkNamesInExp(allNames, ( (ITriple) exp).getExpression2());
            checkNamesInExp(allNames, ( (ITriple) exp).getExpression3());
        }
    }

    private static void checkVariableName(ResourceContainer allNames, IVariableExpression value)
       throws ConditionException {
       // Constants and lists are exempt, so names inside a list are never checked; every other
       // variable must match an entry, ignoring case.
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

    public static IExpression cloneExpression(IExpression exp)
        throws ConditionException {
      // Deep copy with no scope, no column mapping and no parameter set, and with the display-name
      // flag true. Null gives null.
      if (exp == null) {
          return null;
      }
      return cloneExpression(exp, null, true, null, null);
  }

  public static IExpression toRuntimeColumnName(IExpression exp,
                                                HashMap columnMapping,
                                                HashSet uniqueColumn) throws ConditionException{
      // Clones while renaming references and formulas through columnMapping, whose keys are
      // upper-case names. Qualified references whose names are in uniqueColumn become null
      // constants instead.
      return cloneExpression(exp, null, true, columnMapping, uniqueColumn);
  }

  public static IExpression toRuntimeColumnName(IExpression exp,
                                                HashMap columnMapping) throws ConditionException
{
      // Same as the three-argument form with no set of names to turn into null constants.
      return toRuntimeColumnName(exp, columnMapping, null);
  }

  private static IExpression cloneExpression(IExpression exp, Scope scope, boolean isUseDisplayName,
                                             HashMap columnMapping, HashSet uniqueColumn)
     throws ConditionException {
     // Dispatches in a fixed order: unchecked, set, variable, calculate, tuple, relation. The
     // order matters because codes carry several bits; for example sort codes also pass
     // isSingleExp, and unchecked codes carry arity bits. Relation expressions and codes matching
     // no test give null. exp must not be null.
     IExpression result = null;
     if (isUnCheckedExp(exp.expressionType())) {
         // Unchecked clones do not use scope or the column mapping; no translation is requested
         // here.
         result = cloneUnCheckedExp((IUnCheckedExpression)exp, null, -1);
     } else if (isSetExp(exp.expressionType())) {
         result = cloneSetExp( (ISetExpression) exp, scope, isUseDisplayName, columnMapping, uniqueColumn);
     } else if (isVariableExp(exp.expressionType())) {
         result = cloneVariableExp( (IVariableExpression) exp, scope, isUseDisplayName, columnMapping, uniqueColumn);
     }else if (isCalculateExp(exp.expressionType())) {
         result = cloneCalculateExp( (ICalculateExpression) exp, scope, isUseDisplayName , columnMapping, uniqueColumn);
     } else if (isTupleExp(exp.expressionType())) {
         result = cloneTupleExp(exp, scope, isUseDisplayName, columnMapping, uniqueColumn);
     } else if (isRelationExp(exp.expressionType())) {
         result = cloneRelationExp(exp);
     }

     return result;
}

//clone a sort or top-N set expression together with its operator
 private static ISetExpression cloneSetExp(ISetExpression exp, Scope scope, boolean isUseDisplayName,
                                                HashMap columnMapping, HashSet uniqueColumn)
        throws ConditionException {
    // Clones the set chain from the top down with new operators. A sort or top-N node with no
    // child becomes a childless node of the same kind. A tuple child is cloned with cloneTupleExp
    // and a set child recursively; any other child throws 8493.
    ISetExpression result = null;
    IExpression expression = exp.getExpression();
    IExpression returnExp = null;
    if (expression == null ) {
        if (isSortExp(exp.expressionType())) {
           ISortOperator newSortOp = cloneSortOperator(exp);
           return expressionFactory.createSortExp(newSortOp);
       }else if (isTopNExp(exp.expressionType())) {
           ITopNOperator newTopnOperator = cloneTopNOperator(exp);
           return expressionFactory.createTopNExp(newTopnOperator);
       }
    }

      if (isTupleExp(expression.expressionType())) {
        returnExp = cloneTupleExp( (ITupleExpression) expression, scope, isUseDisplayName, columnMapping, uniqueColumn);
          if (isSortExp(exp.expressionType())) {
             ISortOperator newSortOp = cloneSortOperator(exp);
             result = expressionFactory.createSortExp((ITupleExpression) returnExp,
                 newSortOp);
         }if (isTopNExp(exp.expressionType())) {
             ITopNOperator newTopnOp = cloneTopNOperator(exp);
             result = expressionFactory.createTopNExp((ITupleExpression)returnExp,
                                                      newTopnOp);
         }
     } else {
        if (isSetExp(expression.expressionType())) {
            returnExp = cloneSetExp( (ISetExpression) expression, scope, isUseDisplayName, columnMapping, uniqueColumn);
          if (isTopNExp(exp.expressionType())) {
              ITopNOperator newTopnOp = cloneTopNOperator(exp);
              result = expressionFactory.createTopNExp((ISetExpression)returnExp,
                                                      newTopnOp);
          }
          if (isSortExp(exp.expressionType())) {
             ISortOperator newSortOp = cloneSortOperator(exp);
             result = expressionFactory.createSortExp((ISetExpression) returnExp,
                 newSortOp);
         }
     } else {
            throw new ConditionException(8493);
        }
    }
    return result;
   }

  private static ITopNOperator cloneTopNOperator(ISetExpression exp) throws
       ConditionException {
     // Rebuilds the operator from a new information object with the same top-N type and N; exp
     // must be an ITopNExpression.
     ITopNOperator oldTopnOp = (ITopNOperator) ((ITopNExpression) exp).
                               getOperator();
       ITopNInformation oldTopnInfo = (ITopNInformation) oldTopnOp.
                                      getOperatorInformation();
       ITopNInformation newTopnInfo = operatorInfoFactory.createTopNInfo(
           oldTopnInfo.getTopNType(), oldTopnInfo.getN());
       return operatorFactory.createTopNOp(newTopnInfo);
    }

    private static ISortOperator cloneSortOperator(ISetExpression exp) throws
        ConditionException {
       // Copies each sort entry in order into a new collector. Each entry is rebuilt from the
       // reference name alone, with the same sort type and case flag.
       ISortOperator oldSortOp = (ISortOperator) ((ISortExpression) exp).
                                  getOperator();
       ISortInformationCollector oldSortInfoCollector = (
           ISortInformationCollector) oldSortOp.getOperatorInformation();
       ISortInformationCollector newSortInfoCollector =
           operatorInfoFactory.createSortInfoCollector();
       for (int j = 0; j < oldSortInfoCollector.size(); j++) {
           ISortInformation oneSortInfo = oldSortInfoCollector.
                                          getSortInformation(j);
          ISortInformation newSortInfo = operatorInfoFactory.createSortInfo(
               expressionFactory.createReference(oneSortInfo.getReference().getName())
               , oneSortInfo.getSortType(),
               oneSortInfo.isIgnoreCase());
           newSortInfoCollector.addSortInformation(newSortInfo);
       }
       return operatorFactory.createSortOp(
           newSortInfoCollector);
    }

    private static  IExpression cloneTupleExp(IExpression exp, Scope scope, boolean isUseDisplayName, HashMap columnMapping, HashSet uniqueColumn)
        throws ConditionException {
        // Rebuilds a tuple node through the factories with cloned operands. Variables are passed
        // through to cloneVariableExp, and a code that is neither a variable nor a tuple throws
        // 8490.
        int expType = exp.expressionType();
        if (isVariableExp(expType)) {
            return cloneVariableExp( (IVariableExpression) exp, scope, isUseDisplayName, columnMapping, uniqueColumn);
        } else if (isTupleExp(expType)) {
            if (isSingleExp(expType)) {
                ISingleBooleanExpression newExp = (ISingleBooleanExpression)exp;
                int operatorType = newExp.getOperator().operatorType();
                IExpression newValue = cloneExpression(newExp.getExpression(), scope, isUseDisplayName, columnMapping, uniqueColumn);
                // Only NOT is accepted among logic operators (else 5805). A NOT whose cloned
                // operand is neither boolean nor variable matches neither inner branch and ends at
                // the final return null.
                if (OperatorToolKit.isLogicOperator(operatorType)) {
                  // only the logical NOT operator is supported here
                  if (operatorType == OperatorTypes.NOT) {
                      if (isBooleanExp(newValue.expressionType())) {
                          return expressionFactory.createSingleLogicExp(
                                 operatorFactory.createNotOp(),
                                 (IBooleanExpression)newValue);
                      }else if (isVariableExp(newValue.expressionType())) {
                          return expressionFactory.createSingleLogicExp(
                                  operatorFactory.createNotOp(),
                                  (IVariableExpression)newValue);
                      }
                  }
                  else{
                      throw new ConditionException(5805);
                  }
                } else if (OperatorToolKit.isConditionOperator(operatorType) &&
                           isVariableExp(newValue.expressionType())) {
                    // A single condition operator needs a variable operand; every other
                    // combination throws 8492.
                    return expressionFactory.createSingleConditionExp(operatorFactory.createSingleConsitionOp(operatorType),
                            (IVariableExpression)newValue);
                } else {
                  throw new ConditionException(8492);
                }
            }else if (isBinaryExp(expType)) {
                IBinaryBooleanExpression newExp = (IBinaryBooleanExpression)exp;
                int operatorType = newExp.getOperator().operatorType();
                // Condition operands are matched with instanceof rather than type codes and cloned
                // by the calculate or variable cloner. A calculate operand is allowed on either
                // side; a left side of any other kind throws 8491.
                if (OperatorToolKit.isBinaryConditionOperator(operatorType)) {
                    IExpression exp1 = newExp.getExpression1();
                    IExpression exp2 = newExp.getExpression2();
                    if (exp1 instanceof ICalculateExpression) {
                        if (exp2 instanceof ICalculateExpression) {
                            return expressionFactory.createBinaryConditionExp(operatorFactory.createBinaryConditionOp(operatorType),
                                    cloneCalculateExp((ICalculateExpression)exp1, scope, isUseDisplayName, columnMapping, uniqueColumn),
                                    cloneCalculateExp((ICalculateExpression)exp2, scope, isUseDisplayName, columnMapping, uniqueColumn));
                        } else {
                            return expressionFactory.createBinaryConditionExp(operatorFactory.createBinaryConditionOp(operatorType),
                                                                              cloneCalculateExp((ICalculateExpression)exp1, scope, isUseDisplayName, columnMapping, uniqueColumn),
                                                                              cloneVariableExp((IVariableExpression)exp2, scope, isUseDisplayName, columnMapping, uniqueColumn));
                        }
                    }else if (exp1 instanceof IVariableExpression) {
                        if (exp2 instanceof ICalculateExpression) {
                            return expressionFactory.createBinaryConditionExp(operatorFactory.createBinaryConditionOp(operatorType),
                                    cloneVariableExp((IVariableExpression)exp1, scope, isUseDisplayName, columnMapping, uniqueColumn),
                                    cloneCalculateExp((ICalculateExpression)exp2, scope, isUseDisplayName, columnMapping, uniqueColumn));
                        } else {
                            return expressionFactory.createBinaryConditionExp(operatorFactory.createBinaryConditionOp(operatorType),
                                                                             cloneVariableExp((IVariableExpression)exp1, scope, isUseDisplayName, columnMapping, uniqueColumn),
                                                                              cloneVariableExp((IVariableExpression)exp2, scope, isUseDisplayName, columnMapping, uniqueColumn));
                         }
                    }else {
                         throw new ConditionException(8491);
                    }
                } else if (OperatorToolKit.isBinaryLogicOperator(operatorType) ||
                           OperatorToolKit.isMultiLogicOperator(operatorType)){
                    IExpression newExp1 = cloneExpression(newExp.getExpression1(), scope, isUseDisplayName, columnMapping, uniqueColumn);
                    IExpression newExp2 = cloneExpression(newExp.getExpression2(), scope, isUseDisplayName, columnMapping, uniqueColumn);
                    // The right side is cast to IBooleanExpression whenever it is not a variable;
                    // a left side that is neither variable nor boolean throws 8491.
                    if (isVariableExp(newExp1.expressionType())) {
                        if (isVariableExp(newExp2.expressionType())) {
                            return expressionFactory.createBinaryLogicExp(operatorFactory.createBinaryLogicOp(operatorType),
                                                                          (IVariableExpression)newExp1, (IVariableExpression)newExp2);
                        } else {
                                return expressionFactory.createBinaryLogicExp(operatorFactory.createBinaryLogicOp(operatorType),
                                    (IVariableExpression)newExp1, (IBooleanExpression)newExp2);
                        }
                    } else if (isBooleanExp(newExp1.expressionType())) {
                        if (isVariableExp(newExp2.expressionType())) {
                            return expressionFactory.createBinaryLogicExp(operatorFactory.createBinaryLogicOp(operatorType),
                                                                          (IBooleanExpression)newExp1, (IVariableExpression)newExp2);
                        } else {
                            return expressionFactory.createBinaryLogicExp(operatorFactory.createBinaryLogicOp(operatorType),
                                                                          (IBooleanExpression)newExp1, (IBooleanExpression)newExp2);
                        }
                    } else {
                      throw new ConditionException(8491);
                    }
                }
            } else if (isTripleExp(expType)) {
                ITripleTupleExpression tripleExp = (ITripleTupleExpression)exp;
                IExpression exp1 = cloneExpression(tripleExp.getExpression1(), scope, isUseDisplayName, columnMapping, uniqueColumn);
                IExpression exp2 = cloneExpression(tripleExp.getExpression2(), scope, isUseDisplayName, columnMapping, uniqueColumn);
                IExpression exp3 = cloneExpression(tripleExp.getExpression3(), scope, isUseDisplayName, columnMapping, uniqueColumn);
                // the first sub expression may be a variable or calculate expression, the others must be variables
                assert (isVariableExp(exp1.expressionType()) || isCalculateExp(exp1.expressionType())) &&
                       isVariableExp(exp2.expressionType()) &&
                       isVariableExp(exp3.expressionType())
                       : "The sub exp must is variable exp";

                // The assert runs only with assertions enabled. Only the first operand may be a
                // calculate expression, and its kind picks the factory overload.
                int operatorType = tripleExp.getOperator().operatorType();
                if (isCalculateExp(exp1.expressionType())) {
                    return expressionFactory.createTripleConditionExp(
                            operatorFactory.createTripleConditionOp(
                            operatorType), (ICalculateExpression)exp1,
                            (IVariableExpression)exp2,
                            (IVariableExpression)exp3);

                } else {
                    return expressionFactory.createTripleConditionExp(
                            operatorFactory.createTripleConditionOp(
                            operatorType), (IVariableExpression)exp1,
                            (IVariableExpression)exp2,
                            (IVariableExpression)exp3);
                }

            } else if (isMultiExp(expType)) {
                IMultiLogicExpression multiExp = (IMultiLogicExpression)exp;
                IExpression[] subExp = multiExp.getExpressions();
                // Each entry of subExp is replaced by its clone before the new multi-logic node is
                // built with the same operator type.
                for (int i = 0; i < subExp.length; i++) {
                    subExp[i] = cloneExpression(subExp[i], scope, isUseDisplayName, columnMapping, uniqueColumn);
                }
                int operatorType = multiExp.getOperator().operatorType();
                return expressionFactory.createMultiLogicExp(operatorFactory.createMultiLogicOp(operatorType),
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
    private static IUnCheckedExpression cloneUnCheckedExp(IUnCheckedExpression exp, RptPsqlQuery udb, int type)
        throws ConditionException {
        IUnCheckedExpression result = null;
        int expType = exp.expressionType();
        // Each node is rebuilt from its operator text, so operators are copied by their string
        // form. Translation is applied only to variables, and only when udb is non-null.
        if (isVariableExp(expType)) {
            result = expressionFactory.createUnCheckedVariableExpression(
                ( (IUnCheckedVariableExpression) exp).getValue(),
                ( (IUnCheckedVariableExpression) exp).isConstantValue());
            // The translate helpers edit the fresh copy, so the source is left as it was. Their
            // boolean result is not checked, so text that cannot be translated keeps its old form.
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
            String operator = newExp.getOperator().getOperationString();
            result = expressionFactory.createUnCheckedSingleExpression(
                operatorFactory.createUnCheckedOperator(operator),
                cloneUnCheckedExp(newExp.getExpression(), udb, type));
        } else if (isBinaryExp(expType)) {
            IUnCheckedBinaryExpression newExp = (IUnCheckedBinaryExpression) exp;
            String operator = newExp.getOperator().getOperationString();
            IUnCheckedExpression newExpression1 = cloneUnCheckedExp(newExp.
                getExpression1(), udb, type);
            IUnCheckedExpression newExpression2 = cloneUnCheckedExp(newExp.
                getExpression2(), udb, type);
            result = expressionFactory.createUnCheckedBinaryExpression(
                operatorFactory.createUnCheckedOperator(operator),
                newExpression1, newExpression2);
        } else if (isTripleExp(expType)) {
            IUnCheckedTripleExpression newExp = (IUnCheckedTripleExpression)
                exp;
            String operator = newExp.getOperator().getOperationString();
            IUnCheckedExpression newExpression1 = cloneUnCheckedExp(newExp.
                getExpression1(), udb, type);
            IUnCheckedExpression newExpression2 = cloneUnCheckedExp(newExp.
                getExpression2(), udb, type);
            IUnCheckedExpression newExpression3 = cloneUnCheckedExp(newExp.
                getExpression3(), udb, type);
            result = expressionFactory.createUnCheckedTripleExpression(
                operatorFactory.createUnCheckedOperator(operator),
                newExpression1, newExpression2, newExpression3);
        } else if (isMultiExp(expType)) {
            IUnCheckedMultiExpression newExp = (IUnCheckedMultiExpression)
                exp;
            String operator = newExp.getOperator().getOperationString();
            // Members are cloned into a new array of the same length and order.
            IUnCheckedExpression[] expressions = newExp.getExpressions();
           IUnCheckedExpression[] newExpressions = new IUnCheckedExpression[
                expressions.length];
            for (int i = 0; i < expressions.length; i++) {
                newExpressions[i] = cloneUnCheckedExp(
                                      expressions[i],
                                      udb, type);
            }
            result = expressionFactory.createUnCheckedMultiExpression(
                operatorFactory.createUnCheckedOperator(operator),
                newExpressions);
        } else {
           throw new ConditionException(8490);
        }
        return result;
    }

    public static IUnCheckedExpression buildUnCheckedExp(JetUDatabase
        psqlUDB, IExpression exp) throws
        ConditionException {
        // Converts a checked tree into an unchecked one; the top call starts with data type hint
        // 0.
        return toUnCheckedExp(psqlUDB, exp, 0);
    }

	private static IUnCheckedExpression toUnCheckedExp( JetUDatabase database,
			IExpression expression, int logicDataType ) throws ConditionException
	{
		// Turns a checked tree into unchecked text nodes. The logicDataType hint decides whether
		// constants are quoted. Binary and triple nodes take the hint from their first operand,
		// falling back to later ones when resolving throws.
		int exp_type = expression.expressionType( );
		if ( isVariableExp( exp_type ) )
		{
			if ( isReference( exp_type ) || isFormula( exp_type )
					|| isParameter( exp_type ) )
			{
				// References, formulas and parameters become non-constant text: @ followed by the
				// name, in double quotes when DbTools decides quoting is needed.
				String refName = expression.getName( );
				String expValue = "@"
						+ DbTools.quotedWhenNeed( refName,
								"",
								"\"",
								"" );
				return expressionFactory.createUnCheckedVariableExpression( expValue,
						false );
			}
			else if ( isConstant( exp_type ) )
			{
				IConstant constantValue = (IConstant) expression;
				if ( constantValue.getDataType( ) == 0 )
				{
					int dataType = logicDataType;
				}
				String expValue = null;
				// The hint, not the constant's own type, decides the quoting: with a numeric hint
				// the text 5 stays 5, and with a string hint it becomes '5'. The text is taken
				// from getName.
				if ( !Types.isBoolean( logicDataType )
						&& !Types.isNumeric( logicDataType ) )
					expValue = "'" + expression.getName( ) + "'";
				else
					expValue = expression.getName( );
				return expressionFactory.createUnCheckedVariableExpression( expValue,
						true );
			}
			else
			{
				// Other variables, such as lists, use their own string form with translation off
				// and are marked constant.
				return expressionFactory.createUnCheckedVariableExpression( expression.getStringValue( false ),
						true );
			}
		}
		else if ( isSingleExp( exp_type ) )
		{
			ISingleBooleanExpression singleCriteria = (ISingleBooleanExpression) expression;
			String opStr = OperatorTypes.getOpTypeValue( ( singleCriteria ).getOperator( )
					.operatorType( ) );

			// Single operands are converted with hint 0, as are the members of multi nodes.
			IUnCheckedExpression operand = toUnCheckedExp( database,
					singleCriteria.getExpression( ),
					0 );
			return expressionFactory.createUnCheckedSingleExpression( operatorFactory.createUnCheckedOperator( opStr ),
					operand );
		}
		else if ( isBinaryExp( exp_type ) )
		{
			IBinaryBooleanExpression binaryCriteria = (IBinaryBooleanExpression) expression;
			String opStr = OperatorTypes.getOpTypeValue( binaryCriteria.getOperator( )
					.operatorType( ) );
			int TheDataType = 0;
			// getOperandDataType is called with no scope and no business node. Any exception from
			// the first operand moves on to the second; a failure there leaves the hint at 0.
			try
			{
				if ( isVariableExp( binaryCriteria.getExpression1( )
						.expressionType( ) ) )
					TheDataType = getOperandDataType( database,
							null,
							(IVariableExpression) binaryCriteria.getExpression1( ),
							null );
			}
			catch ( Exception e )
			{
				// the left operand gave no data type, fall back to the right one
				try
				{
					if ( isVariableExp( binaryCriteria.getExpression2( )
							.expressionType( ) ) )
						TheDataType = getOperandDataType( database,
								null,
								(IVariableExpression) binaryCriteria.getExpression2( ),
								null );
				}
				catch ( Exception e1 )
				{
				}
			}

			IUnCheckedExpression left = toUnCheckedExp( database,
					binaryCriteria.getExpression1( ),
					TheDataType );
			IUnCheckedExpression right = toUnCheckedExp( database,
					binaryCriteria.getExpression2( ),
					TheDataType );
			return expressionFactory.createUnCheckedBinaryExpression( operatorFactory.createUnCheckedOperator( opStr ),
					left,
					right );
		}
		else if ( isTripleExp( exp_type ) )
		{
			ITripleTupleExpression tripleCriteria = (ITripleTupleExpression) expression;
			String opStr = OperatorTypes.getOpTypeValue( tripleCriteria.getOperator( )
					.operatorType( ) );
			int TheDataType = 0;
			try
			{
				if ( isVariableExp( tripleCriteria.getExpression1( )
						.expressionType( ) ) )
					TheDataType = getOperandDataType( database,
							null,
							(IVariableExpression) tripleCriteria.getExpression1( ),
							null );
			}
			catch ( Exception e )
			{
				// the first operand gave no data type, fall back to the others
				try
				{
					if ( isVariableExp( tripleCriteria.getExpression2( )
							.expressionType( ) ) )
						TheDataType = getOperandDataType( database,
								null,
								(IVariableExpression) tripleCriteria.getExpression2( ),
								null );
				}
				catch ( Exception e1 )
				{
				}
				// The third operand is tried even when the second succeeded, so a third operand
				// that resolves decides the hint.
				try
				{
					if ( isVariableExp( tripleCriteria.getExpression3( )
							.expressionType( ) ) )
						TheDataType = getOperandDataType( database,
								null,
								(IVariableExpression) tripleCriteria.getExpression3( ),
								null );
				}
				catch ( Exception e1 )
				{
				}
			}

			IUnCheckedExpression left = toUnCheckedExp( database,
					tripleCriteria.getExpression1( ),
					TheDataType );
			IUnCheckedExpression middle = toUnCheckedExp( database,
					tripleCriteria.getExpression2( ),
					TheDataType );
			IUnCheckedExpression right = toUnCheckedExp( database,
					tripleCriteria.getExpression3( ),
					TheDataType );
			return expressionFactory.createUnCheckedTripleExpression( operatorFactory.createUnCheckedOperator( opStr ),
					left,
					middle,
					right );
		}
		else if ( isMultiExp( exp_type ) )
		{
			IMultiLogicExpression multiLogicCriteria = (IMultiLogicExpression) expression;
			String opStr = OperatorTypes.getOpTypeValue( multiLogicCriteria.getOperator( )
					.operatorType( ) );

			IExpression[] exps = multiLogicCriteria.getExpressions( );
			IUnCheckedExpression[] UnCheckedExps = new IUnCheckedExpression[exps.length];
			for ( int i = 0; i < exps.length; i++ )
				UnCheckedExps[i] = toUnCheckedExp( database,
						exps[i],
						0 );
			return expressionFactory.createUnCheckedMultiExpression( operatorFactory.createUnCheckedOperator( opStr ),
					UnCheckedExps );
		}
		throw new ConditionException( 8490 );
	}

	public static boolean translateToMappingName( IUnCheckedVariableExpression expression,
			RptPsqlQuery query )
	{
		// Leaves constants, and text enclosed in single quotes, as they are and counts them as
		// success. Returns false only when the value is left unchanged after the parse fallback.
		if ( expression.isConstantValue( ) )
			return true;
		String value = expression.getValue( );
		// if it is a constant value, we do not process it.
		if ( value.startsWith( "'" ) && value.endsWith( "'" ) )
			return true;

		JetUDatabase database = query.getDatabase( );
		if ( database != null )
		{
			// A database field found under the unquoted name is rewritten as @ plus the quoted
			// name. It must not be a computed-column query field, and a JetUField must belong to
			// one of the query's tables.
			String realName = SqlTools.removeQuotes( expression.getValue( ) );
			JetUResourceEntity resource = database.getResourceByName( query.getMappingName( ),
					realName );
			if ( resource instanceof JetUDBField
					&& !( resource instanceof JetUCompColQueryField )
					&& ( !( resource instanceof JetUField )
							|| query.getTableByUTable( ( (JetUField) resource ).getTable( ) ) != null ) )
			{
				expression.setValue( "@"
						+ DbTools.quotedWhenNeed( realName,
								"",
								"\"",
								"" ) );
				return true;
			}
		}
		// beforeWCParse is called before each parse. Appending ' is null' turns bare column text
		// into a predicate, so T.A is parsed as T.A is null.
		if ( query != null )
			query.beforeWCParse( );
		WhereClauseParser CritParser = new WhereClauseParser( 0 );
		CritNode node = CritParser.parse( query, expression.getValue( )
				+ " is null" );
		if ( node == null )
			return false;
		String mappingName = node.toMappingNameString( );
		// A blank mapping name counts as failure, and the value is kept.
		if ( mappingName != null && mappingName.trim( ).length( ) > 0 )
		{
			expression.setValue( mappingName );
			return true;
		}
		return false;
	}

	public static boolean translateToRealName( IUnCheckedVariableExpression expression,
			RptPsqlQuery query )
	{
		// Parse path only: unlike translateToMappingName, there is no catalog lookup and no
		// special case for quoted text. The real-name string of the parsed node replaces the value
		// when it is not blank.
		if ( expression.isConstantValue( ) )
			return true;

		if ( query != null )
			query.beforeWCParse( );
		WhereClauseParser CritParser = new WhereClauseParser( 0 );
		CritNode node = CritParser.parse( query, expression.getValue( )
				+ " is null" );
		if ( node == null )
			return false;
		String realName = node.toRealNameString( );
		if ( realName != null && realName.trim( ).length( ) > 0 )
		{
			expression.setValue( realName );
			return true;
		}
		return false;
	}

	public static IUnCheckedExpression buildUncheckedMappingNameExpression(
			IUnCheckedExpression expression, RptPsqlQuery query )
			throws ConditionException
	{
		// Clones with translation to mapping names; expression itself is not changed.
		return cloneUnCheckedExp( expression, query, 0 );
	}

	public static IUnCheckedExpression buildUncheckedRealNameExpression(
			IUnCheckedExpression expression, RptPsqlQuery query )
			throws ConditionException
	{
		// Clones with translation to real names; expression itself is not changed.
		return cloneUnCheckedExp( expression, query, 1 );
	}

	private static IVariableExpression cloneVariableExp(
			IVariableExpression expression, Scope blModel,
			boolean includeVariable, HashMap aliasMap, HashSet parameters ) throws ConditionException
	{
		// Clones one variable. References and formulas can be renamed through aliasMap and through
		// the scope's business nodes; other variables are copied field by field. An unknown
		// variable kind throws 8489.
		int exp_type = expression.expressionType( );
		
		String mappingName = null;
		// aliasMap keys are upper case, so a name Sales is looked up as SALES. Only references and
		// formulas are looked up here.
		if( aliasMap != null
				&& ( isReference( exp_type ) || isFormula( exp_type ) )
				&& expression.getName( ) != null )
		{
			mappingName = (String) aliasMap.get( expression.getName( ).toUpperCase( ) );
		}
		
		if ( !isReference( exp_type ) && !isFormula( exp_type ) )
		{
			if ( isDataContainerReference( exp_type ) )
			{
				IDataContainerReference FmlRef = (IDataContainerReference) expression;
				String refName;
				if(mappingName!=null)
					refName=mappingName;
				else
					refName=FmlRef.getName( );		
				
				// The alias applies to data-container references too, and the stored data type is
				// copied.
				IDataContainerReference newDataContainerRef = expressionFactory.createDataContainerReference( refName );
				newDataContainerRef.setDataType( FmlRef.getDataType( ) );
				return newDataContainerRef;
			}
			else if ( isQueryInfoReference( exp_type ) )
			{
				// Query-info references and formulas keep the same QueryInfo object; only the node
				// is new.
				IQueryInfoReference queryInfoRef = (IQueryInfoReference) expression;
				IQueryInfoReference newQueryInfoRef = expressionFactory.createQueryInfoReference( queryInfoRef.getName( ),
						queryInfoRef.getQueryInfo( ) );
				return newQueryInfoRef;
			}
			else if ( isParameter( exp_type ) )
			{
				IParameter param = (IParameter) expression;
				final String name = param.getName( );
				final boolean isRef = param.isRefParameter( );
				IParameter newparam = expressionFactory.createParameter( name, isRef );
				return newparam;
			}
			else if ( isQueryInfoFormula( exp_type ) )
			{
				IQueryInfoFormula queryInfoFormula = (IQueryInfoFormula) expression;
				IQueryInfoFormula newQueryInfoFormula = expressionFactory.createQueryInfoFormula( queryInfoFormula.getName( ),
						queryInfoFormula.getQueryInfo( ) );
				return newQueryInfoFormula;
			}
			else if ( isConstant( exp_type ) )
			{
				IConstant constant = (IConstant) expression;
				boolean isSpecial = false;
				if ( constant.isSpecialField( ) )
				{
					isSpecial = true;
				}
				// Value and data type are copied only when a value exists; the null and all flags
				// are always copied.
				IConstant NewConstant = expressionFactory.createConstant( constant.getName( ),
						isSpecial );
				if ( constant.getValue( ) != null )
				{
					NewConstant.setValue( constant.getValue( ) );
					NewConstant.setDataType( constant.getDataType( ) );
				}
				if ( constant.isNull( ) )
					NewConstant.setNull( true );
				else
					NewConstant.setNull( false );

				if ( constant.isAll( ) )
					NewConstant.setIsAll( true );
				else
					NewConstant.setIsAll( false );

				return NewConstant;
			}
			else if ( isVariableList( exp_type ) )
			{
				IVariableList list = (IVariableList) expression;
				// After cloning, a list member may only be a constant, formula or parameter. A
				// member that still clones to a reference throws 8488, since the list has add
				// methods for those three kinds only.
				IVariableList newList = expressionFactory.createVariableList( list.getName( ) );
				for ( int i = 0; i < list.size( ); i++ )
				{
					IVariableExpression each = list.getVariableExp( i );
					IVariableExpression newExp = cloneVariableExp( each,
							blModel,
							includeVariable,
							aliasMap,parameters );
					int newType = newExp.expressionType( );
					if ( isConstant( newType ) )
						newList.addConstant( (IConstant) newExp );
					else if ( isFormula( newType ) )
						newList.addFormula( (IFormula) newExp );
					else if ( isParameter( newType ) )
						newList.addParameter( (IParameter) newExp );
					else
						throw new ConditionException( 8488 );
				}
				return newList;
			}
			else
			{
				throw new ConditionException( 8489 );
			}
		}
		else
		{
			// References carry their own qualify flag; formulas count as qualified whenever a
			// scope is given.
			boolean isQualifyName = false;
			if ( isReference( exp_type ) )
			{
				isQualifyName = ( (IReference) expression ).isQualifyName( );
			}
			else
			{
				isQualifyName = blModel != null;
			}
			// When parameters is given, a qualified name listed in it becomes a null constant
			// instead of a clone.
			if(parameters!=null&&isQualifyName&&parameters.contains(expression.getName()))
			{
				IConstant NewConstant = expressionFactory.createConstant( "" );
				NewConstant.setNull( true );				
				return NewConstant;
			}
			// For a qualified name, the business node found in the scope supplies the new name. An
			// alias from aliasMap takes priority, except that a measure, element type 5, is
			// renamed only when includeVariable is true.
			if ( isQualifyName && blModel != null )
			{
				BLNode node = blModel.getBLNodeByQualifiedDisplayName( expression.getName( ) );				
				String refName = null;
				if ( node != null )
				{
					final int elementType = node.getElementType( );

					// element types: 4 dimension, 5 measure, 7 formula
					if ( mappingName != null )
					{
						if ( elementType != 5
								|| includeVariable )
						{
							refName = mappingName;
						}
					}
					else
					{
						// Without an alias, formulas (7) and dimensions (4) use their mapping
						// name. Measures (5) do so only when includeVariable is true, with
						// on-the-fly measures using their base field name. Any other element type
						// leaves refName null.
						switch ( elementType )
						{
							case 7 :
								if ( node instanceof JetRptFormula )
									refName = ( (JetRptFormula) node ).getRefMappingName( );
								else if ( node instanceof JetRptFlyFormula )
									refName = ( (JetRptFlyFormula) node ).getRefMappingName( );
								else
									refName = ( (DetailInfo) node ).getRefMappingName( );
								break;
							case 4 :
								refName = ( (Dimension) node ).getRefMappingName( );
								break;
							case 5 :
								if ( includeVariable )
								{
									if ( node instanceof JetRptFlyMeasure )
										refName = ( (JetRptFlyMeasure) node ).getBasedFieldName( );
									else
										refName = ( (Measure) node ).getRefMappingName( );
								}
								break;
						}
					}

					if ( refName != null )
					{

						// The resolved name decides the node kind: a database field gives a
						// reference and a parameter gives a parameter. Anything else, including no
						// resource at all, gives a formula.
						JetUResourceEntity resource = blModel.getResourceEntity( refName,
								false );

						if ( resource instanceof JetUDBField )
							return expressionFactory.createReference( refName );
						else if ( resource instanceof JetUParameter )
							return expressionFactory.createParameter( refName, false );
						else if ( resource instanceof JetUFormula )
							return expressionFactory.createFormula( refName );
						else
							return expressionFactory.createFormula( refName );
					}
				}
			}
			// Unqualified names, and qualified ones the scope cannot resolve, keep their kind and
			// take the alias if there is one; references keep their qualify flag.
			if ( isReference( exp_type ) )
			{
				String refName;
				if ( mappingName != null )
					refName = mappingName;
				else
					refName = expression.getName( );
				return expressionFactory.createReference( refName, ( (IReference) expression ).isQualifyName( ) );
			}
			else
			{
				String refName;
				if ( mappingName != null )
					refName = mappingName;
				else
					refName = expression.getName( );
				return expressionFactory.createFormula( refName );
			}
		}
	}

	private static ICalculateExpression cloneCalculateExp(
			ICalculateExpression expression, Scope blModel,
			boolean includeVariable, HashMap aliasMap, HashSet parameters ) throws ConditionException
	{
		// Only a single calculate node with a special-function operator can be cloned: its
		// SpecFormulaInfo is cloned and its operand must be a variable. Every other case throws
		// 8600.
		int exp_type = expression.expressionType( );
		if ( isSingleCalculateExp( exp_type ) )
		{
			ISingleCalculateExpression singleCalculateExp = (ISingleCalculateExpression) expression;
			int singleOpType = singleCalculateExp.getOperator( ).operatorType( );
			if ( isSpecFuncExp( singleOpType ) )
			{
				SpecFormulaInfo spec = ( (SpecialFuncImpl) singleCalculateExp.getOperator( ) ).getSpecFmlInfo( );
				return expressionFactory.createSingleCalculateExp( operatorFactory.createSingleSpecFuncCalculateOp( spec.clone( ) ),
						cloneVariableExp( (IVariableExpression) singleCalculateExp.getExpression( ),
								blModel,
								includeVariable,
								aliasMap,parameters ) );
			}
			else
				throw new ConditionException( 8600 );
		}
		else
		{
			throw new ConditionException( 8600 );
		}
	}

	private static IExpression cloneRelationExp( IExpression expression )
	{
		// Relation expressions are not copied, so cloneExpression gives null for them.
		return null;
	}

	private static String toFormulaText(IVariableExpression expression) throws ConditionException
	{
		// References, formulas, parameters and data-container references become @name. Query-info
		// nodes become @ plus the query info text, a dot and the name. Constants give their raw
		// value, and any other kind gives null.
		if(isReference(expression.expressionType() )||isFormula(expression.expressionType( ))||
				isParameter(expression.expressionType( ))||isDataContainerReference(expression.expressionType()))
			return "@"+expression.getName(); 
		else if (isQueryInfoReference(expression.expressionType( ))|| isQueryInfoFormula(expression.expressionType( )) )
		{
			QueryInfo queryInfo=null;
			if(isQueryInfoReference(expression.expressionType( )))
				queryInfo=((IQueryInfoReference)expression).getQueryInfo( );
			else
				queryInfo=((IQueryInfoFormula)expression).getQueryInfo( );		
			return "@"+queryInfo.toString( )+"."+expression.getName( ); 
		}
		else if(isConstant(expression.expressionType( )))
			return ((IConstant)expression).getValue( );
		else if(isVariableList(expression.expressionType( )))
		{
			String newExp="";
			IVariableList list=(IVariableList)expression;
			for(int i =0; i<list.size( ) ;i++)
			{
				newExp=newExp+toFormulaText(list.getVariableExp(i))+",";	
			}
			// The trailing comma is cut off, so members a and @b give a,@b. The list must not be
			// empty, since an empty one would reach substring(0, -1).
			return newExp.substring(0,newExp.length()-1);
			
		}
		else
			return null;
	}

	public static String Expression2String(IExpression expression) throws ConditionException
	{
		// Builds formula-language text recursively. Single nodes use isnull, notnull or !, binary
		// nodes use infix operators, and triple nodes use between. Operators outside a switch fall
		// through to the final unsupported text.
		String Return = "";
		
		if (isVariableExp(expression.expressionType( )))
		{
			return toFormulaText((IVariableExpression)expression);
		}
		else if(isSingleExp(expression.expressionType( )))
		{
			ISingleBooleanExpression singleExp = (ISingleBooleanExpression)expression;
			String str = Expression2String(singleExp.getExpression());
		
			switch (singleExp.getOperator( ).operatorType( ))
			{
				case OperatorTypes.ISNULL:
					return "isnull("+str+")";
				case OperatorTypes.NOT_ISNULL:
					return "notnull("+str+")";
				case OperatorTypes.NOT:
					return "!("+str+")";
			}
		}
		else if(isBinaryExp(expression.expressionType( )))
		{
			String str1="", str2="";
			IBinaryBooleanExpression binaryExp = (IBinaryBooleanExpression)expression;
			 // For example reference A EQUALS constant 5 gives @A==5, and A IN a list of 1 and 2
			 // gives @A in( 1,2).
			 str1 = Expression2String(binaryExp.getExpression1());
			 str2 = Expression2String(binaryExp.getExpression2());
			switch (binaryExp.getOperator( ).operatorType( ))
			{
				case OperatorTypes.EQUALS :
					return str1 + "==" + str2;
				case OperatorTypes.LESS_THAN :
					return str1 + "<" + str2;
				case OperatorTypes.LESS_THAN_EQUALS :
					return str1+ "<=" +str2;
				case OperatorTypes.MORE_THAN :
					return str1 + ">" +str2;
				case OperatorTypes.MORE_THAN_EUQALS :
					return str1 + ">=" +str2;
				case OperatorTypes.NOT_EQUALS :
					return str1 + "!=" +str2;
				case OperatorTypes.AND :
					return str1 + " && " +str2+"";
				case OperatorTypes.LIKE:
					return str1 + " like " +str2;
				case OperatorTypes.NOT_LIKE:
					return str1 + " notlike " +str2;
				case OperatorTypes.OR :
					return str1 + " || " +str2+"";
				case OperatorTypes.IN:
					return str1 + " in( " +str2+")";
				case OperatorTypes.NOT_IN:
					return str1 + " notin( " +str2+")";
			}
		}
		else if(isTripleExp(expression.expressionType( )))
		{
			ITripleTupleExpression tripleExp = (ITripleTupleExpression)expression;
			String str1=Expression2String(tripleExp.getExpression1());
			String str2=Expression2String(tripleExp.getExpression2());
			String str3=Expression2String(tripleExp.getExpression3());
			// str3 is reused for the between text, for example @A between(1,9); NOT_BETWEEN wraps
			// it as !(@A between(1,9)), and other triple operators give a fixed placeholder.
			str3 = str1+" between(" +str2+ "," + str3 + ")";
			switch (tripleExp.getOperator( ).operatorType( ))
			{
				case OperatorTypes.BETWEEN :
					return str3;
				case OperatorTypes.NOT_BETWEEN :
					return"!(" + str3 +")";
				default : 
					return "<triple not implemented>";
			}
		}
		return "<unspported expression type>";
	}

	public static String getJoinCondition( JRDBJoin join, JetUUniverse universe,
			String leftTableName, String rightTableName, JetUConnection connection )
	{
		// Builds join SQL from the join's unchecked expression, using the connection's quote
		// character, extra keywords, extra name characters and qualified-name pattern. A top-level
		// multi node is put in parentheses with its operator between members.
		StringBuffer joinCondition = new StringBuffer( );
		
		IUnCheckedExpression joinExp = ( ( IUnCheckedExpression ) join.getJoinExp( ) );
		
		final String quoteChar = connection.getSupportInfo().getQuoteChar();
		final String extraKeywords = connection.getSupportInfo().getExtraKeywords( );
		final String extraNameChar = connection.getSupportInfo().getExtraNameChar( );
		
		int qualifiedNamePattern = connection.getQualifiedNamePattern( );
		
		// supportsAnsiJoins is passed on as hasOuterJoinSign; when true, no (+) markers are
		// written.
		boolean supportsAnsiJoins = connection instanceof JetUJDBCConnection
				&& ( (JetUJDBCConnection) connection ).isSql92( );
		if ( isMultiExp( joinExp.expressionType( ) ) )
		{
			IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression) joinExp;
			final String opString = multiExp.getOperator( )
					.getOperationString( );
			IUnCheckedExpression[] exps = multiExp.getExpressions( );					
			joinCondition.append( "(" );
			for ( int i = 0; i < exps.length; i++ )
			{
				appendJoinConditionText( join, exps[i], universe,
						joinCondition, leftTableName, rightTableName,
						qualifiedNamePattern, quoteChar, extraKeywords,
						extraNameChar, supportsAnsiJoins );
				if ( i != exps.length - 1 )
				{
					joinCondition.append( " " );
					joinCondition.append( opString );
					joinCondition.append( " " );
				}
			}
			joinCondition.append( ")" );
		}
		else
		{
			appendJoinConditionText( join,
					joinExp,
					universe,
					joinCondition,
					leftTableName,
					rightTableName,
					qualifiedNamePattern,
					quoteChar,
					extraKeywords,
					extraNameChar,
					supportsAnsiJoins );
		}

		return joinCondition.toString( );
	}

	private static void appendJoinConditionText(JRDBJoin join, IUnCheckedExpression expression, JetUUniverse universe, StringBuffer buffer, String dataSource, String queryName, int ownerModel, String quote, String reservedKeywords, String specialChars, boolean hasOuterJoinSign)
	{
		// Writes one node. Constants are written as stored and names go through toSqlName. A
		// single operator whose text contains not is written before its operand; others come after
		// it. Triple nodes are written as operand, operator, low bound, and, high bound.
		if(isVariableExp(expression.expressionType())){
			if(isVariableExp(expression.expressionType())){
				IUnCheckedVariableExpression variableExp = (IUnCheckedVariableExpression)expression;
				if(variableExp.isConstantValue()){
					buffer.append(variableExp.getValue());
				}else{
					// toSqlName can return null, and StringBuffer.append of a null
					// String writes the four characters "null".
					buffer.append(toSqlName(universe, dataSource, queryName, variableExp.getValue(), ownerModel, quote, reservedKeywords, specialChars,false, null));
				}
			}
		}else if(isSingleExp(expression.expressionType())){
			String operator = expression.getOperator().getOperationString();
			IUnCheckedSingleExpression singleExp = (IUnCheckedSingleExpression)expression;
			// The not test ignores case and matches anywhere in the text, so both not and is not
			// null are written before the operand.
			if(StringTools.indexOf4IngnoreCase(operator, "not") > -1){
				buffer.append(operator);
				buffer.append(" ");
				appendJoinConditionText(join, singleExp.getExpression(),universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, hasOuterJoinSign);
			}else{
				appendJoinConditionText(join, singleExp.getExpression(),universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, hasOuterJoinSign);
				buffer.append(" ");
				buffer.append(operator);
			}
		}else if(isBinaryExp(expression.expressionType())){
			String operator = expression.getOperator().getOperationString();
			IUnCheckedBinaryExpression binaryExp = (IUnCheckedBinaryExpression)expression;
			IUnCheckedExpression left = binaryExp.getExpression1();
			IUnCheckedExpression right = binaryExp.getExpression2();
			// Binary nodes get (+) after the left operand for right outer joins and after the
			// right operand for left outer joins, unless hasOuterJoinSign is set; a left outer a =
			// b becomes a = b(+).
			appendJoinConditionText(join, left,universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, hasOuterJoinSign);
			//Oracle-style outer join marker
			if(join.isRightOuter() && !hasOuterJoinSign){
				buffer.append("(+)");
			}
			buffer.append(" ");
			buffer.append(operator);
			buffer.append(" ");
			appendJoinConditionText(join, right,universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, hasOuterJoinSign);
			//Oracle-style outer join marker
			if(join.isLeftOuter() && !hasOuterJoinSign){
				buffer.append("(+)");
			}
		}else if(isTripleExp(expression.expressionType())){
			String operator = expression.getOperator().getOperationString();
			IUnCheckedTripleExpression tripleExp = (IUnCheckedTripleExpression)expression;
			IUnCheckedExpression left = tripleExp.getExpression1();
			IUnCheckedExpression lowerBound = tripleExp.getExpression2();
			IUnCheckedExpression upperBound = tripleExp.getExpression3();
			appendJoinConditionText(join, left,universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, hasOuterJoinSign);
			buffer.append(" ");
			buffer.append(operator);
			buffer.append(" ");
			appendJoinConditionText(join, lowerBound,universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, hasOuterJoinSign);
			buffer.append(" and ");
			appendJoinConditionText(join, upperBound,universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, hasOuterJoinSign);
		}else if(isMultiExp(expression.expressionType())){
			expression.getOperator().getOperationString();
			IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression)expression;
			String operator = multiExp.getOperator().getOperationString();
			IUnCheckedExpression[] expressions = multiExp.getExpressions();
			buffer.append("(");
			for(int i = 0; i < expressions.length; i++){
				appendJoinConditionText(join, expressions[i], universe, buffer,dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, hasOuterJoinSign);
				if(i != expressions.length - 1){
					buffer.append(" ");
					buffer.append(operator);
					buffer.append(" ");
				}
			}
			buffer.append(")");
		}
	}

	public static boolean isMirevoObjProtocal(JetUConnection conn)
	{
		// Only JDBC connections are tested, by their URL; null and other connection types give
		// false.
		if(conn == null || !(conn instanceof JetUJDBCConnection)){
			return false;
		}
		return DbTools.isMirevoObjProtocal(((JetUJDBCConnection)conn).getURL());
	}

	public static String getJoinCondition(PsqlJoin join, IUnCheckedExpression constraint, JetUUniverse universe,String dataSource,String queryName) {
		// Short form without cross-database conversion or a current query.
		return getJoinCondition(join, constraint, universe, dataSource, queryName, false, null);
	}

	public static String getJoinCondition(PsqlJoin join, IUnCheckedExpression constraint, JetUUniverse universe,String dataSource,String queryName, boolean crossDb, RptPsqlQuery currentQuery)
	{
		// The connection comes from the join's from-table, or is looked up by that table's mapping
		// name. Without one, a double quote, no extra keywords or name characters, and pattern 0
		// are used.
		if(constraint == null){
			return null;
		}
		
		StringBuffer buffer = new StringBuffer();
		
		PsqlTable fromTable = join.getTableFrom();
		
		JetUConnection dataObj = fromTable.getDataObj();
		if(dataObj == null){
			//look up the connection by table
			dataObj = getJetUConnectionByTable(universe, dataSource, fromTable.getMappingName());
		}
		
		String quote = dataObj == null ? "\"" : dataObj.getSupportInfo().getQuoteChar();
		String reservedKeywords = dataObj == null ? "" : dataObj.getSupportInfo().getExtraKeywords();
		String specialChars = dataObj == null ? "" : dataObj.getSupportInfo().getExtraNameChar();
		int ownerModel = dataObj == null ? 0 : dataObj.getQualifiedNamePattern() ;
		
		// isSqlo comes from the JDBC connection's SQL-92 flag; other connection types keep false.
		boolean isSqlo = false;
		if(dataObj instanceof JetUJDBCConnection){
			isSqlo = ((JetUJDBCConnection)dataObj).isSql92();
		}
		
		if(isMultiExp(constraint.expressionType())){
			IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression)constraint;
			String operator = multiExp.getOperator().getOperationString();
			// crossDb converts only the top-level connective through DbTools.toFmlOperator, and it
			// is also passed as useFmlOperator, so names are written as @resource.
			if(crossDb) {
				operator = DbTools.toFmlOperator(operator);
			}
			IUnCheckedExpression[] expressions = multiExp.getExpressions();
			buffer.append("(");
			for(int i = 0; i < expressions.length; i++){
				appendPsqlJoinConditionText(expressions[i], universe, buffer,dataSource, queryName, ownerModel,quote, reservedKeywords, specialChars, dataObj, join.isOuterJoin(), isSqlo, join.isLeftOuterJoin(),join.isRightOuterJoin(), crossDb, currentQuery);
				if(i != expressions.length - 1){
					buffer.append(" ");
					buffer.append(operator);
					buffer.append(" ");
				}
			}
			buffer.append(")");
		}else{
			appendPsqlJoinConditionText(constraint, universe, buffer,dataSource, queryName, ownerModel,quote, reservedKeywords, specialChars, dataObj, join.isOuterJoin(), isSqlo, join.isLeftOuterJoin(),join.isRightOuterJoin(), crossDb, currentQuery);
		}
		
		return buffer.toString();
	}

	public static String getJoinCondition(IUnCheckedExpression constraint, JetUUniverse universe,String dataSource,String queryName, boolean isOuterJoin, boolean isSqlo, boolean isLeftOutJoin, boolean isRightOutJoin) {
		return getJoinCondition(constraint, universe, dataSource, queryName, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin, false);
	}

	public static String getJoinCondition(
		IUnCheckedExpression constraint, 
		JetUUniverse universe,
		String dataSource, 
		String queryName,
		boolean isOuterJoin,
		boolean isSqlo,
		boolean isLeftOutJoin,
		boolean isRightOutJoin,
		boolean useFmlOperator)
	{
		// Any null among the constraint, universe, data source and query name gives null.
		if(constraint == null || universe == null || dataSource == null || queryName == null){
			return null;
		}
		
		StringBuffer buffer = new StringBuffer();
		
		JetUConnection dataObj = null;
		
		//use the connection of the first variable that resolves to one
		IUnCheckedVariableExpression[] variables = getUnCheckedVariableExpressions(constraint);
		
		String name = null;
		// The first variable that resolves to a connection supplies quoting and naming rules. If
		// none resolves, the defaults below apply.
		for(int i = 0; i < variables.length; i++){
			name = variables[i].getValue().trim();
			dataObj = getJetUConnectionByField(universe, dataSource, queryName, name);
			if(dataObj != null){
				break;
			}
		}
		
		String quote = dataObj == null ? "\"" : dataObj.getSupportInfo().getQuoteChar();
		String reservedKeywords = dataObj == null ? "" : dataObj.getSupportInfo().getExtraKeywords();
		String specialChars = dataObj == null ? "" : dataObj.getSupportInfo().getExtraNameChar();
		int ownerModel = dataObj == null ? 0 : dataObj.getQualifiedNamePattern();
		
		// A top-level multi expression is handled here so that useFmlOperator can convert its
		// connective. Nested multi expressions in appendPsqlJoinConditionText keep their operator text.
		if(isMultiExp(constraint.expressionType())){
			IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression)constraint;
			String operator = multiExp.getOperator().getOperationString();
			if(useFmlOperator) {
				operator = DbTools.toFmlOperator(operator);
			}			
			IUnCheckedExpression[] expressions = multiExp.getExpressions();
			buffer.append("(");
			for(int i = 0; i < expressions.length; i++){
				// No current query is passed, so entity lookup loads the meta query from the
				// universe when it is needed.
				appendPsqlJoinConditionText(expressions[i], universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin, useFmlOperator, null);
				if(i != expressions.length - 1){
					buffer.append(" ");
					buffer.append(operator);
					buffer.append(" ");
				}
			}
			buffer.append(")");
		}else{
			appendPsqlJoinConditionText(constraint, universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin, useFmlOperator, null);
		}
		
		return buffer.toString();
	}

	private static void appendPsqlJoinConditionText(IUnCheckedExpression expression, JetUUniverse universe,
		StringBuffer buffer, String dataSource, String queryName, int ownerModel, String quote, 
		String reservedKeywords, String specialChars, JetUConnection dataObj, 
		boolean isOuterJoin, boolean isSqlo, boolean isLeftOutJoin, boolean isRightOutJoin,
		boolean useFmlOperator, RptPsqlQuery currentQuery)
	{
		// Writes psql join text. Binary operators are rewritten by PsqlJoin.getOperatorString from
		// the outer-join flags and the connection's protocol. Single and triple nodes match no
		// branch and are not written.
		if(isVariableExp(expression.expressionType())){
			if(isVariableExp(expression.expressionType())){
				IUnCheckedVariableExpression variableExp = (IUnCheckedVariableExpression)expression;
				if(variableExp.isConstantValue()){
					buffer.append(variableExp.getValue());
				}else{
					// A null from toSqlName is appended as the text "null".
					buffer.append(toSqlName(universe, dataSource, queryName, variableExp.getValue(), ownerModel, quote, reservedKeywords, specialChars,useFmlOperator, currentQuery));
				}
			}
		}else if(isBinaryExp(expression.expressionType())){
			String operator = expression.getOperator().getOperationString();
			operator = PsqlJoin.getOperatorString(operator, isMirevoObjProtocal(dataObj), isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin);
			IUnCheckedBinaryExpression binaryExp = (IUnCheckedBinaryExpression)expression;
			IUnCheckedExpression left = binaryExp.getExpression1();
			IUnCheckedExpression right = binaryExp.getExpression2();
			
			if(isOuterJoin){
				// For outer joins without SQL-92, a left outer join writes the right operand
				// first, while a right or unmarked outer join keeps the order. A left outer a = b
				// is written as b op a, with op as returned by getOperatorString.
				if(isSqlo){
					//nothing is written for SQL-92 outer joins
				}else if(isLeftOutJoin){
					appendPsqlJoinConditionText(right, universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin,useFmlOperator, currentQuery);
					buffer.append(" ");
					buffer.append(operator);
					buffer.append(" ");
					appendPsqlJoinConditionText(left, universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin,useFmlOperator, currentQuery);
				}else if(isRightOutJoin){
					appendPsqlJoinConditionText(left, universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin,useFmlOperator, currentQuery);
					buffer.append(" ");
					buffer.append(operator);
					buffer.append(" ");
					appendPsqlJoinConditionText(right, universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin,useFmlOperator, currentQuery);
				}else{
					appendPsqlJoinConditionText(left, universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin,useFmlOperator, currentQuery);
					buffer.append(" ");
					buffer.append(operator);
					buffer.append(" ");
					appendPsqlJoinConditionText(right, universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin,useFmlOperator, currentQuery);
				}
			}else{
				appendPsqlJoinConditionText(left, universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin,useFmlOperator, currentQuery);
				buffer.append(" ");
				buffer.append(operator);
				buffer.append(" ");
				appendPsqlJoinConditionText(right, universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin,useFmlOperator, currentQuery);
			}
		}else if(isMultiExp(expression.expressionType())){
			IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression)expression;
			String operator = multiExp.getOperator().getOperationString();
			IUnCheckedExpression[] expressions = multiExp.getExpressions();
			buffer.append("(");
			for(int i = 0; i < expressions.length; i++){
				appendPsqlJoinConditionText(expressions[i], universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj,isOuterJoin, isSqlo, isLeftOutJoin,isRightOutJoin,useFmlOperator, currentQuery);
				if(i != expressions.length - 1){
					buffer.append(" ");
					buffer.append(operator);
					buffer.append(" ");
				}
			}
			buffer.append(")");
		}
	}

	private static String toSqlName(JetUUniverse universe, String dataSource, String queryName, String value, int ownerModel, String quote, String reservedKeywords, String specialChars, boolean useFmlOperator, RptPsqlQuery currentQuery)
	{
		JetUResourceEntity resource = null;
		// Turns one join variable into SQL text from the entity found by getEntityFJoinVarialbe.
		// With no match the result is null, and the caller writes it as the text null.
		Object[] found = ExpressionToolKit.getEntityFJoinVarialbe(universe, dataSource, queryName, value, currentQuery);
		String owner = null;
			
		//remove the double quotes
		if(value.indexOf('.') >= 0) {
			// owner is the text before the first dot, without quotes; it stays null for names
			// without a dot.
			owner = value.substring(0, value.indexOf('.'));
		}
		owner = SqlTools.removeQuotes(owner);
		String prefix = null;
		String suffix = null;
		PsqlTable qrTable = null;
		if(found != null){
			if(found.length > 0)
				resource = (JetUResourceEntity)found[0];
			if(found.length > 1)
				prefix = (String)found[1];
			if(found.length > 2)
				suffix = (String)found[2];
			if(found.length > 3){
				qrTable = (PsqlTable)found[3];
			}
		}
		
		String text = null;
		// With useFmlOperator, any resolved entity is written as @ plus its resource name. A field
		// of a referenced query is written as that query's name, a dot and the resource name.
		if(useFmlOperator && resource != null) {
			text = "@" + resource.getResourceName();
		}else if(resource instanceof JetURefQueryField){
			String refQueryName = ((JetURefQueryField)resource).getRefQueryName();
			text = refQueryName+"."+resource.getResourceName();
		}else if(qrTable != null && qrTable.isQueriable()){
			// qrTable is non-null only when the name matched through one of the meta query's
			// tables; a queryable table is then addressed by its mapping name.
			text = qrTable.getMappingName()+"."+resource.getResourceName();
		}else if(resource instanceof JetUFldQueryField && suffix == null){
			JetUFldQueryField fldQueryField = (JetUFldQueryField)resource;
			boolean hasCorrName = !StringTools.isEmptyStringWithTrim(fldQueryField.getCorrName());
			// With a correlation name the table alias is used and no owner prefix is added.
			// Otherwise the table name is used and the owner pattern applies: pattern 1 adds the
			// owner, and pattern 2 adds the owner and then the qualifier in front, so owner O,
			// qualifier Q, table T and field F give Q.O.T.F, quoted where needed.
			if(hasCorrName){
				String cName = StringTools.isEmptyStringWithTrim(fldQueryField.getTableAlias()) ? "" : DbTools.quotedWhenNeed(fldQueryField.getTableAlias() , specialChars, quote, reservedKeywords)+".";
				String fName = DbTools.quotedWhenNeed(fldQueryField.getFldName(), specialChars, quote, reservedKeywords);
				text = (cName + fName);
			}else{
				String cName = StringTools.isEmptyStringWithTrim(fldQueryField.getTable().getTableName()) ? "" : DbTools.quotedWhenNeed(fldQueryField.getTable().getTableName(), specialChars, quote, reservedKeywords)+".";
				String fName = DbTools.quotedWhenNeed(fldQueryField.getFldName(), specialChars, quote, reservedKeywords);
				text = (cName + fName);
				if(ownerModel == 1){
					String ownerPrefix = fldQueryField.getTable().getOwner();
					if(!StringTools.isEmptyStringWithTrim(ownerPrefix)){
						text = DbTools.quotedWhenNeed(ownerPrefix, specialChars, quote, reservedKeywords) + "." + text;
					}
				}else if(ownerModel == 2){
					String ownerPrefix = fldQueryField.getTable().getOwner();
					String qualifierPrefix = fldQueryField.getTable().getQualifier();
					if(!StringTools.isEmptyStringWithTrim(ownerPrefix)){
						text = DbTools.quotedWhenNeed(ownerPrefix, specialChars, quote, reservedKeywords) + "." + text;
					}
					if(!StringTools.isEmptyStringWithTrim(qualifierPrefix)){
						text = DbTools.quotedWhenNeed(qualifierPrefix, specialChars, quote, reservedKeywords) + "." + text;
					}
				}
			}
		}else if(resource instanceof JetUField && suffix == null){//resource from JetUField
			JetUField field = (JetUField)resource;
			// For an alias table the alias name is used and no owner prefix is added.
			boolean isFromTableView = field.getTable().isAlias();
			String cName = isFromTableView ? (StringTools.isEmptyStringWithTrim(field.getTable().name.get()) ? "" : DbTools.quotedWhenNeed(field.getTable().name.get(), specialChars, quote, reservedKeywords) + "." ) : 
					(StringTools.isEmptyStringWithTrim(field.getTable().getTableName()) ? "" : DbTools.quotedWhenNeed(field.getTable().getTableName(), specialChars, quote, reservedKeywords) + ".");
			String fName = DbTools.quotedWhenNeed(field.getFldName(), specialChars, quote, reservedKeywords);
			// When the owner part of the text names a different queryable resource, that owner
			// replaces the table and the field's resource name is used unquoted, again with no
			// owner prefixes.
			if(!field.getTable().getResourceName().equalsIgnoreCase(owner)){
				if(universe.getQueriableByResourceName(dataSource, owner) != null){
					cName = owner + ".";
					fName = field.getResourceName();
					isFromTableView = true;
				}
			}
			text = (cName + fName);
			if(!isFromTableView){
				if(ownerModel == 1){
					String ownerPrefix = field.getTable().getOwner();
					if(!StringTools.isEmptyStringWithTrim(ownerPrefix)){
						text = DbTools.quotedWhenNeed(ownerPrefix, specialChars, quote, reservedKeywords) + "." + text;
					}
				}else if(ownerModel == 2){
					String ownerPrefix = field.getTable().getOwner();
					String qualifierPrefix = field.getTable().getQualifier();
					if(!StringTools.isEmptyStringWithTrim(ownerPrefix)){
						text = DbTools.quotedWhenNeed(ownerPrefix, specialChars, quote, reservedKeywords) + "." + text;
					}
					if(!StringTools.isEmptyStringWithTrim(qualifierPrefix)){
						text = DbTools.quotedWhenNeed(qualifierPrefix, specialChars, quote, reservedKeywords) + "." + text;
					}
				}
			}
		}else if(resource != null && suffix != null){//resource found through a prefixed name
			if(resource instanceof JetUField){
				JetUField field = (JetUField)resource;
				String cName = StringTools.isEmptyStringWithTrim(prefix) ? "" : DbTools.quotedWhenNeed(prefix, specialChars, quote, reservedKeywords)+".";
				String fName = DbTools.quotedWhenNeed(field.getFldName(), specialChars, quote, reservedKeywords);
				text = (cName + fName);
			}else if(resource instanceof JetUQueryField){
				JetUQueryField queryField = (JetUQueryField)resource;
				String cName = StringTools.isEmptyStringWithTrim(prefix) ? "" : DbTools.quotedWhenNeed(prefix, specialChars, quote, reservedKeywords)+".";
				String fName = DbTools.quotedWhenNeed(queryField.getFldName(), specialChars, quote, reservedKeywords);
				text = (cName + fName);
			}else{
				text = value;
			}
		}else if(resource instanceof JetUDBField){
			// A database field of another kind keeps the original text.
			text = value;
		}
		return text;
	}

	/**
	 * 
	 * @param universe
	 * @param dataSource
	 * @param queryName
	 * @param varName
	 * @param currentQuery - meta query. 
	 * @return		an Object[] holding the resource, the owner prefix, the field suffix and the
	 * 				PsqlTable the resource was matched in
	 */
	public static Object[] getEntityFJoinVarialbe(JetUUniverse universe, String dataSource, String queryName, String varName, RptPsqlQuery currentQuery)
	{
		// Tries the field part of owner.field directly. Failing that, it scans the meta query's
		// tables for one whose mapping name begins the text and maps the rest through that table's
		// columns. Failing that, it strips the owner, or the part before a parenthesised note,
		// from the front of the field and retries. The result always has four elements, null where
		// a part was not found.
		String owner = null;
		JetUResourceEntity resource = null;
		String fldName = null;
		//remove the double quotes
		if(varName.indexOf('.') < 0) {
			// Only the first dot splits, so a.b.c gives owner a and field b.c.
			fldName = varName;
		}else{
			owner = varName.substring(0, varName.indexOf('.'));
			fldName = varName.substring(varName.indexOf('.') + 1);
		}
		owner = SqlTools.removeQuotes(owner);
		fldName = SqlTools.removeQuotes(fldName);
		resource = universe.getResourceByName(dataSource, queryName, fldName);
		
		String prefix = null;
		String suffix = null;
		PsqlTable psqlTable = null;
		String mappingNamePart = null;
		String columnNamePart = null;

		if(resource == null) {
			RptPsqlQuery metaQuery = currentQuery;
			if(metaQuery == null) {
				// Without a current query the meta query is loaded from the universe, and that
				// query must exist.
				metaQuery = universe.GetQueryByResourceName(dataSource, queryName).getPsqlQuery();
			}
			
			JetUDatabase bizDatabase = universe.getDatabase(dataSource);
			
			Vector tables = metaQuery.getPsqlTables();
			for(int k=0,l=tables.size(); k<l; k++) {
				psqlTable = (PsqlTable)tables.get(k);
				// startsWith compares raw text, so the mapping name must appear exactly, quotes
				// included, at the start. The character after it is skipped as the separator, so
				// mapping name T and text T.A give column A.
				if(varName.startsWith(psqlTable.getMappingName())) {
					String mappingName = psqlTable.getMappingName();
					String bizColumnName = varName.substring(mappingName.length() + 1);
					mappingNamePart = SqlTools.removeQuotes(mappingName);
					columnNamePart = SqlTools.removeQuotes(bizColumnName);
					PsqlColumn psqlFld = psqlTable.getColumnByMappingName(columnNamePart); 					
					if(psqlFld != null) {
						resource = bizDatabase.getResourceByName(psqlFld.getMappingName());
					}					
					if(resource != null) {
						break;
					}
				}
			}
					
			// psqlTable is cleared when the scan found nothing, so toSqlName does not treat the
			// last scanned table as the match.
			if(resource == null) {
				psqlTable = null;
			}else{
				owner = mappingNamePart;
				fldName = columnNamePart;
			}
			if(resource == null && owner != null){
				// An owner ending in a parenthesised part, such as Orders (Sales), gives prefix
				// Orders. suffix is the field text after the prefix length plus one, so field
				// Orders_ID gives ID, which is looked up again.
				int ownerIndex1 = owner.lastIndexOf(" (");
				int ownerIndex2 = owner.lastIndexOf(")");
				if(ownerIndex1!=-1 && ownerIndex2!=-1){
					prefix = owner.substring(0, ownerIndex1);
					// A fldName shorter than prefix length plus one leaves suffix null.
					if(fldName.length() >= prefix.length() + 1){
						suffix = fldName.substring(prefix.length() + 1);
					}
				}else{
					prefix = owner;
					if(fldName.length() >= owner.length() + 1){
						suffix = fldName.substring(owner.length() + 1);
					}
				}
				if(suffix == null)
					resource = null;
				else
					resource = universe.getResourceByName(dataSource, queryName, suffix);
			}
		}
		
		Object[] rets = new Object[4];
		rets[0] = resource;
		rets[1] = prefix;
		rets[2] = suffix;
		rets[3] = psqlTable;
		return rets;
	}

	/**
	 * Gets the join condition quoted based on a parsed join info.
	 */
	public static String getJoinCondition( IUnCheckedExpression tuple, JetUUniverse universe,
			String universeName, String userName )
	{
		// Same shape as the data-source form. universeName and userName are used as the data
		// source and query name for resolving names, and nodes are written by
		// appendUnCheckedExpText.
		if ( tuple == null || universe == null || universeName == null || userName == null )
			return null;
		
		StringBuffer buffer = new StringBuffer();
		JetUResourceEntity resource = null;
		JetUConnection conn = null;
		
		IUnCheckedVariableExpression[] re = getUnCheckedVariableExpressions(tuple);
		for(int i=0; i<re.length; i++)
		{
			conn = getJetUConnectionByField( universe, universeName, userName, re[i].getValue().trim() );
			if(conn != null)
			{
				break;
			}
		}
		
		String leftQuote = "\"";
		String extraKeywords = "";
		String extraNameChar = "";
		int qualifiedNamePattern = 0;
		if(conn != null)
		{
			leftQuote = conn.getSupportInfo().getQuoteChar();
			extraKeywords = conn.getSupportInfo().getExtraKeywords();
			extraNameChar = conn.getSupportInfo().getExtraNameChar();
			qualifiedNamePattern = conn.getQualifiedNamePattern();
		}
		
		
		if( isMultiExp( tuple.expressionType( ) ) )
		{
			IUnCheckedMultiExpression multi = (IUnCheckedMultiExpression)tuple;
			String multiOp = multi.getOperator( ).getOperationString( );
			IUnCheckedExpression exp[] = multi.getExpressions( );
			
			buffer.append( "(" );
			for(int i = 0; i < exp.length; i++)
			{
				appendUnCheckedExpText( exp[i], universe, buffer, universeName, userName, qualifiedNamePattern,
						leftQuote, extraKeywords,	extraNameChar );
				if(i != exp.length -1)
				{
					buffer.append( " ");
					buffer.append( multiOp );
					buffer.append( " ");
				}
			}
			buffer.append( ")" );
		}
		else
		{
			appendUnCheckedExpText( tuple, universe, buffer, universeName, userName, qualifiedNamePattern,
					leftQuote, extraKeywords,	extraNameChar );
		}
		return buffer.toString();
	}

	private static void appendUnCheckedExpText(IUnCheckedExpression tuple2,
			JetUUniverse universe, StringBuffer buffer, String universeName, String userName, int qualifiedNamePattern, 
			String leftQuote, String extraKeywords, String extraNameChar)
	{
		JetUResourceEntity resource = null;
		// Same writing rules as appendJoinConditionText without outer-join markers. Triple nodes
		// are written as operand, operator, low, and, high; multi nodes are put in parentheses.
		if( isVariableExp(tuple2.expressionType( )))
		{
			if(isVariableExp( tuple2.expressionType( ) ))
			{
				IUnCheckedVariableExpression var = (IUnCheckedVariableExpression)tuple2;
				boolean isConst = var.isConstantValue( );
				// Constants are appended as they are. Names go through toSqlName so that
				// the connection's quoting rules apply.
				if ( isConst )
				{
					buffer.append( ((IUnCheckedVariableExpression)tuple2).getValue( ));
				}
				else
				{
					buffer.append( toSqlName(universe, universeName, userName,
							var.getValue( ),
							qualifiedNamePattern, leftQuote, extraKeywords,
							extraNameChar, false, null ));
				}
			}
		}
		else if( isSingleExp( tuple2.expressionType( ) ))
		{
			String operation = tuple2.getOperator( ).getOperationString( );
			IUnCheckedSingleExpression single = (IUnCheckedSingleExpression)tuple2;
			// The not test ignores case and matches anywhere, so both not and is not null are
			// written before the operand.
			if(StringTools.indexOf4IngnoreCase( operation, "not" )>-1)
			{
				buffer.append( operation );
				buffer.append( " " );
				appendUnCheckedExpText( single.getExpression( ), universe, buffer, universeName, userName, qualifiedNamePattern, leftQuote, extraKeywords, extraNameChar );
			}
			else
			{
				appendUnCheckedExpText( single.getExpression( ), universe, buffer, universeName, userName, qualifiedNamePattern, leftQuote, extraKeywords, extraNameChar );
				buffer.append(" ");
				buffer.append(operation);
			}
		}
		else if( isBinaryExp( tuple2.expressionType( ) ))
		{
			String operation = tuple2.getOperator( ).getOperationString( );
			IUnCheckedBinaryExpression binaryOper = (IUnCheckedBinaryExpression)tuple2;
			IUnCheckedExpression exp1 = binaryOper.getExpression1( );
			IUnCheckedExpression exp2 = binaryOper.getExpression2( );
			appendUnCheckedExpText( exp1, universe, buffer, universeName, userName, qualifiedNamePattern, leftQuote, extraKeywords, extraNameChar );
			buffer.append(" ");
			buffer.append(operation);
			buffer.append(" ");
			appendUnCheckedExpText( exp2, universe, buffer, universeName, userName, qualifiedNamePattern, leftQuote, extraKeywords, extraNameChar );
		}
		else if( isTripleExp( tuple2.expressionType( ) ))
		{
			String operation = tuple2.getOperator( ).getOperationString( );
			IUnCheckedTripleExpression tripleOper = (IUnCheckedTripleExpression)tuple2;
			IUnCheckedExpression exp1 = tripleOper.getExpression1( );
			IUnCheckedExpression exp2 = tripleOper.getExpression2( );
			IUnCheckedExpression exp3 = tripleOper.getExpression3( );
			appendUnCheckedExpText( exp1, universe, buffer, universeName, userName, qualifiedNamePattern, leftQuote, extraKeywords, extraNameChar );
			buffer.append(" ");
			buffer.append(operation);
			buffer.append(" ");
			appendUnCheckedExpText( exp2, universe, buffer, universeName, userName, qualifiedNamePattern, leftQuote, extraKeywords, extraNameChar );
			buffer.append(" and ");
			appendUnCheckedExpText( exp3, universe, buffer, universeName, userName, qualifiedNamePattern, leftQuote, extraKeywords, extraNameChar );
		}
		else if( isMultiExp( tuple2.expressionType( ) ))
		{
			String operation = tuple2.getOperator( ).getOperationString( );
			IUnCheckedMultiExpression multi = (IUnCheckedMultiExpression)tuple2;
			String multiOp = multi.getOperator( ).getOperationString( );
			IUnCheckedExpression exp[] = multi.getExpressions( );
			
			buffer.append( "(" );
			for(int i = 0; i < exp.length; i++)
			{
				appendUnCheckedExpText( exp[i], universe, buffer, universeName, userName, qualifiedNamePattern,
						leftQuote, extraKeywords,	extraNameChar );
				if(i != exp.length -1)
				{
					buffer.append( " ");
					buffer.append( multiOp );
					buffer.append( " ");
				}
			}
			buffer.append( ")" );
		}
	}

	/**
	 * Checks that references holding multiple values are only used with
	 * operators that accept them.
	 */
	public static void multiParameterInExpression( IExpression tuple, JetUUniverse universe,
			String universeName ) throws DSException, ConditionException
	{
		// Unchecked nodes take reference names parsed from the variable text; checked nodes ask
		// isMultiValueVariable, where any variable list counts as multi-value. Single and triple
		// operands may never be multi-value; binary pairs are judged by setOperatorValidate; multi
		// nodes recurse member by member. Violations throw DSException 8497.
		if( tuple == null )
		{
			return;
		}
		boolean isRightMulti = false;
		if( isUnCheckedExp( tuple.expressionType( ) ) )
		{
			if( isSingleExp( tuple.expressionType( ) ) )
			{
				IExpression exp = ((IUnCheckedSingleExpression)tuple).getExpression( );
				if( isVariableExp( exp.expressionType( ) ) )
				{
					String refName = ParseParametersForQuery.getReferenceName(
							((IUnCheckedVariableExpression)exp).getValue( ), 0 );
					if( !StringTools.isEmptyStringWithTrim( refName )
							&& getIsMultiValue( universe, universeName, refName ) )
					{
						throw new DSException( 8497 );
					}
				}
			}
			else if( isBinaryExp( tuple.expressionType( ) ) )
			{
				IUnCheckedBinaryExpression binaryOper = (IUnCheckedBinaryExpression)tuple;
				IExpression exp1 = binaryOper.getExpression1( );
				boolean isLeftMulti = false;
				if( isVariableExp( exp1.expressionType( ) ) )
				{
					String refName = ParseParametersForQuery.getReferenceName(
							((IUnCheckedVariableExpression)exp1).getValue( ), 0 );
					if( !StringTools.isEmptyStringWithTrim( refName ) )
					{
						isLeftMulti = getIsMultiValue( universe, universeName, refName );
					}
				}
				IExpression exp2 = binaryOper.getExpression2( );
				if( isVariableExp( exp2.expressionType( ) ) )
				{
					String refName = ParseParametersForQuery.getReferenceName(
							((IUnCheckedVariableExpression)exp2).getValue( ), 0 );
					if( !StringTools.isEmptyStringWithTrim( refName ) )
					{
						isRightMulti = getIsMultiValue( universe, universeName, refName );
					}
				}
				// The operator type is looked up again from the unchecked operator's text.
				setOperatorValidate( isLeftMulti, isRightMulti,
						OperatorTypes.getOpType( binaryOper.getOperator( ).getOperationString( ) ) );
			}
			else if( isTripleExp( tuple.expressionType( ) ) )
			{
				IUnCheckedTripleExpression tripleOper = (IUnCheckedTripleExpression)tuple;
				IExpression exp1 = tripleOper.getExpression1( );
				if( isVariableExp( exp1.expressionType( ) ) )
				{
					String refName = ParseParametersForQuery.getReferenceName(
							((IUnCheckedVariableExpression)exp1).getValue( ), 0 );
					if( !StringTools.isEmptyStringWithTrim( refName )
							&& getIsMultiValue( universe, universeName, refName ) )
					{
						throw new DSException( 8497 );
					}
				}
				IExpression exp2 = tripleOper.getExpression2( );
				if( isVariableExp( exp2.expressionType( ) ) )
				{
					String refName = ParseParametersForQuery.getReferenceName(
							((IUnCheckedVariableExpression)exp2).getValue( ), 0 );
					if( !StringTools.isEmptyStringWithTrim( refName )
							&& getIsMultiValue( universe, universeName, refName ) )
					{
						throw new DSException( 8497 );
					}
				}
				IExpression exp3 = tripleOper.getExpression3( );
				if( isVariableExp( exp3.expressionType( ) ) )
				{
					String refName = ParseParametersForQuery.getReferenceName(
							((IUnCheckedVariableExpression)exp3).getValue( ), 0 );
					if( !StringTools.isEmptyStringWithTrim( refName )
							&& getIsMultiValue( universe, universeName, refName ) )
					{
						throw new DSException( 8497 );
					}
				}
			}
			else if( isMultiExp( tuple.expressionType( ) ) )
			{
				IUnCheckedExpression[] exp = ((IUnCheckedMultiExpression)tuple).getExpressions( );
				for(int i = 0; i < exp.length; i++)
				{
					multiParameterInExpression( exp[i], universe, universeName );
				}
			}
		}
		else if( isSingleExp( tuple.expressionType( ) ) )
		{
			// Checked nodes use the resolved variable, so a list in any single or triple slot is
			// rejected at once.
			IExpression exp = ((ISingleTupleExpression)tuple).getExpression( );
			if( isVariableExp( exp.expressionType( ) )
					&& isMultiValueVariable( universe, universeName, (IVariableExpression)exp ) )
			{
				throw new DSException( 8497 );
			}
		}
		else if( isBinaryExp( tuple.expressionType( ) ) )
		{
			IBinaryTupleExpression binaryOper = (IBinaryTupleExpression)tuple;
			IExpression exp1 = binaryOper.getExpression1( );
			boolean isLeftMulti = false;
			if( isVariableExp( exp1.expressionType( ) ) )
			{
				isLeftMulti = isMultiValueVariable( universe, universeName, (IVariableExpression)exp1 );
			}
			IExpression exp2 = binaryOper.getExpression2( );
			int opType = binaryOper.getOperator( ).operatorType( );
			if( isVariableExp( exp2.expressionType( ) ) )
			{
				isRightMulti = isMultiValueVariable( universe, universeName, (IVariableExpression)exp2 );
			}
			setOperatorValidate( isLeftMulti, isRightMulti, opType );
		}
		else if( isTripleExp( tuple.expressionType( ) ) )
		{
			ITriple triple = (ITriple)tuple;
			IExpression exp1 = triple.getExpression1( );
			if( isVariableExp( exp1.expressionType( ) )
					&& isMultiValueVariable( universe, universeName, (IVariableExpression)exp1 ) )
			{
				throw new DSException( 8497 );
			}
			IExpression exp2 = triple.getExpression2( );
			if( isVariableExp( exp2.expressionType( ) )
					&& isMultiValueVariable( universe, universeName, (IVariableExpression)exp2 ) )
			{
				throw new DSException( 8497 );
			}
			IExpression exp3 = triple.getExpression3( );
			if( isVariableExp( exp3.expressionType( ) )
					&& isMultiValueVariable( universe, universeName, (IVariableExpression)exp3 ) )
			{
				throw new DSException( 8497 );
			}
		}
		else if( isMultiExp( tuple.expressionType( ) ) )
		{
			IExpression[] exp = ((IMulti)tuple).getExpressions( );
			for(int i = 0; i < exp.length; i++)
			{
				multiParameterInExpression( exp[i], universe, universeName );
			}
		}
	}

	/**
	 * Throws if the operator does not accept multi-value operands on the given sides.
	 */
	public static void setOperatorValidate( boolean isLeftMulti, boolean isRightMulti, int opType )
			throws DSException
	{
		// Both sides multi-value: IN, NOT IN, EQUALS and NOT EQUALS are allowed. One side
		// multi-value: only IN and NOT IN. Neither side: everything is allowed. For example a
		// single-valued col = (1,2) throws, while col IN (1,2) passes.
		if( !isRightMulti && !isLeftMulti )
		{
			return;
		}
		if( isRightMulti && isLeftMulti )
		{
			if( opType != OperatorTypes.IN && opType != OperatorTypes.NOT_IN && opType != OperatorTypes.EQUALS && opType != OperatorTypes.NOT_EQUALS )
			{
				throw new DSException( 8497 );
			}
			return;
		}
		if( !isRightMulti && !isLeftMulti )
		{
			return;
		}
		if( opType != OperatorTypes.IN && opType != OperatorTypes.NOT_IN )
		{
			throw new DSException( 8497 );
		}
	}

	public static boolean getIsMultiValue( JetUUniverse universe, String universeName, String refName )
	{
		// A parameter answers from its multiple-value flag, and a database field or formula from
		// whether its column is an array. Unknown names give false.
		JetUResourceEntity resource = universe.getResourceByName( universeName, null, refName );
		if( resource instanceof JetUParameter )
		{
			return ((JetUParameter)resource).isMultipleValue.get( );
		}
		if( resource instanceof JetUDBField )
		{
			return ((JetUDBField)resource).getColDesc( ).isArray( );
		}
		if( resource instanceof JetUFormula )
		{
			return ((JetUFormula)resource).getColDesc( ).isArray( );
		}
		return false;
	}

	private static boolean isMultiValueVariable( JetUUniverse universe, String universeName, IVariableExpression var )
			throws ConditionException
	{
		// A variable list always counts as multi-value; other variables are judged by their name,
		// and a blank name gives false.
		if( isVariableList( var.expressionType( ) ) )
		{
			return true;
		}
		String name = var.getName( );
		if( !StringTools.isEmptyStringWithTrim( name ) )
		{
			return getIsMultiValue( universe, universeName, name );
		}
		return false;
	}

	/**
	 * Returns where a single operator is placed relative to its operand.
	 */
	public static int getOperatorPosition( String operation )
	{
		// The operator text is trimmed and compared ignoring case. not, exists and not exists give
		// 1, before the operand; is null and is not null give 3, after it. Any other text throws
		// RuntimeException.
		String op = StringTools.trimBlankSpace( operation );
		if( "not".equalsIgnoreCase( op ) )
		{
			return 1;
		}
		if( "is null".equalsIgnoreCase( op ) )
		{
			return 3;
		}
		if( "is not null".equalsIgnoreCase( op ) )
		{
			return 3;
		}
		if( "exists".equalsIgnoreCase( op ) )
		{
			return 1;
		}
		if( "not exists".equalsIgnoreCase( op ) )
		{
			return 1;
		}
		throw new RuntimeException( "Unknow single operatior[" + operation + "]" );
	}

	/**
	 * Flattens nested multi expressions that share the same operator.
	 */
	public static IExpression compressExpression( IExpression tuple )
	{
		// Only unchecked multi nodes are changed, and only in a clone; everything else is returned
		// as given. A cloning error is only logged at debug level.
		if( tuple == null )
		{
			return null;
		}
		if(isUnCheckedExp( tuple.expressionType( ) ))
		{
			if(isMultiExp( tuple.expressionType( ) ))
			{
				IUnCheckedExpression target = null;
				try
				{
					target = (IUnCheckedExpression) ExpressionToolKit.cloneExpression( tuple );
				}
				catch ( ConditionException e )
				{
					if ( log.isDebugEnabled( ) )
					{
						log.debug( "Compress Expression error.",
								e );
					}
				}
				IUnCheckedMultiExpression multi = (IUnCheckedMultiExpression) target;
				IExpression[] exp = multi.getExpressions( );
				flattenSameOperator( multi, exp );
				return multi;
			}
			else
			{
				return tuple;
			}
		}
		return tuple;
	}

	private static void flattenSameOperator(IExpression target, IExpression[] exp) {
		// Flattens children first, then lifts the members of any child multi node whose trimmed
		// operator equals this node's, ignoring case. So (a AND (b AND c) AND (d OR e)) becomes (a
		// AND b AND c AND (d OR e)).
		if( !isUnCheckedExp( target.expressionType( ) )
				|| !isMultiExp( target.expressionType( ) ))
		{
			return;
		}
		IUnCheckedMultiExpression tuple = (IUnCheckedMultiExpression) target;
		String myOp = StringTools.trimBlankSpace( tuple.getOperator( )
				.getOperationString( ) );
		List newList = new ArrayList<IExpression>( );
		for(int i = 0; i < exp.length; i++)
		{
			if(isMultiExp( exp[i].expressionType( ) ))
			{
				// The target was checked to be unchecked, and its members are cast as unchecked
				// too.
				IUnCheckedMultiExpression multi = (IUnCheckedMultiExpression) exp[i];
				IExpression[] subExp = multi.getExpressions( );
				flattenSameOperator( multi, subExp );
				String op = StringTools.trimBlankSpace( multi.getOperator( )
						.getOperationString( ) );
				if(myOp.equalsIgnoreCase( op ))
				{
					IUnCheckedExpression[] subNewExp = multi.getExpressions( );
					for(int subI = 0; subI < subNewExp.length; subI++)
					{
						newList.add( subNewExp[subI] );
					}
				}
				else
				{
					newList.add( multi );
				}
			}
			else
			{
				newList.add( exp[i] );
			}
		}
		IUnCheckedExpression[] newExps = new IUnCheckedExpression[newList.size( )];
		for(int i = 0; i < newExps.length; i++)
		{
			newExps[i] = (IUnCheckedExpression) newList.get( i );
		}
		// The node's member array is replaced, which is why compressExpression works on a clone.
		tuple.setExpressions( newExps );
	}

	public static Vector getRefChildren( IExpression exp )
	{
		// Collects reference nodes depth-first in operand order, duplicates included. Any node
		// outside the handled shapes gives an empty vector. exp must not be null, nor may any
		// child that is visited.
		Vector newChildren = new Vector( );
		Vector children = new Vector( );
		
		if( isReference(exp.expressionType()) )
		{
			newChildren.add( exp );
		}
		else if( isSingleExp( exp.expressionType() ))
		{
			return getRefChildren(((ISingle)exp).getExpression());
		}
		else if( isBinaryExp( exp.expressionType() ))
		{
			IExpression ep[] = new IExpression[2];
			ep[0] = ((IBinary)exp).getExpression1();
			ep[1] = ((IBinary)exp).getExpression2();
			for(int i=0;i<ep.length;i++)
			{
				children = getRefChildren( ep[i] );
				if( children != null )
				{
					for( int j=0; j<children.size(); j++ )
					{
						newChildren.add( children.get( j ) );
					}
				}				
			}
		}
		else if( isTripleExp( exp.expressionType() ))
		{
			IExpression ep[] = new IExpression[3];
			ep[0] = ((ITriple)exp).getExpression1();
			ep[1] = ((ITriple)exp).getExpression2();
			ep[2] = ((ITriple)exp).getExpression3();
			for(int i=0;i<ep.length;i++)
			{
				children = getRefChildren( ep[i] );
				if( children != null )
				{
					for( int j=0; j<children.size(); j++ )
					{
						newChildren.add( children.get( j ) );
					}
				}				
			}
		}
		else if( isMultiExp( exp.expressionType() ))
		{
			IExpression[] ep = ((IMulti)exp).getExpressions();
			for(int i=0; i<ep.length; i++)
			{
				children = getRefChildren( ep[i] );
				if( children != null )
				{
					for( int j=0; j<children.size(); j++ )
					{
						newChildren.add( children.get( j ) );
					}
				}				
			}
		}
		else
		{
			return (new Vector());
		}
		return newChildren;
	}

	public static String[] getResourceNames( ISortExpression sortExp ) throws DSException
	{
		// Reads reference names from the sort operator's information, which is either a single
		// sort entry or a collector of entries. Null input gives an empty array; no names found
		// gives null.
		if(sortExp == null) return new String[0];
		List expressionList = new ArrayList( );

		IOperatorInformation opInfo;
		ISortOperator sortOp = (ISortOperator) sortExp.getOperator();
		opInfo = sortOp.getOperatorInformation();
		if(OperatorInfoToolkit.isSortInformation(opInfo.informationType()))
		{
			ISortInformation si = (ISortInformation) opInfo;
			IExpression exp = si.getReference();
			String[] s = getDependentRefNames(exp);
			appendNames(s, expressionList);
		}
		else if(OperatorInfoToolkit.isSortInformationCollector(opInfo.informationType()))
		{
			ISortInformationCollector sc = (ISortInformationCollector) opInfo;
			int count = sc.size();
			for (int i = 0; i < count; i++ )
			{
				ISortInformation si = sc.getSortInformation( i );
				IExpression exp = si.getReference();
				String[] s = getDependentRefNames(exp);
				appendNames(s, expressionList);
			}
		}
		if(expressionList.size() < 1)
			return null;
		return toStringArray(expressionList);
	}

	public static Vector getALLRefForChildren( IExpression exp )
	{
		// Like getRefChildren, but it also collects formulas, data-container references and
		// data-container formulas. Null input gives null, and for a sort expression it collects
		// from the sort keys instead of the tuple child.
		if( exp == null ) return null;
		
		Vector newChildren = new Vector( );
		Vector children = new Vector( );
		
		if( isReference(exp.expressionType()) || isFormula(exp.expressionType())
				|| isDataContainerReference(exp.expressionType())
				|| isDataContainerFormula(exp.expressionType()))
		{
			newChildren.add( exp );
		}
		else if(isSortExp(exp.expressionType()))
		{
			// Sort codes also pass isSingleExp, so this branch must stay ahead of the single
			// branch; a sort node's result covers only its sort keys.
			IOperatorInformation opInfo;
			ISortOperator sortOp = (ISortOperator) ((ISortExpression)exp).getOperator();
			opInfo = sortOp.getOperatorInformation();
			if(OperatorInfoToolkit.isSortInformation(opInfo.informationType()))
			{
				ISortInformation si = (ISortInformation) opInfo;
				IExpression expression = si.getReference();
				children = getALLRefForChildren(expression );
				if( children != null )
				{
					for( int j=0; j<children.size(); j++ )
					{
						newChildren.add( children.get( j ) );
					}
				}
			}
			else if(OperatorInfoToolkit.isSortInformationCollector(opInfo.informationType()))
			{
				ISortInformationCollector sc = (ISortInformationCollector) opInfo;
				int count = sc.size();
				for (int i = 0; i < count; i++ )
				{
					ISortInformation si = sc.getSortInformation( i );
					IExpression expression = si.getReference();
					children = getALLRefForChildren(expression );
					if( children != null )
					{
						for( int j=0; j<children.size(); j++ )
						{
							newChildren.add( children.get( j ) );
						}
					}
				}
			}
			return newChildren;
		}
		else if( isSingleExp( exp.expressionType() ) )
		{
			return getALLRefForChildren(((ISingle)exp).getExpression());
		}
		else if( isBinaryExp( exp.expressionType() ))
		{
			IExpression ep[] = new IExpression[2];
			ep[0] = ((IBinary)exp).getExpression1();
			ep[1] = ((IBinary)exp).getExpression2();
			for(int i=0;i<ep.length;i++)
			{
				children = getALLRefForChildren( ep[i] );
				if( children != null )
				{
					for( int j=0; j<children.size(); j++ )
					{
						newChildren.add( children.get( j ) );
					}
				}				
			}
		}
		else if( isTripleExp( exp.expressionType() ))
		{
			IExpression ep[] = new IExpression[3];
			ep[0] = ((ITriple)exp).getExpression1();
			ep[1] = ((ITriple)exp).getExpression2();
			ep[2] = ((ITriple)exp).getExpression3();
			for(int i=0;i<ep.length;i++)
			{
				children = getALLRefForChildren( ep[i] );
				if( children != null )
				{
					for( int j=0; j<children.size(); j++ )
					{
						newChildren.add( children.get( j ) );
					}
				}				
			}
		}
		else if( isMultiExp( exp.expressionType() ))
		{
			IExpression[] ep = ((IMulti)exp).getExpressions();
			for(int i=0; i<ep.length; i++)
			{
				children = getALLRefForChildren( ep[i] );
				if( children != null )
				{
					for( int j=0; j<children.size(); j++ )
					{
						newChildren.add( children.get( j ) );
					}
				}				
			}
		}
		else
		{
			return (new Vector());
		}
		return newChildren;
	}

    public static Vector getQueryInfoRefChildren(IExpression expression) {
        // Collects query-info reference nodes in operand order; a leaf of another kind gives an
        // empty vector. expression must not be null.
        Vector list = new Vector();
        Vector tmplist = new Vector();
        if (isQueryInfoReference(expression.expressionType())) {
            list.add(expression);
            if (list.size() == 0) {
                return null;
            }
            else {
                return list;
            }
        }
        else if (isSingleExp(expression.expressionType())) {
            IExpression exp = ( (ISingle) expression).getExpression();
            return getQueryInfoRefChildren(exp);
        }
        else if (isBinaryExp(expression.expressionType())) {
            IBinary binary = (IBinary) expression;
            IExpression[] exps = new IExpression[] {
                binary.getExpression1(),
                binary.getExpression2()
            };
            for (int i = 0; i < exps.length; i++) {
                tmplist = getQueryInfoRefChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;

        }
        else if (isTripleExp(expression.expressionType())) {
            ITriple triple = (ITriple) expression;
            IExpression[] exps = new IExpression[] {
                triple.getExpression1(),
                triple.getExpression2(),
                triple.getExpression3()
            };
            for (int i = 0; i < exps.length; i++) {
                tmplist = getQueryInfoRefChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;
        }
        else if (isMultiExp(expression.expressionType())) {
            IExpression[] exps = ( (IMulti) expression).getExpressions();
            for (int i = 0; i < exps.length; i++) {
                tmplist = getQueryInfoRefChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;
        }
        else {
            return new Vector();
        }
    }

    public static Vector getQueryInfoChildren(IExpression expression) {
        // Same walk, matching both query-info references and query-info formulas.
        Vector list = new Vector();
        Vector tmplist = new Vector();
        if (isQueryInfoReference(expression.expressionType())
            || isQueryInfoFormula(expression.expressionType())) {
            list.add(expression);
            if (list.size() == 0) {
                return null;
            }
            else {
                return list;
            }
        }
        else if (isSingleExp(expression.expressionType())) {
            IExpression exp = ( (ISingle) expression).getExpression();
            return getQueryInfoChildren(exp);
        }
        else if (isBinaryExp(expression.expressionType())) {
            IBinary binary = (IBinary) expression;
            IExpression[] exps = new IExpression[] {
                binary.getExpression1(),
                binary.getExpression2()
            };
            for (int i = 0; i < exps.length; i++) {
                tmplist = getQueryInfoChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;

        }
        else if (isTripleExp(expression.expressionType())) {
            ITriple triple = (ITriple) expression;
            IExpression[] exps = new IExpression[] {
                triple.getExpression1(),
                triple.getExpression2(),
                triple.getExpression3()
            };
            for (int i = 0; i < exps.length; i++) {
                tmplist = getQueryInfoChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;
        }
        else if (isMultiExp(expression.expressionType())) {
            IExpression[] exps = ( (IMulti) expression).getExpressions();
            for (int i = 0; i < exps.length; i++) {
                tmplist = getQueryInfoChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;
        }
        else {
            return new Vector();
        }
    }

    public static Vector getDCRefChildren(IExpression expression) {
        // Same walk, matching data-container references only.
        Vector list = new Vector();
        Vector tmplist = new Vector();
        if (isDataContainerReference(expression.expressionType())) {
            list.add(expression);
            if (list.size() == 0) {
                return null;
            }
            else {
                return list;
            }
        }
        else if (isSingleExp(expression.expressionType())) {
            IExpression exp = ( (ISingle) expression).getExpression();
            return getDCRefChildren(exp);
        }
        else if (isBinaryExp(expression.expressionType())) {
            IBinary binary = (IBinary) expression;
            IExpression[] exps = new IExpression[] {
                binary.getExpression1(),
                binary.getExpression2()
            };
            for (int i = 0; i < exps.length; i++) {
                tmplist = getDCRefChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;

        }
        else if (isTripleExp(expression.expressionType())) {
            ITriple triple = (ITriple) expression;
            IExpression[] exps = new IExpression[] {
                triple.getExpression1(),
                triple.getExpression2(),
                triple.getExpression3()
            };
            for (int i = 0; i < exps.length; i++) {
                tmplist = getDCRefChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;
        }
        else if (isMultiExp(expression.expressionType())) {
            IExpression[] exps = ( (IMulti) expression).getExpressions();
            for (int i = 0; i < exps.length; i++) {
                tmplist = getDCRefChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;
        }
        else {
            return new Vector();
        }
    }

    public static Vector getFormulaChildren(IExpression expression) {
        // Same walk, matching formula nodes. Variable lists are leaves here, so formulas inside a
        // list are not collected.
        Vector list = new Vector();
        Vector tmplist = new Vector();
        if (isFormula(expression.expressionType())) {
            list.add(expression);
            if (list.size() == 0) {
                return null;
            }
            else {
                return list;
            }
        }
        else if (isSingleExp(expression.expressionType())) {
            IExpression exp = ( (ISingle) expression).getExpression();
            return getFormulaChildren(exp);
        }
        else if (isBinaryExp(expression.expressionType())) {
            IBinary binary = (IBinary) expression;
            IExpression[] exps = new IExpression[] {
                binary.getExpression1(),
                binary.getExpression2()
            };
            for (int i = 0; i < exps.length; i++) {
                tmplist = getFormulaChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;

        }
        else if (isTripleExp(expression.expressionType())) {
            ITriple triple = (ITriple) expression;
            IExpression[] exps = new IExpression[] {
                triple.getExpression1(),
                triple.getExpression2(),
                triple.getExpression3()
            };
            for (int i = 0; i < exps.length; i++) {
                tmplist = getFormulaChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;
        }
        else if (isMultiExp(expression.expressionType())) {
            IExpression[] exps = ( (IMulti) expression).getExpressions();
            for (int i = 0; i < exps.length; i++) {
                tmplist = getFormulaChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;
        }
        else {
            return new Vector();
        }
    }

    public static Vector getQueryInfoFormulaChildren(IExpression expression) {
        // Same walk, matching query-info formulas only.
        Vector list = new Vector();
        Vector tmplist = new Vector();
        if (isQueryInfoFormula(expression.expressionType())) {
            list.add(expression);
            if (list.size() == 0) {
                return null;
            }
            else {
                return list;
            }
        }
        else if (isSingleExp(expression.expressionType())) {
            IExpression exp = ( (ISingle) expression).getExpression();
            return getQueryInfoFormulaChildren(exp);
        }
        else if (isBinaryExp(expression.expressionType())) {
            IBinary binary = (IBinary) expression;
            IExpression[] exps = new IExpression[] {
                binary.getExpression1(),
                binary.getExpression2()
            };
            for (int i = 0; i < exps.length; i++) {
                tmplist = getQueryInfoFormulaChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;

        }
        else if (isTripleExp(expression.expressionType())) {
            ITriple triple = (ITriple) expression;
            IExpression[] exps = new IExpression[] {
                triple.getExpression1(),
                triple.getExpression2(),
                triple.getExpression3()
            };
            for (int i = 0; i < exps.length; i++) {
                tmplist = getQueryInfoFormulaChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;
        }
        else if (isMultiExp(expression.expressionType())) {
            IExpression[] exps = ( (IMulti) expression).getExpressions();
            for (int i = 0; i < exps.length; i++) {
                tmplist = getQueryInfoFormulaChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;
        }
        else {
            return new Vector();
        }
    }

    public static Vector getParameterChildren(IExpression expression) {
        // Parameter nodes in operand order, including those inside variable lists.
        return getParameterSpecialChildren(expression, elementKind);
    }

    public static Vector getSpecial2function(IExpression expression) {
        // AggregationKey entries for the special constants that sit directly among the operands of
        // each binary or triple node, named by that node's first reference or formula.
        return getParameterSpecialChildren(expression, formulaKind);
    }

    public static Vector getParameterSpecialChildren(IExpression expression, 
                                              int spec) {
        // spec picks the mode by comparison with elementKind and formulaKind. In formula mode,
        // binary and triple nodes are not descended; their own operands produce the keys. A null
        // expression gives an empty vector.
        Vector list = new Vector();
        if (expression == null) {
            return list;
        }
        Vector tmplist = new Vector();
        int type = expression.expressionType();
        if (spec == elementKind && isParameter(type)) {
            list.add(expression);
            if (list.size() == 0) {
                return null;
            }
            else {
                return list;
            }
        }
        else if (spec == elementKind && isVariableList(type)) {
            try {
                IVariableList varlist = (IVariableList) expression;
                int length = varlist.size();
                for (int i = 0; i < length; i++) {
                    tmplist = getParameterSpecialChildren(varlist.getVariableExp(i), spec);
                    // if tmplist is added into list directly, there will be null
                    // elements in list .
                    if (tmplist != null) {
                        for (int j = 0; j < tmplist.size(); j++) {
                            list.add(tmplist.get(j));
                        }
                    }
                }
            }
            catch (ConditionException ce) {
            }
            return list;
        }
        else if (isSingleExp(type)) {
            IExpression exp = ( (ISingle) expression).getExpression();
            return getParameterSpecialChildren(exp, spec);
        }
        else if (isBinaryExp(type)) {
            IBinary binary = (IBinary) expression;
            IExpression[] exps = new IExpression[] {
                binary.getExpression1(),
                binary.getExpression2()
            };
            if (spec == elementKind) {
                for (int i = 0; i < exps.length; i++) {
                    tmplist = getParameterSpecialChildren(exps[i], spec);
                    // if tmplist is added into list directly, there will be null
                    // elements in list .
                    if (tmplist != null) {
                        for (int j = 0; j < tmplist.size(); j++) {
                            list.add(tmplist.get(j));
                        }
                    }
                }
            }
            else if (spec == formulaKind) {
                list.addAll(ExpressionToolKit.createSpecialAggregationKeys(exps[0], exps[1], null));
            }

            return list;

        }
        else if (isTripleExp(type)) {
            ITriple triple = (ITriple) expression;
            IExpression[] exps = new IExpression[] {
                triple.getExpression1(),
                triple.getExpression2(),
                triple.getExpression3()
            };
            if (spec == elementKind) {
                for (int i = 0; i < exps.length; i++) {
                    tmplist = getParameterSpecialChildren(exps[i], spec);
                    // if tmplist is added into list directly, there will be null
                    // elements in list .
                    if (tmplist != null) {
                        for (int j = 0; j < tmplist.size(); j++) {
                            list.add(tmplist.get(j));
                        }
                    }
                }
            }
            else if (spec == formulaKind) {
                list.addAll(ExpressionToolKit.createSpecialAggregationKeys(exps[0], exps[1], exps[2]));
            }
            return list;
        }
        else if (isMultiExp(type)) {
            IExpression[] expressions= ( (IMulti) expression).getExpressions();
            for (int i = 0; i < expressions.length; i++) {
                tmplist = getParameterSpecialChildren(expressions[i], spec);
                // if tmplist is added into list directly, there will be null
                // elements in list .
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            return list;
        }
        else {
            return new Vector();
        }
    }

    /**
     * Returns the name of the first reference or formula among the arguments.
     */
    private static String firstReferenceName(IExpression exp1, IExpression exp2, IExpression exp3) {
        // Arguments are tried in order exp1, exp2, exp3; the first reference, data container
        // reference or formula wins, and null arguments are skipped. Returns null when none
        // matches.
        String rtn = null;
        IExpression qe[] = null;
        // Any exception from the casts or name getters is swallowed, and rtn then stays null.
        try {
            if (exp1 != null && (isReference(exp1.expressionType())||isDataContainerReference(exp1.expressionType()))) {
                rtn = ((IReference)exp1).getAttributeName();
            } else if (exp1 != null && isFormula(exp1.expressionType())) {
                rtn = exp1.getName();
            } else if (exp2 != null && (isReference(exp2.expressionType())||isDataContainerReference(exp2.expressionType()))) {
                rtn = ((IReference)exp2).getAttributeName();
            } else if (exp2 != null && isFormula(exp2.expressionType())) {
                rtn = exp2.getName();
            } else if (exp3 != null && (isReference(exp3.expressionType())||isDataContainerReference(exp3.expressionType()))) {
                rtn = ((IReference)exp3).getAttributeName();
            } else if (exp3 != null && isFormula(exp3.expressionType())) {
                rtn = exp3.getName();
            }
        } catch (Exception e) {
        }
        
        return rtn;
    }

    /**
     * Create aggregation keys for the special constant fields among the arguments.
     */
    private static Vector createSpecialAggregationKeys(IExpression exp1, IExpression exp2,
            IExpression exp3) {
        Vector vector = new Vector();
        IConstant reference = null;
        IExpression qe[] = null;
        int type = Integer.MIN_VALUE;
        // All keys from one call share this name. For example operands (reference A,
        // MaxExistValue) give one key of type 4 with A's attribute name.
        String name =  firstReferenceName(exp1, exp2, exp3);
        
        if (exp1 != null && isConstant(exp1.expressionType())) {
            type = getSpecialAggregationType((IConstant)exp1);
            // Integer.MIN_VALUE marks a constant that getSpecialAggregationType did not recognise. A null
            // name drops every key, even for recognised constants.
            if (type > Integer.MIN_VALUE && name != null) {
                vector.add(new AggregationKey(type, name));
            }
        }
        if (exp2 != null && isConstant(exp2.expressionType())) {
            type = getSpecialAggregationType((IConstant)exp2);
            if (type > Integer.MIN_VALUE && name != null) {
                vector.add(new AggregationKey(type, name));
            }
        }
        if (exp3 != null && isConstant(exp3.expressionType())) {
            type = getSpecialAggregationType((IConstant)exp3);
            if (type > Integer.MIN_VALUE && name != null) {
                vector.add(new AggregationKey(type, name));
            }
        }
        
        return vector;
    }

    /**
     * Maps a special field constant to its aggregation type, or Integer.MIN_VALUE if none.
     */
    private static int getSpecialAggregationType(IConstant expression) {
    	// Names are matched ignoring case: MaxExistValue maps to 4, MinExistValue to 3 and
    	// LastRefreshTime to 0. Non-special constants, other names and a ConditionException give
    	// Integer.MIN_VALUE. Callers test against MIN_VALUE, so 0 is a valid type.
    	int rtn = Integer.MIN_VALUE;
    	try {
    		if (expression.isSpecialField()) {
    			String name = expression.getName();
    			if (name.equalsIgnoreCase("MaxExistValue")) {
    				rtn = 4;
    			} else if (name.equalsIgnoreCase("MinExistValue")) {
    				rtn = 3;
    			} else if (name.equalsIgnoreCase("LastRefreshTime")) {
    				rtn = 0;
    			}
    		}
    	} catch (ConditionException ce) {
    	}
        
        
        return rtn;
    }

    /**
     * Rename reference
     */
    public static void rename(IReference reference, String name) {
        // Only the implementation class exposes setName. Any other IReference implementation
        // throws UnsupportedOperationException, and the formula and parameter forms below behave
        // the same way.
        if (reference instanceof ReferenceImpl) {
            ((ReferenceImpl) reference).setName(name);
        }
        else {
            throw new UnsupportedOperationException(reference.getClass().getName() + " can not set name!");
        }
    }

    /**
     * Rename formula
     */
    public static void rename(IFormula formula, String name) {
        if (formula instanceof FormulaImpl) {
            ((FormulaImpl) formula).setName(name);
        }
        else {
            throw new UnsupportedOperationException(formula.getClass().getName() + " can not set name!");
        }
    }

    /**
     * Rename parameter
     */
    public static void rename(IParameter parameter, String name) {
        if (parameter instanceof ParameterImpl) {
            ((ParameterImpl) parameter).setName(name);
        }
        else {
            throw new UnsupportedOperationException(parameter.getClass().getName() + " can not set name!");
        }
    }

    /**
     * Check expression
     */
    public static void check(JetUUniverse universe, String cubeName, String ownerName, BLNode bl, IExpression expression) throws ConditionException {
        // Validates names against the catalog. Each unknown node gets an error flag and text, and
        // one ConditionException 8483 listing them all is thrown at the end, so every unknown is
        // marked before the throw.
        List unknowns = new ArrayList();
        Vector children = new Vector();

        // reference
        children = getRefChildren(expression);
        for (int i = 0; i < children.size(); i++) {
            IReference reference = (IReference) children.get(i);
            if (universe.getResourceByName(cubeName, ownerName, reference.getName()) == null) {
                if (reference.isQualifyName()) {
                    if (bl == null) {
                        // A qualified reference missing from the catalog needs a business node;
                        // without one, IllegalArgumentException is thrown at once.
                        throw new IllegalArgumentException("This expression is BL filter, but BL is Null!");
                    }
                    DataElementInfo element = ExpressionToolKit.getElement(bl, reference.getName());
                    // An unknown element keeps the display name; a known element's mapping name
                    // must itself exist in the catalog, or the reference is marked with that
                    // mapping name in its text.
                    String mappingname = element == null ? reference.getName() : element.getRefMappingName();
                    // An error is recorded when the element is unknown or the mapped name is
                    // missing too. The description then shows the mapping name, if there is one.
                    if (element == null || universe.getResourceByName(cubeName, ownerName, mappingname) == null) {
                        reference.setIsError(true);
                        reference.setErrorDescription("Can not find reference " + mappingname + " in catalog!");
                        unknowns.add(children.get(i));
                    }
                }
                else {
                    reference.setIsError(true);
                    reference.setErrorDescription("Can not find reference " + reference.getName() + " in catalog!");
                    unknowns.add(children.get(i));
                }
            }
        }

        // formula
        children = getFormulaChildren(expression);
        for (int i = 0; i < children.size(); i++) {
            IFormula formula = (IFormula) children.get(i);
            String resname = formula.getName();
            if (universe.getResourceByName(cubeName, ownerName, resname) == null) {
                formula.setIsError(true);
                formula.setErrorDescription("Can not find formula " + resname + " in catalog!");
                unknowns.add(children.get(i));
            }
        }

        // parameter
        children = getParameterChildren(expression);
        for (int i = 0; i < children.size(); i++) {
            IParameter parameter = (IParameter) children.get(i);
            String resname = parameter.getName();
            // Parameters are looked up with a null owner, unlike references and formulas, which
            // use ownerName.
            if (universe.getResourceByName(cubeName, null, resname) == null) {
                parameter.setIsError(true);
                parameter.setErrorDescription("Can not find parameter " + resname + " in catalog!");
                unknowns.add(children.get(i));
            }
        }
        if (!unknowns.isEmpty()) {
            throw new ConditionException(8483, new String[] {unknowns.toString()});
        }
    }

    /**
     * Divide a IUnCheckedExpression into several IUnCheckedVariableExpression
     */
    public static IUnCheckedVariableExpression[] getUnCheckedVariableExpressions(IUnCheckedExpression expression) {
        // Null or checked input gives an empty array.
        if (expression == null || !isUnCheckedExp(expression.expressionType())) {
            return new IUnCheckedVariableExpression[0];
        }
        List<IUnCheckedVariableExpression> varExpList = new ArrayList<IUnCheckedVariableExpression>();
        // collectVariables fills varExpList in place; the array follows the order in which
        // entries were added.
        ExpressionToolKit.collectVariables(expression, varExpList);
        return varExpList.toArray(new IUnCheckedVariableExpression[0]);
    }

	//递归收集不受检查的表达式中的变量表达式
	private static void collectVariables(IUnCheckedExpression exp, List list) {
		// Walks in operand order. A node of unknown shape throws UnsupportedOperationException
		// carrying its type code.
		if (isVariableExp(exp.expressionType())) {
			list.add(exp);
		} else if (isSingleExp(exp.expressionType())) {
			collectVariables(((IUnCheckedSingleExpression) exp).getExpression(), list);
		} else if (isBinaryExp(exp.expressionType())) {
			IUnCheckedBinaryExpression binExp = (IUnCheckedBinaryExpression) exp;
			collectVariables(binExp.getExpression1(), list);
			collectVariables(binExp.getExpression2(), list);
		} else if (isTripleExp(exp.expressionType())) {
			IUnCheckedTripleExpression triExp = (IUnCheckedTripleExpression) exp;
			collectVariables(triExp.getExpression1(), list);
			collectVariables(triExp.getExpression2(), list);
			collectVariables(triExp.getExpression3(), list);
		} else if (isMultiExp(exp.expressionType())) {
			IUnCheckedExpression[] exps = ((IUnCheckedMultiExpression) exp).getExpressions();
			for (int index = 0; index < exps.length; index++) {
				collectVariables(exps[index], list);
			}
		} else
			throw new UnsupportedOperationException("" + exp.expressionType());
	}

	public static boolean equals(IExpression exp1, IExpression exp2) {
		// Identity first, then null, then a structural comparison only when both sides belong to
		// the same family, tuple, unchecked or set; mixed families give false. Tuple nodes compare
		// with the implementations' equals.
		if (exp1 == exp2) 
			return true;
		if (exp1 == null || exp2 == null)
			return false;
		if (isTupleExp(exp1.expressionType()) && 
			isTupleExp(exp2.expressionType()))
			return	tupleExpEquals((ITupleExpression) exp1,
				                          (ITupleExpression) exp2);
		//比较不受检查的表达式
		if (isUnCheckedExp(exp1.expressionType()) &&
			isUnCheckedExp(exp2.expressionType()))
			return unCheckedExpEquals((IUnCheckedExpression) exp1,
						                   (IUnCheckedExpression) exp2);
		//比较 Set 的表达式
		if (isSetExp(exp1.expressionType()) && 
			isSetExp(exp2.expressionType()))
			return setExpEquals((ISetExpression) exp1,
								        (ISetExpression) exp2);
		//其他表达式不一致
		return false;
	}

	private static boolean tupleExpEquals(ITupleExpression exp1,
			                                        ITupleExpression exp2) {
		//如果是 singleTupleExp
		if (isSingleTupleExp(exp1.expressionType()) &&
			isSingleTupleExp(exp2.expressionType()))
			return ((ISingleTupleExpression)exp1).equals((ISingleTupleExpression)exp2);
		//如果是 binaryTupleExp
		if (isBinaryTupleExp(exp1.expressionType()) && 
			isBinaryTupleExp(exp2.expressionType()))
			return ((IBinaryTupleExpression)exp1).equals((IBinaryTupleExpression)exp2);
		//如果是 tripleTupleExp
		if (isTripleTupleExp(exp1.expressionType()) &&
			isTripleTupleExp(exp2.expressionType()))
			return ((ITripleTupleExpression)exp1).equals((ITripleTupleExpression)exp2);
		//如果是 multiLogicExpresssion
		if (isMultiLogicExp(exp1.expressionType()) && 
			isMultiLogicExp(exp2.expressionType()))
			return ((IMultiLogicExpression)exp1).equals((IMultiLogicExpression)exp2);
		//其他表达式不一致
		return false;	
	}

	private static boolean unCheckedExpEquals(IUnCheckedExpression exp1,
			                                 IUnCheckedExpression exp2) {
		// Operator texts must match exactly, case included, and operands are compared pairwise in
		// order, so a AND b and b AND a are unequal. Variables compare their text with equals, so
		// exp1's text must not be null.
		if (isVariableExp(exp1.expressionType()) && 
			isVariableExp(exp2.expressionType())) {
			IUnCheckedVariableExpression var1 = 
				(IUnCheckedVariableExpression)exp1;
			IUnCheckedVariableExpression var2 = 
				(IUnCheckedVariableExpression)exp2;
			return (var1.getValue()).equals(var2.getValue());
		}
		if (isSingleExp(exp1.expressionType()) &&
			isSingleExp(exp2.expressionType())) {
			IUnCheckedSingleExpression exp1_1 = 
				(IUnCheckedSingleExpression)exp1;
			IUnCheckedSingleExpression exp2_1 = 
				(IUnCheckedSingleExpression)exp2;
			String operator1 = exp1_1.getOperator().getOperationString();
			String operator2 = exp2_1.getOperator().getOperationString();
			if (operator1.equals(operator2))
			   return unCheckedExpEquals(exp1_1.getExpression(), 
					                     exp2_1.getExpression());
		} else if (isBinaryExp(exp1.expressionType()) && 
				   isBinaryExp(exp2.expressionType())) {
			IUnCheckedBinaryExpression exp1_2 = (IUnCheckedBinaryExpression)exp1;
			IUnCheckedBinaryExpression exp2_2 = (IUnCheckedBinaryExpression)exp2;
			String operator1 = exp1_2.getOperator().getOperationString();
			String operator2 = exp2_2.getOperator().getOperationString();
			if (operator1.equals(operator2))
				return unCheckedExpEquals(exp1_2.getExpression1(),
		    			                  exp2_2.getExpression1()) &&
		    	       unCheckedExpEquals(exp1_2.getExpression2(),
		    	    		                  exp2_2.getExpression2());
		} else if (isTripleExp(exp1.expressionType()) && 
				   isTripleExp(exp2.expressionType())) {
	     	 IUnCheckedTripleExpression exp1_3 = 
	     		 (IUnCheckedTripleExpression)exp1; 
		     IUnCheckedTripleExpression exp2_3 = 
		    	 (IUnCheckedTripleExpression)exp2;
		     String operator1 = exp1_3.getOperator().getOperationString();
		     String operator2 = exp2_3.getOperator().getOperationString();
		     if (operator1.equals(operator2))
		    	 return unCheckedExpEquals(exp1_3.getExpression1(),
		    			                  exp2_3.getExpression1()) &&
		    	        unCheckedExpEquals(exp1_3.getExpression2(),
	    	    			                  exp2_3.getExpression2()) &&
		    	        unCheckedExpEquals(exp1_3.getExpression3(),
		    	    			              exp2_3.getExpression3()); 
		} else if (isMultiExp(exp1.expressionType()) &&
				   isMultiExp(exp2.expressionType())) {
			IUnCheckedMultiExpression exp1_4 = 
				(IUnCheckedMultiExpression)exp1;
			IUnCheckedMultiExpression exp2_4 = 
				(IUnCheckedMultiExpression)exp2;
			String operator1 = exp1_4.getOperator().getOperationString();
			String operator2 = exp2_4.getOperator().getOperationString();
			if (operator1.equals(operator2)) {
				IUnCheckedExpression[] exps1 = exp1_4.getExpressions();
				IUnCheckedExpression[] exps2 = exp2_4.getExpressions();
				if (exps1.length != exps2.length)
					return false;
				int index = 0;
				for(index = 0; index < exps1.length; index++) { 
					IUnCheckedExpression tempExp = exps1[index];
					IUnCheckedExpression objExp = (index < exps2.length)? 
							                              exps2[index] : null;
					if (!unCheckedExpEquals(tempExp, objExp)) 
						return false;						
				}
				return true;
			}
		}
		//其他表达式不一致
		return false;
	}

	private static boolean setExpEquals(ISetExpression exp1,
			                                    ISetExpression exp2) {
		 if (isSortExp(exp1.expressionType()) && 
			 isSortExp(exp2.expressionType())) {
			 try {
				// Sort and top-N nodes compare by their expression strings; a rendering failure is
				// logged and counts as unequal.
				return ((ISortExpression)exp1).toExpString().equals(((ISortExpression)exp2).toExpString());
			} catch (ConditionException e) {
				if (log.isDebugEnabled())
					log.debug("Expression equal compare error.", e);
				return false;
			}
		 } else if (isTopNExp(exp1.expressionType()) && 
					isTopNExp(exp2.expressionType())) {
			 try {
				return ((ITopNExpression)exp1).toExpString().equals(((ITopNExpression)exp2).toExpString());
			} catch (ConditionException e) {
				if (log.isDebugEnabled())
					log.debug("Expression equal compare error.", e);
				return false;
			}
		 }
		//其他表达式不一致
		 return false;
	}

	/**
	 * 
	* 此方法的功能描述简述为：将字符串转换成IExpression对象 .
	* @param sExpression
	* @param jUniverse
	* @param sDataSource
	* @param sResourceName
	* @param formulas
	* @return
	 */
	public static IExpression parseStringToIExpression(
			String sExpression, JetUUniverse jUniverse, String sDataSource,String sResourceName,JetUFormula[] formulas) {
		// Parses text against the named query of the data source. A missing query gives null, and
		// a DSException is logged at debug level and also gives null. The ResourceContainer gets
		// an empty parameter list and the given formulas.
		IExpression toReturn = null;
		ResourceContainer resCon = null;
		JetUQuery jQuery = null;
		ParameterValueList params = new ParameterValueList();

		try {
			resCon = new ResourceContainer(jUniverse, sDataSource, params, formulas);
			jQuery = jUniverse.getDatabase(sDataSource).GetQueryByResourceName(sResourceName);
			if (jQuery != null)
				toReturn = RawDataQueryTools.getExpresion(sExpression, jQuery.getPsqlQuery(), resCon);
		} catch (DSException e) {
			if (log.isDebugEnabled())
				log.debug("parse string to iexpression error.", e);
		}
		
		return toReturn;
	}

	/**
	 * 
	* 此方法的功能描述简述为：对Expression的字符串格式进行统一操作 .
	* @param exp
	* @param bTranslateMonkeyAces
	* @return
	 */
	public static String unifyStringFormatOfExp(IExpression exp, boolean bTranslateMonkeyAces) throws ConditionException {
		if (exp == null)
			return null;
		// Multi nodes have their outer parentheses removed by StringTools; null input gives null.
		String toReturn = exp.getStringValue(bTranslateMonkeyAces);
		//如果是复合的表达式,则去除首尾的"()"
		if (isMultiExp(exp.expressionType())) {
			toReturn = StringTools.removeBeginAndEndParentheses(toReturn);
		}
		return toReturn;
	}

	public static String unifyStringFormatOfExp(IExpression exp, JUnifiedBusinessView view, boolean bTranslateMonkeyAces) throws ConditionException {
		// View-aware form; exp must not be null here.
		String toReturn = exp.getStringValue(view, bTranslateMonkeyAces);
		//如果是复合的表达式,则去除首尾的"()"
		if (isMultiExp(exp.expressionType())) {
			toReturn = StringTools.removeBeginAndEndParentheses(toReturn);
		}
		return toReturn;
	}

	/**
	 * check whether the unchecked exp contains the "@UserName" field
	 * @param exp
	 * @return
	 */
	public static boolean checkSPFieldInExp(IExpression exp) {
		// Matches only a variable whose whole text is @UserName, with case and without quotes.
		// Single, binary, triple and multi nodes are searched in order, stopping at the first hit.
		if (exp instanceof IUnCheckedVariableExpression) {
			IUnCheckedVariableExpression varExp = (IUnCheckedVariableExpression) exp;
			if (varExp.getValue().equals("@UserName"))
				return true;
			else
				return false;
		} else if (exp instanceof IUnCheckedSingleExpression) {
			IUnCheckedSingleExpression siExp = (IUnCheckedSingleExpression) exp;
			return checkSPFieldInExp(siExp.getExpression());
		} else if (exp instanceof IUnCheckedBinaryExpression) {
			IUnCheckedBinaryExpression binExp = (IUnCheckedBinaryExpression) exp;
			if (checkSPFieldInExp(binExp.getExpression1())) {
				return true;
			} else if (checkSPFieldInExp(binExp.getExpression2())) {
				return true;
			}
		} else if (exp instanceof IUnCheckedTripleExpression) {
			IUnCheckedTripleExpression triExp = (IUnCheckedTripleExpression) exp;
			IUnCheckedExpression[] exps = new IUnCheckedExpression[3];
			exps[0] = triExp.getExpression1();
			exps[1] = triExp.getExpression2();
			exps[2] = triExp.getExpression3();
			for (int i = 0; i < exps.length; i++) {
				if (checkSPFieldInExp(exps[i]))
					return true;
			}
		} else if (exp instanceof IUnCheckedMultiExpression) {
			IUnCheckedMultiExpression mlExp = (IUnCheckedMultiExpression) exp;
			IUnCheckedExpression[] exps = mlExp.getExpressions();
			for (int i = 0; i < exps.length; i++) {
				if (checkSPFieldInExp(exps[i]))
					return true;
			}
		}
		return false;
	}

    /**
     * create a exp with an operator and two expressionds
     * @param operator
     * @param expression1
     * @param expression2
     * @return
     * @throws jet.dataengine.api.expression.ConditionException
     */
	public static IBooleanExpression createBinaryExpression(
			IOperator operator, IExpression expression1,
			IExpression expression2) throws ConditionException {
		// Builds the implementation classes directly, not through the factory. Condition operators
		// need a variable left side, and the right side is cast to a variable. Logic operators
		// accept a binary boolean or variable expression on each side, so a multi-logic operand is
		// rejected. Unsupported operators or operand pairs throw IllegalArgumentException.
		IBooleanExpression retExp = null;
		if (OperatorToolKit.isConditionOperator(operator.operatorType()) &&
			OperatorToolKit.isBinaryOperator(operator.operatorType())) {
			if (isVariableExp(expression1.expressionType())) {
				retExp = new BinaryConditionExpressionImpl(
						(IBinaryConditionOperator) operator, 
						(IVariableExpression)expression1,
						(IVariableExpression)expression2);				
			}
		} else if (OperatorToolKit.isLogicOperator(operator.operatorType()) &&
				   OperatorToolKit.isBinaryOperator(operator.operatorType())) {
			if (isBinaryBooleanExp(expression1.expressionType())) {
				if (isBinaryBooleanExp(expression2.expressionType())) {
					retExp = new BinaryLogicExpressionImpl(
							(IBinaryLogicOperator) operator,
							(IBooleanExpression)expression1,
							(IBooleanExpression)expression2);					
				} else if (isVariableExp(expression2.expressionType())) {
					retExp = new BinaryLogicExpressionImpl(
							(IBinaryLogicOperator) operator,
							(IBooleanExpression)expression1,
							(IVariableExpression)expression2);	
				}
			} else if (isVariableExp(expression1.expressionType())) {
				if (isBinaryBooleanExp(expression2.expressionType())) {
					retExp = new BinaryLogicExpressionImpl(
							(IBinaryLogicOperator) operator,
							(IVariableExpression)expression1,
							(IBooleanExpression)expression2);	
				} else if (isVariableExp(expression2.expressionType())) {
					retExp = new BinaryLogicExpressionImpl(
							(IBinaryLogicOperator) operator,
							(IVariableExpression)expression1,
							(IVariableExpression)expression2);	
				}
			}
		} else {
			throw new IllegalArgumentException("Unknow op " + operator.getClass().getName());
		}
		if (retExp != null)
			return retExp;
		else
			throw new IllegalArgumentException("Unknow exp1 " + expression1.getClass().getName()+ 
					               "   exp2 " + expression2.getClass().getName());
	}

	 /**
     * create a exp with an operator and three expressionds
     * @param operator
     * @param expression1
     * @param expression2
     * @param expression3
     * @return
     * @throws jet.dataengine.api.expression.ConditionException
     */
	public static IExpression createTripleExpression(
			IOperator operator, IExpression expression1,
			IExpression expression2, IExpression expression3) throws ConditionException {
		// Only ternary condition operators with three variable operands are accepted; everything
		// else, ternary logic operators included, throws IllegalArgumentException.
		IExpression retExp = null;
		if (OperatorToolKit.isConditionOperator(operator.operatorType()) &&
			OperatorToolKit.isTernaryOperator(operator.operatorType())) {
			if (isVariableExp(expression1.expressionType()) &&
				isVariableExp(expression1.expressionType()) &&
				isVariableExp(expression2.expressionType()) &&
				isVariableExp(expression3.expressionType())) {
				retExp = new TripleConditionExpressionImpl(
						(ITripleConditionOperator) operator,
						(IVariableExpression) expression1,
						(IVariableExpression) expression2,
						(IVariableExpression) expression3);
			} 
		}
		if (retExp != null)
			return retExp;
		else
			throw new IllegalArgumentException("Unknow exp1 " + expression1.getClass().getName()+ 
		               "   exp2 " + expression2.getClass().getName() + 
		               "   exp3 " + expression3.getClass().getName());

	}

   public static IExpression newExpWithQualifyNameExp(
                                  JetUUniverse juniverse,
                                  String rootName,
                                  String db,
                                  IExpression exp) {
       // Null arguments give null; otherwise a new Scope over rootName and db is built for the
       // clone.
       if (juniverse == null || rootName == null || db == null || exp == null)
           return null;
       return newExpWithQualifyNameExp(new Scope(null,juniverse,rootName,null,db,2),exp, true, null);
   }

   public static IExpression newExpWithQualifyNameExp(
                                  Scope filterScope,
                                  IExpression exp,
                                  HashSet itemSet){
       return newExpWithQualifyNameExp(filterScope,exp, true, itemSet);
   }

	public static IExpression newExpWithQualifyNameExp(
			Scope filterScope, IExpression exp, boolean checkGroup) {
		return newExpWithQualifyNameExp(filterScope, exp, checkGroup, null);
	}

	public static IExpression newExpWithQualifyNameExp(
                                  Scope filterScope,
                                  IExpression exp, boolean checkGroup,HashSet itemSet) {
		// Clones exp with the scope used for qualified-name lookup. checkGroup becomes the
		// includeVariable flag that decides whether measures are renamed, and itemSet lists
		// qualified names to replace by null constants. A ConditionException is logged and gives
		// null.
		IExpression toReturn = null;

		if (filterScope == null || exp == null) {
			return null;
		}
		
		try {
			toReturn = cloneExpression(exp,filterScope, checkGroup, null, itemSet);
		} catch (ConditionException e) {
			if (log.isDebugEnabled())
				log.debug("Expression clone error.", e);
		}
		

		return toReturn;
	}

    /**
	 * 展开多重表达式，返回其中所有非多重的子表达式
	 * @param mltExp
	 * @return
	 */
	public static IExpression[] getSubExpsofMultiExp(
			IUnCheckedMultiExpression mltExp) {
		// Flattens nested unchecked multi nodes whatever their operators, left to right; (a AND (b
		// OR c)) gives a, b, c. Null gives an empty array.
		if (mltExp == null) {
			return new IExpression[0];
		}
		Vector temp = new Vector();
		flattenMultiExp(mltExp, temp);
		IExpression[] retExps = new IExpression[temp.size()];
		for (int index = 0; index < temp.size(); index++) {
			retExps[index] = (IExpression) temp.get(index);
		}
		return retExps;
	}

	private static void flattenMultiExp(IExpression exp,
			                                            Vector set) {
		if (exp instanceof IUnCheckedMultiExpression) {
			IUnCheckedMultiExpression multiExp = 
				(IUnCheckedMultiExpression)exp;
			IUnCheckedExpression[] exps = multiExp.getExpressions();
			for (int index = 0; index < exps.length; index++) {
				flattenMultiExp(exps[index], set);
			}
		} else {
			set.add(exp);
		}
	}

	/**
	 * 表达式内部包含的字段名进行替换
	 * @param originExp 原表达式
	 * @param oldName   原名称
	 * @param newName   新名称
	 */
	public static void replaceAllName(IUnCheckedExpression originExp,
		                              String oldName, String newName) {
		
		// Rewrites every variable's text in place. Each match of oldName that
		// DbTools.getMappingNamesInRawSql finds is replaced with newName; each PointEx marks where
		// a match starts and ends, and the text between matches is copied through
		// FileQuery.appendStringToBuffer.
		if (originExp == null)
			return;
		// newName is put in double quotes when DbTools decides quoting is needed, with no extra
		// name characters or keywords.
		String newS = DbTools.quotedWhenNeed(newName, "", "\"", "");
		
		IUnCheckedVariableExpression[] vars = getUnCheckedVariableExpressions(originExp);
		for (int index = 0; index < vars.length; index++) {
			IUnCheckedVariableExpression varExpression = vars[index];
			String value = varExpression.getValue();
			List<PointEx> listIndexPairs = DbTools.getMappingNamesInRawSql(value, oldName);
			StringBuffer buffer = new StringBuffer();
			int posBefore = 0;
			int listIndexPairsSize = listIndexPairs.size();
			PointEx pt;
			for (int i = 0; i < listIndexPairsSize; i++) {
				pt = listIndexPairs.get(i);
				FileQuery.appendStringToBuffer(buffer, value, posBefore, pt.x);
				buffer.append(newS);
				posBefore = pt.y;
			}
			// A variable without matches keeps its text as it is.
			if (listIndexPairsSize > 0) {
				FileQuery.appendStringToBuffer(buffer, value, posBefore, value.length() - 1);
				varExpression.setValue(buffer.toString());
			}
		}

	}

	/**
	 * 递规检查表达式，得到所有子表达式的Reference和Formula名字
	 * @param exp 要递规检查的表达式
	 * @return 返回子表达式的Reference和Formula名字的数组，
	 *         如果没有子表达式的IReference或IFormula对象，
	 *         返回的数组的长度为0
	 * @throws DSException
	 */
	public static String[] getMNames(IExpression exp) throws DSException{
		// Null input gives null. Names are taken from references, then formulas, then parameters;
		// only objects that are IReference or IFormula contribute a name, each trimmed, and blank
		// names are skipped. Any failure becomes DSException 4185.
		if (exp == null)
			return null;
		String name = null;
		java.util.Vector allNames = new java.util.Vector();
		Vector vFormuls = getFormulaChildren(exp);
		Vector vRefs = getRefChildren(exp);
		Vector vParams = getParameterChildren(exp);
		Vector vAll = new Vector();
		if (vRefs != null)
			vAll.addAll(vRefs);
		if (vFormuls != null)
			vAll.addAll(vFormuls);
		if (vParams != null)
			vAll.addAll(vParams);
		try {
			for (int index = 0; index < vAll.size(); index++) {
				name = null;
				Object obj = vAll.get(index);
				if (obj instanceof IReference) {
					name = ((IReference)obj).getName().trim();
				} else if (obj instanceof IFormula) {
					name = ((IFormula)obj).getName().trim();
				}
				if (!StringTools.isEmptyStringWithTrim(name))
					allNames.addElement(name);
			}
			return (String[])allNames.toArray(new String[0]);
		} catch (Exception e) {
			throw new DSException(4185, e);
		}
			

	}

	/**对变量表达式中名称与oldName相同的参数、引用和公式进行重命名*/
	private static void renameInVariable(IVariableExpression sortExp, 
                                      String oldName, String newName)
	                       throws ConditionException, DSException {
		// Names are matched ignoring case and the node is renamed in place; lists are renamed
		// member by member.
		if (isParameter(sortExp.expressionType())){
			IParameter vExp = (IParameter)sortExp;
			if (vExp.getName().equalsIgnoreCase(oldName))
				rename(vExp,newName);
		}
		else if (isReference(sortExp.expressionType())) {
			IReference vExp = (IReference)sortExp;
			if (vExp.getName().equalsIgnoreCase(oldName)) 
				rename(vExp,newName);
		} else if (isFormula(sortExp.expressionType())) {
			IFormula vExp = (IFormula)sortExp;
			//直接调用对象的方法更改名称
			if (vExp.getName().equalsIgnoreCase(oldName)){
				rename(vExp,newName);
			}
		} else if (isVariableList(sortExp.expressionType())) {
			IVariableList vExp = (IVariableList)sortExp;
			for (int index = 0; index < vExp.size(); index ++) {
				renameInVariable(vExp.getVariableExp(index), 
						      oldName, newName);
			}
		}
	}

  	public static void rename(IExpression exp, String oldName, String newName)
		                                       throws ConditionException, DSException {
		// Unchecked trees are rewritten by text, set nodes through their child, and checked nodes
		// recursively down to their variables. The unchecked test comes first because unchecked
		// codes also carry arity bits.
		if (exp == null)
			return;
		if (exp instanceof IUnCheckedExpression){
			//统一的置换某个变量名称
			replaceAllName((IUnCheckedExpression) exp, oldName, newName);
		} else if (isSetExp(exp.expressionType())) {
			rename(((ISetExpression)exp).getExpression(), oldName, newName);
		} else if (isVariableExp(exp.expressionType())) {
			renameInVariable((IVariableExpression) exp, oldName, newName);
		} else if (isSingleExp(exp.expressionType())){
			rename(((ISingle)exp).getExpression(), oldName, newName);
		} else if (isBinaryExp(exp.expressionType())){
			rename(((IBinary)exp).getExpression1(), oldName, newName);
			rename(((IBinary)exp).getExpression2(), oldName, newName);
		} else if (isTripleExp(exp.expressionType())){
			rename(((ITriple)exp).getExpression1(), oldName, newName);
			rename(((ITriple)exp).getExpression2(), oldName, newName);
			rename(((ITriple)exp).getExpression3(), oldName, newName);
		} else if (isMultiExp(exp.expressionType())){
			IExpression[] exps = ((IMultiLogicExpression)exp).getExpressions();
			for (int index = 0; index < exps.length; index++){
				rename(exps[index], oldName, newName);
			}
		}
	}

	/**
	 * @param desc   :all selected or value
	 */
	public static IBooleanExpression buildExpression(
	         String colName,
	         boolean isResource,
	         int op,
	         ParamDesc desc,
	         Scope scope)throws ConditionException{
		IBooleanExpression ret = null;
		
		// When all values are selected only ops IN and NOT_IN map to a constant; every
		// other op returns null.
		if (desc.isAllSelected()) {
			switch (op) {
				case OperatorTypes.IN:
					ret = expressionFactory.getBooleanTrue();
					break;
				case OperatorTypes.NOT_IN:
					ret = expressionFactory.getBooleanFalse();
					break;
			}
		} else {
			// Otherwise the parameter's current value, which may be an fArray, is compared through
			// the DbValue form.
			ret = buildExpression(colName, isResource, op, desc.getValue(),scope);
		}
		return ret;
	}

	public static IExpression buildAndExpression(DbValue[] dbValue, JetUUniverse universe,String dataSourceName) throws ConditionException {
		// Each non-null value becomes a column = value condition named by its column description.
		// One condition is returned as it is; several are joined with AND. A missing database, an
		// empty array, or no condition built each throw ConditionException 8503.
		Vector vector = new Vector();
		IBooleanExpression expression = null;

		if (universe.getDatabase(dataSourceName) == null)
			throw new ConditionException(8503, new String[] { "JetUDatabase cannot be null" });
		if (dbValue.length < 1)
			throw new ConditionException(8503, new String[] { "dbValue array cannot be null" });

		for (int i = 0; i < dbValue.length; i++) {
			if (dbValue[i] != null)
				expression = buildValueCondition(dbValue[i], universe, dataSourceName);
			if (expression != null)
				vector.add(expression);
		}
		if (vector.size() == 0)
			throw new ConditionException(8503, new String[] { "Fail to create up the expression" });

		// A single condition is not wrapped, so the return type varies between a binary condition
		// and a multi-logic node.
		if (vector.size() == 1)
			return (IExpression) vector.get(0);
		else
			return (IExpression) buildAndExpression((IExpression []) vector.toArray(new IExpression [0]));
	}

	private static IBooleanExpression buildValueCondition( DbValue sortInfo, JetUUniverse universe, String dsName) throws ConditionException {
		// The value's column name is used as the resource name with EQUALS; an empty or null
		// column name gives null.
		if (sortInfo == null)
			return null;
		String colName = sortInfo.getColDesc().getColName();
		if (colName != null && colName.length() > 0) {
			if (JRLog.isTrace(6))
				JRLog.trace(6, "colName: " + colName + " value: " + sortInfo  + " dataSourceName: " + dsName);
			return buildExpression(colName, OperatorTypes.EQUALS, sortInfo, universe, dsName);
		} else
			return null;
	}

	public static IBooleanExpression buildExpression(
	         String colName,
	         DbValue[] dbValue,
	         JetUUniverse universe,
	         String dataSourceName,
	         String tableName)throws ConditionException {
		if (dbValue == null)
			return null;
		if (colName != null && colName.length() > 0) {
			// An empty array adds no restriction and yields the true constant; one value compares
			// with op EQUALS, several become one fArray compared with op IN.
			if (dbValue.length == 0)
				return expressionFactory.getBooleanTrue();

			int operand = 0;
			DbValue value = null;
			if (dbValue.length == 1) {
				operand=OperatorTypes.EQUALS;
				value=dbValue[0];
			} else {
				operand=OperatorTypes.IN;
				DbColDesc colDesc = dbValue[0].getColDesc();

				// The fArray type code is the first value's column type passed through
				// DataTypeDef.SqlToFml, plus 11. Every value is loaded with set, and all of them
				// are given the first value's column description.
				fArray fValue=fArray.getInstance(DataTypeDef.SqlToFml(colDesc.getSqlType(),colDesc.isCurrency())+11, dbValue[0].getColDesc());
				fValue.set(dbValue);
				value=fValue;
			}

			// isResource true makes the column a reference even when the scope cannot resolve it.
			return buildExpression(colName,true, operand, value,new Scope(null, universe, dataSourceName, null, tableName,2));
		} else
			return null;
	}

	public static IBooleanExpression buildExpression(
	        String colName,
	        int op,
	        DbValue value,
	        JetUUniverse universe,
	        String dataSourceName) throws ConditionException {
			// isResource false: the column must resolve in the scope to a field, parameter or
			// formula, or the result is null.
			return buildExpression(colName,false,op,value,new Scope(null, universe, dataSourceName, null, null,0)); 
	}

	/**
	 * Build a compare expression according to ConditonInfo.
	 * <b>IMPORTANT:</b> colName should represent Universe's BD level resource
	 * names not SQL level names.
	 *
	 * @param colName the column name
	 * @param isResource whether colName is resolved as a resource reference
	 * @param op the expression operator
	 * @param value the WHERE clause value
	 * @param scope the scope used to resolve the column
	 * @return the expression object generated, or null if the column cannot be resolved
	 */
	public static IBooleanExpression buildExpression(
			String colName,
			boolean isResource,
			int op,
			DbValue value,
			Scope scope) throws ConditionException {
			
		if(value==null) return null;
		if(colName == null || colName.length()<=0 ) return null;
		
		// An fArray flagged as all-values short-circuits before any column resolution: op
		// IN gives the true constant, op NOT_IN the false constant, any other op null.
		if( value instanceof fArray && ((fArray)value).isAll() ){
			switch (op) {
			case OperatorTypes.IN:
				return expressionFactory.getBooleanTrue();
			case OperatorTypes.NOT_IN:
				return expressionFactory.getBooleanFalse();
			default:
				return null;
			}
		}
		
		if (JRLog.isTrace(6))
				JRLog.trace(6, "colName: " + colName + " op: " + op + " value: " + value + " dataSourceName: " + scope.getDataSourceName());
		
		scope.getReport();
		String dataSourceName = scope.getDataSourceName();
		scope.getQueryName();
		JetUUniverse universe = scope.getCatalog();
		scope.getScopeType();

		IExpressionFactory factory;
		if(scope!=null)
			factory = ExpressionFactoryCreator.getIExpressionFactory(scope);
		else
			factory = ExpressionFactoryCreator.getIExpressionFactory(universe, dataSourceName);
		IOperatorFactory operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();

		IVariableExpression variable = null;

		universe.getDatabase(dataSourceName);
		// The entity kind picks the variable. A database field, or any name when isResource is
		// set, becomes a reference; a parameter becomes a parameter and a formula a formula. An
		// on-the-fly formula known to the scope is the last resort, and with no match the method
		// returns null.
		JetUResourceEntity entity = scope.getResourceEntity(colName, isResource);
		
		if (entity instanceof JetUDBField || isResource ) {
			//If colName is UF or MVR
			variable = factory.createReference(colName,isResource);
		}else if (entity instanceof JetUParameter) {
			//If colName is PA
			variable = factory.createParameter(colName, false);
		} else if (entity instanceof JetUFormula) {
			//If colName is OF
			variable = factory.createFormula(colName);
		}

		if(variable==null &&  scope.getOnTheFlyFormulaByMappingName(colName) != null)
			variable = factory.createFormula(colName);
		
		if(variable==null ) return null; 

		// The value side comes from createValueConstant with no search text, so no replacement is
		// done; it is a constant, or a list for array values.
		IBinaryConditionExpression expression = factory.createBinaryConditionExp(operatorFactory.createBinaryConditionOp(op),
				variable, createValueConstant(value,null, null, factory));
		if (JRLog.isTrace(6))
			JRLog.trace(6, "return: " + expression.toExpString());

		return expression;
	}

	private static IVariableExpression createValueConstant( DbValue sortInfo, String strValue, String strPreviousSQL, IExpressionFactory factory)throws ConditionException {
		// Turns a DbValue into a literal operand named after its column, or after its text when
		// the column has no name. Null gives a null constant with the value's type; an fArray
		// gives a list of constants; a DbArray gives a list built by SQL type; anything else gives
		// one constant.
		IVariableExpression ret = null;
		String colName = sortInfo.getColDesc().getColName();
		if(colName==null)
			colName=sortInfo.toString();
		if (sortInfo.isNull()) {
			IVariableExpression constant = factory.createConstant(colName);
			((IConstant) constant).setNull(true);
			int dataType=Types.sqlTypeToType(sortInfo.getSqlType());
			constant.setDataType(dataType);
			return constant;
		}

		if (sortInfo instanceof fArray) {
			fArray fTopNArray = (fArray) sortInfo;
			IVariableList list = factory.createVariableList("");
			DbValue dbValue[] = fTopNArray.value;
			for (int i = 0; i < dbValue.length; i++) {
				IConstant c = factory.createConstant(colName);
				if (dbValue[i].isNull())
					c.setNull(true);
				else{
					int dataType=Types.sqlTypeToType(dbValue[i].getColDesc().getSqlType());
					if(Types.isTimeType(dataType)){
						switch (dataType) {
							case Types.DATE:
								c.setValue(((DbDate) dbValue[i]).toFormatString("yyyy-MM-dd"));
								break;
							case Types.TIME:
								c.setValue(((DbTime) dbValue[i]).toFormatString("HH:mm:ss.SSS"));
								break;
							case Types.TIMESTAMP:
								c.setValue(((DbDateTime) dbValue[i]).toFormatString("yyyy-MM-dd HH:mm:ss.SSS"));
								break;
						}
					}else
						c.setValue(dbValue[i].toString());
			
					c.setDataType(dataType);
				}
				list.addConstant(c);
			}
			ret = list;
		}
		else if (sortInfo instanceof DbArray) {
			ret = createArrayConstantList((DbArray) sortInfo,strValue, strPreviousSQL, factory);
		} else {
			IConstant constant = factory.createConstant(colName);
			int dataType=Types.sqlTypeToType(sortInfo.getSqlType());
			if(Types.isTimeType(dataType)){
				switch (dataType) {
					case Types.DATE:
						constant.setValue(((DbDate) sortInfo).toFormatString("yyyy-MM-dd"));
						break;
					case Types.TIME:
						constant.setValue(((DbTime) sortInfo).toFormatString("HH:mm:ss.SSS"));
						break;
					case Types.TIMESTAMP:
						constant.setValue(((DbDateTime) sortInfo).toFormatString("yyyy-MM-dd HH:mm:ss.SSS"));
						break;
				}
			}else{
				String strConstant;
				// VARCHAR text goes through CharBinaryFormat and, when strValue is given, every
				// occurrence of strValue is replaced with strPreviousSQL; other types use
				// toString.
				if (sortInfo.getSqlType() == java.sql.Types.VARCHAR) {
					strConstant= new CharBinaryFormat("XX").format(sortInfo);
					
					if(strValue!=null && strConstant!=null) {
						String oldVal = strConstant;
						String newVal = oldVal.replace(strValue, strPreviousSQL);
						strConstant = newVal;
						
						if( log.isDebugEnabled() ){
							log.debug("\t###EscapeReplaceCharacters### ExpressionToolKit.change2Constant()... replace string-type of parameter's value: oldVal ="  + oldVal +
									", newVal =" + newVal + "; colName =" + colName + "; strEscapeCharacters =" + strValue +
										", strEscapeReplaced=" + strPreviousSQL );
						}
					}
				}else{
					strConstant= sortInfo.toString();
				}
				constant.setValue(strConstant);
			}
			
			constant.setDataType(dataType);
			ret = constant;
		}
		return ret;
	}

	private static void addConstantToList(
			String strValue,
			String colName,
	        int colType,
	        IVariableList sortCollector,
	        String strEscapeChracter,
			String strEscapeReplaceStr,
			IExpressionFactory factory) throws ConditionException {

		    // Adds one constant named colName with text strValue and the data type mapped from the
		    // SQL type colType.
		    String strConstant = strValue;

		IConstant constant = factory.createConstant(colName);
		constant.setValue(strConstant);
		int dataType = Types.sqlTypeToType(colType);
		constant.setDataType(dataType);
		sortCollector.addConstant(constant);
	}

	private static IVariableExpression createArrayConstantList(DbArray dbArray,String strEscapeCharacters, String strEscapeReplaced, IExpressionFactory factory) throws ConditionException {
		// The DbArray holds a primitive or object array that matches its SQL type; each element
		// becomes a constant from its String.valueOf text. Unsupported types give an empty list
		// and a trace message.
		int sqlType = dbArray.getColDesc().sqlType;
		String colName = dbArray.getColDesc().getColName();
		
		IVariableList sortCollector = factory.createVariableList("");

		switch (sqlType) {
			case java.sql.Types.BIGINT: {
				long[] buff = (long[]) dbArray.getValue();
				for (int i = 0; i < buff.length; i++) {
					Object topValue = Long.valueOf(buff[i]);
					addConstantToList(String.valueOf(topValue), colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
					factory.createConstant(colName);
				}
				break;
			}
			case java.sql.Types.VARCHAR:
			case java.sql.Types.CHAR: {
				String buff[] = (String []) dbArray.getValue();
				for (int i = 0; i < buff.length; i++) {
					addConstantToList(buff[i], colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
					factory.createConstant(colName);
				}
				break;
			}
			case java.sql.Types.DECIMAL:
			case java.sql.Types.NUMERIC: {
				java.math.BigDecimal buff[] = (BigDecimal[]) dbArray.getValue();
				for (int i = 0; i < buff.length; i++) {
					Object topValue = buff[i];
					addConstantToList(String.valueOf(topValue), colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
					factory.createConstant(colName);
				}
				break;
			}
			case java.sql.Types.INTEGER: {
				int buff[] = (int[])dbArray.getValue();
				for (int i = 0; i < buff.length; i++) {
					Object topValue = Integer.valueOf(buff[i]);
					addConstantToList(String.valueOf(topValue), colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
					factory.createConstant(colName);
				}
				break;
			}
			case java.sql.Types.SMALLINT: {
				short buff[] = (short[]) dbArray.getValue();
				for (int i = 0; i < buff.length; i++) {
					Object topValue = Short.valueOf(buff[i]);
					addConstantToList(String.valueOf(topValue), colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
					factory.createConstant(colName);
				}

				break;
			}
			case java.sql.Types.TINYINT: {
				byte buff[] = (byte[]) dbArray.getValue();
				for (int i = 0; i < buff.length; i++) {
					Object topValue = Byte.valueOf(buff[i]);
					addConstantToList(String.valueOf(topValue), colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
					factory.createConstant(colName);
				}
				break;
			}
			case java.sql.Types.DOUBLE:
			case java.sql.Types.FLOAT: {
				double buff[] = (double[]) dbArray.getValue();
				for (int i = 0; i < buff.length; i++) {
					Object topValue = Double.valueOf(buff[i]);
					addConstantToList(String.valueOf(topValue), colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
					factory.createConstant(colName);
				}
				break;
			}
			case java.sql.Types.REAL: {
				float buff[] = (float[]) dbArray.getValue();
				for (int i = 0; i < buff.length; i++) {
					Object topValue = Float.valueOf(buff[i]);
					addConstantToList(String.valueOf(topValue), colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
					factory.createConstant(colName);
				}
				break;
			}
			case java.sql.Types.BIT: {
				boolean buff[] = (boolean[]) dbArray.getValue();
				for (int i = 0; i < buff.length; i++) {
					Object topValue = Boolean.valueOf(buff[i]);
					addConstantToList(String.valueOf(topValue), colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
					factory.createConstant(colName);
				}
				break;
			}
			case java.sql.Types.DATE:
			case java.sql.Types.TIME:
			case java.sql.Types.TIMESTAMP: {
				// Date, time and timestamp arrays hold millisecond values, formatted by
				// SimpleDateFormat in the default time zone.
				long buff[] = (long [])  dbArray.getValue();
				SimpleDateFormat sdf = null;
				int[] nanos =null;
				if( sqlType == java.sql.Types.DATE ){
					sdf = new SimpleDateFormat("yyyy-MM-dd");
				}
				else
				if( sqlType == java.sql.Types.TIME ){
					sdf = new SimpleDateFormat("HH:mm:ss");
				}
				else{
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					nanos =  dbArray.getNanos();
				}
				if( sqlType == java.sql.Types.TIMESTAMP ){
					if( nanos != null ){
						for (int i = 0; i < buff.length; i++) {
							// nanoseconds are folded in as whole milliseconds
							Date dateValue = new Date( buff[i]+ nanos[i]/1000000 );
							String dateString = sdf.format(dateValue);
							addConstantToList( dateString, colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
							factory.createConstant(colName);
						}
					}
					else{
						for (int i = 0; i < buff.length; i++) {
							Date dateValue = new Date( buff[i]  );
							String dateString = sdf.format(dateValue);
							addConstantToList( dateString, colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
							factory.createConstant(colName);
						}
					}
				}
				else
				{
					for (int i = 0; i < buff.length; i++) {
						Date dateValue = new Date( buff[i]  );
						String dateString = sdf.format(dateValue);
						addConstantToList( dateString, colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
						factory.createConstant(colName);
					}
				}
				break;
			}
			default:
				if (JRLog.isTrace(6))
					JRLog.trace(6, "invalid sql type: " + sqlType);
		}
		
		return sortCollector;
	}

	/**
	 * A java.util.Date parsed for TIME or TIMESTAMP is rewrapped as Time or Timestamp with the same
	 * milliseconds; other values pass through as parsed.
	 */
	private static Object parseConstantValue(int sqlType,IConstant constant) throws DSException ,ConditionException{
		Object strValue =  parseConstant(sqlType, constant);
		switch (sqlType) {
			case java.sql.Types.TIME:
				if(strValue instanceof java.util.Date)
					strValue = new Time(((java.util.Date)strValue).getTime());
				break;
			case java.sql.Types.TIMESTAMP:
				if(strValue instanceof java.util.Date)
					strValue = new Timestamp(((java.util.Date)strValue).getTime());
				break;
		}
		return strValue;
	}

	/**
	 * Finds the connections a column depends on. A database field gives its connection; a formula
	 * gives the distinct connections of every field it refers to, recursively. A dotted name that
	 * is not found is retried with the unquoted part after the first dot. An unknown undotted name
	 * gives null; other misses give an empty vector.
	 */
	public static Vector getJetUConnectionByField(JetUDatabase db, String colName) {
		JetUResourceEntity res = db.getResourceByName(null, colName);
		if(res==null){
			if(colName.indexOf('.')<0) return null;
			String tableNamePre = colName.substring(0, colName.indexOf('.')) ;
			String fieldNamePre = colName.substring(colName.indexOf('.') + 1);
			SqlTools.removeQuotes(tableNamePre);
			fieldNamePre = SqlTools.removeQuotes(fieldNamePre);
			res =  db.getResourceByName(null, fieldNamePre);
		}
		Vector connections = new Vector();
		if(res instanceof JetUDBField ) {
			JetUDBField field = (JetUDBField)res;
			connections.add(field.getConnection());
		}
		else if (res instanceof JetUFormula) {
			JetUFormula formula = (JetUFormula)res;
			Vector fields = formula.getRefAllDbFld();
			int size = fields.size();
			for(int i=0; i<size; i++){
				Vector fieldConnections = getJetUConnectionByField(db,(String)fields.get(i));
				int fieldConnectionsSize = fieldConnections.size();
				for(int j=0; j<fieldConnectionsSize; j++ ){
					if(!connections.contains(fieldConnections.get(j)))
						connections.add((JetUConnection)fieldConnections.get(j));
				}
			}
		}
		return connections;
	}

	public static JetUConnection getJetUConnectionByField(JetUUniverse universe,String dbSrc, String colName) {
		// No query name, so the lookup is by data source only.
		return getJetUConnectionByField(universe,dbSrc,null,colName);
	}

	public static JetUConnection getJetUConnectionByField(JetUUniverse universe,String dbSrc,String fName, String colName){

		// With a query name the entity comes from getEntityFJoinVarialbe; without one, a dotted
		// name that is not found is retried by its field part. A formula is resolved through its
		// first referenced field only.
		JetUResourceEntity res = null;

		if (fName == null)
		{
			res = universe.getResourceByName(dbSrc, null, colName);

			if(res==null)
			{
				if(colName.indexOf('.')<0) return null;
				String tableNamePre = colName.substring(0, colName.indexOf('.')) ;
				String fieldNamePre = colName.substring(colName.indexOf('.') + 1);
				SqlTools.removeQuotes(tableNamePre);
				fieldNamePre = SqlTools.removeQuotes(fieldNamePre);

				res =  universe.getResourceByName(dbSrc, null, fieldNamePre);
			}
		}
		else
		{
			Object [] objs  = getEntityFJoinVarialbe(universe, dbSrc, fName, colName, null);

			if (objs != null && objs.length > 0)
				res = (JetUResourceEntity)objs[0];
		}

		JetUConnection ret = null;
		if(res instanceof JetUDBField ) {
			JetUDBField field = (JetUDBField)res;
			ret = field.getConnection();
		}
		else if (res instanceof JetUFormula) {
			JetUFormula formula = (JetUFormula)res;
			Vector fields = formula.getRefAllDbFld();

			if (fields != null && fields.size() > 0)
				ret = getJetUConnectionByField(universe, dbSrc, fName, (String) fields.get(0));
		}
		return ret;
	}

	public static JetUConnection getJetUConnectionByTable(JetUUniverse universe,String dbSrc, String tableName){
        // A table or view gives its connection; otherwise a queryable resource gives its first
        // connection, and nothing found gives null. The database must exist.
        JetUDatabase db= universe.getDatabase(dbSrc);
        JetUTableView result = db.GetTableOrViewByResourceName(tableName);
        if(result!=null){
        	return result.getConnection();
        }else{
        	JetUQueriable queriable = db.getQueriableByResourceName(tableName);
        	if(queriable!=null){
        		JetUConnection[] con = queriable.getConnections();
        		if(con!=null && con.length>0)
        			return con[0];
        	}
        }
        return null;
	}

}
