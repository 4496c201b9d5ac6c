/*
 * Builds one relation of the distinct combinations of the chosen columns, taken from one or more
 * input relations, then flags each of its rows with the result of a filter expression and serves
 * column values together with those flags. setOriginalData or appendOriginalData run loadData.
 * With one non-private input, loadData keeps a view over that input; otherwise it copies rows of
 * every input into a pool, dropping rows whose key columns match a row already taken, and keeps
 * the result in filteredData. filter walks filteredData through a record cursor, runs the given
 * formulas, tests the expression and writes each row plus a flag column into loopRecords;
 * getAvailableValues projects loopRecords, and for one column also deduplicates and sorts it.
 * Calls must go in that order, since each reads the state the previous one leaves, and the inner
 * key classes read the hasher, shared tuples and comparator that a load stores in the enclosing
 * instance.
 */
package jet.dataengine8.core;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.FilterRelationData;
import com.mirevo.dataservice.expression.executor.conditiontools.SetExpRelationData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterFactory;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleIDComparator;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.expression.relational.ProjectInformationImpl;
import com.mirevo.dataservice.expression.set.SortInformationCollectorImpl;
import com.mirevo.dataservice.relational.ATuple;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.DistinctRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.datasource.JParameter;
import com.mirevo.dataservice.relational.datasource.NormalParameter;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;
import com.mirevo.dataservice.relational.localrelation.project.ProjectRelationData;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.util.TupleHasher;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.TupleAdapterRecord;
import jet.formula.ParamDesc;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaInfo;
import jet.formula.application.onscreenfilter.JavaFormulaForOnScreenFilter;
import jet.log.JRLogger;

/**
 * Instances are stateful: each load, filter and value request builds on what the previous call
 * stored in the fields, and the loading, filtering and value methods are synchronized on the
 * instance.
 */
public class OnScreenFilter extends ValueListTool {
    
    /**
     * Name of the boolean column that filter appends to loopRecords; getAvailableValues finds the
     * flag by this name.
     */
    private String flagColumnName = "";
    /**
     * Collects timings and counts for debug logging; its begin and end pairs are matched by
     * message text.
     */
    private Info filterStats;
    /**
     * Columns given to setOriginalData; appendOriginalData reuses them, so they are null until
     * setOriginalData has run.
     */
    private String[] columnNames;
    /**
     * Result of the last load: either a view over a single caller relation or a RelationPool this
     * object filled, as ownsRelation records.
     */
    private IRelationData filteredData;

    public OnScreenFilter() {
        // The name joins a fixed prefix with this instance's hashCode; filter and
        // getAvailableValues both refer to the flag only through this name.
        flagColumnName = "_$OnScreenFilter_flagColumnName_"+this.hashCode();
        filterStats = new Info();
    }

    private static JRLogger log = JRLogger.getLogger(OnScreenFilter.class.getName());

    public synchronized void setOriginalData(
        OnScreenFilterOriginalData[] originalData, String[] columns)
        throws DSException, ConditionException {
        // Columns are stored before loading, so they stay in place for appendOriginalData even if
        // the load throws.
        columnNames = columns;
        filteredData = loadData(originalData, columns);
    }

    /**
     * Rejects a null or empty input array or column list with an IllegalArgumentException whose
     * message starts with prepareLabel; the tests run in the order shown, so for a null input
     * array the message is about originalData even when columns are also null.
     */
    private void check(OnScreenFilterOriginalData[] originalData,
        String[] columns) throws DSException {
        String errMsg = null;
        if (null == originalData) {
            errMsg = filterStats.info(filterStats.prepareLabel, 
            "originalData = null.");
        } else if (originalData.length == 0) {
            errMsg = filterStats.info(filterStats.prepareLabel, 
            "originalData is empty.");
        } else if (columns == null) {
            errMsg = filterStats.info(filterStats.prepareLabel, 
            "columns = null.");
        } else if (columns.length == 0) {
            errMsg = filterStats.info(filterStats.prepareLabel, 
            "columns is empty.");
        }
        if (null != errMsg) {
            throw new IllegalArgumentException(errMsg);
        }

        // The joined list starts with a separator, so columns A and B log as "; A; B".
        String columnsStr = "";
        for (String col : columns) {
            columnsStr = columnsStr + "; " + col;
        }
        if (log.isDebugEnabled()) {
            log.debug(filterStats.info(filterStats.prepareLabel, 
            "columns = " + columnsStr));
        }
    }

    /**
     * Copies the row, duration, page, record, distinct and zip settings and the disk store of
     * option into a new RelationOption that uses the given attributes. A derived relation thus
     * keeps its source's limits while taking a different column layout; settings not listed keep
     * the defaults of a new QueryOption.
     */
    private RelationOption withAttributes(RelationOption option,
        JAttribute[] attributes) {
        QueryOption newOption = new QueryOption();

        newOption.setMaxRows(option.getMaxRows());
        newOption.setMaxDuration(option.getMaxDuration());
        newOption.setMaxPageNumber(option.getMaxPageNumber());
        newOption.setRecordsPerPage(option.getRecordsPerPage());
        newOption.setMaxRecords(option.getMaxRecords());
        newOption.setDistinct(option.isDistinct());
        newOption.setCacheZip(option.isCacheZip());

        RelationOption option1 = new RelationOption(newOption, attributes, 
        option.getSpecialFields());
        option1.setDiskStore(option.getDiskStore());
        return option1;
    }

    /**
     * Builds an empty RelationPool whose columns are the requested ones, in the requested order,
     * with each attribute taken from data's metadata; loadData later appends the merged rows to
     * it.
     */
    private IRelationData selectColumns(IRelationData data, String[] columns)
        throws DSException {
        int len = columns.length;
        JAttribute[] attributes = new JAttribute[len];
        for (int i = 0; i < len; i++) {
            String col = columns[i];
            int ind = data.getMetaData().findColumn(col);
            // Only a positive index counts as found, since column numbers here start at 1.
            if (ind > 0) {
                attributes[i] = 
                data.getMetaData().getAttribute(ind);
            }
        }

        RelationOption option = withAttributes(data.getRelationOption(), 
        attributes);

        RelationMetaData metaData = new RelationMetaData(attributes);
        return new RelationPool("", metaData, option);
    }

    /**
     * Wraps relationData in a projection that keeps only the given columns, each under its own
     * name, in the order given.
     */
    private IRelationData createProjection(IRelationData relationData,
        String[] columns) throws ConditionException, DSException {
        int len = columns.length;
        // Row 0 holds the source names and row 1 the output names; both rows get the same names,
        // so no column is renamed.
        String[][] projects = new String[2][len];
        JAttribute[] attributes = new JAttribute[len];
        JRelationMetaData returnMetaData = relationData.getMetaData();
        int index = 0;
        for (String column : columns) {
            projects[0][index] = column;
            projects[1][index] = column;

            attributes[index] = 
            returnMetaData.getAttribute(returnMetaData.findColumn(column));
            index++;
        }

        ProjectInformationImpl projectInfo =
                new ProjectInformationImpl(projects);
        IExpressionExecutorEnv env = new IExpressionExecutorEnv();

        RelationMetaData metaData = new RelationMetaData("", attributes);
        return new ProjectRelationData("", projectInfo, relationData, metaData,
                env);
    }

    /**
     * Produces the distinct key-column combinations of one input: the input relation is first
     * filtered by its own expression when it has one, then deduplicated over columns, then
     * projected to them.
     */
    private IRelationData projectDistinct(OnScreenFilterOriginalData originalData,
         String[] columns) throws DSException, ConditionException {
        JRelationMetaData metaData = originalData.rd.getMetaData();
        AttributeContainer container = new AttributeContainer();
        IRelationData relationData = null;

        // The filter can see every column of the input, each described as a field with the same
        // alias, type, size and flags.
        if (originalData.filterExp != null) {
            for (int i = 1, iLen = metaData.getColumnCount(); i <= iLen; i++) {
                JAttribute originalAttr = metaData.getAttribute(i);
                RdbDataField field =
                        new RdbDataField(originalAttr.getAliasName(),
                                originalAttr.getDataType(),
                                originalAttr.getPrecision(),
                                originalAttr.getScale(),
                                originalAttr.getLength(),
                                originalAttr.isCurrency(),
                                originalAttr.isNullable(),
                                originalAttr.isCaseSensitive());
                container.add(field);
            }
            // Each parameter the expression depends on is mapped only when the input's parameter
            // list describes it; a name with no description is skipped.
            String[] paraNames =
                    ExpressionToolKit.getDependentParNames(originalData
                            .filterExp);
            if (paraNames != null) {
                for (String pName : paraNames) {
                    ParamDesc param =
                            originalData.pvl
                                    .getParameterDescription(pName);
                    if (param != null) {
                        DbColDesc cd = param.getColDesc();

                        // A missing format becomes the empty string.
                        String format =
                                param.getFormat() == null ? "" : param
                                        .getFormat();
                        JParameter nParam =
                                new NormalParameter(param.getName(), true,
                                        cd.getSqlType(), format, param);

                        // The mapping carries the parameter's current value, taken from its
                        // description.
                        nParam.setDbValue(param.getValue());
                        container.add(new ParameterMapping(param.getName(),
                                nParam));
                    }
                }
            }
            // The expression given to the filter has its parameters replaced by constants taken
            // from the same parameter descriptions.
            IExpression changedExpr =
                    ExpressionToolKit.changeParam2Constant(
                            originalData.filterExp,
                            originalData.pvl
                                    .getParameterDescriptions());

            relationData =
                    new FilterRelationData("", originalData.rd,
                            (ITupleExpression) changedExpr, (IFormulaExecutor) null, container,
                            DSLog.getDSLog(FilterRelationData.class.getName()), true);
        } else {
            // Without an expression the input relation is used unfiltered.
            relationData = originalData.rd;
        }

        // Deduplication runs before projection, so the projected rows are distinct combinations of
        // the columns.
        IRelationData targetRelation =
                new DistinctRelationData("", relationData, columns);
        return createProjection(targetRelation, columns);
    }
    
    private static void print(String s) {
        System.out.println(s);
    }

    /**
     * True when filteredData was filled by this object and may be closed by clear; false when it
     * is a view over a caller's relation.
     */
    private boolean ownsRelation = true;

    /**
     * Returns the resulting relation and also stores it in filteredData. Only a single input that
     * is not private is used as a view through projectDistinct. Any other case, several inputs or
     * one private input, copies rows into a pool, so that among rows matching on all key columns
     * only the first one met, in input order, is kept.
     */
    private synchronized IRelationData
        loadData(OnScreenFilterOriginalData[] originalData,
        String[] columns) throws DSException, ConditionException {

        check(originalData, columns);

        if (log.isDebugEnabled()) {
            log.debug(filterStats.prepareLabel + 
            "input relationData count = " + originalData.length);
        }

        // Example: two inputs give 0 whatever their flags; one private input gives 0; one
        // non-private input gives 1.
        int actionV = 0;
        if (originalData.length == 1) {
            actionV = originalData[0].isPrivate ? 0 : 1;
        }

        if (actionV != 0) {
            filterStats.begin(filterStats.prepareLabel, 
            filterStats.projectLabel);
            filteredData = projectDistinct(originalData[0], columns);
            filterStats.end(filterStats.prepareLabel, filterStats.projectLabel);
            // The view reads the caller's relation, so clear must leave it open.
            ownsRelation = false;
        } else {
            filteredData = selectColumns(originalData[0].rd, columns);
            ownsRelation = true;

            // The hasher and comparator work over the key columns of the pool's metadata, which
            // comes from the first input; TupleKey uses both while keys are added.
            hasher =
                    new TupleHasher(filteredData.getMetaData(), columns, 17, 37);
            keyComparator =
                    new TupleKeyComparator(columns, filteredData.getMetaData());

            // One reusable tuple per input; a key moves its input's tuple to its row before
            // reading values.
            tuples = new ITuple[originalData.length];
            // Holds one key for each row taken so far across all inputs; membership decides
            // whether a row is a duplicate.
            HashSet keys = new HashSet();

            filterStats.initCount(originalData.length);

            filterStats.begin(filterStats.prepareLabel, filterStats.processLabel);
            for (int i = 0; i < originalData.length; i++) {
                filterStats.begin(filterStats.prepareLabel, 
                filterStats.processRelationLabel + "[" + i + "]");

                OnScreenFilterOriginalData data = originalData[i];
                filterStats.begin(filterStats.prepareLabel, 
                filterStats.projectLabel);
                // Each input goes through its own filter expression and parameter list before its
                // rows are merged.
                IRelationData relationData =
                        projectDistinct(data, columns);
                filterStats.end(filterStats.prepareLabel, 
                filterStats.projectLabel);
                // tuples[i] is built from this input's projection, so keys with relationId i read
                // their values from it.
                tuples[i] = relationData.createTuple();
                IRowID rowIDs = relationData.createRowID();
                filterStats.begin(filterStats.prepareLabel, 
                filterStats.fetchLabel);
                while (rowIDs.next()) {
                    // A key stores only the input index and the row id; its values are read on
                    // demand through tuples[i].
                    TupleKey key = new TupleKey(i, rowIDs.getCurrentRowID());

                    long startTime = System.currentTimeMillis();
                    // add calls the key's hashCode, which moves tuples[i] to this row, and any
                    // comparison against a key of another input moves it to this row again. When
                    // add returns, tuples[i] is therefore on the current row and can be appended
                    // directly. The measured time covers both hashing and comparisons.
                    boolean added = keys.add(key);
                    filterStats.hashTime[i] +=
                            System.currentTimeMillis() - startTime;

                    // Only rows whose key columns match no earlier row reach the pool. Example: if
                    // input 0 has key values X and Y and input 1 has Y and Z, the pool gets X, Y
                    // and Z, and input 1 logs 2 fetched and 1 added.
                    if (added) {
                        ((RelationPool)filteredData).appendRecord(tuples[i]);
                        filterStats.counts[i] += 1;
                    }
                    filterStats.countsAll[i] += 1;
                }
                filterStats.end(filterStats.prepareLabel, filterStats.fetchLabel);
                filterStats.end(filterStats.prepareLabel, 
                filterStats.processRelationLabel + "[" + i + "]");
                filterStats.subTotal(i);
            }

            ((RelationPool)filteredData).appendFinished();
            filterStats.end(filterStats.prepareLabel, filterStats.processLabel);
            filterStats.total();

        }

        return filteredData;
    }

    /**
     * Loads newData alone with the columns kept by setOriginalData and replaces filteredData with
     * the result; rows of the earlier load are not merged in. Without a prior setOriginalData the
     * column list is null and check throws IllegalArgumentException.
     */
    public synchronized void 
    appendOriginalData(OnScreenFilterOriginalData[] newData)
        throws DSException, ConditionException {

        filteredData = loadData(newData, columnNames);
    }

    /**
     * Output of the last filter call: the rows of filteredData followed by a flag column.
     * getAvailableValues reads it and clear closes it.
     */
    private RelationPool loopRecords = null;

    /**
     * Writes every row of filteredData into a new loopRecords with a flag column. It returns true
     * only when an expression was given and no row passed it. Example: an expression that two of
     * five rows pass returns false; an expression over zero rows returns true; a null expression
     * returns false and flags every row true. Keys of js name record cells and map to
     * SpecFormulaInfo values.
     */
    public synchronized boolean filter(IExpression filterExpression,
        ParameterValueList paramList, Hashtable js) throws DSException {

        filterStats.begin(filterStats.filterLabel, 
        "Filter expression: " + filterExpression);


        filterStats.begin(filterStats.filterLabel, 
        filterStats.createBufferLabel);

        // The loop layout is every filteredData column in order, then the flag column as column
        // number metaCount + 1.
        JRelationMetaData metaData = filteredData.getMetaData();
        int metaCount = metaData.getColumnCount();
        JAttribute[] attributes = new JAttribute[metaCount + 1];

        for (int i = 0; i < metaCount; i++) {
            attributes[i] = metaData.getAttribute(i + 1);
        }
        // extra boolean column that carries each record's filter result
        attributes[metaCount] =
                new Attribute(flagColumnName, Types.BIT, 0, 0, 0, 1, false);

        RelationOption currOption = filteredData.getRelationOption();

        RelationOption newOption = withAttributes(currOption, attributes);
        JRelationMetaData loopMetaData = new RelationMetaData(attributes);
        // Any loopRecords from an earlier call is replaced by this new pool.
        loopRecords =
                new RelationPool(filteredData.getName(), loopMetaData, newOption);

        DbValue[] params = new DbValue[0];
        // The cursor reads filteredData with no parameter values. record is moved to each row and
        // relationRowIDs exposes it as a tuple, so the formulas, the filter and tupleWithFlag all
        // see the same current row.
        JDbBufferCursor cursor =
            new DbBufferDataAdapterRelation(filteredData, false, 
                params).createCursor();
        JRecord record = cursor.createRecord();
        ITuple relationRowIDs =  new TupleAdapterRecord(record);
        

        // The flag is the last column, so its 1-based number equals the loop column count.
        TupleWithFlag tupleWithFlag =
                new TupleWithFlag(loopMetaData, loopMetaData.getColumnCount(),
                        relationRowIDs);

        long startTime = 0;

        JavaFormulaForOnScreenFilter filter =
                new JavaFormulaForOnScreenFilter();
        // Each formula is bound to the column descriptor of the record cell named by its key.
        Vector formulas = new Vector();
        Enumeration keysEnum = js.keys();
        while (keysEnum.hasMoreElements()) {
            String key = (String)keysEnum.nextElement();
            SpecFormulaInfo formulaInfo = (SpecFormulaInfo)js .get(key);
            SpecFormula formula = new SpecFormula(formulaInfo);
            DbColDesc colDesc =
                    record.getRecordModel().getColDesc(
                            record.indexOfCell(key));
            formula.setColDesc(colDesc);
            formula.setTarget(colDesc);
            formulas.add(formula);
        }

        // Stays true only if an expression exists and no row passes; without an expression it is
        // false from the start.
        boolean allFalse = true;

        DetailTupleFilter tupleFilter = null;

        if (null != filterExpression) {
            // The filter is built against the metadata of the record-backed tuple, the same tuple
            // it tests in the loop.
            tupleFilter = TupleFilterFactory.getFilter(filterExpression, 
            relationRowIDs.getMetaData(),
                    paramList);
        } else {

            allFalse = false;
        }

        filterStats.info(filterStats.filterLabel, "filter: " + filterExpression);

        filterStats.end(filterStats.filterLabel, filterStats.createBufferLabel);

        // The per-call counters and timers are reset so the logged totals cover this call only.
        filterStats.filterTime = 0;
        filterStats.specialFormulaTime = 0;
        filterStats.recordCnt = 0;
        filterStats.trueRecordCnt = 0;
        filterStats.falseRecordCnt = 0;
        long filterStartTime = 0;

        filterStats.begin(filterStats.filterLabel, filterStats.loopLabel);
        while (cursor.next()) {
            // The record must be moved to the cursor's position and refreshed before any read,
            // because relationRowIDs and tupleWithFlag read through it.
            record.setPosition(cursor.getPosition());
            record.refresh();

            // Formulas run on the record, in the order the Vector holds them, before the filter
            // tests it.
            startTime = System.currentTimeMillis();
            filter.setRecord(record);
            Enumeration enm = formulas.elements();
            while (enm.hasMoreElements()) {
                SpecFormula formula = (SpecFormula)enm.nextElement();
                formula.exec(filter);
            }
            filterStats.specialFormulaTime +=
                    System.currentTimeMillis() - startTime;

            if (null != tupleFilter) {

                startTime = System.currentTimeMillis();
                boolean show = tupleFilter.filterTuple(relationRowIDs);
                filterStats.filterTime +=
                        System.currentTimeMillis() - startTime;

                // The flag is set before the append, so the pooled row carries this row's result.
                tupleWithFlag.setFlag(show);
                loopRecords.appendRecord(tupleWithFlag);

                if (show) {
                    allFalse = false;
                    filterStats.trueRecordCnt++;
                } else {
                    filterStats.falseRecordCnt++;
                }
            } else {
                // Without an expression, the flag keeps its initial true value for every row.
                loopRecords.appendRecord(tupleWithFlag);
                filterStats.trueRecordCnt++;
            }

            filterStats.recordCnt++;

        }
        // Finishing the pool completes loopRecords before getAvailableValues projects it.
        loopRecords.appendFinished();

        filterStats.end(filterStats.filterLabel, filterStats.loopLabel);

        filterStats.end(filterStats.filterLabel, 
        "Filter expression: " + filterExpression);

        filterStats.filterTime();

        return allFalse;
    }

    /**
     * Projects loopRecords to the requested columns plus the flag column. For a single column it
     * also removes duplicate value and flag pairs and sorts by that column. Example: rows
     * (A,true), (A,true), (A,false), (B,true) give (A,true), (A,false), (B,true), so a value met
     * in both shown and hidden rows appears twice. With more columns the projection is returned
     * without deduplication or sorting. filter must have run first, as loopRecords is null before
     * that.
     */
    public synchronized IRelationData getAvailableValues(String[] columnNames)
        throws ConditionException, DSException {

        filterStats.begin(filterStats.getValuesLabel, 
        "get Available Values");

        IRelationData relationData = null;

        int size = columnNames.length + 1;
        String[][] projects = new String[2][size];
        JAttribute[] attributes = new JAttribute[size];

        JRelationMetaData returnMetaData = loopRecords.getMetaData();

        // The flag name is placed after the caller's columns, so it is always the last projected
        // column.
        String[] aymmColumns = new String[size];
        System.arraycopy(columnNames, 0, aymmColumns, 0, size - 1);
        aymmColumns[size - 1] = flagColumnName;

        int index = 0;
        String columnsStr = "";
        for (String col : aymmColumns) {
            projects[0][index] = col;
            projects[1][index] = col;

            attributes[index] = 
            returnMetaData.getAttribute(returnMetaData.findColumn(col));
            index++;

            columnsStr = columnsStr + col;
            // A separator follows every name but the last; for columns A and B the log shows "A,
            // B, " followed by the flag name.
            if (index <= size - 1) {
                columnsStr = columnsStr + ", ";
            }
        }

        if (log.isDebugEnabled()) {
            log.debug(filterStats.getValuesLabel + 
            "; columns: " + columnsStr);
        }

        ProjectInformationImpl projectInfo =
                new ProjectInformationImpl(projects);
        IExpressionExecutorEnv env = new IExpressionExecutorEnv();

        RelationMetaData metaData = new RelationMetaData("", attributes);
        relationData =
                new ProjectRelationData("", projectInfo, loopRecords, metaData,
                        env);

        if (columnNames.length == 1) {
            DistinctRelationData distictRelation =
                    new DistinctRelationData("", relationData, aymmColumns);

            filterStats.begin(filterStats.getValuesLabel, "Sort");
            // Sort keys come from the caller's column names only, so the flag plays no part in the
            // ordering.
            ISortInformation[] info =
                    SetExpRelationData.createSortInfo(metaData, columnNames);

            if (log.isDebugEnabled()) {
                log.debug("OnScreenFilter.getAvailableValues(); ISortInformation = " + 
                info + 
                        "; distict relation = " + 
                distictRelation.hashCode());
            }

            SortInformationCollectorImpl infos =
                    new SortInformationCollectorImpl();
            for (ISortInformation ii : info) {
                infos.addSortInformation(ii);
            }

            relationData =
                    new SetExpRelationData("Sorted", distictRelation, infos, DSLog
                            .getDSLog(SetExpRelationData.class.getName()), true);

            filterStats.end(filterStats.getValuesLabel, "Sort");
        }
        filterStats.end(filterStats.getValuesLabel, "get Available Values");
        return relationData;
    }

    /**
     * Closes filteredData only when this object built it, then closes and drops loopRecords if
     * filter has made one. Afterwards a new load is needed before filter, which reads
     * filteredData.
     */
    public void clear() throws DSException {
        if (ownsRelation)
            filteredData.close();
        filteredData = null;
        if (loopRecords != null) {
            loopRecords.close();
            loopRecords = null;
        }

    }

    /**
     * Set only in loadData's copying path; TupleKey reads it while keys are added to the set.
     */
    private TupleHasher hasher = null;
    /**
     * One tuple per input, indexed by TupleKey.relationId.
     */
    private ITuple[] tuples = null;
    private TupleKeyComparator keyComparator = null;

    /**
     * Identifies a row by input index and row id. hashCode and equals read the row's key-column
     * values through the shared tuple of that input, so keys only work while tuples, hasher and
     * keyComparator hold the state set by the current load.
     */
    class TupleKey {
        public int relationId;

        public int rowId;

        /**
         * Marks cachedHash as valid; the hash is computed once per key, so later set lookups do
         * not move the tuple for it.
         */
        private boolean hashed = false;

        TupleKey(int relationId, int rowId) {
            this.relationId = relationId;
            this.rowId = rowId;
        }

        int cachedHash;

        /**
         * Moves the shared tuple to this row and hashes the key columns; checked exceptions are
         * wrapped in RuntimeException because hashCode cannot declare them.
         */
        public int hashCode() {
            if (!hashed) {
                try {
                    tuples[relationId].init(rowId);
                    cachedHash = hasher.hash(tuples[relationId]);
                    hashed = true;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            return cachedHash;
        }

        public boolean equals(Object obj) {
            if (obj == null)
                return false;
            if (obj == this)
                return true;
            // Equality means the comparator returns 0: keys from the same input are equal only
            // with the same row id, and keys from different inputs are equal when all key columns
            // compare equal.
            return keyComparator.compare(this, obj) == 0 ? true : false;
        }

        /**
         * Example: row 15 of input 2 prints as "2.15".
         */
        public String toString() {
            return relationId + "." + rowId;
        }

        /**
         * Moves the input's shared tuple to this key's row; a DSException becomes a
         * RuntimeException so that compare, which cannot declare it, can call this.
         */
        public void init() {
            try {
                tuples[relationId].init(rowId);
            } catch (DSException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Orders keys for equals; for keys of two different inputs it compares their rows' key-column
     * values with TupleIDComparator.
     */
    class TupleKeyComparator implements Comparator {
        TupleIDComparator idComparator = null;

        public TupleKeyComparator(String[] columnNames,
                JRelationMetaData metaData) throws DSException {
            this.idComparator = new TupleIDComparator(columnNames, metaData);
        }

        public int compare(Object key1, Object key2) {
            TupleKey tupleKey1 = (TupleKey)key1;
            TupleKey tupleKey2 = (TupleKey)key2;

            // Rows of one input are already distinct over the key columns, so only the row ids
            // need comparing. The shared tuple of one input cannot hold two rows at once.
            if (tupleKey1.relationId == tupleKey2.relationId) {
                return tupleKey1.rowId < tupleKey2.rowId ? -1
                        : (tupleKey1.rowId == tupleKey2.rowId ? 0 : 1);
            }

            // Both tuples must be positioned first; they belong to different inputs here, so
            // moving one does not move the other.
            tupleKey1.init();
            tupleKey2.init();
            return this.idComparator.compareTuple(tuples[tupleKey1.relationId],
                    tuples[tupleKey2.relationId]);
        }
    }

    /**
     * Presents the current row of another tuple with one extra column, the flag, so a RelationPool
     * can append the row and the filter result as one record. Reads of other columns are forwarded
     * through indexes mapped by name, while flagColumn is answered locally.
     */
    class TupleWithFlag extends ATuple {
        private JRelationMetaData metaData;
        private int flagColumn;
        private ITuple tuple;
        private int[] columnIndexes;

        public TupleWithFlag(JRelationMetaData metaData, int flagColumn,
                ITuple tuple) throws DSException {
            this.metaData = metaData;
            this.flagColumn = flagColumn;
            this.tuple = tuple;

            JRelationMetaData tupleMetaData = tuple.getMetaData();
            // Indexed by the 1-based column number of metaData; slot 0 is unused and the flag's
            // slot is never filled. Example: columns A and B plus the flag give flagColumn 3 and
            // slots [-1, index of A, index of B, 0], the indexes being those in the wrapped tuple.
            columnIndexes = new int[metaData.getColumnCount() + 1];
            columnIndexes[0] = -1;
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                if (i != flagColumn) {
                    String columnName = metaData.getColumnName(i);
                    columnIndexes[i] = tupleMetaData.findColumn(columnName);
                }
            }
        }

        /**
         * Starts true, so a row appended without setFlag is flagged true.
         */
        private boolean flagValue = true;

        public void setFlag(boolean flag) {
            flagValue = flag;
        }

        /**
         * After close the wrapped tuple is dropped, and this object cannot serve reads any more.
         */
        public void close() throws DSException {
            tuple.close();
            tuple = null;
        }

        /**
         * Last column read by a getter; wasNull uses it to answer for the flag without asking the
         * wrapped tuple, whose own last read was some other column.
         */
        private int lastColumn;

        /**
         * The flag reports Types.BIT, the type the flag attribute is declared with in filter.
         */
        public int dataType(int column) throws DSException {
            lastColumn = column;
            if (column == flagColumn) {
                return Types.BIT;
            }
            return tuple.dataType(columnIndexes[column]);
        }

        public Array getArray(int column) throws DSException {
            lastColumn = column;
            if (column == flagColumn) {
                return null;
            }
            return tuple.getArray(columnIndexes[column]);
        }

        public BigDecimal getBigDecimal(int column) throws DSException {
            lastColumn = column;
            if (column == flagColumn) {
                return null;
            }
            return tuple.getBigDecimal(columnIndexes[column]);
        }

        public Blob getBlob(int column) throws DSException {
            lastColumn = column;
            if (column == flagColumn) {
                return null;
            }
            return tuple.getBlob(columnIndexes[column]);
        }

        /**
         * getBoolean returns the flag value; the other typed getters return a fixed null, zero or
         * false for the flag column.
         */
        public boolean getBoolean(int column) throws DSException {
            lastColumn = column;
            if (column == flagColumn) {
                return flagValue;
            }
            return tuple.getBoolean(columnIndexes[column]);
        }

        public byte getByte(int column) throws DSException {
            lastColumn = column;
            if (column == flagColumn) {
                return 0;
            }
            return tuple.getByte(columnIndexes[column]);
        }

        public byte[] getBytes(int column) throws DSException {
            lastColumn = column;
            if (column == flagColumn) {
                return null;
            }
            return tuple.getBytes(columnIndexes[column]);
        }

        public Clob getClob(int column) throws DSException {
            lastColumn = column;
            if (column == flagColumn) {
                return null;
            }
            return tuple.getClob(columnIndexes[column]);
        }

        public Date getDate(int column) throws DSException {
            lastColumn = column;
            if (column == flagColumn) {
                return null;
            }
            return tuple.getDate(columnIndexes[column]);
        }

        public double getDouble(int column) throws DSException {
            lastColumn = column;
            if (column == flagColumn) {
                return 0d;
            }
            return tuple.getDouble(columnIndexes[column]);
        }

        public float getFloat(int column) throws DSException {
            lastColumn = column;
            if (column == flagColumn) {
                return 0f;
            }
            return tuple.getFloat(columnIndexes[column]);
        }

        public int getInt(int column) throws DSException {
            lastColumn = column;
            if (column == flagColumn) {
                return 0;
            }
            return tuple.getInt(columnIndexes[column]);
        }

        public long getLong(int column) throws DSException {
            lastColumn = column;
            if (column == flagColumn) {
                return 0;
            }
            return tuple.getLong(columnIndexes[column]);
        }

        public JRelationMetaData getMetaData() throws DSException {
            return metaData;
        }

        public Object getObject(int column) throws DSException {
            lastColumn = column;
            if (column == flagColumn) {
                return new Boolean(false);
            }
            return tuple.getObject(columnIndexes[column]);
        }

        public IRelationData getRelationData(int column) throws DSException {
            lastColumn = column;
            if (column == flagColumn) {
                return null;
            }
            return tuple.getRelationData(columnIndexes[column]);
        }

        public short getShort(int column) throws DSException {
            lastColumn = column;
            if (column == flagColumn) {
                return 0;
            }
            return tuple.getShort(columnIndexes[column]);
        }

        public String getString(int column) throws DSException {
            lastColumn = column;
            if (column == flagColumn) {
                return null;
            }
            return tuple.getString(columnIndexes[column]);
        }

        public Time getTime(int column) throws DSException {
            lastColumn = column;
            if (column == flagColumn) {
                return null;
            }
            return tuple.getTime(columnIndexes[column]);
        }

        public Timestamp getTimeStamp(int column) throws DSException {
            lastColumn = column;
            if (column == flagColumn) {
                return null;
            }
            return tuple.getTimeStamp(columnIndexes[column]);
        }

        /**
         * Moves only the wrapped tuple; the flag is not tied to a row and must be set again for
         * each row.
         */
        public void init(int rowId) throws DSException {
            tuple.init(rowId);
        }

        /**
         * Unlike the getters, isNull leaves lastColumn unchanged, so it does not affect wasNull.
         */
        public boolean isNull(int column) throws DSException {
            if (column == flagColumn) {
                return false;
            }
            return tuple.isNull(columnIndexes[column]);
        }

        /**
         * The flag is never null; for other columns the wrapped tuple reports on its own last
         * read.
         */
        public boolean wasNull() throws DSException {
            if (lastColumn == flagColumn) {
                return false;
            }
            return tuple.wasNull();
        }
    }

    /**
     * Labels, counters and timers for debug logging of loads and filter calls; begin and end
     * measure a phase in milliseconds.
     */
    class Info {
        public String getValuesLabel = "onScreenFilter.getAvailableValues()";
        public String loopLabel = "loop records";
        public String projectLabel = "filter/project/distinct";
        public String fetchLabel = "fetch records";
        public String prepareLabel = "OnScreenFilter.prepareTargetData(): ";
        public String processLabel = "process";
        public String processRelationLabel = "process relation data ";
        public String filterLabel = "OnScreenFilter.filter(): ";
        public String createBufferLabel = "create buffer";

        public long now() {
            return System.currentTimeMillis();
        }

        /**
         * Per input: rows added to the pool after deduplication, rows fetched, and milliseconds
         * spent in the set's add calls.
         */
        int[] counts = null;
        int[] countsAll = null;
        int[] hashTime = null;

        /**
         * Sized to the number of inputs; it must run before the load loop indexes these arrays by
         * input.
         */
        public void initCount(int len) {
            counts = new int[len];
            countsAll = new int[len];
            hashTime = new int[len];
            for (int i = 0; i < len; i++) {
                counts[i] = 0;
                countsAll[i] = 0;
                hashTime[i] = 0;
            }
        }

        /**
         * Logs the three counters of input i at debug level.
         */
        public void subTotal(int i) {
            if (log.isDebugEnabled()) {
                log.debug(prepareLabel + 
                "Record count of relation " + 
                i + 
                ": " + 
                this.countsAll[i]);
            }

            if (log.isDebugEnabled()) {
                log.debug(prepareLabel + 
                "Added record count of relation " + 
                i + 
                ": " + 
                this.counts[i]);
            }
            if (log.isDebugEnabled()) {
                log.debug(prepareLabel + 
                "Hash time of relation " + 
                i + 
                ": " + 
                this.hashTime[i]);
            }
        }

        /**
         * Logs the sums across all inputs of added rows, fetched rows and hash time.
         */
        public void total() {
            int total = 0;
            for (int n : counts) {
                total += n;
            }

            if (log.isDebugEnabled()) {
                log.debug(prepareLabel + 
                "Total added record count: " + total);
            }

            total = 0;
            for (int n : countsAll) {
                total += n;
            }

            if (log.isDebugEnabled()) {
                log.debug(prepareLabel + 
                "Total fetched record count: " + total);
            }

            total = 0;
            for (int n : hashTime) {
                total += n;
            }

            if (log.isDebugEnabled()) {
                log.debug(prepareLabel + 
                "Total hash time: " + total);
            }
        }

        /**
         * Totals for one filter call, reset at its start; times are in milliseconds.
         */
        int filterTime = 0;
        int specialFormulaTime = 0;

        /**
         * After a filter call recordCnt equals trueRecordCnt plus falseRecordCnt, since each
         * looped row increments exactly one of the two.
         */
        int recordCnt = 0;
        int trueRecordCnt = 0;
        int falseRecordCnt = 0;

        public void filterTime() {
            if (log.isDebugEnabled()) {
                log.debug(filterLabel + 
                "Total special formula executing time: " + 
                specialFormulaTime);
            }

            if (log.isDebugEnabled()) {
                log.debug(filterLabel + 
                "Total filter executing time: " + 
                filterTime);
            }


            if (log.isDebugEnabled()) {
                log.debug(filterLabel + "Total looped record cnt: " + recordCnt);
            }

            if (log.isDebugEnabled()) {
                log.debug(filterLabel + 
                "Total true record cnt: " + 
                trueRecordCnt);
            }

            if (log.isDebugEnabled()) {
                log.debug(filterLabel + 
                "Total false record cnt: " + 
                falseRecordCnt);
            }
        }

        /**
         * Only joins label and value; it logs nothing itself.
         */
        public String info(String label, Object o) {
            return label + o;
        }

        /**
         * Start times are keyed by the message alone, not the label, so a phase begun again with
         * the same message overwrites the earlier start.
         */
        private Hashtable phaseStarts = new Hashtable();

        public void begin(String label, String infoMsg) {
            phaseStarts.put(infoMsg, now());
            if (log.isDebugEnabled()) {
                log.debug(label + "Start of " + infoMsg);
            }

        }

        
        /**
         * Each end needs an earlier begin with the same message; otherwise the lookup finds null
         * and unboxing it to long throws NullPointerException.
         */
        public void end(String label, String infoMsg) {
            long endTime = now();
            long startTime = (Long)phaseStarts.get(infoMsg);
            if (log.isDebugEnabled()) {
                log.debug(label + 
                "End of " + 
                infoMsg + 
                "; time elapsed: " + 
                (endTime - startTime));
            }
            
        }
    }
}
