/*
 * Classifies int operator codes from OperatorTypes by bit masks and builds tuple operator objects
 * from their textual names. Each is-test keeps only the mask's bits and checks that all of them
 * are set, so a code passes whenever it contains the mask, not only when it equals it. Several
 * tests share one mask and so always return the same answer. createOPerator is the path from an
 * operator string to an ITupleOperator, creating a new implementation instance on every call.
 */
package jet.dataengine.api.expression;

import com.mirevo.dataservice.expression.tuple.op.AndImpl;
import com.mirevo.dataservice.expression.tuple.op.BetweenImpl;
import com.mirevo.dataservice.expression.tuple.op.EqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.InImpl;
import com.mirevo.dataservice.expression.tuple.op.IsNotNullImpl;
import com.mirevo.dataservice.expression.tuple.op.IsNullImpl;
import com.mirevo.dataservice.expression.tuple.op.LessThanEqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.LessThanImpl;
import com.mirevo.dataservice.expression.tuple.op.LikeImpl;
import com.mirevo.dataservice.expression.tuple.op.MoreThanEqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.MoreThanImpl;
import com.mirevo.dataservice.expression.tuple.op.NotBetweenImpl;
import com.mirevo.dataservice.expression.tuple.op.NotEqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.NotImpl;
import com.mirevo.dataservice.expression.tuple.op.NotInImpl;
import com.mirevo.dataservice.expression.tuple.op.NotLikeImpl;
import com.mirevo.dataservice.expression.tuple.op.OrImpl;

import jet.dataengine.api.expression.tuple.op.ITupleOperator;
import jet.dataengine.util.StringTools;

/**
 * <p>Description: operator信息，属性的查看类，用它来查看operator的属性、类型等信息</p>
 *
 */
public class OperatorToolKit {
    public OperatorToolKit() {
    }

    public static boolean isBooleanOperator(int opType) {
        // 0x100000 is set both in the condition codes (0x300000 group, e.g. EQUALS = 0x21300010)
        // and in the logic codes (0x500000 group, e.g. NOT = 0x11500001), so both kinds pass.
        return (opType & 0x100000) == 0x100000;
    }

    public static boolean isLogicOperator(int opType) {
        // EQUALS (0x21300010) masked with 0x500000 gives only 0x100000, so comparison operators
        // fail here; NOT, AND and OR carry 0x500000 and pass.
        return ((opType & 0x500000) == 0x500000);
    }

    public static boolean isRelationOperator(int opTypes) {
        // Relation codes such as SELECT (0x18000001) and JOIN (0x28000800) carry 0x8000000; the
        // single and binary relation tests below add 0x10000000 or 0x20000000 to it.
        return ( (opTypes & 0x8000000) ==
                0x8000000);
    }

    public static boolean isSingleRelationOperator(int opType) {
        return ((opType & 0x18000000) == 0x18000000);
    }

    public static boolean isBinaryRelationOperator(int opType) {
        return ( (opType & 0x28000000) == 0x28000000);
    }

    public static boolean isSelect(int opType) {
        // SELECT is 0x18000001 and SORT is 0x18000002, so this test and the relation tests below
        // tell the relation codes apart by their low bit.
        return ( (opType & OperatorTypes.SELECT) ==
                OperatorTypes.SELECT);
    }

    public static boolean isRelationSort(int opType) {
        return ( (opType & OperatorTypes.SORT) ==
                OperatorTypes.SORT);
    }

    public static boolean isProject(int opType) {
        return ( (opType & OperatorTypes.PROJECT) ==
                OperatorTypes.PROJECT);
    }

    public static boolean isExtend(int opType) {
        return ( (opType & OperatorTypes.EXTEND) ==
                OperatorTypes.EXTEND);
    }

    public static boolean isRelationTopN(int opType) {
        return ( (opType & OperatorTypes.RELTOPN) ==
                OperatorTypes.RELTOPN);
    }

    public static boolean isCartesian(int opType) {
        // CARTESTIAN is 0x28000400 and JOIN is 0x28000800; their low parts differ, so neither code
        // passes the other's test.
        return ( (opType & OperatorTypes.CARTESTIAN) ==
                OperatorTypes.CARTESTIAN);
    }

    public static boolean isUnion(int opType) {
        return ( (opType & OperatorTypes.UNION) ==
                OperatorTypes.UNION);
    }

    public static boolean isJoin(int opType) {
        // THETA_JOIN and the three outer joins are JOIN plus one low bit, so all of them pass
        // here, while isThetaJoin passes only codes that also carry bit value 1.
        return ( (opType & OperatorTypes.JOIN) ==
                OperatorTypes.JOIN);
    }

    public static boolean isThetaJoin(int opType) {
        return ( (opType & OperatorTypes.THETA_JOIN) ==
                OperatorTypes.THETA_JOIN);
    }

    public static boolean isTupleOperator(int opType) {
        // Same mask as isGroupOperator; every comparison code as well as ISNULL, NOT, BETWEEN, AND
        // and OR carry 0x1000000, e.g. EQUALS 0x21300010.
        return ( (opType & 0x1000000) ==
                0x1000000);
    }

    public static boolean isSingleOperator(int opType) {
        // The four single tests use this same 0x10000000 mask and so return identical results;
        // ISNULL (0x11300001), NOT (0x11500001) and SELECT (0x18000001) all pass.
        return ( (opType & 0x10000000) ==
                0x10000000);
    }

    public static boolean isSingleConditionOperator(int opType) {
        return ( (opType & 0x10000000) ==
                0x10000000);
    }

    public static boolean isSingleLogicOperator(int opType) {
        return ( (opType & 0x10000000) ==
                0x10000000);
    }

    public static boolean isSingleBooleanOperator(int opType) {
        return ( (opType & 0x10000000) ==
                0x10000000);
    }

    public static boolean isBinaryOperator(int opType) {
        // Shared with isBinaryLogicOperator and isBinaryBooleanOperator; comparison codes (0x213…)
        // and CARTESTIAN, JOIN and UNION (0x28…) set this bit, but AND (0x81500002) does not, so
        // isBinaryLogicOperator(AND) is false.
        return ( (opType & 0x20000000) ==
                0x20000000);
    }

    public static boolean isBinaryConditionOperator(int opType) {
        // The extra 0x300000 check lets EQUALS (0x21300010) pass while JOIN (0x28000800), which
        // has only the binary bit, fails.
        return ( ( (opType & 0x20000000) ==
                   0x20000000) &&
                 ( (opType & 0x300000) ==
                  0x300000));
    }

    public static boolean isBinaryLogicOperator(int opType) {
        return ( (opType & 0x20000000) ==
                0x20000000);
    }

    public static boolean isBinaryBooleanOperator(int opType) {
        return ( (opType & 0x20000000) ==
                0x20000000);
    }

    public static boolean isTernaryOperator(int opType) {
        // All three ternary tests share this mask; BETWEEN (0x41300001) and NOT_BETWEEN pass.
        return ( (opType & 0x40000000) ==
                0x40000000);
    }

    public static boolean isTernaryConditonOperator(int opType) {
        return ( (opType & 0x40000000) ==
                0x40000000);
    }

    public static boolean isTernaryBooleanOperator(int opType) {
        return ( (opType & 0x40000000) ==
                0x40000000);
    }

    public static boolean isMultiLogicOperator(int opType) {
        // 0x80000000 is the int sign bit, so this is true for every negative code; AND
        // (-2125463550) and OR are negative and pass.
        return ( (opType & 0x80000000) ==
                0x80000000);
    }

    public static boolean isConditionOperator(int opType) {
        // Needs both 0x200000 and 0x100000: EQUALS passes, while NOT (0x11500001) has 0x100000
        // without 0x200000 and fails.
        return ( (opType & 0x300000) ==
                0x300000);
    }

    public static boolean isSortOperator(int opType) {
        // SORT_OPERATOR is 0x12000001, a different code from the relation SORT (0x18000002) tested
        // by isRelationSort.
        return ( (opType & OperatorTypes.SORT_OPERATOR) ==
                OperatorTypes.SORT_OPERATOR);
    }

    public static boolean isReferenceOperator(int opType) {
        // Every condition code (0x300000 group) sets 0x200000, so this passes wherever
        // isConditionOperator does.
        return ( (opType & 0x200000) ==
                0x200000);
    }

    public static boolean isAggregationOperator(int opType) {
        // Same bit as OperatorTypes.UNCHECKED_OPERTAOR (1 << 23 = 0x800000).
        return ( (opType & 0x800000) ==
                0x800000);
    }

    public static boolean isGroupOperator(int opType) {
        return ( (opType & 0x1000000) ==
                0x1000000);

    }

    public static boolean isSetOperator(int opType) {
        return ( (opType & 0x2000000) ==
                0x2000000);
    }

    /**
     * IN is 0x21300001; NOT_IN (0x21300002) lacks its low bit and ISNULL (0x11300001) lacks
     * 0x20000000, so both fail.
     */
    public static boolean isIn(int opType) {
        return ( (opType & OperatorTypes.IN) ==
                OperatorTypes.IN);

    }

    public static boolean isNotIn(int opType) {
        return ( (opType & OperatorTypes.NOT_IN) ==
                OperatorTypes.NOT_IN);
    }

    public static boolean isLike(int opType) {
        return ( (opType & OperatorTypes.LIKE) ==
                OperatorTypes.LIKE);

    }

    public static boolean isNotLike(int opType) {
        return ( (opType & OperatorTypes.NOT_LIKE) ==
                OperatorTypes.NOT_LIKE);

    }

    public static boolean isBetween(int opType) {
        return ( (opType & OperatorTypes.BETWEEN) ==
                OperatorTypes.BETWEEN);

    }

    public static boolean isNotBetween(int opType) {
        return ( (opType & OperatorTypes.NOT_BETWEEN) ==
                OperatorTypes.NOT_BETWEEN);
    }

    public static boolean isTopNOperator(int opType) {
        return ( (opType & OperatorTypes.TOPN_OPERATOR) ==
                OperatorTypes.TOPN_OPERATOR);
    }

    public static boolean isAnd(int opType) {
        return ( (opType & OperatorTypes.AND) ==
                OperatorTypes.AND);

    }

    public static boolean isOr(int opType) {
        return ( (opType & OperatorTypes.OR) ==
                OperatorTypes.OR);

    }

    public static boolean isNot(int opType) {
        // NOT is 0x11500001; AND (0x81500002) shares only 0x01500000 with it and fails.
        return ( (opType & OperatorTypes.NOT) == OperatorTypes.NOT);

    }

    /**
     * 判断是否为is Null Op
     * @param opType int
     * @return boolean
     */
    public static boolean isNull(int opType) {
        // ISNULL is 0x11300001; NOT (0x11500001) masks to 0x11100001 and fails.
        return ( (opType & OperatorTypes.ISNULL) == OperatorTypes.ISNULL);

    }

    /**
     * 判断是否为is not Null Op
     * @param opType int
     * @return boolean
     */
    public static boolean isNotNull(int opType) {
        return ( (opType & OperatorTypes.NOT_ISNULL) ==
                OperatorTypes.NOT_ISNULL);
    }

    public static boolean isEquals(int opType) {
        return ( (opType & OperatorTypes.EQUALS) ==
                OperatorTypes.EQUALS);
    }

    public static boolean isNotEquals(int opType) {
        return ( (opType & OperatorTypes.NOT_EQUALS) ==
                OperatorTypes.NOT_EQUALS);
    }

    public static boolean isLessThan(int opType) {
        return ( (opType & OperatorTypes.LESS_THAN) ==
                OperatorTypes.LESS_THAN);
    }

    public static boolean isLessThanEquals(int opType) {
        return ( (opType & OperatorTypes.LESS_THAN_EQUALS) ==
                OperatorTypes.LESS_THAN_EQUALS);
    }

    public static boolean isMoreThan(int opType) {
        return ( (opType & OperatorTypes.MORE_THAN) ==
                OperatorTypes.MORE_THAN);
    }

    public static boolean isMoreThanEquals(int opType) {
        return ( (opType & OperatorTypes.MORE_THAN_EUQALS) ==
                OperatorTypes.MORE_THAN_EUQALS);
    }

    /**
     * The result of StringTools.trimBlankSpace is compared with equalsIgnoreCase against the op
     * symbols, so a name equal to "like" in any case gives LikeImpl, "not in" never matches opNOT
     * ("Not"), and "==" and "<>" are accepted as aliases for "=" and "!=".
     */
    public static ITupleOperator createOPerator(String opName) throws
            ConditionException {

        String newOpName = StringTools.trimBlankSpace(opName);
        if (OperatorTypes.opAND.equalsIgnoreCase(newOpName))
            return new AndImpl();
        else if (OperatorTypes.opBETWEEN.equalsIgnoreCase(newOpName))
            return new BetweenImpl();
        else if (OperatorTypes.opEQUALS.equalsIgnoreCase(newOpName) || "==".equalsIgnoreCase(newOpName))
            return new EqualsImpl();
        else if (OperatorTypes.opIN.equalsIgnoreCase(newOpName))
            return new InImpl();
        else if (OperatorTypes.opISNULL.equalsIgnoreCase(newOpName))
            return new IsNullImpl();
        else if (OperatorTypes.opLESS_THAN.equalsIgnoreCase(newOpName))
            return new LessThanImpl();
        else if (OperatorTypes.opLESS_THAN_EQUALS.equalsIgnoreCase(newOpName))
            return new LessThanEqualsImpl();
        else if (OperatorTypes.opLIKE.equalsIgnoreCase(newOpName))
            return new LikeImpl();
        else if (OperatorTypes.opMORE_THAN.equalsIgnoreCase(newOpName))
            return new MoreThanImpl();
        else if (OperatorTypes.opMORE_THAN_EQUALS.equalsIgnoreCase(newOpName))
            return new MoreThanEqualsImpl();
        else if (OperatorTypes.opNOT.equalsIgnoreCase(newOpName))
            return new NotImpl();
        else if (OperatorTypes.opNOT_BETWEEN.equalsIgnoreCase(newOpName))
            return new NotBetweenImpl();
        else if (OperatorTypes.opNOT_EQUALS.equalsIgnoreCase(newOpName) || "<>".equalsIgnoreCase(newOpName))
            return new NotEqualsImpl();
        else if (OperatorTypes.opNOT_IN.equalsIgnoreCase(newOpName))
            return new NotInImpl();
        else if (OperatorTypes.opNOT_ISNULL.equalsIgnoreCase(newOpName))
            return new IsNotNullImpl();
        else if (OperatorTypes.opNOT_LIKE.equalsIgnoreCase(newOpName))
            return new NotLikeImpl();
        else if (OperatorTypes.opOR.equalsIgnoreCase(newOpName))
            return new OrImpl();
        else {
            // Any unmatched name ends here, including a display name such as "EQUALS" that has no
            // symbol match, with an unchecked RuntimeException carrying no message rather than the
            // declared ConditionException.
            throw new RuntimeException();
        }
    }

}
