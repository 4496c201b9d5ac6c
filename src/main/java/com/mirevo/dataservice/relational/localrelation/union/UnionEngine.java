/*
 * Combines two relations into one union relation and, when asked, removes duplicates on chosen
 * columns. The constructor stores the left and right sources and the distinct settings. runEngine
 * wraps both sources in a UnionRelationData that reports the left source's metadata and relation
 * option, and getResult returns that union or a DistinctRelationData built over it. runEngine must
 * run before getResult, which reads the union it creates. Each DSException from the relational
 * layer is rethrown as a LocalUnionExcepion carrying the fixed error code. A static helper fills a
 * one-column integer RelationPool with consecutive values.
 */
package com.mirevo.dataservice.relational.localrelation.union;

import com.mirevo.dataservice.api.exceptions.LocalUnionExcepion;
import com.mirevo.dataservice.api.expression.relational.IUnionInformation;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.DistinctRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;

import java.io.File;

import jet.Env;
import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.atapter.QueryOption;

public class UnionEngine
{
    /**
     * Holds exactly two entries, the left relation at index 0 and the right at index 1; the union
     * lists all left rows before any right rows.
     */
    private IRelationData[] sources;
    private UnionRelationData unionData;
    private IUnionInformation unionInformation;
    private int distinctType;
    private String[] distinctColumns;
    private int finished;
    private static final String ERROR_CODE = "DSLR012";

    public UnionEngine(IRelationData leftRel, IRelationData rightRel,
                       IUnionInformation unionInformation, String[] distinctColumns, String swapFilePath)
            throws LocalUnionExcepion
    {
        this.distinctColumns = distinctColumns;
        if (unionInformation != null)
        {
            this.distinctType = unionInformation.getDistinctType();
        }
        else
        {
            // Without union information no distinct type applies. This value can never equal 2, so
            // getResult returns the plain union.
            distinctType = Integer.MIN_VALUE;
        }
        sources = new IRelationData[2];
        sources[0] = leftRel;
        sources[1] = rightRel;

    }

    public UnionEngine(IRelationData leftRel, IRelationData rightRel, IUnionInformation unionInformation,
                       String swapFilePath) throws LocalUnionExcepion
    {
        // Reads the distinct columns from unionInformation before delegating, so this constructor
        // needs a non-null unionInformation even though the other one accepts null.
        this(leftRel, rightRel, unionInformation, unionInformation.getSpecify_Columns(), swapFilePath);
    }

    public void runEngine() throws LocalUnionExcepion
    {
        try
        {
            unionData = new UnionRelationData("local union", sources,
                    sources[0].getMetaData(), sources[0].getRelationOption());
        }
        catch (DSException e)
        {
            // Keeps the detail message and message stack of the cause under this engine's error
            // code.
            throw new LocalUnionExcepion(ERROR_CODE, e.getDetailMsg(), e.getMessageStack());
        }
    }

    public IRelationData getResult() throws LocalUnionExcepion
    {
        // distinct type 2: distinct on the specified columns
        if (distinctType == 2 &&
                distinctColumns != null && distinctColumns.length > 0)
        {
            try
            {
                // The distinct view keeps the union's name and filters it on distinctColumns; a
                // null or empty column list falls through to the plain union instead.
                return new DistinctRelationData(unionData.getName(), unionData, distinctColumns);
            }
            catch (DSException e)
            {
                throw new LocalUnionExcepion(ERROR_CODE, e.getDetailMsg(), e.getMessageStack());
            }
        }
        else
        {
            return unionData;
        }
    }

    private static JAttribute createColumnAttribute()
    {
        return new Attribute("x", 4, 0, 0, 0, 1, false);
    }

    /**
     * Builds a pool holding count rows with the values offset to offset + count - 1; for example,
     * offset 5 and count 3 give 5, 6, 7. One Record is created once and refilled before each
     * append.
     */
    private static RelationPool createPool(int offset, int count) throws DSException
    {
        JAttribute[] attributes = new JAttribute[]{createColumnAttribute()};
        RelationMetaData metaData = new RelationMetaData(attributes);

        QueryOption queryOption = new QueryOption();
        queryOption.setMaxRows(10000L);
        queryOption.setMaxDuration(1L);
        queryOption.setMaxPageNumber(10000L);
        queryOption.setRecordsPerPage(100L);
        queryOption.setMaxRecords(100L);
        queryOption.setDistinct(false);
        queryOption.setCacheZip(false);

        RelationOption relationOption = new RelationOption(queryOption, attributes, null);
        // The pool's disk store is rooted at the environment's temporary path.
        relationOption.setDiskStore(new DefaultResourceStore(new File(Env.getTemporaryPath()))
                .getDiskStore());
        RelationPool pool = new RelationPool("", metaData, relationOption);
        Record record = pool.createRecord();
        for (int j = 0; j < count; j++)
        {
            record.putInt(offset + j);
            pool.appendRecord(record);
        }
        // Signals that no more records follow; the pool is returned only after this call.
        pool.appendFinished();
        return pool;
    }

}
