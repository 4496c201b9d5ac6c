/*
 * Base for the joiners chosen by relationship type: getInstance maps 0 to theta, 1 to left outer,
 * 2 to right outer and 3 to full outer, and returns null for any other value. Subclasses share the
 * DataTyper resolved from the data type, a LinearCache sized by getAutoCache, and treatNull for
 * rows whose key is null.
 */
package com.mirevo.dataservice.relational.localrelation.join.core;

import com.mirevo.dataservice.relational.localrelation.join.data.DataTyper;
import com.mirevo.dataservice.relational.localrelation.util.LinearCache;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import jet.dataengine.api.DSException;

/**
 * Joiner is the abstract class to be extended by ThetaJoiners and OuterJoiners.
 */
public abstract class Joiner {

    private final static int DEFAULT_CACHE_SIZE = 100;
    private final static int SMALL_SIZE_LIMIT = 1000;
    protected final static String errID = "LR040";

    protected DataTyper typer;
    protected LinearCache cache;
    /**
     * Holds the second constructor argument, which getInstance fills with its mode, not with the
     * relationship type; treatNull branches on it.
     */
    private int joinType;

    protected Joiner(int dataType, int joinType) {
        this.typer = DataTyper.getInstance(dataType);
        this.joinType = joinType;
    }


    public static Joiner getInstance(int dataType, int relationShipType, int mode) {
        switch (relationShipType) {
            case 0: // theta
                return new ThetaJoiner(dataType, mode);
            case 1:
                return new LeftOuterJoiner(dataType, mode);
            case 2:
                return new RightOuterJoiner(dataType, mode);
            case 3:
                return new FullOuterJoiner(dataType, mode);
        }

        return null;
    }


    public abstract void doJoin(IndexLocalRelation l1, int mode, IndexLocalRelation l2,
        LocalRelationData pos) throws DSException;

    protected void copyPosition(IndexLocalRelation relation, LocalRelationData pos,
        long currentID) throws DSException {
    }


    /**
     * The cache size grows with the relation: 500 rows gives 100, 5000 gives 5000 / 10 = 500, and
     * anything above 10000 is capped at 1000, so both 10000 and 20000 give 1000.
     */
    protected LinearCache getAutoCache(int size) {
        return size <= SMALL_SIZE_LIMIT ? new LinearCache(DEFAULT_CACHE_SIZE)
                : (size <= 10000 ? new LinearCache(size / 10) : new LinearCache(1000));
    }


    /**
     * With option 0, pairs leftPos with each row of l2 that findNull reports for the typer's data
     * type, calling findNull again until it returns false.
     */
    protected void treatNull(IndexLocalRelation l1, IndexLocalRelation l2, LocalRelationData pos,
        long leftPos) throws DSException {
        long notFound = -1;
        if (joinType == 0) {
            while (true) {
                if (l2.findNull(typer.getDataType())) {
                    pos.addPosition(leftPos, l1, l2.getPosition(), l2);
                } else {
                    break;
                }
            }
        } else if (joinType == 1) {
        }
    }

}
