/*
 * Presents several source relations as one relation whose rows are the rows of the first source,
 * then of the second, and so on, numbered from 1. Rows are pulled lazily: isValidRow advances each
 * source's own row ID only as far as a requested row needs, counting rows per source in
 * sourceRowCounts and in total in rowCount, while last drains every source. mapTupleId turns a
 * union row number into a source index and that source's row ID, which UnionTuple uses to read the
 * row. UnionRowId cursors navigate through isValidRow, and all of them share the fetch state
 * guarded by lock.
 */
package com.mirevo.dataservice.relational.localrelation.union;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationOption;

import jet.dataengine.api.DSException;

class UnionRelationData extends ARelationData
{
    private IRelationData[] sources;
    private Object lock = new Object();
    private IRowID[] rowIds;
    private int sourceCount;
    private JRelationMetaData metaData;

    /**
     * Leaves sources and row IDs unset; the public constructor calls it first and then fills them.
     */
    protected UnionRelationData(String sName, RelationOption relationOption)
    {
        super(sName, relationOption);
    }

    public ITuple[] createInputTuples() throws DSException
    {
        // Tuple i belongs to source i, matching the source index that mapTupleId returns.
        ITuple[] tuples = new ITuple[sourceCount];
        for (int i = 0; i < sourceCount; i++)
            tuples[i] = sources[i].createTuple();
        return tuples;
    }

    private boolean rowIdFetched = false;

    public UnionRelationData(String sName, IRelationData[] sources,
                             JRelationMetaData metaData, RelationOption relationOption) throws DSException
    {
        this(sName, relationOption);
        this.sources = sources;
        this.metaData = metaData;
        sourceCount = sources.length;
        rowIds = new IRowID[sourceCount];
        for (int i = 0; i < sourceCount; i++)
        {
            // Each source gets its own row ID placed before its first row, so the first next call
            // lands on that source's row 1.
            rowIds[i] = sources[i].createRowID();
            rowIds[i].beforeFirst();
        }
        sourceRowCounts = new int[sourceCount];
    }

    /**
     * Union rows 1 to rowCount have been fetched and are known to exist.
     */
    private long rowCount;
    /**
     * Set once the end of the sources is recorded; from then on rowCount is the final size.
     */
    private boolean isAfterLast;

    // Fetches rows from the sources in order until the requested row is reached.
    public boolean isValidRow(long row) throws DSException
    {
        synchronized (lock)
        {
            // Union rows are numbered from 1, so zero and negative rows never exist.
            if (row <= 0)
            {
                return false;
            }
            else if (row <= rowCount)
            {
                return true;
            }
            else if (isAfterLast)
            {
                return row <= rowCount;
            }
            else
            {
                // Only the rows past rowCount still need fetching. For example, rowCount 3 and row
                // 5 leave 2 rows to fetch, taken from the first source that is not yet exhausted
                // and, if it runs out, from the next ones.
                int remaining = (int) (row - rowCount);
                int i;
                for (i = 0; i < rowIds.length; i++)
                {
                    IRowID rowId = rowIds[i];
                    // Sources already read to their end are skipped, so fetching resumes where the
                    // previous call stopped.
                    if (!rowId.isAfterLast())
                    {
                        while (rowId.next())
                        {
                            remaining--;
                            sourceRowCounts[i]++;

                            rowCount++;
                            if (remaining == 0)
                            {
                                break;
                            }
                        }
                        if (remaining == 0)
                        {
                            break;
                        }
                    }
                }

                // The end is recorded only when the loop stopped on the last source and that
                // source's row ID reports it is past its end; notifyAll wakes any thread waiting
                // on lock.
                if (i == (sourceCount - 1) && rowIds[i].isAfterLast())
                {
                    isAfterLast = true;
                    lock.notifyAll();
                }
                // False means the sources ran out before the requested row was reached.
                return remaining == 0;
            }
        }
    }

    public void last() throws DSException
    {
        synchronized (lock)
        {
            if (isAfterLast)
            {
                return;
            }
            else
            {
                // Reads every remaining row of every source, adding each to the per-source and
                // total counts, before marking the end.
                for (int i = 0; i < rowIds.length; i++)
                {
                    IRowID rowId = rowIds[i];
                    if (!rowId.isAfterLast())
                    {
                        while (rowId.next())
                        {
                            sourceRowCounts[i]++;

                            rowCount++;
                        }
                    }
                }
                isAfterLast = true;
                lock.notifyAll();
            }
        }
    }

    public int size() throws DSException
    {
        synchronized (lock)
        {
            // Forces a full fetch of every source. Calling last while already holding lock works
            // because Java monitors are reentrant; the long total is cast to int.
            last();
            return (int) rowCount;
        }
    }

    public boolean hasFetchedAll()
    {
        synchronized (lock)
        {
            return isAfterLast;
        }
    }

    // if UnionTuple.init(6)
    // and sourceRowCounts = 2 3 7
    // then ret = 2, row ID of row 1 in source 2
    private int[] sourceRowCounts;

    /**
     * Calls isValidRow first so the per-source counts cover the row. It then adds up the counts
     * source by source until the running total reaches the row; the row minus the rows of earlier
     * sources is its position inside that source.
     */
    public int[] mapTupleId(int row) throws DSException
    {
        if (!isValidRow(row)) return null;
        int rowCount = 0;
        for (int i = 0; i < sourceCount; i++)
        {
            rowCount += sourceRowCounts[i];
            if (row <= rowCount)
            {
                int[] ret = new int[2];
                int baseRow = rowCount - sourceRowCounts[i];
                ret[0] = i;
                // The position inside the source is turned into a row ID through that source's own
                // row ID object.
                ret[1] = rowIds[i].getRowID(row - baseRow);
                return ret;
            }
        }
        return null;
    }

    @Override
    public IRowID createRowID() throws DSException
    {
        // Each cursor is new, but every one shares this relation's fetch state.
        return new UnionRowId(this);
    }

    @Override
    public long getIOTime()
    {
        return 0L;
    }

    @Override
    public JRelationMetaData getMetaData() throws DSException
    {
        return metaData;
    }

    @Override
    public int getType() throws DSException
    {
        // Takes the type of the first source, or 0 when there is none.
        return sources != null && sources[0] != null ? sources[0].getType() : 0;
    }

    @Override
    public boolean isEmpty() throws DSException
    {
        // Emptiness is decided by a full count, so every source is read to its end.
        return this.size() == 0;
    }

    @Override
    protected ITuple createTupleReal() throws DSException
    {
        return new UnionTuple(this);
    }

    @Override
    protected void onClose() throws DSException
    {
        // Closing the union closes each source relation.
        for (IRelationData source : sources)
            source.close();
    }
}
