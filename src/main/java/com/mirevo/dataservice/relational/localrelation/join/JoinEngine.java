/*
 * Joins two relations on one binary condition and returns the result as a relation. For an
 * equality condition with no filters, runEngine sorts each input on its join column when needed
 * and hands them to SortMergeJoin, which fills a two-column pool of row-id pairs that a
 * JoinRelationData reads lazily. Any other condition, or an equality with filters, goes through
 * indexed views built by LRelationShip and a Joiner that writes into the LocalRelationData made by
 * the five-argument constructor. setFilterExp must be called before runEngine for the filters to
 * affect which path is taken.
 */
package com.mirevo.dataservice.relational.localrelation.join;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.SetExpRelationData;
import com.mirevo.dataservice.expression.set.SortInformationCollectorImpl;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.localrelation.LocalRelationManager;
import com.mirevo.dataservice.relational.localrelation.join.core.Joiner;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.log.JRLogger;

public class JoinEngine implements JCancelListener {
    /**
     * 获取查询引擎配置参数
     *
     * @param option 查询参数对象
     * @return option 查询引擎配置参数
     */
    public static RelationOption createRelationOption(RelationOption option, JAttribute[] attributes) {
        // Only the seven settings below go onto the new QueryOption; special fields and the disk
        // store are passed separately, so the caller's limits are kept alongside the new attribute
        // set.
        QueryOption queryOption = new QueryOption();
        queryOption.setMaxRows(option.getMaxRows());
        queryOption.setMaxDuration(option.getMaxDuration());
        queryOption.setMaxPageNumber(option.getMaxPageNumber());
        queryOption.setRecordsPerPage(option.getRecordsPerPage());
        queryOption.setMaxRecords(option.getMaxRecords());
        queryOption.setDistinct(option.isDistinct());
        queryOption.setCacheZip(option.isCacheZip());
        RelationOption relationOption = new RelationOption(queryOption, attributes, option.getSpecialFields());
        relationOption.setDiskStore(option.getDiskStore());
        return relationOption;
    }

    /**
     * Builds an empty pool with one column per name, all with identical Attribute settings;
     * equijoin stores left and right row ids in it, which JoinTuple reads back with getInt.
     */
    protected static RelationPool createRowMap(String[] columnNames, RelationOption relationOption) throws DSException {
        JAttribute[] attrs = new JAttribute[columnNames.length];
        for (int i = 0; i < columnNames.length; i++) {
            attrs[i] = new Attribute(columnNames[i], 4, 0, 0, 0, 1, false);
        }
        RelationOption ro = createRelationOption(relationOption, attrs);

        return new RelationPool("", new RelationMetaData(attrs), ro);
    }

    /**
     * With this constructor leftData, rightData and resultData stay null, so only equijoin can be
     * used; runEngine and setFilterExp need the five-argument constructor.
     */
    public JoinEngine() {
    }

    /**
     * Returns data unchanged when its sort information lists the join columns as its leading keys,
     * in order, each with sort type 1; otherwise returns a SetExpRelationData view sorted on them.
     * For example, columns {"id"} against [id ASC, name ASC] keeps the data, while [name ASC] or
     * no sort information forces a resort.
     */
    private IRelationData sort(IRelationData data, String[] columns) throws DSException {
        boolean sort = false;

        ISortInformation[] sis = data.getMetaData()
                                     .getSortInformation();
        if (sis != null) {
            for (int c = 0; c < columns.length; c++) {
                String col = columns[c];
                // Names compare case-insensitively here; having fewer sort entries than join
                // columns also counts as unsorted.
                if (c >= sis.length || !sis[c].getReference()
                           .getAttributeName()
                           .equalsIgnoreCase(col)) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Relation is not sorted by join column:" + col + ". Must resort relation.");
                    }
                    sort = true;
                    break;
                }
                // 1 表示升序
                if (sis[c].getSortType() != 1) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Relation is not sorted in ASC. Must resort relation.");
                    }
                    sort = true;
                    break;
                }
            }
        } else {
            sort = true;
            if (LOG.isDebugEnabled()) {
                LOG.debug("Relation Sort information is null.");
            }
        }

        IRelationData sortData = null;
        if (sort) {
            try {
                ISortInformation[] si = SetExpRelationData.createSortInfo(data.getMetaData(), columns);
                SortInformationCollectorImpl tmpSortInfo = new SortInformationCollectorImpl();
                for (ISortInformation info : si) {
                    tmpSortInfo.addSortInformation(info);
                }
                sortData = new SetExpRelationData(data.getName() + "_Sorted", data, tmpSortInfo, DSLog.getDSLog(
                        SetExpRelationData.class.getName()), true);
            } catch (Exception e) {
                // Any failure while building the sorted view is rethrown as DSException 5141, with
                // the original as the cause.
                throw new DSException(5141, e);
            }
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Relation is already sorted in ASC. Need not resort relation.");
            }
            sortData = data;
        }
        return sortData;
    }

    /**
     * The JoinRelationData is built around rowMap before the merge runs, and engine.join() then
     * fills rowMap with matched row-id pairs, so the returned relation is complete only once
     * join() returns. Both inputs are expected to be sorted ascending on their join columns, as
     * runEngine arranges.
     */
    public IRelationData equijoin(IRelationData left, String[] leftColumns, IRelationData right, String[] rightColumns,
            int joinType, JRelationMetaData metaData) throws DSException {
        // 创建参与join的行号关联对象
        RelationPool rowMap = createRowMap(new String[] {LEFT_ROW_ID, RIGHT_ROW_ID}, left.getRelationOption());

        JAttribute[] attrs = new JAttribute[metaData.getColumnCount()];
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            attrs[i - 1] = metaData.getAttribute(i);
        }
        RelationOption option = createRelationOption(left.getRelationOption(), attrs);

        IRelationData joinData = new JoinRelationData(left, right, metaData, rowMap, option);
        SortMergeJoin engine = new SortMergeJoin(left, leftColumns, right, rightColumns, joinType, rowMap);

        engine.join();

        return joinData;
    }

    /**
     * Stays -1 until the general path of runEngine stores the caller's join type; setupJoinViews
     * reads it.
     */
    private int joinType = -1;
    private JRelationMetaData metaData;
    /**
     * Set by setFilterExp; a non-empty list forces runEngine onto the general path even for
     * equality conditions.
     */
    private List filterList;
    private static final String LEFT_ROW_ID = "leftRowId";
    private static final String RIGHT_ROW_ID = "rightRowId";
    private static JRLogger LOG = JRLogger.getLogger(JoinEngine.class.getName());

    private IBinaryConditionExpression joinCondition;
    private IRelationData leftData;
    private IRelationData rightData;
    private LocalRelationData resultData;
    private IndexLocalRelation leftView;
    private IndexLocalRelation rightView;
    private Joiner joiner;
    /**
     * Common type of the two join columns from commonKeyType; it selects the Joiner.
     */
    private int keyType;
    private int conditionType;
    private int joinFlag;

    /**
     * The result relation is created here with the left input's option, but only the general path
     * of runEngine fills it.
     */
    public JoinEngine(String qualify, IRelationData left, IRelationData right, JRelationMetaData meta, int joinFlag) {
        this.joinFlag = joinFlag;
        this.leftData = left;
        this.rightData = right;
        resultData = new LocalRelationData(qualify, meta, left.getRelationOption());
        this.metaData = meta;
    }

    /**
     * Filters are attached only to resultData, which the sort-merge path never uses, so runEngine
     * keeps filtered joins off that path.
     */
    public void setFilterExp(List filters) throws DSException {
        this.filterList = filters;
        resultData.setFilterList(filters);
    }

    public IRelationData runEngine(IBinaryConditionExpression expression, int joinType) throws DSException {
        long beginTime = System.currentTimeMillis();
        if (LOG.isDebugEnabled()) {
            LOG.debug("Begine local join...");
        }
        int expType = expression.getOperator()
                                .operatorType();
        boolean hasFilterExp = ((filterList != null) && (filterList.size() > 0));
        if (OperatorToolKit.isEquals(expType) && !hasFilterExp) {
            // 校验两侧连接列的类型是否兼容
            commonKeyType(leftData, rightData, expression);

            // These casts cannot fail, because commonKeyType has already rejected operands that
            // are not references.
            String col1 = ((IReference)expression.getExpression1()).getAttributeName();
            String[] leftColumns = new String[] {col1};

            String col2 = ((IReference)expression.getExpression2()).getAttributeName();
            String[] rightColumns = new String[] {col2};

            if (LOG.isDebugEnabled()) {
                LOG.debug("JoinEngine. try sort relation1: leftCol = " + leftColumns[0]);
            }
            IRelationData left = sort(leftData, leftColumns);

            if (LOG.isDebugEnabled()) {
                LOG.debug("JoinEngine. try sort relation2: rightCol = " + rightColumns[0]);
            }
            IRelationData right = sort(rightData, rightColumns);

            if (LOG.isDebugEnabled()) {
                LOG.debug("JoinEngine. begin join.");
            }
            return equijoin(left, leftColumns, right, rightColumns, joinType, metaData);
        } else {
            // Order matters: joinType must be set before setupJoinViews reads it, and
            // orderJoinSides must swap the inputs before joinCondition is used for the key type,
            // since that lookup expects expression1 in leftData.
            this.joinType = joinType;
            orderJoinSides(expression);
            this.joinCondition = expression;

            setupJoinViews(joinCondition);
            joiner = Joiner.getInstance(keyType, this.joinType, joinFlag);

            if (LOG.isDebugEnabled()) {
                LOG.debug("Prepare join elapsed: " + (System.currentTimeMillis() - beginTime));
            }

            long joinTime = System.currentTimeMillis();
            joiner.doJoin(leftView, conditionType, rightView, resultData);

            if (LOG.isDebugEnabled()) {
                LOG.debug("Do join elapsed: " + (System.currentTimeMillis() - joinTime));
            }

            if (LOG.isDebugEnabled()) {
                LOG.debug("End local join. Total elapse: " + (System.currentTimeMillis() - beginTime));
            }

            return resultData;
        }
    }

    /**
     * Wraps both inputs in IndexLocalRelation views linked by the condition and registers the link
     * on resultData. It then reads the condition and key types and builds an original-order index
     * on the left and a sorted index on the right, or the reverse for right outer joins. Each view
     * defaults its searches to its own join column.
     */
    private void setupJoinViews(IBinaryConditionExpression expression) throws DSException {
        LRelationShip lRelationShip = new LRelationShip(new IndexLocalRelation(leftData, joinFlag), expression,
                new IndexLocalRelation(rightData, joinFlag), joinType);
        resultData.addJoinInfo(lRelationShip);

        conditionType = lRelationShip.getConditionType();
        keyType = computeKeyType(lRelationShip);
        leftView = lRelationShip.getFirstView();
        rightView = lRelationShip.getSecondView();

        if (LocalRelationManager.isRightOutJoin(joinType)) {
            // 右外连接时两侧互换，比较方向需要反转
            switch (conditionType) {
                // Mirroring pairs 1 with 7 and 2 with 6, so conditionType 2 becomes 6; 3 and any
                // unlisted value stay unchanged.
                case 1:
                    conditionType = 7;
                    break;
                case 2:
                    conditionType = 6;
                    break;
                case 6:
                    conditionType = 2;
                    break;
                case 7:
                    conditionType = 1;
                    break;
                case 3:
                default:
            }
            rightView.buildOriginalIndex(lRelationShip.getSecondQualifyName());
            leftView.buildSortedIndex(lRelationShip.getFirstQualifyName());
        } else {
            leftView.buildOriginalIndex(lRelationShip.getFirstQualifyName());
            rightView.buildSortedIndex(lRelationShip.getSecondQualifyName());
        }
        leftView.setDefaultSearchColumn(lRelationShip.getFirstQualifyName());
        rightView.setDefaultSearchColumn(lRelationShip.getSecondQualifyName());
    }

    /**
     * Ensures leftData holds expression1's column and rightData holds expression2's, swapping the
     * two fields when the condition names the right relation first. For example, with left a and
     * right b, b.x = a.y finds expression1 only in b and expression2 in a, so the fields are
     * exchanged. If expression1 is found in leftData, only the unswapped pairing is tried.
     */
    private void orderJoinSides(IBinaryConditionExpression expression) throws DSException {
        if (containsColumn(expression.getExpression1(), leftData.getMetaData())) {
            if (containsColumn(expression.getExpression2(), rightData.getMetaData())) {
                return;
            }
        } else if (containsColumn(expression.getExpression1(), rightData.getMetaData())) {
            if (containsColumn(expression.getExpression2(), leftData.getMetaData())) {
                IRelationData tempData = leftData;
                leftData = rightData;
                rightData = tempData;
                return;
            }
        }

        throw new IllegalArgumentException("join condition expression not matched with input relation metadata, joinField1: " + expression.getExpression1() + " joinField2: " + expression.getExpression2());
    }

    /**
     * Throws for an operand that is not a column reference; a reference matches when its name
     * equals a column's alias exactly, case included, unlike the case-insensitive match in sort.
     */
    private boolean containsColumn(IExpression expression, JRelationMetaData metaData) throws DSException {
        if (!ExpressionToolKit.isReference(expression.expressionType())) {
            throw new IllegalArgumentException("join column must be IReference, not " + expression.toString());
        }
        String aliasName = ((IReference)expression).getAttributeName();
        JAttribute[] attrs = new JAttribute[metaData.getColumnCount()];
        for (int i = 0; i < attrs.length; i++) {
            attrs[i] = metaData.getAttribute(i + 1);
        }

        for (int i = 0; i < attrs.length; i++) {
            if (attrs[i].getAliasName()
                        .equals(aliasName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The argument is unused; the result comes from the fields, which orderJoinSides has already
     * lined up with joinCondition.
     */
    private int computeKeyType(LRelationShip lRelationShip) throws DSException {
        return commonKeyType(leftData, rightData, joinCondition);
    }

    /**
     * Two numeric types give 3 if either side is 3, otherwise 8 if either is 8 or 6, otherwise -5.
     * Two time types give 93. Any other pair must be identical and yields that type, and a
     * mismatch throws. For example, left 8 and right 3 yields 3, because the check for 3 runs
     * first.
     */
    private int commonKeyType(IRelationData leftData, IRelationData rightData,
            IBinaryConditionExpression expression) throws DSException {
        JAttribute leftAttr = findAttribute(expression.getExpression1(), leftData.getMetaData());
        JAttribute rightAttr = findAttribute(expression.getExpression2(), rightData.getMetaData());

        int leftType = leftAttr.getDataType();
        int rightType = rightAttr.getDataType();

        if (Types.isNumeric(leftType) && Types.isNumeric(rightType)) {
            if (leftType == 3) {
                return 3;
            }
            if (rightType == 3) {
                return 3;
            }
            if (leftType == 8 || leftType == 6) {
                return 8;
            } else if (rightType == 8 || rightType == 6) {
                return 8;
            }
            return -5;
        }
        if (Types.isTimeType(leftType) && Types.isTimeType(rightType)) {
            return 93;
        }

        if (leftType == rightType) {
            return leftType;
        }

        throw new IllegalArgumentException("Join column data type not compatible: " + leftAttr.getAliasName() + " dataType: " + leftAttr.getDataType() + ", " + rightAttr.getAliasName() + " dataType: " + rightAttr.getDataType());
    }

    /**
     * Same lookup as containsColumn, but it returns the matching attribute and throws when the
     * alias is absent.
     */
    private JAttribute findAttribute(IExpression expression, JRelationMetaData metaData) throws DSException {
        if (!ExpressionToolKit.isReference(expression.expressionType())) {
            throw new IllegalArgumentException("join column must be IReference, not " + expression.toString());
        }
        String aliasName = ((IReference)expression).getAttributeName();
        JAttribute[] attrs = new JAttribute[metaData.getColumnCount()];
        for (int i = 0; i < attrs.length; i++) {
            attrs[i] = metaData.getAttribute(i + 1);
        }

        for (int i = 0; i < attrs.length; i++) {
            if (attrs[i].getAliasName()
                        .equals(aliasName)) {
                return attrs[i];
            }
        }
        throw new IllegalArgumentException("can not found column: " + aliasName + " in metadata");
    }

    public void cancel(CancelEvent event) throws DSException {

    }
}
