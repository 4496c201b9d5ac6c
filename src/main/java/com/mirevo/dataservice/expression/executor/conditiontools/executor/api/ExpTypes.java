/*
 * Packs each expression kind into one int. Bits 12 to 31 mark families such as boolean, logic,
 * single, binary, ternary, condition, set and reference, and bits 0 to 9 tell members of a family
 * apart. Operator constants OR several family bits together with a small code. Each static
 * predicate masks for its family bits, so one value answers several questions at once; EQUALS, for
 * example, passes isBooleanEXP, isBinaryEXP and isConditionEXP. MULTI_EXPRESSION and
 * CALCULATE_EXPRESSION share bit 31, which is the int sign bit, so every value that carries it is
 * negative.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

/**
 * This is a class define ExpressionTypes group by type & group by style
 */
public class ExpTypes {

    /* boolean expression type master id 12 */
    public static final int BOOLEAN_EXPRESSION = 1 << 12;

    /* logic expression type master id 13 */
    public static final int LOGIC_EXPRESSION   = 1 << 13;

    /* single expression type master id 14 */
    public static final int SINGLE_EXPRESSION  = 1 << 14;

    /* binary expression type master id 15 */
    public static final int BINARY_EXPRESSION  = 1 << 15;

    /* ternary expression type master id 16 */
    public static final int TERNARY_EXPRESSION = 1 << 16;

    /* multi expression type master id 31 */
    public static final int MULTI_EXPRESSION   = 1 << 31;

    /* extend expression id 17 */
    public static final int EXTEND_EXPRESSION = 1 << 17;

    /* condition expression id 18 */
    public static final int CONDITION_EXPRESSION = 1 << 18;

    /* local relate expression id 19 */
    public static final int LOCALRELATION_EXPRESSION = 1 << 19;

    /* sort expression id 20 */
    public static final int SORT_EXPRESSION = 1 << 20;

    /* reference expression id 21 */
    public static final int REFERENCE_EXPRESSION = 1 << 21;

    /* variable expression id 22 */
    public static final int VARIABLE_EXPRESSION = 1 << 22;

    /* aggregation expression id 8388608 */
    public static final int AGGREGATION_EXPRESSION = 1 << 23;

    /* group expression id 16777216 */
    public static final int GROUP_EXPRESSION = 1 << 24;

    /* information expression id */
    public static final int INFOMATION_EXPRESSION = 1 << 25;

    /* project expression id */
    public static final int PROJECT_EXPRESSION = 1 << 26;

    /* set expression id */
    public static final int SET_EXPRESSION = 1 << 27;

    /* selection expression id*/
    public static final int SELECTION_EXPRESSION = 1 << 28;

    /* data description expression id*/
    public static final int DATA_DESCRIPTION_EXPRESSION = 1 << 29;

    /* special expression id 30 for vector type */
    public static final int Variable_List_EXPRESSION = 1 << 30;

    /* calculate expression type master id 31 */
    public static final int CALCULATE_EXPRESSION = 1 << 31;

    /**
     * Carries bits 31 and 21, so isCalculateEXP, isMultiEXP and isReferenceEXP all return true for
     * it. Its value is negative because bit 31 is set.
     */
    public static final int CALCULATE_REF_EXP    = 1 << 31 | 1 << 21;

    /**
     * A two-bit mask made of the calculate bit 31 and the single bit 14.
     */
    public static final int SPECIAL_FUNC         = 1 << 31 | 1 << 14;

    /* expression type */

    public static final int NOT          = 1 << 12 | 1 << 14 | 1 << 13;   // 28672;

    /**
     * Sets the logic bit, the multi bit and code 1; OR differs only in using code 2. Both
     * therefore pass isMultiLogicEXP, and because bit 31 is also the calculate bit, both pass
     * isCalculateEXP as well.
     */
    public static final int AND          = 1 << 31 | 1 << 12 | 1 << 13 | 1;

    public static final int OR           = 1 << 31 | 1 << 12 | 1 << 13 | 2;

    /**
     * Condition operators combine bit 18, bit 12 and one arity bit (15 for binary, 16 for ternary,
     * 14 for single) with a code from 10 to 23. As written, no two codes repeat, so the low ten
     * bits alone separate them. Example: 262144 + 32768 + 4096 + 8 + 2 = 299018.
     */
    public static final int MORE_THAN    = 1 << 18 | 1 << 15 | 1 << 12 | 8 | 2;  // 299018;

    /**
     * Has the same bits as MORE_THAN plus 1, and the less-than pair follows the same pattern:
     * LESSTHAN has code 18 and LESSTHANEQUALS has code 19.
     */
    public static final int MORE_THAN_EUQALS   = 1 << 18 | 1 << 15 | 1 << 12 | 8 | 2 | 1;  // 299019;

    public static final int EQUALS       = 1 << 18 | 1 << 15 | 1 << 12 | 8 | 4;  // 299020;

    public static final int LIKE         = 1 << 18 | 1 << 15 | 1 << 12 | 8 | 4 | 1;  // 299021;

    public static final int NOT_LIKE     = 1 << 18 | 1 << 15 | 1 << 12 | 16 | 4 | 2 | 1;  // 299031;

    public static final int IN           = 1 << 18 | 1 << 15 | 1 << 12 | 8 | 4 | 2;  // 299022;

    public static final int NOT_IN       = 1 << 18 | 1 << 15 | 1 << 12 | 16 | 4 | 1; // 299029;

    /**
     * Uses the ternary bit 16 instead of 15, so isTernaryEXP holds and isBinaryEXP does not.
     * NOT_BETWEEN is built the same way.
     */
    public static final int BETWEEN      = 1 << 18 | 1 << 16 | 1 << 12 | 8 | 4 | 2 | 1;  // 331791;

    public static final int NOT_BETWEEN  = 1 << 18 | 1 << 16 | 1 << 12 | 16 | 4 | 2;  // 331798;

    /**
     * Uses the single bit 14, so the two null tests pass isSingleEXP and isConditionEXP but fail
     * isBinaryEXP.
     */
    public static final int ISNULL       = 1 << 18 | 1 << 14 | 1 << 12 | 16;  // 282640;

    public static final int ISNOTNULL    = 1 << 18 | 1 << 14 | 1 << 12 | 16 | 1;  // 282641;

    public static int LESSTHAN           = 1 << 18 | 1 << 15 | 1 << 12 | 16 | 2;  // 299026;

    public static int LESSTHANEQUALS     = 1 << 18 | 1 << 15 | 1 << 12 | 16 | 2 | 1;  // 299027;

    public static int NOTEQUALS          = 1 << 18 | 1 << 15 | 1 << 12 | 16 | 4;  // 299028;

    /**
     * Relational operators share bits 19 and 15 and carry codes from 100 to 133. They have neither
     * bit 18 nor bit 12, so they fail isConditionEXP and isBooleanEXP but pass isBinaryEXP. UNION
     * is 524288 + 32768 + 100 = 557156.
     */
    public static final int UNION        = 1 << 19 | 1 << 15 | 64 | 32 | 4;

    public static final int APPEND       = 1 << 19 | 1 << 15 | 64 | 32 | 4 | 1;

    public static final int THETA_JOIN     = 1 << 19 | 1 << 15 | 64 | 32 | 8 | 4 | 2;

    /**
     * The three outer joins share the code base 120 (64 + 32 + 16 + 8) and add 0, 1 or 2 for left,
     * right and full.
     */
    public static final int LEFT_OUTER_JOIN      = 1 << 19 | 1 << 15 | 64 | 32 | 16 | 8;

    public static final int RIGHT_OUTER_JOIN     = 1 << 19 | 1 << 15 | 64 | 32 | 16 | 8 | 1;

    public static final int FULL_OUTER_JOIN     = 1 << 19 | 1 << 15 | 64 | 32 | 16 | 8 | 2;

    /**
     * From here the codes use a base of 128 instead of 96, giving 130 to 133 for the four
     * remaining operators.
     */
    public static final int NATURAL_JOIN        = 1 << 19 | 1 << 15 | 128 | 2;

    public static final int INTERSECTION        = 1 << 19 | 1 << 15 | 128 | 2 | 1;

    public static final int DIFFERENCE          = 1 << 19 | 1 << 15 | 128 | 4;

    public static final int CARTESIAN           = 1 << 19 | 1 << 15 | 128 | 4 | 1;

    /**
     * Sets the set bit 27 and the single bit 14, so isSetEXP and isSingleEXP both hold. The code
     * is 200, and TOP_PERCENT adds 1 to it.
     */
    public static final int TOP_N               = 1 << 27 | 1 << 14 | 128 | 64 | 8;

    public static final int TOP_PERCENT         = 1 << 27 | 1 << 14 | 128 | 64 | 8 | 1;

    /**
     * Bits 22 and 21 make both isVariable and isReferenceEXP true. PARAMETER differs from
     * REFERENCE only by the low 1.
     */
    public static final int REFERENCE           = 1 << 22 | 1 << 21 | 256 | 32 | 8 | 4;

    public static final int PARAMETER           = 1 << 22 | 1 << 21 | 256 | 32 | 8 | 4 | 1;

    /**
     * Has bit 22 but not bit 21, so it counts as a variable but not as a reference.
     */
    public static final int CONSTANT            = 1 << 22 | 256 | 128 | 16;

    /**
     * Takes CONSTANT's bits, adds 1 and adds bit 30, so isVariableListExp and isVariable both
     * hold.
     */
    public static final int VARIABLE_NODE_SET   = 1 << 30 | 1 << 22 | 256 | 128 | 16 | 1;

    /**
     * Aggregates share bit 23 and a base of 496 (256 + 128 + 64 + 32 + 16). The bottom four bits
     * run from 4 for SUMMARY up to 13 for PSTD, with one value for each aggregate.
     */
    public static final int SUMMARY             = 1 << 23 | 256 | 128 | 64 | 32 | 16 | 4;

    public static final int COUNT               = 1 << 23 | 256 | 128 | 64 | 32 | 16 | 4 | 1;

    public static final int DISTINCT_COUNT      = 1 << 23 | 256 | 128 | 64 | 32 | 16 | 4 | 2;

    public static final int AVERAGE             = 1 << 23 | 256 | 128 | 64 | 32 | 16 | 4 | 2 | 1;

    public static final int MIN                 = 1 << 23 | 256 | 128 | 64 | 32 | 16 | 8;

    public static final int MAX                 = 1 << 23 | 256 | 128 | 64 | 32 | 16 | 8 | 1;

    public static final int VAR                 = 1 << 23 | 256 | 128 | 64 | 32 | 16 | 8 | 2;

    public static final int PVAR                = 1 << 23 | 256 | 128 | 64 | 32 | 16 | 8 | 2 | 1;

    public static final int STD                 = 1 << 23 | 256 | 128 | 64 | 32 | 16 | 8 | 4;

    public static final int PSTD                = 1 << 23 | 256 | 128 | 64 | 32 | 16 | 8 | 4 | 1;

    /**
     * Carries the set, sort and single bits (27, 20 and 14), so isSetEXP, isSortEXP and
     * isSingleEXP are all true for it.
     */
    public static final int SORT                = 1 << 27 | 1 << 20 | 1 << 14 | 512 | 64 | 16 | 8 | 2;

    /**
     * Combines the group bit 24 with the single bit 14, so both isGroupEXP and isSingleEXP hold.
     */
    public static final int GROUP               = 1 << 24 | 1 << 14 | 512 | 128 | 32 | 16 | 8 | 4;

    /**
     * Information values share bit 25 and the code 800 (512 + 256 + 32), and add 0, 1 or 2.
     */
    public static final int TOP_INFOMATION      = 1 << 25 | 512 | 256 | 32;

    public static final int SORT_INFORMATION_COLLECTION = 1 << 25 | 512 | 256 | 32 | 1;

    public static final int SORT_INFORMATION            = 1 << 25 | 512 | 256 | 32 | 2;

    /**
     * Carries the project bit 26 and the extend bit 17 but not the single bit 14, which EXTEND and
     * PROJECT each have.
     */
    public static final int EXTEND_PROJECT       = 1 << 26 | 1 << 17 | 512 | 256 | 128 | 4;

    public static final int EXTEND               = 1 << 17 | 1 << 14 | 512 | 256 | 128 | 4 | 1;

    public static final int PROJECT              = 1 << 26 | 1 << 14 | 512 | 256 | 128 | 4 | 2;

    /**
     * Bit 29 marks data descriptions. No predicate here tests that bit, so these two are told
     * apart only by their low bits, 910 versus 911.
     */
    public static final int DS_XML_EXPRESSION  = 1 << 29 | 512 | 256 | 128 | 8 | 4 | 2;

    public static final int DS_RDB_EXPRESSION  = 1 << 29 | 512 | 256 | 128 | 8 | 4 | 2 | 1;

    /**
     * Has bit 14 plus a code but not SELECTION_EXPRESSION's bit 28. Among the predicates, only the
     * three bit-14 tests accept it.
     */
    public static final int SELECT               = 1 << 14 | 512 | 256 | 128 | 16 | 8;

    /* boolean expression type mast id 12 */
    public static boolean isBooleanEXP( int expType ) {
        // Masking and then comparing with the flag checks that every bit of the flag is present.
        // An expType of zero fails every test of this form.
        return ( expType & BOOLEAN_EXPRESSION ) == BOOLEAN_EXPRESSION;
    }

    /* logic expression type master id 13 */
    public static boolean isLogicEXP( int expType ) {
        return ( expType & LOGIC_EXPRESSION ) == LOGIC_EXPRESSION;
    }

    /* single expression type master id 14 */
    public static boolean isSingleEXP( int expType ) {
        return ( expType & SINGLE_EXPRESSION ) == SINGLE_EXPRESSION;
    }

    /* single condition expression type master id 14 */
    public static boolean isSingleConditionEXP( int expType ) {
        // isSingleEXP, this method and isSingleLogicEXP all test bit 14 and nothing else, so the
        // three agree on every input.
        return ( expType & SINGLE_EXPRESSION ) == SINGLE_EXPRESSION;
    }

    /* single logic expression type master id 14 */
    public static boolean isSingleLogicEXP( int expType ) {
        return ( expType & SINGLE_EXPRESSION ) == SINGLE_EXPRESSION;
    }

    /* binary expression type master id 15 */
    public static boolean isBinaryEXP( int expType ) {
        return ( expType & BINARY_EXPRESSION ) == BINARY_EXPRESSION;
    }

    /* multi expression type master id 31 */
    public static boolean isMultiEXP( int expType ) {
        // The mask here is Integer.MIN_VALUE. The == comparison is what makes the test work,
        // because the masked result is negative, not greater than zero, whenever bit 31 is set.
        return ( expType & MULTI_EXPRESSION ) == MULTI_EXPRESSION;
    }

    /* binary condition expression type master id 15 */
    public static boolean isBinaryConditionEXP( int expType ) {
        // Uses the same test as isBinaryEXP, and isBinaryLogicEXP repeats it, so all three agree
        // on every input.
        return ( expType & BINARY_EXPRESSION ) == BINARY_EXPRESSION;
    }

    /* binary logic expression type master id 15 */
    public static boolean isBinaryLogicEXP( int expType ) {
        return ( expType & BINARY_EXPRESSION ) == BINARY_EXPRESSION;
    }

    /* multi logic expression type master id 13 and 31  */
    public static boolean isMultiLogicEXP( int expType ) {
        // Example: AND sets bits 13 and 31, so both checks pass. NOT sets bit 13 but not bit 31,
        // so it fails.
        return isLogicEXP( expType ) && isMultiEXP( expType );
    }

    /* ternary expression type master id 16 */
    public static boolean isTernaryEXP( int expType ) {
        return ( expType & TERNARY_EXPRESSION ) == TERNARY_EXPRESSION;
    }

    /* ternary condition expression type master id 16 */
    public static boolean isTernaryConditonEXP( int expType ) {
        // Uses the same test as isTernaryEXP. BETWEEN and NOT_BETWEEN pass it.
        return ( expType & TERNARY_EXPRESSION ) == TERNARY_EXPRESSION;
    }

    /* condition expression type id 18 */
    public static boolean isConditionEXP( int expType ) {
        // Every comparison constant above passes this test. The relational, set, sort and
        // aggregate constants lack bit 18 and fail it.
        return ( expType & CONDITION_EXPRESSION) == CONDITION_EXPRESSION;
    }

    /* sort expression type id 20 */
    public static boolean isSortEXP( int expType ) {
        return ( expType & SORT_EXPRESSION ) == SORT_EXPRESSION;
    }

    /* reference expression id 21 */
    public static boolean isReferenceEXP( int expType ) {
        return ( expType & REFERENCE_EXPRESSION ) == REFERENCE_EXPRESSION;
    }

    /* variable list id 30 */
    public static boolean isVariableListExp( int expType ) {
        // Bit 30 is the highest bit below the sign bit. Among the constants here, only
        // VARIABLE_NODE_SET carries it.
        return ( expType & Variable_List_EXPRESSION ) == Variable_List_EXPRESSION;
    }

    /* variable id 22 */
    public static boolean isVariable( int expType ) {
        return ( expType & VARIABLE_EXPRESSION ) == VARIABLE_EXPRESSION;
    }

    /* aggregation expression id 8388608 */
    public static boolean isAggregationEXP( int expType ) {
        return ( expType & AGGREGATION_EXPRESSION ) == AGGREGATION_EXPRESSION;
    }

    /* group expression id 16777216 */
    public static boolean isGroupEXP( int expType ) {
        return ( expType & GROUP_EXPRESSION ) == GROUP_EXPRESSION;
    }

    /* information expression id 33554432 */
    public static boolean isInformationEXP( int expType ) {
        return ( expType & INFOMATION_EXPRESSION ) == INFOMATION_EXPRESSION;
    }

    /* join expression, never recognized */
    public boolean isJoinEXPRESSION( int expType ) {
        // Unlike every other predicate here, this is an instance method, so calling it needs an
        // ExpTypes object.
        return false;
    }

    /* set expression id 27 */
    public static boolean isSetEXP( int expType ) {
        return ( expType & SET_EXPRESSION ) == SET_EXPRESSION;
    }

    /* calculate expression type master id 31 */
    public static boolean isCalculateEXP( int expType ) {
        // Tests the same bit as isMultiEXP, so the two agree on every input; for example, AND and
        // CALCULATE_REF_EXP pass both.
        return ( expType & CALCULATE_EXPRESSION ) == CALCULATE_EXPRESSION;
    }

    /**
     * The equality check demands both bits of SPECIAL_FUNC. CALCULATE_REF_EXP (bits 31 and 21)
     * fails it, and so does NOT, which has bit 14 but not bit 31.
     */
    public static boolean isSpecFuncEXP( int expType ) {
        return ( expType & SPECIAL_FUNC ) == SPECIAL_FUNC;
    }
}
