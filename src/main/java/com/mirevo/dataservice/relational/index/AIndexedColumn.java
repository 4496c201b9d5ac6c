/*
 * Base for a column index over a ColumnIndexedRelationImpl: it keeps the column's name, its owner,
 * a list of relation row indices, a table mapping each relation index to a position, and the
 * current position. It extends ARowID and implements both JIndexedColumn and IRowID, yet every
 * typed find and get method here throws UnsupportedOperationException, so a subclass overrides
 * only the key types it supports. The owner marks one column active through its
 * activeIndexedColumn field, which isActive compares by identity. updateCurrentRelationIndex is
 * the step that moves this column's position to match a relation index.
 */
package com.mirevo.dataservice.relational.index;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.index.JIndexedColumn;
import com.mirevo.dataservice.relational.ARowID;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.jdbc.util.IntHashtable;
import com.mirevo.dataservice.util.IntList;
import com.mirevo.dataservice.util.OneDimensionIntArrayList;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;

public abstract class AIndexedColumn extends ARowID implements JIndexedColumn, IRowID {

    /**
     * Shared by all instances and not final, so any assignment changes the before-first marker for
     * every column; it starts at -1.
     */
    protected static int POSBeforeFirst = -1;

    /**
     * Not assigned in this class, so it keeps Java's default 0 until a subclass sets it.
     */
    protected int       POSAfterLast;

    protected final String      name;

    protected final ColumnIndexedRelationImpl ownerRelation;
  
    /**
     * Keyed by relation row index and valued by the position in this column; read by
     * updateCurrentRelationIndex.
     */
    protected final IntHashtable relationIdnex2Position;

    protected final IntList    relationIndex;

    /**
     * Current position in this column's order, overwritten on each updateCurrentRelationIndex
     * call.
     */
    protected int       position;

    protected AIndexedColumn(String name, ColumnIndexedRelationImpl ownerRelation) throws DSException {
        // The ARowID part starts from two zeros; nothing here derives it from the relation.
        super(0, 0);
        
        this.name = name;
        this.ownerRelation = ownerRelation;

        // The owner's row count is read once and used to size both containers; a DSException from
        // size() aborts construction.
        int size = ownerRelation.size();
        relationIndex = new OneDimensionIntArrayList(size);
        relationIdnex2Position = new IntHashtable(size);
    }

    public String getName() throws DSException {
        return name;
    }

    /**
     * The argument is looked up as a relation index; with an entry 7→2 in the table, passing 7
     * sets the position field to 2.
     */
    protected void updateCurrentRelationIndex(int position) throws DSException {
        this.position = this.relationIdnex2Position.get(position);
    }

    protected boolean isActive() throws DSException {
        // Compares by reference, so only the exact instance the owner holds as active counts, not
        // an equal one.
        return  ownerRelation.activeIndexedColumn == this;
    }

    /**
     * The int key family: findFirst, findNext, findPrevious and findLast each take a key and an
     * aperture size and return a boolean; here all four throw until a subclass for int keys
     * overrides them.
     */
    public boolean findFirst(int aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findNext(int aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findPrevious(int aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findLast(int aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * getInt, like each typed getter below, throws unless overridden, so calling a getter for a
     * type the column does not support fails at run time.
     */
    public int getInt() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * The long, float and double families follow the same four-finders-plus-getter pattern; Java
     * overload resolution picks the int variant for an int argument, so a long key must be passed
     * as a long-typed value.
     */
    public boolean findFirst(long aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findNext(long aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findPrevious(long aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findLast(long aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public long getLong() throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findFirst(float aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findNext(float aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findPrevious(float aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findLast(float aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public float getFloat() throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findFirst(double aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findNext(double aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findPrevious(double aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findLast(double aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public double getDouble() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * BigDecimal and BigInteger come from java.math; a bare null key is ambiguous at compile time
     * among the reference-typed overloads unless it is cast.
     */
    public boolean findFirst(BigDecimal aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findNext(BigDecimal aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findPrevious(BigDecimal aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findLast(BigDecimal aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public BigDecimal getBigDecimal() throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findFirst(BigInteger aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findNext(BigInteger aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findPrevious(BigInteger aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findLast(BigInteger aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public BigInteger getBigInteger() throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findFirst(String aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findNext(String aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findPrevious(String aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findLast(String aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public String getString() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Date, Time and Timestamp here are the project's own com.mirevo.api.datatypes types, not the
     * java.sql or java.util classes, so callers must pass those types.
     */
    public boolean findFirst(Date aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findNext(Date aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findPrevious(Date aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findLast(Date aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Date getDate() throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findFirst(Time aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findNext(Time aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findPrevious(Time aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findLast(Time aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Time getTime() throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findFirst(Timestamp aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findNext(Timestamp aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findPrevious(Timestamp aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findLast(Timestamp aKey, int anApertureSize) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * getTimestamp ends the typed getters; a subclass that supports timestamps must override it
     * together with its four finders to be usable for that type.
     */
    public Timestamp getTimestamp() throws DSException {
        throw new UnsupportedOperationException();
    }
}
