/*
 * Describes a relational step that keeps, renames or computes columns over a source relation, and
 * routes each output column to where its value comes from. The constructor caches the source
 * column names, builds the output metadata, then fills a 1-based mapping per output column saying
 * whether its value is copied from a source column or produced by a function. Tuples created later
 * share these mappings and the output metadata, but each reads its own tuple of the source
 * relation. Row IDs are the source's row IDs wrapped unchanged, and closing this relation closes
 * the source.
 */
package com.mirevo.dataservice.relational.extendproject;

import com.mirevo.dataservice.api.expression.relational.IExtendProjectOperatorInformation;
import com.mirevo.dataservice.api.expression.relational.IRptFormulaExtendFunction;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.context.IContext;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.extendproject.function.jreportformula.RptFormulaFunctionExecutor;

import java.util.Arrays;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExtendFunction;

public class ExtendProjectRelationData extends ARelationData {

    private JRelationMetaData outputMetaData;

    private ARelation sourceRelation;
    private MapingInformation[] mappings;
    /**
     * Source column names by 1-based position, slot 0 unused; it must be filled before any
     * indexOfColumn call, which searches it.
     */
    private String[] columnNames;

    public ExtendProjectRelationData(ARelation pSourceRelation, String pRelationName, IExtendProjectOperatorInformation information, IContext pContext)
            throws DSException {
        super(pRelationName, pSourceRelation.getRelationData().getRelationOption());
        outputMetaData = null;
        sourceRelation = null;
        mappings = null;
        columnNames = null;
        Map projectFunctionNameMap = information.getProjectFunctionNameMap();
        Map projectMetaDataNameMap = information.getProjectMetaDataNameMap();
        Map extendNameMap = information.getExtendNameMap();
        JRelationMetaData metaData = pSourceRelation.getMetaData();
        sourceRelation = pSourceRelation;
        // Sized one larger so slot i matches source column i, e.g. three source columns give
        // length 4 with names in slots 1 to 3.
        columnNames = new String[metaData.getColumnCount() + 1];
        for (int i = 1; i < columnNames.length; i++)
            columnNames[i] = metaData.getColumnName(i);
        // The output column count is only known once the metadata is built, so this must run
        // before the mappings array is sized.
        outputMetaData = buildMetaData(metaData, information);
        mappings = new MapingInformation[outputMetaData.getColumnCount() + 1];
        for (int i = 1; i < mappings.length; i++)
            mappings[i] = new MapingInformation();

        // Project mode resolves an output name first as a renamed source column, then as an extend
        // function, and otherwise through the project function map.
        if (information.isProject()) {
            for (int i = 1; i < mappings.length; i++) {
                String s = outputMetaData.getColumnName(i);
                if (projectMetaDataNameMap.containsKey(s)) {
                    mappings[i].isFunction = false;
                    // The map value is the source column name; its 1-based position is looked up,
                    // and an unknown name throws IllegalStateException.
                    mappings[i].originalColumn = indexOfColumn((String) projectMetaDataNameMap.get(s));
                } else if (extendNameMap.containsKey(s)) {
                    IRptFormulaExtendFunction function = (IRptFormulaExtendFunction) extendNameMap.get(s);
                    mappings[i].isFunction = true;
                    mappings[i].executor = null;
                    mappings[i].function = function;
                } else {
                    IRptFormulaExtendFunction function = (IRptFormulaExtendFunction) projectFunctionNameMap.get(s);
                    mappings[i].isFunction = true;
                    mappings[i].executor = null;
                    mappings[i].function = function;
                }
            }
        } else {
            // Without projection, every output column that is not an extend function carries the
            // same name as a source column, so it is found by that name.
            for (int i = 1; i < mappings.length; i++) {
                String s = outputMetaData.getColumnName(i);
                if (extendNameMap.containsKey(s)) {
                    IRptFormulaExtendFunction function = (IRptFormulaExtendFunction) extendNameMap.get(s);
                    mappings[i].isFunction = true;
                    mappings[i].executor = null;
                    mappings[i].function = function;
                } else {
                    mappings[i].isFunction = false;
                    mappings[i].originalColumn = indexOfColumn(s);
                }
            }
        }
    }

    @Override
    protected ITuple createTupleReal()
            throws DSException {
        // Each tuple gets its own tuple from the source relation but shares the mapping array and
        // output metadata with the other tuples of this relation.
        return new ExtendProjectTuple(sourceRelation.getRelationData(), mappings, outputMetaData);
    }

    @Override
    protected void onClose()
            throws DSException {
        // The reference is cleared after closing, so tuples or row IDs must not be requested after
        // this.
        sourceRelation.close();
        sourceRelation = null;
    }

    @Override
    public int getType()
            throws DSException {
        return 0x0400000A;
    }

    @Override
    public JRelationMetaData getMetaData()
            throws DSException {
        return outputMetaData;
    }

    @Override
    public IRowID createRowID()
            throws DSException {
        // This step neither adds nor removes rows, so wrapping the source row ID keeps output row
        // positions equal to source row positions.
        return new ExtendProjectRowID(sourceRelation.getRelationData().createRowID());
    }

    @Override
    public boolean isEmpty()
            throws DSException {
        return false;
    }

    @Override
    public long getIOTime() {
        return 0L;
    }

    /**
     * Routing for one output column: if isFunction is false, originalColumn is the 1-based source
     * column; if true, function holds its function, and ExtendProjectTuple sets tuple and
     * functionId to the function tuple and 1-based slot holding the computed value, grouping
     * columns by executor.
     */
    static class MapingInformation {

        ITuple tuple;
        IExtendFunction function;
        boolean isFunction;
        int functionId;
        int originalColumn;
        RptFormulaFunctionExecutor executor;

    }

    /**
     * Output schema: projected or copied source columns first, then one column per extend
     * function. Each projects entry pairs a source column name with an output name, so {"PRICE",
     * "COST"} gives column COST with PRICE's type, precision, scale, size, nullability and
     * currency flag.
     */
    private JRelationMetaData buildMetaData(JRelationMetaData pMetaData, IExtendProjectOperatorInformation information)
            throws DSException {
        Object obj = null;
        JAttribute[] attributes = new Attribute[information.getColumnCount()];
        int index = 0;
        if (information.isProject()) {
            String[][] projects = information.getProjects();
            Map projectFunctionNameMap = information.getProjectFunctionNameMap();
            for (int i = 0; i < projects.length; i++) {
                // An output name registered as a project function takes its type from the
                // function's result attribute; if that attribute is null or reading it throws
                // ConditionException, no column is added and index does not advance.
                IExtendFunction extendFunction = (IExtendFunction) projectFunctionNameMap.get(projects[i][1]);
                if (extendFunction != null) {
                    try {
                        JAttribute jAttribute = extendFunction.getResultAttribute();
                        if (jAttribute != null) {
                            attributes[index] = new Attribute(projects[i][1], jAttribute.getDataType(), jAttribute.getPrecision(), jAttribute.getScale(),
                                                              jAttribute.getLength(), jAttribute.isNullable(), jAttribute.isCurrency());
                            index++;
                        }
                    } catch (ConditionException e) {
                    }
                    continue;
                }
                int j = pMetaData.findColumn(projects[i][0]);
                attributes[index] = new Attribute(projects[i][1], pMetaData.getColumnType(j), pMetaData.getPrecision(j), pMetaData.getScale(j),
                                                  pMetaData.getColumnDisplaySize(j), pMetaData.isNullable(j), pMetaData.isCurrency(j));
                index++;
            }

        } else {
            int columnCount = pMetaData.getColumnCount();
            for (int j = 1; j <= columnCount; j++) {
                attributes[index] = pMetaData.getAttribute(j);
                index++;
            }

        }
        IExtendFunction extendFunctions[] = information.getExtendFunctions();
        Map extendNameMap = information.getExtendNameMap();
        for (int l = 0; l < extendFunctions.length; l++)
            try {
                JAttribute jAttribute = extendFunctions[l].getResultAttribute();
                if (jAttribute != null) {
                    String name = null;
                    // The column name is found by scanning the name map for an entry whose value
                    // is this same function object; only the first match is kept, since name is
                    // set only while still null.
                    for (Object o : extendNameMap.entrySet()) {
                        Map.Entry entry = (Map.Entry) o;
                        if (name == null && entry.getValue() == extendFunctions[l])
                            name = (String) entry.getKey();
                    }
                    attributes[index] = new Attribute(name, jAttribute.getDataType(), jAttribute.getPrecision(), jAttribute.getScale(),
                                                      jAttribute.getLength(), jAttribute.isNullable(), jAttribute.isCurrency());
                    index++;
                }
            } catch (ConditionException e) {
            }

        return new RelationMetaData(attributes);
    }

    /**
     * Linear, case-sensitive search over the cached names from slot 1, returning the 1-based
     * position of the first match.
     */
    private int indexOfColumn(String pColumnName) {
        for (int i = 1; i < columnNames.length; i++)
            if (columnNames[i].equals(pColumnName))
                return i;
        throw new IllegalStateException(pColumnName + " don't in metadata columns " + Arrays.asList(columnNames));
    }

}
