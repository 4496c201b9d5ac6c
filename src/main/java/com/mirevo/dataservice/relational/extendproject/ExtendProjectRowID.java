/*
 * Wraps the source relation's row ID for an extend/project step; every cursor, position, fetch and
 * warning call passes straight to the wrapped object, which holds all the state involved.
 */
package com.mirevo.dataservice.relational.extendproject;

import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

class ExtendProjectRowID implements IRowID {

    /**
     * Never reassigned after construction; all movement through rows happens on this object, so
     * positions seen here and in the source relation stay identical.
     */
    private final IRowID delegate;

    /**
     * The given row ID is stored without a null check; if it is null, each later call throws
     * NullPointerException.
     */
    public ExtendProjectRowID(IRowID pDelegate) {
        delegate = pDelegate;
    }

    @Override
    public int getCurrentRowID()
            throws DSException {
        return delegate.getCurrentRowID();
    }

    @Override
    public boolean currentRowIDIsAvailable()
            throws DSException {
        return delegate.currentRowIDIsAvailable();
    }

    @Override
    public IntList getRowIDs()
            throws DSException {
        return delegate.getRowIDs();
    }

    @Override
    public int size()
            throws DSException {
        return delegate.size();
    }

    @Override
    public boolean next()
            throws DSException {
        return delegate.next();
    }

    @Override
    public void beforeFirst()
            throws DSException {
        delegate.beforeFirst();
    }

    @Override
    public void afterLast()
            throws DSException {
        delegate.afterLast();
    }

    @Override
    public boolean first()
            throws DSException {
        return delegate.first();
    }

    @Override
    public boolean isAfterLast()
            throws DSException {
        return delegate.isAfterLast();
    }

    @Override
    public boolean isBeforeFirst()
            throws DSException {
        return delegate.isBeforeFirst();
    }

    @Override
    public boolean isFirst()
            throws DSException {
        return delegate.isFirst();
    }

    @Override
    public boolean isLast()
            throws DSException {
        return delegate.isLast();
    }

    @Override
    public boolean last()
            throws DSException {
        return delegate.last();
    }

    @Override
    public boolean previous()
            throws DSException {
        return delegate.previous();
    }

    /**
     * The offset is passed on unchanged, so its sign and range rules are those of the wrapped row
     * ID.
     */
    @Override
    public boolean relative(int pRow)
            throws DSException {
        return delegate.relative(pRow);
    }

    @Override
    public void setFetchDirection(int pDirection)
            throws DSException {
        delegate.setFetchDirection(pDirection);
    }

    @Override
    public void setFetchSize(int pRows)
            throws DSException {
        delegate.setFetchSize(pRows);
    }

    @Override
    public void clearWarnings()
            throws DSException {
        delegate.clearWarnings();
    }

    /**
     * Returns nothing itself; any effect of reading warnings is whatever the wrapped row ID does.
     */
    @Override
    public void getWarnings()
            throws DSException {
        delegate.getWarnings();
    }

    @Override
    public int getFetchDirection()
            throws DSException {
        return delegate.getFetchDirection();
    }

    @Override
    public int getFetchSize()
            throws DSException {
        return delegate.getFetchSize();
    }

    @Override
    public long getExtent()
            throws DSException {
        return delegate.getExtent();
    }

    /**
     * Long positions go through this pair, separate from the int overloads getRowID(int) and
     * getPosition(int) below; each forwards to the matching method of the wrapped object.
     */
    @Override
    public void setPosition(long pPosition)
            throws DSException {
        delegate.setPosition(pPosition);
    }

    @Override
    public long getPosition()
            throws DSException {
        return delegate.getPosition();
    }

    @Override
    public int getRowID(int position)
            throws DSException {
        return delegate.getRowID(position);
    }

    /**
     * This and getPosition(int) declare no DSException, so callers need no handler for them.
     */
    @Override
    public boolean isFinished() {
        return delegate.isFinished();
    }

    @Override
    public int getPosition(int pRowID) {
        return delegate.getPosition(pRowID);
    }

}
