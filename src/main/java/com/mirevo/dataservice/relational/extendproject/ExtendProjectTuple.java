/*
 * Produces one output row of an extend/project step by routing each 1-based output column either
 * to the same row of the source tuple or to a value computed by a function. At construction the
 * function columns are grouped, each group gets the executor of its first member and a function
 * tuple, and the shared mapping entries are pointed at the tuple and slot holding their value.
 * init(row) positions the source tuple first, then lets each executor fill its function tuple, so
 * every getter reads values for the row last passed to init. Getters also record whether the value
 * came from a function, which wasNull relies on.
 */
package com.mirevo.dataservice.relational.extendproject;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.extendproject.ExtendProjectRelationData.MapingInformation;
import com.mirevo.dataservice.relational.extendproject.function.FunctionTuple;
import com.mirevo.dataservice.relational.extendproject.function.jreportformula.RptFormulaFunctionExecutor;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.dataengine.api.DSException;

class ExtendProjectTuple implements ITuple {

    /**
     * Kept so close can deregister the source tuple from the relation data that created it.
     */
    private IRelationData relationData;
    private ITuple inputTuple;
    private MapingInformation[] mappings;
    private JRelationMetaData inputMetaData;
    private JRelationMetaData outputMetaData;
    /**
     * Set by the getters that route through mappings, except isNull, to tell wasNull whether the
     * last read came from a function column.
     */
    private boolean usedFunction;
    /**
     * Parallel to functionTuples by group index: executors[j] fills functionTuples[j] on each
     * init.
     */
    private RptFormulaFunctionExecutor executors[];
    private FunctionTuple functionTuples[];
    /**
     * Number of groups; it stays 0 when there are no output columns, so init then only positions
     * the source tuple.
     */
    private int executorCount;

    ExtendProjectTuple(IRelationData pRelationData, MapingInformation[] pMappings, JRelationMetaData pMetaData)
            throws DSException {
        usedFunction = false;
        relationData = pRelationData;
        inputTuple = pRelationData.createTuple();
        inputMetaData = pRelationData.getMetaData();
        mappings = pMappings;
        outputMetaData = pMetaData;
        initExecutors();
    }

    // Groups the function columns by executor and gives each group its own function tuple.
    private void initExecutors()
            throws DSException {
        // Only the unused slot 0 exists, meaning no output columns, so there is nothing to group.
        if (mappings.length < 2)
            return;
        List<List<MapingInformation>> groups = new ArrayList<List<MapingInformation>>();
        // A function column joins the first group whose first member has the identical executor,
        // otherwise it starts a new group. E.g. function columns 2, 3 and 5 with executors E1, E2,
        // E1 give groups [2, 5] and [3].
        for (int i = 1; i < mappings.length; i++)
            if (mappings[i].isFunction) {
                int k = 0;
                Do: {
                    for (; k < groups.size(); k++) {
                        if (mappings[i].executor != groups.get(k).get(0).executor)
                            continue;
                        groups.get(k).add(mappings[i]);
                        // Leaving the labelled block here skips the new-group code below, which
                        // runs only when no existing group matched.
                        break Do;
                    }

                    List<MapingInformation> list = new ArrayList<MapingInformation>();
                    list.add(mappings[i]);
                    groups.add(list);
                }
            }

        executors = new RptFormulaFunctionExecutor[groups.size()];
        functionTuples = new FunctionTuple[executors.length];
        for (int j = 0; j < executors.length; j++) {
            List<MapingInformation> group = groups.get(j);
            JAttribute attributes[] = new JAttribute[group.size()];
            for (int j1 = 0, k1 = group.size(); j1 < k1; j1++)
                attributes[j1] = outputMetaData.getAttribute(Arrays.asList(mappings).indexOf(group.get(j1)));
            RelationMetaData metadata = new RelationMetaData(attributes);
            executors[j] = group.get(0).executor;
            // The executor is told which function columns it computes and the layout of the source
            // rows it reads.
            executors[j].setExecutableFunctions(metadata);
            executors[j].initMetaData(inputMetaData);
            functionTuples[j] = new FunctionTuple(metadata);
            // Each member learns where its value lands: the group's function tuple and its 1-based
            // slot in group order, so in group [2, 5] column 2 reads slot 1 and column 5 slot 2.
            // These fields live in mapping entries shared with other tuples of the same relation.
            for (int k1 = 0, l1 = group.size(); k1 < l1; k1++) {
                group.get(k1).tuple = functionTuples[j];
                group.get(k1).functionId = k1 + 1;
            }

            // The group lists are needed only during setup; the arrays built above hold everything
            // init and the getters use.
            group.clear();
        }

        groups.clear();
        executorCount = executors.length;
    }

    @Override
    public void init(int pRow)
            throws DSException {
        inputTuple.init(pRow);
        // The source tuple must be positioned before the executors run, because they compute from
        // it; each function tuple is reset first so no value from the previous row survives.
        for (int i1 = 0; i1 < executorCount; i1++) {
            functionTuples[i1].reset();
            executors[i1].execute(inputTuple, functionTuples[i1]);
        }

    }

    @Override
    public JRelationMetaData getMetaData()
            throws DSException {
        return outputMetaData;
    }

    @Override
    public int dataType(int pColumn)
            throws DSException {
        return outputMetaData.getColumnType(pColumn);
    }

    @Override
    public Array getArray(int pColumn)
            throws DSException {
        return null;
    }

    @Override
    public BigDecimal getBigDecimal(int pColumn)
            throws DSException {
        // Same routing as the typed getters below: a function column is read from its group's
        // function tuple at functionId, any other column from the source tuple at its mapped
        // source column, both for the row last given to init.
        if (mappings[pColumn].isFunction) {
            usedFunction = true;
            return mappings[pColumn].tuple.getBigDecimal(mappings[pColumn].functionId);
        } else {
            usedFunction = false;
            return inputTuple.getBigDecimal(mappings[pColumn].originalColumn);
        }
    }

    public BigInteger getBigInteger(int pColumn)
            throws DSException {
        if (mappings[pColumn].isFunction) {
            usedFunction = true;
            return null;
        } else {
            usedFunction = false;
            return null;
        }
    }

    @Override
    public Blob getBlob(int pColumn)
            throws DSException {
        if (mappings[pColumn].isFunction) {
            usedFunction = true;
            throw new UnsupportedOperationException();
        } else {
            usedFunction = false;
            return inputTuple.getBlob(mappings[pColumn].originalColumn);
        }
    }

    @Override
    public boolean getBoolean(int pColumn)
            throws DSException {
        if (mappings[pColumn].isFunction) {
            usedFunction = true;
            return mappings[pColumn].tuple.getBoolean(mappings[pColumn].functionId);
        } else {
            usedFunction = false;
            return inputTuple.getBoolean(mappings[pColumn].originalColumn);
        }
    }

    @Override
    public byte getByte(int pColumn)
            throws DSException {
        if (mappings[pColumn].isFunction) {
            usedFunction = true;
            return mappings[pColumn].tuple.getByte(mappings[pColumn].functionId);
        } else {
            usedFunction = false;
            return inputTuple.getByte(mappings[pColumn].originalColumn);
        }
    }

    @Override
    public byte[] getBytes(int pColumn)
            throws DSException {
        if (mappings[pColumn].isFunction) {
            usedFunction = true;
            return mappings[pColumn].tuple.getBytes(mappings[pColumn].functionId);
        } else {
            usedFunction = false;
            return inputTuple.getBytes(mappings[pColumn].originalColumn);
        }
    }

    @Override
    public Clob getClob(int pColumn)
            throws DSException {
        if (mappings[pColumn].isFunction) {
            usedFunction = true;
            throw new UnsupportedOperationException();
        } else {
            usedFunction = false;
            return inputTuple.getClob(mappings[pColumn].originalColumn);
        }
    }

    @Override
    public Date getDate(int pColumn)
            throws DSException {
        if (mappings[pColumn].isFunction) {
            usedFunction = true;
            return mappings[pColumn].tuple.getDate(mappings[pColumn].functionId);
        } else {
            usedFunction = false;
            return inputTuple.getDate(mappings[pColumn].originalColumn);
        }
    }

    @Override
    public double getDouble(int pColumn)
            throws DSException {
        if (mappings[pColumn].isFunction) {
            usedFunction = true;
            return mappings[pColumn].tuple.getDouble(mappings[pColumn].functionId);
        } else {
            usedFunction = false;
            return inputTuple.getDouble(mappings[pColumn].originalColumn);
        }
    }

    @Override
    public float getFloat(int pColumn)
            throws DSException {
        if (mappings[pColumn].isFunction) {
            usedFunction = true;
            return mappings[pColumn].tuple.getFloat(mappings[pColumn].functionId);
        } else {
            usedFunction = false;
            return inputTuple.getFloat(mappings[pColumn].originalColumn);
        }
    }

    @Override
    public int getInt(int pColumn)
            throws DSException {
        if (mappings[pColumn].isFunction) {
            usedFunction = true;
            return mappings[pColumn].tuple.getInt(mappings[pColumn].functionId);
        } else {
            usedFunction = false;
            return inputTuple.getInt(mappings[pColumn].originalColumn);
        }
    }

    @Override
    public long getLong(int pColumn)
            throws DSException {
        if (mappings[pColumn].isFunction) {
            usedFunction = true;
            return mappings[pColumn].tuple.getLong(mappings[pColumn].functionId);
        } else {
            usedFunction = false;
            return inputTuple.getLong(mappings[pColumn].originalColumn);
        }
    }

    @Override
    public Object getObject(int pColumn)
            throws DSException {
        if (mappings[pColumn].isFunction) {
            usedFunction = true;
            return mappings[pColumn].tuple.getObject(mappings[pColumn].functionId);
        } else {
            usedFunction = false;
            return inputTuple.getObject(mappings[pColumn].originalColumn);
        }
    }

    @Override
    public short getShort(int pColumn)
            throws DSException {
        if (mappings[pColumn].isFunction) {
            usedFunction = true;
            return mappings[pColumn].tuple.getShort(mappings[pColumn].functionId);
        } else {
            usedFunction = false;
            return inputTuple.getShort(mappings[pColumn].originalColumn);
        }
    }

    @Override
    public String getString(int pColumn)
            throws DSException {
        if (mappings[pColumn].isFunction) {
            usedFunction = true;
            return mappings[pColumn].tuple.getString(mappings[pColumn].functionId);
        } else {
            usedFunction = false;
            return inputTuple.getString(mappings[pColumn].originalColumn);
        }
    }

    @Override
    public Time getTime(int pColumn)
            throws DSException {
        if (mappings[pColumn].isFunction) {
            usedFunction = true;
            return mappings[pColumn].tuple.getTime(mappings[pColumn].functionId);
        } else {
            usedFunction = false;
            return inputTuple.getTime(mappings[pColumn].originalColumn);
        }
    }

    @Override
    public Timestamp getTimeStamp(int pColumn)
            throws DSException {
        if (mappings[pColumn].isFunction) {
            usedFunction = true;
            return mappings[pColumn].tuple.getTimeStamp(mappings[pColumn].functionId);
        } else {
            usedFunction = false;
            return inputTuple.getTimeStamp(mappings[pColumn].originalColumn);
        }
    }

    @Override
    public boolean isNull(int pColumn)
            throws DSException {
        // Checks nullness without touching usedFunction, so a following wasNull still refers to
        // the last typed getter.
        if (mappings[pColumn].isFunction) {
            return mappings[pColumn].tuple.isNull(mappings[pColumn].functionId);
        } else {
            return inputTuple.isNull(mappings[pColumn].originalColumn);
        }
    }

    @Override
    public boolean wasNull()
            throws DSException {
        // After a function column read this reports false whatever the value was; otherwise it
        // defers to the source tuple, which saw the last source read.
        return ((usedFunction) ? false : inputTuple.wasNull());
    }

    @Override
    public IRelationData getRelationData(int pColumn)
            throws DSException {
        if (mappings[pColumn].isFunction) {
            usedFunction = true;
            throw new UnsupportedOperationException();
        } else {
            usedFunction = false;
            return inputTuple.getRelationData(mappings[pColumn].originalColumn);
        }
    }

    @Override
    public void close()
            throws DSException {
        mappings = null;
        executors = null;
        functionTuples = null;
        // The source tuple is closed and then removed from the relation data that handed it out;
        // with mappings cleared above, this tuple cannot serve further reads.
        inputTuple.close();
        relationData.removeTuple(inputTuple);
    }

}
