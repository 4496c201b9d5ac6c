/*
 * Defines named instruction kinds on the AObjectType hierarchy and exposes shared constants for
 * select/sort/top-N, extend/project, relation model, grouping, outer join, union, append and
 * cartesian handling; every constant is built with the name-only constructor, so none has a
 * parent.
 */
package com.mirevo.dataservice.expression.executor;

import com.mirevo.dataservice.api.AObjectType;

public class InstructionType extends AObjectType {

    /**
     * Constructors are protected, so further kinds come only from this package or subclasses; the
     * parent and createFactory variants pass straight to AObjectType.
     */
    protected InstructionType(String name) {
        super(name);
    }

    protected InstructionType(String name, AObjectType parent) {
        super(name, parent);
    }

    protected InstructionType(String name, AObjectType parent, boolean createFactory) {
        super(name, parent, createFactory);
    }

    /**
     * Narrows the inherited check to InstructionType arguments and delegates to AObjectType.
     */
    public boolean isTypeOfMine(InstructionType instructionType) {
        return super.isTypeOfMine(instructionType);
    }

    // Select handler:
    public static final InstructionType SELECT_SORT_TOPN = new InstructionType("SelectSortTopN");

    public static final InstructionType EXTEND_PROJECT = new InstructionType("ExtendProject");

    // RelationModel create:
    public static final InstructionType RELATION_MODEL = new InstructionType("RelationModel");

    // groupby handler:
    public static final InstructionType GROUP_DETAIL_AGG = new InstructionType("GroupDetailAgg");

    // join handler:
    public static final InstructionType OUTER_JOIN = new InstructionType("OuterJoin");

    // union:
    public static final InstructionType UNION = new InstructionType("Union");

    // append:
    public static final InstructionType APPEND = new InstructionType("Append");

    public static final InstructionType CARTESIAN = new InstructionType("Cartesian");

    public static final InstructionType GROUP_AGG = new InstructionType("GroupAgg");

}
