/*
 * Static helpers over report filter expression trees, whose node kind is read from bit flags in
 * getType(): a family of predicates tests those masks, and the tree walkers dispatch on them
 * before casting to concrete node classes. Resource extraction walks a tree and files formula
 * names, field names and parameter values into four lists indexed by the RES_/REF_ constants,
 * keeping each name once per list. simplifyLogicExpression flattens nested logic nodes that share
 * an operator into multi-operand nodes and drops operands that isEquals finds structurally equal.
 * The file also collects variable leaves, renders a tree as prefixed text, and converts a filter
 * through a lazily created CvJetExpression.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.filter.caculate.JetBinaryCaculateExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.caculate.JetSingleCaculateExpression;
import jet.report.filter.caculate.JetTripleCaculateExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.report.filter.set.JetSetExpression;
import jet.report.filter.set.JetSortExpression;
import jet.report.filter.set.JetSortInfo;
import jet.report.filter.set.JetTopNSortExpression;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.report.filter.tuple.JetBooleanExpression;
import jet.report.filter.tuple.JetLogicExpression;
import jet.report.filter.tuple.JetMultiLogicExpression;
import jet.report.filter.tuple.JetSingleConditionExpression;
import jet.report.filter.tuple.JetSingleLogicExpression;
import jet.report.filter.tuple.JetTripleConditionExpression;
import jet.report.filter.tuple.JetTupleExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetParameterExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.filter.variable.JetVariableExpression;
import jet.report.filter.variable.JetVariableListExpression;

/**
 * Every member is static; the only mutable shared fields are the initialization counter and the
 * lazily created converter.
 */
public class JetFilterExpressionToolKit {
    
    /**
     * Running counter used while the class initializes: each RES_/REF_ constant below takes its
     * current value and then bumps it, so the four constants get 0, 1, 2 and 3 in declaration
     * order and the counter ends at 4. That final value sizes the list array built in
     * getFilterGroupedResourceListDetail, so a new category declared the same way grows the array
     * with it.
     */
    private static int RESOURCE_TYPE_COUNT = 0;
    public static final int RES_FORMULA = RESOURCE_TYPE_COUNT++; // 公式
    public static final int RES_DBFIELD = RESOURCE_TYPE_COUNT++; // 数据字段引用
    public static final int RES_PARAMETER = RESOURCE_TYPE_COUNT++; // 参数
    public static final int REF_DBFIELD_QUALIFED = RESOURCE_TYPE_COUNT++; //带有流标识的数据字段引用
    /**
     * Shared converter for convertToIExpression, left null until the first non-null filter is
     * converted; volatile so a converter written by one thread is visible to others.
     */
    private static volatile CvJetExpression converter = null;
    
    
    /**
     * 提取Filter中的resource，将同类型的resource放入同一个list中。
     */
    public static List[] getFilterGroupedResourceListDetail(JetFilterExpression filter) {
        
        // One Vector per resource category, indexed by RES_FORMULA, RES_DBFIELD, RES_PARAMETER and
        // REF_DBFIELD_QUALIFED; all four exist even when filter is null, so callers then receive
        // four empty lists rather than null. Example: a filter that references the unqualified
        // field "x" twice and holds a parameter whose value vector contains "p" yields RES_DBFIELD
        // = ["x"] and RES_PARAMETER = ["p"].
        Vector[] reslist = new Vector[RESOURCE_TYPE_COUNT];
        for (int i = 0; i < RESOURCE_TYPE_COUNT; i++) {
            reslist[i] = new Vector();
            
        }
        if (filter != null) {
            contains(reslist, filter);
        }
        return reslist;
    }

    /**
     * Adds the resources found in expression to caller-supplied lists, which must be indexed like
     * the RES_/REF_ constants and hold at least RESOURCE_TYPE_COUNT entries. The walk is
     * recursive: inner nodes only recurse into their children, and only variable leaves write
     * names through addUnique, so calling it for several filters on the same lists accumulates a
     * union without duplicates. A null expression or null child is skipped. Synchronized on the
     * class, as are contains and addUnique, so two walks through these methods do not interleave.
     */
    public static synchronized void addResourceList(List[] filterResources, JetFilterExpression expression) {

        if (expression == null) {
            return;
        }

        // Calculation nodes: the exact type picks the arity and hence the cast, with 278528
        // handled as the binary class, 147456 as the single class and 540672 as the triple class;
        // a type with the calculation bit but none of these codes contributes nothing.
        if (isCaculateFilter(expression)) {
            int type = expression.getType();

            if (type == 278528) {
                addResourceList(filterResources, ((JetBinaryCaculateExpression) expression).getExpression1());
                addResourceList(filterResources, ((JetBinaryCaculateExpression) expression).getExpression2());
            } else if (type == 147456) {
                addResourceList(filterResources, ((JetSingleCaculateExpression) expression).getExpression());
            } else if (type == 540672) {
                addResourceList(filterResources, ((JetTripleCaculateExpression) expression).getExpression1());
                addResourceList(filterResources, ((JetTripleCaculateExpression) expression).getExpression2());
                addResourceList(filterResources, ((JetTripleCaculateExpression) expression).getExpression3());
            }

        } else if (isSetFilter(expression)) {
            int type = expression.getType();

            // Set nodes: a sort node contributes both its operand and the reference of each sort
            // entry, so a field used only for ordering is still collected; a top-N node
            // contributes only its operand.
            if (type == 139265) {
                addResourceList(filterResources, ((JetSortExpression) expression).getExpression());
                Vector sortInfoList = ((JetSortExpression) expression).getSortInfoList();
                for (int i = 0, count = sortInfoList.size(); i < count; i++) {
                    addResourceList(filterResources, ((JetSortInfo) sortInfoList.get(i)).getReference());
                }

            } else if (type == 139266) {
                addResourceList(filterResources, ((JetTopNSortExpression) expression).getExpression());
            }

        } else if (isTupleFilter(expression)) {

            // Tuple nodes are walked only when they carry the boolean bits; condition nodes are
            // tested before logic nodes, and both dispatch on exact type to their one, two or
            // three operands, while the multi-operand logic type 3149825 recurses over its whole
            // array.
            if (isTupleBoolanFilter(expression)) {
                if (isTupleConditionFilter(expression)) {
                    int type = expression.getType();

                    if (type == 1314818) {
                        addResourceList(filterResources, ((JetBinaryConditionExpression) expression).getExpression1());
                        addResourceList(filterResources, ((JetBinaryConditionExpression) expression).getExpression2());
                    } else if (type == 1183746) {
                        addResourceList(filterResources, ((JetSingleConditionExpression) expression).getExpression());
                    } else if (type == 1576962) {
                        addResourceList(filterResources, ((JetTripleConditionExpression) expression).getExpression1());
                        addResourceList(filterResources, ((JetTripleConditionExpression) expression).getExpression2());
                        addResourceList(filterResources, ((JetTripleConditionExpression) expression).getExpression3());
                    }
                } else if (isLogicFilter(expression)) {
                    int type = expression.getType();
                    if (type == 1314817) {
                        addResourceList(filterResources, ((JetBinaryLogicExpression) expression).getExpression1());
                        addResourceList(filterResources, ((JetBinaryLogicExpression) expression).getExpression2());
                    } else if (type == 1183745) {
                        addResourceList(filterResources, ((JetSingleLogicExpression) expression).getExpression());
                    } else if (type == 3149825) {
                        JetFilterExpression[] expressions = ((JetMultiLogicExpression) expression).getExpressions();
                        for (int i = 0; i < expressions.length; i++) {
                            addResourceList(filterResources, expressions[i]);
                        }
                    }
                }
            }

        } else if (isVariableFilter(expression)) {
            int type = expression.getType();
            // Variable leaves are where resources come from: constants add nothing, formula types
            // 32772 and 33024 add the formula name, a parameter adds each entry of its value
            // vector, references 32769 and 32832 add their attribute name, and a variable list
            // recurses into its items. Any other variable type, such as 32896 or 32800, adds
            // nothing here.
            if (type == 32770) {
                // 常量不含资源
            } else if (type == 32772) {
                addUnique(filterResources[RES_FORMULA], ((JetFormulaExpression) expression).getFormulaName());

            } else if (type == 33024) {
                addUnique(filterResources[RES_FORMULA], ((JetFormulaExpression) expression).getFormulaName());
            } else if (type == 32776) {
                // Each value entry is cast to String, so the value vector must hold strings; a
                // null entry is dropped by addUnique.
                Vector paraValue = ((JetParameterExpression) expression).getParaValue();
                for (int index = 0; index < paraValue.size(); index++) {
                    addUnique(filterResources[RES_PARAMETER], (String) paraValue.get(index));
                }
            } else if (type == 32769) {
                JetReferenceExpression refExp = (JetReferenceExpression) expression;
                String fldname = refExp.getAtrributeName();
                // The qualify flag alone picks the bucket, so one attribute name can land in both
                // RES_DBFIELD and REF_DBFIELD_QUALIFED if it is referenced both ways.
                if (refExp.isQualifyName()) {
                    addUnique(filterResources[REF_DBFIELD_QUALIFED], fldname);
                } else {
                    addUnique(filterResources[RES_DBFIELD], fldname);
                }
            } else if (type == 32832) {

                JetReferenceExpression refExp = (JetReferenceExpression) expression;
                String fldname = refExp.getAtrributeName();
                if (refExp.isQualifyName()) {
                    // 增加限定后的字段
                    addUnique(filterResources[REF_DBFIELD_QUALIFED], fldname);
                } else {
                    addUnique(filterResources[RES_DBFIELD], fldname);
                }
            } else if (type == 32784) {
                // List items go through the same dispatch as any other expression, so references,
                // formulas or nested lists inside a list are collected too.
                for (int i = 0, n = ((JetVariableListExpression) expression).variableListSize(); i < n; i++) {
                    JetFilterExpression exp = ((JetVariableListExpression) expression).getVariableListItem(i);
                    addResourceList(filterResources, exp);
                }
            }

        } else if (isMultiFilter(expression)) {
            if (expression.getType() == 3149825) {
                JetFilterExpression[] expressions = ((JetMultiLogicExpression) expression).getExpressions();

                for (int i = 0; i < expressions.length; i++) {
                    addResourceList(filterResources, expressions[i]);
                }
            }

        }
    }

    /**
     * Appends s only when it is non-null and not already present, using List.contains and
     * therefore String.equals; the list keeps first-seen order. Example: adding "a", "b", "a"
     * leaves ["a", "b"].
     */
    private static synchronized void addUnique(List lst, String s) {
        if (s == null) {
            return;
        }
        if (!lst.contains(s)) {
            lst.add(s);
        }
    }

    /**
     * Each predicate below ANDs getType() with a mask and requires every mask bit to be set, so
     * one expression can satisfy several predicates at once, and expr must be non-null because
     * getType is called directly. Example: for the calculation type 278528 (0x44000) this 0x4000
     * test passes, and isBinaryFilter's 0x40000 test passes as well. Same test as
     * isCalculateFilter.
     */
    public static boolean isCaculateFilter(JetFilterExpression expr) {
        return ((expr.getType() & 0x4000) == 0x4000);
    }

    /**
     * Plain alias of isVariableFilter; addIfAbsent uses it to choose the cast when copying an
     * operand.
     */
    public static boolean isVariable(JetFilterExpression expr) {
        return isVariableFilter(expr);
    }

    /**
     * Same mask as isBooleanFilter; it holds for both condition and logic tuples. Example: 1314817
     * (0x141001) & 0x101000 gives 0x101000, so it passes.
     */
    public static boolean isTupleBoolanFilter(JetFilterExpression expr) {
        return (expr.getType() & 0x101000) == 0x101000;
    }

    /**
     * Same mask as isConditionFilter; the extra 0x2 bit separates conditions from logic. Example:
     * 1314818 (0x141002) passes, while 1314817 (0x141001) & 0x101002 gives 0x101000 and fails.
     */
    public static boolean isTupleConditionFilter(JetFilterExpression expr) {
        return (expr.getType() & 0x101002) == 0x101002;
    }

    public static boolean isVariableFilter(JetFilterExpression expr) {
        return ((expr.getType() & 0x8000) == 0x8000);
    }

    /**
     * Only the 0x1000 bit is tested, so condition, logic and the multi-logic type 3149825
     * (0x301001) all pass.
     */
    public static boolean isTupleFilter(JetFilterExpression expr) {
        return ((expr.getType() & 0x1000) == 0x1000);
    }

    public static boolean isCalculateFilter(JetFilterExpression expr) {
        return ((expr.getType() & 0x4000) == 0x4000);
    }

    public static boolean isSetFilter(JetFilterExpression expr) {
        return ((expr.getType() & 0x2000) == 0x2000);
    }

    /**
     * Arity bits: 0x20000 here, 0x40000 in isBinaryFilter and 0x80000 in isTripleFilter; the
     * combined predicates further down pair one of these with a category test.
     */
    public static boolean isSingleFilter(JetFilterExpression expr) {
        return ((expr.getType() & 0x20000) == 0x20000);
    }

    public static boolean isBinaryFilter(JetFilterExpression expr) {
        return ((expr.getType() & 0x40000) == 0x40000);
    }

    public static boolean isTripleFilter(JetFilterExpression expr) {
        return ((expr.getType() & 0x80000) == 0x80000);
    }

    public static boolean isBooleanFilter(JetFilterExpression expr) {
        return ((expr.getType() & 0x101000) == 0x101000);
    }

    /**
     * Logic test; the 0x1 bit separates logic from condition. Example: 1183745 (0x121001) &
     * 0x101001 equals 0x101001, so a single logic node passes, while 1183746 (0x121002) gives
     * 0x101000 and fails.
     */
    public static boolean isLogicFilter(JetFilterExpression expr) {
        return ((expr.getType() & 0x101001) == 0x101001);
    }

    public static boolean isConditionFilter(JetFilterExpression expr) {
        return ((expr.getType() & 0x101002) == 0x101002);
    }

    /**
     * Combined predicates require both tests to pass. Example: 1183746 (0x121002) passes here
     * because both 0x20000 and 0x101002 are fully set in it.
     */
    public static boolean isSingleConditionFitler(JetFilterExpression expr) {
        return (isSingleFilter(expr) && isConditionFilter(expr));
    }

    public static boolean isBinaryConditionFitler(JetFilterExpression expr) {
        return (isBinaryFilter(expr) && isConditionFilter(expr));
    }

    public static boolean isTripleConditonFilter(JetFilterExpression expr) {
        return (isTripleFilter(expr) && isConditionFilter(expr));
    }

    public static boolean isSingleLogicFilter(JetFilterExpression expr) {
        return (isSingleFilter(expr) && isLogicFilter(expr));
    }

    public static boolean isBinaryLogicFilter(JetFilterExpression expr) {
        return (isBinaryFilter(expr) && isLogicFilter(expr));
    }

    public static boolean isSingleTupleFilter(JetFilterExpression expr) {
        return (isSingleFilter(expr) && isTupleFilter(expr));
    }

    public static boolean isSingleBooleanFilter(JetFilterExpression expr) {
        return (isSingleFilter(expr) && isBooleanFilter(expr));
    }

    public static boolean isBinaryTupleFilter(JetFilterExpression expr) {
        return (isBinaryFilter(expr) && isTupleFilter(expr));
    }

    public static boolean isBinaryBooleanFilter(JetFilterExpression expr) {
        return (isBinaryFilter(expr) && isBooleanFilter(expr));
    }

    public static boolean isTripleTupleFilter(JetFilterExpression expr) {
        return (isTripleFilter(expr) && isTupleFilter(expr));
    }

    public static boolean isTripleBooleanFilter(JetFilterExpression expr) {
        return (isTripleFilter(expr) && isBooleanFilter(expr));
    }

    /**
     * Sort test: 139265 (0x22001) passes; 139266 (0x22002) fails because its 0x1 bit is clear, and
     * passes isTopNFilter instead.
     */
    public static boolean isSortFilter(JetFilterExpression expr) {
        return ((expr.getType() & 0x22001) == 0x22001);
    }

    public static boolean isTopNFilter(JetFilterExpression expr) {
        return ((expr.getType() & 0x22002) == 0x22002);
    }

    public static boolean isSingleCalculateFilter(JetFilterExpression expr) {
        return (isSingleFilter(expr) && isCalculateFilter(expr));
    }

    public static boolean isBinaryCalculateFilter(JetFilterExpression expr) {
        return (isBinaryFilter(expr) && isCalculateFilter(expr));
    }

    public static boolean isTripleCalculateFilter(JetFilterExpression expr) {
        return (isTripleFilter(expr) && isCalculateFilter(expr));
    }

    /**
     * Matches reference type 32769 (0x8001); the other reference types the walkers handle, 32800
     * (0x8020) and 32832 (0x8040), fail this test and are matched by isQueryInfoReferenceFilter
     * and isDataContainerReferenceFilter.
     */
    public static boolean isReferenceFilter(JetFilterExpression expr) {
        return ((expr.getType() & 0x8001) == 0x8001);
    }

    public static boolean isDataContainerReferenceFilter(JetFilterExpression expr) {
        return ((expr.getType() & 0x8040) == 0x8040);
    }

    public static boolean isQueryInfoReferenceFilter(JetFilterExpression expr) {
        return ((expr.getType() & 0x8020) == 0x8020);
    }

    /**
     * Matches constant type 32770 (0x8002), the code the walkers treat as a resource-free
     * constant.
     */
    public static boolean isConstant(JetFilterExpression expr) {
        return ((expr.getType() & 0x8002) == 0x8002);
    }

    /**
     * Matches formula type 32772 (0x8004) but not 33024 (0x8100) or 32896 (0x8080), which
     * isDatacontainerFormula and isQueryInfoFormula test.
     */
    public static boolean isFormula(JetFilterExpression expr) {
        return ((expr.getType() & 0x8004) == 0x8004);

    }

    public static boolean isDatacontainerFormula(JetFilterExpression expr) {
        return ((expr.getType() & 0x8100) == 0x8100);

    }

    public static boolean isQueryInfoFormula(JetFilterExpression expr) {
        return ((expr.getType() & 0x8080) == 0x8080);

    }

    /**
     * Matches 32776 (0x8008); isVariableList below matches 32784 (0x8010); these are the codes the
     * walkers cast to the parameter and list classes.
     */
    public static boolean isParameter(JetFilterExpression expr) {
        return ((expr.getType() & 0x8008) == 0x8008);

    }

    public static boolean isVariableList(JetFilterExpression expr) {
        return ((expr.getType() & 0x8010) == 0x8010);

    }

    /**
     * Delegates to the typed filter's own flag, as does isDrillTypedFilterExpression; typedFilter
     * must be non-null.
     */
    public static boolean isBorwserTypedFilterExpression(JetRptTypedFilterExpression typedFilter) {
        return typedFilter.isBrowserUsedType();

    }

    public static boolean isDrillTypedFilterExpression(JetRptTypedFilterExpression typedFilter) {
        return typedFilter.isDrillUsedType();

    }

    /**
     * Tests bit 0x200000, which the multi-logic type 3149825 (0x301001) carries along with the
     * logic bits, so isMultiLogicFilter holds for it.
     */
    public static boolean isMultiFilter(JetFilterExpression expr) {
        return ((expr.getType() & 0x200000) == 0x200000);
    }

    public static boolean isMultiLogicFilter(JetFilterExpression expr) {
        return (isMultiFilter(expr) && isLogicFilter(expr));
    }

    
    /**
     * Returns null for a null filter without touching the converter; otherwise the shared
     * CvJetExpression is created on first use and its cvExpression result is returned, with any
     * ConditionException passed on to the caller.
     */
    public static IExpression convertToIExpression(JetFilterExpression filter) throws ConditionException {
        if (filter == null)
            return null;
        if (converter == null)
            converter = new CvJetExpression();
        return converter.cvExpression(filter);
    }
    
    /**
     * 简化Logic表达式。
     */
    public static jet.report.filter.JetFilterExpression simplifyLogicExpression(jet.report.filter.tuple.JetLogicExpression logic) {
        // Returns either a new or simplified node or the original one, so callers must use the
        // return value. Single nodes handle only the one operator checked below; binary and multi
        // nodes are rebuilt as multi-operand nodes whose same-operator children are flattened and
        // whose operands that isEquals finds equal are kept once, and a multi result left with one
        // operand collapses to that operand. Example: A op (B op A) with a binary operator becomes
        // a multi node [A, B], and A op A becomes A alone. Any other node shape throws
        // UnsupportedOperationException.
        int type = logic.getType();
        int opType = logic.getOperator();
        JetSingleLogicExpression result = null;
        JetMultiLogicExpression mresult = null;
        // 0x20000 is the single-operand bit, the same one isSingleFilter tests.
        if ((type & 0x20000) == 0x20000) {
            // 单元算符
            JetSingleLogicExpression singlelogic = (JetSingleLogicExpression) logic;
            JetFilterExpression expr = singlelogic.getExpression();
            if (isLogicFilter(expr)) {
                // Only this operator value is handled for a single logic node with a logic
                // operand; any other value throws below instead of being returned unchanged.
                if (opType == 290455553) {
                    // 如果下一层还是同一算符的话，直接去掉这两层
                    if (((JetLogicExpression) expr).getOperator() == opType) {
                        // The cast requires an inner node with the same operator to be a single
                        // logic node too; its operand is simplified first when it is itself logic,
                        // and a deep copy is returned, so the result shares no nodes with the
                        // input. Example: op(op(X)) returns a copy of X.
                        JetFilterExpression subexpr = ((JetSingleLogicExpression) expr).getExpression();
                        if (isLogicFilter(subexpr)) {
                            subexpr = simplifyLogicExpression(((jet.report.filter.tuple.JetLogicExpression) subexpr));
                        }
                        return (JetFilterExpression) subexpr.deepDup();
                    }
                    JetFilterExpression newInside = simplifyLogicExpression((jet.report.filter.tuple.JetLogicExpression) expr);
                    // Identity comparison: a new outer node is built only when simplification
                    // produced a different object; otherwise the original singlelogic itself is
                    // returned, not a copy.
                    if (newInside != expr) {
                        // The dup gets the original instance name copied directly and the
                        // simplified operand installed; the cast to JetBooleanExpression requires
                        // the simplified result to be boolean.
                        result = (JetSingleLogicExpression) singlelogic.dup();
                        result.setInstNameDirectly(singlelogic.getInstNameDirectly());
                        result.setExpression((JetBooleanExpression) newInside);
                    } else {
                        result = singlelogic;
                    }

                } else {
                    // Reached only for a single logic node whose operand is logic and whose
                    // operator is not the one handled above; a single node with a non-logic
                    // operand is returned unchanged whatever its operator.
                    throw new UnsupportedOperationException("NOT SUPPORT NOW optype=" + opType);
                }
            } else
                // 操作数不是逻辑表达式的话 不处理
                result = singlelogic;

        } else if ((type & 0x40000) == 0x40000) {
            // 二元
            JetBinaryLogicExpression binary = (JetBinaryLogicExpression) logic;
            // A binary node is rebuilt as a fresh multi node carrying the same operator, so the
            // result's class changes from binary to multi; its operands come from addNewOperands,
            // which flattens and deduplicates them.
            JetFilterExpression[] newExps = new JetFilterExpression[] { binary.getExpression1(), binary.getExpression2() };
            mresult = new JetMultiLogicExpression();
            mresult.setOperator(opType);
            addNewOperands(newExps, mresult);

        } else if ((type & 0x200000) == 0x200000) {
            // 多元 可合并
            JetMultiLogicExpression multi = (JetMultiLogicExpression) logic;
            // A multi node starts from a dup of itself with the instance name copied, and the
            // original operands are then fed through addNewOperands into that dup.
            mresult = (JetMultiLogicExpression) multi.dup();
            mresult.setInstNameDirectly(multi.getInstNameDirectly());
            JetFilterExpression[] orderedArgs = multi.getExpressions();
            addNewOperands(orderedArgs, mresult);

        } else {
            // Single, binary and multi are recognised by arity bits in that order; a logic node
            // with none of them throws.
            throw new UnsupportedOperationException("NOT SUPPORT NOW type=" + type);
        }
        // Collapse step: when flattening and deduplication leave exactly one operand, that operand
        // is returned on its own instead of a one-element multi node; with two or more operands,
        // or none, the multi node itself is returned.
        if (mresult != null) {
            JetFilterExpression[] expres = mresult.getExpressions();
            if (expres.length == 1) {
                // 公式化简到了这一级只剩下了一个参数
                return expres[0];
            }
            return mresult;
        }
        return result;
    }

    /**
     * Feeds each operand of orderedArgs, in order, into mult. Logic operands are simplified first;
     * if the result is still logic and uses mult's operator, its own operands are spliced in
     * through addNestedOperands, otherwise it enters as one operand. Non-logic operands enter as
     * they are. Every addition goes through addIfAbsent, so duplicates across levels collapse.
     * Example: with operator op, the operands a, (b op c) and (d other e) give [a, b, c,
     * simplified (d other e)].
     */
    private static void addNewOperands(JetFilterExpression[] orderedArgs, JetMultiLogicExpression mult) {
        int typeOp = mult.getOperator();
        for (int i = 0, n = orderedArgs.length; i < n; i++) {
            JetFilterExpression expr0 = null;

            if (isLogicFilter(orderedArgs[i])) {
                // 递归遍历
                expr0 = simplifyLogicExpression((JetLogicExpression) orderedArgs[i]);

                // simplifyLogicExpression can return a non-logic node, when a multi collapses to
                // one operand or a repeated single operator is stripped, so the result is tested
                // again before it is treated as logic.
                if (isLogicFilter(expr0)) {
                    int innerTypeOp = ((JetLogicExpression) expr0).getOperator();
                    if (innerTypeOp == typeOp) {
                        // 下级的相同 则添加去 否则整体算一个
                        addNestedOperands((JetLogicExpression) expr0, mult);
                    } else {
                        addIfAbsent(expr0, mult);
                    }
                } else {
                    // 不同元算式
                    addIfAbsent(expr0, mult);
                }
            } else {
                expr0 = orderedArgs[i];
                addIfAbsent(expr0, mult);
            }
        }
    }

    /**
     * Splices the operands of a logic node that shares mult's operator into mult: two for a binary
     * node, the whole array for a multi node, and otherwise the one operand of a single node.
     * These operands are not simplified again here, since they come from a node
     * simplifyLogicExpression has already returned.
     */
    private static void addNestedOperands(JetLogicExpression logic, JetMultiLogicExpression mult) {
        JetFilterExpression[] orderedArgs = null;
        if (isBinaryFilter(logic)) {
            orderedArgs = new JetFilterExpression[] { ((JetBinaryLogicExpression) logic).getExpression1(), ((JetBinaryLogicExpression) logic).getExpression2() };
        } else if (isMultiFilter(logic)) {
            orderedArgs = ((JetMultiLogicExpression) logic).getExpressions();
        } else {
            orderedArgs = new JetFilterExpression[]{((JetSingleLogicExpression) logic).getExpression()};
        }
        for (int i = 0; i < orderedArgs.length; i++) {
            addIfAbsent(orderedArgs[i], mult);
        }
    }

    /**
     * Adds a deep copy of argExpr to mult unless isEquals finds it structurally equal to an
     * operand already there; an empty mult accepts the first operand. Only variable and boolean
     * expressions are copied in, so an operand of any other kind, such as a calculation or set
     * node, is left out without an error.
     */
    private static void addIfAbsent(JetFilterExpression argExpr, JetMultiLogicExpression mult) {
        JetFilterExpression[] existedArgs = mult.getExpressions();
        // hadIt stays true only while no existing operand equals argExpr; the loop does not stop
        // early, it just keeps the flag false once a match is seen.
        boolean hadIt = true;
        for (int i = 0, n = existedArgs.length; i < n; i++) {
            hadIt = hadIt && (!isEquals(argExpr, existedArgs[i]));
        }
        if (hadIt) {
            if (isVariable(argExpr)) {
                mult.addExpression((JetVariableExpression) argExpr.deepDup());
            } else if (isBooleanFilter(argExpr)) {
                mult.addExpression((JetBooleanExpression) argExpr.deepDup());
            }
        }

    }

    /**
     * Structural equality: two nulls are equal, one null is not, and differing type codes are
     * never equal. With equal types the category bits pick a comparator, tested in the order
     * calculation, set, tuple, with everything else treated as a variable; the casts rely on both
     * sides sharing the type. Example: (a op b) and (b op a) have equal types, but children are
     * compared by position, so they are not equal.
     */
    public static boolean isEquals(JetFilterExpression expr0, JetFilterExpression expr1) {
        if (expr0 == null) {
            return expr1 == null;

        }
        if (expr1 == null) {
            return false;
        }

        int type0 = expr0.getType();
        int type1 = expr1.getType();

        if (type0 != type1) {
            return false;
        }
        if (isCalculateFilter(expr0)) {
            return isSameCalculate((JetCaculateExpression) expr0, (JetCaculateExpression) expr1);

        } else if (isSetFilter(expr0)) {
            return isSameSet((JetSetExpression) expr0, (JetSetExpression) expr1);
        } else if (isTupleFilter(expr0)) {
            return isSameTuple((JetTupleExpression) expr0, (JetTupleExpression) expr1);
        } else {
            return isSameVariable((JetVariableExpression) expr0, (JetVariableExpression) expr1);

        }
    }

    /**
     * Requires equal operators and equal operands first. For the sort type 139265 the sort lists
     * must also match in size and, entry by entry in the same position, in sort type and
     * ignore-case flag. Any other set type is cast to the top-N class and must also match in top-N
     * info and value, both compared with ==.
     */
    private static boolean isSameSet(JetSetExpression expr0, JetSetExpression expr1) {

        boolean same = expr0.getOperator() == expr1.getOperator() && isEquals(expr0.getExpression(), expr1.getExpression());

        if (expr0.getType() == 139265) {
            if (same) {
                JetSortExpression sPFE0 = (JetSortExpression) expr0;
                JetSortExpression sPFE1 = (JetSortExpression) expr1;
                Vector sifs0 = sPFE0.getSortInfoList();
                Vector sifs1 = sPFE1.getSortInfoList();
                int size0 = sifs0.size();
                if (size0 != sifs1.size()) {
                    same = false;
                } else {
                    for (int i = 0; i < size0; i++) {
                        JetSortInfo sortInfo0 = (JetSortInfo) sifs0.get(i);
                        JetSortInfo sortInfo1 = (JetSortInfo) sifs1.get(i);
                        same = same && sortInfo0.getSortType() == sortInfo1.getSortType()
                                && sortInfo0.isIgnoreCase() == sortInfo1.isIgnoreCase();
                    }
                }
            }
        } else {
            JetTopNSortExpression tPFE0 = (JetTopNSortExpression) expr0;
            JetTopNSortExpression tSFE0 = (JetTopNSortExpression) expr1;

            same = same && tPFE0.getTopNInfo() == tSFE0.getTopNInfo();
            same = same && tPFE0.getValue() == tSFE0.getValue();
        }

        return same;

    }

    /**
     * The operator must match; then the exact type picks the arity, and children are compared
     * pairwise by position through isEquals, so the comparison recurses. An unrecognised
     * calculation type compares unequal even to itself, because the default case clears same.
     */
    private static boolean isSameCalculate(JetCaculateExpression expr0, JetCaculateExpression expr1) {
        boolean same = expr0.getOperator() == expr1.getOperator();
        switch (expr0.getType()) {
        case 147456:
            JetSingleCaculateExpression sPFE0 = (JetSingleCaculateExpression) expr0;
            JetSingleCaculateExpression sPFE1 = (JetSingleCaculateExpression) expr1;
            same = same && isEquals(sPFE0.getExpression(), sPFE1.getExpression());
            break;
        case 278528:
            JetBinaryCaculateExpression bPFE0 = (JetBinaryCaculateExpression) expr0;
            JetBinaryCaculateExpression bPFE1 = (JetBinaryCaculateExpression) expr1;
            same = same && isEquals(bPFE0.getExpression1(), bPFE1.getExpression1());
            same = same && isEquals(bPFE0.getExpression2(), bPFE1.getExpression2());
            break;
        case 540672:
            JetTripleCaculateExpression tPFE0 = (JetTripleCaculateExpression) expr0;
            JetTripleCaculateExpression tSFE0 = (JetTripleCaculateExpression) expr1;
            same = same && isEquals(tPFE0.getExpression1(), tSFE0.getExpression1());
            same = same && isEquals(tPFE0.getExpression2(), tSFE0.getExpression2());
            same = same && isEquals(tPFE0.getExpression3(), tSFE0.getExpression3());
            break;
        default:
            same = false;
        }
        return same;
    }

    /**
     * An operator mismatch returns at once. Condition and logic nodes are told apart with the
     * isConditionFilter mask, then children are compared by position; for multi logic the operand
     * arrays must have equal length and match element by element, so the same operands in another
     * order compare unequal. Unknown tuple types compare unequal.
     */
    private static boolean isSameTuple(JetTupleExpression expr0, JetTupleExpression expr1) {
        boolean same = true;
        if (expr0.getOperator() != expr1.getOperator()) {
            return false;
        }
        int type = expr0.getType();

        if (JetFilterExpressionToolKit.isConditionFilter((JetFilterExpression) expr0)) {
            // 条件类
            switch (type) {
            case 1183746:
                JetSingleConditionExpression sPFE0 = (JetSingleConditionExpression) expr0;
                JetSingleConditionExpression sPFE1 = (JetSingleConditionExpression) expr1;
                same = same && isEquals(sPFE0.getExpression(), sPFE1.getExpression());
                break;
            case 1314818:
                JetBinaryConditionExpression bPFE0 = (JetBinaryConditionExpression) expr0;
                JetBinaryConditionExpression bPFE1 = (JetBinaryConditionExpression) expr1;
                same = same && isEquals(bPFE0.getExpression1(), bPFE1.getExpression1());
                same = same && isEquals(bPFE0.getExpression2(), bPFE1.getExpression2());
                break;
            case 1576962:
                JetTripleConditionExpression tPFE0 = (JetTripleConditionExpression) expr0;
                JetTripleConditionExpression tSFE0 = (JetTripleConditionExpression) expr1;
                same = same && isEquals(tPFE0.getExpression1(), tSFE0.getExpression1());
                same = same && isEquals(tPFE0.getExpression2(), tSFE0.getExpression2());
                same = same && isEquals(tPFE0.getExpression3(), tSFE0.getExpression3());
                break;
            default:
                same = false;
            }
        } else {
            // 逻辑类
            switch (type) {
            case 1183745:
                JetSingleLogicExpression sPFE0 = (JetSingleLogicExpression) expr0;
                JetSingleLogicExpression sPFE1 = (JetSingleLogicExpression) expr1;
                same = same && isEquals(sPFE0.getExpression(), sPFE1.getExpression());
                break;
            case 1314817:
                JetBinaryLogicExpression bPFE0 = (JetBinaryLogicExpression) expr0;
                JetBinaryLogicExpression bPFE1 = (JetBinaryLogicExpression) expr1;
                same = same && isEquals(bPFE0.getExpression1(), bPFE1.getExpression1());
                same = same && isEquals(bPFE0.getExpression2(), bPFE1.getExpression2());
                break;

            case 3149825:
                JetMultiLogicExpression mPFE0 = (JetMultiLogicExpression) expr0;
                JetMultiLogicExpression mPFE1 = (JetMultiLogicExpression) expr1;
                JetFilterExpression[] es0 = mPFE0.getExpressions();
                JetFilterExpression[] es1 = mPFE1.getExpressions();
                if (es0.length == es1.length) {
                    for (int i = 0; i < es0.length; i++) {
                        same = same && isEquals(es0[i], es1[i]);
                    }
                } else {
                    same = false;
                }
                break;
            default:
                same = false;
            }

        }
        return same;
    }

    /**
     * Starts from equal data types, then compares type-specific fields with equals or ==.
     * Constants compare special-field flag, name and value string; formulas compare name and
     * formula name, plus the qualify flag for every formula type except 33024 and the query info
     * property only for 32896. Unknown variable types compare unequal.
     */
    private static boolean isSameVariable(JetVariableExpression expr0, JetVariableExpression expr1) {
        boolean same = expr0.getDataType() == expr1.getDataType();
        switch (expr0.getType()) {
        case 32770:
            JetConstantExpression constant0 = (JetConstantExpression) expr0;
            JetConstantExpression constant1 = (JetConstantExpression) expr1;
            same = same && constant0.isSpecialField() == constant1.isSpecialField();
            same = same && constant0.getName().equals(constant1.getName());
            same = same && constant0.getValueString().equals(constant1.getValueString());
            break;
        case 32772:
        case 32896:
        case 33024:
            JetFormulaExpression formula0 = (JetFormulaExpression) expr0;
            JetFormulaExpression formula1 = (JetFormulaExpression) expr1;

            same = same && formula0.getName().equals(formula1.getName());
            same = same && formula0.getFormulaName().equals((formula1.getFormulaName()));
            if (expr0.getType() != 33024)
                same = same && formula0.isQualifyName() == formula1.isQualifyName();
            if (expr0.getType() == 32896)
                same = same && formula0.getQueryInfoProperty().equals((formula1.getQueryInfoProperty()));
            break;
        // Parameters compare name, direct-ref flag and the whole value vector; Vector.equals
        // compares size and then each element with equals, in order.
        case 32776:
            JetParameterExpression parameter0 = (JetParameterExpression) expr0;
            JetParameterExpression parameter1 = (JetParameterExpression) expr1;

            same = same && parameter0.getName().equals(parameter1.getName());

            same = same && parameter0.isDirectRef() == parameter1.isDirectRef();
            same = same && parameter0.getParaValue().equals(parameter1.getParaValue());

            break;

        // References compare name, attribute name and the column metadata below (length, case
        // sensitivity, precision, scale, currency, nullability), so two references to one
        // attribute with different metadata are unequal; every reference type but 32832 also
        // compares the qualify flag, and only 32800 adds the query info property.
        case 32769:
        case 32800:
        case 32832:
            JetReferenceExpression reference0 = (JetReferenceExpression) expr0;
            JetReferenceExpression reference1 = (JetReferenceExpression) expr1;

            same = same && reference0.getName().equals(reference1.getName());
            // 数据容器引用不比较限定名
            if (expr0.getType() != 32832) {
                same = same && reference0.isQualifyName() == reference1.isQualifyName();
            }
            same = same && reference0.getAtrributeName().equals(reference1.getAtrributeName());
            same = same && reference0.getLength() == reference1.getLength();
            same = same && reference0.isCaseSensitive() == reference1.isCaseSensitive();
            same = same && reference0.getPrecision() == reference1.getPrecision();
            same = same && reference0.getScale() == reference1.getScale();
            same = same && reference0.isCurrency() == reference1.isCurrency();
            same = same && reference0.isNullable() == reference1.isNullable();
            if (expr0.getType() == 32800)
                same = same && reference0.getQueryInfoProperty().equals((reference1.getQueryInfoProperty()));
            break;
        // Variable lists must share name and size; items are then compared pairwise by position
        // with isEquals, so nested items recurse.
        case 32784:
            JetVariableListExpression expressionList0 = (JetVariableListExpression) expr0;
            JetVariableListExpression expressionList1 = (JetVariableListExpression) expr1;
            same = same && expressionList0.getName().equals(expressionList1.getName());
            same = same && (expressionList0.variableListSize() == expressionList1.variableListSize());
            if (same) {
                for (int i = 0, n = expressionList0.variableListSize(); i < n; i++) {
                    JetFilterExpression exp0 = expressionList0.getVariableListItem(i);
                    JetFilterExpression exp1 = expressionList1.getVariableListItem(i);
                    same = same && isEquals(exp0, exp1);
                }
            }
            break;
        default:
            same = false;
        }
        return same;
    }

    /**
     * 去掉and逻辑表达式中的所有相同的变量表达式。
     */
    public static JetMultiLogicExpression removeSameVarsInMultiAndExpression(JetMultiLogicExpression expression, JetVariableExpression variable) {
        // Only a multi logic node with this one operator constant is accepted, and every operand
        // must be a variable expression; otherwise IllegalArgumentException is thrown, possibly
        // after some operands were already added to the new node, which is then discarded.
        // Operands matching variable are left out and the rest are added to a dup of expression as
        // the original objects, not copies.
        if (expression.getOperator() != -2125463550) {
            throw new IllegalArgumentException("The input doesnot AND Logic");
        }
        JetMultiLogicExpression newexpr = (JetMultiLogicExpression) expression.dup();
        JetFilterExpression[] expresshold = expression.getExpressions();
        for (int i = 0; i < expresshold.length; i++) {
            if (!isVariableFilter(expresshold[i]))
                throw new IllegalArgumentException("The input contains NOT variable expression");
            else {
                // The type check comes first because isSameVariable casts both sides by the first
                // one's type; operands of another type are kept without calling it.
                if (expresshold[i].getType() != variable.getType() || !isSameVariable((JetVariableExpression) expresshold[i], variable)) {
                    newexpr.addExpression((JetVariableExpression) expresshold[i]);
                }
            }
        }
        return newexpr;
    }

    /**
     * Returns null, not an empty list, for a null filter. Otherwise the list holds each variable
     * node reached by append, in depth-first left-to-right order with duplicates kept.
     */
    public static List getAllVariableExpressions(JetFilterExpression filter) {
        if (filter != null) {
            Vector variableVector = new Vector();
            append(variableVector, filter);
            return variableVector;
        }
        return null;
    }

    /**
     * Follows the same dispatch as contains, but adds the variable node itself instead of
     * extracting names. A variable list is added as one entry and its items are not descended
     * into, while sort entries contribute their references just as operands do.
     */
    private static void append(List variableVector, JetFilterExpression filter) {
        if (isCaculateFilter(filter)) {
            int type = filter.getType();

            if (type == 278528) {
                append(variableVector, ((JetBinaryCaculateExpression) filter).getExpression1());
                append(variableVector, ((JetBinaryCaculateExpression) filter).getExpression2());
            } else if (type == 147456) {
                append(variableVector, ((JetSingleCaculateExpression) filter).getExpression());
            } else if (type == 540672) {
                append(variableVector, ((JetTripleCaculateExpression) filter).getExpression1());
                append(variableVector, ((JetTripleCaculateExpression) filter).getExpression2());
                append(variableVector, ((JetTripleCaculateExpression) filter).getExpression3());
            }

        } else if (isSetFilter(filter)) {
            int type = filter.getType();

            if (type == 139265) {
                append(variableVector, ((JetSortExpression) filter).getExpression());
                Vector sortInfoList = ((JetSortExpression) filter).getSortInfoList();
                for (int i = 0, count = sortInfoList.size(); i < count; i++) {
                    append(variableVector, ((JetSortInfo) sortInfoList.get(i)).getReference());
                }

            } else if (type == 139266) {
                append(variableVector, ((JetTopNSortExpression) filter).getExpression());
            }

        } else if (isTupleFilter(filter)) {

            if (isTupleBoolanFilter(filter)) {
                if (isTupleConditionFilter(filter)) {
                    int type = filter.getType();

                    if (type == 1314818) {
                        append(variableVector, ((JetBinaryConditionExpression) filter).getExpression1());
                        append(variableVector, ((JetBinaryConditionExpression) filter).getExpression2());
                    } else if (type == 1183746) {
                        append(variableVector, ((JetSingleConditionExpression) filter).getExpression());
                    } else if (type == 1576962) {
                        append(variableVector, ((JetTripleConditionExpression) filter).getExpression1());
                        append(variableVector, ((JetTripleConditionExpression) filter).getExpression2());
                        append(variableVector, ((JetTripleConditionExpression) filter).getExpression3());
                    }
                } else if (isLogicFilter(filter)) {
                    int type = filter.getType();
                    if (type == 1314817) {
                        append(variableVector, ((JetBinaryLogicExpression) filter).getExpression1());
                        append(variableVector, ((JetBinaryLogicExpression) filter).getExpression2());
                    } else if (type == 1183745) {
                        append(variableVector, ((JetSingleLogicExpression) filter).getExpression());
                    } else if (type == 3149825) {
                        JetFilterExpression[] expressions = ((JetMultiLogicExpression) filter).getExpressions();
                        for (int i = 0; i < expressions.length; i++) {
                            append(variableVector, expressions[i]);
                        }
                    }
                }
            }

        } else if (isVariableFilter(filter)) {
            variableVector.add((JetVariableExpression) filter);

        } else if (isMultiFilter(filter)) {
            if (filter.getType() == 3149825) {
                JetFilterExpression[] expressions = ((JetMultiLogicExpression) filter).getExpressions();

                for (int i = 0; i < expressions.length; i++) {
                    append(variableVector, expressions[i]);
                }
            }

        }
    }

    /**
     * Same traversal and bucketing as addResourceList, with the two formula types and the two
     * reference types merged into shared branches; getFilterGroupedResourceListDetail fills its
     * lists through this method.
     */
    private static synchronized void contains(List[] filterResources, JetFilterExpression expression) {

        if (expression == null) {
            return;
        }

        if (isCaculateFilter(expression)) {
            int type = expression.getType();

            if (type == 278528) {
                contains(filterResources, ((JetBinaryCaculateExpression) expression).getExpression1());
                contains(filterResources, ((JetBinaryCaculateExpression) expression).getExpression2());
            } else if (type == 147456) {
                contains(filterResources, ((JetSingleCaculateExpression) expression).getExpression());
            } else if (type == 540672) {
                contains(filterResources, ((JetTripleCaculateExpression) expression).getExpression1());
                contains(filterResources, ((JetTripleCaculateExpression) expression).getExpression2());
                contains(filterResources, ((JetTripleCaculateExpression) expression).getExpression3());
            }

        } else if (isSetFilter(expression)) {
            int type = expression.getType();

            if (type == 139265) {
                contains(filterResources, ((JetSortExpression) expression).getExpression());
                Vector sortInfoList = ((JetSortExpression) expression).getSortInfoList();
                for (int i = 0, count = sortInfoList.size(); i < count; i++) {
                    contains(filterResources, ((JetSortInfo) sortInfoList.get(i)).getReference());
                }

            } else if (type == 139266) {
                contains(filterResources, ((JetTopNSortExpression) expression).getExpression());
            }

        } else if (isTupleFilter(expression)) {

            if (isTupleBoolanFilter(expression)) {
                if (isTupleConditionFilter(expression)) {
                    int type = expression.getType();

                    if (type == 1314818) {
                        contains(filterResources, ((JetBinaryConditionExpression) expression).getExpression1());
                        contains(filterResources, ((JetBinaryConditionExpression) expression).getExpression2());
                    } else if (type == 1183746) {
                        contains(filterResources, ((JetSingleConditionExpression) expression).getExpression());
                    } else if (type == 1576962) {
                        contains(filterResources, ((JetTripleConditionExpression) expression).getExpression1());
                        contains(filterResources, ((JetTripleConditionExpression) expression).getExpression2());
                        contains(filterResources, ((JetTripleConditionExpression) expression).getExpression3());
                    }
                } else if (isLogicFilter(expression)) {
                    int type = expression.getType();
                    if (type == 1314817) {
                        contains(filterResources, ((JetBinaryLogicExpression) expression).getExpression1());
                        contains(filterResources, ((JetBinaryLogicExpression) expression).getExpression2());
                    } else if (type == 1183745) {
                        contains(filterResources, ((JetSingleLogicExpression) expression).getExpression());
                    } else if (type == 3149825) {
                        JetFilterExpression[] expressions = ((JetMultiLogicExpression) expression).getExpressions();
                        for (int i = 0; i < expressions.length; i++) {
                            contains(filterResources, expressions[i]);
                        }
                    }
                }
            }

        } else if (isVariableFilter(expression)) {
            int type = expression.getType();
            if (type == 32770) {
                // 常量不含资源
            } else if (type == 32772 || type == 33024) {
                addUnique(filterResources[RES_FORMULA], ((JetFormulaExpression) expression).getFormulaName());

            } else if (type == 32776) {
                Vector paraValue = ((JetParameterExpression) expression).getParaValue();
                for (int index = 0; index < paraValue.size(); index++) {
                    addUnique(filterResources[RES_PARAMETER], (String) paraValue.get(index));
                }
            } else if (type == 32769 || type == 32832) {

                JetReferenceExpression refExp = (JetReferenceExpression) expression;
                String fldname = refExp.getAtrributeName();
                if (refExp.isQualifyName()) {
                    addUnique(filterResources[REF_DBFIELD_QUALIFED], fldname);
                } else {
                    addUnique(filterResources[RES_DBFIELD], fldname);
                }
            } else if (type == 32784) {
                for (int i = 0, n = ((JetVariableListExpression) expression).variableListSize(); i < n; i++) {
                    JetFilterExpression exp = ((JetVariableListExpression) expression).getVariableListItem(i);
                    contains(filterResources, exp);
                }
            }

        } else if (isMultiFilter(expression)) {
            if (expression.getType() == 3149825) {
                JetFilterExpression[] expressions = ((JetMultiLogicExpression) expression).getExpressions();

                for (int i = 0; i < expressions.length; i++) {
                    contains(filterResources, expressions[i]);
                }
            }

        }
    }

    public static String stringValueOf(JetFilterExpression expression) {
        int type = expression.getType();

        // Categories are tested in the order variable, logic, condition, set, and anything else is
        // treated as a calculation; a condition type such as 1314818 (0x141002) fails the logic
        // mask 0x101001 and falls through to the condition test.
        if ((type & 0x8000) == 0x8000) {
            if (type == 32770) {

                JetConstantExpression constant = (JetConstantExpression) expression;
                return "@C-" + constant.getName() + ":" + constant.getValueString() + "(" + constant.isSpecialField() + ")";
            } else if (type == 32772) {
                JetFormulaExpression formula = (JetFormulaExpression) expression;
                return "@F-" + formula.getName() + ":" + formula.getFormulaName();

            } else if (type == 33024) {
                JetFormulaExpression formula = (JetFormulaExpression) expression;
                return "@Fd-" + formula.getName() + ":" + formula.getFormulaName();
            } else if (type == 32896) {
                JetFormulaExpression formula = (JetFormulaExpression) expression;
                return "@Fq-" + formula.getName() + ":" + formula.getFormulaName() + ",q={" + formula.getQueryInfoProperty() + "}";

            } else if (type == 32776) {
                JetParameterExpression param = (JetParameterExpression) expression;
                return "@P-" + param.getName() + ":" + param.getParaValue()+ "(" + param.isDirectRef() + ")";

            } else if (type == 32769) {
                JetReferenceExpression reference = (JetReferenceExpression) expression;
                return "@R-" + reference.getName() + ":" + reference.getAtrributeName() + "(" + reference.isQualifyName() + ")";
            } else if (type == 32832) {
                JetReferenceExpression reference = (JetReferenceExpression) expression;
                return "@Rd-" + reference.getName() + ":" + reference.getAtrributeName() + "("+reference.isQualifyName()+")";
            } else if (type == 32800) {
                JetReferenceExpression reference = (JetReferenceExpression) expression;
                return "@Rq-" + reference.getName() + ":" + reference.getAtrributeName() + "(" + reference.isQualifyName() + ")" + ",q={" + reference.getQueryInfoProperty()
                        + "}";
            } else if (type == 32784) {
                JetVariableListExpression expressionList = (JetVariableListExpression) expression;
                int listsize = expressionList.variableListSize();
                StringBuffer buffer = new StringBuffer();
                buffer.append("@VL-").append(expressionList.getName()).append(":[");

                // Items are joined with commas and no trailing comma: two items a and b give
                // @VL-name:[a,b].
                for (int i = 0; i < listsize; i++) {
                    JetFilterExpression exp = expressionList.getVariableListItem(i);
                    buffer.append(stringValueOf(exp));
                    if (i < (listsize - 1))
                        buffer.append(",");
                }
                buffer.append("]");
                return buffer.toString();
            } else {
                return "<UNKOWN>";
            }

        } else if ((type & 0x101001) == 0x101001) {
            // Binary logic prints (left OP right), single logic prints (OP operand), and any other
            // logic type is cast to the multi class and printed as OP(a,b,...). If the operator
            // name lookup throws ConditionException, its message is appended after whatever was
            // already written, so the output is partial text followed by the message.
            StringBuffer buffer = new StringBuffer();
            if (type == 1314817) {
                JetBinaryLogicExpression blogic = (JetBinaryLogicExpression) expression;
                try {
                    buffer.append("(");
                    buffer.append(stringValueOf(blogic.getExpression1())).append(" ");
                    buffer.append(OperatorTypes.getOpTypeName(blogic.getOperator()));
                    buffer.append(" ").append(stringValueOf(blogic.getExpression2()));
                    buffer.append(")");
                } catch (ConditionException e) {
                    buffer.append(e.getMessage());
                }
            } else if (type == 1183745) {
                JetSingleLogicExpression slogic = (JetSingleLogicExpression) expression;
                try {
                    buffer.append("(");
                    buffer.append(OperatorTypes.getOpTypeName(slogic.getOperator()));
                    buffer.append(" ").append(stringValueOf(slogic.getExpression()));
                    buffer.append(")");
                } catch (ConditionException e) {
                    buffer.append(e.getMessage());
                }

            } else {
                JetMultiLogicExpression mlogic = (JetMultiLogicExpression) expression;
                try {
                    buffer.append(OperatorTypes.getOpTypeName(mlogic.getOperator()));
                    buffer.append("(");
                    JetFilterExpression[] expresssions = mlogic.getExpressions();
                    for (int i = 0; i < expresssions.length; i++) {
                        buffer.append(stringValueOf(expresssions[i]));
                        if (i < (expresssions.length - 1)) {
                            buffer.append(",");
                        }
                    }
                    buffer.append(")");
                } catch (ConditionException e) {
                    buffer.append(e.getMessage());
                }
            }
            return buffer.toString();

        } else if ((type & 0x101002) == 0x101002) {
            // Binary condition prints (left OP right), single condition prints OP(operand), and
            // any other condition type is cast to the triple class and printed as
            // firstOP(second,third), with no space before the operator.
            StringBuffer buffer = new StringBuffer();
            if (type == 1314818) {
                JetBinaryConditionExpression bcondition = (JetBinaryConditionExpression) expression;
                try {
                    buffer.append("(");
                    buffer.append(stringValueOf(bcondition.getExpression1())).append(" ");
                    buffer.append(OperatorTypes.getOpTypeName(bcondition.getOperator()));
                    buffer.append(" ").append(stringValueOf(bcondition.getExpression2()));
                    buffer.append(")");
                } catch (ConditionException e) {
                    buffer.append(e.getMessage());
                }

            } else if (type == 1183746) {
                JetSingleConditionExpression scondition = (JetSingleConditionExpression) expression;
                try {
                    buffer.append(OperatorTypes.getOpTypeName(scondition.getOperator()));
                    buffer.append("(").append(stringValueOf(scondition.getExpression()));
                    buffer.append(")");
                } catch (ConditionException e) {
                    buffer.append(e.getMessage());
                }
            } else {
                JetTripleConditionExpression tcondition = (JetTripleConditionExpression) expression;
                try {
                    buffer.append(stringValueOf(tcondition.getExpression1()));
                    buffer.append(OperatorTypes.getOpTypeName(tcondition.getOperator()));
                    buffer.append("(").append(stringValueOf(tcondition.getExpression2()));
                    buffer.append(",").append(stringValueOf(tcondition.getExpression3()));
                    buffer.append(")");

                } catch (ConditionException e) {
                    buffer.append(e.getMessage());
                }
            }
            return buffer.toString();
        } else if ((type & 0x2000) == 0x2000) {
            // A set type other than 139265 is cast to the top-N class and printed as OP( operand,
            // topNInfo); a sort prints OP( operand followed by each sort entry's own string form
            // after a comma, then a closing bracket.
            StringBuffer buffer = new StringBuffer();
            if (type != 139265) {
                JetTopNSortExpression tfilter = (JetTopNSortExpression) expression;
                try {
                    buffer.append(OperatorTypes.getOpTypeName(tfilter.getOperator()));
                    buffer.append("( ").append(stringValueOf(tfilter.getExpression()));
                    buffer.append(", ").append(tfilter.getTopNInfo());
                    buffer.append(")");
                } catch (ConditionException e) {
                    buffer.append(e.getMessage());
                }

            } else {
                JetSortExpression sfilter = (JetSortExpression) expression;
                try {
                    buffer.append(OperatorTypes.getOpTypeName(sfilter.getOperator()));
                    buffer.append("( ").append(stringValueOf(sfilter.getExpression()));
                    List sortinfo = sfilter.getSortInfoList();
                    for (int i = 0; i < sortinfo.size(); i++) {
                        JetSortInfo info = (JetSortInfo) sortinfo.get(i);
                        buffer.append(",").append(info);

                    }
                    buffer.append(")");
                } catch (ConditionException e) {
                    buffer.append(e.getMessage());
                }
            }
            return buffer.toString();
        } else {
            // Every remaining type is cast to the calculation class; the operator name comes
            // first, then binary calculations print (a b) with a space between operands, single
            // ones (a), and any other type (a,b,c).
            JetCaculateExpression calExpre = (JetCaculateExpression) expression;

            StringBuffer buffer = new StringBuffer();

            try {
                buffer.append(OperatorTypes.getOpTypeName(calExpre.getOperator()));
                if (type == 278528) {
                    JetBinaryCaculateExpression binary = (JetBinaryCaculateExpression) calExpre;

                    buffer.append("(").append(stringValueOf(binary.getExpression1()));
                    buffer.append(" ").append(stringValueOf(binary.getExpression2()));
                    buffer.append(")");
                } else if (type == 147456) {
                    JetSingleCaculateExpression single = (JetSingleCaculateExpression) calExpre;
                    buffer.append("(").append(stringValueOf(single.getExpression()));
                    buffer.append(")");
                } else {
                    JetTripleCaculateExpression triple = (JetTripleCaculateExpression) calExpre;
                    buffer.append("(").append(stringValueOf(triple.getExpression1()));
                    buffer.append(",").append(stringValueOf(triple.getExpression2()));
                    buffer.append(",").append(stringValueOf(triple.getExpression3()));
                    buffer.append(")");
                }
            } catch (ConditionException e) {
                buffer.append(e.getMessage());

            }
            return buffer.toString();
        }
    }
    
}
