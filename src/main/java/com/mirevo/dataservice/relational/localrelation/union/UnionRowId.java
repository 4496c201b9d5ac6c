/*
 * Cursor over a union relation in which a row's ID is simply its 1-based union row number. Every
 * move goes through moveTo, which asks the relation whether the target row exists; that check
 * fetches source rows on demand, and the position changes only when it succeeds. The total size is
 * cached once the relation has fetched everything, and until then the cursor cannot tell that it
 * is on or past the last row. Fetch tuning, warnings, extent and row ID lists throw
 * UnsupportedOperationException.
 */
package com.mirevo.dataservice.relational.localrelation.union;

import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

class UnionRowId implements IRowID
{
    private UnionRelationData relation;

    UnionRowId(UnionRelationData relation)
    {
        this.relation = relation;
    }

    /**
     * 0 means before the first row; valid positions start at 1.
     */
    private long position = 0;

    private static final int FIRST_ROW = 1;
    private static final int BEFORE_FIRST_ROW = 0;
    private static final int UNKNOWN_LAST = -1;

    /**
     * On a target row that does not exist the position is left unchanged and false is returned.
     */
    private boolean moveTo(long row) throws DSException
    {
        if (relation.isValidRow(row))
        {
            this.position = row;
            // Once the relation has read all sources its size is final and can be cached for
            // isLast and isAfterLast.
            if (relation.hasFetchedAll()) size = relation.size();
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void beforeFirst() throws DSException
    {
        position = BEFORE_FIRST_ROW;
    }

    @Override
    public boolean first() throws DSException
    {
        return moveTo(FIRST_ROW);
    }

    @Override
    public boolean isBeforeFirst() throws DSException
    {
        return position == BEFORE_FIRST_ROW;
    }

    @Override
    public boolean isFirst() throws DSException
    {
        return position == FIRST_ROW;
    }

    @Override
    public boolean currentRowIDIsAvailable() throws DSException
    {
        // May fetch source rows up to the current position.
        return relation.isValidRow(position);
    }

    @Override
    public long getPosition() throws DSException
    {
        return position;
    }

    @Override
    public int getCurrentRowID() throws DSException
    {
        return (int) getPosition();
    }

    @Override
    public void setPosition(long row) throws DSException
    {
        // A row that does not exist is ignored and the position stays where it was.
        if (relation.isValidRow(row))
        {
            this.position = row;
        }
    }

    @Override
    public int getPosition(int rowId)
    {
        try
        {
            // Row IDs and row numbers are the same here; -1 marks a row that does not exist or
            // whose check failed.
            return relation.isValidRow(rowId) ? rowId : -1;
        }
        catch (DSException e)
        {
            return -1;
        }
    }

    @Override
    public int getRowID(int rowNumber) throws DSException
    {
        return relation.isValidRow(rowNumber) ? rowNumber : -1;
    }

    @Override
    public boolean isFinished()
    {
        return false;
    }

    @Override
    public boolean next() throws DSException
    {
        // From before-first, position 0, this moves to row 1.
        return moveTo(position + 1);
    }

    @Override
    public int size() throws DSException
    {
        return relation.size();
    }

    /**
     * Holds -1 until the total row count is known.
     */
    private int size = -1;

    @Override
    public void afterLast() throws DSException
    {
        // An unknown size is first resolved by last; for example, a size of 12 then puts the
        // position at 13.
        if (size == -1) last();
        position = size + 1;
    }

    @Override
    public boolean isAfterLast() throws DSException
    {
        // While the total is unknown this reports false, whatever the position.
        if (size == -1)
        {
            return false;
        }
        else
        {
            return position > size;
        }
    }

    @Override
    public boolean isLast() throws DSException
    {
        if (size == -1)
        {
            return false;
        }
        else
        {
            return position == size;
        }
    }

    @Override
    public boolean last() throws DSException
    {
        // Drains every source, so the size is final. On an empty union the size is 0, moveTo(0)
        // fails and the position stays put.
        relation.last();
        size = relation.size();
        return moveTo(size);
    }

    @Override
    public boolean previous() throws DSException
    {
        // From row 1 the target is 0, which isValidRow rejects, so previous returns false and
        // leaves the cursor on row 1 rather than before the first row.
        return moveTo(position - 1);
    }

    @Override
    public boolean relative(int i) throws DSException
    {
        return moveTo(position + i);
    }

    @Override
    public IntList getRowIDs() throws DSException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFetchDirection(int i) throws DSException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFetchSize(int i) throws DSException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clearWarnings() throws DSException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getWarnings() throws DSException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getExtent() throws DSException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getFetchDirection() throws DSException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getFetchSize() throws DSException
    {
        throw new UnsupportedOperationException();
    }
}
